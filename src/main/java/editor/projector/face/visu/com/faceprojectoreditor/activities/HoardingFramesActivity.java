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
 * Editor for hoarding-style frames. The user's photo sits in a slot whose margins depend on the
 * chosen frame, with stickers and text above it. Frames are bundled, already downloaded, or
 * fetched on demand, and the adapter lists them in that order.
 */
public class HoardingFramesActivity extends AppCompatActivity
        implements FrameAdapter.OnFrameSelectedListener,
        FilterAdapter.FilterChangeListener,
        PathListener {

    private final int galleryRequestCode = 901;
    private final int textRequestCode = 902;
    private final int stickerRequestCode = 903;
    private RecyclerView framesRecycler;
    private String hoardingFolderPath;
    private ArrayList<String> savedFramePaths;
    private ArrayList<Integer> savedFrameIcons;
    private ConstraintLayout captureLayout;
    private LinearLayout framesPanel;
    private int captureWidth;
    private int captureHeight;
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
    private StickerView stickerLayout;
    private FrameAdapter frameAdapter;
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
    private boolean isFromEdit;
    private boolean imageChanged;
    private int initialFramePosition;
    private int customFrameIndex;
    private Dialog progressDialog;
    private ArrayList<String> pendingFrameUrls;
    private ArrayList<Integer> pendingFrameIcons;
    private ImageSticker currentSticker;

    public HoardingFramesActivity() {
        // Frames download into a dot-prefixed folder under the app directory. Their file names are
        // the last URL segments, which is how they are matched to the catalog later.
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

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }
        // 1024 is FLAG_FULLSCREEN, set before setContentView so that the first layout pass already
        // has the full screen height.
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_hording_frames);
        try {
            Bundle extras = getIntent().getExtras();
            this.initialFramePosition = extras.getInt("frame_icon_position");
            // executeOnExecutor runs the task's onPreExecute synchronously on this thread before
            // returning, and that is where every view field below is looked up. The seek bars,
            // buttons and layouts used from here on are therefore assigned by the time the next
            // line runs. Moving this call later, or switching to a task whose view binding happens
            // in doInBackground, would leave them null. The resulting exception would be swallowed
            // by the catch at the bottom of onCreate.
            new FrameSetupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Before the bars' setValue calls below, which the listeners hand on to the view.
            this.galleryImageView.setInterfaceContext(this);
            this.brightnessSeekBar.reset();
            // The bar runs from -1000 to 1000. The listener divides by 10, so the label and the
            // image setting span -100 to 100. A seek value of 350 shows "35" and calls
            // setBright(35.0). onPathSelected multiplies by 10 to go back to the bar scale.
            this.brightnessSeekBar.setRange(-1000, 1000, 0, 1.0f);
            this.brightnessSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onSeekChanged(float f, float f2) {
                    try {
                        brightnessValue.setText(Integer.toString((int) (f / 10.0f)));
                        galleryImageView.setBright(f / 10.0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekEnded(float f, float f2) {
                }
            });
            // Brightness starts at 0.1 on the bar while the other three start at 0. loadImage and
            // ImageLoadTask reset to the same values, so all three places must change together.
            this.brightnessSeekBar.setValue(0.1f);
            this.contrastSeekBar.reset();
            this.contrastSeekBar.setRange(-1000, 1000, 0, 1.0f);
            this.contrastSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onSeekChanged(float f, float f2) {
                    try {
                        contrastValue.setText(Integer.toString((int) (f / 10.0f)));
                        galleryImageView.setContrast(f / 10.0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekEnded(float f, float f2) {
                }
            });
            this.contrastSeekBar.setValue(0.0f);
            this.saturationSeekBar.reset();
            this.saturationSeekBar.setRange(-1000, 1000, 0, 1.0f);
            this.saturationSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onSeekChanged(float f, float f2) {
                    try {
                        saturationValue.setText(Integer.toString((int) (f / 10.0f)));
                        galleryImageView.setSaturation(f / 10.0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekEnded(float f, float f2) {
                }
            });
            this.saturationSeekBar.setValue(0.0f);
            this.hueSeekBar.reset();
            this.hueSeekBar.setRange(-1000, 1000, 0, 1.0f);
            this.hueSeekBar.setOnSeekChangeListener(new TwoLineSeekBar.SeekChangeListener() {
                @Override
                @SuppressLint("SetTextI18n")
                public void onSeekChanged(float f, float f2) {
                    try {
                        hueValue.setText(Integer.toString((int) (f / 10.0f)));
                        galleryImageView.setHue(f / 10.0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSeekEnded(float f, float f2) {
                }
            });
            this.hueSeekBar.setValue(0.0f);
            int i = getResources().getDisplayMetrics().heightPixels;
            int i2 = getResources().getDisplayMetrics().widthPixels;
            this.changeImageButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        int measuredHeight = changeImageButton.getMeasuredHeight();
                        // Six buttons share the screen height. If six copies of the measured
                        // height fit, each gets exactly one sixth. At 1080 x 1920 px that is a
                        // height of 180 and a width of 1920/11.5 = 166 px, with a 10 px bottom
                        // margin. Otherwise each keeps its measured height with wrap-content
                        // width.
                        if (measuredHeight * 6 <= i) {
                            int i3 = i / 6;
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (i2 / 11.5f), i3);
                            layoutParams.bottomMargin = 10;
                            changeImageButton.setLayoutParams(layoutParams);
                            backgroundFramesButton.setLayoutParams(layoutParams);
                            textStickerButton.setLayoutParams(layoutParams);
                            stickerButton.setLayoutParams(layoutParams);
                            filterEffectsButton.setLayoutParams(layoutParams);
                            saveButton.setLayoutParams(layoutParams);
                        } else {
                            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, measuredHeight);
                            changeImageButton.setLayoutParams(layoutParams2);
                            backgroundFramesButton.setLayoutParams(layoutParams2);
                            textStickerButton.setLayoutParams(layoutParams2);
                            stickerButton.setLayoutParams(layoutParams2);
                            filterEffectsButton.setLayoutParams(layoutParams2);
                            saveButton.setLayoutParams(layoutParams2);
                        }
                        // One-shot: the sizes depend only on screen metrics. Keeping the listener
                        // would reapply the layout params on every layout pass, and each pass
                        // would schedule another layout.
                        changeImageButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            this.captureLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int i;
                    try {
                        ConstraintLayout.LayoutParams aVar = (ConstraintLayout.LayoutParams) captureLayout.getLayoutParams();
                        int measuredWidth = captureLayout.getMeasuredWidth();
                        // Keep the capture area at a 5:3 ratio that fits the available space
                        int measuredWidth2 = (measuredWidth / 5) * 3;
                        if (measuredWidth2 >= captureLayout.getMeasuredHeight()) {
                            measuredWidth2 = captureLayout.getMeasuredHeight();
                            i = (measuredWidth2 / 3) * 5;
                        } else {
                            i = measuredWidth;
                        }
                        // These two fields are the reference size for every margin in
                        // applyPresetFrame and applyCustomFrame. Both stay 0 until this listener
                        // has run, and all margins computed from them before then would be 0.
                        captureHeight = measuredWidth2;
                        captureWidth = i;
                        aVar.width = captureWidth;
                        aVar.height = captureHeight;
                        captureLayout.setLayoutParams(aVar);
                        // Positions below hoardingIcons.length are bundled frames. Higher
                        // positions index savedFramePaths after subtracting that length: with 10
                        // built-in icons, position 12 becomes saved frame 2.
                        if (initialFramePosition < ImageCatalog.hoardingIcons.length) {
                            applyPresetFrame(initialFramePosition);
                        } else {
                            customFrameIndex = initialFramePosition - ImageCatalog.hoardingIcons.length;
                            applyCustomFrame(customFrameIndex);
                        }
                        // The listener removes itself after the first pass. Without this, resizing
                        // the layout on every global layout would retrigger the frame application
                        // in a loop.
                        captureLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            this.slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right_out);
            this.slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left_in);
            String string = getIntent().getExtras().getString("picked_image_path_for_hoarding_Activity");
            new ImageLoadTask(string).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            this.frameImageView.setOnTouchListener((view, motionEvent) -> HoardingFramesActivity.this.onImageTouch(view, motionEvent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so other handlers still receive it after the
     * selection is cleared.
     */
    private boolean onImageTouch(View view, MotionEvent motionEvent) {
        try {
            clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void loadSavedFrames() {
        int i = 0;
        try {
            this.savedFramePaths.clear();
            File[] listFiles = new File(this.hoardingFolderPath).listFiles();
            if (listFiles != null) {
                // Sorting by name fixes the order of saved frames, and with it their adapter
                // positions across launches.
                Arrays.sort(listFiles, FileNameComparator.INSTANCE);
                if (listFiles.length > 0) {
                    int length = listFiles.length;
                    while (i < length) {
                        File file = listFiles[i];
                        // The suffix check is on "png" without the dot. Other files in the folder
                        // are skipped but still count in refreshFrameLists.
                        if (file.getName().endsWith("png")) {
                            this.savedFramePaths.add(file.getAbsolutePath());
                        }
                        i++;
                    }
                }
            }
            this.savedFrameIcons.clear();
            // The path and icon lists stay index-aligned only when each saved file name matches
            // exactly one catalog URL. An unmatched file adds a path without an icon, and
            // applyCustomFrame and onFrameDownloaded index both lists by the same number.
            for (int i2 = 0; i2 < this.savedFramePaths.size(); i2++) {
                for (int i3 = 0; i3 < ImageCatalog.hoardingUrls.length; i3++) {
                    if (this.savedFramePaths.get(i2).substring(this.savedFramePaths.get(i2).lastIndexOf("/") + 1).equals(ImageCatalog.hoardingUrls[i3].substring(ImageCatalog.hoardingUrls[i3].lastIndexOf("/") + 1))) {
                        this.savedFrameIcons.add(ImageCatalog.hoardingSceneIcons[i3]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setButtonListeners() {
        try {
            this.showFilterButton.setOnClickListener(view -> HoardingFramesActivity.this.showFilterPanel(view));
            this.showEditButton.setOnClickListener(view -> HoardingFramesActivity.this.showEditPanel(view));
            this.saveButton.setOnClickListener(view -> HoardingFramesActivity.this.onSaveClicked(view));
            this.textStickerButton.setOnClickListener(view -> HoardingFramesActivity.this.onTextStickerClicked(view));
            this.backgroundFramesButton.setOnClickListener(view -> HoardingFramesActivity.this.toggleBackgroundPanel(view));
            this.filterEffectsButton.setOnClickListener(view -> HoardingFramesActivity.this.toggleFilterPanel(view));
            this.changeImageButton.setOnClickListener(view -> HoardingFramesActivity.this.openGallery(view));
            this.stickerButton.setOnClickListener(view -> HoardingFramesActivity.this.openStickerPicker(view));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
        // The save task captures captureLayout in onPreExecute, which runs synchronously here. The
        // selection is therefore cleared and the panels hidden before the pixels are drawn.
        new ShareCaptureTask().execute(new String[0]);
    }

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

    private void toggleBackgroundPanel(View view) {
        try {
            clearSelection();
            if (this.filtersContainer.getVisibility() == View.VISIBLE) {
                this.filtersContainer.startAnimation(this.slideOutAnimation);
                this.filtersContainer.setVisibility(View.INVISIBLE);
            }
            // The frames panel toggles, and the filters panel is always closed first so that the
            // two never slide in together.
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

    private void toggleFilterPanel(View view) {
        try {
            clearSelection();
            if (this.framesPanel.getVisibility() == View.VISIBLE) {
                this.framesPanel.startAnimation(this.slideOutAnimation);
                this.framesPanel.setVisibility(View.INVISIBLE);
            }
            // Mirror of toggleBackgroundPanel: the frames panel is closed first, then the filters
            // panel toggles.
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
            // false is passed as "main" so that the gallery returns a result here instead of
            // starting a new editor.
            intent.putExtra("main", false);
            startActivityForResult(intent, this.galleryRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    public void openTextEditor() {
        try {
            Intent intent = new Intent(this, MyTextActivity.class);
            intent.putExtra("isFromEdit", this.isFromEdit);
            startActivityForResult(intent, this.textRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyCustomFrame(int i) {
        try {
            String substring = savedFramePaths.get(i).substring(savedFramePaths.get(i).lastIndexOf("/") + 1);
            // Downloaded frames are named 11.png to 50.png; each name selects its own photo slot
            int frameSlot;
            switch (substring) {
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
            // A name outside 11.png to 50.png gives -1, so no case runs. The photo slot keeps its
            // previous margins while the new frame image is still shown.
            switch (frameSlot) {
                case 0:
                    ConstraintLayout.LayoutParams aVar = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // Margins are left, top, right, bottom. With an 830 x 500 capture area, this
                    // slot has margins 207, 83, 332 and 50 px.
                    aVar.setMargins((int) (captureWidth / 4.0f), (int) (captureHeight / 6.0f), (int) (captureWidth / 2.5d), (int) (captureHeight / 10.0f));
                    this.galleryImageLayout.setLayoutParams(aVar);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 1:
                    ConstraintLayout.LayoutParams aVar2 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar2.setMargins((int) (captureWidth / 9.0f), (int) (captureHeight / 9.0f), (int) (captureWidth / 10.5d), (int) (captureHeight / 5.0f));
                    this.galleryImageLayout.setLayoutParams(aVar2);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 2:
                    ConstraintLayout.LayoutParams aVar3 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar3.setMargins((int) (captureWidth / 4.8f), (int) (captureHeight / 14.9d), (int) (captureWidth / 4.0f), (int) (captureHeight / 14.7d));
                    this.galleryImageLayout.setLayoutParams(aVar3);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 3:
                    ConstraintLayout.LayoutParams aVar4 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar4.setMargins((int) (captureWidth / 4.6f), 5, (int) (captureWidth / 2.5d), (int) (captureHeight / 5.0f));
                    this.galleryImageLayout.setLayoutParams(aVar4);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 4:
                    ConstraintLayout.LayoutParams aVar5 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar5.setMargins((int) (captureWidth / 12.8f), (int) (captureHeight / 22.3f), (int) (captureWidth / 1.9f), (int) (captureHeight / 4.5f));
                    this.galleryImageLayout.setLayoutParams(aVar5);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 5:
                    ConstraintLayout.LayoutParams aVar6 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar6.setMargins((int) (captureWidth / 5.0f), (int) (captureHeight / 14.5f), (int) (captureWidth / 2.3f), (int) (captureHeight / 14.5f));
                    this.galleryImageLayout.setLayoutParams(aVar6);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 6:
                    ConstraintLayout.LayoutParams aVar7 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar7.setMargins((int) (captureWidth / 2.7f), (int) (captureHeight / 28.0f), (int) (captureWidth / 4.8f), (int) (captureHeight / 13.8f));
                    this.galleryImageLayout.setLayoutParams(aVar7);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 7:
                    ConstraintLayout.LayoutParams aVar8 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar8.setMargins((int) (captureWidth / 2.5f), (int) (captureHeight / 8.0f), (int) (captureWidth / 12.0f), (int) (captureHeight / 9.0f));
                    this.galleryImageLayout.setLayoutParams(aVar8);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 8:
                    ConstraintLayout.LayoutParams aVar9 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar9.setMargins((int) (captureWidth / 3.8f), (int) (captureHeight / 11.0f), (int) (captureWidth / 4.0f), (int) (captureHeight / 9.0f));
                    this.galleryImageLayout.setLayoutParams(aVar9);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 9:
                    ConstraintLayout.LayoutParams aVar10 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar10.setMargins((int) (captureWidth / 4.0f), (int) (captureHeight / 11.0f), (int) (captureWidth / 6.5f), (int) (captureHeight / 4.5f));
                    this.galleryImageLayout.setLayoutParams(aVar10);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 10:
                    ConstraintLayout.LayoutParams aVar11 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar11.setMargins((int) (captureWidth / 4.0f), (int) (captureHeight / 4.5d), (int) (captureWidth / 5.0f), (int) (captureHeight / 3.5d));
                    this.galleryImageLayout.setLayoutParams(aVar11);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 11:
                    ConstraintLayout.LayoutParams aVar12 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar12.setMargins((int) (captureWidth / 3.0f), (int) (captureHeight / 6.0f), (int) (captureWidth / 3.0f), (int) (captureHeight / 5.0f));
                    this.galleryImageLayout.setLayoutParams(aVar12);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 12:
                    ConstraintLayout.LayoutParams aVar13 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar13.setMargins((int) (captureWidth / 5.8f), (int) (captureHeight / 30.0f), (int) (captureWidth / 13.8f), (int) (captureHeight / 2.8d));
                    this.galleryImageLayout.setLayoutParams(aVar13);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 13:
                    ConstraintLayout.LayoutParams aVar14 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar14.setMargins((int) (captureWidth / 1.85f), (int) (captureHeight / 9.0f), (int) (captureWidth / 8.0f), (int) (captureHeight / 4.5d));
                    this.galleryImageLayout.setLayoutParams(aVar14);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 14:
                    ConstraintLayout.LayoutParams aVar15 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar15.setMargins((int) (captureWidth / 10.0f), (int) (captureHeight / 49.5f), (int) (captureWidth / 1.8f), (int) (captureHeight / 22.0f));
                    this.galleryImageLayout.setLayoutParams(aVar15);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 15:
                    ConstraintLayout.LayoutParams aVar16 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar16.setMargins((int) (captureWidth / 7.0f), (int) (captureHeight / 25.0f), (int) (captureWidth / 7.0f), (int) (captureHeight / 4.0f));
                    this.galleryImageLayout.setLayoutParams(aVar16);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 16:
                    ConstraintLayout.LayoutParams aVar17 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar17.setMargins((int) (captureWidth / 7.9f), (int) (captureHeight / 9.0f), (int) (captureWidth / 2.8d), (int) (captureHeight / 2.5f));
                    this.galleryImageLayout.setLayoutParams(aVar17);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 17:
                    ConstraintLayout.LayoutParams aVar18 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar18.setMargins((int) (captureWidth / 4.5f), (int) (captureHeight / 3.0f), (int) (captureWidth / 2.7f), (int) (captureHeight / 10.0f));
                    this.galleryImageLayout.setLayoutParams(aVar18);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 18:
                    ConstraintLayout.LayoutParams aVar19 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar19.setMargins((int) (captureWidth / 3.8f), (int) (captureHeight / 28.0f), (int) (captureWidth / 4.0f), (int) (captureHeight / 10.0f));
                    this.galleryImageLayout.setLayoutParams(aVar19);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 19:
                    ConstraintLayout.LayoutParams aVar20 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar20.setMargins((int) (captureWidth / 5.0f), (int) (captureHeight / 5.0f), (int) (captureWidth / 4.0f), (int) (captureHeight / 10.0f));
                    this.galleryImageLayout.setLayoutParams(aVar20);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 20:
                    ConstraintLayout.LayoutParams aVar21 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // Cases 20 to 39 use fractions of an 800 x 480 reference, which has the same
                    // 5:3 ratio as the capture area. With 830 x 500 px this gives left 379*830/800
                    // = 393, top 45*500/480 = 46, right 220 and bottom 129.
                    aVar21.setMargins((int) ((((float) this.captureWidth) * 379.0f) / 800.0f), (int) ((((float) this.captureHeight) * 45.0f) / 480.0f), (int) ((((float) this.captureWidth) * 213.0f) / 800.0f), (int) ((((float) this.captureHeight) * 124.0f) / 480.0f));
                    this.galleryImageLayout.setLayoutParams(aVar21);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 21:
                    ConstraintLayout.LayoutParams aVar22 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar22.setMargins((int) ((((float) this.captureWidth) * 85.0f) / 800.0f), (int) ((((float) this.captureHeight) * 83.0f) / 480.0f), (int) ((((float) this.captureWidth) * 284.0f) / 800.0f), (int) ((((float) this.captureHeight) * 193.0f) / 480.0f));
                    this.galleryImageLayout.setLayoutParams(aVar22);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 22:
                    ConstraintLayout.LayoutParams aVar23 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar23.setMargins((int) ((((float) this.captureWidth) * 350.0f) / 800.0f), (int) ((((float) this.captureHeight) * 53.0f) / 480.0f), (int) ((((float) this.captureWidth) * 230.0f) / 800.0f), (int) ((((float) this.captureHeight) * 96.0f) / 480.0f));
                    this.galleryImageLayout.setLayoutParams(aVar23);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 23:
                    ConstraintLayout.LayoutParams aVar24 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar24.setMargins((int) ((((float) this.captureWidth) * 228.0f) / 800.0f), (int) ((((float) this.captureHeight) * 75.0f) / 480.0f), (int) ((((float) this.captureWidth) * 190.0f) / 800.0f), (int) ((((float) this.captureHeight) * 205.0f) / 480.0f));
                    this.galleryImageLayout.setLayoutParams(aVar24);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 24:
                    ConstraintLayout.LayoutParams aVar25 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar25.setMargins((int) ((((float) this.captureWidth) * 170.0f) / 800.0f), (int) ((((float) this.captureHeight) * 89.0f) / 480.0f), (int) ((((float) this.captureWidth) * 180.0f) / 800.0f), (int) ((((float) this.captureHeight) * 50.0f) / 480.0f));
                    this.galleryImageLayout.setLayoutParams(aVar25);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 25:
                    ConstraintLayout.LayoutParams aVar26 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar26.setMargins((int) ((((float) this.captureWidth) * 505.0f) / 800.0f), (int) ((((float) this.captureHeight) * 46.0f) / 480.0f), (int) ((((float) this.captureWidth) * 104.0f) / 800.0f), (int) ((((float) this.captureHeight) * 78.0f) / 480.0f));
                    this.galleryImageLayout.setLayoutParams(aVar26);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 26:
                    ConstraintLayout.LayoutParams aVar27 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar27.setMargins((int) ((((float) this.captureWidth) * 171.0f) / 800.0f), (int) ((((float) this.captureHeight) * 80.0f) / 480.0f), (int) ((((float) this.captureWidth) * 266.0f) / 800.0f), (int) ((((float) this.captureHeight) * 162.0f) / 480.0f));
                    this.galleryImageLayout.setLayoutParams(aVar27);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 27:
                    ConstraintLayout.LayoutParams aVar28 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar28.setMargins((int) ((((float) this.captureWidth) * 137.0f) / 800.0f), (int) ((((float) this.captureHeight) * 35.0f) / 480.0f), (int) ((((float) this.captureWidth) * 430.0f) / 800.0f), (int) ((((float) this.captureHeight) * 76.0f) / 480.0f));
                    this.galleryImageLayout.setLayoutParams(aVar28);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 28:
                    ConstraintLayout.LayoutParams aVar29 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar29.setMargins((int) ((((float) this.captureWidth) * 110.0f) / 800.0f), (int) ((((float) this.captureHeight) * 35.0f) / 480.0f), (int) ((((float) this.captureWidth) * 356.0f) / 800.0f), (int) ((((float) this.captureHeight) * 226.0f) / 480.0f));
                    this.galleryImageLayout.setLayoutParams(aVar29);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 29:
                    ConstraintLayout.LayoutParams aVar30 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar30.setMargins((int) ((((float) this.captureWidth) * 357.0f) / 800.0f), (int) ((((float) this.captureHeight) * 35.0f) / 480.0f), (int) ((((float) this.captureWidth) * 309.0f) / 800.0f), (int) ((((float) this.captureHeight) * 151.0f) / 480.0f));
                    this.galleryImageLayout.setLayoutParams(aVar30);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 30:
                    ConstraintLayout.LayoutParams aVar31 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar31.setMargins((int) ((((float) this.captureWidth) * 140.0f) / 800.0f), (int) ((((float) this.captureHeight) * 95.0f) / 480.0f), (int) ((((float) this.captureWidth) * 225.0f) / 800.0f), (int) ((((float) this.captureHeight) * 61.0f) / 480.0f));
                    this.galleryImageLayout.setLayoutParams(aVar31);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 31:
                    ConstraintLayout.LayoutParams aVar32 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar32.setMargins((int) ((((float) this.captureWidth) * 406.0f) / 800.0f), (int) ((((float) this.captureHeight) * 63.0f) / 480.0f), (int) ((((float) this.captureWidth) * 211.0f) / 800.0f), (int) ((((float) this.captureHeight) * 146.0f) / 480.0f));
                    this.galleryImageLayout.setLayoutParams(aVar32);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 32:
                    ConstraintLayout.LayoutParams aVar33 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar33.setMargins((int) ((((float) this.captureWidth) * 328.0f) / 800.0f), (int) ((((float) this.captureHeight) * 70.0f) / 480.0f), (int) ((((float) this.captureWidth) * 130.0f) / 800.0f), (int) ((((float) this.captureHeight) * 230.0f) / 480.0f));
                    this.galleryImageLayout.setLayoutParams(aVar33);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 33:
                    ConstraintLayout.LayoutParams aVar34 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar34.setMargins((int) ((((float) this.captureWidth) * 122.0f) / 800.0f), (int) ((((float) this.captureHeight) * 90.0f) / 480.0f), (int) ((((float) this.captureWidth) * 156.0f) / 800.0f), (int) ((((float) this.captureHeight) * 105.0f) / 480.0f));
                    this.galleryImageLayout.setLayoutParams(aVar34);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 34:
                    ConstraintLayout.LayoutParams aVar35 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar35.setMargins((int) ((((float) this.captureWidth) * 158.0f) / 800.0f), (int) ((((float) this.captureHeight) * 42.0f) / 480.0f), (int) ((((float) this.captureWidth) * 314.0f) / 800.0f), (int) ((((float) this.captureHeight) * 44.0f) / 480.0f));
                    this.galleryImageLayout.setLayoutParams(aVar35);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 35:
                    ConstraintLayout.LayoutParams aVar36 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar36.setMargins((int) ((((float) this.captureWidth) * 170.0f) / 800.0f), (int) ((((float) this.captureHeight) * 42.0f) / 480.0f), (int) ((((float) this.captureWidth) * 314.0f) / 800.0f), (int) ((((float) this.captureHeight) * 44.0f) / 480.0f));
                    this.galleryImageLayout.setLayoutParams(aVar36);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 36:
                    ConstraintLayout.LayoutParams aVar37 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar37.setMargins((int) ((((float) this.captureWidth) * 160.0f) / 800.0f), (int) ((((float) this.captureHeight) * 66.0f) / 480.0f), (int) ((((float) this.captureWidth) * 298.0f) / 800.0f), (int) ((((float) this.captureHeight) * 174.0f) / 480.0f));
                    this.galleryImageLayout.setLayoutParams(aVar37);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 37:
                    ConstraintLayout.LayoutParams aVar38 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar38.setMargins((int) ((((float) this.captureWidth) * 424.0f) / 800.0f), (int) ((((float) this.captureHeight) * 27.0f) / 480.0f), (int) ((((float) this.captureWidth) * 81.0f) / 800.0f), (int) ((((float) this.captureHeight) * 223.0f) / 480.0f));
                    this.galleryImageLayout.setLayoutParams(aVar38);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 38:
                    ConstraintLayout.LayoutParams aVar39 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar39.setMargins((int) ((((float) this.captureWidth) * 114.0f) / 800.0f), (int) ((((float) this.captureHeight) * 78.0f) / 480.0f), (int) ((((float) this.captureWidth) * 417.0f) / 800.0f), (int) ((((float) this.captureHeight) * 213.0f) / 480.0f));
                    this.galleryImageLayout.setLayoutParams(aVar39);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 39:
                    ConstraintLayout.LayoutParams aVar40 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar40.setMargins((int) ((((float) this.captureWidth) * 158.0f) / 800.0f), (int) ((((float) this.captureHeight) * 70.0f) / 480.0f), (int) ((((float) this.captureWidth) * 248.0f) / 800.0f), (int) ((((float) this.captureHeight) * 108.0f) / 480.0f));
                    this.galleryImageLayout.setLayoutParams(aVar40);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
            }
            try {
                // The bitmap is decoded at full size with no fallback. An OutOfMemoryError here is
                // not caught by either Exception handler.
                this.frameImageView.setImageBitmap(BitmapFactory.decodeFile(this.savedFramePaths.get(i)));
            } catch (ArrayIndexOutOfBoundsException e2) {
                e2.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap decodeScaledBitmap(int i, int i2) {
        Bitmap bitmap = null;
        if (i <= 8) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize is 2 to the power i: i = 1 halves each dimension (a quarter of the
                // pixels), and i = 8 divides them by 256. The guard stops the recursion after i =
                // 8 and returns null.
                options.inSampleSize = (int) Math.pow(2.0d, (double) i);
                return BitmapFactory.decodeResource(getResources(), i2, options);
            } catch (OutOfMemoryError e) {
                try {
                    // Retry with a larger sample size
                    bitmap = decodeScaledBitmap(i + 1, i2);
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK. Cancelled pickers fall through with no change. The case labels repeat
        // the values of the three request-code fields and must stay in step with them.
        if (resultCode == -1) {
            switch (requestCode) {
                case 901:
                    try {
                        this.imageChanged = true;
                        new ImageLoadTask(data.getStringExtra("changed_picked_image_path")).execute();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case 902:
                    try {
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
                        this.stickerLayout.setLocked(false);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case 903:
                    if (data != null) {
                        try {
                            // -1 marks "no sticker chosen". A 0 resource is also ignored by
                            // addImageSticker, which then shows nothing unless a bitmap is passed.
                            int stickerResource = data.getExtras().getInt("sticker_selected", -1);
                            if (stickerResource != -1) {
                                addImageSticker(stickerResource, null);
                            }
                            return;
                        } catch (Exception e5) {
                            e5.printStackTrace();
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    }

    private void addTextSticker(TextSticker textSticker, TextStickerProperties textStickerProperties, boolean isFromEdit) {
        try {
            textSticker.setProperties(textStickerProperties);
            textSticker.setText(textStickerProperties.getText());
            textSticker.setTextColor(textStickerProperties.getTextColor());
            textSticker.setShadowLayer(textStickerProperties.getShadowRadius(),
                    textStickerProperties.getShadowDx(),
                    textStickerProperties.getShadowDy(),
                    textStickerProperties.getShadowColor());
            // The font index must be 0 to 19 to match the 20 names. Asset names are case- and
            // space-sensitive. An index outside that range throws inside this try, and the sticker
            // is never added.
            textSticker.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontFileNames[textStickerProperties.getFontIndex()]));
            if (textStickerProperties.hasBackground()) {
                textSticker.setTextBackgroundColor(textStickerProperties.getBackgroundColor());
            }
            this.stickerLayout.setConstrained(true);
            // setAlpha applies to the whole StickerView, so the latest text sticker's alpha
            // changes every sticker drawn in it.
            this.stickerLayout.setAlpha(textStickerProperties.getAlpha());
            // Called after all properties have been set, so that resizeText sees the final text,
            // size, font and colours.
            textSticker.resizeText();
            // Each call replaces the previous listener. Only one listener is ever active for the
            // sticker layout.
            this.stickerLayout.setOnStickerOperationListener(new StickerView.StickerEventListener() {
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
            if (isFromEdit) {
                this.stickerLayout.deleteCurrentSticker();
            }
            this.stickerLayout.addSticker(textSticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addImageSticker(int i, Bitmap bitmap) {
        try {
            // The sticker is sized to the capture area and added as its child, so captureView
            // includes it in the saved image.
            final ImageSticker sticker = new ImageSticker(this, this.captureLayout.getWidth(), this.captureLayout.getHeight());
            if (i != 0) {
                sticker.setImageResource(i);
            }
            if (bitmap != null) {
                sticker.setBitmap(bitmap);
            }
            sticker.setOperationListener(new ImageSticker.ImageStickerListener() {
                @Override
                public void onStickerRemoved() {
                    // Removing the view is the only cleanup. currentSticker may still refer to the
                    // removed sticker until another one is selected.
                    HoardingFramesActivity.this.captureLayout.removeView(sticker);
                }

                @Override
                public void onStickerSelected(ImageSticker imageSticker) {
                    try {
                        HoardingFramesActivity.this.currentSticker.setInEdit(false);
                        HoardingFramesActivity.this.currentSticker = imageSticker;
                        HoardingFramesActivity.this.currentSticker.setInEdit(true);
                        if (HoardingFramesActivity.this.stickerLayout != null) {
                            HoardingFramesActivity.this.stickerLayout.setLocked(false);
                            HoardingFramesActivity.this.stickerLayout.unselectSticker();
                            HoardingFramesActivity.this.stickerLayout.invalidate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFlipRequested(Bitmap bitmap) {
                    try {
                        sticker.setFlipBitmap(HoardingFramesActivity.this.mirrorBitmap(bitmap));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStickerDeselected(ImageSticker imageSticker) {
                    try {
                        if (HoardingFramesActivity.this.currentSticker != null) {
                            HoardingFramesActivity.this.currentSticker.setInEdit(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            sticker.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
            this.captureLayout.addView(sticker);
            this.captureLayout.invalidate();
            sticker.invalidate();
            setCurrentSticker(sticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only one image sticker is in edit mode at a time: the previous one is switched off before
     * the new one is switched on.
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

    public Bitmap mirrorBitmap(Bitmap bitmap) {
        try {
            Matrix matrix = new Matrix();
            // A scale of -1 on x mirrors left to right. createBitmap applies the matrix and shifts
            // the result back into positive coordinates. null is returned on failure.
            matrix.preScale(-1.0f, 1.0f);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap captureView(View view) {
        Bitmap bitmap = null;
        if (view != null) {
            try {
                // ARGB_8888 takes 4 bytes per pixel: an 830 x 500 capture needs 1,660,000 bytes.
                // If that allocation throws OutOfMemoryError, the RGB_565 fallback needs half as
                // much but drops the alpha channel.
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                System.gc();
                bitmap = captureViewLowMemory(view);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null bitmap, from a null view, a zero-sized view or failed allocations, is returned as
        // null without drawing. Callers treat null as "nothing captured".
        if (bitmap != null) {
            view.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /**
     * Ends editing on the current image sticker and deselects all text stickers. Every panel and
     * picker action calls this first so selection handles do not stay visible.
     */
    private void clearSelection() {
        try {
            if (this.currentSticker != null) {
                this.currentSticker.setInEdit(false);
            }
            if (this.stickerLayout != null) {
                this.stickerLayout.setLocked(false);
                this.stickerLayout.unselectSticker();
                this.stickerLayout.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String saveBitmapToFile(Bitmap bitmap) {
        String str = null;
        try {
            // Saved images go to the app folder on external storage, one level above the
            // dot-prefixed frames folder.
            File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + NetworkUtils.appName);
            file.mkdirs();
            // The timestamp in the name keeps saves separate. The delete only matters if two saves
            // land in the same millisecond. The JPEG is written at quality 90.
            File file2 = new File(file, "hoarding" + System.currentTimeMillis() + ".jpg");
            if (file2.exists()) {
                file2.delete();
            }
            try (FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // The path is set only after a successful close. Any failure returns null, and
                // ShareCaptureTask then skips sharing.
                str = file2.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return str;
    }

    private Bitmap captureViewLowMemory(View view) {
        try {
            // RGB_565 uses 2 bytes per pixel and has no alpha, so transparent areas of the capture
            // come out black. If even this fails, the user sees "Saving failed" and null is
            // returned.
            return Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            System.gc();
            Toast.makeText(getApplicationContext(), "Saving failed", 0).show();
            e.printStackTrace();
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public void editTextSticker(BaseSticker baseSticker) {
        try {
            // The flag travels to MyTextActivity. The result comes back through the text request
            // code and creates a new TextSticker from the returned properties.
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

    @Override
    public void onFilterSelected(FilterItem filterItem) {
        // Each filter choice reloads the image from disk through loadImage, so the stored path
        // must point to a readable file.
        applyFilter(filterItem.getFilterType());
    }

    @Override
    public void onPathSelected(String str) {
        try {
            applyFilterType(this.galleryImageView);
            // The view stores values on the -100..100 scale while the bars use ten times that.
            // Example: getBright() = 12 puts the bar at 120.
            this.brightnessSeekBar.setValue(this.galleryImageView.getBright() * 10.0f);
            this.contrastSeekBar.setValue(this.galleryImageView.getContrast() * 10.0f);
            this.saturationSeekBar.setValue(this.galleryImageView.getSaturation() * 10.0f);
            this.hueSeekBar.setValue(this.galleryImageView.getHue() * 10.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismissed() {
        try {
            if (this.frameImageView != null) {
                // Restores the frame to full opacity.
                this.frameImageView.setAlpha(1.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReset() {
        try {
            if (this.frameImageView != null) {
                // Shows the frame at half opacity.
                this.frameImageView.setAlpha(0.5f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when CustomImageView reports a path. It re-applies the current filter type so the
     * reloaded image keeps its look.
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
                // Each branch re-applies the view's current type only when the adapter reports
                // that index enabled, otherwise the type is left untouched. Index n must match
                // FilterType Filter n; this holds because FilterLoadTask adds the items in that
                // order.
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

    public int readExifRotation(String str) {
        int i = 0;
        try {
            File file = new File(str);
            // A missing Orientation tag defaults to 1, meaning upright. Only the three pure
            // rotations are mapped: 3 to 180, 6 to 90 and 8 to 270 degrees. Mirrored orientations
            // and unreadable files all give 0.
            switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt("Orientation", 1)) {
                case 3:
                    return 180;
                case 6:
                    return 90;
                case 8:
                    return 270;
                default:
                    return i;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return i;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back closes the frames panel first, then the filters panel, and leaves only when
            // neither is visible.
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

    @Override
    public void onFrameSelected(int i, int i2) {
        try {
            // Positions below i2 are frames already on the device; the rest still need a download.
            // The same split on hoardingIcons.length as in the capture-layout listener decides
            // bundled versus saved.
            if (i < i2) {
                if (i < ImageCatalog.hoardingIcons.length) {
                    applyPresetFrame(i);
                } else {
                    this.customFrameIndex = i - ImageCatalog.hoardingIcons.length;
                    applyCustomFrame(this.customFrameIndex);
                }
            } else {
                // Frame not stored locally yet: download it first
                new FrameDownloadTask().execute(String.valueOf(i - i2), String.valueOf(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyPresetFrame(int i) {
        try {
            switch (i) {
                case 0:
                    ConstraintLayout.LayoutParams aVar = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar.setMargins((int) (captureWidth / 6.6f), (int) (captureHeight / 3.0f), (int) (captureWidth / 6.0f), (int) (captureHeight / 4.3d));
                    this.galleryImageLayout.setLayoutParams(aVar);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 1:
                    ConstraintLayout.LayoutParams aVar2 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar2.setMargins((int) (captureWidth / 14.0f), 5, (int) (captureWidth / 9.0f), (int) (captureHeight / 3.3d));
                    this.galleryImageLayout.setLayoutParams(aVar2);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 2:
                    ConstraintLayout.LayoutParams aVar3 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar3.setMargins((int) (captureWidth / 5.0f), (int) (captureHeight / 18.0f), (int) (captureWidth / 11.0f), (int) (captureHeight / 22.1d));
                    this.galleryImageLayout.setLayoutParams(aVar3);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 3:
                    ConstraintLayout.LayoutParams aVar4 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar4.setMargins((int) (captureWidth / 5.0f), (int) (captureHeight / 20.0f), (int) (captureWidth / 5.5d), (int) (captureHeight / 3.0f));
                    this.galleryImageLayout.setLayoutParams(aVar4);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 4:
                    ConstraintLayout.LayoutParams aVar5 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar5.setMargins((int) (captureWidth / 2.4f), (int) (captureHeight / 6.0f), (int) (captureWidth / 4.0f), (int) (captureHeight / 5.0f));
                    this.galleryImageLayout.setLayoutParams(aVar5);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 5:
                    ConstraintLayout.LayoutParams aVar6 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    // Margins are in the order left, top, right, bottom. Each is a fixed fraction
                    // of the capture size, so the photo slot scales with the 5:3 area.
                    aVar6.setMargins((int) (captureWidth / 8.0f), (int) (captureHeight / 20.0f), (int) (captureHeight / 5.7f), (int) (captureHeight / 20.3f));
                    this.galleryImageLayout.setLayoutParams(aVar6);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 6:
                    ConstraintLayout.LayoutParams aVar7 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar7.setMargins((int) (captureWidth / 7.2f), (int) (captureHeight / 20.0f), (int) (captureWidth / 4.5f), (int) (captureHeight / 10.7f));
                    this.galleryImageLayout.setLayoutParams(aVar7);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 7:
                    ConstraintLayout.LayoutParams aVar8 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar8.setMargins((int) (captureWidth / 3.7f), (int) (captureHeight / 13.0f), (int) (captureWidth / 5.5f), (int) (captureHeight / 2.1f));
                    this.galleryImageLayout.setLayoutParams(aVar8);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 8:
                    ConstraintLayout.LayoutParams aVar9 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar9.setMargins((int) (captureWidth / 5.0f), (int) (captureHeight / 5.5f), (int) (captureWidth / 5.0f), (int) (captureHeight / 2.8f));
                    this.galleryImageLayout.setLayoutParams(aVar9);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
                case 9:
                    ConstraintLayout.LayoutParams aVar10 = (ConstraintLayout.LayoutParams) galleryImageLayout.getLayoutParams();
                    aVar10.setMargins((int) (captureWidth / 3.5f), (int) (captureHeight / 10.7d), (int) (captureWidth / 3.0f), (int) (captureHeight / 8.0f));
                    this.galleryImageLayout.setLayoutParams(aVar10);
                    this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    this.galleryImageView.initialized = false;
                    break;
            }
            try {
                this.frameImageView.setImageResource(ImageCatalog.hoardingImages[i]);
            } catch (OutOfMemoryError e2) {
                // Starting at 1 means the first retry already decodes at half width and height. A
                // null result leaves the previous frame on screen.
                Bitmap bitmap = decodeScaledBitmap(1, ImageCatalog.hoardingImages[i]);
                if (bitmap != null) {
                    this.frameImageView.setImageBitmap(bitmap);
                }
            } catch (ArrayIndexOutOfBoundsException e3) {
                // An index beyond hoardingImages falls back to the first bundled frame. The
                // margins were already set by the switch above, or left unchanged if no case
                // matched.
                this.frameImageView.setImageResource(ImageCatalog.hoardingImages[0]);
                e3.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyFilter(FilterType filterType) {
        try {
            if (this.imagePath != null) {
                // imagePath is set only when an ImageLoadTask finishes. Choosing a filter before
                // the first photo has loaded shows the toast instead.
                loadImage(this.imagePath, filterType, this.galleryImageView, this.progressSpinner);
            } else {
                Toast.makeText(this, "unable to get image. Please load again", 0).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadImage(String str, FilterType filterType, final CustomImageView customImageView, final SpinView spinView) {
        try {
            customImageView.loadImage(str, filterType, new Observer() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    try {
                        // Every new filter load starts from the default adjustments. The bars and
                        // the view are set separately, so a later change to the defaults must be
                        // made in both.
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
                public void onNext(Object result) {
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
                        // NullPointerException and OutOfMemoryError are both reported as a memory
                        // shortage. Any other failure gets the generic message.
                        if ((th instanceof NullPointerException) || (th instanceof OutOfMemoryError)) {
                            Toast.makeText(HoardingFramesActivity.this, "Less memory to process. Please try after some time", 0).show();
                        } else {
                            Toast.makeText(HoardingFramesActivity.this, "Undetermined operation", 0).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onComplete() {
                    // Only hides the spinner; the filtered result is expected to be shown by
                    // CustomImageView itself.
                    spinView.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setFilterByIndex(CustomImageView customImageView, int i) {
        switch (i) {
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
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 2:
                try {
                    customImageView.setType(FilterType.Filter2);
                    return;
                } catch (Exception e3) {
                    e3.printStackTrace();
                    return;
                }
            case 3:
                try {
                    customImageView.setType(FilterType.Filter3);
                    return;
                } catch (Exception e4) {
                    e4.printStackTrace();
                    return;
                }
            case 4:
                try {
                    customImageView.setType(FilterType.Filter4);
                    return;
                } catch (Exception e5) {
                    e5.printStackTrace();
                    return;
                }
            case 5:
                try {
                    customImageView.setType(FilterType.Filter5);
                    return;
                } catch (Exception e6) {
                    e6.printStackTrace();
                    return;
                }
            case 6:
                try {
                    customImageView.setType(FilterType.Filter6);
                    return;
                } catch (Exception e7) {
                    e7.printStackTrace();
                    return;
                }
            case 7:
                try {
                    customImageView.setType(FilterType.Filter7);
                    return;
                } catch (Exception e8) {
                    e8.printStackTrace();
                    return;
                }
            case 8:
                try {
                    customImageView.setType(FilterType.Filter8);
                    return;
                } catch (Exception e9) {
                    e9.printStackTrace();
                    return;
                }
            case 9:
                try {
                    customImageView.setType(FilterType.Filter9);
                    return;
                } catch (Exception e10) {
                    e10.printStackTrace();
                    return;
                }
            case 10:
                try {
                    customImageView.setType(FilterType.Filter10);
                    return;
                } catch (Exception e11) {
                    e11.printStackTrace();
                    return;
                }
            case 11:
                try {
                    customImageView.setType(FilterType.Filter11);
                    return;
                } catch (Exception e12) {
                    e12.printStackTrace();
                    return;
                }
            case 12:
                try {
                    customImageView.setType(FilterType.Filter12);
                    return;
                } catch (Exception e13) {
                    e13.printStackTrace();
                    return;
                }
            case 13:
                try {
                    customImageView.setType(FilterType.Filter13);
                    return;
                } catch (Exception e14) {
                    e14.printStackTrace();
                    return;
                }
            case 14:
                try {
                    customImageView.setType(FilterType.Filter14);
                    return;
                } catch (Exception e15) {
                    e15.printStackTrace();
                    return;
                }
            case 15:
                try {
                    customImageView.setType(FilterType.Filter15);
                    return;
                } catch (Exception e16) {
                    e16.printStackTrace();
                    return;
                }
            case 16:
                try {
                    customImageView.setType(FilterType.Filter16);
                    return;
                } catch (Exception e17) {
                    e17.printStackTrace();
                    return;
                }
            case 17:
                try {
                    customImageView.setType(FilterType.Filter17);
                    return;
                } catch (Exception e18) {
                    e18.printStackTrace();
                    return;
                }
            case 18:
                try {
                    customImageView.setType(FilterType.Filter18);
                    return;
                } catch (Exception e19) {
                    e19.printStackTrace();
                    return;
                }
            case 19:
                try {
                    customImageView.setType(FilterType.Filter19);
                    return;
                } catch (Exception e20) {
                    e20.printStackTrace();
                    return;
                }
            case 20:
                try {
                    customImageView.setType(FilterType.Filter20);
                    return;
                } catch (Exception e21) {
                    e21.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    private Bitmap loadRotatedBitmap(String str) {
        Bitmap loadBitmap = BitmapLoader.load(str);
        try {
            int readExifRotation = readExifRotation(str);
            // Rotation 0 returns the bitmap as decoded; readExifRotation never yields 360. A null
            // bitmap from BitmapLoader is returned as null and later set on the view as-is.
            if (!(readExifRotation == 0 || readExifRotation == 360)) {
                if (loadBitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate((float) readExifRotation);
                    try {
                        loadBitmap = Bitmap.createBitmap(loadBitmap, 0, 0, loadBitmap.getWidth(), loadBitmap.getHeight(), matrix, true);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        matrix.postScale(0.5f, 0.5f);
                        loadBitmap = Bitmap.createBitmap(loadBitmap, 0, 0, loadBitmap.getWidth(), loadBitmap.getHeight(), matrix, true);
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return loadBitmap;
    }

    private void refreshFrameLists() {
        try {
            this.pendingFrameIcons.clear();
            this.pendingFrameUrls.clear();
            File[] listFiles = new File(this.hoardingFolderPath).listFiles();
            // A missing or empty folder means nothing has been downloaded, so every catalog frame
            // is pending, in catalog order.
            if (listFiles == null || listFiles.length <= 0) {
                this.pendingFrameIcons.addAll(Arrays.asList(ImageCatalog.hoardingSceneIcons));
                this.pendingFrameUrls.addAll(Arrays.asList(ImageCatalog.hoardingUrls));
                return;
            }
            // Collect the frames that are not downloaded yet
            int i = 0;
            for (int i2 = 0; i2 < ImageCatalog.hoardingSceneIcons.length; i2++) {
                File[] fileArr = listFiles;
                int length = fileArr.length;
                int i3 = 0;
                while (true) {
                    // A catalog entry counts as downloaded if any file in the folder has the last
                    // path segment of its URL as its name, whatever its extension. The flag i is
                    // reset after each match so the next entry starts clean.
                    if (i3 >= length) {
                        break;
                    } else if (ImageCatalog.hoardingUrls[i2].substring(ImageCatalog.hoardingUrls[i2].lastIndexOf("/") + 1).equals(fileArr[i3].getName())) {
                        i = 1;
                        break;
                    } else {
                        i3++;
                    }
                }
                if (i == 0) {
                    this.pendingFrameIcons.add(ImageCatalog.hoardingSceneIcons[i2]);
                    this.pendingFrameUrls.add(ImageCatalog.hoardingUrls[i2]);
                } else {
                    i = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class FrameDownloadTask extends AsyncTask<String, Void, String> {
        private int frameIconId;

        protected String downloadFrameImage(String... strArr) {
            File file = null;
            try {
                // strArr[0] is the index into pendingFrameUrls, computed in onFrameSelected as
                // position minus the local frame count. strArr[1] is the adapter position, kept
                // for insertFrame.
                String str = HoardingFramesActivity.this.pendingFrameUrls.get(Integer.parseInt(strArr[0]));
                this.frameIconId = Integer.parseInt(strArr[1]);
                Bitmap decodeStream;
                try (InputStream in = new URL(str).openStream()) {
                    decodeStream = BitmapFactory.decodeStream(in);
                }
                File file2 = new File(HoardingFramesActivity.this.hoardingFolderPath);
                file2.mkdirs();
                // The file is named after the last path segment of the URL. loadSavedFrames and
                // refreshFrameLists recognise downloaded frames only by that exact name, and
                // applyCustomFrame picks the photo slot from it.
                file = new File(file2, str.substring(str.lastIndexOf("/") + 1));
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    // The frame is re-encoded as PNG, which is lossless. The quality argument 100
                    // has no effect for PNG, and the .png suffix keeps the file visible to
                    // loadSavedFrames.
                    decodeStream.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } catch (Exception e2) {
                    e2.printStackTrace();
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
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            return file != null ? file.getAbsolutePath() : null;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                HoardingFramesActivity.this.progressDialog = new Dialog(HoardingFramesActivity.this);
                // Window feature 1 is FEATURE_NO_TITLE. Android requires it before setContentView,
                // so this line must stay above the next one.
                HoardingFramesActivity.this.progressDialog.requestWindowFeature(1);
                HoardingFramesActivity.this.progressDialog.setContentView(R.layout.progress_dialog);
                HoardingFramesActivity.this.progressDialog.setCancelable(false);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                Window window = HoardingFramesActivity.this.progressDialog.getWindow();
                layoutParams.copyFrom(window.getAttributes());
                layoutParams.width = -2;
                layoutParams.height = -2;
                // The size attributes are applied after show(), once the dialog window has been
                // set up. -2 is WRAP_CONTENT for both dimensions.
                HoardingFramesActivity.this.progressDialog.show();
                HoardingFramesActivity.this.progressDialog.getWindow().setAttributes(layoutParams);
                HoardingFramesActivity.this.progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The dialog shown in onPreExecute is always dismissed, even when the download returned
         * null.
         */
        protected void onFrameDownloaded(String path) {
            try {
                if (HoardingFramesActivity.this.progressDialog != null && HoardingFramesActivity.this.progressDialog.isShowing()) {
                    HoardingFramesActivity.this.progressDialog.dismiss();
                }
                if (path != null) {
                    HoardingFramesActivity.this.savedFramePaths.add(path);
                    String str = HoardingFramesActivity.this.savedFramePaths.get(HoardingFramesActivity.this.savedFramePaths.size() - 1);
                    String substring = str.substring(str.lastIndexOf("/") + 1);
                    for (int i = 0; i < ImageCatalog.hoardingSceneIcons.length; i++) {
                        if (substring.equals(ImageCatalog.hoardingUrls[i].substring(ImageCatalog.hoardingUrls[i].lastIndexOf("/") + 1))) {
                            HoardingFramesActivity.this.savedFrameIcons.add(ImageCatalog.hoardingSceneIcons[i]);
                        }
                    }
                    // The position passed is hoardingIcons.length plus the icon count after this
                    // download was appended. With 10 built-in and 3 earlier saved frames it is 14. The
                    // icon is always the last savedFrameIcons entry, so a path whose name matched no
                    // catalog URL still reuses the previous icon.
                    HoardingFramesActivity.this.frameAdapter.insertFrame(((Integer) HoardingFramesActivity.this.savedFrameIcons.get(HoardingFramesActivity.this.savedFrameIcons.size() - 1)).intValue(), ImageCatalog.hoardingIcons.length + HoardingFramesActivity.this.savedFrameIcons.size(), this.frameIconId);
                    int size = HoardingFramesActivity.this.savedFrameIcons.size() - 1;
                    // Applies the newest saved frame. This assumes savedFramePaths and savedFrameIcons
                    // have the same length, so that size - 1 points at the path just added.
                    HoardingFramesActivity.this.applyCustomFrame(size);
                    // The pending list is rebuilt because the downloaded URL must leave it.
                    // onFrameSelected turns an adapter position into a pending index by subtraction,
                    // so a stale list would shift every later download by one.
                    HoardingFramesActivity.this.refreshFrameLists();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strArr) {
            return downloadFrameImage(strArr);
        }

        @Override
        protected void onPostExecute(String str) {
            onFrameDownloaded(str);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class FilterLoadTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strArr) {
            try {
                HoardingFramesActivity.this.filterAdapter = new FilterAdapter(HoardingFramesActivity.this);
                HoardingFramesActivity.this.filterAdapter.setFilterChangeListener(HoardingFramesActivity.this);
                // The items must stay in this order. Index 0 is Normal and index n is Filter n,
                // and applyFilterType, setFilterByIndex and the error path in loadImage all map
                // adapter indices to filter types by that rule.
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Normal, R.drawable.normal_filter));
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Filter1, R.drawable.filter1));
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Filter2, R.drawable.filter2));
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Filter3, R.drawable.filter3));
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Filter4, R.drawable.filter4));
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Filter5, R.drawable.filter5));
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Filter6, R.drawable.filter6));
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Filter7, R.drawable.filter7));
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Filter8, R.drawable.filter8));
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Filter9, R.drawable.filter9));
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Filter10, R.drawable.filter10));
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Filter11, R.drawable.filter11));
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Filter12, R.drawable.filter12));
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Filter13, R.drawable.filter13));
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Filter14, R.drawable.filter14));
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Filter15, R.drawable.filter15));
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Filter16, R.drawable.filter16));
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Filter17, R.drawable.filter17));
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Filter18, R.drawable.filter18));
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Filter19, R.drawable.filter19));
                HoardingFramesActivity.this.filterAdapter.addFilter(new FilterItem(FilterType.Filter20, R.drawable.filter20));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onFiltersLoaded(String str) {
            try {
                HoardingFramesActivity.this.filtersRecycler.setAdapter(HoardingFramesActivity.this.filterAdapter);
                new FilterListLayout().attach(HoardingFramesActivity.this.filtersRecycler);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String str) {
            onFiltersLoaded(str);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class FrameSetupTask extends AsyncTask<Void, Void, Void> {
        /**
         * Runs off the UI thread and only touches files and lists. All adapter and view work waits
         * for onFramesBound.
         */
        protected Void setupViews(Void... voidArr) {
            try {
                HoardingFramesActivity.this.loadSavedFrames();
                HoardingFramesActivity.this.refreshFrameLists();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onFramesBound(Void voidR) {
            super.onPostExecute(voidR);
            try {
                // The adapter list order is a contract: built-in icons first, then saved frames,
                // then frames still to download. onFrameSelected and the capture-layout listener
                // split a position on hoardingIcons.length. The count passed to FrameAdapter marks
                // where downloaded entries end. Changing the order breaks that index arithmetic.
                ArrayList arrayList = new ArrayList(Arrays.asList(ImageCatalog.hoardingIcons));
                arrayList.addAll(HoardingFramesActivity.this.savedFrameIcons);
                arrayList.addAll(HoardingFramesActivity.this.pendingFrameIcons);
                // Span count 1 with orientation 1 (vertical) gives a single vertical column of
                // frames.
                HoardingFramesActivity.this.framesRecycler.setLayoutManager(new GridLayoutManager(HoardingFramesActivity.this.getApplicationContext(), 1, 1, false));
                // The third argument counts the frames usable without download (built-in plus
                // saved). With 10 built-in and 3 saved frames it is 13, so positions 13 and up
                // refer to pendingFrameUrls starting at index 0.
                HoardingFramesActivity.this.frameAdapter = new FrameAdapter(HoardingFramesActivity.this, arrayList, ImageCatalog.hoardingIcons.length + HoardingFramesActivity.this.savedFrameIcons.size(), HoardingFramesActivity.this.initialFramePosition);
                HoardingFramesActivity.this.framesRecycler.setAdapter(HoardingFramesActivity.this.frameAdapter);
                // The first layout pass may have come before savedFramePaths was filled.
                if (HoardingFramesActivity.this.initialFramePosition >= ImageCatalog.hoardingIcons.length && HoardingFramesActivity.this.captureWidth > 0)
                    HoardingFramesActivity.this.applyCustomFrame(HoardingFramesActivity.this.customFrameIndex);
                // Button listeners are attached only after the frame adapter exists. Until the
                // directory scan finishes, taps on the side buttons do nothing.
                HoardingFramesActivity.this.setButtonListeners();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                ConstraintLayout constraintLayout = (ConstraintLayout) HoardingFramesActivity.this.findViewById(R.id.text_layout);
                // The sticker view is created here, not taken from the layout. It fills
                // text_layout and must exist before onActivityResult adds text stickers.
                HoardingFramesActivity.this.stickerLayout = new StickerView(HoardingFramesActivity.this);
                HoardingFramesActivity.this.stickerLayout.setLocked(false);
                HoardingFramesActivity.this.stickerLayout.setContext(HoardingFramesActivity.this);
                HoardingFramesActivity.this.stickerLayout.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
                constraintLayout.addView(HoardingFramesActivity.this.stickerLayout);
                LinearLayout linearLayout = (LinearLayout) HoardingFramesActivity.this.findViewById(R.id.options_layout);
                HoardingFramesActivity.this.framesRecycler = (RecyclerView) HoardingFramesActivity.this.findViewById(R.id.frames_recyclerView);
                HoardingFramesActivity.this.galleryImageLayout = (ConstraintLayout) HoardingFramesActivity.this.findViewById(R.id.gallery_image_layout);
                HoardingFramesActivity.this.galleryImageView = (CustomImageView) HoardingFramesActivity.this.findViewById(R.id.gallery_image);
                HoardingFramesActivity.this.frameImageView = (ImageView) HoardingFramesActivity.this.findViewById(R.id.hording_frame);
                HoardingFramesActivity.this.changeImageButton = (LinearLayout) HoardingFramesActivity.this.findViewById(R.id.change_image_layout);
                HoardingFramesActivity.this.backgroundFramesButton = (LinearLayout) HoardingFramesActivity.this.findViewById(R.id.background_frames_layout);
                HoardingFramesActivity.this.textStickerButton = (LinearLayout) HoardingFramesActivity.this.findViewById(R.id.text_sticker_layout);
                HoardingFramesActivity.this.stickerButton = (LinearLayout) HoardingFramesActivity.this.findViewById(R.id.sticker_layout);
                HoardingFramesActivity.this.filterEffectsButton = (LinearLayout) HoardingFramesActivity.this.findViewById(R.id.filter_effects_layout);
                HoardingFramesActivity.this.saveButton = (LinearLayout) HoardingFramesActivity.this.findViewById(R.id.save_layout);
                HoardingFramesActivity.this.framesPanel = (LinearLayout) HoardingFramesActivity.this.findViewById(R.id.hording_frames_recyclerView_layout);
                HoardingFramesActivity.this.captureLayout = (ConstraintLayout) HoardingFramesActivity.this.findViewById(R.id.hording_frames_capture_layout);
                linearLayout.startAnimation(AnimationUtils.loadAnimation(HoardingFramesActivity.this, R.anim.rightscale));
                HoardingFramesActivity.this.progressSpinner = (SpinView) HoardingFramesActivity.this.findViewById(R.id.progress1);
                HoardingFramesActivity.this.filtersRecycler = (RecyclerView) HoardingFramesActivity.this.findViewById(R.id.filters_recycle);
                // Orientation 0 is horizontal, for a single row of filter thumbnails.
                HoardingFramesActivity.this.filtersRecycler.setLayoutManager(new LinearLayoutManager(HoardingFramesActivity.this, 0, false));
                // The filter list is filled on a background thread. filterAdapter stays null until
                // that finishes, and a filter call made earlier fails inside its own catch block.
                new FilterLoadTask().execute(new String[0]);
                HoardingFramesActivity.this.filtersContainer = (RelativeLayout) HoardingFramesActivity.this.findViewById(R.id.filters_rel_layout);
                HoardingFramesActivity.this.showFilterButton = (RelativeLayout) HoardingFramesActivity.this.findViewById(R.id.show_filter_relative_layout);
                HoardingFramesActivity.this.showEditButton = (RelativeLayout) HoardingFramesActivity.this.findViewById(R.id.show_edit_relative_layout);
                HoardingFramesActivity.this.editOptionsLayout = (LinearLayout) HoardingFramesActivity.this.findViewById(R.id.edit_linear_layout);
                HoardingFramesActivity.this.filtersIcon = (ImageView) HoardingFramesActivity.this.findViewById(R.id.filters_image_view);
                HoardingFramesActivity.this.editIcon = (ImageView) HoardingFramesActivity.this.findViewById(R.id.edit_image_view);
                HoardingFramesActivity.this.filtersLabel = (TextView) HoardingFramesActivity.this.findViewById(R.id.filters_text_view);
                HoardingFramesActivity.this.editLabel = (TextView) HoardingFramesActivity.this.findViewById(R.id.edit_text_view);
                HoardingFramesActivity.this.brightnessSeekBar = (TwoLineSeekBar) HoardingFramesActivity.this.findViewById(R.id.brightness_seekBar);
                HoardingFramesActivity.this.contrastSeekBar = (TwoLineSeekBar) HoardingFramesActivity.this.findViewById(R.id.contrast_seekBar);
                HoardingFramesActivity.this.saturationSeekBar = (TwoLineSeekBar) HoardingFramesActivity.this.findViewById(R.id.saturation_seekBar);
                HoardingFramesActivity.this.hueSeekBar = (TwoLineSeekBar) HoardingFramesActivity.this.findViewById(R.id.hue_seekBar);
                HoardingFramesActivity.this.brightnessValue = (TextView) HoardingFramesActivity.this.findViewById(R.id.brightness_value);
                HoardingFramesActivity.this.contrastValue = (TextView) HoardingFramesActivity.this.findViewById(R.id.contrast_value);
                HoardingFramesActivity.this.saturationValue = (TextView) HoardingFramesActivity.this.findViewById(R.id.saturation_value);
                HoardingFramesActivity.this.hueValue = (TextView) HoardingFramesActivity.this.findViewById(R.id.hue_value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void voidR) {
            onFramesBound(voidR);
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            return setupViews(voidArr);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ImageLoadTask extends AsyncTask<Void, Void, Void> {
        private Bitmap decodedBitmap;
        private String imagePath;

        protected Void decodeImage(Void... voidArr) {
            try {
                this.decodedBitmap = HoardingFramesActivity.this.loadRotatedBitmap(this.imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                HoardingFramesActivity.this.progressSpinner.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onImageDecoded(Void voidR) {
            try {
                super.onPostExecute(voidR);
                HoardingFramesActivity.this.progressSpinner.setVisibility(View.GONE);
                HoardingFramesActivity.this.galleryImageView.setImageBitmap(this.decodedBitmap);
                HoardingFramesActivity.this.galleryImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Stored so that a later filter choice reloads this same file through applyFilter.
                HoardingFramesActivity.this.imagePath = this.imagePath;
                HoardingFramesActivity.this.galleryImageView.setTag("view1");
                // Cleared after every new bitmap, as it is after every frame-slot change. Both
                // paths must keep doing this together.
                HoardingFramesActivity.this.galleryImageView.initialized = false;
                // imageChanged is false for the photo passed in at launch and true after a gallery
                // pick. Only a replacement photo resets the filter to Normal and the four
                // adjustments.
                if (HoardingFramesActivity.this.imageChanged) {
                    if (HoardingFramesActivity.this.filterAdapter.selectPosition(0)) {
                        HoardingFramesActivity.this.galleryImageView.setType(FilterType.Normal);
                    }
                    HoardingFramesActivity.this.brightnessSeekBar.setValue(0.1f);
                    HoardingFramesActivity.this.contrastSeekBar.setValue(0.0f);
                    HoardingFramesActivity.this.saturationSeekBar.setValue(0.0f);
                    HoardingFramesActivity.this.hueSeekBar.setValue(0.0f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            return decodeImage(voidArr);
        }

        @Override
        protected void onPostExecute(Void voidR) {
            onImageDecoded(voidR);
        }

        private ImageLoadTask(String str) {
            this.imagePath = str;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ShareCaptureTask extends AsyncTask<String, Void, String> {
        private Bitmap capturedBitmap;

        protected String saveCapture(String... strArr) {
            String str = null;
            try {
                if (this.capturedBitmap != null) {
                    str = HoardingFramesActivity.this.saveBitmapToFile(this.capturedBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

        /**
         * Runs on the UI thread. A null path means capture or save failed, so neither the ad nor
         * the share screen appears.
         */
        protected void onCaptureSaved(String savedPath) {
            try {
                if (savedPath != null) {
                    // Sharing starts only after the ad callback and only when a file was written.
                    // A null path, from a failed capture or save, skips sharing silently.
                    AdManager.showAd(HoardingFramesActivity.this.getApplicationContext(), () -> HoardingFramesActivity.ShareCaptureTask.this.shareCapture(savedPath), 3);
                }
                if (this.capturedBitmap != null && !this.capturedBitmap.isRecycled()) {
                    // The bitmap can be recycled right after saving because the share callback
                    // receives only the file path.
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
                // The capture runs in onPreExecute on the UI thread because View.draw must run
                // there. Only the file write goes to the background.
                this.capturedBitmap = HoardingFramesActivity.this.captureView(HoardingFramesActivity.this.captureLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strArr) {
            return saveCapture(strArr);
        }

        @Override
        protected void onPostExecute(String str) {
            onCaptureSaved(str);
        }

        private void shareCapture(String str) {
            Intent intent = new Intent(HoardingFramesActivity.this, ShareActivityLandScape.class);
            intent.putExtra("share_path", str);
            intent.putExtra("isFrom", false);
            HoardingFramesActivity.this.startActivity(intent);
        }
    }
}
