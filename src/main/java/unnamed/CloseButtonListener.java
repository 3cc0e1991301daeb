/*
 * Every view using this listener finishes the same activity, which the listener holds by a strong
 * reference.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/** Closes the activity it was built with. */
public class CloseButtonListener implements View.OnClickListener {

    private final Activity activity;

    public CloseButtonListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
