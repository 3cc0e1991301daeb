package com.qihoo.mkiller.ui.index;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.qihoo.mkiller.daemon.DefendService;
import com.qihoo.mkiller.daemon.IVpnService;
import com.qihoo.mkiller.ui.index.sms.SMSInterceptActivity;
import com.qihoo.mkiller.ui.support.CheckBoxPreference;
import com.qihoo.mkiller.ui.widget.TitleBar2;
import com.v1067.antivirustool.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVpnService;

import unnamed.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class GSettingTest {

    /** Records the calls SafeNetSettingActivity makes on DefendService.myVpnService. */
    static class Recorder extends IVpnService.Stub {
        final List<String> calls = new ArrayList<String>();
        public void setVPN(boolean on) { calls.add("vpn " + on); }
        public boolean setDNS(boolean on) { calls.add("dns " + on); return true; }
        public void setURLIntercept(boolean on) { calls.add("url " + on); }
    }

    private final PreferenceManager prefs = PreferenceManager.getInstance();

    @After
    public void tearDown() {
        DefendService.myVpnService = null;
        ShadowVpnService.reset();
    }

    private static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void switchesStoreAndRestoreAndRestartDefendService() {
        prefs.setBoolean("setting_scan_sdcard", false);
        prefs.setBoolean("setting_wifi_auto_download", true);
        prefs.setBoolean("setting_shake_virus_killer", false);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBoxPreference sd = a.findViewById(R.id.id_setting_scan_sdcard);
        CheckBoxPreference wifi = a.findViewById(R.id.id_setting_wifi_auto_download);
        assertFalse(sd.isChecked());
        assertTrue(wifi.isChecked());

        sd.performClick();
        wifi.performClick();
        a.findViewById(R.id.id_setting_activate_shake_virus_killer).performClick();
        assertTrue(prefs.getBoolean("setting_scan_sdcard", false));
        assertFalse(prefs.getBoolean("setting_wifi_auto_download", true));
        assertTrue(prefs.getBoolean("setting_shake_virus_killer", false));
        assertEquals(DefendService.class.getName(),
                shadowOf(a).getNextStoppedService().getComponent().getClassName());
        assertEquals(DefendService.class.getName(),
                shadowOf(a).getNextStartedService().getComponent().getClassName());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((CheckBoxPreference) again.findViewById(R.id.id_setting_scan_sdcard)).isChecked());
        assertFalse(((CheckBoxPreference) again.findViewById(R.id.id_setting_wifi_auto_download)).isChecked());
        assertTrue(((CheckBoxPreference) again.findViewById(R.id.id_setting_activate_shake_virus_killer)).isChecked());
    }

    @Test
    public void entriesOpenTheirScreens() {
        prefs.setBoolean("key_final_sms_intercept_guide", true);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.id_setting_safe_net).performClick();
        assertEquals(SafeNetSettingActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        a.findViewById(R.id.id_setting_super_protection).performClick();
        assertEquals(SuperProtectionActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        a.findViewById(R.id.id_setting_sms_intercept).performClick();
        assertEquals(SMSInterceptActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertFalse(prefs.getBoolean("key_final_sms_intercept_guide", true));
    }

    @Test
    public void vpnSwitchTurnsVpnOnAndOff() {
        prefs.setBoolean("setting_vpn_switch", false);
        prefs.setBoolean("setting_vpn_safe_dns_switch", true);
        prefs.setBoolean("setting_vpn_url_hook_switch", true);
        Recorder vpn = new Recorder();
        DefendService.myVpnService = vpn;
        ShadowVpnService.setPrepareResult(null);
        SafeNetSettingActivity a = Robolectric.buildActivity(SafeNetSettingActivity.class).setup().get();
        TitleBar2 bar = SafeNetSettingActivity.getTitleBar();
        View dns = a.findViewById(R.id.id_safe_dns_switch);
        View url = a.findViewById(R.id.id_malicious_url_hook_switch);
        assertFalse(bar.checkBox.isChecked());
        assertEquals(View.GONE, dns.getVisibility());
        assertEquals(View.GONE, url.getVisibility());

        bar.checkBox.performClick();
        assertTrue(vpn.calls.contains("vpn true"));
        assertTrue(prefs.getBoolean("setting_vpn_switch", false));
        assertEquals(View.VISIBLE, dns.getVisibility());
        assertEquals(View.VISIBLE, url.getVisibility());
        assertFalse(bar.checkBox.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bar.checkBox.isEnabled());

        vpn.calls.clear();
        bar.checkBox.performClick();
        assertEquals(Arrays.asList("dns false", "url false", "vpn false"), vpn.calls);
        assertFalse(prefs.getBoolean("setting_vpn_switch", true));
        assertTrue(prefs.getBoolean("setting_vpn_safe_dns_switch", false));
        assertEquals(View.GONE, dns.getVisibility());
        assertEquals(View.GONE, url.getVisibility());
    }

    @Test
    public void vpnConsentRefusedLeavesVpnOff() {
        prefs.setBoolean("setting_vpn_switch", false);
        Recorder vpn = new Recorder();
        DefendService.myVpnService = vpn;
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
        SafeNetSettingActivity a = Robolectric.buildActivity(SafeNetSettingActivity.class).setup().get();
        TitleBar2 bar = SafeNetSettingActivity.getTitleBar();
        bar.checkBox.performClick();
        Intent consent = nextStarted(a);
        assertEquals(OpenVPNActivity.class.getName(), consent.getComponent().getClassName());
        shadowOf(a).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertFalse(bar.checkBox.isChecked());
        assertTrue(vpn.calls.contains("vpn false"));
        assertFalse(vpn.calls.contains("vpn true"));
        assertEquals(View.GONE, a.findViewById(R.id.id_safe_dns_switch).getVisibility());
    }

    @Test
    public void safeDnsOnFailsWithoutRunningTunnelAndOnUrlHookStores() {
        prefs.setBoolean("setting_vpn_switch", true);
        prefs.setBoolean("setting_vpn_safe_dns_switch", false);
        prefs.setBoolean("setting_vpn_url_hook_switch", false);
        Robolectric.buildService(DefendService.class).create();
        SafeNetSettingActivity a = Robolectric.buildActivity(SafeNetSettingActivity.class).setup().get();
        CheckBoxPreference dns = a.findViewById(R.id.id_safe_dns_switch);
        dns.performClick();
        assertFalse(dns.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dns.isEnabled());
        assertFalse(dns.isChecked());
        assertFalse(prefs.getBoolean("setting_vpn_safe_dns_switch", true));

        a.findViewById(R.id.id_malicious_url_hook_switch).performClick();
        assertTrue(prefs.getBoolean("setting_vpn_url_hook_switch", false));
        assertTrue(com.qihoo.mkiller.vpn.vpnserv.urlIntercept);
    }
}
