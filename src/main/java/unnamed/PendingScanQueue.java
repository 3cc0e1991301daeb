/*
 * Holds results for one batch engine until they are handed out as a ScanBatch. That happens when
 * the bounded queue overflows or when flush is called. stop and resume close and reopen intake
 * around a cancelled scan.
 */
package unnamed;

import com.qihoo.security.services.ScanResult;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

public class PendingScanQueue {
    private static final String TAG = "CloudTaskManager";
    final int engineId;
    final ScanContext context;
    final ArrayBlockingQueue queue;
    private final int capacity;
    private volatile boolean stopped = false;

    public PendingScanQueue(int engineId, ScanContext context, int capacity) {
        this.engineId = engineId;
        this.context = context;
        this.queue = new ArrayBlockingQueue<>(capacity);
        this.capacity = capacity;
    }

    /**
     * Returns null while the result is only queued. It also returns null while stopped, and then r
     * is not kept. With fullBatch true, a successful offer flushes the queue at once.
     */
    public ScanBatch enqueue(ScanResult r, boolean fullBatch) {
        if (stopped) {
            return null;
        }
        ScanBatch batchInstance;
        if (queue.offer(r)) {
            batchInstance = fullBatch ? flush() : null;
        } else {
            // Queue is full: drain everything plus the new result into one batch.
            ArrayList temp = new ArrayList<>();
            queue.drainTo(temp);
            temp.add(r);
            // The batch normally holds capacity + 1 results, e.g. 51 for a queue of 50.
            batchInstance = new ScanBatch(engineId, context.engineManager, temp, context);
        }
        return batchInstance;
    }

    public ScanBatch flush() {
        ScanBatch result;
        // An empty queue gives null rather than an empty batch; flushQueues relies on this to know
        // whether anything was flushed.
        if (hasPending()) {
            ArrayList list = new ArrayList();
            queue.drainTo(list);
            result = new ScanBatch(engineId, context.engineManager, list, context);
        } else {
            result = null;
        }
        return result;
    }

    public boolean hasPending() {
        return !queue.isEmpty();
    }

    /**
     * Queued results are dropped without being reported, and enqueue takes none until resume.
     */
    public void stop() {
        stopped = true;
        queue.clear();
    }

    public void resume() {
        stopped = false;
    }
}
