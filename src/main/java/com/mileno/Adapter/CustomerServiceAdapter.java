/*
 * Binds a list of customer service agents to rows. getView reuses rows through a ViewHolder kept
 * in the row's tag, loads the agent's photo with the shared ImageLoader and MyApplication.options,
 * and sets the nickname. The list is held by reference, so caller changes show after
 * notifyDataSetChanged.
 */
package com.mileno.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.Entity.CustomerService;
import com.mileno.R;
import com.mileno.Utils.MyApplication;

import java.util.List;

/**
 * One row per customer service agent: photo and nickname.
 */
public class CustomerServiceAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept as passed in, not copied.
	 */
	private List<CustomerService> cslist;

	class ViewHolder {
		ImageView touxiang;
		TextView nickname;
	}

	public CustomerServiceAdapter(Context context, List<CustomerService> cslist) {
		this.context = context;
		this.cslist = cslist;
	}

	@Override
	public int getCount() {
		return cslist.size();
	}

	@Override
	public Object getItem(int position) {
		return cslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A null convertView means there is no row to recycle: one is inflated and its views are
		// stored in a holder tag. Otherwise the holder is reused, so findViewById runs once per
		// row view.
		if (convertView == null) {
			// With a null parent the inflated root's layout params are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.customerserviceadapter_item, null);
			vh = new ViewHolder();
			vh.touxiang = (ImageView) convertView.findViewById(R.id.touxiang);
			vh.nickname = (TextView) convertView.findViewById(R.id.nickname);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, new or recycled, so a reused row always gets this position's photo
		// and name.
		ImageLoader.getInstance().displayImage(cslist.get(position).getPhoto(), vh.touxiang, MyApplication.options);
		vh.nickname.setText(cslist.get(position).getNickname());
		return convertView;
	}
}
