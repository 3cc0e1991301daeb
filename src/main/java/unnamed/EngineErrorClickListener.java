package unnamed;

import android.view.View;

/**
 * Dismisses the engine-error notice. The recipient argument is not stored.
 */
class EngineErrorClickListener
implements View.OnClickListener
{
    final ResultItem dialog;

    EngineErrorClickListener(ServiceDeathRecipient recipient, ResultItem dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        this.dialog.dismiss();
    }
}
