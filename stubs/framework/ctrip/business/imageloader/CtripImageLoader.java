// Stand-in for the maker's framework class CtripImageLoader: fetches http(s) images from the stand-in server into ImageViews.
package ctrip.business.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

import ctrip.android.httpv2.CTHTTPClient;

public class CtripImageLoader {
    private static final CtripImageLoader INSTANCE = new CtripImageLoader();
    // The URL each view shows last, so a late answer for a recycled view is dropped (main thread only).
    private final Map<ImageView, String> wanted = new WeakHashMap<>();

    public static CtripImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, null);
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

    private static void show(ImageView imageView, int resId) {
        if (resId != 0) {
            imageView.setImageResource(resId);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
