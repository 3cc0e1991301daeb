/*
 * Tip line on the main screen whose visibility follows the stored super protection flag, while its
 * text and click target are set by the caller. It is driven by explicit calls: refresh must be
 * called again after the flag changes, since nothing here watches the preference.
 */
package com.qihoo.mkiller.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import unnamed.PreferenceManager;

/**
 * Tip line on the main screen offering super mode. refresh shows it while super protection
 * ("setting_super_protection") is off and hides it once it is on.
 */
public class CommonServiceTips extends TextView {

    public CommonServiceTips(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTipText(String text) {
        setText(text);
    }

    public void setTipListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isVisible() {
        // An INVISIBLE tip counts as not visible here, the same as GONE.
        return getVisibility() == VISIBLE;
    }

    public void hide() {
        setVisible(false);
    }

    public void refresh() {
        // A flag that has never been stored counts as off, so the tip shows until super protection
        // has been saved as on.
        setVisible(!PreferenceManager.getDefault().getBoolean("setting_super_protection", false));
    }

    public void release() {
        // Clearing the listener stops the tip from holding on to the caller's click handler.
        setOnClickListener(null);
    }
}
