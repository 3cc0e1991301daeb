/*
 * Click handler that dismisses the AppDialog given to its constructor and does nothing else when
 * tapped.
 */
package unnamed;

import android.view.View;

class EngineErrorClickListener
implements View.OnClickListener
{
    final AppDialog dialog;

    EngineErrorClickListener(ServiceDeathRecipient recipient, AppDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        this.dialog.dismiss();
    }
}
