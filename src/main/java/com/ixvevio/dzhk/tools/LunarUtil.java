/*
 * Converts Gregorian dates to Chinese lunar month and day names plus festival names, and checks
 * whether a Gregorian date is one of the 24 solar terms. solarToLunar counts days from the first
 * lunar day of 1900 with dayNumber. It then walks lunar years and months, subtracting lengths
 * taken from LUNAR_INFO through yearDays, monthDays and leapDays, until the count falls inside one
 * month. getTermString uses a separate per-year table and shares only the year range with the
 * conversion.
 */
package com.ixvevio.dzhk.tools;

/**
 * 农历：公历日期转农历(月、日、农历节日)，查公历日期是否为二十四节气。
 * 数据覆盖农历1900年正月初一(公历1900-01-31)到农历2100年年底
 */
public class LunarUtil {
	/**
	 * These are the bounds of both tables: index 0 is 1900 and the last index is 2100, so year -
	 * MIN_YEAR is the index everywhere.
	 */
	private static final int MIN_YEAR = 1900, MAX_YEAR = 2100;

	/**
	 * 农历1900-2100年每年的月份数据：低4位为闰月月份(0为无闰月)，
	 * 第16位到第5位依次为正月到腊月是否大月(1为30天，0为29天)，第17位为闰月是否大月
	 */
	private static final int[] LUNAR_INFO = {
			0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
			0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
			0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
			0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
			0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
			0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
			0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
			0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
			0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
			0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
			0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
			0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
			0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
			0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
			0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
			0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06aa0, 0x1a6c4, 0x0aae0,
			0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
			0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
			0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
			0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
			0x0d520
	};

	/**
	 * 公历1900-2100年二十四节气的日期(北京时间)：从小寒起每个节气占2位(低位在前)，
	 * 值为该节气当月日期减去 TERM_BASE_DAY 中的最早日期
	 */
	private static final long[] TERM_INFO = {
			0x5aa665a65a56L, 0x6aaaa6aa9a5aL, 0xaaaaaabaaa6aL, 0xaaabbabbafaaL, 0x5aa665a65aabL, 0x6aaaa6aa9a5aL,
			0xaaaaaaaaaa6aL, 0xaaabbabbafaaL, 0x5aa665a65aabL, 0x6aaaa6aa9a5aL, 0xaaaaaaaaaa6aL, 0xaaabbabbafaaL,
			0x56a665a65aabL, 0x6aa6a6aa9a56L, 0xaaaaaaaa9a5aL, 0xaaabaabaaeaaL, 0x569665a65aaaL, 0x6aa6a6a69a56L,
			0x6aaaaaaa9a5aL, 0xaaabaabaaeaaL, 0x569665a65aaaL, 0x5aa6a6a65a56L, 0x6aaaaaaa9a5aL, 0xaaabaabaaa6aL,
			0x569665a65aaaL, 0x5aa6a6a65a56L, 0x6aaaa6aa9a5aL, 0xaaabaabaaa6aL, 0x555665a65aaaL, 0x5aa665a65a56L,
			0x6aaaa6aa9a5aL, 0xaaaaaabaaa6aL, 0x555665665aaaL, 0x5aa665a65a56L, 0x6aaaa6aa9a5aL, 0xaaaaaaaaaa6aL,
			0x555665665aaaL, 0x5aa665a65a56L, 0x6aaaa6aa9a5aL, 0xaaaaaaaaaa6aL, 0x555665665aaaL, 0x5aa665a65a56L,
			0x6aaaa6aa9a5aL, 0xaaaaaaaaaa6aL, 0x555665655aaaL, 0x569665a65a56L, 0x6aa6a6aa9a56L, 0xaaaaaaaa9a5aL,
			0x5556556559aaL, 0x569665a65a55L, 0x6aa6a6a65a56L, 0xaaaaaaaa9a5aL, 0x5556556559aaL, 0x569665a65a55L,
			0x5aa6a6a65a56L, 0x6aaaa6aa9a5aL, 0x5556556555aaL, 0x569665a65a55L, 0x5aa665a65a56L, 0x6aaaa6aa9a5aL,
			0x55555565556aL, 0x555665665a55L, 0x5aa665a65a56L, 0x6aaaa6aa9a5aL, 0x55555565556aL, 0x555665665a55L,
			0x5aa665a65a56L, 0x6aaaa6aa9a5aL, 0x55555555556aL, 0x555665665a55L, 0x5aa665a65a56L, 0x6aaaa6aa9a5aL,
			0x55555555556aL, 0x555665655a55L, 0x5aa665a65a56L, 0x6aa6a6aa9a5aL, 0x55555555456aL, 0x555655655a55L,
			0x5a9665a65a56L, 0x6aa6a6a69a56L, 0x55555555456aL, 0x555655655a55L, 0x569665a65a56L, 0x6aa6a6a65a56L,
			0x55555155455aL, 0x555655655955L, 0x569665a65a55L, 0x5aa6a5a65a56L, 0x15555155455aL, 0x555555655555L,
			0x569665665a55L, 0x5aa665a65a56L, 0x15555155455aL, 0x555555655515L, 0x555665665a55L, 0x5aa665a65a56L,
			0x15555155455aL, 0x555555555515L, 0x555665665a55L, 0x5aa665a65a56L, 0x15555155455aL, 0x555555555515L,
			0x555665665a55L, 0x5aa665a65a56L, 0x15555155455aL, 0x555555555515L, 0x555655655a55L, 0x5aa665a65a56L,
			0x15515155455aL, 0x555555554515L, 0x555655655a55L, 0x5a9665a65a56L, 0x15515151455aL, 0x555551554515L,
			0x555655655a55L, 0x569665a65a56L, 0x155151510556L, 0x555551554505L, 0x555655655955L, 0x569665665a55L,
			0x155110510556L, 0x155551554505L, 0x555555655555L, 0x569665665a55L, 0x055110510556L, 0x155551554505L,
			0x555555555515L, 0x555665665a55L, 0x055110510556L, 0x155551554505L, 0x555555555515L, 0x555665665a55L,
			0x055110510556L, 0x155551554505L, 0x555555555515L, 0x555655655a55L, 0x055110510556L, 0x155551554505L,
			0x555555555515L, 0x555655655a55L, 0x055110510556L, 0x155151514505L, 0x555555554515L, 0x555655655a55L,
			0x054110510556L, 0x155151510505L, 0x555551554515L, 0x555655655a55L, 0x014110110556L, 0x155110510501L,
			0x555551554505L, 0x555555655555L, 0x014110110555L, 0x155110510501L, 0x555551554505L, 0x555555555555L,
			0x014110110555L, 0x055110510501L, 0x155551554505L, 0x555555555555L, 0x000110110555L, 0x055110510501L,
			0x155551554505L, 0x555555555515L, 0x000110110555L, 0x055110510501L, 0x155551554505L, 0x555555555515L,
			0x000100100555L, 0x055110510501L, 0x155151514505L, 0x555555555515L, 0x000100100555L, 0x054110510501L,
			0x155151514505L, 0x555551554515L, 0x000100100555L, 0x054110510501L, 0x155150510505L, 0x555551554515L,
			0x000100100555L, 0x014110110501L, 0x155110510505L, 0x555551554505L, 0x000000100055L, 0x014110110500L,
			0x155110510501L, 0x555551554505L, 0x000000000055L, 0x014110110500L, 0x055110510501L, 0x155551554505L,
			0x000000000055L, 0x000110110500L, 0x055110510501L, 0x155551554505L, 0x000000000015L, 0x000100110500L,
			0x055110510501L, 0x155551554505L, 0x555555555515L
	};
	/**
	 * The earliest day of the month each of the 24 terms can fall on, in TERM_NAMES order, two per
	 * Gregorian month.
	 */
	private static final int[] TERM_BASE_DAY = { 4, 19, 3, 18, 4, 19, 4, 19, 4, 20, 4, 20, 6, 22, 6, 22, 6, 22, 7, 22, 6, 21,
			6, 21 };
	private static final String[] TERM_NAMES = { "小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满",
			"芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至" };
	private static final String[] MONTH_NAMES = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	/**
	 * The tens part of a day name, indexed by day / 10. DAY_ONE is the ones part, indexed by day %
	 * 10, with 0 mapped to "十".
	 */
	private static final String[] DAY_TEN = { "初", "十", "廿", "三" };
	private static final String[] DAY_ONE = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	/**
	 * 公历转农历，返回 {农历月, 农历日, 农历节日(没有为"")}，如 2024,2,10 → {"正月","初一","春节"}。
	 * 日期不存在(如2月30日)或超出数据范围时返回空数组
	 */
	public static String[] solarToLunar(int year, int month, int day) {
		// Impossible dates are rejected first, so dayNumber never receives something like month
		// 13.
		if (!isSolarDate(year, month, day)) {
			return new String[0];
		}
		// 距农历1900年正月初一的天数
		long offset = dayNumber(year, month, day) - dayNumber(MIN_YEAR, 1, 31);
		// Dates before 1900-01-31 give a negative offset and an empty result.
		if (offset < 0) {
			return new String[0];
		}
		int lunarYear = MIN_YEAR;
		// After this loop, offset is the 0-based day within lunarYear. The year bound stops the
		// loop before it indexes past the table for dates after the last lunar year.
		while (lunarYear <= MAX_YEAR && offset >= yearDays(lunarYear)) {
			offset -= yearDays(lunarYear);
			lunarYear++;
		}
		if (lunarYear > MAX_YEAR) {
			return new String[0];
		}
		// leap is the month after which the extra month is inserted. A value of 0 matches no
		// month, so no leap month is inserted.
		int leap = leapMonth(lunarYear);
		boolean isLeap = false;
		int lunarMonth = 1;
		// The loop always breaks by month 12. offset is below yearDays, which is the sum of all
		// twelve months plus the leap month.
		for (; lunarMonth <= 12; lunarMonth++) {
			if (offset < monthDays(lunarYear, lunarMonth)) {
				break;
			}
			offset -= monthDays(lunarYear, lunarMonth);
			// 闰月紧跟在同名月之后
			if (lunarMonth == leap) {
				// When the remaining days fall inside the leap month, lunarMonth keeps the number
				// of the month it follows and isLeap marks it.
				if (offset < leapDays(lunarYear)) {
					isLeap = true;
					break;
				}
				offset -= leapDays(lunarYear);
			}
		}
		// offset is 0-based, so 0 becomes day 1.
		int lunarDay = (int) offset + 1;
		String festival = "";
		// Leap months get no festival, so the fifth day of a leap fifth month is not 端午节.
		if (!isLeap) {
			festival = lunarFestival(lunarMonth, lunarDay, monthDays(lunarYear, lunarMonth));
		}
		String monthName = (isLeap ? "闰" : "") + MONTH_NAMES[lunarMonth - 1] + "月";
		// Days 10 and 20 need their own spelling, because the two tables would give "十十" and "廿十".
		// Other days combine the tables, for example 15 gives "十五", 21 gives "廿一" and 3 gives
		// "初三".
		String dayName = lunarDay == 10 ? "初十" : lunarDay == 20 ? "二十" : lunarDay == 30 ? "三十"
				: DAY_TEN[lunarDay / 10] + DAY_ONE[lunarDay % 10];
		return new String[] { monthName, dayName, festival };
	}

	/**
	 * 公历 year 年 month0 月(0为一月) day 日是节气时返回节气名，否则返回""
	 */
	public static String getTermString(int year, int month0, int day) {
		// Out-of-range years or months return "" before the table is indexed.
		if (year < MIN_YEAR || year > MAX_YEAR || month0 < 0 || month0 > 11) {
			return "";
		}
		// Month month0 holds terms 2*month0 and 2*month0+1. For example, month0 0 checks 小寒 and
		// 大寒.
		for (int n = month0 * 2; n <= month0 * 2 + 1; n++) {
			// Each term takes two bits at position 2n, a value from 0 to 3 added to its base day.
			// For 小寒, with base 4, the result is always between the 4th and the 7th.
			int termDay = TERM_BASE_DAY[n] + (int) ((TERM_INFO[year - MIN_YEAR] >> (2 * n)) & 3);
			if (termDay == day) {
				return TERM_NAMES[n];
			}
		}
		return "";
	}

	// 农历节日(闰月不算)，lastDay 为该月天数
	private static String lunarFestival(int month, int day, int lastDay) {
		// month*100+day packs the date into one key. For example, the 15th of the 8th month is
		// 815.
		switch (month * 100 + day) {
		case 101:
			return "春节";
		case 115:
			return "元宵节";
		case 202:
			return "龙抬头";
		case 505:
			return "端午节";
		case 707:
			return "七夕节";
		case 715:
			return "中元节";
		case 815:
			return "中秋节";
		case 909:
			return "重阳节";
		case 1208:
			return "腊八节";
		case 1223:
			return "小年";
		}
		// 除夕 is the last day of the twelfth month, the 29th or the 30th depending on lastDay.
		if (month == 12 && day == lastDay) {
			return "除夕";
		}
		return "";
	}

	// 农历年的总天数
	private static int yearDays(int y) {
		// Twelve months of 29 days make 348, and each set month bit adds one day.
		int sum = 348;// 12个月按29天
		// i steps from 0x8000 down to 0x10, the twelve month bits that monthDays reads. It stops
		// before the low four bits, which hold the leap month.
		for (int i = 0x8000; i > 0x8; i >>= 1) {
			if ((LUNAR_INFO[y - MIN_YEAR] & i) != 0) {
				sum++;
			}
		}
		return sum + leapDays(y);
	}

	// 闰月月份，0为没有闰月
	private static int leapMonth(int y) {
		return LUNAR_INFO[y - MIN_YEAR] & 0xf;
	}

	private static int leapDays(int y) {
		if (leapMonth(y) == 0) {
			return 0;
		}
		// The leap month's own length comes from bit 0x10000, separate from the regular month
		// bits.
		return (LUNAR_INFO[y - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
	}

	// 农历 y 年 m 月(非闰月)的天数
	private static int monthDays(int y, int m) {
		// Month m's flag is 0x10000 >> m, so month 1 reads 0x8000 and month 12 reads 0x10.
		return (LUNAR_INFO[y - MIN_YEAR] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	private static boolean isSolarDate(int y, int m, int d) {
		if (m < 1 || m > 12 || d < 1) {
			return false;
		}
		int[] days = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		// This is the Gregorian leap rule: 2000 is a leap year, 1900 is not.
		boolean leapYear = (y % 4 == 0 && y % 100 != 0) || y % 400 == 0;
		return d <= (m == 2 && leapYear ? 29 : days[m - 1]);
	}

	// 公历日期的天数序号(只用来求两天相差的天数)
	private static long dayNumber(int y, int m, int d) {
		// January and February count as months 13 and 14 of the year before. That puts the leap
		// day at the end of the counting year, so the month term needs no leap correction.
		if (m <= 2) {
			y--;
			m += 12;
		}
		// (153*(m-3)+2)/5 is the number of days before month m, counting from March: March gives
		// 0, April 31 and May 61.
		return 365L * y + y / 4 - y / 100 + y / 400 + (153 * (m - 3) + 2) / 5 + d;
	}
}
