/*
 * Adds to SeekBar a listener typed to this class and a report on every setProgress call. Both
 * setters go through the overridden setOnSeekBarChangeListener, which keeps a reference so
 * setProgress can call the listener itself when SeekBar stays silent.
 */
package editor.projector.face.visu.com.faceprojectoreditor.seek_bar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar of whole steps that reports to an OnProgressChangeListener; every setProgress reports
 * it too, even one that leaves the value as it was.
 */
public class DiscreteSeekBar extends SeekBar {

    /**
     * The last listener set by either setter, since setOnProgressChangeListener routes through the
     * override below.
     */
    private OnSeekBarChangeListener seekListener;

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        // SeekBar holds one listener, so this replaces any set before, including a colour
        // listener.
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Passes this bar rather than the seekBar parameter, so the listener gets the
                // DiscreteSeekBar type.
                listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // Stored before the call to super, so setProgress sees the same listener that SeekBar
        // notifies.
        seekListener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    public synchronized void setProgress(int progress) {
        int before = getProgress();
        super.setProgress(progress);
        // SeekBar notifies only on a real change, so an unchanged value is reported here with
        // fromUser false. Example: at 5, setProgress(5) reports 5; at max 100, setProgress(150)
        // reports 100. The null check covers calls made before any listener is set.
        if (getProgress() == before && seekListener != null) {
            seekListener.onProgressChanged(this, before, false);
        }
    }
}
