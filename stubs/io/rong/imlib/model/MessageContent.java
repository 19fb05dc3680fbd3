// Stand-in for the chat SDK's MessageContent: the base of every message body (Parcelable, so that
// a body can travel in an Intent). A subclass needs only what Parcelable needs.
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}
}
