/*
 * Looks up ready-made copy texts on the server by keyword and lists them; tapping a row copies its
 * text to the clipboard. Extras supply the display mode, category, tag and an optional starting
 * keyword, and a non-empty starting keyword starts a search right away. load_Thread fetches XML
 * through readwebbaikedata on a worker thread. load_handler, on the main thread, clears the
 * adapter, parses the XML with webwadatatoxml into rows of type 12 and shows or hides the no-data
 * label.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/* 文案生成(审核模式)：输入关键词点“生成”，列出服务器上相符的文案(行类别12)，点一行复制 */
public class WAaisc extends Activity {
	//————————————————定义全局变量———————————————————
	ListMasterAdapter adapter;
	private View loadshowFramelayout = null;
	/**
	 * Passed to ListMasterAdapter as a string.
	 */
	private int c_afferent_fs = 2;//显示方式，2时不显示复制分享
	private String c_afferent_lb = "1";//文案类别 1朋友圈文案
	private String c_afferent_tag = "";//标签
	EditText edt_waaisc_txt;
	TextView txt_waaisc_nodata;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waaisc);
		pubapplication.getInstance().addActivity(this);//activity集合
		// The extras are read without a null check, so the activity must be started with c_go_fs,
		// c_go_lb, c_go_tag and c_go_txt. The length check on tmp_txt below also needs c_go_txt to
		// be present.
		Bundle bundle = getIntent().getExtras();
		c_afferent_fs = bundle.getInt("c_go_fs");
		c_afferent_lb = bundle.getString("c_go_lb");
		c_afferent_tag = bundle.getString("c_go_tag");
		String tmp_txt = bundle.getString("c_go_txt");

		RelativeLayout waaisc_RLayout = (RelativeLayout) findViewById(R.id.waaisc_RLayout);
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		waaisc_RLayout.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		ImageView img_waaisc_return = (ImageView) findViewById(R.id.img_waaisc_return);
		img_waaisc_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txt_waaisc_nodata = (TextView) findViewById(R.id.txt_waaisc_nodata);
		edt_waaisc_txt = (EditText) findViewById(R.id.edt_waaisc_txt);
		edt_waaisc_txt.setText(tmp_txt);
		ListView mListView = (ListView) findViewById(R.id.lview_waaisc);
		// The adapter is given the same loading overlay that this screen shows during a search.
		adapter = new ListMasterAdapter(null, WAaisc.this, mListView, null, loadshowFramelayout, String.valueOf(c_afferent_fs), ((pubapplication) this.getApplication()).c_pub_cur_displaymetrics, (pubapplication) this.getApplication());
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点一行复制文案
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the row's list_model_title through the older android.text
				// ClipboardManager.
				cm.setText(((ListViewModel) adapter.getItem(position)).list_model_title);
				((pubapplication) getApplication()).showpubToast("文案已复制到剪切板中。");
			}
		});
		Button btn_waaisc_sc = (Button) findViewById(R.id.btn_waaisc_sc);
		btn_waaisc_sc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager tmp_imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard before searching so it does not cover the results.
				tmp_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);//关闭软键盘
				load_Thread(1);
			}
		});
		// Searches automatically only when a starting keyword was passed in.
		if (tmp_txt.length() > 0) {
			load_Thread(1);
		}
	}

	private void load_Thread(final int tmp_lb) {
		// The keyword is read and trimmed on the UI thread and captured as a final value for the
		// worker thread.
		final String tmp_key = edt_waaisc_txt.getText().toString().trim();
		if (tmp_key.length() == 0) {
			((pubapplication) getApplication()).showpubToast("请先输入关键词！");
		} else if (((pubapplication) getApplication()).isNetworkAvailable()) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					switch (tmp_lb) {
						case 1:// 生成
							// Passes the category, keyword and tag, plus fixed arguments, to
							// readwebbaikedata. The string it returns is parsed as XML in
							// load_handler.
							bundle.putString("msg_a", ((pubapplication) getApplication()).readwebbaikedata("29", "", ((pubapplication) getApplication()).c_pub_cur_user, "0", "", c_afferent_lb, tmp_key, "", c_afferent_tag, "20", "1", 0, "", ""));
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
				case 1:// 生成
					// The list is cleared before parsing so each search replaces the previous
					// results instead of adding to them.
					adapter.clean();
					// webwadatatoxml returns true only when at least one <lists> entry was added.
					// Otherwise the no-data label is shown.
					txt_waaisc_nodata.setVisibility(webwadatatoxml(msg.getData().getString("msg_a")) ? View.GONE : View.VISIBLE);
					adapter.notifyDataSetChanged();
					loadshowFramelayout.setVisibility(View.GONE);
					break;
			}
		}
	};

	//解析文案，加入列表(行类别12)
	private boolean webwadatatoxml(String tmp_xml) {
		boolean tmp_return = false;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(tmp_xml.getBytes("utf-8"))).getDocumentElement();
			// A date_count of "0" skips parsing and leaves the result false. A missing date_count
			// element throws, which the catch below handles.
			if (!root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("0")) {
				NodeList books = root.getElementsByTagName("lists");
				for (int i = 0; i < books.getLength(); i++) {
					Element book = (Element) books.item(i);
					String db_hlid = book.getElementsByTagName("c_hlid").item(0).getFirstChild().getNodeValue();//关联贺卡
					adapter.addDuanZiListView(12, book.getElementsByTagName("c_sort").item(0).getFirstChild().getNodeValue(),
							book.getElementsByTagName("c_count").item(0).getFirstChild().getNodeValue(),
							book.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue(),
							book.getElementsByTagName("c_title").item(0).getFirstChild().getNodeValue(),
							db_hlid.equalsIgnoreCase("0") ? "" : db_hlid,
							book.getElementsByTagName("c_istj").item(0).getFirstChild().getNodeValue());
				}
				// A non-zero date_count with no <lists> elements still returns false.
				tmp_return = books.getLength() > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If any exception occurs partway through the loop, the rows already added are
			// removed. A search therefore shows either all of its rows or none.
			adapter.clean();
			tmp_return = false;
		}
		return tmp_return;
	}
}
