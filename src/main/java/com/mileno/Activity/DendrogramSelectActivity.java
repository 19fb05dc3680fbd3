/*
 * Lets the user pick one friend from their friend groups and returns that friend to the caller. It
 * posts friendGroupList when created and again on each pull-to-refresh, then shows every group
 * expanded in a list with a pinned group header. Tapping a friend finishes with result code 201512
 * and the extras "id", "name" and "tx". The activity is also its own header listener, filling the
 * pinned header from the adapter's group at the top.
 */
package com.mileno.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mileno.Adapter.FriendListFragmentAdapter;
import com.mileno.Entity.FriendGroup;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.PinnedHeaderExpandableListView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友分组选择
 * 
 */
public class DendrogramSelectActivity extends BaseActivity implements PinnedHeaderExpandableListView.OnHeaderUpdateListener {
	private PinnedHeaderExpandableListView pinnedHeaderExpandableListView1;
	/**
	 * Indexed by group and child position, both when a friend is tapped and through the adapter
	 * when the header is drawn.
	 */
	public List<FriendGroup> fglist;
	private String key;
	private String userId;

	private SwipeRefreshLayout swiperefresh;

	private FriendListFragmentAdapter flfa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Reuses the friend list fragment's layout, so the view ids below come from that layout.
		setContentView(R.layout.friendlistfragment);
		userId = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
		InitView();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "friendGroupList");
		map.put("userId", userId);
		map.put("key", key);
		request(map);
	}

	private void InitView() {
		((LinearLayout) findViewById(R.id.back)).setBackgroundColor(Color.WHITE);

		swiperefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh sends the same request as onCreate, and its reply rebuilds the whole
				// list.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("action", "friendGroupList");
				map.put("userId", userId);
				map.put("key", key);
				request(map);
			}
		});
		pinnedHeaderExpandableListView1 = (PinnedHeaderExpandableListView) findViewById(R.id.pinnedHeaderExpandableListView1);
		pinnedHeaderExpandableListView1.setPullLoadEnable(false);
		// setting group indicator null for custom group indicator
		pinnedHeaderExpandableListView1.setGroupIndicator(null);
		// consume group clicks so groups are not collapsed
		pinnedHeaderExpandableListView1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
				return true;
			}
		}, true);
		pinnedHeaderExpandableListView1.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
				// The group and child positions index fglist directly, so fglist must be the same
				// list the current adapter was built from, which the success handler ensures by
				// rebuilding both together.
				String tid = fglist.get(groupPosition).getUserObjs().get(childPosition).getUserId();
				String title = fglist.get(groupPosition).getUserObjs().get(childPosition).getUsername();
				String tx = fglist.get(groupPosition).getUserObjs().get(childPosition).getPhoto();

				Intent intent = new Intent();
				intent.putExtra("id", tid);
				intent.putExtra("name", title);
				intent.putExtra("tx", tx);
				// 201512 is the result code CreationAlbumActivity checks; it reads only "id" and
				// "name" and ignores "tx".
				setResult(201512, intent);
				finish();
				return false;
			}
		});

	}

	protected void request(HashMap<String, String> map) {
		new HttpUtils(this).HttpUrlConnectionPOST(Constants.SERVICE, map, request);

	}

	private HttpUtils.RequestListener request = new HttpUtils.RequestListener() {

		// The action name is not checked. Every successful reply replaces fglist and rebuilds the
		// adapter, which resets scroll; all groups are then expanded, since group clicks are consumed.
		@Override
		public void RequestSuccess(String reques, JSONObject json) throws JSONException {
			fglist = JSON.parseArray(json.getString("data"), FriendGroup.class);
			flfa = new FriendListFragmentAdapter(DendrogramSelectActivity.this, fglist);
			pinnedHeaderExpandableListView1.setAdapter(flfa);
			for (int i = 0; i < fglist.size(); i++) {
				pinnedHeaderExpandableListView1.expandGroup(i);
			}
			pinnedHeaderExpandableListView1.setOnHeaderUpdateListener(DendrogramSelectActivity.this);
			// The refresh spinner is stopped on both success and error, so a failed refresh does
			// not leave it spinning.
			swiperefresh.setRefreshing(false);
		}

		@Override
		public void RequestError(String reques, String error) {
			Log.e(reques, error);
			swiperefresh.setRefreshing(false);
		}
	};

	@Override
	public View getPinnedHeader() {
		// A fresh header is inflated from the group row layout at full width, so it looks like a
		// group row.
		View headerView = getLayoutInflater().inflate(R.layout.friendlistfragmentadapter_groupitem, null);
		headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		FriendGroup fg = (FriendGroup) flfa.getGroup(firstVisibleGroupPos);
		TextView textview1 = (TextView) headerView.findViewById(R.id.groupname);
		TextView textview2 = (TextView) headerView.findViewById(R.id.groupnum);
		textview1.setText(fg.getGroupname());
		// The pinned header shows only the group name, and the count field is cleared.
		textview2.setText("");
	}
}
