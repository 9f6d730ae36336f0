/*
 * Shows and edits the slideshow settings of one item for a logged-in user, and can delete that
 * item, by posting forms to a server and reading XML replies. onCreate sends users with no login
 * to UserLogin; otherwise it reads the intent extras and calls onInit, which wires the views.
 * onInit then fills them from XML cached on the application object, or starts load_Thread(3) to
 * fetch it. load_Thread runs delhlqjdata, setcjdata or readcjsetdata on a worker thread and posts
 * the reply to load_handler, which updates the UI or finishes the activity. The c_cur_hl_* string
 * fields hold the current choices; the click listeners change them and setcjdata sends them.
 * Locked items send the user to a payment screen, whose result unlocks the wy option.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.MD5;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HlqjMore extends Activity {

	/**
	 * Overlay inflated in onInit and laid over the whole page; closeloadshowpar(true) shows it
	 * while a request runs and closeloadshowpar(false) hides it afterwards.
	 */
	private View loadshowFramelayout = null;

	private String c_afferent_hlid = ""; // 用户请柬id
	private String c_afferent_cjid = ""; // 用户相册id
	private String c_afferent_type = ""; // 用户相册模板id
	private String c_afferent_price = "0"; // 用户相册需要价格
	/**
	 * Gates the c_cur_hl_wy checkbox and adds c_isyc=1 to both delete requests; onActivityResult
	 * sets it to true after a successful payment.
	 */
	private Boolean c_afferent_flag = false; // 请柬是否已解锁
	private Boolean c_afferent_payflag = false; // 本次是否已支付

	/**
	 * Written by the worker thread in load_Thread; the handler reads the copy placed in the
	 * Message bundle, not this field.
	 */
	private String cur_tmp_returnxml = ""; // 线程返回数据
	// 幻灯片配置
	private String c_cur_hl_wy = "0";
	private String c_cur_hl_bf = "0"; // 自动播放
	private String c_cur_hl_xg = "1"; // 翻页效果
	private String c_cur_hl_sl = "8"; // 自动翻页速率(秒)
	private String c_cur_hl_wx = "0"; // 微信授权记录

	CheckBox chk_hlqjmore_isqw; // 幻灯片配置
	CheckBox chk_hlqjmore_zdbf;
	TextView txt_hlqjmore_fyxg;
	TextView txt_hlqjmore_fysl;
	CheckBox chk_hlqjmore_wxzt;
	LinearLayout lay_hlqjmore_fwrs;
	TextView txt_hlqjmore_fwrs;

	// 翻页效果及自动翻页速率选项
	private String[] fanye_choices = { "上下翻页", "左右翻页", "立体翻页", "卡片翻页", "放大翻页", "交换翻页", "翻书翻页",
			"掉落翻页", "淡入翻页" };
	/**
	 * The chosen entry is stored into c_cur_hl_sl as-is, so the stored value is the seconds count
	 * itself.
	 */
	private String[] fanyesl_choices = { "5", "6", "7", "8", "9", "10", "11",
			"12", "13", "14", "15" };
	/**
	 * Maps a list position to a non-contiguous server effect code, for example position 2 gives
	 * "6" and position 7 gives "12"; refreshcjsetlistview holds the reverse table, so both must
	 * change together.
	 */
	DialogInterface.OnClickListener fanye_select = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				c_cur_hl_xg = "0";
				break;
			case 1:
				c_cur_hl_xg = "4";
				break;
			case 2:
				c_cur_hl_xg = "6";
				break;
			case 3:
				c_cur_hl_xg = "7";
				break;
			case 4:
				c_cur_hl_xg = "8";
				break;
			case 5:
				c_cur_hl_xg = "9";
				break;
			case 6:
				c_cur_hl_xg = "10";
				break;
			case 7:
				c_cur_hl_xg = "12";
				break;
			case 8:
				c_cur_hl_xg = "13";
				break;
			default:
				break;
			}
			// which indexes fanye_choices directly, which holds because the dialog lists exactly
			// those nine entries.
			txt_hlqjmore_fyxg.setText(fanye_choices[which] + " >");

		}
	};
	DialogInterface.OnClickListener fanyesl_select = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Example: tapping the fourth entry (which = 3) stores "8" and shows it as the label.
			c_cur_hl_sl = fanyesl_choices[which];
			txt_hlqjmore_fysl.setText(fanyesl_choices[which] + "秒(自动播放时有效) >");
		}
	};

	ImageView btn_hlqjmore_return; // 返回按钮
	Button btn_hlqjmore_save; // 设置保存按钮
	Button btn_hlqjmore_del; // 删除按钮

	/**
	 * Request code passed to startActivityForResult in jumpuserpay and matched in
	 * onActivityResult.
	 */
	private static final int RETURN_PAY_CODE = 1010;

	// 软件盘/返回
	InputMethodManager tmp_cur_imm;

	// 类初始化
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since a window feature cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hlqjmore);

		// 页面内程序堆栈管理
		pubapplication.getInstance().addActivity(this);

		// 网络设置变量适用于2.3以上版本
		if (Build.VERSION.SDK_INT > 10) {
			// On API 11 and above, disk and network use on the main thread is only logged, while
			// the VM policy ends the process on a leaked SQLite object; network calls are made off
			// the main thread in load_Thread.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}

		// 判断是否已经登陆
		if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
			Intent mainIntent = new Intent();
			mainIntent.setClass(HlqjMore.this, UserLogin.class);
			startActivity(mainIntent);
			finish();
		} else {

			// 从其他页面传来数据
			Bundle bundle = this.getIntent().getExtras();
			c_afferent_hlid = bundle.getString("c_in_hlid");
			c_afferent_cjid = bundle.getString("c_in_cjid");
			c_afferent_type = bundle.getString("c_in_type");
			c_afferent_price = bundle.getString("c_in_price");
			// Bundle.getBoolean falls back to false when c_in_flag is absent, so the item is then
			// treated as locked.
			c_afferent_flag = bundle.getBoolean("c_in_flag");

			// 页面初始化
			onInit();
		}
	}

	// 页面初始化
	private void onInit() {

		// 提示层
		loadshowFramelayout = super.getLayoutInflater().inflate(
				R.layout.loadshow, null);
		RelativeLayout hlqjmore_RLayout = (RelativeLayout) this
				.findViewById(R.id.hlqjmore_RLayout);
		// Added as the last child so it covers the page; it stays GONE until the first load_Thread
		// call.
		hlqjmore_RLayout.addView(loadshowFramelayout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);

		// 返回按钮
		btn_hlqjmore_return = (ImageView) this
				.findViewById(R.id.btn_hlqjmore_return);
		btn_hlqjmore_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// 隐藏软件盘
				if (tmp_cur_imm.isActive()) {
					tmp_cur_imm.hideSoftInputFromWindow(
							v.getApplicationWindowToken(), 0);
				}

				finish();
			}
		});

		// 访问人数用户列表层
		lay_hlqjmore_fwrs = (LinearLayout) findViewById(R.id.lay_hlqjmore_fwrs);
		// Stays hidden unless refreshcjsetlistview reads a nonzero c_hnum.
		lay_hlqjmore_fwrs.setVisibility(View.GONE);
		txt_hlqjmore_fwrs = (TextView) findViewById(R.id.txt_hlqjmore_fwrs);

		// 幻灯片配置
		chk_hlqjmore_isqw = (CheckBox) findViewById(R.id.chk_hlqjmore_isqw);
		chk_hlqjmore_isqw.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only unlocked items may change this option; otherwise the tick is undone and the
				// payment screen opens. After a successful payment the flag is true, so the next
				// tap is accepted.
				if (c_afferent_flag) {
					if (chk_hlqjmore_isqw.isChecked()) {
						c_cur_hl_wy = "1";
					} else {
						c_cur_hl_wy = "0";
					}
				} else {
					chk_hlqjmore_isqw.setChecked(false);
					jumpuserpay();
				}
			}
		});

		chk_hlqjmore_zdbf = (CheckBox) findViewById(R.id.chk_hlqjmore_zdbf);
		chk_hlqjmore_zdbf.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// This box also decides whether the speed row opens its dialog.
				if (chk_hlqjmore_zdbf.isChecked()) {
					c_cur_hl_bf = "1";
				} else {
					c_cur_hl_bf = "0";
				}
			}
		});

		txt_hlqjmore_fyxg = (TextView) findViewById(R.id.txt_hlqjmore_fyxg);
		LinearLayout lay_hlqjmore_fyxg = (LinearLayout) findViewById(R.id.lay_hlqjmore_fyxg);
		lay_hlqjmore_fyxg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showfanyewhere();
			}
		});
		txt_hlqjmore_fysl = (TextView) findViewById(R.id.txt_hlqjmore_fysl);
		LinearLayout lay_hlqjmore_fysl = (LinearLayout) findViewById(R.id.lay_hlqjmore_fysl);
		lay_hlqjmore_fysl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Checked at click time, so the speed can only be chosen while autoplay is ticked;
				// otherwise a toast explains why.
				if (chk_hlqjmore_zdbf.isChecked()) {
					showfanyeslwhere();
				} else {
					((pubapplication) getApplication())
							.showpubToast("请先设置自动播放才能设置，否则无效。");
				}
			}
		});

		// 微信相关设置
		LinearLayout lay_hlqjmore_wxzt = (LinearLayout) findViewById(R.id.lay_hlqjmore_wxzt);
		// The row is shown only when the application flag c_cur_cjcj_iswxsq equals "1"; the
		// checkbox is still read and saved either way.
		if (((pubapplication) getApplication()).c_cur_cjcj_iswxsq
				.equalsIgnoreCase("1")) {
			lay_hlqjmore_wxzt.setVisibility(View.VISIBLE);
		} else {
			lay_hlqjmore_wxzt.setVisibility(View.GONE);
		}
		chk_hlqjmore_wxzt = (CheckBox) findViewById(R.id.chk_hlqjmore_wxzt);
		chk_hlqjmore_wxzt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (chk_hlqjmore_wxzt.isChecked()) {
					// Only the local value changes here; the server learns it when the settings
					// are saved.
					c_cur_hl_wx = "1";
					((pubapplication) getApplication())
							.showpubDialog(
									HlqjMore.this,
									"提示",
									"开启设置后，当您把请柬发给您的微信好友时，可能会进行授权，好友授权后就会记录下它的名称和头像，到时您就可以在回执中去查看哪些好友看过您的请柬了。");
				} else {
					c_cur_hl_wx = "0";
				}
			}
		});

		// 保存及删除按钮
		btn_hlqjmore_save = (Button) findViewById(R.id.btn_hlqjmore_save);
		btn_hlqjmore_save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Sends the current c_cur_hl_* values; on an "ok" reply the handler finishes with
				// result 1.
				load_Thread(2);
			}
		});
		btn_hlqjmore_del = (Button) findViewById(R.id.btn_hlqjmore_del);
		btn_hlqjmore_del.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Dialog tmp_dialog = new AlertDialog.Builder(HlqjMore.this)
						.setTitle(R.string.hint_title)
						.setMessage(
								"请确认要删除该请柬吗？删除后无法恢复数据。\n(注：如果该请柬委托复制过，则删除时会把相关复制请柬中的图片一起删除；如果没有委托复制过则没有关系。)")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Unlocked items need a second confirmation before
										// deletion; locked ones go straight to load_Thread(1).
										if (c_afferent_flag) {
											Dialog alertDialog = new AlertDialog.Builder(
													HlqjMore.this)
													.setTitle("警告")
													.setMessage(
															"该请柬已经解锁，删除后整个请柬将无法打开(包括已经发送出去的)同时也无法恢复，是否确认要删除？")
													.setPositiveButton(
															"确认删除",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	load_Thread(1);
																}
															})
													.setNegativeButton(
															"取消",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int whichButton) {
																}
															}).create();
											alertDialog.show();
										} else {
											load_Thread(1);
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								}).create();
				tmp_dialog.show();
			}
		});

		// 读本地临时数据
		if (((pubapplication) getApplication()).c_cur_tmp_webcjsetxml
				.length() == 0) {
			// 线程处理
			load_Thread(3);
		} else {
			refreshcjsetlistview(((pubapplication) getApplication()).c_cur_tmp_webcjsetxml);
		}

		// 软件盘/返回
		tmp_cur_imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	// 显示选择翻页效果
	private void showfanyewhere() {
		AlertDialog tmp_adlog = new AlertDialog.Builder(HlqjMore.this)
				.setIcon(android.R.drawable.ic_menu_more).setTitle("请选择翻页效果")
				.setItems(fanye_choices, fanye_select)
				.setNegativeButton(R.string.quxiao_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		tmp_adlog.show();
	}

	// 显示选择翻页速率
	private void showfanyeslwhere() {
		AlertDialog tmp_adlog = new AlertDialog.Builder(HlqjMore.this)
				.setIcon(android.R.drawable.ic_menu_more).setTitle("请选择自动翻页速率")
				.setItems(fanyesl_choices, fanyesl_select)
				.setNegativeButton(R.string.quxiao_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		tmp_adlog.show();
	}

	// 删除请柬
	private String delhlqjdata() {
		// Deletes in two steps. First it posts lb "8" to the server chosen by c_afferent_type.
		// Only if that XML has code "ok" does it post lb "44" to c_cur_wzshow_domain. The method
		// returns "ok" only when both succeed. It returns "" on "http_error_400" or an exception,
		// and otherwise returns the raw reply, which the handler treats as failure.
		String tmp_return = "";
		try {
			String tmp_lb = "8";
			Map<String, String> map = new HashMap<String, String>();
			// sign hashes the fixed prefix, lb and user; sign2 also includes cjid between lb and
			// user.
			String c_ac = MD5.lowMD5("coop_eqy_save_" + tmp_lb
					+ ((pubapplication) getApplication()).c_pub_cur_user);
			String c_ac2 = MD5.lowMD5("coop_eqy_delcj_" + tmp_lb
					+ c_afferent_cjid
					+ ((pubapplication) getApplication()).c_pub_cur_user);
			map.put("lb", tmp_lb);
			map.put("user", ((pubapplication) getApplication()).c_pub_cur_user);
			map.put("cjid", c_afferent_cjid);
			if (c_afferent_flag) {
				map.put("c_isyc", "1");
			}
			map.put("sign", c_ac);
			map.put("sign2", c_ac2);
			// Host choice by item type: "2"/"4" post to c_pub_cur_webmain_m (or c_pub_webdomain_m
			// when empty) plus c_save_wyx_mbedit; "5"/"6" post to c_cur_wby_domain; any other type
			// posts to c_cur_wcj_domain. setcjdata and readcjsetdata use the same choice.
			if (c_afferent_type.equalsIgnoreCase("2")
					|| c_afferent_type.equalsIgnoreCase("4")) {
				String tmp_weburl = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
				if (tmp_weburl.length() == 0) {
					tmp_weburl = ((pubapplication) getApplication()).c_pub_webdomain_m;
				}
				tmp_return = pubfunc.sendPostRequest(tmp_weburl
						+ ((pubapplication) getApplication()).c_save_wyx_mbedit,
						map, "utf-8", 6);
			} else if (c_afferent_type.equalsIgnoreCase("5")
					|| c_afferent_type.equalsIgnoreCase("6")) {
				tmp_return = pubfunc.sendPostRequest(
						((pubapplication) getApplication()).c_cur_wby_domain
								+ ((pubapplication) getApplication()).c_save_wcj_phpxml,
						map, "utf-8", 6);
			} else {
				tmp_return = pubfunc.sendPostRequest(
						((pubapplication) getApplication()).c_cur_wcj_domain
								+ ((pubapplication) getApplication()).c_save_wcj_phpxml,
						map, "utf-8", 6);
			}
			// "http_error_400" is the string the request helper returns on failure; it becomes ""
			// so callers see no "ok".
			if (tmp_return.equalsIgnoreCase("http_error_400")) {
				tmp_return = "";
			} else {
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder = dbf.newDocumentBuilder();
				InputStream xmlss = new ByteArrayInputStream(
						tmp_return.getBytes());
				Document doc = builder.parse(xmlss);
				Element root = doc.getDocumentElement();
				// Takes the text of the first code element; if it is missing, the exception is
				// caught below and the result is "".
				String c_code = root.getElementsByTagName("code").item(0)
						.getFirstChild().getNodeValue();

				if (c_code.equalsIgnoreCase("ok")) {
					try {
						tmp_lb = "44";
						map.clear();
						map = null;
						map = new HashMap<String, String>();
						// This signature includes the date from GetNowDate(1), and the same date
						// is sent as c_acdate.
						String c_ac1 = MD5
								.lowMD5("ixvevio_savepuddata_"
										+ tmp_lb
										+ ((pubapplication) getApplication())
												.GetNowDate(1));
						// Example order: with lb "44", hlid "H", cjid "C" and user "U", the hashed
						// text is "wyx_eqy_delcj_44HCUa" followed by the name_lm resource.
						String c_ac21 = MD5.lowMD5("wyx_eqy_delcj_" + tmp_lb
								+ c_afferent_hlid + c_afferent_cjid
								+ ((pubapplication) getApplication()).c_pub_cur_user
								+ "a" + getResources().getString(R.string.name_lm));
						map.put("c_lb", tmp_lb);
						map.put("c_uid",
								((pubapplication) getApplication()).c_pub_cur_user);
						map.put("c_hlid", c_afferent_hlid);
						map.put("c_cjid", c_afferent_cjid);
						if (c_afferent_flag) {
							map.put("c_isyc", "1");
						}
						map.put("c_app", "a" + getResources().getString(R.string.name_lm));
						map.put("c_ac", c_ac1);
						map.put("c_ac2", c_ac21);
						map.put("c_acdate",
								((pubapplication) getApplication())
										.GetNowDate(1));
						String tmp_domain = ((pubapplication) getApplication()).c_cur_wzshow_domain;
						if (tmp_domain.length() == 0) {
							tmp_domain = ((pubapplication) getApplication()).c_pub_webdomain_m;
						}
						tmp_return = pubfunc.sendPostRequest(tmp_domain
								+ ((pubapplication) getApplication()).c_save_pubdata_m_url, map, "utf-8", 6);
						// This endpoint answers a plain "1" on success; any other reply passes
						// through unchanged, so the handler does not see "ok".
						if (tmp_return.equalsIgnoreCase("1")) {
							tmp_return = "ok";
						}
					} catch (Exception e) {
						// If the second step fails, the method returns "" even though the first
						// request already succeeded.
						tmp_return = "";
					}
				}
			}
			map.clear();
		} catch (Exception e) {
			tmp_return = "";
		}
		return tmp_return;
	}

	// 请柬相关配置设置
	private String setcjdata() {
		String tmp_return = "";
		try {
			// Saves settings with lb "9"; sign2 covers cjid, wy, bf, xg and user but not the speed
			// or wx values. Example: cjid "12", wy "1", bf "0", xg "4" and user "U" hash
			// "coop_eqy_cjset_9" followed by "12104U".
			String tmp_lb = "9";
			Map<String, String> map = new HashMap<String, String>();
			String c_ac = MD5.lowMD5("coop_eqy_save_" + tmp_lb
					+ ((pubapplication) getApplication()).c_pub_cur_user);
			String c_ac2 = MD5.lowMD5("coop_eqy_cjset_" + tmp_lb
					+ c_afferent_cjid + c_cur_hl_wy + c_cur_hl_bf + c_cur_hl_xg
					+ ((pubapplication) getApplication()).c_pub_cur_user);
			map.put("lb", tmp_lb);
			map.put("user", ((pubapplication) getApplication()).c_pub_cur_user);
			map.put("cjid", c_afferent_cjid);

			// 相册配置
			map.put("swy", c_cur_hl_wy);
			map.put("sbf", c_cur_hl_bf);
			map.put("sxg", c_cur_hl_xg);
			map.put("ssl", c_cur_hl_sl);
			map.put("wxf", c_cur_hl_wx);

			map.put("sign", c_ac);
			map.put("sign2", c_ac2);

			if (c_afferent_type.equalsIgnoreCase("2")
					|| c_afferent_type.equalsIgnoreCase("4")) {
				String tmp_weburl = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
				if (tmp_weburl.length() == 0) {
					tmp_weburl = ((pubapplication) getApplication()).c_pub_webdomain_m;
				}
				tmp_return = pubfunc.sendPostRequest(tmp_weburl
						+ ((pubapplication) getApplication()).c_save_wyx_mbedit,
						map, "utf-8", 6);
			} else if (c_afferent_type.equalsIgnoreCase("5")
					|| c_afferent_type.equalsIgnoreCase("6")) {
				tmp_return = pubfunc.sendPostRequest(
						((pubapplication) getApplication()).c_cur_wby_domain
								+ ((pubapplication) getApplication()).c_save_wcj_phpxml,
						map, "utf-8", 6);
			} else {
				tmp_return = pubfunc.sendPostRequest(
						((pubapplication) getApplication()).c_cur_wcj_domain
								+ ((pubapplication) getApplication()).c_save_wcj_phpxml,
						map, "utf-8", 6);
			}
			if (tmp_return.equalsIgnoreCase("http_error_400")) {
				tmp_return = "";
			} else {
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder builder = dbf.newDocumentBuilder();
				InputStream xmlss = new ByteArrayInputStream(
						tmp_return.getBytes());
				Document doc = builder.parse(xmlss);
				Element root = doc.getDocumentElement();
				String c_code = root.getElementsByTagName("code").item(0)
						.getFirstChild().getNodeValue();
				// Only code "ok" becomes "ok"; any other code leaves the raw XML, which the
				// handler reports as a failed save.
				if (c_code.equalsIgnoreCase("ok")) {
					tmp_return = "ok";
				}
			}
			map.clear();
		} catch (Exception e) {
			tmp_return = "";
		}
		return tmp_return;
	}

	// 请读取相关配置
	private String readcjsetdata() {
		String tmp_return = "";
		try {
			// Reads settings with lb "6"; unlike the save and delete signatures, these prefixes
			// have no trailing underscore. The reply is returned unparsed and parsed in
			// refreshcjsetlistview.
			String tmp_lb = "6";
			Map<String, String> map = new HashMap<String, String>();
			String c_ac = MD5.lowMD5("coop_eqy_cj" + tmp_lb
					+ ((pubapplication) getApplication()).c_pub_cur_user);
			String c_ac2 = MD5.lowMD5("coop_eqy_cjset" + tmp_lb + c_afferent_cjid
					+ ((pubapplication) getApplication()).c_pub_cur_user);
			map.put("lb", tmp_lb);
			map.put("user", ((pubapplication) getApplication()).c_pub_cur_user);
			map.put("cjid", c_afferent_cjid);
			map.put("sign", c_ac);
			map.put("sign2", c_ac2);
			if (c_afferent_type.equalsIgnoreCase("2")
					|| c_afferent_type.equalsIgnoreCase("4")) {
				String tmp_weburl = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
				if (tmp_weburl.length() == 0) {
					tmp_weburl = ((pubapplication) getApplication()).c_pub_webdomain_m;
				}
				tmp_return = pubfunc.sendPostRequest(tmp_weburl
						+ ((pubapplication) getApplication()).c_read_wyx_mbxml, map,
						"utf-8", 6);
			} else if (c_afferent_type.equalsIgnoreCase("5")
					|| c_afferent_type.equalsIgnoreCase("6")) {
				tmp_return = pubfunc.sendPostRequest(
						((pubapplication) getApplication()).c_cur_wby_domain
								+ ((pubapplication) getApplication()).c_read_wcj_phpxml,
						map, "utf-8", 6);
			} else {
				tmp_return = pubfunc.sendPostRequest(
						((pubapplication) getApplication()).c_cur_wcj_domain
								+ ((pubapplication) getApplication()).c_read_wcj_phpxml,
						map, "utf-8", 6);
			}
			if (tmp_return.equalsIgnoreCase("http_error_400")) {
				tmp_return = "";
			}
			map.clear();
		} catch (Exception e) {
			tmp_return = "";
		}
		return tmp_return;
	}

	// 刷新请柬配置显示
	private void refreshcjsetlistview(String tmp_xml) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes());
			Document doc = builder.parse(xmlss);
			Element root = doc.getDocumentElement();
			String date_count = root.getElementsByTagName("date_count")
					.item(0).getFirstChild().getNodeValue();
			// A date_count of "0" leaves every view and field at its default.
			if (!date_count.equalsIgnoreCase("0")) {
				NodeList books = root.getElementsByTagName("lists");
				if (books.getLength() > 0) {
					// 当前记录值
					String db_sxg = "";
					String db_swy = "";
					String db_sbf = "";
					String db_ssl = "";
					String c_hnum = "0";
					String c_wxf = "0";
					// Each pass overwrites the same variables, so only the last lists element is
					// applied.
					for (int i = 0; i < books.getLength(); i++) {
						Element book = (Element) books.item(i);
						db_sxg = book.getElementsByTagName("c_sxg").item(0)
								.getFirstChild().getNodeValue();
						db_swy = book.getElementsByTagName("c_swy").item(0)
								.getFirstChild().getNodeValue();
						db_sbf = book.getElementsByTagName("c_sbf").item(0)
								.getFirstChild().getNodeValue();
						db_ssl = book.getElementsByTagName("c_ssl").item(0)
								.getFirstChild().getNodeValue();
						c_hnum = book.getElementsByTagName("c_hnum").item(0)
								.getFirstChild().getNodeValue();
						c_wxf = book.getElementsByTagName("c_wxf").item(0)
								.getFirstChild().getNodeValue();
					}

					if (db_swy.equalsIgnoreCase("1")) {
						chk_hlqjmore_isqw.setChecked(true);
					} else {
						chk_hlqjmore_isqw.setChecked(false);
					}
					if (db_sbf.equalsIgnoreCase("1")) {
						chk_hlqjmore_zdbf.setChecked(true);
						c_cur_hl_bf = "1";
					} else {
						chk_hlqjmore_zdbf.setChecked(false);
						c_cur_hl_bf = "0";
					}
					// Reverse of fanye_select; any unlisted code, such as the default "1" or "0",
					// shows the first choice.
					int which = 0;
					if (db_sxg.equalsIgnoreCase("4")) {
						which = 1;
					} else if (db_sxg.equalsIgnoreCase("6")) {
						which = 2;
					} else if (db_sxg.equalsIgnoreCase("7")) {
						which = 3;
					} else if (db_sxg.equalsIgnoreCase("8")) {
						which = 4;
					} else if (db_sxg.equalsIgnoreCase("9")) {
						which = 5;
					} else if (db_sxg.equalsIgnoreCase("10")) {
						which = 6;
					} else if (db_sxg.equalsIgnoreCase("12")) {
						which = 7;
					} else if (db_sxg.equalsIgnoreCase("13")) {
						which = 8;
					}
					txt_hlqjmore_fyxg.setText(fanye_choices[which] + " >");
					// db_ssl is shown as given, even when it is not one of fanyesl_choices.
					txt_hlqjmore_fysl.setText(db_ssl + "秒(自动播放时有效) >");
					// The fields take the server's values, so a save without further edits sends
					// them back unchanged.
					c_cur_hl_wy = db_swy; // 保存时沿用服务器上的设置
					c_cur_hl_xg = db_sxg;
					c_cur_hl_sl = db_ssl;
					txt_hlqjmore_fwrs.setText("共打开了 " + c_hnum + " 次");
					if (!c_hnum.equalsIgnoreCase("0")) {
						lay_hlqjmore_fwrs.setVisibility(View.VISIBLE);
					}
					if (c_wxf.equalsIgnoreCase("1")) {
						chk_hlqjmore_wxzt.setChecked(true);
						c_cur_hl_wx = "1";
					} else {
						chk_hlqjmore_wxzt.setChecked(false);
						c_cur_hl_wx = "0";
					}
				}
			}
		} catch (Exception e) {
			((pubapplication) getApplication()).c_cur_tmp_webcjsetxml = "";
			((pubapplication) getApplication()).showpubToast("读取配置失败！请稍后再试。");
		}
	}

	// 线程处理
	private void load_Thread(int tmp_lb) {
		// 显示加载提示层
		closeloadshowpar(true);
		// Copied into a final local so the anonymous Runnable can capture it.
		final int tmp_lb1 = tmp_lb;
		Thread t = new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				msg.what = tmp_lb1;
				Bundle bundle;
				switch (tmp_lb1) {
				case 1: // 删除请柬
					cur_tmp_returnxml = delhlqjdata();
					bundle = new Bundle();
					bundle.putString("msg_a", cur_tmp_returnxml);
					msg.setData(bundle);
					break;
				case 2: // 保存请柬配置
					cur_tmp_returnxml = setcjdata();
					bundle = new Bundle();
					bundle.putString("msg_a", cur_tmp_returnxml);
					msg.setData(bundle);
					break;
				// The cache is checked again on the worker thread; a fetched reply is cached even
				// when it is "", which leaves the next visit to fetch it again.
				case 3: // 读取请柬配置
					if (((pubapplication) getApplication()).c_cur_tmp_webcjsetxml
							.length() == 0) {
						cur_tmp_returnxml = readcjsetdata();
						((pubapplication) getApplication()).c_cur_tmp_webcjsetxml = cur_tmp_returnxml;
					} else {
						cur_tmp_returnxml = ((pubapplication) getApplication()).c_cur_tmp_webcjsetxml;
					}
					bundle = new Bundle();
					bundle.putString("msg_a", cur_tmp_returnxml);
					msg.setData(bundle);
					break;
				}
				// load_handler was created on the main thread along with the activity, so
				// handleMessage runs there and may touch views.
				load_handler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		t.start();
	}

	private void jumpuserpay() {
		// An empty cjid shows an error dialog instead of opening the payment screen.
		if (c_afferent_cjid.length() > 0) {
			((pubapplication) getApplication()).c_cur_tmp_zfshow_flag = false;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(this, UserAdDZ.class);
			// Extras read by UserAdDZ: kind 11 plus the item id, price and type, with the other
			// texts empty.
			bundle.putInt("c_go_lb", 11); // 页面跳转种类
			bundle.putString("c_go_grade", c_afferent_cjid); // 相册id值
			bundle.putString("c_go_price", c_afferent_price); // 价格
			bundle.putString("c_go_num", "");
			bundle.putString("c_go_type", c_afferent_type); // 相册数据种类
			bundle.putString("c_go_title", "");
			bundle.putString("c_go_text", "");
			intent.putExtras(bundle);
			startActivityForResult(intent, RETURN_PAY_CODE);
		} else {
			((pubapplication) getApplication()).showpubDialog(this,
					"提示", "对不起，提交失败！请稍后再提交。");
		}
	}

	// 显示加载提示层，或延迟1秒后隐藏
	private void closeloadshowpar(boolean b_flag) {
		// Showing happens at once; hiding is posted 1000 ms later on the calling thread, which is
		// the main thread when load_handler calls it.
		if (b_flag) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			final Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			};
			handler.postDelayed(runnable, 1000);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		switch (requestCode) {
		case RETURN_PAY_CODE: // 等于1010标识
			// -1 equals Activity.RESULT_OK. The flag is set true just before the check, so
			// "pay_flag" is always written as "1" in the tmp_pay preferences.
			if (resultCode == -1) {
				try {
					c_afferent_flag = true;
					c_afferent_payflag = true;
					SharedPreferences preferences = getSharedPreferences(
							"tmp_pay", MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					if (c_afferent_flag) {
						editor.putString("pay_flag", "1");
					} else {
						editor.putString("pay_flag", "0");
					}
					editor.commit();
				} catch (Exception e) {
				}
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	// 线程结果处理
	private Handler load_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 删除请柬
				// A successful delete clears the tmp_create_mp4 preferences and returns RESULT_OK;
				// a failed delete only hides the overlay, with no message.
				if (msg.getData().getString("msg_a")
						.equalsIgnoreCase("ok")) {
					SharedPreferences tmp_cur_preferences = getSharedPreferences(
							"tmp_create_mp4", MODE_PRIVATE);
					tmp_cur_preferences.edit().clear().commit();
					setResult(RESULT_OK); // 刷新相册首页
					finish();
				}
				closeloadshowpar(false);
				break;
			case 2: // 保存请柬配置
				if (msg.getData().getString("msg_a")
						.equalsIgnoreCase("ok")) {
					// Save success returns result code 1, which differs from the RESULT_OK (-1)
					// used after a delete, so the caller can tell the two apart.
					setResult(1); // 刷新相册首页
					finish();
				} else {
					((pubapplication) getApplication()).showpubToast("操作失败！请稍后等试试。");
				}
				closeloadshowpar(false);
				break;
			case 3: // 读取请柬配置
				String tmp_xml = msg.getData().getString("msg_a");
				// An empty or malformed reply fails to parse inside refreshcjsetlistview, which
				// then clears the cache and shows a toast.
				refreshcjsetlistview(tmp_xml);
				closeloadshowpar(false);
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
