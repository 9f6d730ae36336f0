/*
 * Lets a logged-in member view and edit card details: company, job, mobile, address and email. On
 * open it fetches the stored card on a background thread, posts the XML reply to load_handler and
 * fills the fields from it. Saving sends the trimmed fields the same way and, on a reply of "1",
 * copies them into the shared application fields, marks the card as open and closes. load_Thread
 * shows the loading overlay and load_handler hides it when the reply arrives. Without a logged-in
 * user the page opens the login screen and stops before any other setup.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.MD5;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/* 名片信息编辑(用户卡包)：保存后开通微名片 */
public class UserCard extends Activity {
	//————————————————定义全局变量———————————————————
	private View loadshowFramelayout = null;
	/**
	 * Read only on the UI thread; load_Thread copies their text into the request map before
	 * starting the worker.
	 */
	EditText edt_usercard_compname, edt_usercard_job, edt_usercard_mob, edt_usercard_add, edt_usercard_email;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercard);
		pubapplication.getInstance().addActivity(this);
		// Thread policy only logs disk and network use on the main thread, but the VM policy kills
		// the process on a leaked SQLite object.
		if (Build.VERSION.SDK_INT > 10) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		}
		// 未登录时转到登录页面
		if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
			Intent mainIntent = new Intent();
			mainIntent.setClass(UserCard.this, UserLogin.class);
			startActivity(mainIntent);
			finish();
			return;
		}

		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		RelativeLayout usercard_RLayout = (RelativeLayout) findViewById(R.id.usercard_RLayout);
		usercard_RLayout.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);

		TextView txt_usercard_name = (TextView) findViewById(R.id.txt_usercard_name);
		txt_usercard_name.setText(((pubapplication) getApplication()).c_pub_cur_name + "（" + ((pubapplication) getApplication()).c_pub_cur_user + "）");
		edt_usercard_compname = (EditText) findViewById(R.id.edt_usercard_compname);
		edt_usercard_job = (EditText) findViewById(R.id.edt_usercard_job);
		edt_usercard_mob = (EditText) findViewById(R.id.edt_usercard_mob);
		edt_usercard_add = (EditText) findViewById(R.id.edt_usercard_add);
		edt_usercard_email = (EditText) findViewById(R.id.edt_usercard_email);

		ImageView img_usercard_return = (ImageView) findViewById(R.id.img_usercard_return);// 返回
		img_usercard_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btn_usercard_save = (Button) findViewById(R.id.btn_usercard_save);// 保存名片
		btn_usercard_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Company and mobile are required; text that is blank after trimming counts as
				// empty.
				if (edt_usercard_compname.getText().toString().trim().length() == 0 || edt_usercard_mob.getText().toString().trim().length() == 0) {
					((pubapplication) getApplication()).showpubToast("对不起，请输入公司名称和手机号码！");
				} else {
					load_Thread(2);
				}
			}
		});
		// Initial fetch; its reply arrives as what 1 in load_handler.
		load_Thread(1);
	}

	/**
	 * tmp_lb 1 reads the card and 2 saves it; the value becomes msg.what so the handler knows
	 * which reply it got. When the network is unavailable only a toast appears and the overlay
	 * stays hidden.
	 */
	private void load_Thread(final int tmp_lb) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
			final Map<String, String> map = new HashMap<String, String>();
			// Field text is taken here on the UI thread because the worker thread must not touch
			// views.
			if (tmp_lb == 2) {
				map.put("ccompname", edt_usercard_compname.getText().toString().trim());
				map.put("cjob", edt_usercard_job.getText().toString().trim());
				map.put("cmob", edt_usercard_mob.getText().toString().trim());
				map.put("cadd", edt_usercard_add.getText().toString().trim());
				map.put("cemail", edt_usercard_email.getText().toString().trim());
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					// Any other tmp_lb sends a message without msg_a, which the handler's default
					// branch ignores.
					switch (tmp_lb) {
						case 1:// 读取名片
							bundle.putString("msg_a", readwebcarddata(((pubapplication) getApplication()).c_pub_cur_user));
							break;
						case 2:// 保存名片
							bundle.putString("msg_a", savecarddata(map));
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

	/**
	 * Built on the UI thread, so handleMessage runs there and may update views and finish the
	 * activity.
	 */
	private Handler load_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadshowFramelayout.setVisibility(View.GONE);
			switch (msg.what) {
				case 1:// 显示名片
					webcarddatatoxml(msg.getData().getString("msg_a"));
					break;
				case 2:// 保存返回
					// Only the reply "1", case ignored, counts as saved; anything else keeps the
					// page open with a failure toast.
					if (msg.getData().getString("msg_a").equalsIgnoreCase("1")) {
						((pubapplication) getApplication()).c_pub_cur_compname = edt_usercard_compname.getText().toString().trim();
						((pubapplication) getApplication()).c_pub_cur_job = edt_usercard_job.getText().toString().trim();
						((pubapplication) getApplication()).c_pub_cur_address = edt_usercard_add.getText().toString().trim();
						((pubapplication) getApplication()).c_pub_cur_email = edt_usercard_email.getText().toString().trim();
						((pubapplication) getApplication()).c_pub_cur_ismp = "1";//已开通微名片
						((pubapplication) getApplication()).showpubToast("名片信息保存成功！");
						finish();
					} else {
						((pubapplication) getApplication()).showpubToast("名片信息保存失败！请检查您的内容是否有误！");
					}
					break;
				default:
					break;
			}
		}
	};

	//读取名片信息(c_lb 54)
	private String readwebcarddata(String tmp_uid) {
		// Card records are read under c_lb 54.
		String tmp_lb = "54";
		Map<String, String> map = new HashMap<String, String>();
		map.put("c_lb", tmp_lb);
		map.put("c_uid", tmp_uid);
		map.put("c_app", "a" + getResources().getString(R.string.name_lm));
		// c_ac is the lowercase MD5 of a fixed prefix plus GetNowDate(1), and the same date goes
		// along as c_acdate.
		map.put("c_ac", MD5.lowMD5("ixvevio_pubdata_" + ((pubapplication) getApplication()).GetNowDate(1)));
		map.put("c_acdate", ((pubapplication) getApplication()).GetNowDate(1));
		// The member's own domain is used first; an empty one falls back to c_pub_webdomain_m.
		String tmp_url = ((pubapplication) getApplication()).c_cur_user_domain;
		if (tmp_url.length() == 0) {
			tmp_url = ((pubapplication) getApplication()).c_pub_webdomain_m;
		}
		return pubfunc.sendPostRequest(tmp_url + ((pubapplication) getApplication()).c_read_pubxml_url, map, "utf-8", 6);
	}

	//解析名片信息，"0"为空
	private void webcarddatatoxml(String tmp_xml) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes("utf-8"));
			Element root = builder.parse(xmlss).getDocumentElement();
			// date_count "0" means no card yet, leaving the fields empty; a missing element, or
			// one with no text and so no first child, throws and shows the read-failure toast.
			String date_count = root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
			if (!date_count.equalsIgnoreCase("0")) {
				Element book = (Element) root.getElementsByTagName("lists").item(0);
				// tmp_keys and tmp_edts are parallel: index i maps an XML tag to its field, e.g.
				// c_mob fills edt_usercard_mob.
				String[] tmp_keys = {"c_compname", "c_job", "c_mob", "c_add", "c_email"};
				EditText[] tmp_edts = {edt_usercard_compname, edt_usercard_job, edt_usercard_mob, edt_usercard_add, edt_usercard_email};
				for (int i = 0; i < tmp_keys.length; i++) {
					String db_value = book.getElementsByTagName(tmp_keys[i]).item(0).getFirstChild().getNodeValue();
					// Example: a stored c_job of "0" puts an empty job field on screen.
					if (db_value.equalsIgnoreCase("0")) {
						db_value = "";
					}
					tmp_edts[i].setText(db_value);
				}
			}
		} catch (Exception e) {
			((pubapplication) getApplication()).showpubToast("名片信息读取失败！请稍后重试！");
		}
	}

	//保存名片信息(c_model 4)，返回"1"成功
	private String savecarddata(Map<String, String> map) {
		String tmp_user = ((pubapplication) getApplication()).c_pub_cur_user;
		map.put("c_model", "4");
		map.put("cuserno", tmp_user);
		// The save check hashes the prefix, the user id and the date together, so it differs per
		// member and per day.
		map.put("c_ac", MD5.lowMD5("wyx_updateuser_" + tmp_user + ((pubapplication) getApplication()).GetNowDate(1)));
		map.put("c_app", "a" + getResources().getString(R.string.name_lm));
		// Same domain choice as readwebcarddata: the member's domain, else c_pub_webdomain_m.
		String tmp_domain = ((pubapplication) getApplication()).c_cur_user_domain;
		if (tmp_domain.length() == 0) {
			tmp_domain = ((pubapplication) getApplication()).c_pub_webdomain_m;
		}
		return pubfunc.sendPostRequest(tmp_domain + ((pubapplication) getApplication()).c_update_user_url, map, "utf-8", 6);
	}
}
