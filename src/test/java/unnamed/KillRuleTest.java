/*
 * Checks the kill rule of ProcessScanTask's process pass and MainFragment's progress weighting.
 * The helpers write flagged files and append each file's MD5 and level to a verdict list whose
 * path goes into preferences. setUp stores a started RuntimeDaemon's address and swaps
 * MainFragment.uiHandler for one that collects ProcessEvent messages. Each test runs scanAndKill
 * on a map from file path to pid list, drains the main looper so posted events arrive, then
 * compares the daemon's KILL records and the collected events with the ratings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.mkiller.ui.index.MainFragment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.RuntimeDaemon;

/** The process pass's kill rule and MainFragment's progress weighting. */
@RunWith(RobolectricTestRunner.class)
public class KillRuleTest {
    /**
     * A new folder for each test, so verdict lists and flagged files never carry over from one
     * test to the next.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final RuntimeDaemon daemon = new RuntimeDaemon();
    /**
     * Filled only on the main looper, so it is complete only after a test has called idle().
     */
    private final List<ProcessEvent> events = new ArrayList<>();

    /** Writes a verdict list that rates the given content 70; returns a file with that content. */
    static File setUpVerdicts(File dir, String evil) throws Exception {
        return rate(dir, "evil.bin", evil, 70);
    }

    /** Adds the content at level to dir's verdict list; returns the file "name" holding it. */
    static File rate(File dir, String name, String evil, int level) throws Exception {
        File bad = new File(dir, name);
        Files.write(bad.toPath(), evil.getBytes(StandardCharsets.UTF_8));
        // BigInteger drops leading zero bytes, so "%032x" pads the hex digest back to the full 32
        // characters written to the list.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(evil.getBytes(StandardCharsets.UTF_8))));
        File list = new File(dir, "verdicts.txt");
        // APPEND lets rate be called several times in one test; each call adds one "md5 level
        // Trojan.Test" line and keeps every earlier rating.
        Files.write(list.toPath(), (md5 + " " + level + " Trojan.Test\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        PreferenceManager.getInstance().putString("standin_verdict_list", list.getPath());
        return bad;
    }

    @Before
    public void setUp() throws Exception {
        PreferenceManager.getInstance().putString("runtime_daemon_address", daemon.start(0));
        // Tasks post through this static handler, so replacing it before any task runs routes
        // their events into the list.
        MainFragment.uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only code 14 carries a ProcessEvent, so no other message is cast.
                if (msg.what == 14) events.add((ProcessEvent) msg.obj);
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        daemon.stop();
    }

    private static void put(HashMap map, File file, String... pids) {
        map.put(file.getPath(), new ArrayList<>(Arrays.asList(pids)));
    }

    @Test
    public void killsTheVirusBandOnlyAndSparesOwnPackage() throws Exception {
        File bad = setUpVerdicts(tmp.getRoot(), "evil");
        File band = rate(tmp.getRoot(), "b79.bin", "79", 79);
        File below = rate(tmp.getRoot(), "b69.bin", "69", 69);
        File ownDir = tmp.newFolder("com.v1067.antivirustool");
        File own = new File(ownDir, "evil.bin");
        Files.copy(bad.toPath(), own.toPath());
        File clean = tmp.newFile("clean.bin");
        // A flagged .apk that is no readable package comes first and does not end the pass.
        File apk = rate(tmp.getRoot(), "gone.apk", "evil apk", 70);
        // LinkedHashMap keeps insertion order, which is what puts the apk entry ahead of the
        // others in the pass.
        HashMap map = new LinkedHashMap();
        put(map, apk, "100");
        put(map, bad, "101", "102");
        put(map, own, "103");
        put(map, clean, "104");
        put(map, band, "105");
        put(map, below, "106");

        new ProcessScanTask(new MainFragment(), null).scanAndKill(map);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();

        List<String> killed = daemon.recorded();
        Collections.sort(killed);
        // Levels 70 and 79 are killed and 69 is not, and the copy under the own-package folder is
        // spared although its content matches; sorting makes the check independent of kill order.
        assertEquals(Arrays.asList("KILL 100", "KILL 101", "KILL 102", "KILL 105"), killed);
        // The spared own-package entry gets no progress event; the others do.
        assertEquals(5, events.size());
        assertTrue(ScanTargetRegistry.targets.containsKey(bad.getPath()));
        assertTrue(ScanTargetRegistry.targets.containsKey(band.getPath()));
        // The level-69 file does not become a target.
        assertFalse(ScanTargetRegistry.targets.containsKey(below.getPath()));
    }

    @Test
    public void handlesAtMost199EntriesAndStopsWhenCancelled() throws Exception {
        setUpVerdicts(tmp.getRoot(), "evil");
        // 300 files that all hold "evil", so each one is rated 70 and has a single pid.
        HashMap map = new HashMap();
        for (int i = 0; i < 300; i++) {
            File f = tmp.newFile("e" + i + ".bin");
            Files.write(f.toPath(), "evil".getBytes(StandardCharsets.UTF_8));
            put(map, f, String.valueOf(1000 + i));
        }
        new ProcessScanTask(new MainFragment(), null).scanAndKill(map);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The pass stops after 199 entries and leaves the other 101 untouched.
        assertEquals(199, daemon.recorded().size());
        assertEquals(199, events.size());
        // The last event's progress is measured against all 300 entries, not the 199 handled.
        assertEquals(ResultActions.percent(199, 300), events.get(198).progress);

        ProcessScanTask cancelled = new ProcessScanTask(new MainFragment(), null);
        // Cancelled before it starts, so the second pass must add no kill to the 199 already
        // recorded.
        cancelled.cancel(true);
        cancelled.scanAndKill(map);
        assertEquals(199, daemon.recorded().size());
    }

    @Test
    public void progressIsWeightedPerPhaseNeverBackAndCapped() {
        MainFragment f = new MainFragment();
        // In phase 0, 15 maps to 1 and 100 maps to 10; in phase 1, a count of 30 after 50 still
        // gives 15 because progress never goes back.
        assertEquals(1, MainFragment.computeProgressFor(f, 15, 0));
        assertEquals(10, MainFragment.computeProgressFor(f, 100, 0));
        assertEquals(15, MainFragment.computeProgressFor(f, 50, 1));
        assertEquals(15, MainFragment.computeProgressFor(f, 30, 1));
        assertEquals(55, MainFragment.computeProgressFor(f, 50, 2));
        // 250 in phase 2 stops at the cap of 95; only the later phase 1 call with 100 reaches 100.
        assertEquals(95, MainFragment.computeProgressFor(f, 250, 2));
        assertEquals(100, MainFragment.computeProgressFor(f, 100, 1));
        // The reset clears the floor, so 10 in phase 2 gives 8, lower than the value before it.
        MainFragment.resetProgressFor(f);
        assertEquals(8, MainFragment.computeProgressFor(f, 10, 2));
    }
}
