/*
 * Checks the creations screen and the share screen it opens, on pictures written to external
 * storage before each test. Each tab is reached by paging the view pager without animation and
 * then idling the main looper, and each card through the list's view holders. The tap test follows
 * a picture into the share screen, through the expand dialog, sharing, swiping and deleting, and
 * then hands the share screen's result back to the creations screen so the list drops the deleted
 * picture. Results from started screens are read from Robolectric's record of started intents and
 * are not delivered on their own.
 */
package editor.projector.face.visu.com.faceprojectoreditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.creations.ExpandImageDialog;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    private File projectorOld;
    private File projectorNew;
    private File hoarding;

    @Before
    public void setUp() throws Exception {
        Harness.grantStorage();
        // Two projector pictures and one hoarding picture; no theater picture is written, so the
        // third tab has nothing to list.
        projectorOld = Harness.photo("FACE PROJECTOR EDITOR/projector1000.jpg");
        projectorNew = Harness.photo("FACE PROJECTOR EDITOR/projector2000.jpg");
        hoarding = Harness.photo("FACE PROJECTOR EDITOR/hoarding1500.jpg");
    }

    /**
     * Switches page with no animation and idles 200 ms so the page gets laid out;
     * activity.findViewById then finds the list on whichever pager child holds it.
     */
    private static RecyclerView tab(CreationsActivity activity, int tab, int list) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab, false);
        Harness.idle(200);
        return activity.findViewById(list);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so the card
     * must already be on screen.
     */
    private static View card(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Accepts the send intent either wrapped in a chooser or started directly, and returns the
     * stream Uri it carries.
     */
    private static Uri shareOnWhatsApp(CreationsShareActivity share) {
        share.findViewById(R.id.whatsapp).performClick();
        Harness.idle(1000);
        Intent sent = shadowOf(share).getNextStartedActivity();
        Intent send = Intent.ACTION_CHOOSER.equals(sent.getAction()) ? sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void eachTabListsItsKindNewestFirstOrTheEmptyView() {
        CreationsActivity activity = Robolectric.buildActivity(CreationsActivity.class).setup().get();
        RecyclerView projectors = tab(activity, 0, R.id.projectors_creations_recyclerView);
        assertEquals(2, projectors.getAdapter().getItemCount());
        // The card's content description carries the file's absolute path, which tells which
        // picture sits at each position.
        assertEquals(projectorNew.getAbsolutePath(), card(projectors, 0).getContentDescription().toString());
        RecyclerView hoardings = tab(activity, 1, R.id.hoardings_creations_recyclerView);
        assertEquals(1, hoardings.getAdapter().getItemCount());
        assertEquals(hoarding.getAbsolutePath(), card(hoardings, 0).getContentDescription().toString());
        tab(activity, 2, R.id.theaters_creations_recyclerView);
        // The pager's children need not follow page order, so the loop below picks the child that
        // holds the theaters list, with child 2 kept only as a fallback.
        View theaters = ((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(2);
        for (int i = 0; i < ((ViewPager) activity.findViewById(R.id.viewpager)).getChildCount(); i++) {
            View page = ((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(i);
            if (page.findViewById(R.id.theaters_creations_recyclerView) != null) {
                theaters = page;
            }
        }
        assertEquals(View.VISIBLE, theaters.findViewById(R.id.noImage).getVisibility());
    }

    @Test
    public void aLongPressSelectsAndDeleteRemovesTheFilesAfterConfirmation() {
        CreationsActivity activity = Robolectric.buildActivity(CreationsActivity.class).setup().get();
        RecyclerView projectors = tab(activity, 0, R.id.projectors_creations_recyclerView);
        // A long press on position 1, the older projector picture, selects it and brings up that
        // page's delete button.
        card(projectors, 1).performLongClick();
        // The delete button lives on the page that holds the list, so it is searched from the
        // list's parent.
        View page = (View) projectors.getParent();
        View delete = page.findViewById(R.id.delete_images);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes).performClick();
        Harness.idle(100);
        // Only the selected file is gone, and the list shrinks from 2 to 1.
        assertFalse(projectorOld.exists());
        assertTrue(projectorNew.exists());
        assertEquals(1, projectors.getAdapter().getItemCount());
    }

    @Test
    public void aTapOpensTheCreationWhichPagesExpandsSharesDeletesAndGoesHome() {
        CreationsActivity creations = Robolectric.buildActivity(CreationsActivity.class).setup().get();
        RecyclerView projectors = tab(creations, 0, R.id.projectors_creations_recyclerView);
        card(projectors, 0).performClick();
        // The tap can start the share screen after a delay, so the looper is run until a started
        // screen is recorded.
        Harness.waitUntil(() -> shadowOf(creations).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult opened = shadowOf(creations).getNextStartedActivityForResult();
        assertEquals(CreationsShareActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(projectorNew.getAbsolutePath(), opened.intent.getStringExtra("share_path"));

        // As on a device, the screen gets its own copy of the extras.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        opened.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // Built from the parcelled copy, so the share screen gets its own copy of the extras.
        CreationsShareActivity share = Robolectric.buildActivity(CreationsShareActivity.class, delivered).setup().get();
        ViewPager pager = share.findViewById(R.id.viewpager);
        // The pager loops: a copy at each end, and the tapped picture first.
        assertEquals(4, pager.getAdapter().getCount());
        // Four pages are the two pictures plus one loop copy at each end; page 1 is the first real
        // page, the tapped picture.
        assertEquals(1, pager.getCurrentItem());

        // The expand button only appears once the screen is ready, so the test waits for it before
        // clicking.
        Harness.waitUntil(() -> share.findViewById(R.id.expand_layout).getVisibility() == View.VISIBLE);
        share.findViewById(R.id.expand_layout).performClick();
        Harness.idle(300);
        assertTrue(share.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ExpandImageDialog));
        // Back closes the expand dialog before the share screen is made again from the same
        // intent.
        share.onBackPressed();
        Harness.idle(100);
        // Made again, as on rotation, the screen still shows the expanded picture.
        ActivityController<CreationsShareActivity> turned = Robolectric.buildActivity(CreationsShareActivity.class, delivered).setup();
        Harness.waitUntil(() -> turned.get().findViewById(R.id.expand_layout).getVisibility() == View.VISIBLE);
        turned.get().findViewById(R.id.expand_layout).performClick();
        Harness.idle(300);
        // recreate rebuilds the activity as a configuration change does; the fragment manager
        // restores the dialog fragment.
        turned.recreate();
        Harness.idle(300);
        assertTrue(turned.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ExpandImageDialog));

        // Registers a package under this name, so the share screen finds it installed.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(share.getPackageManager()).installPackage(whatsapp);
        Uri shared = shareOnWhatsApp(share);
        // The shared Uri comes from the file provider, whose authority is the provider string
        // resource, and its path ends with the file name.
        assertEquals(share.getString(R.string.provider), shared.getAuthority());
        assertTrue(shared.getPath().endsWith(projectorNew.getName()));
        // After a swipe, share sends the picture on screen.
        pager.setCurrentItem(2, false);
        Harness.idle(300);
        // Page 2 is the second real picture, the older projector file.
        assertTrue(shareOnWhatsApp(share).getPath().endsWith(projectorOld.getName()));
        // Back to page 1, so the delete below removes the tapped, newer picture.
        pager.setCurrentItem(1, false);
        Harness.idle(300);

        share.findViewById(R.id.delete).performClick();
        Harness.idle(1000);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the delete; 1.5 s of idling lets it finish before the file
        // is checked.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Harness.idle(1500);
        assertFalse(projectorNew.exists());
        share.onBackPressed();
        // Back finishes the screen with RESULT_OK and a list of the deleted paths under
        // "deleted_list".
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        ArrayList<?> deleted = (ArrayList<?>) shadowOf(share).getResultIntent().getSerializableExtra("deleted_list");
        assertEquals(projectorNew.getAbsolutePath(), deleted.get(0));

        // Back in the tab, the deleted picture is dropped.
        shadowOf(creations).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(share).getResultIntent());
        // The creations list then drops the deleted path and goes from 2 items to 1.
        Harness.idle(500);
        assertEquals(1, projectors.getAdapter().getItemCount());

        // A fresh share screen from the same intent; its home button starts LauncherActivity.
        CreationsShareActivity again = Robolectric.buildActivity(CreationsShareActivity.class, delivered).setup().get();
        again.findViewById(R.id.home).performClick();
        Harness.idle(1000);
        assertEquals(LauncherActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
