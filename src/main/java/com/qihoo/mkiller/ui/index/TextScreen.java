/*
 * Base activity for a read-only screen with a title bar and a block of text, both supplied by the
 * subclass. onCreate inflates the shared text_screen layout, fills in the title and text, and
 * makes the back button close the screen.
 */
package com.qihoo.mkiller.ui.index;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qihoo.mkiller.app.BaseActivity;
import com.qihoo.mkiller.ui.widget.TitleBar;
import com.v1067.antivirustool.R;

/** A screen with a title bar whose Back closes it, and a text. */
public abstract class TextScreen extends BaseActivity implements View.OnClickListener {

    protected abstract int titleId();

    protected abstract CharSequence text();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_screen);
        TitleBar titleBar = (TitleBar) findViewById(R.id.text_screen_title);
        // getText keeps any styling in the title string resource, which getString would strip.
        titleBar.setTitleText(getText(titleId()));
        titleBar.backView.setOnClickListener(this);
        ((TextView) findViewById(R.id.text_screen_text)).setText(text());
    }

    /**
     * Only the back button has this listener, so any click it receives closes the screen.
     */
    @Override
    public void onClick(View view) {
        finish();
    }
}
