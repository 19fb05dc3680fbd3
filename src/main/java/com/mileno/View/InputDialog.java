/*
 * Builds a dialog with no title bar from input_dialog_layout and exposes its title, input field,
 * buttons, divider lines and sections as public fields, so callers fill in text and listeners
 * themselves. The helper methods hide sections: title, button row, or cancel button.
 */
package com.mileno.View;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mileno.R;

public class InputDialog extends Dialog {

	public EditText inputHeigh;
	public TextView titleTv;
	public Button sureBtn, cannelBtn;
	public View line1, line2, line3;
	public RelativeLayout title_layout;
	public LinearLayout button_layout;

	public InputDialog(Context context) {
		super(context);

		// Has to run before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = LayoutInflater.from(context).inflate(
				R.layout.input_dialog_layout, null);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.tip_dialog_layout);
		titleTv = (TextView)view.findViewById(R.id.dialog_title);
		inputHeigh = (EditText)view.findViewById(R.id.inputHeigh);
		sureBtn = (Button) view.findViewById(R.id.dialog_sureBtn);
		cannelBtn = (Button) view.findViewById(R.id.dialog_cannelBtn);
		line1 = view.findViewById(R.id.dialog_line1);
		line2 = view.findViewById(R.id.dialog_line2);
		line3 = view.findViewById(R.id.dialog_line3);
		title_layout = (RelativeLayout) view.findViewById(R.id.dialog_title_layout);
		button_layout = (LinearLayout) view.findViewById(R.id.dialog_button_layout);
		// The tip_dialog_layout view from the inflated tree becomes the content, at wrap-content
		// size.
		setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	
	}

	/**
	 * Hides the title row together with its divider line1.
	 */
	public void setHideTitleLayout() {
		title_layout.setVisibility(View.GONE);
		line1.setVisibility(View.GONE);
	}

	/**
	 * Hides the button row together with its divider line2.
	 */
	public void setHideButtonLayout() {
		line2.setVisibility(View.GONE);
		button_layout.setVisibility(View.GONE);
	}
	
	/**
	 * Leaves only the OK button and turns off back and outside cancel. OK then simply dismisses,
	 * replacing any click listener set on sureBtn earlier.
	 */
	public void setOnlySureButton(){
		line3.setVisibility(View.GONE);
		cannelBtn.setVisibility(View.GONE);
		setCancelable(false);
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}
}
