/*
 * Click handler that starts SuperProtectionActivity from the fragment's static activity reference;
 * it passes no extras and asks for no result, so nothing comes back here.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.qihoo.mkiller.ui.index.SuperProtectionActivity;
import com.qihoo.mkiller.ui.index.MainFragment;

/** The super-mode tip opens the super protection screen. */
public class ServiceTipsListener implements View.OnClickListener {
    final MainFragment fragment;

    public ServiceTipsListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MainFragment.mainActivity.startActivity(new Intent(MainFragment.mainActivity, SuperProtectionActivity.class));
    }
}
