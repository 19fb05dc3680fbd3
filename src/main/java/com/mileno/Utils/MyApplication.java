package com.mileno.Utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.easemob.chat.EMChat;
import com.mileno.Message.AgreedFriendRequestMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

import io.rong.imkit.RongIM;

public class MyApplication extends Application {

    private static MyApplication instance;
    public SharedPreferences shared;
    /** Display options shared by every image the app loads through the image loader. */
    public static DisplayImageOptions options;
    /** The last successful fix, or null before the first one. */
    public LatLng myLocation;
    public AMapLocation amaplocation;
    /** Created by the first GDLocationStart. */
    public AMapLocationClient mlocationClient;
    /** The settings text that LoginActivity reads back from the same place. */
    public String path = "/mnt/sdcard/MileNo/Setting.txt";
    /** The listener of the latest GDLocationStart, the one each fix is passed on to. */
    private AMapLocationListener locationListener;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        shared = getSharedPreferences("user", MODE_PRIVATE);
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        RongIM.init(this);
        RongImLogin.init(this);
        RongIM.registerMessageType(AgreedFriendRequestMessage.class);
        EMChat.getInstance().init(this);
    }

    /**
     * Starts locating and passes each fix to listener (the one given last). The client is created
     * once; it records every successful fix in amaplocation and myLocation first.
     */
    public void GDLocationStart(AMapLocationListener listener) {
        locationListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mlocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (location != null && location.getErrorCode() == 0) {
                        amaplocation = location;
                        myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    }
                    if (locationListener != null) {
                        locationListener.onLocationChanged(location);
                    }
                }
            });
        }
        mlocationClient.startLocation();
    }

    /**
     * context may be null: the application is asked then.
     */
    public static boolean isNetworkAvailable(Context context) {
        Context c = context != null ? context : instance;
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The name of the process this code runs in, or null if the system does not list it.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }
}
