/*
 * Key listener for the prompt dialog. On the back key it dismisses the dialog and calls
 * MainFragment.onPromptClosed, the same steps as PromptCloseClickListener.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.qihoo.mkiller.ui.index.MainFragment;

public class PromptKeyListener implements DialogInterface.OnKeyListener
{
    final MainFragment fragment;
    final AppDialog dialog;

    public PromptKeyListener(MainFragment fragment, AppDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.dialog.dismiss();
            MainFragment.onPromptClosed(this.fragment);
        }
        // Returning false leaves every key, back included, unconsumed, so the dialog's own key
        // handling still runs.
        return false;
    }
}
