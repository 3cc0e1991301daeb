/*
 * Runnable that closes a timed-out session, then flushes the cache when the send rules allow.
 */
package unnamed;

import android.content.Context;

/**
 * The app's start: closes a timed-out session (and reports it), then sends what is cached when
 * the policy allows.
 */
final class StartSessionTask implements Runnable {

    final Context context;

    StartSessionTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            StatAgent.checkSessionEnd(context, System.currentTimeMillis());
            if (StatUtil.canSend(context)) {
                // Passing true makes the flush run inline on this thread instead of being queued
                // as another task.
                StatUtil.sendCachedData(context, true);
            }
        } catch (Exception e) {
            // Any exception from either step goes to reportFailure and never escapes run.
            StatUtil.reportFailure(context, e);
        }
    }
}
