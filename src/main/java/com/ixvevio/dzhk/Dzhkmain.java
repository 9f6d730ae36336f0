/*
 * Builds the app's home screen: a strip of upcoming holidays, a notice image, rows of shortcut
 * icons and a bottom menu, each of which starts another activity with a Bundle of extras. Network
 * work runs in load_Thread on a plain background thread and reports back through load_handler by
 * message code, where replies are parsed and widgets updated on the main thread. Settings and user
 * state live as fields on the pubapplication object, which this screen and the helpers it calls
 * both read and write. Deep-link and install parameters arrive through MobclickLink into
 * umlinkAdapter, which can start registration or open a record. Two self-posting loops on
 * dh_handler keep icon animations running until onDestroy removes their callbacks.
 */
package com.ixvevio.dzhk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.LanBaseActivity;
import com.ixvevio.dzhk.tools.LunarUtil;
import com.ixvevio.dzhk.tools.PullRefreshLayout;
import com.ixvevio.dzhk.tools.SolarUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * HandlerLeak is suppressed for load_handler, an anonymous Handler subclass that implicitly
 * references this activity.
 */
@SuppressLint("HandlerLeak")
public class Dzhkmain extends LanBaseActivity {
    /**
     * Backing adapter for the holiday strip; readcurdatehint fills it through datajishuan, and
     * callers must call notifyDataSetChanged afterwards because addDateList does not.
     */
    DateCalAdapter datecaladapter = null;		//公历日期
    GridView gview_dzhkmain_hkyf;				//最近节日
    RelativeLayout dzhkmain_RLayout;
    /**
     * Shows the notice picture chosen by the startup settings reply (handler case 41); what a
     * click does depends on c_cur_tz_flag_c.
     */
    ImageView img_dzhkmain_tzpic;				//通知图片
    LinearLayout lay_dzhkmain_foot_hl;			//首页好礼
    LinearLayout lay_dzhkmain_foot_hb;			//首页红包
    LinearLayout lay_dzhkmain_foot_sp;			//首页商品
    /**
     * img_animation is replayed on img_dzhkmain_hl_hb by pubfcdhtime every 80 seconds;
     * img_dzhkmain_hl_hb is declared on this same line.
     */
    Animation img_animation;ImageView img_dzhkmain_hl_hb;
    /**
     * One rotate animation instance shared by the current-month icon, img_dzhkmain_hl_bqb and the
     * four-icon cycle in fordhtime, which clears it from the icons it is not moving.
     */
    Animation img_rotate_anim;
    ImageView img_dzhkmain_hl_dgxc;
    ImageView img_dzhkmain_hl_zfy;				//祝福语
    ImageView img_dzhkmain_hl_bqfh;				//表情符号
    ImageView img_dzhkmain_hl_bqb;				//表情包

    /**
     * Full-screen overlay added on top of dzhkmain_RLayout in onInit and toggled by
     * closeloadshowpar while a web page is being opened; it must exist before any call that opens
     * a page.
     */
    private View loadshowFramelayout = null;			//加载显示
    /**
     * Built lazily by onFrameImageInit the first time case 41 decides the phone-number prompt is
     * needed; it stays null until then, which is how the handler knows whether to build it.
     */
    private View loadshowFrameImagelayout = null;		//手机号提示层
    /**
     * Built lazily by onWebviewTytkInit and set back to null there if building fails, so the
     * handler skips the popup page in that case.
     */
    private View webviewtytkFramelayout = null;			//弹出网页层
    private WebView mFrametytkWebView = null;
    Button btn_frametytkwebview_queren;
    Button btn_frametytkwebview_quxiao;
    /**
     * Read from the launching intent's extras; Bundle.getString yields null for a missing key,
     * which is why onCreate checks both values for null before calling onGoInJump.
     */
    private String c_afferent_type = ""; 		//传递打开的类型
    private String c_afferent_value = ""; 		//传递打开的值

    /**
     * State of the four-step icon cycle in fordhtime: 1 to 4 names which icon animates next,
     * wrapping from 4 back to 1.
     */
    private int c_tmp_rotate_isdgxc = 1;			//旋转图标
    /**
     * Month (1 to 12) and day captured once in onInit; the month-entry click handlers pick their
     * search tag from these values rather than from a fresh Calendar.
     */
    private int i_tmp_month = 1;			//当前日期
    private int i_tmp_day = 1;				//当前日期
    /**
     * Where the next holiday scan resumes. Zero means use today in readcurdatehint; datajishuan
     * moves month and day past the last entry that met the count, and readcurdatehint sets the
     * year.
     */
    private int i_tmp_cur_y = 0, i_tmp_cur_m = 0, i_tmp_cur_d = 0;
    /**
     * Written from worker threads in load_Thread jobs 23 and 25; the value is then copied into the
     * message Bundle, so the handler reads the Bundle and not this field.
     */
    private String cur_tmp_returnxml;	//连接网络返回内容
    /**
     * The no-title feature is requested before super.onCreate and setContentView because window
     * features must be set before any content is added.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dzhkmain);

        //设置虚拟按键的颜色
        getWindow().setNavigationBarColor(getResources().getColor(R.color.green_5));
        // The thread policy only logs disk and network access on the main thread, but the VM
        // policy uses penaltyDeath, so a leaked SQLite object ends the process.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
                .build());
        // Extras are optional; without them both fields stay empty strings, pass the null check
        // below, and onGoInJump then matches no type and does nothing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            c_afferent_type = bundle.getString("c_in_type");
            c_afferent_value = bundle.getString("c_in_value");
        }
        // onInit must run before onGoInJump because a jump may call callopenwebtwo, which makes
        // loadshowFramelayout visible and needs the overlay to exist already.
        onInit();
        //加入参数判断是否直接跳转-
        if (c_afferent_type != null && c_afferent_value != null) {
            onGoInJump();
        }
    }

    //初始化数据
    private void onInit() {
        //判断本地数据结构
        if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
            ((pubapplication) getApplication()).checktablecolumn();
        }
        //初始化日期
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added: January gives 1. These two values drive
        // the month-entry click handlers set up below.
        i_tmp_month = c.get(Calendar.MONTH) + 1;
        i_tmp_day = c.get(Calendar.DATE);

        dzhkmain_RLayout = (RelativeLayout) findViewById(R.id.dzhkmain_RLayout);
        //显示读取数据
        loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
        // The loading overlay fills the whole root layout and stays GONE until
        // closeloadshowpar(true) shows it.
        dzhkmain_RLayout.addView(loadshowFramelayout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        loadshowFramelayout.setVisibility(View.GONE);
        // Deep-link handling runs during creation; its callbacks may start job 25 or 26 or open
        // other screens.
        readumengulink();
        //检测是否有设置
        if (((pubapplication) getApplication()).c_cur_auyouset == 0) {
            ((pubapplication) getApplication()).c_cur_auyouset = 1;
            // c_cur_auyouset gates the startup settings request: it is set to 1 before the request
            // and put back to 0 when offline or on an '@error@' reply, so a later onResume
            // retries. Because it is already 1 here, the onResume that follows creation does not
            // request a second time.
            load_Thread(20, "", "");
        }
        //系统参数
        if (((pubapplication) getApplication()).c_pub_cur_displaymetrics == 480) {
            //取得窗口属性
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            ((pubapplication) getApplication()).c_pub_cur_displaymetrics = dm.widthPixels;
            ((pubapplication) getApplication()).c_pub_cur_displaymetrics_h = dm.heightPixels;
        }
        img_dzhkmain_tzpic = (ImageView) findViewById(R.id.img_dzhkmain_tzpic);
        img_dzhkmain_tzpic.setOnClickListener(new View.OnClickListener() {
            // With c_cur_tz_flag_c at '0' a click does nothing; otherwise c_cur_tz_azurl_c must be
            // longer than one character, else a toast says there is no content. The flag then
            // picks the action: '1' in-app page, '4' in-app page with parameters filled in, '2'
            // external viewer, '3' store page for the package named in the URL field, '6' store
            // page for this app, '7' an in-app list chosen from the URL's query values.
            public void onClick(View v) {
                if (!((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("0")) {
                    if (((pubapplication) getApplication()).c_cur_tz_azurl_c.length() > 1) {
                        if (((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("1")) {
                            callopenweb(((pubapplication) getApplication()).c_cur_tz_azurl_c, 0, 0, "", "", "", 0);
                        } else if (((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("4")) {
                            String mb_hqy_url_c = ((pubapplication) getApplication()).c_cur_tz_azurl_c;
                            // A URL containing '?login=yes' past index 0 requires a logged-in
                            // user; without one the login screen opens and the click ends there.
                            if (mb_hqy_url_c.indexOf("?login=yes") > 0) {
                                if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
                                    //打开登陆
                                    Intent intent = new Intent();
                                    intent.setClass(Dzhkmain.this, UserLogin.class);
                                    startActivity(intent);
                                    return;
                                }
                            }
                            // Placeholders are replaced in place: 'c_app=xxx' becomes 'c_app=a'
                            // plus the name_lm string, and 'c_market=xxx' takes the umeng_channel
                            // string as its value.
                            if (mb_hqy_url_c.indexOf("c_app=xxx") > 0) {
                                mb_hqy_url_c = mb_hqy_url_c.replace("c_app=xxx", "c_app=a" + getResources().getString(R.string.name_lm));
                            }
                            if (mb_hqy_url_c.indexOf("c_market=xxx") > 0) {
                                mb_hqy_url_c = mb_hqy_url_c.replace("c_market=xxx", "c_market=" + getResources().getString(R.string.umeng_channel));
                            }
                            // The current user id is appended directly to the end of the URL with
                            // no separator added.
                            if (((pubapplication) getApplication()).c_pub_cur_user.length() > 0) {
                                mb_hqy_url_c = mb_hqy_url_c + ((pubapplication) getApplication()).c_pub_cur_user;
                            }
                            callopenweb(mb_hqy_url_c, 0, 0, "", "", "", 0);
                        } else if (((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("2")) {
                            Uri uri = Uri.parse(((pubapplication) getApplication()).c_cur_tz_azurl_c);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else if (((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("3")) {
                            // Starting the market intent throws when no installed app handles that
                            // scheme; the catch turns this into a toast instead of a crash.
                            try {
                            /* 需要安装Market */
                                Uri uri = Uri.parse("market://details?id=" + ((pubapplication) getApplication()).c_cur_tz_azurl_c);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                ((pubapplication) getApplication()).showpubToast("您手机上还没有安装应用市场，无法下载！");
                            }
                        } else if (((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("6")) {
                            // Same as flag '3' but built from this app's own package name, so the
                            // store opens this app's listing.
                            try {
                            /* 需要安装Market */
                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                                ((pubapplication) getApplication()).showpubToast("您手机上还没有安装应用市场，无法评价！");
                            }
                        } else if (((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("7")) {
                            if (((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("lm=") >= 0) {
                                // Takes the text after the first 'lm=' and cuts it at the next
                                // '&'. For a URL ending in '?lm=dzhk&lmid=12&tag=abc' this gives
                                // lm 'dzhk', lmid '12' and tag 'abc'; a missing lmid or tag leaves
                                // that value empty.
                                String tmp_lm = ((pubapplication) getApplication()).c_cur_tz_azurl_c.substring(((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("lm=") + 3);
                                String tmp_lm_xl = "";
                                String tmp_lm_tag = "";
                                if (tmp_lm.indexOf("&") >= 0) {
                                    tmp_lm = tmp_lm.substring(0, tmp_lm.indexOf("&"));
                                }
                                //获取 lmid
                                if (((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("lmid=") >= 0) {
                                    tmp_lm_xl = ((pubapplication) getApplication()).c_cur_tz_azurl_c.substring(((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("lmid=") + 5);
                                    if (tmp_lm_xl.indexOf("&") >= 0) {
                                        tmp_lm_xl = tmp_lm_xl.substring(0, tmp_lm_xl.indexOf("&"));
                                    }
                                }
                                //获取 tag
                                if (((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("tag=") >= 0) {
                                    tmp_lm_tag = ((pubapplication) getApplication()).c_cur_tz_azurl_c.substring(((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("tag=") + 4);
                                    if (tmp_lm_tag.indexOf("&") >= 0) {
                                        tmp_lm_tag = tmp_lm_tag.substring(0, tmp_lm_tag.indexOf("&"));
                                    }
                                }
                                // The six list names map to the c_in_tag sent to HkMbList: hlqj 1,
                                // bbxc 2, yqh 3 (the default), dzhk 4, dzxc 5, cydz 6. With the
                                // example above the list opens with tag '4', xl '12' and soutag
                                // 'abc'.
                                if (tmp_lm.equalsIgnoreCase("hlqj") || tmp_lm.equalsIgnoreCase("bbxc") || tmp_lm.equalsIgnoreCase("yqh") || tmp_lm.equalsIgnoreCase("dzhk") || tmp_lm.equalsIgnoreCase("dzxc") || tmp_lm.equalsIgnoreCase("cydz")) {
                                    String tmp_jump_tag = "3";
                                    if (tmp_lm.equalsIgnoreCase("hlqj")) {
                                        tmp_jump_tag = "1";
                                    } else if (tmp_lm.equalsIgnoreCase("bbxc")) {
                                        tmp_jump_tag = "2";
                                    } else if (tmp_lm.equalsIgnoreCase("dzhk")) {
                                        tmp_jump_tag = "4";
                                    } else if (tmp_lm.equalsIgnoreCase("dzxc")) {
                                        tmp_jump_tag = "5";
                                    } else if (tmp_lm.equalsIgnoreCase("cydz")) {
                                        tmp_jump_tag = "6";
                                    }
                                    Intent mMobilelist = new Intent(Dzhkmain.this, HkMbList.class);
                                    Bundle bundle_xd = new Bundle();
                                    bundle_xd.putString("c_in_type", "1");
                                    bundle_xd.putString("c_in_tag", tmp_jump_tag);
                                    bundle_xd.putString("c_in_soutag", tmp_lm_tag);
                                    bundle_xd.putString("c_in_xl", tmp_lm_xl);
                                    bundle_xd.putInt("c_in_flag", 1);
                                    mMobilelist.putExtras(bundle_xd);
                                    mMobilelist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mMobilelist);
                                } else if (tmp_lm.equalsIgnoreCase("dzsp")) {
                                    Intent mMobilelist = new Intent(Dzhkmain.this, ListmainDZSP.class);
                                    Bundle bundle_xc = new Bundle();
                                    bundle_xc.putString("c_in_type", tmp_lm_xl);
                                    bundle_xc.putString("c_in_value", "");
                                    bundle_xc.putInt("c_in_fs", 1);
                                    bundle_xc.putInt("c_in_flag", 0);
                                    mMobilelist.putExtras(bundle_xc);
                                    mMobilelist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(mMobilelist);
                                } else if (tmp_lm.equalsIgnoreCase("qbzx")) {
                                    Intent mMobilelist = new Intent(Dzhkmain.this, UserMonery.class);
                                    startActivity(mMobilelist);
                                }
                            }
                        }
                    } else {
                        ((pubapplication) getApplication()).showpubToast("暂时没有最新活动内容，不能打开！");
                    }
                }
            }
        });
        //最近节日
        gview_dzhkmain_hkyf = (GridView) findViewById(R.id.gview_dzhkmain_hkyf);

        // The adapter is attached while empty; load_Thread(1) only posts message 1, whose handler
        // case sizes the grid and adds the first holidays on the main thread.
        datecaladapter = new DateCalAdapter(this);
        gview_dzhkmain_hkyf.setAdapter(datecaladapter);
        load_Thread(1, "", "");

        //首页好礼
        ImageView img_dzhkmain_hl_sr = (ImageView) findViewById(R.id.img_dzhkmain_hl_sr);
        img_dzhkmain_hl_sr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // c_cur_sh_flag from the startup settings switches this icon between the HkQyList
                // route and the HkMbList route.
                if (((pubapplication) getApplication()).c_cur_sh_flag.equalsIgnoreCase("1")) {
                    jumpqysj("8", "835", "");
                } else {
                    jumphkhl("4", "43", "");
                }
            }
        });
        // This red-packet icon and the two lower ones (hb_b and hb_c) all open HkQyList with tag
        // '8' and the same fixed xl list.
        img_dzhkmain_hl_hb = (ImageView) findViewById(R.id.img_dzhkmain_hl_hb);
        // pubfcdhtime starts the slide animation at once and reschedules itself every 80 seconds
        // on dh_handler.
        img_animation = AnimationUtils.loadAnimation(this, R.anim.dync_out_to_left);
        pubfcdhtime();
        img_dzhkmain_hl_hb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //打开红包
                jumpqysj("8", "807,817", "");
            }
        });

        img_rotate_anim = AnimationUtils.loadAnimation(this, R.anim.rotate_leftright_top);
        img_dzhkmain_hl_dgxc = (ImageView) findViewById(R.id.img_dzhkmain_hl_dgxc);
        img_dzhkmain_hl_dgxc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With c_cur_sh_flag '1' this icon opens ListmainDZSP with c_in_fs 2; otherwise it
                // opens HKxyxclb with xl '3'. Both use CLEAR_TOP, so an instance already in the
                // task is brought forward and the screens above it are closed.
                if (((pubapplication) getApplication()).c_cur_sh_flag.equalsIgnoreCase("1")) {
                    Intent mMobilelist = new Intent(Dzhkmain.this, ListmainDZSP.class);
                    Bundle bundle_xc = new Bundle();
                    bundle_xc.putString("c_in_type", "");
                    bundle_xc.putString("c_in_value", "");
                    bundle_xc.putInt("c_in_fs", 2);
                    bundle_xc.putInt("c_in_flag", 0);
                    mMobilelist.putExtras(bundle_xc);
                    mMobilelist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mMobilelist);
                } else {
                    Intent mExchangelist = new Intent(Dzhkmain.this, HKxyxclb.class);
                    Bundle bundle_zb = new Bundle();
                    bundle_zb.putString("c_in_tag", "");
                    bundle_zb.putString("c_in_xl", "3");
                    bundle_zb.putString("c_in_tj", "");
                    bundle_zb.putInt("c_in_flag", 0);
                    mExchangelist.putExtras(bundle_zb);
                    mExchangelist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mExchangelist);
                }
            }
        });
        //祝福语
        img_dzhkmain_hl_zfy = (ImageView) findViewById(R.id.img_dzhkmain_hl_zfy);
        img_dzhkmain_hl_zfy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mMobilelist = new Intent(Dzhkmain.this, HKZfydz.class);
                Bundle bundle = new Bundle();
                bundle.putInt("c_go_fs", 1);
                bundle.putString("c_go_sort", "2,7");
                bundle.putString("c_go_xl", "");
                bundle.putString("c_go_title", "祝福语");
                bundle.putString("c_go_tag", "");
                mMobilelist.putExtras(bundle);
                startActivity(mMobilelist);
            }
        });
        //表情符号
        img_dzhkmain_hl_bqfh = (ImageView) findViewById(R.id.img_dzhkmain_hl_bqfh);
        img_dzhkmain_hl_bqfh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The marker '|pyqwa|' must be found past index 0 in c_cur_dhcd_flag. With it,
                // c_cur_sh_flag '1' leads to WAaisc for a logged-in user or to login otherwise,
                // and any other flag leads to HKwapyq with a zoom transition; without the marker
                // the icon opens HKZfydz on sort '8'.
                if (((pubapplication) getApplication()).c_cur_dhcd_flag.indexOf("|pyqwa|") > 0) {
                    if (((pubapplication) getApplication()).c_cur_sh_flag.equalsIgnoreCase("1")) {
                        if (((pubapplication) getApplication()).c_pub_cur_user.length() > 0) {
                            Intent mMobilelist = new Intent();
                            mMobilelist.setClass(Dzhkmain.this, WAaisc.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("c_go_fs", 2);
                            bundle.putString("c_go_lb", "1");
                            bundle.putString("c_go_tag", "");
                            bundle.putString("c_go_txt", "");
                            mMobilelist.putExtras(bundle);
                            startActivity(mMobilelist);
                        } else {
                            Intent mMobilelist = new Intent();
                            mMobilelist.setClass(Dzhkmain.this, UserLogin.class);
                            startActivity(mMobilelist);
                        }
                    } else {
                        Intent mMobilelist = new Intent();
                        mMobilelist.setClass(Dzhkmain.this, HKwapyq.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("c_in_fs", 1);
                        bundle.putString("c_in_tag", "");
                        bundle.putString("c_in_atag", "");
                        bundle.putString("c_in_title", "");
                        bundle.putString("c_in_glid", "");
                        mMobilelist.putExtras(bundle);
                        startActivity(mMobilelist);
                        // Calling overridePendingTransition right after startActivity sets the
                        // enter and exit animations for this one switch.
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                } else {
                    Intent mMobilelist = new Intent(Dzhkmain.this, HKZfydz.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("c_go_fs", 1);
                    bundle.putString("c_go_sort", "8");
                    bundle.putString("c_go_xl", "");
                    bundle.putString("c_go_title", "表情符号");
                    bundle.putString("c_go_tag", "");
                    mMobilelist.putExtras(bundle);
                    startActivity(mMobilelist);
                }
            }
        });
        //表情包
        img_dzhkmain_hl_bqb = (ImageView) findViewById(R.id.img_dzhkmain_hl_bqb);

        img_dzhkmain_hl_bqb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mExchangelist = new Intent(Dzhkmain.this, ListmainBQB.class);
                Bundle bundle_zb = new Bundle();
                bundle_zb.putString("c_in_tag", "");
                bundle_zb.putString("c_in_sort", "9");
                bundle_zb.putString("c_in_xl", "901");
                bundle_zb.putString("c_in_title", "表情包");
                mExchangelist.putExtras(bundle_zb);
                startActivity(mExchangelist);
            }
        });
        // The bqb icon animates first; fordhtime then moves the animation every 5000 ms through
        // dgxc, zfy, bqfh and back to bqb.
        img_dzhkmain_hl_bqb.startAnimation(img_rotate_anim);
        fordhtime(5000);
        ImageView img_dzhkmain_hl_hb_b = (ImageView) findViewById(R.id.img_dzhkmain_hl_hb_b);
        img_dzhkmain_hl_hb_b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //打开红包
                jumpqysj("8", "807,817", "");
            }
        });
        ImageView img_dzhkmain_hl_hb_c = (ImageView) findViewById(R.id.img_dzhkmain_hl_hb_c);
        img_dzhkmain_hl_hb_c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //打开红包
                jumpqysj("8", "807,817", "");
            }
        });
        //按月份的节日入口
        ImageView img_dzhkmain_hl_a = (ImageView) findViewById(R.id.img_dzhkmain_hl_a);
        img_dzhkmain_hl_a.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String tmp_tag = "";
                // Each month-entry icon picks a search tag from the stored month and day and hands
                // it to jumpqjsou. For January, days 1 to 4 give '元旦'; any other date, in any
                // month, gives '一月'.
                if (i_tmp_month == 1 && i_tmp_day < 5) {
                    tmp_tag = "元旦";
                } else {
                    tmp_tag = "一月";
                }
                jumpqjsou(tmp_tag, "", "");
            }
        });
        ImageView img_dzhkmain_hl_b = (ImageView) findViewById(R.id.img_dzhkmain_hl_b);
        img_dzhkmain_hl_b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String tmp_tag = "";
                // In February, days 12 to 15 give '情人', 18 to 20 and 26 onward '二月', 21 to 25
                // '元宵', and days 1 to 11, 16 and 17 '春节'; outside February the icon uses '春节'.
                if (i_tmp_month == 2) {
                    if (i_tmp_day >= 12 && i_tmp_day <= 15) {
                        tmp_tag = "情人";
                    } else if (i_tmp_day >= 18 && i_tmp_day <= 20) {
                        tmp_tag = "二月";
                    } else if (i_tmp_day >= 21 && i_tmp_day <= 25) {
                        tmp_tag = "元宵";
                    } else if (i_tmp_day >= 26) {
                        tmp_tag = "二月";
                    } else {
                        tmp_tag = "春节";
                    }
                } else {
                    tmp_tag = "春节";
                }
                jumpqjsou(tmp_tag, "", "");
            }
        });
        ImageView img_dzhkmain_hl_c = (ImageView) findViewById(R.id.img_dzhkmain_hl_c);
        img_dzhkmain_hl_c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String tmp_tag = "";
                // In March, days 10 to 12 give '植树', 13 and later '三月', earlier days '妇女'; other
                // months fall back to '妇女'.
                if (i_tmp_month == 3) {
                    if (i_tmp_day >= 10 && i_tmp_day <= 12) {
                        tmp_tag = "植树";
                    } else if (i_tmp_day >= 13) {
                        tmp_tag = "三月";
                    } else {
                        tmp_tag = "妇女";
                    }
                } else {
                    tmp_tag = "妇女";
                }
                jumpqjsou(tmp_tag, "", "");
            }
        });
        ImageView img_dzhkmain_hl_d = (ImageView) findViewById(R.id.img_dzhkmain_hl_d);
        img_dzhkmain_hl_d.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String tmp_tag = "";
                // In April, day 1 gives '愚人', days from 7 give '四月', days 2 to 6 give '清明'; other
                // months give '清明'.
                if (i_tmp_month == 4) {
                    if (i_tmp_day == 1) {
                        tmp_tag = "愚人";
                    } else if (i_tmp_day >= 7) {
                        tmp_tag = "四月";
                    } else {
                        tmp_tag = "清明";
                    }
                } else {
                    tmp_tag = "清明";
                }
                jumpqjsou(tmp_tag, "", "");
            }
        });
        ImageView img_dzhkmain_hl_e = (ImageView) findViewById(R.id.img_dzhkmain_hl_e);
        img_dzhkmain_hl_e.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String tmp_tag = "";
                // In May, days 1 to 3 give '五一', day 4 '五四', days after 15 '五月', days 5 to 15
                // '母亲'; other months give '母亲'.
                if (i_tmp_month == 5) {
                    if (i_tmp_day >= 1 && i_tmp_day < 4) {
                        tmp_tag = "五一";
                    } else if (i_tmp_day == 4) {
                        tmp_tag = "五四";
                    } else if (i_tmp_day > 15) {
                        tmp_tag = "五月";
                    } else {
                        tmp_tag = "母亲";
                    }
                } else {
                    tmp_tag = "母亲";
                }
                jumpqjsou(tmp_tag, "", "");
            }
        });
        ImageView img_dzhkmain_hl_f = (ImageView) findViewById(R.id.img_dzhkmain_hl_f);
        img_dzhkmain_hl_f.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String tmp_tag = "";
                // In June, day 1 gives '儿童', 2 to 10 '端午', after 18 '六月', 11 to 18 '父亲'; other
                // months give '父亲'.
                if (i_tmp_month == 6) {
                    if (i_tmp_day == 1) {
                        tmp_tag = "儿童";
                    } else if (i_tmp_day > 1 && i_tmp_day <= 10) {
                        tmp_tag = "端午";
                    } else if (i_tmp_day > 18) {
                        tmp_tag = "六月";
                    } else {
                        tmp_tag = "父亲";
                    }
                } else {
                    tmp_tag = "父亲";
                }
                jumpqjsou(tmp_tag, "", "");
            }
        });
        ImageView img_dzhkmain_hl_g = (ImageView) findViewById(R.id.img_dzhkmain_hl_g);
        img_dzhkmain_hl_g.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // July has no date split and always searches '七月'.
                jumpqjsou("七月", "", "");
            }
        });
        ImageView img_dzhkmain_hl_h = (ImageView) findViewById(R.id.img_dzhkmain_hl_h);
        img_dzhkmain_hl_h.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String tmp_tag = "";
                // In August, day 1 gives '建军', days after 14 '八月', days 2 to 14 '七夕'; other months
                // give '七夕'.
                if (i_tmp_month == 8) {
                    if (i_tmp_day == 1) {
                        tmp_tag = "建军";
                    } else if (i_tmp_day > 14) {
                        tmp_tag = "八月";
                    } else {
                        tmp_tag = "七夕";
                    }
                } else {
                    tmp_tag = "七夕";
                }
                jumpqjsou(tmp_tag, "", "");
            }
        });
        ImageView img_dzhkmain_hl_i = (ImageView) findViewById(R.id.img_dzhkmain_hl_i);
        img_dzhkmain_hl_i.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String tmp_tag = "";
                // In September, days 14 to 18 give '中秋', 19 to 25 '九月', all other days '教师'; other
                // months give '教师'.
                if (i_tmp_month == 9) {
                    if (i_tmp_day >= 14 && i_tmp_day <= 18) {
                        tmp_tag = "中秋";
                    } else if (i_tmp_day >= 19 && i_tmp_day <= 25) {
                        tmp_tag = "九月";
                    } else {
                        tmp_tag = "教师";
                    }
                } else {
                    tmp_tag = "教师";
                }
                jumpqjsou(tmp_tag, "", "");
            }
        });
        ImageView img_dzhkmain_hl_j = (ImageView) findViewById(R.id.img_dzhkmain_hl_j);
        img_dzhkmain_hl_j.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String tmp_tag = "";
                // In October, days 9 to 12 give '重阳', 13 to 24 '十月', 25 onward '万圣', 1 to 8 '国庆';
                // other months give '国庆'.
                if (i_tmp_month == 10) {
                    if (i_tmp_day >= 9 && i_tmp_day <= 12) {
                        tmp_tag = "重阳";
                    } else if (i_tmp_day >= 13 && i_tmp_day <= 24) {
                        tmp_tag = "十月";
                    } else if (i_tmp_day >= 25) {
                        tmp_tag = "万圣";
                    } else {
                        tmp_tag = "国庆";
                    }
                } else {
                    tmp_tag = "国庆";
                }
                jumpqjsou(tmp_tag, "", "");
            }
        });
        ImageView img_dzhkmain_hl_k = (ImageView) findViewById(R.id.img_dzhkmain_hl_k);
        img_dzhkmain_hl_k.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String tmp_tag = "";
                // In November, day 1 gives '万圣', 5 to 20 '十一月', days 2 to 4 and 21 onward '感恩';
                // other months give '感恩'.
                if (i_tmp_month == 11) {
                    if (i_tmp_day == 1) {
                        tmp_tag = "万圣";
                    } else if (i_tmp_day >= 5 && i_tmp_day <= 20) {
                        tmp_tag = "十一月";
                    } else {
                        tmp_tag = "感恩";
                    }
                } else {
                    tmp_tag = "感恩";
                }
                jumpqjsou(tmp_tag, "", "");
            }
        });
        ImageView img_dzhkmain_hl_l = (ImageView) findViewById(R.id.img_dzhkmain_hl_l);
        img_dzhkmain_hl_l.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String tmp_tag = "";
                // In December, day 24 gives '平安', days up to 16 '十二月', 17 to 23 and 25 onward
                // '圣诞'; other months give '圣诞'.
                if (i_tmp_month == 12) {
                    if (i_tmp_day == 24) {
                        tmp_tag = "平安";
                    } else if (i_tmp_day <= 16) {
                        tmp_tag = "十二月";
                    } else {
                        tmp_tag = "圣诞";
                    }
                } else {
                    tmp_tag = "圣诞";
                }
                jumpqjsou(tmp_tag, "", "");
            }
        });
        // The month is read from a new Calendar to pick which of the twelve icons gets the shared
        // rotate animation; December is the fallback branch.
        int i_month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        if (i_month == 1) {
            img_dzhkmain_hl_a.startAnimation(img_rotate_anim);
        } else if (i_month == 2) {
            img_dzhkmain_hl_b.startAnimation(img_rotate_anim);
        } else if (i_month == 3) {
            img_dzhkmain_hl_c.startAnimation(img_rotate_anim);
        } else if (i_month == 4) {
            img_dzhkmain_hl_d.startAnimation(img_rotate_anim);
        } else if (i_month == 5) {
            img_dzhkmain_hl_e.startAnimation(img_rotate_anim);
        } else if (i_month == 6) {
            img_dzhkmain_hl_f.startAnimation(img_rotate_anim);
        } else if (i_month == 7) {
            img_dzhkmain_hl_g.startAnimation(img_rotate_anim);
        } else if (i_month == 8) {
            img_dzhkmain_hl_h.startAnimation(img_rotate_anim);
        } else if (i_month == 9) {
            img_dzhkmain_hl_i.startAnimation(img_rotate_anim);
        } else if (i_month == 10) {
            img_dzhkmain_hl_j.startAnimation(img_rotate_anim);
        } else if (i_month == 11) {
            img_dzhkmain_hl_k.startAnimation(img_rotate_anim);
        } else {
            img_dzhkmain_hl_l.startAnimation(img_rotate_anim);
        }
        //底部菜单
        //首页好礼
        lay_dzhkmain_foot_hl = (LinearLayout) findViewById(R.id.lay_dzhkmain_foot_hl);
        lay_dzhkmain_foot_hl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                jumphkhl("4", "", "");
            }
        });
        //首页红包
        lay_dzhkmain_foot_hb = (LinearLayout) findViewById(R.id.lay_dzhkmain_foot_hb);
        lay_dzhkmain_foot_hb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //打开商家list
                String tmp_tag = "";
                // The xl value is built from c_wcj_sortmenu_tpsj, a '|'-separated string, only if
                // it holds an underscore past index 0. Each non-empty piece adds the text after
                // its first underscore, joined by commas: 'a_1|b_2|' gives '1,2'. A piece without
                // an underscore adds itself whole, because indexOf returns -1 and the substring
                // starts at 0. Otherwise the value stays empty.
                if (((pubapplication) getApplication()).c_wcj_sortmenu_tpsj.indexOf("_") > 0) {
                    String[] tags = ((pubapplication) getApplication()).c_wcj_sortmenu_tpsj.split("\\|");
                    for (int i = 0; i < tags.length; i++) {
                        if (tags[i].length() > 0) {
                            if (tmp_tag.length() == 0) {
                                tmp_tag = tags[i].substring(tags[i].indexOf("_") + 1);
                            } else {
                                tmp_tag = tmp_tag + "," + tags[i].substring(tags[i].indexOf("_") + 1);
                            }
                        }
                    }
                }
                jumpqysj("8", tmp_tag, "");
            }
        });
        //首页商品
        lay_dzhkmain_foot_sp = (LinearLayout) findViewById(R.id.lay_dzhkmain_foot_sp);
        // The goods tab opens ListmainDZSP with c_in_fs 1, the same target the dgxc icon uses with
        // c_in_fs 2.
        lay_dzhkmain_foot_sp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mMobilelist = new Intent(Dzhkmain.this, ListmainDZSP.class);
                Bundle bundle_xc = new Bundle();
                bundle_xc.putString("c_in_type", "");
                bundle_xc.putString("c_in_value", "");
                bundle_xc.putInt("c_in_fs", 1);
                bundle_xc.putInt("c_in_flag", 0);
                mMobilelist.putExtras(bundle_xc);
                mMobilelist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mMobilelist);
            }
        });
        //首页我的
        LinearLayout lay_dzhkmain_foot_my = (LinearLayout) findViewById(R.id.lay_dzhkmain_foot_my);
        lay_dzhkmain_foot_my.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //如果登陆过了，显示用户的个人中心，否则进入登陆页面
                if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(Dzhkmain.this, UserLogin.class);
                    startActivity(intent);
                } else {
                    Intent mIntentsimg = new Intent(Dzhkmain.this, UserMain.class);
                    mIntentsimg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntentsimg);
                }
            }
        });
        //判断促销内容变少
        if (getResources().getString(R.string.umeng_channel).equalsIgnoreCase("ixvevio_oppo")) {
            lay_dzhkmain_foot_hb.setVisibility(View.GONE);
            lay_dzhkmain_foot_sp.setVisibility(View.GONE);
        }
    }

    /**
     * Created during construction on the main thread, so its callbacks run there; both animation
     * loops post to it, and onDestroy clearing it is what stops them.
     */
    private Handler dh_handler = new Handler();

    /**
     * Each run starts the shared rotate animation on one icon, clears it from the other three,
     * advances c_tmp_rotate_isdgxc and posts itself again after tmp_x ms. From state 1 the order
     * is dgxc, zfy, bqfh, bqb, then dgxc again. The loop continues until dh_handler's callbacks
     * are removed.
     */
    private void fordhtime(int tmp_x) {
        dh_handler.postDelayed(new Runnable() {
            public void run() {
                if (c_tmp_rotate_isdgxc == 1) {
                    c_tmp_rotate_isdgxc = 2;
                    img_dzhkmain_hl_dgxc.startAnimation(img_rotate_anim);
                    img_dzhkmain_hl_zfy.clearAnimation();
                    img_dzhkmain_hl_bqfh.clearAnimation();
                    img_dzhkmain_hl_bqb.clearAnimation();
                } else if (c_tmp_rotate_isdgxc == 2) {
                    c_tmp_rotate_isdgxc = 3;
                    img_dzhkmain_hl_zfy.startAnimation(img_rotate_anim);
                    img_dzhkmain_hl_dgxc.clearAnimation();
                    img_dzhkmain_hl_bqfh.clearAnimation();
                    img_dzhkmain_hl_bqb.clearAnimation();
                } else if (c_tmp_rotate_isdgxc == 3) {
                    c_tmp_rotate_isdgxc = 4;
                    img_dzhkmain_hl_bqfh.startAnimation(img_rotate_anim);
                    img_dzhkmain_hl_zfy.clearAnimation();
                    img_dzhkmain_hl_dgxc.clearAnimation();
                    img_dzhkmain_hl_bqb.clearAnimation();
                } else if (c_tmp_rotate_isdgxc == 4) {
                    c_tmp_rotate_isdgxc = 1;
                    img_dzhkmain_hl_bqb.startAnimation(img_rotate_anim);
                    img_dzhkmain_hl_zfy.clearAnimation();
                    img_dzhkmain_hl_dgxc.clearAnimation();
                    img_dzhkmain_hl_bqfh.clearAnimation();
                }
                fordhtime(tmp_x);
            }
        }, tmp_x);
    }


    /**
     * Plays img_animation on the hb icon immediately and then every 80 * 1000 = 80000 ms by
     * posting itself again; like fordhtime it stops only when onDestroy clears dh_handler.
     */
    private void pubfcdhtime() {
        img_dzhkmain_hl_hb.startAnimation(img_animation);
        dh_handler.postDelayed(new Runnable() {
            public void run() {
                pubfcdhtime();
            }
        }, 80 * 1000);
    }

    //手机号提示层
    private void onFrameImageInit() {
        // Builds the phone-number prompt once: inflated into the root layout and hidden, with a
        // fixed hint text. Tapping the image opens UserUpdate with the current user's number,
        // name, picture and c_rsgy plus c_lb 1; the close icon only hides the layer.
        loadshowFrameImagelayout = super.getLayoutInflater().inflate(R.layout.frameimageshow, null);
        dzhkmain_RLayout.addView(loadshowFrameImagelayout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        loadshowFrameImagelayout.setVisibility(View.GONE);
        ImageView img_close_frameimge = (ImageView) loadshowFrameImagelayout.findViewById(R.id.img_close_frameimge);
        img_close_frameimge.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadshowFrameImagelayout.setVisibility(View.GONE);
            }
        });
        // The frameimageshow layout is reused for this prompt, so its title bar and save button
        // are hidden and only the hint text and image stay visible.
        LinearLayout lay_frameimge_top = (LinearLayout) loadshowFrameImagelayout.findViewById(R.id.lay_frameimge_top);
        lay_frameimge_top.setVisibility(View.GONE);
        Button btn_frameimge_save = (Button) loadshowFrameImagelayout.findViewById(R.id.btn_frameimge_save);
        btn_frameimge_save.setVisibility(View.GONE);

        TextView txt_frameimgeshow_dxts = (TextView) loadshowFrameImagelayout.findViewById(R.id.txt_frameimgeshow_dxts);
        txt_frameimgeshow_dxts.setText("只要填写真实的手机号即可");
        txt_frameimgeshow_dxts.setVisibility(View.VISIBLE);
        ImageView img_frameimgeshow = (ImageView) loadshowFrameImagelayout.findViewById(R.id.img_frameimgeshow);
        img_frameimgeshow.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img_frameimgeshow.setAdjustViewBounds(false);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        img_frameimgeshow.setLayoutParams( layoutParams);

        img_frameimgeshow.setImageResource(R.drawable.smrz);
        img_frameimgeshow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mMobilelist = new Intent();
                mMobilelist.setClass(Dzhkmain.this, UserUpdate.class);
                Bundle bundle = new Bundle();
                bundle.putString("c_userno", ((pubapplication) getApplication()).c_pub_cur_user);
                bundle.putString("c_username", ((pubapplication) getApplication()).c_pub_cur_name);
                bundle.putString("c_userpic", ((pubapplication) getApplication()).c_pub_cur_pic);
                bundle.putString("c_rsgy", ((pubapplication) getApplication()).c_pub_cur_rsgy);
                bundle.putInt("c_lb", 1);
                mMobilelist.putExtras(bundle);
                startActivity(mMobilelist);
            }
        });

    }
    //初始化弹出网页层
    private void onWebviewTytkInit() {
        // Builds the popup web layer once. Confirm hides it and, for flag '2' or '4', records in
        // the 'pub_tytk' preferences that it was confirmed; cancel finishes this activity and
        // calls exitmain. Any exception while building sets the layer back to null so callers skip
        // it.
        try {
            webviewtytkFramelayout = super.getLayoutInflater().inflate(R.layout.framewebview, null);
            dzhkmain_RLayout.addView(webviewtytkFramelayout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            webviewtytkFramelayout.setVisibility(View.GONE);
            LinearLayout lay_title_framewebview = (LinearLayout) webviewtytkFramelayout.findViewById(R.id.lay_title_framewebview);
            lay_title_framewebview.setVisibility(View.GONE);
            // Button labels and the cancel button's visibility are set later by handler case 41
            // according to the popup flag.
            btn_frametytkwebview_queren = (Button) webviewtytkFramelayout.findViewById(R.id.btn_framewebview_queren);
            btn_frametytkwebview_queren.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //关闭
                    webviewtytkFramelayout.setVisibility(View.GONE);
                    //记住是否有关闭
                    if (((pubapplication) getApplication()).c_cur_tytk_flag.equalsIgnoreCase("2")) {
                        // Mode '2' writes tytk_falg_a and mode '4' writes tytk_falg_b; case 41
                        // reads the matching key and shows the page only while it still holds the
                        // default '0'.
                        SharedPreferences tytksettings = getSharedPreferences("pub_tytk", 0);
                        SharedPreferences.Editor tytkseturl = tytksettings.edit();
                        tytkseturl.putString("tytk_falg_a", "1");
                        // Commit the edits!
                        tytkseturl.commit();
                    } else if (((pubapplication) getApplication()).c_cur_tytk_flag.equalsIgnoreCase("4")) {
                        SharedPreferences tytksettings = getSharedPreferences("pub_tytk", 0);
                        SharedPreferences.Editor tytkseturl = tytksettings.edit();
                        tytkseturl.putString("tytk_falg_b", "1");
                        // Commit the edits!
                        tytkseturl.commit();
                    }
                }
            });
            btn_frametytkwebview_quxiao = (Button) webviewtytkFramelayout.findViewById(R.id.btn_framewebview_quxiao);
            btn_frametytkwebview_quxiao.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Dzhkmain.this.finish();
                    ((pubapplication) getApplication()).exitmain();
                }
            });
            //设置webview
            mFrametytkWebView = (WebView) webviewtytkFramelayout.findViewById(R.id.wv_framewebview);
            WebSettings webSettings = mFrametytkWebView.getSettings();
            //能够和js交互
            webSettings.setJavaScriptEnabled(true);
            webSettings.setBuiltInZoomControls(false);
        } catch (Exception e) {
            webviewtytkFramelayout = null;
        }
    }

    //调用参数解析
    private void onGoInJump() {
        // Types '1' and '2' open the value as a web page, '2' first appending the current user id;
        // type '3' names a screen: 'usermain', 'usermonery' or 'useryypj' (store rating page).
        // Values of one character or less, and any other type, do nothing.
        if (c_afferent_type.equalsIgnoreCase("1") || c_afferent_type.equalsIgnoreCase("2")) {
            if (c_afferent_value.length() > 1) {
                if (c_afferent_type.equalsIgnoreCase("2")) {
                    c_afferent_value = c_afferent_value + ((pubapplication) getApplication()).c_pub_cur_user;
                }
                callopenwebtwo(c_afferent_value);
            }
        } else if (c_afferent_type.equalsIgnoreCase("3")) {
            if (c_afferent_value.length() > 1) {
                if (c_afferent_value.equalsIgnoreCase("usermain")) {
                    Intent mIntentsimg = new Intent(Dzhkmain.this, UserMain.class);
                    mIntentsimg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntentsimg);
                } else if (c_afferent_value.equalsIgnoreCase("usermonery")) {
                    Intent mIntentsimg = new Intent(Dzhkmain.this, UserMonery.class);
                    startActivity(mIntentsimg);
                } else if (c_afferent_value.equalsIgnoreCase("useryypj")) {
                    try {
                        /* 需要安装Market */
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        ((pubapplication) getApplication()).showpubToast("您手机上还没有安装应用市场，无法评价！");
                    }
                }
            }
        }
    }

    /**
     * Opens HkMbList with c_in_type '1' and c_in_flag 1, passing tag, xl and soutag through;
     * CLEAR_TOP reuses an HkMbList already in the task instead of stacking another.
     */
    private void jumphkhl(String m_go_tag, String m_go_xl, String m_go_sort) {
        Intent mMobilelist = new Intent(Dzhkmain.this, HkMbList.class);
        Bundle bundle = new Bundle();
        bundle.putString("c_in_type", "1");
        bundle.putString("c_in_tag", m_go_tag);
        bundle.putString("c_in_soutag", m_go_sort);
        bundle.putString("c_in_xl", m_go_xl);
        bundle.putInt("c_in_flag", 1);
        mMobilelist.putExtras(bundle);
        mMobilelist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mMobilelist);
    }

    /**
     * Same pattern for HkQyList with an empty type, c_in_yszt '0' and c_in_flag 0; the red-packet
     * icons call it with tag '8' and a fixed xl list.
     */
    private void jumpqysj(String m_go_tag, String m_go_xl, String m_go_sort) {
        Intent mMobilelist = new Intent(Dzhkmain.this, HkQyList.class);
        Bundle bundle = new Bundle();
        bundle.putString("c_in_type", "");
        bundle.putString("c_in_tag", m_go_tag);
        bundle.putString("c_in_soutag", m_go_sort);
        bundle.putString("c_in_xl", m_go_xl);
        bundle.putString("c_in_yszt", "0");
        bundle.putInt("c_in_flag", 0);
        mMobilelist.putExtras(bundle);
        mMobilelist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mMobilelist);
    }

    /**
     * Opens HKSoulb with the tag used for both c_in_tag and c_in_showtag and c_in_fs 1; the
     * holiday strip opens the same screen with c_in_fs 4 and deep links with 2. No CLEAR_TOP flag
     * is set, so each call stacks a new screen.
     */
    private void jumpqjsou(String m_go_tag, String m_go_soukey, String tmp_title) {
        Intent intent = new Intent();
        intent.setClass(Dzhkmain.this, HKSoulb.class);
        Bundle bundle = new Bundle();
        bundle.putString("c_in_tag", m_go_tag);
        bundle.putString("c_in_showtag", m_go_tag);
        bundle.putString("c_in_soukey", m_go_soukey);
        bundle.putString("c_in_type", "");
        bundle.putString("c_in_sort", "");
        bundle.putString("c_in_sortxl", "");
        bundle.putString("c_in_cynum", "");
        bundle.putString("c_in_title", tmp_title);
        bundle.putString("c_in_lana", "");
        bundle.putInt("c_in_fs", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //设置gridview 字段
    private void setmodeGridView(GridView g, int maxClowm) {
        // Sizes the grid as a single row: each column is photo_thum_139 pixels wide and the grid
        // is 1.1 times the summed column width, so 12 columns give a width of 13.2 column widths.
        // NO_STRETCH keeps columns at the given width and gaps fixed at 15 pixels.
        int spW = getResources().getDimensionPixelSize(R.dimen.photo_thum_139);
        int column = maxClowm;

        int w = spW * column;
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) ((w * 1.1)), LinearLayout.LayoutParams.WRAP_CONTENT);
        g.setLayoutParams(p);
        g.setColumnWidth(spW);
        g.setHorizontalSpacing(15);
        g.setStretchMode(GridView.NO_STRETCH);
        g.setNumColumns(column);
    }

    /**
     * Scans forward day by day from (y, m, d), using today for any zero argument, and checks four
     * sources per day in order: the MQFQ holiday, the solar holiday, the lunar holiday (third
     * element of solarToLunar) and the solar term. Every non-empty hit is counted and added by
     * datajishuan; once the count reaches flag the scan stops. Days run 1 to 31 in every month.
     * The count of entries found is returned.
     */
    private int readcurdatehint(int flag, int y, int m, int d) {
        int tmp_result = 0;
        Calendar c = Calendar.getInstance();
        if (y == 0) {
            y = c.get(Calendar.YEAR);
        }
        if (m == 0) {
            m = c.get(Calendar.MONTH) + 1;
        }
        if (d == 0) {
            d = c.get(Calendar.DATE);
        }
        // The scanned year is stored so the next call resumes in it.
        i_tmp_cur_y = y;
        boolean isok = false;
        // The start day d applies only to the first month; it is reset to 1 at the end of each
        // month pass.
        for (int i = m; i <= 12; i++) {
            for (int j = d; j <= 31; j++) {
                //读取节日
                String tmp_holi = SolarUtil.getMQFQHoliday(y, i, j);
                if (tmp_holi.length() > 0) {
                    tmp_result = tmp_result + 1;
                    isok = datajishuan(flag, y, i, j, tmp_result, tmp_holi);
                    if (isok == true) {
                        break;
                    }
                }
                //公历节日
                tmp_holi = SolarUtil.getSolarHoliday(y, i, j);
                if (tmp_holi.length() > 0) {
                    tmp_result = tmp_result + 1;
                    isok = datajishuan(flag, y, i, j, tmp_result, tmp_holi);
                    if (isok == true) {
                        break;
                    }
                }
                //农历
                String[] tmp_nl = LunarUtil.solarToLunar(y, i, j);
                if (tmp_nl.length == 3) {
                    tmp_holi = tmp_nl[2];
                } else {
                    tmp_holi = "";
                }
                if (tmp_holi.length() > 0) {
                    tmp_result = tmp_result + 1;
                    isok = datajishuan(flag, y, i, j, tmp_result, tmp_holi);
                    if (isok == true) {
                        break;
                    }
                }
                //节气
                tmp_holi = LunarUtil.getTermString(y, i - 1, j);
                if (tmp_holi.length() > 0) {
                    tmp_result = tmp_result + 1;
                    isok = datajishuan(flag, y, i, j, tmp_result, tmp_holi);
                    if (isok == true) {
                        break;
                    }
                }
            }
            //跳出循环
            if (isok == true) {
                break;
            }

            d = 1;
        }
        //跳到下一年的节日
        if (isok == false) {
            if (m > 8) {
                // The stored year moves to next year before scanning, so later calls resume there.
                i_tmp_cur_y = y + 1;
                for (int i = 1; i <= (m - 6); i++) {
                    for (int j = 1; j <= 31; j++) {
                        //读取节日
                        String tmp_holi = SolarUtil.getMQFQHoliday(y + 1, i, j);
                        if (tmp_holi.length() > 0) {
                            tmp_result = tmp_result + 1;
                            isok = datajishuan(flag, y + 1, i, j, tmp_result, tmp_holi);
                            if (isok == true) {
                                break;
                            }
                        }
                        //公历节日
                        tmp_holi = SolarUtil.getSolarHoliday(y + 1, i, j);
                        if (tmp_holi.length() > 0) {
                            tmp_result = tmp_result + 1;
                            isok = datajishuan(flag, y + 1, i, j, tmp_result, tmp_holi);
                            if (isok == true) {
                                break;
                            }
                        }
                        //农历
                        String[] tmp_nl = LunarUtil.solarToLunar(y + 1, i, j);
                        if (tmp_nl.length == 3) {
                            tmp_holi = tmp_nl[2];
                        } else {
                            tmp_holi = "";
                        }
                        if (tmp_holi.length() > 0) {
                            tmp_result = tmp_result + 1;
                            isok = datajishuan(flag, y + 1, i, j, tmp_result, tmp_holi);
                            if (isok == true) {
                                break;
                            }
                        }
                        //节气
                        tmp_holi = LunarUtil.getTermString(y + 1, i - 1, j);
                        if (tmp_holi.length() > 0) {
                            tmp_result = tmp_result + 1;
                            isok = datajishuan(flag, y + 1, i, j, tmp_result, tmp_holi);
                            if (isok == true) {
                                break;
                            }
                        }
                    }
                    if (isok == true) {
                        break;
                    }
                }
            }
        }
        // Only the larger request (flag 8, handler case 2) appends the trailing 'more holidays'
        // entry with sort 0 and day count '0'; the adapter hides the count for sort 0 and sends
        // its click to jumphkhl.
        if (flag > 2) {
            datecaladapter.addDateList(0, "更多节日", "x月x日", "", "0", "星期几");
        }
        return tmp_result;
    }

    /**
     * Formats the date as yyyy-MM-dd with two-digit month and day (month 3, day 8 gives '-03-08'),
     * asks pubapplication for the difference from today's date and the weekday, and adds a sort 1
     * entry labelled 'm月d日'. When tmp_result has reached flag it returns true and stores the next
     * start: the following day, or day 1 of the next month when d is 31. Example: flag 2 and the
     * second hit on day 30 of month 5 stores month 5, day 31.
     */
    private boolean datajishuan(int flag, int y, int m, int d, int tmp_result, String tmp_holi) {
        String m_date = "";
        boolean isok = false;
        m_date = y + "-";
        if (m < 10) {
            m_date = m_date + "0" + m;
        } else {
            m_date = m_date + m + "";
        }
        m_date = m_date + "-";
        if (d < 10) {
            m_date = m_date + "0" + d;
        } else {
            m_date = m_date + d + "";
        }
        // The difference is stored as text; the adapter shows '0' as today and any other value as
        // a number of days ahead.
        long tmp_fs = ((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1), m_date, "yyyy-MM-dd");
        String tmp_week = ((pubapplication) getApplication()).dateToWeek(m_date);

        datecaladapter.addDateList(1, tmp_holi, m + "月" + d + "日", m_date, tmp_fs + "", tmp_week);
        if (tmp_result >= flag) {
            isok = true;
            //记住下一次开始读取的日期
            if (d == 31) {
                i_tmp_cur_m = m + 1;
                i_tmp_cur_d = 1;
            } else {
                i_tmp_cur_m = m;
                i_tmp_cur_d = d + 1;
            }
        }
        return isok;
    }

    /**
     * Parses the XML reply of job 23 into search-tag strings on pubapplication. Both soutag
     * strings are cleared first, while c_wcj_sortmenu_tagpic is only appended to. Each 'lists'
     * element adds 'showtag_tag|', dropping showtag when it equals tag: tag 'A' with showtag 'B'
     * gives 'B_A|', tag 'A' with showtag 'A' gives 'A|'. A missing element throws, and the empty
     * catch keeps what was built so far.
     */
    private void webztmbdatatoxml(String m_returnstr) {
        ((pubapplication) getApplication()).c_wcj_sortmenu_soutag = "";
        ((pubapplication) getApplication()).c_wcj_sortmenu_soutag_en = "";

        String m_linelist_c_tag = "";
        String m_linelist_c_showtag = "";
        String m_linelist_c_lana = "";
        String m_linelist_c_ico = "";
        //返回xml
        Element noteElement = null;
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // 解析输入流 得到Document实
            noteElement = builder.parse(new ByteArrayInputStream(
                    m_returnstr.getBytes())).getDocumentElement();
            // date_count is read first; a reply without it throws and both soutag strings stay
            // empty. A count of '0' means no records.
            String m_Rmes = noteElement.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
            if (!m_Rmes.equalsIgnoreCase("0")) {
                //取出具体的内容
                NodeList lists_linelist = noteElement.getElementsByTagName("lists");
                if (lists_linelist.getLength() > 0) {
                    int tmp_line_count = lists_linelist.getLength();
                    Element lineElement2 = null;
                    for (int k = 0; k < tmp_line_count; k++) {
                        lineElement2 = (Element) lists_linelist.item(k);
                        m_linelist_c_tag = lineElement2.getElementsByTagName("c_tag").item(0).getFirstChild().getNodeValue();
                        m_linelist_c_showtag = lineElement2.getElementsByTagName("c_showtag").item(0).getFirstChild().getNodeValue();
                        m_linelist_c_lana = lineElement2.getElementsByTagName("c_lana").item(0).getFirstChild().getNodeValue();
                        m_linelist_c_ico = lineElement2.getElementsByTagName("c_ico").item(0).getFirstChild().getNodeValue();

                        // The server sends '0' for an empty value, so each field equal to '0'
                        // becomes the empty string before use.
                        if (m_linelist_c_tag.equalsIgnoreCase("0")) {
                            m_linelist_c_tag = "";
                        }
                        if (m_linelist_c_showtag.equalsIgnoreCase("0")) {
                            m_linelist_c_showtag = "";
                        }
                        if (m_linelist_c_ico.equalsIgnoreCase("0")) {
                            m_linelist_c_ico = "";
                        }
                        //判断m_linelist_c_tag和showtag是否相同
                        if (m_linelist_c_tag.equalsIgnoreCase(m_linelist_c_showtag) || m_linelist_c_showtag.equalsIgnoreCase("0")) {
                            m_linelist_c_showtag = "";
                        }
                        if (m_linelist_c_showtag.length() > 0) {
                            m_linelist_c_showtag = m_linelist_c_showtag + "_";
                        }
                        // c_lana '1' selects c_wcj_sortmenu_soutag; any other value goes to the
                        // _en string.
                        if (m_linelist_c_lana.equalsIgnoreCase("1")) {
                            ((pubapplication) getApplication()).c_wcj_sortmenu_soutag = ((pubapplication) getApplication()).c_wcj_sortmenu_soutag + m_linelist_c_showtag + m_linelist_c_tag + "|";
                        } else {
                            ((pubapplication) getApplication()).c_wcj_sortmenu_soutag_en = ((pubapplication) getApplication()).c_wcj_sortmenu_soutag_en + m_linelist_c_showtag + m_linelist_c_tag + "|";
                        }
                        //加入首页图标
                        ((pubapplication) getApplication()).c_wcj_sortmenu_tagpic = ((pubapplication) getApplication()).c_wcj_sortmenu_tagpic + m_linelist_c_ico + "|";
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    //获取XJHL的id_c 判断文章类型，根据类型打开不同的编辑/浏览页面
    private void webhlqjiddatatoxml(String m_returnstr) {
        //返回xml
        Element noteElement = null;
        // Handles the reply of job 25 for one record id. A reply starting with '{' and containing
        // '"code":200' is read as JSON, taking the first element of the array in 'data'; anything
        // else is parsed as XML, taking the first 'lists' element. Both paths normalise the same
        // fields and end in openwebeditmain. Parse failures show a retry toast; an empty JSON
        // array or a date_count of '0' does nothing.
        try {
            //JSON格式返回
            if (m_returnstr.startsWith("{") && m_returnstr.indexOf("\"code\":200") > 0) {
                // The inner catch turns JSON errors into the toast; other failures, including the
                // XML branch's, reach the outer catch with the same message.
                try{
                    JSONObject myjo = new JSONObject(m_returnstr);
                    String curJsonData = myjo.getString("data");
                    JSONArray curArrayJo = new JSONArray(curJsonData);
                    if (curArrayJo.length() > 0) {
                        JSONObject jo = curArrayJo.getJSONObject(0);
                        String m_linelist_c_id = jo.getString("c_id");
                        String m_linelist_c_sort = jo.getString("c_sort");
                        String m_linelist_c_xl = jo.getString("c_xl");
                        String m_linelist_c_type = jo.getString("c_type");
                        String m_linelist_c_sceneid = jo.getString("c_sceneid");
                        String m_linelist_c_sceneurl = jo.getString("c_sceneurl");
                        String m_linelist_c_title = jo.getString("c_title");
                        String m_linelist_c_pic = jo.getString("c_pic");
                        String m_linelist_c_price = jo.getString("c_price");
                        String m_linelist_c_dzcount = jo.getString("c_dzcount");
                        String m_linelist_c_formset = jo.getString("c_formset");
                        String m_linelist_c_addset = jo.getString("c_addset");
                        String m_linelist_c_xcsset = jo.getString("c_xcsset");
                        String m_linelist_c_smurl = jo.getString("c_smurl");
                        String m_linelist_c_dzurl = jo.getString("c_dzurl");
                        String m_linelist_c_isglid = jo.getString("c_isglid");
                        String m_linelist_c_ptnum = jo.getString("c_ptnum");
                        String m_linelist_c_cynum = jo.getString("c_cynum");
                        String m_linelist_c_pagew = jo.getString("c_pagew");
                        int m_img_width = 0;
                        if (((pubapplication) getApplication()).isNum(m_linelist_c_pagew) == true) {
                            m_img_width = Integer.valueOf(m_linelist_c_pagew).intValue();
                        }
                        String m_linelist_c_pageh = jo.getString("c_pageh");
                        int m_img_height = 0;
                        if (((pubapplication) getApplication()).isNum(m_linelist_c_pageh) == true) {
                            m_img_height = Integer.valueOf(m_linelist_c_pageh).intValue();
                        }
                        // '0' stands for an empty value here, as in the XML replies.
                        if (m_linelist_c_sceneid.equalsIgnoreCase("0")) {
                            m_linelist_c_sceneid = "";
                        }
                        //如果内容不为空
                        if (m_linelist_c_sceneurl.equalsIgnoreCase("0")) {
                            m_linelist_c_sceneurl = "";
                        }
                        //判断造势文件的地址，如果有http://开头的，则去掉mybytyadomain
                        if (m_linelist_c_sceneurl.toLowerCase().startsWith("http://") || m_linelist_c_sceneurl.toLowerCase().startsWith("https://")) {

                        } else {
                            if (m_linelist_c_type.equalsIgnoreCase("1") || m_linelist_c_type.equalsIgnoreCase("3") || m_linelist_c_type.equalsIgnoreCase("5") || m_linelist_c_type.equalsIgnoreCase("6")) {

                                if (m_linelist_c_type.equalsIgnoreCase("5") || m_linelist_c_type.equalsIgnoreCase("6")) {
                                    m_linelist_c_sceneurl = ((pubapplication) getApplication()).c_cur_wbyzs_domain + "/v/" + m_linelist_c_sceneurl;
                                } else {
                                    m_linelist_c_sceneurl = ((pubapplication) getApplication()).c_cur_wcjzs_domain + "/v/" + m_linelist_c_sceneurl;
                                }
                            } else {
                                m_linelist_c_sceneurl = ((pubapplication) getApplication()).c_cur_mbzs_domain + "/v/" + m_linelist_c_sceneurl;
                            }
                        }
                        if (m_linelist_c_title.equalsIgnoreCase("0")) {
                            m_linelist_c_title = "";
                        }
                        if (m_linelist_c_pic.equalsIgnoreCase("0")) {
                            m_linelist_c_pic = "";
                        }
                        if (m_linelist_c_formset.equalsIgnoreCase("0")) {
                            m_linelist_c_formset = "";
                        }
                        if (m_linelist_c_smurl.equalsIgnoreCase("0")) {
                            m_linelist_c_smurl = "";
                        }
                        if (m_linelist_c_dzurl.equalsIgnoreCase("0")) {
                            m_linelist_c_dzurl = "";
                        }
                        openwebeditmain(m_linelist_c_sceneurl, m_linelist_c_id, m_linelist_c_type, m_linelist_c_sort, m_linelist_c_sceneid, m_linelist_c_title, m_linelist_c_pic, m_linelist_c_price, m_linelist_c_formset, m_linelist_c_addset, m_linelist_c_xl, m_linelist_c_xcsset, m_linelist_c_smurl, m_linelist_c_dzurl, m_linelist_c_cynum);
                    }
                }catch (JSONException e){
                    ((pubapplication) getApplication()).showpubToast("打开失败，请稍后再试！");
                }
            } else {
                // In the XML path a tag with no text makes getFirstChild return null, so the value
                // read throws and lands in the outer catch.
                DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                // 解析输入流 得到Document实
                noteElement = builder.parse(new ByteArrayInputStream(
                        m_returnstr.getBytes())).getDocumentElement();
                String m_Rmes = noteElement.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
                if (!m_Rmes.equalsIgnoreCase("0")) {
                    NodeList lists_content = noteElement.getElementsByTagName("lists");
                    if (lists_content.getLength() > 0) {
                        //只取第一条
                        Element contentElement2 = (Element) lists_content.item(0);
                        String m_linelist_c_id = contentElement2.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();
                        String m_linelist_c_sort = contentElement2.getElementsByTagName("c_sort").item(0).getFirstChild().getNodeValue();
                        String m_linelist_c_xl = contentElement2.getElementsByTagName("c_xl").item(0).getFirstChild().getNodeValue();
                        String m_linelist_c_type = contentElement2.getElementsByTagName("c_type").item(0).getFirstChild().getNodeValue();
                        String m_linelist_c_sceneid = contentElement2.getElementsByTagName("c_sceneid").item(0).getFirstChild().getNodeValue();
                        String m_linelist_c_sceneurl = contentElement2.getElementsByTagName("c_sceneurl").item(0).getFirstChild().getNodeValue();
                        String m_linelist_c_title = contentElement2.getElementsByTagName("c_title").item(0).getFirstChild().getNodeValue();
                        String m_linelist_c_pic = contentElement2.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue();
                        String m_linelist_c_price = contentElement2.getElementsByTagName("c_price").item(0).getFirstChild().getNodeValue();
                        String m_linelist_c_dzcount = contentElement2.getElementsByTagName("c_dzcount").item(0).getFirstChild().getNodeValue();
                        String m_linelist_c_formset = contentElement2.getElementsByTagName("c_formset").item(0).getFirstChild().getNodeValue();
                        String m_linelist_c_addset = contentElement2.getElementsByTagName("c_addset").item(0).getFirstChild().getNodeValue();

                        String m_linelist_c_xcsset = contentElement2.getElementsByTagName("c_xcsset").item(0).getFirstChild().getNodeValue();
                        String m_linelist_c_smurl = contentElement2.getElementsByTagName("c_smurl").item(0).getFirstChild().getNodeValue();
                        String m_linelist_c_dzurl = contentElement2.getElementsByTagName("c_dzurl").item(0).getFirstChild().getNodeValue();
                        String m_linelist_c_isglid = contentElement2.getElementsByTagName("c_isglid").item(0).getFirstChild().getNodeValue();
                        String m_linelist_c_ptnum = contentElement2.getElementsByTagName("c_ptnum").item(0).getFirstChild().getNodeValue();
                        String m_linelist_c_cynum = contentElement2.getElementsByTagName("c_cynum").item(0).getFirstChild().getNodeValue();
                        String m_linelist_c_pagew = contentElement2.getElementsByTagName("c_pagew").item(0).getFirstChild().getNodeValue();
                        int m_img_width = 0;
                        if (((pubapplication) getApplication()).isNum(m_linelist_c_pagew) == true) {
                            m_img_width = Integer.valueOf(m_linelist_c_pagew).intValue();
                        }
                        String m_linelist_c_pageh = contentElement2.getElementsByTagName("c_pageh").item(0).getFirstChild().getNodeValue();
                        int m_img_height = 0;
                        if (((pubapplication) getApplication()).isNum(m_linelist_c_pageh) == true) {
                            m_img_height = Integer.valueOf(m_linelist_c_pageh).intValue();
                        }
                        if (m_linelist_c_sceneid.equalsIgnoreCase("0")) {
                            m_linelist_c_sceneid = "";
                        }
                        //如果内容不为空
                        if (m_linelist_c_sceneurl.equalsIgnoreCase("0")) {
                            m_linelist_c_sceneurl = "";
                        }
                        //判断造势文件的地址，如果有http://开头的，则去掉mybytyadomain
                        if (m_linelist_c_sceneurl.toLowerCase().startsWith("http://") || m_linelist_c_sceneurl.toLowerCase().startsWith("https://")) {

                        } else {
                            if (m_linelist_c_type.equalsIgnoreCase("1") || m_linelist_c_type.equalsIgnoreCase("3") || m_linelist_c_type.equalsIgnoreCase("5") || m_linelist_c_type.equalsIgnoreCase("6")) {

                                if (m_linelist_c_type.equalsIgnoreCase("5") || m_linelist_c_type.equalsIgnoreCase("6")) {
                                    m_linelist_c_sceneurl = ((pubapplication) getApplication()).c_cur_wbyzs_domain + "/v/" + m_linelist_c_sceneurl;
                                } else {
                                    m_linelist_c_sceneurl = ((pubapplication) getApplication()).c_cur_wcjzs_domain + "/v/" + m_linelist_c_sceneurl;
                                }
                            } else {
                                m_linelist_c_sceneurl = ((pubapplication) getApplication()).c_cur_mbzs_domain + "/v/" + m_linelist_c_sceneurl;
                            }
                        }

                        if (m_linelist_c_title.equalsIgnoreCase("0")) {
                            m_linelist_c_title = "";
                        }
                        if (m_linelist_c_pic.equalsIgnoreCase("0")) {
                            m_linelist_c_pic = "";
                        }
                        if (m_linelist_c_formset.equalsIgnoreCase("0")) {
                            m_linelist_c_formset = "";
                        }
                        if (m_linelist_c_smurl.equalsIgnoreCase("0")) {
                            m_linelist_c_smurl = "";
                        }
                        if (m_linelist_c_dzurl.equalsIgnoreCase("0")) {
                            m_linelist_c_dzurl = "";
                        }
                        openwebeditmain(m_linelist_c_sceneurl, m_linelist_c_id, m_linelist_c_type, m_linelist_c_sort, m_linelist_c_sceneid, m_linelist_c_title, m_linelist_c_pic, m_linelist_c_price, m_linelist_c_formset, m_linelist_c_addset, m_linelist_c_xl, m_linelist_c_xcsset, m_linelist_c_smurl, m_linelist_c_dzurl, m_linelist_c_cynum);
                    }
                }
            }

        } catch (Exception e) {
            ((pubapplication) getApplication()).showpubToast("打开失败，请稍后再试！");
        }
    }

    //打开编辑页面
    private void openwebeditmain(String c_in_c_cur_url, String c_go_hlid, String c_go_type, String c_go_sort, String c_go_cjid, String c_go_title, String c_go_pic, String c_go_price, String c_go_form, String c_go_add,
                                 String c_go_xl, String c_go_xcs, String c_go_smurl, String c_go_dzurl, String c_go_cynum) {
        // Opens HKMBShow for the fetched record only when the network is available, otherwise
        // shows net_message. Besides the record values it always passes c_go_edit 2, c_go_payflag
        // 0, c_go_ismj 0, c_go_flag '0' and empty desc and yycjid.
        if (((pubapplication) getApplication()).isNetworkAvailable()) {
            //打开编辑
            Intent intent = new Intent();
            intent.setClass(Dzhkmain.this, HKMBShow.class);
            Bundle bundle = new Bundle();
            bundle.putString("c_cur_url", c_in_c_cur_url);
            bundle.putString("c_go_hlid", c_go_hlid);
            bundle.putString("c_go_type", c_go_type);
            bundle.putString("c_go_sort", c_go_sort);
            bundle.putString("c_go_xl", c_go_xl);
            bundle.putString("c_go_cjid", c_go_cjid);
            bundle.putString("c_go_yycjid", "");
            bundle.putString("c_go_title", c_go_title);
            bundle.putString("c_go_desc", "");
            bundle.putString("c_go_pic", c_go_pic);
            bundle.putString("c_go_price", c_go_price);
            bundle.putInt("c_go_payflag", 0);
            bundle.putString("c_go_flag", "0");
            bundle.putString("c_go_form", c_go_form);
            bundle.putString("c_go_add", c_go_add);
            bundle.putString("c_go_xcs", c_go_xcs);
            bundle.putString("c_go_smurl", c_go_smurl);
            bundle.putString("c_go_dzurl", c_go_dzurl);
            bundle.putString("c_go_cynum", c_go_cynum);
            bundle.putInt("c_go_edit", 2);
            bundle.putInt("c_go_ismj", 0);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
        }
    }

    /**
     * Opens WebShow for a deep-link URL with empty user fields, no sharing and c_go_isclose '0'.
     * The loading overlay is shown before starting and hidden one second later by
     * closeloadshowpar(false), so it covers the switch.
     */
    private void callopenwebtwo(String tmp_url) {
        if (((pubapplication) getApplication()).isNetworkAvailable()) {
            closeloadshowpar(true);
            Intent intent = new Intent();
            intent.setClass(Dzhkmain.this, WebShow.class);
            Bundle bundle = new Bundle();
            bundle.putString("c_cur_url", tmp_url);
            bundle.putString("c_cur_user", "");    //当前登陆用户
            bundle.putString("c_cur_username", "");        //当前登陆用户名称
            bundle.putString("c_cur_userpic", "");		//当前登陆用户头像
            bundle.putString("c_cur_usersex", "");        //当前登陆用户性别
            bundle.putString("c_cur_area", "");            //当前用户登陆地区id
            bundle.putString("c_cur_areaname", "");        //当前用户登陆地区名称
            bundle.putString("c_cur_wzgrade", "0");
            bundle.putInt("c_share", 0);
            bundle.putString("c_share_pic", "");
            bundle.putInt("c_share_sort", 0);
            bundle.putInt("c_share_ms", 0);
            bundle.putString("c_go_isclose", "0");

            intent.putExtras(bundle);
            startActivity(intent);
            closeloadshowpar(false);
        } else {
            ((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
        }
    }

    /**
     * Variant used by the notice image: it passes zoom, the share flag and share URL, name and
     * text instead of the empty user fields.
     */
    private void callopenweb(String tmp_url, int tmp_zoom, int tmp_share, String tmp_share_url, String tmp_share_name, String tmp_share_text, int cur_webbamfrom) {
        if (((pubapplication) getApplication()).isNetworkAvailable()) {
            closeloadshowpar(true);
            Intent intent = new Intent();
            intent.setClass(Dzhkmain.this, WebShow.class);
            Bundle bundle = new Bundle();
            bundle.putInt("c_zoom", tmp_zoom);
            bundle.putInt("c_share", tmp_share);
            bundle.putString("c_cur_url", tmp_url);
            bundle.putString("c_share_url", tmp_share_url);
            bundle.putString("c_share_name", tmp_share_name);
            bundle.putString("c_share_text", tmp_share_text);

            intent.putExtras(bundle);
            startActivity(intent);
            closeloadshowpar(false);
        } else {
            ((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
        }
    }

    //显示加载层，或延时隐藏
    private void closeloadshowpar(boolean tmp_open_b) {
        // true shows the overlay at once; false hides it after 1000 ms through a Handler made on
        // the calling thread, which for every caller here is the main thread.
        if (tmp_open_b == true) {
            loadshowFramelayout.setVisibility(View.VISIBLE);
        } else {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    loadshowFramelayout.setVisibility(View.GONE);
                }
            }, 1 * 1000);            // 1秒后隐藏
        }
    }

    /**
     * updatemode is set to '2' first so case 41 does not show this dialog again in this process.
     * Mode '3' offers only the update button; mode '4' offers update or quit; any other mode
     * offers update or 'next time', which just closes the dialog. Update opens updatehttp plus
     * down_file with ACTION_VIEW when online, ignoring any failure to start it.
     */
    private void apkupdatedownhint(final String tmp_mes_c, String tmp_updatemode_c) {
        ((pubapplication) getApplication()).c_pub_App_updatemode = "2";
        if (tmp_updatemode_c.equalsIgnoreCase("3")) {
            new AlertDialog.Builder(Dzhkmain.this)
                    .setTitle(R.string.hello)
                    .setMessage(tmp_mes_c)
                    .setNegativeButton(R.string.update_btn,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialoginterface, int i) {
                                    if (((pubapplication) getApplication()).isNetworkAvailable()) {
                                        try {
                                            Uri uri = Uri.parse(((pubapplication) getApplication()).updatehttp + ((pubapplication) getApplication()).down_file);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                        }
                                    } else {
                                        ((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
                                    }
                                }
                            }).show();
        } else if (tmp_updatemode_c.equalsIgnoreCase("4")) {
            // In mode '4' the second button calls exitmain instead of simply dismissing the
            // dialog.
            new AlertDialog.Builder(Dzhkmain.this)
                    .setTitle(R.string.hello)
                    .setMessage(tmp_mes_c)
                    .setPositiveButton(R.string.update_btn,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialoginterface, int i) {
                                    if (((pubapplication) getApplication()).isNetworkAvailable()) {
                                        try {
                                            Uri uri = Uri.parse(((pubapplication) getApplication()).updatehttp + ((pubapplication) getApplication()).down_file);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                        }
                                    } else {
                                        ((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
                                    }
                                }
                            })
                    .setNegativeButton(R.string.quxiao_btn,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialoginterface, int i) {
                                    ((pubapplication) getApplication()).exitmain();
                                }
                            })
                    .create().show();
        } else {
            new AlertDialog.Builder(Dzhkmain.this)
                    .setTitle(R.string.hello)
                    .setMessage(tmp_mes_c)
                    .setPositiveButton(R.string.update_btn,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialoginterface, int i) {
                                    if (((pubapplication) getApplication()).isNetworkAvailable()) {
                                        try {
                                            Uri uri = Uri.parse(((pubapplication) getApplication()).updatehttp + ((pubapplication) getApplication()).down_file);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                        }
                                    } else {
                                        ((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
                                    }
                                }
                            })
                    .setNegativeButton(R.string.next_btn,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialoginterface, int i) {

                                }
                            })
                    .create().show();
        }
    }

    /**
     * Runs one numbered job on a new thread, then posts a message whose what equals tmp_lb to
     * load_handler. Jobs 23 and 25 fetch synchronously and put the reply in the Bundle under
     * 'msg_a'; jobs 3 and 20 use callbacks that later post 40 and 41, so their own message 3 or 20
     * matches no handler case. Jobs 1 and 2 do nothing here and only reach the handler. Offline,
     * nothing runs and a toast appears.
     */
    private void load_Thread(final int tmp_lb, final String tmp_id, final String tmp_tjuser) {
        if (((pubapplication) getApplication()).isNetworkAvailable()) {
            new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    Message m = new Message();
                    m.what = tmp_lb;
                    Bundle b = new Bundle();
                    switch (tmp_lb) {
                        // Job 35 refreshes the temporary storage credential when its expiry string
                        // is empty, not a number (treated as 0), or earlier than the current time
                        // in seconds. Example: expiry 100 with the clock at 200 seconds calls
                        // readaliyunsts.
                        case 35:
                            //阿里云临时凭证过期则重新读取
                            if (((pubapplication) getApplication()).alioss_curExpir.length() == 0) {
                                ((pubapplication) getApplication()).readaliyunsts();
                            } else {
                                long cur_expir = 0;
                                try {
                                    cur_expir = Long.parseLong(((pubapplication) getApplication()).alioss_curExpir);
                                } catch (Exception e) {
                                    cur_expir = 0;
                                }
                                if (cur_expir < System.currentTimeMillis() / 1000) {
                                    ((pubapplication) getApplication()).readaliyunsts();
                                }
                            }
                            break;
                        case 1:  //获取日历及当前日期
                            break;
                        case 2:
                            //读取节日
                            break;
                        case 3: //读取用户推荐内容
                            // Job 3 requests user recommendation data with type '18' for the
                            // current user; the reply goes to handler case 40, and a failure is
                            // ignored, so the next onResume asks again while c_cur_useradset is
                            // still 0.
                            String m_read = "18";
                            ((pubapplication) getApplication()).readwebuseraddata(m_read, ((pubapplication) getApplication()).c_pub_cur_user, new pubfunc.OkHttpUrlCallback() {
                                @Override
                                public String onResponse(String response) {
                                    Message m = new Message();
                                    m.what = 40;
                                    Bundle b = new Bundle();
                                    b.putString("msg_a", response);
                                    m.setData(b);
                                    load_handler.sendMessage(m);
                                    return null;
                                }

                                @Override
                                public String onFailure(IOException e) {
                                    return null;
                                }
                            });
                            break;
                        case 20: //初始化参数
                            ((pubapplication) getApplication()).readwebauyousetdata(new pubfunc.OkHttpUrlCallback() {
                                @Override
                                public String onResponse(String response) {
                                    Message m = new Message();
                                    m.what = 41;
                                    Bundle b = new Bundle();
                                    b.putString("msg_a", response);
                                    m.setData(b);
                                    load_handler.sendMessage(m);
                                    return null;
                                }

                                @Override
                                public String onFailure(IOException e) {
                                    return null;
                                }
                            });
                            break;
                        // Job 23 fetches with the last argument empty and, when the reply is
                        // empty, asks once more with '1'.
                        case 23:
                            //造势内容
                            cur_tmp_returnxml = ((pubapplication) getApplication()).readwebztmbdata(((pubapplication) getApplication()).c_pub_cur_user, "", "1", "", "", "", "", "100", "1", "");
                            if (cur_tmp_returnxml.length() < 1) {
                                cur_tmp_returnxml = ((pubapplication) getApplication()).readwebztmbdata(((pubapplication) getApplication()).c_pub_cur_user, "", "1", "", "", "", "", "100", "1", "1");
                            }
                            b.putString("msg_a", cur_tmp_returnxml);
                            m.setData(b);
                            break;
                        // Job 25 fetches the record named by tmp_id; handler case 25 then opens
                        // it.
                        case 25:
                            //获取id数据
                            cur_tmp_returnxml = ((pubapplication) getApplication()).readwebhlqjdata_xorj("46", ((pubapplication) getApplication()).c_pub_cur_user, tmp_id, "", "", "", "", "", "", "", "", "", "", "20", "1", "1");
                            b.putString("msg_a", cur_tmp_returnxml);
                            m.setData(b);
                            break;
                        // Job 26 registers tmp_id as a new anonymous user with fixed default
                        // values and the referrer tmp_tjuser, but only when checkuserid returns 0
                        // for it.
                        case 26:
                            int tmp_cs = 0;
                            tmp_cs = ((pubapplication) getApplication()).checkuserid("1", tmp_id);
                            if (tmp_cs == 0) {  //注册一遍
                                ((pubapplication) getApplication()).userregdata(tmp_id, "654321", "匿名用户", "", tmp_tjuser, "9000", "", "女", "", "", "", "", "", "1");
                            }
                            break;
                        default:
                            break;
                    }
                    //向主线程发送信息
                    load_handler.sendMessage(m);

                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }).start();
        } else {
            // Only the settings job resets its gate when offline, so onResume can retry it; other
            // jobs are simply dropped.
            if (tmp_lb == 20) {  //如果初始化没有取到数据，则下次重新读取
                ((pubapplication) getApplication()).c_cur_auyouset = 0;
            }
            ((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
        }
    }

    //设置返回后消息机制
    @SuppressWarnings("deprecation")
    private Handler load_handler = new Handler() {
        // Every case runs on the main thread and may touch views. Cases 1 and 2 build the holiday
        // strip in two steps: case 1 sizes the grid to 12 columns and adds the next two holidays,
        // then requests job 2, whose case adds up to eight more from the stored resume date plus
        // the trailing 'more' entry.
        @Override
        public void handleMessage(Message m) {
            Bundle b = null;
            switch (m.what) {
                case 1: //获取日历
                    setmodeGridView(gview_dzhkmain_hkyf, 12);
                    // The resume fields are still 0 on the first run, so this scan starts today;
                    // the case 2 scan starts right after the second holiday found here.
                    readcurdatehint(2, i_tmp_cur_y, i_tmp_cur_m, i_tmp_cur_d);
                    // addDateList does not notify, so the grid refreshes only when this is called.
                    datecaladapter.notifyDataSetChanged();
                    // Requesting job 2 from here orders the two passes: the second scan starts
                    // only after the first has stored the resume date.
                    load_Thread(2, "", "");
                    break;
                case 2:
                    //读取节日
                    readcurdatehint(8, i_tmp_cur_y, i_tmp_cur_m, i_tmp_cur_d);
                    datecaladapter.notifyDataSetChanged();
                    break;
                case 23:
                    b = m.getData();
                    String cur_returnxml_a = b.getString("msg_a");
                    // The fetched text refreshes the search-tag strings through webztmbdatatoxml.
                    webztmbdatatoxml(cur_returnxml_a);
                    break;
                case 25:  //获取数据回复打开/编辑页面
                    b = m.getData();
                    String cur_returnxml_c = b.getString("msg_a");
                    webhlqjiddatatoxml(cur_returnxml_c);
                    break;
                // A successful parse sets c_cur_useradset to 1 so onResume stops requesting; a
                // c_pub_user_zxfalg of '1' logs the user out.
                case 40:
                    b = m.getData();
                    String cur_returnxml_d = b.getString("msg_a");
                    if (((pubapplication) getApplication()).webuseraddatatoxml(cur_returnxml_d) == true) {
                        ((pubapplication) getApplication()).c_cur_useradset = 1;
                    }
                    //将用户退出
                    if(((pubapplication) getApplication()).c_pub_user_zxfalg.equalsIgnoreCase("1")){
                        ((pubapplication) getApplication()).userlogout();
                    }
                    break;
                // Applies the startup settings. '@error@' means no usable data and resets the gate
                // for another try. Otherwise, in order: footer tabs and the dgxc icon are shown or
                // hidden, job 23 may start, the notice image loads, and the update dialog, phone
                // prompt and popup page may appear.
                case 41: //获取自动升级
                    b = m.getData();
                    String cur_returnxml = b.getString("msg_a");

                    String cur_mes_c = ((pubapplication) getApplication()).readwebauyousetdatatoxml(cur_returnxml);
                    //如果没数据
                    if (cur_mes_c.equalsIgnoreCase("@error@")) {
                        //再加一次
                        ((pubapplication) getApplication()).c_cur_auyouset = 0;
                    } else {
                        //判断商家点击后是否可以显示
                        if (((pubapplication) getApplication()).c_cur_sh_flag.equalsIgnoreCase("0")) {
                            // These tabs may have been hidden in onInit for one channel;
                            // c_cur_sh_flag '0' brings them back.
                            lay_dzhkmain_foot_hb.setVisibility(View.VISIBLE);
                            lay_dzhkmain_foot_sp.setVisibility(View.VISIBLE);
                        }
                        // c_cur_cjcj_isdgxc '0' hides the dgxc icon and any other value shows it;
                        // the fordhtime cycle keeps running either way.
                        if (((pubapplication) getApplication()).c_cur_cjcj_isdgxc.equalsIgnoreCase("0")) {
                            img_dzhkmain_hl_dgxc.setVisibility(View.GONE);
                        } else {
                            img_dzhkmain_hl_dgxc.setVisibility(View.VISIBLE);
                        }
                        // Any value other than '0' in c_cur_show_mbzt triggers job 23 to refresh
                        // the search-tag data.
                        if (!((pubapplication) getApplication()).c_cur_show_mbzt.equalsIgnoreCase("0")) {
                            load_Thread(23, "", "");
                        }
                        //通知图片
                        if (!((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("0")) {
                            // The notice image loads only when the notice flag is not '0',
                            // c_cur_adset_flag is 0 and the picture URL is longer than one
                            // character; the old drawable is cleared first.
                            if (((pubapplication) getApplication()).c_cur_adset_flag == 0) {  //是否在根目录显示广告
                                if (((pubapplication) getApplication()).c_cur_tz_pic_c.length() > 1) {
                                    img_dzhkmain_tzpic.setImageDrawable(null);
                                    ImageManager2.from(Dzhkmain.this).displayImage(
                                            img_dzhkmain_tzpic,
                                            ((pubapplication) getApplication()).c_cur_tz_pic_c,
                                            -1, 0, 0, 1, 1);
                                }
                            }
                        }
                        // A non-empty cur_mes_c carries an update message. updatemode '1' is
                        // switched to '2' without a dialog, '2' means it was already handled, and
                        // any other value shows apkupdatedownhint, which itself sets '2'.
                        if (cur_mes_c.length() > 0) {
                            //更新模式,解决启动模式的问题
                            if( ((pubapplication) getApplication()).c_pub_App_updatemode.equalsIgnoreCase("1")) {
                                ((pubapplication) getApplication()).c_pub_App_updatemode = "2";
                            }else if (!((pubapplication) getApplication()).c_pub_App_updatemode.equalsIgnoreCase("2")) {
                                apkupdatedownhint(cur_mes_c, ((pubapplication) getApplication()).c_pub_App_updatemode);
                            }
                        }
                        //判断后续
                        if (((pubapplication) getApplication()).c_pub_cur_user.length() > 0 && ((pubapplication) getApplication()).c_pub_cur_mob.length() < 11 && ((pubapplication) getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("3")) {
                            if (loadshowFrameImagelayout == null) {
                                onFrameImageInit();
                            }
                            loadshowFrameImagelayout.setVisibility(View.VISIBLE);
                        }
                        // The popup page needs a flag other than '0' and a URL longer than one
                        // character. The app name and user id are appended after '?' or '&'
                        // depending on whether the URL already has a query. Flag '1' always shows
                        // agree/disagree; '2' shows them until confirmed once; '3' always shows
                        // one close button; '4' shows it until confirmed once; '9' clears the
                        // 'pub_tytk' preferences and shows nothing. Clearing tmp_url is how a
                        // branch suppresses display.
                        if (((pubapplication) getApplication()).c_cur_tytk_flag.equalsIgnoreCase("0") == false) {
                            if (((pubapplication) getApplication()).c_cur_tytk_url.length() > 1) {
                                //打开
                                if (webviewtytkFramelayout == null) {
                                    onWebviewTytkInit();
                                }
                                // Null here means onWebviewTytkInit failed, so the popup is
                                // skipped.
                                if (webviewtytkFramelayout != null) {
                                    String tmp_url = ((pubapplication) getApplication()).c_cur_tytk_url;
                                    if (tmp_url.indexOf("?") > 0) {
                                        tmp_url = tmp_url + "&";
                                    } else {
                                        tmp_url = tmp_url + "?";
                                    }
                                    tmp_url = tmp_url + "c_app=a" + getResources().getString(R.string.name_lm) + "&c_uid=" + ((pubapplication) getApplication()).c_pub_cur_user;
                                    if (((pubapplication) getApplication()).c_cur_tytk_flag.equalsIgnoreCase("1")) {
                                        //同意显示，不同意关闭
                                        btn_frametytkwebview_queren.setText("同意");
                                        btn_frametytkwebview_quxiao.setText("不同意");
                                        btn_frametytkwebview_quxiao.setVisibility(View.VISIBLE);
                                    } else if (((pubapplication) getApplication()).c_cur_tytk_flag.equalsIgnoreCase("2")) {
                                        //判断是否显示，/否则不显示
                                        SharedPreferences setuserset = getSharedPreferences("pub_tytk", 0);
                                        // The default '0' means the page has not been confirmed;
                                        // once the confirm button stored '1', the URL is cleared
                                        // and nothing shows.
                                        String tmp_tytk_falg_a = setuserset.getString("tytk_falg_a", "0");
                                        if (tmp_tytk_falg_a.equalsIgnoreCase("0")) {
                                            //同意显示，不同意关闭
                                            btn_frametytkwebview_queren.setText("同意");
                                            btn_frametytkwebview_quxiao.setText("不同意");
                                            btn_frametytkwebview_quxiao.setVisibility(View.VISIBLE);
                                        } else {
                                            tmp_url = "";
                                        }
                                    } else if (((pubapplication) getApplication()).c_cur_tytk_flag.equalsIgnoreCase("3")) {
                                        btn_frametytkwebview_queren.setText("确认关闭");
                                        btn_frametytkwebview_quxiao.setVisibility(View.GONE);
                                    } else if (((pubapplication) getApplication()).c_cur_tytk_flag.equalsIgnoreCase("4")) {
                                        //判断是否显示，/否则不显示
                                        SharedPreferences setuserset = getSharedPreferences("pub_tytk", 0);
                                        String tmp_tytk_falg_a = setuserset.getString("tytk_falg_b", "0");
                                        if (tmp_tytk_falg_a.equalsIgnoreCase("0")) {
                                            btn_frametytkwebview_queren.setText("确认关闭");
                                            btn_frametytkwebview_quxiao.setVisibility(View.GONE);
                                        } else {
                                            tmp_url = "";
                                        }
                                    } else if (((pubapplication) getApplication()).c_cur_tytk_flag.equalsIgnoreCase("9")) {
                                        //全部清除原先的内容，不显示

                                        SharedPreferences setuserset = getSharedPreferences("pub_tytk", 0);
                                        // Clearing the whole 'pub_tytk' file also resets both
                                        // confirm markers, so a later switch back to '2' or '4'
                                        // shows the page again.
                                        SharedPreferences.Editor edit = setuserset.edit();
                                        edit.clear();
                                        edit.commit();
                                        tmp_url = "";
                                    }
                                    // An empty URL means a branch chose not to display; any flag
                                    // value not handled above keeps the URL and shows the page
                                    // with the buttons as they already are.
                                    if (tmp_url.length() > 0) {
                                        mFrametytkWebView.loadUrl(tmp_url);
                                        webviewtytkFramelayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * PullRefreshLayout.TOP_SHOW_HEIGHT is a static shared with other screens, so it is set from
     * this screen's dimension on each resume. The settings request and link reading repeat only
     * when the gate was reset, job 3 repeats until its reply parses, and job 35 runs on every
     * resume to keep the credential current.
     */
    @Override
    protected void onResume() {
        PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_120);
        //在on.resume加入读取初始化参数，解决在后台跳转的参数
        if (((pubapplication) getApplication()).c_cur_auyouset == 0) {
            ((pubapplication) getApplication()).c_cur_auyouset = 1;
            load_Thread(20, "", "");

            readumengulink();
        }
        //读取用户推荐内容
        if (((pubapplication) getApplication()).c_cur_useradset == 0) {
            load_Thread(3, "", "");
        }
        load_Thread(35, "", "");
        super.onResume();
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);		//统计时长
    }

    /**
     * Removing every dh_handler callback stops both animation loops. The timer is cancelled and
     * the static back-key flags reset, because statics outlive this instance and would otherwise
     * carry a pending exit state into the next one.
     */
    @Override
    protected void onDestroy() {
        dh_handler.removeCallbacksAndMessages(null);
        tExit.cancel();
        isExit = false;
        hasTask = false;
        super.onDestroy();
    }

    /**
     * Static back-press state: isExit marks that one back press was seen, hasTask that a reset
     * task is scheduled.
     */
    private static boolean isExit = false;
    private static boolean hasTask = false;
    Timer tExit = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            isExit = false;
            hasTask = true;
        }
    };

    /**
     * Two back presses leave the app: the first shows quit_message and schedules a task that
     * clears isExit after 2000 ms; a second press before then finishes the activity and calls
     * exitmain. hasTask stops a second reset task being scheduled while one is pending. The method
     * returns false for every key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {//按键监听
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isExit == false) {
                isExit = true;// 准备退出
                ((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.quit_message));
                if (!hasTask) {
                    hasTask = true;
                    task = new TimerTask() {
                        @Override
                        public void run() {
                            isExit = false;
                            hasTask = false;
                        }
                    };
                    // The reset task runs on the Timer's own thread and only writes the two static
                    // flags.
                    tExit.schedule(task, 2000);
                }
            } else {
                this.finish();
                ((pubapplication) getApplication()).exitmain();
            }
        }
        return false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    /**
     * Receives link and install parameters from MobclickLink. onLink opens screens or starts job
     * 25; onInstall stores referral values, may start registration through job 26 and then hands
     * the URI to link handling; onError ignores failures.
     */
    UMLinkListener umlinkAdapter = new UMLinkListener() {
        @Override
        public void onLink(String path, HashMap<String, String> query_params) {
            // Keys are matched ignoring case, and c_lb chooses the action: '1' opens HKSoulb with
            // the search filters and c_in_fs 2 if at least one filter is non-empty; '10' with a
            // non-empty c_souid shows a waiting toast and fetches that record through job 25.
            // Other c_lb values do nothing.
            if(!query_params.isEmpty()) {
                String tmp_lb = "";
                String tmp_soutag = "";
                String tmp_souid = "";
                String tmp_soutype = "";
                String tmp_sousort = "";
                String tmp_sousortxl = "";
                String tmp_soulana = "";
                //获取参数
                for (String key : query_params.keySet()) {
                    if (key.equalsIgnoreCase("c_lb")) {
                        tmp_lb = query_params.get("c_lb");
                    } else if (key.equalsIgnoreCase("c_soutag")) {
                        tmp_soutag = query_params.get("c_soutag");
                    }else if (key.equalsIgnoreCase("c_soutype")) {
                        tmp_soutype = query_params.get("c_soutype");
                    }else if (key.equalsIgnoreCase("c_sousort")) {
                        tmp_sousort = query_params.get("c_sousort");
                    }else if (key.equalsIgnoreCase("c_sousortxl")) {
                        tmp_sousortxl = query_params.get("c_sousortxl");
                    }else if (key.equalsIgnoreCase("c_souid")) {
                        tmp_souid = query_params.get("c_souid");
                    }else if (key.equalsIgnoreCase("c_soulana")) {
                        tmp_soulana = query_params.get("c_soulana");
                    }
                }
                if(tmp_lb.equalsIgnoreCase("1")){  //分类打开
                    //判断是否有值。有值则继续，否则不动作
                    if(tmp_soutag.length()>0 || tmp_soutype.length()>0 || tmp_sousort.length()>0 || tmp_sousortxl.length()>0 || tmp_soulana.length()>0){
                        //跳转到查询页面
                        Intent mMobilelist = new Intent();
                        mMobilelist.setClass(Dzhkmain.this, HKSoulb.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("c_in_tag", tmp_soutag);
                        bundle.putString("c_in_showtag", tmp_soutag);
                        bundle.putString("c_in_soukey", "");
                        bundle.putString("c_in_type", tmp_soutype);
                        bundle.putString("c_in_sort", tmp_sousort);
                        bundle.putString("c_in_sortxl", tmp_sousortxl);
                        bundle.putString("c_in_cynum", "");
                        bundle.putString("c_in_title", "");
                        bundle.putString("c_in_lana", tmp_soulana);
                        bundle.putInt("c_in_fs", 2);
                        mMobilelist.putExtras(bundle);
                        startActivity(mMobilelist);
                    }
                }else if(tmp_lb.equalsIgnoreCase("10")){  //单独记录打开
                    if(tmp_souid.length()>0){
                        ((pubapplication) getApplication()).showpubToast("正在打开请柬，请稍等...");
                        //获取数据后转页面
                        load_Thread(25, tmp_souid, "");
                    }
                }
            }
        }

        @Override
        public void onInstall(HashMap<String, String> query_params, Uri uri) {
            // The URI is lowercased before parsing, so every extracted value is lowercase too.
            // Each value is the text after its key up to the next '&', and keys must appear past
            // index 0.
            if(uri!=null && !uri.toString().isEmpty()) {
                String tmp_url0 = uri.toString().toLowerCase();

                String tmp_tjuser = "";
                // A referrer is read only when no user is logged in. The first referrer saved in
                // 'app_umeng_ulink' wins: later links reuse the stored value instead of
                // overwriting it. 'null' and 'undefined' count as empty.
                if(tmp_url0.indexOf("c_tjuser=")>0 && ((pubapplication) getApplication()).c_pub_cur_user.length() == 0){
                    tmp_tjuser = tmp_url0.substring(tmp_url0.indexOf("c_tjuser=")+9);
                    if(tmp_tjuser.indexOf("&") >=0){
                        tmp_tjuser = tmp_tjuser.substring(0, tmp_tjuser.indexOf("&"));
                    }
                    if(tmp_tjuser.equalsIgnoreCase("null") || tmp_tjuser.equalsIgnoreCase("undefined")){
                        tmp_tjuser = "";
                    }else {
                        //写入本地缓存
                        SharedPreferences setuserset = getSharedPreferences("app_umeng_ulink", 0);
                        String tmp_hyts_c = setuserset.getString("c_umeng_tjuser", "");
                        if(tmp_hyts_c.length() == 0 ){
                            //并写入本地
                            SharedPreferences userinfoval = getSharedPreferences("app_umeng_ulink", 0);
                            SharedPreferences.Editor userinfovaledit = userinfoval.edit();

                            userinfovaledit.putString("c_umeng_tjuser", tmp_tjuser);
                            // Commit the edits!
                            userinfovaledit.commit();
                        }else {
                            tmp_tjuser = tmp_hyts_c;
                        }
                    }
                }
                //加入会员通道
                if (tmp_url0.indexOf("c_hyts=") > 0) {
                    String tmp_hyts = tmp_url0.substring(tmp_url0.indexOf("c_hyts=") + 7);
                    if (tmp_hyts.indexOf("&") >= 0) {
                        tmp_hyts = tmp_hyts.substring(0, tmp_hyts.indexOf("&"));
                    }
                    if (!tmp_hyts.equalsIgnoreCase("null") && !tmp_hyts.equalsIgnoreCase("undefined")) {
                        SharedPreferences setuserset = getSharedPreferences("app_umeng_ulink", 0);
                        String tmp_hyts_c = setuserset.getString("c_umeng_hyts", "");
                        if (tmp_hyts_c.length() == 0) {
                            //并写入本地
                            SharedPreferences userinfoval = getSharedPreferences("app_umeng_ulink", 0);
                            SharedPreferences.Editor userinfovaledit = userinfoval.edit();

                            userinfovaledit.putString("c_umeng_hyts", tmp_hyts);
                            // Commit the edits!
                            userinfovaledit.commit();
                        }
                    }
                }
                //注册新用户跳转
                if(((pubapplication) getApplication()).c_pub_cur_user.length() == 0 && tmp_url0.indexOf("c_zchy=")>0) {
                    String tmp_hyid = tmp_url0.substring(tmp_url0.indexOf("c_zchy=") + 7);
                    if (tmp_hyid.indexOf("&") >= 0) {
                        tmp_hyid = tmp_hyid.substring(0, tmp_hyid.indexOf("&"));
                    }
                    if (!tmp_hyid.equalsIgnoreCase("null") && !tmp_hyid.equalsIgnoreCase("undefined")) {
                        if(tmp_hyid.length()>=4 && tmp_hyid.length()<=20 && ((pubapplication) getApplication()).ischkreguserid(tmp_hyid)){
                            load_Thread(26, tmp_hyid, tmp_tjuser);
                        }
                    }
                }
                // After its own parameters are stored, the URI goes through MobclickLink again so
                // onLink can act on any c_lb it carries.
                MobclickLink.handleUMLinkURI(Dzhkmain.this, uri, umlinkAdapter);

            }
            // c_umeng_getparams is set even when no URI came, so readumengulink stops requesting
            // install parameters after the first answer.
            SharedPreferences setuserset = getSharedPreferences("app_umeng_ulink", 0);
            SharedPreferences.Editor userinfovaledit = setuserset.edit();
            userinfovaledit.putBoolean("c_umeng_getparams", true);
            // Commit the edits!
            userinfovaledit.commit();
        }

        @Override
        public void onError(String message) {

        }
    };
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // A link delivered to the already running activity is handled the same way as one at
        // launch.
        Uri uri = intent.getData();
        if(uri!=null) {
            MobclickLink.handleUMLinkURI(Dzhkmain.this, uri, umlinkAdapter);
        }
    }
    /**
     * Handles a link URI in the launching intent, then asks for install parameters until onInstall
     * has stored c_umeng_getparams as true.
     */
    private void readumengulink(){
        Uri uri = getIntent().getData();
        if(uri!=null) {
            MobclickLink.handleUMLinkURI(Dzhkmain.this, uri, umlinkAdapter);
        }
        SharedPreferences setuserset = getSharedPreferences("app_umeng_ulink", 0);
        // The default is false, so install parameters are requested on each creation until
        // onInstall records true.
        boolean tmp_getparams_b = setuserset.getBoolean("c_umeng_getparams",false);
        if(!tmp_getparams_b){
            //如果没有取到参数，则可以强制读取
            MobclickLink.getInstallParams(Dzhkmain.this, umlinkAdapter);
        }
    }
    /**
     * Adapter for the holiday strip that keeps entries in a Vector in insertion order; entries
     * come from addDateList, and getView binds title, date with weekday and day count, with a
     * click that searches for the holiday.
     */
    public class DateCalAdapter extends BaseAdapter {
        private Context mContext_mb;
        ViewHolder_mb list_mbholder = null;
        private LayoutInflater mInflater_mb;
        private Vector<ListViewModel> mModels_mb = new Vector<ListViewModel>();

        public DateCalAdapter(Context context) {
            mInflater_mb = LayoutInflater.from(context);
            mContext_mb = context;
        }

        /**
         * Add a date entry to the adapter.
         */
        public void addDateList(int list_model_sort, String list_model_title, String list_model_sdate, String list_model_date, String list_model_isfs, String list_model_istj) {
            // Appends without notifying, so the caller must call notifyDataSetChanged. Sort 1
            // marks a dated holiday and sort 0 the trailing 'more' entry; isfs carries the day
            // difference and istj the weekday.
            ListViewModel model = new ListViewModel();
            model.list_model_sort = list_model_sort;
            model.list_model_title = list_model_title;
            model.list_model_sdate = list_model_sdate;
            model.list_model_date = list_model_date;
            model.list_model_isfs = list_model_isfs;
            model.list_model_istj = list_model_istj;
            mModels_mb.add(model);
        }

        /**
         * Clean all elements from the adapter.
         */
        public void clean() {
            // Empties the list; notifyDataSetChanged is still needed to refresh the grid.
            mModels_mb.clear();
        }

        /**
         * Remove the element at the given position.
         */
        public void clear(int i) {
            // Removes one entry by index; an index outside the list throws.
            mModels_mb.remove(i);
        }

        @Override
        public int getCount() {
            return mModels_mb.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end return null instead of throwing.
            if (position >= getCount()) {
                return null;
            }
            return mModels_mb.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row is inflated on every call and convertView is not reused; the holder is a
         * shared field rebuilt each time. The day-count block is hidden for sort 0; isfs '0' reads
         * as today ('今' and '天'), other values as the number followed by '天后'.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            list_mbholder = null;
            final ListViewModel model_hl = mModels_mb.get(position);
            list_mbholder = new ViewHolder_mb();
            convertView = mInflater_mb.inflate(R.layout.listmainviewdatecal, null);
            list_mbholder.vh_layc = (LinearLayout) convertView.findViewById(R.id.lay_listmainviewdatecal_cont);
            list_mbholder.vh_title = (TextView) convertView.findViewById(R.id.txt_listmainviewdatecal_name);
            list_mbholder.vh_date = (TextView) convertView.findViewById(R.id.txt_listmainviewdatecal_date);
            list_mbholder.vh_num = (TextView) convertView.findViewById(R.id.txt_listmainviewdatecal_num);
            list_mbholder.vh_tint = (TextView) convertView.findViewById(R.id.txt_listmainviewdatecal_tint);
            list_mbholder.vh_laynum = (LinearLayout) convertView.findViewById(R.id.lay_listmainviewdatecal_num);
            //如果是0，不显示天数
            if(model_hl.list_model_sort == 0){
                list_mbholder.vh_laynum.setVisibility(View.GONE);
            }else {
                list_mbholder.vh_laynum.setVisibility(View.VISIBLE);
            }

            list_mbholder.vh_title.setText(model_hl.list_model_title);
            // The date line is the 'm月d日' text, a space and the weekday from dateToWeek.
            list_mbholder.vh_date.setText(model_hl.list_model_sdate +" "+model_hl.list_model_istj);
            //判断今天
            if (model_hl.list_model_isfs.equalsIgnoreCase("0")) {
                list_mbholder.vh_num.setText("今");
                list_mbholder.vh_tint.setText("天");
            } else {
                list_mbholder.vh_num.setText(model_hl.list_model_isfs);
                list_mbholder.vh_tint.setText("天后");
            }

            list_mbholder.vh_layc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the 'more' entry opens HkMbList with tag '4'. Any other entry
                    // removes every '节' from its title to form the search tag, shows the full
                    // title, and opens HKSoulb with c_in_fs 4.
                    if(model_hl.list_model_sort == 0){
                        //展示更多节日
                        jumphkhl("4", "", "");
                    }else {
                        //直接跳转相关的查询页面
                        String m_go_tag = model_hl.list_model_title.replace("节","");
                        Intent intent = new Intent();
                        intent.setClass(Dzhkmain.this, HKSoulb.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("c_in_tag", m_go_tag);
                        bundle.putString("c_in_showtag", model_hl.list_model_title);
                        bundle.putString("c_in_soukey", "");
                        bundle.putString("c_in_type", "");
                        bundle.putString("c_in_sort", "");
                        bundle.putString("c_in_sortxl", "");
                        bundle.putString("c_in_cynum", "");
                        bundle.putString("c_in_title", "");
                        bundle.putString("c_in_lana", "");
                        bundle.putInt("c_in_fs", 4);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        /**
         * Plain holder of one row's views; getView fills it but does not attach it to the row
         * view.
         */
        public final class ViewHolder_mb {
            private LinearLayout vh_layc;    //点击区域
            private TextView vh_title;    //标题
            private TextView vh_date;        //日期
            private TextView vh_num;    //天数
            private TextView vh_tint;        //天数后缀
            private LinearLayout vh_laynum;
        }
    }
}
