// Stand-in for the chat SDK's ContactNotificationMessage: a contact notice (only its type is checked).
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class ContactNotificationMessage extends MessageContent {

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
