/*
 * Drives the whole scan through MainActivity under Robolectric. setUp starts a RuntimeDaemon,
 * stores its address, limits it to this process's pid, resets MainFragment's static scan state and
 * makes bindService for DeepScanService return a test binder. Each test writes a verdict list with
 * KillRuleTest's helpers, starts the main screen and waits on the main looper with idleUntil until
 * the state it needs appears. It then checks fragments, views, dialogs, summary counts and the
 * daemon's records. MainFragment's static state outlives each test, which is why setUp resets it
 * every time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.mkiller.ui.index.MainScreenTest;
import com.qihoo.mkiller.ui.index.MainActivity;
import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.mkiller.ui.index.MainResultFragment;
import com.qihoo.security.services.DeepScanService;
import com.qihoo.security.services.IDeepScan;
import com.v1067.antivirustool.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import standin.RuntimeDaemon;

/** The whole scan as the main screen runs it, with the stand-in daemon and engines. */
@RunWith(RobolectricTestRunner.class)
public class ScanFlowTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final RuntimeDaemon daemon = new RuntimeDaemon();
    /**
     * This process's pid; setUp limits the daemon to it, and the kill tests expect a KILL record
     * with it.
     */
    private final String ownPid = String.valueOf(ProcessHandle.current().pid());
    /**
     * The binder handed to bindService; its recipient lets a test report the engine's death.
     */
    private final MainScreenTest.EngineBinder engine = new MainScreenTest.EngineBinder();
    private Application app;
    private MainActivity activity;
    /**
     * Held in a field so the read-only mapping of the flagged file stays in this process while the
     * scan runs.
     */
    private MappedByteBuffer mapped;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getInstance().putString("runtime_daemon_address", daemon.start(0));
        daemon.limitTo(ownPid);
        // Turned off so no scan starts before the test clicks the start button.
        MainFragment.autoScanEnabled = false;
        MainFragment.setScanState(MainFragment.SCAN_IDLE);
        MainFragment.setScanReady(false);
        // attachInterface makes the binder return the service's IDeepScan for local calls; the
        // shadow then hands this binder to every bindService for DeepScanService.
        engine.attachInterface((IDeepScan) newEngine(), IDeepScan.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DeepScanService.class), engine);
    }

    @After
    public void tearDown() throws Exception {
        daemon.stop();
    }

    private IBinder newEngine() {
        // Returns a new service instance's binder on each call; it is used at setup and again as
        // the restarted engine after a death.
        return Robolectric.setupService(DeepScanService.class).onBind(new Intent(app, DeepScanService.class));
    }

    private void startMainScreen() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start button only works once the fragment reports that it is ready, which may take
        // up to 30 seconds.
        idleUntil(() -> MainFragment.isScanReady(), 30000);
        activity.findViewById(R.id.id_up_layout_content_button).performClick();
    }

    private static void idleUntil(BooleanSupplier done, long ms) {
        // The deadline is wall-clock time because the background scan threads run in real time
        // while the looper clock moves in steps.
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round moves the main looper clock on 100 ms and then sleeps 20 ms so worker
            // threads can post their results. The loop ends when done holds or the deadline
            // passes, without failing, so callers make their asserts afterwards.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; the caller's asserts still decide the outcome.
                return;
            }
        }
        // Drains whatever the last round posted, so the views show the final state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The idle view is the start button, visible with its start text, and the progress group gone.
     */
    private void assertIdleView() {
        TextView start = (TextView) activity.findViewById(R.id.id_up_layout_content_button);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(activity.getString(R.string.btn_start_scan), start.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.up_layout_progress_group).getVisibility());
    }

    /**
     * Used after a cancel or an engine death to show that the next scan still reaches the safe
     * state within 60 seconds.
     */
    private void cleanScanRunsToItsEnd() {
        activity.findViewById(R.id.id_up_layout_content_button).performClick();
        idleUntil(() -> MainFragment.getScanState() == MainFragment.SCAN_IDLE && shows(activity.getWindow().getDecorView(),
                activity.getString(R.string.status_safe)), 60000);
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.status_safe)));
    }

    /**
     * Searches the view tree depth first for a TextView showing exactly text; a view that is
     * neither a TextView nor a ViewGroup gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void scanFromButtonKillsAndEndsOnResultScreen() throws Exception {
        File bad = KillRuleTest.setUpVerdicts(tmp.getRoot(), "evil process file");
        try (RandomAccessFile file = new RandomAccessFile(bad, "r")) {
            // Mapping the flagged file into this process ties it to ownPid, the pid the daemon is
            // limited to.
            mapped = file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, bad.length());
        }
        startMainScreen();
        // Waits up to 60 seconds for the scan to finish on the result page.
        idleUntil(() -> activity.getCurrentFragment() instanceof MainResultFragment, 60000);

        assertTrue(activity.getCurrentFragment() instanceof MainResultFragment);
        assertTrue(((MainResultFragment) activity.getCurrentFragment()).getRiskCount() > 0);
        assertTrue(daemon.recorded().contains("KILL " + ownPid));
        assertEquals(MainFragment.SCAN_IDLE, MainFragment.getScanState());
        // The summary's danger and suspicious counts are added, so either kind of find is enough.
        assertTrue(ScanSummary.getInstance().dangerCount + ScanSummary.getInstance().suspiciousCount > 0);

        // The page hides and takes the touches of the main screen beneath; fixing all finds and
        // closing it shows the main screen's idle view with the new summary.
        MainResultFragment page = (MainResultFragment) activity.getCurrentFragment();
        // Being clickable and opaque, the page both hides the main screen below it and takes the
        // touches meant for it.
        assertTrue(page.getView().isClickable() && page.getView().getBackground().getOpacity() == PixelFormat.OPAQUE);
        page.getView().findViewById(R.id.result_fix).performClick();
        AppDialog confirm = (AppDialog) ShadowDialog.getLatestDialog();
        confirm.confirmButton.performClick();
        // A second AppDialog appears once the fix has run; waiting for one that is not the confirm
        // dialog keeps the test from clicking the stale one.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AppDialog && ShadowDialog.getLatestDialog() != confirm, 30000);
        ((AppDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        assertTrue(activity.getCurrentFragment() instanceof MainFragment);
        assertIdleView();
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.status_safe_2)));
        // After the fix both counts are back at 0.
        assertEquals(0, ScanSummary.getInstance().dangerCount + ScanSummary.getInstance().suspiciousCount);
    }

    @Test
    public void aRunningAppIsListedOnceAndFixOnlyUninstallsIt() throws Exception {
        // Rated 75 so it is flagged; the folder "app" keeps it apart from the other files in the
        // temporary folder.
        File apk = KillRuleTest.rate(tmp.newFolder("app"), "base.apk", "evil running app", 75);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.evil";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.uid = 10100;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // Archive info for the same path makes a parse of the apk give com.example.evil, which
        // ties the file to the installed package.
        pm.setPackageArchiveInfo(apk.getPath(), info);
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            mapped = file.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, apk.length());
        }
        startMainScreen();
        idleUntil(() -> activity.getCurrentFragment() instanceof MainResultFragment, 60000);

        // The daemon records both the kill of the running process and the disabling of its
        // package.
        assertTrue(daemon.recorded().containsAll(Arrays.asList("KILL " + ownPid, "DISABLE com.example.evil")));
        ListView list = activity.findViewById(R.id.result_list);
        // The app is found both as a running process and as an installed package, yet the list
        // shows it as one entry.
        assertEquals(1, list.getAdapter().getCount());
        activity.findViewById(R.id.result_fix).performClick();
        ((AppDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        // The uninstall screen opens from a posted step, so the test waits for it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.evil", uninstall.getDataString());
        // Fixing asks for an uninstall and leaves the apk file on disk.
        assertTrue(apk.exists());
    }

    @Test
    public void cleanScanEndsSafe() throws Exception {
        // The rated content matches no file in use, so nothing is flagged.
        KillRuleTest.setUpVerdicts(tmp.getRoot(), "nothing running has this");
        startMainScreen();
        idleUntil(() -> MainFragment.getScanState() == MainFragment.SCAN_IDLE && shows(activity.getWindow().getDecorView(),
                activity.getString(R.string.status_safe)), 60000);

        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.status_safe)));
        assertFalse(activity.getCurrentFragment() instanceof MainResultFragment);
        // There is no record starting with "KILL ", though the daemon may hold other records.
        assertFalse(daemon.recorded().stream().anyMatch(r -> r.startsWith("KILL ")));
        assertEquals(0, ScanSummary.getInstance().dangerCount + ScanSummary.getInstance().suspiciousCount);
        // The keep-screen-on flag is clear once the scan has ended.
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The finish button shows and leads back to the start button.
        View bar = activity.findViewById(R.id.btn_bottom);
        MainScreenTest.assertOnScreen(bar);
        ((ViewGroup) bar).getChildAt(0).performClick();
        assertIdleView();
        // The finish bar hides again once it has been used.
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void cancelMidScanStopsTasks() throws Exception {
        KillRuleTest.setUpVerdicts(tmp.getRoot(), "nothing");
        startMainScreen();
        MainFragment fragment = (MainFragment) activity.getCurrentFragment();
        // Queued behind the start, so it lands while the process pass runs.
        MainFragment.uiHandler.obtainMessage(1).sendToTarget();
        // Running the queued message clears both tasks at once, as the asserts below check.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(MainFragment.getScanTask(fragment));
        assertNull(MainFragment.getRefreshTask(fragment));
        // The fragment then settles back to idle and ready within 10 seconds.
        idleUntil(() -> MainFragment.getScanState() == MainFragment.SCAN_IDLE && MainFragment.isScanReady(), 10000);
        assertEquals(MainFragment.SCAN_IDLE, MainFragment.getScanState());
        assertTrue(MainFragment.isScanReady());
        assertFalse(activity.getCurrentFragment() instanceof MainResultFragment);
        assertIdleView();
        // A later scan still runs to its safe end.
        cleanScanRunsToItsEnd();
    }

    @Test
    public void engineDeathMidScanGoesIdleAndTheNextScanRuns() throws Exception {
        KillRuleTest.setUpVerdicts(tmp.getRoot(), "nothing");
        startMainScreen();
        // Runs the posted start so that the scan is running before the engine dies.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainFragment.SCAN_RUNNING, MainFragment.getScanState());
        // binderDied is called off the main thread, as a binder thread would call it; join makes
        // sure it has returned before the looper is drained.
        Thread binderThread = new Thread(() -> engine.recipient.binderDied());
        binderThread.start();
        binderThread.join();
        shadowOf(Looper.getMainLooper()).idle();

        AppDialog notice = (AppDialog) ShadowDialog.getLatestDialog();
        // The engine error notice must be confirmed before the idle view returns.
        assertEquals(activity.getString(R.string.av_mainscreen_engine_exception), notice.messageView.getText().toString());
        notice.confirmButton.performClick();
        assertIdleView();
        assertEquals(MainFragment.SCAN_IDLE, MainFragment.getScanState());
        // The system binds the restarted service again.
        MainFragment.getServiceConnection((MainFragment) activity.getCurrentFragment())
                .onServiceConnected(new ComponentName(app, DeepScanService.class), newEngine());
        // Once the new binder is connected, a full scan runs to its safe end.
        cleanScanRunsToItsEnd();
    }
}
