package com.mileno.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.mileno.R;
import com.mileno.Rong.CallReceiver;
import com.mileno.Utils.CheckUtil;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FileUtils;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.LatLngChange;
import com.mileno.Utils.MyApplication;
import com.mileno.Utils.RongImLogin;
import com.mileno.View.ToastView;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen that posts credentials through HttpUtils with the shared listener act, then chains
 * further steps. On a successful login, mhandler message 10 requests a Rong token and starts the
 * EM chat login. When the token arrives, jumpHandler waits for the Rong connection and opens
 * MainActivity once. On some devices a settings file on external storage can replace the
 * remembered-credential auto-login with a checkTelephone request.
 */
public class LoginActivity extends BaseLoginActivity implements View.OnClickListener {

	/**
	 * Launcher broadcast action that addShortcut sends to ask for a home-screen shortcut.
	 */
	public static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	/**
	 * Static flag that onCreate resets to false; the login method's parameter of the same name
	 * shadows it.
	 */
	public static boolean isFromOther = false;

	private Context context = this;
	private EditText editText1, editText2;
	private TextView regster, login, title, find;
	private LinearLayout remember;
	private ImageView rememberBtn;
	/**
	 * phonenum and password hold either the saved preferences or the trimmed field text, and the
	 * success handler writes them back to preferences, so they must be set before a login request
	 * is posted.
	 */
	private String phonenum, password, rem;
	/**
	 * Changed by the remember row and stored in preferences only after a successful login.
	 */
	private boolean remember_password;
	private SharedPreferences shared;
	private ProgressDialog dialog;
	private String userid;
	/** One receiver for the process, registered once however often the calls SDK logs in. */
	private static CallReceiver callReceiver;
	/**
	 * Comes from the "isFromBack" intent extra; when true, every automatic login path in onCreate
	 * and in the listener is skipped.
	 */
	private boolean isFromBack = false;
	private String dx = "";
	/**
	 * Credentials read from the settings file, used for login when checkTelephone reports the
	 * number as already registered.
	 */
	private String localTel, localPsw;
	private String settingData;
	/**
	 * Parsed settings file; it stays null when the file is missing, in which case the success
	 * handler creates a new one before writing it out.
	 */
	private JSONObject jsonObject;
	private String path;

	/**
	 * Most recently created instance, set in onCreate; jumpHandler reaches EMChatLogin through it,
	 * and it is null before any onCreate.
	 */
	private static LoginActivity instance;

	/**
	 * Preferences are read before any auto-login so phonenum and password are filled; InitView
	 * runs last, after a login request may already be posted.
	 */
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		isFromOther = false;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loginactivity);

		instance = this;
		addShortcut(getResources().getString(R.string.app_name));

		dx = getIntent().getStringExtra("dx");
		if ("1".equals(dx)) {
			ToastView.makeText(LoginActivity.this, "您已经退出登录,请重新登陆", Toast.LENGTH_SHORT).show();
		}
		isFromBack = getIntent().getBooleanExtra("isFromBack", false);
		shared = getSharedPreferences("user", Context.MODE_PRIVATE);
		phonenum = shared.getString("phonenum", "");
		password = shared.getString("password", "");

		Log.e("phonenumssssss", "phonenum" + phonenum);

		remember_password = shared.getBoolean("remember", false);

		// Only when isYITIJI is true and DRIVER_TYPE is "pinban" or "yitiji" is the settings file
		// consulted; every other route ends in the same remembered-credential login.
		if(Constants.isYITIJI(context) == true && ("pinban".equals(Constants.DRIVER_TYPE) || "yitiji".equals(Constants.DRIVER_TYPE))){
			// 读取setting文件
			path = "/mnt/sdcard/MileNo/Setting.txt";
			try {
				File file = new File(path);
				if (file.exists() == true) {
					settingData = new FileUtils(context).readSDFile(path);
					jsonObject = new JSONObject(settingData);
					// With isFromBack true this branch does nothing, so no login starts.
					if (isFromBack == false) {
						if (jsonObject != null) {
							localTel = jsonObject.getString("telephone");
							localPsw = jsonObject.getString("password");
							// getString throws JSONException when a key is missing, and the catch
							// below turns that into the remembered login.
							String is_First = jsonObject.getString("is_first");
							// Example: is_first "1" sends checkTelephone instead of login, and the
							// answer in act decides between logging in and registering.
							if("1".equals(is_First) == true){
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("action", "checkTelephone");
								map.put("telephone", localTel);
								// The response comes back to act under the request name
								// "checkTelephone".
								new HttpUtils(context).HttpUrlConnectionPOST(Constants.SERVICE, map, act);
							}else{
								if (remember_password && isFromBack == false) {
									assert logining;
									rem = Boolean.toString(remember_password);
									login(false, phonenum, password, rem);
								}
							}
						}else{
							if (remember_password && isFromBack == false) {
								assert logining;
								rem = Boolean.toString(remember_password);
								login(false, phonenum, password, rem);
							}
						}
					}
				}else{
					if (remember_password && isFromBack == false) {
						assert logining;
						rem = Boolean.toString(remember_password);
						login(false, phonenum, password, rem);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (remember_password && isFromBack == false) {
					assert logining;
					rem = Boolean.toString(remember_password);
					login(false, phonenum, password, rem);
				}
			}
			
		}else {
			// 非易体机
			if (remember_password && isFromBack == false) {
				assert logining;
				rem = Boolean.toString(remember_password);
				login(false, phonenum, password, rem);
			}
		}
		InitView();
	}

	private boolean isWifiOpen() {
		WifiManager wifiManager = ((WifiManager) getSystemService(Context.WIFI_SERVICE));
		return wifiManager.isWifiEnabled();
	}

	/**
	 * Sent on every onCreate; the "duplicate" extra set to false asks the launcher not to add a
	 * second copy, and the shortcut starts this activity as a MAIN/LAUNCHER intent.
	 */
	private void addShortcut(String shortcutName) {
		Intent shortcutIntent = new Intent(ACTION_ADD_SHORTCUT);

		// 不允许重复创建
		shortcutIntent.putExtra("duplicate", false);
		// 需要现实的名称
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);

		// 快捷图片
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.logo);

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		// 点击快捷图片，运行的程序主入口
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClass(this, LoginActivity.class);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		// 发送广播
		sendBroadcast(shortcutIntent);
	}

	private void InitView() {

		title = (TextView) findViewById(R.id.title);
		title.setText("登录");

		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);

		// The phone number is always shown; the password is filled in only when remember is on.
		if (remember_password)/* 用户选中了记住密码 */{
			editText1.setText(phonenum);
			editText2.setText(password);
		} else {
			editText1.setText(phonenum);
		}
		CheckUtil.checkLength(editText1, 11);

		remember = (LinearLayout) findViewById(R.id.remember);
		rememberBtn = (ImageView) findViewById(R.id.rememberBtn);

		Log.e("---remember_password-------", remember_password + "111");
		if (remember_password) {
			rememberBtn.setImageResource(R.drawable.checked);
		} else {
			rememberBtn.setImageResource(R.drawable.unchecked);
		}
		find = (TextView) findViewById(R.id.find);
		find.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
		regster = (TextView) findViewById(R.id.textView4);
		login = (TextView) findViewById(R.id.login);

		regster.setOnClickListener(this);
		login.setOnClickListener(this);
		find.setOnClickListener(this);
		// Each tap flips remember_password and its icon together; the new value is saved only when
		// a later login succeeds.
		remember.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (remember_password) {
					rememberBtn.setImageResource(R.drawable.unchecked);
					remember_password = false;
				} else {
					rememberBtn.setImageResource(R.drawable.checked);
					remember_password = true;
				}
			}
		});
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.textView4:
			// Request code 120 is matched in onActivityResult, which logs in with the credentials
			// that registration stored.
			startActivityForResult(new Intent(context, QuickRegisterActivity.class), 120);// 注册
			break;
		case R.id.find:
			startActivity(new Intent(context, FindPasswordActivity.class));// 找回密码
			break;
		case R.id.login:
			// Both fields are trimmed, then validated by CheckLogin before any request is posted.
			phonenum = editText1.getText().toString().trim();
			password = editText2.getText().toString().trim();
			rem = Boolean.toString(remember_password);
			if (CheckLogin()) {
				assert logining;
				login(false, phonenum, password, rem);
			}
			break;
		}
	}

	/**
	 * The parameter isFromOther shadows the static field; only when it is false is a progress
	 * dialog shown, and act or the handlers dismiss it later.
	 */
	public void login(boolean isFromOther, String phonenum, String password, String rem) {
		if (isFromOther == false) {
			dialog = new ProgressDialog(context);
			dialog.setMessage("正在登陆");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			if (Constants.isYITIJI(this)) {
				Window w = dialog.getWindow();
				View view = w.getDecorView();
				FountSizeUtils.setViewFontSize(view, getResources().getDimension(R.dimen.normal_typeface_size));
			}
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "login");
		map.put("telephone", phonenum);
		map.put("password", password);
		map.put("rem", rem);

		// A coordinate is sent only when it is neither 0.0 nor -1, after conversion by
		// LatLngChange; for example, longitude 0.0 with latitude 30.5 sends only latitude.
		if (MyApplication.getInstance().myLocation != null) {
			if (MyApplication.getInstance().myLocation.longitude != 0.0 && MyApplication.getInstance().myLocation.longitude != -1) {
				map.put("longitude", LatLngChange.GDLo2BD(MyApplication.getInstance().myLocation.longitude) + "");
			}

			if (MyApplication.getInstance().myLocation.latitude != 0.0 && MyApplication.getInstance().myLocation.latitude != -1) {
				map.put("latitude", LatLngChange.GDLa2BD(MyApplication.getInstance().myLocation.latitude) + "");
			}
			Log.e("latlng", MyApplication.getInstance().myLocation.longitude + "," + MyApplication.getInstance().myLocation.latitude + "");

		}
		// 日志中不输出密码
		HashMap<String, String> logMap = new HashMap<String, String>(map);
		logMap.remove("password");
		Log.e("loginmap", logMap.toString());
		// Cleared while a request is outstanding; RequestError and the "500" reply set it back to
		// true.
		logining = false;
		new HttpUtils(context).HttpUrlConnectionPOST(Constants.SERVICE, map, act);
	}

	boolean logining = true;

	/**
	 * Code 120 with result 110 means registration returned; the credentials are reloaded from the
	 * preferences it wrote, and rem defaults to true.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 120 && resultCode == 110) {
			// An earlier dialog is closed before the reference is replaced below.
			if (dialog != null) {
				dialog.dismiss();
			}
			phonenum = shared.getString("phonenum", "");
			password = shared.getString("password", "");
			rem = Boolean.toString(shared.getBoolean("remember", true));
			if (CheckLogin()) {
				// This dialog is built but not shown, so the check at the end of the method finds
				// it not showing.
				dialog = new ProgressDialog(context);
				dialog.setMessage("正在登陆");
				dialog.setCanceledOnTouchOutside(false);

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("action", "login");

				map.put("telephone", phonenum);
				map.put("password", password);
				map.put("rem", rem);

				// Both coordinates are sent whenever any location exists, without the zero and -1
				// filtering used in login.
				if (MyApplication.getInstance().myLocation != null) {
					map.put("longitude", LatLngChange.GDLo2BD(MyApplication.getInstance().myLocation.longitude) + "");
					map.put("latitude", LatLngChange.GDLa2BD(MyApplication.getInstance().myLocation.latitude) + "");
				}

				new HttpUtils(context).HttpUrlConnectionPOST(Constants.SERVICE, map, act);
			}

		}
		// Runs for every result, including request codes other than 120.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * One listener serves login, getRongCloudToken and checkTelephone; reques names the request so
	 * each branch knows which reply it got.
	 */
	public HttpUtils.RequestListener act = new HttpUtils.RequestListener() {

		public void RequestSuccess(final String reques, JSONObject json) throws JSONException {

			Log.e(reques + "-----11------", json + "11");
			// A null reply becomes message 11 on mhandler.
			if (json == null) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Message msg = new Message();
				msg.what = 11;
				msg.obj = "服务器未响应 ^_^!";
				mhandler.sendMessage(msg);
			} else if ("login".equals(reques)) {
				if (json.has("result") && "success".equals(json.getString("result"))) {
					// commit writes synchronously, so the userid read back from the same
					// preferences further down already sees the new value.
					SharedPreferences.Editor share = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
					share.putString("password", password);

					share.putBoolean("remember", remember_password);
					share.putString("phonenum", phonenum);

					userid = json.getJSONObject("data").getString("id");
					share.putString("userid", userid);
					share.putString("username", json.getJSONObject("data").getString("userName"));
					Log.e("我是ID", userid);
					share.putString("key", json.getString("key"));
					share.commit();

					try {

						if (jsonObject == null) {
							jsonObject = new JSONObject();
						}

						// Setting is_first to "0" means the next start on a settings-file device
						// skips the checkTelephone step; the file is written to MyApplication's
						// path, not to the path field.
						jsonObject.put("is_first", "0");
						// The file lies on shared storage, so the password is kept only in the
						// private preferences; the field stays, empty, for the file's readers.
						jsonObject.put("password", "");
						jsonObject.put("telephone", phonenum);

						new FileUtils(context).writeSDFile(MyApplication.getInstance().path, jsonObject.toString());
					} catch (IOException e) {
						e.printStackTrace();
					}

					// 取得私有的SharedPreferences操作
					SharedPreferences shared;
					shared = getSharedPreferences("user", Context.MODE_PRIVATE);
					String userid = shared.getString("userid","");
					// Service details are kept in a separate preferences file per user, named
					// "service" plus the user id.
					SharedPreferences.Editor se = getSharedPreferences("service" + userid, Context.MODE_PRIVATE).edit();
					// The length check is applied to the value's string form, so "{}" or "[]"
					// (length 2) counts as no service, and the else branch clears all six keys so
					// values from a previous user don't remain.
					if(json.getJSONObject("data").getString("service").length() > 2){
					se.putString("id", json.getJSONObject("data").getJSONObject("service").getString("id"));
					se.putString("RongCloudName", json.getJSONObject("data").getJSONObject("service").getString("RongCloudName"));
					se.putString("servicePhoto", json.getJSONObject("data").getJSONObject("service").getString("servicePhoto"));
					se.putString("serviceName", json.getJSONObject("data").getJSONObject("service").getString("serviceName"));
					se.putString("name", json.getJSONObject("data").getJSONObject("service").getString("name"));
					se.putString("telephone", json.getJSONObject("data").getJSONObject("service").getString("telephone"));
					se.commit();
					}else{
						se.putString("id", "");
						se.putString("RongCloudName", "");
						se.putString("servicePhoto", "");
						se.putString("serviceName", "");
						se.putString("name", "");
						se.putString("telephone", "");
						se.commit();
						Log.i("hahahaha", "aa");
					}

					// Message 10 continues the login on mhandler's thread.
					mhandler.sendEmptyMessage(10);
				} else {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// getString throws when requestCode is missing; "500" posts message 11 with
					// errMsg, and "180" shows a not-registered toast.
					if ("500".equals(json.getString("requestCode"))){
						Message msg = new Message();
						msg.what = 11;
						msg.obj = json.getString("errMsg");
						logining = true;
						mhandler.sendMessage(msg);
					}else if ("180".equals(json.getString("requestCode"))){
						ToastView.makeText(LoginActivity.this, "该手机号未注册，请先注册", 2000).show();
					}

				}
			} else if ("getRongCloudToken".equals(reques)) {
				// A non-empty token is saved, passed to RongImLogin, and then jumpHandler starts
				// polling the connection.
				if (json != null) {
					String RongToken = json.getString("data");
					Log.e("----------RongToken------------", RongToken + "111");

					if (!TextUtils.isEmpty(RongToken)) {
						// 取得私有的SharedPreferences操作
						SharedPreferences shared;
						shared = getSharedPreferences("user", Context.MODE_PRIVATE);
						SharedPreferences.Editor share = shared.edit();
						share.putString("token", RongToken);
						share.commit();
						RongImLogin.getInstance().RongLogin(RongToken);

						jumpHandler.sendEmptyMessage(1);

					}
				}

			}else if("checkTelephone".equals(reques)){
				
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Log.i("-----------", "0-------------------");
				// Two outcomes of checkTelephone: "failed" with the already-registered message
				// logs in with the file's credentials and turns remember on, and "success" opens
				// registration when is_first is "1", passing the raw settings JSON.
				if(json != null){
					String result = json.getString("result");
					
					if("failed".equals(result) == true ){
						String data = json.getString("data");
						
						if("该手机号已经注册过".equals(data) == true && isFromBack == false){
							Log.i("-----------", "1-------------------");
							remember_password = true;
							rem = Boolean.toString(remember_password);
							phonenum = localTel;
							password = localPsw;
							login(false, phonenum, password, rem);
							Log.i("-----------", "2-------------------");
						}
					}else if("success".equals(result) == true){
						
						// jsonObject is the object parsed in onCreate, the only place that posts
						// checkTelephone.
						String is_First = jsonObject.getString("is_first");
						if("1".equals(is_First) == true){
							Intent intent = new Intent(context, QuickRegisterActivity.class);
							intent.putExtra("data", settingData);
							startActivityForResult(intent, 120);
						}else{
							if (remember_password && isFromBack == false) {
								rem = Boolean.toString(remember_password);
								login(false, phonenum, password, rem);
							}
						}
					}
				}
				
			}

		}

		// Each error dismisses the dialog and resets logining; a failed checkTelephone still falls
		// back to the remembered login, so an unreachable check does not stop auto-login.
		public void RequestError(String reques, String message) {
			Log.i("-----------", "3-------------------");
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			logining = true;
			System.out.println("reques>>>:" + message);
			
			if("checkTelephone".equals(reques)){
				if (remember_password && isFromBack == false) {
					rem = Boolean.toString(remember_password);
					login(false, phonenum, password, rem);
				}
			}
		}
	};

	/**
	 * Checks run in order: empty phone, phone format via CheckUtil.isMobileNO, then empty
	 * password; the first failure shows a toast and returns false.
	 */
	public boolean CheckLogin() {
		boolean result = false;
		if (TextUtils.isEmpty(phonenum)) {

			ToastView.makeText(LoginActivity.this, "请输入手机号", 2000).show();
			return result;
		} else if (!CheckUtil.isMobileNO(phonenum)) {
			ToastView.makeText(LoginActivity.this, "请输入正确的手机号", 2000).show();
			return result;
		} else if (TextUtils.isEmpty(password)) {
			ToastView.makeText(LoginActivity.this, "请输入密码", 2000).show();
			return result;
		} else {

			result = true;
			return result;
		}
	}

	/**
	 * Created during field setup of the activity, so it handles messages on the main thread that
	 * built the activity.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:// 新的用户登陆成功跳转界面
				// The token reply arrives at act as getRongCloudToken, and that reply drives
				// jumpHandler.
				RongImLogin.getInstance().getRongToken(act);

				// The old MainActivity is finished and its fragment references are nulled, so the
				// one opened after login starts without them.
				if (MainActivity.getInstance() != null) {
					MainActivity.getInstance().finish();

					if (MainActivity.getInstance().fpf != null) {
						MainActivity.getInstance().fpf = null;
					}

					if (MainActivity.getInstance().conf != null) {
						MainActivity.getInstance().conf = null;
					}

					if (MainActivity.getInstance().nf != null) {
						MainActivity.getInstance().nf = null;
					}

					if (MainActivity.getInstance().cirf != null) {
						MainActivity.getInstance().cirf = null;
					}

					if (MainActivity.getInstance().mf != null) {
						MainActivity.getInstance().mf = null;
					}
				}
				// userid is the field set by the success handler; the EM login runs only when it
				// is not connected or is signed in as a different user.
				if (!EMChatManager.getInstance().isConnected() || !userid.equals(EMChatManager.getInstance().getCurrentUser())) {
					EMChatLogin(userid, LoginActivity.this);
				}
				// Each time message 10 is handled, a new connection listener is added.
				HXconnectstatus();

				
				break;

			case 11:// 服务器未响应
				ToastView.makeText(LoginActivity.this, "密码错误", 2000).show();
				System.out.println("11..." + (String) msg.obj);
				
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Reposts message 1 to itself, with no delay, until Rong reports CONNECTED, then dismisses the
	 * dialog and opens MainActivity with "isFromRegiest" set.
	 */
	Handler jumpHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.equals(RongIMClient.getInstance().getCurrentConnectionStatus())) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// isLogined makes the EM login and the jump happen once for each instance, even if
				// message 1 is handled again.
				if (!isLogined) {
					isLogined = true;
					LoginActivity.getInstance().EMChatLogin(userid, LoginActivity.this);
					Intent intent = new Intent(context, MainActivity.class);
					intent.putExtra("isFromRegiest", true);
					startActivity(intent);
					finish();
				}
			} else {
				jumpHandler.sendEmptyMessage(1);
			}
		};
	};
	private class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (error != -1023 && error != -1014 && error != -1004 && error != -1022 && error != -1001
							&& error != -1003 && error != -1007 && error != -1005 && error != -1006) {
					}
				}

			});
		}
	}

	/**
	 * Each call registers a new MyConnectionListener instance with EMChatManager.
	 */
	public void HXconnectstatus() {
		// 登录成功后，注册监听网络变化
		EMChatManager.getInstance().addConnectionListener(new MyConnectionListener());
	}

	public static LoginActivity getInstance() {
		return instance;
	}

	/**
	 * Starts the EM login; success sets up the call receiver, and an error schedules the same call
	 * again after 5000 ms on the main looper, repeating for as long as it fails.
	 */
	public void EMChatLogin(final String userId, final Context context) {

		EMChat.getInstance().setDebugMode(true);// 在做打包混淆时，要关闭debug模式，避免消耗不必要的资源
		EMChatManager.getInstance().login(userId, "123456", new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						Log.e("emchar", "环信登陆成功");
						setGlobalListeners();// 设置通话监听
					}

					@Override
					public void onProgress(int progress, String status) {
						 Log.e("emchar", "环信登陆ing");
					}

					@Override
					public void onError(int code, String message) {
						 Log.e("emchar", "环信登陆失败" + message + "----" + code);
						 // Tried again after a pause, not at once, so a failing login does not
						 // flood the service.
						 new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
							 @Override
							 public void run() {
								 EMChatLogin(userId, context);
							 }
						 }, 5000);
					}
				});

	}

	/**
	 * The receiver is static and registered on the application context, so it lasts beyond this
	 * activity; the filter is built on every call but is used only by the first registration.
	 */
	void setGlobalListeners() {
		// create the global receiver for receiving call
		IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction());
		if (callReceiver == null) {
			callReceiver = new CallReceiver();
			// 注册通话广播-为了接收通话
			MyApplication.getInstance().registerReceiver(callReceiver, callFilter);
		}
	}
	
	
	/**
	 * Per-instance guard read and set by jumpHandler.
	 */
	private boolean isLogined = false;
}
