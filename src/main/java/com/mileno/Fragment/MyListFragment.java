/*
 * Shows a list of activities for one user, with the "action" argument choosing which list. Every
 * resume posts that action with the "userId" argument and fills the ListView from the reply, but
 * only replies for "myJoinActivity" and "myActivity" fill it. Tapping an item opens
 * ActivitDetailActivity for a result, and a result code of 200 triggers a reload. Both arguments
 * must be set, since onCreateView reads them through getArguments().
 */
package com.mileno.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.mileno.Activity.ActivitDetailActivity;
import com.mileno.Adapter.ActiviClassifyAdapter;
import com.mileno.Entity.ActiviClassify;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.HttpUtils;
import com.mileno.View.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyListFragment extends Fragment{

	private String action ;
	private String userId;
	private ListView lv ;
	private List<ActiviClassify> aclist;
	private ProgressDialog dialog ;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Read on each view creation; onResume and onActivityResult reuse these values for every
		// reload.
		action = getArguments().getString("action") ;
		userId = getArguments().getString("userId");
		Log.i("action", action);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.listfragment, null) ;
		lv = (ListView) view.findViewById(R.id.lv) ;
		return view ;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getMyDetail(action , userId) ;
	}
	
	private void getMyDetail(String action , String userId) {
		showDialog() ;
		HashMap<String , String> map = new HashMap<String, String>() ;
		map.put("action", action) ;
		map.put("userId", userId) ;
		Log.i("request", action+","+userId);
		request(map) ;
	}

	/**
	 * Builds and shows the dialog only while it is null, so only the first call displays it; later
	 * calls reuse that instance and only reapply the font size when Constants.isYITIJI is true.
	 */
	private void showDialog() {
		if(dialog == null){
			dialog = new ProgressDialog(getActivity()) ;
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在加载");
			dialog.show() ;
		}
		if(Constants.isYITIJI(getActivity())){
			Window w = dialog.getWindow();
			View view = w.getDecorView(); 
			FountSizeUtils.setViewFontSize(view, getResources().getDimension(R.dimen.normal_typeface_size));
		}
	}
	
	private void request(HashMap<String , String> map) {
		new HttpUtils(getActivity()).HttpUrlConnectionPOST(Constants.SERVICE, map, request) ;
	}
	
	/**
	 * One listener object serves all of this fragment's requests; it dismisses the progress dialog
	 * first, on success and on error alike.
	 */
	private HttpUtils.RequestListener request = new HttpUtils.RequestListener() {
		
		@Override
		public void RequestSuccess(String reques, JSONObject json) throws JSONException {
			Log.i("request", reques);
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss() ;
			}
			// getString throws JSONException when "result" is missing, which escapes
			// RequestSuccess before the list or the click listener is set.
			String result = json.getString("result") ;
			if("myJoinActivity".equals(reques)){
				if("success".equals(result)){
					String data = json.getString("data") ;
					aclist = JSON.parseArray(data , ActiviClassify.class) ;
					// A null or empty parse becomes an empty list, so on success the adapter
					// always gets a non-null list.
					if(aclist == null || aclist.size() == 0){
						aclist = new ArrayList<ActiviClassify>() ;
					}
					ActiviClassifyAdapter adapter = new ActiviClassifyAdapter(getActivity(),aclist) ;
					lv.setAdapter(adapter);
				}else{
					ToastView.makeText(getActivity(), "加载失败", 2000).show() ;
				}
			}else if("myActivity".equals(reques)){
				if("success".equals(result)){
					String data = json.getString("data") ;
					aclist = JSON.parseArray(data , ActiviClassify.class) ;
					if(aclist == null || aclist.size() == 0){
						aclist = new ArrayList<ActiviClassify>() ;
					}
					ActiviClassifyAdapter adapter = new ActiviClassifyAdapter(getActivity(),aclist) ;
					lv.setAdapter(adapter);
				}else{
					ToastView.makeText(getActivity(), "加载失败", 2000).show() ;
				}
			}
			// The click listener is set again after every reply, including failures, and reads
			// aclist at click time, so it uses the list from the latest successful load.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intet = new Intent(getActivity() , ActivitDetailActivity.class) ;
					intet.putExtra("actid", aclist.get(position).getId()) ;
					intet.putExtra("typeId", aclist.get(position).getTypeId()) ;
					// Request code 1 matches the check in onActivityResult.
					startActivityForResult(intet,1) ;
				}
			});
		}
		
		@Override
		public void RequestError(String reques, String str) {
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss() ;
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1){
			switch (resultCode) {
			// Only result code 200 from the detail screen reloads the list; any other code leaves
			// it as it is.
			case 200:
				getMyDetail(action , userId) ;
				break;
			default:
				break;
			}
		}
	}
}
