/*
 * Keeps a sticker's placement as one transformation Matrix plus two flip flags, and derives corner
 * points, centre, rotation angle and hit testing from them. Subclasses supply size and drawing.
 * containsPoint combines fillCorners, mapPoints and the angle read back from the matrix. The float
 * arrays are scratch buffers reused on every call, so their contents last only until the next
 * call.
 */
package editor.projector.face.visu.com.faceprojectoreditor.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Base for a sticker that is drawn, scaled and rotated through a matrix
 *
 */
public abstract class BaseSticker {
    public boolean selected;
    /**
     * matrixValues receives the matrix's nine entries; the other arrays are scratch space for
     * containsPoint, each holding four (x, y) corners or one touch point.
     */
    private final float[] matrixValues = new float[9];
    private final float[] rotatedCorners = new float[8];
    private final float[] touchPoint = new float[2];
    private final float[] corners = new float[8];
    private final float[] transformedCorners = new float[8];
    private final RectF rotatedBounds = new RectF();
    private final Matrix matrix = new Matrix();
    private boolean flipHorizontal;
    private boolean flipVertical;

    public abstract Drawable getDrawable();

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public boolean getFlipHorizontal() {
        return flipHorizontal;
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }

    public boolean getFlipVertical() {
        return flipVertical;
    }

    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    /**
     * Returns the live matrix, so a caller that changes it moves the sticker directly; setMatrix
     * instead copies the given values in.
     */
    public Matrix getMatrix() {
        return matrix;
    }

    public BaseSticker setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        return this;
    }

    /**
     * Writes four (x, y) pairs into at least eight slots. The unflipped order is top-left,
     * top-right, bottom-left, bottom-right, and each flag swaps the x or y values between pairs.
     * For a 100 by 50 sticker flipped only horizontally, it writes 100,0 0,0 100,50 0,50.
     */
    public void fillCorners(float[] corners) {
        if (!flipHorizontal) {

            if (!flipVertical) {
                corners[0] = 0f;
                corners[1] = 0f;

                corners[2] = getWidth();
                corners[3] = 0f;

                corners[4] = 0f;
                corners[5] = getHeight();

                corners[6] = getWidth();
                corners[7] = getHeight();
            } else { //case for flip vertical
                corners[0] = 0f;
                corners[1] = getHeight();

                corners[2] = getWidth();
                corners[3] = getHeight();

                corners[4] = 0f;
                corners[5] = 0f;

                corners[6] = getWidth();
                corners[7] = 0f;
            }
        } else {
            if (!flipVertical) { // case for flip horizontal
                corners[0] = getWidth();
                corners[1] = 0f;

                corners[2] = 0f;
                corners[3] = 0f;

                corners[4] = getWidth();
                corners[5] = getHeight();

                corners[6] = 0f;
                corners[7] = getHeight();
            } else {
                corners[0] = getWidth();
                corners[1] = getHeight();

                corners[2] = 0f;
                corners[3] = getHeight();

                corners[4] = getWidth();
                corners[5] = 0f;

                corners[6] = 0f;
                corners[7] = 0f;
            }
        }
    }

    public void mapPoints(float[] dst, float[] src) {
        matrix.mapPoints(dst, src);
    }

    public void fillCenter(PointF center) {
        // Multiplying by 1f forces float division, so a width of 101 gives 50.5 rather than 50.
        center.set(getWidth() * 1f / 2, getHeight() * 1f / 2);
    }

    /**
     * Both arrays need at least two slots. temp carries the unmapped centre and mappedPoints
     * receives it after the matrix, then center is overwritten with the mapped point.
     */
    public void mapCenter(PointF center, float[] mappedPoints, float[] temp) {
        fillCenter(center);

        temp[0] = center.x;
        temp[1] = center.y;

        mapPoints(mappedPoints, temp);

        center.set(mappedPoints[0], mappedPoints[1]);
    }

    private float getRotation() {
        return computeRotation(matrix);
    }

    /**
     * For a matrix rotating by θ with scale s, MSCALE_X is s·cosθ and MSKEW_X is −s·sinθ, so the
     * negated atan2 gives θ back; a 90-degree rotation has 0 and −1, giving 90.
     */
    private float computeRotation(Matrix matrix) {
        double angle = -Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X), getMatrixValue(matrix, Matrix.MSCALE_X));
        angle = Math.toDegrees(angle);
        return (float) angle;
    }

    private float getMatrixValue(Matrix matrix, int valueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    /**
     * Rotates the mapped corners and the touch point by the negative angle about the origin. This
     * turns the sticker's outline into an axis-aligned box while keeping the point's place
     * relative to it, so a plain bounds check decides the hit. point holds x and y in its first
     * two slots, and RectF.contains excludes the right and bottom edges.
     */
    public boolean containsPoint(float[] point) {
        Matrix tempMatrix = new Matrix();
        tempMatrix.setRotate(-getRotation());

        fillCorners(corners);

        mapPoints(transformedCorners, corners);

        tempMatrix.mapPoints(rotatedCorners, transformedCorners);
        tempMatrix.mapPoints(touchPoint, point);

        BoundsCalculator boundsCalculator = new BoundsCalculator();
        boundsCalculator.computeBounds(rotatedBounds, rotatedCorners);

        return rotatedBounds.contains(touchPoint[0], touchPoint[1]);
    }
}
