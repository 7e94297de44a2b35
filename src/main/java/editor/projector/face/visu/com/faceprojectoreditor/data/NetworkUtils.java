/*
 * Reports whether the device currently has a connected active network, using ConnectivityManager's
 * active network info.
 */
package editor.projector.face.visu.com.faceprojectoreditor.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Objects;

public class NetworkUtils {
    public static String appName = "FACE PROJECTOR EDITOR";

    public static boolean isOnline(Context context) {
        ConnectivityManager cm;
        NetworkInfo info = null;
        try {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Objects.requireNonNull(cm);
            // Any exception above, including a null service, leaves info null, so the method
            // returns false.
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info != null && info.isConnected();
    }
}
