/*
 * The view keeps one Matrix that maps the bitmap onto the view. setBitmap resets it, and gestures
 * rebuild it from downMatrix, a copy taken at ACTION_DOWN. onDraw places the three icons' bounds
 * from the mapped corners, and onTouchEvent hit-tests those same bounds, so icon taps follow the
 * last drawn position. Touches are handled only once a bitmap and a listener are both set.
 */
package editor.projector.face.visu.com.faceprojectoreditor.imagesticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import editor.projector.face.visu.com.faceprojectoreditor.R;

/**
 * A picture sticker on a view laid over the photo. While in edit it shows a border and, at its
 * corners, delete, flip and zoom icons: a drag moves it, the zoom icon scales and rotates it.
 * Touches outside its picture are not consumed.
 */
public class ImageSticker extends View {

    public interface ImageStickerListener {
        void onStickerRemoved();

        void onStickerSelected(ImageSticker sticker);

        void onFlipRequested(Bitmap bitmap);

        void onStickerDeselected(ImageSticker sticker);
    }

    /**
     * NONE after a finger lifts, DRAG after a touch on the picture, and ZOOM after a touch on the
     * zoom icon.
     */
    private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_ZOOM = 2;

    /**
     * Used only to size and centre the picture in setBitmap.
     */
    private final int viewWidth, viewHeight;
    private final Matrix matrix = new Matrix();
    /**
     * Each move starts again from this copy, so the total offset since the touch is applied once
     * and does not build up.
     */
    private final Matrix downMatrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable deleteIcon, flipIcon, zoomIcon;
    private Bitmap bitmap;
    private boolean inEdit;
    private ImageStickerListener listener;
    private int mode = MODE_NONE;
    /**
     * The sticker's centre, the touch point, and the centre-to-finger distance and angle, all
     * captured at ACTION_DOWN.
     */
    private float downX, downY, centerX, centerY, downDistance, downAngle;

    public ImageSticker(Context context, int width, int height) {
        super(context);
        viewWidth = width;
        viewHeight = height;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        deleteIcon = ContextCompat.getDrawable(context, R.drawable.sticker_delete_icon);
        flipIcon = ContextCompat.getDrawable(context, R.drawable.sticker_flip_icon);
        zoomIcon = ContextCompat.getDrawable(context, R.drawable.sticker_zoom_icon);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /** Shows the bitmap centred, at most half the view's width. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrix.reset();
        // Example: a view 1080 wide and a bitmap 800 wide give 540/800 = 0.675; a bitmap 400 wide
        // gives 1.35, capped at 1.
        float scale = Math.min(1f, viewWidth / 2f / bitmap.getWidth());
        matrix.postScale(scale, scale);
        // Example continued: (1080 - 800*0.675)/2 = 270 on the left, and the same idea vertically.
        matrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2, (viewHeight - bitmap.getHeight() * scale) / 2);
        invalidate();
    }

    /** Replaces the picture with its mirror image, in the same place. */
    public void setFlipBitmap(Bitmap bitmap) {
        // The matrix is not reset, so the new bitmap is drawn with the current scale, rotation and
        // position.
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(ImageStickerListener listener) {
        this.listener = listener;
    }

    /** The picture's corners on the view: top-left, top-right, bottom-left, bottom-right. */
    private float[] corners() {
        // Each x,y pair is mapped through the matrix, so the corners follow any rotation, not an
        // axis-aligned box.
        float[] points = {0, 0, bitmap.getWidth(), 0, 0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private static void placeIcon(Drawable icon, float x, float y) {
        // Centres the icon on the point, with its intrinsic size halved by integer division.
        int halfWidth = icon.getIntrinsicWidth() / 2, halfHeight = icon.getIntrinsicHeight() / 2;
        icon.setBounds((int) x - halfWidth, (int) y - halfHeight, (int) x + halfWidth, (int) y + halfHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a bitmap is set.
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (!inEdit) {
            return;
        }
        // Four lines rather than a rect, because a rotated picture's edges are not axis-aligned.
        float[] c = corners();
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[0], c[1], c[4], c[5], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
        // Bounds are set only here, so the touch hit-tests use the positions from the last
        // edit-mode draw. The bottom-left corner has no icon.
        placeIcon(deleteIcon, c[0], c[1]);
        placeIcon(flipIcon, c[2], c[3]);
        placeIcon(zoomIcon, c[6], c[7]);
        deleteIcon.draw(canvas);
        flipIcon.draw(canvas);
        zoomIcon.draw(canvas);
    }

    private boolean onPicture(float x, float y) {
        // Maps the touch back into bitmap coordinates, so the test follows the rotated and scaled
        // outline.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap or no listener, the touch goes to the views below.
        if (bitmap == null || listener == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The midpoint of the top-left and bottom-right corners is the picture's centre
                // under any scale or rotation.
                centerX = (c[0] + c[6]) / 2;
                centerY = (c[1] + c[7]) / 2;
                downX = x;
                downY = y;
                downMatrix.set(matrix);
                // The icons are checked only in edit mode, because their bounds stay from an
                // earlier draw once editing ends. They are also checked before the picture, so an
                // icon over the picture wins.
                if (inEdit && deleteIcon.getBounds().contains((int) x, (int) y)) {
                    listener.onStickerRemoved();
                    return true;
                }
                if (inEdit && flipIcon.getBounds().contains((int) x, (int) y)) {
                    // Only reported; the bitmap here stays as it was until setFlipBitmap is
                    // called.
                    listener.onFlipRequested(bitmap);
                    return true;
                }
                if (inEdit && zoomIcon.getBounds().contains((int) x, (int) y)) {
                    mode = MODE_ZOOM;
                    // The distance and angle from the centre to the finger, the base for the zoom
                    // gesture's ratio and turn.
                    downDistance = (float) Math.hypot(x - centerX, y - centerY);
                    downAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    return true;
                }
                if (onPicture(x, y)) {
                    mode = MODE_DRAG;
                    listener.onStickerSelected(this);
                    return true;
                }
                // A miss while editing ends the selection, and returning false lets the touch
                // reach the views below.
                if (inEdit) {
                    listener.onStickerDeselected(this);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Restoring the copy first makes each move absolute from the touch point.
                matrix.set(downMatrix);
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - downX, y - downY);
                } else if (mode == MODE_ZOOM) {
                    // Example: a finger 100 px from the centre at down and 150 px now gives a
                    // scale of 1.5, about the centre. The rotation is the change in angle.
                    float scale = (float) Math.hypot(x - centerX, y - centerY) / downDistance;
                    matrix.postScale(scale, scale, centerX, centerY);
                    matrix.postRotate((float) Math.toDegrees(Math.atan2(y - centerY, x - centerX)) - downAngle, centerX, centerY);
                }
                invalidate();
                return true;
            default:
                // UP, CANCEL and any other action, including a second finger, end the gesture.
                // Later moves then only restore downMatrix.
                mode = MODE_NONE;
                return true;
        }
    }
}
