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

/**
 * @for 定制视频编码素材列表
 **/
@SuppressWarnings("deprecation")
public class ListmainDZSPBMMX extends Activity {

	LinearLayout lay_listmaindzspbmmx_cz;
	TextView txt_listmaindzspbmmx_txlhint;
	ListView mListView;
	Button btn_listmaindzspbmmx_dz,btn_listmaindzspbmmx_fontsel;
	
	private DZXSPBMMXAdapter adapter;
	private final int MSG_LOADBK = 99;
	private String cur_tmp_returnxml = ""; // 接收返回xml数据
	private String c_cur_bmid = "";
	private String c_afferent_xspid = "";
	private String c_afferent_bmid = "";
	private String c_afferent_title = "";
	private String c_afferent_mburl = "";
	private String c_afferent_mbcmd = ""; //模板命令 
	private String c_afferent_pycmd = ""; //背景音乐
	private String c_afferent_mbzzfs = ""; //模板制作方式
	private String c_afferent_price = "0";
	private int c_afferent_payflag = 0;
	private String c_tmp_cur_btylist = ""; //模板背景
	private String c_tmp_cur_w = "400";
	private String c_tmp_cur_h = "400";
	private String c_tmp_cur_c = "0";
	private String c_tmp_cur_s = "6";
	private String c_tmp_cur_pictype = "";
	private String c_py_bj_all = ""; //配音配乐
	private int c_tmp_cur_num = 0; //当前模板背景数量
	private int c_tmp_ispy_where=0; //0=列表按钮点击，1=列表配音点击
	private boolean c_tmp_pay_falg = false; //是否允许观看付款标记
	
	private final int RETURN_CLIP_CODE = 1003;
	private final int REQUEST_CODE_PICK_MP3=1004; // 音频
	private final int REQUEST_CODE_PICK_PIC=1005; // 图片
	private final int REQUEST_CODE_PICK_VIDEO=1006; // 视频
	private final int RETURN_PAY_CODE = 2000; // 支付返回值
	
	private String SD_CARD_PATH = ""; 
	
	String c_tmp_mp3path = "",c_tmp_bjmp3="",c_cur_tmp_audiofile="",c_cur_tmp_audiomp3="";
	int i_sp_duration = 10; // 视频时长秒数
	boolean c_tmp_noffmpeg_flag = true;
	
	Uri c_tmp_cur_uri;	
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
	private VideoView mVideoView_pop;
	InputMethodManager tmp_cur_imm;
	
	private boolean isPaused_pop = false;
	private int c_screen_w = 0;
	private int c_screen_h = 0;
	String c_cur_vediopath,c_cur_videoplay_url="";
	
	private View viewshowFramelayout = null;
	private View listviewlistFramelayout = null;
	private int mTouchItemPosition = -1;
	
	//定义下载字体广播接收器
	Receiver_DownFonts down_receiver;
	public class Receiver_DownFonts extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String t_action = intent.getStringExtra("c_send_text").toString();
			if(t_action.equalsIgnoreCase("3")){
				((pubapplication)getApplication())
				.showpubDialog(ListmainDZSPBMMX.this,"\u63d0\u793a","\u5b57\u4f53\u4e0b\u8f7d\u6210\u529f\uff01");
			}
		}					
    }  
	
	List<String> string_list = new ArrayList<String>();
	List<String> audio_list = new ArrayList<String>();
	HashMap<Integer, String> cur_hashMap = new HashMap<Integer, String>();
	HashMap<Integer, String> cur_hashMapPY = new HashMap<Integer, String>();
	
	/** 字体列表*/
	SimpleAdapter adapter_fonts;
	List<Map<String, Object>> fontslist_data = new ArrayList<Map<String, Object>>();
	String c_cur_tmp_sel_fonts = "";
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
				closeloadshowpar(false);
				jumpuserpay();
				break; 
			case 4: //模板信息加载
				String tmp_xml4 = msg.getData().getString("msg_a");
				
				//解析xml网络数据处理				
				webxspdatatoxml(tmp_xml4);
				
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listmaindzspbmmx);		
		pubapplication.getInstance().addActivity(ListmainDZSPBMMX.this); 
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
			c_afferent_price = "0";
		}
		if(c_afferent_price.equalsIgnoreCase("0")||c_afferent_payflag==1){
			c_tmp_pay_falg = true;
		}
		//如没登录，将转到用户登录
		if(((pubapplication)getApplication()).c_pub_cur_user.length()==0){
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
				load_Thread(4,0,"1");
			}else if(c_afferent_mburl.length()>0&&c_afferent_mbcmd.length()>0&&c_afferent_mbcmd.indexOf("@txt_")>0){
				btn_listmaindzspbmmx_fontsel.setVisibility(View.VISIBLE);
			}
			//有配音编号时从服务器读取配音配乐
			if(c_afferent_pycmd.length()>2){ 
				load_Thread(5,0,"1");
			}
		}
	}
	
}
