// Stand-in for the maps and location SDK's (com.amap) LatLonPoint, own code written from this app's callers.
package com.amap.api.services.core;

/**
 * Stand-in for the maps SDK's (com.amap) search coordinate pair, written from this app's one
 * caller (BaiduMapActivity: the search bound's centre). No SDK code.
 */
public class LatLonPoint {

	private final double latitude;
	private final double longitude;

	public LatLonPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
