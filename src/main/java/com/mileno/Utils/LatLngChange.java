/*
 * Converts coordinates between the two map systems by fixed offsets. One direction adds 0.0065 to
 * longitude and 0.006 to latitude; the other subtracts them.
 */
package com.mileno.Utils;

public class LatLngChange {
//	 GD->BD 从高德到百度
	public static double GDLo2BD(double longitude) {
		return 0.0065+longitude;
	}
	public static double GDLa2BD(double latitude) {
		return 0.006+latitude;
	}
	
//	BD->GD 百度到高德的转换
	public static double BDLo2GD(double longitude) {
		return longitude-0.0065;
	}
	public static double BDLa2GD(double latitude) {
		return latitude-0.006;
	}
}
