package com.mileno.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
		checkProcess(this);
	}

	/**
	 * The pid saved at login differs when the app was restarted in a new process: the login state
	 * is gone then, so LogoActivity logs in again from the saved account.
	 */
	static void checkProcess(Activity screen) {
		if (PidUtil.isProgressChange(screen, String.valueOf(android.os.Process.myPid()))) {
			screen.startActivity(new Intent(screen, LogoActivity.class));
			screen.finish();
		}
	}

	/**
	 * 点击隐藏键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		hideKeyboard(this, ev);
		return super.dispatchTouchEvent(ev);
	}

	/** Hides the keyboard when an EditText has the focus and the touch is outside it. */
	static void hideKeyboard(Activity screen, MotionEvent ev) {
		// 获得当前得到焦点的View
		View v = screen.getCurrentFocus();
		if (ev.getAction() == MotionEvent.ACTION_DOWN && v instanceof EditText) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			if (!(ev.getX() > l[0] && ev.getX() < l[0] + v.getWidth()
					&& ev.getY() > l[1] && ev.getY() < l[1] + v.getHeight())) {
				InputMethodManager im = (InputMethodManager) screen.getSystemService(INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	protected void onDestroy() {
		ToastView.cancelToast();
		super.onDestroy();
	}
}
