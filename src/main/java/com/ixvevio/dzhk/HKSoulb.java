/*
 * Shows a paged grid of album entries and video-template entries, filtered by tag, keyword or
 * category, and lets the user open, make or share them. Screen state lives in instance fields that
 * are seeded from the launching intent's extras and then changed by the category buttons, the tag
 * strip, the keyword chips and the calendar rows. Each of those paths ends in soutagevent or
 * soutagdzsp, which call load_Thread. load_Thread fetches on a worker thread and posts the reply
 * to load_handler on the main thread. load_handler routes the reply by message number to a refresh
 * method, which parses the JSON or XML into TagAdapter rows. The parsers set a flag on the
 * application object that each refresh copies into endOfAlbums, and that flag stops scroll paging.
 */
package com.ixvevio.dzhk;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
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

import com.ixvevio.dzhk.tools.LanBaseActivity;
import com.ixvevio.dzhk.tools.LunarUtil;
import com.ixvevio.dzhk.tools.MMAlert;
import com.ixvevio.dzhk.tools.PullRefreshLayout;
import com.ixvevio.dzhk.tools.SolarUtil;
import com.ixvevio.imgselect.utils.ImageSelector;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// 按标签搜索列表
public class HKSoulb extends LanBaseActivity implements PullRefreshLayout.OnPullListener, PullRefreshLayout.OnPullStateListener {

	// 界面变量的定义=====================================================================
	GridView mListView;
	/**
	 * Main grid adapter. It holds album rows (sort 16) and video-template rows (sort 15), and it
	 * is refilled by every refresh method below.
	 */
	private TagAdapter adapter;
	ImageView img_hksoulb_ztmore,img_hksoulb_share;
	/**
	 * Category buttons a–f. showbtntxtcolor paints all six grey and then marks the chosen one red.
	 */
	TextView txt_hksoulb_ztlb_a,txt_hksoulb_ztlb_b,txt_hksoulb_ztlb_c, txt_hksoulb_ztlb_d, txt_hksoulb_ztlb_e, txt_hksoulb_ztlb_f;
	RelativeLayout rlay_hksoulb_footer;
    LinearLayout lay_hksoulb_keyhint;
	/**
	 * gview_hksoulb_key holds keyword-combination chips built from the XML keymsg field.
	 * gview_hksoulb_sort holds either the horizontal tag strip or, in mode 4, the calendar of
	 * upcoming festival dates.
	 */
	GridView gview_hksoulb_key,gview_hksoulb_sort;
	/**
	 * Shared layout for every grid thumbnail. It is built once in onInit with the computed column
	 * width and 20px margins, and getView applies it to each row.
	 */
	RelativeLayout.LayoutParams c_tmp_listparams;
	/**
	 * Tag strip entries. Each is either a plain tag or "shown_searched", split at the first
	 * underscore by GridViewTagAdapter.
	 */
	List<String> m_loc_list_sorttxt = new ArrayList<String>(); // 分类集合
    GridViewTagAdapter grid_adapter;
    GridViewKeyAdapter key_adapter;
    DateCalAdapter datecaladapter;
	FrameLayout flay_hksoulb_nodata;
	HorizontalScrollView hlay_hksoulb_sort;
	TextView txt_hksoulb_keyhint, txt_hksoulb_title;
    /**
     * tmp_colwidth first holds the column pixel width and is then reused to hold the column count
     * (see onInit), which getView compares with 2. The i_tmp_cur_* values are the calendar scan
     * start; 0 means today.
     */
    private int tmp_colwidth,i_tmp_cur_y=0,i_tmp_cur_m=0,i_tmp_cur_d=0;
	/**
	 * Keyword chips: the single keywords followed by every pair of them, built by getkeyList.
	 */
	List<String> m_loc_list_key = new ArrayList<String>();
    /**
     * Longest combined length of two keywords seen so far. It starts at 2, only grows, and keeps
     * its value across searches. setkeyGridView multiplies it to size each chip column.
     */
    int i_one_len = 2;

	// 视频模板相关参数=============================================================
	private String c_cur_tmp_xspid = "", c_cur_tmp_xspprice = "0",c_cur_tmp_xsptitle = "", c_cur_tmp_xspurl = "", c_cur_tmp_xspmburl = "",
			c_cur_tmp_xspmbcmd = "", c_cur_tmp_xsph5pic = "", c_cur_tmp_xsppycmd = "", c_cur_tmp_xspspbb = "";
	/**
	 * Duration in seconds of the last tapped video template, passed on as c_go_dura.
	 */
	private long c_cur_tmp_xspdate = 0;
	/**
	 * Template type of the last tapped video row. showdzmorepub opens the web editor for 4 and
	 * sends sptype 3 for 80.
	 */
	private int c_cur_tmp_xspmbms = 1;
	private IWXAPI weixin_api;
	/**
	 * Full-screen loading overlay. It is added over the root layout in onInit and toggled by
	 * closeloadshowpar.
	 */
	private View loadshowFramelayout = null;
	
	// 变量的定义=========================================================================
    private int c_cur_tmp_soufs = 1; //读取方式
	/**
	 * Current query. soutag is the tag sent to the server and showtag is the text shown for it;
	 * sousort is a category list such as "6" or "1,2,3,4,5,7"; soulana is "1" or "2" and picks the
	 * Chinese or English tag menu.
	 */
	private String c_cur_tmp_title="",c_cur_tmp_soutag = "", c_cur_tmp_showtag = "", c_cur_tmp_soukey = "", c_cur_tmp_soutype = "0", c_cur_tmp_sousort = "", c_cur_tmp_sousortxl = "", c_cur_tmp_cynum = "0", c_cur_tmp_soulana = "";
	/**
	 * Snapshot of the album row tapped last. It is written before HKHBView starts, so that
	 * onActivityResult can later reuse the same values for REQUEST_CODE_MORE_PIC.
	 */
	private String c_sel_tmp_linkid = "", c_sel_tmp_hlid = "", c_sel_tmp_type = "", c_sel_tmp_sort = "", c_sel_tmp_xl = "", c_sel_tmp_title = "",
			c_sel_tmp_pic = "", c_sel_tmp_price = "", c_sel_tmp_tag = "";
	/**
	 * Default page size 320×486 matches the fallback the parsers use when c_pagew or c_pageh is
	 * not numeric. c_tmp_is_dhlm picks what paging and pull refresh reload: 1 albums, 2 video
	 * templates.
	 */
	private int c_sel_tmp_pwidth = 320,c_sel_tmp_pheight=486,c_tmp_is_dhlm = 1;
	/**
	 * Share link built by readsharepub and read by both share paths. cur_tmp_returnxml is only
	 * cleared here; each worker thread keeps its own local copy of the reply.
	 */
	private String c_cur_tg_url = "", cur_tmp_returnxml = "";
    /**
     * Paging state. coefficient is the page number; m_cur_listitemcount is the visible-end
     * position that triggers the next page (20, 40, 60…); m_cur_listitem remembers the last
     * trigger so that the same scroll position cannot request a page twice.
     */
    private int coefficient = 1, m_cur_listitem = 0,m_cur_listitemcount=20;
    /**
     * True once a parser reports a short page. It stops onScroll from asking for more, and
     * load_Thread clears it on every type-1 load.
     */
    private boolean endOfAlbums = false;
    /**
     * Only MSG_LOADBK is handled, in load_handler; it hides the overlay after a refresh that
     * replaced the list.
     */
    private final int MSG_LOADBK = 99, MSG_LOADED = 2,MSG_LOADING = 1;
    private final int REQUEST_CODE_MORE_PIC=1001, RETURN_REFRESH_CODE=1002,REQUEST_CODE_ADDDZ=1003,REQUEST_DGXC_PIC=1004;
	/**
	 * Assigned in the instance initializer near the end of the class, so it exists before any
	 * share can be opened.
	 */
	private UMShareListener umShareListener;

	
	// 初始化界面===========================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hksoulb);
        // The thread policy only logs disk and network access on the main thread. The VM policy
        // kills the process when a SQLite object leaks.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		
		// 取得变量
		Bundle bunde = this.getIntent().getExtras();
		// With no extras, every query field keeps its declared default: empty tag and key, type
		// "0", language "".
		if (bunde != null) {
		    c_cur_tmp_title = bunde.getString("c_in_title");
			if (c_cur_tmp_title==null) c_cur_tmp_title="";		
			c_cur_tmp_soutag=bunde.getString("c_in_tag");
			c_cur_tmp_showtag = bunde.getString("c_in_showtag");
			c_cur_tmp_soukey = bunde.getString("c_in_soukey");
			c_cur_tmp_soutype = bunde.getString("c_in_type");
			c_cur_tmp_sousort=bunde.getString("c_in_sort");
			c_cur_tmp_sousortxl=bunde.getString("c_in_sortxl");
			c_cur_tmp_cynum=bunde.getString("c_in_cynum");
			c_cur_tmp_soulana=bunde.getString("c_in_lana");
			c_cur_tmp_soufs=bunde.getInt("c_in_fs");
			
			// Empty extras are normalised: an empty showtag falls back to the searched tag, and an
			// empty type or count becomes "0".
			if (c_cur_tmp_showtag.length()==0) c_cur_tmp_showtag=c_cur_tmp_soutag;
			if (c_cur_tmp_soutype.length()==0) c_cur_tmp_soutype="0";
			if (c_cur_tmp_cynum.length()==0) c_cur_tmp_cynum="0";
			// With no language given, the app language decides: 1 keeps "1", anything else gives
			// "2".
			if (c_cur_tmp_soulana.length()==0) {
				c_cur_tmp_soulana="1"; // 默认值
				if(((pubapplication) HKSoulb.this.getApplication()).c_cur_language!=1){
					c_cur_tmp_soulana="2";
				}
			}
			
			// Prepends the current tag to the app-wide pipe-separated menu for the chosen
			// language, so that readshowtag can offer it in the strip. This only happens when the
			// menu already has content, and only once per entry. Wrapping both sides in "|" makes
			// indexOf match whole entries only. Example: menu "婚礼|生日" with tag "满月" becomes
			// "满月|婚礼|生日"; with showtag "春节" and tag "新年" the entry added is "春节_新年".
			if(c_cur_tmp_soulana.equalsIgnoreCase("1")){
				if (((pubapplication) HKSoulb.this.getApplication()).c_wcj_sortmenu_soutag.length()>0) {
					if(c_cur_tmp_soutag.equalsIgnoreCase(c_cur_tmp_showtag)){
						if(("|"+((pubapplication) HKSoulb.this.getApplication()).c_wcj_sortmenu_soutag+"|").indexOf("|"+c_cur_tmp_soutag+"|")<0){
							((pubapplication) HKSoulb.this.getApplication()).c_wcj_sortmenu_soutag=(c_cur_tmp_soutag+"|"+((pubapplication) HKSoulb.this.getApplication()).c_wcj_sortmenu_soutag);
						}
					}else{
						if(("|"+((pubapplication) HKSoulb.this.getApplication()).c_wcj_sortmenu_soutag+"|").indexOf("|"+c_cur_tmp_showtag+"_"+c_cur_tmp_soutag+"|")<0){
							((pubapplication) HKSoulb.this.getApplication()).c_wcj_sortmenu_soutag=(c_cur_tmp_showtag+"_"+c_cur_tmp_soutag+"|"+((pubapplication) HKSoulb.this.getApplication()).c_wcj_sortmenu_soutag);
						}
					}								
				} 
			}else{
				// Same prepend as above, but for the English menu used when the language is not
				// "1".
				if (((pubapplication) HKSoulb.this.getApplication()).c_wcj_sortmenu_soutag_en.length()>0) {
					if(c_cur_tmp_soutag.equalsIgnoreCase(c_cur_tmp_showtag)){
						if(("|"+((pubapplication) HKSoulb.this.getApplication()).c_wcj_sortmenu_soutag_en+"|").indexOf("|"+c_cur_tmp_soutag+"|")<0){
							((pubapplication) HKSoulb.this.getApplication()).c_wcj_sortmenu_soutag_en=(c_cur_tmp_soutag+"|"+((pubapplication) HKSoulb.this.getApplication()).c_wcj_sortmenu_soutag_en);
						}
					}else{
						if(("|"+((pubapplication) HKSoulb.this.getApplication()).c_wcj_sortmenu_soutag_en+"|").indexOf("|"+c_cur_tmp_showtag+"_"+c_cur_tmp_soutag+"|")<0){
							((pubapplication) HKSoulb.this.getApplication()).c_wcj_sortmenu_soutag_en=(c_cur_tmp_showtag+"_"+c_cur_tmp_soutag+"|"+((pubapplication) HKSoulb.this.getApplication()).c_wcj_sortmenu_soutag_en);
						}
					}									
				}
			}
		}
		
		// 初始化
		onInit();
		
		// The tag strip appears only for a tag search without a subcategory. Mode 4 replaces it
		// with the calendar grid and starts the type-5 date scan; other modes fill it from the
		// menu through readshowtag.
		LinearLayout lay_hksoulb_sort = (LinearLayout)findViewById(R.id.lay_hksoulb_sort);
		// 读取标签
		if (c_cur_tmp_sousortxl.length()==0 && c_cur_tmp_soutag.length()>0) {
		    if(c_cur_tmp_soufs==4){
                datecaladapter = new DateCalAdapter(HKSoulb.this);
                gview_hksoulb_sort.setAdapter(datecaladapter);
                load_Thread(5,0,"","1");
			    hlay_hksoulb_sort.setVisibility(View.VISIBLE);
            }else{
                readshowtag();
            }
		} else {
			lay_hksoulb_sort.setVisibility(View.GONE);
			img_hksoulb_ztmore.setVisibility(View.GONE);
		}
		
		// Flag "1" reduces the screen to one list: the strip, the more button and the share button
		// are hidden, and the category is forced to "8" before the first load.
		if(((pubapplication) HKSoulb.this.getApplication()).c_cur_sh_flag.equalsIgnoreCase("1")){
			img_hksoulb_ztmore.setVisibility(View.GONE);
			lay_hksoulb_sort.setVisibility(View.GONE);
			img_hksoulb_share.setVisibility(View.GONE);
			c_cur_tmp_sousort = "8";
		}
		
		// 加载数据
		load_Thread(1,1,c_cur_tmp_sousort,"1");
		

	}
    
    // 初始化
    private void onInit() {
    	// 初始化微信相关
		weixin_api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		
		// 加载提示层
		RelativeLayout rlay = (RelativeLayout) findViewById(R.id.hksoulb_RLayout);
		// The overlay is inflated without a parent and then added to the root with match-parent
		// size, so it covers the whole screen once visible.
		loadshowFramelayout = super.getLayoutInflater().inflate(
				R.layout.loadshow, null);
		rlay.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		
		flay_hksoulb_nodata = (FrameLayout) findViewById(R.id.flay_hksoulb_nodata);
		 flay_hksoulb_nodata.setVisibility(View.GONE);
        rlay_hksoulb_footer = (RelativeLayout) findViewById(R.id.rlay_hksoulb_footer);
        rlay_hksoulb_footer.setVisibility(View.GONE);
		lay_hksoulb_keyhint = (LinearLayout) findViewById(R.id.lay_hksoulb_keyhint);
		lay_hksoulb_keyhint.setVisibility(View.GONE);
		txt_hksoulb_keyhint = (TextView) findViewById(R.id.txt_hksoulb_keyhint);
		txt_hksoulb_title= (TextView) findViewById(R.id.txt_hksoulb_title);
		if(c_cur_tmp_title.length() > 0) txt_hksoulb_title.setText(c_cur_tmp_title);
		else if(c_cur_tmp_showtag.length() > 0)	txt_hksoulb_title.setText(c_cur_tmp_showtag);
		// TOP_SHOW_HEIGHT is assigned through the class, so one value is shared by every pull
		// layout. onResume assigns it again for this screen.
		if (c_cur_tmp_soufs==4){
		    PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(
                R.dimen.photo_thum_300);
        }else{
            PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(
                R.dimen.photo_thum_240);
        }
		mRotateUpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
		mRotateDownAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_down);

		mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container_hksoulb);
		mPullLayout.setOnActionPullListener(this);
		mPullLayout.setOnPullStateChangeListener(this);
		mProgress = findViewById(android.R.id.progress);
		mActionImage = findViewById(android.R.id.icon);
		mActionText = (TextView) findViewById(R.id.pull_note);
		mTimeText = (TextView) findViewById(R.id.refresh_time);
		mActionText.setText(R.string.note_pull_down);

		hlay_hksoulb_sort = (HorizontalScrollView) findViewById(R.id.hlay_hksoulb_sort);
		hlay_hksoulb_sort.setVisibility(View.GONE);
		gview_hksoulb_key = (GridView) findViewById(R.id.gview_hksoulb_key);
		gview_hksoulb_sort = (GridView) findViewById(R.id.gview_hksoulb_sort);

		// 返回按钮
		ImageView img_hksoulb_return = (ImageView) findViewById(R.id.img_hksoulb_return);
		// Closing returns to whichever screen started this one.
		img_hksoulb_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 关闭当前界面
				finish();
			}
		});

		// 我的按钮
		RelativeLayout ray_hksoulb_my = (RelativeLayout) findViewById(R.id.ray_hksoulb_my);
		ray_hksoulb_my.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// An empty user name means nobody is logged in, so the login screen opens instead
				// of the user page.
				if(((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_user.length() > 0) {
			        Intent intent = new Intent(HKSoulb.this, UserMain.class);
			        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			        startActivity(intent);
				} else {
				    Intent intent = new Intent();
					intent.setClass(HKSoulb.this, UserLogin.class);
					startActivity(intent);
				}
			}
		});

		// 分享按钮
		img_hksoulb_share = (ImageView) findViewById(R.id.img_hksoulb_share);
		img_hksoulb_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				readsharepub(0);
			}
		});

		// 选择主题内容
		txt_hksoulb_ztlb_a = (TextView) findViewById(R.id.txt_hksoulb_ztlb_a);
		// Button a clears the category and reloads the original tag, which restores the title from
		// showtag.
		txt_hksoulb_ztlb_a.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
                c_tmp_is_dhlm = 1;
				c_cur_tmp_sousort = "";
				soutagevent(c_cur_tmp_showtag, c_cur_tmp_soutag,c_cur_tmp_sousort);
				showbtntxtcolor(txt_hksoulb_ztlb_a);

			}
		});
		txt_hksoulb_ztlb_b = (TextView) findViewById(R.id.txt_hksoulb_ztlb_b);
		// Buttons b, c and f pass a non-empty category. soutagevent then leaves the title and the
		// current tag untouched, so the tag is still sent along with the category.
		txt_hksoulb_ztlb_b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
                c_tmp_is_dhlm = 1;
                c_cur_tmp_sousort = "1,2,3,4,5,7";
				soutagevent("","",c_cur_tmp_sousort);
				showbtntxtcolor(txt_hksoulb_ztlb_b);
			}
		});
		txt_hksoulb_ztlb_c = (TextView) findViewById(R.id.txt_hksoulb_ztlb_c);
		txt_hksoulb_ztlb_c.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			    c_tmp_is_dhlm = 1;
                c_cur_tmp_sousort = "8";
                soutagevent("","", c_cur_tmp_sousort);
				showbtntxtcolor(txt_hksoulb_ztlb_c);
			}
		});
		txt_hksoulb_ztlb_d = (TextView) findViewById(R.id.txt_hksoulb_ztlb_d);
		// Button d switches paging and pull refresh to video templates (mode 2) and loads their
		// first page.
		txt_hksoulb_ztlb_d.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
                c_tmp_is_dhlm = 2;
				soutagdzsp("","","");
				showbtntxtcolor(txt_hksoulb_ztlb_d);
			}
		});
		txt_hksoulb_ztlb_e = (TextView) findViewById(R.id.txt_hksoulb_ztlb_e);
		// Button e is hidden at start. If shown, it opens the album list screen without changing
		// the list here.
		txt_hksoulb_ztlb_e.setVisibility(View.GONE);
		txt_hksoulb_ztlb_e.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
                c_tmp_is_dhlm = 3;
				Intent intent = new Intent(HKSoulb.this, HKxyxclb.class);
                Bundle bundle = new Bundle();
                bundle.putString("c_in_tag", "");
                bundle.putString("c_in_xl", "");
                bundle.putString("c_in_tj", "");
                bundle.putInt("c_in_flag", 0);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
			}
		});
		txt_hksoulb_ztlb_f = (TextView) findViewById(R.id.txt_hksoulb_ztlb_f);
		txt_hksoulb_ztlb_f.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
                c_tmp_is_dhlm = 1;
				c_cur_tmp_sousort = "6";
				soutagevent("","",c_cur_tmp_sousort);
				showbtntxtcolor(txt_hksoulb_ztlb_f);
			}
		});

		// 更多按钮
		img_hksoulb_ztmore = (ImageView) findViewById(R.id.img_hksoulb_ztmore);
		img_hksoulb_ztmore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// In mode 3 this screen was opened from the topic list, so the more button just
				// closes it rather than opening another copy.
				if(c_cur_tmp_soufs==3){
                    finish();
                }else{
                    Intent intent = new Intent();
                    intent.setClass(HKSoulb.this, HkZtlist.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("c_in_sort","");
                    bundle.putInt("c_in_lm",1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
			}
		});

		
		mListView = (GridView) findViewById(R.id.lview_hksoulb);
        // Columns equal the stored display width divided by the thumbnail size; flag "1" forces a
        // single column. Width per column is the display width minus 20px per column, divided by
        // the column count. Example: width 1080 and thumb 360 give 3 columns of (1080-60)/3 =
        // 340px.
        int tmp_int_num=((pubapplication)getApplication()).c_pub_cur_displaymetrics / getResources().getDimensionPixelSize(R.dimen.photo_thum_139);
        if (((pubapplication)getApplication()).c_cur_sh_flag.equalsIgnoreCase("1")){
            tmp_int_num = 1;
        }
        mListView.setNumColumns(tmp_int_num);
        tmp_colwidth = (((pubapplication)getApplication()).c_pub_cur_displaymetrics-20*tmp_int_num)/tmp_int_num;
        c_tmp_listparams = new RelativeLayout.LayoutParams(tmp_colwidth, LayoutParams.WRAP_CONTENT);
        c_tmp_listparams.setMargins(20, 20, 20, 0);
        // 之后保存列数
        tmp_colwidth = tmp_int_num;
		adapter = new TagAdapter(this,mListView, (pubapplication) HKSoulb.this.getApplication());
		mListView.setAdapter(adapter);
		
		// 设置滚动到底部加载更多
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            // The next page is requested only when the visible end lands exactly on the expected
            // count, the list is not finished, this position has not already triggered, and the
            // network is up. Example: after the first 20 rows, reaching position 20 loads page 2
            // and moves the trigger to 40. Albums use type 2 and templates type 4.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
                int lastItem = firstVisibleItem + visibleItemCount;
                if(lastItem > 0 && totalItemCount > 0 && lastItem == m_cur_listitemcount && !endOfAlbums && m_cur_listitem!=lastItem && ((pubapplication) getApplication()).isNetworkAvailable()) {
                    m_cur_listitem = lastItem;
                    rlay_hksoulb_footer.setVisibility(View.VISIBLE);
                    m_cur_listitemcount=m_cur_listitemcount+20;
                    coefficient = coefficient + 1;
                    if(c_tmp_is_dhlm==1){
                        load_Thread(2,1,c_cur_tmp_sousort,""+coefficient);
                    }else{
                        load_Thread(4,1,"",""+coefficient);
                    }
                }
            }
        });
	}

	// 显示按钮颜色
	private void showbtntxtcolor(TextView c_view) {
		// Resets all six category buttons and then highlights only the one passed in. Callers pass
		// button a when a tag, rather than a category, was chosen.
		txt_hksoulb_ztlb_a.setTextColor(getResources().getColor(R.color.grey_4));
		txt_hksoulb_ztlb_b.setTextColor(getResources().getColor(R.color.grey_4));
		txt_hksoulb_ztlb_c.setTextColor(getResources().getColor(R.color.grey_4));
		txt_hksoulb_ztlb_d.setTextColor(getResources().getColor(R.color.grey_4));
		txt_hksoulb_ztlb_e.setTextColor(getResources().getColor(R.color.grey_4));
		txt_hksoulb_ztlb_f.setTextColor(getResources().getColor(R.color.grey_4));
		c_view.setTextColor(getResources().getColor(R.color.red_4));
	}

	// 读取标签
	private void readshowtag() {
		// Uses the English menu when the app language is 2, otherwise the Chinese one. The strip
		// is built only when a "|" appears after position 0, meaning the menu holds a separator
		// past its first entry.
		if ((((pubapplication) HKSoulb.this.getApplication()).c_cur_language==2 ? ((pubapplication) HKSoulb.this.getApplication()).c_wcj_sortmenu_soutag_en : ((pubapplication) HKSoulb.this.getApplication()).c_wcj_sortmenu_soutag).indexOf("|") > 0) {
			DisplayMetrics dm = new DisplayMetrics(); 
			getWindowManager().getDefaultDisplay().getMetrics(dm); 
			if(((pubapplication) HKSoulb.this.getApplication()).c_cur_language==2){
				getsortList(((pubapplication) HKSoulb.this.getApplication()).c_wcj_sortmenu_soutag_en);
			}else{
				getsortList(((pubapplication) HKSoulb.this.getApplication()).c_wcj_sortmenu_soutag); 
			}
			setsortGridView(dm.density);
			hlay_hksoulb_sort.setVisibility(View.VISIBLE);
		}
	}

	// 按标签重新加载
	private void soutagevent(String c_cur_tmp_a, String c_cur_tmp_b,
			String c_cur_tmp_c) {
		// An empty category means a tag search. The title becomes the shown part a, unless a is
		// empty and a fixed title was passed in. The searched tag becomes b. With a category, only
		// the list reloads. Each path resets to page 1 and scrolls to the top.
		if (c_cur_tmp_c.length() == 0) {
			if(c_cur_tmp_title.length()>0 && c_cur_tmp_a.length()==0){
				txt_hksoulb_title.setText(c_cur_tmp_title);
			}else{
				txt_hksoulb_title.setText(c_cur_tmp_a);
			}
			c_cur_tmp_soutag = c_cur_tmp_b;
		}
		load_Thread(1,1,c_cur_tmp_c,"1");
		mListView.scrollTo(0, 0);
		mListView.setSelection(0);
	}
	/**
	 * Parameters a and b are ignored; only c is passed on as the category for the first template
	 * page.
	 */
	private void soutagdzsp(String c_cur_tmp_a, String c_cur_tmp_b,
			String c_cur_tmp_c) {
		load_Thread(3,1,c_cur_tmp_c,"1");
		mListView.scrollTo(0, 0);
		mListView.setSelection(0);
	}
	
	// 返回分类集合
	private List<String> getsortList(String reskey) {
		// 集合清空
		m_loc_list_sorttxt.clear();
		// Replacing the list object leaves any old strip adapter on the old list. setsortGridView
		// builds a new adapter from the new one.
		m_loc_list_sorttxt = null;
		// 重新构造集合
		m_loc_list_sorttxt = new ArrayList<String>();
		// Empty pieces are dropped. Example: "满月|婚礼|" gives ["满月","婚礼"].
		String[] ar_list = reskey.split("\\|");
		for(int i=0;i<ar_list.length;i++){
			if(ar_list[i].length()>0){
				m_loc_list_sorttxt.add(ar_list[i]);
			}
		}
		return m_loc_list_sorttxt;
	}
	
	// 显示GridView
	@SuppressWarnings("deprecation")
	private void setsortGridView(float f) {
		// Sizes the strip as one row inside the horizontal scroller. The column width in dp is 45,
		// or 80 for English, but 60 whenever there are six tags or fewer. The total width is tags
		// × width × density + 100px. Example: 8 Chinese tags at density 3 give 135px columns and a
		// 1180px grid. Above six tags the container is also left-aligned.
		int size = m_loc_list_sorttxt.size();
		int i_ww = 45;
		if(((pubapplication) HKSoulb.this.getApplication()).c_cur_language==2) i_ww = 80;
		if(m_loc_list_sorttxt.size()<=6) {
			i_ww = 60;
		}else{
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.LEFT;
			LinearLayout lay_hksoulb_grid = (LinearLayout)findViewById(R.id.lay_hksoulb_grid);
			lay_hksoulb_grid.setLayoutParams(layoutParams);
		}
		int length = (int) (i_ww * f);
		int padding_in_px = 1; // 空隙
		int gridviewWidth = (int) (size * i_ww * f) + 100;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LayoutParams.MATCH_PARENT);
		gview_hksoulb_sort.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
		gview_hksoulb_sort.setColumnWidth(length);
		gview_hksoulb_sort.setHorizontalSpacing(padding_in_px); // 两列之间的间隔
		gview_hksoulb_sort.setStretchMode(GridView.NO_STRETCH);
		gview_hksoulb_sort.setNumColumns(size); // 列数
		grid_adapter = new GridViewTagAdapter(HKSoulb.this, m_loc_list_sorttxt);
		gview_hksoulb_sort.setAdapter(grid_adapter);
	}
		
	// 打开视频制作界面
	private void showdzmorepub() {
		// The mode is "2" (template-based) only when both the template URL and its command are
		// longer than one character; otherwise it stays "1".
		String tmp_tc_bmid ="";
		String tmp_cur_zzfs = "1"; // 自制方式
		if (c_cur_tmp_xspmburl.length() > 1 && c_cur_tmp_xspmbcmd.length() > 1) {
			tmp_cur_zzfs = "2";
		}
		
		// 会员服务价格折扣
		if(((pubapplication) HKSoulb.this.getApplication()).c_cur_dhcd_flag.indexOf("|hyfw|")>0){
			if(((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1") 
					|| ((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2")
					|| ((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5")
					|| ((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")){
				
				c_cur_tmp_xspprice=String.valueOf((int) (Float.valueOf(c_cur_tmp_xspprice)*Float.valueOf(((pubapplication) HKSoulb.this.getApplication()).c_cur_cjcj_qjzk)));
				if(tmp_cur_zzfs.equalsIgnoreCase("2")){
					c_cur_tmp_xspprice="0";
				}
			}
		}	
		// 进入去制作
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Mode 4 entries open H5dhwebmain with the web template settings. All others open ListmainDZSPBMMX,
		// which gets sptype 3 for mode 80 and 1 otherwise.
		if (c_cur_tmp_xspmbms == 4) {
			intent.setClass(HKSoulb.this, H5dhwebmain.class);
			bundle.putString("c_go_xspid", c_cur_tmp_xspid);
			bundle.putString("c_go_bmid", tmp_tc_bmid);
			bundle.putString("c_go_title", c_cur_tmp_xsptitle);
			bundle.putString("c_go_mburl", c_cur_tmp_xspmburl);
			bundle.putString("c_go_mbjsset", c_cur_tmp_xspmbcmd);
			bundle.putString("c_go_mbpicset", c_cur_tmp_xsph5pic);
			bundle.putString("c_go_mbmp3", c_cur_tmp_xsppycmd);
		} else {
			intent.setClass(HKSoulb.this, ListmainDZSPBMMX.class);
			bundle.putString("c_go_url", c_cur_tmp_xspurl);
			if (c_cur_tmp_xspmbms == 80) {
				bundle.putInt("c_go_sptype", 3);
			} else {
				bundle.putInt("c_go_sptype", 1);
			}
			bundle.putString("c_go_xspid", c_cur_tmp_xspid);
			bundle.putString("c_go_bmid", tmp_tc_bmid);
			bundle.putString("c_go_title", c_cur_tmp_xsptitle);
			bundle.putLong("c_go_dura", c_cur_tmp_xspdate);
			bundle.putString("c_go_spkg", "");
			bundle.putString("c_go_spbb", c_cur_tmp_xspspbb);
			bundle.putString("c_go_mburl", c_cur_tmp_xspmburl);
			bundle.putString("c_go_mbcmd", c_cur_tmp_xspmbcmd);
			bundle.putString("c_go_pycmd", c_cur_tmp_xsppycmd);
			bundle.putString("c_go_mbzzfs", tmp_cur_zzfs);
		}
		bundle.putString("c_go_price", c_cur_tmp_xspprice);
		bundle.putInt("c_go_payflag", 0);
		intent.putExtras(bundle);
		// An OK result for REQUEST_CODE_ADDDZ opens ListmainDZXSPBM from onActivityResult.
		startActivityForResult(intent,REQUEST_CODE_ADDDZ);
	}
	
	// 刷新界面=================================================
	// 刷新标签
	private void refreshhllistview(String c_cur_tmp_xml) {
        // A replacing refresh: the old rows are dropped and paging restarts at page 1 with a
        // trigger at 20 before the new page is parsed.
        flay_hksoulb_nodata.setVisibility(View.GONE);
		// 刷新表前的动作(清空表)
		adapter.clean();
		coefficient = 1;
        m_cur_listitem = 0;
        m_cur_listitemcount=20;
		// *插入表内
		if(c_cur_tmp_sousort.equalsIgnoreCase("6") && ((pubapplication) HKSoulb.this.getApplication()).c_cur_language==1){
			adapter.addHLListView(16, "-1", "", "-1", "", "", "", "一键生成动感相册", ((pubapplication) HKSoulb.this.getApplication()).alioss_endpoint+"/uploadfile/2020/09/20200921172926.jpg", "12", "", "", "", "0", "", "", "", "", "", "", 0, 0);
        }
		boolean ischeck = webhlqjdatatoxml(c_cur_tmp_xml,"20",adapter);
        // Category "6" never shows the no-data panel, because the fixed tile above is always
        // present.
        if (!ischeck && !c_cur_tmp_sousort.equalsIgnoreCase("6")) flay_hksoulb_nodata.setVisibility(View.VISIBLE);
		// Read after parsing, because the parser is what sets this shared flag for the page just
		// read.
		endOfAlbums = ((pubapplication) HKSoulb.this.getApplication()).c_pub_tmp_boolean;
		// 刷新列表
		adapter.notifyDataSetChanged();
        rlay_hksoulb_footer.setVisibility(View.GONE);
        loadshowFramelayout.setVisibility(View.GONE);
        // 刷新完成之后告诉mHandler
        Message msg = new Message();
        msg.what = MSG_LOADBK;
        load_handler.sendMessage(msg);
	}
    // 刷新标签(下一页)
    private void refreshhlnextlistview(String c_cur_tmp_xml) {
        // *插入表内
        webhlqjdatatoxml(c_cur_tmp_xml,"20",adapter);
        // Appends the next page to the existing rows. The overlay is hidden at once rather than by
        // MSG_LOADBK.
        endOfAlbums = ((pubapplication) HKSoulb.this.getApplication()).c_pub_tmp_boolean;
        // 刷新列表
        adapter.notifyDataSetChanged();
        rlay_hksoulb_footer.setVisibility(View.GONE);
        loadshowFramelayout.setVisibility(View.GONE);
    }
	// 刷新订阅
    private void refresxspklistview(String c_cur_tmp_xml) {
	    // Replacing refresh for video templates. A fixed first tile with type 99 opens the photo
	    // picker. When the parser reports the last page, a tile with type 199 is appended to open
	    // the full template list. Both tiles use id "999" so that getView renders them.
	    flay_hksoulb_nodata.setVisibility(View.GONE);
        adapter.clean();
        coefficient = 1;
        m_cur_listitem = 0;
        m_cur_listitemcount=20;
        adapter.addDZXSPListView(15,"","aaaaaaaaaaaaaaaa","可更换模板的动感相册视频", ((pubapplication) HKSoulb.this.getApplication()).alioss_endpoint+"/uploadfile/2020/09/20200921172926.jpg","999",99,"","10","2","999","","","","aaaaaaaaaaa","","",15,"");
        webxspdatatoxml(c_cur_tmp_xml,"20",adapter);
        endOfAlbums = ((pubapplication) HKSoulb.this.getApplication()).c_pub_tmp_boolean;
        if(endOfAlbums){
            adapter.addDZXSPListView(15,"","bbbbbbbbbbbbbbbb","","","999",199,"","10","2","999","","","","aaaaaaaaaaa","","",15,"");
        }
        adapter.notifyDataSetChanged();
        rlay_hksoulb_footer.setVisibility(View.GONE);
        loadshowFramelayout.setVisibility(View.GONE);
        // 刷新完成之后告诉mHandler
        Message msg = new Message();
        msg.what = MSG_LOADBK;
        load_handler.sendMessage(msg);
    }
    // 刷新订阅(下一页)
    private void refreshxspnextlistview(String c_cur_tmp_xml) {
        // Appends the next template page. The type-199 tile is added again only once the last page
        // is reached.
        webxspdatatoxml(c_cur_tmp_xml,"20",adapter);
        endOfAlbums = ((pubapplication) HKSoulb.this.getApplication()).c_pub_tmp_boolean;
        if(endOfAlbums){
            adapter.addDZXSPListView(15,"","bbbbbbbbbbbbbbbb","","","999",199,"","10","2","999","","","","aaaaaaaaaaa","","",15,"");
        }
        adapter.notifyDataSetChanged();
        rlay_hksoulb_footer.setVisibility(View.GONE);
        loadshowFramelayout.setVisibility(View.GONE);
    }

	// 提取画册=======================================================
	private boolean webhlqjdatatoxml(String xml, String c_cur_tmp_count,TagAdapter loc_adapter) {
		// Parses one album page into the adapter and returns whether any data was read. It also
		// sets the application's c_pub_tmp_boolean: true means this was the last page.
		InputStream xml_e;
		try {
			// 新的用json
			if(xml.startsWith("{")){
				try {
					if(xml.indexOf("\"code\":200")>0){ // 200
						JSONObject jsonObject = new JSONObject(xml);
						JSONArray jsonans = jsonObject.getJSONArray("data");
						for (int j = 0; j < jsonans.length(); j++) {
							JSONObject jsonobj = jsonans.getJSONObject(j);
							String c_id = jsonobj.getString("c_id");
							String c_sort = jsonobj.getString("c_sort");
							String c_xl = jsonobj.getString("c_xl");
							String c_type = jsonobj.getString("c_type");
							String c_sceneid = jsonobj.getString("c_sceneid");
							String c_sceneurl = jsonobj.getString("c_sceneurl");
							String c_title = jsonobj.getString("c_title");
							String c_pic = jsonobj.getString("c_pic");
							String c_price = jsonobj.getString("c_price");
							String c_dzcount = jsonobj.getString("c_dzcount");
							String c_formset = jsonobj.getString("c_formset");
							String c_addset = jsonobj.getString("c_addset");
							String c_xcsset = jsonobj.getString("c_xcsset");
							String c_smurl = jsonobj.getString("c_smurl");
							String c_dzurl = jsonobj.getString("c_dzurl");
							String c_isglid = jsonobj.getString("c_isglid");
							String c_ptnum = jsonobj.getString("c_ptnum");
							String c_cynum = jsonobj.getString("c_cynum");
							String c_tag = jsonobj.getString("c_tag");
							String c_pagew = jsonobj.getString("c_pagew");
							// A non-numeric page size falls back to 320×486, the same default as
							// c_sel_tmp_pwidth and c_sel_tmp_pheight.
							if (!((pubapplication) HKSoulb.this.getApplication()).isNum(c_pagew)) { c_pagew="320"; }
							String c_pageh = jsonobj.getString("c_pageh");
							if (!((pubapplication) HKSoulb.this.getApplication()).isNum(c_pageh)) { c_pageh="486"; }
							
							// 防止个别的当前数据为空**********************************************
							if (c_sceneid.equalsIgnoreCase("0")) c_sceneid="";
							if (c_sceneurl.equalsIgnoreCase("0")) c_sceneurl="";
							// 补全场景地址
							if(!c_sceneurl.toLowerCase().startsWith("http://") && !c_sceneurl.toLowerCase().startsWith("https://")){
								if(c_type.equalsIgnoreCase("1") || c_type.equalsIgnoreCase("3") || c_type.equalsIgnoreCase("5") || c_type.equalsIgnoreCase("6")){
									if (c_type.equalsIgnoreCase("5") || c_type.equalsIgnoreCase("6")){
										c_sceneurl=((pubapplication) HKSoulb.this.getApplication()).c_cur_wbyzs_domain+"/v/"+c_sceneurl;
									}else{
										c_sceneurl=((pubapplication) HKSoulb.this.getApplication()).c_cur_wcjzs_domain+"/v/"+c_sceneurl;
									}
								}else{
									c_sceneurl=((pubapplication) HKSoulb.this.getApplication()).c_cur_mbzs_domain+"/v/"+c_sceneurl;
								}
							}
							if (c_pic.equalsIgnoreCase("0")) c_pic="";
							if (c_title.equalsIgnoreCase("0")) c_title="";
							if (c_formset.equalsIgnoreCase("0")) c_formset="";
							if (c_smurl.equalsIgnoreCase("0")) c_smurl="";
							if (c_dzurl.equalsIgnoreCase("0")) c_dzurl="";
							if (c_isglid.equalsIgnoreCase("0")) c_isglid="";
							if (c_tag.equalsIgnoreCase("0")) c_tag="";
							// 裁剪图片
							if (c_cur_tmp_sousort.equalsIgnoreCase("1,2,3,4,5,7") && c_pic.indexOf("?x-oss-process=")<=0) {
								c_pic = c_pic+"?x-oss-process=image/crop,w_316,h_480,x_92,y_10,r_1";
							}
							
							// 添加入列表
							loc_adapter.addHLListView(16, c_id, c_type, c_sort, c_xl, c_sceneid, c_sceneurl, c_title, c_pic, c_price, c_dzcount,c_formset,c_addset,c_xcsset,c_smurl,c_dzurl,c_isglid,c_ptnum,c_cynum,c_tag,Integer.valueOf(c_pagew),Integer.valueOf(c_pageh));
						}
						
						// A full page of 20 means more may follow (flag false). Any other count
						// marks the end. Example: 20 rows keep paging on; 13 rows stop it.
						if (c_cur_tmp_count.equalsIgnoreCase("" + jsonans.length())) {
							((pubapplication) HKSoulb.this.getApplication()).c_pub_tmp_boolean = false;
						} else {
							((pubapplication) HKSoulb.this.getApplication()).c_pub_tmp_boolean = true;
						}
						return true;
					}
				}catch(JSONException e){
					return false;
				}
				return false;
			}
			// 老的用xml
			xml_e = new ByteArrayInputStream(xml.getBytes());
			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			Document doc = dombuilder.parse(xml_e);
			Element root = doc.getDocumentElement();
			NodeList errors = root.getElementsByTagName("date_count");
			Element error = (Element) errors.item(0);
			String c_error_num = error.getFirstChild().getNodeValue();
			boolean c_tmp_hasdata = false;
			// date_count "0" skips all rows and keeps hasdata false. The end flag is still set
			// further down, because "20" differs from "0".
			if (!c_error_num.equalsIgnoreCase("0")) {
				// 循环读取
				NodeList items = root.getElementsByTagName("lists");
				if (items.getLength() > 0) {
					for (int i = 0; i < items.getLength(); i++) {
						Element item = (Element) items.item(i);
						// Every listed tag must exist and have text. A missing one throws, and the
						// outer catch returns false for the whole page.
						String c_id = item.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();
						String c_sort = item.getElementsByTagName("c_sort").item(0).getFirstChild().getNodeValue();
						String c_xl = item.getElementsByTagName("c_xl").item(0).getFirstChild().getNodeValue();
						String c_type = item.getElementsByTagName("c_type").item(0).getFirstChild().getNodeValue();
						String c_sceneid = item.getElementsByTagName("c_sceneid").item(0).getFirstChild().getNodeValue();
						String c_sceneurl = item.getElementsByTagName("c_sceneurl").item(0).getFirstChild().getNodeValue(); 
						String c_title = item.getElementsByTagName("c_title").item(0).getFirstChild().getNodeValue();
						String c_pic = item.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue();
						String c_price = item.getElementsByTagName("c_price").item(0).getFirstChild().getNodeValue();
						String c_dzcount = item.getElementsByTagName("c_dzcount").item(0).getFirstChild().getNodeValue();
						String c_formset = item.getElementsByTagName("c_formset").item(0).getFirstChild().getNodeValue();
						String c_addset = item.getElementsByTagName("c_addset").item(0).getFirstChild().getNodeValue();
						String c_xcsset = item.getElementsByTagName("c_xcsset").item(0).getFirstChild().getNodeValue();
						String c_smurl = item.getElementsByTagName("c_smurl").item(0).getFirstChild().getNodeValue();
						String c_dzurl = item.getElementsByTagName("c_dzurl").item(0).getFirstChild().getNodeValue();
						String c_isglid = item.getElementsByTagName("c_isglid").item(0).getFirstChild().getNodeValue();
						String c_ptnum = item.getElementsByTagName("c_ptnum").item(0).getFirstChild().getNodeValue();
						String c_cynum = item.getElementsByTagName("c_cynum").item(0).getFirstChild().getNodeValue();
						String c_tag = item.getElementsByTagName("c_tag").item(0).getFirstChild().getNodeValue();
						
						String c_pagew = item.getElementsByTagName("c_pagew").item(0).getFirstChild().getNodeValue();
						if (!((pubapplication) HKSoulb.this.getApplication()).isNum(c_pagew)) { c_pagew="320"; }
						String c_pageh=item.getElementsByTagName("c_pageh").item(0).getFirstChild().getNodeValue();
						if (!((pubapplication) HKSoulb.this.getApplication()).isNum(c_pageh)) { c_pageh="486"; }

						// 防止个别的当前数据为空**********************************************
						if (c_sceneid.equalsIgnoreCase("0")) c_sceneid="";
						if (c_sceneurl.equalsIgnoreCase("0")) c_sceneurl="";						
						// 补全场景地址
						if(!c_sceneurl.toLowerCase().startsWith("http://") && !c_sceneurl.toLowerCase().startsWith("https://")){
							if(c_type.equalsIgnoreCase("1") || c_type.equalsIgnoreCase("3") || c_type.equalsIgnoreCase("5") || c_type.equalsIgnoreCase("6")){
								if (c_type.equalsIgnoreCase("5") || c_type.equalsIgnoreCase("6")){
									c_sceneurl=((pubapplication) HKSoulb.this.getApplication()).c_cur_wbyzs_domain+"/v/"+c_sceneurl;
								}else{
									c_sceneurl=((pubapplication) HKSoulb.this.getApplication()).c_cur_wcjzs_domain+"/v/"+c_sceneurl;
								}
							}else{
								c_sceneurl=((pubapplication) HKSoulb.this.getApplication()).c_cur_mbzs_domain+"/v/"+c_sceneurl;
							}
						}
						if (c_pic.equalsIgnoreCase("0")) c_pic="";
						if (c_title.equalsIgnoreCase("0")) c_title="";
						if (c_formset.equalsIgnoreCase("0")) c_formset="";
						if (c_smurl.equalsIgnoreCase("0")) c_smurl="";
						if (c_dzurl.equalsIgnoreCase("0")) c_dzurl="";
						if (c_isglid.equalsIgnoreCase("0")) c_isglid="";
						if (c_tag.equalsIgnoreCase("0")) c_tag="";
						// 裁剪图片
						if (c_cur_tmp_sousort.equalsIgnoreCase("1,2,3,4,5,7") && c_pic.indexOf("?x-oss-process=")<=0) {
							c_pic = c_pic+"?x-oss-process=image/crop,w_316,h_480,x_92,y_10,r_1";
						}
							
						// 添加入列表
						loc_adapter.addHLListView(16, c_id, c_type, c_sort, c_xl, c_sceneid, c_sceneurl, c_title, c_pic, c_price, c_dzcount,c_formset,c_addset,c_xcsset,c_smurl,c_dzurl,c_isglid,c_ptnum,c_cynum,c_tag,Integer.valueOf(c_pagew),Integer.valueOf(c_pageh));
					}
				}
				// 文件的关键词
				try {
					// Search suggestions appear only when the ad flag is 0 and keymsg has more
					// than one character. A comma list builds the keyword chips, and the hint
					// names the first keyword. A single value is shown as "no results for the
					// search key, showing results for this value instead".
					NodeList keys_id = root.getElementsByTagName("keymsg");
					if(keys_id.item(0)!=null){
						if(((pubapplication) HKSoulb.this.getApplication()).c_cur_adset_flag==0){
							String get_keys = root.getElementsByTagName("keymsg").item(0).getFirstChild().getNodeValue();
							if(get_keys.length()>1){
								if(get_keys.indexOf(",")>0){
									getkeyList(get_keys);
									DisplayMetrics dm = new DisplayMetrics();
									getWindowManager().getDefaultDisplay().getMetrics(dm);
									setkeyGridView(dm.density);
									String[] ar_list=get_keys.split(",");
									String c_tmpgjzstr=ar_list[0];
									txt_hksoulb_keyhint.setText("下面是相关"+c_tmpgjzstr+"的搜索结果：");
								}else{
									txt_hksoulb_keyhint.setText("没有找到" + c_cur_tmp_soukey + "，下面是"+ get_keys + "的搜索结果：");
								}
								lay_hksoulb_keyhint.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (Exception e) {
					((pubapplication) HKSoulb.this.getApplication()).c_pub_tmp_boolean = !c_cur_tmp_count.equalsIgnoreCase(c_error_num);
					return true;
				}
				c_tmp_hasdata = true;
			}

			// 正常结束
			try {
			// date_count is compared as text with the page size. Example: "20" means more may
			// follow; "7" marks the end.
			if(!c_cur_tmp_count.equalsIgnoreCase(c_error_num)){
				// 没有读取完成可以继续读
				((pubapplication) HKSoulb.this.getApplication()).c_pub_tmp_boolean=true;
			}else{
				((pubapplication) HKSoulb.this.getApplication()).c_pub_tmp_boolean=false;
			}
			} catch (Exception e) {}
			return c_tmp_hasdata;
		} catch (Exception e) {
			return false;
		}
	}
	
	// 推荐模板================
	public boolean webxspdatatoxml(String xml, String c_cur_tmp_count,TagAdapter loc_adapter) {
		boolean c_tmp_hasdata = false;
		try {
			InputStream xml_e;
			xml_e = new ByteArrayInputStream(xml.getBytes());
			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			Document doc = dombuilder.parse(xml_e);
			Element root = doc.getDocumentElement();
			NodeList errors = root.getElementsByTagName("date_count");
			Element error = (Element) errors.item(0);
			String c_error_num = error.getFirstChild().getNodeValue();
			if (!c_error_num.equalsIgnoreCase("0")) {
				// 循环读取
				NodeList items = root.getElementsByTagName("lists");
				if (items.getLength() > 0) {
					// 时长(秒)，未解析出时沿用上一条
					long c_tmp_dura = 0;
					for (int i = 0; i < items.getLength(); i++) {
						Element item = (Element) items.item(i);
						String c_id = item.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();
						String c_type = item.getElementsByTagName("c_type").item(0).getFirstChild().getNodeValue();
						String c_sort = item.getElementsByTagName("c_sort").item(0).getFirstChild().getNodeValue();
						String c_title = item.getElementsByTagName("c_title").item(0).getFirstChild().getNodeValue();
						String c_pic = item.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue();
						String c_url = item.getElementsByTagName("c_url").item(0).getFirstChild().getNodeValue(); 
						String c_mburl = item.getElementsByTagName("c_mburl").item(0).getFirstChild().getNodeValue();
						String c_spcmd = item.getElementsByTagName("c_spcmd").item(0).getFirstChild().getNodeValue();
						String c_spcmdi = item.getElementsByTagName("c_spcmdi").item(0).getFirstChild().getNodeValue();
						String c_pycmd = item.getElementsByTagName("c_pycmd").item(0).getFirstChild().getNodeValue();
						String c_yjprice = item.getElementsByTagName("c_yjprice").item(0).getFirstChild().getNodeValue(); 
						String c_xjprice = item.getElementsByTagName("c_xjprice").item(0).getFirstChild().getNodeValue();
						String c_cmdprice = item.getElementsByTagName("c_cmdprice").item(0).getFirstChild().getNodeValue();
						String c_dzcount = item.getElementsByTagName("c_dzcount").item(0).getFirstChild().getNodeValue();
						String c_spbb = item.getElementsByTagName("c_spbb").item(0).getFirstChild().getNodeValue();
						String c_iszx = item.getElementsByTagName("c_iszx").item(0).getFirstChild().getNodeValue();
						String c_flag = item.getElementsByTagName("c_flag").item(0).getFirstChild().getNodeValue();
						String c_time = item.getElementsByTagName("c_time").item(0).getFirstChild().getNodeValue();
						String c_sptj = item.getElementsByTagName("c_sptj").item(0).getFirstChild().getNodeValue();
						
						// 转换视频地址
						if (c_url.indexOf(".mp4")<=0){
							String pycmdtmp = c_url.replace("wyx_", "");
							String pycmdtmpa=pycmdtmp.substring(pycmdtmp.length()-3,pycmdtmp.length());
							String pycmdtmpb=pycmdtmp.substring(pycmdtmp.length()-6,pycmdtmp.length()-3);
							String pycmdtmpc=pycmdtmp.substring(0,pycmdtmp.length()-6)+pycmdtmpa+pycmdtmpb;
							c_url = ((pubapplication) HKSoulb.this.getApplication()).c_cur_video_domain+pycmdtmpc.substring(0,4)+"/"+pycmdtmpc+".mp4";
						}
						// Type 4 always uses the command price. Other types use it only when a
						// template file key was converted; a template URL of one character or less
						// is cleared and keeps the current price.
						if (c_type.equalsIgnoreCase("4")){
                            c_xjprice=c_cmdprice;
                        }else{
                            if(c_mburl.length()<=1) c_mburl="";
                            else if(c_mburl.indexOf(".mp4")<=0){
                                String pycmdtmp = c_mburl.replace("wyx_", "");
                                String pycmdtmpa=pycmdtmp.substring(pycmdtmp.length()-3,pycmdtmp.length());
                                String pycmdtmpb=pycmdtmp.substring(pycmdtmp.length()-6,pycmdtmp.length()-3);
                                String pycmdtmpc=pycmdtmp.substring(0,pycmdtmp.length()-6)+pycmdtmpa+pycmdtmpb;
                                c_mburl = ((pubapplication) HKSoulb.this.getApplication()).c_cur_video_domain+pycmdtmpc.substring(0,4)+"/"+pycmdtmpc+".mp4";
                                c_xjprice=c_cmdprice; 
                            }
                        }
						
						// 会员限定免费
						if(c_iszx.equalsIgnoreCase("1") && (((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1") || ((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2") || ((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5") || ((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6") || !((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_usergrade.equalsIgnoreCase("0"))){
							c_xjprice="0";
						}
						
						if (c_spcmd.equalsIgnoreCase("0")) c_spcmd="";
						if (c_spcmdi.equalsIgnoreCase("0")) c_spcmdi="";
						if (c_pycmd.equalsIgnoreCase("0")) c_pycmd="";

						// 跳过隐藏的视频
						if(!c_spcmd.equalsIgnoreCase("@")){
						
						// Users whose name matches one of the four resource strings see each row's
						// id before its title.
						if(((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_user.equalsIgnoreCase(getResources().getString(R.string.illegal_auser)) 
								|| ((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_user.equalsIgnoreCase(getResources().getString(R.string.illegal_buser)) 
								   || ((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_user.equalsIgnoreCase(getResources().getString(R.string.illegal_cuser)) 
								      || ((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_user.equalsIgnoreCase(getResources().getString(R.string.illegal_duser)) 
								){
							c_title=c_id+"-"+c_title;
						}
						
						// A full-width colon is normalised first. Then "m:s" or a bare "s" is
						// read. Example: "1：30" gives 60 + 30 = 90 seconds; "45" gives 45. A
						// non-numeric seconds part leaves the previous duration and adds the
						// minutes to it.
						if (!TextUtils.isEmpty(c_time)) {
							c_time=c_time.replace("：", ":");
							String[] arr_data=c_time.split(":");
							String c_tmp_minute="0";
							String c_tmp_second;
							if(arr_data.length==2){
								c_tmp_minute=arr_data[0];
								c_tmp_second=arr_data[1];
							}else{
								c_tmp_second=arr_data[0];
							}
							long minute = 0;
							if(((pubapplication) HKSoulb.this.getApplication()).isNum(c_tmp_minute)) minute = Long.valueOf(c_tmp_minute)*60;
							if(((pubapplication) HKSoulb.this.getApplication()).isNum(c_tmp_second)) c_tmp_dura = Long.valueOf(c_tmp_second);
							c_tmp_dura = c_tmp_dura + minute;
						}
						
						// 添加入列表
						loc_adapter.addDZXSPListView(15,c_url,c_mburl,c_title,c_pic,c_id,Integer.valueOf(c_type),c_sort,c_yjprice,c_xjprice,c_dzcount,c_spbb,c_iszx,c_flag,c_spcmd,c_spcmdi,c_pycmd,c_tmp_dura,c_sptj);
					}
					}
				}
				c_tmp_hasdata = true;
			}
			
			// 判断是否还有更多数据
			if(!c_cur_tmp_count.equalsIgnoreCase(c_error_num)){
				// 没有读取完成可以继续读
				((pubapplication) HKSoulb.this.getApplication()).c_pub_tmp_boolean=true;
			}else{
				((pubapplication) HKSoulb.this.getApplication()).c_pub_tmp_boolean=false;
			}
		} catch (Exception e) {
			((pubapplication) HKSoulb.this.getApplication()).c_pub_tmp_boolean=true;
		}
		return c_tmp_hasdata;
	}

	// 跳转到网页编辑器
	private void openwebeditmain(String c_url, String c_hlid, String c_type, String c_sort, String c_cjid, String c_title, String c_pic, String c_price, String c_form, String c_add, String c_xl,String c_xcs,String c_smurl,String c_dzurl,String c_cynum) {
		// Opens the scene editor in edit mode 2 with the album's fields. Without network it only
		// shows a toast. Callers pass model slots by position: remark→form, sdate→add, edate→xl,
		// yyjf→xcs, usersex→smurl, pic6→dzurl, pic9→cynum.
		if (((pubapplication) HKSoulb.this.getApplication()).isNetworkAvailable()) {
			Intent intent = new Intent();
			intent.setClass(HKSoulb.this, HKMBShow.class);
			Bundle bundle = new Bundle();
			bundle.putString("c_cur_url", c_url);
			bundle.putString("c_go_hlid", c_hlid);
			bundle.putString("c_go_type", c_type);
			bundle.putString("c_go_sort", c_sort);
			bundle.putString("c_go_xl", c_xl);
			bundle.putString("c_go_cjid", c_cjid);
			bundle.putString("c_go_yycjid", "");
			bundle.putString("c_go_title", c_title);
			bundle.putString("c_go_desc", "");
			bundle.putString("c_go_pic", c_pic);
			bundle.putString("c_go_price", c_price);
			bundle.putInt("c_go_payflag", 0);
			bundle.putString("c_go_flag", "0");
			bundle.putString("c_go_form", c_form);
			bundle.putString("c_go_add", c_add);
			bundle.putString("c_go_xcs", c_xcs);
			bundle.putString("c_go_smurl", c_smurl);
			bundle.putString("c_go_dzurl", c_dzurl);
			bundle.putString("c_go_cynum", c_cynum);
			bundle.putInt("c_go_edit", 2);
			bundle.putInt("c_go_ismj", 0);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			((pubapplication) HKSoulb.this.getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}

	// 判断来源打开
	private void callopenwebtwo(String c_cur_tmp_url) {
		// Shows the overlay, starts the web page screen with empty user and share extras, and
		// schedules the overlay to hide again one second later.
		if (((pubapplication) HKSoulb.this.getApplication()).isNetworkAvailable()) {
			closeloadshowpar(true);	
			Intent intent = new Intent();
			intent.setClass(HKSoulb.this, WebShow.class);
			Bundle bundle = new Bundle();
			bundle.putString("c_cur_url", c_cur_tmp_url);
			bundle.putString("c_cur_user", "");
			bundle.putString("c_cur_username", "");
			bundle.putString("c_cur_userpic", "");
			bundle.putString("c_cur_usersex", "");
			bundle.putString("c_cur_area", "");
			bundle.putString("c_cur_areaname", "");
			bundle.putString("c_cur_wzgrade", "0");
			bundle.putInt("c_share", 0);
			bundle.putString("c_share_pic", "");
			bundle.putInt("c_share_sort", 0);
			bundle.putInt("c_share_ms", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			closeloadshowpar(false);
		} else {
			((pubapplication) HKSoulb.this.getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}
	private void closeloadshowpar(boolean open){
		// Showing is immediate. Hiding is delayed by 1000ms through a Handler on the calling
		// thread's looper, which is the main thread for every caller here.
		if(open){
			loadshowFramelayout.setVisibility(View.VISIBLE);
		}else{
			Handler handler=new Handler();   
			Runnable r=new  Runnable() {		      
			     public void run() {		       
			    	 loadshowFramelayout.setVisibility(View.GONE);			    	 
			     }	    
			};		
			handler.postDelayed(r, 1000);
		}
	}
    // 统计日期节日和节气
    private int readcurdatehint(int c_tmp_lb,int i_tmp_main_y, int i_tmp_main_m, int i_tmp_main_d) {
        // Zero arguments default to today. The scan runs from the start date to 31 December,
        // checking four sources for each day: the holiday table, solar holidays, the lunar
        // festival name and the solar term. Each hit adds one calendar row and raises the count.
        // The count is returned and becomes the calendar grid's column count.
        Calendar tmp_c = Calendar.getInstance();
        if(i_tmp_main_y==0){i_tmp_main_y = tmp_c.get(Calendar.YEAR);}
        if(i_tmp_main_m==0){i_tmp_main_m = tmp_c.get(Calendar.MONTH)+1;}
        if(i_tmp_main_d==0){i_tmp_main_d = tmp_c.get(Calendar.DATE);}
        i_tmp_cur_y =i_tmp_main_y;
        int i_sou_sort=0;
        String c_sou_title="";
        boolean sfbl=false;
        end:
            for (int mi = i_tmp_main_m; mi <= 12; mi += 1) {
                int dayCount;
                dayCount = 31;
                for (int i = i_tmp_main_d; i <= dayCount; i++) {
                    // 查询节日
                    c_sou_title=SolarUtil.getMQFQHoliday(i_tmp_main_y, mi, i);
                    if(c_sou_title.length()>0){
                        i_sou_sort+=1;
                        sfbl=datajishuan(c_tmp_lb,i_tmp_main_y, mi, i,i_sou_sort,c_sou_title);
                        // datajishuan returns false in every case, so these labelled breaks are
                        // not taken and the whole range is scanned.
                        if(sfbl) break end;
                    }
                    // 查询公历节假日
                    c_sou_title=SolarUtil.getSolarHoliday(i_tmp_main_y, mi, i);
                    if(c_sou_title.length()>0){
                        i_sou_sort+=1;
                        sfbl=datajishuan(c_tmp_lb,i_tmp_main_y, mi, i,i_sou_sort,c_sou_title);
                        if(sfbl) 
                        	break end;
                    }
                    // 查询农历节假日
                    String[] s = LunarUtil.solarToLunar(i_tmp_main_y, mi, i);
                    // Only a three-part lunar result carries a festival name, which is in its
                    // third slot.
                    if(s.length==3){
                        c_sou_title=s[2];
                        if(c_sou_title.length()>0){
                            i_sou_sort+=1;
                            sfbl=datajishuan(c_tmp_lb,i_tmp_main_y, mi, i,i_sou_sort,c_sou_title);
                            if(sfbl) break end;
                        }
                    }
                    // 节气
                    c_sou_title=LunarUtil.getTermString(i_tmp_main_y,mi-1,i);
                    if(c_sou_title.length()>0){
                        i_sou_sort+=1;
                        sfbl=datajishuan(c_tmp_lb,i_tmp_main_y, mi, i,i_sou_sort,c_sou_title);
                        if(sfbl) break end;
                    }
                }
                i_tmp_main_d = 1;
            }
        // 下1年
        if(!sfbl && i_tmp_main_m>8){
            end:
                for (int ui = 1; ui <= i_tmp_main_m-6; ui += 1) {
                    i_tmp_cur_y=i_tmp_main_y+1;
                    int dayCount=31;
                    for (int i = 1; i <= dayCount; i++) {
                        // 查询节日
                        c_sou_title=SolarUtil.getMQFQHoliday(i_tmp_cur_y, ui, i);
                        if(c_sou_title.length()>0){
                            i_sou_sort+=1;
                            sfbl=datajishuan(c_tmp_lb,i_tmp_cur_y, ui, i,i_sou_sort,c_sou_title);
                            if(sfbl) break end;
                        }
                        // 查询公历节假日
                        c_sou_title=SolarUtil.getSolarHoliday(i_tmp_cur_y, ui, i);
                        if(c_sou_title.length()>0){
                            i_sou_sort+=1;
                            sfbl=datajishuan(c_tmp_lb,i_tmp_cur_y, ui, i,i_sou_sort,c_sou_title);
                            if(sfbl) 
                            	break end;
                        }
                        // 查询农历节假日
                        String[] s = LunarUtil.solarToLunar(i_tmp_cur_y, ui, i);
                        if(s.length==3){
                            c_sou_title=s[2];
                            if(c_sou_title.length()>0){
                                i_sou_sort+=1;
                                sfbl=datajishuan(c_tmp_lb,i_tmp_cur_y, ui, i,i_sou_sort,c_sou_title);
                                if(sfbl) break end;
                            }
                        }
                        // 节气
                        c_sou_title=LunarUtil.getTermString(i_tmp_cur_y,ui-1,i);
                        if(c_sou_title.length()>0){
                            i_sou_sort+=1;
                            sfbl=datajishuan(c_tmp_lb,i_tmp_cur_y, ui, i,i_sou_sort,c_sou_title);
                            if(sfbl) break end;
                        }
                    }
                }
        }
        return i_sou_sort;
    }
    /**
     * Adds one calendar row and returns false. The date is zero-padded, so 2024, 5, 1 gives
     * "2024-05-01". The row also stores the days from today (shown as the number), the weekday,
     * and a display date in month/day form. The scan runs on the worker thread, so the rows are
     * added there, and load_handler notifies the adapter afterwards.
     */
    private boolean datajishuan(int c_tmp_lb,int x_y,int x_m,int x_d,int i_sou_sort,String c_sou_title){
        boolean sfbl=false;
        String c_sou_date=x_y + "-" + (x_m < 10 ? "0" + x_m : x_m + "") + "-" + (x_d < 10 ? "0" + x_d : x_d + "");
        long c_day_cd = ((pubapplication) HKSoulb.this.getApplication()).dateDiff(((pubapplication) HKSoulb.this.getApplication()).GetNowDate(1),c_sou_date,"yyyy-MM-dd");
        String c_week_cd = ((pubapplication) HKSoulb.this.getApplication()).dateToWeek(c_sou_date);
        datecaladapter.addDateList(1,c_sou_title,""+(x_m+"月"+x_d+"日"),c_sou_date,""+c_day_cd,c_week_cd);
        return sfbl;
    }
	
	// 分享===========================================================================
	
	// 选择分享
	private void readsharepub(final int i) {
		// The tag is URL-decoded before use; if decoding fails, the raw tag is kept. The link
		// carries the tag when there is one, otherwise the category and subcategory. The user is
		// added when the grade is not "0", and the title when one exists.
		String tmpshare_url = c_cur_tmp_soutag;
		try {
			tmpshare_url = URLDecoder.decode(tmpshare_url,"UTF-8");
		} catch (UnsupportedEncodingException e) {}
		c_cur_tg_url = ((pubapplication) HKSoulb.this.getApplication()).c_cur_down_domain+"/zt/?c_app=a"+getResources().getString(R.string.name_lm);
		if (tmpshare_url.length()>0) {
			c_cur_tg_url = c_cur_tg_url + "&c_tag="+tmpshare_url;
		} else {
			c_cur_tg_url = c_cur_tg_url + "&c_sort="+c_cur_tmp_sousort+"&c_sortxl="+c_cur_tmp_sousortxl;
		}
		if(!((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_usergrade.equalsIgnoreCase("0")) c_cur_tg_url=c_cur_tg_url+"&c_user="+((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_user;
		if (c_cur_tmp_title.length()>0) c_cur_tg_url = c_cur_tg_url + "&c_name="+c_cur_tmp_title;
		// Flag 1 shares to WeChat directly. Any other value opens a three-item chooser: items 0
		// and 1 go to WeChat as friend and timeline, item 2 goes to the Umeng panel.
		if (i==1) {
			// 第一种类型
			readweixin(i);
		} else {
			// 选择分享方式
			MMAlert.showAlert(HKSoulb.this, getString(R.string.send_share), getResources().getStringArray(R.array.send_share_item3), null, new MMAlert.OnAlertSelectId() {
				public void onClick(int whichButton) {
					switch (whichButton) {
					case 0:
					case 1:
						readweixin(whichButton);
						break;
					case 2:
						readumengshare();
						break;
					}
				}
			});
		}
	}
	
	// 调取微信分享
	private void readweixin(int i_flag) {
		String c_tmp_share_title = ""; // 设置说明标题
		// Three gates must pass in turn: WeChat sharing is enabled, the WeChat app is installed,
		// and the return flag is 0. Each failure shows its own toast instead.
		if (!((pubapplication) HKSoulb.this.getApplication()).c_pub_wxlogin_flag.equalsIgnoreCase("0")) {
			if (((pubapplication) HKSoulb.this.getApplication()).checkApkExist(HKSoulb.this,"com.tencent.mm")) {
				if(((pubapplication) HKSoulb.this.getApplication()).c_cur_wyxreturn_flag==0){
					c_tmp_share_title ="精美的"+c_cur_tmp_showtag+"专题";
					if(c_cur_tmp_showtag.length()==0) c_tmp_share_title ="精美的"+c_cur_tmp_title+"专题";
					// Share method "0" uses the WeChat SDK, "1" sends intents straight to WeChat
					// screens, and any other value copies the text to the clipboard.
					if(((pubapplication) HKSoulb.this.getApplication()).c_pub_wxfxfs_flag.equalsIgnoreCase("0")){
						// 用微信自带的方式
						WXWebpageObject webpage = new WXWebpageObject();
						webpage.webpageUrl = c_cur_tg_url;
						WXMediaMessage msg = new WXMediaMessage(webpage);
						msg.title = c_tmp_share_title;
						msg.description = getResources().getString(R.string.app_name)+"提供精美的设计，海量的模板，轻松制作请柬工具";
						Bitmap c_tmp_bb = null;
						String tmp_icoimageurl_a = "";
						// The 40×40 thumbnail is taken from the local user picture first, then
						// from the remote one. The app icon is used when neither decodes.
						if (((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_locpic.length() > 0) {
							c_tmp_bb = ((pubapplication) HKSoulb.this.getApplication()).PicdecodeFile_2(((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_locpic,40,40);
						} else if (((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_pic.length() > 0) {
							try {
								tmp_icoimageurl_a = ((pubapplication) HKSoulb.this.getApplication()).getImageURI(((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_pic, "");
							} catch (Exception e) {}
							c_tmp_bb = ((pubapplication) HKSoulb.this.getApplication()).PicdecodeFile_2(tmp_icoimageurl_a,40,40);
						}
						if(c_tmp_bb==null){
							c_tmp_bb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
						}			
						byte[] sbb = ((pubapplication) HKSoulb.this.getApplication()).bmpToByteArray(c_tmp_bb, false, 1, 80);
						msg.thumbData = sbb;
						// With no pending WeChat request, a new request goes to a chat for flag 0
						// and to the timeline otherwise. With a pending request, the message
						// answers it and this screen closes.
						if(((pubapplication) HKSoulb.this.getApplication()).weixin_bundle==null){
							SendMessageToWX.Req req = new SendMessageToWX.Req();
							req.transaction = ((pubapplication) HKSoulb.this.getApplication()).weixin_buildTransaction("webpage");
							req.message = msg;
							if (i_flag==0) {
								req.scene = SendMessageToWX.Req.WXSceneSession;
							} else {
								req.scene = SendMessageToWX.Req.WXSceneTimeline;
							}
							weixin_api.sendReq(req);
						}else{
							GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
							resp.transaction = ((pubapplication) HKSoulb.this.getApplication()).weixin_getTransaction();
							resp.message = msg;
							weixin_api.sendResp(resp);
							finish();
						}
					}else if(((pubapplication) HKSoulb.this.getApplication()).c_pub_wxfxfs_flag.equalsIgnoreCase("1")){
						((pubapplication) HKSoulb.this.getApplication()).showpubToast("正在调用微信分享，请稍等...");
					// Flag 0 sends text with the title and link to the friend screen. Otherwise an
					// 80×80 picture is saved to the media store to get a URI, and it is sent with
					// the text to the timeline screen.
					if (i_flag == 0) {
						try {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							// 分享给好友
							ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
							intent.setComponent(comp);
							intent.setAction(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT,c_tmp_share_title + "\n"+ c_cur_tg_url);
							startActivity(intent);
						} catch (Exception e) {
							((pubapplication) HKSoulb.this.getApplication()).showpubToast("无法自动跳转微信，只能您去打开微信去操作。");
						}
					} else {
						Intent tmp_intent = new Intent(Intent.ACTION_SEND);
						Bitmap c_tmp_bb = null;
						String tmp_icoimageurl_a = "";
						if (((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_locpic.length() > 0) {
							c_tmp_bb = ((pubapplication) HKSoulb.this.getApplication()).PicdecodeFile_2(((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_locpic,80,80);
						} else if (((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_pic.length() > 0) {
							try {
								tmp_icoimageurl_a = ((pubapplication) HKSoulb.this.getApplication()).getImageURI(((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_pic, "");
							} catch (Exception e) {}
							c_tmp_bb = ((pubapplication) HKSoulb.this.getApplication()).PicdecodeFile_2(tmp_icoimageurl_a,80,80);
						}
						Uri uri;
						if (c_tmp_bb != null) {
							uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),c_tmp_bb, null, null));
						} else {
							Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
							uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bmp, null, null));
						}
						try {
							// 分享到朋友圈
							ComponentName comp_tmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");
							tmp_intent.setComponent(comp_tmp);
							tmp_intent.setAction(Intent.ACTION_SEND);
							tmp_intent.setType("image/*");
							tmp_intent.setFlags(0x10000001);
							tmp_intent.putExtra("Kdescription",c_tmp_share_title + "\n"+ c_cur_tg_url);
							tmp_intent.putExtra(Intent.EXTRA_STREAM, uri);
							startActivity(tmp_intent);
						} catch (Exception e) {
							((pubapplication) HKSoulb.this.getApplication()).showpubToast("无法自动跳转微信，只能您去打开微信去操作。");
						}
					}
					}else{
						// 直接复制信息
						ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						// The title and link are copied first, so that the dialog's steps only
						// need WeChat to be opened and the text pasted.
						cmb.setText(c_tmp_share_title+"\n\n"+ c_cur_tg_url);
						new AlertDialog.Builder(HKSoulb.this)
							.setTitle("复制分享")
							.setMessage("1、复制内容及网址(已复制到剪切板中)\n2、点击打开微信(找到某好友或打开朋友圈发布)\n3、将复制的内容粘贴并发布即可")
							.setPositiveButton("打开微信",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									try {
										Intent intent = new Intent();
										ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
										intent.setAction(Intent.ACTION_MAIN);
										intent.addCategory(Intent.CATEGORY_LAUNCHER);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.setComponent(cmp);
										startActivity(intent);
									} catch (Exception e) {
										((pubapplication) HKSoulb.this.getApplication()).showpubToast("无法自动跳转微信，只能您去打开微信去操作。");
									}
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {}
							}).create().show();
					}
				}else{
					((pubapplication) HKSoulb.this.getApplication()).showpubToast("当前微信可能还在加载中，您可以退出再打开去转发分享！");
				}
			} else {
				((pubapplication) HKSoulb.this.getApplication()).showpubToast("您还没有安装微信，无法邀请好友！");
			}
		} else {
			((pubapplication) HKSoulb.this.getApplication()).showpubToast("暂时不能分享到微信中。");
		}
	}
	
	// 调用友盟的分享
	private void readumengshare() {
		// The Umeng panel offers three targets: Weibo, QQ and Qzone. It shares a web card with the
		// app text as title, the 96px icon as thumbnail, and the topic text plus link as
		// description. Results are reported through umShareListener.
		String tmp_share_title = getResources().getString(R.string.ixvevio_apptext);
		String tmp_share_text = "精美的"+c_cur_tmp_showtag+"专题，查看地址："+ c_cur_tg_url;
		if(c_cur_tmp_showtag.length()==0){
			tmp_share_text = "精美的"+c_cur_tmp_title+"专题，查看地址："+ c_cur_tg_url;
		}
		String tmp_share_target_url = c_cur_tg_url;
		UMImage image = new UMImage(HKSoulb.this, BitmapFactory.decodeResource(getResources(), R.drawable.icon_96));
		UMWeb web = new UMWeb(tmp_share_target_url);
		web.setTitle(tmp_share_title);// 标题
		web.setThumb(image);// 缩略图
		web.setDescription(tmp_share_text);// 描述
		new ShareAction(HKSoulb.this).withText(tmp_share_title).setDisplayList(SHARE_MEDIA.SINA,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE).withMedia(image).withText(tmp_share_title).withMedia(web).setCallback(umShareListener).open();
	}

	// 操作============================================
	// 读取数据内容
	private void load_Thread(final int tmp_lb,int tmp_is_tick,final String tmp_sort,final String tmp_page) {
		// Type 1 is the first album page, 2 the next album page, 3 the first template page, 4 the
		// next template page, 5 the calendar scan. tmp_is_tick 1 shows the overlay. Type 1 also
		// clears endOfAlbums so that paging can restart. Without network only a toast appears.
		if (((pubapplication) HKSoulb.this.getApplication()).isNetworkAvailable()) {
			cur_tmp_returnxml="";
            if(tmp_is_tick==1){
                closeloadshowpar(true);	
            }
            if(tmp_lb==1) endOfAlbums = false;
			new Thread(new Runnable() {
			    @Override
				public void run() {
                    // The worker prepares its own looper, so the Handler created at the end of
                    // run() has a queue to post to.
                    Looper.prepare();
                    String cur_tmp_returnxml = "";
					Message msg = new Message();
					msg.what=tmp_lb;
					Bundle bundle = new Bundle();
					switch(tmp_lb){
						case 1:
						case 2:
                            // One album page of 20 is requested for the given category and page,
                            // using the current tag, key, type, subcategory, language and count.
                            // An empty reply is retried once with the same arguments.
                            cur_tmp_returnxml = ((pubapplication) HKSoulb.this.getApplication()).readwebhlqjdata_xorj("46", ((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_user, "", tmp_sort, c_cur_tmp_soutype, c_cur_tmp_sousortxl, "", c_cur_tmp_soukey, c_cur_tmp_soutag, c_cur_tmp_soulana, "", c_cur_tmp_cynum, "", "20", tmp_page, "1");
                            if (cur_tmp_returnxml.length() < 1){
                                cur_tmp_returnxml = ((pubapplication) HKSoulb.this.getApplication()).readwebhlqjdata_xorj("46", ((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_user, "", tmp_sort, c_cur_tmp_soutype, c_cur_tmp_sousortxl, "", c_cur_tmp_soukey, c_cur_tmp_soutag, c_cur_tmp_soulana, "", c_cur_tmp_cynum, "", "20", tmp_page, "1");
                            }
                            bundle.putString("msg_a",cur_tmp_returnxml);
                            msg.setData(bundle);
                            break;
                        case 3:
                        case 4:
                            // One template page of 20 is requested for the current tag. An empty
                            // reply is retried once with the thirteenth argument set to "1".
                            cur_tmp_returnxml = ((pubapplication) HKSoulb.this.getApplication()).readwebbaikedata("38", tmp_sort, ((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_user, "0", "", "1,2,3,4", "", "", c_cur_tmp_soutag, "20", tmp_page, 0, "", "");
                            if (cur_tmp_returnxml.length() < 1){
                                cur_tmp_returnxml = ((pubapplication) HKSoulb.this.getApplication()).readwebbaikedata("38", tmp_sort, ((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_user, "0", "", "1,2,3,4", "", "", c_cur_tmp_soutag, "20", tmp_page, 0, "1", "");
                            }
                            bundle.putString("msg_a",cur_tmp_returnxml);
                            msg.setData(bundle);
                            break;
                        case 5:
                            // The scan runs on this thread and sends back only the number of rows
                            // it added.
                            bundle.putInt("msg_a",readcurdatehint(5,i_tmp_cur_y,i_tmp_cur_m,i_tmp_cur_d));
                            msg.setData(bundle);
                            break;
                    }
                    // load_handler was created on the main thread, so the reply is handled there,
                    // where views may be touched.
                    load_handler.sendMessage(msg);
					// A quit is queued before looping, so loop() runs that one task, returns, and
					// lets the thread end.
					new Handler().post(new Runnable() { public void run() { Looper.myLooper().quit(); } });
					Looper.loop();
				}
			}).start();
			
		} else {
			((pubapplication) HKSoulb.this.getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}
	
	// 处理程序消息 
	private Handler load_handler = new Handler() {
		// Routes each reply by its type number: 1 and 3 replace the list, 2 and 4 append to it,
		// and 5 sizes and refreshes the calendar. MSG_LOADBK, sent after a replace, hides the
		// overlay with the one-second delay.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String tmp_in_xml1 = (String) msg.getData().getString("msg_a");
				refreshhllistview(tmp_in_xml1);
				break;
			case 2:
				String tmp_in_xml1_next = (String) msg.getData().getString("msg_a");
                refreshhlnextlistview(tmp_in_xml1_next);
				break;
            case 3:
                String tmp_in_xml3 = (String) msg.getData().getString("msg_a");
                refresxspklistview(tmp_in_xml3);
                break;
            case 4:
                String tmp_in_xml3_next = (String) msg.getData().getString("msg_a");
                refreshxspnextlistview(tmp_in_xml3_next);
                break;
            case 5:
                int i_tmp = msg.getData().getInt("msg_a");
                setmodeGridView(gview_hksoulb_sort,i_tmp);
                datecaladapter.notifyDataSetChanged();
                break;
            case MSG_LOADBK:
                closeloadshowpar(false);	
                break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	// GRID显示
	private void setmodeGridView(GridView rs_gridView,int irow) {
		// Lays out the grid as a single row: its width is rows × thumbnail size, and the count
		// becomes the column count. Example: 12 dates with a 400px thumbnail give a 4800px row
		// inside the horizontal scroller.
		int length = getResources().getDimensionPixelSize(R.dimen.photo_thum_139);
		int padding_in_px = 15; // 空隙
		rs_gridView.setLayoutParams(new LinearLayout.LayoutParams(irow * length, LinearLayout.LayoutParams.WRAP_CONTENT));
		rs_gridView.setColumnWidth(length);
		rs_gridView.setHorizontalSpacing(padding_in_px);
		rs_gridView.setStretchMode(GridView.NO_STRETCH);
		rs_gridView.setNumColumns(irow);
	}
	
	// 选择相片界面接收参数和返回参数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both photo-picker requests turn the chosen paths into a JSON array string, skipping
        // empty paths. Example: ["a","b"] gives [{"url":"a","text":""},{"url":"b","text":""}].
        // c_in_num still counts every returned path.
        switch (requestCode) {
        case REQUEST_CODE_MORE_PIC:
        case REQUEST_DGXC_PIC:
            if (resultCode == RESULT_OK) {
                ArrayList<String> returnlists = data.getStringArrayListExtra("select_result");
                if (returnlists.size() > 0) {
                    String c_edit_strpiclist = "";
                    for (int i = 0; i < returnlists.size(); i++) {
                        if (returnlists.get(i).length() > 0) {
                            if (c_edit_strpiclist.length() == 0) {
                                c_edit_strpiclist = c_edit_strpiclist
                                        + "{\"url\":\""
                                        + returnlists.get(i)
                                        + "\",\"text\":\"\"}";
                            } else {
                                c_edit_strpiclist = c_edit_strpiclist
                                        + ",{\"url\":\""
                                        + returnlists.get(i)
                                        + "\",\"text\":\"\"}";
                            }
                        }
                    }
                    if (c_edit_strpiclist.length() < 3) {
                        c_edit_strpiclist = "";
                    } else {
                        c_edit_strpiclist = "[" + c_edit_strpiclist + "]";
                    }
                    // REQUEST_CODE_MORE_PIC continues the album last tapped, using the c_sel_tmp_*
                    // snapshot. REQUEST_DGXC_PIC starts a new video album from the picked photos.
                    if(requestCode==REQUEST_CODE_MORE_PIC){
                        Intent tmp_intent = new Intent();
                        tmp_intent.setClass(HKSoulb.this, HKHBView.class);
                        Bundle tmp_bundle = new Bundle();
                        tmp_bundle.putInt("c_in_fs",4);
                        tmp_bundle.putInt("c_in_num",returnlists.size());
                        tmp_bundle.putInt("c_in_width",c_sel_tmp_pwidth);
                        tmp_bundle.putInt("c_in_height",c_sel_tmp_pheight);
                        tmp_bundle.putString("c_in_linkid",c_sel_tmp_linkid);
                        tmp_bundle.putString("c_in_hlid",c_sel_tmp_hlid);
                        tmp_bundle.putString("c_in_type",c_sel_tmp_type);
                        tmp_bundle.putString("c_in_sort",c_sel_tmp_sort);
                        tmp_bundle.putString("c_in_xl",c_sel_tmp_xl);
                        tmp_bundle.putString("c_in_piclist",c_edit_strpiclist);
                        tmp_bundle.putString("c_in_title",c_sel_tmp_title);
                        tmp_bundle.putString("c_in_pic",c_sel_tmp_pic);
                        tmp_bundle.putString("c_in_tag",c_cur_tmp_soutag);
                        tmp_bundle.putString("c_in_locpic","");
                        tmp_bundle.putString("c_in_price",c_sel_tmp_price);
                        tmp_bundle.putString("c_in_flag","0");
                        tmp_bundle.putString("c_in_lochbid","");
                        tmp_bundle.putString("c_in_loctext","");
                        tmp_bundle.putString("c_in_mrtxt","");
                        tmp_intent.putExtras(tmp_bundle);
                        startActivityForResult(tmp_intent,RETURN_REFRESH_CODE);	
                    }else{
                        Intent tmp_intent = new Intent();
                        tmp_intent.setClass(HKSoulb.this,HKyyxcinfo.class);
                        Bundle tmp_bundle = new Bundle();
                        tmp_bundle.putString("c_go_locid","");
                        tmp_bundle.putString("c_go_xcsid","");
                        tmp_bundle.putString("c_go_title","动感相册视频");
                        tmp_bundle.putString("c_go_desc","");
                        tmp_bundle.putString("c_go_pic","");
                        tmp_bundle.putString("c_go_locpic","");
                        tmp_bundle.putString("c_go_dgmbid","");
                        tmp_bundle.putString("c_go_dgmp3","");
                        tmp_bundle.putString("c_go_dgcspz","");
                        tmp_bundle.putString("c_go_piclist",c_edit_strpiclist);
                        tmp_bundle.putString("c_go_price","0");
                        tmp_bundle.putString("c_go_yfjg","0");
                        tmp_bundle.putString("c_go_istxt","0");
                        tmp_bundle.putString("c_go_flag","0");
                        tmp_bundle.putString("c_go_scflag","0");
                        tmp_bundle.putString("c_go_istb","0");
                        tmp_bundle.putInt("c_go_lyfs",2);
                        tmp_intent.putExtras(tmp_bundle);
                        startActivity(tmp_intent);	
                    }
                }
            }
        	break;
        case REQUEST_CODE_ADDDZ:
            if (resultCode == RESULT_OK) {
                // A made video opens the list of the user's videos of type "1".
                Intent tmp_intent = new Intent(this,ListmainDZXSPBM.class);
                Bundle tmp_bundle = new Bundle();
                tmp_bundle.putString("c_in_type", "1");
                tmp_bundle.putString("c_in_user", ((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_user);
                tmp_intent.putExtras(tmp_bundle);
                HKSoulb.this.startActivity(tmp_intent);    
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	/** 友盟统计 */
	@Override
	protected void onResume() {
		// Restores this screen's pull header height, because the value is a single shared class
		// field.
		if (c_cur_tmp_soufs==4){
		    PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(
                R.dimen.photo_thum_300);
        } else {
		    PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(
                R.dimen.photo_thum_240);
        }
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/** 友盟统计 */
	@Override
	protected void onPause() {
		// Umeng page statistics need onPause paired with the onResume call above.
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/** 分享回调 */
	{
		// Runs as part of construction, before onCreate, so the listener field is set before any
		// share can use it.
		umShareListener = new UMShareListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {}
			@Override
			public void onResult(SHARE_MEDIA platform) {
				((pubapplication) HKSoulb.this.getApplication()).showpubToast("分享成功");
			}
			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				((pubapplication) HKSoulb.this.getApplication()).showpubToast("分享失败！您手机上可能没有安装，无法分享。");
			}
			@Override
			public void onCancel(SHARE_MEDIA platform) {
				((pubapplication) HKSoulb.this.getApplication()).showpubToast("分享取消");
			}
		};
	}
	
	// 手动刷新，不进行界面销毁的===================================
	private View mProgress;
	/**
	 * Views of the pull header, bound in onInit. mInLoading is true between the snap to the top
	 * and pull_dataloaded, and it blocks both re-triggering and the arrow animations.
	 */
	private View mActionImage;
	private TextView mActionText;
	private TextView mTimeText;
	private boolean mInLoading = false;
	private PullRefreshLayout mPullLayout;
	private Animation mRotateUpAnimation;
	private Animation mRotateDownAnimation;
	/**
	 * Message 1 reloads the first page of the current mode (albums for 1, templates otherwise) and
	 * schedules message 2 one second later. That delay, not the load's completion, decides when
	 * the header closes.
	 */
	private Handler pull_mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
                if(c_tmp_is_dhlm==1){
                    load_Thread(1,1,c_cur_tmp_sousort,"1");
                }else{
                    load_Thread(3,1,"","1");
                }
				sendEmptyMessageDelayed(2, 1000);
				break;
			case 2:
				pull_dataloaded();
				break;
			}
		}
	};
	/**
	 * Closes the header once, resets its icon and text to match whether it is still pulled out,
	 * and stamps the update time.
	 */
	private void pull_dataloaded() {
		if (!mInLoading) {
			return;
		}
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
		mTimeText.setText(getString(R.string.note_update_at, ((pubapplication) HKSoulb.this.getApplication()).GetNowDate(2)));
	}
	@Override
	public void onHide() {}
	@Override
	public void onShow() {}
	/**
	 * While not loading, the arrow flips and the text tells the user to release, or to pull
	 * further in onPullIn.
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
	 * Starts a refresh only if none is running. The header stays open and shows progress until
	 * pull_dataloaded runs.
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
			pull_mHandler.sendEmptyMessage(1);
		}
	}
	
	// GridView形式显示关键词内容
	private List<String> getkeyList(String reskey) {
		// Builds the single keywords, then every pair i<j joined with a full-width plus, so n
		// keywords give n + n(n-1)/2 chips. Example: "a,bb,c" gives a, bb, c, a＋bb, a＋c, bb＋c and
		// sets i_one_len to 3 (unless it was already larger).
		m_loc_list_key = new ArrayList<String>();
		String[] ar_list = reskey.split(",");
		for(int i=0;i<ar_list.length;i++){
			m_loc_list_key.add(ar_list[i]);
		}
		int i=0;
		while(i<ar_list.length){
			i=i+1;
			for(int ii=i;ii<ar_list.length;ii++){
				if(i_one_len<(ar_list[i-1].length()+ar_list[ii].length())){
					i_one_len=ar_list[i-1].length()+ar_list[ii].length();
				}
				m_loc_list_key.add(ar_list[i-1]+"＋"+ar_list[ii]);
			}
		}
		return m_loc_list_key;
	}
	private void setkeyGridView(float px) {
		// Column width is i_one_len × 16 × density. Example: 3 × 16 × 3 = 144px. The column count
		// comes from the layout.
		int length = (int)(i_one_len*16*px);
		int padding_in_px = 1; // 空隙
		gview_hksoulb_key.setColumnWidth(length);
		gview_hksoulb_key.setHorizontalSpacing(padding_in_px); // 两列之间的间隔
		gview_hksoulb_key.setStretchMode(GridView.NO_STRETCH);
		key_adapter = new GridViewKeyAdapter(HKSoulb.this, m_loc_list_key);
		gview_hksoulb_key.setAdapter(key_adapter);
	}
	
	// 列表Adapter
	class TagAdapter extends BaseAdapter {
		/**
		 * Rows in display order. clean empties them before a replacing refresh.
		 */
		private Vector<ListViewModel> mModels = new Vector<ListViewModel>();
		private LayoutInflater mInflater;
		private Context mContext;
        private pubapplication mApp;
		// 缓冲类ViewHolder
		ViewHolder list_holder = null;
		/**
		 * Caches the row views of listmainviewhkcj. Album and template rows share this layout and
		 * holder.
		 */
		public final class ViewHolder {
            public RelativeLayout vh_raypic;
            public ImageView vh_pic;
            public TextView vh_title;
            public FrameLayout vh_flay;
            public ImageView vh_tstb;
            public LinearLayout vh_layprice;
            public TextView vh_txtprice,vh_txtisydt;
            public FrameLayout vh_flayxcs;
            public ImageView vh_icoxcs;
			public LinearLayout vh_laytitle;
        }
		public TagAdapter(Context context,GridView grid_folder, pubapplication copyapp) {
			mInflater = LayoutInflater.from(context);
			mContext = context;
			mApp=copyapp;
		}

		// 插入画册信息
		public void addHLListView(int c_model_sort,String c_model_id, String c_model_lb, String c_model_isfs, String c_model_edate, String c_model_wxid,String c_model_http, String c_model_title, String c_model_pic, String c_model_price, String c_model_count,String c_model_remark,String c_model_sdate,String c_model_yyjf,String c_model_usersex,String c_model_pic6,String c_model_pic7,String c_model_pic8,String c_model_pic9,String c_model_tag, int c_model_isms, int c_model_isys) {
			// Stores an album row of sort 16. The parameter names are the model slot names; the
			// parsers' comments show which server field lands in each.
			ListViewModel model= new ListViewModel();
			model.list_model_sort=c_model_sort;
			model.list_model_id=c_model_id;
			model.list_model_lb=c_model_lb;
			model.list_model_isfs=c_model_isfs;
			model.list_model_edate=c_model_edate;
			model.list_model_wxid=c_model_wxid;
			model.list_model_http=c_model_http;
			model.list_model_title = c_model_title;
			model.list_model_pic = c_model_pic;
			model.list_model_price = c_model_price;
			model.list_model_count=c_model_count;
			model.list_model_remark=c_model_remark;
			model.list_model_sdate=c_model_sdate;
			model.list_model_yyjf=c_model_yyjf;
			model.list_model_usersex=c_model_usersex;
			model.list_model_pic6=c_model_pic6;
			model.list_model_pic7=c_model_pic7;
			model.list_model_pic8=c_model_pic8;
			model.list_model_pic9=c_model_pic9;
			model.list_model_tag=c_model_tag;
			model.list_model_isms = c_model_isms;
			model.list_model_isys = c_model_isys;			
			mModels.add(model);
		}
        // 插入订阅信息
        public void addDZXSPListView(int c_model_sort,String c_model_http, String c_model_area, String c_model_title, String c_model_pic, String c_model_id, int c_model_isms, String c_model_lb, String c_model_monery, String c_model_kyjf, String c_model_count, String c_model_pic9,String c_model_pic8,String c_model_isfs,String c_model_wxid,String c_model_yyjf,String c_model_remark,long c_model_dura, String c_model_sdate) {
            // Stores a template row of sort 15. isms holds the template type, or 99 or 199 for the
            // fixed tiles added by the refresh methods.
            ListViewModel model= new ListViewModel();
            model.list_model_sort=c_model_sort;
            model.list_model_http=c_model_http;        //视频地址
            model.list_model_area=c_model_area;        //模板地址
            model.list_model_title=c_model_title;      //标题
            model.list_model_pic=c_model_pic;          //缩略图地址
            model.list_model_id =c_model_id;           //订阅编号
            model.list_model_isms = c_model_isms;      //类型
            model.list_model_lb = c_model_lb;          //订阅类别
            model.list_model_monery = c_model_monery;  //原价
            model.list_model_kyjf = c_model_kyjf;      //现价
            model.list_model_count = c_model_count;    //制作次数
            model.list_model_pic9 = c_model_pic9;
            model.list_model_pic8 = c_model_pic8;
            model.list_model_isfs = c_model_isfs;
            model.list_model_wxid = c_model_wxid;
            model.list_model_yyjf = c_model_yyjf;
            model.list_model_remark = c_model_remark;
            model.list_model_dura = c_model_dura;      //时长
            model.list_model_sdate = c_model_sdate;

            mModels.add(model);
        }

		public void clean() {
			mModels.clear();
		}

		public void clear(int mode) {
			mModels.remove(mode);
		}

		@Override
		public int getCount() {
			return mModels.size();
		}

		public Object getItem(int mode) {
			if (mode >= getCount()) {
				return null;
			}
			return mModels.get(mode);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@SuppressWarnings("deprecation")
		public View getView(int position, View rowView, ViewGroup group) {
            // Rows with an empty id are not bound, and the view passed in is returned as it is.
            ViewHolder holder = null;
            list_holder=null;
            ListViewModel model=mModels.get(position);
            if (model.list_model_sort==16){
                if (model.list_model_id.length()==0) return rowView;
                if (rowView == null) {
                    list_holder = new ViewHolder();
                    holder = list_holder;
                    rowView = mInflater.inflate(R.layout.listmainviewhkcj, null);
                    holder.vh_raypic = (RelativeLayout) rowView.findViewById(R.id.rlay_listmainviewhkcj_pic);
                    holder.vh_pic = (ImageView) rowView.findViewById(R.id.img_listmainviewhkcj_pic);
                    holder.vh_title = (TextView) rowView.findViewById(R.id.txt_listmainviewhkcj_name);
					holder.vh_laytitle = (LinearLayout) rowView.findViewById(R.id.lay_listmainviewhkcj_hint);
					holder.vh_flay = (FrameLayout) rowView.findViewById(R.id.fLay_listmainviewhkcj_tstb);
                    holder.vh_tstb = (ImageView) rowView.findViewById(R.id.img_listmainviewhkcj_tstb);
                    holder.vh_layprice = (LinearLayout) rowView.findViewById(R.id.lay_listmainviewhkcj_price);
                    holder.vh_txtprice = (TextView) rowView.findViewById(R.id.txt_listmainviewhkcj_price);
                    holder.vh_txtisydt = (TextView) rowView.findViewById(R.id.txt_listmainviewhkcj_isydt);
                    holder.vh_flayxcs = (FrameLayout) rowView.findViewById(R.id.fLay_listmainviewhkcj_xcs);
                    holder.vh_icoxcs = (ImageView) rowView.findViewById(R.id.img_listmainviewhkcj_xcs);
                    rowView.setTag(holder);
                } else {
                    holder = (ViewHolder) rowView.getTag();
                    list_holder = (ViewHolder) rowView.getTag();
                }
				// The type icon is shown unless flag "1" is on. Picture size uses the shared
				// params, and the frame differs for category "1,2,3,4,5,7".
				holder.vh_tstb.setVisibility(View.VISIBLE);
				if(((pubapplication) HKSoulb.this.getApplication()).c_cur_sh_flag.equalsIgnoreCase("1")){
					holder.vh_tstb.setVisibility(View.GONE);
				}
				holder.vh_flay.setVisibility(View.VISIBLE);
				holder.vh_laytitle.setVisibility(View.VISIBLE);
                holder.vh_pic.setLayoutParams(c_tmp_listparams); // 自适应高度
                if(c_cur_tmp_sousort.equalsIgnoreCase("1,2,3,4,5,7"))
                    holder.vh_raypic.setBackgroundResource(R.drawable.hk_bjk);
                else
                    holder.vh_raypic.setBackgroundResource(R.drawable.hk_bjk_x);
                holder.vh_layprice.setVisibility(View.GONE);
                // Titles over 8 characters are cut. With 2 columns a title may reach 11 characters
                // before "..." is added; with any other count it is cut at 8. Example: a
                // 10-character title shows whole with 2 columns and as 8 + "..." with 3.
                if(model.list_model_title.length()>8){
                    if(tmp_colwidth==2){
                        if(model.list_model_title.length()>11){
                            holder.vh_title.setText(model.list_model_title.substring(0,11)+"...");
                        }else{
                            holder.vh_title.setText(model.list_model_title);
                        }
                    }else{
                        holder.vh_title.setText(model.list_model_title.substring(0,8)+"...");
                    }
                }else{
                    holder.vh_title.setText(model.list_model_title);
                }
				// A page height over the 486 default gets its own icon. Otherwise the icon follows
				// the sort code, with a default icon for unlisted codes.
				if(model.list_model_isys>486){
					holder.vh_tstb.setImageResource(R.drawable.hk_ico_cy);
				}else{
					if(model.list_model_isfs.equalsIgnoreCase("1")){
						holder.vh_tstb.setImageResource(R.drawable.hk_ico_hl);
					}else if(model.list_model_isfs.equalsIgnoreCase("2")){
						holder.vh_tstb.setImageResource(R.drawable.hk_ico_bb);
					}else if(model.list_model_isfs.equalsIgnoreCase("4")){
						holder.vh_tstb.setImageResource(R.drawable.hk_ico_hk);
					}else if(model.list_model_isfs.equalsIgnoreCase("5")){
						holder.vh_tstb.setImageResource(R.drawable.hk_ico_xc);
					}else if(model.list_model_isfs.equalsIgnoreCase("6")){
						holder.vh_tstb.setImageResource(R.drawable.hk_ico_dz);
					}else if(model.list_model_isfs.equalsIgnoreCase("7")){
						holder.vh_tstb.setImageResource(R.drawable.hk_ico_qy);
					}else if(model.list_model_isfs.equalsIgnoreCase("8")){
						holder.vh_tstb.setImageResource(R.drawable.hk_ico_hb);
					}else if(model.list_model_isfs.equalsIgnoreCase("0")){
						holder.vh_tstb.setImageResource(R.drawable.hk_ico_xcs);
					}else if(model.list_model_isfs.equalsIgnoreCase("-1")){
						holder.vh_tstb.setImageResource(R.drawable.hk_ico_dgxc);
					}else{
						holder.vh_tstb.setImageResource(R.drawable.hk_ico_qj);
					}
				}
				
                // 加载图片
                if(model.list_model_pic.length() > 2)
                    Glide.with(mContext).load(model.list_model_pic).into(holder.vh_pic);
                else
                    holder.vh_pic.setImageResource(R.drawable.no_pic);
				
                // 图片点击事件
                holder.vh_pic.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Id "-1" is the fixed tile from refreshhllistview. A linked id in pic7 longer
                    // than one character opens the album maker with pic8 as the photo count. Other
                    // rows open the scene editor.
                    if(model.list_model_id.equalsIgnoreCase("-1")){
                        Intent intent = new Intent(HKSoulb.this, HKxyxclb.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("c_in_tag", "");
                        bundle.putString("c_in_xl", "");
                        bundle.putString("c_in_tj", "");
                        bundle.putInt("c_in_flag", 0);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }else{
                        if(model.list_model_pic7.length()>1){
                            // 动感相册
                            c_sel_tmp_title = model.list_model_title;
                            c_sel_tmp_pic = model.list_model_pic;
                            c_sel_tmp_linkid = model.list_model_pic7;
                            c_sel_tmp_hlid = model.list_model_id;
                            c_sel_tmp_type = model.list_model_lb;
                            c_sel_tmp_sort = model.list_model_isfs;
                            c_sel_tmp_xl =model.list_model_edate;
                            c_sel_tmp_price = model.list_model_price;
                            c_sel_tmp_tag = model.list_model_tag;
                            c_sel_tmp_pwidth = model.list_model_isms;
                            c_sel_tmp_pheight = model.list_model_isys;
                            Intent tmp_intent = new Intent();
                            tmp_intent.setClass(HKSoulb.this, HKHBView.class);
                            Bundle tmp_bundle = new Bundle();
                            tmp_bundle.putInt("c_in_fs",4);
                            tmp_bundle.putInt("c_in_num",Integer.valueOf(model.list_model_pic8));
                            tmp_bundle.putInt("c_in_width",c_sel_tmp_pwidth);
                            tmp_bundle.putInt("c_in_height",c_sel_tmp_pheight);
                            tmp_bundle.putString("c_in_linkid",c_sel_tmp_linkid);
                            tmp_bundle.putString("c_in_hlid",c_sel_tmp_hlid);
                            tmp_bundle.putString("c_in_type",c_sel_tmp_type);
                            tmp_bundle.putString("c_in_sort",c_sel_tmp_sort);
                            tmp_bundle.putString("c_in_xl",c_sel_tmp_xl);
                            tmp_bundle.putString("c_in_piclist","");
                            tmp_bundle.putString("c_in_title",c_sel_tmp_title);
                            tmp_bundle.putString("c_in_pic",c_sel_tmp_pic);
                            tmp_bundle.putString("c_in_tag",c_cur_tmp_soutag);
                            tmp_bundle.putString("c_in_locpic","");
                            tmp_bundle.putString("c_in_price",c_sel_tmp_price);
                            tmp_bundle.putString("c_in_flag","0");
                            tmp_bundle.putString("c_in_lochbid","");
                            tmp_bundle.putString("c_in_loctext","");
                            tmp_bundle.putString("c_in_mrtxt","");
                            tmp_intent.putExtras(tmp_bundle);
                            startActivityForResult(tmp_intent,RETURN_REFRESH_CODE);	
                        }else{
                            // 正常数据
                            openwebeditmain(model.list_model_http, model.list_model_id, model.list_model_lb,model.list_model_isfs,model.list_model_wxid, model.list_model_title, model.list_model_pic, model.list_model_price, model.list_model_remark,model.list_model_sdate,model.list_model_edate,model.list_model_yyjf,model.list_model_usersex,model.list_model_pic6,model.list_model_pic9);
                        }
                    }
                }});
            }else if (model.list_model_sort==15){
                if (model.list_model_id.length()==0) return rowView;
                if (rowView == null) {
                    list_holder = new ViewHolder();
                    holder = list_holder;
                    rowView = mInflater.inflate(R.layout.listmainviewhkcj, null);
                    holder.vh_raypic = (RelativeLayout) rowView.findViewById(R.id.rlay_listmainviewhkcj_pic);
                    holder.vh_pic = (ImageView) rowView.findViewById(R.id.img_listmainviewhkcj_pic);
                    holder.vh_title = (TextView) rowView.findViewById(R.id.txt_listmainviewhkcj_name);
					holder.vh_laytitle = (LinearLayout) rowView.findViewById(R.id.lay_listmainviewhkcj_hint);
					holder.vh_flay = (FrameLayout) rowView.findViewById(R.id.fLay_listmainviewhkcj_tstb);
                    holder.vh_tstb = (ImageView) rowView.findViewById(R.id.img_listmainviewhkcj_tstb);
                    holder.vh_layprice = (LinearLayout) rowView.findViewById(R.id.lay_listmainviewhkcj_price);
                    holder.vh_txtprice = (TextView) rowView.findViewById(R.id.txt_listmainviewhkcj_price);
                    holder.vh_txtisydt = (TextView) rowView.findViewById(R.id.txt_listmainviewhkcj_isydt);
                    holder.vh_flayxcs = (FrameLayout) rowView.findViewById(R.id.fLay_listmainviewhkcj_xcs);
                    holder.vh_icoxcs = (ImageView) rowView.findViewById(R.id.img_listmainviewhkcj_xcs);
                    rowView.setTag(holder);
                } else {
                    holder = (ViewHolder) rowView.getTag();
                    list_holder = (ViewHolder) rowView.getTag();
                }
                holder.vh_pic.setLayoutParams(c_tmp_listparams); // 自适应高度
                // Template titles are cut at 10 characters plus "...". Tile 199 shows a fixed
                // image instead of a picture.
                if(model.list_model_title.length()>10){
                    holder.vh_title.setText(model.list_model_title.substring(0,10)+"...");
                }else{
                    holder.vh_title.setText(model.list_model_title);
                }
                holder.vh_tstb.setImageResource(R.drawable.hk_ico_sp);
                // 加载图片
                if(model.list_model_isms==199)
                    holder.vh_pic.setImageResource(R.drawable.plugin_more_vedio);
                else if(model.list_model_pic.length() > 2)
                    Glide.with(mContext).load(model.list_model_pic).into(holder.vh_pic);
                else
                    holder.vh_pic.setImageResource(R.drawable.no_pic);

                // 图片点击事件
                holder.vh_pic.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Tile 99 opens the multi-photo picker without camera. The limit is the
                        // free count, or the VIP count for VIP levels 1, 2, 5 or 6 or any grade
                        // other than "0". The result comes back as REQUEST_DGXC_PIC.
                        if(model.list_model_isms==99){
                            // 导入图片
                            int c_cur_hyfy_num=((pubapplication) HKSoulb.this.getApplication()).c_cur_hyfy_mfnum;
                            if(((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1")
                                    || ((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2")
                                    || ((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5")
                                    || ((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")
                                    || !((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_usergrade.equalsIgnoreCase("0")){
                                c_cur_hyfy_num=((pubapplication) HKSoulb.this.getApplication()).c_cur_hyfy_hynum;
                            }
                            ImageSelector.builder()
                                    .useCamera(false)
                                    .setSingle(false)
                                    .canPreview(true)
                                    .setMaxSelectCount(c_cur_hyfy_num)
                                    .start(HKSoulb.this, REQUEST_DGXC_PIC);
                        }else if(model.list_model_isms==199){
                            // 跳转到动感地址列表
                            Intent tmp_intent = new Intent(HKSoulb.this,ListmainDZSP.class);
                            Bundle tmp_bundle = new Bundle();
                            tmp_bundle.putString("c_in_type","");
                            tmp_bundle.putString("c_in_value","");
                            tmp_bundle.putInt("c_in_fs",1);
                            tmp_bundle.putInt("c_in_flag",0);
                            tmp_intent.putExtras(tmp_bundle);
                            tmp_intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(tmp_intent);
                        }else{
                            // 点击订阅打开
                            c_cur_tmp_xspid =model.list_model_id;
                            c_cur_tmp_xspprice =model.list_model_kyjf;
                            c_cur_tmp_xsptitle =model.list_model_title;
                            c_cur_tmp_xspurl =model.list_model_http;
                            c_cur_tmp_xspmburl = model.list_model_area;
                            c_cur_tmp_xspmbcmd = model.list_model_wxid;
                            c_cur_tmp_xsph5pic = model.list_model_yyjf;
                            c_cur_tmp_xsppycmd = model.list_model_remark;
                            c_cur_tmp_xspmbms = model.list_model_isms;
                            c_cur_tmp_xspspbb = model.list_model_pic9;
                            c_cur_tmp_xspdate = model.list_model_dura;
                            showdzmorepub();
                            ((pubapplication) HKSoulb.this.getApplication()).savetoxspcountdata(model.list_model_id,((pubapplication) HKSoulb.this.getApplication()).c_pub_cur_user,"1");
                        }
                    }});
            }
            return rowView;
		}
	}
	// 分类标签的Adapter
	private class GridViewTagAdapter extends BaseAdapter {
		/**
		 * Each tag may be "shown_searched". The button label is the part before the first
		 * underscore past position 0.
		 */
		private Context mContext;
		private List<String> mPaths;
		ViewHolder list_bgholder = null;
	    public final class ViewHolder {
	    	public Button vh_sorttxt;
	    }
	    
	    // 构造方法
		public GridViewTagAdapter(Context context, List<String> paths) {
			mContext = context.getApplicationContext();
			mPaths = paths;
		}

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			if (position >= getCount())
				return null;
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			list_bgholder = null;
			// 改变显示样式
        	ViewHolder holder = null;
            if (convertView == null) {
            	list_bgholder = new ViewHolder();
                holder = list_bgholder;
            	LayoutInflater mInflater = LayoutInflater.from(mContext);
                convertView = mInflater.inflate(R.layout.sorttxtlistview, null);
                holder.vh_sorttxt = (Button) convertView.findViewById(R.id.btn_sorttxtlistview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                list_bgholder = (ViewHolder) convertView.getTag();
            }
            holder.vh_sorttxt.setTextColor(getResources().getColor(R.color.blue_2));
        	holder.vh_sorttxt.setTextSize(13.0f);
            if(mPaths.get(position).length()>0){
            	String c_tmpgjzstr=mPaths.get(position);
            	if(c_tmpgjzstr.indexOf("_")>0) c_tmpgjzstr=c_tmpgjzstr.substring(0,c_tmpgjzstr.indexOf("_"));
            	holder.vh_sorttxt.setText(c_tmpgjzstr);
            }else{
            	holder.vh_sorttxt.setText("");
            }
            // The first tag is highlighted when no tag is set. Otherwise the tag whose searched
            // part equals the current tag is highlighted. Example: entry "春节_新年" shows "春节" and
            // matches tag "新年".
            if(c_cur_tmp_soutag.length()==0 && position==0){
            	holder.vh_sorttxt.setBackgroundResource(R.drawable.switch_line_effect);
            }else{
            	String tmp_flag=mPaths.get(position);
            	if(mPaths.get(position).indexOf("_")>0) tmp_flag=mPaths.get(position).substring(mPaths.get(position).indexOf("_")+1);
            	if(c_cur_tmp_soutag.equalsIgnoreCase(tmp_flag)){
            		holder.vh_sorttxt.setBackgroundResource(R.drawable.switch_line_effect);
            	}else{
            		holder.vh_sorttxt.setBackgroundResource(R.drawable.switch_line);
            	}
            }
            // 注册事件
            holder.vh_sorttxt.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		// Selecting a tag clears the category, reloads page 1 with the split shown and
	        		// searched parts, marks button a, and repaints the strip so the highlight
	        		// moves.
	        		c_tmp_is_dhlm =1;
	        		c_cur_tmp_soutag=mPaths.get(position);
	        		String c_cur_tmp_soutag_side=c_cur_tmp_soutag;
	        		if(c_cur_tmp_soutag.indexOf("_")>0){
	        			c_cur_tmp_soutag_side=c_cur_tmp_soutag_side.substring(0,c_cur_tmp_soutag_side.indexOf("_"));
	        			c_cur_tmp_soutag=c_cur_tmp_soutag.substring(c_cur_tmp_soutag.indexOf("_")+1);
	        		}
	        		c_cur_tmp_sousort="";
	        		soutagevent(c_cur_tmp_soutag_side,c_cur_tmp_soutag,c_cur_tmp_sousort);
					showbtntxtcolor(txt_hksoulb_ztlb_a);
	        		grid_adapter.notifyDataSetChanged();
	        	}
            });
            return convertView;
		}
	}
	// 关键词的Adapter
	private class GridViewKeyAdapter extends BaseAdapter {
		/**
		 * Shows keyword chips, with pairs displayed using a full-width plus. A tap on a chip
		 * searches for it.
		 */
		private Context mContext;
		private List<String> mPaths;
		ViewHolder list_bgholder = null;
	    public final class ViewHolder {
	    	public Button vh_sorttxt;
	    }
	    
	    // 构造方法
		public GridViewKeyAdapter(Context context, List<String> paths) {
			mContext = context.getApplicationContext();
			mPaths = paths;
		}

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			if (position >= getCount())
				return null;
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			list_bgholder = null;
			// 改变显示样式
        	ViewHolder holder = null;
            if (convertView == null) {
            	list_bgholder = new ViewHolder();
                holder = list_bgholder;
            	LayoutInflater mInflater = LayoutInflater.from(mContext);
                convertView = mInflater.inflate(R.layout.sorttxtlistview, null);
                holder.vh_sorttxt = (Button) convertView.findViewById(R.id.btn_sorttxtlistview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                list_bgholder = (ViewHolder) convertView.getTag();
            }
            holder.vh_sorttxt.setTextColor(getResources().getColor(R.color.grey_4));
            holder.vh_sorttxt.setBackgroundResource(R.drawable.bg_camera_selector);
			holder.vh_sorttxt.setTextSize(11.0f);
            if(mPaths.get(position).length()>0){
            	String c_tmpstr=mPaths.get(position);
            	if(c_tmpstr.indexOf(",")>0) c_tmpstr=c_tmpstr.replace(",","＋");
            	holder.vh_sorttxt.setText(c_tmpstr);
            }else{
            	holder.vh_sorttxt.setText("");
            }
            // 注册事件
            holder.vh_sorttxt.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		// The hint keeps the plus form, but the search tag turns it into a comma.
	        		// Example: "a＋bb" searches "a,bb". The key and category are cleared so that
	        		// only the tag filters.
	        		c_cur_tmp_soutag=mPaths.get(position);
	        		txt_hksoulb_keyhint.setText("下面是相关"+c_cur_tmp_soutag+"的搜索结果：");
	        		if(c_cur_tmp_soutag.indexOf("＋")>0) c_cur_tmp_soutag=c_cur_tmp_soutag.replace("＋",",");
	        		c_cur_tmp_showtag = c_cur_tmp_soutag;
	        		c_cur_tmp_soukey = "";
	        		c_cur_tmp_sousort = "";
	        		soutagevent(c_cur_tmp_showtag,c_cur_tmp_soutag,c_cur_tmp_sousort);
	        	}
            });
            return convertView;
		}
	}
    // 显示日历节气相关的
    public class DateCalAdapter extends BaseAdapter {
        /**
         * Lists the upcoming festival dates gathered by readcurdatehint. A tap on a date searches
         * for its name.
         */
        private Context mContext_mb;
        private Vector<ListViewModel> mModels_mb = new Vector<ListViewModel>();
        private LayoutInflater mInflater_mb;
        //自定义ListView的holder
        ViewHolder_mb list_mbholder = null;
        public final class ViewHolder_mb {
            private LinearLayout vh_layc;
            private TextView vh_title,vh_date,vh_num,vh_tint;
            private LinearLayout vh_laynum;
        }
        // 显示自定义列表
        public DateCalAdapter(Context context) {
            mInflater_mb = LayoutInflater.from(context);
            mContext_mb = context;
        }
        // 插入信息
        public void addDateList(int c_model_sort,String c_model_title,String c_model_sdate,String c_model_date,String c_model_isfs,String c_model_istj){
            // sdate holds the display date, date the yyyy-MM-dd string, isfs the days from today,
            // and istj the weekday.
            ListViewModel model= new ListViewModel();
            model.list_model_sort=c_model_sort;
            model.list_model_title=c_model_title;
            model.list_model_sdate=c_model_sdate;
            model.list_model_date=c_model_date;
            model.list_model_isfs= c_model_isfs;
            model.list_model_istj= c_model_istj;
            mModels_mb.add(model);
        }
        // 清空信息
        public void clean() {
            mModels_mb.clear();
        }
        // 删除
        public void clear(int mode) {
            mModels_mb.remove(mode);
        }
        public int getCount() {
            return mModels_mb.size();
        }
        public Object getItem(int mode) {
            if (mode >= getCount()) return null;
            return mModels_mb.get(mode);
        }
        public long getItemId(int id) { return id; }
        public View getView(int position, View convertView, ViewGroup group) {
            //构建LIST_ITEM的View对象
            list_mbholder = null;
            ListViewModel model_hl=mModels_mb.get(position);
            //改变显示样式
            ViewHolder_mb holder = null;
            // Each call inflates a new row; the view passed in is not reused.
            list_mbholder=new ViewHolder_mb();
            holder = list_mbholder;
            convertView = mInflater_mb.inflate(R.layout.listmainviewdatecal, null);
            holder.vh_layc = (LinearLayout) convertView.findViewById(R.id.lay_listmainviewdatecal_cont);
            holder.vh_title = (TextView) convertView.findViewById(R.id.txt_listmainviewdatecal_name);
            holder.vh_date = (TextView) convertView.findViewById(R.id.txt_listmainviewdatecal_date);
            holder.vh_num = (TextView) convertView.findViewById(R.id.txt_listmainviewdatecal_num);
            holder.vh_tint = (TextView) convertView.findViewById(R.id.txt_listmainviewdatecal_tint);
            holder.vh_laynum = (LinearLayout) convertView.findViewById(R.id.lay_listmainviewdatecal_num);
            // 初始化信息
            if(model_hl.list_model_sort==0){
                holder.vh_laynum.setVisibility(View.GONE);
            }else{
                holder.vh_laynum.setVisibility(View.VISIBLE);
            }
            holder.vh_title.setText(model_hl.list_model_title);
            holder.vh_date.setText(model_hl.list_model_sdate+" "+model_hl.list_model_istj);
            // Zero days shows "今天" (today); any other value shows the number followed by "天后"
            // (days later).
            if(model_hl.list_model_isfs.equalsIgnoreCase("0")){
                holder.vh_num.setText("今");
                holder.vh_tint.setText("天");
            }else{
                holder.vh_num.setText(model_hl.list_model_isfs);
                holder.vh_tint.setText("天后");
            }
            holder.vh_layc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    c_tmp_is_dhlm=1;
                    String c_tmp_tab=model_hl.list_model_title;
                    // The character "节" is removed from the name before searching, so "国庆节"
                    // searches "国庆". An underscore splits the shown part from the searched part,
                    // as in the tag strip.
                    c_cur_tmp_soutag=c_tmp_tab.replace("节","");
                    String c_tmp_tagm=c_cur_tmp_soutag;
                    if(c_cur_tmp_soutag.indexOf("_")>0){
                        c_tmp_tagm=c_tmp_tagm.substring(0,c_tmp_tagm.indexOf("_"));
                        c_cur_tmp_soutag=c_cur_tmp_soutag.substring(c_cur_tmp_soutag.indexOf("_")+1);
                    }
                    c_cur_tmp_sousort = "";
                    soutagevent(c_tmp_tagm, c_cur_tmp_soutag, c_cur_tmp_sousort);
                    showbtntxtcolor(txt_hksoulb_ztlb_a);
                }
            });
            return convertView;
        }
    }
}
