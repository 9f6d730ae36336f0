/*
 * Shows a paged grid of items fetched as XML, with pull-to-refresh, loading of more pages on
 * scroll, and a tap that opens HKMBShow. load_Thread fetches a page on a worker thread and posts
 * the XML to load_handler with what 1 to replace the list or 2 to append to it. webhlqjdatatoxml
 * parses each lists element into CJAdapter and sets the application's c_pub_tmp_boolean, which is
 * copied into endOfAlbums and stops paging. Paging state is kept in coefficient, m_cur_listitem
 * and m_cur_listitemcount, and refreshhllistview resets it. A pull snap goes through
 * pull_mHandler, which clears the application's cached first-page XML before reloading.
 */
package com.ixvevio.dzhk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.PullRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ListmainZX extends Activity implements PullRefreshLayout.OnPullListener,
        PullRefreshLayout.OnPullStateListener {
    /**
     * Full-screen loading overlay inflated in onInit; closeloadshowpar shows it at once or hides
     * it one second later.
     */
    private View loadshowFramelayout = null;
    /**
     * The c_afferent_ values are copied from the launching intent's extras in onCreate.
     */
    private String c_afferent_type = "";
    private String c_afferent_tag = "";
    private String c_afferent_xl = "";
    private int c_afferent_flag = 0;
    /**
     * Sort, series and zx filters passed to every fetch; only c_cur_tmp_xl decides whether the
     * first page may come from the cache.
     */
    private String c_cur_tmp_sort = "";
    private String c_cur_tmp_xl = "";
    private String c_cur_tmp_zx = "";
    /**
     * Reset to empty before each fetch; the worker thread declares its own local of the same name,
     * so the XML reaches the UI thread only through the message bundle.
     */
    private String cur_tmp_returnxml = "";
    /**
     * Page number sent with the next load-more request; starts at 1 and rises by one per extra
     * page.
     */
    private int coefficient = 1;
    /**
     * Scroll position that last triggered a load-more, kept so repeated onScroll calls at that
     * position start only one request.
     */
    private int m_cur_listitem = 0;
    /**
     * Item count at which the next page is requested; it grows by 20, the page size sent to the
     * server.
     */
    private int m_cur_listitemcount = 20;
    /**
     * True once the last page has been parsed; it blocks further load-more requests until a what 1
     * load resets it.
     */
    private boolean endOfAlbums = false;
    /**
     * Message code that makes load_handler hide the loading overlay; refreshhllistview sends the
     * literal 99, which must stay equal to it.
     */
    private final int MSG_LOADBK = 99;
    private LinearLayout lay_listmainhl_sort;
    RelativeLayout rlay_listmainhl_footer;
    FrameLayout flay_listmainhl_nodata;
    TextView txt_listmainhl_add;
    private RelativeLayout ray_listmainhl_sou;
    private PullRefreshLayout mPullLayout;

    private TextView mTimeText;
    private TextView mActionText;
    private View mActionImage;
    private View mProgress;

    private Animation mRotateUpAnimation;
    private Animation mRotateDownAnimation;

    /**
     * Set in onSnapToTop and cleared in pull_dataloaded, so a second snap during a refresh does
     * nothing.
     */
    private boolean mInLoading = false;
    private static final int MSG_LOADING = 1;
    private static final int MSG_LOADED = 2;

    GridView mListView;
    private CJAdapter adapter;

    /**
     * Order matters here: the title feature must be requested before setContentView, and the login
     * check returns before onInit, so a signed-out user gets no view setup and no fetch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 设置隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listmainhl);

        pubapplication.getInstance().addActivity(this);

        // On API levels above 10 the thread policy only logs disk and network access on this
        // thread, while the VM policy kills the process when a leaked SQLite object is detected.
        if (Build.VERSION.SDK_INT > 10) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
                .detectNetwork().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog()
                .penaltyDeath().build());
        }

        // An empty c_pub_cur_user counts as signed out; the screen opens UserLogin and finishes
        // itself.
        if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
            Intent mainIntent = new Intent();
            mainIntent.setClass(this, UserLogin.class);
            startActivity(mainIntent);
            finish(); // 结束自己
            return;
        }

        onInit();

        // Without extras no fetch is started, and the grid stays empty until the user pulls to
        // refresh.
        Bundle bundle = this.getIntent().getExtras();
        // 接收传过来的参数
        if (bundle != null) {
            c_afferent_type = bundle.getString("c_in_type");
            c_afferent_tag = bundle.getString("c_in_tag");
            c_afferent_xl = bundle.getString("c_in_xl");
            c_afferent_flag = bundle.getInt("c_in_flag");
            c_cur_tmp_zx = bundle.getString("c_in_zx");
            // 查询条件设置
            c_cur_tmp_xl = c_afferent_xl;

            // The first load uses what 1 (replace the list), shows the overlay (tmp_load 1) and
            // asks for page "1".
            load_Thread(1, 1, c_cur_tmp_sort, c_cur_tmp_zx, "1");
        }
    }

    // 控件初始化设定
    @SuppressLint("HandlerLeak")
    private void onInit() {

        // The overlay is added over the whole root layout and starts hidden; the no-data panel,
        // bottom bar, notice, footer, sort bar and search bar also start hidden.
        RelativeLayout listmainhl_RLayout = (RelativeLayout) findViewById(R.id.listmainhl_RLayout);
        loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
        listmainhl_RLayout.addView(loadshowFramelayout, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        loadshowFramelayout.setVisibility(View.GONE);

        // 设置查询无数据布局
        flay_listmainhl_nodata = (FrameLayout) findViewById(R.id.flay_listmainhl_nodata);
        flay_listmainhl_nodata.setVisibility(View.GONE);

        TableRow bottom_listmainhl_bar = (TableRow) findViewById(R.id.bottom_listmainhl_bar);
        bottom_listmainhl_bar.setVisibility(View.GONE);

        FrameLayout flay_listmainhl_notice = (FrameLayout) findViewById(R.id.flay_listmainhl_notice);
        flay_listmainhl_notice.setVisibility(View.GONE);

        rlay_listmainhl_footer = (RelativeLayout) findViewById(R.id.rlay_listmainhl_footer);
        rlay_listmainhl_footer.setVisibility(View.GONE);

        TextView txt_listmainhl_title = (TextView) findViewById(R.id.txt_listmainhl_title);
        txt_listmainhl_title.setText("会员请柬专区");

        // 设置拉伸高度
        PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_160);

        mRotateUpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
        mRotateDownAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_down);

        // The activity listens for both pull actions and pull state changes; the callbacks below
        // drive the arrow, the spinner and the refresh.
        mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container_listmainhl);
        mPullLayout.setOnActionPullListener(this);
        mPullLayout.setOnPullStateChangeListener(this);

        // The progress and icon views use the framework IDs android.R.id.progress and
        // android.R.id.icon, so the layout must declare them with those IDs.
        mProgress = findViewById(android.R.id.progress);
        mActionImage = findViewById(android.R.id.icon);
        mActionText = (TextView) findViewById(R.id.pull_note);
        mTimeText = (TextView) findViewById(R.id.refresh_time);
        mActionText.setText(R.string.note_pull_down);

        lay_listmainhl_sort = (LinearLayout) findViewById(R.id.lay_listmainhl_sort);
        lay_listmainhl_sort.setVisibility(View.GONE);

        ray_listmainhl_sou = (RelativeLayout) findViewById(R.id.ray_listmainhl_sou);
        ray_listmainhl_sou.setVisibility(View.GONE);

        ImageView img_listmainhl_return = (ImageView) findViewById(R.id.img_listmainhl_return);
        img_listmainhl_return.setVisibility(View.VISIBLE);

        img_listmainhl_return.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The add button flashes until it is tapped, and each tap stops the flashing.
        final RelativeLayout ray_listmainhl_add = (RelativeLayout) findViewById(R.id.ray_listmainhl_add);
        txt_listmainhl_add = (TextView) findViewById(R.id.txt_listmainhl_add);
        ((pubapplication) getApplication()).startFlick(ray_listmainhl_add, 300);
        ray_listmainhl_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (((pubapplication) getApplication()).c_pub_cur_user.length() > 0) {
                    Intent mainIntent = new Intent(ListmainZX.this, ListmainCJMy.class);
                    Bundle bundle = new Bundle();
                    // The sort filter sent to ListmainCJMy depends on the button label: "6" when
                    // it matches nav_mydz, otherwise "1,2,3,4,5".
                    if (txt_listmainhl_add.getText().toString()
                        .equalsIgnoreCase(getResources().getString(R.string.nav_mydz))) {
                        bundle.putString("c_in_sort", "6");
                    } else {
                        bundle.putString("c_in_sort", "1,2,3,4,5");
                    }
                    bundle.putString("c_in_user", ((pubapplication) getApplication()).c_pub_cur_user);
                    mainIntent.putExtras(bundle);
                    startActivity(mainIntent);
                } else {
                    ((pubapplication) getApplication()).showpubToast("您还没有登录，请先注册登录才能使用！");
                }
                ((pubapplication) getApplication()).stopFlick(ray_listmainhl_add);
            }
        });

        // The adapter gets the application object so its rows can read image options and VIP
        // state.
        mListView = (GridView) findViewById(R.id.lview_listmainhl);
        adapter = new CJAdapter(this, mListView, (pubapplication) getApplication());

        mListView.setAdapter(adapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滚动到当前已加载的末尾时加载下一页
                int _lastItem = firstVisibleItem + visibleItemCount;
                // Worked case: after the first page of 20, the request fires when firstVisibleItem
                // + visibleItemCount reaches 20; the threshold then becomes 40 and page "2" is
                // requested.
                if (_lastItem > 0 && totalItemCount > 0) {
                    // An exact match is needed, so a page shorter than 20 never reaches the next
                    // threshold; endOfAlbums blocks the request in that case as well.
                    if ((_lastItem == m_cur_listitemcount) && !endOfAlbums) {
                        // Because m_cur_listitem is compared first, further scroll events at the
                        // same position are ignored while that page loads.
                        if ((m_cur_listitem != _lastItem) && ((pubapplication) getApplication()).isNetworkAvailable()) {
                            m_cur_listitem = _lastItem;
                            rlay_listmainhl_footer.setVisibility(View.VISIBLE);
                            // The threshold and page number change before the fetch completes, so
                            // a failed or empty page still moves paging forward.
                            m_cur_listitemcount = m_cur_listitemcount + 20;
                            coefficient = coefficient + 1;
                            // What 2 makes load_handler append; tmp_load 1 also shows the
                            // full-screen overlay.
                            load_Thread(2, 1, c_cur_tmp_sort, c_cur_tmp_zx, "" + coefficient);
                        }
                    }
                }
            }
        });
    }

    // 更新分类列表
    private void refreshhllistview(String tmp_xml) {

        // Handles a what 1 result. Paging counters go back to page 1 and threshold 20 before
        // parsing, so load-more restarts from the top after a refresh.
        flay_listmainhl_nodata.setVisibility(View.GONE);

        // The old rows are dropped before parsing, so a failed parse leaves the grid empty and
        // shows the no-data panel.
        adapter.clean(); // Clean

        coefficient = 1;
        m_cur_listitem = 0;
        m_cur_listitemcount = 20;

        // 解析并添加新数据
        boolean tmp_aa = webhlqjdatatoxml(tmp_xml, "20", adapter);

        // 如果没有，则显示无数据提示
        if (!tmp_aa) {
            // webhlqjdatatoxml returns false when date_count is "0" or parsing throws, and in both
            // cases this panel is shown.
            flay_listmainhl_nodata.setVisibility(View.VISIBLE);
        }
        // 是否还有更多数据
        endOfAlbums = ((pubapplication) getApplication()).c_pub_tmp_boolean;
        // 更新列表
        adapter.notifyDataSetChanged();
        // 隐藏底部加载提示
        rlay_listmainhl_footer.setVisibility(View.GONE);
        // 关闭读取界面
        loadshowFramelayout.setVisibility(View.GONE);

        // 发送处理完毕命令
        Message msg = new Message();
        // Tells load_handler to hide the overlay again one second later, through
        // closeloadshowpar(false).
        msg.what = 99;
        load_handler.sendMessage(msg);
    }

    // 追加下一页列表
    private void refreshhlnextlistview(String tmp_xml) {

        // 解析并添加新数据
        webhlqjdatatoxml(tmp_xml, "20", adapter);
        // 是否还有更多数据
        endOfAlbums = ((pubapplication) getApplication()).c_pub_tmp_boolean;
        // 更新列表
        adapter.notifyDataSetChanged();

        // 隐藏底部加载提示
        rlay_listmainhl_footer.setVisibility(View.GONE);
        // 关闭读取界面
        loadshowFramelayout.setVisibility(View.GONE);

    }

    // 查询数据显示
    private boolean webhlqjdatatoxml(String tmp_xml, String tmp_num, CJAdapter adapter) {

        // Returns true only when date_count is not "0", even if no lists elements follow; "0" or
        // any exception returns false.
        boolean tmp_return = false;

        try {
            // Page size is compared with date_count below, so date_count is taken as the number of
            // rows in this reply.
            String date_count = "0";
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dbf.newDocumentBuilder();
            InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes());
            Document xmldoc = builder.parse(xmlss);
            Element root = xmldoc.getDocumentElement();
            // Each field is read through item(0).getFirstChild(); a missing element or an element
            // with no text throws here or below, and the catch then stops paging.
            date_count = root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();

            // The text "0" in date_count means no rows, and the lists loop is skipped.
            if (!date_count.equalsIgnoreCase("0")) {
                NodeList books = root.getElementsByTagName("lists");
                if (books.getLength() > 0) {
                    for (int i = 0; i < books.getLength(); i++) {
                        Element book = (Element) books.item(i);
                        // Every field is required in each lists element, for the same reason as
                        // date_count.
                        String db_id = book.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();
                        String db_sort = book.getElementsByTagName("c_sort").item(0).getFirstChild().getNodeValue();
                        String db_xl = book.getElementsByTagName("c_xl").item(0).getFirstChild().getNodeValue();
                        String db_type = book.getElementsByTagName("c_type").item(0).getFirstChild().getNodeValue();
                        String db_sceneid = book.getElementsByTagName("c_sceneid").item(0).getFirstChild()
                            .getNodeValue();
                        String db_sceneurl = book.getElementsByTagName("c_sceneurl").item(0).getFirstChild()
                            .getNodeValue();
                        String db_title = book.getElementsByTagName("c_title").item(0).getFirstChild().getNodeValue();
                        String db_pic = book.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue();
                        String db_price = book.getElementsByTagName("c_price").item(0).getFirstChild().getNodeValue();
                        String db_dzcount = book.getElementsByTagName("c_dzcount").item(0).getFirstChild()
                            .getNodeValue();
                        String db_formset = book.getElementsByTagName("c_formset").item(0).getFirstChild()
                            .getNodeValue();
                        String db_addset = book.getElementsByTagName("c_addset").item(0).getFirstChild().getNodeValue();
                        String db_xcsset = book.getElementsByTagName("c_xcsset").item(0).getFirstChild().getNodeValue();
                        String db_smurl = book.getElementsByTagName("c_smurl").item(0).getFirstChild().getNodeValue();
                        String db_dzurl = book.getElementsByTagName("c_dzurl").item(0).getFirstChild().getNodeValue();
                        String db_iszx = book.getElementsByTagName("c_iszx").item(0).getFirstChild().getNodeValue();

                        // These fields treat the text "0" as empty and store it as an empty
                        // string, so the adapter's length checks can tell the cases apart.
                        if (db_sceneid.equalsIgnoreCase("0")) {
                            db_sceneid = "";
                        }
                        if (db_sceneurl.equalsIgnoreCase("0")) {
                            db_sceneurl = "";
                        }
                        // 非完整地址时按类型补全域名
                        if (!(db_sceneurl.toLowerCase().startsWith("http://")
                            || db_sceneurl.toLowerCase().startsWith("https://"))) {
                            if (db_type.equalsIgnoreCase("1") || db_type.equalsIgnoreCase("3") || db_type.equalsIgnoreCase("5")
                                || db_type.equalsIgnoreCase("6")) {
                                if (db_type.equalsIgnoreCase("5") || db_type.equalsIgnoreCase("6")) {
                                    db_sceneurl = ((pubapplication) getApplication()).c_cur_wbyzs_domain + "/v/" + db_sceneurl;
                                } else {
                                    db_sceneurl = ((pubapplication) getApplication()).c_cur_wcjzs_domain + "/v/" + db_sceneurl;
                                }
                            } else {
                                db_sceneurl = ((pubapplication) getApplication()).c_cur_mbzs_domain + "/v/"
                                    + db_sceneurl;
                            }
                        }
                        // Later checks depend on these empty values: an empty pic shows the
                        // default image, and an empty formset or smurl gives no extra label.
                        if (db_pic.equalsIgnoreCase("0")) {
                            db_pic = "";
                        }
                        if (db_title.equalsIgnoreCase("0")) {
                            db_title = "";
                        }
                        if (db_formset.equalsIgnoreCase("0")) {
                            db_formset = "";
                        }
                        if (db_smurl.equalsIgnoreCase("0")) {
                            db_smurl = "";
                        }
                        if (db_dzurl.equalsIgnoreCase("0")) {
                            db_dzurl = "";
                        }

                        // The leading 16 is the row kind, and getView only renders models whose
                        // list_model_sort is 16.
                        adapter.addZXListView(16, db_id, db_type, db_sort, db_xl, db_sceneid, db_sceneurl, db_title,
                            db_pic, db_price, db_dzcount, db_formset, db_addset, db_xcsset, db_smurl, db_dzurl, db_iszx);
                    }
                    tmp_return = true;
                } else {
                    tmp_return = true;
                }
            }

            // tmp_num is the page size. Any date_count other than it marks the last page. For
            // example, "20" sets the flag false and paging continues, while "7" or "0" sets it
            // true and stops it. After an exception the flag is set true, which also stops
            // paging.
            if (!tmp_num.equalsIgnoreCase(date_count)) {
                ((pubapplication) getApplication()).c_pub_tmp_boolean = true;
            } else {
                ((pubapplication) getApplication()).c_pub_tmp_boolean = false;
            }

        } catch (Exception e) {
            ((pubapplication) getApplication()).c_pub_tmp_boolean = true;
        }
        // The page-end flag is only written to the application; callers copy it into endOfAlbums
        // right after this returns.
        return tmp_return;
    }

    // 打开会员请柬制作界面
    private void openwebeditmain(String tmp_url, String tmp_hlid, String tmp_type, String tmp_sort, String tmp_cjid,
                                 String tmp_title, String tmp_pic, String tmp_price, String tmp_formset, String tmp_addset, String tmp_xl,
                                 String tmp_xcsset, String tmp_smurl, String tmp_dzurl) {
        // 判断网络
        if (((pubapplication) getApplication()).isNetworkAvailable()) {
            // Runs only with network; otherwise a toast is shown and nothing opens. The tapped
            // model's fields go into HKMBShow's extras under c_go_ keys.
            Intent intent = new Intent();
            intent.setClass(this, HKMBShow.class);
            Bundle bundle = new Bundle();
            bundle.putString("c_cur_url", tmp_url);
            bundle.putString("c_go_hlid", tmp_hlid);
            bundle.putString("c_go_type", tmp_type);
            bundle.putString("c_go_sort", tmp_sort);
            bundle.putString("c_go_xl", tmp_xl);
            bundle.putString("c_go_cjid", tmp_cjid);
            // Fixed values this screen always sends: empty yycjid and desc, payflag 0, flag "0"
            // and edit 2.
            bundle.putString("c_go_yycjid", "");
            bundle.putString("c_go_title", tmp_title);
            bundle.putString("c_go_desc", "");
            bundle.putString("c_go_pic", tmp_pic);
            bundle.putString("c_go_price", tmp_price);
            bundle.putInt("c_go_payflag", 0);
            bundle.putString("c_go_flag", "0");
            bundle.putString("c_go_form", tmp_formset);
            bundle.putString("c_go_add", tmp_addset);
            bundle.putString("c_go_xcs", tmp_xcsset);
            bundle.putString("c_go_smurl", tmp_smurl);
            bundle.putString("c_go_dzurl", tmp_dzurl);
            bundle.putInt("c_go_edit", 2);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
        }
    }

    // 线程加载数据
    private void load_Thread(final int tmp_lb, final int tmp_load, final String tmp_sort, final String tmp_zx,
                             final String tmp_page) {
        // Without network only a toast is shown; the overlay and footer are not changed, and no
        // message reaches load_handler.
        if (((pubapplication) getApplication()).isNetworkAvailable()) {

            // The overlay is shown only for tmp_load 1, and endOfAlbums is cleared only for a what
            // 1 load, so a refresh can page again.
            cur_tmp_returnxml = "";
            if (tmp_load == 1) {
                closeloadshowpar(true);
            }
            if (tmp_lb == 1) {
                endOfAlbums = false;
            }
            // tmp_lb is used both as the request kind and as msg.what, so case 1 and case 2 here
            // must match load_handler's cases.
            Thread t = new Thread(new Runnable() {
                public void run() {
                    // Looper.prepare runs on this new thread only; the reply goes to load_handler,
                    // which was created with the activity and handles it on the main thread.
                    Looper.prepare();
                    String cur_tmp_returnxml = "";
                    Message msg = new Message();
                    msg.what = tmp_lb;
                    Bundle bundle = new Bundle();

                    switch (tmp_lb) {
                        case 1:
                        case 2:
                            String tmp_xml_xl = c_cur_tmp_xl;
                            // 首次加载且无系列条件时优先使用缓存数据
                            if (tmp_lb == 1 && c_cur_tmp_xl.length() == 0) {
                                // 没有缓存时从服务器读取
                                if (((pubapplication) getApplication()).c_cur_tmp_webhyzxxml.length() == 0) {
                                    // A what 1 load with no series filter uses the cached XML in
                                    // c_cur_tmp_webhyzxxml when there is one. Otherwise it fetches
                                    // and stores the result, even an empty one, as the new cache.
                                    cur_tmp_returnxml = ((pubapplication) getApplication()).readwebhlqjdata("46",
                                        ((pubapplication) getApplication()).c_pub_cur_user, tmp_sort, "0",
                                        tmp_xml_xl, "", "", "", tmp_zx, "20", tmp_page, "1");
                                    // 如果是空，则再读取一次！
                                    if (cur_tmp_returnxml.length() < 1) {
                                        // One retry is made when the first read returns an empty
                                        // string; if the retry is also empty, an empty string is
                                        // parsed, the parse throws, and the no-data panel appears.
                                        cur_tmp_returnxml = ((pubapplication) getApplication()).readwebhlqjdata("46",
                                            ((pubapplication) getApplication()).c_pub_cur_user, tmp_sort, "0",
                                            tmp_xml_xl, "", "", "", tmp_zx, "20", tmp_page, "1");
                                    }
                                    // 操作结果保存
                                    ((pubapplication) getApplication()).c_cur_tmp_webhyzxxml = cur_tmp_returnxml;
                                } else {
                                    // Cached XML is reused without a request, so pull_mHandler
                                    // clears it to force a fresh first page.
                                    cur_tmp_returnxml = ((pubapplication) getApplication()).c_cur_tmp_webhyzxxml;
                                }
                            } else {
                                // 其他情况每次从服务器读取
                                cur_tmp_returnxml = ((pubapplication) getApplication()).readwebhlqjdata("46",
                                    ((pubapplication) getApplication()).c_pub_cur_user, tmp_sort, "0", tmp_xml_xl,
                                    "", "", "", tmp_zx, "20", tmp_page, "1");
                                // 如果是空，则再读取一次！
                                if (cur_tmp_returnxml.length() < 1) {
                                    cur_tmp_returnxml = ((pubapplication) getApplication()).readwebhlqjdata("46",
                                        ((pubapplication) getApplication()).c_pub_cur_user, tmp_sort, "0",
                                        tmp_xml_xl, "", "", "", tmp_zx, "20", tmp_page, "1");
                                }
                            }
                            // The XML goes into the bundle under "msg_a", the key load_handler
                            // reads.
                            bundle.putString("msg_a", cur_tmp_returnxml);
                            msg.setData(bundle);
                            break;
                        // A request of kind MSG_LOADBK sends an empty message, and load_handler
                        // then only hides the overlay.
                        case MSG_LOADBK:
                            break;
                    }
                    // The message is sent on every path, even an empty result, so the overlay and
                    // footer are always reset for kinds 1 and 2.
                    load_handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            });
            t.start();
        } else {
            ((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
        }
    }

    /**
     * Runs on the thread that created the activity; what 1 and 2 carry XML under "msg_a", and
     * MSG_LOADBK carries nothing.
     */
    @SuppressLint("HandlerLeak")
    private Handler load_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String tmp_xml = msg.getData().getString("msg_a");
                    // 更新信息
                    refreshhllistview(tmp_xml);
                    break;
                case 2:
                    String tmp_nextxml = msg.getData().getString("msg_a");
                    // 更新信息
                    refreshhlnextlistview(tmp_nextxml);
                    break;
                // Sent by refreshhllistview after a replace, so the overlay is hidden once more
                // after one second.
                case MSG_LOADBK:
                    closeloadshowpar(false);
                    break;
            }
        }
    };

    // 显示读取界面，或延迟一秒后关闭
    private void closeloadshowpar(boolean b_flag) {
        // true shows the overlay at once; false posts the hide one second later on a Handler for
        // the calling thread, which is the main thread when called from load_handler.
        if (b_flag) {
            loadshowFramelayout.setVisibility(View.VISIBLE);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loadshowFramelayout.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    /**
     * TOP_SHOW_HEIGHT is static, so every PullRefreshLayout shares it; setting it again here makes
     * this screen's value current each time the screen returns to the front.
     */
    protected void onResume() {
        // 设置拉伸高度
        PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_160);
        super.onResume();
        // Umeng's session calls are made in pairs: onResume here and onPause in onPause.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Drives pull-to-refresh. MSG_LOADING starts the reload and MSG_LOADED ends the pull state one
     * second later, whether or not the fetch has finished.
     */
    @SuppressLint("HandlerLeak")
    private Handler pull_mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADING:

                    ((pubapplication) getApplication()).c_cur_tmp_webhyzxxml = "";
                    // Clearing the cache first makes load_Thread take the server path instead of
                    // returning the stored first page.
                    load_Thread(1, 1, c_cur_tmp_sort, c_cur_tmp_zx, "1");
                    // 延迟一秒后结束刷新状态
                    sendEmptyMessageDelayed(MSG_LOADED, 1000);
                    break;
                // pull_dataloaded does nothing unless a refresh is running, so a late or repeated
                // MSG_LOADED is harmless.
                case MSG_LOADED:
                    pull_dataloaded();
                    break;
            }
        }
    };

    /**
     * Undoes onSnapToTop: passes false to setEnableStopInActionView, hides the action view, and
     * swaps the spinner back to the arrow.
     */
    private void pull_dataloaded() {
        if (mInLoading) {
            mInLoading = false;
            mPullLayout.setEnableStopInActionView(false);
            mPullLayout.hideActionView();
            mActionImage.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            // If the user still has the list pulled out, the release prompt and up-rotation are
            // shown again to match the current pull position.
            if (mPullLayout.isPullOut()) {
                mActionText.setText(R.string.note_pull_refresh);
                mActionImage.clearAnimation();
                mActionImage.startAnimation(mRotateUpAnimation);
            } else {
                mActionText.setText(R.string.note_pull_down);
            }
            // Writes the last-update time using the application's GetNowDate(2) format.
            mTimeText.setText(getString(R.string.note_update_at, ((pubapplication) getApplication()).GetNowDate(2)));
        }
    }

    /**
     * Pull-state callbacks only change the arrow and text while no refresh is running.
     */
    @Override
    public void onPullOut() {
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

    /**
     * Starts a refresh only once: mInLoading is set before the message is sent, and later snaps
     * are ignored until pull_dataloaded clears it.
     */
    @Override
    public void onSnapToTop() {
        if (!mInLoading) {
            mInLoading = true;
            mPullLayout.setEnableStopInActionView(true);
            mActionImage.clearAnimation();
            mActionImage.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            mActionText.setText(R.string.note_pull_loading);
            // The refresh is started through pull_mHandler and not called directly, so the
            // 1-second MSG_LOADED delay can be queued on the same handler.
            pull_mHandler.sendEmptyMessage(MSG_LOADING);
        }
    }

    /**
     * Show and hide state changes need no handling on this screen.
     */
    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    /**
     * 数据适配
     */
    class CJAdapter extends BaseAdapter {
        /**
         * Caches the row's child views in the row tag so recycled rows skip findViewById.
         */
        public final class ViewHolder {
            public ImageView vh_pic;
            public TextView vh_title;
            public FrameLayout vh_flay;
            public LinearLayout vh_layprice;
            public TextView vh_txtprice;
            public TextView vh_txtisydt;
            public FrameLayout vh_flayxcs;
        }

        ViewHolder list_holder = null;
        /**
         * Rows in arrival order; refreshhllistview clears them and load-more appends to them.
         */
        private Vector<ListViewModel> mModels = new Vector<ListViewModel>();
        private LayoutInflater mInflater;
        private Context mContext;
        private pubapplication mApp;

        /**
         * The grid argument is not stored; the context provides the inflater, and the application
         * gives image options and VIP state.
         */
        public CJAdapter(Context context, GridView gridView, pubapplication tmp_mapp) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            mApp = tmp_mapp;
        }

        /**
         * Copies one parsed item into a ListViewModel. Several model fields hold other data:
         * list_model_isfs holds c_sort, list_model_edate holds c_xl, list_model_wxid holds
         * c_sceneid, list_model_remark holds c_formset, list_model_sdate holds c_addset,
         * list_model_yyjf holds c_xcsset, list_model_usersex holds c_smurl, list_model_pic6 holds
         * c_dzurl and list_model_pic5 holds c_iszx.
         */
        public void addZXListView(int c_sort, String db_id, String db_type, String db_sort, String db_xl,
                                  String db_sceneid, String db_sceneurl, String db_title, String db_pic, String db_price, String db_count,
                                  String db_formset, String db_addset, String db_xcsset, String db_smurl, String db_dzurl, String db_iszx) {
            ListViewModel model = new ListViewModel();
            model.list_model_sort = c_sort;
            // 模型内容赋值
            model.list_model_id = db_id;
            model.list_model_lb = db_type;
            model.list_model_isfs = db_sort;
            model.list_model_edate = db_xl;
            model.list_model_wxid = db_sceneid;
            model.list_model_http = db_sceneurl;

            model.list_model_title = db_title;
            model.list_model_pic = db_pic;
            model.list_model_price = db_price;
            model.list_model_count = db_count;
            model.list_model_remark = db_formset;

            model.list_model_sdate = db_addset;
            model.list_model_yyjf = db_xcsset;
            model.list_model_usersex = db_smurl;
            model.list_model_pic6 = db_dzurl;
            model.list_model_pic5 = db_iszx;

            mModels.add(model);
        }

        /**
         * Clears all rows; the caller must call notifyDataSetChanged afterwards.
         */
        public void clean() {
            mModels.clear();
        }

        /**
         * Removes one row by index; an index out of range throws from Vector.remove.
         */
        public void clear(int position) {
            mModels.remove(position);
        }

        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null past the end instead of throwing.
            return position >= getCount() ? null : mModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InlinedApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            list_holder = null;

            final ListViewModel model = mModels.get(position);

            // Only kind 16 with a non-empty id is rendered; for anything else the incoming
            // convertView is returned unchanged.
            switch (model.list_model_sort) {
                case 16:
                    if (model.list_model_id.length() != 0) {
                        // A fresh row is inflated and tagged with its holder; a recycled row
                        // reuses the holder from its tag, so every view set below must be set
                        // again for each position.
                        if (convertView == null) {
                            list_holder = new ViewHolder();

                            convertView = mInflater.inflate(R.layout.listmainviewhkcj, null);
                            list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainviewhkcj_pic);
                            list_holder.vh_title = (TextView) convertView
                                .findViewById(R.id.txt_listmainviewhkcj_name);

                            list_holder.vh_flay = (FrameLayout) convertView
                                .findViewById(R.id.fLay_listmainviewhkcj_tstb);
                            list_holder.vh_layprice = (LinearLayout) convertView
                                .findViewById(R.id.lay_listmainviewhkcj_price);
                            list_holder.vh_txtprice = (TextView) convertView
                                .findViewById(R.id.txt_listmainviewhkcj_price);
                            list_holder.vh_txtisydt = (TextView) convertView
                                .findViewById(R.id.txt_listmainviewhkcj_isydt);

                            list_holder.vh_flayxcs = (FrameLayout) convertView
                                .findViewById(R.id.fLay_listmainviewhkcj_xcs);

                            convertView.setTag(list_holder);
                        } else {
                            list_holder = (ViewHolder) convertView.getTag();
                        }

                        list_holder.vh_flay.setVisibility(View.VISIBLE);

                        // 设置信息
                        list_holder.vh_title.setText(model.list_model_title);

                        // The price label depends on two values: price "0" gives the first label;
                        // otherwise c_iszx "1" or "2" chooses one of two labels, and any other
                        // value leaves the text as it was.
                        if (model.list_model_price.equalsIgnoreCase("0")) {
                            list_holder.vh_txtprice.setText("会员免费");
                        } else {
                            if (model.list_model_pic5.equalsIgnoreCase("1")) {
                                list_holder.vh_txtprice.setText("VIP专享");
                            } else if (model.list_model_pic5.equalsIgnoreCase("2")) {
                                list_holder.vh_txtprice.setText("普通会员专享");
                            }
                        }

                        list_holder.vh_layprice.setVisibility(View.VISIBLE);

                        // The label depends on c_addset being "1" and on c_formset having more
                        // than one character: both conditions give the combined label, one gives
                        // its own label, and neither gives empty text.
                        if (model.list_model_sdate.equalsIgnoreCase("1") && model.list_model_remark.length() > 1) {
                            list_holder.vh_txtisydt.setText("有地图　有留言");
                        } else if (model.list_model_sdate.equalsIgnoreCase("1")) {
                            list_holder.vh_txtisydt.setText("有地图");
                        } else if (model.list_model_remark.length() > 1) {
                            list_holder.vh_txtisydt.setText("有留言");
                        } else {
                            list_holder.vh_txtisydt.setText("");
                        }

                        // The extra marker shows for any c_xcsset value other than "0" or empty.
                        if (model.list_model_yyjf.equalsIgnoreCase("0") || model.list_model_yyjf.length() <= 0) {
                            list_holder.vh_flayxcs.setVisibility(View.GONE);
                        } else {
                            list_holder.vh_flayxcs.setVisibility(View.VISIBLE);
                        }

                        // 设置图像
                        if (model.list_model_pic.length() > 2) {
                            // URLs of three characters or more load through Universal Image Loader
                            // with the application's options; shorter values, including the
                            // emptied "0", show no_pic.
                            ImageLoader.getInstance().displayImage(model.list_model_pic, list_holder.vh_pic, mApp.universal_options_slt);
                        } else {
                            // 没有图像时设置默认图像
                            list_holder.vh_pic.setImageResource(R.drawable.no_pic);
                        }

                        // A new listener is set on each bind and holds this position's model, so a
                        // recycled row opens the item it currently shows.
                        list_holder.vh_pic.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                // 符合会员等级时免费
                                String tmp_price = model.list_model_price;
                                // The price is changed to "0" for eligible users. With c_iszx "1",
                                // VIP levels "1", "2" and "6" qualify. With c_iszx "2", level "5"
                                // also qualifies. For example, c_iszx "2" with level "5" opens
                                // with price "0", while c_iszx "1" with level "5" keeps the listed
                                // price.
                                if (model.list_model_pic5.equalsIgnoreCase("1")) {
                                    if (((pubapplication) getApplication()).c_pub_cur_uservip
                                        .equalsIgnoreCase("1")|| ((pubapplication) getApplication()).c_pub_cur_uservip
                                        .equalsIgnoreCase("2")|| ((pubapplication) getApplication()).c_pub_cur_uservip
                                        .equalsIgnoreCase("6")) {
                                        tmp_price = "0";
                                    }
                                } else if (model.list_model_pic5.equalsIgnoreCase("2")) {
                                    if (((pubapplication) getApplication()).c_pub_cur_uservip
                                        .equalsIgnoreCase("1")
                                        || ((pubapplication) getApplication()).c_pub_cur_uservip
                                        .equalsIgnoreCase("2")
                                        || ((pubapplication) getApplication()).c_pub_cur_uservip
                                        .equalsIgnoreCase("5")
                                        || ((pubapplication) getApplication()).c_pub_cur_uservip
                                        .equalsIgnoreCase("6")) {
                                        tmp_price = "0";
                                    }
                                }

                                // The model fields are passed to openwebeditmain, which checks the
                                // network before opening HKMBShow.
                                openwebeditmain(model.list_model_http, model.list_model_id, model.list_model_lb,
                                    model.list_model_isfs, model.list_model_wxid, model.list_model_title,
                                    model.list_model_pic, tmp_price, model.list_model_remark, model.list_model_sdate,
                                    model.list_model_edate, model.list_model_yyjf, model.list_model_usersex,
                                    model.list_model_pic6);

                            }
                        });
                    }
                    break;
            }
            // Can return null when the first row of a new view is not renderable, because
            // convertView is only inflated inside the kind-16 branch.
            return convertView;
        }
    }
}
