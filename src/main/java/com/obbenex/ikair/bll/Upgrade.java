/*
 * Checks a server for a newer app version and, if the user agrees, downloads and opens the new
 * APK. start reads the installed versionName and sends it with an HttpTask.
 * checkVersionTaskListener parses the JSON reply, stores the download path, and shows a dialog
 * when the versions differ. Confirming runs DownNewVersionAppTask, which shows an ongoing
 * notification and copies the file into the public Downloads folder while updating a progress bar.
 * It then checks the file's package name and signatures against the installed app and hands it to
 * the package installer. start must run first, because it sets packageInfo, which the listener
 * reads.
 */
package com.obbenex.ikair.bll;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.RemoteViews;

import com.obbenex.ikair.R;
import com.obbenex.ikair.activity.MainActivity;
import com.obbenex.ikair.http.HttpListener;
import com.obbenex.ikair.http.HttpParam;
import com.obbenex.ikair.http.HttpResult;
import com.obbenex.ikair.http.HttpTask;
import com.obbenex.ikair.util.StringUtil;
import com.obbenex.ikair.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * app升级检测及升级类
 */
public class Upgrade {
	/**
	 * One ID is used by every notify and cancel call, so progress updates replace a single
	 * notification.
	 */
	public static int NOTIFICATION_ID = 0xFFFE;
	private Context context;
	/**
	 * Set in start and compared against the server's version in the check listener.
	 */
	PackageInfo packageInfo;
	PackageManager packageManager;

	/**
	 * 当没有新版本时是否弹出提示消息
	 */
	private boolean showToastWhenNoNewVersion = false;

	/**
	 * Both are created in onPreExecute and reused by onProgressUpdate and onPostExecute, which
	 * AsyncTask runs on the UI thread after it.
	 */
	private NotificationManager notificationManager = null;
	private Notification notification = null;

	/**
	 * 新版本APP下载地址
	 */
	private String down_new_version_app_url = null;

	/**
	 * 检测版本的回调
	 */
	private HttpListener checkVersionTaskListener = new HttpListener() {

		@Override
		public void onLoadFinish(HttpTask task, HttpResult result) {
			try {
				// The quote-stripped copy is only tested for emptiness; JSON parsing uses the
				// unmodified data. Status 0 with non-empty data is the only path to a version
				// comparison. A null result or any other status takes the no-new-version branch.
				String returnStr = result == null || result.getData() == null ? null
						: result.getData().replace("\"", "");
				if (result != null && result.getStatus() == 0 && !StringUtil.isEmpty(returnStr)) {
					JSONObject job = new JSONObject(result.getData());
					String version = job.getString("version");
					String path = job.getString("path");
					// The server's <br/> tags become line breaks in the dialog message. A missing
					// key makes getString throw, which ends in the failure toast below.
					String content = job.getString("content").replaceAll("<br/>", "\n");
					down_new_version_app_url = path;
					// Any difference in the strings counts as an update, not only a higher
					// version. For example, "1.2" installed against "1.1" offered still prompts.
					if (!version.equals(packageInfo.versionName)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("提示");
						builder.setMessage("发现新版本，需要更新吗？\n" + content);
						builder.setPositiveButton("更新", sureToDownNewVersionAppListener);
						builder.setNegativeButton("取消", null);
						builder.create().show();
					}
				} else {
					if (showToastWhenNoNewVersion) {
						ToastUtil.toast(context, "当前已是最新版本");
					}
				}
			} catch (Exception e) {
				// JSON errors land here, and so does a null packageInfo if start was not called
				// first.
				e.printStackTrace();
				ToastUtil.toast(context, "升级失败");
			}

		}

		// Failure, no network and no data are ignored, so no toast appears in these cases even
		// when showToastWhenNoNewVersion is set.
		@Override
		public void onLoadFailed(HttpTask task, HttpResult result) {
		}

		@Override
		public void noNet(HttpTask task) {
		}

		@Override
		public void noData(HttpTask task, HttpResult result) {
		}
	};

	/**
	 * 确认下载新版本APP的点击事件
	 */
	private DialogInterface.OnClickListener sureToDownNewVersionAppListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Stays null until a successful check has stored a path, so a tap without one does
			// nothing.
			if (down_new_version_app_url != null) {
				downNewVersionAppTask = new DownNewVersionAppTask();
				downNewVersionAppTask.execute(down_new_version_app_url);
			}
		}
	};

	private DownNewVersionAppTask downNewVersionAppTask = null;

	/**
	 * The parameter is the URL, progress is a whole percent, and the result is the verified file
	 * or null.
	 */
	private class DownNewVersionAppTask extends AsyncTask<String, Integer, File> {
		private String fileName = "";
		private long fileLength = 0;
		/**
		 * Last published percentage; progress is published only when the percent rises by at least
		 * 1.
		 */
		private int lastPer = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Tapping the notification opens MainActivity; SINGLE_TOP reuses an instance already
			// on top instead of stacking another.
			PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

			if (notificationManager == null) {
				notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			notification = new Notification();
			notification.icon = R.drawable.aa;
			notification.tickerText = "下载新版本iKair雾霾预报";
			// The ongoing flag keeps the notification from being swiped away until onPostExecute
			// cancels it.
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.contentView = new RemoteViews(context.getPackageName(),
					R.layout.notification_content_layout);
			notification.contentIntent = pIntent;
			notificationManager.notify(NOTIFICATION_ID, notification);
		}

		@Override
		protected File doInBackground(String... params) {
			try {
				// Quotes are removed as in the check reply. The file name is the text after the
				// last slash, so ".../app/ikair.apk" gives "ikair.apk". FileOutputStream then
				// overwrites any same-named file in Downloads.
				String urlStr = params[0].replace("\"", "");
				// 文件名
				fileName = urlStr.substring(urlStr.lastIndexOf("/") + 1);
				// 保存路径
				String savePath = Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOWNLOADS).getCanonicalPath()
						+ File.separator + fileName;
				// 下载文件
				URL url = new URL(urlStr);
				URLConnection urlConn = url.openConnection();
				InputStream in = new BufferedInputStream(urlConn.getInputStream());
				fileLength = urlConn.getContentLength();

				// Both streams are closed when the copy ends, also on a read or write error.
				try (in; OutputStream out = new BufferedOutputStream(new FileOutputStream(savePath))) {
					byte[] buff = new byte[1024];
					int readCount = -1;
					long count = 0;
					while ((readCount = in.read(buff)) != -1) {
						out.write(buff, 0, readCount);
						count += readCount;
						if (fileLength != 0) {
							// count times 100 is computed as a long before dividing. Example:
							// 512000 of 1024000 bytes gives 50.
							int per = (int) (count * 100 / fileLength);
							// Publishing only on whole-percent steps caps notification updates at
							// about one hundred per download.
							if (per - lastPer >= 1) {
								publishProgress(per);
								lastPer = per;
							}
						}
					}
				}
				// The check runs after both streams are closed, so the package manager reads the
				// complete archive. A mismatch deletes the file and returns null, which
				// onPostExecute reports.
				File apkFile = new File(savePath);
				if (!isSignedLikeInstalledApp(apkFile)) {
					apkFile.delete();
					return null;
				}
				return apkFile;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// URL and I/O exceptions from connecting, reading or writing are logged and end here
			// as a null result.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// RemoteViews changes become visible only when notify is called again with the same ID
			// and notification.
			notification.contentView.setTextViewText(R.id.tv_file_name, fileName);
			notification.contentView.setTextViewText(R.id.content_view_text1, values[0] + "%");
			notification.contentView.setProgressBar(R.id.content_view_progress, 100, values[0],
					false);
			notificationManager.notify(NOTIFICATION_ID, notification);
		}

		@Override
		protected void onPostExecute(File result) {
			try {
				// 取消下载的通知
				notificationManager.cancel(NOTIFICATION_ID);
				// A failed or rejected download is told to the user; there is nothing to install.
				if (result == null) {
					ToastUtil.toast(context, "升级失败");
					return;
				}
				Intent intent = new Intent();
				// NEW_TASK lets startActivity work when the stored context is not an Activity. The
				// file URI and the APK MIME type route the intent to the package installer.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(result),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
			} catch (Exception e) {
				// Errors launching the installer are only logged; the user sees no message.
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	};

	public Upgrade(Context context) {
		this.context = context;
	}

	/**
	 * 校验下载的APK与当前安装的应用包名及签名一致
	 */
	private boolean isSignedLikeInstalledApp(File apkFile) {
		// Accepts the archive only if it parses, carries at least one signature, and has this
		// app's own package name. Its signature array must also equal the installed app's, element
		// by element and in order. Any exception counts as a rejection.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(),
					PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null
					|| archiveInfo.signatures.length == 0
					|| !context.getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installedInfo.signatures != null
					&& Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The request runs asynchronously and its outcome arrives in checkVersionTaskListener. The
	 * installed versionName is appended as the version query parameter. A failure to read package
	 * info shows the failure toast.
	 */
	public void start() {
		try {
			packageManager = context.getPackageManager();
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			String version = packageInfo.versionName;
			HttpTask checkVersionTask = new HttpTask(context, checkVersionTaskListener);
			checkVersionTask.execute(new HttpParam("http://api.service.example/v2.1/app/upgrade?version=" + version,
					false));
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.toast(context, "升级失败");
		}
	}

	public boolean isShowToastWhenNoNewVersion() {
		return showToastWhenNoNewVersion;
	}

	/**
	 * Set this before start for a user-triggered check, so that an up-to-date result gets a toast.
	 */
	public void setShowToastWhenNoNewVersion(boolean showToastWhenNoNewVersion) {
		this.showToastWhenNoNewVersion = showToastWhenNoNewVersion;
	}

}
