/*
 * Robolectric tests for SelectCityActivity, built by default as if after a failed request. Tapping
 * a list city or hot city opens its forecast and finishes the picker, and search filters by pinyin
 * initial or by name. The scroll overlay shows the top city's letter for three seconds, and the
 * retry panel and the MAINACTIVITYSERVICE broadcast switch between panels.
 */
package com.obbenex.ikair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbenex.ikair.activity.LocationActivity;
import com.obbenex.ikair.activity.MainActivity;
import com.obbenex.ikair.activity.SelectCityActivity;
import com.obbenex.ikair.model.City;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
	/**
	 * These fields are set up afresh for each test because JUnit creates a new instance per test.
	 */
	private Application app = Start.install("860000000000031");
	private SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class,
			new Intent().putExtra("ifRequestFailed", true)).setup().get();
	private ListView list = picker.findViewById(R.id.lv_city);

	private Intent opened() {
		// Every successful pick must open MainActivity and finish the picker; the intent is
		// returned for its extras.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(picker.isFinishing());
		return next;
	}

	private List<String> shown() {
		List<String> names = new ArrayList<String>();
		// The list carries a header, so its adapter is a HeaderViewListAdapter; counting through
		// the wrapped adapter skips header rows and lists only cities.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
			names.add(((City) adapter.getWrappedAdapter().getItem(i)).getcName());
		}
		return names;
	}

	@Test
	public void tappedListCityOpensItsForecast() {
		assertEquals(Arrays.asList("北京", "上海", "天津", "重庆", "石家庄"), shown().subList(0, 5));
		// List position 5 is wrapped index 4 because one header row comes first, so the tap lands
		// on 石家庄.
		list.performItemClick(null, 5, 5);
		Intent next = opened();
		assertEquals("石家庄", next.getStringExtra("cityName"));
		assertEquals("shijiazhuang", next.getStringExtra("cityeName"));
	}

	@Test
	public void tappedHotCityOpensItsForecastWithItsPinyin() {
		GridView grid = picker.findViewById(R.id.gv_headview_city);
		// Hot city 4 is 成都, and its pinyin extra is expected as chengdou.
		assertEquals("成都", ((TextView) grid.getAdapter().getView(4, null, grid).findViewById(R.id.button)).getText());
		grid.performItemClick(null, 4, 4);
		Intent next = opened();
		assertEquals("成都", next.getStringExtra("cityName"));
		assertEquals("chengdou", next.getStringExtra("cityeName"));
	}

	@Test
	public void searchFiltersByPinyinInitialOrNameSortedByPinyin() {
		EditText search = picker.findViewById(R.id.ev_seek_search);
		search.setText("b");
		// Matches for the initial b come out sorted by pinyin: baoding, baoji, baotou, beijing.
		assertEquals(Arrays.asList("保定", "宝鸡", "包头", "北京"), shown());
		search.setText("北");
		assertEquals(Arrays.asList("北京"), shown());
		search.setText("q");
		// No match for q shows noRelativeLayout and hides the list.
		assertEquals(View.VISIBLE, picker.findViewById(R.id.noRelativeLayout).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void scrollingShowsTheTopCitysLetterForThreeSeconds() {
		WindowManager wm = (WindowManager) picker.getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
		// The letter overlay is the last view added to the window manager.
		TextView overlay = (TextView) views.get(views.size() - 1);
		// With first visible item 5, 3 visible and 30 in all, the overlay shows s, the lowercase
		// initial of 石家庄 at wrapped index 4.
		picker.onScroll(list, 5, 3, 30);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals("s", overlay.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		// A second scroll 2900 ms later changes the letter and restarts the three-second timer.
		picker.onScroll(list, 7, 3, 30);
		assertEquals("t", overlay.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		// At 5800 ms after the first scroll, but only 2900 after the second, the overlay still
		// shows. 200 ms more makes 3100 since the last scroll, and it hides.
		assertEquals(View.VISIBLE, overlay.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.INVISIBLE, overlay.getVisibility());
	}

	@Test
	public void retryPanelForNoStoredCityLocatesAgain() {
		SelectCityActivity bare = Robolectric.buildActivity(SelectCityActivity.class,
				new Intent().putExtra("cityName", "")).setup().get();
		// With cityName set to an empty string, the retry panel shows and tv_again opens
		// LocationActivity.
		assertEquals(View.VISIBLE, bare.findViewById(R.id.linearLayoutState2).getVisibility());
		bare.findViewById(R.id.tv_again).performClick();
		assertEquals(LocationActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void broadcastShowsTheStoredCityWhoseTapOpensItsForecast() {
		app.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putString("cn", "成都")
				.putString("cen", "chengdu").commit();
		picker = Robolectric.buildActivity(SelectCityActivity.class,
				new Intent().putExtra("ifRequestFailed", true)).setup().get();
		// Broadcast delivery is queued on the main looper, so the looper is idled before checking
		// that the stored 成都 is shown.
		picker.sendBroadcast(new Intent(SelectCityActivity.MAINACTIVITYSERVICE));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("成都", RulesTest.text(picker.getWindow().getDecorView(), R.id.tv_cityName));
		picker.findViewById(R.id.tv_cityName).performClick();
		assertEquals("chengdu", opened().getStringExtra("cityeName"));
	}

	@Test
	public void retryOpensLocationAndTheBroadcastShowsTheLocatedCity() {
		assertEquals(View.VISIBLE, picker.findViewById(R.id.linearLayoutState2).getVisibility());
		picker.sendBroadcast(new Intent(SelectCityActivity.MAINACTIVITYSERVICE));
		shadowOf(Looper.getMainLooper()).idle();
		// After the broadcast the panels swap: linearLayoutState1 shows and linearLayoutState2
		// hides.
		assertEquals(View.VISIBLE, picker.findViewById(R.id.linearLayoutState1).getVisibility());
		assertEquals(View.GONE, picker.findViewById(R.id.linearLayoutState2).getVisibility());
		picker.findViewById(R.id.tv_again).performClick();
		assertEquals(LocationActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Retrying opens LocationActivity and finishes the picker.
		assertTrue(picker.isFinishing());
	}
}
