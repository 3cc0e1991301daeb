package unnamed;

import com.qihoo.security.engine.ave.AveScanner;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts readable regular files that are named lib*.so or that the AVE scanner reports as
 * accessible.
 */
class LibFileFilter implements FilenameFilter {
    final DeepScanManager manager;

    LibFileFilter(DeepScanManager manager) {
        this.manager = manager;
    }

    // Accepts readable native libraries and any readable file the AVE scanner can access.
    @Override
    public boolean accept(File directory, String filename) {
        File file = new File(directory, filename);
        // Directories and unreadable entries are rejected first, so the native access check only
        // sees readable regular files.
        if (!file.isFile() || !file.canRead()) return false;
        return (filename.startsWith("lib") && filename.endsWith(".so")) ||
        AveScanner.access(file.getAbsolutePath(), 1) == 0;
    }
}
