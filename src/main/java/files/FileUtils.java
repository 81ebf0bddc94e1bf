package files;

import java.io.File;

/** File helpers for sorting lists of files. */
public final class FileUtils {

    private FileUtils() {
    }

    /** The file's last change time in whole seconds, so older files sort first. */
    public static int getSortKey(File file) {
        return (int) (file.lastModified() / 1000L);
    }
}
