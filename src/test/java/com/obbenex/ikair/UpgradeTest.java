/*
 * Tests Upgrade's release check against the server. The first test lets the newer-release dialog
 * appear and holds the download's AsyncTask in a paused executor, so the notification can be read
 * while the download waits. It then runs the download and checks that the notifications are gone,
 * the saved file is absent and nothing is started. The second test makes the installed version
 * equal the offered one and records, through a proxy, which callbacks the check reaches.
 */
package com.obbenex.ikair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.obbenex.ikair.bll.Upgrade;
import com.obbenex.ikair.http.HttpListener;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	private Application app = Start.install("860000000000051");
	private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void newerReleaseOffersItsNotesAndDownloadsAnUnsignedFileOnlyToDeleteIt() throws Exception {
		new Upgrade(activity).start();
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，需要更新吗？\n新增城市\n修正定位", shadowOf(dialog).getMessage().toString());
		// The executor must be swapped before the click, since the AsyncTask the click starts is
		// queued on it and runs only at runAll.
		PausedExecutorService download = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(download);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(nm).getNotification(Upgrade.NOTIFICATION_ID);
		assertEquals("下载新版本iKair雾霾预报", notification.tickerText);
		download.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		// The cancelled Notification object is still held, so its RemoteViews are inflated here to
		// read the last file name and percentage it showed.
		View progress = notification.contentView.apply(app, null);
		assertEquals("ikair-1.1.apk", RulesTest.text(progress, R.id.tv_file_name));
		assertEquals("100%", RulesTest.text(progress, R.id.content_view_text1));
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		assertFalse(new File(downloads, "ikair-1.1.apk").exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void sameVersionOffersNothing() throws Exception {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		Upgrade upgrade = new Upgrade(activity);
		// The private listener is found by its name, so renaming the field breaks this test with
		// NoSuchFieldException; the proxy forwards each HttpListener call to the original and
		// records the method name.
		Field field = Upgrade.class.getDeclaredField("checkVersionTaskListener");
		field.setAccessible(true);
		Object listener = field.get(upgrade);
		List<String> answered = new ArrayList<String>();
		field.set(upgrade, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpListener.class },
				(proxy, method, args) -> {
					method.invoke(listener, args);
					return answered.add(method.getName());
				}));
		upgrade.start();
		// Wait returns at the first recorded callback; the check then expects it to be
		// onLoadFinish and no dialog to exist.
		Wait.until(() -> !answered.isEmpty());
		assertEquals("[onLoadFinish]", answered.toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
