// Stand-in for the maker's framework class DisplayImageOptions: placeholders and scale type for CtripImageLoader (the cache and bitmap settings are kept, not used: it has no cache).
package ctrip.business.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class DisplayImageOptions {
    ImageView.ScaleType scaleType;
    RoundParams roundParams;
    int loadingRes;
    int emptyRes;
    int failRes;
    boolean cacheInMemory;
    boolean cacheOnDisk;
    Bitmap.Config bitmapConfig;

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

        public Builder cacheInMemory(boolean cache) {
            options.cacheInMemory = cache;
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            options.cacheOnDisk = cache;
            return this;
        }

        public Builder setBitmapConfig(Bitmap.Config config) {
            options.bitmapConfig = config;
            return this;
        }

        public DisplayImageOptions build() {
            return options;
        }
    }
}
