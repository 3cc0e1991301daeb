/*
 * Drives the settings screen and the safe-network screen through their switches. It checks what
 * each switch stores in PreferenceManager, which screens and services it starts, and what reaches
 * the VPN side. Each test presets the preference keys it reads before building an activity,
 * because the activity reads them during setup. Some tests put a Recorder into
 * DefendService.myVpnService to capture the VPN calls in order, while the tunnel tests run
 * DefendService and vpnserv with StandInTunnel shadows and a StandInDnsServer, send a query
 * through the tunnel and inspect the raw DNS reply. tearDown clears the static state all these
 * paths leave behind.
 */
package com.qihoo.mkiller.ui.index;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.qihoo.mkiller.StandInTunnel;
import com.qihoo.mkiller.daemon.DefendService;
import com.qihoo.mkiller.daemon.IVpnService;
import com.qihoo.mkiller.ui.index.sms.SMSInterceptActivity;
import com.qihoo.mkiller.ui.support.CheckBoxPreference;
import com.qihoo.mkiller.ui.widget.TitleBar2;
import com.qihoo.mkiller.vpn.vpnserv;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;

import standin.StandInDnsServer;
import unnamed.PreferenceManager;
import unnamed.SystemUpdateManager;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /** Records the calls SafeNetSettingActivity makes on DefendService.myVpnService. */
    static class Recorder extends IVpnService.Stub {
        final List<String> calls = new ArrayList<String>();
        public void setVPN(boolean on) { calls.add("vpn " + on); }
        public boolean setDNS(boolean on) { calls.add("dns " + on); return true; }
        public void setURLIntercept(boolean on) { calls.add("url " + on); }
    }

    /**
     * One shared store: values written here before an activity is built are what that activity
     * shows, and values a click writes can be read back here.
     */
    private final PreferenceManager prefs = PreferenceManager.getInstance();

    /**
     * Started only by vpnOn; it records the names it is asked for, which asked() returns.
     */
    private final StandInDnsServer dns = new StandInDnsServer();

    @After
    public void tearDown() throws Exception {
        // These fields are static, so they are reset here; otherwise one test's VPN stub, consent
        // result, running vpnserv, open tunnel and DNS flags would carry into the next test.
        DefendService.myVpnService = null;
        ShadowVpnService.reset();
        if (vpnserv.instance != null) vpnserv.instance.onDestroy();
        if (StandInTunnel.last != null) StandInTunnel.last.close();
        StandInTunnel.last = null;
        vpnserv.safeDns = vpnserv.urlIntercept = false;
        dns.stop();
    }

    private static Intent nextStarted(Activity a) {
        // Takes the oldest activity start recorded for a, so repeated calls walk through the
        // starts in order.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void switchesStoreAndRestoreAndRestartDefendService() {
        // Preset to off, on and off, so each click below must flip the stored value the other way.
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
        // After the three clicks, DefendService has been stopped once and started again.
        a.findViewById(R.id.id_setting_activate_shake_virus_killer).performClick();
        assertTrue(prefs.getBoolean("setting_scan_sdcard", false));
        assertFalse(prefs.getBoolean("setting_wifi_auto_download", true));
        assertTrue(prefs.getBoolean("setting_shake_virus_killer", false));
        assertEquals(DefendService.class.getName(),
                shadowOf(a).getNextStoppedService().getComponent().getClassName());
        assertEquals(DefendService.class.getName(),
                shadowOf(a).getNextStartedService().getComponent().getClassName());

        // A second activity reads the values back, which shows they were stored and not only
        // displayed.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((CheckBoxPreference) again.findViewById(R.id.id_setting_scan_sdcard)).isChecked());
        assertFalse(((CheckBoxPreference) again.findViewById(R.id.id_setting_wifi_auto_download)).isChecked());
        assertTrue(((CheckBoxPreference) again.findViewById(R.id.id_setting_activate_shake_virus_killer)).isChecked());
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        // Set to true so the last assertion can see the sms entry clear it.
        prefs.setBoolean("key_final_sms_intercept_guide", true);
        ComponentName update = new ComponentName("android", "Update");
        // The update entry fires an implicit intent, and implicit starts resolve only against
        // filters that include CATEGORY_DEFAULT, so a handling activity is registered with that
        // category.
        IntentFilter filter = new IntentFilter(SystemUpdateManager.ACTION_SYSTEM_UPDATE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(update);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(update, filter);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.id_setting_system_update).performClick();
        assertEquals(SystemUpdateManager.ACTION_SYSTEM_UPDATE, nextStarted(a).getAction());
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
        // The VPN switch starts off while both sub-switch values start on; this lets the test show
        // later that turning the VPN off clears neither stored sub-value.
        prefs.setBoolean("setting_vpn_switch", false);
        prefs.setBoolean("setting_vpn_safe_dns_switch", true);
        prefs.setBoolean("setting_vpn_url_hook_switch", true);
        Recorder vpn = new Recorder();
        DefendService.myVpnService = vpn;
        // A null prepare result means consent is already held, so no consent screen comes between
        // the click and the VPN call.
        ShadowVpnService.setPrepareResult(null);
        SafeNetSettingActivity a = Robolectric.buildActivity(SafeNetSettingActivity.class).setup().get();
        TitleBar2 bar = SafeNetSettingActivity.getTitleBar();
        View dns = a.findViewById(R.id.id_safe_dns_switch);
        View url = a.findViewById(R.id.id_malicious_url_hook_switch);
        // While the VPN is off, the two sub-switches are hidden.
        assertFalse(bar.checkBox.isChecked());
        assertEquals(View.GONE, dns.getVisibility());
        assertEquals(View.GONE, url.getVisibility());

        bar.checkBox.performClick();
        assertTrue(vpn.calls.contains("vpn true"));
        assertTrue(prefs.getBoolean("setting_vpn_switch", false));
        assertEquals(View.VISIBLE, dns.getVisibility());
        assertEquals(View.VISIBLE, url.getVisibility());
        // Right after a click the switch is disabled, and it is enabled again once a second of
        // main-looper time has run; later tests wait that same second before the next click.
        assertFalse(bar.checkBox.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bar.checkBox.isEnabled());

        vpn.calls.clear();
        bar.checkBox.performClick();
        // Turning off sends both sub-switches off first and the VPN last, in exactly this order.
        assertEquals(Arrays.asList("dns false", "url false", "vpn false"), vpn.calls);
        assertFalse(prefs.getBoolean("setting_vpn_switch", true));
        // The safe DNS preference keeps its true value; only the VPN switch key turns false.
        assertTrue(prefs.getBoolean("setting_vpn_safe_dns_switch", false));
        assertEquals(View.GONE, dns.getVisibility());
        assertEquals(View.GONE, url.getVisibility());
    }

    @Test
    public void vpnConsentRefusedLeavesVpnOff() {
        prefs.setBoolean("setting_vpn_switch", false);
        Recorder vpn = new Recorder();
        DefendService.myVpnService = vpn;
        // A non-null prepare result means consent is still needed, so the click starts
        // OpenVPNActivity to ask for it instead of turning the VPN on.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
        SafeNetSettingActivity a = Robolectric.buildActivity(SafeNetSettingActivity.class).setup().get();
        TitleBar2 bar = SafeNetSettingActivity.getTitleBar();
        bar.checkBox.performClick();
        Intent consent = nextStarted(a);
        assertEquals(OpenVPNActivity.class.getName(), consent.getComponent().getClassName());
        // Cancelling consent sets the switch back to off and sends setVPN(false); setVPN(true) is
        // never sent.
        shadowOf(a).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertFalse(bar.checkBox.isChecked());
        assertTrue(vpn.calls.contains("vpn false"));
        assertFalse(vpn.calls.contains("vpn true"));
        assertEquals(View.GONE, a.findViewById(R.id.id_safe_dns_switch).getVisibility());
    }

    @Test
    public void switchesStoreTheirValuesWhileDefendServiceIsGone() {
        prefs.setBoolean("setting_vpn_switch", false);
        prefs.setBoolean("setting_vpn_safe_dns_switch", true);
        prefs.setBoolean("setting_vpn_url_hook_switch", true);
        ShadowVpnService.setPrepareResult(null);
        SafeNetSettingActivity a = Robolectric.buildActivity(SafeNetSettingActivity.class).setup().get();
        TitleBar2 bar = SafeNetSettingActivity.getTitleBar();
        CheckBoxPreference url = a.findViewById(R.id.id_malicious_url_hook_switch);
        bar.checkBox.performClick();
        assertTrue(prefs.getBoolean("setting_vpn_switch", false));
        assertEquals(View.VISIBLE, url.getVisibility());
        // Waits out the disabled period after the VPN click before touching the sub-switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        url.performClick();
        assertFalse(url.isChecked());
        assertFalse(prefs.getBoolean("setting_vpn_url_hook_switch", true));
        bar.checkBox.performClick();
        assertFalse(prefs.getBoolean("setting_vpn_switch", true));
        assertEquals(View.GONE, url.getVisibility());
    }

    @Test
    public void safeDnsOnFailsWithoutRunningTunnelAndOnUrlHookStores() {
        // The VPN is marked on and DefendService is created, but no StandInTunnel shadows are
        // configured, so no tunnel runs for safe DNS to use.
        prefs.setBoolean("setting_vpn_switch", true);
        prefs.setBoolean("setting_vpn_safe_dns_switch", false);
        prefs.setBoolean("setting_vpn_url_hook_switch", false);
        Robolectric.buildService(DefendService.class).create();
        SafeNetSettingActivity a = Robolectric.buildActivity(SafeNetSettingActivity.class).setup().get();
        CheckBoxPreference dns = a.findViewById(R.id.id_safe_dns_switch);
        dns.performClick();
        // The switch is disabled while the request is pending and enabled again after the main
        // looper delivers the result.
        assertFalse(dns.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dns.isEnabled());
        // A failed turn-on is undone everywhere: in the view, in the stored value and in the
        // vpnserv flag.
        assertFalse(dns.isChecked());
        assertFalse(prefs.getBoolean("setting_vpn_safe_dns_switch", true));
        assertFalse(vpnserv.safeDns);

        // The URL hook does not wait for the tunnel: it stores true and sets vpnserv.urlIntercept
        // at once.
        a.findViewById(R.id.id_malicious_url_hook_switch).performClick();
        assertTrue(prefs.getBoolean("setting_vpn_url_hook_switch", false));
        assertTrue(com.qihoo.mkiller.vpn.vpnserv.urlIntercept);
    }

    /** Safe network from a fresh start: VPN switch on with consent given, and the host runs vpnserv. */
    private SafeNetSettingActivity vpnOn() throws Exception {
        prefs.putString("vpn_safe_dns", dns.start(0));
        // All three switches start off, so each test turns on only what it needs.
        prefs.setBoolean("setting_vpn_switch", false);
        prefs.setBoolean("setting_vpn_safe_dns_switch", false);
        prefs.setBoolean("setting_vpn_url_hook_switch", false);
        ShadowVpnService.setPrepareResult(null);
        Robolectric.buildService(DefendService.class).create();
        SafeNetSettingActivity a = Robolectric.buildActivity(SafeNetSettingActivity.class).setup().get();
        // Clicks the VPN switch and has the host start vpnserv afterwards.
        StandInTunnel.clickVpnOnAndHostStartsVpnserv();
        return a;
    }

    @Test
    @Config(shadows = {StandInTunnel.Builder.class, StandInTunnel.Service.class})
    public void vpnForwardsDnsQueryToSafeDnsServer() throws Exception {
        SafeNetSettingActivity a = vpnOn();
        CheckBoxPreference safe = a.findViewById(R.id.id_safe_dns_switch);
        safe.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(safe.isChecked());
        // ask sends a query for the name through the tunnel and returns the raw DNS reply.
        byte[] answer = StandInTunnel.last.ask("localhost");
        // Bytes 0 and 1 of a DNS header are the message ID, expected here as 0x12 0x34. Bit 0x80
        // of byte 2 (QR) marks a response, and the low four bits of byte 3 are the RCODE, where 0
        // means no error. Byte 7 is the low byte of the answer count, so at least one answer came
        // back.
        assertEquals(0x12, answer[0]);
        assertEquals(0x34, answer[1]);
        assertEquals(0x80, answer[2] & 0x80);
        assertEquals(0, answer[3] & 15);
        assertTrue(answer[7] > 0);
        // The server saw exactly one query, for localhost, so the tunnel forwarded the query
        // instead of answering it itself.
        assertEquals(Arrays.asList("localhost"), dns.asked());
    }

    @Test
    @Config(shadows = {StandInTunnel.Builder.class, StandInTunnel.Service.class})
    public void vpnBackOnKeepsSafeDnsOn() throws Exception {
        SafeNetSettingActivity a = vpnOn();
        CheckBoxPreference safe = a.findViewById(R.id.id_safe_dns_switch);
        safe.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Turns the VPN off; the host then destroys the stopped vpnserv, and its tunnel is closed
        // before the VPN is switched back on.
        SafeNetSettingActivity.getTitleBar().checkBox.performClick();
        vpnserv.instance.onDestroy(); // the host ends the service that stopped itself
        StandInTunnel.last.close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandInTunnel.clickVpnOnAndHostStartsVpnserv();
        // Safe DNS survives the off-and-on cycle, and the new tunnel still forwards to the server.
        assertTrue(safe.isChecked());
        assertTrue(prefs.getBoolean("setting_vpn_safe_dns_switch", false));
        StandInTunnel.last.ask("localhost");
        assertEquals(Arrays.asList("localhost"), dns.asked());
    }

    @Test
    @Config(shadows = {StandInTunnel.Builder.class, StandInTunnel.Service.class})
    public void vpnAnswersListedHostNxdomainWithoutAskingServer() throws Exception {
        SafeNetSettingActivity a = vpnOn();
        a.findViewById(R.id.id_safe_dns_switch).performClick();
        // With both safe DNS and the URL hook on, a listed name is answered inside the tunnel.
        a.findViewById(R.id.id_malicious_url_hook_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        byte[] answer = StandInTunnel.last.ask("Malware.Testing.Google.Test");
        // A byte 3 of 0x83 is the RA bit with RCODE 3, NXDOMAIN; the server's empty log shows the
        // query never left the tunnel.
        assertEquals(0x83, answer[3] & 0xff);
        assertTrue(dns.asked().isEmpty());
    }

    @Test
    public void vpnSwitchReadsOffWhenTunnelCannotBeBuilt() throws Exception {
        // This test configures no StandInTunnel shadows, so vpnOn's click cannot build a tunnel;
        // the switch, the preference and the sub-switches all end up off.
        SafeNetSettingActivity a = vpnOn();
        assertFalse(SafeNetSettingActivity.getTitleBar().checkBox.isChecked());
        assertFalse(prefs.getBoolean("setting_vpn_switch", true));
        assertEquals(View.GONE, a.findViewById(R.id.id_safe_dns_switch).getVisibility());
    }
}
