package editor.projector.face.visu.com.faceprojectoreditor.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import editor.projector.face.visu.com.faceprojectoreditor.CustomImageView;
import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.TwoLineSeekBar;
import editor.projector.face.visu.com.faceprojectoreditor.ads.AdManager;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterItem;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterListLayout;
import editor.projector.face.visu.com.faceprojectoreditor.filters.gpu.types.FilterKind;
import editor.projector.face.visu.com.faceprojectoreditor.adapter.FrameAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.image_down_loading.SpinView;
import editor.projector.face.visu.com.faceprojectoreditor.listeners.PathListener;

public class ProjectorFramesActivity extends AppCompatActivity implements FrameAdapter.OnFrameSelectedListener, FilterAdapter.FilterChangeListener, PathListener {

/**
 * Builds the filter list off the main thread and attaches it to filterList once done. The returned
 * path is never set here, so onPostExecute always receives null.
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
     * Runs on the main thread, since RecyclerView may only be changed there. An
     * IllegalStateException from the adapter or layout attach is logged, and the list may then be
     * left without a working layout.
     */
    protected void attachFilterAdapter(String path) {
        try {
            filterList.setAdapter(filterAdapter);
            FilterListLayout filterLayout = new FilterListLayout();
            filterLayout.attach(filterList);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Normal must stay the first item: showPreview resets a new image by selecting position 0 and
     * applying FilterType.Normal to both views. Any exception stops the list at the items added so
     * far.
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
 * Decodes the image at path in the background and shows it in both image views. The spinner is
 * visible from onPreExecute until showPreview hides it.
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
     * If decoding throws, bitmap stays null and showPreview puts a null bitmap into both views.
     */
    protected Void loadPreviewBitmap(Void... values) {
        try {
            bitmap = loadRotatedBitmap(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void showPreview(Void result) {
        try {
            super.onPostExecute(result);
            frameSpinner.setVisibility(View.GONE);
            firstImageView.setImageBitmap(bitmap);
            firstImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Both views hold the same Bitmap instance, so recycling it for one clears the other
            // as well.
            firstImageView.setTag("view1");
            firstImageView.initialized = false;
            firstImagePath = path;
            mobileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mobileImage.setImageBitmap(bitmap);
            mobileImage.setTag("view2");
            mobileImage.initialized = false;
            frameFile = path;
            // Filters and seek bars reset only when imageChanged is set. Otherwise the current
            // filter and adjustment values carry over to the new image.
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
 * Captures canvasLayout, writes it to a file, then opens the share screen with that file's path.
 */
@SuppressLint("StaticFieldLeak")
private class ShareCaptureTask extends AsyncTask<String, Void, String> {
    private Bitmap capturedBitmap;

    @Override
    protected String doInBackground(String... aValue) {
        return saveCapturedBitmap(aValue);
    }

    @Override
    protected void onPostExecute(String path) {
        shareImage(path);
    }

    /**
     * The capture runs in onPreExecute because drawing a view must happen on the main thread. Only
     * the file write is moved to the background.
     */
    @Override
    protected void onPreExecute() {
        try {
            capturedBitmap = captureView(canvasLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed capture leaves capturedBitmap null, so no file is written and null is returned.
     */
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
                // The share screen starts only from the ad callback, and only when a file was
                // saved.
                AdManager.showAd(ProjectorFramesActivity.this, () -> {
                    startShareActivity(path);
                }, 3);
            }
            // The share screen gets only the file path, not the bitmap, so the capture is recycled
            // here whether or not saving worked.
            if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
                capturedBitmap.recycle();
                capturedBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startShareActivity(String path) {
        Intent shareIntent = new Intent(ProjectorFramesActivity.this, ShareActivityLandScape.class);
        shareIntent.putExtra("share_path", path);
        startActivity(shareIntent);
    }
}

/**
 * When true, the next loaded preview resets the filter and the adjustment bars.
 */
private boolean imageChanged;
private String firstImagePath;
private String frameFile;
private CustomImageView firstImageView;
private LinearLayout applyButton;
private CustomImageView mobileImage;
private final int frameCount;
private LinearLayout controlsPanel;
private SpinView frameSpinner;
private LinearLayout backgroundFramesLayout;
private RecyclerView filterList;
private LinearLayout filterButton;
private TwoLineSeekBar brightnessSeekBar;
private TwoLineSeekBar contrastSeekBar;
private TwoLineSeekBar saturationSeekBar;
private TwoLineSeekBar hueSeekBar;
private FilterAdapter filterAdapter;
private ConstraintLayout canvasLayout;
}
