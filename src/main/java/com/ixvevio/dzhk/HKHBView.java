/*
 * Shows one or more pictures with optional captions under a text block, all taken from intent
 * extras. onCreate picks the picture source in a fixed order: a JSON array of url/text items, then
 * a local file path, then a remote url. Only when all of these are empty does it fetch the linked
 * record over the network on a worker thread. The reply returns to the main thread through
 * load_handler, which parses the XML and passes the picture to the same addpicview used by the
 * other paths.
 */
package com.ixvevio.dzhk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/*
 * 红包/动感相册查看：显示 c_in_piclist([{"url":..,"text":..}])的图片和文字，没有时显示 c_in_pic(或本地图片 c_in_locpic)，
 * 都没有时读取关联贺卡 c_in_linkid 的图片；下面显示文字 c_in_loctext(没有时 c_in_mrtxt)
 */
public class HKHBView extends Activity {
	//————————————————定义全局变量———————————————————
	private int c_afferent_width = 320, c_afferent_height = 486;//图片宽高
	private String c_afferent_linkid = "";//关联贺卡id
	private String c_afferent_title = "";
	LinearLayout lay_hkhbview_pic;
	TextView txt_hkhbview_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hkhbview);
		pubapplication.getInstance().addActivity(this);//activity集合
		Bundle bundle = getIntent().getExtras();
		// getInt gives 0 for a missing key, and c_afferent_width is later a divisor in addpicview,
		// so callers must pass a non-zero width.
		c_afferent_width = bundle.getInt("c_in_width");
		c_afferent_height = bundle.getInt("c_in_height");
		c_afferent_linkid = bundle.getString("c_in_linkid");
		c_afferent_title = bundle.getString("c_in_title");
		String tmp_piclist = bundle.getString("c_in_piclist");
		String tmp_pic = bundle.getString("c_in_pic");
		String tmp_locpic = bundle.getString("c_in_locpic");
		String tmp_text = bundle.getString("c_in_loctext");
		// length() is called on each of these string extras, so the caller must put every key,
		// even with an empty value; c_in_mrtxt is used only when c_in_loctext is empty.
		if (tmp_text.length() == 0) {
			tmp_text = bundle.getString("c_in_mrtxt");
		}

		txt_hkhbview_title = (TextView) findViewById(R.id.txt_hkhbview_title);
		txt_hkhbview_title.setText(c_afferent_title);
		ImageView img_hkhbview_return = (ImageView) findViewById(R.id.img_hkhbview_return);
		img_hkhbview_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView txt_hkhbview_text = (TextView) findViewById(R.id.txt_hkhbview_text);
		txt_hkhbview_text.setText(tmp_text);
		txt_hkhbview_text.setVisibility(tmp_text.length() > 0 ? View.VISIBLE : View.GONE);
		lay_hkhbview_pic = (LinearLayout) findViewById(R.id.lay_hkhbview_pic);

		// A local picture is chosen before the remote c_in_pic, and the linked record is read only
		// when no picture was passed at all.
		if (tmp_piclist.length() > 0) {
			try {
				JSONArray tmp_array = new JSONArray(tmp_piclist);
				for (int i = 0; i < tmp_array.length(); i++) {
					JSONObject tmp_item = tmp_array.getJSONObject(i);
					// "url" is read with getString, which throws on a missing key and stops the
					// loop with a toast, but pictures already added stay on screen; "text" is
					// optional, and optString gives "" when it is absent.
					addpicview(tmp_item.getString("url"), tmp_item.optString("text"));
				}
			} catch (Exception e) {
				((pubapplication) getApplication()).showpubToast("图片数据错误！");
			}
		} else if (tmp_locpic.length() > 0) {
			addpicview("file://" + tmp_locpic, "");
		} else if (tmp_pic.length() > 0) {
			addpicview(tmp_pic, "");
		} else if (c_afferent_linkid.length() > 0) {
			load_Thread(1);
		}
	}

	//加一张图片(按传入的宽高比例)和它的文字
	private void addpicview(String tmp_url, String tmp_text) {
		int tmp_w = ((pubapplication) getApplication()).c_pub_cur_displaymetrics;
		ImageView tmp_img = new ImageView(this);
		tmp_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		tmp_img.setTag(tmp_url);
		// The height keeps the ratio passed in: with a width value of 720 and 320x486, it is
		// 720*486/320 = 1093 after integer division. Multiplying first keeps the precision that
		// dividing first would lose.
		lay_hkhbview_pic.addView(tmp_img, new LinearLayout.LayoutParams(tmp_w, tmp_w * c_afferent_height / c_afferent_width));
		ImageLoader.getInstance().displayImage(tmp_url, tmp_img, ((pubapplication) getApplication()).universal_options_slt);
		// The caption view is added right after its picture, so each text follows its own image in
		// the layout.
		if (tmp_text.length() > 0) {
			TextView tmp_txt = new TextView(this);
			tmp_txt.setText(tmp_text);
			tmp_txt.setPadding(12, 6, 12, 6);
			lay_hkhbview_pic.addView(tmp_txt);
		}
	}

	/**
	 * Only type 1 is handled; the raw reply travels in the bundle under msg_a with what set to
	 * tmp_lb, and any other type would post an empty bundle.
	 */
	private void load_Thread(final int tmp_lb) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					switch (tmp_lb) {
						case 1:// 读取关联贺卡
							bundle.putString("msg_a", ((pubapplication) getApplication()).readwebhlqjdata_xorj("46", ((pubapplication) getApplication()).c_pub_cur_user,
									c_afferent_linkid, "", "", "", "", "", "", "", "", "", "", "1", "1", "1"));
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

	@SuppressLint("HandlerLeak")
	private Handler load_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 关联贺卡的图片和标题
					try {
						Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
								.parse(new ByteArrayInputStream(msg.getData().getString("msg_a").getBytes("utf-8"))).getDocumentElement();
						// A date_count of "0" leaves the picture area empty; otherwise only the
						// first lists element is used, and the title is replaced only when none
						// was passed in. Parse errors or missing tags go to the catch and show the
						// load-error toast.
						if (!root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("0")) {
							Element book = (Element) root.getElementsByTagName("lists").item(0);
							if (c_afferent_title.length() == 0) {
								txt_hkhbview_title.setText(book.getElementsByTagName("c_title").item(0).getFirstChild().getNodeValue());
							}
							addpicview(book.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue(), "");
						}
					} catch (Exception e) {
						((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));
					}
					break;
			}
		}
	};
}
