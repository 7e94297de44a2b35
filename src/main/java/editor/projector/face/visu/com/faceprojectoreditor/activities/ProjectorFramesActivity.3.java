package editor.projector.face.visu.com.faceprojectoreditor.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.exifinterface.media.ExifInterface;

import editor.projector.face.visu.com.faceprojectoreditor.CustomImageView;
import editor.projector.face.visu.com.faceprojectoreditor.TextStickerProperties;
import editor.projector.face.visu.com.faceprojectoreditor.TwoLineSeekBar;
import editor.projector.face.visu.com.faceprojectoreditor.adapter.FrameAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterItem;
import editor.projector.face.visu.com.faceprojectoreditor.filters.gpu.types.FilterKind;
import editor.projector.face.visu.com.faceprojectoreditor.imagesticker.ImageSticker;
import editor.projector.face.visu.com.faceprojectoreditor.image_down_loading.SpinView;
import editor.projector.face.visu.com.faceprojectoreditor.listeners.PathListener;
import editor.projector.face.visu.com.faceprojectoreditor.sticker.BaseSticker;
import editor.projector.face.visu.com.faceprojectoreditor.sticker.StickerView;
import editor.projector.face.visu.com.faceprojectoreditor.sticker.TextSticker;
import editor.projector.face.visu.com.faceprojectoreditor.data.NetworkUtils;

import io.reactivex.d_2;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Editing screen with two filterable images, image and text stickers, and four adjustment sliders.
 * It receives frame, filter and path callbacks through the interfaces it implements.
 */
public class ProjectorFramesActivity extends AppCompatActivity implements FrameAdapter.OnFrameSelectedListener, FilterAdapter.FilterChangeListener, PathListener {

    /**
     * Decodes a resource at 1/2^size of its width and height. On OutOfMemoryError it retries with
     * size+1, so starting from size 0 it tries sample sizes 1, 2, 4 … 256, at most nine decodes.
     * Once size passes 8 the guard fails and null is returned. Example: size 2 gives inSampleSize
     * 4, so a 2000×1600 image decodes as 500×400, one sixteenth of the pixels. Any other exception
     * also gives null.
     */
    private Bitmap decodeScaledResource(int size, int resId) {
        Bitmap mFrame = null;
        try {
            if (size <= 8) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = (int) Math.pow(2, size);
                mFrame = BitmapFactory.decodeResource(getResources(),
                        resId,
                        options
                );
            }
        } catch (OutOfMemoryError e) {
            try {
                // retry with a larger sample size
                size++;
                mFrame = decodeScaledResource(size, resId);
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return mFrame;

    }


    private StickerView stickerView;
    private TwoLineSeekBar brightnessSeekBar;
    private TwoLineSeekBar contrastSeekBar;
    private TwoLineSeekBar saturationSeekBar;
    private TwoLineSeekBar hueSeekBar;


    private String frameFile;

    private String firstImagePath;

    private LinearLayout backgroundFramesLayout;
    private LinearLayout optionsLayout;

    private LinearLayout controlsPanel;
    private RelativeLayout bottomPanel;

    private ConstraintLayout canvasLayout;

    private Animation hideAnimation;

    private CustomImageView firstImageView;
    private CustomImageView mobileImage;

    private boolean imageChanged;

    private boolean editingText;

    private ImageSticker activeSticker;
    /**
     * Set by onPathSelected and compared with the two image views' tags to decide which image the
     * filters and sliders act on.
     */
    private String selectedImageTag;

    private LinearLayout filterButton;

    private ImageView previewImage;

    private SpinView firstSpinView;


    private String[] fontFileNames;

    private FilterAdapter filterAdapter;
    private SpinView mobileSpinView;


    private final int galleryRequestCode;
    private final int frameCount;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // Request 433 carries a drawable id in "sticker_selected". -1, which is also the
            // default when the extra is absent, means nothing to add.
            if (requestCode == 433) {
                if (data == null) return;
                try {
                    int resId = data.getExtras().getInt("sticker_selected", -1);
                    if (resId != -1) {
                        addImageSticker(resId, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 533) {
                try {
                    TextStickerProperties stickerProperties = (TextStickerProperties) data.getSerializableExtra("TextStickerProperties");

                    TextSticker textSticker = new TextSticker(getApplicationContext(), stickerProperties.getTextSize() + getResources().getDisplayMetrics().heightPixels / 15, stickerProperties.getWidth(), stickerProperties.getHeight());
                    // An edited result replaces the currently selected sticker instead of adding a
                    // second one.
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
                    // imageChanged is set before the preview for "changed_picked_image_path" is
                    // loaded.
                    case 633:
                        try {
                            imageChanged = true;
                            String selectedImagePath = data.getStringExtra("changed_picked_image_path");
                            PreviewLoadTask previewLoadTask = new PreviewLoadTask(selectedImagePath);
                            previewLoadTask.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Applies every property to the sticker before it is added. fontIndex must be a valid index
     * into fontFileNames; otherwise the exception is caught and nothing is added. The operation
     * listener is replaced on every call.
     */
    private void addTextSticker(final TextSticker textSticker, TextStickerProperties stickerProperties, boolean fromTypeSel) {
        try {
            textSticker.setProperties(stickerProperties);
            textSticker.setText(stickerProperties.getText());
            textSticker.setShadowLayer(stickerProperties.getShadowRadius(), stickerProperties.getShadowDx(), stickerProperties.getShadowDy(), stickerProperties.getShadowColor());
            textSticker.setTextColor(stickerProperties.getTextColor());
            Typeface mTypeface;
            mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/" + fontFileNames[stickerProperties.getFontIndex()]);
            textSticker.setTypeface(mTypeface);
            if (stickerProperties.hasBackground()) {
                textSticker.setTextBackgroundColor(stickerProperties.getBackgroundColor());
            }

            stickerView.setConstrained(true);
            stickerView.setAlpha(stickerProperties.getAlpha());
            textSticker.resizeText();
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
            if (fromTypeSel) {
                stickerView.deleteCurrentSticker();
            }
            stickerView.addSticker(textSticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A resId of 0 skips the resource, and a null bitmap skips the bitmap. When both are given,
     * the bitmap is set last. The new sticker fills the canvas and becomes the active one.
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
                    canvasLayout.removeView(sticker);
                }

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
                    Bitmap flipBitmap = flipBitmap(bitmap);
                    sticker.setFlipBitmap(flipBitmap);
                }

                @Override
                public void onStickerDeselected(ImageSticker src) {

                    if (activeSticker != null) {
                        activeSticker.setInEdit(false);
                    }
                }
            });
            sticker.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            canvasLayout.addView(sticker);
            canvasLayout.invalidate();
            sticker.invalidate();
            setActiveSticker(sticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
     * Returns a new bitmap mirrored left to right, with filtering on. The source bitmap is left as
     * it is.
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
     * Draws the view into a new bitmap of the view's current size. Edit and selection state are
     * cleared first, so no sticker is in edit when the view is drawn. If the ARGB_8888 bitmap
     * can't be allocated, it falls back to RGB_565, which needs half the memory. A 1080×1920 view
     * is about 8.3 MB at 4 bytes per pixel and 4.1 MB at 2. It returns null for a null view, for a
     * view with zero width or height, or when both allocations fail, so callers must check.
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
     * Second attempt for captureView. It shows a toast and returns null if even this smaller
     * allocation fails.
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
     * Writes the bitmap as a JPEG at quality 90 into a folder named NetworkUtils.appName at the
     * external storage root. The millisecond timestamp in the name keeps saves distinct. Returns
     * the absolute path, or null if any step throws.
     */
    protected String saveBitmap(Bitmap bitmap) {
        String PictureName = null;
        try {
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/" + NetworkUtils.appName);
            dir.mkdirs();
            String fileName = "projector" + System.currentTimeMillis() + ".jpg";
            File outFile = new File(dir, fileName);
            if (outFile.exists()) {
                outFile.delete();
            }
            try {
                FileOutputStream os = new FileOutputStream(outFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                os.flush();
                os.close();
                PictureName = outFile.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return PictureName;
    }

    /**
     * Returns the rotation given by the EXIF orientation tag: 0, 90, 180 or 270. A missing tag, an
     * unreadable file and the mirrored orientations all give 0.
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
     * Each press hides only one panel, the controls panel before the bottom panel. The activity is
     * left only when neither is visible. Stickers are deselected on every press.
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
     * Opens MyTextActivity with the sticker's properties; its result comes back as request 533. A
     * sticker that is not a TextSticker fails the cast, and nothing is launched.
     */
    public void editTextSticker(BaseSticker sticker) {
        try {

            editingText = true;
            TextSticker textSticker = (TextSticker) sticker;
            Intent editIntent = new Intent(this, MyTextActivity.class);
            editIntent.putExtra("TextStickerProperties", textSticker.getProperties());
            editIntent.putExtra("isFromEdit", editingText);
            startActivityForResult(editIntent, 533);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onFilterSelected(FilterItem item) {
        FilterKind.FilterType selectedFilterType = item.getFilterType();
        loadFilterForSelected(selectedFilterType);
    }


    /**
     * Picks the image whose tag matches the selected path. The first image is refiltered from
     * firstImagePath, the mobile image from frameFile. If neither matches, only a toast is shown.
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


    public void applyFilterToImage(String path, FilterKind.FilterType type, CustomImageView tag, SpinView spinView) {

        tag.loadImage(path, type, new d_2<String>() {
            @Override
            public void a(Disposable d) {
                try {
                    spinView.setVisibility(View.VISIBLE);
                    brightnessSeekBar.setValue(0.1f);
                    tag.setBright(0.1f);
                    contrastSeekBar.setValue(0.0f);
                    tag.setContrast(0.0f);
                    saturationSeekBar.setValue(0.0f);
                    tag.setSaturation(0.0f);
                    hueSeekBar.setValue(0.0f);
                    tag.setHue(0.0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a_(String s) {

            }

            @Override
            public void a(Throwable e) {
                try {
                    spinView.setVisibility(View.GONE);
                    int s = filterAdapter.getLastAppliedPosition();
                    int prevSec = filterAdapter.getSelectedPosition();
                    filterAdapter.selectPosition(s);
                    filterAdapter.notifyItemChanged(s);
                    filterAdapter.notifyItemChanged(prevSec);


                    applyFilterType(tag, s);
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
            public void l_() {
                spinView.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Maps an adapter position to a filter type. 0 is Normal, and n is Filter n for 1 to 20. Any
     * other position leaves the current type unchanged.
     */
    private void applyFilterType(CustomImageView customImageView, int s) {
        switch (s) {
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

    @Override
    public void onPathSelected(String path) {
        selectedImageTag = path;
        try {
            if (selectedImageTag.equals(firstImageView.getTag())) {
                try {
                    captureView(firstImageView);
                    brightnessSeekBar.setValue(firstImageView.getBright() * 10.0f);
                    contrastSeekBar.setValue(firstImageView.getContrast() * 10.0f);
                    saturationSeekBar.setValue(firstImageView.getSaturation() * 10.0f);
                    hueSeekBar.setValue(firstImageView.getHue() * 10.0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    captureView(mobileImage);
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
}
