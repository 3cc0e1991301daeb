/*
 * Click handler for the bottom bar's finish button after a scan, resetting the bar and the upper
 * layout.
 */
package unnamed;

import android.view.View;

import com.qihoo.mkiller.ui.widget.BottomBar;
import com.v1067.antivirustool.R;
import com.qihoo.mkiller.ui.index.MainFragment;

/** The finished button after a safe scan: the screen goes back to its idle safe state with the start button. */
public class BottomBarListener implements View.OnClickListener {
    final MainFragment fragment;

    public BottomBarListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The clicked view's parent must be the BottomBar itself or the cast fails; the texts are read
     * through MainFragment.mainActivity, which must be set by the time of the click.
     */
    @Override
    public void onClick(View view) {
        ((BottomBar) view.getParent()).setBottomStatus(0);
        MainFragment.getUpLayout(fragment).showResult(true, R.drawable.av_main_result_safe, 0, true,
                MainFragment.mainActivity.getString(R.string.status_safe_2), true,
                MainFragment.mainActivity.getString(R.string.btn_start_scan), fragment);
    }
}
