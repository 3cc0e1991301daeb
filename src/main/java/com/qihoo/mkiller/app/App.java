/*
 * Sets up the application process. It stores itself in a static field so that getInstance() and
 * getContext() work anywhere after onCreate, applies a saved stats server address, and starts
 * DefendService every time the process starts.
 */
package com.qihoo.mkiller.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.qihoo.mkiller.daemon.DefendService;

import unnamed.PreferenceManager;
import unnamed.ServerUrls;
import unnamed.StatConfig;

public class App extends Application {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that code reached from the steps below sees a non-null
        // instance. Before onCreate, both getters return null.
        instance = this;
        // the stats server (stats, gif and ak urls) from the setting, as update_server_url gives the update server
        String stats = PreferenceManager.getDefault().getString("stat_server_url", null);
        // With no saved value, StatConfig keeps whatever server URLs it already had.
        if (stats != null) {
            StatConfig.setServerUrls(new ServerUrls(stats, stats, stats));
        }
        startService(new Intent(this, DefendService.class));
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
