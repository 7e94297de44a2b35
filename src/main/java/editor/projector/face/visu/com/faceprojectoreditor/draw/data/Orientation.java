package editor.projector.face.visu.com.faceprojectoreditor.draw.data;

/**
 * The enum Orientation.
 */
public enum Orientation {
    /**
     * Horizontal orientation.
     */
    HORIZONTAL,
    /**
     * Vertical orientation.
     */
    VERTICAL
}
