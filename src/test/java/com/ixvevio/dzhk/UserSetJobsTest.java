/*
 * Robolectric tests that drive the settings screen and the promotion-ad screen through their
 * views. Each test starts with a user set in setUp, opens the activity through Jobs, then clicks
 * rows, buttons or dialog items and checks the started intents, toasts, local stores and saved ad
 * record. Server rows are seeded before a screen opens by appending form-encoded lines to
 * per-table log files under Jobs.c_data. Loads and saves that finish later are awaited with
 * Jobs.waitFor on a visible result, and tearDown stops the server after each test.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.ixvevio.dzhk.server.StandInServer;
import com.ixvevio.dzhk.tools.ClipPicture;
import com.ixvevio.dzhk.tools.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// 设置页(各行、清除缓存、退出登录)和推广广告设置(读出、选图裁图、上传保存); 两页都只给登录用户
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class UserSetJobsTest {
	private pubapplication app;
	/**
	 * Holds the name_lm string, which the expected URLs use as the app parameter "a" plus this
	 * value, both in the query and inside the MD5 input.
	 */
	private String lm;

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
		lm = app.getString(R.string.name_lm);
		// These three fields make the user count as logged in; logoutClosesSettings shows that
		// once the user is "" both screens send the user to UserLogin instead.
		app.c_pub_cur_user = "test01";
		app.c_pub_cur_name = "测试用户";
		// This value is expected back unchanged as the c_rsgy extra when the profile row is
		// opened.
		app.c_pub_cur_rsgy = "天天向上";
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	@Test
	public void settingsRowsOpenTheirScreens() throws Exception {
		// The config row is read into the app settings before the screen opens; with c_updatemode
		// 2 the test then expects the update hint row to be shown and the update button to open
		// the apk download URL.
		data("config", "c_key=c_updatemode&c_value=2");
		app.readwebauyousetdatatoxml(app.readwebauyousetdata());
		UserSet a = Jobs.open(UserSet.class, null);
		assertEquals("当前版本 " + a.getString(R.string.version), Jobs.text(a, R.id.txt_userset_version));
		// Each result is joined as "class/c_lb/requestCode", so the profile row must give
		// UserUpdate with c_lb 1 and request 1001, and the password row UserUpdate with c_lb 2 and
		// request 1002.
		ShadowActivity.IntentForResult r = forResult(a, R.id.lay_userset_zlwh);
		assertEquals(UserUpdate.class.getName() + "/1/1001", r.intent.getComponent().getClassName() + "/" + r.intent.getIntExtra("c_lb", 0) + "/" + r.requestCode);
		assertEquals("天天向上", r.intent.getStringExtra("c_rsgy"));
		r = forResult(a, R.id.lay_userset_xgmm);
		assertEquals(UserUpdate.class.getName() + "/2/1002", r.intent.getComponent().getClassName() + "/" + r.intent.getIntExtra("c_lb", 0) + "/" + r.requestCode);
		assertEquals(UserYjfk.class.getName(), click(a, R.id.lay_userset_xxfk).getComponent().getClassName());
		// The c_ac value is the lower-case MD5 of "wyx_zmsjs_" plus the user id plus "a" plus lm;
		// for user test01 the input is "wyx_zmsjs_test01a" followed by lm.
		assertEquals(app.c_pub_webdomain_m + "/help/zmsjs.asp?c_uid=test01&c_app=a" + lm + "&c_ac=" + MD5.lowMD5("wyx_zmsjs_test01a" + lm),
				click(a, R.id.lay_userset_zmsjs).getStringExtra("c_cur_url"));
		// The rating row must open the market details URL for this app's own package name.
		assertEquals("market://details?id=" + a.getPackageName(), click(a, R.id.lay_userset_scpl).getDataString());
		assertTrue(a.findViewById(R.id.lay_userset_uphint).isShown());
		assertEquals(app.c_pub_webdomain_m + "/down/dzhk.apk", click(a, R.id.btn_userset_update).getDataString());
		a.findViewById(R.id.img_userset_return).performClick();
		assertTrue(a.isFinishing());
	}

	// 清除缓存: 清空手机用户表、图片目录、网页缓存库和几项临时设置
	@Test
	public void clearCacheEmptiesStores() throws Exception {
		// Seeds three stores that the clear must empty: one row in wyx_jfmobuser, a file in the
		// mobile picture temp folder, and a value in the Hlcj_Page preferences.
		app.checktablecolumn();
		ContentValues v = new ContentValues();
		v.put("cUid", "test01");
		app.pub_mOpenHelper.getWritableDatabase().insert("wyx_jfmobuser", null, v);
		File pic = new File(app.PIC_TEMP_PATH_MOB, "old.jpg");
		Files.write(pic.toPath(), new byte[] {1, 2, 3});
		app.getSharedPreferences("Hlcj_Page", 0).edit().putString("c_page", "3").commit();
		UserSet a = Jobs.open(UserSet.class, null);
		a.findViewById(R.id.lay_userset_clear).performClick();
		assertEquals("缓存清除成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(pic.exists());
		assertTrue(app.getSharedPreferences("Hlcj_Page", 0).getAll().isEmpty());
		// Counts rows with a raw query; a result of 0 shows that the clear deleted the inserted
		// user row.
		try (android.database.Cursor c = app.pub_mOpenHelper.getReadableDatabase().rawQuery("select count(*) from wyx_jfmobuser", null)) {
			c.moveToFirst();
			assertEquals(0, c.getInt(0));
		}
	}

	// 安全退出: 退出登录并关闭; 未登录打开设置页时转到登录
	@Test
	public void logoutClosesSettings() {
		UserSet a = Jobs.open(UserSet.class, null);
		// The exit button must set c_pub_cur_user to "" and finish the screen; the later opens
		// below depend on that empty user.
		a.findViewById(R.id.btn_userset_exit).performClick();
		assertEquals("", app.c_pub_cur_user);
		assertTrue(a.isFinishing());
		// With no user, both screens must start UserLogin, and the settings screen must also
		// finish itself.
		UserSet b = Jobs.open(UserSet.class, null);
		assertEquals(UserLogin.class.getName(), Jobs.started(b).getComponent().getClassName());
		assertTrue(b.isFinishing());
		UserDLSet c = Jobs.open(UserDLSet.class, null);
		assertEquals(UserLogin.class.getName(), Jobs.started(c).getComponent().getClassName());
	}

	// 推广广告: 读出已有的设置; 修改后保存, 广告转为待审核(关闭)
	@Test
	public void adSettingsReadAndSave() throws Exception {
		// One ad row for test01 with c_count=5 and c_flag=1; the count is expected on screen as
		// "展示：5".
		data("ads", "c_id=7001&c_uid=test01&c_title=老店&c_pic=0&c_tel=010-1234&c_add=北京&c_url=0&c_flag=1&c_count=5");
		UserDLSet a = Jobs.open(UserDLSet.class, null);
		// The ad record arrives after the screen opens, so the test waits until the flag text is
		// no longer empty before reading any field.
		Jobs.waitFor(() -> Jobs.text(a, R.id.txt_userdlset_flag).length() > 0);
		assertEquals("展示：5", Jobs.text(a, R.id.txt_userdlset_flag));
		assertEquals("老店", Jobs.text(a, R.id.txt_userdlset_tw_title));
		assertEquals("010-1234", Jobs.text(a, R.id.txt_userdlset_tw_tel));
		((EditText) a.findViewById(R.id.txt_userdlset_tw_title)).setText("新店");
		// Saving with the edited title must show the success toast, set RESULT_OK and finish the
		// screen.
		a.findViewById(R.id.ray_userdlset_save).performClick();
		Jobs.waitFor(a::isFinishing);
		assertEquals("广告设置成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Reopening reads the record back: the new title shows, and the flag text now has the
		// closed prefix before the same count.
		UserDLSet b = Jobs.open(UserDLSet.class, null);
		Jobs.waitFor(() -> Jobs.text(b, R.id.txt_userdlset_flag).length() > 0);
		assertEquals("推广已关闭，展示：5", Jobs.text(b, R.id.txt_userdlset_flag));
		assertEquals("新店", Jobs.text(b, R.id.txt_userdlset_tw_title));
	}

	// 服务器不通: 读取失败提示; 保存失败时页面不关, 错误显示在提示行
	@Test
	public void adSaveFailureShownOnScreen() {
		// Stopping the server before the screen opens makes both the initial read and the later
		// save fail; the read-failure toast is awaited before save is clicked.
		StandInServer.stop();
		UserDLSet a = Jobs.open(UserDLSet.class, null);
		Jobs.waitFor(() -> "网络异常，您的名片信息读取失败，稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.ray_userdlset_save).performClick();
		Jobs.waitFor(() -> Jobs.text(a, R.id.txt_userdlset_error).startsWith("错误："));
		assertEquals("错误：广告设置失败！请检查您广告设置的内容是否有误！服务器链接有误或提交内容有特殊字符！", Jobs.text(a, R.id.txt_userdlset_error));
		// On a failed save the error goes into txt_userdlset_error and the screen stays open.
		assertFalse(a.isFinishing());
	}

	// 广告图片: 付费设计去支付页; 相册选图后裁剪, 裁好的图片上传后随广告保存
	@Test
	public void clippedPictureUploadedWithAd() throws Exception {
		// Writes a 300x300 PNG into the temp folder; its file URI is later handed back as the
		// album pick.
		File pic = new File(app.PIC_TEMP_PATH_MOB, "ad.png");
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		UserDLSet a = Jobs.open(UserDLSet.class, null);
		menu(a, 0);
		assertEquals(UserAdDZ.class.getName(), Jobs.started(a).getComponent().getClassName());
		menu(a, 2);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK + "/image/*", pick.intent.getAction() + "/" + pick.intent.getType());
		// Returning the file URI as the pick result must start ClipPicture with a c_go_width extra
		// of 200.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		ShadowActivity.IntentForResult clip = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ClipPicture.class.getName() + "/200", clip.intent.getComponent().getClassName() + "/" + clip.intent.getIntExtra("c_go_width", 0));
		// The clip result comes back with no data intent, yet the save that follows is still
		// expected to send an uploaded picture address.
		shadowOf(a).receiveResult(clip.intent, Activity.RESULT_OK, null);
		a.findViewById(R.id.ray_userdlset_save).performClick();
		Jobs.waitFor(a::isFinishing);
		// ads.log is URL-decoded before matching because the saved fields are form-encoded; c_pic
		// must point under /uploadfile/ and the name must contain test01_13_.
		String saved = URLDecoder.decode(new String(Files.readAllBytes(new File(Jobs.c_data, "ads.log").toPath()), StandardCharsets.UTF_8), "UTF-8");
		assertTrue(saved, saved.contains("c_pic=" + app.c_pub_webdomain_m + "/uploadfile/") && saved.contains("test01_13_"));
	}

	/**
	 * Clicks the add-picture image to show the item dialog, clicks the item at the given index,
	 * then calls Jobs.idle(0) before the caller looks for a started activity.
	 */
	private static void menu(Activity a, int item) {
		a.findViewById(R.id.img_userdlset_tw_add).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Jobs.idle(0);
	}

	/**
	 * Clicks a view and returns what Jobs.started reports for the activity, for rows that use a
	 * plain startActivity.
	 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return Jobs.started(a);
	}

	/**
	 * Same as click, but for rows that use startActivityForResult, so the request code can be
	 * checked too.
	 */
	private static ShadowActivity.IntentForResult forResult(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/**
	 * CREATE with APPEND makes the first call create the table file and later calls in the same
	 * test add lines rather than replace it.
	 */
	private static void data(String table, String line) throws Exception {
		Files.write(new File(Jobs.c_data, table + ".log").toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}
}
