/*
 * Draws a text box as a sticker, under the matrix the sticker carries. buildLayout wraps the text
 * to the box width and centres each line; when the properties turn multi-colour on, it gives each
 * character its own colour. resizeText rebuilds that layout at falling text sizes until it fits,
 * and stores it. draw lays the text out on first use, fills the box with the background colour if
 * one is set, and centres the layout vertically. The layout is built only in resizeText, so later
 * changes to the text, typeface or colours show only once resizeText runs again.
 */
package editor.projector.face.visu.com.faceprojectoreditor.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import editor.projector.face.visu.com.faceprojectoreditor.TextStickerProperties;

/**
 * Text drawn in a box of the size the text editor measured, centred, in one colour or one colour
 * per character. resizeText, called last, shrinks the text until it fits the box.
 */
public class TextSticker extends BaseSticker {

    /**
     * One paint holds the size, colour, typeface and shadow; resizeText lowers its size, so the
     * size given to the constructor is only where shrinking starts.
     */
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private TextStickerProperties properties;
    private CharSequence text = "";
    private int width;
    private int height;
    private int backgroundColor;
    /**
     * Null until resizeText first runs; draw checks for that and lays out then.
     */
    private StaticLayout layout;

    public TextSticker(Context context, int textSize, int width, int height) {
        // Clamped so a zero or negative measured size still gives a box at least one pixel wide
        // and high.
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        paint.setTextSize(textSize);
    }

    public TextStickerProperties getProperties() {
        return properties;
    }

    public void setProperties(TextStickerProperties properties) {
        this.properties = properties;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextBackgroundColor(int color) {
        backgroundColor = color;
    }

    private StaticLayout buildLayout() {
        CharSequence shown = text;
        // Multi-colour needs both the flag and a non-null colour list; otherwise the plain text is
        // drawn in the paint's one colour.
        if (properties != null && properties.isMultiColor() && properties.getColors() != null) {
            SpannableString colored = new SpannableString(text);
            // Stops at whichever runs out first: with "AB" and two colours, A takes the first
            // colour and B the second, characters beyond the list keep the paint colour, and extra
            // colours are ignored.
            for (int i = 0; i < text.length() && i < properties.getColors().size(); i++) {
                colored.setSpan(new ForegroundColorSpan(properties.getColors().get(i)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            shown = colored;
        }
        // The box width is the wrap width, so a long line breaks onto new lines and the layout
        // grows taller.
        return StaticLayout.Builder.obtain(shown, 0, shown.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
    }

    /** Shrinks the text size until every line fits the box's width and height. */
    public void resizeText() {
        layout = buildLayout();
        // Each pass lowers the size by one pixel and rebuilds: at size 40 in a box 80 high, a
        // layout 95 high goes to 39, then 38, until both the height and the widest line fit. The
        // floor of 8 ends the loop even if the text still does not fit.
        while (paint.getTextSize() > 8 && (layout.getHeight() > height || widestLine(layout) > width)) {
            paint.setTextSize(paint.getTextSize() - 1);
            layout = buildLayout();
        }
    }

    /**
     * The widest line width over all lines, or 0 when the layout has no lines.
     */
    private static float widestLine(StaticLayout layout) {
        float widest = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            widest = Math.max(widest, layout.getLineWidth(i));
        }
        return widest;
    }

    @Override
    public Drawable getDrawable() {
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        // Lays the text out on the first draw if resizeText was never called.
        if (layout == null) {
            resizeText();
        }
        canvas.save();
        // Everything after this is drawn in the box's own coordinates, so the background rectangle
        // is simply 0,0 to width,height.
        canvas.concat(getMatrix());
        // A colour of 0 means no background rectangle is drawn.
        if (backgroundColor != 0) {
            Paint background = new Paint();
            background.setColor(backgroundColor);
            canvas.drawRect(0, 0, width, height, background);
        }
        // Centres vertically: a layout 50 high in a box 80 high moves down 15. If the text stopped
        // shrinking at size 8 and is still taller, the offset is negative and the text starts
        // above the box.
        canvas.translate(0, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
        // Pairs the save above, so this sticker's matrix and shift do not carry into later drawing
        // on the canvas.
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
