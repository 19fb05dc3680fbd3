// Stand-in for the chat SDK's RichContentMessage: a text with a picture (nothing here sends one).
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {

	private String content;

	public String getContent() {
		return content;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
	}
}
