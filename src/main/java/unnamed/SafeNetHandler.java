/*
 * Handles each message by reading the activity's static widgets, and every branch checks the
 * widget it reads for null first, so a message that arrives after the screen is gone does nothing.
 * Only message 1 changes stored state: it saves the safe DNS setting and reports the change.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.qihoo.mkiller.ui.index.SafeNetSettingActivity;
import com.qihoo.mkiller.ui.support.CheckBoxPreference;
import com.qihoo.mkiller.ui.widget.TitleBar2;

/**
 * SafeNetSettingActivity.handler. Message 0 re-enables the VPN switch. Messages 1 (safe DNS is on)
 * and 2 (turning it on failed) end a safe DNS change that DefendService has applied. Message 3
 * (vpnserv could not build its tunnel) turns the VPN switch off and hides the switches under it.
 */
public class SafeNetHandler extends Handler {

    public static final int MSG_ENABLE_VPN_SWITCH = 0;
    public static final int MSG_DNS_ON = 1;
    public static final int MSG_DNS_FAILED = 2;
    public static final int MSG_VPN_FAILED = 3;

    private final SafeNetSettingActivity activity;

    public SafeNetHandler(SafeNetSettingActivity activity) {
        // Binding to the main looper rather than the caller's lets messages sent from any thread
        // update the views.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_VPN_FAILED) {
            // The title bar's presence stands for the whole screen: when it is null, none of the
            // three widgets is touched.
            if (SafeNetSettingActivity.getTitleBar() != null) {
                SafeNetSettingActivity.getTitleBar().setSwitchChecked(false);
                SafeNetSettingActivity.getSafeDnsSwitch().setVisibility(View.GONE);
                SafeNetSettingActivity.getUrlHookSwitch(activity).setVisibility(View.GONE);
            }
            return;
        }
        if (msg.what == MSG_ENABLE_VPN_SWITCH) {
            TitleBar2 titleBar = SafeNetSettingActivity.getTitleBar();
            if (titleBar != null) {
                titleBar.checkBox.setEnabled(true);
            }
            return;
        }
        // Any what other than 0 and 3 reaches this point; 1 turns the switch on, while 2 and every
        // other value leave it enabled but unchecked.
        CheckBoxPreference safeDnsSwitch = SafeNetSettingActivity.getSafeDnsSwitch();
        if (safeDnsSwitch == null) {
            return;
        }
        boolean on = msg.what == MSG_DNS_ON;
        safeDnsSwitch.setEnabled(true);
        safeDnsSwitch.setChecked(on);
        // Only success persists and reports; a failure stores nothing, so the saved setting keeps
        // its previous value.
        if (on) {
            PreferenceManager.getInstance().setBoolean("setting_vpn_safe_dns_switch", true);
            StatsReporter.getInstance(activity).report("10136", "{\"DNSSwitch\":\"open\"}");
        }
    }
}
