/*
 * Adds nothing to PromptKeyListener beyond a distinct type, passing both arguments straight to its
 * constructor.
 */
package unnamed;

import com.qihoo.mkiller.ui.index.MainFragment;

/**
 * Back-key handler for the safe-network prompt; it behaves like PromptKeyListener.
 */
public class VpnKeyListener extends PromptKeyListener
{
    public VpnKeyListener(MainFragment fragment, AppDialog dialog)
    {
        super(fragment, dialog);
    }
}
