/*
 * Wallet page. After the login check it sets up a loading overlay, a recharge button that passes
 * the entered amount to UserAdDZ, and an entry to the cash-flow list. On every resume the balance
 * is refreshed: load_Thread asks the application to read the user's extra data on a worker thread,
 * then posts message 1. Its handler hides the overlay and shows c_pub_userxj_count.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/* 我的钱包：现金余额、充值、现金流水 */
public class UserMonery extends Activity {
	//————————————————定义全局变量———————————————————
	private View loadshowFramelayout = null;
	TextView txt_usermonery_xj;
	EditText edt_usermonery_price;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usermonery);
		pubapplication.getInstance().addActivity(this);
		if (Build.VERSION.SDK_INT > 10) {
			// On API levels above 10, StrictMode logs disk and network use on the main thread. The
			// VM policy ends the process on leaked SQLite objects.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		}
		// 未登录时转到登录页面
		if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
			Intent mainIntent = new Intent();
			mainIntent.setClass(UserMonery.this, UserLogin.class);
			startActivity(mainIntent);
			finish();
			return;
		}

		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		RelativeLayout usermonery_RLayout = (RelativeLayout) findViewById(R.id.usermonery_RLayout);
		usermonery_RLayout.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);

		txt_usermonery_xj = (TextView) findViewById(R.id.txt_usermonery_xj);
		edt_usermonery_price = (EditText) findViewById(R.id.edt_usermonery_price);

		ImageView img_usermonery_return = (ImageView) findViewById(R.id.img_usermonery_return);// 返回
		img_usermonery_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btn_usermonery_cz = (Button) findViewById(R.id.btn_usermonery_cz);// 充值
		btn_usermonery_cz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tmp_price = edt_usermonery_price.getText().toString().trim();
				// The amount is only checked as non-empty and numeric by isNum, then sent on as
				// the trimmed text.
				if (tmp_price.length() == 0 || !((pubapplication) getApplication()).isNum(tmp_price)) {
					((pubapplication) getApplication()).showpubToast("请输入充值金额！");
				} else {
					Intent intent = new Intent();
					intent.setClass(UserMonery.this, UserAdDZ.class);
					Bundle bundle = new Bundle();
					bundle.putInt("c_go_lb", 0);
					bundle.putString("c_go_grade", "0");
					bundle.putString("c_go_price", tmp_price);
					bundle.putString("c_go_num", "");
					bundle.putString("c_go_type", "");
					bundle.putString("c_go_title", "");
					bundle.putString("c_go_text", "");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		LinearLayout lay_usermonery_mx = (LinearLayout) findViewById(R.id.lay_usermonery_mx);// 现金流水
		lay_usermonery_mx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserMonery.this, UserMoneryList.class);
				Bundle bundle = new Bundle();
				// An empty column and column id make UserMoneryList request every record, not one
				// column's.
				bundle.putString("c_go_lm", "");
				bundle.putString("c_go_lmid", "");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	//读取用户附属数据(现金余额)
	private void load_Thread(final int tmp_lb) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					((pubapplication) getApplication()).readwebuseraddata("18", ((pubapplication) getApplication()).c_pub_cur_user);
					Message msg = new Message();
					msg.what = tmp_lb;
					load_handler.sendMessage(msg);
				}
			}).start();
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}

	/**
	 * Created on the main thread during construction, so the balance text and overlay are changed
	 * on that thread.
	 */
	private Handler load_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 显示余额
					loadshowFramelayout.setVisibility(View.GONE);
					txt_usermonery_xj.setText("￥" + ((pubapplication) getApplication()).c_pub_userxj_count);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		//每次回到钱包时重新读取余额
		if (((pubapplication) getApplication()).c_pub_cur_user.length() > 0) {
			load_Thread(1);
		}
	}
}
