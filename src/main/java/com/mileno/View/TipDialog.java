/*
 * General-purpose tip dialog with a title, a scrollable message, and sure and cancel buttons. All
 * of these are public fields that callers fill and wire after construction. The helper methods
 * hide the title bar, the button bar, or just the cancel button, each together with its separator
 * line.
 */
package com.mileno.View;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mileno.R;

public class TipDialog extends Dialog {

	public Button cannelBtn;
	public Button sureBtn;
	public TextView messageTv;
	public TextView titleTv;
	public View line1;
	public View line2;
	public View line3;
	public LinearLayout button_layout;
	public RelativeLayout title_layout;

	public TipDialog(Context context) {
		super(context,R.style.tipdialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_tip, null);
		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.tip_dialog_layout);
		titleTv = (TextView) view.findViewById(R.id.dialog_title);
		messageTv = (TextView) view.findViewById(R.id.dialog_message);
		// Without a scrolling movement method, a message longer than the TextView would be cut off
		// instead of scrolling.
		messageTv.setMovementMethod(ScrollingMovementMethod.getInstance());
		sureBtn = (Button) view.findViewById(R.id.dialog_sureBtn);
		cannelBtn = (Button) view.findViewById(R.id.dialog_cannelBtn);
		line1 = view.findViewById(R.id.dialog_line1);
		line2 = view.findViewById(R.id.dialog_line2);
		line3 = view.findViewById(R.id.dialog_line3);
		title_layout = (RelativeLayout) view
				.findViewById(R.id.dialog_title_layout);
		button_layout = (LinearLayout) view
				.findViewById(R.id.dialog_button_layout);
		setContentView(layout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	}
	/**
	 * Hides the title bar together with line1, its separator.
	 */
	public void setHideTitleLayout(){
		title_layout.setVisibility(View.GONE);
		 line1.setVisibility(View.GONE);
	}
	/**
	 * Hides the button bar and line2, the line above it.
	 */
	public void setHideButtonLayout(){
		line2.setVisibility(View.GONE);
		button_layout.setVisibility(View.GONE);
	}
	/**
	 * The dialog becomes non-cancelable, so only the sure button closes it. This replaces any
	 * click listener already set on sureBtn, and a listener set later replaces this dismiss
	 * handler.
	 */
	public void setOnlySureButton(){
		line3.setVisibility(View.GONE);
		cannelBtn.setVisibility(View.GONE);
		setCancelable(false);
		sureBtn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
	}
}
