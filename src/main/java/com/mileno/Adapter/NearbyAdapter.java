/*
 * Shows nearby users in a list, recycling rows through a ViewHolder stored as the view tag. Each
 * row gets the user's name with a masked telephone number, an avatar loaded through Universal
 * Image Loader and a sex icon. It also shows the text of the user's dynamic news or a fixed
 * placeholder, the distance in km and a time string. setData swaps the whole list and asks the
 * attached view to redraw.
 */
package com.mileno.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.Entity.NearbyEntity;
import com.mileno.R;
import com.mileno.Utils.MyApplication;

import java.util.List;

public class NearbyAdapter extends BaseAdapter {

	Context context;
	private List<NearbyEntity> list;

	private TextView tV3;

	/**
	 * Replaces the list reference and then calls notifyDataSetChanged, so the AdapterView asks
	 * getCount again and rebinds the rows it shows.
	 */
	public void setData(List<NearbyEntity> data) {
		this.list = data;
		notifyDataSetChanged();
	}

	public NearbyAdapter(Context context, List<NearbyEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.nearbyadapter_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.imageView1);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.textView3);
			viewHolder.ivsex = (ImageView) convertView.findViewById(R.id.iv4);
			viewHolder.tvmark = (TextView) convertView
					.findViewById(R.id.textView5);
			viewHolder.tvdistance = (TextView) convertView
					.findViewById(R.id.textView1);
			viewHolder.tvtime = (TextView) convertView
					.findViewById(R.id.textView2);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String phone = list.get(position).getTelephone();

		// Keeps the first three characters and everything from index 7 on, and puts four asterisks
		// in place of indexes 3 to 6: 12345678901 becomes 123****8901. The telephone must be
		// non-null and at least 7 characters long, or substring throws.
		String strPhone = phone.substring(0, 3) + "****"
				+ phone.substring(7, phone.length());
		viewHolder.tvName.setText(list.get(position).getUsername() + "("
				+ strPhone + ")");
		ImageLoader.getInstance().displayImage(
				list.get(position).getPhoto(),
				viewHolder.ivIcon, MyApplication.options);

		String sex = list.get(position).getSex();
		// Only "1" and "0" set an icon. Any other value shows none.
		if ("1".equals(sex)) {
			viewHolder.ivsex.setBackgroundResource(R.drawable.boy);
		} else if ("0".equals(sex)) {
			viewHolder.ivsex.setBackgroundResource(R.drawable.girl);
		} else {
			// Resource 0 clears any background that an earlier bind left on a recycled row.
			viewHolder.ivsex.setBackgroundResource(0);
		}
		// getDynamicNews is dereferenced here, so it must be non-null for every entry; a null or
		// empty content falls back to the placeholder text below.
		String mark = list.get(position).getDynamicNews().getContent();
		if (!TextUtils.isEmpty(mark)) {
			viewHolder.tvmark.setText(mark);
		} else {
			viewHolder.tvmark.setText("暂无动态");
		}
		// The distance is concatenated as it is, with no rounding here: a value of 1.5 shows as
		// 1.5km.
		viewHolder.tvdistance.setText(list.get(position).getDistance() + "km");
		viewHolder.tvtime.setText(list.get(position).getTime());
		return convertView;

	}
	//nearby fragment adapter
	class ViewHolder {
		public ImageView ivIcon;
		public TextView tvName;
		public ImageView ivsex;
		public TextView tvmark;
		public TextView tvdistance;
		public TextView tvtime;
	}

}
