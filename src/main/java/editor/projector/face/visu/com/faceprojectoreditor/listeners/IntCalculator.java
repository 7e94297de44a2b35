package editor.projector.face.visu.com.faceprojectoreditor.listeners;

/**
 * What a frame grid asks its screen: the layout of each cell, online or offline, and what a tapped
 * frame does.
 */
public interface IntCalculator {
    public int getItemLayout(int position, int frameLayout, int adLayout);
    public int getConnectivityItemLayout(int position, int frameLayout, int cardLayout);
    public void onFrameClicked(int position, int readyCount);
}
