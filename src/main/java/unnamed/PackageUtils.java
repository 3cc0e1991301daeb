/*
 * Checks whether one package is installed and enabled, through the PackageManager.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

    /** True when the package is installed and not disabled. */
    public static boolean isPackageEnabled(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed counts as not enabled.
            return false;
        }
    }
}
