/*
 * Looks for a running service by class name. getRunningServices is asked for up to
 * Integer.MAX_VALUE entries, so no limit cuts the list, and from API 26 the platform returns only
 * the caller's own services; a null list or null className gives false.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtils {

    /** True when a running service of this app has the given class name. */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null || className == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Compares the full class name exactly, such as "a.b.Service"; the package that runs
            // the service is not compared.
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
