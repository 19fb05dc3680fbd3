package com.mileno.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.mileno.View.ToastView;

/**
 * The base of the logged-in screens that host fragments: what BaseActivity does, on a support
 * FragmentActivity.
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivity.checkProcess(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		BaseActivity.hideKeyboard(this, ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		ToastView.cancelToast();
		super.onDestroy();
	}
}
