/*
 * Turns the held bitmap into a new filtered bitmap. process scales it to the requested size, reads
 * the pixels into an int array, runs each pixel's red, green and blue through the preset's 4x5
 * colour matrix via channel, and writes the result to a fresh ARGB_8888 bitmap. matrix builds each
 * preset from the small builders scale, contrast, saturation and then. setType may switch presets
 * between calls, but process needs a bitmap set since the last release.
 */
package editor.projector.face.visu.com.faceprojectoreditor.filters.gpu.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import editor.projector.face.visu.com.faceprojectoreditor.filters.gpu.types.FilterKind.FilterType;

/**
 * Holds the bitmap to filter and the preset to apply. Each preset is a colour matrix, applied to
 * every pixel on the CPU; Normal leaves the pixels as they are.
 */
public class FilterProcessor {

    /**
     * Read on every process call, so a setType takes effect at the next render.
     */
    private FilterType type;
    private Bitmap bitmap;

    public FilterProcessor(Context context, FilterType type) {
        this.type = type;
    }

    public void setType(FilterType type) {
        this.type = type;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Drops the bitmap; the processor stays usable with its type. */
    public void release() {
        bitmap = null;
    }

    /** Returns a new bitmap of the given size holding the filtered pixels. */
    Bitmap process(int width, int height) {
        // The bitmap must be non-null here, so after release a new setBitmap has to come before
        // the next process.
        Bitmap source = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // Normal skips the matrix loop and copies the scaled pixels unchanged.
        if (type != FilterType.Normal) {
            float[] m = matrix(type).getArray();
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                // The unsigned shift keeps alpha in 0..255; the other channels are masked after a
                // signed shift.
                int a = p >>> 24, r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                // Only matrix rows 0, 5 and 10 are used, for red, green and blue; alpha is copied
                // from the source. Example with Filter3: r=200 gives -1*200+255 = 55.
                pixels[i] = a << 24 | channel(m, 0, r, g, b, a) << 16 | channel(m, 5, r, g, b, a) << 8 | channel(m, 10, r, g, b, a);
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static int channel(float[] m, int row, int r, int g, int b, int a) {
        // The matrix is row-major, five entries per row: four channel weights, then an offset in
        // 0..255 units.
        float v = m[row] * r + m[row + 1] * g + m[row + 2] * b + m[row + 3] * a + m[row + 4];
        // Rounds, then clamps. Example: a weight of 1.35 on red 220 gives 297, stored as 255.
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    private static ColorMatrix scale(float r, float g, float b, float offset) {
        // A diagonal matrix: it scales each colour channel and adds the same offset to each,
        // leaving the alpha row as identity.
        return new ColorMatrix(new float[]{r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0});
    }

    private static ColorMatrix contrast(float c) {
        // Pivots on 128, so 128 stays 128. Example with c=1.6: 200 becomes 320-76.8 = 243.2,
        // rounded to 243.
        return scale(c, c, c, (1 - c) * 128);
    }

    private static ColorMatrix saturation(float s) {
        ColorMatrix m = new ColorMatrix();
        // 0 gives grey, 1 leaves colours unchanged, and values above 1 strengthen them.
        m.setSaturation(s);
        return m;
    }

    private static ColorMatrix then(ColorMatrix first, ColorMatrix second) {
        // postConcat makes second apply after first. first is changed in place and returned, which
        // is harmless because each preset builds fresh matrices.
        first.postConcat(second);
        return first;
    }

    private static ColorMatrix matrix(FilterType type) {
        switch (type) {
            case Filter1: return saturation(0);
            case Filter2: return then(saturation(0), scale(1.07f, 0.92f, 0.72f, 0));
            case Filter3: return scale(-1, -1, -1, 255);
            case Filter4: return saturation(2);
            case Filter5: return saturation(0.4f);
            case Filter6: return scale(1.15f, 1, 0.8f, 0);
            case Filter7: return scale(0.8f, 1, 1.2f, 0);
            case Filter8: return scale(1, 1, 1, 40);
            case Filter9: return scale(0.65f, 0.65f, 0.65f, 0);
            case Filter10: return contrast(1.6f);
            case Filter11: return contrast(0.5f);
            case Filter12: return scale(1.35f, 0.9f, 0.9f, 0);
            case Filter13: return scale(0.9f, 1.3f, 0.9f, 0);
            case Filter14: return scale(0.9f, 0.9f, 1.35f, 0);
            case Filter15: return then(saturation(0.6f), scale(1.1f, 1, 0.85f, 20));
            // Swaps the red and blue channels: the red row takes blue, the blue row takes red, and
            // green is kept.
            case Filter16: return new ColorMatrix(new float[]{0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0});
            case Filter17: return scale(1.1f, 0.75f, 1.25f, 0);
            case Filter18: return then(saturation(0), contrast(1.8f));
            case Filter19: return then(contrast(0.75f), scale(1, 1, 1, 30));
            case Filter20: return scale(0.55f, 1.05f, 1.1f, 0);
            // Also reached by Normal if it were passed here; an identity matrix changes nothing.
            default: return new ColorMatrix();
        }
    }
}
