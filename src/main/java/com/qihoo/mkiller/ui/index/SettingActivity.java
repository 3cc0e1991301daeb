/*
 * Main settings screen. It wires each row to onClick, loads stored booleans into the toggle rows,
 * and opens the sub-screens for system update, super protection, safe net and SMS interception.
 * onClick first flips any clicked CheckBoxPreference by hand. Each toggle case then writes the new
 * value to PreferenceManager and, for all but the auto cloud scan row, reports it to
 * StatsReporter; two of the cases also restart DefendService. updateSmsInterceptGuide is a static
 * hook that shows or hides the SMS-interception guide in three places and stores the choice in
 * three flags. onDestroy re-sends the main-layout message that matches the stored title-bar flag.
 */
package com.qihoo.mkiller.ui.index;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.qihoo.mkiller.app.BaseActivity;
import com.qihoo.mkiller.daemon.DefendService;
import com.qihoo.mkiller.ui.index.sms.SMSInterceptActivity;
import com.qihoo.mkiller.ui.index.widget.MainUpLayout;
import com.qihoo.mkiller.ui.support.CheckBoxPreference;
import com.qihoo.mkiller.ui.widget.TitleBar;
import com.v1067.antivirustool.R;

import unnamed.PreferenceManager;
import unnamed.StatsReporter;
import unnamed.SystemUpdateManager;
import unnamed.AppLogger;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SettingActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * The application context, used for the StatsReporter calls in onClick.
     */
    private Context context;

    private Intent launchIntent;

    private CheckBoxPreference systemUpdateSwitch;
    private CheckBoxPreference superModeSwitch;
    private CheckBoxPreference superProtectionSwitch;
    private CheckBoxPreference safeNetSwitch;
    private CheckBoxPreference scanSdcardSwitch;
    private CheckBoxPreference autoCloudScanSwitch;
    private CheckBoxPreference userExperienceSwitch;
    private CheckBoxPreference interceptApkInstallSwitch;
    private CheckBoxPreference shakeVirusKillerSwitch;
    private CheckBoxPreference wifiAutoDownloadSwitch;
    private CheckBoxPreference exitSoftwareSwitch;
    private CheckBoxPreference cloudPlanSwitch;
    /**
     * Static so the static updateSmsInterceptGuide can reach it. It is null until initViews has
     * run and again after onDestroy.
     */
    private static CheckBoxPreference smsInterceptSwitch = null;

    @Override
    protected void onDestroy() {
        // Messages 4 and 5 are the ones updateSmsInterceptGuide sends to this handler when showing
        // and hiding the guide. The stored title-bar flag picks which one is sent, so the main
        // layout matches the flag when this screen closes.
        if (PreferenceManager.getInstance().getBoolean("key_title_bar_sms_intercept_guide", false)) {
            AppLogger.info("shine", "set mNewMeg visible");
            if (MainUpLayout.instance != null)
                MainUpLayout.instance.handler.sendEmptyMessage(4);
        } else {
            if (MainUpLayout.instance != null)
                MainUpLayout.instance.handler.sendEmptyMessage(5);
        }
        // Cleared before super.onDestroy; updateSmsInterceptGuide checks for null, so it stops
        // posting to this screen's row.
        smsInterceptSwitch = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        context = this.getApplicationContext();

        // Runs right after setContentView because every findViewById in initViews needs the layout
        // in place.
        initViews();

        launchIntent = getIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(android.R.id.title);
        titleBar.setImgTitleVisible(false);
        titleBar.setTitleVisible(true);
        titleBar.titleText.setTextColor(getResources().getColor(R.color.black));
        titleBar.backView.setOnClickListener(this);

        systemUpdateSwitch = (CheckBoxPreference) findViewById(R.id.id_setting_system_update);
        // The system-update row is shown and wired for clicks only when checkSystemUpdate returns
        // true; onClick checks again before starting the update action.
        if(SystemUpdateManager.getInstance().checkSystemUpdate()) {
            systemUpdateSwitch.setVisibility(View.VISIBLE);
            systemUpdateSwitch.setOnClickListener(this);
        } else {
            systemUpdateSwitch.setVisibility(View.GONE);
        }

        superModeSwitch = (CheckBoxPreference) findViewById(R.id.id_setting_super_mode);
        superModeSwitch.setOnClickListener(this);

        superProtectionSwitch = (CheckBoxPreference) findViewById(R.id.id_setting_super_protection);
        superProtectionSwitch.setOnClickListener(this);
        // On API level 14 and lower the super-protection and safe-net rows are hidden, though
        // their click listeners are still set.
        if (Build.VERSION.SDK_INT <= 14) {
            superProtectionSwitch.setVisibility(View.GONE);
        }

        safeNetSwitch = (CheckBoxPreference) findViewById(R.id.id_setting_safe_net);
        safeNetSwitch.setOnClickListener(this);
        if (Build.VERSION.SDK_INT <= 14) {
            safeNetSwitch.setVisibility(View.GONE);
        }

        scanSdcardSwitch = (CheckBoxPreference) findViewById(R.id.id_setting_scan_sdcard);
        scanSdcardSwitch.setOnClickListener(this);
        // Each toggle row loads its key with its own default: false for SD-card scan and shake,
        // and true for cloud scan, cloud plan, user experience, APK-install interception and Wi-Fi
        // download. onClick writes the same keys back.
        boolean scanSdcard = PreferenceManager.getInstance().getBoolean(
                "setting_scan_sdcard", false);
        scanSdcardSwitch.setChecked(scanSdcard);

        autoCloudScanSwitch = (CheckBoxPreference) findViewById(R.id.id_setting_auto_cloud_scan_virus);
        autoCloudScanSwitch.setOnClickListener(this);
        boolean autoCloudScan = PreferenceManager.getInstance().getBoolean(
                "setting_auto_scan_virus", true);
        autoCloudScanSwitch.setChecked(autoCloudScan);

        cloudPlanSwitch = (CheckBoxPreference) findViewById(R.id.id_setting_join_in_cloudsafe_plan);
        cloudPlanSwitch.setOnClickListener(this);
        boolean cloudEnabled = PreferenceManager.getInstance().getBoolean("setting_cloud_plan", true);
        cloudPlanSwitch.setChecked(cloudEnabled);

        userExperienceSwitch = (CheckBoxPreference) findViewById(R.id.id_setting_user_experience);
        userExperienceSwitch.setOnClickListener(this);
        boolean autoUserExperience = PreferenceManager.getInstance().getBoolean(
                "setting_user_experience", true);
        userExperienceSwitch.setChecked(autoUserExperience);

        interceptApkInstallSwitch = (CheckBoxPreference) findViewById(R.id.id_setting_intercept_apk_install);
        interceptApkInstallSwitch.setOnClickListener(this);
        boolean autoInterceptApkInstall = PreferenceManager.getInstance().getBoolean(
                "setting_intercept_apk_install", true);
        interceptApkInstallSwitch.setChecked(autoInterceptApkInstall);

        shakeVirusKillerSwitch = (CheckBoxPreference) findViewById(R.id.id_setting_activate_shake_virus_killer);
        shakeVirusKillerSwitch.setOnClickListener(this);
        boolean shake = PreferenceManager.getInstance().getBoolean(
                "setting_shake_virus_killer", false);
        shakeVirusKillerSwitch.setChecked(shake);

        wifiAutoDownloadSwitch = (CheckBoxPreference) findViewById(R.id.id_setting_wifi_auto_download);
        wifiAutoDownloadSwitch.setOnClickListener(this);
        boolean wifiAutoDownload = PreferenceManager.getInstance().getBoolean(
                "setting_wifi_auto_download", true);
        wifiAutoDownloadSwitch.setChecked(wifiAutoDownload);

        // The SMS and exit rows load no stored state. The SMS row is kept in the static field so
        // updateSmsInterceptGuide can post to it.
        smsInterceptSwitch = (CheckBoxPreference) findViewById(R.id.id_setting_sms_intercept);
        smsInterceptSwitch.setOnClickListener(this);

        exitSoftwareSwitch = (CheckBoxPreference) findViewById(R.id.id_setting_exit_software);
        exitSoftwareSwitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any clicked CheckBoxPreference is flipped here before the switch, including rows that
        // only open another screen, so each case below reads the new state. For example, an
        // unchecked SD-card row becomes checked, and its case stores true and reports
        // "scan_sdcard=true".
        if (view != null && view instanceof CheckBoxPreference) {
            CheckBoxPreference switchBp = (CheckBoxPreference) view;
            boolean val = !switchBp.isChecked();
            switchBp.setChecked(val);
        }

        boolean val;
        switch (view.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.id_setting_system_update:
                // Checked again at click time rather than relying on the visibility that initViews
                // decided.
                if (SystemUpdateManager.getInstance().checkSystemUpdate()) {
                    startActivity(new Intent(SystemUpdateManager.ACTION_SYSTEM_UPDATE));
                }
                break;
            case R.id.id_setting_super_protection:
                StatsReporter.getInstance(context).report("10152", "setting_super_protection");
                startActivity(new Intent(getApplicationContext(), SuperProtectionActivity.class));
                break;
            case R.id.id_setting_safe_net:
                StatsReporter.getInstance(context).report("10152", "safe_net");
                startActivity(new Intent(getApplicationContext(), SafeNetSettingActivity.class));
                break;
            case R.id.id_setting_sms_intercept:
                startActivity(new Intent(getApplicationContext(), SMSInterceptActivity.class));
                // Opening the SMS screen hides the guide on every target that is present and
                // clears all three guide flags.
                updateSmsInterceptGuide(false);                
                break;
            case R.id.id_setting_scan_sdcard:
                val = scanSdcardSwitch.isChecked();
                StatsReporter.getInstance(context).report("10152", "scan_sdcard=" + val);
                PreferenceManager.getInstance().setBoolean(
                        "setting_scan_sdcard", val);
                break;
            case R.id.id_setting_intercept_apk_install:
                val = interceptApkInstallSwitch.isChecked();
                StatsReporter.getInstance(context).report("10152",
                        "setting_intercept_apk_install=" + val);
                PreferenceManager.getInstance().setBoolean(
                        "setting_intercept_apk_install",
                        val);
                // The new value is stored before stopService and startService, so DefendService
                // starts again with the preference already holding it; the shake case below does
                // the same.
                this.stopService(new Intent(this, DefendService.class));
                this.startService(new Intent(this, DefendService.class));
                break;
            case R.id.id_setting_auto_cloud_scan_virus:
                // This row is stored without a stats report, unlike the other toggle rows.
                val = autoCloudScanSwitch.isChecked();
                PreferenceManager.getInstance().setBoolean(
                        "setting_auto_scan_virus", val);
                break;
            case R.id.id_setting_activate_shake_virus_killer:
                val = shakeVirusKillerSwitch.isChecked();
                StatsReporter.getInstance(context).report("10152",
                        "setting_activate_shake_virus_killer=" + val);
                PreferenceManager.getInstance().setBoolean(
                        "setting_shake_virus_killer", val);
                this.stopService(new Intent(this, DefendService.class));
                this.startService(new Intent(this, DefendService.class));
                break;
            case R.id.id_setting_wifi_auto_download:
                val = wifiAutoDownloadSwitch.isChecked();
                StatsReporter.getInstance(context).report("10152",
                        "wifi_auto_download=" + val);
                PreferenceManager.getInstance().setBoolean("setting_wifi_auto_download",
                        val);
                break;
            case R.id.id_setting_join_in_cloudsafe_plan:
                val = cloudPlanSwitch.isChecked();
                StatsReporter.getInstance(context).report("10152",
                        "join_in_cloudsafe_plan=" + val);
                PreferenceManager.getInstance().setBoolean("setting_cloud_plan",
                        val);
                break;            
            case R.id.id_setting_user_experience:
                val = userExperienceSwitch.isChecked();
                StatsReporter.getInstance(context).report("10152",
                        "user_experience=" + val);
                PreferenceManager.getInstance().setBoolean("setting_user_experience",
                        val);
                break;
            default:
                break;
        }

    }

    /**
     * With showGuide true it sends 4 to the main layout and 0 to both the popup menu and the SMS
     * row, then sets three flags true. With showGuide false it sends 5, 1 and 1 and sets the flags
     * false. A target is skipped when it is null, and the popup menu also needs a non-null
     * handler. The flags are written even when no target is present.
     */
    public static void updateSmsInterceptGuide(boolean showGuide) {
        if (showGuide) {
            if (MainUpLayout.instance != null)
                MainUpLayout.instance.handler.sendEmptyMessage(4);
            if (MainFragment.menuPopup != null && MainFragment.menuPopup.handler != null)
                MainFragment.menuPopup.handler.sendEmptyMessage(0);
            if (smsInterceptSwitch != null)
                smsInterceptSwitch.handler.sendEmptyMessage(0);
            PreferenceManager.getInstance().setBoolean("key_title_bar_sms_intercept_guide", true);
            PreferenceManager.getInstance().setBoolean("key_popup_menu_sms_intercept_guide", true);
            PreferenceManager.getInstance().setBoolean("key_final_sms_intercept_guide", true);
        } else {
            if (MainUpLayout.instance != null)
                MainUpLayout.instance.handler.sendEmptyMessage(5);
            if (MainFragment.menuPopup != null && MainFragment.menuPopup.handler != null)
                MainFragment.menuPopup.handler.sendEmptyMessage(1);
            if (smsInterceptSwitch != null)
                smsInterceptSwitch.handler.sendEmptyMessage(1);
            PreferenceManager.getInstance().setBoolean("key_title_bar_sms_intercept_guide", false);
            PreferenceManager.getInstance().setBoolean("key_popup_menu_sms_intercept_guide", false);
            PreferenceManager.getInstance().setBoolean("key_final_sms_intercept_guide", false);
        }
    }
}
