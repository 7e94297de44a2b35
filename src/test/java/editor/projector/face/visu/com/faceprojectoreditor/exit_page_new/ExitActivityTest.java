/*
 * Tests the exit screen. It shows six promo apps whose images open their store links, alternates
 * two rate-bar views above the Exit button, and finishes on Exit. A rating dialog sends five stars
 * to the app's store page and two stars to a feedback mail chooser. rate builds a fresh activity
 * for each rating, so each rating's started intent is read on its own.
 */
package editor.projector.face.visu.com.faceprojectoreditor.exit_page_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.SimpleRatingBar;
import editor.projector.face.visu.com.faceprojectoreditor.activities.Harness;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Test
    public void showsSixPromoAppsWhoseTapOpensTheStoreAndExitFinishes() {
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Titles come from AdSyncThread.appNames; only the first and sixth are checked.
        assertEquals(AdSyncThread.appNames[0], ((TextView) activity.findViewById(R.id.app_title_1)).getText().toString());
        assertEquals(AdSyncThread.appNames[5], ((TextView) activity.findViewById(R.id.app_title_6)).getText().toString());
        // The third image maps to marketLinks[2], since the link array is zero-based.
        activity.findViewById(R.id.app_image_3).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(AdSyncThread.marketLinks[2], store.getDataString());
        // The rate bar's two faces take turns, each above Exit.
        View exit = activity.findViewById(R.id.exit);
        View[] faces = {activity.findViewById(R.id.rate_us_relative_layout), activity.findViewById(R.id.rate_us)};
        // Three turns alternate the faces: the relative layout, then rate_us, then the relative
        // layout again. Each turn waits until the other face is GONE.
        for (int turn = 0; turn < 3; turn++) {
            View shown = faces[turn % 2];
            View hidden = faces[(turn + 1) % 2];
            Harness.waitUntil(() -> hidden.getVisibility() == View.GONE);
            int[] bar = new int[2];
            int[] below = new int[2];
            shown.getLocationInWindow(bar);
            exit.getLocationInWindow(below);
            // The shown face's bottom edge, in window coordinates, must not pass the top of the
            // Exit button.
            assertTrue(shown.isShown() && bar[1] + shown.getHeight() <= below[1]);
        }
        exit.performClick();
        assertTrue(activity.isFinishing());
    }

    private static Intent rate(int stars) {
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        activity.findViewById(R.id.rate_us_relative_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SimpleRatingBar bar = dialog.findViewById(R.id.simple_rating_bar);
        // A 250x50 layout gives each of five stars 50 px of width, so a touch x maps to a star.
        bar.layout(0, 0, 250, 50);
        long now = SystemClock.uptimeMillis();
        // x = stars*50-10 lands inside the wanted star: 5 gives 240, in 200-250, and 2 gives 90,
        // in 50-100. y 25 is the bar's middle.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, stars * 50 - 10, 25, 0));
        // This button sends the rating, whatever the number of stars.
        dialog.findViewById(R.id.rate_5_stars).performClick();
        Harness.idle(100);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void fiveStarsOpenTheStorePageAndTwoOpenTheFeedbackMail() {
        Intent store = rate(5);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // A separate activity is set up only to read the app_url string.
        assertEquals(Robolectric.setupActivity(ExitActivity.class).getString(R.string.app_url), store.getDataString());
        Intent chooser = rate(2);
        // A low rating leads to a chooser that wraps a mail intent of type message/rfc822.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
    }
}
