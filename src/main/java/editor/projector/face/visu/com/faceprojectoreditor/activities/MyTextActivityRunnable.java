/*
 * Holds eight references taken at construction and, when run, passes them unchanged to
 * MyTextActivity.restoreStickerState, so that call can be handed to whatever executes a Runnable
 * and happen later with the same activity, text field, seek bars and progress bars.
 */
package editor.projector.face.visu.com.faceprojectoreditor.activities;

import android.widget.EditText;
import android.widget.ProgressBar;

import editor.projector.face.visu.com.faceprojectoreditor.seek_bar.ColorPickerSeekBar;
import editor.projector.face.visu.com.faceprojectoreditor.seek_bar.DiscreteSeekBar;

public final class MyTextActivityRunnable implements Runnable {
    @Override
    public final void run() {
        // Reads only the final fields, so every run repeats the same call with the same objects.
        MyTextActivity.restoreStickerState(this.activity, this.text, this.sizeBar, this.radiusBar, this.textColorBar, this.shadowColorBar, this.progressBarForEditText, this.progressBarForTextView);
    }

    /**
     * No argument is checked; a null is stored and later passed on as given.
     */
    public MyTextActivityRunnable(MyTextActivity activity, EditText text, DiscreteSeekBar sizeBar, DiscreteSeekBar radiusBar, ColorPickerSeekBar textColorBar, ColorPickerSeekBar shadowColorBar, ProgressBar progressBarForEditText, ProgressBar progressBarForTextView) {
        this.activity = activity;
        this.text = text;
        this.sizeBar = sizeBar;
        this.radiusBar = radiusBar;
        this.textColorBar = textColorBar;
        this.shadowColorBar = shadowColorBar;
        this.progressBarForEditText = progressBarForEditText;
        this.progressBarForTextView = progressBarForTextView;
    }

    private final MyTextActivity activity;
    private final EditText text;
    private final DiscreteSeekBar sizeBar;
    private final DiscreteSeekBar radiusBar;
    private final ColorPickerSeekBar textColorBar;
    private final ColorPickerSeekBar shadowColorBar;
    private final ProgressBar progressBarForEditText;
    private final ProgressBar progressBarForTextView;
}
