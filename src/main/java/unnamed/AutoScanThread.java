/*
 * Waits one second off the UI thread, then has the main screen fragment start a scan on the UI
 * thread.
 */
package unnamed;

import com.qihoo.mkiller.ui.index.MainFragment;

/**
 * The automatic first scan of the process: unless MainFragment.autoScanEnabled is off, starts a
 * scan on the UI handler once the screen has settled.
 */
public class AutoScanThread extends Thread {
    final MainFragment fragment;

    public AutoScanThread(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // An interrupt only cuts the wait short; the checks below still run.
            Thread.sleep(1000L);
        } catch (InterruptedException ignored) {
        }
        // The flag and handler are read after the wait, so a change made during that second still
        // prevents the scan.
        if (!MainFragment.autoScanEnabled || MainFragment.uiHandler == null) return;
        MainFragment.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                fragment.startScan();
            }
        });
    }
}
