/*
 * Singleton facade that forwards main-screen events to StatAgent, always with the application
 * context from App.
 */
package unnamed;

import com.qihoo.mkiller.app.App;

import java.util.HashMap;

/**
 * Scan statistics of the main screen, on the application context. Hands each event on to StatAgent.
 */
public class StatisticsTracker {

    /**
     * Created eagerly when the class loads; it holds no state.
     */
    private static final StatisticsTracker instance = new StatisticsTracker();

    public static StatisticsTracker getInstance() {
        return instance;
    }

    public void track(String eventId) {
        StatAgent.trackEvent(App.getContext(), eventId);
    }

    public void onEvent(String eventId) {
        StatAgent.onEvent(App.getContext(), eventId);
    }

    /** The value goes with the event as its "value" parameter. */
    public void onEventValue(String eventId, long value) {
        HashMap<String, String> params = new HashMap<String, String>();
        // For example, value 42 is sent as the parameter "value" with the text "42".
        params.put("value", String.valueOf(value));
        StatAgent.trackEventMap(App.getContext(), eventId, params);
    }
}
