/*
 * Lists the people who joined an activity and lets its owner remove any of them. onCreate posts
 * joinerDetails, and the listener fills classes from the reply's data array and attaches a new
 * ClassAdapter. Tapping a row's cancle image posts deleteJoiner for that row's id; on success the
 * listener sets delete and posts joinerDetails again so the list is rebuilt. Every request shares
 * the one dialog field created in onCreate, which is shown before each call and dismissed in both
 * listener callbacks.
 */
package com.mileno.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.Entity.ActivityClass;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.CircleImageView;
import com.mileno.View.MyListView;
import com.mileno.View.ToastView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityClassActivity extends BaseActivity {
	private MyListView listview;
	private List<ActivityClass> classes;
	private Button btn;
	private View backiv;
	private String key;
    private String userId;
	private String activityId;
	private boolean delete;
	
	/**
	 * Reports 200 if at least one joiner was removed during this visit, otherwise 201.
	 */
	public void backclick(View v) {
		if (delete) {
			setResult(200);
		} else {
			setResult(201);
		}
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activity_class);
		key=MyApplication.getInstance().shared.getString("key", "");
        userId=MyApplication.getInstance().shared.getString("userid", "");
        activityId=getIntent().getStringExtra("activityId");
		initView();
		// Created once here and reused by every row's cancel handler, which calls show() on this
		// same instance.
		dialog=new ProgressDialog(this);
		dialog.setMessage("正在查询参加人");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		if (Constants.isYITIJI(this)) {
            Window w = dialog.getWindow();
            View view = w.getDecorView();
            FountSizeUtils.setViewFontSize(view, getResources().getDimension(R.dimen.normal_typeface_size));
        }
		HashMap<String, String> map = new HashMap<String, String>();
	    map.put("action", "joinerDetails");
	    map.put("userId", userId);
	    map.put("key", key);
	    map.put("activityId", activityId);
		request(map);
	}
	
	private void initView() {
		View v=findViewById(R.id.title);
		((TextView)v).setText("已参与人数");
		listview=(MyListView)findViewById(R.id.listview);
		backiv=(ImageView)findViewById(R.id.back);
		backiv.setVisibility(View.VISIBLE);
	}

	ProgressDialog dialog;
    private void request(HashMap<String, String> map) {
        new HttpUtils(this).HttpUrlConnectionPOST(Constants.SERVICE, map, request);
    }
	
    private HttpUtils.RequestListener request = new HttpUtils.RequestListener() {
        @Override
        public void RequestSuccess(String requestName, JSONObject json) throws JSONException {
                Log.i("request", json.toString() + "");
                //关闭进度圈
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (requestName.equals("joinerDetails")) {
                	String result=json.getString("result");
    				if("success".equals(result)){
    					String jsonstr=json.getString("data");
    					// The list is replaced wholesale and a fresh adapter is attached, rather
    					// than updating the existing one.
    					classes=JSON.parseArray(jsonstr,ActivityClass.class);
    					adapter =new ClassAdapter(ActivityClassActivity.this);
    					listview.setAdapter(adapter);
    				}else if("failed".equals(result)){
    					// A failed reply shows the server's errMsg twice: once through makeText
    					// and once through a separate ToastView after setLongTime(3000).
    					String err=json.getString("errMsg");
    					ToastView.makeText(ActivityClassActivity.this, err, Toast.LENGTH_LONG).show();
    					ToastView toastview=new ToastView(ActivityClassActivity.this,err);
    					ToastView.setLongTime(3000);//显示的时间
    					toastview.show();
    				}
                }else if(requestName.equals("deleteJoiner")){
                	String result=json.getString("result");
    				if("success".equals(result)){
    					// Once set, delete stays true for the rest of this screen's life, so
    					// backclick reports 200 even if later requests fail.
    					delete=true;
    					HashMap<String, String> map = new HashMap<String, String>();
	    			    map.put("action", "joinerDetails");
	    			    map.put("userId", userId);
	    			    map.put("key", key);
	    			    map.put("activityId", activityId);
	    				// The reload is only posted here; the toast appears immediately, before
	    				// the refreshed list comes back.
	    				request(map);
    					ToastView.makeText(ActivityClassActivity.this, "删除成功", 2000).show();
    				}else{
    					ToastView.makeText(ActivityClassActivity.this, "删除失败", 2000).show();
    				}
    			}
        }

        @Override
        public void RequestError(String requestName, String message) {
            if (dialog != null) {
                dialog.dismiss();
            }
            ToastView.makeText(ActivityClassActivity.this, "出现错误，请重试", 2000).show();
        }
    };
    protected Object selectedPosition;
    /******************************************适配器*/
    protected ClassAdapter adapter;

	class ClassAdapter extends BaseAdapter {
		Context context;
		public ClassAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			// classes is non-null here because the adapter is created only after classes has been
			// assigned in the success branch.
			return classes.size();
		}

		@Override
		public Object getItem(int position) {
			return classes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, so they shift when the list is reloaded.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			// A holder is attached only to newly inflated rows, but its views are looked up again
			// on every call, recycled rows included.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.activityclass_item, null);
				viewholder=new ViewHolder();
				convertView.setTag(viewholder);
			} else {
				viewholder=(ViewHolder)convertView.getTag();
			}
			viewholder.cv=(CircleImageView)convertView.findViewById(R.id.touxiang);
			viewholder.name=(TextView)convertView.findViewById(R.id.name);
			viewholder.dongtai=(TextView)convertView.findViewById(R.id.dongtai);
			viewholder.cancle=(ImageView)convertView.findViewById(R.id.cancle);
			viewholder.sex = (ImageView) convertView.findViewById(R.id.sex);
			ImageLoader.getInstance().displayImage(classes.get(position).getPhoto(), viewholder.cv);

			String name=classes.get(position).getUsername();
			viewholder.name.setText(name+"("+classes.get(position).getTelephone()+")");
			// A sex value of 0 shows the girl icon; every other value shows the boy icon.
			if (classes.get(position).getSex() == 0) {
					viewholder.sex.setImageResource(R.drawable.girl);
			} else {
				viewholder.sex.setImageResource(R.drawable.boy);
			} 
			// Concatenating with an empty string turns a null dongtai into the text "null" instead
			// of throwing.
			viewholder.dongtai.setText(classes.get(position).getDongtai()+"");
			viewholder.cancle.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.setMessage("正在取消");
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					if (Constants.isYITIJI(ActivityClassActivity.this)) {
			            Window w = dialog.getWindow();
			            View view = w.getDecorView();
			            FountSizeUtils.setViewFontSize(view, getResources().getDimension(R.dimen.normal_typeface_size));
			        }
					// position is captured per binding, and every getView call replaces the
					// listener on recycled rows, so a tap always refers to the row currently
					// displayed.
					selectedPosition=position;
		        	HashMap<String, String> map = new HashMap<String, String>();
					map.put("action", "deleteJoiner");
					map.put("userId", userId);
					map.put("key", key);
					map.put("activityId", activityId);
					// The joiner is identified by the row's id, turned into a string because the
					// request map only holds strings.
					map.put("joinerId", classes.get(position).getId()+"");
					request(map);
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			CircleImageView cv;
			TextView name;
			TextView dongtai;
			ImageView cancle;
			ImageView sex;
		}
	
	}
}
