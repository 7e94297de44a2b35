/*
 * Drawable sticker that also carries a layer number, a rotation and a scale value, and an optional
 * touch listener to which it forwards down, move and up events.
 */
package editor.projector.face.visu.com.faceprojectoreditor.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

/**
 * Drawable sticker that forwards touch events to its listener.
 *
 */
public class TouchableSticker extends DrawableSticker implements TouchListener {
    /**
     * rotation and scale are plain stored values, separate from the matrix the base class draws
     * with; both are 0 until set.
     */
    private float rotation,scale;private TouchListener listener;
    private int layer;
    TouchableSticker(Drawable drawable,int layer) {
        super(drawable);
        this.layer = layer;

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void onTouchDown(StickerView stickerView, MotionEvent event) {
        // With no listener set, all three touch events are ignored.
        if (listener != null) {
            listener.onTouchDown(stickerView, event);
        }
    }

    @Override
    public void onTouchMove(StickerView stickerView, MotionEvent event) {
        if (listener != null) {
            listener.onTouchMove(stickerView, event);
        }
    }

    @Override
    public void onTouchUp(StickerView stickerView, MotionEvent event) {
        if (listener != null) {
            listener.onTouchUp(stickerView, event);
        }
    }

    void setListener(TouchListener listener) {
        this.listener = listener;
    }

    public int getLayer()
    {
        return layer;
    }
    /**
     * Returns a fixed 30 for every sticker, whatever its rotation field holds.
     */
    public float getDefaultAngle()
    {
        return 30;
    }

}
