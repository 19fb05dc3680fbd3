/*
 * Lists group search results, one row per Group, each showing a name, an id, a member count, an
 * owner name and an icon. Rows are inflated from the group search item layout once and then
 * recycled through the MyHolder tag. Icons load through Universal Image Loader with the app's
 * shared options.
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
import com.mileno.Entity.Group;
import com.mileno.R;
import com.mileno.Utils.MyApplication;

import java.util.List;

public class SearchGrouplistAdapter extends BaseAdapter {
	/**
	 * Shared by reference with the caller; getCount returns its size and getView indexes into it
	 * by position.
	 */
	List<Group> groupResults;
	Context context;

	public SearchGrouplistAdapter(List<Group> groupResults, Context context) {
		super();
		this.groupResults = groupResults;
		this.context = context;
	}

	@Override
	public int getCount() {
		return groupResults.size();
	}

	@Override
	public Object getItem(int position) {
		return groupResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_group_item, null);
			holder.groupName = (TextView) convertView
					.findViewById(R.id.search_groupitem_username);
			holder.groupID = (TextView) convertView
					.findViewById(R.id.search_groupitem_userId);
			holder.userCount = (TextView) convertView
					.findViewById(R.id.search_groupitem_usercount);
			holder.masterName = (TextView) convertView
					.findViewById(R.id.search_groupitem_masterName);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.search_groupitem_icon);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// Each bind overwrites all four texts and the icon from the Group at this position, so
		// nothing from a recycled row's earlier Group stays on screen.
		holder.groupName.setText(groupResults.get(position).getName());
		holder.groupID.setText(groupResults.get(position).getId());
		holder.userCount.setText(groupResults.get(position).getUserCount());
		holder.masterName.setText(groupResults.get(position).getUserName());
		ImageLoader.getInstance().displayImage(groupResults.get(position).getPhoto(), holder.icon, MyApplication.getInstance().options);
		return convertView;
	}

	class MyHolder {
		TextView groupName;
		TextView groupID;
		TextView userCount;
		TextView masterName;
		ImageView icon;
	}

}
