/*
 * Robolectric tests that drive the projector editor through its intent extras, touch gestures,
 * frame strip, filter strip, gallery round trip, stickers and save. Every test starts the editor
 * through start, which passes the photo path and a frame position and then waits until both the
 * photo and the frame hold bitmaps. setUp writes a fresh photo before each test, and the shared
 * Harness helpers create files, idle the main looper and compare results. Frame positions below
 * the built-in icon count pick a bundled frame image. Positions at or past that count pick a frame
 * file in the download folder.
 */
package editor.projector.face.visu.com.faceprojectoreditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static editor.projector.face.visu.com.faceprojectoreditor.activities.Harness.border;
import static editor.projector.face.visu.com.faceprojectoreditor.activities.Harness.image;
import static editor.projector.face.visu.com.faceprojectoreditor.activities.Harness.resourceBorder;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.ViewGroup;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import editor.projector.face.visu.com.faceprojectoreditor.CustomImageView;
import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.customGalleryFiles.MyPhotoCustomGalleryActivity;
import editor.projector.face.visu.com.faceprojectoreditor.data.ImageCatalog;
import editor.projector.face.visu.com.faceprojectoreditor.filters.gpu.types.FilterKind.FilterType;

/**
 * Native graphics mode gives the bitmaps real pixels, so the border colours and getPixel reads
 * below compare actual colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectorFramesActivityTest {

    /**
     * Written again by setUp before every test, so no test sees a photo changed by another.
     */
    private File photo;

    @Before
    public void setUp() throws Exception {
        // Storage access is granted before the photo is written, and each test runs after both
        // steps.
        Harness.grantStorage();
        photo = Harness.photo("DCIM/face.jpg");
    }

    /**
     * The editor reads these two extras: the absolute photo path and the frame position, which
     * indexes the catalog's built-in frames or, past them, a downloaded one.
     */
    private static Intent intent(int frame, File photo) {
        return new Intent()
                .putExtra("picked_image_path_for_projector_activity", photo.getAbsolutePath())
                .putExtra("frame_icon_position", frame);
    }

    /**
     * setup() runs the activity through create, start and resume. The images arrive later, so the
     * method waits until both the photo slot and the frame hold a bitmap before returning.
     */
    static ProjectorFramesActivity start(int frame, File photo) {
        ProjectorFramesActivity activity = Robolectric.buildActivity(ProjectorFramesActivity.class, intent(frame, photo)).setup().get();
        Harness.waitUntil(() -> image(activity, R.id.mobile_image) != null && image(activity, R.id.frame_image) != null);
        return activity;
    }

    @Test
    public void opensThePhotoUnderTheChosenFrameBuiltInOrDownloaded() throws Exception {
        ProjectorFramesActivity activity = start(3, photo);
        assertNotNull(image(activity, R.id.projector_image));
        // The frame shown for position 3 must have the same border colour as built-in frame image
        // 3 of the catalog.
        assertEquals(resourceBorder(activity, ImageCatalog.mobileProjectorImages[3]), border(image(activity, R.id.frame_image)));

        // The position equal to the built-in icon count maps to 21.png. Its border colour
        // 0xff123456 tells it apart from every bundled frame.
        Harness.downloadedFrame("FACE PROJECTOR EDITOR/.downloaded_projector_frames/21.png", 0xff123456);
        activity = start(ImageCatalog.mobileProjectorIcons.length, photo);
        assertEquals(0xff123456, border(image(activity, R.id.frame_image)));
        // Also when the first layout comes before the scan of the download folder.
        activity = (ProjectorFramesActivity) Harness.startBeforeTheScans(ProjectorFramesActivity.class, intent(ImageCatalog.mobileProjectorIcons.length, photo));
        assertEquals(0xff123456, border(image(activity, R.id.frame_image)));

        // Frame 43 places both photo slots by the same reference height.
        Harness.downloadedFrame("FACE PROJECTOR EDITOR/.downloaded_projector_frames/43.png", 0xff654321);
        // One past the built-in count maps to 43.png in the same folder.
        activity = start(ImageCatalog.mobileProjectorIcons.length + 1, photo);
        int top = ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.projector_image_layout).getLayoutParams()).topMargin;
        int bottom = ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.mobile_image_layout).getLayoutParams()).topMargin;
        assertTrue(top > 0);
        // The lower slot's top margin must be the upper one's scaled by 159/120, within 2 px for
        // rounding. For example, a top margin of 120 expects 159.
        assertEquals(top * 159f / 120f, bottom, 2f);
    }

    @Test
    public void touchMovesZoomsAndTurnsThePhotoAndTheFrameDimsDuringTwoFingers() {
        ProjectorFramesActivity activity = start(0, photo);
        // dragThenPinch is given the photo view and the frame view, and its result must be 0.5.
        // After the gesture ends, the frame's alpha must be back at 1.
        assertEquals(0.5f, Harness.dragThenPinch(activity.findViewById(R.id.projector_image), activity.findViewById(R.id.frame_image)), 1e-6);
        assertEquals(1f, activity.findViewById(R.id.frame_image).getAlpha(), 1e-6);
    }

    @Test
    public void theFrameStripChangesTheFrameAndDownloadsAMissingOne() {
        // stripDownloads runs as a callback of withUrlsGivingNoPicture, with the catalog's
        // projector URL list. Both the successful download and the failing ones are checked inside
        // that setup.
        Harness.withUrlsGivingNoPicture(ImageCatalog.mobileProjectorUrls, this::stripDownloads);
    }

    private void stripDownloads() {
        ProjectorFramesActivity activity = start(0, photo);
        // Opens the frame strip. The 500 ms idle lets the RecyclerView lay out, because
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        activity.findViewById(R.id.background_frames_layout).performClick();
        Harness.idle(500);
        androidx.recyclerview.widget.RecyclerView strip = activity.findViewById(R.id.frames_icons_recyclerView);
        // Position 5 is a built-in frame, so the tap must show catalog image 5.
        strip.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.frame_cardView).performClick();
        Harness.idle(300);
        assertEquals(resourceBorder(activity, ImageCatalog.mobileProjectorImages[5]), border(image(activity, R.id.frame_image)));

        // Positions past the built-in frames are still on the server: a tap downloads and shows it.
        int pending = ImageCatalog.mobileProjectorIcons.length;
        // The first downloadable position may lie off screen, so the strip is scrolled to it and
        // given time to bind its holder.
        strip.scrollToPosition(pending);
        Harness.idle(100);
        // Offline, the tap only says so.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the real network can be restored after the offline check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        strip.findViewHolderForAdapterPosition(pending).itemView.findViewById(R.id.frame_cardView).performClick();
        Harness.idle(300);
        // The exact toast text is asserted, so any change to its wording breaks this test.
        assertEquals("please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        // With the network restored, the same tap starts the download of 21.png into the download
        // folder.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        strip.findViewHolderForAdapterPosition(pending).itemView.findViewById(R.id.frame_cardView).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "FACE PROJECTOR EDITOR/.downloaded_projector_frames/21.png");
        Harness.waitUntilShowsDownload(activity, R.id.frame_image, saved);
        // The next position is checked against the frame view and the download folder by the
        // shared failed-download helper.
        Harness.failedDownloadsChangeNothing(activity, strip, pending + 1, R.id.frame_image, saved.getParentFile());
    }

    @Test
    public void changePhotoFilterAndBars() throws Exception {
        ProjectorFramesActivity activity = start(0, photo);
        ShadowActivity shadow = shadowOf(activity);
        // The change-photo button must start the gallery for a result. main=false is the flag
        // under which the gallery test expects the picked path to come back as a result.
        activity.findViewById(R.id.change_image_layout).performClick();
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(MyPhotoCustomGalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        // The default of true makes this assertion fail if the extra is missing.
        assertFalse(gallery.intent.getBooleanExtra("main", true));

        CustomImageView first = activity.findViewById(R.id.projector_image);
        // Touching the photo selects it for the filter strip and the bars.
        Harness.tap(first, 5, 5);
        activity.findViewById(R.id.filter_effects_layout).performClick();
        Harness.idle(500);
        Bitmap before = image(activity, R.id.projector_image);
        androidx.recyclerview.widget.RecyclerView filters = activity.findViewById(R.id.filters_recycle);
        filters.findViewHolderForAdapterPosition(3).itemView.performClick();
        // The filtered bitmap arrives later, so the test waits for a different bitmap object
        // before reading pixels.
        Harness.waitUntil(() -> image(activity, R.id.projector_image) != before);
        // Filter position 3 must map to FilterType.Filter3.
        assertEquals(FilterType.Filter3, first.getType());
        assertNotEquals(before.getPixel(10, 10), image(activity, R.id.projector_image).getPixel(10, 10));

        Harness.adjustFourBars(activity, first);

        File other = Harness.photo("DCIM/other.png");
        // Delivers the gallery's answer with the new path, as a RESULT_OK result to the request
        // the editor started.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("changed_picked_image_path", other.getAbsolutePath()));
        // A new photo must reload at 120 px wide and reset the filter to Normal.
        Harness.waitUntil(() -> image(activity, R.id.mobile_image).getWidth() == 120 && first.getType() == FilterType.Normal);
        Harness.waitUntilBarsReset(activity, first);
    }

    @Test
    public void textAndImageStickersComeFromTheirScreensAndADoubleTapEditsTheText() {
        // The shared sticker checks get the editor and its capture layout id.
        Harness.stickersComeFromTheirScreens(start(0, photo), R.id.capture_layout);
    }

    @Test
    public void saveWritesThePictureAndOpensTheShareScreen() {
        // "projector" is the kind label handed to the shared save check; the scene tests pass
        // their own kind in the same place.
        Harness.saveOpensTheShareScreen(start(0, photo), "projector");
    }
}
