/*
 * Closes the fragment's exit dialog and leaves the activity running.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

/** Exit dialog, no: stays. */
public class ExitNoListener implements View.OnClickListener {
    final MainFragment fragment;

    public ExitNoListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The dialog is reached through a static accessor of MainFragment.
        MainFragment.getExitDialog(fragment).dismiss();
    }
}
