package com.mileno.Utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import com.mileno.View.ToastView;

import java.util.regex.Pattern;

public class CheckUtil {

	/** Lets editText take at most length characters. */
	public static void checkLength(EditText editText, int length) {
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	/** As checkLength, and tells the user when input is cut at the limit. */
	public static void checkLengthAndTip(EditText editText, final int length, final Context context) {
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				CharSequence result = super.filter(source, start, end, dest, dstart, dend);
				if (result != null) {
					ToastView.makeText(context, "最多只能输入" + length + "个字", Toast.LENGTH_SHORT).show();
				}
				return result;
			}
		} });
	}

	/** An 11-digit mainland mobile number: 1, then 3-9, then nine digits. */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && Pattern.matches("1[3-9]\\d{9}", mobiles);
	}
}
