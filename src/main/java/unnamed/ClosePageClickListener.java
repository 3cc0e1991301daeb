package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainResultFragment;

/**
 * Same order as the return button: dismiss the item, then close the fragment.
 */
public class ClosePageClickListener implements View.OnClickListener {
    final MainResultFragment resultFragment;
    final ResultItem item;

    public ClosePageClickListener(MainResultFragment fragment, ResultItem resultFrom) {
        this.resultFragment = fragment;
        this.item = resultFrom;
    }

    @Override
    public void onClick(View view) {
        ResultActions.dismiss(item);
        MainResultFragment.close(resultFragment);
    }
}
