/*
 * Shows local image files, given as path strings, in grid cells that reuse the album item layout
 * with its text strip hidden. Each bind decodes the file on the calling thread with BitmapFactory
 * and no decode options. A launcher icon is set first as a placeholder.
 */
package com.mileno.Adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mileno.R;
import com.mileno.Utils.MyWindowsManage;

import java.util.List;

public class UploadAdapter extends BaseAdapter {

	private Context context;
	private List<String> mDatas;

	public UploadAdapter(Context context) {
		this.context = context;
	}

	public UploadAdapter(Context context, List<String> photolist) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.nearbyalbumfragmentadapter_item, null);
			vh = new ViewHolder();
			vh.linear = (LinearLayout) convertView.findViewById(R.id.linear);
			vh.imageview = (ImageView) convertView.findViewById(R.id.imageview);
			// The cell width is a third of the screen width minus 60, and the height is half of
			// that width: with a width of 1080 this gives 300 x 150.
			vh.imageview.setLayoutParams(new RelativeLayout.LayoutParams(MyWindowsManage.getWidth(context) / 3 - 60,
					(MyWindowsManage.getWidth(context) / 3 - 60) / 2));
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Hidden on every bind, for new and recycled cells alike.
		vh.linear.setVisibility(View.GONE);
		ContentResolver resolver = context.getContentResolver();
		String urls = mDatas.get(position);
		// decodeFile returns null when the path cannot be decoded; only a non-null result is logged
		// and shown, else the cell keeps the launcher icon.
		Bitmap bmp = BitmapFactory.decodeFile(urls);
		// Setting the icon before the decode result is applied means a recycled cell never keeps
		// the previous position's bitmap when this file fails to decode.
		vh.imageview.setImageResource(R.drawable.ic_launcher);
		if (bmp != null) {
			Log.i("bmp", bmp.toString());
			vh.imageview.setImageBitmap(bmp);
		}
		return convertView;
	}

	class ViewHolder {
		TextView album_name, album_num;
		ImageView imageview;
		LinearLayout linear;
	}
}
