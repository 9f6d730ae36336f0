/*
 * Personal centre page. A user who is not logged in is sent to UserLogin and this page closes.
 * Otherwise onCreate wires the back button and the wallet entry, and onResume fills in the name,
 * account, membership level and avatar from the application's current-user fields. Because
 * onResume runs after onCreate and again on every return, edits made on other pages show up, and a
 * logout made elsewhere closes this page.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/* 个人中心：用户名称、头像、VIP级别和各用户页面入口 */
public class UserMain extends Activity {
	//————————————————定义全局变量———————————————————
	ImageView img_usermain_pic;
	TextView txt_usermain_name, txt_usermain_user, txt_usermain_vip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usermain);
		pubapplication.getInstance().addActivity(this);
		// 未登录时转到登录页面
		if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
			Intent mainIntent = new Intent();
			mainIntent.setClass(UserMain.this, UserLogin.class);
			startActivity(mainIntent);
			finish();
			return;
		}

		img_usermain_pic = (ImageView) findViewById(R.id.img_usermain_pic);
		txt_usermain_name = (TextView) findViewById(R.id.txt_usermain_name);
		txt_usermain_user = (TextView) findViewById(R.id.txt_usermain_user);
		txt_usermain_vip = (TextView) findViewById(R.id.txt_usermain_vip);

		ImageView img_usermain_return = (ImageView) findViewById(R.id.img_usermain_return);// 返回
		img_usermain_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		jumpuserpage(R.id.lay_usermain_qb, UserMonery.class, null);//我的钱包
	}

	//点击入口打开用户页面
	private void jumpuserpage(int tmp_id, final Class<?> tmp_class, final Bundle tmp_bundle) {
		LinearLayout tmp_lay = (LinearLayout) findViewById(tmp_id);
		tmp_lay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserMain.this, tmp_class);
				if (tmp_bundle != null) {
					intent.putExtras(tmp_bundle);
				}
				startActivity(intent);
			}
		});
	}

	//显示当前用户信息
	private void showuserdata() {
		txt_usermain_name.setText(((pubapplication) getApplication()).c_pub_cur_name);
		txt_usermain_user.setText("会员帐号：" + ((pubapplication) getApplication()).c_pub_cur_user);
		String tmp_vip = ((pubapplication) getApplication()).c_pub_cur_uservip;
		String tmp_viptxt;
		// Empty or "0" is ordinary membership and "5" is agent. Any other value is VIP, with the
		// expiry added when known; for example, "2" with expiry X shows VIP会员（到期：X）.
		if (tmp_vip.length() == 0 || tmp_vip.equalsIgnoreCase("0")) {
			tmp_viptxt = "普通会员";
		} else if (tmp_vip.equalsIgnoreCase("5")) {
			tmp_viptxt = "代理会员";
		} else {
			tmp_viptxt = "VIP会员";
			if (((pubapplication) getApplication()).c_pub_cur_viptime.length() > 0) {
				tmp_viptxt = tmp_viptxt + "（到期：" + ((pubapplication) getApplication()).c_pub_cur_viptime + "）";
			}
		}
		txt_usermain_vip.setText(tmp_viptxt);
		// A picture value longer than one character is loaded through ImageLoader. Empty or
		// single-character values show the default avatar.
		if (((pubapplication) getApplication()).c_pub_cur_pic.length() > 1) {
			ImageLoader.getInstance().displayImage(((pubapplication) getApplication()).c_pub_cur_pic, img_usermain_pic, ((pubapplication) getApplication()).universal_options_slt_gr);
		} else {
			img_usermain_pic.setImageResource(R.drawable.no_person);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//在设置中退出登录后关闭个人中心，资料修改后重新显示
		if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
			finish();
		} else {
			showuserdata();
		}
	}
}
