/*
 * Converts between item indices and pixel positions for a row of items described by a DrawConfig,
 * and turns a scroll request into a target index and fraction. Orientation decides which axis
 * counts as the line: for vertical layouts, getItemIndexAt swaps x and y and the offset methods
 * exchange which term gets the coordinate and which gets the item size. All methods are static and
 * read their numbers from the config; only computeScrollTarget writes back to it, through
 * setRotation.
 */
package editor.projector.face.visu.com.faceprojectoreditor.layout;

import android.util.Pair;

import editor.projector.face.visu.com.faceprojectoreditor.draw.data.DrawConfig;
import editor.projector.face.visu.com.faceprojectoreditor.draw.data.Orientation;
import editor.projector.face.visu.com.faceprojectoreditor.widget.drop.DropMode;

public class ItemLayoutHelper {

  /**
   * Returns 0 for a null config. Horizontal layouts use the start-padding form and all others use
   * the end-padding form.
   */
  public static int getItemOffset( DrawConfig config, int index ) {
    if (config == null) {

      return 0;

    }

    Orientation orientation = config.getOrientation();

    if (orientation == Orientation.HORIZONTAL) {

      return getOffsetWithStartPadding( config, index );

    }
    else {

      return getOffsetWithEndPadding( config, index );

    }
  }

  public static int getOffsetWithStartPadding( DrawConfig config, int index ) {
    if (config == null) {

      return 0;

    }

    // Horizontal example: with height 40, margin 10 and padding top 4, index 0 gives 45 + 4 = 49.
    return (config.getOrientation() == Orientation.HORIZONTAL) ? getItemCoordinate( config, index ) + config.getPaddingTop() :
        getItemSize( config ) + config.getPaddingTop();
  }

  public static int getOffsetWithEndPadding( DrawConfig config, int index ) {
    if (config == null) {

      return 0;

    }

    return (config.getOrientation() == Orientation.HORIZONTAL) ? getItemSize( config ) + config.getPaddingRight() :
        getItemCoordinate( config, index ) + config.getPaddingRight();
  }

  /**
   * Returns -1 for a null config or when the point falls in no line.
   */
  public static int getItemIndexAt( DrawConfig config, float x, float y ) {

    if (config == null) {

      return -1;

    }

    float _x;
    float _y;

    if (config.getOrientation() == Orientation.HORIZONTAL) {
      _x = x;
      _y = y;
    }
    else {
      _x = y;
      _y = x;
    }

    return findItemIndex( config, _x, _y );

  }

  private static int findItemIndex( DrawConfig config, float x, float y ) {

    int maxLines = config.getMaxLines();
    int height = config.getHeight();
    int margin = config.getMarginEnd();
    int paddingInt = config.getPaddingLeft();
    int padding;
    // The cross-axis bound for y is getFrameIndex() in horizontal layouts and getWidth()
    // otherwise.
    int crossSize = (config.getOrientation() == Orientation.HORIZONTAL) ? config.getFrameIndex() : config.getWidth();
    boolean result;
    int index = -1;

    int totalPrevSize = 0;

    for (int i = 0; i < maxLines; i++) {

      // Only the first line gets half padding, and the halving is integer division. With height
      // 40, margin 10 and padding 8, line 0 spans 0..94 and line 1 spans 94..192.
      padding = (i > 0) ? paddingInt : paddingInt / 2;

      // margin / 2 * 2 drops an odd margin to the even number below it, so a margin of 11 adds 10.
      int itemWidth = (2 * height) + margin / 2 * 2 + padding;
      int from = totalPrevSize;
      int to = totalPrevSize + itemWidth;

      // Both ends are inclusive, so a point on a shared border matches the earlier line first.
      result = (x >= from && x <= to) && (y >= 0 && y <= crossSize);

      if (result) {

        index = i;
        break;

      }

      totalPrevSize = to;

    }

    return index;

  }

  /**
   * Each line advances by height + margin/2, then by padding + height + margin/2. Example with
   * height 40, margin 10, padding 8: index 0 returns 45, and index 1 returns 45 + 53 + 45 = 143.
   */
  private static int getItemCoordinate( DrawConfig config, int index ) {
    int maxLines = config.getMaxLines();
    int height = config.getHeight();
    int margin = config.getMarginEnd();
    int padding = config.getPaddingLeft();

    int totalPrevSize = 0;
    int totalCurSize;
    int logicalItemSize;
    int actualItemSize;

    for (int i = 0; i < maxLines; i++) {

      actualItemSize = height + margin / 2;

      totalCurSize = actualItemSize + totalPrevSize;

      if (index == i) {

        return totalCurSize;

      }

      logicalItemSize = padding + height + margin / 2;
      totalPrevSize = totalCurSize + logicalItemSize;

    }

    // Reached only when index is not below maxLines. The result is then the end of the last line,
    // plus 2 * height in DROP mode.
    if (config.getPlacement() == DropMode.DROP) {

      totalPrevSize += height * 2;

    }

    return totalPrevSize;

  }

  private static int getItemSize( DrawConfig config ) {

    // DROP items take three heights, and all other placements take one.
    return (config.getPlacement() == DropMode.DROP) ? 3 * config.getHeight() : config.getHeight();

  }

  /**
   * With isRevert the position is mirrored: maxLines 5 and target 1 give 3. The result is then
   * clamped into 0..maxLines-1 before the rotation index is updated.
   */
  public static Pair<Integer, Float> computeScrollTarget( DrawConfig config, int targetItemPosition, float offset,
      final boolean isRevert ) {

    int maxLines = config.getMaxLines();
    int rotationIndex = config.getRotation();

    int _targetItemPosition = isRevert ? (maxLines - 1 - targetItemPosition) : targetItemPosition;

    if (_targetItemPosition < 0) {

      _targetItemPosition = 0;

    }
    else if (_targetItemPosition > (maxLines - 1)) {

      _targetItemPosition = maxLines - 1;

    }

    rotationIndex = optimizeRotationIndex( config, _targetItemPosition, isRevert, rotationIndex );

    return calculateTarget( config, _targetItemPosition, isRevert, offset, rotationIndex );

  }

  private static Pair<Integer, Float> calculateTarget( DrawConfig config, int targetItemPosition, boolean isRevert,
      float offset, int rotationIndex ) {

    int index = targetItemPosition;

    // When the target is already the rotation index and there is some offset, the index steps one
    // further in the scroll direction and the offset is kept. Otherwise the offset is inverted, so
    // 0.3 becomes 0.7. The index is not clamped again, so it can reach -1 or maxLines.
    if (rotationIndex == targetItemPosition && offset != 0) {

      if (isRevert) {

        index = targetItemPosition - 1;

      }
      else {

        index = targetItemPosition + 1;

      }

    }
    else {

      offset = 1 - offset;

    }

    // Clamps the offset into 0..1.
    offset = offset > 1 ? 1 : (offset < 0 ? 0 : offset);

    return new Pair<>( index, offset );

  }

  // Returns the rotation index, moved to the target position when it needs updating.
  private static int optimizeRotationIndex( DrawConfig config, int targetItemPosition, boolean isRevert,
      int rotationIndex ) {

    boolean result;
    int index = rotationIndex;
    // A forward target always moves the rotation. Otherwise it moves only if target ± 1 is still
    // below it: with rotation 5 and no revert, target 3 moves it (4 < 5) but target 4 keeps 5;
    // with revert, target 4 moves it (3 < 5).
    boolean isNext = targetItemPosition > rotationIndex;

    if (isNext) {

      index = targetItemPosition;

      config.setRotation( index );

    }
    else {

      if (isRevert) {

        result = targetItemPosition - 1 < rotationIndex;

      }
      else {

        result = targetItemPosition + 1 < rotationIndex;

      }

      if (result) {

        index = targetItemPosition;

        config.setRotation( index );

      }

    }

    return index;

  }

}
