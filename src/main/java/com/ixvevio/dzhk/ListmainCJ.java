/*
 * Shows a grid of promotional pages fetched from a server as XML, 20 per page, with endless
 * scrolling and pull-to-refresh. load_Thread fetches on a worker thread, reading page 1 from XML
 * cached in the application object when it can, and posts the result to load_handler on the main
 * thread. That handler either replaces the list (refreshcjlistview) or appends to it
 * (refreshcjnextlistview), and both parse through webcjdatatoxml into CJAdapter. Paging state
 * lives in coefficient, m_cur_listitem, m_cur_listitemcount and endOfAlbums, and endOfAlbums is
 * copied from an application flag that the parser sets.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.MD5;
import com.ixvevio.dzhk.tools.PullRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 动态宣传页列表
 */
public class ListmainCJ extends Activity implements PullRefreshLayout.OnPullListener,
		PullRefreshLayout.OnPullStateListener {
	/**
	 * Message codes for pull_mHandler only; load_handler uses its own codes 1, 2 and MSG_LOADBK.
	 */
	private static final int MSG_LOADING = 1;
	private static final int MSG_LOADED = 2;

	/**
	 * Sort buttons: A sets sort "1" (only the current user's pages, sent with my=1) and B sets
	 * sort "2" (all users).
	 */
	Button btn_listmaincj_a, btn_listmaincj_b;
	/**
	 * Copied from the application at init; used as the user filter when sort "1" is chosen.
	 */
	String c_cur_tmp_user;

	private TextView mActionText;
	private View mActionImage;
	private View mProgress;
	private TextView mTimeText;
	private PullRefreshLayout mPullLayout;
	private Animation mRotateUpAnimation;
	private Animation mRotateDownAnimation;

	/**
	 * Loading overlay inflated at runtime and stacked over the whole layout; visible only while a
	 * load is running.
	 */
	private View loadshowFramelayout = null;

	FrameLayout flay_listmaincj_nodata;
	RelativeLayout rlay_listmaincj_footer;
	TextView txt_listmaincj_title;

	GridView mListView;
	private CJAdapter adapter;

	/**
	 * Both come from the intent extras; a non-empty tag selects a category and is passed to
	 * Integer.valueOf, so it must be numeric.
	 */
	private String c_afferent_type = "";
	private String c_afferent_tag = "";

	/**
	 * Empty until a sort is chosen; with an empty sort, load_Thread neither changes the user
	 * filter nor sets my=1.
	 */
	private String c_cur_tmp_sort = "";
	private String cur_tmp_returnxml = "";
	/**
	 * User filter sent to the server; empty means all users, and getView also reads it to decide
	 * which row widgets to show.
	 */
	private String c_tmp_cj_user = "";

	/**
	 * 1-based number of the last page requested; incremented before each next-page request and
	 * reset to 1 on a full reload.
	 */
	private int coefficient = 1;
	/**
	 * Last-visible-item value that already triggered a next-page request, so repeated onScroll
	 * calls at the same position do not request it again.
	 */
	private int m_cur_listitem = 0;
	/**
	 * Item count expected once every requested page has arrived; a next page is requested only
	 * when the last visible position equals it, and it grows by 20 per request.
	 */
	private int m_cur_listitemcount = 20;
	/**
	 * True when the last parsed page reported a count other than 20 or failed to parse; once true,
	 * scrolling stops requesting pages.
	 */
	private boolean endOfAlbums = false;
	private final int MSG_LOADBK = 99;
	/**
	 * True from onSnapToTop until pull_dataloaded; while true the pull header ignores pull in/out
	 * animations.
	 */
	private boolean mInLoading = false;

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, otherwise the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listmaincj);
		pubapplication.getInstance().addActivity(this);
		// Disk and network access on the main thread is only logged, but the VM policy kills the
		// process when it detects a leaked SQLite object.
		if (Build.VERSION.SDK_INT > 10) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
					.detectNetwork().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog()
					.penaltyDeath().build());
		}
		// With no logged-in user this opens the login screen and finishes, but finish() does not
		// return, so onInit below still runs.
		if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
			{
				Intent mainIntent = new Intent();
				mainIntent.setClass(ListmainCJ.this, UserLogin.class);
				startActivity(mainIntent);
				finish();
			}
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			c_afferent_type = bundle.getString("c_in_type");
			c_afferent_tag = bundle.getString("c_in_tag");
		}
		onInit();
	}

	/**
	 * 初始化操作
	 */
	private void onInit() {
		// Wires the views and listeners, sets the category title and default sort, then starts the
		// first page load; onInit must run after the extras are read, because the tag decides the
		// layout and the sort.
		RelativeLayout listmaincj_RLayout = (RelativeLayout) ListmainCJ.this.findViewById(R.id.listmaincj_RLayout);
		// Added with fill-parent size on top of the root so it covers the grid while loading.
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		listmaincj_RLayout.addView(loadshowFramelayout, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		LinearLayout lay_listmaincj_sort = (LinearLayout) findViewById(R.id.lay_listmaincj_sort);
		// The sort bar is shown only inside a category; without a tag there is nothing to choose.
		if (c_afferent_tag.length() > 0) {
			lay_listmaincj_sort.setVisibility(View.VISIBLE);
		} else {
			lay_listmaincj_sort.setVisibility(View.GONE);
		}
		flay_listmaincj_nodata = (FrameLayout) findViewById(R.id.flay_listmaincj_nodata);
		flay_listmaincj_nodata.setVisibility(View.GONE);
		rlay_listmaincj_footer = (RelativeLayout) findViewById(R.id.rlay_listmaincj_footer);
		rlay_listmaincj_footer.setVisibility(View.GONE);
		txt_listmaincj_title = (TextView) findViewById(R.id.txt_listmaincj_title);

		if (c_afferent_tag.length() > 0) {
			// TOP_SHOW_HEIGHT is assigned through the class, so one value is shared by every
			// PullRefreshLayout; it is set again in onResume for that reason.
			PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_160);
		} else {
			PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_120);
		}

		mRotateUpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
		mRotateDownAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_down);
		mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container_listmaincj);
		mPullLayout.setOnActionPullListener(this);
		mPullLayout.setOnPullStateChangeListener(this);
		mProgress = findViewById(android.R.id.progress);
		mActionImage = findViewById(android.R.id.icon);
		mActionText = (TextView) findViewById(R.id.pull_note);
		mTimeText = (TextView) findViewById(R.id.refresh_time);
		mActionText.setText(R.string.note_pull_down);

		c_cur_tmp_user = ((pubapplication) getApplication()).c_pub_cur_user;
		ImageView img_listmaincj_return = (ImageView) findViewById(R.id.img_listmaincj_return);
		img_listmaincj_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ListmainCJ.this.finish();
			}
		});
		RelativeLayout ray_listmaincj_add = (RelativeLayout) findViewById(R.id.ray_listmaincj_add);
		// A value of "2" hides the add button; INVISIBLE keeps its space in the layout.
		if (((pubapplication) getApplication()).c_cur_show_isalcj.equalsIgnoreCase("2")) {
			ray_listmaincj_add.setVisibility(View.INVISIBLE);
		}
		ray_listmaincj_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Users whose VIP value is "1", "2" or "6" get an informational dialog; every
				// other value gets the offer dialog leading to UserAdDZ.
				if (!((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1")
						&& !((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2")
						&& !((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")) {
					Dialog dialog = new AlertDialog.Builder(ListmainCJ.this)
							// 标题
							.setTitle(R.string.hint_title)
							// 内容
							.setMessage(
									"必须"
											+ getResources().getString(R.string.txt_kt_qymp)
											+ "才能自助制作类似列表中的动态宣传页(电脑上制作)，是否需要"
											+ getResources().getString(R.string.txt_kt_qymp) + "的管理员？")
							// 设置确定按钮
							.setPositiveButton("去了解一下，查看", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									intent.setClass(ListmainCJ.this, UserAdDZ.class);
									Bundle bundle = new Bundle();
									// Extras for the upgrade screen: the price comes from the
									// application and the remaining text fields are left empty.
									bundle.putInt("c_go_lb", 8);
									bundle.putString("c_go_grade", "1");
									bundle.putString("c_go_price",
											((pubapplication) getApplication()).c_cur_hyfy_grhy);
									bundle.putString("c_go_num", "");
									bundle.putString("c_go_type", "");
									bundle.putString("c_go_title", "");
									bundle.putString("c_go_text", "");
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}).setNegativeButton("以后再说，取消", new DialogInterface.OnClickListener() {
								// Empty handler; the dialog is dismissed by the button press
								// alone.
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).create();// 创建
					dialog.show();
				} else {
					((pubapplication) getApplication()).showpubDialog(
							ListmainCJ.this,
							"提示",
							"您已是VIP会员，请用你的会员帐号："
									+ ((pubapplication) getApplication()).c_pub_cur_user
									+ " 用电脑登录微营销(www.marketing-portal.example)去自助创建您的动态宣传页。");
				}

			}
		});
		btn_listmaincj_a = (Button) findViewById(R.id.btn_listmaincj_a);
		btn_listmaincj_a.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// sortwhereevent resets both buttons to the plain background, so the highlight has
				// to be applied after it.
				c_cur_tmp_sort = "1";
				sortwhereevent();
				btn_listmaincj_a.setBackgroundResource(R.drawable.switch_line_effect);
			}

		});
		btn_listmaincj_b = (Button) findViewById(R.id.btn_listmaincj_b);
		btn_listmaincj_b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				c_cur_tmp_sort = "2";
				sortwhereevent();
				btn_listmaincj_b.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		// The adapter holds a reference to the application to read image-loader options in
		// getView.
		mListView = (GridView) findViewById(R.id.lview_listmaincj);
		adapter = new CJAdapter(this, mListView, ((pubapplication) getApplication()));
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// Position one past the last visible item, e.g. firstVisibleItem 12 with 8 visible
			// gives 20, which matches the initial m_cur_listitemcount of 20 and requests page 2.
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int _lastItem = firstVisibleItem + visibleItemCount;
				if (_lastItem > 0 && totalItemCount > 0 && _lastItem == m_cur_listitemcount) {
					if (endOfAlbums == false) {
						// If the network is down nothing changes, so the same position retries on
						// a later scroll.
						if (m_cur_listitem != _lastItem && ((pubapplication) getApplication()).isNetworkAvailable()) {
							m_cur_listitem = _lastItem;
							rlay_listmaincj_footer.setVisibility(View.VISIBLE);
							// After the page-2 request the target becomes 40 and coefficient 2, so
							// the next request fires when position 40 is reached.
							m_cur_listitemcount = m_cur_listitemcount + 20;
							coefficient = coefficient + 1;
							// lb 2 appends the result; load flag 1 also shows the overlay.
							load_Thread(2, 1, c_cur_tmp_sort, coefficient + "");
						}
					}
				}
			}
		});
		// Category mode: the title is set from the tag (an unlisted tag keeps the layout's title),
		// and the default sort is "2" with button B highlighted.
		if (c_afferent_tag.length() > 0) {
			c_tmp_cj_user = "";
			switch (Integer.valueOf(c_afferent_tag)) {
			case 28:
				txt_listmaincj_title.setText("婚礼请柬");
				break;
			case 36:
				txt_listmaincj_title.setText("宝宝相册");
				break;
			case 42:
				txt_listmaincj_title.setText("人员招聘");
				break;
			case 44:
				txt_listmaincj_title.setText("活动促销");
				break;
			case 45:
				txt_listmaincj_title.setText("年终汇总");
				break;
			case 656602:
				txt_listmaincj_title.setText("企业宣传");
				break;
			case 656603:
				txt_listmaincj_title.setText("产品介绍");
				break;
			case 656604:
				txt_listmaincj_title.setText("活动邀请");
				break;
			}
			c_cur_tmp_sort = "2";
			btn_listmaincj_a.setBackgroundResource(R.drawable.switch_line);
			btn_listmaincj_b.setBackgroundResource(R.drawable.switch_line_effect);
		}
		// First load is always page 1, replacing the list.
		load_Thread(1, 1, c_cur_tmp_sort, "1");
	}

	// 选择条件事件
	private void sortwhereevent() {
		// Clears both highlights, reloads page 1 with the current sort, and scrolls back to the
		// top so paging starts from the first row.
		btn_listmaincj_a.setBackgroundResource(R.drawable.switch_line);
		btn_listmaincj_b.setBackgroundResource(R.drawable.switch_line);
		load_Thread(1, 1, c_cur_tmp_sort, "1");
		mListView.scrollTo(0, 0);
		mListView.setSelection(0);
	}

	// 刷新数据
	private void refreshcjlistview(String tmp_xml) {
		// Replaces the whole list with page 1 and resets paging to coefficient 1, target 20; the
		// empty-data frame appears when the parser returns false (count "0" or a parse failure).
		flay_listmaincj_nodata.setVisibility(View.GONE);
		adapter.clean();
		coefficient = 1;
		m_cur_listitem = 0;
		m_cur_listitemcount = 20;
		boolean tmp_aa = webcjdatatoxml(tmp_xml, "20", adapter);
		if (tmp_aa == false) {
			flay_listmaincj_nodata.setVisibility(View.VISIBLE);
		}
		// The parser stores its end-of-data result in the application object, so this must be read
		// after webcjdatatoxml returns.
		endOfAlbums = ((pubapplication) getApplication()).c_pub_tmp_boolean;
		adapter.notifyDataSetChanged();
		rlay_listmaincj_footer.setVisibility(View.GONE);
		loadshowFramelayout.setVisibility(View.GONE);
		// Also schedules a delayed hide of the overlay through closeloadshowpar(false), one second
		// later.
		Message msg = new Message();
		msg.what = MSG_LOADBK;
		load_handler.sendMessage(msg);
	}

	// 加载下一页数据
	private void refreshcjnextlistview(String tmp_xml) {
		// Appends the next page; the parser's result is ignored, so an empty or failed page shows
		// no empty-data frame and only sets endOfAlbums.
		webcjdatatoxml(tmp_xml, "20", adapter);
		endOfAlbums = ((pubapplication) getApplication()).c_pub_tmp_boolean;
		adapter.notifyDataSetChanged();
		rlay_listmaincj_footer.setVisibility(View.GONE);
		loadshowFramelayout.setVisibility(View.GONE);
	}

	/**
	 * Created during field initialisation on the main thread, so messages are handled on the main
	 * looper.
	 */
	private Handler pull_mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOADING:
				// 清空临时存放网页数据的变量
				((pubapplication) getApplication()).c_cur_tmp_webtjcjxml = "";
				((pubapplication) getApplication()).c_cur_tmp_webcjzpxml = ((pubapplication) getApplication()).c_cur_tmp_webcjcxxml = ((pubapplication) getApplication()).c_cur_tmp_webcjhzxml = "";
				((pubapplication) getApplication()).c_cur_tmp_webcjqyxml = ((pubapplication) getApplication()).c_cur_tmp_webcjcpxml = ((pubapplication) getApplication()).c_cur_tmp_webcjyqxml = "";
				// The cleared caches force load_Thread to fetch page 1 from the server instead of
				// reusing stored XML.
				load_Thread(1, 1, c_cur_tmp_sort, "1");
				// The pull header is reset after a fixed 1000 ms, independent of when the load
				// actually finishes.
				sendEmptyMessageDelayed(MSG_LOADED, 1000);
				break;
			case MSG_LOADED:
				pull_dataloaded();
				break;
			}
		}
	};

	/**
	 * Receives worker results: what is the load kind passed to load_Thread (1 = full reload, 2 =
	 * append) and the XML is under "msg_a".
	 */
	private Handler load_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 刷新显示列表数据
				String tmp_xml = msg.getData().getString("msg_a");
				refreshcjlistview(tmp_xml);
				break;
			case 2:
				String tmp_xml2 = msg.getData().getString("msg_a");
				refreshcjnextlistview(tmp_xml2);
				break;
			case MSG_LOADBK:
				closeloadshowpar(false);
				break;
			}
		}
	};

	/**
	 * 读取网络数据
	 * 
	 * @return 返回获取的数据
	 */
	private String readwebcjdata(String tmp_lb, String tmp_user, String tmp_type, String tmp_tag, String tmp_my,
			String tmp_num, String tmp_page, String tmp_rand) {
		// Builds the POST form for the list request and signs it with two lowercase MD5 hashes;
		// c_ac covers lb and user, and c_ac2 adds the VIP value, type, tag, page and num in that
		// exact order, which the server must reproduce. A 400 reply or any exception yields "",
		// which callers treat as failure and retry once.
		String tmp_return = "";
		try {
			Map<String, String> map = new HashMap<String, String>();
			String c_ac = MD5.lowMD5("SIGN_SALT_CJ" + tmp_lb + tmp_user);
			String c_ac2 = MD5.lowMD5("SIGN_SALT_CJLIST" + tmp_lb + tmp_user
					+ ((pubapplication) getApplication()).c_pub_cur_uservip + tmp_type + tmp_tag + tmp_page + tmp_num);
			map.put("lb", tmp_lb);
			map.put("user", tmp_user);
			map.put("type", tmp_type);
			map.put("tag", tmp_tag);
			map.put("my", tmp_my);
			map.put("hyzt", ((pubapplication) getApplication()).c_pub_cur_uservip);
			map.put("num", tmp_num);
			map.put("page", tmp_page);
			map.put("sign", c_ac);
			map.put("sign2", c_ac2);
			map.put("c_randomize", tmp_rand);
			tmp_return = pubfunc.sendPostRequest(((pubapplication) getApplication()).c_cur_wcj_domain
					+ ((pubapplication) getApplication()).c_read_wcj_phpxml, map, "utf-8", 6);
			if (tmp_return.equalsIgnoreCase("http_error_400")) {
				tmp_return = "";
			}
			map.clear();
		} catch (Exception e) {
			tmp_return = "";
		}
		return tmp_return;
	}

	// 获取XML异步数据之后开始赋值给GridView
	private boolean webcjdatatoxml(String tmp_xml, String tmp_num, CJAdapter adapter) {
		// Parses the list XML: when date_count is not "0", each lists element becomes one row of
		// kind 15, with a c_pic or c_name value of "0" turned into "". It returns true whenever
		// date_count is not "0", even if there are no lists elements.
		boolean tmp_return = false;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE，防止外部实体注入；解析器不支持时忽略
			try {
				// Rejecting DOCTYPE stops entity expansion; parsers that lack this feature throw,
				// and parsing goes on without it.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
			}
			DocumentBuilder builder = dbf.newDocumentBuilder();
			InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes());
			Document doc = builder.parse(xmlss);
			Element root = doc.getDocumentElement();
			// A missing date_count element throws, and the catch below then marks the end of data
			// and returns false.
			String date_count = root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
			if (!date_count.equalsIgnoreCase("0")) {
				NodeList books = root.getElementsByTagName("lists");
				if (books.getLength() > 0) {
					for (int i = 0; i < books.getLength(); i++) {
						Element book = (Element) books.item(i);
						// Any missing child tag throws here; rows added before that element stay
						// in the adapter.
						String db_id = book.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();
						String db_cjid = book.getElementsByTagName("c_cjid").item(0).getFirstChild().getNodeValue();
						String db_type = book.getElementsByTagName("c_type").item(0).getFirstChild().getNodeValue();
						String db_tag = book.getElementsByTagName("c_tag").item(0).getFirstChild().getNodeValue();
						String db_title = book.getElementsByTagName("c_name").item(0).getFirstChild().getNodeValue();
						String db_pic = book.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue();
						String db_cjtj = book.getElementsByTagName("c_cjtj").item(0).getFirstChild().getNodeValue();
						String db_count = book.getElementsByTagName("c_count").item(0).getFirstChild().getNodeValue();
						if (db_pic.equalsIgnoreCase("0")) {
							db_pic = "";
						}
						if (db_title.equalsIgnoreCase("0")) {
							db_title = "";
						}
						adapter.addCJListView(15, db_id, db_cjid, db_type, db_tag,
								db_title, db_pic, db_cjtj, db_count);
					}
					tmp_return = true;
				} else
					tmp_return = true;
			}
			// The end flag compares the requested size with date_count: with tmp_num "20", a
			// date_count of "20" gives false (more pages may follow) and "7" gives true (last
			// page).
			if (!tmp_num.equalsIgnoreCase(date_count)) {
				((pubapplication) getApplication()).c_pub_tmp_boolean = true;
			} else {
				((pubapplication) getApplication()).c_pub_tmp_boolean = false;
			}
		} catch (Exception e) {
			((pubapplication) getApplication()).c_pub_tmp_boolean = true;
		}
		return tmp_return;
	}

	/**
	 * 保存网络数据 自制HLQJ
	 * 
	 * @return 返回服务器结果
	 */
	private String savewebhlqjdata(String tmp_user, String tmp_title, String tmp_pic, String tmp_cjid,
			String tmp_cjcode, String tmp_sort, String tmp_rand) {
		// Submits a copy request with fixed lb "43"; c_ac hashes the lb with the current date from
		// GetNowDate(1), which is also sent as c_acdate, and c_ac2 hashes sort, type, user and
		// cjid with the app name. Reply "1" means created, "2" means already created, anything
		// else means failure, each shown as a toast.
		String tmp_return = "";
		try {
			String tmp_lb = "43";
			Map<String, String> map = new HashMap<String, String>();
			String c_ac = MD5.lowMD5("SIGN_SALT_SAVEPUBDATA_" + tmp_lb
					+ ((pubapplication) getApplication()).GetNowDate(1));
			String c_ac2 = MD5.lowMD5("SIGN_SALT_HLQJ_" + tmp_lb + "~" + tmp_sort + c_afferent_type + tmp_user + tmp_cjid
					+ "~a" + getResources().getString(R.string.name_lm));
			map.put("c_lb", tmp_lb);
			map.put("c_uid", tmp_user);
			map.put("c_sort", tmp_sort);
			map.put("c_type", c_afferent_type);
			map.put("c_title", tmp_title);
			map.put("c_pic", tmp_pic);
			map.put("c_cjid", tmp_cjid);
			map.put("c_cjcode", tmp_cjcode);
			map.put("c_app", "a" + getResources().getString(R.string.name_lm));
			map.put("c_ac", c_ac);
			map.put("c_ac2", c_ac2);
			map.put("rd", tmp_rand);
			map.put("c_acdate", ((pubapplication) getApplication()).GetNowDate(1));
			String tmp_domain = ((pubapplication) getApplication()).c_cur_wzshow_domain;
			// Falls back to the general mobile domain when the dedicated display domain is empty.
			if (tmp_domain.length() == 0) {
				tmp_domain = ((pubapplication) getApplication()).c_pub_webdomain_m;
			}
			tmp_return = pubfunc.sendPostRequest(
					tmp_domain + ((pubapplication) getApplication()).c_save_pubdata_m_url, map, "utf-8", 6);
			if (tmp_return.equalsIgnoreCase("1")) {
				((pubapplication) getApplication()).showpubToast("创建成功！");
			} else if (tmp_return.equalsIgnoreCase("2")) {
				((pubapplication) getApplication()).showpubToast("已创建！请不要重复创建。");
			} else {
				((pubapplication) getApplication()).showpubToast("创建失败！");
			}
			map.clear();
		} catch (Exception e) {
			tmp_return = "";
		}
		return tmp_return;
	}

	// 打开网页
	private void openwebmain(String tmp_url) {
		// Opens the page URL in WebShow with sharing enabled and empty user fields; without a
		// network only a toast appears.
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			Intent intent = new Intent();
			intent.setClass(ListmainCJ.this, WebShow.class);
			Bundle bundle = new Bundle();
			bundle.putString("c_cur_url", tmp_url);
			bundle.putString("c_cur_user", "");
			bundle.putString("c_cur_username", "");
			bundle.putString("c_cur_userpic", "");
			bundle.putString("c_cur_usersex", "");
			bundle.putString("c_cur_area", "");
			bundle.putString("c_cur_areaname", "");
			bundle.putString("c_cur_wzgrade", "0");
			bundle.putInt("c_share", 1);
			bundle.putString("c_share_pic", "");
			bundle.putInt("c_share_sort", 0);
			bundle.putInt("c_share_ms", 0);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(
					R.string.net_message));
		}
	}

	/**
	 * 后台线程加载数据
	 */
	private void load_Thread(final int tmp_lb, final int tmp_load, final String tmp_sort, final String tmp_page) {
		// Without a network only a toast is shown and no thread starts. Otherwise load flag 1
		// shows the overlay now, and lb 1 clears endOfAlbums so paging can resume after a full
		// reload.
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			cur_tmp_returnxml = "";
			if (tmp_load == 1) {
				closeloadshowpar(true);
			}
			if (tmp_lb == 1) {
				endOfAlbums = false;
			}
			Thread t = new Thread(new Runnable() {
				public void run() {
					// Gives the worker its own message queue for the duration of the run, so code
					// that needs a looper on this thread can use one.
					Looper.prepare();
					String cur_tmp_returnxml = "";
					Message msg = new Message();
					msg.what = tmp_lb; // 消息(一个整型值)
					Bundle bundle = new Bundle();
					switch (tmp_lb) {
					case 1:
					case 2:
						if (tmp_lb == 1) {
							// 判断是否已有缓存的数据
							String tmp_a_xml = ((pubapplication) getApplication()).c_cur_tmp_webtjcjxml;
							if (c_afferent_tag.length() > 0) {
								switch (Integer.valueOf(c_afferent_tag)) {
								case 42:
									tmp_a_xml = ((pubapplication) getApplication()).c_cur_tmp_webcjzpxml;
									break;
								case 44:
									tmp_a_xml = ((pubapplication) getApplication()).c_cur_tmp_webcjcxxml;
									break;
								case 45:
									tmp_a_xml = ((pubapplication) getApplication()).c_cur_tmp_webcjhzxml;
									break;
								case 656602:
									tmp_a_xml = ((pubapplication) getApplication()).c_cur_tmp_webcjqyxml;
									break;
								case 656603:
									tmp_a_xml = ((pubapplication) getApplication()).c_cur_tmp_webcjcpxml;
									break;
								case 656604:
									tmp_a_xml = ((pubapplication) getApplication()).c_cur_tmp_webcjyqxml;
									break;
								default:// 婚礼(28)、宝宝(36)没有缓存
									tmp_a_xml = "";
									break;
								}
							}
							String tmp_my = "";
							// The "my" sort never uses the cache and filters by the current user;
							// sort "2" clears the filter.
							if (tmp_sort.equalsIgnoreCase("1")) {
								c_tmp_cj_user = c_cur_tmp_user;
								tmp_a_xml = "";
								tmp_my = "1";
							} else if (tmp_sort.equalsIgnoreCase("2")) {
								c_tmp_cj_user = "";
							}
							// An empty cache, and so also a cached empty reply, triggers a fetch
							// with one retry.
							if (tmp_a_xml.length() == 0) {
								cur_tmp_returnxml = readwebcjdata("1", c_tmp_cj_user, "", c_afferent_tag, tmp_my,
										"20", tmp_page, "1");
								if (cur_tmp_returnxml.length() < 1) {
									cur_tmp_returnxml = readwebcjdata("1", c_tmp_cj_user, "", c_afferent_tag, tmp_my,
											"20", tmp_page, "1");
								}
								// Only non-"my" results are cached, because they do not depend on
								// who is logged in; an empty reply is stored too.
								if (!tmp_sort.equalsIgnoreCase("1")) {// 非我的才缓存
									if (c_afferent_tag.length() > 0) {
										switch (Integer.valueOf(c_afferent_tag)) {
										case 42:
											((pubapplication) getApplication()).c_cur_tmp_webcjzpxml = cur_tmp_returnxml;
											break;
										case 44:
											((pubapplication) getApplication()).c_cur_tmp_webcjcxxml = cur_tmp_returnxml;
											break;
										case 45:
											((pubapplication) getApplication()).c_cur_tmp_webcjhzxml = cur_tmp_returnxml;
											break;
										case 656602:
											((pubapplication) getApplication()).c_cur_tmp_webcjqyxml = cur_tmp_returnxml;
											break;
										case 656603:
											((pubapplication) getApplication()).c_cur_tmp_webcjcpxml = cur_tmp_returnxml;
											break;
										case 656604:
											((pubapplication) getApplication()).c_cur_tmp_webcjyqxml = cur_tmp_returnxml;
											break;
										}
									} else {
										((pubapplication) getApplication()).c_cur_tmp_webtjcjxml = cur_tmp_returnxml;
									}
								}
							} else {
								cur_tmp_returnxml = tmp_a_xml;
							}
						} else {
							// Next pages never touch the cache: they always fetch, with one retry
							// on an empty reply.
							String tmp_my = "";
							if (tmp_sort.equalsIgnoreCase("1")) {
								c_tmp_cj_user = c_cur_tmp_user;
								tmp_my = "1";
							} else if (tmp_sort.equalsIgnoreCase("2")) {
								c_tmp_cj_user = "";
							}
							cur_tmp_returnxml = readwebcjdata("1", c_tmp_cj_user, "", c_afferent_tag, tmp_my, "20",
									tmp_page, "1");
							if (cur_tmp_returnxml.length() < 1) {
								cur_tmp_returnxml = readwebcjdata("1", c_tmp_cj_user, "", c_afferent_tag, tmp_my,
										"20", tmp_page, "1");
							}
						}
						bundle.putString("msg_a", cur_tmp_returnxml);
						msg.setData(bundle); // 将一个Bundle对象赋给这个Message类
						break;
					}
					// Sent to the main-thread handler, which updates the adapter; the worker
					// itself never touches the grid.
					load_handler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			t.start();
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(
					R.string.net_message));
		}
	}

	/**
	 * 显示绝对view
	 * 
	 * @param b_flag
	 *            是否开始显示或关闭
	 */
	private void closeloadshowpar(boolean b_flag) {
		// true shows the overlay at once; false hides it after 1000 ms on the calling thread's
		// looper, which here is always the main thread.
		if (b_flag) {
			loadshowFramelayout.setVisibility(View.VISIBLE);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, 1000);
		}
	}

	@Override
	protected void onResume() {
		// Reapplies the shared static header height, since it belongs to the class and not to this
		// screen's layout.
		if (c_afferent_tag.length() > 0) {
			PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_160);
		} else {
			PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_120);
		}
		super.onResume();
		// Umeng analytics session tracking, paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 刷新完毕
	private void pull_dataloaded() {
		// Runs only if a pull refresh is active; it restores the arrow, hides the spinner and
		// stamps the update time from GetNowDate(2).
		if (mInLoading) {
			mInLoading = false;
			mPullLayout.setEnableStopInActionView(false);
			mPullLayout.hideActionView();
			mActionImage.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			// If the user is still holding the header pulled out, it shows the release prompt
			// again with the up rotation.
			if (mPullLayout.isPullOut()) {
				mActionText.setText(R.string.note_pull_refresh);
				mActionImage.clearAnimation();
				mActionImage.startAnimation(mRotateUpAnimation);
			} else {
				mActionText.setText(R.string.note_pull_down);
			}
			mTimeText.setText(getString(R.string.note_update_at,
					((pubapplication) getApplication()).GetNowDate(2)));
		}
	}

	@Override
	public void onPullOut() {
		// Arrow turns up when the header passes the refresh threshold; ignored while a refresh is
		// running.
		if (!mInLoading) {
			mActionText.setText(R.string.note_pull_refresh);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateUpAnimation);
		}
	}

	@Override
	public void onPullIn() {
		if (!mInLoading) {
			mActionText.setText(R.string.note_pull_down);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateDownAnimation);
		}
	}

	@Override
	public void onSnapToTop() {
		// Starts a pull refresh once: mInLoading blocks repeats, and the action view stays open
		// until pull_dataloaded hides it.
		if (!mInLoading) {
			mInLoading = true;
			mPullLayout.setEnableStopInActionView(true);
			mActionImage.clearAnimation();
			mActionImage.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mActionText.setText(R.string.note_pull_loading);
			pull_mHandler.sendEmptyMessage(MSG_LOADING);
		}
	}

	/**
	 * Required by OnPullStateListener; no action on show or hide.
	 */
	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	/**
	 * 列表类
	 * 
	 */
	class CJAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		private pubapplication mApp;
		ViewHolder list_holder = null;
		/**
		 * Rows in display order; load_handler fills it on the main thread through addCJListView,
		 * clean empties it on a full reload, and getView reads it by position.
		 */
		private Vector<ListViewModel> mModels = new Vector<ListViewModel>();

		public CJAdapter(Context context, GridView listView, pubapplication tmp_mapp) {
			super();
			mInflater = LayoutInflater.from(context);
			mContext = context;
			mApp = tmp_mapp;
		}

		/**
		 * Field mapping: cjid goes to list_model_wxid and type to list_model_lb, tag to
		 * list_model_kyjf and cjtj to list_model_istj; wxid is later sent as the template id when
		 * copying.
		 */
		public void addCJListView(int c_sort, String db_id, String db_cjid, String db_type, String db_tag,
				String db_title, String db_pic, String db_cjtj, String db_count) {
			final ListViewModel model = new ListViewModel();
			model.list_model_sort = c_sort;
			model.list_model_id = db_id;
			model.list_model_wxid = db_cjid;
			model.list_model_lb = db_type;
			model.list_model_kyjf = db_tag;
			model.list_model_title = db_title;
			model.list_model_pic = db_pic;
			model.list_model_istj = db_cjtj;
			model.list_model_count = db_count;
			mModels.add(model);
		}

		public void clean() {
			mModels.clear();
		}

		public void clear(int position) {
			mModels.remove(position);
		}

		@Override
		public int getCount() {
			return mModels.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for a position past the end instead of throwing.
			return position >= getCount() ? null : mModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Only rows of kind 15 with a non-empty id are bound; every other row returns convertView
		 * as passed in.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The shared holder field is reset on each call so a previous row's holder is never
			// reused.
			list_holder = null;
			final ListViewModel model = mModels.get(position);
			switch (model.list_model_sort) {
			case 15:
				// 宣传页模块渲染
				if (model.list_model_id.length() != 0) {
					if (convertView == null) {
						list_holder = new ViewHolder();
						convertView = mInflater.inflate(R.layout.listmainviewcj, null);
						list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainviewcj_pic);
						list_holder.vh_title = (TextView) convertView.findViewById(R.id.txt_listmainviewcj_name);
						list_holder.vh_flay = (FrameLayout) convertView.findViewById(R.id.fLay_listmainviewcj_tstb);
						list_holder.vh_btn = (Button) convertView.findViewById(R.id.btn_listmainviewcj_addmb);
						convertView.setTag(list_holder);
					} else {
						// getTag()
						list_holder = (ViewHolder) convertView.getTag();
					}
					// The copy-template button appears only when the logged-in user equals the
					// illegal_cuser resource, the category is 28 or 36, and all users are listed.
					if (((pubapplication) getApplication()).c_pub_cur_user.equalsIgnoreCase(getResources()
							.getString(R.string.illegal_cuser))
							&& (c_afferent_tag.equalsIgnoreCase("28") || c_afferent_tag.equalsIgnoreCase("36"))
							&& c_tmp_cj_user.length() == 0) {
						list_holder.vh_btn.setVisibility(View.VISIBLE);
					} else {
						list_holder.vh_btn.setVisibility(View.GONE);
					}
					if (c_tmp_cj_user.length() == 0) {
						list_holder.vh_flay.setVisibility(View.VISIBLE);
					} else {
						list_holder.vh_flay.setVisibility(View.GONE);
					}
					list_holder.vh_title.setText(model.list_model_title);
					// Picture values of two characters or fewer show the local placeholder instead
					// of loading a URL.
					if (model.list_model_pic.length() > 2) {
						ImageLoader.getInstance().displayImage(model.list_model_pic, list_holder.vh_pic,
								mApp.universal_options_slt);
					} else {
						list_holder.vh_pic.setImageResource(R.drawable.no_pic);
					}
					list_holder.vh_pic.setOnClickListener(new View.OnClickListener() {// 点击图片打开宣传页
						public void onClick(final View v) {
							// The display URL is the domain plus "/v/" plus the row id, e.g. id
							// 123 gives domain/v/123.
							String tmp_url = ((pubapplication) getApplication()).c_cur_wcjzs_domain + "/v/"
									+ model.list_model_id;
							openwebmain(tmp_url);
						}
					});
					list_holder.vh_btn.setOnClickListener(new View.OnClickListener() {// 以此为模板创建
						public void onClick(final View v) {
							// Category 36 copies with sort "2" and every other category with "1";
							// the request runs on a new thread and its result shows only as a
							// toast.
							String tmp_sort = "1";
							if (c_afferent_tag.equalsIgnoreCase("36")) {
								tmp_sort = "2";
							}
							final String tmp_sort_c = tmp_sort;
							new Thread(new Runnable() {// 在后台提交, 结果由提示显示
								public void run() {
									savewebhlqjdata(((pubapplication) getApplication()).c_pub_cur_user, model.list_model_title,
											model.list_model_pic, model.list_model_wxid, model.list_model_id, tmp_sort_c, "1");
								}
							}).start();
						}
					});
				}
				break;
			}
			return convertView;
		}

		// 辅助类
		public final class ViewHolder {
			/**
			 * Row views looked up once per inflated layout and stored in its tag for reuse.
			 */
			public ImageView vh_pic;
			public TextView vh_title;
			public FrameLayout vh_flay;
			public Button vh_btn;
		}
	}

}
