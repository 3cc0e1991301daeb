/*
 * Static helpers shared by the other SDK classes. Logging goes to android.util.Log, with debug
 * output only in debug mode. The send decision is built up in steps: canUpload checks reporting,
 * silent mode and a server url; canSend adds the report policy and the send interval;
 * sendCachedData or report then call DataSender.flush, inline or queued on the worker.
 * sendSurvival builds its own record with StatExtras and posts it straight to the function url.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Helpers of the statistics SDK: logging, the send rules and the flush of the local cache.
 */
public class StatUtil {

    /**
     * Never null, because setAppKey maps null to "".
     */
    private static volatile String appKey = "";

    public static void logDebug(String tag, String msg) {
        if (StatAgent.isDebugMode()) {
            Log.d(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logException(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    /** A task's failure: reported as a "dcsdk" event when flag bit 2 is set, always logged. */
    static void reportFailure(Context ctx, Throwable e) {
        // The flags come from StatStore, stored as text; hasFlag tests bit 2.
        if (hasFlag(StatStore.getFlags(ctx), 2)) {
            // TrackEventTask does not report its own failure for the "dcsdk" label, so a failed
            // failure report does not start another one.
            StatAgent.trackEventLabel(ctx, getStackTraceString(e), "dcsdk");
        }
        logException(StatAgent.LOG_TAG, "", e);
    }

    public static boolean hasFlag(int flags, int bit) {
        return (flags & bit) != 0;
    }

    static void setAppKey(String key) {
        appKey = key == null ? "" : key;
    }

    static String getAppKey() {
        return appKey;
    }

    /** Name of the extras kept for this app. */
    static String getStoreName(Context ctx) {
        // sendSurvival builds its header from the extras kept under this name.
        return "QHStat_" + ctx.getPackageName();
    }

    static String getCurrentPageName(Context ctx) {
        // An Activity is named by its class, any other context by its package.
        return ctx instanceof Activity ? ctx.getClass().getName() : ctx.getPackageName();
    }

    static String getSessionId(Context ctx) {
        // Creates a session when none is stored.
        return SessionRecorder.getSession(ctx);
    }

    static void setReportEnabled(Context ctx, boolean enabled) {
        StatPrefs.put(ctx, "report_enabled", enabled);
    }

    static boolean isReportEnabled(Context ctx) {
        // Stored as text: a missing value means enabled, and any text other than "true" (case
        // ignored) means disabled.
        return Boolean.parseBoolean(StatPrefs.get(ctx, "report_enabled", "true"));
    }

    /** 0 timed (the default), 1 at once. */
    static long getReportPolicy(Context ctx) {
        return ReportPolicy.getLong(ctx, "local_report_policy", 0L);
    }

    static void resetReportTimer(Context ctx) {
        DataSender.restart(ctx);
    }

    /** Data may leave the device: reporting on, not silent, a server set. */
    static boolean canUpload(Context ctx) {
        // A null logUrl, the state until urls are set, blocks every upload.
        return isReportEnabled(ctx) && !StatConfig.isSilentMode() && StatStore.logUrl != null;
    }

    /** May send now: at once policy, or the send interval has passed since the last send. */
    static boolean canSend(Context ctx) {
        // Example: with interval 600000, last send at 100000 and now at 800000, the gap is 700000
        // ≥ 600000, so sending is allowed. With policy 1 the interval is not checked at all.
        return canUpload(ctx) && (getReportPolicy(ctx) == 1
                || System.currentTimeMillis() - DataSender.getLastSendTime()
                >= StatStore.getSendInterval(ctx));
    }

    /**
     * Data of the level may go: its day, hour, week and month intervals
     * (StatConfig.setUploadIntervals, in those units; 0 none) have passed since its last send.
     */
    static boolean isLevelDue(Context ctx, String level) {
        // A level never sent counts from 0, so since is the current time; with all intervals 0,
        // the level is always due.
        long since = System.currentTimeMillis() - StatPrefs.getLong(ctx, "last_send_" + level, 0);
        // Each unit is checked on its own: h = 2 needs 7200000 ms, and d = 1 with h = 2 needs both
        // conditions, so 86400000 ms.
        return since >= StatPrefs.getLong(ctx, "interval_d_" + level, 0) * 86400000L
                && since >= StatPrefs.getLong(ctx, "interval_h_" + level, 0) * 3600000L
                && since >= StatPrefs.getLong(ctx, "interval_w_" + level, 0) * 7 * 86400000L
                && since >= StatPrefs.getLong(ctx, "interval_m_" + level, 0) * 30 * 86400000L;
    }

    /**
     * Sends the cached data. onWorker is true when the caller already runs on the SDK's worker;
     * otherwise the send is queued there, after the work queued before it.
     */
    static void sendCachedData(final Context ctx, boolean onWorker) {
        final Context context = ctx.getApplicationContext();
        if (onWorker) {
            // Flushing inline avoids queuing behind the task the caller is already running.
            DataSender.flush(context);
        } else {
            StatAgent.executor.execute(new Runnable() {
                @Override
                public void run() {
                    DataSender.flush(context);
                }
            });
        }
    }

    /**
     * Posts the survival record (app header, hashed device id "m2") to the function url; notes
     * the send in SurvivalPrefs when it succeeded.
     */
    public static boolean sendSurvival(Context ctx) {
        String url = StatStore.functionUrl;
        // The same conditions as canUpload, but tested against functionUrl instead of logUrl.
        if (url == null || !isReportEnabled(ctx) || StatConfig.isSilentMode()) {
            return false;
        }
        try {
            JSONObject o = StatExtras.build(ctx, getStoreName(ctx), true);
            String androidId = android.provider.Settings.Secure.getString(ctx.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            // String.valueOf turns a null id into "null" before hashing, so m2 is always set.
            o.put("m2", Md5Util.md5(String.valueOf(androidId)));
            o.put("t", System.currentTimeMillis());
            JSONObject body = new JSONObject().put("survival", new org.json.JSONArray().put(o));
            // A null answer from RecordSender.post counts as failure; markSent is then skipped, so
            // SurvivalPrefs keeps reporting the survival as due.
            if (RecordSender.post(url, body) == null) {
                return false;
            }
            SurvivalPrefs.markSent(ctx);
            return true;
        } catch (Exception e) {
            logException(StatAgent.LOG_TAG, "survival", e);
            return false;
        }
    }

    /** Caches o under key with its kind's level, then sends the cache when the policy allows. */
    static void report(Context ctx, String key, JSONObject o, UploadLevel level) {
        EventCache.cacheKind(ctx, key, o, 0, level);
        if (canSend(ctx)) {
            // This flush runs inline on the calling thread, unlike sendCachedData with false.
            DataSender.flush(ctx);
        }
    }
}
