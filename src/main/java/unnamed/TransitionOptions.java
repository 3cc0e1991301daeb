/*
 * Wraps ActivityOptions scene transitions for one or several shared elements. It gives the bundle
 * to pass when starting an activity and can merge in another instance's options.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

class TransitionOptions {
    private final ActivityOptions options;

    public static TransitionOptions makeSingleTransition(Activity activity, View sharedElement, String name) {
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, sharedElement, name);
        return new TransitionOptions(options);
    }

    /**
     * A null element array passes null pairs on. The names array must be at least as long as the
     * element array, or ArrayIndexOutOfBoundsException is thrown.
     */
    public static TransitionOptions makeMultiTransition(Activity activity, View[] sharedElements, String[] names) {
        Pair[] pairs = null;
        if (sharedElements != null) {
            pairs = new Pair[sharedElements.length];
            for (int i = 0; i < pairs.length; ++i) {
                pairs[i] = Pair.create(sharedElements[i], names[i]);
            }
        }
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, pairs);
        return new TransitionOptions(options);
    }

    private TransitionOptions(ActivityOptions options) {
        this.options = options;
    }

    public Bundle toBundle() {
        return options.toBundle();
    }

    public void update(TransitionOptions others) {
        // Values set in the other options replace those held here, as ActivityOptions.update
        // defines.
        options.update(others.options);
    }
}
