/*
 * Runs each request on IntentService's single worker thread, so downloads never overlap.
 * DownloadManager tracks the url/path pair in progress: setDownloading before the request, and
 * setFinished after a complete file or an answer that is not the file. An I/O error leaves the
 * pair recorded, so isPending lets the next start append to the partial file. Progress goes to the
 * caller's ResultReceiver only when the whole percentage changes.
 */
package com.qihoo.mkiller.daemon;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.AppLogger;
import unnamed.DownloadManager;

/**
 * Downloads the file at extra "url" to extra "path", one request after another, and sends result
 * code 8344 with the percentage in "progress" to the ResultReceiver in extra "receiver" (if any).
 * A download that was cut off goes on from the bytes already on disk when the server allows ranges.
 */
public class DownloadService extends IntentService {

    public static final int UPDATE_PROGRESS = 8344;
    private static final String TAG = "DownloadService";

    public DownloadService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        String path = intent.getStringExtra("path");
        // The receiver is optional; sendProgress skips reporting when it is null.
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        if (url == null || path == null) {
            AppLogger.error(TAG, "url or path missing.");
            return;
        }
        DownloadManager manager = DownloadManager.getInstance();
        File file = new File(path);
        // Resumes only when the same url and path were left pending and the file exists; otherwise
        // it starts from byte 0. Example: 3000 bytes on disk while pending sends Range:
        // bytes=3000-.
        long done = manager.isPending(url, path) && file.exists() ? file.length() : 0;
        // Marked before the request, so an I/O error at any point leaves the download resumable.
        manager.setDownloading(url, path);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                // Nothing to resume from an answer that is not the file.
                manager.setFinished();
                AppLogger.error(TAG, "download failed, status " + code);
                return;
            }
            // A 200 answer ignored the Range header and sends the whole file. The count restarts,
            // and since the stream opens with append = done > 0, the old bytes are overwritten.
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            }
            // Total is the bytes kept plus this response's length, or -1 when the server gives no
            // length. Example: done 3000 plus Content-Length 7000 gives 10000.
            long total = conn.getContentLength() < 0 ? -1 : done + conn.getContentLength();
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            // Starting at -1 makes sure the first percentage, even 0, is sent.
            int last = -1;
            byte[] buffer = new byte[8192];
            // try-with-resources closes both streams before setFinished and before the final 100
            // is reported.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The long arithmetic avoids int overflow on large files. An unknown total
                    // gives -1, so no progress is sent until the final 100. Example: 5000 of 10000
                    // gives 50.
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    // 100 is sent only once the file is complete and closed.
                    if (percent != last && percent >= 0 && percent < 100) {
                        last = percent;
                        sendProgress(receiver, percent);
                    }
                }
            }
            manager.setFinished();
            sendProgress(receiver, 100);
        } catch (IOException e) {
            // The download stays remembered, so the next start resumes it.
            AppLogger.error(TAG, "download interrupted: " + e);
        } finally {
            // Runs after success, early return and I/O error alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * A null receiver makes this a no-op.
     */
    private void sendProgress(ResultReceiver receiver, int percent) {
        if (receiver != null) {
            Bundle data = new Bundle();
            data.putInt("progress", percent);
            receiver.send(UPDATE_PROGRESS, data);
        }
    }
}
