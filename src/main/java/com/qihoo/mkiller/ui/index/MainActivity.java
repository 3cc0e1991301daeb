/*
 * Main screen's only activity. It stacks fragments in android.R.id.content with add rather than
 * replace, so the most recently added fragment is the current one. Back and key events are offered
 * to a BaseFragment first and fall through to the default handling only when it declines. Scan
 * start and end switch FLAG_KEEP_SCREEN_ON through one private helper.
 */
package com.qihoo.mkiller.ui.index;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.qihoo.mkiller.app.BaseActivity;

import unnamed.BaseFragment;

/**
 * Hosts the main screen: MainFragment first, MainResultFragment after a scan with finds. Back and
 * key presses go to the current fragment first. The screen stays on while a scan is shown.
 */
public class MainActivity extends BaseActivity {
    private MainResultFragment resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreate, the fragment manager restores the fragments itself, so adding here
        // again would stack a second main screen.
        if (savedInstanceState == null) {
            showFragment(new MainFragment(), 0, 0);
        }
    }

    /** A later start with "startScan" (e.g. from the shake screen) starts the scan here. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() current for code that reads it later.
        setIntent(intent);
        Fragment current = getCurrentFragment();
        // Ignored while the result page is on top, because then the current fragment is not a
        // MainFragment.
        if (intent.getBooleanExtra("startScan", false) && current instanceof MainFragment) {
            // Removed first so that the same intent, read again later, does not start a second
            // scan.
            intent.removeExtra("startScan");
            ((MainFragment) current).startScan();
        }
    }

    /**
     * Shows the fragment over the current one (the result screen over the main screen); removing
     * it shows the one beneath again. enter and exit are animator resources, 0 for none.
     */
    public void showFragment(Fragment fragment, int enter, int exit) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (enter != 0 || exit != 0) {
            transaction.setCustomAnimations(enter, exit);
        }
        // commitAllowingStateLoss allows this after onSaveInstanceState, but the add is then lost
        // if that state is restored.
        transaction.add(android.R.id.content, fragment).commitAllowingStateLoss();
        // Runs the add at once, so getCurrentFragment returns the new fragment as soon as this
        // call returns.
        getFragmentManager().executePendingTransactions();
    }

    /** The shown fragment; null once the activity is finishing. */
    public Fragment getCurrentFragment() {
        // findFragmentById returns the most recently added fragment in the container, which is the
        // top of the stack that showFragment builds.
        return isFinishing() ? null : getFragmentManager().findFragmentById(android.R.id.content);
    }

    public void setResultFragment(MainResultFragment fragment) {
        resultFragment = fragment;
    }

    public void setScanMode(boolean scanning) {
        keepScreenOn(scanning);
    }

    /** true when a scan starts, false when it ends or is cancelled. */
    public void updateScanState(boolean active) {
        keepScreenOn(active);
    }

    private void keepScreenOn(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment current = getCurrentFragment();
        // A true result means the fragment consumed the press. MainResultFragment always returns
        // true, so back never leaves the activity while that page is shown.
        if (current instanceof BaseFragment && ((BaseFragment) current).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment current = getCurrentFragment();
        if (current instanceof BaseFragment && ((BaseFragment) current).onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
