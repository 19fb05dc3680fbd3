// Stand-in for the maps and location SDK's (com.amap) BitmapDescriptorFactory, own code written from this app's callers.
package com.amap.api.maps2d.model;

/**
 * Stand-in for the maps SDK's (com.amap) marker image factory, written from this app's one caller
 * (BaiduMapActivity: fromResource). No SDK code.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
