/*
 * Reacts to a shake broadcast by opening MainActivity with "startScan" set to true and closing the
 * shake screen.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.mkiller.ui.index.MainActivity;
import com.qihoo.mkiller.ui.index.ShakeActivity;

/** Local broadcast of a shake: opens MainActivity with a scan request and closes ShakeActivity. */
public class ShakeReceiver extends BroadcastReceiver {

    private final ShakeActivity activity;

    public ShakeReceiver(ShakeActivity activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent scan = new Intent(activity, MainActivity.class);
        scan.putExtra("startScan", true);
        // CLEAR_TOP drops the activities that sit above an existing MainActivity in the task,
        // instead of stacking another copy on top.
        scan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(scan);
        activity.finish();
    }
}
