/*
 * Runs the fragment's release steps in a fixed order: first it drops the binding to the scan
 * service, then it stops the scan worker thread. Each step checks its own state first and clears
 * it afterwards, so a second run finds nothing bound and no thread, and does nothing.
 */
package unnamed;

import android.os.HandlerThread;

import com.qihoo.mkiller.ui.index.MainFragment;

/** The release work of MainFragment's releaseResources: unbinds the scan service and ends the scan worker thread. */
public class ReleaseTask implements Runnable {
    final MainFragment fragment;

    public ReleaseTask(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (MainFragment.isServiceBound(fragment)) {
            try {
                MainFragment.mainActivity.unbindService(MainFragment.getServiceConnection(fragment));
            } catch (IllegalArgumentException e) {
                // unbindService throws IllegalArgumentException for a connection that is not
                // registered; the catch only logs, so the bound flag below is still cleared.
                AppLogger.warn(MainFragment.logTag(), "service was not bound");
            }
            MainFragment.setServiceBound(fragment, false);
        }
        HandlerThread thread = MainFragment.getScanThread(fragment);
        if (thread != null) {
            // quit ends the thread's looper without running messages still queued; clearing the
            // reference afterwards makes the null check above skip this on a later run.
            thread.quit();
            MainFragment.setScanThread(fragment, null);
        }
    }
}
