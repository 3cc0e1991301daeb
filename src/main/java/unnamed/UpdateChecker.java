/*
 * Runs an update check off the main thread. The installed package's version code is sent to the
 * configured server, and the JSON answer is compared with it. The outcome goes back to the UI
 * thread, where UpdateHelper shows a failed notice, an up-to-date notice or an offer. showChecking
 * is called before the thread starts, so the dialog is up while the request runs. Any failure in
 * the package lookup, the network or the JSON leaves the answer null and ends in the failed
 * notice.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server (setting "update_server_url") for the newest version and shows the answer
 * in the update dialog. The server answers GET /update?version=&lt;versionCode&gt; with JSON
 * {"version": versionCode, "versionName": name, "url": download url}.
 */
public class UpdateChecker {

    private static final String TAG = "UpdateChecker";

    public void check(final Activity activity, AppDialog dialog) {
        final UpdateHelper helper = new UpdateHelper(activity, dialog);
        helper.showChecking();
        new Thread(TAG) {
            @Override
            public void run() {
                JSONObject answer = null;
                // Stays 0 only when the package lookup throws, and then query is never reached, so
                // the answer is null anyway.
                int current = 0;
                try {
                    current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    answer = query(current);
                } catch (IOException | JSONException | PackageManager.NameNotFoundException e) {
                    AppLogger.error(TAG, "update check failed: " + e);
                }
                final JSONObject result = answer;
                // An offer needs both a higher version and a non-empty url. With current 12, an
                // answer of version 13 and no url shows "latest", and a missing "version" key
                // reads as 0, which is never newer.
                final boolean newer = result != null && result.optInt("version") > current
                        && !TextUtils.isEmpty(result.optString("url"));
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (result == null) {
                            helper.showFailed();
                        } else if (newer) {
                            // When versionName is absent, the numeric version is shown as text
                            // instead, e.g. "13".
                            helper.showUpdate(result.optString("versionName", result.optString("version")),
                                    result.optString("url"));
                        } else {
                            helper.showLatest();
                        }
                    }
                });
            }
        }.start();
    }

    private JSONObject query(int version) throws IOException, JSONException {
        // Read on every check, so a changed setting takes effect on the next call.
        String base = PreferenceManager.getDefault().getString("update_server_url", null);
        if (TextUtils.isEmpty(base)) {
            throw new IOException("no update server set");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/update?version=" + version).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Only 200 counts; any other status raises an IOException, which check turns into the
            // failed notice.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("status " + conn.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            // The whole body is buffered first and decoded as UTF-8; a body that isn't a JSON
            // object throws JSONException.
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            // Runs on every exit, including a thrown status or parse error.
            conn.disconnect();
        }
    }
}
