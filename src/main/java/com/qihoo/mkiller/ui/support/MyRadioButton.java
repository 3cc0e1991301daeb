/*
 * Radio button class for the settings screens that adds nothing to the platform RadioButton and
 * only passes its XML attributes up.
 */
package com.qihoo.mkiller.ui.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/** The radio button of the settings screens. */
public class MyRadioButton extends RadioButton {

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
