/*
 * Static PackageManager lookups that turn a package name into its info or its installed file path,
 * or into yes-or-no answers about protection and system status. Every query goes through
 * findPackage, which turns any lookup failure into null. So an unknown package reads as not found,
 * not protected and not a system app.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;

/**
 * Package lookups for the scan. Protected packages (this app and those running under a system uid)
 * are never disabled.
 */
public final class PackageHelper {
    private PackageHelper() {
    }

    public static PackageInfo findPackage(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String findPackagePath(Context context, String packageName) {
        PackageInfo info = findPackage(context, packageName);
        // sourceDir is the path of the installed package file. A missing package or missing
        // application info gives null.
        return (info == null || info.applicationInfo == null) ? null : info.applicationInfo.sourceDir;
    }

    public static boolean isProtectedPackage(Context context, String packageName) {
        // A null name is treated as protected, so it never reaches the disable step.
        if (packageName == null || packageName.equals(context.getPackageName())) return true;
        PackageInfo info = findPackage(context, packageName);
        // An unknown package is not protected. Uids below FIRST_APPLICATION_UID (10000) belong to
        // system processes.
        return info != null && info.applicationInfo != null
                && info.applicationInfo.uid < Process.FIRST_APPLICATION_UID;
    }

    public static boolean isSystemApp(Context context, String packageName) {
        PackageInfo info = findPackage(context, packageName);
        return info != null && info.applicationInfo != null
                && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
