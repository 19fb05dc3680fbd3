// Stand-in for the maps and location SDK's (com.amap) SuggestionCity, own code written from this app's callers.
package com.amap.api.services.core;

/**
 * Stand-in for the maps SDK's (com.amap) city suggested by a search that found nothing, written
 * from this app's one caller (BaiduMapActivity: getCityName, getCityCode, getAdCode). No SDK code.
 */
public class SuggestionCity {

	private final String cityName;
	private final String cityCode;
	private final String adCode;

	public SuggestionCity(String cityName, String cityCode, String adCode) {
		this.cityName = cityName;
		this.cityCode = cityCode;
		this.adCode = adCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAdCode() {
		return adCode;
	}
}
