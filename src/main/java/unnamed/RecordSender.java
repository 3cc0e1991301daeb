/*
 * Sends statistics records as JSON in an HTTP POST to StatStore.logUrl, and applies any settings
 * the server returns. send calls exchange, which checks StatUtil.canUpload, attaches the header
 * under "h", and posts the body. When an answer comes back, exchange calls DataSender.markSent and
 * readSettings. send then flushes cached records through DataSender if EventCache holds any. Every
 * failure is logged and turned into a null answer or false, never thrown.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts JSON to the stats server's log url. The answer may carry new "flag" and "switch" values.
 */
public class RecordSender {

    /**
     * volatile, so a thread other than the one that ran init sees the flag set.
     */
    private static volatile boolean initialized = false;

    public static void init(Context ctx) {
        EventCache.init(ctx);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Sends body; on success the cached records go after it. */
    public static boolean send(Context ctx, JSONObject body) {
        if (exchange(ctx, body) == null) {
            return false;
        }
        // The cache is flushed only after a send that got an answer, so a failed send leaves
        // cached records for later.
        if (EventCache.count(ctx) > 0) {
            DataSender.flush(ctx);
        }
        return true;
    }

    /** Posts body with the app header; the server's answer, or null when it was not sent. */
    static String exchange(Context ctx, JSONObject body) {
        String url = StatStore.logUrl;
        // Nothing is sent, and null is returned, when uploads are not allowed.
        if (!StatUtil.canUpload(ctx)) {
            return null;
        }
        try {
            // If the header fails to build, the error is logged and the body goes out without "h".
            body.put("h", StatExtras.build(ctx, StatUtil.getStoreName(ctx), true));
        } catch (Exception e) {
            StatUtil.logException(StatAgent.LOG_TAG, "", e);
        }
        String answer = post(url, body);
        // Any answer counts as success, even an empty one. Only a null from post means failure.
        if (answer != null) {
            DataSender.markSent();
            readSettings(ctx, answer);
        }
        return answer;
    }

    /** Posts body to url; the answer, or null when the post failed. */
    static String post(String url, JSONObject body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read are each bounded at 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // Only a 2xx status counts: 204 passes, while 404 or 500 give null.
            if (code < 200 || code >= 300) {
                StatUtil.logDebug(StatAgent.LOG_TAG, "send failed: " + code);
                return null;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            byte[] b = new byte[4096];
            // read blocks until data arrives and returns -1 at the end, so the loop stops at the
            // end of the stream.
            for (int n; (n = in.read(b)) > 0;) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (Exception e) {
            StatUtil.logException(StatAgent.LOG_TAG, "send failed", e);
            return null;
        } finally {
            // disconnect runs on every path, including after an exception or a failed status.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void readSettings(Context ctx, String answer) {
        // An answer that is not a JSON object, such as plain text, is ignored without parsing.
        if (!answer.trim().startsWith("{")) {
            return;
        }
        try {
            JSONObject o = new JSONObject(answer);
            // Each key is optional and applied on its own. A "flag" that is not a number throws,
            // so "switch" is skipped too.
            if (o.has("flag")) {
                StatStore.setFlags(ctx, o.getLong("flag"));
            }
            if (o.has("switch")) {
                StatStore.setSwitches(ctx, o.getLong("switch"));
            }
        } catch (Exception e) {
            StatUtil.logException(StatAgent.LOG_TAG, "", e);
        }
    }
}
