/*
 * Lets the user choose a region from a list the server supplies. onCreate reads c_go_lb, and
 * onInit connects the ListView to an ArrayAdapter built on c_cur_city_name and starts loading. The
 * worker thread fetches XML through readwebcitydata, and load_handler passes it to
 * refreshcitylistview on the main thread, which refills the code and name lists. Tapping a row
 * saves the choice to preferences and returns RESULT_OK.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 选择地区：从服务器读地区列表，点选后写入 SharedPreferences "Text"
 * (city_name 地区名称，city_info 用@$@分隔：地区代码@$@地区名称) 并返回 RESULT_OK
 */
public class citylist extends Activity {

	private int c_afferent_lb = 0;// 0 主操作
	/**
	 * Parallel to c_cur_city_name: the same index is the same region, so both lists must be
	 * cleared and filled together.
	 */
	private List<String> c_cur_city_code = new ArrayList<String>();// 地区代码
	private List<String> c_cur_city_name = new ArrayList<String>();// 地区名称
	private ArrayAdapter<String> adapter;
	private TextView txt_citylist_hint;

	// 读取完成后显示列表
	private Handler load_handler = new Handler() {
		// Runs on the main thread because the handler is created while the activity is constructed
		// there. Only message 1 is handled.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refreshcitylistview(msg.getData().getString("msg_a"));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citylist);
		c_afferent_lb = getIntent().getIntExtra("c_go_lb", 0);
		onInit();
	}

	private void onInit() {
		Button btn_citylist_return = (Button) findViewById(R.id.btn_citylist_return);
		btn_citylist_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		txt_citylist_hint = (TextView) findViewById(R.id.txt_citylist_hint);
		ListView lview_citylist = (ListView) findViewById(R.id.lview_citylist);
		// The adapter wraps c_cur_city_name itself, so clearing or adding to that list and then
		// calling notifyDataSetChanged updates the view.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, c_cur_city_name);
		lview_citylist.setAdapter(adapter);
		// 点选地区
		lview_citylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences preferences = getSharedPreferences("Text", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("city_name", c_cur_city_name.get(position));
				// Stores the code and name joined by "@$@". For example, code A1 and name X become
				// "A1@$@X".
				editor.putString("city_info", c_cur_city_code.get(position) + "@$@" + c_cur_city_name.get(position));
				// commit writes synchronously, so the values are saved before the result is set
				// and the screen closes.
				editor.commit();
				setResult(RESULT_OK);
				finish();
			}
		});
		load_Thread(1);
	}

	private void load_Thread(final int tmp_lb) {
		// When offline, only a toast appears and the hint keeps its layout text.
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			txt_citylist_hint.setText("正在读取地区列表……");
			Thread t = new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					bundle.putString("msg_a", readwebcitydata());
					msg.setData(bundle);
					load_handler.sendMessage(msg);
				}
			});
			t.start();
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}

	// 读服务器地区列表
	private String readwebcitydata() {
		String tmp_url = ((pubapplication) getApplication()).c_cur_user_domain;
		if (tmp_url.length() == 0) {
			tmp_url = ((pubapplication) getApplication()).c_pub_webdomain_m;
		}
		// The request URL is the domain plus citylist.asp, with the c_go_lb value and "a" followed
		// by the name_lm resource as query parameters.
		tmp_url = tmp_url + "/app/citylist.asp?c_lb=" + c_afferent_lb + "&c_app=a" + getResources().getString(R.string.name_lm);
		String tmp_return = pubfunc.getContent(tmp_url, "utf-8", 6);
		// A "http_error_400" reply becomes an empty string. Parsing an empty string then fails in
		// refreshcitylistview, which shows the load-error toast and leaves the list empty.
		if (tmp_return.equalsIgnoreCase("http_error_400")) {
			tmp_return = "";
		}
		return tmp_return;
	}

	// 解析地区列表：<date_count>，<lists> 里 <c_code>、<c_name>
	private void refreshcitylistview(String tmp_xml) {
		// Both lists are cleared before parsing so a reload replaces the old entries.
		c_cur_city_code.clear();
		c_cur_city_name.clear();
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(tmp_xml.getBytes("utf-8"))).getDocumentElement();
			String date_count = root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
			if (!date_count.equalsIgnoreCase("0")) {
				NodeList books = root.getElementsByTagName("lists");
				for (int i = 0; i < books.getLength(); i++) {
					Element book = (Element) books.item(i);
					c_cur_city_code.add(book.getElementsByTagName("c_code").item(0).getFirstChild().getNodeValue());
					c_cur_city_name.add(book.getElementsByTagName("c_name").item(0).getFirstChild().getNodeValue());
				}
			}
		} catch (Exception e) {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));
		}
		// Runs even after a parse error, so the list and the hint always match what was actually
		// added.
		adapter.notifyDataSetChanged();
		txt_citylist_hint.setText(c_cur_city_name.size() == 0 ? "没有读到地区，请返回后再试" : "请选择地区");
	}
}
