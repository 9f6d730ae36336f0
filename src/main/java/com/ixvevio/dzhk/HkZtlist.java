/*
 * Shows a paged grid of topic tags for one category and opens a tag search when a cell is tapped.
 * onCreate reads the category extra, onInit builds the loading overlay, footer, column count and
 * scroll listener, then load_Thread fetches page 1 on a worker thread. The worker hands the XML to
 * load_handler, which runs on the main thread, parses it with webztmbdatatoxml straight into
 * ZTAdapter.mModels and refreshes the grid. The scroll listener, load_Thread and the handler share
 * coefficient, m_cur_listitemcount, m_cur_listitem and endOfAlbums to decide when the next page of
 * 20 is requested.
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

/* 专题(标签)列表：c_in_sort 当前类别(HkMbList传入，HKSoulb传"")；点击专题打开HKSoulb(c_in_fs 3)按该标签查询 */
public class HkZtlist extends Activity {
	//————————————————定义全局变量———————————————————
	private String c_afferent_sort = "";//类别
	/**
	 * Page number sent to the server; it starts at 1 and goes up by one for each load-more
	 * request.
	 */
	private int coefficient = 1;
	private int m_cur_listitem = 0;
	/**
	 * Row count the grid should hold once every requested page has arrived, always a multiple of
	 * 20; the scroll listener fires only when the last visible row equals it.
	 */
	private int m_cur_listitemcount = 20;
	/**
	 * Set when the last reply's date_count was not "20" or the XML failed to parse, and it blocks
	 * further load-more requests until a refresh clears it.
	 */
	private boolean endOfAlbums = false;
	private View loadshowFramelayout = null;
	RelativeLayout.LayoutParams c_tmp_listparams;
	GridView mListView;
	ZTAdapter adapter;
	FrameLayout flay_pubgridlist_nodata;
	RelativeLayout rlay_pubgridlist_footer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pubgridlist);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// c_in_sort is sent as the category filter on every request; without extras the empty
			// default stays.
			c_afferent_sort = bundle.getString("c_in_sort");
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
		txt_pubgridlist_title.setText("专题");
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
		// Columns are the display metric divided by the thumbnail dimension, rounded down; e.g.
		// 1080 and 300 give 3 columns, and n must be at least 1 for the width division below.
		int n = ((pubapplication) getApplication()).c_pub_cur_displaymetrics / getResources().getDimensionPixelSize(R.dimen.photo_thum_139);
		mListView.setNumColumns(n);
		// Each image gets an equal share of the display metric after 20 px per column is taken for
		// margins: with 1080 and 3 columns, (1080 - 60) / 3 = 340 px. The same params object is
		// applied to every cell.
		c_tmp_listparams = new RelativeLayout.LayoutParams((((pubapplication) getApplication()).c_pub_cur_displaymetrics - n * 20) / n, LayoutParams.WRAP_CONTENT);
		c_tmp_listparams.setMargins(20, 20, 20, 0);
		adapter = new ZTAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int _lastItem = firstVisibleItem + visibleItemCount;
				// With 20 rows loaded, first visible 14 plus 6 visible gives 20, matching
				// m_cur_listitemcount; the counters then move to 40 and page 2, and m_cur_listitem
				// keeps repeat scroll events at the same position from sending page 2 again.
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

	/**
	 * tmp_lb becomes the message code (1 replaces the list, 2 appends), tmp_load 1 shows the
	 * full-screen loading overlay, and tmp_page is the page number as a string.
	 */
	private void load_Thread(final int tmp_lb, final int tmp_load, final String tmp_page) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			if (tmp_load == 1) {
				loadshowFramelayout.setVisibility(View.VISIBLE);
			}
			if (tmp_lb == 1) {
				// A refresh must be able to page again even if an earlier page ended the list.
				endOfAlbums = false;
			}
			new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					// Runs off the main thread; an empty reply triggers one retry that differs
					// only in the last argument "1".
					String tmp_xml = ((pubapplication) getApplication()).readwebztmbdata(((pubapplication) getApplication()).c_pub_cur_user, c_afferent_sort, "", "", "", "", "", "20", tmp_page, "");
					if (tmp_xml.length() < 1) {
						tmp_xml = ((pubapplication) getApplication()).readwebztmbdata(((pubapplication) getApplication()).c_pub_cur_user, c_afferent_sort, "", "", "", "", "", "20", tmp_page, "1"); //失败时再加载一次
					}
					bundle.putString("msg_a", tmp_xml);
					msg.setData(bundle);
					load_handler.sendMessage(msg);
				}
			}).start();
		} else {
			// Without a network no request is made, so a load-more undoes the page and count
			// increments made by the scroll listener.
			if (tmp_lb == 2) {
				rlay_pubgridlist_footer.setVisibility(View.GONE);
				m_cur_listitemcount = m_cur_listitemcount - 20;
				coefficient = coefficient - 1;
			}
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}

	/**
	 * Created with the default constructor while the activity is built, so messages are handled on
	 * the main thread, where the adapter and views may be touched.
	 */
	private Handler load_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 刷新
					flay_pubgridlist_nodata.setVisibility(View.GONE);
					adapter.clean();
					// Paging counters are reset only after page 1 arrives, so a refresh restarts
					// numbering from 1.
					coefficient = 1;
					m_cur_listitem = 0;
					m_cur_listitemcount = 20;
					// An empty or unparsable reply also returns false and shows the no-data panel.
					if (!webztmbdatatoxml(msg.getData().getString("msg_a"), "20")) {
						flay_pubgridlist_nodata.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					loadshowFramelayout.setVisibility(View.GONE);
					break;
				case 2:// 加载更多
					// The result is not checked here; an empty page adds nothing, and endOfAlbums
					// decides whether scrolling asks again.
					webztmbdatatoxml(msg.getData().getString("msg_a"), "20");
					adapter.notifyDataSetChanged();
					rlay_pubgridlist_footer.setVisibility(View.GONE);
					break;
			}
		}
	};

	//解析专题标签(与Dzhkmain相同：c_tag c_showtag c_lana c_ico)
	private boolean webztmbdatatoxml(String tmp_xml, String tmp_num) {
		boolean tmp_return = false;
		try {
			// Any failure, including empty input or a missing date_count element, lands in the
			// outer catch, which sets endOfAlbums and returns false.
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(tmp_xml.getBytes("utf-8"))).getDocumentElement();
			String date_count = root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
			// A count of "0" skips the rows and leaves the result false; endOfAlbums is still set
			// below because "0" differs from tmp_num.
			if (!date_count.equalsIgnoreCase("0")) {
				NodeList books = root.getElementsByTagName("lists");
				for (int i = 0; i < books.getLength(); i++) {
					Element book = (Element) books.item(i);
					// Each row has its own catch, so a row whose c_tag, c_showtag, c_lana or c_ico
					// is missing or empty is skipped without dropping the rest.
					try {
						ListViewModel model = new ListViewModel();
						// A value that is exactly "0" becomes empty; c_lana is kept as sent.
						model.list_model_tag = book.getElementsByTagName("c_tag").item(0).getFirstChild().getNodeValue().replaceAll("^0$", "");
						model.list_model_title = book.getElementsByTagName("c_showtag").item(0).getFirstChild().getNodeValue().replaceAll("^0$", "");
						model.list_model_lb = book.getElementsByTagName("c_lana").item(0).getFirstChild().getNodeValue();
						model.list_model_pic = book.getElementsByTagName("c_ico").item(0).getFirstChild().getNodeValue().replaceAll("^0$", "");
						// An empty display title falls back to the tag, and rows whose tag is
						// empty are not added at all.
						if (model.list_model_title.length() == 0) {
							model.list_model_title = model.list_model_tag;
						}
						if (model.list_model_tag.length() > 0) {
							adapter.mModels.add(model);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Counts every row in the adapter, not only this page, so when the count is not
				// "0" a load-more returns true whenever earlier rows exist.
				tmp_return = adapter.mModels.size() > 0;
			}
			// tmp_num is the page size; e.g. date_count "13" against "20" marks the end, so
			// scrolling stops requesting pages.
			endOfAlbums = !tmp_num.equalsIgnoreCase(date_count);
		} catch (Exception e) {
			e.printStackTrace();
			endOfAlbums = true;
		}
		return tmp_return;
	}

	class ZTAdapter extends BaseAdapter {
		Vector<ListViewModel> mModels = new Vector<ListViewModel>();
		private LayoutInflater mInflater;
		private Context mContext;

		public ZTAdapter(Context context) {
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
		 * Recycles convertView, so each bind resets every part it touches: the three extra panels
		 * are hidden, and layout params, text, image and click listener are set again.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final ListViewModel model = mModels.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listmainviewhkcj, null);
			}
			convertView.findViewById(R.id.fLay_listmainviewhkcj_tstb).setVisibility(View.GONE);
			convertView.findViewById(R.id.fLay_listmainviewhkcj_xcs).setVisibility(View.GONE);
			convertView.findViewById(R.id.lay_listmainviewhkcj_price).setVisibility(View.GONE);
			((TextView) convertView.findViewById(R.id.txt_listmainviewhkcj_name)).setText(model.list_model_title);
			ImageView vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainviewhkcj_pic);
			vh_pic.setLayoutParams(c_tmp_listparams);
			// A picture value longer than two characters is loaded by Glide; shorter values,
			// including empty, show the no_pic drawable.
			if (model.list_model_pic.length() > 2) {
				Glide.with(mContext).load(model.list_model_pic).into(vh_pic);
			} else {
				vh_pic.setImageResource(R.drawable.no_pic);
			}
			// The listener is replaced on each bind, so the captured model is the one now shown at
			// this position.
			convertView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 按专题标签查询，c_in_fs 3：查询页的更多按钮返回本页
					Intent intent = new Intent();
					intent.setClass(HkZtlist.this, HKSoulb.class);
					Bundle bundle = new Bundle();
					bundle.putString("c_in_tag", model.list_model_tag);
					bundle.putString("c_in_showtag", model.list_model_title);
					bundle.putString("c_in_soukey", "");
					bundle.putString("c_in_type", "");
					// The page's own category goes along with the tag.
					bundle.putString("c_in_sort", c_afferent_sort);
					bundle.putString("c_in_sortxl", "");
					bundle.putString("c_in_cynum", "");
					bundle.putString("c_in_title", model.list_model_title);
					bundle.putString("c_in_lana", model.list_model_lb);
					bundle.putInt("c_in_fs", 3);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
