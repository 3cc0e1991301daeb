/*
 * A lazily created singleton that reads the screen and keyguard state fresh from the system
 * services, through the app-wide context, on every call; nothing is cached between calls.
 */
package unnamed;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.qihoo.mkiller.app.App;

/** The device's wake state when asked: 1 screen on and unlocked, 2 screen off, 3 locked. */
public class WakeStatusManager {
    public static final int SCREEN_ON = 1;
    public static final int SCREEN_OFF = 2;
    public static final int LOCKED = 3;
    private static WakeStatusManager instance;

    public static synchronized WakeStatusManager getInstance() {
        if (instance == null) {
            instance = new WakeStatusManager();
        }
        return instance;
    }

    /**
     * isScreenOn and inKeyguardRestrictedInputMode are deprecated platform calls, hence the
     * suppression.
     */
    @SuppressWarnings("deprecation")
    public int getWakeStatus() {
        Context context = App.getContext();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Screen off is tested first, so a locked device with its screen off reports 2, not 3.
        if (!pm.isScreenOn()) {
            return SCREEN_OFF;
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode() ? LOCKED : SCREEN_ON;
    }
}
