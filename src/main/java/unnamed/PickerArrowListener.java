/*
 * Drives a picker's auto-repeat from one of its arrow views, acting as both the long-click and the
 * touch listener for that arrow. The long press and the finger lift meet only through the picker's
 * pressed-arrow field and its handler's queue of message 1.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.qihoo360.mobilesafe.ui.common.other.CommonScrollPicker;

/**
 * Holding a picker arrow: a long press marks the arrow as pressed and starts the picker's repeat
 * (message 1, its tick), which steps the wheel until the finger is lifted.
 */
public class PickerArrowListener implements View.OnLongClickListener, View.OnTouchListener {

    private final CommonScrollPicker picker;

    public PickerArrowListener(CommonScrollPicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean onLongClick(View arrow) {
        CommonScrollPicker.setPressedArrow(picker, arrow);
        CommonScrollPicker.getHandler(picker).sendEmptyMessage(1);
        // Returning true consumes the long click, so no ordinary click follows it.
        return true;
    }

    @Override
    public boolean onTouch(View arrow, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            CommonScrollPicker.setPressedArrow(picker, null);
            // Removing the queued message 1 ends the repeat, even if a tick is already waiting.
            CommonScrollPicker.getHandler(picker).removeMessages(1);
        }
        // Returning false leaves the event to the view, so its own click and long-press detection
        // still run.
        return false;
    }
}
