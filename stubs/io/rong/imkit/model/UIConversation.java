// Stand-in for the chat kit's UIConversation: a row of the kit's conversation list (type and target).
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {

	private final Conversation.ConversationType conversationType;
	private final String conversationTargetId;

	public UIConversation(Conversation.ConversationType conversationType, String conversationTargetId) {
		this.conversationType = conversationType;
		this.conversationTargetId = conversationTargetId;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getConversationTargetId() {
		return conversationTargetId;
	}
}
