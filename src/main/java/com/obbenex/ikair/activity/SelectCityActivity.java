/*
 * Lets the user pick a city and returns the choice to MainActivity. init reads preferences and the
 * launch extras, then chooses which of the three status panels to show; show() loads the city list
 * from an asset file into a ListView whose header holds a hot-city grid, wires the search box to
 * filterData, and sets up a floating letter overlay that onScroll updates. Picking a hot city, a
 * list row or the located-city text starts MainActivity with cityName, cityeName and source extras
 * and then finishes this activity. The cities list is shared by the adapter, the filter and the
 * sort, and a broadcast on MAINACTIVITYSERVICE switches the screen to the located-city panel.
 */
package com.obbenex.ikair.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbenex.ikair.R;
import com.obbenex.ikair.adapter.CityAdapter;
import com.obbenex.ikair.adapter.CityHeadViewAdapter;
import com.obbenex.ikair.common.city.AssetsParser;
import com.obbenex.ikair.common.city.CharacterParser;
import com.obbenex.ikair.common.city.PinyinComparator;
import com.obbenex.ikair.global.AppContext;
import com.obbenex.ikair.model.City;
import com.obbenex.ikair.util.PingYinUtil;
import com.obbenex.ikair.view.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectCityActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, View.OnClickListener {

	/**
	 * Starts true and is set false in onDestroy, in onKeyDown for any key, and when the located
	 * city is tapped.
	 */
	public static boolean ifSelectExists = true;
	private ListView mListView;
	private CityAdapter adapter;
	private List<City> cities;
	private TextView mDialogText;
	private WindowManager mWindowManager;
	/**
	 * mShowing tracks whether the letter overlay is visible; mReady turns true only once the
	 * overlay has been added to the window, and onScroll does nothing until then.
	 */
	private boolean mShowing;
	private boolean mReady;
	/**
	 * Set true by the text watcher when the whole input is a single letter or a single CJK
	 * character; nothing here sets it back, so every later input is filtered as typed.
	 */
	private boolean mNull = false;
	/**
	 * Starts at Character.MIN_VALUE so the first letter computed in onScroll always counts as a
	 * change.
	 */
	private char mPrevLetter = Character.MIN_VALUE;// 上一次的首字母
	/**
	 * One shared instance, so removeCallbacks in onScroll can cancel the pending hide before
	 * posting a new one.
	 */
	private RemoveWindow mRemoveWindow = new RemoveWindow();
	private EditText ev_seek_search;
	private String cityName;
	private String cityeName; // 拼音名
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private LinearLayout linearLayoutState1;// 已存在
	private LinearLayout linearLayoutState2;// 重新请求
	private LinearLayout linearLayoutState3;// 不在视频监控中
	private LinearLayout linearLayoutState;// 输入框跟底下的界面
	private String[] datas;
	private MyGridView mGridView;
	private SharedPreferences preferences;
	/**
	 * Read with a default of 7; onDestroy writes 4 back under the same key.
	 */
	private int isnext;
	public static final String MAINACTIVITYSERVICE = "mainactivity.service";
	Handler mHandler = new Handler();
	private boolean ifRequestFailed = false;
	private boolean ifNoMonitoring = false;
	private boolean ifAgainLacation = false;
	private String cn;
	private String cen;

	private TextView tv_again;
	private TextView tv_cityName;
	private RelativeLayout noRelativeLayout;
	private List<City> storedCities;
	private AppContext appContext;
	private String cityN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void init() {
		// Must come before setContentView, because the window feature can't be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_city);
		appContext = (AppContext) getApplicationContext();
		this.preferences = getPreferences(MODE_PRIVATE);
		appContext.setPreferences(preferences);
		this.isnext = this.preferences.getInt("isnext", 7);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// show() looks up views in the layout, so it must run after setContentView.
		show();
		IntentFilter intentFilter = new IntentFilter(MAINACTIVITYSERVICE);
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(mainActivityChangeBroadcastReceiver, intentFilter);
		linearLayoutState = (LinearLayout) findViewById(R.id.linearLayoutState);
		noRelativeLayout = (RelativeLayout) findViewById(R.id.noRelativeLayout);
		linearLayoutState1 = (LinearLayout) findViewById(R.id.linearLayoutState1);
		linearLayoutState2 = (LinearLayout) findViewById(R.id.linearLayoutState2);
		linearLayoutState3 = (LinearLayout) findViewById(R.id.linearLayoutState3);
		tv_again = (TextView) findViewById(R.id.tv_again);
		tv_cityName = (TextView) findViewById(R.id.tv_cityName);
		// 接受传来的参数
		Intent intent = getIntent();
		// The launching intent must carry extras, since the getBoolean and getString calls
		// dereference this bundle directly.
		final Bundle bundle = intent.getExtras();
		ifRequestFailed = bundle.getBoolean("ifRequestFailed");
		ifNoMonitoring = bundle.getBoolean("ifNoMonitoring");
		ifAgainLacation = bundle.getBoolean("ifAgainLacation");
		cityN = bundle.getString("cityName");

		SharedPreferences sharedPreferences = this.getSharedPreferences("share", Context.MODE_PRIVATE);
		cn = sharedPreferences.getString("cn", "");
		cen = sharedPreferences.getString("cen", "");
		// This check runs first and the chain below can override it: with cn empty and
		// ifAgainLacation true, panel 1 ends up visible showing an empty city name.
		if (TextUtils.isEmpty(cn)) {
			linearLayoutState1.setVisibility(View.GONE);
			linearLayoutState2.setVisibility(View.VISIBLE);
			linearLayoutState3.setVisibility(View.GONE);
			tv_again.setOnClickListener(this);
		}
		if (ifRequestFailed) {
			linearLayoutState1.setVisibility(View.GONE);
			linearLayoutState2.setVisibility(View.VISIBLE);
			linearLayoutState3.setVisibility(View.GONE);
			tv_again.setOnClickListener(this);

		} else if (ifNoMonitoring) {
			linearLayoutState1.setVisibility(View.GONE);
			linearLayoutState2.setVisibility(View.GONE);
			linearLayoutState3.setVisibility(View.VISIBLE);

		} else if (ifAgainLacation) {
			linearLayoutState1.setVisibility(View.VISIBLE);
			linearLayoutState2.setVisibility(View.GONE);
			linearLayoutState3.setVisibility(View.GONE);
			tv_cityName.setText(cn);
			tv_cityName.setOnClickListener(this);

		}
	}

	private void show() {
		mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION,
				LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		mListView = (ListView) this.findViewById(R.id.lv_city);
		mListView.setOnScrollListener(this);
		mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		// Posting defers adding the overlay until after setup returns to the main looper; mReady
		// is set in the same step, so scroll events before then are ignored.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mReady = true;
				LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.TYPE_APPLICATION,
						LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE,
						PixelFormat.TRANSLUCENT);
				mWindowManager.addView(mDialogText, lp);
			}
		});

		ev_seek_search = (EditText) this.findViewById(R.id.ev_seek_search);
		ev_seek_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String txt = s.toString();
				// matches() needs the whole text to match, so this is true only for exactly one
				// letter: "b" matches, "bj" does not.
				Pattern p = Pattern.compile("[a-zA-Z]");
				Matcher m = p.matcher(txt);
				if (m.matches()) {
					mNull = true;

				}
				// Likewise true only when the whole text is one character in the range U+4E00 to
				// U+9FA5.
				String regEx = "[\u4e00-\u9fa5]";
				Pattern p2 = Pattern.compile(regEx);
				Matcher m2 = p2.matcher(txt);
				if (m2.matches()) {
					mNull = true;

				}
				// Until mNull is set, any text shows the full list; for example typing "bj" first
				// gives the full list, whereas typing "b" first sets mNull and the later "bj"
				// filters.
				if (mNull) {
					// Strips apostrophes before filtering.
					String regex = "(')";
					txt = txt.replaceAll(regex, "");
					filterData(txt);

				} else {
					filterData("");

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Replaced by the parsed asset list when reading succeeds; on IOException the list from
		// AppContext stays in use.
		cities = ((AppContext) getApplicationContext()).getCities();
		try {
			String cityFile = readCityFile();
			AssetsParser assetsParser = new AssetsParser();
			cities = assetsParser.getCities(cityFile);

		} catch (IOException e) {
			e.printStackTrace();
		}
		adapter = new CityAdapter(this, cities);
		// The header takes list position 0, which is why onItemClick and onScroll subtract one to
		// get the adapter index.
		mListView.addHeaderView(getHeadView());
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

	}

	public String readCityFile() throws IOException {
		// try-with-resources closes the asset stream; the loop copies it in 1024-byte chunks until
		// read returns -1.
		try (InputStream istr = getAssets().open("City2.txt")) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// 设置一个，每次 装载信息的容器
			byte[] buffer = new byte[1024];
			// 每次读取出来的长度
			int len = 0;
			// 根据资料 ，将， 资料 内容写入到 容器中， 然后返回长度，如果为 -1 ，则表示资料 读取完毕

			while ((len = istr.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}

			// Decodes the bytes with the platform default charset.
			return bos.toString();
		}
	}

	/**
	 * 输入框跟下面的放到一起的headView
	 */
	private View getHeadView() {
		View view = LayoutInflater.from(this).inflate(R.layout.city_headview, null);
		datas = this.getResources().getStringArray(R.array.hot_city);
		mGridView = (MyGridView) view.findViewById(R.id.gv_headview_city);
		mGridView.setAdapter(new CityHeadViewAdapter(this, datas));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same datas array that was given to the grid adapter.
				cityName = datas[position];
				cityeName = PingYinUtil.getPingYin(datas[position]);
				Intent intent = new Intent(SelectCityActivity.this, MainActivity.class);
				intent.putExtra("cityName", cityName);
				intent.putExtra("cityeName", cityeName);
				intent.putExtra("source", "SelectCityActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				ev_seek_search.setText("");
				SelectCityActivity.this.startActivity(intent);
				SelectCityActivity.this.finish();
			}
		});

		return view;
	}

	@Override
	protected void onDestroy() {
		if (mWindowManager != null) {
			mWindowManager.removeView(mDialogText);
		}
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("isnext", 4);
		editor.commit();

		ifSelectExists = false;
		unregisterReceiver(mainActivityChangeBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List position n maps to adapter item n - 1 because of the header view.
		cityName = ((City) adapter.getItem(position - 1)).getcName();
		cityeName = ((City) adapter.getItem(position - 1)).geteName();
		Intent intent = new Intent(SelectCityActivity.this, MainActivity.class);
		intent.putExtra("cityName", cityName);
		intent.putExtra("cityeName", cityeName);
		intent.putExtra("source", "SelectCityActivity");
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ev_seek_search.setText("");
		SelectCityActivity.this.startActivity(intent);
		SelectCityActivity.this.finish();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int lastItem = firstVisibleItem + visibleItemCount - 1;
		if (mReady) {
			// Takes the first character of the first visible city's name and turns it into its
			// initial letter. Position 0 is the header, so list position n is adapter item n - 1.
			String name = ((City) adapter.getItem(Math.max(firstVisibleItem - 1, 0))).getcName();
			String catalog = PingYinUtil.converterToFirstSpell(name.substring(0, 1));
			char firstLetter = catalog.charAt(0);

			// The overlay is made visible only when hidden and the letter has changed, but its
			// text is updated on every scroll event.
			if (!mShowing && firstLetter != mPrevLetter) {
				mShowing = true;
				mDialogText.setVisibility(View.VISIBLE);
			}
			mDialogText.setText(String.valueOf(firstLetter));

			// Restarts the timer, so the overlay hides 3000 ms after the last scroll event rather
			// than after the first one.
			mHandler.removeCallbacks(mRemoveWindow);
			mHandler.postDelayed(mRemoveWindow, 3000);
			mPrevLetter = firstLetter;
		}
	}

	/**
	 * Runs on mHandler to hide the overlay once scrolling has stopped for the delay.
	 */
	private final class RemoveWindow implements Runnable {

		@Override
		public void run() {
			removeWindow();
		}
	}

	// 窗口移除
	private void removeWindow() {
		// Does nothing if the overlay is already hidden, so repeated hides are harmless.
		if (mShowing) {
			mShowing = false;
			mDialogText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		// A city matches when the filter appears anywhere in its name or begins the string that
		// characterParser.getSelling returns for that name.
		List<City> filterDataList = new ArrayList<City>();
		if (TextUtils.isEmpty(filterStr)) {
			// For an empty filter this is the cities list itself rather than a copy, so the sort
			// below reorders cities in place.
			filterDataList = cities;
		} else {
			filterDataList.clear();
			for (City sortModel : cities) {
				String name = sortModel.getcName();
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(filterStr)) {
					filterDataList.add(sortModel);
				}

			}
		}
		// Restores the normal views first; the block after the sort hides them again when nothing
		// matched.
		linearLayoutState.setVisibility(View.VISIBLE);
		noRelativeLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		// 根据a-z进行排序
		Collections.sort(filterDataList, pinyinComparator);
		adapter.updateListView(filterDataList);
		// With no matches, the list and linearLayoutState are hidden and noRelativeLayout is shown
		// instead.
		if (filterDataList.size() == 0) {
			linearLayoutState.setVisibility(View.GONE);
			noRelativeLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);

		}
	}

	public void clearList(List<City> list) {
		// removeAll with the list itself as its argument empties the list; the adapter is
		// refreshed only if there was something to remove.
		if (list.size() > 0) {
			list.removeAll(list);
			adapter.notifyDataSetChanged();
		}

	}

	// MainActivity发过来的广播
	private BroadcastReceiver mainActivityChangeBroadcastReceiver = new BroadcastReceiver() {
		// Registered in init, unregistered in onDestroy. It stores the three flags but always shows
		// the located-city panel.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				ifRequestFailed = intent.getBooleanExtra("ifRequestFailed", false);
				ifNoMonitoring = intent.getBooleanExtra("ifNoMonitoring", false);

				ifAgainLacation = intent.getBooleanExtra("ifAgainLacation", false);

				linearLayoutState1.setVisibility(View.VISIBLE);
				linearLayoutState2.setVisibility(View.GONE);
				linearLayoutState3.setVisibility(View.GONE);
				// Uses the cn value read from preferences in init, not a value carried by the
				// broadcast.
				tv_cityName.setText(cn);
				tv_cityName.setOnClickListener(SelectCityActivity.this);

			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs for every key before the default handling, which for Back finishes the activity.
		ifSelectExists = false;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Sends the located city from preferences (cn and cen) instead of a picked list entry.
		case R.id.tv_cityName:
			ifSelectExists = false;
			Intent intent = new Intent(SelectCityActivity.this, MainActivity.class);
			intent.putExtra("cityName", cn);
			intent.putExtra("cityeName", cen);
			intent.putExtra("source", "SelectCityActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			ev_seek_search.setText("");
			SelectCityActivity.this.startActivity(intent);
			SelectCityActivity.this.finish();
			break;
		// tv_again gets its listener only when the retry panel is shown; it reopens
		// LocationActivity and closes this screen.
		case R.id.tv_again:
			Intent locationIntent = new Intent(this, LocationActivity.class);
			this.startActivity(locationIntent);
			this.finish();
			break;
		}
	}
}
