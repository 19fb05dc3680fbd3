/*
 * Shows a map centred on the device's position, in one of three modes picked by the type extra:
 * keyword search for nearby places, picking the current location to send as a LocationMessage, or
 * viewing a location passed in as coordinates. setUpMap registers the activity as the map's
 * location source, so the map calls activate. activate starts a high-accuracy location client
 * whose fixes arrive in onLocationChanged, which stores the latest fix in aml and builds mMsg from
 * it. The send button hands mMsg to the callback held by RongImLogin. Keyword search posts an
 * asynchronous POI query bounded around that fix, and its results arrive in onPoiSearched.
 */
package com.mileno.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.LatLngChange;
import com.mileno.Utils.RongImLogin;
import com.mileno.View.TipDialog;
import com.mileno.View.ToastView;

import io.rong.imlib.model.Conversation;
import io.rong.message.LocationMessage;

import java.util.List;

public class BaiduMapActivity extends BaseActivity implements
		LocationSource, PoiSearch.OnPoiSearchListener,AMapLocationListener {

	private ImageView backiv; 
	private TextView titleTv;
	private Conversation.ConversationType conversationType;
	private String targetId;
	private MapView map;
	private AMap amap;
	private EditText shuru;
	private TextView sousuo;
	private PoiResult poiResult;
	private PoiSearch.Query query;
	private PoiSearch poiSearch;
	private LatLng myLocation;
	/**
	 * Latest successful fix; it is null until the first one arrives, and while null both search
	 * and send are refused.
	 */
	AMapLocation aml;
	/**
	 * Rebuilt from each successful fix and handed back when the user sends.
	 */
	LocationMessage mMsg;
	/**
	 * Set by activate and cleared by deactivate; fixes that arrive while it is null are ignored.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * The code only ever sets this to 0, so only the first page of results is requested.
	 */
	private int currentPage = 0;
	private Context context=this;

	/**
	 * Overwritten in onCreate by the type extra, which also serves as the title text and selects
	 * the mode in initView.
	 */
	private String type="1";
	

	public void backclick(View view) {
		finish();
	}

	private boolean isWifiOpen() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baidu_map);
		// The Wi-Fi prompt appears only when all three hold: the device check passes, DRIVER_TYPE
		// is "yitiji", and Wi-Fi is off.
		if (Constants.isYITIJI(context)&&"yitiji".equals(Constants.DRIVER_TYPE)&&!isWifiOpen()) {
			final TipDialog wifiTipdialog = new TipDialog(context);
			wifiTipdialog.setTitle("温馨提示");
			wifiTipdialog.messageTv.setText("定位服务需要打开wifi开关,请前往打开wifi开关后点击右上角的重新定位按钮");
			// The roles are swapped relative to the field names: cannelBtn opens Wi-Fi settings
			// and sureBtn only dismisses.
			wifiTipdialog.cannelBtn.setText("去设置");
			wifiTipdialog.sureBtn.setText("取消");
			wifiTipdialog.setCanceledOnTouchOutside(false);
			wifiTipdialog.cannelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
					wifiTipdialog.dismiss();
				}
			});
			wifiTipdialog.sureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wifiTipdialog.dismiss();
				}
			});
			wifiTipdialog.show();
		}
		type = getIntent().getStringExtra("type");
		int ctype = getIntent().getIntExtra("conversationType", 0);
		targetId = getIntent().getStringExtra("targetId");
		conversationType = Conversation.ConversationType.setValue(ctype);
		map = (MapView) findViewById(R.id.map);
		// The MapView needs the saved state here before getMap is called.
		map.onCreate(savedInstanceState);// 此方法必须重写
		if (amap == null) {
			amap = map.getMap();
			setUpMap();
		}
		initView();
		sousuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = shuru.getText().toString();
				if (TextUtils.isEmpty(keyword)) {
					ToastView.makeText(context, "请输入关键字", 100).show();
				} else {
					// Search needs the current fix for its city code and centre, so it is refused
					// before the first fix arrives.
					if (aml == null) {
						ToastView.makeText(context, "暂未获取到当前位置", 100).show();
						return;
					}
					currentPage = 0;
					query = new com.amap.api.services.poisearch.PoiSearch.Query(keyword, "",aml.getCityCode());
					query.setPageSize(10);// 设置每页最多返回多少条poiitem
					query.setPageNum(currentPage);// 设置查第一页

					poiSearch = new PoiSearch(context, query);
					// Limits results to a 1000-metre radius around the last fix.
					poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(aml.getLatitude(), aml.getLongitude()), 1000));
					poiSearch.setOnPoiSearchListener(BaiduMapActivity.this);
					poiSearch.searchPOIAsyn();
				}
			}
		});

	}

	private void initView() {
		titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText(type);
		backiv = (ImageView) findViewById(R.id.back);
		backiv.setVisibility(View.VISIBLE);
		TextView right = (TextView) findViewById(R.id.right);
		LinearLayout linear = (LinearLayout) findViewById(R.id.linear);
		// Each mode sets the visibility of the search bar and the send button; any other type
		// value leaves the layout's defaults.
		if(type.equals("附近设施")){
			linear.setVisibility(View.VISIBLE);
			right.setVisibility(View.GONE);
		}else if(type.equals("位置")){
			right.setText("发送");
			right.setVisibility(View.VISIBLE);
			linear.setVisibility(View.GONE);
		}else if(type.equals("查看位置")){
			linear.setVisibility(View.GONE);
			titleTv.setText("位置");
			// Only the viewing mode drops a marker; it is placed from the intent's coordinates
			// before any fix arrives.
			addMarker();
		}
		shuru = (EditText) findViewById(R.id.shuru);
		sousuo = (TextView) findViewById(R.id.sousuo);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (aml != null) {
					// Passes the message built from the latest fix, then clears the stored
					// callback so this screen does not call it again.
					RongImLogin.getInstance().getLastLocationCallback().onSuccess(mMsg);
					RongImLogin.getInstance().setLastLocationCallback(null);
					finish();
				} else {
					ToastView.makeText(BaiduMapActivity.this, "未定位到当前位置,无法发送", 2000).show();
				}
			}
		});
	}

	public void addMarker() {
		MarkerOptions mo = new MarkerOptions();
		// lat and lng default to 0 when absent, which puts the marker at 0,0; the address extra
		// becomes the marker title.
		LatLng ll=new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
		mo.position(ll);
		mo.title(getIntent().getStringExtra("address"));
		amap.addMarker(mo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		map.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		map.onPause();
		// Stopping location here means no fixes are taken while the screen is paused.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		map.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		map.onDestroy();
	}

	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		amap.setMyLocationStyle(myLocationStyle);
		amap.setLocationSource(this);// 设置定位监听
		amap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		amap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}

	private void showSuggestCity(List<SuggestionCity> cities) {
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Only 0 counts as success; 27 and 32 each get their own message and any other code gets a
		// generic one.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Results from an older query are dropped, because a new search replaces query
				// before earlier callbacks may arrive.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有搜索关键字相关的建议城市
					if (poiItems != null && poiItems.size() > 0) {
						// clear removes everything drawn on the map, including a marker placed by
						// addMarker, before the new results are drawn.
						amap.clear();// 清理之前的图标
						PoiOverlay poiOverlay = new PoiOverlay(amap, poiItems);
						poiOverlay.removeFromMap();
						poiOverlay.addToMap();
						poiOverlay.zoomToSpan();// 缩放

					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						showSuggestCity(suggestionCities);
					} else {
						ToastView.makeText(this, "无搜索结果", 1000).show();
					}
				}
			} else {
				ToastView.makeText(this, "无搜索结果", 1000).show();
			}
		} else if (rCode == 27) {
			ToastView.makeText(this, "搜索失败,请检查网络连接！", 1000).show();
		} else if (rCode == 32) {
			ToastView.makeText(this, "未知错误，请稍后重试!", 1000).show();
		} else {
			ToastView.makeText(this, "其他错误，请稍后重试!", 1000).show();
		}

	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The client is created once per activation; deactivate sets it to null, so the next
		// activate builds a fresh one.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			// Only error code 0 counts as a fix; any other code is logged and leaves aml and mMsg
			// at their previous values.
			if (amapLocation != null&& amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				aml=amapLocation;
				// Builds a static map image URI, 960*720 at zoom 16 and centred on the raw fix,
				// which is attached to the message.
				Uri uri = Uri
						.parse("http://apis.map.qq.com/ws/staticmap/v2")
						.buildUpon()
						.appendQueryParameter("size", "960*720")
						.appendQueryParameter("key",
								"YOUR_TENCENT_MAP_KEY")
						.appendQueryParameter("zoom", "16")
						.appendQueryParameter(
								"center",
								amapLocation.getLatitude()
										+ ","
										+ amapLocation.getLongitude())
						.build();

				// The coordinates pass through LatLngChange before going into the message, while
				// the map and the image URI use the fix unchanged.
				mMsg = LocationMessage.obtain(LatLngChange.GDLa2BD(amapLocation
						.getLatitude()), LatLngChange.GDLo2BD(amapLocation
						.getLongitude()), amapLocation.getAddress(), uri);
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
	}

}
