/*
 * Robolectric tests for MainActivity opened as if from the picker. They cover the week's forecast
 * rows, the share texts, the city bar leading to the picker and back, and the two-press back exit
 * that finishes every registered activity.
 */
package com.obbenex.ikair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.obbenex.ikair.activity.AboutActivity;
import com.obbenex.ikair.activity.MainActivity;
import com.obbenex.ikair.activity.SelectCityActivity;
import com.obbenex.ikair.global.AppContext;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * JUnit builds a new instance for each test, so every test installs the app afresh with this
	 * device id.
	 */
	private Application app = Start.install("860000000000021");

	static MainActivity open(String cityName, String cityeName) {
		// The source extra marks the screen as opened from SelectCityActivity.
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("cityName", cityName)
				.putExtra("cityeName", cityeName).putExtra("source", "SelectCityActivity");
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void forecastListsOneRowADayAfterToday() throws Exception {
		MainActivity main = open("成都", "chengdou");
		ListView list = main.findViewById(R.id.hazeListView);
		// Seven rows are expected once the forecast arrives. Row 0 shows 75 as tv_value and 100 as
		// tv_AQIvalue, and row 6 is in the worst band.
		Wait.until(() -> list.getAdapter().getCount() == 7);
		assertEquals("75", RulesTest.text(list.getAdapter().getView(0, null, list), R.id.tv_value));
		assertEquals("100", RulesTest.text(list.getAdapter().getView(0, null, list), R.id.tv_AQIvalue));
		assertEquals("严重污染", RulesTest.text(list.getAdapter().getView(6, null, list), R.id.tv_desc));
	}

	@Test
	public void shareTextsComeFromTheShareTextHost() throws Exception {
		// TEST_TEXT is a static hook that MainActivity fills with share texts; a fresh map is set
		// before opening so only this run's three texts are counted.
		MainActivity.TEST_TEXT = new HashMap<Integer, String>();
		open("北京", "beijing");
		Wait.until(() -> MainActivity.TEST_TEXT.size() == 3);
		assertEquals("雾霾预报：出门前看一眼，空气好坏早知道", MainActivity.TEST_TEXT.get(0));
		assertEquals("微信好友，看看这周的空气质量预报", MainActivity.TEST_TEXT.get(2));
	}

	@Test
	public void cityBarOpensThePickerWhoseLocatedCityOpensTheForecast() {
		// The stored city is written with commit so it is in place before the picker is built.
		app.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putString("cn", "成都")
				.putString("cen", "chengdu").commit();
		MainActivity main = open("北京", "beijing");
		main.findViewById(R.id.relativeLayout2).performClick();
		Intent toPicker = shadowOf(app).getNextStartedActivity();
		assertEquals(SelectCityActivity.class.getName(), toPicker.getComponent().getClassName());
		SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class, toPicker).setup().get();
		// The picker shows the stored city; tapping it reopens MainActivity with the stored names
		// and finishes the picker.
		assertEquals("成都", RulesTest.text(picker.getWindow().getDecorView(), R.id.tv_cityName));
		picker.findViewById(R.id.tv_cityName).performClick();
		Intent back = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("成都", back.getStringExtra("cityName"));
		assertEquals("chengdu", back.getStringExtra("cityeName"));
		assertTrue(picker.isFinishing());
	}

	@Test
	public void backOnceToastsTwiceFinishesEveryActivityAndExits() {
		MainActivity main = open("北京", "beijing");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		AppContext.getInstance().addActivity(about);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the toast, and the activity keeps running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次返回键退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// System.exit would end the test JVM, so this SecurityManager turns exit into a
		// SecurityException that carries the status. checkPermission allows every other action,
		// including restoring the old manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The second press must call System.exit(0); reaching fail means it did not.
			main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// Before exiting, every registered activity, including the separately registered
		// AboutActivity, must have been finished.
		assertTrue(main.isFinishing());
		assertTrue(about.isFinishing());
	}
}
