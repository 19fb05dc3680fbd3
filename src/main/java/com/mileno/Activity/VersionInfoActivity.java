/*
 * Shows the release notes for the installed build. onCreate reads the package's versionCode, posts
 * it with a device-type code to the service, and the listener passes either the returned text or
 * the error string to a main-looper Handler. The handler writes the text into the page or shows
 * the error as a toast, so every view update runs on the UI thread.
 */
package com.mileno.Activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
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

public class VersionInfoActivity extends BaseActivity {

	private TextView versionInfo, title;
	private ImageView back;
	String info;
	private String userid, key;

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_version_info);
		// userid and key are read from the application's shared preferences.
		userid = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
		// 获取当前版本号
		PackageManager packageManager = getApplicationContext()
				.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getApplicationContext()
					.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup failed, packInfo is still null here.
		int versionCode = packInfo.versionCode;

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "versionInfo");
		map.put("version", versionCode + "");
		// The "optional" code depends on the build's driver type: telephone gives 1, pinban gives
		// 2, yitiji gives 3, and any other type sends no "optional" key.
		if (("telephone").equals(Constants.DRIVER_TYPE)) {
			map.put("optional", "1");
		} else if (("yitiji").equals(Constants.DRIVER_TYPE)) {
			map.put("optional", "3");
		} else if (("pinban").equals(Constants.DRIVER_TYPE)) {
			map.put("optional", "2");
		}
		Log.e("==================DRIVER_TYPE", Constants.DRIVER_TYPE);
		new HttpUtils(getApplicationContext()).HttpUrlConnectionPOST(
				Constants.SERVICE, map, req);
		// initView runs after the request is started, but this is safe. Message 100 is handled on
		// the main looper only after onCreate returns, and by then versionInfo is bound.
		initView();
	}

	public void backclick(View v) {
		finish();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		versionInfo = (TextView) findViewById(R.id.versionInfo);
		back.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText("版本信息");
	}

	/**
	 * Attaches the back listener only once this method has been called; backclick closes the
	 * screen directly.
	 */
	public void doClick(View view) {
		back.setOnClickListener(new View.OnClickListener() {// 返回按钮
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	HttpUtils.RequestListener req = new HttpUtils.RequestListener() {
		@Override
		public void RequestSuccess(String reques, JSONObject json)
				throws JSONException {
			Log.e(reques, json.toString() + "  ");

			// The reply updates the page only if "data" contains "versionInfo". A reply without it
			// produces no message, and the text view stays as laid out.
			if (json != null) {
				if (json.has("data")) {
					if (json.getJSONObject("data").has("versionInfo")) {
						info = json.getJSONObject("data").getString(
								"versionInfo");
						// The text travels in the info field, not in the message, so the most
						// recent reply wins.
						mHandler.sendEmptyMessage(100);
					}
				}
			}
		}

		@Override
		public void RequestError(String reques, String error) {
			Log.e(reques, error + "");
			// Code 101 carries the error string as msg.obj for the toast.
			Message message = Message.obtain();
			message.obj = error;
			message.what = 101;
			mHandler.sendMessage(message);
		}
	};

	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				versionInfo.setText(info);
				break;
			case 101:
				String err = (String) msg.obj;
				ToastView.makeText(getApplicationContext(), err + "", Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
}
