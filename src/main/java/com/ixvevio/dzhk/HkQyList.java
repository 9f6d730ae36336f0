/*
 * Lists card templates from the server in a paged grid and opens the tapped card in one of two
 * detail activities. load_Thread fetches XML on a worker thread. load_handler, on the main thread,
 * either resets and reloads the list (what 1) or appends to it (what 2). webhlqjdatatoxml turns
 * each lists element into a ListViewModel, storing card attributes in the model's generically
 * named fields. Parsing also completes relative scene URLs with a domain chosen by card type and
 * appends an image-crop query to pictures. openwebeditmain sends category "8" to HKHBView and
 * every other category to HKMBShow, copying the model's fields into extras.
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

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/* 商家(红包)贺卡列表：c_in_tag 类别("8" 红包)，c_in_xl 小类列表(如"807,817")，c_in_soutag 标签；每页20条，点击打开贺卡 */
public class HkQyList extends Activity {
	//————————————————定义全局变量———————————————————
	private String c_afferent_tag = "";//类别
	private String c_afferent_xl = "";//小类
	private String c_afferent_soutag = "";//标签
	/**
	 * Page number sent to the server. It is 1 after a refresh and incremented before each
	 * load-more request.
	 */
	private int coefficient = 1;
	/**
	 * The visible-end position that last triggered a load-more. It keeps repeated onScroll calls
	 * at one position from sending duplicate requests.
	 */
	private int m_cur_listitem = 0;
	/**
	 * The item count at which the next load-more fires: 20, then 40, 60 and so on. It is reset to
	 * 20 on refresh.
	 */
	private int m_cur_listitemcount = 20;
	/**
	 * True once a page is not exactly 20 rows or fails to parse. It blocks load-more until a
	 * refresh.
	 */
	private boolean endOfAlbums = false;
	private View loadshowFramelayout = null;
	/**
	 * Shared by all cell images. Its width is set once in onInit.
	 */
	RelativeLayout.LayoutParams c_tmp_listparams;
	GridView mListView;
	CJAdapter adapter;
	FrameLayout flay_pubgridlist_nodata;
	RelativeLayout rlay_pubgridlist_footer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, or Android rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pubgridlist);
		Bundle bundle = getIntent().getExtras();
		// Without extras, all three filters stay as empty strings and the first request still
		// runs.
		if (bundle != null) {
			c_afferent_tag = bundle.getString("c_in_tag");
			c_afferent_xl = bundle.getString("c_in_xl");
			c_afferent_soutag = bundle.getString("c_in_soutag");
		}
		onInit();
		// First page: what 1 resets paging, and load flag 1 shows the overlay.
		load_Thread(1, 1, "1");//1刷新，2加载
	}

	private void onInit() {
		RelativeLayout pubgridlist_RLayout = (RelativeLayout) findViewById(R.id.pubgridlist_RLayout);
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		pubgridlist_RLayout.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		TextView txt_pubgridlist_title = (TextView) findViewById(R.id.txt_pubgridlist_title);
		txt_pubgridlist_title.setText(R.string.nav_hbpt);
		flay_pubgridlist_nodata = (FrameLayout) findViewById(R.id.flay_pubgridlist_nodata);
		flay_pubgridlist_nodata.setVisibility(View.GONE);
		rlay_pubgridlist_footer = (RelativeLayout) findViewById(R.id.rlay_pubgridlist_footer);
		rlay_pubgridlist_footer.setVisibility(View.GONE);
		ImageView img_pubgridlist_return = (ImageView) findViewById(R.id.img_pubgridlist_return);
		img_pubgridlist_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (GridView) findViewById(R.id.gview_pubgridlist);
		// 列数=屏宽/缩略图宽，列宽留出每列20的边距
		int n = ((pubapplication) getApplication()).c_pub_cur_displaymetrics / getResources().getDimensionPixelSize(R.dimen.photo_thum_139);
		mListView.setNumColumns(n);
		// For example, a width of 1080 and a thumbnail size of 300 give n = 3, and each image is
		// (1080 - 60) / 3 = 340 wide.
		c_tmp_listparams = new RelativeLayout.LayoutParams((((pubapplication) getApplication()).c_pub_cur_displaymetrics - n * 20) / n, LayoutParams.WRAP_CONTENT);
		c_tmp_listparams.setMargins(20, 20, 20, 0);
		adapter = new CJAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int _lastItem = firstVisibleItem + visibleItemCount;
				// Fires only when the visible end reaches m_cur_listitemcount. After page 1 it
				// fires at 20; the count then becomes 40, so nothing further fires until 40 items
				// are reached. A short page stops paging through endOfAlbums anyway.
				if (_lastItem > 0 && totalItemCount > 0 && _lastItem == m_cur_listitemcount && !endOfAlbums && m_cur_listitem != _lastItem && ((pubapplication) getApplication()).isNetworkAvailable()) {
					m_cur_listitem = _lastItem;
					rlay_pubgridlist_footer.setVisibility(View.VISIBLE);
					m_cur_listitemcount = m_cur_listitemcount + 20;
					// what 2 appends. Load flag 0 keeps the overlay hidden while the footer shows
					// progress.
					coefficient = coefficient + 1;
					load_Thread(2, 0, String.valueOf(coefficient));
				}
			}
		});
	}

	//开启web同步线程
	private void load_Thread(final int tmp_lb, final int tmp_load, final String tmp_page) {
		// When offline, nothing is fetched and only a toast appears.
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			if (tmp_load == 1) {
				loadshowFramelayout.setVisibility(View.VISIBLE);
			}
			if (tmp_lb == 1) {
				// A refresh clears endOfAlbums so paging can start over. Parsing sets it again.
				endOfAlbums = false;
			}
			new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					// Runs on the worker thread with the category, sub-category list, tag and page
					// number, asking for 20 rows.
					String tmp_xml = ((pubapplication) getApplication()).readwebhlqjdata_xorj("46", ((pubapplication) getApplication()).c_pub_cur_user, "", c_afferent_tag, "0", c_afferent_xl, "", "", c_afferent_soutag, "", "", "0", "", "20", tmp_page, "1");
					// An empty reply is retried once with identical arguments.
					if (tmp_xml.length() < 1) {
						tmp_xml = ((pubapplication) getApplication()).readwebhlqjdata_xorj("46", ((pubapplication) getApplication()).c_pub_cur_user, "", c_afferent_tag, "0", c_afferent_xl, "", "", c_afferent_soutag, "", "", "0", "", "20", tmp_page, "1"); //失败时再加载一次
					}
					bundle.putString("msg_a", tmp_xml);
					msg.setData(bundle);
					// load_handler belongs to the main thread, so the adapter is only changed
					// there.
					load_handler.sendMessage(msg);
				}
			}).start();
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}

	private Handler load_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: //正常第一页列表
					// Refresh clears the list and resets all paging counters before parsing the
					// first page. The no-data panel shows when parsing returns false.
					flay_pubgridlist_nodata.setVisibility(View.GONE);
					adapter.clean();
					coefficient = 1;
					m_cur_listitem = 0;
					m_cur_listitemcount = 20;
					if (!webhlqjdatatoxml(msg.getData().getString("msg_a"), "20")) {
						flay_pubgridlist_nodata.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					loadshowFramelayout.setVisibility(View.GONE);
					break;
				case 2: //正常下一页列表
					// The return value is ignored here. A failed page only hides the footer, and
					// endOfAlbums stops further requests.
					webhlqjdatatoxml(msg.getData().getString("msg_a"), "20");
					adapter.notifyDataSetChanged();
					rlay_pubgridlist_footer.setVisibility(View.GONE);
					break;
			}
		}
	};

	//解析贺卡列表(与HkMbList相同的字段)，加入列表
	private boolean webhlqjdatatoxml(String tmp_xml, String tmp_pagesize) {
		// Returns true only when the XML parses and date_count is not "0".
		boolean tmp_return = false;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(tmp_xml.getBytes("utf-8"))).getDocumentElement();
			String date_count = root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
			// A date_count of "0" means an empty page, so nothing is added.
			if (!date_count.equalsIgnoreCase("0")) {
				NodeList books = root.getElementsByTagName("lists");
				// There is no per-row try here. A row missing any tag throws into the outer catch,
				// so later rows are dropped, the method returns false and paging ends, while rows
				// already added stay in the list.
				for (int i = 0; i < books.getLength(); i++) {
					Element book = (Element) books.item(i);
					ListViewModel model = new ListViewModel();
					// The generic model fields carry card data, and openwebeditmain reads them
					// back under the same names. For example, isfs holds the category, edate the
					// sub-category, lb the type and wxid the scene id.
					model.list_model_id = xmltext(book, "c_id");
					model.list_model_isfs = xmltext(book, "c_sort");
					model.list_model_edate = xmltext(book, "c_xl");
					model.list_model_lb = xmltext(book, "c_type");
					// Throughout this block, replaceAll("^0$", "") turns a value that is exactly
					// "0" into an empty string and leaves anything else unchanged.
					model.list_model_wxid = xmltext(book, "c_sceneid").replaceAll("^0$", "");
					String tmp_sceneurl = xmltext(book, "c_sceneurl").replaceAll("^0$", "");
					model.list_model_title = xmltext(book, "c_title").replaceAll("^0$", "");
					model.list_model_pic = xmltext(book, "c_pic").replaceAll("^0$", "");
					model.list_model_price = xmltext(book, "c_price");
					model.list_model_remark = xmltext(book, "c_formset").replaceAll("^0$", "");
					model.list_model_sdate = xmltext(book, "c_addset");
					model.list_model_yyjf = xmltext(book, "c_xcsset");
					model.list_model_usersex = xmltext(book, "c_smurl").replaceAll("^0$", "");
					model.list_model_pic6 = xmltext(book, "c_dzurl").replaceAll("^0$", "");
					model.list_model_pic7 = xmltext(book, "c_isglid").replaceAll("^0$", "");
					model.list_model_pic8 = xmltext(book, "c_ptnum");
					model.list_model_pic9 = xmltext(book, "c_cynum");
					model.list_model_tag = xmltext(book, "c_tag").replaceAll("^0$", "");
					String tmp_pagew = xmltext(book, "c_pagew");
					String tmp_pageh = xmltext(book, "c_pageh");
					// Page size falls back to 320 wide and 486 high when the value is not numeric.
					model.list_model_isms = ((pubapplication) getApplication()).isNum(tmp_pagew) ? Integer.valueOf(tmp_pagew) : 320;
					model.list_model_isys = ((pubapplication) getApplication()).isNum(tmp_pageh) ? Integer.valueOf(tmp_pageh) : 486;
					// 场景地址不是完整网址时按类型加上域名
					if (!tmp_sceneurl.toLowerCase().startsWith("http://") && !tmp_sceneurl.toLowerCase().startsWith("https://")) {
						// Types "1" and "3", types "5" and "6", and all others each get their own
						// domain. For example, type "5" with "abc" becomes the second domain plus
						// "/v/abc". An empty scene URL also gets the prefix, ending in "/v/".
						if (model.list_model_lb.equalsIgnoreCase("1") || model.list_model_lb.equalsIgnoreCase("3")) {
							tmp_sceneurl = ((pubapplication) getApplication()).c_cur_wcjzs_domain + "/v/" + tmp_sceneurl;
						} else if (model.list_model_lb.equalsIgnoreCase("5") || model.list_model_lb.equalsIgnoreCase("6")) {
							tmp_sceneurl = ((pubapplication) getApplication()).c_cur_wbyzs_domain + "/v/" + tmp_sceneurl;
						} else {
							tmp_sceneurl = ((pubapplication) getApplication()).c_cur_mbzs_domain + "/v/" + tmp_sceneurl;
						}
					}
					model.list_model_http = tmp_sceneurl;
					// Pictures longer than 2 characters get the crop query unless it already
					// appears after position 0. For example, "a.jpg" becomes
					// "a.jpg?x-oss-process=image/crop,...".
					if (model.list_model_pic.length() > 2 && model.list_model_pic.indexOf("?x-oss-process=") <= 0) {
						model.list_model_pic += "?x-oss-process=image/crop,w_316,h_480,x_92,y_10,r_1"; //切图处理
					}
					adapter.mModels.add(model);
				}
				// Set only after every row parsed, so any failure above leaves it false.
				tmp_return = true;
			}
			endOfAlbums = !tmp_pagesize.equalsIgnoreCase(date_count); //数据条数与每页条数不同时没有下一页
		} catch (Exception e) {
			// Parse failures also end paging, including the empty reply left by two failed
			// fetches.
			endOfAlbums = true;
		}
		return tmp_return;
	}

	/**
	 * Returns the text of the first matching descendant. A missing tag or an empty element throws
	 * NullPointerException, which the caller's outer catch turns into a failed page.
	 */
	private static String xmltext(Element book, String tmp_tag) {
		return book.getElementsByTagName(tmp_tag).item(0).getFirstChild().getNodeValue();
	}

	class CJAdapter extends BaseAdapter {
		/**
		 * Filled only by webhlqjdatatoxml, which in this class runs from load_handler on the main
		 * thread.
		 */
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
		 * Recycled cells are fully reset on each bind, including the click listener, so it always
		 * opens this position's card.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final ListViewModel model = mModels.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listmainviewhkcj, null);
			}
			// Hides the icon, counter and price overlays of the shared cell layout and gives the
			// picture area a frame background.
			convertView.findViewById(R.id.fLay_listmainviewhkcj_tstb).setVisibility(View.GONE);
			convertView.findViewById(R.id.fLay_listmainviewhkcj_xcs).setVisibility(View.GONE);
			convertView.findViewById(R.id.lay_listmainviewhkcj_price).setVisibility(View.GONE);
			convertView.findViewById(R.id.rlay_listmainviewhkcj_pic).setBackgroundResource(R.drawable.hk_bjk);
			TextView vh_title = (TextView) convertView.findViewById(R.id.txt_listmainviewhkcj_name);
			// Titles longer than 8 characters are cut. A 10-character title shows its first 8
			// characters followed by "...".
			vh_title.setText(model.list_model_title.length() > 8 ? model.list_model_title.substring(0, 8) + "..." : model.list_model_title);
			ImageView vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainviewhkcj_pic);
			vh_pic.setLayoutParams(c_tmp_listparams);
			// A picture of 2 characters or fewer, including one emptied from "0", shows the
			// placeholder.
			if (model.list_model_pic.length() > 2) {
				Glide.with(mContext).load(model.list_model_pic).into(vh_pic);
			} else {
				vh_pic.setImageResource(R.drawable.no_pic);
			}
			vh_pic.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					openwebeditmain(model);
				}
			});
			return convertView;
		}
	}

	//打开贺卡详情页面：红包(类别8)打开HKHBView，其它打开HKMBShow(与HkMbList相同)
	private void openwebeditmain(ListViewModel model) {
		// When offline, nothing opens and only a toast is shown.
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			Intent intent = new Intent();
			Bundle tmp_bundle = new Bundle();
			// The category decides the target. "8" opens HKHBView with the page size and count;
			// anything else opens HKMBShow with the scene URL built during parsing.
			if (model.list_model_isfs.equalsIgnoreCase("8")) {
				intent.setClass(HkQyList.this, HKHBView.class);
				tmp_bundle.putInt("c_in_fs", 4);
				// c_ptnum must be numeric here, because Integer.valueOf throws on any other text.
				tmp_bundle.putInt("c_in_num", Integer.valueOf(model.list_model_pic8));
				tmp_bundle.putInt("c_in_width", model.list_model_isms);
				tmp_bundle.putInt("c_in_height", model.list_model_isys);
				tmp_bundle.putString("c_in_linkid", model.list_model_pic7);
				tmp_bundle.putString("c_in_hlid", model.list_model_id);
				tmp_bundle.putString("c_in_type", model.list_model_lb);
				tmp_bundle.putString("c_in_sort", model.list_model_isfs);
				tmp_bundle.putString("c_in_xl", model.list_model_edate);
				tmp_bundle.putString("c_in_piclist", "");
				tmp_bundle.putString("c_in_title", model.list_model_title);
				tmp_bundle.putString("c_in_pic", model.list_model_pic);
				tmp_bundle.putString("c_in_tag", model.list_model_tag);
				tmp_bundle.putString("c_in_locpic", "");
				tmp_bundle.putString("c_in_price", model.list_model_price); //价格
				tmp_bundle.putString("c_in_flag", "0");
				tmp_bundle.putString("c_in_lochbid", "");
				tmp_bundle.putString("c_in_loctext", "");
				tmp_bundle.putString("c_in_mrtxt", "");
			} else {
				// The full scene URL and all card settings are passed. Edit mode 2 and the zero
				// flags are fixed for every card from this list.
				intent.setClass(HkQyList.this, HKMBShow.class);
				tmp_bundle.putString("c_cur_url", model.list_model_http);
				tmp_bundle.putString("c_go_hlid", model.list_model_id);
				tmp_bundle.putString("c_go_type", model.list_model_lb);
				tmp_bundle.putString("c_go_sort", model.list_model_isfs);
				tmp_bundle.putString("c_go_xl", model.list_model_edate);
				tmp_bundle.putString("c_go_cjid", model.list_model_wxid);
				tmp_bundle.putString("c_go_yycjid", "");
				tmp_bundle.putString("c_go_title", model.list_model_title);
				tmp_bundle.putString("c_go_desc", "");
				tmp_bundle.putString("c_go_pic", model.list_model_pic);
				tmp_bundle.putString("c_go_price", model.list_model_price);
				tmp_bundle.putInt("c_go_payflag", 0);
				tmp_bundle.putString("c_go_flag", "0");
				tmp_bundle.putString("c_go_form", model.list_model_remark);
				tmp_bundle.putString("c_go_add", model.list_model_sdate);
				tmp_bundle.putString("c_go_xcs", model.list_model_yyjf);
				tmp_bundle.putString("c_go_smurl", model.list_model_usersex);
				tmp_bundle.putString("c_go_dzurl", model.list_model_pic6);
				tmp_bundle.putString("c_go_cynum", model.list_model_pic9);
				tmp_bundle.putInt("c_go_edit", 2);
				tmp_bundle.putInt("c_go_ismj", 0);
			}
			intent.putExtras(tmp_bundle);
			startActivity(intent);
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}
}
