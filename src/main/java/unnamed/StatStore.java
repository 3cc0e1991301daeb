/*
 * Static holder of the SDK's state. Urls and the custom id are volatile fields in memory. Flags,
 * switches, intervals and the session timeout are stored as text through StatPrefs and read back
 * with defaults. Setters and getters pair by key name, and each interval key ends with the
 * UploadLevel name that StatUtil.isLevelDue reads back.
 */
package unnamed;

import android.content.Context;

/**
 * The SDK's state: server urls (set by StatConfig.setServerUrls; none until then, so data stays
 * cached), intervals, flags and switches (the server may send new ones in its answer).
 */
public class StatStore {

    /**
     * The senders read these without locking; a null logUrl or functionUrl makes StatUtil refuse
     * to upload.
     */
    public static volatile String functionUrl;
    public static volatile String updateGifUrl;
    public static volatile String logUrl;
    public static volatile String updateUrl;
    public static volatile String akUrl;

    static int selfErrorCount = 0;
    private static volatile String customId;
    /**
     * Application context set by init; getContext returns null until init has run.
     */
    private static Context context;

    /** Switch bits; all on until the server sends others. */
    public static class Switches {
        private final long bits;

        Switches(long bits) {
            this.bits = bits;
        }

        /**
         * Example: bits 5 enables bits 1 and 4 but not bit 2.
         */
        public boolean isEnabled(int bit) {
            return (bits & bit) != 0;
        }
    }

    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    static synchronized Context getContext() {
        return context;
    }

    /** Drops cached data older than StatConfig's max cache days (0 keeps all). */
    static void prepare(Context ctx) {
        int days = StatConfig.getMaxCacheDays();
        if (days > 0) {
            // The 86400000L factor widens days to long, so 30 days gives 2592000000 ms without int
            // overflow.
            EventCache.purge(ctx, System.currentTimeMillis() - days * 86400000L);
        }
    }

    public static int getFlags(Context ctx) {
        return (int) StatPrefs.getLong(ctx, "flags", 0);
    }

    static void setFlags(Context ctx, long flags) {
        StatPrefs.put(ctx, "flags", flags);
    }

    public static Switches getSwitches(Context ctx) {
        // The default -1 has every bit set, so every switch reads as on until a value is stored.
        return new Switches(StatPrefs.getLong(ctx, "switches", -1L));
    }

    static void setSwitches(Context ctx, long bits) {
        StatPrefs.put(ctx, "switches", bits);
    }

    public static long getSurvivalInterval(Context ctx) {
        // The default is 12 hours, in ms.
        return StatPrefs.getLong(ctx, "survival_interval", 12 * 3600000L);
    }

    public static void setDayInterval(Context ctx, long value, UploadLevel level) {
        // The key ends with the level's name, matching the "interval_d_" + level key that
        // StatUtil.isLevelDue reads; the value counts days.
        StatPrefs.put(ctx, "interval_d_" + level.name(), value);
    }

    public static void setHourInterval(Context ctx, long value, UploadLevel level) {
        StatPrefs.put(ctx, "interval_h_" + level.name(), value);
    }

    public static void setWeekInterval(Context ctx, long value, UploadLevel level) {
        StatPrefs.put(ctx, "interval_w_" + level.name(), value);
    }

    public static void setMonthInterval(Context ctx, long value, UploadLevel level) {
        StatPrefs.put(ctx, "interval_m_" + level.name(), value);
    }

    public static void setSessionTimeout(Context ctx, long ms) {
        StatPrefs.put(ctx, "session_timeout", ms);
    }

    public static long getSessionTimeout(Context ctx) {
        // 30 s by default; SessionRecorder.checkSession compares the gap since the last pause
        // against it.
        return StatPrefs.getLong(ctx, "session_timeout", 30000L);
    }

    public static void setSendInterval(Context ctx, long ms) {
        StatPrefs.put(ctx, "send_interval", ms);
        // DataSender is restarted only after the new value has been stored.
        DataSender.restart(ctx);
    }

    public static long getSendInterval(Context ctx) {
        // 10 minutes by default; StatUtil.canSend measures the time since the last send against
        // it.
        return StatPrefs.getLong(ctx, "send_interval", 600000L);
    }

    public static void setCustomId(String id) {
        customId = id;
    }

    public static String getCustomId() {
        return customId;
    }
}
