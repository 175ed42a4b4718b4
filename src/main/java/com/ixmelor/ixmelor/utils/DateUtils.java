/*
 * Converts millisecond timestamps to text with a given SimpleDateFormat pattern and Locale.CHINA,
 * and parses such text back. It also renders how long ago a time was. The String overloads parse
 * the digits with Long.valueOf and delegate to the Long version. Each fixed pattern method only
 * supplies its pattern.
 */
package com.ixmelor.ixmelor.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class DateUtils 
{
	private DateUtils (){
		throw new UnsupportedOperationException("cannot be instantiated");
	}
	public static final long ONE_MINUTE = 60 * 1000L;
	public static final long ONE_HOUR = 60 * ONE_MINUTE;
	public static final long ONE_DAY = 24 * ONE_HOUR;
	/**
	 * Months are fixed at 30 days and years at 360 days, so twelve months equal exactly one year
	 * in getTimeDiffNow.
	 */
	public static final long ONE_MONTH = 30 * ONE_DAY;
	public static final long ONE_YEAR = 360 * ONE_DAY;

	/**
	 * 根据给定的时间戳，将其格式化为指定的格式
	 *
	 * @param cc_time
	 * @return 时间
	 */
	public static String getStrTime(Long cc_time, String timeFormat) {
		String mStrTime = "";
		// An empty or null pattern returns an empty string without formatting. A new formatter is
		// made per call in the default time zone.
		if (!TextUtils.isEmpty(timeFormat) && timeFormat != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.CHINA);
			mStrTime = sdf.format(new Date(cc_time));
		}
		return mStrTime;
	}

	/**
	 * 根据给定的时间戳，将其格式化为指定的格式
	 *
	 * @param cc_time
	 * @return 时间
	 */
	public static String getStrTime(String cc_time, String timeFormat) {
		String mStrTime = "";
		// An empty or null string returns an empty string. Text that is not a decimal long makes
		// Long.valueOf throw NumberFormatException.
		if (!TextUtils.isEmpty(cc_time) && cc_time != null) {
			mStrTime = getStrTime(Long.valueOf(cc_time), timeFormat);
		}
		return mStrTime;
	}

	public static String getStrTime_ymd_hm(String cc_time) {
		return getStrTime(cc_time, "yyyy-MM-dd HH:mm");
	}

	public static String getStrTime_ymd_hm(Long cc_time) {
		return getStrTime(cc_time, "yyyy-MM-dd HH:mm");
	}

	public static String getStrTime_ymd_hms(String cc_time) {
		return getStrTime(cc_time, "yyyy-MM-dd HH:mm:ss");
	}

	public static String getStrTime_ymd_hms(Long cc_time) {
		return getStrTime(cc_time, "yyyy-MM-dd HH:mm:ss");
	}

	public static String getStrTime_ymd(String cc_time) {
		return getStrTime(cc_time, "yyyy-MM-dd");
	}

	public static String getStrTime_ymd(Long cc_time) {
		return getStrTime(cc_time, "yyyy-MM-dd");
	}

	public static String getStrTime_y(String cc_time) {
		return getStrTime(cc_time, "yyyy");
	}

	public static String getStrTime_md(String cc_time) {
		return getStrTime(cc_time, "MM-dd");
	}

	public static String getStrTime_hm(String cc_time) {
		return getStrTime(cc_time, "HH:mm");
	}

	public static String getStrTime_hms(String cc_time) {
		return getStrTime(cc_time, "HH:mm:ss");
	}

	public static String getStrTime_md_hms(String cc_time) {
		return getStrTime(cc_time, "MM-dd HH:mm:ss");
	}

	public static String getStrTime_ymd_e(String cc_time) {
		// With Locale.CHINA the EEEE field gives the full Chinese weekday name after the date.
		return getStrTime(cc_time, "yyyy-MM-dd EEEE");
	}

	/**
	 * 根据一个日期的字符串和日期格式获取指定格式日期的long值
	 *
	 * @param cc_time
	 * @return 时间毫秒
	 */
	public static Long getLongTimeFromString(String cc_time, String timeFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.CHINA);
		Date date = null;
		try {
			date = sdf.parse(cc_time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A parse failure is logged and -1 is returned, so callers must check for it before
		// treating the value as a time.
		if (date == null) return -1L;
		return date.getTime();
	}

	public static String getTimeDiffNow(long lastTime) {
		String updateAtValue;
		long currentTime = System.currentTimeMillis();
		long timeIntoFormat;
		long timePassed = currentTime - lastTime;
		// Each band divides with truncation by its unit. For example, 90 minutes ago is 5,400,000
		// ms, which falls under a day and gives 5,400,000 / 3,600,000 = 1 hour ago. A future
		// lastTime gives a negative difference and shows the "just now" text.
		if (timePassed < ONE_MINUTE) {
			updateAtValue = "刚刚";
		} else if (timePassed < ONE_HOUR) {
			timeIntoFormat = timePassed / ONE_MINUTE;
			String value = timeIntoFormat + "分钟";
			updateAtValue = String.format("%1$s前", value);
		} else if (timePassed < ONE_DAY) {
			timeIntoFormat = timePassed / ONE_HOUR;
			String value = timeIntoFormat + "小时";
			updateAtValue = String.format("%1$s前", value);
		} else if (timePassed < ONE_MONTH) {
			timeIntoFormat = timePassed / ONE_DAY;
			String value = timeIntoFormat + "天";
			updateAtValue = String.format("%1$s前", value);
		} else if (timePassed < ONE_YEAR) {
			// For example, 45 days gives 45 / 30 = 1 month, and 359 days gives 11 months. 360 days
			// moves to the year band.
			timeIntoFormat = timePassed / ONE_MONTH;
			String value = timeIntoFormat + "个月";
			updateAtValue = String.format("%1$s前", value);
		} else {
			timeIntoFormat = timePassed / ONE_YEAR;
			String value = timeIntoFormat + "年";
			updateAtValue = String.format("%1$s前", value);
		}
		return updateAtValue;
	}
}
