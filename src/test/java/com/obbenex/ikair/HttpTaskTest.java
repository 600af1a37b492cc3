/*
 * Robolectric tests for HttpTask. Each request is built from a real HttpParam, and a listener
 * records which callback fired into a shared buffer that the tests poll. The tests check how
 * status maps to callbacks, the offline path, delivery after a garbage collection, and the loading
 * dialog.
 */
package com.obbenex.ikair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.obbenex.ikair.common.CustomProgressDialog;
import com.obbenex.ikair.http.HttpListener;
import com.obbenex.ikair.http.HttpParam;
import com.obbenex.ikair.http.HttpResult;
import com.obbenex.ikair.http.HttpTask;
import com.loopj.android.http.AsyncHttpClient;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
	private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Records callbacks in arrival order; it is emptied between runs so each wait sees only the
	 * new call.
	 */
	private StringBuilder calls = new StringBuilder();
	private HttpListener listener = new HttpListener() {
		public void onLoadFinish(HttpTask task, HttpResult result) {
			calls.append("finish:" + result.getData());
		}

		public void onLoadFailed(HttpTask task, HttpResult result) {
			calls.append("failed");
		}

		public void noData(HttpTask task, HttpResult result) {
			calls.append("noData");
		}

		public void noNet(HttpTask task) {
			calls.append("noNet");
		}
	};

	private String run(HttpTask task, String url, String json) throws Exception {
		// A JSON body makes the request a POST; with null it is a GET.
		HttpParam param = new HttpParam(url, json != null);
		param.setJsonParams(json);
		task.execute(param);
		// Blocks until any callback has been recorded, then returns everything recorded so far.
		Wait.until(() -> calls.length() > 0);
		return calls.toString();
	}

	@Test
	public void statusMapsToTheListener() throws Exception {
		String answer = run(new HttpTask(activity, listener), "http://api.service.example/v2.1/app/upgrade", null);
		assertTrue(answer.startsWith("finish:") && answer.contains("\"version\":\"1.1\""));
		// Emptied so the next run's wait does not return at once on the previous answer.
		calls.setLength(0);
		assertEquals("failed", run(new HttpTask(activity, listener), "http://api.service.example/v2.1/none", null));
		calls.setLength(0);
		// A POST for a city name with no data must reach noData rather than finish or failed.
		assertEquals("noData", run(new HttpTask(activity, listener), "http://api.weather-app.example/v2.1/Wm/Datas",
				"{\"devicekey\":\"1\",\"ios\":\"0\",\"ename\":\"nowhere\"}"));
	}

	@Test
	public void noNetworkToastsAndReportsNoNet() throws Exception {
		// With no active network, the task must report noNet and show the offline toast.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(run(new HttpTask(activity, listener), "http://api.service.example/v2.1/app/upgrade", null).startsWith("noNet"));
		assertEquals("目前无网络连接,请开启网络连接!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void answerArrivesThoughACollectionComesBeforeIt() throws Exception {
		HttpTask task = new HttpTask(activity, listener);
		// Reflection reaches the task's private AsyncHttpClient to give it a one-thread pool that
		// the test can wait on.
		Field client = HttpTask.class.getDeclaredField("client");
		client.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
		((AsyncHttpClient) client.get(task)).setThreadPool(pool);
		task.execute(new HttpParam("http://api.service.example/v2.1/app/upgrade", false));
		// Once the pool has finished the request, a garbage collection is forced before waiting,
		// so the answer must still reach the listener after a collection that falls between the
		// network work and delivery.
		pool.shutdown();
		assertTrue(pool.awaitTermination(8, TimeUnit.SECONDS));
		System.gc();
		Wait.until(() -> calls.length() > 0);
	}

	@Test
	public void loadingDialogShowsUntilTheAnswer() throws Exception {
		HttpTask task = new HttpTask(activity, listener);
		task.setShowProgressDialog(true);
		task.execute(new HttpParam("http://api.service.example/v2.1/app/upgrade", false));
		// Waits for either the dialog or an early answer, so a fast response fails the dialog
		// check instead of hanging.
		Wait.until(() -> ShadowDialog.getLatestDialog() != null || calls.length() > 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomProgressDialog);
		assertEquals("正在加载数据...", ((TextView) dialog.findViewById(R.id.cust_prog_dial_tv)).getText());
		Wait.until(() -> calls.length() > 0);
		// The dialog must be dismissed by the time the listener has been called.
		assertFalse(dialog.isShowing());
	}
}
