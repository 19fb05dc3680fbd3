// Stand-in for the maps and location SDK's (com.amap) AMap, own code written from this app's callers.
package com.amap.api.maps2d;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps SDK's (com.amap) 2D map, written from this app's one caller
 * (BaiduMapActivity) and the stand-in's PoiOverlay. No SDK code and no tiles: the map keeps its
 * markers (getMapScreenMarkers reads them back, for tests) and draws nothing. While the map is
 * resumed and the my-location layer is enabled, its LocationSource is active.
 */
public class AMap {

	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean resumed;
	private boolean sourceActive;

	private final LocationSource.OnLocationChangedListener layer = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// The layer would show the fix as a dot; nothing is drawn.
		}
	};

	AMap() {
	}

	/** Nothing is drawn, so the style changes nothing. */
	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		updateSource();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	/** Removes every marker. */
	public void clear() {
		markers.clear();
	}

	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	void setResumed(boolean resumed) {
		this.resumed = resumed;
		updateSource();
	}

	private void updateSource() {
		boolean active = resumed && myLocationEnabled && locationSource != null;
		if (active && !sourceActive) {
			sourceActive = true;
			locationSource.activate(layer);
		} else if (!active && sourceActive) {
			sourceActive = false;
			locationSource.deactivate();
		}
	}
}
