/*
 * Splash screen. It marks the app as started, shows its layout with the stamp image at alpha 0,
 * and starts SplashLoadTask on a new thread. It then posts message 0 to a handler backed by
 * SplashHandlerCallback after one second; a back press sends that message at once and finishes.
 */
package com.qihoo.mkiller.ui.index;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo.mkiller.app.BaseActivity;
import com.v1067.antivirustool.R;

import unnamed.PreferenceManager;
import unnamed.ChannelUtil;
import unnamed.WakeStatusManager;
import unnamed.SplashHandlerCallback;
import unnamed.SplashLoadTask;

public class SplashScreen extends BaseActivity {
    private static final String TAG = SplashScreen.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Private and set only in onCreate, so once any splash has been created this reads true for
     * the rest of the process.
     */
    private static boolean started = false;

    public static final String BACKGROUND_IMAGE = "splash_main_bg.jpg";

    private static ImageView stampImageView;
    
    public Handler handler;
    public int stampAlpha = 0;
    
    public boolean canSkip = true;
    
    private Handler timerHandler;
    private Animation animation;

    public static ImageView getStampImageView() {
        return stampImageView;
    }
    
    public static boolean isStarted() {
        return started;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        started = true;
        int wakeStatus = WakeStatusManager.getInstance().getWakeStatus();
        if (wakeStatus == 3)
        {
        }
        PreferenceManager.getInstance().setBoolean("app_start_up", true);
        setContentView(R.layout.splashscreen);
        stampImageView = (ImageView)findViewById(R.id.image_view_stamp);
        // stampAlpha starts at 0, and ImageView.setAlpha(int) takes 0 to 255, so the stamp starts
        // fully transparent.
        stampImageView.setAlpha(stampAlpha);

        LinearLayout container = (LinearLayout) findViewById(R.id.containerZhushou);

        // 渠道号
        int channelID = ChannelUtil.getChannelId(this);
        if (channelID == 1003) {
            container.setVisibility(View.VISIBLE);
        }

    handler = new Handler(new SplashHandlerCallback(this));
    
    new Thread(new SplashLoadTask(this)).start();
    handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The pending delayed message is removed first so message 0 is handled once now, not again
        // when the one-second delay ends.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
        finish();
    }
}
