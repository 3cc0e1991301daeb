package com.qihoo.mkiller;

import android.app.Activity;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInHttpServer;
import unnamed.DataKind;
import unnamed.ServerUrls;
import unnamed.StatAgent;
import unnamed.StatConfig;
import unnamed.UploadLevel;

/**
 * The statistics SDK as another program would use it: its main public calls against the stand-in
 * stats server, then what that server received.
 * Run: mvn -B test -Dtest=StatExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StatExample {

    @Test
    public void example() throws Exception {
        StandInHttpServer server = new StandInHttpServer();
        String url = server.start(0);
        // A set-up activity gives onResume and onPause a real target, while the SDK calls get the
        // application context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context ctx = activity.getApplicationContext();

        StatConfig.initWithKey(ctx, "example-key");
        StatConfig.setServerUrls(new ServerUrls(url, url, url));
        StatConfig.setUserId("user-1");
        StatConfig.setLocation(39.9, 116.4);
        StatConfig.setDataUploadLevel(ctx, DataKind.Tag, UploadLevel.L2);
        StatConfig.setUploadIntervals(ctx, 1, 0, 0, 0, UploadLevel.L2); // tags at most once a day
        StatConfig.setSendOnPause(true);
        StatAgent.setChannel(ctx, "example");
        StatAgent.setReportType(ctx, 1); // send at once

        StatAgent.startSession(ctx);
        StatAgent.onResume(activity);
        StatAgent.trackEventLabel(ctx, "open", "menu");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("files", "12");
        StatAgent.trackEventMap(ctx, "scan", params);
        StatAgent.startPage(ctx, "main");
        StatAgent.onPageEnd(ctx, "main");
        StatAgent.sendCustomInfo(ctx, "custom text");
        StatAgent.sendTag(ctx, "tag-1");
        StatAgent.sendTag(ctx, "tag-2"); // waits a day in the cache
        StatAgent.onPause(activity);
        final CountDownLatch answered = new CountDownLatch(1);
        StatAgent.sendWithCallback(ctx, "last", (ok, answer) -> {
            System.out.println("callback: sent " + ok);
            answered.countDown();
        });
        // The result of the wait is ignored, so a callback that never comes only costs 20 seconds.
        answered.await(20, TimeUnit.SECONDS);
        for (int i = 0; i < 3; i++) { // what the last tasks queued in turn
            // Each get() blocks until the executor has run the empty task, and throws
            // TimeoutException after 20 seconds, which fails the example.
            unnamed.StatDispatcher.executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        }

        // Nothing is asserted; the printed requests, with bodies decoded as UTF-8, are the output
        // to check.
        for (StandInHttpServer.Request r : server.received()) {
            System.out.println(r.method + " " + r.path + " " + new String(r.body, StandardCharsets.UTF_8));
        }
        server.stop();
    }
}
