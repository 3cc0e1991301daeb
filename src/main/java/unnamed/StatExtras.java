/*
 * Merges key-value extras into the JSON objects the SDK sends. Values live in a map per store
 * name; save also writes them, with an "extra_" prefix, to the preferences file named after the
 * store, so they survive restarts. build reads the file's prefixed entries first, then the
 * in-memory map, then adds app, user and location values, and finally either the device fields or
 * the last closed session's fields. A later put replaces an earlier one under the same key.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extra values sent with the data (channel "ch", A/B test "abt"/"ab"), per store name; save also
 * keeps them in the store's preferences file.
 */
public class StatExtras {

    /**
     * Maps a store name to its extras; it is only touched under the class lock.
     */
    private static final Map<String, Map<String, Object>> extras = new HashMap<String, Map<String, Object>>();

    /**
     * Creates the store's map on first use, so callers never get null.
     */
    private static synchronized Map<String, Object> of(String storeName) {
        Map<String, Object> m = extras.get(storeName);
        if (m == null) {
            m = new HashMap<String, Object>();
            extras.put(storeName, m);
        }
        return m;
    }

    public static synchronized void put(String storeName, Object key, Object value) {
        // Keys are turned into strings, so a null key becomes "null".
        of(storeName).put(String.valueOf(key), value);
    }

    public static synchronized void save(Context ctx, String storeName, String key, String value) {
        put(storeName, key, value);
        PrefsUtil.putValueInFile(storeName, ctx, "extra_" + key, value);
    }

    /**
     * The app's values with the extras; with device, the device and SDK values (the send header),
     * else the summary of the session SessionRecorder closed last (the session record).
     */
    public static synchronized JSONObject build(Context ctx, String storeName, boolean device) {
        JSONObject o = new JSONObject();
        try {
            // MODE_MULTI_PROCESS asks for the file to be reloaded, so values written by another
            // process are seen.
            Map<String, ?> saved = ctx.getApplicationContext().getSharedPreferences(storeName, Context.MODE_MULTI_PROCESS).getAll();
            for (Map.Entry<String, ?> e : saved.entrySet()) {
                if (e.getKey().startsWith("extra_")) {
                    // Cutting the first 6 characters removes "extra_", so "extra_ch" becomes "ch";
                    // values are added as text.
                    o.put(e.getKey().substring(6), String.valueOf(e.getValue()));
                }
            }
            // Memory values come after the file's, so a key set since the last save wins; a null
            // value is sent as JSON null.
            for (Map.Entry<String, Object> e : of(storeName).entrySet()) {
                o.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : String.valueOf(e.getValue()));
            }
            o.put("pkg", ctx.getPackageName());
            try {
                o.put("ver", ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName);
            } catch (Exception e) {
                // If the package lookup fails, "ver" is still sent, as an empty string.
                o.put("ver", "");
            }
            o.put("uid", StatConfig.getUserId());
            o.put("cid", StatStore.getCustomId());
            // lon is only ever sent together with lat.
            if (StatConfig.getLatitude() != null) {
                o.put("lat", StatConfig.getLatitude());
                o.put("lon", StatConfig.getLongitude());
            }
            if (device) {
                o.put("sdk", StatAgent.VERSION);
                o.put("key", StatUtil.getAppKey());
                o.put("model", Build.MODEL);
                o.put("os", Build.VERSION.RELEASE);
                o.put("test", StatConfig.isTestMode(ctx));
            } else {
                // Adds sid, st, et and du as SessionRecorder stored them; the object is empty
                // before any session has closed.
                JSONObject last = SessionRecorder.lastSession(ctx);
                for (Iterator<String> it = last.keys(); it.hasNext();) {
                    String k = it.next();
                    o.put(k, last.get(k));
                }
            }
        } catch (JSONException e) {
            // A JSONException leaves o holding the keys that were put before it.
            StatUtil.logException(StatAgent.LOG_TAG, "", e);
        }
        return o;
    }
}
