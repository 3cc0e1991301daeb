/*
 * Runs off the caller's thread to queue one custom information record, with a timestamp, through
 * the statistics reporter at upload level L5.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Custom information ("info"), sent under "custom".
 */
final class CustomInfoTask implements Runnable {

    final Context context;
    final String customInfo;

    CustomInfoTask(Context context, String customInfo) {
        this.context = context;
        this.customInfo = customInfo;
    }

    @Override
    public void run() {
        try {
            StatAgent.init(context);
            JSONObject o = new JSONObject();
            o.put("info", customInfo);
            o.put("t", System.currentTimeMillis());
            StatUtil.report(context, "custom", o, UploadLevel.L5);
        } catch (Exception e) {
            // Any failure, JSON errors included, goes to the failure reporter instead of escaping
            // the thread.
            StatUtil.reportFailure(context, e);
        }
    }
}
