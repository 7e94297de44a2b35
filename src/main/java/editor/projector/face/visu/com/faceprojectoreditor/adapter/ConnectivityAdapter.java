package editor.projector.face.visu.com.faceprojectoreditor.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.listeners.IntCalculator;
import editor.projector.face.visu.com.faceprojectoreditor.viewholder.BaseViewHolder;
import editor.projector.face.visu.com.faceprojectoreditor.viewholder.ImageViewHolder;
import editor.projector.face.visu.com.faceprojectoreditor.viewholder.NetworkCardViewHolder;

/**
 * List of image items that can also hold a connect-to-internet card. A layout resource id serves
 * as the view type.
 */
public class ConnectivityAdapter extends GenericAdapter<Object, IntCalculator, BaseViewHolder<Object, IntCalculator>> {
    private Context context;

    /**
     * Instantiates a new Connectivity adapter.
     *
     * @param context          the context
     * @param intCalculator the source
     */
    public ConnectivityAdapter(Context context,IntCalculator intCalculator) {
        super(context, intCalculator);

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
            case R.layout.layout_connect_internet:
                return new NetworkCardViewHolder(context, inflate(viewType, parent), getSource());
            case R.layout.online_adapter_item:
                return new ImageViewHolder(context, inflate(viewType, parent), getSource());
            default:
                // Any value from getConnectivityItemLayout other than these two layout ids fails at
                // holder creation.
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
            // The calculator decides which positions show the connect card. Its result must be one
            // of the two ids handled in onCreateViewHolder.
            return getSource().getConnectivityItemLayout(position, R.layout.online_adapter_item, R.layout.layout_connect_internet);
        }
        // Without a source, every position is shown as an image item and no connect card appears.
        return R.layout.online_adapter_item;
    }
}
