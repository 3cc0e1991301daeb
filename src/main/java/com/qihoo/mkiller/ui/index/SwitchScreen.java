/*
 * Base activity for a screen with a title bar and one stored on/off switch. onCreate inflates the
 * subclass's layout and reads the stored value under key() into the switch. onClick either closes
 * the screen or flips the switch and writes the new state back. The layout must contain a TitleBar
 * with id android.R.id.title and a CheckBoxPreference with id switch_pref.
 */
package com.qihoo.mkiller.ui.index;

import android.os.Bundle;
import android.view.View;

import com.qihoo.mkiller.app.BaseActivity;
import com.qihoo.mkiller.ui.support.CheckBoxPreference;
import com.qihoo.mkiller.ui.widget.TitleBar;
import com.v1067.antivirustool.R;

import unnamed.PreferenceManager;

/** A screen of one stored switch (id switch_pref) under a TitleBar; the subclass names both. */
public abstract class SwitchScreen extends BaseActivity implements View.OnClickListener {

    private CheckBoxPreference switchPref;

    protected abstract int layout();

    protected abstract String key();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        ((TitleBar) findViewById(android.R.id.title)).backView.setOnClickListener(this);
        switchPref = (CheckBoxPreference) findViewById(R.id.switch_pref);
        // A key that has never been stored reads as false, so the switch starts unchecked.
        switchPref.setChecked(PreferenceManager.getInstance().getBoolean(key(), false));
        switchPref.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen. Every other registered view, which in practice is the switch
        // row, toggles the switch.
        if (view.getId() == R.id.title_bar_back) {
            finish();
        } else {
            switchPref.setChecked(!switchPref.isChecked());
            // The value is written after the flip and read back from the box, so the stored value
            // always matches what is shown.
            PreferenceManager.getInstance().setBoolean(key(), switchPref.isChecked());
        }
    }
}
