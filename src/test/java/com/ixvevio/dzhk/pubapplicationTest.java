/*
 * Robolectric tests of pubapplication helpers, run on the application built from the Config
 * annotation. datesOnKnownDays checks date text, day differences, weekday names and the expiry
 * comparison against fixed dates. configAnswerSetsFields builds a full config XML answer, then
 * checks which fields change, what the call returns, and that a missing node or non-XML text gives
 * @error@. savedUserIsLoadedAndLoggedOut stores users locally, then checks that the last one is
 * reloaded, that an expired VIP is cut back on read, and that logout stops the automatic reload.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// 全局函数：日期计算、系统配置解析、本地会员保存与读取
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class pubapplicationTest {
	private pubapplication app;

	@Before
	public void setUp() {
		// The cast holds because Config names pubapplication as the application class.
		app = (pubapplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void datesOnKnownDays() {
		// Only the yyyy-MM-dd shape is checked, since the date itself changes each day.
		assertTrue(app.GetNowDate(1).matches("\\d{4}-\\d{2}-\\d{2}"));
		// dateDiff counts days from the first date to the second: 27 Feb, 28 Feb, 29 Feb, 1 Mar
		// gives 3; in reverse order the count is negative, and 2023 has 365 days.
		assertEquals(3, app.dateDiff("2024-02-27", "2024-03-01", "yyyy-MM-dd")); // 闰年二月
		assertEquals(-365, app.dateDiff("2024-01-01", "2023-01-01", "yyyy-MM-dd"));
		assertEquals("星期五", app.dateToWeek("2024-03-01"));
		assertEquals("星期日", app.dateToWeek("2023-12-31"));
		// VIP到期判断：到期日加1天后已过为>=0
		assertTrue(app.DateTimeAdd(1, "2000-01-01", 1, 4) >= 0);
		// A date-time string is accepted as well as a bare date; a far-future expiry gives a
		// negative result.
		assertTrue(app.DateTimeAdd(1, "2999-12-31 23:59:59", 1, 4) < 0);
	}

	@Test
	public void configAnswerSetsFields() {
		// Every one of these nodes is written into the answer; each holds "0" unless one of the
		// checks below needs another value.
		String[] names = {"c_uptext", "c_updatemode", "c_updatehttp", "c_downfile", "c_sh_flag", "c_main_showgn", "c_cj_taglist",
				"c_show_mbzt", "c_show_isalcj", "c_show_iscyq", "c_dhcd_flag", "c_adcoop", "c_reg_mobflag", "c_login_wxzc",
				"c_wxlogin_flag", "c_wxfxfs_flag", "c_zx_wx", "c_zx_qq", "c_tz_flag_c", "c_tz_pic_c", "c_tz_azurl_c", "c_tz_flag_f",
				"c_tz_pic_f", "c_tz_azurl_f", "c_tytk_flag", "c_tytk_url", "c_cjcj_isdgxc", "c_cjcj_iswxsq", "c_cjcj_mfsp",
				"c_cjcj_qjzk", "c_hyfy_grhy", "c_hyfy_pthy", "c_hyfy_gswmp", "c_hyfy_mfnum", "c_hyfy_hynum", "c_hyhdr_flag",
				"c_hyhdr_sort", "c_hyhdr_xlsort", "c_hyhdr_ishy", "c_hyhdr_price", "c_jf_isktsy", "c_jf_iszzfw", "c_sy_isspdzfx",
				"c_infoshowfs", "c_xsp_tjsyzt", "c_xsp_zdsc", "c_sortmenu_tpsj", "c_sortmenu_lpdz", "c_sortmenu_bqb",
				"c_user_domain", "c_wzshow_domain", "c_wcj_domain", "c_wby_domain", "c_wcjzs_domain", "c_wbyzs_domain",
				"c_mbzs_domain", "c_down_domain", "c_video_domain", "c_video_fxdomain", "c_oss_uploadfs", "c_oss_bucket",
				"c_oss_endpoint"};
		// The values sit inside date_count and lists under root, the shape this test gives the
		// config answer.
		StringBuilder xml = new StringBuilder("<root><date_count>1</date_count><lists>");
		for (String name : names) {
			String value = "0";
			if (name.equals("c_uptext")) value = "发现新版本2.0";
			if (name.equals("c_updatemode")) value = "3";
			if (name.equals("c_hyfy_mfnum")) value = "9";
			// A "|"-separated list of name_number pairs, expected to be stored unchanged.
			if (name.equals("c_sortmenu_tpsj")) value = "红包_81|转账_82";
			if (name.equals("c_mbzs_domain")) value = "http://127.0.0.1:8765/mbzs";
			xml.append("<").append(name).append(">").append(value).append("</").append(name).append(">");
		}
		xml.append("</lists></root>");
		// Kept so the later check can show that "0" for c_user_domain leaves the current domain as
		// it was.
		String oldUserDomain = app.c_cur_user_domain;

		// The call returns the c_uptext value and sets the fields as a side effect of the same
		// parse.
		assertEquals("发现新版本2.0", app.readwebauyousetdatatoxml(xml.toString()));
		assertEquals("3", app.c_pub_App_updatemode);
		// c_hyfy_mfnum is parsed into an int field, so the text "9" becomes 9.
		assertEquals(9, app.c_cur_hyfy_mfnum);
		assertEquals("红包_81|转账_82", app.c_wcj_sortmenu_tpsj);
		assertEquals("http://127.0.0.1:8765/mbzs", app.c_cur_mbzs_domain);
		assertEquals(oldUserDomain, app.c_cur_user_domain); // "0" 不改域名
		// For c_cj_taglist, "0" gives an empty field rather than the text "0".
		assertEquals("", app.c_cur_cj_taglist);

		// 没有升级时返回""
		assertEquals("", app.readwebauyousetdatatoxml(xml.toString().replace("发现新版本2.0", "0")));
		// 缺节点或不是xml：@error@
		assertEquals("@error@", app.readwebauyousetdatatoxml(xml.toString().replace("<c_sh_flag>0</c_sh_flag>", "")));
		// A server error text that is not XML at all also gives @error@.
		assertEquals("@error@", app.readwebauyousetdatatoxml("http_error_400"));
	}

	@Test
	public void savedUserIsLoadedAndLoggedOut() {
		// Forty arguments: position 2 is read back as c_pub_cur_mob, 4 as c_pub_cur_name, 35 as
		// the VIP grade ("1" here), 39 as c_pub_cur_tjuser and 40 is the VIP expiry, far in the
		// future.
		app.UpdateSQLUser("junit01", "13800000000", "", "测试", "pw", "http://x/p.jpg", "", "女", "", "9000", "北京", "", "", "",
				1, 1, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"oid", "uid", "1", "0", "", "", "tj01", "2999-01-01");
		// junit02 has grade "2" with an expiry long past; reading it sets c_pub_cur_uservip to "0"
		// and keeps "2" in c_pub_cur_oldvip.
		app.UpdateSQLUser("junit02", "", "", "过期", "", "", "", "", "", "", "", "", "", "",
				1, 1, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "2", "0", "", "", "", "2000-01-01");
		// Saving junit01 again after junit02 makes junit01 the user that checktablecolumn loads
		// below.
		app.UpdateSQLUser("junit01", "13800000000", "", "测试", "pw", "http://x/p.jpg", "", "女", "", "9000", "北京", "", "", "",
				1, 1, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
				"oid", "uid", "1", "0", "", "", "tj01"); // 39个参数：没有到期时间

		// Cleared so the assertions show checktablecolumn itself filled the current user in.
		app.c_pub_cur_user = "";
		app.checktablecolumn(); // 读取最后登录的会员
		assertEquals("junit01", app.c_pub_cur_user);
		assertEquals("测试", app.c_pub_cur_name);
		assertEquals("13800000000", app.c_pub_cur_mob);
		assertEquals("1", app.c_pub_cur_uservip);
		assertEquals("tj01", app.c_pub_cur_tjuser);

		assertTrue(app.ReadSQLUser("junit02"));
		assertEquals("2", app.c_pub_cur_oldvip);
		assertEquals("0", app.c_pub_cur_uservip); // VIP已到期

		// userlogout acts on the current user, so it is set first; afterwards the user and grade
		// are reset.
		app.c_pub_cur_user = "junit01";
		assertTrue(app.userlogout());
		assertEquals("", app.c_pub_cur_user);
		assertEquals("0", app.c_pub_cur_usergrade);
		app.checktablecolumn();
		assertEquals("", app.c_pub_cur_user); // 退出后不再自动登录
		// An id never saved gives false.
		assertFalse(app.ReadSQLUser("nobody"));
	}
}
