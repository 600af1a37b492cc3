/*
 * Supplies per-platform share text for the ShareSDK one-key share. Text stored in
 * MainActivity.TEST_TEXT under the platform's ShareSDK id takes precedence. Otherwise only Twitter
 * gets a fixed text, and other platforms keep their parameters unchanged.
 */
package com.obbenex.ikair.common;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.obbenex.ikair.activity.MainActivity;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		// TEST_TEXT is keyed by the integer id from platformNameToId, not by the platform name.
		int id = ShareSDK.platformNameToId(platform.getName());
		if (MainActivity.TEST_TEXT != null && MainActivity.TEST_TEXT.containsKey(id)) {
			String text = MainActivity.TEST_TEXT.get(id);
			paramsToShare.setText(text);
		} else {
			if ("Twitter".equals(platform.getName())) {
				String text = "ShareSDK不仅集成简单、支持如微信、新浪微博、腾讯微博等平台，还有强大的统计分析管理后台，实时了解用户、信息流、回流率、传播效应等数据，详情见官网http://mob.com\u00a0@Mob移动开发者服务平台";
				paramsToShare.setText(text);
			}
		}
	}
}
