/*
 * Shows one nearby user's profile as three swipeable tabs (data, album and dynamic fragments) with
 * a cursor image that slides under the selected tab title. Tab clicks set the ViewPager page, and
 * every page selection, swiped or clicked, goes through onPageSelected to anim, which moves the
 * cursor from currIndex to the new index. The user's name and userid come from the launching
 * Intent and stay in public fields, reachable through the static getInstance once onCreate has
 * run. reLogin posts a login built from stored credentials to the server and hands the reply to
 * the caller's listener.
 */
package com.mileno.Activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.mileno.Adapter.ConversationViewpagerAdapter;
import com.mileno.Fragment.NearbyAlbumFragment;
import com.mileno.Fragment.NearbyDynamicFragment;
import com.mileno.Fragment.NearbyFriendDataFragment;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.LatLngChange;
import com.mileno.Utils.MyApplication;
import com.mileno.Utils.MyWindowsManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearbyFriendActivity extends BaseFragmentActivity
{
	private ViewPager mviewpager;
	private List<Fragment> fragmentlist;
	private ImageView imageView;
	/**
	 * bmpW is the cursor bitmap width and offset is the left margin that centres it in one tab's
	 * share of the screen; every anim step depends on both.
	 */
	private float bmpW, offset;
	private int pageSize = 3;
	/**
	 * currIndex is the tab the cursor currently sits at, and so the start point of the next
	 * animation.
	 */
	private int currIndex, ShowIndex;
	private TextView tab_1,tab_2,tab_3;
	public String name, userid, photo;
	private ImageView backiv;
	private Context context = this;
	/**
	 * Set in onCreate, so getInstance returns null before the first activity is created and the
	 * most recently created one afterwards.
	 */
	static NearbyFriendActivity nfa;
	public void backclick(View v)
	{
		finish();
	}
	public static NearbyFriendActivity getInstance()
	{
		return nfa;
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nearbyfriendactivity);
		backiv = (ImageView) findViewById(R.id.back);
		backiv.setVisibility(View.VISIBLE);
		nfa = this;
		name = getIntent().getStringExtra("name");
		userid = getIntent().getStringExtra("userid");
		// InitImageView must run before any page change, because anim reads offset and bmpW.
		InitImageView();
		InitTextView();
		backiv = (ImageView) findViewById(R.id.back);
		backiv.setVisibility(View.VISIBLE);
		mviewpager = (ViewPager) findViewById(R.id.viewpager);
		// A limit of 3 covers both neighbours of any of the three pages, so no fragment is torn
		// down when switching tabs.
		mviewpager.setOffscreenPageLimit(3);
		fragmentlist = new ArrayList<Fragment>();
		fragmentlist.add(new NearbyFriendDataFragment());
		fragmentlist.add(new NearbyAlbumFragment());
		fragmentlist.add(new NearbyDynamicFragment());
		mviewpager.setAdapter(new ConversationViewpagerAdapter(
				getSupportFragmentManager(), context, fragmentlist));
		mviewpager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	private void InitTextView()
	{
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(name);
		tab_1 = (TextView) findViewById(R.id.tab_1);
		tab_2 = (TextView) findViewById(R.id.tab_2);
		tab_3 = (TextView) findViewById(R.id.tab_3);
		tab_1.setText("资料");
		tab_2.setText("相册");
		tab_3.setText("动态");
		tab_1.setOnClickListener(new MyOnClickListener(0));
		tab_2.setOnClickListener(new MyOnClickListener(1));
		tab_3.setOnClickListener(new MyOnClickListener(2));
	}
	private void InitImageView()
	{
		imageView = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_selected_bg).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = MyWindowsManage.getWidth(context);
		// Example: screenW 1080 and bmpW 200 give 1080/3 = 360, so offset = (360 - 200) / 2 = 80.
		offset = ((screenW / pageSize - bmpW) / 2);
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
		// Both indexes are 0 here, so this is a zero-length animation that pins the cursor at the
		// first tab.
		anim(ShowIndex);
	}
	public void anim(int index)
	{
		// One tab step is 2*offset + bmpW, which equals a third of the screen; with the numbers
		// above, 80*2 + 200 = 360 px.
		int one = (int) (offset * 2 + bmpW);// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		// Start and end are absolute positions from the matrix origin; moving from tab 0 to tab 2
		// runs from 0 to 720 px.
		Animation animation = new TranslateAnimation(currIndex * one, one
				* index, 0, 0);
		// Updated at once, so the next call starts from this target even if this animation is cut
		// short.
		currIndex = index;
		// fillAfter is needed because a view animation otherwise snaps back to its start when it
		// ends.
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		imageView.startAnimation(animation);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{

		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}
		@Override
		public void onPageSelected(int index)
		{
			// Fired both for swipes and for setCurrentItem from tab clicks, so the cursor follows
			// either.
			anim(index);
		}
	}
	private class MyOnClickListener implements View.OnClickListener
	{
		private int index = 0;
		/**
		 * i is the page index, 0 to 2, matching the tab order in fragmentlist.
		 */
		public MyOnClickListener(int i)
		{
			index = i;
		}
		@Override
		public void onClick(View v)
		{
			mviewpager.setCurrentItem(index);
		}
	}
	
	/**
	 * Only stored here; other code sets and reads it through the accessors below.
	 */
	private boolean isReLogined = false;
	public void setIsReLogined(boolean isReLogined) {
		this.isReLogined = isReLogined;
	}
	public boolean isReLogined() {
		return isReLogined;
	}
	/**
	 * 从后台与服务器连接
	 * 
	 * @param request
	 */
	public void reLogin(HttpUtils.RequestListener request) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "login");
		// The phone number and password come from the application's shared preferences, and are
		// empty strings if never saved.
		map.put("telephone", MyApplication.getInstance().shared.getString("phonenum", ""));
		map.put("password", MyApplication.getInstance().shared.getString("password", ""));
		map.put("rem", "true");
		// Coordinates are sent only when a location fix exists, each passed through LatLngChange
		// before being turned into a string.
		if (MyApplication.getInstance().myLocation != null) {
			map.put("longitude", LatLngChange.GDLo2BD(MyApplication.getInstance().myLocation.longitude) + "");
			map.put("latitude", LatLngChange.GDLa2BD(MyApplication.getInstance().myLocation.latitude) + "");
		}
		// The reply goes straight to the caller's listener; this method keeps no state of its own.
		new HttpUtils(this).HttpUrlConnectionPOST(Constants.SERVICE, map,
				request);
	}
}
