package editor.projector.face.visu.com.faceprojectoreditor.filters;

import editor.projector.face.visu.com.faceprojectoreditor.filters.gpu.types.FilterKind.FilterType;

/**
 * One entry of the filter strip: the preset and its thumbnail.
 */
public class FilterItem {

    private final FilterType filterType;
    final int iconRes;

    public FilterItem(FilterType filterType, int iconRes) {
        this.filterType = filterType;
        this.iconRes = iconRes;
    }

    public FilterType getFilterType() {
        return filterType;
    }
}
