/*
 * Horizontal bar holding one full-width green button with white text. Callers set its label and
 * click listener and show or hide the whole bar through setBottomStatus.
 */
package com.qihoo.mkiller.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/** Bar under the main screen with one green button; status 0 hides it, 1 shows it. */
public class BottomBar extends LinearLayout {
    private final Button greenButton;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        greenButton = new Button(context);
        greenButton.setBackgroundColor(0xff2db35f);
        greenButton.setTextColor(0xffffffff);
        addView(greenButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setBottomStatus(int status) {
        // Only 1 shows the bar. Any other value, such as 0 or 2, removes it from the layout.
        setVisibility(status == 1 ? VISIBLE : GONE);
    }

    public void setBtnGreenText(String text) {
        greenButton.setText(text);
    }

    public void setBtnGreenOnClickListener(View.OnClickListener listener) {
        greenButton.setOnClickListener(listener);
    }
}
