// Stand-in for the maker's framework class CtripImageLoader: fetches http(s) images from the stand-in server into ImageViews.
package ctrip.business.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;

import ctrip.android.httpv2.CTHTTPClient;
import ctrip.business.imageloader.listener.DrawableLoadListener;
import ctrip.business.imageloader.listener.ImageLoadListener;

public class CtripImageLoader {
    private static final CtripImageLoader INSTANCE = new CtripImageLoader();
    // The URL each view shows last, so a late answer for a recycled view is dropped (main thread only).
    private final Map<ImageView, String> wanted = new WeakHashMap<>();

    public static CtripImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, (DisplayImageOptions) null);
    }

    public void displayImage(final String url, final ImageView imageView, DisplayImageOptions options) {
        final DisplayImageOptions o = options == null ? new DisplayImageOptions() : options;
        if (o.scaleType != null) {
            imageView.setScaleType(o.scaleType);
        }
        wanted.put(imageView, url);
        if (url == null || url.length() == 0) {
            show(imageView, o.emptyRes);
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            show(imageView, o.failRes);
            return;
        }
        show(imageView, o.loadingRes);
        CTHTTPClient.fetchBytes(url, 15000, (bytes, e) -> {
            if (!url.equals(wanted.get(imageView))) {
                return;
            }
            Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                show(imageView, o.failRes);
            }
        });
    }

    // Shows the image in the view and tells the listener; the listener also hears of a failure.
    public void displayImage(final String url, final ImageView imageView, final DrawableLoadListener listener) {
        wanted.put(imageView, url);
        listener.onLoadingStarted(url, imageView);
        fetchBitmap(url, (bitmap, e) -> {
            if (!url.equals(wanted.get(imageView))) {
                return;
            }
            if (bitmap == null) {
                listener.onLoadingFailed(url, imageView, e);
                return;
            }
            BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
            imageView.setImageDrawable(drawable);
            listener.onLoadingComplete(url, imageView, drawable);
        });
    }

    // Loads the image for the listener alone (no view: the listener gets null for it).
    public void loadBitmap(final String url, final ImageLoadListener listener) {
        listener.onLoadingStarted(url, null);
        fetchBitmap(url, (bitmap, e) -> {
            if (bitmap == null) {
                listener.onLoadingFailed(url, null, e);
            } else {
                listener.onLoadingComplete(url, null, bitmap);
            }
        });
    }

    // Hands the decoded image, or null and why, to done on the main thread.
    private static void fetchBitmap(final String url, final BiConsumer<Bitmap, Throwable> done) {
        if (url == null || (!url.startsWith("http://") && !url.startsWith("https://"))) {
            done.accept(null, new IOException("not an http(s) URL: " + url));
            return;
        }
        CTHTTPClient.fetchBytes(url, 15000, (bytes, e) -> {
            Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            done.accept(bitmap, bitmap != null ? null : e != null ? e : new IOException("not an image: " + url));
        });
    }

    private static void show(ImageView imageView, int resId) {
        if (resId != 0) {
            imageView.setImageResource(resId);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
