/*
 * Records in the preference store when the last fix ended and how long it ran.
 */
package unnamed;

/**
 * One fix pass: start() notes when it began, finish() stores the end time and how long it took
 * under "key_last_fix_time" and "key_last_fix_duration".
 */
public class FixSession {
    private static final FixSession INSTANCE = new FixSession();
    private long startTime;

    public static FixSession getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        startTime = System.currentTimeMillis();
    }

    public synchronized void finish() {
        long now = System.currentTimeMillis();
        PreferenceManager.getStore().putLong("key_last_fix_time", now);
        // If finish is called without start, the stored duration is 0.
        PreferenceManager.getStore().putLong("key_last_fix_duration", startTime > 0 ? now - startTime : 0);
        // Resetting means a second finish without a new start also records 0.
        startTime = 0;
    }
}
