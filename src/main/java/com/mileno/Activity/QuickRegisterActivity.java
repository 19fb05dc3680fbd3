/*
 * Registration screen that can be prefilled from a JSON "data" extra and collects phone, name,
 * sex, title, birthday, password, SMS code and an agreement tick before posting them to
 * Constants.SERVICE. Tapping getcode posts a getVerifyCode request and, on success, starts a
 * 60-second countdown on that view; button1 runs no_null and posts a register request. A
 * successful register reply stores the credentials in the private "user" preferences and asks for
 * a RongCloud token with the returned id and key, so register must finish before the token
 * request. When the token arrives, RongImLogin logs in and jumpHandler polls until RongIMClient
 * reports CONNECTED, then opens MainActivity. Fields such as phonenum, password, userid and dialog
 * carry state from the input handlers into these asynchronous callbacks.
 */
package com.mileno.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mileno.Adapter.SpinnerAdapter;
import com.mileno.R;
import com.mileno.Utils.CheckUtil;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FileUtils;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.LatLngChange;
import com.mileno.Utils.MyApplication;
import com.mileno.Utils.MyCalendarDialog;
import com.mileno.Utils.RongImLogin;
import com.mileno.View.ToastView;

import io.rong.imlib.RongIMClient;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//快速注册
public class QuickRegisterActivity extends BaseLoginActivity implements View.OnClickListener, HttpUtils.RequestListener {
	private String phonenum;
	private String username;
	private String sex;
	/** True while the sex spinner's first report, of the prefilled sex, is still to come. */
	private boolean prefilledSex;
	private String birthday;
	private String password;
	private String aginpassword;
	private EditText editText1, editText5;
	private EditText editText2,code;
	private TextView editText3,getcode;
	private EditText editText4;
	private Button button1, checkBtn;
	private ProgressDialog dialog;
	private ImageView backiv;
	private LinearLayout top6;
	private Spinner spinner1, spinner2;
	private String appellation;
	private String[] sexs = { "男", "女" };
	private String[] relation = { "先生", "女士", "爷爷", "奶奶", "小朋友"};
	private String[] relation2 = { "女士", "奶奶", "小朋友"};
	private String[] relation1 = { "先生", "爷爷", "小朋友"};
	private Context context = this;
	private boolean isChecked = false;
	private MyCalendarDialog mcd;
	private TextView xieyitext;
	private TextView title;
	private String jsonstr;
	private JSONObject jsonObject;
	private String userid;
	private String codes;
	/**
	 * Seconds left on the verification-code countdown; run counts it down and puts it back to 60
	 * when it reaches zero.
	 */
	private int i =60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quickloginactivity);
		// Keys are read in order with getString, which throws on a missing key, so a reply without
		// "birthday" keeps telephone, username and sex but leaves birthday, shenfen and password
		// null.
		jsonstr = getIntent().getStringExtra("data");
		if(!TextUtils.isEmpty(jsonstr)){
			try {
				jsonObject = new JSONObject(jsonstr);
				phonenum = jsonObject.getString("telephone");
				username = jsonObject.getString("username");
				sex = jsonObject.getString("sex");
				birthday = jsonObject.getString("birthday");
				appellation = jsonObject.getString("shenfen");
				password = jsonObject.getString("password");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		InitView();
	}

	public void backclick(View view) {
		finish();
	}

	private void InitView() {
		checkBtn = (Button) findViewById(R.id.checkBtn);
		checkBtn.setOnClickListener(this);
		top6 = (LinearLayout) findViewById(R.id.top6);
		xieyitext = (TextView) findViewById(R.id.xieyitext);
		title = (TextView) findViewById(R.id.title);
		title.setText("快速注册");
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (TextView) findViewById(R.id.editText3);
		editText4 = (EditText) findViewById(R.id.editText4);
		editText5 = (EditText) findViewById(R.id.editText5);
		button1 = (Button) findViewById(R.id.button1);
		
		getcode = (TextView) findViewById(R.id.getcode);
		code  = (EditText) findViewById(R.id.code);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner1.setAdapter(new SpinnerAdapter(QuickRegisterActivity.this,
				sexs));
		spinner2.setAdapter(new SpinnerAdapter(QuickRegisterActivity.this,
				relation));
		
		// Prefilled values only seed the widgets; no_null reads the fields back from the widgets
		// before registering, so user edits win.
		if(!TextUtils.isEmpty(phonenum)){
			editText1.setText(phonenum);
		}
		if(!TextUtils.isEmpty(username)){
			editText2.setText(username);
		}
		if(!TextUtils.isEmpty(sex)){
			prefilledSex = true;
			// The prefill uses "1" for 男, which selects index 0 and the title list relation1; any
			// other non-empty value selects 女 and relation2. The title is selected only if it
			// appears in that shorter list.
			if("1".equals(sex)){
				spinner1.setSelection(0);
				spinner2.setAdapter(new SpinnerAdapter(QuickRegisterActivity.this,
						relation1));
				if(!TextUtils.isEmpty(appellation)){
					for (int i = 0; i < relation1.length; i++) {
						if(appellation.equals(relation1[i])){
							spinner2.setSelection(i);
						}
					}
				}
			}else{
				spinner1.setSelection(1);
				spinner2.setAdapter(new SpinnerAdapter(QuickRegisterActivity.this,
						relation2));
				if(!TextUtils.isEmpty(appellation)){
					for (int i = 0; i < relation2.length; i++) {
						if(appellation.equals(relation2[i])){
							spinner2.setSelection(i);
						}
					}
				}
			}
		}
		if(!TextUtils.isEmpty(birthday)){
			editText3.setText(birthday);
		}
		if(!TextUtils.isEmpty(password)){
			editText4.setText(password);
			editText5.setText(password);
		}
		button1.setOnClickListener(this);
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// sex holds the displayed word from sexs, which onClick later maps back to "1" or
				// "0" for the server.
				sex = sexs[position];
				// The prefilled sex's title list and title are already set.
				if (prefilledSex) {
					prefilledSex = false;
					return;
				}
				// Changing sex swaps the title list, so 女 (position 1) offers only 女士, 奶奶 and 小朋友.
				switch (position) {
				case 0:
					spinner2.setAdapter(new SpinnerAdapter(
							QuickRegisterActivity.this, relation1));
					break;
				case 1:
					spinner2.setAdapter(new SpinnerAdapter(
							QuickRegisterActivity.this, relation2));
					break;

				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				sex = sexs[0];
			}
		});
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// spinner2 shows relation1 or relation2 depending on the chosen sex
				String[] shown = spinner1.getSelectedItemPosition() == 1 ? relation2 : relation1;
				appellation = shown[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				appellation = relation[0];
			}
		});
		backiv = (ImageView) findViewById(R.id.back);
		backiv.setVisibility(View.VISIBLE);
		getcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is checked for empty and then with CheckUtil.isMobileNO before
				// anything is sent; the countdown starts only when the server's reply reports
				// success.
				String phone = editText1.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					ToastView.makeText(context, "请输入手机号码", Toast.LENGTH_LONG).show();
				} else if (!CheckUtil.isMobileNO(phone)) {
					ToastView.makeText(context, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("action", "getVerifyCode");
					map.put("telephone", phone);
					request(map);
				}
			}
		});
		mcd = new MyCalendarDialog(context);
		mcd.setCalendarItemClickListener(new MyCalendarDialog.CalendarItemClickListener() {
			@Override
			public void CalendarItem(int showyear, int showmonth,
					String showday, String showdate) {
				// Builds the birthday from the picked date with plain concatenation, so year 1950,
				// month 3 and day "7" give "1950-3-7"; no_null then reads it back from editText3.
				birthday = showyear + "-" + showmonth + "-"
						+ showday;
				editText3.setText(birthday);
			}
		});
		editText3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mcd.show(0);
			}
		});

		CheckUtil.checkLength(editText1, 11);
		CheckUtil.checkLength(code, 4);
		xieyitext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuickRegisterActivity.this, XieyiActivity.class);
				// Opens the agreement screen for a result under request code 120.
				startActivityForResult(intent, 120);
			}
		});
		
		String html;
		// Only the title inside the agreement link differs between the two strings; the choice
		// depends on whether Constants.DRIVER_TYPE equals "telephone".
		if("telephone".equals(Constants.DRIVER_TYPE)){
			html ="<html><body><font color=\"#000000\">我已阅读并同意</font><font color=\"#00bbaa\"></font>《用户注册协议》</body></html>";
		}else{
			html ="<html><body><font color=\"#000000\">我已阅读并同意</font><font color=\"#00bbaa\"></font>《彩虹在线用户注册协议》</body></html>";
		}
		xieyitext.setText(Html.fromHtml(html));
	}
	/**
	 * Each call makes a new HttpUtils and POSTs the map; the reply comes back to RequestSuccess or
	 * RequestError, which compare requestName with the same strings used here as "action".
	 */
	private void request(HashMap<String, String> map) {
		HttpUtils util = new HttpUtils(context);
		util.HttpUrlConnectionPOST(Constants.SERVICE, map, this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles the agreement tick; no_null refuses to register until isChecked is true.
		case R.id.checkBtn:
			if (isChecked) {
				isChecked = false;
				checkBtn.setBackgroundResource(R.drawable.unchecked);
			} else {
				isChecked = true;
				checkBtn.setBackgroundResource(R.drawable.checked);
			}
			break;
		case R.id.button1:
			if (no_null()) {
				// The progress dialog stays up through the register and token requests; it is
				// dismissed on a failed register reply, on RequestError, or by jumpHandler once
				// the chat client is connected.
				dialog = new ProgressDialog(this);
				dialog.setMessage("正在注册");
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				Window window = dialog.getWindow();
				if(Constants.isYITIJI(this)){
					View view = window.getDecorView();
					FountSizeUtils.setViewFontSize(view, getResources().getDimension(R.dimen.normal_typeface_size));
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("telephone", phonenum);
				map.put("username", username);
				map.put("shenfen", appellation);
				map.put("birthday", birthday);
				map.put("password", password);
				// Maps the displayed sex back to the server's code: 男 becomes "1" and 女 becomes
				// "0"; any other value sends no "sex" entry.
				if ("男".equals(sex)) {
					map.put("sex", "1");
				} else if ("女".equals(sex)) {
					map.put("sex", "0");
				}
				map.put("action", "register");
				map.put("code",codes);
				// Coordinates are converted with LatLngChange and added only when they are neither
				// 0.0 nor -1; either may be sent without the other.
				if(MyApplication.getInstance().myLocation != null){
					if(MyApplication.getInstance().myLocation.longitude != 0.0 && MyApplication.getInstance().myLocation.longitude != -1.000000){
						map.put("longitude", LatLngChange.GDLo2BD(MyApplication.getInstance().myLocation.longitude)+ "");
					}
					if(MyApplication.getInstance().myLocation.latitude != 0.0 && MyApplication.getInstance().myLocation.latitude != -1.00){
						map.put("latitude", LatLngChange.GDLa2BD(MyApplication.getInstance().myLocation.latitude)+ "");
					}
					Log.e("latlng", MyApplication.getInstance().myLocation.longitude + "," + MyApplication.getInstance().myLocation.latitude);
				}
				request(map);
			}
			break;
		}
	}

	/**
	 * Copies the input widgets into the fields and checks them in a fixed order, showing one toast
	 * and stopping at the first failure: phone, name, sex, birthday, title, password length,
	 * password match, code, phone format, agreement. A five-character password such as "12345"
	 * fails the length check before the match is tested.
	 */
	public boolean no_null() {
		phonenum = editText1.getText().toString().trim();
		username = editText2.getText().toString().trim();
		birthday = editText3.getText().toString().trim();
		password = editText4.getText().toString().trim();
		aginpassword = editText5.getText().toString().trim();
		
		if (TextUtils.isEmpty(phonenum)) {
			ToastView.makeText(QuickRegisterActivity.this, "请输入手机号",
					2000).show();
			return false;
		} else if (TextUtils.isEmpty(username)) {
			ToastView.makeText(QuickRegisterActivity.this, "请输入姓名",
					2000).show();
			return false;
		} else if (TextUtils.isEmpty(sex)) {
			ToastView.makeText(QuickRegisterActivity.this, "请选择性别",
					2000).show();
			return false;
		} else if (TextUtils.isEmpty(birthday)) {
			ToastView.makeText(QuickRegisterActivity.this, "请输入生日",
					2000).show();
			return false;
		}else if (TextUtils.isEmpty(appellation)) {
			ToastView.makeText(QuickRegisterActivity.this, "请选择称谓",
					2000).show();
			return false;
		}else if (password.length()<6) {
			ToastView.makeText(QuickRegisterActivity.this, "密码长度不得低于六位",
					2000).show();
			return false;
		}else if (!password.equals(aginpassword)) {
			ToastView.makeText(QuickRegisterActivity.this, "两次输入的密码不一样",
					2000).show();
			return false;
		} else {
			// codes is read only after the earlier checks pass, and onClick sends it as the "code"
			// parameter.
			codes = code.getText().toString().trim();
			if(TextUtils.isEmpty(codes)){
				ToastView.makeText(context, "请输入验证码", 2000).show();
				return false;
			}else if (!CheckUtil.isMobileNO(phonenum)) {
				ToastView
						.makeText(QuickRegisterActivity.this, "请输入正确的手机号码",
								2000).show();
				return false;
			} else if (!isChecked) {
				ToastView.makeText(QuickRegisterActivity.this,
						"请先阅读注册协议，再点击提交", 2000).show();
				return false;
			}
		}
		return true;
	}

	@Override
	public void RequestSuccess(String requestName, JSONObject json)
			throws JSONException {
		Log.i("fast", requestName);
		// The three branches match the actions this screen sends: register, getVerifyCode and
		// getRongCloudToken.
		if ("register".equals(requestName)) {
			String result = json.getString("result");
			if ("success".equals(result)) {
				SharedPreferences share = getSharedPreferences("user",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = share.edit();
				edit.putBoolean("remember", true);
				edit.putString("phonenum", phonenum);
				edit.putString("password", password);
				// userid must be stored before the token request below, because that request and
				// jumpHandler's EMChatLogin call both use it.
				userid = json.getJSONObject("data").getString("id");
				edit.putString("userid", userid);
				edit.putString("key", json.getString("key"));
				edit.commit();
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("action", "getRongCloudToken");
				map.put("userId", userid);
				map.put("key", json.getString("key"));
				request(map);
				// Only on devices where Constants.isYITIJI holds and DRIVER_TYPE is "pinban" or
				// "yitiji" is the prefill JSON, when present, rewritten with is_first "0" and the
				// entered phone and saved to MyApplication's path.
				if (Constants.isYITIJI(context)) {
					if("pinban".equals(Constants.DRIVER_TYPE) || "yitiji".equals(Constants.DRIVER_TYPE)){
						try {
							if(jsonObject != null){
								jsonObject.put("is_first", "0");
								// Shared storage: the password stays in the private preferences only.
								jsonObject.put("password", "");
								jsonObject.put("telephone", phonenum);
								new FileUtils(context).writeSDFile(MyApplication.getInstance().path,jsonObject.toString());
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				ToastView.makeText(QuickRegisterActivity.this,
						json.getString("errMsg"), 2000).show();
			}
		}else if(requestName.equals("getVerifyCode")){
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			String result = json.getString("result");
			// On success the code view is disabled and shows "60s"; run is first posted one second
			// later and then shows "59s".
			if("success".equals(result)){
				getcode.setEnabled(false);
				getcode.setText(60+"s");
				mhandler.postDelayed(run, 1000);
			}else{
				ToastView.makeText(context, json.getString("errMsg"), 2000).show();
			}
		}else if("getRongCloudToken".equals(requestName)){
			// The token is taken from "data"; when it is empty, nothing is stored and jumpHandler
			// is never signalled, so the progress dialog stays up.
			if(json != null){
				Log.e("getRongCloudToken--------------", "response received");
				String RongToken = json.getString("data");
				if(!TextUtils.isEmpty(RongToken)){
					SharedPreferences share = getSharedPreferences("user",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = share.edit();
					edit.putString("token", RongToken);
					edit.commit();
					RongImLogin.getInstance().RongLogin(RongToken);
					Log.e("Token", "token received");
					jumpHandler.sendEmptyMessage(1);
				}
			}
		}
	}
	/**
	 * Ticks once a second: from 60 it shows 59s, 58s and so on, and on the sixtieth tick i reaches
	 * 0, so it puts i back to 60, restores the label and re-enables the view.
	 */
	Runnable run =new Runnable() {

		@Override
		public void run() {
			i--;
			if (i>0) {
				getcode.setText(i + "s");
				mhandler.postDelayed(run, 1000);
			}else{
				i=60;
				getcode.setText("获取验证码");
				mhandler.removeCallbacks(run);
				getcode.setEnabled(true);
			}
		}
	};
	/**
	 * Besides hosting the countdown ticks, handles message 10 by asking RongImLogin for a token
	 * and message 11 by showing the message's string as a toast.
	 */
	Handler mhandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				RongImLogin.getInstance().getRongToken(QuickRegisterActivity.this);
				break;
			case 11:
				ToastView.makeText(context, (String)msg.obj, 2000).show();
				break;
			}
		};
	};
	/**
	 * Waits for the chat connection by re-sending message 1 to itself until RongIMClient reports
	 * CONNECTED, with no delay and no retry limit. Once connected, it closes any running
	 * MainActivity and clears its fragment fields, logs into the other chat service with userid,
	 * starts a fresh MainActivity flagged isFromRegiest, and finishes this screen and
	 * LoginActivity.
	 */
	Handler jumpHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
					.equals(RongIMClient.getInstance()
							.getCurrentConnectionStatus())) {
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				if(MainActivity.getInstance() != null){
					MainActivity.getInstance().finish();
					if(MainActivity.getInstance().fpf != null){
						MainActivity.getInstance().fpf = null;
					}
					if(MainActivity.getInstance().conf != null){
						MainActivity.getInstance().conf = null;
					}
					if(MainActivity.getInstance().nf != null){
						MainActivity.getInstance().nf = null;
					}
					if(MainActivity.getInstance().cirf != null){
						MainActivity.getInstance().cirf = null;
					}
					if(MainActivity.getInstance().mf != null){
						MainActivity.getInstance().mf = null;
					}
				}
				Log.e("-------QuickRegisteruserid", userid + "q");
				LoginActivity.getInstance().EMChatLogin(userid,QuickRegisterActivity.this);
				Intent intent = new Intent(context,
						MainActivity.class);
				intent.putExtra("isFromRegiest", true);
				QuickRegisterActivity.this.startActivity(intent);
				QuickRegisterActivity.this.finish();
				LoginActivity.getInstance().finish();
			} else {
				jumpHandler.sendEmptyMessage(1);
			}
		};
	};
	
	@Override
	public void RequestError(String requestName, String errorMessage) {
		// Failures of any request only close the progress dialog and log the error; the user sees
		// no toast, and the code view stays enabled.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		Log.e(requestName, errorMessage);
	}
}
