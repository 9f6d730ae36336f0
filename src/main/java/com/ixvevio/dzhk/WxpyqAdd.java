/*
 * Creates a red packet funded from the signed-in user's cash balance and opens its share page.
 * onCreate sends a user who is not signed in to UserLogin. The save button requires a title and a
 * positive amount, then compares the amount with the cached balance: if the balance covers it,
 * load_Thread posts it through savehbdata; if not, UserAdDZ opens to top up. load_handler reads
 * the reply on the main thread. A reply containing "ok_" and an id means the packet was created:
 * the cached balance is reduced and openhbweb opens the share page. A reply of "2" means the
 * balance was too low.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.MD5;

import java.util.HashMap;
import java.util.Map;

/* 发红包：c_go_lb 1微名片红包，3朋友圈红包；红包金额从现金余额中扣除，余额不足时去充值 */
public class WxpyqAdd extends Activity {
	//————————————————定义全局变量———————————————————
	private View loadshowFramelayout = null;
	private int c_afferent_lb = 3;//1微名片红包 3朋友圈红包
	EditText edt_wxpyqadd_title, edt_wxpyqadd_text, edt_wxpyqadd_monery;
	TextView txt_wxpyqadd_ye;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxpyqadd);
		pubapplication.getInstance().addActivity(this);//activity集合
		// An empty user id means no one is signed in. onCreate returns early, so the views,
		// including txt_wxpyqadd_ye, are never looked up.
		if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
			Intent mainIntent = new Intent();
			mainIntent.setClass(this, UserLogin.class);
			startActivity(mainIntent);
			finish();
			return;
		}
		Bundle bundle = getIntent().getExtras();
		// Any value other than 1 gets the 朋友圈 title. The raw value is sent to the server as
		// c_type.
		c_afferent_lb = bundle.getInt("c_go_lb");

		RelativeLayout wxpyqadd_RLayout = (RelativeLayout) findViewById(R.id.wxpyqadd_RLayout);
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		wxpyqadd_RLayout.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		TextView txt_wxpyqadd_title = (TextView) findViewById(R.id.txt_wxpyqadd_title);
		txt_wxpyqadd_title.setText(c_afferent_lb == 1 ? "微名片红包" : "朋友圈红包");
		ImageView img_wxpyqadd_return = (ImageView) findViewById(R.id.img_wxpyqadd_return);
		img_wxpyqadd_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edt_wxpyqadd_title = (EditText) findViewById(R.id.edt_wxpyqadd_title);
		edt_wxpyqadd_text = (EditText) findViewById(R.id.edt_wxpyqadd_text);
		edt_wxpyqadd_monery = (EditText) findViewById(R.id.edt_wxpyqadd_monery);
		txt_wxpyqadd_ye = (TextView) findViewById(R.id.txt_wxpyqadd_ye);
		Button btn_wxpyqadd_save = (Button) findViewById(R.id.btn_wxpyqadd_save);
		btn_wxpyqadd_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tmp_monery = edt_wxpyqadd_monery.getText().toString().trim();
				// parseMonery turns unparsable text into 0, so inputs such as "abc", "0" or "-5"
				// all fail the positive-amount check.
				if (edt_wxpyqadd_title.getText().toString().trim().length() == 0 || tmp_monery.length() == 0 || !(parseMonery(tmp_monery) > 0)) {
					((pubapplication) getApplication()).showpubToast("请先输入红包标题和金额！");
				} else if (Float.valueOf(((pubapplication) getApplication()).c_pub_userxj_count) >= Float.valueOf(tmp_monery)) {
					// Reached when the cached balance, compared as a float, is at least the
					// amount. For example, a balance of "10.5" and an amount of "8" submits, while
					// an amount of "12" goes to the top-up branch.
					load_Thread(1);
				} else {
					//余额不足，跳转到充值
					Intent intent = new Intent();
					// The top-up screen receives the full entered amount as c_go_price, not the
					// shortfall.
					intent.setClass(WxpyqAdd.this, UserAdDZ.class);
					Bundle bundle = new Bundle();
					bundle.putInt("c_go_lb", 0);
					bundle.putString("c_go_grade", "0");
					bundle.putString("c_go_price", tmp_monery);
					bundle.putString("c_go_num", "");
					bundle.putString("c_go_type", "");
					bundle.putString("c_go_title", "");
					bundle.putString("c_go_text", "余额不足，请先充值再发红包。");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Refreshes the balance text each time the screen comes back, for example after returning from
	 * top-up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// This view is null when onCreate sent the user to login before looking it up.
		if (txt_wxpyqadd_ye != null) {
			txt_wxpyqadd_ye.setText("现金余额：￥" + ((pubapplication) getApplication()).c_pub_userxj_count);
		}
	}

	/**
	 * Returns 0 for text that is not a number, so the caller's greater-than-zero test rejects it.
	 */
	private static float parseMonery(String tmp_monery) {
		try {
			return Float.valueOf(tmp_monery);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void load_Thread(final int tmp_lb) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
			// The inputs are read on the UI thread before the worker starts.
			final String tmp_title = edt_wxpyqadd_title.getText().toString().trim();
			final String tmp_text = edt_wxpyqadd_text.getText().toString().trim();
			final String tmp_monery = edt_wxpyqadd_monery.getText().toString().trim();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The worker prepares its own Looper so the new Handler below can be created.
					// The quit runnable it posts ends Looper.loop(), which lets the thread finish
					// after sending the message.
					Looper.prepare();
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					switch (tmp_lb) {
						case 1:// 保存红包
							bundle.putString("msg_a", savehbdata(tmp_title, tmp_text, tmp_monery));
							// The submitted amount travels with the reply so load_handler deducts
							// exactly what was sent.
							bundle.putString("msg_b", tmp_monery);
							break;
					}
					msg.setData(bundle);
					load_handler.sendMessage(msg);
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							Looper.myLooper().quit();
						}
					});
					Looper.loop();
				}
			}).start();
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}

	private Handler load_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 保存红包
					loadshowFramelayout.setVisibility(View.GONE);
					String tmp_return = msg.getData().getString("msg_a");
					// "ok_" may appear anywhere in the reply, and everything after it is taken as
					// the packet id. For example, "ok_123" gives "123".
					if (tmp_return.indexOf("ok_") >= 0) {
						// The cached balance is reduced locally by this amount. For example,
						// "20.0" minus "5" gives "15.0" through String.valueOf(float).
						String tmp_monery = msg.getData().getString("msg_b");
						((pubapplication) getApplication()).c_pub_userxj_count = String.valueOf(Float.valueOf(((pubapplication) getApplication()).c_pub_userxj_count) - Float.valueOf(tmp_monery));//扣除红包金额
						((pubapplication) getApplication()).showpubToast("红包已生成，请分享到微信发放。");
						// openhbweb reads the title and text from the edit fields, so it must run
						// before finish.
						openhbweb(tmp_return.substring(tmp_return.indexOf("ok_") + 3));
						finish();
					} else if (tmp_return.equalsIgnoreCase("2")) {
						((pubapplication) getApplication()).showpubToast("对不起，现金余额不足！");
					} else {
						((pubapplication) getApplication()).showpubToast("提交失败！请检查填写的内容。");
					}
					break;
			}
		}
	};

	//把红包提交到服务器
	private String savehbdata(String tmp_title, String tmp_text, String tmp_monery) {
		// Category "48" is sent as c_lb and is also part of the c_ac hash input.
		String tmp_lb = "48";
		String c_ac = MD5.lowMD5("ixvevio_savepuddata_" + tmp_lb + ((pubapplication) getApplication()).GetNowDate(1));
		Map<String, String> map = new HashMap<String, String>();
		map.put("c_lb", tmp_lb);
		map.put("c_uid", ((pubapplication) getApplication()).c_pub_cur_user);
		map.put("c_type", String.valueOf(c_afferent_lb));
		map.put("c_title", tmp_title);
		map.put("c_text", tmp_text);
		map.put("c_monery", tmp_monery);
		map.put("c_app", "a" + getResources().getString(R.string.name_lm));
		map.put("c_ac", c_ac);
		map.put("c_acdate", ((pubapplication) getApplication()).GetNowDate(1));
		// Uses the display domain rather than the user domain, and falls back to the shared mobile
		// web domain when it is empty.
		String tmp_domain = ((pubapplication) getApplication()).c_cur_wzshow_domain;
		if (tmp_domain.length() == 0) {
			tmp_domain = ((pubapplication) getApplication()).c_pub_webdomain_m;
		}
		return pubfunc.sendPostRequest(tmp_domain + ((pubapplication) getApplication()).c_save_pubdata_m_url, map, "utf-8", 6);
	}

	//打开红包页面去分享
	private void openhbweb(String tmp_id) {
		String tmp_domain = ((pubapplication) getApplication()).c_cur_wzshow_domain;
		if (tmp_domain.length() == 0) {
			tmp_domain = ((pubapplication) getApplication()).c_pub_webdomain_m;
		}
		// The share URL is the domain plus the packet page path, with the packet id and the user
		// id as query parameters.
		String tmp_url = tmp_domain + ((pubapplication) getApplication()).c_wyx_mpmob_wxpyq + "?c_id=" + tmp_id + "&c_uid=" + ((pubapplication) getApplication()).c_pub_cur_user;
		Intent intent = new Intent();
		intent.setClass(WxpyqAdd.this, WebShow.class);
		Bundle bundle = new Bundle();
		// WebShow gets the same URL as the page to load and the link to share, with sharing on and
		// zoom off.
		bundle.putInt("c_zoom", 0);
		bundle.putInt("c_share", 1);
		bundle.putString("c_cur_url", tmp_url);
		bundle.putString("c_share_url", tmp_url);
		bundle.putString("c_share_name", edt_wxpyqadd_title.getText().toString());
		bundle.putString("c_share_text", edt_wxpyqadd_text.getText().toString());
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
