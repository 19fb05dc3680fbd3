// Stand-in for the chat SDK's VoiceMessage: a recording given by Uri (nothing here records one).
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {

	private Uri uri;

	public Uri getUri() {
		return uri;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(uri, flags);
	}
}
