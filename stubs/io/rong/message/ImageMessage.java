// Stand-in for the chat SDK's ImageMessage: a picture given by Uri (its thumbnail and the picture).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

	private Uri thumUri;
	private Uri localUri;

	public static ImageMessage obtain(Uri thumUri, Uri localUri) {
		ImageMessage m = new ImageMessage();
		m.thumUri = thumUri;
		m.localUri = localUri;
		return m;
	}

	public Uri getThumUri() {
		return thumUri;
	}

	public Uri getLocalUri() {
		return localUri;
	}

	/** Nothing is uploaded anywhere here: the picture stays where its local Uri points. */
	public Uri getRemoteUri() {
		return localUri;
	}

	/** No thumbnail is encoded inline. */
	public String getBase64() {
		return null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(thumUri, flags);
		dest.writeParcelable(localUri, flags);
	}

	public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
		@Override
		public ImageMessage createFromParcel(Parcel source) {
			Uri thum = source.readParcelable(Uri.class.getClassLoader());
			Uri local = source.readParcelable(Uri.class.getClassLoader());
			return obtain(thum, local);
		}

		@Override
		public ImageMessage[] newArray(int size) {
			return new ImageMessage[size];
		}
	};
}
