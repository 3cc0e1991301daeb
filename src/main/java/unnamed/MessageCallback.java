/*
 * A single-method hook through which PickerHandler passes on each message.
 */
package unnamed;

import android.os.Message;

/** Receives the messages of a PickerHandler. */
public interface MessageCallback {
    void handleMessage(Message msg);
}
