// Stand-in for the chat SDK's cloud: an in-memory store of tokens, users' conversations and messages,
// and of which user is connected on this device. Not a class of the SDK itself.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * The backend calls issueToken (when it answers getRongCloudToken) and send (for the notices it
 * sends in a user's name). Tests may call reset between runs. Everything else is for RongIMClient.
 */
public final class ImCloud {

	/** One user's side of one conversation. A group's messages live in groupMessages instead. */
	private static final class Entry {
		final ConversationType type;
		final String targetId;
		final List<Message> messages = new ArrayList<Message>();
		int unread;

		Entry(ConversationType type, String targetId) {
			this.type = type;
			this.targetId = targetId;
		}
	}

	private static final Map<String, String> tokens = new HashMap<String, String>();
	/** userId -> (type + target id) -> entry. A group entry means the user takes part in that group. */
	private static final Map<String, Map<String, Entry>> entries = new HashMap<String, Map<String, Entry>>();
	private static final Map<String, List<Message>> groupMessages = new HashMap<String, List<Message>>();
	private static int lastMessageId;
	/** The user connected on this device, or null. */
	private static String online;

	private ImCloud() {
	}

	/** A new token that connect() accepts for this user (earlier tokens stay valid). */
	public static synchronized String issueToken(String userId) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, userId);
		return token;
	}

	/**
	 * Stores a private message from one user to another, in both users' conversations, and hands it
	 * to the receive listeners when the receiver is the connected user.
	 */
	public static void send(String fromUserId, String toUserId, MessageContent content) {
		Message m = Message.obtain(toUserId, ConversationType.PRIVATE, content);
		m.setSenderUserId(fromUserId);
		store(m);
	}

	/** Forgets every token, message and the connected user. */
	public static synchronized void reset() {
		tokens.clear();
		entries.clear();
		groupMessages.clear();
		online = null;
	}

	static synchronized String userOfToken(String token) {
		return token == null ? null : tokens.get(token);
	}

	static synchronized void setOnline(String userId) {
		online = userId;
	}

	static synchronized String getOnline() {
		return online;
	}

	/**
	 * Stores a message whose sender and target are set: a private one for both sides, a group one
	 * under the group id (the sender takes part in the group from then on). Each user that takes
	 * part gets one more unread message; the connected one also gets it delivered.
	 */
	static Message store(Message m) {
		Message delivered = null;
		String recipient = null;
		synchronized (ImCloud.class) {
			String from = m.getSenderUserId();
			m.setMessageId(++lastMessageId);
			m.setSentTime(System.currentTimeMillis());
			m.setSentStatus(Message.SentStatus.SENT);
			if (m.getConversationType() == ConversationType.GROUP) {
				String groupId = m.getTargetId();
				List<Message> list = groupMessages.get(groupId);
				if (list == null) {
					list = new ArrayList<Message>();
					groupMessages.put(groupId, list);
				}
				list.add(m);
				entry(from, ConversationType.GROUP, groupId, true);
				for (Map.Entry<String, Map<String, Entry>> e : entries.entrySet()) {
					Entry en = e.getValue().get(key(ConversationType.GROUP, groupId));
					if (en != null && !e.getKey().equals(from)) {
						en.unread++;
						if (e.getKey().equals(online)) {
							delivered = m;
							recipient = online;
						}
					}
				}
			} else {
				String to = m.getTargetId();
				entry(from, m.getConversationType(), to, true).messages.add(m);
				Message copy = Message.obtain(from, m.getConversationType(), m.getContent());
				copy.setSenderUserId(from);
				copy.setMessageId(m.getMessageId());
				copy.setSentTime(m.getSentTime());
				copy.setSentStatus(Message.SentStatus.RECEIVED);
				Entry en = entry(to, m.getConversationType(), from, true);
				en.messages.add(copy);
				en.unread++;
				if (to.equals(online)) {
					delivered = copy;
					recipient = online;
				}
			}
		}
		if (delivered != null) {
			RongIMClient.getInstance().arrived(delivered, recipient);
		}
		return m;
	}

	/** The user's conversations that hold messages, newest first. */
	static synchronized List<Conversation> conversations(String userId) {
		List<Conversation> list = new ArrayList<Conversation>();
		final Map<Conversation, Integer> order = new HashMap<Conversation, Integer>();
		Map<String, Entry> mine = entries.get(userId);
		if (mine == null) {
			return list;
		}
		for (Entry en : mine.values()) {
			List<Message> msgs = messagesOf(en);
			if (msgs.isEmpty()) {
				continue;
			}
			Message last = msgs.get(msgs.size() - 1);
			Conversation c = new Conversation(en.type, en.targetId, last.getContent(),
					last.getContent().getClass().getSimpleName(), last.getSentTime(), en.unread);
			order.put(c, last.getMessageId());
			list.add(c);
		}
		Collections.sort(list, new Comparator<Conversation>() {
			@Override
			public int compare(Conversation a, Conversation b) {
				return order.get(b) - order.get(a);
			}
		});
		return list;
	}

	/** The last count messages of the user's conversation, oldest first. */
	static synchronized List<Message> messages(String userId, ConversationType type, String targetId, int count) {
		Map<String, Entry> mine = entries.get(userId);
		Entry en = mine == null ? null : mine.get(key(type, targetId));
		List<Message> msgs = en == null ? (type == ConversationType.GROUP && groupMessages.containsKey(targetId)
				? groupMessages.get(targetId) : new ArrayList<Message>()) : messagesOf(en);
		return new ArrayList<Message>(msgs.subList(Math.max(0, msgs.size() - count), msgs.size()));
	}

	/** Marks the conversation read; opening a group conversation makes the user take part in it. */
	static synchronized boolean clearUnread(String userId, ConversationType type, String targetId) {
		Entry en = entry(userId, type, targetId, type == ConversationType.GROUP);
		if (en != null) {
			en.unread = 0;
		}
		return true;
	}

	/** Drops the user's side of the conversation (for a group: the user no longer takes part). */
	static synchronized boolean remove(String userId, ConversationType type, String targetId) {
		Map<String, Entry> mine = entries.get(userId);
		return mine != null && mine.remove(key(type, targetId)) != null;
	}

	private static List<Message> messagesOf(Entry en) {
		if (en.type == ConversationType.GROUP) {
			List<Message> list = groupMessages.get(en.targetId);
			return list == null ? new ArrayList<Message>() : list;
		}
		return en.messages;
	}

	private static Entry entry(String userId, ConversationType type, String targetId, boolean create) {
		Map<String, Entry> mine = entries.get(userId);
		if (mine == null) {
			if (!create) {
				return null;
			}
			mine = new HashMap<String, Entry>();
			entries.put(userId, mine);
		}
		Entry en = mine.get(key(type, targetId));
		if (en == null && create) {
			en = new Entry(type, targetId);
			mine.put(key(type, targetId), en);
		}
		return en;
	}

	private static String key(ConversationType type, String targetId) {
		return type.name() + "/" + targetId;
	}
}
