// Stand-in for the maps and location SDK's (com.amap) AMapLocationClient, own code written from this app's callers.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the maps SDK's (com.amap) location client, written from this app's callers
 * (BaiduMapActivity, ActiviClassifyActivity, NearbyFragment, MyApplication). No SDK code and no
 * positioning: the device's position is a setting, the system properties amap.latitude,
 * amap.longitude, amap.province, amap.city, amap.district, amap.address and amap.citycode.
 * startLocation reports one fix on the main looper, read from them at that moment, or a location
 * with error code 1 when amap.latitude or amap.longitude is not set.
 */
public class AMapLocationClient {

	private static final int ERROR_NO_POSITION = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onLocationChanged(locate());
			}
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void unRegisterLocationListener(AMapLocationListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	/** There is one source of position, so the options change nothing. */
	public void setLocationOption(AMapLocationClientOption option) {
	}

	public void startLocation() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	/** A fix not reported yet is dropped. */
	public void stopLocation() {
		handler.removeCallbacks(report);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private static AMapLocation locate() {
		String lat = System.getProperty("amap.latitude");
		String lng = System.getProperty("amap.longitude");
		if (lat == null || lng == null) {
			return new AMapLocation(0, 0, "", "", "", "", "", ERROR_NO_POSITION,
					"未设置位置 (amap.latitude / amap.longitude)");
		}
		return new AMapLocation(Double.parseDouble(lat), Double.parseDouble(lng),
				System.getProperty("amap.province", ""), System.getProperty("amap.city", ""),
				System.getProperty("amap.district", ""), System.getProperty("amap.address", ""),
				System.getProperty("amap.citycode", ""), 0, "");
	}
}
