/*
 * Colour block behind the main screen's upper area. It starts green (colorStyles[2]) and changes
 * colour through setColor, either at once or as a fade. Its measuring lets the parent layout size
 * it to the content around it.
 */
package com.qihoo.mkiller.ui.index.widget;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

/** The coloured background of the main screen's upper part. */
public class UpLayoutColorBgView extends View {
    /** 0 danger (red), 1 caution or never scanned (orange), 2 safe (green). */
    public static final int[] colorStyles = { 0xffe5534b, 0xfff5a623, 0xff2db35f };

    public UpLayoutColorBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(colorStyles[2]);
    }

    /**
     * Only as tall as it is told exactly: MainUpLayout wraps its content, then stretches this
     * match_parent view over it, so the upper part stays as tall as its content.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the usual default. Height is the given size only when it is exact: an
        // AT_MOST or UNSPECIFIED height resolves to 0, so this view never makes its parent taller.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(0, heightMeasureSpec));
    }

    /** Sets the colour, fading from the current one when animate is true. */
    public void setColor(int color, boolean animate) {
        if (animate) {
            // The cast holds because the background is only ever set through setBackgroundColor,
            // in the constructor and below.
            int from = ((ColorDrawable) getBackground()).getColor();
            // Animates the backgroundColor property, which ObjectAnimator drives through
            // setBackgroundColor(int).
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "backgroundColor", from, color);
            // ArgbEvaluator blends each channel separately. For example, green 0xff2db35f to red
            // 0xffe5534b passes through mixed tones, whereas plain integer steps between the
            // packed values would flash through unrelated colours.
            animator.setEvaluator(new ArgbEvaluator());
            animator.setDuration(500).start();
        } else {
            setBackgroundColor(color);
        }
    }
}
