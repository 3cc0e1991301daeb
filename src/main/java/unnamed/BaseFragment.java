/*
 * Gives fragments hooks for Back and key presses; both return false by default, meaning not
 * handled.
 */
package unnamed;

import android.app.Fragment;
import android.view.KeyEvent;

public class BaseFragment extends Fragment {

    /** Returns true when the fragment handled Back. */
    public boolean onBackPressed() {
        return false;
    }

    /** Returns true when the fragment handled the key. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
