/*
 * Reads device build properties from android.os.Build and looks up the string stored under
 * pub_channel in the app's own manifest meta-data. channel writes the given Context into the
 * shared static mContext before using it, so that field keeps the most recent Context passed in.
 */
package com.obbenex.ikair.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 用于手机信息的工具类
 */
public class SystemInfoUtil {
	static Context mContext;
	/**
	 * Copies the Build constants into locals and prints only the model followed by four dashes to
	 * standard output; nothing is returned.
	 */
	public static void loadPhoneStatus(){ //加载手机信息
		//1.手机型号
		String mtype = android.os.Build.MODEL; 
		
		//2.  Android系统版本号 
		String sdk= android.os.Build.VERSION.SDK;
		//3.  Android版本号
		String release= android.os.Build.VERSION.RELEASE ;
		String BOARD= android.os.Build.BOARD ;
		String BOOTLOADER= android.os.Build.BOOTLOADER ;
		String BRAND= android.os.Build.BRAND ;
		String CPU_ABI= android.os.Build.CPU_ABI ;
		String CPU_ABI2= android.os.Build.CPU_ABI2 ;
		String DEVICE= android.os.Build.DEVICE ;
		String DISPLAY= android.os.Build.DISPLAY ;
		String FINGERPRINT= android.os.Build.FINGERPRINT ;
		String HARDWARE= android.os.Build.HARDWARE ;
		String HOST= android.os.Build.HOST ;
		String USER= android.os.Build.USER ;
		String PRODUCT= android.os.Build.PRODUCT ;
		String MANUFACTURER= android.os.Build.MANUFACTURER ;
		
		System.out.println(mtype+"----");
		
	}
	/**
	 * 获得渠道名称
	 */
	public static String channel(Context context){
		mContext=context;
		String channelName = null;
		try {
			// GET_META_DATA makes the returned ApplicationInfo carry the manifest meta-data bundle
			// read on the next line.
			ApplicationInfo ai=mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			channelName= ai.metaData.getString("pub_channel");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		// Stays null when the lookup throws NameNotFoundException, because the exception is only
		// printed.
		return channelName;
	}
	
}
