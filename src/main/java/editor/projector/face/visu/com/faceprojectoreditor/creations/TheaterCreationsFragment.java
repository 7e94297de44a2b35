/*
 * Shows the saved theatre images from the app's folder on external storage as a two-column grid. A
 * tap opens an image in a share screen, and a long-press starts selecting several images to
 * delete. The fragment's path list feeds the inner adapter, whose positions index it directly. A
 * flag list of the same length and order records which cells show the selection overlay, and a
 * separate list holds the selected paths. Deletions made in the share screen come back under
 * request code 102 and are applied to the same path list.
 */
package editor.projector.face.visu.com.faceprojectoreditor.creations;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import editor.projector.face.visu.com.faceprojectoreditor.MediaScanNotifier;
import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.ads.AdManager;
import editor.projector.face.visu.com.faceprojectoreditor.activities.CreationsShareActivity;
import editor.projector.face.visu.com.faceprojectoreditor.data.NetworkUtils;
import editor.projector.face.visu.com.faceprojectoreditor.util.FileNameComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class TheaterCreationsFragment extends Fragment {

    /**
     * Absolute paths of the images in grid order. An adapter position is an index into this list,
     * so every removal here must be followed by an adapter notification for the same index.
     */
    private ArrayList<String> paths = new ArrayList<>();
    /**
     * Paths picked in selection mode, in the order they were picked. Deletion works from this
     * list, looking up each path's current index in paths.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * True while at least one item is selected. While it is set, a tap toggles selection instead
     * of opening the share screen.
     */
    private boolean selectionMode;
    private ImageView deleteView;
    private ImageButton emptyView;
    /**
     * One flag per entry of paths at the same index, telling onBindViewHolder whether to show the
     * overlay. A removal must remove from both lists at the same index to keep them aligned.
     */
    private ArrayList<Boolean> selectedFlags = new ArrayList<>();
    /**
     * Created only when loadPaths found at least one image, so it stays null for an empty folder.
     */
    private CreationsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.theaters_creations_fragment_layout, container, false);
        try {
            RecyclerView creationRecyclerView = rootView.findViewById(R.id.theaters_creations_recyclerView);

            deleteView = rootView.findViewById(R.id.delete_images);
            emptyView = rootView.findViewById(R.id.noImage);
            // Paths must be loaded before the adapter is built, because the adapter constructor
            // sizes selectedFlags from paths.
            loadPaths();
            if (paths.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }else {
                emptyView.setVisibility(View.INVISIBLE);
                creationRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                adapter = new CreationsAdapter(getContext());
                creationRecyclerView.setAdapter(adapter);
            }

            // Ask for confirmation before deleting the selected images
            deleteView.setOnClickListener(this::onDeleteButtonClick);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    private void onDeleteButtonClick(View view) {
        try {
            showDeleteDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds paths from the folder named by NetworkUtils.appName under the external storage
     * root. The folder is created if missing, so a first run lists an empty folder; files are
     * sorted with FileNameComparator, then filtered.
     */
    private void loadPaths() {
        try {
            paths.clear();
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + NetworkUtils.appName);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            File[] fileList = mediaStorageDir.listFiles();
            if (fileList != null) {
                Arrays.sort(fileList, FileNameComparator.INSTANCE);
                if (fileList.length > 0) {
                    for (File file : fileList) {
                        String name = file.getName();
                        // Keeps only names starting with "theatre" and ending in png, jpg or jpeg,
                        // with the suffix checked without a dot. For example, theatre_1.png
                        // passes, while frame.png and theatre_1.gif are skipped.
                        if (name.startsWith("theatre")) {
                            if (name.endsWith("png") || name.endsWith("jpg") || name.endsWith("jpeg")) {
                                paths.add(file.getAbsolutePath());
                            }
                        }
                    }
                }
            }
            // Reversed after filtering, so if the comparator gives a, b, c the grid shows c, b, a.
            Collections.reverse(paths);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies deletions made in the share screen. Each returned path is deleted from disk if it
     * still exists, passed to MediaScanNotifier, and removed from paths and the grid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 is the request code used by openShareScreen.
        if(requestCode==102 && resultCode==Activity.RESULT_OK){
            try {
                ArrayList<String> deletedList = (ArrayList<String>) data.getSerializableExtra("deleted_list");
                if(deletedList!=null && deletedList.size()>0) {
                    for(int i=0;i<deletedList.size();i++) {
                        // The index is looked up afresh for each path, since earlier removals in
                        // this loop shift later positions. A path missing from paths gives -1,
                        // which makes remove throw, and the catch below then ends the loop.
                        int pos = paths.indexOf(deletedList.get(i));
                        File file = new File(deletedList.get(i));
                        if (file.exists()) {
                            file.delete();
                            new MediaScanNotifier(getContext(), deletedList.get(i));
                        }
                        paths.remove(pos);
                        adapter.notifyItemRemoved(pos);
                        // Each bound cell's click listeners capture the position they were bound
                        // at, so the cells from pos onward are rebound. Without this, tapping a
                        // shifted cell would act on its old index.
                        adapter.notifyItemRangeChanged(pos, paths.size());
                    }
                    if (paths.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dialog to delete the selected theatre pictures
     */
    private void showDeleteDialog() {
        try {
            Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View alertDialogView = inflater.inflate(R.layout.delete_alert_dialog, null);
            dialog.setContentView(alertDialogView);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setGravity(Gravity.CENTER);

            TextView yesButton = alertDialogView.findViewById(R.id.yes);
            TextView noButton = alertDialogView.findViewById(R.id.no);
            ((TextView) alertDialogView.findViewById(R.id.delete_text_view)).setText(R.string.delete_selected_images);
            // Yes runs the deletion and then dismisses the dialog. No, or a back press since the
            // dialog is cancelable, only closes it.
            yesButton.setOnClickListener(view -> confirmDelete(dialog, view));
            noButton.setOnClickListener(view -> dismissDialog(dialog, view));
            // Showing a dialog for an activity that is finishing can throw, so it is skipped in
            // that case.
            if (!getActivity().isFinishing()) dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes every selected file, removes it from paths and selectedFlags at its current index,
     * then leaves selection mode. Example: paths [a, b, c, d] with b and d selected. b is found at
     * 1 and removed, giving [a, c, d]; d is then found at 2, not its old 3, and removed, leaving
     * [a, c].
     */
    private void confirmDelete(Dialog dialog, View view) {

        try {
            selectionMode = false;
            for (int i = 0; i < selectedPaths.size(); i++) {
                int pos = paths.indexOf(selectedPaths.get(i));
                File file = new File(selectedPaths.get(i));
                if (file.exists()) {
                    file.delete();
                    new MediaScanNotifier(getContext(), selectedPaths.get(i));
                }
                paths.remove(pos);
                // Removed at the same index as in paths so the flags stay aligned with positions.
                selectedFlags.remove(pos);
                adapter.notifyItemRemoved(pos);
                adapter.notifyItemRangeChanged(pos, paths.size());
            }

            selectedPaths.clear();
            deleteView.setVisibility(View.GONE);
            if (paths.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            // If any earlier step throws, the catch skips this dismissal and the dialog stays
            // open.
            if (dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dismissDialog(Dialog dialog, View view) {
        try {
            if (dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears any selection: every set flag is reset and its cell rebound, the selected paths are
     * dropped and the delete button is hidden. Returns false when a selection was cleared and true
     * when selection mode was off, so the caller can tell whether this call did anything.
     */
    public boolean exitSelectionMode() {
        if (selectionMode) {
            try {
                for (int i = 0; i < selectedFlags.size(); i++) {
                    if (selectedFlags.get(i)) {
                        selectedFlags.set(i, false);
                        adapter.notifyItemChanged(i);
                    }
                }

                selectedPaths.clear();
                selectionMode = false;

                deleteView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        return true;
    }

    /**
     * Binds paths to grid cells, reading selection state from the fragment's shared lists and
     * changing it on tap and long-press.
     */
    public class CreationsAdapter extends RecyclerView.Adapter<CreationsAdapter.CreationViewHolder> {

        private Context context;

        private CreationsAdapter(Context context) {
            try {
                this.context = context;
                // One flag per path, set for the paths still selected, built again for a new view.
                selectedFlags.clear();
                for (int i = 0; i < paths.size(); i++) {
                    selectedFlags.add(selectedPaths.contains(paths.get(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public CreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.theaters_creations_item_layout, parent, false);
            return new CreationViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(CreationViewHolder holder, int position) {
            try {

                // Glide shows the placeholder icon while loading, and first displays a copy at one
                // tenth of full size as a thumbnail request.
                Glide.with(context).load(paths.get(position)).placeholder(R.drawable.loading_icon).thumbnail(0.1f).into(holder.thumbnail);

                if (selectedFlags.get(position)) {
                    holder.selectionOverlay.setVisibility(View.VISIBLE);
                } else {
                    holder.selectionOverlay.setVisibility(View.GONE);
                }

                String description = paths.get(position);

                // The full path doubles as the card's accessibility description.
                holder.cardView.setContentDescription(description);
                // Listeners are replaced on every bind, so a recycled holder acts on the position
                // it was last bound to.
                holder.cardView.setOnClickListener(v -> this.onItemClick(position, holder, v));
                holder.cardView.setOnLongClickListener(v -> this.onItemLongClick(position, holder, v));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * In selection mode a tap toggles the item, and removing the last selected item leaves
         * selection mode and hides the delete button. Outside selection mode, the tap goes through
         * AdManager.showAd with openShareScreen as the callback to run.
         */
        private void onItemClick(int position, CreationViewHolder holder, View v) {
            try {
                if (selectionMode) {
                    if (selectedPaths.contains(paths.get(position))) {
                        selectedPaths.remove(paths.get(position));
                        holder.selectionOverlay.setVisibility(View.GONE);
                        selectedFlags.set(position, false);
                        if (selectedPaths.size() == 0) {
                            selectionMode = false;
                            deleteView.setVisibility(View.GONE);
                        }
                    } else {
                        selectedPaths.add(paths.get(position));
                        holder.selectionOverlay.setVisibility(View.VISIBLE);
                        selectedFlags.set(position, true);
                    }
                } else {
                    AdManager.showAd(context, () -> openShareScreen(position), 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Opens CreationsShareActivity with the tapped path, its index and the whole list. Request
         * code 102 routes the result to onActivityResult, which reads a deleted_list extra. The
         * isAdded check matters because Fragment.startActivityForResult throws when the fragment
         * is not attached.
         */
        private void openShareScreen(int position) {
            try {
                if (TheaterCreationsFragment.this.isAdded() && context != null) {
                    Intent intent = new Intent(context, CreationsShareActivity.class);
                    intent.putExtra("share_path", paths.get(position));
                    intent.putExtra("pos", position);
                    intent.putExtra("list", paths);
                    intent.putExtra("isFromCreations",true);
                    startActivityForResult(intent, 102);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A long-press toggles the item like a tap in selection mode, but selecting the first item
         * also turns selection mode on and shows the delete button. Example: with nothing
         * selected, long-pressing position 2 sets the mode, makes selectedPaths [p2] and sets flag
         * 2 to true. Long-pressing it again empties the list and turns the mode off.
         */
        private boolean onItemLongClick(int position, CreationViewHolder holder, View v) {
            try {
                if (selectedPaths.contains(paths.get(position))) {
                    selectedPaths.remove(paths.get(position));
                    holder.selectionOverlay.setVisibility(View.GONE);
                    selectedFlags.set(position, false);
                    if (selectedPaths.size() == 0) {
                        selectionMode = false;
                        deleteView.setVisibility(View.GONE);
                    }
                } else {
                    if (selectedPaths.size() == 0) {
                        selectionMode = true;
                        deleteView.setVisibility(View.VISIBLE);
                    }
                    selectedPaths.add(paths.get(position));
                    holder.selectionOverlay.setVisibility(View.VISIBLE);
                    selectedFlags.set(position, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returning true consumes the long click, so the view does not also treat it as a
            // regular click.
            return true;
        }

        class CreationViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            ImageView selectionOverlay;
            CardView cardView;

            private CreationViewHolder(View rootView) {
                super(rootView);
                thumbnail = rootView.findViewById(R.id.theaters_creations_item);
                selectionOverlay = rootView.findViewById(R.id.selection_image_view);
                cardView = rootView.findViewById(R.id.theaters_creations_item_cardView);
            }
        }

        @Override
        public int getItemCount() {
            // Counts straight from paths, so the grid reflects a removal as soon as it is
            // notified.
            return paths.size();
        }
    }
}
