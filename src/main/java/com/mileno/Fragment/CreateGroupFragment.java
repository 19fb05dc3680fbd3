/*
 * Creates a chat group from a name, an optional cropped icon and member ids picked in another
 * screen. Tapping the icon opens the image picker (request 100), and the picked image goes to the
 * crop activity (101). The cropped bitmap is shown in the view and saved to external storage, and
 * its path is kept in iconPath. Tapping add-friend with a non-empty name opens AddFriendActivity
 * (302). When that screen returns result code 200, its "classes" extra becomes ids and requestPost
 * sends a multipart createGroup request with the user id and key read in onCreateView. On a
 * "success" reply the host activity is finished with result 302, and onDestroy deletes the saved
 * icon file.
 */
package com.mileno.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mileno.Activity.AddFriendActivity;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.ToastView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CreateGroupFragment extends Fragment implements View.OnClickListener{
	/**
	 * Lazily created by getInstance and shared by every caller of it.
	 */
	private static CreateGroupFragment fragment;
	TextView addFriend;
	Fragment friendListFragment;
	View view;
	EditText edit;
	StringBuffer sBuffer;
	private String groupName;
	private String userId;
	private String key;
	ImageView icon;
	private String iconPath;
	private String ids;

	/**
	 * Public so that the system can re-create the fragment; the app takes the one static instance
	 * that getInstance keeps.
	 */
	public CreateGroupFragment(){};
	public static CreateGroupFragment getInstance(){
		if(fragment == null){
			fragment = new CreateGroupFragment();
			return fragment;
		}
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.creationgroupactivity,null, false);
		// Read again each time the view is built; a missing entry gives an empty string, which is
		// then sent as is.
		userId = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
		initView();
		initListener();
		return view;
	}

	private void initListener() {
		addFriend.setOnClickListener(this);
		icon.setOnClickListener(this);
	}

	private void initView() {
		addFriend = (TextView) view.findViewById(R.id.creat_group_addFriend);
		edit = (EditText) view.findViewById(R.id.create_group_name);
		icon = (ImageView) view.findViewById(R.id.circleImageView1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circleImageView1:
			Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
			// The request code 100 routes the picked image to the crop step in onActivityResult.
			openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(openAlbumIntent, 100);
			break;
		case R.id.creat_group_addFriend:
			// The name is trimmed, so a name made only of spaces counts as empty and shows the
			// prompt instead.
			groupName = edit.getText().toString().trim();
			if(TextUtils.isEmpty(groupName)){
				ToastView.makeText(getActivity(), "请输入群名", Toast.LENGTH_LONG).show();
			}else{
				Intent intent = new Intent(getActivity(),AddFriendActivity.class);
				intent.putExtra("groupName",groupName);
				// The reply is matched on request code 302 and result code 200, not RESULT_OK, so
				// any other result leaves the group uncreated.
				startActivityForResult(intent, 302);
			}
			break;
		}
	}
	private boolean isName(String name) {
		String s = "[^%&'',;=?$x22]+";
		return TextUtils.isEmpty(name) ? false : name.matches(s);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The three request codes form a chain: 100 (picked image) leads to 101 (crop), which sets
		// iconPath, while 302 (members) triggers the post.
		if(requestCode==100){
			if (Activity.RESULT_OK==resultCode) {
				Uri uri = data.getData();
				if (uri != null) {
					// Asks for a 220 × 220 pixel square crop.
					startPhotoZoom(uri,220);
					Log.e("uri",uri.toString());
				}
			}
		}
		//裁剪图片
		else if(requestCode==101){
			if (Activity.RESULT_OK==resultCode && data!=null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The crop activity returns the bitmap inside the extras under "data" because
					// startPhotoZoom sets return-data to true.
					Bitmap photo = bundle.getParcelable("data");
					icon.setImageBitmap(photo);
					// The file name is fixed, so each new crop replaces the file saved by the
					// previous one.
					iconPath =SavePicInLocal(photo,"quntouxiang.png");
				}
			}
		}else if(requestCode == 302 && resultCode == 200){
			if(data!=null){
				ids = data.getStringExtra("classes");
				requestPost("createGroup");
			}
		}

	}
	protected void requestPost(String requestAction) {
		HashMap<String,String> map = new HashMap<String,String>();
		if ("createGroup".equals(requestAction)) {
			final RequestParams params = new RequestParams(Constants.SERVICE);
			params.addBodyParameter("action", "createGroup","multipart/form-data; charset=utf-8");
			params.addBodyParameter("userId", userId,"multipart/form-data; charset=utf-8");
			params.addBodyParameter("key", key,"multipart/form-data; charset=utf-8");
			params.addBodyParameter("groupName", groupName.toString(),"multipart/form-data; charset=utf-8");
			params.addBodyParameter("ids", ids.toString());
			Log.i("params", "userId:"+userId+",groupName:"+groupName);
			// The file part is added only after a crop has saved a path; an empty or null iconPath
			// sends the group without an icon.
			if(!TextUtils.isEmpty(iconPath)){
				File iconFile = new File(iconPath);
				params.addBodyParameter("File", iconFile,"multipart/form-data; charset=utf-8");
			}
			// The dialog is closed in onCancelled, onError and onSuccess, and onFinished does
			// nothing, so each outcome closes it once.
			showDialog("正在创建");
			x.http().post(params,new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException cex) {
					closeDialog();
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					closeDialog();
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String result) {
					Log.e("--------------------", result+"111");
					closeDialog();
					// Only a "result" value of "success" counts as created; any other value shows
					// the failure toast, and unparsable JSON is only printed.
					if(result != null){
						try {
							JSONObject json_object = new JSONObject(result);
							String rstage = json_object.getString("result");
							if("success".equals(rstage)){
								ToastView.makeText(getActivity(), "创建成功", 2000).show();
								// 302 becomes the host activity's result code, which the screen
								// that started it receives.
								getActivity().setResult(302);
								getActivity().finish();
							}else{
								ToastView.makeText(getActivity(), "创建失败", 2000).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}

	}

	private String  SavePicInLocal(Bitmap bt,String fileName){
		// Written to the root of external storage; an existing file with the same name is deleted
		// first.
		File f = new File(Environment.getExternalStorageDirectory(), fileName);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			// PNG is lossless, so Bitmap.compress ignores the quality value 90.
			bt.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			// The path is also stored under "quntouxiang" in the "user" preferences.
			getActivity().getSharedPreferences("user", getActivity().MODE_PRIVATE).edit().putString("quntouxiang",f.getAbsolutePath()).commit();
			return f.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// This path is returned whether or not the write succeeded, so iconPath is set in both
		// cases.
		return f.getAbsolutePath();
	}

	/**
	 * Starts the system crop action with a 1:1 aspect ratio and an output of size × size pixels,
	 * and the result returns under request code 101.
	 */
	private void startPhotoZoom(Uri uri ,int size){
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("uri", uri);
		//aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		//outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 101);	
	}
	/**
	 * Each showDialog call replaces this reference, so closeDialog only dismisses the most recent
	 * dialog.
	 */
	private ProgressDialog dialog;
	private void showDialog(String tip) {
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage(tip);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// When Constants.isYITIJI returns true, the shown dialog's decor view is passed to
		// FountSizeUtils with the normal_typeface_size dimension.
		if(Constants.isYITIJI(getActivity())){
			Window w = dialog.getWindow();
			View view = w.getDecorView();
			FountSizeUtils.setViewFontSize(view,
					getResources().getDimension(R.dimen.normal_typeface_size));
		}
	}
	/**
	 * 取消等待框
	 */
	private void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Deletes the saved icon when the fragment is destroyed and clears the path, so a later
		// post attaches no file.
		if(iconPath!=null&&iconPath!=""){
			File file = new File(iconPath);
			if(file.exists()){
				file.delete();
			}
			iconPath = "";
		}
	}
}
