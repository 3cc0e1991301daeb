package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainResultFragment;

/**
 * State is reset before the rescan so the new scan starts from a clean result page.
 */
public class RescanClickListener implements View.OnClickListener {
    final MainResultFragment resultFragment;
    final ResultItem item;

    public RescanClickListener(MainResultFragment fragment, ResultItem resultFrom) {
        this.resultFragment = fragment;
        this.item = resultFrom;
    }

    @Override
    public void onClick(View view) {
        ResultActions.dismiss(item);
        MainResultFragment.resetState(resultFragment);
        MainResultFragment.rescan(resultFragment);
    }
}
