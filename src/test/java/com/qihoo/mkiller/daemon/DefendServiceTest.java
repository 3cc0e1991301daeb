/*
 * Checks two jobs of DefendService, each with the other one switched off in preferences. In the
 * first, a strong accelerometer reading opens ShakeActivity, which later asks MainActivity to
 * start a scan. In the second, a newly added package raises an alert only when its APK's MD5 is on
 * the verdict list. Packages are registered with the shadow package manager, pointing at temporary
 * files, and the verdict list file is named through a preference.
 */
package com.qihoo.mkiller.daemon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;

import com.qihoo.mkiller.ui.index.MainActivity;
import com.qihoo.mkiller.ui.index.MalwareAlertActivity;
import com.qihoo.mkiller.ui.index.ShakeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import unnamed.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class DefendServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceManager prefs = PreferenceManager.getInstance();

    @Test
    public void shakeOpensShakeScreenWhichStartsScan() {
        prefs.setBoolean("setting_intercept_apk_install", false);
        prefs.setBoolean("setting_shake_virus_killer", true);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(acc);
        Robolectric.buildService(DefendService.class).create();

        // Gravity alone must not count as a shake; only the second, much larger reading starts a
        // screen.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(acc).setValues(new float[] {0f, 0f, 9.8f}).build());
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(acc).setValues(new float[] {30f, 5f, 9.8f}).build());
        Intent shake = shadowOf(app).getNextStartedActivity();
        assertEquals(ShakeActivity.class.getName(), shake.getComponent().getClassName());

        // Rotated before the shake's scan request arrives: only the new screen takes it.
        ActivityController<ShakeActivity> controller = Robolectric.buildActivity(ShakeActivity.class, shake).setup();
        // The first instance is kept so the test can show later that the recreated screen finishes
        // and this one does not.
        ShakeActivity rotated = controller.get();
        ShakeActivity screen = controller.recreate().get();
        // Advances the clock one second so the screen's scan request is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("startScan", false));
        assertTrue(screen.isFinishing());
        assertFalse(rotated.isFinishing());
        // Nothing else was started, so the rotated-away screen sent no scan of its own.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newMaliciousApkRaisesAlertCleanOneDoesNot() throws Exception {
        prefs.setBoolean("setting_intercept_apk_install", true);
        prefs.setBoolean("setting_shake_virus_killer", false);
        File bad = install("com.example.bad", "malware body");
        install("com.example.good", "clean body");
        File list = tmp.newFile("verdicts.txt");
        // Each verdict line holds the file's hash, a number and a name; only the bad APK is
        // listed.
        write(list, md5(bad) + " 70 Trojan.Test\n");
        prefs.putString("standin_verdict_list", list.getPath());
        Robolectric.buildService(DefendService.class).create();

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.good")));
        // The clean package gets the full 2 seconds to raise an alert, so null here means none
        // came.
        assertNull(awaitActivity(2000));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.bad")));
        Intent alert = awaitActivity(10000);
        // The alert carries the package name and the path of the APK it was found in.
        assertEquals(MalwareAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("com.example.bad", alert.getStringExtra("package"));
        assertEquals(bad.getPath(), alert.getStringExtra("path"));
    }

    /**
     * Idles the main looper and polls for a started activity every 50 ms until one appears or ms
     * milliseconds pass; on timeout it returns null rather than failing.
     */
    private Intent awaitActivity(long ms) throws InterruptedException {
        long end = System.nanoTime() + ms * 1000000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null) return i;
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Writes body to a temporary APK and registers the package with its sourceDir there, so body
     * fixes the APK's bytes and hence its MD5.
     */
    private File install(String pkg, String body) throws Exception {
        File apk = tmp.newFile(pkg + ".apk");
        write(apk, body);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        return apk;
    }

    private static void write(File f, String s) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        out.write(s.getBytes("UTF-8"));
        out.close();
    }

    private static String md5(File f) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(java.nio.file.Files.readAllBytes(f.toPath()));
        // BigInteger(1, d) reads the digest as positive and %032x keeps leading zeros, so a digest
        // starting with byte 0x0a prints as 0a… in all 32 hex digits.
        return String.format("%032x", new BigInteger(1, d));
    }
}
