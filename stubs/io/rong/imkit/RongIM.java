// Stand-in for the chat kit's RongIM: the kit's entry (init, connect, logout), the registration of the
// app's providers and listeners, the info caches, opening a conversation screen, and sending as the kit.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

public class RongIM {

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface GroupInfoProvider {
		Group getGroupInfo(String groupId);
	}

	public interface GroupUserInfoProvider {
		GroupUserInfo getGroupUserInfo(String userId);
	}

	public interface LocationProvider {
		interface LocationCallback {
			void onSuccess(LocationMessage message);
		}

		void onStartLocation(Context context, LocationCallback callback);
	}

	public interface OnSendMessageListener {
		/** May change the message; null drops it. */
		Message onSend(Message message);

		/** sentMessageErrorCode is null when no such refusal applies. */
		boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLinkClick(Context context, String link);

		boolean onMessageLongClick(Context context, View view, Message message);
	}

	public interface ConversationListBehaviorListener {
		boolean onConversationClick(Context context, View view, UIConversation uiConversation);

		boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);
	}

	public enum SentMessageErrorCode {
		NOT_IN_DISCUSSION, REJECTED_BY_BLACKLIST, NOT_IN_CHATROOM, NOT_IN_GROUP
	}

	private static RongIM instance;
	private final RongIMClientWrapper client = new RongIMClientWrapper();

	/** Starts the kit for this process: nobody connected, nothing registered yet. */
	public static void init(Context context) {
		RongContext.init(context);
		RongIMClient.init(context);
		instance = new RongIM();
	}

	/** The kit, or null before init. */
	public static RongIM getInstance() {
		return instance;
	}

	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		RongIMClient.connect(token, callback);
	}

	/** The cloud here carries any message body as it is, so a type needs no registration. */
	public static void registerMessageType(Class<? extends MessageContent> type) {
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		RongContext.getInstance().conversationBehaviorListener = listener;
	}

	public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
		RongContext.getInstance().conversationListBehaviorListener = listener;
	}

	/** The kit always caches what the provider answers; isCacheUserInfo changes nothing. */
	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		RongContext.getInstance().userInfoProvider = provider;
	}

	public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
		RongContext.getInstance().groupInfoProvider = provider;
	}

	public static void setLocationProvider(LocationProvider provider) {
		RongContext.getInstance().locationProvider = provider;
	}

	/** The provider whose text box the conversation screen shows. */
	public static void setPrimaryInputProvider(InputProvider provider) {
		RongContext.getInstance().primaryInputProvider = provider;
	}

	public void setSendMessageListener(OnSendMessageListener listener) {
		RongContext.getInstance().sendMessageListener = listener;
	}

	public void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
		RongContext.getInstance().groupUserInfoProvider = provider;
	}

	/** Names come from the user info provider here, so messages carry no user info. */
	public void setMessageAttachedUserInfo(boolean attached) {
	}

	/** The plugins that the conversation screens of this type show, in this order. */
	public void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
		RongContext.getInstance().extendProviders.put(type, new ArrayList<InputProvider.ExtendProvider>(Arrays.asList(providers)));
	}

	/** Replaces the cached info of info's user; open conversation screens redraw the names. */
	public void refreshUserInfoCache(UserInfo info) {
		RongContext.getInstance().putUserInfo(info);
	}

	public void refreshGroupInfoCache(Group group) {
		RongContext.getInstance().putGroup(group);
	}

	public RongIMClientWrapper getRongIMClient() {
		return client;
	}

	/** Disconnects; the connected user's listeners hear nothing more. */
	public void logout() {
		RongIMClient.getInstance().logout();
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
	}

	public void startGroupChat(Context context, String targetId, String title) {
		startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
	}

	/**
	 * Sends as the conversation screen does: the send listener's onSend may change or drop the
	 * message, the cloud stores it, then onSent hears how it went. Returns the message sent, or null.
	 */
	public Message sendMessage(Message message) {
		final OnSendMessageListener listener = RongContext.getInstance().sendMessageListener;
		final Message m = listener == null ? message : listener.onSend(message);
		if (m == null) {
			return null;
		}
		RongIMClient.getInstance().sendMessage(m, null, null, new RongIMClient.SendMessageCallback() {
			@Override
			public void onSuccess(Integer messageId) {
				if (listener != null) {
					listener.onSent(m, null);
				}
			}

			@Override
			public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
				if (listener != null) {
					listener.onSent(m, null);
				}
			}
		});
		return m;
	}

	/** Opens rong://<package>/conversation/<type>?targetId=..&title=.. (the app's manifest routes it). */
	private void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
				.appendPath(type.getName()).appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(context.getPackageName());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
