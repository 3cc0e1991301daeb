/*
 * About screen built on TextScreen. It supplies a title resource and a text formatted from the app
 * name and this package's version name.
 */
package com.qihoo.mkiller.ui.index;

import android.content.pm.PackageManager;

import com.v1067.antivirustool.R;

/** The about screen the main menu opens: app name and version. */
public class AboutActivity extends TextScreen {

    @Override
    protected int titleId() {
        return R.string.menu_about;
    }

    @Override
    protected CharSequence text() {
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        return getString(R.string.about_text, getString(R.string.app_name), version);
    }
}
