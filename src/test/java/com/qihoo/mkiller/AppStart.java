/*
 * Drives the whole app in Robolectric against local servers. The test points the app's preferences
 * at a runtime daemon, an HTTP server for updates and stats, and a DNS server, then restarts the
 * App so it reads them. It walks the splash, main and safe-network screens, saving screenshots and
 * printing their texts. The servers are fields started inside the test. stop shuts them down and
 * also tears down the VPN service and tunnel and resets vpnserv's static flags, so a later test
 * does not inherit them. StandInTunnel's shadows replace the VPN builder and service.
 */
package com.qihoo.mkiller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.mkiller.daemon.DefendService;
import com.qihoo.mkiller.ui.index.MainActivity;
import com.qihoo.mkiller.ui.index.SafeNetSettingActivity;
import com.qihoo.mkiller.ui.index.SettingActivity;
import com.qihoo.mkiller.ui.index.SplashScreen;
import com.qihoo.mkiller.ui.support.CheckBoxPreference;
import com.qihoo.mkiller.vpn.vpnserv;
import com.qihoo.security.services.DeepScanService;
import com.v1067.antivirustool.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import standin.RuntimeDaemon;
import standin.StandInDnsServer;
import standin.StandInHttpServer;
import unnamed.PreferenceManager;

/**
 * The app's start in its host, Robolectric: starts the stand-ins on 127.0.0.1, points the app's
 * settings at them, launches SplashScreen, lets it hand over to MainActivity, and writes a PNG of
 * each screen under target/screens/ while printing the texts on screen. Then Settings → Safe network:
 * VPN on (consent given) on the stand-in tunnel, safe DNS on, one DNS query through the tunnel;
 * then VPN off and on again, and one more query.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {StandInTunnel.Builder.class, StandInTunnel.Service.class})
public class AppStart {
    private final RuntimeDaemon daemon = new RuntimeDaemon();
    private final StandInDnsServer dns = new StandInDnsServer();
    private final StandInHttpServer server = new StandInHttpServer();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Empty verdict and black-DNS list files in a fresh temp directory give the app lists at
        // known paths with no entries.
        File dir = Files.createTempDirectory("standin").toFile();
        File verdicts = new File(dir, "verdicts.txt");
        File blackDns = new File(dir, "black_dns.txt");
        verdicts.createNewFile();
        blackDns.createNewFile();
        // Port 0 lets each server take a free port; start returns the address or URL that is then
        // stored in the preferences.
        String url = server.start(0);
        PreferenceManager prefs = PreferenceManager.getInstance();
        prefs.putString("standin_verdict_list", verdicts.getPath());
        prefs.putString("standin_black_dns_list", blackDns.getPath());
        prefs.putString("runtime_daemon_address", daemon.start(0));
        prefs.putString("update_server_url", url);
        prefs.putString("vpn_safe_dns", dns.start(0));
        prefs.putString("stat_server_url", url);
        app.onCreate(); // the host made the App before these settings: it starts again and reads them
        Intent bind = new Intent(app, DeepScanService.class);
        // DeepScanService's binder is made directly and registered for its component, so the app's
        // bindService for it is answered with that binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DeepScanService.class),
                Robolectric.buildService(DeepScanService.class, bind).create().get().onBind(bind));

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        show("splash", splash);
        // Advancing the main looper by one second lets the splash screen's delayed hand-over run;
        // the intent it starts is only recorded and is built into MainActivity next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show("main", main);
        // Only a dialog still showing after the main screen starts is drawn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            write("main-dialog", dialog.getWindow().getDecorView());
        }
        safeNet();
    }

    private void safeNet() throws Exception {
        Robolectric.buildService(DefendService.class).create(); // App started it; the host runs it
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The click only records the intent; the next step builds the settings activity from it.
        settings.findViewById(R.id.id_setting_safe_net).performClick();
        SafeNetSettingActivity net = Robolectric.buildActivity(SafeNetSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // A null prepare result makes VpnService.prepare report consent as already given, so no
        // consent screen is involved.
        ShadowVpnService.setPrepareResult(null);
        StandInTunnel.clickVpnOnAndHostStartsVpnserv();
        CheckBoxPreference safeDns = net.findViewById(R.id.id_safe_dns_switch);
        safeDns.performClick();
        // One second of main-looper time lets the safe DNS switch's queued work finish before the
        // query.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ask("");
        SafeNetSettingActivity.getTitleBar().checkBox.performClick();
        vpnserv.instance.onDestroy(); // the host ends the service that stopped itself
        // The tunnel from the first start is closed as well, before VPN is switched on again.
        StandInTunnel.last.close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandInTunnel.clickVpnOnAndHostStartsVpnserv();
        show("safe-net", net);
        ask("VPN off and on again, safe DNS box checked " + safeDns.isChecked() + ": ");
    }

    private void ask(String when) throws Exception {
        byte[] answer = StandInTunnel.last.ask("localhost");
        // Byte 3 of the DNS header holds the rcode in its low 4 bits, and byte 7 is the low byte
        // of the answer count: 0x80 at byte 3 gives rcode 0, and 1 at byte 7 one answer.
        System.out.println("  " + when + "DNS query for localhost through the tunnel: rcode " + (answer[3] & 15)
                + ", " + answer[7] + " answer(s); the safe DNS server was asked for " + dns.asked());
    }

    @After
    public void stop() throws Exception {
        daemon.stop();
        server.stop();
        // Null checks cover a test that failed before the service or tunnel existed.
        if (vpnserv.instance != null) vpnserv.instance.onDestroy();
        if (StandInTunnel.last != null) StandInTunnel.last.close();
        StandInTunnel.last = null;
        // These static flags outlive the service instance, so they are reset by hand.
        vpnserv.safeDns = vpnserv.urlIntercept = false;
        dns.stop();
    }

    private void show(String name, Activity activity) throws Exception {
        write(name, activity.getWindow().getDecorView());
    }

    // The view is laid out at a fixed 480×800 before drawing, so the PNG size doesn't depend on
    // the host's screen.
    private void write(String name, View root) throws Exception {
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== " + name + " (" + out.getPath() + ")");
        printTexts(root);
    }

    private void printTexts(View view) {
        // Invisible and gone views are skipped with all their children, so only text a user could
        // see is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
