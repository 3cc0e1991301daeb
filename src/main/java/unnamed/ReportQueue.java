/*
 * Collects the JSON items of one upload together with their ids. add keeps ids and items in the
 * same order, so the i-th id belongs to the i-th item, and toBody wraps the items for sending;
 * level is set from outside.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cached records of one key, type and upload level, sent together as {key:[...], "type":type}.
 */
public class ReportQueue {

    final String key;
    final long type;
    final List<Long> ids = new ArrayList<Long>();
    String level;
    private final JSONArray items = new JSONArray();

    ReportQueue(String key, long type) {
        this.key = key;
        this.type = type;
    }

    void add(long id, JSONObject item) {
        ids.add(id);
        items.put(item);
    }

    JSONObject toBody() throws JSONException {
        JSONObject body = new JSONObject();
        body.put(key, items);
        // A type of 0 or less leaves the "type" field out: key "k" with type 3 gives
        // {"k":[...],"type":3}, with type 0 just {"k":[...]}.
        if (type > 0) {
            body.put("type", type);
        }
        return body;
    }
}
