/*
 * Drives the launcher screen under Robolectric. It checks the loading delay, the section cards and
 * their storage request, the store links, and the promo slots filled from built-in lists, from a
 * cached ads file or from a live sync. It also checks the back path to the exit screen. The
 * private helpers share the external-storage layout, cut the network by clearing the active
 * network, and click a view and then wait for the activity it starts. Tests that need the cards on
 * screen go offline and idle past the 2000 ms offline loading delay. Storage is granted through
 * Harness.grantStorage, or answered by calling onRequestPermissionsResult directly.
 */
package editor.projector.face.visu.com.faceprojectoreditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.exit_page_new.AdSyncThread;
import editor.projector.face.visu.com.faceprojectoreditor.exit_page_new.ExitActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    private static File scripts() {
        // Cache folder that the launcher reads ads from and the sync writes into; the tests create
        // files here or inspect them.
        return new File(Environment.getExternalStorageDirectory(), ".Sampleco/scripts");
    }

    private static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the launcher treats as offline, which shortens its loading
        // delay from about 4000 ms to about 2000 ms.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    private static String title(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The start can follow the click later, so this waits; peek leaves the intent in place,
        // and the get below then returns and consumes it.
        Harness.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** How long the loading image covers the screen. */
    private static long loadingTime(LauncherActivity[] started) {
        // Uptime clock, which under Robolectric moves with the idled looper, so the span measures
        // simulated time, not real time.
        long start = SystemClock.uptimeMillis();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).create().get();
        // Right after create, the image covers the screen and the bottom layout is hidden; both
        // flip together when loading ends.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_image).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bottom_root_layout).getVisibility());
        while (activity.findViewById(R.id.loading_image).getVisibility() == View.VISIBLE) {
            Harness.idle(10);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_root_layout).getVisibility());
        // The array is an out-parameter, because the return value is already used for the elapsed
        // time.
        started[0] = activity;
        return SystemClock.uptimeMillis() - start;
    }

    @Test
    public void theLoadingImageGivesWayToTheCardsWithTheBuiltInPromos() {
        Harness.grantStorage();
        LauncherActivity[] launcher = new LauncherActivity[1];
        long online = loadingTime(launcher);
        // Online, the image stays 4000 ms; the 100 ms margin absorbs the 10 ms polling step.
        assertTrue(online >= 4000 && online < 4100);
        offline();
        // The same array now holds the offline activity, which the title checks below use.
        long offline = loadingTime(launcher);
        assertTrue(offline >= 2000 && offline < 2100);
        // Promo slot n shows the built-in entry at index n + 2: slot 4 takes appNames[6] and slot
        // 6 takes appNames[8].
        assertEquals(AdSyncThread.appNames[6], title(launcher[0], R.id.app_title_4));
        assertEquals(AdSyncThread.appNames[8], title(launcher[0], R.id.app_title_6));
    }

    @Test
    public void eachSectionCardAsksForStorageThenOpensItsScreen() {
        offline();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Offline loading lasts 2000 ms, so after 2100 ms the cards are on screen before they are
        // clicked.
        Harness.idle(2100);
        int[] cards = {R.id.projector_card_view, R.id.hoarding_card_view, R.id.theatre_card_view, R.id.creation_card_view};
        Class<?>[] screens = {ProjectorFrameSelectionActivity.class, HoardingFrameSelectionActivity.class,
                TheaterFrameSelectionActivity.class, CreationsActivity.class};
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            Harness.idle(100);
            // Only the permission request starts; the screen waits for the answer.
            Intent asked = shadowOf(activity).getNextStartedActivity();
            // Robolectric may record the request as a started activity with this action, or may
            // record nothing; either is accepted. Write storage must be the first permission asked
            // for.
            assertTrue(asked == null || "android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.getAction()));
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            Harness.grantStorage();
            // Answers with the request code the activity itself used, so its own handler sees the
            // grant and opens the screen.
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, storage,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            Harness.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Revoking both permissions makes the next card go through the request path again
            // instead of opening at once.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        }
        // Once granted, a card opens its screen at once.
        Harness.grantStorage();
        assertEquals(CreationsActivity.class.getName(), click(activity, R.id.creation_card_view).getComponent().getClassName());
    }

    @Test
    public void rateMoreAndPromoTapsOpenTheirStoreLinks() {
        offline();
        Harness.grantStorage();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Harness.idle(2100);
        // Rate opens the listing from the app_url string; more apps opens a developer page with a
        // view intent.
        assertEquals(activity.getString(R.string.app_url), click(activity, R.id.rate_us_card_view).getDataString());
        Intent more = click(activity, R.id.more_apps_card_view);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer"));
        // Links follow the same index offset as the titles: slot 4 takes marketLinks[6] and slot 6
        // takes marketLinks[8].
        assertEquals(AdSyncThread.marketLinks[6], click(activity, R.id.app_image_4).getDataString());
        assertEquals(AdSyncThread.marketLinks[8], click(activity, R.id.app_image_6).getDataString());
    }

    @Test
    public void aCachedAdsFileFillsThePromoSlots() throws Exception {
        offline();
        Harness.grantStorage();
        scripts().mkdirs();
        // Three entries in the main_ads format, carrying the name, icon, store link and version
        // fields the launcher parses.
        try (FileWriter out = new FileWriter(new File(scripts(), "vs_mainAds.txt"))) {
            out.write("{\"main_ads\":[");
            for (int i = 1; i <= 3; i++) {
                out.write((i > 1 ? "," : "") + "{\"app_name\":\"Cached " + i + "\",\"app_icon_link\":\"" + i + ".png\","
                        + "\"app_play_store_link\":\"market://details?id=cached" + i + "\",\"version_number\":1}");
            }
            out.write("]}");
        }
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Checked before any idling, since the cache is read during setup; entry i fills slot i +
        // 3, so Cached 2 lands in slot 5.
        assertEquals("Cached 2", title(activity, R.id.app_title_5));
        Harness.idle(2100);
        // Entry 1 sits in slot 4 and is clicked once the 2100 ms offline loading is over.
        assertEquals("market://details?id=cached1", click(activity, R.id.app_image_4).getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSyncWritesTheCacheFilesAndTheLauncherShowsTheSyncedApps() throws Exception {
        // Online, without storage permission yet: the launcher starts the sync against the bucket.
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Harness.waitUntil(() -> "Synced App 1".equals(title(activity, R.id.app_title_4)));
        assertEquals("Synced App 3", title(activity, R.id.app_title_6));
        // All four cache files must be written with content, not merely created.
        for (String name : new String[]{"vs_appsnumbers.txt", "vs_mainAds.txt", "vs_exitAds.txt", "vs_allapps.txt"}) {
            Harness.waitUntil(() -> new File(scripts(), name).length() > 0);
        }
        // Icons are also downloaded, into the apps folder next to the scripts folder.
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".Sampleco/apps/4.png").length() > 0);

        // The exit screen then shows the synced exit apps.
        Harness.waitUntil(LauncherActivity::isExitAdShown);
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Exit slots continue after the three main apps: slot 1 shows app 4 and slot 6 shows app
        // 9.
        assertEquals("Synced App 4", title(exit, R.id.app_title_1));
        assertEquals("Synced App 9", title(exit, R.id.app_title_6));

        // With the exit apps' file gone, the next sync writes each main app once again.
        File mainAds = new File(scripts(), "vs_mainAds.txt");
        // Timestamp taken before the new sync, so a rewrite of the main file can be detected.
        long written = mainAds.lastModified();
        assertTrue(new File(scripts(), "vs_exitAds.txt").delete());
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Harness.waitUntil(() -> new File(scripts(), "vs_exitAds.txt").length() > 0 && mainAds.lastModified() != written);
        // One occurrence splits into two pieces, and a duplicate would give three; the closing
        // quote keeps names such as Synced App 10 out of the match.
        assertEquals(2, new String(Files.readAllBytes(mainAds.toPath())).split("Synced App 1\"").length);
    }

    @Test
    public void oneFullStorageGrantStartsOneSync() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        activity.findViewById(R.id.projector_card_view).performClick();
        Harness.idle(100);
        // Snapshot of the live threads, so only threads started by the grant are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Harness.grantStorage();
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Exactly one new AdSyncThread must appear for the grant.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof AdSyncThread && !before.contains(t)).count());
    }

    @Test
    public void backOpensTheExitScreenAndItsAnswerClosesTheLauncher() {
        offline();
        Harness.grantStorage();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        activity.onBackPressed();
        org.robolectric.shadows.ShadowActivity.IntentForResult exit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        // The result comes back under request code 40, which the launcher matches.
        assertEquals(40, exit.requestCode);
        shadowOf(activity).receiveResult(exit.intent, Activity.RESULT_CANCELED, null);
        // Even a cancelled answer from the exit screen closes the launcher.
        assertTrue(activity.isFinishing());
    }
}
