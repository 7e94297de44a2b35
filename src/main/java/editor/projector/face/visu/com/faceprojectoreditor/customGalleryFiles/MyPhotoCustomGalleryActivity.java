/*
 * Scans external storage for photos off the main thread, then shows them in a three-column grid
 * and routes a tap to one of two outcomes. onCreate sets up the grid and starts PhotoScanTask; its
 * background step fills a list through the recursive collectPhotos and sorts it, and onPostExecute
 * attaches a PhotoAdapter built on that list. Until the scan finishes the grid has no adapter and
 * shows nothing. Each bound cell sends its file's absolute path to onPhotoPicked, which reads the
 * extras of the starting intent to decide the outcome.
 */
package editor.projector.face.visu.com.faceprojectoreditor.customGalleryFiles;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.activities.HoardingFramesActivity;
import editor.projector.face.visu.com.faceprojectoreditor.activities.ProjectorFramesActivity;
import editor.projector.face.visu.com.faceprojectoreditor.activities.TheaterFramesActivity;

/**
 * The photos on external storage (jpg, jpeg, png; hidden folders skipped), newest first. Started
 * with "main" true by a frame-selection screen, a pick opens the editor that "from" names (1
 * projector, 2 hoardings, 3 theatres) with the frame and the photo; started with "main" false by
 * an editor, a pick returns the photo's path.
 */
public class MyPhotoCustomGalleryActivity extends AppCompatActivity {

    private RecyclerView photoGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        photoGrid = findViewById(R.id.gallery_recycler_view);
        photoGrid.setLayoutManager(new GridLayoutManager(this, 3));
        // The thread pool executor lets this scan run alongside other AsyncTasks instead of
        // waiting behind them on the default serial executor.
        new PhotoScanTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Walks depth-first and appends matches to the caller's list. A directory whose listing is
     * null adds nothing, and the walk carries on with its siblings.
     */
    private static void collectPhotos(File dir, List<File> photos) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lowercased once so the dot test and the extension tests both ignore case, e.g.
            // "IMG_1.JPG" matches; a folder whose name starts with a dot is skipped along with
            // everything inside it.
            String name = file.getName().toLowerCase();
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collectPhotos(file, photos);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                photos.add(file);
            }
        }
    }

    private void onPhotoPicked(String path) {
        Intent extras = getIntent();
        // The extra defaults to false, so a caller that sets no "main" extra gets the picked path
        // back as a result.
        if (!extras.getBooleanExtra("main", false)) {
            setResult(RESULT_OK, new Intent().putExtra("changed_picked_image_path", path));
            finish();
            return;
        }
        Intent editor;
        // Any value other than 2 or 3, including a missing extra, opens the projector editor.
        switch (extras.getIntExtra("from", 1)) {
            case 2:
                editor = new Intent(this, HoardingFramesActivity.class).putExtra("picked_image_path_for_hoarding_Activity", path);
                break;
            case 3:
                editor = new Intent(this, TheaterFramesActivity.class).putExtra("picked_image_path_for_theater_activity", path);
                break;
            default:
                editor = new Intent(this, ProjectorFramesActivity.class).putExtra("picked_image_path_for_projector_activity", path);
                break;
        }
        // The frame position is passed on unchanged, or 0 when the caller sent none.
        editor.putExtra("frame_icon_position", extras.getIntExtra("frame_icon_position", 0));
        startActivity(editor);
        // Both branches finish, so back from the editor skips this screen.
        finish();
    }

    /**
     * The inner task keeps a reference to the activity until it completes.
     */
    @SuppressLint("StaticFieldLeak")
    private class PhotoScanTask extends AsyncTask<Void, Void, List<File>> {
        @Override
        protected List<File> doInBackground(Void... voids) {
            List<File> photos = new ArrayList<>();
            collectPhotos(Environment.getExternalStorageDirectory(), photos);
            // Comparing second before first puts larger times first: files last modified at 200
            // and 100 end up in the order 200, 100.
            Collections.sort(photos, (first, second) -> Long.compare(second.lastModified(), first.lastModified()));
            return photos;
        }

        @Override
        protected void onPostExecute(List<File> photos) {
            // Runs on the main thread, so setting the adapter here is allowed.
            photoGrid.setAdapter(new PhotoAdapter(photos));
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {
        private final List<File> photos;

        PhotoAdapter(List<File> photos) {
            this.photos = photos;
        }

        @NonNull
        @Override
        public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
            File photo = photos.get(position);
            Glide.with(MyPhotoCustomGalleryActivity.this).load(photo).placeholder(R.drawable.loading_icon).into(holder.thumbnail);
            // Captures the bound File rather than the position; each rebind replaces the listener,
            // so a recycled cell opens its current photo.
            holder.thumbnail.setOnClickListener(v -> onPhotoPicked(photo.getAbsolutePath()));
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        class PhotoHolder extends RecyclerView.ViewHolder {
            final ImageView thumbnail;

            PhotoHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.gallery_item_image);
            }
        }
    }
}
