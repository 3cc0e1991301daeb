/*
 * Orders ScanResultItems so that selected items come before unselected ones. Two items with the
 * same selection compare as 0, so a stable sort such as Collections.sort keeps their existing
 * order.
 */
package unnamed;

import java.util.Comparator;

class SelectedFirstComparator implements Comparator {
  final ResultLists owner;

  SelectedFirstComparator(ResultLists lists) {
    owner = lists;
  }

  @Override
  public int compare(Object l, Object r) {
    return compareSelection((ScanResultItem) l, (ScanResultItem) r);
  }

  public int compareSelection(ScanResultItem left, ScanResultItem right) {
    int result = 0;
    if (ScanResultItem.getSelected(left) && !ScanResultItem.getSelected(right)) {
      result = -1;
    } else if (!ScanResultItem.getSelected(left) && ScanResultItem.getSelected(right)) {
      result = 1;
    }
    return result;
  }
}
