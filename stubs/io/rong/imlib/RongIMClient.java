// Stand-in for the chat SDK's RongIMClient: the connection to the in-memory cloud (ImCloud) of the
// user connected on this device, with its conversations, sending and receive listeners.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.notification.PushNotificationMessage;

public class RongIMClient {

	public enum ErrorCode {
		NOT_CONNECTED
	}

	public static abstract class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class SendMessageCallback {
		public abstract void onSuccess(Integer messageId);

		public abstract void onError(Integer messageId, ErrorCode errorCode);
	}

	public interface OnReceiveMessageListener {
		/** left: how many more messages follow in this batch (always 0 here). */
		boolean onReceived(Message message, int left);
	}

	public interface ConnectionStatusListener {
		enum ConnectionStatus {
			CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT
		}

		void onChanged(ConnectionStatus connectionStatus);
	}

	public interface OnReceivePushMessageListener {
		boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage);
	}

	/** How long the cloud takes to refuse a token, in ms: a caller that retries at once does not spin. */
	private static final long REFUSAL_DELAY = 1000;

	private static final RongIMClient INSTANCE = new RongIMClient();
	private static OnReceiveMessageListener staticReceiveListener;

	/** The kit's own listeners (open conversation screens, the client wrapper). */
	private final List<OnReceiveMessageListener> observers = new CopyOnWriteArrayList<OnReceiveMessageListener>();
	private ConnectionStatusListener statusListener;
	private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

	public static RongIMClient getInstance() {
		return INSTANCE;
	}

	/** A new process: nobody connected, no listeners. */
	public static void init(Context context) {
		ImCloud.setOnline(null);
		INSTANCE.status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
		INSTANCE.statusListener = null;
		INSTANCE.observers.clear();
		staticReceiveListener = null;
	}

	/**
	 * Connects the user whom the cloud issued the token to: the status is CONNECTED at once, the
	 * callback's onSuccess(userId) follows on the main looper. An unknown token gets
	 * onTokenIncorrect a second later.
	 */
	public static void connect(String token, final ConnectCallback callback) {
		final String userId = ImCloud.userOfToken(token);
		if (userId == null) {
			main().postDelayed(new Runnable() {
				@Override
				public void run() {
					callback.onTokenIncorrect();
				}
			}, REFUSAL_DELAY);
			return;
		}
		ImCloud.setOnline(userId);
		INSTANCE.changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
		main().post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(userId);
			}
		});
	}

	/** Disconnects: status DISCONNECTED (the status listener hears it), then no listener hears any more. */
	public void logout() {
		ImCloud.setOnline(null);
		changeStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
		statusListener = null;
		staticReceiveListener = null;
		observers.clear();
	}

	public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
		return status;
	}

	/** The connected user's id, or null. */
	public String getCurrentUserId() {
		return ImCloud.getOnline();
	}

	public void setConnectionStatusListener(ConnectionStatusListener listener) {
		statusListener = listener;
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		staticReceiveListener = listener;
	}

	/** The kit's listeners for the connected user's messages; the one added last hears first. */
	public void addMessageObserver(OnReceiveMessageListener observer) {
		observers.add(0, observer);
	}

	public void removeMessageObserver(OnReceiveMessageListener observer) {
		observers.remove(observer);
	}

	/** A new list of the connected user's conversations, newest first (empty when not connected). */
	public List<Conversation> getConversationList() {
		String me = ImCloud.getOnline();
		return me == null ? new ArrayList<Conversation>() : ImCloud.conversations(me);
	}

	/** The last count messages of a conversation of the connected user, oldest first. */
	public List<Message> getLatestMessages(ConversationType type, String targetId, int count) {
		String me = ImCloud.getOnline();
		return me == null ? new ArrayList<Message>() : ImCloud.messages(me, type, targetId, count);
	}

	public boolean removeConversation(ConversationType type, String targetId) {
		String me = ImCloud.getOnline();
		return me != null && ImCloud.remove(me, type, targetId);
	}

	public void removeConversation(ConversationType type, String targetId, final ResultCallback<Boolean> callback) {
		final boolean connected = ImCloud.getOnline() != null;
		final boolean removed = removeConversation(type, targetId);
		main().post(new Runnable() {
			@Override
			public void run() {
				if (connected) {
					callback.onSuccess(removed);
				} else {
					callback.onError(ErrorCode.NOT_CONNECTED);
				}
			}
		});
	}

	public boolean clearMessagesUnreadStatus(ConversationType type, String targetId) {
		String me = ImCloud.getOnline();
		return me != null && ImCloud.clearUnread(me, type, targetId);
	}

	public void sendMessage(ConversationType type, String targetId, MessageContent content, String pushContent,
			String pushData, SendMessageCallback callback) {
		sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
	}

	/**
	 * Stores the message in the cloud at once, as sent by the connected user (SENT), or marks it
	 * FAILED when nobody is connected; the callback follows on the main looper.
	 */
	public Message sendMessage(final Message message, String pushContent, String pushData,
			final SendMessageCallback callback) {
		String me = ImCloud.getOnline();
		if (me == null) {
			message.setSentStatus(Message.SentStatus.FAILED);
		} else {
			message.setSenderUserId(me);
			ImCloud.store(message);
		}
		if (callback != null) {
			main().post(new Runnable() {
				@Override
				public void run() {
					if (message.getSentStatus() == Message.SentStatus.FAILED) {
						callback.onError(message.getMessageId(), ErrorCode.NOT_CONNECTED);
					} else {
						callback.onSuccess(message.getMessageId());
					}
				}
			});
		}
		return message;
	}

	/** A message for the connected user: the kit's observers, then the static listener, on the main looper. */
	void arrived(final Message message, final String recipient) {
		main().post(new Runnable() {
			@Override
			public void run() {
				if (!recipient.equals(ImCloud.getOnline())) {
					return;
				}
				for (OnReceiveMessageListener l : observers) {
					l.onReceived(message, 0);
				}
				if (staticReceiveListener != null) {
					staticReceiveListener.onReceived(message, 0);
				}
			}
		});
	}

	private void changeStatus(final ConnectionStatusListener.ConnectionStatus s) {
		status = s;
		final ConnectionStatusListener l = statusListener;
		if (l != null) {
			main().post(new Runnable() {
				@Override
				public void run() {
					l.onChanged(s);
				}
			});
		}
	}

	private static Handler main() {
		return new Handler(Looper.getMainLooper());
	}
}
