package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainResultFragment;

/**
 * The dialog item is dismissed first, then the result fragment closes.
 */
public class ReturnClickListener implements View.OnClickListener {
    final MainResultFragment resultFragment;
    final ResultItem item;

    public ReturnClickListener(MainResultFragment fragment, ResultItem resultFrom) {
        this.resultFragment = fragment;
        this.item = resultFrom;
    }

    @Override
    public void onClick(View view) {
        ResultActions.dismiss(item);
        MainResultFragment.close(resultFragment);
    }
}
