/*
 * Builds a horizontal, vertically centred bar in code: a text back button, a fixed image, then the
 * title text read from the layout's android:title attribute. The title takes all the width the
 * other children leave, so views a subclass adds afterwards land at the right end. The three
 * children are public final fields, and the setters only switch their visibility or their text.
 */
package com.qihoo.mkiller.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.v1067.antivirustool.R;

/**
 * Screen title bar: a back button (id title_bar_back), an optional image title and a text title
 * taken from android:title.
 */
public class TitleBar extends LinearLayout {

    public final View backView;
    public final ImageView imgTitle;
    public final TextView titleText;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The back button is a plain TextView with an id, so a screen can reach it by that id or
        // through backView. Its size 24 is in sp and its padding is in pixels.
        TextView back = new TextView(context);
        back.setId(R.id.title_bar_back);
        back.setText(R.string.back);
        back.setTextSize(24);
        back.setPadding(24, 8, 24, 8);
        backView = back;
        addView(backView);
        imgTitle = new ImageView(context);
        imgTitle.setImageResource(R.drawable.av_shield_pkg_group_icon);
        addView(imgTitle);
        titleText = new TextView(context);
        titleText.setTextSize(18);
        // Reads only android:title from the XML attributes. getText gives null when the attribute
        // is absent, which leaves the title empty, and the array must be recycled after this one
        // read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.title});
        titleText.setText(a.getText(0));
        a.recycle();
        // Width 0 with weight 1 makes the title fill whatever space is left over.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setImgTitleVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden image also gives its width to the title.
        imgTitle.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleVisible(boolean visible) {
        titleText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleText(CharSequence text) {
        titleText.setText(text);
    }
}
