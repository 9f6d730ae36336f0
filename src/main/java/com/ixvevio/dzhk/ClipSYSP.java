/*
 * Lets the user place movable decorations (text drawn to images, pictures, one GIF and one extra
 * video) over a chosen video or picture, then burns them in with FFmpeg. When c_afferent_fs is 2,
 * it instead collects rectangles and removes them with the delogo filter. onCreate reads the
 * extras and onInit wires the widgets. readspshow or readpicshow then measure the source and
 * derive the screen-to-source scale factors that both save paths reuse. pubjsyscsp snapshots the
 * overlay layer to a PNG and builds one filter graph. execFFmpegBinary chains further stages
 * through its tmp_num argument until the result opens in UserVedioPlay.
 */
package com.ixvevio.dzhk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.GetPathFromUri4kitkat;
import com.ixvevio.dzhk.tools.MD5;
import com.ixvevio.dzhk.tools.MMAlert;
import com.ixvevio.dzhk.tools.SingleTouchView;
import com.ixvevio.dzhk.tools.VideoView;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The activity is the shared listener for all five seek bars; onProgressChanged tells them apart
 * by view id.
 */
@SuppressLint("HandlerLeak")
@SuppressWarnings("static-access")
public class ClipSYSP extends Activity implements SeekBar.OnSeekBarChangeListener {
	SingleTouchView SingleTouchView;
	RelativeLayout clipsysp_RLayout;
	ImageView img_clipsysp_bg;
	TextView txt_clipsysp_font_wz, txt_clipsysp_font_size, txt_clipsysp_font_color, txt_clipsysp_yd_size, txt_clipsysp_ys_size,
			txt_clipsysp_js_size, txt_clipsysp_mp3_hint, txt_clipsysp_txlhint;
	Button btn_clipsysp_fontsize;
	SeekBar sbar_clipsysp_font_wz, sbar_clipsysp_font_size, sbar_clipsysp_yd_size, sbar_clipsysp_ys_size, sbar_clipsysp_js_size;
	/**
	 * All the tmp_* names here are bare file names prefixed with the current user; they only
	 * become paths when joined to SD_CARD_PICPATH. cur_hl_txt_fontkey is a font file name looked
	 * up under c_cur_vediopath, and an empty value means the default typeface is used.
	 */
	private String cur_hl_txt_fontkey = "", cur_hl_txt_fontly = "", tmp_novedio = "", tmp_oldnovedio = "", tmp_hbvedio = "", tmp_sp_outname = "",
			tmp_mp3name = "";
	List<String> font_list = new ArrayList<String>();
	FontsAdapter adapter_fonts;
	CheckBox chk_framedtxspsy_hbset, chk_framedtxspsy_qyset;
	RadioButton chk_framedtxspsy_yd_gd, chk_framedtxspsy_yd_lr, chk_framedtxspsy_yd_rl, chk_framedtxspsy_yd_td, chk_framedtxspsy_yd_dt;
	EditText edt_framedtxspsy_jqb;
	private View dtxspsyFramelayout = null;
	/**
	 * Holds the wrapped lines of the text currently being rendered; it is cleared and refilled on
	 * every confirm press, so it never carries lines from an earlier text.
	 */
	ArrayList<String> tmp_list = new ArrayList<String>();
	InputMethodManager tmp_cur_imm;
	EditText txt_clipsysp_edit;
	/**
	 * c_cur_vediopath is where downloaded font files are looked for. SD_CARD_PICPATH is the
	 * working folder for every temporary PNG, MP3 and intermediate video.
	 */
	private String c_cur_vediopath = "", SD_CARD_PICPATH = "";
	/**
	 * One PNG path per rendered text, indexed by m_cur_txt_num. onDestroy deletes each listed
	 * file.
	 */
	List<String> m_loc_list_txtsy = new ArrayList<String>();
	/**
	 * m_cur_symove picks the overlay motion in pubjsyscsp: 0 fixed, 1 left to right, 2 right to
	 * left, 3 top to bottom, 4 bottom to top. It is set only by the five radio buttons in
	 * onDTXSPSYInit.
	 */
	private int m_cur_symove = 0, m_cur_txt_num = 0; // 当前特效选项
	private int c_tmp_spset_font_wz = 400; // 默认字体宽度
	private int c_tmp_spset_font_size = 40; // 默认字体大小
	private String c_tmp_spset_font_color = "#000000"; // 默认字体颜色
	/**
	 * Pixels per second used in the moving overlay expressions; onProgressChanged keeps it a
	 * multiple of 40.
	 */
	private int c_tmp_spset_yd_size = 80; // 默认移动速度
	/**
	 * Start second of the motion or of the fixed time window; onProgressChanged allows negative
	 * values down to -5.
	 */
	private int c_tmp_spset_ys_size = 0; // 默认移动开始秒
	/**
	 * End second of the fixed overlay window; only values above 0 produce the between() expression
	 * in pubjsyscsp.
	 */
	private int c_tmp_spset_js_size = 0; // 默认移动结束秒 0是始终
	/**
	 * Passed to FFmpeg as -ss (start offset) and, for the _b value, as -t, which is a length
	 * rather than an end time.
	 */
	private String c_tmp_yyjq_time_a = "0"; // 音乐截取(开始)
	private String c_tmp_yyjq_time_b = "10"; // 音乐截取(结束)
	/**
	 * c_cur_gif_pic is the GIF fed to FFmpeg as an extra input, and a non-empty value blocks
	 * adding a second GIF. c_cur_gif_webpic is a local copy of a web template GIF, deleted in
	 * onDestroy.
	 */
	String c_cur_gif_webpic = "", c_cur_gif_pic = "";
	/**
	 * Scales read from the GIF or video SingleTouchView at save time; they size those inputs
	 * inside the filter graph.
	 */
	float c_cur_gif_scale = 0f, c_cur_vdo_scale = 0f;
	/**
	 * tmp_cur_spsy_url is the extra video input, and non-empty means one is already placed.
	 * c_afferent_url is the source being processed. c_afferent_old_url keeps the picked file so
	 * audio can be stripped from it even after c_afferent_url changes.
	 */
	String tmp_cur_spsy_url = "", c_afferent_url = "", c_afferent_old_url = "";
	/**
	 * c_afferent_lb is 2 for a picture and anything else for a video. c_afferent_fs is 2 for
	 * watermark-removal mode, where added boxes become delogo rectangles instead of decorations.
	 */
	int c_afferent_lb = 1, c_afferent_fs = 1;
	private String c_afferent_price = "0";
	private Boolean c_afferent_flag = false;
	String c_cur_videoplay_url = "";
	String c_sp_rotation = "", c_sp_framerate = "25";
	/**
	 * i_sp_* is the source size in pixels, with width and height swapped for 90/270 rotation.
	 * i_fd_* is the size the source is drawn at on screen. i_vdo_* is the preview size of the
	 * extra video, capped at 400 wide.
	 */
	int i_sp_duration = 10, i_sp_width = 0, i_sp_height = 0, i_fd_width = 0, i_fd_height = 0, i_vdo_width = 0, i_vdo_height = 0;
	/**
	 * f_bl_w is screen width divided by source width; screen coordinates are divided by it to get
	 * source pixels. f_rlaysp_h stays 1 unless the fitted height exceeds the screen height minus
	 * the thumbnail dimension, in which case tops and heights are stretched by it.
	 */
	float f_bl_w = 1f, f_rlaysp_h = 1f;
	RelativeLayout.LayoutParams m_lp; // 参数
	private Bitmap m_tmp_Bitmap;
	private String SD_CARD_PNGFILE = "";
	/**
	 * Cleared when the FFmpeg binary cannot be loaded or the device is not supported.
	 */
	boolean c_tmp_noffmpeg_flag = true; // false表示ffmpeg不可用
	private MediaController mMediaCtrl_sp;
	private VideoView mVideoView_sp;
	private ProgressDialog progressDialog;
	FFmpeg ffmpeg;
	DisplayMetrics c_pub_dm;
	Receiver_SYFonts down_receiver;
	/**
	 * Request codes that onActivityResult uses to route each picker or sub-screen result.
	 */
	private final int REQUEST_CODE_PICK_PIC = 1005;// 调用系统相册
	private final int RETURN_VIDEO_CODE = 1006;
	private final int REQUEST_PIC_CODE = 1007;
	private final int REQUEST_CODE_PICK_GIFPIC = 1008;
	private final int RETURN_CODE_MBQJ = 1009;
	private final int RETURN_CODE_MP3 = 1010;
	private final int REQUEST_CODE_PICK_SP = 1011;
	FrameLayout flay_clipsysp_txt;
	/**
	 * Every decoration view ever added, in insertion order; deleting a decoration only hides it,
	 * so hidden views stay in this list.
	 */
	private List<SingleTouchView> singleList;
	int iii = 1;

	/**
	 * Created during activity construction, so it runs on the main looper. FFmpeg callbacks post
	 * here to show dialogs (what 10, text in msg_b) or to start pubjsyscsp on a prepared file
	 * (what 11, path in msg_a).
	 */
	private Handler load_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				String tmp_ret = msg.getData().getString("msg_b");
				((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示", tmp_ret);
				break;
			case 11:
				String tmp_url = msg.getData().getString("msg_a");
				pubjsyscsp(tmp_url);
				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Keeps the screen awake during long FFmpeg runs, matching the progress text that asks the
		// user not to lock the screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.clipsysp);
		// Thread violations (disk or network on the main thread) are only logged, but a leaked
		// SQLite object kills the process because of penaltyDeath.
		if (android.os.Build.VERSION.SDK_INT > 10) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			((pubapplication) ClipSYSP.this.getApplication()).verifyStoragePermissions(ClipSYSP.this);
			((pubapplication) ClipSYSP.this.getApplication()).addsdquanxian(1);
		}
		// Expected extras: c_go_url (source path or empty), c_go_lb (2 picture, else video),
		// c_go_fs (2 watermark removal), plus price and flag, which are only forwarded to
		// UserVedioPlay.
		Bundle bundle = getIntent().getExtras();
		c_afferent_url = bundle.getString("c_go_url"); // 得到参数
		c_afferent_lb = bundle.getInt("c_go_lb"); // 得到参数
		c_afferent_fs = bundle.getInt("c_go_fs"); // 得到参数
		c_afferent_price = bundle.getString("c_go_price"); // 得到参数
		c_afferent_flag = bundle.getBoolean("c_go_flag"); // 得到参数
		c_afferent_old_url = c_afferent_url;
		// onInit must run first: readspshow and readpicshow use c_pub_dm, the seek bars,
		// img_clipsysp_bg and mVideoView_sp, all of which are set up there.
		onInit();
		// A URL longer than one character is used directly. Otherwise a system picker opens, and
		// its result arrives as REQUEST_PIC_CODE or RETURN_VIDEO_CODE, where cancelling finishes
		// the activity.
		if (c_afferent_url.length() > 1) {
			if (c_afferent_lb == 2) {
				readpicshow(Uri.parse(c_afferent_url));
			} else {
				readspshow();
			}
		} else {
			if (c_afferent_lb == 2) {
				try {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, REQUEST_PIC_CODE);
				} catch (Exception e) {
					((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示", "对不起，不能调用系统相册(可能没有权限原因)！");
				}
			} else {
				try {
					Intent intent = new Intent();
					intent.setType("video/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, RETURN_VIDEO_CODE);
				} catch (Exception e) {
					((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示", "对不起，不能调用系统相册(可能没有权限原因)！");
				}
			}
		}
	}

	/**
	 * Builds the whole screen: paths and temp names, the font receiver, the progress dialog,
	 * FFmpeg, the text editor, the add and save buttons, and the help links. It ends with
	 * readvideoview.
	 */
	private void onInit() {
		((pubapplication) ClipSYSP.this.getApplication()).c_cur_web_imgurl = "";
		RelativeLayout clipsysp_Rlayout = (RelativeLayout) findViewById(R.id.clipsysp_Rlayout);
		// The motion, music and effect panel is inflated once, added full-size over the layout and
		// kept hidden until the motion button is pressed.
		dtxspsyFramelayout = super.getLayoutInflater().inflate(R.layout.framexdtspsy, null);
		clipsysp_Rlayout.addView(dtxspsyFramelayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dtxspsyFramelayout.setVisibility(View.GONE);
		onDTXSPSYInit();
		c_pub_dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(c_pub_dm);
		// The text wrap width defaults to screen width minus 60, replacing the field's 400. The
		// width seek bar overwrites it once moved.
		c_tmp_spset_font_wz = c_pub_dm.widthPixels - 60;
		c_cur_vediopath = ((pubapplication) ClipSYSP.this.getApplication()).VIDEO_TEMP_PATH;
		if (!((pubapplication) ClipSYSP.this.getApplication()).gethasSdcard()) {
			c_cur_vediopath = ((pubapplication) ClipSYSP.this.getApplication()).VIDEO_TEMP_PATH_MOB;
		}
		SD_CARD_PICPATH = ((pubapplication) ClipSYSP.this.getApplication()).PIC_TEMP_PATH;
		if (!((pubapplication) ClipSYSP.this.getApplication()).gethasSdcard()) {
			SD_CARD_PICPATH = ((pubapplication) ClipSYSP.this.getApplication()).PIC_TEMP_PATH_MOB;
		}
		// The overlay snapshot always goes to this one PNG per user, so each save overwrites the
		// previous snapshot.
		SD_CARD_PNGFILE = SD_CARD_PICPATH + ((pubapplication) ClipSYSP.this.getApplication()).c_pub_cur_user + "_spsypic_tmp.png";
		tmp_novedio = ((pubapplication) ClipSYSP.this.getApplication()).c_pub_cur_user + "_qsynovedio.mp4";
		tmp_oldnovedio = ((pubapplication) ClipSYSP.this.getApplication()).c_pub_cur_user + "_yspnovedio.mp4";
		tmp_mp3name = ((pubapplication) ClipSYSP.this.getApplication()).c_pub_cur_user + "_qsytmp_mp3name.mp3";
		down_receiver = new Receiver_SYFonts();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.drawboard_fonts");
		// Listens for the font-download broadcast; the receiver is unregistered in onDestroy.
		registerReceiver(down_receiver, filter);
		progressDialog = new ProgressDialog(ClipSYSP.this);
		progressDialog.setTitle(null);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Acts only on a Back key press (key code 4, action 0 = down) while the dialog is
				// showing. It then kills the running FFmpeg process and closes the dialog; any
				// other key returns false and is handled normally.
				if ((keyCode != 4) || (event.getAction() != 0)) {
				} else if (progressDialog != null && progressDialog.isShowing()) {
					ffmpeg.killRunningProcesses();
					progressDialog.setCanceledOnTouchOutside(true);
					progressDialog.dismiss();
					flag = true;
				}
				return flag;
			}
		});
		// Loading the binary happens once here and is asynchronous; failures only clear
		// c_tmp_noffmpeg_flag.
		ffmpeg = FFmpeg.getInstance(ClipSYSP.this);
		loadFFMpegBinary();
		tmp_cur_imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// One shared FILL_PARENT parameter object is given to every decoration view built in
		// addSingleView.
		m_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		img_clipsysp_bg = (ImageView) findViewById(R.id.img_clipsysp_bg);
		singleList = new ArrayList<SingleTouchView>();
		clipsysp_RLayout = (RelativeLayout) findViewById(R.id.clipsysp_RLayout);
		clipsysp_RLayout.setLongClickable(true);
		TextView txt_clipsysp_title = (TextView) findViewById(R.id.txt_clipsysp_title);
		TextView txt_clipsysp_add = (TextView) findViewById(R.id.txt_clipsysp_add);
		TextView txt_clipsysp_save = (TextView) findViewById(R.id.txt_clipsysp_save);
		flay_clipsysp_txt = (FrameLayout) findViewById(R.id.flay_clipsysp_txt);
		flay_clipsysp_txt.setVisibility(View.GONE);
		sbar_clipsysp_font_wz = (SeekBar) findViewById(R.id.sbar_clipsysp_font_wz);
		sbar_clipsysp_font_wz.setOnSeekBarChangeListener(this);
		txt_clipsysp_font_wz = (TextView) findViewById(R.id.txt_clipsysp_font_wz);
		
		sbar_clipsysp_font_size = (SeekBar) findViewById(R.id.sbar_clipsysp_font_size);
		sbar_clipsysp_font_size.setOnSeekBarChangeListener(this);
		txt_clipsysp_font_size = (TextView) findViewById(R.id.txt_clipsysp_font_size);
		
		txt_clipsysp_font_color = (TextView) findViewById(R.id.txt_clipsysp_font_color);
		TextView txt_clipsysp_font_black = (TextView) findViewById(R.id.txt_clipsysp_font_black);
		// Each color button sets the hex string later passed to Color.parseColor when the text
		// image is drawn. The label's own text color is set separately so its name stays readable.
		txt_clipsysp_font_black.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txt_clipsysp_font_color.setText("黑色");
				txt_clipsysp_font_color.setTextColor(getResources().getColor(R.color.white_n));
				c_tmp_spset_font_color = "#000000";
			}
		});
		TextView txt_clipsysp_font_white = (TextView) findViewById(R.id.txt_clipsysp_font_white);
		txt_clipsysp_font_white.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txt_clipsysp_font_color.setText("白色");
				txt_clipsysp_font_color.setTextColor(getResources().getColor(R.color.black));
				c_tmp_spset_font_color = "#ffffff";
			}
		});
		TextView txt_clipsysp_font_red = (TextView) findViewById(R.id.txt_clipsysp_font_red);
		txt_clipsysp_font_red.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txt_clipsysp_font_color.setText("红色");
				txt_clipsysp_font_color.setTextColor(getResources().getColor(R.color.red));
				c_tmp_spset_font_color = "#ff0000";
			}
		});
		TextView txt_clipsysp_font_orange = (TextView) findViewById(R.id.txt_clipsysp_font_orange);
		txt_clipsysp_font_orange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txt_clipsysp_font_color.setText("橙色");
				txt_clipsysp_font_color.setTextColor(getResources().getColor(R.color.orange));
				c_tmp_spset_font_color = "#ff7a00";
			}
		});
		TextView txt_clipsysp_font_yellow = (TextView) findViewById(R.id.txt_clipsysp_font_yellow);
		txt_clipsysp_font_yellow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txt_clipsysp_font_color.setText("黄色");
				txt_clipsysp_font_color.setTextColor(getResources().getColor(R.color.yellow));
				c_tmp_spset_font_color = "#ffff00";
			}
		});
		TextView txt_clipsysp_font_green = (TextView) findViewById(R.id.txt_clipsysp_font_green);
		txt_clipsysp_font_green.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txt_clipsysp_font_color.setText("绿色");
				txt_clipsysp_font_color.setTextColor(getResources().getColor(R.color.green));
				c_tmp_spset_font_color  = "#00ff00";
			}
		});
		TextView txt_clipsysp_font_cyan = (TextView) findViewById(R.id.txt_clipsysp_font_cyan);
		txt_clipsysp_font_cyan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txt_clipsysp_font_color.setText("青色");
				txt_clipsysp_font_color.setTextColor(getResources().getColor(R.color.teal));
				c_tmp_spset_font_color  = "#00FFFF";
			}
		});
		TextView txt_clipsysp_font_blue = (TextView) findViewById(R.id.txt_clipsysp_font_blue);
		txt_clipsysp_font_blue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txt_clipsysp_font_color.setText("蓝色");
				txt_clipsysp_font_color.setTextColor(getResources().getColor(R.color.blue));
				c_tmp_spset_font_color  = "#0000ff";
			}
		});
		TextView txt_clipsysp_font_purple = (TextView) findViewById(R.id.txt_clipsysp_font_purple);
		txt_clipsysp_font_purple.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txt_clipsysp_font_color.setText("紫色");
				txt_clipsysp_font_color.setTextColor(getResources().getColor(R.color.purple));
				c_tmp_spset_font_color  = "#ff00ff";
			}
		});
		TextView txt_clipsysp_font_grey = (TextView) findViewById(R.id.txt_clipsysp_font_grey);
		txt_clipsysp_font_grey.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txt_clipsysp_font_color.setText("灰色");
				txt_clipsysp_font_color.setTextColor(getResources().getColor(R.color.grey));
				c_tmp_spset_font_color = "#666666";
			}
		});
		TextView txt_clipsysp_font_hint = (TextView) findViewById(R.id.txt_clipsysp_font_hint);
		ListView listV_clipsysp_font = (ListView) findViewById(R.id.listV_clipsysp_font);
		adapter_fonts = new FontsAdapter(ClipSYSP.this, listV_clipsysp_font);
		listV_clipsysp_font.setAdapter(adapter_fonts);
		// When no font row was added (no data, parse error or no font entries), the font list and
		// its hint are hidden and only the default typeface is offered.
		if (!webfontsdatatoxml()) {
			listV_clipsysp_font.setVisibility(View.GONE);
			txt_clipsysp_font_hint.setVisibility(View.GONE);
		}
		TextView txt_clipsysp_editbg = (TextView) findViewById(R.id.txt_clipsysp_editbg);
		txt_clipsysp_editbg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flay_clipsysp_txt.setVisibility(View.GONE);// 隐藏输入框
				// Tapping outside the editor closes it and hides the keyboard without adding text.
				if (tmp_cur_imm.isActive()) {
					tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);// 强制隐藏键盘
				}
			}
		});
		txt_clipsysp_edit = (EditText) findViewById(R.id.txt_clipsysp_edit);
		Button btn_clipsysp_queren = (Button) findViewById(R.id.btn_clipsysp_queren);
		btn_clipsysp_queren.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean tmp_xx;
				if (txt_clipsysp_edit.getText().toString().length() == 0) {
					((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示", "请输入文字内容！");
					return;
				}
				String tmp_sptxt = txt_clipsysp_edit.getText().toString();
				// 文本属性
				int i_z = 1;
				for (int i = 0; i < tmp_sptxt.length(); i++) {
					int chr = (int) tmp_sptxt.charAt(i);
					if (chr >= 0 && chr <= 127) {
						i_z++;
					}
				}
				double f_a = (i_z / tmp_sptxt.length()) + 1;
				// 按宽度把文字分行
				int tmp_ztdx1 = c_tmp_spset_font_size + 5;
				// Characters per line are wrap width divided by glyph size (font size + 5), using
				// integer division first. Example: width 400, size 40 gives 400/45=8, times f_a 1
				// = 8, and the floor of 1 avoids modulo by zero.
				int i_tnum = Math.max(1, (int) (c_tmp_spset_font_wz / tmp_ztdx1 * f_a));
				String tmp_aaa = "";
				tmp_list.clear();
				// A line is flushed whenever (i+1) is a multiple of i_tnum, and the current
				// character starts the next line. With i_tnum 8 the first line holds characters
				// 0–6 (seven) and later lines hold eight. The final add after the loop keeps the
				// remainder.
				for (int i = 0; i < tmp_sptxt.length(); i++) {
					if ((i + 1) % i_tnum == 0) {
						tmp_list.add(tmp_aaa);
						tmp_aaa = tmp_sptxt.charAt(i) + "";
					} else {
						tmp_aaa = tmp_aaa + tmp_sptxt.charAt(i);
					}
				}
				tmp_list.add(tmp_aaa);
				// The path is added before rendering. If rendering fails, m_cur_txt_num does not
				// advance, so the next attempt rebuilds the same path string.
				m_loc_list_txtsy.add(SD_CARD_PICPATH + "wyx_txttmpPhoto" + m_cur_txt_num + ".png");
				Typeface tmp_typeface = null;
				// A downloaded font is used only when its file still exists; otherwise null is
				// passed for the typeface.
				if (cur_hl_txt_fontkey.length() > 0 && new File(c_cur_vediopath + cur_hl_txt_fontkey).exists()) {
					tmp_typeface = Typeface.createFromFile(c_cur_vediopath + cur_hl_txt_fontkey);
				}
				// The text is drawn to an image file at the indexed path, then decoded and added
				// as a type 1 decoration. The counter advances only on success, so every later
				// text gets a fresh file name.
				tmp_xx = ((pubapplication) ClipSYSP.this.getApplication()).txtWriteImage(m_loc_list_txtsy.get(m_cur_txt_num), tmp_ztdx1,
						c_tmp_spset_font_wz, Color.parseColor(c_tmp_spset_font_color), 0, 0, tmp_list, tmp_typeface);
				if (!tmp_xx) {
					((pubapplication) ClipSYSP.this.getApplication()).showpubToast("添加文字失败，请稍等再试试。");
				} else {
					Bitmap c_pub_cur_main_bitmap = BitmapFactory.decodeFile(m_loc_list_txtsy.get(m_cur_txt_num), null);
					if (c_pub_cur_main_bitmap != null) {
						clipsysp_RLayout.addView(addSingleView(c_pub_cur_main_bitmap, 1));// 1为文字背景
					}
					m_cur_txt_num++;
				}
				if (ClipSYSP.this.tmp_cur_imm.isActive()) {
					tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);// 强制隐藏键盘
				}
				flay_clipsysp_txt.setVisibility(View.GONE);// 隐藏输入框
			}
		});
		ImageView btn_clipsysp_return = (ImageView) findViewById(R.id.btn_clipsysp_return);
		btn_clipsysp_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout ray_clipsysp_add = (RelativeLayout) findViewById(R.id.ray_clipsysp_add);
		ray_clipsysp_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In watermark-removal mode the add button drops a red-framed placeholder box that
				// marks one region to remove; the decoration menu is skipped.
				if (c_afferent_fs == 2) {// 选择位置
					Bitmap c_pub_cur_main_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_no_80);
					if (c_pub_cur_main_bitmap != null) {
						clipsysp_RLayout.addView(addSingleView(c_pub_cur_main_bitmap, 1));
					}
				} else {
					MMAlert.showAlert(ClipSYSP.this, "装饰类型", getResources().getStringArray(R.array.select_sylx_item), null,
							new MMAlert.OnAlertSelectId() {
						public void onClick(int whichButton) {
							// Menu items map to: 0 template GIF via UserMBSel, 1 GIF from the
							// gallery, 2 extra video, 3 still picture, 4 text editor. GIF and
							// video are limited to one each by the non-empty checks on
							// c_cur_gif_pic and tmp_cur_spsy_url.
							switch (whichButton) {
							case 0:
								if (c_cur_gif_pic.length() > 0) {
									((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示",
											"对不起，动态GIF动画图片只能添加一张。");
								} else {
									Intent mainIntent = new Intent();
									mainIntent.setClass(ClipSYSP.this, UserMBSel.class);
									Bundle bundle = new Bundle();
									bundle.putInt("c_go_lb", 8);
									bundle.putString("c_go_sort", "");
									bundle.putString("c_go_type", "");
									bundle.putString("c_go_id", "");
									bundle.putString("c_go_yyid", "");
									bundle.putString("c_go_price", "");
									bundle.putInt("c_go_flag", 0); // int
									bundle.putString("c_go_title", "");
									bundle.putString("c_go_lxurl", "");
									bundle.putString("c_go_lysc", "");
									bundle.putString("c_go_isfhzt", "");
									mainIntent.putExtras(bundle);
									startActivityForResult(mainIntent, RETURN_CODE_MBQJ);
								}
								break;
							case 1:
								if (c_cur_gif_pic.length() > 0) {
									((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示",
											"对不起，动态GIF动画图片只能添加一张。");
								} else {
									try {
										Intent intent = new Intent(Intent.ACTION_PICK);
										intent.setType("image/*");
										startActivityForResult(intent, REQUEST_CODE_PICK_GIFPIC);
									} catch (Exception e) {
										((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示",
												"对不起，不能调用系统相册(可能没有权限原因)！");
									}
								}
								break;
							case 2:
								if (tmp_cur_spsy_url.length() > 0) {
									((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示",
											"对不起，添加视频装饰只能添加一个。");
								} else {
									try {
										Intent intent = new Intent();
										intent.setType("video/*");
										intent.setAction(Intent.ACTION_GET_CONTENT);
										startActivityForResult(intent, REQUEST_CODE_PICK_SP);
									} catch (Exception e) {
										((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示",
												"对不起，不能调用系统相册(可能没有权限原因)！");
									}
								}
								break;
							case 3:
								try {
									Intent intent = new Intent(Intent.ACTION_PICK);
									intent.setType("image/*");
									startActivityForResult(intent, REQUEST_CODE_PICK_PIC);
								} catch (Exception e) {
									((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示",
											"对不起，不能调用系统相册(可能没有权限原因)！");
								}
								break;
							case 4:
								flay_clipsysp_txt.setVisibility(View.VISIBLE);// 显示输入框
								break;
							default:
								break;
							}
						}
					});
				}
			}
		});
		RelativeLayout ray_clipsysp_save = (RelativeLayout) findViewById(R.id.ray_clipsysp_save);
		ray_clipsysp_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each SingleTouchView adds a 40 px margin on each side for its frame and handles.
				// So 40 is added to left and top to reach the image, and 80 is removed from width
				// and height.
				int tmp_h_z = 40, tmp_h_lw = 80, tmp_h_rh = 80;
				if (singleList.size() > 0) {
					if (c_afferent_fs == 2) {// 选择位置
						String tmp_delog = "", delog_x, delog_y, delog_w, delog_h;
						for (int i = 0; i < singleList.size(); i++) {
							// Screen rectangles become source pixels by dividing by f_bl_w.
							// Example with f_bl_w 1.5, f_rlaysp_h 1, left 100, top 200, size
							// 280x180: x=140/1.5=93, y=240/1.5=160, w=200/1.5=133, h=100/1.5=66,
							// giving delogo=93:160:133:66:4:0.
							int tmp_x = singleList.get(i).getLeft() + tmp_h_z;
							int tmp_y = (int) (Float.valueOf(singleList.get(i).getTop()) * f_rlaysp_h + tmp_h_z);
							if (f_rlaysp_h != 1f) {
								 // When the view is height-scaled, the top is pushed down a
								 // further twentieth. Example: 400 becomes 420.
								 tmp_y = (int) (tmp_y + Float.valueOf(tmp_y)/20);
							}
							int tmp_w = singleList.get(i).getWidth() - tmp_h_lw;
							int tmp_h = (int) (Float.valueOf(singleList.get(i).getHeight()) * f_rlaysp_h) - tmp_h_rh;
							// 系数转换
							tmp_x = (int) ((Float.valueOf(tmp_x) / f_bl_w));
							tmp_y = (int) ((Float.valueOf(tmp_y) / f_bl_w));
							tmp_w = (int) ((Float.valueOf(tmp_w) / f_bl_w));
							tmp_h = (int) ((Float.valueOf(tmp_h) / f_bl_w));
							// A box hanging off the left or top edge is clipped to the frame: the
							// overhang is subtracted from the size and the origin set to 0. Boxes
							// left with no width or height are dropped.
							if (tmp_x < 0) {
								tmp_w = tmp_w + tmp_x;
								tmp_x = 0;
							}
							if (tmp_y < 0) {
								tmp_h = tmp_h + tmp_y;
								tmp_y = 0;
							}
							delog_x = tmp_x + "";
							delog_y = tmp_y + "";
							delog_w = tmp_w + "";
							delog_h = tmp_h + "";
							if (tmp_w > 0 && tmp_h > 0) {
								if (tmp_delog.length() == 0) {
									tmp_delog = "delogo=" + delog_x + ":" + delog_y + ":" + delog_w + ":" + delog_h + ":4:0";
								} else {
									tmp_delog = tmp_delog + ",delogo=" + delog_x + ":" + delog_y + ":" + delog_w + ":" + delog_h + ":4:0";
								}
							}
						}
						// Any accepted rectangle makes the string far longer than 10 characters,
						// so this check means at least one region survived.
						if (tmp_delog.length() > 10) {
							Date d = new Date();
							long longtime = d.getTime();
							String tmp_outname = ((pubapplication) ClipSYSP.this.getApplication()).c_pub_cur_user + "_qsy" + longtime+".mp4";
							String tmp_picpath = SD_CARD_PICPATH;
							// For pictures the output goes to the public camera folder as a JPG.
							// Videos go to the working folder as MP4. Either way the result
							// arrives in execFFmpegBinary with stage 1.
							if (c_afferent_lb == 2) {
								tmp_picpath = ((pubapplication) ClipSYSP.this.getApplication()).PUB_DCIM_PATH;
								tmp_outname = ((pubapplication) ClipSYSP.this.getApplication()).c_pub_cur_user + "_qsy" + longtime+".jpg";
							}
							String ffmpegCommand = "-y -i " + c_afferent_url + " -filter_complex " + tmp_delog + " " + tmp_picpath + tmp_outname;
							// Arguments are separated by splitting on single spaces, so every path
							// and filter inserted into the command has to be free of spaces.
							String[] command = ffmpegCommand.split(" ");
							if (command.length != 0) {
								execFFmpegBinary(command, tmp_picpath, tmp_outname, "", 1); // 1去水印
							}
						} else {
							((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示",
									"对不起，您选的去水印位置不在可视范围内，无法生成。");
						}
					} else {
						boolean tmp_h_flag = false;
						// Warns if any decoration's adjusted bottom edge passes the on-screen
						// video height. The user may still continue, in which case FFmpeg crops
						// what lies outside.
						for (int i = 0; i < singleList.size(); i++) {
							int tmp_y = (int) (Float.valueOf(singleList.get(i).getTop()) * f_rlaysp_h + tmp_h_z);
							if (f_rlaysp_h != 1f) {
								tmp_y = (int) (tmp_y + Float.valueOf(tmp_y)/20);
							}
							int tmp_h = (int) (Float.valueOf(singleList.get(i).getHeight()) * f_rlaysp_h) - tmp_h_rh;
							if (i_fd_height < tmp_h + tmp_y) {
								tmp_h_flag = true;
								break;
							}
						}
						if (tmp_h_flag) {
							final Dialog d_cur_dialog = new android.app.AlertDialog.Builder(ClipSYSP.this)
									.setTitle("提示")
									.setMessage("您添加的装饰有超出视频的可视范围(超出部分则不会显示)，是否继续？")
									.setPositiveButton("继续生成视频",
											new android.content.DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													// With the remove-audio option, the original is
													// first copied without audio (-vcodec copy -an) as
													// stage 5. Stage 5's success posts message 11, which
													// runs pubjsyscsp on the silent file instead of the
													// source.
													if (chk_framedtxspsy_qyset.isChecked()) {
														String ffmpegCommand = "-y -i " + c_afferent_old_url + " -vcodec copy -an "
																+ SD_CARD_PICPATH + tmp_oldnovedio;
														String[] command = ffmpegCommand.split(" ");
														if (command.length != 0) {
															execFFmpegBinary(command, SD_CARD_PICPATH, tmp_oldnovedio, tmp_oldnovedio, 5);
														} // command.length !=0 end
													} else {
														pubjsyscsp(c_afferent_url);
													}
												}
											})
									.setNegativeButton("取消,再改一下", new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
										}
									}).create();
							d_cur_dialog.show();
						} else {
							if (chk_framedtxspsy_qyset.isChecked()) {
								String ffmpegCommand = "-y -i " + c_afferent_old_url + " -vcodec copy -an " + SD_CARD_PICPATH + tmp_oldnovedio;
								String[] command = ffmpegCommand.split(" ");
								if (command.length != 0) {
									execFFmpegBinary(command, SD_CARD_PICPATH, tmp_oldnovedio, tmp_oldnovedio, 5);
								} // command.length !=0 end
							} else {
								pubjsyscsp(c_afferent_url);
							}
						}
					}
				} else {
					if (c_afferent_fs == 2) {
						((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示",
								"请先选择要去除水印的位置->点击“选择位置”然后再去除水印。");
					} else {
						((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示",
								"请先选择要添加的装饰->点击“装饰插入”再考滤是否存入相册。");
					}
				}
			}
		});
		TextView view = (TextView) findViewById(R.id.txt_clipsysp_ylbf);
		RelativeLayout ray_clipsysp_ylbf = (RelativeLayout) findViewById(R.id.ray_clipsysp_ylbf);
		ray_clipsysp_ylbf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dtxspsyFramelayout.setVisibility(View.VISIBLE);
			}
		});
		// Opens the help page with user, VIP level, app name, mode and a lowercase MD5 check value
		// built from the same fields.
		ImageView img_clipsysp_txlhinthelp = (ImageView) findViewById(R.id.img_clipsysp_txlhinthelp);
		img_clipsysp_txlhinthelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String tmp_weburl = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
				if (tmp_weburl.length() == 0)
					tmp_weburl = ((pubapplication) getApplication()).c_pub_webdomain_m;
				String tmp_ac = MD5.lowMD5("wyx_spbz_" + ((pubapplication) getApplication()).c_pub_cur_user + "@"
						+ ((pubapplication) getApplication()).c_pub_cur_uservip + "@a" + getResources().getString(R.string.name_lm));
				String tmp_url = tmp_weburl + ((pubapplication) getApplication()).c_wyx_help_spsy + "?c_v=" + ((pubapplication) getApplication()).c_pub_cur_uservip + "&c_app=a"
						+ getResources().getString(R.string.name_lm) + "&c_user=" + ((pubapplication) getApplication()).c_pub_cur_user + "&c_ktsy=" + ((pubapplication) getApplication()).c_cur_jf_isktsy +"&c_sv=0&c_fs="+c_afferent_fs+"&c_ac=" + tmp_ac;
				callopenweb(tmp_url, 0, 0, "", "", "", 0);
			}
		});
		FrameLayout flay_clipsysp_txlhint = (FrameLayout) findViewById(R.id.flay_clipsysp_txlhint);
		txt_clipsysp_txlhint = (TextView) findViewById(R.id.txt_clipsysp_txlhint);
		txt_clipsysp_txlhint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String tmp_weburl = ((pubapplication) getApplication()).c_pub_cur_webmain_m;
				if (tmp_weburl.length() == 0)
					tmp_weburl = ((pubapplication) getApplication()).c_pub_webdomain_m;
				String tmp_ac = MD5.lowMD5("wyx_spbz_" + ((pubapplication) getApplication()).c_pub_cur_user + "@"
						+ ((pubapplication) getApplication()).c_pub_cur_uservip + "@a" + getResources().getString(R.string.name_lm));
				String tmp_url = tmp_weburl + ((pubapplication) getApplication()).c_wyx_help_spsy + "?c_v=" + ((pubapplication) getApplication()).c_pub_cur_uservip + "&c_app=a"
						+ getResources().getString(R.string.name_lm) + "&c_user=" + ((pubapplication) getApplication()).c_pub_cur_user + "&c_ktsy=" + ((pubapplication) getApplication()).c_cur_jf_isktsy +"&c_sv=0&c_fs="+c_afferent_fs+"&c_ac=" + tmp_ac;
				callopenweb(tmp_url, 0, 0, "", "", "", 0);
			}
		});
		ImageView img_clipsysp_txlhintdel = (ImageView) findViewById(R.id.img_clipsysp_txlhintdel);
		img_clipsysp_txlhintdel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				flay_clipsysp_txlhint.setVisibility(View.GONE);
			}
		});
		// In watermark-removal mode the motion panel button is hidden and the labels switch to
		// region-selection wording for picture or video.
		if (c_afferent_fs == 2) { // 过来去水印
			ray_clipsysp_ylbf.setVisibility(View.GONE);
			txt_clipsysp_add.setText("选择位置");
			if (c_afferent_lb == 2) {
				txt_clipsysp_title.setText("图片去水印");
				txt_clipsysp_save.setText("生成图片");
				txt_clipsysp_txlhint.setText("操作：选择位置 (可多个)→移动缩放框大小→生成图片");
			} else {
				txt_clipsysp_title.setText("视频去水印");
				txt_clipsysp_txlhint.setText("操作：选择位置 (可多个)→移动缩放框大小→生成视频\n注：选的视频请不要太长或太大否则可能会很慢或无法生成");
			}
		}

		// Must run before readspshow, which calls setVideoScale on mVideoView_sp.
		readvideoview();
	}

	/**
	 * Sets up the motion, music and effect panel. The five motion buttons write m_cur_symove; the
	 * confirm button stores the music cut times.
	 */
	private void onDTXSPSYInit() {
		chk_framedtxspsy_yd_gd = (RadioButton) dtxspsyFramelayout.findViewById(R.id.chk_framedtxspsy_yd_gd);
		chk_framedtxspsy_yd_gd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setradiofalg();
				chk_framedtxspsy_yd_gd.setChecked(true);
				m_cur_symove = 0;
			}
		});
		chk_framedtxspsy_yd_lr = (RadioButton) dtxspsyFramelayout.findViewById(R.id.chk_framedtxspsy_yd_lr);
		chk_framedtxspsy_yd_lr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setradiofalg();
				chk_framedtxspsy_yd_lr.setChecked(true);
				m_cur_symove = 1;
			}
		});
		chk_framedtxspsy_yd_rl = (RadioButton) dtxspsyFramelayout.findViewById(R.id.chk_framedtxspsy_yd_rl);
		chk_framedtxspsy_yd_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setradiofalg();
				chk_framedtxspsy_yd_rl.setChecked(true);
				m_cur_symove = 2;
			}
		});
		chk_framedtxspsy_yd_td = (RadioButton) dtxspsyFramelayout.findViewById(R.id.chk_framedtxspsy_yd_td);
		chk_framedtxspsy_yd_td.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setradiofalg();
				chk_framedtxspsy_yd_td.setChecked(true);
				m_cur_symove = 3;
			}
		});
		chk_framedtxspsy_yd_dt = (RadioButton) dtxspsyFramelayout.findViewById(R.id.chk_framedtxspsy_yd_dt);
		chk_framedtxspsy_yd_dt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setradiofalg();
				chk_framedtxspsy_yd_dt.setChecked(true);
				m_cur_symove = 4;
			}
		});

		sbar_clipsysp_yd_size = (SeekBar) findViewById(R.id.sbar_clipsysp_yd_size);
		sbar_clipsysp_yd_size.setOnSeekBarChangeListener(this);
		txt_clipsysp_yd_size = (TextView) findViewById(R.id.txt_clipsysp_yd_size);
		sbar_clipsysp_ys_size = (SeekBar) findViewById(R.id.sbar_clipsysp_ys_size);
		sbar_clipsysp_ys_size.setOnSeekBarChangeListener(this);
		txt_clipsysp_ys_size = (TextView) findViewById(R.id.txt_clipsysp_ys_size);
		sbar_clipsysp_js_size = (SeekBar) findViewById(R.id.sbar_clipsysp_js_size);
		sbar_clipsysp_js_size.setOnSeekBarChangeListener(this);
		txt_clipsysp_js_size = (TextView) findViewById(R.id.txt_clipsysp_js_size);
		final EditText edt_framedtxspsy_jqa = (EditText) findViewById(R.id.edt_framedtxspsy_jqa);
		edt_framedtxspsy_jqb = (EditText) findViewById(R.id.edt_framedtxspsy_jqb);
		TextView txt_framedtxspsy_yyjqhint = (TextView) findViewById(R.id.txt_framedtxspsy_yyjqhint);
		// i_sp_duration still holds its default of 10 here. readspshow later updates the length
		// edit box and seek bars, but not this hint.
		txt_framedtxspsy_yyjqhint.setText("音乐的截取时间(视频时长" + i_sp_duration + "秒)：从");
		txt_clipsysp_mp3_hint = (TextView) findViewById(R.id.txt_clipsysp_mp3_hint);
		Button btn_framedtxspsy_mp3 = (Button) dtxspsyFramelayout.findViewById(R.id.btn_framedtxspsy_mp3);
		btn_framedtxspsy_mp3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent mainIntent = new Intent();
				mainIntent.setClass(ClipSYSP.this, Listmp3Loc.class);
				Bundle bundle = new Bundle();
				bundle.putInt("c_go_lb", 1);
				mainIntent.putExtras(bundle);
				startActivityForResult(mainIntent, RETURN_CODE_MP3);
			}
		});
		chk_framedtxspsy_qyset = (CheckBox) findViewById(R.id.chk_framedtxspsy_qyset);
		chk_framedtxspsy_hbset = (CheckBox) findViewById(R.id.chk_framedtxspsy_hbset);
		Button btn_framedtxspsy_queren = (Button) dtxspsyFramelayout.findViewById(R.id.btn_framedtxspsy_queren);
		btn_framedtxspsy_queren.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String tmp_sj_a = edt_framedtxspsy_jqa.getText().toString();
				String tmp_sj_b = edt_framedtxspsy_jqb.getText().toString();
				// Both cut fields must be non-empty before the panel closes. The text is stored
				// unchecked and later placed into the FFmpeg -ss and -t arguments.
				if (tmp_sj_a.length() > 0 && tmp_sj_b.length() > 0) {
					c_tmp_yyjq_time_a = tmp_sj_a;
					c_tmp_yyjq_time_b = tmp_sj_b;
					dtxspsyFramelayout.setVisibility(View.GONE);
				} else {
					((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示", "对不起，截取的音乐时间有误，从几秒开始往后截几秒。");
				}
			}
		});
	}

	/**
	 * Clears all five motion buttons so the clicked one, checked right after, is the only one
	 * selected.
	 */
	private void setradiofalg() {
		chk_framedtxspsy_yd_gd.setChecked(false);
		chk_framedtxspsy_yd_lr.setChecked(false);
		chk_framedtxspsy_yd_rl.setChecked(false);
		chk_framedtxspsy_yd_td.setChecked(false);
		chk_framedtxspsy_yd_dt.setChecked(false);
	}
/**
 * 选择后生成
 */
	private void pubjsyscsp(String tmp_cur_url) {
		// 截图前先隐藏背景图和视频
		img_clipsysp_bg.setVisibility(View.INVISIBLE);
		mVideoView_sp.setVisibility(View.INVISIBLE);
		// tmp_cur_url is the video to decorate: the source, or the silent copy from stage 5. The
		// snapshot taken below must contain only the static overlays, so the background and player
		// are hidden first and restored after the PNG is written.
		int tmp_gif_l = 0, tmp_gif_r = 0, tmp_sp_l = 0, tmp_sp_r = 0, tmp_sp_w = 0, tmp_sp_h = 0;
		int tmp_iii = -1, tmp_jjj = -1;
		// Every view is taken out of edit mode so no frame or handles appear in the snapshot.
		// Visible GIF and video views are hidden too, because FFmpeg composites them as separate
		// inputs; their positions are converted to source pixels with the same offsets as the save
		// handler.
		for (int i = 0; i < singleList.size(); i++) {
			singleList.get(i).setEditable(false);
			if (singleList.get(i).getPicType() == 2 && singleList.get(i).getVisibility() == SingleTouchView.VISIBLE) {// 选择GIF的话
				tmp_iii = i;
				singleList.get(i).setVisibility(SingleTouchView.GONE); // 如果有gif，此时隐藏gif
				c_cur_gif_scale = singleList.get(i).getImageScale();
				tmp_gif_l = singleList.get(i).getLeft() + 40;
				tmp_gif_r = (int) (Float.valueOf(singleList.get(i).getTop()) * f_rlaysp_h + 40);
				if (f_rlaysp_h != 1f) {
					 tmp_gif_r = (int) (tmp_gif_r + Float.valueOf(tmp_gif_r)/20);
				}
				tmp_gif_l = (int) ((Float.valueOf(tmp_gif_l) / f_bl_w));
				tmp_gif_r = (int) ((Float.valueOf(tmp_gif_r) / f_bl_w));
				if (tmp_gif_l < 0)
					tmp_gif_l = 0;
				if (tmp_gif_r < 0)
					tmp_gif_r = 0;
			} else if (singleList.get(i).getPicType() == 3 && singleList.get(i).getVisibility() == SingleTouchView.VISIBLE) {// 如果有视频，此时隐藏
				tmp_jjj = i;
				singleList.get(i).setVisibility(SingleTouchView.GONE);
				c_cur_vdo_scale = singleList.get(i).getImageScale();
				tmp_sp_l = singleList.get(i).getLeft() + 40;
				tmp_sp_r = (int) (Float.valueOf(singleList.get(i).getTop()) * f_rlaysp_h + 40);
				if (f_rlaysp_h != 1f) {
					 tmp_sp_r = (int) (tmp_sp_r + Float.valueOf(tmp_sp_r)/20);
				}
				tmp_sp_l = (int) ((Float.valueOf(tmp_sp_l) / f_bl_w));
				tmp_sp_r = (int) ((Float.valueOf(tmp_sp_r) / f_bl_w));
				// The extra video's target size is its preview size in source pixels times the
				// view scale, with odd values bumped by one. Example: preview 400x225, f_bl_w 1.5
				// gives 266x150; scale 1.2 gives 319x180, then 320x180. A zero size clears
				// tmp_cur_spsy_url so the video is left out.
				tmp_sp_w = (int) ((Float.valueOf(i_vdo_width) / f_bl_w));
				tmp_sp_h = (int) ((Float.valueOf(i_vdo_height) / f_bl_w));
				if (tmp_sp_l < 0)
					tmp_sp_l = 0;
				if (tmp_sp_r < 0)
					tmp_sp_r = 0;
				if (tmp_sp_w > 0 && tmp_sp_h > 0) {
					tmp_sp_w = (int) ((Float.valueOf(tmp_sp_w) * c_cur_vdo_scale));
					tmp_sp_h = (int) ((Float.valueOf(tmp_sp_h) * c_cur_vdo_scale));
					if (tmp_sp_w % 2 != 0)
						tmp_sp_w = tmp_sp_w + 1;
					if (tmp_sp_h % 2 != 0)
						tmp_sp_h = tmp_sp_h + 1;
				} else {
					tmp_cur_spsy_url = "";
				}
			}
		}
		// The overlay layout is rendered at its on-screen size and passed, together with the
		// source size, to PicdecodeFile_4 before being written as PNG at quality 100. If writing
		// fails, no FFmpeg command is started.
		m_tmp_Bitmap = ((pubapplication) ClipSYSP.this.getApplication()).PicdecodeFile_4(((pubapplication) ClipSYSP.this.getApplication()).convertViewToBitmap(clipsysp_RLayout,
				i_fd_width, i_fd_height, 1), i_sp_width, i_sp_height);
		boolean tmp_return = ((pubapplication) ClipSYSP.this.getApplication()).Bitmaptofile_png(m_tmp_Bitmap, SD_CARD_PNGFILE, 100);
		if (tmp_iii > -1)
			singleList.get(tmp_iii).setVisibility(SingleTouchView.VISIBLE); // 如果有gif，此时显示
		if (tmp_jjj > -1)// 如果有视频，此时显示
			singleList.get(tmp_jjj).setVisibility(SingleTouchView.VISIBLE);
		img_clipsysp_bg.setVisibility(View.VISIBLE); // 恢复显示
		mVideoView_sp.setVisibility(View.VISIBLE);// 恢复显示
		if (!tmp_return) {
			((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示", "视频保存相册失败！请稍后再试试。");
		} else {
			Date d = new Date();
			long longtime = d.getTime();
			// Output names carry the current millisecond time, so successive saves never overwrite
			// each other.
			tmp_sp_outname = ((pubapplication) ClipSYSP.this.getApplication()).c_pub_cur_user + "_shuiyin_" + longtime + ".mp4";
			tmp_hbvedio = ((pubapplication) ClipSYSP.this.getApplication()).c_pub_cur_user + "_hbsy_" + longtime + ".mp4";
			String tmp_ystime = "0", tmp_ys_gif = "", tmp_ys_vdo = "", tmp_ys_comp = "", tmp_ys_over = "";
			// Input order is fixed: 0 is the video, then the GIF if any, then the extra video. The
			// GIF is scaled by its view scale over f_bl_w and labelled [bb] next to the main
			// stream [aa].
			if (c_cur_gif_pic.length() > 0) {// gif参数
				tmp_ys_gif = " -ignore_loop 0 -i " + c_cur_gif_pic;
				if (c_cur_gif_scale > 0f) {
					tmp_ys_comp = "[0:0]scale=iw:ih[aa];[1:0]scale=iw*" + c_cur_gif_scale + "/"+f_bl_w+":ih*"+c_cur_gif_scale+"/"+f_bl_w+"[bb];[aa][bb]";
				}
			}
			if (tmp_cur_spsy_url.length() > 0) {// 视频参数
				tmp_ys_vdo = " -i " + tmp_cur_spsy_url;
				// With a GIF already at index 1, the extra video is input 2. It is fitted inside
				// tmp_sp_w x tmp_sp_h without changing aspect, padded and centred, then labelled
				// [vdo]. Without a GIF it is input 1 and takes the [bb] label.
				if (tmp_ys_comp.length() > 0) {// 调整输入顺序
					tmp_ys_comp = tmp_ys_comp.replace("[aa][bb]", "");
					tmp_ys_comp = tmp_ys_comp + "[2:v]scale=w=" + tmp_sp_w + ":h=" + tmp_sp_h + ":force_original_aspect_ratio=decrease,pad=w=" + tmp_sp_w
							+ ":h=" + tmp_sp_h + ":x=(ow-iw)/2:y=(oh-ih)/2[vdo];[aa][bb]";
				} else {
					tmp_ys_comp = "[0:0]scale=iw:ih[aa];[1:v]scale=w=" + tmp_sp_w + ":h=" + tmp_sp_h + ":force_original_aspect_ratio=decrease,pad=w="
							+ tmp_sp_w + ":h=" + tmp_sp_h + ":x=(ow-iw)/2:y=(oh-ih)/2[bb];[aa][bb]";
				}
			}
			// The GIF and/or video overlays end in the [in] label, which the motion branches then
			// overlay with the PNG. With neither, tmp_ys_over stays empty and the simpler -vf form
			// is used, where [in] is the default input.
			if (c_cur_gif_pic.length() > 0 && tmp_cur_spsy_url.length() > 0) {
				tmp_ys_over = "overlay=" + tmp_gif_l + ":" + tmp_gif_r + ":1[gif];[gif][vdo]overlay=" + tmp_sp_l + ":" + tmp_sp_r + "[in]";
			} else if (c_cur_gif_pic.length() > 0) {
				tmp_ys_over = "overlay=" + tmp_gif_l + ":" + tmp_gif_r + ":1[in]";
			} else if (tmp_cur_spsy_url.length() > 0) {// 仅视频
				tmp_ys_over = "overlay=" + tmp_sp_l + ":" + tmp_sp_r + "[in]";
			}
			String ffmpegCommand;
			switch (m_cur_symove) {
			case 1:
				// 移动 从左到右
				tmp_ystime = c_tmp_spset_ys_size + "";
				if (tmp_ys_over.length() > 0) {
					// Left to right: x=(t-start)*speed until it reaches the frame width W, then 0.
					// Example: start 0, speed 80, W 720: at t=3 x=240; at t=9, 720 ≥ W, so x snaps
					// back to 0. Before the start second x is negative, so the layer sits partly
					// off the left.
					ffmpegCommand = "-y -i " + tmp_cur_url + tmp_ys_gif + tmp_ys_vdo + " -filter_complex " + tmp_ys_comp + tmp_ys_over + ";"
							+ "movie=" + SD_CARD_PNGFILE + "[logo];"
							+ "[in][logo]overlay=x=if(gte(((t-" + tmp_ystime + ")*" + c_tmp_spset_yd_size + ")\\,W)\\,0\\,((t-" + tmp_ystime + ")*"
							+ c_tmp_spset_yd_size + ")):y=0 " + SD_CARD_PICPATH + tmp_sp_outname;
				} else {
					ffmpegCommand = "-y -i " + tmp_cur_url + " -vf movie=" + SD_CARD_PNGFILE + "[logo];"
							+ "[in][logo]overlay=x=if(gte(((t-" + tmp_ystime + ")*" + c_tmp_spset_yd_size + ")\\,W)\\,0\\,((t-" + tmp_ystime + ")*"
							+ c_tmp_spset_yd_size + ")):y=0 " + SD_CARD_PICPATH + tmp_sp_outname;
				}
				break;
			case 2:
				// 移动 从右到左
				tmp_ystime = c_tmp_spset_ys_size + "";
				if (tmp_ys_over.length() > 0) {
					// Right to left: x=W-(t-start)*speed, reset to 0 once the distance reaches 2W.
					// Example: W 720, speed 80, t=3: x=720-240=480.
					ffmpegCommand = "-y -i " + tmp_cur_url + tmp_ys_gif + tmp_ys_vdo + " -filter_complex " + tmp_ys_comp + tmp_ys_over + ";"
							+ "movie=" + SD_CARD_PNGFILE + "[logo];"
							+ "[in][logo]overlay=x=if(gte(((t-" + tmp_ystime + ")*" + c_tmp_spset_yd_size + ")\\,W*2)\\,0\\,(W-(t-" + tmp_ystime + ")*"
							+ c_tmp_spset_yd_size + ")):y=0 " + SD_CARD_PICPATH + tmp_sp_outname;
				} else {
					ffmpegCommand = "-y -i " + tmp_cur_url + " -vf movie=" + SD_CARD_PNGFILE + "[logo];"
							+ "[in][logo]overlay=x=if(gte(((t-" + tmp_ystime + ")*" + c_tmp_spset_yd_size + ")\\,W*2)\\,0\\,(W-(t-" + tmp_ystime + ")*"
							+ c_tmp_spset_yd_size + ")):y=0 " + SD_CARD_PICPATH + tmp_sp_outname;
				}
				break;
			case 3:
				// 移动 从上到下
				tmp_ystime = c_tmp_spset_ys_size + "";
				if (tmp_ys_over.length() > 0) {
					// Same as left to right but on y against the frame height H, with x fixed at
					// 0.
					ffmpegCommand = "-y -i " + tmp_cur_url + tmp_ys_gif + tmp_ys_vdo + " -filter_complex " + tmp_ys_comp + tmp_ys_over + ";"
							+ "movie=" + SD_CARD_PNGFILE + "[logo];"
							+ "[in][logo]overlay=x=0:y=if(gte(((t-" + tmp_ystime + ")*" + c_tmp_spset_yd_size + ")\\,H)\\,0\\,((t-" + tmp_ystime + ")*"
							+ c_tmp_spset_yd_size + ")) " + SD_CARD_PICPATH + tmp_sp_outname;
				} else {
					ffmpegCommand = "-y -i " + tmp_cur_url + " -vf movie=" + SD_CARD_PNGFILE + "[logo];"
							+ "[in][logo]overlay=x=0:y=if(gte(((t-" + tmp_ystime + ")*" + c_tmp_spset_yd_size + ")\\,H)\\,0\\,((t-" + tmp_ystime + ")*"
							+ c_tmp_spset_yd_size + ")) " + SD_CARD_PICPATH + tmp_sp_outname;
				}
				break;
			case 4:
				// 移动 从下到上
				tmp_ystime = c_tmp_spset_ys_size + "";
				if (tmp_ys_over.length() > 0) {
					// Same as right to left but on y: y=H-(t-start)*speed, reset to 0 once the
					// distance reaches 2H.
					ffmpegCommand = "-y -i " + tmp_cur_url + tmp_ys_gif + tmp_ys_vdo + " -filter_complex " + tmp_ys_comp + tmp_ys_over + ";"
							+ "movie=" + SD_CARD_PNGFILE + "[logo];"
							+ "[in][logo]overlay=x=0:y=if(gte(((t-" + tmp_ystime + ")*" + c_tmp_spset_yd_size + ")\\,H*2)\\,0\\,(H-(t-" + tmp_ystime + ")*"
							+ c_tmp_spset_yd_size + ")) " + SD_CARD_PICPATH + tmp_sp_outname;
				} else {
					ffmpegCommand = "-y -i " + tmp_cur_url + " -vf movie=" + SD_CARD_PNGFILE + "[logo];"
							+ "[in][logo]overlay=x=0:y=if(gte(((t-" + tmp_ystime + ")*" + c_tmp_spset_yd_size + ")\\,H*2)\\,0\\,(H-(t-" + tmp_ystime + ")*"
							+ c_tmp_spset_yd_size + ")) " + SD_CARD_PICPATH + tmp_sp_outname;
				}
				break;
			default:
				// 固定位置
				// 运动时，x=if(between(t\,2\,8)\,2\,NaN)：t=0时x是NaN，画面不出现；2秒之后开始出现，x为2px；8秒后画面消失;x=if(between(t\,2\,8)\,'(W-150)*(t-2)/(8-2)'\,NaN)：2秒后开始出现，2~8秒出现，8秒后消失；
				if (c_tmp_spset_js_size > 0) {
					int tmp_kstime = c_tmp_spset_ys_size;
					if (tmp_kstime < 0)
						tmp_kstime = 0;
					// With an end second, the PNG is shown only inside the window: x is 0 between
					// start and end and NAN outside. Example: start -2 clamps to 0, so with end 8
					// the overlay appears from 0 s to 8 s. Otherwise the placement is simply x 0.
					tmp_ystime = "x=if(between(t\\," + tmp_kstime + "\\," + c_tmp_spset_js_size + ")\\,0\\,NAN)";
				}
				tmp_ystime = "overlay=" + tmp_ystime + ":y=0 ";
				if (c_cur_gif_pic.length() > 0 && tmp_cur_spsy_url.length() > 0) {
					// The fixed branch ends these chains with a comma instead of [in], so the
					// final overlay joins the same chain.
					tmp_ys_over = "overlay=" + tmp_gif_l + ":" + tmp_gif_r + ":1[gif];[gif][vdo]overlay=" + tmp_sp_l + ":" + tmp_sp_r + ",";
				} else if (c_cur_gif_pic.length() > 0) {
					tmp_ys_over = "overlay=" + tmp_gif_l + ":" + tmp_gif_r + ":1,";
				} else if (tmp_cur_spsy_url.length() > 0) {
					tmp_ys_over = "overlay=" + tmp_sp_l + ":" + tmp_sp_r + ",";
				}
				// The PNG is added as the last input. The final unlabelled overlay in the chain
				// therefore takes the previous result as its first input and this unused stream as
				// its second.
				ffmpegCommand = "-y -i " + tmp_cur_url + tmp_ys_gif + tmp_ys_vdo + " -i " + SD_CARD_PNGFILE + " -filter_complex " + tmp_ys_comp
						+ tmp_ys_over + tmp_ystime + SD_CARD_PICPATH + tmp_sp_outname;
				break;
			}
			String[] command = ffmpegCommand.split(" ");
			if (command.length != 0) {
				 execFFmpegBinary(command, SD_CARD_PICPATH, tmp_sp_outname, tmp_sp_outname, 1);
			}
			// The PNG is already on disk, so the snapshot bitmap is released right after FFmpeg is
			// started.
			if (m_tmp_Bitmap != null && !m_tmp_Bitmap.isRecycled()) {
				m_tmp_Bitmap.recycle();
				m_tmp_Bitmap = null;
				System.gc();
			}
		}
	}

	/**
	 * Fills the font list from the font XML, fetching it once and caching it in the application.
	 * Only entries with c_flag and c_ztly both "1" become rows. Returns true if at least one row
	 * was added; a parse error keeps whatever was added before it.
	 */
	private boolean webfontsdatatoxml() {
		boolean tmp_return = false;
		if (((pubapplication) ClipSYSP.this.getApplication()).c_cur_tmp_fontsxml.length() == 0) {
			((pubapplication) ClipSYSP.this.getApplication()).c_cur_tmp_fontsxml = ((pubapplication) ClipSYSP.this.getApplication()).readwebfontsdata();
		}
		if (((pubapplication) ClipSYSP.this.getApplication()).c_cur_tmp_fontsxml.length() > 0) {
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// Entity references are not expanded while the fetched XML is parsed.
				dbf.setExpandEntityReferences(false);
				DocumentBuilder builder = dbf.newDocumentBuilder();
				InputStream xmlss = new ByteArrayInputStream(((pubapplication) ClipSYSP.this.getApplication()).c_cur_tmp_fontsxml.getBytes());
				Element root = builder.parse(xmlss).getDocumentElement();
				// A date_count of "0" means the feed has no items, and the method returns false.
				if (!root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("0")) {
					NodeList books = root.getElementsByTagName("lists");
					if (books.getLength() > 0) {
						for (int i = 0; i < books.getLength(); i++) {
							Element book = (Element) books.item(i);
							String tmp_flag = book.getElementsByTagName("c_flag").item(0).getFirstChild().getNodeValue();
							if (tmp_flag.equalsIgnoreCase("1")) {
								String tmp_id = book.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();
								String tmp_title = book.getElementsByTagName("c_title").item(0).getFirstChild().getNodeValue();
								String tmp_pic = book.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue();
								String tmp_fonts = book.getElementsByTagName("c_fonts").item(0).getFirstChild().getNodeValue();
								book.getElementsByTagName("c_lykey").item(0).getFirstChild().getNodeValue();
								String tmp_ztly = book.getElementsByTagName("c_ztly").item(0).getFirstChild().getNodeValue();
								if (tmp_ztly.equalsIgnoreCase("1")) {// 1代表字体
									int tmp_isdown;
									// A font counts as downloaded when its file exists under
									// c_cur_vediopath. The row is then marked 2 and becomes
									// selectable; otherwise it is marked 1 and offers a download.
									if (new File(c_cur_vediopath + tmp_fonts).exists()) { // 已有
										tmp_isdown = 2;
										tmp_title = tmp_title + "　(已下载)";
									} else {
										tmp_isdown = 1;
										tmp_title = tmp_title + "　(未下载)";
									}
									adapter_fonts.addFontsListView(tmp_id, tmp_pic, tmp_title, tmp_ztly, tmp_fonts, tmp_isdown);
									tmp_return = true;
								}
							}
						}
					} // 大于0
				} // 不为0
			} catch (Exception e) {
			}
		} else {
			((pubapplication) ClipSYSP.this.getApplication()).showpubToast("网络错误，无法加载字体数据！稍后再试。");
		}
		return tmp_return;
	}

	/**
	 * The completion listener rewinds and stops playback and shows the still background again. The
	 * prepared listener starts playback as soon as a source is ready.
	 */
	private void readvideoview() {
		mVideoView_sp = (VideoView) findViewById(R.id.vdo_clipsysp_view);
		mVideoView_sp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				if (mVideoView_sp != null) {
					mVideoView_sp.seekTo(0);
					mVideoView_sp.stopPlayback();
					img_clipsysp_bg.setVisibility(View.VISIBLE);
				}
			}
		});// 播放完成后状态监听器
		mVideoView_sp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mVideoView_sp.start();
			}
		});
		mMediaCtrl_sp = new MediaController(this, false); // 初始化视频控制器
		mMediaCtrl_sp.setAnchorView(mVideoView_sp); // 与VideoView关联
		mMediaCtrl_sp.setMediaPlayer(mVideoView_sp); // 把VideViewer当作控制器的 播放器
		mVideoView_sp.setMediaController(mMediaCtrl_sp); // 与视频播放器关联
	}

	/**
	 * Reads the source video's first-frame preview, size, rotation and length. It sets the motion
	 * time seek bars and music length from the length, then computes the on-screen size and the
	 * scale factors used by both save paths.
	 */
	private void readspshow() {
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		try {
			retr.setDataSource(c_afferent_url);// 视频初始化
			// 参数为需要截图的时刻,单位是微秒
			Bitmap pic_thumb = retr.getFrameAtTime(-1);
			img_clipsysp_bg.setImageBitmap(pic_thumb); // 显示图片
			i_sp_height = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			i_sp_width = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			c_sp_rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);// 旋转角度
			// The duration metadata is in milliseconds; integer division keeps whole seconds, so
			// 12 900 ms becomes 12.
			i_sp_duration = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
			// Setting a bar's progress fires onProgressChanged when the value changes. Start
			// progress 5 maps to 0 s, and the end bar, capped at duration-1, maps back to the full
			// duration.
			sbar_clipsysp_ys_size.setMax(i_sp_duration);
			sbar_clipsysp_ys_size.setProgress(5);
			sbar_clipsysp_js_size.setMax(i_sp_duration - 1);
			sbar_clipsysp_js_size.setProgress(i_sp_duration);
			edt_framedtxspsy_jqb.setText(i_sp_duration + "");
			retr.release();
		} catch (Exception e) {
			try { retr.release(); } catch (Exception e1) { }
			// On failure the dialog closes the activity when dismissed. The code below still runs
			// with whatever sizes were already read.
			Dialog d_cur_dialog = new android.app.AlertDialog.Builder(ClipSYSP.this)
					.setTitle("提示")
					.setMessage("您选的视频文件有误，无法打开！请重新选择。" + e.getMessage().toString())
					.setPositiveButton("关闭", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create();
			d_cur_dialog.show();
		}
		// 旋转90或270度时对调宽高
		if (c_sp_rotation.equalsIgnoreCase("90") || c_sp_rotation.equalsIgnoreCase("270")) {
			// Rotated videos report their stored size, so width and height are swapped to match
			// what is displayed.
			int tmp_aaa = i_sp_height;
			i_sp_height = i_sp_width;
			i_sp_width = tmp_aaa;
		}
		// 视频宽度不是屏幕宽度，视频高度做适应处理
		i_fd_width = i_sp_width;
		i_fd_height = i_sp_height;
		// The source is fitted to screen width. Example: screen 1080, video 720x1280 gives f_bl_w
		// 1.5 and an on-screen size of 1080x1920. If 1920 exceeds screen height minus the
		// thumbnail dimension (say 1776), f_rlaysp_h becomes 1920/1776 ≈ 1.081.
		if (c_pub_dm.widthPixels != i_sp_width) {
			f_bl_w = Float.valueOf(c_pub_dm.widthPixels) / Float.valueOf(i_sp_width);
			i_fd_width = c_pub_dm.widthPixels;
			i_fd_height = (int) (i_sp_height * f_bl_w);
		}
		int tmp_48 = this.getResources().getDimensionPixelSize(R.dimen.photo_thum_48);// 获得缩略图像素
		if (i_fd_height > c_pub_dm.heightPixels - tmp_48) {
			f_rlaysp_h = Float.valueOf(i_fd_height) / Float.valueOf(c_pub_dm.heightPixels - tmp_48);
		}
		mVideoView_sp.setVideoScale(i_fd_width, i_fd_height);
	}

	/**
	 * Same fitting as readspshow but for a still picture. The image view is also given the fitted
	 * size explicitly, because no player sizes it.
	 */
	private void readpicshow(Uri uri) {
		img_clipsysp_bg.setImageURI(uri);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decoding with inJustDecodeBounds reads only width and height and returns no pixels.
		opts.inJustDecodeBounds = true;
		opts.inSampleSize = 1;
		BitmapFactory.decodeFile(c_afferent_url, opts);
		i_sp_width = opts.outWidth;
		i_sp_height = opts.outHeight;
		// 图片宽度不是屏幕宽度，高度做适应处理
		i_fd_width = i_sp_width;
		i_fd_height = i_sp_height;
		if (c_pub_dm.widthPixels != i_sp_width) {
			f_bl_w = Float.valueOf(c_pub_dm.widthPixels) / Float.valueOf(i_sp_width);
			i_fd_width = c_pub_dm.widthPixels;
			i_fd_height = (int) (i_sp_height * f_bl_w);
		}
		int tmp_48 = this.getResources().getDimensionPixelSize(R.dimen.photo_thum_48);// 获得缩略图像素
		if (i_fd_height > c_pub_dm.heightPixels - tmp_48) {
			f_rlaysp_h = Float.valueOf(i_fd_height) / Float.valueOf(c_pub_dm.heightPixels - tmp_48);
		}
		// 设置图片宽和高
		RelativeLayout.LayoutParams tmpParams = new RelativeLayout.LayoutParams(img_clipsysp_bg.getLayoutParams());
		tmpParams.width = i_fd_width;
		tmpParams.height = i_fd_height;
		img_clipsysp_bg.setLayoutParams(tmpParams);
	}

	/**
	 * Builds one decoration view. tmp_lx is 1 for text, pictures and removal boxes, 2 for the GIF
	 * and 3 for the extra video. The view is registered in singleList and placed at half the
	 * screen width and a quarter of its height.
	 */
	private View addSingleView(Bitmap bitmap, final int tmp_lx) {
		View view = View.inflate(ClipSYSP.this, R.layout.singletouchview, null);// 将单个图片放置在我们定义的布局中
		view.setLayoutParams(m_lp);
		final SingleTouchView ivSingle = (SingleTouchView) view.findViewById(R.id.SingleTouchView_a);
		if (bitmap != null) {
			ivSingle.setImageBitamp(bitmap);// 设置图片
		}
		if (c_afferent_fs == 2) {
			ivSingle.setControlDrawable(ContextCompat.getDrawable(this, R.drawable.st_zoom_icon));// 设置控制图标
			ivSingle.setImageDegree(0, false, false);
			ivSingle.setFrameColor(Color.RED);// 设置单个框颜色
		}
		ivSingle.setPicType(tmp_lx);
		// GIF and video boxes get the red frame and zoom handle, and their own setImageDegree
		// flags, so they read as placeholders for inputs FFmpeg adds later.
		if (tmp_lx == 2 || tmp_lx == 3) { // gif +视频框显示字
			ivSingle.setControlDrawable(ContextCompat.getDrawable(this, R.drawable.st_zoom_icon));// 设置控制图标
			ivSingle.setImageDegree(0, false, true);
			ivSingle.setFrameColor(Color.RED);// 设置单个框颜色
		}
		singleList.add(ivSingle);
		ivSingle.setOnMeasure(c_pub_dm.widthPixels / 2, c_pub_dm.heightPixels / 4);// 设置图片初始位置
		ivSingle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!ivSingle.isEditable()) {
					ivSingle.setEditable(true);
				}
			}
		});
		// Deleting only hides the view, so it stays in singleList. Clearing the GIF path or the
		// extra video path lets another of that kind be added.
		ivSingle.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				Dialog d_cur_dialog = new android.app.AlertDialog.Builder(ClipSYSP.this)
				.setTitle("删除装饰")
				.setMessage("是否确认要删除该装饰？")
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ivSingle.setVisibility(View.GONE);
						if (tmp_lx == 2) {
							c_cur_gif_pic = "";
						} else if (tmp_lx == 3) {
							tmp_cur_spsy_url = "";
						}
					}
				})
				.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		d_cur_dialog.show();
				return false;
			}
		});
		ivSingle.setOnViewClick(new SingleTouchView.onViewClick() {
					public void onClick(float scrollX, float scrollY) {

					}
				});
		return view;
	}
	/**
	 * A load failure or unsupported device clears c_tmp_noffmpeg_flag; no user message is shown
	 * here.
	 */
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

	/**
	 * Runs one FFmpeg step. tmp_num is the stage: 1 decorations done, 2 merge music, 3 grayscale
	 * done, 4 after music, 5 audio stripped. tmp_path and tmp_name name the output, and
	 * tmp_oldname carries the final decorated name through the music stages.
	 */
	private void execFFmpegBinary(final String[] command, final String tmp_path, final String tmp_name, final String tmp_oldname, final int tmp_num) {
		try {
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
				@Override
				public void onFailure(String s) {
					// Only the last 300 characters of FFmpeg output are kept. Two known errors are
					// replaced with guidance about storage permission and multi-track audio before
					// the dialog is posted to the main thread.
					String s1 = s.substring(Math.max(0, s.length() - 300));
					if (s1.indexOf("No such file or directory") > 0) {
						s1 = "请先打开手机的读存储权限，否则无法操作(可以关闭App后重新再打开试试)。";
					} else if (s1.indexOf("matches no streams") > 0) {
						s1 = "可能是视频有多种声道造成无法操作，可以先去除声音再试试(在动态装饰设置中可以先去除声音)。";
					}
					Message msg = new Message();
					msg.what = 10;
					Bundle bundle = new Bundle();
					bundle.putString("msg_b", "处理装饰失败！" + s1);
					msg.setData(bundle);
					load_handler.sendMessage(msg);
				}

				@Override
				public void onSuccess(String s) {
					// Picture mode has a single stage. The output path and name are passed to
					// MediaStore.Images.Media.insertImage, a media scan is broadcast for the file,
					// and the preview switches to the result.
					if (c_afferent_lb == 2) {// 图片
						try {
							MediaStore.Images.Media.insertImage(getContentResolver(), tmp_path, tmp_name, null);
						} catch (FileNotFoundException e1) {
						}
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(new File(tmp_path + tmp_name));
						intent.setData(uri);
						sendBroadcast(intent);
						c_afferent_url = tmp_path + tmp_name;
						img_clipsysp_bg.setImageURI(Uri.parse(c_afferent_url));
						Message msg = new Message();
						msg.what = 10;
						Bundle bundle = new Bundle();
						bundle.putString("msg_b", "图片已保存到相册中");
						msg.setData(bundle);
						load_handler.sendMessage(msg);

					} else { // 视频
						// tmp_aaaaa starts true and is set false whenever another stage is
						// launched. Only the last stage of the chain runs the cleanup and opens
						// the player below.
						boolean tmp_aaaaa = true;
						switch (tmp_num) {
						// With music chosen, the decorated video is first copied without audio
						// into tmp_novedio (stage 2). tmp_oldname carries the decorated name so
						// the music merge writes back over it. Without music, grayscale runs if
						// ticked.
						case 1:// 装饰处理完成：选了音乐则先去除原声，否则按需转黑白
							if (((pubapplication) ClipSYSP.this.getApplication()).c_cur_web_imgurl.length() > 0) {
								tmp_aaaaa = false;
								String ffmpegCommand = "-y -i " + tmp_path + tmp_name + " -vcodec copy -an " + tmp_path + tmp_novedio;
								String[] command = ffmpegCommand.split(" ");
								if (command.length != 0) {
									execFFmpegBinary(command, tmp_path, tmp_novedio, tmp_oldname, 2);
								} // command.length !=0 end
							} else {
								if (chk_framedtxspsy_hbset.isChecked()) {// 黑白处理
									tmp_aaaaa = false;
									String ffmpegCommand = "-y -i " + tmp_path + tmp_name + " -vf lutyuv=u=128:v=128 " + tmp_path + tmp_hbvedio;
									String[] command = ffmpegCommand.split(" ");
									if (command.length != 0) {
										execFFmpegBinary(command, tmp_path, tmp_hbvedio, tmp_hbvedio, 3);
									} // command.length !=0 end
								} 
							}
							break;
						// The music is cut before merging: -ss start and -t length. Example: 5 and
						// 10 keep seconds 5 to 15. The music is input 0 and the silent video input
						// 1, and the result overwrites the decorated file.
						case 2:// 处理音乐
							if (((pubapplication) ClipSYSP.this.getApplication()).c_cur_web_imgurl.length() > 0) {
								String ffmpegCommand;
								tmp_aaaaa = false;
								ffmpegCommand = "-y -ss " + c_tmp_yyjq_time_a + " -t " + c_tmp_yyjq_time_b + " -i " + ((pubapplication) ClipSYSP.this.getApplication()).c_cur_web_imgurl + " -i " + tmp_path + tmp_name + " " + tmp_path
										+ tmp_oldname;
								String[] command = ffmpegCommand.split(" ");
								if (command.length != 0) {
									execFFmpegBinary(command, tmp_path, tmp_oldname, tmp_oldname, 4);
								} // command.length !=0 end
							}
							break;
						// Grayscale uses lutyuv=u=128:v=128, which sets both chroma planes to the
						// neutral value. Its completion always ends the chain.
						case 3:// 黑白处理完成
								tmp_aaaaa = true;
							break;
						case 4:// 处理视频黑白
							if (chk_framedtxspsy_hbset.isChecked()) {// 黑白处理
								tmp_aaaaa = false;
								String ffmpegCommand = "-y -i " + tmp_path + tmp_name + " -vf lutyuv=u=128:v=128 " + tmp_path + tmp_hbvedio;
								String[] command = ffmpegCommand.split(" ");
								if (command.length != 0) {
									execFFmpegBinary(command, tmp_path, tmp_hbvedio, tmp_hbvedio, 3);
								} // command.length !=0 end
							}
							break;
						// The silent copy is handed to pubjsyscsp through the handler, because
						// that method reads views and draws the layout.
						case 5:// 去除原声后再处理装饰
							tmp_aaaaa = false;
							Message msg = new Message();
							msg.what = 11;
							Bundle bundle = new Bundle();
							bundle.putString("msg_a", tmp_path + tmp_name);
							msg.setData(bundle);
							load_handler.sendMessage(msg);
							break;
						}
						// The silent intermediate is always removed. The decorated file is removed
						// only when a grayscale copy replaced it. The player receives whichever
						// file this last stage produced.
						if (tmp_aaaaa) {
							// 删除临时文件
							File tmp_dfile = new File(SD_CARD_PICPATH + tmp_novedio);
							if (tmp_dfile.exists()) {
								tmp_dfile.delete();
							}
							if (chk_framedtxspsy_hbset.isChecked()) {
								File tmp_dfile1 = new File(SD_CARD_PICPATH + tmp_sp_outname);// 要删除的文件
								if (tmp_dfile1.exists()) {
									tmp_dfile1.delete();
								}
							}
							progressDialog.setCanceledOnTouchOutside(true);
							progressDialog.dismiss();
							// 播放视频
							Intent mainIntent2 = new Intent(ClipSYSP.this, UserVedioPlay.class);
							Bundle bundle2 = new Bundle();
							bundle2.putString("c_go_sppath", tmp_path);
							bundle2.putString("c_go_spfile", tmp_name);
							bundle2.putString("c_go_sptype", "1"); // 本地文件
							bundle2.putString("c_in_cjid", "");
							bundle2.putString("c_in_type", "");
							bundle2.putString("c_in_title", "");
							bundle2.putString("c_in_price", c_afferent_price);
							bundle2.putBoolean("c_in_flag", c_afferent_flag);
							bundle2.putInt("c_in_fs", 2);
							mainIntent2.putExtras(bundle2);
							startActivity(mainIntent2);
						}
					}
				}

				@Override
				public void onProgress(String s) {
					// Progress is read from lines like "frame=… time=00:01:05.40 bitrate=…". The
					// time is cut at the first space and the dot, then converted. Example:
					// 00:01:05 is 65 s, and with a 130 s video that is 50%.
					if (c_afferent_lb == 1) {
						if (s.indexOf("frame=") >= 0) {
							// frame=24405 fps=822 q=-1.0 size= 174848kB
							// time=00:16:16.32 bitrate=1468.7kbits/s
							// speed=32.8x
							if (s.indexOf("time=") > 0) {
								String tmp_time = s.substring(s.indexOf("time=") + 5);
								tmp_time = tmp_time.substring(0, tmp_time.indexOf(" "));
								tmp_time = tmp_time.substring(0, tmp_time.indexOf("."));
								if (tmp_time.length() == 8) {
									String[] arr_time = (String[]) tmp_time.split(":");
									int tmp_h = Integer.valueOf(arr_time[0]);
									int tmp_m = Integer.valueOf(arr_time[1]);
									int tmp_s = Integer.valueOf(arr_time[2]);
									tmp_s = tmp_h * 60 * 60 + tmp_m * 60 + tmp_s;
									tmp_m = (int) tmp_s * 100 / i_sp_duration;
									String tmp_prohint = "正在处理装饰，";
									// Stage 3 reports music merging when grayscale is off.
									if (tmp_num == 3) {
										if (!chk_framedtxspsy_hbset.isChecked()) {
											tmp_prohint = "正在合成音乐，";
										} else {
											tmp_prohint = "正在转成黑白视频，";
										}
									} else if (tmp_num == 4) {
										tmp_prohint = "正在合成音乐，";
									}
									progressDialog.setMessage(tmp_prohint + "视频总长" + i_sp_duration + "秒,已处理" + tmp_s + "秒(" + tmp_m + "%)，请不要关闭窗体或锁屏，请稍等...");
								}
							}
						}
					}
				}

				@Override
				public void onStart() {
					// Every stage shows the same progress dialog, with a message for its stage.
					// Touching outside does not close it while FFmpeg runs.
					switch (tmp_num) {
					case 2:// 音乐
						progressDialog.setMessage("正在合成音乐，请不要关闭窗体或锁屏，请稍等...");
						break;
					case 3:// 黑白
						if (!chk_framedtxspsy_hbset.isChecked()) {
							progressDialog.setMessage("正在合成音乐，请不要关闭窗体或锁屏，请稍等...");
						} else {
							progressDialog.setMessage("正在转换黑白视频，请不要关闭窗体或锁屏，请稍等...");
						}
						break;
					case 4:// 音乐
						progressDialog.setMessage("正在合成音乐，请不要关闭窗体或锁屏，请稍等...");
						break;
					case 5:// 去原音乐
						progressDialog.setMessage("正在去原音乐，请不要关闭窗体或锁屏，请稍等...");
						break;
					default:
						progressDialog.setMessage("正在处理装饰，请不要关闭窗体或锁屏，请稍等...");
						break;
					}
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
					c_cur_videoplay_url = "";
				}

				@Override
				public void onFinish() {
					// The dialog is closed here only where no further stage follows. Stage 2 is
					// always followed by stage 4; stages 1 and 4 are followed by stage 3 when
					// grayscale is ticked. Stage 1 closes it even when music follows, and stage
					// 2's onStart shows it again.
					switch (tmp_num) {
					case 1:
						if (!chk_framedtxspsy_hbset.isChecked()) {
							progressDialog.setCanceledOnTouchOutside(true);
							progressDialog.dismiss();
						}
						break;
					case 2:
						break;
					case 3: // 黑白
						progressDialog.setCanceledOnTouchOutside(true);
						progressDialog.dismiss();
						break;
					case 4: // 音乐
						if (!chk_framedtxspsy_hbset.isChecked()) {
							progressDialog.setCanceledOnTouchOutside(true);
							progressDialog.dismiss();
						}
						break;
					case 5: // 去原音乐
						progressDialog.setCanceledOnTouchOutside(true);
						progressDialog.dismiss();
						break;
					}
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			// Do nothing
		}
	}

	/**
	 * Lists downloadable fonts. Selecting a downloaded row sets cur_hl_txt_fontkey for the next
	 * text; an undownloaded row starts a download whose completion arrives through
	 * Receiver_SYFonts.
	 */
	class FontsAdapter extends BaseAdapter {
		private final class ViewHolder {
			public TextView vh_yh;
			public ImageView vh_pic;
			public ImageView vh_xh;
			public Button vh_btn;
			public LinearLayout vh_lay;
		}

		ViewHolder list_holder = null;
		private Vector<ListViewModel> mModels = new Vector<ListViewModel>();
		private LayoutInflater mInflater;

		private FontsAdapter(Context context, ListView mlistview) {
			mInflater = LayoutInflater.from(context);// 设置
		}

		/**
		 * ListViewModel fields are reused for font data: list_model_date holds the font file name,
		 * list_model_isfs the type, list_model_desc 1 or 2 for not downloaded or downloaded, and
		 * list_model_isms 1 for the selected row.
		 */
		private void addFontsListView(String db_id, String db_pic, String db_title, String db_ztly, String db_fonts, int db_isdown) {
			ListViewModel model = new ListViewModel();
			model.list_model_id = db_id;// 序号
			model.list_model_pic = db_pic; // 图片
			model.list_model_title = db_title; // 标题
			model.list_model_isfs = db_ztly; // 类别
			model.list_model_date = db_fonts; // 内容
			model.list_model_desc = db_isdown; // 1未下载 2已下载
			model.list_model_isms = 0;
			mModels.add(model);
		}

		private void clean() {
			mModels.clear();
		}

		private void clear(int position) {
			mModels.remove(position);
		}

		public int getCount() {
			return mModels.size();
		}

		/**
		 * Out-of-range positions return null instead of throwing.
		 */
		public Object getItem(int position) {
			return position >= getCount() ? null : mModels.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through the ViewHolder stored in the view tag. Rows with an empty id
		 * skip binding and return convertView as given.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			list_holder = null;
			final ListViewModel model = mModels.get(position);
			if (model.list_model_id.length() != 0) {
				if (convertView == null) {
					list_holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.city_list_item_7, null);
					list_holder.vh_yh = (TextView) convertView.findViewById(R.id.img_listitem7_yh);
					list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listitem7_logo);
					list_holder.vh_xh = (ImageView) convertView.findViewById(R.id.img_listitem7_arrow);
					list_holder.vh_btn = (Button) convertView.findViewById(R.id.btn_listitem7_arrow);
					list_holder.vh_lay = (LinearLayout) convertView.findViewById(R.id.lay_listitem7);
					convertView.setTag(list_holder);// 绑定ViewHolder对象

				} else {
					list_holder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
				}
				// 设置数据
				list_holder.vh_yh.setText(model.list_model_id + ".");
				ImageLoader.getInstance().displayImage(model.list_model_pic, list_holder.vh_pic, ((pubapplication) ClipSYSP.this.getApplication()).universal_options_slt);
				// The tick is shown only for the selected row, and only while a font key is set.
				if (model.list_model_isms == 1 && cur_hl_txt_fontkey.length() > 0) {// 选中的字体才显示对号
					list_holder.vh_xh.setImageResource(R.drawable.radiobutton_on);
				} else {
					list_holder.vh_xh.setImageResource(R.drawable.radiobutton_off);
				}
				if (model.list_model_desc == 1) {// 1未下载 2已下载
					list_holder.vh_xh.setVisibility(View.GONE);
					list_holder.vh_btn.setVisibility(View.VISIBLE);
				} else {
					list_holder.vh_xh.setVisibility(View.VISIBLE);
					list_holder.vh_btn.setVisibility(View.GONE);
				}
				list_holder.vh_lay.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Selection is exclusive: every row is cleared before the clicked one is
						// marked, and the list is redrawn.
						if (model.list_model_desc != 1) {
							for (int j = 0; j < mModels.size(); j++) {
								mModels.get(j).list_model_isms = 0;
							}
							cur_hl_txt_fontkey = model.list_model_date; // 赋予字体
							cur_hl_txt_fontly = model.list_model_isfs;
							model.list_model_isms = 1;
							adapter_fonts.notifyDataSetChanged();
						} else {
							((pubapplication) ClipSYSP.this.getApplication()).ttf_updatedown(ClipSYSP.this,
									"该字体还没有下载，是否确认下载该字体？", model.list_model_date, 3);
						}
					}
				});
				list_holder.vh_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((pubapplication) ClipSYSP.this.getApplication()).ttf_updatedown(ClipSYSP.this, "该字体还没有下载，是否确认下载该字体？", model.list_model_date,3);
					}
				});
			} // 结束判断
			return convertView;
		}
	}

	/**
	 * Reloads the font list after a download. The "3" it checks matches the last argument this
	 * adapter passes to ttf_updatedown. The list is emptied first so rows are not duplicated.
	 */
	public class Receiver_SYFonts extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra("c_send_text").toString().equalsIgnoreCase("3")) {
				((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示", "字体下载成功！");
				adapter_fonts.clean();
				adapter_fonts.notifyDataSetChanged();
				webfontsdatatoxml();
			}
		}
	}

	/**
	 * Routes picker results by request code. Cancelling the initial video or picture pick finishes
	 * the activity; other cancels are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		switch (requestCode) {
		case RETURN_CODE_MBQJ:
			if (resultCode == -1) {
				// The template screen returns its choice through SharedPreferences. Only http or
				// https values are fetched into a local file, and the GIF is added only if that
				// yields a path.
				SharedPreferences preferencesa = getSharedPreferences("tmp_create_qjmbzs", 0);
				String qjzs_pic = preferencesa.getString("qjzs_pic", null);
				if (qjzs_pic.toLowerCase().substring(0, 7).equalsIgnoreCase("http://")
						|| qjzs_pic.toLowerCase().substring(0, 8).equalsIgnoreCase("https://")) {// 有http://表示是互联url，否则是本地url
					try {
						c_cur_gif_webpic = ((pubapplication) ClipSYSP.this.getApplication()).getImageURI(qjzs_pic, "");
					} catch (Exception e) {
						c_cur_gif_webpic = "";
						((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示", "引用GIF动画图片失败。" + e.getMessage().toString());
					}
				}
				if (c_cur_gif_webpic.length() > 0) {
					c_cur_gif_pic = c_cur_gif_webpic;
					Bitmap c_pub_cur_main_bitmap = BitmapFactory.decodeFile(c_cur_gif_pic, null);
					// White and then black pixels are made transparent for the preview only;
					// FFmpeg still reads the untouched GIF file.
					c_pub_cur_main_bitmap = ((pubapplication) ClipSYSP.this.getApplication()).eraseColor(c_pub_cur_main_bitmap, 0xFFFFFFFF, 0);
					c_pub_cur_main_bitmap = ((pubapplication) ClipSYSP.this.getApplication()).eraseColor(c_pub_cur_main_bitmap, 0xFF000000, 0);
					if (c_pub_cur_main_bitmap != null) {
						clipsysp_RLayout.addView(addSingleView(c_pub_cur_main_bitmap, 2));// 2为gif动画
					}
					((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示",
												"为了预览可视效果，选择GIF图片时会自动过滤黑色和白色背景，生成视频时会自动还原原来图片内容。");
				}
			}
			break;
		case RETURN_CODE_MP3:
			if (resultCode == -1) {
				// The chosen track name is shown, and the file is copied into the working folder.
				// On success, the application slot is pointed at the copy, which onDestroy
				// deletes.
				if (((pubapplication) ClipSYSP.this.getApplication()).c_cur_web_imgurl.length() > 0) {
					txt_clipsysp_mp3_hint.setText(((pubapplication) ClipSYSP.this.getApplication()).c_cur_web_imgurl
							.substring(((pubapplication) ClipSYSP.this.getApplication()).c_cur_web_imgurl.lastIndexOf("/") + 1));
					if (((pubapplication) ClipSYSP.this.getApplication()).copyFile(((pubapplication) ClipSYSP.this.getApplication()).c_cur_web_imgurl, SD_CARD_PICPATH + tmp_mp3name)) {
						((pubapplication) ClipSYSP.this.getApplication()).c_cur_web_imgurl = SD_CARD_PICPATH + tmp_mp3name;
					}
				}
			}
			break;
		case REQUEST_CODE_PICK_PIC:
			if (resultCode == RESULT_OK) {
				// The user decides whether black and white become transparent before the picture
				// is added as a type 1 decoration.
				final String tmp_pic = ((pubapplication) ClipSYSP.this.getApplication()).getRealFilePath(intent.getData());
				new AlertDialog.Builder(ClipSYSP.this)
						.setTitle("提示")
						.setMessage("是否自动去除该图片的黑色和白色背景(黑色和白色变成透明色)？")
						.setPositiveButton("自动去除", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								addsypicview(true, tmp_pic);
							}
						})
						.setNegativeButton("保留原图", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								addsypicview(false, tmp_pic);
							}
						}).create().show();
			}
			break;
		case RETURN_VIDEO_CODE:
			if (resultCode == RESULT_OK) {
				String tmp_file = ((pubapplication) ClipSYSP.this.getApplication()).getRealFilePath(intent.getData());
				// When the first path lookup returns null, GetPathFromUri4kitkat is tried. If both
				// fail, the activity closes.
				if (tmp_file == null) {
					tmp_file = GetPathFromUri4kitkat.getUriPath(ClipSYSP.this, intent.getData());// 处理安卓4.4版本返回值
				}
				if (tmp_file != null) {
					c_afferent_url = tmp_file;
					c_afferent_old_url = c_afferent_url;
					readspshow();
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		case REQUEST_PIC_CODE:
			if (resultCode == RESULT_OK) {
				Uri tmp_url = intent.getData();
				String tmp_file = ((pubapplication) ClipSYSP.this.getApplication()).getRealFilePath(tmp_url);
				if (tmp_file == null)
					tmp_file = GetPathFromUri4kitkat.getUriPath(ClipSYSP.this, tmp_url);
				if (tmp_file != null) {
					c_afferent_url = tmp_file;
					c_afferent_old_url = c_afferent_url;
					readpicshow(tmp_url);
				} else {
					finish();
				}
			} else {
				finish();
			}
			break;
		case REQUEST_CODE_PICK_GIFPIC:
			if (resultCode == RESULT_OK) {
				c_cur_gif_pic = ((pubapplication) ClipSYSP.this.getApplication()).getRealFilePath(intent.getData());
				// The file is accepted as a GIF only when its extension contains "gif" after the
				// dot. Example: ".gif" gives index 1 and passes; ".png" gives -1 and is rejected.
				if (c_cur_gif_pic != null && c_cur_gif_pic.lastIndexOf(".") >= 0
						&& c_cur_gif_pic.substring(c_cur_gif_pic.lastIndexOf(".")).toLowerCase().indexOf("gif") > 0) {
					Bitmap c_pub_cur_main_bitmap = BitmapFactory.decodeFile(c_cur_gif_pic, null);
					c_pub_cur_main_bitmap = ((pubapplication) ClipSYSP.this.getApplication()).eraseColor(c_pub_cur_main_bitmap, 0xFFFFFFFF, 0);
					c_pub_cur_main_bitmap = ((pubapplication) ClipSYSP.this.getApplication()).eraseColor(c_pub_cur_main_bitmap, 0xFF000000, 0);
					if (c_pub_cur_main_bitmap != null) {
						clipsysp_RLayout.addView(addSingleView(c_pub_cur_main_bitmap, 2));// 2为gif动画
					}
					((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示",
							"为了预览可视效果，选择GIF图片时会自动过滤黑色和白色背景，生成视频时会自动还原原来图片内容。");
					} else {
						c_cur_gif_pic = "";
						((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示", "对不起，添加动态GIF图片装饰必须是GIF动画图片。");
					}
				}
			break;
		case REQUEST_CODE_PICK_SP:
			if (resultCode == RESULT_OK) {
				tmp_cur_spsy_url = ((pubapplication) ClipSYSP.this.getApplication()).getRealFilePath(intent.getData());
				MediaMetadataRetriever media = new MediaMetadataRetriever();
				try {
					media.setDataSource(tmp_cur_spsy_url);// 视频初始化
					i_vdo_height = Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
					i_vdo_width = Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
					// The extra video's preview is capped at 400 px wide, keeping aspect. Example:
					// 1280x720 gives a factor of 3.2, so the preview is 400x225. This size also
					// drives the overlay size computed in pubjsyscsp.
					if (i_vdo_width > 400) {// 宽度超过400时按比例缩到400
						float tmp_f = Float.valueOf(i_vdo_width) / 400;
						i_vdo_height = (int) (Float.valueOf(i_vdo_height) / tmp_f);
						i_vdo_width = 400;
					}
					Bitmap tmp_bb = ((pubapplication) ClipSYSP.this.getApplication()).PicdecodeBitmap(media.getFrameAtTime(), i_vdo_width, i_vdo_height, 0); // 视频帧预览图
					clipsysp_RLayout.addView(addSingleView(tmp_bb, 3));
				} catch (Exception e) {
					tmp_cur_spsy_url = "";
					((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示", "您选的视频文件有误，无法打开！请重新选择。");
				}
				try { media.release(); } catch (Exception e) { }
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent); // 调用父类
	}

	/**
	 * Deletes every temporary file this screen created: text images, the overlay PNG, silent and
	 * music intermediates, and a downloaded template GIF. Final outputs are kept.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(down_receiver);
		File tmp_dfile;
		for (int i = 0; i < m_loc_list_txtsy.size(); i++) {
			tmp_dfile = new File(m_loc_list_txtsy.get(i).toString());
			if (tmp_dfile.exists()) {
				tmp_dfile.delete();
			}
		}
		if (font_list != null && font_list.size() > 0) {
			for (int i = 0; i < font_list.size(); i++) {
				tmp_dfile = new File(SD_CARD_PICPATH + font_list.get(i).toString());
				if (tmp_dfile.exists()) {
					tmp_dfile.delete();
				}
			}
		}
		tmp_dfile = new File(SD_CARD_PNGFILE);// 要删除的文件
		if (tmp_dfile.exists()) {
			tmp_dfile.delete();
		}
		tmp_dfile = new File(SD_CARD_PICPATH + tmp_oldnovedio);// 要删除的文件
		if (tmp_dfile.exists()) {
			tmp_dfile.delete();
		}
		tmp_dfile = new File(SD_CARD_PICPATH + tmp_novedio);// 要删除的文件
		if (tmp_dfile.exists()) {
			tmp_dfile.delete();
		}
		tmp_dfile = new File(SD_CARD_PICPATH + tmp_mp3name);// 要删除的文件
		if (tmp_dfile.exists()) {
			tmp_dfile.delete();
		}
		if (c_cur_gif_webpic.length() > 0) {
			tmp_dfile = new File(c_cur_gif_webpic);// 要删除的文件
			if (tmp_dfile.exists()) {
				tmp_dfile.delete();
			}
		}
		// The player references are dropped and the snapshot bitmap released if a save left it
		// alive.
		mVideoView_sp = null;
		mMediaCtrl_sp = null;
		if (m_tmp_Bitmap != null && !m_tmp_Bitmap.isRecycled()) {
			m_tmp_Bitmap.recycle();
			m_tmp_Bitmap = null;
			System.gc();
		}
		super.onDestroy();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Seek bar progress maps to settings. Width is progress+20 and size is progress+8. Speed
		// is (progress+1)*40, so progress 1 gives 80. Start is progress-5, so progress 5 gives 0
		// s. End is progress+1.
		switch (seekBar.getId()) {
		case R.id.sbar_clipsysp_font_wz:
			c_tmp_spset_font_wz = seekBar.getProgress() + 20;
			txt_clipsysp_font_wz.setText(c_tmp_spset_font_wz+"宽");
			break;
		case R.id.sbar_clipsysp_font_size:
			c_tmp_spset_font_size = seekBar.getProgress() + 8;
			txt_clipsysp_font_size.setText(c_tmp_spset_font_size + "px");
			break;
		case R.id.sbar_clipsysp_yd_size:
			c_tmp_spset_yd_size = (seekBar.getProgress() + 1) * 40;
			txt_clipsysp_yd_size.setText(c_tmp_spset_yd_size + "");
			break;
		case R.id.sbar_clipsysp_ys_size:
			c_tmp_spset_ys_size = seekBar.getProgress() - 5;
			txt_clipsysp_ys_size.setText(c_tmp_spset_ys_size + "秒");
			break;
		case R.id.sbar_clipsysp_js_size:
			c_tmp_spset_js_size = seekBar.getProgress() + 1;
			txt_clipsysp_js_size.setText(c_tmp_spset_js_size + "秒");
			break;
		default:
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Opens WebShow only when a network is available; otherwise a toast is shown. The last
	 * argument is not passed on.
	 */
	private void callopenweb(String c_url, int tmp_z, int tmp_s, String tmp_s_url, String tmp_s_name, String tmp_s_text, int tmp_fh) {
		if (((pubapplication) ClipSYSP.this.getApplication()).isNetworkAvailable()) {
			Intent intent = new Intent();
			intent.setClass(ClipSYSP.this, WebShow.class);
			Bundle bundle = new Bundle();
			bundle.putInt("c_zoom", tmp_z);
			bundle.putInt("c_share", tmp_s);
			bundle.putString("c_cur_url", c_url);
			bundle.putString("c_share_url", tmp_s_url);
			bundle.putString("c_share_name", tmp_s_name);
			bundle.putString("c_share_text", tmp_s_text);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			((pubapplication) ClipSYSP.this.getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}
	/**
	 * Decodes the picked picture and, when tmp_isqbg is set, makes white and black transparent. A
	 * decode exception shows a dialog, and nothing is added unless a bitmap was produced.
	 */
	private void addsypicview(boolean tmp_isqbg, String tmp_pic) {
		Bitmap c_pub_cur_main_bitmap = null;
		try {
			c_pub_cur_main_bitmap = BitmapFactory.decodeFile(tmp_pic, null);
			if (tmp_isqbg) {
				c_pub_cur_main_bitmap = ((pubapplication) ClipSYSP.this.getApplication()).eraseColor(c_pub_cur_main_bitmap, 0xFFFFFFFF, 0);
				c_pub_cur_main_bitmap = ((pubapplication) ClipSYSP.this.getApplication()).eraseColor(c_pub_cur_main_bitmap, 0xFF000000, 0);
			}
		} catch (Exception e) {
			((pubapplication) ClipSYSP.this.getApplication()).showpubDialog(ClipSYSP.this, "提示",
					"图片加载错误！先确认读写存储应用权限是否打开或图片是否太大原因:" + e.getMessage().toString());
		}
		if (c_pub_cur_main_bitmap != null) {
			clipsysp_RLayout.addView(addSingleView(c_pub_cur_main_bitmap, 1));// 1为背景等图片
		}
	}
}
