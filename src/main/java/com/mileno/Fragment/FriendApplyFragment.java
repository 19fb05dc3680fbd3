/*
 * Shows the friend requests sent to the signed-in user in a swipe list, and lets the user accept
 * or refuse the pending ones. onActivityCreated posts a friendRequest load. Tapping a row whose
 * approve status is "0" opens a dialog whose buttons post agreeFriendRequest or
 * refuseFriendRequest with that row's id. All three posts report to one shared listener, which
 * branches on the action name, marks the chosen FriendApply, recounts pending rows into unmessage
 * and shows or hides the message_num badge of ConversationFragment. An accept also asks
 * FriendListFragment to reload its groups.
 */
package com.mileno.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mileno.Adapter.FriendApplyFragmentAdapter;
import com.mileno.Entity.FriendApply;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.NetTipDialog;
import com.mileno.View.ToastView;
import com.mileno.View.swipemenulistview.SwipeMenu;
import com.mileno.View.swipemenulistview.SwipeMenuListView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendApplyFragment extends Fragment {
	/**
	 * Cached instance returned by getInstance. onCreate replaces it with whichever instance the
	 * framework creates, so once one exists getInstance returns the live fragment.
	 */
	private static FriendApplyFragment fpf = null;
	private String userid;
	private String key;
	private FriendApplyFragmentAdapter adapter;
	private List<FriendApply> falist;
	private NetTipDialog netDialog;
	private SwipeMenuListView swipemenulistview;
	private SwipeRefreshLayout swiperefreshlayout;
	public static FriendApplyFragment getInstance(){
		if(fpf==null){
			fpf=new FriendApplyFragment();
		}
		return fpf;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fpf=this;
		// The credentials are read once per creation. If none is stored, each becomes an empty
		// string and is still sent with every request.
		userid=MyApplication.getInstance().shared.getString("userid","");
		key=MyApplication.getInstance().shared.getString("key","");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.friendapplyfragment, null);
		netDialog=NetTipDialog.getInstance();
		swiperefreshlayout=(SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
		swiperefreshlayout.setRefreshing(false);
		swipemenulistview=(SwipeMenuListView) view.findViewById(R.id.swipemenulistview);
		swipemenulistview.setSwipeDirection(1);
		swipemenulistview.setCloseInterpolator(new BounceInterpolator());
		swipemenulistview.setOpenInterpolator(new BounceInterpolator());
		return view;
	}
	
	public void requestData(){
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("action", "friendRequest");
		map.put("userId", userid);
		map.put("key", key);
		request(map);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestData();
		swipemenulistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions index falist directly, so they match the rows only while the adapter
				// shows that same list; the load handler replaces both together.
				String status=falist.get(position).getApproveStatus();
				// The response handlers update this request, the one that was answered, even if
				// falist was reloaded meanwhile.
				selectiedApply=falist.get(position);
				 if("0".equals(status)){
					 showdialog(falist.get(position).getFromUserName(), falist.get(position).getId());
				 }
			}
		});
		swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The progress dialog is shown only while the fragment is visible; the listener
				// closes it on success or error.
				if(netDialog!=null&&isVisible()){
					netDialog.showDialog("正在请求数据", getActivity());
				}
				requestData();
			}
		});
	}
	
	/**
	 * name fills the %1$s placeholder of the message, and either button sends id as requestId; the
	 * two buttons differ only in the action they post.
	 */
	public void showdialog(String name,final String id){
		AlertDialog.Builder ab=new AlertDialog.Builder(getActivity());
		ab.setTitle("好友请求");
		ab.setMessage(String.format("是否同意%1$s的好友申请", name));
		ab.setPositiveButton("同意", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				netDialog.showDialog("正在处理", getActivity());
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("action", "agreeFriendRequest");
				map.put("userId", userid);
				map.put("requestId", id);
				map.put("key", key);
				request(map);
			}
		});
		ab.setNegativeButton("拒绝", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				netDialog.showDialog("正在处理", getActivity());
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("action", "refuseFriendRequest");
				map.put("userId", userid);
				map.put("requestId", id);
				map.put("key", key);
				request(map);
			}
		});
		ab.create();
		AlertDialog alert=ab.show();
		// When Constants.isYITIJI is true for the activity, the text in the dialog's decor view is
		// resized to the small_typeface_size dimension.
		if(Constants.isYITIJI(getActivity())){
			Window wind=alert.getWindow();
			View vie=wind.getDecorView();
			FountSizeUtils.setViewFontSize(vie, getResources().getDimension(R.dimen.small_typeface_size));
		}
	}
	boolean isFirst=false;
	/**
	 * Number of falist entries whose approve status is "0". getfriendstatus recounts it after
	 * every load, accept or refuse.
	 */
	int unmessage=0;
	private FriendApply selectiedApply;

	/**
	 * Shared by all three posts; reques is compared with the action names this class sends. The
	 * accept and refuse branches use adapter and selectiedApply, so they expect an earlier
	 * successful load and a row tap.
	 */
	HttpUtils.RequestListener request=new HttpUtils.RequestListener() {
		@Override
		public void RequestSuccess(String reques, JSONObject json) throws JSONException {
			netDialog.closeDialog();
			Log.i("friend", json+"12");
			if(reques.equals("friendRequest")){
				swiperefreshlayout.setRefreshing(false);
				// The list is parsed only when the response carries errMsg and that value is not
				// the no-requests text. Otherwise falist, the adapter and the badge keep their
				// previous state.
				if(json!=null&&json.has("errMsg")){
					if("没有好友申请".equals(json.get("errMsg"))){
					}else{
						falist=JSON.parseArray(json.getString("data"), FriendApply.class);
						unmessage=0;
						getfriendstatus();
						// The badge is touched only once ConversationFragment has its message_num
						// view. Example: statuses "0","1","0" give unmessage 2, so the badge reads
						// "2"; with no "0" entries it is hidden.
						if(ConversationFragment.getInstance().message_num!=null){
							if(unmessage>0){
								ConversationFragment.getInstance().message_num.setText(unmessage+"");
								ConversationFragment.getInstance().message_num.setVisibility(View.VISIBLE);
							}else{
								ConversationFragment.getInstance().message_num.setVisibility(View.INVISIBLE);
							}
						}
						adapter=new FriendApplyFragmentAdapter(getActivity(), falist);
						swipemenulistview.setAdapter(adapter);
						SwipeMenuInit();
					}
				}
			}else if(reques.equals("refuseFriendRequest")){
				ToastView.makeText(getActivity(), "拒绝好友申请成功！", Toast.LENGTH_LONG).show();
				// Marking the request "-1" drops it from the pending count, and
				// notifyDataSetChanged redraws its row with the new status.
				selectiedApply.setApproveStatus("-1");
				unmessage=0;
				getfriendstatus();
				if(unmessage>0){
					ConversationFragment.getInstance().message_num.setVisibility(View.VISIBLE);
					ConversationFragment.getInstance().message_num.setText(unmessage+"");
					Log.i("refuseFriendRequestunmessage", unmessage+"");
				}else{
					ConversationFragment.getInstance().message_num.setVisibility(View.INVISIBLE);
				}
				adapter.notifyDataSetChanged();
			}else if(reques.equals("agreeFriendRequest")){
				ToastView.makeText(getActivity(), "已成功添加好友", Toast.LENGTH_LONG).show();
				// Example: statuses "0","0" with the first one accepted become "1","0", so
				// unmessage is 1 and the badge shows "1". refreshFriends runs only in that branch,
				// when pending requests remain.
				selectiedApply.setApproveStatus("1");
				unmessage=0;
				getfriendstatus();
				if(unmessage>0){
					ConversationFragment.getInstance().refreshFriends();
					ConversationFragment.getInstance().message_num.setVisibility(View.VISIBLE);
					ConversationFragment.getInstance().message_num.setText(unmessage+"");
					Log.i("agreeFriendRequestunmessage", unmessage+"");
				}else{
					ConversationFragment.getInstance().message_num.setVisibility(View.INVISIBLE);
				}
				adapter.notifyDataSetChanged();
				if(FriendListFragment.getInstance()!=null){
					FriendListFragment.getInstance().RequestFriendList();
				}
			}
		}
		@Override
		public void RequestError(String reques, String message) {
			// Errors never change falist or the badge; only a failed friendRequest load stops the
			// refresh spinner.
			if(netDialog!=null){
				netDialog.closeDialog();
			}
			Log.e(reques, message);
			if(reques.equals("friendRequest")){
				if(swiperefreshlayout!=null){
					swiperefreshlayout.setRefreshing(false);
				}
			}
		}
	};
	
	/**
	 * Each call creates a new HttpUtils for the current activity, posts the map to
	 * Constants.SERVICE and routes the result to the shared listener.
	 */
	public void request(HashMap<String, String> map){
		new HttpUtils(getActivity()).HttpUrlConnectionPOST(Constants.SERVICE, map, request);
	}
	
	/**
	 * Requires a non-null falist, so it can run only after a load has parsed one. It resets
	 * unmessage itself before counting.
	 */
	public void getfriendstatus(){
		unmessage=0;
		for(int i=0;i<falist.size();i++){
			if("0".equals(falist.get(i).getApproveStatus())){
				unmessage++;
			}
		}
		Log.i("falist0",unmessage+"");
	}
	
	/**
	 * Registers menu-click and swipe listeners that take no action; it runs again after each new
	 * adapter is set.
	 */
	public void SwipeMenuInit(){
		swipemenulistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				return false;
			}
		});
		swipemenulistview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
		    @Override
		    public void onSwipeStart(int position) {
		    }

		    @Override
		    public void onSwipeEnd(int position) {
		    }
		});
	}
}
