/*
 * Drives the text sticker editor under Robolectric. Each test starts it, either new or with saved
 * properties, then sets the text, the size and colour seek bars, the multi-colour toggle or a
 * font. It then presses done and reads the TextStickerProperties returned in the result intent.
 * The helpers run the main looper forward by fixed amounts so that posted UI work settles, and
 * done also checks that the activity finished with RESULT_OK. The tests cover the values carried
 * out, the multi-colour and white cases, the refusal of blank text, and restoring saved values
 * when editing.
 */
package editor.projector.face.visu.com.faceprojectoreditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import editor.projector.face.visu.com.faceprojectoreditor.TextStickerProperties;

@RunWith(RobolectricTestRunner.class)
public class MyTextActivityTest {

    private static MyTextActivity start(TextStickerProperties saved) {
        // The editors start it with "isFromEdit", and with the sticker's properties to edit one.
        Intent intent = new Intent().putExtra("isFromEdit", saved != null);
        if (saved != null) {
            intent.putExtra("TextStickerProperties", saved);
        }
        ActivityController<MyTextActivity> controller = Robolectric.buildActivity(MyTextActivity.class, intent).setup();
        // 400 ms lets work the editor posts during setup finish before the caller inspects its
        // views.
        idle(400);
        return controller.get();
    }

    private static void idle(long millis) {
        // Runs the tasks queued on the paused main looper up to the given simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static TextStickerProperties done(MyTextActivity activity) {
        activity.findViewById(R.id.done).performClick();
        idle(400);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Read under the same key the editors pass in when starting it.
        return (TextStickerProperties) shadowOf(activity).getResultIntent().getSerializableExtra("TextStickerProperties");
    }

    private static TextStickerProperties typeAndChoose(String text) {
        MyTextActivity activity = start(null);
        ((EditText) activity.findViewById(R.id.et_text)).setText(text);
        ((SeekBar) activity.findViewById(R.id.text_size)).setProgress(41);
        ((SeekBar) activity.findViewById(R.id.text_color_seek_bar)).setProgress(40);
        // Opening the font panel fills the recycler; 600 ms lets it lay out, so position 3 has a
        // view holder to click.
        activity.findViewById(R.id.font_frame).performClick();
        idle(600);
        RecyclerView fonts = activity.findViewById(R.id.font_recycler_view);
        fonts.findViewHolderForAdapterPosition(3).itemView.performClick();
        return done(activity);
    }

    @Test
    public void doneReturnsTheTypedTextWithItsSizeColourAndFont() {
        TextStickerProperties properties = typeAndChoose("Hello");
        assertEquals("Hello", properties.getText());
        // Size progress 41 comes out as text size 30, while colour progress 40 is kept as it is.
        assertEquals(30, properties.getTextSize());
        assertEquals(40, properties.getTextColorProgress());
        assertFalse(properties.isMultiColor());
        // -1 marks multi-colour, as the next test shows, so a solid colour must differ from it.
        assertTrue(properties.getTextColor() != -1);
        assertEquals(3, properties.getFontIndex());
        assertTrue(properties.getWidth() > 0);
    }

    @Test
    public void multiColourGivesOneColourPerCharacter() {
        MyTextActivity activity = start(null);
        ((EditText) activity.findViewById(R.id.et_text)).setText("Hi all");
        ((SeekBar) activity.findViewById(R.id.text_color_seek_bar)).setProgress(70);
        activity.findViewById(R.id.multi_color).performClick();
        TextStickerProperties properties = done(activity);
        assertTrue(properties.isMultiColor());
        assertEquals(-1, properties.getTextColor());
        // "Hi all" has six characters, the space included, so six colours.
        assertEquals(6, properties.getColors().size());
    }

    @Test
    public void whiteStaysOneColourAndBarsAtTheirStartAreRestored() {
        MyTextActivity activity = start(null);
        EditText text = activity.findViewById(R.id.et_text);
        text.setText("Sn");
        SeekBar colours = activity.findViewById(R.id.text_color_seek_bar);
        // The colour bar at its maximum gives white; typing afterwards must not switch the sticker
        // to multi-colour.
        colours.setProgress(colours.getMax());
        text.setText("Snow");
        TextStickerProperties white = done(activity);
        assertFalse(white.isMultiColor());
        int colour = white.getTextColor();
        // Near-white rather than exact: each channel must be above 250.
        assertTrue(Color.red(colour) > 250 && Color.green(colour) > 250 && Color.blue(colour) > 250);

        // A sticker saved with the colour bar and the size bar at their start: black, size 10.
        white.setTextColorProgress(0);
        white.setTextSize(10);
        MyTextActivity edit = start(white);
        // Progress 0 restores black in the preview before any text changes.
        assertEquals(Color.BLACK, ((TextView) edit.findViewById(R.id.tv_preview)).getCurrentTextColor());
        ((EditText) edit.findViewById(R.id.et_text)).setText("Night");
        TextStickerProperties black = done(edit);
        assertFalse(black.isMultiColor());
        assertEquals(Color.BLACK, black.getTextColor());
        // Size 10 round-trips unchanged, unlike the size from progress 41.
        assertEquals(10, black.getTextSize());
    }

    @Test
    public void emptyTextIsRefused() {
        MyTextActivity activity = start(null);
        ((EditText) activity.findViewById(R.id.et_text)).setText("   ");
        activity.findViewById(R.id.done).performClick();
        idle(400);
        // Whitespace-only text counts as empty, so the editor stays open with no result and shows
        // a toast.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editingShowsTheSavedValuesAgain() {
        TextStickerProperties saved = typeAndChoose("Saved");
        saved.setMultiColor(true);
        // Five colours, one for each character of "Saved".
        saved.setColors(new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5)));
        MyTextActivity activity = start(saved);
        assertEquals("Saved", ((EditText) activity.findViewById(R.id.et_text)).getText().toString());
        // The size round trip is not exact: progress 41 saved size 30, which restores as progress
        // 40.
        assertEquals(40, ((SeekBar) activity.findViewById(R.id.text_size)).getProgress());
        assertEquals(40, ((SeekBar) activity.findViewById(R.id.text_color_seek_bar)).getProgress());

        // A solid colour chosen for the multi-colour sticker stays while typing.
        SeekBar colours = activity.findViewById(R.id.text_color_seek_bar);
        // Moving the colour bar replaces the multi-colour set with one solid colour.
        colours.setProgress(60);
        int solid = ((TextView) activity.findViewById(R.id.tv_preview)).getCurrentTextColor();
        ((EditText) activity.findViewById(R.id.et_text)).setText("Saved twice");
        TextStickerProperties edited = done(activity);
        assertEquals("Saved twice", edited.getText());
        // Editing a saved sticker marks it as modified.
        assertTrue(edited.isModified());
        assertFalse(edited.isMultiColor());
        assertEquals(solid, edited.getTextColor());
    }
}
