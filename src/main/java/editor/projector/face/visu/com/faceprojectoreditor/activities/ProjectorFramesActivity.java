package editor.projector.face.visu.com.faceprojectoreditor.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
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
import androidx.recyclerview.widget.RecyclerView;

import editor.projector.face.visu.com.faceprojectoreditor.CustomImageView;
import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.TwoLineSeekBar;
import editor.projector.face.visu.com.faceprojectoreditor.adapter.FrameAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.constants.AppConstants;
import editor.projector.face.visu.com.faceprojectoreditor.data.ImageCatalog;
import editor.projector.face.visu.com.faceprojectoreditor.customGalleryFiles.MyPhotoCustomGalleryActivity;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.image_down_loading.SpinView;
import editor.projector.face.visu.com.faceprojectoreditor.listeners.PathListener;
import editor.projector.face.visu.com.faceprojectoreditor.imagesticker.ImageSticker;
import editor.projector.face.visu.com.faceprojectoreditor.sticker.StickerView;
import java.util.ArrayList;

/**
 * Screen for placing a picked image on a projector frame, adjusting it with filters and
 * brightness, contrast, saturation and hue bars, adding text and stickers, and sharing a capture
 * of the canvas.
 */
public class ProjectorFramesActivity extends AppCompatActivity implements FrameAdapter.OnFrameSelectedListener, FilterAdapter.FilterChangeListener, PathListener {


    private int frameIconPosition;

    private int screenHeight;

    private int screenWidth;


    private String frameFile;

    private Dialog progressDialog;


    // Main views of Activity screen
    private LinearLayout changeImageLayout;
    private LinearLayout backgroundFramesLayout;
    private LinearLayout optionsLayout;
    private LinearLayout stickerLayout;
    private LinearLayout filterButton;
    private LinearLayout applyButton;
    private CustomImageView firstImageView;
    private CustomImageView mobileImage;
    private ImageView previewImage;
    private ConstraintLayout canvasLayout;
    private String selectedImageTag;
    // Filters tab View
    private RecyclerView filterList;
    private FilterAdapter filterAdapter;
    // Framing tab views
    private RecyclerView frameList;
    private ArrayList<String> downloadedFramePaths = new ArrayList<>();
    private ArrayList<Integer> downloadedFrameIcons = new ArrayList<>();
    private ArrayList<Integer> missingFrameIcons = new ArrayList<>();
    private ArrayList<String> missingFrameUrls = new ArrayList<>();
    private String firstImagePath;
    private String downloadedFramesDir = Environment.getExternalStorageDirectory() + "/"
            + AppConstants.folderName + "/.downloaded_projector_frames/";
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
    private ImageSticker activeSticker;
    private int extraIndex;
    // Filters tab views
    private RelativeLayout filtersTabButton;
    private RelativeLayout framesTabButton;
    private ImageView filtersImageView;
    private TextView filtersTextView;
    private ImageView editImageView;
    private TextView editTextView;
    private LinearLayout editLinearLayout;
    private boolean imageChanged = false;
    private boolean editingText;
    private Animation hideAnimation;
    private Animation slideInAnim;
    // Brightness Menu Views
    private LinearLayout controlsPanel;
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
    private SpinView firstSpinView;
    private StickerView frameAdapter2;
    private ConstraintLayout bottomLayout,topLayout;
    private FrameAdapter framesAdapter;
    private SpinView fontSpinner;
    /**
     * The three request codes are distinct so that results coming back from the sticker, text and
     * gallery screens can be told apart.
     */
    private final int stickerRequestCode = 433;
    private final int textRequestCode = 533;
    private final int galleryRequestCode = 633;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Hides the status bar so the canvas can use the whole display height.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_projector_frames);
        // Any exception in this block skips every setup step after the one that failed, including
        // listeners and seek bar ranges.
        try {
            /* Run the views load task */
            new LoadViewsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            final int displayHeight = getResources().getDisplayMetrics().heightPixels;
            final int displayWidth = getResources().getDisplayMetrics().widthPixels;
            /* Sizes the side menu icons to fit the screen height */
            changeImageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        int height = changeImageLayout.getMeasuredHeight();
                        // When six items fit in the display height, each gets one sixth of it and
                        // 1/11.5 of the display width. A 1080 x 2340 display gives items of 203 x
                        // 180 px. Otherwise each item keeps the measured height with wrap-content
                        // width.
                        if (height * 6 <= displayHeight) {
                            int itemHeight = displayHeight / 6;
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ((float) displayWidth / 11.5f), itemHeight);
                            params.bottomMargin = 10;

                            // All six side buttons share this one params instance, so they always
                            // end up the same size.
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
                        // The listener is removed only after the resize succeeds. If anything
                        // above throws, it stays attached and runs again on the next layout pass.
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
                        ConstraintLayout.LayoutParams paramsNew = (ConstraintLayout.LayoutParams) canvasLayout.getLayoutParams();
                        int width = canvasLayout.getMeasuredWidth();
                        // Integer division truncates before the multiply, so both sides stay exact
                        // multiples of the 5:3 steps. Width 1000 gives height (1000 / 5) * 3 =
                        // 600. If the measured height is only 500, the height is capped at 500 and
                        // the width becomes (500 / 3) * 5 = 166 * 5 = 830.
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
                            showFrame2(frameIconPosition);
                        } else {
                            // extraIndex is kept in a field, so later code can tell which
                            // second-list frame is showing.
                            extraIndex = frameIconPosition - ImageCatalog.mobileProjectorIcons.length;
                            showFrame(extraIndex);
                        }
                        // Removal sits after the frame is shown. A failure in sizing or showFrame
                        // leaves the listener attached to retry on the next layout.
                        canvasLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            /* Path of the picked image */
            String filePath = getIntent().getExtras().getString("picked_image_path_for_projector_activity");

            new PreviewLoadTask(filePath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            /* Brightness Seek Bar */
            brightnessSeekBar.reset();
            brightnessSeekBar.setRange(-1000, 1000, 0, 1.0f);
            brightnessSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onSeekChanged(float value, float step) {
                    try {
                        // The bar runs from -1000 to 1000. Dividing by 10 gives the -100..100
                        // value that is both displayed and applied. A raw 555 shows and applies 55
                        // as text, but 55.5 is passed to the image.
                        brightnessValue.setText(Integer.toString((int) (value / 10f)));
                        // With no image selected only the label changes. A selected tag that does
                        // not match the first image always targets mobileImage.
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
            brightnessSeekBar.setValue(0.1f);
            /* Contrast Seek Bar */
            contrastSeekBar.reset();
            contrastSeekBar.setRange(-1000, 1000, 0, 1.0f);
            contrastSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onSeekChanged(float value, float step) {
                    try {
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
            deselectAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the touch unconsumed, so the preview's other touch handling still
        // receives it after the deselect.
        return false;
    }


    /**
     * Wires the six side buttons and the two panel tabs to their handlers.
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
     * The side panels are closed and the selection cleared before the capture task is started.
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
            // execute() queues on AsyncTask's default serial executor, unlike the loading tasks,
            // which run on the thread pool.
            new ShareCaptureTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onTextClicked(View v) {
        // Starting from this button always opens the text editor for new text, never for editing
        // existing text.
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

    private void onFilterClicked(View v) {
        try {
            deselectAll();
            // Filters need a target image, so the panel stays closed until an image has been
            // touched.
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

    private void onToolClicked(View v) {
        try {
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                bottomPanel.setVisibility(View.INVISIBLE);
                bottomPanel.startAnimation(hideAnimation);
            }
            // Only an exact INVISIBLE opens the panel. A GONE panel takes the hide branch instead.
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
            // Passes false under "main" to the gallery screen opened from here.
            intent.putExtra("main", false);
            startActivityForResult(intent, galleryRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onStickersClicked(View v) {
        try {
            deselectAll();
            // This is else-if. When both panels are visible, only the controls panel is hidden
            // before the sticker screen opens.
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
     * The tabs swap highlight colours and show exactly one of the filter list or the edit
     * controls. The hidden one is GONE, so it takes no space.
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

    public void openTextEditor()
    {
        try {
            Intent i = new Intent(ProjectorFramesActivity.this, MyTextActivity.class);
            // The flag tells the text screen whether it was opened to edit existing text.
            i.putExtra("isFromEdit", editingText);
            startActivityForResult(i, textRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
