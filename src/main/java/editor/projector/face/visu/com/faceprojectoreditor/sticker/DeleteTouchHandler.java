/*
 * Touch handler for a delete control: down and move are ignored, and touch up asks the StickerView
 * to delete its current sticker.
 */
package editor.projector.face.visu.com.faceprojectoreditor.sticker;

import android.view.MotionEvent;

/**
 * Listener that asks the StickerView to delete on touch up
 */
public class DeleteTouchHandler implements TouchListener {

    @Override
    public void onTouchDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onTouchMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onTouchUp(StickerView stickerView, MotionEvent event) {
        stickerView.deleteCurrentSticker();
    }
}
