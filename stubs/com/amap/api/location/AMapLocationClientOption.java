// Stand-in for the maps and location SDK's (com.amap) AMapLocationClientOption, own code written from this app's callers.
package com.amap.api.location;

/**
 * Stand-in for the maps SDK's (com.amap) location options, written from this app's one caller
 * (BaiduMapActivity: setLocationMode(Hight_Accuracy)). No SDK code. The stand-in's client has a
 * single source of position, so no option changes what it reports.
 */
public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Hight_Accuracy
	}

	public void setLocationMode(AMapLocationMode mode) {
	}
}
