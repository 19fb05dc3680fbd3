/*
 * Lists the user's photo albums and lets one be deleted. Each onResume calls refresh, which shows
 * a progress dialog and posts albumList. The reply rebuilds photolist with a trailing "新建相册" entry
 * that acts as the create button, plus a fresh adapter in browse mode (model 1). The header button
 * switches between browse mode and delete mode (model 0). Entering delete mode drops the trailing
 * entry and shows the confirm bar; leaving it puts them back. In delete mode a tap marks one
 * album. The confirm button posts deleteAlbum for it, and a successful reply reloads the list.
 */
package com.mileno.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mileno.Adapter.MyphotoAdapter;
import com.mileno.Entity.MyPhoto;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.NetTipDialog;
import com.mileno.View.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyphotoActivity extends BaseActivity {
	

	private String userId,key;
	private Context context=this;
	private MyphotoAdapter adapter;
	/**
	 * -1 means no album is marked; otherwise it is an index into photolist.
	 */
	private int selectedItem = -1;
	/** 相册列表 */
	private List<MyPhoto> photolist;
	private ListView mg;
	NetTipDialog netdialog;
	private LinearLayout sureLayout;
	private Button sure;
	private TextView filtrate_tv;
	boolean bool=false;
	TextView album_right;
	private ImageButton ib;
	
	/** <pre>
	 * model = 1 表示不能编辑模式
	 * model = 0 表示可以编辑模式
	 * </pre> */
	private int model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myphoto);

		initView();
		userId = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
		netdialog=NetTipDialog.getInstance();
		filtrate_tv=(TextView)findViewById(R.id.filtrate_tv);
		// Browse mode is set before any data arrives, so the first toggle enters delete mode.
		model = 1;
		album_right = (TextView) findViewById(R.id.album_right);
		album_right.setVisibility(View.VISIBLE);
		album_right.setText("删除相册");
		album_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// photolist stays null until the first albumList reply, so the header button does
				// nothing before then.
				if (photolist != null) {
					if (model == 1) {// 表示正在 显示新建相册
						// In browse mode the list always ends with the create-album placeholder.
						// Removing it means every position in delete mode is a real album with an
						// id.
						photolist.remove(photolist.size() - 1);
						model = 0;
						selectedItem = -1;
						album_right.setText("取消");
						filtrate_tv.setText("删除相册");
						adapter.setModel(0);
						sureLayout.setVisibility(View.VISIBLE);
					} else if (model == 0) {
						selectedItem = -1;
						album_right.setText("删除相册");
						filtrate_tv.setText("我的相册");
						// Leaving delete mode clears all marks and re-appends the placeholder,
						// restoring the browse-mode shape.
						adapter.setAllUnSelected();
						photolist.add(new MyPhoto().setName("新建相册"));
						sureLayout.setVisibility(View.GONE);
						adapter.setModel(1);
						model = 1;
					}

					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Results are ignored because onResume runs when returning here and reloads the list anyway.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onResume() {
		// super.onResume is not called here directly; refresh makes that call, so the two must
		// stay together.
		refresh();
	}
	
	private void refresh(){
		netdialog.showDialog("正在获取相册信息", MyphotoActivity.this);
		// This is the framework's required super call for onResume.
		super.onResume();
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("action", "albumList");
		map.put("userId", userId);
		map.put("key", key);
		request(map);
	}

	private HttpUtils.RequestListener request = new HttpUtils.RequestListener() {
		@Override
		public void RequestSuccess(String reques, JSONObject json)
				throws JSONException {
			netdialog.closeDialog();
			if ("albumList".equals(reques)) {
				// A fresh list is built on each reply. If result is not "success", it holds only
				// the placeholder.
				photolist = new ArrayList<MyPhoto>();
				// getString throws JSONException when result is missing, which skips the rebuild.
				if ("success".equals(json.getString("result"))) {
					photolist
							.addAll(JSON.parseArray(json.getString("data"),
									MyPhoto.class));
				}
				photolist.add(new MyPhoto().setName("新建相册"));
				// A new adapter is created on each reload and set back to browse mode, and the
				// screen with it. Any previous selection is dropped.
				adapter = new MyphotoAdapter(context, photolist);
				adapter.setModel(1);
				mg.setAdapter(adapter);
				model = 1;
				selectedItem = -1;
				album_right.setText("删除相册");
				filtrate_tv.setText("我的相册");
				sureLayout.setVisibility(View.GONE);
			} else if ("deleteAlbum".equals(reques)) {
				if ("success".equals(json.getString("result"))) {
					album_right.setText("删除相册");
					filtrate_tv.setText("我的相册");
					// The marks and placeholder are reset here, but refresh then rebuilds the
					// whole list from the server.
					adapter.setAllUnSelected();
					photolist.add(new MyPhoto().setName("新建相册"));
					sureLayout.setVisibility(View.GONE);
					model = 1;
					refresh();
				} else {
					// On a failed delete the screen stays in delete mode with the album still
					// marked, so the user can retry.
					ToastView.makeText(MyphotoActivity.this,
							"删除相册失败，请重试", 2000).show();
				}
			}
		}

		@Override
		public void RequestError(String reques, String message) {
			// The dialog is closed on error too, so it never stays open after a failed request;
			// the list is left unchanged.
			netdialog.closeDialog();
			Log.e(reques, message);
		}
	};

	/**
	 * 发送相关请求
	 */
	private void request(HashMap<String, String> map) {
		HttpUtils httpUtils = new HttpUtils(context);
		httpUtils.HttpUrlConnectionPOST(Constants.SERVICE, map, request);
	}

	private void initView() {
		sureLayout = (LinearLayout) findViewById(R.id.sureLayout);
		sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedItem != -1) {
					// Safe to index because delete mode has no placeholder. For example, marking
					// position 2 sends the id of the third album.
					String id = photolist.get(selectedItem).getId();
					netdialog.showDialog("正在删除相册", MyphotoActivity.this);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("action", "deleteAlbum");
					map.put("userId", userId);
					map.put("key", key);
					map.put("albumId", id);
					request(map);
				} else {
					ToastView.makeText(MyphotoActivity.this, "请先选中相册", 2000)
							.show();
				}
			}
		});
		mg = (ListView) findViewById(R.id.mygridview1);
		mg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				if (photolist != null) {
					if (model == 1) {// 相册浏览模式
						// In browse mode the last position is the placeholder, so it opens album
						// creation instead of an album.
						if (position == photolist.size() - 1) { // 新建相册按钮
							Intent intent = new Intent(MyphotoActivity.this,
									CreationAlbumActivity.class);
							 // Request code 120 is not checked; the new album appears through the
							 // onResume reload.
							 startActivityForResult(intent, 120);
						} else {
							Intent intent = new Intent(MyphotoActivity.this,
									AlbumWatchActivity.class);
							intent.putExtra("id",
									adapter.getData().get(position).getId());
							intent.putExtra("name", adapter.getData()
									.get(position).getName());
							intent.putExtra("isMy", true);
							startActivity(intent);
						}
					} else if (model == 0) {
						// A tap toggles the tapped item. selectedItem follows only the last tap:
						// tapping 2 then 4 leaves 4, and tapping 4 again leaves -1.
						if (adapter.getSelectedItem(position)) {
							adapter.setSelectedItem(position, false);
							selectedItem = -1;
						} else {
							adapter.setSelectedItem(position, true);
							selectedItem = position;
						}
					}
				}
			}
		});
	};

	// 返回按钮响应方法
	public void doClick(View view) {

		finish();

	}
}
