/*
 * binderDied hops to the main thread, then first ends any scan in progress and only after that
 * shows the notice, so the screen is already idle when the user sees it. The notice is an
 * AppDialog whose confirm button gets an EngineErrorClickListener holding this recipient and the
 * dialog.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;

import com.qihoo.mkiller.ui.index.MainFragment;
import com.v1067.antivirustool.R;

/**
 * Shows a one-button notice when the engine process dies.
 */
public class ServiceDeathRecipient
implements IBinder.DeathRecipient
{
    final MainFragment fragment;

    public ServiceDeathRecipient(MainFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void binderDied()
    {
        // Death notices come on a binder thread; the notice is built on the main thread.
        MainFragment.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                endScan();
                showNotice();
            }
        });
    }

    /**
     * A dead engine sends no onStop: a running scan is cancelled as by the stop dialog (back to the
     * idle view), then the callback's onStop ends the cancel, so the next start is taken.
     */
    void endScan()
    {
        if (MainFragment.getScanState() == MainFragment.SCAN_RUNNING) {
            // handleMessage is called directly rather than sent, so message 1 runs now, in this
            // main-thread pass, instead of being queued behind other messages.
            MainFragment.uiHandler.handleMessage(MainFragment.uiHandler.obtainMessage(1));
        }
        try {
            // onStop runs whether a scan was running or not; its RemoteException, declared by the
            // callback, is only logged.
            fragment.scanCallback.onStop();
        } catch (RemoteException e) {
            AppLogger.warn(MainFragment.logTag(), "onStop: " + e);
        }
    }

    void showNotice()
    {
        AppDialog dialog = new AppDialog(MainFragment.mainActivity);
        // All three texts come from the activity's resources, so they follow the current locale.
        dialog.setTitle(MainFragment.mainActivity.getResources().getString(R.string.av_common_app_name_tip_title_short));
        dialog.setMessage(MainFragment.mainActivity.getResources().getString(R.string.av_mainscreen_engine_exception));
        dialog.confirmButton.setText(MainFragment.mainActivity.getResources().getString(R.string.av_mainscreen_iknow));
        // The button only dismisses the notice. Nothing reconnects the engine.
        dialog.confirmButton.setOnClickListener(new EngineErrorClickListener(this, dialog));
        dialog.show();
    }
}
