package editor.projector.face.visu.com.faceprojectoreditor.exit_page_new.listener;

/**
 * Told by AdSyncThread, on its own thread, when it has rewritten a cached ads file.
 */
public interface AdListener2 {
    void onMainAdsUpdated();

    void onExitAdsUpdated();
}
