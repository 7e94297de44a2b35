/*
 * Touch handler for a flip control that acts only on touch up: it flips the view's current
 * sticker, then calls refreshView on the view.
 */
package editor.projector.face.visu.com.faceprojectoreditor.sticker;

import android.view.MotionEvent;

/**
 * Listener that handles event onTouch for flip icon event
 */
public class FlipTouchHandler implements TouchListener {

    @Override
    public void onTouchUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
        stickerView.refreshView();
    }

    @Override
    public void onTouchDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onTouchMove(StickerView stickerView, MotionEvent event) {
    }
}
