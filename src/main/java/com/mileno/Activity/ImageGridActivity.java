/*
 * Shows a grid of images passed in the intent under EXTRA_IMAGE_LIST, lets the user pick some
 * through ImageGridAdapter, and uploads the picks as one multipart addPhoto request to
 * Constants.SERVICE for the album id given by the "id" extra. The adapter reports the picked count
 * through a TextCallback that relabels the done button. On click, each picked path is resized into
 * a numbered cache JPEG that becomes a File part. A progress dialog covers the upload, and a
 * "success" result deletes those cache files, sets result 200 and finishes.
 */
package com.mileno.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.mileno.Adapter.ImageGridAdapter;
import com.mileno.Entity.ImageItem;
import com.mileno.R;
import com.mileno.Utils.AlbumHelper;
import com.mileno.Utils.Bimp;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.ToastView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ImageGridActivity extends BaseActivity {
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	private TextView title;
	private TextView right;
	private View back;

	List<ImageItem> dataList;
	GridView gridView;
	ImageGridAdapter adapter;
	// 完成按钮
	Button bt;

	/**
	 * Handed to the adapter in initView; message 0 shows the six-image limit toast, and any other
	 * code is ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastView.makeText(ImageGridActivity.this, "最多选择6张图片", 400)
						.show();
				break;

			default:
				break;
			}
		}
	};
	private TextView titleLayout;
	private String userId;
	private String key;
	private String albumid;
	private List<String> cacheList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_grid);
		// Both default to an empty string when absent and are sent unchanged as the userId and key
		// body parameters.
		userId = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		Intent intent = getIntent();
		if (intent != null) {
			albumid = intent.getStringExtra("id");
		}
		// Must be read before initView, because the adapter is built from this list there.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(
				EXTRA_IMAGE_LIST);
		initView();

		// Assigned after initView, which works only because the TextCallback set there reads bt
		// when the adapter calls onListen, not when it is registered.
		bt = (Button) findViewById(R.id.bt);
		bt.setOnClickListener(new View.OnClickListener() {
			private ProgressDialog progressDialog;
			private Callback.Cancelable cancelable;

			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				// Only the map's values are uploaded, in the map's iteration order; with an empty
				// map the list stays empty and no request is made.
				Collection<String> c = adapter.map.values();
				Iterator<String> it = c.iterator();
				for (; it.hasNext();) {
					list.add(it.next());
				}

				if (list != null && list.size() > 0) {
					cacheList = new ArrayList<String>();
					RequestParams params = new RequestParams(Constants.SERVICE);
					params.addBodyParameter("action", "addPhoto",
							"multipart/form-data; charset=utf-8");
					params.addBodyParameter("userId", userId,
							"multipart/form-data; charset=utf-8");
					params.addBodyParameter("key", key,
							"multipart/form-data; charset=utf-8");
					params.addBodyParameter("albumId", albumid,
							"multipart/form-data; charset=utf-8");
					// With two picked paths this makes parts File0 and File1 backed by
					// cacheDir/xiangce0.jpg and xiangce1.jpg; a path that throws IOException is
					// skipped and leaves a gap in the part numbers.
					for (int i = 0; i < list.size(); i++) {
						try {
							Bitmap bitmap = Bimp.revitionImageSize(list.get(i));
							Log.i("size",
									bitmap.getByteCount() + "");
							String cachePath = getCacheDir()
									+ File.separator + "xiangce" + i
									+ ".jpg";
							cacheList.add(cachePath);
							Bimp.saveBitmapFile(bitmap, cachePath,
									ImageGridActivity.this);
							File file = new File(cachePath);
							Log.i("file", file.toString());
							params.addBodyParameter("File" + i, file,
									"multipart/form-data; charset=utf-8");
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
					// The value is in milliseconds, so 300000 gives the upload five minutes to
					// connect.
					params.setConnectTimeout(300000);
					progressDialog = new ProgressDialog(ImageGridActivity.this);
					progressDialog.setMessage("正在上传图片，请等待");
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					// Only when isYITIJI holds is every text view in the dialog set to the
					// normal_typeface_size dimension.
					if (Constants.isYITIJI(ImageGridActivity.this)) {
						Window window = progressDialog.getWindow();
						View view = window.getDecorView();
						FountSizeUtils.setViewFontSize(view,getResources().getDimension(
								R.dimen.normal_typeface_size));
					}
					cancelable = x.http().post(params,
							new Callback.CommonCallback<JSONObject>() {

								@Override
								public void onCancelled(Callback.CancelledException arg0) {
									Log.e("xxxxx", "xxxxx");
									if (progressDialog != null
											&& progressDialog.isShowing())
										progressDialog.dismiss();
								}

								@Override
								public void onError(Throwable arg0,
										boolean arg1) {
									Log.e("xxxxx", "xxxxx");
									// Each callback checks isShowing before dismissing, so onError
									// or onSuccess followed by onFinished never dismisses twice.
									if (progressDialog != null
											&& progressDialog.isShowing())
										progressDialog.dismiss();
									ToastView.makeText(ImageGridActivity.this,
											"图片上传失败，请重试", 1000).show();
								}

								@Override
								public void onFinished() {
									Log.e("xxxxx", "xxxxx");
									if (progressDialog != null
											&& progressDialog.isShowing())
										progressDialog.dismiss();
								}

								@Override
								public void onSuccess(JSONObject obj) {
									Log.i("json", obj.toString());
									if (progressDialog != null
											&& progressDialog.isShowing())
										progressDialog.dismiss();
									try {
										String result = obj.getString("result");
										if ("success".equals(result)) {
											ToastView.makeText(
													ImageGridActivity.this,
													"图片上传成功", 1000).show();
											// Cache files are removed only after a success result;
											// on failure they stay, and the next upload reuses the
											// same indexed names and overwrites them.
											if (cacheList != null) {
												for (int i = 0; i < cacheList
														.size(); i++) {
													File file = new File(
															cacheList.get(i));
													Log.i("哈哈哈",
															file.getAbsolutePath());
													file.delete();
												}
											}
											// The caller sees 200 as the result code only on a
											// successful upload; other paths leave the activity
											// open.
											setResult(200);
											finish();

										} else {
											ToastView.makeText(
													ImageGridActivity.this,
													"图片上传失败，请重试", 1000).show();
										}
									} catch (JSONException e) {
										ToastView.makeText(
												ImageGridActivity.this, "系统错误",
												1000).show();
										e.printStackTrace();
									}

								}
							});

				}

			}
		});

	}

	public void backclick(View view) {
		finish();
	}

	AlbumHelper helper;

	private void initView() {
		// 对头部进行初始化
		title = (TextView) findViewById(R.id.title);
		title.setText("相册");
		back = findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		right = (TextView) findViewById(R.id.right);

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(ImageGridActivity.this, dataList,
				mHandler);
		gridView.setAdapter(adapter);
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			public void onListen(int count) {
				bt.setText("完成(" + count + ")");
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Redraws the grid so the adapter's cells reflect any change in selection after a
				// tap.
				adapter.notifyDataSetChanged();
			}

		});

	}

}
