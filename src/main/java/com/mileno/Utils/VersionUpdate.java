/*
 * Runs the same server version check but downloads the package itself with xUtils and then opens
 * the installer. versionUpdate posts the installed versionCode, req reads the reply, and
 * updateVersionCode asks the user. Choosing update shows a blocking spinner while downLoadFile
 * saves MileNo.apk at the external storage root. The error, finish and success callbacks dismiss
 * the spinner, and success calls updateAPK, which opens that same path.
 */
package com.mileno.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.mileno.View.TipDialog;
import com.mileno.View.ToastView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VersionUpdate {

	/**
	 * Created only when the update button is pressed, so it stays null until then.
	 */
	ProgressDialog pbar;
	private Context mContext;

	public VersionUpdate(Context context) {
		super();
		mContext = context;
	}

	/**
	 * 检测更新版本
	 * @throws Exception
	 */
	public void versionUpdate() throws Exception {
		PackageManager manager = mContext.getPackageManager();
		PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
		final int versionCode = info.versionCode;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("action", "updateRegAppVersion");
		// For example, versionCode 42 is sent as regVersion "42".
		param.put("regVersion",versionCode + "");
		param.put("device", Constants.DRIVER_TYPE);
		new HttpUtils(mContext).HttpUrlConnectionPOST(
				Constants.SERVICE, param, req);
	}

	HttpUtils.RequestListener req = new HttpUtils.RequestListener() {
		@Override
		public void RequestSuccess(String request, JSONObject json)
				throws JSONException {
				if (json != null) {
					// Tip in data means the current build is the latest. Otherwise a missing
					// download_regurl makes getString throw JSONException. A null reply is
					// ignored.
					if (json.getJSONObject("data").has("Tip")) {
						ToastView.makeText(mContext, "当前已是最新版本", 1000).show();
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

		final TipDialog tipdialog = new TipDialog(mContext);
		tipdialog.titleTv.setText("版本更新");
		tipdialog.messageTv.setText("服务器发现新版本发布，是否更新？");
		tipdialog.messageTv.setGravity(Gravity.CENTER);
		tipdialog.setCanceledOnTouchOutside(false);
		tipdialog.sureBtn.setText("强行取消");
		tipdialog.cannelBtn.setText("立即更新");
			tipdialog.cannelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					tipdialog.dismiss();
					pbar = new ProgressDialog(mContext);
					pbar.setTitle("版本更新");
					pbar.setMessage("下载中..");
					pbar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					// Not cancelable, so the user waits until a download callback dismisses it.
					pbar.setCancelable(false);
					pbar.show();
					downLoadFile(url);
				}
			});
			tipdialog.sureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					tipdialog.dismiss();
				}
			});
		if (!tipdialog.isShowing()) {
			tipdialog.show();
		}

	}

	public void downLoadFile(String path) {
		RequestParams rp = new RequestParams(path);
		// This path must match the one updateAPK opens; if only one of them changes, the installer
		// will not find the file.
		final File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath(),"MileNo.apk");
		rp.setSaveFilePath(file
				.getAbsolutePath());
		x.http().get(rp,
				new org.xutils.common.Callback.CommonCallback<File>() {

					@Override
					public void onCancelled(
							org.xutils.common.Callback.CancelledException arg0) {
						Log.e("sdsd", "file.getAbsolutePath()");
					}

					@Override
					public void onError(Throwable arg0,
							boolean arg1) {
						Log.e("sdsd", "file.getAbsolutePath()");
						if (pbar!=null){
							pbar.cancel();
							pbar.dismiss();
						}
					}

					@Override
					public void onFinished() {
						// The null check lets this run even when no spinner was ever created,
						// because downLoadFile can be called directly.
						if (pbar!=null){
							pbar.cancel();
							pbar.dismiss();
						}
						Log.e("sdsd", "file.getAbsolutePath()");
					}

					@Override
					public void onSuccess(File file) {
						Log.e("sdsd", file.getAbsolutePath());
						if (pbar!=null){
							pbar.cancel();
							pbar.dismiss();
						}
						// The installer starts only after the file has been written.
						updateAPK();
					}
				});
	}

	// 下载文件更新
	public void update() {
		// pbar must already exist, which means the update button has been pressed; otherwise this
		// throws NullPointerException.
		pbar.cancel();
		updateAPK();
	}

	// 安装apk
	public void updateAPK() {
		// ACTION_VIEW with the Android package archive MIME type hands the saved file to the
		// system installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri
				.fromFile(new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath(), "MileNo.apk")),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

}
