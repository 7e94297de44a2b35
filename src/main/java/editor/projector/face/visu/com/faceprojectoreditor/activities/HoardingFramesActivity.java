/*
 * Builds a landscape hoarding picture: the user's photo sits in a rectangle cut by margins inside
 * a frame image, with text and image stickers, filters and four adjustment bars on top, and the
 * composed area is saved as a JPEG and handed to a share screen. onCreate starts FrameSetupTask,
 * which binds views on the UI thread, reads the download folder in the background and then builds
 * the frame list and button handlers, and ImageLoadTask, which decodes the picked photo. A
 * one-shot layout listener fixes the 5:3 capture size that every margin formula reads. Frames are
 * bundled drawables, saved PNGs, or catalog URLs fetched by FrameDownloadTask.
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
import editor.projector.face.visu.com.faceprojectoreditor.data.NetworkUtils;
import editor.projector.face.visu.com.faceprojectoreditor.customGalleryFiles.MyPhotoCustomGalleryActivity;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterItem;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterListLayout;
import editor.projector.face.visu.com.faceprojectoreditor.filters.gpu.types.FilterKind.FilterType;
import editor.projector.face.visu.com.faceprojectoreditor.image_down_loading.SpinView;
import editor.projector.face.visu.com.faceprojectoreditor.imagesticker.ImageSticker;
import editor.projector.face.visu.com.faceprojectoreditor.listeners.PathListener;
import editor.projector.face.visu.com.faceprojectoreditor.util.FileNameComparator;
import editor.projector.face.visu.com.faceprojectoreditor.sticker.BaseSticker;
import editor.projector.face.visu.com.faceprojectoreditor.sticker.StickerView;
import editor.projector.face.visu.com.faceprojectoreditor.sticker.TextSticker;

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
 * Screen that receives frame taps from FrameAdapter, filter taps from FilterAdapter, and path,
 * dismiss and reset callbacks through PathListener; the three request codes below tell apart the
 * picker screens whose results come back to onActivityResult.
 */
public class HoardingFramesActivity extends AppCompatActivity
        implements FrameAdapter.OnFrameSelectedListener,
        FilterAdapter.FilterChangeListener,
        PathListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them, so each
     * of the three must stay distinct for a result to reach the right branch.
     */
    private final int galleryRequestCode = 901;
    private final int textRequestCode = 902;
    private final int stickerRequestCode = 903;
    private RecyclerView framesRecycler;
    /**
     * Folder holding frames fetched by FrameDownloadTask; loadSavedFrames and refreshFrameLists
     * both list it, and each file there is named after the last URL segment of its catalog entry.
     */
    private String hoardingFolderPath;
    /**
     * Absolute paths of downloaded PNG frames in FileNameComparator order; applyCustomFrame takes
     * an index into this list, and onFrameDownloaded appends to it.
     */
    private ArrayList<String> savedFramePaths;
    /**
     * Thumbnail icons for the saved frames; one is added for each catalog URL whose last segment
     * equals a saved file's name, and in the frame list these follow the bundled icons.
     */
    private ArrayList<Integer> savedFrameIcons;
    private ConstraintLayout captureLayout;
    private LinearLayout framesPanel;
    /**
     * Size of the capture area in pixels, set once by the capture layout listener in onCreate;
     * until then both are 0, and every margin computed from them would be 0.
     */
    private int captureWidth;
    private int captureHeight;
    /**
     * Path of the photo currently shown, set only when ImageLoadTask finishes; applyFilter reloads
     * from this path and shows a toast while it is still null.
     */
    private String imagePath;
    private ImageView frameImageView;
    private LinearLayout changeImageButton;
    private LinearLayout backgroundFramesButton;
    private LinearLayout textStickerButton;
    private LinearLayout stickerButton;
    private LinearLayout filterEffectsButton;
    private LinearLayout saveButton;
    private ConstraintLayout galleryImageLayout;
    private CustomImageView galleryImageView;
    private StickerView stickerView;
    private FrameAdapter frameAdapter;
    /**
     * Font asset names under the fonts folder; a text sticker's getFontIndex picks one, so valid
     * indices are 0 to 19 and any other value makes addTextSticker fail before the sticker is
     * added.
     */
    private String[] fontFileNames;
    private Animation slideOutAnimation;
    private Animation slideInAnimation;
    private FilterAdapter filterAdapter;
    private SpinView progressSpinner;
    private RelativeLayout filtersContainer;
    private RelativeLayout showEditButton;
    private RelativeLayout showFilterButton;
    private RecyclerView filtersRecycler;
    private ImageView filtersIcon;
    private ImageView editIcon;
    private LinearLayout editOptionsLayout;
    private TextView filtersLabel;
    private TextView editLabel;
    private TwoLineSeekBar brightnessSeekBar;
    private TwoLineSeekBar contrastSeekBar;
    private TwoLineSeekBar saturationSeekBar;
    private TwoLineSeekBar hueSeekBar;
    private TextView brightnessValue;
    private TextView contrastValue;
    private TextView saturationValue;
    private TextView hueValue;
    /**
     * Tells MyTextActivity whether it is editing an existing text sticker: editTextSticker sets it
     * true, and onTextStickerClicked sets it false before openTextEditor sends it.
     */
    private boolean isFromEdit;
    /**
     * Set when a new photo comes back from the gallery; onImageDecoded then resets the filter to
     * Normal and the four adjustment bars.
     */
    private boolean imageChanged;
    /**
     * Frame list position passed in the intent; below the bundled icon count it names a bundled
     * frame, at or above it a saved frame offset by that count.
     */
    private int initialFramePosition;
    /**
     * Index into savedFramePaths of the custom frame chosen at start or by a tap; kept so
     * onFramesBound can apply it again once the saved list has been read.
     */
    private int customFrameIndex;
    private Dialog progressDialog;
    /**
     * Catalog URLs and icons of frames not yet in the download folder, kept in the same order by
     * refreshFrameLists; index k of pendingFrameUrls is what FrameDownloadTask fetches for frame
     * list position count plus k.
     */
    private ArrayList<String> pendingFrameUrls;
    private ArrayList<Integer> pendingFrameIcons;
    /**
     * Image sticker in edit mode, or null; only one is in edit mode at a time because each new
     * selection first turns the previous one off.
     */
    private ImageSticker currentSticker;

    /**
     * Builds the download folder path from external storage and the app name when the activity
     * object is created, and starts every list empty, so nothing here touches views.
     */
    public HoardingFramesActivity() {
        this.hoardingFolderPath = Environment.getExternalStorageDirectory() + "/" + NetworkUtils.appName + "/.downloaded_hoarding_frames/";
        this.savedFramePaths = new ArrayList<>();
        this.savedFrameIcons = new ArrayList<>();
        this.fontFileNames = new String[]{"AlexBrush-Regular.ttf", "actionj.ttf", "barbatrick.ttf", "BRICK.TTF",
                "BroadcastTitling.ttf", "Casper.ttf", "chant.ttf", "CHLORINR.TTF",
                "ChopinScript.ttf", "DancingScript-Bold.otf", "earwig factory rg.ttf", "Eutemia.ttf",
                "glazkrak.ttf", "giant tigers.ttf", "HOMOARAK.TTF", "GreatVibes-Regular.ttf",
                "If.ttf", "induction.ttf", "James Almacen.ttf", "LittleLordFontleroyNF.ttf"};
        this.imageChanged = false;
        this.pendingFrameIcons = new ArrayList<>();
        this.pendingFrameUrls = new ArrayList<>();
    }

    /**
     * Startup order: the window goes full screen, views are bound through FrameSetupTask, the four
     * adjustment bars are wired, two one-shot layout listeners size the tool buttons and the
     * capture area, and the picked photo is loaded. Any exception here, such as missing extras,
     * skips the rest of the setup at once.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }
        // Full screen is set before setContentView so that the first layout pass already has the
        // full screen height.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_hording_frames);
        try {
            Bundle extras = getIntent().getExtras();
            // getInt returns 0 when the key is missing, which selects the first bundled frame; a
            // null extras bundle throws here and ends setup in the outer catch.
            this.initialFramePosition = extras.getInt("frame_icon_position");
            // executeOnExecutor calls onPreExecute on this thread before it returns, so the views
            // and seek bars bound there are ready for the lines that follow; the folder scan then
            // runs in parallel on the thread pool.
            new FrameSetupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Before the bars' setValue calls below, which the listeners hand on to the view.
            this.galleryImageView.setInterfaceContext(this);
            this.brightnessSeekBar.reset();
            // With the listener dividing by ten, bar values from -1000 to 1000 appear as -100 to
            // 100 on the label and reach the image view in that same scale.
            this.brightnessSeekBar.setRange(-1000, 1000, 0, 1.0f);
            this.brightnessSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onSeekChanged(float value, float step) {
                    try {
                        // Example: a bar value of 255 shows "25" after the int cast and sends 25.5
                        // to setBright; a value of -5 gives -0.5, which the cast truncates to "0".
                        brightnessValue.setText(Integer.toString((int) (value / 10.0f)));
                        galleryImageView.setBright(value / 10.0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekEnded(float value, float step) {
                }
            });
            // Brightness starts at 0.1 rather than 0, the same value that loadImage and
            // onImageDecoded restore; through the listener that is 0.01, shown on the label as
            // "0".
            this.brightnessSeekBar.setValue(0.1f);
            this.contrastSeekBar.reset();
            this.contrastSeekBar.setRange(-1000, 1000, 0, 1.0f);
            this.contrastSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onSeekChanged(float value, float step) {
                    try {
                        // Same scaling as brightness: the bar value divided by ten is both the
                        // label text and the contrast passed to the image view.
                        contrastValue.setText(Integer.toString((int) (value / 10.0f)));
                        galleryImageView.setContrast(value / 10.0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekEnded(float value, float step) {
                }
            });
            // Contrast, saturation and hue all start at 0, so their labels read "0" and the image
            // view starts with no change on those three.
            this.contrastSeekBar.setValue(0.0f);
            this.saturationSeekBar.reset();
            this.saturationSeekBar.setRange(-1000, 1000, 0, 1.0f);
            this.saturationSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onSeekChanged(float value, float step) {
                    try {
                        saturationValue.setText(Integer.toString((int) (value / 10.0f)));
                        galleryImageView.setSaturation(value / 10.0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekEnded(float value, float step) {
                }
            });
            this.saturationSeekBar.setValue(0.0f);
            this.hueSeekBar.reset();
            this.hueSeekBar.setRange(-1000, 1000, 0, 1.0f);
            this.hueSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onSeekChanged(float value, float step) {
                    try {
                        hueValue.setText(Integer.toString((int) (value / 10.0f)));
                        galleryImageView.setHue(value / 10.0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekEnded(float value, float step) {
                }
            });
            this.hueSeekBar.setValue(0.0f);
            // Screen size in pixels, read here so the button-sizing listener can compare against
            // the full display height rather than a parent's size.
            int displayHeight = getResources().getDisplayMetrics().heightPixels;
            int displayWidth = getResources().getDisplayMetrics().widthPixels;
            this.changeImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        int measuredHeight = changeImageButton.getMeasuredHeight();
                        // If six measured button heights fit within the display height, each
                        // button gets exactly a sixth of it. Example: 140 px buttons on a 1080 px
                        // tall screen give 840, which fits, so each becomes 180 px tall and, on a
                        // 2340 px wide screen, 2340 / 11.5 = 203 px wide.
                        if (measuredHeight * 6 <= displayHeight) {
                            int itemHeight = displayHeight / 6;
                            // One LayoutParams instance is shared by all six buttons, so their
                            // width, height and 10 px bottom margin are identical.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (displayWidth / 11.5f), itemHeight);
                            layoutParams.bottomMargin = 10;
                            changeImageButton.setLayoutParams(layoutParams);
                            backgroundFramesButton.setLayoutParams(layoutParams);
                            textStickerButton.setLayoutParams(layoutParams);
                            stickerButton.setLayoutParams(layoutParams);
                            filterEffectsButton.setLayoutParams(layoutParams);
                            saveButton.setLayoutParams(layoutParams);
                        } else {
                            // Otherwise each button keeps its measured height, wraps its width and
                            // gets no bottom margin.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, measuredHeight);
                            changeImageButton.setLayoutParams(layoutParams);
                            backgroundFramesButton.setLayoutParams(layoutParams);
                            textStickerButton.setLayoutParams(layoutParams);
                            stickerButton.setLayoutParams(layoutParams);
                            filterEffectsButton.setLayoutParams(layoutParams);
                            saveButton.setLayoutParams(layoutParams);
                        }
                        // Removed after the first pass so the new layout params, which cause
                        // another layout, do not run this sizing again.
                        changeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Sizes the capture area once it has been measured and then applies the starting
            // frame, whose margins need captureWidth and captureHeight; doing it earlier would
            // compute every margin from zero.
            this.captureLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int width;
                    try {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) captureLayout.getLayoutParams();
                        int measuredWidth = captureLayout.getMeasuredWidth();
                        // Keep the capture area at a 5:3 ratio that fits the available space
                        int height = (measuredWidth / 5) * 3;
                        // Examples with integer division: measured 1000 by 700 gives height 600,
                        // which fits, so 1000 by 600; measured 1500 by 800 gives 900, too tall, so
                        // height 800 and width (800 / 3) * 5 = 1330.
                        if (height >= captureLayout.getMeasuredHeight()) {
                            height = captureLayout.getMeasuredHeight();
                            width = (height / 3) * 5;
                        } else {
                            width = measuredWidth;
                        }
                        captureHeight = height;
                        captureWidth = width;
                        params.width = captureWidth;
                        params.height = captureHeight;
                        captureLayout.setLayoutParams(params);
                        // Positions at or above the bundled count become an index into
                        // savedFramePaths, stored in customFrameIndex so onFramesBound can make a
                        // second attempt.
                        if (initialFramePosition < ImageCatalog.hoardingIcons.length) {
                            applyPresetFrame(initialFramePosition);
                        } else {
                            customFrameIndex = initialFramePosition - ImageCatalog.hoardingIcons.length;
                            applyCustomFrame(customFrameIndex);
                        }
                        // Removing the listener inside its own callback keeps later layouts, such
                        // as those caused by margin changes, from resetting the frame the user has
                        // chosen.
                        captureLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Both animations are single shared instances, reused by every panel toggle and by
            // back presses.
            this.slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_out);
            this.slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in);
            // Path of the photo chosen before this screen opened; ImageLoadTask decodes it off the
            // UI thread with its EXIF rotation applied.
            String pickedImagePath = getIntent().getExtras().getString("picked_image_path_for_hoarding_Activity");
            new ImageLoadTask(pickedImagePath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Touching the frame image deselects every sticker.
            this.frameImageView.setOnTouchListener(this::onImageTouch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false so the touch is not consumed and other handlers of the same event still run.
     */
    private boolean onImageTouch(View view, MotionEvent motionEvent) {
        try {
            clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rebuilds savedFramePaths from the download folder, then savedFrameIcons by matching file
     * names against catalog URLs. A missing folder makes listFiles return null, leaving both lists
     * empty. Runs on FrameSetupTask's background thread.
     */
    private void loadSavedFrames() {
        try {
            this.savedFramePaths.clear();
            File[] listFiles = new File(this.hoardingFolderPath).listFiles();
            if (listFiles != null) {
                // Sorting fixes the order of the saved frames, and with it the index each frame
                // has in applyCustomFrame and in the frame list.
                Arrays.sort(listFiles, FileNameComparator.INSTANCE);
                if (listFiles.length > 0) {
                    for (File file : listFiles) {
                        // The test is on the name's ending only, with no dot, so any file whose
                        // name ends in png is taken.
                        if (file.getName().endsWith("png")) {
                            this.savedFramePaths.add(file.getAbsolutePath());
                        }
                    }
                }
            }
            this.savedFrameIcons.clear();
            for (int i = 0; i < this.savedFramePaths.size(); i++) {
                for (int j = 0; j < ImageCatalog.hoardingUrls.length; j++) {
                    // Compares the last path segment of the saved file with the last segment of
                    // each catalog URL; a name matching no URL adds no icon, and the nested loop
                    // adds one icon per matching URL.
                    if (this.savedFramePaths.get(i).substring(this.savedFramePaths.get(i).lastIndexOf("/") + 1).equals(ImageCatalog.hoardingUrls[j].substring(ImageCatalog.hoardingUrls[j].lastIndexOf("/") + 1))) {
                        this.savedFrameIcons.add(ImageCatalog.hoardingSceneIcons[j]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from onFramesBound, so until the frame list is built the tool buttons have no
     * click handlers and taps on them do nothing.
     */
    private void setButtonListeners() {
        try {
            this.showFilterButton.setOnClickListener(this::showFilterPanel);
            this.showEditButton.setOnClickListener(this::showEditPanel);
            this.saveButton.setOnClickListener(this::onSaveClicked);
            this.textStickerButton.setOnClickListener(this::onTextStickerClicked);
            this.backgroundFramesButton.setOnClickListener(this::toggleBackgroundPanel);
            this.filterEffectsButton.setOnClickListener(this::toggleFilterPanel);
            this.changeImageButton.setOnClickListener(this::openGallery);
            this.stickerButton.setOnClickListener(this::openStickerPicker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the tab inside the filters panel to the filter list: the filter tab is tinted
     * black, the edit tab gets the unselected colour, and the edit bars are hidden with GONE so
     * the list takes their space.
     */
    private void showFilterPanel(View view) {
        try {
            this.editIcon.setColorFilter(ContextCompat.getColor(this, R.color.filter_icon_unselected_color), PorterDuff.Mode.SRC_IN);
            this.editLabel.setTextColor(getResources().getColor(R.color.filter_icon_unselected_color));
            this.filtersIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN);
            this.filtersLabel.setTextColor(getResources().getColor(R.color.black));
            this.editOptionsLayout.setVisibility(View.GONE);
            this.filtersRecycler.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse of showFilterPanel: the edit tab is highlighted and the four adjustment bars replace
     * the filter list.
     */
    private void showEditPanel(View view) {
        try {
            this.filtersIcon.setColorFilter(ContextCompat.getColor(this, R.color.filter_icon_unselected_color), PorterDuff.Mode.SRC_IN);
            this.filtersLabel.setTextColor(getResources().getColor(R.color.filter_icon_unselected_color));
            this.editIcon.setColorFilter(ContextCompat.getColor(this, R.color.black), PorterDuff.Mode.SRC_IN);
            this.editLabel.setTextColor(getResources().getColor(R.color.black));
            this.editOptionsLayout.setVisibility(View.VISIBLE);
            this.filtersRecycler.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears sticker selection and slides both panels out before saving, so the capture starts
     * with no sticker in edit mode.
     */
    private void onSaveClicked(View view) {
        try {
            clearSelection();
            if (this.framesPanel.getVisibility() == View.VISIBLE) {
                this.framesPanel.startAnimation(this.slideOutAnimation);
                this.framesPanel.setVisibility(View.INVISIBLE);
            }
            if (this.filtersContainer.getVisibility() == View.VISIBLE) {
                this.filtersContainer.startAnimation(this.slideOutAnimation);
                this.filtersContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // execute() uses AsyncTask's serial executor, and its onPreExecute draws the capture area
        // on the UI thread before this call returns, so the changes made above are already in
        // place when it draws.
        new ShareCaptureTask().execute();
    }

    /**
     * Starts a new text sticker: isFromEdit is cleared so MyTextActivity is told this is not an
     * edit, both panels close, and the editor is launched for textRequestCode.
     */
    private void onTextStickerClicked(View view) {
        try {
            this.isFromEdit = false;
            clearSelection();
            if (this.framesPanel.getVisibility() == View.VISIBLE) {
                this.framesPanel.startAnimation(this.slideOutAnimation);
                this.framesPanel.setVisibility(View.INVISIBLE);
            }
            if (this.filtersContainer.getVisibility() == View.VISIBLE) {
                this.filtersContainer.startAnimation(this.slideOutAnimation);
                this.filtersContainer.setVisibility(View.INVISIBLE);
            }
            openTextEditor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the frame list if it is hidden and hides it if shown; the filters panel is always
     * closed first, so at most one of the two panels is visible after either toggle.
     */
    private void toggleBackgroundPanel(View view) {
        try {
            clearSelection();
            if (this.filtersContainer.getVisibility() == View.VISIBLE) {
                this.filtersContainer.startAnimation(this.slideOutAnimation);
                this.filtersContainer.setVisibility(View.INVISIBLE);
            }
            if (this.framesPanel.getVisibility() == View.INVISIBLE) {
                this.framesPanel.startAnimation(this.slideInAnimation);
                this.framesPanel.setVisibility(View.VISIBLE);
                return;
            }
            this.framesPanel.startAnimation(this.slideOutAnimation);
            this.framesPanel.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of toggleBackgroundPanel for the filters panel: the frame list is closed first, then
     * the filters panel toggles.
     */
    private void toggleFilterPanel(View view) {
        try {
            clearSelection();
            if (this.framesPanel.getVisibility() == View.VISIBLE) {
                this.framesPanel.startAnimation(this.slideOutAnimation);
                this.framesPanel.setVisibility(View.INVISIBLE);
            }
            if (this.filtersContainer.getVisibility() == View.VISIBLE) {
                this.filtersContainer.startAnimation(this.slideOutAnimation);
                this.filtersContainer.setVisibility(View.INVISIBLE);
                return;
            }
            this.filtersContainer.startAnimation(this.slideInAnimation);
            this.filtersContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the in-app gallery for a replacement photo, with the "main" extra set to false for
     * that screen; the chosen path comes back through galleryRequestCode.
     */
    private void openGallery(View view) {
        try {
            clearSelection();
            if (this.framesPanel.getVisibility() == View.VISIBLE) {
                this.framesPanel.startAnimation(this.slideOutAnimation);
                this.framesPanel.setVisibility(View.INVISIBLE);
            }
            if (this.filtersContainer.getVisibility() == View.VISIBLE) {
                this.filtersContainer.startAnimation(this.slideOutAnimation);
                this.filtersContainer.setVisibility(View.INVISIBLE);
            }
            Intent intent = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
            intent.putExtra("main", false);
            startActivityForResult(intent, this.galleryRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the sticker picker; a drawable id comes back under "sticker_selected" and
     * onActivityResult adds it as an image sticker.
     */
    private void openStickerPicker(View view) {
        try {
            clearSelection();
            if (this.framesPanel.getVisibility() == View.VISIBLE) {
                this.framesPanel.startAnimation(this.slideOutAnimation);
                this.framesPanel.setVisibility(View.INVISIBLE);
            }
            if (this.filtersContainer.getVisibility() == View.VISIBLE) {
                this.filtersContainer.startAnimation(this.slideOutAnimation);
                this.filtersContainer.setVisibility(View.INVISIBLE);
            }
            startActivityForResult(new Intent(getApplicationContext(), StickersActivity.class), this.stickerRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the text editor with only the isFromEdit flag; editTextSticker is the other
     * launcher and also sends the sticker's current properties.
     */
    public void openTextEditor() {
        try {
            Intent intent = new Intent(this, MyTextActivity.class);
            intent.putExtra("isFromEdit", this.isFromEdit);
            startActivityForResult(intent, this.textRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the photo rectangle for a downloaded frame and shows that frame. The file name, not
     * the list position, chooses the margins, so a saved file keeps its layout whatever its index;
     * an unknown name reaches slot -1, which keeps the previous margins but still shows the
     * picture.
     */
    public void applyCustomFrame(int position) {
        try {
            // An index past the end of savedFramePaths throws here, and the outer catch leaves
            // both the margins and the frame image unchanged.
            String fileName = savedFramePaths.get(position).substring(savedFramePaths.get(position).lastIndexOf("/") + 1);
            // Downloaded frames are named 11.png to 50.png; each name selects its own photo slot
            int frameSlot;
            switch (fileName) {
                case "11.png":
                    frameSlot = 0;
                    break;
                case "12.png":
                    frameSlot = 1;
                    break;
                case "13.png":
                    frameSlot = 2;
                    break;
                case "14.png":
                    frameSlot = 3;
                    break;
                case "15.png":
                    frameSlot = 4;
                    break;
                case "16.png":
                    frameSlot = 5;
                    break;
                case "17.png":
                    frameSlot = 6;
                    break;
                case "18.png":
                    frameSlot = 7;
                    break;
                case "19.png":
                    frameSlot = 8;
                    break;
                case "20.png":
                    frameSlot = 9;
                    break;
                case "21.png":
                    frameSlot = 10;
                    break;
                case "22.png":
                    frameSlot = 11;
                    break;
                case "23.png":
                    frameSlot = 12;
                    break;
                case "24.png":
                    frameSlot = 13;
                    break;
                case "25.png":
                    frameSlot = 14;
                    break;
                case "26.png":
                    frameSlot = 15;
                    break;
                case "27.png":
                    frameSlot = 16;
                    break;
                case "28.png":
                    frameSlot = 17;
                    break;
                case "29.png":
                    frameSlot = 18;
                    break;
                case "30.png":
                    frameSlot = 19;
                    break;
                case "31.png":
                    frameSlot = 20;
                    break;
                case "32.png":
                    frameSlot = 21;
                    break;
                case "33.png":
                    frameSlot = 22;
                    break;
                case "34.png":
                    frameSlot = 23;
                    break;
                case "35.png":
                    frameSlot = 24;
                    break;
                case "36.png":
                    frameSlot = 25;
                    break;
                case "37.png":
                    frameSlot = 26;
                    break;
                case "38.png":
                    frameSlot = 27;
                    break;
                case "39.png":
                    frameSlot = 28;
                    break;
                case "40.png":
                    frameSlot = 29;
                    break;
                case "41.png":
                    frameSlot = 30;
                    break;
                case "42.png":
                    frameSlot = 31;
                    break;
                case "43.png":
                    frameSlot = 32;
                    break;
                case "44.png":
                    frameSlot = 33;
                    break;
                case "45.png":
                    frameSlot = 34;
                    break;
                case "46.png":
                    frameSlot = 35;
                    break;
                case "47.png":
                    frameSlot = 36;
                    break;
                case "48.png":
                    frameSlot = 37;
                    break;
                case "49.png":
                    frameSlot = 38;
                    break;
                case "50.png":
                    frameSlot = 39;
                    break;
                default:
                    frameSlot = -1;
                    break;
            }
            // Each slot sets left, top, right and bottom margins as fractions of the capture size,
            // so the photo rectangle scales with the screen, and CENTER_CROP fills that rectangle
            // with the photo.
            switch (frameSlot) {
                case 0:
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // Example at a 1000 by 600 capture: left 1000 / 4 = 250, top 600 / 6 = 100,
                    // right 1000 / 2.5 = 400, bottom 600 / 10 = 60, leaving a 350 by 440
                    // rectangle.
                    params.setMargins((int) (captureWidth / 4.0f), (int) (captureHeight / 6.0f), (int) (captureWidth / 2.5d), (int) (captureHeight / 10.0f));
                    this.galleryImageLayout.setLayoutParams(params);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 1:
                    ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params2.setMargins((int) (captureWidth / 9.0f), (int) (captureHeight / 9.0f), (int) (captureWidth / 10.5d), (int) (captureHeight / 5.0f));
                    this.galleryImageLayout.setLayoutParams(params2);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 2:
                    ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params3.setMargins((int) (captureWidth / 4.8f), (int) (captureHeight / 14.9d), (int) (captureWidth / 4.0f), (int) (captureHeight / 14.7d));
                    this.galleryImageLayout.setLayoutParams(params3);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 3:
                    ConstraintLayout.LayoutParams params4 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // The top margin here is a fixed 5 px rather than a fraction, so it does not
                    // scale with the capture size.
                    params4.setMargins((int) (captureWidth / 4.6f), 5, (int) (captureWidth / 2.5d), (int) (captureHeight / 5.0f));
                    this.galleryImageLayout.setLayoutParams(params4);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 4:
                    ConstraintLayout.LayoutParams params5 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params5.setMargins((int) (captureWidth / 12.8f), (int) (captureHeight / 22.3f), (int) (captureWidth / 1.9f), (int) (captureHeight / 4.5f));
                    this.galleryImageLayout.setLayoutParams(params5);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 5:
                    ConstraintLayout.LayoutParams params6 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params6.setMargins((int) (captureWidth / 5.0f), (int) (captureHeight / 14.5f), (int) (captureWidth / 2.3f), (int) (captureHeight / 14.5f));
                    this.galleryImageLayout.setLayoutParams(params6);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 6:
                    ConstraintLayout.LayoutParams params7 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params7.setMargins((int) (captureWidth / 2.7f), (int) (captureHeight / 28.0f), (int) (captureWidth / 4.8f), (int) (captureHeight / 13.8f));
                    this.galleryImageLayout.setLayoutParams(params7);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 7:
                    ConstraintLayout.LayoutParams params8 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params8.setMargins((int) (captureWidth / 2.5f), (int) (captureHeight / 8.0f), (int) (captureWidth / 12.0f), (int) (captureHeight / 9.0f));
                    this.galleryImageLayout.setLayoutParams(params8);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 8:
                    ConstraintLayout.LayoutParams params9 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params9.setMargins((int) (captureWidth / 3.8f), (int) (captureHeight / 11.0f), (int) (captureWidth / 4.0f), (int) (captureHeight / 9.0f));
                    this.galleryImageLayout.setLayoutParams(params9);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 9:
                    ConstraintLayout.LayoutParams params10 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params10.setMargins((int) (captureWidth / 4.0f), (int) (captureHeight / 11.0f), (int) (captureWidth / 6.5f), (int) (captureHeight / 4.5f));
                    this.galleryImageLayout.setLayoutParams(params10);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 10:
                    ConstraintLayout.LayoutParams params11 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params11.setMargins((int) (captureWidth / 4.0f), (int) (captureHeight / 4.5d), (int) (captureWidth / 5.0f), (int) (captureHeight / 3.5d));
                    this.galleryImageLayout.setLayoutParams(params11);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 11:
                    ConstraintLayout.LayoutParams params12 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params12.setMargins((int) (captureWidth / 3.0f), (int) (captureHeight / 6.0f), (int) (captureWidth / 3.0f), (int) (captureHeight / 5.0f));
                    this.galleryImageLayout.setLayoutParams(params12);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 12:
                    ConstraintLayout.LayoutParams params13 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params13.setMargins((int) (captureWidth / 5.8f), (int) (captureHeight / 30.0f), (int) (captureWidth / 13.8f), (int) (captureHeight / 2.8d));
                    this.galleryImageLayout.setLayoutParams(params13);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 13:
                    ConstraintLayout.LayoutParams params14 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params14.setMargins((int) (captureWidth / 1.85f), (int) (captureHeight / 9.0f), (int) (captureWidth / 8.0f), (int) (captureHeight / 4.5d));
                    this.galleryImageLayout.setLayoutParams(params14);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 14:
                    ConstraintLayout.LayoutParams params15 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params15.setMargins((int) (captureWidth / 10.0f), (int) (captureHeight / 49.5f), (int) (captureWidth / 1.8f), (int) (captureHeight / 22.0f));
                    this.galleryImageLayout.setLayoutParams(params15);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 15:
                    ConstraintLayout.LayoutParams params16 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params16.setMargins((int) (captureWidth / 7.0f), (int) (captureHeight / 25.0f), (int) (captureWidth / 7.0f), (int) (captureHeight / 4.0f));
                    this.galleryImageLayout.setLayoutParams(params16);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 16:
                    ConstraintLayout.LayoutParams params17 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params17.setMargins((int) (captureWidth / 7.9f), (int) (captureHeight / 9.0f), (int) (captureWidth / 2.8d), (int) (captureHeight / 2.5f));
                    this.galleryImageLayout.setLayoutParams(params17);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 17:
                    ConstraintLayout.LayoutParams params18 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params18.setMargins((int) (captureWidth / 4.5f), (int) (captureHeight / 3.0f), (int) (captureWidth / 2.7f), (int) (captureHeight / 10.0f));
                    this.galleryImageLayout.setLayoutParams(params18);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 18:
                    ConstraintLayout.LayoutParams params19 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params19.setMargins((int) (captureWidth / 3.8f), (int) (captureHeight / 28.0f), (int) (captureWidth / 4.0f), (int) (captureHeight / 10.0f));
                    this.galleryImageLayout.setLayoutParams(params19);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 19:
                    ConstraintLayout.LayoutParams params20 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params20.setMargins((int) (captureWidth / 5.0f), (int) (captureHeight / 5.0f), (int) (captureWidth / 4.0f), (int) (captureHeight / 10.0f));
                    this.galleryImageLayout.setLayoutParams(params20);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 20:
                    ConstraintLayout.LayoutParams params21 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // From slot 20 on, margins are written as counts out of 800 across and 480
                    // down, a grid with the capture's own 5:3 ratio. At a 1330 by 800 capture the
                    // left margin is 1330 * 379 / 800 = 630 after the int cast.
                    params21.setMargins((int) (this.captureWidth * 379.0f / 800.0f), (int) (this.captureHeight * 45.0f / 480.0f), (int) (this.captureWidth * 213.0f / 800.0f), (int) (this.captureHeight * 124.0f / 480.0f));
                    this.galleryImageLayout.setLayoutParams(params21);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 21:
                    ConstraintLayout.LayoutParams params22 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params22.setMargins((int) (this.captureWidth * 85.0f / 800.0f), (int) (this.captureHeight * 83.0f / 480.0f), (int) (this.captureWidth * 284.0f / 800.0f), (int) (this.captureHeight * 193.0f / 480.0f));
                    this.galleryImageLayout.setLayoutParams(params22);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 22:
                    ConstraintLayout.LayoutParams params23 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params23.setMargins((int) (this.captureWidth * 350.0f / 800.0f), (int) (this.captureHeight * 53.0f / 480.0f), (int) (this.captureWidth * 230.0f / 800.0f), (int) (this.captureHeight * 96.0f / 480.0f));
                    this.galleryImageLayout.setLayoutParams(params23);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 23:
                    ConstraintLayout.LayoutParams params24 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params24.setMargins((int) (this.captureWidth * 228.0f / 800.0f), (int) (this.captureHeight * 75.0f / 480.0f), (int) (this.captureWidth * 190.0f / 800.0f), (int) (this.captureHeight * 205.0f / 480.0f));
                    this.galleryImageLayout.setLayoutParams(params24);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 24:
                    ConstraintLayout.LayoutParams params25 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params25.setMargins((int) (this.captureWidth * 170.0f / 800.0f), (int) (this.captureHeight * 89.0f / 480.0f), (int) (this.captureWidth * 180.0f / 800.0f), (int) (this.captureHeight * 50.0f / 480.0f));
                    this.galleryImageLayout.setLayoutParams(params25);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 25:
                    ConstraintLayout.LayoutParams params26 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params26.setMargins((int) (this.captureWidth * 505.0f / 800.0f), (int) (this.captureHeight * 46.0f / 480.0f), (int) (this.captureWidth * 104.0f / 800.0f), (int) (this.captureHeight * 78.0f / 480.0f));
                    this.galleryImageLayout.setLayoutParams(params26);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 26:
                    ConstraintLayout.LayoutParams params27 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params27.setMargins((int) (this.captureWidth * 171.0f / 800.0f), (int) (this.captureHeight * 80.0f / 480.0f), (int) (this.captureWidth * 266.0f / 800.0f), (int) (this.captureHeight * 162.0f / 480.0f));
                    this.galleryImageLayout.setLayoutParams(params27);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 27:
                    ConstraintLayout.LayoutParams params28 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params28.setMargins((int) (this.captureWidth * 137.0f / 800.0f), (int) (this.captureHeight * 35.0f / 480.0f), (int) (this.captureWidth * 430.0f / 800.0f), (int) (this.captureHeight * 76.0f / 480.0f));
                    this.galleryImageLayout.setLayoutParams(params28);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 28:
                    ConstraintLayout.LayoutParams params29 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params29.setMargins((int) (this.captureWidth * 110.0f / 800.0f), (int) (this.captureHeight * 35.0f / 480.0f), (int) (this.captureWidth * 356.0f / 800.0f), (int) (this.captureHeight * 226.0f / 480.0f));
                    this.galleryImageLayout.setLayoutParams(params29);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 29:
                    ConstraintLayout.LayoutParams params30 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params30.setMargins((int) (this.captureWidth * 357.0f / 800.0f), (int) (this.captureHeight * 35.0f / 480.0f), (int) (this.captureWidth * 309.0f / 800.0f), (int) (this.captureHeight * 151.0f / 480.0f));
                    this.galleryImageLayout.setLayoutParams(params30);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 30:
                    ConstraintLayout.LayoutParams params31 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params31.setMargins((int) (this.captureWidth * 140.0f / 800.0f), (int) (this.captureHeight * 95.0f / 480.0f), (int) (this.captureWidth * 225.0f / 800.0f), (int) (this.captureHeight * 61.0f / 480.0f));
                    this.galleryImageLayout.setLayoutParams(params31);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 31:
                    ConstraintLayout.LayoutParams params32 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params32.setMargins((int) (this.captureWidth * 406.0f / 800.0f), (int) (this.captureHeight * 63.0f / 480.0f), (int) (this.captureWidth * 211.0f / 800.0f), (int) (this.captureHeight * 146.0f / 480.0f));
                    this.galleryImageLayout.setLayoutParams(params32);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 32:
                    ConstraintLayout.LayoutParams params33 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params33.setMargins((int) (this.captureWidth * 328.0f / 800.0f), (int) (this.captureHeight * 70.0f / 480.0f), (int) (this.captureWidth * 130.0f / 800.0f), (int) (this.captureHeight * 230.0f / 480.0f));
                    this.galleryImageLayout.setLayoutParams(params33);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 33:
                    ConstraintLayout.LayoutParams params34 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params34.setMargins((int) (this.captureWidth * 122.0f / 800.0f), (int) (this.captureHeight * 90.0f / 480.0f), (int) (this.captureWidth * 156.0f / 800.0f), (int) (this.captureHeight * 105.0f / 480.0f));
                    this.galleryImageLayout.setLayoutParams(params34);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 34:
                    ConstraintLayout.LayoutParams params35 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params35.setMargins((int) (this.captureWidth * 158.0f / 800.0f), (int) (this.captureHeight * 42.0f / 480.0f), (int) (this.captureWidth * 314.0f / 800.0f), (int) (this.captureHeight * 44.0f / 480.0f));
                    this.galleryImageLayout.setLayoutParams(params35);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 35:
                    ConstraintLayout.LayoutParams params36 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params36.setMargins((int) (this.captureWidth * 170.0f / 800.0f), (int) (this.captureHeight * 42.0f / 480.0f), (int) (this.captureWidth * 314.0f / 800.0f), (int) (this.captureHeight * 44.0f / 480.0f));
                    this.galleryImageLayout.setLayoutParams(params36);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 36:
                    ConstraintLayout.LayoutParams params37 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params37.setMargins((int) (this.captureWidth * 160.0f / 800.0f), (int) (this.captureHeight * 66.0f / 480.0f), (int) (this.captureWidth * 298.0f / 800.0f), (int) (this.captureHeight * 174.0f / 480.0f));
                    this.galleryImageLayout.setLayoutParams(params37);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 37:
                    ConstraintLayout.LayoutParams params38 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params38.setMargins((int) (this.captureWidth * 424.0f / 800.0f), (int) (this.captureHeight * 27.0f / 480.0f), (int) (this.captureWidth * 81.0f / 800.0f), (int) (this.captureHeight * 223.0f / 480.0f));
                    this.galleryImageLayout.setLayoutParams(params38);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 38:
                    ConstraintLayout.LayoutParams params39 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params39.setMargins((int) (this.captureWidth * 114.0f / 800.0f), (int) (this.captureHeight * 78.0f / 480.0f), (int) (this.captureWidth * 417.0f / 800.0f), (int) (this.captureHeight * 213.0f / 480.0f));
                    this.galleryImageLayout.setLayoutParams(params39);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 39:
                    ConstraintLayout.LayoutParams params40 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params40.setMargins((int) (this.captureWidth * 158.0f / 800.0f), (int) (this.captureHeight * 70.0f / 480.0f), (int) (this.captureWidth * 248.0f / 800.0f), (int) (this.captureHeight * 108.0f / 480.0f));
                    this.galleryImageLayout.setLayoutParams(params40);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
            }
            try {
                // The frame picture is decoded at full size from its file on every call; a file
                // that does not decode gives a null bitmap, and the frame view then shows nothing.
                this.frameImageView.setImageBitmap(BitmapFactory.decodeFile(this.savedFramePaths.get(position)));
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes a drawable resource at reduced size, starting from the given power of two and
     * doubling the divisor each time the decode runs out of memory. Returns null if even size 8
     * fails or another exception occurs.
     */
    private Bitmap decodeScaledBitmap(int size, int resId) {
        Bitmap bitmap = null;
        if (size <= 8) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize is 2 to the power size: size 1 halves each dimension (a quarter of
                // the pixels), and size 8 divides them by 256. The guard stops the recursion after
                // size 8 and returns null.
                options.inSampleSize = (int) Math.pow(2.0d, size);
                return BitmapFactory.decodeResource(getResources(), resId, options);
            } catch (OutOfMemoryError e) {
                // Only OutOfMemoryError leads to a retry; the size <= 8 check bounds the
                // recursion, so a start of 1 tries at most eight decodes.
                try {
                    // Retry with a larger sample size
                    bitmap = decodeScaledBitmap(size + 1, resId);
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Routes picker results by request code: a new photo path, text sticker properties, or a
     * sticker drawable. Each branch returns on its own, and a null data intent in the first two
     * ends in their catch blocks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers fall through with no change.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case galleryRequestCode:
                    try {
                        this.imageChanged = true;
                        // execute() runs on the serial executor, unlike the first load in
                        // onCreate; imageChanged, set just before, makes onImageDecoded reset
                        // filter and bars for the new photo.
                        new ImageLoadTask(data.getStringExtra("changed_picked_image_path")).execute();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case textRequestCode:
                    try {
                        // The properties travel as a Serializable extra; a missing extra gives
                        // null, the getTextSize call then throws into the catch, and no sticker is
                        // added.
                        TextStickerProperties textStickerProperties = (TextStickerProperties) data.getSerializableExtra("TextStickerProperties");
                        // The text size is enlarged by one fifteenth of the screen height: 72 px
                        // on a 1080 px tall screen.
                        TextSticker textSticker = new TextSticker(getApplicationContext(),
                                textStickerProperties.getTextSize() + (this.getResources().getDisplayMetrics().heightPixels / 15),
                                textStickerProperties.getWidth(), textStickerProperties.getHeight());
                        if (textStickerProperties.isModified()) {
                            addTextSticker(textSticker, textStickerProperties, true);
                        } else {
                            addTextSticker(textSticker, textStickerProperties, false);
                        }
                        this.stickerView.setLocked(false);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case stickerRequestCode:
                    if (data != null) {
                        try {
                            // -1 is the default when no sticker id was sent; only a real id
                            // reaches addImageSticker, with no bitmap.
                            int stickerResource = data.getExtras().getInt("sticker_selected", -1);
                            if (stickerResource != -1) {
                                addImageSticker(stickerResource, null);
                            }
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Applies every property from the text editor to a new TextSticker, resets the shared
     * StickerView listener and adds the sticker, optionally deleting the current sticker first.
     * Any failure, such as a bad font index, is caught and the sticker is not added.
     */
    private void addTextSticker(TextSticker textSticker, TextStickerProperties textStickerProperties, boolean replaceCurrent) {
        try {
            textSticker.setProperties(textStickerProperties);
            textSticker.setText(textStickerProperties.getText());
            textSticker.setTextColor(textStickerProperties.getTextColor());
            textSticker.setShadowLayer(textStickerProperties.getShadowRadius(),
                    textStickerProperties.getShadowDx(),
                    textStickerProperties.getShadowDy(),
                    textStickerProperties.getShadowColor());
            // Typeface.createFromAsset loads the font each time a sticker is built; the index must
            // fall inside fontFileNames, or an ArrayIndexOutOfBoundsException skips the rest of
            // the method.
            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[textStickerProperties.getFontIndex()]));
            // A background colour is applied only when hasBackground is true; otherwise the
            // sticker keeps TextSticker's own default.
            if (textStickerProperties.hasBackground()) {
                textSticker.setTextBackgroundColor(textStickerProperties.getBackgroundColor());
            }
            this.stickerView.setConstrained(true);
            // The alpha is passed to stickerView itself, not to the sticker, so the value from the
            // latest text sticker is the one set on the view.
            this.stickerView.setAlpha(textStickerProperties.getAlpha());
            // Called after all properties have been set, so that resizeText sees the final text,
            // size, font and colours.
            textSticker.resizeText();
            // The listener is replaced each time a text sticker is added; its two active callbacks
            // only take the current image sticker out of edit mode, so text and image stickers are
            // not edited together.
            this.stickerView.setOnStickerOperationListener(new StickerView.StickerEventListener() {
                @Override
                public void onStickerSelected(BaseSticker baseSticker) {
                    if (currentSticker != null) {
                        currentSticker.setInEdit(false);
                    }
                }

                @Override
                public void onStickerDeleted(BaseSticker baseSticker) {
                }

                @Override
                public void onStickerDoubleTapped(BaseSticker baseSticker) {
                }

                @Override
                public void onStickerRotated(BaseSticker baseSticker) {
                }

                @Override
                public void onStickerScaled(BaseSticker baseSticker) {
                }

                @Override
                public void onStickerMoved(BaseSticker baseSticker) {
                }

                @Override
                public void onStickerFlipped(BaseSticker baseSticker) {
                }

                @Override
                public void onStickerCleared() {
                }

                @Override
                public void onStickerReleased(BaseSticker baseSticker) {
                    try {
                        if (currentSticker != null) {
                            currentSticker.setInEdit(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The third argument comes from isModified in onActivityResult. When true,
            // deleteCurrentSticker runs before the new sticker is added, so it acts on the
            // stickers already present.
            if (replaceCurrent) {
                this.stickerView.deleteCurrentSticker();
            }
            this.stickerView.addSticker(textSticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds an image sticker as a full-size child of the capture area, so it is drawn into the
     * saved picture, and makes it the current sticker. resId 0 skips the resource and a null
     * bitmap skips setBitmap, so either source may be given alone.
     */
    public void addImageSticker(int resId, Bitmap bitmap) {
        try {
            // The sticker receives the capture area's laid-out width and height, which are 0 if
            // the area has not been laid out yet.
            final ImageSticker sticker = new ImageSticker(this, this.captureLayout.getWidth(), this.captureLayout.getHeight());
            if (resId != 0) {
                sticker.setImageResource(resId);
            }
            if (bitmap != null) {
                sticker.setBitmap(bitmap);
            }
            sticker.setOperationListener(new ImageSticker.ImageStickerListener() {
                @Override
                public void onStickerRemoved() {
                    // Removing the view drops the sticker from the capture area and so from later
                    // saves.
                    captureLayout.removeView(sticker);
                }

                @Override
                public void onStickerSelected(ImageSticker imageSticker) {
                    // Moves edit mode from the previous image sticker to the tapped one and
                    // unselects whatever StickerView has selected, so at most one sticker shows as
                    // selected.
                    try {
                        currentSticker.setInEdit(false);
                        currentSticker = imageSticker;
                        currentSticker.setInEdit(true);
                        if (stickerView != null) {
                            stickerView.setLocked(false);
                            stickerView.unselectSticker();
                            stickerView.invalidate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFlipRequested(Bitmap bitmap) {
                    try {
                        // The flipped copy comes from mirrorBitmap, which returns null when it
                        // fails.
                        sticker.setFlipBitmap(mirrorBitmap(bitmap));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStickerDeselected(ImageSticker imageSticker) {
                    try {
                        if (currentSticker != null) {
                            currentSticker.setInEdit(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // MATCH_PARENT gives the sticker view the whole capture area to draw in.
            sticker.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            this.captureLayout.addView(sticker);
            this.captureLayout.invalidate();
            sticker.invalidate();
            // Called last, after the sticker is attached, so the new sticker is current and in
            // edit mode while the previous one is turned off.
            setCurrentSticker(sticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The previous sticker leaves edit mode before the field changes; skipping that step would
     * leave two stickers in edit mode at once.
     */
    private void setCurrentSticker(ImageSticker imageSticker) {
        try {
            if (this.currentSticker != null) {
                this.currentSticker.setInEdit(false);
            }
            this.currentSticker = imageSticker;
            imageSticker.setInEdit(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a horizontally mirrored copy: preScale(-1, 1) flips x, and createBitmap maps the
     * result back into the same width and height with filtering on. Any exception, such as a null
     * input, returns null.
     */
    public Bitmap mirrorBitmap(Bitmap bitmap) {
        try {
            Matrix matrix = new Matrix();
            matrix.preScale(-1.0f, 1.0f);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Draws a view into a new bitmap of its current size, trying ARGB_8888 and then RGB_565 on
     * OutOfMemoryError. Returns null for a null view or when both allocations fail; a zero width
     * or height makes createBitmap throw, which also gives null.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = null;
        if (view != null) {
            try {
                // ARGB_8888 takes four bytes per pixel: a 1330 by 800 capture needs 4,256,000
                // bytes, and the RGB_565 fallback half of that, with no alpha channel.
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                System.gc();
                bitmap = captureViewLowMemory(view);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            // Drawing happens on the calling thread once the bitmap exists; ShareCaptureTask calls
            // this from onPreExecute on the UI thread.
            view.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /**
     * Takes every sticker out of edit mode: the current image sticker and, through
     * unselectSticker, whatever StickerView has selected. Runs before each tool action and on
     * touches of the frame image.
     */
    private void clearSelection() {
        try {
            if (this.currentSticker != null) {
                this.currentSticker.setInEdit(false);
            }
            if (this.stickerView != null) {
                this.stickerView.setLocked(false);
                this.stickerView.unselectSticker();
                this.stickerView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into the app folder on external storage and
     * returns its absolute path, or null if the folder or the file write fails.
     */
    protected String saveBitmapToFile(Bitmap bitmap) {
        String savedPath = null;
        try {
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/" + NetworkUtils.appName);
            dir.mkdirs();
            // The current time in milliseconds makes each name new, so a save does not overwrite a
            // picture saved at a different millisecond.
            File file = new File(dir, "hoarding" + System.currentTimeMillis() + ".jpg");
            if (file.exists()) {
                file.delete();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // The path is set only after compress and flush complete, so a failed write
                // returns null.
                savedPath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedPath;
    }

    /**
     * Second attempt for captureView at two bytes per pixel; if that too runs out of memory, a
     * "Saving failed" toast appears and null is returned.
     */
    private Bitmap captureViewLowMemory(View view) {
        try {
            return Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            System.gc();
            Toast.makeText(getApplicationContext(), "Saving failed", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the text editor on an existing text sticker and sends its properties; the result comes
     * back through textRequestCode, where isModified makes addTextSticker delete the current
     * sticker before adding the new one. A sticker that is not a TextSticker fails the cast and
     * nothing opens.
     */
    public void editTextSticker(BaseSticker baseSticker) {
        try {
            this.isFromEdit = true;
            TextSticker textSticker = (TextSticker) baseSticker;
            Intent intent = new Intent(this, MyTextActivity.class);
            intent.putExtra("TextStickerProperties", textSticker.getProperties());
            intent.putExtra("isFromEdit", this.isFromEdit);
            startActivityForResult(intent, this.textRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each filter tap reloads the photo from imagePath with the chosen filter type.
     */
    @Override
    public void onFilterSelected(FilterItem filterItem) {
        applyFilter(filterItem.getFilterType());
    }

    /**
     * Brings the filter list and the four bars back in line with the image view's current filter
     * type and values, multiplying by ten to turn view values into bar units, the inverse of the
     * seek listeners.
     */
    @Override
    public void onPathSelected(String path) {
        try {
            applyFilterType(this.galleryImageView);
            this.brightnessSeekBar.setValue(this.galleryImageView.getBright() * 10.0f);
            this.contrastSeekBar.setValue(this.galleryImageView.getContrast() * 10.0f);
            this.saturationSeekBar.setValue(this.galleryImageView.getSaturation() * 10.0f);
            this.hueSeekBar.setValue(this.galleryImageView.getHue() * 10.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the frame image to full opacity, undoing the 0.5 alpha set by onReset.
     */
    @Override
    public void onDismissed() {
        try {
            if (this.frameImageView != null) {
                this.frameImageView.setAlpha(1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the frame image half transparent so the photo beneath it shows through.
     */
    @Override
    public void onReset() {
        try {
            if (this.frameImageView != null) {
                this.frameImageView.setAlpha(0.5f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects in the filter list the entry at the same index as the image view's current type,
     * Normal at 0 and FilterN at N, and sets that type on the view again only when selectPosition
     * returns true. Types outside Normal to Filter20 change nothing.
     */
    private void applyFilterType(CustomImageView customImageView) {
        try {
            switch (customImageView.getType()) {
                case Normal:
                    if (this.filterAdapter.selectPosition(0)) {
                        customImageView.setType(FilterType.Normal);
                        break;
                    }
                    break;
                case Filter1:
                    if (this.filterAdapter.selectPosition(1)) {
                        customImageView.setType(FilterType.Filter1);
                        break;
                    }
                    break;
                case Filter2:
                    if (this.filterAdapter.selectPosition(2)) {
                        customImageView.setType(FilterType.Filter2);
                        break;
                    }
                    break;
                case Filter3:
                    if (this.filterAdapter.selectPosition(3)) {
                        customImageView.setType(FilterType.Filter3);
                        break;
                    }
                    break;
                case Filter4:
                    if (this.filterAdapter.selectPosition(4)) {
                        customImageView.setType(FilterType.Filter4);
                        break;
                    }
                    break;
                case Filter5:
                    if (this.filterAdapter.selectPosition(5)) {
                        customImageView.setType(FilterType.Filter5);
                        break;
                    }
                    break;
                case Filter6:
                    if (this.filterAdapter.selectPosition(6)) {
                        customImageView.setType(FilterType.Filter6);
                        break;
                    }
                    break;
                case Filter7:
                    if (this.filterAdapter.selectPosition(7)) {
                        customImageView.setType(FilterType.Filter7);
                        break;
                    }
                    break;
                case Filter8:
                    if (this.filterAdapter.selectPosition(8)) {
                        customImageView.setType(FilterType.Filter8);
                        break;
                    }
                    break;
                case Filter9:
                    if (this.filterAdapter.selectPosition(9)) {
                        customImageView.setType(FilterType.Filter9);
                        break;
                    }
                    break;
                case Filter10:
                    if (this.filterAdapter.selectPosition(10)) {
                        customImageView.setType(FilterType.Filter10);
                        break;
                    }
                    break;
                case Filter11:
                    if (this.filterAdapter.selectPosition(11)) {
                        customImageView.setType(FilterType.Filter11);
                        break;
                    }
                    break;
                case Filter12:
                    if (this.filterAdapter.selectPosition(12)) {
                        customImageView.setType(FilterType.Filter12);
                        break;
                    }
                    break;
                case Filter13:
                    if (this.filterAdapter.selectPosition(13)) {
                        customImageView.setType(FilterType.Filter13);
                        break;
                    }
                    break;
                case Filter14:
                    if (this.filterAdapter.selectPosition(14)) {
                        customImageView.setType(FilterType.Filter14);
                        break;
                    }
                    break;
                case Filter15:
                    if (this.filterAdapter.selectPosition(15)) {
                        customImageView.setType(FilterType.Filter15);
                        break;
                    }
                    break;
                case Filter16:
                    if (this.filterAdapter.selectPosition(16)) {
                        customImageView.setType(FilterType.Filter16);
                        break;
                    }
                    break;
                case Filter17:
                    if (this.filterAdapter.selectPosition(17)) {
                        customImageView.setType(FilterType.Filter17);
                        break;
                    }
                    break;
                case Filter18:
                    if (this.filterAdapter.selectPosition(18)) {
                        customImageView.setType(FilterType.Filter18);
                        break;
                    }
                    break;
                case Filter19:
                    if (this.filterAdapter.selectPosition(19)) {
                        customImageView.setType(FilterType.Filter19);
                        break;
                    }
                    break;
                case Filter20:
                    if (this.filterAdapter.selectPosition(20)) {
                        customImageView.setType(FilterType.Filter20);
                        break;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the rotation in degrees that the EXIF Orientation tag asks for, read with the
     * AndroidX ExifInterface, for loadRotatedBitmap to apply.
     */
    public int readExifRotation(String imagePath) {
        try {
            File file = new File(imagePath);
            // A missing Orientation tag reads as upright. Only the three pure rotations are
            // mapped. Mirrored orientations and unreadable files all give 0.
            switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Closes one panel per press, the frame list before the filters panel, and leaves the screen
     * only when neither is visible.
     */
    @Override
    public void onBackPressed() {
        try {
            if (this.framesPanel.getVisibility() == View.VISIBLE) {
                this.framesPanel.startAnimation(this.slideOutAnimation);
                this.framesPanel.setVisibility(View.INVISIBLE);
            } else if (this.filtersContainer.getVisibility() == View.VISIBLE) {
                this.filtersContainer.startAnimation(this.slideOutAnimation);
                this.filtersContainer.setVisibility(View.INVISIBLE);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a frame tap. Example with 10 bundled, 3 saved and 37 pending frames, so count is 13:
     * position 11 applies saved frame 1, and position 15 downloads pending URL 2 and passes 15 on
     * for the frame list.
     */
    @Override
    public void onFrameSelected(int position, int count) {
        try {
            // Positions below count are frames already on the device; the rest still need a
            // download. The same split on hoardingIcons.length as in the capture-layout listener
            // decides bundled versus saved.
            if (position < count) {
                if (position < ImageCatalog.hoardingIcons.length) {
                    applyPresetFrame(position);
                } else {
                    this.customFrameIndex = position - ImageCatalog.hoardingIcons.length;
                    applyCustomFrame(this.customFrameIndex);
                }
            } else {
                // Frame not stored locally yet: download it first
                new FrameDownloadTask().execute(String.valueOf(position - count), String.valueOf(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the photo rectangle for one of the bundled frames 0 to 9 and shows that frame's
     * drawable. A position outside that range keeps the previous margins, and shows the index-0
     * drawable only when hoardingImages has no entry for it.
     */
    private void applyPresetFrame(int position) {
        try {
            switch (position) {
                case 0:
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // Example at a 1000 by 600 capture: left 1000 / 6.6 = 151, top 600 / 3 = 200,
                    // right 1000 / 6 = 166, bottom 600 / 4.3 = 139, leaving a 683 by 261
                    // rectangle.
                    params.setMargins((int) (captureWidth / 6.6f), (int) (captureHeight / 3.0f), (int) (captureWidth / 6.0f), (int) (captureHeight / 4.3d));
                    this.galleryImageLayout.setLayoutParams(params);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 1:
                    ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params2.setMargins((int) (captureWidth / 14.0f), 5, (int) (captureWidth / 9.0f), (int) (captureHeight / 3.3d));
                    this.galleryImageLayout.setLayoutParams(params2);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 2:
                    ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params3.setMargins((int) (captureWidth / 5.0f), (int) (captureHeight / 18.0f), (int) (captureWidth / 11.0f), (int) (captureHeight / 22.1d));
                    this.galleryImageLayout.setLayoutParams(params3);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 3:
                    ConstraintLayout.LayoutParams params4 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params4.setMargins((int) (captureWidth / 5.0f), (int) (captureHeight / 20.0f), (int) (captureWidth / 5.5d), (int) (captureHeight / 3.0f));
                    this.galleryImageLayout.setLayoutParams(params4);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 4:
                    ConstraintLayout.LayoutParams params5 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params5.setMargins((int) (captureWidth / 2.4f), (int) (captureHeight / 6.0f), (int) (captureWidth / 4.0f), (int) (captureHeight / 5.0f));
                    this.galleryImageLayout.setLayoutParams(params5);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 5:
                    ConstraintLayout.LayoutParams params6 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params6.setMargins((int) (captureWidth / 8.0f), (int) (captureHeight / 20.0f), (int) (captureHeight / 5.7f), (int) (captureHeight / 20.3f));
                    this.galleryImageLayout.setLayoutParams(params6);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 6:
                    ConstraintLayout.LayoutParams params7 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params7.setMargins((int) (captureWidth / 7.2f), (int) (captureHeight / 20.0f), (int) (captureWidth / 4.5f), (int) (captureHeight / 10.7f));
                    this.galleryImageLayout.setLayoutParams(params7);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 7:
                    ConstraintLayout.LayoutParams params8 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params8.setMargins((int) (captureWidth / 3.7f), (int) (captureHeight / 13.0f), (int) (captureWidth / 5.5f), (int) (captureHeight / 2.1f));
                    this.galleryImageLayout.setLayoutParams(params8);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 8:
                    ConstraintLayout.LayoutParams params9 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params9.setMargins((int) (captureWidth / 5.0f), (int) (captureHeight / 5.5f), (int) (captureWidth / 5.0f), (int) (captureHeight / 2.8f));
                    this.galleryImageLayout.setLayoutParams(params9);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 9:
                    ConstraintLayout.LayoutParams params10 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    params10.setMargins((int) (captureWidth / 3.5f), (int) (captureHeight / 10.7d), (int) (captureWidth / 3.0f), (int) (captureHeight / 8.0f));
                    this.galleryImageLayout.setLayoutParams(params10);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
            }
            try {
                // setImageResource decodes the full drawable; on OutOfMemoryError it is decoded
                // again at half width and height or smaller through decodeScaledBitmap, and the
                // view is left as it was if that returns null.
                this.frameImageView.setImageResource(ImageCatalog.hoardingImages[position]);
            } catch (OutOfMemoryError e) {
                Bitmap bitmap = decodeScaledBitmap(1, ImageCatalog.hoardingImages[position]);
                if (bitmap != null) {
                    this.frameImageView.setImageBitmap(bitmap);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // A position past the end of hoardingImages shows the first frame instead.
                this.frameImageView.setImageResource(ImageCatalog.hoardingImages[0]);
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filtering needs the photo's path because the image view reloads the file with the filter;
     * before any photo has loaded, a toast asks the user to load again.
     */
    private void applyFilter(FilterType filterType) {
        try {
            if (this.imagePath != null) {
                loadImage(this.imagePath, filterType, this.galleryImageView, this.progressSpinner);
            } else {
                Toast.makeText(this, "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the image view to reload the file with a filter and watches the RxJava result:
     * subscription shows the spinner and resets the adjustments, completion hides it, and an error
     * restores the previous filter selection and explains in a toast.
     */
    public void loadImage(String path, FilterType filterType, final CustomImageView customImageView, final SpinView spinView) {
        try {
            customImageView.loadImage(path, filterType, new Observer<String>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    try {
                        spinView.setVisibility(View.VISIBLE);
                        brightnessSeekBar.setValue(0.1f);
                        customImageView.setBright(0.1f);
                        contrastSeekBar.setValue(0.0f);
                        customImageView.setContrast(0.0f);
                        saturationSeekBar.setValue(0.0f);
                        customImageView.setSaturation(0.0f);
                        hueSeekBar.setValue(0.0f);
                        customImageView.setHue(0.0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNext(String result) {
                }

                @Override
                public void onError(Throwable th) {
                    try {
                        spinView.setVisibility(View.GONE);
                        // The indices are read before the selection changes. The adapter goes
                        // back to selectedIndex, the filter applied before, and the image view is
                        // set to the same type.
                        int selectedIndex = filterAdapter.getLastAppliedPosition();
                        int lastIndex = filterAdapter.getSelectedPosition();
                        filterAdapter.selectPosition(selectedIndex);
                        filterAdapter.notifyItemChanged(selectedIndex);
                        filterAdapter.notifyItemChanged(lastIndex);
                        setFilterByIndex(customImageView, selectedIndex);
                        // OutOfMemoryError and NullPointerException get a low-memory message; any
                        // other error gets a generic one.
                        if ((th instanceof NullPointerException) || (th instanceof OutOfMemoryError)) {
                            Toast.makeText(HoardingFramesActivity.this, "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(HoardingFramesActivity.this, "Undetermined operation", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onComplete() {
                    // On success only the spinner is hidden; the new selection stays as the
                    // adapter set it.
                    spinView.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a filter list index to its type: 0 is Normal and 1 to 20 are Filter1 to Filter20, the
     * same order in which FilterLoadTask adds them, so list positions and types agree. Other
     * indices do nothing.
     */
    private void setFilterByIndex(CustomImageView customImageView, int position) {
        switch (position) {
            case 0:
                try {
                    customImageView.setType(FilterType.Normal);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                try {
                    customImageView.setType(FilterType.Filter1);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                try {
                    customImageView.setType(FilterType.Filter2);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                try {
                    customImageView.setType(FilterType.Filter3);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 4:
                try {
                    customImageView.setType(FilterType.Filter4);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 5:
                try {
                    customImageView.setType(FilterType.Filter5);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 6:
                try {
                    customImageView.setType(FilterType.Filter6);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 7:
                try {
                    customImageView.setType(FilterType.Filter7);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 8:
                try {
                    customImageView.setType(FilterType.Filter8);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 9:
                try {
                    customImageView.setType(FilterType.Filter9);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 10:
                try {
                    customImageView.setType(FilterType.Filter10);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 11:
                try {
                    customImageView.setType(FilterType.Filter11);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 12:
                try {
                    customImageView.setType(FilterType.Filter12);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 13:
                try {
                    customImageView.setType(FilterType.Filter13);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 14:
                try {
                    customImageView.setType(FilterType.Filter14);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 15:
                try {
                    customImageView.setType(FilterType.Filter15);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 16:
                try {
                    customImageView.setType(FilterType.Filter16);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 17:
                try {
                    customImageView.setType(FilterType.Filter17);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 18:
                try {
                    customImageView.setType(FilterType.Filter18);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 19:
                try {
                    customImageView.setType(FilterType.Filter19);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 20:
                try {
                    customImageView.setType(FilterType.Filter20);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Loads a photo and turns it upright according to EXIF. Example: a 4000 by 3000 image tagged
     * for 90 degrees becomes 3000 by 4000; if that copy runs out of memory, the added half scale
     * makes it 1500 by 2000.
     */
    private Bitmap loadRotatedBitmap(String imagePath) {
        // BitmapLoader.load runs outside the try, so an exception from it reaches the caller,
        // where decodeImage catches it.
        Bitmap bitmap = BitmapLoader.load(imagePath);
        try {
            int rotation = readExifRotation(imagePath);
            // readExifRotation never returns 360 and returns 0 for every failure, so an unreadable
            // tag leaves the bitmap as decoded.
            if (!(rotation == 0 || rotation == 360)) {
                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotation);
                    try {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        matrix.postScale(0.5f, 0.5f);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Rebuilds the pending lists with every catalog frame whose file is not yet in the download
     * folder, in catalog order, so pendingFrameIcons and pendingFrameUrls share indices.
     */
    private void refreshFrameLists() {
        try {
            this.pendingFrameIcons.clear();
            this.pendingFrameUrls.clear();
            File[] listFiles = new File(this.hoardingFolderPath).listFiles();
            if (listFiles == null || listFiles.length <= 0) {
                // An empty or missing folder means nothing is downloaded, so the whole catalog is
                // pending.
                this.pendingFrameIcons.addAll(Arrays.asList(ImageCatalog.hoardingSceneIcons));
                this.pendingFrameUrls.addAll(Arrays.asList(ImageCatalog.hoardingUrls));
                return;
            }
            // Collect the frames that are not downloaded yet
            boolean downloaded = false;
            // Iterates by hoardingSceneIcons.length and indexes hoardingUrls with the same i, so
            // the two catalog arrays must have the same length.
            for (int i = 0; i < ImageCatalog.hoardingSceneIcons.length; i++) {
                for (File file : listFiles) {
                    // A catalog entry counts as downloaded if any file in the folder has the last
                    // path segment of its URL as its name, whatever its extension. The flag is
                    // reset after each match so the next entry starts clean.
                    if (ImageCatalog.hoardingUrls[i].substring(ImageCatalog.hoardingUrls[i].lastIndexOf("/") + 1).equals(file.getName())) {
                        downloaded = true;
                        break;
                    }
                }
                if (!downloaded) {
                    this.pendingFrameIcons.add(ImageCatalog.hoardingSceneIcons[i]);
                    this.pendingFrameUrls.add(ImageCatalog.hoardingUrls[i]);
                } else {
                    downloaded = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads one pending frame into the download folder behind a non-cancelable dialog, then
     * adds it to the saved frames, inserts it into the frame list and applies it. Network and file
     * work run in doInBackground; the dialog and list updates run on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class FrameDownloadTask extends AsyncTask<String, Void, String> {
        /**
         * Adapter position of the tapped frame, parsed from the second string argument and handed
         * to insertFrame.
         */
        private int frameIconId;

        protected String downloadFrameImage(String... positions) {
            File file = null;
            try {
                // positions[0] is the index into pendingFrameUrls, computed in onFrameSelected as
                // position minus the local frame count. positions[1] is the adapter position, kept
                // for insertFrame.
                String imageUrl = pendingFrameUrls.get(Integer.parseInt(positions[0]));
                this.frameIconId = Integer.parseInt(positions[1]);
                Bitmap bitmap;
                // Fetches the URL as a plain stream and decodes it in one pass; try-with-resources
                // closes the stream even if decoding throws.
                try (InputStream in = new URL(imageUrl).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                File dir = new File(hoardingFolderPath);
                dir.mkdirs();
                // The file takes the URL's last path segment as its name, which is the name
                // loadSavedFrames and refreshFrameLists later match against the catalog.
                file = new File(dir, imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    // Stored as PNG, where the quality value 100 is ignored because the format is
                    // lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A picture that did not decode or write leaves no file and no path.
                    file.delete();
                    file = null;
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                        if (file != null)
                            new MediaScanNotifier(HoardingFramesActivity.this, file.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null result tells onFrameDownloaded only to dismiss the dialog; that covers both a
            // failed download and a failed write.
            return file != null ? file.getAbsolutePath() : null;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                progressDialog = new Dialog(HoardingFramesActivity.this);
                // Android requires the window feature before setContentView, so this line must
                // stay above the next one.
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.progress_dialog);
                // Not cancelable, so the dialog stays until onFrameDownloaded dismisses it.
                progressDialog.setCancelable(false);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = progressDialog.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // The size attributes are applied after show(), once the dialog window has been
                // set up.
                progressDialog.show();
                progressDialog.getWindow().setAttributes(layoutParams);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread with the saved path. The dialog is dismissed first, so a failed
         * download still frees the screen.
         */
        protected void onFrameDownloaded(String path) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (path != null) {
                    savedFramePaths.add(path);
                    // The path just appended is read back as the last element, and its name is
                    // matched to the catalog to find the icon for the frame list.
                    String newestPath = savedFramePaths.get(savedFramePaths.size() - 1);
                    String fileName = newestPath.substring(newestPath.lastIndexOf("/") + 1);
                    for (int i = 0; i < ImageCatalog.hoardingSceneIcons.length; i++) {
                        if (fileName.equals(ImageCatalog.hoardingUrls[i].substring(ImageCatalog.hoardingUrls[i].lastIndexOf("/") + 1))) {
                            savedFrameIcons.add(ImageCatalog.hoardingSceneIcons[i]);
                        }
                    }
                    // The second argument is the new number of frames on the device, bundled plus
                    // saved including this one; frameIconId is the tapped list position from
                    // positions[1].
                    frameAdapter.insertFrame(savedFrameIcons.get(savedFrameIcons.size() - 1), ImageCatalog.hoardingIcons.length + savedFrameIcons.size(), this.frameIconId);
                    int position = savedFrameIcons.size() - 1;
                    // The new frame's index is the last saved icon index; savedFramePaths is read
                    // at that same index, which is this file as long as every saved path has had
                    // exactly one icon added.
                    applyCustomFrame(position);
                    // Rebuilt last so this frame leaves the pending lists; later taps past the
                    // local count then index the shorter list.
                    refreshFrameLists();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... positions) {
            return downloadFrameImage(positions);
        }

        @Override
        protected void onPostExecute(String path) {
            onFrameDownloaded(path);
        }
    }

    /**
     * Builds the filter list: the adapter and its 21 items are created in doInBackground and
     * attached to the RecyclerView on the UI thread afterwards. Until that assignment
     * filterAdapter is null.
     */
    @SuppressLint("StaticFieldLeak")
    private class FilterLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                filterAdapter = new FilterAdapter(HoardingFramesActivity.this);
                // The activity itself receives filter taps through onFilterSelected.
                filterAdapter.setFilterChangeListener(HoardingFramesActivity.this);
                filterAdapter.addFilter(new FilterItem(FilterType.Normal, R.drawable.normal_filter));
                filterAdapter.addFilter(new FilterItem(FilterType.Filter1, R.drawable.filter1));
                filterAdapter.addFilter(new FilterItem(FilterType.Filter2, R.drawable.filter2));
                filterAdapter.addFilter(new FilterItem(FilterType.Filter3, R.drawable.filter3));
                filterAdapter.addFilter(new FilterItem(FilterType.Filter4, R.drawable.filter4));
                filterAdapter.addFilter(new FilterItem(FilterType.Filter5, R.drawable.filter5));
                filterAdapter.addFilter(new FilterItem(FilterType.Filter6, R.drawable.filter6));
                filterAdapter.addFilter(new FilterItem(FilterType.Filter7, R.drawable.filter7));
                filterAdapter.addFilter(new FilterItem(FilterType.Filter8, R.drawable.filter8));
                filterAdapter.addFilter(new FilterItem(FilterType.Filter9, R.drawable.filter9));
                filterAdapter.addFilter(new FilterItem(FilterType.Filter10, R.drawable.filter10));
                filterAdapter.addFilter(new FilterItem(FilterType.Filter11, R.drawable.filter11));
                filterAdapter.addFilter(new FilterItem(FilterType.Filter12, R.drawable.filter12));
                filterAdapter.addFilter(new FilterItem(FilterType.Filter13, R.drawable.filter13));
                filterAdapter.addFilter(new FilterItem(FilterType.Filter14, R.drawable.filter14));
                filterAdapter.addFilter(new FilterItem(FilterType.Filter15, R.drawable.filter15));
                filterAdapter.addFilter(new FilterItem(FilterType.Filter16, R.drawable.filter16));
                filterAdapter.addFilter(new FilterItem(FilterType.Filter17, R.drawable.filter17));
                filterAdapter.addFilter(new FilterItem(FilterType.Filter18, R.drawable.filter18));
                filterAdapter.addFilter(new FilterItem(FilterType.Filter19, R.drawable.filter19));
                filterAdapter.addFilter(new FilterItem(FilterType.Filter20, R.drawable.filter20));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onFiltersLoaded(String result) {
            try {
                // Attaching happens here because a RecyclerView must be changed on the UI thread.
                filtersRecycler.setAdapter(filterAdapter);
                new FilterListLayout().attach(filtersRecycler);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            onFiltersLoaded(result);
        }
    }

    /**
     * Binds views, reads the download folder and builds the frame list in three stages:
     * onPreExecute finds every view and creates the StickerView, doInBackground fills the saved
     * and pending lists, and onPostExecute builds the frame adapter and wires the tool buttons.
     */
    @SuppressLint("StaticFieldLeak")
    private class FrameSetupTask extends AsyncTask<Void, Void, Void> {
        /**
         * Touches only the download folder and the four frame lists, no views, so it can run off
         * the UI thread.
         */
        protected Void setupViews(Void... params) {
            try {
                loadSavedFrames();
                refreshFrameLists();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onFramesBound(Void result) {
            super.onPostExecute(result);
            try {
                // The list order is bundled, then saved, then pending, so index i is a bundled
                // frame below hoardingIcons.length, a saved frame below that plus the saved count,
                // and a pending download after it, which is how onFrameSelected splits a position.
                ArrayList<Integer> frameIcons = new ArrayList<>(Arrays.asList(ImageCatalog.hoardingIcons));
                frameIcons.addAll(savedFrameIcons);
                frameIcons.addAll(pendingFrameIcons);
                // Span count 1 gives a single vertical column of frames.
                framesRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false));
                // The third argument is the number of frames already on the device and the fourth
                // the starting frame position from the intent.
                frameAdapter = new FrameAdapter(HoardingFramesActivity.this, frameIcons, ImageCatalog.hoardingIcons.length + savedFrameIcons.size(), initialFramePosition);
                framesRecycler.setAdapter(frameAdapter);
                // The first layout pass may have come before savedFramePaths was filled.
                if (initialFramePosition >= ImageCatalog.hoardingIcons.length && captureWidth > 0)
                    applyCustomFrame(customFrameIndex);
                // Tool buttons get handlers only now, after frameAdapter exists.
                setButtonListeners();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs synchronously inside executeOnExecutor in onCreate, on the UI thread, which is why
         * every view lookup lives here: onCreate uses these fields right after starting the task.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                ConstraintLayout textLayout = findViewById(R.id.text_layout);
                // The StickerView is created in code and added full size to the text layout;
                // addTextSticker later puts text stickers into it.
                stickerView = new StickerView(HoardingFramesActivity.this);
                stickerView.setLocked(false);
                stickerView.setContext(HoardingFramesActivity.this);
                stickerView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                textLayout.addView(stickerView);
                LinearLayout toolsMenu = findViewById(R.id.options_layout);
                framesRecycler = findViewById(R.id.frames_recyclerView);
                galleryImageLayout = findViewById(R.id.gallery_image_layout);
                galleryImageView = findViewById(R.id.gallery_image);
                frameImageView = findViewById(R.id.hording_frame);
                changeImageButton = findViewById(R.id.change_image_layout);
                backgroundFramesButton = findViewById(R.id.background_frames_layout);
                textStickerButton = findViewById(R.id.text_sticker_layout);
                stickerButton = findViewById(R.id.sticker_layout);
                filterEffectsButton = findViewById(R.id.filter_effects_layout);
                saveButton = findViewById(R.id.save_layout);
                framesPanel = findViewById(R.id.hording_frames_recyclerView_layout);
                captureLayout = findViewById(R.id.hording_frames_capture_layout);
                // The tool menu plays its entry animation once as the screen opens.
                toolsMenu.startAnimation(AnimationUtils.loadAnimation(HoardingFramesActivity.this, R.anim.rightscale));
                progressSpinner = findViewById(R.id.progress1);
                filtersRecycler = findViewById(R.id.filters_recycle);
                // A single row of filter thumbnails.
                filtersRecycler.setLayoutManager(new LinearLayoutManager(HoardingFramesActivity.this, LinearLayoutManager.HORIZONTAL, false));
                // Filters load on AsyncTask's serial executor while this task goes on, so
                // filterAdapter may still be null when the first photo appears.
                new FilterLoadTask().execute();
                filtersContainer = findViewById(R.id.filters_rel_layout);
                showFilterButton = findViewById(R.id.show_filter_relative_layout);
                showEditButton = findViewById(R.id.show_edit_relative_layout);
                editOptionsLayout = findViewById(R.id.edit_linear_layout);
                filtersIcon = findViewById(R.id.filters_image_view);
                editIcon = findViewById(R.id.edit_image_view);
                filtersLabel = findViewById(R.id.filters_text_view);
                editLabel = findViewById(R.id.edit_text_view);
                brightnessSeekBar = findViewById(R.id.brightness_seekBar);
                contrastSeekBar = findViewById(R.id.contrast_seekBar);
                saturationSeekBar = findViewById(R.id.saturation_seekBar);
                hueSeekBar = findViewById(R.id.hue_seekBar);
                brightnessValue = findViewById(R.id.brightness_value);
                contrastValue = findViewById(R.id.contrast_value);
                saturationValue = findViewById(R.id.saturation_value);
                hueValue = findViewById(R.id.hue_value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            onFramesBound(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return setupViews(params);
        }
    }

    /**
     * Decodes a photo with its EXIF rotation in the background, then shows it in the image view
     * and records its path for later filter reloads. Used for the first photo and for every
     * replacement from the gallery.
     */
    @SuppressLint("StaticFieldLeak")
    private class ImageLoadTask extends AsyncTask<Void, Void, Void> {
        private Bitmap decodedBitmap;
        private String imagePath;

        protected Void decodeImage(Void... params) {
            try {
                // A decode failure leaves decodedBitmap null, and onImageDecoded then sets a null
                // bitmap on the image view.
                this.decodedBitmap = loadRotatedBitmap(this.imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                progressSpinner.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onImageDecoded(Void result) {
            try {
                super.onPostExecute(result);
                progressSpinner.setVisibility(View.GONE);
                galleryImageView.setImageBitmap(this.decodedBitmap);
                galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The activity's imagePath changes only here, once the decoded bitmap is set, so
                // applyFilter reloads the photo now on screen.
                HoardingFramesActivity.this.imagePath = this.imagePath;
                galleryImageView.setTag("view1");
                galleryImageView.initialized = false;
                // Only a gallery replacement resets the filter and bars; the first photo keeps the
                // values onCreate set.
                if (imageChanged) {
                    if (filterAdapter.selectPosition(0)) {
                        galleryImageView.setType(FilterType.Normal);
                    }
                    brightnessSeekBar.setValue(0.1f);
                    contrastSeekBar.setValue(0.0f);
                    saturationSeekBar.setValue(0.0f);
                    hueSeekBar.setValue(0.0f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return decodeImage(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onImageDecoded(result);
        }

        /**
         * The path is fixed at construction, so each load reads the path it was created with even
         * if another load starts meanwhile.
         */
        private ImageLoadTask(String imagePath) {
            this.imagePath = imagePath;
        }
    }

    /**
     * Saves the capture area as a JPEG and opens the share screen: the view is drawn into a bitmap
     * on the UI thread, compressed and written in the background, and then AdManager.showAd is
     * given a callback that opens the share screen.
     */
    @SuppressLint("StaticFieldLeak")
    private class ShareCaptureTask extends AsyncTask<String, Void, String> {
        private Bitmap capturedBitmap;

        /**
         * Writes only when onPreExecute produced a bitmap; otherwise it returns null and nothing
         * is shared.
         */
        protected String saveCapture(String... params) {
            String savedPath = null;
            try {
                if (this.capturedBitmap != null) {
                    savedPath = saveBitmapToFile(this.capturedBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return savedPath;
        }

        protected void onCaptureSaved(String savedPath) {
            try {
                if (savedPath != null) {
                    // A null path means saving failed, so no share screen is offered.
                    AdManager.showAd(getApplicationContext(), () -> shareCapture(savedPath), 3);
                }
                // The bitmap is recycled once the file is written, freeing its pixel memory; the
                // share screen works from the saved path, not from this bitmap.
                if (this.capturedBitmap != null && !this.capturedBitmap.isRecycled()) {
                    this.capturedBitmap.recycle();
                    this.capturedBitmap = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // Views may only be touched on the UI thread, so the capture is made here rather
                // than in doInBackground.
                this.capturedBitmap = captureView(captureLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return saveCapture(params);
        }

        @Override
        protected void onPostExecute(String path) {
            onCaptureSaved(path);
        }

        /**
         * Starts the landscape share screen with the saved file's path and isFrom set to false.
         */
        private void shareCapture(String path) {
            Intent intent = new Intent(HoardingFramesActivity.this, ShareActivityLandScape.class);
            intent.putExtra("share_path", path);
            intent.putExtra("isFrom", false);
            startActivity(intent);
        }
    }
}
