package com.mileno.Utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FountSizeUtils {

	/**
	 * Sets the text size of view and of every TextView below it, in pixels as given.
	 */
	public static void setViewFontSize(View view, float size) {
		if (view instanceof TextView) {
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setViewFontSize(group.getChildAt(i), size);
			}
		}
	}
}
