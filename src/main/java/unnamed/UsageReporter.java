/*
 * A process-wide singleton holding the application context. report initializes StatAgent and
 * starts its survival service only when the day-based or the time-based due check says so.
 */
package unnamed;

import android.content.Context;

/**
 * Reports that the app is in use: the survival (alive) record, at most once per due period.
 */
public class UsageReporter {

    private static UsageReporter instance;
    private final Context context;

    private UsageReporter(Context context) {
        // Keeping the application context means the singleton never holds on to an activity that
        // was passed in.
        this.context = context.getApplicationContext();
    }

    public static synchronized UsageReporter getInstance(Context context) {
        if (instance == null) {
            instance = new UsageReporter(context);
        }
        return instance;
    }

    public void report() {
        StatAgent.init(context);
        if (StatAgent.isSurvivalDayDue(context) || StatAgent.isSurvivalTimeDue(context)) {
            StatAgent.startSurvivalService(context);
        }
    }
}
