/*
 * Shows a paged list of text entries fetched from a server, 20 per page, in a shared list layout
 * whose unused parts are hidden. onInit builds the adapter and a scroll listener. load_Thread
 * fetches one page on a worker thread, retrying once when the reply is empty, and posts it to
 * load_handler. Message 1 clears and refills the list, message 2 appends, and webdzdatatoxml turns
 * the XML into adapter rows. It sets endOfAlbums when the reply count differs from the page size.
 * The paging fields are shared by the scroll listener and the handler, and both run on the main
 * thread.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/* 祝福语/表情符号列表(段子，行类别12)：c_go_sort 种类("2,7" 祝福，"8" 表情符号)，c_go_xl 小类，c_go_tag 标签 */
public class HKZfydz extends Activity {
	//————————————————定义全局变量———————————————————
	ListMasterAdapter adapter;
	private View loadshowFramelayout = null;
	int c_afferent_fs = 1;//显示方式，2时不显示复制分享
	String c_afferent_sort = "", c_afferent_xl = "", c_afferent_title = "", c_afferent_tag = "";
	String c_afferent_id = "0", c_afferent_type = "";//文案id，种类
	/**
	 * Page number of the most recent request, starting at 1 and reset to 1 on refresh.
	 */
	private int coefficient = 1;
	/**
	 * Last visible end position that started a load. It stops the same scroll position from
	 * requesting the same page twice while a request runs.
	 */
	private int m_cur_listitem = 0;
	/**
	 * Row count expected once the last requested page arrives; the listener loads more only when
	 * the visible end equals it exactly.
	 */
	private int m_cur_listitemcount = 20;
	private boolean endOfAlbums = false;
	ListView mListView;
	FrameLayout flay_usermonerylist_nodata;
	RelativeLayout rlay_usermonerylist_footer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usermonerylist);
		pubapplication.getInstance().addActivity(this);//activity集合
		readextras(getIntent().getExtras());
		onInit();
	}

	//传入的参数
	void readextras(Bundle bundle) {
		c_afferent_fs = bundle.getInt("c_go_fs");
		c_afferent_sort = bundle.getString("c_go_sort");
		c_afferent_xl = bundle.getString("c_go_xl");
		c_afferent_title = bundle.getString("c_go_title");
		c_afferent_tag = bundle.getString("c_go_tag");
	}

	private void onInit() {
		RelativeLayout usermonerylist_RLayout = (RelativeLayout) findViewById(R.id.usermonerylist_RLayout);
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		usermonerylist_RLayout.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		rlay_usermonerylist_footer = (RelativeLayout) findViewById(R.id.rlay_usermonerylist_footer);
		rlay_usermonerylist_footer.setVisibility(View.GONE);
		TextView txt_usermonerylist_title = (TextView) findViewById(R.id.txt_usermonerylist_title);
		txt_usermonerylist_title.setText(c_afferent_title);
		flay_usermonerylist_nodata = (FrameLayout) findViewById(R.id.flay_usermonerylist_nodata);
		flay_usermonerylist_nodata.setVisibility(View.GONE);
		TextView txt_usermonerylist_nodata = (TextView) findViewById(R.id.txt_usermonerylist_nodata);
		txt_usermonerylist_nodata.setText("暂时没有" + c_afferent_title);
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
		adapter = new ListMasterAdapter(null, HKZfydz.this, mListView, null, loadshowFramelayout, String.valueOf(c_afferent_fs), ((pubapplication) this.getApplication()).c_pub_cur_displaymetrics, (pubapplication) this.getApplication());
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int _lastItem = firstVisibleItem + visibleItemCount;
				// For example, with 20 rows shown and rows 12 to 19 visible, _lastItem is 20,
				// which equals the expected 20, so page 2 is requested and the expected count
				// becomes 40.
				if (_lastItem > 0 && totalItemCount > 0 && _lastItem == m_cur_listitemcount && !endOfAlbums && m_cur_listitem != _lastItem && ((pubapplication) getApplication()).isNetworkAvailable()) {
					m_cur_listitem = _lastItem;
					rlay_usermonerylist_footer.setVisibility(View.VISIBLE);
					m_cur_listitemcount = m_cur_listitemcount + 20;
					coefficient = coefficient + 1;
					load_Thread(2, 0, String.valueOf(coefficient));//2加载，1刷新
				} else if (_lastItem < m_cur_listitemcount) {
					m_cur_listitem = 0;
				}
			}
		});
		load_Thread(1, 1, "1");//2加载，1刷新
	}

	private void load_Thread(final int tmp_lb, final int tmp_load, final String tmp_page) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			// A refresh covers the screen with the overlay; loading more uses only the footer.
			if (tmp_load == 1) {
				loadshowFramelayout.setVisibility(View.VISIBLE);
			}
			// A refresh clears the end flag before the request, so paging can start again after a
			// list that had ended.
			if (tmp_lb == 1) {
				endOfAlbums = false;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					String tmp_xml = ((pubapplication) getApplication()).readwebbaikedata("29", c_afferent_sort, ((pubapplication) getApplication()).c_pub_cur_user, c_afferent_id, c_afferent_xl, c_afferent_type, "", "", c_afferent_tag, "20", tmp_page, 0, "", "");
					// A second attempt with the second-last argument set to "1" is made only when
					// the first reply is empty; if it is empty too, the empty string is posted and
					// parsing fails.
					if (tmp_xml.length() < 1) {//失败时再加载一次
						tmp_xml = ((pubapplication) getApplication()).readwebbaikedata("29", c_afferent_sort, ((pubapplication) getApplication()).c_pub_cur_user, c_afferent_id, c_afferent_xl, c_afferent_type, "", "", c_afferent_tag, "20", tmp_page, 0, "1", "");
					}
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
					// The paging state is reset before parsing, so the new first page counts as
					// page 1 with 20 rows expected.
					adapter.clean();
					coefficient = 1;
					m_cur_listitem = 0;
					m_cur_listitemcount = 20;
					if (!webdzdatatoxml(msg.getData().getString("msg_a"), "20")) {
						flay_usermonerylist_nodata.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					loadshowFramelayout.setVisibility(View.GONE);
					break;
				case 2:// 加载更多
					// When a page fails but the list has not ended, the counters roll back by one
					// page, so the next scroll to the end requests the same page again. When
					// endOfAlbums was set, they stay advanced, and the listener stops loading
					// anyway.
					if (!webdzdatatoxml(msg.getData().getString("msg_a"), "20") && !endOfAlbums) {
						coefficient = coefficient - 1;
						m_cur_listitemcount = m_cur_listitemcount - 20;
					}
					adapter.notifyDataSetChanged();
					rlay_usermonerylist_footer.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};

	//解析段子，加入列表(行类别12)
	private boolean webdzdatatoxml(String tmp_xml, String tmp_num) {
		boolean tmp_return = false;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(tmp_xml.getBytes("utf-8"))).getDocumentElement();
			// date_count is compared with the page size: "20" means a full page that more may
			// follow, while "7" or "0" marks the end. On an exception endOfAlbums keeps its
			// previous value.
			String date_count = xmltext(root, "date_count");
			if (!date_count.equalsIgnoreCase("0")) {
				NodeList books = root.getElementsByTagName("lists");
				for (int i = 0; i < books.getLength(); i++) {
					Element book = (Element) books.item(i);
					String db_id = xmltext(book, "c_id");
					String db_sort = xmltext(book, "c_sort");//种类
					String db_title = xmltext(book, "c_title");//内容
					String db_hlid = xmltext(book, "c_hlid");//关联贺卡
					String db_istj = xmltext(book, "c_istj");//2推荐
					String db_count = xmltext(book, "c_count");//分享次数
					// "0" means no linked card and is stored as an empty string for the adapter.
					if (db_hlid.equalsIgnoreCase("0")) {
						db_hlid = "";
					}
					adapter.addDuanZiListView(12, db_sort, db_count, db_id, db_title, db_hlid, db_istj);
				}
				// True only when at least one lists element was added to the adapter.
				tmp_return = books.getLength() > 0;
			}
			endOfAlbums = !tmp_num.equalsIgnoreCase(date_count);
		} catch (Exception e) {
			Log.e("HKZfydz", "webdzdatatoxml", e);
		}
		return tmp_return;
	}

	private static String xmltext(Element book, String tmp_tag) {
		// The tag must exist, or item(0) is null and the exception reaches the caller's catch; an
		// element with no child text gives "".
		Node node = book.getElementsByTagName(tmp_tag).item(0).getFirstChild();
		return node == null ? "" : node.getNodeValue();
	}
}
