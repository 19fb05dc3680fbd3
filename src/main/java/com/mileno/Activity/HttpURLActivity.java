/*
 * Creates, when started, an HttpPost for one fixed endpoint URL and an empty parameter list,
 * holding both in local variables; no layout is set.
 */
package com.mileno.Activity;

import android.os.Bundle;

import com.mileno.Entity.HttpPost;

import java.util.ArrayList;

public class HttpURLActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = "http://192.168.199.112:8080/qch/api.html#030";
		HttpPost httpPost = new HttpPost(url);
		ArrayList<Object> params = new ArrayList<Object>();
	}

}
