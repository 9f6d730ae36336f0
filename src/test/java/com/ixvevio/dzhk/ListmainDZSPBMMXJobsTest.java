/*
 * Drives the template-filling screen ListmainDZSPBMMX end to end under Robolectric. Each test
 * seeds table rows into .log files under Jobs.c_data, opens the activity with the extras a caller
 * screen would pass, and waits for the slot list to fill. It then clicks through picking, dubbing,
 * paying, rendering and saving. Every helper works on the one pubapplication from setUp and uses
 * Jobs.waitFor and Jobs.idle to let background work and the main looper settle before each
 * assertion. Rendering tests start real ffmpeg and ffprobe processes by name, so both must be on
 * the PATH, and they check results by probing the produced files and reading orders.log back.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.dzhk.server.StandInServer;
import com.ixvevio.dzhk.tools.ClipPicture;
import com.ixvevio.dzhk.tools.MD5;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

// 填写视频模板(ListmainDZSPBMMX): 素材项、下单支付(未支付)、ffmpeg合成并保存、配音录音、提交人工制作、字体、反馈
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class ListmainDZSPBMMXJobsTest {
	/**
	 * Application returned by Jobs.server(); tests write its public fields (current user, balance,
	 * flags) to steer which branches the screen takes.
	 */
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
		// A non-empty current user lets the screen load; the last test clears it to reach the
		// login redirect instead.
		app.c_pub_cur_user = "test01";
		app.c_cur_xsp_zdsc = "1";// 服务器配置 c_xsp_zdsc
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	/**
	 * Files.write with no options truncates, so this replaces the table's .log file rather than
	 * appending; rows are UTF-8, one query-string-style record per line, and tests write them
	 * before opening the activity so the screen reads them on load.
	 */
	private static void log(String table, String rows) throws Exception {
		Files.write(new File(Jobs.c_data, table + ".log").toPath(), rows.getBytes("utf-8"));
	}

	/**
	 * Returns the text of the first <name>…</name> element with &amp;, &lt;, &gt; and &quot;
	 * unescaped, or "" when the tag is absent; because the group is [^<]*, an element holding
	 * nested tags never matches. Example: col("<c_flag>1</c_flag>", "c_flag") gives "1".
	 */
	private static String col(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
		return m.find() ? m.group(1).replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"") : "";
	}

	// ListmainDZSP.showdzmorepub 的参数(非会员)
	private ListmainDZSPBMMX fromList(String id, int rows) {
		// Reads the template record with readwebbaikedata category 38, so the extras built below
		// come from the server's data rather than hard-coded values.
		String x = app.readwebbaikedata("38", "", "test01", id, "", "1,2,3,4", "", "", "20", "1", 0, "");
		// The server reports an absent value as "0", which is turned into "" here; c_pycmd gets
		// the same treatment below.
		String mburl = col(x, "c_mburl").equals("0") ? "" : col(x, "c_mburl");
		String cmd = col(x, "c_spcmd").equals("0") ? "" : col(x, "c_spcmd");
		// c_go_mbzzfs is "2" only when both the template URL and the command are longer than one
		// character, otherwise "1"; a record whose c_mburl is "0" therefore becomes "" and yields
		// "1". payflag 0 marks an unpaid launch.
		return open(Jobs.bundle("c_go_xspid", id, "c_go_bmid", "", "c_go_title", col(x, "c_title"), "c_go_mburl", mburl, "c_go_mbcmd", cmd,
				"c_go_pycmd", col(x, "c_pycmd").equals("0") ? "" : col(x, "c_pycmd"), "c_go_mbzzfs", mburl.length() > 1 && cmd.length() > 1 ? "2" : "1",
				"c_go_price", col(x, "c_xjprice"), "c_go_payflag", 0), rows);
	}

	// ListMasterAdapter 订单行"合成"按钮的参数(已支付的订单)
	private ListmainDZSPBMMX fromOrder(String bmid, String id, String zzfs, String price, int rows) {
		// Extras of an already-paid order: payflag 1, a known bmid, and empty title, URL and
		// commands, so the screen must fetch the template data itself, which the render test waits
		// for.
		return open(Jobs.bundle("c_go_xspid", id, "c_go_bmid", bmid, "c_go_spbb", "", "c_go_title", "", "c_go_mburl", "", "c_go_mbcmd", "",
				"c_go_pycmd", "", "c_go_mbzzfs", zzfs, "c_go_price", price, "c_go_payflag", 1), rows);
	}

	/**
	 * Blocks until the slot adapter holds exactly rows items, so every caller must pass the slot
	 * count its seeded data produces.
	 */
	private ListmainDZSPBMMX open(Bundle b, int rows) {
		ListmainDZSPBMMX a = Jobs.open(ListmainDZSPBMMX.class, b);
		Jobs.waitFor(() -> list(a).getAdapter().getCount() == rows);
		return a;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lview_listmaindzspbmmx_dzmx);
	}

	/**
	 * Drains the main looper so pending adapter updates land, then inflates a new row with a null
	 * convertView; each call returns a fresh view, which is why assertions fetch the row again
	 * after every change.
	 */
	private static View row(Activity a, int i) {
		Jobs.idle(0);
		return list(a).getAdapter().getView(i, null, list(a));
	}

	private static String txt(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Message of the most recent AlertDialog; waits that may run before any dialog exists check
	 * getLatestAlertDialog() for null first.
	 */
	private static String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Idling after the click makes the handler's immediate UI effects visible to the next
	 * assertion.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Jobs.idle(0);
	}

	// 等下一个要回结果的页面
	private static Intent forResult(Activity a) {
		// The get call removes the intent it returns, so a second call waits for the next
		// result-launch instead of returning the same one.
		Jobs.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	// 相册/文件选择器返回一个文件
	private static void pick(Activity a, File f) {
		Intent i = forResult(a);
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	/**
	 * Merges stderr into stdout so one read drains all output and the child cannot stall on a full
	 * error pipe; returns the combined text after exit and ignores the exit code.
	 */
	private static String run(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	/**
	 * ffprobe prints only the bare duration (csv=p=0), e.g. "5.016000\n", which trims and parses
	 * to 5.016.
	 */
	private static double seconds(String f) throws Exception {
		return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", f).trim());
	}

	// 手机的话筒: 录音开始后录音文件里有2秒声音
	private static void speak(ListmainDZSPBMMX a, int seconds) throws Exception {
		click(a, R.id.btn_audiorecod);
		// The file is written after the click, at the path the screen holds in
		// c_cur_tmp_audiofile, and -y overwrites whatever is already there.
		run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-f", "wav", a.c_cur_vediopath + a.c_cur_tmp_audiofile);
		// Moving the main looper's clock forward lets the recording's posted timers fire; the
		// dubbing test passes 3, matching its slot's c_pysc of 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		// Recording is over once the converted mp3 is non-empty and the record button is hidden
		// again.
		Jobs.waitFor(() -> new File(a.c_cur_vediopath + a.c_cur_tmp_audiomp3).length() > 0 && !a.findViewById(R.id.btn_audiorecod).isShown());
	}

	// 模板视频的时长(手机的媒体库读出)
	private void duration(ListmainDZSPBMMX a, String mburl) {
		// Robolectric's retriever returns only metadata registered like this, so the template's
		// local copy (MD5 of its URL plus ".mp4" under c_cur_vediopath) gets a 3000 ms duration;
		// call this before pressing render.
		ShadowMediaMetadataRetriever.addMetadata(a.c_cur_vediopath + MD5.getMD5(mburl) + ".mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
	}

	@Test
	public void loadsSlotsOrdersAndPaysUnpaid() throws Exception {
		// Template 2001 has two slots: a picture in row 0 and text in row 1.
		ListmainDZSPBMMX a = fromList("2001", 2);
		assertEquals("(必选)点击添加jpg图片\n(200x200)", txt(row(a, 0), R.id.txt_listmaindzspbmmxview_pichint));
		assertEquals("引用默认图片", txt(row(a, 0), R.id.btn_listmaindzspbmmxview_mrpic));
		assertEquals("(必填) 请输入文字内容 (1/10)", ((EditText) row(a, 1).findViewById(R.id.edt_listmaindzspbmmxview_txt)).getHint().toString());
		assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.btn_listmaindzspbmmxview_py).getVisibility());
		assertTrue(a.findViewById(R.id.btn_listmaindzspbmmx_fontsel).isShown());
		// 大图
		row(a, 0).findViewById(R.id.img_listmaindzspbmmxview_pic).performClick();
		assertTrue(a.findViewById(R.id.img_frameimgeshow).isShown());
		click(a, R.id.img_close_frameimge);
		click(a, R.id.btn_listmaindzspbmmx_hz);
		// Rendering is refused while no order has been placed and paid.
		assertEquals("请先点击“①定制支付”按钮，确认后才能进行视频合成制作！", dialog());
		// 余额不足: 去充值
		app.c_pub_userxj_count = "5";
		// With balance 5 below the price of 10 asserted further down, the click sends the user to
		// UserAdDZ with c_go_lb 0 to top up.
		click(a, R.id.btn_listmaindzspbmmx_dz);
		Intent i = forResult(a);
		assertEquals(UserAdDZ.class.getName(), i.getComponent().getClassName());
		assertEquals(0, i.getIntExtra("c_go_lb", -1));
		// 余额够: 先下定制单(lb 33), 再去支付该单
		app.c_pub_userxj_count = "100";
		click(a, R.id.btn_listmaindzspbmmx_dz);
		i = forResult(a);
		// With enough balance the order is created first, and UserAdDZ then gets lb 10, the price
		// and the new order id in c_go_grade.
		assertEquals(10, i.getIntExtra("c_go_lb", -1));
		assertEquals("10", i.getStringExtra("c_go_price"));
		String bmid = i.getStringExtra("c_go_grade");
		// orders.log holds the order-creation request, which must name the user, template 2001 and
		// the same id handed on as c_go_grade.
		String order = new String(Files.readAllBytes(new File(Jobs.c_data, "orders.log").toPath()), "utf-8");
		assertTrue(order.contains("c_uid=test01&c_linkid=2001") && order.contains("c_id=" + bmid));
		// 计费替身答未支付: 仍要支付, 合成仍被拒
		Activity pay = Robolectric.buildActivity(UserAdDZ.class, i).setup().get();
		pay.findViewById(R.id.btn_useraddz_pay).performClick();
		// Hands the payment screen's own result code back, so the order button stays visible while
		// the order remains unpaid.
		shadowOf(a).receiveResult(i, shadowOf(pay).getResultCode(), null);
		assertTrue(a.findViewById(R.id.btn_listmaindzspbmmx_dz).isShown());
		// 已有定制单时离开要确认
		click(a, R.id.img_listmaindzspbmmx_return);
		// Confirming the leave dialog finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.idle(0);
		assertTrue(a.isFinishing());
	}

	@Test
	public void rendersTemplateWithFfmpegThenSavesToOrder() throws Exception {
		// Paid order 5005 in template mode (c_zzfs 2), with a matching payment row, lets fromOrder
		// open with payflag 1 and skip payment.
		log("orders", "c_id=5005&c_uid=test01&c_linkid=2001&c_adtxt=视频：生日祝福视频&c_yjprice=10&c_type=2&c_zzfs=2&c_url=&c_flag=0\n");
		log("payments", "c_bmid=5005&c_uid=test01&c_price=10\n");
		ListmainDZSPBMMX a = fromOrder("5005", "2001", "2", "10", 2);
		// 模板地址和命令由服务器读取(lb 38)
		Jobs.waitFor(() -> a.findViewById(R.id.btn_listmaindzspbmmx_fontsel).isShown());
		// Paid orders hide the order/pay button.
		assertTrue(!a.findViewById(R.id.btn_listmaindzspbmmx_dz).isShown());
		click(a, R.id.btn_listmaindzspbmmx_hz);
		// Both slots are required, so rendering with nothing filled in is refused.
		assertEquals("请先填写或选择您要定制的内容才能合成！(第1,2项必填)", dialog());
		// Slot 1 is filled with its default picture.
		row(a, 0).findViewById(R.id.btn_listmaindzspbmmxview_mrpic).performClick();
		((EditText) row(a, 1).findViewById(R.id.edt_listmaindzspbmmxview_txt)).setText("生日快乐123");
		// The template URL is built from the video domain by replacing "/video/" with the media
		// path, which gives the same string the screen hashes for the local file name.
		duration(a, app.c_cur_video_domain.replace("/video/", "/files/media/mb2001.mp4"));
		click(a, R.id.btn_listmaindzspbmmx_hz);
		// The preview frame appears only after a successful render; its output path is then in
		// c_cur_videoplay_url.
		Jobs.waitFor(() -> a.findViewById(R.id.vdo_viewshow).isShown());
		String out = a.c_cur_videoplay_url;
		// The rendered file must hold exactly one video stream followed by one audio stream.
		assertEquals("video\naudio\n", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", out));
		// 重新定制: 删掉这次合成的视频
		click(a, R.id.btn_frameviewshow_cancel);
		assertTrue(!new File(out).exists() && !a.findViewById(R.id.vdo_viewshow).isShown());
		click(a, R.id.btn_listmaindzspbmmx_hz);
		Jobs.waitFor(() -> a.findViewById(R.id.vdo_viewshow).isShown());
		// Back is blocked while the result waits for a save or redo decision.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("不能关闭窗体，请先选择 保存视频 或 重新定制。", ShadowToast.getTextOfLatestToast());
		// 保存: 进相册, 上传, 定制单记下视频(lb 41)
		click(a, R.id.btn_frameviewshow_queren);
		// Saving runs in the background, so the test waits for the success dialog instead of
		// assuming the upload has finished.
		Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && dialog().startsWith("视频已保存在相册中！"));
		// The album copy keeps the rendered file's base name.
		assertTrue(new File(app.PUB_DCIM_PATH + out.substring(out.lastIndexOf("/") + 1)).length() > 0);
		// Reads the user's orders back with lb 39 to confirm the order is now marked made (c_flag
		// 1) with an uploaded URL.
		String x = pubfunc.sendPostRequest(app.c_pub_webdomain_m + app.c_read_pubxml_url, java.util.Map.of("c_lb", "39", "c_uid", "test01", "i_num", "20", "page", "1"), "utf-8", 6);
		assertEquals("1", col(x, "c_flag"));
		assertTrue(col(x, "c_url").contains("/uploadfile/"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.idle(0);
		// Dismissing finishes the screen and sets c_cur_tmp_zfshow_flag, which the order list
		// checks to reload on resume.
		assertTrue(a.isFinishing() && app.c_cur_tmp_zfshow_flag);
	}

	@Test
	public void recordsDubbingThenMixesWithBackgroundMusic() throws Exception {
		// 带配音配乐的免费模板: 背景 bg1, 第1项默认配音 bg2
		log("videos", "c_id=2009&c_type=2&c_sort=12&c_title=配音视频&c_pic=0&c_url=@/files/media/sp2009.mp4&c_mburl=@/files/media/mb2009.mp4"
				+ "&c_spcmd=-y -i @inmp4@ -i @pic_0@ -i @txt_1(36,40,280,#FFFFFF)@ -filter_complex [1:v]scale=200:200[p];[0:v][p]overlay=60:60[a];[a][2:v]overlay=20:320 -c:v libx264 -pix_fmt yuv420p -c:a copy @outmp4@"
				+ "&c_spcmdi=0&c_pycmd=@bg1@=@mp3_0(bg2)@&c_yjprice=0&c_xjprice=0&c_cmdprice=0&c_dzcount=0&c_spbb=1&c_iszx=0&c_flag=1&c_time=0:03&c_sptj=0\n");
		// Slot 1 is a required jpg with a default picture; slot 2 is required text with dubbing
		// enabled (c_ispy=1) and c_pysc 3.
		log("slots", "c_id=21&c_linkid=2009&c_xh=1&c_type=2&c_pictype=jpg&c_pic=0&c_mrpic=@/files/pic/d_200x200.jpg&c_ysxz=200x200&c_bty=1&c_hd=0&c_ispy=0&c_pysc=0\n"
				+ "c_id=22&c_linkid=2009&c_xh=2&c_type=1&c_pictype=0&c_pic=0&c_mrpic=0&c_ysxz=10&c_bty=1&c_hd=0&c_ispy=1&c_pysc=3\n");
		ListmainDZSPBMMX a = fromList("2009", 2);
		// The screen downloads both tracks named in c_pycmd after opening; rendering before they
		// exist would have no audio to mix.
		Jobs.waitFor(() -> new File(a.c_cur_vediopath + "bg1.mp3").length() > 0 && new File(a.c_cur_vediopath + "bg2.mp3").length() > 0);
		row(a, 0).findViewById(R.id.btn_listmaindzspbmmxview_mrpic).performClick();
		row(a, 1).findViewById(R.id.btn_listmaindzspbmmxview_py).performClick();
		// Dubbing is refused until the slot has text.
		assertEquals("请先输入对应的文字才能配音！", ShadowToast.getTextOfLatestToast());
		((EditText) row(a, 1).findViewById(R.id.edt_listmaindzspbmmxview_txt)).setText("宝宝");
		// 第2项配音: 录3秒, 转成mp3
		row(a, 1).findViewById(R.id.btn_listmaindzspbmmxview_py).performClick();
		assertTrue(a.findViewById(R.id.btn_audiorecod).isShown());
		speak(a, 3);
		// The recording is stored in cur_hashMapPY under index 1, the zero-based row of the second
		// slot.
		assertEquals(a.c_cur_vediopath + a.c_cur_tmp_audiomp3, a.cur_hashMapPY.get(1));
		duration(a, app.c_cur_video_domain.replace("/video/", "/files/media/mb2009.mp4"));
		click(a, R.id.btn_listmaindzspbmmx_hz);
		Jobs.waitFor(() -> a.findViewById(R.id.vdo_viewshow).isShown());
		// 配音 bg2(3秒) + 录音(2秒) 接成5秒, 叠加背景 bg1 后并入视频
		assertTrue(seconds(a.c_cur_vediopath + a.c_tmp_bjmp3) > 4.5 && new File(a.c_cur_vediopath + a.c_tmp_mp3path).length() > 0);
		assertEquals("video\naudio\n", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", a.c_cur_videoplay_url));
		// 免费模板保存后只提示, 不记定制单
		click(a, R.id.btn_frameviewshow_queren);
		Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && dialog().startsWith("视频已保存在相册中！"));
		// orders.log was never seeded in this test, so its absence shows that saving a free
		// template recorded no order.
		assertTrue(!new File(Jobs.c_data, "orders.log").exists());
	}

	// 配音模板没有背景音乐: 配音单独作为视频的声音
	@Test
	public void dubbingWithoutBackgroundMusicStillRenders() throws Exception {
		// Same layout as template 2009 but with a single text slot and c_pycmd starting with "=",
		// so there is no background track and only bg2 is fetched.
		log("videos", "c_id=2010&c_type=2&c_sort=12&c_title=配音视频&c_pic=0&c_url=@/files/media/sp2009.mp4&c_mburl=@/files/media/mb2009.mp4"
				+ "&c_spcmd=-y -i @inmp4@ -i @txt_0(36,40,280,#FFFFFF)@ -filter_complex [0:v][1:v]overlay=20:320 -c:v libx264 -pix_fmt yuv420p -c:a copy @outmp4@"
				+ "&c_spcmdi=0&c_pycmd==@mp3_0(bg2)@&c_yjprice=0&c_xjprice=0&c_cmdprice=0&c_dzcount=0&c_spbb=1&c_iszx=0&c_flag=1&c_time=0:03&c_sptj=0\n");
		log("slots", "c_id=23&c_linkid=2010&c_xh=1&c_type=1&c_pictype=0&c_pic=0&c_mrpic=0&c_ysxz=10&c_bty=1&c_hd=0&c_ispy=1&c_pysc=3\n");
		ListmainDZSPBMMX a = fromList("2010", 1);
		Jobs.waitFor(() -> new File(a.c_cur_vediopath + "bg2.mp3").length() > 0);
		((EditText) row(a, 0).findViewById(R.id.edt_listmaindzspbmmxview_txt)).setText("宝宝");
		duration(a, app.c_cur_video_domain.replace("/video/", "/files/media/mb2009.mp4"));
		click(a, R.id.btn_listmaindzspbmmx_hz);
		Jobs.waitFor(() -> a.findViewById(R.id.vdo_viewshow).isShown());
		// Even without background music, the output still carries an audio stream.
		assertEquals("video\naudio\n", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", a.c_cur_videoplay_url));
	}

	@Test
	public void fillsEverySlotKindAndSubmitsForManualMaking() throws Exception {
		// Paid order 5004 in manual mode (c_zzfs 1), so the main button submits the material
		// instead of rendering.
		log("orders", "c_id=5004&c_uid=test01&c_linkid=2002&c_adtxt=视频：婚礼快剪&c_yjprice=68&c_type=2&c_zzfs=1&c_url=&c_flag=0\n");
		log("payments", "c_bmid=5004&c_uid=test01&c_price=68\n");
		// 第5项: 可不填的图片; 第6项: 可不填的视频
		log("slots", "c_id=11&c_linkid=2002&c_xh=5&c_type=2&c_pictype=jpg&c_pic=0&c_mrpic=0&c_ysxz=100x100&c_bty=0&c_hd=0&c_ispy=0&c_pysc=0\n"
				+ "c_id=12&c_linkid=2002&c_xh=6&c_type=4&c_pictype=0&c_pic=0&c_mrpic=0&c_ysxz=320x480&c_bty=0&c_hd=0&c_ispy=0&c_pysc=0\n");
		ListmainDZSPBMMX a = fromOrder("5004", "2002", "1", "68", 6);
		assertEquals("请认真提交资料，提交后无法修改(2个工作日内制作完成)", Jobs.text(a, R.id.txt_listmaindzspbmmx_txlhint));
		// 图片: 相册选图, 裁成300x400, 圆角存为png
		File photo = new File(app.getCacheDir(), "photo.jpg");
		// A 600x600 bitmap written to photo.jpg plays the role of the photo picked from the
		// gallery.
		app.Bitmaptofile(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888), photo.getPath(), 90);
		row(a, 0).findViewById(R.id.img_listmaindzspbmmxview_txt).performClick();
		pick(a, photo);
		// After a picture is picked, the screen launches ClipPicture for the crop and waits for
		// its result.
		Intent clip = forResult(a);
		assertEquals(ClipPicture.class.getName(), clip.getComponent().getClassName());
		Activity c = Robolectric.buildActivity(ClipPicture.class, clip).setup().get();
		c.findViewById(R.id.btn_clippicture_ok).performClick();
		shadowOf(a).receiveResult(clip, shadowOf(c).getResultCode(), null);
		// cur_hashMap keeps each slot's value behind a one-character prefix, which is stripped
		// here to get the file path.
		String pic = a.cur_hashMap.get(0).substring(1);
		assertTrue(pic.endsWith(".png"));
		// A decoded height of 400 confirms the cropped output size.
		assertEquals(400, BitmapFactory.decodeFile(pic).getHeight());
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.txt_listmaindzspbmmxview_pichint).getVisibility());
		((EditText) row(a, 1).findViewById(R.id.edt_listmaindzspbmmxview_txt)).setText("百年好合");
		// 声音: 选一个mp3文件
		File mp3 = new File(app.getFileURI(app.c_cur_video_domain + "pywj/bg1.mp3", app.getCacheDir() + "/", "bg1.mp3"));
		row(a, 2).findViewById(R.id.img_listmaindzspbmmxview_txt).performClick();
		// Item 0 of the source dialog is the choice that opens the file picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		pick(a, mp3);
		assertEquals("长按可删除语音文件\n(可重新选择)", txt(row(a, 2), R.id.txt_listmaindzspbmmxview_pichint));
		row(a, 2).findViewById(R.id.img_listmaindzspbmmxview_txt).performLongClick();
		// A long click clears the audio and puts back the empty-slot hint.
		assertEquals("点击添加语音文件\n(30)", txt(row(a, 2), R.id.txt_listmaindzspbmmxview_pichint));
		row(a, 2).findViewById(R.id.img_listmaindzspbmmxview_txt).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Picking again leaves slot 3 with audio at submit time.
		pick(a, mp3);
		// 视频: 选一个mp4
		File mp4 = new File(app.getFileURI(app.c_pub_webdomain_m + "/files/media/sp2002.mp4", app.getCacheDir() + "/", "sp2002.mp4"));
		// Registers a 3000 ms length for the chosen file so ShadowMediaPlayer can answer the
		// screen's duration query.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		row(a, 3).findViewById(R.id.img_listmaindzspbmmxview_txt).performClick();
		pick(a, mp4);
		assertEquals("已选择视频文件\n(可重新选择)", txt(row(a, 3), R.id.txt_listmaindzspbmmxview_pichint));
		// 没有模板: 提交人工制作(lb 40), 图片、声音、视频先上传
		click(a, R.id.btn_listmaindzspbmmx_hz);
		// The activity finishes with RESULT_OK only after the uploads and the submission succeed.
		Jobs.waitFor(() -> a.isFinishing());
		assertEquals("提交成功！请耐心等待...", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(app.c_cur_tmp_zfshow_flag);
		String order = java.net.URLDecoder.decode(new String(Files.readAllBytes(new File(Jobs.c_data, "orders.log").toPath()), "utf-8"), "utf-8");
		// c_sqltext joins one record per slot with @|@ and fields with @^@: index, slot type,
		// value and an empty last field. Slot 2, for example, becomes 2@^@1@^@百年好合@^@, and the
		// optional slots 5 and 6 are sent with empty values.
		assertTrue(order, order.matches("(?s).*c_sqltext=1@\\^@2@\\^@http[^@]*/uploadfile/[^@]*\\.png@\\^@@\\|@2@\\^@1@\\^@百年好合@\\^@@\\|@"
				+ "3@\\^@3@\\^@http[^@]*\\.mp3@\\^@@\\|@4@\\^@4@\\^@http[^@]*\\.mp4@\\^@@\\|@5@\\^@2@\\^@@\\^@@\\|@6@\\^@4@\\^@@\\^@@\\|@.*"));
	}

	@Test
	public void downloadsFontsAndSendsFeedback() throws Exception {
		ListmainDZSPBMMX a = fromList("2001", 2);
		click(a, R.id.btn_listmaindzspbmmx_fontsel);
		ListView fonts = (ListView) a.findViewById(R.id.listV_framelistviewlist);
		// The font picker lists three fonts.
		assertEquals(3, fonts.getAdapter().getCount());
		assertEquals("楷体\u3000\u30003.2M\u3000(未下载)", ((java.util.Map<?, ?>) fonts.getAdapter().getItem(0)).get("db_context"));
		fonts.performItemClick(null, 0, 0);
		// Confirming starts the download, and the waiter below holds until the success dialog
		// appears.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.idle(0);
		Jobs.waitFor(() -> "字体下载成功！".equals(dialog()));
		// Reopening the picker rebuilds its rows, so the first font now shows as downloaded with a
		// check mark.
		click(a, R.id.btn_listmaindzspbmmx_fontsel);
		assertEquals("楷体\u3000\u30003.2M\u3000(已下载)\u3000√", ((java.util.Map<?, ?>) fonts.getAdapter().getItem(0)).get("db_context"));
		click(a, R.id.btn_listmaindzspbmmx_yjfk);
		Intent i = Jobs.started(a);
		assertEquals(UserYjfk.class.getName(), i.getComponent().getClassName());
		// The feedback text is prefilled with the template's title and id.
		assertEquals("我在定制《生日祝福视频(2001)》小视频时出现了问题，内容如下：", i.getStringExtra("c_go_txt"));
	}

	@Test
	public void templateWithoutSlotsTellsLoadErrorAndLoggedOutGoesToLogin() {
		// Template 9999 has no slot rows, so loading ends in the network-error toast and the
		// action bar stays hidden.
		ListmainDZSPBMMX a = Jobs.open(ListmainDZSPBMMX.class, Jobs.bundle("c_go_xspid", "9999", "c_go_bmid", "", "c_go_title", "", "c_go_mburl", "",
				"c_go_mbcmd", "", "c_go_pycmd", "", "c_go_mbzzfs", "1", "c_go_price", "0", "c_go_payflag", 0));
		Jobs.waitFor(() -> "网络错误，数据加载失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!a.findViewById(R.id.lay_listmaindzspbmmx_cz).isShown());
		app.c_pub_cur_user = "";
		ListmainDZSPBMMX b = Jobs.open(ListmainDZSPBMMX.class, Jobs.bundle("c_go_xspid", "2001", "c_go_bmid", "", "c_go_title", "", "c_go_mburl", "",
				"c_go_mbcmd", "", "c_go_pycmd", "", "c_go_mbzzfs", "2", "c_go_price", "10", "c_go_payflag", 0));
		// With no current user, the screen sends the user to UserLogin and finishes itself.
		assertEquals(UserLogin.class.getName(), Jobs.started(b).getComponent().getClassName());
		assertTrue(b.isFinishing());
	}
}
