/*
 * Exercises the main screen of MainActivity as Robolectric launches it. The tests cover the
 * last-scan summary and layout, the title-bar menu and its screens, and the exit and stop-scan
 * dialogs on back. They also cover the permission dialog, the scan engine dying or failing to
 * bind, and the blacklisted-DNS alert. Much of the screen's state lives in static fields of
 * MainFragment, so setUp and tearDown reset it. Binding to DeepScanService returns EngineBinder,
 * which lets a test fire the engine's death by hand; most checks idle the main looper after an
 * action so that posted UI work has run.
 */
package com.qihoo.mkiller.ui.index;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.mkiller.ui.index.widget.UpLayoutColorBgView;
import com.qihoo.security.services.DeepScanService;
import com.v1067.antivirustool.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import unnamed.PreferenceManager;
import unnamed.AppDialog;
import unnamed.ScanSummary;

/** The main screen's jobs, through MainActivity as the app builds it. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * These are granted in setUp so that, with overlays allowed, the permission dialog stays
     * hidden unless a test revokes one.
     */
    private static final String[] RUNTIME = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE };

    /** The scan engine's binder; keeps the death recipient the main screen links to it. */
    public static class EngineBinder extends Binder {
        /**
         * The test thread reads this field while polling; volatile makes a value set on any other
         * thread visible to it.
         */
        public volatile IBinder.DeathRecipient recipient;

        @Override
        public void linkToDeath(IBinder.DeathRecipient r, int flags) {
            // Records the recipient instead of linking, so the test can call binderDied() itself
            // later.
            recipient = r;
        }
    }

    private Application app;
    private final EngineBinder engine = new EngineBinder();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // MainFragment's statics outlive a single test, so auto-scan, scan state, dialog and popup
        // are reset before each launch.
        MainFragment.autoScanEnabled = false;
        MainFragment.setScanState(MainFragment.SCAN_IDLE);
        MainFragment.updateDialog = null;
        MainFragment.menuPopup = null;
        shadowOf(app).grantPermissions(RUNTIME);
        ShadowSettings.setCanDrawOverlays(true);
        // Any bind to DeepScanService hands back engine.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DeepScanService.class), engine);
    }

    @After
    public void tearDown() {
        MainFragment.setScanState(MainFragment.SCAN_IDLE);
        // Clears the list path that blacklistedDnsOpensMalwareAlert sets, so later launches find
        // no blacklist.
        PreferenceManager.getDefault().putString("standin_black_dns_list", null);
    }

    /**
     * Alternates idling the main looper with 20 ms sleeps until done is true or ms pass, then
     * idles once more for work posted at the end. It never fails, so callers assert afterwards.
     */
    private static void idleUntil(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() runs create, start and resume, and the extra idle runs the work those steps
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static MainFragment fragment(MainActivity activity) {
        return (MainFragment) activity.getCurrentFragment();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Every state keeps the start-scan label; colorStyle indexes UpLayoutColorBgView.colorStyles
     * to give the expected background.
     */
    private static void assertState(MainActivity a, int icon, String status, int colorStyle) {
        assertEquals(icon, shadowOf(((ImageView) a.findViewById(R.id.up_layout_result_icon)).getDrawable())
                .getCreatedFromResId());
        assertEquals(status, text(a, R.id.up_layout_result_text));
        assertEquals(a.getString(R.string.btn_start_scan), text(a, R.id.id_up_layout_content_button));
        assertEquals(UpLayoutColorBgView.colorStyles[colorStyle],
                ((ColorDrawable) a.findViewById(R.id.up_layout_color_bg).getBackground()).getColor());
    }

    /** Has height and lies inside the window. */
    public static void assertOnScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Fails for zero height or for a bottom edge below the root view: a view at y 700 with
        // height 120 in an 800-high root ends at 820 and fails.
        assertTrue(view.getHeight() > 0 && at[1] + view.getHeight() <= view.getRootView().getHeight());
    }

    @Test
    public void showsLastScanState() {
        PreferenceManager.getDefault().putString(ScanSummary.KEY, null);
        // A fixed 480x800 dp screen keeps the on-screen checks below from depending on the default
        // size.
        RuntimeEnvironment.setQualifiers("w480dp-h800dp");
        MainActivity a = launch();
        assertState(a, R.drawable.av_main_result_danger, a.getString(R.string.status_never_scanned), 1);
        assertFalse(fragment(a).permissionDialog.isShowing());
        assertOnScreen(a.findViewById(R.id.service_tips));
        assertOnScreen((View) a.findViewById(R.id.image_items_virus_status).getParent());
        assertOnScreen((View) a.findViewById(R.id.image_items_adware_status).getParent());
        assertOnScreen((View) a.findViewById(R.id.image_items_exploit_status).getParent());

        ScanSummary.save(2, 1);
        a = launch();
        // Two and one saved findings give the count 3 in the danger text, with colour style 0 and
        // the tip hidden.
        assertState(a, R.drawable.av_main_result_danger, a.getString(R.string.av_mainscreen_antiviru_suggest_danger, 3), 0);
        assertEquals(View.GONE, a.findViewById(R.id.up_layout_tip).getVisibility());

        ScanSummary.save(0, 0);
        a = launch();
        assertState(a, R.drawable.av_main_result_safe, a.getString(R.string.status_safe_2), 2);
    }

    private void assertMenuOpens(MainActivity a, int item, Class<?> screen) {
        a.findViewById(R.id.title_bar_btn).performClick();
        // menuPopup is the static where the screen keeps its popup; the item is clicked inside the
        // latest popup window's own content view.
        assertTrue(MainFragment.menuPopup.isShowing());
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        assertFalse(MainFragment.menuPopup.isShowing());
        // null means the item starts no activity, as with update, which shows a dialog instead.
        if (screen != null) {
            assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void menuOpensItsScreensAndChecksForUpdate() {
        MainActivity a = launch();
        assertMenuOpens(a, R.id.setting, SettingActivity.class);
        assertMenuOpens(a, R.id.feedback, FeedbackActivity.class);
        assertMenuOpens(a, R.id.help, HelpActivity.class);
        assertMenuOpens(a, R.id.about, AboutActivity.class);
        // Launching already shows the update dialog, so it is dismissed first to check that the
        // update item shows it again.
        MainFragment.updateDialog.dismiss();
        assertMenuOpens(a, R.id.update, null);
        assertTrue(MainFragment.updateDialog.isShowing());
        assertTrue(MainFragment.updateRequested);

        // The same key event toggles the popup: the first press opens it and the second closes it.
        KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        a.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
        assertTrue(MainFragment.menuPopup.isShowing());
        a.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
        assertFalse(MainFragment.menuPopup.isShowing());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(text(about, R.id.text_screen_text).contains("Version 1.0"));
        about.findViewById(R.id.title_bar_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void backAsksToExitWhenIdleAndToStopDuringScan() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = first.get();
        a.onBackPressed();
        AppDialog exit = MainFragment.getExitDialog(fragment(a));
        assertTrue(exit.isShowing());
        exit.cancelButton.performClick();
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        exit.confirmButton.performClick();
        assertTrue(a.isFinishing());
        // Destroying the first activity before the second launch lets the next check tell whose
        // update dialog is shown.
        first.destroy();

        MainActivity b = launch();
        // The next start's update dialog belongs to its own activity.
        assertSame(b, ((ContextWrapper) MainFragment.updateDialog.getContext()).getBaseContext());
        MainFragment.setScanState(MainFragment.SCAN_RUNNING);
        b.onBackPressed();
        AppDialog stop = MainFragment.getCancelDialog(fragment(b));
        assertTrue(stop.isShowing());
        // In this dialog the cancel button is labelled Stop: confirm keeps the scan running, while
        // cancel moves it to cancelling.
        assertEquals("Stop the scan?", stop.messageView.getText().toString());
        assertEquals("Stop", stop.cancelButton.getText().toString());
        stop.confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(stop.isShowing());
        assertEquals(MainFragment.SCAN_RUNNING, MainFragment.getScanState());
        b.onBackPressed();
        stop.cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(stop.isShowing());
        assertEquals(MainFragment.SCAN_CANCELLING, MainFragment.getScanState());
        assertFalse(b.isFinishing());
    }

    @Test
    public void missingPermissionsAreAskedFor() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity a = launch();
        AppDialog dialog = fragment(a).permissionDialog;
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.cancelButton.getVisibility());

        dialog.confirmButton.performClick();
        assertFalse(dialog.isShowing());
        Intent first = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent second = shadowOf(a).getNextStartedActivityForResult().intent;
        // The two requests may come in either order, so they are told apart by their action.
        Intent ask = "android.content.pm.action.REQUEST_PERMISSIONS".equals(first.getAction()) ? first : second;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, (ask == first ? second : first).getAction());
        // Only the denied permission is requested, since WRITE_EXTERNAL_STORAGE is still granted
        // from setUp.
        assertArrayEquals(new String[] { Manifest.permission.READ_PHONE_STATE },
                ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
    }

    @Test
    public void engineDeathShowsNotice() throws Exception {
        MainActivity a = launch();
        // Polls up to 10 seconds for the main screen to link to the engine; the assert below fails
        // if it never did.
        idleUntil(() -> engine.recipient != null, 10000);
        assertNotNull(engine.recipient);
        // binderDied() is called from a separate thread and joined, then the main looper is idled
        // so any UI work it posted runs before the dialog is read.
        Thread binderThread = new Thread(() -> engine.recipient.binderDied());
        binderThread.start();
        binderThread.join();
        shadowOf(Looper.getMainLooper()).idle();

        AppDialog notice = (AppDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(a.getString(R.string.av_mainscreen_engine_exception), notice.messageView.getText().toString());
        notice.confirmButton.performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void failedBindLeavesTheScanWorkerFree() throws Exception {
        // bindService to DeepScanService now fails.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, DeepScanService.class));
        MainActivity a = launch();
        CountDownLatch next = new CountDownLatch(1);
        // The posted runnable runs only if the scan thread's looper is not stuck, so a latch that
        // reaches zero within 5 seconds shows the failed bind left it free.
        new Handler(MainFragment.getScanThread(fragment(a)).getLooper()).post(next::countDown);
        assertTrue(next.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void blacklistedDnsOpensMalwareAlert() throws Exception {
        File list = tmp.newFile("black_dns");
        Files.write(list.toPath(), "127.0.0.1\n".getBytes());
        PreferenceManager.getDefault().putString("standin_black_dns_list", list.getPath());
        DhcpInfo dhcp = new DhcpInfo();
        // Sets the DNS server that Wi-Fi DHCP info reports, for the check the main screen starts
        // at launch.
        dhcp.dns1 = 0x0100007f;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        launch();
        Intent[] alert = new Intent[1];
        // The array lets the lambda keep the intent it polled; the alert is given up to 15
        // seconds.
        idleUntil(() -> (alert[0] = shadowOf(app).getNextStartedActivity()) != null, 15000);

        assertEquals(MalwareAlertActivity.class.getName(), alert[0].getComponent().getClassName());
        assertEquals("yes", alert[0].getStringExtra("blackdns"));
        // The alert screen is built from the same intent to see which text the blackdns extra
        // selects.
        Activity shown = Robolectric.buildActivity(MalwareAlertActivity.class, alert[0]).setup().get();
        assertEquals(shown.getString(R.string.alert_black_dns), text(shown, R.id.text_screen_text));

        // Without blackdns, the package and path are shown in the alert text instead.
        Intent app2 = new Intent().putExtra("package", "com.evil").putExtra("path", "/data/app/evil.apk");
        shown = Robolectric.buildActivity(MalwareAlertActivity.class, app2).setup().get();
        assertTrue(text(shown, R.id.text_screen_text).contains("com.evil"));
        assertTrue(text(shown, R.id.text_screen_text).contains("/data/app/evil.apk"));
    }
}
