/*
 * Lazy singleton that asks the package manager whether any activity handles the system update
 * settings action.
 */
package unnamed;

import android.content.Intent;

import com.qihoo.mkiller.app.App;

/** Whether this device offers a system update screen for the settings entry. */
public class SystemUpdateManager {

    public static final String ACTION_SYSTEM_UPDATE = "android.settings.SYSTEM_UPDATE_SETTINGS";
    private static SystemUpdateManager instance;

    public static synchronized SystemUpdateManager getInstance() {
        if (instance == null) {
            instance = new SystemUpdateManager();
        }
        return instance;
    }

    /** True when an activity answers the system update action. */
    public boolean checkSystemUpdate() {
        // resolveActivity returns null when no installed activity matches, so false means the
        // settings entry would have nothing to open.
        return new Intent(ACTION_SYSTEM_UPDATE)
                .resolveActivity(App.getContext().getPackageManager()) != null;
    }
}
