package com.beltato.client.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as text. Times are "yyyy-MM-dd HH:mm:ss", days "yyyy-MM-dd".
 */
public class DateUtil {

	private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static Date parse(String date, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(date);
	}

	/**
	 * Now, in the given pattern.
	 */
	public static String getDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * Now as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String formatDate() {
		return getDate(TIME_PATTERN);
	}

	/**
	 * One field of a "yyyy-MM-dd" day: Calendar.YEAR, Calendar.MONTH (1-based) or
	 * Calendar.DAY_OF_MONTH; -1 when the text is no day.
	 */
	public static int parseDate(String date, int field) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(parse(date, "yyyy-MM-dd"));
			return field == Calendar.MONTH ? calendar.get(field) + 1 : calendar.get(field);
		} catch (ParseException e) {
			return -1;
		}
	}

	/**
	 * The time amount units of field after date; date itself when it is no time.
	 */
	public static String addDate(String date, int field, Integer amount) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(parse(date, TIME_PATTERN));
			calendar.add(field, amount);
			return new SimpleDateFormat(TIME_PATTERN).format(calendar.getTime());
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * Milliseconds from start to end; 0 when either is no time.
	 */
	public static long dateDiff(String start, String end) {
		try {
			return parse(end, TIME_PATTERN).getTime() - parse(start, TIME_PATTERN).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * A countdown as "HH:mm:ss", hours not limited to a day.
	 */
	public static String formatTime(long millis) {
		long seconds = millis / 1000;
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * "yyyy-MM-dd..." as "yyyy年MM月dd日"; other text stays as it is.
	 */
	public static String strTostr1(String date) {
		try {
			return new SimpleDateFormat("yyyy年MM月dd日").format(parse(date, "yyyy-MM-dd"));
		} catch (Exception e) {
			return date;
		}
	}
}
