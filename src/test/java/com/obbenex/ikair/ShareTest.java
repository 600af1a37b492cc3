/*
 * Checks what the share, about and web buttons hand to Android under Robolectric. The share helper
 * clicks the screen's share button, picks a platform by its label in the newest alert dialog and
 * reads the next started activity. Each call therefore opens its own dialog and consumes exactly
 * one started intent. MainActivity.TEST_TEXT is a static map that every test resets first. The
 * main test waits until the map holds three texts, since the Email text is compared with entry 0.
 */
package com.obbenex.ikair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.obbenex.ikair.activity.AboutActivity;
import com.obbenex.ikair.activity.HaltActivity;
import com.obbenex.ikair.activity.MainActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Runs for each test instance, so every test starts with the permissions granted and this
	 * device id set.
	 */
	private Application app = Start.install("860000000000041");

	/** Taps the share button, picks the platform from the dialog; returns what goes to Android's share. */
	private Intent share(Activity activity, String platform) {
		activity.findViewById(R.id.iv_share).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		for (int i = 0; i < items.length; i++) {
			// Only an exact label match is clicked; a label missing from the list starts nothing,
			// so send below is null.
			if (items[i].equals(platform)) {
				shadowOf(dialog).clickOnItem(i);
			}
		}
		Intent send = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	@Test
	public void mainSharesThePlatformsTextOrTheDefaultOrTwittersOwn() throws Exception {
		MainActivity.TEST_TEXT = new HashMap<Integer, String>();
		MainActivity main = MainTest.open("北京", "beijing");
		Wait.until(() -> MainActivity.TEST_TEXT.size() == 3);
		assertEquals("iKair雾霾预报", share(main, "Email").getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(MainActivity.TEST_TEXT.get(0), share(main, "Email").getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("#雾霾预报# 未来一周的PM2.5和AQI，微博分享给你", share(main, "SinaWeibo").getStringExtra(Intent.EXTRA_TEXT));
		// Twitter's text is checked by its prefix only, so the rest of it can change.
		assertEquals(true, share(main, "Twitter").getStringExtra(Intent.EXTRA_TEXT).startsWith("ShareSDK不仅集成简单"));
	}

	@Test
	public void haltSharesTheDefaultTextAndOpensAbout() {
		MainActivity.TEST_TEXT = new HashMap<Integer, String>();
		HaltActivity halt = Robolectric.buildActivity(HaltActivity.class).setup().get();
		Intent send = share(halt, "QQ");
		assertEquals("AirCast雾霾预报", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("我猜到了晴雨，没猜到雾霾~", send.getStringExtra(Intent.EXTRA_TEXT));
		halt.findViewById(R.id.iv_about).performClick();
		assertEquals(AboutActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutOpensTheWebSite() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.tv_web).performClick();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://www.aircast.example/index.html?source=wm&client=android"), view.getData());
	}
}
