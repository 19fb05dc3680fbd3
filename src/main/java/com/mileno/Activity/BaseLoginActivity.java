/*
 * A base activity that saves the process id when created and hides the soft keyboard when a touch
 * lands outside the focused EditText. While resumed, it listens for download-manager broadcasts.
 * When a finished download's id matches the long stored under "downloadId" in the application's
 * shared preferences, it opens an install view for that file as an APK package. A click on a
 * download notification opens the system downloads list. The receivers are registered in onResume
 * and unregistered in onPause, so they act only while the activity is in the foreground.
 */
package com.mileno.Activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mileno.Utils.MyApplication;
import com.mileno.Utils.PidUtil;
import com.mileno.View.ToastView;

public class BaseLoginActivity extends Activity {
	protected DownloadManager downloadManager;
	private SharedPreferences sp;
	private String pid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pid is saved as a decimal string before super.onCreate runs.
		pid = android.os.Process.myPid()+"";
		PidUtil.savePid(BaseLoginActivity.this, pid);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * 点击隐藏键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the start of a touch is checked, and the event is always passed on to super so the
		// touched view still receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch falls outside its
	 * bounds, with the edges counted as outside. For example, a field at left 10 with width 100
	 * spans 10 to 110, so a tap at x 120 hides the keyboard and a tap at x 50 does not.
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	private void hideKeyboard(IBinder token) {
		// A null token gives no window to hide the keyboard from, so nothing is done.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels any ToastView toast that is still showing before the activity is destroyed.
		ToastView.cancelToast();
		
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(receiver, filter);
		IntentFilter filter2 = new IntentFilter(
				DownloadManager.ACTION_NOTIFICATION_CLICKED);
		registerReceiver(receiver2, filter2);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

			String action = intent.getAction();
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				// A missing extra defaults to 0 and a missing stored id defaults to -1, so two
				// absent ids never match.
				long downId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				Log.e("--------id", downId + "aa");
				Log.e("--------downloadId",
						MyApplication.getInstance().shared.getLong(
								"downloadId", -1)
								+ "aa");
				// Only the download whose id was stored under "downloadId" opens the install
				// screen; other completed downloads are ignored.
				if (downId == MyApplication.getInstance().shared.getLong(
						"downloadId", -1)) {
					dManager = (DownloadManager) context
							.getSystemService(Context.DOWNLOAD_SERVICE);
					Intent install = new Intent(Intent.ACTION_VIEW);
					Uri downloadFileUri = dManager
							.getUriForDownloadedFile(downId);
					install.setDataAndType(downloadFileUri,
							"application/vnd.android.package-archive");
					// FLAG_ACTIVITY_NEW_TASK lets the activity start from the context handed to
					// the receiver, which need not be an activity.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(install);
				}
			}
		}

	};

	BroadcastReceiver receiver2 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			long id = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			String action = intent.getAction();
			if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
				lookDownload();
			}
		}

	};

	public void lookDownload() {
		Intent intent = new Intent(
				DownloadManager.ACTION_VIEW_DOWNLOADS);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		try{
		// Unregistering a receiver that is not registered throws, and the catch lets super.onPause
		// still run.
		unregisterReceiver(receiver);
		unregisterReceiver(receiver2);
		}catch(Exception e){
		}
		super.onPause();
	}

}
