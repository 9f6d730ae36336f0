/*
 * Drives a form of numbered fill-in slots for a video template. It fetches the slot list from the
 * server as XML and lets the user fill each slot with text, a cropped picture, a GIF, an audio
 * file or recording, or an MP4, plus an optional dubbing track per slot. It then either posts the
 * slot contents to the server or renders the video on the device with FFmpeg. Slot contents live
 * in cur_hashMap, keyed by list position, with dubbing paths in cur_hashMapPY under the same keys.
 * Network tasks run in load_Thread workers that report back to load_handler by message number,
 * while FFmpeg steps chain through execFFmpegBinary callbacks keyed by a stage number.
 * c_tmp_pay_falg gates rendering, and c_cur_bmid holds the server record id that later submissions
 * refer to.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import com.ixvevio.dzhk.tools.VideoView;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import java.io.File;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import com.ixvevio.dzhk.tools.AudioRecoderUtils;
import com.ixvevio.dzhk.tools.AudioRecoderUtils.OnAudioStatusUpdateListener;
import com.ixvevio.dzhk.tools.PopupWindowFactory;
import com.ixvevio.dzhk.tools.TimeChange;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Date;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixvevio.dzhk.tools.MD5;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import java.io.FileNotFoundException;
import android.os.Looper;
import com.ixvevio.dzhk.photo.util.PublicWay;
import com.ixvevio.dzhk.tools.ClipPicture;
import com.ixvevio.dzhk.tools.MMAlert;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.EditText;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import java.util.Vector;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.ViewGroup;
import java.io.IOException;

/**
 * Activity listing fill-in slots, each taking text, a picture, an audio file or a video,
 * optionally with dubbing.
 * @for 定制视频编码素材列表
 **/
@SuppressWarnings("deprecation")
public class ListmainDZSPBMMX extends Activity {

	/**
	 * Hidden by message 1 when the slot list reply cannot be parsed.
	 */
	LinearLayout lay_listmaindzspbmmx_cz;
	TextView txt_listmaindzspbmmx_txlhint;
	ListView mListView;
	Button btn_listmaindzspbmmx_dz,btn_listmaindzspbmmx_fontsel;
	
	/**
	 * Holds one row per template slot. Row order matches the integer keys of cur_hashMap and
	 * cur_hashMapPY, because the parser adds row i and key i together.
	 */
	private DZXSPBMMXAdapter adapter;
	/**
	 * Message number used only to close the loading overlay; it stays apart from the load_Thread
	 * category numbers 1 to 6 and from preview message 9.
	 */
	private final int MSG_LOADBK = 99;
	/**
	 * Written by load_Thread workers and carried to load_handler inside the message bundle. For
	 * category 6 it holds a user message rather than XML, and is empty on failure.
	 */
	private String cur_tmp_returnxml = ""; // 接收返回xml数据
	/**
	 * Server record id for this order. It stays empty until dzxspbmdata returns a numeric id. Once
	 * set, leaving asks for confirmation, the pay button goes straight to payment, and saving
	 * updates the record instead of creating one. It is assigned on worker threads and read on the
	 * main thread.
	 */
	private String c_cur_bmid = "";
	//传入的参数
	private String c_afferent_xspid = "";
	private String c_afferent_bmid = "";
	private String c_afferent_title = "";
	private String c_afferent_mburl = "";
	private String c_afferent_mbcmd = ""; //模板命令 
	private String c_afferent_pycmd = ""; //背景音乐
	private String c_afferent_mbzzfs = ""; //模板制作方式
	/**
	 * Kept as text: compared with "0" for the free case and parsed with Float.valueOf when the
	 * balance is checked.
	 */
	private String c_afferent_price = "0";
	/**
	 * A value of 1 from the caller marks the order as already paid; onCreate turns it into
	 * c_tmp_pay_falg.
	 */
	private int c_afferent_payflag = 0;
	/**
	 * Comma-joined c_bty values, one per slot in list order, built by webxspmbmxdatatoxml. A value
	 * of "1" marks a required slot; for three slots it might read "1,0,1".
	 */
	private String c_tmp_cur_btylist = ""; //模板背景
	/**
	 * Crop size handed to ClipPicture and parsed with Integer.valueOf in readclippic. It is
	 * replaced by the "WxH" constraint of the slot being edited.
	 */
	private String c_tmp_cur_w = "400";
	private String c_tmp_cur_h = "400";
	/**
	 * Corner radius for the next cropped picture. "0" means square corners; any other value makes
	 * onActivityResult save a rounded PNG.
	 */
	private String c_tmp_cur_c = "0";
	/**
	 * Recording length in seconds for the recorder panel. It comes from an audio slot's constraint
	 * or a slot's dubbing length, and it also sets the auto-stop time and the progress scale.
	 */
	private String c_tmp_cur_s = "6";
	/**
	 * Picture kind of the slot being edited, such as "gif" or "png". It decides whether a pick
	 * takes the GIF path or the cropper, and which file format the crop is saved in.
	 */
	private String c_tmp_cur_pictype = "";
	/**
	 * Name of the background track: the part before "=" in c_afferent_pycmd, set by downpycmdset.
	 * Its .mp3 in c_cur_vediopath is the fallback background in FFmpeg stage 2.
	 */
	private String c_py_bj_all = ""; //配音配乐
	/**
	 * In practice this is the list position whose picker, cropper or recorder result is pending.
	 * Each result handler writes into cur_hashMap or cur_hashMapPY under this key, so it must be
	 * set before the activity is launched.
	 */
	private int c_tmp_cur_num = 0; //当前模板背景数量
	private int c_tmp_ispy_where=0; //0=列表按钮点击，1=列表配音点击
	private boolean c_tmp_pay_falg = false; //是否允许观看付款标记
	
	/**
	 * Request codes for the picker and payment screens. The launch sites and onActivityResult use
	 * the same numbers as literals.
	 */
	private final int RETURN_CLIP_CODE = 1003;
	private final int REQUEST_CODE_PICK_MP3=1004; // 音频
	private final int REQUEST_CODE_PICK_PIC=1005; // 图片
	private final int REQUEST_CODE_PICK_VIDEO=1006; // 视频
	private final int RETURN_PAY_CODE = 2000; // 支付返回值
	
	/**
	 * Folder for generated pictures, both cropped images and text images. onInit sets it and falls
	 * back to the external storage root when the application's folder is missing.
	 */
	private String SD_CARD_PATH = ""; 
	
	/**
	 * c_tmp_mp3path and c_tmp_bjmp3 are fixed per-user file names for the final audio mix and the
	 * concatenated dubbing. c_cur_tmp_audiofile and c_cur_tmp_audiomp3 name the current recording
	 * and its MP3 conversion, which share one timestamp.
	 */
	String c_tmp_mp3path = "",c_tmp_bjmp3="",c_cur_tmp_audiofile="",c_cur_tmp_audiomp3="";
	/**
	 * Seconds of output FFmpeg is expected to produce, used as the divisor for the progress
	 * percentage. downsptosy sets it from the template and raises it to the longest inserted
	 * video.
	 */
	int i_sp_duration = 10; // 视频时长秒数
	/**
	 * Turned false when the FFmpeg binary fails to load or the device is not supported.
	 */
	boolean c_tmp_noffmpeg_flag = true;
	
	Uri c_tmp_cur_uri;	
	//ffmpeg
	FFmpeg ffmpeg;
	
	/** 模板预览区*/
	Button btn_frameviewshow_queren,btn_audiorecod;
	ImageButton img_frameviewshow_play;
	ImageView img_frameimgeshow;
	ListView listV_framelistviewlist;
	MediaController mMediaCtrl_pop; 
	private View loadshowFramelayout = null;
	private View loadshowFrameImagelayout = null;
	private View buttonFramelayout = null;
	private ProgressDialog progressDialog;
	private MediaPlayer mediaPlayer_mp3;
	// 视频视图(2)
	private VideoView mVideoView_pop;
	InputMethodManager tmp_cur_imm;
	
	/**
	 * True means the preview can be resumed with start(); false makes the next play reload the
	 * file with setVideoPath.
	 */
	private boolean isPaused_pop = false;
	/**
	 * Display size captured in onInit and used to fit the preview video in onPrepared.
	 */
	private int c_screen_w = 0;
	private int c_screen_h = 0;
	/**
	 * c_cur_vediopath is the folder for downloads, recordings and renders. c_cur_videoplay_url is
	 * the finished render; it is empty until something has been rendered, and again after cancel.
	 */
	String c_cur_vediopath,c_cur_videoplay_url="";
	
	private View viewshowFramelayout = null;
	private View listviewlistFramelayout = null;
	/**
	 * Position of the last touched text field; getView gives focus back to that row when the list
	 * is redrawn.
	 */
	private int mTouchItemPosition = -1;
	
	//定义下载字体广播接收器
	Receiver_DownFonts down_receiver;
	//广播接收字体下载的消息，进行处理
	public class Receiver_DownFonts extends BroadcastReceiver{
		/**
		 * Registered in onInit for the action android.intent.action.drawboard_fonts and removed in
		 * onDestroy. It shows a dialog only when the extra c_send_text equals "3".
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String t_action = intent.getStringExtra("c_send_text").toString();
			if(t_action.equalsIgnoreCase("3")){
				((pubapplication)getApplication())
				.showpubDialog(ListmainDZSPBMMX.this,"\u63d0\u793a","\u5b57\u4f53\u4e0b\u8f7d\u6210\u529f\uff01");
			}
		}					
    }  
	
	/**
	 * Generated picture files (crops and text images); onDestroy deletes each one.
	 */
	List<String> string_list = new ArrayList<String>();
	/**
	 * Paths of .amr recordings; onDestroy deletes each one and the .mp3 with the same base name.
	 */
	List<String> audio_list = new ArrayList<String>();
	/**
	 * Slot contents keyed by list position. Each value is one type character ("1" text, "2"
	 * picture, "3" audio, "4" video) followed by the value, so a value of length 1 means the slot
	 * is still empty.
	 */
	HashMap<Integer, String> cur_hashMap = new HashMap<Integer, String>();
	/**
	 * Dubbing file path for each slot under the same keys, or "" when there is none. Any value
	 * longer than 2 characters counts as present.
	 */
	HashMap<Integer, String> cur_hashMapPY = new HashMap<Integer, String>();
	
	/** 字体列表*/
	SimpleAdapter adapter_fonts;
	/**
	 * Backing list of the font adapter. It is cleared before each rebuild and read by position in
	 * the item click handler.
	 */
	List<Map<String, Object>> fontslist_data = new ArrayList<Map<String, Object>>();
	/**
	 * File name of the chosen font inside c_cur_vediopath; downsptosy loads it as a Typeface only
	 * if the file exists.
	 */
	String c_cur_tmp_sel_fonts = "";
	/**
	 * True while no recording is running. The recorder buttons toggle it, and the panel can only
	 * be closed while it is true.
	 */
	boolean c_tmp_audio_isly = true;
	
	/** 线程返回结果处理*/
	private Handler load_handler = new Handler() {
		public void handleMessage(Message msg) { 
			switch (msg.what) { 
			case 1: //加载我的模板活动列表信息  
				String tmp_xml = msg.getData().getString("msg_a");
				
				//解析xml网络数据处理
				adapter.clean();
				boolean tmp_aaa = webxspmbmxdatatoxml(tmp_xml,"200",adapter);
				if(!tmp_aaa){
					((pubapplication)getApplication())
					.showpubToast("\u7f51\u7edc\u9519\u8bef\uff0c\u6570\u636e\u52a0\u8f7d\u5931\u8d25\uff01");
					lay_listmaindzspbmmx_cz.setVisibility(View.GONE);
				}
				
				adapter.notifyDataSetChanged();
				
				loadshowFramelayout.setVisibility(View.GONE);
				break;
			case 2: //数据提交处理
				// Only the exact string "1" counts as success. Category 2 sends "0" when no record
				// id was obtained, and otherwise whatever dzxspbmmxdata returned.
				if(msg.getData().getString("msg_a").equalsIgnoreCase("1")){
					((pubapplication)getApplication())
					.showpubToast("\u63d0\u4ea4\u6210\u529f\uff01\u8bf7\u8010\u5fc3\u7b49\u5f85...");
					((pubapplication)getApplication()).c_cur_tmp_zfshow_flag = true;
					setResult(RESULT_OK);
					closepub();
				}else{
					((pubapplication)getApplication())
					.showpubDialog(ListmainDZSPBMMX.this,"\u63d0\u793a","\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!");
				}
				closeloadshowpar(false);
				break;
			case 3://跳转到用户付费界面
				// The record id is not checked here; jumpuserpay shows a failure dialog itself
				// when category 3 could not obtain one.
				closeloadshowpar(false);
				jumpuserpay();
				break; 
			case 4: //模板信息加载
				String tmp_xml4 = msg.getData().getString("msg_a");
				
				//解析xml网络数据处理				
				webxspdatatoxml(tmp_xml4);
				
				// webxspdatatoxml may have just filled the template URL and command, so the hint
				// chosen in onInit is picked again.
				if(c_afferent_mburl.length()>0&&c_afferent_mbcmd.length()>0){
					txt_listmaindzspbmmx_txlhint
					.setText("\u8bf7\u8ba4\u771f\u63d0\u4ea4\u60a8\u8981\u5b9a\u5236\u7684\u8d44\u6599\uff0c\u63d0\u4ea4\u540e\u4f1a\u8fdb\u884c\u5728\u7ebf\u751f\u6210\u89c6\u9891");
				}else{
					txt_listmaindzspbmmx_txlhint
					.setText("\u8bf7\u8ba4\u771f\u63d0\u4ea4\u8d44\u6599\uff0c\u63d0\u4ea4\u540e\u65e0\u6cd5\u4fee\u6539(2\u4e2a\u5de5\u4f5c\u65e5\u5185\u5236\u4f5c\u5b8c\u6210)");
				}
				break; 			
			case 6: //观看
				closeloadshowpar(false);
				String tmp_xml6 = msg.getData().getString("msg_a");
				// Category 6 sends "" on failure and a message text on success, so a length above
				// 1 selects the success dialog.
				if(tmp_xml6.length()>1){
					viewshowFramelayout.setVisibility(View.GONE);
					getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					Dialog tmp_dialog = new AlertDialog.Builder(ListmainDZSPBMMX.this)
					.setTitle("\u63d0\u793a").setMessage(tmp_xml6)
					.setPositiveButton("\u5173\u95ed\u7a97\u4f53",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								((pubapplication)getApplication()).c_cur_tmp_zfshow_flag=true;
								closepub();
							}
					}).create(); 
					tmp_dialog.show(); //显示对话框
				}else{
					((pubapplication)getApplication())
					.showpubDialog(ListmainDZSPBMMX.this,"\u63d0\u793a","\u51fa\u73b0\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!");
				}
				break;
			case 9: //播放预览视频
				// Sent after the last FFmpeg pass has set c_cur_videoplay_url. The loading overlay
				// stays up until onPrepared hides it, because setVideoPath prepares
				// asynchronously.
				img_frameviewshow_play.setVisibility(View.GONE);
				getWindow().addFlags(
		                WindowManager.LayoutParams.FLAG_FULLSCREEN);
				viewshowFramelayout.setVisibility(View.VISIBLE);
				loadshowFramelayout.setVisibility(View.VISIBLE);
				
				mVideoView_pop.requestFocus();
				
				if(isPaused_pop){
					mVideoView_pop.start();
					isPaused_pop = false;
					loadshowFramelayout.setVisibility(View.GONE);
				}else{
					mVideoView_pop.setVideoPath((String)c_cur_videoplay_url);
					isPaused_pop = false;
				}
				break;
			case MSG_LOADBK: 
				closeloadshowpar(false);
				break; 
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView installs the layout, because window features cannot be
		// requested afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listmaindzspbmmx);		
		pubapplication.getInstance().addActivity(ListmainDZSPBMMX.this); 
		// On API levels above 10, StrictMode logs disk and network access on the main thread, and
		// penaltyDeath ends the process when a SQLite object leaks.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
					.penaltyLog().penaltyDeath().build());
		}
		//版本23及以上时请求存储权限
		if (Build.VERSION.SDK_INT >= 23) {
			((pubapplication)getApplication()).verifyStoragePermissions(ListmainDZSPBMMX.this);
			((pubapplication)getApplication()).addsdquanxian(1);
		}
	    
		//获取intent传递过来的数据
		Bundle bundle = this.getIntent().getExtras();
		// Every string extra is expected. The bmid, mburl, mbcmd, pycmd, mbzzfs and price values
		// are used with length() or equalsIgnoreCase and no null check. A missing c_go_payflag
		// reads as 0.
		c_afferent_xspid = bundle.getString("c_go_xspid");
		c_afferent_bmid = bundle.getString("c_go_bmid");
		c_afferent_title = bundle.getString("c_go_title");
		c_afferent_mburl = bundle.getString("c_go_mburl");
		c_afferent_mbcmd = bundle.getString("c_go_mbcmd");
		c_afferent_pycmd = bundle.getString("c_go_pycmd");
		c_afferent_mbzzfs = bundle.getString("c_go_mbzzfs");
		c_afferent_price = bundle.getString("c_go_price");
		c_afferent_payflag = bundle.getInt("c_go_payflag");		
		//初始化编码bmid
		if(c_afferent_bmid.length()>0){	
			c_cur_bmid = c_afferent_bmid;			
		}
		//指定会员等级且模板制作方式为2时免费
		if( (((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1")
			||((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2")
			||((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5")
			||((pubapplication)getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6"))
			&&c_afferent_mbzzfs.equalsIgnoreCase("2")){
			// VIP levels 1, 2, 5 and 6 ordering a mode "2" template pay nothing; the "0" price
			// then sets c_tmp_pay_falg below.
			c_afferent_price = "0";
		}
		// Free or already paid: onInit hides the pay button, and the render button is allowed.
		if(c_afferent_price.equalsIgnoreCase("0")||c_afferent_payflag==1){
			c_tmp_pay_falg = true;
		}
		//如没登录，将转到用户登录
		if(((pubapplication)getApplication()).c_pub_cur_user.length()==0){
			// Without a user id the screen hands off to login and finishes without onInit, so no
			// receiver is registered. onDestroy checks the same condition before unregistering.
			Intent mainIntent = new Intent();
			mainIntent.setClass(ListmainDZSPBMMX.this, UserLogin.class);
			startActivity(mainIntent); 
			finish();
		}else{
			onInit(); //初始化界面及相关参数 
			
			//未取得阿里云临时凭证时读取
			if(((pubapplication)getApplication()).alioss_curKeyId.length()==0){
				((pubapplication)getApplication()).readaliyunsts();
			}
			
			//如果按照付款购买模板的 从服务器读取模板信息
			if(c_afferent_mbzzfs.equalsIgnoreCase("2")&&c_afferent_mburl.length()<=2&&c_afferent_mbcmd.length()<=2){
				// A mode "2" template whose URL and command are still placeholders of 2 characters
				// or fewer is fetched with category 4, without the loading overlay.
				load_Thread(4,0,"1");
			}else if(c_afferent_mburl.length()>0&&c_afferent_mbcmd.length()>0&&c_afferent_mbcmd.indexOf("@txt_")>0){
				// The font button appears only when the command holds a text placeholder after
				// position 0.
				btn_listmaindzspbmmx_fontsel.setVisibility(View.VISIBLE);
			}
			//有配音编号时从服务器读取配音配乐
			if(c_afferent_pycmd.length()>2){ 
				// Category 5 downloads the dubbing and background MP3 files in the background;
				// webxspdatatoxml also starts it after loading a template.
				load_Thread(5,0,"1");
			}
		}
	}

	/**
	 * Builds the screen once login is confirmed. It resolves the storage folders, removes stale
	 * audio mixes, starts loading FFmpeg, stacks five overlays on the root layout, wires the
	 * buttons, and finally requests the slot list with category 1.
	 */
	private void onInit() {
		tmp_cur_imm=(InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Deprecated Display getters; the values are used only to scale the preview video.
		c_screen_w=getWindowManager().getDefaultDisplay().getWidth();
		c_screen_h=getWindowManager().getDefaultDisplay().getHeight();

		//获取当前SD图片目录
		SD_CARD_PATH =((pubapplication)this.getApplication()).PIC_TEMP_PATH;
		File f=new File(((pubapplication)this.getApplication()).PIC_TEMP_PATH);
		if (!f.exists()) {
			//如果不存在，则使用外部存储根目录
			SD_CARD_PATH=Environment.getExternalStorageDirectory()+File.separator;
		}

		//获取生成视频路径，若没有SD则放手机沙盒里
		c_cur_vediopath=((pubapplication)this.getApplication()).VIDEO_TEMP_PATH;
		// Without external storage the mobile folder is used, created with mkdir, which makes only
		// the last folder level.
		if (!((pubapplication)this.getApplication()).gethasSdcard()) {
			c_cur_vediopath=((pubapplication)this.getApplication()).VIDEO_TEMP_PATH_MOB;
			//不存在先创建目录
			File tmp_mklocsl=new File(((pubapplication)this.getApplication()).VIDEO_TEMP_PATH_MOB);
			if (!tmp_mklocsl.exists()) {
				tmp_mklocsl.mkdir(); //根据路径来创建自定义目录
			}
		}

		// Fixed per-user names mean each render overwrites the same files. Deleting them now
		// matters because downsptosy treats an existing mix file as audio to add to the render.
		c_tmp_mp3path=((pubapplication)this.getApplication()).c_pub_cur_user+"_tmp_sppy.mp3";
		c_tmp_bjmp3=((pubapplication)this.getApplication()).c_pub_cur_user+"_tmp_spbj.mp3";

		//先干掉已存在的合成文件
		File tmp_delfile=new File(c_cur_vediopath+c_tmp_mp3path);
		if (tmp_delfile.exists()) {
			tmp_delfile.delete();
		}
		File tmp_delfile1=new File(c_cur_vediopath+c_tmp_bjmp3);
		if (tmp_delfile1.exists()) {
			tmp_delfile1.delete();
		}

		// Loading the binary is asynchronous; failure only clears c_tmp_noffmpeg_flag.
		ffmpeg = FFmpeg.getInstance(this);
		loadFFMpegBinary();

		// Each overlay is added full size (-1 is MATCH_PARENT) and hidden. Later additions draw on
		// top, so the loading overlay covers the preview, and the recorder panel covers
		// everything.
		RelativeLayout listmaindzspbmmx_RLayout = (RelativeLayout)findViewById(R.id.listmaindzspbmmx_RLayout);
		loadshowFrameImagelayout = super.getLayoutInflater().inflate(R.layout.frameimageshow,null);
		listmaindzspbmmx_RLayout.addView(loadshowFrameImagelayout, -1,-1);
		loadshowFrameImagelayout.setVisibility(View.GONE);
		onFrameImageInit();

		viewshowFramelayout = super.getLayoutInflater().inflate(R.layout.frameviewshow,null);
		listmaindzspbmmx_RLayout.addView(viewshowFramelayout, -1,-1);
		viewshowFramelayout.setVisibility(View.GONE);
		onDZVideoInit();

		listviewlistFramelayout = super.getLayoutInflater().inflate(R.layout.framelistviewlist,null);
		listmaindzspbmmx_RLayout.addView(listviewlistFramelayout, -1,-1);
		listviewlistFramelayout.setVisibility(View.GONE);
		onListFontsInit();

		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow,null);
		listmaindzspbmmx_RLayout.addView(loadshowFramelayout, -1,-1);
		loadshowFramelayout.setVisibility(View.GONE);

		buttonFramelayout = super.getLayoutInflater().inflate(R.layout.framebutton,null);
		listmaindzspbmmx_RLayout.addView(buttonFramelayout, -1,-1);
		buttonFramelayout.setVisibility(View.GONE);

		//初始化录音
		onaudiorecodInit();


		// One progress dialog is shared by every FFmpeg stage. onStart shows it, and onFinish of
		// stage 1, stage 4 and the final stage 99 pass dismisses it.
		progressDialog = new ProgressDialog(this); // 进度框声明
		progressDialog.setTitle(null);  //设置title
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				//监听到按下了返回键，且进度框正在显示
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
						&& progressDialog!=null && progressDialog.isShowing()) {
					// Back during processing kills the running FFmpeg process and closes the
					// dialog. Returning true consumes the key, so the activity's own back handling
					// does not run.
					ffmpeg.killRunningProcesses();
					progressDialog.setCanceledOnTouchOutside(true);//此时点击Dialog除外的部分消失
					progressDialog.dismiss();
					return true;
				}else {
					return false;
				}
			}
		});

    //注册字体下载广播//
    down_receiver= new Receiver_DownFonts();
    // Registered only on this logged-in path; onDestroy unregisters it behind the same login
    // check.
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.drawboard_fonts");
    registerReceiver(down_receiver, filter);

		txt_listmaindzspbmmx_txlhint=(TextView)findViewById(R.id.txt_listmaindzspbmmx_txlhint); //下单提示文档
		if (c_afferent_mburl.length()>0 && c_afferent_mbcmd.length()>0) {
			txt_listmaindzspbmmx_txlhint.setText("请认真提交您要定制的资料，提交后会进行在线生成视频");
		}else {
			txt_listmaindzspbmmx_txlhint.setText("请认真提交资料，提交后无法修改(2个工作日内制作完成)");
		}
		final FrameLayout flay_listmaindzspbmmx_txlhint=(FrameLayout)findViewById(R.id.flay_listmaindzspbmmx_txlhint);
		ImageView img_listmaindzspbmmx_txlhintdel=(ImageView)findViewById(R.id.img_listmaindzspbmmx_txlhintdel);
		img_listmaindzspbmmx_txlhintdel.setOnClickListener(new ImageView.OnClickListener(){
			@Override
			public void onClick(View v) {
				flay_listmaindzspbmmx_txlhint.setVisibility(View.GONE);
			}
		});


		ImageView img_listmaindzspbmmx_return=(ImageView)findViewById(R.id.img_listmaindzspbmmx_return);
		img_listmaindzspbmmx_return.setOnClickListener(new ImageView.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Same rule as the back key in onKeyDown: once a server record exists, leaving
				// asks for confirmation.
				if (c_cur_bmid.length()>0) {
					chkexiteditdialog();
				}else {
					closepub();
				}
			}
		});

		//字体选择
		btn_listmaindzspbmmx_fontsel=(Button)findViewById(R.id.btn_listmaindzspbmmx_fontsel);
		btn_listmaindzspbmmx_fontsel.setVisibility(View.GONE);
		btn_listmaindzspbmmx_fontsel.setOnClickListener(new Button.OnClickListener() { //字体下拉菜单
			@Override
			public void onClick(View v) {

				// getfontsData appends to fontslist_data, so the list is cleared first to avoid
				// duplicate entries.
				fontslist_data.clear();
				adapter_fonts=null;//先清空
				adapter_fonts = new SimpleAdapter(ListmainDZSPBMMX.this,getfontsData(),
						R.layout.city_list_item_3, new String[] {"db_context"},
						new int[] {R.id.txt_list_item_3});
				listV_framelistviewlist.setAdapter(adapter_fonts);
				adapter_fonts.notifyDataSetChanged();

				listviewlistFramelayout.setVisibility(View.VISIBLE); //显示字体列表
			}
		});

		//疑问反馈
		Button btn_listmaindzspbmmx_yjfk=(Button)findViewById(R.id.btn_listmaindzspbmmx_yjfk);
		btn_listmaindzspbmmx_yjfk.setOnClickListener(new Button.OnClickListener(){
			   @Override
			   public void onClick(View v) {
				    Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(ListmainDZSPBMMX.this, UserYjfk.class);
					bundle.putString("c_go_txt","我在定制《"+c_afferent_title+"("+c_afferent_xspid+")》小视频时出现了问题，内容如下：");
					bundle.putInt("c_go_lm", 2);
					bundle.putString("c_go_url", "");
					intent.putExtras(bundle);
					startActivity(intent);
			   }
			});

		lay_listmaindzspbmmx_cz=(LinearLayout)findViewById(R.id.lay_listmaindzspbmmx_cz);
		btn_listmaindzspbmmx_dz=(Button)findViewById(R.id.btn_listmaindzspbmmx_dz);
		if (c_tmp_pay_falg) { //已经付款则不显示
			btn_listmaindzspbmmx_dz.setVisibility(View.GONE);
		}
		btn_listmaindzspbmmx_dz.setOnClickListener(new Button.OnClickListener(){
			   @Override
			   public void onClick(View v) {
				   // With a record id the pay screen opens at once. Otherwise balance and price
				   // are compared as floats. For example, balance "12.5" and price "10" start
				   // category 3, whose handler creates the record and then opens payment. A lower
				   // balance opens the top-up screen instead.
				   if (c_cur_bmid.length()>0){

					   jumpuserpay();

				   }else{

					   if (Float.valueOf(((pubapplication)getApplication()).c_pub_userxj_count)>=Float.valueOf(c_afferent_price)) {

						   load_Thread(3,1,"1"); //余额足够

					   }else {
						   //余额不足，跳转到充值
						   Intent intent = new Intent();
						   intent.setClass(ListmainDZSPBMMX.this, UserAdDZ.class);
						   Bundle bundle = new Bundle();
						   bundle.putInt("c_go_lb", 0);
						   bundle.putString("c_go_grade", "0");
						   bundle.putString("c_go_price", c_afferent_price);
						   bundle.putString("c_go_num", "");
						   bundle.putString("c_go_type", "");
						   bundle.putString("c_go_title", "");
						   bundle.putString("c_go_text", "");
						   intent.putExtras(bundle);
						   startActivity(intent);
					   }

				   }
				   //如果输入法是打开着的，则关闭输入法
				   if (tmp_cur_imm.isActive()) {
					   tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				   }

			   }
		});

		Button btn_listmaindzspbmmx_hz=(Button)findViewById(R.id.btn_listmaindzspbmmx_hz);
    	btn_listmaindzspbmmx_hz.setOnClickListener(new Button.OnClickListener(){
			   @Override
			   public void onClick(View v) {
				   // Disabled for this click and re-enabled at its end; the rendering or
				   // submission it starts carries on in the background.
				   btn_listmaindzspbmmx_hz.setEnabled(false); //不能连续点击

					if (c_tmp_pay_falg) { //已经定制支付

						// Required check: each "1" in c_tmp_cur_btylist names a slot whose entry
						// must be longer than its type character. With "1,0,1" and slot index 2
						// holding only "2", tmp_flag becomes "3", the 1-based slot number shown in
						// the dialog.
						if (cur_hashMap != null && c_tmp_cur_btylist.length()>0) {

							//判断当前的素材内容，若是必填项要判断是否为空
							String tmp_flag="";
							// A list without a comma holds a single slot, so only key 0 is
							// checked.
							if (c_tmp_cur_btylist.indexOf(",")>0) {
								String[] arr_bty=c_tmp_cur_btylist.split(",");
								for (int i=0;i<arr_bty.length;i++) {
									if (arr_bty[i].equalsIgnoreCase("1")) { //必填项
										//看相关序号是否有值
										String tmp_val=cur_hashMap.get(i);
										if (tmp_val.length()<=1) { //内容没有
											if (tmp_flag.length()==0) {
												tmp_flag=(i+1)+"";
											}else {
												tmp_flag=tmp_flag+","+(i+1);
											}
										}
									}
								}
							}else {
								if (c_tmp_cur_btylist.equalsIgnoreCase("1")) {
									if (cur_hashMap.get(0).length()<=1) { //内容没有
										tmp_flag="1";
									}
								}
							}

							// With a template, the video is rendered on the device. A dubbing
							// command first goes through downsppy, whose FFmpeg stages end by
							// calling downsptosy; otherwise downsptosy runs at once. Without a
							// template, the slots are submitted to the server with category 2.
							if (tmp_flag.length()==0) { //必填项都已填写

								//模板存在可以正常生成视频
								if (c_afferent_mburl.length()>0 && c_afferent_mbcmd.length()>0) {
                  //判读是否是剪辑模版
                  if (c_afferent_pycmd.length()>1){
                    downsppy(c_afferent_pycmd);
                  }else{
                    downsptosy(c_afferent_mburl,c_afferent_mbcmd); //开始拉模版进行视频合成
                  }
								}else {
									load_Thread(2,1,"1"); //提交，等待制作
								}

							}else {
								((pubapplication)getApplication()).showpubDialog(ListmainDZSPBMMX.this,"提示","请先填写或选择您要定制的内容才能合成！(第"+tmp_flag+"项必填)");
							}

						}else {
							((pubapplication)getApplication()).showpubDialog(ListmainDZSPBMMX.this,"提示","请先填写或选择您要定制的内容才能合成！");
						}

					}else {
						((pubapplication)getApplication()).showpubDialog(ListmainDZSPBMMX.this,"提示","请先点击“①定制支付”按钮，确认后才能进行视频合成制作！");
					}

				   if (tmp_cur_imm.isActive()) {
					   tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0 );
				   }
				   btn_listmaindzspbmmx_hz.setEnabled(true);
			   }
		    });

    	// The adapter reads cur_hashMap and cur_hashMapPY directly, so rows show content only
    	// after the category 1 parse has seeded both maps.
    	mListView = (ListView)findViewById(R.id.lview_listmaindzspbmmx_dzmx);
    	adapter=new DZXSPBMMXAdapter(this,mListView);
        mListView.setAdapter(adapter);

        load_Thread(1,1,"1"); //开始加载要定制的内容
	}

	/**
	 * Full-screen viewer for a slot's sample picture. The close text, the close icon and the
	 * picture itself all hide it, and its top bar and save button are hidden on this screen.
	 */
	private void onFrameImageInit() {
		TextView txt_no_frameimageshow=(TextView)loadshowFrameImagelayout.findViewById(R.id.txt_no_frameimageshow);
		txt_no_frameimageshow.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadshowFrameImagelayout.setVisibility(View.GONE);
			}
		});

		ImageView img_close_frameimge=(ImageView)loadshowFrameImagelayout.findViewById(R.id.img_close_frameimge);
		img_close_frameimge.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadshowFrameImagelayout.setVisibility(View.GONE);
			}
		});

		LinearLayout lay_frameimgeshow_main=(LinearLayout)loadshowFrameImagelayout.findViewById(R.id.lay_frameimgeshow_main);
		lay_frameimgeshow_main.setBackgroundDrawable(null);
		LinearLayout lay_frameimge_top=(LinearLayout)loadshowFrameImagelayout.findViewById(R.id.lay_frameimge_top);
		lay_frameimge_top.setVisibility(View.GONE);

		Button btn_frameimge_save=(Button)loadshowFrameImagelayout.findViewById(R.id.btn_frameimge_save);
		btn_frameimge_save.setVisibility(View.GONE);

		img_frameimgeshow=(ImageView)loadshowFrameImagelayout.findViewById(R.id.img_frameimgeshow);
		img_frameimgeshow.setScaleType(ImageView.ScaleType.FIT_XY);
		img_frameimgeshow.setAdjustViewBounds(false);
		img_frameimgeshow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));

		img_frameimgeshow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadshowFrameImagelayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Font list overlay. Picking a row stores its font file name even when the file is absent;
	 * rows flagged "0" also open the download prompt through ttf_updatedown.
	 */
	private void onListFontsInit() {
		TextView btn_no_framelistviewlist=(TextView)listviewlistFramelayout.findViewById(R.id.txt_no_framelistviewlist);
		btn_no_framelistviewlist.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				listviewlistFramelayout.setVisibility(View.GONE);
			}
		});

		ImageView img_framelistviewlist=(ImageView)listviewlistFramelayout.findViewById(R.id.img_framelistviewlist);
		img_framelistviewlist.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				listviewlistFramelayout.setVisibility(View.GONE);
			}
		});
		TextView txt_framelistviewlist=(TextView)listviewlistFramelayout.findViewById(R.id.txt_framelistviewlist);
		txt_framelistviewlist.setText("下面是可引用的字体列表");

		listV_framelistviewlist=(ListView)listviewlistFramelayout.findViewById(R.id.listV_framelistviewlist);
		listV_framelistviewlist.setOnItemClickListener(new ListView.OnItemClickListener(){
			//响应listView中选项的点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String tmp_flag=fontslist_data.get(position).get("db_flag").toString();
				c_cur_tmp_sel_fonts=fontslist_data.get(position).get("db_fonts").toString(); //字体名

				if (tmp_flag.equalsIgnoreCase("0")) { //动态提示下载字体
					((pubapplication)getApplication()).ttf_updatedown(ListmainDZSPBMMX.this,
							"该字体还没有下载，是否确认下载该字体？",c_cur_tmp_sel_fonts, 3);
				}

				listviewlistFramelayout.setVisibility(View.GONE);
			}
		});
	} 

	// 读取字体列表(为空时先从网络获取)
	private List<Map<String, Object>> getfontsData()
		{
		// Returns fontslist_data filled from the font XML cached on the application, fetched once
		// with readwebfontsdata when the cache is empty. Each <lists> entry becomes a map whose
		// db_flag is "1" when the font file exists in c_cur_vediopath. Its db_context label adds
		// the size, a download status and a mark for the current choice. A parse error keeps the
		// rows added before it.
		if (((pubapplication) getApplication()).c_cur_tmp_fontsxml.length() == 0)
			{
			((pubapplication) getApplication()).c_cur_tmp_fontsxml = ((pubapplication) getApplication()).readwebfontsdata();
			}
		if (((pubapplication) getApplication()).c_cur_tmp_fontsxml.length() > 0)
			{
			try
				{
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = dbf.newDocumentBuilder();
				InputStream xmlss = new ByteArrayInputStream(((pubapplication) getApplication()).c_cur_tmp_fontsxml.getBytes());
				Document doc = builder.parse(xmlss);
				Element root = doc.getDocumentElement();
				// A date_count of "0" means the reply has no entries.
				if (!root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("0"))
					{
					NodeList books = root.getElementsByTagName("lists");
					if (books.getLength() > 0)
						{
						for (int i = 0; i < books.getLength(); i++)
							{
							Element book = (Element) books.item(i);
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("db_id", book.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue());
							String tmp_title = book.getElementsByTagName("c_title").item(0).getFirstChild().getNodeValue();
							item.put("db_title", tmp_title);
							String tmp_size = book.getElementsByTagName("c_size").item(0).getFirstChild().getNodeValue();
							String tmp_fonts = book.getElementsByTagName("c_fonts").item(0).getFirstChild().getNodeValue();
							tmp_title = tmp_title + "\u3000\u3000" + tmp_size;
							// 字体文件是否已下载
							if (new File(c_cur_vediopath + tmp_fonts).exists())
								{
								item.put("db_flag", "1");
								tmp_title = tmp_title + "\u3000(已下载)";
								}
							else
								{
								item.put("db_flag", "0");
								tmp_title = tmp_title + "\u3000(未下载)";
								}
							// 当前选择的字体
							if (c_cur_tmp_sel_fonts.equalsIgnoreCase(tmp_fonts))
								{
								tmp_title = tmp_title + "\u3000√";
								}
							item.put("db_context", tmp_title);
							item.put("db_size", tmp_size);
							item.put("db_fonts", tmp_fonts);
							item.put("db_pic", book.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue());
							fontslist_data.add(item);
							}
						}
					}
				}
			catch (Exception e)
				{
				}
			}
		else
			{
			((pubapplication) getApplication()).showpubToast("网络错误，无法加载字体数据！稍后再试。");
			}
		return fontslist_data;
		}

	/**
	 * Sets up the preview overlay. Play resumes or reloads the render; save stops playback and
	 * runs category 6; cancel stops playback and deletes the render. Completion rewinds and shows
	 * the play and save buttons, and onPrepared starts and sizes the video.
	 */
	private void onDZVideoInit()
		{
		final TextView txt_frameviewshow_hint = (TextView)viewshowFramelayout.findViewById(R.id.txt_frameviewshow_hint);
		txt_frameviewshow_hint.setText("下面是您合成视频效果(重新生成时会覆盖原来生成过视频)：");
		img_frameviewshow_play = (ImageButton) viewshowFramelayout.findViewById(R.id.img_frameviewshow_play);
		img_frameviewshow_play.setVisibility(View.GONE);
		img_frameviewshow_play.setOnClickListener(new OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
				// An empty path means nothing has been rendered yet.
				if(c_cur_videoplay_url.length()>0)
					{
					img_frameviewshow_play.setVisibility(View.GONE);
					mVideoView_pop.requestFocus();
					if (isPaused_pop)
						{
						mVideoView_pop.start();
						isPaused_pop = false;
						loadshowFramelayout.setVisibility(View.GONE);
						}
					else
						{
						mVideoView_pop.setVideoPath(c_cur_videoplay_url);
						isPaused_pop = false;
						} 
					}
				else
					((pubapplication)getApplication()).showpubToast("请先添加水印生成视频处理后才能播放");
				}
			});
		btn_frameviewshow_queren = (Button) viewshowFramelayout.findViewById(R.id.btn_frameviewshow_queren);
		btn_frameviewshow_queren.setText("保存视频");
		btn_frameviewshow_queren.setOnClickListener(new OnClickListener()
			{
			public void onClick(View v)
				{
				btn_frameviewshow_queren.setEnabled(false);
				btn_frameviewshow_queren.setText("正在保存，请稍等...");
				isPaused_pop = false;
				mVideoView_pop.seekTo(0);
				mVideoView_pop.stopPlayback();
				// With no render there is nothing to save, so the screen chain is closed;
				// otherwise category 6 copies the file to the gallery and may upload it.
				if (!(c_cur_videoplay_url.length() > 0))
					{ // 是否更新--不更新
					closepub();
					}
				else
					{
					load_Thread(6, 1, "1");
					}
				btn_frameviewshow_queren.setText("保存视频");
				btn_frameviewshow_queren.setEnabled(true);
				}
			});
		Button btn_frameviewshow_cancel = (Button) viewshowFramelayout.findViewById(R.id.btn_frameviewshow_cancel);
		btn_frameviewshow_cancel.setVisibility(View.VISIBLE);
		btn_frameviewshow_cancel.setOnClickListener(new OnClickListener()
			{
			public void onClick(View v)
				{
				isPaused_pop = false;
				mVideoView_pop.seekTo(0);
				mVideoView_pop.stopPlayback();
				viewshowFramelayout.setVisibility(View.GONE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// Deleting the render and clearing the path makes the next render start fresh, and
				// keeps save from finding the old file.
				File dfile = new File(c_cur_videoplay_url);
				if(dfile.exists())
					{
					dfile.delete();
					}
				c_cur_videoplay_url = "";
				}
			});
		mVideoView_pop = (VideoView) viewshowFramelayout.findViewById(R.id.vdo_viewshow);
		mVideoView_pop.setOnCompletionListener(new OnCompletionListener()
			{
			@Override
			public void onCompletion(MediaPlayer mp)
				{
				if (mVideoView_pop != null)
					{
					mVideoView_pop.seekTo(0);
					mVideoView_pop.stopPlayback();
					isPaused_pop = false;
					loadshowFramelayout.setVisibility(View.GONE);
					btn_frameviewshow_queren.setVisibility(View.VISIBLE);
					img_frameviewshow_play.setVisibility(View.VISIBLE);
					}
				}
			});
		mVideoView_pop.setOnPreparedListener(new OnPreparedListener()
			{
			@Override
			public void onPrepared(MediaPlayer mp)
				{
				// Playback starts only while the preview is visible, so a prepare that finishes
				// after cancel does not play.
				if(viewshowFramelayout.getVisibility()==View.VISIBLE)
					{
					loadshowFramelayout.setVisibility(View.GONE);
					mVideoView_pop.start();
					if (mVideoView_pop.getVideoWidth() > 0 && mVideoView_pop.getVideoHeight() > 0)
						{
						int mVideoWidth = mVideoView_pop.getVideoWidth();
						int mVideoHeight = mVideoView_pop.getVideoHeight();
						int tmp_Width = c_screen_w; // 输出尺寸
						int tmp_Height = c_screen_h; // 输出尺寸
						// Fits the video to the screen while keeping its aspect ratio. A landscape
						// 1920x1080 screen with a 720x1280 video keeps height 1080 and gets width
						// 1080/1280*720 = 607. A portrait 1080x1920 screen with the same video
						// keeps width 1080 and gets height 1080/720*1280 = 1920.
						if (c_screen_w > c_screen_h)
							{
							tmp_Height = c_screen_h;
							if (c_screen_w > mVideoWidth)
								{ // 取最小值
								tmp_Width = (int)((double)c_screen_h / mVideoHeight * mVideoWidth);
								}
							}
						else
							{
							tmp_Width = c_screen_w;
							if (c_screen_h > mVideoHeight)
								{ // 取最小值
								tmp_Height = (int)((double)c_screen_w / mVideoWidth * mVideoHeight);
								}
							}
						mVideoView_pop.setVideoScale(tmp_Width, tmp_Height);
						}
					}						
				}
			});
		}
	// 按钮视图(3)
	private void onaudiorecodInit()
		{
		// Builds the recorder panel. AudioRecoderUtils writes into c_cur_vediopath, and its update
		// callback drives the level icon and progress bar. Once the slot's length is reached, the
		// callback stops the recording itself and queues an FFmpeg conversion of the .amr file to
		// .mp3.
		final RelativeLayout rlay_button_audio = (RelativeLayout) buttonFramelayout
		.findViewById(R.id.rlay_button_audio);
		View view = View.inflate(this, R.layout.laymicrophone, null);
		final PopupWindowFactory mPop = new PopupWindowFactory(this,view);
		final ImageView mImageView = (ImageView)view.findViewById(R.id.iv_recording_icon);
		final TextView mTextView = (TextView) view.findViewById(R.id.tv_recording_time);  
		final ProgressBar pv_recording_par=(ProgressBar)view.findViewById(R.id.pv_recording_par);
		final AudioRecoderUtils mAudioRecoderUtils= new AudioRecoderUtils(c_cur_vediopath);
		mAudioRecoderUtils.setOnAudioStatusUpdateListener(new OnAudioStatusUpdateListener()
			{
			@Override
			public void onUpdate(double db, long time)
				{
			    // Maps the reported level to drawable levels 3000 to 9000; for example, 50 dB
			    // gives 3000 + 6000*50/100 = 6000.
			    mImageView.getDrawable().setLevel((int)(3000 + 6000 * db / 100));
			    mTextView.setText(TimeChange.long2String(time));
			    // Progress is elapsed seconds scaled to 100. With c_tmp_cur_s "6" and 3000 ms
			    // elapsed, sec is 3, zc is 100/6 = 16.67, and the bar shows 50.
			    int sec = (int)time / 1000 % 60;
			    float zc=100/Float.valueOf(c_tmp_cur_s);
			    pv_recording_par.setProgress((int)(sec*zc));
			    // Auto-stop at the target length, for example 6000 ms for "6". The MP3 path is
			    // stored before the conversion below has produced that file.
			    if(time>=(1000*Float.valueOf(c_tmp_cur_s)))
			    	{
			    	mAudioRecoderUtils.stopRecord(); //结束录音（保存录音文件）
			        mPop.dismiss();
			        // Dubbing recordings go to cur_hashMapPY as bare paths; slot recordings go to
			        // cur_hashMap with the "3" type prefix.
			        if(c_tmp_ispy_where==1)
			        	{
			        	cur_hashMapPY.put(c_tmp_cur_num, c_cur_vediopath+c_cur_tmp_audiomp3);
			        	}
			        else
			        	{
			        	cur_hashMap.put(c_tmp_cur_num, "3"+c_cur_vediopath+c_cur_tmp_audiomp3);
			        	}
					adapter.notifyDataSetChanged();	
					buttonFramelayout.setVisibility(View.GONE);
					btn_audiorecod.setText("点击说话->录音(需录" + c_tmp_cur_s + "秒)");
                    c_tmp_audio_isly = true;
        			// Stage 1 converts the .amr recording into the .mp3 whose path was just
        			// stored; a failure of this stage is silent.
        			String command_str = "-y -i " + c_cur_vediopath + c_cur_tmp_audiofile + " " + c_cur_vediopath + c_cur_tmp_audiomp3;
        			String[] command = command_str.split(" ");
        			if (command.length != 0)
        				{
        				execFFmpegBinary(command, c_cur_vediopath, c_cur_tmp_audiomp3, "", "", 1);
        				}
			    	}
				}

			@Override
			public void onStop(String filePath)
				{
				mTextView.setText(TimeChange.long2String(0));
				btn_audiorecod.setText("点击说话->录音(需录" + c_tmp_cur_s + "秒)");
                c_tmp_audio_isly = true;
				}
			});
		rlay_button_audio.setOnClickListener(new OnClickListener()
			{
			@Override 
			public void onClick(View v)
				{
				// Tapping the panel while recording re-shows the popup if it was dismissed.
				if(!c_tmp_audio_isly && !mPop.getPopupWindow().isShowing())
					{
					mPop.showAtLocation(rlay_button_audio, Gravity.CENTER, 0, 0); //显示录音提示窗
					}
				}
			});
		TextView txt_no_framebutton = (TextView)buttonFramelayout.findViewById(R.id.txt_no_framebutton);
		txt_no_framebutton.setOnClickListener(new OnClickListener()
			{
			public void onClick(View v)
				{
                // The panel can only be closed while no recording is running.
                if(c_tmp_audio_isly)
                	{
                	buttonFramelayout.setVisibility(View.GONE);	
                	}
				}
			});
		btn_audiorecod = (Button) buttonFramelayout.findViewById(R.id.btn_audiorecod);
		btn_audiorecod.setOnClickListener(new OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
                // The first tap starts recording; the second tap cancels it without keeping the
                // file.
                if(c_tmp_audio_isly)
                	{
                	c_tmp_audio_isly = false;
					mPop.showAtLocation(rlay_button_audio, Gravity.CENTER, 0, 0); //显示录音提示窗
                	btn_audiorecod.setText("正在录音...(总长"+ c_tmp_cur_s+"秒，请不要取消)"
                			+"\n如取消则再次点击，取消后不保存文件");
    				Date d = new Date();
    				long longtime = d.getTime();
    				// Both names share one millisecond timestamp, so the .mp3 name is the .amr
    				// name with the extension swapped. onDestroy relies on this to delete both
    				// using audio_list.
    				c_cur_tmp_audiofile=((pubapplication) getApplication()).c_pub_cur_user+"_"+longtime+".amr";
    				c_cur_tmp_audiomp3=((pubapplication) getApplication()).c_pub_cur_user+"_"+longtime+".mp3";
    				audio_list.add(c_cur_vediopath + c_cur_tmp_audiofile);
    				mAudioRecoderUtils.startRecord(c_cur_tmp_audiofile); //开始录音
                	}
                else
                	{
                	mAudioRecoderUtils.cancelRecord(); //结束录音（不保存录音文件）
					mPop.dismiss();
                	btn_audiorecod.setText("点击说话->录音(需录" + c_tmp_cur_s + "秒)");
                    c_tmp_audio_isly = true;
                	buttonFramelayout.setVisibility(View.GONE);	
                	}
				}
			});
		}

	//解析目标明细列表，并加入到列表适配器
	private boolean webxspmbmxdatatoxml(String tmp_xml,String tmp_num,DZXSPBMMXAdapter tmp_Adapter) 
	{
		// Parses the slot list reply into adapter rows and seeds the state the rest of the screen
		// relies on. cur_hashMap gets each slot's bare type character, cur_hashMapPY gets "", and
		// c_tmp_cur_btylist gets the required flags. Returns true only when at least one <lists>
		// entry was parsed without error.
		boolean tmp_return=false;
		try
		{

		    DocumentBuilderFactory  dbf =  DocumentBuilderFactory.newInstance();
		    DocumentBuilder  db  =  dbf.newDocumentBuilder();
		    InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes())  ;
		    Document   doc   =  db.parse(xmlss);
		    Element   root   =   doc.getDocumentElement();
		    String date_count=root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
		    if(!date_count.equalsIgnoreCase("0"))
			{
						NodeList books = root.getElementsByTagName("lists");
						if(books.getLength()>0)
						{
							c_tmp_cur_btylist="";
							for(int i=0;i<books.getLength();i++)
							{
								/*<c_id>ID</c_id><c_linkid>视频ID</c_linkid><c_xh>序号</c_xh><c_type>类型(1文字、2图片,3声音)</c_type>
								<c_pictype>类型(0本地、1在线)</c_pictype><c_pic>图片</c_pic><c_mrpic>默认图片</c_mrpic><c_ysxz>约束项目</c_ysxz>
								<c_bty>所在目标类别</c_bty><c_hd>圈点位置</c_hd><c_ispy>是否有声音(0没有、1有)</c_ispy>
								<c_pysc>声音时长</c_pysc>*/
								String db_id,db_linkid,db_xh,db_type,db_pictype,db_pic,db_mrpic,db_ysxz,db_bty,db_circle,db_ispy,db_pysc;
								Element book = (Element)books.item(i);
								// Each field is read through getFirstChild, so every element must
								// be present and non-empty. Otherwise an exception ends the loop,
								// the catch returns false, and rows already added stay in the
								// adapter.
								db_id = book.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();
								db_linkid = book.getElementsByTagName("c_linkid").item(0).getFirstChild().getNodeValue();
								db_xh = book.getElementsByTagName("c_xh").item(0).getFirstChild().getNodeValue();
								db_type = book.getElementsByTagName("c_type").item(0).getFirstChild().getNodeValue();
								db_pictype = book.getElementsByTagName("c_pictype").item(0).getFirstChild().getNodeValue();
								db_pic = book.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue();
								db_mrpic = book.getElementsByTagName("c_mrpic").item(0).getFirstChild().getNodeValue();
								db_ysxz = book.getElementsByTagName("c_ysxz").item(0).getFirstChild().getNodeValue();
								db_bty = book.getElementsByTagName("c_bty").item(0).getFirstChild().getNodeValue();
								db_circle = book.getElementsByTagName("c_hd").item(0).getFirstChild().getNodeValue();					
								db_ispy = book.getElementsByTagName("c_ispy").item(0).getFirstChild().getNodeValue();
								db_pysc = book.getElementsByTagName("c_pysc").item(0).getFirstChild().getNodeValue();
								// The server sends "0" for no picture; it becomes "" so that
								// length checks treat it as absent.
								if(db_pic.equalsIgnoreCase("0")){db_pic="";}
								if(db_mrpic.equalsIgnoreCase("0")){db_mrpic="";}
								// A comma is appended each time and the trailing one is removed
								// after the loop, so "1,0,1," becomes "1,0,1".
								c_tmp_cur_btylist=c_tmp_cur_btylist+db_bty+",";							
								// Types 2, 3 and 4 keep their character, and any other type is
								// stored as text "1". Keys are list indexes 0..n-1, which later
								// loops walk with i < size().
								if(db_type.equalsIgnoreCase("2"))
								{
									cur_hashMap.put(i, "2");
								}
								else if(db_type.equalsIgnoreCase("3"))
								{
									cur_hashMap.put(i, "3");
								}
								else if(db_type.equalsIgnoreCase("4"))
								{
									cur_hashMap.put(i, "4");
								}
								else
								{
									cur_hashMap.put(i, "1");
								}
								cur_hashMapPY.put(i, "");
								// Only the part before the first comma is kept, so "20,30" gives
								// "20"; the row stores it as the corner radius.
								if(db_circle.indexOf(",")>0){db_circle=db_circle.substring(0,db_circle.indexOf(","));}
								// Integer.valueOf needs a numeric c_type; sort 15 is the only row
								// kind getView renders.
								tmp_Adapter.addDZXSPMBMXListView(15,db_id,db_linkid,db_xh,Integer.valueOf(db_type),db_pic,db_mrpic,
										db_ysxz,db_bty,db_circle,db_ispy,db_pysc,db_pictype);
							}
							if(c_tmp_cur_btylist.length()>0){c_tmp_cur_btylist=c_tmp_cur_btylist.substring(0,c_tmp_cur_btylist.length()-1);}
							tmp_return=true;
						}	
			}

		}
		catch(Exception   ex) 
		{
		}
		return tmp_return;
	}
	
	/**
	 * Creates the order record on the server (category 33) from a worker thread and returns its
	 * id. It returns "" when the reply is "http_error_400", empty or not numeric. tmp_downurl
	 * carries an optional file value from category 6.
	 */
	private String dzxspbmdata(String tmp_downurl) 
	{
		String tmp_return="";
		try
		{
			String tmp_lb="33"; //类别
			String tmp_tel=((pubapplication) getApplication()).c_pub_cur_mob;
			String tmp_adtxt="视频："+c_afferent_title;
			String tmp_qttxt="请按明细参数来做";
			String tmp_zzfs="1";
			
			// Production mode is "2" when both the template URL and the command are longer than
			// one character, otherwise "1".
			if(c_afferent_mburl.length()>1&&c_afferent_mbcmd.length()>1){tmp_zzfs="2";}
			
			// c_ac hashes a constant prefix, the category and the GetNowDate(1) value, which is
			// also sent as c_acdate. c_ac2 covers the video id, the app tag and the user id.
			String c_ac=MD5.lowMD5("SIGN_SALT_PUBDATA_"+tmp_lb+((pubapplication) getApplication()).GetNowDate(1));
			String c_ac2=MD5.lowMD5("SIGN_SALT_XSPDZ_SAVE_"+c_afferent_xspid+"~a"+getResources().getString(R.string.name_lm)+"~"+((pubapplication) getApplication()).c_pub_cur_user);
			Map<String, String> map = new HashMap<String, String>();
			map.put("c_lb", tmp_lb); //类别
			map.put("c_uid", ((pubapplication) getApplication()).c_pub_cur_user); //用户ID
			map.put("c_linkid", c_afferent_xspid); //短视频ID
			map.put("c_wxid", ""); //微信ID
			map.put("c_tel", tmp_tel); //电话
			map.put("c_pic", ""); //封面
			map.put("c_yjprice", c_afferent_price); //押金
			map.put("c_adtxt", tmp_adtxt); //带货描述
			map.put("c_qttxt", tmp_qttxt); //其他
			
			map.put("c_downurl", tmp_downurl); //下载地址
			map.put("c_zzfs", tmp_zzfs); //沾粘方式：有模板地址和命令时为2，否则为1
			map.put("c_type", "2");
			map.put("c_app", "a"+getResources().getString(R.string.name_lm));
			map.put("c_ac2", c_ac2);
			map.put("c_ac", c_ac);
			map.put("c_acdate", ((pubapplication) getApplication()).GetNowDate(1));
				
			// Falls back to the default web domain when the user has no assigned domain; every
			// request in this class uses the same rule.
			String tmp_domain=((pubapplication) getApplication()).c_cur_user_domain;
			if(tmp_domain.length()==0)
			{
				tmp_domain=((pubapplication) getApplication()).c_pub_webdomain_m;
			}
			
			String returnid=pubfunc.sendPostRequest(tmp_domain+((pubapplication) getApplication()).c_save_pubdata_m_url, map, "utf-8", 6);
			
		    if(!returnid.equalsIgnoreCase("http_error_400"))
		    {
		    	if(((pubapplication) getApplication()).isNum(returnid)&&returnid.length()>0)
		    	{
		    		tmp_return=returnid;
		    	}
		    }
			
		}
		catch(Exception   ex) 
		{
		}
		return tmp_return;
	}
	
	/**
	 * Sets the file value on an existing record (category 41). Returns "1" when the trimmed reply
	 * is "1", otherwise "".
	 */
	private String dzxspbmupdate(String tmp_bmid,String tmp_downurl) 
	{
		String tmp_return="";
		try
		{
			String tmp_lb="41"; //类别
			
			String c_ac=MD5.lowMD5("SIGN_SALT_PUBDATA_"+tmp_lb+((pubapplication) getApplication()).GetNowDate(1));
			String c_ac2=MD5.lowMD5("SIGN_SALT_SPDZMB_UPDATE_"+tmp_bmid+"~a"+getResources().getString(R.string.name_lm)+"~"+((pubapplication) getApplication()).c_pub_cur_user);
			Map<String, String> map = new HashMap<String, String>();
			map.put("c_lb", tmp_lb); //类别
			map.put("c_uid", ((pubapplication) getApplication()).c_pub_cur_user); //用户ID
			map.put("c_bmid", tmp_bmid); //ID
			map.put("c_url", tmp_downurl); //地址
			map.put("c_app", "a"+getResources().getString(R.string.name_lm));
			map.put("c_ac2", c_ac2);
			map.put("c_ac", c_ac);
			map.put("c_acdate", ((pubapplication) getApplication()).GetNowDate(1));
			
			try
			{
				String tmp_domain=((pubapplication) getApplication()).c_cur_user_domain;
				if(tmp_domain.length()==0)
				{
					tmp_domain=((pubapplication) getApplication()).c_pub_webdomain_m;
				}
				
				if(pubfunc.sendPostRequest(tmp_domain+((pubapplication) getApplication()).c_save_pubdata_m_url, map, "utf-8", 6).trim().
					equalsIgnoreCase("1"))
					{
						tmp_return="1";
					}
				else
					{
						tmp_return="";
					}
			}
			catch(Exception   ex) 
			{
			}
			map.clear();
		}
		catch(Exception   ex) 
		{
		}
		return tmp_return;
	}
	
	
	//搜集参数提交
	private String dzxspbmmxdata() 
	{
		// Uploads each filled slot and its dubbing, then posts all slots as one text field
		// (category 40) for c_cur_bmid. Runs on the category 2 worker and returns the reply when
		// it is numeric, else "".
		String tmp_return="";
		try
		{
			String tmp_lb="40"; //类别
			String tmp_text="";
			// Assumes keys run from 0 to size-1, as the parser assigns them.
			for(int i=0;i<cur_hashMap.size();i++)
			{
				if(cur_hashMap.get(i).length()>0)
				{
					String tmp_uppic="";
					String tmp_uppy="";
					
					// A bare "2" fails the length test and falls into the text branch, which sends
					// type 2 with an empty value.
					if(cur_hashMap.get(i).substring(0, 1).equalsIgnoreCase("2")&&cur_hashMap.get(i).length()>1)
					{ 
						//上传图片
						tmp_uppy="";
						// Values that are already http or https URLs, such as a default picture,
						// are sent unchanged.
						if(cur_hashMap.get(i).substring(1).substring(0, 7).toLowerCase().equalsIgnoreCase("http://")
								||cur_hashMap.get(i).substring(1).substring(0, 8).toLowerCase().equalsIgnoreCase("https://"))
						{
							//已是网络地址，无需上传
							tmp_uppic=cur_hashMap.get(i).substring(1);
						}
						else
						{
							// The OSS path is used when the application's upload mode is "1" and
							// it holds a key id. An object key comes from readaliyunuploadpath,
							// and the endpoint is prefixed on status 200; any other status or an
							// exception gives "". Otherwise the application's own upload runs and
							// is retried once when it returns "".
							if(((pubapplication)getApplication()).alioss_uploadfs.equalsIgnoreCase("1")&&
									((pubapplication)getApplication()).alioss_curKeyId.length()>0)
							{
								tmp_uppic=((pubapplication)getApplication()).readaliyunuploadpath(((pubapplication)getApplication()).
										c_pub_cur_user,"","0",cur_hashMap.get(i).substring(1),32,"","");;
								PutObjectRequest tmp_put = new PutObjectRequest(
										((pubapplication)getApplication()).alioss_bucketname,tmp_uppic,cur_hashMap.get(i).substring(1));
								try {
									PutObjectResult putResult =((pubapplication)getApplication()).alioss_oss.putObject(tmp_put);
									if(putResult.getStatusCode()==200)
									{
										tmp_uppic=((pubapplication)getApplication()).alioss_endpoint+"/"+tmp_uppic;
									}
									else
									{
										tmp_uppic="";
									}
								} catch (Exception e) {
									tmp_uppic="";
								}
							}
							else
							{
								tmp_uppic=((pubapplication)getApplication()).uploadPicFile_b(((pubapplication)getApplication()).c_pub_cur_user,
										"",1,null,cur_hashMap.get(i).substring(1),"","0",-1,-1,100,1,0,"");
								if(tmp_uppic.length()==0)
								{
									tmp_uppic=((pubapplication)getApplication()).uploadPicFile_b(((pubapplication)getApplication()).c_pub_cur_user,
											"",1,null,cur_hashMap.get(i).substring(1),"","0",-1,-1,100,1,0,"");
								}										
							}
							// Results of 7 characters or fewer are treated as failed uploads.
							if(tmp_uppic.length()<=7){tmp_uppic="";}	
						}
						
						//上传声音
						String tmp_pytxt=cur_hashMapPY.get(i);
						if(tmp_pytxt.length()>2)
						{
							if(((pubapplication)getApplication()).alioss_uploadfs.equalsIgnoreCase("1")&&
									((pubapplication)getApplication()).alioss_curKeyId.length()>0)
							{
								tmp_uppy=((pubapplication)getApplication()).readaliyunuploadpath(((pubapplication)getApplication()).
										c_pub_cur_user,"","0",tmp_pytxt,20,"","");;
								PutObjectRequest tmp_put = new PutObjectRequest(
										((pubapplication)getApplication()).alioss_bucketname,tmp_uppy,tmp_pytxt);
								try {
									PutObjectResult putResult =((pubapplication)getApplication()).alioss_oss.putObject(tmp_put);
									if(putResult.getStatusCode()==200)
									{
										tmp_uppy=((pubapplication)getApplication()).alioss_endpoint+"/"+tmp_uppy;
									}
									else
									{
										tmp_uppy="";
									}
								} catch (Exception e) {
									tmp_uppy="";
								}
							}
							else
							{
								tmp_uppy=((pubapplication)getApplication()).uploadPicFile_c(((pubapplication)getApplication()).
										c_pub_cur_user,tmp_pytxt,"","20");
								if(tmp_uppy.length()==0)
								{
									tmp_uppy=((pubapplication)getApplication()).uploadPicFile_c(((pubapplication)getApplication()).
											c_pub_cur_user,tmp_pytxt,"","20");
								}										
							}
								
						}
					}
					else if(cur_hashMap.get(i).substring(0, 1).equalsIgnoreCase("3")||cur_hashMap.get(i).substring(0, 1).equalsIgnoreCase("4"))
					{
						//上传声音、视频
						tmp_uppy="";
						if(((pubapplication)getApplication()).alioss_uploadfs.equalsIgnoreCase("1")&&
								((pubapplication)getApplication()).alioss_curKeyId.length()>0)
						{
							tmp_uppic=((pubapplication)getApplication()).readaliyunuploadpath(((pubapplication)getApplication()).
									c_pub_cur_user,"","0",cur_hashMap.get(i).substring(1),20,"","");;
							PutObjectRequest tmp_put = new PutObjectRequest(
									((pubapplication)getApplication()).alioss_bucketname,tmp_uppic,cur_hashMap.get(i).substring(1));
							try {
								PutObjectResult putResult =((pubapplication)getApplication()).alioss_oss.putObject(tmp_put);
								if(putResult.getStatusCode()==200)
								{
									tmp_uppic=((pubapplication)getApplication()).alioss_endpoint+"/"+tmp_uppic;
								}
								else
								{
									tmp_uppic="";
								}
							} catch (Exception e) {
								tmp_uppic="";
							}
						}
						else
						{
							tmp_uppic=((pubapplication)getApplication()).uploadPicFile_c(((pubapplication)getApplication()).
									c_pub_cur_user,cur_hashMap.get(i).substring(1),"","20");
							if(tmp_uppic.length()==0)
							{
								tmp_uppic=((pubapplication)getApplication()).uploadPicFile_c(((pubapplication)getApplication()).
										c_pub_cur_user,cur_hashMap.get(i).substring(1),"","20");
							}										
						}	
						if(tmp_uppic.length()<=7){tmp_uppic="";}	
					}
					else
					{
						tmp_uppy="";
						tmp_uppic=cur_hashMap.get(i).substring(1);
						
						//上传声音
						String tmp_pytxt=cur_hashMapPY.get(i);
						if(tmp_pytxt.length()>2)
						{
							if(((pubapplication)getApplication()).alioss_uploadfs.equalsIgnoreCase("1")&&
									((pubapplication)getApplication()).alioss_curKeyId.length()>0)
							{
								tmp_uppy=((pubapplication)getApplication()).readaliyunuploadpath(((pubapplication)getApplication()).
										c_pub_cur_user,"","0",tmp_pytxt,20,"","");;
								PutObjectRequest tmp_put = new PutObjectRequest(
										((pubapplication)getApplication()).alioss_bucketname,tmp_uppy,tmp_pytxt);
								try {
									PutObjectResult putResult =((pubapplication)getApplication()).alioss_oss.putObject(tmp_put);
									if(putResult.getStatusCode()==200)
									{
										tmp_uppy=((pubapplication)getApplication()).alioss_endpoint+"/"+tmp_uppy;
									}
									else
									{
										tmp_uppy="";
									}
								} catch (Exception e) {
									tmp_uppy="";
								}
							}
							else
							{
								tmp_uppy=((pubapplication)getApplication()).uploadPicFile_c(((pubapplication)getApplication()).
										c_pub_cur_user,tmp_pytxt,"","20");
								if(tmp_uppy.length()==0)
								{
									tmp_uppy=((pubapplication)getApplication()).uploadPicFile_c(((pubapplication)getApplication()).
											c_pub_cur_user,tmp_pytxt,"","20");
								}										
							}
								
						}						
					}
					// One record per filled slot: 1-based number, type, value and dubbing URL.
					// Slot 0 holding "1Hi" without dubbing gives "1@^@1@^@Hi@^@@|@".
					tmp_text=tmp_text+(i+1)+"@^@"+cur_hashMap.get(i).substring(0, 1)+"@^@"+tmp_uppic+"@^@"+tmp_uppy+"@|@";
				}
			}
			
			String c_ac=MD5.lowMD5("SIGN_SALT_PUBDATA_"+tmp_lb+((pubapplication) getApplication()).GetNowDate(1));
			// c_ac2 covers the category, record id, user id, video id and app tag.
			String c_ac2=MD5.lowMD5("SIGN_SALT_SPDZMBMX_"+tmp_lb+"~"+c_cur_bmid+((pubapplication) getApplication()).c_pub_cur_user+
					c_afferent_xspid+"~a"+getResources().getString(R.string.name_lm));
			Map<String, String> map = new HashMap<String, String>();
			map.put("c_lb", tmp_lb); //类别
			map.put("c_bmid", c_cur_bmid); //目标ID
			map.put("c_uid", ((pubapplication) getApplication()).c_pub_cur_user); //用户ID
			map.put("c_linkid", c_afferent_xspid); //视频ID
			map.put("c_username", ((pubapplication) getApplication()).c_pub_cur_name); //用户名
			map.put("c_userpic", ((pubapplication) getApplication()).c_pub_cur_pic); //头像地址
			map.put("c_usersex", ((pubapplication) getApplication()).c_pub_cur_sex); //性别
			map.put("c_sqltext", tmp_text); //序号@^@类型@^@图片@^@声音@|@...
			map.put("c_app", "a"+getResources().getString(R.string.name_lm));
			map.put("c_ac2", c_ac2);
			map.put("c_ac", c_ac);
			map.put("c_acdate", ((pubapplication) getApplication()).GetNowDate(1));
				
			String tmp_domain=((pubapplication) getApplication()).c_cur_user_domain;
			if(tmp_domain.length()==0)
			{
				tmp_domain=((pubapplication) getApplication()).c_pub_webdomain_m;
			}
			
			String returnid=pubfunc.sendPostRequest(tmp_domain+((pubapplication) getApplication()).c_save_pubdata_m_url, map, "utf-8", 6);
			
		    if(!returnid.equalsIgnoreCase("http_error_400"))
		    {
		    	if(((pubapplication) getApplication()).isNum(returnid)&&returnid.length()>0)
		    	{
		    		tmp_return=returnid;
			    }
		    }
			
		}
		catch(Exception   ex) 
		{
		}
		return tmp_return;
	}
	
	//解析视频模板信息
	public boolean webxspdatatoxml(String tmp_xml) 
	{
		// Reads a category 4 reply into c_afferent_mburl, c_afferent_mbcmd and c_afferent_pycmd,
		// shows the font button for text placeholders, and starts category 5 when a dubbing
		// command arrives. Runs on the main thread from message 4, and the handler ignores its
		// return value.
		boolean tmp_return=false;
		try
		{

		    DocumentBuilderFactory  dbf =  DocumentBuilderFactory.newInstance();
		    DocumentBuilder  db  =  dbf.newDocumentBuilder();
		    InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes())  ;
		    Document   doc   =  db.parse(xmlss);
		    Element   root   =   doc.getDocumentElement();
		    String date_count=root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
		    if(!date_count.equalsIgnoreCase("0"))
			{
						NodeList books = root.getElementsByTagName("lists");
						if(books.getLength()>0)
						{
							for(int i=0;i<books.getLength();i++)
							{
								String db_mburl,db_spcmd;	
								String db_pycmd;	
								Element book = (Element)books.item(i);
								db_mburl = book.getElementsByTagName("c_mburl").item(0).getFirstChild().getNodeValue();
								db_spcmd = book.getElementsByTagName("c_spcmd").item(0).getFirstChild().getNodeValue();
								db_pycmd = book.getElementsByTagName("c_pycmd").item(0).getFirstChild().getNodeValue();
								if(db_mburl.length()>1)
								{
									// A URL without ".mp4" is rebuilt. The code drops "wyx_",
									// swaps the last two three-character groups, then prefixes the
									// video domain and a folder named after the first four
									// characters. "wyx_abcdef123456" becomes "abcdef456123",
									// giving domain + "abcd/abcdef456123.mp4".
									if(db_mburl.indexOf(".mp4")<=0)
									{
										//还原编码后的视频地址
										db_mburl=db_mburl.replace("wyx_","");
										String db_aa=db_mburl.substring(db_mburl.length()-3,db_mburl.length());
										String db_bb=db_mburl.substring(db_mburl.length()-6,db_mburl.length()-3);
										db_mburl=db_mburl.substring(0,db_mburl.length()-6);
										db_mburl=db_mburl+db_aa+db_bb;
										db_mburl=((pubapplication) getApplication()).c_cur_video_domain+
												db_mburl.substring(0,4)+"/"+db_mburl+".mp4";
									}
								}
								else
								{
									db_mburl="";
								}
								
								// A command of "0" means none. A command of "@" leaves the current
								// URL and command unchanged.
								if(db_spcmd.equalsIgnoreCase("0")){db_spcmd="";}
								if(!db_spcmd.equalsIgnoreCase("@"))
								{
									c_afferent_mbcmd=db_spcmd;
									c_afferent_mburl=db_mburl;
									if(c_afferent_mburl.length()>0&&c_afferent_mbcmd.length()>0)
									{
										if(c_afferent_mbcmd.indexOf("@txt_")>0)
										{
											btn_listmaindzspbmmx_fontsel.setVisibility(View.VISIBLE);
										}
									}
								}
								
								// The dubbing command replaces the current one, with "0" becoming
								// "".
								if(db_pycmd.equalsIgnoreCase("0")){db_pycmd="";}
								c_afferent_pycmd=db_pycmd;
									
								if(c_afferent_pycmd.length()>2)
								{
									load_Thread(5,0,"1");
								}
							}
						}	
			}

		}
		catch(Exception   ex) 
		{
		}
		return tmp_return;
	}

	private void downpycmdset(){
		String c_tmp_cmd=c_afferent_pycmd;
		if (c_afferent_pycmd.indexOf("=")>0){
			c_py_bj_all=c_afferent_pycmd.substring(0, c_afferent_pycmd.indexOf("="));
			c_py_bj_all=c_py_bj_all.replace("@", "");
			c_tmp_cmd=c_afferent_pycmd.substring(c_afferent_pycmd.indexOf("=")+1);
		}
			
		String [] arr_py = c_tmp_cmd.split(",");
		for (int i = 0; i < arr_py.length; i++) {
			if (arr_py[i].length()>0){
				String tmp_py=arr_py[i].replace("@", "");
				// An entry with a name in parentheses uses that name; any other entry uses its
				// whole text without "@".
				if (tmp_py.indexOf("(")>0 && tmp_py.indexOf(")")>0){
					tmp_py=tmp_py.substring(tmp_py.indexOf("(")+1, tmp_py.indexOf(")"));
				}
				File dfile= new File(c_cur_vediopath + tmp_py+".mp3");
				if (!dfile.exists()){
					try {
						((pubapplication)getApplication()).getFileURI(((pubapplication)getApplication()).c_cur_video_domain+"pywj/"+ tmp_py+".mp3", c_cur_vediopath, tmp_py+".mp3");
					} catch (Exception e) {
					}
				}
			}
		}
		if (c_py_bj_all.length()>0){
			File dfile= new File(c_cur_vediopath + c_py_bj_all+".mp3");
			if (!dfile.exists()){
				try {
					((pubapplication)getApplication()).getFileURI(((pubapplication)getApplication()).c_cur_video_domain+"pywj/"+ c_py_bj_all+".mp3", c_cur_vediopath, c_py_bj_all+".mp3");
				} catch (Exception e) {
				}
			}
		}
	}
	
	/** 
	 * 加载FFmpeg
	 * */
	private void loadFFMpegBinary() {
		// Both the failure callback and an unsupported device clear c_tmp_noffmpeg_flag.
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
	

	/**
	 * 执行FFmpeg命令，按 tmp_num 区分各处理阶段的回调
	 */
	private void execFFmpegBinary(final String[] command,final String tmp_path,final String tmp_name,final String tmp_oldname,final String mp3_file,final int tmp_num) {
		// Runs one FFmpeg command; tmp_num picks the callbacks. Stage 1 converts a recording,
		// stage 2 concatenates dubbing, stage 3 mixes dubbing with background, and stage 99
		// renders the template, with a second 99 pass that adds the audio when mp3_file is set.
		// tmp_path and tmp_name name the output, and tmp_oldname names a file to delete. A command
		// refused because another is running is dropped without notice.
		try {
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
				/**
				 * 失败响应
				 * 
				 * */
				@Override
				public void onFailure(String s) {
					switch(tmp_num){
					case 1:
						break;
					default:
						// Only the last 300 characters of the log are shown, for example
						// characters 700 to 999 of a 1000-character log.
						String tmp_err = s;
						// 只取输出的最后300个字符
						tmp_err = s.substring(Math.max(0, s.length() - 300));
						// A missing-file error is replaced with a storage permission hint.
						if (tmp_err.indexOf("No such file or directory")>0){
							tmp_err = "请先打开手机的读存储权限，否则无法操作(可以关闭App后重新再打开试试)。";
						}
						((pubapplication)getApplication()).showpubToast("视频定制失败！"+ tmp_err);
						break;
					}
				}
				/**
				 * 成功响应
				 * 
				 * */
				@Override
				public void onSuccess(String s) {
					switch(tmp_num){
					// Stages 1 and 2 register their output with the media store and the media
					// scanner.
					case 1: 
						try {
							MediaStore.Images.Media.insertImage(getContentResolver(),tmp_path ,tmp_name , null);
						} catch (FileNotFoundException e) {
							}
						Intent intent1= new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri1= Uri.fromFile(new File(tmp_path+tmp_name));
						intent1.setData(uri1);
						sendBroadcast(intent1);
						break;
					case 2:
						try {
							MediaStore.Images.Media.insertImage(getContentResolver(),tmp_path ,tmp_name , null);
						} catch (FileNotFoundException e) {
							}
						Intent intent2= new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri2= Uri.fromFile(new File(tmp_path+tmp_name));
						intent2.setData(uri2);
						sendBroadcast(intent2);
						break;
					case 3:
						break;
					case 99: //都合成功后
						// First pass with audio: the downloaded template (tmp_oldname) is deleted,
						// and its name becomes the output of a second pass that combines mp3_file
						// with the silent render. That pass gets mp3_file "", so its success sets
						// the play path to the template's name, and its finish deletes the silent
						// render.
						if (mp3_file.length()>1){
							File  dfile= new File(tmp_path+tmp_oldname);
							if (dfile.exists())	dfile.delete();
							//合并音频与视频
							String tmp_cmd = "-y -i "+mp3_file +" -i "+ tmp_path+tmp_name +" "+ tmp_path+tmp_oldname;
							String[] command =tmp_cmd.split(" ");
							if (command.length != 0) {
								execFFmpegBinary(command,c_cur_vediopath,tmp_oldname,tmp_name,"",99);
							}
						}
						else{
							// Last pass: keeps the output path and sends message 9 so the handler
							// shows the preview.
							c_cur_videoplay_url = tmp_path+tmp_name;
							load_handler.sendEmptyMessage(9);
						}
						break;
					}
				}
				/**
				 * 输出当前状态相应
				 * 
				 * */
				@Override
				public void onProgress(String s) {
					// Reads "time=HH:MM:SS.xx" from a progress line, which must have a space after
					// the value. "time=00:01:05.32 " gives 65 s, and with i_sp_duration 130 the
					// dialog shows 50%.
					if (s.indexOf("frame=")>=0 && s.indexOf("time=")>0){
						String tmp_time=s.substring(s.indexOf("time=")+5);
						tmp_time=tmp_time.substring(0,tmp_time.indexOf(" "));
						tmp_time=tmp_time.substring(0,tmp_time.indexOf("."));
						if (tmp_time.length()==8){
							String[] arr_time=tmp_time.split(":");
							int tmp_h=Integer.valueOf(arr_time[0]);
							int tmp_m=Integer.valueOf(arr_time[1]);
							int tmp_s=Integer.valueOf(arr_time[2]);
							tmp_s=tmp_h*3600+tmp_m*60+tmp_s;
							tmp_m=tmp_s*100/i_sp_duration;
							progressDialog.setMessage("正在处理水印，视频总长" + i_sp_duration + "秒,已处理" + tmp_s+"秒("+tmp_m + "%)，请不要关闭窗体或锁屏，请稍等...");
						}
					}
				}
				@Override
				public void onStart() {
					switch(tmp_num){
					case 1: progressDialog.setMessage("音频转换，请不要关闭窗体，请稍等...");
						break;
					default:
						progressDialog.setMessage("正在定制，请不要关闭窗体，请稍等...");
						// Clearing the play path at the start of every render stage keeps the
						// preview from showing a stale file.
						c_cur_videoplay_url = "";
						break;
					}
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
				}
				@Override
				public void onFinish() {
					switch(tmp_num){
					case 1: progressDialog.setCanceledOnTouchOutside(true);
					progressDialog.dismiss();
						break;
					// After concatenation, the first type "3" slot supplies the background. If
					// that slot is empty, or there is no such slot, the downloaded c_py_bj_all
					// track is used.
					case 2: 
						//合并背景音乐，和标普音乐
						String tmp_bj = "";
						for(int i=0; i < cur_hashMap.size();i++){
							if (cur_hashMap.get(i).substring(0,1).equalsIgnoreCase("3")){
								tmp_bj = cur_hashMap.get(i).substring(1);break;}}
						if (tmp_bj.length()==0 && c_py_bj_all.length()>0)	tmp_bj = c_cur_vediopath + c_py_bj_all+".mp3";
						// amix with duration=first keeps the length of the background track, and
						// dropout_transition=2 smooths the volume when the shorter input ends.
						// Without a background, the dubbing alone becomes the mix file.
						if (tmp_bj.length()>2){
							//叠加音频
							String tmp_cmd = "-y -i "+tmp_bj +" -i "+ c_cur_vediopath+c_tmp_bjmp3 +" -filter_complex amix=inputs=2:duration=first:dropout_transition=2 "+ c_cur_vediopath+c_tmp_mp3path;
							String[] command =tmp_cmd.split(" ");
							if (command.length != 0) {
								execFFmpegBinary(command,c_cur_vediopath,c_tmp_mp3path,"","",3);
							}
						}else{
							//没有背景音乐: 配音单独作为合成的声音
							execFFmpegBinary(("-y -i "+c_cur_vediopath+c_tmp_bjmp3+" "+c_cur_vediopath+c_tmp_mp3path).split(" "),c_cur_vediopath,c_tmp_mp3path,"","",3);
						}
						break;
					case 3:
						// With the mix in place the template render starts, and downsptosy picks
						// up c_tmp_mp3path as mp3_file.
						if (c_afferent_pycmd.length()>1){
							downsptosy(c_afferent_mburl, c_afferent_mbcmd);
						}
						break;
					case 4: progressDialog.setCanceledOnTouchOutside(true);
					progressDialog.dismiss();
						break;
					case 99: 
						// Only the final pass (mp3_file empty) deletes tmp_oldname and closes the
						// dialog; the first pass with audio leaves the dialog open for the second.
						if (mp3_file.length()==0){
							File  dfile= new File(tmp_path+tmp_oldname);
							if (dfile.exists())	dfile.delete();
							progressDialog.setCanceledOnTouchOutside(true);
							progressDialog.dismiss();
						}
						break;
					}
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
		}
	}	
	
	

	/**
	 * Downloads the template video, fills the command's placeholders from the slots, and starts
	 * the stage 99 render. The local name is the MD5 of the URL plus its extension, the output is
	 * "<user>_dingzhi_" plus that name, and both files are deleted first. A failed download shows
	 * a toast and nothing is rendered; other errors are rethrown as RuntimeException.
	 */
	private void downsptosy(String c_tmp_downurl,String tmp_txtcmd) {
		try {
			String tmp_name=MD5.getMD5(c_tmp_downurl)+c_tmp_downurl.substring(c_tmp_downurl.lastIndexOf("."));
			String tmp_outname=((pubapplication)getApplication()).c_pub_cur_user+"_dingzhi_"+tmp_name;

			//先删除以前存在的
			File dfile = new File(c_cur_vediopath + tmp_name);
			if (dfile.exists()) {
				dfile.delete();
			}
			dfile = new File(c_cur_vediopath + tmp_outname);
			if (dfile.exists()) {
				dfile.delete();
			}
			
			String c_tmp_wymbpic = "";
			try {
				c_tmp_wymbpic = ((pubapplication)getApplication()).getFileURI(c_tmp_downurl, c_cur_vediopath, tmp_name);
			} catch (Exception e) {
				((pubapplication)getApplication()).showpubToast("定制合成失败(首先看一下手机系统设置中应用有没有读写的权限)!  "+e.getMessage().toString());
				}
			// getFileURI's result counts as success when it is longer than one character, and it
			// is used as the local file path.
			if (c_tmp_wymbpic.length()>1){

				String mp3_file = "";
				ArrayList<String> tmp_list = new ArrayList<String>();

				//需要处理的时长
				MediaMetadataRetriever retr = new MediaMetadataRetriever();
				retr.setDataSource(c_tmp_wymbpic);
				// Duration metadata is in milliseconds, so 15320 becomes 15 seconds.
				i_sp_duration=Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))/1000;
				retr.release();
				for(int i=0; i < cur_hashMap.size();i++){
					String tmp_left,tmp_right,tmp_center;
					String tmp_type=cur_hashMap.get(i).substring(0,1);
					if (tmp_type.equalsIgnoreCase("2")){ //导入图片-2
						if (cur_hashMap.get(i).substring(1).length()>2){
							// Picture slots replace "@pic_i@" with the file path. For "@vdo_i@",
							// the text between the last "@" before the placeholder and the
							// placeholder holds the input's options. If those options contain -ss
							// and -t, they are replaced by " -i ", so the file is read without a
							// trim, and amix drops to one input.
							if (tmp_txtcmd.indexOf("@pic_" + i + "@")>0) {
								tmp_txtcmd = tmp_txtcmd.replace("@pic_" + i + "@", cur_hashMap.get(i).substring(1));
							}else if (tmp_txtcmd.indexOf("@vdo_" + i + "@")>0){ //视频位置
								tmp_left=tmp_txtcmd.substring(0, tmp_txtcmd.indexOf("@vdo_" + i + "@"));
								tmp_right=tmp_txtcmd.substring(tmp_left.length());
								tmp_center=tmp_left.substring(tmp_left.lastIndexOf("@")+1);
								tmp_left=tmp_left.substring(0,tmp_left.lastIndexOf("@")+1);
								if (tmp_center.indexOf("-ss")>0 && tmp_center.indexOf("-t")>0){
									tmp_center=" -i ";
									tmp_txtcmd = tmp_left + tmp_center + tmp_right;
								}
								tmp_txtcmd = tmp_txtcmd.replace("@vdo_" + i + "@", cur_hashMap.get(i).substring(1));
								tmp_txtcmd=tmp_txtcmd.replace("amix=inputs=2:", "amix=inputs=1:"); //去掉原背景音乐
							}
						}
					}else if (tmp_type.equalsIgnoreCase("1")){ //导入文本-1
						// Text slots need "@txt_i(args)@" in the command, or substring throws and
						// the outer catch rethrows. The args are comma-separated: [0] is passed
						// first to txtWriteImage, [1] is a per-character width ("0" turns wrapping
						// off), [2] is the picture width, [3] is a colour for Color.parseColor,
						// and when there are six values [4] and [5] are further integer and float
						// settings.
						tmp_left=tmp_txtcmd.substring(0, tmp_txtcmd.indexOf("@txt_" + i + "("));
						tmp_center=tmp_txtcmd.substring(tmp_txtcmd.indexOf("@txt_" + i + "(")+("@txt_" + i + "(").length());
						tmp_center=tmp_center.substring(0, tmp_center.indexOf(")@"));
						tmp_right=tmp_txtcmd.substring(tmp_left.length()+tmp_center.length()+("@txt_" + i + "(").length()+2);
						
						String [] arr_txt=tmp_center.split(",");
						int tmp_piclen = Integer.valueOf(arr_txt[2]);
						
						tmp_list.clear();
						String tmp_txtinfo=cur_hashMap.get(i).substring(1);
						if (!arr_txt[1].equalsIgnoreCase("0")){//是否换行
							int tmp_txtlen=tmp_txtinfo.length()*Integer.valueOf(arr_txt[1]);
							
							// Wrapping example: 10 characters at width 40 need 400, which exceeds
							// a 200 picture, so each line holds 200/40 = 5 characters. The loop
							// adds "abcde" and "fghij", then an empty last line. When the text
							// fits, the picture width shrinks to the text width instead.
							if (tmp_piclen <= tmp_txtlen){//字数*字体的长度>图片的宽<换行文字
								int i_tnum = tmp_piclen / Integer.valueOf(arr_txt[1]);
								String tmp_aaa = "";
								for(int j=0;j<tmp_txtinfo.length();j++){
									if ((j + 1) % i_tnum ==0){
										tmp_aaa +=tmp_txtinfo.charAt(j);
										tmp_list.add(tmp_aaa);
										tmp_aaa = "";
									}else{
										tmp_aaa +=tmp_txtinfo.charAt(j);
									}
								}
								tmp_list.add(tmp_aaa);
							}else{
								tmp_piclen = tmp_txtlen;
								tmp_list.add(tmp_txtinfo);
							}
						}else{
							tmp_list.add(tmp_txtinfo);
						}
						
						// Random digits from Math.random name the text picture, which is recorded
						// in string_list for deletion in onDestroy.
						String tmp_aaa=String.valueOf(Math.random());
						tmp_aaa=tmp_aaa.substring(tmp_aaa.indexOf(".")+1);
						tmp_aaa = SD_CARD_PATH + "wyx_dzxspPhoto"+tmp_aaa+".jpg";
						string_list.add(tmp_aaa);

						float spl_spin=0;
						int f_piff=0;
						Typeface spl_typeface=null;
						if (arr_txt.length==6){ //113,0,940,FF0000,35,0.2
							f_piff=Integer.valueOf(arr_txt[4]);
							spl_spin=Float.valueOf(arr_txt[5]);
						}
						if (c_cur_tmp_sel_fonts.length()>0){
							if (new File(c_cur_vediopath + c_cur_tmp_sel_fonts).exists()){
								spl_typeface = Typeface.createFromFile(c_cur_vediopath + c_cur_tmp_sel_fonts);
							}
						}
						// On failure the loop stops with a toast, and the render below still runs
						// with what has been substituted so far.
						if (((pubapplication)getApplication()).txtWriteImage(tmp_aaa,Integer.valueOf(arr_txt[0]) , tmp_piclen, Color.parseColor(arr_txt[3]),f_piff,spl_spin,tmp_list,spl_typeface)){
							tmp_txtcmd = tmp_left + tmp_aaa + tmp_right;
						}else{
							((pubapplication)getApplication()).showpubToast("定制合成失败，添加文字时出现异常。");
							break;
						}
					}else if (tmp_type.equalsIgnoreCase("3")){ //原始背景音乐
					}else if (tmp_type.equalsIgnoreCase("4")){ //网络背景音乐
						// Video slots replace "@vdo_i@" and raise i_sp_duration to the longer of
						// the template and the inserted video.
						if (cur_hashMap.get(i).substring(1).length()>2){
							tmp_txtcmd = tmp_txtcmd.replace("@vdo_" + i + "@", cur_hashMap.get(i).substring(1));
							
							MediaMetadataRetriever retr1 = new MediaMetadataRetriever();
							retr1.setDataSource(cur_hashMap.get(i).substring(1));
							int tmp_duration = Integer.valueOf(retr1.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
							if (tmp_duration>i_sp_duration) i_sp_duration=tmp_duration;
							retr1.release();
						}
					}
				}

				// An existing mix from stages 2 and 3 becomes mp3_file, which makes stage 99 run
				// the extra audio pass.
				if (new File(c_cur_vediopath + c_tmp_mp3path).exists()) {
					mp3_file = c_cur_vediopath + c_tmp_mp3path;
				}
				
				tmp_txtcmd = tmp_txtcmd.replace("@inmp4@",c_tmp_wymbpic);
				tmp_txtcmd = tmp_txtcmd.replace("@outmp4@",c_cur_vediopath + tmp_outname);
				
				// Split on single spaces, so each argument in the template command must be one
				// space-free token.
				String[] command =tmp_txtcmd.split(" ");
				if (command.length != 0) {
					execFFmpegBinary(command,c_cur_vediopath,tmp_outname,tmp_name,mp3_file,99);
				}
				tmp_list.clear();
				return;
			}
		} catch (Throwable thrown) {
			throw new RuntimeException(thrown);
		}
	}	

	private void downsppy(String tmp_txtcmd) {
		File dfile = new File(c_cur_vediopath + c_tmp_bjmp3);
		if (dfile.exists()) {
			dfile.delete();
		}
		dfile = new File(c_cur_vediopath + c_tmp_bjmp3);
		if (dfile.exists()) {
			dfile.delete();
		}
		int pycount = 0;
		String tmp_pylist = "";
		int pynum = cur_hashMapPY.size();
		for (int i = 0; i < pynum; i++) {
			if (cur_hashMapPY.get(i).length() > 2) {
				if (tmp_pylist.length() == 0) {
					tmp_pylist = " -i " + cur_hashMapPY.get(i);
				} else {
					tmp_pylist += " -i " + cur_hashMapPY.get(i);
				}
				pycount += 1;
			} else {
				// fall back to the default mp3 named in the command text as @mp3_N(name)@
				if (c_afferent_pycmd.indexOf("@mp3_" + i + "(") > 0) {
					String tmp_mrjy = c_afferent_pycmd.substring(
							c_afferent_pycmd.indexOf("@mp3_" + i + "(")
									+ ("@mp3_" + i + "(").length());
					tmp_mrjy = tmp_mrjy.substring(0,
							tmp_mrjy.indexOf(")@"));
					if (tmp_pylist.length() == 0) {
						tmp_pylist = " -i " + c_cur_vediopath + tmp_mrjy
								+ ".mp3";
					} else {
						tmp_pylist += " -i " + c_cur_vediopath + tmp_mrjy
								+ ".mp3";
					}
					pycount += 1;
				}
			}
		}
		if (tmp_pylist.length() > 2) {
			String tmpmargin = "-y" + tmp_pylist
					+ " -filter_complex concat=n=" + pycount
					+ ":v=0:a=1 " + c_cur_vediopath + c_tmp_bjmp3;
			String[] command = tmpmargin.split(" ");
			if (command.length != 0) {
				execFFmpegBinary(command, c_cur_vediopath, c_tmp_bjmp3, "", "", 2);
			}
		}
	}
	
	/**
	 * Runs one server task on a new thread and posts its result to load_handler with msg.what
	 * equal to tmp_lb; tmp_load 1 shows the loading overlay first. The categories are: 1 slot
	 * list, 2 submit slots, 3 create record, 4 template info, 5 MP3 downloads, 6 save and record
	 * the render. Without a network only a toast is shown.
	 */
	private void load_Thread(final int tmp_lb, int tmp_load, final String tmp_page) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			if (tmp_load == 1) {
				closeloadshowpar(true);
			}
			Thread t = new Thread(new Runnable() {
				public void run() {
					// The Looper is quit before Looper.loop() at the end, so this worker thread
					// ends after it sends its message.
					Looper.prepare();
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					switch (tmp_lb) {
					case 1:
						cur_tmp_returnxml = ((pubapplication) getApplication())
								.readwebbaikedata(
										"45",
										c_afferent_xspid,
										((pubapplication) getApplication()).c_pub_cur_user,
										"0", "", "0", "", "", "20",
										tmp_page, 0, "");
						// An empty reply is retried once with the last argument "1".
						if (cur_tmp_returnxml.length() < 1) {
							cur_tmp_returnxml = ((pubapplication) getApplication())
									.readwebbaikedata(
											"45",
											c_afferent_xspid,
											((pubapplication) getApplication()).c_pub_cur_user,
											"0", "", "0", "", "", "20",
											tmp_page, 0, "1");
						}
						bundle.putString("msg_a", cur_tmp_returnxml);
						msg.setData(bundle);
						break;
					case 2:
						String tmp_aaa = "0";
						// Category 2 first makes sure a record id exists and discards a
						// non-numeric one; without an id the message carries "0".
						if (c_cur_bmid.length() == 0) {
							c_cur_bmid = dzxspbmdata("");
						}
						if (c_cur_bmid.length() > 0
								&& !((pubapplication) getApplication())
										.isNum(c_cur_bmid)) {
							c_cur_bmid = "";
						}
						if (c_cur_bmid.length() > 0) {
							tmp_aaa = dzxspbmmxdata();
						}
						bundle.putString("msg_a", tmp_aaa);
						msg.setData(bundle);
						break;
					case 3:
						if (c_cur_bmid.length() == 0) {
							c_cur_bmid = dzxspbmdata("");
						}
						if (c_cur_bmid.length() > 0
								&& !((pubapplication) getApplication())
										.isNum(c_cur_bmid)) {
							c_cur_bmid = "";
						}
						// Category 3 sends no data; handler case 3 then opens payment, which
						// checks c_cur_bmid itself.
						break;
					case 4:
						cur_tmp_returnxml = ((pubapplication) getApplication())
								.readwebbaikedata(
										"38",
										"",
										((pubapplication) getApplication()).c_pub_cur_user,
										c_afferent_xspid, "", "1,2,3", "", "",
										"20", tmp_page, 0, "");
						if (cur_tmp_returnxml.length() < 1) {
							cur_tmp_returnxml = ((pubapplication) getApplication())
									.readwebbaikedata(
											"38",
											"",
											((pubapplication) getApplication()).c_pub_cur_user,
											c_afferent_xspid, "", "1,2,3", "",
											"", "20", tmp_page, 0,
											"1");
						}
						bundle.putString("msg_a", cur_tmp_returnxml);
						msg.setData(bundle);
						break;
					// Message 5 has no handler case and only ends the worker.
					case 5:
						downpycmdset();
						break;
					case 6:
						// copy the video into the gallery folder, then register it
						String tmp_name = c_cur_videoplay_url
								.substring(c_cur_videoplay_url.lastIndexOf("/"));
						// tmp_name keeps its leading "/": "/a/b/out.mp4" gives "/out.mp4" and the
						// folder "/a/b", so both joins rebuild full paths. After a successful copy
						// the original is deleted, and the gallery folder becomes the folder.
						String tmp_xcpath = c_cur_videoplay_url.substring(0,
								c_cur_videoplay_url.lastIndexOf("/"));
						boolean tmp_aa = ((pubapplication) getApplication())
								.copyFile(tmp_xcpath + tmp_name,
										((pubapplication) getApplication()).PUB_DCIM_PATH
												+ tmp_name);
						if (tmp_aa) {
							File tmp_dfile = new File(tmp_xcpath + tmp_name);
							if (tmp_dfile.exists()) {
								tmp_dfile.delete();
							}
							tmp_xcpath = ((pubapplication) getApplication()).PUB_DCIM_PATH;
						}
						try {
							MediaStore.Images.Media.insertImage(
									getContentResolver(), tmp_xcpath, tmp_name,
									null);
						} catch (FileNotFoundException e) {
						}
						Intent intent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(new File(tmp_xcpath + tmp_name));
						intent.setData(uri);
						sendBroadcast(intent);
						// An order that is free and marked paid skips the upload and the record
						// update.
						if (c_afferent_price.equalsIgnoreCase("0")
								&& c_tmp_pay_falg) {
							cur_tmp_returnxml = "\u89c6\u9891\u5df2\u4fdd\u5b58\u5728\u76f8\u518c\u4e2d\uff01\u60a8\u53ef\u4ee5\u5230\u4f60\u7684\u76f8\u518c\u4e2d\u53bb\u67e5\u770b\uff01";
						} else {
							String tmp_file = "";
							String tmp_return = "";
							// When c_cur_xsp_zdsc is "1", the render is uploaded and only the text
							// after the last "/" is sent; otherwise "mp4" is sent. An existing
							// record is updated with that value, or a new record is created with
							// it.
							if (((pubapplication) getApplication()).c_cur_xsp_zdsc
									.equalsIgnoreCase("1")) {
								if (((pubapplication) getApplication()).alioss_uploadfs
										.equalsIgnoreCase("1")
										&& ((pubapplication) getApplication()).alioss_curKeyId
												.length() > 0) {
									tmp_file = ((pubapplication) getApplication())
											.readaliyunuploadpath(
													((pubapplication) getApplication()).c_pub_cur_user,
													"",
													"0",
													tmp_xcpath + tmp_name,
													20,
													"", "");
									PutObjectRequest tmp_put = new PutObjectRequest(
											((pubapplication) getApplication()).alioss_bucketname,
											tmp_file, tmp_xcpath + tmp_name);
									try {
										PutObjectResult putObjectResult = ((pubapplication) getApplication()).alioss_oss
												.putObject(tmp_put);
										if (putObjectResult.getStatusCode() == 200) {
											tmp_file = ((pubapplication) getApplication()).alioss_endpoint
													+ "/" + tmp_file;
										} else {
											tmp_file = "";
										}
									} catch (Exception e) {
										tmp_file = "";
									}
								} else {
									tmp_file = ((pubapplication) getApplication())
											.uploadPicFile_c(
													((pubapplication) getApplication()).c_pub_cur_user,
													tmp_xcpath + tmp_name, "",
													"20");
									if (tmp_file.length() == 0) {
										tmp_file = ((pubapplication) getApplication())
												.uploadPicFile_c(
														((pubapplication) getApplication()).c_pub_cur_user,
														tmp_xcpath + tmp_name,
														"", "20");
									}
								}
								if (tmp_file.length() > 0) {
									tmp_file = tmp_file.substring(tmp_file
											.lastIndexOf("/") + 1);
								}
							} else {
								tmp_file = "mp4";
							}
							if (c_cur_bmid.length() > 0) {
								tmp_return = dzxspbmupdate(c_cur_bmid, tmp_file);
							} else {
								tmp_return = dzxspbmdata(tmp_file);
							}
							// A non-empty reply gives the success text; "" makes handler case 6
							// show its error dialog.
							if (tmp_return.length() > 0) {
								cur_tmp_returnxml = "\u89c6\u9891\u5df2\u4fdd\u5b58\u5728\u76f8\u518c\u4e2d\uff01\u60a8\u53ef\u4ee5\u5230\u4f60\u7684\u76f8\u518c\u4e2d\u53bb\u67e5\u770b\uff01";
							} else {
								cur_tmp_returnxml = "";
							}
						}
						bundle.putString("msg_a", cur_tmp_returnxml);
						msg.setData(bundle);
						break;

					default:
						break;
					}
					load_handler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			t.start();
		} else {
			((pubapplication) getApplication()).showpubToast(getResources()
					.getString(R.string.net_message));
		}
	}

	/**
	 * Asks how to fill an audio slot. Choice 0 opens an audio picker that returns to 1004; choice
	 * 1 shows the recorder panel (visibility 0 is VISIBLE).
	 */
	private void startTakeamp3() {
		MMAlert.showAlert(
				ListmainDZSPBMMX.this,
				"\u9009\u62e9\u97f3\u4e50\u6587\u4ef6",
				getResources().getStringArray(R.array.send_audio_item),
				null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("audio/mp3");
							startActivityForResult(intent, 1004);
							break;
						case 1:
							btn_audiorecod.setText("\u70b9\u51fb\u8bf4\u8bdd->\u5f55\u97f3(\u9700\u5f55" + c_tmp_cur_s
									+ "\u79d2)");
							buttonFramelayout.setVisibility(0);
							break;
						default:
							break;
						}

					}
				});
	}

	/**
	 * Opens the payment screen for the record, with c_go_lb 10 and c_go_grade set to the record
	 * id, and waits for result 2000. Without a record only an error dialog appears.
	 */
	private void jumpuserpay() {
		if (c_cur_bmid.length() > 0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(ListmainDZSPBMMX.this, UserAdDZ.class);
			bundle.putInt("c_go_lb", 10);
			bundle.putString("c_go_grade", c_cur_bmid);
			bundle.putString("c_go_price", c_afferent_price);
			bundle.putString("c_go_num", "");
			bundle.putString("c_go_type", "");
			bundle.putString("c_go_title", "");
			bundle.putString("c_go_text", "");
			intent.putExtras(bundle);
			startActivityForResult(intent, 2000);
		} else {
			((pubapplication) getApplication()).showpubDialog(
					ListmainDZSPBMMX.this, "\u63d0\u793a",
					"\u5bf9\u4e0d\u8d77\uff0c\u63d0\u4ea4\u5931\u8d25\uff01\u8bf7\u7a0d\u540e\u518d\u63d0\u4ea4\u3002");
		}
	}

	/**
	 * Opens the cropper at the slot's size. onActivityResult stores the picked bitmap in
	 * c_pub_cur_main_bitmap before calling this, and reads it back when the crop returns with
	 * 1003.
	 */
	private void readclippic() {
		int clip_width = Integer.valueOf(c_tmp_cur_w);
		int clip_height = Integer.valueOf(c_tmp_cur_h);
		Intent intent = new Intent();
		intent.setClass(ListmainDZSPBMMX.this, ClipPicture.class);
		Bundle bundle = new Bundle();
		bundle.putInt("c_go_width", clip_width);
		bundle.putInt("c_go_height", clip_height);
		bundle.putString("c_go_bs", "0");
		bundle.putInt("c_go_where", 4);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1003);
	}

	/**
	 * Asks before leaving once a record exists; confirming closes the screen chain, and cancel
	 * does nothing.
	 */
	private void chkexiteditdialog() {
		Dialog dialog = new AlertDialog.Builder(ListmainDZSPBMMX.this)
				.setTitle(R.string.hello)
				.setMessage("\u60a8\u8fd8\u6ca1\u6709\u5408\u6210\u5b9a\u5236\u5c0f\u89c6\u9891\uff0c\u662f\u5426\u79bb\u5f00\u9875\u9762\uff1f")
				.setPositiveButton(R.string.queren_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								closepub();
							}
						})
				.setNegativeButton(R.string.quxiao_btn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		dialog.show();
	}

	/**
	 * Finishes every non-null activity in PublicWay.activityList, then this one.
	 */
	private void closepub() {
		for (int i = 0; i < PublicWay.activityList.size(); i++) {
			if (null != PublicWay.activityList.get(i)) {
				PublicWay.activityList.get(i).finish();
			}
		}
		finish();
	}
	
	/**
	 * true shows the loading overlay at once. false hides it after one second on a Handler of the
	 * calling thread, which is the main thread at every call site here.
	 */
	private void closeloadshowpar(boolean b_flag){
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
	 * Routes picker, cropper and payment results into the slot at c_tmp_cur_num, or into that
	 * slot's dubbing when c_tmp_ispy_where is 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2000:// 支付返回
			if (resultCode == Activity.RESULT_OK) {
				// Payment done: rendering is allowed and the pay button is hidden.
				c_tmp_pay_falg = true;
				btn_listmaindzspbmmx_dz.setVisibility(View.GONE);
			}
			break;
		case 1005:// 选择图片
			if (resultCode == RESULT_OK) {
				// GIF slots keep the original file without cropping. The extension must contain
				// "gif" after the dot, as ".gif" does.
				if (c_tmp_cur_pictype.equalsIgnoreCase("gif")) {// gif动画图
					String tmp_gif = ((pubapplication) getApplication()).getRealFilePath(data.getData());
					String prefix = tmp_gif != null && tmp_gif.lastIndexOf(".") >= 0 ? tmp_gif.substring(tmp_gif.lastIndexOf(".")) : "";
					int tmp_gf1 = prefix.toLowerCase().indexOf("gif");
					if (tmp_gf1 > 0) {
						cur_hashMap.put(c_tmp_cur_num, "2" + tmp_gif);// 2为保存的图片路径
						adapter.notifyDataSetChanged();
					} else {
						((pubapplication) getApplication()).showpubDialog(this, "提示", "对不起，必须选择gif动画图片!如果没有你可以引用默认图片。");
					}
				} else {
					// Any other picture is decoded into the application's shared bitmap, after the
					// previous one is freed, and then cropped.
					picrecycle();
					((pubapplication) getApplication()).c_pub_cur_main_bitmap = BitmapFactory.decodeFile(((pubapplication) getApplication()).getRealFilePath(data.getData()), null);
					if (((pubapplication) getApplication()).c_pub_cur_main_bitmap != null) {
						readclippic();
					} else {
						((pubapplication) getApplication()).showpubToast("图片加载错误!");
					}
				}
			}
			break;
		case 1003:// 保存图片
			if (resultCode == RESULT_OK) {
				String tmp_aaa = String.valueOf(Math.random());
				tmp_aaa = tmp_aaa.substring(tmp_aaa.indexOf(".") + 1);
				// Random digits plus the slot number name the file, for example
				// wyx_dzxspPhoto<digits>_2.
				tmp_aaa = SD_CARD_PATH + "wyx_dzxspPhoto" + tmp_aaa + "_" + c_tmp_cur_num;
				if (c_tmp_cur_pictype.equalsIgnoreCase("png")) {
					((pubapplication) getApplication()).i_pub_cur_bitmap_fix = 2;
				} else {
					((pubapplication) getApplication()).i_pub_cur_bitmap_fix = 1;
				}
				// The crop is saved as PNG when the slot needs rounded corners or its picture type
				// is "png", and as JPEG otherwise; i_pub_cur_bitmap_fix records the choice on the
				// application.
				if (!c_tmp_cur_c.equalsIgnoreCase("0")) {
					tmp_aaa += ".png";
				} else {
					if (((pubapplication) getApplication()).i_pub_cur_bitmap_fix == 2) {
						tmp_aaa += ".png";
					} else {
						tmp_aaa += ".jpg";
					}
				}
				string_list.add(tmp_aaa);
				if (!c_tmp_cur_c.equalsIgnoreCase("0")) {// 需要圆角
					((pubapplication) getApplication()).Bitmaptofile_png(
							((pubapplication) getApplication()).createRoundConerImage(((pubapplication) getApplication()).c_pub_cur_main_bitmap, Integer.valueOf(c_tmp_cur_c)), tmp_aaa, 80);
				} else {// 不需要圆角
					if (((pubapplication) getApplication()).i_pub_cur_bitmap_fix == 2) {
						((pubapplication) getApplication()).Bitmaptofile_png(((pubapplication) getApplication()).c_pub_cur_main_bitmap, tmp_aaa, 80);
					} else {
						((pubapplication) getApplication()).Bitmaptofile(((pubapplication) getApplication()).c_pub_cur_main_bitmap, tmp_aaa, 80);
					}
				}
				String loc_name = tmp_aaa;
				cur_hashMap.put(c_tmp_cur_num, "2" + loc_name);// 2为保存的图片路径
				adapter.notifyDataSetChanged();
				// The shared bitmap is freed once written, so the next pick starts from null.
				if (((pubapplication) getApplication()).c_pub_cur_main_bitmap != null && !((pubapplication) getApplication()).c_pub_cur_main_bitmap.isRecycled()) {
					((pubapplication) getApplication()).c_pub_cur_main_bitmap.recycle();
					((pubapplication) getApplication()).c_pub_cur_main_bitmap = null;
				}
				System.gc();
			}
			break;
		case 1006:// 视频
			if (resultCode == RESULT_OK) {
				String tmp_uri = ((pubapplication) getApplication()).getRealFilePath(data.getData());
				String prefix = tmp_uri != null && tmp_uri.lastIndexOf(".") >= 0 ? tmp_uri.substring(tmp_uri.lastIndexOf(".")) : "";
				int tmp_gf1 = prefix.toLowerCase().indexOf("mp4");
				// Only an extension containing "mp4" after the dot is taken as video; anything
				// else is treated as a picture and cropped.
				if (tmp_gf1 > 0) {// 动画视频
					mediaPlayer_mp3 = new MediaPlayer();
					try {
						mediaPlayer_mp3.setDataSource(tmp_uri);
						mediaPlayer_mp3.prepare();
					} catch (Exception e) {
					}
					// MediaPlayer is used only to measure the length. Clips over 60 000 ms need
					// confirmation before they are stored with the "4" prefix.
					if (mediaPlayer_mp3.getDuration() > 60 * 1000) {
						Dialog d_cur_dialog = new AlertDialog.Builder(ListmainDZSPBMMX.this).setTitle("提示").setMessage("您选的视频文件有点长，生成过程中可能会中断，" + " 是否继续？")
								.setPositiveButton("继续", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										cur_hashMap.put(c_tmp_cur_num, "4" + tmp_uri);// 4为保存的视频文件路径
										adapter.notifyDataSetChanged();
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
									}
								}).create();
						d_cur_dialog.show();
					} else {
						cur_hashMap.put(c_tmp_cur_num, "4" + tmp_uri);// 4为保存的视频文件路径
						adapter.notifyDataSetChanged();
					}
					mediaPlayer_mp3.release();
				} else {// 静态图片可以引用
					picrecycle();
					((pubapplication) getApplication()).c_pub_cur_main_bitmap = BitmapFactory.decodeFile(((pubapplication) getApplication()).getRealFilePath(data.getData()), null);
					if (((pubapplication) getApplication()).c_pub_cur_main_bitmap != null) {
						readclippic();
					} else {
						((pubapplication) getApplication()).showpubToast("图片加载错误!");
					}
				}
			}
			break;
		case 1004:// 引用
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				// c_tmp_ispy_where 1 means the dubbing button started this pick.
				if (c_tmp_ispy_where == 1) {
					cur_hashMapPY.put(c_tmp_cur_num, ((pubapplication) getApplication()).getRealFilePath(uri));// 记录拼音
				} else {
					cur_hashMap.put(c_tmp_cur_num, "3" + ((pubapplication) getApplication()).getRealFilePath(uri));// 3为引用的文件路径
				}
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {// 重写resume方法
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {// 重写pause方法
		// Stops any playing clip when leaving. An already released player throws
		// IllegalStateException, which counts as not playing.
		if (mediaPlayer_mp3 != null) {
			boolean tmp_playing = false;
			try {
				tmp_playing = mediaPlayer_mp3.isPlaying();
			} catch (IllegalStateException e) {
			}
			if (tmp_playing) {
				mediaPlayer_mp3.stop();
			}
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cleanup runs only for logged-in sessions, matching where onInit registered the receiver;
		// the ImageLoader caches are cleared in every case.
		if (((pubapplication) getApplication()).c_pub_cur_user.length() > 0) {
			unregisterReceiver(down_receiver);
			picrecycle();
			if (c_tmp_cur_uri != null) {
				c_tmp_cur_uri = null;
			}
			if (cur_hashMap != null) {
				cur_hashMap.clear();
				cur_hashMap = null;
			}
			if (cur_hashMapPY != null) {
				cur_hashMapPY.clear();
				cur_hashMapPY = null;
			}
			// Deletes the generated pictures, the recordings with their MP3s, and both audio mix
			// files.
			if (string_list != null && string_list.size() > 0) {
				for (int i = 0; i < string_list.size(); i++) {
					File dfile = new File(string_list.get(i).toString());
					if (dfile.exists()) {
						dfile.delete();// 删除保存的图片文件
					}
				}
			}
			if (audio_list != null && audio_list.size() > 0) {
				for (int i = 0; i < audio_list.size(); i++) {
					File dfile = new File(audio_list.get(i).toString());
					if (dfile.exists()) {
						dfile.delete();// 删除语音文件
					}
				}
				for (int i = 0; i < audio_list.size(); i++) {
					String tmp_aa = audio_list.get(i).toString().replace(".amr", ".mp3");
					File dfile = new File(tmp_aa);
					if (dfile.exists()) {
						dfile.delete();// 删除语音对应的临时MP3
					}
				}
			}
			File dfile = new File(c_cur_vediopath + c_tmp_mp3path);// 字音
			if (dfile.exists()) {
				dfile.delete();
			}
			File dfile1 = new File(c_cur_vediopath + c_tmp_bjmp3);// 背景语音
			if (dfile1.exists()) {
				dfile1.delete();
			}
			if (adapter != null) {
				adapter.clean();
				adapter = null;
			}
			if (mediaPlayer_mp3 != null) {
				boolean tmp_playing = false;
				try {
					tmp_playing = mediaPlayer_mp3.isPlaying();
				} catch (IllegalStateException e) {
					mediaPlayer_mp3.release();
					mediaPlayer_mp3 = null;
				}
				if (tmp_playing) {
					mediaPlayer_mp3.stop();
					mediaPlayer_mp3.release();
					mediaPlayer_mp3 = null;
				}
			}
		}
		ImageLoader.getInstance().clearDiscCache();
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the image viewer. During preview it refuses with a toast, so the
		// render must be saved or discarded with the buttons. Otherwise it leaves, asking first
		// when a record exists. The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (loadshowFrameImagelayout.getVisibility() == View.VISIBLE) {
				loadshowFrameImagelayout.setVisibility(View.GONE);
			} else if (viewshowFramelayout.getVisibility() == View.VISIBLE) {
				if (loadshowFramelayout.getVisibility() == View.VISIBLE) {
					loadshowFramelayout.setVisibility(View.GONE);
				}
				((pubapplication) getApplication()).showpubToast("不能关闭窗体，请先选择 保存视频 或 重新定制。");
			} else {
				if (c_cur_bmid.length() > 0) {
					chkexiteditdialog();
				} else {
					closepub();
				}
			}
		}
		return false;
	}

	/**
	 * Frees the shared bitmap only if it is still live.
	 */
	private void picrecycle() {// 回收定制图片资源
		if (((pubapplication) getApplication()).c_pub_cur_main_bitmap != null && !((pubapplication) getApplication()).c_pub_cur_main_bitmap.isRecycled()) {
			((pubapplication) getApplication()).c_pub_cur_main_bitmap.recycle();
			((pubapplication) getApplication()).c_pub_cur_main_bitmap = null;
			System.gc();
		}
	}

    /**
     * 重写onTextChanged onTextChanged事件中 start 光标所在的起始地址 before 之前的字符长度
     * count 插入的字符长度
     */
    class MyTextWatcher implements TextWatcher {

        /**
         * Row whose text this watcher writes. Recycled rows reuse the watcher, so getView updates
         * the position on every bind.
         */
        private int mPosition;

        private void updatePosition(int position) {
            mPosition = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        /**
         * Stores the text with the "1" type prefix. setText in getView also triggers this and
         * writes the same value back.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // 存储修改后的数据
            HashMap<Integer, String> hashMap = cur_hashMap;
            hashMap.put(mPosition, "1" + s.toString());
        }
    }

	/**
	 * Adapter over ListViewModel rows; getView renders row kind 15 and wires each row's clicks to
	 * the activity's pickers, recorder and players.
	 */
	class DZXSPBMMXAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Vector<ListViewModel> mModels = new Vector<ListViewModel>();

		private DZXSPBMMXAdapter(Context context, ListView mlistview) { // 构造方法
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Maps slot fields onto the generic model fields. list_model_isms is the slot type and
		 * list_model_isfs its constraint: maximum characters for text, seconds for audio, "WxH"
		 * for pictures. list_model_istj is the required flag, list_model_yyjf the corner radius,
		 * list_model_sdate the dubbing flag and list_model_edate the dubbing length.
		 */
		private void addDZXSPMBMXListView(int c_sort, String db_id, String db_linkid, String db_xh, int db_type, String db_pic, String db_mrpic, String db_ysxz, String db_bty, String db_circle,
				String db_ispy, String db_pysc, String db_pictype) {
			ListViewModel model = new ListViewModel();

			model.list_model_sort = c_sort;
			model.list_model_id = db_id;
			model.list_model_wxid = db_linkid;
			model.list_model_lb = db_xh;
			model.list_model_pic = db_pic;
			model.list_model_pic2 = db_mrpic;
			model.list_model_isms = db_type;// 判断类型
			model.list_model_isfs = db_ysxz;
			model.list_model_istj = db_bty;
			model.list_model_yyjf = db_circle;
			model.list_model_sdate = db_ispy;
			model.list_model_edate = db_pysc;
			model.list_model_pic5 = db_pictype;// 图片小类
			mModels.add(model);
		}

		private void clean() {
			mModels.clear();
		}

		private void clear(int position) {
			mModels.remove(position);
		}

		/**
		 * Views of one row plus its text watcher, stored as the row's tag.
		 */
		private final class ViewHolder {
			public Button vh_imgpy;// 输入框顶部拼音图标
			public TextView vh_xh;// 项目标注序号
			public ImageView vh_pic; // 图标
			public Button vh_btn; // 图标关闭
			public TextView vh_txthint; // 文字提示标签
			public EditText vh_edttxt; // 可输入文字标签
			public RelativeLayout vh_rlaypic;
			public ImageView vh_imgtxt;
			MyTextWatcher mTextWatcher;

			public void updatePosition(int position) {
				mTextWatcher.updatePosition(position);
			}

		}

		/**
		 * Reset at the start of every getView call.
		 */
		ViewHolder list_holder = null; // ListView缓存类

		@Override
		public int getCount() {
			return mModels.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end return null.
			if (position >= getCount()) {
				return null;
			} else {
				return mModels.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Rows other than kind 15 with a non-empty id get no binding, and the given
			// convertView is returned as is.
			list_holder = null;
			final ListViewModel model = mModels.get(position);
			switch (model.list_model_sort) // 不同ID的视图,加载或切换不同的布局
			{
			case 15:
				if (model.list_model_id.length() != 0)
				{
					if (convertView == null)
					{
						list_holder = new ViewHolder();
						convertView = mInflater.inflate(R.layout.listmaindzspbmmxview, null);
						list_holder.vh_pic = (ImageView)convertView.findViewById(R.id.img_listmaindzspbmmxview_pic); // 缩略图
						list_holder.vh_btn = (Button)convertView.findViewById(R.id.btn_listmaindzspbmmxview_mrpic); // 引用默认内容按钮
						list_holder.vh_xh = (TextView)convertView.findViewById(R.id.txt_listmaindzspbmmxview_xh); // 序号
						list_holder.vh_imgtxt = (ImageView)convertView.findViewById(R.id.img_listmaindzspbmmxview_txt); // 小编辑图片
						list_holder.vh_edttxt = (EditText)convertView.findViewById(R.id.edt_listmaindzspbmmxview_txt); // 小编辑文本
						list_holder.vh_txthint = (TextView)convertView.findViewById(R.id.txt_listmaindzspbmmxview_pichint);
						list_holder.vh_rlaypic = (RelativeLayout)convertView.findViewById(R.id.rLay_listmaindzspbmmxview_pic);
						list_holder.vh_imgpy = (Button)convertView.findViewById(R.id.btn_listmaindzspbmmxview_py); // 配音按钮
						list_holder.vh_edttxt.setOnTouchListener(new View.OnTouchListener()
						{
							@Override
							public boolean onTouch(View v, MotionEvent event)
							{
								// Remembers the touched row so getView can restore focus after a
								// redraw.
								mTouchItemPosition = (Integer) v.getTag();
								return false;
							}
						});
						// One watcher per inflated view; updatePosition points it at another row
						// whenever the view is reused.
						list_holder.mTextWatcher = new MyTextWatcher();
						list_holder.vh_edttxt.addTextChangedListener(list_holder.mTextWatcher);
						list_holder.updatePosition(position);
						convertView.setTag(list_holder); // 缓存已经设置好的视图
					} else
					{
						list_holder = (ViewHolder) convertView.getTag();
						list_holder.updatePosition(position);
					}
					list_holder.vh_xh.setText(model.list_model_lb);
					if (model.list_model_pic.length() > 2){
						ImageLoader.getInstance().displayImage(model.list_model_pic, list_holder.vh_pic, ((pubapplication) getApplication()).universal_options_slt);
					}else{
						 list_holder.vh_pic.setImageResource(R.drawable.no_pic);
					}
					if (model.list_model_pic2.length() > 2)
					{
						if (model.list_model_isms == 2)
						{
							list_holder.vh_btn.setText("引用默认图片");
							// An empty GIF slot, shorter than 3 characters, is filled with its
							// default picture when displayed.
							if(model.list_model_pic5.equalsIgnoreCase("gif")){
								if(cur_hashMap.get(position).length() < 3){
									cur_hashMap.put(position, "2" + model.list_model_pic2);
								}
							}
						} else
							list_holder.vh_btn.setText("引用默认文字");
						list_holder.vh_btn.setVisibility(View.VISIBLE);
					} else
						list_holder.vh_btn.setVisibility(View.GONE);
					list_holder.vh_imgpy.setBackgroundResource(R.drawable.ic_play_video);
					list_holder.vh_imgpy.setVisibility(View.GONE);
					// 按编辑类型显示对应控件
					if (model.list_model_isms == 1)
					{
						list_holder.vh_edttxt.setVisibility(View.VISIBLE);
						list_holder.vh_imgtxt.setVisibility(View.GONE);
						list_holder.vh_rlaypic.setVisibility(View.GONE);
						list_holder.vh_txthint.setVisibility(View.GONE);
						if (model.list_model_istj.equalsIgnoreCase("1"))
							list_holder.vh_edttxt.setHint("(必填) 请输入文字内容 (1/" + model.list_model_isfs + ")");
						else
							list_holder.vh_edttxt.setHint("请输入文字内容 (1/" + model.list_model_isfs + ")");
						list_holder.vh_edttxt.setHintTextColor(0xFF888888);
						// Text slots use the constraint as a character limit through LengthFilter.
						list_holder.vh_edttxt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.valueOf(model.list_model_isfs)) });
						if (model.list_model_sdate.equalsIgnoreCase("1") ) list_holder.vh_imgpy.setVisibility(View.VISIBLE);
					} else if (model.list_model_isms == 3){
						list_holder.vh_edttxt.setVisibility(View.GONE);
						list_holder.vh_imgtxt.setVisibility(View.VISIBLE);
						list_holder.vh_rlaypic.setVisibility(View.VISIBLE);
						list_holder.vh_txthint.setVisibility(View.VISIBLE);
						if (model.list_model_istj.equalsIgnoreCase("1"))
							list_holder.vh_txthint.setText("(必选)点击添加语音文件\n(" + model.list_model_isfs + ")");
						else
							list_holder.vh_txthint.setText("点击添加语音文件\n(" + model.list_model_isfs + ")");
					} else if (model.list_model_isms == 4) {
						list_holder.vh_edttxt.setVisibility(View.GONE);
						list_holder.vh_imgtxt.setVisibility(View.VISIBLE);
						list_holder.vh_rlaypic.setVisibility(View.VISIBLE);
						list_holder.vh_txthint.setVisibility(View.VISIBLE);
						if (model.list_model_istj.equalsIgnoreCase("1"))
							list_holder.vh_txthint.setText("(必选)点击添加MP4视频或图片\n(" + model.list_model_isfs + ")");
						else
							list_holder.vh_txthint.setText("点击添加MP4视频或图片\n(" + model.list_model_isfs + ")");
						if (model.list_model_sdate.equalsIgnoreCase("1") ) list_holder.vh_imgpy.setVisibility(View.VISIBLE);
					} else {
						list_holder.vh_edttxt.setVisibility(View.GONE);
						list_holder.vh_imgtxt.setVisibility(View.VISIBLE);
						list_holder.vh_rlaypic.setVisibility(View.VISIBLE);
						list_holder.vh_txthint.setVisibility(View.VISIBLE);
						if (model.list_model_istj.equalsIgnoreCase("1"))
							list_holder.vh_txthint.setText("(必选)点击添加" + model.list_model_pic5 + "图片\n(" + model.list_model_isfs + ")");
						else
							list_holder.vh_txthint.setText("点击添加" + model.list_model_pic5 + "图片\n(" + model.list_model_isfs + ")");
						if (model.list_model_sdate.equalsIgnoreCase("1") ) list_holder.vh_imgpy.setVisibility(View.VISIBLE);
					}
					// The stored value decides what the row shows: a thumbnail from a URL or a
					// local file, an audio or video icon, or the text itself. A red dubbing icon
					// marks a slot whose dubbing path is longer than 2 characters.
					if(cur_hashMap.get(position) != null){
						String tmp_type = cur_hashMap.get(position).substring(0, 1);
						if(tmp_type.equalsIgnoreCase("2")){
							if(cur_hashMap.get(position).substring(1).length() > 2){
								if(cur_hashMap.get(position).substring(1).substring(0, 7).toLowerCase().equalsIgnoreCase("http://") ||
										cur_hashMap.get(position).substring(1).substring(0, 8).toLowerCase().equalsIgnoreCase("https://")){
									// url 地址
									ImageLoader.getInstance().displayImage(cur_hashMap.get(position).substring(1),
											list_holder.vh_imgtxt, ((pubapplication) getApplication()).universal_options_slt); // 网络图片
								}else{
									ImageLoader.getInstance().displayImage("file://" + cur_hashMap.get(position).substring(1),
											list_holder.vh_imgtxt, ((pubapplication) getApplication()).universal_options_slt); // 本地图片
								}
								list_holder.vh_txthint.setVisibility(View.GONE);
								if (cur_hashMapPY.get(position).length() > 2) list_holder.vh_imgpy.setBackgroundResource(R.drawable.ic_play_red);
							}else{
								list_holder.vh_imgtxt.setImageResource(R.drawable.xsp_addphoto);
								list_holder.vh_txthint.setVisibility(View.VISIBLE);
							}
						}else if(tmp_type.equalsIgnoreCase("3")){
							if(cur_hashMap.get(position).substring(1).length() > 2){
								list_holder.vh_imgtxt.setImageResource(R.drawable.xsp_audio);
								list_holder.vh_txthint.setText("长按可删除语音文件\n(可重新选择)");
								list_holder.vh_txthint.setVisibility(View.VISIBLE);
							}else{
								list_holder.vh_imgtxt.setImageResource(R.drawable.xsp_addaudio);
								list_holder.vh_txthint.setVisibility(View.VISIBLE);
							}
						}else if(tmp_type.equalsIgnoreCase("4")){
							if(cur_hashMap.get(position).substring(1).length() > 2){
								list_holder.vh_imgtxt.setImageResource(R.drawable.xsp_video);
								list_holder.vh_txthint.setText("已选择视频文件\n(可重新选择)");
								list_holder.vh_txthint.setVisibility(View.VISIBLE);
							}else{
								list_holder.vh_imgtxt.setImageResource(R.drawable.xsp_video);
								list_holder.vh_txthint.setVisibility(View.VISIBLE);
							}
						}else{
							list_holder.vh_edttxt.setText(cur_hashMap.get(position).substring(1));
							if (cur_hashMapPY.get(position).length() > 2) list_holder.vh_imgpy.setBackgroundResource(R.drawable.ic_play_red);
						}
					}
					// The touch listener reads the position from these tags.
					list_holder.vh_imgtxt.setTag(position); // 数据缓存
					list_holder.vh_edttxt.setTag(position);
					if (mTouchItemPosition == position)
					{ // 有焦点
						list_holder.vh_edttxt.requestFocus();
						list_holder.vh_edttxt.setSelection(list_holder.vh_edttxt.getText().length());
					} else
						list_holder.vh_edttxt.clearFocus();
					// 事件
					list_holder.vh_pic.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (model.list_model_pic.length() > 2){
								ImageLoader.getInstance().displayImage(model.list_model_pic, img_frameimgeshow, ((pubapplication) getApplication()).universal_options_slt);
								loadshowFrameImagelayout.setVisibility(View.VISIBLE);
							}
						}
					});
					list_holder.vh_btn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if (model.list_model_pic2.length() > 2)
							{
								if (model.list_model_isms == 2)
									cur_hashMap.put(position, "2" + model.list_model_pic2);
								else
									cur_hashMap.put(position, "1" + model.list_model_pic2);
								adapter.notifyDataSetChanged();
							}
						}
					});
					list_holder.vh_imgtxt.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							c_tmp_ispy_where = 0;
							c_tmp_cur_num = position;
							if (model.list_model_isms == 2){
								c_tmp_cur_c = model.list_model_yyjf;
								c_tmp_cur_pictype = model.list_model_pic5;
								// A picture pick is refused only for a GIF slot that has a default
								// picture while a template URL and command are set.
								if(!c_tmp_cur_pictype.equalsIgnoreCase("gif") ||
										model.list_model_pic2.length() <= 2 ||
										c_afferent_mburl.length() <= 0 ||
										c_afferent_mbcmd.length() <= 0)
								{
									// "720x1280" gives width "720" and height "1280". A constraint
									// without "x" after position 0 keeps the previous size.
									if (model.list_model_isfs.indexOf("x") > 0){
										c_tmp_cur_w = model.list_model_isfs.substring(0, model.list_model_isfs.indexOf("x"));
										c_tmp_cur_h = model.list_model_isfs.substring(model.list_model_isfs.indexOf("x") + 1);
									}
									// 选择图片
									Intent intentx = new Intent(Intent.ACTION_PICK);
									intentx.setType("image/*");
									startActivityForResult(intentx, 1005);
								}else
									((pubapplication) getApplication()).showpubToast("对不起，这里不需要替换！");
							}else if (model.list_model_isms == 3){
								c_tmp_cur_s = model.list_model_isfs;
								if(cur_hashMap.get(position) != null)
								{
									// A slot that holds audio plays it, stopping and releasing any
									// earlier player first; an empty slot opens the choice of
									// picker or recorder.
									if(cur_hashMap.get(position).substring(0, 1).equalsIgnoreCase("3") && cur_hashMap.get(position).substring(1).length() > 2)
									{ // 播放录音文件
										if (mediaPlayer_mp3 != null)
										{
											boolean mb_play = false;
											try{ mb_play = mediaPlayer_mp3.isPlaying(); }catch(IllegalStateException ie){ mediaPlayer_mp3.release(); mediaPlayer_mp3 = null; }
											if (mb_play){ mediaPlayer_mp3.stop(); mediaPlayer_mp3.release(); mediaPlayer_mp3 = null; }
										}
										mediaPlayer_mp3 = new MediaPlayer();
										try { mediaPlayer_mp3.setDataSource(cur_hashMap.get(position).substring(1)); } catch (Exception e) { }
										mediaPlayer_mp3.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
										{
											@Override
											public void onCompletion(MediaPlayer mp)
											{
												mp.release();
											}
										});
										try { mediaPlayer_mp3.prepare();
												mediaPlayer_mp3.start();
										}catch (IllegalStateException e){}
										catch (IOException e){}
									}else
										startTakeamp3(); // 录音文件
								}else
									startTakeamp3(); // 录音文件
							}else if(model.list_model_isms == 4){
								c_tmp_cur_c = model.list_model_yyjf;
								c_tmp_cur_pictype = model.list_model_pic5;
								if (model.list_model_isfs.indexOf("x") > 0){
									c_tmp_cur_w = model.list_model_isfs.substring(0, model.list_model_isfs.indexOf("x"));
									c_tmp_cur_h = model.list_model_isfs.substring(model.list_model_isfs.indexOf("x") + 1);
								}
								// 选择视频或图片
								Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
								intent.setType("image/;video/");
								startActivityForResult(intent, 1006);
							}
						}
					});
					list_holder.vh_imgtxt.setOnLongClickListener(new View.OnLongClickListener(){
						@Override
						public boolean onLongClick(View v) {
							// A long press resets picture or audio slots to their bare type
							// character, and stops audio playback.
							if (model.list_model_isms == 2){
								cur_hashMap.put(position, "2");
								adapter.notifyDataSetChanged();
							}else if (model.list_model_isms == 3){
								cur_hashMap.put(position, "3");
								adapter.notifyDataSetChanged();
								if (mediaPlayer_mp3 != null) { // 停止播放
									boolean mb_play = false;
									try{ mb_play = mediaPlayer_mp3.isPlaying(); }catch(IllegalStateException ie){ mediaPlayer_mp3.release(); mediaPlayer_mp3 = null; }
									if (mb_play){ mediaPlayer_mp3.stop(); mediaPlayer_mp3.release(); mediaPlayer_mp3 = null; }
								}
							}
							return false;
						}
					});
					list_holder.vh_imgpy.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view) {
							// The dubbing button works on cur_hashMapPY. Its recording length is
							// the slot's dubbing length, and the slot must have content before it
							// can be dubbed.
							c_tmp_ispy_where = 1;
							c_tmp_cur_num = position;
							c_tmp_cur_s = model.list_model_edate;
							if(cur_hashMapPY.get(position) != null)// 播放配音或录制配音
							{
								String tmp_type = cur_hashMap.get(position).substring(0, 1);
								if(cur_hashMap.get(position).substring(1).length() > 0)
								{
									if (cur_hashMapPY.get(position).length() > 0){ // 播放配音文件
										if (mediaPlayer_mp3 != null){
											boolean mb_play = false;
											try{ mb_play = mediaPlayer_mp3.isPlaying(); }catch(IllegalStateException ie){ mediaPlayer_mp3.release(); mediaPlayer_mp3 = null; }
											if (mb_play){ mediaPlayer_mp3.stop(); mediaPlayer_mp3.release(); mediaPlayer_mp3 = null; }
										}
										mediaPlayer_mp3 = new MediaPlayer();
										try { mediaPlayer_mp3.setDataSource(cur_hashMapPY.get(position)); } catch (Exception e) { }
										mediaPlayer_mp3.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
											@Override
											public void onCompletion(MediaPlayer mp)
											{
												mp.release();
											}
										});
										try { mediaPlayer_mp3.prepare();
												mediaPlayer_mp3.start();
										}catch (IllegalStateException e){}
										catch (IOException e){}
									}
									else{ // 录音配音
										btn_audiorecod.setText("点击说话->录音(需录" + c_tmp_cur_s + "秒)");
										buttonFramelayout.setVisibility(View.VISIBLE);
									}
								}else{
									if(tmp_type.equalsIgnoreCase("2"))
										((pubapplication) getApplication()).showpubToast("请先选择图片才能配音！");
									else
										((pubapplication) getApplication()).showpubToast("请先输入对应的文字才能配音！");
								}
							}
						}
			        });
					list_holder.vh_imgpy.setOnLongClickListener(new View.OnLongClickListener(){
						@Override
						public boolean onLongClick(View view) {
							// A long press removes the slot's dubbing and stops playback.
							cur_hashMapPY.put(position, "");
							adapter.notifyDataSetChanged();
							if (mediaPlayer_mp3 != null){ // 停止播放
								boolean mb_play = false;
								try{ mb_play = mediaPlayer_mp3.isPlaying(); }catch(IllegalStateException ie){ mediaPlayer_mp3.release(); mediaPlayer_mp3 = null; }
								if (mb_play){ mediaPlayer_mp3.stop(); mediaPlayer_mp3.release(); mediaPlayer_mp3 = null; }
							}
							return false;
						}
					});
				}
				break;
			default:
				break;
			}
			return convertView;
		}
	}
	
}
