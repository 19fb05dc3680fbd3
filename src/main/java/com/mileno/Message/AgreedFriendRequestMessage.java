/*
 * A custom chat message type that carries one notice string. It moves that string through an
 * Android Parcel: writeToParcel writes it, and CREATOR rebuilds the message by reading the same
 * string back.
 */
package com.mileno.Message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

/**
 * The chat message telling that a friend request was agreed to; its text is the notice.
 */
public class AgreedFriendRequestMessage extends MessageContent {
	private String message;

	public AgreedFriendRequestMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the single string is written; createFromParcel reads exactly one string, so any
		// added field must be written and read in the same order in both places.
		dest.writeString(message);
	}

	public static final Parcelable.Creator<AgreedFriendRequestMessage> CREATOR = new Parcelable.Creator<AgreedFriendRequestMessage>() {
		@Override
		public AgreedFriendRequestMessage createFromParcel(Parcel source) {
			// Reads the string that writeToParcel wrote and passes it to the constructor.
			return new AgreedFriendRequestMessage(source.readString());
		}

		@Override
		public AgreedFriendRequestMessage[] newArray(int size) {
			return new AgreedFriendRequestMessage[size];
		}
	};
}
