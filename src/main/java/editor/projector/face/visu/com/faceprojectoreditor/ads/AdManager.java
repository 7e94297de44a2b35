/*
 * Keeps four interstitial ads and a one-minute cooldown as static state shared by every caller.
 * initAds must run first: it builds one request per ad, starts loading each ad and creates the
 * cooldown timer without starting it. showAd picks an ad by number and shows it if the cooldown
 * gate allows and the ad is loaded; when the ad closes, it counts the showing, starts the
 * cooldown, reloads that ad and calls the listener. When the gate blocks or the ad isn't loaded,
 * the listener runs on a new thread instead. resetAds cancels the timer and drops the ads and
 * counters, so initAds must run again before ads can show.
 */
package editor.projector.face.visu.com.faceprojectoreditor.ads;

import android.content.Context;
import android.os.CountDownTimer;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.data.NetworkUtils;

/**
 * All members are static, so every screen reads and writes the same ads, gate flag and counter.
 */
public class AdManager {

    /**
     * Called once showAd is done with a request, whether an ad was shown and closed or skipped; it
     * may arrive on a new background thread.
     */
    public interface AdClosedListener {

        void onAdClosedListener ();

    }

    /**
     * Runs for 60 s and ticks every 50 ms. It is started only when an ad closes, never by initAds.
     */
    private static CountDownTimer cooldownTimer;
    /**
     * Set true only by the timer's onFinish, so it is false from startup until a full cooldown has
     * elapsed after the first closed ad.
     */
    private static boolean canShowAd;
    /**
     * Counts closed ads since class load or the last resetAds; the gate in showAd uses it to let
     * the very first ad through without a cooldown.
     */
    private static int adShownCount;
    private static InterstitialAd projectionAd;
    private static InterstitialAd hoardingAd;
    private static InterstitialAd theatreAd;
    private static InterstitialAd shareAd;
    /**
     * Kept so each ad can be reloaded with its own request after it closes or fails to load.
     */
    private static AdRequest projectionRequest;
    private static AdRequest hoardingRequest;
    private static AdRequest theatreRequest;
    private static AdRequest shareRequest;

    public static void initAds ( Context context ) {

        // onTick keeps the gate closed for the whole minute; only onFinish reopens it.
        cooldownTimer = new CountDownTimer( 60 * 1000, 50 ) {

            @Override
            public void onTick ( long millisUntilFinished ) {

                canShowAd = false;

            }
            @Override
            public void onFinish () {

                canShowAd = true;

            }

        };

        // Each request registers the test device id read from resources.
        projectionRequest = new AdRequest.Builder().addTestDevice( context.getString( R.string.test_device ) ).build();
        hoardingRequest = new AdRequest.Builder().addTestDevice( context.getString( R.string.test_device ) ).build();
        theatreRequest = new AdRequest.Builder().addTestDevice( context.getString( R.string.test_device ) ).build();
        shareRequest = new AdRequest.Builder().addTestDevice( context.getString( R.string.test_device ) ).build();

        // Loading starts here so that isLoaded can already be true when showAd is first called.
        projectionAd = new InterstitialAd( context );
        projectionAd.setAdUnitId( context.getResources().getString( R.string.projection_wall_id ) );
        projectionAd.loadAd( projectionRequest );

        hoardingAd = new InterstitialAd( context );
        hoardingAd.setAdUnitId( context.getResources().getString( R.string.hoarding_wall_id ) );
        hoardingAd.loadAd( hoardingRequest );

        theatreAd = new InterstitialAd( context );
        theatreAd.setAdUnitId( context.getResources().getString( R.string.theatre_wall_id ) );
        theatreAd.loadAd( theatreRequest );

        shareAd = new InterstitialAd( context );
        shareAd.setAdUnitId( context.getResources().getString( R.string.share_wall_id ) );
        shareAd.loadAd( shareRequest );

    }

    /**
     * Gate example: at startup canShowAd is false and adShownCount is 0, so the first call passes.
     * After that ad closes, adShownCount is 1 and canShowAd stays false until 60 s later, so calls
     * in that minute fall to the final else. After onFinish, canShowAd is true with a count above
     * 0, and calls pass again.
     */
    public static void showAd ( Context context, AdClosedListener listener, int ad ) {

        if ( ( ! canShowAd && adShownCount == 0 ) || ( canShowAd && adShownCount > 0 ) ) {

            // ad selects 0 projection, 1 hoarding, 2 theatre, 3 share. Any other value does
            // nothing when the gate passes, and the listener is not called.
            if ( ad == 0 ) {

                try {

                    if ( projectionAd != null && projectionAd.isLoaded() ) {


                        // The listener is set at each show, so the callbacks capture this call's
                        // context and listener.
                        projectionAd.setAdListener( new AdListener() {

                            @Override
                            public void onAdClosed() {

                                // Counting before starting the cooldown moves the gate from the
                                // first-ad state into the cooldown state.
                                adShownCount++;

                                canShowAd = false;
                                cooldownTimer.start();

                                // A shown interstitial must be loaded again before it can show
                                // again. The reload happens only while online, so an offline close
                                // leaves the ad unloaded until the next load call.
                                if ( NetworkUtils.isOnline( context ) && ( projectionAd != null && projectionRequest != null ) )
                                    projectionAd.loadAd ( projectionRequest );

                                // Runs on the thread that delivers the ad callback, unlike the
                                // skipped paths, which use a new thread.
                                if ( listener != null )
                                    listener.onAdClosedListener ();

                            }

                            // Fires for loads started after a show, because this listener is only
                            // attached at show time. Each failure while online starts another load
                            // with the same request.
                            @Override
                            public void onAdFailedToLoad( int errorCode ) {

                                if ( NetworkUtils.isOnline( context ) && ( projectionAd != null && projectionRequest != null ) )
                                    projectionAd.loadAd ( projectionRequest );

                            }

                        } );

                        projectionAd.show();

                    }
                    else {

                        // The ad is missing or still loading: the caller continues without an ad
                        // and the cooldown is not started.
                        if ( listener != null )
                            new Thread( new Runnable() {

                                @Override
                                public void run() {

                                    listener.onAdClosedListener ();

                                }

                            } ).start ();

                    }

                }
                catch ( Exception e ) {

                    // On this path the listener is not called.
                    e.printStackTrace ();

                }

            } else if ( ad == 1 ) {

                // Same flow as ad 0, using the hoarding ad and its request.
                try {

                    if ( hoardingAd != null && hoardingAd.isLoaded() ) {

                        hoardingAd.setAdListener( new AdListener() {

                            @Override
                            public void onAdClosed() {

                                adShownCount++;

                                canShowAd = false;
                                cooldownTimer.start();

                                if ( NetworkUtils.isOnline( context ) && ( hoardingAd != null && hoardingRequest != null ) )
                                    hoardingAd.loadAd ( hoardingRequest );

                                if ( listener != null )
                                    listener.onAdClosedListener ();

                            }

                            @Override
                            public void onAdFailedToLoad( int errorCode ) {

                                if ( NetworkUtils.isOnline( context ) && ( hoardingAd != null && hoardingRequest != null ) )
                                    hoardingAd.loadAd ( hoardingRequest );

                            }

                        } );

                        hoardingAd.show();

                    }
                    else {

                        if ( listener != null )
                            new Thread( new Runnable() {

                                @Override
                                public void run() {

                                    listener.onAdClosedListener ();

                                }

                            } ).start ();

                    }

                }
                catch ( Exception e ) {

                    e.printStackTrace ();

                }

            } else if ( ad == 2 ) {

                // Same flow as ad 0, using the theatre ad and its request.
                try {

                    if ( theatreAd != null && theatreAd.isLoaded() ) {

                        theatreAd.setAdListener( new AdListener() {

                            @Override
                            public void onAdClosed() {

                                adShownCount++;

                                canShowAd = false;
                                cooldownTimer.start();

                                if ( NetworkUtils.isOnline( context ) && ( theatreRequest != null && theatreAd != null ) )
                                    theatreAd.loadAd ( theatreRequest );

                                if ( listener != null )
                                    listener.onAdClosedListener ();

                            }

                            @Override
                            public void onAdFailedToLoad( int errorCode ) {

                                if ( NetworkUtils.isOnline( context ) && ( theatreRequest != null && theatreAd != null ) )
                                    theatreAd.loadAd ( theatreRequest );
                            }

                        } );

                        theatreAd.show();

                    } else {

                        if ( listener != null )
                            new Thread( new Runnable() {

                                @Override
                                public void run() {

                                    listener.onAdClosedListener ();

                                }

                            } ).start ();

                    }

                }
                catch ( Exception e ) {

                    e.printStackTrace ();

                }

            } else if ( ad == 3 ) {

                // Same flow as ad 0, using the share ad and its request.
                try {

                    if ( shareAd != null && shareAd.isLoaded() ) {

                        shareAd.setAdListener( new AdListener() {

                            @Override
                            public void onAdClosed() {

                                adShownCount++;

                                canShowAd = false;
                                cooldownTimer.start();

                                if ( NetworkUtils.isOnline( context ) && ( shareRequest != null && shareAd != null ) )
                                    shareAd.loadAd ( shareRequest );

                                if ( listener != null )
                                    listener.onAdClosedListener ();

                            }

                            @Override
                            public void onAdFailedToLoad( int errorCode ) {

                                if ( NetworkUtils.isOnline( context ) && ( shareRequest != null && shareAd != null ) )
                                    shareAd.loadAd ( shareRequest );

                            }

                        } );

                        shareAd.show();

                    } else {

                        if ( listener != null )
                            new Thread( new Runnable() {

                                @Override
                                public void run() {

                                    listener.onAdClosedListener ();

                                }

                            } ).start ();

                    }

                }
                catch ( Exception e ) {

                    e.printStackTrace ();

                }

            }

        } else {

            // The gate blocked this call, so no ad is shown and the counter and timer are left
            // unchanged.
            if ( listener != null )
                new Thread( new Runnable() {

                    @Override
                    public void run() {

                        listener.onAdClosedListener ();

                    }

                } ).start ();

        }

    }

    /**
     * The requests and the timer object are kept; only the ads, the gate flag and the counter are
     * cleared.
     */
    public static void resetAds () {

        try {

            if ( cooldownTimer != null )
                cooldownTimer.cancel ();

            // With the ads null, showAd takes the not-loaded path until initAds creates new ones.
            projectionAd = null;
            hoardingAd = null;
            shareAd = null;
            theatreAd = null;
            // Restores the startup gate state, so the first ad after the next initAds shows
            // without waiting for a cooldown.
            canShowAd = false;
            adShownCount = 0;

        }
        catch ( Exception e ) {

            e.printStackTrace ();

        }

    }

}
