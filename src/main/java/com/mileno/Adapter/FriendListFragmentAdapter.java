/*
 * Shows the user's friend groups as an expandable list, with one group row per FriendGroup and one
 * child row per friend, and lets a friend be moved to another group or deleted from a popup opened
 * by the row's button. Each action posts a form to Constants.SERVICE through request, and the
 * single RequestListener handles every reply. On a success it asks for the group list again, and
 * the friendGroupList reply replaces fglist and redraws the list. A progress dialog is shown
 * before each post and closed when the reply arrives, so progressdialog and pw are shared between
 * the click handlers and the listener.
 */
package com.mileno.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.Entity.FriendGroup;
import com.mileno.Entity.FriendUserInfo;
import com.mileno.Fragment.CircleFragment;
import com.mileno.R;
import com.mileno.Utils.CheckUtil;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.HttpUtils.RequestListener;
import com.mileno.Utils.MyApplication;
import com.mileno.View.CircleImageView;
import com.mileno.View.InputDialog;
import com.mileno.View.MyListDialog;
import com.mileno.View.MyManagerDialog;
import com.mileno.View.TipDialog;
import com.mileno.View.ToastView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendListFragmentAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<FriendGroup> fglist;
	/**
	 * Session values sent with every request; only the two-argument constructor loads them, from
	 * shared preferences with an empty-string default, and the other constructors leave them null.
	 */
	private String userId,key;
	/**
	 * Holds the most recently shown progress dialog; showProgress replaces it and each reply
	 * dismisses it.
	 */
	private ProgressDialog progressdialog;
	/**
	 * Popup for the last row whose edit button was tapped; RequestSuccess closes it whenever it is
	 * still showing, whatever the result.
	 */
	private MyManagerDialog pw;
	protected MyListDialog dialog;
	protected InputDialog inputdialog;
	
		private static FriendListFragmentAdapter instance;
		/**
		 * Lazily creates one shared instance with the no-argument constructor, so that instance
		 * starts with context, fglist, userId and key all null.
		 */
		public static FriendListFragmentAdapter getInstance() {
			if (instance == null) {
				instance = new FriendListFragmentAdapter();
			}
			return instance;
		}
		
		public FriendListFragmentAdapter() {
			
		}
		
		/**
		 * Returns the current list, which a friendGroupList reply swaps for a freshly parsed one,
		 * so a reference taken before a refresh no longer matches what is shown.
		 */
		public List<FriendGroup> getData(){
			return fglist;
		}
		
	public FriendListFragmentAdapter(Context context, List<FriendGroup> fglist) {
		this.context = context;
		this.fglist = fglist;
		userId = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
	}

	public FriendListFragmentAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public int getGroupCount() {
		return fglist.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose user list is null counts as having no children rather than failing.
		return fglist.get(groupPosition).getUserObjs()==null?0:fglist.get(groupPosition).getUserObjs().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return fglist.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return fglist.get(groupPosition).getUserObjs().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder gvh;
		// New rows are inflated and their views cached in a holder stored in the tag; recycled
		// rows reuse that holder and skip the lookups.
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.friendlistfragmentadapter_groupitem, null);
			gvh = new GroupViewHolder();
			gvh.textView1 = (TextView) convertView.findViewById(R.id.groupname);
			gvh.textView2 = (TextView) convertView.findViewById(R.id.groupnum);
			convertView.setTag(gvh);
		}else {
			gvh = (GroupViewHolder) convertView.getTag();
		}
		gvh.textView1.setText(fglist.get(groupPosition).getGroupname());
		// Cleared on every bind so a recycled row never keeps text left from another group.
		gvh.textView2.setText("");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder cvh;
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.friendlistfragmentadapter_childitem, null);
			cvh = new ChildViewHolder();
			cvh.imageView1 = (CircleImageView) convertView.findViewById(R.id.imageView1);
			cvh.textView1 = (TextView) convertView.findViewById(R.id.textView1);
			cvh.textView2 = (TextView) convertView.findViewById(R.id.textView2);
			cvh.editFriend = (Button) convertView.findViewById(R.id.editfriend);
			convertView.setTag(cvh);
		}else {
			cvh = (ChildViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(fglist.get(groupPosition).getUserObjs().get(childPosition).getPhoto(), cvh.imageView1,MyApplication.options);
		FriendUserInfo user = fglist.get(groupPosition).getUserObjs().get(childPosition);
		String name = user.getUsername();
		cvh.textView1.setText(name);
		cvh.textView2.setText(fglist.get(groupPosition).getUserObjs().get(childPosition).getContent());
		final ChildViewHolder holder =cvh;
		// The listener is set again on each bind so a recycled row acts on the positions it now
		// shows, not the ones it was first built for.
		cvh.editFriend.setOnClickListener(new OnClickListener() {
			//进入管理好友界面
			@Override
			public void onClick(View v) {
				showpopup(holder.editFriend, 1,groupPosition,childPosition);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**弹出好友编辑框
	 * type 1：为好友列表
	 * @param v
	 * @param type
	 * @param groupposition
	 */
	public void showpopup(View v,int type,final int groupposition,final int childposition) {
		// A new popup is built on each tap and kept in pw so the reply listener can close it.
		pw = new MyManagerDialog(context);
		pw.showpopup(v);
		if (type==1) {
			pw.secondline.setVisibility(View.VISIBLE);
			pw.tv1.setText("移动好友");
			pw.tv2.setText("删除好友");
			pw.tv3.setText("备注名");
			// The divider and the third row, the rename option, end up hidden, so only move and
			// delete can be tapped here even though the rename handler below is still wired.
			pw.secondline.setVisibility(View.GONE);
			pw.tv3.setVisibility(View.GONE);
			pw.tv1.setOnClickListener(new OnClickListener() {
				//移动好友
				@Override
				public void onClick(View v) {
					dialog = new MyListDialog(context);
					dialog.title.setText("移动好友至");
					// The dialog lists the same groups, and its checked position is used directly
					// as an index into fglist.
					final GroupAdapter adapter = new GroupAdapter(context, fglist);
					dialog.lv.setAdapter(adapter);
					dialog.sure.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int movetoPosition =adapter.getCheckedPosition();
							// Choosing the friend's current group only shows a toast; nothing is
							// sent and the dialog stays open.
							if (groupposition == movetoPosition) {
								ToastView.makeText(context, "好友已经在当前分组中", 2000).show();
							}else {
								showProgress("正在移动");
								HashMap<String, String> map = new HashMap<>();
								map.put("action", "addFriendToGroup");
								map.put("userId", userId);
								// Group and child positions were captured when the popup opened;
								// they index the right friend only while fglist has not been
								// replaced by a refresh.
								map.put("friendId", fglist.get(groupposition).getUserObjs().get(childposition).getUserId());
								map.put("key", key);
								map.put("fromGroupId", fglist.get(groupposition).getId());
								map.put("toGroupId", fglist.get(movetoPosition).getId());
								request(map);
								dialog.dismiss();
							}
						}
					});
					dialog.cancle.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
			pw.tv2.setOnClickListener(new OnClickListener() {
				//删除好友
				@Override
				public void onClick(View v) {
					final TipDialog dialog = new TipDialog(context);
					dialog.messageTv.setText("是否删除"+fglist.get(groupposition).getUserObjs().get(childposition).getUsername()+"？");
					dialog.messageTv.setGravity(Gravity.CENTER);
					dialog.sureBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showProgress("正在删除");
							HashMap<String, String> map = new HashMap<>();
							map.put("action", "deleteFriend");
							map.put("userId", userId);
							map.put("key", key);
							map.put("friendUserId", fglist.get(groupposition).getUserObjs().get(childposition).getUserId());
							request(map);
							dialog.dismiss();
						}
					});
					dialog.cannelBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
			pw.tv3.setOnClickListener(new OnClickListener() {
				// 备注名
				@Override
				public void onClick(View v) {
					final InputDialog indialog = new InputDialog(context);
					indialog.titleTv.setText("备注名");
					indialog.inputHeigh.setHint("请输入备注名");
					CheckUtil.checkLength(indialog.inputHeigh, 6);
					indialog.sureBtn.setText("确定");
					indialog.cannelBtn.setText("取消");
					indialog.sureBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String name = indialog.inputHeigh.getText()
									.toString();
							// Blank input is ignored and the dialog stays open for another try.
							if (!TextUtils.isEmpty(name)) {
								showProgress("正在修改备注名");
								HashMap<String, String> map = new HashMap<>();
								map.put("action", "renameFriend");
								map.put("userId", userId);
								map.put("key", key);
								map.put("remark", name);
								map.put("friendId", fglist.get(groupposition)
										.getUserObjs().get(childposition)
										.getUserId());
								request(map);
								indialog.dismiss();
							}
						}
					});
					indialog.cannelBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							indialog.dismiss();
						}
					});
					indialog.show();
				}
			});
		}	
	}

	protected void request(HashMap<String, String> post) {
		// Every action goes to the same endpoint; the listener tells replies apart by the same
		// action names placed in the map.
		new HttpUtils(context).HttpUrlConnectionPOST(Constants.SERVICE, post, request);
	}
	
	class GroupViewHolder {
		TextView textView1,textView2;
		Button edit;
	}
	
	class ChildViewHolder {
		CircleImageView imageView1;
		TextView textView1,textView2;
		Button editFriend;
	}
	
	private RequestListener request = new RequestListener() {
		@Override
		public void RequestSuccess(String action, JSONObject json) throws JSONException {
			// Dismissed before any branch runs, so the dialog that refreshGroup opens next stays
			// up until the friendGroupList reply closes it.
			dismissProgress(progressdialog);
			if (pw!=null&&pw.isShowing()) {
				pw.dismiss();
			}
			// Read for every action, friendGroupList included; org.json's getString throws
			// JSONException when the reply has no result field.
			String result = json.getString("result");
			if ("addFriendToGroup".equals(action)) {
				if ("success".equals(result)) {
					//刷新列表
					refreshGroup();
				}else {
					ToastView.makeText(context, "移动好友失败，请重试", 2000).show();
				}		
			}else if ("friendGroupList".equals(action)) {
				// Replaces the list instead of updating it in place, so after the first refresh
				// the adapter no longer shares the list passed to its constructor.
				fglist = JSON.parseArray(json.getString("data"), FriendGroup.class);
				notifyDataSetChanged();
			}else if ("deleteFriend".equals(action)) {
				if ("success".equals(result)) {
					refreshGroup();
				}else {
					ToastView.makeText(context, "删除好友失败，请重试", 2000).show();
				}
			}else if ("renameFriend".equals(action)) {
				if ("success".equals(result)) {
					refreshGroup();
					// A successful rename also asks the circle fragment, when one exists, to run
					// queryDynamic again.
					CircleFragment cf = CircleFragment.getInstance();
					if (cf!=null) {
						cf.queryDynamic();
					}
				}else {
					ToastView.makeText(context, "修改备注失败，请重试", 2000).show();
				} 
			}
		}

		@Override
		public void RequestError(String action, String error) {
			// An error only closes the progress dialog and shows the message; the popup stays open
			// and the list is not reloaded.
			dismissProgress(progressdialog);
			ToastView.makeText(context, error, 2000).show();
		}
	};
	
	/**
	 * Opens its own progress dialog, closed by the friendGroupList reply, then requests every
	 * group for this user.
	 */
	private void refreshGroup() {
		showProgress("刷新分组");
		HashMap<String, String> map = new HashMap<>();
		map.put("action", "friendGroupList");
		map.put("userId", userId);
		map.put("key", key);
		request(map);
	}
	
	private void showProgress(String content) {
		progressdialog = new ProgressDialog(context);
		progressdialog.setMessage(content);
		progressdialog.setCanceledOnTouchOutside(false);
		progressdialog.show();
		// Font sizes are changed only after show(), once the dialog's window and decor view exist.
		if (Constants.isYITIJI(context)) {
			Window w = progressdialog.getWindow();
			View view = w.getDecorView();
			FountSizeUtils.setViewFontSize(view, context.getResources().getDimension(R.dimen.normal_typeface_size));
		}
	}
	
	/**
	 * Does nothing when no dialog was created yet or it is already closed.
	 */
	private void dismissProgress(ProgressDialog progressdialog) {
		if (progressdialog!=null&&progressdialog.isShowing()) {
			progressdialog.dismiss();
		}
	}
}
