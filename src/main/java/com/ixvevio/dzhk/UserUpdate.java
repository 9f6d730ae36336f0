/*
 * Edits the signed-in member's profile or changes their password, with the c_lb extra choosing the
 * mode. onCreate reads the extras, hides the form section that isn't used and prefills the profile
 * fields. The save button checks the input and calls load_Thread, which runs saveuserupdatedata on
 * a worker thread and posts the server reply to load_handler on the main thread. After a "1" reply
 * in profile mode, the handler copies the new name, mobile and motto into the application's shared
 * fields, then savesqluserdata writes them to the local member table, and the screen finishes with
 * RESULT_OK.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.MD5;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/* 用户资料维护(c_lb 1)和修改密码(c_lb 2) */
public class UserUpdate extends Activity {
	//————————————————定义全局变量———————————————————
	private String c_afferent_userno = "";//会员帐号
	private String c_afferent_username = "";//昵称
	private String c_afferent_userpic = "";//头像
	private String c_afferent_rsgy = "";//人生格言
	/**
	 * Any value other than 2 is treated as profile mode, both in onCreate and in the save handler.
	 */
	private int c_afferent_lb = 1;//1资料 2密码
	/**
	 * Loading overlay that covers the form. It is shown while a request runs and hidden again in
	 * load_handler.
	 */
	private View loadshowFramelayout = null;
	EditText edt_userupdate_name, edt_userupdate_mob, edt_userupdate_rsgy;
	EditText edt_userupdate_oldpass, edt_userupdate_newpass, edt_userupdate_newpass2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView, so this line stays first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userupdate);
		pubapplication.getInstance().addActivity(this);
		// Both StrictMode policies apply only above API 10. The thread policy only logs, but the
		// VM policy ends the process when it detects a leaked SQLite object (penaltyDeath).
		if (Build.VERSION.SDK_INT > 10) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		}
		// Without extras the fields keep their defaults: empty strings and profile mode.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			c_afferent_userno = bundle.getString("c_userno", "");
			c_afferent_username = bundle.getString("c_username", "");
			c_afferent_userpic = bundle.getString("c_userpic", "");
			c_afferent_rsgy = bundle.getString("c_rsgy", "");//修改密码时没有传入
			c_afferent_lb = bundle.getInt("c_lb", 1);
		}

		// Inflated with no parent, then added to the root RelativeLayout at full size so it lies
		// over the whole form.
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		RelativeLayout userupdate_RLayout = (RelativeLayout) findViewById(R.id.userupdate_RLayout);
		userupdate_RLayout.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);

		TextView txt_userupdate_title = (TextView) findViewById(R.id.txt_userupdate_title);
		TextView txt_userupdate_user = (TextView) findViewById(R.id.txt_userupdate_user);
		txt_userupdate_user.setText("会员帐号：" + c_afferent_userno);
		LinearLayout lay_userupdate_zl = (LinearLayout) findViewById(R.id.lay_userupdate_zl);
		LinearLayout lay_userupdate_mm = (LinearLayout) findViewById(R.id.lay_userupdate_mm);
		edt_userupdate_name = (EditText) findViewById(R.id.edt_userupdate_name);
		edt_userupdate_mob = (EditText) findViewById(R.id.edt_userupdate_mob);
		edt_userupdate_rsgy = (EditText) findViewById(R.id.edt_userupdate_rsgy);
		edt_userupdate_oldpass = (EditText) findViewById(R.id.edt_userupdate_oldpass);
		edt_userupdate_newpass = (EditText) findViewById(R.id.edt_userupdate_newpass);
		edt_userupdate_newpass2 = (EditText) findViewById(R.id.edt_userupdate_newpass2);
		if (c_afferent_lb == 2) {
			txt_userupdate_title.setText("修改密码");
			lay_userupdate_zl.setVisibility(View.GONE);
		} else {
			txt_userupdate_title.setText("个人资料");
			lay_userupdate_mm.setVisibility(View.GONE);
			edt_userupdate_name.setText(c_afferent_username);
			// The mobile number comes from application-wide state, not from an extra.
			edt_userupdate_mob.setText(((pubapplication) getApplication()).c_pub_cur_mob);
			edt_userupdate_rsgy.setText(c_afferent_rsgy);
			ImageView img_userupdate_pic = (ImageView) findViewById(R.id.img_userupdate_pic);
			// A picture string longer than one character is loaded through ImageLoader. An empty
			// or one-character string shows the no_person placeholder.
			if (c_afferent_userpic.length() > 1) {
				ImageLoader.getInstance().displayImage(c_afferent_userpic, img_userupdate_pic, ((pubapplication) getApplication()).universal_options_slt_gr);
			} else {
				img_userupdate_pic.setImageResource(R.drawable.no_person);
			}
		}

		ImageView img_userupdate_return = (ImageView) findViewById(R.id.img_userupdate_return);// 返回
		img_userupdate_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btn_userupdate_save = (Button) findViewById(R.id.btn_userupdate_save);// 保存
		btn_userupdate_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (c_afferent_lb == 2) {
					String tmp_newpass = edt_userupdate_newpass.getText().toString();
					// In password mode the old and new passwords must both be non-empty and the
					// new one must equal the confirmation. These lengths are not trimmed, and the
					// old password is not checked here, only sent to the server.
					if (edt_userupdate_oldpass.getText().length() == 0 || tmp_newpass.length() == 0) {
						((pubapplication) getApplication()).showpubToast("对不起，请输入原密码和新密码！");
					} else if (!tmp_newpass.equals(edt_userupdate_newpass2.getText().toString())) {
						((pubapplication) getApplication()).showpubToast("对不起，请输入您的确认密码有误！");
					} else {
						load_Thread(2);
					}
				} else {
					// Only the nickname is required, judged after trimming. The mobile and motto
					// may be empty.
					if (edt_userupdate_name.getText().toString().trim().length() == 0) {
						((pubapplication) getApplication()).showpubToast("对不起，请输入您的昵称！");
					} else {
						load_Thread(1);
					}
				}
			}
		});
	}

	//提交资料(c_model 1)或密码(c_model 3)，返回"1"成功
	private String saveuserupdatedata(int tmp_lb) {
		// Runs on the worker thread started by load_Thread and reads the EditText contents from
		// there.
		Map<String, String> map = new HashMap<String, String>();
		map.put("cuserno", c_afferent_userno);
		// tmp_lb 2 is sent as c_model "3". Any other value is sent as c_model "1" with the profile
		// fields.
		if (tmp_lb == 2) {
			map.put("c_model", "3");
			// Both passwords go through MD5.lowMD5 and are not sent as typed.
			map.put("coldpass", MD5.lowMD5(edt_userupdate_oldpass.getText().toString()));
			map.put("cnewpass", MD5.lowMD5(edt_userupdate_newpass.getText().toString()));
		} else {
			map.put("c_model", "1");
			map.put("cname", edt_userupdate_name.getText().toString().trim());
			map.put("cmob", edt_userupdate_mob.getText().toString().trim());
			map.put("crsgy", edt_userupdate_rsgy.getText().toString().trim());
		}
		// c_ac is MD5.lowMD5 of a fixed prefix, the account number and GetNowDate(1), so it
		// changes with the account and with that date value.
		map.put("c_ac", MD5.lowMD5("wyx_updateuser_" + c_afferent_userno + ((pubapplication) getApplication()).GetNowDate(1)));
		map.put("c_app", "a" + getResources().getString(R.string.name_lm));
		// The per-user domain is used when it is set. An empty value falls back to the shared
		// mobile web domain.
		String tmp_domain = ((pubapplication) getApplication()).c_cur_user_domain;
		if (tmp_domain.length() == 0) {
			tmp_domain = ((pubapplication) getApplication()).c_pub_webdomain_m;
		}
		// load_handler compares this reply with "1" to decide success.
		return pubfunc.sendPostRequest(tmp_domain + ((pubapplication) getApplication()).c_update_user_url, map, "utf-8", 6);
	}

	//把修改后的资料保存到本地会员表(与登录时保存的字段相同)
	private void savesqluserdata() {
		// Writes every cached field of the current user back through UpdateSQLUser. The name,
		// mobile and motto must already be updated in the application object, which load_handler
		// does just before calling this.
		pubapplication tmp_app = (pubapplication) getApplication();
		tmp_app.UpdateSQLUser(tmp_app.c_pub_cur_user, tmp_app.c_pub_cur_mob, "", tmp_app.c_pub_cur_name,
				"", tmp_app.c_pub_cur_pic, tmp_app.c_pub_cur_locpic, tmp_app.c_pub_cur_sex, tmp_app.c_pub_cur_age, tmp_app.c_pub_cur_area,
				tmp_app.c_pub_cur_areaname, tmp_app.c_pub_cur_email, tmp_app.c_pub_cur_rsgy, tmp_app.c_pub_cur_walkkm, 1, 1, "", "", "", "",
				tmp_app.c_pub_cur_xueli, tmp_app.c_pub_cur_job, tmp_app.c_pub_cur_wxid, tmp_app.c_pub_cur_qqid, tmp_app.c_pub_cur_like,
				tmp_app.c_pub_cur_desc, tmp_app.c_pub_cur_http, tmp_app.c_pub_cur_wymb, tmp_app.c_pub_cur_wymbpic, tmp_app.c_pub_cur_compname,
				tmp_app.c_pub_cur_address, "", tmp_app.c_pub_cur_wxopenid, tmp_app.c_pub_cur_wxunionid, tmp_app.c_pub_cur_oldvip,
				tmp_app.c_pub_cur_usergrade, tmp_app.c_pub_cur_userqymp, tmp_app.c_pub_cur_userqykt, tmp_app.c_pub_cur_tjuser,
				tmp_app.c_pub_cur_viptime);
	}

	/**
	 * The network check comes first. When offline, no thread starts and the overlay stays hidden;
	 * only a toast appears.
	 */
	private void load_Thread(final int tmp_lb) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					// msg.what carries the mode so load_handler can pick the profile branch or the
					// password branch.
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					bundle.putString("msg_a", saveuserupdatedata(tmp_lb));//1资料 2密码
					msg.setData(bundle);
					load_handler.sendMessage(msg);
				}
			}).start();
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}

	/**
	 * This Handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread and may touch views.
	 */
	private Handler load_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The overlay is hidden before the outcome is checked, so it also disappears on
			// failure.
			loadshowFramelayout.setVisibility(View.GONE);
			// The reply must be "1", compared without regard to case. Any other reply, including
			// an error string, counts as failure.
			boolean tmp_ok = msg.getData().getString("msg_a").equalsIgnoreCase("1");
			switch (msg.what) {
				case 1:// 资料保存返回
					if (tmp_ok) {
						((pubapplication) getApplication()).c_pub_cur_name = edt_userupdate_name.getText().toString().trim();
						((pubapplication) getApplication()).c_pub_cur_mob = edt_userupdate_mob.getText().toString().trim();
						((pubapplication) getApplication()).c_pub_cur_rsgy = edt_userupdate_rsgy.getText().toString().trim();
						// This must come after the three assignments above, because
						// savesqluserdata reads these values from the application fields.
						savesqluserdata();//本地会员资料同步
						((pubapplication) getApplication()).showpubToast("个人资料修改成功！");
						// The calling screen gets RESULT_OK only on success. A failed save keeps
						// this screen open.
						setResult(RESULT_OK);
						finish();
					} else {
						((pubapplication) getApplication()).showpubToast("个人资料修改失败！请检查您的内容是否有误！");
					}
					break;
				case 2:// 密码保存返回
					if (tmp_ok) {
						((pubapplication) getApplication()).showpubToast("密码修改成功！");
						// A password change updates no local data. It only reports success and
						// closes the screen.
						setResult(RESULT_OK);
						finish();
					} else {
						((pubapplication) getApplication()).showpubToast("密码修改失败！请检查原密码是否正确！");
					}
					break;
				default:
					break;
			}
		}
	};
}
