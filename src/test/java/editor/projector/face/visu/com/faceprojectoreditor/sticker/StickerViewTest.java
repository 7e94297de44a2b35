package editor.projector.face.visu.com.faceprojectoreditor.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import editor.projector.face.visu.com.faceprojectoreditor.TextStickerProperties;
import editor.projector.face.visu.com.faceprojectoreditor.imagesticker.ImageSticker;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {

    private static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static boolean tap(View view, float x, float y) {
        boolean consumed = touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        return consumed;
    }

    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static PointF center(BaseSticker sticker) {
        PointF center = new PointF();
        sticker.mapCenter(center, new float[2], new float[2]);
        return center;
    }

    @Test
    public void aTextStickerIsDrawnSelectedMovedFlippedAndDeleted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickerView view = new StickerView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(400, 400));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        List<String> events = new ArrayList<>();
        view.setOnStickerOperationListener(new StickerView.StickerEventListener() {
            @Override public void onStickerSelected(BaseSticker sticker) { events.add("selected"); }
            @Override public void onStickerMoved(BaseSticker sticker) { events.add("moved"); }
            @Override public void onStickerFlipped(BaseSticker sticker) { events.add("flipped"); }
            @Override public void onStickerDeleted(BaseSticker sticker) { events.add("deleted"); }
            @Override public void onStickerDoubleTapped(BaseSticker sticker) { events.add("double tapped"); }
            @Override public void onTouchOutside() { events.add("outside"); }
        });

        TextStickerProperties properties = new TextStickerProperties();
        properties.setMultiColor(true);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.RED);
        colors.add(Color.BLUE);
        properties.setColors(colors);
        TextSticker sticker = new TextSticker(activity, 60, 200, 100);
        sticker.setProperties(properties);
        sticker.setText("AB");
        sticker.resizeText();
        Bitmap empty = render(view);
        view.addSticker(sticker);
        view.unselectSticker();
        Bitmap drawn = render(view);
        assertFalse(empty.sameAs(drawn));
        boolean red = false;
        for (int x = 100; x < 300; x++) {
            red |= drawn.getPixel(x, 200) == Color.RED;
        }
        assertTrue(red);
        assertEquals(new PointF(200, 200), center(sticker));

        assertFalse(tap(view, 10, 10));
        assertTrue(tap(view, 200, 200));
        touch(view, MotionEvent.ACTION_DOWN, 200, 200);
        touch(view, MotionEvent.ACTION_MOVE, 250, 230);
        touch(view, MotionEvent.ACTION_UP, 250, 230);
        assertEquals(new PointF(250, 230), center(sticker));

        // The icons sit on the corners: delete top-left, flip top-right.
        float[] corners = new float[8];
        float[] mapped = new float[8];
        sticker.fillCorners(corners);
        sticker.mapPoints(mapped, corners);
        tap(view, mapped[2], mapped[3]);
        assertTrue(sticker.getFlipHorizontal());
        assertEquals(new PointF(250, 230), center(sticker));
        sticker.fillCorners(corners);
        sticker.mapPoints(mapped, corners);
        tap(view, mapped[0], mapped[1]);
        assertEquals(java.util.Arrays.asList("outside", "selected", "selected", "moved", "flipped", "deleted"), events);
        assertFalse(tap(view, 250, 230));
    }

    @Test
    public void anImageStickerReportsSelectionFlipAndRemoval() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageSticker sticker = new ImageSticker(activity, 400, 400);
        activity.setContentView(sticker, new FrameLayout.LayoutParams(400, 400));
        Bitmap picture = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        sticker.setBitmap(picture);
        List<Object> events = new ArrayList<>();
        sticker.setOperationListener(new ImageSticker.ImageStickerListener() {
            @Override public void onStickerRemoved() { events.add("removed"); }
            @Override public void onStickerSelected(ImageSticker s) { events.add("selected"); }
            @Override public void onFlipRequested(Bitmap bitmap) { events.add(bitmap); }
            @Override public void onStickerDeselected(ImageSticker s) { events.add("deselected"); }
        });
        assertTrue(tap(sticker, 200, 200));
        sticker.setInEdit(true);
        render(sticker);
        assertFalse(tap(sticker, 20, 380));
        tap(sticker, 250, 160);
        assertSame(picture, events.get(2));
        tap(sticker, 150, 160);
        assertEquals(java.util.Arrays.asList("selected", "deselected", picture, "removed"), events);
    }
}
