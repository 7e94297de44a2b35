/*
 * Spins a loading image by turning it 30 degrees every frameDelay milliseconds: with the default
 * 83 ms, twelve steps make one full turn in about one second. A self-reposting Runnable advances
 * the angle and redraws while spinning is true. Attaching to a window starts the loop and
 * detaching stops it, and onDraw applies the current angle around the view's centre.
 */
package editor.projector.face.visu.com.faceprojectoreditor.image_down_loading;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import editor.projector.face.visu.com.faceprojectoreditor.R;

public class SpinView extends AppCompatImageView {
    private int frameDelay;
    private float angle;
    private Runnable spinTask;
    private boolean spinning;

    public SpinView(Context context) {
        super(context);

        init();
    }

    public SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        setImageResource(R.mipmap.loading_spinner1);

        frameDelay = 83;

        spinTask = new Runnable() {
            @Override
            public void run() {
                // advance by 30 degrees per frame, wrapping at a full turn
                angle += 30f;

                angle = angle < 360f ? angle : angle - 360f;

                invalidate();

                if (spinning) {
                    postDelayed(this, frameDelay);
                }
            }
        };
    }

    /**
     * Divides the base delay by the factor: a scale of 2 gives 41 ms per step, so the spinner
     * turns twice as fast.
     */
    public void setAnimationSpeed(float scale) {
        frameDelay = (int) (83.0F / scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is rotated before the image is drawn, so the whole image turns about its
        // centre.
        canvas.rotate(angle, getWidth() / 2, getHeight() / 2);

        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        spinning = true;

        post(spinTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag stops the task from posting itself again; a run that is already queued
        // still happens once, but it does not repost.
        spinning = false;

        super.onDetachedFromWindow();
    }
}
