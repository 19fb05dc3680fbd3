package com.mileno.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.mileno.Activity.ConversationActivity;
import com.mileno.Adapter.ConversationListsAdapter;
import com.mileno.R;
import com.mileno.Utils.DensityUtil;
import com.mileno.View.ToastView;
import com.mileno.View.swipemenulistview.SwipeMenu;
import com.mileno.View.swipemenulistview.SwipeMenuCreator;
import com.mileno.View.swipemenulistview.SwipeMenuItem;
import com.mileno.View.swipemenulistview.SwipeMenuListView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息列表
 */

public class ConversationListFragments extends Fragment{
	/**
	 * getInstance hands out this instance, and onCreate overwrites it with whichever instance the
	 * system actually created, so it holds the most recently created one.
	 */
	private static ConversationListFragments fpf;
	private SwipeMenuListView swipeMenuListView1;
	private SwipeRefreshLayout swiperefresh;
	private ConversationListsAdapter cla;
	private RongIMClient rongimclient;
	/**
	 * Starts as an empty list so the adapter built in onCreateView has something to show when
	 * onCreate skipped the load; reloads swap in a new list instead of changing this one.
	 */
	private List<Conversation> clist = new ArrayList<Conversation>();

	public static ConversationListFragments getInstance(){
		if(fpf==null){
			fpf = new ConversationListFragments();
		}
		return fpf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fpf = this;
		rongimclient = RongIMClient.getInstance();
		// The list is loaded only when connected; otherwise the adapter starts with an empty list
		// until a refresh, an incoming message, a delete or a resume reloads it.
		if(rongimclient.getCurrentConnectionStatus()==RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED){
			clist = rongimclient.getConversationList();
		}else if(rongimclient.getCurrentConnectionStatus()==RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE){
			ToastView.makeText(getActivity(), "请链接网络", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.conversationlistfragment, null);
		swiperefresh = (SwipeRefreshLayout)view.findViewById(R.id.swiperefresh);
		// getConversationList returns the list directly, so the spinner can be stopped as soon as
		// the adapter has the new list.
		swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				clist = rongimclient.getConversationList();
				cla.setclist(clist);
				/**
				 * 结束下拉刷新
				 */
				swiperefresh.setRefreshing(false);
			}
		});
		swipeMenuListView1 = (SwipeMenuListView)view.findViewById(R.id.swipeMenuListView1);
		swipeMenuListView1.setSwipeDirection(-1);
		// The adapter is built here, so every path that calls cla.setclist (refresh, resume,
		// incoming message, delete) depends on onCreateView having run first.
		cla = new ConversationListsAdapter(getActivity(),clist);
		swipeMenuListView1.setAdapter(cla);
		// Registered when the view is built and removed in onDestroyView, so the observer only
		// lives as long as the view.
		RongContext.getInstance().addInfoObserver(infoObserver);

		swipeMenuListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// position indexes clist directly, so clist must be the same list the adapter
				// shows; every reload passes it to setclist. The chat's title is the row's name.
				String tid = clist.get(position).getTargetId();
				clist.get(position).getObjectName();
				Conversation.ConversationType mConversationType = clist.get(position).getConversationType();
				if (RongIM.getInstance() != null) {
					Intent intent = new Intent(getActivity(), ConversationActivity.class);
					Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
							.appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
							.appendQueryParameter("targetId", tid)
							.appendQueryParameter("title", ((TextView) view.findViewById(R.id.textView1)).getText().toString()).build();
					intent.setData(uri);
					startActivity(intent);
				}
			}
		});
		SwipeMenuInit();
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set through the class rather than the client instance; each time the activity is
		// created, a new listener that reloads this list is installed.
		RongIMClient.setOnReceiveMessageListener(new MyReceiveMessageListener());
	}

	/**
	 * 实现滑动删除
	 */
	public void SwipeMenuInit(){
		// Each row gets two items, each 90 dp wide converted to pixels by DensityUtil; their order
		// fixes the index passed to onMenuItemClick: 0 for the pink item, 1 for the grey one.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(getActivity());

				openItem.setBackground(new ColorDrawable(Color.rgb(0xE5, 0x18, 0x5E)));

				openItem.setWidth(DensityUtil.dip2px(getActivity(), 90));

				openItem.setIcon(R.drawable.ic_launcher);

				menu.addMenuItem(openItem);

				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());

				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9,0xC9, 0xCE)));

				deleteItem.setWidth(DensityUtil.dip2px(getActivity(), 90));

				deleteItem.setIcon(R.drawable.ic_launcher);

				menu.addMenuItem(deleteItem);
			}
		};
		swipeMenuListView1.setMenuCreator(creator);

		swipeMenuListView1.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,int index) {
				// Only index 0, the first item added by the creator, is handled; a tap on index 1
				// does nothing here.
				switch (index) {
				case 0:
					// delete
					String tid = clist.get(position).getTargetId();
					// Deletion is keyed on the row's type and target id; the list is reloaded only in
					// the callback's onSuccess.
					rongimclient.removeConversation(clist.get(position).getConversationType(), tid, callback);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Back from a chat, the list is read again: opening a conversation has cleared its unread count.
	 */
	@Override
	public void onResume() {
		super.onResume();
		clist = rongimclient.getConversationList();
		cla.setclist(clist);
	}

	@Override
	public void onDestroyView() {
		// Removed before the view is torn down so the observer stops calling notifyDataSetChanged
		// for a list that is no longer shown.
		RongContext.getInstance().removeInfoObserver(infoObserver);
		super.onDestroyView();
	}

	/**
	 * The rows show the names that the chat kit's cache holds; they are drawn again when it gets
	 * one from the server.
	 */
	private final Runnable infoObserver = new Runnable() {
		@Override
		public void run() {
			cla.notifyDataSetChanged();
		}
	};

	/**
	 * Rebuilds the whole list for every message and ignores the left count, so a batch of n
	 * messages triggers n reloads.
	 */
	private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener{
		@Override
		public boolean onReceived(Message message, int left) {
			clist = rongimclient.getConversationList();
			cla.setclist(clist);
			return false;
		}
	}

	/**
	 * One callback is shared by every delete: a failure shows a toast and leaves the list as it
	 * is, and a success reloads it.
	 */
	RongIMClient.ResultCallback<Boolean> callback = new RongIMClient.ResultCallback<Boolean>() {
		@Override
		public void onError(RongIMClient.ErrorCode arg0) {
			ToastView.makeText(getActivity(), "删除会话失败", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onSuccess(Boolean arg0) {
			clist = rongimclient.getConversationList();
			cla.setclist(clist);
		}
	};

}
