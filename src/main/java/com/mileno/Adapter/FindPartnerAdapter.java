/*
 * Shows activity types as picture tiles with a name. Each row loads the item's photo path through
 * the shared image loader, or clears the image when the path is empty. Tile size is set from the
 * window width: narrow tiles for the YITIJI device or a widescreen, and a full-width 2:1 tile
 * otherwise.
 */
package com.mileno.Adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.Entity.FindPartner;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.MyApplication;
import com.mileno.Utils.MyWindowsManage;
import com.mileno.Utils.ScreenUtil;

import java.util.List;

public class FindPartnerAdapter extends BaseAdapter {
	/**
	 * Held by reference; the adapter never changes it.
	 */
	private List<FindPartner> fplist;
	private Activity activity;
	public FindPartnerAdapter(Activity activity,List<FindPartner> fplist){
		this.fplist=fplist;
		this.activity=activity;
	}
	@Override
	public int getCount() {
		return fplist.size();
	}

	@Override
	public Object getItem(int position) {
		return fplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			convertView=LayoutInflater.from(activity).inflate(R.layout.findpartneradapter_item, null);
			vh=new ViewHolder();
			vh.imageView1=(ImageView)convertView.findViewById(R.id.imageView1);
			vh.textView1=(TextView)convertView.findViewById(R.id.textView1);
			vh.rela=(RelativeLayout)convertView.findViewById(R.id.rela);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder)convertView.getTag();
		}
		// getPhoto() must return a non-null object here; only its path may be empty.
		String pic=fplist.get(position).getPhoto().getPath();
		// An empty path skips loading and clears the tile, so a recycled row keeps no earlier image.
		if(!TextUtils.isEmpty(pic)){
		ImageLoader.getInstance().displayImage(pic, vh.imageView1, MyApplication.options);
		}else{
		ImageLoader.getInstance().cancelDisplayTask(vh.imageView1);
		vh.imageView1.setImageDrawable(null);
		}
		vh.textView1.setText(fplist.get(position).getActivityTypeName());		
		// With a 1080-pixel width, this and the widescreen branch give 340 by 210 tiles.
		if(Constants.isYITIJI(activity)){
			vh.rela.setLayoutParams(new LinearLayout.LayoutParams
					(MyWindowsManage.getWidth(activity)/3-20, MyWindowsManage.getWidth(activity)/6+30));
		}else if(ScreenUtil.isWidescreen(activity)){
			vh.rela.setLayoutParams(new LinearLayout.LayoutParams
					(MyWindowsManage.getWidth(activity)/3-20, MyWindowsManage.getWidth(activity)/6+30));
		}else{
			// With a 1080-pixel width, this gives a 1040 by 520 tile, keeping the height half the
			// width.
			vh.rela.setLayoutParams(new LinearLayout.LayoutParams
					(MyWindowsManage.getWidth(activity)-40, (MyWindowsManage.getWidth(activity)-40)/2));
		}
		return convertView;
	}
	/**
	 * Fields are filled once at inflation and reused through the row's tag.
	 */
	class ViewHolder{
		ImageView imageView1;
		TextView textView1;
		RelativeLayout rela;
	}
}
