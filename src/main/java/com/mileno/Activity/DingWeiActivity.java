/*
 * Fetches the "how to position" text from the service and shows it under a fixed title. The
 * request is sent in onCreate, and the reply's data.position is kept in info. A handler on the
 * main looper then puts info on screen with message 100, or shows a parse error toast with message
 * 101 when the request fails.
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

public class DingWeiActivity extends BaseActivity {
	private TextView dingwei;
	private ImageButton back;
	private String userid;
	String info;
	private String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ding_wei);
		userid = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "howToPosition");
		map.put("userId", userid);
		map.put("key", key);
		Log.i("DingWeiActivity", "得到dingwei" + map.get("action"));
		// Uses the application context, so the request does not hold this activity.
		HttpUtils h = new HttpUtils(getApplicationContext());
		h.HttpUrlConnectionPOST(Constants.SERVICE, map, req);
		initView();

	}

	HttpUtils.RequestListener req = new HttpUtils.RequestListener() {

		@Override
		public void RequestSuccess(String reques, JSONObject json) throws JSONException {
			// A reply without a "data" object makes getJSONObject throw JSONException, and a data
			// object without "position" leaves the text unchanged.
			if (json != null && json.getJSONObject("data").has("position")) {

				info = json.getJSONObject("data").getString("position");
				Log.i("DingWeiActivity", "info????" + info);
				// The text is set through the main-looper handler, so the view is updated on the
				// main thread whichever thread delivers the reply.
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
	 * 100 shows the fetched text and 101 shows the error toast; other codes are ignored.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				dingwei.setText(info);
				break;
			case 101:

				ToastView.makeText(getApplicationContext(), "解析异常", Toast.LENGTH_LONG).show();
				break;
			}

		}
	};

	private void initView() {
		// dingwei is looked up only in initView, which runs after the request is sent; message 100
		// writes into it.
		dingwei = (TextView) findViewById(R.id.dingwei);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("如何定位");
		ImageView  img =(ImageView) findViewById(R.id.back);
		
		img.setVisibility(View.VISIBLE);
	}
	public void backclick(View v){
		finish();
	}

	public void doClick(View view) {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();

			}
		});
	}

}
