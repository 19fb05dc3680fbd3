package com.mileno.Utils;

import android.app.Application;
import android.content.SharedPreferences;

public class MyApplication extends Application {

    private static MyApplication instance;
    public SharedPreferences shared;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        shared = getSharedPreferences("user", MODE_PRIVATE);
    }
}
