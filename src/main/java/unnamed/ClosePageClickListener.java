package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainResultFragment;

/**
 * Same order as the return button: dismiss the dialog, then close the fragment.
 */
public class ClosePageClickListener implements View.OnClickListener {
    final MainResultFragment resultFragment;
    final AppDialog dialog;

    public ClosePageClickListener(MainResultFragment fragment, AppDialog dialog) {
        this.resultFragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ResultActions.dismiss(dialog);
        MainResultFragment.close(resultFragment);
    }
}
