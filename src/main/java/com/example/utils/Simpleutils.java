/*
 * Formats the current time in several patterns, turns Unix-second strings into date text and turns
 * a timestamp string into a relative "time ago" label. Each pattern lives in a static
 * SimpleDateFormat that is created on first use and then reused by later calls.
 */
package com.example.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Simpleutils {
	
	
	/**
	 * These formatters are shared by every caller. nw is the one instance for "yyyy-MM-dd
	 * HH:mm:ss", and it is used by both getTimediff and getNewTime.
	 */
	public static SimpleDateFormat nowDate;
	public static SimpleDateFormat ht;
	public static SimpleDateFormat nw;
	public static SimpleDateFormat ymdf;
	/**
	 * Gives a 17-digit stamp down to the millisecond, such as 20240102030405678.
	 */
	public static String getYmImg() {
		if (ymdf == null) {
			ymdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		}
		return ymdf.format(new Date());
	}

	
	/**
	 * Gives only seconds and milliseconds within the current minute, so 12:05:07.042 becomes
	 * "07042". The value repeats every minute.
	 */
	public static String getHeadTime() {
		if (ht == null) {
			ht = new SimpleDateFormat("ssSSS");
		}
		return ht.format(new Date());
	}
	
	/**
	 * Parses "yyyy-MM-dd HH:mm:ss"; an earlier calendar year counts 12 months per year. A later
	 * year or a parse failure yields "刚刚"; a later time in the same year gives a negative count.
	 */
	public static String getTimediff(String n_pubtime)
	   {
		    if (nw == null) {
				nw = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			}
			try {
				Date now = new Date();
				Date date = nw.parse(n_pubtime);
				Calendar c = Calendar.getInstance();
				c.setTime(now);
				int month = c.get(Calendar.MONTH);
				int year = c.get(Calendar.YEAR);
				c.setTime(date);
				int month1 = c.get(Calendar.MONTH);
				int year1 = c.get(Calendar.YEAR);
				// A publish year after the current year skips both branches and falls through to
				// "刚刚".
				if (year >= year1) {
					if (year != year1 || month != month1) {
						// Counts calendar months, not elapsed time: Jan 31 versus Feb 1 gives
						// "1月前", and Dec 31 versus the next Jan 1 too.
						return (year - year1) * 12 + month - month1+ "月前";
					} else {
						// Splits the gap in milliseconds into day, hour, minute and second parts.
						// For example, 90,061,000 ms gives 1, 1, 1, 1, and the method returns
						// "1天前".
						long l=now.getTime()-date.getTime();
						long day= l/(24*60*60*1000);
						long hour= (l/(60*60*1000)-day*24);
						long min=((l/(60*1000))-day*24*60-hour*60);             
						long s=(l/1000-day*24*60*60- hour*60*60-min*60);
						if (day!=0) {
							return day + "天前";
						} else {
							if (hour!=0) {
								return hour + "小时前";
							} else {
								if (min!=0) {
									return min + "分钟前";
								} else {
									// A gap under one second leaves every part at zero and falls
									// through to "刚刚".
									if (s!=0) {
										return s + "秒前";
									}
								}
							}
						}
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return "刚刚";
	   }
	
	 public static String getNew(){
	    	
	    	if(nowDate==null){
	    		nowDate=new SimpleDateFormat("yyyy-MM-dd");
	    	}
	    	
			return nowDate.format(new Date());
	    }

	public static String getNewTime() {
		if (nw == null) {
			nw = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		return nw.format(new Date());
	}
	 
   
    /**
     * Takes seconds since the epoch as a decimal string and multiplies by 1000 for Date. A null
     * input returns null, and a non-numeric input makes Long.parseLong throw
     * NumberFormatException.
     */
    public static String getStampTime(String endTime) {
	  
		String re_StrTime = null;
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	        if(endTime!=null){
	        // 将时间戳转换为时间
	        long lcc_time = Long.parseLong(endTime);
	        Date date = new Date(lcc_time * 1000L);
	        re_StrTime = sdf.format(date);
	   
		return re_StrTime;
	  }
	        return re_StrTime;
   }
	
}
