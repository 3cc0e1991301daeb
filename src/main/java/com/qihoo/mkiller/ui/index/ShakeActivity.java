package com.qihoo.mkiller.ui.index;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.qihoo.mkiller.app.BaseActivity;
import com.qihoo.mkiller.ui.widget.TitleBar;
import com.v1067.antivirustool.R;

import unnamed.ShakeReceiver;
import unnamed.LocalBroadcastHelper;

/**
 * Hosts ShakeReceiver on the local broadcast action named after this class, from onCreate until
 * the screen is finished or destroyed.
 */
public class ShakeActivity extends BaseActivity implements View.OnClickListener {

    ShakeReceiver shakeReceiver = new ShakeReceiver(this, null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_activity);
        
        TitleBar mTopTitle = (TitleBar) findViewById(android.R.id.title);
        mTopTitle.backView.setOnClickListener(this);
        
        LocalBroadcastHelper.getInstance(this).registerReceiver(shakeReceiver, new IntentFilter("com.qihoo.mkiller.ui.index.ShakeActivity"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.title_bar_back:
            // Unregisters and then calls super.finish() directly, bypassing the override below.
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(shakeReceiver);
            super.finish();
            break;
        
	    }
    }
    
    @Override
    protected void onDestroy() {
        // Also when the screen is recreated (e.g. rotated) without finish().
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(shakeReceiver);
        super.onDestroy();
    }

    @Override
    public void finish() {
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(shakeReceiver);
        super.finish();
    }
}
