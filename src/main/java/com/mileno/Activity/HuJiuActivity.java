/*
 * Shows the server's text on how to make an emergency call. onCreate sends a howToCall POST with
 * userId and key through HttpUtils, then binds the views. The listener stores the returned
 * data.call in info and signals mHandler on the main looper. The handler puts info into the hujiu
 * TextView for message 100 or shows a parse-error toast for 101.
 */
package com.mileno.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.ToastView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HuJiuActivity extends BaseActivity {
	private ImageButton back;

	private TextView hujiu;
	private String userid, key;
	/**
	 * Written by the request listener and read by mHandler when it handles message 100.
	 */
	String info; //呼救问答
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hu_jiu);
		userid = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
		
		
		//获取如何呼救
		HashMap<String, String>map = new HashMap<String, String>();
		map.put("action", "howToCall");
		map.put("userId", userid);
		map.put("key", key);

		Log.i("deng", "得到呼救"+map.toString());
		// The request starts before initView, but hujiu is only touched from a main-looper
		// message, which cannot run until onCreate has returned, so the view is bound by then.
		new HttpUtils(getApplicationContext()).HttpUrlConnectionPOST(Constants.SERVICE, map, req);
		initView();
	}
	

	
	HttpUtils.RequestListener req = new HttpUtils.RequestListener() {
		
		@Override
		public void RequestSuccess(String arg0, JSONObject arg1) throws JSONException {
			
			//返回信息是否为空
			if(arg1!=null&&arg1.getJSONObject("data").has("call")){
				info = arg1.getJSONObject("data").getString("call");
				Log.i("deng", "呼救？？"+info+"   json:"+arg1.toString());
				mHandler.sendEmptyMessage(100);
			}
		}
		
		@Override
		public void RequestError(String arg0,String error) {
			Log.e(arg0, error);
			mHandler.sendEmptyMessage(101);
		}
};
	/**
	 * Bound to the main looper so that the view is changed on the UI thread, whatever thread
	 * HttpUtils calls back on.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 100:
				hujiu.setText(info);
				break;
			case 101:
				ToastView.makeText(getApplicationContext(), "解析异常", Toast.LENGTH_LONG).show();
				break;
			}
			
		}
	};
	private void initView() {

		hujiu = (TextView) findViewById(R.id.hujiu);
		TextView titlev=(TextView) findViewById(R.id.title);
		titlev.setText("如何紧急呼救");
		ImageView backiv=(ImageView) findViewById(R.id.back);
		backiv.setVisibility(View.VISIBLE);

	}
	public void backclick(View v){
		finish();
	}
	/**
	 * Sets a finishing listener on back instead of finishing directly.
	 */
	public void doClick(View view) {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
