/*
 * Lets the user write a text post with up to six gallery pictures and sends it to
 * Constants.SERVICE as one multipart request. The add button opens the gallery, and
 * onActivityResult turns the chosen image into a file path. It then scales the image with Bimp,
 * writes a JPEG copy to the cache directory, and records the original path in uris and the copy in
 * cacheList at the same index. Thumbnails appear either as ImageViews appended to a LinearLayout
 * or through MyGvAdapter on a grid, depending on Constants.isYITIJI. The finish button calls
 * upLoad, which attaches the text and every cached copy and, on a "success" reply, returns result
 * code 200 and closes.
 */
package com.mileno.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mileno.Adapter.UploadAdapter;
import com.mileno.R;
import com.mileno.Utils.Bimp;
import com.mileno.Utils.Constants;
import com.mileno.Utils.DensityUtil;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.Utils.MyWindowsManage;
import com.mileno.View.MyGridView;
import com.mileno.View.ToastView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发表头发动态
 */
public class HairDynamicsActivity extends BaseActivity {
	private ImageView add;
	private MyGridView picGv;
	private EditText et;
	private TextView titleTv;
	private ImageView backiv;
	private UploadAdapter adapter;
	/**
	 * Original paths of the chosen images; upLoad reads only its size, and it is kept in step with
	 * cacheList.
	 */
	private List<String> uris; // 图片路径
	/**
	 * Paths of the scaled copies written to the cache directory; these are the files actually
	 * uploaded and drawn in the grid.
	 */
	List<String> cacheList = new ArrayList<String>(); // 图片缓存
	/**
	 * Counts images taken in; it gates the six-image limit and numbers the cache files
	 * quanzi0.jpg, quanzi1.jpg and so on.
	 */
	private int i = 0; // 已选图片数量
	private MyGvAdapter myGvAdapter; // gv适配器
	private TextView right;
	/**
	 * Read from shared preferences in onCreate and sent with every upload.
	 */
	private String userid,key;
	/**
	 * Assigned only in YITIJI mode, while picGv and myGvAdapter are assigned only otherwise, so
	 * each branch below touches only its own views.
	 */
	private LinearLayout picLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hair_dynamics);
		userid = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
		initView();
	}

	public void backclick(View view) {
		finish();
	}

	private void initView() {
		titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText("发表");
		backiv = (ImageView) findViewById(R.id.back);
		backiv.setVisibility(View.VISIBLE);

		uris = new ArrayList<String>();
		adapter = new UploadAdapter(HairDynamicsActivity.this, uris);
		
		// The same id R.id.pic is cast to a LinearLayout in YITIJI mode and to a MyGridView
		// otherwise, so the layout must supply the matching type for each mode.
		if(Constants.isYITIJI(this)){
			picLayout = (LinearLayout) findViewById(R.id.pic);
		}else{
			picGv = (MyGridView) findViewById(R.id.pic); 
			myGvAdapter = new MyGvAdapter();
			picGv.setAdapter(myGvAdapter);
		}

		et = (EditText) findViewById(R.id.hair);
		
		right = (TextView) findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		right.setText("完成");
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				upLoad();
				
			}
		});

		add = (ImageView) findViewById(R.id.add);

		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Because i counts images already taken in, a seventh pick is refused with a toast
				// instead of opening the gallery.
				if (i < 6) {
					toPicSelect();
				} else { // 显示提示
					ToastView.makeText(HairDynamicsActivity.this, "最多上传6张图片", 2000).show();
				}
			}
		});

	}

	// 相册
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The requestCode is not checked, so any successful result with data is treated as a
		// picture.
		if ( resultCode == RESULT_OK && data != null) { // 相册 请求成功
			String type = data.getDataString().substring(0, 5); // 1相册图片 2调用遇见拍照后存放本地uri=file:///
			if ("conte".equals(type)) { // 1

				Uri uri = data.getData();
				// The content URI is resolved to a filesystem path by querying the MediaStore DATA
				// column; managedQuery ties the cursor to this activity's lifecycle.
				String[] proj = { MediaStore.Images.Media.DATA };
				@SuppressWarnings("deprecation")
				Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
				int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				String img_path = actualimagecursor.getString(actual_image_column_index);

				// 缩小图片尺寸并获取Bitmap对象 加载
				Bitmap bmp = null;
				try {
					bmp = Bimp.revitionImageSize(img_path);
					
					// Only an exact 90-degree reading is corrected; any other value leaves the
					// bitmap as decoded.
					if(90 == Bimp.readPictureDegree(img_path)){
						bmp = Bimp.toturn(bmp);
					}
					
				} catch (IOException e) {
					e.printStackTrace();
					// A picture that cannot be read is not added.
					return;
				}

				// 缓存文件夹保存传至服务器
				String filePath = getCacheDir() + File.separator + "quanzi" + i++ + ".jpg";
				// The counter advances when the cache name is formed, so each picked image gets
				// its own file, and a failed read returns before the count changes.
				Bimp.saveBitmapFile(bmp, filePath, this);

				// 显示
				cacheList.add(filePath);
				// Both lists grow together, so index k in uris and in cacheList refers to the same
				// picture, which upLoad relies on.
				uris.add(img_path);
				
				if(Constants.isYITIJI(this)){
					ImageView iv = new ImageView(this);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Thumbnails here are half a grid cell: on a 1080 px wide screen, (1080/3 -
					// 60)/2 = 150 px square, each with a 20 dp left margin.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((MyWindowsManage.getWidth(this)/3-60)/2, (MyWindowsManage.getWidth(this)/3-60)/2);
					params.leftMargin = DensityUtil.dip2px(this, 20);
					iv.setLayoutParams(params);
					iv.setImageBitmap(bmp);
					picLayout.addView(iv);
				}else{
					// The grid adapter reads cacheList directly, so a change notification is
					// enough to show the new copy.
					myGvAdapter.notifyDataSetChanged();
				}

			} else if ("file:".equals(type)) { // 2

				String img_path = data.getDataString().substring(5, data.getDataString().length());

				Bitmap bmp = null;
				try {
					bmp = Bimp.revitionImageSize(img_path); // 缩放并转化Bitmap
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}

				String filePath = getCacheDir() + File.separator + "quanzi" + i++ + ".jpg";
				// This branch makes no orientation check, and the copy is written only when
				// scaling returned a bitmap.
				if (bmp != null)
					Bimp.saveBitmapFile(bmp, filePath, this);

				cacheList.add(filePath);
				uris.add(img_path);
				
				if(Constants.isYITIJI(this)){
					ImageView iv = new ImageView(this);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((MyWindowsManage.getWidth(this)/3-60)/2, (MyWindowsManage.getWidth(this)/3-60)/2);
					params.leftMargin = DensityUtil.dip2px(this, 20);
					iv.setLayoutParams(params);
					iv.setImageBitmap(bmp);
					picLayout.addView(iv);
				}else{
					myGvAdapter.notifyDataSetChanged();
				}

			}
		}
	}

	/**
	 * 打开手机相册
	 */
	private void toPicSelect() {
		Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
		openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(openAlbumIntent, 2);
	}
	
	private void upLoad() {
		String content = et.getText().toString();
		// Empty text stops the upload with a toast, so pictures alone cannot be posted.
		if (!TextUtils.isEmpty(content)) {

			RequestParams params = new RequestParams(Constants.SERVICE);
			params.addBodyParameter("action", "addDynamicNews", "multipart/form-data; charset=utf-8");
			params.addBodyParameter("userId", userid, "multipart/form-data; charset=utf-8");
			params.addBodyParameter("content", content, "multipart/form-data; charset=utf-8");
			params.addBodyParameter("key", key, "multipart/form-data; charset=utf-8");
			// Files go out as File0, File1 and so on in selection order; the loop bound comes from
			// uris but the files from cacheList, which holds the same count.
			if (uris.size() != 0) {
				for (int i = 0; i < uris.size(); i++) {

					params.addBodyParameter("File" + i, new File(cacheList.get(i)),
							"multipart/form-data; charset=utf-8");

				}
			}
			
			// Touching outside does not close the dialog, so it stays up until one of the
			// callbacks below dismisses it.
			final ProgressDialog dialog = new ProgressDialog(HairDynamicsActivity.this);
			dialog.setMessage("正在发表");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
			// In YITIJI mode the dialog's text is resized through its decor view after show(),
			// once the window exists.
			if(Constants.isYITIJI(HairDynamicsActivity.this)){
				 Window w=dialog.getWindow(); //得到当前的Window
		         View view=w.getDecorView();
		  		  FountSizeUtils.setViewFontSize(view,getResources().getDimension(R.dimen.normal_typeface_size)) ;
			}
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException arg0) {
					
					// Each callback checks isShowing before dismissing, so it does not matter how
					// many of them end up running.
					if(dialog!=null && dialog.isShowing()){
						dialog.dismiss();
					}
					
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					
					if(dialog!=null && dialog.isShowing()){
						dialog.dismiss();
					}
					
					ToastView.makeText(HairDynamicsActivity.this, "发表动态失败，请重试", 1000).show();
				
				}

				@Override
				public void onFinished() {
					
					if(dialog!=null && dialog.isShowing()){
						dialog.dismiss();
					}
					
				}

				@Override
				public void onSuccess(String arg0) {
					
					if(dialog!=null && dialog.isShowing()){
						dialog.dismiss();
					}
					Log.i("upload", arg0);
					try {
						// Only a JSON reply whose "result" is "success" counts as published; any
						// other value shows the retry toast, and a reply that is not JSON shows a
						// system-error toast.
						JSONObject jsonObject = new JSONObject(arg0);
						String result = jsonObject.getString("result");
						if ("success".equals(result)) {
							// Result code 200 tells the launching activity that the post was
							// published.
							setResult(200);
							finish();
						} else {
							ToastView.makeText(HairDynamicsActivity.this, "发表动态失败，请重试", 2000).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastView.makeText(HairDynamicsActivity.this, "系统错误", 2000).show();
					}

				}
			});

		} else {
			ToastView.makeText(this, "请输入内容", 2000).show();
		}
	}
	
	/**
	 * Grid adapter over cacheList: each cell is a new square ImageView a third of the screen width
	 * less 60 px (300 px on a 1080 px screen), decoded from the cached copy on every getView call.
	 */
	class MyGvAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return cacheList.size();
		}

		@Override
		public Object getItem(int position) {
			return cacheList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = new ImageView(HairDynamicsActivity.this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					MyWindowsManage.getWidth(HairDynamicsActivity.this) / 3 - 60,
					MyWindowsManage.getWidth(HairDynamicsActivity.this) / 3 - 60);
			iv.setLayoutParams(params);
			
			if (cacheList != null && cacheList.size() > 0) {
				iv.setImageBitmap(BitmapFactory.decodeFile(cacheList.get(position)));
			}
			return iv;
		}
		
	}

}
