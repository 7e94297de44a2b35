// Stand-in for the Google Mobile Ads SDK 19.x (not served by any registry): only the members the app calls.
// No ad ever fills: a load calls no listener, so the app behaves as it does with no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
