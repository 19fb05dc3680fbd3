/*
 * Shows the photos of one server album in a grid and lets the user page through them full screen.
 * The album id, name and an isMy flag come from the launching intent. onResume posts an
 * albumDetails request, so the grid is loaded again each time the screen comes back, for example
 * after AlbumActivity. The response is parsed into PhotoEntity objects and UIrefresh binds them.
 * The upload button is visible only when isMy is true and opens AlbumActivity for this album.
 */
package com.mileno.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.mileno.Adapter.NearByPhotoAdapter;
import com.mileno.Entity.PhotoEntity;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AlbumWatchActivity extends BaseActivity {
	private ImageView backiv;
	private TextView titleTv;
	private String title;
	private String albumId;
	private GridView picGv;
	private String userid;
	private String key;
	private List<PhotoEntity> photos;
	private boolean isMy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_watch);
		// getInfo must run first, because initView reads title and isMy.
		getInfo();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "albumDetails");
		map.put("userId", userid);
		map.put("key", key);
		map.put("albumId", albumId);
		request(map);
	}

	private void getInfo() {
		userid = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra("name");
			albumId = intent.getStringExtra("id");
			isMy = intent.getBooleanExtra("isMy", false);
		}
	}

	private void request(HashMap<String, String> map) {
		new HttpUtils(this).HttpUrlConnectionPOST(Constants.SERVICE, map, request);
	}

	private HttpUtils.RequestListener request = new HttpUtils.RequestListener() {

		@Override
		public void RequestError(String reques, String message) {

		}

		@Override
		public void RequestSuccess(String reques, JSONObject json) throws JSONException {
			try {
				photos = JSON.parseArray(json.getString("data"), PhotoEntity.class);
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}
			// This runs whether or not parsing succeeded; if it failed, photos keeps its earlier
			// value.
			UIrefresh();
		}
	};

	private void UIrefresh() {
		// Each load binds a new adapter and sets the click listener again.
		picGv.setAdapter(new NearByPhotoAdapter(AlbumWatchActivity.this, photos));
		picGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AlbumWatchActivity.this, AlbumWatchVpActivity.class);
				intent.putExtra("id", albumId);
				intent.putExtra("name", title);
				// The tapped grid position is passed as "number", along with the same album id and
				// action, so the pager can start at that photo.
				intent.putExtra("number", position);
				intent.putExtra("action", "albumDetails");
				intent.putExtra("isMy", isMy);
				startActivity(intent);
			}
		});
	}

	public void backclick(View view) {
		finish();
	}

	private void initView() {
		titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText(title);
		backiv = (ImageView) findViewById(R.id.back);
		backiv.setVisibility(View.VISIBLE);
		picGv = (GridView) findViewById(R.id.mygridgiew1);
		TextView right = (TextView) findViewById(R.id.right);
		right.setText("上传照片");
		if (isMy) {
			right.setVisibility(View.VISIBLE);
		} else {
			right.setVisibility(View.GONE);
		}

		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AlbumWatchActivity.this, AlbumActivity.class);
				intent.putExtra("id", albumId);
				startActivity(intent);
			}
		});
	}
}
