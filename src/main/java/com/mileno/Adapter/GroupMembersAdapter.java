/*
 * Binds a list of group members to rows of an avatar and a name, loading each photo URL through
 * the shared ImageLoader with the app's display options. A member's mark name is shown when
 * present, otherwise the user name.
 */
package com.mileno.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.Entity.GroupMember;
import com.mileno.R;
import com.mileno.Utils.MyApplication;
import com.mileno.View.CircleImageView;

import java.util.List;

public class GroupMembersAdapter extends BaseAdapter {
	private Context context;
	private List<GroupMember> gmlist;
	public GroupMembersAdapter(Context context,
			List<GroupMember> gmlist) {
		this.context = context;
		this.gmlist = gmlist;
	}

	@Override
	public int getCount() {
		return gmlist.size();
	}

	@Override
	public Object getItem(int position) {
		return gmlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// New rows are inflated and their views cached in a holder stored in the tag; recycled
		// rows reuse it and skip the lookups.
		if (convertView==null) {
			convertView =LayoutInflater.from(context).inflate(R.layout.groupmemberadapter_item, null);
			vh = new ViewHolder();
			vh.circle_groupicon = (CircleImageView) convertView.findViewById(R.id.circle_groupicon);
			vh.name_groupicon = (TextView) convertView.findViewById(R.id.name_groupicon);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Called on every bind so a recycled row is pointed at this member's photo instead of the
		// previous one.
		ImageLoader.getInstance().displayImage(gmlist.get(position).getPhoto(), vh.circle_groupicon,MyApplication.options);
		String s;/*当备注内容为空时，显示昵称*/
		if (gmlist.get(position).getMarkName()==null||"".equals(gmlist.get(position).getMarkName())) {
			s = gmlist.get(position).getUserName();
		} else {
			s = gmlist.get(position).getMarkName();
		}
		vh.name_groupicon.setText(s);
		return convertView;
	}
	
	class ViewHolder {
		CircleImageView circle_groupicon;
		TextView name_groupicon;
	}

}
