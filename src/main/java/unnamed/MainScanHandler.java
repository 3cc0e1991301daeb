/*
 * Drives the main screen's scan on the thread that created the handler. Code 0x0 clears all
 * per-scan state and starts the scan task. 0x2, 0x5 and 0x09 add progress and results to the
 * fragment's lists. 0xa finishes the scan. The scan state moves from SCAN_RUNNING, set by 0x0,
 * either to SCAN_CANCELLING, set by 0x1, or to SCAN_IDLE, set by onScanFinished. Shared data is
 * read through MainFragment's static accessors. 0x1 and 0x6 pass codes 2 and 1 on through
 * sendScanMessageFor.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo.mkiller.ui.index.MainActivity;
import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.mkiller.ui.index.MainResultFragment;
import com.qihoo.mkiller.ui.index.widget.MainUpLayout;
import com.qihoo.security.engine.ApkInfo;
import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.services.ScanProgress;
import com.qihoo.security.services.ScanResult;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Runs scan-state messages on the handler's thread. Progress, result and finish messages only act
 * while the state is SCAN_RUNNING, which case 0x0 sets when a scan starts.
 */
public final class MainScanHandler extends Handler {
    /**
     * Used only as the argument to MainFragment's static accessors and to reach the fragment's
     * views.
     */
    final MainFragment mainFragment;

    /**
     * The no-argument Handler constructor attaches to the creating thread's looper, so every case
     * below runs on that thread.
     */
    public MainScanHandler(MainFragment fragment) {
        this.mainFragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0x0:
                int scanState;
                // A start request is ignored while the state is SCAN_RUNNING or SCAN_CANCELLING,
                // so a scan that is running or being cancelled is never restarted over itself.
                if ((((scanState = MainFragment.getScanState()) == MainFragment.SCAN_CANCELLING) || (scanState == MainFragment.SCAN_RUNNING))) break;

                try {
                    // The callback is unregistered and registered again before the service is
                    // reset, so each start begins with a fresh registration.
                    MainFragment.unregisterCallbackFor(mainFragment);
                    MainFragment.registerCallbackFor(mainFragment);

                    AppLogger.debug(MainFragment.getLogTag(), "MSG_DO_SCAN deepScan == " + MainFragment.getDeepScanService(mainFragment));

                    if (MainFragment.getDeepScanService(mainFragment) != null) {

                        // The order is uninit, reset, stop, init. A RemoteException at any step
                        // skips the rest, but the result and UI reset below still runs.
                        MainFragment.getDeepScanService(mainFragment).uninit();
                        MainFragment.getDeepScanService(mainFragment).reset();
                        MainFragment.getDeepScanService(mainFragment).stop();
                        MainFragment.getDeepScanService(mainFragment).init();

                    }
                } catch (RemoteException remoteException) {
                    AppLogger.debug(MainFragment.getLogTag(), "MSG_DO_SCAN RemoteException");
                    remoteException.printStackTrace();
                }

                MainFragment.setProgressValue(mainFragment, 0);

                // A new result fragment replaces the previous one. What prepare returns is stored,
                // and its lists become the fragment's result lists, so results from an earlier
                // scan stay with the old fragment.
                MainFragment.setResultFragment(mainFragment, new MainResultFragment());
                MainFragment.setResultFragment(mainFragment, MainFragment.getResultFragment(mainFragment).prepare());
                MainFragment.setResultLists(mainFragment, MainResultFragment.getResultLists(MainFragment.getResultFragment(mainFragment)));

                MainFragment.getResultLists(mainFragment).clearLists();
                // The risk level starts at 3. The counters and every per-scan list are cleared so
                // results from the last scan do not mix in.
                MainFragment.setRiskLevel(mainFragment, 3);
                MainFragment.setProgressCounter(mainFragment, 0);
                MainFragment.getVirusResults(mainFragment).clear();
                MainFragment.getAdwareResults(mainFragment).clear();
                MainFragment.getExploitResults(mainFragment).clear();
                MainFragment.getScanItems(mainFragment).clear();
                ((List) MainFragment.getResultGroups(mainFragment).get(0)).clear();
                ((List) MainFragment.getResultGroups(mainFragment).get(1)).clear();
                ((List) MainFragment.getResultGroups(mainFragment).get(2)).clear();
                MainFragment.setFinishCount(mainFragment, 0);
                MainFragment.setErrorCount(mainFragment, 0);

                String progressTextInfo = MainFragment.mainActivity.getResources().getString(com.v1067.antivirustool.R.string.av_mainscreen_antiviru_report_init);
                MainFragment.setStatusTextFor(mainFragment, MainFragment.getProgressValue(mainFragment), progressTextInfo);

                // The state must be SCAN_RUNNING before the scan task starts. Every later
                // progress, result and finish handler checks for it.
                MainFragment.setScanState(MainFragment.SCAN_RUNNING);
                // The activity's scan indicator and the shared ScanConfig flag are both switched
                // on, and 0x1, 0x8 and 0xa switch them off again.
                MainFragment.mainActivity.updateScanState(true);
                ScanConfig.getInstance().setScanning(true);

                SuspiciousCounter.prepare();
                // The time is stored at start, in epoch milliseconds, so it is recorded even for a
                // scan that is later cancelled.
                PreferenceManager.getStore().putLong("key_last_scan_time", System.currentTimeMillis());

                // Starts last, after the state is SCAN_RUNNING and all lists are empty.
                MainFragment.startScanTaskFor(mainFragment);

                break;

            case 0xc:
                // The getter's result is not used. The update goes as message 1 to the handler of
                // the static MainUpLayout instance.
                MainFragment.getUpLayout(mainFragment);
                MainUpLayout.instance.handler.sendEmptyMessage(1);
                break;

            case 0x1:
                // Cancel only acts on a running scan (SCAN_RUNNING). It moves the state to
                // SCAN_CANCELLING, and case 0x0 then refuses new starts until the state changes
                // again. The screen goes back to its idle view.
                if (MainFragment.getScanState() == MainFragment.SCAN_RUNNING) {
                    StatisticsTracker.getInstance().onEvent("10031");
                    MainFragment.setScanState(MainFragment.SCAN_CANCELLING);
                    ScanConfig.getInstance().setScanning(false);

                    MainFragment.setStatusTextFor(mainFragment, MainFragment.getProgressValue(mainFragment), "");
                    MainFragment.resetProgressFor(mainFragment);
                    // Passes the cancel payload on under code 2.
                    MainFragment.sendScanMessageFor(mainFragment, 2, 0, 0, message.obj);

                    // The refresh task and the scan task are cancelled with interrupt and their
                    // references cleared; the scan task is also released. Tasks that have already
                    // finished are left in place.
                    if ((MainFragment.getRefreshTask(mainFragment) != null) && (!MainFragment.getRefreshTask(mainFragment).isFinished())) {
                        MainFragment.getRefreshTask(mainFragment).cancel(true);
                        MainFragment.setRefreshTask(mainFragment, null);
                    }
                    if ((MainFragment.getScanTask(mainFragment) != null) && (!MainFragment.getScanTask(mainFragment).isFinished())) {
                        MainFragment.getScanTask(mainFragment).cancel(true);
                        MainFragment.getScanTask(mainFragment).release();
                        MainFragment.setScanTask(mainFragment, null);
                    }
                    MainFragment.mainActivity.updateScanState(false);
                    mainFragment.showIdleView();
                }
                break;

            case 0x2:
                onScanProgress(message);
                break;

            case 0x5:
                if (MainFragment.getScanState() == MainFragment.SCAN_RUNNING) {
                    // The payload must be a ScanEvent. A null item only skips the status text; the
                    // background check below still runs.
                    ScanEvent scanEvent = (ScanEvent) message.obj;
                    ScanItem scanItem = scanEvent.item;
                    if (scanItem != null) {
                        String info = MainFragment.mainActivity.getResources().getString(com.v1067.antivirustool.R.string.av_mainscreen_antiviru_report_progress, scanItem.name);
                        // Phase 1 of computeProgressFor; 0x2 uses phase 2, and 0xd and 0xe use
                        // phase 0.
                        MainFragment.setProgressValue(mainFragment, MainFragment.computeProgressFor(mainFragment, scanEvent.progress, 1));
                        MainFragment.setStatusTextFor(mainFragment, MainFragment.getProgressValue(mainFragment), info);
                    }
                    if (MainFragment.getScanItems(mainFragment).size() > 0) {
                        MainFragment.setColorBackgroundFor(mainFragment, 0, false);
                    }
                }
                break;

            case 0x6:
                // The file pass is done: worker message 1 starts the deep scan, with the same payload.
                MainFragment.sendScanMessageFor(mainFragment, 1, 0, 0, message.obj);
                break;

            case 0x8:
                // Only the shared flag is cleared here; the scan state is not changed.
                ScanConfig.getInstance().setScanning(false);
                break;

            case 0x09:
                onScanResults(message);
                break;

            case 0xa:
                // The scanning flag is cleared even when onScanFinished returned early because the
                // state was not SCAN_RUNNING.
                onScanFinished(message);
                ScanConfig.getInstance().setScanning(false);
                MainFragment.mainActivity.updateScanState(false);
                break;

            case 0xd:
                MainFragment.setProgressValue(mainFragment, MainFragment.computeProgressFor(mainFragment, 0, 0));
                MainFragment.setStatusTextFor(mainFragment, MainFragment.getProgressValue(mainFragment), "正在获取所有进程");
                break;

            case 0xe:
                ProcessEvent processEvent = (ProcessEvent) message.obj;
                // This progress goes only to the status text and is not stored, unlike the value
                // in 0x5 and 0xd.
                int progress = MainFragment.computeProgressFor(mainFragment, processEvent.progress, 0);
                MainFragment.setStatusTextFor(mainFragment, progress, "正在扫描进程:" + processEvent.path);
                break;

            case 0xf:
                MainFragment.startRefreshTaskFor(mainFragment);
                break;
        }
    }

    /**
     * Finishes a running scan once. The state ends at SCAN_IDLE, so a repeated 0xa falls through
     * the state check.
     */
    void onScanFinished(Message message) {
        // Drops queued start, cancel, progress, result and finish messages, so none of them act
        // after the finish. Codes 0xc to 0xf stay queued.
        if (MainFragment.getScanState() == MainFragment.SCAN_RUNNING) {
            removeMessages(0x2);
            removeMessages(0x1);
            removeMessages(0x0);
            removeMessages(0x8);
            removeMessages(0x09);
            removeMessages(0x3);
            removeMessages(0x4);
            removeMessages(0x6);
            removeMessages(0xa);

            MainFragment.resetProgressFor(mainFragment);

            if ((MainFragment.menuPopup != null) && (MainFragment.menuPopup.isShowing())) {
                MainFragment.menuPopup.dismiss();
            }

            // Also stores the summary for the next start: what the result page lists.
            MainFragment.getResultFragment(mainFragment).refresh();

            // With no risks, the main screen shows the safe result and the result lists are passed
            // to the fragment. Otherwise the result fragment is shown in the activity.
            if (MainFragment.getResultFragment(mainFragment).getRiskCount() == 0) {
                StatisticsTracker.getInstance().onEvent("10032");
                MainFragment.getResultFragment(mainFragment).setResultLists(MainFragment.getResultLists(mainFragment));
                MainFragment.showSafeResultFor(mainFragment);
                MainFragment.getServiceTips(mainFragment).setVisible(false);
            } else {
                // The event value is the number of scan items plus the number of virus results.
                StatisticsTracker.getInstance().onEventValue("10033", (long) (MainFragment.getScanItems(mainFragment).size() + MainFragment.getVirusResults(mainFragment).size()));

                MainActivity activity = (MainActivity) mainFragment.getActivity();

                // With no attached activity, the result page is not shown, but the state below
                // still goes to SCAN_IDLE.
                if (activity != null) {
                    MainFragment.mainActivity.setResultFragment(MainFragment.getResultFragment(mainFragment));
                    activity.showFragment(MainFragment.getResultFragment(mainFragment), 0x0, 0x0);
                }
            }

            // Set after either branch, so a repeated 0xa does nothing.
            MainFragment.setScanState(MainFragment.SCAN_IDLE);
        }
    }

    void onScanResults(Message message) {
        // The payload must be a list of at least three lists: index 0 holds virus results, 1
        // adware and 2 exploits.
        if (MainFragment.getScanState() == MainFragment.SCAN_RUNNING) {
            @SuppressWarnings("unchecked")
            List<List<ScanResult>> results = (List<List<ScanResult>>) message.obj;
            if (MainFragment.getResultLists(mainFragment) != null) {
                // arg1 adds to the running progress counter, and the total is passed to the result
                // lists.
                MainFragment.addProgressCounter(mainFragment, message.arg1);
                MainFragment.getResultLists(mainFragment).setProgress(MainFragment.getProgressCounter(mainFragment));

                MainFragment.getVirusResults(mainFragment).addAll(results.get(0x0));
                MainFragment.getAdwareResults(mainFragment).addAll(results.get(0x1));
                MainFragment.getExploitResults(mainFragment).addAll(results.get(0x2));

                // The same three file paths are added to the configured list on every results
                // message.
                ScanConfig.getInstance().addPath("/system/bin/idm");
                ScanConfig.getInstance().addPath("/system/bin/serverd");
                ScanConfig.getInstance().addPath("/system/etc/.rd");

                String allPaths = ScanConfig.getInstance().getPaths();

                // Each configured entry is a file path or a package name; existing ones are reported as viruses.
                if ((allPaths != null) && (!TextUtils.isEmpty(allPaths))) {
                    // Entries are split on commas and trimmed, so "a, b" gives "a" and "b".
                    String[] paths = allPaths.split(",");
                    if (paths != null) {
                        ScanResult result;
                        for (String path : paths) {
                            path = path.trim();
                            result = null;
                            File file = new File(path);
                            // A regular file becomes a file result. Otherwise, a name that matches
                            // an installed package becomes a package result. Both get the same
                            // riskClass value.
                            if ((file.exists()) && (file.isFile())) {
                                try {
                                    result = new ScanResult(new FileInfo(path, 0x2, 0));
                                    result.riskClass = 0x2bc;
                                } catch (IOException ioexception) {
                                    AppLogger.error(MainFragment.getLogTag(), "", ioexception);
                                }
                            } else if (PackageHelper.findPackage(MainFragment.mainActivity, path) != null) {
                                try {
                                    PackageManager packageManager = MainFragment.mainActivity.getApplication().getPackageManager();
                                    result = new ScanResult(new FileInfo(new ApkInfo(packageManager, packageManager.getPackageInfo(path, 0))));
                                    result.riskClass = 0x2bc;
                                } catch (Exception exception) {
                                    AppLogger.error(MainFragment.getLogTag(), "", exception);
                                }
                            }
                            if (result != null) {
                                MainFragment.getVirusResults(mainFragment).add(result);
                            }
                        }
                    }
                }

                // The merged virus list goes to the result lists only when they exist.
                MainFragment.getResultLists(mainFragment).addScanResults(MainFragment.getVirusResults(mainFragment), MainFragment.mainActivity);
            }

            // The category icons are updated even when the result lists are null.
            MainFragment.getVirusStatusIcon(mainFragment).clearAnimation();
            MainFragment.getAdwareStatusIcon(mainFragment).clearAnimation();
            MainFragment.getExploitStatusIcon(mainFragment).clearAnimation();

            // Each category shows the safe icon when its list is empty and the danger icon
            // otherwise.
            if (MainFragment.getVirusResults(mainFragment).size() == 0) {
                MainFragment.getVirusStatusIcon(mainFragment).setImageResource(com.v1067.antivirustool.R.drawable.av_main_security_level_safe);
            } else {
                MainFragment.getVirusStatusIcon(mainFragment).setImageResource(com.v1067.antivirustool.R.drawable.av_main_security_level_danger);
            }
            if (MainFragment.getAdwareResults(mainFragment).size() == 0) {
                MainFragment.getAdwareStatusIcon(mainFragment).setImageResource(com.v1067.antivirustool.R.drawable.av_main_security_level_safe);
            } else {
                MainFragment.getAdwareStatusIcon(mainFragment).setImageResource(com.v1067.antivirustool.R.drawable.av_main_security_level_danger);
            }
            if (MainFragment.getExploitResults(mainFragment).size() == 0) {
                MainFragment.getExploitStatusIcon(mainFragment).setImageResource(com.v1067.antivirustool.R.drawable.av_main_security_level_safe);
            } else {
                MainFragment.getExploitStatusIcon(mainFragment).setImageResource(com.v1067.antivirustool.R.drawable.av_main_security_level_danger);
            }

            // Progress is forced to 0x64 in phase 2 before the finish message is sent.
            MainFragment.setProgressValue(mainFragment, MainFragment.computeProgressFor(mainFragment, 0x64, 2));
            MainFragment.setProgressFor(mainFragment, MainFragment.getProgressValue(mainFragment));
            MainFragment.uiHandler.sendEmptyMessage(0xa);
        }
    }

    /**
     * Handles one engine progress update. It does nothing unless the state is SCAN_RUNNING, and
     * returns after a warning when the result is null.
     */
    void onScanProgress(Message message) {
        if (MainFragment.getScanState() != MainFragment.SCAN_RUNNING) return;

        // The payload must be a ScanProgressHolder with a non-null progress field.
        ScanProgressHolder scanProgressHolder = (ScanProgressHolder) message.obj;
        ScanProgress scanProgress = scanProgressHolder.progress;

        if (scanProgress.result == null) {
            AppLogger.warn(MainFragment.getLogTag(), "invalid result in the progress.");
            return;
        }

        // Only results whose state is 0x7f are counted and classified; other results only update
        // the status text.
        if (scanProgress.result.state == 0x7f) {
            MainFragment.nextProgressCounter(mainFragment);
            MainFragment.updateRiskLevelFor(mainFragment, scanProgress.result);

            // Class 1 goes to viruses, 2 to adware and 3 to exploits. Any other value has already
            // been counted but is not listed.
            int resultClass = MainFragment.classifyResultFor(mainFragment, scanProgress.result);
            if (resultClass == 0x1) {
                MainFragment.getVirusResults(mainFragment).add(scanProgress.result);
            } else if (resultClass == 0x2) {
                MainFragment.getAdwareResults(mainFragment).add(scanProgress.result);
            } else if (resultClass == 0x3) {
                MainFragment.getExploitResults(mainFragment).add(scanProgress.result);
            }
        }

        String info = MainFragment.mainActivity.getResources().getString(com.v1067.antivirustool.R.string.av_mainscreen_antiviru_report_progress, scanProgressHolder.text);
        MainFragment.setProgressValue(mainFragment, MainFragment.computeProgressFor(mainFragment, scanProgress.percent, 2));
        MainFragment.setStatusTextFor(mainFragment, MainFragment.getProgressValue(mainFragment), info);
    }
}
