/*
 * Lists incoming friend requests, each showing the sender's photo, a masked phone number, the
 * approval status and a time string. Rows are recycled through a ViewHolder tag. On the YITIJI
 * device the phone line also carries a request sentence.
 */
package com.mileno.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.Entity.FriendApply;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.MyApplication;
import com.mileno.View.CircleImageView;

import java.util.List;

public class FriendApplyFragmentAdapter extends BaseAdapter {
	class ViewHolder{
		CircleImageView imageView1;
		TextView textView2;
		TextView textView3;
		TextView textView4;
	}
	private Context context;
	/**
	 * Held by reference and read only; getCount follows its current size.
	 */
	private List<FriendApply> falist;
	public FriendApplyFragmentAdapter(Context context,List<FriendApply> falist){
		this.context=context;
		this.falist=falist;
	}
	@Override
	public int getCount() {
		return falist.size();
	}

	@Override
	public Object getItem(int position) {
		return falist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.friendapplyfragmentadapter_item, null);
			vh=new ViewHolder();
			vh.imageView1=(CircleImageView)convertView.findViewById(R.id.imageView1);
			vh.textView2=(TextView)convertView.findViewById(R.id.textView2);
			vh.textView3=(TextView)convertView.findViewById(R.id.textView3);
			vh.textView4=(TextView)convertView.findViewById(R.id.textView4);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder)convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(falist.get(position).getFromUserPhoto(), vh.imageView1, MyApplication.options);
		// The number needs at least seven characters, because both formats cut at index 7.
		String phone=falist.get(position).getFromUserTelephone();
		// The first three characters are kept, four asterisks replace positions four to seven, and
		// the rest is kept, so 12345678901 shows as 123****8901.
		if(Constants.isYITIJI(context)){
			vh.textView2.setText(String.format("%1$s****%2$s  请求添加你为好友", 
					phone.substring(0,3),phone.substring(7,phone.length())));
		}else{
			vh.textView2.setText(String.format("%1$s****%2$s", 
					phone.substring(0,3),phone.substring(7,phone.length())));
		}
		String appro=falist.get(position).getApproveStatus();
		// "1" shows the agreed label and "-1" the declined label, both made visible again in case
		// a recycled row hid them.
		if("1".equals(appro)){
			vh.textView3.setVisibility(View.VISIBLE);
			vh.textView3.setText("已同意");
		}else if("-1".equals(appro)){
			vh.textView3.setVisibility(View.VISIBLE);
			vh.textView3.setText("已拒绝");
		}else if("0".equals(appro)){
			// A pending request hides the label with INVISIBLE rather than GONE, so the row's
			// layout does not shift.
			vh.textView3.setVisibility(View.INVISIBLE);
		}
		// The time string is shown exactly as the entity stores it.
		vh.textView4.setText(falist.get(position).getTime());
		return convertView;
	}
	
}
