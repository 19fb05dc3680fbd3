/*
 * A dialog-style picker that walks from province to city to district. The starting level comes
 * from the "req" extra ("pro", "city" or "dis"). Each level is fetched from Constants.SERVICE,
 * parsed with fastjson into Addr items and shown in a grid. Tapping a province or city records its
 * name and id and requests the next level. Tapping a district, or the "不限" button, returns the
 * selection to the caller with result code 200 and finishes. The field req names the level the
 * grid is showing and changes only when a reply succeeds, so taps are read against that level's
 * list.
 */
package com.mileno.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mileno.Entity.Addr;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.Utils.MyWindowsManage;
import com.mileno.View.MyGridView;
import com.mileno.View.NetTipDialog;
import com.mileno.View.ToastView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表
 */
public class CitySelectActivity extends BaseActivity {
	private Context context = this;
	private MyGridView mygridview1;
	private List<Addr> prolist, citylist, dislist;
	/**
	 * req holds the level currently displayed. When full equals "full", the "不限" button stays
	 * hidden, so only a district tap returns a result.
	 */
	private String req, full;
	/**
	 * These start as empty strings, but intent extras that are absent can set them to null, and
	 * they are returned to the caller as they stand.
	 */
	private String province = "", provinceId = "", city = "", cityId = "",
			district = "", districtid = "";
	private TextView address, cityname, verify;
	private NetTipDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cityselectactivity);
		req = getIntent().getStringExtra("req");
		full = getIntent().getStringExtra("filtr");
		dialog = NetTipDialog.getInstance();
		InitView();
		dialog.showDialog("正在获取地区信息", CitySelectActivity.this);

		HashMap<String, String> map = new HashMap<String, String>();
		// Each starting level sends its own action and keeps only the extras it has; for "pro",
		// the earlier names are kept so the grid can highlight them.
		if ("pro".equals(req)) {
			verify.setVisibility(View.GONE);
			map.put("action", "queryProvince");
			map.put("shen", "asdasd");
			this.cityname.setText("选择省");
			this.province = getIntent().getStringExtra("pro");
			this.city = getIntent().getStringExtra("cit");
			this.district = getIntent().getStringExtra("dis");
		} else if ("city".equals(req)) {
			verify.setVisibility(View.VISIBLE);
			map.put("action", "queryCity");
			// When the picker starts at city or district, the parent id comes from the "id" extra,
			// and provinceId and cityId stay empty unless picked here.
			map.put("provinceId", getIntent().getStringExtra("id"));
			this.cityname.setText("选择市");
			this.district = getIntent().getStringExtra("dis");
			this.city = getIntent().getStringExtra("cit");
		} else if ("dis".equals(req)) {
			verify.setVisibility(View.VISIBLE);
			map.put("action", "queryRegion");
			map.put("cityId", getIntent().getStringExtra("id"));
			this.cityname.setText("选择区");
			this.district = getIntent().getStringExtra("dis");
		}
		// If req matches none of the three levels, the map is sent empty.
		request(map);
	}

	private void request(HashMap<String, String> map) {
		new HttpUtils(context).HttpUrlConnectionPOST(Constants.SERVICE, map,
				request);
	}

	HttpUtils.RequestListener request = new HttpUtils.RequestListener() {

		@Override
		public void RequestSuccess(String reques, JSONObject json)
				throws JSONException {
			dialog.closeDialog();
			Log.i(reques, json.toString());
			// req is updated only on a success reply, so after a failed fetch the grid and req
			// still describe the previous level.
			if (reques.equals("queryProvince")) {
				String result = json.getString("result");
				if ("success".equals(result)) {
					req = "pro";
					prolist = JSON.parseArray(json.getString("data"),
							Addr.class);
					mygridview1.setAdapter(new cityAdapter(prolist));
					// The adapter is set before the check, so an empty or null list clears the
					// grid and a toast asks the user to retry.
					if (prolist == null || prolist.size() == 0) {
						ToastView
								.makeText(context, "获取不到地区信息，请重试", 2000)
								.show();
					}
				} else {
					ToastView.makeText(context, "获取不到地区信息，请重试", 2000).show();
				}
			} else if (reques.equals("queryCity")) {
				String result = json.getString("result");
				if ("success".equals(result)) {
					req = "city";
					citylist = JSON.parseArray(json.getString("data"),
							Addr.class);
					mygridview1.setAdapter(new cityAdapter(citylist));
					if (citylist == null || citylist.size() == 0) {
						ToastView
								.makeText(context, "获取不到地区信息，请重试", 2000)
								.show();
					}
				} else {
					ToastView.makeText(context, "获取不到地区信息，请重试", 2000).show();
				}
			} else if (reques.equals("queryRegion")) {
				String result = json.getString("result");
				if ("success".equals(result)) {
					req = "dis";
					dislist = JSON.parseArray(json.getString("data"),
							Addr.class);
					mygridview1.setAdapter(new cityAdapter(dislist));
					if (dislist == null || dislist.size() == 0) {
						ToastView
								.makeText(context, "获取不到地区信息，请重试", 2000)
								.show();
					}
				} else {
					ToastView.makeText(context, "获取不到地区信息，请重试", 2000).show();
				}
			}
		}

		@Override
		public void RequestError(String reques, String message) {
			Log.e(reques, message);
			dialog.closeDialog();
		}
	};

	private void InitView() {
		mygridview1 = (MyGridView) findViewById(R.id.mygridview1);
		RelativeLayout linearlayout = (RelativeLayout) findViewById(R.id.linearlayout);
		// The content box is the screen size minus 100 px in width and 300 px in height, e.g. 980
		// by 1620 on a 1080 by 1920 screen.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				MyWindowsManage.getWidth(context) - 100,
				MyWindowsManage.getHeight(context) - 300);
		linearlayout.setLayoutParams(params);
		TextView cancel = (TextView) findViewById(R.id.cancel);
		cityname = (TextView) findViewById(R.id.city);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CitySelectActivity.this.finish();
			}
		});
		address = (TextView) findViewById(R.id.address);
		verify = (TextView) findViewById(R.id.verify);
		verify.setText("不限");
		if ("full".equals(full)) {
			verify.setVisibility(View.GONE);
		}
		// Returns whatever has been picked so far, and the two flags tell the caller how deep the
		// selection went.
		verify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("city", city);
				intent.putExtra("cityId", cityId);
				intent.putExtra("province", province);
				intent.putExtra("provinceId", provinceId);

				intent.putExtra("district", district);
				intent.putExtra("districtid", districtid);
				intent.putExtra("isCitySelected", isCitySelected);

				intent.putExtra("isDisSeleted", isDisSeleted);
				CitySelectActivity.this.setResult(200, intent);
				CitySelectActivity.this.finish();
			}
		});

		mygridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each tap either records the choice and requests the next level, or, at district
				// level, returns the full choice without another request.
				HashMap<String, String> map = new HashMap<String, String>();
				if ("pro".equals(req)) {
					verify.setVisibility("full".equals(full) ? View.GONE : View.VISIBLE);
					// Picking a new province clears both flags, because any earlier city or
					// district no longer belongs to it.
					isCitySelected = false;
					isDisSeleted = false;
					cityname.setText("选择市");
					province = prolist.get(position).getName();
					provinceId = prolist.get(position).getId();
					map.put("action", "queryCity");
					map.put("provinceId", provinceId);
					address.setText(province);
				} else if ("city".equals(req)) {
					verify.setVisibility("full".equals(full) ? View.GONE : View.VISIBLE);
					isCitySelected = true;
					city = citylist.get(position).getName();
					cityname.setText("选择区");
					cityId = citylist.get(position).getId();
					map.put("action", "queryRegion");
					map.put("cityId", cityId);
					address.setText(province + " " + city);
				} else if ("dis".equals(req)) {
					isDisSeleted = true;
					district = dislist.get(position).getName();
					districtid = dislist.get(position).getId();
					address.setText(province + " " + city + " " + district);
					Intent intent = new Intent();
					intent.putExtra("city", city);
					intent.putExtra("cityId", cityId);
					intent.putExtra("province", province);
					intent.putExtra("provinceId", provinceId);

					intent.putExtra("district", district);
					intent.putExtra("districtid", districtid);
					// The next step overwrites this, so a district pick always reports the city as
					// selected, even when the picker started at district level.
					intent.putExtra("isCitySelected", isCitySelected);
					if ("dis".equals(req)) {
						intent.putExtra("isCitySelected", true);
					}
					intent.putExtra("isDisSeleted", isDisSeleted);
					CitySelectActivity.this.setResult(200, intent);
					CitySelectActivity.this.finish();
					return;
				}
				request(map);
			}
		});

	}

	/**
	 * An adapter over one level's Addr list that builds a new cell for each position and does not
	 * reuse convertView.
	 */
	public class cityAdapter extends BaseAdapter {
		List<Addr> prolist;

		public cityAdapter(List<Addr> prolist) {
			this.prolist = prolist;
		}

		@Override
		public int getCount() {
			// A reply whose data parses to no list shows no cell.
			return prolist == null ? 0 : prolist.size();
		}

		@Override
		public Object getItem(int position) {
			return prolist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LinearLayout lin = new LinearLayout(context);
			lin.setOrientation(LinearLayout.VERTICAL);
			lin.setPadding(15, 15, 15, 15);
			TextView textview = new TextView(context);
			textview.setTextColor(Color.BLACK);
			textview.setGravity(Gravity.CENTER);
			textview.setText(prolist.get(position).getName());
			// When Constants.isYITIJI is true, the text size comes from a dimension resource in
			// pixels; otherwise it is 18 sp.
			if (Constants.isYITIJI(context)){
				textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
						R.dimen.dimen_16_dip));}else{
			textview.setTextSize(18.0f);
			}
			// Highlighting happens only while the application holds a location object. Then a cell
			// whose name equals the chosen province, city or district turns #1583A4, and the rest
			// stay black.
			if (MyApplication.getInstance().amaplocation != null) {
				// 高亮当前已选中的省、市、区
				if (prolist.get(position).getName()
						.equals(city)||prolist.get(position).getName()
						.equals(province)||prolist.get(position).getName()
						.equals(district)) {
					textview.setTextColor(Color.parseColor("#1583A4"));
				} else {
					textview.setTextColor(Color.BLACK);
				}
			}
			lin.addView(textview);
			lin.setGravity(Gravity.CENTER);
			// Cell width is a share of the screen width minus 100 px. It is half on other devices,
			// e.g. 440 by 200 on a 1080 px screen, and a fifth on isYITIJI devices, e.g. 116 by
			// 55.
			if (!Constants.isYITIJI(context)){
				textview.setLayoutParams(new LinearLayout.LayoutParams(
						MyWindowsManage.getWidth(context) / 2 - 100, 200));}else{
			textview.setLayoutParams(new LinearLayout.LayoutParams(
					MyWindowsManage.getWidth(context) / 5 - 100, 55));
			}
			return lin;
		}
	}

	/**
	 * isCitySelected becomes true when a city is tapped and isDisSeleted when a district is
	 * tapped; tapping a province resets both.
	 */
	boolean isCitySelected = false;
	boolean isDisSeleted = false;

}
