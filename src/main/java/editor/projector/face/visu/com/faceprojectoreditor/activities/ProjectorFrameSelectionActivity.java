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
    private HashMap<Integer, String> frameUrlsByIcon;
    private int adRowCount;
    private int selectedFramePosition;
    private OnlineAdapter onlineAdapter;
    private ConnectivityAdapter connectivityAdapter;

    private NativeAdHolder nativeAdHolder;
    private NativeAdLoader nativeAdLoader;
    private ArrayList<Integer> pendingFrameIcons = new ArrayList<>();
    private ArrayList<String> pendingFrameUrls = new ArrayList<>();
    private ArrayList<String> downloadedFramePaths = new ArrayList<>();
    private ArrayList<Integer> downloadedFrameIcons = new ArrayList<>();
    private ArrayList<Object> gridItems = new ArrayList<>();
    private String framesFolderPath = Environment.getExternalStorageDirectory() + "/" + NetworkUtils.appName + "/" + ".downloaded_projector_frames/";
    // Native ad slots sit at a fixed interval after the first one.
    private int adInterval = 9;
    private int firstAdPosition = 8;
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
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_frames_selection);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        try {
            this.nativeAdLoader = NativeAdLoader.getInstance();
            new LoadFramesTask().execute(new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @SuppressLint("StaticFieldLeak")
    private class LoadFramesTask extends AsyncTask<Void, Void, Void> {

        @Override
        @SuppressLint("UseSparseArrays")
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                ((Toolbar) ProjectorFrameSelectionActivity.this.findViewById(R.id.frames_toolBar)).setTitle("Projectors");
                ProjectorFrameSelectionActivity.this.frameUrlsByIcon = new HashMap<>();
                // The two catalog arrays are parallel by index. A repeated icon keeps the last
                // URL.
                for (int i = 0; i < ImageCatalog.projectorIcons.length; i++) {
                    ProjectorFrameSelectionActivity.this.frameUrlsByIcon.put(ImageCatalog.projectorIcons[i], ImageCatalog.mobileProjectorUrls[i]);
                }
                ProjectorFrameSelectionActivity.this.backButton = (ImageButton) ProjectorFrameSelectionActivity.this.findViewById(R.id.frames_back_btn);
                ProjectorFrameSelectionActivity.this.bounceAnimation = AnimationUtils.loadAnimation(ProjectorFrameSelectionActivity.this, R.anim.bounce_animation);
                ProjectorFrameSelectionActivity.this.framesRecyclerView = (RecyclerView) ProjectorFrameSelectionActivity.this.findViewById(R.id.frames_recyclerView);
                // This layout manager is replaced once the grid is built in onPostExecute.
                ProjectorFrameSelectionActivity.this.framesRecyclerView.setLayoutManager(new GridLayoutManager(ProjectorFrameSelectionActivity.this, 2, 1, false));
                // The "newProjectorFrame" flag is cleared each time this screen opens.
                SharedPreferences.Editor editor = ProjectorFrameSelectionActivity.this.getApplicationContext().getSharedPreferences("ProjectorPref", 0).edit();
                editor.putBoolean("newProjectorFrame", false);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            try {
                ProjectorFrameSelectionActivity.this.loadDownloadedFrames();
                ProjectorFrameSelectionActivity.this.loadPendingFrames();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            try {
                ProjectorFrameSelectionActivity.this.backButton.setOnClickListener(view -> onBackClicked(view));
                // Connectivity is checked once. Only the online grid is refreshed later, in
                // onResume.
                if (NetworkUtils.isOnline(ProjectorFrameSelectionActivity.this)) {
                    ProjectorFrameSelectionActivity.this.setupOnlineGrid();
                } else {
                    ProjectorFrameSelectionActivity.this.setupOfflineGrid();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onBackClicked(View view) {
            ProjectorFrameSelectionActivity.this.backButton.startAnimation(ProjectorFrameSelectionActivity.this.bounceAnimation);
            // finish runs right after the animation starts, without waiting for it to end.
            ProjectorFrameSelectionActivity.this.finish();
        }
    }

    private void setupOnlineGrid() {
        try {
            this.nativeAdHolder = this.nativeAdLoader.getProjectorAdHolder();
            buildOnlineItems();
            this.onlineAdapter = new OnlineAdapter(this, this);
            this.onlineAdapter.setItems(this.gridItems);
            this.onlineAdapter.setColumnCount(getTotalItemCount());
            this.framesRecyclerView.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    int itemViewType = ProjectorFrameSelectionActivity.this.onlineAdapter.getItemViewType(i);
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

    private void buildOnlineItems() {
        try {
            this.gridItems.clear();
            this.gridItems.addAll(Arrays.asList(ImageCatalog.mobileProjectorIcons));
            this.gridItems.addAll(this.downloadedFrameIcons);
            this.gridItems.addAll(this.pendingFrameIcons);
            // Slots are inserted in ascending order, so each insert shifts only the entries after
            // it and every ad lands on exactly its field's index (8, 17, 26, 35, 44, 53, 62). Each
            // add needs the list to already hold at least that many entries. If it holds fewer,
            // the add throws and the rest of this block is skipped. The Integer stored here is
            // only a placeholder until an ad replaces it by index.
            this.gridItems.add(this.firstAdPosition, Integer.valueOf(this.firstAdPosition));
            this.gridItems.add(this.secondAdPosition, Integer.valueOf(this.secondAdPosition));
            this.gridItems.add(this.thirdAdPosition, Integer.valueOf(this.thirdAdPosition));
            this.gridItems.add(this.fourthAdPosition, Integer.valueOf(this.fourthAdPosition));
            this.gridItems.add(this.fifthAdPosition, Integer.valueOf(this.fifthAdPosition));
            this.gridItems.add(this.sixthAdPosition, Integer.valueOf(this.sixthAdPosition));
            this.gridItems.add(this.seventhAdPosition, Integer.valueOf(this.seventhAdPosition));
            // The holder is only read when non-null. Otherwise the slots keep their placeholders
            // until loadNativeAd delivers.
            if (this.nativeAdHolder != null) {
                setCachedNativeAd(this.firstAdPosition);
                setCachedNativeAd(this.secondAdPosition);
                setCachedNativeAd(this.thirdAdPosition);
                setCachedNativeAd(this.fourthAdPosition);
                setCachedNativeAd(this.fifthAdPosition);
                setCachedNativeAd(this.sixthAdPosition);
                setCachedNativeAd(this.seventhAdPosition);
            }
            // Every slot requests a fresh ad even when a cached one was just set. A loaded ad
            // overwrites its slot by index.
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

    private int calculateAdRowCount() {
        try {
            int size = this.downloadedFramePaths.size();
            // Thresholds step by 8 downloaded frames and cap at 5 above 36. Example: 13 downloaded
            // frames give 2.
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
        // Example: 13 downloaded frames with an adRowCount of 2 give 13 + 22 + 2 = 37.
        return this.downloadedFramePaths.size() + 22 + this.adRowCount;
    }

    // Collects the frames whose file has not been downloaded yet.
    private void loadPendingFrames() {
        try {
            this.pendingFrameIcons.clear();
            this.pendingFrameUrls.clear();
            File file = new File(this.framesFolderPath);
            File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                boolean found = false;
                // The loop bound is projectorIcons.length while it indexes mobileProjectorUrls, so
                // the URL array must be at least as long.
                for (int i = 0; i < ImageCatalog.projectorIcons.length; i++) {
                    for (File file2 : listFiles) {
                        // A frame counts as downloaded when a file is named like the URL's last
                        // path segment, which is the name DownloadFrameTask saves under.
                        if (ImageCatalog.mobileProjectorUrls[i].substring(ImageCatalog.mobileProjectorUrls[i].lastIndexOf("/") + 1).equals(file2.getName())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        this.pendingFrameIcons.add(ImageCatalog.projectorIcons[i]);
                        this.pendingFrameUrls.add(ImageCatalog.mobileProjectorUrls[i]);
                    } else {
                        // Reset for the next catalog entry. Without it, one match would mark every
                        // later frame as found.
                        found = false;
                    }
                }
            } else {
                // With a missing or empty folder, every catalog frame is pending.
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
            File file = new File(this.framesFolderPath);
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                // This sort makes the downloaded icons follow file-name order rather than catalog
                // order.
                Arrays.sort(listFiles, FileNameComparator.INSTANCE);
                if (listFiles.length > 0) {
                    for (File file2 : listFiles) {
                        // The suffix test is "png" without the dot.
                        if (file2.getName().endsWith("png")) {
                            this.downloadedFramePaths.add(file2.getAbsolutePath());
                        }
                    }
                }
            }
            this.downloadedFrameIcons.clear();
            // A png whose name matches no catalog URL adds a path but no icon, so
            // downloadedFramePaths and downloadedFrameIcons can differ in length. adRowCount
            // counts the paths.
            for (int i = 0; i < this.downloadedFramePaths.size(); i++) {
                for (int i2 = 0; i2 < ImageCatalog.mobileProjectorUrls.length; i2++) {
                    if (this.downloadedFramePaths.get(i).substring(this.downloadedFramePaths.get(i).lastIndexOf("/") + 1).equals(ImageCatalog.mobileProjectorUrls[i2].substring(ImageCatalog.mobileProjectorUrls[i2].lastIndexOf("/") + 1))) {
                        this.downloadedFrameIcons.add(ImageCatalog.projectorIcons[i2]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGallery() {
        try {
            Intent intent = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
            // This index excludes ad slots, as computed in setPosition.
            intent.putExtra("frame_icon_position", this.selectedFramePosition);
            intent.putExtra("from", 1);
            intent.putExtra("main", true);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPosition(int i, int i2) {
        // Positions below i2 open the gallery. Any other position downloads its frame first.
        // Example: position 20 lies between the second slot (17) and the third (26), so two slots
        // come before it and the frame index is 18.
        if (i < i2) {
            try {
                // Subtract the ad slots placed before the clicked position; the offline grid has
                // none.
                if (i < this.firstAdPosition || this.framesRecyclerView.getAdapter() == this.connectivityAdapter) {
                    this.selectedFramePosition = i;
                } else if (i < this.secondAdPosition) {
                    this.selectedFramePosition = i - 1;
                } else if (i < this.thirdAdPosition) {
                    this.selectedFramePosition = i - 2;
                } else if (i < this.fourthAdPosition) {
                    this.selectedFramePosition = i - 3;
                } else if (i < this.fifthAdPosition) {
                    this.selectedFramePosition = i - 4;
                } else if (i < this.sixthAdPosition) {
                    this.selectedFramePosition = i - 5;
                } else if (i < this.seventhAdPosition) {
                    this.selectedFramePosition = i - 6;
                } else {
                    this.selectedFramePosition = i - 7;
                }
                openGallery();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The clicked grid entry is the key into frameUrlsByIcon. An entry with no mapping
                // gives a null URL, and the download then fails inside the task's own catch.
                new DownloadFrameTask(this.frameUrlsByIcon.get(this.gridItems.get(i))).execute(new String[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int calculateSize(int i, int i2, int i3) {
        // Only the seven ad slot indexes get the i3 layout. Every other position gets i2.
        return (i == this.firstAdPosition || i == this.secondAdPosition || i == this.thirdAdPosition || i == this.fourthAdPosition || i == this.fifthAdPosition || i == this.sixthAdPosition || i == this.seventhAdPosition) ? i3 : i2;
    }

    @Override
    public int calculateOffset(int i, int i2, int i3) {
        // Only the last entry gets i3, which is the trailing item appended in setupOfflineGrid.
        return i == this.connectivityAdapter.getItemCount() - 1 ? i3 : i2;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setCachedNativeAd(final int i) {
        try {
            this.gridItems.set(i, this.nativeAdHolder.getNativeAd());
            this.onlineAdapter.notifyItemChanged(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Retries with the same slot 30 s after loading fails, while the screen is not destroyed.
    private void loadNativeAd(int i) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.projector_native_ad));
            builder.forUnifiedNativeAd(unifiedNativeAd -> onNativeAdLoaded(i, unifiedNativeAd));
            builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build());
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    new Handler().postDelayed(() -> {
                        if (!isDestroyed())
                            ProjectorFrameSelectionActivity.this.loadNativeAd(i);
                    }, 30000);
                }
            }).build().loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onNativeAdLoaded(int i, UnifiedNativeAd unifiedNativeAd) {
        // This writes by index into whatever gridItems holds now, so it assumes the slot is still
        // at position i.
        this.gridItems.set(i, unifiedNativeAd);
        this.onlineAdapter.notifyItemChanged(i);
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadFrameTask extends AsyncTask<String, Void, Bitmap> {
        private Bitmap frameBitmap;
        private String frameUrl;

        private DownloadFrameTask(String str) {
            this.frameUrl = str;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                ProjectorFrameSelectionActivity.this.progressDialog = new Dialog(ProjectorFrameSelectionActivity.this);
                ProjectorFrameSelectionActivity.this.progressDialog.requestWindowFeature(1);
                ProjectorFrameSelectionActivity.this.progressDialog.setContentView(R.layout.progress_dialog);
                ProjectorFrameSelectionActivity.this.progressDialog.setCancelable(false);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(Objects.requireNonNull(ProjectorFrameSelectionActivity.this.progressDialog.getWindow()).getAttributes());
                layoutParams.width = -2;
                layoutParams.height = -2;
                ProjectorFrameSelectionActivity.this.progressDialog.show();
                ProjectorFrameSelectionActivity.this.progressDialog.getWindow().setAttributes(layoutParams);
                ProjectorFrameSelectionActivity.this.progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // gridItems is refilled from the adapter's current items while the download runs.
                ProjectorFrameSelectionActivity.this.gridItems.clear();
                ProjectorFrameSelectionActivity.this.gridItems.addAll(ProjectorFrameSelectionActivity.this.onlineAdapter.getItems());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Bitmap doInBackground(String... strArr) {
            try {
                try (InputStream in = new URL(this.frameUrl).openStream()) {
                    this.frameBitmap = BitmapFactory.decodeStream(in);
                }
                File file = new File(ProjectorFrameSelectionActivity.this.framesFolderPath);
                file.mkdirs();
                // The file is named by the URL's last segment so both loaders recognise it. A file
                // already under that name is replaced.
                File file2 = new File(file, this.frameUrl.substring(this.frameUrl.lastIndexOf("/") + 1));
                if (file2.exists()) {
                    file2.delete();
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file2);
                    this.frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A picture that did not decode or write leaves no file to count as downloaded.
                    file2.delete();
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                        // This runs in finally, so the scan notice is sent even when writing
                        // failed.
                        new MediaScanNotifier(ProjectorFrameSelectionActivity.this, file2.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return this.frameBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                if (ProjectorFrameSelectionActivity.this.progressDialog != null && ProjectorFrameSelectionActivity.this.progressDialog.isShowing()) {
                    ProjectorFrameSelectionActivity.this.progressDialog.dismiss();
                }
                // Both lists are reloaded from disk so the new file moves from pending to
                // downloaded before the grid is rebuilt.
                ProjectorFrameSelectionActivity.this.loadDownloadedFrames();
                ProjectorFrameSelectionActivity.this.loadPendingFrames();
                ProjectorFrameSelectionActivity.this.buildOnlineItems();
                ProjectorFrameSelectionActivity.this.onlineAdapter.setItems(ProjectorFrameSelectionActivity.this.gridItems);
                int h = ProjectorFrameSelectionActivity.this.getTotalItemCount();
                ProjectorFrameSelectionActivity.this.onlineAdapter.setColumnCount(h);
                // The flag is set to true after a download and to false in onResume.
                ProjectorFrameSelectionActivity.this.onlineAdapter.setDense(true);
                ProjectorFrameSelectionActivity.this.onlineAdapter.notifyDataSetChanged();
                // The argument is the last index of the total count, h - 1.
                ProjectorFrameSelectionActivity.this.framesRecyclerView.scrollToPosition(h - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupOfflineGrid() {
        try {
            this.gridItems.clear();
            this.gridItems.addAll(Arrays.asList(ImageCatalog.mobileProjectorIcons));
            this.gridItems.addAll(this.downloadedFrameIcons);
            // The trailing Integer 1 takes the last position, which calculateOffset
            // renders with its own layout.
            this.gridItems.add(Integer.valueOf(1));
            this.connectivityAdapter = new ConnectivityAdapter(this, this);
            this.connectivityAdapter.setItems(this.gridItems);
            // The value passed is two more than the list size, trailing entry included.
            this.connectivityAdapter.setColumnCount(this.gridItems.size() + 2);
            this.framesRecyclerView.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    int itemViewType = ProjectorFrameSelectionActivity.this.connectivityAdapter.getItemViewType(i);
                    if (itemViewType != R.layout.layout_connect_internet) {
                        if (itemViewType != R.layout.online_adapter_item) {
                            return -1;
                        }
                        return 1;
                    } else if (ProjectorFrameSelectionActivity.this.gridItems.size() % 2 == 0) {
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

    @Override
    public void onResume() {
        super.onResume();
        // onlineAdapter is set only on the online path, so the offline grid is never rebuilt here.
        // This refresh picks up the folder's current contents.
        if (this.onlineAdapter != null) {
            loadDownloadedFrames();
            loadPendingFrames();
            buildOnlineItems();
            this.onlineAdapter.setItems(this.gridItems);
            int h = getTotalItemCount();
            this.onlineAdapter.setColumnCount(h);
            this.onlineAdapter.setDense(false);
            this.onlineAdapter.notifyDataSetChanged();
        }
    }
}
