/*
 * Lets the user pick images from local storage in a grid and upload them into one server album.
 * onCreate reads the album id from the intent, loads the image list through ImageUtils and shows
 * it with AlbumGridViewAdapter; the adapter's select callback adds or removes each tapped image in
 * selectlist. The confirm button sends those files with the stored user id and key as one
 * multipart addPhoto request through xUtils, keeping a progress dialog up until a callback fires.
 * The static getfile and deletefile work on image files under DCIM/MileNo and on paths collected
 * in deletelists.
 */
package com.mileno.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mileno.Adapter.AlbumGridViewAdapter;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.FountSizeUtils;
import com.mileno.Utils.ImageUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.View.ToastView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AlbumActivity extends BaseActivity {

	ImageView album_back;
	TextView album_refresh;
	GridView album_gridview;
	TextView album_num;
	TextView album_selectnum;
	TextView album_ensure;
	private List<HashMap<String, String>> hmlist;
	private String albunid;
	private Context context = this;
	private AlbumGridViewAdapter agva;
	AlbumGridViewAdapter gridImageAdapter;
	private List<HashMap<String, String>> selectlist;
	private int selectnum;
	private int amount;
	private ProgressDialog pd;
	private String ret;
	public static ImageView image22;
	private String userId;

	private String key;
	/**
	 * Static, so it is shared by every instance and holds its paths until code removes them.
	 */
	public static List<String> deletelists = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.albumactivity);
		albunid = getIntent().getStringExtra("id");
		userId = MyApplication.getInstance().shared.getString("userid", "");
		key = MyApplication.getInstance().shared.getString("key", "");
		image22 = (ImageView) findViewById(R.id.image22);
		album_back = (ImageView) findViewById(R.id.album_back);
		// Returning false from each touch listener leaves the event unconsumed, so the click
		// listener still fires. The button is lightened while pressed (alpha 150) and made
		// transparent again on release.
		album_back.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					album_back.setBackgroundColor(Color.argb(150, 255, 255, 255));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					album_back.setBackgroundColor(Color.argb(0, 255, 255, 255));
				}
				return false;
			}
		});
		album_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlbumActivity.this.finish();


			}
		});

		album_refresh = (TextView) findViewById(R.id.album_refresh);
		album_refresh.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					album_refresh.setBackgroundColor(Color.argb(150, 255, 255, 255));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					album_refresh.setBackgroundColor(Color.argb(0, 255, 255, 255));
				}
				return false;
			}
		});

		album_refresh.setOnClickListener(new View.OnClickListener() {
//	刷新按钮
			@Override
			public void onClick(View v) {
				ImageUtils.ref(context);
				// The list is refilled in place, keeping the same object that was passed to the
				// adapter's constructor, and then the grid is told to redraw.
				hmlist.clear();
				hmlist.addAll(ImageUtils.getImages(context));
				agva.notifyDataSetChanged();

			}
		});

		album_gridview = (GridView) findViewById(R.id.album_gridview);
		album_num = (TextView) findViewById(R.id.album_num);
		album_selectnum = (TextView) findViewById(R.id.album_selectnum);
		album_ensure = (TextView) findViewById(R.id.album_ensure);
		album_ensure.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					album_ensure.setBackgroundColor(Color.argb(150, 255, 255, 255));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					album_ensure.setBackgroundColor(Color.argb(0, 255, 255, 255));
				}
				return false;
			}
		});

		album_ensure.setOnClickListener(new View.OnClickListener() {

			private Callback.Cancelable Cancelable;

			@Override
			public void onClick(View v) {

				RequestParams rp = new RequestParams(Constants.SERVICE);
				rp.addBodyParameter("action", "addPhoto", "multipart/form-data; charset=utf-8");
				rp.addBodyParameter("userId", userId, "multipart/form-data; charset=utf-8");
				rp.addBodyParameter("key", key, "multipart/form-data; charset=utf-8");
				rp.addBodyParameter("albumId", albunid, "multipart/form-data; charset=utf-8");
				// Each selected map's "data" value is taken as a file path, and the parts are
				// numbered by position: two selections send File0 and File1. With nothing
				// selected, the request still goes out with only the four text fields.
				for (int i = 0; i < selectlist.size(); i++) {
					rp.addBodyParameter("File" + i, new File(selectlist.get(i).get("data")), "multipart/form-data; charset=utf-8");
				}
				pd = new ProgressDialog(context);
				pd.setMessage("正在上传图片，请等待");
				pd.show();
				// The window's decor view is only fetched after show(), and its text is resized to
				// the app's normal font size.
				Window w = pd.getWindow();
				View view = w.getDecorView();
				FountSizeUtils.setViewFontSize(view, context.getResources().getDimension(R.dimen.normal_typeface_size));
				Cancelable = x.http().post(rp, new Callback.CommonCallback<JSONObject>() {

					@Override
					public void onCancelled(Callback.CancelledException arg0) {
						Log.e("xxxxx", "xxxxx");
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						Log.e("xxxxx", "xxxxx");
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
					}

					@Override
					public void onFinished() {
						// onFinished also closes the dialog, so it is hidden however the request
						// ends. Each callback checks isShowing first, so repeat dismissals are
						// skipped.
						Log.e("xxxxx", "xxxxx");
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
					}

					@Override
					public void onSuccess(JSONObject arg0) {
						if (pd != null && pd.isShowing()) {
							pd.dismiss();
						}
						// Only success closes the screen; after an error or a cancel the user
						// stays here with the selection kept.
						ToastView.makeText(context, "图片上传成功", 1000).show();

						AlbumActivity.this.finish();

						Log.e("xxxxx", "xxxxx");
					}
				});
			}
		});

		ImageUtils.ref(context);
		hmlist = ImageUtils.getImages(context);
		album_num.setText(String.format("共%s张", hmlist.size()));
		// selectlist must exist before the select listener and the confirm button can use it.
		selectlist = new ArrayList<HashMap<String, String>>();

		agva = new AlbumGridViewAdapter(context, hmlist);
		album_gridview.setAdapter(agva);

		agva.setSelectImageListener(new AlbumGridViewAdapter.SelectImageListener() {
			@Override
			public void select(HashMap<String, String> map) {
				// HashMap equality compares contents, so a tapped map equal to one already stored
				// is treated as the same image and removed. The count shown is always the current
				// list size.
				if (selectlist.contains(map)) {
					selectlist.remove(map);
				} else {
					selectlist.add(map);
				}
				album_selectnum.setText(String.format("已选%s张", selectlist.size()));
			}
		});

	}

	public boolean pathexists(String path)
	{
		// A null path returns false instead of building a File.
		if(path!=null)
		{
			return new File(path).exists();
		}
		return false;
	}


	/**
	 * Creates the DCIM/MileNo folder if needed and returns a path named by the current
	 * milliseconds. Two calls in the same millisecond get the same name.
	 */
	public static String getfile()
	{
		String tempfile = Environment.getExternalStorageDirectory() + "/DCIM/MileNo/";
		File file = new File(tempfile);
		if(!file.exists())
		{
			file.mkdirs();
		}
		return tempfile + System.currentTimeMillis() + ".png";
	}

	public static void deletefile()
	{
		// Only paths whose files still exist are deleted. The list itself isn't cleared, so a
		// later call goes over the same paths again.
		for(int i=0;i<deletelists.size();i++)
		{
			File file = new File(deletelists.get(i));
			if(file.exists())
			{
				file.delete();
			}
		}
	}



}
