/*
 * Lists photo albums with cover, name, photo count and visibility, and tracks selection in
 * isCheck, a flag list kept parallel to photolist. setSelectedItem marks one album and clears the
 * rest, and getView shows the check mark from those flags. After setModel(1) the last album
 * becomes a custom entry with a fixed icon and no count or visibility; any other model, including
 * the default -1, draws every album the same way.
 */
package com.mileno.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.Entity.MyPhoto;
import com.mileno.Entity.isCheckEntity;
import com.mileno.R;
import com.mileno.Utils.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class MyphotoAdapter extends BaseAdapter {
	private Context context;
	private List<MyPhoto> photolist;
	private List<isCheckEntity> isCheck;

	public MyphotoAdapter(Context context,
			List<MyPhoto> photolist) {
		this.context = context;
		this.photolist = photolist;
		// One unchecked flag per album, built once here; getView and the selection methods index
		// it by the same positions as photolist.
		isCheck = new ArrayList<isCheckEntity>(photolist.size());
		for (int i = 0; i < photolist.size(); i++) {
			isCheckEntity entity = new isCheckEntity();
			entity.setChecked(false);
			isCheck.add(entity);
		}
	}
	public void setSelectedItem(int position,boolean isSelected){
		// Positions at or past the end of the flag list are ignored and nothing is redrawn.
		if(isCheck != null&&isCheck.size()>position){
			isCheckEntity entity = isCheck.get(position);
			entity.setChecked(isSelected);
			// Selecting keeps at most one album checked, e.g. checking 2 after 0 unchecks 0;
			// deselecting clears only that one position.
			if (isSelected) {
				for(int i=0;i<isCheck.size();i++){
					if(i!=position){
						isCheck.get(i).setChecked(false);
					}
				}
			}
			notifyDataSetChanged();
		}
	}
	/**
	 * 清空所有项选择情况
	 */
	public void setAllUnSelected() {
		for (int i = 0; i < isCheck.size(); i++) {
			isCheck.get(i).setChecked(false);
		}
		notifyDataSetChanged();
	}
	/**
	 * Returns false for positions at or past the end instead of throwing.
	 */
	public boolean getSelectedItem(int position){
		boolean result = false;
		if(isCheck != null&&isCheck.size()>position){
			isCheckEntity entity = isCheck.get(position);
			result = entity.isChecked();
		}
		return result;
	}
	public List<MyPhoto> getData(){
		return photolist;
	}
	@Override
	public int getCount() {
		return photolist.size();
	}

	@Override
	public Object getItem(int position) {
		return photolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.myphotoadapter_item, null);
			vh = new ViewHolder();
			vh.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			vh.myphotoname = (TextView) convertView.findViewById(R.id.myphotoname);
			vh.myphotonum = (TextView) convertView.findViewById(R.id.myphotonum);
			vh.myphotopermission = (TextView) convertView.findViewById(R.id.myphotopermission);
			vh.isSelect = (ImageView) convertView.findViewById(R.id.isSelect);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Set on every bind because a recycled row keeps the visibility of the album it showed
		// before.
		vh.isSelect.setVisibility(isCheck.get(position).isChecked() ? View.VISIBLE
				: View.GONE);
		if (model==1) {
			/*
			 * 最后一项为自定义相册，使用固定图标
			 */
			if (position==photolist.size()-1) {
				// Cancels any load still pending for this recycled view so it cannot overwrite the
				// fixed icon.
				ImageLoader.getInstance().cancelDisplayTask(vh.imageView1);
				vh.imageView1.setImageResource(R.drawable.ssdk_oks_logo_kaixin);
				vh.myphotoname.setText(photolist.get(position).getName());
				vh.myphotonum.setVisibility(View.GONE);
				vh.myphotopermission.setVisibility(View.GONE);
			}else {
				// Restored because a recycled row may have been the custom entry, which hides
				// these views; e.g. with five albums, position 4 hides them and positions 0 to 3
				// show them again.
				vh.myphotonum.setVisibility(View.VISIBLE);
				vh.myphotopermission.setVisibility(View.VISIBLE);
				String pic = photolist.get(position).getPhoto();
				if (!TextUtils.isEmpty(pic)) {
					ImageLoader.getInstance().displayImage(pic, vh.imageView1,MyApplication.options);
				}else {
					// No cover: a recycled row must not keep (or still load) another album's picture.
					ImageLoader.getInstance().cancelDisplayTask(vh.imageView1);
					vh.imageView1.setImageDrawable(null);
				}
				vh.myphotoname.setText(photolist.get(position).getName());
				vh.myphotonum.setText(String.format("共%s张照片", photolist.get(position).getPhotoCount()));
				String permission = photolist.get(position).getAlbumStatus();
				// Status 0 means visible only to the owner, 1 to everyone and 2 to friends.
				if ("0".equals(permission)) {
					vh.myphotopermission.setText("仅自己可见");
				}else if ("1".equals(permission)) {
					vh.myphotopermission.setText("所有人可见");
				}else if ("2".equals(permission)) {
					vh.myphotopermission.setText("好友可见");
				}
			}
		}else {
			// Same binding as the regular rows of model 1, with no custom last entry.
			vh.myphotonum.setVisibility(View.VISIBLE);
			vh.myphotopermission.setVisibility(View.VISIBLE);
			String pic = photolist.get(position).getPhoto();
			if (!TextUtils.isEmpty(pic)) {
				ImageLoader.getInstance().displayImage(pic, vh.imageView1,MyApplication.options);
			}else {
				ImageLoader.getInstance().cancelDisplayTask(vh.imageView1);
				vh.imageView1.setImageDrawable(null);
			}
			vh.myphotoname.setText(photolist.get(position).getName());
			vh.myphotonum.setText(String.format("共%s张照片", photolist.get(position).getPhotoCount()));
			String permission = photolist.get(position).getAlbumStatus();
			if ("0".equals(permission)) {
				vh.myphotopermission.setText("仅自己可见");
			}else if ("1".equals(permission)) {
				vh.myphotopermission.setText("所有人可见");
			}else if ("2".equals(permission)) {
				vh.myphotopermission.setText("好友可见");
			}
		}
		

		return convertView;
	}
	/**
	 * Defaults to -1, so every album is drawn as a regular one until setModel(1); setModel does
	 * not redraw, so rows already bound keep their old layout until the adapter is notified.
	 */
	private int model=-1;
	/**
	 * 设置显示模式，model=1 时最后一项为自定义相册
	 * 
	 * @param model
	 */
	public void setModel(int model) {
		this.model = model;
	}
	class ViewHolder {
		TextView myphotoname,myphotonum,myphotopermission;
		ImageView imageView1,isSelect;
	}

}
