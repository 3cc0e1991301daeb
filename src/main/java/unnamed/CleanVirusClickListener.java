package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainResultFragment;

/**
 * Dismisses the item, then asks the runtime client to reboot with the reason "cleanVirus".
 */
public class CleanVirusClickListener implements View.OnClickListener {
    final MainResultFragment resultFragment;
    final ResultItem item;

    public CleanVirusClickListener(MainResultFragment fragment, ResultItem resultFrom) {
        this.resultFragment = fragment;
        this.item = resultFrom;
    }

    @Override
    public void onClick(View view) {
        ResultActions.dismiss(item);
        WilcoRuntimeClient.getInstance().reboot("cleanVirus");
    }
}
