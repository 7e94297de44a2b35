/*
 * Mutable wrapper for one loaded native ad, which is null until setNativeAd is called.
 */
package editor.projector.face.visu.com.faceprojectoreditor.model;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdHolder {

    private UnifiedNativeAd unifiedNativeAd;

    public UnifiedNativeAd getNativeAd() {
        return unifiedNativeAd;
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        this.unifiedNativeAd = nativeAd;
    }
}
