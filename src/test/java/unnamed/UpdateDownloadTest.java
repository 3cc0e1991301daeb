/*
 * Tests the app's update check and the update download against a local HTTP server. The server
 * serves an update answer at /update and the file at /mkiller.zip, and the app finds it through
 * the update_server_url preference. check runs a check into a dialog, and answered pumps the main
 * looper until the dialog's message leaves "checking". A download is found as the next start of
 * DownloadService and then run by hand through Robolectric. The test waits for its last progress
 * log line and compares the written file to the served bytes.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.qihoo.mkiller.daemon.DownloadService;
import com.qihoo.mkiller.ui.index.MainActivity;
import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.security.services.DeepScanService;
import com.v1067.antivirustool.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandInHttpServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server.
     */
    private final StandInHttpServer server = new StandInHttpServer();
    private String base;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes a free port; base is both the update server's URL and the prefix of the
        // download URL in answer.
        base = server.start(0);
        PreferenceManager.getDefault().putString("update_server_url", base);
        // A plain activity is the context for the dialogs and the service starts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void answer(int version) {
        // The answer's url points back at this server, so the download is served from
        // /mkiller.zip.
        server.serve("/update", ("{\"version\":" + version + ",\"versionName\":\"2.0\",\"url\":\"" + base
                + "/mkiller.zip\"}").getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the check as the menu does and waits for the dialog to leave "checking". */
    private AppDialog check() throws InterruptedException {
        AppDialog dialog = new AppDialog(activity, R.string.update_dialog_title, R.string.update_checking);
        new UpdateChecker().check(activity, dialog);
        return answered(dialog);
    }

    private AppDialog answered(AppDialog dialog) throws InterruptedException {
        String checking = activity.getString(R.string.update_checking);
        assertTrue(dialog.isShowing());
        // Gives up after 500 rounds of 20 ms, about 10 s, and returns the dialog even if it still
        // says "checking"; the caller's assertion then fails.
        for (int i = 0; i < 500 && checking.equals(dialog.messageView.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog;
    }

    private static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Waits at most about 10 s and never fails by itself; the assertions that follow catch a
        // timeout.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next start of DownloadService (the main screen starts other services too). */
    private Intent nextDownload() {
        Intent intent;
        do {
            // Pops started services until one is DownloadService. When none is left,
            // getNextStartedService gives null and the loop throws a NullPointerException.
            intent = shadowOf(activity.getApplication()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(DownloadService.class.getName()));
        return intent;
    }

    @Test
    public void newerVersionIsOfferedAtStartAndDownloadedToThePathWithProgress() throws Exception {
        byte[] apk = new byte[300000];
        // Fixed seeds make the random bytes the same on every run.
        new Random(3).nextBytes(apk);
        // 69 is above the version the app sends (68 in sameVersionIsReportedUpToDate), so an
        // update is offered.
        answer(69);
        server.serve("/mkiller.zip", apk);
        // Write permission and mounted storage are both needed before the download goes to
        // external storage.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clearing these statics makes the dialog read below the one this MainActivity creates,
        // and disables its scan at start.
        MainFragment.updateDialog = null;
        MainFragment.autoScanEnabled = false;
        // The main screen binds DeepScanService; an empty Binder lets that bind succeed.
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, DeepScanService.class), new Binder());
        Robolectric.buildActivity(MainActivity.class).setup();
        AppDialog dialog = answered(MainFragment.updateDialog);
        assertEquals(activity.getString(R.string.update_available, "2.0"), dialog.messageView.getText().toString());
        dialog.confirmButton.performClick();
        Intent intent = nextDownload();
        File target = new File(intent.getStringExtra("path"));
        assertEquals("updates.zip", target.getName());
        // Robolectric doesn't run started services by itself, so the service is built and given
        // the intent here.
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        // The download logs its progress under the tag "shine"; the line "progress = 100" marks
        // the end.
        waitUntil(() -> ShadowLog.getLogsForTag("shine").stream().anyMatch(l -> l.msg.equals("progress = 100")));
        assertFalse(DownloadManager.getInstance().isDownloading());
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        List<ShadowLog.LogItem> progress = ShadowLog.getLogsForTag("shine");
        assertTrue(progress.size() > 1);
        assertEquals("progress = 100", progress.get(progress.size() - 1).msg);
    }

    @Test
    public void sameVersionIsReportedUpToDate() throws Exception {
        answer(68);
        AppDialog dialog = check();
        assertEquals(activity.getString(R.string.update_latest), dialog.messageView.getText().toString());
        // An up-to-date answer shows only the confirm button.
        assertEquals(View.GONE, dialog.cancelButton.getVisibility());
        // The check sends the app's version as the query of its first request.
        assertEquals("version=68", server.received().get(0).query);
        dialog.confirmButton.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unreachableOrBadServerIsReportedInTheDialog() throws Exception {
        String failed = activity.getString(R.string.update_failed);
        // Three failures give the same message: nothing served at /update yet, an answer that
        // isn't JSON, and a stopped server.
        assertEquals(failed, check().messageView.getText().toString());
        server.serve("/update", "not json".getBytes(StandardCharsets.UTF_8));
        assertEquals(failed, check().messageView.getText().toString());
        server.stop();
        assertEquals(failed, check().messageView.getText().toString());
    }

    @Test
    public void pendingDownloadIsResumedToThePath() throws Exception {
        byte[] apk = new byte[50000];
        new Random(7).nextBytes(apk);
        server.serve("/mkiller.zip", apk);
        File target = new File(activity.getExternalFilesDir(null), "updates.zip");
        // Three bytes already sit at the target; the file must equal the served bytes exactly
        // afterwards.
        Files.write(target.toPath(), new byte[] { 1, 2, 3 });
        DownloadManager.getInstance().setDownloading(base + "/mkiller.zip", target.getPath());
        assertTrue(DownloadManager.getInstance().isDownloading());
        // Resuming starts DownloadService again for the recorded URL and path, and nextDownload
        // finds that start.
        DownloadManager.resumeDownload();
        Robolectric.buildService(DownloadService.class, nextDownload()).create().startCommand(0, 1);
        waitUntil(() -> !DownloadManager.getInstance().isDownloading());
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
    }
}
