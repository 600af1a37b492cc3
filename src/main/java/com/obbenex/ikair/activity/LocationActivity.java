/*
 * Finds the device's city by network position, turns it into a Chinese name and an English or
 * pinyin key, stores both, and then decides which screen comes next. init starts an AMap location
 * request, and onLocationChanged handles the result. That callback reports the first run and the
 * located city, and it always ends in checkNoBlock, whose listener opens MainActivity,
 * SelectCityActivity or HaltActivity and finishes this screen. The location callback writes
 * cityName, cityeName and locateSucceeded, and that listener reads them later. The static flags
 * upgrade and firstSelectCityActivity carry state over to MainActivity.
 */
package com.obbenex.ikair.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.obbenex.ikair.R;
import com.obbenex.ikair.global.AppContext;
import com.obbenex.ikair.http.HttpListener;
import com.obbenex.ikair.http.HttpParam;
import com.obbenex.ikair.http.HttpResult;
import com.obbenex.ikair.http.HttpTask;
import com.obbenex.ikair.model.City;
import com.obbenex.ikair.util.PingYinUtil;
import com.obbenex.ikair.util.StringUtil;
import com.obbenex.ikair.util.SystemInfoUtil;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

//定位
public class LocationActivity extends Activity implements AMapLocationListener {
	/**
	 * ll is the loading panel shown while locating. rr is the retry panel shown when the block
	 * check fails, and its button1 calls init again.
	 */
	private LinearLayout ll;
	private RelativeLayout rr;
	private Button button1;

	private LocationManagerProxy mLocationManagerProxy;
	String cityName;
	String cityeName;
	/**
	 * Both flags are set true on every successful location. MainActivity reads upgrade to run one
	 * update check and then clears it, and its dialog reads and clears firstSelectCityActivity.
	 */
	public static boolean firstSelectCityActivity = false;
	public static boolean upgrade = false;
	/**
	 * locateSucceeded chooses the destination in noBlockListener. located becomes true as soon as
	 * any AMap result arrives, whether success or failure.
	 */
	boolean locateSucceeded;
	boolean located;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);
		ll = (LinearLayout) findViewById(R.id.ll);
		rr = (RelativeLayout) findViewById(R.id.rr);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				init();

			}
		});


	}

	@Override
	protected void onResume() {
		super.onResume();
		// 定位结果到来前离开过本页，返回时重新定位
		if (!located) {
			init();
		}
	}

	/**
	 * A new proxy is fetched every time because onPause destroys the previous one. The panels are
	 * reset so a retry from rr shows the loading view again.
	 */
	private void init() {
		located = false;
		ll.setVisibility(View.VISIBLE);
		rr.setVisibility(View.GONE);
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 关闭gps
		mLocationManagerProxy.setGpsEnable(false);
		// Asks for "lbs" updates with a 60 * 1000 = 60000 ms interval and a distance value of 15.
		// Results arrive in onLocationChanged(AMapLocation).
		mLocationManagerProxy
				.requestLocationData("lbs",
						60 * 1000, 15, this);
	}

	/**
	 * The listener interface requires these Location and provider callbacks, and they are left
	 * empty. Only the AMapLocation overload handles results.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Set first so that leaving and returning to this page does not start a second location
		// request.
		located = true;
		SharedPreferences sharedPreferences= getSharedPreferences("share", MODE_PRIVATE);  
    	// The key is missing on first install, so the default true applies. It is committed as
    	// false before the report so reportFirstRun runs only once. This check happens before the
    	// success test, so a failed location still reports.
    	boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	
    	if(isFirstRun){
    		editor.putBoolean("isFirstRun", false);
    		 editor.commit();
    		reportFirstRun();
    	}//首次运行时上报设备信息

		// Only a non-null result with error code 0 counts as success. Any other result still goes
		// through checkNoBlock with locateSucceeded false, which leads to SelectCityActivity.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			// 定位成功回调信息，设置相关消息
			cityName = amapLocation.getCity();
			//去除市
			String pattern = "(市)";
			// The regex removes every 市 in the name, so "北京市" becomes "北京".
			cityName =  cityName.replaceAll(pattern, "");

				AppContext appcontext = (AppContext) this
						.getApplicationContext();
				List<City> cities = appcontext.getCities();

    			// 城市列表中有则取其英文名，否则用拼音
    			for (int i=0;i<cities.size();i++){
    				if (cities.get(i).getcName().equals(cityName)) {
    					cityeName = cities.get(i).geteName();
    					break;
    				}
					cityeName =PingYinUtil.getPingYin(cityName);
    			}		
    			
    			//存进去
    			SharedPreferences sharedPreferences1= getSharedPreferences("share", MODE_PRIVATE);  
    			SharedPreferences.Editor editor1 = sharedPreferences1.edit();
    			editor1.putString("cn", cityName);
    			editor1.putString("cen", cityeName);
    			editor1.commit();
    			firstSelectCityActivity = true;
    			upgrade = true;
    			// Passes the English key. The parameter named cityName in getHttpRequest holds it.
    			getHttpRequest(cityeName);
    			// This must be set before checkNoBlock because noBlockListener reads it when the
    			// reply comes back.
    			locateSucceeded = true;
      			checkNoBlock();
		} else {
			locateSucceeded = false;
			checkNoBlock();
		}
	}
/*上报定位城市*/
	public void getHttpRequest(String cityName) {
		TelephonyManager TelephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String szImei = TelephonyMgr.getDeviceId();
		com.alibaba.fastjson.JSONObject jsonObj = new com.alibaba.fastjson.JSONObject();
		jsonObj.put("devicekey", szImei);
		jsonObj.put("ios", "0");
		jsonObj.put("ename", cityName);
		HttpTask httpTask = new HttpTask(getApplicationContext(), cityLocationListener);
		HttpParam httpParam = new HttpParam("http://api.weather-app.example/v2.1/Wm/CityLocation", true);
		httpParam.setJsonParams(jsonObj.toJSONString());
		httpTask.execute(httpParam);
	}

	/**
	 * Parses Result but takes no action for either value. No-network, failure and no-data cases
	 * are ignored, so this report never affects navigation.
	 */
	private HttpListener cityLocationListener = new HttpListener() {

		@Override
		public void noNet(HttpTask ht) {

		}

		@Override
		public void onLoadFinish(HttpTask ht, HttpResult result) {
			if (result != null && !StringUtil.isEmpty(result.getData())) {

				try {
					JSONObject jsO = new JSONObject(result.getData());
					String code = jsO.getString("Result");
					if (code.equals("1")) {
						
					} else {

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

	/*停用检查的回调：通过则跳转首页或选城市页，否则跳转停用页*/
	private HttpListener noBlockListener = new HttpListener() {	
		// A network failure or load failure hides the loading panel and shows rr, so button1 can
		// restart init.
		public void noNet(HttpTask ht) {
			ll.setVisibility(View.INVISIBLE);
			rr.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onLoadFailed(HttpTask ht, HttpResult result) {
			ll.setVisibility(View.INVISIBLE);
			rr.setVisibility(View.VISIBLE);

		}
		
		@Override
		public void onLoadFinish(HttpTask ht, HttpResult result) {
			
			// A null or empty reply, like noData, leaves the loading panel visible and starts no
			// navigation.
			if (result != null && !StringUtil.isEmpty(result.getData())) {
			    try { 
			    	 JSONObject jsO = new JSONObject(result.getData());
					 String code = jsO.getString("Result");
    				 // Result "1" means the device may continue. A successful location goes to
    				 // MainActivity with the two names, and a failed one goes to
    				 // SelectCityActivity flagged ifRequestFailed. Any other code goes to
    				 // HaltActivity.
    				 if(code.equals("1")){
    				 	if(locateSucceeded){
    				 		Intent in1 = new Intent(LocationActivity.this, MainActivity.class);
    						in1.putExtra("cityName", cityName);
    						in1.putExtra("cityeName", cityeName);
    						in1.putExtra("source","LocationActivity");  
    						startActivity(in1); 						
    				 	}else{
    				 		Intent in1 = new Intent(LocationActivity.this, SelectCityActivity.class);
    						in1.putExtra("ifRequestFailed", true);
    						in1.putExtra("ifNoMonitoring", false);
    						in1.putExtra("ifAgainLacation", false);
    						in1.putExtra("cityName", "");
    						startActivity(in1);	
    				 	}
    				 }else{
    					 Intent intent = new Intent(LocationActivity.this, HaltActivity.class);
    						startActivity(intent);
    				 }finish(); 
				} catch (JSONException e) {
					
					e.printStackTrace();
				}    			
			}
		}
		
		@Override
		public void noData(HttpTask ht, HttpResult result) {


		}
		
	};
	
	/*检查是否被停用*/
	private void checkNoBlock() {  
		TelephonyManager TelephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String szImei = TelephonyMgr.getDeviceId();
		com.alibaba.fastjson.JSONObject jsonObj = new com.alibaba.fastjson.JSONObject();
		jsonObj.put("devicekey", szImei);
		jsonObj.put("ios","0");

		HttpTask httpTask = new HttpTask(getApplicationContext(), noBlockListener);
		HttpParam httpParam = new HttpParam("http://api.weather-app.example/v2.1/Wm/noBlock", true);
		httpParam.setJsonParams(jsonObj.toJSONString());		
		httpTask.execute(httpParam);
	}


	private HttpListener setUpListener = new HttpListener() {

		@Override
		public void noNet(HttpTask ht) {

		}

		@Override
		public void onLoadFinish(HttpTask ht, HttpResult result) {
			if (result != null && !StringUtil.isEmpty(result.getData())) {

				try {
					JSONObject jsO = new JSONObject(result.getData());
					String code = jsO.getString("Result");
					if (code.equals("1")) {

					} else {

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

	/**
	 * Sends one SetUp report with device, system, channel and app version details.
	 * onLocationChanged calls it only on first run.
	 */
	private void reportFirstRun(){
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo = null;  
        try {  
            packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);  
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }  
        // If the package lookup fails or has no version name, an empty string is sent instead.
        String versionName = packInfo != null&&packInfo.versionName!=null ? packInfo.versionName:"";
 

		final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;  
		// Concatenating with "" turns a null value into the text "null", so the hashCode calls
		// below never see null.
		tmDevice = "" + tm.getDeviceId();  
		tmSerial = "" + tm.getSimSerialNumber();  
		androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);  
		// The most significant half comes from the ANDROID_ID hash. The least significant half is
		// the device id hash shifted into the upper 32 bits and ORed with the SIM serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());  
		String uniqueId = deviceUuid.toString(); 
		
		//手机型号
		String mtype = android.os.Build.MODEL; // 手机型号  
		//手机版本号
		String release = android.os.Build.VERSION.RELEASE; // android系统版本号
		
		
		TelephonyManager TelephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String szImei = TelephonyMgr.getDeviceId();
		com.alibaba.fastjson.JSONObject jsonObj = new com.alibaba.fastjson.JSONObject();		
		jsonObj.put("devicekey", szImei);		
		jsonObj.put("ios","0");
		// The result is a comma-joined list that starts with an empty field and has another empty
		// field after the release. For model X1 and release 4.4 it reads
		// ",X1,4.4,,<uuid>,<channel>,CGSK.iKairForeCast,<version>,0".
		jsonObj.put("phoneinfo", new StringBuilder().append(",").append(mtype).append(",").append(release).append(",").append(",").append(uniqueId).append(",").append(SystemInfoUtil.channel(this)).append(",").append("CGSK.iKairForeCast").append(",").append(versionName).append(",").append("0").toString());
		HttpTask httpTask = new HttpTask(this, setUpListener);
		HttpParam httpParam = new HttpParam("http://api.weather-app.example/v2.1/Wm/SetUp", true);	
		httpParam.setJsonParams(jsonObj.toJSONString());
		httpTask.execute(httpParam);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops updates and releases the proxy. If no result had arrived, located is still false,
		// so onResume calls init and builds a new proxy.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}
	protected void onDestroy() {
		super.onDestroy();
	}
}
