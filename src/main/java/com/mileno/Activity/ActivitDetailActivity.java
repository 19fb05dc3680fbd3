/*
 * Shows one activity fetched from the server and lets the user join it or cancel their join, or,
 * as its creator, delete it, edit it and list its joiners. Every server call goes through
 * request(), which posts a parameter map carrying an action name to Constants.SERVICE. The single
 * listener request then compares requestName with those same action strings to pick the branch
 * that updates the screen. onResume refetches viewActivity each time the screen comes back, and
 * that reply fills act, userCount and isBaoMing, which the click handlers and later replies read.
 */
package com.mileno.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.Entity.Activitys;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.ToastView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitDetailActivity extends BaseActivity  {
	
	private ImageView image;
	private TextView textview1;
	private TextView textview2;
	private TextView textview3;
	private TextView textview4;
	private TextView textview5;
	
	private TextView textview7;
	private TextView right;
	
	/**
	 * Captured at field initialisation so anonymous listeners and HttpUtils can use the activity
	 * as their Context.
	 */
	private Context context=this;
	private Button checkBtn;
	private String activityId;
	private String activityTypename;
	private int typeId;
    private String key;
	private String userId;
    
    /**
     * True while the current user counts as joined: set by a "0" value from getBaoMing() in the
     * viewActivity reply, and flipped only by successful join and cancel replies.
     */
    private boolean isBaoMing=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activitdetailactivity);
		activityId=getIntent().getStringExtra("actid");
		activityTypename=getIntent().getStringExtra("type");
		// Defaults to -1 when the caller sent no typeId; the value is only forwarded to
		// ReleaseActivity.
		typeId=getIntent().getIntExtra("typeId", -1);
		// Both fall back to empty strings, so userId is never null when later compared with
		// act.getUserId().
		key=MyApplication.getInstance().shared.getString("key", "");
        userId=MyApplication.getInstance().shared.getString("userid", "");
		InitView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refetching here instead of in onCreate means the details are reloaded after returning
		// from ReleaseActivity or the joiner list, so edits and removals show up.
		getdetail();
	}

	private void getdetail(){
		showDialog("正在获取数据");
		HashMap<String, String> map = new HashMap<String, String>();
	    map.put("action", "viewActivity");
	    map.put("userId", userId);
	    map.put("key", key);
	    map.put("activityId", activityId);
		request(map);
	};
	
	ProgressDialog dialog;
    /**
     * Each call builds a new ProgressDialog and overwrites the field, so closeDialog only
     * dismisses the most recently shown one.
     */
    private void showDialog(String message) {
        dialog = new ProgressDialog(this);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // On YITIJI devices the dialog's whole view tree gets the normal_typeface_size dimension
        // as its font size.
        if (Constants.isYITIJI(this)) {
            Window w = dialog.getWindow();
            View view = w.getDecorView();
            FountSizeUtils.setViewFontSize(view, getResources().getDimension(R.dimen.normal_typeface_size));
        }
    }

    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
	private void request(HashMap<String, String> map) {
		new HttpUtils(context).HttpUrlConnectionPOST(Constants.SERVICE, map, request);
	}
	/**
	 * Stays null until the first viewActivity reply arrives; the textview5 handler returns early
	 * in that case.
	 */
	private Activitys act;
	
    private HttpUtils.RequestListener request = new HttpUtils.RequestListener() {
        @Override
        public void RequestSuccess(String requestName, JSONObject json) throws JSONException {
        	closeDialog();
        	Log.i(requestName, json.toString());
        	if (requestName.equals("viewActivity")) {
        		act=JSON.parseObject(json.getString("data"), Activitys.class);
        		// Only the "0" case is handled; any other value leaves isBaoMing and the button
        		// label as they were.
        		if("0".equals(act.getBaoMing())){
        			textview5.setText("取消报名");
        			isBaoMing=true;
        		}
        		// The join count arrives as a string; parseInt throws NumberFormatException if it
        		// is null or not numeric, which stops the rest of this branch.
        		userCount=Integer.parseInt(act.getJoinCount());
        		textview1.setText("活动名称："+act.getName());
        		textview2.setText(act.getLocation().trim()+" "+act.getAddress());
        		textview3.setText("时        间："+act.getBeginTime());
        		textview4.setText(String.format("已参加人数：%s人",userCount));
        		textview7.setText(act.getContent());

        		// Same condition as the one in InitView under which image is looked up, so image
        		// is non-null whenever this block runs.
        		if (!Constants.isYITIJI(context) && !"pinban".equals(Constants.DRIVER_TYPE) && !"yitiji".equals(Constants.DRIVER_TYPE)) {
				    if (!TextUtils.isEmpty(act.getPhoto())) {
                        ImageLoader.getInstance().displayImage(act.getPhoto(),image,MyApplication.options);
                        // The picture height is half the measured width, e.g. a width of 720 px
                        // gives a height of 360 px.
                        LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, image.getMeasuredWidth() / 2);
                        image.setLayoutParams(ps);
                    }
				}
        		
                // For the creator, textview5 becomes the delete action, and the edit link and
                // joiner-list button are shown. Other users have the joiner count hidden instead.
                if (userId.equals(act.getUserId())) {
                	textview5.setText("取消活动");
                	right.setVisibility(View.VISIBLE);
                	checkBtn.setVisibility(View.VISIBLE);
                	checkBtn.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The joiner list opens only when the count is non-zero, e.g. after
							// the creator has removed every joiner the toast is shown instead.
							if(userCount!=0){
								Intent intent = new Intent(ActivitDetailActivity.this,ActivityClassActivity.class);
								intent.putExtra("activityId", activityId);
								startActivityForResult(intent, 1);
							}else{
								ToastView.makeText(ActivitDetailActivity.this, "当前无人参加该活动", 2000).show();
							}
						}
					});
				}else{
					textview4.setVisibility(View.GONE);
                	right.setVisibility(View.GONE);
                	checkBtn.setVisibility(View.GONE);
				}
			}
            else if(requestName.equals("joinActivity")){
    			if("success".equals(json.getString("result"))){
    				// The update is applied only when not already joined, so a repeated success
    				// reply cannot count the same join twice; for example a count of 3 becomes 4
    				// once.
    				if(!isBaoMing)
    				{
    					ToastView.makeText(ActivitDetailActivity.this, "你已经报名成功", Toast.LENGTH_LONG).show();
    					userCount++;
    					textview4.setText("已参加人数："+userCount+"人");
    					textview5.setText("取消报名");
    					isBaoMing=true;
        			}
    			}
    				
    		}else if(requestName.equals("cancelActivity")){//取消报名
    			if("success".equals(json.getString("result"))){
    				// Mirror of the join case: only a joined user's success reply lowers the
    				// count, e.g. 4 to 3, and restores the join label.
    				if(isBaoMing)
    				{
    					ToastView.makeText(ActivitDetailActivity.this, "你已经成功取消报名", Toast.LENGTH_LONG).show();
    					userCount--;
    					textview4.setText("已参加人数："+userCount+"人");
    					textview5.setText("我要报名");
    					isBaoMing=false;
        			}
    			}
    		}else if("deleteActivity".equals(requestName)){
    			if("success".equals(json.getString("result"))){
    				ToastView.makeText(ActivitDetailActivity.this,"取消活动成功", 2000).show();
    				// Result 200 tells the calling screen the activity was removed before this
    				// screen closes.
    				setResult(200);
    				finish();
    			}else{
    				ToastView.makeText(ActivitDetailActivity.this,"取消活动失败", 2000).show();
    			}
    		}
        }

        @Override
        public void RequestError(String requestName, String message) {
        	closeDialog();
        }

    };


    /**
     * Starts from the server's join count and is then adjusted locally by one on each successful
     * join or cancel reply.
     */
    int userCount;
	private void InitView() {
		ImageView but=(ImageView)findViewById(R.id.back);
		but.setVisibility(View.VISIBLE);
		but.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final TextView tv=(TextView)findViewById(R.id.title);
		tv.setText("活动详情");
		right=(TextView)findViewById(R.id.right);
		right.setText("修改");
		// Hands the loaded activity's fields to ReleaseActivity for editing, with the name sent
		// under the "actid" key; request code 112 is the one onActivityResult checks.
		right.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, ReleaseActivity.class);
				intent.putExtra("activityId", act.getId());
				intent.putExtra("addr", act.getLocation());
				intent.putExtra("bt", act.getBeginTime());
				intent.putExtra("actid", act.getName());
				intent.putExtra("content", act.getContent());
				intent.putExtra("xiangxiaddr", act.getAddress());
				intent.putExtra("type", activityTypename);
				intent.putExtra("typeId", typeId);
				startActivityForResult(intent, 112);
			}
		});
		// The image view is only looked up on device types where a picture is shown; elsewhere
		// image stays null.
		if (!Constants.isYITIJI(context) && !"pinban".equals(Constants.DRIVER_TYPE) && !"yitiji".equals(Constants.DRIVER_TYPE)) {
            image=(ImageView)findViewById(R.id.image); 
        }
		
		textview1=(TextView)findViewById(R.id.textview1);
		textview2=(TextView)findViewById(R.id.textview2);
		textview3=(TextView)findViewById(R.id.textview3);
		 textview4=(TextView)findViewById(R.id.textview4);
		 textview5=(TextView)findViewById(R.id.textview5);
		 textview7=(TextView)findViewById(R.id.textview7);
		 checkBtn = (Button) findViewById(R.id.checkBtn);
		 textview5.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is done until the viewActivity reply has filled act. The creator check
				// comes first, so a creator never joins their own activity. For everyone else,
				// isBaoMing picks between join and cancel.
				if (act == null) {
					return;
				}
				if (userId.equals(act.getUserId())) {
					showDialog("正在取消");
	                HashMap<String, String> map = new HashMap<String, String>();
	                map.put("action", "deleteActivity");
	                map.put("userId", userId);
	                map.put("key", key);
	                map.put("activityId", activityId);
	                request(map);
				} else if (!isBaoMing) {
					showDialog("正在报名");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("action", "joinActivity");
					map.put("userId", userId);
					map.put("key", key);
					map.put("activityId", activityId);
					request(map);
				} else if (isBaoMing) {
					showDialog("正在取消");
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("action", "cancelActivity");
					map.put("userId", userId);
					map.put("key", key);
					map.put("activityId", activityId);
					request(map);
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the editor reports 120, this screen also records 200 for its own caller; the fresh
		// data itself comes from the onResume refetch.
		if (requestCode == 112 && resultCode == 120) {
			setResult(200);
		}
	};
}
