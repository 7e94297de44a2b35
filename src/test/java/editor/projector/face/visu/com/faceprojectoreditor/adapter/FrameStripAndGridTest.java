package editor.projector.face.visu.com.faceprojectoreditor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.data.ImageCatalog;
import editor.projector.face.visu.com.faceprojectoreditor.listeners.IntCalculator;

@RunWith(RobolectricTestRunner.class)
public class FrameStripAndGridTest {

    /** Stands where an editor or a selection screen hosts these adapters, and records their calls. */
    public static class Host extends Activity implements FrameAdapter.OnFrameSelectedListener, IntCalculator {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onFrameSelected(int position, int frameCount) {
            calls.add("frame " + position + "/" + frameCount);
        }

        @Override
        public int calculateSize(int position, int image, int ad) {
            return image;
        }

        @Override
        public int calculateOffset(int position, int image, int card) {
            return position == 0 ? card : image;
        }

        @Override
        public void setPosition(int position, int size) {
            calls.add("cell " + position + "/" + size);
        }
    }

    private static RecyclerView show(Host host, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list, new FrameLayout.LayoutParams(400, 4000));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 4000);
        return list;
    }

    private static View child(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void tap(View view, Duration delay) {
        view.performClick();
        ShadowLooper.idleMainLooper(delay.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void frameStripSelectsReadyFramesAndHandsPendingOnesOn() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ArrayList<Integer> frames = new ArrayList<>(Arrays.asList(ImageCatalog.hoardingIcons[0], ImageCatalog.hoardingIcons[1], ImageCatalog.hoardingIcons[2]));
        FrameAdapter adapter = new FrameAdapter(host, frames, 2, 0);
        RecyclerView list = show(host, adapter);
        assertEquals(View.GONE, child(list, 1, R.id.download_icon_image_view).getVisibility());
        assertEquals(View.VISIBLE, child(list, 2, R.id.download_icon_image_view).getVisibility());

        tap(child(list, 1, R.id.frame_cardView), Duration.ofMillis(300));
        tap(child(list, 2, R.id.frame_cardView), Duration.ofMillis(300));
        assertEquals(Arrays.asList("frame 1/2", "frame 2/2"), host.calls);

        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(child(list, 2, R.id.frame_cardView), Duration.ofMillis(300));
        assertEquals(2, host.calls.size());
        assertEquals("please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());

        // The downloaded frame replaces the pending entry and is badged as new.
        adapter.insertFrame(ImageCatalog.hoardingSceneIcons[0], 3, 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 4000);
        assertEquals(View.VISIBLE, child(list, 2, R.id.new_text_card_view).getVisibility());
        assertEquals(View.GONE, child(list, 2, R.id.download_icon_image_view).getVisibility());
    }

    @Test
    public void gridCellShowsDownloadPastTheReadyCountAndReportsTheTap() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        OnlineAdapter adapter = new OnlineAdapter(host, host);
        adapter.setItems(Arrays.asList(ImageCatalog.theaterIcons[0], ImageCatalog.theaterIcons[1], ImageCatalog.housefullTheaterIcons[0]));
        adapter.setColumnCount(2);
        adapter.setDense(true);
        RecyclerView list = show(host, adapter);
        assertEquals(View.GONE, child(list, 0, R.id.download_image_button).getVisibility());
        assertEquals(View.GONE, child(list, 0, R.id.new_text_card_view).getVisibility());
        assertEquals(View.VISIBLE, child(list, 1, R.id.new_text_card_view).getVisibility());
        assertEquals(View.VISIBLE, child(list, 2, R.id.download_image_button).getVisibility());

        tap(child(list, 1, R.id.image_card_view), Duration.ofMillis(300));
        tap(child(list, 2, R.id.image_card_view), Duration.ofMillis(300));
        assertEquals(Arrays.asList("cell 1/2", "cell 2/2"), host.calls);
        assertEquals(View.GONE, child(list, 1, R.id.new_text_card_view).getVisibility());
    }

    @Test
    public void connectCardOpensTheNetworkSettings() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ConnectivityAdapter adapter = new ConnectivityAdapter(host, host);
        adapter.setItems(Arrays.asList(0, ImageCatalog.projectorIcons[0]));
        RecyclerView list = show(host, adapter);
        tap(child(list, 0, R.id.net_card_view), Duration.ofMillis(50));
        assertNull(shadowOf(host).getNextStartedActivity());
        tap(child(list, 0, R.id.net_card_view), Duration.ofMillis(150));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, intent.getAction());
    }
}
