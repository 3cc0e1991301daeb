/*
 * Stores and reads two counts as one comma-joined string in the default preferences. save always
 * writes "danger,suspicious", and getInstance builds a fresh object on every call instead of
 * sharing one.
 */
package unnamed;

/**
 * The last scan's summary, kept under "key_mal_scanalres" as "danger,suspicious" (e.g. "2,1").
 * The end of a scan stores it with save; the main screen reads it on its next start.
 */
public class ScanSummary {
    public static final String KEY = "key_mal_scanalres";
    public int dangerCount;
    public int suspiciousCount;

    /** Parses the stored summary; a missing or malformed value gives zero counts. */
    public static ScanSummary getInstance() {
        ScanSummary summary = new ScanSummary();
        String value = PreferenceManager.getDefault().getString(KEY, null);
        if (value != null) {
            // Examples: "3" gives 3 and 0; "3,x" gives 3 and, after the NumberFormatException is
            // logged, 0; "x,2" fails on the first parse and leaves both counts at 0.
            String[] parts = value.split(",");
            try {
                summary.dangerCount = Integer.parseInt(parts[0].trim());
                if (parts.length > 1) {
                    summary.suspiciousCount = Integer.parseInt(parts[1].trim());
                }
            } catch (NumberFormatException e) {
                AppLogger.warn("ScanSummary", "bad summary: " + value);
            }
        }
        return summary;
    }

    public static void save(int dangerCount, int suspiciousCount) {
        PreferenceManager.getDefault().putString(KEY, dangerCount + "," + suspiciousCount);
    }
}
