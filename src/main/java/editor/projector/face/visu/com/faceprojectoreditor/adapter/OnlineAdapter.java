package editor.projector.face.visu.com.faceprojectoreditor.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.listeners.IntCalculator;
import editor.projector.face.visu.com.faceprojectoreditor.viewholder.AdViewHolder;
import editor.projector.face.visu.com.faceprojectoreditor.viewholder.BaseViewHolder;
import editor.projector.face.visu.com.faceprojectoreditor.viewholder.ImageViewHolder;

/**
 * List that mixes image items with ad cells. A layout resource id serves as the view type.
 */
public class OnlineAdapter extends GenericAdapter<Object, IntCalculator, BaseViewHolder<Object, IntCalculator>> {
    private Context context;

    /**
     * Instantiates a new online adapter.
     *
     * @param context  the context
     * @param calculator the source
     */
    public OnlineAdapter(Context context, IntCalculator calculator) {
        super(context, calculator);

        this.context = context;
    }

    /**
     * Create viewholder view holder.
     *
     * @param parent   the parent
     * @param viewType the view type
     * @return the view holder
     */
    @NonNull
    @Override
    public BaseViewHolder<Object, IntCalculator> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            // The view type is the layout id itself, so the same value is used to inflate the
            // view.
            case R.layout.online_adapter_item:
                return new ImageViewHolder(context, inflate(viewType, parent), getSource());
            case R.layout.grid_ad_view:
                return new AdViewHolder(context, inflate(viewType, parent), getSource());
            default:
                // Any value from getItemLayout other than these two layout ids fails at holder
                // creation.
                throw new IllegalArgumentException("Unexpected view type " + viewType);
        }
    }

    /**
     * Gets an integer representing the layout type for the view.
     *
     * @param position the position
     * @return the item view type
     */
    @Override
    public int getItemViewType(int position) {
        if (getSource() != null) {
            // The calculator picks the image or ad layout for each position. Its result must be
            // one of the two ids handled in onCreateViewHolder.
            return getSource().getItemLayout(position, R.layout.online_adapter_item, R.layout.grid_ad_view);
        }
        // Without a source, every position is shown as an image item.
        return R.layout.online_adapter_item;
    }
}
