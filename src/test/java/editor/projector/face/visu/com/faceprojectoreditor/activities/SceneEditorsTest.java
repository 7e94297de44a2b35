/*
 * Parameterized Robolectric tests that run one scenario against two editors, hoarding and theatre.
 * Each parameter row supplies the activity class, the extra key for the photo path, the ids of the
 * photo, frame and capture views, the built-in frame images and the built-in icon count. The
 * constructor derives the relative path of the first downloaded frame from the kind. Every test
 * starts the editor through start, which waits for both bitmaps. Unlike the projector test, the
 * frame strip has no offline step, and the filter test also covers a render that fails.
 */
package editor.projector.face.visu.com.faceprojectoreditor.activities;

import static editor.projector.face.visu.com.faceprojectoreditor.activities.Harness.border;
import static editor.projector.face.visu.com.faceprojectoreditor.activities.Harness.image;
import static editor.projector.face.visu.com.faceprojectoreditor.activities.Harness.resourceBorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import editor.projector.face.visu.com.faceprojectoreditor.CustomImageView;
import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.customGalleryFiles.MyPhotoCustomGalleryActivity;
import editor.projector.face.visu.com.faceprojectoreditor.data.ImageCatalog;
import editor.projector.face.visu.com.faceprojectoreditor.filters.gpu.types.FilterKind.FilterType;

/** The hoardings and theatres editors: the same jobs, each with its own views and frames. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneEditorsTest {

    /**
     * "{0}" names each run by its kind. Each row's values must be in the constructor's parameter
     * order.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> editors() {
        return Arrays.asList(new Object[][]{
                {"hoarding", HoardingFramesActivity.class, "picked_image_path_for_hoarding_Activity", R.id.gallery_image, R.id.hording_frame,
                        R.id.hording_frames_capture_layout, ImageCatalog.hoardingImages, ImageCatalog.hoardingIcons.length},
                {"theatre", TheaterFramesActivity.class, "picked_image_path_for_theater_activity", R.id.theater_gallery_image, R.id.theater_frame,
                        R.id.capture_layout, ImageCatalog.theaterImages, ImageCatalog.theaterIcons.length},
        });
    }

    private final String kind;
    private final Class<? extends Activity> editor;
    private final String photoExtra;
    private final int photoView;
    private final int frameView;
    private final int captureView;
    /**
     * Resource ids of the built-in frame images, indexed by frame position.
     */
    private final Integer[] frames;
    /**
     * Number of built-in frame icons, which is also the first position served from the download
     * folder.
     */
    private final int builtIn;
    /**
     * Relative path, under external storage, of the downloaded frame for position builtIn.
     */
    private final String downloads;
    private File photo;

    public SceneEditorsTest(String kind, Class<? extends Activity> editor, String photoExtra, int photoView, int frameView,
                            int captureView, Integer[] frames, int builtIn) {
        this.kind = kind;
        this.editor = editor;
        this.photoExtra = photoExtra;
        this.photoView = photoView;
        this.frameView = frameView;
        this.captureView = captureView;
        this.frames = frames;
        this.builtIn = builtIn;
        // Worked example: "hoarding" gives FACE PROJECTOR
        // EDITOR/.downloaded_hoarding_frames/11.png, and "theatre" gives
        // .downloaded_theater_frames/11.png, because the folder uses the spelling "theater".
        this.downloads = "FACE PROJECTOR EDITOR/.downloaded_" + (kind.equals("theatre") ? "theater" : kind) + "_frames/11.png";
    }

    @Before
    public void setUp() throws Exception {
        Harness.grantStorage();
        photo = Harness.photo("DCIM/face.jpg");
    }

    /**
     * Uses this editor's own extra key for the photo path. The frame position key is shared with
     * the projector editor.
     */
    private Intent intent(int frame, File photo) {
        return new Intent()
                .putExtra(photoExtra, photo.getAbsolutePath())
                .putExtra("frame_icon_position", frame);
    }

    /**
     * Same start-and-wait as the projector test, but the activity class and view ids come from the
     * parameters.
     */
    private Activity start(int frame, File photo) {
        Activity activity = Robolectric.buildActivity(editor, intent(frame, photo)).setup().get();
        Harness.waitUntil(() -> image(activity, photoView) != null && image(activity, frameView) != null);
        return activity;
    }

    @Test
    public void opensThePhotoUnderTheChosenFrameBuiltInOrDownloaded() throws Exception {
        Activity activity = start(3, photo);
        assertEquals(resourceBorder(activity, frames[3]), border(image(activity, frameView)));

        // Border colour 0xff654321 tells the downloaded frame apart from the bundled ones.
        Harness.downloadedFrame(downloads, 0xff654321);
        activity = start(builtIn, photo);
        assertEquals(0xff654321, border(image(activity, frameView)));
        // Also when the first layout comes before the scan of the download folder.
        activity = Harness.startBeforeTheScans(editor, intent(builtIn, photo));
        assertEquals(0xff654321, border(image(activity, frameView)));
    }

    @Test
    public void touchMovesZoomsAndTurnsThePhotoAndTheFrameDimsDuringTwoFingers() {
        Activity activity = start(0, photo);
        assertEquals(0.5f, Harness.dragThenPinch(activity.findViewById(photoView), activity.findViewById(frameView)), 1e-6);
        assertEquals(1f, activity.findViewById(frameView).getAlpha(), 1e-6);
    }

    @Test
    public void theFrameStripChangesTheFrameAndDownloadsAMissingOne() {
        // Picks the URL list that matches the editor under test.
        Harness.withUrlsGivingNoPicture(kind.equals("theatre") ? ImageCatalog.theaterUrls : ImageCatalog.hoardingUrls, this::stripDownloads);
    }

    private void stripDownloads() {
        Activity activity = start(0, photo);
        activity.findViewById(R.id.background_frames_layout).performClick();
        Harness.idle(500);
        // This strip's id is frames_recyclerView, not the projector's frames_icons_recyclerView.
        RecyclerView strip = activity.findViewById(R.id.frames_recyclerView);
        strip.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.frame_cardView).performClick();
        Harness.idle(300);
        assertEquals(resourceBorder(activity, frames[5]), border(image(activity, frameView)));

        // The first position past the built-in frames, whose download is saved as 11.png.
        int pending = builtIn;
        strip.scrollToPosition(pending);
        Harness.idle(100);
        // There is no offline check here, so the tap goes straight to the download.
        strip.findViewHolderForAdapterPosition(pending).itemView.findViewById(R.id.frame_cardView).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), downloads);
        Harness.waitUntilShowsDownload(activity, frameView, saved);
        Harness.failedDownloadsChangeNothing(activity, strip, pending + 1, frameView, saved.getParentFile());
    }

    @Test
    public void changePhotoFilterAndBars() throws Exception {
        Activity activity = start(0, photo);
        ShadowActivity shadow = shadowOf(activity);
        CustomImageView view = activity.findViewById(photoView);
        // The photo is not tapped first, unlike in the projector test.
        activity.findViewById(R.id.filter_effects_layout).performClick();
        Harness.idle(500);
        Bitmap before = image(activity, photoView);
        RecyclerView filters = activity.findViewById(R.id.filters_recycle);
        filters.findViewHolderForAdapterPosition(3).itemView.performClick();
        Harness.waitUntil(() -> image(activity, photoView) != before);
        assertEquals(FilterType.Filter3, view.getType());
        assertNotEquals(before.getPixel(10, 10), image(activity, photoView).getPixel(10, 10));

        // A render that fails (the photo is gone) goes back to the filter applied before.
        new File(photo.getPath()).delete();
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        // After the failure, the view must be back on Filter3 rather than on the filter just
        // tapped.
        Harness.waitUntil(() -> view.getType() == FilterType.Filter3);
        // The failure is reported with this exact toast text.
        assertEquals("Less memory to process. Please try after some time", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        Harness.adjustFourBars(activity, view);

        // Here the gallery round trip comes after the bars; in the projector test it comes before
        // them.
        activity.findViewById(R.id.change_image_layout).performClick();
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(MyPhotoCustomGalleryActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertFalse(gallery.intent.getBooleanExtra("main", true));
        File other = Harness.photo("DCIM/other.png");
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("changed_picked_image_path", other.getAbsolutePath()));
        // Only the new width is awaited; the filter type is not checked after a photo change here.
        Harness.waitUntil(() -> image(activity, photoView).getWidth() == 120);
        Harness.waitUntilBarsReset(activity, view);
    }

    @Test
    public void textAndImageStickersComeFromTheirScreensAndAnEditReplacesTheText() {
        Harness.stickersComeFromTheirScreens(start(0, photo), captureView);
    }

    @Test
    public void saveWritesThePictureAndOpensTheShareScreen() {
        // kind ("hoarding" or "theatre") is the label handed to the shared save check.
        Harness.saveOpensTheShareScreen(start(0, photo), kind);
    }
}
