/*
 * Builds the JSON object for a tracked event. It stamps the object with the current session from
 * SessionRecorder and the A/B settings from StatPrefs.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Packs an event as JSON: id, label, count "ct", time "t", session "sid", parameters "kv",
 * sub-event "sub" and A/B tag "ab" (the configured one when none is given).
 */
public class EventPacker {

    public static JSONObject packEvent(String id, Context ctx, String label) {
        // Uses a count of 1, no parameters, no sub-event, the configured A/B tag and the current
        // time.
        return pack(ctx, id, label, null, 1, null, null, System.currentTimeMillis());
    }

    public static JSONObject pack(Context ctx, String id, String label, Map params, int count,
            String subeventId, AbTag abTag, long timestamp) {
        JSONObject o = new JSONObject();
        try {
            o.put("id", id);
            // A null label leaves the key out, instead of storing a JSON null.
            if (label != null) {
                o.put("label", label);
            }
            o.put("ct", count);
            o.put("t", timestamp);
            o.put("sid", SessionRecorder.getSession(ctx));
            if (params != null) {
                JSONObject kv = new JSONObject();
                for (Object e : params.entrySet()) {
                    Map.Entry entry = (Map.Entry) e;
                    // Keys and values are turned into strings, so a value 3 is stored as "3". A
                    // null value becomes JSONObject.NULL.
                    kv.put(String.valueOf(entry.getKey()),
                            entry.getValue() == null ? JSONObject.NULL : String.valueOf(entry.getValue()));
                }
                o.put("kv", kv);
            }
            if (subeventId != null) {
                o.put("sub", subeventId);
            }
            // An explicit tag wins over the stored "AbTestTag". "abt" is written only when a tag
            // is present and defaults to "".
            String ab = abTag != null ? abTag.name() : StatPrefs.get(ctx, "AbTestTag", null);
            if (ab != null) {
                o.put("abt", StatPrefs.get(ctx, "AbTestCase", ""));
                o.put("ab", ab);
            }
        } catch (JSONException e) {
            // Logs the error and returns whatever fields were filled before it.
            StatUtil.logException(StatAgent.LOG_TAG, "", e);
        }
        return o;
    }
}
