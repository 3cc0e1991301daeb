/*
 * Click handler for the safe-network prompt's action button. It dismisses the dialog through
 * ResultActions, then starts SafeNetSettingActivity from the static MainFragment.mainActivity
 * rather than from the fragment it was given.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;
import com.qihoo.mkiller.ui.index.SafeNetSettingActivity;

/**
 * Opens the safe-network settings screen from the prompt.
 */
public class VpnDoneListener
implements View.OnClickListener
{
    final MainFragment fragment;
    final AppDialog dialog;

    public VpnDoneListener(MainFragment fragment, AppDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
    	// Unlike the close button, this path does not call onPromptClosed.
    	ResultActions.dismissDialog(this.dialog);
        // The result comes back to mainActivity under request code 201.
        MainFragment.mainActivity.startActivityForResult(new Intent(MainFragment.mainActivity, SafeNetSettingActivity.class), 201);
    }
}
