package unnamed;

import android.app.Application;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Registers the SDK's activity listeners on the application, one of each class per application.
 */
public class ListenerRegistry {

    private static final Set<String> registered = new HashSet<String>();

    public static synchronized void register(Context ctx, Application.ActivityLifecycleCallbacks listener) {
        Context app = ctx.getApplicationContext();
        String key = System.identityHashCode(app) + "/" + listener.getClass().getName();
        if (app instanceof Application && registered.add(key)) {
            ((Application) app).registerActivityLifecycleCallbacks(listener);
        }
    }
}
