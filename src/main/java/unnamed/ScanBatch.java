/*
 * Runnable that scans one engine's list of results through the engine manager and always hands the
 * outcome to the policy; ScanContext.submit runs it on its single worker thread.
 */
package unnamed;

import com.qihoo.security.engine.consts.HRESULT;

import java.util.List;

/** Results one engine scans together; when done, ScanPolicy routes them on. */
public class ScanBatch implements Runnable {
    final int engineId;
    final ScanContext.EngineManager engineManager;
    final List results;
    final ScanContext context;

    public ScanBatch(int engineId, ScanContext.EngineManager engineManager, List results, ScanContext context) {
        this.engineId = engineId;
        this.engineManager = engineManager;
        this.results = results;
        this.context = context;
    }

    @Override
    public void run() {
        // Starts as E_FAIL so that a thrown scan still reaches onScanComplete with a failure code,
        // after the error has gone to the service.
        int result = HRESULT.E_FAIL;
        try {
            result = engineManager.getMainEngine().scan(engineId, results);
        } catch (Exception e) {
            context.reportError(engineId, null, e.toString());
        }
        // Called after success and failure alike, so the policy always learns that the batch
        // ended.
        context.policy.onScanComplete(engineId, result, results);
    }
}
