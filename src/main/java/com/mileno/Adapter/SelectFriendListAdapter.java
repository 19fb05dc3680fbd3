/*
 * Flattens the friends of all friend groups into one list for multi-selection and keeps a parallel
 * list of check flags indexed by the same position. The flattening and the flag creation happen
 * only in the constructor, so later changes to the groups do not show up here. Callers toggle a
 * row with setChecked and read it with getChecked, and the row's check image follows the flag the
 * next time getView binds that position.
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
import com.mileno.Entity.FriendGroup;
import com.mileno.Entity.FriendUserInfo;
import com.mileno.Entity.isCheckEntity;
import com.mileno.R;
import com.mileno.Utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class SelectFriendListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Flattened friends in group order; a position here matches the same position in isChecked.
	 */
	private List<FriendUserInfo> userObjs = new ArrayList<FriendUserInfo>();
	private List<FriendGroup> fglist;
	/**
	 * Public, with one entry per flattened friend, and every entry starts as false.
	 */
	public List<isCheckEntity> isChecked;

	public SelectFriendListAdapter(Context context, List<FriendGroup> fglist) {
		this.context = context;
		this.fglist = fglist;
		isChecked = new ArrayList<isCheckEntity>();
		for (int i = 0; i < fglist.size(); i++) {
			// Groups whose user list is null are skipped: groups holding 2, null and 3 friends
			// give 5 rows and 5 flags.
			if (fglist.get(i).getUserObjs() != null) {
				userObjs.addAll(fglist.get(i).getUserObjs());
			}
		}
		for (int q = 0; q < userObjs.size(); q++) {
			isCheckEntity isCheck = new isCheckEntity();
			isCheck.setChecked(false);
			isChecked.add(isCheck);
		}
	}

	public void setChecked(int position, boolean isCheck) {
		// A position at or past the end of the flags is ignored and does not throw.
		if (isChecked != null && position < isChecked.size()) {
			isChecked.get(position).setChecked(isCheck);
		}
	}

	/**
	 * Returns false for a position at or past the end of the flags, where the list itself would
	 * throw.
	 */
	public boolean getChecked(int position) {
		if (isChecked != null && position < isChecked.size()) {
			return isChecked.get(position).isChecked();
		}
		return false;
	}

	@Override
	public int getCount() {
		return userObjs.size();
	}

	@Override
	public Object getItem(int position) {
		return userObjs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_firend_item, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.search_frienditem_icon);
			holder.userPhone = (TextView) convertView
					.findViewById(R.id.search_frienditem_usernum);
			holder.userName = (TextView) convertView
					.findViewById(R.id.search_frienditem_username);
			holder.isChecked = (ImageView) convertView
					.findViewById(R.id.checkBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name;
		// A non-empty mark name is shown; a null or empty mark name falls back to the username.
		if (userObjs.get(position).getMarkName() != null&&!"".equals(userObjs.get(position).getMarkName())) {
			name = userObjs.get(position).getMarkName();
		} else {
			name = userObjs.get(position).getUsername();
		}
		holder.userName.setText(name);
		holder.userPhone.setText(userObjs.get(position).getTelephone());
		ImageLoader.getInstance().displayImage(userObjs.get(position).getPhoto(), holder.icon, MyApplication.getInstance().options);

		// Reads the flag directly, so a change made through setChecked shows only when getView
		// runs again for this position.
		holder.isChecked
				.setImageResource(isChecked.get(position).isChecked() ? R.drawable.checked : R.drawable.unchecked);

		return convertView;
	}

	private class ViewHolder {
		public TextView userName;
		public TextView userPhone;
		public ImageView isChecked;
		public ImageView icon;
	}

}
