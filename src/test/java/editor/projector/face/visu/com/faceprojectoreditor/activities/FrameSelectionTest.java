/*
 * Runs the same checks on the projector, hoarding and theater frame-selection screens, one
 * parameter row each: the section name, its screen, the "from" code it passes on, and the frames
 * it ships with and offers for download. Online, the grid lists the built-in frames and then the
 * downloadable ones, with ad cells among them; tapping a frame opens the gallery, and tapping one
 * still on the server downloads it into that section's folder. Offline, the grid lists the
 * built-in frames, then the downloaded ones, then a card that opens the network settings. A layout
 * taller than any grid lets every cell be laid out.
 */
package editor.projector.face.visu.com.faceprojectoreditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.adapter.ConnectivityAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.adapter.OnlineAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.customGalleryFiles.MyPhotoCustomGalleryActivity;
import editor.projector.face.visu.com.faceprojectoreditor.data.ImageCatalog;

/** The three frame-selection screens: the same jobs, each with its own frames. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h9000dp")
public class FrameSelectionTest {

    /**
     * The first column, the section name, names each run and also builds its downloads folder.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> sections() {
        return Arrays.asList(new Object[][]{
                {"projector", ProjectorFrameSelectionActivity.class, 1, ImageCatalog.mobileProjectorIcons, ImageCatalog.projectorIcons},
                {"hoarding", HoardingFrameSelectionActivity.class, 2, ImageCatalog.hoardingIcons, ImageCatalog.hoardingSceneIcons},
                {"theater", TheaterFrameSelectionActivity.class, 3, ImageCatalog.theaterIcons, ImageCatalog.housefullTheaterIcons},
        });
    }

    private final Class<? extends Activity> screen;
    private final int from;
    private final Integer[] builtIn;
    private final Integer[] remote;
    private final File downloads;

    public FrameSelectionTest(String kind, Class<? extends Activity> screen, int from, Integer[] builtIn, Integer[] remote) {
        this.screen = screen;
        this.from = from;
        this.builtIn = builtIn;
        this.remote = remote;
        // Each section keeps its downloaded frames in its own hidden folder under FACE PROJECTOR
        // EDITOR, named after the section.
        this.downloads = new File(Environment.getExternalStorageDirectory(), "FACE PROJECTOR EDITOR/.downloaded_" + kind + "_frames");
    }

    @Before
    public void setUp() {
        Harness.grantStorage();
    }

    /**
     * The screen sets its adapter after it starts, so the looper runs until the grid holds a
     * non-empty adapter of the expected class: online or offline.
     */
    private RecyclerView grid(Activity activity, Class<?> adapter) {
        RecyclerView grid = activity.findViewById(R.id.frames_recyclerView);
        Harness.waitUntil(() -> adapter.isInstance(grid.getAdapter()) && grid.getAdapter().getItemCount() > 0);
        return grid;
    }

    /** The cell at a position; the screen is tall enough to lay out every cell. */
    private static View cell(RecyclerView grid, int position) {
        // Idles first so a layout pass has placed the view holder; on this tall screen every
        // position gets one.
        Harness.idle(50);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks the frame's image card, idles 300 ms, and returns the next started intent, which is
     * null if the tap started no screen.
     */
    private static Intent tapCell(Activity activity, RecyclerView grid, int position) {
        View card = cell(grid, position).findViewById(R.id.image_card_view);
        card.performClick();
        Harness.idle(300);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onlineGridListsBuiltInThenDownloadableFramesWithAdCellsAndDownloadsOne() {
        // Picks the URL array for this section's "from" code: 1 projector, 2 hoarding, anything
        // else theater.
        String[] urls = from == 1 ? ImageCatalog.mobileProjectorUrls : from == 2 ? ImageCatalog.hoardingUrls : ImageCatalog.theaterUrls;
        // While the check runs, the second and third entries of that array point at addresses that
        // give no picture; the array is restored afterwards even if the check fails.
        Harness.withUrlsGivingNoPicture(urls, this::onlineGridDownloads);
    }

    private void onlineGridDownloads() {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        RecyclerView grid = grid(activity, OnlineAdapter.class);
        int frames = 0, ads = 0;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // View types are layout ids, so ad cells are told apart from frame cells by the ad
            // layout id.
            if (grid.getAdapter().getItemViewType(i) == R.layout.grid_ad_view) {
                ads++;
            } else {
                frames++;
            }
        }
        // Each built-in and each remote frame has exactly one cell; the rest are ads.
        assertEquals(builtIn.length + remote.length, frames);
        assertTrue(ads > 0);
        // Position 0 is a built-in frame, so it has no download button.
        assertEquals(View.GONE, cell(grid, 0).findViewById(R.id.download_image_button).getVisibility());

        Intent gallery = tapCell(activity, grid, 1);
        assertEquals(MyPhotoCustomGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // At position 1 the gallery gets frame_icon_position 1, the section's "from" code and main
        // set to true.
        assertEquals(1, gallery.getIntExtra("frame_icon_position", -1));
        assertEquals(from, gallery.getIntExtra("from", -1));
        assertTrue(gallery.getBooleanExtra("main", false));

        // The first frame still on the server comes after the built-in ones.
        int pending = ((OnlineAdapter) grid.getAdapter()).getItems().indexOf(remote[0]);
        // Strictly greater than the built-in count, so at least one non-frame cell, an ad, stands
        // before the first remote frame.
        assertTrue(pending > builtIn.length);
        assertEquals(View.VISIBLE, cell(grid, pending).findViewById(R.id.download_image_button).getVisibility());
        tapCell(activity, grid, pending);
        // The file name the download is saved under depends on the section.
        File saved = new File(downloads, from == 1 ? "21.png" : "11.png");
        Harness.waitUntil(saved::exists);
        // The downloaded frame now stands right after the built-in ones, ready and marked new.
        Harness.waitUntil(() -> cell(grid, pending).findViewById(R.id.new_text_card_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cell(grid, pending).findViewById(R.id.download_image_button).getVisibility());
        assertEquals(remote[0], ((OnlineAdapter) grid.getAdapter()).getItems().get(pending));
        // No later copy of the frame remains, so the move did not leave it listed twice.
        assertEquals(pending, ((OnlineAdapter) grid.getAdapter()).getItems().lastIndexOf(remote[0]));

        // A frame that does not decode leaves no file behind.
        Harness.downloadBy(() -> tapCell(activity, grid, ((OnlineAdapter) grid.getAdapter()).getItems().indexOf(remote[1])));
        assertFalse(new File(downloads, "allapps.txt").exists());
    }

    @Test
    public void offlineGridListsBuiltInAndDownloadedFramesThenTheConnectCard() throws Exception {
        // With no active network the screen builds the offline grid.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Writes a one-colour frame under the name a download would have used, so the offline grid
        // has one downloaded frame to list.
        Harness.downloadedFrame("FACE PROJECTOR EDITOR/" + downloads.getName() + (from == 1 ? "/21.png" : "/11.png"), 0xff336699);
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        RecyclerView grid = grid(activity, ConnectivityAdapter.class);
        ConnectivityAdapter adapter = (ConnectivityAdapter) grid.getAdapter();
        // The built-in frames, one downloaded frame and the connect card.
        assertEquals(builtIn.length + 2, adapter.getItemCount());
        assertEquals(builtIn[0], adapter.getItems().get(0));
        // The connect card is always the last item.
        assertEquals(R.layout.layout_connect_internet, adapter.getItemViewType(adapter.getItemCount() - 1));

        // The offline grid has no ad cells, so the position is the frame's own.
        Intent gallery = tapCell(activity, grid, 9);
        assertEquals(9, gallery.getIntExtra("frame_icon_position", -1));
        // Position builtIn.length is the downloaded frame, right after the built-in ones, and it
        // passes that same position on.
        Intent downloaded = tapCell(activity, grid, builtIn.length);
        assertEquals(builtIn.length, downloaded.getIntExtra("frame_icon_position", -1));

        // The connect card opens the network settings.
        cell(grid, adapter.getItemCount() - 1).findViewById(R.id.net_card_view).performClick();
        Harness.idle(300);
        // The connect card starts the Wi-Fi settings screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
