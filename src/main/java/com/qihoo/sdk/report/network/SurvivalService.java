/*
 * Each start command sends the survival record on a new thread, which keeps the network work off
 * the main thread, and then stops the service.
 */
package com.qihoo.sdk.report.network;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.StatUtil;

/**
 * Sends the survival (alive) record of this device in the background, then stops.
 */
public class SurvivalService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StatUtil.sendSurvival(getApplicationContext());
                // stopSelf(startId) stops the service only if no later start has arrived, so an
                // overlapping send is not cut short.
                stopSelf(startId);
            }
        }, "QHStatSurvival").start();
        // Not sticky, so a killed service is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only; binding is refused.
        return null;
    }
}
