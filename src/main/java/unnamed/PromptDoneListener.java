/*
 * Links a MainFragment's prompt button to ResultActions.perform, using the fragment's
 * pendingAction and actionDialog.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

/**
 * Click handler for the prompt's action button: runs the fragment's pending action, then closes
 * the action dialog.
 */
public class PromptDoneListener implements View.OnClickListener
{
    final MainFragment fragment;

    public PromptDoneListener(MainFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        // The action runs before the dialog is dismissed, with 0 as the third argument.
        ResultActions.perform(MainFragment.mainActivity, this.fragment.pendingAction, 0);
        this.fragment.actionDialog.dismiss();
    }
}
