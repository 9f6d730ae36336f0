/*
 * Plain JUnit tests with no Robolectric, since LunarUtil and SolarUtil are called as static
 * functions on fixed dates.
 */
package com.ixvevio.dzhk.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

// 节日条: 公历转农历(含闰月、除夕)、节气、公历节日; 不存在的日期(调用方按每月31天循环)不算节日
public class LunarUtilTest {
	@Test
	public void solarToLunarGivesMonthDayAndFestival() {
		assertArrayEquals(new String[] { "正月", "初一", "春节" }, LunarUtil.solarToLunar(2024, 2, 10));
		assertArrayEquals(new String[] { "八月", "十五", "中秋节" }, LunarUtil.solarToLunar(2024, 9, 17));
		// 2024年腊月只有29天, 廿九即除夕
		assertArrayEquals(new String[] { "腊月", "廿九", "除夕" }, LunarUtil.solarToLunar(2025, 1, 28));
		// 2023年闰二月, 闰月不算节日
		assertArrayEquals(new String[] { "闰二月", "初一", "" }, LunarUtil.solarToLunar(2023, 3, 22));
		// 30 February 2024 does not exist, so an empty array comes back rather than a date rolled
		// into March.
		assertEquals(0, LunarUtil.solarToLunar(2024, 2, 30).length);
	}

	@Test
	public void termStringOnTermDaysOnly() {
		// getTermString takes a 0-based month: 1 is February (立春 on 4 Feb) and 11 is December,
		// where the solstice falls on the 21st or the 22nd depending on the year.
		assertEquals("立春", LunarUtil.getTermString(2024, 1, 4));
		assertEquals("冬至", LunarUtil.getTermString(2024, 11, 21));
		assertEquals("冬至", LunarUtil.getTermString(2023, 11, 22));
		assertEquals("", LunarUtil.getTermString(2024, 1, 5));
	}

	@Test
	public void solarHolidays() {
		assertEquals("母亲节", SolarUtil.getMQFQHoliday(2024, 5, 12));
		assertEquals("父亲节", SolarUtil.getMQFQHoliday(2024, 6, 16));
		// Mother's Day is the second Sunday of May and Father's Day the third Sunday of June; 19
		// May 2024 is the third Sunday, so it gives "".
		assertEquals("", SolarUtil.getMQFQHoliday(2024, 5, 19));
		assertEquals("国庆节", SolarUtil.getSolarHoliday(2024, 10, 1));
		// 29 February 2023 does not exist, so no holiday text.
		assertEquals("", SolarUtil.getSolarHoliday(2023, 2, 29));
	}
}
