/*
 * Runs deep-scan service work on the looper passed in, apart from the UI thread. Message 0 binds
 * and connects the service, then waits until it is ready. Message 1 sets engine options and starts
 * a scan. Message 2 finishes a cancel. Message -1 quits the looper once no work is queued. All
 * shared state, such as the bound flag, the connection, the scan state and the ready flag, is read
 * through MainFragment's static accessors. The waits on fragment.scanCallback depend on other code
 * notifying that monitor or changing those flags.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.security.services.DeepScanItem;
import com.qihoo.security.services.DeepScanService;

import java.util.ArrayList;

public final class DeepScanWorkerHandler extends Handler {
    /**
     * Used only as the argument to MainFragment's static accessors, which hold the bound flag, the
     * connection, the service and the scan thread.
     */
    final MainFragment fragment;

    /**
     * The looper decides which thread runs handleMessage. Every sleep and wait below blocks that
     * thread, so messages queued behind a blocked one wait too.
     */
    public DeepScanWorkerHandler(MainFragment mainFragment, Looper looper) {
        super(looper);
        fragment = mainFragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0x0:
                // The bind result is kept as the bound flag, so binding is only tried again after
                // a failed bind. An exception counts as a failed bind.
                if (!MainFragment.isServiceBound(fragment)) {
                    AppLogger.debug(MainFragment.getLogTag(), "bind service begin");
                    try {
                        // The intent names DeepScanService directly and uses the static
                        // mainActivity as its context, not the fragment.
                        Intent intent = new Intent(MainFragment.mainActivity, DeepScanService.class);
                        boolean bindServiceResult = MainFragment.mainActivity.bindService(intent, MainFragment.getServiceConnection(fragment), Context.BIND_AUTO_CREATE);
                        MainFragment.setServiceBound(fragment, bindServiceResult);
                    } catch (Exception exception) {
                        AppLogger.error(MainFragment.getLogTag(), "bind service", exception);
                    }
                    AppLogger.debug(MainFragment.getLogTag(), "bind service end");
                }
                AppLogger.debug(MainFragment.getLogTag(), "mHasBindService = " + MainFragment.isServiceBound(fragment));

                // Polls every second while the service is bound until the connection reports
                // connected; an interrupt ends the wait. Without a connection the rest is skipped.
                while (MainFragment.isServiceBound(fragment) && !MainFragment.getServiceConnection(fragment).connected) {
                    try {
                        AppLogger.debug(MainFragment.getLogTag(), "waitting for connection finish");
                        Thread.sleep(1000);
                    } catch (InterruptedException interrupted) {
                        break;
                    }
                }
                // Reached after an interrupt or a failed bind. Callback registration and init are
                // then skipped, but the delayed quit message at the end is still scheduled.
                if (!MainFragment.getServiceConnection(fragment).connected) {
                    break;
                }
                // Registration happens only after the connection is up, since the callback goes to
                // the connected service.
                MainFragment.registerCallbackFor(fragment);

                // While the state is SCAN_CANCELLING, the service is stopped, reset and
                // uninitialised every second until something else changes the state.
                while (MainFragment.getScanState() == MainFragment.SCAN_CANCELLING) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException interruptedException) {
                        // An interrupt does not end this loop. The service is still stopped, reset
                        // and uninitialised in that round.
                        interruptedException.printStackTrace();
                    }
                    try {
                        MainFragment.getDeepScanService(fragment).stop();
                        MainFragment.getDeepScanService(fragment).reset();
                        MainFragment.getDeepScanService(fragment).uninit();
                    } catch (RemoteException remoteException) {
                        remoteException.printStackTrace();
                    }
                }
                // Init runs only when the service object exists, and any failure is ignored, so
                // the ready wait below can then last until something else sets the flag.
                if (MainFragment.getDeepScanService(fragment) != null) {
                    try {
                        MainFragment.getDeepScanService(fragment).init();
                    } catch (Exception ignored) {
                    }
                }
                // Polls every 100 ms with interrupts ignored, so this message holds the worker
                // thread, and any message 1 queued behind it, until the ready flag is set.
                while (!MainFragment.isScanReady()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ignored) {
                    }
                }
                break;

            case 0x1:
                // The payload must be a Boolean. A null payload throws NullPointerException when
                // it is unboxed.
                boolean scanInstalledApp = ((Boolean) message.obj);

                // Rechecks the ready flag at least once a second. An interrupt ends the wait
                // early, and the options below are set anyway.
                synchronized (fragment.scanCallback) {
                    try {
                        while (!MainFragment.isScanReady()) {
                            fragment.scanCallback.wait(1000);
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
                try {
                    // The three calls share one key. Each value is a number, a colon and 1 or 0;
                    // for example, when canScanFiles is true the first value is "2:1". If one call
                    // throws, the remaining calls are skipped.
                    MainFragment.getDeepScanService(fragment).setOption("engine.enabled", "2:" + (MainFragment.canScanFiles(fragment) ? "1" : "0"));
                    MainFragment.getDeepScanService(fragment).setOption("engine.enabled", "5:" + (MainFragment.isTaskSupportedFor(fragment) ? "1" : "0"));
                    MainFragment.getDeepScanService(fragment).setOption("engine.enabled", "7:" + (MainFragment.checkCloudPlan(fragment) ? "1" : "0"));
                } catch (Exception exception) {
                    AppLogger.error(MainFragment.getLogTag(), "", exception);
                }
                // The scan starts only if the state is still SCAN_RUNNING after the wait, so a
                // cancel that came in meanwhile stops it here.
                if (MainFragment.getScanState() == MainFragment.SCAN_RUNNING) {
                    // True scans the explicit item list after a reset. False hands the service to
                    // DeepScanService.scanInstalledApps.
                    if (scanInstalledApp == true) {
                        if (MainFragment.getDeepScanService(fragment) != null) {
                            try {
                                MainFragment.getDeepScanService(fragment).reset();

                                ArrayList<DeepScanItem> deepScanItems = new ArrayList<>(3);

                                // The sdcard item is added only when the preference is set; it
                                // defaults to false.
                                boolean scanSdcard = PreferenceManager.getPreferences().getBoolean("setting_scan_sdcard", false);
                                if (scanSdcard) {
                                    deepScanItems.add(new DeepScanItem(4, null));
                                }
                                // The list is [4, 5, 3] with the sdcard item, and [5, 3] without
                                // it.
                                deepScanItems.add(new DeepScanItem(5, null));
                                deepScanItems.add(new DeepScanItem(3, null));

                                MainFragment.getDeepScanService(fragment).scan(deepScanItems);
                            } catch (Exception exception) {
                                AppLogger.error(MainFragment.getLogTag(), "scan", exception);
                            }
                        }
                    } else {
                        DeepScanService.scanInstalledApps(MainFragment.getDeepScanService(fragment));
                    }
                }
                break;

            case 0x2:
                AppLogger.debug("jdoe", "MSG_CANCEL enter mCurrentStatus = " + MainFragment.getScanState());
                // Also when the service is not ready: the onStop of the stop sent before the scan
                // started can arrive after a quick cancel and end it (100, not ready) before this
                // runs. The service is then still stopped, reset and marked ready here.
                if (MainFragment.getScanState() == MainFragment.SCAN_CANCELLING || !MainFragment.isScanReady()) {
                    try {
                        AppLogger.debug("jdoe", "deepScan.stop()");
                        // A failed stop is only logged, and the wait and reset below still run.
                        MainFragment.getDeepScanService(fragment).stop();
                    } catch (Exception exception) {
                        AppLogger.debug("jdoe", "deepScan.stop() exception");
                    }

                    // Waits, up to a second per round, while ready is still set and the cancel is not
                    // over (onStop clears ready and leaves 103; a start taken after an early onStop
                    // sets ready again), then resets and marks ready again, so the next start does
                    // not block.
                    synchronized (fragment.scanCallback) {
                        try {
                            while (MainFragment.isScanReady() && MainFragment.getScanState() == MainFragment.SCAN_CANCELLING) {
                                fragment.scanCallback.wait(1000);
                            }
                        } catch (InterruptedException ignored) {
                        }
                        try {
                            // Reset and the ready flag share one try block, so if reset throws,
                            // the flag stays unset and a later message 1 waits for it.
                            MainFragment.getDeepScanService(fragment).reset();
                            MainFragment.setScanReady(true);
                        } catch (Exception exception) {
                            AppLogger.error(MainFragment.getLogTag(), "", exception);
                        }
                    }
                    // Sent only on this path, after the reset has been attempted.
                    MainFragment.uiHandler.sendEmptyMessage(0x8);
                }
                break;

        }

        // -1 is the quit message that every pass of this method queues for itself, as the last
        // lines show.
        if (message.what == -1) {
            AppLogger.info(MainFragment.getLogTag(), "[WorkHandler] MSG_WORKER_QUIT_LOOPER ");
            // Holding this handler's monitor keeps two quit checks from overlapping on the thread
            // and looper fields.
            synchronized (this) {
                if (quitLooperIfIdle()) {
                    return;
                }
            }
        }

        // Runs for every message, except a -1 that actually quit. Each pass queues one more -1
        // without removing older ones, so several can be pending. A -1 that finds work waiting
        // only queues the next one.
        AppLogger.debug(MainFragment.getLogTag(), "sendEmptyMessageDelayed MSG_WORKER_QUIT_LOOPER 60*1000");
        sendEmptyMessageDelayed(-1, 60000);
    }

    /**
     * Returns false and changes nothing while any message 0 to 3 is queued. Otherwise it quits the
     * scan thread's looper, if there is one, clears the thread reference, requests a garbage
     * collection and returns true.
     */
    public boolean quitLooperIfIdle() {
        boolean quited = false;
        // Keep the worker thread while any work message (0..3) is still pending.
        for (int code = 0; code <= 3; code++) {
            if (hasMessages(code)) {
                return quited;
            }
        }
        if (MainFragment.getScanThread(fragment) != null) {
            Looper looper = MainFragment.getScanThread(fragment).getLooper();
            if (looper != null) {
                looper.quit();
            }
            MainFragment.setScanThread(fragment, null);
        }
        // System.gc is only a request, and the runtime may ignore it.
        System.gc();
        quited = true;
        return quited;
    }
}
