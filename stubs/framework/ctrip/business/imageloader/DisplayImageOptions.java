// Stand-in for the maker's framework class DisplayImageOptions: placeholders and scale type for CtripImageLoader.
package ctrip.business.imageloader;

import android.widget.ImageView;

public class DisplayImageOptions {
    ImageView.ScaleType scaleType;
    RoundParams roundParams;
    int loadingRes;
    int emptyRes;
    int failRes;

    public static class Builder {
        private final DisplayImageOptions options = new DisplayImageOptions();

        public Builder setScaleType(ImageView.ScaleType scaleType) {
            options.scaleType = scaleType;
            return this;
        }

        public Builder setRoundParams(RoundParams roundParams) {
            options.roundParams = roundParams;
            return this;
        }

        public Builder showImageOnLoading(int resId) {
            options.loadingRes = resId;
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            options.emptyRes = resId;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            options.failRes = resId;
            return this;
        }

        public DisplayImageOptions build() {
            return options;
        }
    }
}
