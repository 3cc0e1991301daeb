/*
 * A plain coloured view used as a separator, measured one pixel thick across its layout direction.
 */
package com.qihoo360.mobilesafe.ui.common.divider;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.v1067.antivirustool.R;

/**
 * One-pixel divider line; VERTICAL makes an upright line that takes the height it is given,
 * HORIZONTAL a flat one that takes the width.
 */
public class CommonDivider1 extends View {

    private final int orientation;

    public CommonDivider1(Context context, int orientation) {
        super(context);
        this.orientation = orientation;
        setBackgroundColor(context.getResources().getColor(R.color.common_divider_color));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only VERTICAL gets the upright form; any other value is laid out flat. getDefaultSize
        // takes the parent's size for EXACTLY or AT_MOST specs and falls back to 1 when
        // unspecified.
        if (orientation == LinearLayout.VERTICAL) {
            setMeasuredDimension(1, getDefaultSize(1, heightMeasureSpec));
        } else {
            setMeasuredDimension(getDefaultSize(1, widthMeasureSpec), 1);
        }
    }
}
