package editor.projector.face.visu.com.faceprojectoreditor.exit_page_new.listener;

/**
 * Told by AdSyncThread, on its own thread, when it has rewritten a cached ads file.
 */
public interface AdSyncListener {
    void onMainAdsUpdated();

    void onExitAdsUpdated();
}
