// Stand-in for the maps and location SDK's (com.amap) MapView, own code written from this app's callers.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the maps SDK's (com.amap) 2D map view, written from this app's one caller
 * (BaiduMapActivity). No SDK code: a plain View that draws no tiles, holding one AMap; its
 * lifecycle calls resume and pause the map.
 */
public class MapView extends View {

	private final AMap map = new AMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public AMap getMap() {
		return map;
	}

	public void onResume() {
		map.setResumed(true);
	}

	public void onPause() {
		map.setResumed(false);
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		map.setResumed(false);
	}
}
