/*
 * Shows a paged list of posts for the user whose id the NearbyFriendActivity instance holds. It
 * builds nearByNews requests and passes them to the inherited request method; replies come back
 * through RequestSuccess and RequestError. Pull-to-refresh resets to page 0 and replaces the list,
 * while load-more appends the next page until the list holds totalCount items. isClickMore, set by
 * whichever gesture started the request, decides whether a reply appends or replaces. A logged-out
 * reply starts a re-login through the activity, and the login reply then fetches the current page
 * again.
 */
package com.mileno.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.mileno.Activity.NearbyFriendActivity;
import com.mileno.Adapter.CircleAdapter;
import com.mileno.Entity.Circle;
import com.mileno.R;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.FmkListView;
import com.mileno.View.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyDynamicFragment extends NearbyInFoFragment implements
		HttpUtils.RequestListener {

	private View contentview;
	private static NearbyDynamicFragment instance = null;
	private FmkListView fmkListView1;
	private List<Circle> dynamiclist;
	private List<Circle> dynamiclist_Current;
	private CircleAdapter adapter;
	private SwipeRefreshLayout swiperefresh;
	public int pageNum = 0;
	private int totalCount = -1;
	private boolean isLoad = true;
	private boolean isClickMore = false;
	protected ProgressDialog dialog;

	/**
	 * Returns the stored instance, creating one on first call; onCreateView overwrites it with the
	 * fragment whose view was built most recently.
	 */
	public static NearbyDynamicFragment getInstance() {
		if (instance == null) {
			instance = new NearbyDynamicFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userid = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
		// The NearbyFriendActivity instance must already exist, because the viewed user's id is
		// copied from it here and sent with every request.
		nearbyid = NearbyFriendActivity.getInstance().userid;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		instance = this;
		contentview = inflater.inflate(R.layout.circlefragment, null);
		contentview.findViewById(R.id.include1).setVisibility(View.GONE);
		swiperefresh = (SwipeRefreshLayout) contentview
				.findViewById(R.id.swiperefresh);
		fmkListView1 = (FmkListView) contentview
				.findViewById(R.id.fmkListView1);
		fmkListView1.setPullLoadEnable(true);
		swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isClickMore = false;
				isLoad = false;
				pageNum = 0;
				getDynamic(pageNum);
			}
		});
		fmkListView1.setOnFmkloadListener(new FmkListView.FmkListViewListener() {

			@Override
			public void onLoadMore() {
				isClickMore = true;
				isLoad = true;
				// totalCount stays -1 until a page succeeds, so load-more restarts from page 0.
				// Example: with totalCount 25 and 20 loaded it asks for pageNum; with 25 loaded it
				// shows the end footer, or the empty footer if nothing is loaded.
				if (totalCount != -1 ) {
					if (dynamiclist != null && totalCount > dynamiclist.size()) {
						getDynamic(pageNum);
					} else {
						if (dynamiclist != null && dynamiclist.size() != 0) {
							fmkListView1.setfootState(-1);
						} else {
							fmkListView1.setfootState(1);
							fmkListView1.setfootText("暂无动态");
						}
						fmkListView1.stopLoadMore();
						ToastView.makeText(getActivity(), "无更多信息", 2000)
								.show();

					}
				} else {
					pageNum = 0;
					getDynamic(pageNum);
				}

			}
		});
		return contentview;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isLoad = true;
		isClickMore = false;
		dynamiclist = new ArrayList<>();
		// dynamiclist must exist before the first reply, since the append path adds to it without
		// a null check.
		getDynamic(pageNum);
	}

	private void getDynamic(int pageNum) {
		HashMap<String, String> map = new HashMap<>();
		map.put("action", "nearByNews");
		map.put("userId", userid);
		map.put("nearByUserId", nearbyid);
		map.put("key", key);
		map.put("pageNum", String.valueOf(pageNum));
		request(map);

	}

	@Override
	public void RequestSuccess(String reques, JSONObject json)
			throws JSONException {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		if (fmkListView1 != null) {
			fmkListView1.stopLoadMore();
		}

		if ("您已经退出登录".equals(json.optString("errMsg")) || json.getJSONObject("data").has("dynamicNews")) {
			if ("nearByNews".equals(reques)) {
				if (json.getString("errMsg").equals("您已经退出登录")) {
					// If a re-login already succeeded, the page is retried directly; otherwise
					// reLogin gets this fragment as the listener for the login reply.
					if (NearbyFriendActivity.getInstance().isReLogined()) {
						getDynamic(pageNum);
					} else {
						NearbyFriendActivity.getInstance().reLogin(
								this);
					}
				} else {
					dynamiclist_Current = JSON.parseArray(json
							.getJSONObject("data").getString("dynamicNews"),
							Circle.class);
					totalCount = json.getJSONObject("data").getInt("totalCount");
					if (dynamiclist_Current != null
							&& dynamiclist_Current.size() != 0) {
						// Example: page 0 returns 10 items and pageNum becomes 1, so the next
						// load-more asks for page 1; an empty page leaves pageNum unchanged.
						pageNum++;
					}
					if (isClickMore) {
						dynamiclist.addAll(dynamiclist_Current);
						if (adapter == null) {
							adapter = new CircleAdapter(getActivity(),
									dynamiclist, 1, nearbyid);
							fmkListView1.setAdapter(adapter);
						}
						adapter.setData(dynamiclist);
					} else {
						// On the refresh path the contents are replaced in place and a new adapter
						// is bound, so the list restarts at the top.
						if (dynamiclist != null) {
							dynamiclist.clear();
							dynamiclist.addAll(dynamiclist_Current);
						}
						adapter = new CircleAdapter(getActivity(), dynamiclist, 1,
								nearbyid);
						fmkListView1.setAdapter(adapter);
					}
					if (dynamiclist == null || dynamiclist.size() == 0) {
						fmkListView1.setfootState(1);
						fmkListView1.setfootText("暂无动态");
					}
					if (dynamiclist_Current != null) {
						dynamiclist_Current.clear();
					}
					swiperefresh.setRefreshing(false);
				}
			}
		} else {
			// After a successful re-login, retry loading the current page
			if ("login".equals(reques)) {
				getDynamic(pageNum);
				// Setting this flag makes a later logged-out reply retry the page instead of
				// starting another login.
				NearbyFriendActivity.getInstance().setIsReLogined(true);
			}
		}
	}

	@Override
	public void RequestError(String reques, String message) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		if (fmkListView1 != null) {
			fmkListView1.stopLoadMore();
		}
		fmkListView1.setfootState(0);
		Log.e("reques", String.valueOf(message));
		swiperefresh.setRefreshing(false);
	}

	@Override
	public void onDestroyView() {
		// Resets paging so the next view starts again from page 0 in onActivityCreated; totalCount
		// keeps its last value.
		pageNum = 0;
		super.onDestroyView();
	}

}
