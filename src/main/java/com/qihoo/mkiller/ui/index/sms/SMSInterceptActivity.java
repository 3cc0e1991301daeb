/*
 * Screen for the SMS interception switch, which gives SwitchScreen its layout and the name under
 * which the switch state is stored.
 */
package com.qihoo.mkiller.ui.index.sms;

import com.qihoo.mkiller.ui.index.SwitchScreen;
import com.v1067.antivirustool.R;

/** SMS interception: its stored switch "setting_sms_intercept". */
public class SMSInterceptActivity extends SwitchScreen {

    @Override
    protected int layout() {
        return R.layout.sms_intercept;
    }

    @Override
    protected String key() {
        // The name of the stored flag that this screen's switch reads on open and rewrites on
        // every toggle.
        return "setting_sms_intercept";
    }
}
