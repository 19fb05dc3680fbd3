/*
 * Flattens friend groups into one scrolling list of members for choosing whom to invite. The
 * constructor marks each non-empty group's first member with a header flag, the group id and the
 * group name, writing these onto the passed-in entities, then appends all members to fuilist.
 * Binding shows the group name above marked rows. Ticking a row's checkbox adds that user id to
 * invitelist, and unticking removes it.
 */
package com.mileno.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.Entity.FriendGroup;
import com.mileno.Entity.FriendUserInfo;
import com.mileno.R;
import com.mileno.Utils.MyApplication;
import com.mileno.View.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CreationGroupAdapter extends RecyclerView.Adapter<CreationGroupAdapter.MyViewHolder> {
	public class MyViewHolder extends RecyclerView.ViewHolder{		
		TextView textview;
		CheckBox checkbox;
		CircleImageView circle;
		TextView listtitle;
		public MyViewHolder(View view){
			super(view);
			checkbox=(CheckBox)view.findViewById(R.id.checkbox);
			circle=(CircleImageView)view.findViewById(R.id.virimageview);
			textview=(TextView)view.findViewById(R.id.textview);
			listtitle=(TextView)view.findViewById(R.id.listtitle);
		}
	}
	
	private Context context;
	private List<FriendGroup> fglist;
	private List<FriendUserInfo> fuilist;
	/**
	 * It lives as long as the adapter, so selections survive scrolling and row recycling.
	 */
	private List<String> invitelist = new ArrayList<>();
	
	/**
	 * Example: groups of 3, 0 and 2 members give five rows, with headers at positions 0 and 3.
	 */
	public CreationGroupAdapter(Context context, List<FriendGroup> fglist) {
		this.context = context;
		this.fglist = fglist;
		fuilist=new ArrayList<>();
		if(fglist!=null && fglist.size()>0){
			// A group without members adds no row (and has no first member to carry its header).
			for (int i = 0; i < fglist.size(); i++) {				
				if (fglist.get(i).getUserObjs() == null || fglist.get(i).getUserObjs().isEmpty()) {
					continue;
				}
				fglist.get(i).getUserObjs().get(0).setIsfirst("1");
				fglist.get(i).getUserObjs().get(0).setGroupid(fglist.get(i).getId());
				fglist.get(i).getUserObjs().get(0).setGroupname(fglist.get(i).getGroupname());
				fuilist.addAll(fglist.get(i).getUserObjs());
			}
		}
	}

	/**
	 * The count is recomputed from fglist on each call, with null or empty groups adding nothing.
	 * This matches fuilist's length only while the groups are not changed after construction.
	 */
	@Override
	public int getItemCount() {
		int size = 0;
		for(int i=0;i<fglist.size();i++){		
			size=size+(fglist.get(i).getUserObjs() == null ? 0 : fglist.get(i).getUserObjs().size());
		}
        return size;
    }

	@Override
	public void onBindViewHolder(MyViewHolder myvh, final int position) {
		myvh.textview.setText(fuilist.get(position).getUsername());
		String url=fuilist.get(position).getPhoto();
		ImageLoader.getInstance().displayImage(url, myvh.circle, MyApplication.options);
		//组内第一个成员上方显示组名
		String isfirst=fuilist.get(position).getIsfirst();
		// Rows not marked must hide the header explicitly, since a recycled holder may still show
		// one.
		if("1".equals(isfirst)){
			myvh.listtitle.setVisibility(View.VISIBLE);
			myvh.listtitle.setText(fuilist.get(position).getGroupname());
		}else{
			myvh.listtitle.setVisibility(View.GONE);
		}
		// The box shows whether this member is invited, not a recycled row's state; the old
		// listener is taken off first so that setting it does not change invitelist.
		myvh.checkbox.setOnCheckedChangeListener(null);
		myvh.checkbox.setChecked(invitelist.contains(fuilist.get(position).getUserId()));
		myvh.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The id is read from the position bound here, not from whatever the row later
				// shows.
				final String userid=fuilist.get(position).getUserId();
				if(isChecked){
					invitelist.add(userid);
				}else{
					if(invitelist.contains(userid)){
						invitelist.remove(userid);
					}
				}
			}
		});
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Each holder is created from a fresh inflate; binding fills it.
		return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.creationgroupadapter_item, null));
	}

}
