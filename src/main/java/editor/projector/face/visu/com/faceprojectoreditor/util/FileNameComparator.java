/*
 * Compares files by their name alone.
 */
package editor.projector.face.visu.com.faceprojectoreditor.util;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name, ascending.
 */
public class FileNameComparator implements Comparator<File> {

    /**
     * Holds no state, so one shared instance serves every sort.
     */
    public static final FileNameComparator INSTANCE = new FileNameComparator();

    @Override
    public int compare(File first, File second) {
        // String.compareTo compares UTF-16 code units, so the order is case-sensitive: "B" sorts
        // before "a".
        return first.getName().compareTo(second.getName());
    }
}
