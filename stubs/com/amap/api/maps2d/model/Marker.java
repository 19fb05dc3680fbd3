// Stand-in for the maps and location SDK's (com.amap) Marker, own code written from this app's callers.
package com.amap.api.maps2d.model;

import java.util.List;

/**
 * Stand-in for the maps SDK's (com.amap) marker, as AMap.addMarker returns it and keeps it (the
 * app's BaiduMapActivity adds markers; tests read them back through AMap.getMapScreenMarkers).
 * No SDK code; nothing is drawn.
 */
public class Marker {

	private final LatLng position;
	private final String title;
	private final List<Marker> mapMarkers;

	/** A marker on the map whose markers are the given list. */
	public Marker(MarkerOptions options, List<Marker> mapMarkers) {
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.mapMarkers = mapMarkers;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	/** Takes the marker off its map. */
	public void remove() {
		mapMarkers.remove(this);
	}
}
