package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.qihoo.mkiller.ui.index.MainFragment;

/**
 * Back-key handler for the safe-network prompt; it behaves like PromptKeyListener.
 */
public class VpnKeyListener
implements DialogInterface.OnKeyListener
{
    final MainFragment fragment;
    final ResultItem dialog;

    public VpnKeyListener(MainFragment fragment, ResultItem dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
    {
        // 4 is the back key
        if (keyCode == 4)
        {
            this.dialog.dismiss();
            MainFragment.onPromptClosed(this.fragment);
        }
        // Not consuming the key lets default dialog back handling continue.
        return false;
    }
}
