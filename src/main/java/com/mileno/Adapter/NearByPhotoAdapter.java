/*
 * Binds a list of photo entities to grid cells, one image per cell, loaded by Universal Image
 * Loader with the application's shared display options. Each new cell is inflated from the album
 * item layout and its image size is fixed once from the screen width. The cell is then reused
 * through a holder kept as the view tag, and the layout's text strip is hidden on every bind.
 */
package com.mileno.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.Entity.PhotoEntity;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.MyApplication;
import com.mileno.Utils.MyWindowsManage;
import com.mileno.Utils.ScreenUtil;

import java.util.List;

public class NearByPhotoAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Set only by the two-argument constructor and held by reference, not copied; getCount,
	 * getItem and getView all read it directly.
	 */
	private List<PhotoEntity> mDatas;

	public NearByPhotoAdapter(Activity activity) {
		this.activity = activity;
	}

	public NearByPhotoAdapter(Activity activity,
			List<PhotoEntity> photolist) {
		this.activity = activity;
		this.mDatas = photolist;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.nearbyalbumfragmentadapter_item, null);
			vh = new ViewHolder();
			vh.linear = (LinearLayout) convertView.findViewById(R.id.linear);
			vh.imageview = (ImageView) convertView.findViewById(R.id.imageview);
			vh.imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The size is chosen once per new cell, using integer division on the screen width.
			// For a width of 1080 the first branch gives 340 x 140, the widescreen branch 320 x
			// 140 and the default branch 320 x 230. A recycled cell keeps the size it was created
			// with.
			if (Constants.isYITIJI(activity) || ScreenUtil.isPad(activity)) {
				vh.imageview.setLayoutParams(new RelativeLayout.LayoutParams(
						MyWindowsManage.getWidth(activity) / 3 - 20, MyWindowsManage.getWidth(activity) / 6 - 40));
			} else {
				if (ScreenUtil.isWidescreen(activity)) {
					vh.imageview.setLayoutParams(new RelativeLayout.LayoutParams(
							MyWindowsManage.getWidth(activity) / 3 - 40, MyWindowsManage.getWidth(activity) / 6 - 40));
				} else {
					vh.imageview.setLayoutParams(new RelativeLayout.LayoutParams(
							MyWindowsManage.getWidth(activity) / 3 - 40, MyWindowsManage.getWidth(activity) / 4 - 40));
				}
			}
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Hidden again on each bind, for new and recycled cells alike, because the shared item
		// layout carries a strip this grid leaves unused.
		vh.linear.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(mDatas.get(position).getPhoto(), vh.imageview, MyApplication.getInstance().options);
		return convertView;
	}

	class ViewHolder {
		TextView album_name, album_num;
		ImageView imageview;
		LinearLayout linear;
	}
}
