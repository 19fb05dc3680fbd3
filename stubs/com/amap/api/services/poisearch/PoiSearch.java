// Stand-in for the maps and location SDK's (com.amap) PoiSearch, own code written from this app's callers.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the maps SDK's (com.amap) place search, written from this app's one caller
 * (BaiduMapActivity). No SDK code and no place server: it searches the places of one city listed
 * in the class-path resource com/amap/api/services/poisearch/places.json (beside this file) for
 * the keyword (a place's name or type words contain it), within the search bound's radius around
 * its centre (great-circle distance), nearest first, paged as the query says (pages count from 0),
 * and reports the result with code 0 (success, as the caller checks it) on the main looper.
 */
public class PoiSearch {

	private static final String PLACES = "com/amap/api/services/poisearch/places.json";
	private static final double EARTH_RADIUS_M = 6371000;

	private static JSONObject places;

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);
	}

	public static class Query {
		private final String keyword;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 0;

		/** keyword; category: type words a place must have too ("" for any); city: the city code. */
		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		private final int radius;

		/** The circle of radius metres around center. */
		public SearchBound(LatLonPoint center, int radius) {
			this.center = center;
			this.radius = radius;
		}
	}

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final PoiResult result = search();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, 0);
				}
			}
		});
	}

	private PoiResult search() {
		try {
			JSONObject data = places();
			JSONArray list = data.getJSONArray("places");
			List<Hit> found = new ArrayList<Hit>();
			boolean named = false;
			for (int i = 0; i < list.length(); i++) {
				JSONObject place = list.getJSONObject(i);
				String name = place.getString("name");
				String type = place.getString("type");
				if (!(name.contains(query.keyword) || type.contains(query.keyword))
						|| !type.contains(query.category)) {
					continue;
				}
				named = true;
				LatLonPoint point = new LatLonPoint(place.getDouble("lat"), place.getDouble("lng"));
				double distance = bound == null ? 0 : distance(bound.center, point);
				if (bound == null || distance <= bound.radius) {
					found.add(new Hit(new PoiItem(point, name), distance));
				}
			}
			Collections.sort(found, new Comparator<Hit>() {
				@Override
				public int compare(Hit a, Hit b) {
					return Double.compare(a.distance, b.distance);
				}
			});
			ArrayList<PoiItem> page = new ArrayList<PoiItem>();
			int from = query.pageNum * query.pageSize;
			for (int i = from; i < from + query.pageSize && i < found.size(); i++) {
				page.add(found.get(i).item);
			}
			List<SuggestionCity> suggestions = new ArrayList<SuggestionCity>();
			String cityCode = data.getString("citycode");
			if (found.isEmpty() && named && query.city != null && !query.city.isEmpty()
					&& !query.city.equals(cityCode)) {
				suggestions.add(new SuggestionCity(data.getString("city"), cityCode, data.getString("adcode")));
			}
			return new PoiResult(query, page, suggestions);
		} catch (JSONException e) {
			throw new IllegalStateException(PLACES + " is not valid", e);
		}
	}

	private static class Hit {
		final PoiItem item;
		final double distance;

		Hit(PoiItem item, double distance) {
			this.item = item;
			this.distance = distance;
		}
	}

	/** Great-circle distance in metres (haversine). */
	private static double distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static synchronized JSONObject places() throws JSONException {
		if (places == null) {
			InputStream in = PoiSearch.class.getClassLoader().getResourceAsStream(PLACES);
			if (in == null) {
				throw new IllegalStateException(PLACES + " is not on the class path");
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				places = new JSONObject(out.toString("UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException(PLACES + " cannot be read", e);
			}
		}
		return places;
	}
}
