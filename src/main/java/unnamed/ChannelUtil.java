/*
 * Reads the build's channel number from the application's manifest meta-data and falls back to 0
 * on a lookup or parse problem.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel the build was made for: the number in the manifest's application
 * meta-data "CHANNEL" (e.g. 1003), 0 when it is missing or not a number.
 */
public class ChannelUtil {
    public static final String META_CHANNEL = "CHANNEL";

    public static int getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Bundle.get is used rather than getInt because a manifest value may be stored as an
            // Integer or a String; toString handles both.
            Object value = meta == null ? null : meta.get(META_CHANNEL);
            // trim lets " 1003 " parse as 1003; "abc" throws NumberFormatException, which is
            // logged below.
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        } catch (NumberFormatException e) {
            AppLogger.warn("ChannelUtil", "bad channel");
            return 0;
        }
    }
}
