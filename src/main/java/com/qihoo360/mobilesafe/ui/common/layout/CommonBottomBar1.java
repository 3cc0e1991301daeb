/*
 * Provides a horizontal, centred bar of three buttons built in code, plus calls that restyle their
 * layout params after construction. Fixed ids let callers find each button with findViewById.
 */
package com.qihoo360.mobilesafe.ui.common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.v1067.antivirustool.R;

/**
 * Bottom bar holding three buttons, left, middle and right (ids common_btn_left, common_btn_middle,
 * common_btn_right).
 */
public class CommonBottomBar1 extends LinearLayout {

    /**
     * Left, middle and right buttons in that order; the constructor fills them once and they are
     * never replaced.
     */
    private final Button[] buttons = new Button[3];

    public CommonBottomBar1(Context context) {
        this(context, null);
    }

    public CommonBottomBar1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Array order decides both the id each button gets and its position in the bar.
        int[] ids = { R.id.common_btn_left, R.id.common_btn_middle, R.id.common_btn_right };
        for (int i = 0; i < ids.length; i++) {
            buttons[i] = new Button(context);
            buttons[i].setId(ids[i]);
            addView(buttons[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Dialog style: the visible buttons share the bar's width equally. */
    public void setupForDialog() {
        for (Button button : buttons) {
            LayoutParams lp = (LayoutParams) button.getLayoutParams();
            // Width 0 with weight 1 splits the space by weight; a GONE button takes no share,
            // while an INVISIBLE one still does.
            lp.width = 0;
            lp.weight = 1;
            button.setLayoutParams(lp);
        }
    }

    /** Sets the space in pixels on both sides of every button. */
    public void setBtnMargin(int margin) {
        for (Button button : buttons) {
            LayoutParams lp = (LayoutParams) button.getLayoutParams();
            // Both sides get the margin, so neighbouring buttons end up twice the margin apart.
            // setLayoutParams is what makes the change trigger a new layout.
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            button.setLayoutParams(lp);
        }
    }
}
