// Stand-in for the chat kit's ImageInputProvider: the 图片 plugin, which sends a picture picked with
// ACTION_GET_CONTENT.
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.message.ImageMessage;

/**
 * A 图片 plugin that picks an image with ACTION_GET_CONTENT and publishes the returned Uri as an
 * ImageMessage, whatever the request code.
 */
public class ImageInputProvider extends InputProvider.ExtendProvider {

	private static final int REQUEST_PICK = 1;

	public ImageInputProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return new ColorDrawable(0xFF3F8FD2);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return "图片";
	}

	@Override
	public void onPluginClick(View view) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			Uri picked = data.getData();
			publish(ImageMessage.obtain(picked, picked));
		}
	}
}
