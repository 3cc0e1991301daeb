/*
 * A thin wrapper over SharedPreferences that writes a value of several types and reads strings
 * back, using the QH_DeviceSDK file by default. Every access opens the file through the
 * application context, in multi-process mode where the API level allows. Exceptions are printed
 * and swallowed: a failed write is lost and a failed read returns the caller's default.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

class PrefsUtil {

    public static void putValue(Context ctx, String key, Object value) {
        putValueInFile("QH_DeviceSDK", ctx, key, value);
    }

    @SuppressLint("InlinedApi")
    private static SharedPreferences getPreferences(Context ctx, String fileName) {
        // MODE_MULTI_PROCESS exists only from API 11, so older devices fall back to private mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { return ctx.getApplicationContext().getSharedPreferences(fileName, Context.MODE_MULTI_PROCESS); }

        return ctx.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void putValueInFile(String fileName, Context ctx, String key, Object value) {
        try {
            SharedPreferences sp = getPreferences(ctx, fileName);

            SharedPreferences.Editor e = sp.edit();
            // A null value is stored through putString with null. Types other than the five listed
            // are saved as their toString text, so they can only be read back as strings.
            if (value == null) {
                e.putString(key, null);
            } else if (value instanceof String) {
                e.putString(key, (String) value);
            } else if (value instanceof Integer) {
                e.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                e.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                e.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                e.putLong(key, (Long) value);
            } else {
                e.putString(key, value.toString());
            }

            // commit writes on the calling thread, and its boolean result is ignored.
            e.commit();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    public static String getValue(Context ctx, String key, String defVal) {
        return getValueInFile("QH_DeviceSDK", ctx, key, defVal);
    }

    public static String getValueInFile(String fileName, Context ctx, String key, String defVal) {
        try {
            SharedPreferences sp = getPreferences(ctx, fileName);
            // A key saved as an int, boolean, float or long makes getString throw
            // ClassCastException, and the catch turns that into defVal.
            return sp.getString(key, defVal);
        } catch (Exception e) {
            e.printStackTrace();
            return defVal;
        }
    }
}
