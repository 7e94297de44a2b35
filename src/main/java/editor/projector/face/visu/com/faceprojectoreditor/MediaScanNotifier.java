package editor.projector.face.visu.com.faceprojectoreditor;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the media store that the file at a path was written or deleted.
 */
public class MediaScanNotifier {

    public MediaScanNotifier(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
