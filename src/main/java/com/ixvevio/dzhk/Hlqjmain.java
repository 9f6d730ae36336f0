/*
 * Runs the home screen of the app. On creation it starts app-wide setup through the shared
 * pubapplication object, builds a grid of tiles and a footer that route to list, web or user
 * screens, and acts on an optional jump request carried by the launching intent. load_Thread
 * fetches remote settings or user data on a worker thread and posts the result to load_handler on
 * the main thread, which then updates the footer, the notice image, the update prompt and the
 * phone-number overlay. Most decisions read and write flags held on the application object, so
 * this screen shares them with others; c_cur_auyouset, for one, is set to 1 before a settings
 * fetch and put back to 0 on a failed parse so that a later onResume tries again. The back key
 * needs two presses within two seconds to leave.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.PullRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class Hlqjmain extends Activity {
	/**
	 * Full-screen loading overlay inflated in onInit; closeloadshowpar shows it while a web screen
	 * is launched and hides it a second later.
	 */
	private View loadshowFramelayout = null;
	/**
	 * Full-screen overlay asking for a phone number, shown when c_cur_reg_mobflag is "3" and the
	 * stored number is shorter than 11 characters, and hidden by its close icon.
	 */
	private View loadshowFrameImagelayout = null;
    /**
     * Jump request from the launching intent's extras c_in_type and c_in_value, read in onCreate
     * and acted on once by onGoInJump; for type 2 the user number is appended to the value.
     */
    private String c_afferent_type="",c_afferent_value="";
    //异步线程加载数据 ---------------------------------------------------------》开始
	private String cur_tmp_returnxml;
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and handleMessage may touch views even though the messages are sent from
	 * load_Thread's worker.
	 */
	private Handler load_handler = new Handler() {  
        public void handleMessage(Message msg) {   
        	  // msg.what is the code that was passed to load_Thread: 3 after the user data
        	  // request, 20 after the settings request.
        	  switch (msg.what) {
		        case 3:
		        	//注销标识为1时退出登录
		        	if(((pubapplication) getApplication()).c_pub_user_zxfalg.equalsIgnoreCase("1")){
		        		((pubapplication) getApplication()).userlogout();
			      	}
		        	break; 
		        case 20:
		        	//读取配置信息
		        	String tmp_xml_aa=msg.getData().getString("msg_a");
					// The raw settings text is parsed into the application's fields; the returned
					// string is later passed as the update text, and @error@ marks a failed parse.
					tmp_xml_aa=((pubapplication) getApplication()).readwebauyousetdatatoxml(tmp_xml_aa);
					if(tmp_xml_aa.equalsIgnoreCase("@error@")){
						((pubapplication) getApplication()).c_cur_auyouset=0;
						break;
					}
					
					//底部菜单判断
					if(((pubapplication) getApplication()).c_cur_main_showgn.equalsIgnoreCase("0")){
						lay_hlqjmain_foot_cy.setVisibility(View.VISIBLE);
					}else if(((pubapplication) getApplication()).c_cur_main_showgn.indexOf("6")>=0){
						lay_hlqjmain_foot_cy.setVisibility(View.VISIBLE);
					}else{
						lay_hlqjmain_foot_cy.setVisibility(View.GONE);
					}
					
					// The notice image is replaced only when the notice flag is not "0" and the
					// picture address is longer than one character; the drawable is cleared first
					// so the old picture is gone while the new one loads.
					if(!((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("0")){
						if(((pubapplication) getApplication()).c_cur_tz_pic_c.length()>1){
							img_hlqjmain_tzpic.setImageDrawable(null);
							ImageManager2.from(Hlqjmain.this).displayImage(img_hlqjmain_tzpic, ((pubapplication) getApplication()).c_cur_tz_pic_c, -1, 0, 0, 1, 1);
						}
					}
					//apk程序自动更新
					if(tmp_xml_aa.length()>0){
						if(((pubapplication) getApplication()).c_pub_App_updatemode.equalsIgnoreCase("1")){
							((pubapplication) getApplication()).c_pub_App_updatemode="2";
						}else if(!((pubapplication) getApplication()).c_pub_App_updatemode.equalsIgnoreCase("2")){
							apkupdatedownhint(tmp_xml_aa,((pubapplication) getApplication()).c_pub_App_updatemode);
						}
					}
					
					// A logged-in user whose stored phone number is under 11 characters sees the
					// phone-number overlay when c_cur_reg_mobflag is "3"; onResume applies a
					// similar test.
					if(((pubapplication) getApplication()).c_pub_cur_user.length()>0 && ((pubapplication) getApplication()).c_pub_cur_mob.length()<11){
						if(((pubapplication) getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("3")){
							loadshowFrameImagelayout.setVisibility(View.VISIBLE);
						}
					}
		        	break;
		       }
        }
    };
	//异步线程加载数据 ---------------------------------------------------------》结束
    
	//通知图片
	ImageView img_hlqjmain_tzpic;
    
    //页面初使化方法-------------------------------------------------------------》大众海口
    TextView txt_hlqjmain_hkyf,txt_hlqjmain_hkhint;
    RelativeLayout rlay_hlqjmain_dzhk;
    LinearLayout lay_hlqjmain_foot_cy;
    Receiver_DownAPK down_receiver;
    
    //页面初使化方法-------------------------------------------------------------》公共
    @Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since a window feature can't be requested once content
		// has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hlqjmain);
		pubapplication.getInstance().addActivity(this);
		//用于代码执行，线程等的严格策略
		if(Build.VERSION.SDK_INT>10){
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
		// The launching intent must carry extras with both c_in_type and c_in_value, read as
		// strings for onGoInJump.
		Bundle bundle=getIntent().getExtras();
		this.c_afferent_type=bundle.getString("c_in_type");
		this.c_afferent_value=bundle.getString("c_in_value");
		// onInit runs first because onGoInJump can open a web page through callopenwebtwo, which
		// uses the loading overlay that onInit inflates.
		onInit();
	    onGoInJump();
	    // The check for an unfinished video waits 2000 ms on the main thread's looper before it
	    // runs.
	    new Handler().postDelayed(new Runnable(){
	   	  @Override
       public void run() {
             chkcreatemp4error();  //判断是否有未完成的mp4视频
       }
      }, 2000);
   }
    
   /**
    * Starts app-level setup through pubapplication, then builds the overlays and wires the notice,
    * tile and footer listeners; called once from onCreate.
    */
   private void onInit(){
  	//读取系统初始化数据
	   if(((pubapplication) getApplication()).c_pub_cur_user.length()==0){
		   ((pubapplication) getApplication()).checktablecolumn();
	   }
	   ((pubapplication) getApplication()).readlocationclient();
		//读取系统初始化数据
	   if(((pubapplication) getApplication()).c_pub_cur_webmain_m.length()==0){
			//取最快服务器信息
			((pubapplication) getApplication()).readpingwebserver();
		}
	   //读取配置信息
	   if(((pubapplication) getApplication()).c_cur_auyouset==0){
			((pubapplication) getApplication()).c_cur_auyouset=1;
			load_Thread(20);
		}
	   //读取阿里云sts
	   ((pubapplication) getApplication()).readaliyunsts();
	   //初始化变量值
	   if(((pubapplication) getApplication()).c_pub_cur_displaymetrics==480){
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
	        ((pubapplication) getApplication()).c_pub_cur_displaymetrics=dm.widthPixels;
	        ((pubapplication) getApplication()).c_pub_cur_displaymetrics_h=dm.heightPixels;
		}
	    // Both overlays are added to the root layout with -1, -1, which is MATCH_PARENT in both
	    // directions, and start hidden.
	    RelativeLayout hlqjmain_RLayout = (RelativeLayout)findViewById(R.id.hlqjmain_RLayout);
		loadshowFramelayout=super.getLayoutInflater().inflate(R.layout.loadshow, null);  
		hlqjmain_RLayout.addView(loadshowFramelayout,-1,-1);
		loadshowFramelayout.setVisibility(View.GONE);
		//frameimagelayout
		loadshowFrameImagelayout=super.getLayoutInflater().inflate(R.layout.frameimageshow, null);  
		hlqjmain_RLayout.addView(loadshowFrameImagelayout,-1,-1);
		loadshowFrameImagelayout.setVisibility(View.GONE);
		// Must follow the inflation above, since it looks up views inside
		// loadshowFrameImagelayout.
		onFrameImageInit();
		img_hlqjmain_tzpic=(ImageView) findViewById(R.id.img_hlqjmain_tzpic);
	    //设置监听器
		img_hlqjmain_tzpic.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) {
				 if(!((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("0")){
					 if(((pubapplication) getApplication()).c_cur_tz_azurl_c.length()>1){
		        		//打开网页
		        		if(((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("1")){
		        			callopenweb(((pubapplication) getApplication()).c_cur_tz_azurl_c,0, 0, "", "", "", 0);
		        		}else if(((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("4")){
		        			String tmp_url=((pubapplication) getApplication()).c_cur_tz_azurl_c;
		        			// An address containing ?login=yes sends a logged-out user to
		        			// UserLogin instead. Otherwise c_app=xxx is replaced by c_app=a plus
		        			// the name_lm string and the user number is appended to the very end,
		        			// so the address must end with the parameter that takes it.
		        			if(tmp_url.indexOf("?login=yes")>0 && ((pubapplication) getApplication()).c_pub_cur_user.length()==0){
		        				//判断用户登录情况--------------------------------》开始
				      			Intent mainIntent = new Intent(); 
				      			mainIntent.setClass(Hlqjmain.this,UserLogin.class);  
				      			Hlqjmain.this.startActivity(mainIntent);
		        			}else{
		        				//判断应用标识
		        				if(tmp_url.indexOf("c_app=xxx")>0){
		        					tmp_url=tmp_url.replace("c_app=xxx", "c_app=a"+getResources().getString(R.string.name_lm));
		        				}
		        				//判断用户编号
		        				if(((pubapplication) getApplication()).c_pub_cur_user.length()>0){
		        					tmp_url=tmp_url+((pubapplication) getApplication()).c_pub_cur_user;
		        				}
			        			callopenweb(tmp_url,0,0,"","","",0);
		        			}
		        		}else if(((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("2")){
		        			Uri uri = Uri.parse(((pubapplication) getApplication()).c_cur_tz_azurl_c);
		        			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        			startActivity(intent);
		        		}else if(((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("3")){
		        			// Without a market app, starting the ACTION_VIEW intent throws and a
		        			// toast is shown instead.
		        			try {
		        				Uri uri = Uri.parse("market://details?id="+((pubapplication) getApplication()).c_cur_tz_azurl_c);
			    				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			    				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    				startActivity(intent);
			                } catch (Exception e) {
			                	((pubapplication) getApplication()).showpubToast("您手机上还没有安装应用市场，无法下载！");
			                }
		        		}else if(((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("6")) {
		        			//评论我们
			    			try {
				                Uri uri = Uri.parse("market://details?id="+getPackageName());
				                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				                startActivity(intent);  
			                } catch (Exception e) {
			                	((pubapplication) getApplication()).showpubToast("您手机上还没有安装应用市场，无法评价！");
			                }
		        		} else if(((pubapplication) getApplication()).c_cur_tz_flag_c.equalsIgnoreCase("7")) {
		        			// Pulls the lm, lmid and tag values out of the address, each running
		        			// to the next & or the end. For ?lm=bbxc&lmid=12&tag=ab, tmp_lm is
		        			// bbxc, tmp_lmid 12 and tmp_soutag ab; lmid and tag are looked for
		        			// only when lm= is present.
		        			String tmp_lm="";
		        			String tmp_lmid="";
		        			String tmp_soutag="";
		        			if(((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("lm=")>=0){
		        				tmp_lm=((pubapplication) getApplication()).c_cur_tz_azurl_c.substring(((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("lm=")+3);
		        				if(tmp_lm.indexOf("&")>=0){
		        					tmp_lm=tmp_lm.substring(0,tmp_lm.indexOf("&"));
		        				}
		        				if(((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("lmid=")>=0){
		        					tmp_lmid=((pubapplication) getApplication()).c_cur_tz_azurl_c.substring(((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("lmid=")+5);
			        				if(tmp_lmid.indexOf("&")>=0){
			        					tmp_lmid=tmp_lmid.substring(0,tmp_lmid.indexOf("&"));
			        				}
		        				}
		        				if(((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("tag=")>=0){
		        					tmp_soutag=((pubapplication) getApplication()).c_cur_tz_azurl_c.substring(((pubapplication) getApplication()).c_cur_tz_azurl_c.indexOf("tag=")+4);
			        				if(tmp_soutag.indexOf("&")>=0){
			        					tmp_soutag=tmp_soutag.substring(0,tmp_soutag.indexOf("&"));
			        				}
		        				}
		        				// Six list names open ListmainHL with a numeric tag: hlqj 1, bbxc
		        				// 2, yqh 3 (the default), dzhk 4, dzxc 5, cydz 6. dzsp opens
		        				// ListmainDZSP with lmid as its type, qbzx opens UserMonery, and
		        				// any other name does nothing.
		        				if(tmp_lm.equalsIgnoreCase("hlqj") || tmp_lm.equalsIgnoreCase("bbxc") ||
		        						tmp_lm.equalsIgnoreCase("yqh") || tmp_lm.equalsIgnoreCase("dzhk") || 
		        						tmp_lm.equalsIgnoreCase("dzxc") || tmp_lm.equalsIgnoreCase("cydz")){
		        					String tmp_tag="3";
		        					if(tmp_lm.equalsIgnoreCase("hlqj")){
		        						tmp_tag="1";
		        					}else if(tmp_lm.equalsIgnoreCase("bbxc")){
		        						tmp_tag="2";
		        					}else if(tmp_lm.equalsIgnoreCase("dzhk")){
		        						tmp_tag="4";
		        					}else if(tmp_lm.equalsIgnoreCase("dzxc")){
		        						tmp_tag="5";
		        					}else if(tmp_lm.equalsIgnoreCase("cydz")){
		        						tmp_tag="6";
		        					}
		        					Intent mainIntent = new Intent(Hlqjmain.this, ListmainHL.class);
		        					Bundle bundle=new Bundle();
		        					bundle.putString("c_in_type","1");
		        					bundle.putString("c_in_tag", tmp_tag);
		        					bundle.putString("c_in_soutag", tmp_soutag);
		        					bundle.putString("c_in_xl", tmp_lmid);
		        					bundle.putInt("c_in_flag", 1);
		        					mainIntent.putExtras(bundle);
		        					// REORDER_TO_FRONT brings an existing ListmainHL in this task
		        					// forward instead of stacking a new one.
		        					mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        					Hlqjmain.this.startActivity(mainIntent);
		        				}else if(tmp_lm.equalsIgnoreCase("dzsp")){
		        					Intent mainIntent = new Intent(Hlqjmain.this,ListmainDZSP.class);
		        					Bundle bundle=new Bundle();
		        					bundle.putString("c_in_type", tmp_lmid);
		        					bundle.putString("c_in_value", "");
		        					bundle.putInt("c_in_flag", 0);
		        					mainIntent.putExtras(bundle);
		        					mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		        					Hlqjmain.this.startActivity(mainIntent);
		        				}else if(tmp_lm.equalsIgnoreCase("qbzx")){
		        					Intent mainIntent = new Intent(Hlqjmain.this,UserMonery.class); 
		        					Hlqjmain.this.startActivity(mainIntent);
		        				}
		        			}
				        }
		        	}else{
        				 ((pubapplication) getApplication()).showpubToast("暂时没有最新活动内容，不能打开！");
        			}
			     }
			}
	    });
	    // The two holiday-card texts must be found before readdatadzhkname, which writes into
	    // them.
	    txt_hlqjmain_hkyf=(TextView) findViewById(R.id.txt_hlqjmain_hkyf);
	    txt_hlqjmain_hkhint=(TextView) findViewById(R.id.txt_hlqjmain_hkhint);
	    readdatadzhkname();
	    //------------------------------------------------------------》大众海口    
	    ImageView img_hlqjmain_dzhk=(ImageView)findViewById(R.id.img_hlqjmain_dzhk);
	    // This tile, the other tiles and the first footer item all go through jumphkhl with tag 4
	    // and their own sub-list value, or an empty one for the whole list; several tiles share
	    // the same value.
	    img_hlqjmain_dzhk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumphkhl("4","");
			}
	    });
	    ImageView img_hlqjmain_hl_sr=(ImageView)findViewById(R.id.img_hlqjmain_hl_sr);
	    img_hlqjmain_hl_sr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumphkhl("4","43");
			}
	    });
	    ImageView img_hlqjmain_hl_a=(ImageView)findViewById(R.id.img_hlqjmain_hl_a);
	    img_hlqjmain_hl_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumphkhl("4","44");
			}
	    });
	    ImageView img_hlqjmain_hl_b=(ImageView)findViewById(R.id.img_hlqjmain_hl_b);
	    img_hlqjmain_hl_b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumphkhl("4","42");
			}
	    });
	    ImageView img_hlqjmain_hl_c=(ImageView)findViewById(R.id.img_hlqjmain_hl_c);
	    img_hlqjmain_hl_c.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumphkhl("4","41");
			}
	    });
	    ImageView img_hlqjmain_hl_d=(ImageView)findViewById(R.id.img_hlqjmain_hl_d);
	    img_hlqjmain_hl_d.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumphkhl("4","41");
			}
	    });
	    ImageView img_hlqjmain_hl_e=(ImageView)findViewById(R.id.img_hlqjmain_hl_e);
	    img_hlqjmain_hl_e.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumphkhl("4","45");
			}
	    });
	    ImageView img_hlqjmain_hl_f=(ImageView)findViewById(R.id.img_hlqjmain_hl_f);
	    img_hlqjmain_hl_f.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				jumphkhl("4","49");
			}
	    });
	    ImageView img_hlqjmain_hl_g=(ImageView)findViewById(R.id.img_hlqjmain_hl_g);
	    img_hlqjmain_hl_g.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumphkhl("4","");
			}
	    });
	    ImageView img_hlqjmain_hl_h=(ImageView)findViewById(R.id.img_hlqjmain_hl_h);
	    img_hlqjmain_hl_h.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumphkhl("4","42");
			}
	    });
	    ImageView img_hlqjmain_hl_i=(ImageView)findViewById(R.id.img_hlqjmain_hl_i);
	    img_hlqjmain_hl_i.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumphkhl("4","46");
			}
	    });
	    ImageView img_hlqjmain_hl_j=(ImageView)findViewById(R.id.img_hlqjmain_hl_j);
	    img_hlqjmain_hl_j.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumphkhl("4","41");
			}
	    });
	    ImageView img_hlqjmain_hl_k=(ImageView)findViewById(R.id.img_hlqjmain_hl_k);
	    img_hlqjmain_hl_k.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumphkhl("4","41");
			}
	    });
	    ImageView img_hlqjmain_hl_l=(ImageView)findViewById(R.id.img_hlqjmain_hl_l);
	    img_hlqjmain_hl_l.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumphkhl("4","44");
			}
	    });
	    //------------------------------------------------------------》公共页面 页脚按钮 开始
	    LinearLayout lay_hlqjmain_foot_hl=(LinearLayout)findViewById(R.id.lay_hlqjmain_foot_hl);
	    lay_hlqjmain_foot_hl.setOnClickListener(new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumphkhl("4","");
			}
	    });
	    
	    // Kept as a field because the settings handler changes its visibility once the settings
	    // have loaded.
	    lay_hlqjmain_foot_cy=(LinearLayout)findViewById(R.id.lay_hlqjmain_foot_cy);
	    if(((pubapplication) getApplication()).c_cur_main_showgn.equalsIgnoreCase("0")){
			lay_hlqjmain_foot_cy.setVisibility(View.VISIBLE);
		}else if(((pubapplication) getApplication()).c_cur_main_showgn.indexOf("6")>=0){
			lay_hlqjmain_foot_cy.setVisibility(View.VISIBLE);
		}else{
			lay_hlqjmain_foot_cy.setVisibility(View.GONE);
		}
	    lay_hlqjmain_foot_cy.setOnClickListener(new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumphkhl("6","");
			}
	    });
	    LinearLayout lay_hlqjmain_foot_sp=(LinearLayout)findViewById(R.id.lay_hlqjmain_foot_sp);
	    lay_hlqjmain_foot_sp.setOnClickListener(new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The video and personal footer items both send a logged-out user to UserLogin
				// first.
				if(((pubapplication) getApplication()).c_pub_cur_user.length()==0){
					//判断用户登录情况--------------------------------》开始
	      			Intent mainIntent = new Intent(); 
	      			mainIntent.setClass(Hlqjmain.this,UserLogin.class);  
	      			Hlqjmain.this.startActivity(mainIntent);
				}else{
					//用户已登录
					Intent mainIntent = new Intent(Hlqjmain.this, ListmainDZSP.class);
					Bundle bundle=new Bundle();
					bundle.putString("c_in_type", "");
					bundle.putString("c_in_value", "");
					bundle.putInt("c_in_flag", 0);
					mainIntent.putExtras(bundle);
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					Hlqjmain.this.startActivity(mainIntent);
				}
			}
	    });
	    LinearLayout lay_hlqjmain_foot_my=(LinearLayout)findViewById(R.id.lay_hlqjmain_foot_my);
	    lay_hlqjmain_foot_my.setOnClickListener(new LinearLayout.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(((pubapplication) getApplication()).c_pub_cur_user.length()==0){
					//判断用户登录情况--------------------------------》开始
	      			Intent mainIntent = new Intent(); 
	      			mainIntent.setClass(Hlqjmain.this,UserLogin.class);  
	      			Hlqjmain.this.startActivity(mainIntent);
				}else{
					//用户已登录
					Intent mainIntent = new Intent(Hlqjmain.this, UserMain.class);
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					Hlqjmain.this.startActivity(mainIntent);
				}
			}
	    });
	    //------------------------------------------------------------》公共页面 页脚按钮 结束
    }
   /**
    * Sets up the phone-number overlay: its top bar and save button are hidden, a hint is shown,
    * the picture is cropped to fill the whole view, and the close icon only hides the overlay.
    */
   private void onFrameImageInit(){
   		ImageView img_close_frameimge = (ImageView) loadshowFrameImagelayout.findViewById(R.id.img_close_frameimge);
		img_close_frameimge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadshowFrameImagelayout.setVisibility(View.GONE);
			}
	    });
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
   		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
   		img_frameimgeshow.setLayoutParams(layoutParams);
   		img_frameimgeshow.setImageResource(R.drawable.smrz);
   		// Tapping the picture opens UserUpdate with the current user's number, name, picture and
   		// c_pub_cur_rsgy value, plus c_lb 1.
   		img_frameimgeshow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(); 
      			mainIntent.setClass(Hlqjmain.this,UserUpdate.class);
      			Bundle bundle=new Bundle();
      			bundle.putString("c_userno", ((pubapplication) getApplication()).c_pub_cur_user);
      			bundle.putString("c_username",((pubapplication) getApplication()).c_pub_cur_name);
      			bundle.putString("c_userpic",((pubapplication) getApplication()).c_pub_cur_pic);
      			bundle.putString("c_rsgy",((pubapplication) getApplication()).c_pub_cur_rsgy);
      			bundle.putInt("c_lb", 1);
      			mainIntent.putExtras(bundle);
      			Hlqjmain.this.startActivity(mainIntent);
			}
   		});
   }
    //页面初使化方法-------------------------------------------------------------》跳转设置
    private void onGoInJump(){
    	//根据传入参数跳转
    	if((c_afferent_type.equalsIgnoreCase("1") || c_afferent_type.equalsIgnoreCase("2") )
    			&& c_afferent_value.length()>1){
    		// Types 1 and 2 need a value longer than one character and open it as a web page. Type
    		// 2 first appends the user number, so a value ending in uid= becomes uid= followed by
    		// that number, or stays unchanged when nobody is logged in.
    		if(c_afferent_type.equalsIgnoreCase("2")){
    			c_afferent_value=c_afferent_value+((pubapplication) getApplication()).c_pub_cur_user;
    		}
    		//打开指定地址
    		callopenwebtwo(c_afferent_value);
    	}else if(c_afferent_type.equalsIgnoreCase("3") && c_afferent_value.length()>1){
    		// Type 3 names a screen: usermain, usercard, usermonery, userpyqhb, uservmphb,
    		// useradset, listmainxm, listmaincyq or useryypj. An unknown name, or any other type,
    		// leaves the home screen showing.
    		if(c_afferent_value.equalsIgnoreCase("usermain")){
    			//用户中心
    			Intent mainIntent = new Intent(Hlqjmain.this, UserMain.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Hlqjmain.this.startActivity(mainIntent);
    		}else if(c_afferent_value.equalsIgnoreCase("usercard")){
    			//用户卡包
    			Intent mainIntent = new Intent(Hlqjmain.this, UserCard.class);  
    			Hlqjmain.this.startActivity(mainIntent);
    		}else if(c_afferent_value.equalsIgnoreCase("usermonery")){
    			//用户钱包
    			Intent mainIntent = new Intent(Hlqjmain.this, UserMonery.class);  
    			Hlqjmain.this.startActivity(mainIntent);
    		}else if(c_afferent_value.equalsIgnoreCase("userpyqhb")){
    			// Same screen as uservmphb below, opened with c_go_lb 3 instead of 1.
    			Intent mainIntent = new Intent(Hlqjmain.this, WxpyqAdd.class);  
    			Bundle bundle = new Bundle();
    			bundle.putInt("c_go_lb", 3);
    			mainIntent.putExtras(bundle);
    			Hlqjmain.this.startActivity(mainIntent);
    		}else if(c_afferent_value.equalsIgnoreCase("uservmphb")){
    			Intent mainIntent = new Intent(Hlqjmain.this, WxpyqAdd.class);  
    			Bundle bundle = new Bundle();
    			bundle.putInt("c_go_lb", 1);
    			mainIntent.putExtras(bundle);
    			Hlqjmain.this.startActivity(mainIntent);
    		}else if(c_afferent_value.equalsIgnoreCase("useradset")){
    			Intent mainIntent = new Intent(Hlqjmain.this, UserDLSet.class);  
    			Hlqjmain.this.startActivity(mainIntent);
    		}else if(c_afferent_value.equalsIgnoreCase("listmainxm")){
    			Intent mainIntent = new Intent(Hlqjmain.this, ListmainMP.class);
    			Bundle bundle = new Bundle();
    			bundle.putString("c_in_type", "1");
    			bundle.putString("c_in_sort", "");
    			bundle.putString("c_in_where", "");
    			mainIntent.putExtras(bundle);
    			Hlqjmain.this.startActivity(mainIntent);
    		}else if(c_afferent_value.equalsIgnoreCase("listmaincyq")){
    			Intent mainIntent = new Intent(Hlqjmain.this, ListmainCYQ.class);
    			Bundle bundle = new Bundle();
    			bundle.putString("c_in_type", "1");
    			bundle.putString("c_in_sort", "");
    			bundle.putString("c_in_where", "");
    			mainIntent.putExtras(bundle);
    			Hlqjmain.this.startActivity(mainIntent);
    		}else if(c_afferent_value.equalsIgnoreCase("useryypj")){
    			//评论我们
    			try {
	                Uri uri = Uri.parse("market://details?id="+getPackageName());
	                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                startActivity(intent);  
    			} catch (Exception e) {
                	((pubapplication) getApplication()).showpubToast("您手机上还没有安装应用市场，无法评价！");
                }
    		}
    	}
    }
    /**
     * Opens ListmainHL with c_in_tag set to tmp_dl and c_in_xl set to tmp_xl when someone is
     * logged in, and UserLogin otherwise; the login screen gets neither value.
     */
    private void jumphkhl(String tmp_dl,String tmp_xl){
    	if(((pubapplication) getApplication()).c_pub_cur_user.length()==0){
			//判断用户登录情况--------------------------------》开始
			Intent mainIntent = new Intent(); 
			mainIntent.setClass(this,UserLogin.class);  
			startActivity(mainIntent);
		}else{
			//用户已登录
			Intent mainIntent = new Intent(this, ListmainHL.class);
			Bundle bundle=new Bundle();
			bundle.putString("c_in_type","1");
			bundle.putString("c_in_tag", tmp_dl);
			bundle.putString("c_in_soutag", "");
			bundle.putString("c_in_xl", tmp_xl);
			bundle.putInt("c_in_flag", 1);
			mainIntent.putExtras(bundle);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(mainIntent);
		}
    }
    //判断mp4视频是否生成失败
    private void chkcreatemp4error(){
    	// Reads the record of an interrupted MP4 job from the tmp_create_mp4 preferences, keys
    	// crea_type and crea_cjjd; the dialog is offered only when both are non-empty.
    	SharedPreferences tmp_cur_preferences = getSharedPreferences("tmp_create_mp4",0);
        String crea_type=tmp_cur_preferences.getString("crea_type",null);  
        String crea_cjid=tmp_cur_preferences.getString("crea_cjjd",null);
        if(crea_type!=null && crea_type.length()>0 && crea_cjid.length()>0){
        	Dialog d_dialog = new AlertDialog.Builder(this)  
	 	        .setTitle(R.string.hint_title)
	 	        .setMessage("之前生成mp4视频还没完成，是否继续去生成视频？")
	 	        .setPositiveButton("继续->去查看", new DialogInterface.OnClickListener() {  
	 	            @Override  
	 	            public void onClick(DialogInterface dialog, int which) {  
	 	                //取消显示窗体
	 	               ((Dialog) dialog).setCanceledOnTouchOutside(true);
		  	    	   Intent mainIntent = new Intent(Hlqjmain.this, ListmainCJMy.class);
					   Bundle bundle = new Bundle();
					   // Opens ListmainCJMy for the current user with sorts 1,2,3,4,5.
					   bundle.putString("c_in_sort", "1,2,3,4,5");
					   bundle.putString("c_in_user", ((pubapplication) getApplication()).c_pub_cur_user);
					   mainIntent.putExtras(bundle);
		      		   Hlqjmain.this.startActivity(mainIntent);
	 	            }  
	 	        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
	 	            @Override  
	 	            public void onClick(DialogInterface dialog, int whichButton) {             
	 	                ((Dialog) dialog).setCanceledOnTouchOutside(true);
	 	            }  
	 	        }).create();
	 	        // Touches outside the dialog don't close it, so it waits for one of its two
	 	        // buttons.
	 	        d_dialog.setCanceledOnTouchOutside(false);
	 	        d_dialog.show();
        }
    }
    //根据当前日期读取节日贺卡提示
    private String readdatadzhkname(){
    	// Finds the holiday whose anchor date gives a dateDiff from today inside its window and
    	// writes its title and greeting to the two card texts. The difference to June 1 splits the
    	// search: above zero, June 1 and then January 24 through May 12 are tested; otherwise June
    	// 16 through the next January 1. Within a branch the first match wins, so where two
    	// windows overlap the earlier test takes the day.
    	String tmp_title="";String tmp_return="";
 		
 		int tmp_year=Calendar.getInstance().get(Calendar.YEAR);
 		long tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-06-01","yyyy-MM-dd");
 		if(tmp_day>0){
 			// The window is 0 to 6, but this branch is only entered above zero, so the June 1
 			// match needs a difference of 1 to 6.
 			if(tmp_day<=6 && tmp_day>=0){
 				tmp_title="6月1日儿童节";
 				tmp_return="儿童节快到了给宝宝们送快乐啦";
 			}else{
 				//春节
 				tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-01-24","yyyy-MM-dd");
 		 		if(tmp_day<=6 && tmp_day>=0){
 		 			tmp_title="正月 我们过大年 ";
 	 	 			tmp_return="新年新气象  给朋友们拜年了";
 		 		}else{
 		 			//元宵节
 					tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-02-08","yyyy-MM-dd");
 			 		if(tmp_day<=6 && tmp_day>=0){
 			 			tmp_title="正月十五日 元宵节 ";
 		 	 			tmp_return="元宵佳节送上红红火火的祝福";
 			 		}else{
 			 			//情人节
 						tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-02-14","yyyy-MM-dd");
 				 		if(tmp_day<=6 && tmp_day>=0){
 				 			tmp_title="2月14日 情人节 ";
 			 	 			tmp_return="情人节  给Ta一个浪漫的惊喜";
 				 		}else{
 				 			//女人节
 							tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-03-08","yyyy-MM-dd");
 					 		if(tmp_day<=6 && tmp_day>=0){
 					 			tmp_title="3月8日 女人节 ";
 				 	 			tmp_return="女人节  给她一个浪漫的惊喜";
 					 		}else{
 					 			//白色情人节
 								tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-03-14","yyyy-MM-dd");
 						 		if(tmp_day<=6 && tmp_day>=0){
 						 			tmp_title="3月14日 白色情人节 ";
 					 	 			tmp_return="白色情人节  给Ta一个浪漫的惊喜";
 						 		}else{
 						 			//愚人节
 									tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-04-01","yyyy-MM-dd");
 							 		if(tmp_day<=6 && tmp_day>=0){
 							 			tmp_title="4月1日 愚人节";
 						 	 			tmp_return="愚人节给好友送上“惊”喜吧";
 							 		}else{
 							 			//清明节
 										tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-04-05","yyyy-MM-dd");
 								 		if(tmp_day<=6 && tmp_day>=0){
 								 			tmp_title="4月5日 清明节";
 							 	 			tmp_return="清明节愿我们一切都好";
 								 		}else{
 								 			//劳动节
 											tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-05-01","yyyy-MM-dd");
 									 		if(tmp_day<=6 && tmp_day>=0){
 									 			tmp_title="5月1日 劳动节";
 								 	 			tmp_return="劳动最光荣，大家发起祝福吧";
 									 		}else{
 									 			//青年节
 												tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-05-04","yyyy-MM-dd");
 										 		if(tmp_day<=6 && tmp_day>=0){
 										 			tmp_title="5月4日 青年节 ";
 									 	 			tmp_return="青年节让我们一起致青春";
 										 		}else{
 										 			//母亲节
 													tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-05-12","yyyy-MM-dd");
 											 		if(tmp_day<=6 && tmp_day>=0){
 											 			tmp_title="五月第二星期日 母亲节";
 										 	 			tmp_return="给母亲大人送上一份祝福吧";
 											 		}
 										 		}
 									 		}
 								 		}
 							 		}
 						 		}
 					 		}
 				 		}
 			 		}
 		 		}
 			}
 		}else{
 			//其他节日
 			tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-06-16","yyyy-MM-dd");
	 		// Father's Day uses 1 to 9 against June 16 and National Day below uses 0 to 12 against
	 		// October 6; every other holiday uses 0 to 6.
	 		if(tmp_day<=9 && tmp_day>=1){
	 			tmp_title="六月第三星期日 父亲节";
 	 			tmp_return="给父亲大人送上一份祝福吧";
	 		}else{
	 			//端午节
				tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-06-07","yyyy-MM-dd");
		 		if(tmp_day<=6 && tmp_day>=0){
		 			tmp_title="五月初五 端午节 ";
	 	 			tmp_return="端午节欢度佳节送祝福";
		 		}else{
		 			//八一建军节
					tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-08-01","yyyy-MM-dd");
			 		if(tmp_day<=6 && tmp_day>=0){
			 			tmp_title="8月1日 建军节 ";
		 	 			tmp_return="建军节让我们和祖国一起欢呼骄傲";
			 		}else{
			 			//七夕情人节
						tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-08-07","yyyy-MM-dd");
				 		if(tmp_day<=6 && tmp_day>=0){
				 			tmp_title="七月初七 七夕节 ";
			 	 			tmp_return="七夕节大胆向Ta表达爱意吧";
				 		}else{
				 			//教师节
							tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-09-10","yyyy-MM-dd");
					 		if(tmp_day<=6 && tmp_day>=0){
					 			tmp_title="9月10日 教师节 ";
				 	 			tmp_return="教师节给老师一份感动和惊喜";
					 		}else{
					 			//中秋节
					 			tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-09-13","yyyy-MM-dd");
					 			if(tmp_day<=6 && tmp_day>=0){
					 				tmp_title="八月十五 中秋节 ";
					 				tmp_return="中秋节团团圆圆齐祝福";
					 			}else{
					 				//国庆节
					 				tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-10-06","yyyy-MM-dd");
					 				if(tmp_day<=12 && tmp_day>=0){
					 					tmp_title="10月1日 国庆节 ";
					 					tmp_return="国庆节让我们为祖国欢呼吧";
					 				}else{
					 					//重阳节
							 			tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-10-07","yyyy-MM-dd");
							 			if(tmp_day<=6 && tmp_day>=0){
							 				tmp_title="九月初九 重阳节 ";
							 				tmp_return="重阳节出游赏秋送祝福";
							 			}else{
							 				//万圣节前夜
							 				tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-10-31","yyyy-MM-dd");
							 				if(tmp_day<=6 && tmp_day>=0){
							 					tmp_title="10月31日 万圣节 ";
							 					tmp_return="万圣节邀请好友们一起狂欢捣蛋吧";
							 				}else{
							 					//感恩节
								 				tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-11-28","yyyy-MM-dd");
								 				if(tmp_day<=6 && tmp_day>=0){
								 					tmp_title="11月25日 感恩节 ";
								 		 			tmp_return="感恩节让我们表达最真挚的感谢";
								 				}else{
								 					//圣诞节
									 				tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),tmp_year+"-12-25","yyyy-MM-dd");
									 				if(tmp_day<=6 && tmp_day>=0){
									 					tmp_title="12月25日 圣诞节 ";
									 		 			tmp_return="圣诞节给亲朋好友们送份祝福吧";
									 				}else{
									 					//元旦节
									 					tmp_day=((pubapplication) getApplication()).dateDiff(((pubapplication) getApplication()).GetNowDate(1),(tmp_year+1)+"-01-01","yyyy-MM-dd");
								 						if(tmp_day<=6 && tmp_day>=0){
									 						tmp_title="1月1日 元旦新年 ";
								 							tmp_return="元旦新年快到了给亲朋好友们送上祝福吧";		
								 						}
									 				}
								 				}
							 				}
						 				}
					 				}
				 				}
				 			}
				 		}
 					}
 				}
 			}
 		}
 		// When no window matched, a general title and greeting are used, so the returned greeting
 		// is never empty.
 		if(tmp_return.length()==0){
 			tmp_title="节日将至";
 			tmp_return="给亲朋好友们送一份贺卡祝福";
 		}
 		txt_hlqjmain_hkyf.setText(tmp_title);
 		txt_hlqjmain_hkhint.setText(tmp_return);
 		return tmp_return;
    	
    }
   //--------------------------------------------》打开网页-开始
    private void callopenwebtwo(String c_url){
    	// Without a network only a toast is shown. Otherwise the loading overlay is shown, WebShow
    	// starts with the address and empty user, area and share fields, grade 0 and sharing off,
    	// and the overlay is hidden a second later.
    	if(((pubapplication) getApplication()).isNetworkAvailable()){
  			closeloadshowpar(true);
  			Intent intent = new Intent(); 
  			intent.setClass(Hlqjmain.this,WebShow.class);
  			Bundle bundle = new Bundle(); 
  			bundle.putString("c_cur_url", c_url);
  			bundle.putString("c_cur_user", "");
  			bundle.putString("c_cur_username", "");
  			bundle.putString("c_cur_userpic", "");
  			bundle.putString("c_cur_usersex", "");
  			bundle.putString("c_cur_area", "");
  			bundle.putString("c_cur_areaname", "");
  			bundle.putString("c_cur_wzgrade", "0");
  			bundle.putInt("c_share",0);
  			bundle.putString("c_share_pic", "");
  			bundle.putInt("c_share_sort", 0);
  			bundle.putInt("c_share_ms", 0);
  			intent.putExtras(bundle);
			startActivity(intent);
  			closeloadshowpar(false);
  		}else{
  			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
  		}
    }
    //--------------------------------------------》打开网页-结束
   //--------------------------------------------》打开网页-开始
   private void callopenweb(String c_url,int tmp_z,int tmp_s,String tmp_s_url,String tmp_s_name,String tmp_s_text,int tmp_fh){
  	// Works like callopenwebtwo but passes zoom, share switch, share address, name and text; every
  	// caller here passes 0, 0 and empty strings.
  	if(((pubapplication) getApplication()).isNetworkAvailable()){
			closeloadshowpar(true);
			Intent intent = new Intent(); 
			intent.setClass(Hlqjmain.this,WebShow.class);  
			Bundle bundle = new Bundle(); 
			bundle.putInt("c_zoom", tmp_z);
			bundle.putInt("c_share", tmp_s);
			bundle.putString("c_cur_url", c_url);
			bundle.putString("c_share_url", tmp_s_url);
			bundle.putString("c_share_name", tmp_s_name);
			bundle.putString("c_share_text", tmp_s_text);
			intent.putExtras(bundle);
			startActivity(intent);
			closeloadshowpar(false);
		}else{
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
  }
  /**
   * true shows the overlay at once; false hides it after 1000 ms, so it still covers the home
   * screen while the new activity comes up.
   */
  private void closeloadshowpar(boolean b_flag){
       if(b_flag){
      	 loadshowFramelayout.setVisibility(View.VISIBLE);
       }else{
      	 new Handler().postDelayed(new Runnable(){
        	  @Override
            public void run() {
    			  loadshowFramelayout.setVisibility(View.GONE);
    		  }
    	  }, 1000);
       }
  }
  /**
   * Registers a new receiver for the download broadcasts on every call, in place of the one before.
   * The flag overload exists from API 33, and RECEIVER_NOT_EXPORTED keeps broadcasts from other
   * apps out.
   */
  private void apkupdatedownhint(String tmp_text,String tmp_mode){
  	if(down_receiver!=null) unregisterReceiver(down_receiver);
  	down_receiver=new Receiver_DownAPK();
  	IntentFilter filter=new IntentFilter();
  	filter.addAction("android.intent.action.auyoubaikedown");
  	if(Build.VERSION.SDK_INT>=33){
  		registerReceiver(down_receiver, filter, Context.RECEIVER_NOT_EXPORTED);
  	}else{
  		registerReceiver(down_receiver, filter);
  	}

  	((pubapplication) getApplication()).apk_updatedown(this,tmp_text,tmp_mode);
  }
  /**
   * Asks the system to install the downloaded package: the file is PIC_TEMP_PATH followed by
   * down_file, passed as a file URI with the APK MIME type.
   */
  public void apk_update(){
      Intent intent=new Intent(Intent.ACTION_VIEW);  
      intent.setDataAndType(Uri.fromFile(new File(((pubapplication) getApplication()).PIC_TEMP_PATH+((pubapplication) getApplication()).down_file)),"application/vnd.android.package-archive");  
      startActivity(intent);  
  }
   /**
    * Handles the download broadcast: c_send_sort 1 goes through the same update-mode rule as the
    * settings handler and may register a fresh receiver with the text in c_send_text, and 2 starts
    * apk_update.
    */
   public class Receiver_DownAPK extends BroadcastReceiver {
   	         @Override  
   	         public void onReceive(Context context, Intent intent) {             
   	         	 String tmp_sort=intent.getStringExtra("c_send_sort");// 标识 1:更新提示 2:安装已下载的apk
   	         	 String tmp_text=intent.getStringExtra("c_send_text");// 提醒语句
   	             if(tmp_sort.equals("1")){
   	            	if(((pubapplication) getApplication()).c_pub_App_updatemode.equalsIgnoreCase("1")){
   	            		((pubapplication) getApplication()).c_pub_App_updatemode="2";
   	            	}else if(!((pubapplication) getApplication()).c_pub_App_updatemode.equalsIgnoreCase("2")){
   	            		apkupdatedownhint(tmp_text,((pubapplication) getApplication()).c_pub_App_updatemode);
   	            	}
   	             }else if(tmp_sort.equals("2")){
   	            	 apk_update();
   	             }
   	         }  
   	}  
   //异步队列线程处理
   private void load_Thread(final int tmp_lb){
		// Without a network only a toast is shown and no message reaches the handler. Otherwise a
		// worker thread runs the blocking request, and load_handler receives the result on the
		// main thread with the same what code.
		if(!((pubapplication) getApplication()).isNetworkAvailable()){
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}else{
			Thread t = new Thread(new Runnable() {  
	            public void run() {  
	            	Looper.prepare();
	            	Message msg = new Message(); 
	            	msg.what=tmp_lb;
	            	Bundle bundle = new Bundle();
	            	switch(tmp_lb){
	            	case 3:
	            		((pubapplication) getApplication()).readwebuseraddata("18",((pubapplication) getApplication()).c_pub_cur_user);
	            		bundle.putString("msg_a",""); 
						msg.setData(bundle);
	            		break;
	            	case 20:
	            		// For settings, an empty first reply is retried once, and the second
	            		// reply, empty or not, goes to the handler as msg_a.
	            		cur_tmp_returnxml=((pubapplication) getApplication()).readwebauyousetdata();
	            		if(cur_tmp_returnxml.length()<1){
	            			cur_tmp_returnxml=((pubapplication) getApplication()).readwebauyousetdata();
	            		}
	            		bundle.putString("msg_a",cur_tmp_returnxml); 
						msg.setData(bundle);
		            	break;
	            	}
	            	load_handler.sendMessage(msg);
	              	Looper.myLooper().quit();
	              	Looper.loop();
	            }
	        });  
			t.start();
		}
	}
    //页面显示和恢复 ------------------------------》开始
    @Override
	protected void onResume() {
		// Sets the pull-to-refresh header height, a static shared by every PullRefreshLayout user,
		// from the photo_thum_120 dimension each time this screen comes forward.
		PullRefreshLayout.TOP_SHOW_HEIGHT=getResources().getDimensionPixelSize(R.dimen.photo_thum_120);
		//读取系统初始化数据
	   if(((pubapplication) getApplication()).c_pub_cur_webmain_m.length()==0){
			//取最快服务器信息
			((pubapplication) getApplication()).readpingwebserver();
		}
		//读取系统初始化数据
	   if(((pubapplication) getApplication()).c_cur_auyouset==0){
			((pubapplication) getApplication()).c_cur_auyouset=1;
			load_Thread(20);
		}
	   if(((pubapplication) getApplication()).c_cur_useradset==0){
		   load_Thread(3);
		}
	   // The notice and phone checks apply only when the user number is longer than one character.
	   if(((pubapplication) getApplication()).c_pub_cur_user.length()>1){
		   //公告
		   if(((pubapplication) getApplication()).c_cur_tz_userlist.length() > 0){
			   // tmp_f decides whether the notice text is shown: when the list is 3 and
			   // c_tmp_jfval_flag is 1 or 2, when the list is a level 1 to 6 equal to the user's
			   // VIP level, or when the list names this user. For the list "a1,b2" and user B2,
			   // ",a1,b2," contains ",b2," and the notice shows; the user number is lower-cased
			   // but the list is not.
			   boolean tmp_f=false;
			   //特殊处理
		       if(((pubapplication) getApplication()).c_cur_tz_userlist.equalsIgnoreCase("3") && 
		    	(((pubapplication) getApplication()).c_tmp_jfval_flag.equalsIgnoreCase("1") || ((pubapplication) getApplication()).c_tmp_jfval_flag.equalsIgnoreCase("2"))){
		    	   tmp_f=true;
		       }
		       //判断vip--------->重要用户
		       if(!tmp_f && (((pubapplication) getApplication()).c_cur_tz_userlist.equalsIgnoreCase("1") || 
	    		  ((pubapplication) getApplication()).c_cur_tz_userlist.equalsIgnoreCase("2") || 
	    		  ((pubapplication) getApplication()).c_cur_tz_userlist.equalsIgnoreCase("3") ||
	    		  ((pubapplication) getApplication()).c_cur_tz_userlist.equalsIgnoreCase("4") || 
	    		  ((pubapplication) getApplication()).c_cur_tz_userlist.equalsIgnoreCase("5") ||
	    		  ((pubapplication) getApplication()).c_cur_tz_userlist.equalsIgnoreCase("6")) && 
	    		  ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase(((pubapplication) getApplication()).c_cur_tz_userlist)){
		    	   tmp_f=true;
		       }else if(!tmp_f){
			       String tmp_newlist=","+((pubapplication) getApplication()).c_cur_tz_userlist+",";
				   String tmp_userno=","+((pubapplication) getApplication()).c_pub_cur_user.toLowerCase()+",";
				   if(tmp_newlist.indexOf(tmp_userno)>=0){
					   tmp_f=true;
				   }
		       }
		       if(tmp_f){
			      ((pubapplication) getApplication()).showpubDialog(this,"通告",((pubapplication) getApplication()).c_cur_tz_usertext);
			      ((pubapplication) getApplication()).c_cur_tz_userlist="";
		       }
		   }
		   
		   //补充手机号处理
		   if(((pubapplication) getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("3")){
			   if(((pubapplication) getApplication()).c_pub_cur_mob.length()<11){
				   loadshowFrameImagelayout.setVisibility(View.VISIBLE);
			   }else{
				   loadshowFrameImagelayout.setVisibility(View.GONE);
			   }
		   }
	   }
	   
		super.onResume();
		// Umeng analytics session tracking, paired with MobclickAgent.onPause below.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops a pending reset, and the static exit flags are cleared here
		// because statics outlive this instance and a new home screen would otherwise start with
		// the old values.
		if(down_receiver!=null) unregisterReceiver(down_receiver);
		tExit.cancel();
		isExit = false;
		hasTask = false;
		super.onDestroy();
	}
	/**连续按两次返回键就退出*/ 
	private static boolean isExit = false;  
	private static boolean hasTask = false;  
	/**
	 * One timer per instance, used to clear isExit two seconds after the first back press and
	 * cancelled in onDestroy.
	 */
	Timer tExit = new Timer();    
	TimerTask task = new TimerTask() {  
		@Override  
		public void run() {  
			isExit = false;  
			hasTask = true;  
		}  
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press shows the quit toast and schedules a reset 2000 ms later; a second
		// press before it runs finishes this screen and calls exitmain. Presses at 0 s and 1.5 s
		// exit, while presses at 0 s and 2.5 s just show the toast twice.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {  
				isExit = true; // 准备退出  
				((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.quit_message));
				// A TimerTask can be scheduled only once, so a new task is created for each
				// schedule. hasTask is set while one is pending.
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
		// Every key, back or not, returns false without reaching super.onKeyDown.
		return false;
	}
}
