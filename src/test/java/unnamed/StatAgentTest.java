/*
 * Runs the app's statistics SDK against a local HTTP server and checks what reaches its log path.
 * setUp clears the singletons and points the app at a fresh server. drain then waits on the SDK's
 * executor, so every queued send has finished before the server's requests are read. The tests
 * cover immediate sends, caching while offline, silent mode, session timing, URL checks, per-kind
 * upload intervals, sending on pause and on exit, and the app key. Static configuration outlives
 * each test, so tearDown puts it back.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import com.qihoo.mkiller.app.App;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInHttpServer;

@RunWith(RobolectricTestRunner.class)
public class StatAgentTest {

    private StandInHttpServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = App.getContext();
        // the app's reporters keep the Application of the first test of this JVM; each test has its own
        for (Class<?> c : new Class<?>[] {StatsReporter.class, EventTracker.class, EventReporter.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        StatAgent.initialized = false; // its listener goes on this test's Application
        // Cleared so that a log URL left by an earlier test isn't kept; pointAt below sets it from
        // this test's server.
        StatStore.logUrl = null;
        server = new StandInHttpServer();
        // Port 0 takes a free port; start returns the base URL, which pointAt stores and the app
        // reads in onCreate.
        pointAt(server.start(0));
        StatConfig.setSilentMode(false);
        StatConfig.setActivityEnabled(ctx, true);
        // With report type 1, a tracked event reaches the server by the next drain, as
        // appEventReachesServer expects.
        StatAgent.setReportType(ctx, 1);
        // Lets the work queued by setup finish before a test counts requests.
        drain();
    }

    @After
    public void tearDown() throws Exception {
        // Drains before stopping the server, so that sends still queued don't run against a closed
        // port during the next test.
        drain();
        server.stop();
        // These settings are static and would carry into the next test.
        StatConfig.setSilentMode(false);
        StatConfig.setSendOnPause(false);
        StatConfig.setSendOnExit(false);
        StatConfig.setAppKey("");
    }

    /** The app's setting of its stats server, read at its start. */
    private static void pointAt(String url) {
        PreferenceManager.getDefault().putString("stat_server_url", url);
        App.getInstance().onCreate();
    }

    /** Waits until the SDK's worker has run what is queued, and what that queued in turn. */
    private static void drain() throws Exception {
        // Three rounds, because a task may queue another task that in turn queues one. get fails
        // the test with a TimeoutException after 20 s instead of hanging.
        for (int i = 0; i < 3; i++) {
            StatDispatcher.executor.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get(20, TimeUnit.SECONDS);
        }
    }

    /** The JSON bodies the server received on the log url. */
    private List<JSONObject> logBodies() throws Exception {
        List<JSONObject> bodies = new ArrayList<JSONObject>();
        for (StandInHttpServer.Request r : server.received()) {
            // Requests to any other path are ignored. A log body that isn't JSON makes the
            // JSONObject constructor throw, which fails the test.
            if ("/pstat/plog.php".equals(r.path)) {
                bodies.add(new JSONObject(new String(r.body, StandardCharsets.UTF_8)));
            }
        }
        return bodies;
    }

    private String sent() throws Exception {
        return logBodies().toString();
    }

    @Test
    public void appEventReachesServer() throws Exception {
        EventTracker.get(ctx).track("10138", "setting");
        drain();
        List<JSONObject> bodies = logBodies();
        assertEquals(1, bodies.size());
        // Events travel in the body's "event" array; the header object "h" carries the package
        // name.
        JSONObject event = bodies.get(0).getJSONArray("event").getJSONObject(0);
        assertEquals("10138", event.getString("id"));
        assertEquals("setting", event.getString("label"));
        assertEquals(ctx.getPackageName(), bodies.get(0).getJSONObject("h").getString("pkg"));
        // A successful send empties the cache.
        assertEquals(0, EventCache.count(ctx));
    }

    @Test
    public void eventCachedWhileServerDownGoesWithNextSend() throws Exception {
        // With the server down, the send fails and the event stays in the cache, so the count is
        // 1.
        server.stop();
        StatisticsTracker.getInstance().track("10030");
        drain();
        assertEquals(1, EventCache.count(ctx));

        // The new server listens on another port, so pointAt must store its URL and rerun
        // onCreate.
        server = new StandInHttpServer();
        pointAt(server.start(0));
        StatsReporter.getInstance(ctx).report("10152", "safe_net");
        drain();
        String sent = sent();
        // The cached event goes out together with the new report, and the cache is emptied
        // afterwards.
        assertTrue(sent, sent.contains("10030") && sent.contains("10152"));
        assertEquals(0, EventCache.count(ctx));
    }

    @Test
    public void silentModeKeepsEventsLocal() throws Exception {
        StatConfig.setSilentMode(true);
        EventReporter.getInstance(ctx).report("10060", "/sdcard/a.apk");
        EventReporter.getInstance(ctx).report("10060", "/sdcard/a.apk");
        ActionLog.report();
        StatAgent.sendCustomInfo(ctx, "info");
        drain();
        // Nothing goes out in silent mode, not even the explicit ActionLog.report or the custom
        // info.
        assertTrue(server.received().isEmpty());
        // the same event of a session is kept once, counted
        assertEquals(2, EventCache.count(ctx));

        StatConfig.setSilentMode(false);
        ActionLog.report();
        drain();
        String sent = sent();
        // "ct":2 is the count kept for the event reported twice; the custom info travels in the
        // same send.
        assertTrue(sent, sent.contains("\"ct\":2") && sent.contains("\"info\":\"info\""));
        assertEquals(0, EventCache.count(ctx));
    }

    @Test
    public void sessionDurationFromResumeAndPause() throws Exception {
        // A timeout of 60 s is long enough for the second resume below to continue the session.
        StatConfig.setSessionTimeout(ctx, 60000);
        StatAgent.onResume(ctx);
        // The 150 ms sleep sets a lower bound for the page duration "du".
        Thread.sleep(150);
        StatAgent.onPause(ctx);
        drain();
        JSONObject page = logBodies().get(0).getJSONArray("page").getJSONObject(0);
        assertTrue(page.toString(), page.getLong("du") >= 150);
        long duration = SessionRecorder.getDuration(ctx);
        assertTrue(duration >= 150);
        String sid = StatAgent.getSessionId(ctx);

        // a resume within the timeout continues the session
        StatAgent.onResume(ctx);
        drain();
        assertEquals(sid, StatAgent.getSessionId(ctx));

        // a resume after the timeout closes it and reports it as a session record
        StatConfig.setSessionTimeout(ctx, 1);
        Thread.sleep(20);
        StatAgent.onResume(ctx);
        drain();
        JSONObject body = logBodies().get(logBodies().size() - 1);
        JSONObject session = body.getJSONArray("session").getJSONObject(0);
        assertEquals(3, body.getInt("type"));
        assertEquals(sid, session.getString("sid"));
        // The closed session reports the duration recorded at the pause.
        assertEquals(duration, session.getLong("du"));
        assertNotEquals(sid, StatAgent.getSessionId(ctx));
    }

    @Test
    public void setServerUrlsRejectsBadUrls() {
        String logUrl = StatStore.logUrl;
        // Each call has one bad entry: an ftp scheme, an empty URL, or a null one.
        assertFalse(StatConfig.setServerUrls(new ServerUrls("ftp://127.0.0.1", logUrl, logUrl)));
        assertFalse(StatConfig.setServerUrls(new ServerUrls("http://127.0.0.1", "", "http://127.0.0.1")));
        assertFalse(StatConfig.setServerUrls(new ServerUrls("http://127.0.0.1", "http://127.0.0.1", null)));
        // Rejected calls change nothing, not even the URLs that were valid.
        assertEquals(logUrl, StatStore.logUrl);
    }

    @Test
    public void sendWithCallbackTellsTheAnswer() throws Exception {
        // The server answers the log path with this fixed body, which the callback receives as
        // text.
        server.serve("/pstat/plog.php", "{\"ok\":1}".getBytes(StandardCharsets.UTF_8));
        final AtomicReference<String> answer = new AtomicReference<String>();
        // Arrays and an AtomicReference let the anonymous callbacks, which run on another thread,
        // hand back results; the latch waits for them.
        final boolean[] success = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        EventCallback callback = new EventCallback() {
            @Override
            public void onResult(boolean ok, String text) {
                success[0] = ok;
                answer.set(text);
                done.countDown();
            }
        };
        StatAgent.sendWithCallback(ctx, "hello", callback);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(success[0]);
        assertEquals("{\"ok\":1}", answer.get());
        assertTrue(sent().contains("hello"));

        // With the server down, the callback still comes, with ok false and null text.
        server.stop();
        final CountDownLatch failed = new CountDownLatch(1);
        StatAgent.sendWithCallback(ctx, "again", new EventCallback() {
            @Override
            public void onResult(boolean ok, String text) {
                success[0] = ok;
                answer.set(text);
                failed.countDown();
            }
        });
        assertTrue(failed.await(20, TimeUnit.SECONDS));
        assertFalse(success[0]);
        assertNull(answer.get());
    }

    @Test
    public void dataOfAKindWaitsForItsLevelsIntervals() throws Exception {
        // Only Custom data is held to level L2's intervals; trackEvent data is a different kind
        // and goes out at once.
        StatConfig.setDataUploadLevel(ctx, DataKind.Custom, UploadLevel.L2);
        StatConfig.setUploadIntervals(ctx, 0, 1, 0, 0, UploadLevel.L2);
        // The first custom info goes out. The second arrives within the interval of 1 set above
        // and waits in the cache.
        StatAgent.sendCustomInfo(ctx, "first");
        drain();
        StatAgent.sendCustomInfo(ctx, "second");
        StatAgent.trackEvent(ctx, "going");
        drain();
        String sent = sent();
        assertTrue(sent, sent.contains("first") && sent.contains("going") && !sent.contains("second"));

        // With every interval at zero, the held custom data goes out at the next report.
        StatConfig.setUploadIntervals(ctx, 0, 0, 0, 0, UploadLevel.L2);
        ActionLog.report();
        drain();
        assertTrue(sent().contains("second"));
    }

    @Test
    public void sendOnPauseAndOnExit() throws Exception {
        // This send sets the time of the last send, which the timed mode measures from.
        StatAgent.trackEvent(ctx, "first");
        drain();
        // timed: the send interval has not passed since that send, so data waits in the cache
        StatAgent.setReportType(ctx, 0);
        // A real activity lifecycle lets the SDK's listener on the Application see the pause, stop
        // and destroy below.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        StatAgent.trackEvent(ctx, "paused");
        drain();
        // The one cached entry is the "paused" event waiting for its interval.
        assertEquals(1, EventCache.count(ctx));
        StatConfig.setSendOnPause(true);
        // With send-on-pause on, pausing the activity sends what is cached.
        activity.pause();
        drain();
        assertTrue(sent().contains("paused"));

        StatConfig.setSendOnPause(false);
        StatConfig.setSendOnExit(true);
        StatAgent.trackEvent(ctx, "exited");
        drain();
        assertEquals(1, EventCache.count(ctx));
        // With send-on-exit on, destroying the activity sends the cached "exited" event.
        activity.stop().destroy();
        drain();
        assertTrue(sent().contains("exited"));
    }

    @Test
    public void appKeyGoesInTheHeader() throws Exception {
        StatConfig.setAppKey("k1");
        StatAgent.trackEvent(ctx, "going");
        drain();
        // The app key goes in the header object "h" under "key".
        assertEquals("k1", logBodies().get(0).getJSONObject("h").getString("key"));
    }
}
