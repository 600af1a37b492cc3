// Stand-in for the share SDK, which no package registry serves: its cache folder.
package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

public class R {
	/** The SDK's cache folder in the app's cache, with a trailing separator, made if missing. */
	public static String getCachePath(Context context, String category) {
		File dir = new File(context.getCacheDir(), category == null ? "ShareSDK" : category);
		dir.mkdirs();
		return dir.getPath() + File.separator;
	}
}
