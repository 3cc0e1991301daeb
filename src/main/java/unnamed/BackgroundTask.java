/*
 * Runs one unit of work on a fresh thread for each execute call and delivers the result through a
 * shared main-looper handler. The volatile cancelled flag is checked before each step and again on
 * the main thread. finished is set only after delivery, and that is what lets execute start the
 * task again.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * AsyncTask-like base: onPreExecute and doInBackground run on the task's own thread (preparation
 * may wait), onPostExecute on the main thread unless the task was cancelled. A finished task may be
 * executed again; executing a running task does nothing.
 */
public abstract class BackgroundTask {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private volatile boolean finished;
    /**
     * The thread of the latest run; together with finished it tells execute whether a run is still
     * going.
     */
    private Thread worker;

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground(Object[] params);

    protected void onPostExecute(Object result) {
    }

    /**
     * Called by cancel(boolean); subclasses stop their own loops here.
     */
    public void cancel() {
    }

    public synchronized BackgroundTask execute(final Object... params) {
        if (worker != null && !finished) {
            AppLogger.warn("BackgroundTask", getClass().getSimpleName() + " is running");
            return this;
        }
        // Flags are reset before the new thread starts, so a task cancelled on its previous run
        // can run again.
        cancelled = false;
        finished = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                // If a step throws, the finally block still posts, so finished gets set even
                // though the exception ends the worker thread.
                try {
                    if (!cancelled) onPreExecute();
                    if (!cancelled) result = doInBackground(params);
                } finally {
                    final Object value = result;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled) onPostExecute(value);
                            // Set on the main thread after onPostExecute, so isFinished turns true
                            // only once the result has been delivered or skipped.
                            finished = true;
                        }
                    });
                }
            }
        }, getClass().getSimpleName());
        worker.start();
        return this;
    }

    /**
     * The post-execute step is skipped once cancelled; mayInterrupt also interrupts the thread.
     */
    public boolean cancel(boolean mayInterrupt) {
        // A task whose delivery has already run cannot be cancelled. A task that was never started
        // can be, but its next execute clears the flag again.
        if (finished) return false;
        cancelled = true;
        cancel();
        Thread thread = worker;
        if (mayInterrupt && thread != null) thread.interrupt();
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Drops the thread reference; a release after cancel counts the task as finished.
     */
    public synchronized void release() {
        // With worker cleared, the next execute starts a new thread whatever finished says.
        worker = null;
        if (cancelled) finished = true;
    }
}
