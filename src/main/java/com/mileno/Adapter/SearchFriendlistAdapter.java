/*
 * Lists user search results, one row per result, each showing a username, a user number and an
 * avatar. Rows are inflated from the friend search item layout on first use and then recycled
 * through the MyHolder tag. The avatar is loaded by Universal Image Loader with the app's shared
 * display options.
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
import com.mileno.Entity.SearchUserResult;
import com.mileno.R;
import com.mileno.Utils.MyApplication;

import java.util.List;

public class SearchFriendlistAdapter extends BaseAdapter {
	/**
	 * Shared by reference with the caller; its size is the row count.
	 */
	List<SearchUserResult> userResults;
	Context context;

	public SearchFriendlistAdapter(List<SearchUserResult> userResults,
			Context context) {
		super();
		this.userResults = userResults;
		this.context = context;
	}

	@Override
	public int getCount() {
		return userResults.size();
	}

	@Override
	public Object getItem(int position) {
		return userResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		// A row is inflated only when no recycled view is offered; otherwise the holder saved in
		// the tag spares the findViewById lookups.
		if (convertView == null) {
			holder = new MyHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_firend_item, null);
			holder.userName = (TextView) convertView
					.findViewById(R.id.search_frienditem_username);
			holder.userNum = (TextView) convertView
					.findViewById(R.id.search_frienditem_usernum);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.search_frienditem_icon);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		holder.userName.setText(userResults.get(position).getUsername());
		holder.userNum.setText(userResults.get(position).getUsernumber());
		ImageLoader.getInstance().displayImage(userResults.get(position).getPhoto(), holder.icon, MyApplication.getInstance().options);
		return convertView;
	}

	class MyHolder {
		TextView userName;
		TextView userNum;
		ImageView icon;
	}

}
