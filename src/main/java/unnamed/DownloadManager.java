/*
 * Persists the URL and target path of the current download in the default preferences and restarts
 * DownloadService for them. setDownloading writes both values, setFinished blanks only the URL,
 * and isDownloading and isPending read the stored values back. resumeDownload sends both values as
 * the "url" and "path" extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.daemon.DownloadService;

/**
 * Remembers the download under way (url and target path) in the settings until it completes, so a
 * download cut off by a failure or a process end can be resumed on the next start.
 */
public class DownloadManager {

    private static final String KEY_URL = "download_url";
    private static final String KEY_PATH = "download_path";
    /**
     * Created lazily under the class lock on the first getInstance call.
     */
    private static DownloadManager instance;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public boolean isDownloading() {
        // After setFinished the stored URL is "", which also counts as not downloading.
        return !TextUtils.isEmpty(PreferenceManager.getDefault().getString(KEY_URL, null));
    }

    /** True when the download of url to path was started before and has not completed. */
    public boolean isPending(String url, String path) {
        PreferenceManager prefs = PreferenceManager.getDefault();
        // Both arguments must be non-null, since equals is called on them. After setFinished the
        // stored URL no longer matches, so the result is false.
        return url.equals(prefs.getString(KEY_URL, null)) && path.equals(prefs.getString(KEY_PATH, null));
    }

    public void setDownloading(String url, String path) {
        PreferenceManager prefs = PreferenceManager.getDefault();
        prefs.putString(KEY_URL, url);
        prefs.putString(KEY_PATH, path);
    }

    public void setFinished() {
        // The path is left stored. Only the blank URL marks the download as done.
        PreferenceManager.getDefault().putString(KEY_URL, "");
    }

    /** Starts DownloadService again for the remembered download; it goes on from the bytes on disk. */
    public static void resumeDownload() {
        PreferenceManager prefs = PreferenceManager.getDefault();
        String url = prefs.getString(KEY_URL, null);
        String path = prefs.getString(KEY_PATH, null);
        // Returns without starting the service when either value is missing, including the blank
        // URL left by setFinished.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return;
        }
        Context context = App.getContext();
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("path", path);
        context.startService(intent);
    }
}
