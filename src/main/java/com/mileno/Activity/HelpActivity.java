/*
 * Shows a help menu of three fixed topics in a ListView and opens the screen for the tapped one.
 * Positioning, emergency calling and upgrading map by row position to DingWeiActivity,
 * HuJiuActivity and ShengJiActivity.
 */
package com.mileno.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mileno.R;
import com.mileno.Utils.MyApplication;

public class HelpActivity extends BaseActivity {
	private ImageView back;
	private TextView title;
	private String fileEx = "";// 文件的后缀名
	private String fileNa = "";// 文件名
	Intent intent;
	private String userid,key;
	private ListView lv1;
	String[] data;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);
		userid = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
		// This order fixes the row positions that the click switch maps to activities, so adding
		// or reordering topics needs matching cases there.
		data = new String[] { "如何定位", "如何紧急呼救 ", "如何升级"};
		initView();
	}
	
	public void backclick(View v){
		finish();
	}

	private void initView() {
		back=(ImageView) findViewById(R.id.back);
			back.setVisibility(View.VISIBLE);
		
		title = (TextView) findViewById(R.id.title);
		title.setText("帮助");
		lv1 = (ListView) findViewById(R.id.listView1);
		lv1.setAdapter(new LvAdapter());
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions outside 0 to 2 start nothing.
				switch (position) {
				case 0:
					 intent = new Intent(
							getApplicationContext(),
							DingWeiActivity.class);
					 startActivity(intent);// 如何定位
					break;
				case 1:
					 intent = new Intent(
							getApplicationContext(),
							HuJiuActivity.class);
					 startActivity(intent);
					break;
					
				case 2:
					intent = new Intent(
							getApplicationContext(),
							ShengJiActivity.class);
					 startActivity(intent);
					break;
				}

			}
		});
	}

	/**
	 * Registers a finishing click listener on back rather than finishing directly, so the activity
	 * closes on a later tap of back.
	 */
	public void doClick(View view) {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Reads this package's versionName from the PackageManager and returns null when the lookup
	 * throws.
	 */
	public String getVersion() {
		// 获取packagemanager的实例
		String versionName = null;
		try {
			PackageManager packageManager = getPackageManager();
			// 包的版本信息
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Adapter over data; convertView is reused when given, so each row only needs the text of its
	 * setting_lv_item updated.
	 */
	class LvAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(HelpActivity.this).inflate(R.layout.setting_lv_item, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.settingTv);
			tv.setText(data[position]);

			return convertView;
		}
	}

}
