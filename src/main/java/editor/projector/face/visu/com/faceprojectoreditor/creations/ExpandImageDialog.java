/*
 * Shows one image in a zoomable SubsamplingScaleImageView inside a dialog with no title bar. The
 * caller sets the path with setImagePath before the dialog is shown. onSaveInstanceState stores
 * the path under "image_path" so that onCreateView can restore it when the framework rebuilds the
 * dialog. The close button goes through the host activity's back handling when one is attached,
 * and otherwise dismisses the dialog.
 */
package editor.projector.face.visu.com.faceprojectoreditor.creations;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

import editor.projector.face.visu.com.faceprojectoreditor.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ExpandImageDialog extends androidx.fragment.app.DialogFragment {
    /**
     * Set only when the attaching context is an Activity; it stays null otherwise, which sends
     * close clicks to dismiss().
     */
    private Activity activity;
    private String imagePath;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        if (ctx instanceof Activity) {
            activity = (Activity) ctx;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_expand_image, container, false);
        // A dialog made again by the framework, as on rotation, gets its path from the saved state.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("image_path");
        }
        SubsamplingScaleImageView subsamplingScaleImageView = v.findViewById(R.id.preview_image_dialog);
        subsamplingScaleImageView.setImage(ImageSource.uri(imagePath));
        v.findViewById(R.id.bt_close).setOnClickListener(view -> onCloseClicked(view));
        return v;
    }

    /**
     * Passing the close click through onBackPressed lets the host's back logic decide how the
     * dialog goes away.
     */
    private void onCloseClicked(View v) {
        try {
            if (activity != null) {
                activity.onBackPressed();
            } else {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Done on the dialog before the framework sets the inflated view as its content, because a
        // window feature has to be requested before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("image_path", imagePath);
    }

    /**
     * Must be called before the view is created on first show, since that is the only other place
     * imagePath gets a value.
     */
    public void setImagePath(String path) {
        this.imagePath = path;
    }
}
