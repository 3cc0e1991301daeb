/*
 * When run, builds one JSON page record from the values captured at construction and hands it to
 * StatUtil.report as type "page" at upload level L5. It also stamps the current session id from
 * SessionRecorder. Label, type and A/B tag are added only when they are non-null. Any exception
 * while building or reporting goes to StatUtil.reportFailure instead of propagating.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * A page record: page id, start "st", end "et", duration "du", label, type and A/B tag.
 */
final class PageEndTask implements Runnable {

    final Context context;
    final long end;
    final long start;
    final String pageId;
    final String label;
    final String type;
    final AbTag abTag;

    PageEndTask(Context context, long end, long start, String pageId, String label, String type,
            AbTag abTag) {
        this.context = context;
        this.end = end;
        this.start = start;
        this.pageId = pageId;
        this.label = label;
        this.type = type;
        this.abTag = abTag;
    }

    @Override
    public void run() {
        // A page that was never started has no record.
        if (pageId == null || start <= 0) {
            return;
        }
        try {
            JSONObject o = new JSONObject();
            o.put("id", pageId);
            o.put("st", start);
            o.put("et", end);
            // The duration is end minus start, in the unit the two share: start 1000 and end 4500
            // give 3500.
            o.put("du", end - start);
            o.put("sid", SessionRecorder.getSession(context));
            if (label != null) {
                o.put("label", label);
            }
            if (type != null) {
                o.put("type", type);
            }
            if (abTag != null) {
                o.put("ab", abTag.name());
            }
            StatUtil.report(context, "page", o, UploadLevel.L5);
        } catch (Exception e) {
            StatUtil.reportFailure(context, e);
        }
    }
}
