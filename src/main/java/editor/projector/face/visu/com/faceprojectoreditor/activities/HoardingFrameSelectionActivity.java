/*
 * Shows a two-column grid of hoarding frames and sends the chosen frame's index to a gallery
 * screen, downloading frames that are not yet stored on the device. On start, a background task
 * lists a folder on external storage and matches each PNG file name against the last path segment
 * of the catalog URLs, splitting catalog entries into downloaded and missing. The grid is then
 * built online with bundled, downloaded and missing frames plus five native ad rows, or offline
 * with bundled and downloaded frames plus a trailing connectivity card. Both grids share one item
 * list, which is rebuilt in place, and the scans must run before each rebuild. Tapping a position
 * at or past the ready count downloads that frame, saves it as PNG, then rescans and rebuilds.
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

public class HoardingFrameSelectionActivity extends AppCompatActivity implements IntCalculator {

    private Animation bounceAnimation;
    private ImageButton backButton;
    private RecyclerView recyclerView;
    private ConnectivityAdapter defaultAdapter;
    private OnlineAdapter gridAdapter;
    /**
     * A frame counts as downloaded when a file in this folder has the same name as the last path
     * segment of its catalog URL; the scans and the download task all use this folder.
     */
    private String framesDirectory = Environment.getExternalStorageDirectory() + "/" + NetworkUtils.appName + "/.downloaded_hoarding_frames/";
    /**
     * The single list handed to whichever adapter is showing. It holds Integer icon ids, Integer
     * slot markers and native ad objects, and is cleared and refilled in place on every rebuild.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private Dialog progressDialog;
    /**
     * Maps each scene icon id to its catalog URL. It is filled in FrameLoadTask.onPreExecute and
     * read by onFrameClicked to find the URL to download.
     */
    private HashMap<Integer, String> frameUrlsById;
    private int adInterval = 9;
    /**
     * Index of the first ad row, so frame indices 0 to 7 come before any ad.
     */
    private int firstAdSlot = 8;
    /**
     * Slots sit 9 apart, leaving 8 frames between ads: 8, 17, 26, 35, 44. onFrameClicked and
     * getItemLayout compare against these same values.
     */
    private int secondAdSlot = firstAdSlot + adInterval;
    private int thirdAdSlot = secondAdSlot + adInterval;
    private int fourthAdSlot = thirdAdSlot + adInterval;
    private int fifthAdSlot = fourthAdSlot + adInterval;
    /**
     * Frame index with ad rows removed, set by onFrameClicked and sent to the gallery as
     * "frame_icon_position".
     */
    private int selectedFramePosition;
    private NativeAdHolder nativeAdHolder;
    private NativeAdLoader nativeAdLoader;
    /**
     * Set by computeAdCount and added into getTotalItemCount.
     */
    private int adCount;
    /**
     * Absolute paths of the PNG files in framesDirectory, in FileNameComparator order.
     */
    private ArrayList<String> localFilePaths = new ArrayList<>();
    /**
     * Scene icon ids of frames found on disk, in the order of localFilePaths.
     */
    private ArrayList<Integer> downloadedFrameIds = new ArrayList<>();
    /**
     * Parallel to missingFrameUrls: the same index in both lists refers to the same catalog entry.
     */
    private ArrayList<Integer> missingFrameIds = new ArrayList<>();
    private ArrayList<String> missingFrameUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_frames_selection);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        try {
            // The shared loader must be in place before the load task finishes, because
            // populateAdGrid reads it from onPostExecute.
            nativeAdLoader = NativeAdLoader.getInstance();
            new FrameLoadTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the offline grid: bundled icons, then downloaded frame ids, then one trailing entry
     * whose position takes the connectivity card layout.
     */
    private void populateDefaultGrid() {
        try {
            items.clear();
            items.addAll(Arrays.asList(ImageCatalog.hoardingIcons));
            items.addAll(downloadedFrameIds);
            // This extra entry makes the last position exist for the card returned by
            // getConnectivityItemLayout.
            items.add(1);

            defaultAdapter = new ConnectivityAdapter(this, this);
            defaultAdapter.setItems(items);
            // One more than the item count, so every position in this list is below the ready
            // count.
            defaultAdapter.setReadyCount(items.size() + 1);
            recyclerView.setHasFixedSize(true);

            GridLayoutManager resizeGridManager = new GridLayoutManager(this, 2);
            resizeGridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    switch (defaultAdapter.getItemViewType(position)) {

                        case R.layout.layout_connect_internet:
                            // The card is the last item. With an even item count, an odd number of
                            // frames precedes it, so it fills the free second column; with an odd
                            // count it starts a new row and spans both. Example: 4 frames plus the
                            // card gives 5 items, so the card spans 2.
                            if (items.size() % 2 == 0) {
                                return 1;
                            } else {
                                return 2;
                            }

                        case R.layout.online_adapter_item:
                            return 1;

                        default:
                            return -1;
                    }
                }
            });
            recyclerView.setLayoutManager(resizeGridManager);
            recyclerView.setAdapter(defaultAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the online grid. The prebuilt ad holder may be null; buildItemList then leaves the
     * slots holding their markers until fresh ads arrive.
     */
    private void populateAdGrid() {

        try {
            nativeAdHolder = nativeAdLoader.getHoardingAdHolder();

            buildItemList();

            gridAdapter = new OnlineAdapter(this, this);
            gridAdapter.setItems(items);
            gridAdapter.setReadyCount(getTotalItemCount());
            recyclerView.setHasFixedSize(true);

            GridLayoutManager resizeGridManager = new GridLayoutManager(this, 2);
            resizeGridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {

                    switch (gridAdapter.getItemViewType(position)) {

                        case R.layout.online_adapter_item:
                            return 1;

                        // Ads span both columns, so each ad sits alone on its row between rows of
                        // frames.
                        case R.layout.grid_ad_view:
                            return 2;

                        default:
                            return -1;
                    }
                }
            });
            recyclerView.setLayoutManager(resizeGridManager);
            recyclerView.setAdapter(gridAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs scanLocalFiles and findMissingFrames to have run, since it reads their lists. Order is
     * bundled icons, downloaded ids, missing ids, then one marker inserted at each ad slot.
     */
    private void buildItemList() {

        try {
            items.clear();
            items.addAll(Arrays.asList(ImageCatalog.hoardingIcons));
            items.addAll(downloadedFrameIds);
            items.addAll(missingFrameIds);
            // Each insert shifts later entries up by one, and the slots are computed in final
            // positions, so inserting in ascending order leaves eight frames between ads: after
            // the first insert the old entry 8 moves to 9, and positions 9 to 16 hold frames
            // before the insert at 17. If the list is shorter than a slot index, add throws and
            // the catch ends the build early, skipping the later slots, ad loads and ad count.
            items.add(firstAdSlot, firstAdSlot);
            items.add(secondAdSlot, secondAdSlot);
            items.add(thirdAdSlot, thirdAdSlot);
            items.add(fourthAdSlot, fourthAdSlot);
            items.add(fifthAdSlot, fifthAdSlot);

            // The same prebuilt ad object goes into all five slots at once; each fresh load later
            // overwrites its own slot.
            if (nativeAdHolder != null) {
                insertPrebuiltAd(firstAdSlot);
                insertPrebuiltAd(secondAdSlot);
                insertPrebuiltAd(thirdAdSlot);
                insertPrebuiltAd(fourthAdSlot);
                insertPrebuiltAd(fifthAdSlot);
            }

            // One fresh request per slot; onNativeAdLoaded writes each result into its slot.
            loadNativeAd(firstAdSlot);
            loadNativeAd(secondAdSlot);
            loadNativeAd(thirdAdSlot);
            loadNativeAd(fourthAdSlot);
            loadNativeAd(fifthAdSlot);

            adCount = computeAdCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the number of local PNG files to 0 through 4: up to 6 gives 0, 7 to 14 gives 1, 15 to
     * 22 gives 2, 23 to 30 gives 3, more gives 4. For example, 10 files give 1. The field is both
     * set and returned, so on an exception the previous value comes back.
     */
    private int computeAdCount() {

        try {
            int count = localFilePaths.size();

            if (count <= 6) {
                adCount = 0;
            } else if (count <= 14) {
                adCount = 1;
            } else if (count <= 22) {
                adCount = 2;
            } else if (count <= 30) {
                adCount = 3;
            } else {
                adCount = 4;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adCount;
    }

    private int getTotalItemCount() {
       // Example: 10 local files give an ad count of 1 and a total of 10 + 11 + 1 = 22.
       return localFilePaths.size() + 11 + adCount;
    }

    private void openGallery() {

        try {
            // The gallery gets the frame index plus the fixed extras "from" = 2 and "main" = true.
            Intent intent = new Intent(getApplicationContext(), MyPhotoCustomGalleryActivity.class);
            intent.putExtra("frame_icon_position", selectedFramePosition);
            intent.putExtra("from", 2);
            intent.putExtra("main", true);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds localFilePaths and downloadedFrameIds from disk. If the folder does not exist,
     * listFiles returns null and both lists end up empty.
     */
    private void scanLocalFiles() {

        try {
            localFilePaths.clear();

            File frameFolder = new File(framesDirectory);
            File[] files = frameFolder.listFiles();
            if (files != null) {

                Arrays.sort(files, FileNameComparator.INSTANCE);

                if (files.length > 0) {
                    for (File file : files) {
                        // Only the name ending is checked, with no dot required.
                        if (file.getName().endsWith("png")) {
                            localFilePaths.add(file.getAbsolutePath());
                        }
                    }
                }
            }

            downloadedFrameIds.clear();

            // Compares each file name with the last path segment of every catalog URL; a file that
            // matches several URLs adds one id for each match.
            for (int i = 0; i < localFilePaths.size(); i++) {
                for (int j = 0; j < ImageCatalog.hoardingUrls.length; j++) {
                    if (localFilePaths.get(i).substring(localFilePaths.get(i).lastIndexOf("/") + 1).
                            equals(ImageCatalog.hoardingUrls[j].substring(ImageCatalog.hoardingUrls[j].lastIndexOf("/") + 1))) {
                        downloadedFrameIds.add(ImageCatalog.hoardingSceneIcons[j]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds missingFrameIds and missingFrameUrls in catalog order. A catalog entry is missing
     * when no file in the folder has its URL's last path segment as its name.
     */
    private void findMissingFrames() {

        try {
            missingFrameIds.clear();
            missingFrameUrls.clear();

            boolean isPresent = false;

            File frameFolder = new File(framesDirectory);
            File[] files = frameFolder.listFiles();
            // With an absent or empty folder, every catalog entry is treated as missing.
            if (files != null && files.length > 0) {
                for (int i = 0; i < ImageCatalog.hoardingSceneIcons.length; i++) {
                    for (File file : files) {
                        if (ImageCatalog.hoardingUrls[i].substring(ImageCatalog.hoardingUrls[i].lastIndexOf("/") + 1).equals(file.getName())) {
                            isPresent = true;
                            break;
                        }
                    }
                    if (!isPresent) {
                        missingFrameIds.add(ImageCatalog.hoardingSceneIcons[i]);
                        missingFrameUrls.add(ImageCatalog.hoardingUrls[i]);
                    } else {
                        // The flag lives outside the loop, so it must be reset after a hit or
                        // every later entry would count as present.
                        isPresent = false;
                    }
                }
            } else {
                missingFrameIds.addAll(Arrays.asList(ImageCatalog.hoardingSceneIcons));
                missingFrameUrls.addAll(Arrays.asList(ImageCatalog.hoardingUrls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFrameClicked(int position, int readyCount) {

        try {
            // Removes the ad slots that lie before the tapped position to get the frame index. For
            // example, position 20 lies between slots 17 and 26, so two ads precede it and the
            // frame index is 18. The offline grid has no ad slots.
            if (position < readyCount) {
                if (position < firstAdSlot || recyclerView.getAdapter() == defaultAdapter) {
                    selectedFramePosition = position;
                } else if (position < secondAdSlot) {
                    selectedFramePosition = position - 1;
                } else if (position < thirdAdSlot) {
                    selectedFramePosition = position - 2;
                } else if (position < fourthAdSlot) {
                    selectedFramePosition = position - 3;
                } else if (position < fifthAdSlot) {
                    selectedFramePosition = position - 4;
                } else {
                    selectedFramePosition = position - 5;
                }
                openGallery();
            } else {
                // At or past the ready count, the tapped item's catalog URL is looked up and
                // downloaded, and the gallery does not open.
                new FrameDownloadTask(frameUrlsById.get(items.get(position))).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemLayout(int position, int frameLayout, int adLayout) {

        // Only ad slots get the ad layout; every other position gets the frame layout.
        if (position == firstAdSlot || position == secondAdSlot || position == thirdAdSlot || position == fourthAdSlot || position == fifthAdSlot) {
            return adLayout;
        } else {
            return frameLayout;
        }
    }

    @Override
    public int getConnectivityItemLayout(int position, int frameLayout, int cardLayout) {

        // Reads defaultAdapter, so it needs the offline grid to have been built. Only the last
        // item gets the card layout.
        if (position == (defaultAdapter.getItemCount() - 1)) {
            return cardLayout;
        } else {
            return frameLayout;
        }
    }

    @Override
    public void onBackPressed() {
        // Only defers to the default handling, which finishes the activity.
        super.onBackPressed();
    }

    /**
     * Sets the slot before notifying, so the slot holds the ad even if the notify throws and is
     * caught here.
     */
    private void insertPrebuiltAd(int position) {
        try {
            items.set(position, nativeAdHolder.getNativeAd());
            gridAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one native ad for a slot with the ad unit from resources, video starting muted and
     * the test device from resources. Each failure calls this method again for the same slot.
     */
    private void loadNativeAd(final int position) {

        try {

            AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.hoarding_native_ad));
            builder.forUnifiedNativeAd(unifiedNativeAd -> onNativeAdLoaded(position, unifiedNativeAd));
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();
            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    loadNativeAd(position);
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder()
                    .addTestDevice(getString(R.string.test_device))
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites just that slot and refreshes only its position.
     */
    private void onNativeAdLoaded(int position, UnifiedNativeAd unifiedNativeAd) {
        items.set(position, unifiedNativeAd);
        gridAdapter.notifyItemChanged(position);
    }

    @Override
    public void onResume() {
        super.onResume();

        // gridAdapter is null until the online grid exists, so the first resume and the offline
        // grid skip this. The scan, find and build order matters because each step reads the lists
        // filled by the one before.
        if (gridAdapter != null) {
            scanLocalFiles();
            findMissingFrames();
            buildItemList();

            gridAdapter.setItems(items);
            int itemCount = getTotalItemCount();
            gridAdapter.setReadyCount(itemCount);
            // Clears the new-frame flag that FrameDownloadTask sets after a download.
            gridAdapter.setNewFrame(false);
            gridAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class FrameLoadTask extends AsyncTask<Void, Void, Void> {

        @SuppressLint("UseSparseArrays")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                Toolbar toolbar = findViewById(R.id.frames_toolBar);
                toolbar.setTitle("Hoardings");

                frameUrlsById = new HashMap<>();
                // Pairs the two catalog arrays by index, so hoardingUrls needs at least as many
                // entries as hoardingSceneIcons.
                for (int i = 0; i < ImageCatalog.hoardingSceneIcons.length; i++) {
                    frameUrlsById.put(ImageCatalog.hoardingSceneIcons[i], ImageCatalog.hoardingUrls[i]);
                }

                backButton = findViewById(R.id.frames_back_btn);
                bounceAnimation = AnimationUtils.loadAnimation(HoardingFrameSelectionActivity.this, R.anim.bounce_animation);
                recyclerView = findViewById(R.id.frames_recyclerView);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(HoardingFrameSelectionActivity.this, 2, GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(gridLayoutManager);

                // Stores false under "newHoardingFrame" in "HoardingPref"; apply writes it in the
                // background.
                SharedPreferences pref = getApplicationContext().getSharedPreferences("HoardingPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("newHoardingFrame", false);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                scanLocalFiles();
                findMissingFrames();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // The back listener is attached only after the scans finish.
                backButton.setOnClickListener(this::onBackClicked);

                // Only the online grid shows missing frames, because only it can download them.
                if (NetworkUtils.isOnline(HoardingFrameSelectionActivity.this)) {
                    populateAdGrid();
                } else {
                    populateDefaultGrid();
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

    @SuppressLint("StaticFieldLeak")
    private class FrameDownloadTask extends AsyncTask<String, Void, Bitmap> {

        private String url;
        private Bitmap bitmap;

        private FrameDownloadTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {

            try {
                super.onPreExecute();
                progressDialog = new Dialog(HoardingFrameSelectionActivity.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.setCancelable(false);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(progressDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                progressDialog.show();
                // The wrap-content size is applied after show, once the dialog window exists.
                progressDialog.getWindow().setAttributes(lp);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                items.clear();
                // Refills the shared list from the adapter's own items before the download.
                items.addAll(gridAdapter.getItems());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            try {
                // try-with-resources closes the stream. decodeStream gives null for data it cannot
                // decode, and the compress below then throws into the catch.
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }

                File frameFolder = new File(framesDirectory);
                // The result of mkdirs is not checked; it also succeeds in effect when the folder
                // already exists.
                frameFolder.mkdirs();
                // The file is named by the URL's last path segment, the same rule both scans use,
                // so the next scan counts it as downloaded.
                File frameFile = new File(frameFolder, url.substring(url.lastIndexOf("/") + 1));
                if (frameFile.exists()) {
                    frameFile.delete();
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(frameFile);
                    // PNG is lossless, so the quality value of 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A picture that did not decode or write leaves no file to count as downloaded.
                    frameFile.delete();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                        // Let the media scanner pick up the saved frame
                        new MediaScanNotifier(HoardingFrameSelectionActivity.this, frameFile.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns null when the download or decode failed; onPostExecute ignores this value
            // and rebuilds from disk.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            try {

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Rebuilds from what is now on disk, so a frame that failed to save stays among
                // the missing frames.
                scanLocalFiles();
                findMissingFrames();
                buildItemList();
                gridAdapter.setItems(items);
                int itemCount = getTotalItemCount();
                gridAdapter.setReadyCount(itemCount);
                // Marks that a frame was just added, which onResume clears again.
                gridAdapter.setNewFrame(true);
                gridAdapter.notifyDataSetChanged();
                // Scrolls to the last position given by getTotalItemCount.
                recyclerView.scrollToPosition(itemCount - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
