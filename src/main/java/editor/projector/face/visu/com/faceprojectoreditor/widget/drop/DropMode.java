package editor.projector.face.visu.com.faceprojectoreditor.widget.drop;

/**
 * Two modes: NONE and DROP.
 */
public enum DropMode {
    NONE, DROP
}
