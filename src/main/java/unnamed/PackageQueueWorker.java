/*
 * A worker thread that drains a queue of package names and marks matching installed result items
 * as handled. For each match it reports event 10080, and for normal-list APKs it may record a fix
 * state of 1. The fragment's results are refreshed after each drain, and message 2 goes to the
 * fragment's handler once the queue is empty. enqueue can be called from other threads while the
 * worker polls, which the concurrent queue allows.
 */
package unnamed;

import android.text.TextUtils;

import com.qihoo.mkiller.ui.index.MainResultFragment;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PackageQueueWorker extends Thread {
  final MainResultFragment fragment;

  public PackageQueueWorker(MainResultFragment fragment) {
    this.fragment = fragment;
    // The field has no initializer, so it is still null here and the queue is created on
    // construction.
    if (packageQueue == null) {
      packageQueue = new ConcurrentLinkedQueue();
    }
  }

  private ConcurrentLinkedQueue packageQueue;

  @Override
  public void run() {
    super.run();


    // The outer loop re-checks the queue after each refresh, so names added while a drain or
    // refresh was running are picked up by another pass.
    while (packageQueue != null && packageQueue.size() > 0) {
      processQueue();
      MainResultFragment.refreshResults(fragment);
    }

    MainResultFragment.getHandler(fragment).obtainMessage(2).sendToTarget();
  }

  /**
   * Returns true only when the name was added. Empty or null names and names still waiting in the
   * queue are rejected. A name that was already polled can be queued again.
   */
  public final boolean enqueue(String packageName) {
    if (TextUtils.isEmpty(packageName)) {
      return false;
    }
    if (packageQueue.contains(packageName)) {

      return false;
    }

    packageQueue.add(packageName);
    return true;
  }

  /**
   * Each name is searched in the normal, ad, excluded, then risk lists, stopping at the first
   * installed item with that package. A later list is searched only when the earlier ones had no
   * match. The lists are scanned under the ResultLists lock that their add and clear methods take.
   */
  private void processQueue() {
    while (packageQueue.size() > 0) {
      String pkgname = (String)packageQueue.poll();

      boolean handled = false;

      // Locks the same ResultLists object whose synchronized add and clear methods change these
      // lists, so the lists cannot change during the scan.
      synchronized (MainResultFragment.getResultLists(fragment)) {
        for (ScanResultItem rri : (List<ScanResultItem>) ResultLists.getNormalItems(MainResultFragment.getResultLists(fragment))) {
          if (ScanResultItem.getScanResult(rri) != null) {
            if (ScanResultItem.getScanResult(rri).fileInfo.apkInfo != null && pkgname.equals(ScanResultItem.getScanResult(rri).fileInfo.apkInfo.packageName)) {
              if (rri.installed) {
                ScanResultItem.setHandled(rri, true);
                String key;
                // The key ends in 1 when the fragment's package map holds this package, otherwise
                // 0; for a path /data/app/x.apk that gives "0_/data/app/x.apk_0" or
                // "0_/data/app/x.apk_1".
                if (MainResultFragment.getPackageMap(fragment).keySet().contains(ScanResultItem.getScanResult(rri).fileInfo.apkInfo.packageName)) {
                  key = String.format("0_%s_1", rri.filePath);
                } else {
                  key = String.format("0_%s_0", rri.filePath);
                }
                EventReporter.getInstance(MainResultFragment.getHostContext(fragment)).report("10080", key);
                if (ScanResultItem.getScanResult(rri).fileInfo.apkInfo != null) {
                  // No fix state is stored for an APK that is not installed and lies under /sdcard
                  // or /storage (checked case-insensitively). Every other match stores state 1
                  // under the item's package name.
                  if (!ScanResultItem.getScanResult(rri).fileInfo.apkInfo.isInstalled && (ScanResultItem.getScanResult(rri).fileInfo.filePath.toLowerCase().contains("/sdcard")
                    || ScanResultItem.getScanResult(rri).fileInfo.filePath.toLowerCase().contains("/storage"))) {
                  } else {
                    MainResultFragment.putFixState(fragment, ScanResultItem.getPackageName(rri), Integer.valueOf(1));
                  }
                } else {
                  MainResultFragment.putFixState(fragment, rri.filePath, Integer.valueOf(1));
                }
                handled = true;
              }
            }
          } else if (ScanResultItem.getRawItem(rri) != null){
            // Raw items match by path status, not by package name: a resolved raw item is marked
            // handled, but the search for the polled name goes on.
            if (FileStatus.isResolved(ScanResultItem.getRawItem(rri).path)) {
              ScanResultItem.setHandled(rri, true);
              // %8d pads the zero to eight characters, so the key starts with seven spaces, then
              // "0_", the raw path and "_0".
              EventReporter.getInstance(MainResultFragment.getHostContext(fragment)).report("10080", String.format("%8d_%s_0", 0, ScanResultItem.getRawItem(rri).path));
            }
          }
          if (handled) {
            break;
          }
        }
      }

      // The ad, excluded and risk lists are searched only when no earlier list matched. They skip
      // items without a scan result or APK info, need the same name and installed set, and report
      // 10080 but store no fix state.
      if (!handled) {
        synchronized (MainResultFragment.getResultLists(fragment)) {
          for (ScanResultItem rri : (List<ScanResultItem>) ResultLists.getAdItems(MainResultFragment.getResultLists(fragment))) {
            if (ScanResultItem.getScanResult(rri) == null || ScanResultItem.getScanResult(rri).fileInfo.apkInfo == null) {
              continue;
            }
            if (pkgname.equals(ScanResultItem.getScanResult(rri).fileInfo.apkInfo.packageName) && rri.installed) {
              ScanResultItem.setHandled(rri, true);
              String key;
              if (MainResultFragment.getPackageMap(fragment).keySet().contains(ScanResultItem.getScanResult(rri).fileInfo.apkInfo.packageName)) {
                key = String.format("0_%s_1", rri.filePath);
              } else {
                key = String.format("0_%s_0", rri.filePath);
              }
              EventReporter.getInstance(MainResultFragment.getHostContext(fragment)).report("10080", key);
              handled = true;
              break;
            }
          }
        }
      }
      if (!handled) {
        synchronized (MainResultFragment.getResultLists(fragment)) {
          for (ScanResultItem rri : (List<ScanResultItem>) ResultLists.getExcludedItems(MainResultFragment.getResultLists(fragment))) {
            if (ScanResultItem.getScanResult(rri) == null || ScanResultItem.getScanResult(rri).fileInfo.apkInfo == null) {
              continue;
            }
            if (pkgname.equals(ScanResultItem.getScanResult(rri).fileInfo.apkInfo.packageName) && rri.installed) {
              ScanResultItem.setHandled(rri, true);
              String key;
              if (MainResultFragment.getPackageMap(fragment).keySet().contains(ScanResultItem.getScanResult(rri).fileInfo.apkInfo.packageName)) {
                key = String.format("0_%s_1", rri.filePath);
              } else {
                key = String.format("0_%s_0", rri.filePath);
              }
              EventReporter.getInstance(MainResultFragment.getHostContext(fragment)).report("10080", key);
              handled = true;
              break;
            }
          }
        }
      }

      if (!handled) {
        synchronized (MainResultFragment.getResultLists(fragment)) {
          for (ScanResultItem rri : (List<ScanResultItem>) ResultLists.getRiskItems(MainResultFragment.getResultLists(fragment))) {
            if (ScanResultItem.getScanResult(rri) == null || ScanResultItem.getScanResult(rri).fileInfo.apkInfo == null) {
              continue;
            }
            if (pkgname.equals(ScanResultItem.getScanResult(rri).fileInfo.apkInfo.packageName) && rri.installed) {
              ScanResultItem.setHandled(rri, true);
              String key;
              if (MainResultFragment.getPackageMap(fragment).keySet().contains(ScanResultItem.getScanResult(rri).fileInfo.apkInfo.packageName)) {
                key = String.format("0_%s_1", rri.filePath);
              } else {
                key = String.format("0_%s_0", rri.filePath);
              }
              EventReporter.getInstance(MainResultFragment.getHostContext(fragment)).report("10080", key);
              handled = true;
              break;
            }
          }
        }
      }
    }
  }
}
