// Stand-in for the chat kit's ConversationFragment: one conversation (setUri) as a list of its messages
// with the sender's name, and the input bar (InputView) with the text box and the registered plugins.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.InputView;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * Shows one conversation chosen by setUri. bind runs from whichever of onCreateView and setUri
 * comes second, because it needs both the type and the input view. It takes the primary text
 * provider and this type's plugins from RongContext, attaches them to the fragment and hands them
 * to the InputView. reload then reads all of the conversation's messages from RongIMClient and
 * asks RongContext for each sender's info. While resumed, the fragment listens for new messages of
 * its conversation, clears their unread status and reloads. It also redraws rows when cached user
 * info changes. A provider that starts an activity through startActivityForResult gets the result
 * passed back once.
 */
public class ConversationFragment extends Fragment {

	private ConversationType conversationType;
	private String targetId;
	private boolean bound;
	private final List<Message> messages = new ArrayList<Message>();
	private ListView listView;
	private InputView inputView;
	private BaseAdapter adapter;
	private TextInputProvider textProvider;
	private List<InputProvider.ExtendProvider> extendProviders = new ArrayList<InputProvider.ExtendProvider>();
	private InputProvider resultProvider;

	/** New messages of this conversation, while it is shown: shown and marked read. */
	private final RongIMClient.OnReceiveMessageListener observer = new RongIMClient.OnReceiveMessageListener() {
		@Override
		public boolean onReceived(Message message, int left) {
			if (bound && message.getConversationType() == conversationType && message.getTargetId().equals(targetId)) {
				RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
				reload();
			}
			return false;
		}
	};

	private final Runnable infoObserver = new Runnable() {
		@Override
		public void run() {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(context);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RongIM.ConversationBehaviorListener l = RongContext.getInstance().getConversationBehaviorListener();
				if (l != null) {
					l.onMessageClick(getActivity(), view, messages.get(position));
				}
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		inputView = new InputView(context);
		// The kit's view ids are those of the app's R (R.java names rc_input).
		inputView.setId(com.mileno.R.id.rc_input);
		root.addView(inputView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		if (conversationType != null) {
			bind();
		}
		return root;
	}

	/** rong://<package>/conversation/<private|group>[/]?targetId=<id>: the conversation to show. */
	public void setUri(Uri uri) {
		conversationType = ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
		targetId = uri.getQueryParameter("targetId");
		if (inputView != null) {
			bind();
		}
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	/** Sends the body into this conversation as the connected user, and shows it. */
	public void sendContent(MessageContent content) {
		RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, content));
		reload();
	}

	/** Starts an activity for a provider; the result goes to the provider's onActivityResult. */
	public void startActivityForResult(InputProvider provider, Intent intent, int requestCode) {
		resultProvider = provider;
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		InputProvider p = resultProvider;
		resultProvider = null;
		if (p != null) {
			p.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		RongIMClient.getInstance().addMessageObserver(observer);
		RongContext.getInstance().addInfoObserver(infoObserver);
		if (bound) {
			attachProviders();
			RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
			reload();
		}
	}

	@Override
	public void onPause() {
		RongIMClient.getInstance().removeMessageObserver(observer);
		RongContext.getInstance().removeInfoObserver(infoObserver);
		super.onPause();
	}

	/** The primary text provider (a plain one when the app set none) and the plugins of this type. */
	private void bind() {
		RongContext rc = RongContext.getInstance();
		textProvider = rc.getPrimaryInputProvider() instanceof TextInputProvider
				? (TextInputProvider) rc.getPrimaryInputProvider() : new TextInputProvider(rc);
		extendProviders = new ArrayList<InputProvider.ExtendProvider>(rc.getExtendProviders(conversationType));
		attachProviders();
		inputView.setProviders(textProvider, extendProviders);
		bound = true;
		reload();
	}

	private void attachProviders() {
		textProvider.onAttached(this);
		for (InputProvider p : extendProviders) {
			p.onAttached(this);
		}
	}

	/** Reads the conversation from the cloud; asks for the names that the cache lacks. */
	private void reload() {
		messages.clear();
		messages.addAll(RongIMClient.getInstance().getLatestMessages(conversationType, targetId, Integer.MAX_VALUE));
		Set<String> senders = new HashSet<String>();
		for (Message m : messages) {
			if (m.getSenderUserId() != null) {
				senders.add(m.getSenderUserId());
			}
		}
		for (String id : senders) {
			RongContext.getInstance().getUserInfo(id);
		}
		adapter.notifyDataSetChanged();
		listView.setSelection(messages.size() - 1);
	}

	private static String describe(MessageContent c) {
		if (c instanceof TextMessage) {
			return ((TextMessage) c).getContent();
		} else if (c instanceof ImageMessage) {
			return "[图片]";
		} else if (c instanceof LocationMessage) {
			return "[位置] " + ((LocationMessage) c).getPoi();
		} else if (c instanceof VoiceMessage) {
			return "[语音]";
		} else if (c instanceof RichContentMessage) {
			return ((RichContentMessage) c).getContent();
		}
		return "[消息]";
	}

	/** One text row per message: "name: content", mine on the right. */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return messages.get(position).getMessageId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getActivity());
			int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			Message m = messages.get(position);
			String sender = m.getSenderUserId();
			boolean mine = sender != null && sender.equals(RongIMClient.getInstance().getCurrentUserId());
			UserInfo info = sender == null ? null : RongContext.getInstance().getUserInfoFromCache(sender);
			String name = info != null ? info.getName() : (mine ? "我" : sender);
			row.setText(name + "：" + describe(m.getContent()));
			row.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			return row;
		}
	}
}
