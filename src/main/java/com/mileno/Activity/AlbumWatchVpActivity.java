/*
 * Shows a swipeable pager of full-screen pictures, either an album's photos fetched from the
 * server or a list of picture URIs passed in the launching intent. onCreate reads the intent and
 * stored login values, then either posts an albumDetails request or builds the pages from picUris
 * at once; the albumDetails response is parsed into photos and turned into one NearByPicFragment
 * per photo. When the isMy extra is true, a header button toggles a delete mode that makes every
 * page selectable. The confirm button then gathers the ids of selected photos and posts
 * deletePhoto, closing the screen on success.
 */
package com.mileno.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.mileno.Entity.PhotoEntity;
import com.mileno.Fragment.NearByPicFragment;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.NetTipDialog;
import com.mileno.View.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/*
 * 查看相册
 */
public class AlbumWatchVpActivity extends BaseFragmentActivity {

	private ViewPager viewpager;
	/**
	 * One fragment per page, in the same order as photos or picUris, so index i of the adapter's
	 * data matches photos.get(i).
	 */
	private List<NearByPicFragment> fragments;

	private ArrayList<String> picUris;
	private List<PhotoEntity> photos;
	private NearbyPagerAdapter vpAdapter;

	private ImageView backiv;
	private TextView titleTv;
	private NetTipDialog netDialog;
	private String userid;
	private String key;
	private String title;
	private String albumId;
	private int number;
	private String action;

	/**
	 * Read from the intent only in the albumDetails path; it gates the whole delete UI.
	 */
	private boolean isMy = false;
	private Button sure;
	private LinearLayout sureLayout;
	/**
	 * 0 means normal viewing and 1 means delete-selection mode; the header button flips between
	 * them.
	 */
	private int model = 0;
	private TextView right;
	/**
	 * Ids of photos picked for deletion, rebuilt from the pages' selection before each delete
	 * request.
	 */
	private List<Integer> ids=new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_watch_vp);
		// getInfo must run before initView, because initView shows the title read from the intent.
		getInfo();
		initView();
		netDialog = NetTipDialog.getInstance();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", action);
		// The constant comes first, so a missing action extra (null) falls into the else branch
		// instead of throwing.
		if ("albumDetails".equals(action)) {
			refreshType = 0;
			isMy=getIntent().getBooleanExtra("isMy", false);
			map.put("userId", userid);
			map.put("key", key);
			map.put("albumId", albumId);
			// The reply arrives in the request listener, which builds the pages; until then the
			// pager has no adapter.
			request(map);
		} else if (getIntent() != null) {
			picUris = getIntent().getStringArrayListExtra("picUris");
			// Local pictures need no network call, so the pages are built at once with type 1.
			UIrefresh(1);
			titleTv.setText("图片");
		}
		if (isMy) {
			sureLayout=(LinearLayout) findViewById(R.id.sureLayout);
			sure = (Button) findViewById(R.id.sure);
			right = (TextView) findViewById(R.id.right);
			right.setVisibility(View.VISIBLE);
			right.setText("删除照片");
			right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (model==0) {
						ids.clear();
						
						model = 1;
						right.setText("取消");
						titleTv.setText("删除图片");
						sureLayout.setVisibility(View.VISIBLE);
						// The adapter exists only after the album reply arrives, so a tap before
						// then switches mode without touching any page.
						if (vpAdapter!=null&&vpAdapter.getData()!=null) {
							for (int i = 0; i < vpAdapter.getData().size(); i++) {
								vpAdapter.getData().get(i).setCanSelected(true);
							}
						}
					} else if(model==1){
						ids.clear();
						
						model = 0;
						right.setText("删除照片");
						titleTv.setText(title);
						sureLayout.setVisibility(View.GONE);
						if (vpAdapter!=null&&vpAdapter.getData()!=null) {
							for (int i = 0; i < vpAdapter.getData().size(); i++) {
								vpAdapter.getData().get(i).setCanSelected(false);
								vpAdapter.getData().get(i).notifyData(false);
							}
						}
					}
				}
			});
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns without a message when the album has no photos.
					if(photos!=null&&photos.size()>0){
						// Collected anew on each tap, so a tap after a failed delete sends only
						// what is ticked now.
						ids.clear();
						for (int i = 0; i < photos.size(); i++) {
							// Relies on the adapter holding exactly one fragment per photo at the
							// same index, as UIrefresh builds them.
							if (vpAdapter.getData().get(i).isSelected()) {
								ids.add(photos.get(i).getId());
							}
						}
						
					}else{
						return;
					}
					// getIds returns null for an empty list, so nothing ticked leads to the toast
					// instead of a request.
					String idss=getIds(ids);
					if (idss!=null) {
						netDialog.showDialog("正在删除照片",AlbumWatchVpActivity.this);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("action", "deletePhoto");
						map.put("userId", userid);
						map.put("key", key);
						map.put("photoIds", idss);
						request(map);
						Log.i("------------", "deleteing");
					}else{
						ToastView.makeText(AlbumWatchVpActivity.this, "请先选择要删除的照片", 2000).show();
						Log.i("------------", "toast");
					}
				}
			});
		}
	}

	/**
	 * Joins ids with commas: each id is followed by a comma and the last comma is removed, so [12,
	 * 7, 30] gives "12,7,30". Returns null, not an empty string, for null or empty input.
	 */
	protected String getIds(List<Integer> ids) {
		if (ids!=null&&ids.size()>0) {
			StringBuilder sbb=new StringBuilder();
			for (int i=0; i<ids.size(); i++) {
				sbb.append(ids.get(i)).append(",");
			}
			sbb.deleteCharAt(sbb.length()-1);
			return sbb.toString();
		}
		return null;
	}

	/**
	 * Both requests share this listener; reques is the action that was posted, and it picks the
	 * branch.
	 */
	private HttpUtils.RequestListener request = new HttpUtils.RequestListener() {

		@Override
		public void RequestSuccess(String reques, JSONObject json)
				throws JSONException {
			netDialog.closeDialog();
			if ("albumDetails".equals(reques)) {
				try {
					// A parse failure leaves photos as it was (null on first load), and UIrefresh
					// then builds an empty pager.
					photos = JSON.parseArray(json.getString("data"),
							PhotoEntity.class);
				} catch (org.json.JSONException e) {
					e.printStackTrace();
				}
				UIrefresh(0);
			}else if("deletePhoto".equals(reques)){
				try {
					if ("success".equals(json.getString("result"))) {
						// On success the screen closes rather than rebuilding the pager without
						// the deleted photos.
						finish();
					}else{
						ToastView.makeText(AlbumWatchVpActivity.this, "删除失败，请重试", 2000).show();
					}
				} catch (org.json.JSONException e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void RequestError(String reques, String error) {
			// Errors only close the progress dialog; no message is shown and the delete mode stays
			// as it was.
			netDialog.closeDialog();
		}

	};
	private int refreshType = 0;

	private void request(HashMap<String, String> map) {
		new HttpUtils(this).HttpUrlConnectionPOST(Constants.SERVICE, map,
				request);
	}

	// 刷新UI
	private void UIrefresh(int type) {
		if (refreshType == 0) {
			fragments = new ArrayList<NearByPicFragment>();
			if (type == 0) {// albumDetails
				if (photos != null) {
					for (int i = 0; i < photos.size(); i++) {
						NearByPicFragment fragment = new NearByPicFragment();
						Bundle bundle = new Bundle();
						// Only album pages get the isMy flag; URI pages are built without it.
						bundle.putString("photo", photos.get(i).getPhoto());
						bundle.putBoolean("isMy", isMy);
						fragment.setArguments(bundle);
						fragments.add(fragment);
					}
				}
			} else if (type == 1) {
				if (picUris != null) {
					for (int i = 0; i < picUris.size(); i++) {
						NearByPicFragment fragment = new NearByPicFragment();
						Bundle bundle = new Bundle();
						bundle.putString("photo", picUris.get(i));
						fragment.setArguments(bundle);
						fragments.add(fragment);
					}
				}
			}
			// Keeps every page alive off screen, so each fragment keeps its view while swiping;
			// with 20 photos all 20 stay loaded.
			viewpager.setOffscreenPageLimit(fragments.size());
			vpAdapter = new NearbyPagerAdapter(getSupportFragmentManager(),
					fragments);
			viewpager.setAdapter(vpAdapter);
			// number comes from the intent extra and defaults to 0, so the pager opens at that
			// index.
			viewpager.setCurrentItem(number);
		}
	}

	public void backclick(View view) {
		finish();
	}

	private void initView() {
		backiv = (ImageView) findViewById(R.id.back);
		backiv.setVisibility(View.VISIBLE);
		titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText(title);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
	}

	private void getInfo() {
		// Empty strings when no login values are stored.
		userid = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("name");
			albumId = intent.getStringExtra("id");
			number = intent.getIntExtra("number", 0);
			action = intent.getStringExtra("action");
		}
	}

	/**
	 * Hands out the prebuilt fragments by position; getData exposes the same list so the activity
	 * can switch selection on every page.
	 */
	class NearbyPagerAdapter extends FragmentPagerAdapter {
		List<NearByPicFragment> vpFragments;

		public NearbyPagerAdapter(FragmentManager fm,
				List<NearByPicFragment> vpFragments) {
			super(fm);
			this.vpFragments = vpFragments;
		}

		@Override
		public Fragment getItem(int position) {

			return vpFragments.get(position);
		}

		@Override
		public int getCount() {
			return vpFragments.size();
		}

		public List<NearByPicFragment> getData() {
			return vpFragments;
		}

	}

}
