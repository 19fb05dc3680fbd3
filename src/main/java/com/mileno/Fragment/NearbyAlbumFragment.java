/*
 * Shows another user's album as a grid. Once the activity is created, it posts "nearByAlbum" using
 * the userid, nearbyid and key fields and the request method inherited from NearbyInFoFragment,
 * then fills the grid from the reply. If the errMsg says the session has ended, it either repeats
 * the album request (when NearbyFriendActivity reports a relogin done) or asks that activity to
 * relogin with this fragment as the listener. A later "login" reply repeats the request and marks
 * the relogin as done.
 */
package com.mileno.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.mileno.Activity.AlbumWatchActivity;
import com.mileno.Activity.NearbyFriendActivity;
import com.mileno.Adapter.NearbyAlbumFragmentAdapter;
import com.mileno.Entity.MyPhoto;
import com.mileno.R;
import com.mileno.View.MyGridView;
import com.mileno.View.ToastView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NearbyAlbumFragment extends NearbyInFoFragment implements AdapterView.OnItemClickListener{
	
	private MyGridView mygridview;
	private List<MyPhoto> mplist;
	private View contentView;
	private ProgressDialog dialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.nearbyalbumfragment, null);
		mygridview = (MyGridView) contentView.findViewById(R.id.mygridgiew1);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getAlbum();
	}
	
	private void getAlbum(){
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("action", "nearByAlbum");
		map.put("userId", userid);
		map.put("nearByUserId", nearbyid);
		map.put("key", key);
		request(map);
	}

	@Override
	public void RequestSuccess(String reques, JSONObject json)
			throws JSONException {
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		// errMsg is read with org.json getString, which throws when the key is absent; the outer
		// catch then only prints the trace, so the album and login branches run only for replies
		// that carry an errMsg.
		try {
			if(json.getString("errMsg").equals("您已经退出登录")){
				if(NearbyFriendActivity.getInstance().isReLogined()){
					getAlbum();
				}else{
					NearbyFriendActivity.getInstance().reLogin(this);
				}
			}else{
				if("nearByAlbum".equals(reques)){
					try {
						// Only a missing "data" key is caught here; it shows a toast, and
						// UIRefresh still runs with whatever mplist held before.
						mplist = JSON.parseArray(json.getString("data"),MyPhoto.class);
					} catch (org.json.JSONException e) {
						e.printStackTrace();
						ToastView.makeText(getActivity(), "123", Toast.LENGTH_LONG).show();
					}
					UIRefresh();
				}else if("login".equals(reques)){
					getAlbum();
					NearbyFriendActivity.getInstance().setIsReLogined(true);
				}
			}
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void RequestError(String reques, String str) {
		Log.e("reques", str);
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	private void UIRefresh(){
		// A new adapter is set on every refresh, and onItemClick reads mplist at click time, so
		// positions match the list this adapter was built from.
		mygridview.setAdapter(new NearbyAlbumFragmentAdapter(getActivity(),mplist));
		mygridview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent(getActivity(),AlbumWatchActivity.class);
		// Passes the tapped photo's id and name, with isMy set to false.
		intent.putExtra("id", mplist.get(position).getId());
		intent.putExtra("name", mplist.get(position).getName());
		intent.putExtra("isMy", false);
		getActivity().startActivity(intent);
	}
	
}
