/*
 * Asks LocalScanner for a file's level, normalises the virus band and keeps
 * ScanTargetRegistry.targets in step with the verdict.
 */
package unnamed;

/**
 * Rates one file through the local signature engine. The result is the engine level, with the
 * whole virus band 70-79 given as MALICIOUS (0 = nothing known); kind is the caller's file kind
 * (1 APK, 2 other file), the engine reads the file itself. Malicious files of kind 2 are kept in
 * ScanTargetRegistry, others dropped from it (an APK's app is listed by the app scan).
 */
public final class ThreatChecker {
    public static final int MALICIOUS = 70;

    private ThreatChecker() {
    }

    public static int check(String path, int kind) {
        int level = 0;
        try {
            ScanItem item = LocalScanner.getInstance().scanFile(path);
            // A null item or an exception leaves level at 0, which also removes the path from the
            // registry.
            if (item != null) level = item.level;
        } catch (Exception e) {
            AppLogger.error("ThreatChecker", "check " + path, e);
        }
        // For example, 75 becomes 70; levels above 79 are returned unchanged and are never stored.
        if (level >= MALICIOUS && level <= 79) level = MALICIOUS;
        if (level == MALICIOUS && kind == 2) {
            // The path serves as both key and value.
            ScanTargetRegistry.targets.put(path, path);
        } else {
            ScanTargetRegistry.targets.remove(path);
        }
        return level;
    }
}
