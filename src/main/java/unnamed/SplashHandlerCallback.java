/*
 * Handler callback of the splash: on message 0 it switches to MainActivity and finishes the
 * splash.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.qihoo.mkiller.ui.index.MainActivity;
import com.qihoo.mkiller.ui.index.SplashScreen;

/** Message 0 opens the main screen and closes the splash. */
public class SplashHandlerCallback implements Handler.Callback {
    final SplashScreen screen;

    public SplashHandlerCallback(SplashScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 0) {
            // Returning false leaves every other message to the Handler's own handleMessage.
            return false;
        }
        screen.startActivity(new Intent(screen, MainActivity.class));
        screen.finish();
        // Returning true marks message 0 as handled.
        return true;
    }
}
