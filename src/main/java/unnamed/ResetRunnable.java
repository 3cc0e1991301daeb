/*
 * Runnable that, when run, writes false to the fragment's busy field; it holds the fragment, so
 * whoever posts it decides when the flag clears.
 */
package unnamed;


import com.qihoo.mkiller.ui.index.MainFragment;

/** Clears the busy flag, like a message to the fragment UiHandler. */
public class ResetRunnable implements Runnable {
    final MainFragment fragment;

    public ResetRunnable(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.busy = false;
    }
}
