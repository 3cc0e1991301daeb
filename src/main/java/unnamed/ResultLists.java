/*
 * Builds the four result lists from scan data. addApps and addScanResults send each new item to
 * the risk list when its risk type is 1, otherwise to the normal list, and then sort both lists
 * selected-first. addAdItems and addExcludedItems append without sorting or deduplication. The
 * lists are created lazily by the add methods or clearLists, so the static getters return null
 * until one of those has run.
 */
package unnamed;

import android.content.Context;

import com.qihoo.mkiller.ui.index.MainResultFragment;
import com.qihoo.security.services.ScanResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the four result lists shown by the fragment. Add and clear methods synchronize on this
 * object, and so do workers that iterate the lists.
 */
public final class ResultLists {
  final MainResultFragment fragment;

  /**
   * volatile so the unsynchronized static getters see the latest list reference set inside the
   * synchronized methods.
   */
  private volatile List normalItems;
  private volatile List excludedItems;
  private volatile List adItems;
  private volatile List riskItems;
  private volatile int progress;
  private volatile int stage;

  public ResultLists(MainResultFragment fragment) {
    this.fragment = fragment;
  }

	    public static List getNormalItems(ResultLists lists) {
        return lists.normalItems;
    }

	    public static List getExcludedItems(ResultLists lists) {
        return lists.excludedItems;
    }

	    public static List getAdItems(ResultLists lists) {
        return lists.adItems;
    }

	    public static List getRiskItems(ResultLists lists) {
        return lists.riskItems;
    }

  /**
   * Reads the normal and risk lists through the fragment's getResultLists rather than this
   * object's fields. Paths are compared as exact strings. Items without a scan result, such as raw
   * items, never match.
   */
  private boolean containsPath(ScanResult sr) {
    for (ScanResultItem item : (List<ScanResultItem>) MainResultFragment.getResultLists(fragment).normalItems) {
      if (ScanResultItem.getScanResult(item) != null && ScanResultItem.getScanResult(item).fileInfo.filePath.equals(sr.fileInfo.filePath)) {
        return true;
      }
    }
    for (ScanResultItem item : (List<ScanResultItem>) MainResultFragment.getResultLists(fragment).riskItems) {
      if (ScanResultItem.getScanResult(item) != null && ScanResultItem.getScanResult(item).fileInfo.filePath.equals(sr.fileInfo.filePath)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Clears the existing lists in place instead of replacing them, so list references already
   * handed out through the getters see the empty lists.
   */
  public synchronized void clearLists() {
    if (normalItems != null) {
      normalItems.clear();
    } else {
      normalItems = new ArrayList();
    }

    if (adItems != null) {
      adItems.clear();
    } else {
      adItems = new ArrayList();
    }

    if (excludedItems != null) {
      excludedItems.clear();
    } else {
      excludedItems = new ArrayList();
    }

    if (riskItems != null) {
      riskItems.clear();
    } else {
      riskItems = new ArrayList();
    }
  }

  /**
   * Unlike addScanResults, this does no duplicate path check; each ScanItem is reported as event
   * 10060 with its path. A null list still creates the normal and risk lists but skips sorting.
   */
  public synchronized ResultLists addApps(List apps, Context ctx) {

    if (normalItems == null) {
      normalItems = new ArrayList();
    }
    if (riskItems == null) {
      riskItems = new ArrayList();
    }

    if (apps != null) {
      for (Object obj : apps) {

        ScanItem si = (ScanItem)obj;
        EventReporter.getInstance(MainResultFragment.getHostContext(fragment)).report("10060", si.path);
        AppLogger.debug(MainResultFragment.TAG, "VA=" + si.path + "|" + si.detail);
        ScanResultItem sri = new ScanResultItem(fragment, ctx, si);
        if (sri.getRiskType() == 1) {
          riskItems.add(sri);
        } else {
          normalItems.add(sri);
        }
      }

      Comparator sortOrder = new SelectedFirstComparator(this);
      // Collections.sort is stable, so [A unselected, B selected, C selected] becomes [B, C, A],
      // keeping insertion order within each group.
      Collections.sort(normalItems, sortOrder);
      Collections.sort(riskItems, sortOrder);
    }

    return this;
  }

  public synchronized ResultLists addScanResults(List scanResults, Context ctx) {

    if (normalItems == null) {
      normalItems = new ArrayList();
    }
    if (riskItems == null) {
      riskItems = new ArrayList();
    }

    if (scanResults != null) {
      for (Object obj : scanResults) {
        ScanResult sr = (ScanResult)obj;
        // Results whose file path is already in the normal or risk list are skipped entirely: no
        // event, no log and no new item.
        if (containsPath(sr)) {
          continue;
        }

        EventReporter.getInstance(MainResultFragment.getHostContext(fragment)).report("10060", sr.fileInfo.filePath);
        AppLogger.debug(MainResultFragment.TAG, "VR=" + sr.toString());

        ScanResultItem sri = new ScanResultItem(fragment, ctx, sr);
        if (sri.getRiskType() == 1) {
          riskItems.add(sri);
        } else {
          normalItems.add(sri);
        }
      }

      Comparator sortOrder = new SelectedFirstComparator(this);
      Collections.sort(normalItems, sortOrder);
      Collections.sort(riskItems, sortOrder);
    }

    return this;
  }
  /**
   * Ad items skip the event report, the duplicate check and sorting that the normal and risk lists
   * get.
   */
  public synchronized ResultLists addAdItems(List scanResults, Context ctx) {

    if (adItems == null) {
      adItems = new ArrayList();
    }

    if (scanResults != null) {
      for (Object obj : scanResults) {
        ScanResult sr = (ScanResult)obj;
        AppLogger.debug(MainResultFragment.TAG, "AD=" + sr.toString());
        ScanResultItem sri = new ScanResultItem(fragment, ctx, sr);
        adItems.add(sri);
      }
    }

    return this;
  }

  public synchronized ResultLists addExcludedItems(List scanResults, Context ctx) {

    if (excludedItems == null) {
      excludedItems = new ArrayList();
    }

    if (scanResults != null) {
      for (Object obj : scanResults) {
        ScanResult sr = (ScanResult)obj;
        AppLogger.debug(MainResultFragment.TAG, "EX=" + sr.toString());

        ScanResultItem sri = new ScanResultItem(fragment, ctx, sr);
        excludedItems.add(sri);
      }
    }

    return this;
  }

  public synchronized void setProgress(int progress) {
    this.progress = progress;
  }

  public synchronized void setStage(int stage) {
    this.stage = stage;
  }

}
