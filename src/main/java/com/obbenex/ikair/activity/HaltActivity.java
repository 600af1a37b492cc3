/*
 * Shows a screen with share and about icons; tapping about opens AboutActivity. Tapping share
 * builds a one-key share dialog that attaches a screenshot of the root layout. Its text is entry 0
 * of MainActivity.TEST_TEXT when present, and a fixed fallback text otherwise. The only call to
 * showShare passes not silent and no platform, so the user picks the target platform in the
 * dialog.
 */
package com.obbenex.ikair.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obbenex.ikair.R;
import com.obbenex.ikair.common.ShareContentCustomizeDemo;

/**
 * 带分享功能的页面
 * 
 */
public class HaltActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rlHalt;
	private ImageView iv_share;
	private ImageView iv_about;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.halt);
		rlHalt = (RelativeLayout) findViewById(R.id.RlHalt);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		iv_about = (ImageView) findViewById(R.id.iv_about);
		iv_about.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_share:
			showShare(false, null, false);
			break;
		case R.id.iv_about:
			Intent in1 = new Intent(HaltActivity.this, AboutActivity.class);
			startActivity(in1);
			break;

		default:
			break;
		}
	}

	/**
	 * 分享
	 */
	private void showShare(boolean silent, String platform, boolean captureView) {
		final OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.icon, getString(R.string.app_name));
		// address是接收人地址，仅在信息和邮件使用，否则可以不提供
		oks.setAddress("share");
		oks.setTitle("AirCast雾霾预报");
		oks.setTitleUrl("http://pm.aircast.example/nodata.html");
		// text是分享文本，所有平台都需要这个字段
		// 分享单条雾霾预报
		if (MainActivity.TEST_TEXT != null && MainActivity.TEST_TEXT.containsKey(0)) {
			oks.setText(MainActivity.TEST_TEXT.get(0));
		} else {
			oks.setText("我猜到了晴雨，没猜到雾霾~");
		}
		// 分享该布局的截图
		oks.setViewToShare(rlHalt);
		oks.setUrl("http://pm.aircast.example/nodata.html");
		// The helper returns the SDK cache folder, creating it if missing, with a trailing
		// separator, so the file name is appended directly.
		oks.setFilePath(cn.sharesdk.framework.utils.R.getCachePath(this, null)
				+ "pic_beauty_on_sofa" + ".jpg");
		oks.setComment(getString(R.string.share));
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://pm.aircast.example/nodata.html");

		// venueName是分享社区名称，仅在Foursquare使用
		oks.setVenueName("AirCast");
		// venueDescription是分享社区描述，仅在Foursquare使用
		oks.setVenueDescription("This is a beautiful place!");
		// 是否使用静默模式进行分享
		oks.setSilent(silent);
		oks.setShareFromQQAuthSupport(false);
		// setPlatform是直接分享的平台名称
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		// The share icon view is handed over as the edit page background.
		oks.setEditPageBackground(iv_share);
		oks.show(this);
	}
}
