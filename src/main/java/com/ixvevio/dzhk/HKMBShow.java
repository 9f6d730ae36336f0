/*
 * Hosts a WebView that loads c_cur_url and, based on the c_go_edit mode, shows buttons that open
 * other screens for results. Mode 2 shows only the make button, mode 1 adds an add-page button to
 * send and settings, and any other value shows only send and settings. Results come back through
 * onActivityResult. After pages are chosen, it reads them from the Hlcj_Page preferences and posts
 * them to a server on a worker thread, and load_handler reloads the page when the reply is ok.
 * Send and settings can set c_cur_flag, which later launches pass on. The loadshow overlay covers
 * the page during loads and is hidden one second after a page finishes or an add fails.
 */
package com.ixvevio.dzhk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.LanBaseActivity;
import com.ixvevio.dzhk.tools.MD5;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/*
 * 贺卡详情/请柬编辑页(webeditmain 也是本页)：显示贺卡或相册网页 c_cur_url。
 * c_go_edit 2 贺卡模板：马上制作(HlqjAdd 创建相册)；1 相册：添加页面、发送、设置；0 相册(不能添加页面)：发送、设置
 */
public class HKMBShow extends LanBaseActivity {
	//————————————————定义全局变量———————————————————
	private View loadshowFramelayout = null;
	private WebView mWebmainView = null;
	private String c_cur_url = "";//网页地址
	private String c_afferent_hlid = "", c_afferent_type = "", c_afferent_sort = "", c_afferent_xl = "";
	private String c_afferent_cjid = "";//场景id(相册时为相册id)
	private String c_afferent_yycjid = "";//相册引用的场景id
	private String c_afferent_title = "", c_afferent_desc = "", c_afferent_pic = "", c_afferent_price = "0";
	private String c_afferent_form = "", c_afferent_add = "", c_afferent_xcs = "", c_afferent_dzurl = "";
	/**
	 * getInt gives 0 for a missing key, which selects mode 0: send and settings only.
	 */
	private int c_afferent_edit = 2;//2贺卡模板 1相册可编辑 0相册
	private boolean c_cur_flag = false;//是否已解锁(已支付)
	/**
	 * Incremented only on a successful page add and passed to the send screen as c_in_pnum.
	 */
	private int c_cur_pnum = 0;//本页添加的页数
	private final int RETURN_ADD_CODE = 1001;//制作相册
	private final int RETURN_PAGE_CODE = 1002;//添加页面
	private final int RETURN_SEND_CODE = 1003;//发送
	private final int RETURN_SET_CODE = 1004;//设置

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hkmbshow);
		Bundle bundle = getIntent().getExtras();
		c_cur_url = bundle.getString("c_cur_url");
		c_afferent_hlid = bundle.getString("c_go_hlid");
		c_afferent_type = bundle.getString("c_go_type");
		c_afferent_sort = bundle.getString("c_go_sort");
		c_afferent_xl = bundle.getString("c_go_xl");
		c_afferent_cjid = bundle.getString("c_go_cjid");
		c_afferent_yycjid = bundle.getString("c_go_yycjid");
		c_afferent_title = bundle.getString("c_go_title");
		c_afferent_desc = bundle.getString("c_go_desc");
		c_afferent_pic = bundle.getString("c_go_pic");
		c_afferent_price = bundle.getString("c_go_price");
		c_afferent_form = bundle.getString("c_go_form");
		c_afferent_add = bundle.getString("c_go_add");
		c_afferent_xcs = bundle.getString("c_go_xcs");
		c_afferent_dzurl = bundle.getString("c_go_dzurl");
		c_afferent_edit = bundle.getInt("c_go_edit");
		// Unlocked when either the int extra is 1 or the string extra is "1". c_go_flag must be
		// present because equalsIgnoreCase is called on it.
		c_cur_flag = bundle.getInt("c_go_payflag") == 1 || bundle.getString("c_go_flag").equalsIgnoreCase("1");
		onInit();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void onInit() {
		RelativeLayout hkmbshow_RLayout = (RelativeLayout) findViewById(R.id.hkmbshow_RLayout);
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		// The overlay is added last so it draws above the WebView; it starts hidden and is shown
		// by closeloadshowpar(true).
		hkmbshow_RLayout.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		TextView txt_hkmbshow_title = (TextView) findViewById(R.id.txt_hkmbshow_title);
		txt_hkmbshow_title.setText(c_afferent_title);
		ImageView img_hkmbshow_return = (ImageView) findViewById(R.id.img_hkmbshow_return);
		img_hkmbshow_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//马上制作：贺卡模板创建相册
		Button btn_hkmbshow_zz = (Button) findViewById(R.id.btn_hkmbshow_zz);
		btn_hkmbshow_zz.setVisibility(c_afferent_edit == 2 ? View.VISIBLE : View.GONE);
		btn_hkmbshow_zz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HKMBShow.this, HlqjAdd.class);
				Bundle bundle = new Bundle();
				// The mode is forwarded as a string here, though this screen received it as an
				// int.
				bundle.putString("c_in_edit", String.valueOf(c_afferent_edit));
				bundle.putString("c_in_hlid", c_afferent_hlid);
				bundle.putString("c_in_type", c_afferent_type);
				bundle.putString("c_in_sort", c_afferent_sort);
				bundle.putString("c_in_xl", c_afferent_xl);
				bundle.putString("c_in_sceneid", c_afferent_cjid);
				bundle.putString("c_in_sceneurl", c_cur_url);
				bundle.putString("c_in_title", c_afferent_title);
				bundle.putString("c_in_pic", c_afferent_pic);
				bundle.putString("c_in_price", c_afferent_price);
				bundle.putString("c_in_form", c_afferent_form);
				bundle.putString("c_in_add", c_afferent_add);
				bundle.putString("c_in_xcs", c_afferent_xcs);
				bundle.putString("c_in_dzurl", c_afferent_dzurl);
				intent.putExtras(bundle);
				startActivityForResult(intent, RETURN_ADD_CODE);
			}
		});
		//添加页面
		Button btn_hkmbshow_addpage = (Button) findViewById(R.id.btn_hkmbshow_addpage);
		btn_hkmbshow_addpage.setVisibility(c_afferent_edit == 1 ? View.VISIBLE : View.GONE);
		btn_hkmbshow_addpage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((pubapplication) getApplication()).c_cur_tmp_webcjpagexml = "";//页面列表换成本相册的
				Intent intent = new Intent();
				intent.setClass(HKMBShow.this, ListmainCJPage.class);
				Bundle bundle = new Bundle();
				bundle.putString("c_go_hlid", c_afferent_hlid);
				bundle.putString("c_go_type", c_afferent_type);
				bundle.putString("c_go_cjid", c_afferent_cjid);
				bundle.putString("c_go_yycjid", c_afferent_yycjid);
				intent.putExtras(bundle);
				startActivityForResult(intent, RETURN_PAGE_CODE);
			}
		});
		//发送
		Button btn_hkmbshow_send = (Button) findViewById(R.id.btn_hkmbshow_send);
		// Send and settings share the same rule, so they are always shown or hidden together.
		btn_hkmbshow_send.setVisibility(c_afferent_edit != 2 ? View.VISIBLE : View.GONE);
		btn_hkmbshow_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HKMBShow.this, HlqjSend.class);
				Bundle bundle = new Bundle();
				bundle.putString("c_in_type", c_afferent_type);
				bundle.putString("c_in_sort", c_afferent_sort);
				bundle.putString("c_in_hlid", c_afferent_hlid);
				bundle.putString("c_in_cjid", c_afferent_cjid);
				bundle.putString("c_in_url", c_cur_url);
				bundle.putString("c_in_title", c_afferent_title);
				bundle.putString("c_in_desc", c_afferent_desc);
				bundle.putString("c_in_pic", c_afferent_pic);
				bundle.putString("c_in_price", c_afferent_price);
				bundle.putBoolean("c_in_flag", c_cur_flag);
				bundle.putString("c_in_xcs", c_afferent_xcs);
				bundle.putInt("c_in_pnum", c_cur_pnum);
				intent.putExtras(bundle);
				startActivityForResult(intent, RETURN_SEND_CODE);
			}
		});
		//设置
		Button btn_hkmbshow_set = (Button) findViewById(R.id.btn_hkmbshow_set);
		btn_hkmbshow_set.setVisibility(c_afferent_edit != 2 ? View.VISIBLE : View.GONE);
		btn_hkmbshow_set.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((pubapplication) getApplication()).c_cur_tmp_webcjsetxml = "";//设置换成本相册的
				Intent intent = new Intent();
				intent.setClass(HKMBShow.this, HlqjMore.class);
				Bundle bundle = new Bundle();
				bundle.putString("c_in_hlid", c_afferent_hlid);
				bundle.putString("c_in_cjid", c_afferent_cjid);
				bundle.putString("c_in_type", c_afferent_type);
				bundle.putString("c_in_price", c_afferent_price);
				bundle.putBoolean("c_in_flag", c_cur_flag);
				intent.putExtras(bundle);
				startActivityForResult(intent, RETURN_SET_CODE);
			}
		});
		mWebmainView = (WebView) findViewById(R.id.coop_webeditmain_wv);
		mWebmainView.getSettings().setJavaScriptEnabled(true);
		mWebmainView.getSettings().setDomStorageEnabled(true);
		mWebmainView.getSettings().setUseWideViewPort(true);
		mWebmainView.getSettings().setLoadWithOverviewMode(true);
		mWebmainView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded inside the same WebView instead of an outside browser,
				// which builds the history that onKeyDown walks back through.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// This also runs after the reloads that follow a page add or a settings save,
				// which is how the overlay shown by load_Thread gets hidden on success.
				closeloadshowpar(false);
				super.onPageFinished(view, url);
			}
		});
		// With no network the page is never loaded and the overlay stays hidden; nothing retries
		// later.
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			closeloadshowpar(true);
			mWebmainView.loadUrl(c_cur_url);
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
			case RETURN_ADD_CODE:// 相册已创建并打开了编辑页
				if (resultCode == RESULT_OK) {
					finish();
				}
				break;
			case RETURN_PAGE_CODE:// 选中的页面加到相册
				if (resultCode == RESULT_OK) {
					// The page list screen is expected to write page_num, page_pic and page_flag
					// before returning RESULT_OK; any missing key is sent to the server as an
					// empty string.
					SharedPreferences tmppre_set = getSharedPreferences("Hlcj_Page", MODE_PRIVATE);
					load_Thread(1, tmppre_set.getString("page_num", ""), tmppre_set.getString("page_pic", ""), tmppre_set.getString("page_flag", ""));
				}
				break;
			case RETURN_SEND_CODE:// 发送页已支付解锁
				if (resultCode == RESULT_OK) {
					c_cur_flag = true;
				}
				break;
			case RETURN_SET_CODE:
				// Checked on every return from settings, whatever the resultCode, so an unlock
				// made there is kept even if the user backs out. Clearing the file stops the same
				// flag from unlocking again on a later return.
				SharedPreferences tmp_pay = getSharedPreferences("tmp_pay", MODE_PRIVATE);
				if (tmp_pay.getString("pay_flag", "0").equalsIgnoreCase("1")) {//设置页已支付解锁
					c_cur_flag = true;
					tmp_pay.edit().clear().commit();
				}
				// RESULT_OK is -1, so it cannot clash with the custom code 1 that settings uses
				// for a saved change.
				if (resultCode == RESULT_OK) {//相册已删除
					finish();
				} else if (resultCode == 1) {//设置已保存，刷新相册
					mWebmainView.reload();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * The overlay is shown before the thread starts; load_handler hides it on failure, and on
	 * success the reload triggers onPageFinished, which hides it.
	 */
	private void load_Thread(final int tmp_lb, final String tmp_num, final String tmp_pic, final String tmp_flag) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			closeloadshowpar(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					switch (tmp_lb) {
						case 1:// 添加页面
							bundle.putString("msg_a", savecjpagedata(tmp_num, tmp_pic, tmp_flag));
							break;
					}
					msg.setData(bundle);
					load_handler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			}).start();
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler load_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 添加页面
					// Only a code of "ok", in any case, counts as success; the empty string that
					// savecjpagedata returns on any failure takes the failure branch.
					if (msg.getData().getString("msg_a").equalsIgnoreCase("ok")) {
						c_cur_pnum++;
						((pubapplication) getApplication()).showpubToast("添加页面成功！");
						mWebmainView.reload();
					} else {
						((pubapplication) getApplication()).showpubToast("添加页面失败！请稍后再试试。");
						closeloadshowpar(false);
					}
					break;
			}
		}
	};

	//把选中的页面加到相册(服务器按相册种类同 HlqjMore)
	private String savecjpagedata(String tmp_num, String tmp_pic, String tmp_flag) {
		String tmp_return = "";
		try {
			String tmp_lb = "3";
			// The sign is the lower-case MD5 of the fixed prefix, the lb value and the user id, in
			// that order, and it goes with the same lb and user fields.
			String c_ac = MD5.lowMD5("coop_eqy_save_" + tmp_lb + ((pubapplication) getApplication()).c_pub_cur_user);
			Map<String, String> map = new HashMap<String, String>();
			map.put("lb", tmp_lb);
			map.put("user", ((pubapplication) getApplication()).c_pub_cur_user);
			map.put("cjid", c_afferent_cjid);
			map.put("c_pagenum", tmp_num);
			map.put("c_pagepic", tmp_pic);
			map.put("c_pageflag", tmp_flag);
			map.put("sign", c_ac);
			String tmp_url;
			// The endpoint depends on the type. Types "2" and "4" use the current m domain,
			// falling back to the default one when it is empty, with their own path. Types "5" and
			// "6" and every other type share the wcj path on different domains.
			if (c_afferent_type.equalsIgnoreCase("2") || c_afferent_type.equalsIgnoreCase("4")) {
				tmp_url = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
				if (tmp_url.length() == 0) {
					tmp_url = ((pubapplication) getApplication()).c_pub_webdomain_m;
				}
				tmp_url = tmp_url + ((pubapplication) getApplication()).c_save_wyx_mbedit;
			} else if (c_afferent_type.equalsIgnoreCase("5") || c_afferent_type.equalsIgnoreCase("6")) {
				tmp_url = ((pubapplication) getApplication()).c_cur_wby_domain + ((pubapplication) getApplication()).c_save_wcj_phpxml;
			} else {
				tmp_url = ((pubapplication) getApplication()).c_cur_wcj_domain + ((pubapplication) getApplication()).c_save_wcj_phpxml;
			}
			String tmp_xml = pubfunc.sendPostRequest(tmp_url, map, "utf-8", 6);
			// A reply of http_error_400 is treated as a failed request and leaves the result empty
			// without parsing.
			if (!tmp_xml.equalsIgnoreCase("http_error_400")) {
				Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(tmp_xml.getBytes("utf-8"))).getDocumentElement();
				// The reply's first code element is the result; a parse error or a missing element
				// ends in the catch, and "" is returned.
				tmp_return = root.getElementsByTagName("code").item(0).getFirstChild().getNodeValue();
			}
		} catch (Exception e) {
			tmp_return = "";
		}
		return tmp_return;
	}

	private void closeloadshowpar(boolean b_flag) {
		if (b_flag) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			// Hiding is delayed by 1000 ms so the overlay stays a moment after loading. The
			// Handler is bound to the calling thread, and both callers run on the main thread.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, 1000);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps back through the WebView's history and leaves the screen only when none
		// is left.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebmainView.canGoBack()) {
			mWebmainView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
