/*
 * Screen for the super protection switch, which gives SwitchScreen its layout and the name under
 * which the switch state is stored.
 */
package com.qihoo.mkiller.ui.index;

import com.v1067.antivirustool.R;

/** Super protection: its stored switch "setting_super_protection". */
public class SuperProtectionActivity extends SwitchScreen {

    @Override
    protected int layout() {
        return R.layout.super_protection;
    }

    @Override
    protected String key() {
        // CommonServiceTips.refresh reads this same key name to decide whether to show its tip.
        return "setting_super_protection";
    }
}
