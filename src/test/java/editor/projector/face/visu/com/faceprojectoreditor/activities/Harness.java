package editor.projector.face.visu.com.faceprojectoreditor.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import editor.projector.face.visu.com.faceprojectoreditor.CustomImageView;
import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.TextStickerProperties;
import editor.projector.face.visu.com.faceprojectoreditor.TwoLineSeekBar;
import editor.projector.face.visu.com.faceprojectoreditor.data.ImageCatalog;
import editor.projector.face.visu.com.faceprojectoreditor.imagesticker.ImageSticker;
import editor.projector.face.visu.com.faceprojectoreditor.sticker.StickerView;

/** Waits for the app's background tasks, and makes the files a person would have on the device. */
public final class Harness {

    private Harness() {
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static final String[] NO_PICTURE = {"allapps.txt", "missing.png"};

    /** Runs the check with the second catalog frame answering with text and the third missing. */
    public static void withUrlsGivingNoPicture(String[] urls, Runnable check) {
        String[] given = urls.clone();
        for (int i = 0; i < NO_PICTURE.length; i++) {
            urls[i + 1] = "https://storage.googleapis.com/samplecoads/" + NO_PICTURE[i];
        }
        try {
            check.run();
        } finally {
            System.arraycopy(given, 0, urls, 0, urls.length);
        }
    }

    /** Taps, then waits until the download dialog that the tap opens has closed again. */
    public static void downloadBy(Runnable tap) {
        Dialog previous = ShadowDialog.getLatestDialog();
        tap.run();
        waitUntil(() -> ShadowDialog.getLatestDialog() != previous && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps those frames: each download keeps no file and leaves the strip and the frame as they were. */
    public static void failedDownloadsChangeNothing(Activity activity, RecyclerView strip, int position, int frameView, File folder) {
        int frames = strip.getAdapter().getItemCount();
        Bitmap shown = image(activity, frameView);
        for (int i = 0; i < NO_PICTURE.length; i++) {
            strip.scrollToPosition(position + i);
            idle(100);
            View cell = strip.findViewHolderForAdapterPosition(position + i).itemView.findViewById(R.id.frame_cardView);
            downloadBy(cell::performClick);
            assertFalse(new File(folder, NO_PICTURE[i]).exists());
            assertEquals(frames, strip.getAdapter().getItemCount());
            assertEquals(shown, image(activity, frameView));
        }
    }

    /** Starts the editor with its background tasks held until the first layout has passed. */
    public static Activity startBeforeTheScans(Class<? extends Activity> editor, Intent intent) {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        try {
            Activity activity = Robolectric.buildActivity(editor, intent).setup().get();
            while (background.runAll() > 0) {
                idle(100);
            }
            return activity;
        } finally {
            ShadowPausedAsyncTask.reset();
            background.shutdown();
        }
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

    /**
     * Waits until the downloaded frame file is whole and the image view shows it. The file exists
     * before the app has written the PNG: until it decodes, it is not ready.
     */
    public static void waitUntilShowsDownload(Activity activity, int id, File saved) {
        waitUntil(saved::exists);
        waitUntil(() -> {
            Bitmap frame = BitmapFactory.decodeFile(saved.getPath());
            return frame != null && border(image(activity, id)) == border(frame);
        });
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
     * Taps a top corner of a sticker shown at the centre of its view, where its icons sit: delete
     * on the left, flip on the right.
     */
    private static void tapTopCorner(View view, float shownWidth, float shownHeight, boolean right) {
        tap(view, view.getWidth() / 2f + (right ? shownWidth : -shownWidth) / 2, view.getHeight() / 2f - shownHeight / 2);
    }

    /** Taps a top corner of the text sticker of that size that a sticker view has just added. */
    private static void tapAddedTextSticker(View stickers, int width, int height, boolean right) {
        float scale = Math.min(1f, stickers.getWidth() / (float) width);
        tapTopCorner(stickers, width * scale, height * scale, right);
    }

    /** The mean x of the pixels of exactly that colour in what the view draws now. */
    private static float meanX(View view, int colour) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        long sum = 0;
        int count = 0;
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == colour) {
                sum += i % drawn.getWidth();
                count++;
            }
        }
        assertTrue(count > 0);
        return sum / (float) count;
    }

    /**
     * Flips the image sticker just added from that drawable with its top-right icon and checks
     * that the picture is mirrored (the placeholders are right triangles with the right angle at
     * the bottom left), then removes it with its top-left icon.
     */
    private static void flipAndRemoveImageSticker(ImageSticker sticker, int resId) {
        idle(100);
        Bitmap picture = BitmapFactory.decodeResource(sticker.getResources(), resId);
        int colour = picture.getPixel(1, picture.getHeight() - 2);
        float scale = Math.min(1f, sticker.getWidth() / 2f / picture.getWidth());
        assertTrue(meanX(sticker, colour) < sticker.getWidth() / 2f);
        tapTopCorner(sticker, picture.getWidth() * scale, picture.getHeight() * scale, true);
        assertTrue(meanX(sticker, colour) > sticker.getWidth() / 2f);
        tapTopCorner(sticker, picture.getWidth() * scale, picture.getHeight() * scale, false);
    }

    /** Sends one touch event with a pointer at each x, y pair. */
    private static void touch(View view, int action, float... xy) {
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

    private static float[] matrix(ImageView photo) {
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        return values;
    }

    /**
     * Drags the photo by (30, 20), then spreads two fingers over it from 40 to 60 px apart and
     * turns them a quarter turn, checking that the photo moves, zooms by 1.5 and turns with them;
     * returns the frame's alpha while the two fingers are down, and leaves the gesture finished.
     */
    public static float dragThenPinch(ImageView photo, View frame) {
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        float[] start = matrix(photo);
        touch(photo, MotionEvent.ACTION_MOVE, 40, 30);
        float[] moved = matrix(photo);
        assertEquals(start[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 1e-3f);
        assertEquals(start[Matrix.MTRANS_Y] + 20, moved[Matrix.MTRANS_Y], 1e-3f);
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 30, 80, 30);
        touch(photo, MotionEvent.ACTION_MOVE, 30, 30, 90, 30);
        assertEquals(1.5f * moved[Matrix.MSCALE_X], matrix(photo)[Matrix.MSCALE_X], 1e-3f);
        touch(photo, MotionEvent.ACTION_MOVE, 60, 0, 60, 60);
        float[] turned = matrix(photo);
        assertEquals(0, turned[Matrix.MSCALE_X], 1e-3f);
        assertEquals(1.5f * moved[Matrix.MSCALE_X], Math.abs(turned[Matrix.MSKEW_Y]), 1e-3f);
        float dimmed = frame.getAlpha();
        touch(photo, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 0, 60, 60);
        touch(photo, MotionEvent.ACTION_UP, 60, 0);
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

    /**
     * An editor's stickers: the text editor's result becomes a text sticker, A and B in two
     * colours, that its flip icon mirrors; a double tap edits it and the edit replaces it; its
     * delete icon removes it. The sticker picker's result becomes an image sticker that flips and
     * goes.
     */
    public static void stickersComeFromTheirScreens(Activity activity, int captureView) {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.text_sticker_layout).performClick();
        ShadowActivity.IntentForResult text = shadow.getNextStartedActivityForResult();
        assertEquals(MyTextActivity.class.getName(), text.intent.getComponent().getClassName());
        TextStickerProperties properties = new TextStickerProperties();
        properties.setText("AB");
        properties.setMultiColor(true);
        properties.setColors(new ArrayList<>(Arrays.asList(0xff00c853, 0xffaa00ff)));
        properties.setTextSize(40);
        properties.setWidth(200);
        properties.setHeight(80);
        properties.setAlpha(1f);
        shadow.receiveResult(text.intent, Activity.RESULT_OK, new Intent().putExtra("TextStickerProperties", properties));
        // The sticker is added at the centre of the sticker view; a double tap there edits it.
        StickerView stickers = (StickerView) ((ViewGroup) activity.findViewById(R.id.text_layout)).getChildAt(0);
        assertTrue(stickers.getWidth() > 0);
        // The flip icon on the top-right corner mirrors it: A, drawn left of B, moves right of it.
        assertTrue(meanX(stickers, 0xff00c853) < meanX(stickers, 0xffaa00ff));
        tapAddedTextSticker(stickers, 200, 80, true);
        assertTrue(meanX(stickers, 0xff00c853) > meanX(stickers, 0xffaa00ff));
        tap(stickers, stickers.getWidth() / 2f, stickers.getHeight() / 2f);
        tap(stickers, stickers.getWidth() / 2f, stickers.getHeight() / 2f);
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        assertTrue(edit.intent.getBooleanExtra("isFromEdit", false));
        assertEquals("AB", ((TextStickerProperties) edit.intent.getSerializableExtra("TextStickerProperties")).getText());
        properties.setText("Bye");
        properties.setModified(true);
        shadow.receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("TextStickerProperties", properties));
        tap(stickers, stickers.getWidth() / 2f, stickers.getHeight() / 2f);
        tap(stickers, stickers.getWidth() / 2f, stickers.getHeight() / 2f);
        assertEquals("Bye", ((TextStickerProperties) shadow.getNextStartedActivityForResult().intent.getSerializableExtra("TextStickerProperties")).getText());
        // The edit replaced the old sticker: once the new one is deleted, nothing is left to edit.
        tapAddedTextSticker(stickers, 200, 80, false);
        tap(stickers, stickers.getWidth() / 2f, stickers.getHeight() / 2f);
        tap(stickers, stickers.getWidth() / 2f, stickers.getHeight() / 2f);
        assertNull(shadow.getNextStartedActivityForResult());

        activity.findViewById(R.id.sticker_layout).performClick();
        ShadowActivity.IntentForResult sticker = shadow.getNextStartedActivityForResult();
        assertEquals(StickersActivity.class.getName(), sticker.intent.getComponent().getClassName());
        ViewGroup capture = activity.findViewById(captureView);
        int children = capture.getChildCount();
        shadow.receiveResult(sticker.intent, Activity.RESULT_OK, new Intent().putExtra("sticker_selected", ImageCatalog.getStickerGroup(0)[1]));
        assertEquals(children + 1, capture.getChildCount());
        flipAndRemoveImageSticker((ImageSticker) capture.getChildAt(children), ImageCatalog.getStickerGroup(0)[1]);
        assertEquals(children, capture.getChildCount());
    }

    /**
     * Save writes the framed picture as FACE PROJECTOR EDITOR/<kind><millis>.jpg and opens the share
     * screen with it.
     */
    public static void saveOpensTheShareScreen(Activity activity, String kind) {
        activity.findViewById(R.id.save_layout).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivityLandScape.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("share_path"));
        assertTrue(saved.exists());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "FACE PROJECTOR EDITOR"), saved.getParentFile());
        assertTrue(saved.getName().matches(kind + "\\d+\\.jpg"));
    }
}
