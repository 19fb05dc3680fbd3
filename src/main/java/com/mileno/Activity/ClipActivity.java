/*
 * Loads the image whose path comes in the "image" extra into a ClipImageLayout and lets the user
 * crop it. The save button writes the crop as a PNG under external storage and returns its path in
 * the "image" extra. The same path is also stored in the "user" preferences under "touxiang".
 */
package com.mileno.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.mileno.R;
import com.mileno.Utils.Bimp;
import com.mileno.Utils.Constants;
import com.mileno.Utils.MyWindowsManage;
import com.mileno.View.ClipImageLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipActivity extends BaseActivity {
	private ClipImageLayout clipimagelayout;
	private Button saveimage;
	private Context context = ClipActivity.this;
	private String apth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.clipactivity);
		apth = getIntent().getStringExtra("image");
		clipimagelayout = (ClipImageLayout) findViewById(R.id.clipimagelayout);
		saveimage = (Button) findViewById(R.id.saveimage);
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options os = new BitmapFactory.Options();
			// A bounds-only pass fills outWidth and outHeight without allocating pixels; the
			// bitmap it returns is replaced by the next assignment.
			os.inJustDecodeBounds = true;
			bitmap = BitmapFactory.decodeFile(apth, os);
			Log.e("------bitmap----", "width:" + os.outWidth + ",height:" + os.outHeight);
			int bmpWidth = os.outWidth, bmpHeight = os.outHeight;
			os.inJustDecodeBounds = false;
			// Both sides must be under 4096 for a full decode; a 3000x5000 image fails on height
			// and goes through Bimp.revitionImageSize with 2000 limits. If that throws
			// IOException, bitmap stays null and is still passed to the layout.
			if (bmpWidth < 4096 && bmpHeight < 4096) {
				bitmap = BitmapFactory.decodeFile(apth);
			} else {
				bitmap = Bimp.revitionImageSize(apth, 2000, 2000);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		clipimagelayout.setClipImage(bitmap);
		if (Constants.isYITIJI(context)) {
			// Where isYITIJI holds, the horizontal padding is a third of the window width, for
			// example 360 for a width of 1080.
			clipimagelayout.setHorizontalPadding(MyWindowsManage.getWidth(context) / 3);
		}
		saveimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bitmap = clipimagelayout.clip();
				// The clip always goes to the same file, so each save replaces the last one. The
				// returned path is null when writing failed, which is sent back as cancelled.
				String imagepath = SavePicInLocal(bitmap, "MileNo", "mileno.png");
				Intent intent = new Intent();
				intent.putExtra("image", imagepath);
				setResult(imagepath == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Builds dirPath/fileName under the external storage root and returns its absolute path, or
	 * null if opening or writing the stream fails. mkdir creates one level only, so dirPath works
	 * as a single name. Any existing file is deleted first. The preference write comes after
	 * close, so a failed save leaves the stored path as it was.
	 */
	private String SavePicInLocal(Bitmap photo, String dirPath, String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirPath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		Log.e("---------------dir", dir + "11");
		File f = new File(Environment.getExternalStorageDirectory(), dirPath + File.separator + fileName);
		if (f.exists()) {
			f.delete();
		}
		Log.e("---------------pic", f + "11");
		try {
			FileOutputStream out = new FileOutputStream(f);
			photo.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
			getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("touxiang", f.getAbsolutePath()).commit();
			return f.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
