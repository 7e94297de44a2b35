/*
 * Shows the saved images from the app's folder on external storage in a two-column grid, newest
 * first. A tap opens the image in a share screen, and a long press starts a selection of images to
 * delete. loadImagePaths fills the paths list, and the adapter reads paths and selectionStates at
 * the same position, while selectedPaths holds the chosen file paths. The delete button opens a
 * confirmation dialog, and its yes button removes the files and their list entries together.
 * Deletions made in the share screen come back through onActivityResult and are removed from the
 * grid in the same way.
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
import android.os.Handler;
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
import editor.projector.face.visu.com.faceprojectoreditor.data.NetworkUtils;
import editor.projector.face.visu.com.faceprojectoreditor.ads.AdManager;
import editor.projector.face.visu.com.faceprojectoreditor.activities.CreationsShareActivity;
import editor.projector.face.visu.com.faceprojectoreditor.util.FileNameComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ProjectorCreationsFragment extends Fragment {

    private CreationsAdapter adapter;
    /**
     * paths holds absolute file paths in display order. selectedPaths holds the paths chosen in
     * selection mode, and contains, remove and indexOf match them by string equality.
     */
    private ArrayList<String> paths=new ArrayList<>() ,selectedPaths=new ArrayList<>();
    /**
     * Holds one flag per entry in paths, at the same index, so a rebound holder can show the right
     * overlay.
     */
    private ArrayList<Boolean> selectionStates=new ArrayList<>();
    private ImageButton emptyView;
    private ImageView deleteButton;



    /**
     * True while at least one item is selected. It decides whether a tap toggles selection or
     * opens the share screen.
     */
    private boolean selectionMode;

    public ProjectorCreationsFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.projectors_creations_fragment_layout,container,false);

        try {
            RecyclerView recyclerView=view.findViewById(R.id.projectors_creations_recyclerView);
            deleteButton=view.findViewById(R.id.delete_images);
            emptyView=view.findViewById(R.id.noImage);

            // Paths are loaded before the empty check. The adapter is created only when at least
            // one image was found, so with an empty folder adapter stays null.
            loadImagePaths();

            if(paths.size()==0){
                emptyView.setVisibility(View.VISIBLE);
            }else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
                adapter=new CreationsAdapter(getContext());
                recyclerView.setAdapter(adapter);
            }

            // The listener is attached in both branches. The button's visibility is switched by
            // selection mode, not here.
            deleteButton.setOnClickListener(this::onDeleteClick);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        return view;
    }

    private void onDeleteClick(View view){
        try {
            showDeleteDialog();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Binds thumbnails from the fragment's paths and sends taps and long presses to the fragment's
     * shared selection fields.
     */
    private class CreationsAdapter extends RecyclerView.Adapter{

        private Context context;

        private CreationsAdapter(Context c){
            try {
                this.context = c;
                // One flag per path, set for the paths still selected, so bindItem can index
                // selectionStates with the same position as paths. The list is the fragment's
                // field and outlives a view, so a new adapter builds it again.
                selectionStates.clear();
                for(int i=0;i<paths.size();i++){
                    selectionStates.add(selectedPaths.contains(paths.get(i)));
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType ){
            return createItemHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,int position ){
            bindItem((CreationsViewHolder)holder,position);
        }

        public CreationsViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view=LayoutInflater.from(context).inflate(R.layout.projectors_creations_item_layout,parent,false);
            return new CreationsViewHolder(view);
        }

        public void bindItem(final CreationsViewHolder holder, final int position) {
            try {
                // Glide loads the file path, shows the placeholder first, and then shows a
                // thumbnail at a tenth of full size.
                Glide.with(context).load(paths.get(position)).placeholder(R.drawable.loading_icon).thumbnail(0.1f).into(holder.thumbnail);
                final String currentFramePath = paths.get(position);
                holder.card.setContentDescription(currentFramePath);

                // The overlay is set both ways on every bind, because a recycled holder keeps the
                // visibility from its previous position.
                if(selectionStates.get(position))
                    holder.selectionOverlay.setVisibility(View.VISIBLE);
                else
                    holder.selectionOverlay.setVisibility(View.GONE);

                // The listeners capture the bound position. After removals, notifyItemRangeChanged
                // rebinds the shifted rows so the captured positions match the list again.
                holder.card.setOnClickListener(view -> onItemClick(position,holder,view));

            }catch(Exception ex){
                ex.printStackTrace();
            }
            // The long-press listener is set outside the try, so it is still attached if loading
            // or binding above throws.
            holder.card.setOnLongClickListener(view -> onItemLongClick(position,holder,view));
        }

        /**
         * In selection mode a tap toggles the item like a long press, but a tap cannot start
         * selection. Deselecting the last item ends the mode and hides the delete button. Outside
         * selection mode the tap goes through AdManager before the share screen opens.
         */
        private void onItemClick(int position, final CreationsViewHolder holder,View view){
            try {
                if (selectionMode) {
                    if (selectedPaths.contains(paths.get(position))) {
                        selectedPaths.remove(paths.get(position));
                        holder.selectionOverlay.setVisibility(View.GONE);
                        selectionStates.set(position, false);
                        if(selectedPaths.size()==0){
                            selectionMode = false;
                            deleteButton.setVisibility(View.GONE);
                        }
                    } else {
                        selectedPaths.add(paths.get(position));
                        holder.selectionOverlay.setVisibility(View.VISIBLE);
                        selectionStates.set(position, true);
                    }
                } else {
                    // openShare is passed as a callback rather than called directly, and it checks
                    // that the fragment is still added before it starts anything.
                    AdManager.showAd(context, () -> openShare(position),3);
                }
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }

        private void openShare(int position){
            try {
                if(!ProjectorCreationsFragment.this.isAdded() || context==null)
                    return;
                // The share screen gets the tapped path, its index, the whole paths list and the
                // isFromCreations flag. onActivityResult matches request code 100 when the screen
                // returns.
                Intent shareIntent = new Intent(context, CreationsShareActivity.class);
                shareIntent.putExtra("share_path", paths.get(position));
                shareIntent.putExtra("pos",position);
                shareIntent.putExtra("list", paths);
                shareIntent.putExtra("isFromCreations",true);
                ProjectorCreationsFragment.this.startActivityForResult(shareIntent, 100);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }

        /**
         * Toggles the pressed item. The first selection turns selection mode on and shows the
         * delete button, and the last deselection turns it off. It always returns true, so the
         * long press is consumed.
         */
        private boolean onItemLongClick(int position, final CreationsViewHolder holder,View view) {
            try {

                if (selectedPaths.contains(paths.get(position))) {
                    selectedPaths.remove(paths.get(position));
                    holder.selectionOverlay.setVisibility(View.GONE);
                    selectionStates.set(position, false);
                    if(selectedPaths.size()==0){
                        selectionMode=false;
                        deleteButton.setVisibility(View.GONE);
                    }
                } else {
                    // first long-pressed item starts selection mode
                    if(selectedPaths.size()==0){
                        selectionMode=true;
                        deleteButton.setVisibility(View.VISIBLE);
                    }

                    selectedPaths.add(paths.get(position));
                    holder.selectionOverlay.setVisibility(View.VISIBLE);
                    selectionStates.set(position,true);
                }

            }catch(Exception ex){
                ex.printStackTrace();
            }
            return true;
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        class CreationsViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            CardView card;
            ImageView selectionOverlay;

            private CreationsViewHolder(View v) {
                super(v);
                thumbnail=v.findViewById(R.id.projectors_creations_item);
                selectionOverlay=v.findViewById(R.id.selection_image_view);
                card=v.findViewById(R.id.projectors_creations_item_cardView);
            }

        }

    }

    /**
     * Rebuilds paths from the folder named by NetworkUtils.appName under external storage, and
     * creates that folder if it is missing.
     */
    private void loadImagePaths(){
        try {
            paths.clear();
            File dir=new File(Environment.getExternalStorageDirectory().toString()+"/"+NetworkUtils.appName);
            if(!dir.exists()){
                dir.mkdirs();
            }
            File[] files=dir.listFiles();
            if(files!=null){
                // Files are sorted by FileNameComparator before filtering, and the list is
                // reversed afterwards, so the last file in comparator order is shown first.
                Arrays.sort(files, FileNameComparator.INSTANCE);
                if(files.length>0){
                    for(File file:files){
                        String name=file.getName();
                        // The check is case-sensitive. For example, "projector_1.jpg" is kept,
                        // while "frame.jpg", "projector.gif" and "projector.JPG" are skipped.
                        if(name.startsWith("projector") && (name.endsWith("png") || name.endsWith("jpg") || name.endsWith("jpeg"))){
                            paths.add(file.getAbsolutePath());
                        }
                    }
                }
            }
            // newest first
            Collections.reverse(paths);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Handling is deferred 250 ms on a Handler bound to the calling thread's looper.
            if (requestCode == 100  && resultCode== Activity.RESULT_OK) {
                new Handler().postDelayed(()->handleDeletedResult(data),250);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    // removes the images that were deleted from the share screen
    private void handleDeletedResult(Intent data){
        try {
            // The share screen returns its deleted paths as a serializable ArrayList under
            // "deleted_list". Null or empty means there is nothing to remove.
            ArrayList<String> deletedList = (ArrayList<String>) data.getSerializableExtra("deleted_list");
            if (deletedList != null && deletedList.size() > 0) {
                for (int i = 0; i < deletedList.size(); i++) {
                    // The index is looked up again for each path, because every removal shifts the
                    // later entries down by one.
                    final int index=paths.indexOf(deletedList.get(i));
                    File deletedImage = new File(deletedList.get(i));
                    if (deletedImage.exists()) {
                        deletedImage.delete();
                        // Once the file has been deleted, a MediaScanNotifier is built with the
                        // context and the path.
                        new MediaScanNotifier(getContext(), deletedList.get(i));
                    }
                    paths.remove(index);
                    adapter.notifyItemRemoved(index);
                    // Rebinds the rows from index onward, so the positions captured by their click
                    // listeners follow the shifted list.
                    adapter.notifyItemRangeChanged(index, paths.size());
                }
                if(paths.size()==0)
                    emptyView.setVisibility(View.VISIBLE);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Builds a cancelable, untitled dialog from delete_alert_dialog, with a transparent window
     * background and centred. Yes goes to confirmDelete, and no only dismisses the dialog.
     */
    private void showDeleteDialog(){
        try {
            Context context = getActivity();
            Dialog deleteDialog = new Dialog(context, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.delete_alert_dialog, null);
            deleteDialog.setContentView(view);
            deleteDialog.setCancelable(true);
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            deleteDialog.getWindow().setGravity(Gravity.CENTER);
            TextView yes = view.findViewById(R.id.yes);
            TextView no = view.findViewById(R.id.no);
            ((TextView) view.findViewById(R.id.delete_text_view)).setText(R.string.delete_selected_images);

            yes.setOnClickListener(view1 -> confirmDelete(deleteDialog,view1));
            no.setOnClickListener(view1 -> dismissDialog(deleteDialog,view1));
            // Showing a dialog on a finishing activity can throw, so the dialog is shown only
            // while the activity is alive.
            if (!getActivity().isFinishing()) {
                deleteDialog.show();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Deletes each selected file and removes its entry, notifying the adapter row by row. For
     * example, with paths [a,b,c] and selection [c,a], c is removed at index 2 and then a at index
     * 0, which leaves [b].
     */
    private void confirmDelete(Dialog dialog,View view){
        try {
            selectionMode = false;
            for (int i = 0; i < selectedPaths.size(); i++) {
                int index=paths.indexOf(selectedPaths.get(i));
                File deletedImage = new File(selectedPaths.get(i));
                if (deletedImage.exists()) {
                    deletedImage.delete();
                    new MediaScanNotifier(getContext(), selectedPaths.get(i));
                }
                paths.remove(index);
                // Removing from both lists at the same index keeps paths and selectionStates
                // aligned for bindItem.
                selectionStates.remove(index);
                adapter.notifyItemRemoved(index);
                adapter.notifyItemRangeChanged(index, paths.size());
            }
            // Only after every row is gone are the selection cleared, the delete button hidden and
            // the empty view shown if no images remain.
            selectedPaths.clear();
            deleteButton.setVisibility(View.GONE);
            if(paths.size()==0)
                emptyView.setVisibility(View.VISIBLE);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private static void dismissDialog(Dialog dialog,View view){
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    // returns true when there was no selection to clear
    public boolean exitSelection(){
        try {
            if (selectionMode) {
                // Only the flagged rows are reset and rebound, so the adapter redraws just the
                // overlays that were visible.
                for (int i = 0; i < selectionStates.size(); i++) {
                    if (selectionStates.get(i)){
                        selectionStates.set(i,false);
                        adapter.notifyItemChanged(i);
                    }
                }
                selectedPaths.clear();
                selectionMode = false;
                deleteButton.setVisibility(View.GONE);
            } else
                return true;
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // Reached after a selection is cleared, and also after a caught exception. In both cases
        // the method returns false.
        return false;
    }
}
