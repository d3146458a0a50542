// Stand-in for the maker's framework class ImageLoader (the older image loader): loads as CtripImageLoader does, from the stand-in server.
package com.ctrip.android.asyncimageloader.core;

import android.widget.ImageView;

import ctrip.business.imageloader.CtripImageLoader;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        CtripImageLoader.getInstance().displayImage(uri, imageView, new ctrip.business.imageloader.DisplayImageOptions.Builder()
                .showImageOnLoading(options.stubRes).showImageForEmptyUri(options.emptyRes).showImageOnFail(options.failRes).build());
    }
}
