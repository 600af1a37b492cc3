package com.obbenex.ikair.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	
	
	
	public static String newDate(){
		//获取当前时间
		SimpleDateFormat sDateFormat  = new SimpleDateFormat("yyyy年MM月dd日    HH时mm分ss秒");      
		String date = sDateFormat.format(new java.util.Date());  
		return date;
	}
	
	/**
	 * Returns now shifted by days, negative for the past; 24L keeps the offset long, since 30 days
	 * is 2,592,000,000 ms.
	 */
	public static String Date1( int days ){
		//获取当前时间
		Date date = null;
		SimpleDateFormat sDateFormat  = new SimpleDateFormat("yyyy年MM月dd日    HH时mm分ss秒");    
		String nowString =  sDateFormat.format(new java.util.Date());  
		try {
			// Formatting then parsing drops the milliseconds.
			date = sDateFormat .parse(nowString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		//获取相差days天的时间
		Date yestoday = new Date(date.getTime()+ days *24L*3600*1000);
		yestoday.toString();
		String date1=sDateFormat .format(yestoday);
		return date1;
	}
	
	
	
}
