/*
 * Keeps one session in StatPrefs under "sid", "session_start", "session_end" and
 * "session_duration". getSession creates the session on demand, recordEnd stamps a pause and
 * recordDuration adds page time. checkSession compares a later timestamp with the stored end and
 * the timeout; when the gap is too long it saves a summary under "last_session", which lastSession
 * reads, and starts a fresh session. All writers lock the class, so the read-modify-write steps on
 * these keys never interleave.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current session: id, start, last pause and the time spent in pages. A resume later than
 * the session timeout after the last pause closes it (lastSession) and starts a new one.
 */
public class SessionRecorder {

    public static synchronized String getSession(Context ctx) {
        String sid = StatPrefs.get(ctx, "sid", null);
        return sid != null ? sid : newSession(ctx, System.currentTimeMillis());
    }

    private static String newSession(Context ctx, long start) {
        // The id is the first 16 hex characters of an MD5 over the package name, the start time
        // and a random number. Starting a session also resets end and duration to 0.
        String sid = Md5Util.md5(ctx.getPackageName() + start + Math.random()).substring(0, 16);
        StatPrefs.put(ctx, "sid", sid);
        StatPrefs.put(ctx, "session_start", start);
        StatPrefs.put(ctx, "session_end", 0);
        StatPrefs.put(ctx, "session_duration", 0);
        return sid;
    }

    /** True when the session ended before timestamp; a new session then starts at timestamp. */
    public static synchronized boolean checkSession(Context ctx, long timestamp) {
        String sid = StatPrefs.get(ctx, "sid", null);
        long end = StatPrefs.getLong(ctx, "session_end", 0);
        // Example: with timeout 30000, end 1000 and timestamp 40000 the gap is 39000, so the
        // session closes. An end of 0 means no pause was recorded, and the session is kept
        // whatever the gap.
        if (sid != null && (end <= 0 || timestamp - end <= StatStore.getSessionTimeout(ctx))) {
            return false;
        }
        // With no sid yet there is nothing to close, so a session is started and false is
        // returned.
        boolean ended = sid != null;
        if (ended) {
            JSONObject last = new JSONObject();
            try {
                last.put("sid", sid);
                last.put("st", StatPrefs.getLong(ctx, "session_start", 0));
                last.put("et", end);
                last.put("du", StatPrefs.getLong(ctx, "session_duration", 0));
            } catch (JSONException e) {
                StatUtil.logException(StatAgent.LOG_TAG, "", e);
            }
            StatPrefs.put(ctx, "last_session", last);
        }
        newSession(ctx, timestamp);
        return ended;
    }

    public static synchronized void recordEnd(Context ctx, long end) {
        // getSession must run first, because creating a session writes session_end 0; called after
        // the put, it would wipe the new end.
        getSession(ctx);
        StatPrefs.put(ctx, "session_end", end);
    }

    /** Adds the time spent in a page to the session. */
    public static synchronized void recordDuration(Context ctx, String pageId, long duration, long end) {
        // Same order as recordEnd, so a freshly created session's reset to 0 does not wipe the
        // added time.
        getSession(ctx);
        StatPrefs.put(ctx, "session_duration", StatPrefs.getLong(ctx, "session_duration", 0) + duration);
        StatUtil.logDebug("Session", pageId + " +" + duration + "ms at " + end);
    }

    static long getDuration(Context ctx) {
        return StatPrefs.getLong(ctx, "session_duration", 0);
    }

    /** The session closed last; empty before any. */
    static synchronized JSONObject lastSession(Context ctx) {
        try {
            // The summary is stored as the JSONObject's text; text that cannot be parsed yields an
            // empty object, the same as the "{}" default.
            return new JSONObject(StatPrefs.get(ctx, "last_session", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
