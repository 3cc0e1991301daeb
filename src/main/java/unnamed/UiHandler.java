/*
 * A main-thread Handler that clears the MainFragment's busy flag after the base handling of every
 * message it gets; the message's code and data are never read.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qihoo.mkiller.ui.index.MainFragment;

/**
 * Clears the fragment's busy flag for any message, whatever its code.
 */
public final class UiHandler extends Handler
{
    final MainFragment fragment;

    private UiHandler(MainFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * The tag argument is ignored and only selects this constructor.
     */
    public UiHandler(MainFragment fragment, AccessTag tag)
    {
        this(fragment);
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        this.fragment.busy = false;
    }
}
