/*
 * Computes the axis-aligned box around a flat array of (x, y) pairs.
 */
package editor.projector.face.visu.com.faceprojectoreditor.sticker;

import android.graphics.RectF;

/**
 * Class that handles the bounds computation of a sticker
 */
class BoundsCalculator {

    public void computeBounds(RectF rectF, float[] points) {
        rectF.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < points.length; i += 2) {
            // Each coordinate is first rounded to one decimal, so 12.34 becomes round(123.4) / 10
            // = 12.3. Starting the box from infinities lets the first pair set all four edges.
            float x = Math.round(points[i - 1] * 10) / 10f;
            float y = Math.round(points[i] * 10) / 10f;

            rectF.left = x < rectF.left ? x : rectF.left;
            rectF.top = y < rectF.top ? y : rectF.top;
            rectF.right = x > rectF.right ? x : rectF.right;
            rectF.bottom = y > rectF.bottom ? y : rectF.bottom;
        }

        rectF.sort();
    }
}
