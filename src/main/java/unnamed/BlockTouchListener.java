/*
 * Swallows every touch event on the view it is attached to.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

/** Consumes every touch on the main screen root so it does not reach the views beneath. */
public class BlockTouchListener implements View.OnTouchListener {
    final MainFragment fragment;

    public BlockTouchListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true consumes each event, including ACTION_DOWN, so this view receives the
        // rest of the gesture and no other view does.
        return true;
    }
}
