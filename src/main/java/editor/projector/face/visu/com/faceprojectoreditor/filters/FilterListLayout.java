package editor.projector.face.visu.com.faceprojectoreditor.filters;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the filter strip to the item nearest its centre.
 */
public class FilterListLayout extends LinearSnapHelper {

    public void attach(RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
    }
}
