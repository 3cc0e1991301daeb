/*
 * Click handler that hides MainFragment's shared menu popup if it exists and is showing; any other
 * tap does nothing.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.index.MainFragment;

/** A tap on the scan item list closes the menu if it is open. */
public class ScrollClickListener implements View.OnClickListener {
    final MainFragment fragment;

    public ScrollClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (MainFragment.menuPopup != null && MainFragment.menuPopup.isShowing()) {
            MainFragment.menuPopup.hide();
        }
    }
}
