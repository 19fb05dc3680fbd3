// Stand-in for the maps and location SDK's (com.amap) LocationSource, own code written from this app's callers.
package com.amap.api.maps2d;

import com.amap.api.location.AMapLocation;

/**
 * Stand-in for the maps SDK's (com.amap) source of the my-location layer, written from this app's
 * one implementer (BaiduMapActivity). No SDK code. AMap activates the source while the map is
 * resumed and the layer is enabled, and deactivates it on pause.
 */
public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(AMapLocation location);
	}
}
