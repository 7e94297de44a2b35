/*
 * Keeps a rating clamped to 0 through 5 and draws it as five discs spread evenly across the view,
 * coloured by the rating rounded to a whole number. Every change goes through the private
 * setRating, which clamps, redraws and notifies the listener; this holds for the public setter, a
 * touch and an AnimationBuilder run alike. Only a touch reports fromUser as true.
 */
package editor.projector.face.visu.com.faceprojectoreditor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Five stars, drawn as discs: gold up to the rating, grey after it. A touch rates by whole stars.
 */
public class SimpleRatingBar extends View {

    public interface RatingChangeListener {
        void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
    }

    private static final int STARS = 5;
    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rating;
    private RatingChangeListener listener;

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        onPaint.setColor(Color.rgb(255, 193, 7));
        offPaint.setColor(Color.LTGRAY);
    }

    public void setOnRatingBarChangeListener(RatingChangeListener listener) {
        this.listener = listener;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float rating, boolean fromUser) {
        // Clamping means 7 is stored and reported as 5, and -1 as 0.
        this.rating = Math.max(0, Math.min(STARS, rating));
        invalidate();
        // The listener hears every call, even one that leaves the rating unchanged, and every
        // animation frame.
        if (listener != null) {
            listener.onRatingChanged(this, this.rating, fromUser);
        }
    }

    public AnimationBuilder getAnimationBuilder() {
        return new AnimationBuilder();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() / (float) STARS;
        float radius = Math.min(width, getHeight()) * 0.4f;
        for (int i = 0; i < STARS; i++) {
            // Because of Math.round, 2.5 fills three discs and 2.4 fills two.
            canvas.drawCircle(width * (i + 0.5f), getHeight() / 2f, radius, i < Math.round(rating) ? onPaint : offPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // The rating is the touched slot counted from 1: on a 500-pixel view each slot is 100
            // wide, so x = 250 gives ceil(2.5) = 3, x = 0 gives 0, and an x past the right edge
            // clamps to 5.
            setRating((float) Math.ceil(event.getX() / (getWidth() / (float) STARS)), true);
        }
        // Returning true for every event keeps the gesture from DOWN onward, so the UP arrives
        // here.
        return true;
    }

    /** Moves the rating to a value over a duration. */
    public class AnimationBuilder {
        private long duration;
        private Interpolator interpolator;
        private float target;

        public AnimationBuilder withDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public AnimationBuilder withInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public AnimationBuilder withRating(float rating) {
            this.target = rating;
            return this;
        }

        public void start() {
            // Starts from the current rating; a duration or target that was never set stays 0.
            ValueAnimator animator = ValueAnimator.ofFloat(rating, target);
            animator.setDuration(duration);
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            // Frames go through the public setRating, so they report fromUser as false.
            animator.addUpdateListener(update -> setRating((float) update.getAnimatedValue()));
            animator.start();
        }
    }
}
