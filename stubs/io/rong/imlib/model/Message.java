// Stand-in for the chat SDK's Message: a body with its conversation, sender, id, time and status.
package io.rong.imlib.model;

public class Message {

	public enum SentStatus {
		SENDING, SENT, FAILED, RECEIVED
	}

	private Conversation.ConversationType conversationType;
	private String targetId;
	private String senderUserId;
	private MessageContent content;
	private SentStatus sentStatus;
	private int messageId;
	private long sentTime;

	public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
		Message m = new Message();
		m.targetId = targetId;
		m.conversationType = type;
		m.content = content;
		m.sentStatus = SentStatus.SENDING;
		return m;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	/** The other side of the conversation: the peer of a private one, or the group id. */
	public String getTargetId() {
		return targetId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public void setSenderUserId(String senderUserId) {
		this.senderUserId = senderUserId;
	}

	public MessageContent getContent() {
		return content;
	}

	public SentStatus getSentStatus() {
		return sentStatus;
	}

	public void setSentStatus(SentStatus sentStatus) {
		this.sentStatus = sentStatus;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public long getSentTime() {
		return sentTime;
	}

	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}
}
