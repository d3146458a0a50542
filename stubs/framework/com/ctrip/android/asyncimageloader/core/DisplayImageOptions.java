// Stand-in for the maker's framework class DisplayImageOptions of the older image loader: the placeholders ImageLoader shows (the cache and bitmap settings are kept, not used).
package com.ctrip.android.asyncimageloader.core;

import android.graphics.Bitmap;

public class DisplayImageOptions {
    int stubRes;
    int emptyRes;
    int failRes;
    boolean cacheInMemory;
    boolean cacheOnDisc;
    Bitmap.Config bitmapConfig;

    public static class Builder {
        private final DisplayImageOptions options = new DisplayImageOptions();

        public Builder showStubImage(int resId) {
            options.stubRes = resId;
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

        public Builder cacheOnDisc(boolean cache) {
            options.cacheOnDisc = cache;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            options.bitmapConfig = config;
            return this;
        }

        public DisplayImageOptions build() {
            return options;
        }
    }
}
