/*
 * Shows the pages of a scene, fetched from a server as XML, in a grid so the user can pick one
 * page to add. onCreate sends users who are not logged in to the login screen, reads the intent
 * extras and calls onInit, which builds the views. onInit then either reuses the XML cached in the
 * application field c_cur_tmp_webcjpagexml or starts load_Thread; the worker thread stores the
 * fetched XML in that cache and posts it to load_handler, which parses it into CJPageAdapter.
 * Tapping a page posts a confirmation to load_handler; confirming writes the page to the
 * "Hlcj_Page" preferences, sets RESULT_OK and finishes. Pull-to-refresh clears the cache and runs
 * the same load through pull_mHandler.
 */
package com.ixvevio.dzhk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.BaseAdapter;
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
 * 查看场景添加页
 */
public class ListmainCJPage extends Activity implements PullRefreshLayout.OnPullListener, PullRefreshLayout.OnPullStateListener {

    /**
     * Loading overlay inflated in onInit and laid over the whole root layout.
     * closeloadshowpar(true) shows it at once, and closeloadshowpar(false) hides it after a
     * one-second delay.
     */
    private View loadshowFramelayout = null;

    private CJPageAdapter adapter;
    GridView mListView;
    FrameLayout flay_listmaincj_nodata;
    RelativeLayout rlay_listmaincj_footer;
    private PullRefreshLayout mPullLayout;
    private TextView mActionText, mTimeText;
    private View mActionImage, mProgress;
    private Animation mRotateUpAnimation, mRotateDownAnimation;
    /**
     * These are the what codes for pull_mHandler only. load_handler also has a case 1, but the two
     * handlers never receive each other's messages.
     */
    private static final int MSG_LOADING = 1, MSG_LOADED = 2;
    /**
     * refreshcjpagelistview posts this to load_handler so that the overlay is hidden through
     * closeloadshowpar's delayed path.
     */
    private final int MSG_LOADBK = 99;
    /**
     * These values come from the launching intent. c_afferent_type "2" selects readwebmbpagedata
     * and the c_page* XML tags; any other value selects readwebhlpagedata and the c_* tags.
     */
    private String c_afferent_hlid = "", c_afferent_cjid = "", c_afferent_type = "", c_afferent_yycjid = "";
    /**
     * True from onSnapToTop until pull_dataloaded runs. While it is set, onPullOut, onPullIn and
     * onSnapToTop leave the header alone, so a second refresh can't start during a load.
     */
    private boolean mInLoading = false;


    /*
     * 创建窗口时调用
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView; otherwise the platform
        // throws.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listmaincj);

        // 添加Activity到堆栈
        pubapplication.getInstance().addActivity(this);

        // Applies on API 11 and above. The thread policy only logs disk and network access made on
        // the main thread. The VM policy kills the process when a leaked SQLite object is found.
        if (Build.VERSION.SDK_INT > 10) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads().detectDiskWrites().detectNetwork()
                    .penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
                    .build());
        }

        // When no user is logged in, the login screen opens and this screen returns without
        // reading the extras or running onInit.
        if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
            Intent mainIntent = new Intent();
            mainIntent.setClass(ListmainCJPage.this, UserLogin.class);
            startActivity(mainIntent);
            finish();
            return;
        }

        // The launching intent must carry all four extras. c_afferent_type is later compared with
        // equalsIgnoreCase both on the worker thread and in getView, so it needs a non-null value.
        Bundle bundle = getIntent().getExtras();
        c_afferent_hlid = bundle.getString("c_go_hlid");
        c_afferent_type = bundle.getString("c_go_type");
        c_afferent_cjid = bundle.getString("c_go_cjid");
        c_afferent_yycjid = bundle.getString("c_go_yycjid");

        // 初始化
        onInit();

    }

    /*
     * 初始化相关设置
     */
    private void onInit() {

        // The overlay is added last, so it draws above the grid and fills the root layout. It
        // starts GONE until a load shows it.
        RelativeLayout listmaincj_RLayout = (RelativeLayout) findViewById(R.id.listmaincj_RLayout);
        loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
        listmaincj_RLayout.addView(loadshowFramelayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadshowFramelayout.setVisibility(View.GONE);

        // This screen has no sorting bar and no footer, so both stay hidden. The "no data" panel
        // is shown only when parsing reports no pages.
        LinearLayout lay_listmaincj_sort = (LinearLayout) findViewById(R.id.lay_listmaincj_sort);
        lay_listmaincj_sort.setVisibility(View.GONE);
        flay_listmaincj_nodata = (FrameLayout) findViewById(R.id.flay_listmaincj_nodata);
        flay_listmaincj_nodata.setVisibility(View.GONE);
        TextView tmp_txt = (TextView) findViewById(R.id.txt_listmaincj_nodata);
        tmp_txt.setText("暂时没有页面");

        rlay_listmaincj_footer = (RelativeLayout) findViewById(R.id.rlay_listmaincj_footer);
        rlay_listmaincj_footer.setVisibility(View.GONE);
        TextView tmp_title = (TextView) findViewById(R.id.txt_listmaincj_title);
        tmp_title.setText("添加页面");

        // 下拉刷新初始化
        PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_120);
        mRotateUpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
        mRotateDownAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_down);
        // The pull container calls back into onPullOut, onPullIn and onSnapToTop. Its header
        // views, the progress spinner, the arrow icon, the note text and the time text, are
        // switched by those callbacks and by pull_dataloaded.
        mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container_listmaincj);
        mPullLayout.setOnActionPullListener(this);
        mPullLayout.setOnPullStateChangeListener(this);
        mProgress = findViewById(android.R.id.progress);
        mActionImage = findViewById(android.R.id.icon);
        mActionText = (TextView) findViewById(R.id.pull_note);
        mTimeText = (TextView) findViewById(R.id.refresh_time);
        mActionText.setText(R.string.note_pull_down);

        ImageView img_listmaincj_return = (ImageView) findViewById(R.id.img_listmaincj_return);
        img_listmaincj_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE hides the add button but keeps its space in the title bar, which GONE would
        // not do.
        RelativeLayout tmp_add = (RelativeLayout) findViewById(R.id.ray_listmaincj_add);
        tmp_add.setVisibility(View.INVISIBLE);

        // 实例化自定义的适配器，并绑定listview
        mListView = (GridView) findViewById(R.id.lview_listmaincj);
        // The adapter holds one entry per page and gets its entries only from webhlpagedatatoxml.
        adapter = new CJPageAdapter(this, mListView, (pubapplication) getApplication());
        mListView.setAdapter(adapter);

        // The cache lives in the application object, so it outlasts this Activity. Reopening the
        // screen reuses the cached XML without a network call. The cache is emptied only by a pull
        // refresh, which then fetches again.
        if (((pubapplication) getApplication()).c_cur_tmp_webcjpagexml.length() == 0)
            load_Thread(1, 1, "", "1");
        else
            refreshcjpagelistview(((pubapplication) getApplication()).c_cur_tmp_webcjpagexml);
    }

    /**
     * Created on the main thread, so its messages are handled there. MSG_LOADING empties the cache
     * and starts a new load. MSG_LOADED is scheduled 1000 ms later whatever the load's outcome, so
     * the header resets on a timer rather than on completion.
     */
    private Handler pull_mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADING:
                    ((pubapplication) getApplication()).c_cur_tmp_webcjpagexml = "";
                    load_Thread(1, 1, "", "1");
                    sendEmptyMessageDelayed(MSG_LOADED, 1000);
                    break;
                case MSG_LOADED:
                    pull_dataloaded();
                    break;
            }
        }
    };

    /**
     * Main-thread handler with three inputs: case 1 comes from the worker thread with the XML in
     * "msg_a", case 9 comes from a page tap carrying that page's fields, and MSG_LOADBK comes from
     * refreshcjpagelistview.
     */
    @SuppressLint("HandlerLeak")
    private Handler load_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String tmp_xml = msg.getData().getString("msg_a");
                    refreshcjpagelistview(tmp_xml);
                    break;
                case 9:
                    final String tmp_xmla = msg.getData().getString("msg_a");
                    final String tmp_xmlb = msg.getData().getString("msg_b");
                    final String tmp_xmlc = msg.getData().getString("msg_c");
                    final String tmp_xmld = msg.getData().getString("msg_d");
                    // msg_a holds the page number, so the prompt names the page the way the grid
                    // titles do.
                    Dialog dialog = new AlertDialog.Builder(ListmainCJPage.this).setTitle(R.string.hint_title).setMessage("请确认要添加该页(第" + tmp_xmla + "页)吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // page_num gets msg_d, which is the page id for type "2" and the page
                            // number otherwise. page_flag is always "1" here, because only pages
                            // flagged "1" open this dialog. commit writes synchronously and
                            // returns whether it succeeded. RESULT_OK is set only on success, but
                            // the screen finishes either way, so a failed write returns the
                            // default result.
                            SharedPreferences tmppre_set = getSharedPreferences("Hlcj_Page", MODE_PRIVATE);
                            SharedPreferences.Editor editor = tmppre_set.edit();
                            editor.putString("page_num", tmp_xmld);
                            editor.putString("page_pic", tmp_xmlb);
                            editor.putString("page_flag", tmp_xmlc);
                            if (editor.commit())
                                setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create();
                    dialog.show();
                    break;
                case MSG_LOADBK:
                    closeloadshowpar(false);
                    break;
            }
        }
    };

    /**
     * Rebuilds the grid from scratch on each call. The adapter is cleared first, so repeated
     * refreshes never pile up entries. The overlay is hidden at once here, and MSG_LOADBK hides it
     * again a second later.
     */
    private void refreshcjpagelistview(String tmp_xml) {
        flay_listmaincj_nodata.setVisibility(View.GONE);

        adapter.clean();

        // The parser does not use the "20" count. A false return, from a zero count or from any
        // parse failure such as empty XML, shows the "no data" panel.
        boolean tmp_aa = webhlpagedatatoxml(tmp_xml, "20", adapter);
        if (!tmp_aa)
            flay_listmaincj_nodata.setVisibility(View.VISIBLE);

        adapter.notifyDataSetChanged();
        rlay_listmaincj_footer.setVisibility(View.GONE);

        loadshowFramelayout.setVisibility(View.GONE);
        Message msg = new Message();
        msg.what = MSG_LOADBK;
        load_handler.sendMessage(msg);
    }

    /**
     * 从网络上读取数据
     */
    private String readwebmbpagedata() {
        // Builds the request for type "2" with category "5". Both signatures are lowercase MD5
        // over fixed prefixes plus the category and user; sign2 also appends the scene id. For
        // user "u1", sign hashes "coop_eqy_cj5u1".
        String tmp_return = "", tmp_lb = "5";

        String tmp_user = ((pubapplication) getApplication()).c_pub_cur_user;
        Map<String, String> map = new HashMap<String, String>();
        try {
            // 读取加密字符串
            String c_ac = MD5.lowMD5("coop_eqy_cj" + tmp_lb + tmp_user);
            String c_ac2 = MD5.lowMD5("coop_eqy_cjpagelist" + tmp_lb + tmp_user + c_afferent_yycjid);

            map.put("lb", tmp_lb);
            map.put("user", tmp_user);
            map.put("cjid", c_afferent_yycjid);
            map.put("zjzt", "1");
            map.put("sign", c_ac);
            map.put("sign2", c_ac2);

            // An empty display domain falls back to the application's default web domain. The
            // request URL is the domain with the configured path appended.
            String tmp_domain = ((pubapplication) getApplication()).c_cur_wzshow_domain;
            if (tmp_domain.length() == 0)
                tmp_domain = ((pubapplication) getApplication()).c_pub_webdomain_m;

            // A literal "http_error_400" reply or any thrown exception becomes an empty string.
            // load_Thread treats an empty result as a failure and retries once.
            tmp_return = pubfunc.sendPostRequest(tmp_domain + ((pubapplication) getApplication()).c_read_wyx_mbxml, map, "utf-8", 6);
            if (tmp_return.equalsIgnoreCase("http_error_400")) {
                // 读取服务器错误
                tmp_return = "";
            }
        } catch (Exception e) {
            tmp_return = "";
        }
        map.clear();
        return tmp_return;
    }

    /**
     * Builds the request for non-"2" types with category "47". c_ac hashes a fixed prefix plus
     * GetNowDate(1), and that same date goes out as c_acdate. c_ac2 joins its prefix, the
     * category, hlid, yycjid, the "a"-prefixed app name and the user, in that order.
     */
    private String readwebhlpagedata() {
        String tmp_return = "";

        Map<String, String> map = new HashMap<String, String>();
        try {
            // 读取加密字符串
            String tmp_lb = "47";
            String c_ac = MD5.lowMD5("ixvevio_pubdata_" + ((pubapplication) getApplication()).GetNowDate(1));
            String c_ac2 = MD5.lowMD5("wyx_hlqjmx_" + tmp_lb + c_afferent_hlid + c_afferent_yycjid + "a" + getResources().getString(R.string.name_lm) + ((pubapplication) getApplication()).c_pub_cur_user);

            map.put("c_lb", tmp_lb);
            map.put("c_uid", ((pubapplication) getApplication()).c_pub_cur_user);
            map.put("c_hlid", c_afferent_hlid);
            map.put("c_yyid", c_afferent_yycjid);
            map.put("c_app", "a" + getResources().getString(R.string.name_lm));
            map.put("c_ac", c_ac);
            map.put("c_ac2", c_ac2);
            map.put("c_acdate", ((pubapplication) getApplication()).GetNowDate(1));

            String tmp_domain = ((pubapplication) getApplication()).c_cur_wzshow_domain;
            if (tmp_domain.length() == 0)
                tmp_domain = ((pubapplication) getApplication()).c_pub_webdomain_m;

            // The read goes to the public XML path and is handled the same way as
            // readwebmbpagedata: a "http_error_400" reply or an exception yields an empty string.
            tmp_return = pubfunc.sendPostRequest(tmp_domain + ((pubapplication) getApplication()).c_read_pubxml_url, map, "utf-8", 6);
            if (tmp_return.equalsIgnoreCase("http_error_400")) {
                // 读取服务器错误
                tmp_return = "";
            }
        } catch (Exception e) {
            tmp_return = "";
        }
        map.clear();
        return tmp_return;
    }

    /**
     * 把网络上读取到的数据转存到LISTVIEW列表里面
     *
     * @param tmp_xml    数据
     * @param tmp_num    数据量
     * @param tmp_adapter 列表
     */
    private boolean webhlpagedatatoxml(String tmp_xml, String tmp_num, CJPageAdapter tmp_adapter) {
        // Returns true only when the XML parses and date_count is not "0". Any missing tag makes
        // item(0) return null, and the resulting exception returns false. Entries added before
        // such an exception stay in the adapter, and the "no data" panel is then shown as well.
        boolean tmp_return = false;

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = dbf.newDocumentBuilder();
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes());
            Document doc = builder.parse(xmlss);

            Element root = doc.getDocumentElement();

            // 读取数据量
            String date_count = root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();

            // Only the literal "0" counts as empty. Any other text, numeric or not, goes on to
            // read the lists.
            if (date_count.equalsIgnoreCase("0")) {
                tmp_return = false;
            } else {
                NodeList books = root.getElementsByTagName("lists");
                // When the count is non-zero but no "lists" element exists, the method still
                // returns true, giving an empty grid without the "no data" panel.
                if (books.getLength() > 0) {
                    // 遍历每个lists节点
                    for (int i = 0; i < books.getLength(); i++) {
                        String db_id, db_title, db_thgz, db_pic, db_pagenum, db_pageyy, db_flag;
                        Element book = (Element) books.item(i);
                        // The two server replies use different tag names. Type "2" has no rule
                        // text, so db_thgz is blank, and its comparison field comes from c_pageold
                        // instead of c_pageyy.
                        if (c_afferent_type.equalsIgnoreCase("2")) {
                            db_id = book.getElementsByTagName("c_pageid").item(0).getFirstChild().getNodeValue();

                            db_title = book.getElementsByTagName("c_pagetitle").item(0).getFirstChild().getNodeValue();

                            db_thgz = "";

                            db_pic = book.getElementsByTagName("c_pagepic").item(0).getFirstChild().getNodeValue();

                            db_pagenum = book.getElementsByTagName("c_pagenum").item(0).getFirstChild().getNodeValue();
                            db_pageyy = book.getElementsByTagName("c_pageold").item(0).getFirstChild().getNodeValue();

                            db_flag = book.getElementsByTagName("c_pageflag").item(0).getFirstChild().getNodeValue();
                        } else {
                            db_id = book.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();

                            db_title = book.getElementsByTagName("c_title").item(0).getFirstChild().getNodeValue();

                            db_thgz = book.getElementsByTagName("c_thgz").item(0).getFirstChild().getNodeValue();

                            db_pic = book.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue();

                            db_pagenum = book.getElementsByTagName("c_pagenum").item(0).getFirstChild().getNodeValue();
                            db_pageyy = book.getElementsByTagName("c_pageyy").item(0).getFirstChild().getNodeValue();

                            db_flag = book.getElementsByTagName("c_flag").item(0).getFirstChild().getNodeValue();
                        }
                        // An entry is added only when its page number equals that comparison
                        // field; other entries are skipped. A "0" marks a missing value: a title
                        // "0" with page number "3" becomes "第3页", a rule text "0" becomes blank,
                        // and a picture "0" becomes the application's default no-image address.
                        if (db_pagenum.equalsIgnoreCase(db_pageyy)) {
                            if (db_title.equalsIgnoreCase("0"))
                                db_title = "第" + db_pagenum + "页";
                            if (db_thgz.equalsIgnoreCase("0"))
                                db_thgz = "";
                            if (db_pic.equalsIgnoreCase("0"))
                                db_pic = ((pubapplication) getApplication()).c_pic_default_noimg;

                            // Sort 17 is the only kind getView binds. The page number is stored as
                            // list_model_isfx, the rule text as list_model_kyjf and the flag as
                            // list_model_isfs.
                            tmp_adapter.addHLPageListView(17, db_id, db_title, db_thgz,
                                    db_pic, db_pagenum, db_flag);
                        }
                    }
                    tmp_return = true;
                } else {
                    tmp_return = true;
                }
            }
        } catch (Exception e) {
        }
        return tmp_return;
    }

    /**
     * Adapter backed by a Vector of ListViewModel entries. Entries change only through
     * addHLPageListView, clean and clear, and callers must call notifyDataSetChanged afterwards.
     */
    class CJPageAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context mContext;
        private Vector<ListViewModel> mModels = new Vector<ListViewModel>();
        private pubapplication mApp;

        /**
         * Kept as a field but reset at the start of every getView, so nothing carries over from
         * one bind to the next.
         */
        ViewHolder list_holder = null;

        // 构造函数
        public CJPageAdapter(Context context, GridView gridView, pubapplication tmp_mapp) {
            // 根据context上下文加载布局
            this.mInflater = LayoutInflater.from(context);
            this.mContext = context;
            this.mApp = tmp_mapp;
        }

        /*
         * 添加一个新Item
         */
        public void addHLPageListView(int tmp_sort, String tmp_id, String tmp_title, String tmp_thgz,
                                      String tmp_pic, String tmp_isfx, String tmp_isfs) {
            // 创建一个ListViewModel对象
            ListViewModel item = new ListViewModel();
            item.list_model_sort = tmp_sort;
            item.list_model_id = tmp_id;
            item.list_model_title = tmp_title;
            item.list_model_pic = tmp_pic;
            item.list_model_isfx = tmp_isfx;
            item.list_model_kyjf = tmp_thgz;
            item.list_model_isfs = tmp_isfs;
            mModels.add(item);
        }

        /*
         * 清空adapter中的列表
         */
        public void clean() {
            this.mModels.clear();
        }

        /**
         * Removes a single entry. Vector.remove throws for a position outside 0 to count-1.
         */
        public void clear(int position) {
            this.mModels.remove(position);
        }

        /*
         * 返回当前数据数量
         */
        @Override
        public int getCount() {
            return mModels.size();
        }

        /*
         * 返回给定position所在行的数据
         */
        @Override
        public Object getItem(int position) {
            // Returns null for positions at or past the end instead of throwing. A negative
            // position still throws from Vector.get.
            return position >= getCount() ? null : mModels.get(position);
        }

        /*
         * 根据行position获取行id
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /*
         * 获取行view用来呈现数据
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            list_holder = null;

            // 取得对应的数据
            final ListViewModel model = mModels.get(position);

            // Only sort 17 entries with a non-empty id are bound. In every other case convertView
            // is returned exactly as it was passed in.
            switch (model.list_model_sort) {
                case 17:
                    if (model.list_model_id.length() != 0) {
                        // Rows are recycled through the ViewHolder stored as the view's tag. Every
                        // row uses the same layout, so a recycled view always carries a
                        // ViewHolder.
                        if (convertView == null) {
                            list_holder = new ViewHolder();
                            // 使用inflater根据布局文件"listmainviewcj"生成contentView对象
                            convertView = mInflater.inflate(R.layout.listmainviewcj, null);
                            // 根据UI分别找到ViewHolder中的控件
                            list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainviewcj_pic);
                            list_holder.vh_title = (TextView) convertView.findViewById(R.id.txt_listmainviewcj_name);
                            list_holder.vh_flay = (FrameLayout) convertView.findViewById(R.id.fLay_listmainviewcj_tstb);
                            // 设置给convertView(contentView)绑定ViewHolder
                            convertView.setTag(list_holder);
                        } else {
                            // 取得给convertView绑定的ViewHolder
                            list_holder = (ViewHolder) convertView.getTag();
                        }
                        // 显示内容
                        list_holder.vh_flay.setVisibility(View.GONE);
                        list_holder.vh_title.setText(model.list_model_title);
                        // Values of two characters or fewer show the bundled no_pic drawable.
                        // Longer values, including the default no-image address, go through
                        // ImageLoader with the application's thumbnail options.
                        if (model.list_model_pic.length() > 2) {
                            ImageLoader.getInstance().displayImage(model.list_model_pic, list_holder.vh_pic, mApp.universal_options_slt);
                        } else {
                            list_holder.vh_pic.setImageResource(R.drawable.no_pic);
                        }
                        // A new listener is attached on every bind and captures this position's
                        // model, so a recycled row always acts on the entry it currently shows.
                        list_holder.vh_pic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only pages flagged "1" can be added, and they send case 9 to
                                // load_handler for confirmation. Any other flag shows a notice
                                // instead. msg_d carries the page id for type "2" and the page
                                // number otherwise.
                                if (model.list_model_isfs.equalsIgnoreCase("1")) {
                                    Message msg = new Message();
                                    msg.what = 9;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msg_a", model.list_model_isfx);
                                    bundle.putString("msg_b", model.list_model_pic);
                                    bundle.putString("msg_c", model.list_model_isfs);
                                    if (c_afferent_type.equalsIgnoreCase("2"))
                                        bundle.putString("msg_d", model.list_model_id);
                                    else
                                        bundle.putString("msg_d", model.list_model_isfx);
                                    msg.setData(bundle);
                                    load_handler.sendMessage(msg);
                                } else {
                                    ((pubapplication) getApplication()).showpubDialog(ListmainCJPage.this, "提示", "该页不能重复！");
                                }
                            }
                        });
                    }
                    break;
            }

            return convertView;
        }

        public final class ViewHolder {
            public TextView vh_title;
            public ImageView vh_pic;
            public FrameLayout vh_flay;
        }
    }

    /**
     * 显示或关闭加载视窗
     */
    private void closeloadshowpar(boolean b_flag) {
        // Showing the overlay is immediate. Hiding it is posted 1000 ms later on the calling
        // thread's Looper, which is the main thread for every caller here.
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

    /**
     * 读取(装载)相关页面信息
     *
     * @param tmp_lb       读取类型
     * @param tmp_load     是否有加载视窗
     */
    private void load_Thread(final int tmp_lb, final int tmp_load, final String tmp_loadmsg, final String tmp_fanhui) {
        // With no network, only a toast is shown: the overlay stays hidden and load_handler
        // receives nothing. During a pull refresh the header still resets when MSG_LOADED fires.
        if (((pubapplication) getApplication()).isNetworkAvailable()) {
            if (tmp_load == 1) {
                closeloadshowpar(true);
            }

            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    // The worker thread gets its own Looper. It is quit before Looper.loop(), so
                    // the thread ends after it posts its result.
                    Looper.prepare();// 初始化Looper
                    Message msg = new Message();
                    // msg.what equals tmp_lb, so a tmp_lb of 1 reaches load_handler's case 1. Any
                    // other value sends a message with an empty bundle.
                    msg.what = tmp_lb;
                    Bundle bundle = new Bundle();
                    switch (tmp_lb) {
                        case 1:
                            // Each branch makes at most two attempts, retrying only when the first
                            // returns an empty string.
                            if (c_afferent_type.equalsIgnoreCase("2")) {
                                // 从网络上读取数据
                                ((pubapplication) getApplication()).c_cur_tmp_webcjpagexml = readwebmbpagedata();
                                if (((pubapplication) getApplication()).c_cur_tmp_webcjpagexml.length() < 1) {
                                    ((pubapplication) getApplication()).c_cur_tmp_webcjpagexml = readwebmbpagedata();
                                }
                            } else {
                                // 从网络上读取数据
                                ((pubapplication) getApplication()).c_cur_tmp_webcjpagexml = readwebhlpagedata();
                                if (((pubapplication) getApplication()).c_cur_tmp_webcjpagexml.length() < 1) {
                                    ((pubapplication) getApplication()).c_cur_tmp_webcjpagexml = readwebhlpagedata();
                                }
                            }
                            // The cache is written before posting, so later openings of this
                            // screen reuse the result. If both attempts fail, the empty string
                            // fails parsing and the "no data" panel appears.
                            bundle.putString("msg_a", ((pubapplication) getApplication()).c_cur_tmp_webcjpagexml);

                            msg.setData(bundle);
                            break;
                        default:
                            break;
                    }
                    // load_handler was created on the main thread, so this message is handled
                    // there even though it is sent from the worker thread.
                    load_handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();// 进入loop中的消息循环
                }
            });

            t.start();// 线程启动
        } else {
            ((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
        }
    }

    /**
     * activity 从后台重新回到前台时被调用
     */
    @Override
    protected void onResume() {
        // TOP_SHOW_HEIGHT is static and shared by every PullRefreshLayout, so this screen sets it
        // again each time it returns to the foreground.
        PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_120);
        super.onResume();
        // 友盟统计
        MobclickAgent.onResume(this);
    }

    /**
     * Activity 被暂停时调用
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Does nothing unless a pull refresh is running. It hides the header, swaps the spinner back
     * to the arrow, stamps the update time from GetNowDate(2) and sets the note to match whether
     * the user is still pulling.
     */
    private void pull_dataloaded() {
        if (mInLoading) {
            mInLoading = false;
            mPullLayout.setEnableStopInActionView(false);
            mPullLayout.hideActionView();

            mActionImage.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            if (mPullLayout.isPullOut()) {
                mActionText.setText(R.string.note_pull_refresh);
                mActionImage.clearAnimation();
                mActionImage.startAnimation(mRotateUpAnimation);
            } else {
                mActionText.setText(R.string.note_pull_down);
            }
            mTimeText.setText(getString(R.string.note_update_at, ((pubapplication) getApplication()).GetNowDate(2)));
        }
    }

    /**
     * While idle, a pull past the threshold changes the note to "release to refresh" and flips the
     * arrow up.
     */
    @Override
    public void onPullOut() {
        if (!mInLoading) {
            mActionText.setText(R.string.note_pull_refresh);
            mActionImage.clearAnimation();
            mActionImage.startAnimation(mRotateUpAnimation);
        }
    }

    /**
     * Undoes onPullOut when the pull falls back below the threshold, restoring the note and
     * flipping the arrow down.
     */
    @Override
    public void onPullIn() {
        if (!mInLoading) {
            mActionText.setText(R.string.note_pull_down);
            mActionImage.clearAnimation();
            mActionImage.startAnimation(mRotateDownAnimation);
        }

    }

    /**
     * Starts a refresh only once. mInLoading blocks repeat snaps until pull_dataloaded clears it,
     * and enabling stop-in-action-view keeps the header visible during the load.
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
            pull_mHandler.sendEmptyMessage(MSG_LOADING);
        }

    }

    /**
     * Header show and hide events need no handling on this screen.
     */
    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }
}
