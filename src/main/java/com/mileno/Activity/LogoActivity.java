/*
 * Splash screen that logs in again with stored credentials at startup and then signs in to two
 * messaging services. onCreate loads the "user" preferences and posts a "login" request. The
 * shared listener handles that reply and then the "getRongCloudToken" reply, telling them apart by
 * request name. A successful login stores the account and service contact, then sends handler
 * message 10. That message asks for the Rong token, closes any running MainActivity and logs in to
 * EMChat. A valid token opens MainActivity. Rejected replies go back to LoginActivity, while no
 * reply or a network error ends the process.
 */
package com.mileno.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.mileno.R;
import com.mileno.Rong.CallReceiver;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.Utils.PidUtil;
import com.mileno.Utils.RongImLogin;
import com.mileno.View.ToastView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoActivity extends Activity {
	/** One receiver for the process, registered once however often the calls SDK logs in. */
	private static CallReceiver callReceiver;
	private SharedPreferences share;
	private String phonenum, password;
	/**
	 * Loaded in onCreate and read again in the login reply, where it decides whether the password
	 * is written back or removed.
	 */
	private boolean remember_password;
	/**
	 * Set only by a successful login reply, which happens before message 10 is sent, so the
	 * handler never reads it while null.
	 */
	private String userid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_logo);
		share = getSharedPreferences("user", MODE_PRIVATE);
		// Must run before reLogin because the success branch writes these fields back into
		// preferences.
		getLocalUserInfo();
		reLogin();
	}
	
	/***
	 * 从本地获取用户账号密码
	 * */
	private void getLocalUserInfo() {
		remember_password = share.getBoolean("remember", false);
		phonenum = share.getString("phonenum", "");
		password = share.getString("password", "");
	}
	
	/**
	 * 登录
	 * */
	private void reLogin() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "login");
		// The request reads its values through MyApplication's shared preferences, not the fields
		// just loaded. With nothing stored it sends empty strings, and "rem" is sent as the text
		// "true" or "false".
		map.put("telephone", MyApplication.getInstance().shared.getString("phonenum", ""));
		map.put("password", MyApplication.getInstance().shared.getString("password", ""));
		map.put("rem", MyApplication.getInstance().shared.getBoolean("remember", false)+ "");
		HttpUtils http = new HttpUtils(this);
		http.HttpUrlConnectionPOST(Constants.SERVICE, map, request);
	}
	
	/**
	 * 网络请求返回
	 * */
	public HttpUtils.RequestListener request = new HttpUtils.RequestListener() {
		@Override
		public void RequestSuccess(String reques, JSONObject json) throws JSONException {
			// A null body counts as no server reply. The message only holds the toast text, and
			// the process is killed right after the toast is shown.
			if (json == null) {
				Message msg = new Message();
				msg.what = 11;
				msg.obj = "服务器未响应 ^_^!";
				ToastView.makeText(LogoActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				Process.killProcess(Process.myPid());
			} else if ("login".equals(reques)) { // 接口为login
				if (json.has("result") && "success".equals(json.getString("result"))) {
					SharedPreferences.Editor share = LogoActivity.this.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
					if (remember_password) {
						share.putString("password", password);
					} else {
						share.remove("password");
					}
					share.putBoolean("remember", remember_password);
					share.putString("phonenum", phonenum);
					userid = json.getJSONObject("data").getString("id");
					share.putString("userid", userid);
					share.putString("username", json.getJSONObject("data").getString("userName"));
					Log.e("我是ID", userid);
					share.putString("key", json.getString("key"));
					
					share.commit();
					// The file name is built from the userid just committed, so a userid of "42"
					// gives the file "service42". The commit on the line before is needed, or this
					// read would return the old userid.
					SharedPreferences.Editor se = getSharedPreferences("service"+getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", ""), Context.MODE_PRIVATE).edit();
					// getString returns the service value as text. An empty object "{}" has length
					// 2, so it takes the else branch, which blanks all six keys and leaves no
					// contact from an earlier account.
					if(json.getJSONObject("data").getString("service").length() > 2){
						se.putString("id", json.getJSONObject("data").getJSONObject("service").getString("id"));
						se.putString("RongCloudName", json.getJSONObject("data").getJSONObject("service").getString("RongCloudName"));
						se.putString("servicePhoto", json.getJSONObject("data").getJSONObject("service").getString("servicePhoto"));
						se.putString("serviceName", json.getJSONObject("data").getJSONObject("service").getString("serviceName"));
						se.putString("name", json.getJSONObject("data").getJSONObject("service").getString("name"));
						se.putString("telephone", json.getJSONObject("data").getJSONObject("service").getString("telephone"));
						se.commit();
					}else {
						se.putString("id", "");
						se.putString("RongCloudName", "");
						se.putString("servicePhoto", "");
						se.putString("serviceName", "");
						se.putString("name", "");
						se.putString("telephone", "");
						se.commit();
						Log.i("hahahaha", "aa");
					}
					// The rest of startup goes through message 10 on mhandler instead of running
					// here.
					mhandler.sendEmptyMessage(10);
					
				}else{
					ToastView.makeText(LogoActivity.this, "重连失败", Toast.LENGTH_LONG).show();
					RongImLogin.RongLogout();
					Intent intent = new Intent(LogoActivity.this, LoginActivity.class);
					intent.putExtra("isFromBack", true);
					startActivity(intent);
					LogoActivity.this.finish();
				}
			}else if("getRongCloudToken".equals(reques)){
				if (json != null) {
					String RongToken = json.getString("data");
					if (!TextUtils.isEmpty(RongToken)) {
						SharedPreferences.Editor share = LogoActivity.this.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
						share.putString("token", RongToken);
		
						share.commit();
						RongImLogin.getInstance().RongLogin(RongToken);
						Intent intent = new Intent(LogoActivity.this, MainActivity.class);
						startActivity(intent);
						PidUtil.savePid(LogoActivity.this, Process.myPid()+"");
						LogoActivity.this.finish();
					}else{
						ToastView.makeText(LogoActivity.this, "重连失败", Toast.LENGTH_LONG).show();
						RongImLogin.RongLogout();
						Intent intent = new Intent(LogoActivity.this, LoginActivity.class);
						intent.putExtra("isFromBack", true);
						startActivity(intent);
						LogoActivity.this.finish();
					}
				}else{
					ToastView.makeText(LogoActivity.this, "重连失败", Toast.LENGTH_LONG).show();
					RongImLogin.RongLogout();
					Intent intent = new Intent(LogoActivity.this, LoginActivity.class);
					intent.putExtra("isFromBack", true);
					startActivity(intent);
					LogoActivity.this.finish();
				}
			}
		}
		
		@Override
		public void RequestError(String reques, String error) {
			ToastView.makeText(LogoActivity.this, "重连失败", Toast.LENGTH_LONG).show();
			Process.killProcess(Process.myPid());
		}
	};
	
	Handler mhandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				// The token reply comes back asynchronously through request under
				// "getRongCloudToken", and that reply is what opens the new MainActivity.
				RongImLogin.getInstance().getRongToken(request);
				// Closing an existing MainActivity here leaves only the one started after the
				// token arrives.
				if(MainActivity.getInstance()!=null){
					MainActivity.getInstance().finish();
				}
				// The EMChat login is skipped only when already connected as this same user. Any
				// other state, including another user, starts a new login.
				if (!EMChatManager.getInstance().isConnected() || !userid.equals(EMChatManager.getInstance().getCurrentUser())) {
					EMChatLogin(userid, LogoActivity.this);
				}
				// A new listener is added each time message 10 is handled, and none is removed in
				// this class.
				HXconnectstatus();
				break;
			default:
				break;
			}
		};
	};
	
	public void HXconnectstatus(){//监听网络状态改变
		EMChatManager.getInstance().addConnectionListener(new MyConnectionListener());
	}
	
	private class MyConnectionListener implements EMConnectionListener {
		
		@Override
		public void onConnected() {
		}
		
		@Override
		public void onDisconnected(final int error) {
			// The SDK callback is moved onto the UI thread before the error code is examined.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (error != -1023 && error != -1014 && error != -1004 && error != -1022 && error != -1001
							&& error != -1003 && error != -1007 && error != -1005 && error != -1006) {
					}
				}
			});
		}
	}
	
	/**
	 * Logs in with the userid as the account name and turns on SDK debug mode. On error it calls
	 * itself again through mhandler, so retries keep going until a login succeeds.
	 */
	public void EMChatLogin(final String userid, final Context context){
		EMChat.getInstance().setDebugMode(true);
		
		EMChatManager.getInstance().login(userid, "123456", new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.e("emchar", "环信登陆成功");
				setGlobalListeners();
			}
			
			@Override
			public void onProgress(int arg0, String arg1) {
				Log.e("emchar", "环信登陆ing");
			}
			
			@Override
			public void onError(int arg0, String errorMsg) {
				Log.e("emchar", "环信登陆失败"+errorMsg+"----"+arg0);
				// Tried again after a pause, not at once, so a failing login does not flood the
				// service.
				mhandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						EMChatLogin(userid, context);
					}
				}, 5000);
			}
		});
	}
	
	/**
	 * The receiver is registered on the application context, so it keeps receiving incoming-call
	 * broadcasts after this activity finishes. The filter is built on every call but is used only
	 * the first time.
	 */
	void setGlobalListeners(){
		IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction());
		if(callReceiver == null){
			callReceiver = new CallReceiver();
			//注册通话广播接收者
			MyApplication.getInstance().registerReceiver(callReceiver, callFilter);
		}
	}
	
}
