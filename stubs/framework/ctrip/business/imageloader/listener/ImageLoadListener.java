// Stand-in for the maker's framework interface ImageLoadListener: the result of CtripImageLoader.loadBitmap, on the main thread.
package ctrip.business.imageloader.listener;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoadListener {
    void onLoadingStarted(String url, ImageView imageView);

    void onLoadingFailed(String url, ImageView imageView, Throwable error);

    void onLoadingComplete(String url, ImageView imageView, Bitmap bitmap);
}
