/*
 * Shows a paged, filterable grid of customizable video templates loaded as XML, lets the user
 * preview one in a full-screen overlay, and passes a chosen template on to a follow-up or payment
 * screen. load_Thread fetches or submits on a worker thread and posts the result to load_handler.
 * On the UI thread, load_handler either rebuilds or extends DZXSPAdapter through webxspdatatoxml,
 * or starts the payment step. Tapping a grid item copies its fields into the c_cur_tmp_* selection
 * fields, which showdzmorepub, dzxspbmdata and downsptosy read later, so a tap must come before
 * those calls. For a template with a source video, downsptosy fetches it, and execFFmpegBinary
 * draws the user's text onto it, uploads the result and records the order. Three overlays (order
 * form, video player, loading cover) sit over the root layout and are toggled by visibility;
 * pull-to-refresh and scroll paging both feed load_Thread.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixvevio.dzhk.tools.MD5;
import com.ixvevio.dzhk.tools.PullRefreshLayout;
import com.ixvevio.dzhk.tools.VideoView;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements both PullRefreshLayout listener interfaces, so the pull header callbacks below can
 * start a full reload of page one.
 */
public class ListmainDZSP extends Activity implements PullRefreshLayout.OnPullListener, PullRefreshLayout.OnPullStateListener { 
    /**
     * Category filter buttons. Each click handler sets c_cur_tmp_sort to one or more comma-joined
     * category codes; the 'all' button sets it to the empty string, which means no category
     * filter.
     */
    Button btn_listmaindzsp_all,btn_listmaindzsp_b,btn_listmaindzsp_k,btn_listmaindzsp_a,btn_listmaindzsp_c,btn_listmaindzsp_d,btn_listmaindzsp_e,btn_listmaindzsp_f,btn_listmaindzsp_g,btn_listmaindzsp_i;
    RelativeLayout rlay_listmaindzsp_footer;
    TextView txt_listmaindzsp_title;
    Button btn_frameviewshow_queren;//视频播放
    GridView mListView; 
    private DZXSPAdapter adapter;
    //下拉更新
    private PullRefreshLayout mPullLayout;
    private TextView mTimeText, mActionText;
    private View mProgress, mActionImage;
    private Animation mRotateUpAnimation, mRotateDownAnimation;
    private ProgressDialog progressDialog;
    //视频播放
    MediaController  mMediaCtrl;
	private boolean isPaused = false;
	private VideoView mVideoView;
	/**
	 * Inflated in onInit and added to the root RelativeLayout in this order, so the loading cover
	 * sits above the video player, which sits above the order form; all three start GONE.
	 */
	private View loadshowFramelayout=null,dzxspbmFramelayout=null,viewshowFramelayout=null;//读取...
	TextView txttitle_framedzxspbm,txt_framedzxspbm_hint,txt_framedzxspbm_telhint,txt_framedzxspbm_viphint;
	EditText edt_framedzxspbm_tel,edt_framedzxspbm_adtxt,edt_framedzxspbm_qttxt;
	Button btn_framedzxspbm_queren;
	InputMethodManager tmp_cur_imm; //输入法管理对象
	FFmpeg ffmpeg;
	LinearLayout lay_framedzxspbm_tel,lay_framedzxspbm_qttxt;
	/**
	 * Path of the TrueType font given to FFmpeg's drawtext. It lives in the video folder and must
	 * contain no spaces, because the command line is split on spaces.
	 */
	String c_cur_fontttf="";//字体库
	/**
	 * Set to false when the FFmpeg binary cannot be loaded on this device.
	 */
	boolean c_tmp_noffmpeg_flag=true;
	
	/**
	 * Extras read from the launching intent: c_in_type picks a starting category (only 12 and 21
	 * are recognised), and c_in_flag equal to 1 lets onNewIntent reload.
	 */
	private String c_afferent_type="";
	private String c_afferent_value="";
	private int c_afferent_flag=0;
	/**
	 * Current selection, filled from a grid row's model when its play or customize control is
	 * tapped, and read later by the preview, order and FFmpeg paths. The price is kept as a
	 * numeric string so Float.valueOf can parse it.
	 */
	private String c_cur_tmp_xspid="";
	private String c_cur_tmp_xspprice="0";
	private String c_cur_tmp_xsptitle="";
	/**
	 * The template URL also acts as the mode switch: non-empty means the local FFmpeg render path,
	 * empty means a plain server order.
	 */
	private String c_cur_tmp_xspmburl="",c_cur_tmp_xspmbcmd="",c_cur_tmp_xsph5pic="",c_cur_tmp_xsppycmd="";
	/**
	 * Item type copied from the model; 4 routes showdzmorepub to H5dhwebmain, any other value
	 * routes it to ListmainDZSPBMMX.
	 */
	private int c_cur_tmp_xspmbms=1;
	private String c_cur_tmp_sort = "";//影视视频 宝宝视频 等分类找短信视频
	private String cur_tmp_returnxml = "";
	//屏幕参数
	private int c_screen_w = 0; //屏幕的宽
	private int c_screen_h = 0; //屏幕的高
	/**
	 * Writable folder for downloaded templates, rendered output and the font; it falls back to
	 * VIDEO_TEMP_PATH_MOB when there is no SD card.
	 */
	String c_cur_vediopath;
	/**
	 * Paging state. coefficient is the last page requested, m_cur_listitemcount is the visible-end
	 * count that triggers the next page, and m_cur_listitem is the position that already
	 * triggered, so one scroll position asks for a page only once.
	 */
	private int coefficient = 1; //列表当前页码
    /**
     * Set from the parse result after each load. While true, scroll paging stops, until a fresh
     * page-one load clears it.
     */
    private boolean endOfAlbums = false; //滚动查询是否到最后了
    private int m_cur_listitem = 0;
    /**
     * Starts at 20 because each request asks for 20 rows, and grows by 20 for each extra page.
     */
    private int m_cur_listitemcount = 20;
    private static final int MSG_LOADING = 1;
    private static final int MSG_LOADED  = 2;
    /**
     * Posted after a full reload so the loading cover is hidden through closeloadshowpar's delayed
     * path.
     */
    private final int MSG_LOADBK  = 99; //异步读完后的更新ui操作
	/**
	 * Request codes that let onActivityResult tell the payment screen's result apart from the
	 * customization screen's.
	 */
	private final int RETURN_PAY_CODE=2000;
	private final int REQUEST_CODE_ADDDZ = 2001;

	@Override  //监听...
	protected void onNewIntent(Intent intent ){
		super.onNewIntent( intent );
		// Replaces the stored intent so that getIntent below, and any later call, sees the new
		// extras instead of those from the first launch.
		setIntent(intent);
	     Bundle bundle = getIntent().getExtras();
	     if(bundle!=null) { 
	    	 c_afferent_type = bundle.getString("c_in_type"); 
	     	 c_afferent_value = bundle.getString("c_in_value"); 
	     	 c_afferent_flag = bundle.getInt("c_in_flag");
	    	 if(c_afferent_flag==1){
	    		 if(c_afferent_type.length()>0){
	   	    		// Only 12 and 21 have cases. Any other number keeps the previous sort value
	   	    		// and button highlight, yet the reload below still runs.
	   	    		switch(Integer.valueOf(c_afferent_type)){
	   	    			case 12:
	   	    				c_cur_tmp_sort = "12"; //影视视频 宝宝视频
	   	    				btn_listmaindzsp_all.setBackgroundResource(R.drawable.switch_line);
	   	    				btn_listmaindzsp_b.setBackgroundResource(R.drawable.switch_line_effect);
	   	    				btn_listmaindzsp_k.setBackgroundResource(R.drawable.switch_line);
	   	    				break;
	   	    			case 21:
	   	    				c_cur_tmp_sort = "21"; //影视视频 宝宝视频
	   	    				btn_listmaindzsp_all.setBackgroundResource(R.drawable.switch_line);
	   	    				btn_listmaindzsp_b.setBackgroundResource(R.drawable.switch_line);
	   	    				btn_listmaindzsp_k.setBackgroundResource(R.drawable.switch_line_effect);
	   	    				break;
	   	    		}
	    		 }else{
    				c_cur_tmp_sort = "";
    				btn_listmaindzsp_all.setBackgroundResource(R.drawable.switch_line_effect);
    				btn_listmaindzsp_b.setBackgroundResource(R.drawable.switch_line);
    				btn_listmaindzsp_k.setBackgroundResource(R.drawable.switch_line);
	    		 }
	    		load_Thread(1,1,c_cur_tmp_sort,"1"); //线程读取网络数据
	    	 }
		}
	     
	}
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉标题
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.listmaindzsp);
		pubapplication.getInstance().addActivity(this);
        // The thread policy only logs main-thread disk and network access, but the VM policy ends
        // the process when a leaked SQLite object is found.
        if (Build.VERSION.SDK_INT > 10) {   
           StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()   
           .detectDiskReads().detectDiskWrites().detectNetwork()   
           .penaltyLog().build();   
           StrictMode.setThreadPolicy(policy);   
           
           StrictMode.VmPolicy vmpolicy = new StrictMode.VmPolicy.Builder()   
           .detectLeakedSqlLiteObjects()   
           .penaltyLog()   
           .penaltyDeath()   
           .build();   
           StrictMode.setVmPolicy(vmpolicy);  
        }  
        // onInit must run first, because the category buttons used below are only looked up there.
        // After it, an OSS STS token is read only when no OSS key id is held yet.
        onInit();
		//阿里云 是否存在实效问题
        if(((pubapplication)getApplication()).alioss_curKeyId.length()==0){
        	((pubapplication)getApplication()).readaliyunsts();
        }
	     // Same category mapping as in onNewIntent; c_in_type must be present here too, or
	     // length() fails.
	     Bundle bundle = getIntent().getExtras(); //得到传过来的bundle
	     if(bundle!=null) { 
	    	 c_afferent_type = bundle.getString("c_in_type"); 
	     	 c_afferent_value = bundle.getString("c_in_value"); 
	     	 c_afferent_flag = bundle.getInt("c_in_flag");
			 if(c_afferent_type.length()>0){
      	    		switch(Integer.valueOf(c_afferent_type)){
					case 12:
						c_cur_tmp_sort = "12"; //影视视频 宝宝视频
						btn_listmaindzsp_all.setBackgroundResource(R.drawable.switch_line);
						btn_listmaindzsp_b.setBackgroundResource(R.drawable.switch_line_effect);
						btn_listmaindzsp_k.setBackgroundResource(R.drawable.switch_line);
						break;
					case 21:
						c_cur_tmp_sort = "21"; //影视视频 宝宝视频
						btn_listmaindzsp_all.setBackgroundResource(R.drawable.switch_line);
						btn_listmaindzsp_b.setBackgroundResource(R.drawable.switch_line);
						btn_listmaindzsp_k.setBackgroundResource(R.drawable.switch_line_effect);
						break;
      	    		}
			 }else{
				c_cur_tmp_sort = "";
				btn_listmaindzsp_all.setBackgroundResource(R.drawable.switch_line_effect);
				btn_listmaindzsp_b.setBackgroundResource(R.drawable.switch_line);
				btn_listmaindzsp_k.setBackgroundResource(R.drawable.switch_line);
			 }
    		load_Thread(1,1,c_cur_tmp_sort,"1"); //线程读取网络数据
	     }
	}
    /**
     * Builds every view-level piece in the order later steps rely on. The three overlays are
     * inflated and initialised first, which also assigns mVideoView, before the MediaController is
     * attached to it near the end. The font, FFmpeg binary, pull header, category buttons, footer
     * tabs, adapter and scroll paging follow.
     */
    private void onInit(){ //初始化设置参数

        // getWidth and getHeight report the display size for the orientation at this moment.
        c_screen_w = getWindowManager().getDefaultDisplay().getWidth();       
        c_screen_h = getWindowManager().getDefaultDisplay().getHeight(); 
       
		RelativeLayout listmaindzsp_RLayout = (RelativeLayout)findViewById(R.id.listmaindzsp_RLayout);
		// Inflated with a null parent and added with MATCH_PARENT on both axes, so each overlay
		// covers the whole screen when it is made visible.
		dzxspbmFramelayout = super.getLayoutInflater().inflate(R.layout.framedzxspbm, null);
        listmaindzsp_RLayout.addView(dzxspbmFramelayout, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        dzxspbmFramelayout.setVisibility(View.GONE); //隐藏
        onDZXSPBMInit(); //定制
        
        viewshowFramelayout = super.getLayoutInflater().inflate(R.layout.frameviewshow, null);
        listmaindzsp_RLayout.addView(viewshowFramelayout, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        viewshowFramelayout.setVisibility(View.GONE); //隐藏
        onDZVideoInit(); //视频播放初始化
        
        loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
        listmaindzsp_RLayout.addView(loadshowFramelayout, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        loadshowFramelayout.setVisibility(View.GONE); //隐藏
        onLoadShowInit(); //读取初始化
        
        rlay_listmaindzsp_footer = (RelativeLayout)findViewById(R.id.rlay_listmaindzsp_footer);
        rlay_listmaindzsp_footer.setVisibility(View.GONE);
        
		txt_listmaindzsp_title = (TextView)findViewById(R.id.txt_listmaindzsp_title);
		
		tmp_cur_imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE); //获取输入法管理对象
		
    	// 视频播放
    	c_cur_vediopath =((pubapplication) getApplication()).VIDEO_TEMP_PATH;
    	// Without external storage the internal path is used and its folder is created if missing;
    	// mkdir creates only the last folder level.
    	if(!((pubapplication) getApplication()).gethasSdcard()){//没有SD卡使用 file://
    		c_cur_vediopath =((pubapplication) getApplication()).VIDEO_TEMP_PATH_MOB;
    		File f = new File(((pubapplication) getApplication()).VIDEO_TEMP_PATH_MOB);
    		if(!f.exists()) { //不存在，自动创建 
    			f.mkdir(); 
    		}
    	}
		// The font path is set before the existence check and set again after a successful copy,
		// so c_cur_fontttf holds the same path whether or not the asset copy worked.
		c_cur_fontttf = c_cur_vediopath + "sz_georgia.ttf";
		if(!(new File(c_cur_vediopath + "sz_georgia.ttf")).exists()){//判定字库文件是否存在，如果不存在，重新读入
			boolean tmp_flag = ((pubapplication) getApplication()).copyBigDataToSD("fonts/sz_georgia.ttf",c_cur_vediopath + "sz_georgia.ttf");
			if(tmp_flag){
				c_cur_fontttf = c_cur_vediopath + "sz_georgia.ttf";
			}
		}
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(null);
		
		// FFmpeg.getInstance returns the library's shared instance; loadBinary prepares the
		// executable that execFFmpegBinary runs later.
		ffmpeg = FFmpeg.getInstance(this);
		loadFFMpegBinary();

		//下拉刷新
        PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_160);
        // The pull header height set on the line above is a static field of PullRefreshLayout,
        // shared by every user of that class; onResume sets it again for this screen.
        mRotateUpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
        mRotateDownAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_down);
        // This activity is both pull listener and state listener; onSnapToTop is where a reload
        // starts.
        mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container_listmaindzsp);
        mPullLayout.setOnActionPullListener(this);
        mPullLayout.setOnPullStateChangeListener(this);
        mProgress = findViewById(android.R.id.progress);
        mActionImage = findViewById(android.R.id.icon);
        mActionText = (TextView) findViewById(R.id.pull_note);
        mTimeText = (TextView) findViewById(R.id.refresh_time);
        mActionText.setText(R.string.note_pull_down);
		
		
		ImageView img_listmaindzsp_return = (ImageView)findViewById(R.id.img_listmaindzsp_return);
		img_listmaindzsp_return.setVisibility(View.INVISIBLE);
		
		RelativeLayout ray_listmaindzsp_my = (RelativeLayout)findViewById(R.id.ray_listmaindzsp_my);
		((pubapplication)getApplication()).startFlick(ray_listmaindzsp_my, 300); //我
		ray_listmaindzsp_my.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				// Opens ListmainDZXSPBM with type "1" and the current user, the same target opened
				// after a successful customization in onActivityResult.
				Intent mainIntent = new Intent(ListmainDZSP.this,ListmainDZXSPBM.class);
				Bundle bundle = new Bundle();                    
				bundle.putString("c_in_type","1"); 
				bundle.putString("c_in_user",((pubapplication)getApplication()).c_pub_cur_user); 
				mainIntent.putExtras(bundle); 
				ListmainDZSP.this.startActivity(mainIntent);
				((pubapplication)getApplication()).stopFlick(ray_listmaindzsp_my); //去掉闪烁
			}
		});
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable(){
		   public void run() {
			   ((pubapplication)getApplication()).stopFlick(ray_listmaindzsp_my); //去掉闪烁
		   }
		  }, 5000);  //延迟5000ms
		//分类按钮
		btn_listmaindzsp_all = (Button)findViewById(R.id.btn_listmaindzsp_all);
		// Every category handler follows one order: set c_cur_tmp_sort, let sortwhereevent reset
		// all backgrounds and start the reload, then highlight the tapped button. Highlighting
		// before the call would be undone by the reset.
		btn_listmaindzsp_all.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				c_cur_tmp_sort = "";
				sortwhereevent();
				btn_listmaindzsp_all.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		btn_listmaindzsp_b = (Button)findViewById(R.id.btn_listmaindzsp_b); //
		// Every category button except 'all' starts hidden; the c_cur_main_showgn check below
		// decides which ones appear.
		btn_listmaindzsp_b.setVisibility(View.GONE);
		btn_listmaindzsp_b.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				c_cur_tmp_sort = "12";
				sortwhereevent();
				btn_listmaindzsp_b.setBackgroundResource(R.drawable.switch_line_effect);

			}
		});
		btn_listmaindzsp_k = (Button)findViewById(R.id.btn_listmaindzsp_k);//
		btn_listmaindzsp_k.setVisibility(View.GONE);
		btn_listmaindzsp_k.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				c_cur_tmp_sort = "21";
				sortwhereevent();
				btn_listmaindzsp_k.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		
		btn_listmaindzsp_a = (Button)findViewById(R.id.btn_listmaindzsp_a); 
		btn_listmaindzsp_a.setVisibility(View.GONE);
		btn_listmaindzsp_a.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				c_cur_tmp_sort = "11";
				sortwhereevent();
				btn_listmaindzsp_a.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		btn_listmaindzsp_c = (Button)findViewById(R.id.btn_listmaindzsp_c); 
		btn_listmaindzsp_c.setVisibility(View.GONE);
		btn_listmaindzsp_c.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				c_cur_tmp_sort = "13";
				sortwhereevent();
				btn_listmaindzsp_c.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		btn_listmaindzsp_d = (Button)findViewById(R.id.btn_listmaindzsp_d); 
		btn_listmaindzsp_d.setVisibility(View.GONE);
		btn_listmaindzsp_d.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				c_cur_tmp_sort = "14";
				sortwhereevent();
				btn_listmaindzsp_d.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		btn_listmaindzsp_e = (Button)findViewById(R.id.btn_listmaindzsp_e); 
		btn_listmaindzsp_e.setVisibility(View.GONE);
		btn_listmaindzsp_e.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				c_cur_tmp_sort = "15";
				sortwhereevent();
				btn_listmaindzsp_e.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		btn_listmaindzsp_f = (Button)findViewById(R.id.btn_listmaindzsp_f); 
		btn_listmaindzsp_f.setVisibility(View.GONE);
		btn_listmaindzsp_f.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				c_cur_tmp_sort = "16";
				sortwhereevent();
				btn_listmaindzsp_f.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		btn_listmaindzsp_g = (Button)findViewById(R.id.btn_listmaindzsp_g); 
		btn_listmaindzsp_g.setVisibility(View.GONE);
		btn_listmaindzsp_g.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				// A comma-joined list is passed through unchanged as the sort argument, selecting
				// three category codes at once.
				c_cur_tmp_sort = "17,18,20";  //招聘
				sortwhereevent();
				btn_listmaindzsp_g.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		btn_listmaindzsp_i = (Button)findViewById(R.id.btn_listmaindzsp_i); 
		btn_listmaindzsp_i.setVisibility(View.GONE);
		btn_listmaindzsp_i.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				c_cur_tmp_sort = "19";
				sortwhereevent();
				btn_listmaindzsp_i.setBackgroundResource(R.drawable.switch_line_effect);
			}
		});
		
		// A value of "0", or exactly "1,2,3", shows every category. Any other value shows only the
		// buttons whose digit appears in it, matched with indexOf; for example "2,4" reveals and
		// relabels buttons k and e. A code such as "12" matches both "1" and "2".
		if(((pubapplication) getApplication()).c_cur_main_showgn.equalsIgnoreCase("0") || ((pubapplication) getApplication()).c_cur_main_showgn.equalsIgnoreCase("1,2,3")){ //显示全部分类
			btn_listmaindzsp_b.setVisibility(View.VISIBLE);
			btn_listmaindzsp_k.setVisibility(View.VISIBLE);
			btn_listmaindzsp_a.setVisibility(View.VISIBLE);
			btn_listmaindzsp_c.setVisibility(View.VISIBLE);
			btn_listmaindzsp_d.setVisibility(View.VISIBLE);
			btn_listmaindzsp_e.setVisibility(View.VISIBLE);
			btn_listmaindzsp_f.setVisibility(View.VISIBLE);
			btn_listmaindzsp_g.setVisibility(View.VISIBLE);
			btn_listmaindzsp_i.setVisibility(View.VISIBLE);
		}else{
			if(((pubapplication) getApplication()).c_cur_main_showgn.indexOf("1")>=0){ //婚礼视频
				btn_listmaindzsp_b.setText("婚礼视频");
				btn_listmaindzsp_b.setVisibility(View.VISIBLE);
			}
			if(((pubapplication) getApplication()).c_cur_main_showgn.indexOf("2")>=0){ //宝宝视频
				btn_listmaindzsp_k.setText("宝宝视频");
				btn_listmaindzsp_k.setVisibility(View.VISIBLE);
			}

			if(((pubapplication) getApplication()).c_cur_main_showgn.indexOf("3")>=0){ //邀请宣传
				btn_listmaindzsp_g.setText("邀请宣传");
				btn_listmaindzsp_g.setVisibility(View.VISIBLE);
			}
			if(((pubapplication) getApplication()).c_cur_main_showgn.indexOf("4")>=0){ //节日视频
				btn_listmaindzsp_e.setText("节日视频");
				btn_listmaindzsp_e.setVisibility(View.VISIBLE);
			}
			
			LinearLayout.LayoutParams mlayoutParam_wrap; 
			// In the reduced layout the shown buttons all get one fixed size from the thum_65 and
			// thum_26 dimensions, and the 'all' label is padded with full-width spaces.
			mlayoutParam_wrap = new LinearLayout.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.thum_65),this.getResources().getDimensionPixelSize(R.dimen.thum_26));
			btn_listmaindzsp_all.setLayoutParams(mlayoutParam_wrap);
			btn_listmaindzsp_b.setLayoutParams(mlayoutParam_wrap);
			btn_listmaindzsp_k.setLayoutParams(mlayoutParam_wrap);
			btn_listmaindzsp_g.setLayoutParams(mlayoutParam_wrap);
			btn_listmaindzsp_e.setLayoutParams(mlayoutParam_wrap);
			btn_listmaindzsp_all.setText("　全部　");
		}
		
		
		LinearLayout lay_listmaindzsp_foot_main = (LinearLayout)findViewById(R.id.lay_listmaindzsp_foot_main);
		lay_listmaindzsp_foot_main.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
				Intent mainIntent = new Intent(ListmainDZSP.this,Hlqjmain.class);
				Bundle bundle = new Bundle();                    
				bundle.putString("c_in_type",""); 
				bundle.putString("c_in_value",""); 
				mainIntent.putExtras(bundle); 
				// REORDER_TO_FRONT brings an existing instance of the target activity forward
				// instead of stacking a new one.
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				ListmainDZSP.this.startActivity(mainIntent);
			}
		});
		LinearLayout lay_listmaindzsp_foot_hl = (LinearLayout)findViewById(R.id.lay_listmaindzsp_foot_hl);
		lay_listmaindzsp_foot_hl.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
			    // This footer tab needs a logged-in user; an empty c_pub_cur_user sends the tap to
			    // UserLogin instead.
			    if(((pubapplication)getApplication()).c_pub_cur_user.length()==0){
			    	Intent mainIntent = new Intent();
					mainIntent.setClass(ListmainDZSP.this, UserLogin.class);
					ListmainDZSP.this.startActivity(mainIntent);
			    }else{
					Intent mainIntent = new Intent(ListmainDZSP.this,ListmainHL.class);
					Bundle bundle = new Bundle();                    
					bundle.putString("c_in_type","1");
					bundle.putString("c_in_tag","4"); 
					bundle.putString("c_in_soutag",""); //搜索分类
					bundle.putString("c_in_xl","");  
					bundle.putInt("c_in_flag", 1); 
					mainIntent.putExtras(bundle); 
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					ListmainDZSP.this.startActivity(mainIntent);
			    }
			}
		});
		LinearLayout lay_listmaindzsp_foot_cy = (LinearLayout)findViewById(R.id.lay_listmaindzsp_foot_cy); //
		// The tab is shown when all functions are enabled ("0") or when the function list contains
		// the digit 6.
		if(((pubapplication) getApplication()).c_cur_main_showgn.equalsIgnoreCase("0") || ((pubapplication) getApplication()).c_cur_main_showgn.indexOf("6")>=0){
			lay_listmaindzsp_foot_cy.setVisibility(View.VISIBLE);
		}else{
			lay_listmaindzsp_foot_cy.setVisibility(View.GONE);
		}
		lay_listmaindzsp_foot_cy.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
			    // Same login gate as the previous tab; a logged-in user goes to ListmainHL with
			    // tag "6" instead of "4".
			    if(((pubapplication)getApplication()).c_pub_cur_user.length()==0){
			    	Intent mainIntent = new Intent();
					mainIntent.setClass(ListmainDZSP.this, UserLogin.class);
					ListmainDZSP.this.startActivity(mainIntent);
			    }else{
					Intent mainIntent = new Intent(ListmainDZSP.this,ListmainHL.class);
					Bundle bundle = new Bundle();                    
					bundle.putString("c_in_type","1");
					bundle.putString("c_in_tag","6"); 
					bundle.putString("c_in_soutag",""); //搜索分类
					bundle.putString("c_in_xl","");  
					bundle.putInt("c_in_flag", 1); 
					mainIntent.putExtras(bundle); 
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					ListmainDZSP.this.startActivity(mainIntent);
			    }
			}
		});
		LinearLayout lay_listmaindzsp_foot_my = (LinearLayout)findViewById(R.id.lay_listmaindzsp_foot_my);
		lay_listmaindzsp_foot_my.setOnClickListener(new OnClickListener() {
			public void onClick(View v)
			{
			    // Same login gate; a logged-in user goes to UserMain.
			    if(((pubapplication)getApplication()).c_pub_cur_user.length()==0){
			    	Intent mainIntent = new Intent();
					mainIntent.setClass(ListmainDZSP.this, UserLogin.class);
					ListmainDZSP.this.startActivity(mainIntent);
			    }else{
			    	Intent mainIntent = new Intent(ListmainDZSP.this,UserMain.class);
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					ListmainDZSP.this.startActivity(mainIntent);
			    }
			}
		});
	   
		// The adapter starts empty; rows arrive only through webxspdatatoxml after a load.
		mListView=(GridView) this.findViewById(R.id.lview_listmaindzsp);
		adapter=new DZXSPAdapter(ListmainDZSP.this,mListView,(pubapplication)getApplication());
		mListView.setAdapter(adapter);
		// mVideoView was assigned in onDZVideoInit, earlier in this method, so it is not null
		// here; the controller is anchored to the same view it controls.
		mMediaCtrl = new  MediaController(this,false); 
		mMediaCtrl.setAnchorView(mVideoView);
		mMediaCtrl.setMediaPlayer(mVideoView);
		mVideoView.setMediaController(mMediaCtrl);
		  
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() { //浏览时中间后台加载
			 @Override 
			  public void onScrollStateChanged(AbsListView view, int scrollState)  { 
			  } 
			 @Override 
			  public void onScroll(AbsListView view, int firstVisibleItem, 
			    int visibleItemCount, int totalItemCount)  { 
			    // Paging example: with 20 rows loaded, when first visible plus visible count
			    // reaches exactly 20, page 2 is requested and the trigger moves to 40.
			    // m_cur_listitem stops repeated scroll callbacks at that position from asking for
			    // page 2 again, and endOfAlbums blocks the trigger once a short page has arrived.
			    final int _lastItem = firstVisibleItem+visibleItemCount; 
			    if(_lastItem>0 && totalItemCount>0 && _lastItem==m_cur_listitemcount && !endOfAlbums){ 
			    	if(m_cur_listitem!=_lastItem && ((pubapplication) getApplication()).isNetworkAvailable()){
			    		m_cur_listitem = _lastItem;
			    		rlay_listmaindzsp_footer.setVisibility(View.VISIBLE); //显示后台加载...
			    		m_cur_listitemcount = m_cur_listitemcount + 20; 
			    		coefficient = coefficient + 1; //页码加1
			    		// Loads in append mode (tmp_lb 2) with the loading cover, for the same
			    		// sort as the current list.
			    		load_Thread(2,1,c_cur_tmp_sort,coefficient + "");
			    	}
			    } 
			   } 
			}); 
		  
	}
    /**
     * Clears the highlight from all ten category buttons, reloads page one for the current
     * c_cur_tmp_sort and moves the grid back to the top; the caller applies its own highlight
     * afterwards.
     */
    private void sortwhereevent(){ //分类按钮操作
    	//重置按钮颜色
    	btn_listmaindzsp_all.setBackgroundResource(R.drawable.switch_line);
    	btn_listmaindzsp_b.setBackgroundResource(R.drawable.switch_line);
    	btn_listmaindzsp_k.setBackgroundResource(R.drawable.switch_line);
    	btn_listmaindzsp_a.setBackgroundResource(R.drawable.switch_line);
    	btn_listmaindzsp_c.setBackgroundResource(R.drawable.switch_line);
    	btn_listmaindzsp_d.setBackgroundResource(R.drawable.switch_line);
    	btn_listmaindzsp_e.setBackgroundResource(R.drawable.switch_line);
    	btn_listmaindzsp_f.setBackgroundResource(R.drawable.switch_line);
    	btn_listmaindzsp_g.setBackgroundResource(R.drawable.switch_line);
    	btn_listmaindzsp_i.setBackgroundResource(R.drawable.switch_line);
    	load_Thread(1,1,c_cur_tmp_sort,"1"); //线程读取网络数据
    	// scrollTo resets the view's content offset and setSelection moves to the first item,
    	// since the new list starts again from position 0.
    	mListView.scrollTo(0, 0);
    	mListView.setSelection(0);
    }
    
    /**
     * Wires the order form overlay: its close icon, its input fields, a member-level hint, and the
     * confirm button that submits an order through load_Thread mode 3.
     */
    private void onDZXSPBMInit() { //定制...
	    //点击时隐藏自己
		ImageView bth_del_framedzxspbm = (ImageView)dzxspbmFramelayout.findViewById(R.id.bth_del_framedzxspbm);
		bth_del_framedzxspbm.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				// The keyboard is hidden by window token before the form goes away, so it does not
				// stay open over the grid.
				if(tmp_cur_imm.isActive()){
					tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);//强制隐藏键盘
				}
				dzxspbmFramelayout.setVisibility(View.GONE);
			}
		});
		txttitle_framedzxspbm = (TextView) dzxspbmFramelayout.findViewById(R.id.txttitle_framedzxspbm);
		edt_framedzxspbm_tel = (EditText) dzxspbmFramelayout.findViewById(R.id.edt_framedzxspbm_tel);
		edt_framedzxspbm_adtxt = (EditText) dzxspbmFramelayout.findViewById(R.id.edt_framedzxspbm_adtxt);
		edt_framedzxspbm_qttxt = (EditText) dzxspbmFramelayout.findViewById(R.id.edt_framedzxspbm_qttxt);
		txt_framedzxspbm_viphint = (TextView) dzxspbmFramelayout.findViewById(R.id.txt_framedzxspbm_viphint);		
		txt_framedzxspbm_hint = (TextView)dzxspbmFramelayout.findViewById(R.id.txt_framedzxspbm_hint);
		txt_framedzxspbm_hint.setText(this.getResources().getString(R.string.dzxsp_hint));
		lay_framedzxspbm_tel=(LinearLayout)dzxspbmFramelayout.findViewById(R.id.lay_framedzxspbm_tel);
		txt_framedzxspbm_telhint=(TextView)dzxspbmFramelayout.findViewById(R.id.txt_framedzxspbm_telhint);
		lay_framedzxspbm_qttxt=(LinearLayout)dzxspbmFramelayout.findViewById(R.id.lay_framedzxspbm_qttxt);
		

		// Member codes 1, 2 and 6 get the half-price hint, 3 and 5 get the twenty-percent-off
		// hint, and any other value, including empty, gets the upgrade hint.
		if(((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")){
			txt_framedzxspbm_viphint.setText("您是VIP会员可享受定制的5折");
		}else if(((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("3") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5")){
			txt_framedzxspbm_viphint.setText("您是普通会员可享受定制的8折");
		}else{
			txt_framedzxspbm_viphint.setText("升级普通会员可享受定制的8折");
		}

		btn_framedzxspbm_queren = (Button) dzxspbmFramelayout.findViewById(R.id.btn_framedzxspbm_queren);
		btn_framedzxspbm_queren.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				//保存定制相册/视频信息表
			    if(((pubapplication)getApplication()).c_pub_cur_user.length()==0){
			    	Intent mainIntent = new Intent();
					mainIntent.setClass(ListmainDZSP.this, UserLogin.class);
					ListmainDZSP.this.startActivity(mainIntent);
			    }else{
			    	// c_cur_tmp_xspid is set only when a grid row is tapped, so an empty id means
			    	// no row was selected.
			    	if(c_cur_tmp_xspid.length()>0){
			    		if(tmp_cur_imm.isActive()){
			    			tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);//强制隐藏键盘
			    		}
			    		// The ad text needs at least two characters; a single character is
			    		// rejected like an empty one.
			    		if(edt_framedzxspbm_adtxt.getText().toString().length()>1){
			    			// Mode 3 submits directly when there is no template URL; when
			    			// c_cur_tmp_xspmburl is set, it skips the network call and lets
			    			// load_handler start the FFmpeg render.
			    			load_Thread(3,1,c_cur_tmp_sort,"1"); //线程读取网络数据
			    		}else{
							((pubapplication) getApplication()).showpubDialog(ListmainDZSP.this,"提示","请输入您要定制的广告语内容。");
			    		}
			    	}else{
			    		((pubapplication) getApplication()).showpubToast("操作异常，请返回重新定制。");
			    	}
			    }
			} 
		});
    }
    
    /**
     * Prepares the preview overlay: hides its play button, shows the member hint, and registers
     * the confirm, completion and prepared callbacks on mVideoView. The confirm button stops
     * playback, leaves full screen and goes straight to showdzmorepub for the row chosen when play
     * was tapped.
     */
    private void onDZVideoInit(){ //视频播放初始化
		ImageButton img_frameviewshow_play = (ImageButton)viewshowFramelayout.findViewById(R.id.img_frameviewshow_play);
		img_frameviewshow_play.setVisibility(View.GONE);
		TextView txt_frameviewshow_viphint = (TextView)viewshowFramelayout.findViewById(R.id.txt_frameviewshow_viphint);
		txt_frameviewshow_viphint.setVisibility(View.VISIBLE);
		if(((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")){
			txt_frameviewshow_viphint.setText("您是VIP会员可享受定制的5折");
		}else if(((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("3") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5")){
			txt_frameviewshow_viphint.setText("您是普通会员可享受定制的8折");
		}else{
			txt_frameviewshow_viphint.setText("升级普通会员可享受定制的8折");
		}
		btn_frameviewshow_queren = (Button)viewshowFramelayout.findViewById(R.id.btn_frameviewshow_queren);
		btn_frameviewshow_queren.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				isPaused = false; 
    			// The video is rewound before stopPlayback, and clearing isPaused makes the next
    			// play tap set the path again.
    			mVideoView.seekTo(0);
    			mVideoView.stopPlayback();
				viewshowFramelayout.setVisibility(View.GONE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
				showdzmorepub();
			}
		});
	    
		//视频播放
		mVideoView = (VideoView)  viewshowFramelayout.findViewById(R.id.vdo_viewshow);
    	// On completion the video is rewound and stopped, and the confirm button is made visible
    	// so the user can move on after watching.
    	mVideoView.setOnCompletionListener(new  MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
    			if(mVideoView != null){
    				mVideoView.seekTo(0);
    				mVideoView.stopPlayback();
    				isPaused = false; 
    				closeloadshowpar(false);
    				btn_frameviewshow_queren.setVisibility(View.VISIBLE);
    			}
			}});
    	//准备好回调
    	mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback starts only if the overlay is still visible; if the user closed it
				// while the video was buffering, the prepared video is left unstarted.
				if(viewshowFramelayout.getVisibility()==View.VISIBLE){
					closeloadshowpar(false);
					mVideoView.start();
					// Fits the video to the screen along its longer axis. Landscape 1920x1080 with
					// a 1280x720 video gives height 1080 and width (1080/720)x1280 = 1920.
					// Portrait 1080x1920 with a 640x360 video gives width 1080 and height
					// (1080/640)x360 = 607 after truncation. If the video is at least as wide
					// (landscape) or as tall (portrait) as the screen, that side is simply the
					// screen size.
					if(mVideoView.getVideoWidth()>0 && mVideoView.getVideoHeight()>0){
						int mVideoWidth = mVideoView.getVideoWidth();
						int mVideoHeight = mVideoView.getVideoHeight();
						int tmp_Width,tmp_Height;
						if(c_screen_w > c_screen_h) {
							tmp_Height = c_screen_h;
							if(c_screen_w>mVideoWidth){
								tmp_Width = (int) (((double) c_screen_h/mVideoHeight)*mVideoWidth);
							}else{
								tmp_Width = c_screen_w;
							}
						}else{
							tmp_Width = c_screen_w;
							if(c_screen_h>mVideoHeight){
								tmp_Height = (int) (((double) c_screen_w/mVideoWidth)*mVideoHeight);
							}else{
								tmp_Height = c_screen_h;
							}
						}
						mVideoView.setVideoScale(tmp_Width, tmp_Height); 
					}
				}
			}
		});
    }

    /**
     * A tap on the loading cover's background closes the video preview: it rewinds, stops, leaves
     * full screen and hides both overlays. While no preview is showing, the tap does nothing.
     */
    private void onLoadShowInit(){ //读取...
	    //点击背景时关闭视频播放
		TextView txt_loadshow_background = (TextView)loadshowFramelayout.findViewById(R.id.txt_loadshow_background);
		txt_loadshow_background.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { 
				if(viewshowFramelayout.getVisibility()==View.VISIBLE){
					isPaused = false; 
				    mVideoView.seekTo(0);
				    mVideoView.stopPlayback();
					viewshowFramelayout.setVisibility(View.GONE);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		    		loadshowFramelayout.setVisibility(View.GONE);
				}
			}
		});
    }

    private void showdzpub(){		//定制
    	txttitle_framedzxspbm.setText("定制-"+c_cur_tmp_xsptitle); //点击才弹出
    	dzxspbmFramelayout.setVisibility(View.VISIBLE);
    	//会员折扣价格
		if(((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")){
			c_cur_tmp_xspprice = String.valueOf((int)(Float.valueOf(c_cur_tmp_xspprice)*0.5));
		}else if(((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("3") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5")){
			c_cur_tmp_xspprice = String.valueOf((int)(Float.valueOf(c_cur_tmp_xspprice)*0.8));
		}
		btn_framedzxspbm_queren.setText("立即定制(￥"+c_cur_tmp_xspprice+"元)");
    }

    /**
     * Chooses the follow-up screen and the price for the current selection, then starts that
     * screen for REQUEST_CODE_ADDDZ. The mode is "2" when both the template URL and its command
     * are longer than one character, otherwise "1". Type 4 items go to H5dhwebmain with the
     * picture and music settings; all other types go to ListmainDZSPBMMX with the mode.
     */
    private void showdzmorepub(){		//定制
    	String tmp_zzfs = "1"; //制作方式 1 定制视频 2 MP4视频
    	
    	if(c_cur_tmp_xspmburl.length()>1 && c_cur_tmp_xspmbcmd.length()>1){
    		tmp_zzfs = "2";
    	}
    	
		// Member pricing applies only when c_cur_dhcd_flag contains "|hyfw|" at an index above
		// zero and the member code is 1, 2, 5 or 6. Both the price and c_cur_cjcj_qjzk must parse
		// as floats. Example: price "25" with factor "0.8" gives (int)20.0, so "20"; the cast
		// drops any fraction. Mode 2 then overrides the price to "0".
		if(((pubapplication) getApplication()).c_cur_dhcd_flag.indexOf("|hyfw|")>0){
			if(((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")){
				
				// The discounted value is written back into c_cur_tmp_xspprice, which the
				// follow-up screen and any later order read.
				c_cur_tmp_xspprice = String.valueOf((int)((Float.valueOf(c_cur_tmp_xspprice)*Float.valueOf(((pubapplication)getApplication()).c_cur_cjcj_qjzk))));
				if(tmp_zzfs.equalsIgnoreCase("2")){
					c_cur_tmp_xspprice = "0";//会员免费
				}
				
			}
		}
	    Intent intent = new Intent();
		Bundle bundle = new Bundle();                    
		if(c_cur_tmp_xspmbms==4){
			intent.setClass(this,H5dhwebmain.class);	
			bundle.putString("c_go_xspid",c_cur_tmp_xspid);
			bundle.putString("c_go_bmid","");		
			bundle.putString("c_go_title",c_cur_tmp_xsptitle);
			bundle.putString("c_go_mburl",c_cur_tmp_xspmburl);
			bundle.putString("c_go_mbjsset",c_cur_tmp_xspmbcmd);	
			bundle.putString("c_go_mbpicset",c_cur_tmp_xsph5pic);
			bundle.putString("c_go_mbmp3",c_cur_tmp_xsppycmd);
		}else{
			intent.setClass(this,ListmainDZSPBMMX.class);	
			bundle.putString("c_go_xspid",c_cur_tmp_xspid);
			bundle.putString("c_go_bmid","");	
			bundle.putString("c_go_title",c_cur_tmp_xsptitle);
			bundle.putString("c_go_mburl",c_cur_tmp_xspmburl);
			bundle.putString("c_go_mbcmd",c_cur_tmp_xspmbcmd);	
			bundle.putString("c_go_pycmd",c_cur_tmp_xsppycmd);	
			bundle.putString("c_go_mbzzfs",tmp_zzfs);
		}
		bundle.putString("c_go_price",c_cur_tmp_xspprice);
		bundle.putInt("c_go_payflag",0);
		intent.putExtras(bundle);
		// The result returns to onActivityResult under REQUEST_CODE_ADDDZ, which opens
		// ListmainDZXSPBM on success.
		startActivityForResult(intent,REQUEST_CODE_ADDDZ);
		
	}		

    /**
     * Drives the pull-to-refresh cycle on the UI thread. Message 1 drops the cached unfiltered
     * first page held in the application object, so load_Thread fetches it again, and schedules
     * message 2 one second later. Message 2 resets the pull header through pull_dataloaded, so the
     * header resets on that timer, not when the data arrives.
     */
    private Handler pull_mHandler =  new Handler() { //下拉更新
      @Override  
      public void handleMessage (Message msg) {
        switch (msg.what) {
        case 1:
        	//刷新最新列表
        	((pubapplication)getApplication()).c_cur_tmp_webdzspxml="";
        	load_Thread(1,1,c_cur_tmp_sort,"1"); //线程读取网络数据
          sendEmptyMessageDelayed(2, 1000);  
          break;
        case 2:	
            pull_dataloaded();
          break;
          default:
          break; 
        }
      }
    };
    
    
    
    /**
     * Created on the main thread together with this activity, so messages sent from load_Thread's
     * worker are handled on the UI thread, where views may be changed. The what codes are
     * load_Thread's tmp_lb: 1 replaces the list, 2 appends a page, 3 finishes an order, and
     * MSG_LOADBK hides the loading cover.
     */
    private Handler load_handler =  new Handler() { //更新ui操作
      @Override  
      public void handleMessage (Message msg) {
        switch (msg.what) { 
        case 1:
          String tmp_xml = msg.getData().getString("msg_a");
          refresxspklistview(tmp_xml); //刷新列表
          break;
          case 2: //后台追加列表数据
            String tmp_xml1 = msg.getData().getString("msg_a");
            refreshxspnextlistview(tmp_xml1);
          break;
        case 3:
              closeloadshowpar(false);
              // In mode 3 the message carries no reply when a template URL is set, so this test
              // must match the one in load_Thread. The template path renders locally through
              // downsptosy and submits later from execFFmpegBinary.
              if(c_cur_tmp_xspmburl.length()>0){
	              downsptosy(c_cur_tmp_xspmburl,c_cur_tmp_xspmbcmd);
              }else{
                  //跳转支付 UserAdDZ
                  String tmp_xml3 = msg.getData().getString("msg_a");   
                  // A non-empty reply is the order id from dzxspbmdata. It goes to UserAdDZ as
                  // c_go_grade, with category 10 and the current price; an empty reply means the
                  // submit failed.
                  if(tmp_xml3.length()>0){
	       		      Intent intent = new Intent();
	   				  Bundle bundle = new Bundle();                    
	   				  intent.setClass(ListmainDZSP.this,UserAdDZ.class);	
	   				  bundle.putInt("c_go_lb",10);
	   				  bundle.putString("c_go_grade",tmp_xml3);
	   				  bundle.putString("c_go_price",c_cur_tmp_xspprice);
			   	      bundle.putString("c_go_num","");
			   	      bundle.putString("c_go_type","");
			   	      bundle.putString("c_go_title","");
			   	      bundle.putString("c_go_text","");
	   				  intent.putExtras(bundle);
	   				  startActivityForResult(intent,RETURN_PAY_CODE);
                  }else{
                	((pubapplication) getApplication()).showpubDialog(ListmainDZSP.this,"提示","对不起，提交失败！请稍后再提交。");
                  }
              }
        	break; 
        case MSG_LOADBK: //读完成数据
        	closeloadshowpar(false);
        	break; 
          default:
          break; 
        }
      } 
    };
    
    /**
     * Replaces the whole list with a new first page. It clears the adapter, resets paging to page
     * 1 with a trigger of 20, parses the XML, and reads the end-of-list flag that webxspdatatoxml
     * left in the application object. The MSG_LOADBK sent last hides the loading cover after
     * closeloadshowpar's one-second delay.
     */
    private void refresxspklistview(String tmp_xml) { //刷新列表
    	adapter.clean();
		coefficient = 1; 
        m_cur_listitem = 0;
        m_cur_listitemcount = 20;
        webxspdatatoxml(tmp_xml,"20",adapter);
        // c_pub_tmp_boolean is shared application state written by webxspdatatoxml just before;
        // reading it right after that call, on the same thread, ties it to this page.
        endOfAlbums = ((pubapplication)getApplication()).c_pub_tmp_boolean;
		adapter.notifyDataSetChanged();
        rlay_listmaindzsp_footer.setVisibility(View.GONE); //取消后台加载...
		loadshowFramelayout.setVisibility(View.GONE); //取消列表外加载数据
		Message msg = new Message();  
        msg.what = MSG_LOADBK;  
        load_handler.sendMessage(msg); // 更新ui操作
    }
    /**
     * Appends the next page without touching the paging counters, which the scroll listener
     * already advanced before it made the request.
     */
    private void refreshxspnextlistview(String tmp_xml) { //追加列表
    	webxspdatatoxml(tmp_xml,"20",adapter);
        endOfAlbums = ((pubapplication)getApplication()).c_pub_tmp_boolean;
		adapter.notifyDataSetChanged();
        rlay_listmaindzsp_footer.setVisibility(View.GONE); //取消后台加载...
		loadshowFramelayout.setVisibility(View.GONE); //取消列表外加载数据
    }
    /**
     * Parses one page of list XML into the adapter and reports paging state through the
     * application's c_pub_tmp_boolean, not through the return value. The root needs a date_count
     * element, and each lists element needs all seventeen child elements with text, since each is
     * read with item(0).getFirstChild(). A missing one throws; the exception is caught, paging
     * ends, and the rest of that page is not added. Returns true when date_count is not "0", and
     * false when it is "0" or parsing failed.
     */
    public boolean webxspdatatoxml(String tmp_xml,String tmp_num,DZXSPAdapter adapter)  { //解析xml数据到列表
    	boolean tmp_return = false;
        try  { 
          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();  
          DocumentBuilder builder=dbf.newDocumentBuilder(); 
          // The string is converted to bytes with the platform default charset, which is UTF-8 on
          // Android.
          InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes()); //字符串转IO流
          //把xml文件读取到一个Document对象里面
          Document doc = builder.parse(xmlss);
          Element root=doc.getDocumentElement();
          String date_count=root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
          if(!date_count.equalsIgnoreCase("0")){
              NodeList books = root.getElementsByTagName("lists");
              if(books.getLength()>0) {
                    for (int i = 0; i < books.getLength(); i++) {
                        Element book = (Element) books.item(i);
                        String db_id = book.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();              
                        String db_type = book.getElementsByTagName("c_type").item(0).getFirstChild().getNodeValue();
                        String db_sort = book.getElementsByTagName("c_sort").item(0).getFirstChild().getNodeValue();
                        String db_title = book.getElementsByTagName("c_title").item(0).getFirstChild().getNodeValue();
                        String db_pic = book.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue(); //图片
                        String db_url = book.getElementsByTagName("c_url").item(0).getFirstChild().getNodeValue(); //视频
                        String db_mburl = book.getElementsByTagName("c_mburl").item(0).getFirstChild().getNodeValue(); //模板链接
                        String db_spcmd = book.getElementsByTagName("c_spcmd").item(0).getFirstChild().getNodeValue(); //模板配置
                        String db_spcmdi = book.getElementsByTagName("c_spcmdi").item(0).getFirstChild().getNodeValue(); //模板配置
                        String db_pycmd = book.getElementsByTagName("c_pycmd").item(0).getFirstChild().getNodeValue(); //模板音乐
                        String db_yjprice = book.getElementsByTagName("c_yjprice").item(0).getFirstChild().getNodeValue(); 
                        String db_xjprice = book.getElementsByTagName("c_xjprice").item(0).getFirstChild().getNodeValue(); 
                        String db_cmdprice = book.getElementsByTagName("c_cmdprice").item(0).getFirstChild().getNodeValue(); 
                        String db_dzcount = book.getElementsByTagName("c_dzcount").item(0).getFirstChild().getNodeValue(); 
                        String db_flag = book.getElementsByTagName("c_flag").item(0).getFirstChild().getNodeValue(); 
                        String db_time = book.getElementsByTagName("c_time").item(0).getFirstChild().getNodeValue();
                        String db_sptj = book.getElementsByTagName("c_sptj").item(0).getFirstChild().getNodeValue();
                        
                        String db_aa,db_bb;
                        if(db_url.indexOf(".mp4")<=0){
                            //还原视频地址：去掉标记，后6位两段互换，拼接视频域名
                            db_url = db_url.replace("wyx_","");
                            // Example with the stored value wyx_abcdef123456: once the marker is
                            // removed, the last three characters (456) are placed before the three
                            // before them (123), giving abcdef456123, and the URL becomes
                            // c_cur_video_domain + abcd + / + abcdef456123 + .mp4. After removing
                            // the marker the value needs at least six characters, or substring
                            // throws.
                            db_aa = db_url.substring((db_url.length()-3),db_url.length());
                            db_bb = db_url.substring((db_url.length()-6),(db_url.length()-3));
                            db_url = db_url.substring(0,(db_url.length()-6));
                            db_url = db_url + db_aa + db_bb;
                            db_url = ((pubapplication)getApplication()).c_cur_video_domain + db_url.substring(0,4) + "/" + db_url + ".mp4";
                        }
                            // Type 4 rows always show c_cmdprice as their price; other rows use it
                            // only when their template URL is rebuilt below.
                            if(db_type.equalsIgnoreCase("4")){
                            db_xjprice = db_cmdprice; //单独处理 价格
                        }else{
                        	 if(db_mburl.length()>1){
                             	// The template URL is rebuilt in the same way as the video URL
                             	// just above.
                             	if(db_mburl.indexOf(".mp4")<=0){
                                    db_mburl = db_mburl.replace("wyx_","");
                                    db_aa = db_mburl.substring((db_mburl.length()-3),db_mburl.length());
                                    db_bb = db_mburl.substring((db_mburl.length()-6),(db_mburl.length()-3));
                                    db_mburl = db_mburl.substring(0,(db_mburl.length()-6));
                                    db_mburl = db_mburl + db_aa + db_bb;
                                    db_mburl = ((pubapplication)getApplication()).c_cur_video_domain + db_mburl.substring(0,4) + "/" + db_mburl + ".mp4";
                                    db_xjprice = db_cmdprice; //单独处理 价格
                             	}
                        	 }else{
                        		 // A template URL of one character or less is cleared, so later
                        		 // length checks treat the row as having no template.
                        		 db_mburl = "";
                        	 }
                        }
                        // A literal "0" in these three fields becomes an empty string, so the
                        // length tests in showdzmorepub and getView treat it as absent.
                        if(db_spcmd.equalsIgnoreCase("0"))db_spcmd="";
                        if(db_spcmdi.equalsIgnoreCase("0"))db_spcmdi="";
                        if(db_pycmd.equalsIgnoreCase("0"))db_pycmd="";
                        // Rows whose command is "@" are skipped. Every added row gets list sort
                        // 15, the only sort that getView renders.
                        if(!db_spcmd.equalsIgnoreCase("@")){
                        	adapter.addDZXSPListView(15,db_url,db_mburl,db_title,db_pic,db_id,Integer.valueOf(db_type),db_sort,db_yjprice,db_xjprice,db_dzcount,db_flag,db_spcmd,db_spcmdi,db_pycmd,db_time,db_sptj);
                        }
                    } 
                	tmp_return=true;
              } else{
                tmp_return=true;
              }
          }
          // Compares the reported count with the requested page size as strings. Any count other
          // than "20" (for example "13" or "0") marks the end of the list; exactly "20" lets
          // scrolling ask for another page.
          if(!tmp_num.equalsIgnoreCase(date_count)){
              ((pubapplication)getApplication()).c_pub_tmp_boolean = true;
          }else{
              ((pubapplication)getApplication()).c_pub_tmp_boolean = false;
          }   
        } catch (Exception e) { 
            ((pubapplication)getApplication()).c_pub_tmp_boolean = true;
        } 

        return tmp_return;
    }
    
    /**
     * Posts the order form as form fields and returns the server's numeric reply, or an empty
     * string on any failure. It is called from worker threads (load_Thread mode 3 and the FFmpeg
     * upload thread) and reads the phone, ad text and extra text straight from the form's
     * EditTexts, so the form must be filled before submission starts.
     */
    public String dzxspbmdata(String tmp_downurl)  { //提交定制数据
    	String tmp_return = "";
        try  { 
        	String tmp_lb = "33"; //定制视频相册表
        	String tmp_tel = edt_framedzxspbm_tel.getText().toString();
        	String tmp_adtxt = edt_framedzxspbm_adtxt.getText().toString();
        	String tmp_qttxt = edt_framedzxspbm_qttxt.getText().toString();
        	// Two MD5 check values. c_ac joins a fixed prefix, the table code 33 and
        	// GetNowDate(1), which is also sent as c_acdate. c_ac2 joins another fixed prefix, the
        	// template id, "~a", the app name string, "~" and the user.
        	String c_ac =  MD5.lowMD5("SAVEPUBDATA_SALT_PLACEHOLDER_"+tmp_lb+((pubapplication)getApplication()).GetNowDate(1)); //验证信息
        	String c_ac2 = MD5.lowMD5("XSPDZ_SAVE_SALT_PLACEHOLDER_"+c_cur_tmp_xspid+"~a"+this.getResources().getString(R.string.name_lm)+"~"+((pubapplication)getApplication()).c_pub_cur_user);
        	
            Map<String, String> map = new HashMap<String, String>();
            map.put("c_lb", tmp_lb); 
            map.put("c_uid", ((pubapplication)getApplication()).c_pub_cur_user); 
            map.put("c_linkid", c_cur_tmp_xspid); 
            map.put("c_wxid", "");
            map.put("c_tel", tmp_tel);
            map.put("c_pic", "");
            // Sends the current selection price, which has already been member-adjusted if
            // showdzmorepub ran.
            map.put("c_yjprice",c_cur_tmp_xspprice);
            map.put("c_adtxt", tmp_adtxt);
            map.put("c_qttxt", tmp_qttxt);
            map.put("c_downurl", tmp_downurl);
            map.put("c_app", "a"+this.getResources().getString(R.string.name_lm)); 
            map.put("c_ac2", c_ac2);
    		map.put("c_ac", c_ac);
    		map.put("c_acdate", ((pubapplication)getApplication()).GetNowDate(1));
    		
    		// The user's own domain is used first; the shared mobile domain is the fallback when
    		// it is empty.
    		String tmp_domain = ((pubapplication)getApplication()).c_cur_user_domain;
    		if(tmp_domain.length()==0){
    			tmp_domain = ((pubapplication)getApplication()).c_pub_webdomain_m;
    		}
    		
    		String returnid = pubfunc.sendPostRequest(tmp_domain + ((pubapplication)getApplication()).c_save_pubdata_m_url, map, "utf-8",6);
    		// The reply is accepted only if it is not the http_error_400 marker, passes isNum and
    		// is non-empty. Anything else, including an exception, leaves the result empty.
    		if(!returnid.equalsIgnoreCase("http_error_400")){
        		if(((pubapplication)getApplication()).isNum(returnid)){
        			if(returnid.length()>0){
        				tmp_return = returnid;
        			}
        		}
    		}
 
	   } catch ( Exception e)  { 

       } 
       return tmp_return;
    }
    /**
     * Runs one network job on a new thread and posts its result to load_handler with what set to
     * tmp_lb: 1 reloads page one, 2 fetches page tmp_page to append, 3 submits an order. With
     * tmp_load 1 the loading cover is shown first. Without a network the job is skipped and only a
     * toast appears.
     */
    private void load_Thread(final int tmp_lb,final int tmp_load,final String tmp_sort,final String tmp_page) { //线程读取网络数据
       	if(((pubapplication)getApplication()).isNetworkAvailable()){ //检测网络配置
    		cur_tmp_returnxml ="";
    		if(tmp_load==1)closeloadshowpar(true); //打开正在加载数据...
    		
    		// A full reload clears endOfAlbums before the fetch, so scroll paging can resume after
    		// the new first page.
    		if(tmp_lb == 1){
    			endOfAlbums = false;
    		}
    		
    		Thread t = new Thread(new Runnable() { 
    			@Override
    			public void run() {
    				// Looper.prepare gives the worker thread its own looper, so code it runs may
    				// create a Handler without throwing; the looper is quit right after the
    				// message is sent.
    				Looper.prepare();
    				String cur_tmp_returnxml = "";
    				String tmp_retrun = "";
    				Message msg = new Message();  
    				msg.what = tmp_lb;  
    				Bundle bundle = new Bundle();   
    				
    				switch(tmp_lb){ 
    					case 1:	//切换标签并判定刷新...
    					case 2:
    				        // Only the unfiltered first page is cached, in c_cur_tmp_webdzspxml on
    				        // the application object, and it is reused until pull-to-refresh
    				        // clears it. Filtered pages and later pages are always fetched.
    				        if(tmp_lb == 1 && tmp_sort.length()==0){
    				        	if(((pubapplication)getApplication()).c_cur_tmp_webdzspxml.length()==0){
    				        		// Up to three attempts with the same query, differing only in
    				        		// the last two arguments; each next attempt runs only when the
    				        		// previous one returned an empty string. An empty final result
    				        		// is still stored, and because the cache is tested for
    				        		// emptiness, the next load fetches again. The page size "20"
    				        		// here must match the "20" that both list refresh methods pass
    				        		// as tmp_num, or every page would count as the last.
    				        		cur_tmp_returnxml = ((pubapplication)getApplication()).readwebbaikedata("38",tmp_sort,((pubapplication)getApplication()).c_pub_cur_user,"0","","1,2,3,4","","","20",tmp_page,0,"");
    								if(cur_tmp_returnxml.length()<1){
    									cur_tmp_returnxml = ((pubapplication)getApplication()).readwebbaikedata("38",tmp_sort,((pubapplication)getApplication()).c_pub_cur_user,"0","","1,2,3,4","","","20",tmp_page,0,"1");
							    		if(cur_tmp_returnxml.length()<1){
							    		    cur_tmp_returnxml = ((pubapplication)getApplication()).readwebbaikedata("38",tmp_sort,((pubapplication)getApplication()).c_pub_cur_user,"0","","1,2,3,4","","","20",tmp_page,1,"2");
							    		}
    								}
    				        		((pubapplication)getApplication()).c_cur_tmp_webdzspxml = cur_tmp_returnxml;
    				        	}else{
    				        		cur_tmp_returnxml = ((pubapplication)getApplication()).c_cur_tmp_webdzspxml;
    				        	}
    				        }else{
	    						// Same three-attempt sequence as above, for filtered first pages
	    						// and for appended pages.
	    						cur_tmp_returnxml = ((pubapplication)getApplication()).readwebbaikedata("38",tmp_sort,((pubapplication)getApplication()).c_pub_cur_user,"0","","1,2,3,4","","","20",tmp_page,0,"");
							    if(cur_tmp_returnxml.length()<1){
							    	cur_tmp_returnxml = ((pubapplication)getApplication()).readwebbaikedata("38",tmp_sort,((pubapplication)getApplication()).c_pub_cur_user,"0","","1,2,3,4","","","20",tmp_page,0,"1");
							    	if(cur_tmp_returnxml.length()<1){
							    		cur_tmp_returnxml = ((pubapplication)getApplication()).readwebbaikedata("38",tmp_sort,((pubapplication)getApplication()).c_pub_cur_user,"0","","1,2,3,4","","","20",tmp_page,1,"2");
							    	}
							    }
    				        }
    						bundle.putString("msg_a", cur_tmp_returnxml);  
    					    msg.setData(bundle);  
    					break;
						case 3:	 //写入定制
							// With a template URL set, no request is made and the message carries
							// no data; load_handler case 3 uses the same test so it does not read
							// that data.
							if(c_cur_tmp_xspmburl.length()<=0){
		    					tmp_retrun = dzxspbmdata("");
		    					bundle.putString("msg_a", tmp_retrun);  
							    msg.setData(bundle); 
							}
						break;
    				 }
    				// Sent for every mode, even when the fetch returned nothing. An empty string
    				// then reaches webxspdatatoxml, fails to parse, and ends paging.
    				load_handler.sendMessage(msg); // 更新ui操作
    				Looper.myLooper().quit();
    				Looper.loop();
    			}
    		});
    		t.start(); 
    	} else{
			((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
    	}
    }

    /**
     * Asks the FFmpeg library to prepare its binary once at start. A failure callback or an
     * unsupported device leaves c_tmp_noffmpeg_flag false; success needs no handling.
     */
    private void loadFFMpegBinary() {
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                	c_tmp_noffmpeg_flag=false;
                }
            });
        } catch (FFmpegNotSupportedException e) {
        	c_tmp_noffmpeg_flag=false;
        }
    }

    /**
     * Runs the render command, then uploads the output and submits the order on a background
     * thread, and finally opens payment on the UI thread. tmp_path + tmp_name is the rendered file
     * and tmp_path + tmp_oldname is the downloaded template. If a command is already running, the
     * exception is swallowed and this request is dropped without a message.
     */
    private void execFFmpegBinary(final String[] command,final String tmp_path,final String tmp_name,final String tmp_oldname){ //执行视频定制命令并上传结果
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
        			((pubapplication)getApplication()).showpubToast("视频定制失败！");
                }

                @Override
                public void onSuccess(String s) {
                	// The upload and the order post do network I/O, so they run off the UI thread;
                	// only the final screen switch goes back through runOnUiThread.
                	new Thread(new Runnable() { // 上传和提交在后台进行, 结果回到界面
                	public void run() {
	                	String tmp_file = "";
	    				//阿里云独立配置
	    				if(((pubapplication)getApplication()).alioss_uploadfs.equalsIgnoreCase("1") && ((pubapplication)getApplication()).alioss_curKeyId.length()>0){
	      					  // OSS is used only when alioss_uploadfs is "1" and an OSS key id is
	      					  // held. readaliyunuploadpath gives the object key, and a 200 status
	      					  // turns it into alioss_endpoint + "/" + key. Otherwise
	      					  // uploadPicFile_c is tried, and tried once more if the first attempt
	      					  // returned empty.
	      					  String returnpic = "";
	      					  returnpic = ((pubapplication)getApplication()).readaliyunuploadpath(((pubapplication)getApplication()).c_pub_cur_user, "","0",tmp_path + tmp_name, 20,"","");
	      					  // 构造上传请求
	      					  PutObjectRequest put = new PutObjectRequest(((pubapplication)getApplication()).alioss_bucketname, returnpic,tmp_path + tmp_name);
      			
	      					  try{
	      						  PutObjectResult putResult = ((pubapplication)getApplication()).alioss_oss.putObject(put);
		      					  if (putResult.getStatusCode() == 200){
			      					  returnpic = ((pubapplication)getApplication()).alioss_endpoint + "/" + returnpic;
			      			          tmp_file = returnpic;
		      					  }else{
			      				      tmp_file = "";
		      					  }
	      					  }catch(Exception e){
	    	      				  tmp_file = "";
	    	      			  }
	    				}else{
	    					tmp_file = ((pubapplication) getApplication()).uploadPicFile_c(((pubapplication) getApplication()).c_pub_cur_user, tmp_path + tmp_name, "","20"); //上传文件
	    					if(tmp_file.length()==0){
	    						tmp_file = ((pubapplication) getApplication()).uploadPicFile_c(((pubapplication) getApplication()).c_pub_cur_user, tmp_path + tmp_name, "","20"); //第二次上传
	    					}
	    				}
	    				if(tmp_file.length()>0){
	    					// Only the part after the last slash is kept, so a/b/x.mp4 becomes
	    					// x.mp4. The local output is deleted only after an upload has produced
	    					// a name.
	    					tmp_file = tmp_file.substring(tmp_file.lastIndexOf("/")+1); //只需要id存储
	    					File dfile = new File(tmp_path + tmp_name);
	  						if(dfile.exists()){
	  							dfile.delete(); //删除已上传的视频文件
	  						}
	    				}                	
	                	// Also runs when the upload failed, in which case the download name passed
	                	// is empty.
	                	final String tmp_return=dzxspbmdata(tmp_file);
                		runOnUiThread(new Runnable() {
                		public void run() {
		                	// A non-empty id opens UserAdDZ the same way load_handler case 3 does,
		                	// so both order paths reach the same payment screen and the same
		                	// RETURN_PAY_CODE result.
		                	if(tmp_return.length()>0){
		       		      		Intent intent = new Intent();
			   				 	Bundle bundle = new Bundle();                    
			   				 	intent.setClass(ListmainDZSP.this,UserAdDZ.class);	
			   				 	bundle.putInt("c_go_lb",10);
			   				 	bundle.putString("c_go_grade",tmp_return);
			   				 	bundle.putString("c_go_price",c_cur_tmp_xspprice);
					   	      	bundle.putString("c_go_num","");
					   	      	bundle.putString("c_go_type","");
					   	      	bundle.putString("c_go_title","");
					   	      	bundle.putString("c_go_text","");
			   				 	intent.putExtras(bundle);
			   				 	startActivityForResult(intent,RETURN_PAY_CODE);
		                	}else{
		           			 	((pubapplication)getApplication()).showpubToast("对不起，提交失败！请稍后再提交。");
		                	}
                		}
                		});
                	}
                	}).start();
                }

				@Override
				public void onProgress(String s) {
					
				}

				@Override
				public void onStart() {
					// The dialog stays up from onStart until onFinish, which runs after both
					// success and failure.
					progressDialog.setMessage("正在定制，请不要关闭窗体，请稍等...");
					progressDialog.show();
				}

				@Override
				public void onFinish() {
					// The downloaded template is deleted when the command ends, whatever the
					// outcome.
					File dfile = new File(tmp_path + tmp_oldname);
					if(dfile.exists()){
						dfile.delete(); //删除原视频文件
					}
					progressDialog.dismiss();
				}
            });

        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }
    
    /**
     * Fetches the template through getFileURI into c_cur_vediopath, under a name made of the URL's
     * MD5 plus its extension. It then builds an FFmpeg command that draws the user's ad text over
     * the video and passes it to execFFmpegBinary. Example: a URL ending in .mp4 gives <md5>.mp4,
     * and the output is user + "_dingzhi_" + <md5>.mp4 in the same folder. The URL must contain a
     * dot, because the extension is cut at its last one.
     */
    private void downsptosy(String c_tmp_downurl,String tmp_txtcmd){ //下载模板视频并加上定制文字
    	 String tmp_name = MD5.getMD5(c_tmp_downurl)+c_tmp_downurl.substring(c_tmp_downurl.lastIndexOf("."));
    	 String tmp_outname = ((pubapplication) getApplication()).c_pub_cur_user+"_dingzhi_" + tmp_name; //输出名称
    	 String c_tmp_wymbpic = "";
		try{
    		// A failure shows a toast with the exception message and leaves the result empty, so
    		// the render step below is skipped.
    		c_tmp_wymbpic = ((pubapplication) this.getApplication()).getFileURI(c_tmp_downurl, c_cur_vediopath , tmp_name);
    	}catch (Exception e) {
			((pubapplication) this.getApplication()).showpubToast("定制失败! "+e.getMessage().toString());
		}
    	 
		// Nothing is rendered if the fetch returned a value of one character or less, or if the ad
		// text is empty.
		if(c_tmp_wymbpic.length()>1 ){ //如果存在
			if(edt_framedzxspbm_adtxt.getText().toString().length()>0){
				// Quote, comma, colon, semicolon and space are replaced by full-width forms. A
				// space would split the argument when the command is split on spaces, and the
				// other characters act as separators or quoting in FFmpeg filter syntax.
				String tmp_sptxt = edt_framedzxspbm_adtxt.getText().toString().replace("'", "‘")
						.replace(",", "，").replace(":", "：").replace(";", "；").replace(" ", "　"); //替换特殊符号及空格
				// An empty command falls back to a default placement, size and colour for the
				// text. The command is appended directly after the text, so it must begin with a
				// colon.
				if(tmp_txtcmd.length()<=0)tmp_txtcmd = ":x=162:y=462/dar:fontsize=38:fontcolor=white@1:shadowy=1";
				// -y overwrites an older output; audio is copied, and video is re-encoded with
				// libx264 at 200k while drawtext adds the text. c_cur_vediopath and the font path
				// must contain no spaces, so the split keeps each argument whole.
				String a = "-y -i " + c_cur_vediopath + tmp_name + " -acodec copy -vcodec libx264 -b:v 200k -vf drawtext=fontfile=" + c_cur_fontttf + ":text="+tmp_sptxt+tmp_txtcmd+" " + c_cur_vediopath + tmp_outname;
	            String[] command = a.split(" ");
	            if (command.length != 0) {
	            	execFFmpegBinary(command,c_cur_vediopath,tmp_outname,tmp_name);
	            }
			}
		}
    	
    }
     
    /**
     * true shows the loading cover at once. false hides it one second later through a Handler
     * bound to the calling thread, which must therefore have a Looper, as the UI thread does. Each
     * false call posts its own hide.
     */
    private void closeloadshowpar(boolean b_flag){  //打开关闭读取等待...
    	if (b_flag){//true:显示
    		loadshowFramelayout.setVisibility(View.VISIBLE); //显示读取数据...
    	} else { //0:隐藏
    		
    		//1秒后隐藏
    		final Handler handler = new Handler();
    		handler.postDelayed(new Runnable(){
    		   public void run() {
    			   loadshowFramelayout.setVisibility(View.GONE);
    		   }
    		  }, 1000);  //延迟1000ms
    		
    	}
    }

    /**
     * A successful payment hides the order form, and a successful customization result opens
     * ListmainDZXSPBM for the current user. Other request codes, or a cancelled result, change
     * nothing.
     */
    @Override
    protected void onActivityResult( final int requestCode, final int resultCode, final Intent data) {
		switch(requestCode){
    	case RETURN_PAY_CODE:
			if (resultCode == RESULT_OK) {  //ok
				dzxspbmFramelayout.setVisibility(View.GONE); 
			}
    	break;
    	case REQUEST_CODE_ADDDZ:
			if (resultCode == RESULT_OK) {  //ok
                Intent mainIntent = new Intent(ListmainDZSP.this,ListmainDZXSPBM.class);
                Bundle bundle = new Bundle();                    
                bundle.putString("c_in_type","1"); 
                bundle.putString("c_in_user",((pubapplication)getApplication()).c_pub_cur_user); 
                mainIntent.putExtras(bundle); 
                startActivity(mainIntent);
			}
    	break;
		}
    }
	
	@Override
	protected void onResume() { 
		// Set again on every resume because TOP_SHOW_HEIGHT is static and another screen may have
		// changed it in the meantime.
		PullRefreshLayout.TOP_SHOW_HEIGHT = getResources().getDimensionPixelSize(R.dimen.photo_thum_160);
		super.onResume();
		// MobclickAgent.onResume and onPause are called as a pair so the analytics library can
		// time this page.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
	}
	@Override 
    protected void onDestroy() { 
        // isExit and hasTask are static and outlive this instance, so they are reset here, along
        // with cancelling the timer, and a new instance starts with a fresh back-press state.
        tExit.cancel();
        isExit = false;
        hasTask = false;
        super.onDestroy(); 

    }

	/**
	 * Back first closes an open video preview. Otherwise two presses within 2000 ms leave the app:
	 * the first shows a hint and schedules a TimerTask that clears isExit, and the second finishes
	 * this activity and calls exitmain. Returns false for every key, without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{//捕获返回键，timer定义一个计时器
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(viewshowFramelayout.getVisibility()==View.VISIBLE){ //观看视频播放
				isPaused = false; 
				mVideoView.seekTo(0);
				mVideoView.stopPlayback();
				viewshowFramelayout.setVisibility(View.GONE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
				loadshowFramelayout.setVisibility(View.GONE);
			}else{ //退出程序
				if (!isExit) {  
					isExit = true;  
					((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.quit_message));
					if (!hasTask) {  
						hasTask = true;
						// A new TimerTask is created for each exit window because a TimerTask can
						// be scheduled only once; the flags are reset on the Timer's own thread.
						task = new TimerTask() {
							@Override
							public void run() {
								isExit = false;
								hasTask = false;
							}
						};
						tExit.schedule(task, 2000);  //定时..
					}  
				} else {  
					finish();  
					((pubapplication)getApplication()).exitmain();
				}
			}
		}
		return false;
	}
	
	/**
	 * Timer for the exit window; its background thread runs the reset task.
	 */
	Timer tExit=new Timer();  
    private static boolean isExit = false;  
    private static boolean hasTask = false; 
    TimerTask task= new TimerTask() { 
       @Override  
       public void run() {  
           isExit = false;  
           hasTask = true;  
       }  
	};
    

	/**
	 * Ends a pull refresh started by onSnapToTop. It clears mInLoading, lets the header hide, and
	 * swaps the spinner back for the arrow, with text chosen by whether the layout is still pulled
	 * out. The time line uses GetNowDate(2). Calls while no refresh is running do nothing.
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
			
			mTimeText.setText(getString(R.string.note_update_at,((pubapplication)getApplication()).GetNowDate(2)));
		}
	}

	/**
	 * True from onSnapToTop until pull_dataloaded. While it is set, pull gestures leave the header
	 * text and arrow alone, and another snap does not start a second reload.
	 */
	private boolean mInLoading = false;

	/**
	 * Pulled far enough: the header asks for release and turns the arrow up.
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
	 * Pulled back: restores the pull-down text and turns the arrow down.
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
	 * Start of a refresh: keeps the header shown, shows the spinner and posts message 1 to
	 * pull_mHandler, which reloads page one and ends the refresh a second later.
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

	@Override
	public void onShow() {
		
	}

	@Override
	public void onHide() {
		
	}
	private String readsortname(String c_id){
		String tmp_info = "生活";
		switch(Integer.valueOf(c_id)){
		case 1:
			tmp_info = "趣事";
			break;
		case 2:
			tmp_info = "搞笑";
			break;
		case 3:
			tmp_info = "娱乐";
			break;
		case 4:
			tmp_info = "囧囧";
			break;
		case 5:
			tmp_info = "宠物";
			break;
		}
		return tmp_info;
	}

    /**
     * Backs the grid with a Vector of ListViewModel rows filled by webxspdatatoxml. Each row's
     * play and customize controls copy the row into the activity's c_cur_tmp_* selection fields
     * before acting, so those fields describe the row tapped last.
     */
    class DZXSPAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
        private Vector<ListViewModel> mModels =new Vector<ListViewModel>();
        private Context mContext; // 运行上下文
        private pubapplication mApp; // 程序全局变量
        /**
         * Reassigned on each getView call; what each row view keeps is the holder stored as its
         * tag.
         */
        ViewHolder list_holder=null;
        public DZXSPAdapter(Context context, GridView gridView,pubapplication tmp_mapp) {
          mInflater=LayoutInflater.from(context);
          mContext = context;
          mApp = tmp_mapp; // 全局变量
        }
        /**
         * Maps the parsed values onto ListViewModel fields: list_model_http gets the video URL,
         * list_model_area the template URL, list_model_isms the item type, list_model_kyjf the
         * shown price, list_model_wxid the template command, list_model_yyjf the picture setting,
         * list_model_remark the music, and list_model_sdate the promotion tag. c_sort becomes
         * list_model_sort, which getView switches on.
         */
        public void addDZXSPListView(int c_sort,String db_url,String db_mburl,String db_title,String db_pic,String db_id,int db_type,String db_sort,String db_yjprice,String db_xjprice,String db_dzcount,String db_flag,String db_spcmd,String db_spcmdi,String db_pycmd,String db_time,String db_sptj) {
        	ListViewModel model=new ListViewModel();
            model.list_model_sort=c_sort; //列表自动分类
	        model.list_model_http=db_url;
	        model.list_model_area=db_mburl;
	        model.list_model_title=db_title;
	        model.list_model_pic=db_pic;
	        model.list_model_id=db_id;
	        model.list_model_isms = db_type;
	        model.list_model_lb=db_sort;
	        model.list_model_monery=db_yjprice;
	        model.list_model_kyjf=db_xjprice;
	        model.list_model_count=db_dzcount;
	        model.list_model_isfs=db_flag;
	        model.list_model_wxid=db_spcmd;
	        model.list_model_yyjf=db_spcmdi;
	        model.list_model_remark=db_pycmd;
	        model.list_model_date=db_time;
	        model.list_model_sdate=db_sptj;
            mModels.add(model);
        }
        public void clean() { //清空
        	mModels.clear();
        }
        public void clear(int position) { //清除指定 0开始
        	mModels.remove(position);
        }
		@Override
        public int getCount() {
          return (mModels.size());
        }
		@Override
        public Object getItem(int position) {
	          // Returns null for a position at or past the end, instead of throwing.
	          return (position >= getCount() ? null : mModels.get(position));
        }
        @Override
        public long getItemId(int position) {
          // The item id is the position, so ids shift whenever the list is cleared or reloaded.
          return (position);
        }
        public String readdzspsortname(String tmp_lb){
    		String tmp_info = "";
    		switch(Integer.valueOf(tmp_lb)){
    		case 11:
    			tmp_info = "个人装逼";
    			break;
    		case 12:
    			tmp_info = "婚礼视频";
    			break;
    		case 13:
    			tmp_info = "表白视频";
    			break;
    		case 14:
    			tmp_info = "聚会视频";
    			break;
    		case 15:
    			tmp_info = "节日视频";
    			break;
    		case 16:
    			tmp_info = "明星宣传";
    			break;
    		case 17:
    			tmp_info = "企业宣传";
    			break;
    		case 18:
    			tmp_info = "招聘视频";
    			break;
    		case 19:
    			tmp_info = "产品展示";
    			break;
    		case 20:
    			tmp_info = "企业年会";
    			break;
    		}
    		return tmp_info;
		}
        /**
         * Renders only rows with list sort 15 and a non-empty id; for any other row the incoming
         * convertView is returned unchanged. Recycled views reuse their ViewHolder tag, and every
         * bound field is set on each call, including hiding the promotion tag first, so a recycled
         * cell keeps nothing from its previous row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) { 
        	list_holder=null;
        	final ListViewModel model = mModels.get(position);
        	switch (model.list_model_sort){
					case 15: //视频
			            if(model.list_model_id.length()!=0){
			              if (convertView == null) {
			            	list_holder = new ViewHolder();
			                convertView = mInflater.inflate(R.layout.listmainviewdzsp, null );
			                list_holder.vh_pic = (ImageView)convertView.findViewById(R.id.img_listmainviewdzsp_pic); //图片
			                list_holder.vh_title = (TextView)convertView.findViewById(R.id.txt_listmainviewdzsp_hint); //标题
			                list_holder.vh_kyjf = (TextView)convertView.findViewById(R.id.txt_listmainviewdzsp_xj); //价格
			                list_holder.vh_date = (TextView)convertView.findViewById(R.id.txt_listmainviewdzsp_gznum); //定制人数
			                list_holder.vh_arrow = (TextView)convertView.findViewById(R.id.txt_listmainviewdzsp_mydz); //点击定制
			                list_holder.vh_imbbtn = (ImageView)convertView.findViewById(R.id.img_listmainviewdzsp_play);
			                list_holder.vh_time = (TextView)convertView.findViewById(R.id.txt_listmainviewdzsp_time);
			                list_holder.vh_tjtxt = (TextView)convertView.findViewById(R.id.txt_listmainviewdzsp_tjtj);
			                convertView.setTag(list_holder);
			              }else{
			            	  list_holder = (ViewHolder)convertView.getTag();
			              }
			              //数据装载
			              list_holder.vh_title.setText(model.list_model_title);
			              // Price label: "0" shows as free. With the |hyfw| marker, rows that have
			              // both a template URL and a command show a member-free note, and other
			              // rows show the member discount as c_cur_cjcj_qjzk times ten, so 0.8
			              // shows 8. Without the marker only the price is shown.
			              if(model.list_model_kyjf.equalsIgnoreCase("0")){
								list_holder.vh_kyjf.setText("免费");
						  }else{
							  if(((pubapplication) getApplication()).c_cur_dhcd_flag.indexOf("|hyfw|")>0){
									if(model.list_model_area.length()>1 && model.list_model_wxid.length()>1){
										list_holder.vh_kyjf.setText("￥"+model.list_model_kyjf+"(会员免费)");
									}else{
										list_holder.vh_kyjf.setText("￥"+model.list_model_kyjf+"(会员"+((int)(Float.valueOf(((pubapplication)getApplication()).c_cur_cjcj_qjzk)*10))+"折)");
									}
								}else{
									list_holder.vh_kyjf.setText("￥"+model.list_model_kyjf);
								}
						  }
			              list_holder.vh_date.setText(model.list_model_count);
			              list_holder.vh_time.setText(model.list_model_date);
			              list_holder.vh_tjtxt.setVisibility(View.GONE);
			              // Promotion tags "2" and "1" each show a labelled badge; any other value
			              // leaves it hidden.
			              if(model.list_model_sdate.equalsIgnoreCase("2")){
			            	  list_holder.vh_tjtxt.setText(" 限时特价 ");
			            	  list_holder.vh_tjtxt.setVisibility(View.VISIBLE);
			              }else if(model.list_model_sdate.equalsIgnoreCase("1")){
			            	  list_holder.vh_tjtxt.setText(" 精品推荐 ");
			            	  list_holder.vh_tjtxt.setVisibility(View.VISIBLE);
			              }
			              // Image URLs of two characters or less count as missing and show the
			              // no_pic drawable.
			              if (model.list_model_pic.length() > 2) {
			                ImageLoader.getInstance().displayImage(model.list_model_pic, list_holder.vh_pic, mApp.universal_options_slt); //中等图片
			              }else{
			            	list_holder.vh_pic.setImageResource(R.drawable.no_pic);
			              }
	                      // Listeners are attached on every bind, so they capture this position's
	                      // model. The customize control sets up the form for the row and goes
	                      // straight to showdzmorepub.
	                      list_holder.vh_arrow.setOnClickListener(new View.OnClickListener()  { 
								public void onClick(View v)  { 
						    	    	c_cur_tmp_xspid=model.list_model_id;
						    	    	c_cur_tmp_xspprice=model.list_model_kyjf;
						    	    	c_cur_tmp_xsptitle=model.list_model_title;
						    	    	c_cur_tmp_xspmburl=model.list_model_area;
						    	    	c_cur_tmp_xspmbcmd=model.list_model_wxid;
						    	    	c_cur_tmp_xsph5pic=model.list_model_yyjf;
						    	    	c_cur_tmp_xsppycmd=model.list_model_remark;
										c_cur_tmp_xspmbms = model.list_model_isms;
						    	    	// A template row hides the phone and extra-text fields and
						    	    	// explains that only the ad text can be replaced; a plain
						    	    	// row shows all fields and the standard hint.
						    	    	if(c_cur_tmp_xspmburl.length()>0){
						    	    		lay_framedzxspbm_tel.setVisibility(View.GONE);
						    	    		txt_framedzxspbm_telhint.setVisibility(View.GONE);
						    	    		lay_framedzxspbm_qttxt.setVisibility(View.GONE);
						    	    		txt_framedzxspbm_hint.setText("注：您定制的小视频是自动处理方式，效果可能会差一点，只能替换对应的广告文字内容(目前默认是黑体，文字不能超过14个字)。");
						    	    	}else{
							    	    	lay_framedzxspbm_tel.setVisibility(View.VISIBLE);
							    	    	txt_framedzxspbm_telhint.setVisibility(View.VISIBLE);
							    	    	lay_framedzxspbm_qttxt.setVisibility(View.VISIBLE);
							    	    	txt_framedzxspbm_hint.setText(ListmainDZSP.this.getResources().getString(R.string.dzxsp_hint));
						    	    	}
						    	    	showdzmorepub();//更多样式
								}
		                  }); 
			              // The play control copies the row into the selection the same way as the
			              // customize control, opens the preview, and afterwards records a view
			              // for the current user through savetoxspcountdata.
			              list_holder.vh_imbbtn.setOnClickListener(new View.OnClickListener()  { 
								public void onClick(View v)  { 
								    	c_cur_tmp_xspid=model.list_model_id;
						    	    	c_cur_tmp_xspprice=model.list_model_kyjf;
						    	    	c_cur_tmp_xsptitle=model.list_model_title;
						    	    	c_cur_tmp_xspmburl=model.list_model_area;
						    	    	c_cur_tmp_xspmbcmd=model.list_model_wxid;
						    	    	c_cur_tmp_xsph5pic=model.list_model_yyjf;
						    	    	c_cur_tmp_xsppycmd=model.list_model_remark;
										c_cur_tmp_xspmbms = model.list_model_isms;
						    	    	if(c_cur_tmp_xspmburl.length()>0){
						    	    		lay_framedzxspbm_tel.setVisibility(View.GONE);
						    	    		txt_framedzxspbm_telhint.setVisibility(View.GONE);
						    	    		lay_framedzxspbm_qttxt.setVisibility(View.GONE);
						    	    		txt_framedzxspbm_hint.setText("注：您定制的小视频是自动处理方式，效果可能会差一点，只能替换对应的广告文字内容(目前默认是黑体，文字不能超过14个字)。");
						    	    	}else{
							    	    	lay_framedzxspbm_tel.setVisibility(View.VISIBLE);
							    	    	txt_framedzxspbm_telhint.setVisibility(View.VISIBLE);
							    	    	lay_framedzxspbm_qttxt.setVisibility(View.VISIBLE);
							    	    	txt_framedzxspbm_hint.setText(ListmainDZSP.this.getResources().getString(R.string.dzxsp_hint));
						    	    	}
										// Full screen and both overlays are shown before the path
										// is set. onPrepared then hides the loading cover and
										// starts playback; with isPaused true, the current video
										// would be resumed instead.
										getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
										viewshowFramelayout.setVisibility(View.VISIBLE);
										closeloadshowpar(true); 
										mVideoView.requestFocus();
										if(isPaused){
											mVideoView.start();
											isPaused  = false;
											closeloadshowpar(false);
										}else{
											mVideoView.setVideoPath(model.list_model_http);
											isPaused  = false;
										}
							 		    ((pubapplication)getApplication()).savetoxspcountdata(model.list_model_id,((pubapplication)getApplication()).c_pub_cur_user,"1");
								}
		                  }); 
			            }
				    break;
        	}
        	return (convertView);
        }
		
		  /**
		   * Views of one grid cell, found once at inflation and kept as that cell's tag.
		   */
		  public final class ViewHolder{
			  public ImageView vh_pic; //图片
			  public TextView vh_title; //标题
			  public TextView vh_sort; //
			  public TextView vh_kyjf; //市场价(定制价格)
			  public TextView vh_date; //定制人数
			  public TextView vh_arrow;//点击定制
			  public TextView vh_time;//时间
			  public ImageView vh_imbbtn;//播放
			  public TextView vh_tjtxt;//推荐标签
		  }
    }
}
