/*
 * Makes a dialog with no title bar from mylistdialog and exposes its list, title, edit field and
 * two buttons as public fields. Callers set the adapter, text and listeners before showing it.
 */
package com.mileno.View;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mileno.R;

public class MyListDialog extends Dialog {

	public ListView lv;
	public TextView title;
	public EditText edit;
	public Button sure, cancle;

	public MyListDialog(Context context) {
		super(context);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(
				R.layout.mylistdialog, null);
		RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.dialog);
		lv = (ListView) view.findViewById(R.id.group);
		title = (TextView) view.findViewById(R.id.title);
		sure = (Button) view.findViewById(R.id.sure);
		cancle = (Button) view.findViewById(R.id.cancle);
		edit = (EditText) view.findViewById(R.id.edit);
		// Only the dialog RelativeLayout from the inflated view is used as content, at
		// wrap-content size.
		setContentView(layout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

}
