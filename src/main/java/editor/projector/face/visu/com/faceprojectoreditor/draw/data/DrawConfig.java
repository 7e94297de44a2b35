/*
 * Holds mutable settings for one drawn element: size, padding, margins, scale, gravity, opacity,
 * visibility flags, timing, rotation, stacking and an anchor id. Every setter stores its value as
 * given, with no range or cross-field checks. Most fields start at zero or false, except visible,
 * maxLines and anchorId. The three enum fields stay null until their getter first runs, which then
 * stores and returns a default.
 */
package editor.projector.face.visu.com.faceprojectoreditor.draw.data;

import editor.projector.face.visu.com.faceprojectoreditor.widget.drop.DropMode;

public class DrawConfig {

    private int frameIndex;
    private int width;
    private int height;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int marginStart;
    private int marginEnd;

    /**
     * Starts at 0f, not 1f, until a scale is set.
     */
    private float scale;
    private int gravity;
    private int opacity;
    /**
     * The only flag that starts true; selected, locked and hidden start false.
     */
    private boolean visible = true;
    private boolean selected;
    private boolean locked;
    private boolean hidden;
    /**
     * Start and end times are stored independently, so an end before the start is kept as given.
     */
    private long startTime;
    private long endTime;
    /**
     * Defaults to 3 lines until setMaxLines is called.
     */
    private int maxLines = 3;

    private int rotation;
    private int zIndex;
    private int duration;

    /**
     * Starts at -1; it is the only field with a negative default.
     */
    private int anchorId = -1;

    // Enums (lazy)
    private Orientation orientation;
    /**
     * Null until getPlacement runs, which fills in DropMode.NONE.
     */
    private DropMode placement;
    private VisibilityMode visibilityMode;

    public void reset() {
    }

    /* ================= Getters / Setters ================= */

    public int getFrameIndex() {
        return frameIndex;
    }

    /**
     * Any int is accepted, including negative indexes.
     */
    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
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

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public int getMarginStart() {
        return marginStart;
    }

    public void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
    }

    public int getMarginEnd() {
        return marginEnd;
    }

    public void setMarginEnd(int marginEnd) {
        this.marginEnd = marginEnd;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getOpacity() {
        return opacity;
    }

    /**
     * Stored as given; no range is applied to the opacity.
     */
    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getMaxLines() {
        return maxLines;
    }

    /**
     * Zero or negative counts are kept as given.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(int anchorId) {
        this.anchorId = anchorId;
    }

    /* ================= Enums ================= */

    public Orientation getOrientation() {
        // The default is written into the field, so later reads return the same value without the
        // null check. Setting null brings back HORIZONTAL on the next read.
        if (orientation == null) orientation = Orientation.HORIZONTAL;
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public DropMode getPlacement() {
        // Same lazy default as orientation: a null placement reads as DropMode.NONE and is then
        // stored.
        if (placement == null) placement = DropMode.NONE;
        return placement;
    }

    public void setPlacement(DropMode placement) {
        this.placement = placement;
    }

    public VisibilityMode getVisibilityMode() {
        // A null mode reads as Off, not On or Auto, and that value is then stored.
        if (visibilityMode == null) visibilityMode = VisibilityMode.Off;
        return visibilityMode;
    }

    /**
     * Passing null here is allowed; the getter restores Off on its next call.
     */
    public void setVisibilityMode(VisibilityMode visibilityMode) {
        this.visibilityMode = visibilityMode;
    }

}
