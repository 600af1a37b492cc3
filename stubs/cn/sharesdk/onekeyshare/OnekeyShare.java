// Stand-in for the share SDK, which no package registry serves. It keeps what the app sets; show()
// lets the user pick a platform (unless one is set), runs the app's callback for it, and hands the
// title and text to Android's own share (ACTION_SEND).
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private String title, titleUrl, text, url, filePath, imagePath, comment, site, siteUrl;
	private String address, venueName, venueDescription, platform, notificationTitle;
	private int notificationIcon;
	private boolean silent, dialogMode, ssoDisabled, qqAuthSupport;
	private View viewToShare, editPageBackground;
	private ShareContentCustomizeCallback callback;

	public void disableSSOWhenAuthorize() { ssoDisabled = true; }
	public void setNotification(int icon, String title) { notificationIcon = icon; notificationTitle = title; }
	public void setAddress(String address) { this.address = address; }
	public void setTitle(String title) { this.title = title; }
	public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
	public void setText(String text) { this.text = text; }
	public void setViewToShare(View view) { viewToShare = view; }
	public void setUrl(String url) { this.url = url; }
	public void setFilePath(String filePath) { this.filePath = filePath; }
	public void setImagePath(String imagePath) { this.imagePath = imagePath; }
	public void setComment(String comment) { this.comment = comment; }
	public void setSite(String site) { this.site = site; }
	public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
	public void setVenueName(String venueName) { this.venueName = venueName; }
	public void setVenueDescription(String description) { venueDescription = description; }
	public void setSilent(boolean silent) { this.silent = silent; }
	public void setShareFromQQAuthSupport(boolean support) { qqAuthSupport = support; }
	public void setPlatform(String platform) { this.platform = platform; }
	public void setDialogMode() { dialogMode = true; }
	public void setEditPageBackground(View view) { editPageBackground = view; }
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) { this.callback = callback; }

	/**
	 * Unlike OnekeyShare, which shares through each platform's own SDK, this offers a plain
	 * AlertDialog list and sends only title and text by ACTION_SEND; the other settings are stored
	 * and never read.
	 */
	public void show(final Context context) {
		if (platform != null) {
			share(context, platform);
			return;
		}
		final String[] names = ShareSDK.PLATFORMS.toArray(new String[0]);
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(context, names[which]);
					}
				}).show();
	}

	private void share(Context context, String name) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		if (callback != null) {
			callback.onShare(new Platform(name), params);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, params.getText());
		context.startActivity(send);
	}
}
