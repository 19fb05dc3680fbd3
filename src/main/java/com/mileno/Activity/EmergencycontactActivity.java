/*
 * Shows the signed-in user's emergency contacts in a list and lets them add, edit, delete, call or
 * message a contact. onCreate reads key, userid and phonenum from the app's shared preferences and
 * then asks the server for the list. Every server call goes through request with an action field,
 * and the one listener routes each reply by comparing its first argument with those action names.
 * eclist holds the parsed contacts and backs the adapter, so it is filled before the adapter is
 * attached. Add and edit open EditEmergencyContactActivity for a result, and result code 200
 * triggers a fresh fetch. On devices where Constants.isYITIJI is true, the row action sends a help
 * text through the server instead of dialing, and dialog text is resized from a dimension
 * resource.
 */
package com.mileno.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mileno.Entity.EmergencyContact;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.TipDialog;
import com.mileno.View.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmergencycontactActivity extends BaseActivity {

	private Context context=this;
	private Button bt1;
	private String userId;
	private String phonenum;
	private String key;
	/**
	 * Stays null until the first emergencyContact reply; the adapter reads it without a null
	 * check, which is why the adapter is set only after this list is assigned.
	 */
	private List<EmergencyContact> eclist;
	private ListView lv1;
	private ImageButton back;
	AlertDialog.Builder ab;
	/**
	 * Shared by showDialog and the listener: each showDialog replaces it, and any reply, success
	 * or error, dismisses whichever dialog is current.
	 */
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_emergencycontact);
		
		// Empty strings are the defaults when nothing is stored, and they are sent to the server
		// as they are.
		key = MyApplication.getInstance().shared.getString("key", "");
		userId = MyApplication.getInstance().shared.getString("userid", "");
		phonenum = MyApplication.getInstance().shared.getString("phonenum", "");
		
		// initView runs before the fetch so lv1 is already bound when the reply sets its adapter.
		initView();
		askForPhone();
	}

	/**
	 * Shows a progress dialog and requests the contact list; the reply is handled in the
	 * listener's emergencyContact branch.
	 */
	private void askForPhone() {
		showDialog("正在获取");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "emergencyContact");
		map.put("userId", userId);
		map.put("key", key);
		request(map);
	}

	/**
	 * Every action posts to the same Constants.SERVICE endpoint with the same listener, so only
	 * the action name in the map tells the replies apart.
	 */
	private void request(HashMap<String, String> map) {
		new HttpUtils(context).HttpUrlConnectionPOST(
				Constants.SERVICE, map, request);
	}

	//返回键
	public void backclick(View view){
		finish();
	}
	private void initView() {
		TextView tv=(TextView)findViewById(R.id.title);
		tv.setText("紧急联系人");
		final TextView right=(TextView)findViewById(R.id.right);
		right.setText("添加");
		right.setVisibility(View.VISIBLE);
		ImageView back=(ImageView)findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		lv1 = (ListView) findViewById(R.id.listView1);
		//添加联系人
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 101 marks an add; onActivityResult refetches the list when this
				// returns result code 200.
				Intent intent=new Intent(context, EditEmergencyContactActivity.class);
				intent.putExtra("type", "add");
				startActivityForResult(intent, 101);
			}
		});
		
	}
	//编辑 删除紧急联系人
	private void ShowEditDialog(final int position) {
		// Delete and edit both index eclist with the position captured when the row was drawn, so
		// eclist must not be replaced between showing this dialog and tapping a button.
		ab = new AlertDialog.Builder(context);
		ab.setTitle("编辑紧急联系人");
		ab.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("action", "deleteEmergencyContact");
				map.put("userId", userId);
				map.put("key", key);
				// No progress dialog is shown for a delete; the reply arrives in the
				// deleteEmergencyContact branch.
				map.put("contactId", eclist.get(position).getId());
				request(map);
			}
		});
		ab.setNegativeButton("编辑", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent(context, EditEmergencyContactActivity.class);
				intent.putExtra("type", "edit");
				intent.putExtra("contactid", eclist.get(position).getId());
				intent.putExtra("name", eclist.get(position).getName());
				intent.putExtra("phone", eclist.get(position).getTelephone());
				// Request code 100 marks an edit, with the contact's id, name and phone passed as
				// extras.
				startActivityForResult(intent, 100);
			}
		});
		AlertDialog alert = ab.show();
		// The font is applied after show(), through the shown dialog's window decor view, using
		// small_typeface_size.
		if(Constants.isYITIJI(context))
		{
			Window win = alert.getWindow();  
			View view = win.getDecorView();   
			FountSizeUtils.setViewFontSize(view, getResources().getDimension(R.dimen.small_typeface_size));
		}
	}
	
	
	/**
	 * Dismisses the progress dialog first, then branches on the action name; replies for any other
	 * action are ignored.
	 */
	private HttpUtils.RequestListener request =new HttpUtils.RequestListener() {
		
		@Override
		public void RequestSuccess(String reques, JSONObject json) throws JSONException {
			if(dialog!=null&&dialog.isShowing())
			{
				dialog.dismiss();
			}
			Log.i(request+"123", json.toString());
			if(reques.equals("emergencyContact"))
			{
				// On failure the list becomes empty only when errMsg is the exact
				// no-contacts-found message; any other failure leaves eclist and the list view
				// unchanged.
				if ("success".equals(json.getString("result"))) {
					eclist = JSON.parseArray(json.getString("data"),
							EmergencyContact.class);
					// Setting the adapter again, rather than only notifying, makes the list view
					// re-read eclist, including the first time it is filled.
					lv1.setAdapter(adapter);
				} else if ("没有查找到相关紧急联系人".equals(json
						.getString("errMsg"))) {
					eclist = new ArrayList<EmergencyContact>();
					lv1.setAdapter(adapter);
				}
			}
			else if(reques.equals("sendContactMsg"))
			{
				if ("success".equals(json.getString("result"))) {
					Log.i("kova", "短信已发出");
					ToastView toast=new ToastView(getApplicationContext(), "短信已发出");
					toast.setGravity(Gravity.BOTTOM, 0, 0);
					toast.show();
				} else {
					ToastView toast=new ToastView(getApplicationContext(), json.getString("errMsg"));
					toast.setGravity(Gravity.BOTTOM, 0, 0);
					toast.show();
				}
			}
			else if(reques.equals("deleteEmergencyContact"))
			{
				// A successful delete fetches the list again and shows a confirmation toast; a
				// refusal shows the server's errMsg.
				if("success".equals(json.getString("result")))
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("action", "emergencyContact");
					map.put("userId", userId);
					map.put("key", key);
					request(map);
					askForPhone();
					adapter.notifyDataSetChanged();
					ToastView toast=new ToastView(getApplicationContext(), "联系人已删除");
					toast.setGravity(Gravity.BOTTOM, 0, 0);
					toast.show();
				}else{
					ToastView toast=new ToastView(getApplicationContext(), json.getString("errMsg"));
					toast.setGravity(Gravity.BOTTOM, 0, 0);
					toast.show();
				}
			}
		}
		
		@Override
		public void RequestError(String reques, String error) {
			if(dialog!=null&&dialog.isShowing())
			{
				dialog.dismiss();
			}
			// Errors are only logged; the user sees no message.
			Log.e("reques:"+reques, error.toString());
			System.out.println("reques"+"："+"："+"："+error.toString());
		}
	};
	
	/**
	 * Builds each row by inflating a new view every time, ignoring convertView; position is
	 * captured as final so both click listeners act on that row's contact.
	 */
	private BaseAdapter adapter=new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.emergencycontactadapter_item, null);
			
			TextView emergencyname = (TextView)view.findViewById(R.id.textView1);
			TextView emergencyphone = (TextView)view.findViewById(R.id.textView2);
			TextView copyTv = (TextView)view.findViewById(R.id.textView3);
			
			TextView editBtn =  (TextView)view.findViewById(R.id.textView4);
			emergencyname.setText(eclist.get(position).getName());
			emergencyphone.setText(eclist.get(position).getTelephone());
			
			// Off YITIJI devices the third text view is relabelled as a dial action; on them it
			// keeps the text from the layout.
			if(!Constants.isYITIJI(context))
			{
				copyTv.setText("拨电话");
			}
			copyTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// On YITIJI devices a tap asks for confirmation and then has the server text a
					// fixed help message to the contact along with the user's stored number;
					// elsewhere it dials the number directly.
					final String number = eclist.get(position).getTelephone();
					if(Constants.isYITIJI(context))
					{
						final TipDialog dialog = new TipDialog(EmergencycontactActivity.this);
						dialog.titleTv.setText("短信发送");
						dialog.messageTv.setText("我遇到了紧急情况，现在需要帮助！");
						dialog.sureBtn.setText("发送");
						dialog.sureBtn.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// If the contact's number is empty, Send does nothing and the
								// dialog stays open.
								if(!TextUtils.isEmpty(number))
								{
									showDialog("正在发送");
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("action", "sendContactMsg");
									map.put("userId", userId);
									map.put("key", key);
									map.put("telephone", phonenum);
									map.put("contactTel", number);
									request(map);
									dialog.dismiss();
								}
							}
						});
						dialog.cannelBtn.setOnClickListener(new  View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								
							}
						});
						dialog.show();
					}
					else 
					{
						dialPhoneNumber(number);
					}
				}
				
			});
			editBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ShowEditDialog(position);
				}
			});
			return view;
		}
		
		@Override
		public long getItemId(int position) {
			// Row ids are simply the positions.
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return eclist.get(position);
		}
		
		@Override
		public int getCount() {
			return eclist.size();
		}
	};

	
	//activity结果回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Edit (100) and add (101) both refetch only when the child returned 200; any other result
		// code leaves the list as it is.
		if(requestCode==100&&resultCode==200)
		{
			askForPhone();
			adapter.notifyDataSetChanged();
		}else if(requestCode==101&&resultCode==200)
		{
			askForPhone();
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	 //判断SIM卡是否有效
	   public boolean SIMCardStatus()
	   {
		 TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		   // Returns false when the SIM state is absent and true for every other state.
		   boolean res = true;
		  if(mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT)
		  {
		    res = false;
		   }
		    else if(mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT)
		  {
		    res = false;
		   }
		 
		  return res ;
		
	   }
	   
	   public void dialPhoneNumber(String phoneNumber) {
		   // ACTION_CALL places the call directly and needs the CALL_PHONE permission; if no
		   // activity resolves the intent, nothing happens.
		   Intent intent = new Intent(Intent.ACTION_CALL);
		   intent.setData(Uri.parse("tel:" + phoneNumber));
		   if (intent.resolveActivity(getPackageManager()) != null)
			   startActivity(intent);
	   }
	   
	   private void showDialog(String msg) {
			// Replaces the dialog field on each call, so the listener dismisses only the most
			// recent dialog.
			dialog = new ProgressDialog(EmergencycontactActivity.this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(msg);
			dialog.show();
			if(Constants.isYITIJI(EmergencycontactActivity.this))
			{
				Window w = dialog.getWindow();
				View view = w.getDecorView();
				FountSizeUtils.setViewFontSize(view, getResources().getDimension(R.dimen.normal_typeface_size));
			}
		}

}
