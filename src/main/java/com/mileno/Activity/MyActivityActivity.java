/*
 * Shows two tabs, published and joined activities. onCreate and both clicks go through select,
 * which recolors the two labels and swaps in a new MyListFragment. Its arguments carry the list
 * action and the saved user id.
 */
package com.mileno.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mileno.Fragment.MyListFragment;
import com.mileno.R;
import com.mileno.Utils.MyApplication;

/**
 * 我的活动：我发布的、我参加的。
 */
public class MyActivityActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView publi, join;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_activity);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("我的活动");
		publi = (TextView) findViewById(R.id.publi);
		join = (TextView) findViewById(R.id.join);
		publi.setOnClickListener(this);
		join.setOnClickListener(this);
		// Starts on the published list.
		select(publi, "myActivity");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publi:
			select(publi, "myActivity");
			break;
		case R.id.join:
			select(join, "myJoinActivity");
			break;
		}
	}

	/**
	 * Shows the list for action: "myActivity" the activities I published, "myJoinActivity" those
	 * I joined.
	 */
	private void select(TextView button, String action) {
		publi.setTextColor(Color.parseColor(button == publi ? "#3F8FD2" : "#666666"));
		join.setTextColor(Color.parseColor(button == join ? "#3F8FD2" : "#666666"));
		Bundle args = new Bundle();
		args.putString("action", action);
		// The user id is read from the app's shared preferences under "userid". It is an empty
		// string when none is saved.
		args.putString("userId", MyApplication.getInstance().shared.getString("userid", ""));
		// A new fragment is built on every call, so tapping the tab already shown still swaps in a
		// fresh list.
		MyListFragment fragment = new MyListFragment();
		fragment.setArguments(args);
		// replace drops whichever list fragment was in the container before.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	/**
	 * Has the public (View) signature that an android:onClick attribute requires; it only closes
	 * the screen.
	 */
	public void backclick(View v) {
		finish();
	}
}
