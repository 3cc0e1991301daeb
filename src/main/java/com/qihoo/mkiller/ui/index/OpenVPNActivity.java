/*
 * Asks the system for permission to run a VPN and reports the outcome to whichever activity
 * started this one. onCreate either starts the system consent screen or, when consent is already
 * granted, goes straight to onActivityResult. That method returns RESULT_OK or RESULT_CANCELED and
 * closes the activity.
 */
package com.qihoo.mkiller.ui.index;

import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import com.qihoo.mkiller.app.BaseActivity;

/** Asks the system for VPN consent and hands RESULT_OK or the refusal back to its caller. */
public class OpenVPNActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prepare returns null when this app already holds VPN consent, and otherwise returns the
        // intent for the system dialog.
        Intent consent = VpnService.prepare(this);
        if (consent == null) {
            // Calls the handler directly so that the already-granted case uses the same exit path
            // as a granted dialog.
            onActivityResult(0, RESULT_OK, null);
        } else {
            startActivityForResult(consent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any code other than RESULT_OK, including the user backing out of the dialog, is reported
        // as RESULT_CANCELED.
        setResult(resultCode == RESULT_OK ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
