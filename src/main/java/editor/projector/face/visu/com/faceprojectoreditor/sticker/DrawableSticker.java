/*
 * Sticker that draws a Drawable at its intrinsic size through the base class's matrix.
 */
package editor.projector.face.visu.com.faceprojectoreditor.sticker;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Sticker implementation with drawable.
 *
 */
public class DrawableSticker extends BaseSticker {
    private Drawable drawable;
    private Rect bounds;

    DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // The bounds are taken once from the intrinsic size at construction and reused by every
        // draw.
        bounds = new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep the matrix from carrying over into whatever the canvas draws next.
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(bounds);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

}
