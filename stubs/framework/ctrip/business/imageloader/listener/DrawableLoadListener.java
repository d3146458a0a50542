// Stand-in for the maker's framework interface DrawableLoadListener: the result of CtripImageLoader.displayImage, on the main thread.
package ctrip.business.imageloader.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface DrawableLoadListener {
    void onLoadingStarted(String url, ImageView imageView);

    void onLoadingFailed(String url, ImageView imageView, Throwable error);

    void onLoadingComplete(String url, ImageView imageView, Drawable drawable);
}
