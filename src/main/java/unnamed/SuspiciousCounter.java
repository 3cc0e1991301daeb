/*
 * Counter that prepare resets, record raises for suspicious results and getSuspiciousCount reads,
 * all under the class lock.
 */
package unnamed;

import com.qihoo.security.services.ScanResult;

/**
 * Tallies the suspicious engine results of the running scan (riskClass 100 or level 50..59, not
 * riskClass 400+ or level 60..79) from prepare at its start and record per finished result; the
 * stored summary splits them out of the found items.
 */
public final class SuspiciousCounter {
    private static int suspiciousCount;

    private SuspiciousCounter() {
    }

    public static synchronized void prepare() {
        suspiciousCount = 0;
    }

    public static synchronized void record(ScanResult result) {
        // A result without fileInfo is taken as level 0, so only its riskClass can decide.
        int level = result.fileInfo == null ? 0 : result.fileInfo.level;
        // The danger test wins: riskClass 100 with level 65 is dangerous and not counted, while
        // riskClass 0 with level 55 is counted.
        boolean danger = result.riskClass >= 400 || (level >= 60 && level <= 79);
        if (!danger && (result.riskClass == 100 || (level >= 50 && level <= 59))) {
            suspiciousCount++;
        }
    }

    public static synchronized int getSuspiciousCount() {
        return suspiciousCount;
    }
}
