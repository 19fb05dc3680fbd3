/*
 * Holds a context and exposes the device's API level through a static getter that reads
 * Build.VERSION.SDK_INT.
 */
package com.mileno.Utils;

import android.content.Context;
import android.os.Build;

public class Util {
	Context context;

	public Util(Context context) {
		super();
		this.context = context;
	}

	private boolean checkCameraFacing(final int facing) {
		if (getSdkVersion() < Build.VERSION_CODES.GINGERBREAD) {
		}
		return false;
	}

	/**
	 * 获取系统SDK版本
	 */
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

}
