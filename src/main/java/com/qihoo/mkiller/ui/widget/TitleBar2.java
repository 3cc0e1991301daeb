/*
 * Extends the title bar with a checkbox switch. It is added after the weighted title, so it sits
 * at the bar's right end.
 */
package com.qihoo.mkiller.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.v1067.antivirustool.R;

/** A TitleBar with a switch (id checkbox) at its end. */
public class TitleBar2 extends TitleBar {

    public final CheckBox checkBox;

    public TitleBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkBox = new CheckBox(context);
        checkBox.setId(R.id.checkbox);
        addView(checkBox);
    }

    public void setSwitchChecked(boolean checked) {
        // A change of state here fires any change listener set on the checkbox.
        checkBox.setChecked(checked);
    }
}
