/*
 * Set and get by key: setting stores nothing and getting always returns null.
 */
package unnamed;

import android.content.Context;

class ValueStore {

    public static void setValue(Context ctx, String key, String value) {
    }

    public static String getValue(Context ctx, String key) {
        return null;
    }
}
