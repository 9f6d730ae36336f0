/*
 * Runs LocalLoginPasswordStore against an in-memory SQLite database (create(null)), with both
 * tables built here by hand.
 */
package com.ixvevio.dzhk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// 登录历史: Android 的 SQLite 在宿主下可用, 最新的在前, 按手机号或帐号列出
@RunWith(RobolectricTestRunner.class)
public class LocalLoginPasswordStoreTest {
	@Test
	public void historyListsNewestFirstByUidOrMobile() {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("create table ixvevio_userlogin(autoid INTEGER PRIMARY KEY AUTOINCREMENT, cUid, cMob, cPass, cMobPass, iIsJR INT, cCreTime, cRemark1, cRemark2, cRemark3)");
		db.execSQL("create table ixvevio_user(cUid, cPass, cMobPass)");
		// A user id of only a blank is refused, and save returns false.
		assertFalse(LocalLoginPasswordStore.save(db, " ", "x", "", "", false, "2026-01-01 10:00:00"));
		LocalLoginPasswordStore.save(db, "u1", "p1", "13800000001", "m1", false, "2026-01-01 10:00:00");
		LocalLoginPasswordStore.save(db, "u2", "p2", "13800000002", "m2", false, "2026-01-02 10:00:00");
		// Entries are joined with "~,~", newest creation time first; mode 0 lists user ids and
		// mode 1 mobile numbers.
		assertEquals("u2~,~u1", LocalLoginPasswordStore.readHistory(db, 0));
		assertEquals("13800000002~,~13800000001", LocalLoginPasswordStore.readHistory(db, 1));
		// MD5.getMD5 gives the digest as uppercase hex.
		assertEquals("E10ADC3949BA59ABBE56E057F20F883E", MD5.getMD5("123456"));
	}
}
