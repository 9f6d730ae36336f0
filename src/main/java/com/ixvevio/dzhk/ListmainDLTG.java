/*
 * Shows a paged, pull-to-refresh feed of picture and short-video posts for the logged-in user,
 * read as XML from a web endpoint, and lets the user view pictures, play videos in an overlay and
 * forward posts to WeChat. Network reads and downloads run on short-lived threads started by
 * load_Thread, which post their results to load_handler on the main thread; types 1 and 2 go to
 * refreshdltglistview or refreshdltgnextlistview, which parse through webdltglistdatatoxml into
 * DLTGAdapter. Paging state lives in activity fields and is reset on every first-page load, while
 * the end-of-data flag is passed back through the application's c_pub_tmp_boolean. A video overlay
 * and a loading overlay are added over the layout in onInit and toggled by many handlers, so
 * onInit must run before any of them; it runs only for a logged-in user.
 */
package com.ixvevio.dzhk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.MD5;
import com.ixvevio.dzhk.tools.PullRefreshLayout;
import com.ixvevio.dzhk.tools.VideoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Acts as its own pull listener: PullRefreshLayout calls onPullOut, onPullIn and onSnapToTop, and
 * onSnapToTop starts a reload through pull_mHandler.
 */
public class ListmainDLTG extends Activity implements PullRefreshLayout.OnPullListener, PullRefreshLayout.OnPullStateListener{
	private IWXAPI weixin_api;
	private View loadshowFramelayout = null;
	private View viewshowFramelayout = null;
	RelativeLayout rlay_listmaindltg_footer;
	FrameLayout flay_listmaindltg_txlhint;
	TextView txt_listmaindltg_txlhint;
	LinearLayout Lay_listmaindltg_qh_dltg;
	Button btn_listmaindltg_all,btn_listmaindltg_jx;//全部,精选
	DLTGAdapter adapter_dltg;
	ListView mListView_dltg;
	private VideoView mVideoView;
	MediaController mMediaCtrl;
	// 分享的图片
	List<String> m_loc_list_modepic = new ArrayList<String>();
	/**
	 * Holds the file Uris handed to the share intent; it is refilled on every share and set to
	 * null in onDestroy.
	 */
	ArrayList wxfx_imageList=new ArrayList();
	
	private String c_afferent_type = "1";  // 传入参数
	
	/**
	 * Set by cyqwhereevent to "" for all or "2" for the selected filter; the request thread does
	 * not read it.
	 */
	private String c_cur_tmpwhere_sort="";  //栏目
	/**
	 * Reset before each load starts; the worker thread builds the result in a local variable of
	 * the same name, not in this field.
	 */
	private String cur_tmp_returnxml="";  //读取的xml
	private String tmp_curcyqdelid="";
	
	private String cur_loc_sypic="";
	private String tmp_loc_sypic = "";
	private String tmp_loc_pic = "";//临时图片
	private String tmp_loc_set = "";//临时图片设置
	private String tmp_loc_piclist = "";//临时图片列表
	private String tmp_loc_picset = "";//临时图片设置信息
	// 水印地址
	private String cur_sy_ewm_pic = "";
	/**
	 * Folder for downloaded and watermarked share images; onInit points it at the internal path
	 * when no SD card is reported.
	 */
	private String SD_CARD_PICPATH="";
	// 屏幕大小
	private int c_screen_w = 0;
	private int c_screen_h = 0;
	/**
	 * Tells the play handlers whether to resume the current clip with start() or to load it again
	 * with setVideoPath; every close path sets it back to false.
	 */
	private boolean isPaused = false;
	/**** 滑动读取数据-------开始 ***/
	private int coefficient_dltg = 1;// 系数
	/**
	 * Last visible-item count that triggered a page fetch, so repeated onScroll calls at the same
	 * position do not request the same page twice.
	 */
	private int m_cur_listitem_dltg = 0;//当前页滑动位置
	/**
	 * Item count at which the next page is requested; it grows by 20 each time, matching the 20
	 * rows asked for per page.
	 */
	private int m_cur_listitemcount_dltg = 20;//当前页记录数
	/**
	 * Set after each parse from the application flag; when true, scrolling to the bottom fetches
	 * nothing more.
	 */
	private boolean endOfAlbums_dltg=false;//读取完成标示
	/**** 滑动读取数据-------结束 ***/
	
	//下拉刷新------开始
	private PullRefreshLayout mPullLayout;
	
	private View mProgress;
	private View mActionImage;
	private TextView mActionText;
	private TextView mTimeText;
	
	/**
	 * Both arrow animations are loaded once in onInit and restarted by the pull callbacks and by
	 * pull_dataloaded.
	 */
	private Animation mRotateUpAnimation;
	private Animation mRotateDownAnimation;
	
	/**
	 * What pull_mHandler receives: MSG_LOADING starts the reload, and MSG_LOADED, sent one second
	 * later, resets the pull header.
	 */
	private static final int MSG_LOADING = 1;
	private static final int MSG_LOADED = 2;

	/**
	 * Shares load_handler with request types 1 to 4, so it has a value that none of them use; it
	 * only hides the loading overlay after a delay.
	 */
	private final int MSG_LOADBK = 99;
	//下拉刷新------结束
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The window feature has to be requested before setContentView, which is why this call
    	// comes before anything else.
    	requestWindowFeature( Window.FEATURE_NO_TITLE );//无标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listmaindltg);
        pubapplication.getInstance().addActivity(this);
        // On API 11 and later this logs disk and network access on the main thread, and kills the
        // process when a SQLite object leaks.
        if (Build.VERSION.SDK_INT > 10 ) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
            .detectDiskReads()
            .detectDiskWrites()
            .detectNetwork()   // or .detectAll() for all detectable problems
            .penaltyLog()
            .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
            .detectLeakedSqlLiteObjects()
            .penaltyLog()
            .penaltyDeath()
            .build());
		 }
		// A user who is not logged in is sent to UserLogin and this screen closes; onInit is then
		// skipped, so none of the views or overlays are set up.
		if (((pubapplication)getApplication()).c_pub_cur_user.length()==0){
			//未登录用户
			Intent mainIntent = new Intent();
    		mainIntent.setClass(ListmainDLTG.this, UserLogin.class);
    		startActivity(mainIntent);
    		finish();
		}else{
			onInit();
		}
    }
    /**
     * Screen width and height are read once here and used later to scale the video when it is
     * prepared.
     */
    private void onInit(){
    	c_screen_w = getWindowManager().getDefaultDisplay().getWidth();
		c_screen_h = getWindowManager().getDefaultDisplay().getHeight();
		weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
        /********************** 主界面------开始 **************************/
		RelativeLayout listmaindltg_RLayout = (RelativeLayout) findViewById(R.id.listmaindltg_RLayout);//绑定对象创建
		//小视频显示窗口
		viewshowFramelayout = super.getLayoutInflater().inflate(R.layout.frameviewshow, null);
		// The -1, -1 size is MATCH_PARENT for both width and height, so the overlay covers the
		// whole screen layout.
		listmaindltg_RLayout.addView(viewshowFramelayout,-1,-1);//增加小视频显示窗口
		viewshowFramelayout.setVisibility(View.GONE);//开始默认为隐藏
		// This has to run before the MediaController below is attached, because it assigns
		// mVideoView.
		onDZVideoInit();//小视频初始化
		//读取显示缓存准备窗口
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		listmaindltg_RLayout.addView(loadshowFramelayout,-1,-1);//增加读取显示缓存窗口
		loadshowFramelayout.setVisibility(View.GONE);//开始默认为隐藏
		// The loading overlay is added after the video overlay, so it lies on top of it and its
		// background tap can close a playing video.
		onLoadShowInit();//读取显示缓存窗口初始化
		
		rlay_listmaindltg_footer = (RelativeLayout) findViewById(R.id.rlay_listmaindltg_footer); 
		rlay_listmaindltg_footer.setVisibility(View.GONE);
		flay_listmaindltg_txlhint = (FrameLayout)findViewById(R.id.flay_listmaindltg_txlhint);
		txt_listmaindltg_txlhint = (TextView)findViewById(R.id.txt_listmaindltg_txlhint);
		//判断是否有SD卡
		SD_CARD_PICPATH=((pubapplication)getApplication()).PIC_TEMP_PATH;
		// When gethasSdcard reports false, images are written under PIC_TEMP_PATH_MOB instead of
		// PIC_TEMP_PATH.
		if (!((pubapplication)getApplication()).gethasSdcard())//判断是否有SD卡,如果没有换为内置 
		{
			SD_CARD_PICPATH=((pubapplication)getApplication()).PIC_TEMP_PATH_MOB;
		}
		//水印地址
		String tmp_date_a=((pubapplication)getApplication()).GetNowDate(1);
		// For any grade other than "0" only the first four characters of the date are kept, so
		// those users have fewer distinct cached watermark file names.
		if (!((pubapplication)getApplication()).c_pub_cur_usergrade.equalsIgnoreCase("0"))
		{
			tmp_date_a = tmp_date_a.substring(0, 4);
		}
		// Cached name of the downloaded watermark image, in the form
		// grade_user_a<name_lm>_ewm_<date>.jpg; downpictoloc downloads it again only when no file
		// with this name exists.
		cur_sy_ewm_pic=((pubapplication)getApplication()).c_pub_cur_usergrade+"_"+((pubapplication)getApplication()).c_pub_cur_user+"_a"+getResources().getString(R.string.name_lm)+"_ewm_"+tmp_date_a+".jpg";
		
		// TOP_SHOW_HEIGHT is static and shared by every PullRefreshLayout, so it is assigned here
		// and again in onResume.
		PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_160);
		//下拉
		mRotateUpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
		mRotateDownAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_down);
		mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container_listmaindltg);
		mPullLayout.setOnActionPullListener(this);
		mPullLayout.setOnPullStateChangeListener(this);
		mProgress = findViewById(android.R.id.progress);
		mActionImage = findViewById(android.R.id.icon);
		mActionText = (TextView) findViewById(R.id.pull_note);
		mTimeText = (TextView) findViewById(R.id.refresh_time);
		mActionText.setText(R.string.note_pull_down);
		//全部、精选、推荐栏目
		Lay_listmaindltg_qh_dltg = (LinearLayout)findViewById(R.id.Lay_listmaindltg_qh_dltg);
		// The filter bar starts hidden; nothing else in this class makes it visible again.
		Lay_listmaindltg_qh_dltg.setVisibility(View.GONE);
		ImageView img_listmaindltg_return = (ImageView)findViewById(R.id.img_listmaindltg_return);
		img_listmaindltg_return.setOnClickListener(new ImageView.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		//工作台
		RelativeLayout ray_listmaindltg_menu = (RelativeLayout)findViewById(R.id.ray_listmaindltg_menu);
		// For any grade other than "0" the menu is INVISIBLE, which keeps its space in the layout
		// but does not show it.
		if (!((pubapplication)getApplication()).c_pub_cur_usergrade.equalsIgnoreCase("0"))
		{
			ray_listmaindltg_menu.setVisibility(View.INVISIBLE);
		}
		ray_listmaindltg_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tmp_weburl="";
				// Each web URL in this class starts from c_pub_cur_webmain_m and falls back to
				// c_pub_webdomain_m when that is empty.
				tmp_weburl=((pubapplication)getApplication()).c_pub_cur_webmain_m;
				if (tmp_weburl.length()==0)
				{
					tmp_weburl=((pubapplication)getApplication()).c_pub_webdomain_m;
				}
				// The sign parameter is MD5.lowMD5 of a fixed prefix joined with grade, app name
				// and user, and those same three values are sent in the query string.
				String c_ac = MD5.lowMD5("wyx_dl_"+((pubapplication)getApplication()).c_pub_cur_usergrade+"a"+getResources().getString(R.string.name_lm)+((pubapplication)getApplication()).c_pub_cur_user);
				tmp_weburl+=((pubapplication)getApplication()).c_wyx_help_hhrz+"?c_app=a"+getResources().getString(R.string.name_lm)+"&isdl="+((pubapplication)getApplication()).c_pub_cur_usergrade+"&user="+((pubapplication)getApplication()).c_pub_cur_user+"&sign="+c_ac;
				callopenweb(tmp_weburl,0,0,"","","");
				
			}});
		//用户通讯录提示
		ImageView img_listmaindltg_txlhintdel = (ImageView)findViewById(R.id.img_listmaindltg_txlhintdel);
		img_listmaindltg_txlhintdel.setOnClickListener(new ImageView.OnClickListener(){
			@Override
			public void onClick(View v) {
				flay_listmaindltg_txlhint.setVisibility(View.GONE);
			}});
		//全部、精选按钮
		btn_listmaindltg_all = (Button) findViewById(R.id.btn_listmaindltg_all);
		btn_listmaindltg_all.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cyqwhereevent(0);//全部
			}});
		btn_listmaindltg_jx = (Button) findViewById(R.id.btn_listmaindltg_jx);
		btn_listmaindltg_jx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cyqwhereevent(2);//精选
			}});
		//内容区
		mListView_dltg = (ListView) findViewById(R.id.lview_listmaindltg);
		// The ListView argument is accepted by the constructor but not kept.
		adapter_dltg = new DLTGAdapter(this, mListView_dltg);
		mListView_dltg.setAdapter(adapter_dltg);
		//小视频控制条
		mMediaCtrl = new MediaController(this, false);
	    mMediaCtrl.setAnchorView(mVideoView);
	    mMediaCtrl.setMediaPlayer(mVideoView);
		mVideoView.setMediaController(mMediaCtrl);
		mListView_dltg.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisiableItem,int visibleItemCount, int totalItemCount) {
				int _lastItem = firstVisiableItem + visibleItemCount;
				// Example: the first page holds 20 rows, so when first visible plus visible count
				// reaches 20 page 2 is requested, and the threshold moves to 40. The last-item
				// check stops a second request while the view stays at that position.
				if (_lastItem > 0 && totalItemCount > 0 && _lastItem == m_cur_listitemcount_dltg && !endOfAlbums_dltg && m_cur_listitem_dltg != _lastItem){
					m_cur_listitem_dltg=_lastItem;
					rlay_listmaindltg_footer.setVisibility(View.VISIBLE);
					m_cur_listitemcount_dltg = m_cur_listitemcount_dltg + 20;//当前页记录数+20
					coefficient_dltg = coefficient_dltg + 1;//系数循环
					load_Thread(2,0,"",String.valueOf(coefficient_dltg),"","","");
				}
			}});
		// Starts the first load with the overlay shown; for type 1 the thread reuses the
		// application's cached XML when it is not empty.
		c_cur_tmpwhere_sort = "";
		load_Thread(1,1,"","1","","","");//读取数据并显示
    }
    /************************** 动作条顶部窗口区-----开始 *******************************/
    private void onDZVideoInit(){
    	// Tapping the close text stops playback, rewinds, hides the overlay and leaves full-screen
    	// mode, which is the same close sequence used by the back key and the loading background.
    	TextView txt_no_frameviewshow = (TextView)viewshowFramelayout.findViewById(R.id.txt_no_frameviewshow);
    	txt_no_frameviewshow.setOnClickListener(new TextView.OnClickListener(){
			@Override
			public void onClick(View v) {
				isPaused = false;
				mVideoView.seekTo(0);
			    mVideoView.stopPlayback();
			    viewshowFramelayout.setVisibility(View.GONE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}});
		TextView txt_frameviewshow_hint = (TextView)viewshowFramelayout.findViewById(R.id.txt_frameviewshow_hint);
		// The hint, play button and confirm button from the shared overlay layout are not used on
		// this screen, so they are hidden.
		txt_frameviewshow_hint.setVisibility(View.GONE);
		ImageButton img_frameviewshow_play = (ImageButton)viewshowFramelayout.findViewById(R.id.img_frameviewshow_play);
		img_frameviewshow_play.setVisibility(View.GONE);
		Button btn_frameviewshow_queren = (Button)viewshowFramelayout.findViewById(R.id.btn_frameviewshow_queren);
		btn_frameviewshow_queren.setVisibility(View.GONE);
		mVideoView = (VideoView)viewshowFramelayout.findViewById(R.id.vdo_viewshow);
		//小视频播放完事件
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				if(mVideoView != null){
					 mVideoView.seekTo(0);
					 mVideoView.stopPlayback();
					 isPaused = false;
					 closeloadshowpar(false,1000);
					 viewshowFramelayout.setVisibility(View.GONE);
					 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			}});
		// Playback starts only when the overlay is still visible, so a clip that finishes
		// preparing after the user closed the overlay stays silent.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
			@Override
			public void onPrepared(MediaPlayer mp) {
				int tmp_Width = 0;
				int tmp_Height = 0;
				if (viewshowFramelayout.getVisibility() == View.VISIBLE)
				{
					closeloadshowpar(false,1000);
					mVideoView.start();
					//调整视频播放时的屏幕大小
					if (mVideoView.getVideoWidth() > 0 && mVideoView.getVideoHeight() > 0)
					{
						int mVideoWidth = mVideoView.getVideoWidth();
						int mVideoHeight = mVideoView.getVideoHeight();
						// Landscape: height is the screen height and width follows the aspect
						// ratio. Example: screen 1920x1080 and video 1280x720 give width
						// 1080/720*1280 = 1920.
						if (c_screen_w > c_screen_h)
						{
							tmp_Height = c_screen_h;
							if (c_screen_w > mVideoWidth)
							{
								tmp_Width = (int) ((double) c_screen_h / mVideoHeight * mVideoWidth);
							}
							else
							{
								tmp_Width = c_screen_w;
							}
						}
						else
						{
							// Portrait: width is the screen width and height follows the aspect
							// ratio. Example: screen 1080x1920 and video 640x360 give height
							// 1080/640*360 = 607 after truncation.
							tmp_Width = c_screen_w;
							if (c_screen_h > mVideoHeight)
							{
								tmp_Height = (int) ((double) c_screen_w / mVideoWidth * mVideoHeight);
							}
							else
							{
								tmp_Height = c_screen_h;
							}
						}
						mVideoView.setVideoScale(tmp_Width, tmp_Height);
					}
				}
			}});
    }
	private void onLoadShowInit(){
		TextView txt_loadshow_background = (TextView)loadshowFramelayout.findViewById(R.id.txt_loadshow_background);
		txt_loadshow_background.setOnClickListener(new TextView.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A background tap only does something while a video is showing; the loading
				// overlay on its own cannot be dismissed this way.
				if (viewshowFramelayout.getVisibility() == View.VISIBLE)//如果小视频显示则关闭
				{
					isPaused = false;
					mVideoView.seekTo(0);
				    mVideoView.stopPlayback();
				    viewshowFramelayout.setVisibility(View.GONE);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					loadshowFramelayout.setVisibility(View.GONE);//正常读取关闭
				}
			}});
	}
    /************************** 动作条顶部窗口区-----结束 *******************************/
    /************************** 分类窗口控制-----开始 ******************************/
	private void cyqwhereevent(int tmp_lb){
		//恢复样式--为不选定样式
		btn_listmaindltg_all.setBackgroundResource(R.drawable.switch_line);
		// Both buttons are reset to the unselected style first, then the chosen one is
		// highlighted. Values other than 0 and 2 only reset the styles and scroll to the top.
		btn_listmaindltg_jx.setBackgroundResource(R.drawable.switch_line);
		c_cur_tmpwhere_sort = "";
		switch (tmp_lb){
		case 0://全部
			//切换为选定样式
			btn_listmaindltg_all.setBackgroundResource(R.drawable.switch_line_effect);
			c_cur_tmpwhere_sort="";
			load_Thread(1,1,"","1","","","");//读取数据并显示
			break;
		case 2://精选
			//切换为选定样式
			btn_listmaindltg_jx.setBackgroundResource(R.drawable.switch_line_effect);
			c_cur_tmpwhere_sort="2";
			load_Thread(1,1,"","1","","","");//读取数据并显示
			break;
		}
		// Both calls move the list back to the first row, so the new data is shown from the top.
		mListView_dltg.scrollTo(0, 0);
		mListView_dltg.setSelection(0);
	}
	/**
	 * Replaces the whole list with the first page: it clears the adapter, resets page, threshold
	 * and position to 1, 20 and 0, then parses.
	 */
	private void refreshdltglistview(String tmp_xml){
		adapter_dltg.clean();
		coefficient_dltg = 1;//系数
		m_cur_listitem_dltg=0;
		m_cur_listitemcount_dltg = 20;
		webdltglistdatatoxml(tmp_xml,"20",1,adapter_dltg);//解析,当前读取记录数20,滑动读取
		// The parse just before this call sets the application flag, so this line must come after
		// it.
		endOfAlbums_dltg=(((pubapplication)getApplication()).c_pub_tmp_boolean);//读取完成标示	
		adapter_dltg.notifyDataSetChanged();
		loadshowFramelayout.setVisibility(View.GONE);//正常读取关闭
		// The overlay has just been hidden; this message hides it once more one second later
		// through closeloadshowpar.
		Message msg = new Message();  
	    msg.what = MSG_LOADBK;
	    load_handler.sendMessage(msg);
	}
	/**
	 * Adds a scrolled-in page to the existing rows without resetting any paging counters, then
	 * hides the footer spinner.
	 */
	private void refreshdltgnextlistview(String tmp_xml){
		webdltglistdatatoxml(tmp_xml,"20",1,adapter_dltg);
		endOfAlbums_dltg=(((pubapplication)getApplication()).c_pub_tmp_boolean);//读取完成标示	
		adapter_dltg.notifyDataSetChanged();
		rlay_listmaindltg_footer.setVisibility(View.GONE);
	}
	//读取列表数据
	private String readwebdltgdata(String tmp_lb,String tmp_user,String tmp_num,String tmp_page,String tmp_rand){
		// Returns the response body of the POST, or "" when the request throws or the body is
		// "http_error_400"; callers treat "" as a failed read.
		String tmp_return="";
		try {
			Map<String, String> map = new HashMap<String, String>();
			// c_ac depends only on the current date from GetNowDate(1), and that same date string
			// is also sent as c_acdate.
			String c_ac = MD5.lowMD5("ixvevio_pubdata_"+((pubapplication)getApplication()).GetNowDate(1));
			// c_ac2 ties the request to the list type, grade, app name and user id, all of which
			// are also sent in plain form.
			String c_ac2 = MD5.lowMD5("wyx_dltgyglist_"+tmp_lb+((pubapplication)getApplication()).c_pub_cur_usergrade+"a"+getResources().getString(R.string.name_lm)+tmp_user);
			map.put("c_lb", tmp_lb);
			map.put("c_uid", tmp_user);
			map.put("c_isdl", ((pubapplication)getApplication()).c_pub_cur_usergrade);
			map.put("c_app", "a"+getResources().getString(R.string.name_lm));
			map.put("i_num", tmp_num);
			map.put("page", tmp_page);
			map.put("c_ac", c_ac);
			map.put("c_ac2", c_ac2);
			map.put("c_acdate", ((pubapplication)getApplication()).GetNowDate(1));
			map.put("c_randomize", tmp_rand);
			String tmp_weburl="";
			tmp_weburl=((pubapplication)getApplication()).c_pub_cur_webmain_m;
			if (tmp_weburl.length()==0)
			{
				tmp_weburl=((pubapplication)getApplication()).c_pub_webdomain_m;
			}
			// The last argument, 6, is passed through to pubfunc.sendPostRequest unchanged.
			tmp_return = pubfunc.sendPostRequest(tmp_weburl+((pubapplication)getApplication()).c_read_pubxml_url, map, "utf-8",6);//返回结果
			if (tmp_return.equalsIgnoreCase("http_error_400")){
				tmp_return="";
	        }
			map.clear();
		}catch (Exception e) {
			tmp_return="";
		}
		return tmp_return;
	}
    /**
     * Appends one type-16 row to the adapter for each lists element and records in
     * c_pub_tmp_boolean whether paging has ended. Returns true only when date_count is not "0".
     */
    public boolean webdltglistdatatoxml(String tmp_xml,String tmp_num,int tmp_lm,DLTGAdapter adapter)//解析
	{
    	boolean tmp_return=false;
		try {	
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Turns off DOCTYPE declarations so the response cannot bring in external entities;
			// parsers that lack this feature throw, and that is ignored.
			try {
				//禁止DOCTYPE,防止外部实体
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
			}
			DocumentBuilder builder = dbf.newDocumentBuilder();
			// getBytes uses the platform default charset for the conversion.
			InputStream xmlss=new ByteArrayInputStream(tmp_xml.getBytes());
			Element root = builder.parse(xmlss).getDocumentElement();
			// Every tag read below must be present and have a text child; a missing one throws,
			// which lands in the catch, marks the data as finished and keeps the rows already
			// added.
			String date_count = root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();//记录数
			String db_id = "";
			String db_uid = "";
			String db_type ="";
			String db_sort="";
			String db_title = "";
			String db_viewurl ="";//上传视频地址
			String db_pic1 = "";
			String db_tpset1 = "";
			String db_pic2 = "";
			String db_tpset2 = "";
			String db_pic3 = "";
			String db_tpset3 = "";
			String db_pic4 = "";
			String db_tpset4 = "";
			String db_pic5 = "";
			String db_tpset5 = "";
			String db_pic6 = "";
			String db_tpset6 = "";
			String db_pic7 = "";
			String db_tpset7 = "";
			String db_pic8 = "";
			String db_tpset8 = "";
			String db_pic9 = "";
			String db_tpset9 = "";
			String db_date = "";
			if (!date_count.equalsIgnoreCase("0")) {
				NodeList books = root.getElementsByTagName("lists");
				if (books.getLength() > 0) {
					for (int i = 0; i < books.getLength(); i++) {
						Element book = (Element) books.item(i);
						db_id = book.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();
						db_uid = book.getElementsByTagName("c_uid").item(0).getFirstChild().getNodeValue();
						db_type = book.getElementsByTagName("c_type").item(0).getFirstChild().getNodeValue();
						db_sort = book.getElementsByTagName("c_sort").item(0).getFirstChild().getNodeValue();
						db_title = book.getElementsByTagName("c_title").item(0).getFirstChild().getNodeValue();
						db_viewurl= book.getElementsByTagName("c_vurl").item(0).getFirstChild().getNodeValue();
						db_pic1 = book.getElementsByTagName("c_pic1").item(0).getFirstChild().getNodeValue();
						db_tpset1 = book.getElementsByTagName("c_tpset1").item(0).getFirstChild().getNodeValue();
						db_pic2 = book.getElementsByTagName("c_pic2").item(0).getFirstChild().getNodeValue();
						db_tpset2 = book.getElementsByTagName("c_tpset2").item(0).getFirstChild().getNodeValue();
						db_pic3 = book.getElementsByTagName("c_pic3").item(0).getFirstChild().getNodeValue();
						db_tpset3 = book.getElementsByTagName("c_tpset3").item(0).getFirstChild().getNodeValue();
						db_pic4 = book.getElementsByTagName("c_pic4").item(0).getFirstChild().getNodeValue();
						db_tpset4 = book.getElementsByTagName("c_tpset4").item(0).getFirstChild().getNodeValue();
						db_pic5 = book.getElementsByTagName("c_pic5").item(0).getFirstChild().getNodeValue();
						db_tpset5 = book.getElementsByTagName("c_tpset5").item(0).getFirstChild().getNodeValue();
						db_pic6 = book.getElementsByTagName("c_pic6").item(0).getFirstChild().getNodeValue();
						db_tpset6 = book.getElementsByTagName("c_tpset6").item(0).getFirstChild().getNodeValue();
						db_pic7 = book.getElementsByTagName("c_pic7").item(0).getFirstChild().getNodeValue();
						db_tpset7 = book.getElementsByTagName("c_tpset7").item(0).getFirstChild().getNodeValue();
						db_pic8 = book.getElementsByTagName("c_pic8").item(0).getFirstChild().getNodeValue();
						db_tpset8 = book.getElementsByTagName("c_tpset8").item(0).getFirstChild().getNodeValue();
						db_pic9 = book.getElementsByTagName("c_pic9").item(0).getFirstChild().getNodeValue();
						db_tpset9 = book.getElementsByTagName("c_tpset9").item(0).getFirstChild().getNodeValue();
						db_date = book.getElementsByTagName("c_date").item(0).getFirstChild().getNodeValue();
						// The server sends "0" for an empty value; user id, title and video path
						// are turned into "" in that case.
						if (db_uid.equalsIgnoreCase("0")) db_uid="";
						if (db_title.equalsIgnoreCase("0")) db_title = "";
						if (db_viewurl.equalsIgnoreCase("0")) db_viewurl = "";
						// Codes without ".mp4" are rearranged into a full URL. Example: after
						// "wyx_" is removed, "ABCDEFGHIJ" becomes "ABCD" + "HIJ" + "EFG", and the
						// result is c_cur_video_domain + "ABCD/ABCDHIJEFG.mp4". The code needs at
						// least six characters for this to work.
						if (db_viewurl.length()>1 && db_viewurl.indexOf(".mp4")<=0)
						{
							db_viewurl=db_viewurl.replace("wyx_", "");
							String db_aa = db_viewurl.substring(db_viewurl.length() - 3, db_viewurl.length());
							String db_bb = db_viewurl.substring(db_viewurl.length() - 6, db_viewurl.length() - 3);
							db_viewurl = db_viewurl.substring(0, db_viewurl.length() - 6);
							db_viewurl = db_viewurl + db_aa + db_bb;
							db_viewurl = ((pubapplication)getApplication()).c_cur_video_domain+ db_viewurl.substring(0, 4) + "/" + db_viewurl + ".mp4";
						}
						adapter.addDLTGYGListView(16,db_id,db_uid,db_type,db_sort,db_title,db_viewurl,db_pic1,db_tpset1,db_pic2,db_tpset2,db_pic3,db_tpset3,db_pic4,db_tpset4,db_pic5,db_tpset5,db_pic6,db_tpset6,db_pic7,db_tpset7,db_pic8,db_tpset8,db_pic9,db_tpset9,db_date);
					}
					tmp_return=true;
				}else{
					tmp_return=true;
				}
			}
			// Paging ends when the reported count differs from the requested page size. Example:
			// asking for "20" and getting a date_count of 13 sets the flag to true, while 20
			// leaves it false.
			if (!tmp_num.equalsIgnoreCase(date_count)){
				((pubapplication)getApplication()).c_pub_tmp_boolean = true;
			}else{
				((pubapplication)getApplication()).c_pub_tmp_boolean = false;
			}
		} catch (Exception e) {
			((pubapplication)getApplication()).c_pub_tmp_boolean = true;
		}
		return tmp_return;
	}
    /**** 读取数据事件-------开始 ***/
	private Handler load_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) { 
			// msg.what is the request type given to load_Thread, so the cases here match the
			// switch in its worker thread.
			switch(msg.what){
				case 1://读取数据完成
					String tmp_xml1=msg.getData().getString("msg_a");
					refreshdltglistview(tmp_xml1);
					break;
				case 2:
					String tmp_xml2=msg.getData().getString("msg_a");
					refreshdltgnextlistview(tmp_xml2);
					break;
				// The picture share has already sent its intent from the worker thread; all that
				// is left to do here is hide the loading overlay.
				case 3://图片分享完成
					closeloadshowpar(false,1);
					break;
				// msg_a holds the saved video's file name or "", and "" shows the failure dialog.
				case 4://视频保存结果
					closeloadshowpar(false,1);
					String tmp_xml4=msg.getData().getString("msg_a");
					if (tmp_xml4.length()>0)
					{
						Dialog dialog = new AlertDialog.Builder(ListmainDLTG.this)
				        .setTitle("保存成功")
				        .setMessage("小视频已保存到相册中。\n您可以直接打开微信从相册中获取再分享到朋友圈或好友。是否马上打开微信转发？")
				        .setPositiveButton("马上打开微信", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				            	Intent intent = new Intent();              
				        		// Opens WeChat's launcher activity in a new task, so the user can
				        		// pick the saved video from the gallery.
				        		ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
				        		intent.setAction(Intent.ACTION_MAIN);
				        		intent.addCategory(Intent.CATEGORY_LAUNCHER);
				        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);             
				        		intent.setComponent(cmp);
				        		startActivity(intent);            
				            }
				        })
				        .setNegativeButton(R.string.quxiao_btn,new DialogInterface.OnClickListener(){
		        	        	@Override
		        	    		public void onClick(DialogInterface dialog, int whichButton){ 
		        	        	}}).create();
						dialog.show();
					}else{
						((pubapplication)getApplication()).showpubDialog(ListmainDLTG.this, "保存失败","当前页面保存到相册进出现异常，请稍等再试试。");
					}
					break;
				// Sent only by refreshdltglistview, after a first-page load.
				case MSG_LOADBK:
					closeloadshowpar(false,1000);
					break;
			}
        }   
	}; 
    /**
     * Type 1 loads the first page, 2 the next page, 3 downloads and shares pictures, and 4
     * downloads a video. tmp_load 1 shows the loading overlay first. tmp_sort is not read. With no
     * network, only a toast is shown and nothing is posted.
     */
    private void load_Thread(final int tmp_lb,int tmp_load,final String tmp_sort,final String tmp_page,final String tmp_piclist,final String tmp_picset,final String tmp_text){//读取数据线程
		if (((pubapplication)getApplication()).isNetworkAvailable()){
			cur_tmp_returnxml = "";			
			if (tmp_load==1) closeloadshowpar(true,1000);//显示数据缓存窗口
			Thread t = new Thread (new Runnable(){
				@Override
				public void run() {
					// The worker gets its own Looper; quit is called before loop, so the loop
					// returns and the thread can end.
					Looper.prepare();
					String cur_tmp_returnxml = "";
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					switch(tmp_lb){
						case 1:
						case 2:
							// Type 2 always goes to the network. Type 1 uses the network only when
							// the application-level XML cache is empty, and then stores the result
							// in that cache.
							if (tmp_lb==2 || ((pubapplication)getApplication()).c_cur_tmp_webcyxml.length()==0){
								cur_tmp_returnxml = readwebdltgdata("51",((pubapplication)getApplication()).c_pub_cur_user,"20",tmp_page,"");//读数据
								// An empty first reply is retried once with c_randomize set to
								// "1".
								if (cur_tmp_returnxml.length()<1){
									cur_tmp_returnxml = readwebdltgdata("51",((pubapplication)getApplication()).c_pub_cur_user,"20",tmp_page,"1");//读数据
			        			}
								if (tmp_lb==1) ((pubapplication)getApplication()).c_cur_tmp_webcyxml = cur_tmp_returnxml;
							}else{
								cur_tmp_returnxml = ((pubapplication)getApplication()).c_cur_tmp_webcyxml;
							}
							bundle.putString("msg_a", cur_tmp_returnxml);//XML传入
		                    msg.setData(bundle);//mes利用Bundle传递数据
		                    // Marks that the first page came back empty.
		                    if (tmp_lb==1 && cur_tmp_returnxml.length()==0)
		                    {
		                    	c_tmp_is_nolist_flag = true;
		                    }
						break;
						case 3://所有图片下载
							downpictoloc(tmp_piclist,tmp_picset,tmp_text);
							break;
						case 4://下载视频
							cur_tmp_returnxml=downvideotoloc(tmp_piclist,tmp_picset,tmp_text);
							bundle.putString("msg_a", cur_tmp_returnxml);//本地视频地址传入
		                    msg.setData(bundle);//mes利用Bundle传递数据
							
							break;
					}
					// For type 3 the message carries no bundle; the handler only uses it to hide
					// the overlay.
					load_handler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
	    	});
	    	t.start();  
		}else{
			((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}
	/**
	 * Synchronized so that two share threads do not change the shared bitmaps, the temporary path
	 * fields and m_loc_list_modepic at the same time.
	 */
	private synchronized void downpictoloc(String tmp_piclist,String tmp_picset,String tmp_text){ //两次分享依次进行, 不同时改动共用的图片和列表
		// The watermark image is downloaded only when the cached file is missing; otherwise its
		// existing path is used.
		File tmp_dfile = new File(SD_CARD_PICPATH+cur_sy_ewm_pic);
		if (tmp_dfile.exists())
		{
			cur_loc_sypic=SD_CARD_PICPATH+cur_sy_ewm_pic;//已经存在了			
		}else{
			String tmp_weburl="";
			tmp_weburl=((pubapplication)getApplication()).c_pub_cur_webmain_m;
			if (tmp_weburl.length()==0)
			{
				tmp_weburl=((pubapplication)getApplication()).c_pub_webdomain_m;
			}
			String tmp_sign="";
			tmp_sign=MD5.lowMD5("wyx_dlewm_"+((pubapplication)getApplication()).c_pub_cur_usergrade+"a"+getResources().getString(R.string.name_lm)+((pubapplication)getApplication()).c_pub_cur_user);
			// The endpoint returns the watermark image URL as text; "http_error_400" or an empty
			// reply leaves cur_loc_sypic as "", and the app icon is drawn instead.
			String pic_sy_url = pubfunc.getContent(tmp_weburl+((pubapplication)getApplication()).c_wyx_mpmob_zsewm+"?c_app=a"+getResources().getString(R.string.name_lm)+"&user="+((pubapplication)getApplication()).c_pub_cur_user+"&isdl="+((pubapplication)getApplication()).c_pub_cur_usergrade+"&sign="+tmp_sign+"&show=pic","utf-8",6);//读取水印图片地址
			if (pic_sy_url.equalsIgnoreCase("http_error_400")){
				pic_sy_url="";
			}
			cur_loc_sypic="";			
			if (pic_sy_url.length()>0)
			{
				try {
					cur_loc_sypic=((pubapplication)getApplication()).getImageURI(pic_sy_url, cur_sy_ewm_pic);
				} catch (Exception e) {
				}
			}
		}//下载用户水印小图
		// Only the paths from this share are kept, so onDestroy deletes just the files from the
		// most recent share.
		m_loc_list_modepic.clear();
		// The list is split on ";", and arr_set is indexed in the same positions, so both lists
		// must list their entries in the same order.
		if (tmp_piclist.length()>2)
		{
			String[] arr_pic = tmp_piclist.split(";"); //图片
			String[] arr_set = tmp_picset.split(";"); //设置
			for (int i=0;i<arr_pic.length;i++)
			{
				if (arr_pic[i].length()>0)
				{
					tmp_loc_pic="";
					try {
						tmp_loc_pic=((pubapplication)getApplication()).getImageURI(arr_pic[i], "");
					} catch (Exception e) {
					}					
					if (tmp_loc_pic.length()>0)
					{
						// The target name is the MD5.getMD5 of the local path plus its extension;
						// when that file already exists the pending path is shared as it is,
						// without merging again.
						tmp_loc_sypic=SD_CARD_PICPATH+MD5.getMD5(tmp_loc_pic)+tmp_loc_pic.substring(tmp_loc_pic.lastIndexOf("."));//目标文件名
						File tmp_dfile1 = new File(tmp_loc_sypic);
						if (!tmp_dfile1.exists())
			        	{
			        		tmp_loc_set = arr_set[i];
			        		// A setting of "0" shares the downloaded image unchanged, and so does
			        		// a file that cannot be decoded.
			        		if (!tmp_loc_set.equalsIgnoreCase("0")){
			    		    	//下载图片后添加加水印
			    		    	picdestroy();
			    		    	// picdestroy frees the bitmaps of the previous image before the
			    		    	// next one is decoded into the same fields.
			    		    	cur_pic_bitmap = BitmapFactory.decodeFile(tmp_loc_pic,null);
			    		    	if (cur_pic_bitmap != null)
			    		    	{
			    		    		//合并水印
			    		    		if (tmp_loc_set.indexOf("_") > 0)
			    		    		{
			    		    			// Example: the setting "1_x_120x80_30x40" gives a 120x80
			    		    			// watermark placed 30 from the left and 40 from the top.
			    		    			// Only settings whose first part is "1" are merged.
			    		    			String[] arr_locset = tmp_loc_set.split("_");
			    						//得到水印所在的坐标
			    						if (arr_locset[0].equalsIgnoreCase("1"))
			    						{
			    							String tmp_sy_w = arr_locset[2]; //水印宽
			    							String tmp_jl_left = arr_locset[3];//距离左边
			    							arr_locset=tmp_sy_w.split("x");
			    							tmp_sy_w = arr_locset[0]; //水印宽
			    							String tmp_sy_h = arr_locset[1]; //水印高
			    							arr_locset=tmp_jl_left.split("x");
			    							tmp_jl_left = arr_locset[0];//距离左边
			    							String tmp_jl_top = arr_locset[1];//距离上边
			    							// Uses the downloaded watermark when there is one, and
			    							// the scaled app icon otherwise.
			    							if (cur_loc_sypic.length()>0)
			    							{
			    								//水印中间为头像
			    								cur_sy_bitmap = ((pubapplication)getApplication()).PicdecodeFile_3(cur_loc_sypic, Integer.valueOf(tmp_sy_w), Integer.valueOf(tmp_sy_h));
			    							}else{
			    								cur_sy_bitmap = ((pubapplication)getApplication()).PicdecodeFile_4(((pubapplication)getApplication()).drawableToBitmap(getResources().getDrawable(R.drawable.icon)), Integer.valueOf(tmp_sy_w), Integer.valueOf(tmp_sy_h));
			    							}
			    							
			    							// The merged bitmap replaces cur_pic_bitmap and is
			    							// written to the target path at quality 100.
			    							cur_pic_bitmap = ((pubapplication)getApplication()).mergeBitmap(cur_pic_bitmap, cur_sy_bitmap, Integer.valueOf(tmp_jl_left), Integer.valueOf(tmp_jl_top));
			    						}
			    		    		}
			    		    		((pubapplication)getApplication()).Bitmaptofile(cur_pic_bitmap, tmp_loc_sypic,100);		    	      		    	    	
			    		    	}else{
			    		    		tmp_loc_sypic=tmp_loc_pic;
			    		    	}
			        		}else{//不融合水印
			        			tmp_loc_sypic=tmp_loc_pic;
			        		}
			        	}			        	
						//分享
			        	m_loc_list_modepic.add(tmp_loc_sypic);						
					}
				}
			}
		}
		// Called while still on the worker thread; the share intent is sent from here.
		readwxpicshare(tmp_text);//分享到微信朋友圈
	}	
	private void readwxpicshare(String tmp_text){
		// Sharing goes ahead when there is at least one image or some text; with neither, a dialog
		// tells the user there is nothing to share.
		if (m_loc_list_modepic.size() > 0 || tmp_text.length()>0)
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
	        Uri msg_uri = null;
	        // Sends the intent straight to WeChat's timeline share activity, with read permission
	        // granted on the file Uris.
	        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"); 
	        intent.setComponent(comp); 
	        intent.setType("image/*");
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        // The post text is passed in the Kdescription extra, next to the images.
	        intent.putExtra("Kdescription", tmp_text);
	        wxfx_imageList.clear();
	      	for (int i=0;i<m_loc_list_modepic.size();i++)
	      	{
	      		String tmp_glfile = m_loc_list_modepic.get(i);
	      		msg_uri = Uri.fromFile(new File(tmp_glfile));
	      		wxfx_imageList.add(msg_uri);
	      	}
	      	// Two or more images switch the intent to ACTION_SEND_MULTIPLE and pass the whole Uri
	      	// list as EXTRA_STREAM.
	      	if (wxfx_imageList.size() > 1)
	        {
	      		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
				intent.putExtra(Intent.EXTRA_STREAM, wxfx_imageList);
	        }else{
	        	// A share with text only still needs an image, so the app icon is inserted into
	        	// MediaStore and its content Uri is sent.
	        	if (msg_uri==null)
	        	{
	        		msg_uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), ((pubapplication)getApplication()).drawableToBitmap(getResources().getDrawable(R.drawable.icon)), null,null));
	        	}
	        	intent.setAction(Intent.ACTION_SEND);  
				intent.putExtra(Intent.EXTRA_STREAM, msg_uri);
	        }
	        startActivity(intent);
	          
		}else{
			((pubapplication)getApplication()).showpubDialog(ListmainDLTG.this, "提示","对不起，没有图片可以分享到朋友圈。");
		}
	}
	private String downvideotoloc(String tmp_url,String tmp_picset,String tmp_text){
		// The local name is the MD5.getMD5 of the URL plus the URL's extension. When that file
		// already exists, this bare name is returned and nothing is downloaded.
		String c_tmp_loc_url = MD5.getMD5(tmp_url) + tmp_url.substring(tmp_url.lastIndexOf("."));//目标文件名
		File tmp_dfile = new File(((pubapplication)getApplication()).PUB_DCIM_PATH+ c_tmp_loc_url);
		if (!tmp_dfile.exists())
		{
			try {
				c_tmp_loc_url = ((pubapplication)getApplication()).getFileURI(tmp_url,((pubapplication)getApplication()).PUB_DCIM_PATH, c_tmp_loc_url);
			} catch (Exception e) {
				c_tmp_loc_url="";
			}
			if (c_tmp_loc_url.length()>0)
			{				
				// After a new download, a media-scan broadcast makes the file appear in the
				// gallery, so it can be picked from WeChat.
				Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri=Uri.fromFile(new File(c_tmp_loc_url));
				intent.setData(uri);
				sendBroadcast(intent);//刷新更新相册
			}
		}	
		return c_tmp_loc_url;
	}	  
	/**** 读取数据事件-------结束 ***/
    /************************** 分类窗口控制-----结束 ******************************/ 
    /**************************读列表项事件控制-----开始 ******************************/
    /**************************读请求图片数据-----开始 *******************************/
    private void readshowpagepic(String tmp_piclist,String tmp_text,int tmp_x){
    	// Opens PhotoViewPage on the ";"-separated picture list, starting at index tmp_x, with the
    	// post text as a caption.
    	String[] arr_pic = tmp_piclist.split(";"); //图片
    	Intent mainIntent = new Intent();
		Bundle bundle = new Bundle();
		mainIntent.setClass(this, PhotoViewPage.class);
		bundle.putString("c_pic", ""); //http
		bundle.putString("c_tag", ""); //http
		bundle.putInt("c_item", tmp_x);
		bundle.putInt("c_ly", 5);//
		bundle.putInt("c_fs", 1); //显示方式
		bundle.putStringArray("c_array_pic", arr_pic);
		bundle.putString("c_text", tmp_text);
		bundle.putString("c_id", "");
		bundle.putString("c_uid", ((pubapplication)getApplication()).c_pub_cur_user);
		bundle.putString("c_plnum", "");
		mainIntent.putExtras(bundle);
		startActivity(mainIntent);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
    private void readpicaddata(){
		// Dispatches on c_cur_tz_flag_f: "0" does nothing, 1 and 4 open WebShow, 2 opens the
		// browser, 3 and 6 open the app market, and 5 plays a video. Any other flag with a URL
		// longer than one character does nothing, and a shorter URL shows a toast.
		if (!((pubapplication)getApplication()).c_cur_tz_flag_f.equalsIgnoreCase("0"))
    	{
			if (((pubapplication)getApplication()).c_cur_tz_azurl_f.length()>1)
			{
				if (((pubapplication)getApplication()).c_cur_tz_flag_f.equalsIgnoreCase("1"))//本活动页面随机跳转
				{
					callopenweb(((pubapplication)getApplication()).c_cur_tz_azurl_f,0,0,"","","");
				}else if (((pubapplication)getApplication()).c_cur_tz_flag_f.equalsIgnoreCase("4")){//移动域名跳转
					// URLs that contain "?login=yes" send a logged-out user to UserLogin; the
					// guard in onCreate means this branch is reached only when no user is set.
					String tmp_url=((pubapplication)getApplication()).c_cur_tz_azurl_f;
					//判断是否需要登录
					if (tmp_url.indexOf("?login=yes")>0 && ((pubapplication)getApplication()).c_pub_cur_user.length()==0)
					{
						Intent mainIntent = new Intent();
			    		mainIntent.setClass(ListmainDLTG.this, UserLogin.class);
			    		startActivity(mainIntent);						
					}else{
						// The placeholder c_app value is replaced by this app's name, and the user
						// id is appended to the end of the URL.
						if (tmp_url.indexOf("c_app=xxx")>0)
						{
							tmp_url=tmp_url.replace("c_app=xxx", "c_app=a"+getResources().getString(R.string.name_lm));
						}
						if (((pubapplication)getApplication()).c_pub_cur_user.length()>0)
						{
							tmp_url+=((pubapplication)getApplication()).c_pub_cur_user;
						}
						callopenweb(tmp_url,0,0,"","","");
					}
				}else if (((pubapplication)getApplication()).c_cur_tz_flag_f.equalsIgnoreCase("2")){//手机浏览器跳转
		            Uri uri = Uri.parse(((pubapplication)getApplication()).c_cur_tz_azurl_f);
		            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		            startActivity(intent);
				}else if (((pubapplication)getApplication()).c_cur_tz_flag_f.equalsIgnoreCase("3")){//应用市场安装
					try {
						Uri uri = Uri.parse("market://details?id="+((pubapplication)getApplication()).c_cur_tz_azurl_f);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
						((pubapplication)getApplication()).showpubToast("您手机上还没有安装应用市场，无法下载！");
					}
				}else if (((pubapplication)getApplication()).c_cur_tz_flag_f.equalsIgnoreCase("5")){//播放小视频
					// Uses the same show, resume or load sequence as the list's play buttons, but
					// the loading overlay is shown directly instead of through closeloadshowpar.
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					viewshowFramelayout.setVisibility(View.VISIBLE);
					loadshowFramelayout.setVisibility(View.VISIBLE);
					mVideoView.requestFocus();
					if (isPaused)//暂停状态
					{
						mVideoView.start();
						isPaused = false;
						loadshowFramelayout.setVisibility(View.GONE);
					}else{//停止状态
						String db_url = ((pubapplication)getApplication()).c_cur_tz_azurl_f;
						if (db_url.indexOf("http://") < 0) {
							db_url = ((pubapplication)getApplication()).c_cur_video_domain	+ db_url.substring(0, 4)+ "/" + db_url;
				    	}
						mVideoView.setVideoPath(db_url);
						isPaused = false;
					}
				}else if (((pubapplication)getApplication()).c_cur_tz_flag_f.equalsIgnoreCase("6")){//评价手机应用
					try {
						// Opens this app's own market page; when no market app can handle the
						// intent, a toast is shown.
						Uri uri = Uri.parse("market://details?id="+getPackageName());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
						((pubapplication)getApplication()).showpubToast("您手机上还没有安装应用市场，无法评价！");
					}
				}
			}else{
				((pubapplication)getApplication()).showpubToast("暂时没有最新内容，不能打开！");
			}
    	}
    }
    //打开网页
  	private void callopenweb(String c_url,int tmp_z,int tmp_s,String tmp_s_url,String tmp_s_name,String tmp_s_text)
  	{
  		// Opens WebShow with the URL and zoom/share options in a bundle; the loading overlay is
  		// shown, then hidden one second later.
  		if (((pubapplication)getApplication()).isNetworkAvailable())
  		{
  			closeloadshowpar(true,1000);//显示数据缓存窗口
  			Intent intent = new Intent();
  			intent.setClass(ListmainDLTG.this, WebShow.class);
  			Bundle bundle = new Bundle();
  			bundle.putInt("c_zoom", tmp_z);
  			bundle.putInt("c_share", tmp_s);
  			bundle.putString("c_cur_url",c_url);
  			bundle.putString("c_share_url",tmp_s_url);
  			bundle.putString("c_share_name",tmp_s_name);
  			bundle.putString("c_share_text",tmp_s_text);
  			intent.putExtras(bundle);
  			startActivity(intent);
  			closeloadshowpar(false,1000);//关闭数据缓存窗口
  		}else{
  			((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
  		}
  	} 
    /************************** 读请求图片数据 -----结束 ******************************/ 
    /**************************读列表项事件控制-----结束 ******************************/ 
 
    /************************** 元素控制-----开始 ******************************/
  	
  	private void closeloadshowpar(boolean b_flag,int t_time)
	{
		// true shows the loading overlay at once; false hides it after t_time milliseconds. The
		// Handler is created on the calling thread, so callers have to be on a thread with a
		// Looper.
		if (b_flag)
		{
			loadshowFramelayout.setVisibility(View.VISIBLE);
		}else{
			new Handler().postDelayed(new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			}, t_time);
		}
	}
  	/**************** 返 *******************/
  	@Override
  	public boolean onKeyDown(int keyCode,KeyEvent event)  {		
  		// Back closes the video overlay when it is showing, and finishes the activity otherwise;
  		// false is returned for every key.
  		if (keyCode == KeyEvent.KEYCODE_BACK)  {     	 
  			if (viewshowFramelayout.getVisibility() == View.VISIBLE)//如果小视频显示则关闭
			{
  				isPaused = false;
				mVideoView.seekTo(0);
			    mVideoView.stopPlayback();
			    viewshowFramelayout.setVisibility(View.GONE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				loadshowFramelayout.setVisibility(View.GONE);//正常读取关闭
			}else{
				finish();
			}
    	}
    return false;
    }
    /**
     * Sets the shared static pull height again before the view resumes, then reports the resume to
     * the analytics agent.
     */
    @Override  
    protected void onResume() {
    	PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_160);
        super.onResume();  
		MobclickAgent.onResume(this);
    }  
    /**
     * Pairs with MobclickAgent.onResume so the analytics agent can track the time spent on this
     * screen.
     */
    @Override
    protected void onPause() {
        super.onPause();   
		MobclickAgent.onPause(this);
    }  
    @Override
    protected void onDestroy() {
    	// Releases the share Uri list, deletes the image files from the last share, and recycles
    	// any bitmaps still held.
    	if (wxfx_imageList != null){
			wxfx_imageList.clear();
			wxfx_imageList = null;
		}
    	for (int i=0;i<m_loc_list_modepic.size();i++)
    	{
    		File tmp_dfile = new File(m_loc_list_modepic.get(i));
    		if (tmp_dfile.exists())
    		{
    			tmp_dfile.delete();
    		}
    	}
    	m_loc_list_modepic.clear();
    	m_loc_list_modepic=null;
    	picdestroy();
    	super.onDestroy();
    }
    /**
     * The two bitmaps used while merging a watermark; they are fields so that picdestroy can
     * recycle them between images and again in onDestroy.
     */
    Bitmap cur_pic_bitmap,cur_sy_bitmap;//当前列表下显示图片
    /**
     * Recycles each bitmap only when it is not null and not already recycled, so it can be called
     * any number of times.
     */
    private void picdestroy()
	{
		if (cur_pic_bitmap != null && !cur_pic_bitmap.isRecycled())
		{
			cur_pic_bitmap.recycle();
			cur_pic_bitmap = null;
			System.gc();
		}
		if (cur_sy_bitmap != null && !cur_sy_bitmap.isRecycled())
		{
			cur_sy_bitmap.recycle();
			cur_sy_bitmap = null;
			System.gc();
		}
	}
    
    /**************************************************
     *                 下拉刷新
     **************************************************/
  	private void pull_dataloaded() {
		// Runs only while a pull reload is marked in progress; it clears that mark and hides the
		// header, with the arrow pointing up if the user is still pulling.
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
			// Shows the refresh time from GetNowDate(2) in the note_update_at string.
			mTimeText.setText(getString(R.string.note_update_at, ((pubapplication)getApplication()).GetNowDate(2)));
		}
	}
	private boolean c_tmp_is_nolist_flag=false;
	/**
	 * MSG_LOADING clears the application XML cache so that load_Thread has to fetch the first page
	 * again, then plans MSG_LOADED one second later whether or not the fetch has finished.
	 */
	@SuppressLint("HandlerLeak")
	private Handler pull_mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_LOADING:
					((pubapplication)getApplication()).c_cur_tmp_webcyxml = "";
					load_Thread(1,1,"","1","","","");//读取数据进行显示
					sendEmptyMessageDelayed(MSG_LOADED, 1000);
					break;
				case MSG_LOADED:
					pull_dataloaded();
					break;
			}
		}
	};
	
	/**
	 * Set in onSnapToTop and cleared in pull_dataloaded; while it is true the pull callbacks leave
	 * the header alone.
	 */
	private boolean mInLoading = false;
	/**
	 * Pulling past the threshold turns the arrow up and shows the release-to-refresh note.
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
	 * Pulling back under the threshold turns the arrow down again.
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
	 * The release starts one reload: the spinner replaces the arrow and MSG_LOADING goes to
	 * pull_mHandler.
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
	 * Show and hide state changes need no handling on this screen.
	 */
	@Override
	public void onShow() {

	}
	@Override
	public void onHide() {

	}
	
	/**************************************************
     *               DLTG数据             *
     **************************************************/
  	class DLTGAdapter extends BaseAdapter
    {
  		/**
  		 * Inflates rows with the dltglistview layout and keeps the rows as ListViewModel entries
  		 * in a Vector.
  		 */
  		private LayoutInflater mInflater;//视图容器 
  	    private Context mContext; 
  	    /**
  	     * Set to null and then reassigned on every getView call; each row's own holder is kept in
  	     * that row's view tag.
  	     */
  	    ViewHolder list_holder=null;
  	    //创建一个可变的ListViewModel泛型集合，用来存储ListViewModel数据集合
  		private Vector<ListViewModel> mModels = new Vector<ListViewModel>();
  	    /**
  	     * The inflater comes from the given context; the ListView parameter is not stored.
  	     */
  	    public DLTGAdapter(Context context,ListView listView){
  	    	mInflater = LayoutInflater.from(context);
  	    	mContext = context;
  	    }
  	    /**
  	     * c_sort chooses the row layout in getView; webdltglistdatatoxml always passes 16.
  	     */
  	    public void addDLTGYGListView(int c_sort,String db_id,String db_uid,String db_type,String db_sort,String db_title,String db_viewurl,String db_pic1,String db_tpset1,String db_pic2,String db_tpset2,String db_pic3,String db_tpset3,String db_pic4,String db_tpset4,String db_pic5,String db_tpset5,String db_pic6,String db_tpset6,String db_pic7,String db_tpset7,String db_pic8,String db_tpset8,String db_pic9,String db_tpset9,String db_date)
  	    {
  	    	ListViewModel model = new ListViewModel();
   			model.list_model_sort = c_sort;//列表项类型
   			model.list_model_id = db_id;//ID
   			model.list_model_user = db_uid;//用户
   			model.list_model_lb = db_type;//类别
   			model.list_model_hlid = db_sort;//hlid
   			model.list_model_title = db_title;//标题
   			model.list_model_http = db_viewurl;//http地址
   			model.list_model_pic= db_pic1;//项目1,图片地址
   			// The nine tpset values go into list_model_sdate, edate, isfs, kyjf, yyjf, area,
   			// areaname, isfx and monery, in that order; the forward button rebuilds the setting
   			// list from the same fields in the same order.
   			model.list_model_sdate = db_tpset1;//项目1,图片设置1
   			model.list_model_pic2= db_pic2;//项目2
   			model.list_model_edate = db_tpset2;//项目2,图片设置
   			model.list_model_pic3= db_pic3;//项目3
   			model.list_model_isfs = db_tpset3;//项目3,图片设置
   			model.list_model_pic4= db_pic4;//项目4
   			model.list_model_kyjf = db_tpset4;//项目4,图片设置
   			model.list_model_pic5= db_pic5;//项目5
   			model.list_model_yyjf = db_tpset5;//项目5,图片设置
   			model.list_model_pic6= db_pic6;//项目6
   			model.list_model_area = db_tpset6;//项目6,图片设置
   			model.list_model_pic7= db_pic7;//项目7
   			model.list_model_areaname = db_tpset7;//项目7,图片设置
   			model.list_model_pic8= db_pic8;//项目8
   			model.list_model_isfx = db_tpset8;//项目8,图片设置
   			model.list_model_pic9= db_pic9;//项目9
   			model.list_model_monery = db_tpset9;//项目9,图片设置
   			model.list_model_date= db_date;//日期
			mModels.add(model);
  		}
  	    /**
  	     * Removes every row; the caller must then call notifyDataSetChanged.
  	     */
  	    public  void clean()
  		{
  			mModels.clear();
  		}
  	    /**
  	     * Removes one row by position; positions past the end make the Vector throw.
  	     */
  	    public void clear(int position){
  	        mModels.remove(position);
  	    }
  	    @Override
  	    public int getCount(){
  	    	return mModels.size(); //返回集合的大小
  	    }
  	    @Override
  	    public Object getItem(int position){
  	    	// Returns null for positions past the end instead of throwing.
  	    	return (position >= getCount()) ? null : mModels.get(position);
  	    }
  	    @Override
  	    public long getItemId(int position){
  	    	return position;
  	    }
  	    @Override
  	    public View getView(final int position,View convertView,ViewGroup parent){
  	    	list_holder=null;
  	    	ListViewModel model = mModels.get(position);
  	    	// Only sort 16 with a non-empty id is rendered; for anything else convertView is
  	    	// returned as it was passed in.
  	    	switch(model.list_model_sort)
  	    	{
  	    		case 16://图文
  	    			if (model.list_model_id.length() != 0){
  	    				// Reused rows get their holder back from the view tag, so every view below
  	    				// has its visibility and listeners set again on each call.
  	    				if (convertView == null){
  	    					list_holder = new ViewHolder();
  	    					convertView = mInflater.inflate(R.layout.dltglistview, null);
  	    					list_holder.vh_toppic = (ImageView)convertView.findViewById(R.id.img_dltglistview_top);
  	    					list_holder.vh_topplay = (ImageButton)convertView.findViewById(R.id.img_dltglistview_playbtn);
  	    					list_holder.vh_userlogo = (ImageView)convertView.findViewById(R.id.img_dltglistview_userlogo);
  	    					list_holder.vh_name = (TextView)convertView.findViewById(R.id.txt_dltglistview_username);
  	    					list_holder.vh_text = (TextView)convertView.findViewById(R.id.txt_dltglistview_text);
  	    					list_holder.vh_lay_a = (LinearLayout)convertView.findViewById(R.id.lay_dltglistview_pic_a);
  	    					list_holder.vh_img_1 = (ImageView)convertView.findViewById(R.id.img_dltglistview_pic1);
  	    					list_holder.vh_img_2 = (ImageView)convertView.findViewById(R.id.img_dltglistview_pic2);
  	    					list_holder.vh_img_3 = (ImageView)convertView.findViewById(R.id.img_dltglistview_pic3);
  	    					list_holder.vh_lay_b = (LinearLayout)convertView.findViewById(R.id.lay_dltglistview_pic_b);
  	    					list_holder.vh_img_4 = (ImageView)convertView.findViewById(R.id.img_dltglistview_pic4);
  	    					list_holder.vh_img_5 = (ImageView)convertView.findViewById(R.id.img_dltglistview_pic5);
  	    					list_holder.vh_img_6 = (ImageView)convertView.findViewById(R.id.img_dltglistview_pic6);
  	    					list_holder.vh_lay_c = (LinearLayout)convertView.findViewById(R.id.lay_dltglistview_pic_c);
  	    					list_holder.vh_img_7 = (ImageView)convertView.findViewById(R.id.img_dltglistview_pic7);
  	    					list_holder.vh_img_8 = (ImageView)convertView.findViewById(R.id.img_dltglistview_pic8);
  	    					list_holder.vh_img_9 = (ImageView)convertView.findViewById(R.id.img_dltglistview_pic9);
  	    					list_holder.vh_date = (TextView)convertView.findViewById(R.id.txt_dltglistview_date);
  	    					list_holder.vh_btnzf = (TextView)convertView.findViewById(R.id.txt_dltglistview_zf);
  	    					list_holder.vh_syplay = (ImageButton)convertView.findViewById(R.id.img_dltglistview_play);
  	    					list_holder.vh_fhot = (FrameLayout)convertView.findViewById(R.id.fLayout_dltglistview_hot);
  	    					convertView.setTag(list_holder);
  	    				}else{
  	    					list_holder = (ViewHolder) convertView.getTag();
  	    				}
  	    				//动作条
  	    				if (position == 0){
  	    					// Only the first row shows the top banner; it starts with the default
  	    					// background and switches to the remote image when a flag is set and
  	    					// an image URL is present.
  	    					list_holder.vh_toppic.setBackgroundResource(R.drawable.dltgbj);
  	    					if (!((pubapplication)getApplication()).c_cur_tz_flag_f.equalsIgnoreCase("0"))//顶部3个按钮
  	    					{
  	    						if (((pubapplication)getApplication()).c_cur_tz_pic_f.length()>1)
  	    						{
  	    							list_holder.vh_toppic.setBackgroundResource(0);
  	    							list_holder.vh_toppic.setImageDrawable(null);
  	    							ImageManager2.from(ListmainDLTG.this).displayImage(list_holder.vh_toppic, ((pubapplication)getApplication()).c_cur_tz_pic_f, -1, 0, 0, 1, 1);
  	    						}
  	    					}
  	    					list_holder.vh_toppic.setVisibility(View.VISIBLE);
  	    					// The banner play button appears only for flag "5" with a URL, which
  	    					// is the case readpicaddata plays as a video.
  	    					if (((pubapplication)getApplication()).c_cur_tz_azurl_f.length()>1 && ((pubapplication)getApplication()).c_cur_tz_flag_f.equalsIgnoreCase("5"))
  	    					{
  	    						list_holder.vh_topplay.setVisibility(View.VISIBLE);
  	    					}else{
  	    						list_holder.vh_topplay.setVisibility(View.GONE);
  	    					}
  	    				}else{
  	    					list_holder.vh_topplay.setVisibility(View.GONE);
  	    					list_holder.vh_toppic.setVisibility(View.GONE);
  	    				}
  	    				//红人显示
  	    				list_holder.vh_fhot.setVisibility(View.GONE);
						// Every row shows the app icon and app name as its author, no matter what
						// the user id is.
						list_holder.vh_userlogo.setImageResource(R.drawable.icon);
						list_holder.vh_name.setText(getResources().getString(R.string.app_name));
						list_holder.vh_text.setText(model.list_model_title);
						list_holder.vh_date.setText(model.list_model_date);
						list_holder.vh_lay_a.setVisibility(View.VISIBLE);
						list_holder.vh_lay_b.setVisibility(View.VISIBLE);
						list_holder.vh_lay_c.setVisibility(View.VISIBLE);
						// Type "2" marks a video post: the play overlay is shown, and tapping the
						// first image plays the clip instead of opening the picture viewer.
						if (model.list_model_lb.equalsIgnoreCase("2"))//视频
						{
							list_holder.vh_syplay.setVisibility(View.VISIBLE);
						}else{
							list_holder.vh_syplay.setVisibility(View.GONE);
						}
						//第一组图片
						if (model.list_model_pic.length()>2){
							// Images are loaded through ImageLoader with the application's
							// universal_options_slt options.
							ImageLoader.getInstance().displayImage(model.list_model_pic, list_holder.vh_img_1, ((pubapplication)getApplication()).universal_options_slt);
							list_holder.vh_img_1.setVisibility(View.VISIBLE);
						}else{
							list_holder.vh_img_1.setVisibility(View.GONE);
						}
						if (model.list_model_pic2.length()>2){
							ImageLoader.getInstance().displayImage(model.list_model_pic2, list_holder.vh_img_2, ((pubapplication)getApplication()).universal_options_slt);
							list_holder.vh_img_2.setVisibility(View.VISIBLE);
						}else{
							list_holder.vh_img_2.setVisibility(View.GONE);
						}
						if (model.list_model_pic3.length()>2){
							ImageLoader.getInstance().displayImage(model.list_model_pic3, list_holder.vh_img_3, ((pubapplication)getApplication()).universal_options_slt);
							list_holder.vh_img_3.setVisibility(View.VISIBLE);
						}else{
							list_holder.vh_img_3.setVisibility(View.GONE);
						}
						//第二组
						if (model.list_model_pic4.length()>2){
							ImageLoader.getInstance().displayImage(model.list_model_pic4, list_holder.vh_img_4, ((pubapplication)getApplication()).universal_options_slt);
							list_holder.vh_img_4.setVisibility(View.VISIBLE);
						}else{
							list_holder.vh_img_4.setVisibility(View.GONE);
						}
						if (model.list_model_pic5.length()>5){
							ImageLoader.getInstance().displayImage(model.list_model_pic5, list_holder.vh_img_5, ((pubapplication)getApplication()).universal_options_slt);
							list_holder.vh_img_5.setVisibility(View.VISIBLE);
						}else{
							list_holder.vh_img_5.setVisibility(View.GONE);
						}
						if (model.list_model_pic6.length()>6){
							ImageLoader.getInstance().displayImage(model.list_model_pic6, list_holder.vh_img_6, ((pubapplication)getApplication()).universal_options_slt);
							list_holder.vh_img_6.setVisibility(View.VISIBLE);
						}else{
							list_holder.vh_img_6.setVisibility(View.GONE);
						}
						// Rows two and three are both hidden when pictures four to six are all
						// short, and row three is hidden on its own when pictures seven to nine
						// are short.
						if (model.list_model_pic4.length()<=2 && model.list_model_pic5.length()<=2 && model.list_model_pic6.length()<=2)//不显示第二行图片
						{
							list_holder.vh_lay_b.setVisibility(View.GONE);
							list_holder.vh_lay_c.setVisibility(View.GONE);
						}
						//第3组
						if (model.list_model_pic7.length()>7){
							ImageLoader.getInstance().displayImage(model.list_model_pic7, list_holder.vh_img_7, ((pubapplication)getApplication()).universal_options_slt);
							list_holder.vh_img_7.setVisibility(View.VISIBLE);
						}else{
							list_holder.vh_img_7.setVisibility(View.GONE);
						}
						if (model.list_model_pic8.length()>8){
							ImageLoader.getInstance().displayImage(model.list_model_pic8, list_holder.vh_img_8, ((pubapplication)getApplication()).universal_options_slt);
							list_holder.vh_img_8.setVisibility(View.VISIBLE);
						}else{
							list_holder.vh_img_8.setVisibility(View.GONE);
						}
						if (model.list_model_pic9.length()>9){
							ImageLoader.getInstance().displayImage(model.list_model_pic9, list_holder.vh_img_9, ((pubapplication)getApplication()).universal_options_slt);
							list_holder.vh_img_9.setVisibility(View.VISIBLE);
						}else{
							list_holder.vh_img_9.setVisibility(View.GONE);
						}
						if (model.list_model_pic7.length()<=2 && model.list_model_pic8.length()<=2 && model.list_model_pic9.length()<=2)//不显示第三行图片
						{
							list_holder.vh_lay_c.setVisibility(View.GONE);
						}
						//事件处理
						list_holder.vh_toppic.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v){
								readpicaddata();
							}});
						list_holder.vh_topplay.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v){
								readpicaddata();
							}});
						// A resumed clip hides the loading overlay after one second; a newly
						// loaded clip leaves it up until onPrepared starts playback.
						list_holder.vh_syplay.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v){
								//播放小视频
								getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
								viewshowFramelayout.setVisibility(View.VISIBLE);
								closeloadshowpar(true,1000);//显示数据缓存窗口
								mVideoView.requestFocus();
								if (isPaused)//暂停状态
								{
									mVideoView.start();
									isPaused = false;
									closeloadshowpar(false,1000);//关闭数据缓存窗口
								}else{//停止状态
									mVideoView.setVideoPath(model.list_model_http);
									isPaused = false;
								}
							}});
						list_holder.vh_img_1.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								if (model.list_model_lb.equalsIgnoreCase("2"))//播放视频
								{
									getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
									viewshowFramelayout.setVisibility(View.VISIBLE);
									closeloadshowpar(true,1000);//显示数据缓存窗口
									mVideoView.requestFocus();
									if (isPaused)//暂停状态
									{
										mVideoView.start();
										isPaused = false;
										closeloadshowpar(false,1000);//关闭数据缓存窗口
									}else{//停止状态
										mVideoView.setVideoPath(model.list_model_http);
										isPaused = false;
									}
								}else{
									// The nine paths are joined with ";" and cut at the first
									// ";0;". Example: "a;b;0;0;0;0;0;0;0;" becomes "a;b", so a "0"
									// slot ends the list.
									tmp_loc_piclist = model.list_model_pic+";"+model.list_model_pic2+";"+model.list_model_pic3+";"+model.list_model_pic4+";"+model.list_model_pic5+";"+model.list_model_pic6+";"+model.list_model_pic7+";"+model.list_model_pic8+";"+model.list_model_pic9+";";
									if (tmp_loc_piclist.indexOf(";0;")>0)
									{
										tmp_loc_piclist = tmp_loc_piclist.substring(0, tmp_loc_piclist.indexOf(";0;"));
									}
									readshowpagepic(tmp_loc_piclist,model.list_model_title,0);
								}
							}
						});
						// Each picture opens the viewer at its own index, 0 to 8, on the same
						// trimmed list.
						list_holder.vh_img_2.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								tmp_loc_piclist = model.list_model_pic+";"+model.list_model_pic2+";"+model.list_model_pic3+";"+model.list_model_pic4+";"+model.list_model_pic5+";"+model.list_model_pic6+";"+model.list_model_pic7+";"+model.list_model_pic8+";"+model.list_model_pic9+";";
								if (tmp_loc_piclist.indexOf(";0;")>0)
								{
									tmp_loc_piclist = tmp_loc_piclist.substring(0, tmp_loc_piclist.indexOf(";0;"));
								}
								readshowpagepic(tmp_loc_piclist,model.list_model_title,1);
							}
						});
						list_holder.vh_img_3.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								tmp_loc_piclist = model.list_model_pic+";"+model.list_model_pic2+";"+model.list_model_pic3+";"+model.list_model_pic4+";"+model.list_model_pic5+";"+model.list_model_pic6+";"+model.list_model_pic7+";"+model.list_model_pic8+";"+model.list_model_pic9+";";
								if (tmp_loc_piclist.indexOf(";0;")>0)
								{
									tmp_loc_piclist = tmp_loc_piclist.substring(0, tmp_loc_piclist.indexOf(";0;"));
								}
								readshowpagepic(tmp_loc_piclist,model.list_model_title,2);
							}
						});
						list_holder.vh_img_4.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								tmp_loc_piclist = model.list_model_pic+";"+model.list_model_pic2+";"+model.list_model_pic3+";"+model.list_model_pic4+";"+model.list_model_pic5+";"+model.list_model_pic6+";"+model.list_model_pic7+";"+model.list_model_pic8+";"+model.list_model_pic9+";";
								if (tmp_loc_piclist.indexOf(";0;")>0)
								{
									tmp_loc_piclist = tmp_loc_piclist.substring(0, tmp_loc_piclist.indexOf(";0;"));
								}
								readshowpagepic(tmp_loc_piclist,model.list_model_title,3);
							}
						});
						list_holder.vh_img_5.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								tmp_loc_piclist = model.list_model_pic+";"+model.list_model_pic2+";"+model.list_model_pic3+";"+model.list_model_pic4+";"+model.list_model_pic5+";"+model.list_model_pic6+";"+model.list_model_pic7+";"+model.list_model_pic8+";"+model.list_model_pic9+";";
								if (tmp_loc_piclist.indexOf(";0;")>0)
								{
									tmp_loc_piclist = tmp_loc_piclist.substring(0, tmp_loc_piclist.indexOf(";0;"));
								}
								readshowpagepic(tmp_loc_piclist,model.list_model_title,4);
							}
						});
						list_holder.vh_img_6.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								tmp_loc_piclist = model.list_model_pic+";"+model.list_model_pic2+";"+model.list_model_pic3+";"+model.list_model_pic4+";"+model.list_model_pic5+";"+model.list_model_pic6+";"+model.list_model_pic7+";"+model.list_model_pic8+";"+model.list_model_pic9+";";
								if (tmp_loc_piclist.indexOf(";0;")>0)
								{
									tmp_loc_piclist = tmp_loc_piclist.substring(0, tmp_loc_piclist.indexOf(";0;"));
								}
								readshowpagepic(tmp_loc_piclist,model.list_model_title,5);
							}
						});
						list_holder.vh_img_7.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								tmp_loc_piclist = model.list_model_pic+";"+model.list_model_pic2+";"+model.list_model_pic3+";"+model.list_model_pic4+";"+model.list_model_pic5+";"+model.list_model_pic6+";"+model.list_model_pic7+";"+model.list_model_pic8+";"+model.list_model_pic9+";";
								if (tmp_loc_piclist.indexOf(";0;")>0)
								{
									tmp_loc_piclist = tmp_loc_piclist.substring(0, tmp_loc_piclist.indexOf(";0;"));
								}
								readshowpagepic(tmp_loc_piclist,model.list_model_title,6);
							}
						});
						list_holder.vh_img_8.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								tmp_loc_piclist = model.list_model_pic+";"+model.list_model_pic2+";"+model.list_model_pic3+";"+model.list_model_pic4+";"+model.list_model_pic5+";"+model.list_model_pic6+";"+model.list_model_pic7+";"+model.list_model_pic8+";"+model.list_model_pic9+";";
								if (tmp_loc_piclist.indexOf(";0;")>0)
								{
									tmp_loc_piclist = tmp_loc_piclist.substring(0, tmp_loc_piclist.indexOf(";0;"));
								}
								readshowpagepic(tmp_loc_piclist,model.list_model_title,7);
							}
						});
						list_holder.vh_img_9.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								tmp_loc_piclist = model.list_model_pic+";"+model.list_model_pic2+";"+model.list_model_pic3+";"+model.list_model_pic4+";"+model.list_model_pic5+";"+model.list_model_pic6+";"+model.list_model_pic7+";"+model.list_model_pic8+";"+model.list_model_pic9+";";
								if (tmp_loc_piclist.indexOf(";0;")>0)
								{
									tmp_loc_piclist = tmp_loc_piclist.substring(0, tmp_loc_piclist.indexOf(";0;"));
								}
								readshowpagepic(tmp_loc_piclist,model.list_model_title,8);
							}
						});
						// Forwarding a video downloads it into the gallery (type 4); forwarding
						// pictures downloads and watermarks them, then shares them (type 3).
						list_holder.vh_btnzf.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v){
								if (model.list_model_lb.equalsIgnoreCase("2"))//视频
								{
									load_Thread(4,1,"","1",model.list_model_http,"",model.list_model_title);//下载并分享视频
								}else{
									tmp_loc_piclist = model.list_model_pic+";"+model.list_model_pic2+";"+model.list_model_pic3+";"+model.list_model_pic4+";"+model.list_model_pic5+";"+model.list_model_pic6+";"+model.list_model_pic7+";"+model.list_model_pic8+";"+model.list_model_pic9+";";
									// Unlike the viewer list, this list is not trimmed at ";0;";
									// downpictoloc skips empty entries, and the settings keep the
									// same positions as the pictures.
									tmp_loc_picset = model.list_model_sdate+";"+model.list_model_edate+";"+model.list_model_isfs+";"+model.list_model_kyjf+";"+model.list_model_yyjf+";"+model.list_model_area+";"+model.list_model_areaname+";"+model.list_model_isfx+";"+model.list_model_monery+";";
									load_Thread(3,1,"",    "1",tmp_loc_piclist,tmp_loc_picset,model.list_model_title);//下载并分享图片
								}
							}});
  	    			}
  	    			break;
  	    	}
  	    	
  	    	// The row view returned here is the one the ListView reuses as convertView on later
  	    	// calls.
  	    	return convertView;
  	    }
  	    /**
  	     * Caches the row's child views so that findViewById runs only when a row is first
  	     * inflated.
  	     */
  	    public final class ViewHolder
  	    {
  	    	public ImageView vh_toppic;
  	    	public ImageButton vh_topplay;
  	    	public ImageView vh_userlogo;//用户头像
  	    	public TextView vh_name;//用户名称
  	    	public TextView vh_text;//内容
  	    	public LinearLayout vh_lay_a;//图片A
  	    	public ImageView vh_img_1;//图片1
  	    	public ImageView vh_img_2;//图片2
  	    	public ImageView vh_img_3;//图片3
  	    	public LinearLayout vh_lay_b;//图片B
  	    	public ImageView vh_img_4;//图片4
  	    	public ImageView vh_img_5;//图片5
  	    	public ImageView vh_img_6;//图片6
  	    	public LinearLayout vh_lay_c;//图片C
  	    	public ImageView vh_img_7;//图片7
  	    	public ImageView vh_img_8;//图片8
  	    	public ImageView vh_img_9;//图片9
  	    	public TextView vh_date;//发表内容时间
  	    	public TextView vh_btnzf;//转发
  	    	public ImageButton vh_syplay;
  	    	public FrameLayout vh_fhot;
  	    }
    }
}
