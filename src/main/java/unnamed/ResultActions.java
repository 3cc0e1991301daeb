/*
 * Static helpers with no shared state: a permission check that treats the overlay permission
 * separately, dialog dismissal that tolerates null, external storage lookup, a network test handed
 * to NetworkChecker, an integer percentage, activity launch by action, and label trimming. Each
 * guards its own failure case (no activity for an action, no mounted storage, zero total, null
 * label) and returns a neutral value or logs instead of throwing.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

/** Small actions shared by the main screen, the result screen and the scan tasks. */
public class ResultActions {

    /**
     * 0 when granted, -1 when not. The overlay permission is not a runtime one: from API 23 it is
     * granted when the app may draw over other apps.
     */
    public static int checkPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= 23 && Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            // canDrawOverlays exists from API 23, hence the version check; below 23 the overlay
            // permission falls through to the normal check.
            return Settings.canDrawOverlays(context) ? 0 : -1;
        }
        // checkCallingOrSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1),
        // the same values the overlay branch returns.
        return context.checkCallingOrSelfPermission(permission);
    }

    public static void dismiss(AppDialog dialog) {
        dismissDialog(dialog);
    }

    public static void dismissDialog(AppDialog dialog) {
        // isShowing keeps dismiss from being called on a dialog that is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Name of the malware process that the scan asks the root daemon to kill first. */
    public static String getConbbTarget() {
        return "conbb";
    }

    /** Root of the mounted external storage, or null when none is mounted. */
    public static String getSdcardPath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkChecker.isAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkChecker.isAvailable(context);
    }

    /** part of total in whole percent, 0 when total is 0: percent(1, 4) is 25. */
    public static int percent(int part, int total) {
        // part is widened to long before multiplying, so part * 100 cannot overflow int;
        // percent(3, 7) is 300 / 7 = 42, truncated, and a negative total also gives 0.
        return total <= 0 ? 0 : (int) (part * 100L / total);
    }

    /** Opens the screen of the intent action; requestCode comes back to onActivityResult. */
    public static void perform(Activity activity, String action, int requestCode) {
        try {
            // The intent carries only an action, so the system picks the matching activity; when
            // there is none, startActivityForResult throws ActivityNotFoundException, which is
            // logged.
            activity.startActivityForResult(new Intent(action), requestCode);
        } catch (ActivityNotFoundException e) {
            AppLogger.warn("ResultActions", "no screen for " + action);
        }
    }

    public static String toLabel(CharSequence label) {
        // "  Name  " gives "Name"; null gives the empty string, so callers can use the result
        // without a check.
        return label == null ? "" : label.toString().trim();
    }
}
