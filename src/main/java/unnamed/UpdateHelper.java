/*
 * Drives one AppDialog through the update check's stages, reusing the same title, message and two
 * buttons each time. showChecking hides the buttons and shows the dialog. Exactly one of
 * showLatest, showFailed or showUpdate then relabels and reveals them. Those later calls never
 * call show themselves, so they rely on showChecking having shown the dialog. Accepting an offer
 * passes the url to the first MainFragment among the activity's fragments.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;
import com.v1067.antivirustool.R;

/**
 * Shows the stages of an update check in the app's dialog: checking, up to date, failed, or an
 * offer whose confirm button has the main screen download the new version.
 */
public class UpdateHelper {

    private static final String TAG = "UpdateHelper";
    private final Activity activity;
    private final AppDialog dialog;

    public UpdateHelper(Activity activity, AppDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void showChecking() {
        dialog.titleView.setText(R.string.update_dialog_title);
        dialog.setMessage(activity.getString(R.string.update_checking));
        dialog.extraView.setVisibility(View.GONE);
        dialog.cancelButton.setVisibility(View.GONE);
        dialog.confirmButton.setVisibility(View.GONE);
        // The dialog is not shown for a finishing activity; the later stages then only change
        // views of a dialog that isn't on screen.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void showLatest() {
        showNotice(R.string.update_latest);
    }

    public void showFailed() {
        showNotice(R.string.update_failed);
    }

    private void showNotice(int message) {
        dialog.setMessage(activity.getString(message));
        dialog.cancelButton.setVisibility(View.GONE);
        // The notices have a single acknowledgment button that only dismisses the dialog.
        showConfirm(R.string.av_mainscreen_iknow, new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /** Offers version to the user; confirming hands url to MainFragment.downloadUpdate. */
    public void showUpdate(String version, final String url) {
        dialog.setMessage(activity.getString(R.string.update_available, version));
        dialog.cancelButton.setText(R.string.av_cancel);
        dialog.cancelButton.setVisibility(View.VISIBLE);
        dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        showConfirm(R.string.update_download, new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed before the hand-off, so it is gone whatever
                // downloadUpdate does.
                dialog.dismiss();
                download(url);
            }
        });
    }

    private void showConfirm(int text, View.OnClickListener listener) {
        dialog.confirmButton.setText(text);
        dialog.confirmButton.setOnClickListener(listener);
        dialog.confirmButton.setVisibility(View.VISIBLE);
    }

    private void download(String url) {
        // Only the activity's own FragmentManager is searched, and the first MainFragment found
        // takes the url.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) {
                ((MainFragment) fragment).downloadUpdate(url);
                return;
            }
        }
        // With no such fragment the request is only logged, and the user sees nothing further.
        AppLogger.error(TAG, "no main screen to download " + url);
    }
}
