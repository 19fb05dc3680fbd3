/*
 * Binds a grid of photo maps for picking images. Each cell shows the bitmap from the map's "data"
 * value and a check mark when that map is in the checked list. Tapping a cell first reports the
 * map to the registered SelectImageListener, then flips its check mark and its membership in
 * checked.
 */
package com.mileno.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mileno.R;
import com.mileno.Utils.DensityUtil;
import com.mileno.Utils.ImageUtils;
import com.mileno.Utils.MyWindowsManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumGridViewAdapter extends BaseAdapter {
	final String TAG = getClass().getSimpleName();
	private Context mContext;
	private List<HashMap<String, String>> hmlist;
	/** The selected items; a cell's check mark follows its item, not the recycled view. */
	private List<HashMap<String, String>> checked = new ArrayList<HashMap<String, String>>();

	public AlbumGridViewAdapter(Context c, List<HashMap<String, String>> hmlist) {
		this.hmlist = hmlist;
		mContext = c;
	}

	@Override
	public int getCount() {
		return hmlist.size();
	}

	@Override
	public Object getItem(int position) {
		return hmlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.plugin_camera_select_imageview, parent, false);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image_view);
			viewHolder.checkBox1 = (ImageView) convertView
					.findViewById(R.id.checkBox1);
			// Cells are square, a fifth of the window width each; for example a 1080 px wide
			// window gives 216 px cells. The 65 dp height passed in is replaced by this size.
			int width = MyWindowsManage.getWidth(mContext);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil
							.dip2px(mContext, 65.0f));
			lp.setMargins(5, 5, 5, 5);
			lp.width = width / 5;
			lp.height = width / 5;
			viewHolder.imageView.setLayoutParams(lp);
			viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A bitmap is produced on every bind, including for recycled cells, because the cell may
		// now show a different item.
		Bitmap bitmap = ImageUtils
				.revitionImageSize(hmlist.get(position).get("data"));
		viewHolder.imageView.setImageBitmap(bitmap);
		// contains() compares maps by content, so two items with equal keys and values show the
		// same checked state.
		viewHolder.checkBox1.setVisibility(checked.contains(hmlist.get(position)) ? View.VISIBLE : View.GONE);
		viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called unconditionally, so setSelectImageListener must run
				// before any cell can be tapped. It is told before the check state changes.
				selectimagelistener.select(hmlist.get(position));
				if (viewHolder.checkBox1.getVisibility() == View.VISIBLE) {
					viewHolder.checkBox1.setVisibility(View.GONE);
					// remove() drops the first map equal by content to this item.
					checked.remove(hmlist.get(position));
				} else {
					viewHolder.checkBox1.setVisibility(View.VISIBLE);
					checked.add(hmlist.get(position));
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView imageView;

		private ImageView checkBox1;
	}

	public SelectImageListener selectimagelistener;

	public interface SelectImageListener {
		public void select(HashMap<String, String> item);
	}

	public void setSelectImageListener(SelectImageListener listener) {
		selectimagelistener = listener;
	}
	 private DisplayMetrics dm;


}
