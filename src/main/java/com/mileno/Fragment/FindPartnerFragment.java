/*
 * Loads the list of activity types from the server and shows them in a grid. onCreate reads the
 * user id and key from the "user" preferences. onActivityCreated then posts a viewActivityType
 * request through HttpUtils, and the listener parses the reply's "data" array into fplist and sets
 * a new adapter. Tapping a type opens ActiviClassifyActivity with that type's id and name, and the
 * title bar's right button opens MyActivityActivity.
 */
package com.mileno.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mileno.Activity.ActiviClassifyActivity;
import com.mileno.Activity.MyActivityActivity;
import com.mileno.Adapter.FindPartnerAdapter;
import com.mileno.Entity.FindPartner;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.ScreenUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPartnerFragment extends Fragment {
	private SharedPreferences shared;
	private String userid;
	private String key;
	private static FindPartnerFragment fpf;
	/**
	 * Filled only by a successful reply; the grid has no adapter, and so no items to tap, until
	 * then.
	 */
	private List<FindPartner> fplist;
	private GridView findpart;
	private HttpUtils.RequestListener request = new HttpUtils.RequestListener() {
		@Override
		public void RequestSuccess(String reques, JSONObject json) throws JSONException {
			// Only viewActivityType replies are handled; RequestError does nothing, so a failed
			// request leaves the grid empty.
			if(reques.equals("viewActivityType")){
				// fastjson turns the "data" JSON array string into one FindPartner per element,
				// and the grid gets a fresh adapter over that list.
				fplist = JSON.parseArray(json.getString("data"), FindPartner.class);
				findpart.setAdapter(new FindPartnerAdapter(getActivity(),fplist));
			}
		}

		@Override
		public void RequestError(String reques, String error) {
		}
	};

	public static FindPartnerFragment getInstance(){
		if(fpf == null){
			fpf = new FindPartnerFragment();
		}
		return fpf;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 检测屏幕的方向：纵向或横向
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			findpart.setNumColumns(1);
		}
		// 当前为横屏， 在此处添加额外的处理代码
		else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			findpart.setNumColumns(3);
		}
		Log.e("FindPartnerFragment", "FindPartnerFragment切换横竖屏");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shared = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		userid = shared.getString("userid", "");
		key = shared.getString("key", "");
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.findpartnerfragment, null);
		TextView tet = (TextView) view.findViewById(R.id.tet);
		tet.setText("活动类型");
		TextView tvtitle = (TextView) view.findViewById(R.id.title);
		tvtitle.setText("约伴");
		TextView myactivity = (TextView) view.findViewById(R.id.right);
		myactivity.setVisibility(View.VISIBLE);
		myactivity.setText("我的活动");
		myactivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),MyActivityActivity.class);
				startActivity(intent);
			}
		});
		findpart =(GridView) view.findViewById(R.id.findpart);
		//1是设置竖屏显示
		if(ScreenUtil.isWidescreen(getActivity())){
			findpart.setNumColumns(3);
		}else{
			findpart.setNumColumns(1);
		}
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fpf = this;
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("action", "viewActivityType");
		map.put("userId", userid);
		map.put("key", key);
		// The request is sent before the click listener is set; the items only appear when the
		// reply arrives.
		request(map);
		findpart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(getActivity(),ActiviClassifyActivity.class);
                intent.putExtra("id", fplist.get(position).getId());
                intent.putExtra("name", fplist.get(position).getActivityTypeName());
				startActivity(intent);
			}
		});
	}
	
	public void request(HashMap<String,String> map){
		// HttpUtils posts the map to Constants.SERVICE and reports back through the listener,
		// which checks the action name to pick the handler.
		new HttpUtils(getActivity()).HttpUrlConnectionPOST(Constants.SERVICE, map, request);
	}
}
