/*
 * Lists the chat groups the user belongs to and opens a group chat when one is tapped. A
 * queryUserGroups post runs on every onResume and every pull-to-refresh. Its response replaces
 * glist and sets a new adapter built from that list. The tapped position is looked up in glist,
 * and that group's id and name are passed to RongIM.
 */
package com.mileno.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.mileno.Adapter.GroupFragmentAdapter;
import com.mileno.Entity.Group;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupFragment extends Fragment {
	/**
	 * Cached instance. onCreate replaces it with the fragment the framework creates, so
	 * getInstance returns the live one.
	 */
	private static GroupFragment fpf = null;
	private String userid;
	private String key;
	private ListView listview;
	private SwipeRefreshLayout swiperefresh;
	private List<Group> glist;
	
	public static GroupFragment getInstance(){
		if(fpf==null){
			fpf=new GroupFragment();
		}
		return fpf;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fpf=this;
		userid=MyApplication.getInstance().shared.getString("userid","");
		key=MyApplication.getInstance().shared.getString("key","");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.groupfragment, null);
		swiperefresh=(SwipeRefreshLayout) view.findViewById(R.id.SwipeRefresh);
		swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				queryGroups();
			}
		});
		listview=(ListView) view.findViewById(R.id.listview);
		return view;
	}
	
	/**
	 * Used by pull-to-refresh; onResume builds the same request inline.
	 */
	public void queryGroups(){
		HashMap<String, String> map=new HashMap<>();
		map.put("action", "queryUserGroups");
		map.put("userId", userid);
		map.put("key", key);
		request(map);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads each time the fragment resumes, so coming back to it picks up changes to the
		// groups.
		HashMap<String, String> map=new HashMap<>();
		map.put("action", "queryUserGroups");
		map.put("userId", userid);
		map.put("key", key);
		request(map);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// RequestSuccess replaces glist and the adapter together, so the tapped position
				// indexes the list on screen.
				String targetGroupId=glist.get(position).getId();
				String title=glist.get(position).getName();
				if (RongIM.getInstance() != null) {
					RongIM.getInstance().startGroupChat(getActivity(), targetGroupId, title);
				}
			}
		});
	}
	
	HttpUtils.RequestListener request=new HttpUtils.RequestListener() {
		@Override
		public void RequestSuccess(String reques, JSONObject json) throws JSONException {
			Log.i("querygroup", json.toString()+"1122");
			if(swiperefresh!=null){
				swiperefresh.setRefreshing(false);
			}
			// The data array is parsed into Group entries, and a new adapter is built from them,
			// replacing the old one.
			glist=JSON.parseArray(json.getString("data"), Group.class);
			listview.setAdapter(new GroupFragmentAdapter(getActivity(), glist));
		}
		@Override
		public void RequestError(String reques, String message) {
			// A failed load keeps the previous list and only stops the spinner.
			if(swiperefresh!=null){
				swiperefresh.setRefreshing(false);
			}
			Log.e(reques, message);
		}
	};
	
	private void request(HashMap<String, String> map){
		new HttpUtils(getActivity()).HttpUrlConnectionPOST(Constants.SERVICE, map, request);
	}

	/**
	 * A null glist leaves the current list and adapter in place. Before onCreateView only the field
	 * is stored, and the next onResume load replaces it.
	 */
	public void notifyDataSetChanged(List<Group> glist) {
		if(glist!=null){
			this.glist=glist;
			if(listview!=null){
				listview.setAdapter(new GroupFragmentAdapter(getActivity(), glist));
			}
		}
	}
}
