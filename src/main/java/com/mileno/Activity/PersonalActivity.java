/*
 * Shows the signed-in user's profile and lets the user replace the avatar. onCreate reads the user
 * id, key and cached avatar path from the "user" preferences, shows the cached image, and posts a
 * "psersonalInfo" request. The shared listener fills the text views from the reply and downloads
 * the server avatar into the same local file. Tapping the image starts an image pick and then a
 * square crop; the cropped bitmap is saved and uploaded with "userPhotoSet", and on success the
 * profile is fetched again and the RongIM user cache is refreshed. The edit label opens
 * EditActivity, and a returned result code of 200 fetches the profile again.
 */
package com.mileno.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mileno.Entity.Personal;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.HttpUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.NetTipDialog;
import com.mileno.View.ToastView;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends BaseActivity implements View.OnClickListener{
	private TextView textView2,textView4,textView6,textView8,textView10,textView12,textView14,change_tv;
	private ImageButton back;
	private AsyncImageView imageView1;
	private Context context=this;
	private SharedPreferences shared;
	private String userId;
	private String key;
	/**
	 * Last parsed profile; it stays null until the first "psersonalInfo" reply arrives, which is
	 * why onClick checks it before copying fields into the edit intent.
	 */
	private Personal p;
	/**
	 * Set from the username on each profile reply and used as the display name in the RongIM cache
	 * refresh after an upload, so it is null if no profile reply has arrived yet.
	 */
	String name;
	private String touxiang;
	String touxiangPath;
	private NetTipDialog netDialog ;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal);
		// Each missing preference falls back to an empty string, so a first launch sends an empty
		// userId and key.
		shared=this.getSharedPreferences("user", Context.MODE_PRIVATE);
		userId=shared.getString("userid", "");
		key=shared.getString("key", "");
		touxiang=shared.getString("touxiang", "");
		netDialog = NetTipDialog.getInstance();
		initView();
		
		// decodeFile returns null when the path is empty or unreadable, so the view stays blank
		// until the server avatar loads.
		Bitmap bitmap=BitmapFactory.decodeFile(touxiang);
		imageView1.setImageBitmap(bitmap);
		if(netDialog!=null){
			netDialog.showDialog("正在获取个人资料", PersonalActivity.this);
		}
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("action", "psersonalInfo");
		map.put("userId",userId);
		map.put("key", key);
		request(map);
	}
	private void initView() {
		back=(ImageButton)findViewById(R.id.back_icon);
		imageView1=(AsyncImageView)findViewById(R.id.asyncimageview1);
		textView2=(TextView)findViewById(R.id.textView2);
		textView4=(TextView)findViewById(R.id.textView4);
		textView6=(TextView)findViewById(R.id.textView6);
		textView8=(TextView)findViewById(R.id.textView8);
		textView10=(TextView)findViewById(R.id.textView10);
		textView12=(TextView)findViewById(R.id.textView12);
		textView14=(TextView)findViewById(R.id.textView14);
		change_tv=(TextView)findViewById(R.id.change_tv);
		change_tv.setOnClickListener(this);
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked image comes back to onActivityResult under request code 100.
				Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
				openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				startActivityForResult(openAlbumIntent, 100);
				
			}
		});

	}
	public void doClick(View view){
		finish();
	}
	/**
	 * Every call builds a new HttpUtils, and all replies reach the one listener below, which tells
	 * them apart by requestName.
	 */
	public void request(HashMap<String, String> map){
		HttpUtils httpUtils=new HttpUtils(context);
		httpUtils.HttpUrlConnectionPOST(Constants.SERVICE, map, request);
	}
	private HttpUtils.RequestListener request=new HttpUtils.RequestListener() {
		@Override
		public void RequestSuccess(String requestName, JSONObject json) throws JSONException {
			Log.e("psersonalInfo", json.toString()+"");
			if(netDialog!=null)
				netDialog.closeDialog();
			if(requestName.equals("psersonalInfo")){
				// savetx reads p, so p must be assigned before savetx is called.
				p=JSON.parseObject(json.getString("data"), Personal.class);
				savetx();
				String sex=p.getSex();
				// A sex of "1" shows the male label and "0" the female label; any other value
				// leaves textView2 unchanged.
				if("1".equals(sex)){
					textView2.setText("男");
				}else if("0".equals(sex)){
					textView2.setText("女");
				}
				name=p.getUsername();
				textView4.setText(p.getAge());
				textView6.setText(p.getNickname());
				textView8.setText(name);
				textView10.setText(p.getXingzuo());
				textView12.setText(p.getInterests());
				textView14.setText(p.getShenfen());

			}else if(requestName.equals("userPhotoSet")){
				Log.e("personal:"+requestName, "userPhotoSet");
				String result=json.getString("result");
				if("success".equals(result)){//头像上传成功
					ToastView.makeText(context,
							"头像上传成功", Toast.LENGTH_SHORT).show();
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("action", "psersonalInfo");
					map.put("userId",userId);
					map.put("key", key);
					request(map);
					// org.json getString throws JSONException when "upath" is absent; an empty
					// value skips the cache refresh.
					touxiangPath=json.getString("upath");
					if(!TextUtils.isEmpty(touxiangPath)){
						// The user id is read again from the application's shared preferences
						// rather than from the userId field.
						UserInfo userInfo=new UserInfo(MyApplication.getInstance().shared.getString("userid", ""), name, Uri.parse(touxiangPath));
						RongIM.getInstance().refreshUserInfoCache(userInfo);
					}
				}else{
					ToastView.makeText(context,
							"头像上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
		@Override
		public void RequestError(String requestName, String json) {
			Log.e("personal:"+requestName, json);
			if(netDialog!=null)
				netDialog.closeDialog();
		}
	};
	/**
	 * The avatar URL is the plain concatenation of path and name, so a path "up/" and a name
	 * "a.png" give "up/a.png". On success the bitmap replaces the shown image and overwrites the
	 * local file, which also updates the "touxiang" preference for the next onCreate. The other
	 * callbacks are empty, so a failed load keeps the current image.
	 */
	public void savetx() {
		if(p.getTouXiang()!=null){
			ImageLoader.getInstance().loadImage(p.getTouXiang().getPath()+p.getTouXiang().getName(), MyApplication.options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					imageView1.setImageBitmap(loadedImage);
					SavePicInLocal(loadedImage,"MileNo","mileno.png");
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}
	} 

	@Override
	public void onClick(View v) {
		// The intent is started even when p is null, in which case EditActivity gets no extras.
		Intent intent=new Intent(PersonalActivity.this,EditActivity.class);
		if(p!=null){
			intent.putExtra("sex", p.getSex());
			intent.putExtra("nickname", p.getNickname());
			intent.putExtra("xingzuo", p.getXingzuo());
			intent.putExtra("name", p.getUsername());
			intent.putExtra("interests", p.getInterests());
			intent.putExtra("shenfen", p.getShenfen());
			intent.putExtra("birthday", p.getBirthday());
		}
		startActivityForResult(intent, 0);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is checked before the request code, so any child screen that returns 200
		// triggers a refetch, whatever its request code.
		if(resultCode==200){
			if(netDialog!=null)
				netDialog.showDialog("正在获取个人资料", PersonalActivity.this);
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("action", "psersonalInfo");
			map.put("userId",userId);
			map.put("key", key);
			request(map);

		}else if(requestCode==100){
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				if (uri != null) {
					// The crop is started with size 220, which gives a 220 by 220 bitmap that
					// comes back under request code 101.
					startPhotoZoom(uri, 220);
					Log.e("uri",uri.toString());
				}
			}
		}else if(requestCode==101){
			if (resultCode == RESULT_OK) {
				if(data!=null){
					// 加载 data 为intent
					Bundle bundle = data.getExtras();
					// A crop screen that answers without a picture under "data" changes nothing.
					if (bundle != null && bundle.getParcelable("data") != null) {
						Bitmap photo = (Bitmap) bundle.getParcelable("data"); 
						Log.e("photo-----------------", photo+"");
						// The bitmap is saved first so the upload map can carry its local file
						// path under "File".
						String imagepath=SavePicInLocal(photo,"MileNo","mileno.png");
						imageView1.setImageBitmap(photo);
						//调用上传头像借口
						if(netDialog!=null)
							netDialog.showDialog("正在上传头像", PersonalActivity.this);
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("action", "userPhotoSet");
						map.put("userId",userId);
						map.put("key", key);
						map.put("File", imagepath);
						request(map);
						
					}
				}
			}
		}
		
	}
	/**
	 * Queries the media DATA column for the given content URI and returns the value in the first
	 * row.
	 */
	public String Urigetpath (Uri uri){
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = this.managedQuery(uri, proj, null, null, null);
		int actual_image_column_index  = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor.getString(actual_image_column_index);
		return img_path;
	}
	private String SavePicInLocal(Bitmap pic,String filePath,String name) {
		File dir=new File(Environment.getExternalStorageDirectory(),filePath);
		if(!dir.exists()){
			// mkdir creates only the last directory level, under external storage.
			dir.mkdir();
		}
		Log.e("---------------dir",dir+"11");
		// Every save uses the fixed name mileno.png, so each new avatar overwrites the previous
		// one.
		File f=new File(Environment.getExternalStorageDirectory(),filePath+File.separator+name);
		Log.e("---------------pic",f.length()+"11");
		try{
			FileOutputStream PIC_OUT = new FileOutputStream(f);
			Log.e("------------------PIC_OUT",PIC_OUT.toString());
			// PNG is lossless, so Android ignores the quality argument of 90 here.
			pic.compress(Bitmap.CompressFormat.PNG, 90, PIC_OUT);
			PIC_OUT.flush();
			PIC_OUT.close();
			// The path is stored under "touxiang" only after a successful write; commit writes it
			// synchronously.
			getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("touxiang", f.getAbsolutePath()).commit();
			return f.getAbsolutePath();

		}catch(FileNotFoundException e) {
			e.printStackTrace();// 非常典型的找不到文件异常
		}catch(IOException e) {
			e.printStackTrace();
		}
		// When the write fails, the same path is still returned, and the preference is left
		// unchanged.
		return f.getAbsolutePath();
	}
	private void startPhotoZoom(Uri uri, int size) {
		// With return-data set to true, the cropped bitmap comes back in the extras under "data",
		// which the 101 branch reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
		intent.putExtra("uri", uri);
		// aspectX and aspectY of 1 force a square crop, and outputX and outputY set the size of
		// the returned bitmap.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 101);
	}
	
}
