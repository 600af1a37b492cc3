/*
 * Shows short Toast messages built from text, a string resource id, or a fixed parse-error
 * message.
 */
package com.obbenex.ikair.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void toast(Context context, String text) {
		// Only this String overload checks for a null context.
		if(context != null)
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, int text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void toastError(Context context) {
		Toast.makeText(context, "解析数据出错", Toast.LENGTH_SHORT).show();
	}
}
