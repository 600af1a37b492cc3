/*
 * Formats the current time as a Chinese-labelled year-month-day hour-minute-second string, either
 * unchanged or shifted by a whole number of days.
 */
package com.obbenex.ikair.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	
	
	
	public static String newDate(){
		//获取当前时间
		SimpleDateFormat sDateFormat  = new SimpleDateFormat("yyyy年MM月dd日    HH时mm分ss秒");      
		return sDateFormat.format(new java.util.Date());
	}
	
	public static String dateAfterDays( int days ){
		//获取当前时间
		Date date = null;
		SimpleDateFormat sDateFormat  = new SimpleDateFormat("yyyy年MM月dd日    HH时mm分ss秒");    
		String nowString =  sDateFormat.format(new java.util.Date());  
		try {
			// Parsing the formatted text back drops milliseconds, so the shifted time counts from
			// a whole second.
			date = sDateFormat .parse(nowString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		//获取相差days天的时间
		Date shifted = new Date(date.getTime()+ days *24L*3600*1000);
		return sDateFormat .format(shifted);
	}
	
	
	
}
