/*
 * Places a picked photo in a window behind a theatre-style frame picture, lets the user add text
 * and image stickers, filters and adjustments, then draws the capture area into a JPEG and opens a
 * share screen with its path. onCreate starts InitViewsTask: its onPreExecute binds the views at
 * once, its background step scans the download folder for frame PNGs, and its onPostExecute fills
 * the frame list and wires the tool buttons. A layout listener sizes the capture area to a 5:3
 * box, then positions the photo window for the chosen frame. Frames form one list: built-in frames
 * first, then downloaded PNGs (framePaths), then frames not yet downloaded (remoteFrameUrls). An
 * index in that list is turned into one of the three by subtracting the counts before it. Filter
 * picks go through CustomImageView.loadImage, whose observer resets the four sliders, and every
 * slider passes its value divided by ten to the photo view.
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
import android.view.View;
import android.view.ViewGroup;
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
import editor.projector.face.visu.com.faceprojectoreditor.data.ImageCatalog;
import editor.projector.face.visu.com.faceprojectoreditor.data.NetworkUtils;
import editor.projector.face.visu.com.faceprojectoreditor.adapter.FrameAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.ads.AdManager;
import editor.projector.face.visu.com.faceprojectoreditor.imagesticker.ImageSticker;
import editor.projector.face.visu.com.faceprojectoreditor.customGalleryFiles.MyPhotoCustomGalleryActivity;
import editor.projector.face.visu.com.faceprojectoreditor.util.FileNameComparator;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterItem;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterListLayout;
import editor.projector.face.visu.com.faceprojectoreditor.filters.gpu.types.FilterKind;
import editor.projector.face.visu.com.faceprojectoreditor.image_down_loading.SpinView;
import editor.projector.face.visu.com.faceprojectoreditor.listeners.PathListener;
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
 * Three kinds of callback reach this activity. FrameAdapter calls onFrameSelected when a frame row
 * is tapped. FilterAdapter calls onFilterSelected when a filter is tapped. PathListener brings
 * onPathSelected, onDismissed and onReset, which sync the filter row and sliders from the photo
 * view or change the frame's opacity.
 */
public class TheaterFramesActivity extends AppCompatActivity implements FrameAdapter.OnFrameSelectedListener, FilterAdapter.FilterChangeListener, PathListener {

    /**
     * captureLayout is the area the layout listener sizes to 5:3, the parent that image stickers
     * are added to, and the view SaveShareTask draws into the saved bitmap. galleryImageLayout is
     * the photo window, and its margins are set again for every frame chosen.
     */
    private ConstraintLayout galleryImageLayout, captureLayout;
    /**
     * Holds the photo. It receives the filter type and the brightness, contrast, saturation and
     * hue values the sliders send, divided by ten.
     */
    private CustomImageView galleryImage;
    /**
     * Shows the frame picture: a drawable for built-in frames, a decoded file for downloaded ones.
     * Touching it clears every sticker selection.
     */
    private ImageView frameImage;
    private RecyclerView framesRecycler;
    private FrameAdapter framesAdapter;
    /**
     * The six tool buttons share one set of layout params, chosen by the first layout listener in
     * onCreate. framesPanel holds the frame list and slides in and out.
     */
    private LinearLayout changeImageLayout, backgroundFramesLayout, textStickerLayout, stickerLayout, filterEffectsLayout, saveLayout, framesPanel;
    /**
     * One Animation object of each kind is shared by framesPanel and filtersLayout, so both panels
     * use the same instances.
     */
    private Animation slideOutAnimation, slideInAnimation;
    /**
     * These are constant expressions, which the switch in onActivityResult needs for its case
     * labels. Each one must differ from the others so the three kinds of result can be told apart.
     */
    private final int galleryRequestCode = 1001, textRequestCode = 1002, stickerRequestCode = 1003;
    /**
     * The image sticker now in edit mode, or null before the first one is added.
     * selectImageSticker and onStickerSelected turn edit mode off on the old one before they
     * replace it, so at most one image sticker is in edit mode through them.
     */
    private ImageSticker selectedSticker;

    /**
     * Created in code by InitViewsTask and added full-size to text_layout. It holds the text
     * stickers, separately from the image stickers, which are children of captureLayout.
     */
    private StickerView stickerView;
    /**
     * Absolute paths of the frame PNGs in the download folder. loadDownloadedFrames fills it on a
     * background thread and DownloadFrameTask appends to it. applyDownloadedFrame reads it by the
     * same index as downloadedFrameIds.
     */
    private ArrayList<String> framePaths;
    /**
     * framePosition is an index into the combined frame list, read from the launch intent.
     * frameOffset is that index minus the number of built-in frames. captureWidth and
     * captureHeight stay 0 until the capture layout listener has run, and every margin is computed
     * from them.
     */
    private int framePosition, frameOffset, captureHeight, captureWidth;
    private RecyclerView filtersRecycler;
    /**
     * Null until LoadFiltersTask.doInBackground creates it. Code that reaches it earlier throws,
     * and the nearest catch logs the exception.
     */
    private FilterAdapter filterAdapter;
    /**
     * Sent to MyTextActivity as "isFromEdit". It is false for a new text sticker and true when an
     * existing one is opened from editTextSticker.
     */
    private boolean fromEdit;

    /**
     * showFilterLayout and showEditLayout are the two tabs of filtersLayout. One shows
     * filtersRecycler and the other shows editLayout, which holds the four sliders.
     */
    private RelativeLayout showFilterLayout, showEditLayout, filtersLayout;
    private LinearLayout editLayout;
    private ImageView filtersIcon, editIcon;
    private TextView filtersText, editText;

    private String imagePath;

    /**
     * Made visible while a photo is loading or a filter is being applied, and hidden again in
     * onPostExecute or in the observer's onError and onComplete.
     */
    private SpinView progressView;
    /**
     * Set when a replacement photo is picked and never cleared afterwards. From then on, every
     * LoadImageTask that finishes resets the filter to Normal and the sliders to their defaults.
     */
    private boolean imageChanged;
    /**
     * Each slider's listener divides the value by ten before it shows it and before it passes it
     * to galleryImage. onPathSelected multiplies by ten to go the other way.
     */
    private TwoLineSeekBar brightnessSeekBar, contrastSeekBar, saturationSeekBar, hueSeekBar;
    private TextView brightnessValue, contrastValue, saturationValue, hueValue;
    /**
     * Shared by all DownloadFrameTask instances. Each onPreExecute replaces it, and onPostExecute
     * dismisses whatever it holds at that moment.
     */
    private Dialog progressDialog;


    /**
     * Indexed by TextStickerProperties.getFontIndex(). Each name is loaded from assets/fonts/, so
     * valid indexes run from 0 to 19, and any other index stops addTextSticker before the sticker
     * is added.
     */
    private String[] fontNames = new String[]{"AlexBrush-Regular.ttf","actionj.ttf","barbatrick.ttf","BRICK.TTF","BroadcastTitling.ttf","Casper.ttf","chant.ttf","CHLORINR.TTF","ChopinScript.ttf","DancingScript-Bold.otf",
            "earwig factory rg.ttf", "Eutemia.ttf","glazkrak.ttf","giant tigers.ttf","HOMOARAK.TTF","GreatVibes-Regular.ttf","If.ttf","induction.ttf","James Almacen.ttf","LittleLordFontleroyNF.ttf"};

    /**
     * Everything after setContentView runs inside one try block. If one step throws, such as a
     * launch intent with no extras, the steps after it are skipped and the exception is only
     * logged.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Hides the status bar, and hides the action bar if there is one, so the capture area can
        // use the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_theater_frames);

        try {
            Bundle bundle = getIntent().getExtras();
            // A missing key gives 0, the first built-in frame. Missing extras give a null bundle,
            // whose NullPointerException skips the whole setup below.
            framePosition = bundle.getInt("frame_icon_position");

            // executeOnExecutor runs onPreExecute on this thread before it returns, so every view
            // it looks up is bound by the next line. The folder scan then runs on the thread pool
            // while onCreate continues.
            new InitViewsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Before the sliders' setValue calls below, which the listeners hand on to the view.
            galleryImage.setInterfaceContext(this);


            // The slider is reset, given its range and given its listener before its first
            // setValue, so that first value already reaches the label and the photo view.
            brightnessSeekBar.reset();
            brightnessSeekBar.setRange(-1000, 1000, 0, 1.0f);
            brightnessSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSeekChanged(float value, float step) {
                    try {
                        // The label shows the value divided by ten, with the fraction cut off
                        // toward zero. A slider value of 257 shows "25" and sets brightness 25.7;
                        // a value of -15 shows "-1".
                        brightnessValue.setText(Integer.toString((int) (value / 10f)));
                        galleryImage.setBright(value / 10f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekEnded(float value, float step) {

                }
            });

            // The default brightness slider value of 0.1 reaches the view as 0.01 and shows as
            // "0". processImage and LoadImageTask reset the slider to the same 0.1.
            brightnessSeekBar.setValue(.1f);


            contrastSeekBar.reset();
            contrastSeekBar.setRange(-1000, 1000, 0, 1.0f);
            contrastSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSeekChanged(float value, float step) {
                    try {
                        // Same scaling as brightness: the slider value divided by ten goes both to
                        // the label and to the contrast setting.
                        contrastValue.setText(Integer.toString((int) (value / 10f)));
                        galleryImage.setContrast(value / 10f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekEnded(float value, float step) {

                }
            });

            // Contrast, saturation and hue start at 0, unlike brightness, which starts at 0.1.
            contrastSeekBar.setValue(.0f);


            saturationSeekBar.reset();
            saturationSeekBar.setRange(-1000, 1000, 0, 1.0f);
            saturationSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSeekChanged(float value, float step) {
                    try {
                        // Saturation follows the same divide-by-ten rule as the other sliders.
                        saturationValue.setText(Integer.toString((int) (value / 10f)));
                        galleryImage.setSaturation(value / 10f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekEnded(float value, float step) {

                }
            });

            saturationSeekBar.setValue(.0f);


            hueSeekBar.reset();
            hueSeekBar.setRange(-1000, 1000, 0, 1.0f);
            hueSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onSeekChanged(float value, float step) {
                    try {
                        // Hue follows the same divide-by-ten rule. A value of -1000 would show
                        // "-100".
                        hueValue.setText(Integer.toString((int) (value / 10f)));
                        galleryImage.setHue(value / 10f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekEnded(float value, float step) {

                }
            });

            hueSeekBar.setValue(.0f);


            // The screen size is read once here. The listener below uses these values even if the
            // window changes size later.
            final int screenHeight = getResources().getDisplayMetrics().heightPixels;
            final int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Runs after the first layout, when the tool buttons have a measured height. It then
            // gives all six buttons one shared size.
            changeImageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        int height = changeImageLayout.getMeasuredHeight();
                        // This branch is taken when six buttons of the measured height fit in the
                        // screen height. With a 1080 px tall screen and 150 px buttons, 900 <=
                        // 1080, so each button becomes screenWidth / 11.5 wide and 1080 / 6 = 180
                        // px tall, with a 10 px bottom margin.
                        if (height * 6 <= screenHeight) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (screenWidth / 11.5f), screenHeight / 6);
                            layoutParams.bottomMargin = 10;
                            changeImageLayout.setLayoutParams(layoutParams);
                            backgroundFramesLayout.setLayoutParams(layoutParams);
                            textStickerLayout.setLayoutParams(layoutParams);
                            stickerLayout.setLayoutParams(layoutParams);
                            filterEffectsLayout.setLayoutParams(layoutParams);
                            saveLayout.setLayoutParams(layoutParams);
                        } else {
                            // When six buttons would be taller than the screen, each keeps its
                            // measured height and wraps its width. All six still share one params
                            // object.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                            changeImageLayout.setLayoutParams(layoutParams);
                            backgroundFramesLayout.setLayoutParams(layoutParams);
                            textStickerLayout.setLayoutParams(layoutParams);
                            stickerLayout.setLayoutParams(layoutParams);
                            filterEffectsLayout.setLayoutParams(layoutParams);
                            saveLayout.setLayoutParams(layoutParams);
                        }
                        // The listener is removed only after the sizing succeeds. If something
                        // above throws, the removal is skipped and the listener runs again on the
                        // next layout pass.
                        changeImageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });


            // Fits the largest 5:3 box into the measured capture area, then places the photo
            // window for the starting frame. Frame margins depend on captureWidth and
            // captureHeight, so they can only be set after this has run.
            captureLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) captureLayout.getLayoutParams();
                        int width, height;

                        width = captureLayout.getMeasuredWidth();
                        // Integer division cuts off before the multiply. A measured width of 1003
                        // gives (1003 / 5) * 3 = 200 * 3 = 600.
                        height = (width / 5) * 3;
                        // The height is too tall for the space, so the height is capped and the
                        // width derived from it. With 2000 x 1000 measured, 1200 >= 1000, so the
                        // height becomes 1000 and the width (1000 / 3) * 5 = 333 * 5 = 1665.
                        if (height >= captureLayout.getMeasuredHeight()) {
                            height = captureLayout.getMeasuredHeight();
                            width = (height / 3) * 5;
                        }

                        // Saved so that applyBackgroundFrame and applyDownloadedFrame can compute
                        // margins as fractions of the capture size.
                        captureHeight = height;
                        captureWidth = width;

                        layoutParams.width = width;
                        layoutParams.height = height;
                        captureLayout.setLayoutParams(layoutParams);


                        // Indexes below the built-in count choose a built-in frame. For a higher
                        // index, the built-in count is subtracted to get an index into framePaths,
                        // which may still be empty here if the folder scan has not finished;
                        // InitViewsTask.onPostExecute applies the frame again in that case.
                        if (framePosition < ImageCatalog.theaterIcons.length) {
                            applyBackgroundFrame(framePosition);
                        } else {
                            frameOffset = framePosition - ImageCatalog.theaterIcons.length;
                            applyDownloadedFrame(frameOffset);
                        }

                        // Removed only on success, for the same reason as the tool-button
                        // listener.
                        captureLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Loaded once and shared by every panel that slides. R.anim.slide_right_out hides a
            // panel and R.anim.slide_left_in shows it.
            slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_out);
            slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in);

            // The imagePath field stays null until LoadImageTask.onPostExecute assigns it, so
            // filters cannot be applied until the first image has loaded.
            String pickedImagePath = getIntent().getExtras().getString("picked_image_path_for_theater_activity");
            // Runs on the thread pool, beside InitViewsTask's folder scan. Its onPreExecute uses
            // progressView, which InitViewsTask.onPreExecute has already bound.
            new LoadImageTask(pickedImagePath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // Any touch on the frame picture ends sticker editing.
            frameImage.setOnTouchListener((view, motionEvent) -> {

                try {
                    clearSelections();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the touch unconsumed, so it can still reach other
                // handlers.
                return false;
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from InitViewsTask.onPostExecute, so the tool buttons do nothing until the
     * folder scan has finished. Most buttons first clear sticker selections and slide away any
     * open panel, so only one panel shows at a time.
     */
    private void setupClickListeners() {
        try {
            // The two tabs change colours in opposite ways: the chosen tab's icon and text turn
            // black and the other tab's turn the unselected colour. Then the matching content is
            // shown and the other hidden.
            showFilterLayout.setOnClickListener(view -> {

                try {
                    editIcon.setColorFilter(ContextCompat.getColor(TheaterFramesActivity.this, R.color.filter_icon_unselected_color), PorterDuff.Mode.SRC_IN);
                    editText.setTextColor(getResources().getColor(R.color.filter_icon_unselected_color));
                    filtersIcon.setColorFilter(ContextCompat.getColor(TheaterFramesActivity.this, R.color.black), PorterDuff.Mode.SRC_IN);
                    filtersText.setTextColor(getResources().getColor(R.color.black));
                    editLayout.setVisibility(View.GONE);
                    filtersRecycler.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Shows the slider panel in place of the filter list and marks this tab as chosen.
            showEditLayout.setOnClickListener(view -> {
                try {
                    filtersIcon.setColorFilter(ContextCompat.getColor(TheaterFramesActivity.this, R.color.filter_icon_unselected_color), PorterDuff.Mode.SRC_IN);
                    filtersText.setTextColor(getResources().getColor(R.color.filter_icon_unselected_color));
                    editIcon.setColorFilter(ContextCompat.getColor(TheaterFramesActivity.this, R.color.black), PorterDuff.Mode.SRC_IN);
                    editText.setTextColor(getResources().getColor(R.color.black));
                    editLayout.setVisibility(View.VISIBLE);
                    filtersRecycler.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Closes the panels before the capture so that neither can be drawn over the capture
            // area. Then it saves and shares.
            saveLayout.setOnClickListener(view -> {

                try {
                    // Ends sticker edit mode before the capture; captureView calls clearSelections
                    // again before it draws.
                    clearSelections();

                    if (framesPanel.getVisibility() == View.VISIBLE) {
                        framesPanel.startAnimation(slideOutAnimation);
                        framesPanel.setVisibility(View.INVISIBLE);
                    }
                    if (filtersLayout.getVisibility() == View.VISIBLE) {
                        filtersLayout.startAnimation(slideOutAnimation);
                        filtersLayout.setVisibility(View.INVISIBLE);
                    }
                    // execute() uses AsyncTask's default serial executor. A second tap queues a
                    // second save behind the first.
                    new SaveShareTask().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
            // Opens the text editor for a new sticker. The result comes back to onActivityResult
            // under textRequestCode.
            textStickerLayout.setOnClickListener(view -> {
                try {
                    clearSelections();
                    // Cleared here because editTextSticker sets it to true, and it must not carry
                    // over to a new sticker.
                    fromEdit = false;
                    if (framesPanel.getVisibility() == View.VISIBLE) {
                        framesPanel.startAnimation(slideOutAnimation);
                        framesPanel.setVisibility(View.INVISIBLE);
                    }
                    if (filtersLayout.getVisibility() == View.VISIBLE) {
                        filtersLayout.startAnimation(slideOutAnimation);
                        filtersLayout.setVisibility(View.INVISIBLE);
                    }
                    openTextEditor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Toggles the frames panel and closes the filter panel if it is open.
            backgroundFramesLayout.setOnClickListener(view -> {
                try {
                    clearSelections();
                    if (filtersLayout.getVisibility() == View.VISIBLE) {
                        filtersLayout.startAnimation(slideOutAnimation);
                        filtersLayout.setVisibility(View.INVISIBLE);
                    }
                    if (framesPanel.getVisibility() == View.VISIBLE) {
                        framesPanel.setVisibility(View.INVISIBLE);
                        framesPanel.startAnimation(slideOutAnimation);
                    } else {
                        framesPanel.startAnimation(slideInAnimation);
                        framesPanel.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Opens the photo picker. A RESULT_OK reply with "changed_picked_image_path" loads the
            // new photo in onActivityResult.
            changeImageLayout.setOnClickListener(view -> {
                try {
                    clearSelections();
                    if (framesPanel.getVisibility() == View.VISIBLE) {
                        framesPanel.startAnimation(slideOutAnimation);
                        framesPanel.setVisibility(View.INVISIBLE);
                    }
                    if (filtersLayout.getVisibility() == View.VISIBLE) {
                        filtersLayout.startAnimation(slideOutAnimation);
                        filtersLayout.setVisibility(View.INVISIBLE);
                    }
                    Intent intent = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
                    // The picker is told with "main" set to false, and answers under
                    // galleryRequestCode.
                    intent.putExtra("main", false);
                    startActivityForResult(intent, galleryRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
            // Opens the sticker picker. Its reply gives a drawable id under "sticker_selected",
            // which onActivityResult turns into an image sticker.
            stickerLayout.setOnClickListener(view -> {
                try {
                    clearSelections();
                    if (framesPanel.getVisibility() == View.VISIBLE) {
                        framesPanel.startAnimation(slideOutAnimation);
                        framesPanel.setVisibility(View.INVISIBLE);

                    }
                    if (filtersLayout.getVisibility() == View.VISIBLE) {
                        filtersLayout.startAnimation(slideOutAnimation);
                        filtersLayout.setVisibility(View.INVISIBLE);
                    }
                    Intent intent = new Intent(getApplicationContext(), StickersActivity.class);
                    startActivityForResult(intent, stickerRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Toggles the filter panel and closes the frames panel if it is open.
            filterEffectsLayout.setOnClickListener(view -> {
                try {
                    clearSelections();
                    if (framesPanel.getVisibility() == View.VISIBLE) {
                        framesPanel.startAnimation(slideOutAnimation);
                        framesPanel.setVisibility(View.INVISIBLE);
                    }
                    if (filtersLayout.getVisibility() == View.VISIBLE) {
                        filtersLayout.startAnimation(slideOutAnimation);
                        filtersLayout.setVisibility(View.INVISIBLE);
                    } else {
                        filtersLayout.startAnimation(slideInAnimation);
                        filtersLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens MyTextActivity with the current fromEdit flag and no properties, which the
     * setupClickListeners caller prepares by setting fromEdit to false.
     */
    private void openTextEditor() {
        try {
            Intent intent = new Intent(TheaterFramesActivity.this, MyTextActivity.class);
            intent.putExtra("isFromEdit", fromEdit);
            startActivityForResult(intent, textRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions the photo window for a downloaded frame, then shows that frame's PNG. position
     * indexes framePaths; an index past its end throws and is only logged. The layout is chosen by
     * the file name, and a name with no case below keeps the previous frame's margins unchanged.
     */
    public void applyDownloadedFrame(int position) {
        try {
            String path = framePaths.get(position);
            // Only the last path segment is compared, so the layout depends on the file name alone
            // and not on the folder.
            String frameName = path.substring(path.lastIndexOf("/") + 1);
            switch (frameName) {
                case "11.png":

                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // Margins are fractions of the capture size, cut off to whole pixels. At 1000
                    // x 600, 11.png gets left 250, top 60, right 285 and bottom 272, which leaves
                    // a photo window 465 px wide and 268 px tall.
                    layoutParams.setMargins((int) (captureWidth / 4.0f), (int) (captureHeight / 10.0f), (int) (captureWidth / 3.5f), (int) (captureHeight / 2.2f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    // Every frame case sets CENTER_CROP again, so the photo fills whatever window
                    // the margins leave.
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    // Every branch clears initialized after moving the window. LoadImageTask
                    // clears it too when it sets a new photo.
                    galleryImage.initialized = false;
                    break;
                case "12.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // At 1000 x 600 the two sides are both 1000 / 3.6 = 277, so the photo window
                    // is centred across the width at 446 px.
                    layoutParams.setMargins((int) (captureWidth / 3.6f), (int) (captureHeight / 3.8f), (int) (captureWidth / 3.6f), (int) (captureHeight / 3.3f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "13.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth / 4.3f), (int) (captureHeight / 8.0f), (int) (captureWidth / 4.3f), (int) (captureHeight / 2.5f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "14.png":

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // At 600 px high the top margin is 600 / 47.5 = 12.6, cut off to 12, so the
                    // window begins almost at the top.
                    layoutParams.setMargins((int) (captureWidth / 8.0f), (int) (captureHeight / 47.5f), (int) (captureWidth / 4.7f), (int) (captureHeight / 3.2f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "15.png":

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth / 4.5f), (int) (captureHeight / 24.0f), (int) (captureWidth / 4.0f), (int) (captureHeight / 2.2f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "16.png":

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // This window sits to the right. At 1000 px wide the left margin is 555 and
                    // the right 100, so the window is 345 px wide.
                    layoutParams.setMargins((int) (captureWidth / 1.8f), (int) (captureHeight / 6.5f), (int) (captureWidth / 10.0f), (int) (captureHeight / 1.9f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "17.png":

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth / 3.8f), (int) (captureHeight / 4.1f), (int) (captureWidth / 3.7f), (int) (captureHeight / 3.2f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "18.png":

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth / 3.0f), (int) (captureHeight / 5.0f), (int) (captureWidth / 6.0f), (int) (captureHeight / 2.3f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "19.png":

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth / 17.0f), (int) (captureHeight / 9.0f), (int) (captureWidth / 2.4f), (int) (captureHeight / 2.3f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "20.png":

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth / 7.5f), (int) (captureHeight / 30.0f), (int) (captureWidth / 7.0f), (int) (captureHeight / 3.2f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "21.png":

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth / 4.2f), (int) (captureHeight / 8.0f), (int) (captureWidth / 2.5f), (int) (captureHeight / 2.3f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "22.png":

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // The top margin uses integer division here, which cuts off the remainder just
                    // as the (int) casts do in the other cases: at 600 px high it is 85.
                    layoutParams.setMargins((int) (captureWidth / 4.0f), (int) (captureHeight / 7), (int) (captureWidth / 4.0f), (int) (captureHeight / 2.3f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "23.png":

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth / 7.0f), (int) (captureHeight / 15.0f), (int) (captureWidth / 3.5f), (int) (captureHeight / 2.5f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "24.png":

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth / 6.0f), (int) (captureHeight / 9.0f), (int) (captureWidth / 3.0f), (int) (captureHeight / 2.2f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "25.png":

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // The right margin is tiny. At 1000 px wide it is 1000 / 37.4 = 26.7, cut off
                    // to 26, and the left margin is 526, so the window is 448 px wide.
                    layoutParams.setMargins((int) (captureWidth / 1.9f), (int) (captureHeight / 4.0f), (int) (captureWidth / 37.4f), (int) (captureHeight / 2.5f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "26.png":

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth / 6.0f), (int) (captureHeight / 4.5f), (int) (captureWidth / 2.7f), (int) (captureHeight / 2.8f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "27.png":

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth / 5.6f), (int) (captureHeight / 15.0f), (int) (captureWidth / 5.5f), (int) (captureHeight / 2.1f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "28.png":

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth / 5.0f), (int) (captureHeight / 7.0f), (int) (captureWidth / 5.0f), (int) (captureHeight / 2.4f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "29.png":

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth / 3.6f), (int) (captureHeight / 5.0f), (int) (captureWidth / 3.6f), (int) (captureHeight / 2.4f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "30.png":

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // At 1000 x 600 the margins are left 100, top 60, right 270 and bottom 200,
                    // which leaves a window 630 x 340.
                    layoutParams.setMargins((int) (captureWidth / 10.0f), (int) (captureHeight / 10.0f), (int) (captureWidth / 3.7f), (int) (captureHeight / 3.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;

                case "31.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // From 31.png on, each margin is the capture size times a fraction over 800 or
                    // 480, in the 5:3 ratio of the capture area. At 800 x 480 the margins are
                    // exactly 260, 118, 141 and 182. At 1000 x 600 they become 325, 147, 176 and
                    // 227.
                    layoutParams.setMargins((int) (captureWidth * 260.0f / 800.0f), (int) (captureHeight * 118.0f / 480.0f), (int) (captureWidth * 141.0f / 800.0f), (int) (captureHeight * 182.0f / 480.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "32.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth * 235.0f / 800.0f), (int) (captureHeight * 144.0f / 480.0f), (int) (captureWidth * 236.0f / 800.0f), (int) (captureHeight * 190.0f / 480.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "33.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth * 220.0f / 800.0f), (int) (captureHeight * 134.0f / 480.0f), (int) (captureWidth * 222.0f / 800.0f), (int) (captureHeight * 184.0f / 480.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "34.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // At 800 x 480 this leaves a window 590 px wide and 230 px tall.
                    layoutParams.setMargins((int) (captureWidth * 110.0f / 800.0f), (int) (captureHeight * 56.0f / 480.0f), (int) (captureWidth * 100.0f / 800.0f), (int) (captureHeight * 194.0f / 480.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "35.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth * 226.0f / 800.0f), (int) (captureHeight * 159.0f / 480.0f), (int) (captureWidth * 223.0f / 800.0f), (int) (captureHeight * 118.0f / 480.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "36.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth * 114.0f / 800.0f), (int) (captureHeight * 65.0f / 480.0f), (int) (captureWidth * 234.0f / 800.0f), (int) (captureHeight * 210.0f / 480.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "37.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth * 143.0f / 800.0f), (int) (captureHeight * 28.0f / 480.0f), (int) (captureWidth * 155.0f / 800.0f), (int) (captureHeight * 221.0f / 480.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "38.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth * 135.0f / 800.0f), (int) (captureHeight * 48.0f / 480.0f), (int) (captureWidth * 150.0f / 800.0f), (int) (captureHeight * 134.0f / 480.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "39.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth * 245.0f / 800.0f), (int) (captureHeight * 46.0f / 480.0f), (int) (captureWidth * 139.0f / 800.0f), (int) (captureHeight * 198.0f / 480.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "40.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth * 180.0f / 800.0f), (int) (captureHeight * 62.0f / 480.0f), (int) (captureWidth * 182.0f / 800.0f), (int) (captureHeight * 226.0f / 480.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "41.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth * 240.0f / 800.0f), (int) (captureHeight * 131.0f / 480.0f), (int) (captureWidth * 236.0f / 800.0f), (int) (captureHeight * 170.0f / 480.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "42.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // The right margin of 323 out of 800 is wider than the left, so at 800 x 480
                    // the window is 362 px wide and sits left of centre.
                    layoutParams.setMargins((int) (captureWidth * 115.0f / 800.0f), (int) (captureHeight * 62.0f / 480.0f), (int) (captureWidth * 323.0f / 800.0f), (int) (captureHeight * 216.0f / 480.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "43.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth * 134.0f / 800.0f), (int) (captureHeight * 76.0f / 480.0f), (int) (captureWidth * 133.0f / 800.0f), (int) (captureHeight * 160.0f / 480.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "44.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // The left margin of 368 out of 800 puts the window in the right half. At 800
                    // px wide it is 377 px wide.
                    layoutParams.setMargins((int) (captureWidth * 368.0f / 800.0f), (int) (captureHeight * 61.0f / 480.0f), (int) (captureWidth * 55.0f / 800.0f), (int) (captureHeight * 204.0f / 480.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "45.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth * 220.0f / 800.0f), (int) (captureHeight * 48.0f / 480.0f), (int) (captureWidth * 217.0f / 800.0f), (int) (captureHeight * 222.0f / 480.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "46.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth * 164.0f / 800.0f), (int) (captureHeight * 40.0f / 480.0f), (int) (captureWidth * 155.0f / 800.0f), (int) (captureHeight * 110.0f / 480.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "47.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth * 182.0f / 800.0f), (int) (captureHeight * 28.0f / 480.0f), (int) (captureWidth * 190.0f / 800.0f), (int) (captureHeight * 206.0f / 480.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "48.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth * 170.0f / 800.0f), (int) (captureHeight * 77.0f / 480.0f), (int) (captureWidth * 164.0f / 800.0f), (int) (captureHeight * 116.0f / 480.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "49.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth * 206.0f / 800.0f), (int) (captureHeight * 70.0f / 480.0f), (int) (captureWidth * 204.0f / 800.0f), (int) (captureHeight * 208.0f / 480.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case "50.png":
                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // At 800 x 480 this leaves the largest window of the downloaded frames shown:
                    // 577 x 362.
                    layoutParams.setMargins((int) (captureWidth * 113.0f / 800.0f), (int) (captureHeight * 40.0f / 480.0f), (int) (captureWidth * 110.0f / 800.0f), (int) (captureHeight * 78.0f / 480.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
            }

            try {
                // framePaths is read again with the same index. If the file cannot be decoded,
                // decodeFile returns null, and setImageBitmap(null) leaves frameImage with no
                // picture.
                Bitmap bitmap = BitmapFactory.decodeFile(framePaths.get(position));
                frameImage.setImageBitmap(bitmap);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Decodes a drawable at a reduced size after an OutOfMemoryError. The image is shrunk by 2 to
     * the power sample, and each failure retries at the next power.
     */
    private Bitmap decodeSampledResource(int sample, int id) {
        Bitmap bitmap = null;
        // sample 8 is the last attempt, at inSampleSize 256. A call with sample 9 skips the decode
        // and returns null.
        if (sample <= 8) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // sample 1 gives inSampleSize 2, which halves width and height and uses a quarter
                // of the memory; sample 3 gives 8.
                options.inSampleSize = (int) Math.pow(2, sample);
                return BitmapFactory.decodeResource(getResources(), id, options);
            } catch (OutOfMemoryError e) {
                // retry with a doubled sample size until the limit is reached
                bitmap = decodeSampledResource(sample + 1, id);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Null once the limit is passed, or after an exception other than OutOfMemoryError.
        return bitmap;
    }


    /**
     * Only RESULT_OK replies are handled. A cancelled picker or editor changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                switch (requestCode) {
                    case galleryRequestCode:
                        // Set before loading so LoadImageTask.onPostExecute resets the filter and
                        // sliders for the new photo.
                        imageChanged = true;
                        String pickedImagePath = data.getStringExtra("changed_picked_image_path");
                        // execute() uses the serial executor, unlike the first load in onCreate,
                        // which uses the thread pool.
                        new LoadImageTask(pickedImagePath).execute();
                        break;
                    case textRequestCode:
                        // A null data intent throws here. The catch below logs it and no sticker
                        // is added.
                        TextStickerProperties textStickerProperties = (TextStickerProperties) data.getSerializableExtra("TextStickerProperties");
                        // The text size is enlarged by one fifteenth of the screen height. On a
                        // screen 1080 px high that is 72 px. Its width and height are taken
                        // unchanged from the editor.
                        TextSticker textSticker = new TextSticker(getApplicationContext(), textStickerProperties.getTextSize() + (getResources().getDisplayMetrics().heightPixels / 15), textStickerProperties.getWidth(), textStickerProperties.getHeight());
                        // isModified() chooses between replacing the sticker being edited and
                        // adding a new one.
                        if (textStickerProperties.isModified()) {
                            addTextSticker(textSticker, textStickerProperties, true);
                        } else {
                            addTextSticker(textSticker, textStickerProperties, false);
                        }
                        // The sticker view is unlocked after every text result, so the new sticker
                        // can be moved.
                        stickerView.setLocked(false);
                        break;
                    case stickerRequestCode:
                        // The picker can return RESULT_OK without data or without a chosen id.
                        // Both cases end here with no sticker.
                        if (data == null) {
                            return;
                        }
                        // -1 is the default for a missing "sticker_selected" and is checked on the
                        // next line.
                        int stickerDrawableId = data.getExtras().getInt("sticker_selected", -1);
                        if (stickerDrawableId == -1) {
                            return;
                        }
                        // A drawable id and no bitmap. addImageSticker skips a zero id and a null
                        // bitmap independently.
                        addImageSticker(stickerDrawableId, null);
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the editor's properties to a new text sticker and adds it to the sticker view.
     * replaceCurrent comes from isModified(). When it is true, the new sticker replaces the one
     * being edited.
     */
    private void addTextSticker(TextSticker textSticker, TextStickerProperties textStickerProperties, boolean replaceCurrent) {
        try {
            // All properties are copied to the sticker before the sticker view is touched, so a
            // failure here leaves the view unchanged.
            textSticker.setProperties(textStickerProperties);
            textSticker.setText(textStickerProperties.getText());
            textSticker.setTextColor(textStickerProperties.getTextColor());
            textSticker.setShadowLayer(textStickerProperties.getShadowRadius(), textStickerProperties.getShadowDx(), textStickerProperties.getShadowDy(), textStickerProperties.getShadowColor());
            // A font index outside 0 to 19 throws here. The catch then skips everything below, and
            // the sticker is never added.
            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[textStickerProperties.getFontIndex()]));
            if (textStickerProperties.hasBackground()) {
                // The background colour is applied only when the background flag is set.
                // Otherwise the sticker keeps no background.
                textSticker.setTextBackgroundColor(textStickerProperties.getBackgroundColor());
            }
            stickerView.setConstrained(true);
            // View.setAlpha applies to the whole StickerView, so every text sticker in it shows
            // the alpha of the most recently added one.
            stickerView.setAlpha(textStickerProperties.getAlpha());
            // Called after the text, typeface and shadow are set, so it works with the final
            // values.
            textSticker.resizeText();

            // Installed again on every text sticker added. Only the click and drag-finished
            // callbacks act: they turn edit mode off on the selected image sticker, so text
            // stickers and image stickers are not in edit mode together.
            stickerView.setOnStickerOperationListener(new StickerView.StickerEventListener() {
                @Override
                public void onStickerAdded(BaseSticker sticker) {
                }

                @Override
                public void onStickerClicked(BaseSticker sticker) {
                    if (selectedSticker != null) {
                        selectedSticker.setInEdit(false);
                    }
                }

                @Override
                public void onStickerDeleted(BaseSticker sticker) {

                }

                @Override
                public void onStickerDragFinished(BaseSticker sticker) {
                    try {
                        if (selectedSticker != null) {
                            selectedSticker.setInEdit(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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

                @Override
                public void onStickerRotated(BaseSticker sticker) {

                }

                @Override
                public void onTouchOutside() {
                }
            });


            // With replaceCurrent true, the sticker being edited is removed before the new one
            // goes in, so the edited text replaces it rather than appearing twice.
            if (replaceCurrent) {
                stickerView.deleteCurrentSticker();
            }
            stickerView.addSticker(textSticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds an image sticker as a full-size child of captureLayout, so it is part of the saved
     * capture, and makes it the selected sticker. Either a drawable id (0 means none) or a bitmap
     * (null means none) gives its picture.
     */
    public void addImageSticker(int resourceImageId, Bitmap bitmap) {
        try {
            // Sized from captureLayout's current size, which is 0 x 0 if this runs before the
            // first layout.
            final ImageSticker imageSticker = new ImageSticker(this, captureLayout.getWidth(), captureLayout.getHeight());
            if (resourceImageId != 0) {
                imageSticker.setImageResource(resourceImageId);
            }
            if (bitmap != null) {
                imageSticker.setBitmap(bitmap);
            }
            imageSticker.setOperationListener(new ImageSticker.ImageStickerListener() {

                @Override
                public void onFlipRequested(Bitmap flipBitmap) {
                    // Flips by handing back a horizontally mirrored copy of the bitmap the sticker
                    // passes in.
                    imageSticker.setFlipBitmap(mirrorBitmap(flipBitmap));
                }

                @Override
                public void onStickerDeselected(ImageSticker sticker) {
                    if (selectedSticker != null) {
                        selectedSticker.setInEdit(false);
                    }
                }

                @Override
                public void onStickerRemoved() {
                    // Removing the view takes the sticker out of captureLayout, so it is no longer
                    // drawn or saved.
                    captureLayout.removeView(imageSticker);
                }

                @Override
                public void onStickerSelected(ImageSticker sticker) {
                    // Moves edit mode from the old sticker to the tapped one. The text sticker
                    // view is then unselected so the two kinds of sticker are not in edit mode
                    // together.
                    selectedSticker.setInEdit(false);
                    selectedSticker = sticker;
                    selectedSticker.setInEdit(true);
                    if (stickerView != null) {
                        stickerView.setLocked(false);
                        stickerView.unselectSticker();
                        stickerView.invalidate();
                    }
                }
            });
            // MATCH_PARENT makes the sticker view cover the whole capture area. Its picture is
            // then drawn inside that area.
            imageSticker.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            captureLayout.addView(imageSticker);
            captureLayout.invalidate();
            imageSticker.invalidate();
            // The new sticker takes edit mode from any sticker selected before it.
            selectImageSticker(imageSticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns edit mode off on the previous image sticker before recording and enabling the new one.
     */
    private void selectImageSticker(ImageSticker imageSticker) {
        try {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
            selectedSticker = imageSticker;
            imageSticker.setInEdit(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public Bitmap mirrorBitmap(Bitmap bitmap) {
        Bitmap bitmapFlip = null;
        try {
            Matrix matrix = new Matrix();
            // preScale(-1, 1) maps each x to -x. createBitmap moves the result back into positive
            // coordinates, so a 200 x 100 input gives a 200 x 100 mirror image.
            matrix.preScale(-1.0f, 1.0f);
            bitmapFlip = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if the copy failed with an exception. An OutOfMemoryError is not caught here.
        return bitmapFlip;
    }

    /**
     * Draws a view into a new bitmap of the view's current size, after sticker selections are
     * cleared. It returns null for a null view or when both bitmap formats fail.
     */
    public Bitmap captureView(View view) {
        clearSelections();
        Bitmap bitmap = null;
        if (view != null) {
            try {
                // ARGB_8888 uses 4 bytes per pixel. A 1665 x 1000 capture needs about 6.7 MB.
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                System.gc();
                // On OutOfMemoryError, the code requests garbage collection and tries again at
                // half the memory per pixel.
                bitmap = createFallbackBitmap(view);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                // Nothing is drawn when both allocations failed, and the null result makes
                // SaveShareTask skip the save.
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            }
        }
        return bitmap;
    }

    /**
     * RGB_565 uses 2 bytes per pixel and has no alpha channel. A second OutOfMemoryError shows the
     * "Saving failed" toast and returns null.
     */
    private Bitmap createFallbackBitmap(View view) {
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
     * Ends edit mode for both kinds of sticker. It is called before every tool action and before a
     * capture.
     */
    private void clearSelections() {
        try {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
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
     * Writes the bitmap as a JPEG into the app folder on external storage. It returns the file's
     * absolute path, or null if any step failed.
     */
    protected String saveBitmapToFile(Bitmap bitmap) {
        String savedPath = null;
        try {
            File appFolder = new File(Environment.getExternalStorageDirectory().toString() + "/" + NetworkUtils.appName);
            // mkdirs also creates missing parent folders. Its result is not checked, so a folder
            // that cannot be made fails later at FileOutputStream.
            appFolder.mkdirs();
            // The millisecond timestamp makes each save's name distinct, as in "theatre" followed
            // by the current time and ".jpg".
            String imageName = "theatre" + System.currentTimeMillis() + ".jpg";
            File imageFile = new File(appFolder, imageName);
            if (imageFile.exists()) {
                imageFile.delete();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                // Quality 90 of 100. JPEG stores no alpha, so transparent pixels do not stay
                // transparent.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // The path is set only after compress and close succeed, so a failed write returns
                // null.
                savedPath = imageFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedPath;
    }

    /**
     * Opens the text editor with the sticker's saved properties. The result comes back under
     * textRequestCode and replaces the sticker when isModified() is true. A sticker that is not a
     * TextSticker throws ClassCastException, which is logged.
     */
    public void editTextSticker(BaseSticker sticker) {
        try {
            fromEdit = true;
            TextSticker selectedTextSticker = (TextSticker) sticker;
            Intent intent = new Intent(TheaterFramesActivity.this, MyTextActivity.class);
            intent.putExtra("TextStickerProperties", selectedTextSticker.getProperties());
            intent.putExtra("isFromEdit", fromEdit);
            startActivityForResult(intent, textRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onFilterSelected(FilterItem item) {
        // Passes the filter type on to processWithSelectedFilter, which checks that a photo has
        // loaded.
        processWithSelectedFilter(item.getFilterType());
    }

    /**
     * Brings the filter row and the four sliders back in line with the photo view's current state.
     */
    @Override
    public void onPathSelected(String path) {
        try {
            refreshFilterSelection(galleryImage);
            // Multiplying by ten reverses the sliders' division. A brightness of 0.01 puts the
            // slider back at 0.1, and its listener then sends 0.01 to the view again.
            brightnessSeekBar.setValue(galleryImage.getBright() * 10.0f);
            contrastSeekBar.setValue(galleryImage.getContrast() * 10.0f);
            saturationSeekBar.setValue(galleryImage.getSaturation() * 10.0f);
            hueSeekBar.setValue(galleryImage.getHue() * 10.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismissed() {
        try {
            if (frameImage != null) {
                // onDismissed shows the frame at full opacity again. onReset below makes it half
                // transparent.
                frameImage.setAlpha(1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReset() {
        try {
            if (frameImage != null) {
                frameImage.setAlpha(0.5f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processWithSelectedFilter(FilterKind.FilterType filterType) {
        try {
            // imagePath is null until LoadImageTask.onPostExecute assigns it. A tap before then
            // only shows the toast.
            if (imagePath != null) {
                processImage(imagePath, filterType, galleryImage, progressView);
            } else {
                Toast.makeText(this, "unable to get image. Please load again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the photo at path with the chosen filter type. The observer shows and hides the
     * spinner, resets the sliders when the work starts, and reverts the filter selection if it
     * fails.
     */
    public void processImage(String path, final FilterKind.FilterType type, final CustomImageView imageView, final SpinView progressView) {
        try {
            imageView.loadImage(path, type, new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    try {
                        // When the work starts, the spinner shows and all four adjustments go back
                        // to their defaults. Each one is set on the slider and on the view, with
                        // the same value.
                        progressView.setVisibility(View.VISIBLE);
                        brightnessSeekBar.setValue(.1f);
                        imageView.setBright(.1f);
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
                        progressView.setVisibility(View.GONE);
                        // On failure, the adapter's selection goes back to the last filter
                        // applied, both the old and the new row are redrawn, and the view's type
                        // is set to match.
                        int newSelection = filterAdapter.getLastAppliedPosition();
                        int oldSelection = filterAdapter.getSelectedPosition();
                        filterAdapter.selectPosition(newSelection);
                        filterAdapter.notifyItemChanged(newSelection);
                        filterAdapter.notifyItemChanged(oldSelection);
                        applyFilterType(imageView, newSelection);
                        // OutOfMemoryError is an Error, not an Exception, but it reaches onError
                        // as a Throwable and gets the low-memory message, as NullPointerException
                        // does.
                        if (e instanceof NullPointerException || e instanceof OutOfMemoryError) {
                            Toast.makeText(TheaterFramesActivity.this, "Less memory to process. Please try after some time", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(TheaterFramesActivity.this, "Undetermined operation", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onComplete() {
                    // Only hides the spinner. The sliders were already reset in onSubscribe.
                    progressView.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps a filter row index to its type. The order, Normal at 0 then Filter1 to Filter20,
     * matches the order LoadFiltersTask adds them. An index outside 0 to 20 leaves the type
     * unchanged.
     */
    private void applyFilterType(CustomImageView imageView, int newSelection) {
        switch (newSelection) {
            case 0:
                try {
                    imageView.setType(FilterKind.FilterType.Normal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    imageView.setType(FilterKind.FilterType.Filter1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    imageView.setType(FilterKind.FilterType.Filter2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    imageView.setType(FilterKind.FilterType.Filter3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    imageView.setType(FilterKind.FilterType.Filter4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    imageView.setType(FilterKind.FilterType.Filter5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    imageView.setType(FilterKind.FilterType.Filter6);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    imageView.setType(FilterKind.FilterType.Filter7);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                try {
                    imageView.setType(FilterKind.FilterType.Filter8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                try {
                    imageView.setType(FilterKind.FilterType.Filter9);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                try {
                    imageView.setType(FilterKind.FilterType.Filter10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 11:
                try {
                    imageView.setType(FilterKind.FilterType.Filter11);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                try {
                    imageView.setType(FilterKind.FilterType.Filter12);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 13:
                try {
                    imageView.setType(FilterKind.FilterType.Filter13);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                try {
                    imageView.setType(FilterKind.FilterType.Filter14);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 15:
                try {
                    imageView.setType(FilterKind.FilterType.Filter15);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 16:
                try {
                    imageView.setType(FilterKind.FilterType.Filter16);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 17:
                try {
                    imageView.setType(FilterKind.FilterType.Filter17);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 18:
                try {
                    imageView.setType(FilterKind.FilterType.Filter18);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 19:
                try {
                    imageView.setType(FilterKind.FilterType.Filter19);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 20:
                try {
                    imageView.setType(FilterKind.FilterType.Filter20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The reverse of applyFilterType. It selects the adapter row for the view's current type, and
     * sets the type again only if selectPosition reports success. It throws, and the exception is
     * caught, if filterAdapter has not been created yet.
     */
    private void refreshFilterSelection(CustomImageView customImageView) {
        try {
            // Each case selects the row whose index is the number in the type's name, with Normal
            // at row 0.
            switch (customImageView.getType()) {
                case Normal:
                    if (filterAdapter.selectPosition(0)) {
                        customImageView.setType(FilterKind.FilterType.Normal);
                    }
                    break;
                case Filter1:
                    if (filterAdapter.selectPosition(1)) {
                        customImageView.setType(FilterKind.FilterType.Filter1);
                    }
                    break;
                case Filter2:
                    if (filterAdapter.selectPosition(2)) {
                        customImageView.setType(FilterKind.FilterType.Filter2);
                    }
                    break;
                case Filter3:
                    if (filterAdapter.selectPosition(3)) {
                        customImageView.setType(FilterKind.FilterType.Filter3);
                    }
                    break;
                case Filter4:
                    if (filterAdapter.selectPosition(4)) {
                        customImageView.setType(FilterKind.FilterType.Filter4);
                    }
                    break;
                case Filter5:
                    if (filterAdapter.selectPosition(5)) {
                        customImageView.setType(FilterKind.FilterType.Filter5);
                    }
                    break;
                case Filter6:
                    if (filterAdapter.selectPosition(6)) {
                        customImageView.setType(FilterKind.FilterType.Filter6);
                    }
                    break;
                case Filter7:
                    if (filterAdapter.selectPosition(7)) {
                        customImageView.setType(FilterKind.FilterType.Filter7);
                    }
                    break;
                case Filter8:
                    if (filterAdapter.selectPosition(8)) {
                        customImageView.setType(FilterKind.FilterType.Filter8);
                    }
                    break;
                case Filter9:
                    if (filterAdapter.selectPosition(9)) {
                        customImageView.setType(FilterKind.FilterType.Filter9);
                    }
                    break;
                case Filter10:
                    if (filterAdapter.selectPosition(10)) {
                        customImageView.setType(FilterKind.FilterType.Filter10);
                    }
                    break;
                case Filter11:
                    if (filterAdapter.selectPosition(11)) {
                        customImageView.setType(FilterKind.FilterType.Filter11);
                    }
                    break;
                case Filter12:
                    if (filterAdapter.selectPosition(12)) {
                        customImageView.setType(FilterKind.FilterType.Filter12);
                    }
                    break;
                case Filter13:
                    if (filterAdapter.selectPosition(13)) {
                        customImageView.setType(FilterKind.FilterType.Filter13);
                    }
                    break;
                case Filter14:
                    if (filterAdapter.selectPosition(14)) {
                        customImageView.setType(FilterKind.FilterType.Filter14);
                    }
                    break;
                case Filter15:
                    if (filterAdapter.selectPosition(15)) {
                        customImageView.setType(FilterKind.FilterType.Filter15);
                    }
                    break;
                case Filter16:
                    if (filterAdapter.selectPosition(16)) {
                        customImageView.setType(FilterKind.FilterType.Filter16);
                    }
                    break;
                case Filter17:
                    if (filterAdapter.selectPosition(17)) {
                        customImageView.setType(FilterKind.FilterType.Filter17);
                    }
                    break;
                case Filter18:
                    if (filterAdapter.selectPosition(18)) {
                        customImageView.setType(FilterKind.FilterType.Filter18);
                    }
                    break;
                case Filter19:
                    if (filterAdapter.selectPosition(19)) {
                        customImageView.setType(FilterKind.FilterType.Filter19);
                    }
                    break;
                case Filter20:
                    if (filterAdapter.selectPosition(20)) {
                        customImageView.setType(FilterKind.FilterType.Filter20);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the EXIF orientation tag and returns 0, 90, 180 or 270 degrees. A missing tag counts
     * as normal. Mirrored orientations and read failures give 0.
     */
    public int readExifRotation(String imagePath) {
        int rotationAngle = 0;
        try {
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationAngle = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rotationAngle;
    }

    /**
     * One press closes one thing, in order: the frames panel first, then the filter panel. It
     * leaves the screen only when neither is open.
     */
    @Override
    public void onBackPressed() {
        try {
            if (framesPanel.getVisibility() == View.VISIBLE) {
                framesPanel.startAnimation(slideOutAnimation);
                framesPanel.setVisibility(View.INVISIBLE);
            } else if (filtersLayout.getVisibility() == View.VISIBLE) {
                filtersLayout.startAnimation(slideOutAnimation);
                filtersLayout.setVisibility(View.INVISIBLE);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * size is the count of frames available on the device, as the adapter gives it. Suppose there
     * are 10 built-in frames and 3 downloaded, so size is 13. Position 11 applies downloaded frame
     * 11 - 10 = 1. Position 15 downloads remote frame 15 - 13 = 2.
     */
    @Override
    public void onFrameSelected(int position, int size) {
        try {
            if (position < size) {
                if (position < ImageCatalog.theaterIcons.length) {
                    applyBackgroundFrame(position);
                } else {
                    frameOffset = position - ImageCatalog.theaterIcons.length;
                    applyDownloadedFrame(frameOffset);
                }
            } else {
                // AsyncTask parameters here are strings. The first is the index into
                // remoteFrameUrls and the second is the list position where the finished frame is
                // inserted.
                new DownloadFrameTask().execute(String.valueOf(position - size), String.valueOf(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Positions the photo window for built-in frame position and shows its drawable from
     * ImageCatalog.theaterImages. Only positions 0 to 9 have margins; any other keeps the previous
     * window.
     */
    private void applyBackgroundFrame(int position) {
        try {
            switch (position) {
                case 0:

                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // At 1000 x 600, frame 0 gets left 166, top 22, right 166 and bottom 272,
                    // which leaves a centred window 668 x 306.
                    layoutParams.setMargins((int) (captureWidth / 6.0f), (int) (captureHeight / 27.0f), (int) (captureWidth / 6.0f), (int) (captureHeight / 2.2f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case 1:

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth / 2.5f), (int) (captureHeight / 4.0f), (int) (captureWidth / 7.0f), (int) (captureHeight / 3.6f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case 2:

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth / 4.0f), (int) (captureHeight / 9.0f), (int) (captureWidth / 3.3f), (int) (captureHeight / 2.2f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    galleryImage.initialized = false;
                    break;
                case 3:

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // At 1000 x 600, frame 3 gets margins 95, 12, 80 and 133, which leaves a
                    // window 825 x 455.
                    layoutParams.setMargins((int) (captureWidth / 10.5f), (int) (captureHeight / 47.5f), (int) (captureWidth / 12.5f), (int) (captureHeight / 4.5f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);


                    galleryImage.initialized = false;
                    break;
                case 4:

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth / 6.0f), (int) (captureHeight / 5.0f), (int) (captureWidth / 5.0f), (int) (captureHeight / 3.8f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);


                    galleryImage.initialized = false;
                    break;
                case 5:

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // The left margin of 1000 / 1.7 = 588 puts the window in the right part of the
                    // capture. It is 1000 - 588 - 83 = 329 px wide.
                    layoutParams.setMargins((int) (captureWidth / 1.7f), (int) (captureHeight / 21.0f), (int) (captureWidth / 12.0f), (int) (captureHeight / 2.1f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);


                    galleryImage.initialized = false;
                    break;
                case 6:

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth / 7.0f), (int) (captureHeight / 19.0f), (int) (captureWidth / 7.5f), (int) (captureHeight / 4.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);


                    galleryImage.initialized = false;
                    break;
                case 7:

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth / 5.5f), (int) (captureHeight / 7.0f), (int) (captureWidth / 5.5f), (int) (captureHeight / 4.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);


                    galleryImage.initialized = false;
                    break;
                case 8:

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    layoutParams.setMargins((int) (captureWidth / 5.0f), (int) (captureHeight / 4.0f), (int) (captureWidth / 5.0f), (int) (captureHeight / 2.9f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);


                    galleryImage.initialized = false;
                    break;
                case 9:

                    layoutParams = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // Top and bottom are both captureHeight / 8, so the window is centred
                    // vertically: 75 px each at 600 px high.
                    layoutParams.setMargins((int) (captureWidth / 7.5f), (int) (captureHeight / 8.0f), (int) (captureWidth / 7.0f), (int) (captureHeight / 8.0f));
                    galleryImageLayout.setLayoutParams(layoutParams);
                    galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);


                    galleryImage.initialized = false;
                    break;

            }

            try {
                // The drawable is set after the margins. The catches below cover the two ways this
                // can fail.
                frameImage.setImageResource(ImageCatalog.theaterImages[position]);
            } catch (OutOfMemoryError e) {
                // Out of memory: the code decodes again at half size (inSampleSize 2) and smaller
                // if needed. If every size fails, the frame keeps its old picture.
                Bitmap bitmap = decodeSampledResource(1, ImageCatalog.theaterImages[position]);
                if (bitmap != null) {
                    frameImage.setImageBitmap(bitmap);
                }
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                // A position with no entry in theaterImages shows the first built-in frame in its
                // place.
                frameImage.setImageResource(ImageCatalog.theaterImages[0]);
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads a photo from a file path and rotates it to match its EXIF orientation. If the rotated
     * copy runs out of memory, it retries at half size.
     */
    private Bitmap loadOrientedBitmap(String imagePath) {
        // This call is outside the try, so an exception here goes to the caller,
        // LoadImageTask.doInBackground.
        Bitmap bitmap = BitmapLoader.load(imagePath);
        try {

            int rotation = readExifRotation(imagePath);
            // A rotation of 0 returns the bitmap as loaded.
            if (rotation != 0 && rotation != 360) {
                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotation);
                    try {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        // The scale is added after the rotation. A 4000 x 3000 photo with a
                        // 90-degree tag becomes 1500 x 2000 instead of 3000 x 4000. If this second
                        // try also runs out of memory, the error leaves the method.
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
     * Frame icons for the downloaded frames, in the same order as framePaths.
     */
    private ArrayList<Integer> downloadedFrameIds = new ArrayList<>();
    /**
     * The folder that downloaded frames are written to and read from. It is the same path that
     * loadDownloadedFrames builds itself.
     */
    private String downloadDir = Environment.getExternalStorageDirectory() + "/" + NetworkUtils.appName + "/.downloaded_theater_frames/";

    /**
     * Runs on InitViewsTask's background thread. It rebuilds framePaths and downloadedFrameIds
     * from the PNG files now in the download folder.
     */
    private void loadDownloadedFrames() {
        try {
            framePaths = new ArrayList<>();
            framePaths.clear();
            downloadedFrameIds.clear();
            File appFolder = new File(Environment.getExternalStorageDirectory() + "/" + NetworkUtils.appName + "/.downloaded_theater_frames/");
            // listFiles returns null when the folder does not exist, as before any download. Both
            // lists then stay empty.
            File[] listFiles = appFolder.listFiles();
            if (listFiles != null) {
                // Sorted with FileNameComparator, so list order depends on the names and not on
                // the order the file system gives.
                Arrays.sort(listFiles, FileNameComparator.INSTANCE);
                if (listFiles.length > 0) {
                    for (File file : listFiles) {
                        // Only names ending in lowercase "png" are kept; other files in the folder
                        // are skipped.
                        if (file.getName().endsWith("png")) {
                            framePaths.add(file.getAbsolutePath());
                        }
                    }
                }
            }
            for (int i = 0; i < framePaths.size(); i++) {
                for (int j = 0; j < ImageCatalog.theaterUrls.length; j++) {
                    String frameName = framePaths.get(i).substring(framePaths.get(i).lastIndexOf("/") + 1);
                    String imageUrl = ImageCatalog.theaterUrls[j];
                    imageUrl = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                    if (frameName.equals(imageUrl)) {
                        // An icon is added for each URL whose last segment equals the file's name.
                        // The two lists match index for index only while every PNG in the folder
                        // matches exactly one URL.
                        downloadedFrameIds.add(ImageCatalog.housefullTheaterIcons[j]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The frames not yet downloaded: icons and URLs in two lists with the same index.
     * DownloadFrameTask reads a URL by the index passed in from onFrameSelected.
     */
    private ArrayList<Integer> remoteFrameIds = new ArrayList<>();
    private ArrayList<String> remoteFrameUrls = new ArrayList<>();

    private void loadRemoteFrameList() {
        try {
            remoteFrameIds.clear();
            remoteFrameUrls.clear();
            File downloadFolder = new File(downloadDir);
            File[] listFiles = downloadFolder.listFiles();
            // A frame counts as downloaded when a file in the folder has the same name as its
            // URL's last segment.
            if (listFiles != null && listFiles.length > 0) {
                boolean downloaded = false;
                for (int i = 0; i < ImageCatalog.housefullTheaterIcons.length; i++) {
                    for (File file : listFiles) {
                        if (ImageCatalog.theaterUrls[i].substring(ImageCatalog.theaterUrls[i].lastIndexOf("/") + 1).equals(file.getName())) {
                            downloaded = true;
                            break;
                        }
                    }

                    if (!downloaded) {
                        remoteFrameIds.add(ImageCatalog.housefullTheaterIcons[i]);
                        remoteFrameUrls.add(ImageCatalog.theaterUrls[i]);
                    } else {
                        // The flag is reset for the next frame only in this branch, since the
                        // branch above only adds.
                        downloaded = false;
                    }
                }
            } else {
                // With an empty or missing folder, every frame in the catalogue is remote.
                remoteFrameIds.addAll(Arrays.asList(ImageCatalog.housefullTheaterIcons));
                remoteFrameUrls.addAll(Arrays.asList(ImageCatalog.theaterUrls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds views on the main thread, scans the download folder in the background, and then builds
     * the frame list and wires the buttons on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class InitViewsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                framesRecycler = findViewById(R.id.frames_recyclerView);


                galleryImageLayout = findViewById(R.id.gallery_image_layout);
                galleryImage = findViewById(R.id.theater_gallery_image);
                frameImage = findViewById(R.id.theater_frame);

                changeImageLayout = findViewById(R.id.change_image_layout);
                backgroundFramesLayout = findViewById(R.id.background_frames_layout);
                textStickerLayout = findViewById(R.id.text_sticker_layout);
                stickerLayout = findViewById(R.id.sticker_layout);
                filterEffectsLayout = findViewById(R.id.filter_effects_layout);
                saveLayout = findViewById(R.id.save_layout);
                framesPanel = findViewById(R.id.theater_frames_recyclerView_layout);


                captureLayout = findViewById(R.id.capture_layout);
                LinearLayout toolsMenu = findViewById(R.id.options_layout);
                ConstraintLayout textLayout = findViewById(R.id.text_layout);
                // The text sticker view is made here and not in the layout file, and is given the
                // activity as its context. editTextSticker is public, so it can be called for a
                // tapped text sticker.
                stickerView = new StickerView(TheaterFramesActivity.this);
                stickerView.setLocked(false);
                stickerView.setContext(TheaterFramesActivity.this);
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                stickerView.setLayoutParams(layoutParams);
                textLayout.addView(stickerView);
                // Plays R.anim.rightscale on the tool column once, as the screen opens.
                toolsMenu.startAnimation(AnimationUtils.loadAnimation(TheaterFramesActivity.this, R.anim.rightscale));


                progressView = findViewById(R.id.progress1);
                filtersRecycler = findViewById(R.id.filters_recycle);
                LinearLayoutManager layoutManager = new LinearLayoutManager(TheaterFramesActivity.this, RecyclerView.HORIZONTAL, false);
                filtersRecycler.setLayoutManager(layoutManager);
                // Runs on the serial executor. It can finish before or after this task, and
                // filterAdapter stays null until its doInBackground runs.
                new LoadFiltersTask().execute();


                filtersLayout = findViewById(R.id.filters_rel_layout);
                showFilterLayout = findViewById(R.id.show_filter_relative_layout);
                showEditLayout = findViewById(R.id.show_edit_relative_layout);
                editLayout = findViewById(R.id.edit_linear_layout);
                filtersIcon = findViewById(R.id.filters_image_view);
                editIcon = findViewById(R.id.edit_image_view);
                filtersText = findViewById(R.id.filters_text_view);
                editText = findViewById(R.id.edit_text_view);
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
        protected Void doInBackground(Void... voids) {
            try {
                // Both scans read the download folder. Their results are used only in
                // onPostExecute, after this step returns.
                loadDownloadedFrames();
                loadRemoteFrameList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                super.onPostExecute(aVoid);
                // The order in this list defines every frame index: built-in frames, then
                // downloaded frames, then remote frames. onFrameSelected and onCreate's layout
                // listener depend on this order.
                ArrayList<Integer> combinedFrameList = new ArrayList<>();
                combinedFrameList.addAll(Arrays.asList(ImageCatalog.theaterIcons));
                combinedFrameList.addAll(downloadedFrameIds);
                combinedFrameList.addAll(remoteFrameIds);
                framesRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false));
                // The adapter receives the built-in count plus the downloaded count, the boundary
                // onFrameSelected compares positions against, and the starting frame to mark.
                framesAdapter = new FrameAdapter(TheaterFramesActivity.this, combinedFrameList, ImageCatalog.theaterIcons.length + downloadedFrameIds.size(), framePosition);
                framesRecycler.setAdapter(framesAdapter);
                // The first layout pass may have come before framePaths was filled.
                if (framePosition >= ImageCatalog.theaterIcons.length && captureWidth > 0)
                    applyDownloadedFrame(frameOffset);

                // Buttons are wired only now, when framePaths and the frame list exist.
                setupClickListeners();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Captures captureLayout on the main thread, writes the JPEG on a background thread, and opens
     * the landscape share screen with the file path.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveShareTask extends AsyncTask<String, Void, String> {
        private Bitmap capturedBitmap;

        protected void onPreExecute() {
            try {
                // Drawing a view must happen on the main thread, so the capture is done here and
                // not in doInBackground.
                capturedBitmap = captureView(captureLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        protected String doInBackground(String... params) {
            String path = null;
            try {
                if (capturedBitmap != null) {
                    // A failed capture leaves no bitmap, and the task finishes with a null path.
                    path = saveBitmapToFile(capturedBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return path;
        }

        protected void onPostExecute(final String path) {

            try {
                if (path != null) {
                    // The share screen is opened from the callback given to AdManager.showAd,
                    // together with the value 3. Nothing opens for a null path.
                    AdManager.showAd(getApplicationContext(), () -> {
                        Intent intent = new Intent(TheaterFramesActivity.this, ShareActivityLandScape.class);
                        intent.putExtra("share_path", path);
                        intent.putExtra("isFrom", false);
                        startActivity(intent);
                    }, 3);
                }
                // The bitmap's memory is released once the file is written, whether or not the
                // save succeeded.
                if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
                    capturedBitmap.recycle();
                    capturedBitmap = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the filter adapter in doInBackground and attaches it to filtersRecycler in
     * onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadFiltersTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The filter order here sets each row's index, and applyFilterType and
                // refreshFilterSelection must keep the same order.
                filterAdapter = new FilterAdapter(TheaterFramesActivity.this);
                filterAdapter.setFilterChangeListener(TheaterFramesActivity.this);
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
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Only IllegalStateException is caught here. Any other exception is not caught in
                // this method.
                filtersRecycler.setAdapter(filterAdapter);
                new FilterListLayout().attach(filtersRecycler);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads one remote frame, saves it as a PNG in the download folder, adds it to the
     * downloaded frames, applies it, and rebuilds the remote list.
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadFrameTask extends AsyncTask<String, Void, String> {
        private int adapterPosition;

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();

                // A title-less, non-cancellable dialog with a transparent background covers the
                // screen during the download.
                progressDialog = new Dialog(TheaterFramesActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.setCancelable(false);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // The wrap-content attributes are applied after show(), starting from a copy of
                // the window's attributes.
                layoutParams.copyFrom(progressDialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                progressDialog.show();
                progressDialog.getWindow().setAttributes(layoutParams);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... frameInfo) {
            File file = null;
            try {
                // The index refers to remoteFrameUrls as it was when the row was tapped.
                // onPostExecute rebuilds that list after each download.
                String frameUrl = remoteFrameUrls.get(Integer.parseInt(frameInfo[0]));
                adapterPosition = Integer.parseInt(frameInfo[1]);
                Bitmap bitmap = null;
                // try-with-resources closes the network stream even when decoding fails. A network
                // failure goes to the outer catch while file is still null, so the task returns
                // null.
                try (InputStream in = new URL(frameUrl).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                File directory = new File(downloadDir);
                //Directory.mkdir() 方法，当前目录必须先存在，存在才能创建该目录，否则，创建不成功。
                directory.mkdirs();
                // The file is named after the URL's last segment, the same name that
                // loadDownloadedFrames and loadRemoteFrameList compare against.
                file = new File(directory, frameUrl.substring(frameUrl.lastIndexOf("/") + 1));
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    // PNG is lossless, so the quality value of 100 does not change the output. A
                    // stream that did not decode leaves bitmap null, and compress then throws into
                    // the catch below.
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
                        // The media scan runs only for a file that was kept.
                        if (file != null)
                            new MediaScanNotifier(TheaterFramesActivity.this, file.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the absolute path of the saved PNG, or null when the download, the decode or
            // the write failed.
            return file != null ? file.getAbsolutePath() : null;
        }

        @Override
        protected void onPostExecute(String path) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    // The dialog is dismissed on success and on failure alike.
                    progressDialog.dismiss();
                }
                if (path != null) {
                    // The new path is appended last, so its index is framePaths.size() - 1.
                    framePaths.add(path);

                    String frameName = framePaths.get(framePaths.size() - 1);
                    frameName = frameName.substring(frameName.lastIndexOf("/") + 1);
                    for (int i = 0; i < ImageCatalog.theaterUrls.length; i++) {
                        String imageUrl = ImageCatalog.theaterUrls[i];
                        imageUrl = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                        if (frameName.equals(imageUrl)) {
                            // The icon for the new file is found the same way loadDownloadedFrames
                            // finds it, by matching the file name to a URL's last segment.
                            downloadedFrameIds.add(ImageCatalog.housefullTheaterIcons[i]);
                        }
                    }

                    int availableCount = ImageCatalog.theaterIcons.length + downloadedFrameIds.size();
                    // The new available count is built-in plus downloaded frames, counting the new
                    // one. With 10 built-in and 4 downloaded, 14 is passed with the icon and the
                    // tapped position.
                    framesAdapter.insertFrame(downloadedFrameIds.get(downloadedFrameIds.size() - 1), availableCount, adapterPosition);
                    int frameToApply = downloadedFrameIds.size() - 1;
                    // The newest downloaded frame has index size - 1. With 4 downloaded frames
                    // that is 3, which is also the new path's index in framePaths while the two
                    // lists stay matched.
                    applyDownloadedFrame(frameToApply);
                    // The remote list is rebuilt on the main thread, so the just-downloaded frame
                    // drops out and later remote indexes shift down.
                    loadRemoteFrameList();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads a photo off the main thread with its EXIF rotation applied, and sets it on
     * galleryImage. It also records its path for later filters.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * This field hides the activity's imagePath inside the class. onPostExecute copies it out
         * through TheaterFramesActivity.this.
         */
        String imagePath;
        Bitmap bitmap;

        private LoadImageTask(String imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // The spinner stays up until onPostExecute, whether or not the load succeeded.
                progressView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // A failed load leaves bitmap null, and galleryImage is then given no picture.
                bitmap = loadOrientedBitmap(imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                super.onPostExecute(aVoid);
                progressView.setVisibility(View.GONE);
                galleryImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                galleryImage.setTag("view1");
                // The activity's imagePath changes only here. From now on a filter pick reloads
                // this file.
                TheaterFramesActivity.this.imagePath = imagePath;
                galleryImage.initialized = false;
                // initialized is cleared before the new bitmap is set, as the frame methods do
                // when they move the photo window.
                galleryImage.setImageBitmap(bitmap);
                if (imageChanged) {
                    // A replacement photo drops the earlier filter and adjustments. The type goes
                    // back to Normal only if the adapter accepts row 0, and a null filterAdapter
                    // throws here and skips the slider resets.
                    if (filterAdapter.selectPosition(0)) {
                        galleryImage.setType(FilterKind.FilterType.Normal);
                    }
                    brightnessSeekBar.setValue(.1f);
                    contrastSeekBar.setValue(0.0f);
                    saturationSeekBar.setValue(0.0f);
                    hueSeekBar.setValue(0.0f);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
