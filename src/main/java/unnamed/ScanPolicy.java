/*
 * Takes each file through the enabled engines. scanFile can run a first pre-scan with engine 2,
 * then keeps asking the chosen EngineSelector for the next engine until the result is finished or
 * put into a batch. Engines 2 and 5 collect results in PendingScanQueues whose batches go to
 * ScanContext.submit, and onScanComplete runs returned batches through the same selection. The
 * cancelled flag and the activeCalls counter are shared with the strategies and with isBusy. The
 * strategy is picked once, on first use, from the scan.cloudfirst option.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.qihoo.security.engine.consts.HRESULT;
import com.qihoo.security.services.IEngineBase;
import com.qihoo.security.services.ScanResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanPolicy {
    private static final String TAG = "ScanPolicy";
    private static final boolean DEBUG = false;
    /**
     * Engine ids switched on through setEnabled; ids never set read as false. Id 7 gates the
     * upload step in onScanComplete.
     */
    public final SparseBooleanArray enabledEngines = new SparseBooleanArray();
    final ScanContext manager;
    /**
     * Scans in progress check this between steps and return E_ABORT once it is set.
     */
    volatile boolean cancelled = false;
    /**
     * Created by getStrategy and never replaced, so changing scan.cloudfirst later has no effect.
     */
    private EngineSelector strategy = null;
    /**
     * Keyed by engine id. The constructor adds queues for 2 (capacity 50) and 5 (capacity 20);
     * hasPendingQueues and the batching code look both up directly.
     */
    private final SparseArray queues = new SparseArray();
    private static final int FLAG_LOW = 0x1;
    private static final int FLAG_MID = 0x2;
    private static final int FLAG_HIGH = 0x4;
    // 异步请求计数
    private AtomicInteger activeCalls = new AtomicInteger(0);

    public ScanPolicy(ScanContext manager) {
        this.manager = manager;
        queues.append(2, new PendingScanQueue(2, manager, 50));
        queues.append(5, new PendingScanQueue(5, manager, 20));
    }

    public void setEnabled(int engineId, boolean enabled) {
        enabledEngines.put(engineId, enabled);
    }

    public void addQueue(int engineId, int size) {
        queues.put(engineId, new PendingScanQueue(engineId, manager, size));
    }

    public void cancel() {
        cancelled = true;
        // Zeroing the counter here and in reset makes isBusy report false straight away.
        activeCalls.set(0);
        PendingScanQueue pendingScanQueue = (PendingScanQueue) this.queues.get(2);
        if (pendingScanQueue != null) {
            // Only queues 2 and 5 are stopped; a queue added through addQueue under another id
            // keeps its contents.
            pendingScanQueue.stop();
        }
        pendingScanQueue = (PendingScanQueue) this.queues.get(5);
        if (pendingScanQueue != null) {
            pendingScanQueue.stop();
        }
    }

    public void reset() {
        cancelled = false;
        activeCalls.set(0);
        PendingScanQueue pendingScanQueue = (PendingScanQueue) this.queues.get(2);
        if (pendingScanQueue != null) {
            pendingScanQueue.resume();
        }
        pendingScanQueue = (PendingScanQueue) this.queues.get(5);
        if (pendingScanQueue != null) {
            pendingScanQueue.resume();
        }
        // Only the main engine is reset, once per enabled id in the order 1, 2, 6, 5. An exception
        // skips the remaining ids and is ignored.
        IEngineBase engine = manager.engineManager.getMainEngine();
        if (engine != null) {
            try {
                if (enabledEngines.get(1, false)) {
                    engine.reset(1);
                }
                if (enabledEngines.get(2, false)) {
                    engine.reset(2);
                }
                if (enabledEngines.get(6, false)) {
                    engine.reset(6);
                }
                if (enabledEngines.get(5, false)) {
                    engine.reset(5);
                }
            } catch (Exception e) {
            }
        }
    }

    public void finish() {
        IEngineBase engine = manager.engineManager.getMainEngine();
        if (engine != null) {
            try {
                // Same order and error handling as reset: the first exception quietly ends the
                // finish calls.
                if (enabledEngines.get(1, false)) {
                    engine.finish(1);
                }
                if (enabledEngines.get(2, false)) {
                    engine.finish(2);
                }
                if (enabledEngines.get(6, false)) {
                    engine.finish(6);
                }
                if (enabledEngines.get(5, false)) {
                    engine.finish(5);
                }
            } catch (Exception e) {
            }
        }
    }

    public int scanFile(ScanRequest request) {
        int result = HRESULT.E_ABORT;
        ScanResult scanResult = new ScanResult(request);
        // A fileType of 0 skips every engine, and the result is reported with its initial state
        // unless the scan was cancelled.
        if (request.fileInfo.fileType != 0) {
            int scanState = HRESULT.E_ABORT;
            // 接受预扫描
            if (enabledEngines.get(2, false)) {
                IEngineBase engine = manager.engineManager.getEngine(2);
                if (engine != null) {
                    // Cancellation is checked before the engine call and again after it; on abort
                    // nothing is reported and E_ABORT is returned.
                    if (cancelled) {
                        return result;
                    }
                    // Counted around the call so isBusy is true while the engine works; the
                    // decrement also runs after a caught exception.
                    activeCalls.incrementAndGet();
                    try {
                        scanState = engine.preScan(2, scanResult);
                    } catch (Exception e) {
                        manager.reportError(2, scanResult.fileInfo.filePath, e.toString());
                    }
                    activeCalls.decrementAndGet();
                }
            }
            if (cancelled) {
                return result;
            }
            // 接受该引擎扫描
            if (scanState == 0 && !getStrategy().accepts(scanResult)) {
                scanResult.state = 127;
            } else {
                scanResult.state = 0;
                // false comes back only when the result was put into a batch. Its state is then
                // whatever the last pre-scan set, and it is still reported below.
                if (applyStrategy(scanResult)) {
                    scanResult.state = 127;
                }
            }
        }
        if (!cancelled) {
            manager.resultHandler.onResult(scanResult);
            result = 0;
        }

        return result;
    }

    public int onScanComplete(int engineId, int result, List results) {
        // Uploads happen only after a successful batch from engine 2 while id 7 is enabled, and
        // only for results with shouldUpload set; a cancel while collecting returns before any
        // upload.
        if (engineId == 2 && HRESULT.SUCCEEDED(result) && enabledEngines.get(7, false)) {
            ArrayList tmp = new ArrayList();
            Iterator it = results.iterator();
            while (it.hasNext()) {
                if (cancelled) {
                    break;
                }
                ScanResult sr = (ScanResult) it.next();
                if (sr.fileInfo.shouldUpload) {
                    tmp.add(sr);
                }
            }
            if (cancelled) {
                return HRESULT.E_ABORT;
            }
            if (!tmp.isEmpty()) {
                manager.uploader.upload(tmp);
            }
        }
        Iterator iterator = results.iterator();
        while (iterator.hasNext()) {
            if (cancelled) {
                break;
            }
            ScanResult sr = (ScanResult) iterator.next();
            // After a successful batch, a result the strategy declines is finished and reported.
            // Otherwise it goes back through applyStrategy and is reported only if that finishes
            // it, because false means it was batched again.
            if (!HRESULT.FAILED(result) && !getStrategy().accepts(sr)) {
                sr.state = 127;
                manager.resultHandler.onResult(sr);
            } else if (applyStrategy(sr)) {
                manager.resultHandler.onResult(sr);
            }
        }
        if (cancelled) {
            return HRESULT.E_ABORT;
        }
        return 0;
    }

    // Returns true when the result is finished locally; false when it was handed to another engine.
    private boolean applyStrategy(ScanResult r) {
        boolean continueScan;
        EngineSelector selector = getStrategy();
        // Example, cloud-first in state 0 with engines 2 and 5 enabled: 2 is chosen. If its
        // pre-scan returns anything but 0, the result is queued, preScanEngine returns 2 and this
        // returns false.
        int engineId = selector.chooseEngine(r);
        if (engineId == 0) {
            r.state = 127;
            continueScan = true;
        } else {
            // Recursion continues only while pre-scans succeed and accepts holds. It ends when
            // chooseEngine returns 0 or accepts is false. A result that no engine took (4) is
            // finished here.
            int handled = preScanEngine(engineId, r);
            continueScan = handled == 1;
            if (continueScan) {
                if (selector.accepts(r)) {
                    continueScan = applyStrategy(r);
                } else {
                    r.state = 127;
                }
            } else if (handled == 4) {
                r.state = 127;
                continueScan = true;
            }
        }
        return continueScan;
    }

    public boolean isBusy() {
        return (activeCalls.get() > 0);
    }

    public boolean hasPendingQueues() {
        return (((PendingScanQueue) this.queues.get(2)).hasPending() || ((PendingScanQueue) this.queues.get(5)).hasPending());
    }

    /**
     * Returns false when nothing was flushed. Queues of disabled engines, and every queue once
     * cancelled, are left untouched.
     */
    public boolean flushQueues() {
        List<ScanBatch> batches = new LinkedList<>();
        collectFromQueue(2, batches);
        collectFromQueue(5, batches);
        if (batches.isEmpty()) {
            return false;
        }
        Iterator it = batches.iterator();
        while (it.hasNext()) {
            manager.submit((ScanBatch) it.next());
        }
        return true;
    }

    private void collectFromQueue(int id, List batches) {
        if (!cancelled && enabledEngines.get(id, false)) {
            ScanBatch batch = ((PendingScanQueue) this.queues.get(id)).flush();
            if (batch != null) {
                batches.add(batch);
            }
        }
    }

    // 1: pre-scan succeeded, 2: handed off as a batch, 4: not handled.
    private int preScanEngine(int id, ScanResult r) {
        try {
            IEngineBase engine = manager.engineManager.getEngine(id);
            if (engine == null) {
                // applyStrategy turns a 4 into a finished result, so a missing engine ends the
                // chain instead of moving on to the next engine.
                return 4;
            }
            ScanBatch batch;
            if (cancelled) {
                return 4;
            }
            int scanState = HRESULT.E_ABORT;
            activeCalls.incrementAndGet();
            try {
                scanState = engine.preScan(id, r);
            } catch (Exception e) {

                manager.reportError(id, r.fileInfo.filePath, e.toString());
            }
            activeCalls.decrementAndGet();
            // Only 0 counts as a completed pre-scan. Any other value, including the E_ABORT left
            // by a caught exception, goes on to batching.
            if (scanState == 0) {
                return 1;
            }
            if (cancelled) {
                return 4;
            }
            switch (id) {
                // Engines 1 and 6 get a batch of one result straight away. 2 and 5 are queued and
                // only yield a batch when their queue overflows. Any other id is not handled (4).
                case 1:
                case 6:
                    List arrayList = new ArrayList(1);
                    arrayList.add(r);
                    batch = new ScanBatch(id, manager.engineManager, arrayList, manager);
                    break;
                case 2:
                    // A null batch means the result is waiting in the queue until flushQueues, or
                    // was not kept by a stopped queue. 2 still tells the caller it was handed off.
                    batch = ((PendingScanQueue) queues.get(2)).enqueue(r, false);
                    if (batch == null) {
                        return 2;
                    }
                    break;
                case 5:
                    batch = ((PendingScanQueue) queues.get(5)).enqueue(r, false);
                    if (batch == null) {
                        return 2;
                    }
                    break;
                default:
                    batch = null;
                    break;
            }
            if (batch != null) {
                manager.submit(batch);
                return 2;
            }
            return 4;
        } catch (Exception e) {
            return 4;
        }
    }

    EngineSelector getStrategy() {
        if (strategy == null) {
            String policy = manager.getOption("scan.cloudfirst");
            // Only the exact string "1" selects cloud-first; null or any other value gives
            // local-first.
            if ("1".equals(policy)) {
                this.strategy = new CloudFirstStrategy(this);
            } else {
                this.strategy = new LocalFirstStrategy(this);
            }
        }
        return this.strategy;
    }
}
