/*
 * Keeps one shared tracker that forwards labelled events to StatAgent using the application
 * context.
 */
package unnamed;

import android.content.Context;

/**
 * Tracks the main screen's events. Hands each event on to StatAgent.
 */
public class EventTracker {

    private static EventTracker instance;
    private final Context context;

    private EventTracker(Context context) {
        // Keeping the application context stops the singleton from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used. Contexts passed later are ignored.
     */
    public static synchronized EventTracker get(Context context) {
        if (instance == null) {
            instance = new EventTracker(context);
        }
        return instance;
    }

    public void track(String eventId, String label) {
        StatAgent.trackEventLabel(context, eventId, label);
    }
}
