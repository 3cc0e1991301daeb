/*
 * Drives statistics reporting from the application's activity lifecycle callbacks. Resume and
 * pause are mirrored: the session resumes before the page starts, and the page ends before the
 * session pauses. A count of created activities decides when the app is leaving.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Tracks activities without calls from the app: the session timing while activity tracking is
 * enabled (StatConfig.setActivityEnabled), each activity as a page while page tracking is, and
 * sends the cache when the app's last activity is destroyed (StatConfig.setSendOnExit).
 */
public class ActivityListener implements Application.ActivityLifecycleCallbacks {

    final Context context;
    private int activities;

    public ActivityListener(Context context) {
        // Keeps the application context so the listener holds on to no single activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (StatConfig.isActivityEnabled(context)) {
            StatAgent.onResume(activity);
        }
        if (StatConfig.isPageTrackEnabled()) {
            StatAgent.startPage(activity, activity.getClass().getName());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Page end comes before session pause, the reverse of the resume order, so each page span
        // nests inside its session span.
        if (StatConfig.isPageTrackEnabled()) {
            StatAgent.onPageEnd(activity, activity.getClass().getName());
        }
        if (StatConfig.isActivityEnabled(context)) {
            StatAgent.onPause(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The count reaches 0 whenever the last created activity is destroyed, and that includes a
        // lone activity being recreated after a configuration change, because the old one is
        // destroyed before the new one is created.
        if (--activities <= 0 && StatConfig.isSendOnExit()) {
            StatUtil.sendCachedData(context, false);
        }
    }
}
