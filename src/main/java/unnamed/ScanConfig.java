/*
 * Process-wide singleton. addPath ignores null or empty strings, trims the rest and drops
 * duplicates while keeping first-insertion order, so adding " /a", "/b" and "/a" makes getPaths
 * return "/a,/b". Both methods are synchronized, so the join always sees a consistent set.
 */
package unnamed;

import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Scan-wide settings: the scanning flag and the known-bad paths and package names that each result
 * batch checks (read as one comma-separated string).
 */
public final class ScanConfig {
    private static final ScanConfig instance = new ScanConfig();
    private final Set<String> paths = new LinkedHashSet<String>();
    private volatile boolean scanning;

    public static ScanConfig getInstance() {
        return instance;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public synchronized void addPath(String path) {
        if (!TextUtils.isEmpty(path)) paths.add(path.trim());
    }

    public synchronized String getPaths() {
        return TextUtils.join(",", paths);
    }
}
