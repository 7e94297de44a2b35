package editor.projector.face.visu.com.faceprojectoreditor.activities;

import androidx.appcompat.app.AppCompatActivity;

import editor.projector.face.visu.com.faceprojectoreditor.CustomImageView;
import editor.projector.face.visu.com.faceprojectoreditor.adapter.FrameAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.data.ImageCatalog;
import editor.projector.face.visu.com.faceprojectoreditor.filters.FilterAdapter;
import editor.projector.face.visu.com.faceprojectoreditor.filters.gpu.types.FilterKind;
import editor.projector.face.visu.com.faceprojectoreditor.listeners.PathListener;

/**
 * Receives frame selection, filter change and path callbacks.
 */
public class ProjectorFramesActivity extends AppCompatActivity  implements FrameAdapter.OnFrameSelectedListener, FilterAdapter.FilterChangeListener, PathListener{


    /**
     * Offset into the frames after the built-in icons; set only when such a frame is chosen.
     */
    private int extraIndex;


    private FilterAdapter filterAdapter;

    private final int frameLimit;




    // Re-applies the view's current filter type when the adapter reports that filter index as checked
    private void applyFilterType(CustomImageView target){
        // A null adapter or any error from the view is only printed, so the view keeps its current
        // type.
        try{
            // Each case checks the adapter index equal to its filter number, from Normal at 0 to
            // Filter20 at 20; if that index is unchecked, the view keeps its type.
            switch (target.getType()) {
                case Normal:
                    if (filterAdapter.selectPosition(0)) {
                        target.setType(FilterKind.FilterType.Normal);
                    }
                    break;
                case Filter1:
                    if (filterAdapter.selectPosition(1)) {
                        target.setType(FilterKind.FilterType.Filter1);
                    }
                    break;
                case Filter2:
                    if (filterAdapter.selectPosition(2)) {
                        target.setType(FilterKind.FilterType.Filter2);
                    }
                    break;
                case Filter3:
                    if (filterAdapter.selectPosition(3)) {
                        target.setType(FilterKind.FilterType.Filter3);
                    }
                    break;
                case Filter4:
                    if (filterAdapter.selectPosition(4)) {
                        target.setType(FilterKind.FilterType.Filter4);
                    }
                    break;

                case Filter5:
                    if (filterAdapter.selectPosition(5)) {
                        target.setType(FilterKind.FilterType.Filter5);
                    }
                    break;

                case Filter6:
                    if (filterAdapter.selectPosition(6)) {
                        target.setType(FilterKind.FilterType.Filter6);
                    }
                    break;

                case Filter7:
                    if (filterAdapter.selectPosition(7)) {
                        target.setType(FilterKind.FilterType.Filter7);
                    }
                    break;

                case Filter8:
                    if (filterAdapter.selectPosition(8)) {
                        target.setType(FilterKind.FilterType.Filter8);
                    }
                    break;

                case Filter9:
                    if (filterAdapter.selectPosition(9)) {
                        target.setType(FilterKind.FilterType.Filter9);
                    }
                    break;

                case Filter10:
                    if (filterAdapter.selectPosition(10)) {
                        target.setType(FilterKind.FilterType.Filter10);
                    }
                    break;

                case Filter11:
                    if (filterAdapter.selectPosition(11)) {
                        target.setType(FilterKind.FilterType.Filter11);
                    }
                    break;

                case Filter12:
                    if (filterAdapter.selectPosition(12)) {
                        target.setType(FilterKind.FilterType.Filter12);
                    }
                    break;

                case Filter13:
                    if (filterAdapter.selectPosition(13)) {
                        target.setType(FilterKind.FilterType.Filter13);
                    }
                    break;

                case Filter14:
                    if (filterAdapter.selectPosition(14)) {
                        target.setType(FilterKind.FilterType.Filter14);
                    }
                    break;

                case Filter15:
                    if (filterAdapter.selectPosition(15)) {
                        target.setType(FilterKind.FilterType.Filter15);
                    }
                    break;

                case Filter16:
                    if (filterAdapter.selectPosition(16)) {
                        target.setType(FilterKind.FilterType.Filter16);
                    }
                    break;

                case Filter17:
                    if (filterAdapter.selectPosition(17)) {
                        target.setType(FilterKind.FilterType.Filter17);
                    }
                    break;

                case Filter18:
                    if (filterAdapter.selectPosition(18)) {
                        target.setType(FilterKind.FilterType.Filter18);
                    }
                    break;

                case Filter19:
                    if (filterAdapter.selectPosition(19)) {
                        target.setType(FilterKind.FilterType.Filter19);
                    }
                    break;

                case Filter20:
                    if (filterAdapter.selectPosition(20)) {
                        target.setType(FilterKind.FilterType.Filter20);
                    }
                    break;

                // Types outside Normal to Filter20 are left unchanged.
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFrameSelected(int pos, int count) {

        // Errors from showing or downloading a frame are printed and the selection is dropped.
        try {
            // Positions below count are shown locally; any other position starts a download given
            // its offset past count and the position itself, e.g. count 30 and pos 32 send "2" and
            // "32". The unbraced last else pairs with this outer check, not the inner one.
            if (pos < count)
                if (pos < ImageCatalog.mobileProjectorIcons.length) {
                    showFrame2(pos);
                } else {
                    // Positions past the built-in icons are rebased to zero, e.g. with 12 icons,
                    // pos 14 gives extraIndex 2.
                    extraIndex = pos - ImageCatalog.mobileProjectorIcons.length;
                    showFrame(extraIndex);
                }
            else new DownloadFrameTask().execute(new String[]{String.valueOf(pos - count), String.valueOf(pos)});

        }catch (Exception e){
            e.printStackTrace();
        }

    }



}
