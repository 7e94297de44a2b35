/*
 * Shows a list of saved pictures in a looping pager above a preview of the current one, with a
 * native ad. The user can share that picture to chosen apps, open it full screen, delete it or go
 * home. onCreate reads the path list and start index from the launching Intent, then sets up the
 * pager, the indicator, the buttons and the ad. Each button click starts one shared scale
 * animation and stores a code in shareTarget; the animation's end listener reads that code and
 * runs the matching share intent, navigation or delete dialog. Pager item n stands for list index
 * n - 1 throughout, clamped at 0. Deleted paths are collected and handed back as the activity
 * result when the user leaves by back or when the list runs empty.
 */
package editor.projector.face.visu.com.faceprojectoreditor.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import editor.projector.face.visu.com.faceprojectoreditor.LoopingViewPager;
import editor.projector.face.visu.com.faceprojectoreditor.PageIndicatorView;
import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.PreviewPagerAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.MediaScanNotifier;
import editor.projector.face.visu.com.faceprojectoreditor.creations.ExpandImageDialog;
import editor.projector.face.visu.com.faceprojectoreditor.dialogs.ConfirmDialogBuilder;
import editor.projector.face.visu.com.faceprojectoreditor.dialogs.InfoDialog;
import editor.projector.face.visu.com.faceprojectoreditor.ads2.NativeAdLoader;
import editor.projector.face.visu.com.faceprojectoreditor.model.NativeAdHolder;
import editor.projector.face.visu.com.faceprojectoreditor.data.NetworkUtils;

import java.io.File;
import java.util.ArrayList;


public class CreationsShareActivity extends AppCompatActivity {

    private ImageButton facebookButton;
    private ImageButton whatsappButton;
    private ImageButton instagramButton;
    private ImageButton twitterButton;
    private ImageButton moreButton;
    private ImageButton deleteButton;
    private ImageButton homeButton;

    /**
     * Result of the latest isAppInstalled check. Only the animation end listener writes it, just
     * before reading it.
     */
    private boolean appInstalled;
    /**
     * Code of the last button pressed: 1 Facebook, 2 WhatsApp, 3 Twitter, 4 Instagram, 6 more
     * apps, 7 home, 8 delete. It is 0 until a button is pressed, and 0 matches no case, so an
     * animation ending then does nothing.
     */
    private int shareTarget;

    /**
     * A single animation object shared by all seven buttons. Its one listener, set in onCreate,
     * picks the action from shareTarget, not from which button played it.
     */
    private Animation scaleAnimation;

    private LoopingViewPager viewPager;
    private PageIndicatorView indicatorView;

    /**
     * Paths of the pictures shown, taken from the launching Intent. List index i is shown at pager
     * item i + 1, and entries are removed here as pictures are deleted.
     */
    private ArrayList<String> pathList;
    private PreviewPagerAdapter adapter;

    /**
     * Back stack name of the full-screen preview, set when the preview opens and used by
     * onBackPressed to pop it.
     */
    private String fragmentTag;
    /**
     * The picture the screen was opened with. The share buttons send the picture on screen.
     */
    private String sharePath;

    /**
     * Tappable area over the preview that opens the full-screen view. It is made visible only
     * after the preview image has loaded.
     */
    private FrameLayout expandLayout;
    /**
     * Container that receives the ad view, whether the ad came from the shared holder or from a
     * new load.
     */
    private FrameLayout popupAdPlaceHolder;

    /**
     * Its height is set from the current picture's aspect ratio once the preview has loaded.
     */
    private ConstraintLayout previewLayout;
    /**
     * Ad loaded by this screen itself, kept so it can be destroyed when replaced or when the
     * activity is destroyed. The ad taken from the shared holder in onCreate is not stored here.
     */
    private UnifiedNativeAd nativeAd;

    /**
     * Paths the user deleted on this screen, in order, returned to the caller under
     * "deleted_list". A path is added even when its file was already gone.
     */
    private ArrayList<String> deletedPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
        setContentView(R.layout.creations_share_activity_layout);

        setFinishOnTouchOutside(false);

        // All setup is inside one try. If any step throws, the stack trace is printed and the
        // screen keeps whatever had been set up so far.
        try {

            // A ready ad from the shared loader is used first. A new request is made only when
            // there is none and the device is online; otherwise the whole ad area is hidden.
            NativeAdHolder nativeAdHolder = NativeAdLoader.getInstance().getShareAdHolder();

            popupAdPlaceHolder = findViewById(R.id.popup_ad_place_holder);
            ConstraintLayout adsLayout = findViewById(R.id.ads_layout);

            expandLayout = findViewById(R.id.expand_layout);
            final ImageView previewImage = findViewById(R.id.preview_image);
            previewLayout = findViewById(R.id.preview_layout);

            viewPager = findViewById(R.id.viewpager);
            indicatorView = findViewById(R.id.indicator);

            if (nativeAdHolder != null) {

                View adContainer = getLayoutInflater().inflate(R.layout.ad_unified, null);
                final UnifiedNativeAdView nativeAdView = adContainer.findViewById(R.id.ad);
                UnifiedNativeAd ad = nativeAdHolder.getNativeAd();
                populateAdView(ad, nativeAdView);
                popupAdPlaceHolder.removeAllViews();
                popupAdPlaceHolder.addView(adContainer);
                popupAdPlaceHolder.invalidate();

            } else {

                if (NetworkUtils.isOnline(getApplicationContext())) {

                    loadNativeAd(popupAdPlaceHolder, getString(R.string.share_native_ad));

                } else {

                    adsLayout.setVisibility(View.GONE);
                }
            }

            // Start index into pathList, 1 when the extra is missing. The list is required:
            // without it the screen closes at once.
            int pos = getIntent().getIntExtra("pos", 1);
            pathList = (ArrayList<String>) getIntent().getSerializableExtra("list");

            if (pathList == null) {

                finish();
                return;
            }

            facebookButton = findViewById(R.id.facebook);
            whatsappButton = findViewById(R.id.whatsapp);
            instagramButton = findViewById(R.id.instagram);
            twitterButton = findViewById(R.id.twitter);
            moreButton = findViewById(R.id.more);

            deleteButton = findViewById(R.id.delete);
            homeButton = findViewById(R.id.home);

            Bundle extras = getIntent().getExtras();
            // isFromCreations defaults to true, so the media scan broadcast below only runs when
            // the caller passes false for it.
            boolean isFromCreations = extras.getBoolean("isFromCreations", true);
            sharePath = getIntent().getExtras().getString("share_path");

            if (!isFromCreations) {

                Uri uri;
                // Above API 22 a content URI from the app's FileProvider is used, otherwise a
                // plain file URI. getShareUri follows the same rule.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                    uri = FileProvider.getUriForFile(this, getString(R.string.provider), new File(sharePath));

                } else {

                    uri = Uri.fromFile(new File(sharePath));
                }

                sendBroadcast(new Intent(Intent
                        .ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }

            expandLayout.setOnClickListener(this::onExpandClicked);

            // The pager is set to the start index plus one, so start index 2 opens item 3. The
            // indicator takes the index itself.
            adapter = new PreviewPagerAdapter(this, pathList, true);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(pos + 1);
            indicatorView.setCount(viewPager.getIndicatorCount());
            indicatorView.setSelection(pos);

            // Keeps the dot indicator in step with swipes, using the pager's own indicator
            // positions.
            viewPager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {

                @Override
                public void onIndicatorProgress(int position, float offset) {

                    indicatorView.setProgress(position, offset);
                }

                @Override
                public void onIndicatorPageChange(int position) {

                    indicatorView.setSelection(position);
                }
            });

            // The preview is loaded later through a posted task, so previewLayout has a measured
            // width when its height is calculated.
            schedulePreviewLoad(previewImage);

            scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);

            facebookButton.setOnClickListener(this::onFacebookClicked);

            whatsappButton.setOnClickListener(this::onWhatsAppClicked);

            twitterButton.setOnClickListener(this::onTwitterClicked);

            instagramButton.setOnClickListener(this::onInstagramClicked);

            moreButton.setOnClickListener(this::onMoreClicked);

            homeButton.setOnClickListener(this::onHomeClicked);

            deleteButton.setOnClickListener(this::onDeleteClicked);

            // The chosen action runs once the button's scale animation has finished.
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    switch (shareTarget) {

                        case 1:

                            try {

                                // Each target app is checked by package name. When it is missing,
                                // a toast is shown and no intent is started.
                                appInstalled = isAppInstalled("com.facebook.katana");

                                if (appInstalled) {

                                    try {

                                        Uri uri = getShareUri();

                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        shareIntent.setType("image/*");
                                        shareIntent.setPackage("com.facebook.katana");
                                        // Facebook goes through a chooser limited to its package.
                                        // Twitter starts directly; WhatsApp and Instagram also
                                        // start directly and additionally grant read access to the
                                        // URI.
                                        startActivity(Intent.createChooser(shareIntent, "Share " +
                                                "Image"));
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }

                                } else {

                                    Toast.makeText(getApplicationContext(), "Facebook is not " +
                                            "currently installed on your phone", Toast.LENGTH_LONG)
                                            .show();
                                }

                                break;

                            } catch (Exception e) {

                                e.printStackTrace();

                                break;
                            }

                        case 2:

                            appInstalled = isAppInstalled("com.whatsapp");

                            if (appInstalled) {

                                try {

                                    Uri uri = getShareUri();

                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.setPackage("com.whatsapp");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    shareIntent.setType("image/*");
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(shareIntent);
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }

                            } else {

                                Toast.makeText(getApplicationContext(), "WhatsApp is not " +
                                        "currently installed on your phone", Toast.LENGTH_LONG)
                                        .show();
                            }

                            break;

                        case 3:

                            try {

                                appInstalled = isAppInstalled("com.twitter.android");

                                if (appInstalled) {

                                    try {

                                        Uri uri = getShareUri();

                                        Intent shareIntent = new Intent();
                                        shareIntent.setAction(Intent.ACTION_SEND);
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        shareIntent.setType("image/*");
                                        shareIntent.setPackage("com.twitter.android");
                                        startActivity(shareIntent);
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }

                                } else {

                                    Toast.makeText(getApplicationContext(), "Twitter is not " +
                                            "currently installed on your phone", Toast.LENGTH_LONG)
                                            .show();
                                }

                                break;

                            } catch (Exception e) {

                                e.printStackTrace();

                                break;
                            }

                        case 4:

                            appInstalled = isAppInstalled("com.instagram.android");

                            if (appInstalled) {

                                try {

                                    Uri uri = getShareUri();

                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.setPackage("com.instagram.android");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    shareIntent.setType("image/*");
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(shareIntent);
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }

                            } else {

                                Toast.makeText(getApplicationContext(), "Instagram is not " +
                                        "currently installed on your phone", Toast.LENGTH_LONG)
                                        .show();
                            }

                            break;

                        case 6:

                            try {

                                Uri uri = getShareUri();

                                Intent shareIntent = new Intent();
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                shareIntent.setType("image/*");
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // No package is set, so the chooser lists every app that accepts
                                // an image; the chooser title does not restrict it to email.
                                startActivity(Intent.createChooser(shareIntent, "Sending email..."));
                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                            break;

                        case 7:

                            try {

                                Intent homeActivity = new Intent(getApplicationContext(),
                                        LauncherActivity.class);
                                // CLEAR_TOP with SINGLE_TOP returns to an existing
                                // LauncherActivity on the back stack, finishing the activities
                                // above it, instead of stacking a new one. This screen then
                                // finishes as well.
                                homeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                                        .FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(homeActivity);
                                finish();
                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                            break;

                        case 8:

                            // A picture is only removed after the user confirms in this dialog.
                            showDeleteDialog();

                            break;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void onExpandClicked(View v) {

        // The full-screen preview opens 100 ms after the tap, on the main thread.
        new Handler().postDelayed(this::showPreviewFragment, 100);
    }

    private void onFacebookClicked(View v) {

        try {

            // The action itself runs in the animation end listener set in onCreate, which reads
            // the code stored next. The other button handlers follow the same pattern.
            facebookButton.startAnimation(scaleAnimation);

            shareTarget = 1;

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void onWhatsAppClicked(View v) {

        try {

            whatsappButton.startAnimation(scaleAnimation);

            shareTarget = 2;

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void onTwitterClicked(View v) {

        try {

            twitterButton.startAnimation(scaleAnimation);

            shareTarget = 3;

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void onInstagramClicked(View v) {

        try {

            instagramButton.startAnimation(scaleAnimation);

            shareTarget = 4;

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void onMoreClicked(View v) {

        try {

            moreButton.startAnimation(scaleAnimation);

            shareTarget = 6;

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void onHomeClicked(View v) {

        try {

            homeButton.startAnimation(scaleAnimation);

            shareTarget = 7;

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void onDeleteClicked(View v) {

        try {

            deleteButton.startAnimation(scaleAnimation);

            shareTarget = 8;

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void schedulePreviewLoad(ImageView imageView) {

        previewLayout.post(() -> loadPreviewImage(imageView));

    }

    private void loadPreviewImage(final ImageView imageView) {

        try {

            // Pager item n maps to list index n - 1, with item 0 clamped to index 0. For example,
            // item 3 loads pathList.get(2).
            int pos = viewPager.getCurrentItem() - 1;

            if (pos < 0) {

                pos = 0;
            }

            final int position = pos;

            // Picasso loads the file asynchronously. The layout is resized only on success; a
            // failed load leaves the layout and the expand area as they were.
            Picasso.with(this).load(new File(pathList.get(pos))).into(imageView, new Callback() {

                @Override
                public void onSuccess() {

                    try {

                        // The layout's height is set to match the picture's aspect ratio at the
                        // layout's current width. The expand area is then revealed, so it appears
                        // only once a preview is shown.
                        int height = calculatePreviewHeight(pathList.get(position),
                                previewLayout.getMeasuredWidth());

                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) previewLayout
                                .getLayoutParams();
                        layoutParams.height = height;
                        previewLayout.setLayoutParams(layoutParams);

                        expandLayout.setVisibility(View.VISIBLE);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                @Override
                public void onError() {

                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Adds the expanded picture on top of the whole content area (android.R.id.content) as a
     * fragment transaction. The back stack entry is named with the dialog's class name so
     * onBackPressed can pop it.
     */
    private void showPreviewFragment() {

        try {

            FragmentManager fm = getSupportFragmentManager();

            ExpandImageDialog imageDialog = new ExpandImageDialog();
            fragmentTag = imageDialog.getClass().getName();

            int pos = viewPager.getCurrentItem() - 1;

            if (pos < 0) {

                pos = 0;
            }

            // Uses the same item-to-index mapping and clamp as the preview load, so the picture
            // opened is the one on screen.
            imageDialog.setImagePath(pathList.get(pos));

            FragmentTransaction trans = fm.beginTransaction();

            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            trans.add(android.R.id.content, imageDialog).addToBackStack(fragmentTag).commit();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private boolean isAppInstalled(String packageName) {

        // getPackageInfo throws when the package is absent. Any exception counts as not installed.
        PackageManager pm = getPackageManager();
        boolean installed = false;

        try {

            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            installed = true;

        } catch (Exception e) {

        }

        return installed;
    }

    private Uri getShareUri() {

        Uri uri = null;

        try {

            // Shares the picture on screen, as delete and the preview take it (item 0 is clamped
            // to index 0), with the same URI rule as the scan broadcast in onCreate. Returns null
            // if the URI cannot be built, for example when the path lies outside FileProvider's
            // configured paths.
            int pos = viewPager.getCurrentItem() - 1;
            File file = new File(pathList.get(pos < 0 ? 0 : pos));
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

                uri = FileProvider.getUriForFile(this, getString(R.string.provider), file);

            } else {

                uri = Uri.fromFile(file);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return uri;
    }

    /**
     * setNativeAd at the end registers the view with the ad, so every asset view is assigned and
     * filled before it. Optional assets the ad lacks (body, call to action, icon, rating) are
     * hidden; present ones are set visible explicitly.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        try {

            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);

            // Set other ad assets.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            if (nativeAd.getBody() == null) {

                adView.getBodyView().setVisibility(View.GONE);

            } else {

                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {

                adView.getCallToActionView().setVisibility(View.GONE);

            } else {

                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) {

                adView.getIconView().setVisibility(View.GONE);

            } else {

                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getStarRating() == null) {

                adView.getStarRatingView().setVisibility(View.GONE);

            } else {

                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            // Images that the MediaView adds as children get adjustViewBounds, so they keep the
            // aspect ratio of their drawable.
            mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {

                @Override
                public void onChildViewAdded(View parent, View child) {

                    if (child instanceof ImageView) {

                        ImageView imageView = (ImageView) child;
                        imageView.setAdjustViewBounds(true);
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });

            adView.setNativeAd(nativeAd);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Requests one unified native ad with video starting muted. A loaded ad goes to showNativeAd;
     * on failure the same request is started again into popupAdPlaceHolder from inside the failure
     * callback.
     */
    private void loadNativeAd(FrameLayout adLayout, final String adId) {

        try {

            // Instantiate an AdLoader.Builder object
            final AdLoader.Builder builder = new AdLoader.Builder(this, adId);

            builder.forUnifiedNativeAd(ad -> showNativeAd(adLayout, ad));

            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    loadNativeAd(popupAdPlaceHolder, adId);
                }

            }).build();

            // The request marks the device named by the test_device string as a test device.
            adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * The previous ad is destroyed before the field is replaced, so this screen holds at most one
     * ad of its own.
     */
    private void showNativeAd(FrameLayout adLayout, UnifiedNativeAd nativeAd) {

        if (this.nativeAd != null) {

            this.nativeAd.destroy();
        }

        this.nativeAd = nativeAd;

        View adContainer = getLayoutInflater().inflate(R.layout.ad_unified, null);
        UnifiedNativeAdView adView = adContainer.findViewById(R.id.ad);

        // The new ad view replaces anything already in the container.
        populateAdView(this.nativeAd, adView);

        // Display the ad.
        adLayout.removeAllViews();
        adLayout.addView(adContainer);
        adLayout.invalidate();
    }

    @Override
    protected void onDestroy() {

        try {

            // super.onDestroy runs before the ad is released. A failure in either step is only
            // logged.
            super.onDestroy();

            if (nativeAd != null) {

                nativeAd.destroy();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * inJustDecodeBounds makes decodeFile read only the picture's size, without building a bitmap.
     * The height is the width scaled by the picture's height-to-width ratio and truncated by
     * integer division. For example, a 1500 x 2000 picture at width 1080 gives 1080 * 2000 / 1500
     * = 1440.
     */
    private int calculatePreviewHeight(String path, int width) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);

        int height = (width * opts.outHeight) / opts.outWidth;

        opts.inJustDecodeBounds = false;

        return height;
    }

    @Override
    public void onBackPressed() {

        // There are three cases. If the full-screen preview is on the back stack, back closes it.
        // Otherwise, if anything was deleted, the screen finishes with the deleted paths as its
        // result. Otherwise the default back runs with no result set.
        FragmentManager fm = getSupportFragmentManager();

        if (fm.getBackStackEntryCount() > 0) {

            // popBackStack with flag 0 pops entries above the one named fragmentTag and keeps that
            // entry; super.onBackPressed then pops the top entry. With only the preview on the
            // stack, back therefore closes the preview.
            fm.popBackStack(fragmentTag, 0);

            super.onBackPressed();

        } else if (deletedPaths.size() > 0) {

            finishWithDeletedPaths();

        } else {

            super.onBackPressed();
        }
    }

    private void showDeleteDialog() {

        // Confirming runs deleteCurrentPicture. Cancelling calls an empty handler, so nothing is
        // changed.
        new ConfirmDialogBuilder(this)
                .setTitleText(getString(R.string.my_info_text))
                .setContentText(getString(R.string.delete_text))
                .setConfirmText("Yes, Delete it !")
                .setCancelText("No, Cancel !")
                .setCancelClickListener(CreationsShareActivity::onDeleteCancelled)
                .setConfirmClickListener(this::deleteCurrentPicture)
                .show();
    }

    private static void onDeleteCancelled() {

    }

    /**
     * Deletes the picture on screen: it records the path, removes the file if it still exists and
     * drops the path from pathList. It then shows a confirmation for one second before refreshing
     * the pager.
     */
    private void deleteCurrentPicture() {

        try {

            int pos = viewPager.getCurrentItem() - 1;

            if (pos < 0) {

                pos = 0;
            }

            final int index = pos;

            final String path = pathList.get(index);

            deletedPaths.add(path);

            if (new File(path).exists()) {

                deleteFileAtPath(path);

                // Let the media scanner know that the file is gone.
                new MediaScanNotifier(this, path);
            }

            // pathList is shortened at once, but the adapter only receives the shorter list in
            // onFinish, one second later.
            pathList.remove(index);

            final InfoDialog infoDialog = new InfoDialog(this);

            infoDialog.setTitleText(getString(R.string.success_delete_text));
            infoDialog.setContentText(getString(R.string.success_delete_text_conform));
            infoDialog.show();

            // If the removed picture was the last in the list, the pager goes to item 0; otherwise
            // it stays on the same item, which now holds the next picture. With three pictures,
            // deleting index 2 leaves size 2, so atEnd is true. Deleting index 1 leaves atEnd
            // false, and item 2 then shows the former index 2.
            final boolean atEnd = index >= pathList.size();
            final int nextItem = atEnd ? 0 : index;

            // A one-second timer with a single interval. onFinish runs on the thread that started
            // the timer, here the main thread, so the views can be changed there.
            new CountDownTimer(1000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {

                    try {

                        infoDialog.dismiss();

                        adapter.updateList(pathList);

                        if (atEnd) {

                            viewPager.setCurrentItem(nextItem);
                        }

                        indicatorView.setCount(viewPager.getIndicatorCount());

                        // Once the last picture is gone, the screen closes and returns the deleted
                        // paths.
                        if (pathList.size() == 0) {

                            finishWithDeletedPaths();
                        }

                    } catch (Exception exc) {

                        exc.printStackTrace();
                    }
                }

            }.start();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Sets RESULT_OK with the deleted paths as a serializable ArrayList under "deleted_list", then
     * closes the screen.
     */
    private void finishWithDeletedPaths() {

        try {

            Intent intent = new Intent();
            intent.putExtra("deleted_list", deletedPaths);
            setResult(RESULT_OK, intent);
            finish();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Removes the file at path if it exists; any exception is only logged, and the caller updates
     * its lists either way.
     */
    private void deleteFileAtPath(String path) {

        try {

            File file = new File(path);

            if (file.exists()) {

                try {

                    file.delete();

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
