/*
 * Tests the gallery picker in its two modes. setUp writes two pictures with set modification
 * times, plus a picture in a hidden folder and a text file. start asserts that only the two
 * pictures are listed. When main is true, a pick opens the editor chosen by from with the path and
 * frame position. When main is false, a pick returns the path as the activity's result.
 */
package editor.projector.face.visu.com.faceprojectoreditor.customGalleryFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.activities.Harness;
import editor.projector.face.visu.com.faceprojectoreditor.activities.HoardingFramesActivity;

@RunWith(RobolectricTestRunner.class)
public class MyPhotoCustomGalleryActivityTest {

    private File older;
    private File newer;

    @Before
    public void setUp() throws Exception {
        Harness.grantStorage();
        older = Harness.photo("DCIM/Camera/older.jpg");
        // Modification times are in milliseconds; older must have the smaller one.
        older.setLastModified(1_000_000L);
        newer = Harness.photo("Pictures/newer.png");
        newer.setLastModified(2_000_000L);
        // This file and the next one must not be listed, since start expects exactly two items.
        Harness.photo(".hidden/secret.jpg");
        Harness.photo("Documents/notes.txt");
    }

    private static MyPhotoCustomGalleryActivity start(Intent intent) {
        MyPhotoCustomGalleryActivity activity = Robolectric.buildActivity(MyPhotoCustomGalleryActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.gallery_recycler_view);
        // Waits until the adapter is set, then idles so the items are bound before they are
        // counted.
        Harness.waitUntil(() -> grid.getAdapter() != null);
        Harness.idle(100);
        assertEquals(2, grid.getAdapter().getItemCount());
        return activity;
    }

    /**
     * Clicks the laid-out item at the given adapter position.
     */
    private static void pick(Activity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.gallery_recycler_view);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void aPickFromASelectionScreenOpensThatSectionsEditor() {
        // from=2 must lead to the hoarding editor, and frame position 4 must be passed on
        // unchanged.
        MyPhotoCustomGalleryActivity activity = start(new Intent()
                .putExtra("main", true).putExtra("from", 2).putExtra("frame_icon_position", 4));
        pick(activity, 0);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(HoardingFramesActivity.class.getName(), editor.getComponent().getClassName());
        // Position 0 holds the newer file, so the list is ordered newest first.
        assertEquals(newer.getAbsolutePath(), editor.getStringExtra("picked_image_path_for_hoarding_Activity"));
        assertEquals(4, editor.getIntExtra("frame_icon_position", -1));
    }

    @Test
    public void aPickForAnEditorReturnsThePath() {
        // main=false is the mode the editors use when they ask to change the photo.
        MyPhotoCustomGalleryActivity activity = start(new Intent().putExtra("main", false));
        pick(activity, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Position 1 is the older picture, and its path comes back under
        // changed_picked_image_path.
        assertEquals(older.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("changed_picked_image_path"));
    }
}
