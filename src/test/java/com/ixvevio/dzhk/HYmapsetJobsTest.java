/*
 * Tests the map-marking screen HYmapset under Robolectric. The first test opens it from the album
 * form HlqjAdd, checks the web page it loads and marks a point with a long press. It then names
 * the point in the confirm dialog and carries it back through the LatLngText preferences to the
 * form. The other tests drive the locate button with a position given through system properties,
 * and the messages shown when no point is marked, when the map is switched, and when location
 * permission or the location service is missing. setUp fills the application's current user and
 * area before each test, and tearDown stops StandInServer so no test sees another test's server.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixvevio.dzhk.server.StandInServer;

import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

// 地图标注: 相册表单打开地图页, 在网页地图上标注后确定, 经LatLngText返回表单; 定位取HMS替身的位置和所在城市
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class HYmapsetJobsTest {
	/**
	 * Application returned by Jobs.server(); tests set and read its public c_pub_cur_* fields
	 * directly, and map() builds HYmapset's extras from them.
	 */
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
		app.c_pub_cur_user = "test01";
		app.c_pub_cur_area = "110000";
		// The first test expects the map page's city parameter to be 北京市东城区 for this area name.
		app.c_pub_cur_areaname = "北京市/北京市/东城区";
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	// 相册表单点"地图位置": 地图页显示传来的地址, 长按标注, 确定时可改名称, 经纬度回到表单
	@Test
	public void pointMarkedOnMapGoesBackToAlbumForm() throws Exception {
		// Opens the form with mostly empty extras; for this test only the address typed next
		// matters, because it becomes the map page's key parameter.
		HlqjAdd form = Jobs.open(HlqjAdd.class, Jobs.bundle("c_in_edit", "2", "c_in_hlid", "1", "c_in_type", "1", "c_in_sort", "1",
				"c_in_xl", "", "c_in_sceneid", "", "c_in_sceneurl", "", "c_in_title", "婚礼", "c_in_pic", "", "c_in_price", "0",
				"c_in_form", "", "c_in_add", "1", "c_in_xcs", "", "c_in_dzurl", ""));
		((EditText) form.findViewById(R.id.edt_hlqjadd_hladd)).setText("长安街1号");
		// The click starts HYmapset for a result; that same intent is handed back in receiveResult
		// at the end, so the form answers its own request.
		form.findViewById(R.id.img_hlqjadd_glatlng).performClick();
		Intent go = shadowOf(form).getNextStartedActivityForResult().intent;
		HYmapset a = Robolectric.buildActivity(HYmapset.class, go).setup().get();
		WebView web = a.findViewById(R.id.web_hymapset_show);
		// The URL WebView loaded during setup; its city, key, lng and lat query values are reused
		// by the later steps.
		Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertEquals("/m/map/", page.getPath());
		assertEquals("北京市东城区", page.getQueryParameter("city"));
		assertEquals("长安街1号", page.getQueryParameter("key"));
		// toASCIIString percent-encodes the Chinese query text before the page is fetched from the
		// server, so the request matches what a browser would send.
		String html = new String(new URL(new URI(page.toString()).toASCIIString()).openStream().readAllBytes(), StandardCharsets.UTF_8); // 网页浏览器把中文编成%XX
		assertTrue(html.contains("<title>北京市东城区</title>"));
		assertTrue(html.contains("function longclick(){document.title=lng+','+lat+'_'+key;}"));

		// Robolectric runs no page scripts; the listener's only visible effect is loading
		// javascript:longclick(), which is checked next.
		shadowOf(web).getOnLongClickListener().onLongClick(web); // 手指长按地图
		assertEquals("javascript:longclick()", shadowOf(web).getLastLoadedUrl());
		// 网页的longclick()把标注的点写进标题
		shadowOf(web).pushEntryToHistory(page.getQueryParameter("lng") + "," + page.getQueryParameter("lat") + "_" + page.getQueryParameter("key"));
		// Save reads the marked point from the page title pushed into history above; with no point
		// it shows the "mark first" message instead, as the third test checks.
		a.findViewById(R.id.ray_hymapset_save).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view is a single EditText prefilled with the key part of the title, which
		// is the address typed in the form.
		EditText name = (EditText) shadowOf(d).getView();
		assertEquals("长安街1号", name.getText().toString());
		name.setText("金色大厅");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the save handler finish writing LatLngText before the preferences are read.
		Jobs.idle(10);
		SharedPreferences p = a.getSharedPreferences("LatLngText", Context.MODE_PRIVATE);
		assertEquals(page.getQueryParameter("lat"), p.getString("dw_lat", ""));
		assertEquals("金色大厅", p.getString("dw_keyname", ""));
		assertEquals("北京市东城区", p.getString("dw_areaname", ""));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		// The result carries no data, so the form's c_tmp_cur_lat and c_tmp_cur_lng must come from
		// state written during the save, not from the result intent.
		shadowOf(form).receiveResult(go, Activity.RESULT_OK, null);
		assertEquals(page.getQueryParameter("lat"), form.c_tmp_cur_lat);
		assertEquals(page.getQueryParameter("lng"), form.c_tmp_cur_lng);
	}

	// 我的位置: 取HMS替身报的位置(转成国测坐标)和服务器查出的城市, 地图移到那里
	@Test
	public void myLocationMovesMapToCurrentCity() {
		// The position is set before readlocationclient runs so that the HMS location reports
		// these WGS-84 coordinates.
		System.setProperty("hms.location.lat", "39.9087");
		System.setProperty("hms.location.lng", "116.3975");
		app.readlocationclient(); // 首页(Hlqjmain)打开时定位并查城市
		// The city lookup finishes asynchronously, so the test polls until c_pub_cur_city is
		// non-empty.
		Jobs.waitFor(() -> app.c_pub_cur_city.length() > 0);
		assertEquals("北京", app.c_pub_cur_city);
		// Permission is granted before the screen opens, so the locate button locates at once
		// instead of showing the explanation dialog seen in the third test.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		HYmapset a = Jobs.open(HYmapset.class, map());
		a.findViewById(R.id.btn_hymapset_local).performClick();
		Jobs.idle(10);
		// The expected value is the reported WGS-84 point converted to GCJ-02 coordinates.
		double[] gcj = CoordinateTransformUtil.wgs84ToGcj02(39.9087, 116.3975);
		// The app keeps the latitude as text of at most 15 characters, so the expected value is
		// cut the same way; a 17-character double string keeps only its first 15 characters.
		assertEquals(("" + gcj[0]).substring(0, Math.min(15, ("" + gcj[0]).length())), app.c_pub_cur_lat);
		WebView web = a.findViewById(R.id.web_hymapset_show);
		// The map is moved by calling the page's changcity with the city and the stored
		// coordinates.
		assertEquals("javascript:changcity('北京','" + app.c_pub_cur_lat + "','" + app.c_pub_cur_lng + "')", shadowOf(web).getLastLoadedUrl());
	}

	// 没标注不能确定; 切换地图; 拒绝定位权限或定位服务关闭时提示
	@Test
	public void mapHintsSwitchAndLocationRefused() {
		// Nothing is marked yet and no location permission has been granted.
		HYmapset a = Jobs.open(HYmapset.class, map());
		WebView web = a.findViewById(R.id.web_hymapset_show);
		a.findViewById(R.id.ray_hymapset_save).performClick();
		assertEquals("对不起，请先在地图标注位置后才能确定，谢谢。", message());
		a.findViewById(R.id.btn_hymapset_qhdt).performClick();
		// Switching the map reloads the page with lb=4.
		assertEquals("4", Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("lb"));

		a.findViewById(R.id.btn_hymapset_local).performClick();
		// Without permission the first click shows an explanation; its positive button leads to
		// the system permission request.
		assertEquals(a.getString(R.string.qx_location_message), message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Jobs.idle(10);
		// The activity asks with request code 1002, and the same code is used below to deliver the
		// answers; -1 is PERMISSION_DENIED.
		assertEquals(1002, shadowOf(a).getLastRequestedPermission().requestCode);
		a.onRequestPermissionsResult(1002, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, new int[] { -1 });
		assertTrue(message().startsWith("您必须先打开定位权限"));
		a.findViewById(R.id.btn_hymapset_local).performClick();
		// After a denial the next click shows a different hint instead of asking again.
		assertEquals(a.getString(R.string.qx_permloca_hint), message());

		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// With the permission granted but the location service off, grant result 0
		// (PERMISSION_GRANTED) passes the permission check and reaches the service-off message.
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
		a.onRequestPermissionsResult(1002, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, new int[] { 0 });
		assertTrue(message().startsWith("手机定位服务尚未开启"));
	}

	// 相册表单(HlqjAdd)打开地图页的参数
	private android.os.Bundle map() {
		// Extras as HlqjAdd sends them, built from the area set in setUp with an empty key name.
		android.os.Bundle b = Jobs.bundle("c_areano", app.c_pub_cur_area, "c_areaname", app.c_pub_cur_areaname, "c_keyname", "", "c_fs", 2);
		// The coordinates are put with putDouble so they are stored as double values, not strings.
		b.putDouble("c_lat", 0);
		b.putDouble("c_lng", 0);
		return b;
	}

	private static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns "" when there is no dialog or no message, so a failed comparison shows a
		// readable difference instead of a NullPointerException.
		return d == null || shadowOf(d).getMessage() == null ? "" : shadowOf(d).getMessage().toString();
	}
}
