/*
 * Requests four native ads, one per screen slot, from the Google Mobile Ads SDK, and keeps the
 * latest loaded ad of each slot in its own NativeAdHolder. The constructor stores the context and
 * itself in static fields. When NetworkUtils reports the device online, the constructor starts all
 * four requests. Each load method builds an AdLoader with muted video, registers its own success
 * callback and restarts itself on failure. Results arrive later through callbacks, so each getter
 * returns null until its slot's first ad has loaded.
 */
package editor.projector.face.visu.com.faceprojectoreditor.ads2;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.data.NetworkUtils;
import editor.projector.face.visu.com.faceprojectoreditor.model.NativeAdHolder;

public class NativeAdLoader {

    /**
     * Static so getInstance can hand out the loader without a context; each constructor call
     * overwrites it with the newest instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static NativeAdLoader instance;
    /**
     * Set only by the constructor, but read by every load method, including retries that run long
     * after the constructor has returned.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    /**
     * Each holder field stays null until its slot's first successful load, and is replaced by a
     * fresh holder on every later load.
     */
    private NativeAdHolder projectorAd;
    private NativeAdHolder hoardingAd;
    private NativeAdHolder theatreAd;
    private NativeAdHolder shareAd;

    public NativeAdLoader(Context context) {
        appContext = context;
        instance = this;

        // Offline, no request is made here and nothing else in this class starts one, so all four
        // getters return null for this instance.
        if (NetworkUtils.isOnline(appContext)) {
            loadProjectorAd();

            loadHoardingAd();

            loadTheatreAd();

            loadShareAd();
        }
    }

    /**
     * Returns the last constructed loader. It builds one itself only when none exists, using the
     * stored appContext, so an earlier constructor call must have set that context.
     */
    public static NativeAdLoader getInstance() {
        if (instance == null) {
            instance = new NativeAdLoader(appContext);
        }
        return instance;
    }

    private void loadProjectorAd() {
        try {
            // The ad unit id comes from a string resource, one per slot; the four load methods
            // differ only in this id and in their success callback.
            AdLoader.Builder builder = new AdLoader.Builder(appContext, appContext.getString(R.string.projector_native_ad));
            builder.forUnifiedNativeAd(this::onProjectorAdLoaded);

            // Video ads in this slot start muted.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);
            // On any failure this starts a brand-new request for the same slot straight away;
            // nothing counts or spaces these retries, so they continue until one succeeds.
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    loadProjectorAd();
                }
            }).build();
            // The request registers the device named in the test_device resource as a test device.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(appContext.getString(R.string.test_device)).build();
            adLoader.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the SDK with the loaded ad. It wraps the ad in a new holder rather than updating
     * the old one, so a holder that a caller already fetched keeps the previous ad.
     */
    private void onProjectorAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        System.out.println("AAAA loaded 1111");
        projectorAd = new NativeAdHolder();
        projectorAd.setNativeAd(unifiedNativeAd);
    }

    private void loadHoardingAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(appContext, appContext.getString(R.string.hoarding_native_ad));
            builder.forUnifiedNativeAd(this::onHoardingAdLoaded);

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    loadHoardingAd();
                }
            }).build();
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(appContext.getString(R.string.test_device)).build();
            adLoader.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onHoardingAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        System.out.println("AAAA loaded 2222");
        hoardingAd = new NativeAdHolder();
        hoardingAd.setNativeAd(unifiedNativeAd);
    }

    private void loadTheatreAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(appContext, appContext.getString(R.string.theatre_native_ad));
            builder.forUnifiedNativeAd(this::onTheatreAdLoaded);

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    loadTheatreAd();
                }
            }).build();
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(appContext.getString(R.string.test_device)).build();
            adLoader.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTheatreAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        System.out.println("AAAA loaded 3333");
        theatreAd = new NativeAdHolder();
        theatreAd.setNativeAd(unifiedNativeAd);
    }

    private void loadShareAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(appContext, appContext.getString(R.string.share_native_ad));
            builder.forUnifiedNativeAd(this::onShareAdLoaded);

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    loadShareAd();
                }
            }).build();
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(appContext.getString(R.string.test_device)).build();
            adLoader.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onShareAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        System.out.println("AAAA loaded 4444");
        shareAd = new NativeAdHolder();
        shareAd.setNativeAd(unifiedNativeAd);
    }

    /**
     * Like the other three getters, returns the holder stored by the latest callback for this
     * slot, or null before any.
     */
    public NativeAdHolder getProjectorAdHolder() {
        return projectorAd;
    }

    public NativeAdHolder getHoardingAdHolder() {
        return hoardingAd;
    }

    public NativeAdHolder getTheatreAdHolder() {
        return theatreAd;
    }

    public NativeAdHolder getShareAdHolder() {
        return shareAd;
    }
}
