package com.mileno.Utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageUtils {

	/**
	 * Writes bitmap as dir/name (PNG when name ends in .png, else JPEG), creating dir, and asks the
	 * media scanner to list it. Returns the file's path, or "" when nothing was written.
	 */
	public static String SavePicLocal(Bitmap bitmap, String dir, String name, Context context) {
		if (bitmap == null) {
			return "";
		}
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			return "";
		}
		File file = new File(folder, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
						: Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return file.getAbsolutePath();
	}

	/** Asks the media scanner to look at external storage again. */
	public static void ref(Context context) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(Environment.getExternalStorageDirectory())));
	}

	/** The device's images, newest first; each map holds the file path under "data". */
	public static List<HashMap<String, String>> getImages(Context context) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("data", cursor.getString(0));
				list.add(map);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** A thumbnail-sized decode of the image at path, or null if it cannot be read. */
	public static Bitmap revitionImageSize(String path) {
		try {
			return Bimp.revitionImageSize(path, 300, 300);
		} catch (IOException e) {
			return null;
		}
	}
}
