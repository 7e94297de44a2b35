package editor.projector.face.visu.com.faceprojectoreditor.seek_bar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over a colour track: black at the start, the hues in between, white at the end (just
 * off opaque white, which MyTextActivity keeps as its multi-colour mark). It reports the colour
 * under the thumb; every setProgress reports it too, even one that leaves the value as it was, as
 * DiscreteSeekBar does.
 */
public class ColorPickerSeekBar extends DiscreteSeekBar {

    public interface OnColorSeekBarChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    private static final int STEPS = 12;

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] track = new int[STEPS + 1];
        for (int i = 0; i <= STEPS; i++) {
            track[i] = colorAt(i / (float) STEPS);
        }
        setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, track));
    }

    private static int colorAt(float fraction) {
        if (fraction <= 0.05f) {
            return Color.BLACK;
        }
        if (fraction >= 0.95f) {
            return Color.rgb(254, 254, 254);
        }
        return Color.HSVToColor(new float[]{(fraction - 0.05f) / 0.9f * 360f, 1f, 1f});
    }

    public void setOnColorSeekBarChangeListener(OnColorSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onColorChanged(seekBar, colorAt(progress / (float) getMax()), fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }
}
