/*
 * Tests the sticker screen ListmainBQB, opened with sort 9 and xl 901. Each test loads the server
 * config so the category bar exists. It then waits through grid() until the adapter reaches an
 * exact count before acting. Tests cover paging from 20 to 22 items, category filtering, GIF
 * preview, saving through MediaStore, and sending to an installed package through FileProvider.
 * They also cover feedback and the non-GIF and offline paths.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.ixvevio.dzhk.server.StandInServer;
import com.ixvevio.dzhk.tools.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

// 表情包(Dzhkmain 的参数): 分类浏览、分页、GIF 预览、保存到相册、发给微信好友、意见反馈
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class ListmainBQBJobsTest {
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
		// 首页读取的系统配置给出表情包分类菜单
		app.readwebauyousetdatatoxml(app.readwebauyousetdata());
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	private ListmainBQB open() {
		return Jobs.open(ListmainBQB.class, Jobs.bundle("c_in_tag", "", "c_in_sort", "9", "c_in_xl", "901", "c_in_title", "表情包"));
	}

	/**
	 * Polls until the adapter holds exactly count items; a count the server never reaches fails
	 * after waitFor's limit.
	 */
	private GridView grid(ListmainBQB a, int count) {
		GridView list = (GridView) a.findViewById(R.id.lview_listmainbqb);
		Jobs.waitFor(() -> list.getAdapter().getCount() == count);
		return list;
	}

	private String dialogText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	// 热门表情20个一页, GIF 下载后动起来, 滚到底读第二页
	@Test
	public void browseStickersPreviewsGifAndPages() {
		ListmainBQB a = open();
		assertEquals("表情包", Jobs.text(a, R.id.txt_listmainbqb_title));
		GridView list = grid(a, 20);
		// Once the file is downloaded, the first cell must swap its static picture for the GIF
		// view: the picture goes GONE and the GIF view holds a GifDrawable.
		View row = list.getAdapter().getView(0, null, list);
		GifImageView gif = (GifImageView) row.findViewById(R.id.img_listmainviewbqb_gif);
		Jobs.waitFor(() -> row.findViewById(R.id.img_listmainviewbqb_pic).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, gif.getVisibility());
		assertTrue(gif.getDrawable() instanceof GifDrawable);
		// The download is cached under the temp picture path, named by the MD5 of the picture URL.
		assertTrue(new File(app.PIC_TEMP_MYPATH, MD5.getMD5(((ListViewModel) list.getAdapter().getItem(0)).list_model_pic)).length() > 0);
		// Reports first visible 10, 10 visible and 20 in total, so the last item is on screen. The
		// screen then reads page 2, bringing the total to 22.
		shadowOf(list).getOnScrollListener().onScroll(list, 10, 10, 20);
		grid(a, 22);
	}

	// 分类栏来自配置 "热门_901|节日_902|萌宠_903", 点"节日"只列节日表情
	@Test
	public void categoryBarFiltersStickers() {
		ListmainBQB a = open();
		grid(a, 20);
		assertEquals(View.VISIBLE, a.findViewById(R.id.hlay_listmainbqb_sort).getVisibility());
		GridView sort = (GridView) a.findViewById(R.id.gview_listmainbqb_sort);
		// Index 1 is the second entry of the configured menu, so its button reads 节日 and filters
		// by 902.
		Button b = (Button) sort.getAdapter().getView(1, null, sort).findViewById(R.id.btn_sorttxtlistview);
		assertEquals("节日", b.getText().toString());
		b.performClick();
		GridView list = grid(a, 4);
		// The sub-category is checked on the last of the four items, so the filter holds past the
		// first.
		assertEquals("902", ((ListViewModel) list.getAdapter().getItem(3)).list_model_kyjf);
	}

	// 保存: 下载到临时文件, 存入相册(MediaStore), 提示成功
	@Test
	public void saveStickerToAlbum() {
		ListmainBQB a = open();
		GridView list = grid(a, 20);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The shadow resolver routes bytes written to MediaStore image id 1 into out, where the
		// test reads what was saved.
		shadowOf(a.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), out);
		list.getAdapter().getView(0, null, list).findViewById(R.id.txt_listmainviewbqb_fz).performClick();
		Jobs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("保存成功，图片已存入相册中。", dialogText());
		// The saved bytes start with the GIF header, so the GIF file itself went to the album.
		assertEquals("GIF8", new String(out.toByteArray(), 0, 4));
	}

	// 发送: 没装微信时提示; 装了微信时把图片经 FileProvider 交给微信的发送页
	@Test
	public void shareStickerToWeChat() {
		ListmainBQB a = open();
		GridView list = grid(a, 20);
		View send = list.getAdapter().getView(0, null, list).findViewById(R.id.txt_listmainviewbqb_ct);
		// Before the package is installed, sending only shows a dialog.
		send.performClick();
		assertTrue(dialogText().startsWith("对不起，您手机上没有安装微信"));
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// Registering a PackageInfo for that package makes the screen treat it as installed, so
		// the second click starts its share activity.
		shadowOf(a.getPackageManager()).installPackage(wx);
		send.performClick();
		Intent i = Jobs.started(a);
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", i.getComponent().getClassName());
		assertEquals("image/*", i.getType());
		Uri uri = i.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", uri.getScheme());
		// The image goes as a content URI under the app's own FileProvider authority, not as a
		// file path.
		assertEquals(a.getPackageName() + ".fileprovider", uri.getAuthority());
	}

	// 意见反馈交给 UserYjfk
	@Test
	public void feedbackOpensUserYjfk() {
		ListmainBQB a = open();
		a.findViewById(R.id.ray_listmainbqb_yjfk).performClick();
		Intent i = Jobs.started(a);
		assertEquals(UserYjfk.class.getName(), i.getComponent().getClassName());
		assertEquals("我在使用《表情包》时发现有需求反馈，内容如下：", i.getStringExtra("c_go_txt"));
		assertEquals(0, i.getIntExtra("c_go_lm", -1));
	}

	// 不是 GIF 的图片改用普通图片显示; 没有网络时只提示, 不读取
	@Test
	public void nonGifPictureAndNoNetwork() throws Exception {
		// 服务器数据加一个 jpg 表情(同一端口重启读入)
		int port = StandInServer.port();
		// The server reads its data at start, so it is stopped, the stickers table is rewritten,
		// and it is restarted. The same port is reused because the app's URL fields already hold
		// it.
		StandInServer.stop();
		Files.write(new File(Jobs.c_data, "stickers.log").toPath(),
				"c_id=3901&c_sort=9&c_xlsort=904&c_title=jpg&c_type=1&c_pic=@/files/pic/bqb3901_240x240.jpg&c_linkid=0&c_flag=1\n".getBytes("utf-8"));
		StandInServer.start(port);
		// Adds a fourth menu entry for 904, so the bar has a button at index 3 matching the new
		// sticker's c_xlsort.
		app.c_wcj_sortmenu_bqb = "热门_901|节日_902|萌宠_903|图片_904";
		ListmainBQB a = open();
		grid(a, 20);
		GridView sort = (GridView) a.findViewById(R.id.gview_listmainbqb_sort);
		sort.getAdapter().getView(3, null, sort).findViewById(R.id.btn_sorttxtlistview).performClick();
		GridView list = grid(a, 1);
		View row = list.getAdapter().getView(0, null, list);
		Jobs.waitFor(() -> row.findViewById(R.id.img_listmainviewbqb_gif).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, row.findViewById(R.id.img_listmainviewbqb_pic).getVisibility());

		// A null active network makes the screen see no connection. The next screen must toast
		// net_message and load nothing.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ListmainBQB b = open();
		assertEquals(a.getString(R.string.net_message), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((GridView) b.findViewById(R.id.lview_listmainbqb)).getAdapter().getCount());
	}
}
