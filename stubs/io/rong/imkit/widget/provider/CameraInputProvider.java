// Stand-in for the chat kit's CameraInputProvider: the 拍照 plugin, which sends a photo taken with
// ACTION_IMAGE_CAPTURE.
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.rong.imkit.RongContext;
import io.rong.message.ImageMessage;

public class CameraInputProvider extends InputProvider.ExtendProvider {

	private static final int REQUEST_CAPTURE = 2;

	public CameraInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return new ColorDrawable(0xFF49A84C);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "拍照";
	}

	@Override
	public void onPluginClick(View view) {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
	}

	/**
	 * The camera answers with the photo's Uri, or with a small bitmap in the "data" extra, which is
	 * saved as a JPEG in the cache folder and sent by its file Uri.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Uri photo = data.getData();
		if (photo == null) {
			Bitmap bitmap = data.getParcelableExtra("data");
			if (bitmap == null) {
				return;
			}
			File dir = new File(getContext().getCacheDir(), "photos");
			dir.mkdirs();
			File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				return;
			}
			photo = Uri.fromFile(file);
		}
		publish(ImageMessage.obtain(photo, photo));
	}
}
