/*
 * Process-wide Application that holds a static reference to itself, a register of open activities
 * that exit() finishes together, and the city list loaded once from assets. getInstance returns
 * null until onCreate has run.
 */
package com.obbenex.ikair.global;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.obbenex.ikair.common.city.AssetsParser;
import com.obbenex.ikair.model.City;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局Application：城市列表与已打开的页面（退出时逐一关闭）
 */
public class AppContext extends Application {
	private static AppContext instance;
	private List<Activity> activities = new ArrayList<Activity>();
	private List<City> cities;
	private SharedPreferences preferences;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static AppContext getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭所有注册的页面
	 */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Cleared afterwards so a later exit() neither finishes these activities again nor keeps
		// holding them.
		activities.clear();
	}

	/**
	 * assets/City2.txt 中的城市，首次调用时读取
	 */
	public List<City> getCities() {
		if (cities == null) {
			try (InputStream in = getAssets().open("City2.txt")) {
				// The whole asset is buffered before decoding, so a UTF-8 character split across
				// two 1024-byte reads still decodes intact.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				cities = new AssetsParser().getCities(bos.toString("utf-8"));
			} catch (IOException e) {
				e.printStackTrace();
				// On a read failure an empty list is cached, so later calls return it instead of
				// reading the asset again.
				cities = new ArrayList<City>();
			}
		}
		return cities;
	}

	public void setPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}
}
