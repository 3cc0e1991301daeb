/*
 * Runs a sticky background service that owns up to three optional features, each chosen once in
 * onCreate from preferences: an install receiver, an accelerometer listener and a restart of the
 * VPN. Install checks run on a new thread per package and return to the main-looper handler to
 * open the alert. Shake handling opens ShakeActivity, then sends a local broadcast after a delay.
 * The static myVpnService binder is shared with bound clients and exists only between onCreate and
 * onDestroy.
 */
package com.qihoo.mkiller.daemon;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.qihoo.mkiller.ui.index.MalwareAlertActivity;
import com.qihoo.mkiller.ui.index.SafeNetSettingActivity;
import com.qihoo.mkiller.ui.index.ShakeActivity;
import com.qihoo.mkiller.vpn.vpnserv;

import unnamed.AppLogger;
import unnamed.LocalBroadcastHelper;
import unnamed.PreferenceManager;
import unnamed.SafeNetHandler;
import unnamed.ThreatChecker;

/**
 * Background protection. With "setting_intercept_apk_install" on it checks each newly installed
 * package's APK and raises MalwareAlertActivity for a malicious one; with
 * "setting_shake_virus_killer" on a shake of the device opens ShakeActivity, which then starts a
 * scan. myVpnService controls the safe-network VPN while the service exists.
 */
public class DefendService extends Service implements SensorEventListener {
    private static final String TAG = "DefendService";
    /** Acceleration, in g, above which a movement counts as a shake. */
    private static final float SHAKE_G = 2.5f;
    /**
     * Minimum time between two accepted shakes, so a burst of strong readings within 2000 ms opens
     * the screen only once.
     */
    private static final long SHAKE_GAP_MS = 2000L;
    /** ShakeActivity is told to start the scan once it has had time to show. */
    private static final long SHAKE_SCAN_DELAY_MS = 1000L;

    /**
     * Static so that other code can reach the VPN control without binding. It is null outside this
     * service's lifetime, so callers must check it.
     */
    public static IVpnService myVpnService = null;

    /**
     * Main-looper handler used to post from the checker thread and to delay the scan broadcast.
     * onDestroy clears every pending post.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver installReceiver;
    private SensorManager sensorManager;
    /**
     * Starts at -2000 so the first shake passes the gap check even when elapsedRealtime is still
     * small. Example: now = 500 gives 500 - (-2000) = 2500, which is not below 2000, so the shake
     * counts.
     */
    private long lastShake = -SHAKE_GAP_MS;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created first so that onBind already has a binder to return.
        myVpnService = new VpnControl(this);
        PreferenceManager prefs = PreferenceManager.getInstance();
        // Preferences are read only here, so changing a switch later takes effect only when the
        // service is created again. Install interception defaults to on and shake defaults to off.
        if (prefs.getBoolean("setting_intercept_apk_install", true)) {
            installReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The data URI has the form package:<name>, and its scheme-specific part is
                    // the package name.
                    if (intent.getData() != null) {
                        checkPackage(intent.getData().getSchemeSpecificPart());
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            // Without the package scheme the filter would not match ACTION_PACKAGE_ADDED, which
            // carries a package URI.
            filter.addDataScheme("package");
            registerReceiver(installReceiver, filter);
        }
        if (prefs.getBoolean("setting_shake_virus_killer", false)) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Without an accelerometer the shake feature stays off without notice. sensorManager
            // stays set, so onDestroy still calls unregisterListener.
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
        // Brings the VPN back as the user left it.
        if (prefs.getBoolean("setting_vpn_switch", false) && VpnService.prepare(this) == null) {
            // VpnService.prepare returns null only when VPN permission was already granted, so
            // this start never needs a consent dialog. The static flags are set before the start
            // so that vpnserv finds them in place.
            vpnserv.safeDns = prefs.getBoolean("setting_vpn_safe_dns_switch", false);
            vpnserv.urlIntercept = prefs.getBoolean("setting_vpn_url_hook_switch", false);
            startService(new Intent(this, vpnserv.class));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system recreates a killed service. This runs onCreate again, which
        // re-reads the preferences and rebuilds myVpnService.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients get the VpnControl binder, and get null once onDestroy has cleared it.
        return myVpnService == null ? null : myVpnService.asBinder();
    }

    @Override
    public void onDestroy() {
        if (installReceiver != null) {
            unregisterReceiver(installReceiver);
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // Drops any pending alert start or shake broadcast so that neither runs after the service
        // is gone.
        handler.removeCallbacksAndMessages(null);
        myVpnService = null;
        super.onDestroy();
    }

    /** Checks the APK of packageName off the main thread; a malicious one raises the alert. */
    void checkPackage(final String packageName) {
        final String path;
        try {
            // The install broadcast can name a package that has already been removed again. Then
            // nothing is checked.
            ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, 0);
            path = info.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.warn(TAG, "no package " + packageName);
            return;
        }
        // The check reads the whole APK, so it runs on its own thread. Each install starts a new
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a result of exactly 70 raises the alert. Any other return value is ignored.
                if (path != null && ThreatChecker.check(path, 1) == 70) {
                    final Intent alert = new Intent(DefendService.this, MalwareAlertActivity.class);
                    // NEW_TASK is required to start an activity from a service context.
                    alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alert.putExtra("package", packageName);
                    alert.putExtra("path", path);
                    // Posted to the main looper, so the activity is started from the main thread
                    // rather than from the checker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(alert);
                        }
                    });
                }
            }
        }, "DefendService-apk").start();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Accelerometer values are in m/s² on the x, y and z axes, and include gravity.
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Magnitude in units of g, so a device at rest reads about 1. Example: (0, 9.81, 24.5)
        // gives sqrt(96.2 + 600.3) ≈ 26.4, and 26.4 / 9.81 ≈ 2.69 g, which is above 2.5 and counts
        // as a shake.
        double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();
        // Weak readings and readings inside the gap return before lastShake changes, so the gap
        // always counts from the last accepted shake.
        if (g < SHAKE_G || now - lastShake < SHAKE_GAP_MS) {
            return;
        }
        lastShake = now;
        Intent shake = new Intent(this, ShakeActivity.class);
        shake.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(shake);
        // The broadcast action is ShakeActivity's class name, which its receiver must match. No
        // extras are sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LocalBroadcastHelper.getInstance(DefendService.this)
                        .sendBroadcast(new Intent(ShakeActivity.class.getName()));
            }
        }, SHAKE_SCAN_DELAY_MS);
    }

    /**
     * Accuracy changes do not affect shake detection.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** myVpnService: drives vpnserv and reports safe DNS changes to SafeNetSettingActivity. */
    private static class VpnControl extends IVpnService.Stub {
        private final Context context;
        /** Set by setVPN(true): vpnserv is started and builds its tunnel once it is created. */
        private boolean vpnStarted;

        VpnControl(Context context) {
            // Application context, so the static binder holds no reference to the service itself.
            this.context = context.getApplicationContext();
        }

        @Override
        public void setVPN(boolean on) {
            // Recorded even though the start is only queued, so that setDNS can count the tunnel
            // as coming.
            vpnStarted = on;
            if (on) {
                // Starting an already running vpnserv only delivers another start command to it.
                context.startService(new Intent(context, vpnserv.class));
            } else if (vpnserv.instance != null) {
                // Turning off with no running instance does nothing beyond clearing vpnStarted.
                vpnserv.instance.stopSelf();
            }
        }

        @Override
        public boolean setDNS(boolean on) {
            // Right after setVPN(true) vpnserv may not exist yet; it applies safeDns with its tunnel.
            boolean applied = vpnserv.instance == null ? vpnStarted : vpnserv.instance.establish();
            // safeDns stays on only when it was requested and the tunnel was built or is about to
            // be. Example: setDNS(true) with no instance and vpnStarted false returns false and
            // leaves safeDns false.
            vpnserv.safeDns = on && applied;
            // The settings screen's static handler is null while that screen is not shown. Turning
            // DNS off never sends a message.
            Handler screen = SafeNetSettingActivity.handler;
            if (on && screen != null) {
                screen.sendEmptyMessage(applied ? SafeNetHandler.MSG_DNS_ON : SafeNetHandler.MSG_DNS_FAILED);
            }
            return applied;
        }

        @Override
        public void setURLIntercept(boolean on) {
            // Only the static flag changes here. No tunnel is rebuilt.
            vpnserv.urlIntercept = on;
        }
    }
}
