/*
 * Shows upgrade instructions fetched from the service. onCreate posts a "howToUpgrade" request
 * with the stored user id and key, then runs initView. The reply goes to req, which stores the
 * upgrade text in info and sends message 100 to a Handler on the main looper, and that Handler
 * puts the text into shengji. An error sends message 101, which shows a toast. Because the Handler
 * uses the main looper, these UI changes run on the main thread whichever thread calls the
 * listener.
 */
package com.mileno.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.ToastView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 如何升级
 */

public class ShengJiActivity extends BaseActivity {

	private TextView shengji;
	private ImageButton back;

	String info;
	private String userid;
	private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sheng_ji);

		userid = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("action", "howToUpgrade");
		map.put("userId", userid);
		map.put("key", key);
		
		Log.i("deng", "得到升级"+map.get("action"));
		new HttpUtils(getApplicationContext()).HttpUrlConnectionPOST(
				Constants.SERVICE, map, req);

		initView();

	}

	private void initView() {
		shengji = (TextView) findViewById(R.id.shengji);
		TextView city_title = (TextView) findViewById(R.id.title);
		city_title.setText("如何升级");
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
	}

	public void doClick(View view) {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	public void backclick(View v) {
		finish();
	}
	HttpUtils.RequestListener req = new HttpUtils.RequestListener() {

		@Override
		public void RequestSuccess(String reques, JSONObject json)
				throws JSONException {
			// Only replies whose data object has an upgrade key update the text; a reply without a
			// data object throws JSONException out of this method.
			if (json != null && json.getJSONObject("data").has("upgrade")) {
				info = json.getJSONObject("data").getString("upgrade");
				Log.i("deng", "升级？？"+info+"   json:" + json.toString());
				mHandler.sendEmptyMessage(100);
			}

		}

		@Override
		public void RequestError(String reques, String error) {
			Log.e(reques, error);
			mHandler.sendEmptyMessage(101);
		}
	};
	/**
	 * Code 100 shows the stored info text, and 101 shows a long toast; any other code is ignored.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				shengji.setText(info);
				break;
			case 101:

				ToastView.makeText(getApplicationContext(), "解析异常", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

}
