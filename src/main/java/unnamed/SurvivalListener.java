/*
 * Application lifecycle callback that checks, on every activity resume, whether a survival report
 * is due by day or by time. If either is due, it asks StatAgent to start the survival service; the
 * other callbacks do nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Starts the survival (alive) report when an activity comes up and a report is due.
 */
public class SurvivalListener implements Application.ActivityLifecycleCallbacks {

    final Context context;

    public SurvivalListener(Context context) {
        // Only the application context is held, so the registered listener does not keep the first
        // activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // This runs on every resume, so the check repeats whenever the user comes back to any
        // activity.
        if (StatAgent.isSurvivalDayDue(context) || StatAgent.isSurvivalTimeDue(context)) {
            StatAgent.startSurvivalService(context);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
