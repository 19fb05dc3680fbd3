// Stand-in for the chat kit's RongContext: the application's context, holding what the app registered
// with the kit (input providers, info providers, listeners) and the kit's user and group info cache.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongContext extends ContextWrapper {

	private static RongContext instance;

	InputProvider primaryInputProvider;
	final Map<ConversationType, List<InputProvider.ExtendProvider>> extendProviders = new HashMap<ConversationType, List<InputProvider.ExtendProvider>>();
	RongIM.UserInfoProvider userInfoProvider;
	RongIM.GroupInfoProvider groupInfoProvider;
	RongIM.GroupUserInfoProvider groupUserInfoProvider;
	RongIM.LocationProvider locationProvider;
	RongIM.OnSendMessageListener sendMessageListener;
	RongIM.ConversationBehaviorListener conversationBehaviorListener;
	RongIM.ConversationListBehaviorListener conversationListBehaviorListener;

	private final Map<String, UserInfo> userCache = new HashMap<String, UserInfo>();
	private final Map<String, Group> groupCache = new HashMap<String, Group>();
	private final List<Runnable> infoObservers = new CopyOnWriteArrayList<Runnable>();

	private RongContext(Context base) {
		super(base);
	}

	static void init(Context context) {
		instance = new RongContext(context.getApplicationContext());
	}

	/** The kit's context, made by RongIM.init (null before). */
	public static RongContext getInstance() {
		return instance;
	}

	public InputProvider getPrimaryInputProvider() {
		return primaryInputProvider;
	}

	/** The plugins registered for a conversation type, in their order (none: an empty list). */
	public List<InputProvider.ExtendProvider> getExtendProviders(ConversationType type) {
		List<InputProvider.ExtendProvider> list = extendProviders.get(type);
		return list == null ? new ArrayList<InputProvider.ExtendProvider>() : list;
	}

	public RongIM.LocationProvider getLocationProvider() {
		return locationProvider;
	}

	public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
		return conversationBehaviorListener;
	}

	/** What the cache holds for the user, or null. */
	public synchronized UserInfo getUserInfoFromCache(String userId) {
		return userCache.get(userId);
	}

	/**
	 * The cached info of the user; when there is none, asks the user info provider, whose answer is
	 * cached under the id it carries (a provider may answer later through refreshUserInfoCache).
	 */
	public UserInfo getUserInfo(String userId) {
		UserInfo cached = getUserInfoFromCache(userId);
		if (cached != null || userInfoProvider == null) {
			return cached;
		}
		UserInfo answer = userInfoProvider.getUserInfo(userId);
		if (answer != null) {
			synchronized (this) {
				if (!userCache.containsKey(answer.getUserId())) {
					userCache.put(answer.getUserId(), answer);
				}
			}
		}
		return getUserInfoFromCache(userId);
	}

	/** The cached info of the group; when there is none, asks the group info provider (as getUserInfo). */
	public Group getGroupInfo(String groupId) {
		Group cached;
		synchronized (this) {
			cached = groupCache.get(groupId);
		}
		if (cached != null || groupInfoProvider == null) {
			return cached;
		}
		Group answer = groupInfoProvider.getGroupInfo(groupId);
		synchronized (this) {
			if (answer != null && !groupCache.containsKey(answer.getId())) {
				groupCache.put(answer.getId(), answer);
			}
			return groupCache.get(groupId);
		}
	}

	void putUserInfo(UserInfo info) {
		synchronized (this) {
			userCache.put(info.getUserId(), info);
		}
		infoChanged();
	}

	void putGroup(Group group) {
		synchronized (this) {
			groupCache.put(group.getId(), group);
		}
		infoChanged();
	}

	/** Runs the observer on the main looper whenever cached user or group info changes. */
	public void addInfoObserver(Runnable observer) {
		infoObservers.add(observer);
	}

	public void removeInfoObserver(Runnable observer) {
		infoObservers.remove(observer);
	}

	private void infoChanged() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (Runnable r : infoObservers) {
					r.run();
				}
			}
		});
	}
}
