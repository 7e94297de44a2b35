package editor.projector.face.visu.com.faceprojectoreditor.listeners;

/**
 * Size and offset arithmetic, plus a position setter taking a tab layout id.
 */
public interface IntCalculator {
    public int calculateSize(int width, int total, int gaps);
    public int calculateOffset(int Item, int width, int gaps);
    public void setPosition(int position,int tabLayoutId);
}
