/*
 * Shows a splash screen whose logo fades in on a Handler timer and then closes the activity. It
 * also holds a login path: login() posts the saved phone number and password to the service, and
 * on success the shared listener stores the returned user id, requests a chat token, opens
 * MainActivity and connects the chat client. The fields phonenum, password and userid are filled
 * by that path and read only within it.
 */
package com.mileno.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easemob.chat.EMChatManager;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.Utils.RongImLogin;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends BaseActivity {
	private Context context = this;

	private String password, phonenum, userid;
	private boolean rem;

	private ImageView imageview;

	/**
	 * Starting opacity; onCreate applies it before the first tick, and each tick adds 0.1.
	 */
	float Alpha = 0.2f;
	Handler handler = new Handler();
	// Fades the logo in step by step, then closes the splash screen
	Runnable run = new Runnable() {
		public void run() {
			// Each tick runs 500 ms after the last, so rising from 0.2 past 1.0 takes roughly four
			// seconds of ticks.
			Alpha += 0.1f;
			if (Alpha >= 1.0f) {
				// The fade ends here by not posting again; finish() then closes the splash screen.
				handler.removeCallbacks(run);
				finish();
			} else {
				imageview.setAlpha(Alpha);
				handler.postDelayed(run, 500);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout lin = new LinearLayout(context);
		imageview = new ImageView(context);
		imageview.setImageResource(R.drawable.logo);
		lin.addView(imageview);
		imageview
				.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
		lin.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		setContentView(lin);
		imageview.setAlpha(Alpha);
		// Starts the fade; the first step happens half a second after the content is shown.
		handler.postDelayed(run, 500);
	}

	/**
	 * ================================== 登陆
	 */
	public void login() {
		// Credentials come from the private "user" preferences, and missing values fall back to
		// empty strings and false.
		SharedPreferences shared = getSharedPreferences("user", Context.MODE_PRIVATE);
		phonenum = shared.getString("phonenum", "");
		password = shared.getString("password", "");
		rem = shared.getBoolean("remember", false);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "login");
		map.put("telephone", phonenum);
		map.put("password", password);
		map.put("rem", Boolean.toString(rem));
		// Coordinates are sent only when the application already holds a location; otherwise the
		// request carries no longitude or latitude keys.
		if (MyApplication.getInstance().myLocation != null) {
			map.put("longitude", MyApplication.getInstance().myLocation.longitude
					+ "");
			map.put("latitude", MyApplication.getInstance().myLocation.latitude
					+ "");
			Log.e("latlng", MyApplication.getInstance().myLocation.longitude
					+ "," + MyApplication.getInstance().myLocation.latitude);
		}
		Log.e("loginmap", map.keySet().toString());
		new HttpUtils(context).HttpUrlConnectionPOST(Constants.SERVICE, map,
				act);
	}

	/***
	 * 登录请求
	 */
	private HttpUtils.RequestListener act = new HttpUtils.RequestListener() {
		@Override
		public void RequestSuccess(String reques, JSONObject json)
				throws JSONException {
			// Only a "result" of "success" acts; any other reply, and every RequestError, leaves
			// the user on this screen with no feedback.
			if (json.has("result")
					&& ("success").equals(json.getString("result"))) {
				JSONObject jsonobject = json.getJSONObject("data");
				userid = jsonobject.getString("id");

				// The token request is given this same listener, so its reply also arrives in this
				// RequestSuccess.
				RongImLogin.getInstance().getRongToken(act);
				
				startact();
				// Chat login is repeated only when the client is disconnected or signed in as a
				// different user than the one just returned.
				if (!EMChatManager.getInstance().isConnected()
						|| !userid.equals(EMChatManager.getInstance()
								.getCurrentUser())) {
					new LoginActivity().EMChatLogin(userid, StartActivity.this);
				}
			new LoginActivity().HXconnectstatus();
				// Finishing after startact() removes the splash screen from the back stack, so
				// Back from the main screen does not return here.
				finish();

			}

		};

		@Override
		public void RequestError(String reques, String error) {
		}
	};

	/**
	 * 进入主界面
	 **/
	public void startact() {
		Intent intent = new Intent(context, MainActivity.class);
		// MainActivity receives "name" set to "jump" as an extra.
		intent.putExtra("name", "jump");
		startActivity(intent);
	}
}
