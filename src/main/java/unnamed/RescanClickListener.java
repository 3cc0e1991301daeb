/*
 * Handles the rescan button: it closes the dialog, resets the result fragment's state and then
 * starts a new scan through that fragment.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainResultFragment;

public class RescanClickListener implements View.OnClickListener {
    final MainResultFragment resultFragment;
    final AppDialog dialog;

    public RescanClickListener(MainResultFragment fragment, AppDialog dialog) {
        this.resultFragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ResultActions.dismiss(dialog);
        MainResultFragment.resetState(resultFragment);
        MainResultFragment.rescan(resultFragment);
    }
}
