/*
 * Lists image files in the app's folder on external storage whose names start with "hoarding" and
 * end in jpg or jpeg, and shows them in a two-column grid. A long press starts a selection mode:
 * selected paths are kept in selectedPaths, and per-row flags are kept in checkedStates, which has
 * to stay index-aligned with hoardingPaths. The delete button asks for confirmation, then removes
 * the files and their rows. A plain tap shows an ad, then opens CreationsShareActivity with
 * request code 101, and the paths it reports as deleted are removed from the grid in
 * onActivityResult. The host calls handleBackPress so that back first clears any selection.
 */
package editor.projector.face.visu.com.faceprojectoreditor.creations;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.activities.CreationsShareActivity;
import editor.projector.face.visu.com.faceprojectoreditor.MediaScanNotifier;
import editor.projector.face.visu.com.faceprojectoreditor.ads.AdManager;
import editor.projector.face.visu.com.faceprojectoreditor.data.NetworkUtils;
import editor.projector.face.visu.com.faceprojectoreditor.util.FileNameComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class HoardingCreationsFragment extends Fragment {

    /**
     * Absolute paths in grid order; the index here is the adapter position.
     */
    private ArrayList<String> hoardingPaths = new ArrayList<>();
    private CreationsAdapter adapter;
    /**
     * Paths currently chosen for deletion, in the order they were picked.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * True while at least one item is selected; long press turns it on, and it is cleared when the
     * last item is deselected or after a delete.
     */
    private boolean selectionMode;
    /**
     * One flag per entry of hoardingPaths at the same index, used to draw the selection overlay on
     * bind.
     */
    private ArrayList<Boolean> checkedStates = new ArrayList<>();
    private ImageView deleteButton;
    /**
     * Shown when there are no images to display.
     */
    private ImageButton emptyButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hoardings_creations_fragment_layout, container, false);
        try {
            RecyclerView recyclerView = view.findViewById(R.id.hoardings_creations_recyclerView);
            deleteButton = view.findViewById(R.id.delete_images);
            emptyButton = view.findViewById(R.id.noImage);
            // When the list is empty, no layout manager or adapter is attached and only the empty
            // indicator is shown.
            loadHoardings();
            if (hoardingPaths.size() == 0) {
                emptyButton.setVisibility(View.VISIBLE);
            } else {
                emptyButton.setVisibility(View.INVISIBLE);
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                adapter = new CreationsAdapter(getContext());
                recyclerView.setAdapter(adapter);
            }
            deleteButton.setOnClickListener(v -> onDeleteClick(v));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void onDeleteClick(View view) {
        try {
            showDeleteDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds hoardingPaths from disk, creating the folder first if it does not exist.
     */
    private void loadHoardings() {
        try {
            hoardingPaths.clear();
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/" + NetworkUtils.appName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File[] files = dir.listFiles();
            if (files != null) {
                // Sorted by FileNameComparator and then reversed below, so the grid shows the
                // comparator's order backwards: names sorted as a, b, c appear as c, b, a.
                Arrays.sort(files, FileNameComparator.INSTANCE);

                if (files.length > 0) {
                    for (File file : files) {
                        String fileName = file.getName();
                        // "hoarding1.jpg" and "hoarding2.jpeg" are kept; "hoarding1.png" and
                        // "photo.jpg" are skipped.
                        if (fileName.startsWith("hoarding") && (fileName.endsWith("jpg") || fileName.endsWith("jpg") || fileName.endsWith("jpeg"))) {
                            hoardingPaths.add(file.getAbsolutePath());
                        }
                    }
                }
            }
            Collections.reverse(hoardingPaths);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code openShare uses, so only returns from the share screen are
        // handled here.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            try {
                // The share screen reports the paths it deleted under "deleted_list".
                ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("deleted_list");
                if (paths != null && paths.size() > 0) {
                    for (int i = 0; i < paths.size(); i++) {
                        // The index is looked up again for each path because every removal shifts
                        // later rows. For [a, b, c] with b deleted, index 1 is removed, leaving
                        // [a, c].
                        int index = hoardingPaths.indexOf(paths.get(i));
                        File file = new File(paths.get(i));
                        if (file.exists()) {
                            file.delete();
                            new MediaScanNotifier(getContext(), paths.get(i));
                        }
                        hoardingPaths.remove(index);
                        adapter.notifyItemRemoved(index);
                        // The rows after the removed one change position, and the click listeners
                        // captured their positions at bind time, so those rows must be rebound.
                        adapter.notifyItemRangeChanged(index, hoardingPaths.size());
                    }
                    if (hoardingPaths.size() == 0)
                        emptyButton.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a confirmation dialog from a custom layout. Its transparent window background lets
     * the layout draw its own shape.
     */
    private void showDeleteDialog() {
        try {
            Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.delete_alert_dialog, null);
            dialog.setContentView(view);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setGravity(Gravity.CENTER);
            TextView yes = view.findViewById(R.id.yes);
            TextView no = view.findViewById(R.id.no);
            TextView text = view.findViewById(R.id.delete_text_view);
            text.setText(R.string.delete_selected_images);
            yes.setOnClickListener(v -> confirmDelete(dialog, v));
            no.setOnClickListener(v -> dismissDialog(dialog, v));
            // The dialog is not shown while the activity is finishing, so no window is opened for
            // an activity that is going away.
            if (!getActivity().isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every selected file and removes its row, then leaves selection mode. Each entry is
     * removed from hoardingPaths and checkedStates at the same index so the two lists stay
     * aligned. For [a, b, c] with a and c selected: a is removed at 0, giving [b, c]; c is then
     * found at 1.
     */
    private void confirmDelete(Dialog dialog, View view) {
        try {
            selectionMode = false;
            for (int i = 0; i < selectedPaths.size(); i++) {
                int index = hoardingPaths.indexOf(selectedPaths.get(i));
                File file = new File(selectedPaths.get(i));
                if (file.exists()) {
                    file.delete();
                    new MediaScanNotifier(getContext(), selectedPaths.get(i));
                }
                hoardingPaths.remove(index);
                checkedStates.remove(index);
                adapter.notifyItemRemoved(index);
                adapter.notifyItemRangeChanged(index, hoardingPaths.size());
            }
            selectedPaths.clear();
            deleteButton.setVisibility(View.GONE);
            if (hoardingPaths.size() == 0)
                emptyButton.setVisibility(View.VISIBLE);
            if (dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static because it touches only the dialog it is given.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        try {
            if (dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when this back press was used to clear the selection, and true when the caller
     * should go on with normal back handling. Only rows whose flag was set are rebound.
     */
    public boolean handleBackPress() {
        if (selectionMode) {
            try {
                for (int i = 0; i < checkedStates.size(); i++) {
                    if (checkedStates.get(i)) {
                        checkedStates.set(i, false);
                        adapter.notifyItemChanged(i);
                    }
                }
                selectedPaths.clear();
                selectionMode = false;
                deleteButton.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    private class CreationsAdapter extends RecyclerView.Adapter<CreationsAdapter.CreationViewHolder> {

        private Context context;

        /**
         * Rebuilds checkedStates from hoardingPaths and selectedPaths, so a selection that
         * survives a new view gets its overlays back.
         */
        private CreationsAdapter(Context context) {
            try {
                this.context = context;
                // One flag per path, set for the paths still selected, so checkedStates starts with
                // the same size as hoardingPaths even when a new view builds a new adapter.
                checkedStates.clear();
                for (int i = 0; i < hoardingPaths.size(); i++) {
                    checkedStates.add(selectedPaths.contains(hoardingPaths.get(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @NonNull
        @Override
        public CreationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.hoarding_creations_item_layout, parent, false);
            return new CreationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull CreationViewHolder holder, int position) {
            try {
                // thumbnail(0.1f) loads a tenth-size preview first, while the full image loads
                // into the same view.
                com.bumptech.glide.Glide.with(context).load(hoardingPaths.get(position))
                        .placeholder(R.drawable.loading_icon).thumbnail(0.1f).into(holder.thumbnail);
                String path = hoardingPaths.get(position);

                // Both states are set explicitly because a recycled holder may still show the
                // overlay from its previous row.
                if (checkedStates.get(position)) {
                    holder.selectionOverlay.setVisibility(View.VISIBLE);
                } else {
                    holder.selectionOverlay.setVisibility(View.GONE);
                }
                holder.card.setContentDescription(path);
                // The position is captured when the row is bound; the notifyItemRangeChanged calls
                // after removals keep it current.
                holder.card.setOnClickListener(v -> onItemClick(position, holder, v));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set outside the try, so long press still works even if binding above throws.
            holder.card.setOnLongClickListener(v -> onItemLongClick(position, holder, v));
        }

        /**
         * In selection mode a tap toggles the item, and deselecting the last one ends the mode.
         * Otherwise the share screen opens after AdManager runs the ad step.
         */
        private void onItemClick(int position, CreationViewHolder holder, View view) {
            try {
                if (selectionMode) {
                    if (selectedPaths.contains(hoardingPaths.get(position))) {
                        selectedPaths.remove(hoardingPaths.get(position));
                        holder.selectionOverlay.setVisibility(View.GONE);
                        checkedStates.set(position, false);
                        if (selectedPaths.size() == 0) {
                            selectionMode = false;
                            deleteButton.setVisibility(View.GONE);
                        }
                    } else {
                        selectedPaths.add(hoardingPaths.get(position));
                        holder.selectionOverlay.setVisibility(View.VISIBLE);
                        checkedStates.set(position, true);
                    }
                } else {
                    AdManager.showAd(context, () -> {
                        openShare(position);
                    }, 3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void openShare(int position) {
            try {
                // The ad callback can run after the fragment has been removed, so the share screen
                // opens only while it is still added.
                if (HoardingCreationsFragment.this.isAdded() && context != null) {
                    Intent intent = new Intent(context, CreationsShareActivity.class);
                    intent.putExtra("share_path", hoardingPaths.get(position));
                    intent.putExtra("pos", position);
                    // The whole list and the position go along so the share screen can page
                    // through the images, and it reports deletions back under request code 101.
                    intent.putExtra("list", hoardingPaths);
                    intent.putExtra("isFromCreations", true);
                    HoardingCreationsFragment.this.startActivityForResult(intent, 101);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Toggles selection. The first selection turns on selection mode and shows the delete
         * button. Returning true consumes the long press, so no tap is delivered after it.
         */
        private boolean onItemLongClick(int position, CreationViewHolder holder, View view) {
            try {
                if (selectedPaths.contains(hoardingPaths.get(position))) {
                    selectedPaths.remove(hoardingPaths.get(position));
                    holder.selectionOverlay.setVisibility(View.GONE);
                    checkedStates.set(position, false);
                    if (selectedPaths.size() == 0) {
                        selectionMode = false;
                        deleteButton.setVisibility(View.GONE);
                    }
                } else {
                    if (selectedPaths.size() == 0) {
                        selectionMode = true;
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                    selectedPaths.add(hoardingPaths.get(position));
                    checkedStates.set(position, true);
                    holder.selectionOverlay.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public int getItemCount() {
            return hoardingPaths.size();
        }

        /**
         * Holds the thumbnail, the selection overlay and the clickable card of one grid cell.
         */
        class CreationViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail, selectionOverlay;
            CardView card;

            private CreationViewHolder(@NonNull View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.hoardings_creations_item);
                selectionOverlay = itemView.findViewById(R.id.selection_image_view);
                card = itemView.findViewById(R.id.hoardings_creations_item_cardView);
            }
        }
    }
}
