/*
 * Shows the signed-in user's personal center. Each time the fragment resumes it posts a
 * "userCenter" request with the userid and key read from the "user" preferences, and
 * RequestSuccess fills the ID, username and avatar from the reply. Eight clickable rows open other
 * screens, show a notice, or ask to log out. The fragment is its own click and HTTP listener, so
 * every reply, including "logout" replies, comes back through RequestSuccess or RequestError.
 * onCreateView must run first, because it sets contentview, userid and key, which the later
 * callbacks read.
 */
package com.mileno.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.Activity.BaiduMapActivity;
import com.mileno.Activity.ChangepasswordActivity;
import com.mileno.Activity.EmergencycontactActivity;
import com.mileno.Activity.LoginActivity;
import com.mileno.Activity.MyphotoActivity;
import com.mileno.Activity.PersonalActivity;
import com.mileno.Activity.SettingsActivity;
import com.mileno.Entity.UserInfo;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.Utils.MyWindowsManage;
import com.mileno.Utils.RongImLogin;
import com.mileno.View.CircleImageView;
import com.mileno.View.ToastView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends Fragment implements View.OnClickListener ,
HttpUtils.RequestListener {
	/**
	 * Menu rows matched by id in onClick; each one has this fragment as its click listener.
	 */
	private LinearLayout linear1 , linear2 , linear3 , 
	linear4 , linear5 , linear6 , linear7 , linear8 ;
	/**
	 * Shared instance handed out by getInstance; onActivityCreated overwrites it with the instance
	 * actually attached, so getInstance afterwards returns that one.
	 */
	private static MyFragment fpf ;
	private CircleImageView imageView;
	private TextView textView , textView2 , textView3 ;
	
	/**
	 * Creates an instance on the first call and returns the same one on every later call until
	 * onActivityCreated replaces it.
	 */
	public static MyFragment getInstance(){
		if(fpf == null)
			fpf = new MyFragment();
		return fpf ;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentview = inflater.inflate(R.layout.myfragment, null) ;
		// Sets the view with id "no" to the width returned by MyWindowsManage.getWidth and lets
		// its height wrap its content.
		View view = contentview.findViewById(R.id.no) ;
		int width = MyWindowsManage.getWidth(getActivity()) ;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT) ;
		view.setLayoutParams(params);
		// Credentials are read once, when the view is built, so every onResume sends these same
		// values; a missing entry becomes "" rather than null.
		userid = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", "") ;
		key = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("key", "") ;
		return contentview ;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fpf = this ;
		// Views are looked up through the activity rather than contentview, which finds them only
		// once this fragment's view is in the activity's hierarchy, as it is by onActivityCreated.
		linear1 = (LinearLayout) getActivity().findViewById(R.id.linear1) ;
		linear2 = (LinearLayout) getActivity().findViewById(R.id.linear2) ;
		linear3 = (LinearLayout) getActivity().findViewById(R.id.linear3) ;
		linear4 = (LinearLayout) getActivity().findViewById(R.id.linear4) ;
		linear5 = (LinearLayout) getActivity().findViewById(R.id.linear5) ;
		linear6 = (LinearLayout) getActivity().findViewById(R.id.linear6) ;
		linear7 = (LinearLayout) getActivity().findViewById(R.id.linear7) ;
		linear8 = (LinearLayout) getActivity().findViewById(R.id.linear8) ;
		linear1.setOnClickListener(this);
		linear2.setOnClickListener(this);
		linear3.setOnClickListener(this);
		linear4.setOnClickListener(this);
		linear5.setOnClickListener(this);
		linear6.setOnClickListener(this);
		linear7.setOnClickListener(this);
		linear8.setOnClickListener(this);
		TextView title = (TextView) contentview.findViewById(R.id.title) ;
		// The title bar reads "个人中心" (personal center); the right-hand slot is made visible but
		// left empty.
		title.setText("个人中心");
		
		TextView right = (TextView) contentview.findViewById(R.id.right) ;
		right.setText("");
		right.setVisibility(View.VISIBLE);
		
		// Tapping the avatar also reaches onClick, but no case there matches its id, so the tap
		// does nothing.
		imageView = (CircleImageView) getActivity().findViewById(R.id.imageView) ;
		imageView.setOnClickListener(this);
		
		textView = (TextView) this.getActivity().findViewById(R.id.textView) ;
		textView2 = (TextView) this.getActivity().findViewById(R.id.textView2) ;
		textView3 = (TextView) this.getActivity().findViewById(R.id.textView3) ;
	}
	
	private View contentview ;
	
	private String userid , key ;

	@Override
	public void onResume() {
		super.onResume();
		//获取个人信息的请求
		HashMap<String , String> map = new HashMap<String , String>() ;
		map.put("action", "userCenter") ;
		map.put("userId", userid) ;
		map.put("key", key);
		new HttpUtils(getActivity()).HttpUrlConnectionPOST(Constants.SERVICE, map, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear1:
			startActivity(new Intent(getActivity() , PersonalActivity.class));
			break;
		case R.id.linear2:
			startActivity(new Intent(this.getActivity() , MyphotoActivity.class));
			break;
		case R.id.linear3:
			startActivity(new Intent(this.getActivity() , ChangepasswordActivity.class));
			break;
		case R.id.linear4:
			startActivity(new Intent(getActivity() , EmergencycontactActivity.class));
			break;
		case R.id.linear5:
			// This row opens nothing; it only shows a toast saying the feature is not open yet.
			ToastView.makeText(getActivity(), "该功能暂未开放！", 2000).show();
			break;
		case R.id.linear6://百度地图
			Intent intent = new Intent(getActivity() , BaiduMapActivity.class) ;
			// BaiduMapActivity receives the type "附近设施" (nearby facilities) as an extra.
			intent.putExtra("type", "附近设施") ;
			startActivity(intent);
			break;
		case R.id.linear7://设置
			startActivity(new Intent(getActivity() , SettingsActivity.class));
			break;
		case R.id.linear8:
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity()) ;
			alert.setTitle("退出登录");
			alert.setMessage("确定退出登录？");
			alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				// On confirm it finishes the host activity, calls RongImLogin.RongLogout, and then
				// opens LoginActivity with isFromBack set to true.
				public void onClick(DialogInterface dialog, int which) {
					getActivity().finish();
					RongImLogin.RongLogout();
					Intent intent = new Intent(getActivity() , LoginActivity.class) ;
					intent.putExtra("isFromBack", true);
					getActivity().startActivity(intent);
				}
			});
			// Cancel has no listener, so it only closes the dialog.
			alert.setNegativeButton("取消", null) ;
			alert.create() ;
			AlertDialog al = alert.show() ;
			Window win = al.getWindow() ;
			View c = win.getDecorView() ;
			// The text is resized after show(), when the dialog's decor view exists: to
			// small_typeface_size when Constants.isYITIJI is true, otherwise to 24.
			if(Constants.isYITIJI(getActivity())){
				FountSizeUtils.setViewFontSize(c, getResources().getDimension(R.dimen.small_typeface_size)) ;
			}else{
				FountSizeUtils.setViewFontSize(c, 24) ;
			}
			break ;
		}
	}
	
	/**
	 * Posts any parameter map to Constants.SERVICE with this fragment as the listener, so the
	 * reply is handled by RequestSuccess or RequestError.
	 */
	public void request(HashMap<String , String> map){
		new HttpUtils(getActivity()).HttpUrlConnectionPOST(Constants.SERVICE, map, this);
	}

	@Override
	public void RequestSuccess(String reques, JSONObject json)
			throws JSONException {
		Log.e("1111" , json.toString()+"111 ");
		// A "logout" reply is handled two ways. An errMsg of "您已经退出登录" (already logged out) only
		// finishes the activity and logs out through RongImLogin. A result of "success" also
		// clears stored credentials and opens the login screen.
		if("logout".equals(reques)){
			Log.i("json", json.toString()+"  11");
			if(json.has("errMsg") && "您已经退出登录".equals(json.getString("errMsg"))){
				Log.i("fuck1", "退出123");
				getActivity().finish();
				RongImLogin.RongLogout();
			}
			else if(json.has("result") && "success".equals(json.getString("result"))){
				// Unless "remember" is true, the password, the key and the flag itself are
				// removed; userid is kept in both cases.
				if(!getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("remember", false)){
					getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
					.remove("password")
					.remove("key")
					.remove("remember")
					.commit();
				}
				
				Log.i("fuck2", "退出123");
				Intent intent = new Intent(getActivity() , LoginActivity.class) ;
				intent.putExtra("isFromBack", true);
				getActivity().startActivity(intent);
				getActivity().finish();
				RongImLogin.RongLogout();
			}
			
		}else if("userCenter".equals(reques)){
			// The data object is read twice: fastjson maps it to UserInfo for the name and avatar,
			// while the ID is taken straight from the org.json object.
			UserInfo ui = JSON.parseObject(json.getString("data"), UserInfo.class) ;
			textView.setText("ID:"+json.getJSONObject("data").getString("id"));
			textView2.setText("用户名:"+ui.getUsername());
			MyApplication.getInstance().shared.edit().putString("Username", ui.getUsername()).commit();
			textView3.setVisibility(View.GONE);
			// The avatar URL is path and name joined as they are, e.g. path "img/u/" and name
			// "a.png" give "img/u/a.png"; without a TouXiang the image view keeps what it showed
			// before.
			if(ui!=null&&ui.getTouXiang()!=null)
			ImageLoader.getInstance().displayImage(ui.getTouXiang().getPath()+ui.getTouXiang().getName(), imageView, MyApplication.options);
		}
	}

	@Override
	public void RequestError(String reques, String str) {
		// Any failed request, including the userCenter load on resume, closes the host activity
		// and calls RongImLogin.RongLogout; the null check covers a reply arriving after the
		// fragment has detached.
		Log.e(reques , str);
		if(getActivity() != null)
			getActivity().finish(); 
		RongImLogin.RongLogout();
	}

}
