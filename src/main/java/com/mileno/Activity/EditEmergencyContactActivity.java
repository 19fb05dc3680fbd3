/*
 * Add-or-edit screen for one emergency contact, chosen by the "type" intent extra. For "edit" it
 * prefills name and phone from the intent and sends the contact id with a modifyEmergencyContact
 * action; for "add" it sends addEmergencyContact. The title bar's 确定 text reads and trims both
 * fields, posts only if the phone passes CheckLogin, and on a reply with an empty errMsg shows a
 * success toast, returns result 200 and closes.
 */
package com.mileno.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mileno.R;
import com.mileno.Utils.CheckUtil;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.HttpUtils.RequestListener;
import com.mileno.Utils.MyApplication;
import com.mileno.View.ToastView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditEmergencyContactActivity extends BaseActivity{
	private ImageView backiv;//返回按钮
	private EditText nameedit,phoneedit;
	private String edittype,editname,editphone,name;
	private String key,userId,contactId,phone;
	/**
	 * The activity itself, used for HttpUtils and the error toast; the success toasts use the
	 * application context instead.
	 */
	private Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editemergencycontactactivity);
		edittype = getIntent().getStringExtra("type");
		// Prefill values are read only in edit mode; in add mode editname and editphone stay null.
		if("edit".equals(edittype)){
			editname =getIntent().getStringExtra("name");
			editphone =getIntent().getStringExtra("phone");
		}
		// Read in both modes but sent only with the edit action.
		contactId = getIntent().getStringExtra("contactid");
		userId = MyApplication.getInstance().shared.getString("userid", "");
		key=MyApplication.getInstance().shared.getString("key", "");
		InitView();
	}
	private void InitView(){
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("紧急联系人编辑");
		TextView right = (TextView)findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		backiv = (ImageView)findViewById(R.id.back);
		backiv.setVisibility(View.VISIBLE);
		right.setText("确定");
		right.setOnClickListener(new OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
				
				// Stored in fields because CheckLogin reads phone from the field, so both must be
				// set before it runs.
				phone = phoneedit.getText().toString().trim();
				name = nameedit.getText().toString().trim();
				
				if(CheckLogin()){
					HashMap<String,String> map = new HashMap<String,String>();
					// With a type other than add or edit, neither an action nor contactId is put
					// into the map.
					if(edittype.equals("add")){
						map.put("action", "addEmergencyContact");
					}else if(edittype.equals("edit")){
						map.put("action", "modifyEmergencyContact");
						map.put("contactId", contactId );
					}
					map.put("userId", userId);
					map.put("key", key);
					map.put("name", name);
					map.put("telephone", phone);
			
					request(map);
				}
			}
		});
		nameedit =(EditText)findViewById(R.id.name);
		CheckUtil.checkLength(nameedit, 5);
		phoneedit = (EditText)findViewById(R.id.phone);
		if("edit".equals(edittype)){
			nameedit.setText(editname);
			phoneedit.setText(editphone);
		}
		CheckUtil.checkLength(phoneedit, 11);
	}
	public void backclick(View v){
		this.finish();
	}
	private RequestListener request = new RequestListener() {
		
		@Override
		public void RequestSuccess(String reques, JSONObject json) throws JSONException {
			// getString throws if errMsg is absent, so success needs the key present and empty.
			if(TextUtils.isEmpty(json.getString("errMsg"))){
				// reques is matched against the two action names; any other value gives no toast
				// and no close.
				if(reques.equals("addEmergencyContact")){
					ToastView toast=new ToastView(getApplicationContext(), "添加紧急联系人成功");
					toast.setGravity(Gravity.BOTTOM, 0, 0);
					toast.show();
					// Result code 200 tells the caller the contact list changed.
					EditEmergencyContactActivity.this.setResult(200);
					EditEmergencyContactActivity.this.finish();
				}else if(reques.equals("modifyEmergencyContact")){
					ToastView toast=new ToastView(getApplicationContext(), "修改紧急联系人成功");
					toast.setGravity(Gravity.BOTTOM, 0, 0);
					toast.show();
					EditEmergencyContactActivity.this.setResult(200);
					EditEmergencyContactActivity.this.finish();
				}
			}else{
				ToastView.makeText(context, json.getString("errMsg"), Toast.LENGTH_LONG).show();
			}
			
		}
		
		@Override
		public void RequestError(String reques, String error) {
			
		}
	};
	public void request(HashMap<String,String> map){
		HttpUtils httputils = new HttpUtils(context);
		httputils.HttpUrlConnectionPOST(Constants.SERVICE, map, request);
	}
	/**
	 * Only the phone is checked, so an empty name still passes; an empty phone or one rejected by
	 * CheckUtil.isMobileNO shows a toast, clears the field and returns false.
	 */
	public boolean CheckLogin(){
        boolean check=false;
        if (TextUtils.isEmpty(phone)){
        	ToastView toast=new ToastView(getApplicationContext(), "请输入手机号");
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.show();
        	phoneedit.setText("");
        }else if (!CheckUtil.isMobileNO(phone)){
        	ToastView toast=new ToastView(getApplicationContext(), "请输入正确的手机号");
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.show();
        	phoneedit.setText("");
        }else
            check= true;
        return check;
    }
}
