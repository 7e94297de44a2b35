/*
 * Checks the sticker picker: it must show ten category tabs, page to a category and return the
 * tapped sticker's value as its result. The test finds the grid that belongs to the chosen
 * category among the pager's children, taps one item and reads the result the activity set.
 */
package editor.projector.face.visu.com.faceprojectoreditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.data.ImageCatalog;

@RunWith(RobolectricTestRunner.class)
public class StickersActivityTest {

    @Test
    public void showsTenCategoriesAndReturnsTheTappedSticker() {
        StickersActivity activity = Robolectric.buildActivity(StickersActivity.class).setup().get();
        // Idles 500 ms of main-looper time so the tabs and pager pages are created before they are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TabLayout tabs = activity.findViewById(R.id.sticker_tab_layout);
        assertEquals(10, tabs.getTabCount());
        // Tab index 8 must read "Monsters".
        assertEquals("Monsters", tabs.getTabAt(8).getText().toString());

        ViewPager pager = activity.findViewById(R.id.sticker_view_pager);
        // Passing false jumps to page 3 without a smooth scroll.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Child 0 is only a fallback. ViewPager keeps neighbouring pages as children, and their
        // order need not match page order. So the loop picks the grid whose first item equals
        // group 3's first sticker.
        GridView grid = pager.getChildAt(0).findViewById(R.id.sticker_grid_view);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView page = pager.getChildAt(i).findViewById(R.id.sticker_grid_view);
            if (page.getAdapter().getItem(0).equals(ImageCatalog.getStickerGroup(3)[0])) {
                grid = page;
            }
        }
        // A null view is passed; only position 2 and id 0 reach the grid's click listener.
        grid.performItemClick(null, 2, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result extra sticker_selected must equal item 2 of group 3. The default of -1 makes
        // a missing extra fail.
        assertEquals(ImageCatalog.getStickerGroup(3)[2], shadowOf(activity).getResultIntent().getIntExtra("sticker_selected", -1));
    }
}
