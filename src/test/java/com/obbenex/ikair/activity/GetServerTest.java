/*
 * Sends GET and POST requests through BaseActivity.getServer on a SelectCityActivity built with an
 * empty cityName. The get helper sets the request type on a new NetRequestConstant but puts the
 * URL and parameters in its static state. It then records the success flag and the answer in the
 * shared answers list and waits until that list is filled. The callback also asserts that it runs
 * on the main looper.
 */
package com.obbenex.ikair.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.obbenex.ikair.Wait;
import com.obbenex.ikair.common.city.NetRequestConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GetServerTest {
	private BaseActivity activity = Robolectric.buildActivity(SelectCityActivity.class, new Intent().putExtra("cityName", "")).setup().get();
	private List<Object> answers = new ArrayList<Object>();

	private List<Object> get(BaseActivity.HttpRequestType type, String url, Map<String, Object> map) throws Exception {
		NetRequestConstant nrc = new NetRequestConstant();
		nrc.setType(type);
		NetRequestConstant.requestUrl = url;
		NetRequestConstant.setMap(map);
		activity.getServer((obj, ok) -> {
			assertEquals(Looper.getMainLooper(), Looper.myLooper());
			answers.add(ok);
			answers.add(obj);
		}, nrc);
		Wait.until(() -> !answers.isEmpty());
		return answers;
	}

	@Test
	public void getAndPostReachTheServerAndAnswerOnTheUiThread() throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("version", "1.0");
		assertEquals(true, get(BaseActivity.HttpRequestType.GET, "http://api.service.example/v2.1/app/upgrade", map).get(0));
		assertTrue(((String) answers.get(1)).contains("\"version\":\"1.1\""));
		// Without clearing, the next get would see a filled list and return at once with the first
		// request's answer.
		answers.clear();
		map.put("devicekey", "860000000000061");
		map.put("ename", "shanghai");
		get(BaseActivity.HttpRequestType.POST, "http://api.weather-app.example/v2.1/Wm/Datas", map);
		assertTrue(((String) answers.get(1)).startsWith("{\"PM25\":[\"45\""));
	}

	@Test
	public void noNetworkAnswersFalse() throws Exception {
		// With no active network, the callback's flag is checked to be false.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(false, get(BaseActivity.HttpRequestType.GET, "http://api.service.example/v2.1/app/upgrade", null).get(0));
	}
}
