// Stand-in for the maps and location SDK's (com.amap) UiSettings, own code written from this app's callers.
package com.amap.api.maps2d;

/**
 * Stand-in for the maps SDK's (com.amap) map controls, written from this app's one caller
 * (BaiduMapActivity: setMyLocationButtonEnabled). No SDK code; the map draws no controls, so the
 * setting changes nothing.
 */
public class UiSettings {

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
