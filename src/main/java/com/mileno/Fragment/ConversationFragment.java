package com.mileno.Fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mileno.Activity.CustomerServiceListActivity;
import com.mileno.Activity.GroupListActivity;
import com.mileno.Activity.SearchFriendActivity;
import com.mileno.Adapter.ConversationViewpagerAdapter;
import com.mileno.Entity.FriendGroup;
import com.mileno.R;
import com.mileno.View.MyViewPager;
import com.mileno.View.ToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息：会话、好友、群组、申请四页。
 */
public class ConversationFragment extends Fragment implements View.OnClickListener {
	private static ConversationFragment fragment;
	/**
	 * The number of pending friend requests, set by FriendApplyFragment; null until the view is
	 * created.
	 */
	public TextView message_num;
	private MyViewPager mviewpager;
	private TextView[] textViews;
	private List<Fragment> fragmentList;
	private int curposition = 0;

	/**
	 * Returns the instance of the latest onCreate, or builds a new one if none has run yet.
	 */
	public static ConversationFragment getInstance() {
		if (fragment == null) {
			fragment = new ConversationFragment();
		}
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.conversationfragment, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("消息");
		TextView right = (TextView) view.findViewById(R.id.right);
		right.setText("添加");
		right.setOnClickListener(this);
		TextView group = (TextView) view.findViewById(R.id.group);
		group.setText("分组管理");
		group.setOnClickListener(this);
		view.findViewById(R.id.kefu).setOnClickListener(this);
		message_num = (TextView) view.findViewById(R.id.message_num);

		textViews = new TextView[] { (TextView) view.findViewById(R.id.conver1), (TextView) view.findViewById(R.id.conver2),
				(TextView) view.findViewById(R.id.conver3), (TextView) view.findViewById(R.id.conver4) };
		for (int i = 0; i < textViews.length; i++) {
			textViews[i].setOnClickListener(this);
		}

		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(ConversationListFragments.getInstance());
		fragmentList.add(FriendListFragment.getInstance());
		fragmentList.add(GroupFragment.getInstance());
		fragmentList.add(FriendApplyFragment.getInstance());
		mviewpager = (MyViewPager) view.findViewById(R.id.conversation_viewpager);
		// The pages' lists take sideways swipes themselves; pages change through the buttons.
		mviewpager.setNoScroll(true);
		// All four pages stay alive, so the request badge and the friend list are kept up to date.
		mviewpager.setOffscreenPageLimit(3);
		mviewpager.setAdapter(new ConversationViewpagerAdapter(getChildFragmentManager(), getActivity(), fragmentList));
		select(curposition);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.conver1:
			select(0);
			break;
		case R.id.conver2:
			select(1);
			break;
		case R.id.conver3:
			select(2);
			break;
		case R.id.conver4:
			select(3);
			break;
		case R.id.right:
			// 查找好友、查找群组、创建群组
			startActivityForResult(new Intent(getActivity(), SearchFriendActivity.class), 302);
			break;
		case R.id.kefu:
			startActivity(new Intent(getActivity(), CustomerServiceListActivity.class));
			break;
		case R.id.group:
			// 重命名好友分组：分组来自已加载的好友列表
			List<FriendGroup> fglist = FriendListFragment.getInstance().fglist;
			if (fglist == null || fglist.size() == 0) {
				ToastView.makeText(getActivity(), "暂无分组", 2000).show();
			} else {
				startActivity(new Intent(getActivity(), GroupListActivity.class));
			}
			break;
		}
	}

	private void select(int index) {
		curposition = index;
		for (int i = 0; i < textViews.length; i++) {
			textViews[i].setTextColor(i == index ? Color.parseColor("#3F8FD2") : Color.parseColor("#666666"));
		}
		mviewpager.setCurrentItem(index);
	}

	/**
	 * Reloads the friend list page.
	 */
	public void refreshFriends() {
		FriendListFragment.getInstance().RequestFriendList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CreateGroupFragment closes SearchFriendActivity with 302 once a group is created: the
		// group page shows it (GroupFragment reloads on resume).
		if (requestCode == 302 && resultCode == 302) {
			select(2);
		}
	}
}
