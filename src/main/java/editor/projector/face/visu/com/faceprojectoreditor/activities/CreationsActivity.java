/*
 * Shows three lists of saved creations as tabs in a ViewPager, in a fullscreen window with an
 * adaptive banner ad below. onCreate wires the toolbar, back button and tabs, builds the pager
 * through setupPager, then loads the ad. A tab listener stores the selected index in currentTab,
 * which onBackPressed reads to pick the fragment that decides whether the activity may close. Each
 * setup step runs inside a try/catch that prints the error and carries on, so a failure leaves the
 * screen partly built rather than crashing.
 */
package editor.projector.face.visu.com.faceprojectoreditor.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.creations.HoardingCreationsFragment;
import editor.projector.face.visu.com.faceprojectoreditor.creations.ProjectorCreationsFragment;
import editor.projector.face.visu.com.faceprojectoreditor.creations.TheaterCreationsFragment;

import java.util.ArrayList;
import java.util.List;

public class CreationsActivity extends AppCompatActivity {

    /**
     * Kept as a field so onBackPressed can fetch the page fragments by position.
     */
    private FragmentTabAdapter pagerAdapter;
    private AdView adView;

    /**
     * Index of the selected tab. It starts at 0, the first page, and only onTabSelected changes
     * it.
     */
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is inflated into the
        // fullscreen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_creations);

        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

        try {

            Toolbar toolbar = findViewById(R.id.creations_toolBar);
            ImageButton backButton = findViewById(R.id.creations_back_btn);
            toolbar.setTitle(getString(R.string.creation_string));

            TabLayout tabLayout = findViewById(R.id.tabs);
            ViewPager viewPager = findViewById(R.id.viewpager);

            // With only three pages, a limit of 3 keeps every page alive after its first display,
            // so switching tabs does not recreate a fragment and lose its state.
            viewPager.setOffscreenPageLimit(3);
            tabLayout.setupWithViewPager(viewPager);

            setupPager(viewPager);
            final Animation anim = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);

            // The click handler passes the button and the preloaded bounce animation to
            // animateBackAndFinish.
            backButton.setOnClickListener(v -> animateBackAndFinish(backButton, anim, v));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    try {
                        // This is the only place currentTab is updated. The value matches the page
                        // order set up in setupPager.
                        currentTab = tab.getPosition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            FrameLayout adContainerView = findViewById(R.id.ad_view_container);
            // The AdView is built in code, and its unit id is set before it is attached and before
            // loadAd runs.
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_id));
            adContainerView.addView(adView);
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Converts the screen width from pixels to dp by dividing by density, truncating the result.
     * For example, 1080 px at density 2.625 gives 411 dp, which is the width the anchored adaptive
     * banner uses.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadAd() {
        try {

            // Registers the device named in the test_device string resource as a test device for
            // this request.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();

            AdSize adSize = getAdSize();
            // The size has to be set on the AdView before loadAd is called.
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setupPager(ViewPager viewPager) {

        try {
            pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
            // The insertion order fixes each page's position and tab title. The titles are literal
            // strings, not resources.
            pagerAdapter.addFragment(new ProjectorCreationsFragment(), "Projectors");
            pagerAdapter.addFragment(new HoardingCreationsFragment(), "Hoardings");
            pagerAdapter.addFragment(new TheaterCreationsFragment(), "Theaters");

            viewPager.setAdapter(pagerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (currentTab == 0) {
                // These casts rely on the page order in setupPager: 0 is
                // ProjectorCreationsFragment, 1 HoardingCreationsFragment, 2
                // TheaterCreationsFragment. Reordering makes a cast throw, and the catch then
                // swallows the back press.
                if (((ProjectorCreationsFragment) pagerAdapter.getItem(0)).exitSelection())
                    super.onBackPressed();
            }
            if (currentTab == 1) {
                // This check is a separate if rather than else-if, so when currentTab is 0 only
                // the first block runs. In each branch, the activity closes only if the fragment's
                // method returns true; otherwise the back press is consumed.
                if(((HoardingCreationsFragment)pagerAdapter.getItem(1)).handleBackPress())
                    super.onBackPressed();
            }else if(currentTab == 2){ //Theatre creations
                if(((TheaterCreationsFragment)pagerAdapter.getItem(2)).exitSelectionMode())
                    super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds fragments and titles in two parallel lists. addFragment appends to both, which keeps
     * index i of each list referring to the same page.
     */
    private static class FragmentTabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        private FragmentTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Returns the stored instance rather than creating a new one. A position outside 0 to
            // size-1 throws IndexOutOfBoundsException.
            return fragments.get(pos);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    private void animateBackAndFinish(ImageButton backBtn, Animation anim, View view) {
       try{
           backBtn.startAnimation(anim);
           // finish() is called right after the animation starts, without waiting for it to end.
           finish();
       }catch (Exception e){
           e.printStackTrace();
       }
    }
}
