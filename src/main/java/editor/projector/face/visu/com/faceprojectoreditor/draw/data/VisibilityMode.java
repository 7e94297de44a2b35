package editor.projector.face.visu.com.faceprojectoreditor.draw.data;

/**
 * The enum Visibility mode.
 */
public enum VisibilityMode {
    /**
     * On visibility mode.
     */
    On,
    /**
     * Off visibility mode.
     */
    Off,
    /**
     * Auto visibility mode.
     */
    Auto
}
