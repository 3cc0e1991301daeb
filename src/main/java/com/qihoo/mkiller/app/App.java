package com.qihoo.mkiller.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.qihoo.mkiller.daemon.DefendService;

public class App extends Application {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startService(new Intent(this, DefendService.class));
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
