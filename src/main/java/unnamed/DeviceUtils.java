/*
 * Reports whether the device runs Android API level 14 or later.
 */
package unnamed;

import android.os.Build;

public class DeviceUtils {

    /** VpnService, which the safe network runs on, exists from Android 4.0 (API 14). */
    public static boolean isVpnSupported() {
        return Build.VERSION.SDK_INT >= 14;
    }
}
