/*
 * Shows a paged feed fetched by POST to Constants.SERVICE with the queryDynamicNewsOfFriend
 * action, the stored user id and key, and a page number. Pull-to-refresh and the publish screen's
 * return restart at page 0 and replace the list. Load-more asks for the next page and appends. One
 * shared listener parses each reply with fastjson into Circle objects. It picks append or replace
 * from isClickMore, so that flag and pageNum must be set before each request is sent.
 */
package com.mileno.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mileno.Activity.HairDynamicsActivity;
import com.mileno.Activity.MainActivity;
import com.mileno.Adapter.CircleAdapter;
import com.mileno.Entity.Circle;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.ShareUtil;
import com.mileno.View.FmkListView;
import com.mileno.View.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleFragment extends Fragment {

	private List<Circle> cirlist;
	private SwipeRefreshLayout swiperefresh;
	private String userId;
	private String key;
	private SharedPreferences shared;
	private FmkListView fmkListView1;
	/**
	 * Set by getInstance and overwritten in onActivityCreated by whichever instance is attached.
	 */
	private static CircleFragment instance;
	/**
	 * True makes the response handler append to cirlist; false makes it clear and refill the list.
	 */
	private boolean isClickMore = false;
	/**
	 * Next page to request. It is reset to 0 on refresh, on result 200 and in onDestroyView, and
	 * advanced only by a non-empty reply.
	 */
	public int pageNum = 0;
	private boolean isLoad = true;
	/**
	 * Total reported by the last reply; load-more stops once cirlist.size() reaches it, and -1
	 * restarts from page 0.
	 */
	protected int totalCount;

	public boolean isBackFromShare=false;
	/**
	 * Emptied at the end of each reply after its items are copied into cirlist.
	 */
	private List<Circle> cirlist_Current;// 用来存储当前页的数据

	/**
	 * Creates a new fragment only when no instance has been stored yet.
	 */
	public static CircleFragment getInstance() {
		if (instance == null) {
			instance = new CircleFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing entries fall back to the defaults given here; every request sends these two
		// values.
		shared = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		userId = shared.getString("userid", "");
		key = shared.getString("key", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.circlefragment, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("分享");

		TextView right = (TextView) view.findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		right.setText("发表");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), HairDynamicsActivity.class);
				// onActivityResult reloads the feed when this screen returns result code 200.
				startActivityForResult(intent, 0);
			}
		});

		swiperefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
		fmkListView1 = (FmkListView) view.findViewById(R.id.fmkListView1);
		fmkListView1.setPullLoadEnable(true);
		swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Replace mode from page 0, with the same parameters request(int) would build.
				isClickMore = false;
				isLoad = false;
				pageNum = 0;

				HashMap<String, String> map = new HashMap<>();
				map.put("action", "queryDynamicNewsOfFriend");
				map.put("userId", userId);
				map.put("key", key);
				map.put("pageNum", pageNum + "");
				request(map);
			}
		});

		fmkListView1.setOnFmkloadListener(new FmkListView.FmkListViewListener() {
			@Override
			public void onLoadMore() {
				isClickMore = true;
				isLoad = true;
				// Example: with totalCount 12 and 12 items held, the toast shows and the footer
				// stops instead of sending a request.
				if (totalCount == -1) {
					pageNum = 0;
					request(pageNum);
				} else {
					if (cirlist == null || (totalCount <= cirlist.size())) {
						ToastView.makeText(getActivity(), "无更多信息", 2000).show();
						// Footer state 1 with the empty-feed text when nothing is loaded; state -1
						// when items exist but none remain.
						if (cirlist == null || cirlist.size() == 0) {
							fmkListView1.setfootState(1);
							fmkListView1.setfootText("暂无动态");
						} else {
							fmkListView1.setfootState(-1);
						}
						fmkListView1.stopLoadMore();
					} else {
						// Asks for the page that the last non-empty reply advanced pageNum to.
						request(pageNum);
					}
				}
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A fresh list must exist before the first reply, because that reply adds into it.
		cirlist = new ArrayList<>();
		instance = this;
		MainActivity.getInstance().enabledbtn();
		isLoad = true;
		isClickMore = false;
		// Loads page pageNum, which is 0 on first creation or after onDestroyView.
		queryDynamic();
	}

	public void queryDynamic() {
		request(pageNum);
	}

	public void setIsBackFromShare(boolean b) {
		isBackFromShare=b;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The reply arrives in the request listener below, which serves refresh, load-more and initial
	 * loads alike.
	 */
	public void request(HashMap<String, String> map) {
		HttpUtils httpUtils = new HttpUtils(getActivity());
		httpUtils.HttpUrlConnectionPOST(Constants.SERVICE, map, request);
	}

	private void request(int pageNum) {
		HashMap<String, String> map = new HashMap<>();
		map.put("action", "queryDynamicNewsOfFriend");
		map.put("userId", userId);
		map.put("key", key);
		map.put("pageNum", pageNum + "");
		request(map);
	}

	/**
	 * Sets each post's support count from the likecount value ShareUtil returns for its news id,
	 * then sends message 1 so the handler rebuilds the adapter. If the map lacks an Integer under
	 * likecount, the cast or unboxing throws.
	 */
	private void requestZan(List<Circle> dynamiclist) {
		for (int i = 0; i < dynamiclist.size(); i++) {
			final Circle dynamic = dynamiclist.get(i);
			Map map=ShareUtil.getInstance().getCount(dynamic.getNewsId());
			int zanCount=(Integer)map.get("likecount");
			dynamiclist.get(i).setSupportCount(zanCount);
		}
		handler.sendEmptyMessage(1);
		swiperefresh.setRefreshing(false);
	}

	/**
	 * Its adapter field persists across replies, so append mode can reuse one adapter.
	 */
	private HttpUtils.RequestListener request = new HttpUtils.RequestListener() {
		private CircleAdapter adapter;

		@Override
		public void RequestSuccess(String tag, JSONObject json) throws JSONException {
			Log.e(tag, json.toString() + "1");
			// Stops the load-more footer for every reply; guarded for a list view that is still
			// null.
			if (fmkListView1 != null) {
				fmkListView1.stopLoadMore();
			}
			// A data object without dynamicNews only ends the refresh. A reply with no data object
			// makes getJSONObject throw JSONException.
			if (json.getJSONObject("data").has("dynamicNews")){
				cirlist_Current = JSON.parseArray(json.getJSONObject("data").getString("dynamicNews"), Circle.class);
				totalCount = json.getJSONObject("data").getInt("totalCount");
				// An empty page leaves pageNum unchanged, so the next load-more asks for the same
				// page again.
				if (cirlist_Current != null && cirlist_Current.size() != 0) {
					pageNum++;
				}
				// Append mode builds the adapter once and refreshes its data. Replace mode clears
				// cirlist and installs a new adapter.
				if (isClickMore) {
					//存储当前页的数据
					cirlist.addAll(cirlist_Current);
					if (adapter == null) {
						adapter = new CircleAdapter(getActivity(), cirlist, 0, "");
						fmkListView1.setAdapter(adapter);
					}
					
					adapter.setData(cirlist);
				} else {
					if (cirlist != null) {
						cirlist.clear();
						cirlist.addAll(cirlist_Current);
					}
					 adapter=new CircleAdapter(getActivity(), cirlist, 0,"");
					 fmkListView1.setAdapter(adapter);


				}
				if (cirlist == null || cirlist.size() == 0) {
					fmkListView1.setfootState(1);
					fmkListView1.setfootText("暂无动态");
				}
				// cirlist keeps its own copies of the references after addAll, so clearing this
				// list does not empty the feed.
				if(cirlist_Current != null) {
					cirlist_Current.clear();
				}

				swiperefresh.setRefreshing(false);

			} else {
				swiperefresh.setRefreshing(false);
			}
		}

		@Override
		public void RequestError(String tag, String error) {
			if (fmkListView1 != null) {
				fmkListView1.stopLoadMore();
			}
			swiperefresh.setRefreshing(false);

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode. Result 200 reloads from page 0 in replace mode,
		// and any other result leaves the feed unchanged.
		switch (resultCode) {
		case 200:
			pageNum = 0;
			isClickMore = false;
			queryDynamic();
			break;
		default:
			break;
		}

	}

	/**
	 * Any message rebuilds the adapter from cirlist and ends the refresh spinner; msg.what is not
	 * checked.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			CircleAdapter adapter = new CircleAdapter(getActivity(), cirlist, 0,"");
			fmkListView1.setAdapter(adapter);
			swiperefresh.setRefreshing(false);
		}
	};

	@Override
	public void onDestroyView() {
		// A recreated view starts from page 0; cirlist itself is replaced in onActivityCreated.
		pageNum = 0;
		super.onDestroyView();
	}
}
