/*
 * Dims and shrinks each page of a view pager in proportion to how far it sits from the centre.
 */
package editor.projector.face.visu.com.faceprojectoreditor.transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fades and shrinks the pages as they slide out.
 */
public class ViewPagerTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Clamped at 1, so pages a full width or more away stay at half alpha and 0.85 scale; at
        // position -0.4 a page has alpha 0.8 and scale 0.94.
        float distance = Math.min(1f, Math.abs(position));
        page.setAlpha(1f - distance * 0.5f);
        page.setScaleX(1f - distance * 0.15f);
        page.setScaleY(1f - distance * 0.15f);
    }
}
