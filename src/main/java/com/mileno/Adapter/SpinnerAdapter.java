/*
 * Feeds a spinner from a string array, building a fresh padded LinearLayout with one TextView on
 * each call instead of reusing convertView.
 */
package com.mileno.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mileno.R;
import com.mileno.Utils.Constants;

public class SpinnerAdapter extends BaseAdapter {

	String arr[];
	Context context;

	public SpinnerAdapter(Context context, String[] chArray) {
		this.arr = chArray;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout lin = new LinearLayout(context);
		lin.setPadding(15, 10, 15, 10);
		// #00ffffff has an alpha of 00, so the background is fully transparent.
		lin.setBackgroundColor(Color.parseColor("#00ffffff"));
		TextView textview = new TextView(context);
		textview.setText(arr[position]);
		// On YITIJI devices the size comes from a dimension resource, which getDimension returns
		// in pixels, hence COMPLEX_UNIT_PX. Elsewhere setTextSize(14) is taken in scaled sp.
		if(Constants.isYITIJI(context)){
			textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.small_typeface_size));
		}else {
			textview.setTextSize(14);
		}
		lin.addView(textview);
		return lin;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return arr[position];
	}

	@Override
	public int getCount() {
		return arr.length;
	}

}
