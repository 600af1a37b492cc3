/*
 * Walks the app's screens as a launcher start would. install grants the manifest's permissions and
 * sets the device id. run builds the launcher activity from its intent and, for each screen, idles
 * the main thread in 50 ms slices until the screen starts another activity, counts as complete, or
 * 20 seconds pass. It prints the screen's visible text, any showing dialog and the latest toast,
 * then follows the started intent. A screen that starts none ends the walk, and an intent with no
 * component is printed as handed to another app.
 */
package com.obbenex.ikair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obbenex.ikair.activity.LocationActivity;
import com.obbenex.ikair.activity.MainActivity;
import com.obbenex.ikair.activity.SkipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android would, under Robolectric: the manifest's launcher activity first, then
 * each activity that the app starts, printing every screen it reaches with its visible text.
 * Input: -Dlocation.city=CITY (the phone's located city) and -Ddevice.id=ID (its device id).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** What installing the app does: its manifest's permissions are granted (target SDK 22), and the phone has its device id. */
	public static Application install(String deviceId) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.ACCESS_COARSE_LOCATION,
				android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
		return app;
	}

	/** Runs the main thread for up to ms milliseconds, or until the app starts another activity. */
	public static Intent waitForStart(Application app, long ms) throws InterruptedException {
		// Each pass idles first and then takes the next started intent; getNextStartedActivity
		// removes it from the queue, so the caller must keep the returned intent.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void run() throws Exception {
		Application app = install(System.getProperty("device.id", "860000000000001"));
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			if (intent.getComponent() == null) {
				System.out.println("== handed to another app: " + intent + " " + intent.getExtras());
				return;
			}
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			Intent next = null;
			// complete is checked before any idling, so any screen other than MainActivity,
			// LocationActivity and SkipActivity counts as done at once, is printed straight after
			// setup and ends the walk with next still null.
			for (long end = System.currentTimeMillis() + 20000; next == null && !complete(activity)
					&& System.currentTimeMillis() < end;) {
				next = waitForStart(app, 50);
			}
			System.out.println("== " + cls.getSimpleName());
			print(activity.getWindow().getDecorView(), "   ");
			// The latest dialog is not tied to this activity, so only one that is still showing
			// gets printed.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("   [dialog] " + (dialog instanceof AlertDialog
						? shadowOf((AlertDialog) dialog).getMessage() : ""));
				print(dialog.getWindow().getDecorView(), "     ");
			}
			if (ShadowToast.getLatestToast() != null) {
				System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
			}
			intent = next;
		}
	}

	/**
	 * Whether a screen that starts no other shows all that its server answers bring: the forecast's
	 * rows and the upgrade dialog, or the location's retry panel. The halt screen and the picker wait
	 * for none.
	 */
	private static boolean complete(Activity activity) {
		// The upgrade dialog is checked as any alert dialog of the run, so the list needs rows and
		// some alert dialog must have been shown.
		if (activity instanceof MainActivity) {
			return ((ListView) activity.findViewById(R.id.hazeListView)).getAdapter().getCount() > 0
					&& ShadowAlertDialog.getLatestAlertDialog() != null;
		}
		if (activity instanceof LocationActivity) {
			return activity.findViewById(R.id.rr).isShown();
		}
		return !(activity instanceof SkipActivity);
	}

	private static void print(View view, String indent) {
		// isShown is false if the view or any ancestor is hidden, so a hidden group skips its
		// whole subtree; the indent is never deepened, so nested text prints flat.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
