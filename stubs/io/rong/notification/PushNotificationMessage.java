// Stand-in for the chat SDK's PushNotificationMessage: a push notice (sender, conversation type, text).
package io.rong.notification;

import io.rong.imlib.model.Conversation;

public class PushNotificationMessage {

	private String senderId;
	private Conversation.ConversationType conversationType;
	private String pushContent;

	public String getSenderId() {
		return senderId;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getPushContent() {
		return pushContent;
	}
}
