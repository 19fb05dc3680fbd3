/*
 * Binds the user's chat groups to rows: photo, name and member count. Rows are recycled with a
 * ViewHolder stored in the row tag, and the photo loads through the shared ImageLoader with
 * MyApplication.options. The adapter reads glist directly, so caller changes appear after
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
import com.mileno.Entity.Group;
import com.mileno.R;
import com.mileno.Utils.MyApplication;

import java.util.List;

/**
 * One row per chat group of the user: its photo, its name and its member count.
 */
public class GroupFragmentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept as passed in, not copied.
	 */
	private List<Group> glist;

	class ViewHolder {
		ImageView group_icon;
		TextView groupname;
		TextView groupnum;
	}

	public GroupFragmentAdapter(Context context, List<Group> glist) {
		this.context = context;
		this.glist = glist;
	}

	@Override
	public int getCount() {
		return glist.size();
	}

	@Override
	public Object getItem(int position) {
		return glist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Inflates and tags a holder only when there is no row to reuse; otherwise the tag holds
		// the views.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.groupfragmentadapter_item, null);
			vh = new ViewHolder();
			vh.group_icon = (ImageView) convertView.findViewById(R.id.group_icon);
			vh.groupname = (TextView) convertView.findViewById(R.id.groupname);
			vh.groupnum = (TextView) convertView.findViewById(R.id.groupnum);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so recycled rows never keep another group's image or name.
		ImageLoader.getInstance().displayImage(glist.get(position).getPhoto(), vh.group_icon, MyApplication.options);
		vh.groupname.setText(glist.get(position).getName());
		// Without a count from the server the count label stays empty.
		String count = glist.get(position).getUserCount();
		// The count is a string and is shown unparsed. E.g. "12" shows as 12人.
		vh.groupnum.setText(count == null ? "" : count + "人");
		return convertView;
	}
}
