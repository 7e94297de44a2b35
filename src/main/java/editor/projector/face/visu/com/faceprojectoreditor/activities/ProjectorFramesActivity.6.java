package editor.projector.face.visu.com.faceprojectoreditor.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import editor.projector.face.visu.com.faceprojectoreditor.BitmapLoader;
import editor.projector.face.visu.com.faceprojectoreditor.CustomImageView;
import editor.projector.face.visu.com.faceprojectoreditor.MediaScanNotifier;
import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.TwoLineSeekBar;
import editor.projector.face.visu.com.faceprojectoreditor.adapter.FrameAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.data.ImageCatalog;
import editor.projector.face.visu.com.faceprojectoreditor.data.NetworkUtils;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.image_down_loading.SpinView;
import editor.projector.face.visu.com.faceprojectoreditor.listeners.PathListener;
import editor.projector.face.visu.com.faceprojectoreditor.sticker.StickerView;
import editor.projector.face.visu.com.faceprojectoreditor.util.FileNameComparator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class ProjectorFramesActivity extends AppCompatActivity implements FrameAdapter.OnFrameSelectedListener, FilterAdapter.FilterChangeListener, PathListener {

    private RecyclerView fontList;
    private SpinView fontSpinner;
    private SpinView firstSpinView;
    private SpinView frameSpinner;
    private ConstraintLayout bottomLayout;
    private CustomImageView mobileImage;
    private ConstraintLayout topLayout;
    private CustomImageView firstImageView;
    private ImageView previewImage;
    private LinearLayout changeImageLayout;
    private LinearLayout backgroundFramesLayout;
    private LinearLayout optionsLayout;
    private LinearLayout stickerLayout;
    private LinearLayout filterButton;
    private LinearLayout applyButton;
    private ConstraintLayout canvasLayout;
    private int frameIconPosition;
    private final int requestCode;
    private StickerView stickerView;
    private LinearLayout frameIconsLayout;
    private FrameAdapter framesAdapter;
    private RecyclerView filterList;
    private RelativeLayout filtersTabButton;
    private RelativeLayout framesTabButton;
    private LinearLayout editLinearLayout;
    private ImageView filtersImageView;
    private ImageView editImageView;
    private TextView filtersTextView;
    private TextView editTextView;
    private TwoLineSeekBar brightnessSeekBar;
    private TwoLineSeekBar contrastSeekBar;
    private TwoLineSeekBar saturationSeekBar;
    private TwoLineSeekBar hueSeekBar;
    private TextView brightnessValue;
    private TextView contrastValue;
    private TextView saturationValue;
    private TextView hueValue;
    private RelativeLayout bottomPanel;

    /**
     * Finds the editor views, then loads the frame lists in the background
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadViewsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the main thread, so all view lookups and view changes happen here;
         * doInBackground does only file work.
         */
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();

                firstSpinView = findViewById(R.id.progress1);
                fontSpinner = findViewById(R.id.progress2);
                frameSpinner = findViewById(R.id.spin_view_loading);
                fontList = findViewById(R.id.frames_icons_recyclerView);
                bottomLayout = findViewById(R.id.mobile_image_layout);
                mobileImage = findViewById(R.id.mobile_image);
                topLayout = findViewById(R.id.projector_image_layout);

                Bundle bundle = getIntent().getExtras();
                // getInt returns 0 when the key is absent; a missing extras bundle throws and
                // skips the lookups that follow.
                frameIconPosition = bundle.getInt("frame_icon_position");

                firstImageView = findViewById(R.id.projector_image);
                previewImage = findViewById(R.id.frame_image);
                changeImageLayout = findViewById(R.id.change_image_layout);

                backgroundFramesLayout = (LinearLayout) findViewById(R.id.background_frames_layout);

                filterButton = findViewById(R.id.filter_effects_layout);
                optionsLayout = findViewById(R.id.text_sticker_layout);
                stickerLayout = (LinearLayout)findViewById(R.id.sticker_layout);
                applyButton = (LinearLayout)findViewById(R.id.save_layout);
                frameIconsLayout = findViewById(R.id.frames_icons_recyclerView_layout);
                LinearLayout createVideoLayout = findViewById(R.id.options_layout);


                canvasLayout = findViewById(R.id.capture_layout);
                ConstraintLayout textLayout = findViewById(R.id.text_layout);


                stickerView = new StickerView(ProjectorFramesActivity.this);
                stickerView.setLocked(false);
                stickerView.setContext(ProjectorFramesActivity.this);
                // -1 is MATCH_PARENT for both width and height, so the sticker view fills the text
                // layout.
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(-1, -1);
                stickerView.setLayoutParams(params);
                textLayout.addView(stickerView);
                createVideoLayout.startAnimation(AnimationUtils.loadAnimation(ProjectorFramesActivity.this, R.anim.rightscale));
                bottomPanel = (RelativeLayout) findViewById(R.id.filters_rel_layout);
                filtersTabButton = (RelativeLayout) findViewById(R.id.show_filter_relative_layout);
                framesTabButton = (RelativeLayout) findViewById(R.id.show_edit_relative_layout);
                editLinearLayout = (LinearLayout) findViewById(R.id.edit_linear_layout);
                filtersImageView = (ImageView) findViewById(R.id.filters_image_view);
                editImageView = (ImageView) findViewById(R.id.edit_image_view);
                filtersTextView = findViewById(R.id.filters_text_view);
                editTextView = findViewById(R.id.edit_text_view);
                brightnessSeekBar = (TwoLineSeekBar)findViewById(R.id.brightness_seekBar);
                contrastSeekBar = (TwoLineSeekBar)findViewById(R.id.contrast_seekBar);
                saturationSeekBar = (TwoLineSeekBar)findViewById(R.id.saturation_seekBar);
                hueSeekBar = (TwoLineSeekBar)findViewById(R.id.hue_seekBar);
                brightnessValue = (TextView)findViewById(R.id.brightness_value);
                contrastValue = (TextView)findViewById(R.id.contrast_value);
                saturationValue = (TextView)findViewById(R.id.saturation_value);
                hueValue = (TextView)findViewById(R.id.hue_value);
                filterList = (RecyclerView) findViewById(R.id.filters_recycle);
                LinearLayoutManager layoutManager = new LinearLayoutManager(ProjectorFramesActivity.this, LinearLayoutManager.HORIZONTAL, false);
                filterList.setLayoutManager(layoutManager);
                // Started only after filterList has its layout manager.
                new FilterLoadTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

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
                // Entries are ordered built-in icons, then downloaded frames, then missing frames.
                // The adapter is given the count of entries before the missing ones; e.g. 8
                // built-in and 3 downloaded gives 11, so positions 11 and up are the missing
                // frames.
                ArrayList<Integer> l = new ArrayList<Integer>(Arrays.asList(ImageCatalog.mobileProjectorIcons));
                l.addAll(downloadedFrameIcons);
                l.addAll(missingFrameIcons);
                // A span count of 1 with orientation 1 (vertical) gives a single-column vertical
                // list.
                fontList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1, 1, false));
                framesAdapter = new FrameAdapter(ProjectorFramesActivity.this, l, ImageCatalog.mobileProjectorIcons.length + downloadedFrameIcons.size(), frameIconPosition);
                fontList.setAdapter(framesAdapter);
                bindClickListeners();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Loads an image from a path and turns it upright using its stored rotation.
     */
    private Bitmap loadRotatedBitmap(String imagePath) {
        Bitmap bm = BitmapLoader.load(imagePath);
        try {
            int rotation = getImageRotation(imagePath);

            // A rotation of 0 or 360 leaves the bitmap as decoded, and a null bitmap is returned
            // unchanged.
            if (rotation != 0 && rotation != 360 && bm != null) {
                Matrix m = new Matrix();
                m.setRotate(rotation);
                try {
                    bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // On out of memory, retry with half the width and height
                    bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth() / 2, bm.getHeight() / 2, m, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }
    private ArrayList<String> downloadedFramePaths;
    private ArrayList<Integer> downloadedFrameIcons;
    private String downloadedFramesDir;
    private ArrayList<Integer> missingFrameIcons;
    private ArrayList<String> missingFrameUrls;
    /**
     * Lists the downloaded PNG frames and collects the catalog icon for each one.
     */
    private void loadDownloadedFrames() {
        try {
            File f = new File(Environment.getExternalStorageDirectory() + "/" + NetworkUtils.appName + "/" + ".downloaded_projector_frames/");
            // Cleared first so repeated loads do not duplicate entries.
            downloadedFramePaths.clear();
            downloadedFrameIcons.clear();
            File[] files = f.listFiles();
            if (files != null) {
                // Sorting fixes the order of downloadedFramePaths, and through it the order of
                // downloadedFrameIcons and of the downloaded section in the adapter.
                Arrays.sort(files, FileNameComparator.INSTANCE);
                if (files.length > 0) {
                    for (File name : files) {
                        // Only the name's ending is checked, so any name ending in "png" is kept,
                        // with or without a dot.
                        if (((File) name).getName().endsWith("png")) {
                            downloadedFramePaths.add(((File) name).getAbsolutePath());
                        }
                    }
                }


            }
            for (int i = 0; i < downloadedFramePaths.size(); i++) {
                // Files are matched to catalog entries by the last path segment only; e.g.
                // "/x/y/c.png" matches a URL ending in "/c.png". A file whose name matches no URL
                // adds a path but no icon.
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
     * Collects the icons and URLs of catalog frames that have no file in downloadedFramesDir.
     */
    private void loadMissingFrames() {
        try {
            missingFrameIcons.clear();
            missingFrameUrls.clear();
            File[] files = new File(downloadedFramesDir).listFiles();
            if (files != null && files.length > 0) {
                boolean contains = false;
                // projectorIcons and mobileProjectorUrls are parallel by index;
                // mobileProjectorUrls must be at least as long as projectorIcons.
                for (int i = 0; i < ImageCatalog.projectorIcons.length; i++) {
                    for (File s : files) {
                        if (ImageCatalog.mobileProjectorUrls[i].substring(ImageCatalog.mobileProjectorUrls[i].lastIndexOf("/") + 1).equals(s.getName())) {
                            contains = true;
                            break;
                        }
                    }

                    if (!contains) {
                        missingFrameIcons.add(ImageCatalog.projectorIcons[i]);
                        missingFrameUrls.add(ImageCatalog.mobileProjectorUrls[i]);
                    }
                    // Reset for the next catalog entry, since the flag is shared across
                    // iterations.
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
    private Dialog progressDialog;

    /**
     * Download frame async task
     */
    @SuppressLint("StaticFieldLeak")
    private class DownloadFrameTask extends AsyncTask<String, Void, String> {
        private int frameIndex;

        protected void onPreExecute() {
            try {
                super.onPreExecute();
                progressDialog = new Dialog(ProjectorFramesActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.progress_dialog);
                // Not cancelable, so the user cannot dismiss it while a download runs.
                progressDialog.setCancelable(false);

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(progressDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                // The window size is set after show() so the wrap-content width and height apply
                // to the shown window.
                progressDialog.show();
                progressDialog.getWindow().setAttributes(lp);
                // Transparent so only the progress layout is visible, without the default dialog
                // frame.
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected String doInBackground(String... url) {
            Bitmap b=null;
            File f = null;
            try {
                // url[0] is a position in missingFrameUrls and url[1] is the position passed back
                // to the adapter; both arrive as decimal strings.
                String imageUrl = missingFrameUrls.get(Integer.parseInt(url[0]));
                frameIndex = Integer.parseInt(url[1]);
                b = BitmapFactory.decodeStream(new URL(imageUrl).openStream());
                File dir = new File(downloadedFramesDir);
                dir.mkdirs();
                f = new File(dir, imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
                // Any earlier file with the same name is removed so the new PNG fully replaces it.
                if (f.exists()) {
                    f.delete();
                }
                FileOutputStream out = null;

                try {
                    out = new FileOutputStream(f);
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    b.compress(Bitmap.CompressFormat.PNG, 100, out);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                        // Runs in the finally block, so the media scanner is told about the path
                        // even if writing failed.
                        new MediaScanNotifier(ProjectorFramesActivity.this, f.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null only when the failure happened before the target file was chosen.
            return f != null ? f.getAbsolutePath() : null;
        }
        protected void onPostExecute(String path) {
            try {
                // The dialog is dismissed before anything else so it closes even if the later
                // steps throw.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (path != null) {

                    // The last path is always the one just added, so the name compared below is
                    // the new file's name.
                    downloadedFramePaths.add(path);
                    String filename = downloadedFramePaths.get(downloadedFramePaths.size() - 1);
                    filename = filename.substring(filename.lastIndexOf("/") + 1);
                    for (int i = 0; i < ImageCatalog.mobileProjectorUrls.length; i++) {
                        if (filename.equals(ImageCatalog.mobileProjectorUrls[i].substring(ImageCatalog.mobileProjectorUrls[i].lastIndexOf("/") + 1))) {
                            downloadedFrameIcons.add(ImageCatalog.projectorIcons[i]);
                        }
                    }


                }



                // The boundary grows by one with the new path, so the inserted icon lands at the
                // end of the downloaded section, before the remaining missing frames.
                framesAdapter.insertFrame(downloadedFrameIcons.get(downloadedFrameIcons.size() - 1), ImageCatalog.mobileProjectorIcons.length + downloadedFramePaths.size(), frameIndex);
                int position = downloadedFrameIcons.size() - 1;

                showFrame(position);
                // Rebuilt after each download so a finished frame leaves the missing lists.
                // Indices into missingFrameUrls shift as a result, so an index passed to this task
                // is only valid against the lists as they were when it started.
                loadMissingFrames();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
