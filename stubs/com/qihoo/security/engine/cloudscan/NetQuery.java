/*
 * Stand-in for the cloud query client (the cloud can't be reached here): Query() answers from the
 * verdict list by the file's md5; files it doesn't list get level 0 and are marked for upload,
 * and Upload() only records them.
 */
package com.qihoo.security.engine.cloudscan;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import standin.VerdictList;

public class NetQuery {
    public static final List<String> uploaded = new CopyOnWriteArrayList<>();
    final Context context;
    final Map<String, String> options = new ConcurrentHashMap<>();
    private volatile boolean cancelled = false;

    public NetQuery(Context context) {
        this.context = context;
    }

    public void SetOption(String key, String value) {
        options.put(key, value);
    }

    /** Answers each item; returns how many were answered, or -1 when cancelled before any. */
    public int Query(QueryItem[] items, int timeoutMillis) {
        cancelled = false;
        int answered = 0;
        for (QueryItem item : items) {
            if (cancelled) {
                break;
            }
            try {
                String[] verdict = VerdictList.lookup(item.fileInfo.filePath);
                item.fileInfo.level = verdict != null ? Integer.parseInt(verdict[0]) : 0;
                item.fileInfo.trojanName = verdict != null ? verdict[1] : null;
                item.fileInfo.shouldUpload = verdict == null;
                answered++;
            } catch (IOException | NumberFormatException e) {
                item.fileInfo.level = -1;
            }
        }
        return cancelled && answered == 0 ? -1 : answered;
    }

    public int Upload(QueryItem[] items) {
        for (QueryItem item : items) {
            uploaded.add(item.fileInfo.filePath);
        }
        return items.length;
    }

    public void Cancel() {
        cancelled = true;
    }

    /** SHA-1 of the APK's META-INF/MANIFEST.MF, or null when there is none. */
    public static byte[] GetMfsha1(String apkPath) {
        try (ZipFile zip = new ZipFile(apkPath)) {
            ZipEntry entry = zip.getEntry("META-INF/MANIFEST.MF");
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                return VerdictList.digest("SHA-1", in);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
