/*
 * Signs a member in to the app with an account and password, or through WeChat authorization, and
 * shows a registration overlay when a WeChat identity has no account yet. Click handlers call
 * load_Thread with a numeric code; a worker thread does the network or SDK work and posts a
 * Message to load_handler, which updates the views on the main thread. Password login reports back
 * as code 40 and registration as code 10, so a code sent in does not always match the code that
 * returns. State shared across steps sits on the pubapplication instance: WeChat openid, unionid,
 * token and profile fields, the WeChat return flag that onResume checks, and the current-user
 * fields filled on success. A successful login saves the user and login rows through
 * pubapplication and finishes the activity; onResume also finishes it as soon as a current user is
 * set.
 */
package com.ixvevio.dzhk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.LanBaseActivity;
import com.ixvevio.dzhk.tools.MD5;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Activity behind the login screen: onCreate builds the views, onResume resumes a pending WeChat
 * login or closes the screen for a signed-in user, and onActivityResult closes it after a
 * successful registration elsewhere.
 */
public class UserLogin extends LanBaseActivity {

	/**
	 * The first two fields belong to the main login form; the edt_framecoopreg_ fields belong to
	 * the registration overlay that oncoopregInit wires up.
	 */
	EditText txt_login_user, txt_login_pass, edt_framecoopreg_user,
			edt_framecoopreg_mob, edt_framecoopreg_name, edt_framecoopreg_tjuser;
	CheckBox chk_userlogin_bc, chk_framecoopreg_tk, chk_userlogin_ckyhys;
	Context mContext;
	ImageButton btn_loginuser_clear, btn_loginuser_more;
	/**
	 * Default area code and area name sent with every registration through regwxlogindata; the wb
	 * user and name strings are copied into the overlay by load_handler case 9, and the sex value
	 * is passed through unchanged.
	 */
	String c_tmp_reg_area = "900101", c_tmp_reg_areaname = "其它/其它",
			c_tmp_reg_sex = "", c_tmp_reg_wb_user = "", c_tmp_reg_wb_name = "",
			c_tmp_reg_wb_desc = "";
	/**
	 * Registration kind: load_handler case 9 picks the overlay title from it (6, 5 or 4), and
	 * useryzfh passes it to load_Thread as the code to run after an id check passes, so the
	 * default 6 starts regwxlogindata(1).
	 */
	int c_tmp_reg_lb = 6;
	/**
	 * tmp_wb_userpass is a random 32-character hex string (a UUID without its four dashes) used as
	 * the password for every WeChat registration from this activity instance; c_tmp_moreuser holds
	 * the raw saved-login string and c_tmp_moreuserno only the account names, both joined by
	 * "~,~".
	 */
	String c_tmp_reg_userpic = "", tmp_wb_userpass = UUID.randomUUID().toString().replace("-", ""),
			c_tmp_moreuser = "", c_tmp_moreuserno = "";
	TextView txttitle_framecoopreg, txt_framecoopreg_userhint_error,
			txt_framecoopreg_useryzhint, txt_framecoopreg_userzcts_id;
	Button btn_register;
	LinearLayout btn_wx_login, lay_userlogin_ckyhys, lay_framecoopreg_tk, lay_framecoopreg_userhint;
	InputMethodManager tmp_cur_imm;
	ImageView img_framecoopreg_useryz, img_framecoopreg_userpic;
	RadioButton rdo_framecoopreg_idsel;
	private IWXAPI weixin_api;

	/**
	 * Counts taps on the WeChat button; starting at 1, the hint and register button appear from
	 * the second tap on.
	 */
	int c_tmp_wx_cnum = 1;

	/**
	 * tmp_reg_ok turns false when useryzfh gets code 1 or 5 and back to true on any edit of the id
	 * field; while false, code 7 skips the server check and reports -1. c_cur_save_falg blocks a
	 * second registration confirm until the previous attempt reports back or fails early.
	 */
	boolean tmp_reg_ok = true, c_cur_save_falg = true;

	/**
	 * Both overlays are inflated in onInit and laid over the whole login layout; they start
	 * hidden.
	 */
	private View loadshowFramelayout = null, coopregFramelayout = null;

	/**
	 * Request code that onActivityResult matches for the registration screen.
	 */
	private final int RETURN_USER_REG_CODE = 1002;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content, or the
		// window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlogin);
		// The thread policy logs disk and network access made on the main thread; the VM policy
		// logs and then ends the process when a SQLite object is leaked.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build();
		StrictMode.setVmPolicy(vmPolicy);
		// c_cur_auyouset works as a once-per-process flag: it is set before the config load
		// starts, and put back to 0 when the device is offline (load_Thread) or the config fails
		// to parse (load_handler case 20), so a later onCreate tries again.
		if (((pubapplication) getApplication()).c_cur_auyouset == 0) {
			((pubapplication) getApplication()).c_cur_auyouset = 1;
			load_Thread(20, 0, ""); //更新配置
		}
		txt_login_user = (EditText) findViewById(R.id.txt_login_user);
		txt_login_pass = (EditText) findViewById(R.id.txt_login_pass);
		chk_userlogin_bc = (CheckBox) findViewById(R.id.chk_userlogin_bc);
		// Handle used by load_Thread case 18 to send the WeChat authorization request.
		weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		mContext = this.getApplicationContext();
		// onInit reads the three views assigned above, so it has to come after them.
		onInit();
	}

	private void onInit() {

		tmp_cur_imm = (InputMethodManager) getApplicationContext()// 软键盘关闭
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both overlays are inflated without a parent and then added to the RelativeLayout at full
		// size; being added after the layout's own children, they are drawn on top of them.
		loadshowFramelayout = super.getLayoutInflater().inflate(
				R.layout.loadshow, null);
		RelativeLayout lRLayout = (RelativeLayout) findViewById(R.id.userlogin_RLayout);
		lRLayout.addView(loadshowFramelayout, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		coopregFramelayout = super.getLayoutInflater().inflate(
				R.layout.framecoopreg, null);
		lRLayout.addView(coopregFramelayout, RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		coopregFramelayout.setVisibility(View.GONE);
		// oncoopregInit looks up views inside coopregFramelayout, so it must run after that view
		// is inflated and attached.
		oncoopregInit();
		// The watcher toggles btn_loginuser_clear, which is assigned just below; text is only set
		// programmatically at the end of this method, after the assignment.
		txt_login_user.addTextChangedListener(textWatcher);
		btn_loginuser_clear = (ImageButton) findViewById(R.id.btn_loginuser_clear);
		btn_loginuser_clear.setVisibility(View.GONE);
		btn_loginuser_clear.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				txt_login_user.setText("");
				txt_login_pass.setText("");
			}
		});
		btn_loginuser_more = (ImageButton) findViewById(R.id.btn_loginuser_more);
		btn_loginuser_more.setVisibility(View.GONE);
		btn_loginuser_more.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The more button only does something when several saved logins were found while
				// restoring them below.
				if (c_tmp_moreuser.length() > 0)
					showmoreuser();
			}
		});
		ImageView btn_userlogin_return = (ImageView) findViewById(R.id.img_m_userlogin_return);
		btn_userlogin_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setVisibility(View.GONE);
		btn_register.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intentreg = new Intent();
				intentreg.setClass(UserLogin.this, UserReg.class);
				Bundle bundle = new Bundle();
				bundle.putString("c_in_type", "1"); //注册
				bundle.putString("c_in_dluser", "");
				intentreg.putExtras(bundle);
				startActivityForResult(intentreg, RETURN_USER_REG_CODE);
			}
		});
		Button btn_submit_userreg = (Button) findViewById(R.id.btn_login);
		btn_submit_userreg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Hides the soft keyboard before validating, so toasts and the loading overlay are
				// not covered.
				if (tmp_cur_imm.isActive()) {
					tmp_cur_imm.hideSoftInputFromWindow(
							v.getApplicationWindowToken(), 0);
				}
				// chk_userlogin_ckyhys is assigned later in this method, but clicks can only
				// arrive after onInit returns. Without the agreement tick the row flashes via
				// startFlick for 3000 ms and the login does not start.
				if (!chk_userlogin_ckyhys.isChecked()) { //个人信息授权协议（读用户协议）
					((pubapplication) getApplication())
							.startFlick(lay_userlogin_ckyhys, 300);
					((pubapplication) getApplication())
							.showpubToast("请先阅读并打钩同意《用户协议和隐私政策》。");
					new Handler().postDelayed(new Runnable() {
						public void run() {
							((pubapplication) getApplication())
									.stopFlick(lay_userlogin_ckyhys);
						}
					}, 3000);
				} else {
					// Empty account or password stops here with a toast; values are trimmed only
					// later, inside load_Thread case 1.
					if (txt_login_user.getText().length() == 0
							|| txt_login_pass.getText().length() == 0) {
						((pubapplication) getApplication())
								.showpubToast("对不起，请输入您的会员账号或密码！");
					} else {
						// Code 1 with loadFlag 1 shows the loading overlay; the worker calls
						// userlogincallback, whose result comes back as message 40.
						load_Thread(1, 1, "");
					}
				}
			}
		});

		btn_wx_login = (LinearLayout) findViewById(R.id.btn_wx_login);
		// Maps c_pub_wxlogin_flag to the two buttons: "1" shows only WeChat, "2" shows both,
		// anything else shows only register. load_handler case 20 repeats this mapping after the
		// config refresh, so both places must change together.
		if (((pubapplication) getApplication()).c_pub_wxlogin_flag
				.equalsIgnoreCase("1")) { //微信登录/0:不显示 1:直接登录 2:允许注册
			btn_wx_login.setVisibility(View.VISIBLE);
			btn_register.setVisibility(View.GONE);
		} else if (((pubapplication) getApplication()).c_pub_wxlogin_flag
				.equalsIgnoreCase("2")) {
			btn_wx_login.setVisibility(View.VISIBLE);
			btn_register.setVisibility(View.VISIBLE);
		} else {
			btn_wx_login.setVisibility(View.GONE);
			btn_register.setVisibility(View.VISIBLE);
		}
		btn_wx_login.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (tmp_cur_imm.isActive()) {
					tmp_cur_imm.hideSoftInputFromWindow(
							v.getApplicationWindowToken(), 0);
				}
				if (chk_userlogin_ckyhys.isChecked() == false) { //个人信息授权协议（读用户协议）
					((pubapplication) getApplication())
							.startFlick(lay_userlogin_ckyhys, 300);
					((pubapplication) getApplication())
							.showpubToast("请先阅读并打钩同意《用户协议和隐私政策》。");
					new Handler().postDelayed(new Runnable() {
						public void run() {
							((pubapplication) getApplication())
									.stopFlick(lay_userlogin_ckyhys);
						}
					}, 3000);
				} else {
					// The WeChat app package must be installed, otherwise a dialog explains that
					// WeChat login is not possible.
					String tmp_curappname = "com.tencent.mm";
					if (((pubapplication) getApplication()).checkApkExist(
							UserLogin.this, tmp_curappname) == true) {
						String tmp_login_openid = (String) ((pubapplication) getApplication()).c_tmp_login_openid;
						String tmp_login_unionid = (String) ((pubapplication) getApplication()).c_tmp_login_unionid;
						// When an openid and unionid longer than one character are already held
						// from an earlier round trip, the overlay opens directly; otherwise code
						// 18 sends a fresh authorization request.
						if (tmp_login_openid.length() > 1
								&& tmp_login_unionid.length() > 1) {
							coopregFramelayout.setVisibility(View.VISIBLE);
						} else {
							load_Thread(18, 1, "");
						}
						// Example: first tap sees count 1 and shows nothing, then the count
						// becomes 2; the second tap shows the hint and reveals the register
						// button.
						if (c_tmp_wx_cnum > 1) {
							((pubapplication) getApplication())
									.showpubToast("微信登录不了？试试直接注册！");
							btn_register.setVisibility(View.VISIBLE);
						}
						c_tmp_wx_cnum++;
					} else {
						((pubapplication) getApplication()).showpubDialog(
								UserLogin.this,
								getResources().getString(R.string.hint_title),
								"对不起，手机上没有安装微信，无法用微信登录！");
					}
				}
			}
		});
		// With c_cur_sh_flag "1" the third-party login row is made INVISIBLE, which keeps its
		// space in the layout.
		if (((pubapplication) getApplication()).c_cur_sh_flag
				.equalsIgnoreCase("1")) {
			LinearLayout lay_userlogin_coop = (LinearLayout) findViewById(R.id.lay_userlogin_coop);
			lay_userlogin_coop.setVisibility(View.INVISIBLE);
		}
		lay_userlogin_ckyhys = (LinearLayout) findViewById(R.id.lay_userlogin_ckyhys);
		chk_userlogin_ckyhys = (CheckBox) findViewById(R.id.chk_userlogin_ckyhys);
		TextView txt_userlogin_ckyhys = (TextView) findViewById(R.id.txt_userlogin_ckyhys);
		txt_userlogin_ckyhys.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Page URL: c_pub_cur_webmain_m if set, else c_pub_webdomain_m, then the agreement
				// path and an app query built from name_lm.
				String tmp_web_mainurl = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
				if (tmp_web_mainurl.length() == 0) {
					tmp_web_mainurl = ((pubapplication) getApplication()).c_pub_webdomain_m;
				}
				tmp_web_mainurl += ((pubapplication) getApplication()).c_wyx_help_ystk
						+ "?c_app=a" + getResources().getString(R.string.name_lm);
				callopenweb(tmp_web_mainurl, 0, 0, "", "", "", 0);
			}
		});
		TextView txt_userlogin_nologin = (TextView) findViewById(R.id.txt_userlogin_nologin);
		txt_userlogin_nologin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((pubapplication) getApplication()).showpubDialog(
						UserLogin.this,
						getResources().getString(R.string.hint_title),
						"您好，当无法登录时可以工作日时间联系客服帮你解决处理，微信客服："
								+ ((pubapplication) getApplication()).c_pub_zx_wx
								+ " ，QQ客服："
								+ ((pubapplication) getApplication()).c_pub_zx_qq);
			}
		});

		// Restores saved logins. Entries are joined by "~,~" and each is "account@^@password" or
		// just an account. Example: "amy@^@pw1~,~bob" gives c_tmp_moreuserno "amy~,~bob", fills
		// the form with amy and pw1, and ticks the remember box.
		String Init_muser = "", Init_mppass = "";
		String readuserlogin = ((pubapplication) getApplication())
				.ReadSQLUserLogin(0);
		if (readuserlogin.length() != 0) { //读取是否有登录
			// indexOf > 0 needs at least one character before the first separator; a string that
			// starts with the separator is handled as a single entry.
			if (readuserlogin.indexOf("~,~") > 0) {
				btn_loginuser_more.setVisibility(View.VISIBLE);
				btn_loginuser_clear.setVisibility(View.GONE);
				c_tmp_moreuser = readuserlogin;
				String[] tmp_moreuser = readuserlogin.split("~,~");
				String tmp_read_user = "";
				for (int mn = 0; mn < tmp_moreuser.length; mn++) {
					// Empty entries, such as one after a trailing separator, are left out of the
					// name list.
					if (tmp_moreuser[mn].length() > 0) {
						if (tmp_moreuser[mn].indexOf("@^@") > 0) {
							tmp_read_user = tmp_moreuser[mn].substring(0,
									tmp_moreuser[mn].indexOf("@^@"));
						} else {
							tmp_read_user = tmp_moreuser[mn];
						}
						if (c_tmp_moreuserno.length() == 0) {
							c_tmp_moreuserno = tmp_read_user;
						} else {
							c_tmp_moreuserno = c_tmp_moreuserno + "~,~"
									+ tmp_read_user;
						}
					}
				}
				// Only the first entry fills the form; the full string stays in c_tmp_moreuser for
				// the picker.
				readuserlogin = readuserlogin.substring(0, readuserlogin
						.indexOf("~,~"));
			} else {
				btn_loginuser_clear.setVisibility(View.VISIBLE);
			}
			// The marker must follow at least one character, and the password starts three
			// characters after it, skipping the marker itself.
			int mppass = readuserlogin.indexOf("@^@");
			if (mppass > 0) {
				Init_muser = readuserlogin.substring(0, mppass);
				Init_mppass = readuserlogin.substring(mppass + 3);
				txt_login_user.setText(Init_muser);
				txt_login_pass.setText(Init_mppass);
				// The remember box is ticked only when a non-empty password was stored.
				chk_userlogin_bc.setChecked((Init_mppass.length() > 0));
			} else { //只有账号，没有密码
				txt_login_user.setText(readuserlogin);
				txt_login_pass.setText("");
				chk_userlogin_bc.setChecked(false);
			}
		}
	}

	/**
	 * Lists the saved account names; a tap goes to color_select, which splits c_tmp_moreuser again
	 * and takes the entry at the same index, so both strings must keep their entries in the same
	 * order.
	 */
	private void showmoreuser() {
		String tmp_moreuser = c_tmp_moreuserno;
		AlertDialog showDialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_menu_more)
				.setTitle("下面是您登录过的账号：")
				.setItems(tmp_moreuser.split("~,~"), color_select)
				.setNegativeButton("清空登录记录(清除后无法恢复)",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
								// Clearing deletes every row of ixvevio_userlogin through the
								// app's open helper, ignores a SQLException, empties both
								// in-memory lists and hides the more button; the fields already
								// filled stay as they are.
								String init_tmp_updatesql = "";
								SQLiteDatabase mdb = ((pubapplication) getApplication()).pub_mOpenHelper
										.getWritableDatabase();
								try {
									init_tmp_updatesql = "Delete FROM ixvevio_userlogin";
									mdb.execSQL(init_tmp_updatesql);
								} catch (SQLException e) {
								}
								c_tmp_moreuser = "";
								c_tmp_moreuserno = "";
								btn_loginuser_more.setVisibility(View.GONE);
							}
						}).create();
		showDialog.show();
	}

	/**
	 * Fills the form from the saved entry picked in showmoreuser, with the same "@^@" split and
	 * remember-box rule as the restore code in onInit.
	 */
	DialogInterface.OnClickListener color_select = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			int mppass = 0;
			String tmp_more_user = c_tmp_moreuser.split("~,~")[which];
			mppass = tmp_more_user.indexOf("@^@");
			if (mppass > 0) {
				txt_login_user.setText(tmp_more_user.substring(0, mppass));
				txt_login_pass.setText(tmp_more_user.substring(mppass + 3));
				chk_userlogin_bc.setChecked((txt_login_pass.length() > 0));
			} else { //只有账号，没有密码
				txt_login_user.setText(tmp_more_user);
				txt_login_pass.setText("");
				chk_userlogin_bc.setChecked(false);
			}
		}
	};
	/**
	 * Watches the registration id field: any edit makes the id checkable again, shows the default
	 * hint in gray and hides the error row, and if the check icon was visible, hides it along with
	 * the hint.
	 */
	private TextWatcher textUserWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			tmp_reg_ok = true;
			txt_framecoopreg_useryzhint.setText(getResources().getString(
					R.string.user_useridts));
			txt_framecoopreg_useryzhint.setTextColor(Color.GRAY);
			txt_framecoopreg_useryzhint.setVisibility(View.VISIBLE);
			lay_framecoopreg_userhint.setVisibility(View.GONE);
			if (img_framecoopreg_useryz.getVisibility() == View.VISIBLE) {
				img_framecoopreg_useryz.setVisibility(View.GONE);
				txt_framecoopreg_useryzhint.setVisibility(View.GONE);
			}
			// Only the final character is checked after each edit; if it is not an ASCII digit,
			// letter or underscore it is deleted. Example: typing "ab-" leaves "ab". The deletion
			// fires this watcher again, which then finds a valid last character.
			try {
				// 只允许输入数字、字母和下划线
				int i = s.toString().length();
				// An empty field has no last character to check, and substring(i - 1, i) would
				// fail on it.
				if (i == 0) {
					return;
				}
				String strone = s.toString().substring(i - 1, i);
				char cuChar = strone.toCharArray()[0];
				if ((cuChar >= '0' && cuChar <= '9')
						|| (cuChar >= 'A' && cuChar <= 'Z')
						|| (cuChar >= 'a' && cuChar <= 'z') || (cuChar == '_')) {
				} else {
					s.delete(i - 1, i);
				}
			} catch (Exception e) {
				((pubapplication) getApplication()).showpubToast(getResources()
						.getString(R.string.user_useridts));
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	/**
	 * Shows the clear button while the account field holds any text and hides it when the field is
	 * empty.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s.toString().length() > 0) {
				btn_loginuser_clear.setVisibility(View.VISIBLE);
			} else {
				btn_loginuser_clear.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Wires the registration overlay: close button, id field filter, suggested random id, terms
	 * link, phone row and the confirm button that starts the id check.
	 */
	private void oncoopregInit() {
		ImageView btn_del_framecoopreg = (ImageView) coopregFramelayout
				.findViewById(R.id.bth_del_framecoopreg);
		btn_del_framecoopreg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				coopregFramelayout.setVisibility(View.GONE);
			}
		});
		txttitle_framecoopreg = (TextView) coopregFramelayout
				.findViewById(R.id.txttitle_framecoopreg);
		edt_framecoopreg_user = (EditText) coopregFramelayout
				.findViewById(R.id.edt_framecoopreg_user);
		edt_framecoopreg_user.addTextChangedListener(textUserWatcher);
		edt_framecoopreg_mob = (EditText) coopregFramelayout.findViewById(R.id.edt_framecoopreg_mob);
		img_framecoopreg_useryz = (ImageView) coopregFramelayout.findViewById(R.id.img_framecoopreg_useryz);
		txt_framecoopreg_useryzhint = (TextView) coopregFramelayout.findViewById(R.id.txt_framecoopreg_useryzhint);
		img_framecoopreg_useryz.setVisibility(View.GONE);
		txt_framecoopreg_useryzhint.setVisibility(View.GONE);
		// These lookups go through the activity rather than the overlay; they find the overlay's
		// views because the overlay is already attached to the activity layout.
		lay_framecoopreg_userhint = (LinearLayout) findViewById(R.id.lay_framecoopreg_userhint);
		lay_framecoopreg_userhint.setVisibility(View.GONE);
		txt_framecoopreg_userhint_error = (TextView) findViewById(R.id.txt_framecoopreg_userhint_error);

		txt_framecoopreg_userzcts_id = (TextView) findViewById(R.id.txt_framecoopreg_userzcts_id);
		// readrnduserid supplies a suggested id; tapping the radio button or the text copies it
		// into the id field, which in turn runs textUserWatcher.
		txt_framecoopreg_userzcts_id.setText(((pubapplication) getApplication()).readrnduserid());
		rdo_framecoopreg_idsel = (RadioButton) findViewById(R.id.rdo_framecoopreg_idsel);
		rdo_framecoopreg_idsel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				edt_framecoopreg_user.setText(txt_framecoopreg_userzcts_id.getText());
			}
		});
		txt_framecoopreg_userzcts_id.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				edt_framecoopreg_user.setText(txt_framecoopreg_userzcts_id.getText());
			}
		});

		edt_framecoopreg_name = (EditText) coopregFramelayout
				.findViewById(R.id.edt_framecoopreg_name);
		img_framecoopreg_userpic = (ImageView) coopregFramelayout
				.findViewById(R.id.img_framecoopreg_userpic);
		edt_framecoopreg_tjuser = (EditText) coopregFramelayout
				.findViewById(R.id.edt_framecoopreg_tjuser);
		TextView txt_framecoopreg_tk = (TextView) findViewById(R.id.txt_framecoopreg_tk);
		txt_framecoopreg_tk.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Same URL rule as the privacy link in onInit, but with the terms path
				// c_wyx_help_fwtk.
				String tmp_web_mainurl = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
				if (tmp_web_mainurl.length() == 0) {
					tmp_web_mainurl = ((pubapplication) getApplication()).c_pub_webdomain_m;
				}
				tmp_web_mainurl += ((pubapplication) getApplication()).c_wyx_help_fwtk
						+ "?c_app=a" + getResources().getString(R.string.name_lm);
				callopenweb(tmp_web_mainurl, 0, 0, "", "", "", 0);
			}
		});
		lay_framecoopreg_tk = (LinearLayout) findViewById(R.id.lay_framecoopreg_tk);
		chk_framecoopreg_tk = (CheckBox) findViewById(R.id.chk_framecoopreg_tk);
		LinearLayout lay_framecoopreg_mobyz = (LinearLayout) coopregFramelayout
				.findViewById(R.id.lay_framecoopreg_mobyz);
		TextView txt_framecoopreg_mobhint = (TextView) coopregFramelayout
				.findViewById(R.id.txt_framecoopreg_mobhint);
		// With c_cur_reg_mobflag "0" the phone verification row and its hint are hidden.
		if (((pubapplication) getApplication()).c_cur_reg_mobflag
				.equalsIgnoreCase("0") == true) {
			lay_framecoopreg_mobyz.setVisibility(View.GONE);
			txt_framecoopreg_mobhint.setVisibility(View.GONE);
		}
		Button btn_framecoopreg_queren = (Button) coopregFramelayout
				.findViewById(R.id.btn_framecoopreg_queren);
		btn_framecoopreg_queren.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (tmp_cur_imm.isActive()) {
					tmp_cur_imm.hideSoftInputFromWindow(v
							.getApplicationWindowToken(), 0);
				}
				// Without the terms tick the terms row flashes for 3000 ms and nothing is
				// submitted.
				if (!chk_framecoopreg_tk.isChecked()) { //个人信息授权协议（读用户协议）
					((pubapplication) getApplication()).startFlick(
							lay_framecoopreg_tk, 300);
					((pubapplication) getApplication())
							.showpubToast("请先阅读并打钩同意《用户协议和隐私政策》服务条款。");
					new Handler().postDelayed(new Runnable() {
						public void run() {
							((pubapplication) getApplication()).stopFlick(lay_framecoopreg_tk);
						}
					}, 3000);
				} else {
					// The flag drops to false before any check and is set back on each early exit
					// below, in useryzfh for a failed id, in load_handler case 10, and in
					// load_Thread when offline.
					if (c_cur_save_falg == true) {
						c_cur_save_falg = false;
						String tmp_usermob = edt_framecoopreg_mob.getText().toString();
						// && binds tighter than ||, so the phone is checked only when the flag is
						// "2" or "3", and then needs at least 10 characters that isNum accepts.
						// Example: flag "2" with "12345" is refused; flag "1" passes with any
						// input.
						if (((pubapplication) getApplication()).c_cur_reg_mobflag
								.equalsIgnoreCase("2") == false
								&& ((pubapplication) getApplication()).c_cur_reg_mobflag
										.equalsIgnoreCase("3") == false
								|| (tmp_usermob.length() >= 10 && ((pubapplication) getApplication()).isNum(tmp_usermob) == true)) {
							// The id must be 4 to 30 characters long, both limits included;
							// otherwise the icon, the toast and the error row explain the rule,
							// and the suggested-id radio is cleared.
							if (edt_framecoopreg_user.getText().length() < 4
									|| edt_framecoopreg_user.getText().length() > 30) {
								img_framecoopreg_useryz.setImageResource(R.drawable.yz_no);
								txt_framecoopreg_useryzhint.setText("←" + getResources()
										.getString(R.string.user_inuserid));
								txt_framecoopreg_useryzhint.setTextColor(Color.RED);
								img_framecoopreg_useryz.setVisibility(View.VISIBLE);
								txt_framecoopreg_useryzhint.setVisibility(View.VISIBLE);
								((pubapplication) getApplication()).showpubToast(getResources()
										.getString(R.string.user_inuserid)
										+ ","
										+ getResources().getString(R.string.user_useridts)
										+ ","
										+ getResources().getString(R.string.user_passts));
								lay_framecoopreg_userhint.setVisibility(View.VISIBLE);
								rdo_framecoopreg_idsel.setChecked(false);
								txt_framecoopreg_userhint_error.setText(getResources()
										.getString(R.string.user_inuserid)
										+ ","
										+ getResources().getString(R.string.user_useridts)
										+ ","
										+ getResources().getString(R.string.user_passts));
								txt_framecoopreg_useryzhint.setVisibility(View.GONE);
								c_cur_save_falg = true;
							} else {
								// Code 7 asks the server whether the id is free; load_handler case
								// 7 hands the result to useryzfh.
								load_Thread(7, 1, "");
							}
						} else {
							((pubapplication) getApplication()).showpubToast("对不起，您输入的手机号有误，必须是数字的！");
							c_cur_save_falg = true;
						}
					}
				}
			}
		});
	}

	/**
	 * Runs work for a numeric code on a new thread after checking the network; loadFlag 1 shows
	 * the loading overlay first. When offline nothing starts: the flags that would have been reset
	 * by the result are reset here, and a toast is shown.
	 */
	private void load_Thread(final int tmp_lb, int loadFlag, String tmp_txt) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			if (loadFlag == 1) {
				closeloadshowpar(true); //显示加载进度框
			}
			// Each call starts its own thread with its own Looper, because savesendtext_coop
			// creates Handlers on this thread for its delayed retries, and a Handler needs a
			// Looper on its thread.
			new Thread(new Runnable() {
				public void run() {
					Looper.prepare();
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					switch (tmp_lb) {
					case 1:
						// Code 1 sends the trimmed account and password; userlogincallback returns
						// at once and its result arrives later as message 40.
						userlogincallback("0", "1", txt_login_user.getText()
								.toString().trim(), txt_login_pass.getText()
								.toString().trim());
						break;
					case 18: //微信登录
						// Asks WeChat for user-info scope, then marks a return as pending and
						// clears the temporary WeChat fields; onResume starts code 17 once that
						// flag is 1 and the unionid is non-empty again.
						SendAuth.Req req = new SendAuth.Req();
						req.scope = "snsapi_userinfo";
						req.state = "android_userlogin";
						weixin_api.sendReq(req);
						((pubapplication) getApplication()).c_cur_wyxreturn_flag = 1;
						((pubapplication) getApplication()).c_tmp_login_openid = "";
						((pubapplication) getApplication()).c_tmp_login_unionid = "";
						((pubapplication) getApplication()).c_tmp_login_nickname = "";
						((pubapplication) getApplication()).c_tmp_login_headimgurl = "";
						((pubapplication) getApplication()).c_tmp_login_sex = "";
						((pubapplication) getApplication()).c_tmp_login_token = "";
						break;
					case 17: //微信登录C
						// Code 17 tries to log in with the WeChat unionid and, failing that,
						// fetches the profile; the boolean decides in load_handler whether to
						// finish or show registration.
						boolean tmp_readwxuser = readwxuserinfo(tmp_txt);
						bundle.putBoolean("msg_b", tmp_readwxuser);
						break;
					case 6: //微信注册
						// Code 6 registers with the overlay's values; it reports through message
						// 10 from savesendtext_coop, not through the message posted below.
						regwxlogindata(1);
						break;
					case 7: //检测帐号是否存在
						int tmp_yz_int = -1;
						// Gives -1 without a network call while tmp_reg_ok is false, i.e. after
						// the id was refused and before it was edited; the id is checked in lower
						// case.
						if (tmp_reg_ok == true) {
							tmp_yz_int = ((pubapplication) getApplication())
									.checkuserid("1", edt_framecoopreg_user
											.getText().toString().toLowerCase());
						}
						bundle.putInt("msg_i", tmp_yz_int);
						break;
					case 20: //读取系统配置
						bundle.putString("msg_a", ((pubapplication) getApplication()).readwebauyousetdata());
						break;
					}
					// A message is posted for every code, but load_handler has no case for 1, 18
					// or 6, so those ones have no effect.
					msg.setData(bundle);
					load_handler.sendMessage(msg);
					// Every code but 6 quits the looper at once, so Looper.loop below handles what
					// is already due and returns, ending the thread. Code 6 keeps it alive because
					// quitSafely drops delayed messages, and the 2000 ms retries in
					// savesendtext_coop call quitcurlooper themselves when done.
					if (tmp_lb != 6) {
						quitcurlooper();
					}
					Looper.loop();
				}
			}).start();
		} else {
			// Offline cleanup: code 20 lets a later onCreate retry the config, and codes 6 and 7
			// re-enable the confirm button.
			if (tmp_lb == 20) {
				((pubapplication) getApplication()).c_cur_auyouset = 0;
			}
			if (tmp_lb == 6 || tmp_lb == 7) {
				c_cur_save_falg = true;
			}
			((pubapplication) getApplication()).showpubToast(getResources()
					.getString(R.string.net_message));
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so every handleMessage below
	 * runs there and may touch views.
	 */
	private Handler load_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 17: //微信登录C
				// Success finishes the screen; otherwise showwxuserinfo either registers
				// automatically or opens the overlay, and both paths end by hiding the loading
				// overlay.
				if (msg.getData().getBoolean("msg_b")) {
					((pubapplication) getApplication()).showpubToast("登录成功");
					finish();
				} else {
					showwxuserinfo();
				}
				closeloadshowpar(false);
				break;
			case 4:
				closeloadshowpar(false);
				break;
			case 5: //微博注册返回
				// msg_i 1 means success and closes the screen; any other value shows the register
				// button, reopens the overlay and toasts.
				if (msg.getData().getInt("msg_i") == 1) { //返回1：注册成功
					coopregFramelayout.setVisibility(View.GONE);
					((pubapplication) getApplication()).showpubToast("微博登录成功！");
					finish();
				} else {
					btn_register.setVisibility(View.VISIBLE);
					coopregFramelayout.setVisibility(View.VISIBLE);
					((pubapplication) getApplication()).showpubToast("注册用户失败，请检查您的网络是否正常2！");
				}
				break;
			case 9: //显示合作登录注册框
		    	// Fills the overlay from the stored third-party account values and avatar, and
		    	// picks the title from c_tmp_reg_lb: 6, 5 and 4 each have a string; any other
		    	// value leaves the title unchanged.
		    	closeloadshowpar(false);
	    		edt_framecoopreg_user.setText(c_tmp_reg_wb_user);
	    		edt_framecoopreg_name.setText(c_tmp_reg_wb_name);
	    		if (c_tmp_reg_userpic.length() > 0) {
					ImageManager2.from(UserLogin.this).displayImage(img_framecoopreg_userpic, c_tmp_reg_userpic, R.drawable.no_person, 50, 50, 1, 1);
				}
	    		if (c_tmp_reg_lb == 6) {
					txttitle_framecoopreg.setText(getResources().getString(R.string.user_wxloginhint));
				} else if (c_tmp_reg_lb == 5) {
					txttitle_framecoopreg.setText(getResources().getString(R.string.user_txloginhint));
				} else if (c_tmp_reg_lb == 4) {
					txttitle_framecoopreg.setText(getResources().getString(R.string.user_wbloginhint));
				}
				coopregFramelayout.setVisibility(View.VISIBLE);
				break;
			case 7: //检查用户ID是否可用
				closeloadshowpar(false);
				int tmp_yz_int = msg.getData().getInt("msg_i");
				useryzfh(tmp_yz_int);
				break;
			case 10: //注册返回
				// Registration result: the confirm button works again, msg_i 1 closes the screen,
				// 4 asks for a different nickname, and any other value reopens the overlay.
				c_cur_save_falg = true;
				closeloadshowpar(false);
				if (msg.getData().getInt("msg_i") == 1) { //返回1：注册成功
					coopregFramelayout.setVisibility(View.GONE);
					((pubapplication) getApplication()).showpubToast("微信登录成功！");
					finish();
				} else if (msg.getData().getInt("msg_i") == 4) {
					btn_register.setVisibility(View.VISIBLE);
					coopregFramelayout.setVisibility(View.VISIBLE);
					((pubapplication) getApplication()).showpubToast("注册失败，您的昵称中有包含敏感文字，请修改后再提交注册，谢谢！");
				} else {
					btn_register.setVisibility(View.VISIBLE);
					coopregFramelayout.setVisibility(View.VISIBLE);
					((pubapplication) getApplication()).showpubToast("注册用户失败，请检查您的网络是否正常2！");
				}
				break;
			case 20: //读取APP配置
				String xml_tmp_set = msg.getData().getString("msg_a");
				// "@error@" from parsing the config resets c_cur_auyouset so the next onCreate
				// loads again; otherwise the buttons are re-laid out from the refreshed
				// c_pub_wxlogin_flag.
				if (((pubapplication) getApplication()).readwebauyousetdatatoxml(
						xml_tmp_set).equalsIgnoreCase("@error@") == true) {
					((pubapplication) getApplication()).c_cur_auyouset = 0;
				} else {
					if (((pubapplication) getApplication()).c_pub_wxlogin_flag
							.equalsIgnoreCase("1")) {
						btn_wx_login.setVisibility(View.VISIBLE);
						btn_register.setVisibility(View.GONE);
					} else if (((pubapplication) getApplication()).c_pub_wxlogin_flag
							.equalsIgnoreCase("2")) {
						btn_wx_login.setVisibility(View.VISIBLE);
						btn_register.setVisibility(View.VISIBLE);
					} else {
						btn_wx_login.setVisibility(View.GONE);
						btn_register.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 40: //读取服务器登录返回
				// A response body that is empty means both domains failed, and the error text is
				// shown; otherwise userxmljxdata parses it here on the main thread and the screen
				// closes only on success.
				closeloadshowpar(false);
				String tmp_error_txt = msg.getData().getString("msg_a");
				String tmp_uxml = msg.getData().getString("msg_b");
				String tmp_cuser = msg.getData().getString("msg_c");
				String tmp_cpass = msg.getData().getString("msg_d");
				if (tmp_uxml.length() > 0) {
					if (userxmljxdata("2", tmp_cuser, tmp_cpass, tmp_uxml) == true) {
						finish();
					}
				} else {
					((pubapplication) getApplication()).showpubToast(tmp_error_txt);
				}
				break;
			}
		}
	};

	/**
	 * Quits only a worker thread's looper; on the main thread it does nothing, which lets
	 * regwxlogindata run there through showwxuserinfo.
	 */
	private void quitcurlooper() {
		Looper tmp_looper = Looper.myLooper();
		if (tmp_looper != null && tmp_looper != Looper.getMainLooper()) {
			tmp_looper.quitSafely();
		}
	}

	/**
	 * Shows the id check result in the overlay: 0 free, 1 not allowed, -1 empty or skipped, 2
	 * network error, 5 already taken. Codes 1 and 5 also clear tmp_reg_ok; any other value changes
	 * no view.
	 */
	private void useryzfh(int tmp_yz_int) {
		switch (tmp_yz_int) {
		case 0: //可用
			img_framecoopreg_useryz.setImageResource(R.drawable.yz_ok);
			txt_framecoopreg_useryzhint.setText(getResources().getString(
					R.string.user_userok));
			txt_framecoopreg_useryzhint.setTextColor(Color.BLUE);
			img_framecoopreg_useryz.setVisibility(View.VISIBLE);
			txt_framecoopreg_useryzhint.setVisibility(View.VISIBLE);
			break;
		case 1: //不能注册
			tmp_reg_ok = false;
			img_framecoopreg_useryz.setImageResource(R.drawable.yz_no);
			txt_framecoopreg_useryzhint.setText(getResources().getString(
					R.string.user_userbnzc)
					+ getResources().getString(R.string.user_qcxsr));
			txt_framecoopreg_useryzhint.setTextColor(Color.RED);
			img_framecoopreg_useryz.setVisibility(View.VISIBLE);
			txt_framecoopreg_useryzhint.setVisibility(View.VISIBLE);
			lay_framecoopreg_userhint.setVisibility(View.VISIBLE);
			rdo_framecoopreg_idsel.setChecked(false);
			txt_framecoopreg_userhint_error.setText(
					getResources().getString(R.string.user_inputuserid));
			// The inline hint is hidden again right after being set; the error row shows the
			// message instead.
			txt_framecoopreg_useryzhint.setVisibility(View.GONE);
			break;
		case -1: //空
			img_framecoopreg_useryz.setImageResource(R.drawable.yz_no);
			txt_framecoopreg_useryzhint.setText(getResources().getString(
					R.string.user_inputuserid));
			txt_framecoopreg_useryzhint.setTextColor(Color.RED);
			img_framecoopreg_useryz.setVisibility(View.VISIBLE);
			txt_framecoopreg_useryzhint.setVisibility(View.VISIBLE);
			lay_framecoopreg_userhint.setVisibility(View.VISIBLE);
			rdo_framecoopreg_idsel.setChecked(false);
			txt_framecoopreg_userhint_error.setText(
					getResources().getString(R.string.user_inputuserid));
			txt_framecoopreg_useryzhint.setVisibility(View.GONE);
			break;
		case 2: //断网无效
			img_framecoopreg_useryz.setImageResource(R.drawable.yz_no);
			txt_framecoopreg_useryzhint.setText(getResources().getString(
					R.string.net_loaderror));
			txt_framecoopreg_useryzhint.setTextColor(Color.RED);
			img_framecoopreg_useryz.setVisibility(View.VISIBLE);
			txt_framecoopreg_useryzhint.setVisibility(View.VISIBLE);
			lay_framecoopreg_userhint.setVisibility(View.VISIBLE);
			rdo_framecoopreg_idsel.setChecked(false);
			txt_framecoopreg_userhint_error.setText(
					getResources().getString(R.string.net_loaderror));
			txt_framecoopreg_useryzhint.setVisibility(View.GONE);
			break;
		case 5: //重复
			tmp_reg_ok = false;
			img_framecoopreg_useryz.setImageResource(R.drawable.yz_no);
			txt_framecoopreg_useryzhint.setText(getResources().getString(
					R.string.user_userycz)
					+ getResources().getString(R.string.user_qcxsr));
			txt_framecoopreg_useryzhint.setTextColor(Color.RED);
			img_framecoopreg_useryz.setVisibility(View.VISIBLE);
			txt_framecoopreg_useryzhint.setVisibility(View.VISIBLE);
			lay_framecoopreg_userhint.setVisibility(View.VISIBLE);
			rdo_framecoopreg_idsel.setChecked(false);
			txt_framecoopreg_userhint_error.setText(
					getResources().getString(R.string.user_userycz)
							+ getResources().getString(R.string.user_qcxsr));
			txt_framecoopreg_useryzhint.setVisibility(View.GONE);
			break;
		}
		// Only a free id goes on: the overlay hides and load_Thread runs c_tmp_reg_lb, by default
		// code 6. Every other result lets the confirm button be pressed again.
		if (tmp_yz_int == 0) {
			coopregFramelayout.setVisibility(View.GONE);
			load_Thread(c_tmp_reg_lb, 1, "");
		} else {
			c_cur_save_falg = true;
		}
	}

	/**
	 * Password login over an asynchronous HTTP call; both callbacks pack the error text, the
	 * response body and the raw account and password into message 40 for load_handler. The raw
	 * password is kept so it can be stored after success, while the URL only carries its hash.
	 */
	private void userlogincallback(String tmp_lb, String tmp_sort,
			String user_name, String user_pass) {
		final String tmp_user = user_name;
		final String tmp_pass = user_pass;
		// Check value: a hash of a fixed prefix plus GetNowDate(1); the same date also goes out as
		// c_acdate.
		final String tmp_ac = MD5.lowMD5("YOUR_AC_SALT_"
				+ ((pubapplication) getApplication()).GetNowDate(1));
		final String wcj_wcpass = MD5.lowMD5(user_pass);
		String tmp_web_mainurl = ((pubapplication) getApplication()).c_cur_user_domain;
		if (tmp_web_mainurl.length() == 0) {
			tmp_web_mainurl = ((pubapplication) getApplication()).c_pub_webdomain_m;
		}
		String tmp_wb_jsxmlurl = ((pubapplication) getApplication()).c_read_pubxml_url;
		// With c_cur_sh_flag "1" both the domain and the request path switch to the alternate
		// pair.
		if (((pubapplication) getApplication()).c_cur_sh_flag
				.equalsIgnoreCase("1")) {
			tmp_web_mainurl = ((pubapplication) getApplication()).c_cur_wby_domain;
			tmp_wb_jsxmlurl = ((pubapplication) getApplication()).c_save_wcj_phpjson;
		}
		// c_sjc adds the current time in milliseconds, so no two requests share a URL.
		String tmp_url = tmp_wb_jsxmlurl + "?c_lb=" + tmp_lb + "&c_sort="
				+ tmp_sort + "&c_uid=" + tmp_user + "&c_pass=" + wcj_wcpass
				+ "&c_ac=" + tmp_ac + "&c_acdate="
				+ ((pubapplication) getApplication()).GetNowDate(1) + "&c_issh="
				+ ((pubapplication) getApplication()).c_cur_sh_flag
				+ "&c_app=a" + getResources().getString(R.string.name_lm)
				+ "&c_sjc=" + System.currentTimeMillis();
		final String final_tmp_url = tmp_url;
		pubfunc.getOkHttpcallback((tmp_web_mainurl + tmp_url), "utf-8", 6,
				new pubfunc.OkHttpUrlCallback() {
					// On failure, tries once more, synchronously, on the other domain: if the
					// current domain equals c_pub_webdomain_n it uses c_pub_webdomain_m, otherwise
					// n. Example: with c_cur_user_domain empty the current domain is m, so the
					// retry goes to n.
					public String onFailure(IOException e) {
						// 换另一个域名重试
						String tmp_curweb = ((pubapplication) getApplication()).c_cur_user_domain;
						if (tmp_curweb.length() == 0) {
							tmp_curweb = ((pubapplication) getApplication()).c_pub_webdomain_m;
						}
						if (tmp_curweb
								.equalsIgnoreCase(((pubapplication) getApplication()).c_pub_webdomain_n) == true) {
							tmp_curweb = ((pubapplication) getApplication()).c_pub_webdomain_m;
						} else {
							tmp_curweb = ((pubapplication) getApplication()).c_pub_webdomain_n;
						}
						String tmp_xml_text = pubfunc.getContent(
								(tmp_curweb + final_tmp_url), "utf-8", 6);
						String tmp_error_txt = "";
						// A retry that also returns "http_error_400" becomes an empty body plus
						// the load-error text, which load_handler case 40 shows as a toast.
						if (tmp_xml_text
								.equalsIgnoreCase("http_error_400") == true) {
							tmp_error_txt = (String) getResources().getString(
									R.string.net_loaderror);
							tmp_xml_text = "";
						}
						Message msg = new Message();
						msg.what = 40;
						Bundle bundle = new Bundle();
						bundle.putString("msg_a", tmp_error_txt);
						bundle.putString("msg_b", tmp_xml_text);
						bundle.putString("msg_c", tmp_user);
						bundle.putString("msg_d", tmp_pass);
						msg.setData(bundle);
						load_handler.sendMessage(msg);
						return null;
					}

					public String onResponse(String tmp_xml_text) {
						Message msg = new Message();
						msg.what = 40;
						Bundle bundle = new Bundle();
						bundle.putString("msg_a", "");
						bundle.putString("msg_b", tmp_xml_text);
						bundle.putString("msg_c", tmp_user);
						bundle.putString("msg_d", tmp_pass);
						msg.setData(bundle);
						load_handler.sendMessage(msg);
						return null;
					}
				});
	}

	/**
	 * Synchronous login used from worker threads: sort "6" logs in by WeChat unionid and sort "2"
	 * after registration. Returns true only when userxmljxdata accepts the response.
	 */
	private boolean userlogindata(String tmp_lb, String tmp_sort,
			String user_name, String user_pass) {
		boolean tmp_login_readok = false;
		try {
			String tmp_ac = MD5.lowMD5("YOUR_AC_SALT_"
					+ ((pubapplication) getApplication()).GetNowDate(1));
			String wcj_wcpass = "";
			String tmp_yzno = "";
			// For WeChat logins no password is sent; c_ac2 carries a hash of a fixed prefix, the
			// c_lb value and the account. Other sorts send the password hash and leave c_ac2
			// empty.
			if (tmp_sort.equalsIgnoreCase("6") == true) {
				tmp_yzno = MD5.lowMD5("YOUR_WX_VERIFY_SALT_" + tmp_lb + user_name);
			} else {
				wcj_wcpass = MD5.lowMD5(user_pass);
			}
			String tmp_web_mainurl = ((pubapplication) getApplication()).c_cur_user_domain;
			if (tmp_web_mainurl.length() == 0) {
				tmp_web_mainurl = ((pubapplication) getApplication()).c_pub_webdomain_m;
			}
			String tmp_url = tmp_web_mainurl
					+ ((pubapplication) getApplication()).c_read_pubxml_url
					+ "?c_lb=" + tmp_lb + "&c_sort=" + tmp_sort + "&c_uid="
					+ user_name
					+ "&c_pass=" + wcj_wcpass + "&c_ac=" + tmp_ac + "&c_ac2="
					+ tmp_yzno + "&c_acdate="
					+ ((pubapplication) getApplication()).GetNowDate(1)
					+ "&c_app=a" + getResources().getString(R.string.name_lm)
					+ "&c_sjc=" + System.currentTimeMillis();
			String xml_tmp_text = pubfunc.getOkHttpContent(tmp_url, "utf-8", 6);
			// A 400 result triggers one retry on the other domain, using the same m/n swap as
			// userlogincallback; a second 400 shows the load error and returns false.
			if (xml_tmp_text.equalsIgnoreCase("http_error_400") == true) {
				// 换另一个域名重试
				if (tmp_web_mainurl.equalsIgnoreCase(
						((pubapplication) getApplication()).c_pub_webdomain_n) == true) {
					tmp_web_mainurl = ((pubapplication) getApplication()).c_pub_webdomain_m;
				} else {
					tmp_web_mainurl = ((pubapplication) getApplication()).c_pub_webdomain_n;
				}
				tmp_url = tmp_web_mainurl
						+ ((pubapplication) getApplication()).c_read_pubxml_url
						+ "?c_lb=" + tmp_lb + "&c_sort=" + tmp_sort
						+ "&c_uid="
						+ user_name
						+ "&c_pass=" + wcj_wcpass + "&c_ac=" + tmp_ac
						+ "&c_ac2=" + tmp_yzno + "&c_acdate="
						+ ((pubapplication) getApplication()).GetNowDate(1)
						+ "&c_app=a"
						+ getResources().getString(R.string.name_lm)
						+ "&c_sjc=" + System.currentTimeMillis();
				xml_tmp_text = pubfunc.getContent(tmp_url, "utf-8", 6);
				if (xml_tmp_text.equalsIgnoreCase("http_error_400") == true) {
					((pubapplication) getApplication())
							.showpubToast(getResources().getString(
									R.string.net_loaderror));
					return false;
				}
			}
			tmp_login_readok = userxmljxdata(tmp_sort, user_name, user_pass, xml_tmp_text);
		} catch (Exception e) {
			((pubapplication) getApplication())
					.showpubToast("对不起，会员登录异常出错！"
							+ e.getMessage().toString());
		}
		return tmp_login_readok;
	}

	/**
	 * Parses a login response and, on success, fills the current-user fields, saves the user and
	 * login rows, and loads extra user data. A body starting with "{" that has "code": after its
	 * first character is read as JSON, anything else as XML. The two branches make the same
	 * updates and must be changed together.
	 */
	private boolean userxmljxdata(String tmp_sort,
			String user_name, String user_pass, String xml_tmp_text) {
		try {
			if (xml_tmp_text.startsWith("{") && xml_tmp_text.indexOf("\"code\":") > 0) {
				try {
					JSONObject jsData = new JSONObject(xml_tmp_text);
					int tmp_rcode = jsData.getInt("code");
					// JSON codes: 200 success; 1002 not registered; 1003 wrong password; 1006 and
					// 1007 blocked; 1009 closed account; anything else toasts that the account
					// does not exist. Only 200 returns true.
					if (tmp_rcode == 200) {
						JSONObject dataObject = jsData.getJSONObject("data");
						String tmp_c_user = "";
						String tmp_c_yztxt = "";
						String tmp_c_name = dataObject.getString("name");
						String tmp_c_pic = dataObject.getString("userpic");
						String tmp_c_mob = dataObject.getString("c_mob");
						String tmp_c_wymb = dataObject.getString("userwymb");
						String tmp_c_openid = dataObject.getString("c_openid");
						String tmp_c_unionid = dataObject.getString("c_unionid");
						String tmp_c_vip = dataObject.getString("c_vip");
						String tmp_c_dljb = dataObject.getString("c_dlgrade");
						String tmp_c_qymp = dataObject.getString("c_qymp");
						String tmp_c_qykt = dataObject.getString("c_qympkt");
						String tmp_c_tjuser = dataObject.getString("c_tjuser");
						String tmp_c_hyend = dataObject.getString("c_hyend");
						// For WeChat logins the account id and stored secret come from the
						// response, since the caller only knows the unionid; otherwise the typed
						// account and password are stored.
						if (tmp_sort.equalsIgnoreCase("6") == true) { //weixin
							tmp_c_user = dataObject.getString("userno");
							tmp_c_yztxt = dataObject.getString("c_yztxt");
						} else {
							tmp_c_user = user_name;
							tmp_c_yztxt = user_pass;
						}
						// The server sends "0" for an empty value in these fields, so it is mapped
						// back to "".
						if (tmp_c_name.equalsIgnoreCase("0") == true)
							tmp_c_name = "";
						if (tmp_c_pic.equalsIgnoreCase("0") == true)
							tmp_c_pic = "";
						if (tmp_c_mob.equalsIgnoreCase("0") == true)
							tmp_c_mob = "";
						if (tmp_c_openid.equalsIgnoreCase("0") == true)
							tmp_c_openid = "";
						if (tmp_c_unionid.equalsIgnoreCase("0") == true)
							tmp_c_unionid = "";
						if (tmp_c_hyend.equalsIgnoreCase("0") == true)
							tmp_c_hyend = "";
						String c_upic_locuri = "";
						// Any one-character avatar value is treated as no avatar. A failed local
						// fetch leaves c_upic_locuri empty, while for the banner a failure keeps
						// the remote URL built above.
						if (tmp_c_pic.length() == 1) {
							tmp_c_pic = "";
						} else {
							try {
								c_upic_locuri = (String) ((pubapplication) getApplication()).getOkHttpImageURI(0, tmp_c_pic, "");
							} catch (Exception e) {
							}
						}
						String c_wymb_locuri = ((pubapplication) getApplication()).c_pub_webdomain_m + "/img/blog/top_"
								+ tmp_c_wymb + ".jpg";
						try {
							c_wymb_locuri = (String) ((pubapplication) getApplication()).getOkHttpImageURI(0, c_wymb_locuri, "");
						} catch (Exception e) {
						}

						((pubapplication) getApplication()).c_pub_cur_user = tmp_c_user;
						((pubapplication) getApplication()).c_pub_cur_name = tmp_c_name;
						((pubapplication) getApplication()).c_pub_cur_pic = tmp_c_pic;
						((pubapplication) getApplication()).c_pub_cur_locpic = c_upic_locuri;
						((pubapplication) getApplication()).c_pub_cur_mob = tmp_c_mob;
						((pubapplication) getApplication()).c_pub_cur_wymb = tmp_c_wymb;
						((pubapplication) getApplication()).c_pub_cur_wymbpic = c_wymb_locuri;
						((pubapplication) getApplication()).c_pub_cur_wxopenid = tmp_c_openid;
						((pubapplication) getApplication()).c_pub_cur_wxunionid = tmp_c_unionid;
						((pubapplication) getApplication()).c_pub_cur_usergrade = tmp_c_dljb;

						// Any grade other than "0" forces level "5". c_pub_cur_oldvip keeps that
						// level before the expiry check, and an end date of 8 or more characters
						// with DateTimeAdd at 0 or above then drops the level to "0". Example:
						// grade "2", vip "1" gives "5", then "0" once expired.
						String tmp_c_uservip = tmp_c_vip;
						if (tmp_c_dljb.equalsIgnoreCase("0")) {
						} else {
							tmp_c_uservip = "5";
						}
						((pubapplication) getApplication()).c_pub_cur_oldvip = tmp_c_uservip;
						((pubapplication) getApplication()).c_pub_cur_viptime = tmp_c_hyend;
						if (tmp_c_hyend.length() >= 8 && ((pubapplication) getApplication()).DateTimeAdd(1, tmp_c_hyend, 1, 4) >= 0) { //vip到期
							tmp_c_uservip = "0";
						}

						((pubapplication) getApplication()).c_pub_cur_uservip = tmp_c_uservip;
						((pubapplication) getApplication()).c_pub_cur_userqymp = tmp_c_qymp;
						((pubapplication) getApplication()).c_pub_cur_userqykt = tmp_c_qykt;
						((pubapplication) getApplication()).c_pub_cur_tjuser = tmp_c_tjuser;
						((pubapplication) getApplication()).c_cur_useradset = 0;

						((pubapplication) getApplication()).UpdateSQLUser(
								tmp_c_user,
								((pubapplication) getApplication()).c_pub_cur_mob, "",
								tmp_c_name,
								tmp_c_yztxt,
								tmp_c_pic,
								c_upic_locuri,
								"", "", "", "", "", "", "",
								1, 1,
								"", "", "", "", "", "", "", "", "", "", "",
								tmp_c_wymb,
								c_wymb_locuri,
								"", "", "",
								tmp_c_openid,
								tmp_c_unionid,
								tmp_c_uservip, tmp_c_dljb, tmp_c_qymp, tmp_c_qykt, tmp_c_tjuser, tmp_c_hyend);

						String tmp_umand = "";
						// The remember box decides the flag saved with the login row: "1" when
						// ticked, "0" otherwise.
						if (chk_userlogin_bc.isChecked()) {
							tmp_umand = "1";
						} else {
							tmp_umand = "0";
						}
						((pubapplication) getApplication()).UpdateSQLUserLogin(
								tmp_c_user,
								tmp_c_yztxt, "", "", tmp_umand);
						((pubapplication) getApplication()).readwebuseraddata("18", ((pubapplication) getApplication()).c_pub_cur_user); //读取附属
						return true;
					} else if (tmp_rcode == 1002) {
						((pubapplication) getApplication()).showpubDialog(this, "提示", "登录失败！\n当前帐号是否还没有注册？");
					} else if (tmp_rcode == 1003) {
						((pubapplication) getApplication()).showpubDialog(this, "提示", "登录密码错误！\n您之前是否用其它登录方式？");
					} else if (tmp_rcode == 1006 || tmp_rcode == 1007) {
						((pubapplication) getApplication()).showpubDialog(this, "提示", "登录失败，您的会员涉嫌发布非法信息，暂时无法登录，谢谢！");
					} else if (tmp_rcode == 1009) {
						((pubapplication) getApplication()).showpubDialog(this, "提示", "登录失败，您的会员状态已注销！");
					} else {
						((pubapplication) getApplication()).showpubToast("对不起，会员登录失败！会员账号不存在。");
					}
					return false;
				} catch (JSONException e) {
					((pubapplication) getApplication()).showpubToast("对不起，会员登录异常出错！"
							+ e.getMessage());
				}
			} else {
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory
						.newInstance();
				dbFactory.setExpandEntityReferences(false);
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(new ByteArrayInputStream(
						xml_tmp_text.getBytes()));
				Element rootElement = doc.getDocumentElement();
				// A missing element or empty text throws inside this chain, which the outer catch
				// turns into the error toast and a false result.
				int tmp_login_error = Integer.parseInt(rootElement
						.getElementsByTagName("error").item(0).getFirstChild()
						.getNodeValue());
				// XML codes: 0 success, 3 wrong password, 6 or 7 blocked, 9 closed account; other
				// codes toast only for non-WeChat logins, so a failed WeChat lookup stays silent
				// and readwxuserinfo goes on to fetch the profile.
				if (tmp_login_error == 0) { // 登录成功
					String tmp_c_user = "";
					String tmp_c_yztxt = "";
					String tmp_c_name = rootElement.getElementsByTagName("name")
							.item(0).getFirstChild().getNodeValue();
					String tmp_c_pic = rootElement.getElementsByTagName("userpic")
							.item(0).getFirstChild().getNodeValue();
					String tmp_c_mob = rootElement.getElementsByTagName("c_mob")
							.item(0).getFirstChild().getNodeValue();
					String tmp_c_wymb = rootElement.getElementsByTagName("userwymb")
							.item(0).getFirstChild().getNodeValue();
					String tmp_c_openid = rootElement.getElementsByTagName("c_openid")
							.item(0).getFirstChild().getNodeValue();
					String tmp_c_unionid = rootElement.getElementsByTagName("c_unionid")
							.item(0).getFirstChild().getNodeValue();
					String tmp_c_vip = rootElement.getElementsByTagName("c_vip")
							.item(0).getFirstChild().getNodeValue();
					String tmp_c_dljb = rootElement.getElementsByTagName(
							"c_dlgrade").item(0).getFirstChild().getNodeValue();
					String tmp_c_qymp = rootElement.getElementsByTagName("c_qymp")
							.item(0).getFirstChild().getNodeValue();
					String tmp_c_qykt = rootElement.getElementsByTagName(
							"c_qympkt").item(0).getFirstChild().getNodeValue();
					String tmp_c_tjuser = rootElement.getElementsByTagName(
							"c_tjuser").item(0).getFirstChild().getNodeValue();
					String tmp_c_hyend = rootElement.getElementsByTagName("c_hyend").item(0).getFirstChild().getNodeValue();

					if (tmp_sort.equalsIgnoreCase("6") == true) { //weixin
						tmp_c_user = rootElement.getElementsByTagName("userno").item(0).getFirstChild().getNodeValue();
						tmp_c_yztxt = rootElement.getElementsByTagName("c_yztxt").item(0).getFirstChild().getNodeValue();
					} else {
						tmp_c_user = user_name;
						tmp_c_yztxt = user_pass;
					}
					if (tmp_c_name.equalsIgnoreCase("0") == true)
						tmp_c_name = "";
					if (tmp_c_pic.equalsIgnoreCase("0") == true)
						tmp_c_pic = "";
					if (tmp_c_mob.equalsIgnoreCase("0") == true)
						tmp_c_mob = "";
					if (tmp_c_openid.equalsIgnoreCase("0") == true)
						tmp_c_openid = "";
					if (tmp_c_unionid.equalsIgnoreCase("0") == true)
						tmp_c_unionid = "";
					if (tmp_c_hyend.equalsIgnoreCase("0") == true)
						tmp_c_hyend = "";
					String c_upic_locuri = "";
					if (tmp_c_pic.length() == 1) {
						tmp_c_pic = "";
					} else {
						try {
							c_upic_locuri = (String) ((pubapplication) getApplication()).getOkHttpImageURI(0, tmp_c_pic, "");
						} catch (Exception e) {
						}
					}
					String c_wymb_locuri = ((pubapplication) getApplication()).c_pub_webdomain_m + "/img/blog/top_"
							+ tmp_c_wymb + ".jpg";
					try {
						c_wymb_locuri = (String) ((pubapplication) getApplication()).getOkHttpImageURI(0, c_wymb_locuri, "");
					} catch (Exception e) {
					}

					((pubapplication) getApplication()).c_pub_cur_user = tmp_c_user;
					((pubapplication) getApplication()).c_pub_cur_name = tmp_c_name;
					((pubapplication) getApplication()).c_pub_cur_pic = tmp_c_pic;
					((pubapplication) getApplication()).c_pub_cur_locpic = c_upic_locuri;
					((pubapplication) getApplication()).c_pub_cur_mob = tmp_c_mob;
					((pubapplication) getApplication()).c_pub_cur_wymb = tmp_c_wymb;
					((pubapplication) getApplication()).c_pub_cur_wymbpic = c_wymb_locuri;
					((pubapplication) getApplication()).c_pub_cur_wxopenid = tmp_c_openid;
					((pubapplication) getApplication()).c_pub_cur_wxunionid = tmp_c_unionid;
					((pubapplication) getApplication()).c_pub_cur_usergrade = tmp_c_dljb;

					String tmp_c_uservip = tmp_c_vip;
					if (tmp_c_dljb.equalsIgnoreCase("0")) {
					} else {
						tmp_c_uservip = "5";
					}
					((pubapplication) getApplication()).c_pub_cur_oldvip = tmp_c_uservip;
					((pubapplication) getApplication()).c_pub_cur_viptime = tmp_c_hyend;
					if (tmp_c_hyend.length() >= 8 && ((pubapplication) getApplication()).DateTimeAdd(1, tmp_c_hyend, 1, 4) >= 0) {
						tmp_c_uservip = "0";
					}

					((pubapplication) getApplication()).c_pub_cur_uservip = tmp_c_uservip;
					((pubapplication) getApplication()).c_pub_cur_userqymp = tmp_c_qymp;
					((pubapplication) getApplication()).c_pub_cur_userqykt = tmp_c_qykt;
					((pubapplication) getApplication()).c_pub_cur_tjuser = tmp_c_tjuser;
					((pubapplication) getApplication()).c_cur_useradset = 0;

					((pubapplication) getApplication()).UpdateSQLUser(
							tmp_c_user,
							((pubapplication) getApplication()).c_pub_cur_mob, "",
							tmp_c_name,
							tmp_c_yztxt,
							tmp_c_pic,
							c_upic_locuri,
							"", "", "", "", "", "", "",
							1, 1,
							"", "", "", "", "", "", "", "", "", "", "",
							tmp_c_wymb,
							c_wymb_locuri,
							"", "", "",
							tmp_c_openid,
							tmp_c_unionid,
							tmp_c_uservip, tmp_c_dljb, tmp_c_qymp, tmp_c_qykt, tmp_c_tjuser, tmp_c_hyend);
					String tmp_umand = "";
					if (chk_userlogin_bc.isChecked()) {
						tmp_umand = "1";
					} else {
						tmp_umand = "0";
					}
					((pubapplication) getApplication()).UpdateSQLUserLogin(
							tmp_c_user,
							tmp_c_yztxt, "", "", tmp_umand);

					((pubapplication) getApplication()).readwebuseraddata("18", ((pubapplication) getApplication()).c_pub_cur_user); //读取附属
					return true;
				} else if (tmp_login_error == 3) { //密码错误
					((pubapplication) getApplication()).showpubDialog(this, "提示",
							"登录密码错误！\n您之前是否用微信登录方式？");
				} else if (tmp_login_error == 6 || tmp_login_error == 7) {
					((pubapplication) getApplication()).showpubDialog(this, "提示",
							"登录失败，您的会员涉嫌发布非法信息，暂时无法登录，谢谢！");
				} else if (tmp_login_error == 9) {
					((pubapplication) getApplication()).showpubDialog(this, "提示",
							"登录失败，您的会员状态已注销！");
				} else {
					if (!tmp_sort.equalsIgnoreCase("6")) {
						((pubapplication) getApplication()).showpubToast("对不起，会员登录失败！会员账号不存在。");
					}
				}
			}
		} catch (Exception e) {
			((pubapplication) getApplication()).showpubToast("对不起，会员登录异常出错！"
					+ e.getMessage().toString());
		}
		return false;
	}

	/**
	 * Registers a third-party account through userregdata and reports to load_handler as message
	 * 10. It runs on a thread with a Looper: the worker from load_Thread, or the main thread via
	 * showwxuserinfo. The Handlers below attach to that Looper, and every branch ends with
	 * quitcurlooper so a worker's loop can return.
	 */
	private void savesendtext_coop(String tmp_user, String tmp_pass,
			String tmp_name, String tmp_mob, String tmp_deparea,
			String tmp_deptmp, String tmp_depsex, String tmp_img,
			String tmp_email, String tmp_wb_openid, String tmp_wx_unionid, String tmp_wx_mob) {
		try {
			// Referrer: the stored c_umeng_tjuser preference, or c_cur_user_sxhy when no
			// preference is saved and that value is longer than one character.
			String c_sql_umeng_tjuser = getSharedPreferences("app_umeng_ulink", MODE_PRIVATE)
					.getString("c_umeng_tjuser", "");
			if (c_sql_umeng_tjuser.length() == 0 && ((pubapplication) getApplication()).c_cur_user_sxhy.length() > 1) {
				c_sql_umeng_tjuser = ((pubapplication) getApplication()).c_cur_user_sxhy;
			}
			final int tmp_rid = ((pubapplication) getApplication()).userregdata(
					tmp_user, tmp_pass, tmp_name, tmp_mob, c_sql_umeng_tjuser,
					tmp_deparea, tmp_deptmp, tmp_depsex, tmp_img, tmp_email, tmp_wb_openid, tmp_wx_unionid, tmp_wx_mob, "1");
			// userregdata result 0 means registered: the login row is saved with remember "1" and
			// success is reported.
			if (tmp_rid == 0) {
				((pubapplication) getApplication()).UpdateSQLUserLogin(
						tmp_user, tmp_pass, "", "", "1");
				Message msg = new Message();
				msg.what = 10;
				Bundle bundle = new Bundle();
				bundle.putInt("msg_i", 1);
				msg.setData(bundle);
				load_handler.sendMessage(msg);
				quitcurlooper();
			} else {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// Results 2 and 3 try a plain login after 2000 ms and, if that fails,
						// again 2000 ms later. Example: result 3 gives a login at about 2 s and
						// again at about 4 s. After the second failure the current user and name
						// are set locally and userregerrordata is called; success is reported in
						// every case.
						if (tmp_rid == 2 || tmp_rid == 3) {
							boolean tmp_login_readok = false;
							try {
								((pubapplication) getApplication()).showpubToast("网络有点慢，正在努力加载中...");
								tmp_login_readok = userlogindata("0", "2",
										tmp_user, "");
							} catch (Exception e) {
							}
							if (tmp_login_readok == true) {
								Message msg = new Message();
								msg.what = 10;
								Bundle bundle = new Bundle();
								bundle.putInt("msg_i", 1);
								msg.setData(bundle);
								load_handler.sendMessage(msg);
								quitcurlooper();
							} else {
								new Handler().postDelayed(new Runnable() {
									public void run() {
										boolean tmp_login_readok2 = false;
										try {
											((pubapplication) getApplication())
													.showpubToast("请稍等，我正在努力加载中...");
											tmp_login_readok2 = userlogindata("0", "2",
													tmp_user, "");
										} catch (Exception e) {
										}
										if (tmp_login_readok2 == false) {
											((pubapplication) getApplication()).c_pub_cur_user = tmp_user;
											((pubapplication) getApplication()).c_pub_cur_name = tmp_name;
											((pubapplication) getApplication()).userregerrordata(tmp_user, tmp_pass, tmp_name, "", tmp_wx_unionid);
										}
										Message msg = new Message();
										msg.what = 10;
										Bundle bundle = new Bundle();
										bundle.putInt("msg_i", 1);
										msg.setData(bundle);
										load_handler.sendMessage(msg);
										quitcurlooper();
									}
								}, 2000);
							}
						} else {
							Message msg = new Message();
							msg.what = 10;
							Bundle bundle = new Bundle();
							// Result 4 is passed on as 4 so load_handler asks for another
							// nickname; any other code is reported as 0, a failure.
							if (tmp_rid == 4) {
								bundle.putInt("msg_i", 4);
							} else {
								bundle.putInt("msg_i", 0);
							}
							msg.setData(bundle);
							load_handler.sendMessage(msg);
							quitcurlooper();
						}
					}
				}, 2000);
			}
		} catch (Exception e) {
			// An exception anywhere above is reported as a failed registration, so the confirm
			// button is freed and the overlay returns.
			Message msg = new Message();
			msg.what = 10;
			Bundle bundle = new Bundle();
			bundle.putInt("msg_i", 0);
			msg.setData(bundle);
			load_handler.sendMessage(msg);
			quitcurlooper();
		}
	}

	/**
	 * tmp_jb 1 registers with what the user entered in the overlay, id in lower case. tmp_jb 2
	 * registers automatically with a random id from readrnduserid, the WeChat nickname and no
	 * phone, but only when checkuserid returns 0 for it.
	 */
	private void regwxlogindata(int tmp_jb) {
		String tmp_c_user = edt_framecoopreg_user.getText().toString().toLowerCase();
		String tmp_c_name = edt_framecoopreg_name.getText().toString();
		String tmp_mob = edt_framecoopreg_mob.getText().toString();
		if (tmp_jb == 2) {
			tmp_c_user = ((pubapplication) getApplication()).readrnduserid(); //生成随机用户号
			if (((pubapplication) getApplication()).checkuserid("1",
					tmp_c_user.toLowerCase()) == 0) {
				tmp_c_name = ((pubapplication) getApplication()).c_tmp_login_nickname;
				tmp_mob = "";
			} else {
				tmp_c_user = "";
			}
		}
		// An empty id, meaning the random id was not free, stops with a conflict toast; otherwise
		// registration uses the random tmp_wb_userpass as password and the WeChat openid and
		// unionid.
		if (tmp_c_user.length() > 0) {
			savesendtext_coop(tmp_c_user, tmp_wb_userpass, tmp_c_name, "",
					c_tmp_reg_area, c_tmp_reg_areaname, c_tmp_reg_sex,
					c_tmp_reg_userpic, "",
					((pubapplication) getApplication()).c_tmp_login_openid,
					((pubapplication) getApplication()).c_tmp_login_unionid, tmp_mob);
		} else {
			((pubapplication) getApplication()).showpubToast("对不起，会员账号有冲突，请重新操作一下，谢谢。");
			quitcurlooper();
		}
	}

	/**
	 * Clears the WeChat return flag first so onResume does not start code 17 again, then tries a
	 * login by unionid. Only when that fails does it load the WeChat profile for registration; the
	 * result is the login outcome, not the profile fetch.
	 */
	private boolean readwxuserinfo(String tmp_read_token) {
		((pubapplication) getApplication()).c_cur_wyxreturn_flag = 0;
		boolean tmp_login_readok = userlogindata("0", "6",
				((pubapplication) getApplication()).c_tmp_login_unionid, "");
		// Defaults used when the profile cannot be read: sex "女", no avatar and nickname "微信用户".
		if (tmp_login_readok == false) {
			((pubapplication) getApplication()).c_tmp_login_sex = "女";
			((pubapplication) getApplication()).c_tmp_login_headimgurl = "";
			((pubapplication) getApplication()).c_tmp_login_nickname = "微信用户";
			if (tmp_read_token.length() > 0) {
				String tmp_url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + tmp_read_token +
						"&openid=" + ((pubapplication) getApplication()).c_tmp_login_openid;
				String tmp_user_text = pubfunc.getContent(tmp_url, "utf-8", 6);
				// A 400 result is retried once with an extra ron=2 parameter; a second 400 leaves
				// the text empty.
				if (tmp_user_text.equalsIgnoreCase("http_error_400")) {
					tmp_user_text = pubfunc.getContent((tmp_url + "&ron=2"), "utf-8", 6);
					if (tmp_user_text.equalsIgnoreCase("http_error_400")) {
						tmp_user_text = "";
					}
				}
				if (tmp_user_text == null) {
					tmp_user_text = "";
				}
				// Only a body containing "openid" is parsed; optString replaces the defaults, with
				// "" for a missing nickname or avatar.
				if (tmp_user_text.indexOf("openid") >= 0) {
					try {
						JSONObject jsObject = new JSONObject(tmp_user_text);
						((pubapplication) getApplication()).c_tmp_login_nickname = jsObject.optString("nickname", "");
						((pubapplication) getApplication()).c_tmp_login_headimgurl = jsObject.optString("headimgurl", "");
					} catch (Exception e) {
					}
				}
			}
		}
		return tmp_login_readok;
	}

	/**
	 * Runs on the main thread after a failed WeChat login: shows the nickname and avatar, and with
	 * c_cur_login_wxzc "1" registers at once with a random id, otherwise opens the overlay for the
	 * user.
	 */
	private void showwxuserinfo() {
		edt_framecoopreg_name.setText(((pubapplication) getApplication()).c_tmp_login_nickname);
		if (((pubapplication) getApplication()).c_tmp_login_headimgurl.length() > 0) {
			c_tmp_reg_userpic = ((pubapplication) getApplication()).c_tmp_login_headimgurl;
			ImageManager2.from(UserLogin.this).displayImage(img_framecoopreg_userpic, c_tmp_reg_userpic, R.drawable.no_person, 50, 50, 1, 1);
		} else {
			c_tmp_reg_userpic = "";
		}
		if (((pubapplication) getApplication()).c_cur_login_wxzc
				.equalsIgnoreCase("1")) {
			regwxlogindata(2); //自动注册的
		} else {
			coopregFramelayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * true shows the full-screen loading overlay, false hides it.
	 */
	private void closeloadshowpar(boolean tmploadflag) {
		if (tmploadflag == true) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			loadshowFramelayout.setVisibility(View.GONE);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The registration screen returning RESULT_OK closes this screen as well.
		if (requestCode == RETURN_USER_REG_CODE) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// A current user longer than one character means someone is signed in, so the screen
		// closes. Otherwise a pending WeChat return with a non-empty unionid starts code 17 with
		// the stored token.
		if (((pubapplication) getApplication()).c_pub_cur_user.length() > 1) { //已登录
			finish();
		} else {
			closeloadshowpar(false);
			if (((pubapplication) getApplication()).c_cur_wyxreturn_flag == 1
					&& ((pubapplication) getApplication()).c_tmp_login_unionid.length() > 0) {
				load_Thread(17, 1, ((pubapplication) getApplication()).c_tmp_login_token);
			}
		}
		super.onResume();
		// Analytics session calls are made in onResume and onPause as a pair.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Opens WebShow with the page URL and share settings in its extras when a network is
	 * available; offline it only shows the network toast.
	 */
	private void callopenweb(String curURL, int showzoom, int showare,
			String ware_url, String ware_name, String ware_info, int fromwhere) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			closeloadshowpar(true);
			Intent intent = new Intent();
			intent.setClass(UserLogin.this, WebShow.class);
			Bundle bundle = new Bundle();
			bundle.putInt("c_zoom", showzoom);
			bundle.putInt("c_share", showare); //显示分享键情况
			bundle.putString("c_cur_url", curURL); //显示的页面URL
			bundle.putString("c_share_url", ware_url); //分享的URL
			bundle.putString("c_share_name", ware_name); //分享的标题
			bundle.putString("c_share_text", ware_info); //分享的内容
			intent.putExtras(bundle);
			startActivity(intent);
			closeloadshowpar(false);
		} else {
			((pubapplication) getApplication()).showpubToast(getResources()
					.getString(R.string.net_message));
		}
	}
}
