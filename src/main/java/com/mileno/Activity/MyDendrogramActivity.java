/*
 * Shows the signed-in user's family tree. On creation it posts a viewMyFamily request with the
 * saved user id and key, parses the reply into Family entries, and loads each entry's photo in the
 * background into the DendrogramView slot given by its family_user_no. Tapping a node opens
 * DendrogramSelectActivity with the node position as the request code. A 201512 result posts
 * addFamilyMember for that position and draws the chosen picture into the same slot. One listener
 * handles both replies, branching on the action name.
 */
package com.mileno.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.mileno.Entity.Family;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.Utils.MyWindowsManage;
import com.mileno.View.CustomToast;
import com.mileno.View.DendrogramView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDendrogramActivity extends BaseFragmentActivity {
	private Context context = this;
	private String userId, key;
	/**
	 * Set in onCreate and returned by getInstance, so it refers to the most recently created
	 * instance.
	 */
	private static MyDendrogramActivity mda;
	private List<Family> flist;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mydendrogramactivity);
		// Both values come from shared preferences, defaulting to the empty string, and are sent
		// with every request from this screen.
		userId = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
		mda = this;
		// This assigns dendrogram, which both image callbacks use, so it has to run before any
		// request is sent.
		InitView();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "viewMyFamily");
		map.put("userId", userId);
		map.put("key", key);
		request(map);
	}

	public static MyDendrogramActivity getInstance() {
		return mda;
	}

	/**
	 * The reques argument is the action name of the request being answered, which selects the
	 * branch below.
	 */
	HttpUtils.RequestListener request = new HttpUtils.RequestListener() {
		@Override
		public void RequestSuccess(String reques, JSONObject json)
				throws JSONException {
			if (reques.equals("viewMyFamily")) {
				// The data field is parsed as a JSON array of Family objects, each carrying a
				// photo URL and a slot number.
				flist = JSON.parseArray(json.getString("data"), Family.class);
				for (int i = 0; i < flist.size(); i++) {
					// family_user_no is parsed with Integer.valueOf, so a value of "3" draws into
					// slot 3 and a non-numeric value throws NumberFormatException.
					getbtmap(flist.get(i).getPhoto(),
							Integer.valueOf(flist.get(i).getFamily_user_no()));
				}
			} else if (reques.equals("addFamilyMember")) {
				// optString yields an empty string when result is absent, so a missing field shows
				// the failure toast.
				if ("success".equals(json.optString("result"))) {
					CustomToast.makeText(context, "成员已添加", 1000.0,
							R.drawable.logo);
				} else {
					CustomToast.makeText(context, "成员添加失败", 1000.0,
							R.drawable.logo);
				}
			}
		}

		@Override
		public void RequestError(String reques, String message) {
			// Failures are only logged; the tree keeps whatever nodes were already drawn.
			Log.e(reques, message);
		}
	};

	public void backclick(View view) {
		finish();
	}

	private void InitView() {
		((ImageView) findViewById(R.id.back)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText("我的家谱");
		dendrogram = (DendrogramView) findViewById(R.id.dendrogram);
		// The view gets the full screen width and the parent's height.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(MyWindowsManage.getWidth(context), LinearLayout.LayoutParams.MATCH_PARENT);
		llp.width=MyWindowsManage.getWidth(context);
		dendrogram.setLayoutParams(llp);
		// Long clicks are accepted but do nothing.
		dendrogram.setOnCustomLongClickListener(new DendrogramView.CustomLongClickListener() {
			@Override
			public void OnViewLongClick(DendrogramView dv, int position) {
			}
		});
		dendrogram.setOnCustomClickListener(new DendrogramView.CustomClickListener() {
			@Override
			public void OnViewClick(DendrogramView dv, int position) {
				Intent intent = new Intent(context,
						DendrogramSelectActivity.class);
				// The tapped position is the request code, so it comes back as requestCode in
				// onActivityResult and identifies both the familyNo and the node to redraw.
				startActivityForResult(intent, position);
			}
		});
	}

	private DendrogramView dendrogram;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, including a cancelled pick, is ignored and data is not read.
		if (resultCode == 201512) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("action", "addFamilyMember");
			map.put("userId", userId);
			map.put("key", key);
			map.put("familyUserId", data.getStringExtra("id"));
			map.put("familyNo", requestCode+"");
			request(map);
			// The picture is drawn immediately from the returned "tx" extra, without waiting for
			// the server's reply. The toast reports that reply later.
			getbtmap(data.getStringExtra("tx"), requestCode);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void request(HashMap<String, String> map) {
		// A new HttpUtils is built for each request; replies go to the shared listener above.
		HttpUtils httpUtils = new HttpUtils(context);
		httpUtils.HttpUrlConnectionPOST(Constants.SERVICE, map, request);
	}

	private void getbtmap(String photo, final int index) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Loaded off the main thread; the node is drawn when the picture arrives.
		imageLoader.loadImage(photo, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				// Each node is placed once its picture arrives. Loads finish in any order, and
				// each one carries its own slot index.
				dendrogram.verifylocation(bitmap, index);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// A failed load still places the node, with a null bitmap.
				dendrogram.verifylocation(null, index);
			}
		});
	}
}
