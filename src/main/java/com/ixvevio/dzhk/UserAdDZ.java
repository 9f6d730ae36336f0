/*
 * Shows a payment summary built from the launch extras: a kind name chosen from c_go_lb, a title,
 * detail lines and a price. The pay button, the return icon and the back key all go through
 * jumpunpaid, so the caller gets RESULT_CANCELED and nothing is charged or changed here. Missing
 * extras are read as 0 or empty strings, which keeps the text building free of null checks.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 支付页面（计费替身 billing stand-in）：显示调用页面要支付的内容（种类、标题、说明、价格），
 * 本版本没有在线支付，确认或返回都按未支付返回 RESULT_CANCELED，不改动会员级别或订单状态。
 */
public class UserAdDZ extends Activity {
	//————————————————定义全局变量———————————————————
	private int c_afferent_lb = 0;//页面跳转种类
	/**
	 * Printed as the 编号 line unless empty or "0".
	 */
	private String c_afferent_grade = "";//相册id值/定制编号
	/**
	 * Shown as given after the yuan sign; never parsed or checked.
	 */
	private String c_afferent_price = "";//价格
	private String c_afferent_num = "";//数量
	private String c_afferent_title = "";//标题
	private String c_afferent_text = "";//说明
	private String c_afferent_hyqx = "";//会员期限

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useraddz);
		pubapplication.getInstance().addActivity(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Defaults to 0, which labels the page 余额充值, when the key is missing.
			c_afferent_lb = bundle.getInt("c_go_lb", 0);
			// readextra turns absent keys into empty strings, so the length checks below never
			// meet null.
			c_afferent_grade = readextra(bundle, "c_go_grade");
			c_afferent_price = readextra(bundle, "c_go_price");
			c_afferent_num = readextra(bundle, "c_go_num");
			c_afferent_title = readextra(bundle, "c_go_title");
			c_afferent_text = readextra(bundle, "c_go_text");
			c_afferent_hyqx = readextra(bundle, "c_go_hyqx");
		}

		//支付种类名称
		String tmp_lbname;
		// Codes not listed, such as 5, fall back to the generic 支付.
		switch (c_afferent_lb) {
			case 0: tmp_lbname = "余额充值"; break;
			case 1: tmp_lbname = "付费请人设计图片"; break;
			case 8: tmp_lbname = "购买VIP会员"; break;
			case 10: tmp_lbname = "定制视频支付"; break;
			case 11: tmp_lbname = "相册请柬解锁支付"; break;
			case 13: tmp_lbname = "委托复制模板"; break;
			case 14: tmp_lbname = "照片冲印制作"; break;
			case 19: tmp_lbname = "合作代理"; break;
			default: tmp_lbname = "支付"; break;
		}
		// An empty title falls back to the kind name, so both lines then show the same text.
		if (c_afferent_title.length() == 0) {
			c_afferent_title = tmp_lbname;
		}
		TextView txt_useraddz_lb = (TextView) findViewById(R.id.txt_useraddz_lb);
		txt_useraddz_lb.setText(tmp_lbname);
		TextView txt_useraddz_title = (TextView) findViewById(R.id.txt_useraddz_title);
		txt_useraddz_title.setText(c_afferent_title);
		//说明：编号、数量、会员期限和传入的说明
		String tmp_text = "";
		// Example: grade "A12", num "2", empty hyqx gives the lines 编号：A12 and 数量：2, followed
		// directly by the passed description.
		if (c_afferent_grade.length() > 0 && !c_afferent_grade.equalsIgnoreCase("0")) {
			tmp_text = tmp_text + "编号：" + c_afferent_grade + "\n";
		}
		if (c_afferent_num.length() > 0) {
			tmp_text = tmp_text + "数量：" + c_afferent_num + "\n";
		}
		if (c_afferent_hyqx.length() > 0) {
			tmp_text = tmp_text + "会员期限：" + c_afferent_hyqx + "\n";
		}
		TextView txt_useraddz_text = (TextView) findViewById(R.id.txt_useraddz_text);
		txt_useraddz_text.setText(tmp_text + c_afferent_text);
		TextView txt_useraddz_price = (TextView) findViewById(R.id.txt_useraddz_price);
		txt_useraddz_price.setText("￥" + c_afferent_price);

		ImageView img_useraddz_return = (ImageView) findViewById(R.id.img_useraddz_return);// 返回
		img_useraddz_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpunpaid();
			}
		});
		Button btn_useraddz_pay = (Button) findViewById(R.id.btn_useraddz_pay);// 确认支付
		btn_useraddz_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//没有在线支付，按未支付返回
				((pubapplication) getApplication()).showpubToast("当前版本不支持在线支付，未完成支付！");
				jumpunpaid();
			}
		});
	}

	//读取传入的字符串，没有时为空
	private String readextra(Bundle bundle, String tmp_key) {
		String tmp_value = bundle.getString(tmp_key);
		if (tmp_value == null) {
			tmp_value = "";
		}
		return tmp_value;
	}

	//未支付返回上一页
	private void jumpunpaid() {
		// This is the only place a result is set, so every exit from the page reports
		// RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so it can't finish the page without the result set
		// by jumpunpaid.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			jumpunpaid();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
