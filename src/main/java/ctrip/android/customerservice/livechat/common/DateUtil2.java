/*
 * Parses date strings with a caller-supplied pattern into a Date or epoch milliseconds, and
 * formats millisecond timestamps with fixed patterns. Each public method builds its own
 * SimpleDateFormat for the call.
 */
package ctrip.android.customerservice.livechat.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil2 {
	private static SimpleDateFormat defaultFormat = new SimpleDateFormat();

	/**
	 * Returns null when parse throws ParseException; the error is only printed.
	 */
	public static Date parseDate(String strTime, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			date = format.parse(strTime);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * A failed parse gives 0, the same value as the epoch itself.
	 */
	public static long parseToMillis(String strTime, String pattern) {
		Date date = parseDate(strTime, pattern);
		if (date == null) {
			return 0;
		} else {
			return toMillis(date);
		}
	}

	public static long toMillis(Date date) {
		return date.getTime();
	}

	public static String formatShortDateTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");
		return format.format(new Date(time));
	}

	public static String formatDateTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(time);
	}

	public static String formatTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		return format.format(time);
	}

	public static String formatTimeIfGap(long current, long last) {
		String formatTime = "";
		if (!isWithin30Seconds(current, last)) {
			formatTime = formatTime(last);
		}
		return formatTime;
	}

	/**
	 * Works in whole seconds and measures last minus current, so any gap up to 30, negative ones
	 * included, counts as within. Example: current 100000 ms and last 140000 ms give 140 - 100 =
	 * 40, so the result is false and formatTimeIfGap formats last.
	 */
	private static boolean isWithin30Seconds(long current, long last) {
		boolean isWithin30Seconds = false;
		current = current / 1000;
		last = last / 1000;
		int gap = ((int) last - (int) current);
		if (gap <= 30) {
			isWithin30Seconds = true;
		}
		return isWithin30Seconds;
	}
}
