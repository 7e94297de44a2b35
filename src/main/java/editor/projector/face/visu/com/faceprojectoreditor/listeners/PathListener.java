/*
 * Declares callbacks for a chosen path, a dismissal and a reset.
 */
package editor.projector.face.visu.com.faceprojectoreditor.listeners;

public interface PathListener {
    void onPathSelected(String path);
    void onDismissed();
    void onReset();
}
