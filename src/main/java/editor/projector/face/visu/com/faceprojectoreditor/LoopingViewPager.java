/*
 * Translates ViewPager's page callbacks from adapter pages into picture indexes with
 * PreviewPagerAdapter.toRealPosition before passing them to the indicator listener. When a scroll
 * comes to rest on a looping copy, the pager jumps without animation to the real page that shows
 * the same picture, so swiping seems endless. The adapter must be a PreviewPagerAdapter, because
 * each callback casts getAdapter to it.
 */
package editor.projector.face.visu.com.faceprojectoreditor;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager over a looping PreviewPagerAdapter: settling on a copy at either end jumps to the
 * picture it copies, and the indicator listener hears picture positions.
 */
public class LoopingViewPager extends ViewPager {

    public interface IndicatorPageChangeListener {
        void onIndicatorProgress(int position, float offset);

        void onIndicatorPageChange(int position);
    }

    private IndicatorPageChangeListener indicatorListener;

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                PreviewPagerAdapter adapter = (PreviewPagerAdapter) getAdapter();
                // Nothing is reported unless there is a listener, an adapter and at least one
                // picture.
                if (indicatorListener != null && adapter != null && adapter.getRealCount() > 0) {
                    indicatorListener.onIndicatorProgress(adapter.toRealPosition(position), offset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                PreviewPagerAdapter adapter = (PreviewPagerAdapter) getAdapter();
                if (indicatorListener != null && adapter != null && adapter.getRealCount() > 0) {
                    indicatorListener.onIndicatorPageChange(adapter.toRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                PreviewPagerAdapter adapter = (PreviewPagerAdapter) getAdapter();
                // The jump waits until the pager is idle so it does not cut into a drag or a
                // settle animation; adapters that do not loop have no copies to leave.
                if (state != SCROLL_STATE_IDLE || adapter == null || !adapter.isLooping()) {
                    return;
                }
                // With 3 pictures there are 5 pages: page 0 copies picture 2, so it jumps to page
                // 3, and page 4 copies picture 0, so it jumps to page 1.
                if (getCurrentItem() == 0) {
                    setCurrentItem(adapter.getRealCount(), false);
                } else if (getCurrentItem() == adapter.getCount() - 1) {
                    setCurrentItem(1, false);
                }
            }
        });
    }

    public void setIndicatorPageChangeListener(IndicatorPageChangeListener listener) {
        indicatorListener = listener;
    }

    /** The number of pictures, for the page indicator. */
    public int getIndicatorCount() {
        PreviewPagerAdapter adapter = (PreviewPagerAdapter) getAdapter();
        return adapter == null ? 0 : adapter.getRealCount();
    }
}
