/*
 * Feedback screen on TextScreen, with a fixed title and one text resource and no input or sending.
 */
package com.qihoo.mkiller.ui.index;

import com.v1067.antivirustool.R;

/** The feedback screen the main menu opens. */
public class FeedbackActivity extends TextScreen {

    @Override
    protected int titleId() {
        return R.string.menu_feedback;
    }

    @Override
    protected CharSequence text() {
        return getText(R.string.feedback_text);
    }
}
