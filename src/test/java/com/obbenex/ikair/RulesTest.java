/*
 * Rules checked under Robolectric: pinyin conversion, the bundled city list, how the city parser
 * handles bad input, AQI band words and dates in forecast rows, and 24-hour times.
 */
package com.obbenex.ikair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.obbenex.ikair.adapter.MainAdapter;
import com.obbenex.ikair.common.city.AssetsParser;
import com.obbenex.ikair.global.AppContext;
import com.obbenex.ikair.model.City;
import com.obbenex.ikair.util.PingYinUtil;
import com.obbenex.ikair.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void pinyinOfNamesAndTheirInitials() {
		assertEquals("beijing", PingYinUtil.getPingYin("北京"));
		assertEquals("lvliang", PingYinUtil.getPingYin("吕梁"));
		assertEquals("a1", PingYinUtil.getPingYin("a1"));
		assertEquals("sjz", PingYinUtil.converterToFirstSpell("石家庄"));
	}

	@Test
	public void cityListHasMunicipalitiesAndProvincesCitiesButNotProvinces() {
		List<City> cities = ((AppContext) RuntimeEnvironment.getApplication()).getCities();
		List<String> names = cities.stream().map(City::getcName).collect(Collectors.toList());
		assertTrue(names.contains("北京"));
		assertEquals("beijing", cities.get(names.indexOf("北京")).geteName());
		assertTrue(names.contains("石家庄"));
		assertEquals("shijiazhuang", cities.get(names.indexOf("石家庄")).geteName());
		// Province names such as 河北 are left out, while their cities, such as 石家庄, are kept.
		assertFalse(names.contains("河北"));
	}

	@Test
	public void parserKeepsTheCitiesReadBeforeABadEntry() {
		// The second entry lacks eName and subCitys, and only the city read before it is kept;
		// text that is not JSON yields an empty list.
		List<City> cities = new AssetsParser().getCities(
				"{\"citys\":[{\"cName\":\"北京\",\"eName\":\"beijing\",\"subCitys\":[]},{\"cName\":\"上海\"}]}");
		assertEquals(1, cities.size());
		assertEquals(0, new AssetsParser().getCities("not json").size());
	}

	@Test
	public void rowsShowTheAqiBandWordAndTheDateOfTheDayAfterToday() {
		MainAdapter adapter = new MainAdapter(RuntimeEnvironment.getApplication());
		// Values sit on both edges of each band: 50 is 优, 51 and 100 are 良, and so on up to 301 as
		// 严重污染.
		String[] aqi = { "50", "51", "100", "101", "150", "151", "200", "201", "300", "301" };
		String[] word = { "优", "良", "良", "轻度污染", "轻度污染", "中度污染", "中度污染", "重度污染", "重度污染", "严重污染" };
		for (String a : aqi) {
			// Each setData adds one row, with the value first and the AQI second, so row i holds
			// pm plus aqi[i].
			adapter.setData("pm" + a, a);
		}
		for (int i = 0; i < aqi.length; i++) {
			View row = adapter.getView(i, null, null);
			assertEquals(word[i], text(row, R.id.tv_desc));
			assertEquals("pm" + aqi[i], text(row, R.id.tv_value));
			assertEquals(aqi[i], text(row, R.id.tv_AQIvalue));
		}
		// Row 0 is dated one day (86400000 ms) ahead of now.
		String tomorrow = new SimpleDateFormat("MM月dd日").format(new Date(System.currentTimeMillis() + 86400000L));
		assertEquals(tomorrow, text(adapter.getView(0, null, null), R.id.tv_time));
	}

	@Test
	public void timesAreOnTheTwentyFourHourClock() {
		TimeZone zone = TimeZone.getDefault();
		// Picks a whole-hour offset that puts the local hour at 15. Example: at UTC hour 20, (15 -
		// 20 + 36) % 24 - 12 = -5, giving GMT-05:00; at hour 3 it gives -12. The +36 keeps the
		// left operand of % positive.
		int offset = (15 - (int) (System.currentTimeMillis() / 3600000 % 24) + 36) % 24 - 12;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
		try {
			// A 12-hour clock would print 03 here, so finding 15时 proves the 24-hour format;
			// adding whole days keeps the hour the same.
			assertTrue(TimeUtil.newDate().contains("15时"));
			assertTrue(TimeUtil.dateAfterDays(1).contains("15时"));
		} finally {
			// The default zone is restored even on failure so other tests keep their zone.
			TimeZone.setDefault(zone);
		}
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
