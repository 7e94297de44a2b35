package editor.projector.face.visu.com.faceprojectoreditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import editor.projector.face.visu.com.faceprojectoreditor.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter that binds each holder with its item, position, ready count and new-frame flag. The
 * source object is passed on to subclasses through getSource.
 */
public abstract class GenericAdapter<T, L, VH extends BaseViewHolder<T, L>> extends RecyclerView.Adapter<VH> {

    /**
     * List of elements to be displayed
     */
    private List<T> items;
    /**
     * Generic of the Recycler view
     */
    private L source;
    /**
     * The Layout inflater.
     */
    private LayoutInflater inflater;
    private int readyCount;
    private boolean newFrame;

    /**
     * Instantiates a new Generic adapter.
     *
     * @param context the context
     * @param source  the source
     */
    GenericAdapter(Context context, L source) {
        this.source = source;

        // The adapter owns this list; setItems copies into it, so later changes to the caller's
        // list do not show here.
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Create view holder vh.
     *
     * @param parent   the parent
     * @param viewType the view type
     * @return the vh
     */
    @NonNull
    @Override
    public abstract VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * Bind item.
     *
     * @param holder   the holder
     * @param position the position
     */
    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Positions past the end of the list are skipped, so the holder keeps whatever it showed
        // before.
        if (items.size() <= position) {
            return;
        }
        // The ready count and the new-frame flag are read only at bind time. Their setters do not
        // notify, so a change appears on the next bind.
        holder.bind(items.get(position), position, readyCount, newFrame);
    }

    /**
     * Gets item count.
     *
     * @return the item count
     */
    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setItems(List<T> items) {
        replaceItems(items, true);
    }

    public void setReadyCount(int readyCount) {
        this.readyCount = readyCount;
    }

    public void setNewFrame(boolean newFrame) {
        this.newFrame = newFrame;
    }

    /**
     * Replace items.
     *
     * @param items         the items
     * @param notifyChange whether to notify the adapter of the change
     */
    private void replaceItems(List<T> items, boolean notifyChange) {
        // Null is rejected, but an empty list is accepted and clears the adapter.
        if (items == null) {
            throw new IllegalArgumentException("Cannot set `null` item to the Recycler adapter");
        }

        // The elements are copied rather than the reference, so the internal list is never
        // replaced. They are copied out first, as items may be that internal list itself.
        items = new ArrayList<>(items);
        this.items.clear();
        this.items.addAll(items);

        // setItems always passes true, so replacing items through it always refreshes the whole
        // list.
        if (notifyChange)
            notifyDataSetChanged();
    }

    /**
     * Gets items.
     *
     * @return the items
     */
    public List<T> getItems() {
        // This returns the live internal list; changes made through it send no notification.
        return items;
    }

    /**
     * Gets source.
     *
     * @return the source
     */
    public L getSource() {
        return source;
    }

    @NonNull
    protected View inflate(int res, ViewGroup parent, boolean attachToRoot) {
        return inflater.inflate(res, parent, attachToRoot);
    }

    @NonNull
    protected View inflate(int res, ViewGroup parent) {
        return inflate(res, parent, false);
    }

}
