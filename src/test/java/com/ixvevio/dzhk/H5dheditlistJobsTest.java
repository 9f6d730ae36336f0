/*
 * Robolectric tests for H5dheditlist, the list editor that H5dhwebmain opens with picture paths,
 * captions, a picture limit and a mode in c_cur_clfs. In mode 0 the rows come from the
 * comma-joined local pictures and can get captions, colours, sizes, reordering, additions and
 * deletions. In mode 2 the rows are template items that the screen loads from the server for the
 * id in c_cur_xspid. Confirming writes the result into the tmp_create_qjmbzs preferences, read
 * back by saved(), sets RESULT_OK and finishes. row() asks the adapter for a new view on each
 * call.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.ixvevio.dzhk.photo.activity.AlbumSelPhoto;
import com.ixvevio.dzhk.photo.util.Bimp;
import com.ixvevio.dzhk.photo.util.ImageItem;
import com.ixvevio.dzhk.server.StandInServer;
import com.ixvevio.dzhk.tools.ClipPicture;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// 图片/文字编辑(H5dheditlist): 本地图片加文字和样式、增删移动, 服务器模板的图片/文字项, 确认存入 tmp_create_qjmbzs
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class H5dheditlistJobsTest {
	private pubapplication app;
	/**
	 * Paths of the three picture files setUp writes into the app's temporary picture folder.
	 */
	private String p1, p2, p3;

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
		app.c_pub_cur_user = "test01";
		p1 = pic("a.jpg");
		p2 = pic("b.jpg");
		p3 = pic("c.jpg");
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	// 手机里的一张图片
	private String pic(String name) {
		String tmp_path = app.PIC_TEMP_PATH + name;
		// A blank 400x300 bitmap written to disk is enough for the editor to have a real file to
		// list and show.
		app.Bitmaptofile(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), tmp_path, 80);
		return tmp_path;
	}

	// H5dhwebmain 的参数(编辑按钮或模板方式2自动打开)
	private ActivityController<H5dheditlist> open(String xspid, String arrpic, String arrtxt, int pnum, int clfs) {
		// Captions are §-separated with one per picture (full-width spaces for blank ones), and
		// the same string is passed as the styles extra; c_cur_pnum is the picture limit.
		Intent intent = new Intent(app, H5dheditlist.class).putExtras(Jobs.bundle("c_cur_xspid", xspid, "c_cur_arrpic", arrpic,
				"c_cur_arrtxt", arrtxt, "c_cur_arrcss", arrtxt, "c_cur_pnum", pnum, "c_cur_pts", "", "c_cur_clfs", clfs));
		ActivityController<H5dheditlist> c = Robolectric.buildActivity(H5dheditlist.class, intent).setup();
		// idle(50) lets the work queued by create and resume finish before the test looks at the
		// list.
		Jobs.idle(50);
		return c;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lview_h5dheditlist);
	}

	private static View row(Activity a, int i) {
		// A null convertView makes the adapter build a row from its current data.
		return list(a).getAdapter().getView(i, null, list(a));
	}

	private static String text(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	private SharedPreferences saved() {
		return app.getSharedPreferences("tmp_create_qjmbzs", 0);
	}

	private static String dialogText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void captionsStylesAndOrderSavedOnConfirm() {
		// Two local pictures, a limit of 50, mode 0.
		H5dheditlist a = open("2003", p1 + "," + p2, "　§　", 50, 0).get();
		assertEquals(2, list(a).getAdapter().getCount());
		View r = row(a, 0);
		// 点缩略图看大图
		r.findViewById(R.id.img_listmaindzspbmmxview_pic).performClick();
		// Tapping the thumbnail opens the large-image frame; closing it leaves the row as it was.
		assertTrue(a.findViewById(R.id.img_frameimgeshow).isShown());
		a.findViewById(R.id.img_close_frameimge).performClick();
		assertEquals("1", text(r, R.id.txt_listmaindzspbmmxview_xh));
		((EditText) r.findViewById(R.id.edt_listmaindzspbmmxview_txt)).setText("生日快乐");
		// 样式: 红色 14px
		r.findViewById(R.id.btn_listmaindzspbmmxview_py).performClick();
		assertTrue(a.findViewById(R.id.btn_framefontset_queren).isShown());
		a.findViewById(R.id.txt_framefontset_font_red).performClick();
		((SeekBar) a.findViewById(R.id.sbar_framefontset_font_size)).setProgress(6);
		assertEquals("14px", Jobs.text(a, R.id.txt_framefontset_font_size));
		a.findViewById(R.id.btn_framefontset_queren).performClick();
		// 第2张: 绿色
		((EditText) row(a, 1).findViewById(R.id.edt_listmaindzspbmmxview_txt)).setText("万事如意");
		row(a, 1).findViewById(R.id.btn_listmaindzspbmmxview_py).performClick();
		a.findViewById(R.id.txt_framefontset_font_green).performClick();
		a.findViewById(R.id.btn_framefontset_queren).performClick();
		// 第2张上移到第1
		row(a, 1).findViewById(R.id.img_listmaindzspbmmxview_up).performClick();
		a.findViewById(R.id.ray_h5dheditlist_qr).performClick();
		assertEquals(p2 + "," + p1, saved().getString("qjzs_pic", ""));
		// qjzs_w wraps each caption in a span carrying its style, while qjzs_h keeps only the
		// styles; both are §-separated in list order.
		assertEquals("<span style=\"color:#00ff00;font-size:12px\">万事如意</span>§<span style=\"color:#ff0000;font-size:14px\">生日快乐</span>", saved().getString("qjzs_w", ""));
		assertEquals("color:#00ff00;font-size:12px§color:#ff0000;font-size:14px", saved().getString("qjzs_h", ""));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void addDeleteAndLimitOfPictures() {
		// A limit of 2 with one picture already listed leaves a single free slot.
		ActivityController<H5dheditlist> c = open("2003", p1, "　", 2, 0);
		H5dheditlist a = c.get();
		a.findViewById(R.id.btn_h5dheditlist_add).performClick();
		Intent i = Jobs.started(a);
		assertEquals(AlbumSelPhoto.class.getName(), i.getComponent().getClassName());
		// c_num is the number of free slots: a limit of 2 minus 1 listed picture gives 1.
		assertEquals(1, i.getIntExtra("c_num", 0));
		// 相册选好一张后回到编辑页
		ImageItem tmp_item = new ImageItem();
		tmp_item.setImagePath(p2);
		// Bimp.tempSelectBitmap is the static list the album screen fills; adding to it here
		// stands for a finished album choice.
		Bimp.tempSelectBitmap.add(tmp_item);
		// Running pause through resume lets the editor read the chosen picture as it would on
		// returning from the album.
		c.pause().stop().restart().start().resume();
		assertEquals(2, list(a).getAdapter().getCount());
		a.findViewById(R.id.btn_h5dheditlist_add).performClick();
		// With 2 of 2 pictures listed, the add button shows the limit dialog instead of opening
		// the album.
		assertEquals("对不起，图片已达到最高数量。", dialogText());
		// 删除第1张
		row(a, 0).findViewById(R.id.btn_listmaindzspbmmxview_mrpic).performClick();
		assertEquals(1, list(a).getAdapter().getCount());
		a.findViewById(R.id.ray_h5dheditlist_qr).performClick();
		assertEquals(p2, saved().getString("qjzs_pic", ""));
		// 全部删除后不能确认
		a = open("2003", p1, "　", 2, 0).get();
		row(a, 0).findViewById(R.id.btn_listmaindzspbmmxview_mrpic).performClick();
		a.findViewById(R.id.ray_h5dheditlist_qr).performClick();
		// Confirming an empty list is refused with a dialog, and nothing is reported as a result.
		assertEquals("您没有添加图片内容。", dialogText());
		a.findViewById(R.id.img_h5dheditlist_return).performClick();
		// The return button finishes with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void templateSlotsFromServerFilledAndSaved() {
		// 模板2004: 第1项 png 图片 300x300 必填, 第2项 文字(可设样式) 最多12字
		H5dheditlist a = open("2004", "", "", 1, 2).get();
		Jobs.waitFor(() -> list(a).getAdapter().getCount() == 2);
		// The add and move controls are hidden in template mode.
		assertTrue(!a.findViewById(R.id.rlay_h5dheditlist_cz).isShown());
		// The hint is built from the item definition: required mark, picture format and target
		// size; the text item hint shows the count against its 12-character limit.
		assertEquals("(必选)点击添加png图片\n(300x300)", text(row(a, 0), R.id.txt_listmaindzspbmmxview_pichint));
		assertEquals("请输入文字内容 (1/12)", ((EditText) row(a, 1).findViewById(R.id.edt_listmaindzspbmmxview_txt)).getHint().toString());
		a.findViewById(R.id.ray_h5dheditlist_qr).performClick();
		assertEquals("请先填写或选择您要定制的内容才能合成！(第1项必填)", dialogText());
		// 第1项用默认图片, 第2项填文字
		View r0 = row(a, 0);
		assertEquals("引用默认图片", text(r0, R.id.btn_listmaindzspbmmxview_mrpic));
		r0.findViewById(R.id.btn_listmaindzspbmmxview_mrpic).performClick();
		// 长按清除后又要必填, 再用默认图片
		r0.findViewById(R.id.img_listmaindzspbmmxview_txt).performLongClick();
		a.findViewById(R.id.ray_h5dheditlist_qr).performClick();
		assertEquals("请先填写或选择您要定制的内容才能合成！(第1项必填)", dialogText());
		r0.findViewById(R.id.btn_listmaindzspbmmxview_mrpic).performClick();
		((EditText) row(a, 1).findViewById(R.id.edt_listmaindzspbmmxview_txt)).setText("元旦快乐");
		a.findViewById(R.id.ray_h5dheditlist_qr).performClick();
		// In mode 2, qjzs_pic holds one entry per item, §-separated and prefixed p for a picture
		// or t for text; the default picture is a server file named after the template, item and
		// size.
		assertEquals("p" + app.c_pub_webdomain_m + "/files/pic/slotdef2004_0_300x300.png§t元旦快乐", saved().getString("qjzs_pic", ""));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void templatePictureSlotPickedAndCropped() {
		H5dheditlist a = open("2004", "", "", 1, 2).get();
		Jobs.waitFor(() -> list(a).getAdapter().getCount() == 2);
		// Tapping the picture item starts the system picker; the chosen file then goes to
		// ClipPicture with a width of 300, taken from the item's 300x300 size.
		row(a, 0).findViewById(R.id.img_listmaindzspbmmxview_txt).performClick();
		Intent i = Jobs.started(a);
		assertEquals(Intent.ACTION_PICK, i.getAction());
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(p3))));
		Intent clip = Jobs.started(a);
		assertEquals(ClipPicture.class.getName(), clip.getComponent().getClassName());
		assertEquals(300, clip.getIntExtra("c_go_width", 0));
		// ClipPicture is run for real, and its result code is handed back through the same intent
		// so the editor handles it as its crop request.
		ClipPicture cp = Robolectric.buildActivity(ClipPicture.class, clip).setup().get();
		cp.findViewById(R.id.btn_clippicture_ok).performClick();
		shadowOf(a).receiveResult(clip, shadowOf(cp).getResultCode(), null);
		// The text item's default button fills in the default caption that the assertions below
		// check.
		row(a, 1).findViewById(R.id.btn_listmaindzspbmmxview_mrpic).performClick();
		a.findViewById(R.id.ray_h5dheditlist_qr).performClick();
		String[] tmp_slot = saved().getString("qjzs_pic", "").split("§");
		assertTrue(tmp_slot[0], tmp_slot[0].startsWith("p" + app.PIC_TEMP_PATH + "h5tmp_dzxsp") && tmp_slot[0].endsWith("_0.png"));
		// substring(1) drops the p marker to get the cropped file path.
		assertTrue(new File(tmp_slot[0].substring(1)).length() > 0);
		assertEquals("t节日快乐", tmp_slot[1]);
	}

	@Test
	public void needsLoginAndReportsTemplateWithoutSlots() {
		// Template 2003 has no items on the server, so loading shows the network toast and leaves
		// the list empty.
		H5dheditlist a = open("2003", "", "", 1, 2).get();
		Jobs.waitFor(() -> "网络错误，数据加载失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list(a).getAdapter().getCount());
		app.c_pub_cur_user = "";
		// Template mode without a logged-in user sends the user to UserLogin and closes the
		// editor.
		a = open("2004", "", "", 1, 2).get();
		assertEquals(UserLogin.class.getName(), Jobs.started(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
