// Stand-in for the Google Mobile Ads SDK 19.x (not served by any registry): only the members the app calls.
// No ad ever fills: a load calls no listener, so the app behaves as it does with no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
    }
}
