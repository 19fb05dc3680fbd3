/*
 * Filter screen for the nearby search. It collects a sex code from a radio group, an age bracket
 * from a grid dialog and free-text interests from an input dialog. The "完成" button returns them
 * with result code 200 and finishes. Age is returned as the bracket's index in ages, not its text.
 * request posts to the service; a queryNearBy reply is stored in the static list, and the screen
 * finishes with result code 1102. showDialog and dismiss manage the progress dialog that request
 * closes.
 */
package com.mileno.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mileno.Entity.Addr;
import com.mileno.Entity.NearbyEntity;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.HttpUtils;
import com.mileno.View.GridViewDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyFiltrateActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backiv;
	private TextView title;
	private TextView right;
	private SharedPreferences shared;
	private String key, userId;
	private ProgressDialog prodialog;
	/**
	 * "2" is the code for the "all" button, so the default matches it.
	 */
	private String sex="2";
	private TextView man, woman, all;
	/**
	 * Stays empty until a bracket is chosen; an empty age makes the returned age extra empty too.
	 */
	private String age = "";
	private String longitude = "", latitude = "";
	/**
	 * Static, so it outlives this activity instance; it is assigned only by a queryNearBy reply.
	 */
	public static List<NearbyEntity> list;
	private TextView textView1, textView2;
	private String proid, proname, cityid, cityname, segid, segname;
	private String interests = "";
	private String job = "";
	/**
	 * The index of the chosen entry is what gets returned, so "不限" is sent as "5".
	 */
	private String[] ages = { "30-40", "40-50", "50-60", "60-70", "70-80","不限" };
	private LinearLayout linearLayout1, linearLayout2, linearLayout3;
	private List<Addr> addrlist;
	private Context context = this;
	private String addr = "", addr1 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		this.setContentView(R.layout.nearbyfiltrateactivity);
		// The key and user id are read from the "user" preferences file directly, defaulting to
		// empty strings.
		shared = getSharedPreferences("user", Context.MODE_PRIVATE);
		key = shared.getString("key", "");
		userId = shared.getString("userid", "");
		InitView();
	}

	/**
	 * 返回
	 */
	public void backclick(View view) {
		finish();
	}

	private void InitView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("筛选");
		right = (TextView) findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		right.setText("完成");
		right.setOnClickListener(this);
		backiv = (ImageView) findViewById(R.id.back);
		backiv.setVisibility(View.VISIBLE);
		RadioGroup rg = (RadioGroup) findViewById(R.id.btnlayout);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to the sex code: "1" man, "0" woman, "2" all; unknown
				// ids leave it unchanged.
				switch (checkedId) {
				case R.id.man:
					sex = "1";
					break;
				case R.id.woman:
					sex = "0";
					break;
				case R.id.all:
					sex = "2";
					break;
				default:
					break;
				}
			}
		});
		man = (TextView) findViewById(R.id.man);
		woman = (TextView) findViewById(R.id.woman);
		all = (TextView) findViewById(R.id.all);

		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);

		textView1.setOnClickListener(this);
		textView2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.textView1:
			GridViewDialog gvd=new GridViewDialog(context);
			gvd.init(ages, "选择一个年龄", new GridViewDialog.OnselectListener() {
				@Override
				public void Onselect(String selected, int selectposition,
						String[] items) {
					// -1 means nothing was chosen, so the previous age and label are kept.
					if(selectposition!=-1){
						age = selected;
						textView1.setText("年    龄： " + selected);
					}
				}
			});
			break;
		case R.id.textView2:
			showedit("爱好");
			break;
		case R.id.right:
			String ss = "";
			// Finds the chosen bracket's index. For example, "50-60" gives "2"; with no choice ss
			// stays empty. The entries are distinct, so at most one matches.
			for (int i = 0; i < ages.length; i++) {
				if (ages[i].equals(age))
					ss = i + "";
			}
			Intent intet = new Intent();
			intet.putExtra("sex", sex);
			intet.putExtra("age", ss);
			intet.putExtra("interests", interests);
			// Result code 200 marks a completed filter; sex, age index and interests travel as
			// string extras.
			setResult(200, intet);
			finish();
			break;
		default:
			break;
		}
	}

	/* 发送请求 */
	public void request(HashMap<String, String> map) {
		HttpUtils httpUtils = new HttpUtils(context);
		httpUtils.HttpUrlConnectionPOST(Constants.SERVICE, map,
				new HttpUtils.RequestListener() {
					@Override
					public void RequestSuccess(String reques, JSONObject json)
							throws JSONException {
						// dismiss accepts a null dialog, so this is harmless if showDialog was
						// never called.
						dismiss(prodialog);
						Log.i("reques", json.toString());
						// Replies to any other action close the dialog and are otherwise ignored.
						if (reques.equals("queryNearBy")) {
							list = JSON.parseArray(json.getString("data"),
									NearbyEntity.class);
							Log.i("select", list.size() + "," + list.toString());
							Intent intet = new Intent();
							// The intent carries no extras; the results are read from the static
							// list.
							setResult(1102, intet);
							finish();
						}
					}

					@Override
					public void RequestError(String reques, String message) {
						dismiss(prodialog);
						Log.e(reques, message);
					}
				});
	}

	public void showedit(String type) {
		String title = "";
		String hint = "";
		// Only "爱好" sets a title and hint; any other type gives a blank dialog.
		if ("爱好".equals(type)) {
			title = "填写你的爱好";
			hint = "输入您的爱好";
		}
		AlertDialog.Builder abc = new AlertDialog.Builder(context);
		abc.setTitle(title);
		LinearLayout lin = new LinearLayout(context);
		lin.setPadding(15, 15, 15, 10);
		final EditText text = new EditText(context);
		text.setHint(hint);
		text.setBackground(null);
		text.setMinHeight(100);
		lin.addView(text);
		abc.setView(lin);
		abc.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The trimmed text replaces any earlier interests, and an empty entry is accepted.
				interests = text.getText().toString().trim();
				textView2.setText("爱    好：" + interests);
			}
		});
		abc.setNegativeButton("取消", null);
		abc.create();
		// show() builds and displays the dialog; its window only exists after this, so resizing
		// the font must come later.
		AlertDialog alert = abc.show();
		// 设置字体大小
		if (Constants.isYITIJI(this)
				&& ("yitiji".equals(Constants.DRIVER_TYPE) || "pinban"
						.equals(Constants.DRIVER_TYPE))) {
			// The font is changed only when Constants.isYITIJI is true and DRIVER_TYPE is "yitiji"
			// or "pinban".
			Window wind = alert.getWindow();
			View view = wind.getDecorView();
			FountSizeUtils.setViewFontSize(view, getResources()
					.getDimension(R.dimen.small_typeface_size));
		}
	}

	public ProgressDialog showDialog(String msg) {
		// Kept in prodialog so the request callbacks can close it through dismiss.
		prodialog = new ProgressDialog(this);
		prodialog.setCanceledOnTouchOutside(false);
		prodialog.setMessage(msg);
		prodialog.show();
		Window w = prodialog.getWindow();
		View view = w.getDecorView();

		// Unlike showedit, this always applies the font size, using normal_typeface_size.
		FountSizeUtils.setViewFontSize(view, getResources()
				.getDimension(R.dimen.normal_typeface_size));
		return prodialog;
	}

	public void dismiss(ProgressDialog pd) {
		if (pd != null) {
			// Dismisses only a dialog that is still showing, so repeated calls do nothing.
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
	}
}
