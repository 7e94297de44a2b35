/*
 * Binds a list of drawable resource ids to cards in a RecyclerView, highlights the selected card
 * and treats positions below frameCount as available, while later positions show a download icon.
 * A tap waits 250 ms, then selectFrame updates the selection and reports the position and
 * frameCount to the context, which must implement OnFrameSelectedListener. Taps on unavailable
 * positions are reported only while online. insertFrame moves a frame into the available range,
 * raises frameCount, moves the selection to it and shows a new badge on it until it is tapped.
 */
package editor.projector.face.visu.com.faceprojectoreditor.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.data.NetworkUtils;

import java.util.ArrayList;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    private Context context;
    /**
     * Drawable resource ids, used both as Glide sources and for resource entry names; its size is
     * the item count.
     */
    private ArrayList<Integer> frames;
    private int selectedIndex;
    /**
     * Positions 0 to frameCount - 1 are available; any higher position shows the download icon.
     */
    private int frameCount;
    /**
     * Previous selection, kept only so both old and new cards can be rebound.
     */
    private int lastSelected;
    /**
     * "new" shows the badge on the last available position, frameCount - 1; an empty string hides
     * it.
     */
    private String badgeMode = "";

    public FrameAdapter(Context context, ArrayList<Integer> frames, int frameCount, int selectedIndex) {
        try {

            this.context = context;
            this.frames = frames;
            this.selectedIndex = selectedIndex;
            this.frameCount = frameCount;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public FrameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.edit_activity_frames_recycler_view_items, parent, false);
        return new FrameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FrameViewHolder holder, int position) {
        try {

            holder.frameCard.setVisibility(View.VISIBLE);

            if (position < frames.size()) {
                Glide.with(context).load(frames.get(position)).skipMemoryCache(false).placeholder(R.drawable.loading_icon).into(holder.frameImage);
            }

            // With frameCount 3, positions 0 to 2 hide the icon and position 3 onward shows it.
            if (position < frameCount)
                holder.downloadIcon.setVisibility(View.GONE);
            else
                holder.downloadIcon.setVisibility(View.VISIBLE);

            if (badgeMode.equals("new") && position == frameCount - 1) {
                holder.newBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }

            holder.frameCard.setOnClickListener(view -> {
                // The holder is passed rather than the position, so selectFrame reads the adapter
                // position when the delay ends, after any shift from inserts or removals.
                new Handler().postDelayed(() -> selectFrame(holder), 250);
            });

            // Every bind sets the colour explicitly, because recycled cards keep the last colour
            // they were given.
            if (holder.getAdapterPosition() == selectedIndex) {
                holder.frameCard.setCardBackgroundColor(context.getResources().getColor(R.color.selected_item_bg));
            } else {
                holder.frameCard.setCardBackgroundColor(context.getResources().getColor(R.color.White));
            }

            if (position < frames.size()) {
                try {
                    // The description is the resource entry name with underscores as spaces, so
                    // "frame_one" becomes "frame one".
                    String name = context.getResources().getResourceEntryName(frames.get(position)).replace("_", " ");
                    holder.frameCard.setContentDescription(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectFrame(FrameViewHolder holder) {
        try {
            // Only available frames change the selection and clear the badge; unavailable ones
            // leave selectedIndex as it was.
            if (holder.getAdapterPosition() < frameCount) {
                lastSelected = selectedIndex;
                selectedIndex = holder.getAdapterPosition();
                if (holder.newBadge.getVisibility() == View.VISIBLE) {
                    badgeMode = "";
                    holder.newBadge.setVisibility(View.GONE);
                }
                ((OnFrameSelectedListener) context).onFrameSelected(holder.getAdapterPosition(), frameCount);
            } else {
                // Unavailable frames reach the listener only with a connection; otherwise a toast
                // is shown and nothing is reported.
                if (NetworkUtils.isOnline(context)) {
                    ((OnFrameSelectedListener) context).onFrameSelected(holder.getAdapterPosition(), frameCount);
                } else {
                    Toast.makeText(context, "please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }

            // In the unavailable branch both indexes are unchanged, so these calls only rebind the
            // current selection.
            notifyItemChanged(lastSelected);
            notifyItemChanged(selectedIndex);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    public void insertFrame(int frame, int frameCount, int replacePosition) {
        try {
            // With 10 frames, frameCount 4 and replacePosition 5, index 5 is removed and the frame
            // is inserted at index 3. The list stays at 10 items and the old items 3 and 4 shift
            // to 4 and 5.
            frames.remove(replacePosition);
            notifyItemRemoved(replacePosition);
            notifyItemRangeChanged(replacePosition, getItemCount());

            this.frameCount = frameCount;
            badgeMode = "new";
            // The new frame goes to the last available slot, so frameCount must already be the
            // new, larger count and at least 1.
            frames.add(this.frameCount - 1, frame);
            notifyItemInserted(this.frameCount - 1);

            // The old card is rebound to drop its highlight; selectedIndex then points at the
            // inserted frame.
            lastSelected = selectedIndex;
            notifyItemChanged(lastSelected);
            selectedIndex = frameCount - 1;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Implemented by the context passed to the constructor; selectFrame casts it, and a context
     * that does not implement it ends in a caught ClassCastException.
     */
    public interface OnFrameSelectedListener {
        void onFrameSelected(int position, int frameCount);
    }

    /**
     * Caches the card's views once, so binds do not search the layout again.
     */
    class FrameViewHolder extends RecyclerView.ViewHolder {

        private ImageView frameImage, downloadIcon;
        private CardView frameCard, newBadge;

        FrameViewHolder(View view) {
            super(view);

            frameImage = view.findViewById(R.id.frame_iv);
            downloadIcon = view.findViewById(R.id.download_icon_image_view);
            frameCard = view.findViewById(R.id.frame_cardView);
            newBadge = view.findViewById(R.id.new_text_card_view);
        }

    }
}
