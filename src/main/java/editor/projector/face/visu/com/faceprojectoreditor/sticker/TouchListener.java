package editor.projector.face.visu.com.faceprojectoreditor.sticker;

import android.view.MotionEvent;

/**
 * Listener for events concerning StickerView or Sticker object in this view.
 * onTouchDown will be called when down action of MotionEvent detected.
 * onTouchMove will be called when moving action of MotionEvent detected.
 * onTouchUp will be called when up action of MotionEvent detected.
 */
public interface TouchListener {
    /**
     * Each call passes the view that got the event, so one listener instance can serve several
     * views.
     */
    void onTouchDown(StickerView stickerView, final MotionEvent event);

    void onTouchMove(StickerView stickerView, final MotionEvent event);

    void onTouchUp(StickerView stickerView, final MotionEvent event);
}
