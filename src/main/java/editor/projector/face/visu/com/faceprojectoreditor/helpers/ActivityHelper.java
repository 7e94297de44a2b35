package editor.projector.face.visu.com.faceprojectoreditor.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Storage permissions: check them, ask for them, run a task once they are granted, and pass the
 * answer on to a callback.
 */
public class ActivityHelper {

    public enum PermissionType {
        WRITE, READ
    }

    public interface PermissionCallback {
        void onGranted(PermissionType permissionType);

        void onAllGranted();
    }

    private static final int REQUEST_CODE = 1201;
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static String appName;

    /** Keeps the app's name, the title of the explanation shown when a permission is refused. */
    public static void init(Activity activity, String name) {
        appName = name;
    }

    public static boolean checkPermissions(Activity activity) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Runs the task now when the permissions are granted; otherwise asks for them. */
    public static void runWithPermissions(Activity activity, Runnable task) {
        if (checkPermissions(activity)) {
            task.run();
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        }
    }

    public static void handlePermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        boolean all = grantResults.length == permissions.length && permissions.length > 0;
        for (int grantResult : grantResults) {
            all &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (all) {
            callback.onAllGranted();
            return;
        }
        // A grant that is not whole: each granted permission on its own.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                callback.onGranted(PermissionType.WRITE);
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                callback.onGranted(PermissionType.READ);
            }
        }
        android.widget.Toast.makeText(activity, appName + " needs storage permission to open and save pictures", android.widget.Toast.LENGTH_SHORT).show();
    }
}
