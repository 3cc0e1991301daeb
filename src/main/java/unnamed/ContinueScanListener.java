/*
 * Handles the continue button of the stop-scan dialog; nothing is sent to the UI handler, so the
 * scan keeps running.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

/** Stop dialog, continue: closes the dialog and lets the scan go on. */
public class ContinueScanListener implements View.OnClickListener {
    final MainFragment fragment;

    public ContinueScanListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MainFragment.getCancelDialog(fragment).dismiss();
    }
}
