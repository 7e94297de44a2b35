/*
 * Names the presets FilterProcessor turns into colour matrices, with Normal leaving pixels
 * unchanged.
 */
package editor.projector.face.visu.com.faceprojectoreditor.filters.gpu.types;

public class FilterKind {

    public enum FilterType {
        Normal, Filter1, Filter2, Filter3, Filter4, Filter5, Filter6, Filter7, Filter8, Filter9, Filter10,
        Filter11, Filter12, Filter13, Filter14, Filter15, Filter16, Filter17, Filter18, Filter19, Filter20
    }
}
