/*
 * Runs off the caller's thread to post one piece of data with a timestamp straight to the server,
 * bypassing the event cache, and passes the reply to an optional callback.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Sends data at once under "callback" and tells the callback the server's answer. Not cached:
 * the answer belongs to this send.
 */
final class CallbackTask implements Runnable {

    final Context context;
    final String data;
    final EventCallback callback;

    CallbackTask(Context context, String data, EventCallback callback) {
        this.context = context;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        String answer = null;
        try {
            StatAgent.init(context);
            JSONObject o = new JSONObject();
            o.put("data", data);
            o.put("t", System.currentTimeMillis());
            JSONObject body = new JSONObject();
            // The body takes the form {"callback": [{"data": ..., "t": millis}]}, a one-element
            // array.
            body.put("callback", new org.json.JSONArray().put(o));
            answer = RecordSender.exchange(context, body);
        } catch (Exception e) {
            StatUtil.reportFailure(context, e);
        }
        // Success means only that an answer came back. Any exception leaves answer null, so the
        // callback receives false and null.
        if (callback != null) {
            callback.onResult(answer != null, answer);
        }
    }
}
