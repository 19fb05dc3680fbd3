// Stand-in for the maps and location SDK's (com.amap) PoiItem, own code written from this app's callers.
package com.amap.api.services.core;

/**
 * Stand-in for the maps SDK's (com.amap) place found by a search, written from this app's one
 * caller (BaiduMapActivity passes the found places to PoiOverlay). No SDK code.
 */
public class PoiItem {

	private final LatLonPoint latLonPoint;
	private final String title;

	public PoiItem(LatLonPoint latLonPoint, String title) {
		this.latLonPoint = latLonPoint;
		this.title = title;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getTitle() {
		return title;
	}
}
