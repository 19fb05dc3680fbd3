// Stand-in for the maps and location SDK's (com.amap) MyLocationStyle, own code written from this app's callers.
package com.amap.api.maps2d.model;

/**
 * Stand-in for the maps SDK's (com.amap) style of the my-location layer, written from this app's
 * one caller (BaiduMapActivity: myLocationIcon). No SDK code; the map draws nothing, so the style
 * changes nothing.
 */
public class MyLocationStyle {

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		return this;
	}
}
