/*
 * Shows a two-column grid of projector frames and opens a photo gallery screen for the chosen one,
 * downloading the frame first when it is not yet stored. At start a background task scans the
 * local frames folder to split the catalog into downloaded and pending frames. It then builds one
 * of two grids: an online grid with native ad slots inserted at fixed indexes, or an offline grid
 * that ends in one extra card. gridItems is the shared list behind both adapters, and a frame
 * click maps its grid position back to a frame index by subtracting the ad slots before it. A
 * finished download, and each return to the screen while online, rescans the folder and rebuilds
 * the list.
 */
package editor.projector.face.visu.com.faceprojectoreditor.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.MediaScanNotifier;
import editor.projector.face.visu.com.faceprojectoreditor.data.ImageCatalog;
import editor.projector.face.visu.com.faceprojectoreditor.data.NetworkUtils;
import editor.projector.face.visu.com.faceprojectoreditor.adapter.ConnectivityAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.adapter.OnlineAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.customGalleryFiles.MyPhotoCustomGalleryActivity;
import editor.projector.face.visu.com.faceprojectoreditor.util.FileNameComparator;
import editor.projector.face.visu.com.faceprojectoreditor.listeners.IntCalculator;
import editor.projector.face.visu.com.faceprojectoreditor.model.NativeAdHolder;
import editor.projector.face.visu.com.faceprojectoreditor.ads2.NativeAdLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public class ProjectorFrameSelectionActivity extends AppCompatActivity implements IntCalculator {
    private RecyclerView framesRecyclerView;
    private ImageButton backButton;
    private Dialog progressDialog;
    private Animation bounceAnimation;
    /**
     * Maps each catalog icon to its download URL, paired by index in LoadFramesTask.onPreExecute;
     * a click past the ready count looks up its URL here by the Integer stored in gridItems.
     */
    private HashMap<Integer, String> frameUrlsByIcon;
    /**
     * Extra count added to the ready total; set from the number of downloaded frame files by
     * calculateAdRowCount.
     */
    private int adRowCount;
    /**
     * Grid position with the ad slots removed; sent to the gallery as the frame_icon_position
     * extra.
     */
    private int selectedFramePosition;
    private OnlineAdapter onlineAdapter;
    private ConnectivityAdapter connectivityAdapter;

    private NativeAdHolder nativeAdHolder;
    private NativeAdLoader nativeAdLoader;
    /**
     * Parallel lists: entry i of each describes the same catalog frame, one whose file is not in
     * framesFolderPath yet.
     */
    private ArrayList<Integer> pendingFrameIcons = new ArrayList<>();
    private ArrayList<String> pendingFrameUrls = new ArrayList<>();
    /**
     * Absolute paths of stored png files, in FileNameComparator order; downloadedFrameIcons holds
     * the catalog icon of each path whose name matches a catalog URL.
     */
    private ArrayList<String> downloadedFramePaths = new ArrayList<>();
    private ArrayList<Integer> downloadedFrameIcons = new ArrayList<>();
    /**
     * Backing list for whichever adapter is shown: Integer frame icons, Integer placeholders at
     * the ad slot indexes, and loaded native ad objects that replace those placeholders.
     */
    private ArrayList<Object> gridItems = new ArrayList<>();
    /**
     * Downloads are saved here under the last path segment of their URL, and the folder is scanned
     * by name to tell downloaded frames from pending ones.
     */
    private String framesFolderPath = Environment.getExternalStorageDirectory() + "/" + NetworkUtils.appName + "/" + ".downloaded_projector_frames/";
    // Native ad slots sit at a fixed interval after the first one.
    private int adInterval = 9;
    private int firstAdPosition = 8;
    /**
     * With a first slot at 8 and an interval of 9, the seven slots are 8, 17, 26, 35, 44, 53 and
     * 62, so each pair of slots has eight frames between them.
     */
    private int secondAdPosition = this.firstAdPosition + this.adInterval;
    private int thirdAdPosition = this.secondAdPosition + this.adInterval;
    private int fourthAdPosition = this.thirdAdPosition + this.adInterval;
    private int fifthAdPosition = this.fourthAdPosition + this.adInterval;
    private int sixthAdPosition = this.fifthAdPosition + this.adInterval;
    private int seventhAdPosition = this.sixthAdPosition + this.adInterval;

    @Override
    @SuppressLint("UseSparseArrays")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_frames_selection);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        try {
            this.nativeAdLoader = NativeAdLoader.getInstance();
            // The rest of setup continues in LoadFramesTask; the grid has no adapter until its
            // onPostExecute runs.
            new LoadFramesTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Folder scanning runs in doInBackground, off the main thread; view lookups and adapter setup
     * stay in the pre and post steps, which run on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadFramesTask extends AsyncTask<Void, Void, Void> {

        @Override
        @SuppressLint("UseSparseArrays")
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                ((Toolbar) findViewById(R.id.frames_toolBar)).setTitle("Projectors");
                frameUrlsByIcon = new HashMap<>();
                // Pairs icons and URLs by index, so mobileProjectorUrls needs at least as many
                // entries as projectorIcons; a shorter array throws, and the catch skips the
                // remaining view setup. A repeated icon keeps the URL of its last index.
                for (int i = 0; i < ImageCatalog.projectorIcons.length; i++) {
                    frameUrlsByIcon.put(ImageCatalog.projectorIcons[i], ImageCatalog.mobileProjectorUrls[i]);
                }
                backButton = findViewById(R.id.frames_back_btn);
                bounceAnimation = AnimationUtils.loadAnimation(ProjectorFrameSelectionActivity.this, R.anim.bounce_animation);
                framesRecyclerView = findViewById(R.id.frames_recyclerView);
                framesRecyclerView.setLayoutManager(new GridLayoutManager(ProjectorFrameSelectionActivity.this, 2, GridLayoutManager.VERTICAL, false));
                // Clears the newProjectorFrame flag in ProjectorPref each time this screen opens.
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("ProjectorPref", MODE_PRIVATE).edit();
                editor.putBoolean("newProjectorFrame", false);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Both scans must finish before onPostExecute builds the grid from their lists.
                loadDownloadedFrames();
                loadPendingFrames();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                backButton.setOnClickListener(this::onBackClicked);
                // Connectivity is checked once here, so the chosen grid type stays for the life of
                // the screen; onResume only refreshes the online grid.
                if (NetworkUtils.isOnline(ProjectorFrameSelectionActivity.this)) {
                    setupOnlineGrid();
                } else {
                    setupOfflineGrid();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onBackClicked(View view) {
            // finish runs right after the animation starts.
            backButton.startAnimation(bounceAnimation);
            finish();
        }
    }

    private void setupOnlineGrid() {
        try {
            // A holder's cached ad, when there is one, fills the slots right away in
            // buildOnlineItems while fresh ads load.
            this.nativeAdHolder = this.nativeAdLoader.getProjectorAdHolder();
            // Must run before the adapter is created, because setItems takes the list that this
            // builds.
            buildOnlineItems();
            this.onlineAdapter = new OnlineAdapter(this, this);
            this.onlineAdapter.setItems(this.gridItems);
            this.onlineAdapter.setReadyCount(getTotalItemCount());
            this.framesRecyclerView.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            // Ad slots take both columns, so each ad gets a full row; frame items take one column.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemViewType = onlineAdapter.getItemViewType(position);
                    if (itemViewType != R.layout.grid_ad_view) {
                        if (itemViewType != R.layout.online_adapter_item) {
                            return -1;
                        }
                        return 1;
                    }
                    return 2;
                }
            });
            this.framesRecyclerView.setLayoutManager(gridLayoutManager);
            this.framesRecyclerView.setAdapter(this.onlineAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: frames go in first, then the slots are inserted in ascending order, each
     * insert shifting later items right by one. List.add with an index past the current size
     * throws, so with too few frames the catch stops at the first slot that does not fit, and the
     * ad loads and the count below are skipped.
     */
    private void buildOnlineItems() {
        try {
            this.gridItems.clear();
            this.gridItems.addAll(Arrays.asList(ImageCatalog.mobileProjectorIcons));
            this.gridItems.addAll(this.downloadedFrameIcons);
            this.gridItems.addAll(this.pendingFrameIcons);
            this.gridItems.add(this.firstAdPosition, this.firstAdPosition);
            this.gridItems.add(this.secondAdPosition, this.secondAdPosition);
            this.gridItems.add(this.thirdAdPosition, this.thirdAdPosition);
            this.gridItems.add(this.fourthAdPosition, this.fourthAdPosition);
            this.gridItems.add(this.fifthAdPosition, this.fifthAdPosition);
            this.gridItems.add(this.sixthAdPosition, this.sixthAdPosition);
            this.gridItems.add(this.seventhAdPosition, this.seventhAdPosition);
            if (this.nativeAdHolder != null) {
                // setCachedNativeAd sets the list entry before it notifies the adapter; on the
                // first build onlineAdapter does not exist yet, so only the list entry changes,
                // and the notify call fails inside setCachedNativeAd's own catch.
                setCachedNativeAd(this.firstAdPosition);
                setCachedNativeAd(this.secondAdPosition);
                setCachedNativeAd(this.thirdAdPosition);
                setCachedNativeAd(this.fourthAdPosition);
                setCachedNativeAd(this.fifthAdPosition);
                setCachedNativeAd(this.sixthAdPosition);
                setCachedNativeAd(this.seventhAdPosition);
            }
            // Each slot also requests its own ad; when one arrives it replaces the cached ad or
            // placeholder at that index.
            loadNativeAd(this.firstAdPosition);
            loadNativeAd(this.secondAdPosition);
            loadNativeAd(this.thirdAdPosition);
            loadNativeAd(this.fourthAdPosition);
            loadNativeAd(this.fifthAdPosition);
            loadNativeAd(this.sixthAdPosition);
            loadNativeAd(this.seventhAdPosition);
            this.adRowCount = calculateAdRowCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Buckets the downloaded file count: up to 4 gives 0, then one more for each further eight
     * files, capped at 5. Example: 13 files fall in the 13 to 20 bucket, giving 2. The method also
     * stores the result in the field.
     */
    private int calculateAdRowCount() {
        try {
            int size = this.downloadedFramePaths.size();
            if (size <= 4) {
                this.adRowCount = 0;
            } else if (size <= 12) {
                this.adRowCount = 1;
            } else if (size <= 20) {
                this.adRowCount = 2;
            } else if (size <= 28) {
                this.adRowCount = 3;
            } else if (size <= 36) {
                this.adRowCount = 4;
            } else {
                this.adRowCount = 5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.adRowCount;
    }

    private int getTotalItemCount() {
        // Every position below this total counts as ready to use; later items are pending
        // downloads. Example: 13 downloaded files give 13 + 22 + 2 = 37.
        return this.downloadedFramePaths.size() + 22 + this.adRowCount;
    }

    // Collects the frames whose file has not been downloaded yet.
    private void loadPendingFrames() {
        try {
            this.pendingFrameIcons.clear();
            this.pendingFrameUrls.clear();
            File dir = new File(this.framesFolderPath);
            File[] listFiles = dir.listFiles();
            // A missing or unreadable folder gives null and an empty one gives length zero; in
            // both cases every catalog frame is pending.
            if (listFiles != null && listFiles.length > 0) {
                boolean found = false;
                for (int i = 0; i < ImageCatalog.projectorIcons.length; i++) {
                    for (File file : listFiles) {
                        // A catalog frame counts as downloaded when any file name equals the last
                        // segment of its URL, the same name DownloadFrameTask saves it under; the
                        // file's extension is not checked here.
                        if (ImageCatalog.mobileProjectorUrls[i].substring(ImageCatalog.mobileProjectorUrls[i].lastIndexOf("/") + 1).equals(file.getName())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        this.pendingFrameIcons.add(ImageCatalog.projectorIcons[i]);
                        this.pendingFrameUrls.add(ImageCatalog.mobileProjectorUrls[i]);
                    } else {
                        // Resets the flag for the next catalog entry, since found is declared
                        // outside the loop.
                        found = false;
                    }
                }
            } else {
                this.pendingFrameIcons.addAll(Arrays.asList(ImageCatalog.projectorIcons));
                this.pendingFrameUrls.addAll(Arrays.asList(ImageCatalog.mobileProjectorUrls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadDownloadedFrames() {
        try {
            this.downloadedFramePaths.clear();
            File dir = new File(this.framesFolderPath);
            File[] listFiles = dir.listFiles();
            if (listFiles != null) {
                // Sorting first fixes the order of downloadedFrameIcons, and so the order of
                // downloaded frames in the grid.
                Arrays.sort(listFiles, FileNameComparator.INSTANCE);
                if (listFiles.length > 0) {
                    for (File file : listFiles) {
                        // Keeps only names ending in png; other files in the folder are ignored
                        // here.
                        if (file.getName().endsWith("png")) {
                            this.downloadedFramePaths.add(file.getAbsolutePath());
                        }
                    }
                }
            }
            this.downloadedFrameIcons.clear();
            // For each stored path, adds the icon of every catalog URL whose last segment equals
            // the file name; a file that matches no URL adds no icon, so this list can be shorter
            // than downloadedFramePaths.
            for (int i = 0; i < this.downloadedFramePaths.size(); i++) {
                for (int j = 0; j < ImageCatalog.mobileProjectorUrls.length; j++) {
                    if (this.downloadedFramePaths.get(i).substring(this.downloadedFramePaths.get(i).lastIndexOf("/") + 1).equals(ImageCatalog.mobileProjectorUrls[j].substring(ImageCatalog.mobileProjectorUrls[j].lastIndexOf("/") + 1))) {
                        this.downloadedFrameIcons.add(ImageCatalog.projectorIcons[j]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * selectedFramePosition must be set before this runs; onFrameClicked sets it just before the
     * call.
     */
    private void openGallery() {
        try {
            Intent intent = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
            intent.putExtra("frame_icon_position", this.selectedFramePosition);
            intent.putExtra("from", 1);
            intent.putExtra("main", true);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFrameClicked(int position, int readyCount) {
        // Positions below readyCount open the gallery. Any other position downloads its frame
        // first.
        // Example: position 20 lies between the second slot (17) and the third (26), so two slots
        // come before it and the frame index is 18.
        if (position < readyCount) {
            try {
                // Subtract the ad slots placed before the clicked position; the offline grid has
                // none.
                if (position < this.firstAdPosition || this.framesRecyclerView.getAdapter() == this.connectivityAdapter) {
                    this.selectedFramePosition = position;
                } else if (position < this.secondAdPosition) {
                    this.selectedFramePosition = position - 1;
                } else if (position < this.thirdAdPosition) {
                    this.selectedFramePosition = position - 2;
                } else if (position < this.fourthAdPosition) {
                    this.selectedFramePosition = position - 3;
                } else if (position < this.fifthAdPosition) {
                    this.selectedFramePosition = position - 4;
                } else if (position < this.sixthAdPosition) {
                    this.selectedFramePosition = position - 5;
                } else if (position < this.seventhAdPosition) {
                    this.selectedFramePosition = position - 6;
                } else {
                    // Positions at or past the seventh slot, index 62, subtract all seven slots.
                    this.selectedFramePosition = position - 7;
                }
                openGallery();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // gridItems holds the frame's Integer icon at this position, and frameUrlsByIcon
                // turns it into the URL to fetch.
                new DownloadFrameTask(this.frameUrlsByIcon.get(this.gridItems.get(position))).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemLayout(int position, int frameLayout, int adLayout) {
        // Only the seven ad slot indexes get the ad layout. Every other position gets the frame
        // layout.
        return (position == this.firstAdPosition || position == this.secondAdPosition || position == this.thirdAdPosition || position == this.fourthAdPosition || position == this.fifthAdPosition || position == this.sixthAdPosition || position == this.seventhAdPosition) ? adLayout : frameLayout;
    }

    @Override
    public int getConnectivityItemLayout(int position, int frameLayout, int cardLayout) {
        // Only the last entry gets the card layout: it is the trailing item appended in
        // setupOfflineGrid.
        return position == this.connectivityAdapter.getItemCount() - 1 ? cardLayout : frameLayout;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setCachedNativeAd(final int position) {
        try {
            this.gridItems.set(position, this.nativeAdHolder.getNativeAd());
            this.onlineAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Retries with the same slot 30 s after loading fails, while the screen is not destroyed.
    private void loadNativeAd(int position) {
        try {
            // Each call builds its own loader for one slot index, so the seven slots fetch their
            // ads independently.
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.projector_native_ad));
            builder.forUnifiedNativeAd(unifiedNativeAd -> onNativeAdLoaded(position, unifiedNativeAd));
            // Video ads start muted.
            builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build());
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The delayed retry checks isDestroyed again first, so closing the screen ends
                    // the retry chain.
                    new Handler().postDelayed(() -> {
                        if (!isDestroyed())
                            loadNativeAd(position);
                    }, 30000);
                }
            }).build().loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onNativeAdLoaded(int position, UnifiedNativeAd unifiedNativeAd) {
        // This writes by index into whatever gridItems holds now, so it assumes the slot is still
        // at that position.
        this.gridItems.set(position, unifiedNativeAd);
        this.onlineAdapter.notifyItemChanged(position);
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadFrameTask extends AsyncTask<String, Void, Bitmap> {
        private Bitmap frameBitmap;
        private String frameUrl;

        private DownloadFrameTask(String frameUrl) {
            this.frameUrl = frameUrl;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // The dialog cannot be cancelled and stays up until onPostExecute dismisses it.
                progressDialog = new Dialog(ProjectorFrameSelectionActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.setCancelable(false);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(Objects.requireNonNull(progressDialog.getWindow()).getAttributes());
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                progressDialog.show();
                progressDialog.getWindow().setAttributes(layoutParams);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Refills gridItems from the adapter's current item list before the download
                // starts.
                gridItems.clear();
                gridItems.addAll(onlineAdapter.getItems());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // decodeStream gives null for data it cannot decode; compress then throws below,
                // and that catch deletes the file.
                try (InputStream in = new URL(this.frameUrl).openStream()) {
                    this.frameBitmap = BitmapFactory.decodeStream(in);
                }
                File dir = new File(framesFolderPath);
                // mkdirs also creates the parent folders when needed; its result is not checked,
                // and a missing folder makes opening the file fail.
                dir.mkdirs();
                File file = new File(dir, this.frameUrl.substring(this.frameUrl.lastIndexOf("/") + 1));
                // An older file with the same name is removed first, so the new PNG replaces it.
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    this.frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A picture that did not decode or write leaves no file to count as downloaded.
                    file.delete();
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                        // The media scan request runs in finally, after the stream is closed, even
                        // when the write failed.
                        new MediaScanNotifier(ProjectorFrameSelectionActivity.this, file.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns null when the fetch or decode failed; onPostExecute does not read the result
            // and rebuilds from the folder either way.
            return this.frameBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Rescanning the folder moves the new frame from the pending lists to the
                // downloaded ones before the list is rebuilt.
                loadDownloadedFrames();
                loadPendingFrames();
                buildOnlineItems();
                onlineAdapter.setItems(gridItems);
                int readyCount = getTotalItemCount();
                onlineAdapter.setReadyCount(readyCount);
                // This refresh sets the new-frame flag to true, while the one in onResume sets it
                // to false.
                onlineAdapter.setNewFrame(true);
                onlineAdapter.notifyDataSetChanged();
                // The argument is the last index of the total count.
                framesRecyclerView.scrollToPosition(readyCount - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The offline grid holds only catalog and downloaded icons, with no ad slots and no pending
     * frames. It ends in an Integer 1 entry, which getConnectivityItemLayout gives the card
     * layout.
     */
    private void setupOfflineGrid() {
        try {
            this.gridItems.clear();
            this.gridItems.addAll(Arrays.asList(ImageCatalog.mobileProjectorIcons));
            this.gridItems.addAll(this.downloadedFrameIcons);
            this.gridItems.add(1);
            this.connectivityAdapter = new ConnectivityAdapter(this, this);
            this.connectivityAdapter.setItems(this.gridItems);
            // The ready count exceeds the item count by 2, so every position, the card included,
            // is below it, and any click passed to onFrameClicked takes the gallery branch.
            this.connectivityAdapter.setReadyCount(this.gridItems.size() + 2);
            this.framesRecyclerView.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int itemViewType = connectivityAdapter.getItemViewType(position);
                    if (itemViewType != R.layout.layout_connect_internet) {
                        if (itemViewType != R.layout.online_adapter_item) {
                            return -1;
                        }
                        return 1;
                    } else if (gridItems.size() % 2 == 0) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            });
            this.framesRecyclerView.setLayoutManager(gridLayoutManager);
            this.framesRecyclerView.setAdapter(this.connectivityAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every return to the screen, including after the gallery; while online it rescans the
     * folder so frames saved meanwhile show as ready. Before LoadFramesTask finishes, or when the
     * screen is offline, onlineAdapter is null and nothing happens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.onlineAdapter != null) {
            loadDownloadedFrames();
            loadPendingFrames();
            buildOnlineItems();
            this.onlineAdapter.setItems(this.gridItems);
            int readyCount = getTotalItemCount();
            this.onlineAdapter.setReadyCount(readyCount);
            this.onlineAdapter.setNewFrame(false);
            this.onlineAdapter.notifyDataSetChanged();
        }
    }
}
