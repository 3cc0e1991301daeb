/*
 * A single shared instance that reads and writes boolean flags by passing each call to the
 * preference manager's instance.
 */
package unnamed;

/**
 * The app's own flags (e.g. "share_weixin"), kept in the shared preference store.
 */
public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean def) {
        // def comes back when the key has never been stored.
        return PreferenceManager.getInstance().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        PreferenceManager.getInstance().putBoolean(key, value);
    }
}
