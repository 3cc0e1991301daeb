/*
 * Lazily created singleton that forwards event id and label pairs to StatAgent.trackEventLabel.
 */
package unnamed;

import android.content.Context;

/**
 * The app's settings reporter. Hands each event on to StatAgent.
 */
public class StatsReporter {

    private static StatsReporter instance;
    private final Context context;

    private StatsReporter(Context context) {
        // Only the application context is kept, so the singleton never holds an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized StatsReporter getInstance(Context context) {
        // Only the first caller's context is used; contexts passed later are ignored.
        if (instance == null) {
            instance = new StatsReporter(context);
        }
        return instance;
    }

    public void report(String eventId, String label) {
        StatAgent.trackEventLabel(context, eventId, label);
    }
}
