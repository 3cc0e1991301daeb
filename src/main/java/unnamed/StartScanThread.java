/*
 * Waits half a second on its own thread, then posts fragment.startScan to the fragment's handler,
 * so the scan starts on that handler's thread.
 */
package unnamed;

import com.qihoo.mkiller.ui.index.MainFragment;

/**
 * Starts the scan that the "startScan" extra asked for, once the screen has settled, on the
 * fragment's thread handler.
 */
public class StartScanThread extends Thread {
    final MainFragment fragment;

    public StartScanThread(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(500L);
        } catch (InterruptedException ignored) {
        }
        // An interrupt only cuts the wait short; the scan is still posted.
        MainFragment.getThreadHandler(fragment).post(new Runnable() {
            @Override
            public void run() {
                fragment.startScan();
            }
        });
    }
}
