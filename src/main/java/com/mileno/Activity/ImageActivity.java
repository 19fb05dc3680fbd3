/*
 * Shows one picture full screen and lets the user save it to the device. The intent's "photo" URI
 * is loaded through ImageLoader; if it is absent, the "thumbnail" file is decoded directly. mUri
 * keeps whichever source is shown, for saving. A tap on the picture closes the screen, and the
 * save button writes the image under DCIM/MileNo with a timestamp name.
 */
package com.mileno.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mileno.R;
import com.mileno.Utils.Constants;
import com.mileno.Utils.ImageUtils;
import com.mileno.Utils.MyApplication;
import com.mileno.Utils.MyWindowsManage;
import com.mileno.View.ToastView;

import io.rong.imkit.tools.PhotoFragment;

public class ImageActivity extends BaseFragmentActivity {
	private ImageView image_save;
	private String imagepath;
	private ImageView imageView1;
	private Uri mUri;
	private Uri mDownloaded;
	private PhotoFragment mPhotoFragment;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imageactivity);

		// Both extras are Uris; the caller must always pass "thumbnail", since its path is read
		// below even when "photo" is present.
		Uri uri = getIntent().getParcelableExtra("photo");
		Uri thumbUri = getIntent().getParcelableExtra("thumbnail");
		// Without "photo" the thumbnail is what is shown, and so what is saved.
		mUri = uri != null ? uri : thumbUri;
		Log.e("thumbUri", thumbUri.getPath());
		imageView1 = (ImageView) findViewById(R.id.imageview_img);
		if(Constants.isYITIJI(this)){
			// On YITIJI the width is fixed to the screen width.
			imageView1.setLayoutParams(new RelativeLayout.LayoutParams(MyWindowsManage.getWidth(this), RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		if (uri != null) {
			ImageLoader.getInstance().displayImage(uri.toString(), imageView1, MyApplication.options);
		} else {
			Bitmap bitmap = BitmapFactory.decodeFile(thumbUri.getPath());
			imageView1.setImageBitmap(bitmap);

		}
		imageView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		image_save = (ImageView) findViewById(R.id.image_save);
		image_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The name is the current time in milliseconds plus ".png", so saves made at
				// different moments get different names.
				String filename = System.currentTimeMillis() + ".png";
				// The image for mUri is loaded through ImageLoader and written under
				// DCIM/MileNo on external storage.
				String path = ImageUtils.SavePicLocal(ImageLoader.getInstance().loadImageSync(mUri.toString()),
						Environment.getExternalStorageDirectory() + "/DCIM/MileNo/", filename,
						ImageActivity.this);

				// SavePicLocal reports failure with an empty path; after a success the button is
				// disabled so this screen cannot write a second copy.
				if (!TextUtils.isEmpty(path)) {
					ToastView.makeText(ImageActivity.this, "保存成功:" + filename, 1000).show();
					image_save.setEnabled(false);
				} else {
					ToastView.makeText(ImageActivity.this, "保存失败", 1000).show();
				}
			}
		});

	}

}
