/*
 * Holds the SDK's single worker executor and queues event recording on it. dispatch captures the
 * arguments; the queued task packs the event with EventPacker, caches it with EventCache at the
 * given level, and flushes when StatUtil.canSend allows.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's worker: one thread, so tasks run in the order they were queued.
 */
public class StatDispatcher {

    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "QHStatWorker");
            // A daemon thread does not keep the JVM running on its own.
            t.setDaemon(true);
            return t;
        }
    });

    /** Caches the event, then sends the cache when the policy allows. */
    static void dispatch(Context ctx, final String eventId, final String label, final HashMap params,
            final int count, final UploadLevel level, final TrackType trackType, final String subeventId,
            final AbTag abTag) {
        // Only the application context is captured by the queued task, so a caller's activity is
        // not kept alive while the task waits.
        final Context context = ctx.getApplicationContext();
        // init runs on the caller's thread, before the task is queued.
        StatAgent.init(context);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked when the task runs, not when it is queued, so disabling events also
                    // drops tasks that are already waiting.
                    if (!StatConfig.isEventEnabled()) {
                        return;
                    }
                    org.json.JSONObject eo = EventPacker.pack(context, eventId, label, params, count,
                            subeventId, abTag, System.currentTimeMillis());
                    // A null track type is sent as "A".
                    eo.put("tt", (trackType == null ? TrackType.A : trackType).name());
                    EventCache.cache(context, eo, false, level);
                    if (StatUtil.canSend(context)) {
                        StatUtil.sendCachedData(context, true);
                    }
                } catch (Exception e) {
                    StatUtil.reportFailure(context, e);
                }
            }
        });
    }
}
