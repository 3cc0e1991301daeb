/*
 * Horizontal settings row that builds its own children in code: a title that fills the free width,
 * a hidden "new" badge and a check box. The box cannot be clicked or focused itself, so a tap
 * reaches the row. Owners such as SwitchScreen listen to the row and call setChecked, which keeps
 * each click to a single state change. The handler lets any thread show or hide the badge on the
 * main thread.
 */
package com.qihoo.mkiller.ui.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.v1067.antivirustool.R;

/**
 * A settings row: the title (android:title) and a check box, shown unless android:checkable is
 * false. The whole row takes the click; the owner flips the state. Message 0 to handler shows the
 * "new" guide mark, message 1 hides it.
 */
public class CheckBoxPreference extends LinearLayout {

    private final CheckBox checkBox;
    private final TextView guideView;

    /**
     * Runs on the main looper so other threads can post 0 or 1 without touching the views
     * themselves.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                guideView.setVisibility(VISIBLE);
            } else if (msg.what == 1) {
                guideView.setVisibility(GONE);
            }
        }
    };

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // These padding values are raw pixels, not density-independent units.
        setPadding(24, 16, 24, 16);
        // The TypedArray indexes follow this array: 0 reads the title and 1 reads checkable.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] {android.R.attr.title, android.R.attr.checkable});
        TextView title = new TextView(context);
        // getText keeps any styling in the title text and gives null when no title attribute is
        // set, leaving the row blank.
        title.setText(a.getText(0));
        title.setTextSize(16);
        // Zero width with weight 1 lets the title take all the space the badge and box leave,
        // which pushes them to the right end.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        guideView = new TextView(context);
        guideView.setText(R.string.new_badge);
        guideView.setVisibility(GONE);
        addView(guideView);
        checkBox = new CheckBox(context);
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        // A missing checkable attribute counts as true, so the box is hidden only when the
        // attribute is explicitly false.
        checkBox.setVisibility(a.getBoolean(1, true) ? VISIBLE : GONE);
        // The array is recycled only after both values have been read. Reading from it afterwards
        // is not allowed.
        a.recycle();
        addView(checkBox);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling the row also greys out the box, which would not follow on its own because it
        // is a separate child.
        checkBox.setEnabled(enabled);
    }
}
