/*
 * Builds the form for a new album: a name field and a visibility choice picked from a popup list.
 * On confirm it posts a createAlbum request to Constants.SERVICE with the stored user id and key.
 * Only a reply whose result is "success" sets RESULT_OK and closes the screen. The popup's item
 * position, as text, is sent as albumStatus. onActivityResult also takes a friend picked in
 * DendrogramSelectActivity under request code 1420 and result code 201512 and stores its name and
 * id.
 */
package com.mileno.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mileno.R;
import com.mileno.Utils.CheckUtil;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.Utils.MyWindowsManage;
import com.mileno.View.ToastView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建相册
 * 
 */
public class CreationAlbumActivity extends BaseActivity implements View.OnClickListener {
	private String key;
	private String userId;
	private ListPopupWindow lpw;

	private EditText albumname;

	private TextView albumper;
	private TextView albumyes;
	/**
	 * The popup shows these labels in this order, and the chosen index becomes albumStatus, so
	 * reordering them changes the status value sent for each label.
	 */
	private String[] select = { "仅自己可见  ", "所有人可见  ", "好友可见       " };
	/**
	 * Holds "0", "1" or "2", the popup position as text. Until an item is picked it is "0", only
	 * the user.
	 */
	private String albumStatus = "0";// 权限
	private String alname;

	private Context context = this;
	private TextView selectname;
	/**
	 * Friend id returned by DendrogramSelectActivity through onActivityResult.
	 */
	private String selectid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.creationalbumactivity);
		// Credentials come from the app-wide preferences, with "" when absent, and are sent as
		// they are with the create request.
		userId = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
		// InitView must run before InitDialog, because the popup is anchored to albumper, which is
		// looked up in InitView.
		InitView();
		InitDialog();
	}

	private void InitView() {
		LinearLayout linear = (LinearLayout) findViewById(R.id.linear);
		if (Constants.isYITIJI(this)) {
			// When Constants.isYITIJI is true the form takes half the screen width, otherwise the
			// full width less 100 px; on a 1080 px wide screen that is 540 px versus 980 px.
			linear.setLayoutParams(new LinearLayout.LayoutParams(MyWindowsManage.getWidth(context) / 2, LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			linear.setLayoutParams(new LinearLayout.LayoutParams(MyWindowsManage.getWidth(context) - 100, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		albumname = (EditText) findViewById(R.id.albumname);

		albumper = (TextView) findViewById(R.id.albumper);

		albumyes = (TextView) findViewById(R.id.albumyes);
		selectname = (TextView) findViewById(R.id.selectname);
		 // The name field's length is handled by CheckUtil with a limit of 10.
		 CheckUtil.checkLength(albumname, 10);
		albumper.setOnClickListener(this);
		albumyes.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.albumper:

			lpw.show();
			break;
		case R.id.albumyes:

			// The name is trimmed first, so a name of only spaces counts as empty and gives the
			// prompt toast instead of a request.
			alname = albumname.getText().toString().trim();

			if (TextUtils.isEmpty(alname)) {

				ToastView.makeText(context, "请输入相册名称", Toast.LENGTH_LONG).show();
				break;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("action", "createAlbum");
			map.put("userId", userId);
			map.put("key", key);
			map.put("albumName", alname);
			map.put("albumStatus", albumStatus);
			 request(map);
			break;
		}
	}

	/**
	 * The reply comes back through the listener field of the same name, which tells replies apart
	 * by their action string.
	 */
	private void request(HashMap<String, String> map) {
		new HttpUtils(context).HttpUrlConnectionPOST(Constants.SERVICE, map, request);

	}

	private HttpUtils.RequestListener request = new HttpUtils.RequestListener() {

		@Override
		public void RequestSuccess(String reques, JSONObject json) throws JSONException {

			// Any reply whose result is not "success" leaves the screen open with no message, and
			// a reply with no "result" key makes getString throw JSONException.
			if (reques.equals("createAlbum")) {
				String s = json.getString("result");
				if ("success".equals(s)) {
					ToastView.makeText(context, "相册创建成功,快去上传照片吧 ！", Toast.LENGTH_LONG).show();
					setResult(RESULT_OK, new Intent());
					finish();
				}
			}

		}

		@Override
		public void RequestError(String reques, String error) {
			Log.e(reques, error);
			// All request failures get the same generic toast, and the real error goes only to the
			// log.
			ToastView.makeText(context, "出现错误，请重试", 2000).show();

		}
	};
	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			// Opens the friend picker for request code 1420, and its answer is read in
			// onActivityResult.
			Intent intent = new Intent(context, DendrogramSelectActivity.class);
			startActivityForResult(intent, 1420);
		}
	};
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
		}
	};

	public void InitDialog() {
		lpw = new ListPopupWindow(this);
		lpw.setAdapter(ba);
		lpw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		lpw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		lpw.setAnchorView(albumper);
		lpw.setModal(true);
		lpw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long i) {
				albumper.setText(select[pos]);
				// The position becomes text; for example, picking the second label sends "1".
				albumStatus = pos + "";
				lpw.dismiss();
			}
		});
	}

	BaseAdapter ba = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is built on every call and convertView is not reused; there are only
			// three rows.
			LinearLayout linearlayout = new LinearLayout(context);
			linearlayout.setPadding(10, 10, 10, 10);
			TextView textview = new TextView(context);
			if (Constants.isYITIJI(CreationAlbumActivity.this)) {
				textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_typeface_size));
			} else {
				textview.setTextSize(16);
			}
			textview.setTextColor(Color.BLACK);
			textview.setText(select[position]);
			textview.setGravity(Gravity.CENTER_HORIZONTAL);
			linearlayout.addView(textview);
			return linearlayout;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public Object getItem(int position) {

			return select[position];
		}

		@Override
		public int getCount() {

			return select.length;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both codes must match: DendrogramSelectActivity finishes with result code 201512 and
		// puts the "name" and "id" extras.
		if (requestCode == 1420 && resultCode == 201512) {
			selectname.setText(data.getStringExtra("name"));
			selectid = data.getStringExtra("id");
		}
	}
}
