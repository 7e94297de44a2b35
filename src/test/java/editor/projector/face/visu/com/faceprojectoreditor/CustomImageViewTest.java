package editor.projector.face.visu.com.faceprojectoreditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import editor.projector.face.visu.com.faceprojectoreditor.activities.Harness;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterItem;
import editor.projector.face.visu.com.faceprojectoreditor.filters.gpu.types.FilterKind.FilterType;
import editor.projector.face.visu.com.faceprojectoreditor.listeners.PathListener;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomImageViewTest {

    /** Stands where an editor hosts its photo view and filter strip, and records their calls. */
    public static class Host extends Activity implements PathListener, FilterAdapter.FilterChangeListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPathSelected(String path) {
            calls.add("selected " + path);
        }

        @Override
        public void onDismissed() {
            calls.add("dismissed");
        }

        @Override
        public void onReset() {
            calls.add("reset");
        }

        @Override
        public void onFilterSelected(FilterItem item) {
            calls.add("filter " + item.getFilterType());
        }
    }

    private Host host;
    private CustomImageView view;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        view = new CustomImageView(host);
        host.setContentView(view, new FrameLayout.LayoutParams(200, 200));
        view.setInterfaceContext(host);
    }

    private static class Outcome implements Observer<String> {
        boolean completed;
        Throwable error;

        @Override public void onSubscribe(Disposable d) { }
        @Override public void onNext(String s) { }
        @Override public void onError(Throwable e) { error = e; }
        @Override public void onComplete() { completed = true; }
    }

    private int[] load(String path, FilterType type) {
        Outcome outcome = new Outcome();
        view.loadImage(path, type, outcome);
        Harness.waitUntil(() -> outcome.completed || outcome.error != null);
        assertTrue(outcome.completed);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        return pixels;
    }

    @Test
    public void presetsChangeThePixelsAndNormalKeepsThem() throws Exception {
        String path = Harness.photo("DCIM/photo.png").getAbsolutePath();
        Bitmap decoded = android.graphics.BitmapFactory.decodeFile(path);
        int[] original = new int[decoded.getWidth() * decoded.getHeight()];
        decoded.getPixels(original, 0, decoded.getWidth(), 0, 0, decoded.getWidth(), decoded.getHeight());

        int[] sepia = load(path, FilterType.Filter2);
        int[] inverted = load(path, FilterType.Filter3);
        assertFalse(java.util.Arrays.equals(original, sepia));
        assertFalse(java.util.Arrays.equals(sepia, inverted));
        assertEquals(original[7] ^ 0x00ffffff, inverted[7]);
        assertArrayEquals(original, load(path, FilterType.Normal));
        assertEquals(FilterType.Normal, view.getType());
    }

    @Test
    public void aFailedLoadReportsOnError() throws Exception {
        Outcome outcome = new Outcome();
        view.loadImage(new File(host.getCacheDir(), "missing.jpg").getPath(), FilterType.Filter5, outcome);
        Harness.waitUntil(() -> outcome.error != null);
        assertFalse(outcome.completed);
    }

    @Test
    public void theFourSettersChangeTheColourFilter() throws Exception {
        List<ColorFilter> seen = new ArrayList<>();
        // The view subscribes to its value stream on a background thread: values sent before
        // that are dropped, so the first one is sent until it arrives.
        Harness.waitUntil(() -> {
            view.setBright(30);
            return view.getColorFilter() != null;
        });
        seen.add(view.getColorFilter());
        view.setContrast(90);
        Harness.waitUntil(() -> view.getColorFilter() != seen.get(0));
        seen.add(view.getColorFilter());
        view.setSaturation(-50);
        Harness.waitUntil(() -> view.getColorFilter() != seen.get(1));
        seen.add(view.getColorFilter());
        view.setHue(45);
        Harness.waitUntil(() -> view.getColorFilter() != seen.get(2));
        assertEquals(90, view.getContrast(), 1e-3);
        assertEquals(-50, view.getSaturation(), 1e-3);
    }

    private void touch(int action, float... xy) {
        Harness.touch(view, action, xy);
    }

    @Test
    public void dragMovesTheImageAndTwoFingersDimTheFrame() {
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 200, 200);
        view.setTag("photo");
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 40, 30);
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        assertEquals(30, values[Matrix.MTRANS_X], 1e-3);
        assertEquals(20, values[Matrix.MTRANS_Y], 1e-3);

        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 30, 80, 30);
        touch(MotionEvent.ACTION_MOVE, 30, 30, 90, 30);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, 30, 90, 30);
        touch(MotionEvent.ACTION_UP, 30, 30);
        view.getImageMatrix().getValues(values);
        assertEquals(1.5f, values[Matrix.MSCALE_X], 1e-3);
        assertEquals(java.util.Arrays.asList("selected photo", "reset", "dismissed"), host.calls);
    }

    @Test
    public void aTapInTheFilterStripSelectsAndReportsOnce() {
        FilterAdapter adapter = new FilterAdapter(host);
        adapter.setFilterChangeListener(host);
        for (FilterType type : FilterType.values()) {
            adapter.addFilter(new FilterItem(type, R.drawable.normal_filter));
        }
        RecyclerView strip = new RecyclerView(host);
        strip.setLayoutManager(new LinearLayoutManager(host));
        strip.setAdapter(adapter);
        host.setContentView(strip, new FrameLayout.LayoutParams(200, 2000));
        strip.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 200, 2000);

        View third = strip.findViewHolderForAdapterPosition(3).itemView;
        assertNotNull(third);
        third.performClick();
        strip.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 200, 2000);
        assertEquals(java.util.Collections.singletonList("filter Filter3"), host.calls);
        assertTrue(strip.findViewHolderForAdapterPosition(3).itemView.isSelected());
        assertFalse(strip.findViewHolderForAdapterPosition(0).itemView.isSelected());
        assertEquals(0, adapter.getLastAppliedPosition());
        assertEquals(3, adapter.getSelectedPosition());
        assertFalse(adapter.selectPosition(FilterType.values().length));
    }
}
