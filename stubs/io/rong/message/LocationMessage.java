// Stand-in for the chat SDK's LocationMessage: a position with its place name and a preview image Uri.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {

	private double lat;
	private double lng;
	private String poi;
	private Uri imgUri;

	public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
		LocationMessage m = new LocationMessage();
		m.lat = lat;
		m.lng = lng;
		m.poi = poi;
		m.imgUri = imgUri;
		return m;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getPoi() {
		return poi;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(lat);
		dest.writeDouble(lng);
		dest.writeString(poi);
		dest.writeParcelable(imgUri, flags);
	}

	public static final Parcelable.Creator<LocationMessage> CREATOR = new Parcelable.Creator<LocationMessage>() {
		@Override
		public LocationMessage createFromParcel(Parcel source) {
			double lat = source.readDouble();
			double lng = source.readDouble();
			String poi = source.readString();
			return obtain(lat, lng, poi, source.readParcelable(Uri.class.getClassLoader()));
		}

		@Override
		public LocationMessage[] newArray(int size) {
			return new LocationMessage[size];
		}
	};
}
