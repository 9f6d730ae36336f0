/*
 * Paged list of the current user's cash-flow records. It is also the base page for UserDLZRList,
 * which changes c_cur_title, c_cur_nodata, c_cur_lb and c_cur_ackey in an initializer and
 * overrides addlistrow. onCreate checks login and reads the column filter, then onInit builds the
 * overlay and ListMasterAdapter and requests page 1. load_Thread posts a signed request from a
 * worker thread, and load_handler on the main thread resets or extends the list through
 * webxjlsdatatoxml. Scrolling to the last loaded row asks for the next page of 20.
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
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
import org.w3c.dom.NodeList;

/* 现金流水列表：c_go_lm 栏目("" 全部)，c_go_lmid 栏目编号 */
public class UserMoneryList extends Activity {
	//————————————————定义全局变量———————————————————
	ListMasterAdapter adapter;
	private View loadshowFramelayout = null;
	private String c_afferent_lm = "";//栏目
	private String c_afferent_lmid = "";//栏目编号
	/**
	 * These four fields are package-visible and are read in onInit and readwebxjlsdata. A subclass
	 * must set them during construction, before onCreate runs.
	 */
	String c_cur_title = "现金流水";//标题
	String c_cur_nodata = "暂时没有现金流水记录";//没有记录时的提示
	/**
	 * Sent as c_lb and mixed into the c_ac2 hash. It is 52 here and 53 in the transfer list.
	 */
	String c_cur_lb = "52";//读取种类
	String c_cur_ackey = "wyx_xjls_";//校验串前缀
	/**
	 * Page number of the last request. Reset to 1 on refresh, raised by one per load-more, and
	 * lowered again if that page fails to parse.
	 */
	private int coefficient = 1;
	private int m_cur_listitem = 0;
	/**
	 * Row count expected after all requested pages, at 20 per page. A load-more fires only when
	 * the last visible row equals it.
	 */
	private int m_cur_listitemcount = 20;
	/**
	 * Set when a page's date_count is not exactly 20. A refresh clears it in load_Thread.
	 */
	private boolean endOfAlbums = false;
	private final int MSG_LOADBK = 99;
	ListView mListView;
	FrameLayout flay_usermonerylist_nodata;
	RelativeLayout rlay_usermonerylist_footer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usermonerylist);
		pubapplication.getInstance().addActivity(this);//activity集合
		if (Build.VERSION.SDK_INT > 10) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		}
		if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
			Intent mainIntent = new Intent();
			mainIntent.setClass(this, UserLogin.class);
			startActivity(mainIntent);
			finish();
			return;
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The defaults keep both filters empty when the extras lack them, which requests all
			// records.
			c_afferent_lm = bundle.getString("c_go_lm", "");
			c_afferent_lmid = bundle.getString("c_go_lmid", "");
		}
		onInit();
	}

	private void onInit() {
		RelativeLayout usermonerylist_RLayout = (RelativeLayout) findViewById(R.id.usermonerylist_RLayout);
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		usermonerylist_RLayout.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		rlay_usermonerylist_footer = (RelativeLayout) findViewById(R.id.rlay_usermonerylist_footer);
		rlay_usermonerylist_footer.setVisibility(View.GONE);
		TextView txt_usermonerylist_title = (TextView) findViewById(R.id.txt_usermonerylist_title);
		txt_usermonerylist_title.setText(c_cur_title);
		flay_usermonerylist_nodata = (FrameLayout) findViewById(R.id.flay_usermonerylist_nodata);
		flay_usermonerylist_nodata.setVisibility(View.GONE);
		TextView txt_usermonerylist_nodata = (TextView) findViewById(R.id.txt_usermonerylist_nodata);
		txt_usermonerylist_nodata.setText(c_cur_nodata);
		FrameLayout flay_usermonerylist_txlhint = (FrameLayout) findViewById(R.id.flay_usermonerylist_txlhint);
		flay_usermonerylist_txlhint.setVisibility(View.GONE);
		Button btn_usermonerylist_rwmx = (Button) findViewById(R.id.btn_usermonerylist_rwmx);
		btn_usermonerylist_rwmx.setVisibility(View.GONE);
		ImageView img_usermonerylist_return = (ImageView) findViewById(R.id.img_usermonerylist_return);
		img_usermonerylist_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.lview_usermonerylist);
		// The adapter gets the loading overlay and the screen width. Rows reach it only through
		// addlistrow.
		adapter = new ListMasterAdapter(null, UserMoneryList.this, mListView, null, loadshowFramelayout, "", ((pubapplication) this.getApplication()).c_pub_cur_displaymetrics, (pubapplication) this.getApplication());
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int _lastItem = firstVisibleItem + visibleItemCount;
				// For example, with page 1 loaded, a last visible row of 20 equals the target of
				// 20, so page 2 is requested and the target becomes 40. m_cur_listitem stops the
				// same position from firing twice.
				if (_lastItem > 0 && totalItemCount > 0 && _lastItem == m_cur_listitemcount && !endOfAlbums && m_cur_listitem != _lastItem && ((pubapplication) getApplication()).isNetworkAvailable()) {
					m_cur_listitem = _lastItem;
					rlay_usermonerylist_footer.setVisibility(View.VISIBLE);
					m_cur_listitemcount = m_cur_listitemcount + 20;
					coefficient = coefficient + 1;
					load_Thread(2, 0, String.valueOf(coefficient));//2加载，1刷新
				}
			}
		});
		load_Thread(1, 1, "1");//2加载，1刷新
	}

	private void load_Thread(final int tmp_lb, final int tmp_load, final String tmp_page) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			if (tmp_load == 1) {
				loadshowFramelayout.setVisibility(View.VISIBLE);
			}
			if (tmp_lb == 1) {
				// A refresh clears the end flag so paging can restart from page 1.
				endOfAlbums = false;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					// readwebxjlsdata does a blocking POST, so it runs here off the main thread.
					// Its text goes to load_handler, which updates the views.
					String tmp_xml = readwebxjlsdata(((pubapplication) getApplication()).c_pub_cur_user, "20", tmp_page);
					bundle.putString("msg_a", tmp_xml);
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
				case 1:// 刷新
					flay_usermonerylist_nodata.setVisibility(View.GONE);
					// The adapter and the paging counters are reset before parsing, so a refresh
					// always rebuilds the list from page 1.
					adapter.clean();
					coefficient = 1;
					m_cur_listitem = 0;
					m_cur_listitemcount = 20;
					// false means no rows or unreadable XML, so the empty-data view is shown.
					if (!webxjlsdatatoxml(msg.getData().getString("msg_a"), "20")) {
						flay_usermonerylist_nodata.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					loadshowFramelayout.setVisibility(View.GONE);
					break;
				case 2:// 加载更多
					// The result is not checked. A failed page is rolled back inside
					// webxjlsdatatoxml so it can be requested again.
					webxjlsdatatoxml(msg.getData().getString("msg_a"), "20");
					adapter.notifyDataSetChanged();
					rlay_usermonerylist_footer.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};

	//读取现金流水(c_lb 52)或转让记录(c_lb 53)
	private String readwebxjlsdata(String tmp_uid, String tmp_num, String tmp_page) {
		String tmp_lb = c_cur_lb;
		String c_ac = MD5.lowMD5("ixvevio_pubdata_" + ((pubapplication) getApplication()).GetNowDate(1));
		String c_ac2 = MD5.lowMD5(c_cur_ackey + tmp_lb + tmp_uid + "a" + getResources().getString(R.string.name_lm));
		Map<String, String> map = new HashMap<String, String>();
		map.put("c_lb", tmp_lb);
		map.put("c_uid", tmp_uid);
		map.put("c_lm", c_afferent_lm);
		map.put("c_lmid", c_afferent_lmid);
		map.put("i_num", tmp_num);
		map.put("page", tmp_page);
		map.put("c_app", "a" + getResources().getString(R.string.name_lm));
		map.put("c_ac", c_ac);
		map.put("c_ac2", c_ac2);
		map.put("c_acdate", ((pubapplication) getApplication()).GetNowDate(1));
		String tmp_url = ((pubapplication) getApplication()).c_cur_user_domain;
		if (tmp_url.length() == 0) {
			tmp_url = ((pubapplication) getApplication()).c_pub_webdomain_m;
		}
		String tmp_return = pubfunc.sendPostRequest(tmp_url + ((pubapplication) getApplication()).c_read_pubxml_url, map, "utf-8", 6);
		// Only the exact text http_error_400 is turned into an empty string. Parsing an empty
		// string then throws in webxjlsdatatoxml.
		if (tmp_return.equalsIgnoreCase("http_error_400")) {
			tmp_return = "";
		}
		return tmp_return;
	}

	//解析记录，逐行加入列表
	private boolean webxjlsdatatoxml(String tmp_xml, String tmp_num) {
		boolean tmp_return = false;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes("utf-8"));
			Element root = builder.parse(xmlss).getDocumentElement();
			// A missing date_count, a tag without text, or unreadable XML throws and goes to the
			// catch below.
			String date_count = root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
			if (!date_count.equalsIgnoreCase("0")) {
				NodeList books = root.getElementsByTagName("lists");
				for (int i = 0; i < books.getLength(); i++) {
					addlistrow((Element) books.item(i));
				}
				tmp_return = books.getLength() > 0;
			}
			// date_count is compared as text with the page size. Only exactly "20" keeps paging
			// open.
			endOfAlbums = !tmp_num.equalsIgnoreCase(date_count);
		} catch (Exception e) {
			// A failed load-more is rolled back: the page number and target drop by one page, and
			// m_cur_listitem is cleared so the same last row can request it again. For example, a
			// failed page 3 returns coefficient to 2 and the target from 60 to 40. A refresh has
			// coefficient 1 and is left as is.
			if (coefficient > 1) {
				coefficient = coefficient - 1;
				m_cur_listitemcount = m_cur_listitemcount - 20;
				m_cur_listitem = 0;
			}
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
		return tmp_return;
	}

	//现金流水一行(行类别7)
	void addlistrow(Element book) {
		String db_id = book.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();
		String db_lb = book.getElementsByTagName("c_lb").item(0).getFirstChild().getNodeValue();//1收入 2支出
		String db_title = book.getElementsByTagName("c_title").item(0).getFirstChild().getNodeValue();
		String db_monery = book.getElementsByTagName("c_monery").item(0).getFirstChild().getNodeValue();
		String db_date = book.getElementsByTagName("c_date").item(0).getFirstChild().getNodeValue();
		String db_lm = book.getElementsByTagName("c_lm").item(0).getFirstChild().getNodeValue();//栏目
		String db_flag = book.getElementsByTagName("c_flag").item(0).getFirstChild().getNodeValue();//处理情况
		adapter.addXJLSListView(7, db_lb, db_id, ((pubapplication) getApplication()).c_pub_cur_user, db_title, db_monery, db_date, db_lm, db_flag);
	}
}
