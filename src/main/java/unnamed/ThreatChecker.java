package unnamed;

/**
 * Rates one file through the local signature engine. The result is the engine level (70 =
 * malicious, 0 = nothing known); kind is the caller's file kind (1 APK, 2 other file), the engine
 * reads the file itself. Files rated 70 are kept in ScanTargetRegistry, others dropped from it.
 */
public final class ThreatChecker {
    public static final int MALICIOUS = 70;

    private ThreatChecker() {
    }

    public static int check(String path, int kind) {
        int level = 0;
        try {
            ScanItem item = LocalScanner.getInstance().scanFile(path);
            if (item != null) level = item.level;
        } catch (Exception e) {
            AppLogger.error("ThreatChecker", "check " + path, e);
        }
        if (level == MALICIOUS) {
            ScanTargetRegistry.targets.put(path, path);
        } else {
            ScanTargetRegistry.targets.remove(path);
        }
        return level;
    }
}
