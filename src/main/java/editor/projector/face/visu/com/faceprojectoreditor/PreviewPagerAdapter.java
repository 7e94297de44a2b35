/*
 * Builds each page as a new ImageView that Glide fills from one file path, and removes it again
 * when the pager destroys the page. When looping is on and there are two or more pictures,
 * getCount adds two pages. toRealPosition then maps every page back to a list index, and
 * LoopingViewPager uses the same mapping.
 */
package editor.projector.face.visu.com.faceprojectoreditor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages of pictures. When looping, a copy of the last picture comes first and a copy of the first
 * comes last, so page i + 1 shows picture i.
 */
public class PreviewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final boolean looping;
    private List<String> paths;

    public PreviewPagerAdapter(Context context, List<String> paths, boolean looping) {
        this.context = context;
        // The caller's list is copied, so its later changes show only after updateList.
        this.paths = new ArrayList<>(paths);
        this.looping = looping;
    }

    public void updateList(List<String> paths) {
        this.paths = new ArrayList<>(paths);
        notifyDataSetChanged();
    }

    /** The number of pictures, without the looping copies. */
    public int getRealCount() {
        return paths.size();
    }

    boolean isLooping() {
        // A single picture gets no copies, so looping needs at least two.
        return looping && paths.size() > 1;
    }

    @Override
    public int getCount() {
        return isLooping() ? paths.size() + 2 : paths.size();
    }

    /** The picture that a page shows. */
    public int toRealPosition(int page) {
        if (!isLooping()) {
            return page;
        }
        // Adding size keeps the operand non-negative: with 3 pictures, page 0 gives (0 - 1 + 3) %
        // 3 = 2 and page 4 gives 6 % 3 = 0.
        return (page - 1 + paths.size()) % paths.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(new File(paths.get(toRealPosition(position)))).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so
        // updateList shows the new paths.
        return POSITION_NONE;
    }
}
