/*
 * Handles the cancel button of the stop-scan dialog by closing the dialog and messaging the main
 * screen's UI handler.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

/** Stop dialog, cancel: closes the dialog and stops the scan (ui message 1). */
public class CancelScanListener implements View.OnClickListener {
    final MainFragment fragment;

    public CancelScanListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MainFragment.getCancelDialog(fragment).dismiss();
        // The message is only queued, so it is handled after this click returns, when the dialog
        // has already been dismissed.
        MainFragment.uiHandler.obtainMessage(1).sendToTarget();
    }
}
