// Stand-in for the chat SDK's Conversation: one row of a user's conversation list (a snapshot).
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE(1, "private"),
		GROUP(2, "group");

		private final int value;
		private final String tag;

		ConversationType(int value, String tag) {
			this.value = value;
			this.tag = tag;
		}

		public String getName() {
			return tag;
		}

		/** The type with the given number, or null when none has it. */
		public static ConversationType setValue(int value) {
			for (ConversationType t : values()) {
				if (t.value == value) {
					return t;
				}
			}
			return null;
		}
	}

	private final ConversationType conversationType;
	private final String targetId;
	private final MessageContent latestMessage;
	private final String objectName;
	private final long receivedTime;
	private final int unreadMessageCount;

	public Conversation(ConversationType conversationType, String targetId, MessageContent latestMessage,
			String objectName, long receivedTime, int unreadMessageCount) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.latestMessage = latestMessage;
		this.objectName = objectName;
		this.receivedTime = receivedTime;
		this.unreadMessageCount = unreadMessageCount;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public MessageContent getLatestMessage() {
		return latestMessage;
	}

	/** The kind of the latest message: the simple class name of its body. */
	public String getObjectName() {
		return objectName;
	}

	/** When the latest message reached the cloud, in milliseconds. */
	public long getReceivedTime() {
		return receivedTime;
	}

	public int getUnreadMessageCount() {
		return unreadMessageCount;
	}
}
