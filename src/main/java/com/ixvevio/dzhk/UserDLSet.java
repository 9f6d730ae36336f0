/*
 * Lets the logged-in user view and edit a promotion ad (poster image, title, phone, address)
 * stored on the server. onCreate sends users with no current user to UserLogin; otherwise onInit
 * binds the views and calls load_Thread(1). That worker thread fetches XML with readwebdltgdata
 * and posts it to load_handler, which fills the form on the UI thread through
 * readwebdltgdatatoxml. Saving runs load_Thread(2), which calls saveuseraddata: it uploads any
 * newly chosen local image first, then posts the form. The picker and crop results in
 * onActivityResult set c_loc_upload_pic, which tells saveuseraddata whether an upload is needed.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.ixvevio.dzhk.photo.util.PublicWay;
import com.ixvevio.dzhk.tools.ClipPicture;
import com.ixvevio.dzhk.tools.MD5;
import com.ixvevio.dzhk.tools.MMAlert;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/* 用户在线推广设置 */
public class UserDLSet extends Activity {

	// 加载提示层
	private View loadshowFramelayout = null;

	/**
	 * Request codes that onActivityResult switches on to tell a plain gallery pick, a pick that
	 * goes on to cropping, and the ClipPicture crop result apart.
	 */
	private final int RETURN_PHOTO_CODE = 1005;// 本地图库取图
	private final int RETURN_PHOTOCLIP_CODE = 1006;// 系统裁剪取图
	private final int RETURN_CLIP_CODE = 1007;// 取系统裁图

	/**
	 * Directory prefix for the file written after cropping; onInit picks the SD-card or internal
	 * path.
	 */
	private String SD_CARD_PICPATH = "";// 图片临时目录

	/**
	 * Non-empty only after the user picks or crops a new image; saveuseraddata then uploads this
	 * file instead of reusing c_web_upload_pic.
	 */
	private String c_loc_upload_pic = ""; // 本地待上传图片名字
	/**
	 * URL of the poster already on the server, filled while parsing the loaded XML and sent back
	 * unchanged when no new image was chosen.
	 */
	private String c_web_upload_pic = ""; // 网络上已有图片地址

	/**
	 * Written by the worker thread in load_Thread case 1; the handler reads its own copy from the
	 * message bundle, not this field.
	 */
	private String cur_tmp_returnxml = "";// 请求到的数据

	// 页面控件
	ImageView img_userdlset_tw_show;// 海报照片
	ImageView img_userdlset_tw_add;// 加入照片
	EditText txt_userdlset_tw_title;// 标题
	EditText txt_userdlset_tw_tel;// 电话
	EditText txt_userdlset_tw_add;// 地址

	TextView txt_userdlset_flag;// 推广标志

	TextView txt_userdlset_error;// 提示错误

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate and setContentView, because window features can't be
		// requested once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.userdlset);

		pubapplication.getInstance().addActivity(this);

		// On API levels above 10 this logs disk and network access on the main thread, and kills
		// the process for leaked SQLite objects (penaltyDeath). Network calls here run on
		// load_Thread's worker, so they don't trip the thread policy.
		if (Build.VERSION.SDK_INT > 10) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog()
					.penaltyDeath().build());
		}

		// An empty current user means nobody is logged in: open UserLogin and finish, so onInit
		// and its network load never run.
		if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
			Intent mainIntent = new Intent();
			mainIntent.setClass(this, UserLogin.class);
			startActivity(mainIntent);
			this.finish();
		} else {
			onInit();
		}
	}

	private void onInit() {
		// The loading overlay is inflated and stretched over the whole root layout, then hidden;
		// closeloadshowpar shows it while a load or save is running.
		loadshowFramelayout = super.getLayoutInflater().inflate(
				R.layout.loadshow, null);
		RelativeLayout userdlset_RLayout = (RelativeLayout) this
				.findViewById(R.id.userdlset_RLayout);
		userdlset_RLayout.addView(loadshowFramelayout,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);

		SD_CARD_PICPATH = ((pubapplication) getApplication()).PIC_TEMP_PATH;
		// 无SD卡时使用手机内部路径
		if (!((pubapplication) getApplication()).gethasSdcard()) {
			SD_CARD_PICPATH = ((pubapplication) getApplication()).PIC_TEMP_PATH_MOB;
		}

		img_userdlset_tw_show = (ImageView) this
				.findViewById(R.id.img_userdlset_tw_show);
		img_userdlset_tw_add = (ImageView) this
				.findViewById(R.id.img_userdlset_tw_add);
		txt_userdlset_tw_title = (EditText) this
				.findViewById(R.id.txt_userdlset_tw_title);
		txt_userdlset_tw_tel = (EditText) this
				.findViewById(R.id.txt_userdlset_tw_tel);
		txt_userdlset_tw_add = (EditText) this
				.findViewById(R.id.txt_userdlset_tw_add);

		txt_userdlset_flag = (TextView) this
				.findViewById(R.id.txt_userdlset_flag);
		txt_userdlset_error = (TextView) this
				.findViewById(R.id.txt_userdlset_error);

		// Fixed notice shown in the error line at start; the handler replaces it only when a
		// non-empty error arrives.
		txt_userdlset_error.setText("内容修改后，广告会自动设成关闭状态，需审核后才会上线");

		// 关闭窗口
		ImageView btn_userdlset_return = (ImageView) this
				.findViewById(R.id.btn_userdlset_return);
		btn_userdlset_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closepub();
			}
		});

		// "保存设置"，按钮
		RelativeLayout ray_userdlset_save = (RelativeLayout) this
				.findViewById(R.id.ray_userdlset_save);
		ray_userdlset_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save runs on a worker thread because saveuseraddata does blocking uploads and an
				// HTTP post.
				load_Thread(2);
			}
		});

		// 添加照片按钮
		img_userdlset_tw_add = (ImageView) this
				.findViewById(R.id.img_userdlset_tw_add);
		img_userdlset_tw_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startTakeaPicture();
			}
		});

		tmp_cur_imm = (InputMethodManager) getApplicationContext()
				.getSystemService(INPUT_METHOD_SERVICE);

		// Runs last, after every view field is bound, because the handler for case 1 writes into
		// those views.
		load_Thread(1);
	}

	/**
	 * Runs on the worker thread from load_Thread(2). Each outcome also sends message 99 carrying
	 * the error text, which is empty on success, so the handler leaves the error line unchanged
	 * then.
	 */
	private void saveuseraddata() {
		boolean tmp_return = false;
		String tmp_errhint = "";

		String tmp_uppic;
		// A locally chosen file must be uploaded first, and its remote URL goes into c_pic.
		// Otherwise the existing server URL is reused, which may be empty.
		if (c_loc_upload_pic.length() > 0) {
			// 优先判断阿里云上传
			if (((pubapplication) getApplication()).alioss_uploadfs
					.equalsIgnoreCase("1")
					&& ((pubapplication) getApplication()).alioss_curKeyId
							.length() > 0)
			{
				// 生成阿里云上传路径
				tmp_uppic = ((pubapplication) getApplication())
						.readaliyunuploadpath(
								((pubapplication) getApplication()).c_pub_cur_user,
								"", "0", c_loc_upload_pic, 13, "", "");
				// Aliyun OSS is used when alioss_uploadfs is "1" (case ignored) and a key id is
				// set. Only HTTP status 200 counts as success, and the stored URL becomes endpoint
				// + "/" + object key. Any other status or exception leaves tmp_uppic empty.
				PutObjectRequest tmp_put = new PutObjectRequest(
						((pubapplication) getApplication()).alioss_bucketname,
						tmp_uppic, c_loc_upload_pic);

				try {
					if (((pubapplication) getApplication()).alioss_oss
							.putObject(tmp_put).getStatusCode() == 200) {
						tmp_uppic = ((pubapplication) getApplication()).alioss_endpoint
								+ "/" + tmp_uppic;
					} else {
						tmp_uppic = "";
					}
				} catch (Exception e) {
					tmp_uppic = "";
				}

			} else {

				// Fallback upload path; an empty result is treated as failure and retried exactly
				// once with the same arguments.
				tmp_uppic = ((pubapplication) getApplication())
						.uploadPicFile_b(
								((pubapplication) getApplication()).c_pub_cur_user,
								"", 1, null, c_loc_upload_pic, "", "0", -1, -1,
								100, 1, 13, "");
				if (tmp_uppic.length() == 0) {
					// 再次上传
					tmp_uppic = ((pubapplication) getApplication())
							.uploadPicFile_b(
									((pubapplication) getApplication()).c_pub_cur_user,
									"", 1, null, c_loc_upload_pic, "", "0", -1,
									-1, 100, 1, 13, "");
				}
			}
			// If both attempts gave no URL, the save stops here without posting. load_Thread still
			// sends message 2 afterwards, so the overlay is hidden.
			if (tmp_uppic.length() == 0) {
				tmp_errhint = "图片上传失败，请稍后再试！";
				((pubapplication) getApplication()).showpubToast(tmp_errhint);
				Message msg = new Message();
				msg.what = 99;
				Bundle bundle = new Bundle();
				bundle.putString("msg_a", tmp_errhint);
				msg.setData(bundle);
				load_handler.sendMessage(msg);
				return;
			}
		} else {
			tmp_uppic = c_web_upload_pic;
		}

		String tmp_title = txt_userdlset_tw_title.getText().toString();
		String tmp_tel = txt_userdlset_tw_tel.getText().toString();
		String tmp_add = txt_userdlset_tw_add.getText().toString();

		String tmp_http = "";

		// Category "46" goes into both the c_lb field and the c_ac hash, so the server can check
		// c_ac against c_lb.
		String tmp_lb = "46";

		// Two MD5 tokens. c_ac mixes the category with GetNowDate(1), which is also sent as
		// c_acdate. c_ac2 mixes the category, the user id and "a" plus the name_lm string, which
		// is also sent as c_app.
		String c_ac = MD5.lowMD5("ixvevio_savepuddata_" + tmp_lb
				+ ((pubapplication) getApplication()).GetNowDate(1));
		String c_ac2 = MD5.lowMD5("wyx_dltg_save_" + tmp_lb
				+ ((pubapplication) getApplication()).c_pub_cur_user + "a"
				+ getResources().getString(R.string.name_lm));

		Map<String, String> map = new HashMap<String, String>();
		map.put("c_lb", tmp_lb);
		map.put("c_uid", ((pubapplication) getApplication()).c_pub_cur_user);
		map.put("c_title", tmp_title);
		map.put("c_pic", tmp_uppic);
		map.put("c_tel", tmp_tel);
		map.put("c_add", tmp_add);
		// The URL field is always sent empty from this screen.
		map.put("c_url", tmp_http);
		map.put("c_app", "a" + getResources().getString(R.string.name_lm));
		map.put("c_ac", c_ac);
		map.put("c_ac2", c_ac2);
		map.put("c_acdate",
				((pubapplication) getApplication()).GetNowDate(1));
		String returnid;
		String return_hint = "";
		try {
			String tmp_domain = ((pubapplication) getApplication()).c_cur_user_domain;
			// A user-specific domain takes precedence; the shared mobile domain is the fallback
			// when it is empty.
			if (tmp_domain.length() == 0) {
				tmp_domain = ((pubapplication) getApplication()).c_pub_webdomain_m;
			}
			returnid = pubfunc
					.sendPostRequest(
							tmp_domain
									+ ((pubapplication) getApplication()).c_save_pubdata_m_url,
							map, "utf-8", 6);
			// Only the exact reply "1" (case ignored) counts as saved. "http_error_400" adds a
			// hint about special characters; any other reply falls through to the generic failure
			// message.
			if (returnid.equalsIgnoreCase("http_error_400")) {
				return_hint = "服务器链接有误或提交内容有特殊字符！";
			} else {
				if (returnid.equalsIgnoreCase("1")) {
					tmp_return = true;
				}
			}
		} catch (Exception e) {
			return_hint = "提交保存参数有误或提交内容有特殊字符！";
		}

		if (tmp_return) {
			((pubapplication) getApplication()).showpubToast("广告设置成功！");
			// 返回此页面，刷新程序
			setResult(-1);
			closepub();
		} else {
			tmp_errhint = "广告设置失败！请检查您广告设置的内容是否有误！" + return_hint;
			((pubapplication) getApplication()).showpubToast(tmp_errhint);
		}

		Message msg;
		msg = new Message();
		msg.what = 99;
		Bundle bundle = new Bundle();
		bundle.putString("msg_a", tmp_errhint);
		msg.setData(bundle);
		load_handler.sendMessage(msg);
	}

	/**
	 * Fetches the user's current ad as XML. A reply of "http_error_400" or any exception yields
	 * "". An empty string then fails to parse in readwebdltgdatatoxml, which shows the network
	 * toast.
	 */
	private String readwebdltgdata(String tmp_lb, String tmp_uid) {
		String tmp_return = "";
		try {
			String c_ac = MD5.lowMD5("ixvevio_pubdata_"
					+ ((pubapplication) getApplication()).GetNowDate(1));
			// Same token scheme as the save, but with the plain "ixvevio_pubdata_" prefix, so c_ac
			// here leaves out the category.
			String c_ac2 = MD5.lowMD5("wyx_dltg_" + tmp_lb + tmp_uid + "a"
					+ getResources().getString(R.string.name_lm));

			Map<String, String> map = new HashMap<String, String>();
			map.put("c_lb", tmp_lb);
			map.put("c_uid", tmp_uid);
			map.put("c_app", "a" + getResources().getString(R.string.name_lm));
			map.put("c_ac", c_ac);
			map.put("c_ac2", c_ac2);
			map.put("c_acdate",
					((pubapplication) getApplication()).GetNowDate(1));
			String tmp_url = ((pubapplication) getApplication()).c_cur_user_domain;
			if (tmp_url.length() == 0) {
				tmp_url = ((pubapplication) getApplication()).c_pub_webdomain_m;
			}
			tmp_return = pubfunc.sendPostRequest(
					tmp_url
							+ ((pubapplication) getApplication()).c_read_pubxml_url,
					map, "utf-8", 6);
			if (tmp_return.equalsIgnoreCase("http_error_400")) {
				tmp_return = "";
			}
		} catch (Exception e) {
			tmp_return = "";
		}
		return tmp_return;
	}

	/**
	 * Called on the UI thread from the handler. Returns true when date_count isn't "0" and parsing
	 * succeeds. Returns false when date_count is "0" (nothing saved yet, so the form stays blank)
	 * or when any element is missing and throws, which shows a toast.
	 */
	private boolean readwebdltgdatatoxml(String tmp_xml) {
		boolean tmp_return = false;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes());

			Document doc = builder.parse(xmlss);
			Element root = doc.getDocumentElement();

			String date_count = root.getElementsByTagName("date_count").item(0)
					.getFirstChild().getNodeValue();
			if (!date_count.equalsIgnoreCase("0")) {

				// Each lists element overwrites the same views, so with several entries the last
				// one is what's shown.
				NodeList books = root.getElementsByTagName("lists");
				if (books.getLength() > 0) {
					for (int i = 0; i < books.getLength(); i++) {

						Element book = (Element) books.item(i);

						String c_title = book.getElementsByTagName("c_title")
								.item(0).getFirstChild().getNodeValue();
						String c_pic = book.getElementsByTagName("c_pic")
								.item(0).getFirstChild().getNodeValue();
						String c_tel = book.getElementsByTagName("c_tel")
								.item(0).getFirstChild().getNodeValue();
						String c_add = book.getElementsByTagName("c_add")
								.item(0).getFirstChild().getNodeValue();
						String c_url = book.getElementsByTagName("c_url")
								.item(0).getFirstChild().getNodeValue();
						String c_flag = book.getElementsByTagName("c_flag")
								.item(0).getFirstChild().getNodeValue();
						String c_count = book.getElementsByTagName("c_count")
								.item(0).getFirstChild().getNodeValue();

						// The server sends "0" for an empty value, so each text field maps "0" to
						// an empty string before display. For example, a c_tel of "0" leaves the
						// phone box blank.
						if (c_title.equalsIgnoreCase("0")) {
							c_title = "";
						}

						if (c_pic.equalsIgnoreCase("0")) {
							c_pic = "";
						}

						if (c_tel.equalsIgnoreCase("0")) {
							c_tel = "";
						}

						if (c_add.equalsIgnoreCase("0")) {
							c_add = "";
						}

						if (c_url.equalsIgnoreCase("0")) {
							c_url = "";
						}

						// 图片设置
						if (c_pic.length() > 0) {
							c_web_upload_pic = c_pic;
							ImageLoader.getInstance().displayImage(
									c_web_upload_pic, img_userdlset_tw_show,
									((pubapplication) getApplication()).universal_options_slt);
						}

						txt_userdlset_tw_title.setText(c_title);
						txt_userdlset_tw_tel.setText(c_tel);
						txt_userdlset_tw_add.setText(c_add);
						// c_flag "0" marks a closed promotion. For example, a count of 12 shows
						// "推广已关闭，展示：12", otherwise "展示：12".
						if (c_flag.equalsIgnoreCase("0")) {
							txt_userdlset_flag.setText("推广已关闭，展示：" + c_count);
						} else {
							txt_userdlset_flag.setText("展示：" + c_count);
						}
					}
					tmp_return = true;
				} else {
					tmp_return = true;
				}
			}
		} catch (Exception e) {
			((pubapplication) getApplication()).showpubToast("网络异常，您的名片信息读取失败，稍后再试！");
		}
		return tmp_return;
	}

	// 异步读取或保存数据
	private void load_Thread(final int tmp_lb) {
		// Shows the overlay right away; the handler hides it when the message for this tmp_lb
		// arrives.
		closeloadshowpar(true);

		Thread t = new Thread(new Runnable() {
			public void run() {

				// Gives the worker thread a Looper. quit() followed by loop() at the end makes
				// loop() return at once, so the thread then ends.
				Looper.prepare();

				Message msg;
				msg = new Message();
				// what mirrors tmp_lb, so case 1 carries the XML and case 2 (save) sends an empty
				// bundle that only hides the overlay.
				msg.what = tmp_lb;
				Bundle bundle = new Bundle();

				switch (tmp_lb) {
				case 1:
					// 获取内容
					cur_tmp_returnxml = readwebdltgdata("49",
							((pubapplication) getApplication()).c_pub_cur_user);
					bundle.putString("msg_a", cur_tmp_returnxml);
					msg.setData(bundle);
					break;
				case 2:
					// 保存广告信息
					saveuseraddata();
					break;
				}
				// 回调，调用回调返回处理，并且携带输出结果
				load_handler.sendMessage(msg);

				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		// 启动线程
		t.start();
	}

	// 定义的回调处理方法(利用Handle，不会假死).
	private Handler load_handler = new Handler() {
		// Created with no Looper argument, so it runs on the thread that built the activity, which
		// is the UI thread. Workers post here instead of touching views directly.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 99:
				// 错误提示
				String tmp_error = msg.getData().getString("msg_a");
				// Empty text (a successful save) leaves the current message in place.
				if (tmp_error.length() > 0) {
					txt_userdlset_error.setText("错误：" + tmp_error);
				}
				break;
			case 1:
				// 获取参数
				String tmp_xml1 = msg.getData().getString("msg_a");
				readwebdltgdatatoxml(tmp_xml1);
				closeloadshowpar(false);
				break;
			case 2:
				// 保存完成
				closeloadshowpar(false);
				break;
			}
		}
	};

	/**
	 * true shows the overlay at once; false hides it 1000 ms later on the calling thread's Looper,
	 * which is the UI thread when called from load_handler.
	 */
	private void closeloadshowpar(boolean b_flag) {
		if (b_flag) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			// 延时1秒隐藏加载层
			Handler hand1 = new Handler();
			hand1.postDelayed(new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, 1000);
		}
	}

	// 选择图片来源
	private void startTakeaPicture() {
		// The 200x200 hint matches the crop size that readclippic sends to ClipPicture.
		String tmp_pic_dx = "(建议图片大小:200x200)";
		int tmp_item = R.array.select_photo_item_dl;
		MMAlert.showAlert(this,
				getString(R.string.select_photo) + tmp_pic_dx, getResources()
						.getStringArray(tmp_item), null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						// Option 0 opens UserAdDZ with type 1 and blank defaults, without asking
						// for a result, so nothing comes back here.
						case 0:
							Intent intent = new Intent();
							intent.setClass(UserDLSet.this, UserAdDZ.class);

							Bundle bundle = new Bundle();
							bundle.putInt("c_go_lb", 1);

							bundle.putString("c_go_grade", "0");
							bundle.putString("c_go_price", "0");
							bundle.putString("c_go_num", "");
							bundle.putString("c_go_type", "");
							bundle.putString("c_go_title", "");
							bundle.putString("c_go_text", "");

							intent.putExtras(bundle); // 压入数据
							startActivity(intent);
							break;
						// 本地取图
						case 1:
							Intent intent1 = new Intent(Intent.ACTION_PICK);
							intent1.setType("image/*");
							startActivityForResult(intent1, RETURN_PHOTO_CODE);
							break;
						// 取图后裁剪
						case 2:
							// Same gallery pick as option 1, but its result goes on to decode and
							// crop instead of being used as is.
							Intent intent_clip = new Intent(Intent.ACTION_PICK);
							intent_clip.setType("image/*");
							startActivityForResult(intent_clip,
									RETURN_PHOTOCLIP_CODE);
							break;
						default:

							break;
						}
					}
				});
	}

	// 取系统裁图
	private void readclippic() {
		// Crop target 200x200. The bitmap to crop is passed through the shared
		// c_pub_cur_main_bitmap field, not the intent.
		int tmp_w = 200;
		int tmp_h = 200;
		int tmp_where = 0;

		Intent intent = new Intent();
		intent.setClass(this, ClipPicture.class);
		Bundle bundle = new Bundle();
		bundle.putInt("c_go_width", tmp_w);
		bundle.putInt("c_go_height", tmp_h);
		bundle.putString("c_go_bs", "0");// 没传值默认为0
		bundle.putInt("c_go_where", tmp_where);
		intent.putExtras(bundle); // 压入数据
		startActivityForResult(intent, RETURN_CLIP_CODE);
	}

	// 关闭页面
	private void closepub() {
		// Finishes every non-null activity in PublicWay.activityList, then this one.
		int size = PublicWay.activityList.size();
		for (int i = 0; i < size; i++) {
			if (PublicWay.activityList.get(i) != null) {
				PublicWay.activityList.get(i).finish();
			}
		}
		this.finish();
	}

	// 取图、裁图返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Result codes are checked against RESULT_OK, so a cancelled picker or crop changes
		// nothing.
		switch (requestCode) {
		case RETURN_PHOTO_CODE:
			if (resultCode == RESULT_OK) {

				// 读取路径的地址
				c_loc_upload_pic = ((pubapplication) getApplication())
						.getRealFilePath(intent.getData());

				ImageLoader.getInstance().displayImage(
						"file://" + c_loc_upload_pic, img_userdlset_tw_show,
						((pubapplication) getApplication()).universal_options_slt);
			}
			break;
		case RETURN_PHOTOCLIP_CODE:
			if (resultCode == RESULT_OK) {
				// Frees any earlier shared bitmap before decoding a new one into the same field.
				picrecycle();
				// 读取路径的地址
				String tmp_fix = ((pubapplication) getApplication())
						.getRealFilePath(intent.getData());

				((pubapplication) getApplication()).c_pub_cur_main_bitmap = BitmapFactory
						.decodeFile(tmp_fix, null);

				// The extension picks the output format for later: a suffix containing "png" sets
				// 2, anything else sets 1. For example, "/p/a.PNG" gives ".png" and so 2; "/p/a"
				// has no dot and gives 1.
				if (tmp_fix.lastIndexOf(".") >= 0
						&& tmp_fix.substring(tmp_fix.lastIndexOf(".")).toLowerCase()
						.indexOf("png") >= 0) {
					((pubapplication) getApplication()).i_pub_cur_bitmap_fix = 2;
				} else {
					((pubapplication) getApplication()).i_pub_cur_bitmap_fix = 1;
				}

				// Cropping starts only if decoding worked; a null bitmap shows a toast instead.
				if (((pubapplication) getApplication()).c_pub_cur_main_bitmap != null) {
					readclippic();
				} else {
					((pubapplication) getApplication()).showpubToast("图片加载错误!");
				}

			}
			break;
		case RETURN_CLIP_CODE:
			if (resultCode == RESULT_OK) {
				Date d = new Date();
				long longtime = d.getTime();
				// Unique temp name from the user id and the current milliseconds. For user "u1" at
				// 123 ms, this gives SD_CARD_PICPATH + "u1dlpic123.jpg", or ".png" when the format
				// flag is 2.
				c_loc_upload_pic = SD_CARD_PICPATH
						+ ((pubapplication) getApplication()).c_pub_cur_user
						+ "dlpic" + longtime;
				if (((pubapplication) getApplication()).i_pub_cur_bitmap_fix == 2) {
					c_loc_upload_pic = c_loc_upload_pic + ".png";
					((pubapplication) getApplication())
							.Bitmaptofile_png(
									((pubapplication) getApplication()).c_pub_cur_main_bitmap,
									c_loc_upload_pic, 100);
				} else {
					c_loc_upload_pic = c_loc_upload_pic + ".jpg";
					((pubapplication) getApplication())
							.Bitmaptofile(
									((pubapplication) getApplication()).c_pub_cur_main_bitmap,
									c_loc_upload_pic, 100);
				}
				// 显示图片
				ImageLoader.getInstance().displayImage(
						"file://" + c_loc_upload_pic, img_userdlset_tw_show,
						((pubapplication) getApplication()).universal_options_slt);
			}

			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs closepub instead of the default handling. Any key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closepub();
			return false;
		}
		return false;
	}

	// 友盟统计代码start
	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng analytics onResume/onPause calls are paired with the activity lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 友盟统计代码end

	// 回收
	private void picrecycle() {
		// Recycles and clears the shared bitmap only if it is present and not already recycled, so
		// repeated calls do nothing.
		if (((pubapplication) getApplication()).c_pub_cur_main_bitmap != null
				&& !((pubapplication) getApplication()).c_pub_cur_main_bitmap
						.isRecycled()) {
			((pubapplication) getApplication()).c_pub_cur_main_bitmap
					.recycle();
			((pubapplication) getApplication()).c_pub_cur_main_bitmap = null;
			System.gc();
		}
	}

	InputMethodManager tmp_cur_imm;

	// 销毁时执行
	@Override
	protected void onDestroy() {
		// 回收内存
		picrecycle();
		super.onDestroy();
	}
}
