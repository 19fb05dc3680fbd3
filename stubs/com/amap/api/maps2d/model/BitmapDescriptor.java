// Stand-in for the maps and location SDK's (com.amap) BitmapDescriptor, own code written from this app's callers.
package com.amap.api.maps2d.model;

/**
 * Stand-in for the maps SDK's (com.amap) marker image, written from this app's one caller
 * (BaiduMapActivity, through BitmapDescriptorFactory.fromResource). No SDK code; the map draws
 * nothing, so the image holds nothing.
 */
public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
