/*
 * Sends multipart POST requests through xUtils and reports each outcome to a RequestListener,
 * tagged with the map's "action" value. Map entries become body parameters; the key "File" becomes
 * a file upload. When the network is unavailable, the method shows a toast and calls RequestError
 * at once without sending. On request errors, certain failures raise a toast before RequestError
 * is called.
 */
package com.mileno.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mileno.Activity.LoginActivity;
import com.mileno.Activity.MainActivity;
import com.mileno.View.ToastView;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtils {
	Context mContext;

	public HttpUtils(Context context) {
		mContext = context;

	}

	private String boundary = "ass123456789\n";

	/**
	 * Both methods receive the request map's "action" value, so one listener can tell its requests
	 * apart.
	 */
	public static interface RequestListener {
		 public abstract void RequestSuccess(String action ,JSONObject json) throws JSONException;
		 public abstract void  RequestError(String action ,String errString);
	}
	
	public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;
    /**
     * Overwritten on every call; the callbacks below use the request argument, not this field.
     */
    public RequestListener requestlistener;
    
    
	/**
	 * Returns the xUtils Cancelable when a request is sent and null when offline. The map must not
	 * be null, since it is printed first.
	 */
	public Callback.Cancelable HttpUrlConnectionPOST(String Url, final HashMap<String, String> map, final RequestListener request) {
		requestlistener = request;
		Log.i("map",map.toString());
		if (MyApplication.isNetworkAvailable(mContext)) {
			RequestParams params = new RequestParams(Url);
			Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String val = entry.getValue();
				// Only the exact key "File" is treated as a file; its value is taken as the path.
				if (key.equals("File")) {// 为文件时执行
					params.addBodyParameter(key, new File(val),
							"multipart/form-data; charset=utf-8"); 
				} else {// 为字符串时执行
					// Appending "" turns a null value into the text "null" rather than failing.
					params.addBodyParameter(key+"", val+"",
							"multipart/form-data; charset=utf-8");
					Log.e("-------------------",key+":"+val);
				}
				 // Set again on each entry with the same 15000 ms; an empty map leaves it unset.
				 params.setConnectTimeout(15000); // 设置连接超时 参考值为毫秒 
			}

			return x.http().post(params,new Callback.CommonCallback<JSONObject>() {
						public void onSuccess(JSONObject json) {
							Log.w(map.get("action"), json.toString() + " ");
							try {
								// Every branch calls RequestSuccess, so a "failed" result still
								// arrives as success and callers must inspect "result" themselves.
								if(!TextUtils.isEmpty(json.toString())&&json.has("result")&&"failed".equals(json.getString("result"))) {
									if(json.has("errMsg")) {
										request.RequestSuccess(map.get("action"),json);
									}else {
										request.RequestSuccess(map.get("action"),json);
									}
								}else {
									request.RequestSuccess(map.get("action"),json);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						public void onError(Throwable ex, boolean isOnCallback) {
							if (ex != null) {
								String LocalizedMessage = ex.getLocalizedMessage();
								// A null message is shown as a timeout. A message whose first 20
								// characters are "failed to connect to" gets a server toast. Other
								// errors show no toast.
								if (LocalizedMessage == null && mContext != null) {
									ToastView.makeText(mContext, "连接超时,请重试", 2000).show();
								} else {
									if (LocalizedMessage != null && LocalizedMessage.length()> 20 && "failed to connect to".equals(LocalizedMessage.substring(0, 20)) && mContext != null) {
										ToastView.makeText(mContext, "访问服务器失败,请重试", 2000).show();
									}
								}

							}
							Log.w(map.get("action"), ex.toString() + " ");
							request.RequestError(map.get("action"), ex.toString());
						}
						
						public void onFinished() { 
						   Log.e("我是结束了", "我是结束了"); 
						}
						
						public void onCancelled(Callback.CancelledException cex) { 
							   Log.e("我是取消的", cex.toString()); 
					    }

					});
		}else {
			// The toast only appears when the context is an Activity; RequestError is still called
			// synchronously on the calling thread.
			if(mContext!=null&&mContext instanceof Activity) {//显示没有网络
				Activity activity=(Activity) mContext;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						ToastView.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
			}
			request.RequestError(map.get("action"),"没有网络");
		}

		return null;
	}

	/**
	 * When a MainActivity instance exists, opens LoginActivity with extra dx = "1" and finishes
	 * MainActivity.
	 */
	Runnable run = new Runnable() {
		public void run() {
			//弹出登陆界面
				if(MainActivity.getInstance()!=null){
					Intent intent = new Intent(MainActivity.getInstance(),LoginActivity.class);
					intent.putExtra("dx","1");
					MainActivity.getInstance().startActivity(intent);
					MainActivity.getInstance().finish();
				}

		}
	};
}
