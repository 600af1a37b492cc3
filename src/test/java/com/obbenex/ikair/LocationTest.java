/*
 * Robolectric tests for LocationActivity. Each test installs the app with a given device id, sets
 * the location.city system property for the fix, and checks which screen opens next, what is saved
 * in the share preferences and which reports reach the server paths. Retry panels are checked for
 * a failed fix, a failed device check and no network.
 */
package com.obbenex.ikair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.obbenex.ikair.activity.HaltActivity;
import com.obbenex.ikair.activity.LocationActivity;
import com.obbenex.ikair.activity.MainActivity;
import com.obbenex.ikair.activity.SelectCityActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	private Application app;

	/** The phone at the given city (null: no fix) opens LocationActivity; returns what it opens next. */
	private Intent locate(String city, String deviceId) throws Exception {
		if (city != null) {
			System.setProperty("location.city", city);
		}
		app = Start.install(deviceId);
		Robolectric.buildActivity(LocationActivity.class).setup();
		return Start.waitForStart(app, 8000);
	}

	@After
	public void noCity() {
		System.clearProperty("location.city");
	}

	@Test
	public void locatedCityOpensTheForecastSavedAndReported() throws Exception {
		// The fix 成都市 arrives without its 市, both in the extras and in the saved preferences.
		Intent next = locate("成都市", "860000000000011");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("成都", next.getStringExtra("cityName"));
		assertEquals("chengdu", next.getStringExtra("cityeName"));
		SharedPreferences prefs = app.getSharedPreferences("share", Context.MODE_PRIVATE);
		assertEquals("成都", prefs.getString("cn", null));
		assertEquals("chengdu", prefs.getString("cen", null));
		// Exactly one CityLocation report must carry the pinyin name and the device id.
		Wait.until(() -> Wait.reports("/v2.1/Wm/CityLocation", "\"ename\":\"chengdu\",\"devicekey\":\"860000000000011\"").size() == 1);
	}

	@Test
	public void cityMissingFromTheListGetsItsPinyin() throws Exception {
		// A city the list lacks still gets an eName from the pinyin of its name: 拉萨 gives lasa.
		assertEquals("lasa", locate("拉萨市", "860000000000013").getStringExtra("cityeName"));
	}

	@Test
	public void blockedDeviceOpensTheHaltScreen() throws Exception {
		// This device id is expected to be refused, which sends the phone to HaltActivity instead
		// of a forecast.
		Intent next = locate("北京市", "860000000000099");
		assertEquals(HaltActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void failedFixOpensThePickerWithItsRetryPanel() throws Exception {
		Intent next = locate(null, "860000000000014");
		assertEquals(SelectCityActivity.class.getName(), next.getComponent().getClassName());
		SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class, next).setup().get();
		// The picker opened after a failed fix shows its retry panel linearLayoutState2 and hides
		// linearLayoutState1.
		assertEquals(View.VISIBLE, picker.findViewById(R.id.linearLayoutState2).getVisibility());
		assertEquals(View.GONE, picker.findViewById(R.id.linearLayoutState1).getVisibility());
	}

	@Test
	public void failedCheckShowsTheRetryPanelWhoseButtonLocatesAgain() throws Exception {
		System.setProperty("location.city", "上海市");
		// A null device id makes the check fail, which must show the retry panel rr and make ll
		// invisible.
		app = Start.install(null);
		LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
		Wait.until(() -> activity.findViewById(R.id.rr).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll).getVisibility());
		// Giving the phone an id before tapping button1 lets the repeated attempt succeed and
		// reach MainActivity.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000015");
		activity.findViewById(R.id.button1).performClick();
		// The retry panel hides as soon as the button is tapped, before the new attempt finishes.
		assertEquals(View.GONE, activity.findViewById(R.id.rr).getVisibility());
		Intent next = Start.waitForStart(app, 8000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void noNetworkForTheCheckShowsTheRetryPanel() throws Exception {
		System.setProperty("location.city", "上海市");
		app = Start.install("860000000000016");
		// Removing the active network must also lead to the retry panel.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
		Wait.until(() -> activity.findViewById(R.id.rr).getVisibility() == View.VISIBLE);
	}

	@Test
	public void leavingBeforeTheFixLocatesAgainOnReturn() throws Exception {
		System.setProperty("location.city", "成都市");
		app = Start.install("860000000000017");
		ActivityController<LocationActivity> screen = Robolectric.buildActivity(LocationActivity.class);
		// Leaves the screen before any result and then returns; coming back must still reach
		// MainActivity.
		screen.create().start().resume().pause().stop();
		screen.restart().start().resume();
		assertEquals(MainActivity.class.getName(), Start.waitForStart(app, 8000).getComponent().getClassName());
	}

	@Test
	public void firstFixEverReportsThePhoneLaterOnesDoNot() throws Exception {
		String id = "860000000000012";
		locate("北京市", id);
		// The first fix for this id sends one SetUp report whose text contains the fields checked
		// below.
		Wait.until(() -> Wait.reports("/v2.1/Wm/SetUp", id).size() == 1);
		assertTrue(Wait.reports("/v2.1/Wm/SetUp", id).get(0).contains(",official,CGSK.iKairForeCast,1.0,0"));
		// A second LocationActivity for the same phone adds a second CityLocation report but no
		// second SetUp.
		Robolectric.buildActivity(LocationActivity.class).setup();
		Start.waitForStart(app, 8000);
		Wait.until(() -> Wait.reports("/v2.1/Wm/CityLocation", id).size() == 2);
		assertEquals(1, Wait.reports("/v2.1/Wm/SetUp", id).size());
	}
}
