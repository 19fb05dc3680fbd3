/*
 * Shows the photos of one album in a grid and lets the user pick and delete them. onCreate posts
 * an albumDetails request. The shared listener turns that reply into an AlbumAdapter and treats
 * any other reply as the result of a delete, refetching the album on success. The title-bar
 * button's text, 编辑 or 取消, serves as the edit-mode flag: it decides whether the adapter shows
 * checkboxes, whether the delete bar is visible and which mode a reload uses. Checked photo ids
 * live in the current adapter, and the delete button joins them into one request.
 */
package com.mileno.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.Entity.Album;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.Utils.MyWindowsManage;
import com.mileno.View.MyGridView;
import com.mileno.View.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看相册详情页面
 *
 */
public class OpenAlbumActivity extends BaseActivity {
	private List<Album> alist;
	/**编辑、取消**/
	private TextView right;
	/***已选几张相片***/
	private TextView album_num;
	/*****删除按钮*****/
	private TextView deletextview;
	/***线性布局***/
	private LinearLayout bottom;
	/***自定义GridView***/
	private MyGridView mygridview;
	private Context context = this;
	private String albumname;
	private String albumid;
	private String key;
	private String userId;
	private AlbumAdapter aa;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.openalbumactivity);
        // The name and id come from the launching Intent; the id is sent as albumId.
        albumname=getIntent().getStringExtra("name");
        albumid=getIntent().getStringExtra("id");
        // key and userid from shared preferences go with every request, and are empty strings if
        // never stored.
        key=MyApplication.getInstance().shared.getString("key", "");
        userId=MyApplication.getInstance().shared.getString("userid", "");
        InitView();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "albumDetails");
        map.put("userId", userId);
        map.put("key", key);
        map.put("albumId", albumid);
        request(map);
	}
	private HttpUtils.RequestListener request = new HttpUtils.RequestListener() 
	{
		@Override
		public void RequestSuccess(String reques, JSONObject json) throws JSONException
		{

			// The action name tells the reply type; every request sent here is either albumDetails
			// or deletePhoto.
			if (reques.equals("albumDetails")) 
			{
				// The grid list is replaced whole; alist stays null until the first successful
				// reply.
				alist = JSON.parseArray(json.getString("data"),Album.class);
				// A reload after a delete keeps the edit mode that the button shows.
				aa = new AlbumAdapter(alist, "取消".equals(right.getText()) ? "1" : "0");
				mygridview.setAdapter(aa);
			}else{
				// Any reply that is not albumDetails is handled as a deletePhoto result.
				if ("success".equals(json.getString("result"))){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("action", "albumDetails");
					map.put("userId", userId);
					map.put("key", key);
					map.put("albumId", albumid);
					// Refetching rebuilds the adapter, so deleted photos vanish and the selection
					// starts empty.
					request(map);
					ToastView.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
				}else {
					ToastView.makeText(context, json.getString("errMsg"), Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void RequestError(String reques, String errMsg) 
		{

		}
	};
	/***
	 * 请求方法
	 * @param map 请求参数
	 */
	private void request(HashMap<String, String> map)
	{
		new HttpUtils(context).HttpUrlConnectionPOST(Constants.SERVICE,map, request);
	}
	/***
	 * 初始化空间
	 */
	private void InitView()
	{
		ImageView imagview=(ImageView)findViewById(R.id.back);
		imagview.setVisibility(View.VISIBLE);
		TextView title=(TextView)findViewById(R.id.title);
		title.setText(albumname);
		/***右上方的按钮和相应的点击事件***/
		right=(TextView)findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		right.setText("编辑");
		// This listener reads bottom, mygridview and aa only on click, after InitView has assigned
		// them below.
		right.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				if ("编辑".equals(right.getText())) {
					right.setText("取消");
					// A fresh adapter starts with no selection, so picks from an earlier edit
					// session are not carried over.
					aa = new AlbumAdapter(alist, "1");
					mygridview.setAdapter(aa);
					bottom.setVisibility(View.VISIBLE);
				} else if ("取消".equals(right.getText())) {
					right.setText("编辑");
					bottom.setVisibility(View.GONE);
					// The read-only adapter is not stored in aa, so aa keeps the edit adapter,
					// whose selection is cleared on the next line.
					mygridview.setAdapter(new AlbumAdapter(alist, "0"));
					aa.clearList();
				}
			}
		});
		/***********下方*****************/
		bottom=(LinearLayout)findViewById(R.id.bottom);
		deletextview=(TextView)findViewById(R.id.textview);
		album_num=(TextView)findViewById(R.id.album_num);
		mygridview=(MyGridView)findViewById(R.id.mygridview);
		deletextview.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				// getList returns the adapter's own list, which the checkbox listeners fill.
				List<String> list=aa.getList();
				if (list!=null&&list.size()>0) {
					String photoIds = "";
					for(int i=0;i<list.size();i++){
						// Example: ids 12 and 15 build "12,15,", and the substring below cuts the
						// last comma to give "12,15".
						photoIds = photoIds + list.get(i) + ",";
					}
					photoIds = photoIds.substring(0, photoIds.length() - 1);
					HashMap<String,String> map=new HashMap<String, String>();
					map.put("action", "deletePhoto");
					map.put("userId", userId);
					map.put("key", key);
					map.put("photoIds",photoIds);
					request(map);
				} else {
					ToastView.makeText(context, "请选择要删除的图片", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/***
	 * 返回键方法
	 * @param view
	 */
	private void backclick(View view)
	{
		finish();
	}
	public class AlbumAdapter extends BaseAdapter {

		/**
		 * Holds the list object the activity had when this adapter was built.
		 */
		private List<Album> alist;
		/**
		 * "1" shows the checkboxes; for any other value their visibility is left as inflated.
		 */
		private String visi;
        /**
         * Ids of the checked photos, in the order they were checked.
         */
        private List<String> sliat;
        public void clearList(){
        	if (sliat!=null) {
        		sliat.clear();
			}
        }
        public List<String> getList(){
        	return sliat;
        }
		public AlbumAdapter(List<Album> alist, String visi) {
			this.alist = alist;
			this.visi = visi;
			sliat=new ArrayList<String>();
		}
	
		@Override
		public int getCount() {  
			// Before the albumDetails reply, or after a failed one, alist is null: no cell.
			return alist == null ? 0 : alist.size();
		}
	
		@Override
		public Object getItem(int position) {
			return alist.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder vh;
			if (convertView == null) 
			{
				// Inflated without a parent; each cell's image is then sized to a square of a
				// quarter of the screen width minus 80 px, e.g. 1080/4 - 80 = 190 px.
				convertView = LayoutInflater.from(context).inflate(R.layout.albumadapter_item, null);
				vh = new ViewHolder();
				vh.albun_img = (ImageView) convertView.findViewById(R.id.albun_img);
				vh.checkbox1 = (CheckBox) convertView.findViewById(R.id.checkBox1);
				vh.relative = (RelativeLayout) convertView.findViewById(R.id.rela);
				vh.albun_img.setLayoutParams(new RelativeLayout.LayoutParams(
						MyWindowsManage.getWidth(context)/4-80,MyWindowsManage.getWidth(context)/4-80));
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			if (visi.equals("1")) {
				vh.checkbox1.setVisibility(View.VISIBLE);
			}
			// The listener is set again on every bind, so a recycled checkbox updates the entry
			// for its current position.
			vh.checkbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						sliat.add(alist.get(position).getId());
					}else {
						// remove(Object) drops the first matching id; unchecking an id that is not
						// in the list changes nothing.
						if (sliat.contains(alist.get(position).getId())) {
							sliat.remove(alist.get(position).getId());
						}
					}
					// The label shows the list size after each change.
					album_num.setText("已选择"+sliat.size()+"张相片");
				}
			});
			// The photo loads asynchronously through the shared ImageLoader with the application's
			// display options.
			ImageLoader.getInstance().displayImage(alist.get(position).getPhoto(), vh.albun_img, MyApplication.options);
			return convertView;
		}
	
		/**
		 * Kept in the cell's tag, so recycled cells skip the findViewById lookups.
		 */
		class ViewHolder
		{
			ImageView albun_img;
			CheckBox checkbox1;
			RelativeLayout relative;
		}
	}
}
