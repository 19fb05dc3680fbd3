/*
 * A screen for changing the password that reads userid and key from shared preferences and checks
 * the three password fields. It then posts a modifyPwd action with the old and new passwords to
 * Constants.SERVICE. On a "success" result it stores the new password under "password", opens
 * LoginActivity, and finishes both itself and the instance MainActivity returns. Otherwise it
 * shows the server's errMsg. The progress dialog is shown before the request and closed in both
 * listener callbacks.
 */
package com.mileno.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.NetTipDialog;
import com.mileno.View.ToastView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangepasswordActivity extends BaseActivity {
	private ImageButton back;
	private EditText et1, et2, et3;
	private Button button1;
	private Context context = this;
	private String userid, key;
	private String oldPwd, newPwd;
	private NetTipDialog netDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changepassword);
		// Missing values default to empty strings and are sent as they are.
		userid = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
		netDialog = NetTipDialog.getInstance();
		initView();

	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.back_change);
		et1 = (EditText) findViewById(R.id.eT1);
		et2 = (EditText) findViewById(R.id.eT2);
		et3 = (EditText) findViewById(R.id.eT3);

		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// hasInputError also fills oldPwd and newPwd, so it must run before the map is
				// built.
				if (!hasInputError()) {
					netDialog.showDialog("正在修改",
							ChangepasswordActivity.this);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("action", "modifyPwd");
					map.put("userId", userid);
					map.put("key", key);
					map.put("oldPwd", oldPwd);
					map.put("newPwd", newPwd);
					request(map);
				}

			}
		});
	}

	/**
	 * Any view wired to this handler closes the screen without sending anything.
	 */
	public void doClick(View view) {
		finish();
	}

	private void request(HashMap<String, String> map) {
		new HttpUtils(context).HttpUrlConnectionPOST(Constants.SERVICE, map,
				request);
	}

	HttpUtils.RequestListener request = new HttpUtils.RequestListener() {

		@Override
		public void RequestSuccess(String reques, JSONObject json)
				throws JSONException {
			netDialog.closeDialog();
			if ("success".equals(json.getString("result"))) {
				ToastView.makeText(context, "密码已修改", Toast.LENGTH_LONG).show();
				// commit writes synchronously, so the stored password is already updated when
				// LoginActivity starts.
				MyApplication.getInstance().shared.edit().putString("password", newPwd).commit();
				startActivity(new Intent(context, LoginActivity.class));
				ChangepasswordActivity.this.finish();
				MainActivity.getInstance().finish();
			} else {
				ToastView.makeText(context,
						"修改失败," + json.getString("errMsg"), Toast.LENGTH_LONG).show();
			}

		}

		@Override
		public void RequestError(String reques, String message) {
			netDialog.closeDialog();
			// A request error only closes the dialog and logs the message; the user sees no toast.
			Log.e(reques, message);
		}
	};

	/**
	 * Shows a toast for the first failed check and returns true. It returns false only when old,
	 * new and confirm fields are all non-empty after trimming, the new password has at least 6
	 * characters, and the confirmation equals it. For example, "12345" typed twice fails on
	 * length.
	 */
	private boolean hasInputError() {
		oldPwd = et1.getText().toString().trim();
		if (TextUtils.isEmpty(oldPwd)) {
			ToastView.makeText(context, "请输入原来的密码", 2000).show();

		} else {
			newPwd = et2.getText().toString().trim();
			if (TextUtils.isEmpty(newPwd)) {
				ToastView.makeText(context, "请输入新密码", 2000).show();

			} else {
				String newPwd1 = et3.getText().toString().trim();
				if (TextUtils.isEmpty(newPwd1)) {
					ToastView.makeText(context, "请再次输入新密码", 2000).show();

				} else {
					// Length is checked before equality, so a short pair that also does not match
					// reports the length error.
					if (newPwd.length() < 6) {
						ToastView.makeText(context, "密码长度不得小于六位", 2000)
								.show();

					} else {
						if (!newPwd.equals(newPwd1)) {
							ToastView.makeText(context, "两次输入的新密码不一样",
									2000).show();

						} else {
							return false;
						}
					}
				}
			}

		}
		return true;
	}

}
