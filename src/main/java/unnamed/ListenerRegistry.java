/*
 * Registers activity lifecycle callbacks on the Application, at most one listener per class for
 * each application.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Registers the SDK's activity listeners on the application, one of each class per application.
 */
public class ListenerRegistry {

    /**
     * Weak keys let an application that is no longer referenced drop its set.
     */
    private static final WeakHashMap<Application, Set<Class<?>>> registered =
            new WeakHashMap<Application, Set<Class<?>>>();

    public static synchronized void register(Context ctx, Application.ActivityLifecycleCallbacks listener) {
        Context app = ctx.getApplicationContext();
        // If the application context is not an Application, nothing is registered.
        if (!(app instanceof Application)) {
            return;
        }
        Set<Class<?>> classes = registered.get(app);
        if (classes == null) {
            classes = new HashSet<Class<?>>();
            registered.put((Application) app, classes);
        }
        // add returns false for a class already seen, so a second listener of the same class is
        // skipped even when it is a different instance.
        if (classes.add(listener.getClass())) {
            ((Application) app).registerActivityLifecycleCallbacks(listener);
        }
    }
}
