/*
 * Builds an animated video from an HTML template. The template is fetched from a URL passed in the
 * intent. The user's pictures, texts, script settings, music and one optional GIF overlay are
 * filled into it and shown in a WebView. The result becomes an MP4 in one of two ways. In mode
 * "1", a 40 ms timer snapshots the WebView into numbered JPEGs that FFmpeg encodes. In mode "2", a
 * bound ScreenService records the screen through MediaProjection, and FFmpeg then crops the
 * recording. Worker timers and threads report only through load_handler, which updates the UI on
 * the main thread. The order is: onCreate parses extras, a picker or editor returns pictures, the
 * page is filled and reloaded, the generate button arms b_cur_iscrepic, and onPageStarted starts
 * the capture. FFmpeg callbacks then chain the passes and send message 11 to open the player.
 */
package com.ixvevio.dzhk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.dzhk.photo.activity.AlbumSelPhoto;
import com.ixvevio.dzhk.photo.util.Bimp;
import com.ixvevio.dzhk.tools.MD5;
import com.ixvevio.dzhk.tools.MMAlert;
import com.ixvevio.dzhk.tools.ScreenService;
import com.ixvevio.dzhk.tools.SingleTouchView;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JavaScript is enabled on the WebView and template pages are loaded with a file asset base, so
 * the related lint warnings are suppressed for the whole activity.
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class H5dhwebmain extends Activity{
	private WebView mWebmainView = null;
	// Filled from the launching intent's extras in onCreate. The price can be forced to "0" for
	// some VIP levels, and a price of "0" then sets the pay flag to 1.
	private String c_afferent_xspid = "",c_afferent_bmid="",c_afferent_title="",c_afferent_mburl="";
	// The template's script text, picture-slot spec, default music and price as passed in. The two
	// set strings are parsed by fjappjsset and fjapplistpic before the page is built.
	private String c_afferent_mbjsset = "",c_afferent_mbpicset="",c_afferent_mbmp3="",c_afferent_price="0";
	private int c_afferent_payflag = 0;
	// Current pictures, texts and styles. Pictures are joined by commas and texts or styles by
	// "§", except in list mode 2, where items are "§"-joined with a one-letter p/t prefix.
	private String c_afferent_arrpic = "",c_afferent_arrtxt="",c_afferent_arrcss="";
	private String c_tmp_web_arrpic = "";
	// Defaults for the script variables injected into the template. Values found in the template's
	// own script (fjappjsset) and in the page title (readwebtitleset) overwrite them before each
	// reload.
	private String c_tmp_web_dhcode = "",c_tmp_web_set_dhlx = "1",c_tmp_web_set_kssj="500",c_tmp_web_set_jgsj = "5",c_tmp_web_set_ydsd="2";
	private String c_tmp_web_set_gif = "", c_tmp_web_set_width="0",c_tmp_web_set_height="0",c_tmp_web_set_top="",c_tmp_web_set_left = "";
	// Unscaled geometry and GIF JSON saved when snapshot mode shrinks the WebView. hfwebset
	// reloads the page with these values and then clears them. The back-key handler tests the
	// width for emptiness to know a restore is pending.
	private String c_tmp_s_w = "",c_tmp_s_h = "",c_tmp_s_l = "",c_tmp_s_t = "",c_tmp_s_gif = "";
	// Counts of "pic_" and "txt_" slots found in the template's picture spec. The pnum value is
	// also the selection limit passed to the album picker.
	private int c_cur_tmp_pnum = 0, c_cur_tmp_tnum = 0;
	private String c_cur_tmp_ptstxt = "";
	// 0 fills one list placeholder with every picture, 1 fills numbered pic/txt slots, and 2 takes
	// p/t-prefixed items from the list editor.
	private int c_cur_pic_fs = 0;//0 1 2;
	private View loadshowFramelayout = null;
	private View h5dhsetFramelayout = null;
	// Video length in seconds. It is the divisor in FFmpeg progress percentages and the "-t" limit
	// applied to added music.
	int i_sp_duration = 10;
	// Set to false when the FFmpeg binary cannot be loaded or is not supported on the device.
	boolean c_tmp_noffmpeg_flag = true;
	//背景音乐
	private MediaPlayer mediaPlayer_mp3;
	private String SD_CARD_PICPATH = "";
	RelativeLayout.LayoutParams m_lp ;
	DisplayMetrics c_pub_dm;
	FFmpeg ffmpeg;
	Bitmap c_tmp_mr_bitmap;
	private List<SingleTouchView> singleList;
	Thread t_cur_thread;
	private int c_screen_w = 480, c_screen_h = 800;
	private float c_scaledensity = 1.0f;
	// c_jt_jg is the seconds each page is shown and c_jt_ycms the seconds added or removed from
	// the total. c_cur_tmp_pic_w and c_cur_tmp_pic_h are the capture size handed to the recorder.
	// With the defaults, one page is 6 s × 25 fps = 150 frames.
	int c_jt_z = 25,c_jt_jg = 3 * 2, c_jt_ycms = 0, c_cur_tmp_pic_w = 540, c_cur_tmp_pic_h = 960;//c_jt_z 是帧率
	// Divisor that shrinks the WebView and the output for snapshot mode. A value of 1 means full
	// screen size, and snapshot mode refuses it.
	double c_cur_tmp_pic_b = 1;
	int c_web_width = 0,c_web_height = 0;
	String c_cur_tmp_r = "18", c_cur_scsp_fs = "1";
	// c_jt_sumnum is frames per page and c_jt_sumsum the total snapshot frames. c_jt_sumpagenum is
	// the page count and c_jt_curpagenum the seconds counter while recording. The initializer
	// order matters: c_jt_sumnum reads c_jt_jg and c_jt_z declared just above.
	int c_jt_num = 0,c_tmp_num = 0 ,c_jt_sumnum = c_jt_jg * c_jt_z, c_jt_sumsum = 0, c_jt_sumpagenum = 0, c_jt_curpagenum = 0;
	// Index in singleList of the visible GIF decoration found for this generation, or -1 when
	// there is none.
	int c_tmp_gif_xh = -1;
	float c_cur_gif_scale = 0;
	Timer jsq_timer;
	// File names under c_cur_vediopath: the final MP4, the raw screen recording and the
	// intermediate before the GIF overlay pass. finallocfile regenerates them.
	String c_tmp_gif_comp = "",c_cur_vediopath,c_cur_locvediofile = "",c_tmp_locvediofile = "",c_tmp_gifvediofile = "";
	private String tmp_mp3name = "";
	// Snapshot frames are written as this prefix + "img" + n + ".jpg" with n starting at 1,
	// matching the "img%d.jpg" input pattern in readffmpegcmd.
	private String c_cur_h5picname = "h5dh_tmp";
	// b_cur_iscrepic tells onPageStarted that the page load now starting is the one to capture. It
	// is cleared there, so later reloads do not capture again.
	boolean b_cur_thread = false,b_cur_iscrepic = false;
	RelativeLayout clipsysp_RLayout;
	FrameLayout flay_h5dhwebmain_load;
	LinearLayout lay_h5dhwebmain_lpProBar;
	RelativeLayout ray_h5dhwebmain_dhcd_c;
	LinearLayout lay_frameh5dhset_title,lay_h5dhwebmain_dhcd;
	EditText edt_frameh5dhset_title;
	Button edt_frameh5dhset_ms;
	TextView txt_h5dhwebmain_title;
	TextView txt_h5dhwebmain_lphint,txt_h5dhwebmain_lppfb;
	ProgressBar pb_h5dhwebmain_lpbar;
	String c_cur_gif_webpic = "";
	String c_cur_gif_pic = "";
	// Replaced by the animation names parsed from the template's leading comment header in onInit.
	private String[] dhsl_choices = { "默认方式"};
	// Entry i means i + 3 seconds per page.
	private String[] mssl_choices = { "显示 3 秒", "显示 4 秒","显示 5 秒","显示 6 秒","显示 7 秒","显示 8 秒","显示 9 秒","显示 10 秒","显示 11 秒","显示 12 秒","显示 13 秒","显示 14 秒","显示 15 秒"};
	// Entries 0–30 add 0–30 seconds and entries 31–40 subtract 1–10 seconds. The selection handler
	// maps the index accordingly.
	private String[] ycsl_choices = { "默认 0 秒","+ 延长 1 秒","+ 延长 2 秒","+ 延长 3 秒","+ 延长 4 秒","+ 延长 5 秒","+ 延长 6 秒","+ 延长 7 秒","+ 延长 8 秒","+ 延长 9 秒",
			"+ 延长 10 秒","+ 延长 11 秒","+ 延长 12 秒","+ 延长 13 秒","+ 延长 14 秒","+ 延长 15 秒",
			"+ 延长 16 秒","+ 延长 17 秒","+ 延长 18 秒","+ 延长 19 秒","+ 延长 20 秒","+ 延长 21 秒","+ 延长 22 秒","+ 延长 23 秒","+ 延长 24 秒","+ 延长 25 秒","+ 延长 26 秒","+ 延长 27 秒","+ 延长 28 秒","+ 延长 29 秒","+ 延长 30 秒",
			"- 减少 1 秒","- 减少 2 秒","- 减少 3 秒","- 减少 4 秒","- 减少 5 秒","- 减少 6 秒","- 减少 7 秒","- 减少 8 秒","- 减少 9 秒","- 减少 10 秒"};
	// Parallel arrays built once by readcarpar: a "label(WxH)" entry and the matching WebView
	// divisor at the same index.
	private String[] ccsl_choices = null,ccsl_choices_bs=null;
	// Index 0 selects FFmpeg crf "2" and index 1 selects crf "18". A lower crf gives higher
	// quality.
	private String[] dxsl_choices = { "高清", "普通"};
	TextView txt_frameh5dhset_mp3_hint;
	private final int RECORD_REQUEST_CODE = 5;
	private final int RETURN_EDIT_PIC = 1008;
	private final int RETURN_CODE_MBQJ = 1009;
	private final int RETURN_CODE_MP3 = 1010;
	private final int CAMERA_REQUEST_CODE_A = 1012;
	private final int CAMERA_REQUEST_CODE_B = 1013;
	private final int RETURN_SAVR_VEDIO = 1014;
	//后台录屏
	private ScreenService recordService;
	private MediaProjectionManager projectionManager;
	private MediaProjection mediaProjection;
	private ProgressDialog progressDialog;
	// Handler created with the activity on the main thread, so every branch here touches views
	// safely. Timer tasks, capture threads and FFmpeg callbacks post to it. Codes: 32 ends
	// recording, 31 means all frames are captured, 30 is frame progress, 20 is recording failure,
	// 11 means the video is ready, 1 hides the overlay and 100 shows an error.
	private Handler load_handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 32:
				pubforlpend();
				break;
			case 31:
				// Restores the full-size WebView first so the page no longer renders at snapshot
				// size, then starts the encode of the captured JPEGs.
				hfwebset();
				b_cur_thread = false;
				readffmpegcmd();
				flay_h5dhwebmain_load.setVisibility(View.GONE);
				break;
			case 30:
				// Frame progress, e.g. frame 75 of 300 gives 75*100/300 = 25%.
				progressDialog.setMessage("正在初始化视频(" + (c_jt_num*100 / c_jt_sumsum) + "%)，请不要关闭窗体，请稍等...");
				break;
			case 1:
				closeloadshowpar(false);
				break;
			// Recording failed or the recorded file was unreadable. The temporary files are
			// deleted (the music copy is kept) and the controls are shown again.
			case 20:
				delloctmpvdo(1);
				lay_h5dhwebmain_dhcd.setVisibility(View.VISIBLE);
				flay_h5dhwebmain_load.setBackgroundColor(H5dhwebmain.this.getResources().getColor(R.color.white_n));
				flay_h5dhwebmain_load.setVisibility(View.GONE);
				lay_h5dhwebmain_lpProBar.setVisibility(View.GONE);
				txt_h5dhwebmain_lphint.setText("制作完成(正在生成视频)：");
				String tmp_xml20 = msg.getData().getString("msg_a");
				// onPageStarted sends an empty text when startRecord refuses, so a generic
				// cannot-record message is shown.
				if(tmp_xml20.length()==0){
					tmp_xml20 = "对不起，不能进行录制(可能你的手机不支持录制功能)!";
				}
				((pubapplication) getApplication()).showpubDialog(H5dhwebmain.this, "提示", tmp_xml20);
				break;
			case 11:
				// The final MP4 exists, so the intermediates are removed before the player
				// activity opens with the path, file name, price and pay state.
				delloctmpvdo(1);
				Intent mainIntent2 = new Intent(H5dhwebmain.this,UserVedioPlay.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("c_go_sppath", c_cur_vediopath);
				bundle2.putString("c_go_spfile", c_cur_locvediofile);
				bundle2.putString("c_go_sptype", "1");
				bundle2.putString("c_in_cjid", c_afferent_xspid);
				bundle2.putString("c_in_type", "4");
				bundle2.putString("c_in_title", c_afferent_title);
				bundle2.putString("c_in_price", c_afferent_price);
				
				// A pay flag of 1, which includes every zero-price case, tells the player that
				// paying is not required.
				if(c_afferent_payflag==1)
				{
					bundle2.putBoolean("c_in_flag", true);
				}else
				{
					bundle2.putBoolean("c_in_flag", false);
				}
				bundle2.putInt("c_in_fs", 3);
				mainIntent2.putExtras(bundle2);
				startActivityForResult(mainIntent2, RETURN_SAVR_VEDIO);
				break;
			case 100:
				String tmp_xml100 = msg.getData().getString("msg_a");
				((pubapplication) getApplication()).showpubDialog(H5dhwebmain.this, "提示", tmp_xml100);
				break;
			}
		};
	};
	// Reads the template parameters, parses its settings, opens the picture picker and prepares
	// the page and recorder. Without a template URL the activity just finishes.
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题栏
		super.onCreate(savedInstanceState);
		// Keeps the screen on, because both capture modes depend on the WebView drawing and the
		// screen staying live for their whole length.
		this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.h5dhwebmain);
		if (android.os.Build.VERSION.SDK_INT > 10) {
			// StrictMode only logs disk and network access on the main thread, but the VM policy
			// kills the process on a leaked SQLite object.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
		              .penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		}
		if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.M)
		{
			((pubapplication) getApplication()).verifyStoragePermissions(this);
			((pubapplication) getApplication()).addsdquanxian(1);
		}
		Bundle bundle = this.getIntent().getExtras();
		c_afferent_xspid = bundle.getString("c_go_xspid");
		c_afferent_bmid = bundle.getString("c_go_bmid");
		c_afferent_title = bundle.getString("c_go_title");
		c_afferent_mburl = bundle.getString("c_go_mburl");
		c_afferent_mbjsset = bundle.getString("c_go_mbjsset");
		c_afferent_mbpicset = bundle.getString("c_go_mbpicset");
		c_afferent_mbmp3 = bundle.getString("c_go_mbmp3");
		c_afferent_price = bundle.getString("c_go_price");
		c_afferent_payflag = bundle.getInt("c_go_payflag");
		// VIP levels "1", "2", "5" and "6" get the template for free. The price check below then
		// marks it as paid.
		if(((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2")
				|| ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5") || ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6"))
		{
			c_afferent_price = "0";
		}
		if(c_afferent_price.equalsIgnoreCase("0")){c_afferent_payflag = 1;}
		ray_h5dhwebmain_dhcd_c = (RelativeLayout)findViewById(R.id.ray_h5dhwebmain_dhcd_c);
		h5dhsetFramelayout = super.getLayoutInflater().inflate(R.layout.frameh5dhset, null);
		lay_frameh5dhset_title = (LinearLayout)h5dhsetFramelayout.findViewById(R.id.lay_frameh5dhset_title);
		edt_frameh5dhset_title = (EditText)h5dhsetFramelayout.findViewById(R.id.edt_frameh5dhset_title);
		lay_frameh5dhset_title.setVisibility(View.GONE);
		// The template URL is the only required input. Without it nothing else is created, and
		// onDestroy relies on mWebmainView staying null.
		if(c_afferent_mburl.length()>0)
		{
			((pubapplication) getApplication()).c_cur_tmp_h5listxml = "";
			fjappjsset();
			fjapplistpic();
			// List mode 2 goes straight to the list editor, and its result comes back through
			// RETURN_EDIT_PIC. Other modes reset the shared album selection and open the album
			// picker, which is limited to c_cur_tmp_pnum pictures. The selection is read back in
			// onRestart.
			if(c_cur_pic_fs==2){
                Intent intent = new Intent(H5dhwebmain.this, H5dheditlist.class);
                Bundle bundleh5 = new Bundle();
                bundleh5.putString("c_cur_xspid", c_afferent_xspid);
                bundleh5.putString("c_cur_arrpic", "");
                bundleh5.putString("c_cur_arrtxt", "");
                bundleh5.putString("c_cur_arrcss", "");
                bundleh5.putInt("c_cur_pnum", 1);
                bundle.putString("c_cur_pts", "");
                bundleh5.putInt("c_cur_clfs", c_cur_pic_fs);
                intent.putExtras(bundleh5);
                startActivityForResult(intent,RETURN_EDIT_PIC);
            }else{
                Bimp.tempSelectBitmap.clear();
                Bimp.max = 0;
                Intent intent_mori = new Intent(H5dhwebmain.this, AlbumSelPhoto.class);
                intent_mori.putExtra("c_num", c_cur_tmp_pnum);
                startActivity(intent_mori);
            }
			// Runs while the picker or editor is starting, so the template is fetched and the
			// views are wired before the user returns.
			onInit();
			// Screen recording needs API 21+. The service binds asynchronously, and recordService
			// stays null until mServiceConnection is called back.
			if (android.os.Build.VERSION.SDK_INT > 20) {
                projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
				Intent intents = new Intent(this, ScreenService.class);
				bindService(intents, mServiceConnection, Context.BIND_AUTO_CREATE);// 绑定服务
			}
		}else
		{
			finish();
		}
	}
    private void onInit() {
        // Raw display metrics are used for the capture size, the camera size ratios and the crop
        // offsets.
        c_pub_dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(c_pub_dm);
        // Fetches the template text and retries once, because an empty result from
        // readwebdhshowdata stands for any fetch error.
        c_tmp_web_dhcode = readwebdhshowdata();
        if(c_tmp_web_dhcode.length()==0)
        {
            c_tmp_web_dhcode = readwebdhshowdata();
        }
        if(c_tmp_web_dhcode.length()==0)
        {
            ((pubapplication) getApplication()).showpubToast("对不起，数据加载失败！请查看是否有连接网络。");
            finish();
        }
        // The template may start with a header comment such as "<!--{[A][B][C]}-->". Everything
        // after "-->" becomes the page body. The header becomes "A,B,C" and is split into the
        // animation choices, but only when it holds at least two names.
        int tmp_dhnum = c_tmp_web_dhcode.indexOf("-->");
        if(tmp_dhnum>0)
        {
            String tmp_dhsl = c_tmp_web_dhcode.substring(0, tmp_dhnum);
            c_tmp_web_dhcode = c_tmp_web_dhcode.substring(tmp_dhnum+3);
            tmp_dhsl = tmp_dhsl.replace("<!--", "").replace("{[", "").replace("]}", "").replace("][", ",");
            if(tmp_dhsl.indexOf(",")>0){
                dhsl_choices = tmp_dhsl.split(",");
            }
        }
        ((pubapplication) getApplication()).c_cur_web_imgurl = "";
        c_screen_w = c_pub_dm.widthPixels;
        c_screen_h = c_pub_dm.heightPixels;
        // Height left for the page after subtracting the two bar dimensions.
        c_screen_h = c_screen_h - this.getResources().getDimensionPixelSize(R.dimen.photo_thum_48) - this.getResources().getDimensionPixelSize(R.dimen.photo_thumb);
        c_scaledensity = this.getResources().getDisplayMetrics().density;
        m_lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        txt_h5dhwebmain_title = (TextView)findViewById(R.id.txt_h5dhwebmain_title);
        // Two overlays are stacked over the main layout and start hidden. The settings panel must
        // be added before onScspPageInit, whose activity-level findViewById calls reach views
        // inside it.
        loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
        RelativeLayout h5dhwebmain_RLayout = (RelativeLayout)findViewById(R.id.h5dhwebmain_RLayout);
        h5dhwebmain_RLayout.addView(loadshowFramelayout,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        loadshowFramelayout.setVisibility(View.GONE);
        h5dhwebmain_RLayout.addView(h5dhsetFramelayout,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        h5dhsetFramelayout.setVisibility(View.GONE);
        onScspPageInit();
        singleList = new ArrayList<SingleTouchView>();
        clipsysp_RLayout = (RelativeLayout) findViewById(R.id.ray_webeditmain_wv);
        clipsysp_RLayout.setLongClickable(true);
        flay_h5dhwebmain_load = (FrameLayout)findViewById(R.id.flay_h5dhwebmain_load);
        lay_h5dhwebmain_lpProBar = (LinearLayout)findViewById(R.id.lay_h5dhwebmain_lpProBar);
        lay_h5dhwebmain_lpProBar.setVisibility(View.GONE);
        lay_h5dhwebmain_dhcd = (LinearLayout)findViewById(R.id.lay_h5dhwebmain_dhcd);
        txt_h5dhwebmain_lphint = (TextView)findViewById(R.id.txt_h5dhwebmain_lphint);
        pb_h5dhwebmain_lpbar = (ProgressBar)findViewById(R.id.pb_h5dhwebmain_lpbar);
        txt_h5dhwebmain_lppfb = (TextView)findViewById(R.id.txt_h5dhwebmain_lppfb);

        // Temporary pictures and videos go to external storage when present, otherwise to the
        // app's alternate paths.
        SD_CARD_PICPATH = ((pubapplication) getApplication()).PIC_TEMP_PATH;
        if(!((pubapplication) getApplication()).gethasSdcard()){
            SD_CARD_PICPATH = ((pubapplication) getApplication()).PIC_TEMP_PATH_MOB;
        }
        c_cur_vediopath = ((pubapplication) getApplication()).VIDEO_TEMP_PATH;
        if(!((pubapplication) getApplication()).gethasSdcard()){
            c_cur_vediopath = ((pubapplication) getApplication()).VIDEO_TEMP_PATH_MOB;
        }
        // Gives this session unique output names.
        finallocfile();
        // Local copy name for chosen music. readopenmp3 replaces it with a hashed name for
        // downloaded music.
        tmp_mp3name = ((pubapplication) getApplication()).c_pub_cur_user + "_h5tmp_mp3name.mp3";
        progressDialog = new ProgressDialog(this);
        // Back while a progress dialog shows dismisses it. In snapshot mode with saved geometry,
        // it also restores the full-size page via hfwebset. Returning false lets the key be
        // handled further.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK && progressDialog.isShowing())
                {
                    dialog.cancel();
                    dialog.dismiss();
                    progressDialog.setCanceledOnTouchOutside(true);
                    progressDialog.dismiss();
                    if(c_cur_scsp_fs.equalsIgnoreCase("1") && c_tmp_s_w.length()>0){
                        hfwebset();
                    }
                }
                return false;
            }
        });
        progressDialog.setTitle(null);
        ffmpeg = FFmpeg.getInstance(this);
        // Loads the FFmpeg binary once. Failure only clears c_tmp_noffmpeg_flag.
        loadFFMpegBinary();
        mWebmainView = (WebView) findViewById(R.id.coop_webeditmain_wv);
        ImageView img_h5dhwebmain_back = (ImageView) findViewById(R.id.img_h5dhwebmain_back);
        img_h5dhwebmain_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout ray_h5dhwebmain_dhcd_a = (RelativeLayout) findViewById(R.id.ray_h5dhwebmain_dhcd_a);
        // Opens the list editor with the current pictures, texts and slot spec. The edited arrays
        // come back through SharedPreferences in onActivityResult.
        ray_h5dhwebmain_dhcd_a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(H5dhwebmain.this, H5dheditlist.class);
                Bundle bundle = new Bundle();
                bundle.putString("c_cur_xspid",c_afferent_xspid);
                bundle.putString("c_cur_arrpic",c_afferent_arrpic);
                bundle.putString("c_cur_arrtxt",c_afferent_arrtxt);
                bundle.putString("c_cur_arrcss",c_afferent_arrcss);
                bundle.putInt("c_cur_pnum",c_cur_tmp_pnum);
                bundle.putString("c_cur_pts",c_cur_tmp_ptstxt);
                bundle.putInt("c_cur_clfs",c_cur_pic_fs);
                intent.putExtras(bundle);
                startActivityForResult(intent,RETURN_EDIT_PIC);
            }
        });
        RelativeLayout ray_h5dhwebmain_dhcd_b = (RelativeLayout) findViewById(R.id.ray_h5dhwebmain_dhcd_b);
        ray_h5dhwebmain_dhcd_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((pubapplication) getApplication()).c_cur_web_imgurl = "";
                // Option 0 shows help. Options 1 and 2 open the material picker for categories 9
                // and 6. Option 2 also passes the video length in seconds, e.g. 5 pages × 6 s + 2
                // = 32.
                MMAlert.showAlert(H5dhwebmain.this, "选择音乐", getResources().getStringArray(R.array.send_audio_itemsel), null, new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                ((pubapplication) getApplication()).showpubDialog(H5dhwebmain.this, "音乐帮助", "目前音乐有两种方式：\n\n" +
                                        "一是背景音乐，可以从我们提供的默认音乐列表中选取或者您可以通过手机本地选择音乐文件；\n\n" +
                                        "二是个性录音，您可以自已个性录音进行配置音乐或者通过文字语音合成方式录制音乐；");
                                break;
                            case 1:
                                Intent mainIntent = new Intent();
                                mainIntent.setClass(H5dhwebmain.this, UserMBSel.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("c_go_lb", 9);
                                bundle.putString("c_go_sort", "");
                                bundle.putString("c_go_type", "");
                                bundle.putString("c_go_id", "");
                                bundle.putString("c_go_yyid", "");
                                bundle.putString("c_go_price", "");
                                bundle.putInt("c_go_flag", 1);
                                bundle.putString("c_go_title", "");
                                bundle.putString("c_go_lxurl", "");
                                bundle.putString("c_go_lysc", "");
                                bundle.putString("c_go_isfhzt", "");
                                mainIntent.putExtras(bundle);
                                startActivityForResult(mainIntent, RETURN_CODE_MP3);
                                break;
                            case 2:
                                Intent mainIntent_c = new Intent();
                                mainIntent_c.setClass(H5dhwebmain.this, UserMBSel.class);
                                Bundle bundle_c = new Bundle();
                                bundle_c.putInt("c_go_lb", 6);
                                bundle_c.putString("c_go_sort", "");
                                bundle_c.putString("c_go_type", "");
                                bundle_c.putString("c_go_id", "");
                                bundle_c.putString("c_go_yyid", "");
                                bundle_c.putString("c_go_price", "");
                                bundle_c.putInt("c_go_flag", 1);
                                bundle_c.putString("c_go_title", "");
                                bundle_c.putString("c_go_lxurl", "");
                                bundle_c.putString("c_go_lysc", (c_jt_sumpagenum * c_jt_jg + c_jt_ycms) + "");
                                bundle_c.putString("c_go_isfhzt", "1");
                                mainIntent_c.putExtras(bundle_c);
                                startActivityForResult(mainIntent_c, RETURN_CODE_MP3);
                                break;
                        }
                    }
                });
            }
        });
        ray_h5dhwebmain_dhcd_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one GIF overlay is allowed. Long-pressing and deleting the GIF decoration
                // clears c_cur_gif_pic and re-enables this button.
                if (c_cur_gif_pic.length() > 0) {
                    ((pubapplication) getApplication()).showpubDialog(H5dhwebmain.this, "提示", "对不起，动态GIF动画图片只能添加一张。");
                }else {
                    Intent mainIntent = new Intent();
                    mainIntent.setClass(H5dhwebmain.this, UserMBSel.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("c_go_lb", 8);
                    bundle.putString("c_go_sort", "");
                    bundle.putString("c_go_type", "");
                    bundle.putString("c_go_id", "");
                    bundle.putString("c_go_yyid", "");
                    bundle.putString("c_go_price", "");
                    bundle.putInt("c_go_flag", 0);
                    bundle.putString("c_go_title", "");
                    bundle.putString("c_go_lxurl", "");
                    bundle.putString("c_go_lysc", "");
                    bundle.putString("c_go_isfhzt", "");
                    mainIntent.putExtras(bundle);
                    startActivityForResult(mainIntent, RETURN_CODE_MBQJ);
                }
            }
        });
        RelativeLayout ray_h5dhwebmain_set = (RelativeLayout) findViewById(R.id.ray_h5dhwebmain_set);
        ray_h5dhwebmain_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings panel needs camera permission, because readcarpar opens the camera
                // to read preview sizes. The size list is built only once. After a permission
                // request, the panel opens from onRequestPermissionsResult instead.
                if (ContextCompat.checkSelfPermission(H5dhwebmain.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                            CAMERA_REQUEST_CODE_A);
                }else
                {
                    if(ccsl_choices == null){
                        readcarpar();
                    }
                    h5dhsetFramelayout.setVisibility(View.VISIBLE);
                }
            }
        });
        RelativeLayout ray_h5dhwebmain_sc = (RelativeLayout) findViewById(R.id.ray_h5dhwebmain_sc);
        ray_h5dhwebmain_sc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Generation needs at least one picture. With camera permission granted,
                // readpictovdo starts one of the two capture paths.
                if(c_afferent_arrpic.length()>0)
                {
                    if (ContextCompat.checkSelfPermission(H5dhwebmain.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                CAMERA_REQUEST_CODE_B);
                    }else
                    {
                        readpictovdo();
                    }
                }else
                {
                    ((pubapplication) getApplication()).showpubDialog(H5dhwebmain.this, "提示", "对不起，请先添加编辑图片内容才能生成。");
                }
            }
        });
        // Every URL the page tries to open is consumed, so the WebView never navigates away from
        // the injected template.
        mWebmainView.setWebViewClient(new WebViewClient() {
            	@Override
    			public boolean shouldOverrideUrlLoading(WebView view, String url) {
    				if(url == null || url.length() == 0)
    				{
    				}
    				else {
    					if (url.equalsIgnoreCase("about:blank"))
    					{
    						}
    				}
    				return true;
    			}
            	@Override
            	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            		// On a load error, a built-in offline notice is shown instead of the template.
            		view.loadDataWithBaseURL("file:///android_asset/","<!DOCTYPE HTML ><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"
            			             +"<meta id=\"viewport\" name=\"viewport\" content=\"width=device-width; initial-scale=1.0; minimum-scale=1.0; maximum-scale=1.0\">"
                					 +"<title>network error</title>"
                					 +"</head>"
                					 +"<style>"
                					 +".wl{ width:280px; height:277px; margin:0 auto; background:url(file:///android_asset/gonggao.png) no-repeat; margin-top:100px; position:relative;}"
                					 +".gg{position:absolute;left: 61px;top: 76px;width: 165px;height: 77px; text-align:center; padding-top:5px;}"
                					 +".gg h2{ font-size:14px; padding-bottom:5px; margin:0;}"
                					 +".gg .shezhi{font-style: normal; font-size:12px;line-height:20px;color:#009900; border-bottom:#009900 solid 1px;}"
                					 +"</style>"
                					 +"<script languate=\"javascript\">function autoRefresh(){}</script>"
                					 +"<body style=\"background:#fff;\">"
                					 +"<div class=\"wl\" onclick=\"javascript:autoRefresh();\">"
                					 +"<div class=\"gg\"><h2>网络已断开</h2><em class=\"shezhi\">请连接网络后，再打开试试！</em></div>"
                					 +"</div></body></html>","text/html; charset=UTF-8", null,null);
            	}
            
            	public void onPageStarted(WebView view, String url,Bitmap favicon) {
            		// Only the reload armed by readpictovdo or the recording result starts a
            		// capture. The flag is cleared first so nested reloads do not restart it.
            		if(b_cur_iscrepic)
            		{
            			b_cur_iscrepic = false;
            			if(c_cur_scsp_fs.equalsIgnoreCase("1"))
            			{
            				// Snapshot mode starts the 40 ms frame timer and shows the GIF
            				// decoration that readpictovdo hid.
            				readcreatepic();
            				if(c_tmp_gif_xh>-1)
            				{
            					singleList.get(c_tmp_gif_xh).setVisibility(View.VISIBLE);
            				}
            			}else
            			{
            				// Recording mode starts the screen recorder into the temporary MP4.
            				// Two timers then run: a one-second page counter that ends the
            				// recording, and a progress bar stepping 1% every total×10 ms.
            				// Example: 5 pages × 6 s = 30 s, so the bar advances every 300 ms and
            				// reaches 100% near 30 s.
            				boolean tmp_retu = recordService.startRecord(c_cur_vediopath,c_tmp_locvediofile,1);
            				if(tmp_retu)
            				{
            					jsq_timer = new Timer(true);
            					int tmp_num = c_jt_sumpagenum * c_jt_jg + c_jt_ycms;//秒
            					c_tmp_num = 1;
            					int tmp_ff = tmp_num * 10;
            					pubforlptime(tmp_ff);
            					pubforlp(tmp_num);
            				}else
            				{
        						Message msg = new Message();
								msg.what = 20;
								Bundle bundle = new Bundle();
								bundle.putString("msg_a", "");
								msg.setData(bundle);
								load_handler.sendMessage(msg);
            				}
            			}
            		}
            		super.onPageStarted(view, url, favicon);
            	}
            	public void onPageFinished(WebView view,String url) {
            		super.onPageFinished(view, url);
            	}
        });
        // Page settings for template playback: viewport scaling, scripts, DOM storage and local
        // asset access. Mixed content is allowed on API 21+ so http resources load under the file
        // base.
        mWebmainView.getSettings().setLoadWithOverviewMode(true);
        mWebmainView.getSettings().setUseWideViewPort(true);
        mWebmainView.getSettings().setSupportMultipleWindows(true);
        mWebmainView.getSettings().setUseWideViewPort(true);
        mWebmainView.getSettings().setJavaScriptEnabled(true);
        mWebmainView.getSettings().setAllowFileAccess(true);
        mWebmainView.getSettings().setBuiltInZoomControls(false);
        mWebmainView.getSettings().setDomStorageEnabled(true);
        mWebmainView.getSettings().setGeolocationEnabled(true);
        mWebmainView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if (Build.VERSION.SDK_INT >= 21) {
            mWebmainView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The app marker, version and app name are appended to the WebView's user agent, falling
        // back to the app's default string when the WebView reports none.
        String tmp_agent = mWebmainView.getSettings().getUserAgentString();
        if(tmp_agent.length()==0){
            tmp_agent = ((pubapplication) getApplication()).c_moren_webuseragent;
        }
        tmp_agent = tmp_agent + " wyxokokok/" + this.getResources().getString(R.string.version) + ",c_app=a" + this.getResources().getString(R.string.name_lm);
        mWebmainView.getSettings().setUserAgentString(tmp_agent);
    }
	// Builds user-prefixed, timestamped names for the final, recorded and GIF-stage MP4s. It runs
	// at init and again after the player saves a video, so the next generation does not overwrite
	// it.
	private void finallocfile(){
		c_cur_locvediofile = ((pubapplication) getApplication()).c_pub_cur_user + "_h5" + System.currentTimeMillis() + ".mp4";
	    c_tmp_locvediofile = ((pubapplication) getApplication()).c_pub_cur_user + "_h5" + System.currentTimeMillis() + "_tmp.mp4";
	    c_tmp_gifvediofile = ((pubapplication) getApplication()).c_pub_cur_user + "_h5" + System.currentTimeMillis() + "_gif.mp4";
	}
	// Parses the template's script settings, given as statements like "var cur_jgsj = 8;".
	// Example: "cur_jgsj" = 8 sets c_jt_jg to 8 and frames per page to 8 × 25 = 200. Missing
	// "cur_gifurl" hides the GIF button, and a "cur_title" key shows the title field. The string
	// must contain ';' after its first character.
	private void fjappjsset(){
		if(c_afferent_mbjsset.length()>0 && c_afferent_mbjsset.indexOf(";")>0)
		{
			String[] arr_jsset = c_afferent_mbjsset.split(";");
			String tmp_aaa = "",tmp_bbb = "";
			boolean tmp_gif = true,tmp_title = false;
			for(int i = 0;i<arr_jsset.length;i++)
			{
				if(arr_jsset[i].length()>0)
				{
					tmp_bbb = "";
					// Each statement is split at its first '=' into a trimmed name and value. A
					// statement without '=' keeps an empty value and only affects the two
					// key-presence flags.
					tmp_aaa = arr_jsset[i].replace("var ", "");
					if(tmp_aaa.indexOf("=")>0)
					{
						tmp_bbb = tmp_aaa.substring(tmp_aaa.indexOf("=") + 1).trim();
						tmp_aaa = tmp_aaa.substring(0,tmp_aaa.indexOf("=")).trim();
					}
					if(tmp_aaa.equalsIgnoreCase("cur_gifurl"))
					{
						tmp_gif = false;
					}
					if(tmp_aaa.equalsIgnoreCase("cur_title"))
					{
						tmp_title = true;
					}
					if(tmp_bbb.length()>0)
					{
						// The GIF value is JSON, so only one surrounding quote is stripped at each
						// end and inner quotes survive. All other values lose every quote.
						if(tmp_aaa.equalsIgnoreCase("cur_gifurl"))
						{
							if(tmp_bbb.substring(0,1).equalsIgnoreCase("\""))
							{
								tmp_bbb = tmp_bbb.substring(1);
							}
							int tmp_n = tmp_bbb.length();
							if(tmp_bbb.substring(tmp_n-1).equalsIgnoreCase("\""))
							{
								tmp_bbb = tmp_bbb.substring(0,tmp_n-1);
							}
						}else
						{
							tmp_bbb = tmp_bbb.replaceAll("\"", "");
						}
						if(tmp_aaa.equalsIgnoreCase("cur_dhlx"))
						{
							c_tmp_web_set_dhlx = tmp_bbb;
						}else if(tmp_aaa.equalsIgnoreCase("cur_ydsd"))
						{
							c_tmp_web_set_ydsd = tmp_bbb;
						}else if(tmp_aaa.equalsIgnoreCase("cur_kssj"))
						{
							c_tmp_web_set_kssj = tmp_bbb;
						}else if(tmp_aaa.equalsIgnoreCase("cur_jgsj"))
						{
							c_tmp_web_set_jgsj = tmp_bbb;
							// Only a numeric interval changes the frame math. The raw text is kept
							// either way for injection into the page.
							if(((pubapplication) getApplication()).isNum(tmp_bbb)) {
								c_jt_jg = Integer.valueOf(tmp_bbb);
								c_jt_sumnum = c_jt_jg * c_jt_z;
							}
						}else if(tmp_aaa.equalsIgnoreCase("cur_mwidth"))
						{
							c_tmp_web_set_width = tmp_bbb;
						}else if(tmp_aaa.equalsIgnoreCase("cur_mheight"))
						{
							c_tmp_web_set_height = tmp_bbb;
						}else if(tmp_aaa.equalsIgnoreCase("cur_mtop"))
						{
							c_tmp_web_set_top = tmp_bbb;
						}else if(tmp_aaa.equalsIgnoreCase("cur_mleft"))
						{
							c_tmp_web_set_left = tmp_bbb;
						}else if(tmp_aaa.equalsIgnoreCase("cur_title"))
						{
							edt_frameh5dhset_title.setText(tmp_bbb);
						}else if(tmp_aaa.equalsIgnoreCase("cur_gifurl"))
						{
							c_tmp_web_set_gif = tmp_bbb;
						}
					}
				}
			}
			if(tmp_gif){ray_h5dhwebmain_dhcd_c.setVisibility(View.GONE); }
			if(tmp_title){lay_frameh5dhset_title.setVisibility(View.VISIBLE);}
		}
	}	
	// Parses the template's picture spec. An optional "p_N@" or "p_Ns@" prefix sets the page
	// count, and "s" also forces 1 second per page. Example: "p_12s@pic_all" gives 12 pages, 25
	// frames per page and free-list mode 0. The rest is "pic_all", "pic_list" or '@'-separated
	// slot tokens.
	private void fjapplistpic(){
		if(c_afferent_mbpicset.length()>0)
		{
			String[] arr_picset;
			String tmp_mbpicset = c_afferent_mbpicset;
			if(tmp_mbpicset.indexOf("p_")>=0 && tmp_mbpicset.indexOf("@")>0)
			{
				String tmp_aaa = tmp_mbpicset.substring(0,tmp_mbpicset.indexOf("@")).replace("p_", "");
				if(tmp_aaa.indexOf("s")>=0)
				{
					c_jt_sumpagenum = Integer.valueOf(tmp_aaa.replace("s", ""));
					c_jt_jg = 1;
					c_jt_sumnum = c_jt_jg * c_jt_z;
				}else
				{
					c_jt_sumpagenum = Integer.valueOf(tmp_aaa);
				}
				tmp_mbpicset = tmp_mbpicset.substring(tmp_mbpicset.indexOf("@")+1);
			}
			if(tmp_mbpicset.equalsIgnoreCase("pic_all"))
			{
				// Free-list mode lets the album picker take up to 50 pictures.
				c_cur_tmp_pnum = 50;
				c_cur_tmp_tnum = 50;
				c_cur_pic_fs = 0;
				c_cur_tmp_ptstxt = "";
			}else if(tmp_mbpicset.equalsIgnoreCase("pic_list"))
			{
				c_cur_pic_fs = 2;
			}else
			{
				// Slot tokens are counted by kind. Example: "pic_1@txt_2@pic_3" gives 2 picture
				// slots and 1 text slot, and the full spec is kept for readopenweb.
				if(tmp_mbpicset.indexOf("@")>0)
				{
					c_cur_pic_fs = 1;
					arr_picset = tmp_mbpicset.split("@");
					int tmp_p = 0,tmp_t = 0,tmp_s = 0;
					for(int i = 0; i< arr_picset.length;i++)
					{
						if(arr_picset[i].indexOf("pic_")>=0){tmp_p +=1;}
						if(arr_picset[i].indexOf("txt_")>=0){tmp_t +=1;}
						if(arr_picset[i].indexOf("sty_")>=0){tmp_s += 1;}
					}
					c_cur_tmp_pnum = tmp_p;
					c_cur_tmp_tnum = tmp_t;
					c_cur_tmp_ptstxt = tmp_mbpicset;
				}else
				{
					c_cur_pic_fs = 1;
					if(tmp_mbpicset.indexOf("pic_")>=0)
					{
						c_cur_tmp_pnum = 1;
					}
					if(tmp_mbpicset.indexOf("txt_")>=0)
					{
						c_cur_tmp_tnum = 1;
					}
					c_cur_tmp_ptstxt = tmp_mbpicset;
				}
			}
		}
	}
	// Starts generation after the page has a measured size. Visible decorations are scanned and
	// the GIF one becomes an FFmpeg overlay filter; then every decoration is hidden so it is not
	// captured. Snapshot mode shrinks the WebView by the chosen divisor and reloads the page armed
	// for capture. Recording mode asks for screen-capture consent instead.
	private void readpictovdo()
	{
		c_web_width = mWebmainView.getWidth();
		c_web_height = mWebmainView.getHeight();
		if(c_web_width==0 || c_web_height == 0)
		{
			((pubapplication) getApplication()).showpubDialog(H5dhwebmain.this, "提示", "对不起，加载错误，请返回后再进入试试。");
			return;
		}
		c_tmp_gif_xh = -1;
		c_tmp_gif_comp = "";
		if(singleList.size()>0)
		{
			for (int i = 0; i < singleList.size(); i++) {
				if(singleList.get(i).getPicType() == 2 && singleList.get(i).getVisibility()==View.VISIBLE)
				{
					c_tmp_gif_xh = i;
					c_cur_gif_scale = singleList.get(i).getImageScale();
					// The GIF position is the view offset plus 40, divided by the divisor, plus
					// the divisor. Example: left 100 with divisor 2 gives 140/2 + 2 = 72 px in the
					// output.
					int tmp_gif_l = singleList.get(i).getLeft() + 40;
					int tmp_gif_t = singleList.get(i).getTop() + 40;
					tmp_gif_l = (int) (tmp_gif_l / c_cur_tmp_pic_b + c_cur_tmp_pic_b);
					tmp_gif_t = (int) (tmp_gif_t / c_cur_tmp_pic_b + c_cur_tmp_pic_b);
					if(c_cur_gif_pic.length()>0) {
						if (c_cur_gif_scale > 0) {
							// The GIF is scaled by its on-screen scale over the divisor, e.g.
							// 1.5/2 = 0.75. The other input keeps its size and the GIF is laid
							// over it; the trailing ":1" is passed to the overlay filter as given.
							double tmp_tpbl = c_cur_gif_scale / c_cur_tmp_pic_b;
							c_tmp_gif_comp = " -ignore_loop 0 -i " + c_cur_gif_pic + " -filter_complex [0:0]scale=iw:ih[aa];[1:0]scale=iw*" + tmp_tpbl + ":ih*" + tmp_tpbl + "[bb];[aa][bb]overlay=" + tmp_gif_l + ":" + tmp_gif_t + ":1";
						} else {
							c_tmp_gif_comp = " -ignore_loop 0 -i " + c_cur_gif_pic + " -filter_complex overlay=" + tmp_gif_l + ":" + tmp_gif_t + ":1";
						}
					}
				}
				singleList.get(i).setVisibility(View.GONE);
			}
		}
		if(c_cur_scsp_fs.equalsIgnoreCase("1"))
		{
			// Full size (divisor 1) is refused in snapshot mode, because this mode relies on a
			// shrunken WebView.
			if(c_cur_tmp_pic_b==1)
			{
                ((pubapplication) getApplication()).showpubDialog(H5dhwebmain.this, "提示", "对不起，默认方式暂时不支持完整大小。");
			}else
			{
				flay_h5dhwebmain_load.setVisibility(View.VISIBLE);
				progressDialog.setMessage("正在初始化视频，请不要关闭窗体，请稍等...");
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				// Example: a 1080x1920 WebView with divisor 2 is laid out at 540x960, which
				// matches the bitmaps drawn by createpic_Thread.
				mParams.width = (int) (c_web_width / c_cur_tmp_pic_b);
				mParams.height = (int) (c_web_height / c_cur_tmp_pic_b);
				mWebmainView.setLayoutParams(mParams);
				b_cur_iscrepic = true;
				readwebtitleset();
				String tmp_s_w = c_tmp_web_set_width;
				String tmp_s_h = c_tmp_web_set_height;
				String tmp_s_l = c_tmp_web_set_left;
				String tmp_s_t = c_tmp_web_set_top;
				String tmp_s_gif = c_tmp_web_set_gif;
				// The unscaled values are saved so hfwebset can reload the page at normal size
				// after capture.
				c_tmp_s_w = tmp_s_w;
				c_tmp_s_h = tmp_s_h;
				c_tmp_s_l = tmp_s_l;
				c_tmp_s_t = tmp_s_t;
				c_tmp_s_gif = tmp_s_gif;
				if (tmp_s_w.length() > 0) {
					tmp_s_w = String.valueOf((int) (Integer.valueOf(tmp_s_w) / c_cur_tmp_pic_b));
				}
				if (tmp_s_h.length() > 0) {
					tmp_s_h = String.valueOf((int) (Integer.valueOf(tmp_s_h) / c_cur_tmp_pic_b));
				}
				if (tmp_s_t.length() > 0) {
					tmp_s_t = String.valueOf((int) (Integer.valueOf(tmp_s_t) / c_cur_tmp_pic_b));
				}
				if (tmp_s_l.length() > 0) {
					tmp_s_l = String.valueOf((int) (Integer.valueOf(tmp_s_l) / c_cur_tmp_pic_b));
				}
				if (tmp_s_gif.length() > 0) {
					// Each GIF item's geometry is divided by the divisor and written back as
					// "[{...}]". Joining the pieces by replacing "][" with "," yields one array,
					// e.g. two items give "[{..},{..}]". A parse error keeps the unscaled string.
					try {
                        String gifs = "";
                        JSONArray jsonArray = new JSONArray(tmp_s_gif);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String j_url = jsonObject.getString("url");
                            double j_w = jsonObject.getDouble("w")/c_cur_tmp_pic_b;
                            double j_h = jsonObject.getDouble("h")/c_cur_tmp_pic_b;
                            double j_t = jsonObject.getDouble("t")/c_cur_tmp_pic_b;
                            double j_l = jsonObject.getDouble("l")/c_cur_tmp_pic_b;
                            gifs = gifs + "[{\"url\":\"" + j_url + "\",\"w\":" + j_w + ",\"h\":" + j_h + ",\"t\":" + j_t + ",\"l\":" + j_l+ "}]";
                        }
                        if(gifs.length()>0){
                            gifs = gifs.replace("][",",");
                            tmp_s_gif = gifs;
                        }
                    }catch (Exception e){

                    }
				}
				readopenweb(c_tmp_web_set_ydsd, c_tmp_web_set_kssj, c_tmp_web_set_jgsj,tmp_s_gif, tmp_s_w, tmp_s_h, tmp_s_l, tmp_s_t, edt_frameh5dhset_title.getText().toString());
			}
		}else
		{
			try{
				// Recording mode needs the user's consent. The result arrives in onActivityResult
				// under RECORD_REQUEST_CODE.
				Intent captureIntent = projectionManager.createScreenCaptureIntent();
				startActivityForResult(captureIntent, RECORD_REQUEST_CODE);
			}catch (Exception e){
				((pubapplication) getApplication()).showpubDialog(H5dhwebmain.this, "提示", "对不起，不能调用录屏功能(可能没有打开权限或系统限制了录屏功能)！");
			}
		}
	}
	// Builds one list item per non-empty picture, pairing it with the text at the same index, and
	// counts pages from those pictures. The duration label is updated with the result, e.g. 5
	// pages × 6 s + 2 = 32 s.
	private void readarrpic(){
		c_tmp_web_arrpic = "";
		c_jt_sumpagenum = 0;
		String[] arr_pic = (c_afferent_arrpic + ",").split(",");
		String[] arr_txt = (c_afferent_arrtxt + "§").split("§");
		for(int i = 0;i<arr_pic.length;i++)
		{
			if(arr_pic[i].length()>0)
			{
				c_jt_sumpagenum +=1;
				c_tmp_web_arrpic = c_tmp_web_arrpic + "<li><img src=\"" + arr_pic[i] + "\"><span class=\"container_text\">" + arr_txt[i] + "</span></li>";
			}
		}
		edt_frameh5dhset_ms.setText(c_jt_jg + "秒　视频总长：" + ((c_jt_sumpagenum * c_jt_jg) + c_jt_ycms) + "秒");
	}
	// Reads geometry and GIF data that the page writes into its title, e.g. "...
	// w_300;h_200;t_10;l_20;" gives "300", "200", "10" and "20". Each value runs to the next ';'.
	// A GIF array is taken from ";[{" to the first "}]". Markers at index 0 are not recognised.
	private void readwebtitleset(){
		String tmp_title = mWebmainView.getTitle();
		if(tmp_title.indexOf("w_")>0 && tmp_title.indexOf("h_")>0)
		{
			c_tmp_web_set_width = "0";
			c_tmp_web_set_height = "0";
			c_tmp_web_set_top = "";
			c_tmp_web_set_left = "";
			c_tmp_web_set_gif = "";
			String tmp_aaa = "";
			tmp_aaa = tmp_title.substring(tmp_title.indexOf("w_") + 2);
			tmp_aaa = tmp_aaa.substring(0,tmp_aaa.indexOf(";"));
			c_tmp_web_set_width = tmp_aaa;
			tmp_aaa = tmp_title.substring(tmp_title.indexOf("h_") + 2);
			tmp_aaa = tmp_aaa.substring(0,tmp_aaa.indexOf(";"));
			c_tmp_web_set_height = tmp_aaa;
			tmp_aaa = tmp_title.substring(tmp_title.indexOf("t_") + 2);
			tmp_aaa = tmp_aaa.substring(0,tmp_aaa.indexOf(";"));
			c_tmp_web_set_top = tmp_aaa;
			tmp_aaa = tmp_title.substring(tmp_title.indexOf("l_") + 2);
			tmp_aaa = tmp_aaa.substring(0,tmp_aaa.indexOf(";"));
			c_tmp_web_set_left = tmp_aaa;
		}
		if(tmp_title.indexOf(";[{")>0 && tmp_title.indexOf("}]")>0)
		{
			String tmp_aaa = tmp_title.substring(tmp_title.indexOf(";[{") + 1);
			c_tmp_web_set_gif = tmp_aaa.substring(0,tmp_aaa.indexOf("}]")+2);
		}
	}
	// Produces the page that is shown and captured. Settings become script variables replacing the
	// app_js_set placeholder. Numeric settings go in raw; text values pass through escapeJsString.
	// Pictures and texts are filled according to c_cur_pic_fs, and the HTML loads under the asset
	// base so file: references resolve.
	private void readopenweb(String tmp_ydsd,String tmp_kssj,String tmp_jgsj,String tmp_gif,String tmp_width,String tmp_height,String tmp_left,String tmp_top,String tmp_title)
	{
		String tmp_web_left =  "<script type=\"text/javascript\">var cur_apply=2;var cur_dhlx = " + c_tmp_web_set_dhlx + ";var cur_ydsd = " + tmp_ydsd + ";var cur_kssj = " + tmp_kssj + ";var cur_jgsj = " + tmp_jgsj + ";var cur_mwidth = " + tmp_width + ";var cur_mheight = " + tmp_height + ";var cur_mtop =\"" + escapeJsString(tmp_top) + "\";var cur_mleft =\"" + escapeJsString(tmp_left) + "\";var cur_title='" + escapeJsString(tmp_title) + "';var cur_gifurl='" + escapeJsString(tmp_gif) + "';</script>";
		String tmp_web_code = c_tmp_web_dhcode.replace("<div id=app_js_set></div>", tmp_web_left);
		if(c_cur_pic_fs==0)
		{
			readarrpic();
			tmp_web_code = tmp_web_code.replace("<div id=app_list_pic_all></div>", c_tmp_web_arrpic);
		}else if(c_cur_pic_fs!=2)
		{
			// Slot i (0-based) of the spec fills placeholder number i+1 with picture i or text i.
			// When there are fewer texts than slots, the remaining text placeholders are emptied
			// so they do not show.
			String[] arr_picset = (c_cur_tmp_ptstxt + "@").split("@");
			String[] arr_pic = (c_afferent_arrpic + ",").split(",");
			String[] arr_txt = (c_afferent_arrtxt + "§").split("§");
			for(int i = 0;i<arr_picset.length;i++)
			{
				if(arr_picset[i].length()>0 && i < arr_pic.length)
				{
					if(arr_picset[i].indexOf("pic_")>=0){tmp_web_code = tmp_web_code.replace("<div id=app_list_pic_" + (i+1) + "></div>", arr_pic[i]);}
					if(arr_picset[i].indexOf("txt_")>=0){tmp_web_code = tmp_web_code.replace("<div id=app_list_txt_" + (i+1) + "></div>", arr_txt[i]);}
				}
			}
			if(arr_picset.length>arr_txt.length)
			{
				for(int i = arr_txt.length;i<arr_picset.length;i++)
				{
					tmp_web_code = tmp_web_code.replace("<div id=app_list_txt_" + (i+1) + "></div>", "");
				}
			}
		}else
		{
			// List-mode items carry their kind in the first letter. Example: "pa.jpg§tHello" sets
			// pic placeholder 1 to "a.jpg" and txt placeholder 2 to "Hello".
			String[] arr_pic = c_afferent_arrpic.split("§");
			for(int i = 0;i<arr_pic.length;i++)
			{
				if(arr_pic[i].length()>0)
				{
					if(arr_pic[i].substring(0,1).equalsIgnoreCase("p"))
					{
						tmp_web_code = tmp_web_code.replace("<div id=app_list_pic_" + (i+1) + "></div>", arr_pic[i].substring(1));
					}else if(arr_pic[i].substring(0,1).equalsIgnoreCase("t"))
					{
						tmp_web_code = tmp_web_code.replace("<div id=app_list_txt_" + (i+1) + "></div>", arr_pic[i].substring(1));
					}
				}
			}
		}
		mWebmainView.loadDataWithBaseURL("file:///android_asset/", tmp_web_code, "text/html; charset=UTF-8", null,null);
	}
	private static String escapeJsString(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				case '&': sb.append("\\u0026"); break;
				case '\u2028': sb.append("\\u2028"); break;
				case '\u2029': sb.append("\\u2029"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}
	// Wires the settings panel. The capture size starts at the full screen. On API 21+ the mode is
	// forced to "2" (screen recording) and the mode group stays hidden. Earlier versions keep
	// snapshot mode "1" and hide the recording option.
	private void onScspPageInit(){
		c_cur_tmp_pic_w = c_pub_dm.widthPixels;
		c_cur_tmp_pic_h = c_pub_dm.heightPixels;
		ImageView bth_del_frameh5dhset = (ImageView) h5dhsetFramelayout.findViewById(R.id.bth_del_frameh5dhset);
		bth_del_frameh5dhset.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				h5dhsetFramelayout.setVisibility(View.GONE);
			}
		});
		Button btn_frameh5dhset_quxiao = (Button) h5dhsetFramelayout.findViewById(R.id.btn_frameh5dhset_quxiao);
		btn_frameh5dhset_quxiao.setVisibility(View.GONE);
		TextView txt_frameh5dhset_timehint = (TextView) h5dhsetFramelayout.findViewById(R.id.txt_frameh5dhset_timehint);
		RadioButton rdo_frameh5dhset_fs_a = (RadioButton) h5dhsetFramelayout.findViewById(R.id.rdo_frameh5dhset_fs_a);
		RadioButton rdo_frameh5dhset_fs_b = (RadioButton) h5dhsetFramelayout.findViewById(R.id.rdo_frameh5dhset_fs_b);
		LinearLayout lay_frameh5dhset_selmp3 = (LinearLayout) h5dhsetFramelayout.findViewById(R.id.lay_frameh5dhset_selmp3);
		lay_frameh5dhset_selmp3.setVisibility(View.GONE);
		final Button edt_frameh5dhset_ksms = (Button) h5dhsetFramelayout.findViewById(R.id.edt_frameh5dhset_ksms);
		edt_frameh5dhset_ksms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(H5dhwebmain.this).
						setIcon(android.R.drawable.ic_menu_more).
						setTitle("请选择视频总长延长秒数：").
						setItems(ycsl_choices, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Indices above 30 become negative. Example: index 31 gives 30 −
								// 31 = −1 second, and index 40 gives −10.
								if (which > 30) {
									c_jt_ycms = 30 - which;
								} else {
									c_jt_ycms = which;
								}
								edt_frameh5dhset_ms.setText(c_jt_jg + "秒　视频总长：" + ((c_jt_sumpagenum * c_jt_jg) + c_jt_ycms) + "秒");
								edt_frameh5dhset_ksms.setText(c_jt_ycms + "秒");
							}
						}).
						setNegativeButton(R.string.quxiao_btn, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).
						create();
				dialog.show();
			}
		});
		if (android.os.Build.VERSION.SDK_INT > 20) {
			c_cur_scsp_fs = "2";
			if(c_cur_scsp_fs.equalsIgnoreCase("2"))
			{
				rdo_frameh5dhset_fs_a.setChecked(false);
				rdo_frameh5dhset_fs_b.setChecked(true);
				txt_frameh5dhset_timehint.setText("生成制作视频需要系统授权(生成时会有提示，如果之前设置过默认允许或拒绝则不会再提示。注：如果设置了拒绝是无法录制生成视频)。\n\n生成的视频尺寸根据手机屏幕大小自动设置");
			}
		} else {
			rdo_frameh5dhset_fs_b.setVisibility(View.GONE);
		}
		// This group, the music hint and the music button are looked up on the activity. They are
		// found because the settings panel was already added to the activity layout.
		RadioGroup rdo_frameh5dhset_fs = (RadioGroup)findViewById(R.id.rdo_frameh5dhset_fs);
        rdo_frameh5dhset_fs.setVisibility(View.GONE);
		rdo_frameh5dhset_fs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(
					RadioGroup group, int checkedId) {
				RadioButton rb = null;
				// 获取被选中的RadioButton的id
				final int radioButtonId = group.getCheckedRadioButtonId();
				rb = (RadioButton) findViewById(radioButtonId);
				final String tmp_chk_name = rb.getText().toString();
				if (tmp_chk_name
						.equalsIgnoreCase(getResources().getString(R.string.scsp_mr))) {
					c_cur_scsp_fs = "1";
					txt_frameh5dhset_timehint.setText("该方式制作视频时间比较长");
				} else {
					c_cur_scsp_fs = "2";
					txt_frameh5dhset_timehint.setText("生成制作视频需要系统授权(生成时会有提示，如果之前设置过默认允许或拒绝则不会再提示。注：如果设置了拒绝是无法录制生成视频)。\n\n生成的视频尺寸根据手机屏幕大小自动设置");
				}

			}
		});
    	txt_frameh5dhset_mp3_hint = (TextView)findViewById(R.id.txt_frameh5dhset_mp3_hint);
		Button btn_frameh5dhset_mp3 = (Button) findViewById(R.id.btn_frameh5dhset_mp3);
		btn_frameh5dhset_mp3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent();
				mainIntent.setClass(H5dhwebmain.this, Listmp3Loc.class);
				Bundle bundle = new Bundle();
				bundle.putInt("c_go_lb", 1);
				mainIntent.putExtras(bundle);
				startActivityForResult(mainIntent, RETURN_CODE_MP3);
			}
		});
		final Button edt_frameh5dhset_ps = (Button) h5dhsetFramelayout.findViewById(R.id.edt_frameh5dhset_ps);
		edt_frameh5dhset_ps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(H5dhwebmain.this).
	        		setIcon(android.R.drawable.ic_menu_more).
	        		setTitle("请选择动画展示方式：").
	        		setItems(dhsl_choices, new DialogInterface.OnClickListener() {
	        			@Override
	        			public void onClick(DialogInterface dialog, int which) {
	        				// Animation type is the 1-based index of the chosen name, e.g. the
	        				// second name gives "2".
	        				c_tmp_web_set_dhlx = (which+1) + "";
	        				edt_frameh5dhset_ps.setText(dhsl_choices[which]);
	        			}
	    			}).
	    			setNegativeButton(R.string.quxiao_btn, new DialogInterface.OnClickListener() {
	        			@Override
	        			public void onClick(DialogInterface dialog, int whichButton) {
	        				return;
	        			}
	    			}).
	    			create();
				dialog.show();
			}
		});
		edt_frameh5dhset_ms = (Button) h5dhsetFramelayout.findViewById(R.id.edt_frameh5dhset_ms);
    	edt_frameh5dhset_ms.setText(c_jt_jg + "秒　视频总长：" + ((c_jt_sumpagenum * c_jt_jg) + c_jt_ycms) + "秒");
    	// 秒数设置
		edt_frameh5dhset_ms.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
				// An interval of 1 s comes from a template "p_Ns" prefix, which fixes the timing.
				if(c_jt_jg==1)
				{
                    ((pubapplication) getApplication()).showpubDialog(H5dhwebmain.this, "提示", "对不起，当前模板不能设置视频时长。");
				}else
				{
					AlertDialog dialog = new AlertDialog.Builder(H5dhwebmain.this).
							setIcon(android.R.drawable.ic_menu_more).
							setTitle("请选择每动画显示秒数：").
							setItems(mssl_choices, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Example: the first entry gives 3 s, so one page is 3 × 25 =
									// 75 frames. The page script also receives the new value.
									c_jt_jg = which + 3;
									edt_frameh5dhset_ms.setText(c_jt_jg + "秒　视频总长：" + ((c_jt_sumpagenum * c_jt_jg) + c_jt_ycms) + "秒");
									c_jt_sumnum = c_jt_jg * c_jt_z;
									c_tmp_web_set_jgsj = c_jt_jg + "";
								}
							}).
							setNegativeButton(R.string.quxiao_btn, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).
							create();
					dialog.show();
				}
        	}
        });
		// 设置视频尺寸
		final Button edt_frameh5dhset_cc = (Button) h5dhsetFramelayout.findViewById(R.id.edt_frameh5dhset_cc);
		edt_frameh5dhset_cc.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(H5dhwebmain.this).
	        		setIcon(android.R.drawable.ic_menu_more).
	        		setTitle("请选择要生成的视频尺寸：").
	        		setItems(ccsl_choices, new DialogInterface.OnClickListener() {
	        			@Override
	        			public void onClick(DialogInterface dialog, int which) {
	        				// Reads the divisor from the parallel array and the size from the
	        				// label's "(WxH)", e.g. "...(540x960)" gives 540 and 960. These become
	        				// the recorder size and the snapshot divisor.
	        				c_cur_tmp_pic_b = Float.valueOf(ccsl_choices_bs[which]);
							String tmp_aaa = ccsl_choices[which];
							tmp_aaa = tmp_aaa.substring(tmp_aaa.indexOf("(")+1).replace(")","");
							c_cur_tmp_pic_w = Integer.valueOf(tmp_aaa.substring(0,tmp_aaa.indexOf("x")));
							c_cur_tmp_pic_h = Integer.valueOf(tmp_aaa.substring(tmp_aaa.indexOf("x")+1));
							edt_frameh5dhset_cc.setText(c_cur_tmp_pic_w + "x" + c_cur_tmp_pic_h);
	        			}
	    			}).
	    			setNegativeButton(R.string.quxiao_btn, new DialogInterface.OnClickListener() {
	        			@Override
	        			public void onClick(DialogInterface dialog, int whichButton) {
	        			}
	    			}).
	    			create();
				dialog.show();
				
        	}
        });
		final Button edt_frameh5dhset_dx = (Button) h5dhsetFramelayout.findViewById(R.id.edt_frameh5dhset_dx);
		edt_frameh5dhset_dx.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(H5dhwebmain.this).
	        		setIcon(android.R.drawable.ic_menu_more).
	        		setTitle("请选择压缩的大小：").
	        		setItems(dxsl_choices, new DialogInterface.OnClickListener() {
	        			@Override
	        			public void onClick(DialogInterface dialog, int which) {
	        				switch (which) 
	        				{
		        			case 0:
		        				// The crf strings are passed straight to FFmpeg. "2" also raises
		        				// snapshot JPEG quality to 100 in createpic_Thread.
		        				c_cur_tmp_r = "2";
		        				edt_frameh5dhset_dx.setText("高清");
		        				break;
		        			case 1:
		        				c_cur_tmp_r = "18";
		        				edt_frameh5dhset_dx.setText("普通");
		        				break;
	    					}
	        			}
	    			}).
	    			setNegativeButton(R.string.quxiao_btn, new DialogInterface.OnClickListener() {
	        			@Override
	        			public void onClick(DialogInterface dialog, int whichButton) {
	        			}
	    			}).
	    			create();
				dialog.show();
        	}
        });
		//确定设置按钮
		Button btn_frameh5dhset_queren = (Button) h5dhsetFramelayout.findViewById(R.id.btn_frameh5dhset_queren);
		btn_frameh5dhset_queren.setText("确认设置");
		btn_frameh5dhset_queren.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Picks up geometry the page may have written to its title before reloading with
				// the current settings.
				readwebtitleset();
				h5dhsetFramelayout.setVisibility(View.GONE);
				readopenweb(c_tmp_web_set_ydsd, c_tmp_web_set_kssj, c_tmp_web_set_jgsj,c_tmp_web_set_gif, c_tmp_web_set_width, c_tmp_web_set_height, c_tmp_web_set_left, c_tmp_web_set_top, edt_frameh5dhset_title.getText().toString());
			}
		});
	}
	// Derives size options from the camera's preview sizes. Preview sizes are landscape, so screen
	// width is compared to the preview height. Example: a 1080x1920 screen and a 960x540 preview
	// give 2.0 both ways, so it is offered as "(540x960)" with divisor 2.0. The full screen with
	// divisor 1 is always listed first.
	private void readcarpar()
	{
		Camera mCamera = Camera.open();
		Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
        mCamera.release();
        String tmp_txt = "",tmp_txt_bs="",tmp_hint ="";
        for (int i = 0; i < sizeList.size(); i++) {
        	double tmp_f_w = (Float.valueOf(c_pub_dm.widthPixels)/Float.valueOf(sizeList.get(i).height));
        	double tmp_f_h = (Float.valueOf(c_pub_dm.heightPixels)/Float.valueOf(sizeList.get(i).width));
        	// Kept only when both ratios are equal, strictly between 1 and 4, and short as text
        	// (e.g. "2.0", "1.5"), so the divisor stays a simple value.
        	if(tmp_f_w==tmp_f_h && tmp_f_w>1 && tmp_f_w<4 && (tmp_f_w+"").length()<=3){
        		if (tmp_f_w > 1 && tmp_f_w < 2) {
                    tmp_hint = "大半个屏幕";
                } else if (tmp_f_w == 2) {
                    tmp_hint = "屏幕二分之一";
                } else if (tmp_f_w > 2&& tmp_f_w < 3) {
                    tmp_hint = "不到屏幕二分之一";
                } else if (tmp_f_w == 3) {
                    tmp_hint = "屏幕三分之一";
                }else if (tmp_f_w > 3 && tmp_f_w < 4) {
                    tmp_hint = "不到屏幕三分之一";
                }
        		tmp_txt = tmp_txt + "," + tmp_hint + "(" + sizeList.get(i).height + "x" + sizeList.get(i).width + ")";
        		tmp_txt_bs = tmp_txt_bs + ";" + tmp_f_w;
        	}
        }
        tmp_txt = "屏幕完整大小(" + c_pub_dm.widthPixels + "x" + c_pub_dm.heightPixels + ")" + tmp_txt;
        tmp_txt_bs = (1 + "") + tmp_txt_bs;
        ccsl_choices = tmp_txt.split(",");
        ccsl_choices_bs = tmp_txt_bs.split(";");
    }
	// Post-processes a screen recording. The crop keeps only the page region: width and height are
	// scaled by the divisor, and the top offset covers the bars plus the space above the page. Odd
	// sizes are rounded up to even. The recorded length, rounded to whole seconds, limits the
	// music input. The output goes to the GIF-stage file when an overlay pass follows.
	private void lpffmpegmp4mp3(){
		int tmp_ww = (int) (Float.valueOf(c_web_width) / c_cur_tmp_pic_b);
		int tmp_hh = c_web_height;
		int tmp_yh = this.getResources().getDimensionPixelSize(R.dimen.photo_thum_48);
		int tmp_wh = this.getResources().getDimensionPixelSize(R.dimen.photo_thumb);
		int tmp_toph = c_pub_dm.heightPixels - (tmp_hh + tmp_yh + tmp_wh);
		tmp_hh = (int) (Float.valueOf(tmp_hh) / c_cur_tmp_pic_b);
		tmp_yh = (int) (Float.valueOf(tmp_yh + tmp_toph) / c_cur_tmp_pic_b);
        if(tmp_ww%2!=0){
            tmp_ww = tmp_ww + 1;
        }
        if(tmp_hh%2!=0){
            tmp_hh = tmp_hh + 1;
        }
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		try{
			retr.setDataSource(c_cur_vediopath + c_tmp_locvediofile);
			// Duration in ms becomes rounded seconds, e.g. 12400 gives 12.4 + 0.5 = 12.
			i_sp_duration = (int) ((Float.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0f) + 0.5);
            
		}catch (Exception e)
		{
			// An unreadable recording is deleted, the duration is zeroed so no command runs, and
			// code 20 reports the failure. The hint differs for divisor 2.
			File tmp_dfile = new File(c_cur_vediopath + c_tmp_locvediofile);
            if(tmp_dfile.exists()){
                tmp_dfile.delete();
            }
            i_sp_duration = 0;
			String tmp_hint = "视频生成失败，可能是没有权限或手机系统暂不支持";
			if(c_cur_tmp_pic_b==2)
			{
				tmp_hint = "你把视频尺寸改成屏幕完整大小再去试试。";
			}
    		Message msgc = new Message();
			msgc.what = 20;
			Bundle bundlec = new Bundle();
			bundlec.putString("msg_a", tmp_hint);
			msgc.setData(bundlec);
			load_handler.sendMessage(msgc);
		}
        try { retr.release(); } catch (Exception e) { }
        if(i_sp_duration>0)
        {
        	String tmp_txtcmd = "";
        	if(((pubapplication) getApplication()).c_cur_web_imgurl.length()>0)
            {
                // When music is set, it is added as a second input trimmed to the video length.
                tmp_txtcmd = "-y -i " + c_cur_vediopath + c_tmp_locvediofile + " -ss 0 -t " + i_sp_duration + " -i " + ((pubapplication) getApplication()).c_cur_web_imgurl + " -vf crop=" + tmp_ww + ":" + tmp_hh + ":0:" + tmp_yh + " -crf " + c_cur_tmp_r + " -r " + c_jt_z + " " + c_cur_vediopath;
            }else
            {
                tmp_txtcmd = "-y -i " + c_cur_vediopath + c_tmp_locvediofile + " -vf crop=" + tmp_ww + ":" + tmp_hh + ":0:" + tmp_yh + " -crf " + c_cur_tmp_r + " -r " + c_jt_z + " " + c_cur_vediopath;
            }
            if(c_tmp_gif_comp.length()>0)
            {
            	tmp_txtcmd += c_tmp_gifvediofile;
            }else
            {
            	tmp_txtcmd += c_cur_locvediofile;
            }
	        // The command is split on spaces, so every path in it must be free of spaces.
	        String[] command = tmp_txtcmd.split(" ");
			if (command.length != 0) {
				execFFmpegBinary(command, c_cur_vediopath, c_cur_locvediofile, c_tmp_gifvediofile, 5);
			}
        }
	}
	// Resets the frame counter and sets the total frames, e.g. 150 per page × 5 pages = 750. It
	// then starts the snapshot timer with even bitmap sizes matching the shrunken WebView.
	private void readcreatepic()
	{
		c_jt_num = 0;
		c_jt_sumsum = c_jt_sumnum * c_jt_sumpagenum;
		jsq_timer = new Timer(true);
		int tmp_ww = (int) (Float.valueOf(c_web_width) / c_cur_tmp_pic_b);
		int tmp_hh = (int) (Float.valueOf(c_web_height) / c_cur_tmp_pic_b);
        if(tmp_ww%2!=0){
            tmp_ww = tmp_ww + 1;
        }
        if(tmp_hh%2!=0){
            tmp_hh = tmp_hh + 1;
        }
		pubforjt(tmp_ww,tmp_hh);
	}
	// Every 40 ms, which is 25 per second to match c_jt_z, a new thread draws the next numbered
	// frame and progress is posted. The timer cancels itself once the total is reached.
	private void pubforjt(final int tmp_ww,final int tmp_hh)
	{
		TimerTask task = new TimerTask() {
			public void run() {
				c_jt_num = c_jt_num + 1;
				createpic_Thread(c_jt_num,tmp_ww,tmp_hh);
				Message msg = new Message();
                msg.what = 30;
                load_handler.sendMessage(msg);
				if(c_jt_num>=c_jt_sumsum)
				{
					jsq_timer.cancel();
					jsq_timer.purge();
					jsq_timer = null;
				}
			}
		};
		jsq_timer.schedule(task, 0, 40);
	}
	// Encodes the numbered JPEGs at c_jt_z fps. The music, when present, is limited to pages ×
	// seconds per page. Mode code 1 makes the callback delete the frames afterwards.
	private void readffmpegcmd(){
		i_sp_duration = c_jt_jg * c_jt_sumpagenum;
        String tmp_txtcmd = "";
        if(((pubapplication) getApplication()).c_cur_web_imgurl.length()>0)
        {
            tmp_txtcmd = "-y -i " + SD_CARD_PICPATH + c_cur_h5picname + "img%d.jpg" + " -ss 0 -t " + i_sp_duration + " -i " + ((pubapplication) getApplication()).c_cur_web_imgurl + " -crf " + c_cur_tmp_r + " -r " + c_jt_z + " " + c_cur_vediopath;
        }else
        {
            tmp_txtcmd = "-y -i " + SD_CARD_PICPATH + c_cur_h5picname + "img%d.jpg" + " -crf " + c_cur_tmp_r + " -r " + c_jt_z + " " + c_cur_vediopath;
        }
        if(c_tmp_gif_comp.length()>0)
        {
        	tmp_txtcmd += c_tmp_gifvediofile;
        }else
        {
        	tmp_txtcmd += c_cur_locvediofile;
        }
        String[] command = tmp_txtcmd.split(" ");
		if (command.length != 0) {
			execFFmpegBinary(command, c_cur_vediopath, c_cur_locvediofile, c_tmp_gifvediofile, 1);
		}
	}
	// Returns the WebView to full size and reloads the page with the saved unscaled geometry. The
	// saved copies are then cleared so the back key does not restore again.
	private void hfwebset(){
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mParams.width = LayoutParams.MATCH_PARENT;
		mParams.height = LayoutParams.MATCH_PARENT;
		mWebmainView.setLayoutParams(mParams);
		String tmp_s_w = c_tmp_s_w;
		String tmp_s_h = c_tmp_s_h;
		String tmp_s_l = c_tmp_s_l;
		String tmp_s_t = c_tmp_s_t;
		String tmp_s_gif = c_tmp_s_gif;
		readopenweb(c_tmp_web_set_ydsd, c_tmp_web_set_kssj, c_tmp_web_set_jgsj,tmp_s_gif, tmp_s_w, tmp_s_h, tmp_s_l, tmp_s_t, edt_frameh5dhset_title.getText().toString());
		c_tmp_s_w = "";
		c_tmp_s_h = "";
		c_tmp_s_l = "";
		c_tmp_s_t = "";
		c_tmp_s_gif = "";
	}
	// Draws the WebView into a bitmap of the shrunken size and saves it as JPEG frame n at quality
	// 80, or 100 for crf "2". If saving fails, a fallback bitmap is written so the numbering keeps
	// no gap. The last frame posts 31 to start encoding. Calling quit before loop makes the
	// prepared Looper return at once.
	private void createpic_Thread(final int tmp_num,final int tmp_ww,final int tmp_hh){
		t_cur_thread = new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				int tmp_tpzl = 80;
				try {
					if(c_cur_tmp_r.equalsIgnoreCase("2")){tmp_tpzl = 100;}
					Bitmap tmp_bb = Bitmap.createBitmap(tmp_ww, tmp_hh, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(tmp_bb);
                    mWebmainView.draw(canvas);
                    Boolean tmp_r = ((pubapplication) getApplication()).Bitmaptofile(tmp_bb, SD_CARD_PICPATH + c_cur_h5picname + "img" + tmp_num + ".jpg", tmp_tpzl);

					if(!tmp_r)
					{
						((pubapplication) getApplication()).Bitmaptofile(c_tmp_mr_bitmap, SD_CARD_PICPATH + c_cur_h5picname + "img" + tmp_num + ".jpg", tmp_tpzl);
					}
					if( tmp_bb != null )
					{
						if(!tmp_bb.isRecycled())
						{
							tmp_bb.recycle();
							System.gc();
						}
					}
				} catch (Exception e) {

				}
				if (tmp_num >= c_jt_sumsum) {
					Message msgd = new Message();
					msgd = new Message();
					msgd.what = 31;
					load_handler.sendMessage(msgd);
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		});
		t_cur_thread.start( );
	}
	// Runs once per second while recording. c_jt_curpagenum starts at 1, so with 30 s total the
	// tick at about 30 s sees 31 > 30, posts 32 to stop and cancels the timer.
	private void pubforlp(final int tmp_summs)
	{
		TimerTask task_lp = new TimerTask() {
			public void run() {
				if(tmp_summs<c_jt_curpagenum)
				{
					Message msg_jz = new Message();
					msg_jz = new Message();
					msg_jz.what = 32;
					load_handler.sendMessage(msg_jz);
					jsq_timer.cancel();
					jsq_timer.purge();
					jsq_timer = null;
				}
				c_jt_curpagenum = c_jt_curpagenum + 1;
			}
		};
		jsq_timer.schedule(task_lp, 0, 1000);
	}
	// Advances the bar 1% per step until 100 by re-posting itself on the main thread. The step is
	// total seconds × 10 ms, so 100 steps span the recording.
	private void pubforlptime(final int tmp_x)
	{
		Handler tmp_handler = new Handler();
		tmp_handler.postDelayed(new Runnable(){
			public void run() {
				pb_h5dhwebmain_lpbar.setProgress(c_tmp_num);
				txt_h5dhwebmain_lppfb.setText(c_tmp_num + "%");
				c_tmp_num = c_tmp_num + 1;
				if(c_tmp_num<=100){pubforlptime(tmp_x);}
			}	
		},tmp_x);
	}
	// Ends a recording: the GIF decoration is re-shown, the controls are restored and a running
	// recorder is stopped before the crop pass starts.
	private void pubforlpend()
	{
		if(c_tmp_gif_xh>-1)
		{
			singleList.get(c_tmp_gif_xh).setVisibility(View.VISIBLE);
		}
		lay_h5dhwebmain_dhcd.setVisibility(View.VISIBLE);
		flay_h5dhwebmain_load.setBackgroundResource(R.drawable.btm_tmbj);
		flay_h5dhwebmain_load.setVisibility(View.GONE);
		lay_h5dhwebmain_lpProBar.setVisibility(View.GONE);
		txt_h5dhwebmain_lphint.setText("制作完成(正在生成视频)：");
		if (recordService.isRunning()) {
			recordService.stopRecord();
			lpffmpegmp4mp3();
		}
	}
	// Stops and releases a playing preview. A player in an illegal state is released and dropped.
	private void readcurmp3play()
	{
		if (mediaPlayer_mp3 != null) 
		{
			boolean isPlaying = false;
			try {
				isPlaying = mediaPlayer_mp3.isPlaying();
			} catch (IllegalStateException e) {
				mediaPlayer_mp3.release(); 
				mediaPlayer_mp3 = null;
			}
		    
			if(isPlaying){
				mediaPlayer_mp3.stop(); 
				mediaPlayer_mp3.release();  
				mediaPlayer_mp3 = null;
		    }
	   }
	}
	// Stops a playing preview but keeps the player object, so onPause and onDestroy only silence
	// it.
	private void readcurmp3shop()
	{
		if (mediaPlayer_mp3 != null) 
		{
			boolean isPlaying = false;
			try {
				isPlaying = mediaPlayer_mp3.isPlaying();
			} catch (IllegalStateException e) {
			}
		    
			if(isPlaying){
				mediaPlayer_mp3.stop(); 
		    }
	   }
	}
	// Cleanup after an FFmpeg start error: the default speed setting is restored, the loading
	// overlay is hidden after 500 ms and snapshot frames are deleted.
	private void readreloadclean(int x){
		c_tmp_web_set_ydsd = "2";
		Handler tmp_handler = new Handler();
		tmp_handler.postDelayed(new Runnable(){
			public void run() {
				b_cur_thread = false;
				flay_h5dhwebmain_load.setVisibility(View.GONE);
			}	
		},500);
		delloctmppic();
	}
	private void loadFFMpegBinary() {
		try {
			ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
				@Override
				public void onFailure() {
					c_tmp_noffmpeg_flag = false;
				}
			});
		} catch (FFmpegNotSupportedException e) {
			c_tmp_noffmpeg_flag = false;
		}
	}
	// Runs one FFmpeg pass. tmp_num says which: 1 encodes JPEG frames, 5 crops a recording, 3
	// overlays the GIF. Passes 1 and 5 chain into pass 3 when an overlay filter exists; otherwise
	// they, like pass 3, post 11 to open the player. Start errors kill any running process, clean
	// up and report through code 100.
	private void execFFmpegBinary(String[] command,final String tmp_path,final String tmp_name,final String gif_file,final int tmp_num) {
		try {
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
				@Override
				public void onFailure(String s) {
					// Only the last 300 characters of the log are shown. A missing-file message is
					// replaced by a storage-permission hint.
					String s1 = s.substring(Math.max(0, s.length()-300));
					String s2 = s1.indexOf("No such file or directory")>0?"请先打开手机的读存储权限，否则无法操作(可以关闭App后重新再打开试试)。":s1;
					((pubapplication) getApplication()).showpubToast("生成视频失败！" + s2);
				}
				@Override
				public void onSuccess(String s) {
					switch (tmp_num) {
					case 1:
					case 5:
						if (tmp_num == 1){delloctmppic();}
						if (c_tmp_gif_comp.length() > 0) {
							// The GIF pass reads the intermediate file, adds the GIF input and
							// filter, and writes the final file.
							String tmp_txtcmd = "-y -i " + tmp_path + gif_file+ c_tmp_gif_comp + " " + tmp_path + c_cur_locvediofile;
							String[] command = tmp_txtcmd.split(" ");
							if (command.length != 0) {
								execFFmpegBinary(command, tmp_path, "", "", 3);
							}
						} else {
							Message msga = new Message();
							msga.what = 11;
							load_handler.sendMessage(msga);
						}
						break;
					case 3:
						Message msg = new Message();
						msg.what = 11;
						load_handler.sendMessage(msg);
						break;
					}
				}
				@Override
				public void onProgress(String s) {
					// Parses "time=HH:MM:SS.xx" from progress lines. Example: "time=00:00:12.40 "
					// gives 12 s, and with a 30 s video 12*100/30 = 40%.
					if(s.indexOf("frame=")>=0 && s.indexOf("time=")>0)
	            	{
	            		String tmp_time = s.substring(s.indexOf("time=")+5);
	          			tmp_time = tmp_time.substring(0,tmp_time.indexOf(" "));
	          			tmp_time = tmp_time.substring(0,tmp_time.indexOf("."));
	          			//08:37:04.31
	          			if(tmp_time.length()==8)
	          			{
	          				String[] arr_time = tmp_time.split(":");
	          				int tmp_h = Integer.valueOf(arr_time[0]);
	          				int tmp_m = Integer.valueOf(arr_time[1]);
	          				int tmp_s = Integer.valueOf(arr_time[2]);
	          				tmp_s = tmp_s + (tmp_h * 3600) + (tmp_m * 60);
	          				tmp_m = tmp_s * 100 / i_sp_duration;
	          				String tmp_naaa = "正在处理视频，";
	          				switch(tmp_num) {
		        				case 3:
		        					tmp_naaa = "正在合成动画装饰，";
		        					break;
		        			}
	          				progressDialog.setMessage(tmp_naaa + "视频总长" + i_sp_duration + "秒,已处理" + tmp_s + "秒(" + tmp_m + "%)，请不要关闭窗体或锁屏，请稍等...");
	          			}
	            	}
					c_tmp_num+=1;
				}
				@Override
				public void onStart() {
					c_tmp_num = 1;
					switch(tmp_num) {
        			case 1:
        				progressDialog.setMessage("正在合成视频，请不要关闭窗体，请稍等...");
        				break;
        			default:
        				progressDialog.setMessage("正在生成视频，请不要关闭窗体，请稍等...");
        	        	break;
        			}
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
				}
				@Override
				public void onFinish() {
					// For passes 1 and 5 the dialog stays open when a GIF pass follows, so
					// progress continues into pass 3.
					switch(tmp_num) {
					case 1:
					case 5:
						if (c_tmp_gif_comp.length() == 0) {
							progressDialog.setCanceledOnTouchOutside(true);
							progressDialog.dismiss();
						}
        				break;
        			case 3:
        				progressDialog.setCanceledOnTouchOutside(true);
        				progressDialog.dismiss();
        	        	break;
        			}
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			readreloadclean(tmp_num);
            if (ffmpeg.isFFmpegCommandRunning()) {
            	ffmpeg.killRunningProcesses();
            }
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.dismiss();
			Message msg = new Message();
            msg.what = 100;
            Bundle bundle = new Bundle();
            bundle.putString("msg_a", "操作异常！可能可用内存不足，您可以全部关闭后重新打开再试试1。错误：" + e.getMessage().toString());
            msg.setData(bundle);
            load_handler.sendMessage(msg);
			
		} catch (Exception e) {
			readreloadclean(tmp_num);
            if (ffmpeg.isFFmpegCommandRunning()) {
            	ffmpeg.killRunningProcesses();
            }
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.dismiss();
			Message msg = new Message();
            msg.what = 100;
            Bundle bundle = new Bundle();
            bundle.putString("msg_a", "操作异常！可能可用内存不足，您可以全部关闭后重新打开再试试2。错误：" + e.getMessage().toString());
            msg.setData(bundle);
            load_handler.sendMessage(msg);
			
		}
	}
	// Fetches the template as UTF-8 text. The "http_error_400" result and any exception both
	// become "", which onInit treats as a failed load.
	private String readwebdhshowdata() {
		try {
			String tmp_return = "";
			tmp_return = pubfunc.getContent(c_afferent_mburl, "utf-8",6);
			if (tmp_return.equalsIgnoreCase("http_error_400")) {
				tmp_return = "";
			}
			return tmp_return;
		} catch (Exception e) {
			return "";
		}
	}
    // Creates a touch decoration and adds it to singleList. Types 2 and 3 get a zoom handle and a
    // red frame. Deleting by long press only hides the view, so indices in singleList stay valid.
    // Deleting a type 2 view clears c_cur_gif_pic, which allows another GIF.
    private View addSingleView(Bitmap bitmap,final int tmp_lx) {
        final View view = View.inflate(this, R.layout.singletouchview, null);
        view.setLayoutParams(this.m_lp);

        final SingleTouchView ivSingle = (SingleTouchView) view.findViewById(R.id.SingleTouchView_a);
        if (bitmap != null) {
            ivSingle.setImageBitamp(bitmap);
        }
        ivSingle.setPicType(tmp_lx);
        if (tmp_lx == 2||tmp_lx == 3) {
            ivSingle.setControlDrawable(ContextCompat.getDrawable(this, R.drawable.st_zoom_icon));
            ivSingle.setImageDegree(0F,false,true);
            ivSingle.setFrameColor(0xffff0000);
        }
        this.singleList.add(ivSingle);
        ivSingle.setOnMeasure(c_pub_dm.widthPixels / 2, c_pub_dm.heightPixels / 4);
        ivSingle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!ivSingle.isEditable()) {
                    ivSingle.setEditable(true);
                }
            }
        });
        ivSingle.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Dialog d_cur_dialog = new AlertDialog.Builder(H5dhwebmain.this)
                        .setTitle("删除装饰")
                        .setMessage("是否确认要删除该动画装饰？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (tmp_lx == 1) {
                                    ivSingle.setVisibility(View.GONE);
                                } else {
                                    ivSingle.setVisibility(View.GONE);
                                    if (tmp_lx == 2) {
                                        c_cur_gif_pic = "";
                                    }
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .create();
                d_cur_dialog.show();
                return false;
            }
        });
        ivSingle.setOnViewClick(new SingleTouchView.onViewClick(){

            @Override
            public void onClick(float scrollX, float scrollY) {
            }
        });
        return view;
    }
    // Prepares chosen music. A URL is downloaded into the video folder under its MD5 hash plus
    // extension; a local file is copied to tmp_mp3name. On success the shared music path points at
    // the local copy, which the FFmpeg commands use as their second input. A preview then starts
    // playing, replacing any current one.
    private void readopenmp3(){
		if(((pubapplication) getApplication()).c_cur_web_imgurl.length()>0)
		{
			boolean tmp_aa = false;
			String tmp_wevmp3;
			boolean tmp_flae = true;
			if(((pubapplication) getApplication()).c_cur_web_imgurl.toLowerCase().substring(0, 7).equalsIgnoreCase("http://") || ((pubapplication) getApplication()).c_cur_web_imgurl.toLowerCase().substring(0, 8).equalsIgnoreCase("https://"))
			{
				//读取网络地址下载文件
				tmp_wevmp3 = MD5.getMD5(((pubapplication) getApplication()).c_cur_web_imgurl) + ((pubapplication) getApplication()).c_cur_web_imgurl.substring(((pubapplication) getApplication()).c_cur_web_imgurl.lastIndexOf("."));
				try
	    		{
					((pubapplication) getApplication()).getFileURI(((pubapplication) getApplication()).c_cur_web_imgurl, c_cur_vediopath, tmp_wevmp3);
					tmp_mp3name = tmp_wevmp3;
					tmp_aa = true;
	    		}catch (Exception e) {
	    			((pubapplication) getApplication()).c_cur_web_imgurl = "";
					((pubapplication) getApplication()).showpubDialog(H5dhwebmain.this, "提示", "对不起，音乐选择失败，请稍后再试试。");
					return;
				}
			}
			txt_frameh5dhset_mp3_hint.setText(((pubapplication) getApplication()).c_cur_web_imgurl.substring(((pubapplication) getApplication()).c_cur_web_imgurl.lastIndexOf("/")+1));
			if(!tmp_aa)
			{
				tmp_aa = ((pubapplication) getApplication()).copyFile(((pubapplication) getApplication()).c_cur_web_imgurl, c_cur_vediopath + tmp_mp3name);
			}
			if(tmp_flae && tmp_aa){
				((pubapplication) getApplication()).c_cur_web_imgurl = c_cur_vediopath + tmp_mp3name;
				readcurmp3play();
    			mediaPlayer_mp3 = new MediaPlayer();
    			try {
					mediaPlayer_mp3.setDataSource(c_cur_vediopath + tmp_mp3name);
				} catch (Exception e) {
					
				}
    			mediaPlayer_mp3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						return;
					}
				});
				try {
					mediaPlayer_mp3.prepare();
					mediaPlayer_mp3.start();
				} catch (IllegalStateException e) {
				} catch (IOException e) {
				}
			}
		}
	}
	private void closeloadshowpar(boolean b_flag)
	{
		if(b_flag)
		{
			loadshowFramelayout.setVisibility(View.VISIBLE);
		}else
		{
			loadshowFramelayout.setVisibility(View.GONE);
		}
	}

	// Deletes the raw recording and the GIF-stage file. A flag of 0, used on destroy, also deletes
	// the music copy.
	private void delloctmpvdo(int tmp_f)
	{
        File tmp_dfile = new File(c_cur_vediopath + c_tmp_locvediofile);
        if(tmp_dfile.exists()){
            tmp_dfile.delete();
        }
        tmp_dfile = new File(c_cur_vediopath + c_tmp_gifvediofile);
        if(tmp_dfile.exists()){
            tmp_dfile.delete();
        }
		if(tmp_f==0) {
			tmp_dfile = new File(c_cur_vediopath + tmp_mp3name);
			if (tmp_dfile.exists()) {
				tmp_dfile.delete();
			}
		}
	}
	// Deletes frames 1 to pages × frames per page. In list mode it also deletes pictures in the
	// temp folder whose path contains the "h5tmp_dzxsp" marker.
	private void delloctmppic()
	{
		for(int i = 1;i<=(c_jt_sumpagenum*c_jt_sumnum);i++) {
            File tmp_dfile = new File(SD_CARD_PICPATH + c_cur_h5picname + "img" + (i) + ".jpg");
            if (tmp_dfile.exists()) {
                tmp_dfile.delete();
			}
		}
		if(c_cur_pic_fs==2){
            String[] arr_pic = c_afferent_arrpic.split(",");
            for(int i = 0;i<arr_pic.length;i++)
            {
                if(arr_pic[i].length()>0 && arr_pic[i].indexOf(SD_CARD_PICPATH + "h5tmp_dzxsp")>=0)
                {
                    File tmp_dfile = new File(arr_pic[i]);
                    if (tmp_dfile.exists()) {
                        tmp_dfile.delete();
                    }
                }
            }
        }
	}
	public boolean onKeyDown(int keyCoder, KeyEvent event)
	{
		// Key code 4 is back, which closes the activity.
		if(keyCoder == 4)
		{
			finish();
		}
		return false;
	}
	@Override
	protected void onRestart(){
		if(Bimp.tempSelectBitmap.size()>0){
			String tmp_arrpic = "",tmp_arrtxt = "",tmp_arrcss = "";
			for(int i=0;i<Bimp.tempSelectBitmap.size();i++)
			{
				if(tmp_arrpic.length()==0)
				{
					tmp_arrpic = Bimp.tempSelectBitmap.get(i).getImagePath();
					tmp_arrtxt = "　";
					tmp_arrcss = "　";
				}else
				{
					tmp_arrpic = tmp_arrpic + "," + Bimp.tempSelectBitmap.get(i).getImagePath();
					tmp_arrtxt = tmp_arrtxt + "§　";
					tmp_arrcss = tmp_arrcss + "§　";
				}
			}
			Bimp.tempSelectBitmap.clear();
            Bimp.max = 0;
            c_afferent_arrpic = tmp_arrpic;
			c_afferent_arrtxt = tmp_arrtxt;
			c_afferent_arrcss = tmp_arrcss;
			if(c_afferent_mbjsset.length()>0) {
				String tmp_web_left = "<script type=\"text/javascript\">" + c_afferent_mbjsset + ";</script>";
				String tmp_web_code = c_tmp_web_dhcode.replace("<div id=app_js_set></div>", tmp_web_left);
				if(c_cur_pic_fs!=0) {
					String[] arr_picset = (c_cur_tmp_ptstxt + "@").split("@");
					String[] arr_pic = (c_afferent_arrpic + ",").split(",");
					String[] arr_txt = (c_afferent_arrtxt + "§").split("§");
					for(int i = 0;i<arr_picset.length;i++)
					{
						if(arr_picset[i].length()>0 && i < arr_pic.length)
						{
							if(arr_picset[i].indexOf("pic_")>=0){tmp_web_code = tmp_web_code.replace("<div id=app_list_pic_" + (i+1) + "></div>", arr_pic[i]);}
							if(arr_picset[i].indexOf("txt_")>=0){tmp_web_code = tmp_web_code.replace("<div id=app_list_txt_" + (i+1) + "></div>", arr_txt[i]);}
						}
					}
					if(arr_picset.length>arr_txt.length)
					{
						for(int i = arr_txt.length;i<arr_picset.length;i++)
						{
							tmp_web_code = tmp_web_code.replace("<div id=app_list_txt_" + (i+1) + "></div>", "");
						}
					}
				}else
				{
					readarrpic();
					tmp_web_code = tmp_web_code.replace("<div id=app_list_pic_all></div>", c_tmp_web_arrpic);
				}
				mWebmainView.loadDataWithBaseURL("file:///android_asset/", tmp_web_code, "text/html; charset=UTF-8", null,null);
			}
			// The template's default music is used once pictures are chosen.
			if(c_afferent_mbmp3.length()>0)
	    	{
	    		((pubapplication) getApplication()).c_cur_web_imgurl = c_afferent_mbmp3;
	    		readopenmp3();
	    	}
		}
		super.onRestart();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues the action that asked for the camera: A opens the settings panel, and B starts
        // generation.
        if (requestCode == CAMERA_REQUEST_CODE_A) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                readcarpar();
                h5dhsetFramelayout.setVisibility(View.VISIBLE);
            } else {
                ((pubapplication) getApplication()).showpubDialog(H5dhwebmain.this, "提示", "对不起，没有权限是无法执行该功能。");
            }
        } else if (requestCode == CAMERA_REQUEST_CODE_B) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                readpictovdo();
            } else {
                ((pubapplication) getApplication()).showpubDialog(H5dhwebmain.this, "提示", "对不起，没有权限是无法执行该功能。");
            }
        }
    }
	@Override
	protected void onResume() {
		super.onResume();
		mWebmainView.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		// Silences music before the WebView is paused.
		readcurmp3shop();
		super.onPause();
		mWebmainView.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		if (mWebmainView == null) { //没有模板地址时在onCreate中已关闭, 页面和服务都没有打开
			super.onDestroy();
			return;
		}
		// A blank page stops scripts and media. The temporary videos, music copy and frames are
		// deleted, and the recorder service is unbound on the same API levels that bound it.
		mWebmainView.loadUrl("about:blank");
		mWebmainView.getSettings().setDomStorageEnabled(false);
		mWebmainView.getSettings().setGeolocationEnabled(false);
		delloctmpvdo(0);
		delloctmppic();
		if (android.os.Build.VERSION.SDK_INT > 20) {
            unbindService(mServiceConnection);
        }
		readcurmp3shop();
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode)
        {
            // With consent, the recorder is configured for the chosen size and screen density and
            // receives the projection. The page is then reloaded armed for capture so
            // onPageStarted starts recording. The seconds counter restarts at 1 and music is
            // stopped first.
            case RECORD_REQUEST_CODE:
                if (resultCode == RESULT_OK)
                {
                    recordService.setConfig(c_cur_tmp_pic_w, c_cur_tmp_pic_h, c_pub_dm.densityDpi);
                    mediaProjection = projectionManager.getMediaProjection(resultCode,data);
                    recordService.setMediaProject(mediaProjection);
                    lay_h5dhwebmain_dhcd.setVisibility(View.GONE);
                    flay_h5dhwebmain_load.setBackgroundColor(0);
                    flay_h5dhwebmain_load.setVisibility(View.VISIBLE);
                    lay_h5dhwebmain_lpProBar.setVisibility(View.VISIBLE);
                    txt_h5dhwebmain_lphint.setText("正在制作(不要操作手机)：");
                    b_cur_iscrepic = true;
                    c_jt_curpagenum = 1;
                    readcurmp3shop();
                    readwebtitleset();
                    readopenweb(c_tmp_web_set_ydsd, c_tmp_web_set_kssj, c_tmp_web_set_jgsj,c_tmp_web_set_gif, c_tmp_web_set_width, c_tmp_web_set_height, c_tmp_web_set_left, c_tmp_web_set_top, edt_frameh5dhset_title.getText().toString());
                }
                break;
            case RETURN_EDIT_PIC:
                if(resultCode==RESULT_OK)
                {
                    // The list editor returns its arrays through this preferences file, not the
                    // intent.
                    SharedPreferences preferencesa = getSharedPreferences("tmp_create_qjmbzs",MODE_PRIVATE);
                    c_afferent_arrpic = preferencesa.getString("qjzs_pic", "");
                    c_afferent_arrtxt = preferencesa.getString("qjzs_w", "");
                    c_afferent_arrcss = preferencesa.getString("qjzs_h", "");
                    readwebtitleset();
                    readopenweb(c_tmp_web_set_ydsd, c_tmp_web_set_kssj, c_tmp_web_set_jgsj,c_tmp_web_set_gif, c_tmp_web_set_width, c_tmp_web_set_height, c_tmp_web_set_left, c_tmp_web_set_top, edt_frameh5dhset_title.getText().toString());
                    edt_frameh5dhset_ms.setText(c_jt_jg + "秒　视频总长：" + ((c_jt_sumpagenum * c_jt_jg) + c_jt_ycms) + "秒");
                }
                break;
            case RETURN_CODE_MBQJ:
                if(resultCode==RESULT_OK)
                {
                    SharedPreferences preferencesa = getSharedPreferences("tmp_create_qjmbzs",MODE_PRIVATE);
                    // The chosen GIF is stored as a URL. It is resolved to a local image and
                    // appended to the GIF array with zero geometry, and "][" becomes "," so the
                    // result is one array. A non-URL value is not added.
                    String qjzs_pic = preferencesa.getString("qjzs_pic", null);
                    c_cur_gif_webpic = "";
                    if(qjzs_pic.toLowerCase().substring(0, 7).equalsIgnoreCase("http://") || qjzs_pic.toLowerCase().substring(0, 8).equalsIgnoreCase("https://"))
                    {
                        //读取网络地址下载文件
                        try
                        {
                            c_cur_gif_webpic = ((pubapplication) getApplication()).getImageURI(qjzs_pic, "");
                        }catch (Exception e) {
                            c_cur_gif_webpic = "";
                            ((pubapplication) getApplication()).showpubDialog(H5dhwebmain.this, "提示", "引用GIF动画图片失败。" + e.getMessage().toString());
                        }
                    }
                    if(c_cur_gif_webpic.length()>0)
                    {
                        readwebtitleset();
                        c_tmp_web_set_gif = c_tmp_web_set_gif + "[{\"url\":\"" + c_cur_gif_webpic + "\",\"w\":0,\"h\":0,\"t\":0,\"l\":0}]";
                        c_tmp_web_set_gif = c_tmp_web_set_gif.replace("][",",");
                        readopenweb(c_tmp_web_set_ydsd, c_tmp_web_set_kssj, c_tmp_web_set_jgsj,c_tmp_web_set_gif, c_tmp_web_set_width, c_tmp_web_set_height, c_tmp_web_set_left, c_tmp_web_set_top, edt_frameh5dhset_title.getText().toString());
                    }
                }
                break;
            case RETURN_CODE_MP3:
                if(resultCode==RESULT_OK)
                {
                    readopenmp3();
                }
                break;
            case RETURN_SAVR_VEDIO:
                if(resultCode==RESULT_OK)
                {
                    // After the player saves a video, new names keep the next generation from
                    // overwriting it.
                    finallocfile();
                }
                break;
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Stores the bound ScreenService. Until this callback runs, recordService is null.
	private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            ScreenService.RecordBinder binder = (ScreenService.RecordBinder) service;
            recordService = binder.getRecordService();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
