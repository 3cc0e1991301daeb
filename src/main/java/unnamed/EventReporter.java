/*
 * Keeps one shared reporter that forwards labelled events to StatAgent using the application
 * context.
 */
package unnamed;

import android.content.Context;

/**
 * The result screen's reporter. Hands each event on to StatAgent.
 */
public class EventReporter {

    private static EventReporter instance;
    private final Context context;

    private EventReporter(Context context) {
        // Keeping the application context stops the singleton from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used. Contexts passed later are ignored.
     */
    public static synchronized EventReporter getInstance(Context context) {
        if (instance == null) {
            instance = new EventReporter(context);
        }
        return instance;
    }

    public void report(String eventId, String label) {
        StatAgent.trackEventLabel(context, eventId, label);
    }
}
