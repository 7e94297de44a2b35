/*
 * Keeps the stickers in a list in draw order and remembers one current sticker, which gets the
 * border and the icons. The three icons are TouchableStickers whose layer is the index of the
 * corner they sit on. On ACTION_DOWN, onDown picks an icon, a sticker or nothing and sets the
 * mode. onMove rebuilds the sticker's matrix from downMatrix, copied at the touch. onUp turns the
 * gesture into listener callbacks: drag end, zoom end, a tap or a double tap. zoomFinished is
 * shared by the two-finger path and the zoom icon.
 */
package editor.projector.face.visu.com.faceprojectoreditor.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.activities.HoardingFramesActivity;
import editor.projector.face.visu.com.faceprojectoreditor.activities.ProjectorFramesActivity;
import editor.projector.face.visu.com.faceprojectoreditor.activities.TheaterFramesActivity;

/**
 * Draws text stickers over the photo. The current sticker gets a border and, at its corners, the
 * delete, flip and zoom icons. A drag moves it, two fingers or the zoom icon scale and rotate it,
 * a double tap on a text sticker opens it in the editor given to setContext. Touches that miss
 * every sticker are not consumed.
 */
public class StickerView extends View {

    /** What the editors hear; each method does nothing unless overridden. */
    public interface StickerEventListener {
        default void onStickerAdded(BaseSticker sticker) { }

        default void onStickerClicked(BaseSticker sticker) { }

        default void onStickerDeleted(BaseSticker sticker) { }

        default void onStickerDragFinished(BaseSticker sticker) { }

        default void onStickerZoomFinished(BaseSticker sticker) { }

        default void onStickerFlipped(BaseSticker sticker) { }

        default void onStickerDoubleTapped(BaseSticker sticker) { }

        default void onStickerTouchedDown(BaseSticker sticker) { }

        default void onStickerSelected(BaseSticker sticker) { }

        default void onStickerMoved(BaseSticker sticker) { }

        default void onStickerReleased(BaseSticker sticker) { }

        default void onStickerScaled(BaseSticker sticker) { }

        default void onStickerRotated(BaseSticker sticker) { }

        default void onStickerCleared() { }

        default void onTouchOutside() { }
    }

    /**
     * ICON means the finger went down on an icon; of the three, only the zoom icon (layer 3)
     * changes the sticker while moving.
     */
    private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_ZOOM = 2, MODE_ICON = 3;
    /**
     * In milliseconds, compared with the event times of two ACTION_UP events.
     */
    private static final int DOUBLE_TAP_TIMEOUT = 300;

    /**
     * Drawn first to last, so the last added is on top; findSticker searches from the end so the
     * top sticker wins.
     */
    private final List<BaseSticker> stickers = new ArrayList<>();
    private final List<TouchableSticker> icons;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    /**
     * Shared buffers: each mapCorners call overwrites mapped, so its values hold only until the
     * next call.
     */
    private final float[] corners = new float[8];
    private final float[] mapped = new float[8];
    /**
     * The distance a drag must pass before the gesture counts as a move rather than a tap.
     */
    private final float touchSlop;
    private BaseSticker currentSticker;
    private TouchableSticker currentIcon;
    private StickerEventListener listener;
    private Context editor;
    /**
     * When set, the border and icons are hidden and every touch passes through.
     */
    private boolean locked;
    private boolean constrained;
    private int currentMode = MODE_NONE;
    private float downX, downY, downDistance, downAngle;
    /**
     * The zoom pivot: the midpoint of the two fingers, or the sticker's centre when the zoom icon
     * is used.
     */
    private PointF downMid = new PointF();
    /**
     * Stays true once the drag passes touchSlop, even if the finger comes back.
     */
    private boolean moved;
    private BaseSticker lastTapped;
    private long lastTapTime;

    public StickerView(Context context) {
        super(context);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The layer doubles as the corner index: 0, 1 and 3. No icon uses index 2.
        TouchableSticker delete = new TouchableSticker(ContextCompat.getDrawable(context, R.drawable.sticker_delete_icon), 0);
        delete.setListener(new DeleteTouchHandler());
        TouchableSticker flip = new TouchableSticker(ContextCompat.getDrawable(context, R.drawable.sticker_flip_icon), 1);
        flip.setListener(new FlipTouchHandler());
        TouchableSticker zoom = new TouchableSticker(ContextCompat.getDrawable(context, R.drawable.sticker_zoom_icon), 3);
        zoom.setListener(new ActionTouchHandler());
        // A fixed-size list; its order decides which icon wins when icons overlap, checking
        // delete, then flip, then zoom.
        icons = Arrays.asList(delete, flip, zoom);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** The editor whose editTextSticker a double tap on a text sticker calls. */
    public void setContext(Context editor) {
        this.editor = editor;
    }

    /** When set, a dragged sticker's centre stays inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(StickerEventListener listener) {
        this.listener = listener;
    }

    public void setCurrentMode(int mode) {
        // Lasts only until the next ACTION_DOWN, since onDown sets the mode on every path.
        currentMode = mode;
    }

    /** Adds the sticker centred in the view, scaled down to fit it, and makes it current. */
    public void addSticker(BaseSticker sticker) {
        Matrix matrix = new Matrix();
        float scale = 1f;
        // Only width is fitted. Example: a view 1080 wide and a sticker 1600 wide give 0.675.
        // Before layout the sizes are 0, so the sticker keeps its size and is centred on the
        // view's origin.
        if (getWidth() > 0 && sticker.getWidth() > getWidth()) {
            scale = getWidth() / (float) sticker.getWidth();
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        sticker.setMatrix(matrix);
        // Appended, so it is drawn above every existing sticker.
        stickers.add(sticker);
        currentSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public void deleteCurrentSticker() {
        if (currentSticker == null) {
            return;
        }
        // Kept so the listener still gets the sticker after the current reference is cleared.
        BaseSticker deleted = currentSticker;
        stickers.remove(deleted);
        currentSticker = null;
        if (listener != null) {
            listener.onStickerDeleted(deleted);
        }
        invalidate();
    }

    public void unselectSticker() {
        currentSticker = null;
        invalidate();
    }

    /** Mirrors the current sticker about its vertical centre line. */
    public void flipCurrentSticker() {
        if (currentSticker == null) {
            return;
        }
        PointF center = new PointF();
        currentSticker.mapCenter(center, new float[2], new float[2]);
        // A mirror about the centre: a point at cx+d moves to cx-d, so the sticker stays in place.
        // There is no invalidate here; refreshView redraws.
        currentSticker.getMatrix().postScale(-1, 1, center.x, center.y);
        // Toggled, so two flips set it back to its first value.
        currentSticker.setFlipHorizontal(!currentSticker.getFlipHorizontal());
        if (listener != null) {
            listener.onStickerFlipped(currentSticker);
        }
    }

    public void refreshView() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (BaseSticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // Selection decoration is drawn over all stickers, and only when unlocked.
        if (currentSticker == null || locked) {
            return;
        }
        mapCorners(currentSticker);
        canvas.drawLine(mapped[0], mapped[1], mapped[2], mapped[3], borderPaint);
        canvas.drawLine(mapped[0], mapped[1], mapped[4], mapped[5], borderPaint);
        canvas.drawLine(mapped[2], mapped[3], mapped[6], mapped[7], borderPaint);
        canvas.drawLine(mapped[4], mapped[5], mapped[6], mapped[7], borderPaint);
        for (TouchableSticker icon : icons) {
            // Placed on each draw from the current matrix, so the icons follow a moving sticker.
            placeIcon(icon);
            icon.draw(canvas);
        }
    }

    private void mapCorners(BaseSticker sticker) {
        sticker.fillCorners(corners);
        sticker.mapPoints(mapped, corners);
    }

    /** Centres the icon on the current sticker's corner with the icon's layer as its index. */
    private void placeIcon(TouchableSticker icon) {
        mapCorners(currentSticker);
        int corner = icon.getLayer() * 2;
        Matrix matrix = new Matrix();
        // Example: a corner at (300,200) and an icon 60x60 give a translation of (270,170),
        // centring the icon on the corner.
        matrix.postTranslate(mapped[corner] - icon.getWidth() / 2f, mapped[corner + 1] - icon.getHeight() / 2f);
        icon.setMatrix(matrix);
    }

    private TouchableSticker findIcon(float x, float y) {
        // Only the current sticker has icons, so with none selected no icon can be hit.
        if (currentSticker == null) {
            return null;
        }
        for (TouchableSticker icon : icons) {
            // Re-placed before the test, so the hit areas match the sticker even without a redraw
            // since it last moved.
            placeIcon(icon);
            if (icon.containsPoint(new float[]{x, y})) {
                return icon;
            }
        }
        return null;
    }

    private BaseSticker findSticker(float x, float y) {
        // Searches from the end so the topmost sticker under the finger is chosen.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).containsPoint(new float[]{x, y})) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        // In degrees. With the y axis pointing down, a positive change turns clockwise on screen.
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touches reach the views below.
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pointer count includes the new finger, so this runs for the second finger
                // only. A third finger does not restart the zoom.
                if (currentSticker != null && event.getPointerCount() == 2) {
                    currentMode = MODE_ZOOM;
                    downMatrix.set(currentSticker.getMatrix());
                    downDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    downAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    downMid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                }
                // Consumed even with no sticker, so the gesture keeps coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the zoom. The mode becomes NONE, so the remaining
                // finger's moves change nothing.
                if (currentMode == MODE_ZOOM) {
                    zoomFinished();
                }
                return true;
            case MotionEvent.ACTION_UP:
                onUp(event);
                return true;
            default:
                return true;
        }
    }

    private boolean onDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        // Icons are tested before stickers, so a touch on an icon over another sticker goes to the
        // icon.
        currentIcon = findIcon(downX, downY);
        if (currentIcon != null) {
            currentMode = MODE_ICON;
            // currentSticker is non-null here, because findIcon returns null without it.
            downMatrix.set(currentSticker.getMatrix());
            PointF center = new PointF();
            currentSticker.mapCenter(center, new float[2], new float[2]);
            downMid.set(center);
            downDistance = distance(center.x, center.y, downX, downY);
            downAngle = angle(center.x, center.y, downX, downY);
            // The icon's own handler takes the touch after the mode and zoom base are set.
            currentIcon.onTouchDown(this, event);
            return true;
        }
        BaseSticker touched = findSticker(downX, downY);
        if (touched == null) {
            // A miss clears the selection and reports it. Returning false on ACTION_DOWN means the
            // rest of this gesture is not sent here.
            currentSticker = null;
            currentMode = MODE_NONE;
            if (listener != null) {
                listener.onStickerCleared();
                listener.onTouchOutside();
            }
            invalidate();
            return false;
        }
        // The sticker becomes current but keeps its place in the draw order.
        currentSticker = touched;
        currentMode = MODE_DRAG;
        downMatrix.set(touched.getMatrix());
        if (listener != null) {
            listener.onStickerTouchedDown(touched);
            listener.onStickerSelected(touched);
        }
        invalidate();
        return true;
    }

    private void onMove(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        // A fresh copy of the snapshot, so each move applies the total change since the touch.
        Matrix matrix = new Matrix(downMatrix);
        if (currentMode == MODE_DRAG) {
            float dx = event.getX() - downX, dy = event.getY() - downY;
            // Example: with a slop of 24 px, a move of (20,20) is 28.3 px and counts as a drag.
            moved |= distance(0, 0, dx, dy) > touchSlop;
            matrix.postTranslate(dx, dy);
        } else if (currentMode == MODE_ZOOM && event.getPointerCount() >= 2) {
            float scale = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / downDistance;
            matrix.postScale(scale, scale, downMid.x, downMid.y);
            matrix.postRotate(angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - downAngle, downMid.x, downMid.y);
        } else if (currentMode == MODE_ICON && currentIcon != null && currentIcon.getLayer() == 3) {
            // Like the two-finger zoom, but measured from the sticker's centre to the single
            // finger.
            float scale = distance(downMid.x, downMid.y, event.getX(), event.getY()) / downDistance;
            matrix.postScale(scale, scale, downMid.x, downMid.y);
            matrix.postRotate(angle(downMid.x, downMid.y, event.getX(), event.getY()) - downAngle, downMid.x, downMid.y);
        } else {
            // Delete and flip icons and the NONE mode leave the matrix untouched and skip the
            // redraw.
            return;
        }
        currentSticker.setMatrix(matrix);
        if (constrained && currentMode == MODE_DRAG) {
            PointF center = new PointF();
            currentSticker.mapCenter(center, new float[2], new float[2]);
            // Moves the sticker so its centre lies in 0..width and 0..height. Example: a centre at
            // x=-50 is shifted by +50; a centre already inside moves by 0.
            currentSticker.getMatrix().postTranslate(
                    Math.max(0, Math.min(getWidth(), center.x)) - center.x,
                    Math.max(0, Math.min(getHeight(), center.y)) - center.y);
        }
        invalidate();
    }

    private void zoomFinished() {
        // Every zoom end reports zoom finished, scaled and rotated, in that order.
        currentMode = MODE_NONE;
        if (listener != null && currentSticker != null) {
            listener.onStickerZoomFinished(currentSticker);
            listener.onStickerScaled(currentSticker);
            listener.onStickerRotated(currentSticker);
        }
    }

    private void onUp(MotionEvent event) {
        if (currentMode == MODE_ICON && currentIcon != null) {
            // The icon is kept locally because the field is cleared before its handler runs.
            TouchableSticker icon = currentIcon;
            currentIcon = null;
            currentMode = MODE_NONE;
            // For the zoom icon, the zoom callbacks run before the icon's own onTouchUp.
            if (icon.getLayer() == 3) {
                zoomFinished();
            }
            icon.onTouchUp(this, event);
            return;
        }
        if (currentMode == MODE_ZOOM) {
            zoomFinished();
        } else if (currentMode == MODE_DRAG && currentSticker != null) {
            // A drag that never passed touchSlop counts as a tap, which feeds the double-tap
            // check.
            if (moved) {
                if (listener != null) {
                    listener.onStickerDragFinished(currentSticker);
                    listener.onStickerMoved(currentSticker);
                    listener.onStickerReleased(currentSticker);
                }
            } else {
                onTap(currentSticker, event.getEventTime());
            }
        }
        // Reset on every ACTION_UP, including a drag that ended without a move.
        currentMode = MODE_NONE;
    }

    private void editTextSticker(BaseSticker sticker) {
        // Chosen by the editor's runtime type; any other context makes a double tap do nothing
        // beyond the callbacks.
        if (editor instanceof ProjectorFramesActivity) {
            ((ProjectorFramesActivity) editor).editTextSticker(sticker);
        } else if (editor instanceof HoardingFramesActivity) {
            ((HoardingFramesActivity) editor).editTextSticker(sticker);
        } else if (editor instanceof TheaterFramesActivity) {
            ((TheaterFramesActivity) editor).editTextSticker(sticker);
        }
    }

    private void onTap(BaseSticker sticker, long time) {
        if (listener != null) {
            listener.onStickerClicked(sticker);
        }
        // Both taps must be on the same sticker. Example: ups at 1000 and 1250 ms are 250 ms
        // apart, under 300, so they make a double tap. onStickerClicked fires for each tap.
        if (sticker == lastTapped && time - lastTapTime < DOUBLE_TAP_TIMEOUT) {
            // Cleared so a third quick tap starts a new pair rather than a second double tap.
            lastTapped = null;
            if (listener != null) {
                listener.onStickerDoubleTapped(sticker);
            }
            // A non-text sticker gets only the listener callback.
            if (sticker instanceof TextSticker) {
                editTextSticker(sticker);
            }
            return;
        }
        // Remembered as the first tap of a possible pair.
        lastTapped = sticker;
        lastTapTime = time;
    }
}
