/*
 * Shows the user's friends grouped in a pinned-header expandable list, and opens a private chat
 * when a friend is tapped. RequestFriendList posts friendGroupList and is called from
 * onActivityCreated, from pull-to-refresh and from other screens; each response replaces fglist
 * and the adapter. isClick holds one expanded flag per group and is rebuilt as all false for every
 * new list. The group click handler reads it to pick the row's arrow icon. notifyDataSetChanged
 * lets other code supply the groups directly instead of loading them.
 */
package com.mileno.Fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mileno.Adapter.FriendListFragmentAdapter;
import com.mileno.Entity.FriendGroup;
import com.mileno.Entity.FriendUserInfo;
import com.mileno.Entity.isCheckEntity;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.PinnedHeaderExpandableListView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendListFragment extends Fragment implements PinnedHeaderExpandableListView.OnHeaderUpdateListener {
	/**
	 * Same pattern as the other fragments: onCreate overwrites the cached instance with the one
	 * the framework creates, so other screens that call RequestFriendList reach the live fragment.
	 */
	private static FriendListFragment fpf = null;
	private String userId;
	private String key;
	public PinnedHeaderExpandableListView pinnedHeaderExpandableListView1;
	public List<FriendGroup> fglist;
	public FriendListFragmentAdapter flfa;
	private SwipeRefreshLayout swiperefresh;
	/**
	 * Runs parallel to the adapter's groups: the flag at index i belongs to group i, so it must be
	 * rebuilt whenever the group list changes.
	 */
	public List<isCheckEntity> isClick;

	public static FriendListFragment getInstance(){
		if(fpf==null){
			fpf=new FriendListFragment();
		}
		return fpf;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fpf=this;
		userId=MyApplication.getInstance().shared.getString("userid","");
		key=MyApplication.getInstance().shared.getString("key","");
		isClick=new ArrayList<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.friendlistfragment, null);
		swiperefresh=(SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
		swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				RequestFriendList();
			}
		});
		pinnedHeaderExpandableListView1=(PinnedHeaderExpandableListView)view.findViewById(R.id.pinnedHeaderExpandableListView1);
		pinnedHeaderExpandableListView1.setPullLoadEnable(false);
		pinnedHeaderExpandableListView1.setGroupIndicator(null);
		return view;
	}
	
	public void RequestFriendList(){
		HashMap<String, String> map=new HashMap<>();
		map.put("action", "friendGroupList");
		map.put("userId", userId);
		map.put("key", key);
		request(map);
	}
	
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		RequestFriendList();
		pinnedHeaderExpandableListView1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				TextView tv=(TextView) v.findViewById(R.id.groupname);
				// The icon shows the state before the click: a set flag shows "you" and a clear
				// one "xia"; the flag is toggled afterwards. Returning false keeps the list's own
				// expand and collapse behaviour.
				Drawable drawable=getResources().getDrawable(isClick.get(groupPosition).isChecked()?R.drawable.you:R.drawable.xia);
				drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
				tv.setCompoundDrawables(drawable, null, null, null); 
				isClick.get(groupPosition).setChecked(!isClick.get(groupPosition).isChecked());
				return false;
			}
		},true);
		pinnedHeaderExpandableListView1.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// Reads from the adapter's own data, so positions follow what the list shows. The
				// partner's id and name are also saved as talkingID and talkingTitle, each with
				// its own commit, but only when RongIM returns an instance.
				FriendUserInfo user = flfa.getData().get(groupPosition).getUserObjs().get(childPosition);
				String tid = user.getUserId();
				String title = user.getUsername();
				if (RongIM.getInstance() != null) {
					RongIM.getInstance().startPrivateChat(getActivity(), tid, title);
				    MyApplication.getInstance().shared.edit().putString("talkingID", tid).commit();
				    MyApplication.getInstance().shared.edit().putString("talkingTitle", title).commit();
				}
				return false;
			}
		});
	}
	
	private boolean isFirstClick=false;
	private HttpUtils.RequestListener request=new HttpUtils.RequestListener() {
		@Override
		public void RequestSuccess(String reques, JSONObject json) throws JSONException {
			// This class sends only one action, so the response is not checked by action name. The
			// data array is parsed into groups, and a fresh adapter is built from them.
			fglist=JSON.parseArray(json.getString("data"), FriendGroup.class);
			flfa=new FriendListFragmentAdapter(getActivity(), fglist);
			pinnedHeaderExpandableListView1.setAdapter(flfa);
			// Set after the adapter, so updatePinnedHeader reads groups from the new flfa.
			pinnedHeaderExpandableListView1.setOnHeaderUpdateListener(FriendListFragment.this);
			if(swiperefresh!=null){
				swiperefresh.setRefreshing(false);
			}
			// Creates a new list object holding one clear flag per group; for example, three
			// groups give three false entries.
			isClick=new ArrayList<>();
			for(int i=0;i<fglist.size();i++){
				isCheckEntity entity=new isCheckEntity();
				entity.setChecked(false);
				isClick.add(entity);
			}
		}
		@Override
		public void RequestError(String reques, String message) {
			Log.e(reques, message);
			if(swiperefresh!=null){
				swiperefresh.setRefreshing(false);
			}
		}
	};
	
	private void request(HashMap<String, String> map){
		new HttpUtils(getActivity()).HttpUrlConnectionPOST(Constants.SERVICE, map, request);
	}
	
	@Override
	public View getPinnedHeader() {
		// Inflates the group row layout, so the pinned header looks like a group row.
		ViewGroup headerView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.friendlistfragmentadapter_groupitem, null);
		headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		// Shows the name of the first visible group and clears the count field.
		FriendGroup fg=(FriendGroup) flfa.getGroup(firstVisibleGroupPos);
		TextView textview1=(TextView) headerView.findViewById(R.id.groupname);
		TextView textview2=(TextView) headerView.findViewById(R.id.groupnum);
		textview1.setText(fg.getGroupname());
		textview2.setText("");
	}
	
	/**
	 * Expects a non-null list, because its size is read while the flags are rebuilt; the flag list
	 * is cleared in place. The adapter is replaced only once the view exists; before that, only
	 * the fields change.
	 */
	public void notifyDataSetChanged(List<FriendGroup> fglist) {
		this.fglist=fglist;
		isClick.clear();
		for(int i=0;i<fglist.size();i++){
			isCheckEntity entity=new isCheckEntity();
			entity.setChecked(false);
			isClick.add(entity);
		}
		if(fglist!=null){
			if(pinnedHeaderExpandableListView1!=null){
				flfa=new FriendListFragmentAdapter(getActivity(), fglist);
				pinnedHeaderExpandableListView1.setAdapter(flfa);
			}
		}
	}
}
