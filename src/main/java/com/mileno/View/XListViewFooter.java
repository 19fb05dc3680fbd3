package com.mileno.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mileno.R;

/**
 * The footer row of a list that loads more: a hint text with a progress spinner beside it
 * (layout xlistview_footer).
 */
public class XListViewFooter extends LinearLayout {

	public XListViewFooter(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
	}
}
