package editor.projector.face.visu.com.faceprojectoreditor.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import editor.projector.face.visu.com.faceprojectoreditor.R;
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
    public void bind(Object item, int position, int size, boolean isNewPost) {
        if (!(item instanceof UnifiedNativeAd)) {
            adView.setVisibility(View.GONE);
            return;
        }
        UnifiedNativeAd nativeAd = (UnifiedNativeAd) item;
        adView.setVisibility(View.VISIBLE);
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getBodyView().setVisibility(nativeAd.getBody() == null ? View.GONE : View.VISIBLE);
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        adView.getCallToActionView().setVisibility(nativeAd.getCallToAction() == null ? View.GONE : View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        adView.getIconView().setVisibility(nativeAd.getIcon() == null ? View.GONE : View.VISIBLE);
        if (nativeAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        adView.getStarRatingView().setVisibility(nativeAd.getStarRating() == null ? View.GONE : View.VISIBLE);
        if (nativeAd.getStarRating() != null) {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
        }
        adView.setNativeAd(nativeAd);
    }
}
