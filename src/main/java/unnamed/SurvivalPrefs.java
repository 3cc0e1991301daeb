/*
 * Records the last survival send in its own preferences file and answers due-checks against it:
 * isDateDue by calendar day, isTimeDue by elapsed ms. markSent writes both values together after a
 * successful send.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * When the survival (alive) record was last sent: the day under one key, the time under another.
 */
public class SurvivalPrefs {

    private static final String FILE = "QH_Survival";

    private static String today() {
        // Eight digits (year, month, day) in the device's time zone, so a new day begins at local
        // midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** True when nothing was sent today. */
    public static boolean isDateDue(Context ctx, String key) {
        // A missing entry reads "", which never equals today, so the first check is always due.
        return !today().equals(PrefsUtil.getValueInFile(FILE, ctx, key, ""));
    }

    /** True when at least interval ms passed since the last send. */
    public static boolean isTimeDue(Context ctx, String key, long interval) {
        long last;
        try {
            last = Long.parseLong(PrefsUtil.getValueInFile(FILE, ctx, key, "0"));
        } catch (NumberFormatException e) {
            // A missing or unreadable value counts as 0, so the interval is measured from the
            // epoch and is due.
            last = 0;
        }
        return System.currentTimeMillis() - last >= interval;
    }

    /** Notes a send made now. */
    public static void markSent(Context ctx) {
        PrefsUtil.putValueInFile(FILE, ctx, SurvivalKey.SurvivalSendDate.name(), today());
        PrefsUtil.putValueInFile(FILE, ctx, SurvivalKey.SurvivalSendTime.name(),
                String.valueOf(System.currentTimeMillis()));
    }
}
