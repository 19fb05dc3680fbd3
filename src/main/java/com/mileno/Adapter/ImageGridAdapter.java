/*
 * Lets the user pick up to six local images from a grid. getView binds each cell to an ImageItem
 * and shows the item's thumbnail, or its full image when it has none. The cell's click listener
 * flips the item's isSelected flag and updates map to match, then redraws the tick and reports the
 * new count through TextCallback. Selection lives on the ImageItem objects, so recycled cells
 * redraw it correctly.
 */
package com.mileno.Adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.Entity.ImageItem;
import com.mileno.R;
import com.mileno.Utils.MyApplication;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of local images to pick from. A tap on a cell toggles its selection; at most 6 can be
 * picked, and a seventh pick sends message 0 to the handler instead. map holds the picked images,
 * keyed and valued by their paths, in the order they were picked.
 */
public class ImageGridAdapter extends BaseAdapter {
	private Context context;
	private List<ImageItem> dataList;
	private Handler mHandler;
	/**
	 * Optional; when it is null the count is not reported.
	 */
	private TextCallback textcallback;
	/**
	 * Public so the caller can read the picked paths. LinkedHashMap keeps them in pick order.
	 */
	public Map<String, String> map = new LinkedHashMap<String, String>();

	/**
	 * Gets the number of picked images after each successful toggle; a refused seventh pick does
	 * not call it.
	 */
	public interface TextCallback {
		public void onListen(int count);
	}

	class ViewHolder {
		ImageView image;
		ImageView isselected;
	}

	public ImageGridAdapter(Context context, List<ImageItem> dataList, Handler mHandler) {
		this.context = context;
		this.dataList = dataList;
		this.mHandler = mHandler;
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_image_grid, null);
			vh = new ViewHolder();
			vh.image = (ImageView) convertView.findViewById(R.id.image);
			vh.isselected = (ImageView) convertView.findViewById(R.id.isselected);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		// The thumbnail is used when it is present; when it is null or empty the full image path
		// is used.
		String path = TextUtils.isEmpty(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
		ImageLoader.getInstance().displayImage("file://" + path, vh.image, MyApplication.options);
		// The tick comes from the item's state, not the recycled view's.
		vh.isselected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		// Re-bound on every getView, so the listener always refers to this position's item and
		// holder.
		vh.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three cases: a picked item is unpicked; with 6 already in map an unpicked item
				// is refused; otherwise it is picked. E.g. with 6 picked, tapping a picked cell
				// leaves 5, while tapping an unpicked one only sends message 0.
				if (item.isSelected) {
					item.isSelected = false;
					map.remove(item.imagePath);
				} else if (map.size() >= 6) {
					// Nothing changes and the callback is not called; what to show is up to the
					// handler.
					mHandler.sendEmptyMessage(0);
					return;
				} else {
					item.isSelected = true;
					// Keyed by imagePath, not the thumbnail, so map holds the full-image paths.
					map.put(item.imagePath, item.imagePath);
				}
				vh.isselected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
				if (textcallback != null) {
					textcallback.onListen(map.size());
				}
			}
		});
		return convertView;
	}
}
