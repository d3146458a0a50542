// Stand-in for the maker's framework class ImagePicker: the device's album and camera are not rebuilt, so a pick hands back the files a static hook set.
package ctrip.business.pic.picupload;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImagePicker {
    private static List<String> picked = new ArrayList<>();

    public static class ImageInfo {
        public String imagePath = "";
        public String originImagePath = "";
    }

    public ImagePicker(Activity activity) {
    }

    // Stand-in hook for the phone ("pick FILE...") and tests: the image files the next album or
    // camera pick hands back. None set: the next pick is cancelled.
    public static synchronized void pick(String... paths) {
        picked = new ArrayList<>(Arrays.asList(paths));
    }

    private static synchronized List<String> take(int maxCount) {
        List<String> paths = new ArrayList<>(picked.subList(0, Math.min(maxCount, picked.size())));
        picked = new ArrayList<>();
        return paths;
    }

    public void openCamera(boolean flag, ImagePickerCallback callback) {
        System.out.println("image picker: camera");
        deliver(take(1), callback);
    }

    // maxBytes is not applied: the files are handed back as they are.
    public void openImagePicker(int maxCount, int maxBytes, boolean flag1, boolean flag2, String extra, ImagePickerCallback callback) {
        System.out.println("image picker: album, up to " + maxCount);
        deliver(take(maxCount), callback);
    }

    // Like the device's picker, answers after the tap that opened it, on the main thread.
    private static void deliver(final List<String> paths, final ImagePickerCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paths.isEmpty()) {
                callback.onPickCancel();
                return;
            }
            ArrayList<ImageInfo> images = new ArrayList<>();
            for (String path : paths) {
                ImageInfo image = new ImageInfo();
                image.imagePath = path;
                image.originImagePath = path;
                images.add(image);
            }
            callback.onPickSuccess(images);
        });
    }
}
