package com.mileno.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mileno.Entity.FriendGroup;
import com.mileno.R;

import java.util.List;

/**
 * Single-choice list of friend groups: the group name and a tick. A tap on a row selects it. The
 * callers index their list with getCheckedPosition() without a check, so the first group is
 * selected until another is tapped.
 */
public class GroupAdapter extends BaseAdapter {
	private Context context;
	private List<FriendGroup> fglist;
	private int checkedPosition = 0;

	class ViewHolder {
		TextView groupname;
		ImageView checkedImageView;
	}

	public GroupAdapter(Context context, List<FriendGroup> fglist) {
		this.context = context;
		this.fglist = fglist;
	}

	public int getCheckedPosition() {
		return checkedPosition;
	}

	@Override
	public int getCount() {
		return fglist.size();
	}

	@Override
	public Object getItem(int position) {
		return fglist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.group_item, null);
			vh = new ViewHolder();
			vh.groupname = (TextView) convertView.findViewById(R.id.groupname);
			vh.checkedImageView = (ImageView) convertView.findViewById(R.id.checkedImageView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.groupname.setText(fglist.get(position).getGroupname());
		if (position == checkedPosition) {
			vh.checkedImageView.setImageResource(R.drawable.checked);
		} else {
			vh.checkedImageView.setImageResource(R.drawable.unchecked);
		}
		// The callers set no item click listener on their ListView, so the row takes the tap.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkedPosition = position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
