/*
 * Returns Chinese holiday names for Gregorian dates, taken either from fixed month-day pairs or
 * from the nth weekday of a month, and returns "" for an invalid date or an ordinary day.
 */
package com.ixvevio.dzhk.tools;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 公历节日：固定日期的节日，以及按第几个星期几算的节日(母亲节、父亲节、感恩节)
 */
public class SolarUtil {

	/**
	 * 按星期算的节日：母亲节(5月第2个星期日)、父亲节(6月第3个星期日)、感恩节(11月第4个星期四)，
	 * 不是时返回""(日期不存在也返回"")
	 */
	public static String getMQFQHoliday(int year, int month, int day) {
		if (!isSolarDate(year, month, day)) {
			return "";
		}
		int week = new GregorianCalendar(year, month - 1, day).get(Calendar.DAY_OF_WEEK);
		// Days 1-7 are the first occurrence of their weekday, 8-14 the second, and so on; example:
		// May 10 on a Sunday gives 9/7+1 = 2, which matches the May rule.
		int num = (day - 1) / 7 + 1;// 本月第几个星期几
		if (month == 5 && week == Calendar.SUNDAY && num == 2) {
			return "母亲节";
		}
		if (month == 6 && week == Calendar.SUNDAY && num == 3) {
			return "父亲节";
		}
		if (month == 11 && week == Calendar.THURSDAY && num == 4) {
			return "感恩节";
		}
		return "";
	}

	/**
	 * 固定日期的公历节日，不是时返回""
	 */
	public static String getSolarHoliday(int year, int month, int day) {
		if (!isSolarDate(year, month, day)) {
			return "";
		}
		// Packs month and day into one key, for example October 1 becomes 1001; months 1-12 and
		// days up to 31 cannot collide.
		switch (month * 100 + day) {
		case 101:
			return "元旦";
		case 214:
			return "情人节";
		case 308:
			return "妇女节";
		case 312:
			return "植树节";
		case 501:
			return "劳动节";
		case 504:
			return "青年节";
		case 512:
			return "护士节";
		case 601:
			return "儿童节";
		case 701:
			return "建党节";
		case 801:
			return "建军节";
		case 910:
			return "教师节";
		case 1001:
			return "国庆节";
		case 1224:
			return "平安夜";
		case 1225:
			return "圣诞节";
		}
		return "";
	}

	private static boolean isSolarDate(int y, int m, int d) {
		if (m < 1 || m > 12 || d < 1) {
			return false;
		}
		// The month length comes from the calendar, so leap years are covered: day 29 of month 2
		// is valid only in a leap year.
		return d <= new GregorianCalendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
