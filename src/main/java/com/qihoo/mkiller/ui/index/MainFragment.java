/*
 * Runs the main scan screen: it builds the summary and three status rows, starts a scan from the
 * button, the intent or an automatic start, and returns to the idle summary afterwards.
 * onCreateView binds the views and posts a first message to a lazily created "scanwork" worker
 * thread. startScan posts MSG_INIT to the static uiHandler, and helper classes then drive the
 * scan. They reach this fragment's private state through the static accessors at the end. Progress
 * is a sum of three weighted phases, and the static scanState decides what the back key does. The
 * scan engine's binder, callback and death recipient are attached through the accessors and
 * detached in releaseResources on destroy.
 */
package com.qihoo.mkiller.ui.index;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.daemon.AccessHelperService;
import com.qihoo.mkiller.daemon.DownloadService;
import com.qihoo.mkiller.ui.index.widget.MainUpLayout;
import com.qihoo.mkiller.ui.index.widget.UpLayoutColorBgView;
import com.qihoo.mkiller.ui.widget.BottomBar;
import com.qihoo.mkiller.ui.widget.CommonServiceTips;
import com.qihoo.mkiller.vpn.vpnserv;
import com.qihoo.security.services.IDeepScan;
import com.qihoo.security.services.IScanCallback;
import com.qihoo.security.services.ScanResult;
import com.v1067.antivirustool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import unnamed.BaseFragment;
import unnamed.PreferenceManager;
import unnamed.ScanSummary;
import unnamed.ActionLog;
import unnamed.StatisticsTracker;
import unnamed.EventTracker;
import unnamed.DownloadManager;
import unnamed.AppDialog;
import unnamed.PromptCloseClickListener;
import unnamed.ScrollClickListener;
import unnamed.ScrollTouchListener;
import unnamed.ServiceTipsListener;
import unnamed.BottomBarListener;
import unnamed.ContinueScanListener;
import unnamed.CancelScanListener;
import unnamed.ExitYesListener;
import unnamed.ExitNoListener;
import unnamed.ReleaseTask;
import unnamed.PromptDoneListener;
import unnamed.ResetRunnable;
import unnamed.ScanPermissionListener;
import unnamed.PromptKeyListener;
import unnamed.VpnDoneListener;
import unnamed.VpnKeyListener;
import unnamed.BlockTouchListener;
import unnamed.StartScanThread;
import unnamed.AutoScanThread;
import unnamed.ScanServiceConnection;
import unnamed.ServiceDeathRecipient;
import unnamed.UiHandler;
import unnamed.FileScanTask;
import unnamed.ProcessScanTask;
import unnamed.MainScanHandler;
import unnamed.DeepScanWorkerHandler;
import unnamed.ResultLists;
import unnamed.UsageReporter;
import unnamed.MenuPopup;
import unnamed.UpdateHelper;
import unnamed.UpdateChecker;
import unnamed.PackageUtils;
import unnamed.NetworkChecker;
import unnamed.AppLogger;
import unnamed.ServiceUtils;
import unnamed.DeviceUtils;
import unnamed.ResultActions;
import unnamed.WilcoRuntimeClient;

/**
 * Listeners, handlers and tasks receive this instance and work on its private fields only through
 * the static accessor pairs below. A change to a field's meaning therefore reaches every caller of
 * its getter and setter.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in onAttach and used for every dialog, intent and resource lookup here. It stays
     * null until a fragment has been attached, so no method that uses it can run before that.
     */
    public static MainActivity mainActivity;
    private static final boolean DEBUG_LOGGING = false;
    private static final boolean ENABLE_PERMISSION_CHECK = true;
    private static final int REQUEST_CODE_OVERLAY = 201;
    private static final int RISK_SAFE = 0;
    private static final int RISK_LOW = 1;
    private static final int RISK_MEDIUM = 2;
    private static final int PROGRESS_STEP = 10;
    private static final int PROGRESS_MAX = 100;
    private static final boolean ENABLE_CLOUD_SCAN = false;
    private static final int STATE_NONE = 0;
    private static final int STATE_STARTED = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_DONE = 3;
    private static final int TAB_VIRUS = 0;
    private static final int TAB_ADWARE = 1;
    private static final int TAB_EXPLOIT = 2;
    private static final int TAB_OTHER = 3;
    private static final int NO_RESULT = -1;
    private static final int MSG_INIT = 0;
    private static final int MSG_UPDATE = 1;
    private static final int MSG_PROGRESS = 2;
    private static final int MSG_FINISH = 3;
    private static final int MSG_DONE = 3;
    private static final int ACTION_NONE = 0;
    private static final int ACTION_SCAN = 1;
    private static final int ACTION_CLEAN = 2;
    private static final int ACTION_UPDATE = 3;
    private static final int ACTION_SETTINGS = 4;
    private static final int ACTION_FEEDBACK = 5;
    private static final int ACTION_HELP = 6;
    private static final int MSG_RESULT = 8;
    private static final int MSG_SHOW_RESULT = 9;
    private static final int MSG_ERROR = 10;
    private static final int MSG_CANCEL = 11;
    private static final int MSG_RETRY = 12;
    private static final int MSG_PAUSE = 13;
    private static final int MSG_RESUME = 14;
    private static final int MSG_STOP = 15;
    public static final int SCAN_IDLE = 100;
    public static final int SCAN_RUNNING = 102;
    public static final int SCAN_CANCELLING = 103;
    /**
     * The class's simple name, used as the tag in every AppLogger call in this class.
     */
    private static final String logTag = MainFragment.class.getSimpleName();
    /**
     * Built lazily by the menu key or the title button, anchored to
     * MainUpLayout.titleHolder.menuAnchor, and set back to null in onDestroy.
     */
    public static MenuPopup menuPopup = null;
    public static CommonServiceTips floatTip = null;
    /**
     * The weights of scan phases 0, 1 and 2 add up to 100, so the total in progressValue ends at
     * 100 when all three phases report 100%. lastProgress has one slot per weight.
     */
    private static final int[] progressWeights = { 10, 10, 80 };
    private static boolean debugFlag = false;
    /**
     * Static and cleared only when onCreateView starts AutoScanThread, so the automatic scan
     * starts at most once while the class stays loaded.
     */
    private static boolean firstRun = true;
    private static long startTime = SystemClock.currentThreadTimeMillis();
    /**
     * A null value tells onCreateView to build the update dialog and helper and run the permission
     * and update checks. onDestroy resets it to null so the next view repeats this against the new
     * activity.
     */
    public static AppDialog updateDialog = null;
    public static UpdateHelper updateHelper = null;
    public static boolean cloudCheckPending = true;
    public static boolean updateRequested = false;
    /**
     * Shared by every instance. startScan acts only in SCAN_IDLE, and the back key offers to stop
     * the scan in SCAN_RUNNING. Helper classes change it through setScanState, because startScan
     * never writes it.
     */
    private static volatile int scanState = SCAN_IDLE;
    private static volatile boolean scanReady = false;
    public static boolean autoScanEnabled = true;
    /**
     * Set by bindViews to a MainScanHandler. startScan posts MSG_INIT with Boolean true to it.
     */
    public static Handler uiHandler = null;
    public static final int SHOW_VIRUS = 0;
    public static final int SHOW_ADWARE = 1;
    public static final int MAX_VISIBLE_ITEMS = 16;
    private ScrollView scanItemList;
    private MainUpLayout upLayout;
    private ImageView virusStatusIcon;
    private ImageView adwareStatusIcon;
    private ImageView exploitStatusIcon;
    private BottomBar bottomBar;
    private FrameLayout contentFrame;
    private CommonServiceTips serviceTips;
    /**
     * Running total of scan progress. computeProgress adds each phase's change to it,
     * resetProgress sets it to zero, and setProgressValue overwrites it.
     */
    private int pendingCount;
    private int progressValue;
    private AppDialog cancelDialog = null;
    private AppDialog exitDialog = null;
    private int scanPhase = 0;
    /**
     * The part of progressValue that each phase has contributed so far. computeProgress keeps each
     * slot from moving back and keeps it at or below that phase's weight.
     */
    private int[] lastProgress = new int[3];
    /**
     * Created only when the intent asks for a scan. It is bound to the looper of the thread
     * running onCreateView, and it stays null otherwise.
     */
    private Handler threadHandler = null;
    public boolean paused = false;
    public boolean busy = false;
    /**
     * Defaults to the system accessibility settings action string.
     */
    public String pendingAction = android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS;
    public AppDialog actionDialog = null;
    Handler handler = new UiHandler(this, null);
    /**
     * Starts at 3, which updateRiskLevel never assigns. Its first matching result therefore always
     * takes effect.
     */
    private int riskLevel = 3;
    private boolean serviceBound = false;
    private IDeepScan deepScanService = null;
    /**
     * Set only after registerCallback succeeds and cleared only after unregisterCallback succeeds.
     * This prevents a double registration or an unregister call on an engine that was never
     * registered.
     */
    private boolean callbackRegistered = false;
    private ScanServiceConnection serviceConnection = new ScanServiceConnection(
            this);
    AppDialog tipsDialog = null;
    private IBinder serviceBinder = null;
    /**
     * Linked to the engine binder by onEngineConnected and unlinked in releaseResources. Both
     * steps need serviceBinder set first through setEngineBinder.
     */
    private IBinder.DeathRecipient deathRecipient = new ServiceDeathRecipient(
            this);
    public final IScanCallback scanCallback = new DeepScanCallback(this);
    public Runnable resetRunnable = new ResetRunnable(this);
    public AppDialog permissionDialog = null;
    /**
     * checkPermissions checks these in order on API 23 and above and stops at the first one that
     * is not granted.
     */
    public String[] requiredPermissions = { "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE", "android.permission.SYSTEM_ALERT_WINDOW" };
    int finishCount;
    int errorCount;
    private int progressCounter;
    /**
     * Created together with scanHandler by ensureScanThread and reused for every later message.
     * setScanThread lets collaborators replace or clear it.
     */
    private HandlerThread scanThread;
    private DeepScanWorkerHandler scanHandler;
    Timer timer;
    private ResultLists resultLists;
    private FileScanTask refreshTask;
    private ProcessScanTask scanTask;
    private ArrayList scanItems;
    private List virusResults;
    private List adwareResults;
    private List exploitResults;
    /**
     * Holds three inner lists, created empty in bindViews, one per result group.
     */
    private List resultGroups;
    private MainResultFragment resultFragment;

    private void checkStartupFlag() {
        boolean check = PreferenceManager.getDefault().getBoolean("app_start_up", false);
        if (check && Build.VERSION.SDK_INT >= 14) {
        }
    }

    /**
     * Below stored version 68, the dialog is shown only when the package check or the service
     * check fails and DeviceUtils.isVpnSupported is false. Every other path calls onPromptDone
     * directly. Example: package enabled, service not running, VPN unsupported → dialog shown.
     * Package enabled and service running → onPromptDone. The dialog becomes actionDialog even
     * when it is not shown.
     */
    private void showUpgradeDialog() {
        int storedVersion = PreferenceManager.getDefault().getInt("key_app_version2", 0);
        if (storedVersion < 68) {
            String pkg = mainActivity.getPackageName();
            boolean hasPackage = PackageUtils.isPackageEnabled(mainActivity, pkg);
            String accessClass = AccessHelperService.class.getCanonicalName();
            boolean hasService = ServiceUtils.isServiceRunning(mainActivity, accessClass);
            String title = mainActivity.getResources().getString(R.string.av_malware_app_notice);
            String content = mainActivity.getResources().getString(R.string.enable_super_protection_notice);
            AppDialog dialog = new AppDialog(mainActivity, title, content);
            CharSequence cancelLabel = mainActivity.getResources().getText(R.string.av_cancel);
            dialog.cancelButton.setText(cancelLabel);
            dialog.cancelButton.setOnClickListener(new PromptCloseClickListener(this, dialog));
            CharSequence doneLabel = mainActivity.getResources().getString(R.string.av_done);
            dialog.confirmButton.setText(doneLabel);
            actionDialog = dialog;
            dialog.confirmButton.setOnClickListener(new PromptDoneListener(this));
            dialog.setOnKeyListener(new PromptKeyListener(this, dialog));
            if (!hasPackage || !hasService) {
                boolean supported = DeviceUtils.isVpnSupported();
                if (!supported) {
                    dialog.show();
                } else {
                    onPromptDone();
                }
            } else {
                onPromptDone();
            }
        } else {
            onPromptDone();
        }
        // Written on every path after the check, so each later call sees 68 and goes straight to
        // onPromptDone.
        PreferenceManager.getDefault().putInt("key_app_version2", 68);
    }

    /**
     * The notice appears only when the stored version is below 68 and the VPN switch preference is
     * off, which defaults to off. Otherwise onPromptDone runs at once. Writing 68 afterwards makes
     * each later call take the else branch.
     */
    private void showVpnNoticeDialog() {
        int storedVersion = PreferenceManager.getDefault().getInt("key_app_version2", 0);
        boolean enabled = PreferenceManager.getDefault().getBoolean("setting_vpn_switch", false);
        if (storedVersion < 68 && !enabled) {
            String title = mainActivity.getResources().getString(R.string.av_malware_app_notice);
            String content = mainActivity.getResources().getString(R.string.first_time_vpn_notice);
            AppDialog dialog = new AppDialog(mainActivity, title, content);
            CharSequence cancelLabel = mainActivity.getResources().getText(R.string.av_cancel);
            dialog.cancelButton.setText(cancelLabel);
            dialog.cancelButton.setOnClickListener(new PromptCloseClickListener(this, dialog));
            CharSequence doneLabel = mainActivity.getResources().getString(R.string.av_done);
            dialog.confirmButton.setText(doneLabel);
            dialog.confirmButton.setOnClickListener(new VpnDoneListener(this, dialog));
            dialog.setOnKeyListener(new VpnKeyListener(this, dialog));
            dialog.show();
        } else {
            onPromptDone();
        }
        PreferenceManager.getDefault().putInt("key_app_version2", 68);
    }

    private void onPromptDone() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
        mainActivity.setScanMode(false);
        checkStartupFlag();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A return from request 201 continues with onPromptDone, whatever the result code.
        if (requestCode == REQUEST_CODE_OVERLAY) {
            onPromptDone();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View rootView = inflater.inflate(R.layout.scan, container, false);
        rootView.setOnTouchListener(new BlockTouchListener(this));
        bindViews(rootView);

        // Message 0 (MSG_INIT) goes to the worker handler. Through ensureScanThread, this first
        // call also starts the "scanwork" HandlerThread.
        this.sendScanMessage(0, 0, 0, null);
        Intent intent = mainActivity.getIntent();
        boolean startScanRequested = false;
        if (intent.hasExtra("startScan")) {
            startScanRequested = intent.getExtras().getBoolean("startScan");
            // The extra is removed after it is read, so rebuilding the view from the same intent
            // does not start a second scan.
            intent.removeExtra("startScan");
        }
        if (startScanRequested) {
            // Handler() binds to the current thread's looper. Because this runs in onCreateView,
            // StartScanThread can post back to the UI thread through getThreadHandler.
            threadHandler = new Handler();
            StartScanThread thread = new StartScanThread(this);
            thread.start();
        }
        WilcoRuntimeClient.getInstance().startAsync(30);
        new unnamed.BlackDnsCheckThread(this).start();
        // 检查下载是否应该继续
        boolean continueDownload = PreferenceManager.getDefault()
                .getBoolean("setting_continue_download_flag", true);
        // The resume needs a download in progress and the continue flag, which defaults to true
        // when never set.
        if (DownloadManager.getInstance().isDownloading() && continueDownload) {
            DownloadManager.resumeDownload();
        }
        // 版本更新提示
        if (updateDialog == null) {
            updateDialog = new AppDialog(mainActivity,
                    R.string.update_dialog_title, R.string.update_checking);
            updateHelper = new UpdateHelper(mainActivity, updateDialog);
            // The permission dialog is only shown, not awaited. The update check runs only if
            // storage permission is already granted at this point. Otherwise no check starts until
            // the next time updateDialog is null.
            checkPermissions();
            if (hasStoragePermission()) {
                UpdateChecker checker = new UpdateChecker();
                checker.check(mainActivity, updateDialog);
            }
        }
        boolean networkAvailable = ResultActions.isNetworkConnected(App.getInstance());
        if (vpnserv.instance == null) {
        }
        // The automatic scan needs a connected network, no running vpnserv instance and the first
        // pass of firstRun. Clearing firstRun first keeps a later onCreateView from starting
        // another AutoScanThread.
        if (ResultActions.isNetworkConnected(App.getInstance()) && vpnserv.instance == null && firstRun) {
            firstRun = false;
            AutoScanThread thread = new AutoScanThread(this);
            thread.start();
        }
        return rootView;
    }

    /**
     * This blanks the title and message and hides both buttons and the extra view.
     */
    public void resetDialog(AppDialog dialog) {
        dialog.setMessage("");
        dialog.cancelButton.setVisibility(View.GONE);
        dialog.confirmButton.setVisibility(View.GONE);
        dialog.titleView.setText("");
        dialog.extraView.setVisibility(View.GONE);
    }

    /**
     * The download goes to DownloadService with the url, a receiver whose Handler is bound to the
     * calling thread, and a target of "<sdcard path>/updates.zip". Without a network or an sdcard
     * path, it only logs and starts nothing.
     */
    public void downloadUpdate(String url) {
        if (NetworkChecker.isAvailable(mainActivity)) {
            Intent intent = new Intent(mainActivity, DownloadService.class);
            intent.putExtra("url", url);
            ResultReceiver receiver = new UpdateDownloadReceiver(this, new Handler());
            intent.putExtra("receiver", receiver);
            String targetpath = ResultActions.getSdcardPath();
            if (targetpath == null) {
                AppLogger.log(logTag, "[DS] cannot get sdcard path.");
            } else {
                intent.putExtra("path", targetpath + "/updates.zip");
                mainActivity.startService(intent);
            }
        } else AppLogger.error(logTag, "network is unavailable.");
    }

    /**
     * Binds the scroll list, top layout, tips, bottom bar and status icons. The icons must be
     * bound before showIdleView, which clears them. The result lists and uiHandler are created
     * afresh, so nothing from an earlier view carries over.
     */
    private void bindViews(View view) {
        scanItemList = (ScrollView) view.findViewById(R.id.scanItemList);
        scanItemList.setOnClickListener(new ScrollClickListener(this));
        scanItemList.setOnTouchListener(new ScrollTouchListener(this));
        upLayout = (MainUpLayout) view.findViewById(R.id.id_scan_up_layout);
        serviceTips = (CommonServiceTips) view.findViewById(R.id.service_tips);
        String superMode = App
                .getInstance()
                .getString(R.string.state_widget_super_mode);
        this.serviceTips.setTipText(superMode);
        this.serviceTips.setTipListener(new ServiceTipsListener(this));
        long lastScanTime = PreferenceManager.getScanPrefs().getLong("key_last_scan_time",
                0L);
        if (lastScanTime > 0L) ;

        bottomBar = (BottomBar) view.findViewById(R.id.btn_bottom);
        // Bottom status 0 is the bar's starting state; showSafeResult later switches it to 1.
        bottomBar.setBottomStatus(0);
        bottomBar.setBtnGreenText(mainActivity.getResources().getString(
                R.string.av_finished));
        bottomBar.setBtnGreenOnClickListener(new BottomBarListener(this));

        virusStatusIcon = (ImageView) view.findViewById(R.id.image_items_virus_status);
        adwareStatusIcon = (ImageView) view.findViewById(R.id.image_items_adware_status);
        exploitStatusIcon = (ImageView) view.findViewById(R.id.image_items_exploit_status);
        showIdleView();

        virusResults = new ArrayList();
        adwareResults = new ArrayList();
        exploitResults = new ArrayList();
        scanItems = new ArrayList();

        resultGroups = new ArrayList();
        resultGroups.add(new ArrayList());
        resultGroups.add(new ArrayList());
        resultGroups.add(new ArrayList());

        uiHandler = new MainScanHandler(this);
    }

    /**
     * The idle view from the stored summary (never scanned, N threats or safe) with the start
     * button; also the way back after a cancel, an engine death or the result page's close.
     * Needs the views that bindViews binds.
     */
    public void showIdleView() {
        // The rows show no verdict (nor the scan's spinner) until the next scan.
        for (ImageView icon : new ImageView[] { virusStatusIcon, adwareStatusIcon, exploitStatusIcon }) {
            icon.clearAnimation();
            icon.setImageDrawable(null);
        }
        String scanResult = PreferenceManager.getDefault().getString(
                "key_mal_scanalres", null);
        // A missing value and an empty string both mean no scan result has been stored, so the
        // never-scanned text and color style 1 are shown.
        if ((scanResult == null) || (TextUtils.isEmpty(scanResult))) {
            upLayout.showResult(true,
                    R.drawable.av_main_result_danger, 0, true,
                    mainActivity
                            .getString(R.string.status_never_scanned), true,
                    mainActivity.getString(R.string.btn_start_scan),
                    MainFragment.this);
            setColorBackground(RISK_LOW, false);
        } else {
            ScanSummary result = ScanSummary.getInstance();
            // Counts danger and suspicious items together. For example, 2 danger plus 1 suspicious
            // shows the danger message with 3, uses color style 0 and hides the tip. A total of 0
            // shows the safe text with style 2.
            int dangerTotal = result.dangerCount + result.suspiciousCount;
            if (dangerTotal > 0) {
                upLayout.showResult(true,
                        R.drawable.av_main_result_danger, 0, true,
                        mainActivity
                                .getString(
                                        R.string.av_mainscreen_antiviru_suggest_danger,
                                        Integer.valueOf(dangerTotal)), true,
                        mainActivity.getString(R.string.btn_start_scan),
                        MainFragment.this);
                setColorBackground(RISK_SAFE, false);
                upLayout.setTipVisible(false);
            } else {
                upLayout.showResult(true,
                        R.drawable.av_main_result_safe, 0, true,
                        mainActivity.getString(R.string.status_safe_2), true,
                        mainActivity.getString(R.string.btn_start_scan),
                        MainFragment.this);
                setColorBackground(RISK_MEDIUM, false);
            }
        }
    }

    @Override
    public void onDestroy() {
        MainActivity activity = mainActivity;
        if (activity.getCurrentFragment() == null && WilcoRuntimeClient.getInstance().ensureConnected()) {
            WilcoRuntimeClient.getInstance().selfDestruct();
        }

        menuPopup = null;
        updateDialog = null;
        updateHelper = null;
        // Clears the statics first, so the next view builds its popup and update dialog against the
        // new activity.
        releaseResources();

        // Released after releaseResources, so the tips view is torn down last, just before the
        // superclass's own destroy.
        serviceTips.release();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.hide();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        this.serviceTips.refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onBackPressed() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.hide();
        } else if (scanState == SCAN_RUNNING) {
            showStopScanDialog();
        } else {
            showExitDialog();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.hide();
            } else if (scanState == SCAN_RUNNING) {
                showStopScanDialog();
            } else {

                result = false;
                showExitDialog();
            }
        } else {
            // The menu key toggles the popup and builds it on first use against the static title
            // anchor. This is the same toggle that the title button does in onClick.
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                if (menuPopup == null) {
                    MainActivity activity = MainFragment.mainActivity;
                    TextView textView = MainUpLayout.titleHolder.menuAnchor;
                    menuPopup = new MenuPopup(activity, textView);

                    menuPopup.setCallback(this);
                }

                if (menuPopup.isShowing()) {
                    menuPopup.hide();
                } else {
                    menuPopup.prepare();
                    menuPopup.show();
                }
            }
            result = false;
        }

        return result;
    }

    private void clearPendingTips() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.title_bar_btn:
                if (menuPopup == null) {
                    MainActivity activity = MainFragment.mainActivity;
                    TextView textView = MainUpLayout.titleHolder.menuAnchor;
                    menuPopup = new MenuPopup(activity, textView);

                    menuPopup.setCallback(this);
                }

                if (menuPopup.isShowing()) {
                    menuPopup.hide();
                } else {
                    menuPopup.prepare();
                    menuPopup.show();
                }
                break;
            case R.id.id_up_layout_content_button:
                if (menuPopup != null && menuPopup.isShowing()) {
                    menuPopup.hide();
                }
                clearPendingTips();
                startScan();
                break;
            case R.id.update:
                menuPopup.hide();
                // Marks the check as user-requested before the UpdateChecker runs against the
                // shared updateDialog.
                updateRequested = true;
                UpdateChecker updateChecker = new UpdateChecker();
                updateChecker.check(mainActivity, updateDialog);
                EventTracker.get(App.getInstance()).track("10138", "setting");
                break;
            case R.id.setting:
                menuPopup.hide();
                MainActivity activity = MainFragment.mainActivity;
                Intent intent = new Intent(activity, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.feedback:
                menuPopup.hide();
                activity = MainFragment.mainActivity;
                intent = new Intent(activity, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.help:
                menuPopup.hide();
                activity = MainFragment.mainActivity;
                intent = new Intent(activity, HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.about:
                menuPopup.hide();
                // Usage and the action log are reported before the About screen opens.
                UsageReporter.getInstance(mainActivity).report();
                ActionLog.report();
                activity = MainFragment.mainActivity;
                intent = new Intent(activity, AboutActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Built once and reused. The isShowing check stops repeated back presses from showing the same
     * dialog again. Continue and cancel are handled by ContinueScanListener and
     * CancelScanListener.
     */
    private void showStopScanDialog() {
        if (cancelDialog == null) {
            cancelDialog = new AppDialog(
                    mainActivity,
                    R.string.tips,
                    R.string.dialog_confirm_cancel);
            cancelDialog.confirmButton.setText(R.string.dialog_continue_scan);
            cancelDialog.confirmButton.setOnClickListener(new ContinueScanListener(this));
            cancelDialog.cancelButton.setText(R.string.dialog_cancel_scan);
            cancelDialog.cancelButton.setOnClickListener(new CancelScanListener(this));
        }
        if (!cancelDialog.isShowing()) {
            cancelDialog.show();
        }
    }

    /**
     * Follows the same build-once, show-if-hidden pattern as the stop dialog, with ExitYesListener
     * and ExitNoListener on its buttons.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new AppDialog(
                    mainActivity,
                    R.string.dialog_exit_tips,
                    R.string.dialog_exit_content);
            exitDialog.confirmButton.setText(R.string.dialog_exit_yes);
            exitDialog.confirmButton.setOnClickListener(new ExitYesListener(this));
            exitDialog.cancelButton.setText(R.string.dialog_exit_no);
            exitDialog.cancelButton.setOnClickListener(new ExitNoListener(this));
        }
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    /**
     * Restarts the runtime client asynchronously only when getInstance returns a client and
     * ensureConnected reports false. startScan calls this before each new scan.
     */
    private void refreshKeepAlive() {
        WilcoRuntimeClient client = WilcoRuntimeClient.getInstance();
        if (client != null) {
            boolean connected = client.ensureConnected();
            if (!connected) {
                WilcoRuntimeClient.getInstance().startAsync(30);
            }
        }
    }

    /**
     * Switches the top layout to the safe icon, 84dp in size, with the safe text and color style
     * 2, sets bottom status 1 and leaves scan mode. The upgrade-end event is sent once, because
     * the flag is cleared right after it is tracked.
     */
    private void showSafeResult() {
        Drawable imageDrawable = mainActivity
                .getResources()
                .getDrawable(
                        R.drawable.av_main_result_safe);
        int size = mainActivity.getResources().getDimensionPixelSize(R.dimen.av_dp_84);
        upLayout.setResultIcon(imageDrawable, size);
        String safeText = mainActivity.getResources().getString(R.string.status_safe);
        upLayout.setResultText(safeText, 0);
        setColorBackground(RISK_MEDIUM, false);
        bottomBar.setBottomStatus(1);
        String safeFinishText = mainActivity.getResources().getString(R.string.av_safe_finished);
        bottomBar.setBtnGreenText(safeFinishText);
        upLayout.setProgressVisible(false);
        mainActivity.setScanMode(false);
        boolean upgradeFlag = PreferenceManager.getDefault().getBoolean("setting_upgrade_flag", false);
        if (upgradeFlag) {
            EventTracker tracker = EventTracker.get(App.getInstance());
            tracker.track("10159", "{\"Upgrade\":\"end\"}");
            PreferenceManager.getDefault().putBoolean("setting_upgrade_flag", false);
        }
    }

    public void setScanPhase(int phase) {
        this.scanPhase = phase;
    }

    /**
     * percent is a phase percentage (0..100) and phase a phase index (0..2; anything else throws). The
     * value is scaled to the phase weight, never moves back within a phase, and is capped at the
     * weight. Only the change is added to the total. Example: with phases 0 and 1 done (total 20),
     * phase 2 at 50% gives 40, so the total becomes 60. A later report of 30% (24) holds at 40 and
     * adds nothing. Truncation drops fractions: phase 0 at 15% gives 1.
     */
    private int computeProgress(int percent, int phase) {
        float p = (float) percent / 100F * (float) progressWeights[phase];
        if (this.lastProgress[phase] > p)
            p = this.lastProgress[phase];
        if (p > (float) progressWeights[phase])
            p = progressWeights[phase];
        progressValue = progressValue + ((int) p - this.lastProgress[phase]);
        this.lastProgress[phase] = (int) p;
        return progressValue;
    }

    /**
     * Must run before a new scan. Otherwise the old per-phase values still hold the floor.
     * Example: phase 0 left at 10 means a new report of 50% (5) stays at 10 and adds nothing.
     */
    private void resetProgress() {
        progressValue = 0;
        for (int i = 0; i < lastProgress.length; i++)
            lastProgress[i] = 0;
    }

    /**
     * style must be a valid index into colorStyles.
     */
    private void setColorBackground(int style, boolean animate) {
        upLayout.applyColorBackground(UpLayoutColorBgView.colorStyles[style], animate);
    }

    /**
     * Values are clamped to 0..100, except that -1 is passed through unchanged. Example: -5 gives
     * 0, 130 gives 100, and -1 stays -1.
     */
    private void setStatusText(int progress, String text) {
        if (progress < 0 && progress != -1) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        upLayout.setProgressText(progress, false, text);
    }

    /**
     * Clamps the value the same way as setStatusText before it reaches the progress bar.
     */
    private void setProgressBar(int progress) {
        if (progress < 0 && progress != -1) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        upLayout.setProgress(progress);
    }

    private void noOpHook() {
    }

    /**
     * Groups process ids by path. A path seen for the first time gets a new one-element list, and
     * a repeated pid for the same path is appended again, not merged.
     */
    private void addPidToPath(HashMap map, String path, String pid) {
        AppLogger.debug(logTag, "path : " + path + " pid : " + pid);
        if (map.containsKey(path)) {
            List list = (List) map.get(path);
            list.add(pid);
            map.put(path, list);
        } else {
            List list = new ArrayList<String>();
            list.add(pid);
            map.put(path, list);
        }
    }

    /**
     * The statistics event and action log are recorded on every press, even while busy. Only
     * SCAN_IDLE starts anything: spinning icons, style 2, MSG_INIT to uiHandler and the top
     * animation. scanState itself is left for the handlers to change.
     */
    public void startScan() {
        StatisticsTracker.getInstance().track("10030");
        ActionLog.report();
        if (scanState == SCAN_IDLE) {
            refreshKeepAlive();
            setColorBackground(RISK_MEDIUM, false);
            virusStatusIcon.setImageResource(R.drawable.av_loading);
            virusStatusIcon.startAnimation(AnimationUtils.loadAnimation(MainFragment.mainActivity,
                    R.anim.av_common_data_loading_rotate));
            adwareStatusIcon.setImageResource(R.drawable.av_loading);
            adwareStatusIcon.startAnimation(AnimationUtils.loadAnimation(MainFragment.mainActivity,
                    R.anim.av_common_data_loading_rotate));
            exploitStatusIcon.setImageResource(R.drawable.av_loading);
            exploitStatusIcon.startAnimation(AnimationUtils.loadAnimation(MainFragment.mainActivity,
                    R.anim.av_common_data_loading_rotate));
            // Boolean true is the message object that MainScanHandler receives with MSG_INIT.
            uiHandler.obtainMessage(MSG_INIT, Boolean.valueOf(true)).sendToTarget();
            upLayout.startScanAnimation(true, false, false, true);
        } else {
            AppLogger.log(logTag, "Busy");
        }
    }

    /**
     * Reuses the existing scanTask when one is set. Collaborators can call setScanTask with null
     * to have the next call build a fresh ProcessScanTask.
     */
    private void startScanTask() {
        if (scanTask == null) {
            scanTask = new ProcessScanTask(this, null);
        }
        scanTask.execute(new Void[0]);
    }

    /**
     * Called only from the synchronized sendScanMessage, so concurrent first sends create one
     * thread and one handler bound to its looper.
     */
    private void ensureScanThread() {
        if (scanThread == null) {
            scanThread = new HandlerThread("scanwork");
            scanThread.start();
            scanHandler = new DeepScanWorkerHandler(this, scanThread.getLooper());
        }
    }

    private boolean canRunScan() {
        return true;
    }

    private boolean hasScanPermission() {
        return true;
    }

    private boolean isTaskSupported() {
        return true;
    }

    /**
     * Both conditions are needed: a connected network and the cloud setting, which counts as on
     * when never set.
     */
    private boolean isCloudPlanEnabled() {
        return ResultActions.isNetworkConnected(mainActivity)
                && PreferenceManager.getDefault().getBoolean("setting_cloud_plan", true);
    }

    private boolean isNetworkAvailable() {
        boolean connected = ResultActions.isNetworkConnected(mainActivity);
        return connected;
    }

    /**
     * Synchronized so that creating the worker thread and posting to it cannot interleave between
     * callers. Messages are then handled in order on the "scanwork" thread.
     */
    private synchronized void sendScanMessage(int what, int arg1, int arg2, Object obj) {
        ensureScanThread();
        scanHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
    }

    /**
     * A class of 400 or more sets level 1 and color style 0. A class of exactly 100 sets level 2
     * and style 1, but only if level 1 is not already set, so a later 100 never lowers a 400.
     * Example: 100 then 400 ends at level 1, and 400 then 100 also stays at 1. Each change
     * repaints only when the level differs.
     */
    private void updateRiskLevel(ScanResult scanResult) {
        if (scanResult.riskClass >= 400) {
            if (riskLevel != RISK_LOW) {
                riskLevel = RISK_LOW;
                setColorBackground(RISK_SAFE, false);
            }
        } else if (scanResult.riskClass == 100) {
            if (riskLevel != RISK_LOW) {
                riskLevel = RISK_MEDIUM;
                setColorBackground(RISK_LOW, false);
            }
        } else if (scanResult.riskClass == 1) ;
    }

    /**
     * Returns 1 if any of these holds: class of 400 or more, class 100, file level 50..79, or
     * level 30 with exLevel above 0. Otherwise it returns 0. Example: level 30 with exLevel 0 and
     * class 1 gives 0, level 55 gives 1, level 80 with class 1 gives 0. Any level other than 10 is
     * logged with its path.
     */
    private int classifyResult(ScanResult scanResult) {
        if (scanResult.fileInfo.level != 10) {
            AppLogger.info(logTag, scanResult.fileInfo.level + ":" + scanResult.fileInfo.filePath);
        }
        boolean highRiskClass = scanResult.riskClass >= 400;
        boolean highLevel = scanResult.fileInfo.level >= 60 && scanResult.fileInfo.level <= 79;
        boolean highRisk = highRiskClass || highLevel;
        boolean mediumRiskClass = scanResult.riskClass == 100;
        boolean mediumLevel = scanResult.fileInfo.level >= 50 && scanResult.fileInfo.level <= 59;
        return (highRisk || mediumRiskClass || mediumLevel || (scanResult.fileInfo.level == 30 && scanResult.fileInfo.exLevel > 0)) ? 1 : 0;
    }

    /**
     * Does nothing until setEngineBinder has supplied a binder. A linkToDeath failure is logged
     * and not rethrown, so the connection still proceeds.
     */
    private void linkDeathRecipient() {
        if (serviceBinder != null && deathRecipient != null) {
            try {
                serviceBinder.linkToDeath(deathRecipient, 0);
            } catch (Exception e) {
                AppLogger.log(logTag, "", e);
            }
        }
    }

    private void unlinkDeathRecipient() {
        if (serviceBinder != null && deathRecipient != null) {
            try {
                serviceBinder.unlinkToDeath(deathRecipient, 0);
            } catch (Exception e) {
                AppLogger.log(logTag, "", e);
            }
        }
    }

    /**
     * Needs deepScanService to be set. A RemoteException leaves the flag false, so a later call
     * can try again.
     */
    private void registerScanCallback() {
        if (!callbackRegistered) {
            if (scanCallback != null) {
                try {
                    if (deepScanService != null) {
                        deepScanService.registerCallback(scanCallback);
                        callbackRegistered = true;
                    }
                } catch (RemoteException e) {
                }

            }
        }
    }

    /**
     * If the remote call fails, the flag stays true, and a later call attempts the unregister
     * again.
     */
    private void unregisterScanCallback() {
        if (callbackRegistered && scanCallback != null) {
            try {
                deepScanService.unregisterCallback(scanCallback);
                callbackRegistered = false;
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Reuses the existing refreshTask and passes 1 as its single argument. releaseResources and
     * setRefreshTask clear it so that a new task gets built.
     */
    private void startRefreshTask() {
        if (refreshTask == null) {
            refreshTask = new FileScanTask(this, null);
        }
        refreshTask.execute(new Integer[]{1});
    }

    /**
     * Cancels the refresh task, detaches the death recipient and then the callback from the
     * engine. The remaining teardown in ReleaseTask runs on a new thread, so onDestroy does not
     * wait for it.
     */
    private void releaseResources() {
        if (refreshTask != null && !refreshTask.isCancelled()) {
            refreshTask.cancel(true);
        }
        refreshTask = null;
        unlinkDeathRecipient();
        unregisterScanCallback();

        new Thread(new ReleaseTask(this)).start();
    }

    private ArrayList newItemList() {
        return new ArrayList();
    }

    /**
     * Runs only on API 23 and above, and builds a new permissionDialog on each call. A status
     * other than 0 (PERMISSION_GRANTED) for any listed permission shows a dialog with only the
     * confirm button, wired to ScanPermissionListener.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            permissionDialog = new AppDialog(mainActivity);
            boolean granted = true;
            for (String permission : requiredPermissions) {
                int status = ResultActions.checkPermission(mainActivity,
                        permission);
                if (status != 0) {
                    granted = false;
                    break;
                }
            }
            if (!granted) {
                permissionDialog.setTitle("权限申请");
                permissionDialog.setMessage("为了提升杀毒能力与升级，请打开相关权限");
                permissionDialog.cancelButton.setVisibility(View.GONE);
                permissionDialog.confirmButton.setText("确定");
                permissionDialog.confirmButton.setOnClickListener(new ScanPermissionListener(this));
                permissionDialog.show();
            }
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so this reports true without checking.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        int granted = ResultActions.checkPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (granted == 0);
    }

    public static ImageView getAdwareStatusIcon(MainFragment mainFragment) {
        return mainFragment.adwareStatusIcon;
    }

    public static ImageView getExploitStatusIcon(MainFragment mainFragment) {
        return mainFragment.exploitStatusIcon;
    }

    /**
     * Post-increment: a counter at 4 returns 4 and leaves 5.
     */
    public static int nextProgressCounter(MainFragment mainFragment) {
        return mainFragment.progressCounter++;
    }

    public static ArrayList newItemListFor(MainFragment mainFragment) {
        return mainFragment.newItemList();
    }

    public static boolean isServiceBound(MainFragment mainFragment) {
        return mainFragment.serviceBound;
    }

    public static ScanServiceConnection getServiceConnection(MainFragment mainFragment) {
        return mainFragment.serviceConnection;
    }

    public static boolean canScanFiles(MainFragment mainFragment) {
        return mainFragment.hasScanPermission();
    }

    public static boolean isTaskSupportedFor(MainFragment mainFragment) {
        return mainFragment.isTaskSupported();
    }

    public static boolean checkCloudPlan(MainFragment mainFragment) {
        return mainFragment.isCloudPlanEnabled();
    }

    public static HandlerThread getScanThread(MainFragment mainFragment) {
        return mainFragment.scanThread;
    }

    /**
     * This setter and the ones below write the private field and return the written value, so
     * callers can use it inline.
     */
    public static int setProgressValue(MainFragment mainFragment, int progressValue) {
        mainFragment.progressValue = progressValue;
        return progressValue;
    }

    public static int computeProgressFor(MainFragment mainFragment, int percent, int phase) {
        return mainFragment.computeProgress(percent, phase);
    }

    public static HandlerThread setScanThread(MainFragment mainFragment, HandlerThread scanThread) {
        mainFragment.scanThread = scanThread;
        return scanThread;
    }

    public static IBinder setEngineBinder(MainFragment mainFragment, IBinder serviceBinder) {
        mainFragment.serviceBinder = serviceBinder;
        return serviceBinder;
    }

    public static AppDialog setCancelDialog(MainFragment mainFragment, AppDialog cancelDialog) {
        mainFragment.cancelDialog = cancelDialog;
        return cancelDialog;
    }

    public static FileScanTask setRefreshTask(MainFragment mainFragment, FileScanTask refreshTask) {
        mainFragment.refreshTask = refreshTask;
        return refreshTask;
    }

    public static ProcessScanTask setScanTask(MainFragment mainFragment, ProcessScanTask scanTask) {
        mainFragment.scanTask = scanTask;
        return scanTask;
    }

    public static ResultLists setResultLists(MainFragment mainFragment, ResultLists resultLists) {
        mainFragment.resultLists = resultLists;
        return resultLists;
    }

    public static MainResultFragment setResultFragment(MainFragment mainFragment, MainResultFragment resultFragment) {
        mainFragment.resultFragment = resultFragment;
        return resultFragment;
    }

    public static IDeepScan setDeepScan(MainFragment mainFragment, IDeepScan deepScanService) {
        mainFragment.deepScanService = deepScanService;
        return deepScanService;
    }

    /**
     * Gives the dialog listeners a route to the private onPromptDone.
     */
    public static void onPromptClosed(MainFragment mainFragment) {
        mainFragment.onPromptDone();
    }

    public static void sendScanMessageFor(MainFragment mainFragment, int what, int arg1, int arg2, Object obj) {
        mainFragment.sendScanMessage(what, arg1, arg2, obj);
    }

    public static void setStatusTextFor(MainFragment mainFragment, int progress, String text) {
        mainFragment.setStatusText(progress, text);
    }

    public static void setColorBackgroundFor(MainFragment mainFragment, int style, boolean animate) {
        mainFragment.setColorBackground(style, animate);
    }

    public static void updateRiskLevelFor(MainFragment mainFragment, ScanResult scanResult) {
        mainFragment.updateRiskLevel(scanResult);
    }

    public static void addPidToPathFor(MainFragment mainFragment, HashMap map, String path, String pid) {
        mainFragment.addPidToPath(map, path, pid);
    }

    public static boolean setServiceBound(MainFragment mainFragment, boolean serviceBound) {
        mainFragment.serviceBound = serviceBound;
        return serviceBound;
    }

    /**
     * Static flag shared across instances, read back through isScanReady.
     */
    public static boolean setScanReady(boolean ready) {
        MainFragment.scanReady = ready;
        return ready;
    }

    public static int setRiskLevel(MainFragment mainFragment, int riskLevel) {
        mainFragment.riskLevel = riskLevel;
        return riskLevel;
    }

    public static int classifyResultFor(MainFragment mainFragment, ScanResult scanResult) {
        return mainFragment.classifyResult(scanResult);
    }

    public static Handler getThreadHandler(MainFragment mainFragment) {
        return mainFragment.threadHandler;
    }

    public static int setProgressCounter(MainFragment mainFragment, int progressCounter) {
        mainFragment.progressCounter = progressCounter;
        return progressCounter;
    }

    public static AppDialog getCancelDialog(MainFragment mainFragment) {
        return mainFragment.cancelDialog;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static String logTag() {
        return logTag;
    }

    public static int getScanState() {
        return scanState;
    }

    /**
     * The only writer of scanState here. startScan, onBackPressed and onKeyDown read the value it
     * sets.
     */
    public static int setScanState(int state) {
        MainFragment.scanState = state;
        return state;
    }

    public static int setFinishCount(MainFragment mainFragment, int finishCount) {
        mainFragment.finishCount = finishCount;
        return finishCount;
    }

    public static AppDialog getExitDialog(MainFragment mainFragment) {
        return mainFragment.exitDialog;
    }

    public static int setErrorCount(MainFragment mainFragment, int errorCount) {
        mainFragment.errorCount = errorCount;
        return errorCount;
    }

    /**
     * Called once the engine is connected. setEngineBinder must have stored the binder first, or
     * linking is skipped.
     */
    public static void onEngineConnected(MainFragment mainFragment) {
        mainFragment.linkDeathRecipient();
    }

    public static boolean isScanReady() {
        return scanReady;
    }

    /**
     * Returns the counter after adding count.
     */
    public static int addProgressCounter(MainFragment mainFragment, int count) {
        return mainFragment.progressCounter += count;
    }

    /**
     * Lets collaborators detach the engine callback. The callbackRegistered flag still guards
     * against a double unregister.
     */
    public static void unregisterCallbackFor(MainFragment mainFragment) {
        mainFragment.unregisterScanCallback();
    }

    public static void registerCallbackFor(MainFragment mainFragment) {
        mainFragment.registerScanCallback();
    }

    /**
     * Routes through the same 0..100 clamp, with -1 passed through, as setProgressBar.
     */
    public static void setProgressFor(MainFragment mainFragment, int progress) {
        mainFragment.setProgressBar(progress);
    }

    public static IDeepScan getDeepScanService(MainFragment mainFragment) {
        return mainFragment.deepScanService;
    }

    public static MainResultFragment getResultFragment(MainFragment mainFragment) {
        return mainFragment.resultFragment;
    }

    public static ResultLists getResultLists(MainFragment mainFragment) {
        return mainFragment.resultLists;
    }

    public static List getVirusResults(MainFragment mainFragment) {
        return mainFragment.virusResults;
    }

    public static List getAdwareResults(MainFragment mainFragment) {
        return mainFragment.adwareResults;
    }

    public static List getExploitResults(MainFragment mainFragment) {
        return mainFragment.exploitResults;
    }

    public static ArrayList getScanItems(MainFragment mainFragment) {
        return mainFragment.scanItems;
    }

    public static List getResultGroups(MainFragment mainFragment) {
        return mainFragment.resultGroups;
    }

    public static int getProgressValue(MainFragment mainFragment) {
        return mainFragment.progressValue;
    }

    /**
     * Starts or restarts the process scan through startScanTask's reuse rule.
     */
    public static void startScanTaskFor(MainFragment mainFragment) {
        mainFragment.startScanTask();
    }

    public static void startRefreshTaskFor(MainFragment mainFragment) {
        mainFragment.startRefreshTask();
    }

    /**
     * Collaborators call this before a new scan so the per-phase floors from the last run are
     * cleared.
     */
    public static void resetProgressFor(MainFragment mainFragment) {
        mainFragment.resetProgress();
    }

    public static FileScanTask getRefreshTask(MainFragment mainFragment) {
        return mainFragment.refreshTask;
    }

    public static ProcessScanTask getScanTask(MainFragment mainFragment) {
        return mainFragment.scanTask;
    }

    public static MainUpLayout getUpLayout(MainFragment mainFragment) {
        return mainFragment.upLayout;
    }

    /**
     * Lets the scan handlers switch the top layout to the safe result when a scan ends.
     */
    public static void showSafeResultFor(MainFragment mainFragment) {
        mainFragment.showSafeResult();
    }

    public static CommonServiceTips getServiceTips(MainFragment mainFragment) {
        return mainFragment.serviceTips;
    }

    public static int getProgressCounter(MainFragment mainFragment) {
        return mainFragment.progressCounter;
    }

    public static ImageView getVirusStatusIcon(MainFragment mainFragment) {
        return mainFragment.virusStatusIcon;
    }
}
