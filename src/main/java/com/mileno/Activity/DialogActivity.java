/*
 * Acts as a short-lived toast: it shows a line of text in an activity and finishes itself 1000 ms
 * later. config stores a context and text in static fields and returns the shared instance; show
 * then starts the activity with the text as an extra. onCreate puts the live activity into the
 * static field, and settext restarts the close timer.
 */
package com.mileno.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import com.mileno.R;

public class DialogActivity extends Activity {
	private static DialogActivity dialogactivity;
	private TextView textview;
	private static Intent intent;
	private static Context mContext;
	private static String mText;
	private int time = 1000;
	Handler mhandler = new Handler();
	Runnable run = new Runnable() {

		@Override
		public void run() {
			finish();
		}
	};

	/**
	 * config must be called before show, because show starts the activity from the stored
	 * mContext.
	 */
	public static DialogActivity config(Context context, String s) {
		mContext = context;
		mText = s;
		return getInstance();
	}

	public void show() {
		intent = new Intent(mContext, DialogActivity.class);
		intent.putExtra("text", mText);
		mContext.startActivity(intent);
	}

	/**
	 * Until onCreate runs, this returns an object made with new rather than one started by the
	 * system, so its textview is null.
	 */
	public static DialogActivity getInstance() {
		if (dialogactivity == null) {
			dialogactivity = new DialogActivity();
		}
		return dialogactivity;
	}

	/**
	 * The pending finish is removed and posted again, so each call keeps the screen up for another
	 * 1000 ms from now; with no view yet, only the timer is reset.
	 */
	public void settext(String text) {
		mhandler.removeCallbacks(run);
		if (textview != null) {

			textview.setText(text);
		}
		mhandler.postDelayed(run, time);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.toast_view);
		// From here on, getInstance returns this live activity.
		dialogactivity = this;
		mText = getIntent().getStringExtra("text");
		textview = (TextView) findViewById(R.id.toast_text);

		textview.setText(mText);
		mhandler.postDelayed(run, time);
	}

}
