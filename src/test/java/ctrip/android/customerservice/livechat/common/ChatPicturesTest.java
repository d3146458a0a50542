/*
 * Checks the two helpers that picture messages depend on: StringHelper.encodeFileBase64, which
 * turns a picture file into the text that is uploaded, and PictureUtils.createThumbnail, which
 * scales a bitmap for a picture row. The encoding is compared against the JDK Base64 decoder, and
 * thumbnail sizes are checked for wide, square, tiny and tall inputs. Files are written to
 * temporary files through the file helper.
 */
package ctrip.android.customerservice.livechat.common;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** What the chat's pictures rest on: the file sent to UpLoadImg and the thumbnail a picture row shows. */
@RunWith(RobolectricTestRunner.class)
public class ChatPicturesTest {
    @Test
    public void aFileIsEncodedWholeOnOneLineAnEmptyFileAsNothingAndAMissingOneAsNull() throws IOException {
        // 300 KiB of bytes from a fixed seed gives the same content on every run and is long
        // enough that an encoder which wraps lines would insert breaks.
        byte[] picture = new byte[300 * 1024];
        new Random(6).nextBytes(picture);
        String encoded = StringHelper.encodeFileBase64(file(picture));
        assertFalse(encoded.contains("\n"));
        // A round trip through the standard decoder proves the whole file was encoded, not just
        // its first chunk.
        assertArrayEquals(picture, Base64.getDecoder().decode(encoded));

        // An empty file gives an empty string, not null, so the empty case and the missing case
        // stay distinct.
        assertEquals("", StringHelper.encodeFileBase64(file(new byte[0])));
        File gone = new File(file(picture));
        // The file is deleted, so only its path is left and reading it must fail; the helper
        // answers null instead of throwing.
        gone.delete();
        assertNull(StringHelper.encodeFileBase64(gone.getPath()));
    }

    @Test
    public void wideAndSquarePicturesBecome200Square() {
        // Any picture that is not taller than it is wide becomes 200x200: 400x300 and 1000x10 are
        // squared, and 50x50 is scaled up rather than kept small.
        assertSize(200, 200, PictureUtils.createThumbnail(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        assertSize(200, 200, PictureUtils.createThumbnail(Bitmap.createBitmap(1000, 10, Bitmap.Config.ARGB_8888)));
        assertSize(200, 200, PictureUtils.createThumbnail(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
        assertNull(PictureUtils.createThumbnail(null));
    }

    @Test
    public void tallPicturesBecome200HighKeepingTheirShapeDownTo50Wide() {
        // Tall pictures keep their ratio at a height of 200: 300x600 (1:2) gives 100 wide and
        // 200x800 (1:4) gives 50, while 100x1000 would give 20 and is held at the minimum of 50.
        assertSize(100, 200, PictureUtils.createThumbnail(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888)));
        assertSize(50, 200, PictureUtils.createThumbnail(Bitmap.createBitmap(200, 800, Bitmap.Config.ARGB_8888)));
        assertSize(50, 200, PictureUtils.createThumbnail(Bitmap.createBitmap(100, 1000, Bitmap.Config.ARGB_8888)));
    }

    private static void assertSize(int width, int height, Bitmap thumbnail) {
        // Width and height are compared as one "WxH" string, so a failure shows both sizes at
        // once.
        assertEquals(width + "x" + height, thumbnail.getWidth() + "x" + thumbnail.getHeight());
    }

    private static String file(byte[] content) throws IOException {
        // Each call makes a new temporary file that is removed when the JVM exits, so tests don't
        // share or leave behind files.
        File file = File.createTempFile("cs-", ".jpg");
        file.deleteOnExit();
        Files.write(file.toPath(), content);
        return file.getPath();
    }
}
