/*
 * Shows the user's friends, fetched from the server by group, as a checkable list and returns the
 * ones picked to the calling screen. onCreate reads the stored user id and key, builds the views,
 * then posts a friendGroupList request through HttpUtils; a swipe refresh repeats that request.
 * The success callback flattens every group's friends into userObjs and hands the groups to
 * SelectFriendListAdapter. Tapping a row flips its checked flag in the adapter, and the submit
 * text gathers the checked ids into a comma list that goes back through setResult. requestPost
 * also builds a createGroup request from groupName and that id list.
 */
package com.mileno.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mileno.Adapter.SelectFriendListAdapter;
import com.mileno.Entity.FriendGroup;
import com.mileno.Entity.FriendUserInfo;
import com.mileno.Entity.isCheckEntity;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.NetTipDialog;
import com.mileno.View.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends BaseActivity {

	public List<FriendGroup> fglist;
	public List<isCheckEntity> checkeds;
	SelectFriendListAdapter adapter;
	public String[] userIDs;
	String groupName;
	private List<FriendUserInfo> userObjs = new ArrayList<FriendUserInfo>();
	List<Boolean> list = new ArrayList<Boolean>();
	boolean isSeclect = false;
	StringBuffer userIds;
	private String userId;
	private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts window features requested before content is set, so this has to
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_friend);

		// The order matters: requestPost needs userId and key from initData and the netdialog
		// created in initView.
		initData();
		initView();
		initListener();
		requestPost("friendGroupList");
	}

	private void initListener() {
		swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestPost("friendGroupList");
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter != null) {
					// Each tap flips the flag at that position, so tapping the same row twice
					// leaves it unchecked.
					if (adapter.getChecked(position)) {
						adapter.setChecked(position, false);
					} else {
						adapter.setChecked(position, true);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		rightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				userIds = new StringBuffer();
				if (adapter != null) {
					// Position j in the adapter's checked list is used as an index into userObjs,
					// so both lists must follow the same group-by-group order.
					List<isCheckEntity> checkedlist = adapter.isChecked;
					if (checkedlist != null && checkedlist.size() != 0) {
						for (int j = 0; j < checkedlist.size(); j++) {
							if (checkedlist.get(j).isChecked()) {
								userIds.append(userObjs.get(j).getUserId() + ",");
							}
						}
					}
				}
				// The user's own id always ends the string. Friends 7 and 9 checked by user 3 give
				// "7,9,3"; with nothing checked the result is just "3".
				userIds.append(userId);
				Intent intent = new Intent();
				intent.putExtra("classes", userIds.toString());
				// The caller reads the ids from the "classes" extra with result code 200.
				setResult(200, intent);
				finish();
			}
		});
	}

	private void initData() {
		groupName = getIntent().getStringExtra("groupName");
		// Both values default to an empty string when nothing has been stored.
		userId = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
	}

	public void backclick(View v) {
		finish();
	}

	TextView rightText;
	private SwipeRefreshLayout swiperefresh;
	ListView listView;
	private NetTipDialog netdialog;

	private void initView() {
		((TextView) findViewById(R.id.title)).setText("选择好友");
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		netdialog = NetTipDialog.getInstance();
		rightText = (TextView) findViewById(R.id.right);
		rightText.setText("提交");
		rightText.setVisibility(View.VISIBLE);
		swiperefresh = (SwipeRefreshLayout) findViewById(R.id.select_friend_refresh);
		listView = (ListView) findViewById(R.id.select_friend_listview);
		// Checked state is kept in the adapter, not read back from the ListView, so this mode is
		// not what the submit button relies on.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}


	protected void requestPost(final String requestAction) {
		// The dialog is closed in both callbacks, so every request that ends either way hides it
		// again.
		netdialog.showDialog("正在获取好友信息", AddFriendActivity.this);
		HashMap<String, String> map = new HashMap<String, String>();
		if ("friendGroupList".equals(requestAction)) {
			map.put("action", "friendGroupList");
			map.put("userId", userId);
			map.put("key", key);
		}
		if ("createGroup".equals(requestAction)) {
			map.put("action", "createGroup");
			map.put("userId", userId);
			map.put("key", key);
			// createGroup reads groupName from the launching intent and userIds from the last
			// submit click, so both must be set before this branch runs.
			map.put("groupName", groupName.toString());
			map.put("ids", userIds.toString());
		}
		HttpUtils.RequestListener request = new HttpUtils.RequestListener() {
			@Override
			public void RequestSuccess(String reques, JSONObject json) throws JSONException {
				Log.e("--------friendGroupList", json.toString());
				netdialog.closeDialog();
				if ("friendGroupList".equals(reques)) {
					fglist = JSON.parseArray(json.getString("data"), FriendGroup.class);
					// s counts every friend across all groups, and list gets one false per friend.
					// Groups whose userObjs is null add nothing. Both are emptied first, so a refresh
					// does not append the friends again.
					int s = 0;
					userObjs.clear();
					list.clear();
					for (int i = 0; i < fglist.size(); i++) {
						if (fglist.get(i).getUserObjs() != null) {
							s += fglist.get(i).getUserObjs().size();
							userObjs.addAll(fglist.get(i).getUserObjs());
						}
					}
					for (int j = 0; j < s; j++) {
						list.add(false);
					}
					// A fresh adapter is built on each load, which also drops any boxes the user
					// had checked.
					adapter = new SelectFriendListAdapter(AddFriendActivity.this, fglist);
					listView.setAdapter(adapter);

					if (userObjs == null || userObjs.size() == 0) {
						ToastView.makeText(AddFriendActivity.this, "当前没有好友信息", Toast.LENGTH_SHORT).show();
					}
					swiperefresh.setRefreshing(false);
					return;
				}
				if ("createGroup".equals(reques)) {
					String result = json.getString("result");
					if ("success".equals(result)) {
						ToastView.makeText(AddFriendActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
					} else {
						ToastView.makeText(AddFriendActivity.this, "创建失败,请重试！", Toast.LENGTH_SHORT).show();
					}
				}

			}

			@Override
			public void RequestError(String reques, String message) {
				netdialog.closeDialog();
				Log.e(reques, message);
				if ("friendGroupList".equals(reques)) {
					ToastView.makeText(AddFriendActivity.this, "网络错误没有获取到好友列表", Toast.LENGTH_SHORT).show();
					// The swipe spinner is stopped on failure as well, so a failed pull-to-refresh
					// doesn't keep spinning.
					swiperefresh.setRefreshing(false);
				} else if ("createGroup".equals(reques)) {
					ToastView.makeText(AddFriendActivity.this, "系统错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
		HttpUtils task = new HttpUtils(this);
		task.HttpUrlConnectionPOST(Constants.SERVICE, map, request);

	}

}
