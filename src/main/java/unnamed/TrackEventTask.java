/*
 * Runnable that carries one event id and label to StatAgent.reportEvent, checking
 * StatConfig.isEventEnabled when it runs rather than when it is created.
 */
package unnamed;

import android.content.Context;

/**
 * Records a custom event (StatAgent.trackEvent/trackEventLabel) unless events are disabled.
 */
final class TrackEventTask implements Runnable {

    final Context context;
    final String eventId;
    final String label;

    TrackEventTask(Context context, String eventId, String label) {
        this.context = context;
        this.eventId = eventId;
        this.label = label;
    }

    @Override
    public void run() {
        try {
            if (StatConfig.isEventEnabled()) {
                StatAgent.reportEvent(context, eventId, label);
            }
        } catch (Exception e) {
            // "dcsdk", matched ignoring case, is the label reportFailure itself sends, so a
            // failure of that report is not reported again, which would loop.
            if (!"dcsdk".equalsIgnoreCase(label)) {
                StatUtil.reportFailure(context, e);
            }
        }
    }
}
