// Stand-in for the Google Mobile Ads SDK 19.x (not served by any registry): only the members the app calls.
// No ad ever fills: a load calls no listener, so the app behaves as it does with no ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
