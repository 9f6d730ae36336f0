/*
 * Holds app-wide state shared across pages (server domains and request paths, the signed-in user,
 * server configuration flags and list caches) together with the helpers that read and change it.
 * onCreate fills the domains with defaults and prepares local folders, the SQLite helper and the
 * image loader. readwebauyousetdatatoxml later overwrites domains and flags from the server, and
 * readwebdomain picks the host the request builders use unless a caller passes another. Requests
 * are built by readweburl or sendwebtext and parsed by readxmllists and readxmlnode, where one
 * missing node fails the whole parse. The signed-in user lives both in the ixvevio_user table and
 * in the c_pub_cur_* fields, which UpdateSQLUser, ReadSQLUser and setcuruser keep in step.
 */
package com.ixvevio.dzhk;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.ixvevio.dzhk.tools.CrashManager;
import com.ixvevio.dzhk.tools.LocalLoginPasswordStore;
import com.ixvevio.dzhk.tools.MD5;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 程序全局变量及公共函数：当前用户、服务器配置、本地数据库、图片文件处理、微信等
 */
public class pubapplication extends Application {
	/**
	 * Set in onCreate; getInstance returns null until the system has created the application.
	 */
	private static pubapplication instance;
	/**
	 * Holds pages added with addActivity and dropped with removeActivity; exit finishes whatever
	 * is still listed. This list is separate from PublicWay.activityList.
	 */
	private List<Activity> activityList = new LinkedList<Activity>(); //打开的页面
	/**
	 * Filled elsewhere when WeChat sends a request; weixin_getTransaction reads its transaction
	 * once and then resets this to null.
	 */
	public static Bundle weixin_bundle = null; //微信发起的请求(GetMessageFromWX)

	//服务器地址(setting.xml)，其它域名由配置信息修改
	public String c_pub_webdomain_m = "", c_pub_webdomain_n = "", c_pub_cur_webmain_m = "";
	/**
	 * onCreate points each of these at c_pub_webdomain_m, and readwebauyousetdatatoxml replaces
	 * any whose config node is not "0". readwebdomain returns c_cur_user_domain whenever it is
	 * non-empty.
	 */
	public String c_cur_user_domain = "", c_cur_wzshow_domain = "", c_cur_wcj_domain = "", c_cur_wby_domain = "";
	public String c_cur_wcjzs_domain = "", c_cur_wbyzs_domain = "", c_cur_mbzs_domain = "", c_cur_down_domain = "";
	public String c_cur_video_domain = "", c_cur_video_fxdomain = "";
	//服务器程序路径
	public String c_read_pubxml_url = "/pub/readpubxml.asp", c_save_pubdata_m_url = "/pub/savepubdata.asp";
	public String c_del_pubdata_m_url = "/pub/delpubdata.asp", c_update_user_url = "/user/updateuser.asp";
	public String c_read_wcj_phpxml = "/wcj/readxml.php", c_save_wcj_phpxml = "/wcj/savexml.php", c_save_wcj_phpjson = "/wcj/readjson.php";
	public String c_read_wyx_mbxml = "/wyx/readmbxml.asp", c_save_wyx_mbedit = "/wyx/savembedit.asp";
	//帮助及网页路径
	public String c_wyx_help_fwtk = "/help/fwtk.asp", c_wyx_help_ystk = "/help/ystk.asp", c_wyx_help_zmsjs = "/help/zmsjs.asp";
	public String c_wyx_help_hyfw = "/help/hyfw.asp", c_wyx_help_hhrz = "/help/hhrz.asp", c_wyx_help_qjwbfl = "/help/qjwbfl.asp";
	public String c_wyx_help_spsy = "/help/spsy.asp", c_wyx_help_xcssm = "/help/xcssm.asp";
	public String c_wyx_mpmob_qjewm = "/mpmob/qjewm.asp", c_wyx_mpmob_qwtp = "/mpmob/qwtp.asp", c_wyx_mpmob_wxpyq = "/mpmob/wxpyq.asp";
	public String c_wyx_mpmob_zfjl = "/mpmob/zfjl.asp", c_wyx_mpmob_zsewm = "/mpmob/zsewm.asp";
	public String c_adcoop_ym_url = "/adcoop/ym.asp", c_adcoop_dwj_url = "/adcoop/dwj.asp";
	public String c_web_tmp_url = "/down/tg.asp", c_wyx_dzqj_down_url = "/down/dzqj.asp", c_wyx_admin_coop = "/admin/coop.asp";
	public String c_pic_default_noimg = "", qywx_kf_url = "", wx_xcx_xcsid = "", WEIXIN_APP_ID = "", c_moren_webuseragent = "";
	//程序更新
	public String updatehttp = "", down_file = "", c_pub_App_updatemode = "2";
	//本地目录(以/结尾)
	public String PIC_TEMP_PATH = "", PIC_TEMP_PATH_MOB = "", PIC_TEMP_MYPATH = "", PUB_DCIM_PATH = "";
	public String VIDEO_TEMP_PATH = "", VIDEO_TEMP_PATH_MOB = "";

	//当前用户
	public String c_pub_cur_user = "", c_pub_cur_name = "", c_pub_cur_pic = "", c_pub_cur_locpic = "", c_pub_cur_mob = "";
	public String c_pub_cur_sex = "", c_pub_cur_age = "", c_pub_cur_area = "", c_pub_cur_areaname = "", c_pub_cur_email = "";
	public String c_pub_cur_rsgy = "", c_pub_cur_walkkm = "", c_pub_cur_swb_uid = "", c_pub_cur_qwb_user = "";
	public String c_pub_cur_xueli = "", c_pub_cur_job = "", c_pub_cur_wxid = "", c_pub_cur_qqid = "", c_pub_cur_like = "";
	public String c_pub_cur_desc = "", c_pub_cur_http = "", c_pub_cur_wymb = "", c_pub_cur_wymbpic = "";
	public String c_pub_cur_compname = "", c_pub_cur_address = "", c_pub_cur_wxopenid = "", c_pub_cur_wxunionid = "";
	/**
	 * c_pub_cur_oldvip keeps the stored grade. setcuruser copies it into c_pub_cur_uservip and
	 * then sets that to "0" when the VIP time check says it has passed.
	 */
	public String c_pub_cur_uservip = "0", c_pub_cur_oldvip = "0", c_pub_cur_usergrade = "0", c_pub_cur_viptime = "";
	public String c_pub_cur_userqymp = "", c_pub_cur_userqykt = "", c_pub_cur_tjuser = "";
	public String c_pub_cur_ismp = "", c_pub_cur_isyh = "", c_pub_user_zxfalg = "0";
	public String c_pub_userjf_count = "0", c_pub_userxj_count = "0", c_tmp_jfval_flag = "", c_cur_user_sxhy = "";
	public String c_pub_cur_lat = "", c_pub_cur_lng = "", c_pub_cur_city = "";
	public boolean c_pub_send_mp_flag = false;
	//微信登录临时信息
	public String c_tmp_login_openid = "", c_tmp_login_unionid = "", c_tmp_login_token = "";
	public String c_tmp_login_nickname = "", c_tmp_login_headimgurl = "", c_tmp_login_sex = "";

	//服务器配置信息
	public String c_cur_sh_flag = "0", c_cur_main_showgn = "0", c_cur_cj_taglist = "", c_cur_show_mbzt = "0";
	public String c_cur_show_isalcj = "", c_cur_show_iscyq = "", c_cur_dhcd_flag = "", c_cur_adcoop = "";
	public String c_cur_reg_mobflag = "", c_cur_login_wxzc = "", c_pub_wxlogin_flag = "", c_pub_wxfxfs_flag = "0";
	public String c_pub_zx_wx = "", c_pub_zx_qq = "";
	public String c_cur_tz_flag_c = "0", c_cur_tz_pic_c = "", c_cur_tz_azurl_c = "";
	public String c_cur_tz_flag_f = "0", c_cur_tz_pic_f = "", c_cur_tz_azurl_f = "";
	public String c_cur_tz_userlist = "", c_cur_tz_usertext = "";
	public String c_cur_tytk_flag = "0", c_cur_tytk_url = "";
	public String c_cur_cjcj_isdgxc = "", c_cur_cjcj_iswxsq = "", c_cur_cjcj_mfsp = "", c_cur_cjcj_qjzk = "1";
	public String c_cur_hyfy_grhy = "", c_cur_hyfy_pthy = "", c_cur_hyfy_gswmp = "";
	public int c_cur_hyfy_mfnum = 0, c_cur_hyfy_hynum = 0;
	public String c_cur_hyhdr_flag = "0", c_cur_hyhdr_sort = "0", c_cur_hyhdr_xlsort = "", c_cur_hyhdr_ishy = "0", c_cur_hyhdr_price = "";
	public String c_cur_jf_isktsy = "0", c_cur_jf_iszzfw = "", c_cur_sy_isspdzfx = "", c_cur_xsp_tjsyzt = "", c_cur_xsp_zdsc = "";
	public int c_cur_infoshowfs = 0;
	public String c_wcj_sortmenu_tpsj = "", c_wcj_sortmenu_lpdz = "", c_wcj_sortmenu_bqb = "";
	public String c_wcj_sortmenu_soutag = "", c_wcj_sortmenu_soutag_en = "", c_wcj_sortmenu_tagpic = "";
	//阿里云
	public String alioss_uploadfs = "", alioss_bucketname = "", alioss_endpoint = "", alioss_curKeyId = "", alioss_curExpir = "";
	/**
	 * Stays null until readaliyunsts has fetched temporary credentials, and is replaced on each
	 * successful call.
	 */
	public OSS alioss_oss = null;

	//程序状态
	public int c_cur_auyouset = 0, c_cur_useradset = 0, c_cur_adset_flag = 0, c_cur_language = 1;
	public int c_cur_wyxreturn_flag = 0, c_cur_wxpay_flag = 0, c_cur_baike_sherelb = 0;
	public int c_pub_cur_displaymetrics = 480, c_pub_cur_displaymetrics_h = 800, i_pub_pdf_rect = -1, i_pub_cur_bitmap_fix = 1;
	public boolean c_pub_tmp_boolean = false, c_pub_tmp_hyflag = false, c_cur_tmp_zfshow_flag = false;
	public Bitmap c_pub_cur_main_bitmap = null; //页面之间传递的图片(裁剪等)
	/**
	 * SaveWebViewImage reads this once when it starts, so later changes do not affect a save
	 * already under way.
	 */
	public String c_cur_web_imgurl = "";
	//列表缓存
	public String c_cur_tmp_webhlqjxml = "", c_cur_tmp_webbbxcxml = "", c_cur_tmp_webyqhxml = "", c_cur_tmp_webhkxml = "";
	public String c_cur_tmp_webxcxml = "", c_cur_tmp_webcydzxml = "", c_cur_tmp_webhlallxml = "", c_cur_tmp_webhyzxxml = "";
	public String c_cur_tmp_webcjcpxml = "", c_cur_tmp_webcjcxxml = "", c_cur_tmp_webcjhzxml = "", c_cur_tmp_webcjqyxml = "";
	public String c_cur_tmp_webcjyqxml = "", c_cur_tmp_webcjzpxml = "", c_cur_tmp_webcjpagexml = "", c_cur_tmp_webcjsetxml = "";
	public String c_cur_tmp_webtjcjxml = "", c_cur_tmp_webcyxml = "", c_cur_tmp_webdzspxml = "", c_cur_tmp_h5listxml = "";
	public String c_cur_tmp_fontsxml = "";

	/**
	 * Created in onCreate; every local-database method here goes through it.
	 */
	public SQLiteOpenHelper pub_mOpenHelper;
	/**
	 * universal_options_slt is also the image loader's default and is what AlbumSelPhoto uses; the
	 * _gr set differs only in its person placeholder. Both cache in memory and on disk and decode
	 * as RGB_565, which uses half the bytes per pixel of ARGB_8888.
	 */
	public DisplayImageOptions universal_options_slt, universal_options_slt_gr;

	/**
	 * Static access to the application for code that has no Context; only valid after onCreate.
	 */
	public static pubapplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before the other setup calls so that code they reach can already use getInstance.
		instance = this;
		CrashManager.install(this);
		//服务器地址
		c_pub_webdomain_m = getString(R.string.pub_webdomain_m);
		// Backup domain: readpingwebserver tries it after the main one, and readwebbaikedata uses
		// it when tmp_web is 1.
		c_pub_webdomain_n = getString(R.string.pub_webdomain_n);
		// Each per-service domain starts as the main domain and is switched only by the server
		// config.
		c_cur_user_domain = c_pub_webdomain_m;
		c_cur_wzshow_domain = c_pub_webdomain_m;
		c_cur_wcj_domain = c_pub_webdomain_m;
		c_cur_wby_domain = c_pub_webdomain_m;
		c_cur_wcjzs_domain = c_pub_webdomain_m;
		c_cur_wbyzs_domain = c_pub_webdomain_m;
		c_cur_mbzs_domain = c_pub_webdomain_m;
		c_cur_down_domain = c_pub_webdomain_m;
		// Ends with /video/, so the "fonts/" suffix used by ttf_updatedown lands under it without
		// a doubled slash.
		c_cur_video_domain = c_pub_webdomain_m + "/video/";
		c_cur_video_fxdomain = c_cur_video_domain;
		// Default OSS endpoint; readaliyunsts builds its client with whatever value this field
		// holds when it runs.
		alioss_endpoint = c_pub_webdomain_m;
		updatehttp = c_pub_webdomain_m + "/down/";
		c_pic_default_noimg = c_pub_webdomain_m + "/img/noimg.jpg";
		WEIXIN_APP_ID = getString(R.string.weixin_app_id);
		wx_xcx_xcsid = getString(R.string.wx_xcx_xcsid);
		qywx_kf_url = getString(R.string.qywx_kf_url);
		c_moren_webuseragent = getString(R.string.moren_webuseragent);
		//本地目录：有存储卡时用程序的外部目录，否则用内部目录
		File tmp_ext = getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable; the internal files
		// dir then hosts the pic, mypic and video folders.
		if (tmp_ext == null) tmp_ext = getFilesDir();
		File tmp_dcim = getExternalFilesDir(Environment.DIRECTORY_DCIM);
		// Without an external DCIM dir, a DCIM subfolder of tmp_ext is used, so PUB_DCIM_PATH is
		// never built from null.
		if (tmp_dcim == null) tmp_dcim = new File(tmp_ext, "DCIM");
		PIC_TEMP_PATH = tmp_ext.getPath() + "/pic/";
		PIC_TEMP_MYPATH = tmp_ext.getPath() + "/mypic/";
		VIDEO_TEMP_PATH = tmp_ext.getPath() + "/video/";
		PUB_DCIM_PATH = tmp_dcim.getPath() + "/";
		// The _MOB folders are always on internal storage. uploadPicFile_b, getImageURI and others
		// pick them instead of the external folders when gethasSdcard is false.
		PIC_TEMP_PATH_MOB = getFilesDir().getPath() + "/pic/";
		VIDEO_TEMP_PATH_MOB = getFilesDir().getPath() + "/video/";
		// The internal folders are created unconditionally because they need no storage
		// permission.
		new File(PIC_TEMP_PATH_MOB).mkdirs();
		new File(VIDEO_TEMP_PATH_MOB).mkdirs();
		// External folders are created only when storage is mounted; addsdquanxian(1) can be
		// called again later to create them.
		if (gethasSdcard()) addsdquanxian(1);
		//本地数据库
		pub_mOpenHelper = new pubDatabaseHelper(this);
		//图片加载
		universal_options_slt = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_pic)
				.showImageForEmptyUri(R.drawable.no_pic).showImageOnFail(R.drawable.no_pic)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		universal_options_slt_gr = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_person)
				.showImageForEmptyUri(R.drawable.no_person).showImageOnFail(R.drawable.no_person)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Must run before any ImageLoader.displayImage call; calls that pass no options get
		// universal_options_slt.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(universal_options_slt).build());
		//友盟预初始化(同意隐私政策前不统计)
		UMConfigure.preInit(this, getString(R.string.umeng_appkey), getString(R.string.umeng_channel));
	}

	//用户同意隐私政策后初始化第三方SDK
	public void sdkinit() {
		// Full initialisation of the analytics SDK plus WeChat registration, unlike the preInit in
		// onCreate. registerApp registers WEIXIN_APP_ID with the created IWXAPI.
		UMConfigure.init(this, getString(R.string.umeng_appkey), getString(R.string.umeng_channel), UMConfigure.DEVICE_TYPE_PHONE, "");
		IWXAPI tmp_api = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, true);
		tmp_api.registerApp(WEIXIN_APP_ID);
	}

	//页面管理 ------------------------------》开始
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	//关闭全部页面，tmp_lb为1时再结束程序(tmp_code为退出码)
	public void exit(int tmp_lb, int tmp_code) {
		// Iterates over a copy so that pages removing themselves from activityList while finishing
		// cannot disturb the loop; the list is cleared afterwards either way.
		for (Activity activity : new LinkedList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
		// Only tmp_lb 1 ends the process; any other value just closes the pages and leaves the
		// process running.
		if (tmp_lb == 1) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	//退出程序
	public void exitmain() {
		exit(1, 0);
	}

	//tmp_second秒后重新启动程序
	public void restartAPP(Context context, long tmp_second) {
		// The package's launch intent restarts from the launcher page. FLAG_ONE_SHOT lets the
		// pending intent fire once, and FLAG_IMMUTABLE is required for pending intents on newer
		// Android.
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		PendingIntent tmp_pi = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager tmp_am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Schedules an RTC alarm at now plus tmp_second*1000 ms (3 gives 3000 ms). The alarm is
		// set before exitmain kills the process, so it outlives the process.
		tmp_am.set(AlarmManager.RTC, System.currentTimeMillis() + tmp_second * 1000, tmp_pi);
		exitmain();
	}
	//页面管理 ------------------------------》结束

	//提示信息 ------------------------------》开始
	public void showpubToast(String tmp_text) {
		// 2000 ms gives a short toast, since only values above 2000 switch to the long length.
		showpubToast(tmp_text, 2000);
	}

	//tmp_time 显示毫秒数(大于2秒为长提示)，没有消息循环的线程转到主线程显示
	public void showpubToast(final String tmp_text, final int tmp_time) {
		// A thread without a Looper cannot show a Toast, so the call is reposted to the main
		// thread and repeated there with the same arguments.
		if (Looper.myLooper() == null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					showpubToast(tmp_text, tmp_time);
				}
			});
			return;
		}
		// Uses the application context, so the toast does not depend on any page still being open.
		Toast.makeText(this, tmp_text, tmp_time > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public void showpubDialog(Context context, String tmp_title, String tmp_text) {
		new AlertDialog.Builder(context).setTitle(tmp_title).setMessage(tmp_text)
				.setPositiveButton("确定", null).create().show();
	}

	//系统设置提示：6=网络不可用
	public void showWinDialog(final Activity activity, int tmp_lb) {
		// Only type 6 shows anything; other values return without a dialog.
		if (tmp_lb == 6) {
			new AlertDialog.Builder(activity).setTitle("网络设置提示")
					.setMessage("网络连接不可用，是否进行设置？")
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
						}
					})
					.setNegativeButton("取消", null).create().show();
		}
	}

	//权限被拒绝后的提示，去设置返回true；tmp_qz为true时不能取消
	public interface QXCallback {
		void onResponse(Boolean PowerOk);
	}

	public void showQXJJDialog(final Activity activity, int tmp_lb, boolean tmp_qz, final QXCallback callback) {
		String[] tmp_names = {"存储", "相机", "录音", "定位"};
		// A tmp_lb outside 0..3 falls back to index 0. When tmp_qz is true, the dialog cannot be
		// dismissed by back or by an outside touch.
		AlertDialog.Builder tmp_builder = new AlertDialog.Builder(activity).setTitle("权限提示")
				.setMessage("您拒绝了" + tmp_names[tmp_lb < 0 || tmp_lb > 3 ? 0 : tmp_lb] + "权限，无法使用该功能。\n请到系统设置->应用->权限管理中打开后再试。")
				.setCancelable(!tmp_qz)
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", getPackageName(), null));
						activity.startActivity(intent);
						// Reports true as soon as the settings page is opened, before the user has
						// changed anything there.
						callback.onResponse(true);
					}
				});
		// With tmp_qz true there is no cancel button, so the callback can only receive true.
		if (!tmp_qz) {
			tmp_builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					callback.onResponse(false);
				}
			});
		}
		tmp_builder.create().show();
	}

	//显示等待框，tmp_time毫秒后关闭
	public void progress_wait(Context context, int tmp_time, int tmp_strid) {
		// Indeterminate and cancelable, so the user can close it before the timer does.
		final ProgressDialog tmp_dialog = ProgressDialog.show(context, "", getString(tmp_strid), true, true);
		// After tmp_time ms on the main thread, closes the dialog only if it is still showing; any
		// exception from dismiss is swallowed.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				if (tmp_dialog.isShowing()) {
					try {
						tmp_dialog.dismiss();
					} catch (Exception e) {
					}
				}
			}
		}, tmp_time);
	}

	//闪烁显示
	public void startFlick(View view, int tmp_time) {
		// Fades from opaque to transparent over tmp_time ms and back again, repeating forever; the
		// view keeps flashing until stopFlick clears the animation.
		Animation tmp_anim = new AlphaAnimation(1, 0);
		tmp_anim.setDuration(tmp_time);
		tmp_anim.setInterpolator(new LinearInterpolator());
		tmp_anim.setRepeatCount(Animation.INFINITE);
		tmp_anim.setRepeatMode(Animation.REVERSE);
		view.startAnimation(tmp_anim);
	}

	public void stopFlick(View view) {
		view.clearAnimation();
	}
	//提示信息 ------------------------------》结束

	//网络及系统状态 ------------------------------》开始
	public boolean isNetworkAvailable() {
		ConnectivityManager tmp_cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and having no active network both count as offline.
		NetworkInfo tmp_info = tmp_cm == null ? null : tmp_cm.getActiveNetworkInfo();
		return tmp_info != null && tmp_info.isConnected();
	}

	public boolean isNetworkWifi() {
		ConnectivityManager tmp_cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo tmp_info = tmp_cm == null ? null : tmp_cm.getActiveNetworkInfo();
		// True only for a connected Wi-Fi network; mobile data returns false even when online.
		return tmp_info != null && tmp_info.isConnected() && tmp_info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public boolean isLocServiceEnable(Context context) {
		LocationManager tmp_lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either the GPS or the network provider being enabled is enough.
		return tmp_lm != null && (tmp_lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| tmp_lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	public boolean checkApkExist(Context context, String tmp_package) {
		// A null or empty package name counts as not installed, without asking the package
		// manager.
		if (tmp_package == null || tmp_package.length() == 0) return false;
		try {
			context.getPackageManager().getApplicationInfo(tmp_package, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	//网页地址是否为本程序的域名(或程序内置网页)
	public boolean checkDomain(String tmp_url) {
		// Built-in asset pages are accepted without any host check.
		if (tmp_url.startsWith("file:///android_asset/")) return true;
		String tmp_host = Uri.parse(tmp_url).getHost();
		if (tmp_host == null) return false;
		String[] tmp_domains = {c_pub_webdomain_m, c_pub_webdomain_n, c_pub_cur_webmain_m, c_cur_user_domain, c_cur_wzshow_domain,
				c_cur_wcj_domain, c_cur_wby_domain, c_cur_wcjzs_domain, c_cur_wbyzs_domain, c_cur_mbzs_domain,
				c_cur_down_domain, c_cur_video_domain, alioss_endpoint};
		for (String tmp_domain : tmp_domains) {
			if (tmp_domain.length() > 0 && tmp_host.equalsIgnoreCase(Uri.parse(tmp_domain).getHost())) return true;
		}
		return false;
	}

	public boolean gethasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	//请求写存储权限(安卓10以下)
	public void verifyStoragePermissions(Activity activity) {
		// On API 23 and up, checks through StoragePermissionCompat and requests read and write
		// storage together with request code 1; the result arrives in the activity's
		// onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 23 && StoragePermissionCompat.checkLegacyWritePermission(activity) != PackageManager.PERMISSION_GRANTED) {
			activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}
	}

	//已有存储权限：建立程序的图片、视频目录
	public void addsdquanxian(int tmp_lb) {
		// Only tmp_lb 1 does anything; mkdirs leaves folders that already exist unchanged.
		if (tmp_lb == 1) {
			new File(PIC_TEMP_PATH).mkdirs();
			new File(PIC_TEMP_MYPATH).mkdirs();
			new File(VIDEO_TEMP_PATH).mkdirs();
			new File(PUB_DCIM_PATH).mkdirs();
		}
	}

	//定位：取得经纬度后再取所在城市
	public void readlocationclient() {
		final FusedLocationProviderClient tmp_client = LocationServices.getFusedLocationProviderClient(this);
		// A high-accuracy request for a single fix; the 10 s interval only matters until that one
		// update arrives.
		LocationRequest tmp_request = new LocationRequest().setInterval(10000)
				.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setNumUpdates(1);
		tmp_client.requestLocationUpdates(tmp_request, new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				// Unregisters on the first result so the client stops delivering updates.
				tmp_client.removeLocationUpdates(this);
				// If no location arrives, c_pub_cur_lat and c_pub_cur_lng keep their previous
				// values.
				if (locationResult == null || locationResult.getLocations().size() == 0) return;
				Location tmp_loc = locationResult.getLocations().get(0);
				c_pub_cur_lat = "" + tmp_loc.getLatitude();
				c_pub_cur_lng = "" + tmp_loc.getLongitude();
				// The city lookup is a blocking network call, so it runs on its own thread rather
				// than on the main looper that delivers this callback.
				new Thread(new Runnable() {
					public void run() {
						String tmp_city = readlatlngtocity(c_pub_cur_lat, c_pub_cur_lng, 1);
						// Keeps the text after the first ";" ("code;name" gives "name"). A reply
						// without ";", including "" on a network error, leaves c_pub_cur_city
						// unchanged.
						if (tmp_city.indexOf(";") >= 0) c_pub_cur_city = tmp_city.substring(tmp_city.indexOf(";") + 1);
					}
				}).start();
			}
		}, Looper.getMainLooper());
	}

	//多级地区名合成一个(去掉重复的级别，最多tmp_num级)：北京市/北京市/东城区 -> 北京市东城区
	public String readmorecitytoone(String tmp_city, int tmp_num) {
		String tmp_return = "", tmp_last = "";
		int tmp_count = 0;
		// Empty parts, and any part equal to the one just kept, are skipped before counting, so
		// only adjacent repeats are removed. Example with tmp_num 2: A/A/B/C keeps A, skips the
		// second A, keeps B, then stops at C, giving AB.
		for (String tmp_name : tmp_city.split("/")) {
			if (tmp_name.length() == 0 || tmp_name.equalsIgnoreCase(tmp_last)) continue;
			if (tmp_count++ >= tmp_num) break;
			tmp_return += tmp_name;
			tmp_last = tmp_name;
		}
		return tmp_return;
	}
	//网络及系统状态 ------------------------------》结束

	//日期函数 ------------------------------》开始
	//当前时间 1:yyyy-MM-dd 2:yyyy-MM-dd HH:mm:ss 其它:yyyyMMddHHmmss
	public String GetNowDate(int tmp_lb) {
		// Any other tmp_lb gives 14 digits with no separators. A new formatter is made per call,
		// so no SimpleDateFormat is shared between threads.
		String tmp_format = tmp_lb == 1 ? "yyyy-MM-dd" : (tmp_lb == 2 ? "yyyy-MM-dd HH:mm:ss" : "yyyyMMddHHmmss");
		return new SimpleDateFormat(tmp_format, Locale.CHINA).format(new Date());
	}

	//两个日期相差的天数(tmp_edate-tmp_sdate)
	public long dateDiff(String tmp_sdate, String tmp_edate, String tmp_format) {
		SimpleDateFormat tmp_sdf = new SimpleDateFormat(tmp_format, Locale.CHINA);
		try {
			// Whole days by integer division of the millisecond gap, truncated toward zero. A
			// parse failure on either date returns 0, the same result as two equal dates.
			return (tmp_sdf.parse(tmp_edate).getTime() - tmp_sdf.parse(tmp_sdate).getTime()) / (24L * 3600 * 1000);
		} catch (Exception e) {
			return 0;
		}
	}

	//日期(yyyy-MM-dd)是星期几
	public String dateToWeek(String tmp_date) {
		String[] tmp_weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
		Calendar tmp_cal = Calendar.getInstance();
		try {
			tmp_cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(tmp_date));
		} catch (Exception e) {
			return "";
		}
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the -1 to index tmp_weeks; an unparsable
		// date returns "".
		return tmp_weeks[tmp_cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 日期加上间隔后与当前时间比较：返回 当前时间-(tmp_date+tmp_num个单位)，大于等于0表示已过期
	 * tmp_lb 返回单位 1:天 2:小时 3:分钟 其它:秒；tmp_fs 间隔单位 1:年 2:月 3:周 4:天 5:小时 6:分钟
	 */
	public long DateTimeAdd(int tmp_lb, String tmp_date, int tmp_num, int tmp_fs) {
		Date tmp_d = null;
		// Tries the formats in order and keeps the first that parses. The full date-time format
		// comes first so that a time part is not dropped by a shorter pattern matching only the
		// prefix.
		for (String tmp_format : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMdd"}) {
			try {
				tmp_d = new SimpleDateFormat(tmp_format, Locale.CHINA).parse(tmp_date);
				break;
			} catch (Exception e) {
			}
		}
		// An unparsable date returns 0, which callers testing for >= 0 read as already passed.
		if (tmp_d == null) return 0;
		int[] tmp_fields = {Calendar.YEAR, Calendar.MONTH, Calendar.WEEK_OF_YEAR, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
		Calendar tmp_cal = Calendar.getInstance();
		tmp_cal.setTime(tmp_d);
		// tmp_fs 1..6 picks year, month, week, day, hour or minute, and any other value adds days;
		// a negative tmp_num subtracts.
		tmp_cal.add(tmp_fields[tmp_fs < 1 || tmp_fs > 6 ? 3 : tmp_fs - 1], tmp_num);
		long tmp_ms = System.currentTimeMillis() - tmp_cal.getTimeInMillis();
		long[] tmp_units = {24L * 3600 * 1000, 3600L * 1000, 60L * 1000};
		// Divides by a day, an hour or a minute for tmp_lb 1..3, otherwise by a second. Example:
		// tmp_date two days ago, tmp_num 1, tmp_fs 4 and tmp_lb 1 give now minus (one day ago),
		// which is 1.
		return tmp_ms / (tmp_lb >= 1 && tmp_lb <= 3 ? tmp_units[tmp_lb - 1] : 1000L);
	}
	//日期函数 ------------------------------》结束

	//字符判断 ------------------------------》开始
	public boolean isNum(String tmp_str) {
		// An empty string fails, since + needs at least one digit.
		return tmp_str != null && tmp_str.matches("[0-9]+");
	}

	//会员号：字母、数字或下划线，4-20位
	public boolean ischkreguserid(String tmp_user) {
		return tmp_user != null && tmp_user.matches("[a-zA-Z0-9_]{4,20}");
	}

	//生成随机会员号(注册前再用checkuserid检测)
	public String readrnduserid() {
		// nextInt(900000000) plus 100000000 spans 100000000 to 999999999, so the id is always u
		// followed by nine digits, which passes ischkreguserid.
		return "u" + (100000000 + new SecureRandom().nextInt(900000000));
	}
	//字符判断 ------------------------------》结束

	//服务器读写 ------------------------------》开始
	//当前使用的服务器域名
	private String readwebdomain() {
		// Falls back to the built-in main domain while the configured user domain is empty.
		return c_cur_user_domain.length() > 0 ? c_cur_user_domain : c_pub_webdomain_m;
	}

	//生成请求地址：域名+路径+参数(参数名、参数值成对)+c_app
	private String readweburl(String tmp_domain, String tmp_path, String... tmp_par) {
		StringBuilder tmp_url = new StringBuilder(tmp_domain + tmp_path + "?");
		// Reads names and values in pairs; an odd last element is ignored and a null value is sent
		// empty. Only values are URL-encoded. Example: (d, /p, a, 1) gives d/p?a=1&c_app=a
		// followed by name_lm.
		for (int i = 0; i + 1 < tmp_par.length; i += 2) {
			tmp_url.append(tmp_par[i]).append("=").append(Uri.encode(tmp_par[i + 1] == null ? "" : tmp_par[i + 1])).append("&");
		}
		// c_app is always appended last, even when there are no other parameters.
		return tmp_url.append("c_app=a").append(getString(R.string.name_lm)).toString();
	}

	//读取服务器内容，网络出错返回""
	private String readwebtext(String tmp_url) {
		String tmp_return = pubfunc.getContent(tmp_url, "utf-8", 10);
		// A reply of http_error_400 from pubfunc.getContent (in any case) becomes "", so callers
		// test for an empty reply.
		return tmp_return.equalsIgnoreCase("http_error_400") ? "" : tmp_return;
	}

	//提交表单，网络出错返回""
	private String sendwebtext(String tmp_path, String... tmp_par) {
		Map<String, String> tmp_map = new HashMap<String, String>();
		// Pairs go into a HashMap, so a repeated name keeps its last value, and c_app, put
		// afterwards, overrides any value a caller passed.
		for (int i = 0; i + 1 < tmp_par.length; i += 2) {
			tmp_map.put(tmp_par[i], tmp_par[i + 1]);
		}
		tmp_map.put("c_app", "a" + getString(R.string.name_lm));
		// Always posts to readwebdomain(), unlike readweburl, which takes its domain from the
		// caller.
		String tmp_return = pubfunc.sendPostRequest(readwebdomain() + tmp_path, tmp_map, "utf-8", 10);
		// Unlike readwebtext, the reply is trimmed.
		return tmp_return.equalsIgnoreCase("http_error_400") ? "" : tmp_return.trim();
	}

	//解析xml：date_count不为0时返回第一条<lists>的全部子节点
	private static HashMap<String, String> readxmllists(String tmp_xml) throws Exception {
		// Parses the reply as UTF-8 XML. Malformed XML or a missing date_count or lists node
		// throws, and callers turn any exception into their own failure value.
		Element tmp_root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(tmp_xml.getBytes("utf-8"))).getDocumentElement();
		// A date_count of "0" is treated as no data and is thrown as well.
		if (tmp_root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("0")) {
			throw new Exception("no data");
		}
		HashMap<String, String> tmp_map = new HashMap<String, String>();
		// Only the first lists element is read; any later ones are ignored.
		NodeList tmp_nodes = tmp_root.getElementsByTagName("lists").item(0).getChildNodes();
		for (int i = 0; i < tmp_nodes.getLength(); i++) {
			Node tmp_node = tmp_nodes.item(i);
			// Only element children are kept, keyed by tag name with their full text content; a
			// repeated tag keeps the last value.
			if (tmp_node.getNodeType() == Node.ELEMENT_NODE) tmp_map.put(tmp_node.getNodeName(), tmp_node.getTextContent());
		}
		return tmp_map;
	}

	//取节点值，没有该节点时出错
	private static String readxmlnode(HashMap<String, String> tmp_map, String tmp_name) throws Exception {
		String tmp_value = tmp_map.get(tmp_name);
		// Empty text counts as missing, so the server sends "0" for "no value", and callers map
		// "0" back to "" or to the old value.
		if (tmp_value == null || tmp_value.length() == 0) throw new Exception("no node " + tmp_name);
		return tmp_value;
	}

	//域名节点为"0"时保持原值
	private static String readxmldomain(HashMap<String, String> tmp_map, String tmp_name, String tmp_old) throws Exception {
		String tmp_value = readxmlnode(tmp_map, tmp_name);
		return tmp_value.equalsIgnoreCase("0") ? tmp_old : tmp_value;
	}

	//读取系统配置(同步)
	public String readwebauyousetdata() {
		// Blocking network call, so it must be run off the main thread.
		return readwebtext(readauyouseturl());
	}

	//读取系统配置(异步)，结果交给回调
	public void readwebauyousetdata(pubfunc.OkHttpUrlCallback callback) {
		// Same request as the synchronous version, handed to pubfunc's OkHttp helper, which
		// reports to the callback.
		pubfunc.getOkHttpcallback(readauyouseturl(), "utf-8", 10, callback);
	}

	private String readauyouseturl() {
		// Sends the app version, the channel and the current user id; the user id is "" when
		// nobody is signed in.
		return readweburl(readwebdomain(), "/app/auyouset.asp", "c_ver", getString(R.string.version),
				"c_market", getString(R.string.umeng_channel), "c_uid", c_pub_cur_user);
	}

	/**
	 * 解析系统配置，返回升级提示文字(""为不需要升级)，读取失败返回"@error@"
	 */
	public String readwebauyousetdatatoxml(String tmp_xml) {
		try {
			// Fields are assigned one by one, so a node missing part way leaves the earlier fields
			// updated and the rest unchanged, and the method returns "@error@".
			HashMap<String, String> m = readxmllists(tmp_xml);
			String tmp_uptext = readxmlnode(m, "c_uptext");
			c_pub_App_updatemode = readxmlnode(m, "c_updatemode");
			// A c_updatehttp of "0" keeps the default download folder set in onCreate.
			updatehttp = readxmldomain(m, "c_updatehttp", updatehttp);
			down_file = readxmlnode(m, "c_downfile");
			c_cur_sh_flag = readxmlnode(m, "c_sh_flag");
			c_cur_main_showgn = readxmlnode(m, "c_main_showgn");
			c_cur_cj_taglist = readxmlnode(m, "c_cj_taglist");
			// "0" means no tag list; it is stored as "" so callers can test the length.
			if (c_cur_cj_taglist.equalsIgnoreCase("0")) c_cur_cj_taglist = "";
			c_cur_show_mbzt = readxmlnode(m, "c_show_mbzt");
			c_cur_show_isalcj = readxmlnode(m, "c_show_isalcj");
			c_cur_show_iscyq = readxmlnode(m, "c_show_iscyq");
			c_cur_dhcd_flag = readxmlnode(m, "c_dhcd_flag");
			c_cur_adcoop = readxmlnode(m, "c_adcoop");
			c_cur_reg_mobflag = readxmlnode(m, "c_reg_mobflag");
			c_cur_login_wxzc = readxmlnode(m, "c_login_wxzc");
			c_pub_wxlogin_flag = readxmlnode(m, "c_wxlogin_flag");
			c_pub_wxfxfs_flag = readxmlnode(m, "c_wxfxfs_flag");
			c_pub_zx_wx = readxmlnode(m, "c_zx_wx");
			c_pub_zx_qq = readxmlnode(m, "c_zx_qq");
			c_cur_tz_flag_c = readxmlnode(m, "c_tz_flag_c");
			c_cur_tz_pic_c = readxmlnode(m, "c_tz_pic_c");
			c_cur_tz_azurl_c = readxmlnode(m, "c_tz_azurl_c");
			c_cur_tz_flag_f = readxmlnode(m, "c_tz_flag_f");
			c_cur_tz_pic_f = readxmlnode(m, "c_tz_pic_f");
			c_cur_tz_azurl_f = readxmlnode(m, "c_tz_azurl_f");
			c_cur_tytk_flag = readxmlnode(m, "c_tytk_flag");
			c_cur_tytk_url = readxmlnode(m, "c_tytk_url");
			c_cur_cjcj_isdgxc = readxmlnode(m, "c_cjcj_isdgxc");
			c_cur_cjcj_iswxsq = readxmlnode(m, "c_cjcj_iswxsq");
			c_cur_cjcj_mfsp = readxmlnode(m, "c_cjcj_mfsp");
			c_cur_cjcj_qjzk = readxmlnode(m, "c_cjcj_qjzk");
			c_cur_hyfy_grhy = readxmlnode(m, "c_hyfy_grhy");
			c_cur_hyfy_pthy = readxmlnode(m, "c_hyfy_pthy");
			c_cur_hyfy_gswmp = readxmlnode(m, "c_hyfy_gswmp");
			// Integer.valueOf throws on non-numeric text, which is caught below as a failed parse.
			c_cur_hyfy_mfnum = Integer.valueOf(readxmlnode(m, "c_hyfy_mfnum"));
			c_cur_hyfy_hynum = Integer.valueOf(readxmlnode(m, "c_hyfy_hynum"));
			c_cur_hyhdr_flag = readxmlnode(m, "c_hyhdr_flag");
			c_cur_hyhdr_sort = readxmlnode(m, "c_hyhdr_sort");
			c_cur_hyhdr_xlsort = readxmlnode(m, "c_hyhdr_xlsort");
			c_cur_hyhdr_ishy = readxmlnode(m, "c_hyhdr_ishy");
			c_cur_hyhdr_price = readxmlnode(m, "c_hyhdr_price");
			c_cur_jf_isktsy = readxmlnode(m, "c_jf_isktsy");
			c_cur_jf_iszzfw = readxmlnode(m, "c_jf_iszzfw");
			c_cur_sy_isspdzfx = readxmlnode(m, "c_sy_isspdzfx");
			c_cur_infoshowfs = Integer.valueOf(readxmlnode(m, "c_infoshowfs"));
			c_cur_xsp_tjsyzt = readxmlnode(m, "c_xsp_tjsyzt");
			c_cur_xsp_zdsc = readxmlnode(m, "c_xsp_zdsc");
			c_wcj_sortmenu_tpsj = readxmlnode(m, "c_sortmenu_tpsj");
			c_wcj_sortmenu_lpdz = readxmlnode(m, "c_sortmenu_lpdz");
			c_wcj_sortmenu_bqb = readxmlnode(m, "c_sortmenu_bqb");
			// Changing c_cur_user_domain here sends every later readwebdomain() request to the new
			// host.
			c_cur_user_domain = readxmldomain(m, "c_user_domain", c_cur_user_domain);
			c_cur_wzshow_domain = readxmldomain(m, "c_wzshow_domain", c_cur_wzshow_domain);
			c_cur_wcj_domain = readxmldomain(m, "c_wcj_domain", c_cur_wcj_domain);
			c_cur_wby_domain = readxmldomain(m, "c_wby_domain", c_cur_wby_domain);
			c_cur_wcjzs_domain = readxmldomain(m, "c_wcjzs_domain", c_cur_wcjzs_domain);
			c_cur_wbyzs_domain = readxmldomain(m, "c_wbyzs_domain", c_cur_wbyzs_domain);
			c_cur_mbzs_domain = readxmldomain(m, "c_mbzs_domain", c_cur_mbzs_domain);
			c_cur_down_domain = readxmldomain(m, "c_down_domain", c_cur_down_domain);
			c_cur_video_domain = readxmldomain(m, "c_video_domain", c_cur_video_domain);
			c_cur_video_fxdomain = readxmldomain(m, "c_video_fxdomain", c_cur_video_fxdomain);
			alioss_uploadfs = readxmlnode(m, "c_oss_uploadfs");
			alioss_bucketname = readxmlnode(m, "c_oss_bucket");
			// readaliyunsts reads this endpoint when it builds its client, so it picks up the
			// configured host only if it runs after this parse.
			alioss_endpoint = readxmldomain(m, "c_oss_endpoint", alioss_endpoint);
			//启动页图片(c_qdy_pic为空或"0"时不处理)：后台下载后保存背景色、图片、打开地址和显示日期
			new Thread(new Runnable() {
				// Runs on its own thread because getImageURI downloads the splash image. Any
				// failure, including a c_qdy_pic that is not an http address, is dropped silently
				// and does not change the config result.
				public void run() {
					try {
						String tmp_pic = readxmlnode(m, "c_qdy_pic");
						if (!tmp_pic.equalsIgnoreCase("0")) {
							// Saves the current app version with the splash data; UpdateSQLVersion
							// replaces the stored row, so only the latest splash is kept.
							UpdateSQLVersion(getString(R.string.version), readxmlnode(m, "c_qdy_color"), tmp_pic, getImageURI(tmp_pic, ""),
									readxmlnode(m, "c_qdy_url"), readxmlnode(m, "c_qdy_sdate"), readxmlnode(m, "c_qdy_edate"));
						}
					} catch (Exception e) {
					}
				}
			}).start();
			// Example: a c_uptext of "0" gives "" (no update); any other text is the prompt to
			// show.
			return tmp_uptext.equalsIgnoreCase("0") ? "" : tmp_uptext;
		} catch (Exception e) {
			return "@error@";
		}
	}

	//读取用户附属信息(同步，读取后直接解析)
	public void readwebuseraddata(String tmp_lb, String tmp_user) {
		// Blocking; the boolean result of the parse is discarded, so callers read the updated
		// fields instead.
		webuseraddatatoxml(readwebtext(readweburl(readwebdomain(), "/app/useraddata.asp", "c_lb", tmp_lb, "c_uid", tmp_user)));
	}

	//读取用户附属信息(异步)，结果交给回调
	public void readwebuseraddata(String tmp_lb, String tmp_user, pubfunc.OkHttpUrlCallback callback) {
		pubfunc.getOkHttpcallback(readweburl(readwebdomain(), "/app/useraddata.asp", "c_lb", tmp_lb, "c_uid", tmp_user), "utf-8", 10, callback);
	}

	//解析用户附属信息(注销标识、积分、余额、公告等)
	public boolean webuseraddatatoxml(String tmp_xml) {
		try {
			// Same partial-update rule as the config parse: a missing node returns false after the
			// earlier fields were already set.
			HashMap<String, String> m = readxmllists(tmp_xml);
			c_pub_user_zxfalg = readxmlnode(m, "c_zxflag");
			c_pub_userjf_count = readxmlnode(m, "c_jfcount");
			c_pub_userxj_count = readxmlnode(m, "c_xjcount");
			c_pub_cur_ismp = readxmlnode(m, "c_ismp");
			c_pub_cur_isyh = readxmlnode(m, "c_isyh");
			if (c_pub_cur_isyh.equalsIgnoreCase("0")) c_pub_cur_isyh = "";
			// Only "1" turns c_pub_send_mp_flag on; any other value turns it off.
			c_pub_send_mp_flag = readxmlnode(m, "c_sendmp").equalsIgnoreCase("1");
			c_cur_tz_userlist = readxmlnode(m, "c_tzlist");
			if (c_cur_tz_userlist.equalsIgnoreCase("0")) c_cur_tz_userlist = "";
			c_cur_tz_usertext = readxmlnode(m, "c_tztext");
			c_tmp_jfval_flag = readxmlnode(m, "c_jfval");
			c_cur_user_sxhy = readxmlnode(m, "c_sxhy");
			if (c_cur_user_sxhy.equalsIgnoreCase("0")) c_cur_user_sxhy = "";
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	//读取造势标签
	public String readwebztmbdata(String tmp_user, String tmp_sort, String tmp_flag, String tmp_xl, String tmp_type,
								  String tmp_soukey, String tmp_soutag, String tmp_num, String tmp_page, String tmp_rnd) {
		return readwebtext(readweburl(readwebdomain(), "/app/ztmbdata.asp", "c_uid", tmp_user, "c_sort", tmp_sort, "c_flag", tmp_flag,
				"c_xl", tmp_xl, "c_type", tmp_type, "c_soukey", tmp_soukey, "c_soutag", tmp_soutag, "i_num", tmp_num,
				"i_page", tmp_page, "c_randomize", tmp_rnd));
	}

	//读取请柬贺卡列表(xml或json)
	public String readwebhlqjdata_xorj(String tmp_lb, String tmp_user, String tmp_id, String tmp_sort, String tmp_type, String tmp_xl,
									   String tmp_area, String tmp_soukey, String tmp_soutag, String tmp_lana, String tmp_zx,
									   String tmp_cynum, String tmp_flag, String tmp_num, String tmp_page, String tmp_fs) {
		return readwebtext(readweburl(readwebdomain(), "/app/hlqjdata.asp", "c_lb", tmp_lb, "c_uid", tmp_user, "c_id", tmp_id,
				"c_sort", tmp_sort, "c_type", tmp_type, "c_xl", tmp_xl, "c_area", tmp_area, "c_soukey", tmp_soukey,
				"c_soutag", tmp_soutag, "c_lana", tmp_lana, "c_zx", tmp_zx, "c_cynum", tmp_cynum, "c_flag", tmp_flag,
				"i_num", tmp_num, "i_page", tmp_page, "c_fs", tmp_fs));
	}

	//读取请柬贺卡列表(第9个参数为资讯标识)
	public String readwebhlqjdata(String tmp_lb, String tmp_user, String tmp_sort, String tmp_type, String tmp_xl, String tmp_area,
								  String tmp_soukey, String tmp_soutag, String tmp_zx, String tmp_num, String tmp_page, String tmp_fs) {
		// Fills c_id, c_lana and c_flag with "" and c_cynum with "0" before delegating.
		return readwebhlqjdata_xorj(tmp_lb, tmp_user, "", tmp_sort, tmp_type, tmp_xl, tmp_area, tmp_soukey, tmp_soutag, "", tmp_zx,
				"0", "", tmp_num, tmp_page, tmp_fs);
	}

	//读取百科类列表(35表情包 38视频模板 45模板内容)，tmp_web 0:当前服务器 1:备用服务器
	public String readwebbaikedata(String tmp_lb, String tmp_sort, String tmp_user, String tmp_id, String tmp_xl, String tmp_type,
								   String tmp_soukey, String tmp_lana, String tmp_soutag, String tmp_num, String tmp_page,
								   int tmp_web, String tmp_rnd, String tmp_flag) {
		// tmp_web 1 goes to the backup domain; any other value uses readwebdomain().
		return readwebtext(readweburl(tmp_web == 1 ? c_pub_webdomain_n : readwebdomain(), "/app/baikedata.asp", "c_lb", tmp_lb,
				"c_sort", tmp_sort, "c_uid", tmp_user, "c_id", tmp_id, "c_xl", tmp_xl, "c_type", tmp_type, "c_soukey", tmp_soukey,
				"c_lana", tmp_lana, "c_soutag", tmp_soutag, "i_num", tmp_num, "i_page", tmp_page, "c_randomize", tmp_rnd,
				"c_flag", tmp_flag));
	}

	public String readwebbaikedata(String tmp_lb, String tmp_sort, String tmp_user, String tmp_id, String tmp_xl, String tmp_type,
								   String tmp_soukey, String tmp_lana, String tmp_num, String tmp_page, int tmp_web, String tmp_rnd) {
		// Passes "" for c_soutag and c_flag.
		return readwebbaikedata(tmp_lb, tmp_sort, tmp_user, tmp_id, tmp_xl, tmp_type, tmp_soukey, tmp_lana, "", tmp_num, tmp_page,
				tmp_web, tmp_rnd, "");
	}

	//读取字体列表
	public String readwebfontsdata() {
		return readwebtext(readweburl(readwebdomain(), "/app/fontsdata.asp"));
	}

	//视频模板使用次数加1
	public String savetoxspcountdata(String tmp_id, String tmp_user, String tmp_lb) {
		return readwebtext(readweburl(readwebdomain(), "/app/xspcount.asp", "c_id", tmp_id, "c_uid", tmp_user, "c_lb", tmp_lb));
	}

	//经纬度取地区，返回"地区代码;地区名称"
	public String readlatlngtocity(String tmp_lat, String tmp_lng, int tmp_lb) {
		// Trimmed so that the ";" split in readlocationclient sees clean text; the result is "" on
		// a network error.
		return readwebtext(readweburl(readwebdomain(), "/app/latlngtocity.asp", "c_lat", tmp_lat, "c_lng", tmp_lng,
				"c_lb", String.valueOf(tmp_lb))).trim();
	}

	//取能连接的服务器
	public void readpingwebserver() {
		new Thread(new Runnable() {
			public void run() {
				// Tries the main domain and then the backup; the first that answers "1" becomes
				// c_pub_cur_webmain_m. If neither answers, the field keeps its previous value.
				for (String tmp_domain : new String[]{c_pub_webdomain_m, c_pub_webdomain_n}) {
					if (readwebtext(readweburl(tmp_domain, "/app/ping.asp")).trim().equalsIgnoreCase("1")) {
						c_pub_cur_webmain_m = tmp_domain;
						break;
					}
				}
			}
		}).start();
	}

	//读取阿里云临时凭证，建立OSS上传客户端
	public void readaliyunsts() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The request and the parse run on this thread; any failure leaves alioss_oss
					// and the key fields as they were.
					HashMap<String, String> m = readxmllists(readwebtext(readweburl(readwebdomain(), "/app/aliyunsts.asp", "c_uid", c_pub_cur_user)));
					ClientConfiguration tmp_conf = new ClientConfiguration();
					// Path-style access, a 15 s connect timeout, a 30 s socket timeout and at most
					// one retry on error.
					tmp_conf.setPathStyleAccessEnable(true);
					tmp_conf.setConnectionTimeout(15 * 1000);
					tmp_conf.setSocketTimeout(30 * 1000);
					tmp_conf.setMaxErrorRetry(1);
					// The key id, secret and token all come from the same server reply;
					// alioss_curExpir below keeps the c_expir text sent with them.
					alioss_oss = new OSSClient(getApplicationContext(), alioss_endpoint, new OSSStsTokenCredentialProvider(
							readxmlnode(m, "c_keyid"), readxmlnode(m, "c_keysecret"), readxmlnode(m, "c_token")), tmp_conf);
					alioss_curKeyId = readxmlnode(m, "c_keyid");
					alioss_curExpir = readxmlnode(m, "c_expir");
				} catch (Exception e) {
				}
			}
		}).start();
	}

	//阿里云上传文件名：uploadfile/日期/会员_类别_时间.扩展名
	public String readaliyunuploadpath(String tmp_user, String tmp_id, String tmp_flag, String tmp_file, int tmp_lb, String tmp_a, String tmp_b) {
		// An extension is taken only when the last dot comes after the last slash, so /a.b/c gets
		// none. Example: user "", tmp_lb 3 and /x/y.png give uploadfile/<today as
		// yyyyMMdd>/guest_3_<millis>.png.
		String tmp_ext = tmp_file.lastIndexOf(".") > tmp_file.lastIndexOf("/") ? tmp_file.substring(tmp_file.lastIndexOf(".")) : "";
		return "uploadfile/" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + "/"
				+ (tmp_user.length() > 0 ? tmp_user : "guest") + "_" + tmp_lb + "_" + System.currentTimeMillis() + tmp_ext;
	}

	//会员号检测 0:可以注册 1:不能注册 5:已被注册 2:网络出错
	public int checkuserid(String tmp_lb, String tmp_user) {
		String tmp_return = readwebtext(readweburl(readwebdomain(), "/app/checkuserid.asp", "c_lb", tmp_lb, "c_uid", tmp_user)).trim();
		// A reply that is not all digits, including "" on a network error, maps to 2.
		return isNum(tmp_return) ? Integer.valueOf(tmp_return) : 2;
	}

	/**
	 * 会员注册 0:成功 2:会员号已存在 3:网络出错 4:手机号已绑定 其它:失败
	 * tmp_type为"1"(本人注册)时成功后以新会员登录
	 */
	public int userregdata(String tmp_user, String tmp_pass, String tmp_name, String tmp_mob, String tmp_tjuser, String tmp_area,
						   String tmp_areaname, String tmp_sex, String tmp_pic, String tmp_email, String tmp_openid,
						   String tmp_unionid, String tmp_wxmob, String tmp_type) {
		return userregpost(tmp_user, tmp_pass, tmp_name, tmp_mob, tmp_tjuser, tmp_area, tmp_areaname, tmp_sex, tmp_pic, tmp_email,
				tmp_openid, tmp_unionid, tmp_wxmob, "", "", "", tmp_type);
	}

	public int userregdata(String tmp_user, String tmp_pass, String tmp_name, String tmp_email, String tmp_tjuser, String tmp_area,
						   String tmp_areaname, String tmp_sex, String tmp_compname, String tmp_address, String tmp_xueli,
						   String tmp_mob, String tmp_type) {
		return userregpost(tmp_user, tmp_pass, tmp_name, tmp_mob, tmp_tjuser, tmp_area, tmp_areaname, tmp_sex, "", tmp_email,
				"", "", "", tmp_compname, tmp_address, tmp_xueli, tmp_type);
	}

	private int userregpost(String tmp_user, String tmp_pass, String tmp_name, String tmp_mob, String tmp_tjuser, String tmp_area,
							String tmp_areaname, String tmp_sex, String tmp_pic, String tmp_email, String tmp_openid, String tmp_unionid,
							String tmp_wxmob, String tmp_compname, String tmp_address, String tmp_xueli, String tmp_type) {
		String tmp_return = sendwebtext("/app/userreg.asp", "c_uid", tmp_user, "c_pass", tmp_pass, "c_name", tmp_name, "c_mob", tmp_mob,
				"c_tjuser", tmp_tjuser, "c_area", tmp_area, "c_areaname", tmp_areaname, "c_sex", tmp_sex, "c_pic", tmp_pic,
				"c_email", tmp_email, "c_openid", tmp_openid, "c_unionid", tmp_unionid, "c_wxmob", tmp_wxmob,
				"c_compname", tmp_compname, "c_address", tmp_address, "c_xueli", tmp_xueli, "c_type", tmp_type);
		// An empty reply means a network error, reported as 3.
		if (tmp_return.length() == 0) return 3;
		// A non-numeric reply counts as 1, a generic failure.
		int tmp_rid = isNum(tmp_return) ? Integer.valueOf(tmp_return) : 1;
		// Only a successful registration with tmp_type "1" signs the new user in: the row is saved
		// with iIsLogin and iIsAuto set to 1, then loaded into the c_pub_cur_* fields.
		if (tmp_rid == 0 && tmp_type.equalsIgnoreCase("1")) {
			//新会员登录：没有会员等级
			UpdateSQLUser(tmp_user, tmp_mob, "", tmp_name, tmp_pass, tmp_pic, "", tmp_sex, "", tmp_area, tmp_areaname, tmp_email, "", "",
					1, 1, "", "", "", "", tmp_xueli, "", "", "", "", "", "", "", "", tmp_compname, tmp_address, "",
					tmp_openid, tmp_unionid, "0", "0", "", "", tmp_tjuser, "");
			// Reads back the row just written, so the current-user fields are filled the same way
			// as in a normal sign-in.
			ReadSQLUser(tmp_user);
			c_cur_useradset = 0;
		}
		return tmp_rid;
	}

	//注册后无法确认(登录失败)时上报，并保存本地会员信息
	public void userregerrordata(String tmp_user, String tmp_pass, String tmp_name, String tmp_tjuser, String tmp_unionid) {
		// The report and the local save both happen whatever the server replies.
		sendwebtext("/app/userregerror.asp", "c_uid", tmp_user, "c_name", tmp_name, "c_tjuser", tmp_tjuser, "c_unionid", tmp_unionid);
		// Saves the user with iIsLogin and iIsAuto set to 1; the password passed in is not kept,
		// because UpdateSQLUser blanks that column.
		UpdateSQLUser(tmp_user, "", "", tmp_name, tmp_pass, "", "", "", "", "", "", "", "", "", 1, 1, "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", tmp_unionid, "0", "0", "", "", tmp_tjuser, "");
	}

	//关注/收藏会员 tmp_w 1:关注 2:收藏
	public boolean webusermpscdata(String tmp_w, String tmp_hyuid, String tmp_hyname, String tmp_hysex, String tmp_hypic) {
		// True only when the server replies "1"; a network error gives false.
		return sendwebtext("/app/usermpsc.asp", "c_uid", c_pub_cur_user, "c_lb", tmp_w, "c_hyuid", tmp_hyuid, "c_hyname", tmp_hyname,
				"c_hysex", tmp_hysex, "c_hypic", tmp_hypic).equalsIgnoreCase("1");
	}

	//退出登录：通知服务器，清除本地登录状态
	public boolean userlogout() {
		// Captured before the fields are cleared, so the background call and the database update
		// both use the old id.
		final String tmp_user = c_pub_cur_user;
		if (tmp_user.length() > 0) {
			new Thread(new Runnable() {
				public void run() {
					// The reply is ignored, and the local sign-out does not wait for it.
					readwebtext(readweburl(readwebdomain(), "/app/userlogout.asp", "c_uid", tmp_user));
				}
			}).start();
			ContentValues tmp_values = new ContentValues();
			tmp_values.put("iIsLogin", 0);
			// Clearing iIsLogin keeps ReadSQLUser("") from picking this user again at the next
			// start.
			pub_mOpenHelper.getWritableDatabase().update("ixvevio_user", tmp_values, "cUid=?", new String[]{tmp_user});
		}
		// Passing an all-null array makes setcuruser clear every current-user field to "" and set
		// the VIP and grade fields to "0".
		setcuruser(new String[USER_COLS.length]);
		c_pub_user_zxfalg = "0";
		c_pub_userjf_count = "0";
		c_pub_userxj_count = "0";
		c_pub_cur_ismp = "";
		c_pub_cur_isyh = "";
		c_cur_useradset = 0;
		return true;
	}

	//打开会员开通页面
	public void readjumpuservip(Activity activity, String tmp_ktsy) {
		// Prefers the server that readpingwebserver found reachable, otherwise the main domain.
		String tmp_weburl = c_pub_cur_webmain_m.length() > 0 ? c_pub_cur_webmain_m : c_pub_webdomain_m;
		Intent intent = new Intent();
		// Opens the WebShow page by class name within this package.
		intent.setClassName(activity, getPackageName() + ".WebShow");
		Bundle bundle = new Bundle();
		bundle.putInt("c_zoom", 0);
		bundle.putInt("c_share", 0);
		bundle.putString("c_cur_url", tmp_weburl + c_wyx_help_hyfw + "?c_fs=1&c_dj=" + tmp_ktsy + "&c_grade=" + c_pub_cur_uservip
				+ "&c_app=a" + getString(R.string.name_lm) + "&c_user=" + c_pub_cur_user);
		bundle.putString("c_share_url", "");
		bundle.putString("c_share_name", "");
		bundle.putString("c_share_text", "");
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
	//服务器读写 ------------------------------》结束

	//上传下载 ------------------------------》开始
	//上传文件到服务器，返回文件网址，失败返回""
	private String uploadfiletoweb(String tmp_user, String tmp_id, String tmp_lb, String tmp_file) {
		File tmp_f = new File(tmp_file);
		// A missing file returns "" without sending any request.
		if (!tmp_f.exists()) return "";
		// Multipart form carrying the user, id, category, app tag and the file itself as
		// octet-stream under the name "file".
		RequestBody tmp_body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("c_uid", tmp_user).addFormDataPart("c_id", tmp_id).addFormDataPart("c_lb", tmp_lb)
				.addFormDataPart("c_app", "a" + getString(R.string.name_lm))
				.addFormDataPart("file", tmp_f.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), tmp_f)).build();
		Request tmp_request = new Request.Builder().url(readwebdomain() + "/app/uploadfile.asp").post(tmp_body).build();
		// Blocking call; try-with-resources closes the response.
		try (Response tmp_response = readhttpclient().newCall(tmp_request).execute()) {
			String tmp_return = tmp_response.isSuccessful() ? tmp_response.body().string().trim() : "";
			// Only a reply starting with http counts as the uploaded file's address; anything
			// else, or a non-2xx status, gives "".
			return tmp_return.startsWith("http") ? tmp_return : "";
		} catch (Exception e) {
			return "";
		}
	}

	private OkHttpClient readhttpclient() {
		// Builds a new client on every call, with a 15 s connect timeout and 60 s read and write
		// timeouts.
		return new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS)
				.writeTimeout(60, TimeUnit.SECONDS).build();
	}

	/**
	 * 上传图片：tmp_bitmap不为空时上传该图片，否则上传文件tmp_file；
	 * tmp_w、tmp_h大于0时先缩放，tmp_quality为jpg质量；tmp_kind为上传类别
	 */
	public String uploadPicFile_b(String tmp_user, String tmp_id, int tmp_lb, Bitmap tmp_bitmap, String tmp_file, String tmp_title,
								  String tmp_flag, int tmp_w, int tmp_h, int tmp_quality, int tmp_fs, int tmp_kind, String tmp_remark) {
		String tmp_upfile = tmp_file;
		// With no bitmap and both sizes positive, the file is first decoded and scaled to exactly
		// tmp_w by tmp_h.
		if (tmp_bitmap == null && tmp_w > 0 && tmp_h > 0) tmp_bitmap = PicdecodeFile_3(tmp_file, tmp_w, tmp_h);
		if (tmp_bitmap != null) {
			// The bitmap is re-encoded into a uniquely named temporary jpg in whichever pic folder
			// suits the storage state.
			tmp_upfile = (gethasSdcard() ? PIC_TEMP_PATH : PIC_TEMP_PATH_MOB) + "up" + System.currentTimeMillis() + ".jpg";
			// A failed write returns "" before any request is sent.
			if (!Bitmaptofile(tmp_bitmap, tmp_upfile, tmp_quality)) return "";
		}
		String tmp_return = uploadfiletoweb(tmp_user, tmp_id, String.valueOf(tmp_kind), tmp_upfile);
		// Only the temporary copy is deleted; the caller's own file is never removed, because the
		// paths are compared first.
		if (!tmp_upfile.equals(tmp_file)) new File(tmp_upfile).delete();
		return tmp_return;
	}

	//上传文件(视频、声音)
	public String uploadPicFile_c(String tmp_user, String tmp_file, String tmp_id, String tmp_lb) {
		return uploadfiletoweb(tmp_user, tmp_id, tmp_lb, tmp_file);
	}

	//下载网络文件到tmp_path
	private void downwebfile(String tmp_url, String tmp_path) throws IOException {
		Request tmp_request = new Request.Builder().url(tmp_url).build();
		try (Response tmp_response = readhttpclient().newCall(tmp_request).execute()) {
			// A non-2xx status throws, so callers see that the download failed.
			if (!tmp_response.isSuccessful()) throw new IOException("http " + tmp_response.code());
			File tmp_f = new File(tmp_path);
			// Creates any missing parent folders so that any target path works.
			tmp_f.getParentFile().mkdirs();
			try (InputStream tmp_in = tmp_response.body().byteStream(); OutputStream tmp_out = new FileOutputStream(tmp_f)) {
				copystream(tmp_in, tmp_out);
			} catch (IOException e) {
				// A failed copy deletes the partial file, so getFileURI cannot later treat it as a
				// cached download.
				tmp_f.delete();
				throw e;
			}
		}
	}

	private static void copystream(InputStream tmp_in, OutputStream tmp_out) throws IOException {
		byte[] tmp_buf = new byte[8192];
		int tmp_len;
		// read returns -1 at the end of the stream, which ends the loop; up to 8 KB is copied per
		// pass.
		while ((tmp_len = tmp_in.read(tmp_buf)) > 0) {
			tmp_out.write(tmp_buf, 0, tmp_len);
		}
	}

	//下载文件保存为tmp_dir+tmp_name(已存在时不再下载)，返回本地路径
	public String getFileURI(String tmp_url, String tmp_dir, String tmp_name) throws Exception {
		File tmp_f = new File(tmp_dir + tmp_name);
		// An existing non-empty file is reused without any network access; a zero-length one is
		// downloaded again.
		if (!tmp_f.exists() || tmp_f.length() == 0) {
			downwebfile(tmp_url, tmp_f.getPath());
		}
		return tmp_f.getPath();
	}

	//下载网络图片到图片缓存目录(tmp_name为空时按网址取名)，返回本地路径；不是网址(如列表的"0")时出错
	public String getImageURI(String tmp_url, String tmp_name) throws Exception {
		// Checked first so that values such as "0" from server lists throw instead of being
		// requested.
		if (!tmp_url.toLowerCase().startsWith("http")) throw new IOException("not a web address: " + tmp_url);
		if (tmp_name.length() == 0) {
			String tmp_path = Uri.parse(tmp_url).getPath();
			// The extension comes from the URL path only, so a query string never leaks into the
			// name, and .jpg is used when the path has none. The MD5 of the whole URL maps the
			// same address to the same cached file.
			String tmp_ext = tmp_path != null && tmp_path.lastIndexOf(".") > tmp_path.lastIndexOf("/") ? tmp_path.substring(tmp_path.lastIndexOf(".")) : ".jpg";
			tmp_name = MD5.getMD5(tmp_url) + tmp_ext;
		}
		// Saved in the external pic folder when storage is mounted, otherwise in the internal one.
		return getFileURI(tmp_url, gethasSdcard() ? PIC_TEMP_PATH : PIC_TEMP_PATH_MOB, tmp_name);
	}

	//下载网络图片 tmp_lb 0:返回本地路径 1:返回Bitmap
	public Object getOkHttpImageURI(int tmp_lb, String tmp_url, String tmp_name) throws Exception {
		String tmp_path = getImageURI(tmp_url, tmp_name);
		// Returns a Bitmap for tmp_lb 1 (null if the file does not decode), otherwise the path
		// String, so callers must cast.
		return tmp_lb == 1 ? BitmapFactory.decodeFile(tmp_path) : tmp_path;
	}

	//读取本地或网络图片
	public Bitmap GetLocalOrNetBitmap(String tmp_url) {
		try {
			// Web images are read fully into memory and decoded without being saved, while other
			// strings are treated as file paths; any exception, including a failed request, gives
			// null.
			if (tmp_url.toLowerCase().startsWith("http")) {
				try (Response tmp_response = readhttpclient().newCall(new Request.Builder().url(tmp_url).build()).execute()) {
					byte[] tmp_data = tmp_response.body().bytes();
					return BitmapFactory.decodeByteArray(tmp_data, 0, tmp_data.length);
				}
			}
			return BitmapFactory.decodeFile(tmp_url);
		} catch (Exception e) {
			return null;
		}
	}

	//程序更新：提示后下载apk，完成后广播(c_send_sort 2:安装 1:下载失败再提示)
	public void apk_updatedown(final Activity activity, final String tmp_text, String tmp_mode) {
		AlertDialog.Builder tmp_builder = new AlertDialog.Builder(activity).setTitle("版本更新").setMessage(tmp_text)
				.setCancelable(false)
				.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showpubToast("正在下载新版本，请稍候...");
						new Thread(new Runnable() {
							public void run() {
								// The broadcast is limited to this package. c_send_sort is "2"
								// after a completed download and "1" after a failure, and the
								// prompt text is sent along.
								Intent intent = new Intent("android.intent.action.auyoubaikedown");
								intent.setPackage(getPackageName());
								try {
									// The old file is deleted first, so the download always starts
									// from an empty target.
									new File(PIC_TEMP_PATH + down_file).delete();
									downwebfile(updatehttp + down_file, PIC_TEMP_PATH + down_file);
									intent.putExtra("c_send_sort", "2");
								} catch (Exception e) {
									showpubToast("新版本下载失败，请稍后再试！");
									intent.putExtra("c_send_sort", "1");
								}
								intent.putExtra("c_send_text", tmp_text);
								sendBroadcast(intent);
							}
						}).start();
					}
				});
		// Mode 4 offers an exit button instead of postponing. Mode 3 offers no second button, and
		// with setCancelable(false) the dialog can only be left by updating. Any other mode allows
		// a "later" choice.
		if (tmp_mode.equalsIgnoreCase("4")) {
			tmp_builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					exitmain();
				}
			});
		} else if (!tmp_mode.equalsIgnoreCase("3")) {
			tmp_builder.setNegativeButton("下次再说", null);
		}
		tmp_builder.create().show();
	}

	//字体下载：确认后下载到视频目录，完成后广播tmp_code
	public void ttf_updatedown(Activity activity, String tmp_text, final String tmp_fonts, final int tmp_code) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(tmp_text)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showpubToast("正在下载字体，请稍候...");
						new Thread(new Runnable() {
							public void run() {
								try {
									// Reuses a font that has already been downloaded; the URL is
									// c_cur_video_domain plus fonts/ plus the file name.
									getFileURI(c_cur_video_domain + "fonts/" + tmp_fonts, gethasSdcard() ? VIDEO_TEMP_PATH : VIDEO_TEMP_PATH_MOB, tmp_fonts);
									Intent intent = new Intent("android.intent.action.drawboard_fonts");
									intent.setPackage(getPackageName());
									intent.putExtra("c_send_text", String.valueOf(tmp_code));
									// Carries tmp_code as text and is sent only after a successful
									// download.
									sendBroadcast(intent);
								} catch (Exception e) {
									showpubToast("字体下载失败，请稍后再试！");
								}
							}
						}).start();
					}
				})
				.setNegativeButton("取消", null).create().show();
	}

	//保存网页图片(c_cur_web_imgurl)到相册
	public void SaveWebViewImage() {
		// Copied before the thread starts, so a later change to c_cur_web_imgurl cannot swap the
		// image mid-save.
		final String tmp_url = c_cur_web_imgurl;
		new Thread(new Runnable() {
			public void run() {
				try {
					String tmp_path = getImageURI(tmp_url, "");
					String tmp_name = new File(tmp_path).getName();
					// From API 29 the file is written through MediaStore into Pictures; older
					// versions use insertImage, whose null result counts as failure.
					if (Build.VERSION.SDK_INT >= 29) {
						if (copyFileToPubStore(pubapplication.this, tmp_path, tmp_name, Environment.DIRECTORY_PICTURES) == null)
							throw new IOException("save error");
					} else if (MediaStore.Images.Media.insertImage(getContentResolver(), tmp_path, tmp_name, "") == null) {
						throw new IOException("save error");
					}
					showpubToast("图片已保存到相册！");
				} catch (Exception e) {
					showpubToast("图片保存失败！");
				}
			}
		}).start();
	}

	//下载网络文件保存到公共目录(安卓10起)，返回Uri
	public Uri downMusicVideoPicFromService(Context context, String tmp_url, String tmp_name, String tmp_dirtype) {
		try {
			// Downloads into the video folder (reusing the file if present), then copies it into
			// the shared collection; any failure returns null.
			String tmp_path = getFileURI(tmp_url, gethasSdcard() ? VIDEO_TEMP_PATH : VIDEO_TEMP_PATH_MOB, tmp_name);
			return copyFileToPubStore(context, tmp_path, tmp_name, tmp_dirtype);
		} catch (Exception e) {
			return null;
		}
	}

	//复制文件到公共目录(相册、影片等，安卓10起)，返回Uri
	public Uri copyFileToPubStore(Context context, String tmp_path, String tmp_name, String tmp_dirtype) {
		// The extension after the last dot, lowercased, is used only to look up the MIME type; an
		// unknown extension leaves MIME_TYPE unset.
		String tmp_ext = tmp_name.lastIndexOf(".") >= 0 ? tmp_name.substring(tmp_name.lastIndexOf(".") + 1).toLowerCase() : "";
		String tmp_mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(tmp_ext);
		Uri tmp_collection;
		// Movies and Music go to their own collections; any other folder name goes to Images.
		if (tmp_dirtype.equals(Environment.DIRECTORY_MOVIES)) {
			tmp_collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		} else if (tmp_dirtype.equals(Environment.DIRECTORY_MUSIC)) {
			tmp_collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		} else {
			tmp_collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		ContentValues tmp_values = new ContentValues();
		tmp_values.put(MediaStore.MediaColumns.DISPLAY_NAME, tmp_name);
		if (tmp_mime != null) tmp_values.put(MediaStore.MediaColumns.MIME_TYPE, tmp_mime);
		// RELATIVE_PATH places the entry under that shared folder; this column exists from API 29.
		tmp_values.put(MediaStore.MediaColumns.RELATIVE_PATH, tmp_dirtype);
		Uri tmp_uri = context.getContentResolver().insert(tmp_collection, tmp_values);
		if (tmp_uri == null) return null;
		try (InputStream tmp_in = new FileInputStream(tmp_path); OutputStream tmp_out = context.getContentResolver().openOutputStream(tmp_uri)) {
			copystream(tmp_in, tmp_out);
			return tmp_uri;
		} catch (Exception e) {
			// Deletes the inserted entry when copying fails, so no empty item is left in the
			// gallery.
			context.getContentResolver().delete(tmp_uri, null, null);
			return null;
		}
	}

	//图片保存到相册(安卓10起) tmp_fs 1:jpg 其它:png
	public Uri addPictureToAlbum(Context context, Bitmap tmp_bitmap, String tmp_name, int tmp_fs, int tmp_quality) {
		ContentValues tmp_values = new ContentValues();
		tmp_values.put(MediaStore.MediaColumns.DISPLAY_NAME, tmp_name);
		// tmp_fs 1 writes JPEG at tmp_quality; any other value writes PNG, for which the quality
		// value is ignored.
		tmp_values.put(MediaStore.MediaColumns.MIME_TYPE, tmp_fs == 1 ? "image/jpeg" : "image/png");
		tmp_values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
		Uri tmp_uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, tmp_values);
		if (tmp_uri == null) return null;
		try (OutputStream tmp_out = context.getContentResolver().openOutputStream(tmp_uri)) {
			tmp_bitmap.compress(tmp_fs == 1 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, tmp_quality, tmp_out);
			return tmp_uri;
		} catch (Exception e) {
			// An exception while opening or writing removes the inserted entry.
			context.getContentResolver().delete(tmp_uri, null, null);
			return null;
		}
	}
	//上传下载 ------------------------------》结束

	//文件处理 ------------------------------》开始
	public boolean copyFile(String tmp_oldpath, String tmp_newpath) {
		File tmp_old = new File(tmp_oldpath);
		if (!tmp_old.exists()) return false;
		// Creates the target folder first; returns false when the source is missing or the copy
		// fails.
		new File(tmp_newpath).getParentFile().mkdirs();
		try (InputStream tmp_in = new FileInputStream(tmp_old); OutputStream tmp_out = new FileOutputStream(tmp_newpath)) {
			copystream(tmp_in, tmp_out);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	//程序资源文件(assets)复制到存储卡
	public boolean copyBigDataToSD(String tmp_asset, String tmp_newpath) {
		new File(tmp_newpath).getParentFile().mkdirs();
		try (InputStream tmp_in = getAssets().open(tmp_asset); OutputStream tmp_out = new FileOutputStream(tmp_newpath)) {
			copystream(tmp_in, tmp_out);
			return true;
		} catch (IOException e) {
			// A failed copy removes the partial target file.
			new File(tmp_newpath).delete();
			return false;
		}
	}

	public long getFileSize(File tmp_file) {
		// A missing file counts as 0 bytes.
		return tmp_file.exists() ? tmp_file.length() : 0;
	}

	//文件大小显示 B/KB/MB/GB
	public String FormetFileSize(long tmp_size) {
		DecimalFormat tmp_df = new DecimalFormat("#.00");
		// Thresholds are powers of 1024. Example: 1536 is below 1048576, so 1536/1024 = 1.5,
		// formatted with #.00 as 1.50KB.
		if (tmp_size < 1024) return tmp_size + "B";
		if (tmp_size < 1048576) return tmp_df.format((double) tmp_size / 1024) + "KB";
		if (tmp_size < 1073741824) return tmp_df.format((double) tmp_size / 1048576) + "MB";
		return tmp_df.format((double) tmp_size / 1073741824) + "GB";
	}

	//删除目录下修改时间早于tmp_time的文件，返回删除个数
	public int clearCacheFolder(File tmp_dir, long tmp_time) {
		int tmp_count = 0;
		File[] tmp_files = tmp_dir == null ? null : tmp_dir.listFiles();
		if (tmp_files == null) return 0;
		for (File tmp_f : tmp_files) {
			// Subfolders are cleared first. The folder itself is then deleted only if it is old
			// enough and, as File.delete requires, empty. Both files and folders add to the count.
			if (tmp_f.isDirectory()) tmp_count += clearCacheFolder(tmp_f, tmp_time);
			if (tmp_f.lastModified() < tmp_time && tmp_f.delete()) tmp_count++;
		}
		return tmp_count;
	}

	//删除目录下的全部文件(保留目录)
	public void deleteAllFiles(File tmp_dir) {
		File[] tmp_files = tmp_dir.listFiles();
		if (tmp_files == null) return;
		for (File tmp_f : tmp_files) {
			// Subfolders are emptied and then deleted as well; only tmp_dir itself stays.
			if (tmp_f.isDirectory()) deleteAllFiles(tmp_f);
			tmp_f.delete();
		}
	}

	//由Uri取文件路径
	public String getRealFilePath(Uri tmp_uri) {
		if (tmp_uri == null) return null;
		String tmp_scheme = tmp_uri.getScheme();
		// A missing scheme or a file scheme means the URI already holds a path.
		if (tmp_scheme == null || tmp_scheme.equals("file")) return tmp_uri.getPath();
		// Content URIs are resolved through the DATA column; no row, no such column or any error
		// gives null.
		try (Cursor tmp_cursor = getContentResolver().query(tmp_uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
			if (tmp_cursor != null && tmp_cursor.moveToFirst()) return tmp_cursor.getString(0);
		} catch (Exception e) {
		}
		return null;
	}
	//文件处理 ------------------------------》结束

	//图片处理 ------------------------------》开始
	public boolean Bitmaptofile(Bitmap tmp_bitmap, String tmp_path, int tmp_quality) {
		return savebitmap(tmp_bitmap, tmp_path, Bitmap.CompressFormat.JPEG, tmp_quality);
	}

	public boolean Bitmaptofile_png(Bitmap tmp_bitmap, String tmp_path, int tmp_quality) {
		return savebitmap(tmp_bitmap, tmp_path, Bitmap.CompressFormat.PNG, tmp_quality);
	}

	private boolean savebitmap(Bitmap tmp_bitmap, String tmp_path, Bitmap.CompressFormat tmp_format, int tmp_quality) {
		// A null bitmap returns false before any folder is created.
		if (tmp_bitmap == null) return false;
		// Creates the parent folders, then returns whatever compress reports.
		new File(tmp_path).getParentFile().mkdirs();
		try (OutputStream tmp_out = new FileOutputStream(tmp_path)) {
			return tmp_bitmap.compress(tmp_format, tmp_quality, tmp_out);
		} catch (IOException e) {
			return false;
		}
	}

	//图片转字节 tmp_fs 1:jpg 其它:png
	public byte[] bmpToByteArray(Bitmap tmp_bitmap, boolean tmp_recycle, int tmp_fs, int tmp_quality) {
		ByteArrayOutputStream tmp_out = new ByteArrayOutputStream();
		tmp_bitmap.compress(tmp_fs == 1 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, tmp_quality, tmp_out);
		// Recycles after compressing, so the caller must not use tmp_bitmap again when tmp_recycle
		// is true.
		if (tmp_recycle) tmp_bitmap.recycle();
		return tmp_out.toByteArray();
	}

	//按尺寸缩小读取图片文件(不小于tmp_w*tmp_h)
	public Bitmap PicdecodeFile_2(String tmp_path, int tmp_w, int tmp_h) {
		BitmapFactory.Options tmp_opts = new BitmapFactory.Options();
		tmp_opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(tmp_path, tmp_opts);
		int tmp_sample = 1;
		// Doubles the sample size while the halved image still covers tmp_w by tmp_h. Example:
		// 4000x3000 for 1000x700 goes to 2, then 4 (1000x750); 8 would give a width of 500, so 4
		// is used. A size of 0 or less keeps 1, which means full size.
		while (tmp_w > 0 && tmp_h > 0 && tmp_opts.outWidth / (tmp_sample * 2) >= tmp_w && tmp_opts.outHeight / (tmp_sample * 2) >= tmp_h) {
			tmp_sample *= 2;
		}
		tmp_opts.inJustDecodeBounds = false;
		tmp_opts.inSampleSize = tmp_sample;
		return BitmapFactory.decodeFile(tmp_path, tmp_opts);
	}

	//读取图片并按宽度tmp_w等比缩放
	public Bitmap PicdecodeFile_3(String tmp_path, int tmp_w) {
		// A height of 1 means only the width limits the sample size, before the exact proportional
		// scaling.
		return PicdecodeFile_4(PicdecodeFile_2(tmp_path, tmp_w, 1), tmp_w);
	}

	//读取图片并缩放为tmp_w*tmp_h
	public Bitmap PicdecodeFile_3(String tmp_path, int tmp_w, int tmp_h) {
		return PicdecodeBitmap(PicdecodeFile_2(tmp_path, tmp_w, tmp_h), tmp_w, tmp_h, 0);
	}

	//图片按宽度等比缩放
	public Bitmap PicdecodeFile_4(Bitmap tmp_bitmap, int tmp_w) {
		if (tmp_bitmap == null || tmp_bitmap.getWidth() == 0) return tmp_bitmap;
		// The height keeps the aspect ratio and is at least 1; 800x600 scaled to width 400 gives
		// 400x300.
		return Bitmap.createScaledBitmap(tmp_bitmap, tmp_w, Math.max(1, tmp_bitmap.getHeight() * tmp_w / tmp_bitmap.getWidth()), true);
	}

	//图片缩放为tmp_w*tmp_h
	public Bitmap PicdecodeFile_4(Bitmap tmp_bitmap, int tmp_w, int tmp_h) {
		return PicdecodeBitmap(tmp_bitmap, tmp_w, tmp_h, 0);
	}

	//读取图片并居中裁剪为tmp_w*tmp_h(缩略图)
	public Bitmap PicdecodeFile_5(String tmp_path, int tmp_w, int tmp_h) {
		Bitmap tmp_bitmap = PicdecodeFile_2(tmp_path, tmp_w, tmp_h);
		// Decodes near the target size, then centre-crops to exactly tmp_w by tmp_h; a file that
		// fails to decode gives null.
		return tmp_bitmap == null ? null : ThumbnailUtils.extractThumbnail(tmp_bitmap, tmp_w, tmp_h);
	}

	//图片缩放 tmp_fs 0:缩放为tmp_w*tmp_h 其它:等比缩放到tmp_w*tmp_h之内
	public Bitmap PicdecodeBitmap(Bitmap tmp_bitmap, int tmp_w, int tmp_h, int tmp_fs) {
		if (tmp_bitmap == null) return null;
		if (tmp_fs != 0) {
			// Uses the smaller ratio so the result fits inside the box: 600x300 into 150x150 uses
			// 0.25 and gives 150x75.
			float tmp_scale = Math.min((float) tmp_w / tmp_bitmap.getWidth(), (float) tmp_h / tmp_bitmap.getHeight());
			tmp_w = Math.max(1, Math.round(tmp_bitmap.getWidth() * tmp_scale));
			tmp_h = Math.max(1, Math.round(tmp_bitmap.getHeight() * tmp_scale));
		}
		return Bitmap.createScaledBitmap(tmp_bitmap, tmp_w, tmp_h, true);
	}

	//把图片中tmp_color颜色的点换成tmp_newcolor(去背景)
	public Bitmap eraseColor(Bitmap tmp_bitmap, int tmp_color, int tmp_newcolor) {
		if (tmp_bitmap == null) return null;
		// Works on a mutable ARGB_8888 copy, so tmp_bitmap itself is left unchanged.
		Bitmap tmp_new = tmp_bitmap.copy(Bitmap.Config.ARGB_8888, true);
		int tmp_w = tmp_new.getWidth(), tmp_h = tmp_new.getHeight();
		int[] tmp_pixels = new int[tmp_w * tmp_h];
		tmp_new.getPixels(tmp_pixels, 0, tmp_w, 0, 0, tmp_w, tmp_h);
		for (int i = 0; i < tmp_pixels.length; i++) {
			// Only exact ARGB matches, alpha included, are replaced.
			if (tmp_pixels[i] == tmp_color) tmp_pixels[i] = tmp_newcolor;
		}
		tmp_new.setPixels(tmp_pixels, 0, tmp_w, 0, 0, tmp_w, tmp_h);
		return tmp_new;
	}

	//圆角图片
	public Bitmap createRoundConerImage(Bitmap tmp_bitmap, int tmp_radius) {
		Bitmap tmp_new = Bitmap.createBitmap(tmp_bitmap.getWidth(), tmp_bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas tmp_canvas = new Canvas(tmp_new);
		Paint tmp_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Paints the rounded rectangle first; SRC_IN then keeps the image only where that shape
		// was drawn, which leaves the corners transparent.
		tmp_canvas.drawRoundRect(new RectF(0, 0, tmp_bitmap.getWidth(), tmp_bitmap.getHeight()), tmp_radius, tmp_radius, tmp_paint);
		tmp_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		tmp_canvas.drawBitmap(tmp_bitmap, 0, 0, tmp_paint);
		return tmp_new;
	}

	//水印：tmp_mark画在tmp_bitmap的(tmp_left,tmp_top)处
	public Bitmap mergeBitmap(Bitmap tmp_bitmap, Bitmap tmp_mark, int tmp_left, int tmp_top) {
		Bitmap tmp_new = tmp_bitmap.copy(Bitmap.Config.ARGB_8888, true);
		// A null mark returns an unmarked copy; the original bitmap is never drawn on.
		if (tmp_mark != null) new Canvas(tmp_new).drawBitmap(tmp_mark, tmp_left, tmp_top, null);
		return tmp_new;
	}

	public Bitmap drawableToBitmap(Drawable tmp_drawable) {
		if (tmp_drawable instanceof BitmapDrawable) return ((BitmapDrawable) tmp_drawable).getBitmap();
		// Drawables without an intrinsic size (reported as -1) become 1x1, since createBitmap
		// rejects sizes below 1.
		Bitmap tmp_bitmap = Bitmap.createBitmap(Math.max(1, tmp_drawable.getIntrinsicWidth()), Math.max(1, tmp_drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas tmp_canvas = new Canvas(tmp_bitmap);
		tmp_drawable.setBounds(0, 0, tmp_canvas.getWidth(), tmp_canvas.getHeight());
		tmp_drawable.draw(tmp_canvas);
		return tmp_bitmap;
	}

	//页面截图 tmp_fs 0:白色背景 1:透明背景
	public Bitmap convertViewToBitmap(View view, int tmp_w, int tmp_h, int tmp_fs) {
		// Measures exactly and lays out at the origin before drawing, so a view that was never
		// shown still gets the requested size.
		view.measure(View.MeasureSpec.makeMeasureSpec(tmp_w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(tmp_h, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, tmp_w, tmp_h);
		Bitmap tmp_bitmap = Bitmap.createBitmap(tmp_w, tmp_h, Bitmap.Config.ARGB_8888);
		Canvas tmp_canvas = new Canvas(tmp_bitmap);
		// Only tmp_fs 0 fills white; otherwise, areas the view leaves unpainted stay transparent.
		if (tmp_fs == 0) tmp_canvas.drawColor(Color.WHITE);
		view.draw(tmp_canvas);
		return tmp_bitmap;
	}

	/**
	 * 文字生成透明图片：tmp_size字号，tmp_width图片宽度，tmp_piff行间距，tmp_spin字间距(字号的倍数)，tmp_list每行文字
	 */
	public boolean txtWriteImage(String tmp_path, int tmp_size, int tmp_width, int tmp_color, int tmp_piff, float tmp_spin,
								 List<String> tmp_list, Typeface tmp_typeface) {
		Paint tmp_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tmp_paint.setTextSize(tmp_size);
		tmp_paint.setColor(tmp_color);
		tmp_paint.setLetterSpacing(tmp_spin);
		if (tmp_typeface != null) tmp_paint.setTypeface(tmp_typeface);
		Paint.FontMetrics tmp_fm = tmp_paint.getFontMetrics();
		// Line height is the ascent-to-descent span rounded up, plus tmp_piff. Example: ascent
		// -28, descent 7 and tmp_piff 5 give 40, so three lines make an image 120 pixels high.
		int tmp_lineh = (int) Math.ceil(tmp_fm.descent - tmp_fm.ascent) + tmp_piff;
		// Both sizes are at least 1, so an empty list or a zero width does not make createBitmap
		// fail.
		Bitmap tmp_bitmap = Bitmap.createBitmap(Math.max(1, tmp_width), Math.max(1, tmp_lineh * tmp_list.size()), Bitmap.Config.ARGB_8888);
		Canvas tmp_canvas = new Canvas(tmp_bitmap);
		for (int i = 0; i < tmp_list.size(); i++) {
			// The ascent is negative, so subtracting it puts each line's top at i times the line
			// height; the example above gives baselines at 28, 68 and 108.
			tmp_canvas.drawText(tmp_list.get(i), 0, i * tmp_lineh - tmp_fm.ascent, tmp_paint);
		}
		// Saved as PNG at 100 so the transparent background is kept.
		return Bitmaptofile_png(tmp_bitmap, tmp_path, 100);
	}
	//图片处理 ------------------------------》结束

	//微信 ------------------------------》开始
	public String weixin_buildTransaction(String tmp_type) {
		// The prefix plus the current milliseconds; a null prefix gives the milliseconds alone.
		return tmp_type == null ? String.valueOf(System.currentTimeMillis()) : tmp_type + System.currentTimeMillis();
	}

	//取微信请求的transaction，应答后不再回应微信
	public static String weixin_getTransaction() {
		// Reads the transaction of the stored WeChat request, then clears weixin_bundle so the
		// request is answered only once.
		String tmp_transaction = new GetMessageFromWX.Req(weixin_bundle).transaction;
		weixin_bundle = null;
		return tmp_transaction;
	}

	//图片分享到微信 tmp_lb 0:好友 1:朋友圈
	public void weixin_pubtobdimgsend(IWXAPI api, String tmp_text, Bitmap tmp_bitmap, int tmp_lb) {
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(tmp_bitmap));
		msg.description = tmp_text;
		// The thumbnail is the image shrunk to fit within 150x150, compressed as JPEG at quality
		// 90.
		msg.thumbData = bmpToByteArray(PicdecodeBitmap(tmp_bitmap, 150, 150, 1), true, 1, 90);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = weixin_buildTransaction("img");
		req.message = msg;
		// 1 posts to the timeline; any other value sends to a chat.
		req.scene = tmp_lb == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	//打开企业微信客服
	public void startQYWXKF(IWXAPI api) {
		// Checks that the WeChat package is installed before sending the request.
		if (!checkApkExist(this, "com.tencent.mm")) {
			showpubToast("您的手机还没有安装微信，无法联系客服！");
			return;
		}
		WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
		req.corpId = getString(R.string.qywx_corp_id);
		req.url = qywx_kf_url;
		api.sendReq(req);
	}
	//微信 ------------------------------》结束

	//本地数据库 ------------------------------》开始
	//会员表字段(UpdateSQLUser参数顺序)
	private static final String[] USER_COLS = {"cUid", "cMob", "cMobPass", "cName", "cPass", "cPic", "cLocPic", "cSex", "cAge",
			"cArea", "cAreaName", "cEmail", "cRsgy", "cWalkKm", "iIsLogin", "iIsAuto", "cSwbUid", "cQwbUser", "cRemark1", "cRemark2",
			"cXueli", "cJob", "cWxid", "cQq", "cLike", "cDesc", "cHttp", "cWymb", "cWymbPic", "cCompName", "cAddress", "cRemark3",
			"cWxOpenid", "cWxUnionid", "cUserVip", "cUserGrade", "cQymp", "cQykt", "cTjUser", "cVipTime"};
	//表及字段，i开头为整数
	private static final String[][] DB_TABLES = {
			{"ixvevio_userlogin", "cUid", "cMob", "cPass", "cMobPass", "iIsJR", "cCreTime", "cRemark1", "cRemark2", "cRemark3"},
			{"ixvevio_user", "cUid", "cMob", "cMobPass", "cName", "cPass", "cPic", "cLocPic", "cSex", "cAge", "cArea", "cAreaName",
					"cEmail", "cRsgy", "cWalkKm", "iIsLogin", "iIsAuto", "cSwbUid", "cQwbUser", "cRemark1", "cRemark2", "cXueli",
					"cJob", "cWxid", "cQq", "cLike", "cDesc", "cHttp", "cWymb", "cWymbPic", "cCompName", "cAddress", "cRemark3",
					"cWxOpenid", "cWxUnionid", "cUserVip", "cUserGrade", "cQymp", "cQykt", "cTjUser", "cVipTime", "cCreTime"},
			{"wyx_jfmobuser", "cUid", "cMob", "cCreTime"},
			{"ixvevio_version", "cVersion", "cColor", "cPic", "cLocPic", "cUrl", "cSdate", "cEdate"}};

	/**
	 * Opens ixvevio_dzhk.db at version 1. Creation and upgrade both run checktables, so the schema
	 * only gains tables and columns.
	 */
	private static class pubDatabaseHelper extends SQLiteOpenHelper {
		pubDatabaseHelper(Context context) {
			super(context, "ixvevio_dzhk.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			checktables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			checktables(db);
		}
	}

	//建立没有的表，补上没有的字段
	private static void checktables(SQLiteDatabase db) {
		for (String[] tmp_table : DB_TABLES) {
			// Each table is created with only an autoincrement autoid; every other column is added
			// below.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + tmp_table[0] + " (autoid INTEGER PRIMARY KEY AUTOINCREMENT)");
			StringBuilder tmp_have = new StringBuilder(",");
			try (Cursor tmp_cursor = db.rawQuery("PRAGMA table_info(" + tmp_table[0] + ")", null)) {
				while (tmp_cursor.moveToNext()) tmp_have.append(tmp_cursor.getString(1)).append(",");
			}
			for (int i = 1; i < tmp_table.length; i++) {
				if (tmp_have.indexOf("," + tmp_table[i] + ",") < 0) {
					// Names starting with i become INTEGER DEFAULT 0 and all others TEXT DEFAULT
					// '', so existing rows get defaults. Columns are only added here, never
					// dropped or retyped.
					db.execSQL("ALTER TABLE " + tmp_table[0] + " ADD COLUMN " + tmp_table[i]
							+ (tmp_table[i].startsWith("i") ? " INTEGER DEFAULT 0" : " TEXT DEFAULT ''"));
				}
			}
		}
	}

	//检测本地数据表，并读取已登录的会员
	public void checktablecolumn() {
		// Runs the column check on the open database, then loads the last logged-in user, if there
		// is one.
		checktables(pub_mOpenHelper.getWritableDatabase());
		ReadSQLUser("");
	}

	//读取本地会员(tmp_user为空时读取最后登录的会员)到当前用户
	public boolean ReadSQLUser(String tmp_user) {
		SQLiteDatabase db = pub_mOpenHelper.getReadableDatabase();
		// An empty tmp_user loads the newest row with iIsLogin=1. cCreTime is yyyy-MM-dd HH:mm:ss
		// text, so descending text order is newest first. Otherwise the row with that cUid is
		// loaded, whatever its iIsLogin.
		try (Cursor tmp_cursor = tmp_user.length() == 0
				? db.query("ixvevio_user", USER_COLS, "iIsLogin=1", null, null, null, "cCreTime desc", "1")
				: db.query("ixvevio_user", USER_COLS, "cUid=?", new String[]{tmp_user}, null, null, null, "1")) {
			// With no row, returns false and leaves the current-user fields untouched.
			if (!tmp_cursor.moveToFirst()) return false;
			String[] tmp_values = new String[USER_COLS.length];
			// Columns are read as text in USER_COLS order, integer columns included, to match the
			// indexes setcuruser expects.
			for (int i = 0; i < USER_COLS.length; i++) tmp_values[i] = tmp_cursor.getString(i);
			setcuruser(tmp_values);
			return true;
		}
	}

	//会员信息(按USER_COLS顺序)设置到当前用户，VIP已到期的为普通会员
	private void setcuruser(String[] v) {
		// Nulls become "" first, so the length checks below cannot fail.
		for (int i = 0; i < v.length; i++) if (v[i] == null) v[i] = "";
		c_pub_cur_user = v[0];
		c_pub_cur_mob = v[1];
		c_pub_cur_name = v[3];
		c_pub_cur_pic = v[5];
		c_pub_cur_locpic = v[6];
		c_pub_cur_sex = v[7];
		c_pub_cur_age = v[8];
		c_pub_cur_area = v[9];
		c_pub_cur_areaname = v[10];
		c_pub_cur_email = v[11];
		c_pub_cur_rsgy = v[12];
		c_pub_cur_walkkm = v[13];
		c_pub_cur_swb_uid = v[16];
		c_pub_cur_qwb_user = v[17];
		c_pub_cur_xueli = v[20];
		c_pub_cur_job = v[21];
		c_pub_cur_wxid = v[22];
		c_pub_cur_qqid = v[23];
		c_pub_cur_like = v[24];
		c_pub_cur_desc = v[25];
		c_pub_cur_http = v[26];
		c_pub_cur_wymb = v[27];
		c_pub_cur_wymbpic = v[28];
		c_pub_cur_compname = v[29];
		c_pub_cur_address = v[30];
		c_pub_cur_wxopenid = v[32];
		c_pub_cur_wxunionid = v[33];
		// An empty VIP grade or user grade is stored as "0".
		c_pub_cur_oldvip = v[34].length() > 0 ? v[34] : "0";
		c_pub_cur_usergrade = v[35].length() > 0 ? v[35] : "0";
		c_pub_cur_userqymp = v[36];
		c_pub_cur_userqykt = v[37];
		c_pub_cur_tjuser = v[38];
		c_pub_cur_viptime = v[39];
		c_pub_cur_uservip = c_pub_cur_oldvip;
		// A VIP time shorter than 8 characters keeps the stored grade. Otherwise VIP becomes "0"
		// when DateTimeAdd(1, viptime, 1, 4) is 0 or more; for example, a VIP time two days ago
		// gives 1.
		if (c_pub_cur_viptime.length() >= 8 && DateTimeAdd(1, c_pub_cur_viptime, 1, 4) >= 0) c_pub_cur_uservip = "0";
	}

	//保存本地会员(参数按USER_COLS顺序)，密码只保存在登录记录中
	public void UpdateSQLUser(String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8, String a9,
							  String a10, String a11, String a12, String a13, String a14, int a15, int a16, String a17, String a18,
							  String a19, String a20, String a21, String a22, String a23, String a24, String a25, String a26,
							  String a27, String a28, String a29, String a30, String a31, String a32, String a33, String a34,
							  String a35, String a36, String a37, String a38, String a39, String a40) {
		// a3 and a5, the two password columns, are replaced by "" here; a15 and a16 are boxed ints
		// and are stored as their text.
		Object[] tmp_values = {a1, a2, "", a4, "", a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22,
				a23, a24, a25, a26, a27, a28, a29, a30, a31, a32, a33, a34, a35, a36, a37, a38, a39, a40};
		ContentValues tmp_cv = new ContentValues();
		for (int i = 0; i < USER_COLS.length; i++) {
			tmp_cv.put(USER_COLS[i], tmp_values[i] == null ? "" : tmp_values[i].toString());
		}
		// cCreTime is refreshed on every save, and ReadSQLUser sorts by it to find the last
		// logged-in user.
		tmp_cv.put("cCreTime", GetNowDate(2));
		SQLiteDatabase db = pub_mOpenHelper.getWritableDatabase();
		// Saving with a login flag of 1 first clears iIsLogin on every other row, so at most one
		// row stays marked as logged in.
		if (a15 == 1) {
			//只保留一个登录会员
			ContentValues tmp_logout = new ContentValues();
			tmp_logout.put("iIsLogin", 0);
			db.update("ixvevio_user", tmp_logout, "cUid<>?", new String[]{a1});
		}
		// Updates the row with this cUid, or inserts a new one when no row matched.
		if (db.update("ixvevio_user", tmp_cv, "cUid=?", new String[]{a1}) == 0) {
			db.insert("ixvevio_user", null, tmp_cv);
		}
	}

	//保存本地会员(没有VIP到期时间)
	public void UpdateSQLUser(String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8, String a9,
							  String a10, String a11, String a12, String a13, String a14, int a15, int a16, String a17, String a18,
							  String a19, String a20, String a21, String a22, String a23, String a24, String a25, String a26,
							  String a27, String a28, String a29, String a30, String a31, String a32, String a33, String a34,
							  String a35, String a36, String a37, String a38, String a39) {
		// Same as the 40-argument version, with an empty VIP time.
		UpdateSQLUser(a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15, a16, a17, a18, a19, a20, a21, a22, a23,
				a24, a25, a26, a27, a28, a29, a30, a31, a32, a33, a34, a35, a36, a37, a38, a39, "");
	}

	//读取登录记录："账号@^@密码~,~账号2..."，tmp_login 1:手机号登录
	public String ReadSQLUserLogin(int tmp_login) {
		// Delegates to LocalLoginPasswordStore with a writable database.
		return LocalLoginPasswordStore.readHistory(pub_mOpenHelper.getWritableDatabase(), tmp_login);
	}

	//保存登录记录 tmp_isbc "1":记住密码
	public void UpdateSQLUserLogin(String tmp_user, String tmp_pass, String tmp_mob, String tmp_mobpass, String tmp_isbc) {
		// A tmp_isbc of "1" (in any case) passes true; the save time is the current date-time
		// text.
		LocalLoginPasswordStore.save(pub_mOpenHelper.getWritableDatabase(), tmp_user, tmp_pass, tmp_mob, tmp_mobpass,
				tmp_isbc.equalsIgnoreCase("1"), GetNowDate(2));
	}

	/**
	 * 启动页设置：参数为空时读取，返回"背景色;本地图片;打开地址"(不在显示日期内或图片不存在时返回"")；
	 * 否则保存(版本,背景色,图片网址,本地图片,打开地址,开始日期,结束日期)
	 */
	public String UpdateSQLVersion(String tmp_version, String tmp_color, String tmp_pic, String tmp_locpic, String tmp_url,
								   String tmp_sdate, String tmp_edate) {
		SQLiteDatabase db = pub_mOpenHelper.getWritableDatabase();
		// A non-empty version means save mode; anything else reads.
		if (tmp_version.length() > 0) {
			ContentValues tmp_cv = new ContentValues();
			String[] tmp_cols = {"cVersion", "cColor", "cPic", "cLocPic", "cUrl", "cSdate", "cEdate"};
			String[] tmp_values = {tmp_version, tmp_color, tmp_pic, tmp_locpic, tmp_url, tmp_sdate, tmp_edate};
			for (int i = 0; i < tmp_cols.length; i++) tmp_cv.put(tmp_cols[i], tmp_values[i]);
			// Clears the table first, so only one splash row exists.
			db.delete("ixvevio_version", null, null);
			db.insert("ixvevio_version", null, tmp_cv);
			return "";
		}
		// Reads the newest row by autoid.
		try (Cursor tmp_cursor = db.query("ixvevio_version", new String[]{"cColor", "cLocPic", "cUrl", "cSdate", "cEdate"},
				null, null, null, null, "autoid desc", "1")) {
			if (!tmp_cursor.moveToFirst()) return "";
			String tmp_now = GetNowDate(1);
			// Returns "" when the start date is still ahead, the end date has passed or the local
			// image is missing. An empty date skips its check, and an unparsable one gives
			// dateDiff 0, so it does not hide the splash. Example: an end date of yesterday gives
			// dateDiff(today, end) = -1.
			if ((tmp_cursor.getString(3).length() > 0 && dateDiff(tmp_cursor.getString(3), tmp_now, "yyyy-MM-dd") < 0)
					|| (tmp_cursor.getString(4).length() > 0 && dateDiff(tmp_now, tmp_cursor.getString(4), "yyyy-MM-dd") < 0)
					|| !new File(tmp_cursor.getString(1)).exists()) {
				return "";
			}
			// Example: "color;/path/img.jpg;url".
			return tmp_cursor.getString(0) + ";" + tmp_cursor.getString(1) + ";" + tmp_cursor.getString(2);
		}
	}
	//本地数据库 ------------------------------》结束
}
