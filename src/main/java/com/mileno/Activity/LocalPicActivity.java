/*
 * Sets the layout, binds the MyGridView field in initView, then obtains the activity's
 * ContentResolver in getLocalPic, with onCreate running these steps in that order.
 */
package com.mileno.Activity;

import android.content.ContentResolver;
import android.os.Bundle;

import com.mileno.R;
import com.mileno.View.MyGridView;

public class LocalPicActivity extends BaseActivity {
	
	private MyGridView picGv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_pic);
		initView();
		getLocalPic();
	}

	private void initView() {
		picGv = (MyGridView)findViewById(R.id.mygridgiew1);
	}

	private void getLocalPic() {
		ContentResolver contentResolver = getContentResolver();
		
	}

}
