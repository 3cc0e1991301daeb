/*
 * Builds one record: an id, a creation time in milliseconds taken when the object is made, and any
 * number of string values set through chained put calls; toJson flattens all of them into one
 * object.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A record of named values, sent by StatAgent.sendRecord under the key "record".
 */
public class ReportRecord {

    public final String id;
    private final HashMap<String, String> values = new HashMap<String, String>();
    private final long time = System.currentTimeMillis();

    public ReportRecord(String id) {
        this.id = id;
    }

    public ReportRecord put(String key, String value) {
        values.put(key, value);
        return this;
    }

    JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("t", time);
        // Values are written after "id" and "t", so a value put under "id" or "t" replaces that
        // field; a key put twice keeps only its last value.
        for (Map.Entry<String, String> e : values.entrySet()) {
            o.put(e.getKey(), e.getValue());
        }
        return o;
    }
}
