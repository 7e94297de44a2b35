/*
 * Binds one list row that shows a native ad. When the row's item is an ad, the row fills the ad
 * view with it through LauncherActivity's static helper; for any other item, the ad view is
 * hidden.
 */
package editor.projector.face.visu.com.faceprojectoreditor.viewholder;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.activities.LauncherActivity;
import editor.projector.face.visu.com.faceprojectoreditor.listeners.IntCalculator;

/**
 * A full-row native ad cell. Until an ad replaces the placeholder in the list, the cell stays empty.
 */
public class AdViewHolder extends BaseViewHolder<Object, IntCalculator> {

    private UnifiedNativeAdView adView;

    public AdViewHolder(Context context, View itemView, IntCalculator listener) {
        super(itemView, listener);
        adView = itemView.findViewById(R.id.ad);
    }

    @Override
    public void bind(Object item, int position, int readyCount, boolean isNewFrame) {
        // instanceof is false for null too, so a null or placeholder item hides the ad view.
        if (!(item instanceof UnifiedNativeAd)) {
            adView.setVisibility(View.GONE);
            return;
        }
        // Shown again here because holders are reused, and a holder that hid an earlier
        // placeholder would otherwise stay hidden.
        adView.setVisibility(View.VISIBLE);
        LauncherActivity.populateNativeAdView((UnifiedNativeAd) item, adView);
    }
}
