/*
 * Static date and time helpers for Android. They check the device's automatic-time setting and
 * read hour and minute from a millisecond timestamp. They also format the current time, today's
 * date and the last network-location fix time, and build a seven-day list of yyyyMMdd strings.
 * Readings go through Calendar and formatting through SimpleDateFormat in the device's default
 * time zone, and the current-time helpers build on the two private formatTime overloads.
 */
package com.galtevan.tools;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	public static boolean systemTimeModified = false;

	private static final int OFF = 0;
	private static final int ON = 1;

	// 判断系统时间是否自动获取
	public static boolean isAutoTime(Context context) {
		// Only the exact value 1 counts as on, and an absent setting reads as OFF; from API 17 on,
		// the key comes from Settings.Global, earlier from Settings.System.
		int autoTimeSetting = OFF;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			autoTimeSetting = Settings.System.getInt(
					context.getContentResolver(),
					Settings.Global.AUTO_TIME, OFF);
		} else {
			autoTimeSetting = Settings.System.getInt(
					context.getContentResolver(),
					Settings.System.AUTO_TIME, OFF);
		}
		boolean isAutoTime = (autoTimeSetting == ON) ? true : false;
		return isAutoTime;
	}
	
	/**
	 * 判断当前时间是上午还是下午
	 * @return	true:是上午, false:是下午
	 */
	public static boolean isOwnAM() {
		// Hours 6 through 17 count as daytime: hour 5 or 18 gives false, hour 6 or 17 gives true.
		int pmStart = 18;
		int pmEnd = 5;
		int hour = getHourOfDay(System.currentTimeMillis());
		return (pmEnd < hour && hour < pmStart);
	}

	/**
	 * 获取系统时间
	 * @return
	 */
	public static String getLocalTime() {
		String result = formatTime(System.currentTimeMillis());
		return result;
	}
	
	/**
	 * 获取今天日期
	 * @return
	 */
	public static String getTodayDate() {
		String today = formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
		return today;
	}

	/**
	 * 获取网络定位的最近一次时间
	 * @param context
	 * @return
	 */
	public static String getNetworkTime(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// getLastKnownLocation returns null when there is no fix or no permission; so does this.
		Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			return null;
		}
		// Location time is UTC milliseconds since the epoch; formatTime renders it in the device's
		// local zone.
		long networkTS = location.getTime();
		String result = formatTime(networkTS);
		return result;
	}
	
	/**
	 * 根据一周的第一天日期，算出一周时间
	 * @return
	 */
	public static String[] get7Days(long firstDayTimeMillis) {
		String[] weekDate = new String[7];
		Date date = new Date();
        date.setTime(firstDayTimeMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyyMMdd");
        for(int i = 0; i < 7; i ++) {
        	// The calendar is reset to the first day after each pass, so adding i always counts
        	// from the start. Calendar handles month and year rollover: starting on the 30th of a
        	// 30-day month gives the 1st of the next month at i = 1.
        	calendar.add(Calendar.DAY_OF_MONTH, i);
            date.setTime(calendar.getTimeInMillis());
            String resultDate = simpleFormat.format(date);
            weekDate[i] = resultDate;
            System.out.println("get7Days--result:>" + resultDate);
            calendar.setTimeInMillis(firstDayTimeMillis);
        }
        return weekDate;
	}
	
	/**
	 * 获取一天中的某个小时
	 * @param timeMillis
	 * @return
	 */
	public static int getHourOfDay(long timeMillis) {
		Date date = new Date();
        date.setTime(timeMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // HOUR_OF_DAY runs from 0 to 23 in the default zone, for example 13 for 1 pm.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour;
	}
	
	/**
	 * 获取期间的分钟
	 * @param timeMillis
	 * @return
	 */
	public static int getMinute(long timeMillis) {
		Date date = new Date();
        date.setTime(timeMillis);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int minute = calendar.get(Calendar.MINUTE);
        return minute;
	}

	private static String formatTime(long timeMillis) {
		Date date = new Date();
        date.setTime(timeMillis);
        // HH is the 24-hour clock, so 1 pm formats as 13; a new formatter is made on each call, so
        // no formatter is shared between callers.
        SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String result = simpleFormat.format(date);
        return result;
	}
	
	private static String formatTime(long timeMillis, String format) {
		Date date = new Date();
        date.setTime(timeMillis);
        // The pattern comes from the caller; an invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException.
        SimpleDateFormat simpleFormat = new SimpleDateFormat(format);
        String result = simpleFormat.format(date);
        return result;
	}
}
