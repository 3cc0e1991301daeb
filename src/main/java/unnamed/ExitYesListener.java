/*
 * Closes the fragment's exit dialog, then finishes the main activity.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

/** Exit dialog, yes: leaves the app. */
public class ExitYesListener implements View.OnClickListener {
    final MainFragment fragment;

    public ExitYesListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MainFragment.getExitDialog(fragment).dismiss();
        // The activity comes from MainFragment's static field, not from the clicked view.
        MainFragment.mainActivity.finish();
    }
}
