/*
 * Tests the fix step of the scan result page, MainResultFragment. Findings are added through its
 * ResultLists and the fragment is shown in the activity's content view. FixClickListener then
 * starts a fix, and the tests wait until its progress dialog closes. The tests check three things:
 * selected files are deleted and the list and risk count refresh; an undeletable item is listed as
 * failed with a follow-up dialog; and an installed app gets an uninstall request and stays listed
 * until its package is removed. MainFragment.uiHandler is swapped for a handler that records
 * message codes in place of the main screen.
 */
package com.qihoo.mkiller.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.qihoo.security.engine.ApkInfo;
import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.engine.QvmInfo;
import com.qihoo.security.services.DeepScanService;
import com.qihoo.security.services.ScanResult;
import com.v1067.antivirustool.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.FixClickListener;
import unnamed.AppDialog;
import unnamed.ResultLists;
import unnamed.ScanItem;
import unnamed.ScanResultItem;

@RunWith(RobolectricTestRunner.class)
public class ResultFixTest {
    private Activity activity;
    private MainResultFragment fragment;
    /**
     * Holds the codes of messages sent to MainFragment.uiHandler; the first test shows code 0
     * arriving when a rescan is requested.
     */
    private final List<Integer> mainMessages = new ArrayList<Integer>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        fragment = new MainResultFragment().prepare();
        // Returning true from add marks each message handled, so it is recorded and never passed
        // to handleMessage.
        MainFragment.uiHandler = new Handler(Looper.getMainLooper(), msg -> mainMessages.add(msg.what));
    }

    /**
     * Writes a small body so the file exists with content; the name may include a subdirectory,
     * which must already exist.
     */
    private File foundFile(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("bad " + name).getBytes());
        }
        return file;
    }

    private void add(ScanResult result) {
        result.riskClass = 700;
        MainResultFragment.getResultLists(fragment).addScanResults(Collections.singletonList(result), activity);
    }

    private void show() {
        // executePendingTransactions applies the commit at once, so the view and list exist before
        // rowCount() reads them.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getFragmentManager().executePendingTransactions();
    }

    private int rowCount() {
        return ((ListView) fragment.getView().findViewById(R.id.result_list)).getAdapter().getCount();
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        // Runs up to 200 rounds of idling plus a 50 ms sleep, about 10 seconds in all, then
        // asserts done.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    private void fix() throws Exception {
        new FixClickListener(fragment, new AppDialog(activity)).onClick(null);
        // The fix dialog must appear at once and close by itself within the waitFor limit; the
        // final idle runs UI updates posted as it closed.
        assertTrue(MainResultFragment.getFixDialog(fragment).isShowing());
        waitFor(() -> !MainResultFragment.getFixDialog(fragment).isShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fixDeletesTheFoundFileRefreshesTheListAndRescans() throws Exception {
        // Over the main screen, whose start the rescan takes.
        MainFragment.autoScanEnabled = false;
        MainFragment.setScanState(MainFragment.SCAN_IDLE);
        // Set before the launch so that MainActivity's bind gets a test binder.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, DeepScanService.class), new MainScreenTest.EngineBinder());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Installed again after the launch so messages still reach mainMessages, whatever handler
        // the launch set.
        MainFragment.uiHandler = new Handler(Looper.getMainLooper(), msg -> mainMessages.add(msg.what));
        File file = foundFile("evil.bin");
        File kept = foundFile("other.bin");
        add(new ScanResult(new FileInfo(file.getPath(), 2, 0)));
        add(new ScanResult(new FileInfo(kept.getPath(), 2, 0)));
        show();
        assertEquals(2, rowCount());
        ScanResultItem second = (ScanResultItem) ResultLists.getNormalItems(MainResultFragment.getResultLists(fragment)).get(1);
        // Only the first row stays selected, so the fix touches evil.bin alone.
        ScanResultItem.setSelected(second, false);

        fix();

        assertFalse(file.exists());
        assertTrue(kept.exists());
        assertEquals(1, rowCount());
        // The deselected row remains and still counts as one risk.
        assertEquals(1, fragment.getRiskCount());
        AppDialog result = (AppDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.fix_result, 1, 0), result.messageView.getText().toString());

        // The result dialog's second button scans again: the page closes, the main screen starts.
        result.cancelButton.performClick();
        // Idling lets the page close and the rescan message reach the recording handler.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isAdded());
        assertTrue(mainMessages.contains(0));
    }

    @Test
    public void aFileThatCannotBeDeletedIsOfferedTheRestartAndBackCloses() throws Exception {
        File dir = new File(activity.getCacheDir(), "stubborn");
        dir.mkdirs();
        // Puts a file inside so the directory is not empty.
        foundFile("stubborn/x.bin");
        // A non-empty directory found as a file resists both delete and "rm -f".
        add(new ScanResult(new FileInfo(dir.getPath(), 2, new QvmInfo())));
        show();

        fix();

        assertTrue(dir.exists());
        assertEquals(1, MainResultFragment.getFailedItems(fragment).size());
        AppDialog followUp = (AppDialog) ShadowDialog.getLatestDialog();
        assertTrue(followUp.isShowing());
        assertEquals(activity.getString(R.string.fix_failed, 1), followUp.messageView.getText().toString());
        assertEquals(1, rowCount());

        // The page consumes back: it closes itself and the follow-up dialog without asking the
        // main screen to rescan.
        assertTrue(fragment.onBackPressed());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.isAdded());
        assertFalse(followUp.isShowing());
        assertFalse(mainMessages.contains(0));
    }

    @Test
    public void anAppFixedWithAFileIsUninstalledAndMarkedHandledOnceItsPackageGoes() throws Exception {
        // A raw file row from the process pass, listed ahead of the app and fixed with it.
        File raw = foundFile("raw.bin");
        // addApps lists the raw file first, so the app result added next becomes row 1.
        MainResultFragment.getResultLists(fragment).addApps(Collections.singletonList(new ScanItem(raw.getPath(), 999)), activity);
        String pkg = "com.example.evil";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = foundFile("evil.apk").getPath();
        PackageManager pm = activity.getPackageManager();
        shadowOf(pm).installPackage(info);
        add(new ScanResult(new FileInfo(new ApkInfo(pm, pm.getPackageInfo(pkg, 0)))));
        show();
        ScanResultItem item = (ScanResultItem) ResultLists.getNormalItems(MainResultFragment.getResultLists(fragment)).get(1);
        assertTrue(item.isInstalled());

        fix();

        assertFalse(raw.exists());
        // The app's fix starts the system uninstall screen for its package.
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + pkg, uninstall.getDataString());
        // The uninstall is pending, not failed, and the row stays until the package goes.
        assertTrue(MainResultFragment.getFailedItems(fragment).isEmpty());
        assertFalse(item.isHandled());
        // The raw row is gone, so the one row left is the app's.
        assertEquals(1, rowCount());
        assertTrue(MainResultFragment.getPackageMap(fragment).containsKey(pkg));

        shadowOf(pm).removePackage(pkg);
        // Removing the package from the shadow manager and then broadcasting PACKAGE_REMOVED
        // mirrors a finished uninstall; the row leaves asynchronously, hence waitFor.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        waitFor(() -> rowCount() == 0);
        assertTrue(item.isHandled());
        assertEquals(0, fragment.getRiskCount());
    }
}
