/*
 * Help screen on TextScreen, showing a fixed title and one text resource with nothing interactive.
 */
package com.qihoo.mkiller.ui.index;

import com.v1067.antivirustool.R;

/** The help screen the main menu opens. */
public class HelpActivity extends TextScreen {

    @Override
    protected int titleId() {
        return R.string.menu_help;
    }

    @Override
    protected CharSequence text() {
        return getText(R.string.help_text);
    }
}
