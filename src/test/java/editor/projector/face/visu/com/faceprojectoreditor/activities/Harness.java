package editor.projector.face.visu.com.faceprojectoreditor.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import editor.projector.face.visu.com.faceprojectoreditor.CustomImageView;
import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.TwoLineSeekBar;

/** Waits for the app's background tasks, and makes the files a person would have on the device. */
public final class Harness {

    private Harness() {
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while the app's background threads work. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            idle(20);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each test has its own external storage folder, while FileProvider keeps the roots it
        // resolved in a static cache: drop them, as a new app process would.
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A photo with a colour gradient, written as the given file under external storage. */
    public static File photo(String relativePath) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 90; y++) {
                bitmap.setPixel(x, y, 0xff000000 | (x * 2) << 16 | (y * 2) << 8 | 0x60);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(relativePath.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** The bitmap an image view shows, or null. */
    public static Bitmap image(Activity activity, int id) {
        ImageView view = activity.findViewById(id);
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** The colour of a frame's border, which tells the placeholder frames apart. */
    public static int border(Bitmap frame) {
        return frame.getPixel(3, 3);
    }

    public static int resourceBorder(Activity activity, int resId) {
        return border(((BitmapDrawable) activity.getDrawable(resId)).getBitmap());
    }

    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Writes a one-colour frame file where a downloaded frame is kept. */
    public static File downloadedFrame(String relativePath, int color) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        Bitmap frame = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Taps the delete icon of the text sticker that a sticker view has just added at its centre:
     * the icon sits on the sticker's top-left corner.
     */
    public static void deleteAddedSticker(View stickers, int width, int height) {
        float scale = Math.min(1f, stickers.getWidth() / (float) width);
        tap(stickers, stickers.getWidth() / 2f - width * scale / 2, stickers.getHeight() / 2f - height * scale / 2);
    }

    /** Sends one touch event with a pointer at each x, y pair. */
    public static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Drags the photo by (30, 20), then spreads two fingers over it; returns the frame's alpha
     * while the two fingers are down, and leaves the gesture finished.
     */
    public static float dragThenPinch(View photo, View frame) {
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(photo, MotionEvent.ACTION_MOVE, 40, 30);
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 30, 80, 30);
        touch(photo, MotionEvent.ACTION_MOVE, 30, 30, 90, 30);
        float dimmed = frame.getAlpha();
        touch(photo, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, 30, 90, 30);
        touch(photo, MotionEvent.ACTION_UP, 30, 30);
        return dimmed;
    }

    private static final int[] BARS = {R.id.hue_seekBar, R.id.brightness_seekBar, R.id.contrast_seekBar, R.id.saturation_seekBar};
    private static final int[] LABELS = {R.id.hue_value, R.id.brightness_value, R.id.contrast_value, R.id.saturation_value};

    private static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps each adjustment bar of an editor at 20 (hue first, so every later value equals the one
     * before it) and checks that each tap redraws the photo and shows 20 on its label.
     */
    public static void adjustFourBars(Activity activity, CustomImageView photo) {
        for (int i = 0; i < BARS.length; i++) {
            TwoLineSeekBar bar = activity.findViewById(BARS[i]);
            bar.layout(0, 0, 200, 32);
            ColorFilter before = photo.getColorFilter();
            // 118.4 of 200 px, less the thumb's radius of 8 at each end, is 0.6 of -1000..1000.
            waitUntil(() -> {
                tap(bar, 118.4f, 16);
                return photo.getColorFilter() != before;
            });
            assertEquals("20", label(activity, LABELS[i]));
        }
        assertArrayEquals(new float[]{20, 20, 20, 20},
                new float[]{photo.getHue(), photo.getBright(), photo.getContrast(), photo.getSaturation()}, 1e-3f);
    }

    /** Waits until a new photo has reset the four adjustments, on the photo and on the labels. */
    public static void waitUntilBarsReset(Activity activity, CustomImageView photo) {
        waitUntil(() -> Math.abs(photo.getHue()) + Math.abs(photo.getBright()) + Math.abs(photo.getContrast())
                + Math.abs(photo.getSaturation()) < 0.2f);
        for (int id : LABELS) {
            assertEquals("0", label(activity, id));
        }
    }
}
