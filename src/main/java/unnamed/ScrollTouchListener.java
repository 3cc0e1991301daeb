/*
 * Touch handler for the scroll area: on every touch event, including moves and lifts, it hides the
 * shared float tip if it exists and is visible.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

/**
 * Hides the floating tip on any touch.
 */
public class ScrollTouchListener
implements View.OnTouchListener
{
    final MainFragment fragment;

    public ScrollTouchListener(MainFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if ((MainFragment.floatTip != null) && (MainFragment.floatTip.isVisible()))
        	MainFragment.floatTip.hide();
        // Returning false lets the touch still reach the view.
        return false;
    }
}
