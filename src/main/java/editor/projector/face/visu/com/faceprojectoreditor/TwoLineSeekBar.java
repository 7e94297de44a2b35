/*
 * Holds a value between min and max and maps it to an x position with xOf, inset by the thumb
 * radius at both ends; onDraw and onTouchEvent share that geometry. setRange installs a new range
 * and starts at its default without notifying anyone, while setValue and touches notify the
 * listener. Touch values snap to whole steps from min, whereas setValue clamps but does not snap.
 */
package editor.projector.face.visu.com.faceprojectoreditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar: a grey track, a coloured line from the default value to the thumb, and the
 * thumb. Dragging and setValue report the value through SeekChangeListener.
 */
public class TwoLineSeekBar extends View {

    public interface SeekChangeListener {
        void onSeekChanged(float value, float step);

        void onSeekEnded(float value, float step);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The same starting values that reset() restores.
     */
    private float min = 0, max = 100, defaultValue = 0, step = 1, value = 0;
    private SeekChangeListener listener;

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.rgb(230, 120, 20));
        linePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(Color.rgb(230, 120, 20));
    }

    public void reset() {
        min = 0;
        max = 100;
        defaultValue = 0;
        step = 1;
        value = 0;
        invalidate();
    }

    public void setRange(int min, int max, int defaultValue, float step) {
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
        this.step = step;
        // Starts at the default without calling the listener.
        this.value = defaultValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
        if (listener != null) {
            listener.onSeekChanged(this.value, step);
        }
    }

    public void setOnSeekChangeListener(SeekChangeListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return getHeight() / 4f;
    }

    private float xOf(float v) {
        // With min 0, max 100, width 220 and height 40, the radius is 10 and the usable width 200,
        // so 50 maps to x = 110; min and max must differ.
        return radius() + (v - min) / (max - min) * (getWidth() - 2 * radius());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(radius(), y, getWidth() - radius(), y, trackPaint);
        // The line may run to either side of the default, and it has no length when the value
        // equals the default.
        canvas.drawLine(xOf(defaultValue), y, xOf(value), y, linePaint);
        canvas.drawCircle(xOf(value), y, radius(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = getWidth() - 2 * radius();
        // Before layout, or when the view is narrower than two radii, touches are neither handled
        // nor consumed.
        if (width <= 0) {
            return false;
        }
        float fraction = Math.max(0, Math.min(1, (event.getX() - radius()) / width));
        // Snaps to steps counted from min: with max 100, step 5 and fraction 0.43, round(8.6) = 9,
        // so the value is 45.
        value = min + Math.round(fraction * (max - min) / step) * step;
        invalidate();
        if (listener != null) {
            // A release reports the final value as a change and then as the end of the seek; all
            // other actions report changes only.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                listener.onSeekChanged(value, step);
                listener.onSeekEnded(value, step);
            } else {
                listener.onSeekChanged(value, step);
            }
        }
        return true;
    }
}
