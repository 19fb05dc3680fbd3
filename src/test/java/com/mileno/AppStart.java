package com.mileno;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/** The start command's host: runs the backend stand-in, opens the manifest's launcher screen as a device would and saves it as a PNG. */
public class AppStart extends JobHost {

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        System.out.println("Screen: " + shot(screen, "screen"));
    }
}
