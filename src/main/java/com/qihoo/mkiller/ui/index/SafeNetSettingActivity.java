/*
 * Settings screen for the VPN-based safe-net features. A master switch sits in the title bar, and
 * safe-DNS and URL-intercept switches below it are shown only while the stored VPN flag is on.
 * Each switch keeps a boolean in PreferenceManager. Changes are pushed to
 * DefendService.myVpnService only when it is non-null, and RemoteException is caught around each
 * call. Both turning the master switch on and turning it off end in onActivityResult, which sets
 * the stored flag, the service, the sub-switch visibility and the stats report. handler, titleBar
 * and safeDnsSwitch are static, set in onCreate and cleared in onDestroy.
 */
package com.qihoo.mkiller.ui.index;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;

import com.qihoo.mkiller.app.App;
import com.qihoo.mkiller.app.BaseActivity;
import com.qihoo.mkiller.daemon.DefendService;
import com.qihoo.mkiller.ui.support.CheckBoxPreference;
import com.qihoo.mkiller.ui.support.MyRadioButton;
import com.qihoo.mkiller.ui.widget.TitleBar2;
import com.qihoo.mkiller.vpn.vpnserv;
import com.v1067.antivirustool.R;

import unnamed.PreferenceManager;
import unnamed.StatsReporter;
import unnamed.SafeNetHandler;
import unnamed.AppLogger;
import unnamed.ResultActions;

public class SafeNetSettingActivity  extends BaseActivity implements View.OnClickListener{
    private static final String TAG = SafeNetSettingActivity.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Static so code holding no instance can post to it. It is created in onCreate and is null
     * before that and after onDestroy, yet onActivityResult posts to it without a null check.
     */
    public static Handler handler = null;
    private Context appContext;

    private Intent launchIntent;

    /**
     * Static like safeDnsSwitch below, so getTitleBar and getSafeDnsSwitch can return them without
     * an instance; both are null outside the span from onCreate to onDestroy.
     */
    private static TitleBar2 titleBar ;

    private static CheckBoxPreference safeDnsSwitch = null;
    private CheckBoxPreference urlHookSwitch = null;

    Intent resultIntent;
    Intent startIntent;

    MyRadioButton recommendDnsButton;

    /**
     * Request code 15 is used both for the consent activity and for the direct onActivityResult
     * calls in onClick, so both routes reach the same branch test.
     */
    private static final int VPN_REQUEST_CODE = 0xF;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the statics drops the references to this destroyed screen's views and handler;
        // the static getters return null from here on.
        handler = null;
        titleBar = null;
        safeDnsSwitch = null;
    }

    /**
     * Takes the instance as a parameter because urlHookSwitch and appContext are instance fields;
     * the other two getters read static fields instead.
     */
    public static CheckBoxPreference getUrlHookSwitch(SafeNetSettingActivity safeNetSettingActivity) {
        return safeNetSettingActivity.urlHookSwitch;
    }

    public static Context getAppContext(SafeNetSettingActivity safeNetSettingActivity) {
        return safeNetSettingActivity.appContext;
    }

    public static TitleBar2 getTitleBar() {
        return titleBar;
    }

    public static CheckBoxPreference getSafeDnsSwitch() {
        return safeDnsSwitch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safe_net_settings);
        appContext = this.getApplicationContext();
        launchIntent = getIntent();
        titleBar = (TitleBar2) findViewById(android.R.id.title);
        titleBar.setImgTitleVisible(false);
        titleBar.setTitleText(getString(R.string.av_shield_normal_setting_safe_net));
        // Reading with a default of false and writing the value straight back leaves an explicit
        // entry for the key even on first launch; the URL-hook and safe-DNS keys below follow the
        // same pattern.
        boolean vpnEnabled = PreferenceManager.getInstance().getBoolean("setting_vpn_switch", false);
        PreferenceManager.getInstance().setBoolean("setting_vpn_switch", vpnEnabled);
        titleBar.setSwitchChecked(vpnEnabled);
        titleBar.backView.setOnClickListener(this);
        titleBar.checkBox.setOnClickListener(this);

        boolean urlHookEnabled = PreferenceManager.getInstance().getBoolean("setting_vpn_url_hook_switch", false);
        PreferenceManager.getInstance().setBoolean("setting_vpn_url_hook_switch", urlHookEnabled);
        urlHookSwitch = (CheckBoxPreference) findViewById(R.id.id_malicious_url_hook_switch);
        urlHookSwitch.setChecked(urlHookEnabled);
        urlHookSwitch.setOnClickListener(this);
        safeDnsSwitch = (CheckBoxPreference) findViewById(R.id.id_safe_dns_switch);
        boolean safeDnsEnabled = PreferenceManager.getInstance().getBoolean("setting_vpn_safe_dns_switch", false);
        PreferenceManager.getInstance().setBoolean("setting_vpn_safe_dns_switch", safeDnsEnabled);
        safeDnsSwitch.setChecked(safeDnsEnabled);
        safeDnsSwitch.setOnClickListener(this);

        recommendDnsButton = (MyRadioButton) findViewById(R.id.id_recommend_dns);
        recommendDnsButton.setOnClickListener(this);
        recommendDnsButton.setVisibility(View.GONE);

        // With the VPN flag off, both sub-switches start hidden; onActivityResult shows or hides
        // them whenever the master switch changes.
        if(!vpnEnabled) {
            safeDnsSwitch.setVisibility(View.GONE);
            urlHookSwitch.setVisibility(View.GONE);
        }
        handler = new SafeNetHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.checkbox:
            {
                // An unchecked title box is taken as a request to turn the VPN off, and that path
                // goes through onActivityResult with RESULT_CANCELED so the teardown code lives in
                // one place.
                if(!titleBar.checkBox.isChecked())
                {
                    onActivityResult(VPN_REQUEST_CODE, RESULT_CANCELED, null);
                    return;
                }
                if (VpnService.prepare(this) != null) {  //如果授权信息不为空则跳转到对话框Activity
                    startActivityForResult(new Intent(this, OpenVPNActivity.class), VPN_REQUEST_CODE);
                } else {
                    // When prepare returned null no consent screen is needed, so the result is fed
                    // straight into onActivityResult instead of starting an activity.
                    if(titleBar.checkBox.isChecked()){
                        onActivityResult(VPN_REQUEST_CODE, RESULT_OK, null);
                    }else{
                        onActivityResult(VPN_REQUEST_CODE, RESULT_CANCELED, null);
                    }

                }
            }
            break;
            case R.id.id_malicious_url_hook_switch:
            {
                // The checked state is flipped here by hand before the service is told about it.
                // Without the service only the stored value changes; DefendService applies it when
                // it starts. A failed call flips the box back.
                boolean enabled = !urlHookSwitch.isChecked();
                urlHookSwitch.setChecked(enabled);
                try{
                    if(enabled){
                        if (DefendService.myVpnService != null) DefendService.myVpnService.setURLIntercept(true);
                        PreferenceManager.getInstance().setBoolean("setting_vpn_url_hook_switch", true);
                    } else {
                        if (DefendService.myVpnService != null) DefendService.myVpnService.setURLIntercept(false);
                        PreferenceManager.getInstance().setBoolean("setting_vpn_url_hook_switch", false);
                    }
                }catch (RemoteException e){
                    e.printStackTrace();
                    urlHookSwitch.setChecked(!enabled);
                }
            }
            break;
            case R.id.id_safe_dns_switch:
            {
                // Disabled first so repeated taps cannot start a second change while this one
                // runs; only the turning-off path below enables it again.
                safeDnsSwitch.setEnabled(false);
                // This switch is not flipped by hand the way the URL switch is, so isChecked still
                // holds the state from before the click: unchecked means the user is turning safe
                // DNS on.
                if (!safeDnsSwitch.isChecked()) {
                    // On this path the method returns right after applyDns(true) without storing
                    // the preference, re-enabling the switch or checking it.
                    applyDns(true);
                    return;
                }
                // The stored flag is cleared before the service call, so it reads false even when
                // the service is absent or the call fails.
                PreferenceManager.getInstance().setBoolean("setting_vpn_safe_dns_switch", false);
                StatsReporter.getInstance(this).report("10136", "{\"DNSSwitch\":\"close\"}");
                applyDns(false);
                safeDnsSwitch.setEnabled(true);
                safeDnsSwitch.setChecked(false);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK under request code 15 is the only case that turns the VPN on; any other code
        // or result, including a cancelled consent screen, runs the else branch and turns it off.
        if (requestCode == VPN_REQUEST_CODE && resultCode == RESULT_OK) {
            PreferenceManager.getInstance().setBoolean("setting_vpn_switch", true);
            // Without a running service only the stored flag changes here.
            if(DefendService.myVpnService!=null){
                try{
                    DefendService.myVpnService.setVPN(true);
                }catch (RemoteException e){
                    AppLogger.error("shine", "", e);
                }
            } else {
                AppLogger.info("shine", "DefendService.myVpnService == null");
            }
            safeDnsSwitch.setVisibility(View.VISIBLE);
            //if safeDns is been opened before vpn opened
            if(safeDnsSwitch.isChecked() && DefendService.myVpnService != null) {
                // A checked sub-feature is sent to the service only when a network is available;
                // otherwise the switch stays checked but the service is not told.
                if (ResultActions.isNetworkAvailable(App.getContext())){
                    try{
                        DefendService.myVpnService.setDNS(true);
                    }catch (RemoteException e){
                        e.printStackTrace();
                        AppLogger.error("shine", "", e);
                    }
                }
            }
            urlHookSwitch.setVisibility(View.VISIBLE);
            //if url hook is been opened before vpn opened
            if(urlHookSwitch.isChecked() && DefendService.myVpnService != null) {
                if (ResultActions.isNetworkAvailable(App.getContext())){
                    try{
                        DefendService.myVpnService.setURLIntercept(true);
                    }catch (RemoteException e){
                        AppLogger.error("shine", "", e);
                    }
                }
            }

            {
                StatsReporter.getInstance(this).report("10135", "{\"VPNSwitch\":\"open\"}");
            }
        } else{
            // DNS and URL interception are switched off on the service before the VPN itself, and
            // URL interception only when its stored flag is true. The sub-switches' stored flags
            // are left as they are, so the OK branch can re-apply the checked ones the next time
            // the VPN is turned on.
            if (DefendService.myVpnService != null) {
                try{
                    DefendService.myVpnService.setDNS(false);
                    if (PreferenceManager.getInstance().getBoolean("setting_vpn_url_hook_switch", false)){
                        DefendService.myVpnService.setURLIntercept(false);
                    }
                }catch (RemoteException e){
                    AppLogger.error("shine", "", e);
                }
            }
            PreferenceManager.getInstance().setBoolean("setting_vpn_switch", false);
            if(DefendService.myVpnService!=null){
                try{
                    DefendService.myVpnService.setVPN(false);
                }catch (RemoteException e){
                    AppLogger.error("shine", "", e);
                }
            } else {
                AppLogger.info("shine", "DefendService.myVpnService == null");
            }
            titleBar.checkBox.setChecked(false);
            PreferenceManager.getInstance().setBoolean("setting_vpn_switch", false);
            safeDnsSwitch.setVisibility(View.GONE);
            urlHookSwitch.setVisibility(View.GONE);
            {
                StatsReporter.getInstance(this).report("10135", "{\"VPNSwitch\":\"close\"}");
            }
        }
        // The title box stays disabled here. Enabling it again is left to whatever SafeNetHandler
        // does with MSG_ENABLE_VPN_SWITCH, which is posted one second later.
        titleBar.checkBox.setEnabled(false);
        handler.sendEmptyMessageDelayed(SafeNetHandler.MSG_ENABLE_VPN_SWITCH, 1000L);
    }

    /**
     * Returns the result of setDNS, or false when the service is null or the call throws
     * RemoteException. When enabling, it first reads four DNS entries and, if any is non-empty,
     * logs and reports them as one JSON-style string. For example, dns1 "a" with the other three
     * empty yields {"dns1":"a","dns2":"","dns3":"","dns4":""}.
     */
    private boolean applyDns(boolean enable) {
        if (DefendService.myVpnService != null){
            try {
                if(enable) {
                    String dns1 = vpnserv.getNetDns(1);
                    String dns2 = vpnserv.getNetDns(2);
                    String dns3 = vpnserv.getNetDns(3);
                    String dns4 = vpnserv.getNetDns(4);
                    if(!dns1.isEmpty() || !dns2.isEmpty() || !dns3.isEmpty() || !dns4.isEmpty()) {
                        String mess = "{"
                                + "\"dns1\":\"" + dns1 + "\","
                                + "\"dns2\":\"" + dns2 + "\","
                                + "\"dns3\":\"" + dns3 + "\","
                                + "\"dns4\":\"" + dns4 + "\""
                                + "}";
                        AppLogger.info("shine", "DNS list " + mess);
                        StatsReporter.getInstance(this).report("10137", mess);
                    }
                }
                return DefendService.myVpnService.setDNS(enable);
            }catch (RemoteException e){
                e.printStackTrace();
            }
        }
        return false;
    }
}
