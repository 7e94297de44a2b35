/*
 * Shows a two-column grid of theater frames that can be opened in the gallery or downloaded.
 * onCreate starts LoadFramesTask, which prepares views on the main thread, scans the download
 * folder in the background, then builds an ad grid when online or a plain grid offline.
 * scanDownloadedFrames must run before scanMissingFrames, and both before loadItems, because
 * loadItems and totalItemCount read the shared lists they fill. A tap reaches onFrameClicked:
 * ready positions open the gallery with an ad-adjusted index, and other positions start
 * DownloadFrameTask, which saves a PNG and rebuilds the grid. onResume repeats that rebuild
 * whenever the ad grid exists.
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

/**
 * Passed as both arguments to each adapter's constructor; the IntCalculator methods below pick
 * cell layouts and handle taps.
 */
public class TheaterFrameSelectionActivity extends AppCompatActivity implements IntCalculator {
    @Override
    @SuppressLint("UseSparseArrays")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_frames_selection);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        try {
            // The loader is fetched before the task starts because setupAdGrid reads
            // nativeAdLoader in onPostExecute.
            nativeAdLoader = NativeAdLoader.getInstance();
            new LoadFramesTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadFramesTask extends AsyncTask<Void, Void, Void> {
        @SuppressLint("UseSparseArrays")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                Toolbar toolbar = findViewById(R.id.frames_toolBar);
                toolbar.setTitle("Theatres");
                // Maps each catalog icon to the URL at the same index, so the two arrays are read
                // as parallel; onFrameClicked later finds a download URL from the icon stored in
                // items.
                frameUrls = new HashMap<>();
                for (int i = 0; i < ImageCatalog.housefullTheaterIcons.length; i++) {
                    frameUrls.put(ImageCatalog.housefullTheaterIcons[i], ImageCatalog.theaterUrls[i]);
                }
                backButton = findViewById(R.id.frames_back_btn);
                bounceAnimation = AnimationUtils.loadAnimation(TheaterFrameSelectionActivity.this, R.anim.bounce_animation);
                recyclerView = findViewById(R.id.frames_recyclerView);
                // A first two-column layout; setupAdGrid and setupPlainGrid each install their own
                // with a span lookup.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(TheaterFrameSelectionActivity.this, 2, GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(gridLayoutManager);
                // Clears the newTheaterFrame flag in TheaterPref every time this screen loads.
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("TheaterPref", MODE_PRIVATE).edit();
                editor.putBoolean("newTheaterFrame", false);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Listing files runs off the main thread; downloaded frames are scanned first so
                // both lists are current for onPostExecute.
                scanDownloadedFrames();
                scanMissingFrames();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                backButton.setOnClickListener(this::onBackClicked);
                // Online builds the grid with ad slots and download cells; offline shows only
                // catalog icons, saved files and a connect card.
                if (NetworkUtils.isOnline(TheaterFrameSelectionActivity.this)) {
                    setupAdGrid();
                } else {
                    setupPlainGrid();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onBackClicked(View view) {
            backButton.startAnimation(bounceAnimation);
            finish();
        }
    }


    @SuppressLint("StaticFieldLeak")
    private class DownloadFrameTask extends AsyncTask<String, Void, Bitmap> {
        private String frameUrl;
        private Bitmap downloadedBitmap;

        private DownloadFrameTask(String url) {
            this.frameUrl = url;
        }

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // The dialog cannot be cancelled and stays until onPostExecute dismisses it.
                progressDialog = new Dialog(TheaterFrameSelectionActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.setCancelable(false);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(progressDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                progressDialog.show();
                // Sizes are applied after show, on the window the dialog now has.
                progressDialog.getWindow().setAttributes(lp);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Copies the adapter's current list into items, because onFrameClicked reads
                // items.get(position) for later taps.
                items.clear();
                items.addAll(adAdapter.getItems());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                // decodeStream returns null when the bytes are not an image, which makes compress
                // below throw and triggers the delete.
                try (InputStream input = new URL(frameUrl).openStream()) {
                    downloadedBitmap = BitmapFactory.decodeStream(input);
                }
                File dir = new File(framesDirPath);
                dir.mkdirs();
                // The file is named after the URL's last path segment, which is also how both scan
                // methods match files to catalog entries.
                File imageFile = new File(dir, frameUrl.substring(frameUrl.lastIndexOf("/") + 1));
                // An earlier copy is removed so the new picture replaces it.
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                FileOutputStream fout = null;
                try {
                    fout = new FileOutputStream(imageFile);
                    downloadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A picture that did not decode or write leaves no file to count as downloaded.
                    imageFile.delete();
                } finally {
                    try {
                        if (fout != null) {
                            fout.close();
                        }
                        // The media scanner is told about the path even when writing failed and
                        // the file was deleted.
                        new MediaScanNotifier(TheaterFrameSelectionActivity.this, imageFile.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when the download or decode fails; onPostExecute ignores the value and rebuilds
            // from the folder instead.
            return downloadedBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Rescanning makes the new file count as downloaded, so its icon moves from the
                // missing part to the ready part and the ready count grows.
                scanDownloadedFrames();
                scanMissingFrames();
                loadItems();
                adAdapter.setItems(items);
                int totalItem = totalItemCount();
                adAdapter.setReadyCount(totalItem);
                adAdapter.setNewFrame(true);
                adAdapter.notifyDataSetChanged();
                // Scrolls to the last position that opens the gallery.
                recyclerView.scrollToPosition(totalItem - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFrameClicked(int position, int readyCount) {
        try {
            // Positions below readyCount open the gallery. Other positions are treated as frames
            // to download, keyed by the icon stored in items.
            if (position < readyCount) {
                // Skip the ad slots that come before this position; the offline grid has none.
                if (position < adIndex1 || recyclerView.getAdapter() == plainAdapter) {
                    selectedFramePosition = position;
                } else if (position < adIndex2) {
                    // Example: position 20 lies between 17 and 26, so two ad slots precede it and
                    // the gallery gets index 18.
                    selectedFramePosition = position - 1;
                } else if (position < adIndex3) {
                    selectedFramePosition = position - 2;
                } else if (position < adIndex4) {
                    selectedFramePosition = position - 3;
                } else if (position < adIndex5) {
                    selectedFramePosition = position - 4;
                } else {
                    selectedFramePosition = position - 5;
                }
                openGallery();
            } else {
                // items.get(position) is the Integer icon placed by loadItems, and frameUrls maps
                // it to its URL.
                new DownloadFrameTask(frameUrls.get(items.get(position))).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RecyclerView recyclerView;
    private Animation bounceAnimation;
    private ImageButton backButton;
    /**
     * Icons of catalog frames with no saved file, index-aligned with missingFrameUrls; both are
     * rebuilt by scanMissingFrames.
     */
    private ArrayList<Integer> missingFrameIcons = new ArrayList<>();
    private ArrayList<String> missingFrameUrls = new ArrayList<>();
    /**
     * Absolute paths of saved PNG files in sorted name order; downloadedFrameIcons holds icons
     * only for files whose name matches a catalog URL, so it can be shorter.
     */
    private ArrayList<String> downloadedFramePaths = new ArrayList<>();
    private ArrayList<Integer> downloadedFrameIcons = new ArrayList<>();
    private OnlineAdapter adAdapter;
    private ConnectivityAdapter plainAdapter;
    /**
     * Cells of the current adapter: Integer icons or file paths, Integer ad placeholders, native
     * ads once loaded, and the offline card marker.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private HashMap<Integer, String> frameUrls;
    /**
     * Extra ready cells added to the count by totalItemCount, set by computeAdStep.
     */
    private int adStep;
    private NativeAdLoader nativeAdLoader;
    private NativeAdHolder nativeAdHolder;
    private Dialog progressDialog;
    private int selectedFramePosition;
    /**
     * Hidden folder (leading dot) under the external storage root where downloads are written and
     * later scanned.
     */
    private String framesDirPath = Environment.getExternalStorageDirectory() + "/" + NetworkUtils.appName + "/.downloaded_theater_frames/";
    /**
     * Ad slots fall every 9 items starting at 8: positions 8, 17, 26, 35 and 44. loadItems,
     * getItemLayout and onFrameClicked all depend on these values.
     */
    private int adSpacing = 9;
    private int adIndex1 = 8;
    private int adIndex2 = adIndex1 + adSpacing;
    private int adIndex3 = adIndex2 + adSpacing;
    private int adIndex4 = adIndex3 + adSpacing;
    private int adIndex5 = adIndex4 + adSpacing;

    /**
     * Lists catalog icons, then saved file paths, then a trailing Integer 1 for the connect card;
     * no ad slots or missing frames appear here.
     */
    private void setupPlainGrid() {
        try {
            items.clear();
            items.addAll(Arrays.asList(ImageCatalog.theaterIcons));
            items.addAll(downloadedFramePaths);
            items.add(1);
            plainAdapter = new ConnectivityAdapter(this, this);
            plainAdapter.setItems(items);
            // The ready count exceeds every position, so any tap opens the gallery and none starts
            // a download.
            plainAdapter.setReadyCount(items.size() + 1);
            recyclerView.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = plainAdapter.getItemViewType(position);
                    switch (viewType) {
                        case R.layout.layout_connect_internet:
                            // The card takes one column when the item count is even, finishing the
                            // last row, and both when odd. Example: 11 items put the card at index
                            // 10, the start of a new row, so it spans 2.
                            return items.size() % 2 == 0 ? 1 : 2;
                        case R.layout.online_adapter_item:
                            return 1;
                        default:
                            return -1;
                    }
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(plainAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAdGrid() {
        try {
            items.clear();
            try {
                // Taken before loadItems, which uses any held ads to fill the slots at once.
                nativeAdHolder = nativeAdLoader.getTheatreAdHolder();
                loadItems();
                adAdapter = new OnlineAdapter(this, this);
                adAdapter.setItems(items);
                adAdapter.setReadyCount(totalItemCount());
                recyclerView.setHasFixedSize(true);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int viewType = adAdapter.getItemViewType(position);
                        switch (viewType) {
                            case R.layout.grid_ad_view:
                                // Ad cells span both columns.
                                return 2;
                            case R.layout.online_adapter_item:
                                return 1;
                            default:
                                return -1;
                        }
                    }
                });
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(adAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds catalog icons, then downloaded icons, then missing icons, then inserts ad slots lowest
     * first, so each later index already counts the earlier inserts and ads land at exactly 8, 17,
     * 26, 35 and 44.
     */
    private void loadItems() {
        try {
            items.clear();
            items.addAll(Arrays.asList(ImageCatalog.theaterIcons));
            items.addAll(downloadedFrameIcons);
            items.addAll(missingFrameIcons);
            // Each slot starts as its own index as an Integer placeholder; add throws when the
            // list holds fewer items than the index, and the catch then skips the remaining
            // inserts and ad requests.
            items.add(adIndex1, adIndex1);
            items.add(adIndex2, adIndex2);
            items.add(adIndex3, adIndex3);
            items.add(adIndex4, adIndex4);
            items.add(adIndex5, adIndex5);
            // Held ads fill the slots at once; the requests below later replace them through
            // setNativeAd.
            if (nativeAdHolder != null) {
                refreshAdAt(adIndex1);
                refreshAdAt(adIndex2);
                refreshAdAt(adIndex3);
                refreshAdAt(adIndex4);
                refreshAdAt(adIndex5);
            }
            loadNativeAd(adIndex1);
            loadNativeAd(adIndex2);
            loadNativeAd(adIndex3);
            loadNativeAd(adIndex4);
            loadNativeAd(adIndex5);
            adStep = computeAdStep();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the saved PNG count to 0 through 4 in bands of eight above six: 0 to 6 files give 0, 7
     * to 14 give 1, 31 or more give 4.
     */
    private int computeAdStep() {
        int downloaded = downloadedFramePaths.size();
        try {
            if (downloaded <= 6) {
                adStep = 0;
            } else if (downloaded <= 14) {
                adStep = 1;
            } else if (downloaded <= 22) {
                adStep = 2;
            } else if (downloaded <= 30) {
                adStep = 3;
            } else {
                adStep = 4;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adStep;
    }

    /**
     * Ready count for the ad grid; positions below it open the gallery. Example: 10 saved files
     * give adStep 1 and a count of 22, so call it after computeAdStep.
     */
    private int totalItemCount() {
        return downloadedFramePaths.size() + 11 + adStep;
    }

    private void scanMissingFrames() {
        try {
            missingFrameIcons.clear();
            missingFrameUrls.clear();
            File appDir = new File(framesDirPath);
            File[] existing = appDir.listFiles();
            boolean downloaded = false;
            // With no folder or an empty one, every catalog frame counts as missing.
            if (existing != null && existing.length > 0) {
                // Walks the catalog in order, so missing entries keep catalog order; theaterUrls
                // must have at least as many entries as housefullTheaterIcons.
                for (int i = 0; i < ImageCatalog.housefullTheaterIcons.length; i++) {
                    for (File file : existing) {
                        if (ImageCatalog.theaterUrls[i].substring(ImageCatalog.theaterUrls[i].lastIndexOf("/") + 1).equals(file.getName())) {
                            downloaded = true;
                            break;
                        }
                    }
                    if (!downloaded) {
                        missingFrameIcons.add(ImageCatalog.housefullTheaterIcons[i]);
                        missingFrameUrls.add(ImageCatalog.theaterUrls[i]);
                    } else {
                        // Reset so the next catalog entry starts unmatched.
                        downloaded = false;
                    }
                }
            } else {
                missingFrameIcons.addAll(Arrays.asList(ImageCatalog.housefullTheaterIcons));
                missingFrameUrls.addAll(Arrays.asList(ImageCatalog.theaterUrls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scanDownloadedFrames() {
        try {
            downloadedFramePaths.clear();
            File appDir = new File(framesDirPath);
            File[] files = appDir.listFiles();
            if (files != null) {
                Arrays.sort(files, FileNameComparator.INSTANCE);
                if (files.length > 0) {
                    for (File file : files) {
                        // Only names ending in png count; other files in the folder are ignored.
                        if (file.getName().endsWith("png")) {
                            downloadedFramePaths.add(file.getAbsolutePath());
                        }
                    }
                }
            }
            downloadedFrameIcons.clear();
            // Matches each saved file to catalog URLs by final path segment, so icons follow
            // sorted file order rather than catalog order.
            for (int i = 0; i < downloadedFramePaths.size(); i++) {
                for (int j = 0; j < ImageCatalog.theaterUrls.length; j++) {
                    if (downloadedFramePaths.get(i).substring(downloadedFramePaths.get(i).lastIndexOf("/") + 1).equals(ImageCatalog.theaterUrls[j].substring(ImageCatalog.theaterUrls[j].lastIndexOf("/") + 1))) {
                        downloadedFrameIcons.add(ImageCatalog.housefullTheaterIcons[j]);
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
            // Sends the ad-adjusted index with from=3 and main=true for the gallery to read.
            intent.putExtra("frame_icon_position", selectedFramePosition);
            intent.putExtra("from", 3);
            intent.putExtra("main", true);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemLayout(int position, int frameLayout, int adLayout) {
        // Ad slots get the ad layout and every other cell the frame layout.
        if (position == adIndex1 || position == adIndex2 || position == adIndex3 || position == adIndex4 || position == adIndex5) {
            return adLayout;
        }
        return frameLayout;
    }

    @Override
    public int getConnectivityItemLayout(int position, int frameLayout, int cardLayout) {
        // Only the last item of the plain grid uses the card layout.
        if (position == plainAdapter.getItemCount() - 1) {
            return cardLayout;
        }
        return frameLayout;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void refreshAdAt(int position) {
        try {
            // The slot is set before the adapter is notified, so it keeps the ad even if notifying
            // throws.
            items.set(position, nativeAdHolder.getNativeAd());
            adAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadNativeAd(int position) {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.theatre_native_ad));
            // When an ad arrives it replaces whatever occupies this position.
            builder.forUnifiedNativeAd(ad -> setNativeAd(position, ad));
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Each failure starts a new request for the same slot at once, with no delay
                    // or limit.
                    loadNativeAd(position);
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setNativeAd(int position, UnifiedNativeAd unifiedNativeAd) {
        items.set(position, unifiedNativeAd);
        adAdapter.notifyItemChanged(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // adAdapter is only created by setupAdGrid, so the offline grid is left as built.
        if (adAdapter != null) {
            scanDownloadedFrames();
            scanMissingFrames();
            loadItems();
            adAdapter.setItems(items);
            int totalCount = totalItemCount();
            adAdapter.setReadyCount(totalCount);
            adAdapter.setNewFrame(false);
            adAdapter.notifyDataSetChanged();
        }
    }
}
