/*
 * Runs the projector editing screen: one picked photo is shown in two image views, each inside its
 * own layout, over a chosen frame picture, and the result can be filtered, adjusted, decorated
 * with text and image stickers, captured and shared. onCreate starts LoadViewsTask, whose
 * onPreExecute finds every view before onCreate goes on, while its background part lists the
 * downloaded and the missing frame files. PreviewLoadTask decodes the photo, turns it upright and
 * puts it into both views. Once the canvas is measured, its 5:3 size feeds the margin tables in
 * showBuiltInFrame and showDownloadedFrame, which move the two layouts to fit the current frame.
 * Slider, filter and path callbacks act on whichever view selectedImageTag names, and
 * ShareCaptureTask draws the canvas into a JPEG and opens the share screen.
 */
package editor.projector.face.visu.com.faceprojectoreditor.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import editor.projector.face.visu.com.faceprojectoreditor.BitmapLoader;
import editor.projector.face.visu.com.faceprojectoreditor.CustomImageView;
import editor.projector.face.visu.com.faceprojectoreditor.MediaScanNotifier;
import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.TextStickerProperties;
import editor.projector.face.visu.com.faceprojectoreditor.TwoLineSeekBar;
import editor.projector.face.visu.com.faceprojectoreditor.adapter.FrameAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.ads.AdManager;
import editor.projector.face.visu.com.faceprojectoreditor.data.ImageCatalog;
import editor.projector.face.visu.com.faceprojectoreditor.customGalleryFiles.MyPhotoCustomGalleryActivity;
import editor.projector.face.visu.com.faceprojectoreditor.data.NetworkUtils;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterItem;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterListLayout;
import editor.projector.face.visu.com.faceprojectoreditor.filters.gpu.types.FilterKind;
import editor.projector.face.visu.com.faceprojectoreditor.image_down_loading.SpinView;
import editor.projector.face.visu.com.faceprojectoreditor.listeners.PathListener;
import editor.projector.face.visu.com.faceprojectoreditor.imagesticker.ImageSticker;
import editor.projector.face.visu.com.faceprojectoreditor.sticker.BaseSticker;
import editor.projector.face.visu.com.faceprojectoreditor.sticker.StickerView;
import editor.projector.face.visu.com.faceprojectoreditor.sticker.TextSticker;
import editor.projector.face.visu.com.faceprojectoreditor.util.FileNameComparator;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Screen for placing a picked image on a projector frame, adjusting it with filters and
 * brightness, contrast, saturation and hue bars, adding text and stickers, and sharing a capture
 * of the canvas.
 * <p>
 * Screen that previews one chosen frame image and moves two overlay layouts to fixed positions for
 * it. The positions are keyed only by the frame's file name, so a new frame file needs its own
 * case in showDownloadedFrame.
 * <p>
 * Editing screen with two filterable images, image and text stickers, and four adjustment sliders.
 * It receives frame, filter and path callbacks through the interfaces it implements.
 * <p>
 * Receives frame selection, filter change and path callbacks.
 */
public class ProjectorFramesActivity extends AppCompatActivity implements FrameAdapter.OnFrameSelectedListener, FilterAdapter.FilterChangeListener, PathListener {


    /**
     * Index of the frame to show first, read from the "frame_icon_position" extra in
     * LoadViewsTask. Values below the built-in icon count select a built-in frame. Larger values
     * become an index into downloadedFramePaths by subtracting that count, which the canvas layout
     * listener and LoadViewsTask.onPostExecute both do.
     */
    private int frameIconPosition;

    // Screen dimensions
    /**
     * Pixel size that every margin in showDownloadedFrame scales from. setMargins takes raw pixels,
     * so no density conversion is applied. While both are still 0, every computed margin is 0.
     */
    private int screenHeight;

    /**
     * Canvas width, set together with screenHeight by the canvas layout listener, so the pair
     * keeps the 5:3 ratio computed there, for example 1000 by 600. LoadViewsTask.onPostExecute
     * checks that it is above 0 to learn whether that listener has already run.
     */
    private int screenWidth;


    /**
     * Path of the image loaded into mobileImage. PreviewLoadTask sets it to the same path as
     * firstImagePath, and loadFilterForSelected passes it to loadImage when the second view is the
     * selected one.
     */
    private String frameFile;

    /**
     * Dialog shown while DownloadFrameTask fetches a frame. A new one is built for each download
     * and dismissed in onPostExecute if it is still showing. Because it is not cancelable, the
     * user waits out each download.
     */
    private Dialog progressDialog;


    // Main views of Activity screen
    private LinearLayout changeImageLayout;
    private LinearLayout backgroundFramesLayout;
    private LinearLayout optionsLayout;
    private LinearLayout stickerLayout;
    private LinearLayout filterButton;
    private LinearLayout applyButton;
    /**
     * First photo view, tagged "view1" by PreviewLoadTask. The sliders and the filter code compare
     * selectedImageTag with this tag to decide which view to change.
     */
    private CustomImageView firstImageView;
    /**
     * Second photo view, tagged "view2". It gets the same bitmap and path as the first view on
     * each load, but keeps its own filter type and adjustment values, because every setter is
     * called on one view at a time.
     */
    private CustomImageView mobileImage;
    /**
     * Shows the frame picture. Its touch listener clears sticker selection, and onReset and
     * onDismissed switch its alpha between 0.5 and 1.
     */
    private ImageView previewImage;
    /**
     * Area that the layout listener sizes to 5:3. Image stickers are added to it as child views,
     * and it is the view that ShareCaptureTask draws into the saved bitmap.
     */
    private ConstraintLayout canvasLayout;
    /**
     * Tag of the photo view the user last touched, stored by onPathSelected. While it is null the
     * sliders change only their labels, and the filter button shows a hint instead of opening the
     * panel.
     */
    private String selectedImageTag;
    // Filters tab View
    private RecyclerView filterList;
    /**
     * Built off the main thread by FilterLoadTask and null until that task has run. Its positions
     * follow the order in populateFilters: Normal at 0 and FilterN at N.
     */
    private FilterAdapter filterAdapter;
    // Framing tab views
    private RecyclerView frameList;
    /**
     * Frame file paths indexed by the selected position. showDownloadedFrame matches only the last
     * path segment to pick margins, but decodes the full path for the preview.
     */
    private ArrayList<String> downloadedFramePaths = new ArrayList<>();
    /**
     * Icon for each downloaded frame, appended in the same pass that matches each path's file name
     * against the catalogue URLs. Paths and icons line up by index only while every stored png
     * file matches one catalogue URL.
     */
    private ArrayList<Integer> downloadedFrameIcons = new ArrayList<>();
    /**
     * Icons of catalogue frames that have no matching file in the download folder yet;
     * LoadViewsTask puts them after the downloaded icons in the frame list.
     */
    private ArrayList<Integer> missingFrameIcons = new ArrayList<>();
    /**
     * URLs in the same order as missingFrameIcons, so the index pos - count from onFrameSelected
     * picks the URL that DownloadFrameTask fetches. Both lists are rebuilt by loadMissingFrames
     * after each download, so every later entry moves down by one.
     */
    private ArrayList<String> missingFrameUrls = new ArrayList<>();
    /**
     * Path of the photo in firstImageView; loadFilterForSelected passes it to loadImage when a
     * filter is chosen for that view.
     */
    private String firstImagePath;
    /**
     * Hidden folder under external storage where frames are saved and listed. loadDownloadedFrames
     * builds the same path inline. As a field initializer it is computed when the activity object
     * is created, before onCreate.
     */
    private String downloadedFramesDir = Environment.getExternalStorageDirectory() + "/"
            + NetworkUtils.appName + "/.downloaded_projector_frames/";
    /**
     * Progress view shown in PreviewLoadTask.onPreExecute and hidden when the photo has been set.
     */
    private SpinView frameSpinner;
    // Font files
    private String fontFileNames[] = {
            "AlexBrush-Regular.ttf",
            "actionj.ttf", "barbatrick.ttf", "BRICK.TTF",
            "BroadcastTitling.ttf", "Casper.ttf", "chant.ttf",
            "CHLORINR.TTF", "ChopinScript.ttf", "DancingScript-Bold.otf",
            "earwig factory rg.ttf", "Eutemia.ttf", "glazkrak.ttf",
            "giant tigers.ttf", "HOMOARAK.TTF", "GreatVibes-Regular.ttf",
            "If.ttf", "induction.ttf", "James Almacen.ttf",
            "LittleLordFontleroyNF.ttf"
    };
    /**
     * Image sticker currently in edit mode, or null. setActiveSticker and the sticker listeners
     * take the old one out of edit mode before switching, so the previous sticker stops being
     * edited.
     */
    private ImageSticker activeSticker;
    /**
     * Index into downloadedFramePaths of the frame last chosen through the canvas listener or
     * onFrameSelected. LoadViewsTask.onPostExecute reuses it to draw the starting frame once the
     * paths are loaded.
     */
    private int extraIndex;
    // Filters tab views
    private RelativeLayout filtersTabButton;
    private RelativeLayout framesTabButton;
    private ImageView filtersImageView;
    private TextView filtersTextView;
    private ImageView editImageView;
    private TextView editTextView;
    private LinearLayout editLinearLayout;
    /**
     * Set once a new photo comes back from the gallery. From then on every PreviewLoadTask result
     * also resets the filter to Normal and the sliders to their start values; nothing clears it
     * again.
     */
    private boolean imageChanged = false;
    /**
     * Sent to MyTextActivity as "isFromEdit". The text button sets it to false and editTextSticker
     * sets it to true.
     */
    private boolean editingText;
    /**
     * Loaded once in onCreate and shared by both panels; it is started whenever a panel is hidden,
     * and slideInAnim whenever one is shown.
     */
    private Animation hideAnimation;
    private Animation slideInAnim;
    // Brightness Menu Views
    private LinearLayout controlsPanel;
    /**
     * Each of the four bars runs from -1000 to 1000 and drives its image value at one tenth of its
     * position, so a bar at 350 shows "35" and sets 35.0 on the selected view.
     */
    private TwoLineSeekBar brightnessSeekBar;
    private TwoLineSeekBar contrastSeekBar;
    private TwoLineSeekBar saturationSeekBar;
    private TwoLineSeekBar hueSeekBar;
    private TextView brightnessValue;
    private TextView contrastValue;
    private TextView saturationValue;
    private TextView hueValue;
    // Filter panel
    private RelativeLayout bottomPanel;
    /**
     * Shown while a filter loads into firstImageView; mobileSpinView does the same for
     * mobileImage.
     */
    private SpinView firstSpinView;
    // Control views
    /**
     * showDownloadedFrame casts both layouts' params to ConstraintLayout.LayoutParams. Both views
     * must therefore sit directly inside a ConstraintLayout, or the cast throws and the outer catch
     * drops the whole update.
     */
    private ConstraintLayout bottomLayout,topLayout;
    /**
     * Created in LoadViewsTask.onPostExecute with the built-in plus downloaded count as the
     * boundary between available and missing rows. DownloadFrameTask calls insertFrame on it after
     * each download.
     */
    private FrameAdapter framesAdapter;
    // Constants
    private final int stickerRequestCode = 433;
    private final int textRequestCode = 533;
    private final int galleryRequestCode = 633;

    /**
     * Hides the action bar and the status bar, then wires the screen in a fixed order.
     * LoadViewsTask's onPreExecute runs inside executeOnExecutor on this thread, so every view
     * field is set before the code below touches it. All setup sits in one try, so a failure such
     * as missing intent extras stops every later step, including the slider setup, while the
     * activity stays open.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_projector_frames);
        try {
            /* Run the views load task */
            new LoadViewsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Display size in pixels, read once and captured by the menu sizing listener below.
            final int displayHeight = getResources().getDisplayMetrics().heightPixels;
            final int displayWidth = getResources().getDisplayMetrics().widthPixels;
            /* Sizes the side menu icons to fit the screen height */
            changeImageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Six menu items share the display height. If the measured item is at most
                        // a sixth of it, every item is forced to exactly a sixth; on a 1080 by
                        // 2160 display that is 180 pixels tall and (int)(2160 / 11.5) = 187 pixels
                        // wide, with a 10-pixel gap below. Otherwise each item keeps the measured
                        // height and wraps its width.
                        int height = changeImageLayout.getMeasuredHeight();
                        if (height * 6 <= displayHeight) {
                            int itemHeight = displayHeight / 6;
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (displayWidth / 11.5f), itemHeight);
                            params.bottomMargin = 10;

                            changeImageLayout.setLayoutParams(params);
                            backgroundFramesLayout.setLayoutParams(params);
                            optionsLayout.setLayoutParams(params);
                            stickerLayout.setLayoutParams(params);
                            filterButton.setLayoutParams(params);
                            applyButton.setLayoutParams(params);
                        } else {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, height);

                            changeImageLayout.setLayoutParams(params);
                            backgroundFramesLayout.setLayoutParams(params);
                            optionsLayout.setLayoutParams(params);
                            stickerLayout.setLayoutParams(params);
                            filterButton.setLayoutParams(params);
                            applyButton.setLayoutParams(params);
                        }
                        // Removed after the first pass that gets this far, so the sizes are set
                        // once. Because it sits inside the try, an exception keeps the listener
                        // and the sizing is tried again on the next layout.
                        changeImageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            /* Sizes the canvas to the largest 5:3 area that fits */
            canvasLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Takes the largest 5:3 box the measured area allows. With a measured
                        // width of 1000 the height is (1000 / 5) * 3 = 600. If the area is only
                        // 500 tall, the height becomes 500 and the width (500 / 3) * 5 = 830, the
                        // integer division dropping the remainder.
                        ConstraintLayout.LayoutParams paramsNew = (ConstraintLayout.LayoutParams) canvasLayout.getLayoutParams();
                        int width = canvasLayout.getMeasuredWidth();
                        int height = (width / 5) * 3;
                        if (height >= canvasLayout.getMeasuredHeight()) {
                            height = canvasLayout.getMeasuredHeight();
                            width = (height / 3) * 5;
                        }
                        /* Adjust the sizes of the canvasLayout */
                        screenHeight = height;
                        screenWidth = width;
                        paramsNew.width = width;
                        paramsNew.height = height;
                        /* Sets the backGround with new dimention */
                        canvasLayout.setLayoutParams(paramsNew);
                        /* Checking to show which frame as initial frame to show */
                        if (frameIconPosition < ImageCatalog.mobileProjectorIcons.length) {
                            showBuiltInFrame(frameIconPosition);
                        } else {
                            extraIndex = frameIconPosition - ImageCatalog.mobileProjectorIcons.length;
                            showDownloadedFrame(extraIndex);
                        }
                        // Removal sits after the frame is shown. A failure in sizing or
                        // showDownloadedFrame leaves the listener attached to retry on the next
                        // layout.
                        canvasLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            /* Path of the picked image */
            String filePath = getIntent().getExtras().getString("picked_image_path_for_projector_activity");

            // Decodes the picked photo off the main thread; both image views receive it when the
            // task finishes. A missing extras bundle makes the line above throw, which skips this
            // load and the rest of onCreate.
            new PreviewLoadTask(filePath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            /* Brightness Seek Bar */
            brightnessSeekBar.reset();
            // The bar is reset, given its range and listener, and then placed at 0.1. The same
            // start value is used again in applyFilterToImage and PreviewLoadTask.
            brightnessSeekBar.setRange(-1000, 1000, 0, 1.0f);
            brightnessSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onSeekChanged(float value, float step) {
                    try {
                        // The label shows the image value cut toward zero, so positions from -9 to
                        // 9 read "0" and 1000 reads "100".
                        brightnessValue.setText(Integer.toString((int) (value / 10f)));
                        // With no photo selected only the label moves. Any tag that is not the
                        // first view's goes to mobileImage, so a non-null tag always changes one
                        // of the two views.
                        if (selectedImageTag != null) {
                            if (selectedImageTag.equals(firstImageView.getTag())) {
                                firstImageView.setBright(value / 10f);
                            } else {
                                mobileImage.setBright(value / 10f);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekEnded(float value, float step) {

                }
            });
            // If the bar reports this through onSeekChanged, the view's brightness becomes 0.01
            // and the label reads "0".
            brightnessSeekBar.setValue(0.1f);
            /* Contrast Seek Bar */
            contrastSeekBar.reset();
            contrastSeekBar.setRange(-1000, 1000, 0, 1.0f);
            contrastSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onSeekChanged(float value, float step) {
                    try {
                        // Same one-tenth scale and same selection rule as the brightness bar; only
                        // the setter differs.
                        contrastValue.setText(Integer.toString((int) (value / 10f)));
                        if (selectedImageTag != null) {
                            if (selectedImageTag.equals(firstImageView.getTag())) {
                                firstImageView.setContrast(value / 10f);
                            } else {
                                mobileImage.setContrast(value / 10f);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekEnded(float value, float step) {

                }
            });
            contrastSeekBar.setValue(0.0f);
            /* Saturation Seek Bar */
            saturationSeekBar.reset();
            saturationSeekBar.setRange(-1000, 1000, 0, 1.0f);
            saturationSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onSeekChanged(float value, float step) {
                    try {
                        // Same one-tenth scale and same selection rule as the brightness bar,
                        // calling setSaturation.
                        saturationValue.setText(Integer.toString((int) (value / 10f)));
                        if (selectedImageTag != null) {
                            if (selectedImageTag.equals(firstImageView.getTag())) {
                                firstImageView.setSaturation(value / 10f);
                            } else {
                                mobileImage.setSaturation(value / 10f);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekEnded(float value, float step) {

                }
            });
            saturationSeekBar.setValue(0.0f);
            /* hue Seek Bar */
            hueSeekBar.reset();
            hueSeekBar.setRange(-1000, 1000, 0, 1.0f);
            hueSeekBar.setOnSeekChangeListener(new  TwoLineSeekBar.SeekChangeListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onSeekChanged(float value, float step) {
                    try {
                        // Same one-tenth scale and same selection rule as the brightness bar,
                        // calling setHue.
                        hueValue.setText(Integer.toString((int) (value / 10f)));
                        if (selectedImageTag != null) {
                            if (selectedImageTag.equals(firstImageView.getTag())) {
                                firstImageView.setHue(value / 10f);
                            } else {
                                mobileImage.setHue(value / 10f);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekEnded(float value, float step) {

                }
            });
            hueSeekBar.setValue(0.0f);

            /* load animations to hide or show the side panels */
            hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_out);
            slideInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in);
            /* Let the image views report back to this activity */
            firstImageView.setInterfaceContext(this);
            mobileImage.setInterfaceContext(this);
            previewImage.setOnTouchListener(this::onPreviewTouched);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Touching the preview deselects everything and lets the touch pass on */
    private boolean onPreviewTouched(View v, MotionEvent event) {
        try {
            // Runs for each event of a gesture, down, move and up alike, because the event's
            // action is not checked.
            deselectAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Attaches all eight button handlers. It runs from LoadViewsTask.onPostExecute, after the
     * frame list is built, so these handlers are not attached while the background load is still
     * going.
     */
    private void bindClickListeners() {
        applyButton.setOnClickListener(this::onApplyClicked);
        optionsLayout.setOnClickListener(this::onTextClicked);
        filterButton.setOnClickListener(this::onFilterClicked);
        backgroundFramesLayout.setOnClickListener(this::onToolClicked);
        changeImageLayout.setOnClickListener(this::onGalleryClicked);
        stickerLayout.setOnClickListener(this::onStickersClicked);
        filtersTabButton.setOnClickListener(this::onFiltersTabClicked);
        framesTabButton.setOnClickListener(this::onFramesTabClicked);
    }

    /**
     * Clears sticker selection and closes both panels, then starts ShareCaptureTask, whose
     * onPreExecute draws canvasLayout on this thread. Each panel is hidden only if visible, so
     * repeated taps do not replay the hide animation.
     */
    private void onApplyClicked(View v) {
        try {
            deselectAll();
            if (controlsPanel.getVisibility() == View.VISIBLE) {
                controlsPanel.startAnimation(hideAnimation);
                controlsPanel.setVisibility(View.INVISIBLE);
            }
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                bottomPanel.setVisibility(View.INVISIBLE);
                bottomPanel.startAnimation(hideAnimation);
            }
            new ShareCaptureTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTextClicked(View v) {
        // Marks the coming text result as a new sticker rather than an edit; openTextEditor sends
        // this flag.
        this.editingText = false;
        try {
            deselectAll();
            if (controlsPanel.getVisibility() == View.VISIBLE) {
                controlsPanel.startAnimation(hideAnimation);
                controlsPanel.setVisibility(View.INVISIBLE);
            }
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                bottomPanel.setVisibility(View.INVISIBLE);
                bottomPanel.startAnimation(hideAnimation);
            }
            try {
                openTextEditor();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a selected photo, because the filter list acts on selectedImageTag. Without one it
     * shows a hint and leaves both panels as they are; with one it closes the controls panel and
     * toggles the filter panel.
     */
    private void onFilterClicked(View v) {
        try {
            deselectAll();
            if (selectedImageTag == null) {
                Toast.makeText(this, "Touch an image to apply filter effects", Toast.LENGTH_SHORT).show();
                return;
            }
            if (controlsPanel.getVisibility() == View.VISIBLE) {
                controlsPanel.startAnimation(hideAnimation);
                controlsPanel.setVisibility(View.INVISIBLE);
            }
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                bottomPanel.setVisibility(View.INVISIBLE);
                bottomPanel.startAnimation(hideAnimation);
            } else {
                bottomPanel.startAnimation(slideInAnim);
                bottomPanel.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the controls panel and closes the filter panel, but unlike the other buttons leaves
     * sticker selection alone. Only INVISIBLE counts as hidden here, so a panel set to GONE takes
     * the hide branch.
     */
    private void onToolClicked(View v) {
        try {
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                bottomPanel.setVisibility(View.INVISIBLE);
                bottomPanel.startAnimation(hideAnimation);
            }
            if (controlsPanel.getVisibility() == View.INVISIBLE) {
                controlsPanel.setVisibility(View.VISIBLE);
                controlsPanel.startAnimation(slideInAnim);
            } else {
                controlsPanel.startAnimation(hideAnimation);
                controlsPanel.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the custom gallery with "main" set to false. The chosen path comes back under
     * galleryRequestCode and reloads both photos through PreviewLoadTask.
     */
    private void onGalleryClicked(View v) {
        try {
            deselectAll();
            if (controlsPanel.getVisibility() == View.VISIBLE) {
                controlsPanel.startAnimation(hideAnimation);
                controlsPanel.setVisibility(View.INVISIBLE);
            }
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                bottomPanel.setVisibility(View.INVISIBLE);
                bottomPanel.startAnimation(hideAnimation);
            }
            Intent intent = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
            intent.putExtra("main", false);
            startActivityForResult(intent, galleryRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the sticker picker after closing at most one panel. Because of the else-if, when the
     * controls panel is open the filter panel is left as it is.
     */
    private void onStickersClicked(View v) {
        try {
            deselectAll();
            if (controlsPanel.getVisibility() == View.VISIBLE) {
                controlsPanel.startAnimation(hideAnimation);
                controlsPanel.setVisibility(View.INVISIBLE);
            } else if (bottomPanel.getVisibility() == View.VISIBLE) {
                bottomPanel.setVisibility(View.INVISIBLE);
                bottomPanel.startAnimation(hideAnimation);
            }
            startActivityForResult(new Intent(getApplicationContext(), StickersActivity.class), stickerRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the bottom panel to the filter list: the filter tab's icon and text turn black, the
     * edit tab's turn to the unselected colour, and the edit layout is set to GONE.
     */
    private void onFiltersTabClicked(View v) {
        try {
            editImageView.setColorFilter(ContextCompat.getColor(this, R.color.filter_icon_unselected_color), PorterDuff.Mode.SRC_IN);
            editTextView.setTextColor(getResources().getColor(R.color.filter_icon_unselected_color));
            filtersImageView.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN);
            filtersTextView.setTextColor(getResources().getColor(R.color.black));
            editLinearLayout.setVisibility(View.GONE);
            filterList.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of onFiltersTabClicked: the edit tab is highlighted, the edit layout shown and the
     * filter list set to GONE.
     */
    private void onFramesTabClicked(View v) {
        try {
            filtersImageView.setColorFilter(ContextCompat.getColor(this, R.color.filter_icon_unselected_color), PorterDuff.Mode.SRC_IN);
            filtersTextView.setTextColor(getResources().getColor(R.color.filter_icon_unselected_color));
            editImageView.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN);
            editTextView.setTextColor(getResources().getColor(R.color.black));
            editLinearLayout.setVisibility(View.VISIBLE);
            filterList.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts MyTextActivity for new text. The result is handled under textRequestCode in
     * onActivityResult, which reads a TextStickerProperties extra from it.
     */
    public void openTextEditor()
    {
        try {
            Intent i = new Intent(ProjectorFramesActivity.this, MyTextActivity.class);
            i.putExtra("isFromEdit", editingText);
            startActivityForResult(i, textRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Places the two overlay layouts for the chosen frame image, then shows the frame in the preview.
    public void showDownloadedFrame(int position) {
        try {
            // Throws IndexOutOfBoundsException when position is outside the list, for example
            // before LoadViewsTask has filled it; the outer catch then leaves the layouts and the
            // preview unchanged.
            String framePath = downloadedFramePaths.get(position);

            // Only the part after the last slash picks the case, so the folder does not matter. A
            // file name with no case below falls through the switch, keeping the previous margins
            // while the new picture is still shown.
            String filename = framePath.substring(framePath.lastIndexOf("/") + 1);

            switch (filename) {
                // Margins are fractions of the canvas. On a 1000 by 600 canvas the top layout gets
                // left 500 and bottom 600 / 14 = 42, and the bottom layout left (int)(1000 / 3.9)
                // = 256, top (int)(600 / 2.6) = 230 and right (int)(1000 / 1.8) = 555. The "/ 1"
                // steps divide an int by one and change nothing; the division by a double that
                // follows keeps the fraction until the cast.
                case "21.png":
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int)(screenWidth / 2.0f), 0, 0, screenHeight / 14);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 3.9), (int) (screenHeight / 1 / 2.6), (int) (screenWidth / 1 / 1.8), 0);
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                // Same scheme with the top layout pushed in from the right. On a 1000 by 600
                // canvas its right margin is (int)(1000 / 2.5) = 400 and its bottom 600 / 15 = 40,
                // while the bottom layout gets all four sides, for instance right (int)(1000 /
                // 6.107) = 163.
                case "22.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, (int) (screenWidth / 1 / 2.5), screenHeight / 15);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int)(screenWidth /1 / 1.7), (int)(screenHeight / 1 / 4.0), (int)(screenWidth /1 / 6.107), (int)(screenHeight / 1 / 9.5));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                // Here the top layout is pushed in from the left, by 1000 / 2.5 = 400 on a
                // 1000-wide canvas, with a bottom margin of 600 / 20 = 30.
                case "23.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 2.5), 0, 0, screenHeight / 20);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 14.0f), (int) (screenHeight / 1 / 6.6), (int) (screenWidth / 1 / 1.45), (int) (screenHeight / 1 / 6.0));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "24.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, (int) (screenWidth / 1 / 2.5), screenHeight / 15);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int)(screenWidth /1 / 1.5), (int)(screenHeight / 1 / 3.0), (int) (screenWidth / 15.0f), 0);
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "25.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 2.5), 0, 0, screenHeight / 14);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 10.0), (int) (screenHeight / 6.6), (int) (screenWidth / 1.45), (int) (screenHeight / 6.0));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "26.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, (int) (screenWidth / 2.5), screenHeight / 15);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 1.5), (int) (screenHeight / 1 / 5.0), (int) (screenWidth / 1 / 10.107), (int) (screenHeight / 8.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "27.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 2.5), 0, 0, screenHeight / 14);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 10.0), (int) (screenHeight / 1 / 4.6), (int) (screenWidth / 1 / 1.6), (int) (screenHeight / 1 / 8.0));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "28.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 2.5), 0, 0, screenHeight / 14);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 15.0), (int) (screenHeight / 1 / 3.6), (int) (screenWidth / 1 / 1.47), 0);
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "29.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, (int) (screenWidth / 2.5), screenHeight / 50);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth /1 / 1.6), (int) (screenHeight / 1 / 3.5), (int) (screenWidth / 14.0f), 0);
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "30.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, (int) (screenWidth / 2.5), screenHeight / 15);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 1.65), (int) (screenHeight / 1 / 3.5), (int) (screenWidth / 1 / 6.0), (int) (screenHeight / 10.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "31.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 2.5), 0, 0, screenHeight / 14);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 27.0f), (int) (screenHeight / 1 / 4.6), (int) (screenWidth / 1 / 1.43), (int) (screenHeight / 1 / 8.0));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "32.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 2.0f), 0, 0, screenHeight / 14);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth /1 / 7.0), (int) (screenHeight / 1 / 4.6), (int) (screenWidth / 1 / 1.8), (int) (screenHeight / 1 / 8.0));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "33.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, (int) (screenWidth / 1 / 2.5), screenHeight / 15);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 1.65), (int) (screenHeight / 1 / 3.5), (int) (screenWidth / 1 / 7.0), (int) (screenHeight / 10.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "34.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 2.5), 0, 0, screenHeight / 14);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 20.0), (int) (screenHeight / 1 / 4.6), (int) (screenWidth / 1 / 1.43), 0);
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "35.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 2.5), 0, 0, screenHeight / 14);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 10.0), (int) (screenHeight / 1 / 3.0), (int) (screenWidth / 1 / 1.6), 0);
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "36.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, (int) (screenWidth / 1 / 2.5), screenHeight / 15);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 1.65), (int) (screenHeight / 1 / 10.5), (int) (screenWidth / 9.0f), (int) (screenHeight / 10.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "37.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 2.5), 0, 0, screenHeight / 25);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 10.0), (int) (screenHeight / 1 / 5.0), (int) (screenWidth / 1 / 1.6), (int) (screenHeight / 1 / 9.0));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "38.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, (int) (screenWidth / 1 / 2.5), screenHeight / 15);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 1.5), (int) (screenHeight / 3.5), (int) (screenWidth / 13.0f), (int) (screenHeight / 14.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "39.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 1 / 2.8), 0, 0, screenHeight / 14);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth / 25.0f), (int) (screenHeight / 1 / 9.0), (int) (screenWidth / 1 / 1.6), (int) (screenHeight / 1 / 5.0));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "40.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins(0, 0, (int) (screenWidth / 1 / 2.5), screenHeight / 15);
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int)(screenWidth /1 / 1.55), (int)(screenHeight / 1 / 25.5), (int) (screenWidth / 13.0f), (int) (screenHeight / 6.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                // From here each margin is written as a pixel count on an 800 by 480 grid, the
                // same 5:3 shape as the canvas, scaled to the real size. On a 1000 by 600 canvas
                // the top layout gets left 182 * 1000 / 800 = 227, top 150, right 468 and bottom
                // 56. Multiplying in float before dividing keeps the fraction, where 182 / 800 in
                // int maths would give 0.
                case "41.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 182.0f / 800.0f),
                            (int) (screenHeight * 120.0f / 480.0f),
                            (int) (screenWidth * 375.0f / 800.0f),
                            (int) (screenHeight * 45.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 532.0f / 800.0f),
                            (int) (screenHeight * 118.0f / 480.0f),
                            (int) (screenWidth * 32.0f / 800.0f),
                            (int) (screenHeight * 95.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "42.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 304.0f / 800.0f),
                            (int) (screenHeight * 30.0f / 480.0f),
                            (int) (screenWidth * 42.0f / 800.0f),
                            (int) (screenHeight * 126.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 70.0f / 800.0f),
                            (int) (screenHeight * 120.0f / 480.0f),
                            (int) (screenWidth * 535.0f / 800.0f),
                            (int) (screenHeight * 44.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "43.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 70.0f / 800.0f),
                            (int) (screenHeight * 120.0f / 480.0f),
                            (int) (screenWidth * 420.0f / 800.0f),
                            (int) (screenHeight * 77.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 548.0f / 800.0f),
                            (int) (screenHeight * 159.0f / 480.0f),
                            (int) (screenWidth * 63.0f / 800.0f),
                            (int) (screenHeight * 54.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "44.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 478.0f / 800.0f),
                            (int) (screenHeight * 170.0f / 480.0f),
                            (int) (screenWidth * 85.0f / 800.0f),
                            (int) (screenHeight * 52.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 102.0f / 800.0f),
                            (int) (screenHeight * 116.0f / 480.0f),
                            (int) (screenWidth * 507.0f / 800.0f),
                            (int) (screenHeight * 124.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "45.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 350.0f / 800.0f),
                            (int) (screenHeight * 40.0f / 480.0f),
                            (int) (screenWidth * 64.0f / 800.0f),
                            (int) (screenHeight * 70.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 34.0f / 800.0f),
                            (int) (screenHeight * 148.0f / 480.0f),
                            (int) (screenWidth * 552.0f / 800.0f),
                            (int) (screenHeight * 80.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "46.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 93.0f / 800.0f),
                            (int) (screenHeight * 64.0f / 480.0f),
                            (int) (screenWidth * 375.0f / 800.0f),
                            (int) (screenHeight * 80.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 564.0f / 800.0f),
                            (int) (screenHeight * 138.0f / 480.0f),
                            (int) (screenWidth * 77.0f / 800.0f),
                            (int) (screenHeight * 107.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
                case "47.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 408.0f / 800.0f),
                            (int) (screenHeight * 57.0f / 480.0f),
                            (int) (screenWidth * 62.0f / 800.0f),
                            (int) (screenHeight * 80.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 80.0f / 800.0f),
                            (int) (screenHeight * 150.0f / 480.0f),
                            (int) (screenWidth * 524.0f / 800.0f),
                            (int) (screenHeight * 76.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "48.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 72.0f / 800.0f),
                            (int) (screenHeight * 136.0f / 480.0f),
                            (int) (screenWidth * 343.0f / 800.0f),
                            (int) (screenHeight * 98.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 522.0f / 800.0f),
                            (int) (screenHeight * 56.0f / 480.0f),
                            (int) (screenWidth * 37.0f / 800.0f),
                            (int) (screenHeight * 152.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "49.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 35.0f / 800.0f),
                            (int) (screenHeight * 28.0f / 480.0f),
                            (int) (screenWidth * 390.0f / 800.0f),
                            (int) (screenHeight * 72.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 544.0f / 800.0f),
                            (int) (screenHeight * 141.0f / 480.0f),
                            (int) (screenWidth * 93.0f / 800.0f),
                            (int) (screenHeight * 91.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "50.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 190.0f / 800.0f),
                            (int) (screenHeight * 45.0f / 480.0f),
                            (int) (screenWidth * 318.0f / 800.0f),
                            (int) (screenHeight * 125.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 559.0f / 800.0f),
                            (int) (screenHeight * 120.0f / 480.0f),
                            (int) (screenWidth * 86.0f / 800.0f),
                            (int) (screenHeight * 45.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "51.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 415.0f / 800.0f),
                            (int) (screenHeight * 54.0f / 480.0f),
                            (int) (screenWidth * 52.0f / 800.0f),
                            (int) (screenHeight * 107.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 88.0f / 800.0f),
                            (int) (screenHeight * 130.0f / 480.0f),
                            (int) (screenWidth * 558.0f / 800.0f),
                            (int) (screenHeight * 84.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "52.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 72.0f / 800.0f),
                            (int) (screenHeight * 29.0f / 480.0f),
                            (int) (screenWidth * 290.0f / 800.0f),
                            (int) (screenHeight * 93.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 610.0f / 800.0f),
                            (int) (screenHeight * 130.0f / 480.0f),
                            (int) (screenWidth * 78.0f / 800.0f),
                            (int) (screenHeight * 46.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "53.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 73.0f / 800.0f),
                            (int) (screenHeight * 10.0f / 480.0f),
                            (int) (screenWidth * 442.0f / 800.0f),
                            (int) (screenHeight * 145.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 534.0f / 800.0f),
                            (int) (screenHeight * 152.0f / 480.0f),
                            (int) (screenWidth * 168.0f / 800.0f),
                            (int) (screenHeight * 115.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "54.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 390.0f / 800.0f),
                            (int) (screenHeight * 47.0f / 480.0f),
                            (int) (screenWidth * 35.0f / 800.0f),
                            (int) (screenHeight * 169.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 68.0f / 800.0f),
                            (int) (screenHeight * 122.0f / 480.0f),
                            (int) (screenWidth * 571.0f / 800.0f),
                            (int) (screenHeight * 122.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "55.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 117.0f / 800.0f),
                            (int) (screenHeight * 36.0f / 480.0f),
                            (int) (screenWidth * 424.0f / 800.0f),
                            (int) (screenHeight * 154.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 536.0f / 800.0f),
                            (int) (screenHeight * 120.0f / 480.0f),
                            (int) (screenWidth * 83.0f / 800.0f),
                            (int) (screenHeight * 73.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "56.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 395.0f / 800.0f),
                            (int) (screenHeight * 65.0f / 480.0f),
                            (int) (screenWidth * 153.0f / 800.0f),
                            (int) (screenHeight * 154.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 55.0f / 800.0f),
                            (int) (screenHeight * 56.0f / 480.0f),
                            (int) (screenWidth * 556.0f / 800.0f),
                            (int) (screenHeight * 174.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "57.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 88.0f / 800.0f),
                            (int) (screenHeight * 47.0f / 480.0f),
                            (int) (screenWidth * 414.0f / 800.0f),
                            (int) (screenHeight * 43.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 538.0f / 800.0f),
                            (int) (screenHeight * 130.0f / 480.0f),
                            (int) (screenWidth * 74.0f / 800.0f),
                            (int) (screenHeight * 82.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "58.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 352.0f / 800.0f),
                            (int) (screenHeight * 52.0f / 480.0f),
                            (int) (screenWidth * 73.0f / 800.0f),
                            (int) (screenHeight * 50.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 64.0f / 800.0f),
                            (int) (screenHeight * 140.0f / 480.0f),
                            (int) (screenWidth * 549.0f / 800.0f),
                            (int) (screenHeight * 81.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "59.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 82.0f / 800.0f),
                            (int) (screenHeight * 72.0f / 480.0f),
                            (int) (screenWidth * 349.0f / 800.0f),
                            (int) (screenHeight * 95.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 584.0f / 800.0f),
                            (int) (screenHeight * 165.0f / 480.0f),
                            (int) (screenWidth * 85.0f / 800.0f),
                            (int) (screenHeight * 76.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;

                case "60.png":
                    layoutParams = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 373.0f / 800.0f),
                            (int) (screenHeight * 20.0f / 480.0f),
                            (int) (screenWidth * 62.0f / 800.0f),
                            (int) (screenHeight * 106.0f / 480.0f));
                    topLayout.setLayoutParams(layoutParams);
                    layoutParams = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    layoutParams.setMargins((int) (screenWidth * 64.0f / 800.0f),
                            (int) (screenHeight * 86.0f / 480.0f),
                            (int) (screenWidth * 550.0f / 800.0f),
                            (int) (screenHeight * 142.0f / 480.0f));
                    bottomLayout.setLayoutParams(layoutParams);
                    break;
            }

            // Decodes the frame file at full size on this thread. A file that cannot be decoded
            // yields null, which clears the preview; the inner catch handles only array index
            // errors, and any other exception reaches the outer catch.
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(downloadedFramePaths.get(position));
                previewImage.setImageBitmap(bitmap);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a drawable at 1 / 2^size of its width and height, so size 1 gives a sample size of 2
     * and size 3 gives 8. An OutOfMemoryError retries with size + 1, recursing until a decode
     * succeeds or size passes 8, where null is returned without trying; the last attempt uses a
     * sample size of 256.
     */
    private Bitmap decodeScaledResource(int size, int resId) {
        Bitmap frame = null;
        try {
            if (size <= 8) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = (int) Math.pow(2, size);
                frame = BitmapFactory.decodeResource(getResources(),
                        resId,
                        options
                );
            }
        } catch (OutOfMemoryError e) {
            try {
                // retry with a larger sample size
                size++;
                frame = decodeScaledResource(size, resId);
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return frame;

    }

    /**
     * Text sticker layer built in LoadViewsTask.onPreExecute and added over the whole text layout.
     * It is null before that, which deselectAll checks.
     */
    private StickerView stickerView;

    /**
     * Found in LoadViewsTask; shown while a filter loads into mobileImage.
     */
    private SpinView mobileSpinView;

    /**
     * Acts only on RESULT_OK, so a cancelled picker changes nothing. Sticker results add an image
     * sticker, text results add or replace a text sticker, and a gallery result marks the photo as
     * changed and reloads it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // The sticker request carries a drawable id in "sticker_selected". -1, which is also
            // the default when the extra is absent, means nothing to add.
            if (requestCode == stickerRequestCode) {
                if (data == null) return;
                try {
                    int resId = data.getExtras().getInt("sticker_selected", -1);
                    if (resId != -1) {
                        addImageSticker(resId, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == textRequestCode) {
                try {
                    // A missing data intent or properties extra makes this or the next line throw;
                    // the catch prints it and no sticker is added.
                    TextStickerProperties stickerProperties = (TextStickerProperties) data.getSerializableExtra("TextStickerProperties");

                    // Text size is the chosen size plus one fifteenth of the display height in
                    // pixels, so on a 2400-pixel-tall display 160 is added. Width and height come
                    // straight from the properties.
                    TextSticker textSticker = new TextSticker(getApplicationContext(), stickerProperties.getTextSize() + getResources().getDisplayMetrics().heightPixels / 15, stickerProperties.getWidth(), stickerProperties.getHeight());
                    if (stickerProperties.isModified()) {
                        addTextSticker(textSticker, stickerProperties, true);
                    } else {
                        addTextSticker(textSticker, stickerProperties, false);
                    }
                    stickerView.setLocked(false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                switch (requestCode) {
                    case galleryRequestCode:
                        try {
                            imageChanged = true;
                            // The gallery returns the new path under "changed_picked_image_path".
                            // imageChanged is set first so that PreviewLoadTask resets the filter
                            // and sliders when it finishes. This load uses the default serial
                            // executor, unlike the first one.
                            String selectedImagePath = data.getStringExtra("changed_picked_image_path");
                            new PreviewLoadTask(selectedImagePath).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Copies every property onto the sticker, loads its font and adds it to stickerView. The font
     * index must be below 20, the length of fontFileNames; a larger index throws, the catch ends
     * the method and nothing is added. A background colour is applied only when the properties
     * report one.
     */
    private void addTextSticker(final TextSticker textSticker, TextStickerProperties stickerProperties, boolean replaceCurrent) {
        try {
            textSticker.setProperties(stickerProperties);
            textSticker.setText(stickerProperties.getText());
            textSticker.setShadowLayer(stickerProperties.getShadowRadius(), stickerProperties.getShadowDx(), stickerProperties.getShadowDy(), stickerProperties.getShadowColor());
            textSticker.setTextColor(stickerProperties.getTextColor());
            Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/" + fontFileNames[stickerProperties.getFontIndex()]);
            textSticker.setTypeface(typeface);
            if (stickerProperties.hasBackground()) {
                textSticker.setTextBackgroundColor(stickerProperties.getBackgroundColor());
            }

            stickerView.setConstrained(true);
            // View alpha applies to the whole sticker layer, so every text sticker on it takes the
            // alpha of the latest added text.
            stickerView.setAlpha(stickerProperties.getAlpha());
            textSticker.resizeText();
            // The listener is set again on each add. Its added and touched-down handlers take the
            // active image sticker out of edit mode, so touching text ends image editing; the
            // other callbacks do nothing.
            stickerView.setOnStickerOperationListener(new StickerView.StickerEventListener() {
                @Override
                public void onStickerCleared() {

                }

                @Override
                public void onStickerAdded(BaseSticker sticker) {
                    if (activeSticker != null) {
                        activeSticker.setInEdit(false);
                    }
                }

                @Override
                public void onStickerClicked(BaseSticker sticker) {

                }

                @Override
                public void onStickerDeleted(BaseSticker sticker) {

                }

                @Override
                public void onStickerDragFinished(BaseSticker sticker) {

                }

                @Override
                public void onStickerTouchedDown(BaseSticker sticker) {
                    if (activeSticker != null) {
                        activeSticker.setInEdit(false);
                    }
                }

                @Override
                public void onStickerZoomFinished(BaseSticker sticker) {

                }

                @Override
                public void onStickerFlipped(BaseSticker sticker) {

                }

                @Override
                public void onStickerDoubleTapped(BaseSticker sticker) {

                }
            });
            // When true, deleteCurrentSticker runs before the add, so the edited text takes the
            // old sticker's place.
            if (replaceCurrent) {
                stickerView.deleteCurrentSticker();
            }
            stickerView.addSticker(textSticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates one ImageSticker per call, sized from canvasLayout's current width and height, adds
     * it to the canvas and makes it active. A resId of 0 or a null bitmap is skipped, so the
     * sticker can start from a drawable, a bitmap or both, in which case setBitmap runs last.
     */
    public void addImageSticker(int resId, Bitmap bitmap) {
        try {
            final ImageSticker sticker = new ImageSticker(this, canvasLayout.getWidth(), canvasLayout.getHeight());
            if (resId != 0) {
                sticker.setImageResource(resId);
            }

            if (bitmap != null) {

                sticker.setBitmap(bitmap);
            }
            sticker.setOperationListener(new ImageSticker.ImageStickerListener() {
                @Override
                public void onStickerRemoved() {
                    // Removing the view takes the sticker off the canvas, so it is also left out
                    // of later captures.
                    canvasLayout.removeView(sticker);
                }

                // Hands edit mode to the touched sticker and unselects any text sticker, so image
                // and text stickers are not edited at the same moment.
                @Override
                public void onStickerSelected(ImageSticker src) {
                    activeSticker.setInEdit(false);
                    activeSticker = src;
                    activeSticker.setInEdit(true);
                    if (stickerView != null) {
                        stickerView.setLocked(false);
                        stickerView.unselectSticker();
                        stickerView.invalidate();
                    }
                }

                @Override
                public void onFlipRequested(Bitmap bitmap) {
                    // Mirrors the bitmap the sticker supplies and hands the mirrored copy back to
                    // the same sticker.
                    sticker.setFlipBitmap(flipBitmap(bitmap));
                }

                @Override
                public void onStickerDeselected(ImageSticker src) {

                    if (activeSticker != null) {
                        activeSticker.setInEdit(false);
                    }
                }
            });
            // Each sticker fills the canvas as its own child view; a sticker added later is drawn
            // above the earlier ones.
            sticker.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            canvasLayout.addView(sticker);
            canvasLayout.invalidate();
            sticker.invalidate();
            setActiveSticker(sticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the previous sticker out of edit mode, then puts the new one in edit mode. A null
     * argument throws on the second call and is caught after activeSticker has already become
     * null.
     */
    private void setActiveSticker(ImageSticker sticker) {
        try {
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
            activeSticker = sticker;
            activeSticker.setInEdit(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a mirrored copy: the -1 x scale reverses each row, and createBitmap with filtering on
     * returns a new bitmap of the same width and height, leaving the source as it was.
     */
    public Bitmap flipBitmap(Bitmap src) {
        Matrix matrix = null;
        try {
            matrix = new Matrix();
            matrix.preScale(-1.0f, 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap after clearing selection. At 4 bytes a pixel a
     * 1000 by 600 canvas needs 2.4 MB; on OutOfMemoryError the fallback tries RGB_565 at 2 bytes a
     * pixel, 1.2 MB. A null view, or one with zero width or height, yields null.
     */
    public Bitmap captureView(View view) {
        deselectAll();
        Bitmap bitmap = null;
        if (view != null) {
            try {
                int w = view.getWidth();
                int h = view.getHeight();
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                System.gc();
                bitmap = captureViewFallback(view);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (bitmap != null) {
            Canvas c = new Canvas(bitmap);
            view.draw(c);
        }
        return bitmap;
    }

    /**
     * Returns null, after a "Saving failed" toast, when even the smaller format cannot be
     * allocated. The toast comes from the calling thread, which through
     * ShareCaptureTask.onPreExecute is the main thread.
     */
    private Bitmap captureViewFallback(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            System.gc();
            Toast.makeText(getApplicationContext(), "Saving failed", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Takes the active image sticker out of edit mode and unselects any text sticker, then redraws
     * the sticker layer. Most buttons call this first, and captureView does too, so the capture is
     * drawn with nothing selected.
     */
    private void deselectAll() {
        try {
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
            if (stickerView != null) {
                stickerView.setLocked(false);
                stickerView.unselectSticker();
                stickerView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 90 into the app folder under external storage, named
     * with the current time in milliseconds, and returns its absolute path. Any failure, including
     * a folder that cannot be created, returns null, which stops ShareCaptureTask from sharing.
     */
    protected String saveBitmap(Bitmap bitmap) {
        String picturePath = null;
        try {
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/" + NetworkUtils.appName);
            dir.mkdirs();
            String fileName = "projector" + System.currentTimeMillis() + ".jpg";
            File outFile = new File(dir, fileName);
            if (outFile.exists()) {
                outFile.delete();
            }
            try (FileOutputStream os = new FileOutputStream(outFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                os.flush();
                os.close();
                picturePath = outFile.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return picturePath;
    }

    /**
     * Reads the EXIF orientation tag and returns the degrees to rotate: 90, 180 or 270. Mirrored
     * orientations, a missing tag and unreadable files all give 0, so loadRotatedBitmap leaves
     * those images as they are.
     */
    public int readExifRotation(final String filePath) {
        int rotateAngle = 0;
        try {
            File jpegFile = new File(filePath);
            ExifInterface exif = new ExifInterface(jpegFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateAngle = 270;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotateAngle;
    }

    /**
     * Back first closes an open panel, one per press, the controls panel before the filter panel.
     * Only when both are hidden does the activity finish through super.
     */
    @Override
    public void onBackPressed() {
        try {
            deselectAll();
            if (controlsPanel.getVisibility() == View.VISIBLE) {
                controlsPanel.setVisibility(View.INVISIBLE);
                controlsPanel.startAnimation(hideAnimation);
                return;
            }
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                bottomPanel.setVisibility(View.INVISIBLE);
                bottomPanel.startAnimation(hideAnimation);
                return;
            }
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens MyTextActivity with the sticker's properties; its result comes back as the text
     * request. A sticker that is not a TextSticker fails the cast, and nothing is launched.
     */
    public void editTextSticker(BaseSticker sticker) {
        try {

            // Set before the cast, so it stays true even when the cast fails and nothing is
            // launched.
            editingText = true;
            TextSticker textSticker = (TextSticker) sticker;
            Intent editIntent = new Intent(this, MyTextActivity.class);
            editIntent.putExtra("TextStickerProperties", textSticker.getProperties());
            editIntent.putExtra("isFromEdit", editingText);
            startActivityForResult(editIntent, textRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adapter callback when a filter is tapped; it routes the filter's type to whichever photo
     * view is selected.
     */
    @Override
    public void onFilterSelected(FilterItem item) {
        loadFilterForSelected(item.getFilterType());
    }

    /**
     * Compares selectedImageTag with each view's tag to choose the view, its source path and its
     * spinner. When neither matches, a toast asks the user to load the image again and no filter
     * is applied.
     */
    private void loadFilterForSelected(FilterKind.FilterType type) {
        if (selectedImageTag == firstImageView.getTag()) {
            applyFilterToImage(firstImagePath, type, firstImageView, firstSpinView);
        } else if (selectedImageTag == mobileImage.getTag()) {
            applyFilterToImage(frameFile, type, mobileImage, mobileSpinView);
        } else {
            Toast.makeText(ProjectorFramesActivity.this, "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads the view from its path with the new filter type, reporting through an RxJava
     * Observer. Subscribing shows the spinner and puts all four bars and the view's own values
     * back to their start; completion hides the spinner, and an error rolls the filter choice
     * back.
     */
    public void applyFilterToImage(String path, FilterKind.FilterType type, CustomImageView imageView, SpinView spinView) {

        imageView.loadImage(path, type, new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                try {
                    spinView.setVisibility(View.VISIBLE);
                    // The reset happens before the filtered image arrives, so a new filter starts
                    // from neutral adjustments.
                    brightnessSeekBar.setValue(0.1f);
                    imageView.setBright(0.1f);
                    contrastSeekBar.setValue(0.0f);
                    imageView.setContrast(0.0f);
                    saturationSeekBar.setValue(0.0f);
                    imageView.setSaturation(0.0f);
                    hueSeekBar.setValue(0.0f);
                    imageView.setHue(0.0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {
                try {
                    spinView.setVisibility(View.GONE);
                    // Puts the adapter back on the last applied position, redraws both the old and
                    // the new rows, and sets the view's type from that position, so the list and
                    // the image agree again. A NullPointerException or OutOfMemoryError is
                    // reported as low memory; anything else gets a generic message.
                    int lastApplied = filterAdapter.getLastAppliedPosition();
                    int selected = filterAdapter.getSelectedPosition();
                    filterAdapter.selectPosition(lastApplied);
                    filterAdapter.notifyItemChanged(lastApplied);
                    filterAdapter.notifyItemChanged(selected);

                    applyFilterType(imageView, lastApplied);
                    if (e instanceof NullPointerException || e instanceof OutOfMemoryError) {
                        Toast.makeText(ProjectorFramesActivity.this, "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProjectorFramesActivity.this, "Undetermined operation", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                spinView.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Maps an adapter position to a filter type in the order populateFilters adds them: 0 is
     * Normal and 1 to 20 are Filter1 to Filter20. Any other position leaves the type unchanged,
     * and each case has its own try so a failing setType is only printed.
     */
    private void applyFilterType(CustomImageView customImageView, int position) {
        switch (position) {
            case 0:
                try {
                    customImageView.setType(FilterKind.FilterType.Normal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    customImageView.setType(FilterKind.FilterType.Filter1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    customImageView.setType(FilterKind.FilterType.Filter2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    customImageView.setType(FilterKind.FilterType.Filter3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    customImageView.setType(FilterKind.FilterType.Filter4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    customImageView.setType(FilterKind.FilterType.Filter5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    customImageView.setType(FilterKind.FilterType.Filter6);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    customImageView.setType(FilterKind.FilterType.Filter7);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                try {
                    customImageView.setType(FilterKind.FilterType.Filter8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                try {
                    customImageView.setType(FilterKind.FilterType.Filter9);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                try {
                    customImageView.setType(FilterKind.FilterType.Filter10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11:
                try {
                    customImageView.setType(FilterKind.FilterType.Filter11);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                try {
                    customImageView.setType(FilterKind.FilterType.Filter12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 13:
                try {
                    customImageView.setType(FilterKind.FilterType.Filter13);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                try {
                    customImageView.setType(FilterKind.FilterType.Filter14);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 15:
                try {
                    customImageView.setType(FilterKind.FilterType.Filter15);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 16:
                try {
                    customImageView.setType(FilterKind.FilterType.Filter16);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17:
                try {
                    customImageView.setType(FilterKind.FilterType.Filter17);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 18:
                try {
                    customImageView.setType(FilterKind.FilterType.Filter18);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 19:
                try {
                    customImageView.setType(FilterKind.FilterType.Filter19);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20:
                try {
                    customImageView.setType(FilterKind.FilterType.Filter20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Called with the tag of the touched view. It stores the tag, makes the filter list show that
     * view's current filter, and moves the four bars to the view's values times ten, the inverse
     * of the listeners' one-tenth scale; a brightness of 35 puts the bar at 350. A null path
     * throws on equals and is caught after selectedImageTag is already null.
     */
    @Override
    public void onPathSelected(String path) {
        selectedImageTag = path;
        try {
            if (selectedImageTag.equals(firstImageView.getTag())) {
                try {
                    applyFilterType(firstImageView);
                    brightnessSeekBar.setValue(firstImageView.getBright() * 10.0f);
                    contrastSeekBar.setValue(firstImageView.getContrast() * 10.0f);
                    saturationSeekBar.setValue(firstImageView.getSaturation() * 10.0f);
                    hueSeekBar.setValue(firstImageView.getHue() * 10.0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    applyFilterType(mobileImage);
                    brightnessSeekBar.setValue(mobileImage.getBright() * 10.0f);
                    contrastSeekBar.setValue(mobileImage.getContrast() * 10.0f);
                    saturationSeekBar.setValue(mobileImage.getSaturation() * 10.0f);
                    hueSeekBar.setValue(mobileImage.getHue() * 10.0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the frame preview back to full opacity.
     */
    @Override
    public void onDismissed() {
        try {
            if (previewImage != null) {
                previewImage.setAlpha(1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dims the frame preview to half opacity, but only while a view is selected; with no selection
     * it does nothing.
     */
    @Override
    public void onReset() {
        try {
            if (selectedImageTag != null) {
                if (previewImage != null) {
                    previewImage.setAlpha(0.5f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Re-applies the view's current filter type when the adapter reports that filter index as checked
    private void applyFilterType(CustomImageView target){
        try{
            // The view's type picks the adapter position by the same numbering as populateFilters.
            // setType runs only when selectPosition returns true, so a position the adapter
            // refuses leaves the view as it is; a type with no case is ignored.
            switch (target.getType()) {
                case Normal:
                    if (filterAdapter.selectPosition(0)) {
                        target.setType(FilterKind.FilterType.Normal);
                    }
                    break;
                case Filter1:
                    if (filterAdapter.selectPosition(1)) {
                        target.setType(FilterKind.FilterType.Filter1);
                    }
                    break;
                case Filter2:
                    if (filterAdapter.selectPosition(2)) {
                        target.setType(FilterKind.FilterType.Filter2);
                    }
                    break;
                case Filter3:
                    if (filterAdapter.selectPosition(3)) {
                        target.setType(FilterKind.FilterType.Filter3);
                    }
                    break;
                case Filter4:
                    if (filterAdapter.selectPosition(4)) {
                        target.setType(FilterKind.FilterType.Filter4);
                    }
                    break;

                case Filter5:
                    if (filterAdapter.selectPosition(5)) {
                        target.setType(FilterKind.FilterType.Filter5);
                    }
                    break;

                case Filter6:
                    if (filterAdapter.selectPosition(6)) {
                        target.setType(FilterKind.FilterType.Filter6);
                    }
                    break;

                case Filter7:
                    if (filterAdapter.selectPosition(7)) {
                        target.setType(FilterKind.FilterType.Filter7);
                    }
                    break;

                case Filter8:
                    if (filterAdapter.selectPosition(8)) {
                        target.setType(FilterKind.FilterType.Filter8);
                    }
                    break;

                case Filter9:
                    if (filterAdapter.selectPosition(9)) {
                        target.setType(FilterKind.FilterType.Filter9);
                    }
                    break;

                case Filter10:
                    if (filterAdapter.selectPosition(10)) {
                        target.setType(FilterKind.FilterType.Filter10);
                    }
                    break;

                case Filter11:
                    if (filterAdapter.selectPosition(11)) {
                        target.setType(FilterKind.FilterType.Filter11);
                    }
                    break;

                case Filter12:
                    if (filterAdapter.selectPosition(12)) {
                        target.setType(FilterKind.FilterType.Filter12);
                    }
                    break;

                case Filter13:
                    if (filterAdapter.selectPosition(13)) {
                        target.setType(FilterKind.FilterType.Filter13);
                    }
                    break;

                case Filter14:
                    if (filterAdapter.selectPosition(14)) {
                        target.setType(FilterKind.FilterType.Filter14);
                    }
                    break;

                case Filter15:
                    if (filterAdapter.selectPosition(15)) {
                        target.setType(FilterKind.FilterType.Filter15);
                    }
                    break;

                case Filter16:
                    if (filterAdapter.selectPosition(16)) {
                        target.setType(FilterKind.FilterType.Filter16);
                    }
                    break;

                case Filter17:
                    if (filterAdapter.selectPosition(17)) {
                        target.setType(FilterKind.FilterType.Filter17);
                    }
                    break;

                case Filter18:
                    if (filterAdapter.selectPosition(18)) {
                        target.setType(FilterKind.FilterType.Filter18);
                    }
                    break;

                case Filter19:
                    if (filterAdapter.selectPosition(19)) {
                        target.setType(FilterKind.FilterType.Filter19);
                    }
                    break;

                case Filter20:
                    if (filterAdapter.selectPosition(20)) {
                        target.setType(FilterKind.FilterType.Filter20);
                    }
                    break;

                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * pos is the tapped row and count the number of rows whose frame is already available. Rows
     * below count show a built-in or a downloaded frame; rows from count on are missing frames,
     * whose index in missingFrameUrls is pos - count. For example, with count 25 a tap on row 27
     * downloads missing entry 2 and passes 27 on for the adapter.
     */
    @Override
    public void onFrameSelected(int pos, int count) {

        try {
            if (pos < count)
                if (pos < ImageCatalog.mobileProjectorIcons.length) {
                    showBuiltInFrame(pos);
                } else {
                    extraIndex = pos - ImageCatalog.mobileProjectorIcons.length;
                    showDownloadedFrame(extraIndex);
                }
            else new DownloadFrameTask().execute(String.valueOf(pos - count), String.valueOf(pos));

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // Positions the two layouts for the given frame, then shows the frame's preview image
    private void showBuiltInFrame(int index) {
        try {
            // Cases 0 to 19 each set both layouts; an index above 19 matches no case and keeps the
            // previous margins. For case 0 on a 1000 by 600 canvas the top layout gets a right
            // margin of 500, and the bottom layout left (int)(1000 / 1.475) = 677, top 166, right
            // 111 and bottom 24.
            switch (index) {
                case 0:
                ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                params1.setMargins(
                        0,
                        0,
                        (int) (screenWidth / 2f),
                        0
                );
                topLayout.setLayoutParams(params1);

                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params.setMargins(
                        (int) (screenWidth / 1.475f),
                        (int) (screenHeight / 3.6),
                        (int) (screenWidth / 9f),
                        (int) (screenHeight / 25f)
                );
                bottomLayout.setLayoutParams(params);
                break;
                case 1:
                ConstraintLayout.LayoutParams params5 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                params5.setMargins(
                        (int) (screenWidth / 2f),
                        0,
                        0,
                        (int) (screenHeight / 25f)
                );
                topLayout.setLayoutParams(params5);

                ConstraintLayout.LayoutParams params6 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params6.setMargins(
                        (int) (screenWidth / 6f),
                        (int) (screenHeight / 4f),
                        (int) (screenWidth / 1.7f),
                        (int) (screenHeight / 8f)
                );
                bottomLayout.setLayoutParams(params6);
                break;
                case 2:
                ConstraintLayout.LayoutParams params7 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                params7.setMargins(
                        (int) (screenWidth / 2f),
                        0,
                        0,
                        (int) (screenHeight / 20f)
                );
                topLayout.setLayoutParams(params7);

                ConstraintLayout.LayoutParams params8 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params8.setMargins(
                        (int) (screenWidth / 8f),
                        (int) (screenHeight / 3.6f),
                        (int) (screenWidth / 1.675f),
                        (int) (screenHeight / 12f)
                );
                bottomLayout.setLayoutParams(params8);
                break;
                case 3:

                ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                params2.setMargins(
                        0,
                        0,
                        (int) (screenWidth / 2f),
                        0
                );
                topLayout.setLayoutParams(params2);

                ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params3.setMargins(
                        (int) (screenWidth / 1.7f),
                        (int) (screenHeight / 3.2),
                        (int) (screenWidth / 8f),
                        (int) (screenHeight / 25f)
                );
                bottomLayout.setLayoutParams(params3);
                break;
                case 4:
                ConstraintLayout.LayoutParams params11 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                params11.setMargins(
                        (int) (screenWidth / 2f),
                        0,
                        0,
                        screenHeight / 14
                );
                topLayout.setLayoutParams(params11);

                ConstraintLayout.LayoutParams params12 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params12.setMargins(
                        (int) (screenWidth / 14.9),
                        (int) (screenHeight / 3.6),
                        (int) (screenWidth / 1.5),
                        (int) (screenHeight / 12.0)
                );
                bottomLayout.setLayoutParams(params12);
                break;
                case 5:
                ConstraintLayout.LayoutParams params13 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();

                params13.setMargins(
                        0,
                        0,
                        (int) (screenWidth / 2.5),
                        screenHeight / 13
                );
                topLayout.setLayoutParams(params13);

                ConstraintLayout.LayoutParams params14 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params14.setMargins(
                        (int) (screenWidth / 1.517),
                        (int) (screenHeight / 4.0),
                        0,
                        (int) (screenHeight / 12.5)
                );
                bottomLayout.setLayoutParams(params14);
                break;
                case 6:
                ConstraintLayout.LayoutParams params15 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                params15.setMargins(
                        (int) (screenWidth / 2f),
                        0,
                        0,
                        screenHeight / 14
                );
                topLayout.setLayoutParams(params15);

                ConstraintLayout.LayoutParams params16 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params16.setMargins(
                        (int) (screenWidth / 19.0f),
                        (int) (screenHeight / 5.6),
                        (int) (screenWidth / 1.7),
                        (int) (screenHeight / 12.0)
                );
                bottomLayout.setLayoutParams(params16);
                break;

                case 7:
                ConstraintLayout.LayoutParams params17 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();

                params17.setMargins(
                        0,
                        0,
                        (int) (screenWidth / 2f),
                        screenHeight / 13
                );
                topLayout.setLayoutParams(params17);

                ConstraintLayout.LayoutParams params18 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                // The bottom margin is a fixed 3 pixels, the only non-zero side here that does not
                // scale with the canvas.
                params18.setMargins(
                        (int) (screenWidth / 1.7),
                        (int) (screenHeight / 4),
                        (int) (screenWidth / 8.107),
                        3
                );
                bottomLayout.setLayoutParams(params18);
                break;

                case 8:
                ConstraintLayout.LayoutParams params19 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();

                params19.setMargins(
                        (int) (screenWidth / 2f),
                        0,
                        0,
                        screenHeight / 14
                );
                topLayout.setLayoutParams(params19);

                ConstraintLayout.LayoutParams params20 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params20.setMargins(
                        (int) (screenWidth / 5.9f),
                        (int) (screenHeight / 3.6),
                        (int) (screenWidth / 1.65),
                        (int) (screenHeight / 8.0)
                );
                bottomLayout.setLayoutParams(params20);
                break;

                case 9:
                ConstraintLayout.LayoutParams params9 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                params9.setMargins(
                        0,
                        0,
                        (int) (screenWidth / 2.5),
                        screenHeight / 13
                );
                topLayout.setLayoutParams(params9);

                ConstraintLayout.LayoutParams params10 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                params10.setMargins(
                        (int) (screenWidth / 1.65),
                        (int) (screenHeight / 6.0),
                        (int) (screenWidth / 15f),
                        (int) (screenHeight / 11.5)
                );
                bottomLayout.setLayoutParams(params10);
                break;

                case 10:
                    ConstraintLayout.LayoutParams params21 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    params21.setMargins(
                            (int) (screenWidth / 2.5),
                            0,
                            0,
                            screenHeight / 14
                    );
                    topLayout.setLayoutParams(params21);
                    ConstraintLayout.LayoutParams params24 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    params24.setMargins(
                            (int) (screenWidth / 6.9),
                            (int) (screenHeight / 3.6),
                            (int) (screenWidth / 1.65),
                            (int) (screenHeight / 8.0)
                    );
                    bottomLayout.setLayoutParams(params24);
                    break;

                case 11:
                ConstraintLayout.LayoutParams params23 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                params23.setMargins(
                        0,
                        0,
                        (int) (screenWidth / 2.5),
                        0
                );
                topLayout.setLayoutParams(params23);
                ConstraintLayout.LayoutParams params22 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                // The bottom margin is a fixed 1 pixel and does not scale with the canvas.
                params22.setMargins(
                        (int) (screenWidth / 1.6),
                        (int) (screenHeight / 3.0),
                        (int) (screenWidth / 10.107),
                        1
                );
                bottomLayout.setLayoutParams(params22);
                break;

                case 12:
                    ConstraintLayout.LayoutParams params29 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    params29.setMargins(
                            (int) (screenWidth / 2.5),
                            0,
                            0,
                            screenHeight / 14
                    );
                    topLayout.setLayoutParams(params29);
                    ConstraintLayout.LayoutParams params30 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    params30.setMargins(
                            (int) (screenWidth / 15f),
                            (int) (screenHeight / 3.6),
                            (int) (screenWidth / 1.4),
                            (int) (screenHeight / 8.0)
                    );
                    bottomLayout.setLayoutParams(params30);
                    break;

                case 13:
                    ConstraintLayout.LayoutParams params25 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    params25.setMargins(
                            0,
                            0,
                            (int) (screenWidth / 2.5),
                            screenHeight / 20
                    );
                    topLayout.setLayoutParams(params25);
                    ConstraintLayout.LayoutParams params26 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    params26.setMargins(
                            (int) (screenWidth / 1.45),
                            (int) (screenHeight / 3.0),
                            (int) (screenWidth / 13f),
                            (int) (screenHeight / 22.5)
                    );
                    bottomLayout.setLayoutParams(params26);
                    break;

                case 14:
                    ConstraintLayout.LayoutParams params27 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    params27.setMargins(
                            (int) (screenWidth / 2.5),
                            0,
                            0,
                            screenHeight / 14
                    );
                    topLayout.setLayoutParams(params27);
                    ConstraintLayout.LayoutParams params28 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    params28.setMargins(
                            (int) (screenWidth / 8f),
                            (int) (screenHeight / 3.6),
                            (int) (screenWidth / 1.55),
                            (int) (screenHeight / 8.0)
                    );
                    bottomLayout.setLayoutParams(params28);
                    break;

                case 15:
                    ConstraintLayout.LayoutParams params31 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    params31.setMargins(
                            (int) (screenWidth / 2f),
                            0,
                            0,
                            screenHeight / 14
                    );
                    topLayout.setLayoutParams(params31);
                    ConstraintLayout.LayoutParams params32 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    params32.setMargins(
                            (int) (screenWidth / 6.9),
                            (int) (screenHeight / 10.6),
                            (int) (screenWidth / 1.6),
                            (int) (screenHeight / 8.0)
                    );
                    bottomLayout.setLayoutParams(params32);
                    break;

                case 16:
                    ConstraintLayout.LayoutParams params33 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    params33.setMargins(
                            (int) (screenWidth / 2.5),
                            0,
                            0,
                            screenHeight / 14
                    );
                    topLayout.setLayoutParams(params33);
                    ConstraintLayout.LayoutParams params34 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    params34.setMargins(
                            (int) (screenWidth / 6.9),
                            (int) (screenHeight / 3.6),
                            (int) (screenWidth / 1.5),
                            (int) (screenHeight / 8.0)
                    );
                    bottomLayout.setLayoutParams(params34);

                    break;

                case 17:

                    ConstraintLayout.LayoutParams params36 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    params36.setMargins(
                            0,
                            0,
                            (int) (screenWidth / 2f),
                            0
                    );
                    topLayout.setLayoutParams(params36);
                    ConstraintLayout.LayoutParams params37 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    params37.setMargins(
                            (int) (screenWidth / 1.6),
                            (int) (screenHeight / 7.0),
                            (int) (screenWidth / 13f),
                            (int) (screenHeight / 5.5)
                    );
                    bottomLayout.setLayoutParams(params37);

                    break;

                case 18:
                    ConstraintLayout.LayoutParams params38 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    params38.setMargins(
                            (int) (screenWidth / 2.5),
                            0,
                            0,
                            screenHeight / 14
                    );
                    topLayout.setLayoutParams(params38);
                    ConstraintLayout.LayoutParams params39 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    params39.setMargins(
                            (int) (screenWidth / 8.9),
                            (int) (screenHeight / 6.6),
                            (int) (screenWidth / 1.65),
                            (int) (screenHeight / 6.0)
                    );
                    bottomLayout.setLayoutParams(params39);

                    break;

                case 19:
                    ConstraintLayout.LayoutParams params40 = (ConstraintLayout.LayoutParams) topLayout.getLayoutParams();
                    params40.setMargins(
                            0,
                            0,
                            (int) (screenWidth / 3f),
                            0
                    );
                    topLayout.setLayoutParams(params40);
                    ConstraintLayout.LayoutParams params41 = (ConstraintLayout.LayoutParams) bottomLayout.getLayoutParams();
                    params41.setMargins(
                            (int) (screenWidth / 1.4),
                            (int) (screenHeight / 4.0),
                            (int) (screenWidth / 20f),
                            0
                    );
                    bottomLayout.setLayoutParams(params41);
                    break;

            }
            } catch (Exception e) {
            e.printStackTrace();
            // Returns before the preview image changes when margin setup fails, for example when a
            // layout's params are not ConstraintLayout params.
            return;
        }
        try {
            try{
                // setImageResource decodes on this thread. If that runs out of memory, the
                // resource is decoded again at half width and height through decodeScaledResource;
                // an index past the image array falls back to the first image.
                previewImage.setImageResource(ImageCatalog.mobileProjectorImages[index]);
            } catch (OutOfMemoryError e) {
                Bitmap bitmap = decodeScaledResource(1, ImageCatalog.mobileProjectorImages[index]);
                if (bitmap != null) previewImage.setImageBitmap(bitmap);
            } catch (ArrayIndexOutOfBoundsException e) {
                previewImage.setImageResource(ImageCatalog.mobileProjectorImages[0]);
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the editor views, then loads the frame lists in the background
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadViewsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the calling thread inside executeOnExecutor, before onCreate moves on, which is
         * why onCreate can use the fields set here straight away. It also builds the text sticker
         * layer, starts the tool menu's entry animation and launches FilterLoadTask.
         */
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();

                firstSpinView = findViewById(R.id.progress1);
                mobileSpinView = findViewById(R.id.progress2);
                frameSpinner = findViewById(R.id.spin_view_loading);
                frameList = findViewById(R.id.frames_icons_recyclerView);
                bottomLayout = findViewById(R.id.mobile_image_layout);
                mobileImage = findViewById(R.id.mobile_image);
                topLayout = findViewById(R.id.projector_image_layout);

                Bundle bundle = getIntent().getExtras();
                // A missing extras bundle throws here, so every field found after this line stays
                // null and the rest of onCreate fails inside its catch.
                frameIconPosition = bundle.getInt("frame_icon_position");

                firstImageView = findViewById(R.id.projector_image);
                previewImage = findViewById(R.id.frame_image);
                changeImageLayout = findViewById(R.id.change_image_layout);

                backgroundFramesLayout = findViewById(R.id.background_frames_layout);

                filterButton = findViewById(R.id.filter_effects_layout);
                optionsLayout = findViewById(R.id.text_sticker_layout);
                stickerLayout = findViewById(R.id.sticker_layout);
                applyButton = findViewById(R.id.save_layout);
                controlsPanel = findViewById(R.id.frames_icons_recyclerView_layout);
                LinearLayout toolsMenu = findViewById(R.id.options_layout);

                canvasLayout = findViewById(R.id.capture_layout);
                ConstraintLayout textLayout = findViewById(R.id.text_layout);

                // The sticker layer is built in code and added to the text layout, so it exists
                // only after this method runs.
                stickerView = new StickerView(ProjectorFramesActivity.this);
                stickerView.setLocked(false);
                stickerView.setContext(ProjectorFramesActivity.this);
                // The sticker view fills the text layout.
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
                stickerView.setLayoutParams(params);
                textLayout.addView(stickerView);
                toolsMenu.startAnimation(AnimationUtils.loadAnimation(ProjectorFramesActivity.this, R.anim.rightscale));
                bottomPanel = findViewById(R.id.filters_rel_layout);
                filtersTabButton = findViewById(R.id.show_filter_relative_layout);
                framesTabButton = findViewById(R.id.show_edit_relative_layout);
                editLinearLayout = findViewById(R.id.edit_linear_layout);
                filtersImageView = findViewById(R.id.filters_image_view);
                editImageView = findViewById(R.id.edit_image_view);
                filtersTextView = findViewById(R.id.filters_text_view);
                editTextView = findViewById(R.id.edit_text_view);
                brightnessSeekBar = findViewById(R.id.brightness_seekBar);
                contrastSeekBar = findViewById(R.id.contrast_seekBar);
                saturationSeekBar = findViewById(R.id.saturation_seekBar);
                hueSeekBar = findViewById(R.id.hue_seekBar);
                brightnessValue = findViewById(R.id.brightness_value);
                contrastValue = findViewById(R.id.contrast_value);
                saturationValue = findViewById(R.id.saturation_value);
                hueValue = findViewById(R.id.hue_value);
                filterList = findViewById(R.id.filters_recycle);
                LinearLayoutManager layoutManager = new LinearLayoutManager(ProjectorFramesActivity.this, LinearLayoutManager.HORIZONTAL, false);
                filterList.setLayoutManager(layoutManager);
                // The filter list gets its adapter when FilterLoadTask finishes, on the default
                // serial executor.
                new FilterLoadTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Fills the downloaded lists first and the missing lists second, off the main thread. Only
         * these lists are touched here; the views wait for onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... url) {
            try {
                loadDownloadedFrames();
                loadMissingFrames();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                // Frame rows are ordered as built-in icons, then downloaded, then missing. The
                // boundary given to the adapter is the first missing row, the built-in count plus
                // the downloaded count.
                ArrayList<Integer> frameIcons = new ArrayList<>(Arrays.asList(ImageCatalog.mobileProjectorIcons));
                frameIcons.addAll(downloadedFrameIcons);
                frameIcons.addAll(missingFrameIcons);
                // A span count of 1 gives a single-column vertical list.
                frameList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false));
                framesAdapter = new FrameAdapter(ProjectorFramesActivity.this, frameIcons, ImageCatalog.mobileProjectorIcons.length + downloadedFrameIcons.size(), frameIconPosition);
                frameList.setAdapter(framesAdapter);
                // The first layout pass may have come before downloadedFramePaths was filled.
                if (frameIconPosition >= ImageCatalog.mobileProjectorIcons.length && screenWidth > 0)
                    showDownloadedFrame(extraIndex);
                bindClickListeners();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Loads the file through BitmapLoader and turns it upright by its EXIF angle. An angle of 0 or
     * 360 and a null load return the bitmap as loaded. On OutOfMemoryError the rotation is retried
     * at half size, so a 4000 by 3000 photo turned 90 degrees comes back 1500 by 2000.
     */
    private Bitmap loadRotatedBitmap(String imagePath) {
        Bitmap bm = BitmapLoader.load(imagePath);
        try {
            int rotation = readExifRotation(imagePath);

            if (rotation != 0 && rotation != 360 && bm != null) {
                Matrix m = new Matrix();
                m.setRotate(rotation);
                try {
                    bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // On out of memory, retry with the whole image at half the width and height
                    m.postScale(0.5f, 0.5f);
                    bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }
    /**
     * Rebuilds the downloaded paths and icons from the folder. Files are sorted with
     * FileNameComparator and only names ending in "png" are kept; each path then gets the icon at
     * the catalogue index whose URL ends in the same file name. A folder that does not exist or
     * cannot be read gives empty lists.
     */
    private void loadDownloadedFrames() {
        try {
            File dir = new File(Environment.getExternalStorageDirectory() + "/" + NetworkUtils.appName + "/" + ".downloaded_projector_frames/");
            downloadedFramePaths.clear();
            downloadedFrameIcons.clear();
            File[] files = dir.listFiles();
            if (files != null) {
                Arrays.sort(files, FileNameComparator.INSTANCE);
                if (files.length > 0) {
                    for (File file : files) {
                        if (file.getName().endsWith("png")) {
                            downloadedFramePaths.add(file.getAbsolutePath());
                        }
                    }
                }

            }
            // For each path every catalogue URL is compared by its last segment, so a file
            // matching no URL gets no icon and one matching several URLs gets several.
            for (int i = 0; i < downloadedFramePaths.size(); i++) {
                for (int j = 0; j < ImageCatalog.mobileProjectorUrls.length; j++) {
                    if (downloadedFramePaths.
                            get(i).substring(downloadedFramePaths.get(i).
                            lastIndexOf("/") + 1).equals(ImageCatalog.mobileProjectorUrls[j].
                            substring(ImageCatalog.mobileProjectorUrls[j].
                                    lastIndexOf("/") + 1))) {
                        downloadedFrameIcons.add(ImageCatalog.projectorIcons[j]);
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Lists each catalogue frame that has no file of the same name in the download folder, keeping
     * icons and URLs in matching order. With no folder or an empty one, the whole catalogue counts
     * as missing. The flag is reset after each entry so one match does not carry over to the next.
     */
    private void loadMissingFrames() {
        try {
            missingFrameIcons.clear();
            missingFrameUrls.clear();
            File[] files = new File(downloadedFramesDir).listFiles();
            if (files != null && files.length > 0) {
                boolean contains = false;
                for (int i = 0; i < ImageCatalog.projectorIcons.length; i++) {
                    for (File file : files) {
                        if (ImageCatalog.mobileProjectorUrls[i].substring(ImageCatalog.mobileProjectorUrls[i].lastIndexOf("/") + 1).equals(file.getName())) {
                            contains = true;
                            break;
                        }
                    }

                    if (!contains) {
                        missingFrameIcons.add(ImageCatalog.projectorIcons[i]);
                        missingFrameUrls.add(ImageCatalog.mobileProjectorUrls[i]);
                    }
                    contains = false;
                }

            } else {
                missingFrameIcons.addAll(Arrays.asList(ImageCatalog.projectorIcons));
                missingFrameUrls.addAll(Arrays.asList(ImageCatalog.mobileProjectorUrls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download frame async task
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadFrameTask extends AsyncTask<String, Void, String> {
        /**
         * Row position given as the second argument; onPostExecute passes it to insertFrame.
         */
        private int frameIndex;

        /**
         * Shows an untitled, non-cancelable dialog on a transparent window before the download.
         * The wrap-content width and height are applied after show.
         */
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                progressDialog = new Dialog(ProjectorFramesActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.setCancelable(false);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(progressDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                progressDialog.show();
                progressDialog.getWindow().setAttributes(lp);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs off the main thread: fetches the URL, decodes it, and writes it as PNG, a lossless
         * format that ignores the quality value, named after the URL's last segment in the
         * download folder and replacing any file of that name. The saved file is then passed to
         * MediaScanNotifier.
         */
        protected String doInBackground(String... positions) {
            Bitmap bitmap = null;
            File file = null;
            try {
                // positions[0] is a position in missingFrameUrls and positions[1] is the position
                // passed back to the adapter; both arrive as decimal strings.
                String imageUrl = missingFrameUrls.get(Integer.parseInt(positions[0]));
                frameIndex = Integer.parseInt(positions[1]);
                try (InputStream in = new URL(imageUrl).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                File dir = new File(downloadedFramesDir);
                dir.mkdirs();
                file = new File(dir, imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream out = null;

                try {
                    out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                } catch (Exception e) {
                    e.printStackTrace();
                    // A picture that did not decode or write leaves no file and no path.
                    file.delete();
                    file = null;
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                        if (file != null)
                            new MediaScanNotifier(ProjectorFramesActivity.this, file.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when the download, decode or write failed.
            return file != null ? file.getAbsolutePath() : null;
        }
        /**
         * Dismisses the dialog, then records a successful download: the new path is appended, its
         * icon is looked up by file name, the adapter gets that icon, the new frame is shown and
         * the missing lists are rebuilt. A null path only closes the dialog.
         */
        protected void onPostExecute(String path) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (path != null) {

                    downloadedFramePaths.add(path);
                    String filename = downloadedFramePaths.get(downloadedFramePaths.size() - 1);
                    filename = filename.substring(filename.lastIndexOf("/") + 1);
                    for (int i = 0; i < ImageCatalog.mobileProjectorUrls.length; i++) {
                        if (filename.equals(ImageCatalog.mobileProjectorUrls[i].substring(ImageCatalog.mobileProjectorUrls[i].lastIndexOf("/") + 1))) {
                            downloadedFrameIcons.add(ImageCatalog.projectorIcons[i]);
                        }
                    }

                    // The second argument counts the rows that now have a file, built-in plus
                    // downloaded including this one; with 5 built-in and 3 earlier downloads it is
                    // 9.
                    framesAdapter.insertFrame(downloadedFrameIcons.get(downloadedFrameIcons.size() - 1), ImageCatalog.mobileProjectorIcons.length + downloadedFramePaths.size(), frameIndex);
                    int position = downloadedFrameIcons.size() - 1;

                    // position is the last icon's index, which equals the new path's index while
                    // paths and icons have the same length.
                    showDownloadedFrame(position);
                    loadMissingFrames();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

/**
 * Fills filterAdapter off the main thread and attaches it, with the FilterListLayout helper, on
 * the main thread. The String parameter and result carry nothing; populateFilters returns null.
 */
@SuppressLint("StaticFieldLeak")
private class FilterLoadTask extends AsyncTask<String, Void, String> {

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... aValue) {
        return populateFilters(aValue);
    }

    @Override
    protected void onPostExecute(String path) {
        attachFilterAdapter(path);
    }

    /**
     * Sets the adapter built in the background and attaches the FilterListLayout helper to the
     * list; an IllegalStateException from either call is printed and ignored.
     */
    protected void attachFilterAdapter(String path) {
        try {
            filterList.setAdapter(filterAdapter);
            new FilterListLayout().attach(filterList);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds 21 items in order, Normal then Filter1 to Filter20. Both applyFilterType methods depend
     * on this order to map a type to a position, and the adapter reports taps back through
     * onFilterSelected.
     */
    protected String populateFilters(String... aValue) {
        String path = null;
        try {
            filterAdapter = new FilterAdapter(ProjectorFramesActivity.this);
            filterAdapter.setFilterChangeListener(ProjectorFramesActivity.this);

            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Normal, R.drawable.normal_filter));
            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Filter1, R.drawable.filter1));
            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Filter2, R.drawable.filter2));
            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Filter3, R.drawable.filter3));
            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Filter4, R.drawable.filter4));
            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Filter5, R.drawable.filter5));
            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Filter6, R.drawable.filter6));
            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Filter7, R.drawable.filter7));
            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Filter8, R.drawable.filter8));
            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Filter9, R.drawable.filter9));
            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Filter10, R.drawable.filter10));
            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Filter11, R.drawable.filter11));
            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Filter12, R.drawable.filter12));
            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Filter13, R.drawable.filter13));
            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Filter14, R.drawable.filter14));
            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Filter15, R.drawable.filter15));
            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Filter16, R.drawable.filter16));
            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Filter17, R.drawable.filter17));
            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Filter18, R.drawable.filter18));
            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Filter19, R.drawable.filter19));
            filterAdapter.addFilter(new FilterItem(FilterKind.FilterType.Filter20, R.drawable.filter20));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}

/**
 * Decodes one photo path off the main thread and puts the result into both photo views. It runs
 * for the first photo from onCreate and again for each gallery result.
 */
@SuppressLint("StaticFieldLeak")
private class PreviewLoadTask extends AsyncTask<Void, Void, Void> {
    Bitmap bitmap;
    String path;

    private PreviewLoadTask(String path) {
        this.path = path;
    }

    @Override
    protected Void doInBackground(Void... values) {
        return loadPreviewBitmap(values);
    }

    @Override
    protected void onPostExecute(Void result) {
        showPreview(result);
    }

    @Override
    protected void onPreExecute() {
        try {
            super.onPreExecute();
            frameSpinner.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves bitmap null on failure; showPreview then sets null on both views, which clears them.
     */
    protected Void loadPreviewBitmap(Void... values) {
        try {
            bitmap = loadRotatedBitmap(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gives both views the same bitmap, the fixed tags "view1" and "view2" that the rest of the
     * activity compares with selectedImageTag, and the same path for later filtering. Both views'
     * initialized flags are cleared as the new image is set.
     */
    protected void showPreview(Void result) {
        try {
            super.onPostExecute(result);
            frameSpinner.setVisibility(View.GONE);
            firstImageView.setImageBitmap(bitmap);
            firstImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            firstImageView.setTag("view1");
            firstImageView.initialized = false;
            firstImagePath = path;
            mobileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mobileImage.setImageBitmap(bitmap);
            mobileImage.setTag("view2");
            mobileImage.initialized = false;
            frameFile = path;
            if (imageChanged) {
                // reset the filter and the adjustment bars for the new image
                if (filterAdapter.selectPosition(0)) {
                    firstImageView.setType(FilterKind.FilterType.Normal);
                    mobileImage.setType(FilterKind.FilterType.Normal);
                }
                brightnessSeekBar.setValue(0.10f);
                contrastSeekBar.setValue(0.0f);
                saturationSeekBar.setValue(0.0f);
                hueSeekBar.setValue(0.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/**
 * Captures the canvas on the main thread in onPreExecute, saves it as JPEG in the background, then
 * calls AdManager.showAd with a callback that opens the share screen for the saved path. The
 * bitmap is recycled in onPostExecute whether or not the save worked.
 */
@SuppressLint("StaticFieldLeak")
private class ShareCaptureTask extends AsyncTask<String, Void, String> {
    /**
     * Set on the main thread before the background save and recycled after it.
     */
    private Bitmap capturedBitmap;

    @Override
    protected String doInBackground(String... aValue) {
        return saveCapturedBitmap(aValue);
    }

    @Override
    protected void onPostExecute(String path) {
        shareImage(path);
    }

    @Override
    protected void onPreExecute() {
        try {
            // Views are drawn from the main thread, so the capture happens here rather than in
            // doInBackground; a null result makes the save step return null.
            capturedBitmap = captureView(canvasLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String saveCapturedBitmap(String... aValue) {
        String path = null;
        try {
            if (capturedBitmap != null) {
                path = saveBitmap(capturedBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    protected void shareImage(String path) {

        try {
            if (path != null) {
                // The share screen opens from the callback handed to AdManager.showAd, not
                // directly; a null path skips both the ad and the share.
                AdManager.showAd(ProjectorFramesActivity.this, () -> {
                    startShareActivity(path);
                }, 3);
            }
            if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
                capturedBitmap.recycle();
                capturedBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens ShareActivityLandScape with the saved file's path under "share_path".
     */
    private void startShareActivity(String path) {
        Intent shareIntent = new Intent(ProjectorFramesActivity.this, ShareActivityLandScape.class);
        shareIntent.putExtra("share_path", path);
        startActivity(shareIntent);
    }
}
}
