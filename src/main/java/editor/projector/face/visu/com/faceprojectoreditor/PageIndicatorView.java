/*
 * Draws count grey dots centred across the view and one orange dot over them at selection plus
 * progress. After setSelection the orange dot sits on a dot, and after setProgress it can sit
 * between dots. Each setter stores its state and requests a redraw.
 */
package editor.projector.face.visu.com.faceprojectoreditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per picture; the selected one is filled, and it slides while a page is
 * dragged.
 */
public class PageIndicatorView extends View {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selection;
    private float progress;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.LTGRAY);
        selectedPaint.setColor(Color.rgb(230, 120, 20));
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setSelection(int selection) {
        this.selection = selection;
        this.progress = 0;
        invalidate();
    }

    public void setProgress(int position, float offset) {
        this.selection = position;
        this.progress = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count == 0) {
            return;
        }
        float radius = getHeight() / 4f;
        float spacing = radius * 4;
        // Dots are four radii apart and the row is centred: width 400 and height 40 give radius 10
        // and spacing 40, and for 3 dots start = (400 - 80) / 2 = 160.
        float start = (getWidth() - spacing * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + spacing * i, getHeight() / 2f, radius, dotPaint);
        }
        // Position 1 with offset 0.5 draws the orange dot halfway between dots 1 and 2.
        canvas.drawCircle(start + spacing * (selection + progress), getHeight() / 2f, radius, selectedPaint);
    }
}
