/*
 * Shows the user agreement. initView sets the title, then posts a "Protocolinfo" request with an
 * empty user id and key. On a "success" result, the listener renders the returned "data" string as
 * HTML in the content view.
 */
package com.mileno.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XieyiActivity extends Activity {

	private View back;
	private TextView title, content;
	private String userid, key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView, which Android requires for
		// window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xieyi);
		initView();
	}

	public void backclick(View v) {
		finish();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		content = (TextView) findViewById(R.id.content);
		title.setText("《彩虹在线用户协议》");
		back = findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "Protocolinfo");
		map.put("userId", "");
		map.put("key", "");
		request(map);
	}

	private void request(HashMap<String, String> map) {
		new HttpUtils(this).HttpUrlConnectionPOST(Constants.SERVICE, map,
				request);
	}

	HttpUtils.RequestListener request = new HttpUtils.RequestListener() {

		@Override
		public void RequestSuccess(String reques, final JSONObject json)
				throws JSONException {
			// getString throws JSONException when "result" is absent, so such a reply never
			// reaches the log below.
			String result = json.getString("result");
			if (("success").equals(result)) {
				String data = json.getString("data");
				content.setText(Html.fromHtml(data + ""));
			}
			Log.i("-------------", json.toString());
		}

		@Override
		public void RequestError(String reques, String str) {

		}
	};
}
