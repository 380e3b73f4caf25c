package com.beltato.client.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Times shown relative to now.
 */
public class TimeUtils {

	/** Messages closer than this to the one before show no time of their own. */
	private static final long GROUP_MILLIS = 5 * 60 * 1000;

	private static Date parse(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(time);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * "刚刚", "N分钟前", "今天 HH:mm", "昨天 HH:mm" or "yyyy-MM-dd HH:mm"; unparsable text as it is.
	 */
	public static String friendly_time(String time) {
		Date date = parse(time, "yyyy-MM-dd HH:mm");
		if (date == null) {
			return time;
		}
		return friendly(date);
	}

	/**
	 * The time label of a message after previous (null for the first); "" when both lie within
	 * five minutes, so the label is hidden.
	 */
	public static String friendly_time(String previous, String time, String pattern) {
		Date date = parse(time, pattern);
		if (date == null) {
			return time;
		}
		Date before = previous == null ? null : parse(previous, pattern);
		if (before != null && Math.abs(date.getTime() - before.getTime()) < GROUP_MILLIS) {
			return "";
		}
		return friendly(date);
	}

	private static String friendly(Date date) {
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff >= 0 && diff < 60 * 1000) {
			return "刚刚";
		}
		if (diff >= 0 && diff < 60 * 60 * 1000) {
			return diff / (60 * 1000) + "分钟前";
		}
		Calendar today = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		String hm = new SimpleDateFormat("HH:mm").format(date);
		if (sameDay(day, today)) {
			return "今天 " + hm;
		}
		today.add(Calendar.DAY_OF_MONTH, -1);
		if (sameDay(day, today)) {
			return "昨天 " + hm;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
