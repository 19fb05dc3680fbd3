/*
 * Shows one chat group's details and lets the current user join, leave or dismiss it. onCreate
 * reads the user id and key from shared preferences and the group id and name from the intent,
 * then posts a viewGroupInfo request. Every request goes through request(HashMap) to
 * Constants.SERVICE, and all replies come back to the single listener field, which branches on the
 * action name. A viewGroupInfo reply fills the views and sets the right-hand button's text, and
 * that text then decides which action the next click sends. A successful quit or dismiss removes
 * the local group conversation and finishes with result code 1101.
 */
package com.mileno.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.Adapter.GroupMembersAdapter;
import com.mileno.Entity.GroupMember;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.CircleImageView;
import com.mileno.View.MyGridView;
import com.mileno.View.ToastView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoActivity extends BaseActivity {
	private MyGridView mygroup_member;
	private String group_userid, group_username;
	private TextView group_member_number, groupctreattime, addGroup, groupId,
			jieshan;
	private CircleImageView group_icon;
	private String group_iconpath;
	private String group_iconcount;
	private String group_ctime;
	private List<GroupMember> gmlist;
	String group_name;
	String userKey;
	String userId;
	String group_id;
	private ProgressDialog dialog;
	/**
	 * Holds the data's userId from the last viewGroupInfo reply; it is compared with userId to
	 * decide whether the dismiss view jieshan is shown.
	 */
	private String groupOwnerId;
	boolean isAdd = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group_info);
		// initData must run first because initView writes group_name and group_id into the views,
		// and iitListener needs the addGroup view that initView finds.
		initData();
		initView();
		iitListener();
		// The progress dialog stays up until the listener's closeDialog runs on the reply.
		showDialog("正在获取群资料");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "viewGroupInfo");
		map.put("userId", userId);
		map.put("key", userKey);
		map.put("groupId", group_id);
		request(map);
	}

	private void request(HashMap<String, String> map) {
		new HttpUtils(getApplicationContext()).HttpUrlConnectionPOST(
				Constants.SERVICE, map, request);
	}

	private void initData() {
		// A missing key or user id becomes an empty string rather than null, so the later
		// userId.equals calls cannot throw.
		userKey = MyApplication.getInstance().shared.getString("key", "");
		userId = MyApplication.getInstance().shared.getString("userid", "");
		group_name = getIntent().getStringExtra("name");
		group_id = getIntent().getStringExtra("id");
	}

	private void iitListener() {
		addGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's text is the only record of the user's state; it is set by the
				// viewGroupInfo branch, so a click before that reply lands on the default 加入
				// label.
				if (addGroup.getText().toString().equals("加入")) {
					request("joinGroup");
				} else if (addGroup.getText().toString().equals("退群")) {
					request("quitGroup");
				} else if (addGroup.getText().toString().equals("解散群")) {
					// Dismiss builds its map here because request(String) only handles joinGroup
					// and quitGroup, and any other value there would post an empty map.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("action", "dismissGroup");
					map.put("userId", userId);
					map.put("key", userKey);
					map.put("groupId", group_id);
					request(map);
				}

			}
		});
	}

	private void request(String t) {
		HashMap<String, String> map = new HashMap<String, String>();
		if ("joinGroup".equals(t)) {
			showDialog("正在加入");
			map.put("action", "joinGroup");
			map.put("userId", userId);
			map.put("key", userKey);
			map.put("groupName", group_name);
			map.put("groupId", group_id);
		} else if ("quitGroup".equals(t)) {
			showDialog("正在退群");
			map.put("action", "quitGroup");
			map.put("userId", userId);
			map.put("key", userKey);
			map.put("groupId", group_id);
		}
		request(map);
	}

	/**
	 * Branches on reques, comparing it with the same action names the requests send. It closes the
	 * dialog before any branch, so every reply ends the wait.
	 */
	HttpUtils.RequestListener request = new HttpUtils.RequestListener() {

		@Override
		public void RequestSuccess(String reques, JSONObject json)
				throws JSONException {
			Log.i("reques", json.toString());
			closeDialog();
			if ("joinGroup".equals(reques)) {
				if ("success".equals(json.getString("result"))) {
					ToastView.makeText(getApplicationContext(), "加入成功",
							Toast.LENGTH_SHORT).show();

					// After a successful join, the group info is fetched again so the member grid
					// and count refresh and the button label can change to 退群.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("action", "viewGroupInfo");
					map.put("userId", userId);
					map.put("key", userKey);
					map.put("groupId", group_id);
					request(map);
				} else if ("500".equals(json.getString("requestCode"))) {
					ToastView.makeText(getApplicationContext(), "请求错误，请再试试",
							Toast.LENGTH_SHORT).show();
				}
			} else if ("quitGroup".equals(reques)) {
				if ("success".equals(json.getString("result"))) {
					// Drops the group's conversation from the local RongIM client so the left
					// group no longer lingers in the conversation list.
					RongIM.getInstance()
							.getRongIMClient()
							.removeConversation(Conversation.ConversationType.GROUP,
									group_id);
					ToastView.makeText(getApplicationContext(), "退出群成功",
							Toast.LENGTH_SHORT).show();
					setResult(1101, new Intent());
					finish();
				} else {
					ToastView.makeText(getApplicationContext(), "请求错误，请重试",
							Toast.LENGTH_SHORT).show();
				}
			} else if ("viewGroupInfo".equals(reques)) {

				if ("success".equals(json.getString("result"))) {
					// A userCount of "0" hides the action button and leaves every view unfilled;
					// for example, with "12" the count shows as "12人".
					if ("0".equals(json.getJSONObject("data").getString(
							"userCount"))) {
						addGroup.setVisibility(View.GONE);
					} else {
						addGroup.setVisibility(View.VISIBLE);
						group_iconpath = json.getJSONObject("data").getString(
								"photo");
						group_iconcount = json.getJSONObject("data").getString(
								"userCount");
						group_userid = json.getJSONObject("data").getString(
								"userId");
						group_username = json.getJSONObject("data").getString(
								"userName");
						group_ctime = json.getJSONObject("data").getString(
								"createTime");
						// The members array is parsed by fastjson into GroupMember objects that
						// back the grid adapter.
						gmlist = JSON.parseArray(json.getJSONObject("data")
								.getString("members"), GroupMember.class);
						groupOwnerId = json.getJSONObject("data").getString(
								"userId");
						ImageLoader.getInstance().displayImage(group_iconpath,
								group_icon, MyApplication.options);
						mygroup_member.setAdapter(new GroupMembersAdapter(
								GroupInfoActivity.this, gmlist));
						group_member_number.setText(group_iconcount + "人");
						groupctreattime.setText("该群创建于" + group_ctime);
						// The label is chosen from IN: 1 gives 退群 and 0 gives 加入. Any other value
						// gives 解散群 only when the caller owns the group; otherwise the previous
						// label stays.
						if (json.getJSONObject("data").getInt("IN") == 1) {
							addGroup.setText("退群");
						} else if (json.getJSONObject("data").getInt("IN") == 0) {
							addGroup.setText("加入");
						} else if (userId.equals(json.getJSONObject("data")
								.getString("userId"))) {
							addGroup.setText("解散群");
						}
						// Only the owner sees jieshan, and its click sends dismissGroup with a
						// progress dialog.
						if (userId.equals(groupOwnerId)) {
							jieshan.setVisibility(View.VISIBLE);
							jieshan.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									showDialog("正在解散");
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("action", "dismissGroup");
									map.put("userId", userId);
									map.put("key", userKey);
									map.put("groupId", group_id);
									request(map);
								}
							});
						} else {
							jieshan.setVisibility(View.GONE);
						}
					}

				} else {
					// A failed info lookup hides the button, so no join, quit or dismiss can be
					// sent from this screen.
					addGroup.setVisibility(View.GONE);
				}
			} else if ("dismissGroup".equals(reques)) {
				if ("success".equals(json.getString("result"))) {
					ToastView.makeText(getApplicationContext(), "解散群成功",
							Toast.LENGTH_SHORT).show();
					RongIM.getInstance()
							.getRongIMClient()
							.removeConversation(Conversation.ConversationType.GROUP,
									group_id);
					// Result code 1101 tells the launching activity that the user is no longer in
					// this group.
					setResult(1101, new Intent());
					finish();
				} else {
					ToastView.makeText(getApplicationContext(), "解散群失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void RequestError(String reques, String error) {
			closeDialog();
			ToastView.makeText(getApplicationContext(), "服务器异常请稍后再试",
					Toast.LENGTH_SHORT).show();
		}
	};

	public void backclick(View view) {
		finish();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(group_name);
		addGroup = (TextView) findViewById(R.id.right);
		// The button stays hidden until a viewGroupInfo reply shows it.
		addGroup.setVisibility(View.GONE);
		addGroup.setText("加入");
		((ImageView) findViewById(R.id.back)).setVisibility(View.VISIBLE);
		group_icon = (CircleImageView) findViewById(R.id.group_icon);
		group_member_number = (TextView) findViewById(R.id.group_member_number);
		mygroup_member = (MyGridView) findViewById(R.id.mygroup_member);
		groupctreattime = (TextView) findViewById(R.id.groupctreattime);
		groupId = (TextView) findViewById(R.id.groupId);
		// A missing group id is shown as an empty ID instead of "null".
		groupId.setText("群ID:" + (group_id == null ? "" : group_id));
		jieshan = (TextView) findViewById(R.id.jieshan);

	}

	private void showDialog(String s) {
		// Each call makes a new dialog and overwrites the field, so closeDialog dismisses only the
		// most recent one.
		dialog = new ProgressDialog(this);
		dialog.setMessage(s);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The dialog's views exist only after show(), so the font resize for the isYITIJI case
		// must come after it.
		if (Constants.isYITIJI(this)) {
			Window window = dialog.getWindow();
			View decorView = window.getDecorView();
			FountSizeUtils.setViewFontSize(decorView,
					getResources().getDimension(R.dimen.normal_typeface_size));
		}
	}

	private void closeDialog() {
		// Guards against the case where no dialog exists yet or the dialog is already dismissed.
		if (dialog != null&&dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
