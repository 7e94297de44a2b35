/*
 * Keeps the added filters and two indexes, both starting at 0. Binding marks the row at
 * selectedPosition as selected and wires its tap to onFilterTapped. The selection changes in two
 * ways. selectPosition is for code: it moves the selection, sets both indexes to the new value and
 * does not call the listener. A tap moves the old selection into lastAppliedPosition and then
 * reports the new item.
 */
package editor.projector.face.visu.com.faceprojectoreditor.filters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import editor.projector.face.visu.com.faceprojectoreditor.R;

/**
 * The filter strip. A tap selects the item and reports it; the position selected before the tap
 * stays available as the last applied one, so a failed render can go back to it.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {

    public interface FilterChangeListener {
        void onFilterSelected(FilterItem item);
    }

    private final Context context;
    private final List<FilterItem> filters = new ArrayList<>();
    private FilterChangeListener listener;
    private int selectedPosition;
    private int lastAppliedPosition;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    public void setFilterChangeListener(FilterChangeListener listener) {
        this.listener = listener;
    }

    public void addFilter(FilterItem item) {
        filters.add(item);
    }

    /** Selects the position without reporting it; false when there is no such position. */
    public boolean selectPosition(int position) {
        // With four filters, 3 is accepted and 4 or -1 returns false with nothing changed.
        if (position < 0 || position >= filters.size()) {
            return false;
        }
        int previous = selectedPosition;
        selectedPosition = position;
        // Both indexes now match, so nothing earlier remains to fall back to until the next tap.
        lastAppliedPosition = position;
        // The old row and the new row are both rebound so the selected flag moves; when they are
        // equal, one row is refreshed twice.
        notifyItemChanged(previous);
        notifyItemChanged(position);
        return true;
    }

    public int getLastAppliedPosition() {
        return lastAppliedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        holder.thumbnail.setImageResource(filters.get(position).iconRes);
        holder.itemView.setSelected(position == selectedPosition);
        // The index is read when the tap happens, not when the row is bound, so a row that has
        // moved reports where it is now.
        holder.itemView.setOnClickListener(view -> onFilterTapped(holder.getAdapterPosition()));
    }

    private void onFilterTapped(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Example: with 2 selected, tapping 5 leaves lastAppliedPosition 2 and selectedPosition 5,
        // rebinds rows 2 and 5 and reports item 5. Tapping the row that is already selected makes
        // both indexes equal.
        lastAppliedPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(lastAppliedPosition);
        notifyItemChanged(selectedPosition);
        // With no listener set, the highlight still moves but nothing is told.
        if (listener != null) {
            listener.onFilterSelected(filters.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {

        final ImageView thumbnail;

        FilterViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.filter_thumbnail);
        }
    }
}
