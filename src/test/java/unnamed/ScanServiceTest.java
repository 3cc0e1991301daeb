/*
 * Checks one full pass of the deep-scan service through its binder interface, as a client app
 * would use it. The file helper writes sample files and adds the md5 of each listed one to a
 * verdict list that a preference points at. The test binds the service, registers a Recorder, and
 * then calls init, scan and stop in that order. It pumps the main looper until the Recorder
 * reports the last batch. It then checks each file's level and name against the list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.qihoo.security.services.DeepScanItem;
import com.qihoo.security.services.DeepScanService;
import com.qihoo.security.services.IDeepScan;
import com.qihoo.security.services.IScanCallback;
import com.qihoo.security.services.ScanProgress;
import com.qihoo.security.services.ScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScanServiceTest {

    /** Writes text into dir/name; when level is set, lists the file's md5 in the verdict list. */
    static File file(File dir, String name, String text, String verdict) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        if (verdict != null) {
            StringBuilder md5 = new StringBuilder();
            // The md5 is taken from the bytes read back from disk and written as two lowercase hex
            // digits per byte, so byte 0x0a becomes "0a" and the digest gives 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))) {
                md5.append(String.format("%02x", b));
            }
            // The list sits in dir's parent, one level above the scanned folder:
            // cache/sdcard/verdicts.txt for cache/sdcard/Download. That keeps it out of the scan,
            // so only the two sample files come back.
            File list = new File(dir.getParentFile(), "verdicts.txt");
            // APPEND keeps earlier lines, so every listed file of a test stays in the one list.
            Files.write(list.toPath(), (md5 + " " + verdict + "\n").getBytes(StandardCharsets.UTF_8),
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
            PreferenceManager.getInstance().putString("standin_verdict_list", list.getPath());
        }
        return f;
    }

    /**
     * The service may call back from other threads, so the flags are volatile and the lists
     * synchronized.
     */
    static class Recorder extends IScanCallback.Stub {
        volatile boolean ready, stopped, done;
        final List<ScanResult> results = Collections.synchronizedList(new ArrayList<>());
        final List<Integer> percents = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onReady() {
            ready = true;
        }

        @Override
        public void onProgress(ScanProgress progress) {
            percents.add(progress.percent);
        }

        @Override
        public void onFinished(List<ScanResult> list, boolean more) {
            results.addAll(list);
            // A batch with more == false ends the scan, and the or-assignment keeps done true once
            // it is set.
            done |= !more;
        }

        @Override
        public void onError(int code, String path, String message) {
        }

        @Override
        public void onStop() {
            stopped = true;
        }
    }

    @Test
    public void boundServiceScansFilesAndReportsTheListedOneAsVirus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "sdcard/Download");
        dir.mkdirs();
        File bad = file(dir, "bad.bin", "a malicious sample", "70 Trojan.Test");
        File good = file(dir, "notes.txt", "just some notes", null);

        DeepScanService service = Robolectric.setupService(DeepScanService.class);
        // Hands the service's own binder to bindService, so the connection below receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DeepScanService.class), service.onBind(null));
        final IBinder[] bound = new IBinder[1];
        app.bindService(new Intent(app, DeepScanService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // onServiceConnected is posted to the main looper, so bound[0] stays null until this idle
        // runs it.
        shadowOf(Looper.getMainLooper()).idle();
        IDeepScan deepScan = IDeepScan.Stub.asInterface(bound[0]);

        Recorder callback = new Recorder();
        deepScan.registerCallback(callback);
        deepScan.setOption("engine.enabled", "5:1");
        assertEquals(0, deepScan.init());
        // Checked right after init, so onReady must have been called before init returned.
        assertTrue(callback.ready);
        List<DeepScanItem> items = new ArrayList<>();
        items.add(new DeepScanItem(4, Collections.singletonList(dir.getPath())));
        assertEquals(0, deepScan.scan(items));
        // Polls for at most 60 s, idling the main looper so callbacks posted there run. The short
        // sleep gives the scan's worker threads time.
        for (long end = System.currentTimeMillis() + 60000; !callback.done && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }

        assertTrue(callback.done);
        // Only the two sample files; the verdict list is outside the folder.
        assertEquals(2, callback.results.size());
        Map<String, ScanResult> byPath = new HashMap<>();
        for (ScanResult r : callback.results) {
            assertEquals(127, r.state);
            byPath.put(r.fileInfo.filePath, r);
        }
        assertEquals(70, byPath.get(bad.getPath()).fileInfo.level);
        assertEquals("Trojan.Test", byPath.get(bad.getPath()).fileInfo.trojanName);
        assertTrue(byPath.get(good.getPath()).fileInfo.level < 50);
        // The last progress report must be 100.
        assertEquals(100, (int) callback.percents.get(callback.percents.size() - 1));

        deepScan.stop();
        // onStop is delivered through the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(callback.stopped);
    }
}
