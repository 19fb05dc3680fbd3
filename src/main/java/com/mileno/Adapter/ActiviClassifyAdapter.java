/*
 * Binds a list of activity entries to list rows. Each row shows a photo, name, start time, content
 * and a place line. Inflated rows are reused through a ViewHolder kept in the view's tag, so each
 * row is looked up once by findViewById.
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
import com.mileno.Entity.ActiviClassify;
import com.mileno.R;
import com.mileno.Utils.MyApplication;

import java.util.List;

public class ActiviClassifyAdapter extends BaseAdapter {
	private Context context;
	private List<ActiviClassify> aclist;
	/**
	 * Caches one row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView imageView1;// 图片
		TextView activityname, activitytime, activitycontent,
				activityaddr;
	}

	public ActiviClassifyAdapter(Context context, List<ActiviClassify> aclist) {
		this.context = context;
		this.aclist = aclist;
	}

	@Override
	public int getCount() {

		return aclist.size();
	}

	@Override
	public Object getItem(int position) {

		return aclist.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A null convertView means no row is available for reuse; the row is inflated and its
		// holder is stored as the tag for later passes.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activiclassifyadapter_item, null);
			vh = new ViewHolder();
			vh.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			vh.activityname = (TextView) convertView
					.findViewById(R.id.activityname);
			vh.activitytime = (TextView) convertView
					.findViewById(R.id.activitytime);
			vh.activitycontent = (TextView) convertView
					.findViewById(R.id.activitycontent);
			vh.activityaddr = (TextView) convertView
					.findViewById(R.id.activityaddr);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Loads the photo through the shared ImageLoader with the application's display options,
		// and the image is rebound on every pass because rows are recycled.
		ImageLoader.getInstance().displayImage(aclist.get(position).getPhoto(),
				vh.imageView1, MyApplication.options);
		vh.activityname.setText(aclist.get(position).getName());
		vh.activitytime.setText(aclist.get(position).getBeginTime());
		vh.activitycontent.setText(aclist.get(position).getContent());
		// The place line joins location and address with one space, for example "Park" and "Gate
		// 2" give "Park Gate 2".
		vh.activityaddr.setText(aclist.get(position).getLocation() + " "
				+ aclist.get(position).getAddress());
		return convertView;
	}
}
