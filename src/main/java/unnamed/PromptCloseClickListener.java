/*
 * Click handler for a prompt dialog that dismisses the dialog through ResultActions, then calls
 * MainFragment.onPromptClosed with the stored fragment. PromptKeyListener does the same follow-up
 * for the back key.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

public class PromptCloseClickListener
implements View.OnClickListener
{
    final MainFragment fragment;
    final AppDialog dialog;

    public PromptCloseClickListener(MainFragment fragment, AppDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
    	ResultActions.dismissDialog(this.dialog);
        MainFragment.onPromptClosed(this.fragment);
    }
}
