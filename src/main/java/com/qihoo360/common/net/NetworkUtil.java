/*
 * Reports the kind of network the device is on now as one short lower-case word, read from the
 * connectivity service's active network.
 */
package com.qihoo360.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {
    private NetworkUtil() {
    }

    /** "wifi", "mobile", another type's name, or "none" when not connected. */
    public static String getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no active network, so both cases
        // end in "none".
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Other types use the platform's type name in lower case (default locale), so a
                // type named "ETHERNET" comes back as "ethernet".
                return info.getTypeName().toLowerCase();
        }
    }
}
