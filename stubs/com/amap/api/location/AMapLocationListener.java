// Stand-in for the maps and location SDK's (com.amap) AMapLocationListener, own code written from this app's callers.
package com.amap.api.location;

/**
 * Stand-in for the maps SDK's (com.amap) location listener, written from this app's callers
 * (BaiduMapActivity, ActiviClassifyActivity, NearbyFragment). No SDK code.
 */
public interface AMapLocationListener {

	void onLocationChanged(AMapLocation location);
}
