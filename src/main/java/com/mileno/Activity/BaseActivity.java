package com.mileno.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mileno.Utils.PidUtil;
import com.mileno.View.ToastView;

/**
 * The base of the screens used while logged in. It sets no content, so subclasses may still call
 * requestWindowFeature after super.onCreate.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pid saved at login differs when the app was restarted in a new process: the login
		// state is gone then, so LogoActivity logs in again from the saved account.
		if (PidUtil.isProgressChange(this, String.valueOf(android.os.Process.myPid()))) {
			startActivity(new Intent(this, LogoActivity.class));
			finish();
		}
	}

	/**
	 * 点击隐藏键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** True when an EditText has the focus and the touch is outside it. */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v instanceof EditText) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			return !(event.getX() > l[0] && event.getX() < l[0] + v.getWidth()
					&& event.getY() > l[1] && event.getY() < l[1] + v.getHeight());
		}
		return false;
	}

	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onDestroy() {
		ToastView.cancelToast();
		super.onDestroy();
	}
}
