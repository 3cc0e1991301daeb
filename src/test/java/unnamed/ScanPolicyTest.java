/*
 * Checks how ScanPolicy routes one file through engines, how it queues results for batched
 * engines, how cancel and reset act on those queues, and how the cloud and local QVM engines fill
 * a result. setUp takes a DeepScanService's policy and engine manager and puts FakeEngine
 * instances in place of engines 1, 2, 5 and 6. The fakes log every call in calls and every batch
 * size in batches. A scan is one scanFile call on a new request, and the order of ids in calls
 * shows which engine each step chose.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qihoo.security.engine.ApkInfo;
import com.qihoo.security.engine.FileInfo;
import com.qihoo.security.engine.QvmInfo;
import com.qihoo.security.engine.consts.HRESULT;
import com.qihoo.security.services.DeepScanService;
import com.qihoo.security.services.ScanResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScanPolicyTest {
    DeepScanService service;
    /**
     * The lists are synchronized because batched scans run on other threads; batchDone lets a test
     * wait for one batch.
     */
    final List<Integer> calls = Collections.synchronizedList(new ArrayList<>());
    final List<Integer> batches = Collections.synchronizedList(new ArrayList<>());
    CountDownLatch batchDone = new CountDownLatch(1);
    /**
     * The level that engine 2's pre-scan reports; a test changes it to change the routing.
     */
    int cloudLevel = 0;

    /** Stands for engine id: its pre-scan moves the result on like the real engine does. */
    class FakeEngine extends LocalScanner {
        /**
         * The state this engine writes into each result it handles, which decides the next engine.
         */
        final int state;
        final boolean batched;

        FakeEngine(int state, boolean batched) {
            this.state = state;
            this.batched = batched;
        }

        @Override
        public int preScan(int engineId, ScanResult r) {
            calls.add(engineId);
            if (batched) {
                return 1;
            }
            r.state = state;
            r.fileInfo.level = engineId == 2 ? cloudLevel : 0;
            return 0;
        }

        @Override
        public int scan(int engineId, List results) {
            batches.add(results.size());
            for (Object o : results) {
                ((ScanResult) o).state = state;
            }
            batchDone.countDown();
            return 0;
        }
    }

    @Before
    public void setUp() {
        service = Robolectric.setupService(DeepScanService.class);
        fakes(false);
    }

    void fakes(boolean batched) {
        // Pairs of engine id and the state its fake sets: engine 1 sets 7, engine 2 sets 1, engine
        // 5 sets 9 and engine 6 sets 8.
        int[][] idState = {{1, 7}, {2, 1}, {5, 9}, {6, 8}};
        for (int[] e : idState) {
            service.scheduler.engineManager.put(e[0], new FakeEngine(e[1], batched));
            service.policy.setEnabled(e[0], true);
        }
    }

    static ScanResult result(int state, int level) {
        ScanResult r = new ScanResult(new FileInfo("/data/x.bin", 2, new QvmInfo()));
        r.state = state;
        r.fileInfo.level = level;
        return r;
    }

    static int scan(ScanPolicy policy) {
        return policy.scanFile(new ScanRequest(new FileInfo("/data/x.bin", 2, new QvmInfo())));
    }

    @Test
    public void enginesAreTriedInEachStrategysOrder() {
        ScanPolicy local = service.policy;
        assertEquals(0, scan(local));
        // In the local order, engine 1 sets state 7, which picks engine 2; its state 1 picks
        // engine 6, whose state 8 picks 0 and ends the routing.
        assertEquals(Arrays.asList(2, 1, 2, 6), calls);

        calls.clear();
        cloudLevel = 70;
        assertEquals(0, scan(local));
        assertEquals("a cloud pre-scan verdict of 70 ends the routing", Arrays.asList(2), calls);

        // The option is set before the new policy is built so that it takes the cloud-first
        // strategy; the same four engines are then enabled on it.
        service.scheduler.setOption("scan.cloudfirst", "1");
        ScanPolicy cloud = new ScanPolicy(service.scheduler);
        for (int id : new int[]{1, 2, 5, 6}) {
            cloud.setEnabled(id, true);
        }
        calls.clear();
        cloudLevel = 0;
        assertEquals(0, scan(cloud));
        // Cloud first starts at engine 2 and never calls engine 1 here.
        assertEquals(Arrays.asList(2, 2, 6), calls);

        EngineSelector l = local.getStrategy();
        EngineSelector c = cloud.getStrategy();
        // Pairs of state and the engine chosen for it; states 0, 7 and 11 choose different engines
        // under the two strategies.
        int[][] localOrder = {{0, 1}, {1, 6}, {7, 2}, {11, 5}, {8, 0}};
        int[][] cloudOrder = {{0, 2}, {1, 6}, {7, 5}, {11, 1}, {9, 0}};
        for (int i = 0; i < localOrder.length; i++) {
            assertEquals(localOrder[i][1], l.chooseEngine(result(localOrder[i][0], 0)));
            assertEquals(cloudOrder[i][1], c.chooseEngine(result(cloudOrder[i][0], 0)));
        }
        assertFalse("level -1 never scans on locally", l.accepts(result(1, -1)));
        local.setEnabled(1, false);
        local.setEnabled(6, false);
        cloud.setEnabled(6, false);
        // With engines 1 and 6 disabled, the local order falls back to engine 2 at state 0 and
        // engine 5 at state 1, while cloud first picks engine 1 at state 1.
        assertEquals(2, l.chooseEngine(result(0, 0)));
        assertEquals(5, l.chooseEngine(result(1, 0)));
        assertEquals(1, c.chooseEngine(result(1, 0)));

        // Without engine 6 only suspicious levels (30-49, and -1 for cloud first) scan on.
        assertTrue(l.accepts(result(1, 35)));
        assertFalse(l.accepts(result(1, 20)));
        assertFalse(l.accepts(result(1, -1)));
        assertTrue(c.accepts(result(1, -1)));
        // At state 7, level 75 scans on locally, but cloud first drops level 65.
        assertTrue(l.accepts(result(7, 75)));
        assertFalse(c.accepts(result(7, 65)));
        ScanResult systemApk = result(7, 10);
        systemApk.fileInfo.apkInfo = new ApkInfo(RuntimeEnvironment.getApplication().getPackageManager(), systemPackage());
        // Cloud first does not scan on a system package, even at a low level.
        assertFalse(c.accepts(systemApk));
        assertFalse(l.accepts(result(9, 0)));

        // An enabled engine that is not loaded: the result is finished and delivered, not lost.
        List<ScanResult> delivered = new ArrayList<>();
        // Collects every delivered result in place of the real handler.
        service.scheduler.resultHandler = new DeepScanManager(service) {
            @Override
            public void onResult(ScanResult r) {
                delivered.add(r);
            }
        };
        local.setEnabled(6, true);
        // Enabled but null in the manager, which is the not-loaded case.
        service.scheduler.engineManager.put(6, null);
        ScanResult orphan = result(1, 40);
        assertEquals(0, local.onScanComplete(2, 0, new ArrayList<>(Arrays.asList(orphan))));
        assertEquals(Arrays.asList(orphan), delivered);
        // The orphan comes back once through onResult, with state 127.
        assertEquals(127, orphan.state);
    }

    static android.content.pm.PackageInfo systemPackage() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "android";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.flags = android.content.pm.ApplicationInfo.FLAG_SYSTEM;
        return info;
    }

    @Test
    public void cloudResultsGoOutInBatchesOf51AndQvmCloudOf21() throws Exception {
        // Batched fakes with only engine 2 left enabled, so every scan lands in engine 2's queue.
        fakes(true);
        ScanPolicy policy = service.policy;
        for (int id : new int[]{1, 5, 6}) {
            policy.setEnabled(id, false);
        }
        for (int i = 0; i < 50; i++) {
            scan(policy);
        }
        assertTrue(policy.hasPendingQueues());
        // 50 results wait and no batch has been sent yet.
        assertTrue(batches.isEmpty());
        scan(policy);
        assertTrue(batchDone.await(5, TimeUnit.SECONDS));
        // The 51st result sends all 51 at once.
        assertEquals(Arrays.asList(51), batches);

        batches.clear();
        batchDone = new CountDownLatch(1);
        policy.setEnabled(2, false);
        // With only engine 5 enabled, its queue sends on the 21st result.
        policy.setEnabled(5, true);
        for (int i = 0; i < 21; i++) {
            scan(policy);
        }
        assertTrue(batchDone.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(21), batches);

        scan(policy);
        // One result is left, so the first flush gives true and the second finds nothing and gives
        // false.
        assertTrue(policy.flushQueues());
        assertFalse(policy.flushQueues());
    }

    @Test
    public void cancelDropsQueuedResultsAndStopsScanning() {
        fakes(true);
        ScanPolicy policy = service.policy;
        policy.setEnabled(1, false);
        scan(policy);
        assertTrue(policy.hasPendingQueues());
        // Cancel empties the queues, and the next scan returns E_ABORT without calling any engine.
        policy.cancel();
        assertFalse(policy.hasPendingQueues());
        calls.clear();
        assertEquals(HRESULT.E_ABORT, scan(policy));
        assertTrue(calls.isEmpty());
        PendingScanQueue stopped = new PendingScanQueue(2, service.scheduler, 50);
        stopped.stop();
        // A stopped queue refuses the result with null and keeps nothing pending.
        assertEquals(null, stopped.enqueue(result(0, 0), true));
        assertFalse(stopped.hasPending());
        // After reset engine 5's queue takes results again.
        policy.reset();
        policy.setEnabled(2, false);
        policy.setEnabled(6, false);
        // Only engine 5 is left, so the result goes into its queue again.
        assertEquals(0, scan(policy));
        assertTrue(policy.hasPendingQueues());
    }

    @Test
    public void hresultSignTellsSuccessFromFailure() {
        // SUCCEEDED and FAILED go by sign: S_OK and S_FALSE count as success, and E_ABORT and
        // E_NOTIMPL as failure.
        assertTrue(HRESULT.SUCCEEDED(HRESULT.S_OK) && HRESULT.SUCCEEDED(HRESULT.S_FALSE));
        assertTrue(HRESULT.FAILED(HRESULT.E_ABORT) && HRESULT.FAILED(HRESULT.E_NOTIMPL));
        assertEquals(-2147467260, HRESULT.E_ABORT);
        assertEquals(-2147467259, HRESULT.E_FAIL);
    }

    @Test
    public void cloudQvmLevelsMapToRiskBands() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = app.getCacheDir();
        String[] levels = {"75", "65", "55", "10", "40"};
        List<ScanResult> st = new ArrayList<>();
        for (String level : levels) {
            // One file for each level, each with its own content and a record holding the level
            // and "Name" plus the level.
            File f = ScanServiceTest.file(dir, "f" + level, "sample " + level, level + " Name" + level);
            st.add(new ScanResult(new FileInfo(f.getPath(), 2, new QvmInfo())));
        }
        CloudQvmEngine engine = new CloudQvmEngine(app);
        assertEquals(0, engine.init(5));
        assertEquals(0, engine.scan(5, st));
        // The expected risk class for each level in the order above; only the first four get the
        // rule id.
        int[] risk = {800, 700, 100, 0, 1};
        for (int i = 0; i < risk.length; i++) {
            assertEquals(risk[i], st.get(i).riskClass);
            assertEquals(i < 4 ? 83886080 : 0, st.get(i).ruleid);
        }
        // The level and the trojan name from the record are copied into the file info.
        assertEquals(65, st.get(1).fileInfo.level);
        assertEquals("Name55", st.get(2).fileInfo.trojanName);
        engine.stop(5);
        // After stop the engine no longer scans and returns 1.
        assertEquals(1, engine.scan(5, st));

        ScanResult qvm = new ScanResult(new FileInfo(st.get(1).fileInfo.filePath, 2, new QvmInfo()));
        // The local QVM engine on id 6 returns 1 and still fills in the level 65 recorded for that
        // file.
        assertEquals(1, new QvmEngine(app).preScan(6, qvm));
        assertEquals(65, qvm.fileInfo.level);
    }
}
