/*
 * Plays a local video file named by intent extras, sized to fit the screen, and offers save,
 * delete, pay and share actions around it. onCreate reads the extras, onInit wires the buttons and
 * readvideoview scales and starts the player. Save and pay clicks go through load_Thread, which
 * does copying, order submission or upload on a worker thread. It then posts a Message whose what
 * is the task code (1, 3 or 6) to load_handler, which updates the UI and may chain the next task.
 * Payment runs through UserAdDZ, started for RETURN_PAY_CODE, and onActivityResult then copies the
 * file; delvideofile always ends the activity.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.ixvevio.dzhk.tools.MD5;
import com.ixvevio.dzhk.tools.VideoView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

public class UserVedioPlay extends Activity{
	private VideoView mVideoView_sp;
	private MediaController mMediaCtrl_sp;
	ImageButton img_uservedioplay_play;
	/**
	 * c_afferent_sppath plus c_afferent_spfile is the source video's full path; the same file name
	 * under c_cur_vediopath is the saved copy.
	 */
	String c_afferent_sppath,c_afferent_spfile,c_afferent_sptype;
	Button btn_uservedioplay_save,btn_uservedioplay_delsp;
	TextView txt_uservedioplay_spdx,txt_uservedioplay_spcjts;
	/**
	 * Set from PUB_DCIM_PATH in onInit. Whether c_cur_vediopath+c_afferent_spfile exists is how
	 * the delete, share and back paths decide that the video has been saved.
	 */
	String c_cur_vediopath="";
	/**
	 * Scratch File reused by several handlers; each use reassigns it before reading it, so no
	 * value carries over between them.
	 */
	File tmp_dfile;
	private View loadshowFramelayout = null;
	RelativeLayout ray_uservedioplay_js;
	long c_old_filesize=0;
	/**
	 * Area the video may fill: screen width, and screen height minus two dimension sizes (see
	 * onInit).
	 */
	private int c_rplay_w = 0,c_rplay_h = 0;
	/**
	 * Hold the video's own width and height at first, then are overwritten with the scaled size in
	 * readvideoview.
	 */
	int i_sp_width = 0,i_sp_height = 0;
	/**
	 * c_cur_bmid stays empty until task 3 stores the numeric id returned by dzxspbmdata. Once it
	 * is non-empty, pay and save clicks go straight to jumpuserpay instead of submitting again.
	 */
	private String c_cur_bmid = "",c_afferent_cjid="",c_afferent_type="",c_afferent_title="";
	private String c_afferent_price = "0";
	/**
	 * c_afferent_flag true hides the pay panel and lets save copy directly. c_afferent_payflag is
	 * set only after a successful pay result, so that delvideofile returns RESULT_OK to the
	 * caller.
	 */
	private Boolean c_afferent_flag=false,c_afferent_payflag=false;
	private int c_afferent_fs=1;
	/**
	 * Request code shared by both startActivityForResult calls in jumpuserpay and checked in
	 * onActivityResult.
	 */
	private final int RETURN_PAY_CODE =1010;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before setContentView, which is why this runs ahead of
    	// super.onCreate and the layout.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uservedioplay);
        pubapplication.getInstance().addActivity(this);
		if (android.os.Build.VERSION.SDK_INT > 10 ) {
		    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder() .detectDiskReads() .detectDiskWrites() .detectNetwork() .penaltyLog() .build());
		    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder() .detectLeakedSqlLiteObjects() .penaltyLog() .penaltyDeath() .build()); 
		}
		// The extras are read without null checks, so the caller must supply the Bundle and, at
		// least, c_go_sppath, c_go_spfile, c_go_sptype and c_in_price.
		Bundle bundle = this.getIntent().getExtras(); 
		c_afferent_sppath = bundle.getString("c_go_sppath");
		c_afferent_spfile = bundle.getString("c_go_spfile");
		c_afferent_sptype = bundle.getString("c_go_sptype");
		c_afferent_cjid = bundle.getString("c_in_cjid");
		c_afferent_type = bundle.getString("c_in_type");
		c_afferent_price = bundle.getString("c_in_price");
		c_afferent_flag = bundle.getBoolean("c_in_flag");
		c_afferent_fs = bundle.getInt("c_in_fs");
		// Title is optional and defaults to an empty string; it is later sent as part of the order
		// text in dzxspbmdata.
		if(bundle.getString("c_in_title")!=null){
			c_afferent_title =bundle.getString("c_in_title");
		}
		// An empty file name closes the activity before any view is wired or any video loaded.
		if(c_afferent_spfile.length()==0){
			finish();
		}else{
			onInit();
		}
    }
    private void onInit(){
		RelativeLayout uservedioplay_RLayout=(RelativeLayout)this.findViewById(R.id.uservedioplay_RLayout);
		// Loading overlay is added over the whole layout but starts hidden; closeloadshowpar shows
		// and hides it around background tasks.
		loadshowFramelayout=((LayoutInflater)this.getLayoutInflater()).inflate(R.layout.loadshow, null);
		uservedioplay_RLayout.addView(loadshowFramelayout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		txt_uservedioplay_spdx=(TextView)findViewById(R.id.txt_uservedioplay_spdx);
		txt_uservedioplay_spcjts=(TextView)findViewById(R.id.txt_uservedioplay_spcjts);
		btn_uservedioplay_save=(Button)findViewById(R.id.btn_uservedioplay_save);
		btn_uservedioplay_delsp=(Button)findViewById(R.id.btn_uservedioplay_delsp);
		// -------------------获取分辨率
		DisplayMetrics c_pub_dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(c_pub_dm);
		c_rplay_w = c_pub_dm.widthPixels;c_rplay_h = c_pub_dm.heightPixels;
		int tmp_48=getResources().getDimensionPixelSize(R.dimen.photo_thum_48);
	    int tmp_98=getResources().getDimensionPixelSize(R.dimen.photo_thumbnail_size);
	    // Reserves the heights of two dimension resources for the bars above and below the player.
	    // For example, with a 1920 px screen and sizes of 144 and 294 px, c_rplay_h becomes 1482.
	    c_rplay_h=c_rplay_h-tmp_48-tmp_98;
		ImageView btn_uservedioplay_return=(ImageView)findViewById(R.id.btn_uservedioplay_return);
		btn_uservedioplay_return.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				deluservedio();
			}
		});
		ray_uservedioplay_js=(RelativeLayout)findViewById(R.id.ray_uservedioplay_js);
		// The pay panel is hidden when no payment is required. Otherwise the hint text is shown
		// only while the application's c_cur_cjcj_mfsp equals "0".
		if(c_afferent_flag){
			ray_uservedioplay_js.setVisibility(View.INVISIBLE);
			txt_uservedioplay_spcjts.setVisibility(View.GONE);
		}else{
			ray_uservedioplay_js.setVisibility(View.VISIBLE);
			if(((pubapplication)getApplication()).c_cur_cjcj_mfsp.equalsIgnoreCase("0")){
				txt_uservedioplay_spcjts.setVisibility(View.VISIBLE);
			}else{
				txt_uservedioplay_spcjts.setVisibility(View.GONE);
			}
		}
		ray_uservedioplay_js.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// When c_afferent_fs is 3 and no order exists yet, the balance string is compared
				// with the price as floats. Balance "5" and price "3" submits an order (task 3),
				// while balance "2" opens UserAdDZ with c_go_lb 0 and the price. Any other fs goes
				// straight to jumpuserpay.
				if(c_afferent_fs==3){
					if(c_cur_bmid.length()>0){
						jumpuserpay();
					}else{
						if(Float.valueOf(((pubapplication)getApplication()).c_pub_userxj_count)>=Float.valueOf(c_afferent_price)){
							load_Thread(3,1);
						}else{
							Intent intent = new Intent();
							intent.setClass(UserVedioPlay.this, UserAdDZ.class);
							Bundle bundle = new Bundle(); //数据 
							bundle.putInt("c_go_lb",0);
							bundle.putString("c_go_grade","0");
							bundle.putString("c_go_price",c_afferent_price);
							bundle.putString("c_go_num","");
							bundle.putString("c_go_type","");
							bundle.putString("c_go_title","");
							bundle.putString("c_go_text","");
							intent.putExtras(bundle); //添加要传送的extras 
							startActivity(intent); 
						}
					}
				}else{
					jumpuserpay();
				}
			}
		});
		// readvideoview runs before the size label, so the player is set up first. The size shown
		// is that of the source file, not of any saved copy.
		readvideoview();tmp_dfile = new File(c_afferent_sppath+c_afferent_spfile);
		c_old_filesize=((pubapplication)getApplication()).getFileSize(tmp_dfile);tmp_dfile=null;
		String tmp_aa=((pubapplication)getApplication()).FormetFileSize(c_old_filesize);
		txt_uservedioplay_spdx.setText(" 视频大小："+tmp_aa);
		c_cur_vediopath=((pubapplication)getApplication()).PUB_DCIM_PATH;
		// Type "2" shows Delete in place of Save from the start.
		if(c_afferent_sptype.equalsIgnoreCase("2")){
			btn_uservedioplay_save.setVisibility(View.GONE);
			btn_uservedioplay_delsp.setVisibility(View.VISIBLE);
		}else{
			btn_uservedioplay_delsp.setVisibility(View.GONE);
		}
		btn_uservedioplay_save.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// With fs 3, an already cleared flag copies at once; otherwise the same
				// order/balance routing as the pay panel applies.
				if(c_afferent_fs==3){
					if(c_afferent_flag){
						load_Thread(1,1);
					}else{
						if(c_cur_bmid.length()>0){
							jumpuserpay();
						}else{
							if(Float.valueOf(((pubapplication)getApplication()).c_pub_userxj_count)>=Float.valueOf(c_afferent_price)){
								load_Thread(3,1);
							}else{
								Intent intent = new Intent();
								intent.setClass(UserVedioPlay.this, UserAdDZ.class);
								Bundle bundle = new Bundle(); //数据 
								bundle.putInt("c_go_lb",0);
								bundle.putString("c_go_grade","0");
								bundle.putString("c_go_price",c_afferent_price);
								bundle.putString("c_go_num","");
								bundle.putString("c_go_type","");
								bundle.putString("c_go_title","");
								bundle.putString("c_go_text","");
								intent.putExtras(bundle); //添加要传送的extras 
								startActivity(intent); 
							}
						}
					}
				}else if(!c_afferent_flag && !((pubapplication)getApplication()).c_cur_cjcj_mfsp.equalsIgnoreCase("0")){
					jumpuserpay();
				}else{
					// If the gallery directory equals the source directory, copying would target
					// the same file, so a permission hint is shown instead of starting task 1.
					if(c_cur_vediopath.equalsIgnoreCase(c_afferent_sppath)){
						((pubapplication)getApplication()).showpubDialog(UserVedioPlay.this,"提示","系统相册目录权限可能没有打开，无法保存。");
					}else{
						load_Thread(1,1);
					}
				}
			}
		});
		// With fs 3 the confirmation text adds a line about the payment.
		btn_uservedioplay_delsp.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				String tmp_hint="";
				if(c_afferent_fs==3){
					tmp_hint="同时支付的费用也无法退还的，";
				}
				Dialog d_cur_dialog = new AlertDialog.Builder(UserVedioPlay.this)
				.setTitle(R.string.hint_title).setMessage("删除后无法恢复！"+tmp_hint+"是否确认删除？")
				.setPositiveButton("确认删除",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Deletes the saved gallery copy, then delvideofile removes the source
						// when the type is "1" and closes the activity.
						tmp_dfile = new File(c_cur_vediopath+c_afferent_spfile);
						if (tmp_dfile.exists()) {tmp_dfile.delete();}
						delvideofile();
					}
				}
				).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
				d_cur_dialog.show();
			}
		});
		Button btn_uservedioplay_zf=(Button)findViewById(R.id.btn_uservedioplay_zf);
		// Under the same three conditions checked in the click handler below, the share button
		// gets a different label and the hint text is replaced and shown.
		if(c_afferent_fs!=3 && ((pubapplication)getApplication()).c_cur_xsp_tjsyzt.equalsIgnoreCase("1") && c_afferent_cjid.length()>0){
			btn_uservedioplay_zf.setText("给视频加点装饰");
			txt_uservedioplay_spcjts.setText("提示：觉得视频满意您可以先保存视频然后打开微信去转发至您的好友或群。");
			txt_uservedioplay_spcjts.setVisibility(View.VISIBLE);
		}
		btn_uservedioplay_zf.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// The conditions are checked again at click time, so the button's action follows
				// the application's current fields rather than its label.
				if(c_afferent_fs!=3 && ((pubapplication)getApplication()).c_cur_xsp_tjsyzt.equalsIgnoreCase("1") && c_afferent_cjid.length()>0){
					tmp_dfile = new File(c_cur_vediopath+c_afferent_spfile);
					// The decoration screen needs the saved copy: it is passed as c_go_url. This
					// activity then ends through delvideofile.
					if(tmp_dfile.exists()){
						Intent mainIntent = new Intent(UserVedioPlay.this,ClipSYSP.class);
						Bundle bundle = new Bundle(); //数据
						bundle.putString("c_go_url",c_cur_vediopath+c_afferent_spfile);
						bundle.putInt("c_go_lb",1);
						bundle.putInt("c_go_fs",1);
						bundle.putString("c_go_price","0");
						bundle.putBoolean("c_go_flag",true);
						mainIntent.putExtras(bundle);
						UserVedioPlay.this.startActivity(mainIntent);
						delvideofile();
					}else{
						((pubapplication)getApplication()).showpubDialog(UserVedioPlay.this,"提示","请先保存视频才能进行操作。");
					}
					tmp_dfile=null;
				}else{
					// When c_cur_jf_iszzfw is "0", only an instruction dialog is shown; otherwise
					// a dialog offers to launch the app named by the ComponentName below.
					if(((pubapplication)getApplication()).c_cur_jf_iszzfw.equalsIgnoreCase("0")){
						((pubapplication)getApplication()).showpubDialog(UserVedioPlay.this,"提示","一、先保存小视频到自已的手机上；\n二、然后通过微信发送照片方式选择小视频转发给好友或发到群里。");
					}else{
						Dialog d_cur_dialog = new AlertDialog.Builder(UserVedioPlay.this)
						.setTitle(R.string.hint_title).setMessage("一、打开微信；\n1、发微信好友 -> 通过微信发送照片方式选择小视频转发给好友或发到群里。\n2、发朋友圈 -> 打开微信朋友圈，点击右上角的照片图标 -> 从手机相册选择，找到您保存的小视频再发送即可。\n注：朋友圈只能发送10s(秒)内的小视频。")
						.setPositiveButton("立马打开微信",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								tmp_dfile = new File(c_cur_vediopath+c_afferent_spfile);
								// The launch happens only if the saved copy exists; otherwise a
								// "not saved yet" dialog is shown.
								if(tmp_dfile.exists()){
									Intent intent = new Intent();   
									ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
									intent.setAction(Intent.ACTION_MAIN);   
									intent.addCategory(Intent.CATEGORY_LAUNCHER);   
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
									intent.setComponent(cmp);   
									startActivity(intent);
								}else{
									((pubapplication)getApplication()).showpubDialog(UserVedioPlay.this,"提示","对不起，您还没有保存视频无法去转发。");
								}
							}
						}
						).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).create();
						d_cur_dialog.show();
					}
				}
			}
		});
    }
    /**
     * 读取视频宽高，设置播放控件并开始播放
     */
	@SneakyThrows
	private void readvideoview(){
    	// 得到视频的原高宽
    	MediaMetadataRetriever retr = new MediaMetadataRetriever();
    	// Width and height metadata are parsed with Integer.valueOf; the retriever is released in
    	// finally even if parsing throws.
    	try {
    	retr.setDataSource(c_afferent_sppath+c_afferent_spfile); // videoPath 本地视频的路径
    	i_sp_width=Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
    	i_sp_height=Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
    	} finally {
    	retr.release();
    	}
		// 视频播放 
		img_uservedioplay_play=(ImageButton)findViewById(R.id.img_uservedioplay_play);
		img_uservedioplay_play.setVisibility(View.GONE);
		// Replay resets the view and sets the path again, which triggers a fresh prepare;
		// onPrepared then starts playback and keeps the button hidden.
		img_uservedioplay_play.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				mVideoView_sp.seekTo(0);
	        	mVideoView_sp.stopPlayback();
	        	mVideoView_sp.requestFocus();
				mVideoView_sp.setVideoPath(c_afferent_sppath+c_afferent_spfile);
				img_uservedioplay_play.setVisibility(View.GONE);
			}
		});
        mVideoView_sp = (VideoView) findViewById(R.id.vdo_uservedioplay_view);
        // On completion the view rewinds and stops, and the replay button is shown.
        mVideoView_sp.setOnCompletionListener(new OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				if(mVideoView_sp!=null){
					mVideoView_sp.seekTo(0);
					mVideoView_sp.stopPlayback();
					img_uservedioplay_play.setVisibility(View.VISIBLE);
				}
			}
        });
    	mVideoView_sp.setOnPreparedListener(new OnPreparedListener(){
			@Override
			public void onPrepared(MediaPlayer mp) {
				img_uservedioplay_play.setVisibility(View.GONE);
				mVideoView_sp.start();
			}
    	});
        mVideoView_sp.requestFocus();
        mVideoView_sp.setVideoPath(c_afferent_sppath+c_afferent_spfile);
        // The controller is anchored to and drives the same VideoView, giving the user on-screen
        // playback controls.
        mMediaCtrl_sp = new MediaController(this,false);mMediaCtrl_sp.setAnchorView(mVideoView_sp);mMediaCtrl_sp.setMediaPlayer(mVideoView_sp);mVideoView_sp.setMediaController(mMediaCtrl_sp);
        // tmp_fw and tmp_fh are the ratios of available size to video size. When both are above 1
        // or both at most 1, the video is scaled by the smaller ratio. With an area of 1080x1482
        // and a 720x1280 video, fw=1.5 and fh≈1.158, so the result is 833x1482.
        float tmp_fw=Float.valueOf(c_rplay_w)/Float.valueOf(i_sp_width);
        float tmp_fh=Float.valueOf(c_rplay_h)/Float.valueOf(i_sp_height);
        if((tmp_fw>1 && tmp_fh>1) || (tmp_fw<=1 && tmp_fh<=1)){
        	if(tmp_fw>tmp_fh){
        		i_sp_height=c_rplay_h;
        		i_sp_width=(int) (Float.valueOf(i_sp_width)*tmp_fh);
        	}else{
        		i_sp_width=c_rplay_w;
        		i_sp_height=(int) (Float.valueOf(i_sp_height)*tmp_fw);
        	}
        }else if(tmp_fw>1){
    		i_sp_height=c_rplay_h;
    		i_sp_width=(int) (Float.valueOf(i_sp_width)*tmp_fh);
        }else if(tmp_fh>1){
    		i_sp_width=c_rplay_w;
    		i_sp_height=(int) (Float.valueOf(i_sp_height)*tmp_fw);
        }
    	// The computed size is applied through new RelativeLayout params that keep the view
    	// centred in its parent.
    	RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(mVideoView_sp.getLayoutParams());
    	tmpParams.width=i_sp_width;tmpParams.height=i_sp_height;
    	tmpParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    	tmpParams.addRule(RelativeLayout.END_OF);
    	mVideoView_sp.setLayoutParams(tmpParams);
	}
    private void jumpuserpay(){
		// fs 3 pays for the order created in task 3 (c_go_lb 10 with the order id); other values
		// pay against c_afferent_cjid (c_go_lb 11 with the type). In either case an empty id shows
		// a failure dialog instead.
		if(c_afferent_fs==3){
			if(c_cur_bmid.length()>0){
				Intent intent = new Intent();
				intent.setClass(UserVedioPlay.this, UserAdDZ.class);
				Bundle bundle = new Bundle(); //数据 
				bundle.putInt("c_go_lb",10);
				bundle.putString("c_go_grade",c_cur_bmid);
				bundle.putString("c_go_price",c_afferent_price);
				bundle.putString("c_go_num","");
				bundle.putString("c_go_type","");
				bundle.putString("c_go_title","");
				bundle.putString("c_go_text","");
				intent.putExtras(bundle); //添加要传送的extras 
				startActivityForResult(intent, RETURN_PAY_CODE);
			}else{
				((pubapplication)getApplication()).showpubDialog(UserVedioPlay.this,"提示","对不起，提交失败！请稍后再提交。");
			}
		}else{
			if(c_afferent_cjid.length()>0){
				((pubapplication)getApplication()).c_cur_tmp_zfshow_flag=false;
				Intent intent = new Intent();
				Bundle bundle = new Bundle(); //数据 
				intent.setClass(this, UserAdDZ.class);
				bundle.putInt("c_go_lb", 11);
				bundle.putString("c_go_grade", c_afferent_cjid);
				bundle.putString("c_go_price", c_afferent_price);
				bundle.putString("c_go_num", "");
				bundle.putString("c_go_type", c_afferent_type);
				bundle.putString("c_go_title","");
				bundle.putString("c_go_text","");
				intent.putExtras(bundle); //添加要传送的extras
				startActivityForResult(intent,RETURN_PAY_CODE);
			}else{
				((pubapplication)getApplication()).showpubDialog(UserVedioPlay.this,"提示","对不起，提交失败！请稍后再提交。");
			}
		}
    }
    private void delvideofile(){
		// Only type "1" removes the source file and clears the "tmp_create_mp4" preferences; other
		// types leave the source in place.
		if(c_afferent_sptype.equalsIgnoreCase("1")){
			//--------------删除原始文件
			tmp_dfile = new File(c_afferent_sppath+c_afferent_spfile);
			if (tmp_dfile.exists()) {tmp_dfile.delete();}
			// 清除临时拍照文件信息
			SharedPreferences tmp_cur_preferences = getSharedPreferences("tmp_create_mp4", 0);
			Editor editor = tmp_cur_preferences.edit();editor.clear();editor.commit();
		}
		// The caller sees RESULT_OK only when a payment succeeded during this visit; otherwise no
		// result is set before finishing.
		if(c_afferent_payflag){
			this.setResult(RESULT_OK);
		}
		finish();
    }
    private void deluservedio(){
		// This local File shadows the field. If the saved copy exists the activity closes at once;
		// otherwise the user must confirm leaving without saving.
		File tmp_dfile = new File(c_cur_vediopath+c_afferent_spfile);
		if(tmp_dfile.exists()){
			delvideofile();
		}else{
			Dialog d_cur_dialog = new AlertDialog.Builder(UserVedioPlay.this)
			.setTitle(R.string.hint_title).setMessage("该视频还没有保存，是否要退出？退出后该视频则不会保存。")
			.setPositiveButton("确认",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					delvideofile();
				}
			}
			).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create();
			d_cur_dialog.show();
		}
    }
    /**
     * Creates an order on the server with c_lb "33" and returns its id, or "" when the post throws
     * or the reply is "http_error_400", not numeric, or empty.
     */
    private String dzxspbmdata(String tmp_downurl) {
		String tmp_return = "";
		try {
			String tmp_lb="33";
			String tmp_tel=((pubapplication)getApplication()).c_pub_cur_mob;
			String tmp_adtxt="视频："+c_afferent_title;
			String tmp_qttxt="请按明细参数来做";
			String tmp_zzfs = "2";
			// c_ac hashes a prefix with the category and GetNowDate(1), and that same date goes
			// out as c_acdate. c_ac2 hashes the link id, the app name resource and the current
			// user.
			String c_ac = MD5.lowMD5("ixvevio_savepuddata_" + tmp_lb+((pubapplication)getApplication()).GetNowDate(1));
			String c_ac2 = MD5.lowMD5("wyx_xspdz_save_"+c_afferent_cjid+"~a"+getResources().getString(R.string.name_lm)+"~"+((pubapplication)getApplication()).c_pub_cur_user );
	        Map<String, String> map = new HashMap<String, String>();
	        map.put("c_lb", tmp_lb);map.put("c_uid", ((pubapplication)getApplication()).c_pub_cur_user);map.put("c_linkid", c_afferent_cjid);map.put("c_wxid", "");map.put("c_tel", tmp_tel);
	        map.put("c_pic", "");map.put("c_yjprice", c_afferent_price);map.put("c_adtxt", tmp_adtxt);map.put("c_qttxt", tmp_qttxt);map.put("c_downurl", tmp_downurl);map.put("c_zzfs", tmp_zzfs);
	        map.put("c_type", c_afferent_type);map.put("c_app", "a"+getResources().getString(R.string.name_lm));map.put("c_ac2", c_ac2);map.put("c_ac", c_ac);map.put("c_acdate", ((pubapplication)getApplication()).GetNowDate(1));
	        // The user's domain is used when set; otherwise the application's c_pub_webdomain_m.
	        String tmp_domain=((pubapplication)getApplication()).c_cur_user_domain;if(tmp_domain.length()==0){tmp_domain=((pubapplication)getApplication()).c_pub_webdomain_m;}
			String returnid =pubfunc.sendPostRequest(tmp_domain+ ((pubapplication)getApplication()).c_save_pubdata_m_url, map, "utf-8",6);
			if(!returnid.equalsIgnoreCase("http_error_400") && ((pubapplication)getApplication()).isNum(returnid) && returnid.length()>0){
				tmp_return=returnid;
			}
		} catch (Exception e) {
		}
		return tmp_return;
	}
    /**
     * Attaches the uploaded file name to an existing order with c_lb "41". Returns "1" only when
     * the trimmed reply is exactly "1", and "" on any other reply or an exception.
     */
    private String dzxspbmupdate(String tmp_bmid,String tmp_downurl) {
		String tmp_return = "";
		try {
			String tmp_lb="41";
			String c_ac = MD5.lowMD5("ixvevio_savepuddata_" +tmp_lb+ ((pubapplication)getApplication()).GetNowDate(1));
			String c_ac2 = MD5.lowMD5("wyx_updatespdzmb_" +tmp_bmid+"~a"+getResources().getString(R.string.name_lm)+"~"+ ((pubapplication)getApplication()).c_pub_cur_user);
	        Map<String, String> map = new HashMap<String, String>();
	        map.put("c_lb", tmp_lb);map.put("c_uid", ((pubapplication)getApplication()).c_pub_cur_user);map.put("c_bmid", tmp_bmid);map.put("c_url", tmp_downurl);
	        map.put("c_app", "a"+getResources().getString(R.string.name_lm));map.put("c_ac2", c_ac2);map.put("c_ac", c_ac);map.put("c_acdate", ((pubapplication)getApplication()).GetNowDate(1));
	        try {
		        String tmp_domain=((pubapplication)getApplication()).c_cur_user_domain;if(tmp_domain.length()==0){tmp_domain=((pubapplication)getApplication()).c_pub_webdomain_m;}
				String returnid =pubfunc.sendPostRequest(tmp_domain+ ((pubapplication)getApplication()).c_save_pubdata_m_url, map, "utf-8",6);
				if(returnid.trim().equalsIgnoreCase("1")){
					tmp_return="1";
				}
	        } catch (Exception e) {
	        }
	        map.clear();
		} catch (Exception e) {
		}
		return tmp_return;
	}
    /**
     * tmp_load 1 shows the loading overlay before the worker starts; load_handler hides it again
     * when the result arrives.
     */
    private void load_Thread(final int tmp_lb,int tmp_load){
		if(tmp_load==1){
			closeloadshowpar(true);
		}
		Thread t=new Thread(new Runnable() {
			public void run() {
			    Looper.prepare();
			    // msg.what carries the task code, so load_handler runs the matching case.
			    Message msg = new Message();msg.what=tmp_lb;
			    Bundle bundle = new Bundle();
			    String tmp_name="";
			    switch(tmp_lb){
				    case 1://拷贝
				    	// Task 1 copies the source into the gallery directory and sends the
				    	// boolean result as "msg_b".
				    	boolean tmp_aa=((pubapplication)getApplication()).copyFile(c_afferent_sppath+c_afferent_spfile,c_cur_vediopath+c_afferent_spfile);
				    	bundle.putBoolean("msg_b", tmp_aa);
				    	msg.setData(bundle);
				    	break;
			    	case 3://提交订单
						// Task 3 stores the order id directly in the field and clears it if it is
						// non-numeric. The handler then calls jumpuserpay, which shows a failure
						// dialog when the id is empty.
						c_cur_bmid=dzxspbmdata("");
						if(c_cur_bmid.length()>0 && !((pubapplication)getApplication()).isNum(c_cur_bmid)){
							c_cur_bmid="";
						}
						break;
			    	case 6:
			    		tmp_name=c_afferent_spfile;String tmp_xcpath=c_cur_vediopath;String tmp_xml="";
			    		// A price of "0" reports success without uploading. Otherwise an upload
			    		// and an order update must both succeed for "msg_a" to be non-empty.
			    		if(c_afferent_price.equalsIgnoreCase("0")){//免费
			    			tmp_xml="视频已保存在相册中！您可以到你的相册中去查看！";
			    		}else{
			    			String tmp_file="";
			    			if(((pubapplication)getApplication()).c_cur_xsp_zdsc.equalsIgnoreCase("1")){
			    				// The OSS path is used when alioss_uploadfs is "1" and a key id is
			    				// set; otherwise uploadPicFile_c is tried, then once more if it
			    				// returns "".
			    				if(((pubapplication)getApplication()).alioss_uploadfs.equalsIgnoreCase("1") && ((pubapplication)getApplication()).alioss_curKeyId.length()>0){
			    					//=============阿里云OSS===============
			    					tmp_file=((pubapplication)getApplication()).readaliyunuploadpath(((pubapplication)getApplication()).c_pub_cur_user,"","0",tmp_xcpath+tmp_name,20,"","");
									PutObjectRequest tmp_put = new PutObjectRequest(((pubapplication)getApplication()).alioss_bucketname, tmp_file, tmp_xcpath+tmp_name);
					    			try {
					    				// Only HTTP status 200 counts as uploaded, and the stored
					    				// value becomes alioss_endpoint plus "/" plus the object
					    				// path; any other status or an exception gives "".
					    				if(((pubapplication)getApplication()).alioss_oss.putObject(tmp_put).getStatusCode()==200){
					    					tmp_file=((pubapplication)getApplication()).alioss_endpoint+"/"+tmp_file;
					    				}else{
					    					tmp_file="";
					    				}
									} catch (Exception e) {tmp_file="";}
			    				}else{
			    					tmp_file=((pubapplication)getApplication()).uploadPicFile_c(((pubapplication)getApplication()).c_pub_cur_user, tmp_xcpath+tmp_name, "", "20");
			    					if(tmp_file.length()==0){
			    						tmp_file=((pubapplication)getApplication()).uploadPicFile_c(((pubapplication)getApplication()).c_pub_cur_user, tmp_xcpath+tmp_name, "", "20");
			    					}
			    				}
			    				if(tmp_file.length()>0){
			    					// Only the last path segment is kept, e.g. "x/y/v.mp4" becomes
			    					// "v.mp4"; this name is what dzxspbmupdate sends as c_url.
			    					tmp_file=tmp_file.substring((tmp_file.lastIndexOf("/")+1));
			    				}
							}else{
								// When c_cur_xsp_zdsc is not "1", nothing is uploaded and the
								// literal "mp4" is sent as the file value.
								tmp_file="mp4";
							}
							String tmp_return="";
			    			// Without an order id no update is sent, so tmp_return stays empty and
			    			// the handler shows the error dialog.
			    			if(c_cur_bmid.length()>0){
			    				tmp_return=dzxspbmupdate(c_cur_bmid,tmp_file);
			    			}
			    			if(tmp_return.length()>0){
			    				tmp_xml="视频已保存在相册中！您可以到你的相册中去查看！";
			    			}else{
			    				tmp_xml="";
			    			}
			    		}
			    		bundle.putString("msg_a", tmp_xml);
			    		msg.setData(bundle);
			    		break;
			    }
			    load_handler.sendMessage(msg);
			    Looper.myLooper().quit();
			    Looper.loop();
			}
		});t.start();
    }
    /**
     * Created with no arguments as a field of the activity, so it is bound to the thread that
     * builds the activity; the UI work below runs there.
     */
    private Handler load_handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case 1://拷贝
					String tmp_ret="对不起，保存失败！";
					boolean tmp_aa= msg.getData().getBoolean("msg_b");
					// After a successful copy, Save is swapped for Delete and a media-scanner
					// broadcast is sent for the new file so it appears in the gallery.
					if(tmp_aa){
						tmp_ret="保存成功！";
						//保存完成要隐藏保存按钮
						btn_uservedioplay_save.setVisibility(View.GONE);
						btn_uservedioplay_delsp.setVisibility(View.VISIBLE);
						try {
							MediaStore.Images.Media.insertImage(getContentResolver(), c_cur_vediopath, c_afferent_spfile, null);
						} catch (FileNotFoundException e) {
						}
						Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(new File(c_cur_vediopath+c_afferent_spfile));
						intent2.setData(uri);
						sendBroadcast(intent2);
					}
					((pubapplication)getApplication()).showpubDialog(UserVedioPlay.this,"提示",tmp_ret);
					closeloadshowpar(false);
					// With fs 3 a successful copy chains straight into task 6 (upload and order
					// update).
					if(c_afferent_fs==3 && tmp_aa){
						load_Thread(6,1);
					}
					break;
				case 3:
					closeloadshowpar(false);
					jumpuserpay();
					break;
				case 6:
					closeloadshowpar(false);
					String tmp_xml= msg.getData().getString("msg_a");
					// Any non-empty message means success. Its dialog has only a close button, and
					// that button runs delvideofile.
					if(tmp_xml.length()>1){
						//导出成功，取消全屏，以便显示通知栏
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						Dialog tmp_dialog = new AlertDialog.Builder(UserVedioPlay.this).setTitle("提示").setMessage(tmp_xml)
					    .setPositiveButton("关闭窗体", new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int which) {
                      		    delvideofile();
					    	}
						}).create();tmp_dialog.show();
					}else{
						((pubapplication)getApplication()).showpubDialog(UserVedioPlay.this,"提示","出现异常，请稍后再试!");
					}
					break;
			}
		}
    };
    /**
     * Showing is immediate, while hiding is delayed by 1000 ms through a new Handler.
     */
    private void closeloadshowpar(boolean b_flag) {
		if(b_flag){
			loadshowFramelayout.setVisibility(View.VISIBLE);
		}else{
			final Handler dataHandler_pass = new Handler();
			Runnable dataRunnable_pass = new Runnable() {
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			};
			dataHandler_pass.postDelayed(dataRunnable_pass,1000);
		}
	}
    @Override
  	public boolean onKeyDown(int keyCoder, KeyEvent event) {
    	// Back goes through the same save check as the return button. The method returns false for
    	// every key and never calls super.
    	if(keyCoder==KeyEvent.KEYCODE_BACK){
    		deluservedio();
    	}
		return false;
  	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
       switch (requestCode) { 
           case RETURN_PAY_CODE: 
              // A successful payment hides the pay panel, marks the video as paid and copies it to
              // the gallery, unless the gallery and source directories are the same.
              if(resultCode==RESULT_OK){
            	  try {
            		  c_afferent_flag=true;
            		  c_afferent_payflag=true;
            		  ray_uservedioplay_js.setVisibility(View.INVISIBLE);
            		  if(c_cur_vediopath.equalsIgnoreCase(c_afferent_sppath)){
      					((pubapplication)getApplication()).showpubDialog(UserVedioPlay.this,"提示","系统相册目录权限可能没有打开，无法保存。");
      				  }else{
      					load_Thread(1,1);
      				  }
				  } catch (Exception e) {
				  }
              }
              break;
           default: 
              break; 
           } 
           // All results, including those not handled above, are also forwarded to UMShareAPI.
           super.onActivityResult(requestCode, resultCode, data); 
		UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
    }
    @Override
    protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
    @Override
	protected void onDestroy() {
    	// Clearing these fields makes the completion listener's null check skip a callback that
    	// arrives after the activity is destroyed.
    	mVideoView_sp=null;
    	mMediaCtrl_sp=null;
    	super.onDestroy();
    }
}
