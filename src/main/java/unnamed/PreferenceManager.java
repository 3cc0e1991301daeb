/*
 * Wraps one private SharedPreferences file named mkiller_settings behind a single, lazily created
 * instance built from the application context. getDefault, getStore, getPreferences and
 * getScanPrefs all return that same instance, so a value written through any of them is seen by
 * all. Writes go through apply, which updates memory at once and saves to disk in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo.mkiller.app.App;

/** The app's one settings store; the static getters are names its callers use for it. */
public class PreferenceManager {

    private static final String NAME = "mkiller_settings";
    private static PreferenceManager instance;
    private final SharedPreferences prefs;

    private PreferenceManager(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * App.getContext must return a usable context at the first call, because the instance keeps
     * the preferences it opens for the life of the process.
     */
    public static synchronized PreferenceManager getInstance() {
        if (instance == null) {
            instance = new PreferenceManager(App.getContext());
        }
        return instance;
    }

    public static PreferenceManager getDefault() {
        return getInstance();
    }

    public static PreferenceManager getStore() {
        return getInstance();
    }

    public static PreferenceManager getPreferences() {
        return getInstance();
    }

    public static PreferenceManager getScanPrefs() {
        return getInstance();
    }

    /**
     * Each getter returns def when the key is missing. A key stored with another type throws
     * ClassCastException.
     */
    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * putBoolean is the same as setBoolean.
     */
    public void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
