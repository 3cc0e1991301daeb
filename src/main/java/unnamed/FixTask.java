/*
 * Runs the step that follows a fix in the background. onPreExecute turns off the fragment's
 * actions. doInBackground starts a separate root-report thread, tracks a fix success rate,
 * finishes the fix session and refreshes the results. onPostExecute then picks the fix-result
 * dialog, the share dialog or a handler message. AsyncTask runs the pre and post steps on the UI
 * thread, around the background work.
 */
package unnamed;

import android.os.AsyncTask;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.ui.index.MainResultFragment;

import java.util.List;

public class FixTask extends AsyncTask<Void, Void, Boolean> {
  final MainResultFragment fragment;

  private FixTask(MainResultFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * The AccessTag argument is ignored; this only delegates to the private constructor.
   */
  public FixTask(MainResultFragment fragment, AccessTag tag) {
    this(fragment);
  }

  /**
   * Static bridge that lets RootDetailReporter reach the private hasRootAccess; it runs shell
   * commands, so it is called from that reporter's own thread.
   */
  static boolean checkRootAccess(FixTask task) {
    return task.hasRootAccess();
  }

  @Override
  protected void onPreExecute() {
    MainResultFragment.setActionsEnabled(fragment, false);
  }

  @Override
  protected Boolean doInBackground(Void... params) {
    new Thread(new RootDetailReporter(this)).start();
    int totalVirus = ResultLists.getNormalItems(MainResultFragment.getResultLists(fragment)).size() + ResultLists.getRiskItems(MainResultFragment.getResultLists(fragment)).size();

	MainResultFragment.setFixFinished(fragment, false);

    List failedItems = MainResultFragment.getFailedItems(fragment);

    if (totalVirus > 0) {
      // The guard avoids a division by zero; for example 1 failed of 4 gives rate 0.25, tracked as
      // (int)(100 - 25) = 75.
      float failedRate = (float)failedItems.size()/(float)totalVirus;
      StatAgent.trackEventCount(App.getContext(), "fix_success_rate", (int) (100.0F - failedRate * 100.0F));
    }

    FixSession.getInstance().finish();

    MainResultFragment.refreshResults(fragment);

    return new Boolean(true);
  }

  @Override
  protected void onPostExecute(Boolean result) {
	   MainResultFragment.dismissProgress(fragment);
    // Three outcomes: sharing not allowed but items were fixed shows the fix result and stores
    // share_weixin false; sharing allowed shows the share dialog and stores true; otherwise the
    // fix is marked finished and message 2 goes to the fragment's handler.
    if (!MainResultFragment.canShare(fragment) && MainResultFragment.hasFixedItems(fragment)) {
			MainResultFragment.showFixResult(fragment);
      AppSettings.getInstance().putBoolean("share_weixin", false);
    } else if (MainResultFragment.canShare(fragment)) {
			MainResultFragment.showShare(fragment);
      AppSettings.getInstance().putBoolean("share_weixin", true);
    } else {
		 	MainResultFragment.setFixFinished(fragment, true);
      MainResultFragment.getHandler(fragment).obtainMessage(2).sendToTarget();
    }
  }

  /**
   * Tries "su -c id" first, then plain "id"; either output containing uid=0 counts as root. Null
   * output, no match or a logged exception all give false.
   */
  private boolean hasRootAccess() {
    try {
      String output = ShellUtils.execCommand("su -c id");
      if ((output != null) && (output.indexOf("uid=0") != -1)) {
        return true;
      }
      output = ShellUtils.execCommand("id");
      if ((output != null) && (output.indexOf("uid=0") != -1)) {
        return true;
      }
    } catch (Exception e) {
      AppLogger.error(MainResultFragment.TAG, "", e);
    }

    return false;
  }
}
