/*
 * Owns a single daemon timer thread that flushes the statistics cache over and over, one delay at
 * a time. Each tick runs flush and then schedules the next tick, reading the send interval again,
 * so a new interval applies from the next tick. restart cancels the pending tick to apply a change
 * at once. flush holds its own lock, so a timer flush and a direct flush never run together.
 */
package unnamed;

import android.content.Context;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Sends the cached records: on its timer every send interval, and when asked (flush). Records
 * leave the cache only when their send succeeded.
 */
public class DataSender {

    /**
     * Serialises flush calls. It is separate from the class monitor that guards timer and tick.
     */
    private static final Object lock = new Object();
    /**
     * Written by markSent and read from other threads, hence volatile.
     */
    private static volatile long lastSendTime = 0;
    private static ScheduledExecutorService timer;
    private static ScheduledFuture<?> tick;

    public static synchronized void start(Context ctx) {
        // Only the first call creates the timer; later calls keep the existing schedule.
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "QHStatSender");
                    // A daemon thread does not hold up runtime shutdown.
                    t.setDaemon(true);
                    return t;
                }
            });
            schedule(ctx.getApplicationContext());
        }
    }

    /** Starts the timer over with the current send interval. */
    static synchronized void restart(Context ctx) {
        if (timer != null) {
            // false lets a flush already in progress run to its end instead of interrupting it.
            tick.cancel(false);
            schedule(ctx.getApplicationContext());
        }
    }

    private static void schedule(final Context ctx) {
        tick = timer.schedule(new Runnable() {
            @Override
            public void run() {
                // Scheduling the next tick in finally keeps the timer going even when flush
                // throws.
                try {
                    flush(ctx);
                } finally {
                    synchronized (DataSender.class) {
                        // Takes the class lock so it cannot interleave with start or restart
                        // replacing tick.
                        schedule(ctx);
                    }
                }
            }
        }, StatStore.getSendInterval(ctx), TimeUnit.MILLISECONDS);
    }

    static long getLastSendTime() {
        return lastSendTime;
    }

    static void markSent() {
        lastSendTime = System.currentTimeMillis();
    }

    /**
     * Sends the cache in batches, oldest first, of the levels whose intervals allow it; notes each
     * level's send; stops at the first failed send.
     */
    static void flush(Context ctx) {
        synchronized (lock) {
            // At most 100 rounds per flush, and canUpload is checked again before each one.
            for (int round = 0; round < 100 && StatUtil.canUpload(ctx); round++) {
                List<ReportQueue> queues = EventCache.load(ctx, 200);
                // Nothing left to load ends the flush early.
                if (queues.isEmpty()) {
                    return;
                }
                for (ReportQueue q : queues) {
                    try {
                        // A null answer counts as a failed send: the flush stops and this queue's
                        // records stay cached for the next tick.
                        if (RecordSender.exchange(ctx, q.toBody()) == null) {
                            return;
                        }
                    } catch (Exception e) {
                        StatUtil.logException(StatAgent.LOG_TAG, "", e);
                        return;
                    }
                    // Records are deleted only after their batch was accepted. A crash between
                    // send and delete therefore sends them again rather than losing them.
                    EventCache.delete(ctx, q.ids);
                    // One time entry per level, overwritten by each later successful send of that
                    // level.
                    StatPrefs.put(ctx, "last_send_" + q.level, System.currentTimeMillis());
                }
            }
        }
    }
}
