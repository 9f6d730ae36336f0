/*
 * Shows a paged grid of sticker pictures fetched as XML for one main category and an optional
 * sub-category. Around the grid are a horizontal row of sub-category buttons, pull-down refresh,
 * infinite scroll, and save and share actions on each item. Network work runs on a new thread from
 * load_Thread, and the result comes back as a Message to load_handler on the main thread: code 1
 * replaces the list, 2 extends it, 20 reports a save result and 99 hides the loading layer.
 * webbqbdatatoxml parses the XML into BQBAdapter and leaves an end-of-list flag on the application
 * object, which callers copy into endOfAlbums. The paging counters are shared by the scroll
 * listener, the refresh path and the no-network rollback, so they must move together.
 */
package com.ixvevio.dzhk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.ixvevio.dzhk.tools.DownloadGif;
import com.ixvevio.dzhk.tools.LanBaseActivity;
import com.ixvevio.dzhk.tools.MD5;
import com.ixvevio.dzhk.tools.PullRefreshLayout;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

// 展示列表页面
public class ListmainBQB extends LanBaseActivity implements
        PullRefreshLayout.OnPullListener, PullRefreshLayout.OnPullStateListener {

    BQBAdapter adapter_BQB;
    GridView mListView_BQB;
    GridViewsortAdapter grid_adapter;
    GridView gview_listmainbqb_sort;
    /**
     * Category entries in the form label_code, split from the application's menu string; the
     * sub-category button adapter is given this same list.
     */
    List<String> m_loc_list_sorttxt = new ArrayList<String>(); // 类别
    HorizontalScrollView hlay_listmainbqb_sort;
    FrameLayout flay_listmainbqb_nodata;
    RelativeLayout rlay_listmainbqb_footer;
    TextView txt_listmainbqb_title;

    /**
     * Inflated once in onInit and laid over the whole screen; closeloadshowpar shows it at once
     * and hides it after a delay.
     */
    private View loadshowFramelayout = null; // 等待动画窗口层

    private PullRefreshLayout mPullLayout;
    private Animation mRotateUpAnimation;
    private Animation mRotateDownAnimation;
    private View mProgress;
    private View mActionImage;
    private TextView mActionText;
    private TextView mTimeText;

    /**
     * The c_afferent_* values come from the Intent. The c_cur_tmp_* pair holds the values actually
     * sent with requests and changes when a category button is tapped. An empty c_cur_tmp_xl means
     * no sub-category.
     */
    private String c_afferent_sort = "9";// 主栏目
    private String c_afferent_tag = "";
    private String c_afferent_xlsort = "901";// 子栏目
    private String c_afferent_title = "表情包";
    private String c_cur_tmp_sort = "9";// 主栏目
    private String c_cur_tmp_xl = "901";// 子栏目
    private String c_cur_tmp_tag = "";
    private String cur_tmp_returnxml = "";
    /**
     * Local path of the last picture copied for sharing; it is deleted before the next share and
     * in onDestroy.
     */
    private String c_tmp_send_pic = "";

    /**
     * Paging state: coefficient is the page last requested, and m_cur_listitemcount is the
     * visible-end index that triggers the next page (20, 40, 60 and so on). m_cur_listitem is the
     * index that last fired a request.
     */
    private int coefficient = 1; // 当前页码
    private int m_cur_listitem = 0;
    private int m_cur_listitemcount = 20;
    /**
     * Becomes true once a reply signals that no further page exists; the scroll listener then
     * stops requesting pages.
     */
    private boolean endOfAlbums = false;

    /**
     * Message codes for load_handler. Codes 1 and 2 also serve as the tmp_lb request type in
     * load_Thread, because the worker sends its reply with msg.what set to that type.
     */
    private final int MSG_LOADBK = 99; // 关闭
    private static final int MSG_LOADING = 1;
    private static final int MSG_LOADED = 2;
    /**
     * Whether storage write access is granted; the save and share buttons check it and show a
     * permission dialog when it is false.
     */
    private boolean c_cur_ischunqx = false;
    private final int PERMISSION_WRITE_CODE_C = 2004; // 写入权限

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listmainbqb);

        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
        // 取得传进来的值
        Intent listintent = getIntent();
        Bundle bundle = listintent.getExtras();
        // Tag and title are copied as given. Sort and sub-category replace the defaults only when
        // present, so the first request never goes out with a null category.
        if (bundle != null) {
            c_afferent_tag = bundle.getString("c_in_tag");
            c_afferent_sort = bundle.getString("c_in_sort");
            c_afferent_xlsort = bundle.getString("c_in_xl");
            c_afferent_title = bundle.getString("c_in_title");
            if (c_afferent_sort != null) {
                c_cur_tmp_sort = c_afferent_sort;
            }
            if (c_afferent_xlsort != null) {
                c_cur_tmp_xl = c_afferent_xlsort;
            }
        }
        onInit();
        // The first page is requested only after onInit, because the result handler touches the
        // adapter and the views built there.
        load_Thread(1, 1, c_cur_tmp_sort, "1");
    }

    // 初始化界面
    private void onInit() {
        // This records the permission state at start-up only; onRequestPermissionsResult updates
        // the flag after the user answers the request dialog.
        if (StoragePermissionCompat.checkLegacyWritePermission(this) != PackageManager.PERMISSION_GRANTED) {
            c_cur_ischunqx = false;
        } else {
            c_cur_ischunqx = true;
            ((pubapplication) getApplication()).addsdquanxian(1);
        } // 检查写入权限
        RelativeLayout rl_listmain = (RelativeLayout) this.findViewById(R.id.listmainbqb_RLayout);
        loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
        rl_listmain.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loadshowFramelayout.setVisibility(View.GONE);
        // 读取控件
        flay_listmainbqb_nodata = (FrameLayout) findViewById(R.id.flay_listmainbqb_nodata);
        flay_listmainbqb_nodata.setVisibility(View.GONE);
        // 尾页读取控件
        rlay_listmainbqb_footer = (RelativeLayout) findViewById(R.id.rlay_listmainbqb_footer);
        rlay_listmainbqb_footer.setVisibility(View.GONE);

        txt_listmainbqb_title = (TextView) findViewById(R.id.txt_listmainbqb_title);
        txt_listmainbqb_title.setText(c_afferent_title);
        // 下拉控件
        PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_160);
        mRotateUpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
        mRotateDownAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_down);
        mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container_listmainbqb);
        mPullLayout.setOnActionPullListener(this);
        mPullLayout.setOnPullStateChangeListener(this);

        mProgress = findViewById(android.R.id.progress);
        mActionImage = findViewById(android.R.id.icon);
        mActionText = (TextView) findViewById(R.id.pull_note);
        mTimeText = (TextView) findViewById(R.id.refresh_time);
        mActionText.setText(R.string.note_pull_down);

        // 返回按钮事件
        ImageView img_menucday_return = (ImageView) findViewById(R.id.img_listmainbqb_return);
        img_menucday_return.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                finish();
            }// END onClick
        });// end setOnClickListener

        // 反馈表情包提建议
        RelativeLayout ray_listmainbqb_yjfk = (RelativeLayout) findViewById(R.id.ray_listmainbqb_yjfk);
        // Opens the feedback screen with a prefilled opening sentence about stickers, section 0
        // and an empty link.
        ray_listmainbqb_yjfk.setOnClickListener(new RelativeLayout.OnClickListener() {
            public void onClick(View v) {
                Intent listintent = new Intent();
                Bundle bundle = new Bundle();
                listintent.setClass(ListmainBQB.this, UserYjfk.class);
                bundle.putString("c_go_txt", "我在使用《表情包》时发现有需求反馈，内容如下：");
                bundle.putInt("c_go_lm", 0);
                bundle.putString("c_go_url", "");
                listintent.putExtras(bundle);
                startActivity(listintent);
            }// END onClick
        });// end setOnClickListener

        // The category row is built from a menu string held by the application object.
        showbqbinit(((pubapplication) getApplication()).c_wcj_sortmenu_bqb);
    }

    private void showbqbinit(String c_wcj_sortmenu_bqb) {

        // 读取控件
        hlay_listmainbqb_sort = (HorizontalScrollView) findViewById(R.id.hlay_listmainbqb_sort);
        gview_listmainbqb_sort = (GridView) findViewById(R.id.gview_listmainbqb_sort);
        // Categories are parsed only when the menu string has an underscore after its first
        // character; otherwise the list stays empty and the row is hidden below.
        if (c_wcj_sortmenu_bqb.indexOf("_") > 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            getsortList(c_wcj_sortmenu_bqb);// 取得首页分类
            setsortGridView(dm.density);// 生成类别浏览图标
        }
        // Fewer than three categories hide the whole row. For example, 'A_0|B_901' gives two
        // entries, so no buttons are shown.
        if (m_loc_list_sorttxt.size() < 3) {
            hlay_listmainbqb_sort.setVisibility(View.GONE);
        }
        // 读取控件
        mListView_BQB = (GridView) findViewById(R.id.lview_listmainbqb);
        // 创建适配器
        adapter_BQB = new BQBAdapter(this, (pubapplication) getApplication());
        mListView_BQB.setAdapter(adapter_BQB);
        // 添加滚动监听
        mListView_BQB.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Index just past the last visible cell. Example: with 20 items loaded and cells
                // 12 to 19 on screen, 12 + 8 = 20 equals m_cur_listitemcount. Page 2 is then
                // requested, the trigger moves to 40 and coefficient becomes 2.
                int itemLastIndex = firstVisibleItem + visibleItemCount;
                if (itemLastIndex > 0 && totalItemCount > 0) {
                    if (itemLastIndex == m_cur_listitemcount && endOfAlbums == false) {
                        // A trigger index equal to the one that last fired starts nothing. The
                        // no-network rollback resets m_cur_listitem to 0 so the same index can
                        // fire again.
                        if (m_cur_listitem != itemLastIndex) {// 上一页的数不等本页
                            m_cur_listitem = itemLastIndex;
                            rlay_listmainbqb_footer.setVisibility(View.VISIBLE);
                            m_cur_listitemcount += 20;
                            coefficient++;
                            load_Thread(2, 1, c_cur_tmp_sort, coefficient + "");
                        } // end ++
                    }
                }// end firstVisiblei....
            }// end onScroll

            public void onScrollStateChanged(AbsListView view, int scrollstate) {
            } // end Scroll
        });
    }

    // 解析顶部分类列表
    private List<String> getsortList(String sortlist) {
        m_loc_list_sorttxt.clear();
        m_loc_list_sorttxt = null;
        m_loc_list_sorttxt = new ArrayList<String>();
        // Entries are split on '|', and empty pieces from doubled or trailing bars are dropped, so
        // 'A_0||B_901|' gives two entries.
        String[] teams = sortlist.split("\\|");
        for (int i = 0; i < teams.length; i++) {
            if (teams[i].length() > 0) {
                m_loc_list_sorttxt.add(teams[i]);
            }
        }// end for
        return m_loc_list_sorttxt;
    }// end getdata

    // 设置图标类别生成方法
    private void setsortGridView(float density) {
        // Sizes the row so all categories sit on one scrollable line, one column per entry.
        // Example: 5 entries at density 2.0 use 50 dp cells, giving 100 px columns and a width of
        // 5 × 50 × 2 = 500 px plus 60. With 9 entries at density 3.0 the cells shrink to 40 dp,
        // giving 120 px columns and 1080 + 60 px, and the container is pinned to the left.
        final int size = m_loc_list_sorttxt.size();
        int itemWidth = 0;
        if (m_loc_list_sorttxt.size() <= 7) {
            itemWidth = 50;
        } else {
            // 分类较多时靠左排列
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT;
            LinearLayout lay_listmainbqb_grid = (LinearLayout) findViewById(R.id.lay_listmainbqb_grid);
            lay_listmainbqb_grid.setLayoutParams(params); // 使设置好的布局应用到当前布局中
            itemWidth = 40;
        }
        // 每个项宽度
        int gridviewWidth = (int) (size * (itemWidth) * density);
        int columnWidth = (int) (itemWidth * density);

        // 设置控件宽度
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                gridviewWidth + 60, LayoutParams.MATCH_PARENT);
        gview_listmainbqb_sort.setLayoutParams(params2);
        gview_listmainbqb_sort.setColumnWidth(columnWidth);
        gview_listmainbqb_sort.setHorizontalSpacing(1);
        gview_listmainbqb_sort.setStretchMode(GridView.NO_STRETCH);
        // NO_STRETCH with as many columns as entries keeps every button on one line inside the
        // horizontal scroll view.
        gview_listmainbqb_sort.setNumColumns(size);
        grid_adapter = new GridViewsortAdapter(this,
                m_loc_list_sorttxt);
        gview_listmainbqb_sort.setAdapter(grid_adapter);
    }

    // 获取网络列表集合
    private void refreshbqblistview(String resultxml) {

        // Replaces the list with page 1. The adapter and all paging counters are reset before
        // parsing, so a category change or a pull refresh starts again from the top.
        flay_listmainbqb_nodata.setVisibility(View.GONE);
        adapter_BQB.clean();
        coefficient = 1;
        m_cur_listitem = 0;
        m_cur_listitemcount = 20;
        // False means the reply reported zero items or failed to parse, so the empty-state layer
        // is shown.
        if (webbqbdatatoxml(resultxml, "20") != true) {
            flay_listmainbqb_nodata.setVisibility(View.VISIBLE);
        }
        // webbqbdatatoxml leaves the end-of-list flag on the application object, so it must be
        // read after parsing.
        endOfAlbums = ((pubapplication) getApplication()).c_pub_tmp_boolean;
        adapter_BQB.notifyDataSetChanged();

        rlay_listmainbqb_footer.setVisibility(View.GONE);

        loadshowFramelayout.setVisibility(View.GONE);
        // Besides the immediate hide above, MSG_LOADBK makes closeloadshowpar post a second hide
        // one second later.
        Message m = new Message();
        m.what = MSG_LOADBK;
        load_handler.sendMessage(m);
    }

    // 获取网络列表集合
    private void refreshbqbnextlistview(String resultxml) {
        // Appends the next page without clearing the adapter. The empty-state layer is left alone,
        // so an empty later page only ends paging.
        webbqbdatatoxml(resultxml, "20");
        endOfAlbums = ((pubapplication) getApplication()).c_pub_tmp_boolean;
        adapter_BQB.notifyDataSetChanged();
        rlay_listmainbqb_footer.setVisibility(View.GONE);
        loadshowFramelayout.setVisibility(View.GONE);
    }

    // 解析XML数据到列表
    private boolean webbqbdatatoxml(String newxml, String c_cur_listitemcount) {
        // 处理XML数据
        boolean tmp_boolean = false;
        Document listdoc;
        Element listRoot;
        Element date_count;
        Element lists;
        Element list;
        Element child;
        String tmp_xmlysc = "";
        String tmp_xmlid = "";
        String tmp_xmlsort = "";
        String tmp_xmlxsort = "";
        String tmp_xmltitle = "";
        String tmp_xmltype = "";
        String tmp_xmlpic = "";
        String tmp_hlid = "";
        String tmp_istj = "";
        try {
            DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
            // 禁止DTD，防止外部实体注入
            try {
                // If the parser does not support the doctype-refusal feature, the exception is
                // swallowed and parsing goes on with the factory defaults.
                domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ex) {
            }
            DocumentBuilder dombuilder = domfac.newDocumentBuilder();
            InputStream iStream = new ByteArrayInputStream(newxml.getBytes());
            listdoc = dombuilder.parse(iStream);
            listRoot = listdoc.getDocumentElement();
            date_count = (Element) listRoot.getElementsByTagName("date_count").item(0);
            // date_count must exist and hold text; otherwise the exception goes to the catch
            // below.
            tmp_xmlysc = date_count.getFirstChild().getNodeValue();
            if (tmp_xmlysc.equalsIgnoreCase("0") == false) {
                NodeList nodelist = listRoot.getElementsByTagName("lists");
                if (nodelist.getLength() > 0) {
                    for (int i = 0; i < nodelist.getLength(); i++) { // 将node转为element类型
                        list = (Element) nodelist.item(i);
                        // Each lists element must carry all eight child tags with text. A missing
                        // one throws into the catch, which ends paging and returns false, while
                        // rows added before the failure stay in the adapter.
                        child = (Element) list.getElementsByTagName("c_id").item(0);
                        tmp_xmlid = child.getFirstChild().getNodeValue();
                        child = (Element) list.getElementsByTagName("c_sort").item(0);
                        tmp_xmlsort = child.getFirstChild().getNodeValue();
                        child = (Element) list.getElementsByTagName("c_xlsort").item(0);
                        tmp_xmlxsort = child.getFirstChild().getNodeValue();
                        child = (Element) list.getElementsByTagName("c_title").item(0);
                        tmp_xmltitle = child.getFirstChild().getNodeValue();
                        child = (Element) list.getElementsByTagName("c_type").item(0);
                        tmp_xmltype = child.getFirstChild().getNodeValue();
                        child = (Element) list.getElementsByTagName("c_pic").item(0);
                        tmp_xmlpic = child.getFirstChild().getNodeValue();
                        child = (Element) list.getElementsByTagName("c_linkid").item(0);
                        tmp_hlid = child.getFirstChild().getNodeValue();
                        child = (Element) list.getElementsByTagName("c_flag").item(0);
                        tmp_istj = child.getFirstChild().getNodeValue();
                        // A link id of '0' is stored as empty text.
                        if (tmp_hlid.equalsIgnoreCase("0")) {
                            tmp_hlid = "";
                        } // 把0转成空文本
                        // 添加到列表集合里面去
                        adapter_BQB.addbqbListView(1, tmp_xmlsort, tmp_xmlxsort, tmp_xmlid, tmp_xmltitle, tmp_xmltype, tmp_xmlpic, tmp_hlid, tmp_istj);
                    }// end for
                }
                // Success depends only on date_count, so a non-zero count with no lists elements
                // still returns true with nothing added.
                tmp_boolean = true;
            } else {
                tmp_boolean = false;
            }
            // 判断下拉列表是否有下页
            if (c_cur_listitemcount.equalsIgnoreCase(tmp_xmlysc) == false) {
                ((pubapplication) getApplication()).c_pub_tmp_boolean = true;
            } else {
                ((pubapplication) getApplication()).c_pub_tmp_boolean = false;
            }
        } catch (Exception e) {
            ((pubapplication) getApplication()).c_pub_tmp_boolean = true;
        }
        // The return value only drives the empty-state layer in refreshbqblistview; the next-page
        // path ignores it.
        return tmp_boolean;
    }

    // 下载表情图到手机
    private void downpictophoto(String tmp_pic) {
        // Runs on a worker thread started by load_Thread and reports back through message 20.
        // Everything after the last dot is tested, and the extension is kept only when it is .jpg,
        // .jpeg, .gif or .png in any letter case. So 'x.GIF' gives '.gif', while a URL whose last
        // dot sits in the host name gives '.jpg'.
        String tmp_mpic = ".jpg";
        if (tmp_pic.lastIndexOf(".") > 0) {
            String tmpStr = tmp_pic.substring(tmp_pic.lastIndexOf("."));
            tmpStr = tmpStr.toLowerCase();
            if (tmpStr.equalsIgnoreCase(".jpg") || tmpStr.equalsIgnoreCase(".jpeg") || tmpStr.equalsIgnoreCase(".gif") || tmpStr.equalsIgnoreCase(".png")) {
                tmp_mpic = tmpStr;
            }
        }
        // Time-stamped name, e.g. 'bqb_' plus the current milliseconds plus '.gif', so repeated
        // saves do not overwrite one another.
        String t_img_name = "bqb_" + System.currentTimeMillis() + tmp_mpic;
        String tmp_path = "";
        String t_img_filename = "";
        boolean tmp_saved = false;
        try {
            // getImageURI supplies the local path used as the copy source. An exception leaves the
            // path empty, which leads straight to the failure message.
            tmp_path = ((pubapplication) getApplication()).getImageURI(tmp_pic, "");
        } catch (Exception e) {
        }
        if (tmp_path.length() > 0) {
            // From API 29 the copy goes through copyFileToPubStore into the shared Pictures
            // directory. Older versions copy into DCIM/Camera, or into DCIM itself when that
            // folder is missing. Either way, a media-scan broadcast makes the picture appear in
            // galleries.
            if (Build.VERSION.SDK_INT >= 29) { // Android 10.0
                Uri newUri = ((pubapplication) getApplication()).copyFileToPubStore(ListmainBQB.this, tmp_path, t_img_name, Environment.DIRECTORY_PICTURES);
                if (newUri != null) {
                    tmp_saved = true;
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(newUri);
                    sendBroadcast(intent);// 发送广播
                }
            } else {
                t_img_filename = ((pubapplication) getApplication()).PUB_DCIM_PATH + "Camera" + File.separator;
                if ((new File(t_img_filename)).exists() == false) {
                    t_img_filename = ((pubapplication) getApplication()).PUB_DCIM_PATH;
                }
                boolean tmpcopy = ((pubapplication) getApplication()).copyFile(tmp_path, t_img_filename + t_img_name);
                if (tmpcopy == true) {
                    tmp_saved = true;
                    Uri newUri = Uri.fromFile(new File(t_img_filename + t_img_name));
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(newUri);
                    sendBroadcast(intent);// 发送广播
                }
            }

            // The result text is posted to load_handler because dialogs must be shown from the
            // main thread, not from this worker.
            Message m = new Message();
            m.what = 20;
            Bundle b = new Bundle();
            b.putString("msg_a", tmp_saved ? "保存成功，图片已存入相册中。" : "图片保存失败。");
            m.setData(b);
            load_handler.sendMessage(m);
            // 删除临时文件信息--开始
            if (tmp_path.length() > 0) {
                File tmpFile = new File(tmp_path);
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
            }
            // 删除临时文件信息--结束
        } else {
            Message m = new Message();
            m.what = 20;
            Bundle b = new Bundle();
            b.putString("msg_a", "图片保存失败。");
            m.setData(b);
            load_handler.sendMessage(m);
        }
    }

    // 前台线程
    @SuppressLint("HandlerLeak")
    private Handler load_handler = new Handler() {
        // Runs on the main thread and receives every reply from load_Thread workers and from
        // downpictophoto. Worker type 5 has no case here, so a save reaches the user only through
        // code 20.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOADING: // 读取主栏目信息数据
                    String listjsonmsg_init = msg.getData().getString("msg_a");
                    refreshbqblistview(listjsonmsg_init);
                    break;
                case MSG_LOADED: // 读取下页主栏目信息数据
                    String listjsonmsg_page = msg.getData().getString("msg_a");
                    refreshbqbnextlistview(listjsonmsg_page);
                    break;
                // Code 20 carries the save result text; the loading layer is closed before the
                // dialog opens.
                case 20:
                    closeloadshowpar(false);
                    String tmp_msg = msg.getData().getString("msg_a");
                    ((pubapplication) getApplication()).showpubDialog(ListmainBQB.this,
                            getResources().getString(R.string.hint_title),
                            tmp_msg);
                    break;
                case MSG_LOADBK:
                    closeloadshowpar(false);
                    break;
            }
        }
    };

    // 开启线程
    private void load_Thread(final int tmp_lb, final int tmp_show, final String tmp_sort, final String tmp_page) {
        // tmp_lb selects the work and also becomes msg.what of the reply: 1 loads the first page,
        // 2 loads the next page, and 5 saves the picture whose URL arrives in tmp_sort. A tmp_show
        // of 1 raises the loading layer. Each call starts its own thread, and replies are handled
        // in the order they arrive.
        boolean tmp_mb = ((pubapplication) getApplication()).isNetworkAvailable();
        // Without a network a toast is shown, no thread starts and the loading layer stays as it
        // was. A next-page request is undone so the same page can be asked for again.
        if (tmp_mb == true) { // 读取主栏目信息数据
            cur_tmp_returnxml = "";
            if (tmp_show == 1) {
                closeloadshowpar(true);
            }
            // A new first page clears endOfAlbums so the scroll listener may page again until the
            // reply says otherwise.
            if (tmp_lb == 1) {
                endOfAlbums = false;
            } // 新的第一页是否有 下页
            new Thread(new Runnable() {
                public void run() {
                    // 创建一个消息对象，并封装数据，
                    Looper.prepare();
                    Message msg = new Message();
                    msg.what = tmp_lb;
                    Bundle b = new Bundle();
                    if (tmp_lb == MSG_LOADING || tmp_lb == MSG_LOADED) { // 读取网络数据
                        // c_cur_tmp_xl is read when the thread runs, not when load_Thread is
                        // called. A value that isNum rejects is sent as a name in tmp_xlname, with
                        // tmp_xl emptied. For example, '901' goes as the code, while a text tag
                        // goes as the name.
                        String tmp_xl = c_cur_tmp_xl;
                        String tmp_xlname = "";
                        if (tmp_xl.length() > 0) {
                            if (((pubapplication) getApplication()).isNum(tmp_xl) == false) {
                                tmp_xlname = tmp_xl;
                                tmp_xl = "";
                            }
                        }
                        String tmp_returnxml = ((pubapplication) getApplication()).readwebbaikedata("35", tmp_sort, "", "0", tmp_xl, "", "", "", tmp_xlname, "20", tmp_page, 0, "", "");
                        // An empty reply is retried once with '1' as the thirteenth argument. The
                        // second reply is used whatever it holds, and an empty one ends as a parse
                        // failure.
                        if (tmp_returnxml.length() < 1) {
                            tmp_returnxml = ((pubapplication) getApplication()).readwebbaikedata("35", tmp_sort, "", "0", tmp_xl, "", "", "", tmp_xlname, "20", tmp_page, 0, "1", "");
                        }
                        b.putString("msg_a", tmp_returnxml);
                        msg.setData(b);
                    } else if (tmp_lb == 5) { // 下载表情包到手机
                        downpictophoto(tmp_sort);
                    }
                    load_handler.sendMessage(msg);
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }).start();
        } else {
            ((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
            if (tmp_lb == MSG_LOADED) {
                rlay_listmainbqb_footer.setVisibility(View.GONE);
                // Example: a failed request for page 2 puts coefficient back to 1 and the trigger
                // back to 20. The cleared m_cur_listitem lets the next scroll to item 20 try
                // again.
                coefficient--;
                m_cur_listitemcount -= 20;
                m_cur_listitem = 0;
            }
        }
    }

    // 显示等待层，或延迟一秒后关闭
    private void closeloadshowpar(final boolean isshow) {
        if (isshow == true) {
            loadshowFramelayout.setVisibility(View.VISIBLE);
        } else {
            // The Handler binds to the calling thread's Looper; every caller here runs on the main
            // thread, so the delayed hide runs there too.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    loadshowFramelayout.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    /**
     * Adapter for the sub-category buttons. Each 'label_code' entry shows its label, and tapping
     * it makes the code the current sub-category and reloads page 1.
     */
    private class GridViewsortAdapter extends BaseAdapter {
        ViewHolder list_bgholder = null;
        private Context mContext;
        private List<String> mPaths;

        public GridViewsortAdapter(Context context, List<String> paths) {
            // Keeps the application context, which is used only to inflate button rows.
            mContext = context.getApplicationContext();
            mPaths = paths;
        }

        public int getCount() {
            return mPaths.size();
        }

        public Object getItem(int position) {
            if (position >= getCount())
                return null;
            return mPaths.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            list_bgholder = null;
            if (convertView == null) {
                list_bgholder = new ViewHolder();
                // 自定义listview
                convertView = LayoutInflater.from(mContext).inflate(R.layout.sorttxtlistview, null);
                list_bgholder.vh_sorttxt = (Button) convertView.findViewById(R.id.btn_sorttxtlistview);
                convertView.setTag(list_bgholder);
            } else {
                list_bgholder = (ViewHolder) convertView.getTag();
            }
            if (mPaths.get(position).length() > 0) {
                // The button shows the text before the first underscore, e.g. 'Hot_902' shows
                // 'Hot'.
                list_bgholder.vh_sorttxt.setText(mPaths.get(position).substring(0, mPaths.get(position).indexOf("_")));
            } else {
                list_bgholder.vh_sorttxt.setText("");
            }
            // When no sub-category is selected, the first button is marked. Otherwise the button
            // whose code equals c_cur_tmp_xl, ignoring case, is marked.
            if (c_cur_tmp_xl.length() == 0 && position == 0) {
                list_bgholder.vh_sorttxt.setBackgroundResource(R.drawable.switch_line_effect);
            } else if (c_cur_tmp_xl.equalsIgnoreCase(mPaths.get(position).substring(mPaths.get(position).indexOf("_") + 1)) == true) {
                list_bgholder.vh_sorttxt.setBackgroundResource(R.drawable.switch_line_effect);
            } else {
                list_bgholder.vh_sorttxt.setBackgroundResource(R.drawable.switch_line);
            }
            list_bgholder.vh_sorttxt.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A code of '0' means no sub-category and is stored as empty text, which the
                    // first-button rule above then highlights.
                    c_cur_tmp_xl = mPaths.get(position).substring(mPaths.get(position).indexOf("_") + 1);
                    if (c_cur_tmp_xl.equalsIgnoreCase("0")) {
                        c_cur_tmp_xl = "";
                    }
                    load_Thread(MSG_LOADING, 1, c_cur_tmp_sort, "1");
                    // After the request starts, the grid jumps to the top and the row is redrawn
                    // so the highlight moves to the tapped button.
                    mListView_BQB.scrollTo(0, 0);
                    mListView_BQB.setSelection(0);
                    grid_adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public final class ViewHolder {
            public Button vh_sorttxt;
        }


    }

    // 适配器
    class BQBAdapter extends BaseAdapter {
        private Context mContext;
        private pubapplication mApp;
        private LayoutInflater mInflater_mb;
        ViewHolder list_mbholder = null;
        /**
         * Rows in display order. webbqbdatatoxml appends them and refreshbqblistview clears them,
         * both on the main thread.
         */
        private Vector<ListViewModel> mModels = new Vector<ListViewModel>();// 缓存数据

        public BQBAdapter(Context context, pubapplication app) {
            mInflater_mb = LayoutInflater.from(context);
            mContext = context;
            mApp = app;
        }

        /**
         * The caller passes the sub-category as c_kyjf and the type as list_model_yyjf, and each
         * value is stored under that field name.
         */
        public void addbqbListView(int list_model_sort, String sort, String c_kyjf, String list_model_id, String list_model_title, String list_model_yyjf, String list_model_pic, String list_model_hlid, String list_model_istj) {
            ListViewModel tmpmodel = new ListViewModel();
            tmpmodel.list_model_sort = list_model_sort;
            tmpmodel.list_model_lb = sort;
            tmpmodel.list_model_kyjf = c_kyjf;
            tmpmodel.list_model_id = list_model_id;
            tmpmodel.list_model_title = list_model_title;
            tmpmodel.list_model_pic = list_model_pic;
            tmpmodel.list_model_hlid = list_model_hlid;
            tmpmodel.list_model_yyjf = list_model_yyjf;
            tmpmodel.list_model_istj = list_model_istj;
            mModels.add(tmpmodel);
        }

        public void clean() {
            mModels.clear();
        }

        public void clear(int index) {
            mModels.remove(index);
        }

        public int getCount() {
            return mModels.size();
        }

        public Object getItem(int position) {
            if (position >= getCount())
                return null;
            return mModels.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            list_mbholder = null;
            final ListViewModel model = mModels.get(position);
            // Only rows of kind 1 with a non-empty category are built; any other row returns the
            // view passed in. The parser always adds kind 1.
            if (model.list_model_sort == 1 && model.list_model_lb.length() != 0) {
                if (convertView == null) {
                    list_mbholder = new ViewHolder();
                    convertView = mInflater_mb.inflate(R.layout.listmainviewbqb, null);
                    list_mbholder.vh_dhpic = (GifImageView) convertView.findViewById(R.id.img_listmainviewbqb_gif);
                    list_mbholder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainviewbqb_pic);
                    list_mbholder.vh_down = (TextView) convertView.findViewById(R.id.txt_listmainviewbqb_fz);
                    list_mbholder.vh_send = (TextView) convertView.findViewById(R.id.txt_listmainviewbqb_ct);
                    convertView.setTag(list_mbholder);
                } else {
                    list_mbholder = (ViewHolder) convertView.getTag();
                }
                // Marks the GIF view with the URL it now belongs to before any download starts. A
                // recycled view takes the new URL, so callbacks for its old row see a mismatch.
                list_mbholder.vh_dhpic.setTag(R.id.img_listmainviewbqb_gif, model.list_model_pic);
                // URLs of two characters or fewer skip loading, and the recycled views keep what
                // they showed before.
                if (model.list_model_pic.length() > 2) {
                    try {
                        // An animated placeholder from resources plays while the file downloads;
                        // if it cannot be decoded, the view keeps its previous content.
                        GifDrawable gifFromResource2 = new GifDrawable( getResources(), R.drawable.dh_load);
                        list_mbholder.vh_dhpic.setImageDrawable(gifFromResource2);
                        gifFromResource2.start();
                    } catch (IOException e) {
                    }

                    // The cache file name is the MD5 of the URL, so the same picture always maps
                    // to the same file under PIC_TEMP_MYPATH.
                    String tmpfile = MD5.getMD5(model.list_model_pic);
                    DownloadGif downloadgif = new DownloadGif();
                    downloadgif.download(model.list_model_pic, ((pubapplication) getApplication()).PIC_TEMP_MYPATH, tmpfile);
                    // The holder's views are passed to the listener and returned in the callbacks.
                    // A result is dropped when those views now show another row's picture.
                    downloadgif.setOnDownloadListener(list_mbholder.vh_dhpic, list_mbholder.vh_pic, new DownloadGif.OnDownloadListener() {
                        public void onDownloadConnect(int fileSize) {
                        }

                        public void onDownloadUpdate(int downSize) {
                        }

                        // On a download error, Glide loads the URL into the plain image view,
                        // which replaces the hidden GIF view.
                        public void onDownloadError(Exception e, GifImageView tmp_gifimg, ImageView tmp_img) {
                            if (!model.list_model_pic.equals(tmp_gifimg.getTag(R.id.img_listmainviewbqb_gif))) {
                                return;
                            }
                            if (model.list_model_pic.length() > 2) {
                                Glide.with(mContext).load(model.list_model_pic).into(tmp_img);
                            } else {
                                tmp_gifimg.setImageResource(R.drawable.no_pic);
                            }
                            tmp_gifimg.setVisibility(View.GONE);
                            tmp_img.setVisibility(View.VISIBLE);
                        }

                        public void onDownloadComplete(String filepath, GifImageView tmp_gifimg, ImageView tmp_img) {
                            if (!model.list_model_pic.equals(tmp_gifimg.getTag(R.id.img_listmainviewbqb_gif))) {
                                return;
                            }
                            try {
                                // A downloaded file that cannot be read as a GIF falls back to the
                                // same Glide load, with the two views swapping visibility.
                                GifDrawable gifFromUri = new GifDrawable(filepath);
                                tmp_gifimg.setImageDrawable(gifFromUri);
                                gifFromUri.start();
                                tmp_gifimg.setVisibility(View.VISIBLE);
                                tmp_img.setVisibility(View.GONE);
                            } catch (IOException ex) {
                                if (model.list_model_pic.length() > 2) {
                                    Glide.with(mContext).load(model.list_model_pic).into(tmp_img);
                                } else {
                                    tmp_gifimg.setImageResource(R.drawable.no_pic);
                                }
                                tmp_gifimg.setVisibility(View.GONE);
                                tmp_img.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                // 保存到相册
                list_mbholder.vh_down.setOnClickListener(new TextView.OnClickListener() {
                    public void onClick(View v) {// 点击
                        // Without write access, a dialog offers the system permission request with
                        // code 2004. This tap is then dropped, and the user taps again after
                        // granting.
                        if (c_cur_ischunqx == false) {
                            Dialog mDialog = new AlertDialog.Builder(mContext)
                                    .setTitle(getResources().getString(R.string.app_name) + getResources().getString(R.string.qx_write_title))
                                    .setMessage(getResources().getString(R.string.qx_write_message))
                                    .setPositiveButton(getResources().getString(R.string.qx_btn_queren),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    // 申请写入权限
                                                    ActivityCompat.requestPermissions(ListmainBQB.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_WRITE_CODE_C);
                                                }
                                            }
                                    )
                                    .setNegativeButton(getResources().getString(R.string.qx_btn_quxiao),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                }
                                            }
                                    )
                                    .create();
                            mDialog.show();
                            mDialog.setCanceledOnTouchOutside(false);
                            return;
                        }
                        // The picture URL travels in the tmp_sort slot; type 5 makes the worker
                        // thread call downpictophoto with it.
                        load_Thread(5, 1, model.list_model_pic, "");
                    }

                });// END click
                // 发送给微信好友
                list_mbholder.vh_send.setOnClickListener(new TextView.OnClickListener() {
                    public void onClick(View v) {// 点击
                        if (c_cur_ischunqx == false) {
                            Dialog mDialog = new AlertDialog.Builder(mContext)
                                    .setTitle(getResources().getString(R.string.app_name) + getResources().getString(R.string.qx_write_title))
                                    .setMessage(getResources().getString(R.string.qx_write_message))
                                    .setPositiveButton(getResources().getString(R.string.qx_btn_queren),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    // 申请写入权限
                                                    ActivityCompat.requestPermissions(ListmainBQB.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_WRITE_CODE_C);
                                                }
                                            }
                                    )
                                    .setNegativeButton(getResources().getString(R.string.qx_btn_quxiao),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                }
                                            }
                                    )
                                    .create();
                            mDialog.show();
                            mDialog.setCanceledOnTouchOutside(false);
                            return;
                        }
                        // Sharing needs the target app installed. Its package is checked first,
                        // and otherwise a dialog suggests saving to the album instead.
                        if (((pubapplication) getApplication()).checkApkExist(mContext, "com.tencent.mm") == true) {
                            // Only one shared copy is kept: the previous file is deleted before a
                            // new local copy is made, and onDestroy removes the last one.
                            if (c_tmp_send_pic.length() > 0) {
                                File tmpFile = new File(c_tmp_send_pic);
                                if (tmpFile.exists()) {
                                    tmpFile.delete();
                                }
                            }
                            try {
                                c_tmp_send_pic = ((pubapplication) getApplication()).getImageURI(model.list_model_pic, "");
                            } catch (Exception e) {
                                c_tmp_send_pic = "";
                            }
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            String componentName = "com.tencent.mm.ui.tools.ShareImgUI";// 发朋友
                            ComponentName comp = new ComponentName("com.tencent.mm", componentName);
                            try {
                                intent.setComponent(comp);
                                intent.setAction("android.intent.action.SEND");
                                intent.setType("image/*");
                                // 0x10000001 combines FLAG_ACTIVITY_NEW_TASK (0x10000000) with
                                // FLAG_GRANT_READ_URI_PERMISSION (0x1), so the receiving app may
                                // read the content URI.
                                intent.setFlags(0x10000001);
                                // 通过uri 获取文件
                                Uri uri = FileProvider.getUriForFile(ListmainBQB.this, getPackageName() + ".fileprovider", new File(c_tmp_send_pic));
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                ((pubapplication) getApplication()).showpubToast("无法自动跳转微信，只能您去打开微信去操作。");
                            }
                        } else {
                            ((pubapplication) getApplication()).showpubDialog(mContext,
                                    getResources().getString(R.string.hint_title),
                                    "对不起，您手机上没有安装微信，无法直接发送。您可以下载到相册再去使用，谢谢。");
                        }
                    }// END onClick
                });
            }
            return convertView;
        }

        public final class ViewHolder {
            public GifImageView vh_dhpic;
            public ImageView vh_pic;
            public TextView vh_down;
            public TextView vh_send;
        }

        // END适配器
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 2004 is handled, and the first result decides it; that entry is the write
        // permission, in the order the dialogs request them.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_WRITE_CODE_C:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant, the flag is set and the application is told through
                    // addsdquanxian(1); the user then repeats the save or share.
                    c_cur_ischunqx = true;
                    ((pubapplication) getApplication()).addsdquanxian(1);
                    ((pubapplication) getApplication()).showpubDialog(ListmainBQB.this,
                            getResources().getString(R.string.hint_title),
                            "权限授权成功，您可以重新操作试试。");
                } else {
                    c_cur_ischunqx = false;
                    ((pubapplication) getApplication()).showpubDialog(ListmainBQB.this,
                            getResources().getString(R.string.hint_title),
                            getResources().getString(R.string.qjlb_nopermerror));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Reset on every resume because the header height is a static field, shared by every
        // PullRefreshLayout in the process.
        PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_160);
        super.onResume();
        // MobclickAgent is told of each resume and pause of this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // 删除临时文件信息--开始
        if (c_tmp_send_pic.length() > 0) {
            File tmpFile = new File(c_tmp_send_pic);
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        }
        // 删除临时文件信息--结束
        super.onDestroy();
    }

    /**
     * True from onSnapToTop until pull_dataloaded. While set, it blocks the pull-out and pull-in
     * animations and a second refresh.
     */
    private boolean mInLoading;

    @SuppressLint("HandlerLeak")
    private Handler pull_mHandler = new Handler() {
        // Drives pull-to-refresh apart from load_handler. Code 1 requests page 1 and schedules
        // code 2 one second later, which closes the header whether or not the data has arrived.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADING:
                    load_Thread(1, 1, c_cur_tmp_sort, "1");
                    pull_mHandler.sendEmptyMessageDelayed(MSG_LOADED, 1000);
                    break;
                case MSG_LOADED:
                    pull_dataloaded();
                    break;
            }
        }
    };

    /**
     * Restores the header after a refresh. If the layout is still pulled out, it shows the release
     * prompt and the up animation again; otherwise it shows the pull-down prompt. Either way it
     * stamps the update time from GetNowDate(2).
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

    @Override
    public void onPullOut() {
        // Turns the arrow up to prompt a release, but not while a refresh is already running.
        if (!mInLoading) {
            mActionText.setText(R.string.note_pull_refresh);
            mActionImage.clearAnimation();
            mActionImage.startAnimation(mRotateUpAnimation);
        }
    }

    @Override
    public void onPullIn() {
        // Turns the arrow back down when the pull is reversed, again only when no refresh is
        // running.
        if (!mInLoading) {
            mActionText.setText(R.string.note_pull_down);
            mActionImage.clearAnimation();
            mActionImage.startAnimation(mRotateDownAnimation);
        }
    }

    @Override
    public void onSnapToTop() {
        if (!mInLoading) {
            // When PullRefreshLayout reports a snap to top, the header is held open, the arrow
            // gives way to the progress view, and the refresh starts through pull_mHandler.
            mInLoading = true;
            mPullLayout.setEnableStopInActionView(true);
            mActionImage.clearAnimation();
            mActionImage.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            mActionText.setText(R.string.note_pull_loading);
            pull_mHandler.sendEmptyMessage(MSG_LOADING);
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
    }
}
