/*
 * A key listener for the result page's dialog that closes the dialog when Back is pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.qihoo.mkiller.ui.index.MainResultFragment;

/**
 * Dismisses the dialog on Back but returns false, so normal Back handling still runs.
 */
public class DismissOnBackKeyListener implements DialogInterface.OnKeyListener {
    final MainResultFragment resultFragment;
    final AppDialog dialog;

    public DismissOnBackKeyListener(MainResultFragment fragment, AppDialog dialog) {
        this.resultFragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // The action is not checked, so both the down and the up event of a Back press reach
        // dismiss.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
        }

        return false;
    }
}
