package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainResultFragment;

/**
 * Dismisses the dialog and starts the fix. A shared progress dialog is then created on first use,
 * made non-dismissible, and has its message reset on every click.
 */
public class FixClickListener implements View.OnClickListener {
    final MainResultFragment resultFragment;
    final AppDialog dialog;

    public FixClickListener(MainResultFragment fragment, AppDialog dialog) {
        this.resultFragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ResultActions.dismiss(dialog);
        MainResultFragment.startFix(resultFragment);

        if (MainResultFragment.getFixDialog(resultFragment) == null) {
            MainResultFragment.setFixDialog(resultFragment, new ProgressDialog(MainResultFragment.getHostActivity(resultFragment)));
            MainResultFragment.getFixDialog(resultFragment).setDismissible(false);
        }

        MainResultFragment.getFixDialog(resultFragment).setMessageText(MainResultFragment.getHostActivity(resultFragment).getResources().getString(com.v1067.antivirustool.R.string.fix_init));

        // Shows the dialog only when it is not already showing and the host is not finishing.
        // Showing it over a finishing activity would fail.
        if ((!MainResultFragment.getFixDialog(resultFragment).isShowing()) && (!MainResultFragment.getHostActivity(resultFragment).isFinishing())) {
            MainResultFragment.getFixDialog(resultFragment).show();
        }
    }
}
