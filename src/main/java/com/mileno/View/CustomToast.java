/*
 * Shows a text message, optionally with a leading icon or a custom text size, in a window added
 * directly to the WindowManager for a caller-chosen number of seconds. Each factory runs a private
 * constructor that inflates toast_view into a Toast only to carry the view, then builds centred,
 * non-focusable, non-touchable window parameters. show adds the view and posts a delayed timeout
 * message, and WorkerHandler answers that message by calling cancel, which removes the view. The
 * handler belongs to the constructing thread, so the instance must be built on a thread with a
 * Looper.
 */
package com.mileno.View;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mileno.R;

public class CustomToast {
	private WindowManager wdm;
	private WorkerHandler mHandler;
	/**
	 * Message code for the automatic dismissal, posted by show and cleared by cancel.
	 */
	private static final int MESSAGE_TIMEOUT = 2;
	/**
	 * Display time in seconds; show turns it into milliseconds, so 1.5 becomes 1500.
	 */
	private double time;
	private LinearLayout mView;
	private WindowManager.LayoutParams params;

	private CustomToast(Context context, String text, double time) {
		wdm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// A no-argument Handler binds to the current thread's Looper, and the timeout later runs
		// on that same thread.
		mHandler = new WorkerHandler();
		// The Toast itself is never shown; it only holds the inflated layout, which is then added
		// to the window manager.
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.toast_view, null);
		TextView tv = (TextView) layout.findViewById(R.id.toast_text);
		tv.setText(text);
		toast.setView(layout);
		mView = (LinearLayout) toast.getView();

		params = new WindowManager.LayoutParams();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;
		toast.getView().getAnimation();
		// -1 names no animation resource, so the window gets no custom enter or exit animation.
		params.windowAnimations = -1;
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		params.setTitle("Toast");
		params.gravity = Gravity.CENTER;
		// The window takes neither focus nor touches, so input goes to the windows beneath it, and
		// the screen stays on while it is shown.
		params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		this.time = time;
	}

	private CustomToast(Context context, int size, String text, double time) {
		wdm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mHandler = new WorkerHandler();
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.toast_view, null);
		TextView tv = (TextView) layout.findViewById(R.id.toast_text);
		tv.setText(text);
		// TextView.setTextSize(float) reads the value in scaled pixels.
		tv.setTextSize(size);
		toast.setView(layout);
		mView = (LinearLayout) toast.getView();

		params = new WindowManager.LayoutParams();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;
		toast.getView().getAnimation();
		params.windowAnimations = -1;
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		params.setTitle("Toast");
		params.gravity = Gravity.CENTER;
		params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		this.time = time;
	}

	private CustomToast(Context context, String text, int resID, double time) {
		wdm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mHandler = new WorkerHandler();
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.toast_view, null);
		TextView tv = (TextView) layout.findViewById(R.id.toast_text);
		tv.setText(text);
		toast.setView(layout);
		mView = (LinearLayout) toast.getView();
		// The icon is inserted at index 0 so it comes ahead of the text in the layout.
		ImageView imageView = new ImageView(context);
        imageView.setImageResource(resID);
        mView.addView(imageView, 0);

		params = new WindowManager.LayoutParams();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.format = PixelFormat.TRANSLUCENT;
		toast.getView().getAnimation();
		params.windowAnimations = -1;
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		params.setTitle("Toast");
		params.gravity = Gravity.CENTER;
		params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

		this.time = time;
	}

	public static CustomToast makeText(Context context, String text,
                                       double time) {
		return new CustomToast(context, text, time);
	}

	/**
	 * The resource id comes last here but third in the constructor, so keep the order when editing
	 * either one.
	 */
	public static CustomToast makeText(Context context, String text,
                                       double time, int resID) {
		return new CustomToast(context, text, resID, time);
	}

	public static CustomToast makeText(Context context, int size,
			String text, double time) {
		return new CustomToast(context, size, text, time);
	}

	/**
	 * Each show must be followed by exactly one removal, either manual or by timeout, before the
	 * same view can be added again. For example, a time of 2.5 removes the view after 2500 ms.
	 */
	public void show() {
		wdm.addView(mView, params);
		mHandler.sendEmptyMessageDelayed(MESSAGE_TIMEOUT, (long) (time * 1000));
	}

	/**
	 * This is only valid while the view is attached. A manual call also drops the pending timeout,
	 * so it is not called again later.
	 */
	public void cancel() {
		mHandler.removeMessages(MESSAGE_TIMEOUT);
		wdm.removeView(mView);
	}

	/**
	 * It is an inner class so it can call this instance's cancel; any other message code is
	 * ignored.
	 */
	private class WorkerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_TIMEOUT:
				cancel();
				break;
			default:
				break;
			}
		}
	}
}
