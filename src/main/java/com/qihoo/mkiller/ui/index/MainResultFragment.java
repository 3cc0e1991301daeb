/*
 * Holds one scan's ResultLists and a row list derived from them. refreshResults rebuilds the rows,
 * possibly off the UI thread, and showRows publishes them to the adapter and saves the risk
 * summary. A fix pass copies the selected unhandled rows into fixItems, handles each one on a
 * worker thread, then runs FixTask on the main thread. Apps handed to the system uninstaller stay
 * in packageMap, so they are not counted as failed while the prompt is open. The static accessors
 * give helper listeners and tasks access to the private state.
 */
package com.qihoo.mkiller.ui.index;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.mkiller.app.App;
import com.v1067.antivirustool.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseFragment;
import unnamed.CleanVirusClickListener;
import unnamed.ClosePageClickListener;
import unnamed.DismissOnBackKeyListener;
import unnamed.FileStatus;
import unnamed.FixClickListener;
import unnamed.FixSession;
import unnamed.FixTask;
import unnamed.PackageHelper;
import unnamed.PackageQueueWorker;
import unnamed.ProgressDialog;
import unnamed.RescanClickListener;
import unnamed.AppDialog;
import unnamed.ResultLists;
import unnamed.ReturnClickListener;
import unnamed.ScanResultItem;
import unnamed.ScanSummary;
import unnamed.ShellUtils;
import unnamed.SuspiciousCounter;
import unnamed.WilcoRuntimeClient;

/**
 * Lists what a scan found (risk and normal items of its ResultLists, unhandled ones only) and
 * fixes the selected ones: installed apps are uninstalled through the system (system apps are
 * disabled through the runtime daemon), files are deleted. FixTask then reports and picks the
 * follow-up. Message 2 on the handler refreshes the list, and after a fix pass that fixed nothing
 * shows the follow-up dialog.
 */
public class MainResultFragment extends BaseFragment {
    public static final String TAG = "MainResultFragment";

    private ResultLists resultLists;
    private ProgressDialog fixDialog;
    private AppDialog dialog;
    /**
     * Set through setFixFinished, possibly from another thread. onListChanged reads and clears it
     * on the UI thread.
     */
    private volatile boolean fixFinished;
    /** Packages this screen asked the system to uninstall, with their rows. */
    private final HashMap<String, ScanResultItem> packageMap = new HashMap<String, ScanResultItem>();
    /**
     * Fix state per key, either a package name or a file path. Value 1 is written for each item
     * handled in fixItem.
     */
    private final HashMap<String, Integer> fixStates = new HashMap<String, Integer>();
    /** The items the last fix pass tried. */
    private final ArrayList<ScanResultItem> fixItems = new ArrayList<ScanResultItem>();
    /**
     * Replaced as a whole by refreshResults and never changed in place. volatile so the UI thread
     * sees the newest list.
     */
    private volatile List<ScanResultItem> rows = new ArrayList<ScanResultItem>();
    /**
     * The list the adapter reads. It is replaced only in showRows, on the UI thread, so getCount
     * and getView see one list between notifications.
     */
    private List<ScanResultItem> shownRows = new ArrayList<ScanResultItem>();
    private TextView summaryView;
    private ListView listView;
    private View fixButton;
    private BroadcastReceiver packageReceiver;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only message 2 is handled; any other what value is ignored.
            if (msg.what == 2) {
                onListChanged();
            }
        }
    };

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return shownRows.size();
        }

        @Override
        public Object getItem(int position) {
            return shownRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_result_item, parent, false);
            }
            final ScanResultItem item = shownRows.get(position);
            ((ImageView) view.findViewById(R.id.result_item_icon)).setImageDrawable(item.getIcon());
            ((TextView) view.findViewById(R.id.result_item_name)).setText(item.getDisplayName());
            ((TextView) view.findViewById(R.id.result_item_label)).setText(item.getRiskLabel());
            CheckBox check = (CheckBox) view.findViewById(R.id.result_item_check);
            // Selection is stored on the item, not the view, so a recycled row shows its own
            // item's state.
            check.setChecked(ScanResultItem.getSelected(item));
            // A new listener on each bind replaces the one left from the row's previous item.
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScanResultItem.setSelected(item, ((CheckBox) v).isChecked());
                }
            });
            return view;
        }
    };

    /** Starts a new result page for a scan: fresh lists, no fix state. */
    public MainResultFragment prepare() {
        // New lists for a new scan. resetState then drops the previous pass's items, pending
        // uninstalls and dialogs.
        resultLists = new ResultLists(this);
        resultLists.clearLists();
        resetState(this);
        rows = new ArrayList<ScanResultItem>();
        return this;
    }

    /** Rebuilds the rows from the lists and shows them. */
    public void refresh() {
        refreshResults(this);
        showRows();
    }

    /** Items found and not handled yet. */
    public int getRiskCount() {
        // Counts unhandled items directly in the lists, so it can include files that
        // refreshResults has not yet marked handled.
        int count = 0;
        if (resultLists != null) {
            count += countUnhandled(ResultLists.getNormalItems(resultLists));
            count += countUnhandled(ResultLists.getRiskItems(resultLists));
        }
        return count;
    }

    public void setResultLists(ResultLists lists) {
        resultLists = lists;
    }

    /** The scan sent its last batch: the lists are complete (stage 1). */
    public void onScanFinished() {
        if (resultLists != null) {
            resultLists.setStage(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.main_result, container, false);
        summaryView = (TextView) root.findViewById(R.id.result_summary);
        listView = (ListView) root.findViewById(R.id.result_list);
        listView.setAdapter(adapter);
        fixButton = root.findViewById(R.id.result_fix);
        fixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFixConfirm();
            }
        });
        // Built from whatever the lists hold now. Later changes arrive through message 2 or
        // refresh().
        refresh();
        return root;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // An app removed while this screen is open is marked handled by a PackageQueueWorker.
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                // Each removal broadcast gets its own worker, and the worker starts only when
                // enqueue accepts the package.
                PackageQueueWorker worker = new PackageQueueWorker(MainResultFragment.this);
                if (data != null && worker.enqueue(data.getSchemeSpecificPart())) {
                    worker.start();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // From API 33 the flag form is used. RECEIVER_EXPORTED lets the system's package
        // broadcasts reach the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            getHostContext(this).registerReceiver(packageReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getHostContext(this).registerReceiver(packageReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (packageReceiver != null) {
            getHostContext(this).unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
        // Dialogs are closed with the page so that none outlives it.
        dismissDialog();
        dismissProgress(this);
    }

    @Override
    public boolean onBackPressed() {
        close(this);
        // Back always closes this page instead of going to the activity's default handling.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return onBackPressed();
        }
        // Only back is consumed; other keys go on to the activity.
        return false;
    }

    private static int countUnhandled(List list) {
        int count = 0;
        if (list != null) {
            // Iterated under the list's own monitor, the same lock that collectRows takes.
            synchronized (list) {
                for (Object o : list) {
                    if (!((ScanResultItem) o).isHandled()) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Shows the rows. What the page lists, after the scan, a fix pass or an uninstall, is also the
     * summary that the main screen's idle view shows.
     */
    private void showRows() {
        shownRows = rows;
        int riskCount = getRiskCount();
        // Suspicious items are capped at the risk count, so the first figure is never negative.
        // Example: risk 3 and suspicious 5 saves (0, 3).
        int suspicious = Math.min(SuspiciousCounter.getSuspiciousCount(), riskCount);
        ScanSummary.save(riskCount - suspicious, suspicious);
        adapter.notifyDataSetChanged();
        if (summaryView != null) {
            // The summary shows the row count, which can differ from getRiskCount until
            // refreshResults runs again.
            summaryView.setText(getHostContext(this).getString(R.string.av_mainscreen_antiviru_suggest_danger, shownRows.size()));
        }
    }

    private void onListChanged() {
        showRows();
        setActionsEnabled(this, true);
        // Without a finished fix pass, a refresh only updates the list and actions.
        if (!fixFinished) {
            return;
        }
        // Cleared before any dialog opens, so a second message 2 does not show it again.
        fixFinished = false;
        Context ctx = getHostContext(this);
        int failed = getFailedItems(this).size();
        // Failures come first. Example: 2 failed items offer a restart; 0 failed with 0 risk shows
        // all fixed; 0 failed with risk left shows no dialog.
        if (failed > 0) {
            AppDialog d = newDialog(ctx.getString(R.string.fix_failed, failed), R.string.restart, R.string.av_cancel);
            d.confirmButton.setOnClickListener(new CleanVirusClickListener(this, d));
            d.cancelButton.setOnClickListener(new ReturnClickListener(this, d));
            showDialog(d);
        } else if (getRiskCount() == 0) {
            AppDialog d = newDialog(ctx.getString(R.string.all_fixed), R.string.av_done, R.string.rescan);
            d.confirmButton.setOnClickListener(new ClosePageClickListener(this, d));
            d.cancelButton.setOnClickListener(new RescanClickListener(this, d));
            showDialog(d);
        }
    }

    private void showFixConfirm() {
        int count = 0;
        // Counts over shownRows, while startFix picks from rows. Both point to the same list once
        // showRows has run.
        for (ScanResultItem item : shownRows) {
            if (ScanResultItem.getSelected(item)) {
                count++;
            }
        }
        // With nothing selected, no dialog is shown.
        if (count == 0) {
            return;
        }
        AppDialog d = newDialog(getHostContext(this).getString(R.string.fix_confirm, count), R.string.fix, R.string.av_cancel);
        d.confirmButton.setOnClickListener(new FixClickListener(this, d));
        showDialog(d);
    }

    private AppDialog newDialog(String message, int confirmText, int cancelText) {
        // Only one dialog at a time: any previous one is dismissed and replaced.
        dismissDialog();
        Activity activity = getHostActivity(this);
        dialog = new AppDialog(activity, activity.getString(R.string.tips), message);
        dialog.confirmButton.setText(confirmText);
        dialog.cancelButton.setText(cancelText);
        dialog.setOnKeyListener(new DismissOnBackKeyListener(this, dialog));
        return dialog;
    }

    private void showDialog(AppDialog d) {
        // No dialog is shown while the host activity is finishing.
        if (!getHostActivity(this).isFinishing()) {
            d.show();
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** Runs on a worker thread; an app is fixed once its package is gone (see packageReceiver). */
    private void fixItem(ScanResultItem item) {
        final Context ctx = getHostContext(this);
        final String pkg = ScanResultItem.getPackageName(item);
        // Installed apps with a package name take the app branch. Everything else is removed as a
        // file by its path.
        if (pkg != null && item.isInstalled()) {
            if (ScanResultItem.getSystemApp(item)) {
                // System apps can't be uninstalled; the root daemon disables those not protected.
                if (!PackageHelper.isProtectedPackage(ctx, pkg)) {
                    WilcoRuntimeClient.getInstance().disablePackage(pkg);
                }
                // A package that no longer exists throws IllegalArgumentException, which is taken
                // as disabled, so the item counts as fixed.
                int state;
                try {
                    state = ctx.getPackageManager().getApplicationEnabledSetting(pkg);
                } catch (IllegalArgumentException e) {
                    state = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                }
                // Both disabled states count as fixed. Otherwise the item stays unhandled and
                // getFailedItems lists it.
                if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                    ScanResultItem.setHandled(item, true);
                    putFixState(this, pkg, Integer.valueOf(1));
                }
                return;
            }
            // Recorded before the uninstall prompt, so the removal receiver finds the row and
            // getFailedItems treats it as pending.
            synchronized (packageMap) {
                packageMap.put(pkg, item);
            }
            // The prompt must start from the main thread, and this method runs on the fix thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
                    // An application context needs NEW_TASK to start an activity.
                    if (!(ctx instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    ctx.startActivity(intent);
                }
            });
            // The prompt's outcome is unknown when this returns, so no state is written here.
            return;
        }
        String path = item.filePath;
        // The root shell removal runs only when the plain delete failed and the file is still
        // there.
        if (!new File(path).delete() && new File(path).exists()) {
            ShellUtils.execCommand("su -c \"rm -f '" + path + "'\"");
        }
        // Whether the item is handled depends on FileStatus, not on the delete results above.
        if (FileStatus.isResolved(path)) {
            ScanResultItem.setHandled(item, true);
            putFixState(this, path, Integer.valueOf(1));
        }
    }

    /** Leaves the page. The main screen beneath, returned, shows its idle view with the new summary. */
    public static MainFragment close(MainResultFragment fragment) {
        // Dialogs are closed first so that none stays open over the screen beneath.
        fragment.dismissDialog();
        dismissProgress(fragment);
        Activity activity = fragment.getActivity();
        // A detached fragment has nothing to remove and returns null, and rescan then starts no
        // scan.
        if (activity != null && fragment.isAdded()) {
            FragmentManager manager = fragment.getFragmentManager();
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            // Runs the removal at once, so findFragmentById already sees the fragment beneath.
            manager.executePendingTransactions();
            Fragment main = manager.findFragmentById(android.R.id.content);
            if (main instanceof MainFragment) {
                ((MainFragment) main).showIdleView();
                return (MainFragment) main;
            }
        }
        return null;
    }

    /** Fixes the selected rows off the UI thread, then runs FixTask. */
    public static void startFix(final MainResultFragment fragment) {
        // Actions stay disabled until onListChanged, showFixResult or showShare enables them
        // again.
        setActionsEnabled(fragment, false);
        FixSession.getInstance().start();
        final ArrayList<ScanResultItem> targets = new ArrayList<ScanResultItem>();
        // Reads rows rather than shownRows, so targets come from the latest rebuild.
        for (ScanResultItem item : fragment.rows) {
            if (ScanResultItem.getSelected(item) && !item.isHandled()) {
                targets.add(item);
            }
        }
        // fixItems is filled before the thread starts, so getFailedItems during the pass already
        // sees every target.
        synchronized (fragment.fixItems) {
            fragment.fixItems.clear();
            fragment.fixItems.addAll(targets);
        }
        // Items are handled one after another on a single new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ScanResultItem item : targets) {
                    fragment.fixItem(item);
                }
                // FixTask is created and executed on the main thread, as AsyncTask requires, and
                // only after every item has been tried.
                fragment.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        new FixTask(fragment, null).execute();
                    }
                });
            }
        }).start();
    }

    public static ProgressDialog getFixDialog(MainResultFragment fragment) {
        return fragment.fixDialog;
    }

    public static ProgressDialog setFixDialog(MainResultFragment fragment, ProgressDialog dialog) {
        // Returns the assigned value, so the call can be used inline.
        return fragment.fixDialog = dialog;
    }

    /** The host activity, or the main screen's while this page is not shown. */
    public static Activity getHostActivity(MainResultFragment fragment) {
        Activity activity = fragment.getActivity();
        // Falls back to MainFragment's static activity, which may itself be null.
        return activity != null ? activity : MainFragment.mainActivity;
    }

    /** Lists are filled while the page is not shown yet, so this falls back to the app. */
    public static Context getHostContext(MainResultFragment fragment) {
        Activity activity = fragment.getActivity();
        return activity != null ? activity : App.getContext();
    }

    public static void setActionsEnabled(MainResultFragment fragment, boolean enabled) {
        // Both views are null before onCreateView. fixButton is checked for both because the two
        // are set together.
        if (fragment.fixButton != null) {
            fragment.fixButton.setEnabled(enabled);
            fragment.listView.setEnabled(enabled);
        }
    }

    public static ResultLists getResultLists(MainResultFragment fragment) {
        return fragment.resultLists;
    }

    public static boolean setFixFinished(MainResultFragment fragment, boolean finished) {
        // Returns the assigned value, like setFixDialog.
        return fragment.fixFinished = finished;
    }

    /** Items of the last fix pass still there, less the apps whose uninstall is still pending. */
    public static List getFailedItems(MainResultFragment fragment) {
        ArrayList<ScanResultItem> failed = new ArrayList<ScanResultItem>();
        synchronized (fragment.fixItems) {
            for (ScanResultItem item : fragment.fixItems) {
                String pkg = ScanResultItem.getPackageName(item);
                boolean pending;
                synchronized (fragment.packageMap) {
                    // Example: three items tried, where a deleted file is handled, an app awaiting
                    // uninstall is in packageMap, and a system app is still enabled. Only the
                    // system app is returned.
                    pending = pkg != null && fragment.packageMap.containsKey(pkg);
                }
                if (!item.isHandled() && !pending) {
                    failed.add(item);
                }
            }
        }
        return failed;
    }

    /**
     * Marks files that are gone as handled and rebuilds the rows (unhandled normal then risk
     * items). Safe off the UI thread; showing happens on message 2 or refresh().
     */
    public static void refreshResults(MainResultFragment fragment) {
        ArrayList<ScanResultItem> visible = new ArrayList<ScanResultItem>();
        if (fragment.resultLists != null) {
            collectRows(ResultLists.getNormalItems(fragment.resultLists), visible);
            collectRows(ResultLists.getRiskItems(fragment.resultLists), visible);
        }
        // A new list is assigned in one step, so a reader sees either the old rows or the new
        // ones, never a half-built list.
        fragment.rows = visible;
    }

    private static void collectRows(List list, List<ScanResultItem> out) {
        if (list == null) {
            return;
        }
        synchronized (list) {
            for (Object o : list) {
                ScanResultItem item = (ScanResultItem) o;
                // Installed apps are never marked handled by the file check. Their state comes
                // from fixItem or the removal receiver.
                boolean installedApp = item.isInstalled() && ScanResultItem.getPackageName(item) != null;
                // A file FileStatus reports as resolved is marked handled here and drops out of
                // the rows.
                if (!item.isHandled() && !installedApp && FileStatus.isResolved(item.filePath)) {
                    ScanResultItem.setHandled(item, true);
                }
                if (!item.isHandled()) {
                    out.add(item);
                }
            }
        }
    }

    public static void dismissProgress(MainResultFragment fragment) {
        if (fragment.fixDialog != null && fragment.fixDialog.isShowing()) {
            fragment.fixDialog.dismiss();
        }
    }

    /** Everything tried was fixed, nothing is left and some app can share text. */
    public static boolean canShare(MainResultFragment fragment) {
        // All four conditions must hold. Because of &&, queryIntentActivities runs only after the
        // cheaper checks pass.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        return hasFixedItems(fragment) && getFailedItems(fragment).isEmpty() && fragment.getRiskCount() == 0
                && !getHostContext(fragment).getPackageManager().queryIntentActivities(send, 0).isEmpty();
    }

    public static boolean hasFixedItems(MainResultFragment fragment) {
        synchronized (fragment.fixItems) {
            for (ScanResultItem item : fragment.fixItems) {
                if (item.isHandled()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts handled items among the last pass's targets. An app uninstalled later adds to it once
     * its item is marked handled.
     */
    private static int fixedCount(MainResultFragment fragment) {
        int count = 0;
        synchronized (fragment.fixItems) {
            for (ScanResultItem item : fragment.fixItems) {
                if (item.isHandled()) {
                    count++;
                }
            }
        }
        return count;
    }

    public static void showFixResult(MainResultFragment fragment) {
        fragment.showRows();
        setActionsEnabled(fragment, true);
        // Example: 4 tried, 3 handled and 1 neither handled nor pending gives fix_result with 3
        // and 1. Pending uninstalls are in neither number.
        String message = getHostContext(fragment).getString(R.string.fix_result, fixedCount(fragment), getFailedItems(fragment).size());
        AppDialog d = fragment.newDialog(message, R.string.av_done, R.string.rescan);
        d.confirmButton.setOnClickListener(new ReturnClickListener(fragment, d));
        d.cancelButton.setOnClickListener(new RescanClickListener(fragment, d));
        fragment.showDialog(d);
    }

    public static void showShare(final MainResultFragment fragment) {
        fragment.showRows();
        setActionsEnabled(fragment, true);
        final Context ctx = getHostContext(fragment);
        final AppDialog d = fragment.newDialog(ctx.getString(R.string.share), R.string.share_button, R.string.av_cancel);
        d.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, ctx.getString(R.string.share_text, fixedCount(fragment)));
                // Opens a chooser without a title, then closes the page right after starting it.
                ctx.startActivity(Intent.createChooser(send, null));
                close(fragment);
            }
        });
        d.cancelButton.setOnClickListener(new ClosePageClickListener(fragment, d));
        fragment.showDialog(d);
    }

    public static Handler getHandler(MainResultFragment fragment) {
        return fragment.handler;
    }

    /** Forgets the last fix pass and closes its dialogs. */
    public static void resetState(MainResultFragment fragment) {
        // Each collection is cleared under its own lock, the same locks the fix thread and the
        // readers use.
        synchronized (fragment.fixItems) {
            fragment.fixItems.clear();
        }
        synchronized (fragment.packageMap) {
            fragment.packageMap.clear();
        }
        synchronized (fragment.fixStates) {
            fragment.fixStates.clear();
        }
        // Cleared so that the next message 2 shows no follow-up dialog from the old pass.
        fragment.fixFinished = false;
        fragment.dismissDialog();
        dismissProgress(fragment);
    }

    /** Leaves the page and starts a new scan on the main screen, as its start button does. */
    public static void rescan(MainResultFragment fragment) {
        MainFragment main = close(fragment);
        if (main != null) {
            main.startScan();
        }
    }

    public static Map getPackageMap(MainResultFragment fragment) {
        synchronized (fragment.packageMap) {
            // Returns a copy, so callers can iterate it without holding the lock.
            return new HashMap<String, ScanResultItem>(fragment.packageMap);
        }
    }

    public static Integer putFixState(MainResultFragment fragment, String key, Integer state) {
        // Callers may run on the fix thread, so writes go through this lock.
        synchronized (fragment.fixStates) {
            fragment.fixStates.put(key, state);
        }
        return state;
    }
}
