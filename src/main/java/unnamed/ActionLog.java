/*
 * Flushes cached statistics on demand, first making sure the statistics agent is set up with the
 * application context.
 */
package unnamed;

import com.qihoo.mkiller.app.App;

/**
 * The user's logged actions: report() sends what is cached now, after the events queued before it.
 */
public class ActionLog {

    public static void report() {
        StatAgent.init(App.getContext());
        StatUtil.sendCachedData(App.getContext(), false);
    }
}
