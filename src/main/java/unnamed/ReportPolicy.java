/*
 * Keeps an in-memory copy of one shared preferences file. getLong loads it on first use, init
 * reloads it wholesale, and put updates the copy and hands the value to PrefsUtil for storage. All
 * three are synchronized on the class, so the map and the loaded flag always change together.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The report policy settings ("local_report_policy": 0 timed, 1 at once), typed values in the
 * device preferences file that PrefsUtil writes, read into memory once.
 */
public class ReportPolicy {

    private static final Map<String, Object> values = new HashMap<String, Object>();
    private static boolean loaded = false;

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences("QH_DeviceSDK", Context.MODE_MULTI_PROCESS);
    }

    public static synchronized void init(Context ctx) {
        values.clear();
        // getAll returns every stored key at once; init replaces the whole map, so a value put
        // earlier but missing from the file is dropped.
        values.putAll(prefs(ctx).getAll());
        loaded = true;
    }

    public static synchronized void put(Context ctx, String key, Object value) {
        values.put(key, value);
        PrefsUtil.putValue(ctx, key, value);
    }

    public static synchronized long getLong(Context ctx, String key, long defVal) {
        if (!loaded) {
            init(ctx);
        }
        Object v = values.get(key);
        // A stored Integer or Long both convert, so a stored 1 gives 1L; a missing key or a value
        // of another type, such as a String, gives defVal.
        return v instanceof Number ? ((Number) v).longValue() : defVal;
    }
}
