package editor.projector.face.visu.com.faceprojectoreditor.sticker;

/**
 * Listener that sets action type 1 on touch up
 */
public class ActionTouchHandler extends BaseTouchHandler {
    /**
     * Action type 1 goes to setCurrentMode on touch up.
     */
    @Override
    protected int getActionType() {
        return 1;
    }
}
