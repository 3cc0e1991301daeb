/*
 * Reports root status for FixTask on its own thread. It asks a permission client, the local shell
 * check and a runtime client. It tracks root_detail with a yes or no for each source, then tracks
 * has_root as yes when any of the three said yes.
 */
package unnamed;

import com.qihoo.mkiller.app.App;

import java.util.HashMap;

class RootDetailReporter implements Runnable {
  final FixTask task;

  RootDetailReporter(FixTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    boolean permMgrRoot = RootPermissionClient.getInstance().isRootGranted();
    boolean wilcoRoot = false;
    boolean localRoot = false;

    localRoot = FixTask.checkRootAccess(task);

    wilcoRoot = WilcoRuntimeClient.getInstance().ensureConnected();

    HashMap args = new HashMap();

    args.put("permmgr", permMgrRoot ? "yes" : "no");
    args.put("local", localRoot ? "yes" : "no");

    args.put("wilco", wilcoRoot ? "yes" : "no");

    StatAgent.trackEventMap(App.getContext(), "root_detail", args);
    // The map is reused, so it is cleared first and the has_root event carries only the has_root
    // key.
    args.clear();
    boolean hasroot = permMgrRoot || localRoot || wilcoRoot;
    if (!hasroot) {
      args.put("has_root", "no");
      StatAgent.trackEventMap(App.getContext(), "has_root", args);
    } else {
      args.put("has_root", "yes");
      StatAgent.trackEventMap(App.getContext(), "has_root", args);
    }
  }
}
