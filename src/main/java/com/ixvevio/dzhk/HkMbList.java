/*
 * Shows a paged grid of card templates fetched from a server and filtered by a sort code, a
 * second-level xl code, a typed keyword or a tag. onCreate, or onNewIntent when the activity is
 * brought back to the front, reads the starting filter from intent extras. readshowxl then sets up
 * the matching filter bar, and load_Thread fetches a page on a worker thread and posts the reply
 * text to load_handler on the main thread. webhlqjdatatoxml parses that JSON or XML reply into
 * CJAdapter rows. The filter fields c_cur_tmp_sort, c_cur_tmp_xl, c_cur_tmp_soukey and
 * c_cur_tmp_soutag are shared by the button listeners, both strip adapters and the loader, and
 * each filter change reloads page 1. Scrolling to the loaded end appends the next page, and a
 * pull-to-refresh drops the application-level cached first page for the current sort before
 * reloading.
 */
package com.ixvevio.dzhk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.LanBaseActivity;
import com.ixvevio.dzhk.tools.PullRefreshLayout;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Registered in onInit as both pull listeners of the PullRefreshLayout, so onPullOut, onPullIn and
 * onSnapToTop below drive the refresh header and the reload.
 */
public class HkMbList extends LanBaseActivity implements PullRefreshLayout.OnPullListener,
        PullRefreshLayout.OnPullStateListener {
    /**
     * One LayoutParams instance built in onInit from the screen width and column count;
     * CJAdapter.getView assigns this same object to every card picture, so all pictures share one
     * width and one set of 20 px margins.
     */
    RelativeLayout.LayoutParams c_tmp_listparams;
    /**
     * Holds the computed pixel width of one column only while onInit builds c_tmp_listparams; it
     * is then overwritten with the column count, which getView compares with 2 to choose how many
     * title characters to show.
     */
    private int tmp_colwidth;
    private CJAdapter adapter;
    /**
     * Number of the last page requested; refreshhllistview sets it back to 1 and each
     * scroll-triggered load adds one before passing it as the page argument.
     */
    private int coefficient = 1;
    /**
     * The visible-end position that last started a next-page load, kept so repeated onScroll calls
     * at that same position do not request the page twice.
     */
    private int m_cur_listitem = 0;
    /**
     * Item count at which the next page is requested; it starts at the page size of 20 and grows
     * by 20 per request. Example: with 20 items loaded, reaching item 20 requests page 2 and moves
     * the threshold to 40.
     */
    private int m_cur_listitemcount = 20;
    /**
     * Set after each parse from the application flag c_pub_tmp_boolean; while true the scroll
     * listener starts no further loads, and a new page-1 load (tmp_lb 1) clears it.
     */
    private boolean endOfAlbums = false;

    DisplayMetrics c_pub_dm;
    TextView txt_pubhklist_add;

    Button btn_pubhklist_all, btn_pubhklist_a, btn_pubhklist_b, btn_pubhklist_c, btn_pubhklist_d, btn_pubhklist_e, btn_pubhklist_f;
    Button btn_pubhklist_a_return, btn_pubhklist_a_a, btn_pubhklist_a_b, btn_pubhklist_a_c, btn_pubhklist_a_d;
    Button btn_pubhklist_b_return, btn_pubhklist_b_a, btn_pubhklist_b_b;
    Button btn_pubhklist_c_return, btn_pubhklist_c_a, btn_pubhklist_c_b, btn_pubhklist_c_c, btn_pubhklist_c_d, btn_pubhklist_c_e, btn_pubhklist_c_f, btn_pubhklist_c_g, btn_pubhklist_c_h;
    Button btn_pubhklist_e_all, btn_pubhklist_e_a, btn_pubhklist_e_b, btn_pubhklist_e_c, btn_pubhklist_e_d, btn_pubhklist_e_e, btn_pubhklist_e_f, btn_pubhklist_e_g;

    ImageView img_pubhklist_return;

    ImageView img_pubhklist_foot_hl, img_pubhklist_foot_hb;
    TextView txt_pubhklist_foot_hl, txt_pubhklist_foot_hb;

    TextView txt_pubhklist_title;
    LinearLayout lay_pubhklist_sort_a, lay_pubhklist_sort_b, lay_pubhklist_sort_c, lay_pubhklist_sort_e;
    GridView gview_pubhklist_sort;

    LinearLayout lay_pubhklist_sort_dl;
    HorizontalScrollView hlay_pubhklist_sort;
    HorizontalScrollView hlay_pubhklist_twolb;
    LinearLayout lay_pubhklist_search;
    GridView gview_pubhklist_twolb;
    EditText edt_pubhklist_key;
    ImageView img_pubhklist_sou;
    RelativeLayout ray_pubhklist_sou;
    InputMethodManager tmp_cur_imm;

    /**
     * Entries of the second, horizontally scrolled tag strip in "name_code" form; gettwolbList
     * replaces the list and hands it to GridViewtwolbAdapter.
     */
    List<String> m_loc_list_twolb = new ArrayList<String>();

    String c_cur_tmp_user;

    FrameLayout flay_pubhklist_nodata;
    RelativeLayout rlay_pubhklist_footer;

    GridView mListView;
    private View loadshowFramelayout = null;
    /**
     * Static, so the two-press back-to-exit state is shared by every instance of this activity;
     * isExit is true from the first back press until the timer task clears it.
     */
    private static boolean isExit = false;
    /**
     * Marks that a reset task is pending on tExit, so a second first-press within the window does
     * not schedule another one.
     */
    private static boolean hasTask = false;
    /**
     * Runs the delayed task that re-arms the back-to-exit check 2000 ms after the first back
     * press.
     */
    Timer tExit = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            isExit = false;
            hasTask = true;
        }
    };

    /**
     * Extras from the launching intent: c_afferent_tag is the incoming sort (a single number or a
     * comma list such as "1,2,3"), c_afferent_xl the incoming xl code, and c_afferent_flag must be
     * 1 for onNewIntent to reload.
     */
    private String c_afferent_type = "";
    private String c_afferent_tag = "";
    private String c_afferent_xl = "";
    private int c_afferent_flag = 0;
    /**
     * Sort code sent to the server on each load; set by the top buttons and the intent, and
     * replaced by "8" when the application's c_cur_sh_flag is "1".
     */
    private String c_cur_tmp_sort = "";
    /**
     * Second-level code sent with the sort; numeric codes start with their sort digit, for example
     * "31" under sort "3", and an empty value means no xl filter.
     */
    private String c_cur_tmp_xl = "";
    /**
     * Typed keyword and tag filter; the search button fills one and empties the other, and the
     * reset methods below clear both.
     */
    private String c_cur_tmp_soukey = "";
    private String c_cur_tmp_soutag = "";
    /**
     * Display text of a tag picked from the sort strip; set in GridViewsortAdapter's click handler
     * and passed on by the strip handlers.
     */
    private String c_cur_tmp_showtag = "";
    /**
     * Request code for SelectHLTag; onActivityResult acts only on results carrying it.
     */
    private final int RETURN_QJTAG_CODE = 1000;
    private String cur_tmp_returnxml = "";
    /**
     * Prefix written before a tag in the search box; the search button treats text starting with
     * it as a tag search rather than a keyword search.
     */
    private String c_tmp_cytag = "标签：";

    GridViewtwolbAdapter twolb_adapter = null;

    /**
     * Entries of the horizontal sort strip, each "name_code"; getsortList builds a fresh list and
     * setsortGridView gives it to a new GridViewsortAdapter.
     */
    List<String> m_loc_list_sorttxt = new ArrayList<String>();
    GridViewsortAdapter grid_adapter;
    /**
     * Entries of "|" + two-digit month + name + "_" + code, in month order; getmonthlist rotates
     * the list so the current month comes first and strips the month digits.
     */
    private String c_hk_sortmenu = "|01元旦_元旦|02春节_春节|02元宵_元宵|02情人_42|03妇女_妇女|03植树_植树|04清明_清明|05五一_五一|05五四_五四|05母亲_母亲|06儿童_49|06父亲_父亲|07端午_端午|07七夕_七夕|08建军_建军|08中元_中元|09教师_46|09中秋_中秋|10国庆_国庆|10重阳_重阳|10万圣_万圣|11感恩_感恩|12平安夜_平安|12圣诞_圣诞";
    /**
     * Fixed strip entries placed before the rotated month list; the code "0" entry acts as the
     * whole-sort choice in the strip click handler.
     */
    private String c_hk_sortmenuleft = "全部_0|生日_43|";
    /**
     * Fixed strip entries placed after the rotated month list; it begins with "|" so it joins
     * cleanly to the last month entry.
     */
    private String c_hk_sortmenuright = "|周年_48|友情_47|其它_41";

    /**
     * Second-row entries shown while the xl code is "43"; each ends in "_43", so a tap keeps xl
     * "43" and uses the name part as the tag.
     */
    String c_tmp_qj43 = "全部_43|情侣_43|朋友_43|老师_43|母亲_43|父亲_43|领导_43|寿宴_43|闺蜜_43|兄弟_43|姐姐_43|弟弟_43|妹妹_43|哥哥_43|同事_43|员工_43|长辈_43|晚辈_43|幼儿园_43|小学_43|中学_43|高中_43|青少年_43|成人礼_43|大学_43|青年_43|三十_43|五秩_43|祝寿_43";

    /**
     * what codes for pull_mHandler: MSG_LOADING starts the reload and MSG_LOADED closes the pull
     * header; load_handler uses 1 and 2 from load_Thread plus MSG_LOADBK.
     */
    private static final int MSG_LOADING = 1;
    private static final int MSG_LOADED = 2;
    private final int MSG_LOADBK = 99;

    private PullRefreshLayout mPullLayout;
    private View mProgress;
    private View mActionImage;
    private TextView mActionText;
    private TextView mTimeText;
    private Animation mRotateUpAnimation;
    private Animation mRotateDownAnimation;
    /**
     * True from onSnapToTop until pull_dataloaded; while set, the pull callbacks leave the header
     * text and arrow alone and a second snap starts no reload.
     */
    private boolean mInLoading = false;

    /**
     * Handles a relaunch that brings the existing activity to the front, as the bottom-bar tabs do
     * with FLAG_ACTIVITY_REORDER_TO_FRONT. Unlike onCreate it reapplies the sort and reloads only
     * when c_in_flag is 1, while the visibility rules after that block run on every new intent.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent below, and any later call, returns the new
        // extras instead of those that first created the activity.
        setIntent(intent);
        Bundle tmp_savedInstanceState = getIntent().getExtras();
        if (tmp_savedInstanceState != null) {
            c_afferent_type = tmp_savedInstanceState.getString("c_in_type");
            c_afferent_tag = tmp_savedInstanceState.getString("c_in_tag");
            c_afferent_xl = tmp_savedInstanceState.getString("c_in_xl");
            c_afferent_flag = tmp_savedInstanceState.getInt("c_in_flag");
            c_cur_tmp_soutag = tmp_savedInstanceState.getString("c_in_soutag");
            c_cur_tmp_xl = c_afferent_xl;
            if (c_afferent_flag == 1) {
                // A tag without a comma is parsed as a number, and Integer.valueOf throws on
                // non-numeric text. Values 1 to 6 select buttons a to f and set the same sort; any
                // other number matches no case and leaves sort and highlights as they were.
                if (c_afferent_tag.length() > 0 && c_afferent_tag.indexOf(",") < 0) {
                    switch (Integer.valueOf(c_afferent_tag)) {
                        case 1:
                            c_cur_tmp_sort = "1";
                            btn_pubhklist_all.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_a.setBackgroundResource(R.drawable.switch_line_effect);
                            btn_pubhklist_b.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_c.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_d.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_e.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_f.setBackgroundResource(R.drawable.switch_line);
                            break;
                        case 2:
                            c_cur_tmp_sort = "2";
                            btn_pubhklist_all.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_a.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_b.setBackgroundResource(R.drawable.switch_line_effect);
                            btn_pubhklist_c.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_d.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_e.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_f.setBackgroundResource(R.drawable.switch_line);
                            break;
                        case 3:
                            c_cur_tmp_sort = "3";
                            btn_pubhklist_all.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_a.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_b.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_c.setBackgroundResource(R.drawable.switch_line_effect);
                            btn_pubhklist_d.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_e.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_f.setBackgroundResource(R.drawable.switch_line);
                            break;
                        case 4:
                            c_cur_tmp_sort = "4";
                            btn_pubhklist_all.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_a.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_b.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_c.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_d.setBackgroundResource(R.drawable.switch_line_effect);
                            btn_pubhklist_e.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_f.setBackgroundResource(R.drawable.switch_line);
                            break;
                        case 5:
                            c_cur_tmp_sort = "5";
                            btn_pubhklist_all.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_a.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_b.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_c.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_d.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_e.setBackgroundResource(R.drawable.switch_line_effect);
                            btn_pubhklist_f.setBackgroundResource(R.drawable.switch_line);
                            break;
                        case 6:
                            c_cur_tmp_sort = "6";
                            btn_pubhklist_all.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_a.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_b.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_c.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_d.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_e.setBackgroundResource(R.drawable.switch_line);
                            btn_pubhklist_f.setBackgroundResource(R.drawable.switch_line_effect);
                            break;
                    }
                } else {
                    // A comma list such as "1,2,3,4" is used unchanged as the sort, and the All
                    // button is highlighted because no single-sort button fits.
                    c_cur_tmp_sort = c_afferent_tag;
                    btn_pubhklist_all.setBackgroundResource(R.drawable.switch_line_effect);
                    btn_pubhklist_a.setBackgroundResource(R.drawable.switch_line);
                    btn_pubhklist_b.setBackgroundResource(R.drawable.switch_line);
                    btn_pubhklist_c.setBackgroundResource(R.drawable.switch_line);
                    btn_pubhklist_d.setBackgroundResource(R.drawable.switch_line);
                    btn_pubhklist_e.setBackgroundResource(R.drawable.switch_line);
                    btn_pubhklist_f.setBackgroundResource(R.drawable.switch_line);
                }
                // An incoming tag is shown in the search box behind the prefix, so a later press
                // of the search button reads it back as a tag rather than as a keyword.
                if (c_cur_tmp_soutag.length() > 0) {
                    c_cur_tmp_soukey = "";
                    edt_pubhklist_key.setText(c_tmp_cytag + c_cur_tmp_soutag);
                }
                // Sets up bars, titles and the footer tab for the incoming xl or tag; the branches
                // that call sortxlevent start a page-1 load of their own and clear the search
                // fields before the load below.
                readshowxl();
                this.load_Thread(1, 1, c_cur_tmp_sort, "1");
            }
        }

        // Tag "6" gets a closed layout with the back arrow instead of the search entry and no
        // bottom bar; other tags show the search entry only when the application's
        // c_cur_cj_taglist is non-empty.
        if (c_afferent_tag.equalsIgnoreCase("6")) {
            ray_pubhklist_sou.setVisibility(View.GONE);
            img_pubhklist_return.setVisibility(View.VISIBLE);
            TableRow bottom_pubhklist_bar = (TableRow) findViewById(R.id.bottom_pubhklist_bar);
            bottom_pubhklist_bar.setVisibility(View.GONE);
        } else {
            if (((pubapplication) getApplication()).c_cur_cj_taglist.length() == 0) {
                ray_pubhklist_sou.setVisibility(View.GONE);
            } else {
                ray_pubhklist_sou.setVisibility(View.VISIBLE);
            }
        }

        // The second tag strip exists only for xl "43"; gettwolbList fills and shows it, and for
        // any other xl the strip is hidden.
        if (c_afferent_xl.equalsIgnoreCase("43")) {
            m_loc_list_twolb = gettwolbList(c_tmp_qj43);
        } else {
            hlay_pubhklist_twolb.setVisibility(View.GONE);
        }

        // Runs after the load above has already been started; load_Thread makes the same sort "8"
        // substitution on its worker thread, so that load is covered too.
        if (((pubapplication) getApplication()).c_cur_sh_flag.equalsIgnoreCase("1")) {
            //截屏审核中
            ray_pubhklist_sou.setVisibility(View.INVISIBLE);
            c_cur_tmp_sort = "8";
        }
    }

    /**
     * Builds the screen and then applies the launching intent the same way as onNewIntent, but
     * without the c_in_flag check, so a first launch always reloads when extras are present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView; calling it after content has
        // been added throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pubhklist);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.green_5));
        // Logs disk and network access on this thread; the VM policy below kills the process when
        // a SQLite object is leaked unclosed, because penaltyDeath is set.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        builder.detectLeakedSqlLiteObjects();
        builder.penaltyLog();
        builder.penaltyDeath();
        StrictMode.setVmPolicy(builder.build());

        // Has to run before the extras are read: the code below sets backgrounds on buttons and
        // text that onInit looks up.
        onInit();

        Bundle tmp_savedInstanceState = getIntent().getExtras();
        if (tmp_savedInstanceState != null) {
            c_afferent_type = tmp_savedInstanceState.getString("c_in_type");
            c_afferent_tag = tmp_savedInstanceState.getString("c_in_tag");
            c_afferent_xl = tmp_savedInstanceState.getString("c_in_xl");
            c_afferent_flag = tmp_savedInstanceState.getInt("c_in_flag");
            c_cur_tmp_soutag = tmp_savedInstanceState.getString("c_in_soutag");
            c_cur_tmp_xl = c_afferent_xl;
            // Same mapping as in onNewIntent: 1 to 6 select buttons a to f, other numbers change
            // nothing, and a comma list becomes the sort with All highlighted.
            if (c_afferent_tag.length() > 0 && c_afferent_tag.indexOf(",") < 0) {
                switch (Integer.valueOf(c_afferent_tag)) {
                    case 1:
                        c_cur_tmp_sort = "1";
                        btn_pubhklist_all.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_a.setBackgroundResource(R.drawable.switch_line_effect);
                        btn_pubhklist_b.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_c.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_d.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_e.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_f.setBackgroundResource(R.drawable.switch_line);
                        break;
                    case 2:
                        c_cur_tmp_sort = "2";
                        btn_pubhklist_all.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_a.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_b.setBackgroundResource(R.drawable.switch_line_effect);
                        btn_pubhklist_c.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_d.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_e.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_f.setBackgroundResource(R.drawable.switch_line);
                        break;
                    case 3:
                        c_cur_tmp_sort = "3";
                        btn_pubhklist_all.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_a.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_b.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_c.setBackgroundResource(R.drawable.switch_line_effect);
                        btn_pubhklist_d.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_e.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_f.setBackgroundResource(R.drawable.switch_line);
                        break;
                    case 4:
                        c_cur_tmp_sort = "4";
                        btn_pubhklist_all.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_a.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_b.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_c.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_d.setBackgroundResource(R.drawable.switch_line_effect);
                        btn_pubhklist_e.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_f.setBackgroundResource(R.drawable.switch_line);
                        break;
                    case 5:
                        c_cur_tmp_sort = "5";
                        btn_pubhklist_all.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_a.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_b.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_c.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_d.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_e.setBackgroundResource(R.drawable.switch_line_effect);
                        btn_pubhklist_f.setBackgroundResource(R.drawable.switch_line);
                        break;
                    case 6:
                        c_cur_tmp_sort = "6";
                        btn_pubhklist_all.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_a.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_b.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_c.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_d.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_e.setBackgroundResource(R.drawable.switch_line);
                        btn_pubhklist_f.setBackgroundResource(R.drawable.switch_line_effect);
                        break;
                }
            } else {
                c_cur_tmp_sort = c_afferent_tag;
                btn_pubhklist_all.setBackgroundResource(R.drawable.switch_line_effect);
                btn_pubhklist_a.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_b.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_c.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_d.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_e.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_f.setBackgroundResource(R.drawable.switch_line);
            }
            // Puts the incoming tag back into the search box with its prefix so the search button
            // treats it as a tag.
            if (c_cur_tmp_soutag.length() > 0) {
                c_cur_tmp_soukey = "";
                edt_pubhklist_key.setText(c_tmp_cytag + c_cur_tmp_soutag);
            }
            // readshowxl runs before the load so the bars match the incoming xl; some of its
            // branches start their own page-1 load through sortxlevent.
            readshowxl();
            this.load_Thread(1, 1, c_cur_tmp_sort, "1");
        }

        // Tag "6" replaces the search entry with a back arrow and hides the bottom bar; otherwise
        // the search entry follows whether the application's tag list is empty.
        if (c_afferent_tag.equalsIgnoreCase("6")) {
            ray_pubhklist_sou.setVisibility(View.GONE);
            img_pubhklist_return.setVisibility(View.VISIBLE);
            TableRow bottom_pubhklist_bar = (TableRow) findViewById(R.id.bottom_pubhklist_bar);
            bottom_pubhklist_bar.setVisibility(View.GONE);
        } else {
            if (((pubapplication) getApplication()).c_cur_cj_taglist.length() == 0) {
                ray_pubhklist_sou.setVisibility(View.GONE);
            } else {
                ray_pubhklist_sou.setVisibility(View.VISIBLE);
            }
        }

        // Only xl "43" has a second strip; other values hide it.
        if (c_afferent_xl.equalsIgnoreCase("43")) {
            m_loc_list_twolb = gettwolbList(c_tmp_qj43);
        } else {
            hlay_pubhklist_twolb.setVisibility(View.GONE);
        }

        // Under c_cur_sh_flag "1" the search entry is made invisible and the sort is forced to "8"
        // for later loads.
        if (((pubapplication) getApplication()).c_cur_sh_flag.equalsIgnoreCase("1")) {
            //截屏审核中
            ray_pubhklist_sou.setVisibility(View.INVISIBLE);
            c_cur_tmp_sort = "8";
        }
    }

    /**
     * Looks up every view, wires all listeners and sizes the card grid; it loads no data itself,
     * which is left to the intent handling in onCreate.
     */
    private void onInit() {
        c_pub_dm = new DisplayMetrics(); //屏幕大小设置
        // Screen metrics; the density is later used by setsortGridView and settwolbGridView to
        // turn dp sizes into pixels.
        getWindowManager().getDefaultDisplay().getMetrics(c_pub_dm);
        tmp_cur_imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        RelativeLayout tmp_main_layout = findViewById(R.id.pubhklist_RLayout);
        LayoutInflater inflater = super.getLayoutInflater();
        // Loading overlay inflated once and laid over the whole main layout, hidden until
        // closeloadshowpar(true) shows it.
        loadshowFramelayout = inflater.inflate(R.layout.loadshow, null);
        tmp_main_layout.addView(loadshowFramelayout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        loadshowFramelayout.setVisibility(View.GONE);

        flay_pubhklist_nodata = (FrameLayout) findViewById(R.id.flay_pubhklist_nodata);
        flay_pubhklist_nodata.setVisibility(View.GONE);
        rlay_pubhklist_footer = (RelativeLayout) findViewById(R.id.rlay_pubhklist_footer);
        rlay_pubhklist_footer.setVisibility(View.GONE);

        txt_pubhklist_title = (TextView) findViewById(R.id.txt_pubhklist_title);
        //加载动画效果
        PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_200);
        mRotateUpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
        mRotateDownAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_down);
        mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container_pubhklist);
        // Both listener setters receive this activity, which implements the two pull interfaces
        // declared on the class.
        mPullLayout.setOnActionPullListener(HkMbList.this);
        mPullLayout.setOnPullStateChangeListener(HkMbList.this);
        mProgress = findViewById(android.R.id.progress);
        mActionImage = findViewById(android.R.id.icon);
        mActionText = (TextView) findViewById(R.id.pull_note);
        mTimeText = (TextView) findViewById(R.id.refresh_time);
        // Initial pull-header text; pull_dataloaded returns to this text when the layout is not
        // pulled out.
        mActionText.setText(R.string.note_pull_down);

        img_pubhklist_return = (ImageView) findViewById(R.id.img_pubhklist_return);
        img_pubhklist_return.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        lay_pubhklist_sort_dl = (LinearLayout) findViewById(R.id.lay_pubhklist_sort_dl);
        lay_pubhklist_sort_a = (LinearLayout) findViewById(R.id.lay_pubhklist_sort_a);
        lay_pubhklist_sort_a.setVisibility(View.GONE);
        lay_pubhklist_sort_b = (LinearLayout) findViewById(R.id.lay_pubhklist_sort_b);
        lay_pubhklist_sort_b.setVisibility(View.GONE);
        lay_pubhklist_sort_c = (LinearLayout) findViewById(R.id.lay_pubhklist_sort_c);
        lay_pubhklist_sort_c.setVisibility(View.GONE);
        lay_pubhklist_sort_e = (LinearLayout) findViewById(R.id.lay_pubhklist_sort_e);
        lay_pubhklist_sort_e.setVisibility(View.GONE);
        hlay_pubhklist_sort = (HorizontalScrollView) findViewById(R.id.hlay_pubhklist_sort);
        hlay_pubhklist_sort.setVisibility(View.GONE);
        gview_pubhklist_sort = (GridView) findViewById(R.id.gview_pubhklist_sort);
        hlay_pubhklist_twolb = (HorizontalScrollView) findViewById(R.id.hlay_pubhklist_twolb);
        gview_pubhklist_twolb = (GridView) findViewById(R.id.gview_pubhklist_twolb);
        lay_pubhklist_search = (LinearLayout) findViewById(R.id.lay_pubhklist_search);
        edt_pubhklist_key = (EditText) findViewById(R.id.edt_pubhklist_key);
        img_pubhklist_sou = (ImageView) findViewById(R.id.img_pubhklist_sou);
        ray_pubhklist_sou = (RelativeLayout) findViewById(R.id.ray_pubhklist_sou);
        // Starts visible, but the intent handling in onCreate hides it for tag "6", for an empty
        // tag list, or under c_cur_sh_flag "1".
        ray_pubhklist_sou.setVisibility(View.VISIBLE);
        // Opens SelectHLTag for a result, passing the current tag as the preset value; the choice
        // comes back through onActivityResult under RETURN_QJTAG_CODE.
        ray_pubhklist_sou.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle tmp_bundle = new Bundle();
                intent.setClass(HkMbList.this, SelectHLTag.class);
                tmp_bundle.putString("c_go_lb", "0");
                tmp_bundle.putInt("c_go_num", 1);
                tmp_bundle.putString("c_go_value", c_cur_tmp_soutag);
                intent.putExtras(tmp_bundle);
                startActivityForResult(intent, RETURN_QJTAG_CODE);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        });

        Button btn_pubhklist_search = (Button) findViewById(R.id.btn_pubhklist_search);
        btn_pubhklist_search.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Text starting with the tag prefix is a tag search: every occurrence of the
                // prefix is removed to get the tag and the keyword is emptied. Example: prefix +
                // "abc" gives tag "abc" and keyword "". Any other text becomes the keyword and
                // clears the tag.
                if (edt_pubhklist_key.getText().toString().length() > 0) {
                    if (edt_pubhklist_key.getText().toString().indexOf(c_tmp_cytag) == 0) {
                        c_cur_tmp_soukey = edt_pubhklist_key.getText().toString();
                        c_cur_tmp_soutag = c_cur_tmp_soukey.replace(c_tmp_cytag, "");
                        c_cur_tmp_soukey = "";
                    } else {
                        c_cur_tmp_soutag = "";
                        c_cur_tmp_soukey = edt_pubhklist_key.getText().toString();
                    }
                    // Reloads page 1 under the current sort; the worker reads the keyword and tag
                    // fields set just above.
                    load_Thread(1, 1, c_cur_tmp_sort, "1");
                    // Hides the soft keyboard after the search so the refreshed grid is not
                    // covered.
                    if (tmp_cur_imm.isActive()) {
                        tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);//隐藏软键盘
                    }
                } else {
                    ((pubapplication) getApplication()).showpubToast("对不起，请先输入要检索的关健词！");
                }
            }
        });
        RelativeLayout ray_pubhklist_add = (RelativeLayout) findViewById(R.id.ray_pubhklist_add);
        txt_pubhklist_add = (TextView) findViewById(R.id.txt_pubhklist_add);
        ((pubapplication) getApplication()).startFlick(ray_pubhklist_add, 300);
        ray_pubhklist_add.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Needs a logged-in user; with an empty c_pub_cur_user the login screen opens
                // instead and a toast explains why.
                if (((pubapplication) getApplication()).c_pub_cur_user.length() > 0) {
                    Intent intent;
                    Bundle tmp_bundle = new Bundle();
                    // The button label decides the target. The label set for the sort "6" variant
                    // opens ListmainCJMy for sort "6", and every other label opens it over sorts 1,2,3,4,5,7.
                    if (txt_pubhklist_add.getText().toString().equalsIgnoreCase(getResources().getString(R.string.nav_mydz))) {
                        intent = new Intent(HkMbList.this, ListmainCJMy.class);
                        tmp_bundle.putString("c_in_sort", "6");
                    } else {
                        intent = new Intent(HkMbList.this, ListmainCJMy.class);
                        tmp_bundle.putString("c_in_sort", "1,2,3,4,5,7");
                    }
                    // Passes the current user so the opened list can show that user's own entries.
                    tmp_bundle.putString("c_in_user", ((pubapplication) getApplication()).c_pub_cur_user);
                    intent.putExtras(tmp_bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(HkMbList.this, UserLogin.class);
                    startActivity(intent);
                    ((pubapplication) getApplication()).showpubToast("您还没有登录，请先注册登录才能使用！");
                }
                ((pubapplication) getApplication()).stopFlick(ray_pubhklist_add);
            }
        });

        // Handler on the main thread, used once to stop the flicker 5000 ms after setup.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((pubapplication) getApplication()).stopFlick(ray_pubhklist_add);
            }
        };
        handler.postDelayed(runnable, 5 * 1000);//关闭浮层

        // All button: returns to the sort that came with the intent and drops the xl filter;
        // sortwhereevent reloads, then this button is highlighted after the reset.
        btn_pubhklist_all = (Button) findViewById(R.id.btn_pubhklist_all);
        btn_pubhklist_all.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = c_afferent_tag;
                c_cur_tmp_xl = "";
                sortwhereevent();
                btn_pubhklist_all.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });

        // Buttons a to f start hidden; a, b and c are switched on by the c_cur_main_showgn check
        // near the end of onInit.
        btn_pubhklist_a = (Button) findViewById(R.id.btn_pubhklist_a);
        btn_pubhklist_a.setVisibility(View.GONE);
        // Selects sort "1" with no xl filter, reloads through sortwhereevent, and swaps the main
        // bar for group a's second-level bar.
        btn_pubhklist_a.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "1";
                c_cur_tmp_xl = "";
                sortwhereevent();
                // Highlight is set after sortwhereevent because that method first resets every top
                // button to the plain background.
                btn_pubhklist_a.setBackgroundResource(R.drawable.switch_line_effect);
                txt_pubhklist_title.setText(R.string.dhlm_hl);
                lay_pubhklist_sort_dl.setVisibility(View.GONE);
                lay_pubhklist_sort_a.setVisibility(View.VISIBLE);
            }
        });
        // Only swaps the bar back and restores the title; it leaves the sort and xl filter as they
        // are and does not reload.
        btn_pubhklist_a_return = (Button) findViewById(R.id.btn_pubhklist_a_return);
        btn_pubhklist_a_return.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                txt_pubhklist_title.setText(R.string.nav_hlqj);
                lay_pubhklist_sort_dl.setVisibility(View.VISIBLE);
                lay_pubhklist_sort_a.setVisibility(View.GONE);
            }
        });
        // Second-level buttons set xl to the sort digit followed by their index, here "11";
        // sortxlevent clears the group's highlights, clears the search fields and reloads, then
        // this button is highlighted.
        btn_pubhklist_a_a = (Button) findViewById(R.id.btn_pubhklist_a_a);
        btn_pubhklist_a_a.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "1";
                c_cur_tmp_xl = "11";
                sortxlevent(1);
                btn_pubhklist_a_a.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });
        btn_pubhklist_a_b = (Button) findViewById(R.id.btn_pubhklist_a_b);
        btn_pubhklist_a_b.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "1";
                c_cur_tmp_xl = "12";
                sortxlevent(1);
                btn_pubhklist_a_b.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });
        btn_pubhklist_a_c = (Button) findViewById(R.id.btn_pubhklist_a_c);
        btn_pubhklist_a_c.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "1";
                c_cur_tmp_xl = "13";
                sortxlevent(1);
                btn_pubhklist_a_c.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });
        btn_pubhklist_a_d = (Button) findViewById(R.id.btn_pubhklist_a_d);
        btn_pubhklist_a_d.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "1";
                c_cur_tmp_xl = "14";
                sortxlevent(1);
                btn_pubhklist_a_d.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });

        btn_pubhklist_b = (Button) findViewById(R.id.btn_pubhklist_b);
        btn_pubhklist_b.setVisibility(View.GONE);
        // Sort "2" with no xl filter, then group b's second-level bar replaces the main bar.
        btn_pubhklist_b.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "2";
                c_cur_tmp_xl = "";
                sortwhereevent();
                btn_pubhklist_b.setBackgroundResource(R.drawable.switch_line_effect);
                txt_pubhklist_title.setText(R.string.dhlm_bb);
                lay_pubhklist_sort_dl.setVisibility(View.GONE);
                lay_pubhklist_sort_b.setVisibility(View.VISIBLE);
            }
        });
        // Returns to the main bar without reloading.
        btn_pubhklist_b_return = (Button) findViewById(R.id.btn_pubhklist_b_return);
        btn_pubhklist_b_return.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                txt_pubhklist_title.setText(R.string.nav_hlqj);
                lay_pubhklist_sort_dl.setVisibility(View.VISIBLE);
                lay_pubhklist_sort_b.setVisibility(View.GONE);
            }
        });
        // xl "21"; load_Thread sends "21" to the server as "21,51".
        btn_pubhklist_b_a = (Button) findViewById(R.id.btn_pubhklist_b_a);
        btn_pubhklist_b_a.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "2";
                c_cur_tmp_xl = "21";
                sortxlevent(2);
                btn_pubhklist_b_a.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });
        btn_pubhklist_b_b = (Button) findViewById(R.id.btn_pubhklist_b_b);
        btn_pubhklist_b_b.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "2";
                c_cur_tmp_xl = "22";
                sortxlevent(2);
                btn_pubhklist_b_b.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });

        btn_pubhklist_c = (Button) findViewById(R.id.btn_pubhklist_c);
        btn_pubhklist_c.setVisibility(View.GONE);
        // Sort "3" with no xl filter, then group c's bar with codes 31 to 38 replaces the main
        // bar.
        btn_pubhklist_c.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "3";
                c_cur_tmp_xl = "";
                sortwhereevent();
                btn_pubhklist_c.setBackgroundResource(R.drawable.switch_line_effect);
                txt_pubhklist_title.setText(R.string.dhlm_yqh);
                lay_pubhklist_sort_dl.setVisibility(View.GONE);
                lay_pubhklist_sort_c.setVisibility(View.VISIBLE);
            }
        });
        // Returns to the main bar without reloading.
        btn_pubhklist_c_return = (Button) findViewById(R.id.btn_pubhklist_c_return);
        btn_pubhklist_c_return.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                txt_pubhklist_title.setText(R.string.nav_hlqj);
                lay_pubhklist_sort_dl.setVisibility(View.VISIBLE);
                lay_pubhklist_sort_c.setVisibility(View.GONE);
            }
        });
        // Group c buttons set xl "31" to "38" in order and then highlight themselves after
        // sortxlevent's reset.
        btn_pubhklist_c_a = (Button) findViewById(R.id.btn_pubhklist_c_a);
        btn_pubhklist_c_a.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "3";
                c_cur_tmp_xl = "31";
                sortxlevent(3);
                btn_pubhklist_c_a.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });
        btn_pubhklist_c_b = (Button) findViewById(R.id.btn_pubhklist_c_b);
        btn_pubhklist_c_b.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "3";
                c_cur_tmp_xl = "32";
                sortxlevent(3);
                btn_pubhklist_c_b.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });
        btn_pubhklist_c_c = (Button) findViewById(R.id.btn_pubhklist_c_c);
        btn_pubhklist_c_c.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "3";
                c_cur_tmp_xl = "33";
                sortxlevent(3);
                btn_pubhklist_c_c.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });
        btn_pubhklist_c_d = (Button) findViewById(R.id.btn_pubhklist_c_d);
        btn_pubhklist_c_d.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "3";
                c_cur_tmp_xl = "34";
                sortxlevent(3);
                btn_pubhklist_c_d.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });
        btn_pubhklist_c_e = (Button) findViewById(R.id.btn_pubhklist_c_e);
        btn_pubhklist_c_e.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "3";
                c_cur_tmp_xl = "35";
                sortxlevent(3);
                btn_pubhklist_c_e.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });
        btn_pubhklist_c_f = (Button) findViewById(R.id.btn_pubhklist_c_f);
        btn_pubhklist_c_f.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "3";
                c_cur_tmp_xl = "36";
                sortxlevent(3);
                btn_pubhklist_c_f.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });
        btn_pubhklist_c_g = (Button) findViewById(R.id.btn_pubhklist_c_g);
        btn_pubhklist_c_g.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "3";
                c_cur_tmp_xl = "37";
                sortxlevent(3);
                btn_pubhklist_c_g.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });
        btn_pubhklist_c_h = (Button) findViewById(R.id.btn_pubhklist_c_h);
        btn_pubhklist_c_h.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "3";
                c_cur_tmp_xl = "38";
                sortxlevent(3);
                btn_pubhklist_c_h.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });

        btn_pubhklist_d = (Button) findViewById(R.id.btn_pubhklist_d);
        btn_pubhklist_d.setVisibility(View.GONE);
        // Sort "4" builds the month-rotated strip from c_hk_sortmenu, sizes the strip grid for it
        // and shows it in place of the main bar.
        btn_pubhklist_d.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "4";
                c_cur_tmp_xl = "";
                sortwhereevent();
                btn_pubhklist_d.setBackgroundResource(R.drawable.switch_line_effect);
                // getsortList replaces m_loc_list_sorttxt and also returns the new list, so this
                // assignment and setsortGridView use the same list.
                m_loc_list_sorttxt = getsortList(getmonthlist(c_hk_sortmenu));
                setsortGridView(c_pub_dm.density);
                txt_pubhklist_title.setText(R.string.dhlm_hk);
                lay_pubhklist_sort_dl.setVisibility(View.GONE);
                hlay_pubhklist_sort.setVisibility(View.VISIBLE);
            }
        });

        btn_pubhklist_e = (Button) findViewById(R.id.btn_pubhklist_e);
        btn_pubhklist_e.setVisibility(View.GONE);
        // Sort "5" with no xl filter, then group e's bar replaces the main bar.
        btn_pubhklist_e.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "5";
                c_cur_tmp_xl = "";
                sortwhereevent();
                btn_pubhklist_e.setBackgroundResource(R.drawable.switch_line_effect);
                txt_pubhklist_title.setText(R.string.dhlm_xc);
                lay_pubhklist_sort_dl.setVisibility(View.GONE);
                lay_pubhklist_sort_e.setVisibility(View.VISIBLE);
            }
        });
        // Calls both resets, and each starts its own page-1 load with the same filter; then the
        // All button of group e is highlighted.
        btn_pubhklist_e_all = (Button) findViewById(R.id.btn_pubhklist_e_all);
        btn_pubhklist_e_all.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "5";
                c_cur_tmp_xl = "";
                sortwhereevent();
                sortxlevent(5);
                btn_pubhklist_e_all.setBackgroundResource(R.drawable.switch_line_effect);
                txt_pubhklist_title.setText(R.string.dhlm_xc);
                lay_pubhklist_sort_dl.setVisibility(View.GONE);
                lay_pubhklist_sort_e.setVisibility(View.VISIBLE);
            }
        });
        // Group e buttons set xl "51" to "56" and "59"; each highlights itself after sortxlevent's
        // reset.
        btn_pubhklist_e_a = (Button) findViewById(R.id.btn_pubhklist_e_a);
        btn_pubhklist_e_a.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "5";
                c_cur_tmp_xl = "51";
                sortxlevent(5);
                btn_pubhklist_e_a.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });
        btn_pubhklist_e_b = (Button) findViewById(R.id.btn_pubhklist_e_b);
        btn_pubhklist_e_b.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "5";
                c_cur_tmp_xl = "52";
                sortxlevent(5);
                btn_pubhklist_e_b.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });
        btn_pubhklist_e_c = (Button) findViewById(R.id.btn_pubhklist_e_c);
        btn_pubhklist_e_c.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "5";
                c_cur_tmp_xl = "53";
                sortxlevent(5);
                btn_pubhklist_e_c.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });
        btn_pubhklist_e_d = (Button) findViewById(R.id.btn_pubhklist_e_d);
        btn_pubhklist_e_d.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "5";
                c_cur_tmp_xl = "54";
                sortxlevent(5);
                btn_pubhklist_e_d.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });
        btn_pubhklist_e_e = (Button) findViewById(R.id.btn_pubhklist_e_e);
        btn_pubhklist_e_e.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "5";
                c_cur_tmp_xl = "55";
                sortxlevent(5);
                btn_pubhklist_e_e.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });
        btn_pubhklist_e_f = (Button) findViewById(R.id.btn_pubhklist_e_f);
        btn_pubhklist_e_f.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "5";
                c_cur_tmp_xl = "56";
                sortxlevent(5);
                btn_pubhklist_e_f.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });
        btn_pubhklist_e_g = (Button) findViewById(R.id.btn_pubhklist_e_g);
        btn_pubhklist_e_g.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "5";
                c_cur_tmp_xl = "59";
                sortxlevent(5);
                btn_pubhklist_e_g.setBackgroundResource(R.drawable.switch_line_effect);
            }
        });

        btn_pubhklist_f = (Button) findViewById(R.id.btn_pubhklist_f);
        btn_pubhklist_f.setVisibility(View.GONE);
        // Sort "6" shows the strip without rebuilding it, so the strip shows whatever
        // m_loc_list_sorttxt and its adapter last held.
        btn_pubhklist_f.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                c_cur_tmp_sort = "6";
                c_cur_tmp_xl = "";
                sortwhereevent();
                btn_pubhklist_f.setBackgroundResource(R.drawable.switch_line_effect);
                txt_pubhklist_title.setText(R.string.dhlm_cy);
                lay_pubhklist_sort_dl.setVisibility(View.GONE);
                hlay_pubhklist_sort.setVisibility(View.VISIBLE);
            }
        });

        ImageView img_pubhklist_ztmore = (ImageView) findViewById(R.id.img_pubhklist_ztmore);
        // Hidden under c_cur_sh_flag "1"; otherwise it opens HkZtlist for the current sort.
        if (((pubapplication) getApplication()).c_cur_sh_flag.equalsIgnoreCase("1")) {
            img_pubhklist_ztmore.setVisibility(View.GONE);
        }
        img_pubhklist_ztmore.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(HkMbList.this, HkZtlist.class);
                Bundle tmp_bundle = new Bundle();
                tmp_bundle.putString("c_in_sort", c_cur_tmp_sort);
                tmp_bundle.putInt("c_in_lm", 0);
                intent.putExtras(tmp_bundle);
                startActivity(intent);
            }
        });

        // "0" shows buttons a, b and c; any other value shows the buttons whose digit appears in
        // it. Example: "13" shows a and c and leaves b hidden.
        if (((pubapplication) getApplication()).c_cur_main_showgn.equalsIgnoreCase("0")) {
            btn_pubhklist_a.setVisibility(View.VISIBLE);
            btn_pubhklist_b.setVisibility(View.VISIBLE);
            btn_pubhklist_c.setVisibility(View.VISIBLE);
        } else {
            if (((pubapplication) getApplication()).c_cur_main_showgn.indexOf("1") >= 0) {
                btn_pubhklist_a.setVisibility(View.VISIBLE);
            }
            if (((pubapplication) getApplication()).c_cur_main_showgn.indexOf("2") >= 0) {
                btn_pubhklist_b.setVisibility(View.VISIBLE);
            }
            if (((pubapplication) getApplication()).c_cur_main_showgn.indexOf("3") >= 0) {
                btn_pubhklist_c.setVisibility(View.VISIBLE);
            }
        }

        LinearLayout lay_pubhklist_foot_main = (LinearLayout) findViewById(R.id.lay_pubhklist_foot_main);
        lay_pubhklist_foot_main.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Brings the main screen forward with empty type and value extras;
                // REORDER_TO_FRONT reuses an existing instance instead of stacking a new one.
                Intent intent = new Intent(HkMbList.this, Dzhkmain.class);
                Bundle tmp_bundle = new Bundle();
                tmp_bundle.putString("c_in_type", "");
                tmp_bundle.putString("c_in_value", "");
                intent.putExtras(tmp_bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        LinearLayout lay_pubhklist_foot_hl = (LinearLayout) findViewById(R.id.lay_pubhklist_foot_hl);
        img_pubhklist_foot_hl = (ImageView) findViewById(R.id.img_pubhklist_foot_hl);
        txt_pubhklist_foot_hl = (TextView) findViewById(R.id.txt_pubhklist_foot_hl);
        lay_pubhklist_foot_hl.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Relaunches this same activity with tag "4" and flag 1; with REORDER_TO_FRONT an
                // existing instance receives it in onNewIntent, which reloads because the flag is
                // 1.
                Intent intent = new Intent(HkMbList.this, HkMbList.class);
                Bundle tmp_bundle = new Bundle();
                tmp_bundle.putString("c_in_type", "1");
                tmp_bundle.putString("c_in_tag", "4");
                tmp_bundle.putString("c_in_soutag", "");
                tmp_bundle.putString("c_in_xl", "");
                tmp_bundle.putInt("c_in_flag", 1);
                intent.putExtras(tmp_bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        LinearLayout lay_pubhklist_foot_hb = (LinearLayout) findViewById(R.id.lay_pubhklist_foot_hb);
        img_pubhklist_foot_hb = (ImageView) findViewById(R.id.img_pubhklist_foot_hb);
        txt_pubhklist_foot_hb = (TextView) findViewById(R.id.txt_pubhklist_foot_hb);
        lay_pubhklist_foot_hb.setOnClickListener(new OnClickListener() {
            public void onClick(View v) { //跳转到查询红包页面
                String c_tmp_lphb = "";
                // Builds a comma list from the codes after the first "_" of each non-empty
                // "|"-separated entry, and only when an "_" occurs after the first character.
                // Example: "|a_81|b_82" gives "81,82", which is sent to HkQyList as the xl extra
                // with tag "8".
                if (((pubapplication) getApplication()).c_wcj_sortmenu_tpsj.indexOf("_") > 0) {
                    String[] tmp_list_tmpsort = (((pubapplication) getApplication()).c_wcj_sortmenu_tpsj).split("\\|");
                    for (int i = 0; i < tmp_list_tmpsort.length; i++) {
                        if (tmp_list_tmpsort[i].length() > 0) {
                            if (c_tmp_lphb.length() == 0) {
                                c_tmp_lphb = tmp_list_tmpsort[i].substring(tmp_list_tmpsort[i].indexOf("_") + 1);
                            } else {
                                c_tmp_lphb = c_tmp_lphb + "," + tmp_list_tmpsort[i].substring(tmp_list_tmpsort[i].indexOf("_") + 1);
                            }
                        }
                    }
                }
                Intent intent = new Intent(HkMbList.this, HkQyList.class);
                Bundle bundle = new Bundle();
                bundle.putString("c_in_type", "");
                bundle.putString("c_in_tag", "8");
                bundle.putString("c_in_soutag", "");
                bundle.putString("c_in_xl", c_tmp_lphb);
                bundle.putString("c_in_yszt", "0");
                bundle.putInt("c_in_flag", 0);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        LinearLayout lay_pubhklist_foot_sp = (LinearLayout) findViewById(R.id.lay_pubhklist_foot_sp);
        lay_pubhklist_foot_sp.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(HkMbList.this, ListmainDZSP.class);
                Bundle tmp_bundle = new Bundle();
                tmp_bundle.putString("c_in_type", "");
                tmp_bundle.putString("c_in_value", "");
                tmp_bundle.putInt("c_in_fs", 1);
                tmp_bundle.putInt("c_in_flag", 0);
                intent.putExtras(tmp_bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        LinearLayout lay_pubhklist_foot_my = (LinearLayout) findViewById(R.id.lay_pubhklist_foot_my);
        lay_pubhklist_foot_my.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A logged-out user goes to the login screen; otherwise the user screen is brought
                // forward.
                if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(HkMbList.this, UserLogin.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HkMbList.this, UserMain.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }
        });

        mListView = (GridView) findViewById(R.id.lview_pubhklist);
        // Column count is the screen width divided by the thumbnail dimension in pixels, using
        // integer division, and it becomes 1 under c_cur_sh_flag "1".
        int n = ((pubapplication) getApplication()).c_pub_cur_displaymetrics / getResources().getDimensionPixelSize(R.dimen.photo_thum_139);
        if (((pubapplication) getApplication()).c_cur_sh_flag.equalsIgnoreCase("1")) {
            //截屏审核中
            lay_pubhklist_foot_hb.setVisibility(View.GONE);
            lay_pubhklist_foot_sp.setVisibility(View.GONE);
            ray_pubhklist_add.setVisibility(View.INVISIBLE);
            n = 1;
        }
        mListView.setNumColumns(n);
        // Each column gets the width left after 20 px per column, shared equally. Example: a width
        // of 1080 and n = 2 give (1080 - 40) / 2 = 520 px per picture.
        tmp_colwidth = ((pubapplication) getApplication()).c_pub_cur_displaymetrics - (n * 20);
        tmp_colwidth = tmp_colwidth / n;
        c_tmp_listparams = new RelativeLayout.LayoutParams(tmp_colwidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Left, top and right margins of 20 px match the 20 px per column removed from the width
        // above.
        c_tmp_listparams.setMargins(20, 20, 20, 0);
        tmp_colwidth = n; //此后保存的是列数

        // The adapter stays attached for the life of the activity; loads empty it or append to it
        // and then notify it.
        adapter = new CJAdapter(this, mListView, ((pubapplication) getApplication()));
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Requests the next page when the visible end equals the threshold, more data is
            // expected, and this position has not triggered yet. Example: 20 items, first visible
            // 14, 6 visible: end 20 equals the threshold, so page 2 is requested and the threshold
            // becomes 40.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int c_tmp_last = firstVisibleItem + visibleItemCount;
                if (c_tmp_last > 0 && totalItemCount > 0) {
                    if (c_tmp_last == m_cur_listitemcount && !endOfAlbums && m_cur_listitem != c_tmp_last) {
                        m_cur_listitem = c_tmp_last;
                        // The footer spinner stays visible until refreshhllistview or
                        // refreshhlnextlistview hides it.
                        rlay_pubhklist_footer.setVisibility(View.VISIBLE);
                        m_cur_listitemcount += 20;
                        coefficient += 1;
                        // tmp_lb 2 makes load_handler append the reply instead of replacing the
                        // grid; the page number is the incremented coefficient.
                        load_Thread(2, 1, c_cur_tmp_sort, coefficient + "");
                    }
                }
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
    }

    /**
     * Sets the filter bars, title, footer tabs and add-button label from the intent values
     * c_afferent_xl and c_afferent_tag, not from the current filter. It first resets to the main
     * bar, then picks a layout by the first digit of the xl code, or by the tag when no xl came
     * in.
     */
    private void readshowxl() {
        lay_pubhklist_sort_dl.setVisibility(View.VISIBLE);
        lay_pubhklist_sort_a.setVisibility(View.GONE);
        lay_pubhklist_sort_b.setVisibility(View.GONE);
        lay_pubhklist_sort_c.setVisibility(View.GONE);
        lay_pubhklist_sort_e.setVisibility(View.GONE);
        hlay_pubhklist_sort.setVisibility(View.GONE);
        img_pubhklist_foot_hl.setImageResource(R.drawable.main_tab_b_focus);
        txt_pubhklist_foot_hl.setTextColor(getResources().getColor(R.color.yellow_7));
        img_pubhklist_foot_hb.setImageResource(R.drawable.main_tab_e);
        txt_pubhklist_foot_hb.setTextColor(getResources().getColor(R.color.black));
        // Default add-button label; the tap handler on the add button compares its text with
        // nav_mydz to choose the sort passed to ListmainCJMy, so the branches that change this
        // label also change where that tap leads.
        txt_pubhklist_add.setText("我的贺卡");
        txt_pubhklist_title.setText(R.string.nav_hkzf);
        // A non-empty xl decides the layout by its first digit: 1, 2 and 3 show that group's bar,
        // 4 the month strip, 6 and 8 switch the footer tab. Any other first digit keeps the main
        // bar with the nav_hlqj title.
        if (c_afferent_xl.length() > 0) {
            img_pubhklist_foot_hl.setImageResource(R.drawable.main_tab_b_focus);
            txt_pubhklist_foot_hl.setTextColor(getResources().getColor(R.color.yellow_7));
            img_pubhklist_foot_hb.setImageResource(R.drawable.main_tab_e);
            txt_pubhklist_foot_hb.setTextColor(getResources().getColor(R.color.black));
            txt_pubhklist_title.setText(R.string.nav_hlqj);
            if (c_afferent_xl.substring(0, 1).equalsIgnoreCase("1")) {
                txt_pubhklist_title.setText(R.string.dhlm_hl);
                lay_pubhklist_sort_dl.setVisibility(View.GONE);
                lay_pubhklist_sort_a.setVisibility(View.VISIBLE);
                // sortxlevent clears the group's highlights and starts a page-1 load, so the
                // matching button is highlighted only after it returns.
                this.sortxlevent(1);

                if (c_afferent_xl.equalsIgnoreCase("11")) {
                    btn_pubhklist_a_a.setBackgroundResource(R.drawable.switch_line_effect);
                } else if (c_afferent_xl.equalsIgnoreCase("12")) {
                    btn_pubhklist_a_b.setBackgroundResource(R.drawable.switch_line_effect);
                } else if (c_afferent_xl.equalsIgnoreCase("13")) {
                    btn_pubhklist_a_c.setBackgroundResource(R.drawable.switch_line_effect);
                } else if (c_afferent_xl.equalsIgnoreCase("14")) {
                    btn_pubhklist_a_d.setBackgroundResource(R.drawable.switch_line_effect);
                }
            } else if (c_afferent_xl.substring(0, 1).equalsIgnoreCase("2")) {
                txt_pubhklist_title.setText(R.string.dhlm_bb);
                lay_pubhklist_sort_dl.setVisibility(View.GONE);
                lay_pubhklist_sort_b.setVisibility(View.VISIBLE);
                this.sortxlevent(2);

                if (c_afferent_xl.equalsIgnoreCase("21")) {
                    btn_pubhklist_b_a.setBackgroundResource(R.drawable.switch_line_effect);
                } else if (c_afferent_xl.equalsIgnoreCase("22")) {
                    btn_pubhklist_b_b.setBackgroundResource(R.drawable.switch_line_effect);
                }
            } else if (c_afferent_xl.substring(0, 1).equalsIgnoreCase("3")) {
                txt_pubhklist_title.setText(R.string.dhlm_yqh);
                lay_pubhklist_sort_dl.setVisibility(View.GONE);
                lay_pubhklist_sort_c.setVisibility(View.VISIBLE);
                this.sortxlevent(3);

                if (c_afferent_xl.equalsIgnoreCase("31")) {
                    btn_pubhklist_c_a.setBackgroundResource(R.drawable.switch_line_effect);
                } else if (c_afferent_xl.equalsIgnoreCase("32")) {
                    btn_pubhklist_c_b.setBackgroundResource(R.drawable.switch_line_effect);
                } else if (c_afferent_xl.equalsIgnoreCase("33")) {
                    btn_pubhklist_c_c.setBackgroundResource(R.drawable.switch_line_effect);
                } else if (c_afferent_xl.equalsIgnoreCase("34")) {
                    btn_pubhklist_c_d.setBackgroundResource(R.drawable.switch_line_effect);
                } else if (c_afferent_xl.equalsIgnoreCase("35")) {
                    btn_pubhklist_c_e.setBackgroundResource(R.drawable.switch_line_effect);
                } else if (c_afferent_xl.equalsIgnoreCase("36")) {
                    btn_pubhklist_c_f.setBackgroundResource(R.drawable.switch_line_effect);
                } else if (c_afferent_xl.equalsIgnoreCase("37")) {
                    btn_pubhklist_c_g.setBackgroundResource(R.drawable.switch_line_effect);
                } else if (c_afferent_xl.equalsIgnoreCase("38")) {
                    btn_pubhklist_c_h.setBackgroundResource(R.drawable.switch_line_effect);
                }
            } else if (c_afferent_xl.substring(0, 1).equalsIgnoreCase("4")) {
                txt_pubhklist_title.setText(R.string.dhlm_hk);
                lay_pubhklist_sort_dl.setVisibility(View.GONE);
                // Sort 4 has no case in sortxlevent, so this call only resets the search fields
                // and reloads.
                this.sortxlevent(4);

                // Builds the month-rotated strip and sizes the strip grid before showing it.
                m_loc_list_sorttxt = getsortList(getmonthlist(c_hk_sortmenu));
                setsortGridView(c_pub_dm.density);
                hlay_pubhklist_sort.setVisibility(View.VISIBLE);
            } else if (c_afferent_xl.substring(0, 1).equalsIgnoreCase("6")) {
                txt_pubhklist_title.setText(R.string.dhlm_cy);
                lay_pubhklist_sort_dl.setVisibility(View.GONE);
                hlay_pubhklist_sort.setVisibility(View.VISIBLE);
                // Reset and reload only, as group 6 has no buttons; the lines after it switch the
                // footer highlight from the first tab to the second.
                this.sortxlevent(6);

                img_pubhklist_foot_hl.setImageResource(R.drawable.main_tab_b);
                txt_pubhklist_foot_hl.setTextColor(getResources().getColor(R.color.black));
                img_pubhklist_foot_hb.setImageResource(R.drawable.main_tab_e_focus);
                txt_pubhklist_foot_hb.setTextColor(getResources().getColor(R.color.yellow_7));
                txt_pubhklist_foot_hb.setText(getResources().getString(R.string.nav_cydz));
                txt_pubhklist_add.setText(getResources().getString(R.string.nav_mydz));

                // The strip comes from the application's c_wcj_sortmenu_lpdz, and only when that
                // text contains "_" after its first character; otherwise the strip keeps its
                // earlier entries.
                if (((pubapplication) getApplication()).c_wcj_sortmenu_lpdz.indexOf("_") > 0) {
                    m_loc_list_sorttxt = getsortList(((pubapplication) getApplication()).c_wcj_sortmenu_lpdz);
                    setsortGridView(c_pub_dm.density);
                    hlay_pubhklist_sort.setVisibility(View.VISIBLE);
                }
            } else if (c_afferent_xl.substring(0, 1).equalsIgnoreCase("8")) { //红包平台
                txt_pubhklist_title.setText(R.string.nav_hbpt);
                lay_pubhklist_sort_dl.setVisibility(View.GONE);
                hlay_pubhklist_sort.setVisibility(View.VISIBLE);
                // Reset and reload only; group 8 has no buttons in sortxlevent.
                this.sortxlevent(8);

                img_pubhklist_foot_hl.setImageResource(R.drawable.main_tab_b);
                txt_pubhklist_foot_hl.setTextColor(getResources().getColor(R.color.black));
                img_pubhklist_foot_hb.setImageResource(R.drawable.main_tab_e_focus);
                txt_pubhklist_foot_hb.setTextColor(getResources().getColor(R.color.yellow_7));
                txt_pubhklist_foot_hb.setText(getResources().getString(R.string.nav_haibao));
                txt_pubhklist_add.setText(getResources().getString(R.string.sylm_myhb));
            }
        } else {
            img_pubhklist_foot_hl.setImageResource(R.drawable.main_tab_b_focus);
            txt_pubhklist_foot_hl.setTextColor(getResources().getColor(R.color.yellow_7));
            img_pubhklist_foot_hb.setImageResource(R.drawable.main_tab_e);
            txt_pubhklist_foot_hb.setTextColor(getResources().getColor(R.color.black));
            txt_pubhklist_title.setText(R.string.nav_hkzf);
            if (c_afferent_tag.equalsIgnoreCase("1")) {
                txt_pubhklist_title.setText(R.string.dhlm_hl);
                lay_pubhklist_sort_dl.setVisibility(View.GONE);
                lay_pubhklist_sort_a.setVisibility(View.VISIBLE);
                this.sortxlevent(1);
                btn_pubhklist_a_return.setBackgroundResource(R.drawable.switch_line_effect);
            } else if (c_afferent_tag.equalsIgnoreCase("2")) {
                txt_pubhklist_title.setText(R.string.dhlm_bb);
                lay_pubhklist_sort_dl.setVisibility(View.GONE);
                lay_pubhklist_sort_b.setVisibility(View.VISIBLE);
                this.sortxlevent(2);
                btn_pubhklist_b_return.setBackgroundResource(R.drawable.switch_line_effect);
            } else if (c_afferent_tag.equalsIgnoreCase("3")) {
                txt_pubhklist_title.setText(R.string.dhlm_yqh);
                lay_pubhklist_sort_dl.setVisibility(View.GONE);
                lay_pubhklist_sort_c.setVisibility(View.VISIBLE);
                this.sortxlevent(3);
                btn_pubhklist_c_return.setBackgroundResource(R.drawable.switch_line_effect);
            } else if (c_afferent_tag.equalsIgnoreCase("4")) {
                txt_pubhklist_title.setText(R.string.dhlm_hk);
                lay_pubhklist_sort_dl.setVisibility(View.GONE);
                // Sort 4 has no button group, so this only resets the search fields and reloads
                // before the month strip is built.
                this.sortxlevent(4);

                m_loc_list_sorttxt = getsortList(getmonthlist(c_hk_sortmenu));
                setsortGridView(c_pub_dm.density);
                hlay_pubhklist_sort.setVisibility(View.VISIBLE);
            } else if (c_afferent_tag.equalsIgnoreCase("5")) {
                txt_pubhklist_title.setText(R.string.dhlm_xc);
                lay_pubhklist_sort_dl.setVisibility(View.GONE);
                lay_pubhklist_sort_e.setVisibility(View.VISIBLE);
                // Group e starts with its All button highlighted, and both footer tabs lose their
                // highlight.
                this.sortxlevent(5);
                btn_pubhklist_e_all.setBackgroundResource(R.drawable.switch_line_effect);

                img_pubhklist_foot_hl.setImageResource(R.drawable.main_tab_b);
                txt_pubhklist_foot_hl.setTextColor(getResources().getColor(R.color.black));
                img_pubhklist_foot_hb.setImageResource(R.drawable.main_tab_e);
                txt_pubhklist_foot_hb.setTextColor(getResources().getColor(R.color.black));
            } else if (c_afferent_tag.equalsIgnoreCase("6")) {
                txt_pubhklist_title.setText(R.string.dhlm_cy);
                lay_pubhklist_sort_dl.setVisibility(View.GONE);
                hlay_pubhklist_sort.setVisibility(View.VISIBLE);
                this.sortxlevent(6);

                img_pubhklist_foot_hl.setImageResource(R.drawable.main_tab_b);
                txt_pubhklist_foot_hl.setTextColor(getResources().getColor(R.color.black));
                img_pubhklist_foot_hb.setImageResource(R.drawable.main_tab_e_focus);
                txt_pubhklist_foot_hb.setTextColor(getResources().getColor(R.color.yellow_7));
                txt_pubhklist_foot_hb.setText(getResources().getString(R.string.nav_cydz));
                txt_pubhklist_add.setText(getResources().getString(R.string.nav_mydz));
                // Same strip source and guard as in the xl branch for code 6.
                if (((pubapplication) getApplication()).c_wcj_sortmenu_lpdz.indexOf("_") > 0) {
                    m_loc_list_sorttxt = getsortList(((pubapplication) getApplication()).c_wcj_sortmenu_lpdz);
                    setsortGridView(c_pub_dm.density);
                    hlay_pubhklist_sort.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Common reset for a top-level sort change: clears every top-button highlight and both search
     * fields, hides the search bar, reloads page 1 and scrolls to the top. Callers set
     * c_cur_tmp_sort and c_cur_tmp_xl before calling it and set their own highlight afterwards.
     */
    private void sortwhereevent() {
        btn_pubhklist_all.setBackgroundResource(R.drawable.switch_line);
        btn_pubhklist_a.setBackgroundResource(R.drawable.switch_line);
        btn_pubhklist_b.setBackgroundResource(R.drawable.switch_line);
        btn_pubhklist_c.setBackgroundResource(R.drawable.switch_line);
        btn_pubhklist_d.setBackgroundResource(R.drawable.switch_line);
        btn_pubhklist_e.setBackgroundResource(R.drawable.switch_line);
        btn_pubhklist_f.setBackgroundResource(R.drawable.switch_line);
        c_cur_tmp_soutag = "";
        c_cur_tmp_soukey = "";
        edt_pubhklist_key.setText("");
        img_pubhklist_sou.setImageResource(R.drawable.nav_search);
        lay_pubhklist_search.setVisibility(View.GONE);
        // The reload reads the filter fields when its worker thread runs, so they have to be final
        // before this call.
        load_Thread(1, 1, c_cur_tmp_sort, "1");
        // Scrolls back to the top so the new first page is seen from its start rather than from
        // the old scroll offset.
        mListView.scrollTo(0, 0);
        mListView.setSelection(0);
    }

    /**
     * Second-level counterpart of sortwhereevent: clears the highlights of group tmp_num (1, 2, 3
     * or 5), then resets the search fields and reloads page 1. Other numbers, such as 4, 6 and 8,
     * skip the switch and only reset and reload.
     */
    private void sortxlevent(int tmp_num) {
        switch (tmp_num) {
            case 1:
                btn_pubhklist_a_return.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_a_a.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_a_b.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_a_c.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_a_d.setBackgroundResource(R.drawable.switch_line);
                break;
            case 2:
                btn_pubhklist_b_return.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_b_a.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_b_b.setBackgroundResource(R.drawable.switch_line);
                break;
            case 3:
                btn_pubhklist_c_return.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_c_a.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_c_b.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_c_c.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_c_d.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_c_e.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_c_f.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_c_g.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_c_h.setBackgroundResource(R.drawable.switch_line);
                break;
            case 5:
                btn_pubhklist_e_all.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_e_a.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_e_b.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_e_c.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_e_d.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_e_e.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_e_f.setBackgroundResource(R.drawable.switch_line);
                btn_pubhklist_e_g.setBackgroundResource(R.drawable.switch_line);
                break;
        }
        c_cur_tmp_soutag = "";
        c_cur_tmp_soukey = "";
        edt_pubhklist_key.setText("");
        img_pubhklist_sou.setImageResource(R.drawable.nav_search);
        lay_pubhklist_search.setVisibility(View.GONE);
        load_Thread(1, 1, c_cur_tmp_sort, "1");
        mListView.scrollTo(0, 0);
        mListView.setSelection(0);
    }

    /**
     * Applies a tag from a strip and reloads page 1; the tag is stored only when no keyword is
     * passed, and the display-tag argument is not read here.
     */
    private void soutagevent(String tmp_cur_showtag, String tmp_cur_soutag, String tmp_cur_soukey) {
        if (tmp_cur_soukey.length() == 0) {
            c_cur_tmp_soutag = tmp_cur_soutag;
        }
        load_Thread(1, 1, c_cur_tmp_sort, "1");
        mListView.scrollTo(0, 0);
        mListView.setSelection(0);
    }

    /**
     * Rotates the month entries so the current month comes first, strips the month digits and adds
     * the fixed entries at both ends. Example: month 2 and t = "|01a_1|02b_2|03c_3": left is
     * "|01a_1", right starts 3 characters after "|02", giving "b_2|03c_3|01a_1", then
     * "b_2|c_3|a_1" with the left and right fixed entries around it.
     */
    private String getmonthlist(String t) {
        String sff;
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH) + 1;
        sff = "" + month;
        // Month numbers are zero-padded to two digits to match the "|MM" markers in the menu text.
        if (month < 10) {
            sff = "0" + month;
        }
        String sffleft = "", sffright = "";
        // When the current month has no marker the text is not rotated, and the month digits are
        // still removed below.
        if (t.indexOf("|" + sff) >= 0) {
            sffleft = t.substring(0, t.indexOf("|" + sff));
            sffright = t.substring(t.indexOf("|" + sff) + 3);
            t = sffright + sffleft;
        }
        // Removes the two-digit month after every "|"; the codes follow "_", not "|", so they are
        // untouched.
        t = t.replace("|01", "|");
        t = t.replace("|02", "|");
        t = t.replace("|03", "|");
        t = t.replace("|04", "|");
        t = t.replace("|05", "|");
        t = t.replace("|06", "|");
        t = t.replace("|07", "|");
        t = t.replace("|08", "|");
        t = t.replace("|09", "|");
        t = t.replace("|10", "|");
        t = t.replace("|11", "|");
        t = t.replace("|12", "|");
        t = c_hk_sortmenuleft + t + c_hk_sortmenuright;
        return t;
    }

    /**
     * Splits on "|" and skips empty pieces, so a leading, trailing or doubled separator adds no
     * blank entry. The old list is emptied before the field is replaced, and callers assign the
     * returned list back to the same field.
     */
    private List<String> getsortList(String c_tmpstr) {
        m_loc_list_sorttxt.clear();
        m_loc_list_sorttxt = null;
        m_loc_list_sorttxt = new ArrayList<>();
        String[] tmp_list_tmpsort = (c_tmpstr).split("\\|");
        for (int i = 0; i < tmp_list_tmpsort.length; i++) {
            if (tmp_list_tmpsort[i].length() > 0) {
                m_loc_list_sorttxt.add(tmp_list_tmpsort[i]);
            }
        }
        return m_loc_list_sorttxt;
    }

    /**
     * Lays the strip out as one row: one column per entry, 60 dp per column for up to 6 entries,
     * otherwise 40 dp with the container left-aligned. Example: 8 entries at density 3 give 120 px
     * columns and a grid 8 * 40 * 3 + 80 = 1040 px wide inside the horizontal scroll view.
     */
    private void setsortGridView(float c_tmp_mt) {
        int size = m_loc_list_sorttxt.size();
        int length;//栏目文字显示长度
        if (m_loc_list_sorttxt.size() <= 6) {
            length = 60;
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT;
            LinearLayout ly = findViewById(R.id.lay_pubhklist_grid);
            ly.setLayoutParams(params);
            length = 40;
        }
        int itemWidth = (int) (length * c_tmp_mt);
        // Total width is every column in pixels plus 80 px, wide enough that the horizontal scroll
        // view can scroll to the last entry.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) ((size * length) * c_tmp_mt) + 80, LinearLayout.LayoutParams.MATCH_PARENT);
        gview_pubhklist_sort.setLayoutParams(params);
        gview_pubhklist_sort.setColumnWidth(itemWidth);
        gview_pubhklist_sort.setHorizontalSpacing(1);
        gview_pubhklist_sort.setStretchMode(GridView.NO_STRETCH);
        gview_pubhklist_sort.setNumColumns(size);
        // A new adapter is created on every call over the current list, so the strip redraws from
        // the newest entries and the current filter.
        grid_adapter = new GridViewsortAdapter(this, m_loc_list_sorttxt);
        gview_pubhklist_sort.setAdapter(grid_adapter);
    }

    /**
     * Rebuilds the second strip from a "|"-separated list and shows it; the first call creates the
     * adapter, and later calls hand the new list to the existing adapter.
     */
    private List<String> gettwolbList(String tmp_arg_list) {
        m_loc_list_twolb.clear();
        m_loc_list_twolb = null;
        m_loc_list_twolb = new ArrayList<String>();
        String[] tmp_list_tmpsort = (tmp_arg_list).split("\\|");
        for (int i = 0; i < tmp_list_tmpsort.length; i++) {
            if (tmp_list_tmpsort[i].length() > 0) {
                m_loc_list_twolb.add(tmp_list_tmpsort[i]);
            }
        }
        hlay_pubhklist_twolb.setVisibility(View.VISIBLE);
        if (twolb_adapter == null) {
            settwolbGridView(c_pub_dm.density);
        } else {
            twolb_adapter.setPaths(m_loc_list_twolb);
            twolb_adapter.notifyDataSetChanged();
            // Selection and scroll are reset through post so they run after the grid has taken the
            // new data.
            gview_pubhklist_twolb.post(new Runnable() {
                                           public void run() {
                                               gview_pubhklist_twolb.setSelection(0);
                                           }
                                       }
            );
            hlay_pubhklist_twolb.post(new Runnable() {
                                          public void run() {
                                              hlay_pubhklist_twolb.scrollTo(0, 0);
                                          }
                                      }
            );
        }
        return m_loc_list_twolb;
    }

    /**
     * Lays the second strip out as a fixed 34 columns of 40 dp; 34 * 40 = 1360 dp, plus 100 px,
     * sets the grid width inside its horizontal scroll view.
     */
    private void settwolbGridView(float c_tmp_mt) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        LinearLayout ly = findViewById(R.id.lay_pubhklist_twolb);
        ly.setLayoutParams(params);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                (int) (1360 * c_tmp_mt) + 100, LinearLayout.LayoutParams.MATCH_PARENT);
        gview_pubhklist_twolb.setLayoutParams(params1);
        gview_pubhklist_twolb.setColumnWidth((int) (40 * c_tmp_mt));
        gview_pubhklist_twolb.setHorizontalSpacing(1);
        gview_pubhklist_twolb.setStretchMode(GridView.NO_STRETCH);
        gview_pubhklist_twolb.setNumColumns(34);
        twolb_adapter = new GridViewtwolbAdapter(this, m_loc_list_twolb);
        gview_pubhklist_twolb.setAdapter(twolb_adapter);
    }

    /**
     * Draws each "name_code" entry of the sort strip as a button. The highlight follows the
     * current xl or tag, and a tap turns the entry into either a second-level xl filter or a tag
     * filter and reloads.
     */
    private class GridViewsortAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> mPaths;
        ViewHolder list_bgholder = null;

        public GridViewsortAdapter(Context context, List<String> paths) {
            mContext = context.getApplicationContext();
            mPaths = paths;
        }

        public int getCount() {
            return mPaths.size();
        }

        public Object getItem(int position) {
            if (position >= getCount()) {
                return null;
            }
            return mPaths.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Standard holder reuse: a recycled row keeps its holder in the view tag, so
            // findViewById runs once per inflated row.
            list_bgholder = null;
            if (convertView == null) {
                list_bgholder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.sorttxtlistview, null);
                list_bgholder.vh_sorttxt = (Button) convertView.findViewById(R.id.btn_sorttxtlistview);
                convertView.setTag(list_bgholder);
            } else {
                list_bgholder = (ViewHolder) convertView.getTag();
            }
            //列表项格式为 名称_编号，这里显示名称
            if (mPaths.get(position).length() > 0) {
                // Shows the text before the first "_"; every non-empty entry has to contain "_",
                // because indexOf returns -1 otherwise and substring throws.
                list_bgholder.vh_sorttxt.setText(mPaths.get(position).substring(0, mPaths.get(position).indexOf("_")));
            } else {
                list_bgholder.vh_sorttxt.setText("");
            }
            //此时的切换状态不需要用监听去实现，只需要跟随此列表项的类型去改变背景就可以了
            if (c_cur_tmp_xl.length() == 0 && c_cur_tmp_soutag.length() == 0 && position == 0) {
                list_bgholder.vh_sorttxt.setBackgroundResource(R.drawable.switch_line_effect);
            } else {
                // A numeric code is compared with the xl filter and any other code with the tag,
                // so a single strip can hold both kinds of entry.
                String c_tmp_num = mPaths.get(position).substring(mPaths.get(position).indexOf("_") + 1);
                if (((pubapplication) getApplication()).isNum(c_tmp_num)) {
                    if (c_cur_tmp_xl.equalsIgnoreCase(mPaths.get(position).substring(mPaths.get(position).indexOf("_") + 1))) {
                        list_bgholder.vh_sorttxt.setBackgroundResource(R.drawable.switch_line_effect);
                    } else {
                        list_bgholder.vh_sorttxt.setBackgroundResource(R.drawable.switch_line);
                    }
                } else {
                    //文字处理
                    String tmp_tag = mPaths.get(position);
                    if (tmp_tag.indexOf("_") > 0)
                        tmp_tag = tmp_tag.substring(tmp_tag.indexOf("_") + 1);
                    if (c_cur_tmp_soutag.equalsIgnoreCase(tmp_tag)) {
                        list_bgholder.vh_sorttxt.setBackgroundResource(R.drawable.switch_line_effect);
                    } else {
                        list_bgholder.vh_sorttxt.setBackgroundResource(R.drawable.switch_line);
                    }
                }
            }
            list_bgholder.vh_sorttxt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The code after "_" becomes the xl filter, with "0" meaning the whole sort. A
                    // numeric code whose first digit equals the sort stays an xl filter: entry
                    // "x_43" under sort "4" sets xl "43". Under sort "6" the same entry becomes
                    // tag "x" with no xl filter.
                    c_cur_tmp_xl = mPaths.get(position).substring(mPaths.get(position).indexOf("_") + 1);
                    if (c_cur_tmp_xl.equalsIgnoreCase("0")) { //全部
                        c_cur_tmp_xl = "";
                    }
                    if (c_cur_tmp_xl.length() > 0 && ((pubapplication) getApplication()).isNum(c_cur_tmp_xl)) {
                        if (c_cur_tmp_sort.equalsIgnoreCase(c_cur_tmp_xl.substring(0, 1))) {
                            // sortxlevent clears the tag and keyword and reloads page 1 with the
                            // new xl filter.
                            sortxlevent(Integer.valueOf(c_cur_tmp_sort));
                        } else {
                            c_cur_tmp_xl = "";
                            // A numeric code from another sort is not sent as xl; the name part
                            // before "_" becomes both the tag and the display text.
                            c_cur_tmp_soutag = mPaths.get(position);
                            c_cur_tmp_showtag = c_cur_tmp_soutag;
                            if (c_cur_tmp_soutag.indexOf("_") > 0) {
                                c_cur_tmp_showtag = c_cur_tmp_showtag.substring(0, c_cur_tmp_showtag.indexOf("_"));
                                c_cur_tmp_soutag = c_cur_tmp_showtag;
                            }
                            if (c_cur_tmp_soutag.equalsIgnoreCase("0")) {
                                c_cur_tmp_soutag = "";
                            }
                            if (c_cur_tmp_showtag.equalsIgnoreCase("0")) {
                                c_cur_tmp_showtag = "";
                            }
                            soutagevent(c_cur_tmp_showtag, c_cur_tmp_soutag, "");
                        }
                    } else {
                        // Non-numeric code: the name before "_" is the display text and the code
                        // after it is the tag sent to the server.
                        c_cur_tmp_xl = "";
                        c_cur_tmp_soutag = mPaths.get(position);
                        c_cur_tmp_showtag = c_cur_tmp_soutag;
                        if (c_cur_tmp_soutag.indexOf("_") > 0) {
                            c_cur_tmp_showtag = c_cur_tmp_showtag.substring(0, c_cur_tmp_showtag.indexOf("_"));
                            c_cur_tmp_soutag = c_cur_tmp_soutag.substring(c_cur_tmp_soutag.indexOf("_") + 1);
                        }
                        if (c_cur_tmp_soutag.equalsIgnoreCase("0")) {
                            c_cur_tmp_soutag = "";
                        }
                        if (c_cur_tmp_showtag.equalsIgnoreCase("0")) {
                            c_cur_tmp_showtag = "";
                        }
                        soutagevent(c_cur_tmp_showtag, c_cur_tmp_soutag, "");
                    }
                    // Redraws the strip so the highlight moves to the tapped entry under the new
                    // filter.
                    grid_adapter.notifyDataSetChanged();
                    // Only xl "43" has a second strip, filled from c_tmp_qj43; any other xl hides
                    // it.
                    switch (c_cur_tmp_xl) { //子类别有附加栏目时显示
                        case "43":
                            m_loc_list_twolb = gettwolbList(c_tmp_qj43);
                            break;
                        default:
                            hlay_pubhklist_twolb.setVisibility(View.GONE);
                            break;
                    }
                }
            });
            return convertView;
        }

        public final class ViewHolder {
            public Button vh_sorttxt;
        }
    }

    //子栏目快捷栏GridView适配器
    private class GridViewtwolbAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> mPaths;
        ViewHolder list_bgholder = null;

        public GridViewtwolbAdapter(Context context, List<String> paths) {
            mContext = context.getApplicationContext();
            mPaths = paths;
        }

        /**
         * Lets gettwolbList swap in a new list without creating a new adapter; the caller notifies
         * the change afterwards.
         */
        public void setPaths(List<String> paths) {
            mPaths = paths;
        }

        public int getCount() {
            return mPaths.size();
        }

        public Object getItem(int position) {
            if (position >= getCount()) {
                return null;
            }
            return mPaths.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {
            list_bgholder = null;
            if (convertView == null) {
                list_bgholder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.sorttxtlistview, null);
                list_bgholder.vh_sorttxt = (Button) convertView.findViewById(R.id.btn_sorttxtlistview);
                convertView.setTag(list_bgholder);
            } else {
                list_bgholder = (ViewHolder) convertView.getTag();
            }
            if (mPaths.get(position).length() > 0) {
                list_bgholder.vh_sorttxt.setText(mPaths.get(position).substring(0, mPaths.get(position).indexOf("_")));
            } else {
                list_bgholder.vh_sorttxt.setText("");
            }
            // The first entry is highlighted while no tag is set; any other entry is highlighted
            // when its name part equals the current tag.
            if (c_cur_tmp_soutag.length() == 0 && position == 0) {
                list_bgholder.vh_sorttxt.setBackgroundResource(R.drawable.plugin_camera_effect);
                list_bgholder.vh_sorttxt.setTextColor(HkMbList.this.getResources().getColor(R.color.yellow_2));
            } else {
                if (c_cur_tmp_soutag.equalsIgnoreCase(mPaths.get(position).substring(0, mPaths.get(position).indexOf("_")))) {
                    list_bgholder.vh_sorttxt.setBackgroundResource(R.drawable.plugin_camera_effect);
                    list_bgholder.vh_sorttxt.setTextColor(HkMbList.this.getResources().getColor(R.color.yellow_2));
                } else {
                    list_bgholder.vh_sorttxt.setBackgroundResource(R.drawable.plugin_camera_filenum);
                    list_bgholder.vh_sorttxt.setTextColor(HkMbList.this.getResources().getColor(R.color.white_n));
                }
            }
            list_bgholder.vh_sorttxt.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Code after "_" becomes the xl filter, so every c_tmp_qj43 entry keeps xl
                    // "43"; the name part becomes the tag.
                    c_cur_tmp_xl = mPaths.get(position).substring(mPaths.get(position).indexOf("_") + 1);
                    if (c_cur_tmp_xl.equalsIgnoreCase("0")) {//全部
                        c_cur_tmp_xl = "";
                    }
                    c_cur_tmp_soutag = mPaths.get(position).substring(0, mPaths.get(position).indexOf("_"));
                    if (c_cur_tmp_soutag.equalsIgnoreCase("0")) {//全部
                        c_cur_tmp_soutag = "";
                    }
                    // The first entry of c_tmp_qj43 carries this name, so tapping it clears the
                    // tag and lists the whole of xl "43".
                    if (c_cur_tmp_soutag.equalsIgnoreCase("全部")) {
                        c_cur_tmp_soutag = "";
                    }
                    // Passes the display-tag field as it stands; soutagevent stores the new tag
                    // because the keyword argument is empty, then reloads page 1.
                    soutagevent(c_cur_tmp_showtag, c_cur_tmp_soutag, "");
                    twolb_adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public final class ViewHolder {
            public Button vh_sorttxt;
        }
    }

    //选择标签后返回处理
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The chosen tag comes from the "SelectTagText" preferences rather than the returned
        // intent; tag_type "1" sends the text to HKSoulb as c_in_soukey, and any other type sends
        // it as c_in_tag and c_in_showtag.
        if (requestCode == RETURN_QJTAG_CODE) {
            if (resultCode == RESULT_OK) {
                SharedPreferences preferences;
                preferences = getSharedPreferences("SelectTagText", MODE_PRIVATE);
                String tag_type = preferences.getString("tag_type", null);
                String tag_text = preferences.getString("tag_text", null);
                String c_tmp_tag = "";
                String c_tmp_soutag = "";
                if (tag_type.equalsIgnoreCase("1")) {
                    c_tmp_soutag = tag_text;
                } else {
                    c_tmp_tag = tag_text;
                }
                Intent tmp_intent;
                Bundle tmp_bundle = new Bundle();
                tmp_intent = new Intent();
                tmp_intent.setClass(HkMbList.this, HKSoulb.class);
                tmp_bundle.putString("c_in_tag", c_tmp_tag);
                tmp_bundle.putString("c_in_showtag", c_tmp_tag);
                tmp_bundle.putString("c_in_soukey", c_tmp_soutag);
                tmp_bundle.putString("c_in_type", "");
                tmp_bundle.putString("c_in_sort", "");
                tmp_bundle.putString("c_in_sortxl", "");
                tmp_bundle.putString("c_in_cynum", "");
                tmp_bundle.putString("c_in_title", tag_text);
                tmp_bundle.putString("c_in_lana", "");
                tmp_bundle.putInt("c_in_fs", 1);
                tmp_intent.putExtras(tmp_bundle);
                startActivity(tmp_intent);
            }
        }
        // The base class is called after this handling, for every request code.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    protected void onResume() {
        //在super.onResume()前设置刷新区域的高度
        PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_200);
        super.onResume();
        // Analytics session calls are paired: onResume here and onPause below mark this screen's
        // visible time.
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
     * Tag "6" finishes on the first back press. Otherwise the first press shows a toast and arms
     * isExit for 2000 ms, and a second press in that window finishes and calls exitmain. Returns
     * false for every key without calling super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (c_afferent_tag.equalsIgnoreCase("6")) {
                finish();
            } else {
                if (!isExit) {
                    isExit = true;
                    String tmp_tishi = getResources().getString(R.string.quit_message);
                    ((pubapplication) getApplication()).showpubToast(tmp_tishi);
                    // A TimerTask instance can be scheduled only once, and scheduling it again
                    // throws, so a new task is created for each schedule. hasTask is set while
                    // one is pending.
                    if (!hasTask) {
                        hasTask = true;
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                isExit = false;
                                hasTask = false;
                            }
                        };
                        tExit.schedule(task, 2000);
                    }
                } else {
                    finish();
                    ((pubapplication) getApplication()).exitmain();
                }
            }
        }
        return false;
    }

    /**
     * Main-thread handler for pull-to-refresh: MSG_LOADING drops the cached first page for the
     * current sort so the reload goes to the network, and MSG_LOADED closes the header.
     */
    private Handler pull_mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADING:
                    // Sort codes 1 to 6 each have their own cached reply field in the application;
                    // any other sort, including comma lists and "8", shares c_cur_tmp_webhlallxml.
                    if (c_cur_tmp_sort.equalsIgnoreCase("1")) {
                        ((pubapplication) getApplication()).c_cur_tmp_webhlqjxml = "";
                    } else {
                        if (c_cur_tmp_sort.equalsIgnoreCase("2")) {
                            ((pubapplication) getApplication()).c_cur_tmp_webbbxcxml = "";
                        } else if (c_cur_tmp_sort.equalsIgnoreCase("3")) {
                            ((pubapplication) getApplication()).c_cur_tmp_webyqhxml = "";
                        } else if (c_cur_tmp_sort.equalsIgnoreCase("4")) {
                            ((pubapplication) getApplication()).c_cur_tmp_webhkxml = "";
                        } else if (c_cur_tmp_sort.equalsIgnoreCase("5")) {
                            ((pubapplication) getApplication()).c_cur_tmp_webxcxml = "";
                        } else if (c_cur_tmp_sort.equalsIgnoreCase("6")) {
                            ((pubapplication) getApplication()).c_cur_tmp_webcydzxml = "";
                        } else {
                            ((pubapplication) getApplication()).c_cur_tmp_webhlallxml = "";
                        }
                    }
                    load_Thread(1, 1, c_cur_tmp_sort, "1");
                    // The header closes 1000 ms after the reload starts, whether or not the reply
                    // has arrived by then.
                    pull_mHandler.sendEmptyMessageDelayed(MSG_LOADED, 1000);
                    break;
                case MSG_LOADED:
                    pull_dataloaded();
                    break;
            }
        }
    };

    /**
     * Closes the pull header once per refresh; the mInLoading check ignores a MSG_LOADED that
     * arrives when no refresh is running.
     */
    private void pull_dataloaded() {
        if (mInLoading) {
            mInLoading = false;
            mPullLayout.setEnableStopInActionView(false);
            mPullLayout.hideActionView();
            // The arrow is shown again and the spinner hidden, the reverse of onSnapToTop.
            mActionImage.setVisibility(View.VISIBLE); //防止因滚动导致的显示异常
            mProgress.setVisibility(View.GONE);
            // If the user is still pulling, the header shows release-to-refresh with the up
            // animation; otherwise it returns to its pull-down text.
            if (mPullLayout.isPullOut()) {
                //往上拉的情况
                mActionText.setText(R.string.note_pull_refresh);
                mActionImage.clearAnimation();
                mActionImage.startAnimation(mRotateUpAnimation);
            } else {
                //恢复到初始状态
                mActionText.setText(R.string.note_pull_down);
            }
            // Shows the time of this refresh as reported by the application's GetNowDate(2).
            mTimeText.setText(getString(R.string.note_update_at, ((pubapplication) getApplication()).GetNowDate(2)));
        }
    }

    /**
     * Pulled past the trigger point: shows the release text and turns the arrow up, unless a
     * refresh is already running.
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
     * Pulled back under the trigger point: shows the pull text and turns the arrow down, unless a
     * refresh is running.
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
     * Released past the trigger point: sets mInLoading before sending MSG_LOADING, so further
     * snaps are ignored until pull_dataloaded clears it.
     */
    @Override
    public void onSnapToTop() {
        if (!mInLoading) {
            mInLoading = true;
            //do reload task
            mPullLayout.setEnableStopInActionView(true);
            mActionImage.clearAnimation();
            mActionImage.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE); //进度条转起来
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

    //开启web同步线程
    private void load_Thread(int tmp_lb, final int showLoading, final String ingo_sort, final String tmp_page) {
        if (((pubapplication) getApplication()).isNetworkAvailable()) {
            cur_tmp_returnxml = "";
            if (showLoading == 1) {
                closeloadshowpar(true);
            }
            // A new first page allows scroll-triggered loads again; refreshhllistview then sets
            // endOfAlbums from the parse result.
            if (tmp_lb == 1) endOfAlbums = false;
            new Thread(new Runnable() {
                public void run() {
                    Looper.prepare(); //使用Handler时必须写在这个Runnable内
                    Message msg = new Message();
                    msg.what = (int) tmp_lb;
                    Bundle bundle = new Bundle();
                    switch (tmp_lb) {
                        case 1: case 2: //读取正常列表数据
                            // Copies the xl filter at thread start; the keyword and tag fields are
                            // read directly while the thread runs.
                            String tmp_cur_tmp_xl = c_cur_tmp_xl;
                            // Each thread keeps its own reply text.
                            String cur_tmp_returnxml = "";
                            String c_cur_tmp_sort = ingo_sort;
                            // Under c_cur_sh_flag "1" the sort becomes "8" and the xl becomes
                            // "817" when empty, but is emptied whenever a tag is set.
                            if (((pubapplication) getApplication()).c_cur_sh_flag.equalsIgnoreCase("1")) { //截屏审核中
                                if (tmp_cur_tmp_xl.length() == 0) {
                                    tmp_cur_tmp_xl = "817";
                                }
                                if (c_cur_tmp_soutag.length() > 0) {
                                    tmp_cur_tmp_xl = "";
                                }
                                c_cur_tmp_sort = "8";
                            }
                            // The application cache is used only for page-1 loads with no xl
                            // filter, keyword or tag; each sort 1 to 6 has its own cache field and
                            // every other sort shares c_cur_tmp_webhlallxml.
                            if (tmp_lb == 1 && c_cur_tmp_xl.length() == 0 && c_cur_tmp_soukey.length() == 0 && c_cur_tmp_soutag.length() == 0) {
                                String tmp_webhlallxml = "";
                                if (c_cur_tmp_sort.equalsIgnoreCase("1")) {
                                    tmp_webhlallxml = ((pubapplication) getApplication()).c_cur_tmp_webhlqjxml;
                                } else {
                                    if (c_cur_tmp_sort.equalsIgnoreCase("2")) {
                                        if (tmp_cur_tmp_xl.equalsIgnoreCase("21")) { //图片 祝福在一块
                                            tmp_cur_tmp_xl = "21,51";
                                        }
                                        tmp_webhlallxml = ((pubapplication) getApplication()).c_cur_tmp_webbbxcxml;
                                    } else if (c_cur_tmp_sort.equalsIgnoreCase("3")) {
                                        tmp_webhlallxml = ((pubapplication) getApplication()).c_cur_tmp_webyqhxml;
                                    } else if (c_cur_tmp_sort.equalsIgnoreCase("4")) {
                                        tmp_webhlallxml = ((pubapplication) getApplication()).c_cur_tmp_webhkxml;
                                    } else if (c_cur_tmp_sort.equalsIgnoreCase("5")) {
                                        tmp_webhlallxml = ((pubapplication) getApplication()).c_cur_tmp_webxcxml;
                                    } else if (c_cur_tmp_sort.equalsIgnoreCase("6")) {
                                        tmp_webhlallxml = ((pubapplication) getApplication()).c_cur_tmp_webcydzxml;
                                    } else {
                                        tmp_webhlallxml = ((pubapplication) getApplication()).c_cur_tmp_webhlallxml;
                                    }
                                }
                                // With no cached reply the page is fetched with page size "20" and
                                // retried once when the reply is empty; the reply, empty or not,
                                // is stored in that sort's cache field.
                                if (tmp_webhlallxml.length() == 0) { //没有缓存时从网络读取
                                    cur_tmp_returnxml = ((pubapplication) getApplication()).readwebhlqjdata_xorj("46", ((pubapplication) getApplication()).c_pub_cur_user, "", c_cur_tmp_sort, "0", tmp_cur_tmp_xl, "", c_cur_tmp_soukey, c_cur_tmp_soutag, "", "", "0", "", "20", tmp_page, "1");
                                    if (cur_tmp_returnxml.length() < 1) {
                                        cur_tmp_returnxml = ((pubapplication) getApplication()).readwebhlqjdata_xorj("46", ((pubapplication) getApplication()).c_pub_cur_user, "", c_cur_tmp_sort, "0", tmp_cur_tmp_xl, "", c_cur_tmp_soukey, c_cur_tmp_soutag, "", "", "0", "", "20", tmp_page, "1"); //失败时再加载一次
                                    }
                                    if (c_cur_tmp_sort.equalsIgnoreCase("1")) {
                                        ((pubapplication) getApplication()).c_cur_tmp_webhlqjxml = cur_tmp_returnxml;
                                    } else if (c_cur_tmp_sort.equalsIgnoreCase("2")) {
                                        ((pubapplication) getApplication()).c_cur_tmp_webbbxcxml = cur_tmp_returnxml;
                                    } else if (c_cur_tmp_sort.equalsIgnoreCase("3")) {
                                        ((pubapplication) getApplication()).c_cur_tmp_webyqhxml = cur_tmp_returnxml;
                                    } else if (c_cur_tmp_sort.equalsIgnoreCase("4")) {
                                        ((pubapplication) getApplication()).c_cur_tmp_webhkxml = cur_tmp_returnxml;
                                    } else if (c_cur_tmp_sort.equalsIgnoreCase("5")) {
                                        ((pubapplication) getApplication()).c_cur_tmp_webxcxml = cur_tmp_returnxml;
                                    } else if (c_cur_tmp_sort.equalsIgnoreCase("6")) {
                                        ((pubapplication) getApplication()).c_cur_tmp_webcydzxml = cur_tmp_returnxml;
                                    } else {
                                        ((pubapplication) getApplication()).c_cur_tmp_webhlallxml = cur_tmp_returnxml;
                                    }
                                } else {
                                    // A cached reply is reused without a network request until
                                    // pull-to-refresh clears it.
                                    cur_tmp_returnxml = tmp_webhlallxml;
                                }
                            } else {
                                // xl "21" is sent as "21,51" so both codes are requested in one
                                // list.
                                if (tmp_cur_tmp_xl.equalsIgnoreCase("21")) { //图片 祝福在一块
                                    tmp_cur_tmp_xl = "21,51";
                                }
                                cur_tmp_returnxml = ((pubapplication) getApplication()).readwebhlqjdata_xorj("46", ((pubapplication) getApplication()).c_pub_cur_user, "", c_cur_tmp_sort, "0", tmp_cur_tmp_xl, "", c_cur_tmp_soukey, c_cur_tmp_soutag, "", "", "0", "", "20", tmp_page, "1");
                                if (cur_tmp_returnxml.length() < 1) {
                                    cur_tmp_returnxml = ((pubapplication) getApplication()).readwebhlqjdata_xorj("46", ((pubapplication) getApplication()).c_pub_cur_user, "", c_cur_tmp_sort, "0", tmp_cur_tmp_xl, "", c_cur_tmp_soukey, c_cur_tmp_soutag, "", "", "0", "", "20", tmp_page, "1"); //失败时再加载一次
                                }
                            }
                            // The reply crosses to the main thread in the message bundle under
                            // "msg_a".
                            bundle.putString("msg_a", cur_tmp_returnxml);
                            msg.setData(bundle);
                            break;
                    }
                    load_handler.sendMessage(msg);
                    Looper.myLooper().quitSafely();
                    Looper.loop(); //使用Handler时必须写在这个Runnable内
                }
            }).start();
        } else {
            ((pubapplication) getApplication()).showpubToast(this.getResources().getString(R.string.net_message));
        }
    }

    /**
     * Main-thread receiver for load_Thread: what 1 replaces the grid, 2 appends to it, and
     * MSG_LOADBK hides the loading overlay after its delay.
     */
    private Handler load_handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //正常第一页列表
                    String webxmlmessage = "";
                    bundle = msg.getData();
                    webxmlmessage = bundle.getString("msg_a");
                    refreshhllistview(webxmlmessage);
                    break;
                case 2: //正常下一页列表
                    webxmlmessage = "";
                    bundle = msg.getData();
                    webxmlmessage = bundle.getString("msg_a");
                    refreshhlnextlistview(webxmlmessage);
                    break;
                case MSG_LOADBK:
                    closeloadshowpar(false);
                    break;
            }
        }

        Bundle bundle;
    };

    /**
     * Replaces the grid with a first page: empties the adapter and resets paging to page 1 with a
     * 20-item threshold, then parses the reply. For sort "6" with no xl filter a fixed first card
     * with id "0" is added first.
     */
    private void refreshhllistview(String tmp_msg) {
        flay_pubhklist_nodata.setVisibility(View.GONE);
        adapter.clean();
        coefficient = 1;
        m_cur_listitem = 0;
        m_cur_listitemcount = 20;
        if (c_cur_tmp_sort.equalsIgnoreCase("6") && c_cur_tmp_xl.length() == 0) { //首个位置加一个图片位
            String tmp_apphtm = "";
            String c_pub_cur_webmain_m = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
            if (c_pub_cur_webmain_m.length() == 0) {
                c_pub_cur_webmain_m = ((pubapplication) getApplication()).c_pub_webdomain_m;
            }
            tmp_apphtm = c_pub_cur_webmain_m + "/moban/dzsm/tpcysm.php?c_sort=5&c_app=a" + getResources().getString(R.string.name_lm) + "&user=" + ((pubapplication) getApplication()).c_pub_cur_user;
            // The web page address goes into the usersex slot of the model; getView's picture
            // click passes that slot to callopenwebtwo for this first card.
            adapter.addHLListView(16, "0", "", "", "", "", "", getResources().getString(R.string.nav_zpcy), ((pubapplication) getApplication()).alioss_endpoint + "/webimg/2017/dzweb/tpcysm/images/carousel1.jpg", "12", "", "", "", "0", tmp_apphtm, tmp_apphtm, "", "", "", "", 0, 0);
        }
        // A failed parse, or an XML reply whose count is "0", shows the no-data panel; the fixed
        // sort "6" card can still be in the grid behind it.
        if (!webhlqjdatatoxml(tmp_msg, "20", adapter)) {
            flay_pubhklist_nodata.setVisibility(View.VISIBLE);
        }
        // The parser leaves its end-of-list result in the application field c_pub_tmp_boolean; the
        // JSON path does not set it, so the last value is kept.
        endOfAlbums = ((pubapplication) getApplication()).c_pub_tmp_boolean;
        adapter.notifyDataSetChanged();
        rlay_pubhklist_footer.setVisibility(View.GONE);
        loadshowFramelayout.setVisibility(View.GONE);
        //延时关闭
        Message msg = new Message();
        // MSG_LOADBK makes closeloadshowpar hide the overlay after 1000 ms; the line above has
        // already hidden it at once.
        msg.what = (int) MSG_LOADBK;
        load_handler.sendMessage(msg);
    }

    /**
     * Appends a further page; a failed parse only adds nothing, with no no-data panel.
     */
    private void refreshhlnextlistview(String tmp_msg) {
        webhlqjdatatoxml(tmp_msg, "20", adapter);
        endOfAlbums = ((pubapplication) getApplication()).c_pub_tmp_boolean;
        adapter.notifyDataSetChanged();
        rlay_pubhklist_footer.setVisibility(View.GONE);
        loadshowFramelayout.setVisibility(View.GONE);
    }

    /**
     * Adds the cards in a reply to the given adapter. JSON containing "code":200 after its opening
     * brace fills from "data" and returns true without touching the application end flag. Other
     * text is parsed as XML, and any exception returns false. The end flag is set true whenever
     * date_count differs from the page size.
     */
    private boolean webhlqjdatatoxml(String tmp_msg_, String tmp_pagesize, CJAdapter adapter) {
        boolean tmp_cur_boolean = false;
        String tmp_count = "";
        try {
            int returnLength = 0;
            // JSON is recognised by a leading "{" and the status text appearing after the first
            // character; anything else goes to the XML parser.
            if (tmp_msg_.startsWith("{") && (tmp_msg_.indexOf("\"code\":200") > 0)) {
                JSONObject webjson = new JSONObject(tmp_msg_);
                JSONArray jsonlist = webjson.getJSONArray("data");
                returnLength = jsonlist.length();
                for (int i = 0; i < returnLength; i++) {
                    JSONObject temp_json = jsonlist.getJSONObject(i);
                    String c_id = temp_json.getString("c_id");
                    String c_sort = temp_json.getString("c_sort");
                    String c_xl = temp_json.getString("c_xl");
                    String c_type = temp_json.getString("c_type");
                    String c_sceneid = temp_json.getString("c_sceneid");
                    String c_sceneurl = temp_json.getString("c_sceneurl");
                    String c_title = temp_json.getString("c_title");
                    String c_pic = temp_json.getString("c_pic");
                    String c_price = temp_json.getString("c_price");
                    String c_dzcount = temp_json.getString("c_dzcount");
                    String c_formset = temp_json.getString("c_formset");
                    String c_addset = temp_json.getString("c_addset");
                    String c_xcsset = temp_json.getString("c_xcsset");
                    String c_smurl = temp_json.getString("c_smurl");
                    String c_dzurl = temp_json.getString("c_dzurl");
                    String c_isglid = temp_json.getString("c_isglid");
                    String c_ptnum = temp_json.getString("c_ptnum");
                    String c_cynum = temp_json.getString("c_cynum");
                    String c_tag = temp_json.getString("c_tag");
                    String c_pagew = temp_json.getString("c_pagew");
                    // A non-numeric width or height falls back to 320 by 486.
                    int tmp_c_pagew = 320;
                    if (((pubapplication) getApplication()).isNum(c_pagew)) {
                        tmp_c_pagew = Integer.valueOf(c_pagew);
                    }
                    String c_pageh = temp_json.getString("c_pageh");
                    int tmp_c_pageh = 486;
                    if (((pubapplication) getApplication()).isNum(c_pageh)) {
                        tmp_c_pageh = Integer.valueOf(c_pageh);
                    }
                    // The server sends "0" for empty text fields, so each "0" here is turned into
                    // an empty string before use.
                    if (c_sceneid.equalsIgnoreCase("0"))
                        c_sceneid = "";
                    if (c_sceneurl.equalsIgnoreCase("0"))
                        c_sceneurl = "";
                    String tmp_c_sceneurl = c_sceneurl;
                    // A scene address without a scheme gets a domain chosen by c_type plus "/v/":
                    // types 1 and 3 use c_cur_wcjzs_domain, 5 and 6 c_cur_wbyzs_domain, all others
                    // c_cur_mbzs_domain. Example: type "5" and "abc" give c_cur_wbyzs_domain +
                    // "/v/abc".
                    if (!c_sceneurl.toLowerCase().startsWith("http://") && !c_sceneurl.toLowerCase().startsWith("https://")) {
                        switch (c_type) {
                            case "1": case "3":
                                tmp_c_sceneurl = ((pubapplication) getApplication()).c_cur_wcjzs_domain + "/v/" + c_sceneurl;
                                break;
                            case "5": case "6":
                                tmp_c_sceneurl = ((pubapplication) getApplication()).c_cur_wbyzs_domain + "/v/" + c_sceneurl;
                                break;
                            default:
                                tmp_c_sceneurl = ((pubapplication) getApplication()).c_cur_mbzs_domain + "/v/" + c_sceneurl;
                                break;
                        }
                    }
                    if (c_pic.equalsIgnoreCase("0"))
                        c_pic = "";
                    if (c_title.equalsIgnoreCase("0"))
                        c_title = "";
                    if (c_formset.equalsIgnoreCase("0"))
                        c_formset = "";
                    if (c_smurl.equalsIgnoreCase("0"))
                        c_smurl = "";
                    if (c_dzurl.equalsIgnoreCase("0"))
                        c_dzurl = "";
                    if (c_isglid.equalsIgnoreCase("0"))
                        c_isglid = "";
                    if (c_tag.equalsIgnoreCase("0"))
                        c_tag = "";
                    // Adds the fixed crop parameters to a non-empty OSS picture address unless an
                    // x-oss-process parameter is already present after the first character.
                    if (c_pic.length() > 0 && c_pic.indexOf("?x-oss-process=") <= 0) {
                        c_pic += "?x-oss-process=image/crop,w_316,h_480,x_92,y_10,r_1"; //切图处理
                    }
                    // Values go in by position, not by parameter name: c_type lands in
                    // list_model_lb, c_sort in isfs, c_xl in edate, c_sceneid in wxid, c_formset
                    // in remark, c_addset in sdate, c_xcsset in yyjf, c_smurl in usersex, c_dzurl,
                    // c_isglid, c_ptnum and c_cynum in pic6 to pic9, width in isms and height in
                    // isys.
                    adapter.addHLListView(16, c_id, c_type, c_sort, c_xl, c_sceneid, tmp_c_sceneurl, c_title, c_pic, c_price, c_dzcount, c_formset, c_addset, c_xcsset, c_smurl, c_dzurl, c_isglid, c_ptnum, c_cynum, c_tag, tmp_c_pagew, tmp_c_pageh);
                }
                // A JSON reply returns here, so the end-of-list check after the try block runs
                // only for XML.
                return true; //JSON数据不更新是否到底的标记
            }
            Element rootElement = null;
            NodeList date_count = null;
            Element subelement = null;
            NodeList date_lists = null;
            Node node = null;
            NodeList c_id = null, c_sort = null, c_xl = null, c_type = null, c_sceneid = null, c_sceneurl = null,
                    c_title = null, c_pic = null, c_price = null, c_dzcount = null, c_formset = null, c_addset = null,
                    c_xcsset = null, c_smurl = null, c_dzurl = null, c_isglid = null, c_ptnum = null, c_cynum = null,
                    c_tag = null, c_pagew = null, c_pageh = null;

            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Turns off DOCTYPE handling before parsing server text; a parser without this
                // feature throws, which is ignored and parsing goes on.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //不解析DOCTYPE及外部实体
            } catch (Exception e1) {
            }
            DocumentBuilder builder = factory.newDocumentBuilder();

            // The reply is turned into bytes with the platform default charset before parsing.
            InputStream stream = new ByteArrayInputStream(tmp_msg_.getBytes());
            rootElement = builder.parse(stream).getDocumentElement(); //从XML字符串中解析出document Element

            // The first date_count element holds the count text; if it is missing the null access
            // throws and the method returns false.
            date_count = rootElement.getElementsByTagName("date_count"); //取得数据总条数
            node = date_count.item(0);
            tmp_count = node.getFirstChild().getNodeValue();
            // A count of "0" adds nothing and leaves the result false, which makes
            // refreshhllistview show the no-data panel.
            if (!tmp_count.equalsIgnoreCase("0")) {
                date_lists = rootElement.getElementsByTagName("lists");
                returnLength = date_lists.getLength();
                if (returnLength > 0) {
                    //序列化XML
                    for (int i = 0; i < returnLength; i++) {
                        // Each lists element is one card, and every child read below has to exist
                        // with a text node or the whole reply is rejected by the catch.
                        subelement = (Element) date_lists.item(i);
                        c_id = subelement.getElementsByTagName("c_id");
                        node = c_id.item(0);
                        String tmp_id = node.getFirstChild().getNodeValue(); //id号
                        c_sort = subelement.getElementsByTagName("c_sort");
                        node = c_sort.item(0);
                        String tmp_c_sort = node.getFirstChild().getNodeValue(); //sort
                        c_xl = subelement.getElementsByTagName("c_xl");
                        node = c_xl.item(0);
                        String tmp_c_xl = node.getFirstChild().getNodeValue(); //xl
                        c_type = subelement.getElementsByTagName("c_type");
                        node = c_type.item(0);
                        String tmp_c_type = node.getFirstChild().getNodeValue(); //type
                        c_sceneid = subelement.getElementsByTagName("c_sceneid");
                        node = c_sceneid.item(0);
                        String tmp_c_sceneid = node.getFirstChild().getNodeValue(); //场景id号
                        c_sceneurl = subelement.getElementsByTagName("c_sceneurl");
                        node = c_sceneurl.item(0);
                        String tmp_c_sceneurl = node.getFirstChild().getNodeValue(); //场景url
                        c_title = subelement.getElementsByTagName("c_title");
                        node = c_title.item(0);
                        String tmp_c_title = node.getFirstChild().getNodeValue(); //c_title
                        c_pic = subelement.getElementsByTagName("c_pic");
                        node = c_pic.item(0);
                        String tmp_c_pic = node.getFirstChild().getNodeValue(); //c_pic
                        c_price = subelement.getElementsByTagName("c_price");
                        node = c_price.item(0);
                        String tmp_c_price = node.getFirstChild().getNodeValue(); //c_price
                        c_dzcount = subelement.getElementsByTagName("c_dzcount");
                        node = c_dzcount.item(0);
                        String tmp_c_dzcount = node.getFirstChild().getNodeValue(); //c_dzcount
                        c_formset = subelement.getElementsByTagName("c_formset");
                        node = c_formset.item(0);
                        String tmp_c_formset = node.getFirstChild().getNodeValue(); //c_formset
                        c_addset = subelement.getElementsByTagName("c_addset");
                        node = c_addset.item(0);
                        String tmp_c_addset = node.getFirstChild().getNodeValue(); //c_addset
                        c_xcsset = subelement.getElementsByTagName("c_xcsset");
                        node = c_xcsset.item(0);
                        String tmp_c_xcsset = node.getFirstChild().getNodeValue(); //c_xcsset
                        c_smurl = subelement.getElementsByTagName("c_smurl");
                        node = c_smurl.item(0);
                        String tmp_c_smurl = node.getFirstChild().getNodeValue(); //c_smurl
                        c_dzurl = subelement.getElementsByTagName("c_dzurl");
                        node = c_dzurl.item(0);
                        String tmp_c_dzurl = node.getFirstChild().getNodeValue(); //c_dzurl
                        c_isglid = subelement.getElementsByTagName("c_isglid");
                        node = c_isglid.item(0);
                        String tmp_c_isglid = node.getFirstChild().getNodeValue(); //c_isglid
                        c_ptnum = subelement.getElementsByTagName("c_ptnum");
                        node = c_ptnum.item(0);
                        String tmp_c_ptnum = node.getFirstChild().getNodeValue(); //c_ptnum
                        c_cynum = subelement.getElementsByTagName("c_cynum");
                        node = c_cynum.item(0);
                        String tmp_c_cynum = node.getFirstChild().getNodeValue(); //c_cynum
                        c_tag = subelement.getElementsByTagName("c_tag");
                        node = c_tag.item(0);
                        String tmp_c_tag = node.getFirstChild().getNodeValue(); //c_tag
                        c_pagew = subelement.getElementsByTagName("c_pagew");
                        node = c_pagew.item(0);
                        String tmp_c_pagew = node.getFirstChild().getNodeValue(); //c_pagew
                        int tmp_pagew = 320;
                        if (((pubapplication) getApplication()).isNum(tmp_c_pagew)) {
                            tmp_pagew = Integer.valueOf(tmp_c_pagew);
                        }
                        c_pageh = subelement.getElementsByTagName("c_pageh");
                        node = c_pageh.item(0);
                        String tmp_c_pageh = node.getFirstChild().getNodeValue(); //c_pageh
                        int tmp_pageh = 486;
                        if (((pubapplication) getApplication()).isNum(tmp_c_pageh)) {
                            tmp_pageh = Integer.valueOf(tmp_c_pageh);
                        }
                        if (tmp_c_sceneid.equalsIgnoreCase("0"))
                            tmp_c_sceneid = "";
                        if (tmp_c_sceneurl.equalsIgnoreCase("0"))
                            tmp_c_sceneurl = "";
                        if (!tmp_c_sceneurl.toLowerCase().startsWith("http://") && !tmp_c_sceneurl.toLowerCase().startsWith("https://")) {
                            switch (tmp_c_type) {
                                case "1": case "3":
                                    tmp_c_sceneurl = ((pubapplication) getApplication()).c_cur_wcjzs_domain + "/v/" + tmp_c_sceneurl;
                                    break;
                                case "5": case "6":
                                    tmp_c_sceneurl = ((pubapplication) getApplication()).c_cur_wbyzs_domain + "/v/" + tmp_c_sceneurl;
                                    break;
                                default:
                                    tmp_c_sceneurl = ((pubapplication) getApplication()).c_cur_mbzs_domain + "/v/" + tmp_c_sceneurl;
                                    break;
                            }
                        }
                        if (tmp_c_pic.equalsIgnoreCase("0"))
                            tmp_c_pic = "";
                        if (tmp_c_title.equalsIgnoreCase("0"))
                            tmp_c_title = "";
                        if (tmp_c_formset.equalsIgnoreCase("0"))
                            tmp_c_formset = "";
                        if (tmp_c_smurl.equalsIgnoreCase("0"))
                            tmp_c_smurl = "";
                        if (tmp_c_dzurl.equalsIgnoreCase("0"))
                            tmp_c_dzurl = "";
                        if (tmp_c_isglid.equalsIgnoreCase("0"))
                            tmp_c_isglid = "";
                        if (tmp_c_tag.equalsIgnoreCase("0"))
                            tmp_c_tag = "";
                        // Same crop parameters as the JSON path, added when no processing
                        // parameter is present after the first character.
                        if (tmp_c_pic.length() > 0 && tmp_c_pic.indexOf("?x-oss-process=") <= 0) {
                            tmp_c_pic += "?x-oss-process=image/crop,w_316,h_480,x_92,y_10,r_1"; //切图处理
                        }
                        // Same positional mapping into the model as in the JSON path.
                        adapter.addHLListView(16, tmp_id, tmp_c_type, tmp_c_sort, tmp_c_xl, tmp_c_sceneid, tmp_c_sceneurl, tmp_c_title, tmp_c_pic, tmp_c_price, tmp_c_dzcount, tmp_c_formset, tmp_c_addset, tmp_c_xcsset, tmp_c_smurl, tmp_c_dzurl, tmp_c_isglid, tmp_c_ptnum, tmp_c_cynum, tmp_c_tag, tmp_pagew, tmp_pageh);
                    }
                }
                // True is set only after every lists element has been added without an exception.
                tmp_cur_boolean = true;
            }
        } catch (Exception e) {
            return false;
        }
        // Example: a count of "20" equals the page size, so more pages are expected; "7" marks the
        // end and stops scroll-triggered loads.
        if (!tmp_pagesize.equalsIgnoreCase(tmp_count)) { //数据总条数与每页条数不同时标记为没有下一页
            ((pubapplication) getApplication()).c_pub_tmp_boolean = true;
        } else {
            ((pubapplication) getApplication()).c_pub_tmp_boolean = false;
        }
        return tmp_cur_boolean;
    }

    /**
     * Holds the card models for the main grid and binds them to the listmainviewhkcj layout; rows
     * are added by addHLListView and removed by clean or clear, and callers call
     * notifyDataSetChanged afterwards.
     */
    class CJAdapter extends BaseAdapter {
        /**
         * A Vector, synchronized, though every add, clear and read in this file runs on the main
         * thread.
         */
        private Vector<ListViewModel> mModels = new Vector<ListViewModel>();

        private LayoutInflater mInflater;
        private Context mContext;
        private pubapplication mApp;
        ViewHolder list_holder = null;

        public CJAdapter(Context context, GridView listview, pubapplication appstate) {
            mInflater = LayoutInflater.from(context);
            mContext = context;
            mApp = appstate;
        }

        /**
         * Appends one card model with every value stored as passed; the parameter names do not
         * describe what callers pass, as the comment on the JSON call in webhlqjdatatoxml lists.
         */
        public void addHLListView(int list_model_sort, String list_model_id, String list_model_lb, String list_model_isfs,
                                  String list_model_edate, String list_model_wxid, String list_model_http, String list_model_title, String list_model_pic,
                                  String list_model_price, String list_model_count, String list_model_remark, String list_model_sdate,
                                  String list_model_yyjf, String list_model_usersex, String list_model_pic6, String list_model_pic7, String list_model_pic8, String list_model_pic9,
                                  String list_model_tag, int list_model_isms, int list_model_isys) {
            ListViewModel model = new ListViewModel();
            model.list_model_sort = list_model_sort;
            model.list_model_id = list_model_id;
            model.list_model_lb = list_model_lb;
            model.list_model_isfs = list_model_isfs;
            model.list_model_edate = list_model_edate;
            model.list_model_wxid = list_model_wxid;
            model.list_model_http = list_model_http;
            model.list_model_title = list_model_title;
            model.list_model_pic = list_model_pic;
            model.list_model_price = list_model_price;
            model.list_model_count = list_model_count;
            model.list_model_remark = list_model_remark;
            model.list_model_sdate = list_model_sdate;
            model.list_model_yyjf = list_model_yyjf;
            model.list_model_usersex = list_model_usersex;
            model.list_model_pic6 = list_model_pic6;
            model.list_model_pic7 = list_model_pic7;
            model.list_model_pic8 = list_model_pic8;
            model.list_model_pic9 = list_model_pic9;
            model.list_model_tag = list_model_tag;
            model.list_model_isms = list_model_isms;
            model.list_model_isys = list_model_isys;
            mModels.add(model);
        }

        /**
         * Empties the list; refreshhllistview calls it before adding a new first page.
         */
        public void clean() {
            mModels.clear();
        }

        public void clear(int position) {
            mModels.remove(position);
        }

        public int getCount() {
            return mModels.size();
        }

        public Object getItem(int i) {
            if (i >= getCount()) {
                return null;
            }
            return mModels.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * Binds only models with sort value 16 and a non-empty id; a model outside those cases
         * gets no binding, and the incoming convertView is returned as it was.
         */
        public View getView(final int position, View convertView, final ViewGroup parent) {
            list_holder = null;
            final ListViewModel model = mModels.get(position);
            if (model.list_model_sort == 16) {
                if (!model.list_model_id.equalsIgnoreCase("")) {
                    if (convertView == null) {
                        list_holder = new ViewHolder();
                        convertView = mInflater.inflate(R.layout.listmainviewhkcj, null);
                        list_holder.vh_raypic = (RelativeLayout) convertView.findViewById(R.id.rlay_listmainviewhkcj_pic);
                        list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainviewhkcj_pic);
                        list_holder.vh_title = (TextView) convertView.findViewById(R.id.txt_listmainviewhkcj_name);
                        list_holder.vh_flay = (FrameLayout) convertView.findViewById(R.id.fLay_listmainviewhkcj_tstb);
                        list_holder.vh_tstb = (ImageView) convertView.findViewById(R.id.img_listmainviewhkcj_tstb);
                        list_holder.vh_layprice = (LinearLayout) convertView.findViewById(R.id.lay_listmainviewhkcj_price);
                        list_holder.vh_txtprice = (TextView) convertView.findViewById(R.id.txt_listmainviewhkcj_price);
                        list_holder.vh_txtisydt = (TextView) convertView.findViewById(R.id.txt_listmainviewhkcj_isydt);
                        list_holder.vh_flayxcs = (FrameLayout) convertView.findViewById(R.id.fLay_listmainviewhkcj_xcs);
                        list_holder.vh_icoxcs = (ImageView) convertView.findViewById(R.id.img_listmainviewhkcj_xcs);
                        convertView.setTag(list_holder);
                    } else {
                        list_holder = (ViewHolder) convertView.getTag();
                    }
                    //下面就是给控件赋值
                    list_holder.vh_tstb.setVisibility(View.VISIBLE);
                    if (((pubapplication) getApplication()).c_cur_sh_flag.equalsIgnoreCase("1")) {
                        //截屏审核中
                        list_holder.vh_tstb.setVisibility(View.GONE);
                    }
                    list_holder.vh_raypic.setBackgroundResource(R.drawable.hk_bjk);
                    // Every picture shares the one LayoutParams built in onInit, so all cards have
                    // the same width and margins.
                    list_holder.vh_pic.setLayoutParams(c_tmp_listparams);
                    list_holder.vh_flay.setVisibility(View.GONE);
                    //标题
                    list_holder.vh_layprice.setVisibility(View.GONE);
                    // Titles over 8 characters are shortened: with 2 columns up to 11 characters
                    // fit before "...", with any other count 8. Example: a 10-character title
                    // shows whole in 2 columns and as its first 8 characters plus "..." in 3.
                    if (model.list_model_title.length() > 8) {//字多了就会被遮住
                        if (tmp_colwidth == 2) {//根据不同列数约定不同的显示字符数
                            if (model.list_model_title.length() > 11) {
                                list_holder.vh_title.setText(model.list_model_title.substring(0, 11) + "...");
                            } else {
                                list_holder.vh_title.setText(model.list_model_title);
                            }
                        } else {
                            list_holder.vh_title.setText(model.list_model_title.substring(0, 8) + "...");
                        }
                    } else {
                        list_holder.vh_title.setText(model.list_model_title);//预留八个中文汉字 其余的显示省略号
                    }
                    // list_model_isys holds the page height; a height above the default 486 picks
                    // one icon and any other height the other.
                    if (model.list_model_isys > 486) {//高度大于这个值时显示cy图标
                        list_holder.vh_tstb.setImageResource(R.drawable.hk_ico_cy);
                    } else {
                        list_holder.vh_tstb.setImageResource(R.drawable.hk_yl);
                    }
                    // list_model_yyjf holds c_xcsset; the badge shows when that value is non-empty
                    // and not "0".
                    if (!model.list_model_yyjf.equalsIgnoreCase("0") && model.list_model_yyjf.length() > 0) {
                        list_holder.vh_flayxcs.setVisibility(View.VISIBLE);
                    } else {
                        list_holder.vh_flayxcs.setVisibility(View.GONE);
                    }
                    list_holder.vh_icoxcs.setImageResource(R.drawable.hk_xcs); //每次展现前都重新设置图片
                    if (((pubapplication) getApplication()).c_cur_hyhdr_flag.equalsIgnoreCase("1"))
                    {
                        // Offer badge: the application's offer settings have to match the card,
                        // where list_model_isfs holds the card's c_sort and list_model_edate its
                        // c_xl. A sort setting of "0" or an xl setting of one character or less
                        // matches any card.
                        if (((pubapplication) getApplication()).c_cur_hyhdr_sort.equalsIgnoreCase("0") || ((pubapplication) getApplication()).c_cur_hyhdr_sort.equalsIgnoreCase(model.list_model_isfs)) {
                            if (((pubapplication) getApplication()).c_cur_hyhdr_xlsort.length() <= 1 || ((pubapplication) getApplication()).c_cur_hyhdr_xlsort.equalsIgnoreCase(model.list_model_edate)) {
                                if (((pubapplication) getApplication()).c_cur_hyhdr_ishy.equalsIgnoreCase("0")) {
                                    list_holder.vh_icoxcs.setImageResource(R.drawable.ico_zxtp);
                                } else {
                                    list_holder.vh_icoxcs.setImageResource(R.drawable.ico_hyzx);
                                }
                                list_holder.vh_flayxcs.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Addresses of 2 characters or less are treated as no picture and show the
                    // placeholder.
                    if (model.list_model_pic.length() > 2) {
                        Glide.with(mContext).load(model.list_model_pic).into(list_holder.vh_pic);
                    } else {
                        list_holder.vh_pic.setImageResource(R.drawable.no_pic);
                    }
                    list_holder.vh_pic.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            // The fixed first card of sort "6" opens its web page; any other card
                            // opens its detail screen.
                            if (c_cur_tmp_sort.equalsIgnoreCase("6") && c_cur_tmp_xl.length() == 0 && position == 0 && model.list_model_id.equalsIgnoreCase("0")) { //首个图片位打开网页
                                callopenwebtwo(model.list_model_usersex);
                            } else {
                                // Arguments go by position: the model's wxid slot becomes
                                // tmp_cjid, edate becomes tmp_xl, usersex tmp_smurl, pic6
                                // tmp_dzurl, pic9 tmp_cynum, pic7 tmp_linkid, pic8 tmp_ptnum, isms
                                // the width and isys the height.
                                openwebeditmain(model.list_model_http, model.list_model_id, model.list_model_lb, model.list_model_isfs, model.list_model_wxid, model.list_model_title,
                                        model.list_model_pic, model.list_model_price, model.list_model_remark, model.list_model_sdate, model.list_model_edate,
                                        model.list_model_yyjf, model.list_model_usersex, model.list_model_pic6, model.list_model_pic9, model.list_model_pic7,
                                        model.list_model_pic8, model.list_model_tag, model.list_model_isms, model.list_model_isys);
                            }
                        }
                    });
                    // Repeats the badge conditions on tap. With c_cur_hyhdr_ishy "0" every user
                    // gets the price toast; otherwise members with vip values 1, 2, 5 or 6 and
                    // logged-out users get a toast, and other logged-in users get the membership
                    // page.
                    list_holder.vh_flayxcs.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if (((pubapplication) getApplication()).c_cur_hyhdr_flag.equalsIgnoreCase("1")) {
                                if (((pubapplication) getApplication()).c_cur_hyhdr_sort.equalsIgnoreCase("0") || ((pubapplication) getApplication()).c_cur_hyhdr_sort.equalsIgnoreCase(model.list_model_isfs)) {
                                    if (((pubapplication) getApplication()).c_cur_hyhdr_xlsort.length() <= 1 || ((pubapplication) getApplication()).c_cur_hyhdr_xlsort.equalsIgnoreCase(model.list_model_edate)) {
                                        if (((pubapplication) getApplication()).c_cur_hyhdr_ishy.equalsIgnoreCase("0")) {
                                            ((pubapplication) getApplication()).showpubToast("该贺卡当天享受专享优惠活动，解锁只需" + ((pubapplication) getApplication()).c_cur_hyhdr_price + "元即可");
                                        } else {
                                            if (((pubapplication) getApplication()).c_pub_cur_user.length() > 0) {
                                                if (((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")) {
                                                    ((pubapplication) getApplication()).showpubToast("该贺卡当天享受专享优惠活动，会员解锁只需" + ((pubapplication) getApplication()).c_cur_hyhdr_price + "元即可");
                                                } else {
                                                    String tmp_apphtm = "";
                                                    String c_pub_cur_webmain_m = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
                                                    if (c_pub_cur_webmain_m.length() == 0) {
                                                        c_pub_cur_webmain_m = ((pubapplication) getApplication()).c_pub_webdomain_m;
                                                    }
                                                    // The membership page address carries the user's vip
                                                    // grade, the application name resource and the user
                                                    // id as query values.
                                                    tmp_apphtm = c_pub_cur_webmain_m + ((pubapplication) getApplication()).c_wyx_help_hyfw + "?c_fs=1&c_dj=2&c_grade=" + ((pubapplication) getApplication()).c_pub_cur_uservip + "&c_app=a" + getResources().getString(R.string.name_lm) + "&c_user=" + ((pubapplication) getApplication()).c_pub_cur_user;
                                                    callopenwebtwo(tmp_apphtm);
                                                }
                                            } else {
                                                ((pubapplication) getApplication()).showpubToast("该贺卡当天享受专享优惠活动，会员解锁只需" + ((pubapplication) getApplication()).c_cur_hyhdr_price + "元即可");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
            return convertView;
        }

        public final class ViewHolder {
            public RelativeLayout vh_raypic;//图片+右上角tstb
            public ImageView vh_pic;//main图片
            public TextView vh_title;//title

            public FrameLayout vh_flay;//tstb层
            public ImageView vh_tstb;//ico

            public LinearLayout vh_layprice;//price
            public TextView vh_txtprice;//price

            public TextView vh_txtisydt;

            public FrameLayout vh_flayxcs;
            public ImageView vh_icoxcs;//ico
        }
    }

    //打开贺卡详情页面
    private void openwebeditmain(String tmp_url, String tmp_hlid, String tmp_type, String tmp_sort, String tmp_cjid, String tmp_title, String tmp_pic,
                                 String tmp_price, String tmp_form, String tmp_add, String tmp_xl, String tmp_xcs, String tmp_smurl, String tmp_dzurl,
                                 String tmp_cynum, String tmp_linkid, String tmp_ptnum, String tmp_tag, int tmp_width, int tmp_height) {
        // Sort "8" opens HKHBView and every other sort HKMBShow, each with its own extra names.
        // For sort "8" tmp_ptnum must be numeric, because Integer.valueOf throws on other text.
        if (((pubapplication) getApplication()).isNetworkAvailable()) {
            Intent intent = new Intent();
            Bundle tmp_bundle = new Bundle();
            if (tmp_sort.equalsIgnoreCase("8")) {
                intent.setClass(HkMbList.this, HKHBView.class);
                tmp_bundle.putInt("c_in_fs", 4);
                tmp_bundle.putInt("c_in_num", Integer.valueOf(tmp_ptnum));
                tmp_bundle.putInt("c_in_width", tmp_width);
                tmp_bundle.putInt("c_in_height", tmp_height);
                tmp_bundle.putString("c_in_linkid", tmp_linkid);
                tmp_bundle.putString("c_in_hlid", tmp_hlid);
                tmp_bundle.putString("c_in_type", tmp_type);
                tmp_bundle.putString("c_in_sort", tmp_sort);
                tmp_bundle.putString("c_in_xl", tmp_xl);
                tmp_bundle.putString("c_in_piclist", "");
                tmp_bundle.putString("c_in_title", tmp_title);
                tmp_bundle.putString("c_in_pic", tmp_pic);
                tmp_bundle.putString("c_in_tag", tmp_tag);
                tmp_bundle.putString("c_in_locpic", "");
                tmp_bundle.putString("c_in_price", tmp_price); //价格
                tmp_bundle.putString("c_in_flag", "0");
                tmp_bundle.putString("c_in_lochbid", "");
                tmp_bundle.putString("c_in_loctext", "");
                tmp_bundle.putString("c_in_mrtxt", "");
                intent.putExtras(tmp_bundle);
                startActivity(intent);
            } else {
                intent.setClass(HkMbList.this, HKMBShow.class);
                tmp_bundle.putString("c_cur_url", tmp_url);
                tmp_bundle.putString("c_go_hlid", tmp_hlid);
                tmp_bundle.putString("c_go_type", tmp_type);
                tmp_bundle.putString("c_go_sort", tmp_sort);
                tmp_bundle.putString("c_go_xl", tmp_xl);
                tmp_bundle.putString("c_go_cjid", tmp_cjid);
                tmp_bundle.putString("c_go_yycjid", "");
                tmp_bundle.putString("c_go_title", tmp_title);
                tmp_bundle.putString("c_go_desc", "");
                tmp_bundle.putString("c_go_pic", tmp_pic);
                tmp_bundle.putString("c_go_price", tmp_price);
                tmp_bundle.putInt("c_go_payflag", 0);
                tmp_bundle.putString("c_go_flag", "0");
                tmp_bundle.putString("c_go_form", tmp_form);
                tmp_bundle.putString("c_go_add", tmp_add);
                tmp_bundle.putString("c_go_xcs", tmp_xcs);
                tmp_bundle.putString("c_go_smurl", tmp_smurl);
                tmp_bundle.putString("c_go_dzurl", tmp_dzurl);
                tmp_bundle.putString("c_go_cynum", tmp_cynum);
                tmp_bundle.putInt("c_go_edit", 2);
                tmp_bundle.putInt("c_go_ismj", 0);
                intent.putExtras(tmp_bundle);
                startActivity(intent);
            }
        } else {
            ((pubapplication) getApplication()).showpubToast(this.getResources().getString(R.string.net_message));
        }
    }

    //打开网页层
    private void callopenwebtwo(String tmp_url) {
        // Shows the loading overlay, starts WebShow with the address and empty user fields, then
        // hides the overlay after the 1000 ms delay in closeloadshowpar.
        if (((pubapplication) getApplication()).isNetworkAvailable()) {
            closeloadshowpar(true);
            Intent intent = new Intent();
            intent.setClass(HkMbList.this, WebShow.class);
            Bundle tmp_bundle = new Bundle();
            tmp_bundle.putString("c_cur_url", tmp_url);
            tmp_bundle.putString("c_cur_user", "");
            tmp_bundle.putString("c_cur_username", "");
            tmp_bundle.putString("c_cur_userpic", "");
            tmp_bundle.putString("c_cur_usersex", "");
            tmp_bundle.putString("c_cur_area", "");
            tmp_bundle.putString("c_cur_areaname", "");
            tmp_bundle.putString("c_cur_wzgrade", "0");
            tmp_bundle.putInt("c_share", 0);
            tmp_bundle.putString("c_share_pic", ""); //分享图片链接
            tmp_bundle.putInt("c_share_sort", 0); //分享类型
            tmp_bundle.putInt("c_share_ms", 0);
            intent.putExtras(tmp_bundle);
            startActivity(intent);
            closeloadshowpar(false);
        } else {
            ((pubapplication) getApplication()).showpubToast(this.getResources().getString(R.string.net_message));
        }
    }

    /**
     * true shows the overlay at once; false hides it 1000 ms later through a Handler created on
     * the calling thread, and every call in this file is made from the main thread.
     */
    private void closeloadshowpar(boolean isshow) {
        if (isshow) {
            loadshowFramelayout.setVisibility(View.VISIBLE);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loadshowFramelayout.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }
}
