package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainResultFragment;

/**
 * Dismisses the dialog, then asks the runtime client to reboot with the reason "cleanVirus".
 */
public class CleanVirusClickListener implements View.OnClickListener {
    final MainResultFragment resultFragment;
    final AppDialog dialog;

    public CleanVirusClickListener(MainResultFragment fragment, AppDialog dialog) {
        this.resultFragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ResultActions.dismiss(dialog);
        WilcoRuntimeClient.getInstance().reboot("cleanVirus");
    }
}
