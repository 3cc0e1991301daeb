/*
 * Thin wrapper over PrefsUtil that stores every value as text in one preferences file and parses
 * longs back out.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * The SDK's settings, kept as text in a preferences file of their own per app key.
 */
public class StatPrefs {

    /**
     * Computed when the class loads, so an app key set later takes effect only after reload. An
     * empty key gives "QHStatSDK"; the key "abc" gives "QHStatSDK_abc".
     */
    private static String fileName = fileFor(StatUtil.getAppKey());

    private static String fileFor(String appKey) {
        return TextUtils.isEmpty(appKey) ? "QHStatSDK" : "QHStatSDK_" + appKey;
    }

    /** Switches to the file of the current app key. */
    public static synchronized void reload() {
        fileName = fileFor(StatUtil.getAppKey());
    }

    public static void put(Context ctx, String key, Object value) {
        PrefsUtil.putValueInFile(fileName, ctx, key, value == null ? null : value.toString());
    }

    public static void remove(Context ctx, String key) {
        ctx.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(key).commit();
    }

    public static String get(Context ctx, String key, String defVal) {
        return PrefsUtil.getValueInFile(fileName, ctx, key, defVal);
    }

    public static long getLong(Context ctx, String key, long defVal) {
        try {
            return Long.parseLong(get(ctx, key, String.valueOf(defVal)));
        } catch (NumberFormatException e) {
            // Missing text parses the default's own text; non-numeric text such as "12x" returns
            // defVal.
            return defVal;
        }
    }
}
