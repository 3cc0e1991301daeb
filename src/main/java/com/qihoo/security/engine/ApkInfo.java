/*
 * Describes an APK by package name, path and application flags. It is built from PackageInfo, or
 * read back from a Parcel in the same field order write() uses. For a file that is not the
 * installed copy, the icon and label come from parsing the archive itself. openClassesDex()
 * extracts classes.dex to a temporary file, and jsonAppend() adds one string key to JSON object
 * text.
 */
package com.qihoo.security.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** An APK file, installed or not. */
public class ApkInfo {
    public String packageName;
    public String filePath;
    public boolean isInstalled;
    public int flags;

    public ApkInfo(PackageManager pm, PackageInfo info) {
        packageName = info.packageName;
        filePath = info.applicationInfo.sourceDir;
        flags = info.applicationInfo.flags;
        try {
            // Installed means this exact file is the installed copy. An APK of an installed
            // package found elsewhere has a different sourceDir and counts as not installed, and
            // so does an unknown package.
            isInstalled = filePath != null && filePath.equals(pm.getApplicationInfo(packageName, 0).sourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }
    }

    /**
     * Must read in write()'s order: name, path, installed as 0 or 1, then flags.
     */
    ApkInfo(Parcel in) {
        packageName = in.readString();
        filePath = in.readString();
        isInstalled = in.readInt() != 0;
        flags = in.readInt();
    }

    void write(Parcel out) {
        out.writeString(packageName);
        out.writeString(filePath);
        out.writeInt(isInstalled ? 1 : 0);
        out.writeInt(flags);
    }

    public boolean isSystem() {
        // flags are ApplicationInfo flags, so an updated system app may have both bits set.
        return (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public boolean isUpdatedSystem() {
        return (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    private ApplicationInfo appInfo(PackageManager pm) throws PackageManager.NameNotFoundException {
        // An installed package is looked up by name, so the installed copy's data is used.
        if (isInstalled) {
            return pm.getApplicationInfo(packageName, 0);
        }
        // Otherwise the file is parsed as an archive; null means it could not be parsed.
        PackageInfo info = pm.getPackageArchiveInfo(filePath, 0);
        if (info == null) {
            throw new PackageManager.NameNotFoundException(filePath);
        }
        // Pointing both source paths at the file lets loadIcon and loadLabel read resources from
        // the uninstalled archive.
        info.applicationInfo.sourceDir = filePath;
        info.applicationInfo.publicSourceDir = filePath;
        return info.applicationInfo;
    }

    /** Returns null when the icon cannot be loaded. */
    public Drawable loadIcon(Context context) {
        // Any failure, including a missing package or an unreadable file, gives null.
        try {
            return appInfo(context.getPackageManager()).loadIcon(context.getPackageManager());
        } catch (Exception e) {
            return null;
        }
    }

    public CharSequence loadLabel(Context context) {
        // Same fallback: null when the label cannot be loaded.
        try {
            return appInfo(context.getPackageManager()).loadLabel(context.getPackageManager());
        } catch (Exception e) {
            return null;
        }
    }

    /** Copies classes.dex out of the APK into a temporary file; filePath stays null without one. */
    public ClassesDexInfo openClassesDex() {
        ClassesDexInfo info = new ClassesDexInfo();
        // Any failure to open or copy leaves filePath null. memoryPtr and memorySize stay 0 here.
        try (ZipFile zip = new ZipFile(filePath)) {
            ZipEntry entry = zip.getEntry("classes.dex");
            if (entry != null) {
                // Created in the default temporary folder. deleteOnExit removes it only when the
                // VM exits normally.
                File dex = File.createTempFile("classes", ".dex");
                dex.deleteOnExit();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(dex)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
                info.filePath = dex.getAbsolutePath();
            }
        } catch (Exception e) {
            info.filePath = null;
        }
        return info;
    }

    /** Adds key:value to the JSON object text json (null or empty starts a new object). */
    public static String jsonAppend(String json, String key, String value) {
        try {
            // put replaces an existing key. For example, jsonAppend(null, "mfs", "x") gives
            // {"mfs":"x"}.
            JSONObject object = json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
            return object.put(key, value).toString();
        } catch (JSONException e) {
            // Text that is not a JSON object comes back unchanged.
            return json;
        }
    }
}
