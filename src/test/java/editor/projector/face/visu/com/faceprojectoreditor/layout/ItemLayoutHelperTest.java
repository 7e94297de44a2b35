/*
 * Checks ItemLayoutHelper's line offsets, point-to-line hit test and scroll target against one
 * fixed DrawConfig, run under Robolectric because the scroll target comes back as an
 * android.util.Pair. Each test builds fresh configs from config(), then changes only the field it
 * studies: placement, maximum lines or rotation. The hit-test loop ties the two layout methods
 * together by requiring that each line's offset maps back to that same line.
 */
package editor.projector.face.visu.com.faceprojectoreditor.layout;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import editor.projector.face.visu.com.faceprojectoreditor.draw.data.DrawConfig;
import editor.projector.face.visu.com.faceprojectoreditor.draw.data.Orientation;
import editor.projector.face.visu.com.faceprojectoreditor.widget.drop.DropMode;

@RunWith(RobolectricTestRunner.class)
public class ItemLayoutHelperTest {

    /**
     * Builds a new config on every call, so setPlacement, setRotation and setMaxLines in one check
     * cannot leak into another.
     */
    private static DrawConfig config(Orientation orientation) {
        DrawConfig config = new DrawConfig();
        config.setOrientation(orientation);
        config.setHeight(40);
        config.setMarginEnd(10);
        config.setPaddingLeft(8);
        config.setPaddingTop(3);
        config.setPaddingRight(7);
        config.setFrameIndex(10);
        config.setWidth(20);
        return config;
    }

    @Test
    public void offsetsFollowTheLinesAndTheOrientation() {
        assertEquals(0, ItemLayoutHelper.getItemOffset(null, 1));
        // Each expected offset is written as a base plus the padding the test expects to be added:
        // paddingTop 3 when horizontal, paddingRight 7 when vertical.
        assertEquals(143 + 3, ItemLayoutHelper.getItemOffset(config(Orientation.HORIZONTAL), 1));
        assertEquals(45 + 7, ItemLayoutHelper.getItemOffset(config(Orientation.VERTICAL), 0));
        DrawConfig drop = config(Orientation.VERTICAL);
        drop.setPlacement(DropMode.DROP);
        // Past the last line: the full run of three lines plus twice the height.
        assertEquals(294 + 80 + 7, ItemLayoutHelper.getItemOffset(drop, 5));
        assertEquals(120 + 3, ItemLayoutHelper.getOffsetWithStartPadding(drop, 0));
    }

    @Test
    public void indexAtFindsTheLineUnderThePoint() {
        DrawConfig horizontal = config(Orientation.HORIZONTAL);
        // With the config horizontal, x picks the line and y is checked against the cross axis.
        assertEquals(0, ItemLayoutHelper.getItemIndexAt(horizontal, 89, 5));
        assertEquals(1, ItemLayoutHelper.getItemIndexAt(horizontal, 100, 10));
        assertEquals(-1, ItemLayoutHelper.getItemIndexAt(horizontal, 100, 11));
        // x 1000 lies beyond every line, so no line is found.
        assertEquals(-1, ItemLayoutHelper.getItemIndexAt(horizontal, 1000, 5));
        // Vertical swaps x and y and bounds the cross axis by the width.
        assertEquals(1, ItemLayoutHelper.getItemIndexAt(config(Orientation.VERTICAL), 15, 100));
        assertEquals(-1, ItemLayoutHelper.getItemIndexAt(null, 1, 1));
        // The hit test steps through the lines as the offsets do: each line's offset is on that line.
        horizontal.setMaxLines(15);
        for (int line = 0; line < 15; line++) {
            assertEquals(line, ItemLayoutHelper.getItemIndexAt(horizontal, ItemLayoutHelper.getItemOffset(horizontal, line), 5));
        }
    }

    @Test
    public void scrollTargetClampsMirrorsAndMovesTheRotation() {
        DrawConfig forward = config(Orientation.HORIZONTAL);
        // Not mirrored: target 2 is stored as the rotation, the returned line is one past it (3),
        // and the fraction 0.3 is returned unchanged.
        Pair<Integer, Float> next = ItemLayoutHelper.computeScrollTarget(forward, 2, 0.3f, false);
        assertEquals(2, forward.getRotation());
        assertEquals(Integer.valueOf(3), next.first);
        assertEquals(0.3f, next.second, 1e-6);

        DrawConfig revert = config(Orientation.HORIZONTAL);
        revert.setRotation(1);
        // Mirrored: -4 becomes 6, clamped to the last line 2, which becomes the rotation.
        Pair<Integer, Float> back = ItemLayoutHelper.computeScrollTarget(revert, -4, 0.5f, true);
        assertEquals(2, revert.getRotation());
        assertEquals(Integer.valueOf(1), back.first);

        DrawConfig still = config(Orientation.HORIZONTAL);
        still.setRotation(1);
        // A fraction above 1 (1.4) comes back as 0, target 0 is returned as the line, and rotation
        // 1 stays in place.
        Pair<Integer, Float> same = ItemLayoutHelper.computeScrollTarget(still, 0, 1.4f, false);
        assertEquals(1, still.getRotation());
        assertEquals(Integer.valueOf(0), same.first);
        assertEquals(0f, same.second, 1e-6);
    }
}
