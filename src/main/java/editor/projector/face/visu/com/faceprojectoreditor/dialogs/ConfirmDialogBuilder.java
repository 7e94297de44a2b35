/*
 * Wraps AlertDialog.Builder for a two-button question. Title and message go into the builder at
 * once, while button labels and actions wait in fields until show. Because of that, the setters
 * can be called in any order before show. The labels default to "OK" and "Cancel".
 */
package editor.projector.face.visu.com.faceprojectoreditor.dialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A yes/no question: title, text, and a button for each answer that runs its action.
 */
public class ConfirmDialogBuilder {

    private final AlertDialog.Builder builder;
    private String confirmText = "OK";
    private String cancelText = "Cancel";
    private Runnable confirmAction;
    private Runnable cancelAction;

    public ConfirmDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public ConfirmDialogBuilder setTitleText(String title) {
        builder.setTitle(title);
        return this;
    }

    public ConfirmDialogBuilder setContentText(String text) {
        builder.setMessage(text);
        return this;
    }

    public ConfirmDialogBuilder setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public ConfirmDialogBuilder setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public ConfirmDialogBuilder setConfirmClickListener(Runnable action) {
        confirmAction = action;
        return this;
    }

    public ConfirmDialogBuilder setCancelClickListener(Runnable action) {
        cancelAction = action;
        return this;
    }

    /**
     * Buttons are attached here, so later setter calls do not affect a dialog already shown. A
     * button whose action was never set does nothing beyond the dialog's own closing.
     */
    public AlertDialog show() {
        builder.setPositiveButton(confirmText, (dialog, which) -> {
            if (confirmAction != null) {
                confirmAction.run();
            }
        });
        builder.setNegativeButton(cancelText, (dialog, which) -> {
            if (cancelAction != null) {
                cancelAction.run();
            }
        });
        return builder.show();
    }
}
