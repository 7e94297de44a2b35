/*
 * Reads only the image's size first, picks a power-of-two sample size from it, and then decodes
 * the file at that reduced size.
 */
package editor.projector.face.visu.com.faceprojectoreditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a photo file, halving it until neither side is over MAX_SIDE.
 */
public class BitmapLoader {

    private static final int MAX_SIDE = 1600;

    public static Bitmap load(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sampleSize = 1;
            // Uses integer division: for 4000 by 3000, 4000 and 2000 exceed 1600 but 1000 does
            // not, so sampleSize is 4.
            while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields null.
            return null;
        }
    }
}
