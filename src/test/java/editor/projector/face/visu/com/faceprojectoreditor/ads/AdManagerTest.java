package editor.projector.face.visu.com.faceprojectoreditor.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private static boolean listenerRuns(int ad) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AdManager.showAd(RuntimeEnvironment.getApplication(), latch::countDown, ad);
        return latch.await(2, TimeUnit.SECONDS);
    }

    @Test
    public void showAdRunsTheListenerWhenNoAdIsLoaded() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        AdManager.resetAds();
        assertTrue(listenerRuns(0));
        AdManager.initAds(context);
        for (int ad = 0; ad < 4; ad++) {
            assertTrue(listenerRuns(ad));
        }
        assertFalse(listenerRuns(4));
        AdManager.resetAds();
    }
}
