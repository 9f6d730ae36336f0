/*
 * Shows a paged grid of video templates and lets the user turn one into a slideshow. Tapping a
 * template opens a photo picker, and the chosen photos are handed to HKyyxcinfo with that
 * template. load_Thread fetches one page on a worker thread and posts the XML to load_handler. On
 * the main thread, the handler either resets paging and replaces the list (what 1) or appends to
 * it (what 2), parsing through webxspdatatoxml. The scroll listener asks for the next page when
 * the bottom of the grid is reached. The tapped template's id and music are kept in fields because
 * the picker's result only arrives later, in onActivityResult.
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
import com.ixvevio.imgselect.utils.ImageSelector;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/* 一键生成动感相册：c_in_tag 标签，c_in_xl 小类；列出动感相册视频模板(与HKSoulb的模板列表相同)，选模板后选相片去生成视频 */
public class HKxyxclb extends Activity {
	//————————————————定义全局变量———————————————————
	private String c_afferent_tag = "";//标签
	private String c_afferent_xl = "";//小类
	/**
	 * Written when a template image is tapped and read back in onActivityResult, so they must
	 * still hold that template when the picker returns.
	 */
	private String c_sel_tmp_mbid = "", c_sel_tmp_mp3 = "";//所选模板及其音乐
	/**
	 * Request code that onActivityResult matches to recognise the photo picker's result among any
	 * others.
	 */
	private final int REQUEST_DGXC_PIC = 1004;
	/**
	 * Page number sent to the server. It is reset to 1 on refresh and incremented before each
	 * load-more request, so the first load-more asks for page "2".
	 */
	private int coefficient = 1;
	/**
	 * The visible-end position that last triggered a load-more. onScroll fires many times at the
	 * same spot, and comparing against this value keeps one position from sending duplicate
	 * requests.
	 */
	private int m_cur_listitem = 0;
	/**
	 * Grows by 20 with each load-more and is reset to 20 on refresh.
	 */
	private int m_cur_listitemcount = 20;
	/**
	 * Set by webxspdatatoxml when a page is not exactly 20 rows or fails to parse. While true,
	 * scrolling requests nothing more until a refresh clears it.
	 */
	private boolean endOfAlbums = false;
	/**
	 * Full-screen loading overlay. It is shown only for loads started with load flag 1, i.e. the
	 * first page.
	 */
	private View loadshowFramelayout = null;
	/**
	 * One LayoutParams object shared by every cell image. Its width is computed once in onInit
	 * from the width value and the column count.
	 */
	RelativeLayout.LayoutParams c_tmp_listparams;
	GridView mListView;
	XSPAdapter adapter;
	FrameLayout flay_pubgridlist_nodata;
	RelativeLayout rlay_pubgridlist_footer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title window feature has to be requested before setContentView, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pubgridlist);
		Bundle bundle = getIntent().getExtras();
		// With no extras, both filters keep their empty-string defaults and the first request
		// still runs.
		if (bundle != null) {
			c_afferent_tag = bundle.getString("c_in_tag");
			c_afferent_xl = bundle.getString("c_in_xl");
		}
		onInit();
		// Initial load: what 1 resets paging, load flag 1 shows the overlay, and page "1" is
		// requested.
		load_Thread(1, 1, "1");//1刷新，2加载
	}

	private void onInit() {
		RelativeLayout pubgridlist_RLayout = (RelativeLayout) findViewById(R.id.pubgridlist_RLayout);
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		pubgridlist_RLayout.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		TextView txt_pubgridlist_title = (TextView) findViewById(R.id.txt_pubgridlist_title);
		txt_pubgridlist_title.setText("一键生成动感相册");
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
		// Column count comes from integer division. For example, a width of 1080 and a thumbnail
		// size of 300 give 3 columns.
		int n = ((pubapplication) getApplication()).c_pub_cur_displaymetrics / getResources().getDimensionPixelSize(R.dimen.photo_thum_139);
		mListView.setNumColumns(n);
		// Cell width reserves 20 per column for margins. With the numbers above, (1080 - 3*20) / 3
		// = 340.
		c_tmp_listparams = new RelativeLayout.LayoutParams((((pubapplication) getApplication()).c_pub_cur_displaymetrics - n * 20) / n, LayoutParams.WRAP_CONTENT);
		c_tmp_listparams.setMargins(20, 20, 20, 0);
		adapter = new XSPAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// _lastItem is one past the last visible index. For example, first visible 12 with
				// 8 visible gives 20.
				int _lastItem = firstVisibleItem + visibleItemCount;
				// Fires when the visible end equals the total loaded, paging has not ended, and
				// this end position has not already triggered a request. After the page is
				// appended, totalItemCount grows and the test stays false until the new bottom is
				// reached.
				if (_lastItem > 0 && totalItemCount > 0 && _lastItem == totalItemCount && !endOfAlbums && m_cur_listitem != _lastItem && ((pubapplication) getApplication()).isNetworkAvailable()) {
					m_cur_listitem = _lastItem;
					rlay_pubgridlist_footer.setVisibility(View.VISIBLE);
					m_cur_listitemcount = m_cur_listitemcount + 20;
					// The page number is raised before the request, so successive load-mores ask
					// for 2, 3, 4 and so on.
					coefficient = coefficient + 1;
					// what 2 appends to the list. Load flag 0 leaves the overlay hidden and relies
					// on the footer shown above.
					load_Thread(2, 0, String.valueOf(coefficient));
				}
			}
		});
	}

	private void load_Thread(final int tmp_lb, final int tmp_load, final String tmp_page) {
		// When offline, no thread starts and only a toast is shown, so the list stays as it was.
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			if (tmp_load == 1) {
				loadshowFramelayout.setVisibility(View.VISIBLE);
			}
			if (tmp_lb == 1) {
				// A refresh clears endOfAlbums before fetching so paging can start again. Parsing
				// the reply sets it anew.
				endOfAlbums = false;
			}
			new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					// Runs on the worker thread. An empty reply counts as a failure, and the same
					// request is sent once more with one argument changed to "1".
					String tmp_xml = ((pubapplication) getApplication()).readwebbaikedata("38", "", ((pubapplication) getApplication()).c_pub_cur_user, "0", c_afferent_xl, "1,2,3,4", "", "", c_afferent_tag, "20", tmp_page, 0, "", "");
					if (tmp_xml.length() < 1) {
						tmp_xml = ((pubapplication) getApplication()).readwebbaikedata("38", "", ((pubapplication) getApplication()).c_pub_cur_user, "0", c_afferent_xl, "1,2,3,4", "", "", c_afferent_tag, "20", tmp_page, 0, "1", ""); //失败时再加载一次
					}
					bundle.putString("msg_a", tmp_xml);
					msg.setData(bundle);
					// load_handler was created with the activity on the main thread, so parsing
					// and adapter changes happen there rather than on this worker.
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
				// Refresh: the list is cleared and the paging counters are reset before parsing,
				// so counts from an earlier browse do not carry over. The no-data panel appears
				// when the page yields nothing.
				case 1:// 刷新
					flay_pubgridlist_nodata.setVisibility(View.GONE);
					adapter.clean();
					coefficient = 1;
					m_cur_listitem = 0;
					m_cur_listitemcount = 20;
					if (!webxspdatatoxml(msg.getData().getString("msg_a"), "20")) {
						flay_pubgridlist_nodata.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
					loadshowFramelayout.setVisibility(View.GONE);
					break;
				case 2:// 加载更多
					// Load more: the return value is ignored, so an empty or failed page leaves
					// the list unchanged and only hides the footer. endOfAlbums, set during
					// parsing, still stops further requests.
					webxspdatatoxml(msg.getData().getString("msg_a"), "20");
					adapter.notifyDataSetChanged();
					rlay_pubgridlist_footer.setVisibility(View.GONE);
					break;
			}
		}
	};

	//解析视频模板(同HKSoulb的推荐模板)，跳过隐藏的视频
	private boolean webxspdatatoxml(String tmp_xml, String tmp_num) {
		// Returns true only when the XML parses and date_count is not "0". Rows are appended
		// straight into the adapter's model list.
		boolean tmp_return = false;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(tmp_xml.getBytes("utf-8"))).getDocumentElement();
			String date_count = root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
			if (!date_count.equalsIgnoreCase("0")) {
				NodeList items = root.getElementsByTagName("lists");
				for (int i = 0; i < items.getLength(); i++) {
					// A per-row try means a row missing any tag is dropped without losing the rest
					// of the page.
					try {
						Element item = (Element) items.item(i);
						String c_spcmd = item.getElementsByTagName("c_spcmd").item(0).getFirstChild().getNodeValue();
						// Rows whose c_spcmd is "@" are skipped and never shown.
						if (!c_spcmd.equalsIgnoreCase("@")) {
							ListViewModel model = new ListViewModel();
							model.list_model_id = item.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();
							model.list_model_title = item.getElementsByTagName("c_title").item(0).getFirstChild().getNodeValue();
							model.list_model_pic = item.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue();
							// A bare "0" becomes an empty string. HKyyxcinfo treats an empty music
							// value as no soundtrack.
							model.list_model_remark = item.getElementsByTagName("c_pycmd").item(0).getFirstChild().getNodeValue().replaceAll("^0$", "");//模板音乐
							adapter.mModels.add(model);
						}
					} catch (Exception e) {
					}
				}
				// True even when every row was skipped, so the no-data panel stays hidden in that
				// case.
				tmp_return = true;
			}
			// Exactly "20" rows means more may follow. Any other count, for example "13", marks
			// the last page. The comparison is on the count string.
			endOfAlbums = !tmp_num.equalsIgnoreCase(date_count);
		} catch (Exception e) {
			// Any parse failure also ends paging, including the empty string left by two failed
			// fetches.
			endOfAlbums = true;
		}
		return tmp_return;
	}

	class XSPAdapter extends BaseAdapter {
		/**
		 * Filled only through webxspdatatoxml, which in this class runs from load_handler.
		 */
		Vector<ListViewModel> mModels = new Vector<ListViewModel>();
		private LayoutInflater mInflater;
		private Context mContext;

		public XSPAdapter(Context context) {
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

		public View getView(int position, View convertView, ViewGroup parent) {
			final ListViewModel model = mModels.get(position);
			// Cells are recycled, so every view below is set on each bind rather than only at
			// creation.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listmainviewhkcj, null);
			}
			convertView.findViewById(R.id.fLay_listmainviewhkcj_xcs).setVisibility(View.GONE);
			convertView.findViewById(R.id.lay_listmainviewhkcj_price).setVisibility(View.GONE);
			((ImageView) convertView.findViewById(R.id.img_listmainviewhkcj_tstb)).setImageResource(R.drawable.hk_ico_sp);
			TextView vh_title = (TextView) convertView.findViewById(R.id.txt_listmainviewhkcj_name);
			// Titles longer than 10 characters are cut. A 12-character title shows its first 10
			// characters followed by "...".
			vh_title.setText(model.list_model_title.length() > 10 ? model.list_model_title.substring(0, 10) + "..." : model.list_model_title);
			ImageView vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainviewhkcj_pic);
			vh_pic.setLayoutParams(c_tmp_listparams);
			// A picture string of 2 characters or fewer is treated as absent and gets the
			// placeholder image.
			if (model.list_model_pic.length() > 2) {
				Glide.with(mContext).load(model.list_model_pic).into(vh_pic);
			} else {
				vh_pic.setImageResource(R.drawable.no_pic);
			}
			// The listener is replaced on every bind so that it captures this position's model,
			// not the one the recycled cell held before.
			vh_pic.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 导入图片：可选张数同HKSoulb(会员用c_cur_hyfy_hynum)
					c_sel_tmp_mbid = model.list_model_id;
					c_sel_tmp_mp3 = model.list_model_remark;
					// Starts from the free-tier photo limit. VIP codes "1", "2", "5" or "6", or
					// any grade other than "0", switch to the member limit.
					int c_cur_hyfy_num = ((pubapplication) getApplication()).c_cur_hyfy_mfnum;
					if (((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1")
							|| ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2")
							|| ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5")
							|| ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")
							|| !((pubapplication) getApplication()).c_pub_cur_usergrade.equalsIgnoreCase("0")) {
						c_cur_hyfy_num = ((pubapplication) getApplication()).c_cur_hyfy_hynum;
					}
					// Multi-select picker without camera and with preview. Its result comes back
					// to onActivityResult under REQUEST_DGXC_PIC.
					ImageSelector.builder()
							.useCamera(false)
							.setSingle(false)
							.canPreview(true)
							.setMaxSelectCount(c_cur_hyfy_num)
							.start(HKxyxclb.this, REQUEST_DGXC_PIC);
				}
			});
			return convertView;
		}
	}

	// 选择相片界面接收参数和返回参数(同HKSoulb)，带上所选模板去生成视频
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes or cancelled picks fall through to super only.
		if (requestCode == REQUEST_DGXC_PIC && resultCode == RESULT_OK) {
			ArrayList<String> returnlists = data.getStringArrayListExtra("select_result");
			// An empty selection opens nothing.
			if (returnlists.size() > 0) {
				String c_edit_strpiclist = "";
				// Builds a JSON array text, skipping empty paths. For example, paths a and b give
				// [{"url":"a","text":""},{"url":"b","text":""}].
				for (int i = 0; i < returnlists.size(); i++) {
					if (returnlists.get(i).length() > 0) {
						if (c_edit_strpiclist.length() > 0) {
							c_edit_strpiclist = c_edit_strpiclist + ",";
						}
						c_edit_strpiclist = c_edit_strpiclist + "{\"url\":\"" + returnlists.get(i) + "\",\"text\":\"\"}";
					}
				}
				// Fewer than 3 characters only happens when no path was added. HKyyxcinfo then
				// receives an empty list string.
				if (c_edit_strpiclist.length() < 3) {
					c_edit_strpiclist = "";
				} else {
					c_edit_strpiclist = "[" + c_edit_strpiclist + "]";
				}
				// Opens the video page with the chosen template id and music plus the photo list.
				// The remaining extras are empty strings or "0".
				Intent tmp_intent = new Intent();
				tmp_intent.setClass(HKxyxclb.this, HKyyxcinfo.class);
				Bundle tmp_bundle = new Bundle();
				tmp_bundle.putString("c_go_locid", "");
				tmp_bundle.putString("c_go_xcsid", "");
				tmp_bundle.putString("c_go_title", "动感相册视频");
				tmp_bundle.putString("c_go_desc", "");
				tmp_bundle.putString("c_go_pic", "");
				tmp_bundle.putString("c_go_locpic", "");
				tmp_bundle.putString("c_go_dgmbid", c_sel_tmp_mbid);
				tmp_bundle.putString("c_go_dgmp3", c_sel_tmp_mp3);
				tmp_bundle.putString("c_go_dgcspz", "");
				tmp_bundle.putString("c_go_piclist", c_edit_strpiclist);
				tmp_bundle.putString("c_go_price", "0");
				tmp_bundle.putString("c_go_yfjg", "0");
				tmp_bundle.putString("c_go_istxt", "0");
				tmp_bundle.putString("c_go_flag", "0");
				tmp_bundle.putString("c_go_scflag", "0");
				tmp_bundle.putString("c_go_istb", "0");
				tmp_bundle.putInt("c_go_lyfs", 2);
				tmp_intent.putExtras(tmp_bundle);
				startActivity(tmp_intent);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
