/*
 * Handles the result page's return button, which leaves the page after closing its dialog.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainResultFragment;

/**
 * The dialog is dismissed first, then the result fragment closes.
 */
public class ReturnClickListener implements View.OnClickListener {
    /**
     * The fragment passed to MainResultFragment.close when the button is clicked.
     */
    final MainResultFragment resultFragment;
    final AppDialog dialog;

    public ReturnClickListener(MainResultFragment fragment, AppDialog dialog) {
        this.resultFragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ResultActions.dismiss(dialog);
        MainResultFragment.close(resultFragment);
    }
}
