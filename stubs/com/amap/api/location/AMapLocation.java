// Stand-in for the maps and location SDK's (com.amap) AMapLocation, own code written from this app's callers.
package com.amap.api.location;

/**
 * Stand-in for the maps SDK's (com.amap) location fix, written from this app's callers
 * (BaiduMapActivity, ActiviClassifyActivity, NearbyFragment, MyApplication). No SDK code.
 * AMapLocationClient builds it from the settings it reads; error code 0 means a fix.
 */
public class AMapLocation {

	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;
	private final String district;
	private final String address;
	private final String cityCode;
	private final int errorCode;
	private final String errorInfo;

	AMapLocation(double latitude, double longitude, String province, String city, String district,
			String address, String cityCode, int errorCode, String errorInfo) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.district = district;
		this.address = address;
		this.cityCode = cityCode;
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}

	public String getCityCode() {
		return cityCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}
}
