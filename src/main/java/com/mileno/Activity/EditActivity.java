/*
 * Edit-profile screen: it fills the fields from the launching intent, lets the user pick a
 * birthday from a calendar dialog, and keeps the role spinner's list in step with the sex spinner
 * (female roles at position 0, male roles at position 1). The confirm button reads every field,
 * turns the spinner positions back into a sex code and a role text, and posts an updateUser
 * request. On a success result it returns code 200 and closes.
 */
package com.mileno.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.mileno.Adapter.SpinnerAdapter;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.HttpUtils.RequestListener;
import com.mileno.Utils.MyApplication;
import com.mileno.Utils.MyCalendarDialog;
import com.mileno.Utils.MyCalendarDialog.CalendarItemClickListener;
import com.mileno.View.ToastView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 编辑资料
 * 
 */
public class EditActivity extends BaseActivity implements OnClickListener {
	private TextView et1;// 出生年月
	private EditText et2;// 我的昵称
	private EditText et3;// 实名
	private EditText et4;// 兴趣爱好
	private View backiv;//返回键
	private TextView title;
	private MyCalendarDialog mcd;// 日历选择控件
	private Spinner sp1;// 性别
	private Spinner sp2;// 星座
	private Spinner sp3;// 身份
	private Button btn;

	private String birthday;// 出生年月
	private String name;// 实名
	private String userid;

	/**
	 * Session key from shared preferences, sent with userid in the update request.
	 */
	private String key;
	/**
	 * Order matters: the selected position is sent as the sex code, so 女 is "0" and 男 is "1".
	 */
	private String[] sexs = { "女", "男" };// 性别
	private String[] shenfen = { "先生", "老爷爷" };
	/*男*/
	private String[] shenfen2 = { "先生", "老爷爷", "小朋友" };
	/*女*/
	private String[] shenfen1 = { "女士", "老奶奶", "小朋友" };
	/**
	 * Role text from the intent; it stays non-null only until the first sex-spinner callback,
	 * which it tells to skip the role-list reset.
	 */
	private String oldShenfen;
	SpinnerAdapter tipSpinnerAdapter;// 身份适配器
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit);
		// Both are read with empty-string defaults, so a missing login leaves them empty rather
		// than null.
		userid = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
		
		initView();
	}
	
	public void backclick(View v){
		finish();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("编辑");
		backiv = (ImageView) findViewById(R.id.back);
		backiv.setVisibility(View.VISIBLE);
		mcd = new MyCalendarDialog(this);
		mcd.setCalendarItemClickListener(new CalendarItemClickListener() {

			@Override
			public void CalendarItem(int showyear, int showmonth, String day,
					String times) {
				// Builds year-month-day from the dialog's values without padding, e.g. 1990, 3 and
				// "15" give "1990-3-15".
				birthday = showyear + "-" + showmonth + "-" + day;
				et1.setText(birthday);
			}
		});
		et1 = (TextView) findViewById(R.id.birthdayEt);
		et1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mcd.show(0);
			}
		});
		et2 = (EditText) findViewById(R.id.nicknameEt);
		et3 = (EditText) findViewById(R.id.nameEt);
		et4 = (EditText) findViewById(R.id.likeEt);
		sp1 = (Spinner) findViewById(R.id.sexSp);
		sp3 = (Spinner) findViewById(R.id.shenfenSp);

		// The sex adapter is set before the intent is read so the setSelection calls below have
		// items to select.
		sp1.setAdapter(new SpinnerAdapter(this, sexs));
		Intent i = getIntent();
		if (i != null) {
			String sex = i.getStringExtra("sex");// 性别
			String nickname = i.getStringExtra("nickname");// 昵称
			i.getStringExtra("xingzuo");// 星座
			name = i.getStringExtra("name");// 姓名
			String interests = i.getStringExtra("interests");// 兴趣爱好
			oldShenfen = i.getStringExtra("shenfen");// 身份
			// This local shadows the field; only the text view gets the passed birthday, and
			// onClick reads it back from there.
			String birthday = i.getStringExtra("birthday");// 出生日期
			et1.setText(birthday);
			et2.setText(nickname);
			et3.setText(name);
			et4.setText(interests);
			
			Log.e("--------------oldShenfen", oldShenfen+" a");
			// Only "1" counts as male; any other value, including a missing extra, takes the
			// female branch and role list.
			if ("1".equals(sex)) {//男
				sp1.setSelection(1);
				tipSpinnerAdapter = new SpinnerAdapter(this,shenfen2);
				sp3.setAdapter(tipSpinnerAdapter);
				
				if (oldShenfen != null) {
					
					// Selects the entry whose text equals the passed role; if none matches,
					// setSelection is not called here.
					for (int i1 = 0; i1 < shenfen2.length; i1++) {
						Log.e("i1--------", i1+"");
						if (oldShenfen.equals(shenfen2[i1])){
							sp3.setSelection(i1,true);
							tipSpinnerAdapter.notifyDataSetChanged();
							Log.e("s--------",shenfen2[sp3.getSelectedItemPosition()]);
						}
					}
					
				}
			} else {//女
				sp1.setSelection(0);
				tipSpinnerAdapter = new SpinnerAdapter(this,shenfen1);
				sp3.setAdapter(tipSpinnerAdapter);
				if (oldShenfen != null) {
					Log.e("s0--------", sp3.getSelectedItemPosition()+"");
					for (int i1 = 0; i1 < shenfen1.length; i1++) {
						Log.e("i1--------", i1+"");
						if (oldShenfen.equals(shenfen1[i1])){
							sp3.setSelection(i1,true);
							tipSpinnerAdapter.notifyDataSetChanged();
							Log.e("s--------", shenfen1[sp3.getSelectedItemPosition()]);
						}
						
					}
				}
			}
		}

		sp1.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int posit, long id) {
				// The first call reports the preselected sex, whose role list and role are set.
				if (oldShenfen != null) {
					// Clearing it means every later sex change rebuilds the role list; if no role
					// was passed, even the first callback replaces the adapter with a fresh one
					// for the same sex.
					oldShenfen = null;
					return;
				}
				// Position 0 gets the female role list and 1 the male one, matching sexs; a fresh
				// adapter drops the earlier role choice.
				switch (posit) {
				case 0:
					sp3.setAdapter(new SpinnerAdapter(EditActivity.this,
							shenfen1));
					break;

				case 1:
					sp3.setAdapter(new SpinnerAdapter(EditActivity.this,
							shenfen2));
					break;

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		btn = (Button) findViewById(R.id.sureBtn);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String birthday = et1.getText().toString();// 出生日期
		String nickName = et2.getText().toString();// 我的昵称
		String name = et3.getText().toString();// 我的实名
		String interests = et4.getText().toString();// 兴趣爱好
		// The sex code is the spinner position as text, e.g. 男 at position 1 gives "1".
		String sex = sp1.getSelectedItemPosition() + "";
		String tip = "";
		// Both role lists have three parallel entries, so the role spinner position indexes the
		// list for the chosen sex, e.g. sex "0" and position 1 give 老奶奶.
		if ("0".equals(sex)) {
			tip = shenfen1[sp3.getSelectedItemPosition()];
		} else {
			tip = shenfen2[sp3.getSelectedItemPosition()];
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "updateUser");
		map.put("userId", userid);
		map.put("key", key);
		map.put("sex", sex);
		map.put("userName", name);
		map.put("nickname", nickName);
		map.put("birthday", birthday);
		map.put("interests", interests);
		map.put("shenfen", tip);
		request(map);
	}

	private RequestListener request = new RequestListener() {

		@Override
		public void RequestSuccess(String reques, JSONObject json)
				throws JSONException {
			Log.i("request", json.toString());
			String result;
			try {
				// getString throws if result is missing; that is caught below and only printed, so
				// the screen stays open.
				result = json.getString("result");
				if("success".equals(result)){
					// Result code 200 tells the caller that the profile was updated.
					setResult(200);
					finish();
				}else{
					
					String errMsg = json.getString("errMsg");
					ToastView.makeText(EditActivity.this, errMsg+"", Toast.LENGTH_LONG).show();
				}
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void RequestError(String reques, String error) {

			// Any request failure shows the same generic message; the error text is not shown.
			ToastView.makeText(EditActivity.this, "系统错误", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Each submit makes a new HttpUtils and posts the map to Constants.SERVICE; the reply comes
	 * back through the request listener.
	 */
	private void request(HashMap<String, String> map) {
		HttpUtils http = new HttpUtils(this);
		http.HttpUrlConnectionPOST(Constants.SERVICE, map, request);
	}

}
