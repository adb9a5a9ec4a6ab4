/*
 * Formats and compares times as text. Most getters lazily build a shared static SimpleDateFormat
 * on first use and reuse it; getStampTime and getNewTime make a new one per call. getTimediff
 * parses with nw, the same pattern getnw returns, so its input must be yyyy-MM-dd HH:mm:ss text.
 */
package com.zenmevan.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class Simpleutils {

	public static SimpleDateFormat ymdf;// 作为图片存放名称前缀格式化时间格式
	public static SimpleDateFormat ht;
	public static SimpleDateFormat nw;
	public static SimpleDateFormat nowDate;//2015-10-01
	
	public static String getHeadTime() {
		if (ht == null) {
			// ssSSS gives two seconds digits and then three millisecond digits, e.g. 7 s and 42 ms
			// make 07042, so values repeat every minute.
			ht = new SimpleDateFormat("ssSSS");
		}
		String formatSeconTime = ht.format(new Date());
		return formatSeconTime;
	}
	

	/**
	 * 获取 年月日时分秒毫秒
	 */
	public static String getYmImg() {
		if (ymdf == null) {
			// Seventeen digits from year down to milliseconds, so two calls in the same
			// millisecond return the same text.
			ymdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		}
		String formatTime = ymdf.format(new Date());

		return formatTime;
	}

	public static SimpleDateFormat getnw() {
		if (nw == null) {
			// One line is printed to standard output on every call, plus one more when the
			// formatter is first built.
			System.out.println("我是空的");
			nw = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		System.out.println("我是不空的");
		return nw;
	}

	/**
	 * 秒级时间戳转日期显示
	 */
	public static String getStampTime(String N_info) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = null;
		// A null input returns null; text that is not a number makes Long.parseLong throw
		// NumberFormatException.
		if (N_info != null) {
			long lcc = Long.parseLong(N_info);
			// The input is in seconds and Date takes milliseconds, so 1000 becomes 1,000,000 ms.
			Date date = new Date(lcc * 1000);
			time = sdf.format(date);
		}
		return time;
	}

	/**
	 * 计算发布时间距今的时间差描述
	 */
	public static String getTimediff(String n_pubtime) {
		// Builds nw with the same pattern as getnw if neither has run yet.
		if (nw == null) {
			nw = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		try {
			Date newDate = new Date();// 当前时间
			Date oldDate = nw.parse(n_pubtime);// 以前的时间
			// 下面这段代码是获取这2个日期中月份的差，精确到月份
			Calendar d1 = Calendar.getInstance();
			d1.setTime(newDate);
			int n = d1.get(Calendar.MONTH);
			int nr = d1.get(Calendar.YEAR);
			d1.setTime(oldDate);
			int yt = d1.get(Calendar.MONTH);
			int yr = d1.get(Calendar.YEAR);
			// A publish year later than the current one skips both branches and ends at 刚刚, as
			// does a ParseException.
			if (nr >= yr) {
				// 同一年或以前的年份: 按月份差计(跨年每年加 12 个月)
				int h = (nr - yr) * 12 + n - yt;// 两个时间的月相减
				// Only calendar month fields are compared, so a post from the last day of one
				// month, seen on the first day of the next, gives h = 1 and 1月前 after a single
				// day.
				if (h != 0) {
					String time = h + "" + "月前";
					return time;
				} else {
					// 如果月份相同判断时分秒
					long timeFlag = newDate.getTime() - oldDate.getTime();
					// Within the same month the gap is split into whole days, hours, minutes and
					// seconds, and only the largest non-zero unit is returned: 90,061,000 ms is 1
					// day, 1 hour, 1 minute and 1 second, giving 1天前.
					long day = timeFlag / (24 * 60 * 60 * 1000);
					long hour = (timeFlag / (60 * 60 * 1000) - day * 24);
					long min = ((timeFlag / (60 * 1000)) - day * 24 * 60 - hour * 60);
					long s = (timeFlag / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
					if (day != 0) {
						return day + "" + "天前";
					} else if (hour != 0) {
						return hour + "" + "小时前";
					} else if (min != 0) {
						return min + "" + "分钟前";
					} else {
						// When every unit is zero the gap is under a second, and the method falls
						// through to 刚刚.
						if (s != 0) {
							return s + "" + "秒前";
						}
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "刚刚";
	}
	
	//2015-10-01
	public static String getNew() {
		if (nowDate == null) {
			// Date only, with no time part.
			nowDate = new SimpleDateFormat("yyyy-MM-dd");
		}
		String formatTime = nowDate.format(new Date());
		return formatTime;
	}
	
	//时:分:秒
	public static String getNewTime() {
		// 单独的格式，避免与 getTimediff 共用的 nw 冲突
		String formatTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
		return "今天 "+formatTime;
	}

}
