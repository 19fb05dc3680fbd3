// Stand-in for the maps and location SDK's (com.amap) PoiOverlay, own code written from this app's callers.
package com.amap.api.maps2d.overlay;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps SDK's (com.amap) overlay of found places, written from this app's one
 * caller (BaiduMapActivity). No SDK code: one marker per place, titled with its name, on the map.
 */
public class PoiOverlay {

	private final AMap map;
	private final List<PoiItem> pois;
	private final List<Marker> markers = new ArrayList<Marker>();

	public PoiOverlay(AMap map, List<PoiItem> pois) {
		this.map = map;
		this.pois = pois;
	}

	public void addToMap() {
		for (PoiItem poi : pois) {
			LatLonPoint p = poi.getLatLonPoint();
			markers.add(map.addMarker(new MarkerOptions()
					.position(new LatLng(p.getLatitude(), p.getLongitude())).title(poi.getTitle())));
		}
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
	}

	/** The map has no camera (it draws no tiles), so there is no view to fit to the places. */
	public void zoomToSpan() {
	}
}
