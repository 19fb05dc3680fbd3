/*
 * Lets a user who forgot their password request a verification code for a phone number, then
 * submit the number and code so the server texts the password. Both actions post through request,
 * whose inline listener dismisses any progress dialog and branches on the action name. A
 * successful code request disables the get-code view and starts a 60-second countdown driven by
 * run on mhandler, with i holding the seconds left. A successful submission shows a toast and
 * closes the screen one second later through finishHandler.
 */
package com.mileno.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mileno.R;
import com.mileno.Utils.CheckUtil;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.HttpUtils;
import com.mileno.View.ToastView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity {
	private Context context=this;
	private EditText editText1;
	private EditText editText2;
	private TextView textView3;
	protected String codenum;
	private String phonenum;
	private String code;
	private TextView title;
	private ImageView backiv;
	private ImageView back;
	protected ProgressDialog dialog;

	public void backclick(View v){
		finish();
	}
	/**
	 * Any message finishes the activity; a delayed message closes the screen shortly after the
	 * success toast appears.
	 */
	Handler finishHandler = new Handler() {
		public void handleMessage(Message message) {
			finish();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findpasswordactivity);
		InitView();
	}

	private void InitView() {
		backiv = (ImageView) findViewById(R.id.back);
		backiv.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		title.setText("找回密码");
		backiv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		CheckUtil.checkLength(editText1, 11);
		CheckUtil.checkLength(editText2, 4);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView3 = (TextView) findViewById(R.id.textView3);
		
	
		//获取验证码
		textView5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The code request only checks that the number is non-empty, not its format; only
				// the submit path also runs isMobileNO.
				phonenum = editText1.getText().toString().trim();
				if(!TextUtils.isEmpty(phonenum))
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("action", "getVerifyCode");
					map.put("telephone", phonenum);
					request(map);
				}
				else
				{
					ToastView.makeText(context,"请先输入手机号码", 2000).show();	
				}
			}
		});
		
		
		//找回密码
		textView3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// These locals shadow the phonenum and code fields, so submitting never changes
				// the fields.
				String phonenum = editText1.getText().toString().trim();
				String code = editText2.getText().toString().trim();
				if (TextUtils.isEmpty(phonenum)) {
					ToastView.makeText(context,"请输入手机号码", 2000).show();
				} else if (!CheckUtil.isMobileNO(phonenum)) {
					ToastView.makeText(context,"请输入正确的手机号码", 2000).show();
				} else if (TextUtils.isEmpty(code)) {
					ToastView.makeText(context,"请输入验证码", 2000).show();
				} else {
					// A progress dialog is shown only for submission; the code request shows none,
					// but any reply still dismisses whatever dialog is current.
					dialog=new ProgressDialog(context);
					dialog.setMessage("正在提交");
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					if(Constants.isYITIJI(FindPasswordActivity.this))
					{
						Window w = dialog.getWindow();
						View view = w.getDecorView();
						FountSizeUtils.setViewFontSize(view, getResources().getDimension(R.dimen.normal_typeface_size));
					}
					code = editText2.getText().toString().trim();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("action", "findPwdBack");
					map.put("telephone", phonenum);
					map.put("code", code);
					request(map);
					
				}
			}
		});
	}

	/**
	 * 服务器交互
	 * 
	 * @param map
	 */
	public void request(HashMap<String, String> map) {
		new HttpUtils(context).HttpUrlConnectionPOST(
				Constants.SERVICE, map, new HttpUtils.RequestListener() {
					
					@Override
					public void RequestSuccess(String reques, JSONObject json)
							throws JSONException {
						if(dialog!=null&&dialog.isShowing())
						{
							dialog.dismiss();
						}
						// The countdown starts only when the code was sent; a refusal shows its reason.
						if(reques.equals("getVerifyCode"))//获取验证码
						{
							if (!"success".equals(json.getString("result"))) {
								ToastView.makeText(context,json.getString("errMsg"), 2000).show();
								return;
							}
							textView5.setEnabled(false);
							textView5.setText("60s");
							// A second reply (two taps before the first answer) keeps one countdown.
							mhandler.removeCallbacks(run);
							mhandler.postDelayed(run, 1000);
						}
						else  if(reques.equals("findPwdBack"))//找回密码
						{
							if ("success".equals(json.getString("result"))) {
								ToastView.makeText(context,"你的密码已发送到您的手机，请注意查看短信", 2000).show();
								finishHandler.sendEmptyMessageDelayed(1, 1000);
							} else {
								ToastView.makeText(context,json.getString("errMsg"), 2000).show();
							}
						}
					}
					
					@Override
					public void RequestError(String reques, String error) {
						// Errors only dismiss the dialog: no toast appears and the countdown does
						// not start.
						if(dialog!=null&&dialog.isShowing())
						{
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * Seconds left in the countdown; reset to 60 when it reaches zero so the next request starts
	 * from the full count.
	 */
	private int i = 60;

	private TextView textView5;

	Runnable run = new Runnable() {

		@Override
		public void run() {
			// Example: the reply shows 60s, and one second later the first tick makes i 59 and
			// shows 59s; the tick that brings i to 0 restores the label and re-enables the view
			// instead of scheduling another tick.
			i--;
			if (i > 0) {
				 textView5.setText(i + "s");
				mhandler.postDelayed(run, 1000);
			}
			else {
				i =60;
				textView5.setText("获取验证码");
				mhandler.removeCallbacks(run);
				textView5.setEnabled(true);
			}
		}
	};
	/**
	 * Serves only as the timer queue for run; handleMessage is empty, and the shown code only
	 * posts runnables to it.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
		};
	};

}
