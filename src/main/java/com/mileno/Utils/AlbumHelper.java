/*
 * Keeps one shared instance, created on first use, that holds the first Context given to init.
 */
package com.mileno.Utils;

import android.content.Context;

/**
 * One shared helper for the device's albums.
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private Context context;

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * Only the first non-null context is kept; later calls leave it unchanged.
	 */
	public void init(Context context) {
		if (this.context == null) {
			this.context = context;
		}
	}
}
