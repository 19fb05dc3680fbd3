/*
 * Lists nearby users in pages from action selectPersonNearBy, starting from a one-shot location
 * fix. onActivityCreated registers the location listener; its first callback stores longitude and
 * latitude, unregisters itself and requests page 0. Every reply reaches the rl listener, which
 * appends to list on load-more and replaces it on refresh, location or filter results. The filter
 * screen returns age, sex and interests, which are kept in fields and resent with each later
 * refresh and load-more until the view is destroyed. Tapping a row opens NearbyFriendActivity with
 * that person's name and user id.
 */
package com.mileno.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.mileno.Activity.NearbyFiltrateActivity;
import com.mileno.Activity.NearbyFriendActivity;
import com.mileno.Adapter.NearbyAdapter;
import com.mileno.Entity.NearbyEntity;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.LatLngChange;
import com.mileno.Utils.MyApplication;
import com.mileno.View.FmkListView;
import com.mileno.View.NetTipDialog;
import com.mileno.View.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyFragment extends Fragment {

	private static NearbyFragment instance = null;
	private FmkListView fmkListView1;
	private NearbyAdapter na;
	private SharedPreferences shared;
	private String Id, Key;
	private SwipeRefreshLayout srl;
	private int pageNum = 0;
	private String sex = "";
	private String age = "";
	private String interests = "";
	List<NearbyEntity> list;
	private List<NearbyEntity> list_Current;
	protected NearbyAdapter adapter;
	private LatLng myLocation;
	private double longitude;
	private double latitude;// 得到用户的经纬度
	private int resultNum;
	NetTipDialog netDialog;

	/**
	 * Returns the stored instance or creates one; onActivityCreated replaces it with the fragment
	 * being shown.
	 */
	public static NearbyFragment getInstance() {
		if (instance == null) {
			instance = new NearbyFragment();
		}
		return instance;
	}

	AMapLocationListener listener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation location) {
			myLocation = new LatLng(
					location.getLatitude(), location.getLongitude());

			Log.e("location",
					location.getLongitude() + "," + location.getLatitude());
			// Location updates are stopped and this listener is unregistered inside the callback,
			// so each GDLocationStart call leads to a single request.
			MyApplication.getInstance().mlocationClient.stopLocation();
			isLoad = true;
			isClickMore = false;
			// Both -1 and 0 count as no fix and are stored as 0, which requestData then sends as
			// the string 0.
			if (myLocation.longitude != -1 && myLocation.longitude != 0) {
				longitude = myLocation.longitude;
			} else {
				longitude = 0;
			}
			if (myLocation.latitude != -1 && myLocation.latitude != 0) {
				latitude = myLocation.latitude;
			} else {
				latitude = 0;
			}
			// This first request uses empty filters rather than the age, sex and interests fields.
			requestData(0, "", "", "");
			srl.setRefreshing(false);
			MyApplication.getInstance().mlocationClient
					.unRegisterLocationListener(this);
		}
	};

	protected int totalCount = -1;
	protected boolean isLoad = true;
	protected boolean isClickMore = false;

	private void requestData(int pageNum, String age, String sex,
			String interests) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "selectPersonNearBy");
		map.put("userId", Id);
		// A coordinate goes through LatLngChange only when a location was received and the value
		// is non-zero; otherwise 0 is sent.
		if (myLocation != null && longitude != 0) {
			map.put("longitude",
					String.valueOf(LatLngChange.GDLo2BD(longitude)));
		} else {
			map.put("longitude", "0");
		}
		if (myLocation != null && latitude != 0) {
			map.put("latitude",
					String.valueOf(LatLngChange.GDLa2BD(latitude)));
		} else {
			map.put("latitude", "0");
		}
		map.put("key", Key);
		map.put("pageNum", String.valueOf(pageNum));
		map.put("age", String.valueOf(age));
		map.put("sex", String.valueOf(sex));
		map.put("interests",
				String.valueOf(interests));
		Log.e("----------------selectPersonNearBy", "longitude:" + longitude
				+ ",latitude:" + latitude);
		// The reply comes back through rl, the single listener shared by every request this
		// fragment makes.
		new HttpUtils(getActivity()).HttpUrlConnectionPOST(Constants.SERVICE, map, rl);

	}

	HttpUtils.RequestListener rl = new HttpUtils.RequestListener() {

		@Override
		public void RequestSuccess(String reques, JSONObject json)
				throws JSONException {
			Log.e("nearbyData", json.toString() + "0");
			// netDialog is assigned in onActivityCreated before location starts, so it exists when
			// the first reply arrives.
			netDialog.closeDialog();
			if (fmkListView1 != null) {
				fmkListView1.stopLoadMore();
			}
			srl.setRefreshing(false);
			// resultNum -1 shows a no-location toast and resultNum 1 carries data; any other value
			// only stops the spinners, as already done above.
			resultNum = json.getInt("resultNum");
			if (resultNum == -1) {
				ToastView.makeText(getActivity(), "无定位信息,搜索不到附近的人", Toast.LENGTH_LONG)
						.show();
			} else if (resultNum == 1) {
				list_Current = JSON.parseArray(json.getJSONObject("data")
						.getString("nearbyPerson"), NearbyEntity.class);
				totalCount = json.getJSONObject("data").getInt("totalCount");
				if (list_Current != null && list_Current.size() != 0) {
					// Example: page 0 returns 10 people and pageNum becomes 1; an empty page
					// leaves it unchanged, so the same page is asked for next time.
					pageNum++;
					Log.e("-----------page",
							pageNum + "jjjjjjjj");
				}
				// isClickMore is true only after a load-more gesture; refresh, location and filter
				// results all take the replace branch.
				if (isClickMore) {
					list.addAll(list_Current);
					if (adapter == null) {
						adapter = new NearbyAdapter(getActivity(), list);
						fmkListView1.setAdapter(adapter);
					}
					adapter.setData(list);
				} else {
					if (list != null) {
						list.clear();
						list.addAll(list_Current);
					}
					// Binding a new adapter on each replace puts the list back at the top.
					adapter = new NearbyAdapter(getActivity(), list);
					fmkListView1.setAdapter(adapter);
					fmkListView1.setfootState(0);
				}
				if (list_Current != null) {
					list_Current.clear();
				}
			}

		}

		@Override
		public void RequestError(String reques, String str) {
			netDialog.closeDialog();
			if (fmkListView1 != null) {
				fmkListView1.stopLoadMore();
			}
			srl.setRefreshing(false);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Id and Key are read only here, so changed stored credentials are not seen until the
		// fragment is created again.
		shared = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		Id = shared.getString("userid", "");
		Key = shared.getString("key", "");
		list = new ArrayList<>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nearbyfragment, null);
		((TextView) view.findViewById(R.id.title)).setText("附近的人");
		TextView textview = (TextView) view.findViewById(R.id.right);
		textview.setVisibility(View.VISIBLE);
		textview.setText("筛选");
		textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						NearbyFiltrateActivity.class);
				// Request code 1201 is matched in onActivityResult, which acts only when the
				// result code is 200.
				startActivityForResult(intent, 1201);
			}
		});
		fmkListView1 = (FmkListView) view.findViewById(R.id.fmkListView1);
		srl = (SwipeRefreshLayout) view.findViewById(R.id.srl);
		srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isClickMore = false;
				isLoad = false;
				pageNum = 0;
				requestData(pageNum, age, sex, interests);
				Log.e("------------------pageNum", "" + pageNum + ".");
			}
		});

		fmkListView1.setPullLoadEnable(true);
		fmkListView1.setOnFmkloadListener(new FmkListView.FmkListViewListener() {

			@Override
			public void onLoadMore() {
				isClickMore = true;
				isLoad = true;
				// totalCount -1 means no page has loaded yet, so load-more restarts from page 0.
				// Example: with totalCount 30 and 20 loaded it requests pageNum; with 30 loaded it
				// shows the end footer and a toast.
				if (totalCount != -1) {
					if (list != null && totalCount > list.size()) {
						requestData(pageNum, age, sex, interests);
					} else {

						fmkListView1.setfootState(-1);
						fmkListView1.stopLoadMore();
						ToastView.makeText(getActivity(), "无更多信息", 2000)
								.show();
					}
				} else {
					pageNum = 0;
					requestData(pageNum, age, sex, interests);
				}

			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1201:
				if (resultCode == 200) {
					netDialog.showDialog("正在筛选", getActivity());
					age = data.getStringExtra("age");
					sex = data.getStringExtra("sex");
					interests = data.getStringExtra("interests");
					Log.i("params", "age:" + age + ",sex:" + sex + ",interests:"
							+ interests + ",pageNum:" + pageNum);
					// pageNum and isClickMore are reset so the filtered results replace the list,
					// starting from page 0.
					pageNum = 0;
					isClickMore = false;
					requestData(pageNum, age, sex, interests);
				}
				break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		instance = this;
		fmkListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(getActivity(),
						NearbyFriendActivity.class);
				// The entity is read from the list view's adapter at the clicked position, and its
				// name and user id are passed as extras.
				intent.putExtra("name", ((NearbyEntity) fmkListView1
						.getAdapter().getItem(position)).getUsername());
				intent.putExtra("userid",((NearbyEntity) fmkListView1
						.getAdapter().getItem(position)).getUserId());
				startActivity(intent);
			}
		});
		netDialog = NetTipDialog.getInstance();
		// This call must follow the netDialog assignment, because the request made from the
		// location callback ends in netDialog.closeDialog.
		MyApplication.getInstance().GDLocationStart(listener);
	}

	@Override
	public void onDestroyView() {
		// Resets the page and the sex, age and interests filters so a recreated view does not
		// reuse them.
		sex = "";
		age = "";
		pageNum = 0;
		interests = "";
		super.onDestroyView();
	}

}
