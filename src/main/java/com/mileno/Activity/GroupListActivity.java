/*
 * A dialog-styled screen that renames one of the user's friend groups. It lists the groups held in
 * FriendListFragment's fglist, and the confirm button posts renameFriendGroup with the id of the
 * checked row and the typed name. On success it closes and asks ConversationFragment to refresh
 * friends; on failure or error it shows a toast.
 */
package com.mileno.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mileno.Adapter.GroupAdapter;
import com.mileno.Fragment.ConversationFragment;
import com.mileno.Fragment.FriendListFragment;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.NetTipDialog;
import com.mileno.View.ToastView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupListActivity extends BaseActivity {

	private ListView group;
	private TextView title;
	private Button sure;
	private Button cancle;
	private EditText edit;
	private NetTipDialog netDialog;
	private String key;
	private String userId;
	private GroupAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mylistdialog);
		key = MyApplication.getInstance().shared.getString("key", "");
		userId = MyApplication.getInstance().shared.getString("userid", "");
		initView();

	}

	private void initView() {
		netDialog = NetTipDialog.getInstance();
		title = (TextView) findViewById(R.id.title);
		edit = (EditText) findViewById(R.id.edit);
		sure = (Button) findViewById(R.id.sure);
		cancle = (Button) findViewById(R.id.cancle);

		title.setText("重命名");
		edit.setVisibility(View.VISIBLE);
		edit.setHint("重命名");

		group = (ListView) findViewById(R.id.group);
		getIntent();
		// The adapter and the rename request both index the same fglist, so the adapter's checked
		// position maps directly to a group entry.
		adapter = new GroupAdapter(this,
				FriendListFragment.getInstance().fglist);
		group.setAdapter(adapter);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = edit.getText().toString();
				// An empty name stops here with a toast and sends nothing.
				if (TextUtils.isEmpty(name)) {
					ToastView.makeText(GroupListActivity.this, "请输入组名", 2000)
							.show();
					return;
				} else {
					netDialog.showDialog("正在重命名", GroupListActivity.this);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("action", "renameFriendGroup");
					map.put("userId", userId);
					map.put("key", key);
					// The id comes from the row the adapter reports as checked at click time.
					map.put("groupId",
							FriendListFragment
									.getInstance().fglist
									.get(adapter.getCheckedPosition()).getId());
					map.put("groupName", name);
					request(map);
				}

			}
		});
		// Both buttons get a 16sp text size when isYITIJI is false; when it is true they keep
		// their layout size.
		if(!Constants.isYITIJI(this)){
			sure.setTextSize(16);
			cancle.setTextSize(16);
		}
	}

	

	protected void request(HashMap<String, String> map) {
		new HttpUtils(this).HttpUrlConnectionPOST(Constants.SERVICE, map,
				request);
	}

	
	/**
	 * Closes the shared NetTipDialog on every reply and acts only on renameFriendGroup replies.
	 */
	private HttpUtils.RequestListener request = new HttpUtils.RequestListener() {

		@Override
		public void RequestSuccess(String reques, JSONObject json)
				throws JSONException {
			netDialog.closeDialog();
			String result = json.getString("result");
			if ("renameFriendGroup".equals(reques)) {
				if ("success".equals(result)) {
					// The activity finishes before the friend list refresh, so the refreshed list
					// appears once this dialog is gone.
					GroupListActivity.this.finish();
					ConversationFragment.getInstance().refreshFriends();

				} else {
					ToastView.makeText(GroupListActivity.this, "重命名失败，请重试", 2000)
							.show();
				}
			}
		}

		@Override
		public void RequestError(String reques, String error) {
			// Any transport error closes the wait dialog and leaves the screen open so the user
			// can retry.
			netDialog.closeDialog();
			ToastView.makeText(GroupListActivity.this, "出现错误，请重试", 2000).show();
		}
	};

}
