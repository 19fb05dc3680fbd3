/*
 * Lazily created singleton that shows a progress dialog which touches outside it cannot dismiss,
 * and later closes it. Only the most recently shown dialog is held, so closeDialog dismisses that
 * one.
 */
package com.mileno.View;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FountSizeUtils;

public class NetTipDialog {

	private ProgressDialog prodialog;
	private static NetTipDialog dialog;
	
	private NetTipDialog(){}
	
	public static NetTipDialog getInstance(){
		
		if(dialog == null)
			dialog = new NetTipDialog();
		return dialog;
	}
	
	public ProgressDialog showDialog(String msg,Context mContext) {
		// Each call builds a new dialog and overwrites the reference, so an earlier dialog is no
		// longer reachable through closeDialog.
		prodialog = new ProgressDialog(mContext);
		prodialog.setCanceledOnTouchOutside(false);
		prodialog.setMessage(msg);
		prodialog.show();
		// Font sizing runs after show() so it reaches the dialog's views in the decor view.
		if(Constants.isYITIJI(mContext)){
			Window w = prodialog.getWindow(); 
			View view = w.getDecorView();
			FountSizeUtils.setViewFontSize(view, mContext.getResources().getDimension(R.dimen.normal_typeface_size));
		}
		return prodialog;
	}

	public void closeDialog() {
		if (prodialog != null && prodialog.isShowing()) {
			prodialog.dismiss();
		}
	}
	
}
