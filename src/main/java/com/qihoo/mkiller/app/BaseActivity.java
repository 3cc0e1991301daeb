/*
 * Common base for the app's activities. It adds nothing to Activity.
 */
package com.qihoo.mkiller.app;

import android.app.Activity;

public class BaseActivity extends Activity {
}
