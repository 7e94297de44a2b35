/*
 * Shows the sticker categories as swipeable pages, each with a tab that has a title and an icon.
 * The pages need the container's measured size, so they are not built in onCreate. The first
 * global layout pass records the width and height, removes its own listener, builds the pages and
 * then sets the tab icons. Each page is a StickerFragment whose arguments carry its category index
 * and that size. The inner adapter serves pages and titles from two parallel lists.
 */
package editor.projector.face.visu.com.faceprojectoreditor.activities;

import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.data.ImageCatalog;
import editor.projector.face.visu.com.faceprojectoreditor.transformers.ViewPagerTransformer;
import editor.projector.face.visu.com.faceprojectoreditor.creations.StickerFragment;

import java.util.ArrayList;

public class StickersActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private RelativeLayout viewPagerLayout;
    private TabLayout tabLayout;
    /**
     * The container's size from the first layout pass. It is copied into every page's arguments.
     */
    private int layoutWidth;
    private int layoutHeight;


    /**
     * Category titles indexed 0–9. Index i matches the "sticker_array" argument i and icon i in
     * loadStickerIcons.
     */
    private String[] stickerCategories = {"Animals", "Birthday", "Characters", "Couples", "Feathers", "Flowers", "Lines", "Love"
            , "Monsters", "Smiley"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stickers);

        try {
            viewPager = findViewById(R.id.sticker_view_pager);
            viewPagerLayout = findViewById(R.id.sticker_view_pager_rel_layout);
            tabLayout = findViewById(R.id.sticker_tab_layout);

            viewPager.setPageTransformer(true, new ViewPagerTransformer());
            // Tabs come from the adapter's page titles. The adapter is attached later, after
            // layout, and the tabs fill in at that point.
            tabLayout.setupWithViewPager(viewPager);

            // Pages need the measured size of the layout, so they are built after the first layout pass
            viewPagerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    layoutWidth = viewPagerLayout.getWidth();
                    layoutHeight = viewPagerLayout.getHeight();
                    // Removing the listener first means the pages are built exactly once, even
                    // though global layout fires again on later layout passes.
                    viewPagerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    setupStickerPages(viewPager);
                    // Icons are set after the adapter is attached so that tabs already exist for
                    // getTabAt to return.
                    loadStickerIcons();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadStickerIcons() {
        try {
            // Listed in the same category order as stickerCategories, so tab i gets the icon for
            // category i.
            int stickerIconArray[] = {R.drawable.elaphant_sticker_icon, R.drawable.birthday_cake_sticker_icon, R.drawable.baby_with_red_frock_sticker_icon,
                    R.drawable.couple_with_holding_love_symbol_sticker_icon, R.drawable.yellow_color_feather_sticker_icon,
                    R.drawable.yellow_color_rose_flower_sticker_icon, R.drawable.arrow_line_sticker_icon, R.drawable.red_love_symol_sticker_icon,
                    R.drawable.yellow_flapjack_devil_fish_monster_sticker_icon, R.drawable.blowing_kiss_expression_smiley_sticker_icon};

            if (tabLayout != null) {
                for (int i = 0; i < stickerIconArray.length; i++) {
                    tabLayout.getTabAt(i).setIcon(stickerIconArray[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupStickerPages(ViewPager viewPager) {
        try {
            StickerPagerAdapter adapter = new StickerPagerAdapter(getSupportFragmentManager());
            // Categories whose group is null are skipped. A page's position can then differ from
            // its category index, so the index is passed in the bundle.
            for (int i = 0; i < 10; i++) {
                if (ImageCatalog.getStickerGroup(i) != null) {
                    StickerFragment stickerFragment = new StickerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("sticker_array", i);
                    bundle.putInt("width", layoutWidth);
                    bundle.putInt("height", layoutHeight);
                    stickerFragment.setArguments(bundle);
                    adapter.addFragment(stickerFragment, stickerCategories[i]);
                }
            }
            getSupportFragmentManager().findFragmentById(R.id.sticker_grid_view);
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds pages and titles in two lists kept index-aligned. getItem, getCount and getPageTitle
     * all read those lists by position.
     */
    private class StickerPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<>();
        private ArrayList<String> titles = new ArrayList<>();

        StickerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        /**
         * The fragment and its title are appended together. This keeps position i in both lists
         * referring to the same page.
         */
        void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }
    }
}
