/*
 * Builds its AlertDialog once, in the constructor. The setters change that one dialog, so a title
 * or message set after show updates the visible dialog.
 */
package editor.projector.face.visu.com.faceprojectoreditor.dialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with a title and no buttons, dismissed by its caller.
 */
public class InfoDialog {

    private final AlertDialog dialog;

    public InfoDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
    }

    public void setTitleText(String title) {
        dialog.setTitle(title);
    }

    public void setContentText(String text) {
        dialog.setMessage(text);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
