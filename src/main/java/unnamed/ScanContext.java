/*
 * Holds the shared state of one deep scan. Batches go through submit onto a single worker thread,
 * so engine scans run one at a time in submission order, and runningBatches counts those queued or
 * running. onTick is driven by message 3 on the service handler: it reposts itself every 100 ms
 * while the scan runs, and once walking has ended it flushes the policy's queues and finishes the
 * scan when nothing is left. EngineManager lets callers reach every engine through one
 * IEngineBase.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.qihoo.security.services.DeepScanService;
import com.qihoo.security.services.IEngineBase;
import com.qihoo.security.services.IRestoreManager;
import com.qihoo.security.services.ScanResult;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What ScanPolicy works with: the engines by id, where results go (the scan manager), the cloud
 * uploader, the options and a worker that runs the engines' batches. As the service's scheduler it
 * also ends a scan once every file is done (message 3).
 */
public class ScanContext {
    /**
     * engineManager is created here, while resultHandler, uploader and policy are set from
     * outside; resultHandler and policy must be set before the first onTick or batch, both of
     * which dereference them.
     */
    public final EngineManager engineManager = new EngineManager();
    public DeepScanManager resultHandler;
    public CloudScanner uploader;
    public ScanPolicy policy;
    final DeepScanService service;
    /**
     * A ConcurrentHashMap lets options be read and written from the worker and other threads; it
     * rejects null keys and values, so setOption with a null throws NullPointerException.
     */
    private final Map<String, String> options = new ConcurrentHashMap<>();
    /**
     * One thread only: batches never run in parallel, and a long engine scan delays every later
     * one.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AtomicInteger runningBatches = new AtomicInteger();

    public ScanContext(DeepScanService service) {
        this.service = service;
    }

    public String getOption(String key) {
        return options.get(key);
    }

    public void setOption(String key, String value) {
        options.put(key, value);
    }

    public void reportError(int engineId, String path, String message) {
        service.onError(engineId, path, message);
    }

    public void submit(final ScanBatch batch) {
        // The count rises before execute, so onTick can never see zero between submission and
        // start; the finally block lowers it even when the batch throws.
        runningBatches.incrementAndGet();
        executor.execute(() -> {
            try {
                batch.run();
            } finally {
                runningBatches.decrementAndGet();
            }
        });
    }

    /** Once the files are walked, sends the queued batches and ends the scan when nothing is left. */
    public void onTick() {
        // With no scan running, onTick neither finishes nor reposts, so the tick loop stops here.
        if (!resultHandler.isScanning()) {
            return;
        }
        // While files are still being walked, only the repost at the end runs.
        if (!resultHandler.isWalking()) {
            policy.flushQueues();
            // Example: walking is done, one batch is still running and allDone is false, so the
            // tick repeats in 100 ms; after that batch ends, with the policy idle and no queues
            // pending, the next tick finishes the scan.
            if (resultHandler.allDone()
                    || (runningBatches.get() == 0 && !policy.isBusy() && !policy.hasPendingQueues())) {
                // Returning skips the repost, which ends the tick loop for this scan.
                resultHandler.finishScan();
                return;
            }
        }
        // Reposts message 3 after 100 ms, which keeps the check going until one of the returns
        // above.
        service.handler.sendEmptyMessageDelayed(3, 100);
    }

    /** The engines by id; as the main engine it hands each call on to the engine of that id. */
    public static class EngineManager implements IEngineBase {
        /**
         * Keeps one engine per id; a second put for the same id replaces the first.
         */
        private final SparseArray<IEngineBase> engines = new SparseArray<>();

        public void put(int engineId, IEngineBase engine) {
            engines.put(engineId, engine);
        }

        public IEngineBase getEngine(int engineId) {
            return engines.get(engineId);
        }

        public IEngineBase getMainEngine() {
            // Returns itself, so calls on the main engine go through the forwarding methods below.
            return this;
        }

        /**
         * A missing id becomes a RemoteException, the checked type the engine calls already
         * declare, so callers handle both failures the same way; ScanBatch catches it and reports
         * the error.
         */
        private IEngineBase of(int engineId) throws RemoteException {
            IEngineBase engine = engines.get(engineId);
            if (engine == null) {
                throw new RemoteException("no engine " + engineId);
            }
            return engine;
        }

        @Override
        public IBinder asBinder() {
            // Returns null: the manager has no binder of its own to hand out through asBinder.
            return null;
        }

        @Override
        public int preload(int engineId) throws RemoteException {
            return of(engineId).preload(engineId);
        }

        @Override
        public int unload(int engineId) throws RemoteException {
            return of(engineId).unload(engineId);
        }

        @Override
        public int init(int engineId) throws RemoteException {
            return of(engineId).init(engineId);
        }

        @Override
        public int uninit(int engineId) throws RemoteException {
            return of(engineId).uninit(engineId);
        }

        @Override
        public int reset(int engineId) throws RemoteException {
            return of(engineId).reset(engineId);
        }

        @Override
        public int setOption(int engineId, String option, String value) throws RemoteException {
            return of(engineId).setOption(engineId, option, value);
        }

        @Override
        public int preScan(int engineId, ScanResult scanResult) throws RemoteException {
            return of(engineId).preScan(engineId, scanResult);
        }

        @Override
        public int scan(int engineId, List<ScanResult> results) throws RemoteException {
            return of(engineId).scan(engineId, results);
        }

        @Override
        public int backup(int engineId, ScanResult scanResult, IRestoreManager restoreManager) throws RemoteException {
            return of(engineId).backup(engineId, scanResult, restoreManager);
        }

        @Override
        public int process(int engineId, ScanResult scanResult) throws RemoteException {
            return of(engineId).process(engineId, scanResult);
        }

        @Override
        public int stop(int engineId) throws RemoteException {
            return of(engineId).stop(engineId);
        }

        @Override
        public int finish(int engineId) throws RemoteException {
            return of(engineId).finish(engineId);
        }

        @Override
        public int getState(int engineId) throws RemoteException {
            return of(engineId).getState(engineId);
        }

        @Override
        public String getName(int engineId) throws RemoteException {
            return of(engineId).getName(engineId);
        }

        @Override
        public String getGlobalStatistics(String s) {
            // Not forwarded to any engine; always returns null.
            return null;
        }

        @Override
        public void cleanup(ScanResult scanResult) throws RemoteException {
            // cleanup carries no engine id, so it goes to every registered engine in index order;
            // an exception from one ends the loop before the later ones.
            for (int i = 0; i < engines.size(); i++) {
                engines.valueAt(i).cleanup(scanResult);
            }
        }

        @Override
        public IBinder createSingleSubEngine(int engineId) throws RemoteException {
            return of(engineId).createSingleSubEngine(engineId);
        }

        @Override
        public int update(int engineId, int arg, String expectVersion) throws RemoteException {
            return of(engineId).update(engineId, arg, expectVersion);
        }
    }
}
