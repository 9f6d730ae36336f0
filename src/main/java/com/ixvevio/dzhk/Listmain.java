/*
 * Lists baike entries in a paged ListView and opens the tapped entry in WebShow. onCreate reads
 * the filter extras, onInit builds the overlay, footer and a ListMasterAdapter subclass, then
 * load_Thread fetches page 1 through readwebbaikedata on a worker thread. load_handler, on the
 * main thread, parses the reply with webbaikedatatoxml into the adapter and refreshes the list,
 * and the scroll listener asks for further pages of 20. The protected fields select title,
 * category, filters and row kind and can be set by a subclass before onCreate runs.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/* 文章列表(发现页 wzsp)：c_in_wzsort 文章分类，c_in_type 种类(1文章 2活动，""全部)，c_in_value 标签(圈子、名片为 c_in_sort 分类，c_in_where 标签或地区)；每页20条，点击打开文章网页。
   活动(ListmainHD)、任务(ListmainRW)、圈子(ListmainCYQ)、名片(ListmainMP)、受访单位(ListmainMy)是同一列表，只是读取的百科类别和条件不同 */
public class Listmain extends Activity {
	//————————————————定义全局变量———————————————————
	protected String c_cur_title = "文章";//标题
	protected String c_cur_lb = "28";//百科类别：28文章活动，14任务，54名片
	protected String c_cur_sort = "", c_cur_type = "", c_cur_soutag = "", c_cur_flag = "";//分类，种类，标签(名片为地区)，1=会员发表的文章或会员关注收藏的名片
	protected int c_cur_lmlb = 3;//行类别：3文章活动(适配器行4)，0名片
	ListMasterAdapter adapter;
	private View loadshowFramelayout = null;
	private int coefficient = 1;
	private int m_cur_listitem = 0;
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
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Each extra falls back to the field's current value when absent, so preset values
			// survive.
			c_cur_type = bundle.getString("c_in_type", c_cur_type);
			// c_in_wzsort wins over c_in_sort; e.g. extras holding only c_in_sort "5" give
			// c_cur_sort "5", and with neither key the preset stays.
			c_cur_sort = bundle.getString("c_in_wzsort", bundle.getString("c_in_sort", c_cur_sort));
			// Same fallback chain: c_in_value, then c_in_where, then the preset.
			c_cur_soutag = bundle.getString("c_in_value", bundle.getString("c_in_where", c_cur_soutag));
		}
		onInit();
		load_Thread(1, 1, "1");//1刷新，2加载
	}

	private void onInit() {
		RelativeLayout usermonerylist_RLayout = (RelativeLayout) findViewById(R.id.usermonerylist_RLayout);
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		usermonerylist_RLayout.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		rlay_usermonerylist_footer = (RelativeLayout) findViewById(R.id.rlay_usermonerylist_footer);
		rlay_usermonerylist_footer.setVisibility(View.GONE);
		((TextView) findViewById(R.id.txt_usermonerylist_title)).setText(c_cur_title);
		flay_usermonerylist_nodata = (FrameLayout) findViewById(R.id.flay_usermonerylist_nodata);
		flay_usermonerylist_nodata.setVisibility(View.GONE);
		((TextView) findViewById(R.id.txt_usermonerylist_nodata)).setText("暂时没有" + c_cur_title);
		findViewById(R.id.flay_usermonerylist_txlhint).setVisibility(View.GONE);
		findViewById(R.id.btn_usermonerylist_rwmx).setVisibility(View.GONE);
		findViewById(R.id.img_usermonerylist_return).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.lview_usermonerylist);
		adapter = new ListMasterAdapter(null, Listmain.this, mListView, null, loadshowFramelayout, "", ((pubapplication) this.getApplication()).c_pub_cur_displaymetrics, (pubapplication) this.getApplication()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Card rows (list_model_lmlb 0) are drawn here; every other row goes through
				// ListMasterAdapter's own layout.
				ListViewModel model = (ListViewModel) getItem(position);
				if (model.list_model_lmlb != 0) {
					return super.getView(position, convertView, parent);
				}
				//名片行：头像，姓名，单位和地址
				View tmp_view = getLayoutInflater().inflate(R.layout.listmainview, null);
				((TextView) tmp_view.findViewById(R.id.txt_listmainview_title)).setText(model.list_model_username);
				((TextView) tmp_view.findViewById(R.id.txt_listmainview_content)).setText(model.list_model_title + "\u3000" + model.list_model_areaname);
				// A card row inflates a fresh view on each call and ignores convertView, which may
				// hold a view of the other row kind.
				ImageView tmp_pic = (ImageView) tmp_view.findViewById(R.id.img_listmainview_pic);
				// A userpic longer than one character goes through Universal Image Loader with the
				// application's shared options; otherwise the no_person drawable is shown.
				if (model.list_model_userpic.length() > 1) {
					ImageLoader.getInstance().displayImage(model.list_model_userpic, tmp_pic, ((pubapplication) getApplication()).universal_options_slt_gr);
				} else {
					tmp_pic.setImageResource(R.drawable.no_person);
				}
				return tmp_view;
			}
		};
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListViewModel model = (ListViewModel) adapter.getItem(position);
				// The current web base is used when set, else the default domain.
				String tmp_weburl = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
				if (tmp_weburl.length() == 0) tmp_weburl = ((pubapplication) getApplication()).c_pub_webdomain_m;
				//文章、活动、任务打开文章页(带会员号，分享时记入该会员)，名片打开会员的微名片页
				if (model.list_model_lmlb == 0) {
					// Cards open the base plus "/mp/" plus the card's user number, titled with the
					// user's name; entries open "/wenzhang/show.asp" with c_id and the current
					// user appended.
					callopenweb(tmp_weburl + "/mp/" + model.list_model_user, model.list_model_username);
				} else {
					callopenweb(tmp_weburl + "/wenzhang/show.asp?c_id=" + model.list_model_id + "&user=" + ((pubapplication) getApplication()).c_pub_cur_user, model.list_model_title);
				}
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int _lastItem = firstVisibleItem + visibleItemCount;
				// Load-more fires when the last visible row reaches m_cur_listitemcount (20, 40
				// and so on) and no end was seen; m_cur_listitem blocks repeat events at that same
				// position.
				if (_lastItem > 0 && totalItemCount > 0 && _lastItem == m_cur_listitemcount && !endOfAlbums && m_cur_listitem != _lastItem) {
					m_cur_listitem = _lastItem;
					rlay_usermonerylist_footer.setVisibility(View.VISIBLE);
					m_cur_listitemcount = m_cur_listitemcount + 20;
					coefficient = coefficient + 1;
					load_Thread(2, 0, String.valueOf(coefficient));
				}
			}
		});
	}

	//开启web同步线程
	private void load_Thread(final int tmp_lb, final int tmp_load, final String tmp_page) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			if (tmp_load == 1) {
				loadshowFramelayout.setVisibility(View.VISIBLE);
			}
			if (tmp_lb == 1) {
				endOfAlbums = false;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					// An empty reply is retried once, with "1" as the second-to-last argument.
					String tmp_xml = ((pubapplication) getApplication()).readwebbaikedata(c_cur_lb, c_cur_sort, ((pubapplication) getApplication()).c_pub_cur_user, "0", "", c_cur_type, "", "", c_cur_soutag, "20", tmp_page, 0, "", c_cur_flag);
					if (tmp_xml.length() < 1) {
						tmp_xml = ((pubapplication) getApplication()).readwebbaikedata(c_cur_lb, c_cur_sort, ((pubapplication) getApplication()).c_pub_cur_user, "0", "", c_cur_type, "", "", c_cur_soutag, "20", tmp_page, 0, "1", c_cur_flag); //失败时再加载一次
					}
					bundle.putString("msg_a", tmp_xml);
					msg.setData(bundle);
					load_handler.sendMessage(msg);
				}
			}).start();
		} else {
			// Offline no reply will come, so a load-more rolls back the counters the scroll
			// listener advanced.
			if (tmp_lb == 2) {
				rlay_usermonerylist_footer.setVisibility(View.GONE);
				loadmore_restore();
			}
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}

	//加载更多未取得数据时恢复页码，滚动到底部时可再次加载
	private void loadmore_restore() {
		// E.g. a failed page 3: coefficient goes from 3 to 2, m_cur_listitemcount from 60 to 40,
		// and m_cur_listitem is reset to 0 so reaching row 40 again passes the repeat guard.
		coefficient = coefficient - 1;
		m_cur_listitemcount = m_cur_listitemcount - 20;
		m_cur_listitem = 0;
	}

	private Handler load_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 刷新
					flay_usermonerylist_nodata.setVisibility(View.GONE);
					adapter.clean();
					coefficient = 1;
					m_cur_listitem = 0;
					m_cur_listitemcount = 20;
					// False covers a zero count, a page with no lists rows and an unparsable
					// reply, all shown as the no-data panel.
					if (!webbaikedatatoxml(msg.getData().getString("msg_a"), "20")) {
						flay_usermonerylist_nodata.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					loadshowFramelayout.setVisibility(View.GONE);
					break;
				case 2:// 加载更多
					// Rolls back only when nothing was parsed and no end was recorded, e.g. an
					// empty reply from a failed request: the parser's catch leaves endOfAlbums
					// false, so the page is undone and can be retried, while a date_count of "0"
					// sets the end and needs no rollback.
					if (!webbaikedatatoxml(msg.getData().getString("msg_a"), "20") && !endOfAlbums) {
						loadmore_restore();
					}
					adapter.notifyDataSetChanged();
					rlay_usermonerylist_footer.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
	};

	//解析百科信息，加入列表：文章活动为适配器行4(c_lb 1显示文章，2活动)，名片为会员号、姓名、头像、单位、地址
	private boolean webbaikedatatoxml(String tmp_xml, String tmp_num) {
		// The catch swallows parse errors without touching endOfAlbums, so the handler's load-more
		// branch can tell a failed reply from a real end.
		boolean tmp_return = false;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(tmp_xml.getBytes("utf-8"))).getDocumentElement();
			String date_count = root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
			if (!date_count.equalsIgnoreCase("0")) {
				NodeList books = root.getElementsByTagName("lists");
				for (int i = 0; i < books.getLength(); i++) {
					Element book = (Element) books.item(i);
					// c_cur_lmlb 0 turns each entry into a card row built from c_uid, c_name,
					// c_pic, c_compname and c_add with 0 as the last argument; other kinds pass
					// c_lb, c_id and c_title with c_cur_lmlb last.
					if (c_cur_lmlb == 0) {
						adapter.addBaiKeListView(4, "0", xmltext(book, "c_uid"), xmltext(book, "c_uid"), xmltext(book, "c_name"), xmltext(book, "c_pic").replaceAll("^0$", ""), "",
								xmltext(book, "c_compname").replaceAll("^0$", ""), "", "", "0", "0", "0", "0", "0", "0", "", xmltext(book, "c_add").replaceAll("^0$", ""), "0", 0);
					} else {
						adapter.addBaiKeListView(4, xmltext(book, "c_lb"), xmltext(book, "c_id"), "", "", "", "", xmltext(book, "c_title"), "",
								"", "0", "0", "0", "0", "0", "0", "", "", "0", c_cur_lmlb);
					}
				}
				// Only this page's rows count here, so an empty load-more page returns false even
				// when the list already has rows.
				tmp_return = books.getLength() > 0;
			}
			endOfAlbums = !tmp_num.equalsIgnoreCase(date_count); //数据条数与每页条数不同时没有下一页
		} catch (Exception e) {
		}
		return tmp_return;
	}

	/**
	 * Returns empty when the tag is missing or the element has no child, so a partial row is added
	 * with blanks instead of throwing.
	 */
	private static String xmltext(Element book, String tmp_tag) {
		NodeList tmp_list = book.getElementsByTagName(tmp_tag);
		if (tmp_list.getLength() == 0 || tmp_list.item(0).getFirstChild() == null) return "";
		return tmp_list.item(0).getFirstChild().getNodeValue();
	}

	//在WebShow中打开网页，可分享
	private void callopenweb(String tmp_url, String tmp_name) {
		// Offline nothing opens; only a toast is shown.
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			Intent intent = new Intent();
			intent.setClass(this, WebShow.class);
			Bundle bundle = new Bundle();
			// Zoom is off and sharing on, with the page URL also used as the share link and the
			// row's name as the share title.
			bundle.putInt("c_zoom", 0);
			bundle.putInt("c_share", 1);
			bundle.putString("c_cur_url", tmp_url);
			bundle.putString("c_share_url", tmp_url);
			bundle.putString("c_share_name", tmp_name);
			bundle.putString("c_share_text", "");
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}
}
