/*
 * Answers questions about the display: its raw width and height in pixels, whether they match a
 * given resolution, whether it is wider than tall, and whether its diagonal reaches seven inches.
 * The width and height helpers share one cached WindowManager, and the comparison helpers are
 * built on them.
 */
package com.mileno.Utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {
	/**
	 * Set by the first width or height call and reused after that, so later context arguments are
	 * ignored. That first context must be an Activity, or the cast fails.
	 */
	private static WindowManager windowManager = null;

	public static int getScreenWidth(Context context) {
		if (windowManager == null)
			windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		return display.getWidth();
	}

	public static int getScreenHeight(Context context) {
		if (windowManager == null)
			windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		return display.getHeight();
	}

	public static boolean checkResolution(int width, int heigth, Context context) {
		return width == getScreenWidth(context)
				&& heigth == getScreenHeight(context);
	}

	public static boolean isWidescreen(Context context) {
		return getScreenWidth(context) > getScreenHeight(context);
	}

	// 判断是否为平板电脑
	public static boolean isPad(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// 屏幕宽度
		float screenWidth = display.getWidth();
		// 屏幕高度
		float screenHeight = display.getHeight();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Pixels divided by dots per inch gives inches per side. For example, 1200x1920 at 213 dpi
		// gives about 5.63 and 9.01 inches, a diagonal near 10.6, so the result is true.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		// 屏幕尺寸
		double screenInches = Math.sqrt(x + y);
		// 大于7尺寸则为Pad
		if (screenInches >= 7.0) {
			return true;
		}
		return false;
	}

}
