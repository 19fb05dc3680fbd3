// Stand-in for the maps and location SDK's (com.amap) PoiResult, own code written from this app's callers.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps SDK's (com.amap) place search result, written from this app's one caller
 * (BaiduMapActivity: getQuery, getPois, getSearchSuggestionCitys). No SDK code.
 */
public class PoiResult {

	private final PoiSearch.Query query;
	private final ArrayList<PoiItem> pois;
	private final List<SuggestionCity> suggestionCities;

	PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, List<SuggestionCity> suggestionCities) {
		this.query = query;
		this.pois = pois;
		this.suggestionCities = suggestionCities;
	}

	/** The query searched (the same object). */
	public PoiSearch.Query getQuery() {
		return query;
	}

	/** The places of the page asked for, nearest first when the search had a bound. */
	public ArrayList<PoiItem> getPois() {
		return pois;
	}

	/** When the page is empty but the keyword names places of a city other than the query's: that city. */
	public List<SuggestionCity> getSearchSuggestionCitys() {
		return suggestionCities;
	}
}
