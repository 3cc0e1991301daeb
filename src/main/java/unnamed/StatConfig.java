/*
 * Holds SDK settings in static fields that last for the process, and forwards the persistent ones
 * to StatStore or StatPrefs. Setters that persist a value call StatStore.init first, so they work
 * before the agent has started. In-memory flags such as silent mode, send-on-pause and the data
 * level mask are read by tasks like EventReportTask and SessionTimeTask. Server URLs are checked
 * as a set, and only then written into StatStore.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class StatConfig {
    private static String latitude;
    private static String longitude;
    /**
     * Stored as 1 or 0, and isEnableFlag tests for 1.
     */
    private static long enableFlag = 0L;
    private static boolean eventEnabled = true;
    /**
     * A bit mask tested by hasDataLevel. The default of 4 has only the bit for 4 set.
     */
    private static int dataLevelMask = 4;
    private static boolean pageTrackEnabled = false;
    private static boolean activityEnabled = false;
    private static boolean testMode = false;
    private static String appKey = "";
    private static boolean sendOnExit = false;
    private static boolean sendOnPause = false;
    private static boolean silentMode = false;
    private static String userId = "";
    private static int maxCacheDays = 0;

    public static void init(Context context) {
        if (context == null) {
            StatUtil.logError("QHConfig", "QHConfig的init方法参数Context对象为空");
        } else {
            // A null context is only logged, so nothing is set up.
            StatStore.init(context);
        }
    }

    public static void setEnableFlag(Context ctx, boolean enabled) {
        StatConfig.enableFlag = enabled ? 1 : 0;
    }

    public static boolean isEnableFlag(Context ctx) {
        return StatConfig.enableFlag == 1;
    }

    public static void initWithKey(Context cxt, String appKey) {
        StatStore.init(cxt);
        // Only StatUtil's copy of the key is set here. The field that getAppKey returns keeps its
        // old value.
        StatUtil.setAppKey(appKey);
        StatPrefs.reload();
    }

    public static void setEventEnabled(boolean enabled) {
        StatConfig.eventEnabled = enabled;
    }

    public static boolean isEventEnabled() {
        return StatConfig.eventEnabled;
    }

    public static void setDataLevelMask(int level) {
        StatConfig.dataLevelMask = level;
    }

    public static int getDataLevelMask() {
        return StatConfig.dataLevelMask;
    }

    public static boolean hasDataLevel(int level) {
        // Every bit of level must be set in the mask. With mask 4, level 2 gives false and level 4
        // gives true; level 0 always gives true.
        return (StatConfig.dataLevelMask & level) == level;
    }

    public static void setUploadIntervals(Context ctx, long d, long h, long w, long m) {
        // Applies the day, hour, week and month intervals at level L5.
        setUploadIntervals(ctx, d, h, w, m, UploadLevel.L5);
    }

    public static void setUploadIntervals(Context ctx, long d, long h, long w, long m, UploadLevel level) {
        StatStore.init(ctx);
        StatStore.setDayInterval(ctx, d, level);
        StatStore.setHourInterval(ctx, h, level);
        StatStore.setWeekInterval(ctx, w, level);
        StatStore.setMonthInterval(ctx, m, level);
    }

    public static void setSessionTimeout(Context cxt, long millseconds) {
        StatStore.init(cxt);
        StatStore.setSessionTimeout(cxt, millseconds);
    }

    public static void setSendInterval(Context cxt, long milliseconds) {
        StatStore.init(cxt);

        try {
            // Zero or a negative value is rejected. sneakyThrow rethrows this checked Exception,
            // or any throwable from the store, unchanged even though the method declares no throws
            // clause.
            if (milliseconds <= 0) {
                throw new Exception("间隔必须大于0");
            }

            StatStore.setSendInterval(cxt, milliseconds);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    public static void setPageTrackEnabled(Context cxt, boolean enabled) {
        StatConfig.pageTrackEnabled = enabled;
    }

    public static boolean isPageTrackEnabled() {
        return StatConfig.pageTrackEnabled;
    }

    public static boolean isActivityEnabled(Context cxt) {
        return StatConfig.activityEnabled;
    }

    public static void setActivityEnabled(Context cxt, boolean enabled) {
        StatConfig.activityEnabled = enabled;
    }

    public static void setLocation(double latitude, double longitude) {
        StatConfig.latitude = String.valueOf(latitude);
        StatConfig.longitude = String.valueOf(longitude);
    }

    public static String getLatitude() {
        return StatConfig.latitude;
    }

    public static String getLongitude() {
        return StatConfig.longitude;
    }

    public static void setDataUploadLevel(Context cxt, DataKind kind, UploadLevel level) {
        StatStore.init(cxt);
        // The level's name is stored under DataUploadLevel followed by the kind's name.
        StatPrefs.put(cxt, "DataUploadLevel" + kind.name(), level.name());
    }

    public static boolean isTestMode(Context ctx) {
        return testMode;
    }

    public static void setTestMode(Context ctx, boolean test) {
        StatConfig.testMode = test;
    }

    @Deprecated
    public static void setAppKey(String appKey) {
        StatConfig.appKey = appKey;
        StatUtil.setAppKey(appKey);
    }

    @Deprecated
    public static String getAppKey() {
        return StatConfig.appKey;
    }

    public static boolean isSendOnExit() {
        return StatConfig.sendOnExit;
    }

    public static void setSendOnExit(boolean enabled) {
        StatConfig.sendOnExit = enabled;
    }

    public static boolean isSendOnPause() {
        return StatConfig.sendOnPause;
    }

    public static void setSendOnPause(boolean enabled) {
        StatConfig.sendOnPause = enabled;
    }

    public static void setCustomId(String id) {
        StatStore.setCustomId(id);
    }

    public static boolean setServerUrls(ServerUrls url) {
        boolean accepted = false;
        if (!TextUtils.isEmpty(url.statServer) && (url.statServer.startsWith("http://") || url.statServer.startsWith("https://")) && !TextUtils.isEmpty(url.gifServer) && (url.gifServer.startsWith("http://") || url.gifServer.startsWith("https://")) && !TextUtils.isEmpty(url.akServer) && (url.akServer.startsWith("http://") || url.akServer.startsWith("https://"))) {
            StatStore.functionUrl = url.gifServer + "/msl/sdk/function.gif";
            StatStore.updateGifUrl = url.gifServer + "/update/update.gif";
            StatStore.logUrl = url.statServer + "/pstat/plog.php";
            StatStore.updateUrl = url.statServer + "/update/update.php";
            StatStore.akUrl = url.akServer + "/ak/";
            accepted = true;
        } else {
            Log.w("QHStatAgent_Config", "服务器地址格式不正确");
            return accepted;
        }
        return accepted;
    }

    public static void setAbTest(Context ctx, String caseName, AbTag tag) {
        try {
            StatStore.init(ctx);
            // A null or empty case clears both prefs. The extras below are still written with the
            // given case and tag, which may be null.
            if (TextUtils.isEmpty(caseName)) {
                StatPrefs.remove(ctx, "AbTestCase");
                StatPrefs.remove(ctx, "AbTestTag");
                StatUtil.logDebug("QHConfig", "clearAbTest");
            } else {
                StatPrefs.put(ctx, "AbTestCase", caseName);
                // The tag must be non-null here because name() is called on it; a null throws and
                // is logged by the catch.
                StatPrefs.put(ctx, "AbTestTag", tag.name());
                StatUtil.logDebug("QHConfig", "setAbTest:Case=" + caseName + ",Tag=" + tag);
            }

            StatExtras.put(StatUtil.getStoreName(ctx), "abt", caseName);
            StatExtras.put(StatUtil.getStoreName(ctx), "ab", tag);
        } catch (Exception e) {
            StatUtil.logException("QHConfig", "", e);
        }

    }

    public static boolean isSilentMode() {
        return StatConfig.silentMode;
    }

    public static void setSilentMode(boolean silent) {
        StatConfig.silentMode = silent;
    }

    public static String getUserId() {
        return StatConfig.userId;
    }

    public static void setUserId(String id) {
        StatConfig.userId = id;
    }

    // 限制在 0 到 180 之间
    public static void setMaxCacheDays(int days) {
        // For example, 200 becomes 180 and -5 becomes 0.
        StatConfig.maxCacheDays = days > 180 ? 180 : days;
        StatConfig.maxCacheDays = StatConfig.maxCacheDays < 0 ? 0 : StatConfig.maxCacheDays;
    }

    public static int getMaxCacheDays() {
        return StatConfig.maxCacheDays;
    }

    // 不声明受检异常而直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
