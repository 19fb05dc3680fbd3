/*
 * Shows the list of activities of one type, filtered by province, city and district, and lets the
 * user change that filter, open an item or publish a new activity. onCreate reads the type id and
 * name from the Intent and the user id and key from SharedPreferences, builds the views, then
 * starts a location request. The first location fix fills province, city and district and calls
 * requestActivity, which POSTs a viewActivityList request; its listener fills the list and stores
 * the region ids that unlock the city and district buttons. Results from the picker screen arrive
 * in onActivityResult, which updates the same shared fields and flags and requests the list again.
 */
package com.mileno.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.model.LatLng;
import com.mileno.Adapter.ActiviClassifyAdapter;
import com.mileno.Entity.ActiviClassify;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.LatLngChange;
import com.mileno.Utils.MyApplication;
import com.mileno.View.MyListView;
import com.mileno.View.NetTipDialog;
import com.mileno.View.TipDialog;
import com.mileno.View.ToastView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiviClassifyActivity extends BaseActivity {
	private ImageView back;
	private TextView right;
	private TextView title, activiname;
	public TextView filtrate_left, filtrate_right, filtrate_center;
	private MyListView activilist;
	private Context context = this;
	private String key, userId, activityTypeId, activityTypename;
	private SharedPreferences shared;
	private ProgressDialog dialog;
	private NetTipDialog netDialog;
	/**
	 * Set in onCreate, so getInstance returns the most recently created instance, or null if
	 * onCreate has not yet run.
	 */
	private static ActiviClassifyActivity aca;
	/**
	 * Filled by the location fix or by picker results, set to "" when a level is deselected, and
	 * sent joined by single spaces, e.g. "A B C".
	 */
	public String district, city, province;

	public static ActiviClassifyActivity getInstance() {
		return aca;
	}

	/**
	 * Stays null until the first location fix, so the first requests after a picker result may
	 * carry no coordinates.
	 */
	private LatLng myLocation;

	/**
	 * Replaced by each non-empty response; the item click handler indexes it by list position, so
	 * it must be the same list the adapter shows.
	 */
	private List<ActiviClassify> aclist;

	private String type;

	/**
	 * Builds the parameter map from the ids read in onCreate and the current region fields;
	 * request sends it and the shared listener handles the reply.
	 */
	private void requestActivity() {

		Log.e("-------test------", "wahahahahah0");
		Log.e("-------test------", "wahahahahah1");
		HashMap<String, String> map = new HashMap<String, String>();
		Log.e("-------test------", "wahahahahah2");
		map.put("action", "viewActivityList");
		map.put("userId", userId);
		map.put("key", key);
		map.put("activityTypeId", activityTypeId);
		map.put("location", province + " " + city + " " + district);
		Log.e("-------test------", "wahahahahah3");
		// Coordinates are added only once a fix exists, each passed through LatLngChange before
		// being sent.
		if (myLocation != null) {
			Log.e("-------myLocation.longitude------",
					"" + myLocation.longitude);
			Log.e("-------myLocation.latitude------", "" + myLocation.latitude);
			map.put("longitude",
					"" + LatLngChange.GDLo2BD(myLocation.longitude));
			map.put("latitude", "" + LatLngChange.GDLa2BD(myLocation.latitude));
		}
		Log.e("-------test------", "1111111");
		request(map);
	}

	/**
	 * WIFI 开关是否已打开
	 * 
	 * @return
	 */
	private boolean isWifiOpen() {
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activiclassifyactivity);

		// The WiFi prompt appears only when both checks hold and WiFi is off; it does not stop the
		// rest of onCreate, so location still starts.
		if (Constants.isYITIJI(context) && "yitiji".equals(Constants.DRIVER_TYPE)) {

			final boolean isWifiOpen = isWifiOpen();

			if (!isWifiOpen) {
				final TipDialog wifiTipdialog = new TipDialog(context);
				wifiTipdialog.setTitle("温馨提示");
				wifiTipdialog.messageTv
						.setText("定位服务需要打开wifi开关,请前往打开wifi开关并重新进入该界面");
				// The button held in cannelBtn opens WiFi settings, while sureBtn only closes the
				// dialog.
				wifiTipdialog.cannelBtn.setText("去设置");
				wifiTipdialog.sureBtn.setText("取消");
				wifiTipdialog.setCanceledOnTouchOutside(false);
				wifiTipdialog.cannelBtn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								Intent intent = new Intent(
										Settings.ACTION_WIFI_SETTINGS);
								startActivity(intent);
								wifiTipdialog.dismiss();
							}
						});
				wifiTipdialog.sureBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						wifiTipdialog.dismiss();
					}
				});
				wifiTipdialog.show();
			}

		}

		netDialog = NetTipDialog.getInstance();
		aca = this;
		activityTypeId = getIntent().getStringExtra("id");
		activityTypename = getIntent().getStringExtra("name");
		// Missing keys read as empty strings.
		shared = getSharedPreferences("user", Context.MODE_PRIVATE);
		userId = shared.getString("userid", "");
		key = shared.getString("key", "");
		// Views must exist before location starts, because the location listener writes into the
		// filter TextViews.
		InitView();
		MyApplication.getInstance().GDLocationStart(
				new myAMapLocationListener());
	}

	/**
	 * Every request goes to Constants.SERVICE and reports back through the single listener below,
	 * which tells replies apart by the request name.
	 */
	private void request(HashMap<String, String> map) {
		new HttpUtils(context).HttpUrlConnectionPOST(Constants.SERVICE, map,
				request);
	}

	private HttpUtils.RequestListener request = new HttpUtils.RequestListener() {
		@Override
		public void RequestSuccess(String reques, JSONObject json)
				throws JSONException {
			// The network dialog is closed on both success and error.
			netDialog.closeDialog();
			Log.i(reques, json.toString());
			if (reques.equals("viewActivityList")) {
				String data = json.getString("data");
				// An empty data field leaves the previous list and adapter in place.
				if (!TextUtils.isEmpty(data)) {
					aclist = JSON.parseArray(data, ActiviClassify.class);
					if (aclist != null) {
						ActiviClassifyAdapter adapter = new ActiviClassifyAdapter(
								context, aclist);
						activilist.setAdapter(adapter);
					}
				}
				// The address object is read even when data is empty; the has-flags are only ever
				// set to true, so an empty id in a later reply does not clear them.
				provinceId = json.getJSONObject("address").getString("provinceId");
				cityId = json.getJSONObject("address").getString("cityId");
				districtid = json.getJSONObject("address").getString("regionId");
				if (!TextUtils.isEmpty(provinceId)) {
					hasProId = true;
				}
				if (!TextUtils.isEmpty(cityId)) {
					hasCityId = true;
				}
				if (!TextUtils.isEmpty(districtid)) {

					hasDisId = true;
				}

			}
		}

		@Override
		public void RequestError(String reques, String str) {
			netDialog.closeDialog();
			Log.e("reques", str);
		}
	};

	private void InitView() {
		activilist = (MyListView) findViewById(R.id.activilist);
		filtrate_left = (TextView) findViewById(R.id.filtrate_left);
		filtrate_center = (TextView) findViewById(R.id.filtrate_center);
		filtrate_right = (TextView) findViewById(R.id.filtrate_right);
		activiname = (TextView) findViewById(R.id.activiname);
		title = (TextView) findViewById(R.id.title);
		right = (TextView) findViewById(R.id.right);
		back = (ImageView) findViewById(R.id.back);
		title.setText("活动分类");
		right.setText("发布活动");
		right.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		activiname.setText(activityTypename);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		filtrate_left.setText("选择省");
		filtrate_center.setText("选择市");
		filtrate_right.setText("选择区");

		filtrate_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The level is recorded before launching so onActivityResult knows which picker
				// answered, since all three share request code 4521.
				selecteLevel = 0;
				Intent intent = new Intent(context, CitySelectActivity.class);
				intent.putExtra("req", "pro");
				intent.putExtra("filtr", "no");
				intent.putExtra("pro", province);
				intent.putExtra("cit", city);
				intent.putExtra("dis", district);
				startActivityForResult(intent, 4521);
			}

		});
		filtrate_center.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The city picker needs a province id, which comes from a reply's address or from
				// a province pick.
				if (hasProId) {
					selecteLevel = 1;
					Intent intent = new Intent(context, CitySelectActivity.class);
					intent.putExtra("req", "city");
					intent.putExtra("filtr", "no");
					intent.putExtra("id", provinceId);
					intent.putExtra("cit", city);
					intent.putExtra("dis", district);
					startActivityForResult(intent, 4521);
				} else {
					ToastView.makeText(ActiviClassifyActivity.this,
							"定位不到当前位置信息,请先选择省", 2000).show();
				}

			}
		});
		filtrate_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The district picker needs a city id, from a reply or a city pick.
				if (hasCityId) {
					selecteLevel = 2;
					Intent intent = new Intent(context, CitySelectActivity.class);
					intent.putExtra("req", "dis");
					intent.putExtra("filtr", "no");
					intent.putExtra("id", cityId);
					intent.putExtra("dis", district);
					startActivityForResult(intent, 4521);
				} else {
					ToastView.makeText(ActiviClassifyActivity.this,
							"定位不到当前位置信息,请先选择省市", 2000).show();
				}

			}
		});

		right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, ReleaseActivity.class);
				intent.putExtra("type", activityTypename);
				// Any result from the publish screen triggers a reload, through the last branch of
				// onActivityResult.
				startActivityForResult(intent, 1234);
			}
		});
		activilist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intet = new Intent(context, ActivitDetailActivity.class);
				// Passes the id of the item at the clicked position; a 200 result from the detail
				// screen reloads the list.
				intet.putExtra("actid", aclist.get(arg2).getId());
				intet.putExtra("type", activityTypename);
				startActivityForResult(intet, 1);
			}
		});
	}

	String returnCity;
	String returnDistrict;

	public String provinceId;
	public String cityId;
	public String districtid;

	// 当前选择的级别: 0 省, 1 市, 2 区
	int selecteLevel = -1;

	/**
	 * These flags gate the city and district buttons.
	 */
	boolean hasProId = false;
	boolean hasCityId = false;
	boolean hasDisId = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 200 from the detail screen reloads the list.
		if (requestCode == 1 && resultCode == 200) {
			requestActivity();
		} else if (requestCode == 4521 && resultCode == 200) {

			// Both extras default to true when the picker does not send them.
			boolean isCitySelected = data.getBooleanExtra("isCitySelected",
					true);
			boolean isDisSeleted = data.getBooleanExtra("isDisSeleted", true);
			// With no city chosen, the district is cleared, and the city too unless the district
			// picker was the one opened ("不限" there keeps the city and its button).
			if (!isCitySelected) {
				filtrate_right.setVisibility(View.GONE);
				if (selecteLevel == 2) {
					filtrate_center.setVisibility(View.VISIBLE);
				} else {
					filtrate_center.setVisibility(View.GONE);
					city = "";
				}

				district = "";

			} else {
				filtrate_right.setVisibility(View.VISIBLE);
				filtrate_center.setVisibility(View.VISIBLE);
				district = data.getStringExtra("district");
				districtid = data.getStringExtra("districtid");
				Log.i("city", "------------" + city);
				// When the district picker answered, the returned city is not applied; only the
				// district fields change.
				if (selecteLevel != 2) {
					city = data.getStringExtra("city");
					cityId = data.getStringExtra("cityId");
					hasCityId = true;
					filtrate_center.setText(city);
					filtrate_center.setTextColor( getResources().getColor(R.color.black));
				}
				filtrate_right.setText(district);
				filtrate_right.setTextColor(getResources().getColor(R.color.black));
			}
			// Runs after the city check, e.g. isCitySelected true with isDisSeleted false first
			// shows the district button, then hides it again and clears district.
			if (!isDisSeleted) {
				filtrate_right.setVisibility(View.GONE);
				district = "";
			} else {
				hasDisId = true;
				filtrate_right.setVisibility(View.VISIBLE);
				districtid = data.getStringExtra("districtid");
				filtrate_right.setText(district);
				filtrate_right.setTextColor(getResources().getColor(R.color.black));
			}
			// The province and its id are replaced only when the picker returns a non-empty
			// province name.
			if (!TextUtils.isEmpty(data.getStringExtra("province"))) {
				province = data.getStringExtra("province");
				provinceId = data.getStringExtra("provinceId");
				hasProId = true;
				filtrate_left.setText(data.getStringExtra("province"));
			}
			// Each picker result with code 200 reloads the list with the updated region.
			requestActivity();

		} else if (requestCode == 1234 || requestCode == 1
				&& resultCode == 200) {
			requestActivity();
		}

	}

	/**
	 * Handles the location result started in onCreate.
	 */
	public class myAMapLocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(AMapLocation location) {
			// Location stops on the first callback, so only one fix is used per start.
			MyApplication.getInstance().mlocationClient.stopLocation();
			myLocation = new LatLng(location.getLatitude(),
					location.getLongitude());
			// The region fields are overwritten even when empty, before the completeness check
			// below.
			city = location.getCity();
			province = location.getProvince();
			district = location.getDistrict();
			Log.i("city", city + "1");
			Log.i("province", province + "1");
			Log.i("district", district + "1");
			Log.e("-------district0------", !TextUtils.isEmpty(province) + "");
			Log.e("-------district1------", !TextUtils.isEmpty(city) + "");
			Log.e("-------district2------", !TextUtils.isEmpty(district) + "");
			// The filter texts are set and the list is requested only when all three names are
			// present; otherwise a toast asks for a manual pick and the list stays as it is.
			if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)
					&& !TextUtils.isEmpty(district)) {
				filtrate_left.setText(province);
				filtrate_center.setText(city);
				filtrate_right.setText(district);
				Log.e("-------district------", "----testok---");
				requestActivity();
			} else {
				ToastView.makeText(ActiviClassifyActivity.this,
						"获取不到当前位置信息,请手动选择", 2000).show();
			}
		}
	}
}
