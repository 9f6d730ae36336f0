package com.ixvevio.dzhk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListmainDZSPBMMX extends Activity {
	//key v - value map
	HashMap<Integer, String> cur_hashMap;
	
	LinearLayout lay_listmaindzspbmmx_cz;
	ListView listV_framelistviewlist,mListView;
	Button btn_listmaindzspbmmx_dz,btn_listmaindzspbmmx_fontsel;
	TextView txt_listmaindzspbmmx_txlhint;
	private ProgressDialog progressDialog;
	SimpleAdapter adapter_fonts;

  private DZXSPBMMXAdapter adapter;

    String c_cur_vediopath,c_tmp_mp3path,c_tmp_bjmp3;
    FFmpeg ffmpeg;
    
    InputMethodManager tmp_cur_imm;
    private String c_cur_bmid;
	//传入的参数
	private String c_afferent_xspid,c_afferent_title,c_afferent_mburl,c_afferent_mbcmd,c_afferent_pycmd,c_afferent_price,c_tmp_cur_btylist;


	private boolean c_tmp_pay_falg;

	private String SD_CARD_PATH;
	private int c_screen_w,c_screen_h;

	private View loadshowFramelayout = null;  //提示框

	private View loadshowFrameImagelayout = null; //查看大图
	private View buttonFramelayout = null; //按钮
	private View viewshowFramelayout = null; //查看视频
	private View listviewlistFramelayout = null; //字体列表

	ImageView img_frameimgeshow;
	List<Map<String,Object>> fontslist_data;
	String c_cur_tmp_sel_fonts;


	//广播接收字体下载的消息，进行处理
	public class Receiver_DownFonts extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the value "3" shows the success dialog; any other value is ignored.
			if(intent.getStringExtra("c_send_text").toString().equalsIgnoreCase("3")){
				((pubapplication)getApplication()).showpubDialog(ListmainDZSPBMMX.this, "提示", "字体下载成功！");
			}
		}

	}
	Receiver_DownFonts down_receiver;



	/**
	 * Needs the content view holding listmaindzspbmmx_RLayout already set, and the passed-in
	 * fields and c_cur_bmid already assigned.
	 */
	private void onInit() {
		tmp_cur_imm=(InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		c_screen_w=getWindowManager().getDefaultDisplay().getWidth();
		c_screen_h=getWindowManager().getDefaultDisplay().getHeight();

		//获取当前SD图片目录
		SD_CARD_PATH =((pubapplication)this.getApplication()).PIC_TEMP_PATH;
		File f=new File(((pubapplication)this.getApplication()).PIC_TEMP_PATH);
		// If the picture temp folder is missing, the root of external storage is used instead.
		if (!f.exists()) {
			//如果不存在，则使用外部存储根目录
			SD_CARD_PATH=Environment.getExternalStorageDirectory()+File.separator;
		}

		//获取生成视频路径，若没有SD则放手机沙盒里
		c_cur_vediopath=((pubapplication)this.getApplication()).VIDEO_TEMP_PATH;
		if (!((pubapplication)this.getApplication()).gethasSdcard()) {
			c_cur_vediopath=((pubapplication)this.getApplication()).VIDEO_TEMP_PATH_MOB;
			//不存在先创建目录
			File tmp_mklocsl=new File(((pubapplication)this.getApplication()).VIDEO_TEMP_PATH_MOB);
			// mkdir creates only the last folder of the path; the parent must already exist.
			if (!tmp_mklocsl.exists()) {
				tmp_mklocsl.mkdir(); //根据路径来创建自定义目录
			}
		}

		// The file names carry the current user, so different users get separate temp files in the
		// same folder.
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

		ffmpeg = FFmpeg.getInstance(this);
		loadFFMpegBinary();

		// Overlays added later draw on top of earlier ones, so the loading overlay and button
		// overlay cover the others. The -1,-1 sizes make each one fill the parent.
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


		progressDialog = new ProgressDialog(this); // 进度框声明
		progressDialog.setTitle(null);  //设置title
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				//监听到按下了返回键，且进度框正在显示
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
						&& progressDialog!=null && progressDialog.isShowing()) {
					// Stops any FFmpeg command still running, so backing out of the progress
					// dialog also cancels the video synthesis.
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
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.drawboard_fonts");
    registerReceiver(down_receiver, filter);

		txt_listmaindzspbmmx_txlhint=(TextView)findViewById(R.id.txt_listmaindzspbmmx_txlhint); //下单提示文档
		// Uses the same test as the synthesis step, so the hint matches what a submit will do.
		// c_afferent_mburl and c_afferent_mbcmd must already be non-null here.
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
				// With an order already in progress, the user is asked to confirm before leaving.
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

				// The list is cleared and the adapter rebuilt on every open, so rows from an
				// earlier open do not pile up.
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
		// Once payment is made, the pay button stays hidden.
		if (c_tmp_pay_falg) { //已经付款则不显示
			btn_listmaindzspbmmx_dz.setVisibility(View.GONE);
		}
		btn_listmaindzspbmmx_dz.setOnClickListener(new Button.OnClickListener(){
			   @Override
			   public void onClick(View v) {
				   // A non-empty c_cur_bmid means an order already exists, so this goes straight
				   // to payment.
				   if (c_cur_bmid.length()>0){

					   jumpuserpay();

				   }else{

					   // Both the balance and the price are parsed with Float.valueOf, so each
					   // must be a numeric string or this throws. Example: balance "12.5" and
					   // price "10" goes to load_Thread(3,...); balance "8" goes to the top-up
					   // screen.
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
				   // Disabled until this handler finishes to block repeated taps; it is re-enabled
				   // at the end in every branch.
				   btn_listmaindzspbmmx_hz.setEnabled(false); //不能连续点击

					if (c_tmp_pay_falg) { //已经定制支付

						// Each comma-separated entry of c_tmp_cur_btylist flags one item by
						// position, and "1" marks it required. The item's text is
						// cur_hashMap.get(i), so every required index needs an entry in the map. A
						// value of one character or less counts as empty.
						if (cur_hashMap != null && c_tmp_cur_btylist.length()>0) {

							//判断当前的素材内容，若是必填项要判断是否为空
							String tmp_flag="";
							// The check is > 0, not >= 0, so a list with no comma, or one that
							// starts with a comma, goes to the single-item branch and checks only
							// key 0.
							if (c_tmp_cur_btylist.indexOf(",")>0) {
								String[] arr_bty=c_tmp_cur_btylist.split(",");
								for (int i=0;i<arr_bty.length;i++) {
									if (arr_bty[i].equalsIgnoreCase("1")) { //必填项
										//看相关序号是否有值
										String tmp_val=cur_hashMap.get(i);
										if (tmp_val.length()<=1) { //内容没有
											// Missing items are collected as 1-based numbers for
											// the message. Example: flags "1,0,1" with values
											// {0:"", 1:"x", 2:"ab"} gives "1", because item 3 has
											// two characters.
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
									// With no template URL or command, the data is submitted for
									// manual production instead, matching the second hint text.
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

    	mListView = (ListView)findViewById(R.id.lview_listmaindzspbmmx_dzmx);
    	adapter=new DZXSPBMMXAdapter(this,mListView);
        mListView.setAdapter(adapter);

        load_Thread(1,1,"1"); //开始加载要定制的内容
	}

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
		// Clears the layout's background.
		lay_frameimgeshow_main.setBackgroundDrawable(null);
		LinearLayout lay_frameimge_top=(LinearLayout)loadshowFrameImagelayout.findViewById(R.id.lay_frameimge_top);
		lay_frameimge_top.setVisibility(View.GONE);

		Button btn_frameimge_save=(Button)loadshowFrameImagelayout.findViewById(R.id.btn_frameimge_save);
		btn_frameimge_save.setVisibility(View.GONE);

		img_frameimgeshow=(ImageView)loadshowFrameImagelayout.findViewById(R.id.img_frameimgeshow);
		// FIT_XY stretches the image to fill the full-screen view, ignoring its aspect ratio.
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
				// Clicks read fontslist_data by position, so it must hold the same rows, in the
				// same order, as the adapter built in the font button handler.
				String tmp_flag=fontslist_data.get(position).get("db_flag").toString();
				c_cur_tmp_sel_fonts=fontslist_data.get(position).get("db_fonts").toString(); //字体名

				// "0" in db_flag means the font is not on the device. The 3 passed here is the
				// same value Receiver_DownFonts matches to report a finished download.
				if (tmp_flag.equalsIgnoreCase("0")) { //动态提示下载字体
					((pubapplication)getApplication()).ttf_updatedown(ListmainDZSPBMMX.this,
							"该字体还没有下载，是否确认下载该字体？",c_cur_tmp_sel_fonts, 3);
				}

				// The list closes whether or not a download was offered.
				listviewlistFramelayout.setVisibility(View.GONE);
			}
		});
	} 
}
