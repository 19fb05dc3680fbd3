// Stand-in for the chat kit's RongIMClientWrapper: the client as the kit hands it out
// (RongIM.getInstance().getRongIMClient()), with the app's client-level listeners.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class RongIMClientWrapper {

	private RongIMClient.OnReceiveMessageListener receiveListener;
	private RongIMClient.OnReceivePushMessageListener pushListener;

	/** No push service runs here, so there is no notification event to report. */
	public static void recordNotificationEvent(String pushId) {
	}

	/** Hears the connected user's messages (replacing the listener set before), until logout. */
	public void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
		RongIMClient.getInstance().removeMessageObserver(receiveListener);
		receiveListener = listener;
		RongIMClient.getInstance().addMessageObserver(listener);
	}

	public void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
		RongIMClient.getInstance().setConnectionStatusListener(listener);
	}

	/** Kept; no push arrives here (messages reach the connected user directly). */
	public void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener listener) {
		pushListener = listener;
	}

	public boolean removeConversation(Conversation.ConversationType type, String targetId) {
		return RongIMClient.getInstance().removeConversation(type, targetId);
	}

	public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
			String pushContent, String pushData, RongIMClient.SendMessageCallback callback) {
		RongIMClient.getInstance().sendMessage(type, targetId, content, pushContent, pushData, callback);
	}
}
