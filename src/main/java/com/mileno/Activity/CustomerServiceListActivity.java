/*
 * Lists the customer service agents and binds the current user to the agent they tap. Every
 * onResume posts secretoryList and fills the list from the reply. A tap stores the agent's id,
 * name and photo, shows a progress dialog and posts bindSecretory. One listener tells the two
 * replies apart by action name. A successful bind saves the agent in per-user preferences, opens a
 * private RongIM chat and closes the screen.
 */
package com.mileno.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mileno.Adapter.CustomerServiceAdapter;
import com.mileno.Entity.CustomerService;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.NetTipDialog;
import com.mileno.View.ToastView;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServiceListActivity extends BaseActivity {
	private ListView listview;
	private List<CustomerService> cslist;

	/**
	 * Set on tap and read later, when the bind reply arrives, so they always hold the agent picked
	 * last.
	 */
	private String service_id;
	private String service_name;
	private String service_photo;
	private Context context = this;
	NetTipDialog netDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customerservicelistactivity);
		InitView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list is fetched again each time the user returns to this
		// screen.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "secretoryList");
		map.put("shen", "asdasd");
		request(map);
	}

	private void request(HashMap<String, String> map) {

		new HttpUtils(context).HttpUrlConnectionPOST(Constants.SERVICE, map, request);

	}

	private HttpUtils.RequestListener request = new HttpUtils.RequestListener() {

		@Override
		public void RequestSuccess(String reques, JSONObject json) throws JSONException {
			Log.e("" + reques, json.toString() + "1");
			netDialog.closeDialog();
			if (reques.equals("secretoryList")) {
				// The "data" array is parsed with fastjson into CustomerService items; cslist is
				// replaced and a new adapter is set, so item positions match cslist.
				cslist = JSON.parseArray(json.getString("data"), CustomerService.class);
				listview.setAdapter(new CustomerServiceAdapter(context, cslist));
			} else if ("bindSecretory".equals(reques)) {
				String s = json.getString("result");
				if ("success".equals(s)) {
					ToastView.makeText(context, "绑定客服成功", 2000).show();
					String userid = getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", "");
					// The preferences file is named "service" plus the user id, so each user on
					// the device has their own bound agent.
					SharedPreferences sharedPreferences = getSharedPreferences("service" + userid, Context.MODE_PRIVATE);
					// The chat target is "service" plus the agent id, for example "service12" for
					// id 12, and the same string opens the chat below; commit writes synchronously
					// before the chat starts.
					sharedPreferences.edit().putString("RongCloudName", "service" + service_id).putString("serviceName", service_name).putString("servicePhoto", service_photo).commit();
					RongIM.getInstance().startPrivateChat(context, "service" + service_id, service_name);
					finish();
				} else {
					ToastView.makeText(context, "绑定客服失败，请重试", 2000).show();
				}

			}

		}

		@Override
		public void RequestError(String reques, String error) {
			netDialog.closeDialog();
			Log.e(reques, error);
			ToastView.makeText(context, "系统错误，请重试", 2000).show();
		}
	};

	public void backclick(View view) {
		finish();
	}

	private void InitView() {
		// The dialog comes from a shared instance and is closed in both listener callbacks.
		netDialog = NetTipDialog.getInstance();
		((ImageView) findViewById(R.id.back)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText("客服列表");
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions index cslist, which only gets items once the secretoryList reply has
				// arrived.
				service_id = cslist.get(position).getId();
				service_name = cslist.get(position).getNickname();
				service_photo = cslist.get(position).getPhoto();

				netDialog.showDialog("正在绑定客服", CustomerServiceListActivity.this);

				HashMap<String, String> h = new HashMap<String, String>();
				h.put("action", "bindSecretory");
				h.put("userId", MyApplication.getInstance().shared.getString("userid", ""));
				h.put("serviceId", service_id);

				request(h);
			}
		});
	}

}
