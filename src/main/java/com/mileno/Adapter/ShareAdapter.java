/*
 * Supplies a fixed menu of two entries, either share targets or forward targets, chosen by the
 * type passed to the constructor; each row shows an icon and a label. The name and icon arrays run
 * in parallel, so index i of one matches index i of the other.
 */
package com.mileno.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mileno.R;

public class ShareAdapter extends BaseAdapter {

	public static final int SHARE = 0;
	public static final int TRANSPOND = 1;
	
	private static String[] shareNames = new String[]{"微信朋友圈", "QQ空间"};
	private static String[] transpondNames= new String[]{"微信好友", "QQ"};
	
	private int[] shareIcons = new int[]{R.drawable.sns_weixin_timeline_icon, R.drawable.sns_qzone_icon};
	private int[] transpondIcons = new int[]{R.drawable.sns_weixin_icon, R.drawable.sns_qqfriends_icon};
	
	private LayoutInflater inflater;

	/**
	 * SHARE selects the share arrays in every method. Any other value, not only TRANSPOND, falls
	 * through to the forward arrays.
	 */
	private int TYPE;

	public ShareAdapter(Context context, int type){
		inflater = LayoutInflater.from(context);
		this.TYPE = type;
	}
	
	@Override
	public int getCount() {
		return TYPE == SHARE ? shareNames.length : transpondNames.length;
	}

	@Override
	public Object getItem(int position) {
		return TYPE == SHARE ? shareNames[position] : transpondNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row view is reused when offered, but with no holder its two children are looked up
		// again on every bind.
		if(convertView == null)
			convertView = inflater.inflate(R.layout.share_item, null);
		ImageView shareIcon = (ImageView) convertView.findViewById(R.id.share_icon);
		TextView shareTitle = (TextView) convertView.findViewById(R.id.share_title);
		
		shareIcon.setImageResource(TYPE == SHARE ? shareIcons[position] : transpondIcons[position]);
		shareTitle.setText(TYPE == SHARE ? shareNames[position] : transpondNames[position]);
		
		return convertView;
	}

}
