// Stand-in for the maps and location SDK's (com.amap) LatLng, own code written from this app's callers.
package com.amap.api.maps2d.model;

/**
 * Stand-in for the maps SDK's (com.amap) coordinate pair, written from this app's callers (they
 * build it and read latitude/longitude). No SDK code.
 */
public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
