/*
 * Closes the dialog, then rechecks each required permission with ResultActions.checkPermission and
 * asks only for those still not granted. The overlay permission goes to its settings screen and
 * the rest to one runtime request, so a single click may launch both.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.qihoo.mkiller.ui.index.MainFragment;

/** Permission dialog button: asks for the permissions that are still missing. */
public class ScanPermissionListener implements View.OnClickListener {
    final MainFragment fragment;

    public ScanPermissionListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.permissionDialog.dismiss();
        List<String> missing = new ArrayList<String>();
        // Checked again at click time, so a permission granted while the dialog was open is not
        // asked for a second time.
        for (String permission : fragment.requiredPermissions) {
            if (ResultActions.checkPermission(MainFragment.mainActivity, permission) != 0) {
                missing.add(permission);
            }
        }
        // The overlay permission has no runtime request: its settings screen answers under 201.
        if (missing.remove(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            fragment.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + MainFragment.mainActivity.getPackageName())), 201);
        }
        if (!missing.isEmpty()) {
            // Request code 1 brings the answer to the fragment's onRequestPermissionsResult; an
            // empty list sends no request at all.
            fragment.requestPermissions(missing.toArray(new String[0]), 1);
        }
    }
}
