/*
 * Binds album entries to grid cells that show a name, a photo count and a cover image loaded
 * through Universal Image Loader with the app's shared options. Each cell is inflated once and its
 * cover size is set from the screen width. The cell is then reused through a ViewHolder kept in
 * the view tag.
 */
package com.mileno.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.Entity.MyPhoto;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.MyApplication;
import com.mileno.Utils.MyWindowsManage;

import java.util.List;

public class NearbyAlbumFragmentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; only the two-argument constructor sets it, and getCount, getItem and
	 * getView read it directly.
	 */
	private List<MyPhoto> mDatas;

	public NearbyAlbumFragmentAdapter(Context context) {
		this.context = context;
	}

	public NearbyAlbumFragmentAdapter(Context context,
			List<MyPhoto> photolist) {
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.nearbyalbumfragmentadapter_item, null);
			vh = new ViewHolder();
			vh.album_name = (TextView) convertView
					.findViewById(R.id.album_name);
			vh.album_num = (TextView) convertView.findViewById(R.id.album_num);
			vh.imageview = (ImageView) convertView.findViewById(R.id.imageview);
			// The cover size is fixed when the cell is created, using integer division. For a
			// width of 1080 the first branch gives a 300 x 300 square and the other branch 480 x
			// 210. Recycled cells keep their first size.
			if (Constants.isYITIJI(context)) {
				vh.imageview.setLayoutParams(new RelativeLayout.LayoutParams(
						MyWindowsManage.getWidth(context)/3 - 60, MyWindowsManage
								.getWidth(context)/3 -60));
			} else {
				vh.imageview.setLayoutParams(new RelativeLayout.LayoutParams(
						MyWindowsManage.getWidth(context) / 2 - 60, MyWindowsManage
								.getWidth(context) / 4 - 60));
			}
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Appending "" turns the name and the count into Strings. A numeric count therefore
		// reaches setText as text and not as a resource id, and a null name shows as the word
		// null.
		vh.album_name.setText(mDatas.get(position).getName() + "");
		vh.album_num.setText(mDatas.get(position).getPhotoCount() + "");
		ImageLoader.getInstance().displayImage(mDatas.get(position).getPhoto(), vh.imageview, MyApplication.getInstance().options);
		return convertView;
	}

	class ViewHolder {
		TextView album_name, album_num;
		ImageView imageview;
		LinearLayout linear;
	}
}
