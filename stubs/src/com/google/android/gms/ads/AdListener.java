// Stand-in for the Google Mobile Ads SDK 19.x (not served by any registry): only the members the app calls.
// No ad ever fills: a load calls no listener, so the app behaves as it does with no ad.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
