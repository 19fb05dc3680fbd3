package com.mileno.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mileno.R;

/**
 * A toast with the app's own look. Only one is on screen: showing one cancels the one before.
 */
public class ToastView {
	private static Toast toast;
	/** Display time in ms of toasts made with the constructor. */
	private static int longTime = 2000;

	private Context context;
	private String text;
	/** Toast.LENGTH_SHORT/LENGTH_LONG, or a time in ms; -1 means longTime. */
	private int duration = -1;
	private int gravity = -1, xOffset, yOffset;

	public ToastView(Context context, String text) {
		this.context = context;
		this.text = text;
	}

	/** duration is Toast.LENGTH_SHORT (0), Toast.LENGTH_LONG (1) or a time in ms. */
	public static ToastView makeText(Context context, String text, int duration) {
		ToastView view = new ToastView(context, text);
		view.duration = duration;
		return view;
	}

	/** The display time in ms of toasts made with the constructor from now on. */
	public static void setLongTime(int time) {
		longTime = time;
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		this.gravity = gravity;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}

	public void show() {
		cancelToast();
		View layout = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
		((TextView) layout.findViewById(R.id.toast_text)).setText(text);
		toast = new Toast(context.getApplicationContext());
		toast.setView(layout);
		int time = duration == -1 ? longTime : duration;
		// A toast knows two lengths only: about 2 s and about 3.5 s.
		toast.setDuration(time == Toast.LENGTH_LONG || time > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		if (gravity != -1) {
			toast.setGravity(gravity, xOffset, yOffset);
		}
		toast.show();
	}

	/** Takes the current toast off the screen, if any. */
	public static void cancelToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
