/*
 * Shows haze data for the city handed over by LocationActivity and offers city change, sharing and
 * an about page. onCreate reads the extras, posts the English city key to the Datas endpoint and
 * fills MainAdapter one row at a time from the PM25 and AQI arrays in the reply. On the first
 * entry after a successful location it runs Upgrade once, using the static
 * LocationActivity.upgrade flag. A background thread loads share texts into the static TEST_TEXT
 * map, and showShare reads key 0 from it. Two presses of Back within two seconds close all
 * activities registered with AppContext and end the process.
 */
package com.obbenex.ikair.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obbenex.ikair.R;
import com.obbenex.ikair.adapter.MainAdapter;
import com.obbenex.ikair.bll.Upgrade;
import com.obbenex.ikair.common.ShareContentCustomizeDemo;
import com.obbenex.ikair.global.AppContext;
import com.obbenex.ikair.http.HttpListener;
import com.obbenex.ikair.http.HttpParam;
import com.obbenex.ikair.http.HttpResult;
import com.obbenex.ikair.http.HttpTask;
import com.obbenex.ikair.util.StringUtil;

import java.util.HashMap;
import java.util.List;

import m.framework.network.NetworkHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private MainAdapter mAdapter;
	private ListView listView;
	private TextView tv_cityName;
	private ImageView iv_cityLocation;
	private ImageView iv_share;
	private ImageView iv_about;
	private RelativeLayout relativeLayout2;
	private RelativeLayout rlShare;
	private List<String> list;
	private String cityName;// 城市名称
	private String cityeName;
	private String source;// 来源
	/**
	 * Time of the last Back press that showed the exit toast. It starts at 0 so the first press
	 * always counts as the first of a pair.
	 */
	private long exitTime = 0; // 判断退出值
	/**
	 * Maps a platform number to share text. initTestText fills it off the main thread, and
	 * showShare reads it.
	 */
	public static HashMap<Integer, String> TEST_TEXT = new HashMap<Integer, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tv_cityName = (TextView) findViewById(R.id.tv_cityName);
		iv_cityLocation = (ImageView) findViewById(R.id.iv_cityLocation);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		iv_about = (ImageView) findViewById(R.id.iv_about);
		iv_about.setOnClickListener(this);
		rlShare = (RelativeLayout) findViewById(R.id.rlShare);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout2.setOnClickListener(this);

		mAdapter = new MainAdapter(getApplicationContext());
		listView = (ListView) findViewById(R.id.hazeListView);
		listView.setOnItemClickListener(this);
		listView.setAdapter(mAdapter);
		// 回传数据接受
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras must be present, and cityeName must be non-null because equals is called on
		// it. LocationActivity always puts cityName, cityeName and source.
		cityName = bundle.getString("cityName");
		tv_cityName.setText(cityName);
		cityeName = bundle.getString("cityeName");
		source = bundle.getString("source");
		
		//修正成都的拼音 chengdou
		if (cityeName.equals("chengdou")) {
			cityeName = "chengdu";		
		}
		//去访问数据并加载
		getHttpRequest();
		//定位成功后首次进入时检测是否更新
		if (LocationActivity.upgrade) {
			Upgrade upgrade = new Upgrade(this);
			upgrade.start();
			LocationActivity.upgrade = false;
		}
		// 注册到AppContext，以便退出
		AppContext.getInstance().addActivity(this);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				initTestText();
			}
		}).start();
	}

	//获取分享到各平台的测试文本
	private void initTestText() {
		// The map is replaced before the fetch, so a failed request or a status other than 200
		// leaves it empty.
		TEST_TEXT = new HashMap<Integer, String>();
		try {
			String resp = (new NetworkHelper()).httpGet("http://mob.com/Assets/snsplat.json", null, null);		
			JSONObject json = new JSONObject(resp);
			if (json.optInt("status") == 200) {
					JSONArray democont = json.optJSONArray("democont");
					if (democont != null && democont.length() > 0) {
						for (int i = 0, size = democont.length(); i < size; i++) {
							JSONObject plat = democont.optJSONObject(i);
							if (plat != null) {
								// Entries without snsplat are stored under -1. A later entry with
								// the same number overwrites an earlier one.
								int snsplat = plat.optInt("snsplat", -1);
								String cont = plat.optString("cont");
								TEST_TEXT.put(snsplat, cont);
							}
						}
						return;
					}
				}
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	/**
	 * 首页数据
	 * */

	public void getHttpRequest() {
		// Posts devicekey, ios "0" and the corrected English city key to Datas. listener fills the
		// list from the reply.
		TelephonyManager TelephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String szImei = TelephonyMgr.getDeviceId();

		com.alibaba.fastjson.JSONObject jsonObj = new com.alibaba.fastjson.JSONObject();
		jsonObj.put("devicekey", szImei);
		jsonObj.put("ios","0");
		jsonObj.put("ename",cityeName);
		HttpTask httpTask = new HttpTask(getApplicationContext(),
				listener);
		HttpParam httpParam = new HttpParam("http://api.weather-app.example/v2.1/Wm/Datas",true);
		httpParam.setJsonParams(jsonObj.toJSONString());
		httpTask.execute(httpParam);
	}

	private HttpListener listener = new HttpListener() {

		@Override
		public void noNet(HttpTask ht) {


		}

		@Override
		public void onLoadFinish(HttpTask ht, HttpResult result) {
			if (result != null && !StringUtil.isEmpty(result.getData())) {
				try {
					JSONObject jsO = new JSONObject(result.getData());
					JSONArray pm25 = jsO.getJSONArray("PM25");
					JSONArray aqi = jsO.getJSONArray("AQI");
					// Starts at index 1, so element 0 of each array is never shown. Each pass adds
					// the PM25 and AQI values at the same index. If AQI is shorter, get throws a
					// JSONException that is caught, and the rows already added stay.
					for (int i = 1; i < pm25.length(); i++) {
						mAdapter.setData((String) pm25.get(i), (String) aqi.get(i));
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}

		@Override
		public void onLoadFailed(HttpTask ht, HttpResult result) {
		

		}
		
		@Override
		public void noData(HttpTask ht, HttpResult result) {

			
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	/**
	 * 弹出提示框
	 * 
	 * @param message
	 */
	private void showMsgDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			// 点击事件
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				// When firstSelectCityActivity is set, confirming clears it and opens
				// SelectCityActivity. Otherwise the same extras go out as a "mainactivity.service"
				// broadcast. Either way this screen then finishes.
				if (LocationActivity.firstSelectCityActivity) {
					LocationActivity.firstSelectCityActivity = false;
					Intent in = new Intent(MainActivity.this,
							SelectCityActivity.class);
					in.putExtra("ifRequestFailed", true);
					in.putExtra("ifNoMonitoring", false);
					in.putExtra("ifAgainLacation", false);
					in.putExtra("cityName", cityName);
					startActivity(in);
				} else {
					Intent in = new Intent("mainactivity.service");
					in.putExtra("ifRequestFailed", true);
					in.putExtra("ifNoMonitoring", false);
					in.putExtra("ifAgainLacation", false);
					in.putExtra("cityName", cityName);
					sendBroadcast(in);
				}

				finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout2:
			// ifAgainLacation true tells SelectCityActivity that the user chose to change city,
			// not that a request failed.
			Intent in = new Intent(MainActivity.this, SelectCityActivity.class);
			in.putExtra("ifRequestFailed", false);
			in.putExtra("ifNoMonitoring", false);
			in.putExtra("ifAgainLacation", true);
			in.putExtra("cityName", cityName);
			startActivity(in);
			break;
		case R.id.iv_share:
			showShare(false, null, false);
			break;
		case R.id.iv_about:
			Intent in1 = new Intent(MainActivity.this, AboutActivity.class);
			startActivity(in1);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// For example, a press at t=10000 shows the toast and stores exitTime=10000. A
				// press at 11500 is 1500 ms later, at most 2000, so the app exits. A press at
				// 12500 would show the toast again.
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(this, "再按一次返回键退出应用", Toast.LENGTH_SHORT)
							.show();
					exitTime = System.currentTimeMillis();
				} else {
					try {
						AppContext.getInstance().exit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.exit(0);
				}
			}
			// Back is always consumed here, so the default handling never finishes the activity on
			// its own.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 对ShareSDK提供的集成分享列表进行调用
	 */
	private void showShare1() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 通知栏标题
		oks.setNotification(R.drawable.icon, getString(R.string.app_name));
		// 标题
		oks.setTitle(getString(R.string.share));
		// 标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("我是分享文本");
		// imagePath是本地图片路径，除Linked-In外的所有平台都支持这个字段
		oks.setImagePath("/sdcard/test.jpg");
		// 分享网络图片的链接或者是如QQ好友的应用程序名称
		oks.setUrl("http://sharesdk.cn");
		// 对网络图片分享的评论，仅在人人网和微信朋友圈使用
		oks.setComment("我是测试评论文本");
		// 应用链接名称（文字），仅驰加到人人网和QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// 应用的网络链接，仅在QQ空间和人人网使用
		oks.setSiteUrl("http://sharesdk.cn");
		// 启动分享
		oks.show(this);
	}

	/**
	 * 对ShareSDK提供的集成分享列表进行调用
	 * 
	 * @param silent
	 *            是否直接分享
	 * @param platform
	 *            要分享的平台，如腾讯微博 TencentWeibo.NAME
	 * @param captureView
	 *            是否对View截图并分享
	 */
	private void showShare(boolean silent, String platform,
			boolean captureView) {

		// silent and platform are passed through to OnekeyShare. A null platform leaves the
		// platform choice to the share list.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 通知栏标题
		oks.setNotification(R.drawable.icon, getString(R.string.app_name));
		oks.setAddress("share");
		// 标题
		oks.setTitle("iKair雾霾预报");
		// 标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://pm.weather-app.example");
		// text是分享文本，所有平台都需要这个字段
		if (TEST_TEXT != null && TEST_TEXT.containsKey(0)) {
			// If the background fetch has not stored key 0 yet, or it failed, the fixed text is
			// used.
			oks.setText(TEST_TEXT.get(0));		
		} else {
			oks.setText("我猜到了晴雨，没猜到雾霾~ ");
		}
		// 截取该View分享
		oks.setViewToShare(rlShare);
		// 分享网络图片的链接或者是如QQ好友的应用程序名称
		oks.setUrl("http://pm.weather-app.example");
		oks.setFilePath(cn.sharesdk.framework.utils.R.getCachePath(this, null)
				+ "pic_beauty_on_sofa.jpg");
		// 对网络图片分享的评论，仅在人人网和微信朋友圈使用
		oks.setComment(getString(R.string.share));
		// 应用链接名称（文字），仅驰加到人人网和QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// 应用的网络链接，仅在QQ空间和人人网使用
		oks.setSiteUrl("http://pm.weather-app.example");
		// 位置信息
		oks.setVenueName("iKair");
		oks.setVenueDescription("This is a beautiful place!");
		oks.setSilent(silent);
		oks.setShareFromQQAuthSupport(false);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		// ShareContentCustomizeDemo的监听接口的目的是为了能让不同平台的分享结果对接您的分享统计功能。
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.show(this);
	}




}
