/*
 * A single-method listener for selection changes of a CommonScrollPicker.
 */
package unnamed;

import com.qihoo360.mobilesafe.ui.common.other.CommonScrollPicker;

/** Told the wrapped data position of a picker's center row after it settles. */
public interface OnPickerSelectedListener {
    void onItemSelected(CommonScrollPicker picker, int position);
}
