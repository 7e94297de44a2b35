/*
 * Pairs a fixed output size with a FilterProcessor. The calls go setFilterProcessor, then render,
 * then getResult. getResult is null until render has run, and it keeps the last bitmap even after
 * release.
 */
package editor.projector.face.visu.com.faceprojectoreditor.filters.gpu.render;

import android.graphics.Bitmap;

/**
 * Renders a FilterProcessor's bitmap, with its preset, into a new bitmap of a fixed size.
 */
public class OffscreenFilterRenderer {

    private final int width;
    private final int height;
    private FilterProcessor filterProcessor;
    private Bitmap result;

    public OffscreenFilterRenderer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFilterProcessor(FilterProcessor filterProcessor) {
        this.filterProcessor = filterProcessor;
    }

    public void render() {
        // Needs a processor set; release nulls it, so a render after release needs a new
        // setFilterProcessor.
        result = filterProcessor.process(width, height);
    }

    public Bitmap getResult() {
        return result;
    }

    public void release() {
        filterProcessor = null;
    }
}
