package editor.projector.face.visu.com.faceprojectoreditor.sticker;

import android.view.MotionEvent;

/**
 * Listener that passes its action type to the StickerView on touch up
 */
public abstract class BaseTouchHandler implements TouchListener {

    @Override
    public void onTouchDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onTouchMove(StickerView stickerView, MotionEvent event) {
    }

    /**
     * The mode changes only on touch up; down and move are ignored.
     */
    @Override
    public void onTouchUp(StickerView stickerView, MotionEvent event) {
        stickerView.setCurrentMode(getActionType());
    }

    /**
     * Value passed to StickerView.setCurrentMode when the touch ends.
     */
    protected abstract int getActionType();
}
