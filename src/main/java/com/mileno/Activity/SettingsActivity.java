/*
 * Shows settings as a list of three text rows built from data by an ArrayAdapter. A tap starts the
 * screen for that row: help, version info, or MyDendrogramActivity.
 */
package com.mileno.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mileno.R;

/**
 * 设置：帮助、版本信息、家族树。
 */
public class SettingsActivity extends BaseActivity {
	private ListView lv1;
	// Order must match the switch in onItemClick.
	private String[] data = new String[] { "帮助", "版本信息", "家族树" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("设置");
		lv1 = (ListView) findViewById(R.id.listView1);
		// Each row inflates setting_lv_item and puts its string into the settingTv view.
		lv1.setAdapter(new ArrayAdapter<String>(this, R.layout.setting_lv_item, R.id.settingTv, data));
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the row's index into data, 0 to 2. Any other value starts nothing.
				switch (position) {
				case 0:
					startActivity(new Intent(SettingsActivity.this, HelpActivity.class));
					break;
				case 1:
					startActivity(new Intent(SettingsActivity.this, VersionInfoActivity.class));
					break;
				case 2:
					startActivity(new Intent(SettingsActivity.this, MyDendrogramActivity.class));
					break;
				}
			}
		});
	}

	/**
	 * Same (View) signature as an onClick handler; it only closes the screen.
	 */
	public void backclick(View v) {
		finish();
	}
}
