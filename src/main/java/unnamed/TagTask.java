/*
 * Runnable that records one tag with the current time and caches it through StatUtil.report at
 * level L5, which flushes at once when canSend allows.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * A custom tag of this device, sent under "tag".
 */
final class TagTask implements Runnable {

    final Context context;
    final String tag;

    TagTask(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    @Override
    public void run() {
        try {
            StatAgent.init(context);
            JSONObject o = new JSONObject();
            o.put("tag", tag);
            o.put("t", System.currentTimeMillis());
            StatUtil.report(context, "tag", o, UploadLevel.L5);
        } catch (Exception e) {
            // Any failure, including one from init, goes to reportFailure.
            StatUtil.reportFailure(context, e);
        }
    }
}
