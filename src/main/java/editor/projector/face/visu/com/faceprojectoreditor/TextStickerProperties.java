/*
 * Serializable holder of text sticker settings, with a getter and a setter per field and no
 * checks, so it can be passed as a serializable extra. Nothing is validated or derived here, so
 * what the values mean, such as the units of sizes and shadow offsets, is decided by the code that
 * fills and reads them. hasBackground and getBackgroundColor return fixed values and ignore every
 * field.
 */
package editor.projector.face.visu.com.faceprojectoreditor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the text editor returns for a text sticker, and what it gets back to edit one.
 */
public class TextStickerProperties implements Serializable {

    /**
     * Each field keeps its Java default until set: null for text and colors, 0 for numbers
     * including alpha, and false for flags.
     */
    private String text;
    private boolean modified;
    /**
     * Kept separately from textColor; nothing here keeps the two consistent.
     */
    private int textColorProgress;
    /**
     * Likewise kept separately from shadowColor.
     */
    private int shadowColorProgress;
    private int textSize;
    private float shadowSize;
    private int width;
    private int height;
    private int shadowColor;
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int fontIndex;
    private int textColor;
    private boolean multiColor;
    /**
     * Serialized with the object, so any list set here must hold serializable elements, which
     * Integer is.
     */
    private ArrayList<Integer> colors;
    private float alpha;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public int getTextColorProgress() {
        return textColorProgress;
    }

    public void setTextColorProgress(int textColorProgress) {
        this.textColorProgress = textColorProgress;
    }

    public int getShadowColorProgress() {
        return shadowColorProgress;
    }

    public void setShadowColorProgress(int shadowColorProgress) {
        this.shadowColorProgress = shadowColorProgress;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public float getShadowSize() {
        return shadowSize;
    }

    public void setShadowSize(float shadowSize) {
        this.shadowSize = shadowSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }

    public int getFontIndex() {
        return fontIndex;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public boolean isMultiColor() {
        return multiColor;
    }

    public void setMultiColor(boolean multiColor) {
        this.multiColor = multiColor;
    }

    /**
     * Returns the stored list itself, or null if none was set.
     */
    public ArrayList<Integer> getColors() {
        return colors;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list show through
     * getColors.
     */
    public void setColors(ArrayList<Integer> colors) {
        this.colors = colors;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /** The text editor sets no background. */
    public boolean hasBackground() {
        return false;
    }

    /**
     * Returns 0 whatever the fields hold, matching hasBackground returning false.
     */
    public int getBackgroundColor() {
        return 0;
    }
}
