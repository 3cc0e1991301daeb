/*
 * Uses a file's presence on disk to tell whether a found file has been dealt with.
 */
package unnamed;

import java.io.File;

public final class FileStatus {
    private FileStatus() {
    }

    /** A found file counts as resolved once it is no longer on disk. */
    public static boolean isResolved(String path) {
        // A null path never counts as resolved.
        return path != null && !new File(path).exists();
    }
}
