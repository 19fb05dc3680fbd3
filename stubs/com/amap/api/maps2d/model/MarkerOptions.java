// Stand-in for the maps and location SDK's (com.amap) MarkerOptions, own code written from this app's callers.
package com.amap.api.maps2d.model;

/**
 * Stand-in for the maps SDK's (com.amap) marker options, written from this app's callers
 * (BaiduMapActivity: position, title; the stand-in's PoiOverlay). No SDK code.
 */
public class MarkerOptions {

	private LatLng position;
	private String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
