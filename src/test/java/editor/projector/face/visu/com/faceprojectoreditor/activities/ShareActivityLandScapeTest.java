/*
 * Tests the landscape share screen, which receives a picture path in the share_path extra. While
 * Facebook is absent, its button starts nothing and shows a toast. Once each of four apps is
 * installed, its button must send ACTION_SEND to that package with a content URI under the app's
 * provider authority. The "more" button wraps a send in a chooser, and "home" opens the launcher
 * and finishes the screen.
 */
package editor.projector.face.visu.com.faceprojectoreditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import editor.projector.face.visu.com.faceprojectoreditor.R;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityLandScapeTest {

    /**
     * Clicks the button and idles one second. It then returns the next started activity, or null
     * when the click started none.
     */
    private static Intent tap(ShareActivityLandScape activity, int button) {
        activity.findViewById(button).performClick();
        Harness.idle(1000);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sendsThePictureToEachAppAndGoesHome() throws Exception {
        Harness.grantStorage();
        // The picture is written under the app's own output folder before the screen starts.
        File picture = Harness.photo("FACE PROJECTOR EDITOR/projector1.jpg");
        ShareActivityLandScape activity = Robolectric.buildActivity(ShareActivityLandScape.class,
                new Intent().putExtra("share_path", picture.getAbsolutePath())).setup().get();

        // At this point no target app is installed, so Facebook is checked before the install
        // loop.
        assertNull(tap(activity, R.id.facebook));
        assertEquals("Facebook is not currently installed on your phone", ShadowToast.getTextOfLatestToast());

        // Each entry pairs a package name with its button id, stored as a string and parsed back
        // in the loop.
        String[][] apps = {{"com.facebook.katana", "" + R.id.facebook}, {"com.whatsapp", "" + R.id.whatsapp},
                {"com.twitter.android", "" + R.id.twitter}, {"com.instagram.android", "" + R.id.instagram}};
        for (String[] app : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = app[0];
            // Registering the package with the shadow package manager makes the app count as
            // installed for the next tap.
            shadowOf(activity.getPackageManager()).installPackage(info);
            Intent send = tap(activity, Integer.parseInt(app[1]));
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(app[0], send.getPackage());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream's authority must equal the provider string resource. So the picture must
            // be sent as a content URI, not a raw file path.
            assertEquals(activity.getString(R.string.provider), stream.getAuthority());
        }

        // "more" starts a chooser whose wrapped intent must itself be an ACTION_SEND.
        Intent chooser = tap(activity, R.id.more);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());

        Intent home = tap(activity, R.id.home);
        assertEquals(LauncherActivity.class.getName(), home.getComponent().getClassName());
        // Going home must also finish the share screen.
        assertTrue(activity.isFinishing());
    }
}
