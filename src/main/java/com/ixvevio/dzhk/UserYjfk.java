/*
 * Collects feedback text and a contact mobile and posts them to the server's shared save-data
 * endpoint as record category "10". The caller can prefill the text and set the feedback column
 * and source URL through extras. Pressing submit trims the text and requires it to be non-empty.
 * load_Thread then runs saveyjfkdata on a worker thread and passes the reply to load_handler,
 * which closes the screen only when the server answers "1".
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvevio.dzhk.tools.MD5;

import java.util.HashMap;
import java.util.Map;

/* 意见反馈 */
public class UserYjfk extends Activity {
	//————————————————定义全局变量———————————————————
	private String c_afferent_txt = "";//预填的反馈内容
	/**
	 * Sent as c_lm. It stays 0 when the extra is absent.
	 */
	private int c_afferent_lm = 0;//反馈栏目 0一般 2小视频定制
	/**
	 * Passed through unchanged as c_url.
	 */
	private String c_afferent_url = "";//反馈来源网址
	private View loadshowFramelayout = null;
	EditText edt_useryjfk_text, edt_useryjfk_mob;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useryjfk);
		pubapplication.getInstance().addActivity(this);
		if (Build.VERSION.SDK_INT > 10) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			c_afferent_txt = bundle.getString("c_go_txt", "");
			c_afferent_lm = bundle.getInt("c_go_lm", 0);
			c_afferent_url = bundle.getString("c_go_url", "");
		}

		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		RelativeLayout useryjfk_RLayout = (RelativeLayout) findViewById(R.id.useryjfk_RLayout);
		useryjfk_RLayout.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);

		edt_useryjfk_text = (EditText) findViewById(R.id.edt_useryjfk_text);
		edt_useryjfk_text.setText(c_afferent_txt);
		// Puts the cursor after the prefilled text. An empty prefill gives position 0.
		edt_useryjfk_text.setSelection(c_afferent_txt.length());
		edt_useryjfk_mob = (EditText) findViewById(R.id.edt_useryjfk_mob);
		// Prefilled from the application's current mobile. The user can edit or clear it, and it
		// is sent even when empty.
		edt_useryjfk_mob.setText(((pubapplication) getApplication()).c_pub_cur_mob);

		ImageView img_useryjfk_return = (ImageView) findViewById(R.id.img_useryjfk_return);// 返回
		img_useryjfk_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btn_useryjfk_save = (Button) findViewById(R.id.btn_useryjfk_save);// 提交反馈
		btn_useryjfk_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tmp_text = edt_useryjfk_text.getText().toString().trim();
				//没有填写内容时不提交
				if (tmp_text.length() == 0) {
					((pubapplication) getApplication()).showpubToast("请填写您的反馈内容！");
				} else {
					// The text is already trimmed, and the mobile is trimmed here, before either
					// reaches the worker thread.
					load_Thread(1, tmp_text, edt_useryjfk_mob.getText().toString().trim());
				}
			}
		});
	}

	//提交意见反馈，返回"1"成功
	private String saveyjfkdata(String tmp_text, String tmp_mob) {
		// Fixed category for feedback records. It is sent as c_lb and is also part of the c_ac
		// input.
		String tmp_lb = "10";
		// c_ac hashes a fixed prefix, the category and GetNowDate(1). The same date value is also
		// sent separately as c_acdate.
		String c_ac = MD5.lowMD5("ixvevio_savepuddata_" + tmp_lb + ((pubapplication) getApplication()).GetNowDate(1));
		Map<String, String> map = new HashMap<String, String>();
		map.put("c_lb", tmp_lb);
		map.put("c_uid", ((pubapplication) getApplication()).c_pub_cur_user);
		map.put("c_text", tmp_text);
		map.put("c_mob", tmp_mob);
		map.put("c_email", "");
		map.put("c_url", c_afferent_url);
		map.put("c_lm", String.valueOf(c_afferent_lm));
		// The source id comes from a string resource, not from code.
		map.put("c_ly", getResources().getString(R.string.user_reglyid));  // 参数来源
		map.put("c_ac", c_ac);
		map.put("c_acdate", ((pubapplication) getApplication()).GetNowDate(1));
		String tmp_domain = ((pubapplication) getApplication()).c_cur_user_domain;
		if (tmp_domain.length() == 0) {
			tmp_domain = ((pubapplication) getApplication()).c_pub_webdomain_m;
		}
		return pubfunc.sendPostRequest(tmp_domain + ((pubapplication) getApplication()).c_save_pubdata_m_url, map, "utf-8", 6);
	}

	private void load_Thread(final int tmp_lb, final String tmp_text, final String tmp_mob) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					// Only code 1 fills msg_a. Any other code would send a bundle without it, and
					// load_handler's default branch ignores such a message.
					switch (tmp_lb) {
						case 1:// 提交反馈
							bundle.putString("msg_a", saveyjfkdata(tmp_text, tmp_mob));
							break;
					}
					msg.setData(bundle);
					load_handler.sendMessage(msg);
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
				case 1:// 提交返回
					// The overlay is hidden only in this branch, the one that answers
					// load_Thread(1).
					loadshowFramelayout.setVisibility(View.GONE);
					if (msg.getData().getString("msg_a").equalsIgnoreCase("1")) {
						((pubapplication) getApplication()).showpubToast("意见提交成功！我们会尽快处理查看，谢谢！");
						// Success closes the screen without setting a result code.
						finish();
					} else {
						((pubapplication) getApplication()).showpubToast("意见提交失败！请检查您内容是否有误！");
					}
					break;
				default:
					break;
			}
		}
	};
}
