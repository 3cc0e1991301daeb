/*
 * A Handler bound to the main looper that forwards to a MessageCallback, so a class can receive
 * messages without subclassing Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Main-thread handler that hands every message on to its callback. */
public class PickerHandler extends Handler {

    private final MessageCallback callback;

    public PickerHandler(MessageCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.handleMessage(msg);
    }
}
