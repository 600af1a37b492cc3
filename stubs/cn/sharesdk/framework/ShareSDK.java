// Stand-in for the share SDK, which no package registry serves: the platform names and their ids.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class ShareSDK {
	/** The platforms the stand-in offers; a platform's id is its place in this list, from 1. */
	public static final List<String> PLATFORMS = Arrays.asList("SinaWeibo", "Wechat",
			"WechatMoments", "QQ", "QZone", "Twitter", "Email");

	/**
	 * Does nothing here, unlike ShareSDK, which initialises itself.
	 */
	public static void initSDK(Context context) {
	}

	/** The id of a platform name, -1 for a name the stand-in does not know. */
	public static int platformNameToId(String name) {
		int index = PLATFORMS.indexOf(name);
		return index < 0 ? -1 : index + 1;
	}
}
