/*
 * Asks the server whether a newer build exists and, if so, lets the user hand its download to the
 * system DownloadManager. versionUpdate posts the installed versionCode, and req reads the reply's
 * data object. When data carries Tip, req shows a toast; otherwise it passes download_regurl to
 * updateVersionCode. The dialog from updateVersionCode starts updateBySystem, whose queued
 * download id is kept in the application's shared preferences.
 */
package com.mileno.Utils;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.mileno.View.TipDialog;
import com.mileno.View.ToastView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemUpdate  {

	ProgressDialog pbar;
	Context context;


	public void updateBySystem(String downUrl){
		// Uses the context given to the constructor. The request allows mobile data and Wi-Fi and
		// shows in the downloads UI. It saves to MileNo.apk under the public mileno directory, and
		// the id returned by enqueue is committed under the key downloadId.
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(downUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		request.setVisibleInDownloadsUi(true);
		request.setDestinationInExternalPublicDir("mileno", "MileNo.apk");

		//将下载请求加入下载队列
		long downloadId = downloadManager.enqueue(request);
		//把id保存好
		MyApplication.getInstance().shared.edit().putLong("downloadId",downloadId).commit();
		}



	public SystemUpdate(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 检测更新版本
	 * @throws Exception
	 */
	public void versionUpdate() throws Exception {
		PackageManager manager = context.getPackageManager();
		PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
		int versionCode = info.versionCode;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("action", "updateRegAppVersion");
		// The version code is sent as a decimal string, so 42 becomes "42"; the reply goes to req.
		param.put("regVersion",versionCode + "");
		param.put("device", Constants.DRIVER_TYPE);
		new HttpUtils(context).HttpUrlConnectionPOST(
				Constants.SERVICE, param, req);
	}

	HttpUtils.RequestListener req = new HttpUtils.RequestListener() {
		@Override
		public void RequestSuccess(String request, JSONObject json)
				throws JSONException {
				if (json != null) {
					// A Tip key in data means there is no newer build. Otherwise data must hold
					// download_regurl, or getString throws JSONException. A null reply does
					// nothing.
					if (json.getJSONObject("data").has("Tip")) {
						ToastView.makeText(context, "当前已是最新版本", 1000).show();
					} else {
						Log.e("download_regurl", json.getJSONObject("data")
								.getString("download_regurl"));
						updateVersionCode(json.getJSONObject("data").getString(
								"download_regurl"), "");
					}

				}

		}

		@Override
		public void RequestError(String request, String error) {
			Log.e(request, error);
			mHandler.sendEmptyMessage(100);
		}
	};
	public Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {


			default:
				break;
			}
		}
	};

	/**
	 * 检查到有更新版本，则提示更新
	 */

	public void updateVersionCode(final String url,String ismust) {

		final TipDialog tipdialog = new TipDialog(context);
		tipdialog.titleTv.setText("版本更新");
		tipdialog.messageTv.setText("服务器发现新版本发布，是否更新？");
		tipdialog.messageTv.setGravity(Gravity.CENTER);
		tipdialog.setCanceledOnTouchOutside(false);
		// The labels cross the field names: sureBtn reads as cancel and only closes the dialog,
		// while cannelBtn reads as update and starts the system download with the server's url.
		tipdialog.sureBtn.setText("强行取消");
		tipdialog.cannelBtn.setText("立即更新");
		tipdialog.cannelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tipdialog.dismiss();
				ToastView.makeText(context,"正在更新，点击通知栏查看",Toast.LENGTH_LONG).show();
				updateBySystem(url);
			}
		});
		tipdialog.sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				tipdialog.dismiss();
			}
		});
		if (tipdialog!=null&&!tipdialog.isShowing()){
			tipdialog.show();
		}
	}

	public void downLoadFile(String path) {
	}
}
