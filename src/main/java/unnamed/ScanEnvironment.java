/*
 * Static-only holder. prepare loads every label into PackageLabelCache, and any failure is logged
 * instead of thrown, so it never reaches the caller.
 */
package unnamed;

/**
 * Prepares for the deep scan while the file pass runs: loads the app labels that the progress
 * text shows.
 */
public final class ScanEnvironment {
    private ScanEnvironment() {
    }

    public static void prepare() {
        try {
            PackageLabelCache.getInstance().loadAll();
        } catch (Exception e) {
            AppLogger.error("ScanEnvironment", "prepare", e);
        }
    }
}
