/*
 * Runs the launch flow: SplashScreen waits about a second (or less if Back is pressed), then
 * starts MainActivity and finishes, and the main screen opens on MainFragment. Time passes only
 * when a test idles the main looper, which lets the tests check the moments just before and just
 * after the delay. The file also checks how the splash reads the channel id from the application
 * metadata and shows the containerZhushou view only for channel 1003. setUp turns off
 * MainFragment's auto scan and answers the DeepScanService bind with a plain Binder, so the main
 * screen can start without a real scan service.
 */
package com.qihoo.mkiller.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.qihoo.security.services.DeepScanService;
import com.v1067.antivirustool.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ChannelUtil;

/** The launch: splash, then the main screen; the channel rule of the splash. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // autoScanEnabled is static, so it must be set before any MainActivity is built.
        MainFragment.autoScanEnabled = false;
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DeepScanService.class), new Binder());
    }

    private MainActivity openMain(Intent started) {
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Built from the intent the splash sent, then idled so that work posted during setup has
        // run before the test looks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void splashOpensMainScreenAfterOneSecond() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // At 900 ms nothing has started; another 200 ms (1100 ms in total) passes the one-second
        // mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        MainActivity main = openMain(shadowOf(splash).getNextStartedActivity());
        assertTrue(main.getCurrentFragment() instanceof MainFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_scan_up_layout).getVisibility());
    }

    @Test
    public void backOnSplashGoesOnAtOnce() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Back starts the main screen at once instead of waiting for the timer.
        splash.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(splash.isFinishing());
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The delayed message was dropped: no second main screen after the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    private void setChannel(Object value) {
        Bundle meta = new Bundle();
        // Integers and strings go in under the same key, covering both forms the metadata value
        // can take.
        if (value instanceof Integer) meta.putInt(ChannelUtil.META_CHANNEL, (Integer) value);
        else meta.putString(ChannelUtil.META_CHANNEL, (String) value);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
    }

    private int partnerVisibility() {
        // A new splash is built on each call because the view's visibility is read during setup.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        return splash.findViewById(R.id.containerZhushou).getVisibility();
    }

    @Test
    public void partnerMarkShowsForChannel1003Only() {
        // With no channel metadata the id reads as 0.
        assertEquals(0, ChannelUtil.getChannelId(app));
        assertEquals(View.GONE, partnerVisibility());

        setChannel(1003);
        assertEquals(1003, ChannelUtil.getChannelId(app));
        assertEquals(View.VISIBLE, partnerVisibility());

        setChannel(1002);
        assertEquals(View.GONE, partnerVisibility());

        // A padded string still parses to 1003; a non-number such as "store" falls back to 0.
        setChannel(" 1003 ");
        assertEquals(View.VISIBLE, partnerVisibility());

        setChannel("store");
        assertEquals(0, ChannelUtil.getChannelId(app));
        assertEquals(View.GONE, partnerVisibility());
    }
}
