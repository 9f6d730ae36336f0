/*
 * Lists the current user's own created cards in a paged grid and opens the editor when a picture
 * is tapped. onCreate reads the category list and user, onInit sets the title, columns and scroll
 * listener, and load_Thread runs readwebmycjdata on a worker thread, which posts a signed form
 * request and returns the XML. load_handler, on the main thread, parses the reply with
 * webmycjdatatoxml into CJAdapter.mModels, building each row's display URL, and openwebeditmain
 * later hands a row's stored fields to HKMBShow. The scroll listener, load_Thread and the handler
 * share the paging state coefficient, m_cur_listitemcount, m_cur_listitem and endOfAlbums.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvevio.dzhk.tools.MD5;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/* 我的贺卡/我的定制：c_in_sort 类别列表("6" 或 "1,2,3,4,5,7")，c_in_user 用户；列出用户建的相册请柬(HlqjAdd所建)，点击打开编辑页面 */
public class ListmainCJMy extends Activity {
	//————————————————定义全局变量———————————————————
	private String c_afferent_sort = "";//类别
	private String c_afferent_user = "";//用户
	private int coefficient = 1;
	private int m_cur_listitem = 0;
	private int m_cur_listitemcount = 20;
	private boolean endOfAlbums = false;
	private View loadshowFramelayout = null;
	RelativeLayout.LayoutParams c_tmp_listparams;
	GridView mListView;
	CJAdapter adapter;
	FrameLayout flay_pubgridlist_nodata;
	RelativeLayout rlay_pubgridlist_footer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pubgridlist);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Both values go unchanged into every request, as c_sort and c_uid.
			c_afferent_sort = bundle.getString("c_in_sort");
			c_afferent_user = bundle.getString("c_in_user");
		}
		onInit();
		load_Thread(1, 1, "1");//1刷新，2加载
	}

	private void onInit() {
		RelativeLayout pubgridlist_RLayout = (RelativeLayout) findViewById(R.id.pubgridlist_RLayout);
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		pubgridlist_RLayout.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		TextView txt_pubgridlist_title = (TextView) findViewById(R.id.txt_pubgridlist_title);
		// Exactly "6", in any case, gets the nav_mydz title; every other category list is titled
		// as greeting cards.
		if (c_afferent_sort.equalsIgnoreCase("6")) {
			txt_pubgridlist_title.setText(R.string.nav_mydz);
		} else {
			txt_pubgridlist_title.setText("我的贺卡");
		}
		flay_pubgridlist_nodata = (FrameLayout) findViewById(R.id.flay_pubgridlist_nodata);
		flay_pubgridlist_nodata.setVisibility(View.GONE);
		TextView txt_pubgridlist_nodata = (TextView) findViewById(R.id.txt_pubgridlist_nodata);
		txt_pubgridlist_nodata.setText("您还没有创建过贺卡请柬");
		rlay_pubgridlist_footer = (RelativeLayout) findViewById(R.id.rlay_pubgridlist_footer);
		rlay_pubgridlist_footer.setVisibility(View.GONE);
		ImageView img_pubgridlist_return = (ImageView) findViewById(R.id.img_pubgridlist_return);
		img_pubgridlist_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (GridView) findViewById(R.id.gview_pubgridlist);
		// Column count is the display metric divided by the thumbnail dimension, rounded down, and
		// must be at least 1; each image is then (metric - 20 × n) / n wide, e.g. 1080 and 3
		// columns give 340 px.
		int n = ((pubapplication) getApplication()).c_pub_cur_displaymetrics / getResources().getDimensionPixelSize(R.dimen.photo_thum_139);
		mListView.setNumColumns(n);
		c_tmp_listparams = new RelativeLayout.LayoutParams((((pubapplication) getApplication()).c_pub_cur_displaymetrics - n * 20) / n, LayoutParams.WRAP_CONTENT);
		c_tmp_listparams.setMargins(20, 20, 20, 0);
		adapter = new CJAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int _lastItem = firstVisibleItem + visibleItemCount;
				// The next page is requested when the last visible row equals the expected count
				// (20, 40 and so on), no end was seen and that position has not already fired.
				if (_lastItem > 0 && totalItemCount > 0 && _lastItem == m_cur_listitemcount && !endOfAlbums && m_cur_listitem != _lastItem) {
					m_cur_listitem = _lastItem;
					rlay_pubgridlist_footer.setVisibility(View.VISIBLE);
					m_cur_listitemcount = m_cur_listitemcount + 20;
					coefficient = coefficient + 1;
					load_Thread(2, 0, String.valueOf(coefficient));
				}
			}
		});
	}

	private void load_Thread(final int tmp_lb, final int tmp_load, final String tmp_page) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			if (tmp_load == 1) {
				loadshowFramelayout.setVisibility(View.VISIBLE);
			}
			if (tmp_lb == 1) {
				endOfAlbums = false;
			}
			new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					// One request per page with no retry; a 400 reply arrives here as an empty
					// string.
					bundle.putString("msg_a", readwebmycjdata("20", tmp_page));
					msg.setData(bundle);
					load_handler.sendMessage(msg);
				}
			}).start();
		} else {
			// Offline, a load-more undoes its page and count increments and clears m_cur_listitem
			// so the same scroll position can try again.
			if (tmp_lb == 2) {
				rlay_pubgridlist_footer.setVisibility(View.GONE);
				m_cur_listitem = 0;
				m_cur_listitemcount = m_cur_listitemcount - 20;
				coefficient = coefficient - 1;
			}
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}

	private Handler load_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 刷新
					flay_pubgridlist_nodata.setVisibility(View.GONE);
					adapter.clean();
					coefficient = 1;
					m_cur_listitem = 0;
					m_cur_listitemcount = 20;
					// A reply that throws while parsing returns true, so only a zero count or a
					// page with no lists rows shows the no-data panel.
					if (!webmycjdatatoxml(msg.getData().getString("msg_a"), "20")) {
						flay_pubgridlist_nodata.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					loadshowFramelayout.setVisibility(View.GONE);
					break;
				case 2:// 加载更多
					// The result is ignored; a parse failure has already set endOfAlbums, which
					// stops further paging.
					webmycjdatatoxml(msg.getData().getString("msg_a"), "20");
					adapter.notifyDataSetChanged();
					rlay_pubgridlist_footer.setVisibility(View.GONE);
					break;
			}
		}
	};

	//读取用户建的相册请柬(c_lb 56)
	private String readwebmycjdata(String tmp_num, String tmp_page) {
		// Form fields for the POST: c_lb is fixed at "56", c_uid and c_sort come from the extras,
		// and i_num and page carry the page size and number.
		Map<String, String> map = new HashMap<String, String>();
		map.put("c_lb", "56");
		map.put("c_uid", c_afferent_user);
		map.put("c_sort", c_afferent_sort);
		map.put("i_num", tmp_num);
		map.put("page", tmp_page);
		// c_app is "a" followed by the app's name_lm string.
		map.put("c_app", "a" + getResources().getString(R.string.name_lm));
		// c_ac is the lowercase MD5 of a fixed prefix plus GetNowDate(1), and c_acdate sends the
		// date from a second GetNowDate(1) call.
		map.put("c_ac", MD5.lowMD5("ixvevio_pubdata_" + ((pubapplication) getApplication()).GetNowDate(1)));
		map.put("c_acdate", ((pubapplication) getApplication()).GetNowDate(1));
		// The user's domain is used when set, else c_pub_webdomain_m; c_read_pubxml_url is
		// appended as the path.
		String tmp_url = ((pubapplication) getApplication()).c_cur_user_domain;
		if (tmp_url.length() == 0) {
			tmp_url = ((pubapplication) getApplication()).c_pub_webdomain_m;
		}
		// Called only from the worker thread started in load_Thread.
		String tmp_return = pubfunc.sendPostRequest(tmp_url + ((pubapplication) getApplication()).c_read_pubxml_url, map, "utf-8", 6);
		// The literal reply "http_error_400" becomes empty so the parser fails instead of reading
		// it as data.
		if (tmp_return.equalsIgnoreCase("http_error_400")) {
			tmp_return = "";
		}
		return tmp_return;
	}

	//解析相册请柬，加入列表
	private boolean webmycjdatatoxml(String tmp_xml, String tmp_num) {
		boolean tmp_return = false;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(tmp_xml.getBytes("utf-8"))).getDocumentElement();
			String date_count = root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
			// A date_count of "0" adds nothing and returns false; endOfAlbums still turns true
			// below.
			if (!date_count.equalsIgnoreCase("0")) {
				NodeList books = root.getElementsByTagName("lists");
				for (int i = 0; i < books.getLength(); i++) {
					Element book = (Element) books.item(i);
					// Every lists element becomes a row; missing tags read as empty through
					// xmltext.
					ListViewModel model = new ListViewModel();
					model.list_model_id = xmltext(book, "c_id");//相册编号
					model.list_model_hlid = xmltext(book, "c_hlid");//模板编号
					model.list_model_lb = xmltext(book, "c_type");
					model.list_model_isfs = xmltext(book, "c_sort");
					model.list_model_wxid = xmltext(book, "c_sceneid");//原场景编号
					String tmp_showurl = xmltext(book, "c_showurl");
					model.list_model_title = xmltext(book, "c_title").replaceAll("^0$", "");
					model.list_model_pic = xmltext(book, "c_pic").replaceAll("^0$", "");
					model.list_model_price = xmltext(book, "c_yjprice");
					// Form, address and xcs settings and the custom URL are kept in spare fields
					// (remark, sdate, yyjf, pic6) for openwebeditmain to pass on.
					model.list_model_remark = xmltext(book, "c_formset").replaceAll("^0$", "");
					model.list_model_sdate = xmltext(book, "c_addset");
					model.list_model_yyjf = xmltext(book, "c_xcsset");
					model.list_model_pic6 = xmltext(book, "c_dzurl").replaceAll("^0$", "");
					model.list_model_date = xmltext(book, "c_date");
					// 与HlqjAdd相同：不是完整网址时按类型加上域名
					if (tmp_showurl.toLowerCase().startsWith("http://") || tmp_showurl.toLowerCase().startsWith("https://")) {
						// A full http or https address is used as is; otherwise c_type picks the
						// domain: 1 or 3 use c_cur_wcj_domain, 5 or 6 use c_cur_wby_domain and any
						// other type the user domain, e.g. type 5 and "ab12" give c_cur_wby_domain
						// + "/v/ab12".
						model.list_model_http = tmp_showurl;
					} else if (model.list_model_lb.equalsIgnoreCase("1") || model.list_model_lb.equalsIgnoreCase("3")) {
						model.list_model_http = ((pubapplication) getApplication()).c_cur_wcj_domain + "/v/" + tmp_showurl;
					} else if (model.list_model_lb.equalsIgnoreCase("5") || model.list_model_lb.equalsIgnoreCase("6")) {
						model.list_model_http = ((pubapplication) getApplication()).c_cur_wby_domain + "/v/" + tmp_showurl;
					} else {
						model.list_model_http = ((pubapplication) getApplication()).c_cur_user_domain + "/v/" + tmp_showurl;
					}
					adapter.mModels.add(model);
				}
				// True when this page held any lists rows, whatever the adapter held before.
				tmp_return = books.getLength() > 0;
			}
			endOfAlbums = !tmp_num.equalsIgnoreCase(date_count);
		} catch (Exception e) {
			// A parse failure ends paging and returns true, so a refresh shows the network toast
			// instead of the no-data panel.
			endOfAlbums = true;
			tmp_return = true;
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
		return tmp_return;
	}

	/**
	 * A missing tag or an empty element yields an empty string, so no row is skipped for absent
	 * fields.
	 */
	private static String xmltext(Element book, String tmp_tag) {
		NodeList tmp_nodes = book.getElementsByTagName(tmp_tag);
		if (tmp_nodes.getLength() == 0 || tmp_nodes.item(0).getFirstChild() == null) {
			return "";
		}
		return tmp_nodes.item(0).getFirstChild().getNodeValue();
	}

	class CJAdapter extends BaseAdapter {
		Vector<ListViewModel> mModels = new Vector<ListViewModel>();
		private LayoutInflater mInflater;
		private Context mContext;

		public CJAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
		}

		public void clean() {
			mModels.clear();
		}

		public int getCount() {
			return mModels.size();
		}

		public Object getItem(int i) {
			return mModels.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		/**
		 * convertView is reused, so the panels, background, texts, size, image and listener are
		 * all set again on every bind.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final ListViewModel model = mModels.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listmainviewhkcj, null);
			}
			convertView.findViewById(R.id.fLay_listmainviewhkcj_tstb).setVisibility(View.GONE);
			convertView.findViewById(R.id.fLay_listmainviewhkcj_xcs).setVisibility(View.GONE);
			convertView.findViewById(R.id.rlay_listmainviewhkcj_pic).setBackgroundResource(R.drawable.hk_bjk);
			TextView vh_title = (TextView) convertView.findViewById(R.id.txt_listmainviewhkcj_name);
			// Titles over 8 characters are cut to 8 plus "..."; a 12-character title shows its
			// first 8 and the ellipsis.
			vh_title.setText(model.list_model_title.length() > 8 ? model.list_model_title.substring(0, 8) + "..." : model.list_model_title);
			TextView vh_date = (TextView) convertView.findViewById(R.id.txt_listmainviewhkcj_isydt);
			// Only the first 10 characters of c_date are shown; shorter values show whole.
			vh_date.setText(model.list_model_date.length() > 10 ? model.list_model_date.substring(0, 10) : model.list_model_date);//创建日期
			ImageView vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainviewhkcj_pic);
			vh_pic.setLayoutParams(c_tmp_listparams);
			if (model.list_model_pic.length() > 2) {
				Glide.with(mContext).load(model.list_model_pic).into(vh_pic);
			} else {
				// The no_pic fallback also goes through Glide, so a load still pending from the
				// view's previous row is replaced rather than finishing over it.
				Glide.with(mContext).load(R.drawable.no_pic).into(vh_pic);
			}
			// Only the picture is clickable; the listener is rebound each time to capture the row
			// now shown.
			vh_pic.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					openwebeditmain(model);
				}
			});
			return convertView;
		}
	}

	//打开编辑页面(参数与HlqjAdd创建后打开时相同)
	private void openwebeditmain(ListViewModel model) {
		// Offline only a toast is shown and the editor does not open.
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			Intent intent = new Intent();
			intent.setClass(ListmainCJMy.this, HKMBShow.class);
			Bundle bundle = new Bundle();
			// Each row field parsed in webmycjdatatoxml maps onto one editor extra; c_go_sort is
			// fixed at "1", c_go_payflag at 0 and c_go_flag at "0".
			bundle.putString("c_cur_url", model.list_model_http);
			bundle.putString("c_go_hlid", model.list_model_hlid);
			bundle.putString("c_go_type", model.list_model_lb);
			bundle.putString("c_go_sort", "1");
			bundle.putString("c_go_xl", "");
			bundle.putString("c_go_cjid", model.list_model_id);
			bundle.putString("c_go_yycjid", model.list_model_wxid);
			bundle.putString("c_go_title", model.list_model_title);
			bundle.putString("c_go_desc", "");
			bundle.putString("c_go_pic", model.list_model_pic);
			bundle.putString("c_go_price", model.list_model_price);
			bundle.putInt("c_go_payflag", 0);
			bundle.putString("c_go_flag", "0");
			bundle.putString("c_go_form", model.list_model_remark);
			bundle.putString("c_go_add", model.list_model_sdate);
			bundle.putString("c_go_xcs", model.list_model_yyjf);
			bundle.putString("c_go_smurl", "");
			bundle.putString("c_go_dzurl", model.list_model_pic6);
			// Type "3" opens with c_go_edit 0; every other type opens with 1.
			if (model.list_model_lb.equalsIgnoreCase("3")) {
				bundle.putInt("c_go_edit", 0);
			} else {
				bundle.putInt("c_go_edit", 1);
			}
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}
}
