/*
 * Lets a logged-in user fill in a list of picture and text entries, in one of two ways chosen by
 * the incoming "c_cur_clfs" value. Value 2 loads a slot template as XML, cached in the
 * application's c_cur_tmp_h5listxml, and keeps each row's content in cur_hashMap; any other value
 * edits passed-in local pictures, with captions and styles held in cur_hashpic, cur_hashtxt and
 * cur_hashstyle. Incoming delimited strings are split into these row-keyed maps, the inner adapter
 * draws rows from them, and row widgets, the text watcher, the font panel and gallery/crop results
 * write edits back into the maps. Before a rebuild or on confirm, updatepictxt or updatepicfs
 * joins the maps back into the c_afferent strings, because addpicmap and the XML reader rebuild
 * from those strings, so edits survive only if serialization runs first. Confirm stores the
 * strings in the "tmp_create_qjmbzs" preferences, sets RESULT_OK when the write succeeds, and
 * closes this and the tracked activities.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvevio.dzhk.photo.activity.AlbumSelPhoto;
import com.ixvevio.dzhk.photo.util.Bimp;
import com.ixvevio.dzhk.photo.util.PublicWay;
import com.ixvevio.dzhk.tools.ClipPicture;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The deprecation warnings suppressed here come from platform calls such as FILL_PARENT,
 * setBackgroundDrawable and Resources.getColor. The activity is its own SeekBar listener, so the
 * font-size bar in the font panel reports to onProgressChanged.
 */
@SuppressWarnings("deprecation")
public class H5dheditlist extends Activity implements SeekBar.OnSeekBarChangeListener {
	// 公共控件
	private H5dheditList adapter;
	/**
	 * The single list that shows either local picture rows or template slot rows. Which kind it
	 * shows depends on c_afferent_fs.
	 */
	ListView mListView;// 控件名称
	/**
	 * Used after most button taps to hide the soft keyboard, so the keyboard does not stay over
	 * the list or the overlays.
	 */
	InputMethodManager tmp_cur_imm;
	/**
	 * Loading overlay. It is added to the root layout last, so it draws above the other two
	 * overlays when shown.
	 */
	private View loadshowFramelayout = null;
	/**
	 * Full-screen picture preview overlay, opened by tapping a row's thumbnail.
	 */
	private View loadshowFrameImagelayout = null;
	/**
	 * Font colour and size panel. It edits the style of the row whose key is stored in
	 * c_tmp_font_yh.
	 */
	private View fontFramefontsetlayout = null;
	// 界面显示-系统变量
	private int c_tmp_font_size = 12, c_tmp_font_yh = 0;
	/**
	 * Hex colour picked in the font panel. On confirm it is joined with c_tmp_font_size into a
	 * style string such as "color:#ff0000;font-size:16px" and stored under row c_tmp_font_yh.
	 */
	private String c_tmp_font_color = "#000000";
	// 文件传入的变量
	private String c_afferent_xspid = "", c_afferent_arrpic = "", c_afferent_arrtxt = "", c_afferent_arrcss = "",
			c_afferent_ptstxt = "";
	/**
	 * c_afferent_pnum caps how many local pictures may be added. c_afferent_fs selects the mode: 2
	 * is the template, 1 is local pictures with per-row flags from c_afferent_ptstxt, and any
	 * other value is local pictures with caption and style always enabled.
	 */
	private int c_afferent_pnum = 0, c_afferent_fs = 0;
	// 需要用到的参数
	private String c_tmp_cur_btylist = "", c_tmp_cur_w = "400", c_tmp_cur_h = "400", c_tmp_cur_c = "0",
			c_tmp_cur_pictype = "";
	/**
	 * Zero-based row of the template slot whose picture is being picked. It is set before the
	 * gallery opens and read again when the crop result arrives, so it must not change in between.
	 */
	private int c_tmp_cur_num = 0;
	/**
	 * Folder prefix for cropped picture files. A file name is appended to it directly, so it has
	 * to end with a separator.
	 */
	private String SD_CARD_PATH = "";
	// 图片显示及字体设置控件
	ImageView img_frameimgeshow;
	/**
	 * Font panel widgets. onFrameFontInit looks them up and stores them here, and fontloclisttxt
	 * and onProgressChanged update them.
	 */
	TextView txt_framefontset_font_size, txt_framefontset_font_color, txt_framefontset_font_showxg;
	/**
	 * Reports changes to onProgressChanged, which turns progress into a pixel size.
	 */
	SeekBar sbar_framefontset_font_size;
	// 当前焦点行
	private int mTouchItemPosition = -1;
	// 全域变量
	HashMap<Integer, String> cur_hashpic = new HashMap<Integer, String>();
	HashMap<Integer, String> cur_hashtxt = new HashMap<Integer, String>();
	HashMap<Integer, String> cur_hashstyle = new HashMap<Integer, String>();
	/**
	 * Template-mode row content. The first character is a type marker, "1" for text or "2" for a
	 * picture, and the rest is the content. For example, "2/sdcard/x.jpg" is a chosen picture, and
	 * a bare "2" or "1" is an empty slot.
	 */
	HashMap<Integer, String> cur_hashMap = new HashMap<Integer, String>();
	// 裁剪及选图请求码
	private final int RETURN_CLIP_CODE = 1003;
	/**
	 * Request codes that onActivityResult uses to tell a crop result from a gallery pick.
	 */
	private final int REQUEST_CODE_PICK_PIC = 1005;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, otherwise the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h5dheditlist);
		// Registers this activity through the application's addActivity.
		pubapplication.getInstance().addActivity(this);
		// On API levels above 10, this logs disk and network access on the main thread, and ends
		// the process if a SQLite object is leaked (penaltyDeath).
		if (Build.VERSION.SDK_INT > 10) {
			StrictMode.setThreadPolicy(
					new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
							.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog()
					.penaltyDeath().build());
		}
		// The extras are parsed later as follows: c_cur_arrpic splits on "," in local mode and on
		// "§" in template mode, c_cur_arrtxt and c_cur_arrcss split on "§", and c_cur_pts splits
		// on "@". The intent must carry extras, because bundle is used without a check.
		Bundle bundle = getIntent().getExtras();
		c_afferent_xspid = bundle.getString("c_cur_xspid");
		c_afferent_arrpic = bundle.getString("c_cur_arrpic");
		c_afferent_arrtxt = bundle.getString("c_cur_arrtxt");
		c_afferent_arrcss = bundle.getString("c_cur_arrcss");
		c_afferent_pnum = bundle.getInt("c_cur_pnum");
		c_afferent_ptstxt = bundle.getString("c_cur_pts");
		c_afferent_fs = bundle.getInt("c_cur_clfs");
		// 检测用户是否已登录=========================================================
		if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
			// 没有登录直接进入登录界面
			Intent mainIntent = new Intent();
			// An empty current user sends the user to UserLogin and finishes this screen, so
			// onInit and the editor never run.
			mainIntent.setClass(H5dheditlist.this, UserLogin.class);
			H5dheditlist.this.startActivity(mainIntent);
			finish();
		} else {
			// Clears the shared album selection and its counter before init, so pictures picked in
			// an earlier album session are not appended by onRestart.
			Bimp.tempSelectBitmap.clear();
			Bimp.max = 0;
			onInit();
		}
	}

	// 初始化
	private void onInit() {
		// 界面处理
		tmp_cur_imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
		// 图片临时目录
		SD_CARD_PATH = ((pubapplication) getApplication()).PIC_TEMP_PATH;
		// If the configured temp folder does not exist, files go to the external storage root
		// instead. The separator is added so onActivityResult can append a file name.
		File f = new File(((pubapplication) getApplication()).PIC_TEMP_PATH);
		if (!f.exists()) {
			SD_CARD_PATH = Environment.getExternalStorageDirectory() + File.separator;// 获取跟目录
		}
		RelativeLayout h5dheditlist_RLayout = (RelativeLayout) findViewById(R.id.h5dheditlist_RLayout);
		// Each overlay is inflated once, stretched over the root RelativeLayout and hidden.
		// Showing one later is only a visibility change, and a view added later draws above those
		// added earlier.
		loadshowFrameImagelayout = super.getLayoutInflater().inflate(R.layout.frameimageshow, null);
		h5dheditlist_RLayout.addView(loadshowFrameImagelayout, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		loadshowFrameImagelayout.setVisibility(View.GONE);
		onFrameImageInit();
		// 字体设置界面
		fontFramefontsetlayout = super.getLayoutInflater().inflate(R.layout.framefontset, null);
		h5dheditlist_RLayout.addView(fontFramefontsetlayout, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		fontFramefontsetlayout.setVisibility(View.GONE);
		onFrameFontInit();
		// 装载初始窗口
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		h5dheditlist_RLayout.addView(loadshowFramelayout, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		// 返回上级----------------------------------------------------------
		ImageView img_h5dheditlist_return = (ImageView) findViewById(R.id.img_h5dheditlist_return);
		img_h5dheditlist_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closepub();
			}
		});
		// 点击事件，完成操作----------------------------------------------------------
		RelativeLayout ray_h5dheditlist_qr = (RelativeLayout) findViewById(R.id.ray_h5dheditlist_qr);
		// Confirm. In template mode it first checks required slots, then serializes. In local mode
		// it requires at least one picture. Either way it saves the strings, sets the result and
		// closes.
		ray_h5dheditlist_qr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// c_tmp_cur_btylist holds one required flag per template row, e.g. "1,0,1". A row
				// is missing when its flag is "1" and its cur_hashMap value is only the
				// one-character type marker.
				if (c_afferent_fs == 2) {
					if (cur_hashMap == null || c_tmp_cur_btylist.length() <= 0) {
						((pubapplication) getApplication()).showpubDialog(H5dheditlist.this, "提示", "请先填写或选择您要定制的内容才能合成！");
					} else {
						String tmp_flag = "";
						// A comma after position 0 means several rows. Example: flags "1,0,1" with
						// rows {0:"1", 1:"1abc", 2:"2/a.jpg"} gives tmp_flag "1", so the message
						// names item 1.
						if (c_tmp_cur_btylist.indexOf(",") > 0) {
							String[] arr_bty = c_tmp_cur_btylist.split(",");
							for (int i = 0; i < arr_bty.length; i++) {
								if (arr_bty[i].equalsIgnoreCase("1") && cur_hashMap.get(i).length() <= 1) {
									if (tmp_flag.length() == 0) {
										tmp_flag = (i + 1) + "";
									} else {
										tmp_flag += "," + (i + 1);
									}
								}
							}
						} else {
							// With a single row, the flag list has no comma and only row 0 is
							// checked.
							if (c_tmp_cur_btylist.equalsIgnoreCase("1") && cur_hashMap.get(0).length() <= 1) {
								tmp_flag = "1";
							}
						}
						if (tmp_flag.length() == 0) {
							// Passing 1 wraps styled text rows in span tags. c_afferent_arrpic
							// then holds the "§"-joined "p"/"t" items, and c_afferent_arrcss holds
							// their styles.
							updatepicfs(1);
							// 保存到SharedPreferences==============================
							SharedPreferences preferences = getSharedPreferences("tmp_create_qjmbzs", 0);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putString("qjzs_pic", c_afferent_arrpic);
							editor.putString("qjzs_w", c_afferent_arrtxt);
							editor.putString("qjzs_h", c_afferent_arrcss);
							if (editor.commit()) {
								setResult(RESULT_OK);
							}
							closepub();
						} else {
							((pubapplication) getApplication()).showpubDialog(H5dheditlist.this, "提示",
									"请先填写或选择您要定制的内容才能合成！(第" + tmp_flag + "项必填)");
						}
					}
				} else {
					// -1 skips no row, and 1 wraps captions that have a style in span tags, so the
					// saved text carries its colour and size.
					if (cur_hashpic.size() > 0) {
						updatepictxt(-1, 1);
						// 保存到SharedPreferences==============================
						SharedPreferences preferences = getSharedPreferences("tmp_create_qjmbzs", 0);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("qjzs_pic", c_afferent_arrpic);
						editor.putString("qjzs_w", c_afferent_arrtxt);
						editor.putString("qjzs_h", c_afferent_arrcss);
						if (editor.commit()) {
							setResult(RESULT_OK);
						}
						closepub();
					} else {
						((pubapplication) getApplication()).showpubDialog(H5dheditlist.this, "提示", "您没有添加图片内容。");
					}
				}
				// Hides the keyboard whichever branch ran, including when a warning dialog was
				// shown.
				if (tmp_cur_imm.isActive()) {
					tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
			}
		});
		// 点击事件，增加图片----------------------------------------------------------
		Button btn_h5dheditlist_add = (Button) findViewById(R.id.btn_h5dheditlist_add);
		btn_h5dheditlist_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 空串不计为一张图片
				int tmp_num = c_afferent_arrpic.length() == 0 ? 0 : c_afferent_arrpic.split(",").length;
				tmp_num = c_afferent_pnum - tmp_num;
				if (tmp_num > 0) {
					Intent intent = new Intent(H5dheditlist.this, AlbumSelPhoto.class);
					intent.putExtra("c_num", tmp_num);
					startActivity(intent);
				} else {
					((pubapplication) getApplication()).showpubDialog(H5dheditlist.this, "提示", "对不起，图片已达到最高数量。");
				}
				if (tmp_cur_imm.isActive()) {
					tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
			}
		});
		// =============================================================================
		// 列表控件
		mListView = (ListView) findViewById(R.id.lview_h5dheditlist);
		adapter = new H5dheditList(H5dheditlist.this, mListView);
		mListView.setAdapter(adapter);
		// 初加载
		if (c_afferent_fs == 2) {
			RelativeLayout rlay_h5dheditlist_cz = (RelativeLayout) findViewById(R.id.rlay_h5dheditlist_cz);
			rlay_h5dheditlist_cz.setVisibility(View.GONE);
			if (((pubapplication) getApplication()).c_cur_tmp_h5listxml.length() == 0) {
				// 加载列表
				load_Thread(2, 1, "1");
			} else {
				readpicxmllist();
			}
		} else {
			addpicmap();
		}
	}

	// 图片显示界面
	private void onFrameImageInit() {
		// 取消
		TextView txt_no_frameimageshow = (TextView) loadshowFrameImagelayout.findViewById(R.id.txt_no_frameimageshow);
		txt_no_frameimageshow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadshowFrameImagelayout.setVisibility(View.GONE);
			}
		});
		// 关闭
		ImageView img_close_frameimge = (ImageView) loadshowFrameImagelayout.findViewById(R.id.img_close_frameimge);
		img_close_frameimge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadshowFrameImagelayout.setVisibility(View.GONE);
			}
		});
		// 窗口背景
		LinearLayout lay_frameimgeshow_main = (LinearLayout) loadshowFrameImagelayout.findViewById(R.id.lay_frameimgeshow_main);
		// Clears the preview panel's background.
		lay_frameimgeshow_main.setBackgroundDrawable(null);// 窗口背景
		// 隐藏按钮
		LinearLayout lay_frameimge_top = (LinearLayout) loadshowFrameImagelayout.findViewById(R.id.lay_frameimge_top);
		// The preview's top bar and save button are hidden, so the panel only displays a picture.
		lay_frameimge_top.setVisibility(View.GONE);
		Button btn_frameimge_save = (Button) loadshowFrameImagelayout.findViewById(R.id.btn_frameimge_save);
		btn_frameimge_save.setVisibility(View.GONE);
		// 图片显示
		img_frameimgeshow = (ImageView) loadshowFrameImagelayout.findViewById(R.id.img_frameimgeshow);
		// FIT_XY stretches the picture to the whole view, ignoring its aspect ratio.
		img_frameimgeshow.setScaleType(ImageView.ScaleType.FIT_XY);// 进行缩放
		img_frameimgeshow.setAdjustViewBounds(false);// 不进行横纵比例调整
		img_frameimgeshow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		// Tapping the picture, the cancel text or the close icon all hide the preview.
		img_frameimgeshow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadshowFrameImagelayout.setVisibility(View.GONE);
			}
		});
	}

	// 字体界面
	private void onFrameFontInit() {
		// 取消
		ImageView bth_del_framefontset = (ImageView) fontFramefontsetlayout.findViewById(R.id.bth_del_framefontset);
		bth_del_framefontset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fontFramefontsetlayout.setVisibility(View.GONE);
			}
		});
		// 字体大小
		txt_framefontset_font_showxg = (TextView) fontFramefontsetlayout.findViewById(R.id.txt_framefontset_font_showxg);
		sbar_framefontset_font_size = (SeekBar) fontFramefontsetlayout.findViewById(R.id.sbar_framefontset_font_size);
		// The bar reports to this activity. Its progress plus 8 becomes the font size.
		sbar_framefontset_font_size.setOnSeekBarChangeListener(this);
		txt_framefontset_font_size = (TextView) fontFramefontsetlayout.findViewById(R.id.txt_framefontset_font_size);
		txt_framefontset_font_color = (TextView) fontFramefontsetlayout.findViewById(R.id.txt_framefontset_font_color);
		// 字体颜色
		// 黑色
		TextView txt_framefontset_font_black = (TextView) fontFramefontsetlayout.findViewById(R.id.txt_framefontset_font_black);
		// Each swatch sets the colour label, the label and preview colours, and the hex value
		// later written into the style string. The hex values are matched back by fontloclisttxt,
		// so the two lists must stay in step.
		txt_framefontset_font_black.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txt_framefontset_font_color.setText("黑色");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.white_n));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.white_n));
				c_tmp_font_color = "#000000";
			}
		});
		// 白色
		TextView txt_framefontset_font_white = (TextView) fontFramefontsetlayout.findViewById(R.id.txt_framefontset_font_white);
		txt_framefontset_font_white.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txt_framefontset_font_color.setText("白色");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.black));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.black));
				c_tmp_font_color = "#ffffff";
			}
		});
		// 红色
		TextView txt_framefontset_font_red = (TextView) fontFramefontsetlayout.findViewById(R.id.txt_framefontset_font_red);
		txt_framefontset_font_red.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txt_framefontset_font_color.setText("红色");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.red));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.red));
				c_tmp_font_color = "#ff0000";
			}
		});
		// 橙色
		TextView txt_framefontset_font_orange = (TextView) fontFramefontsetlayout.findViewById(R.id.txt_framefontset_font_orange);
		txt_framefontset_font_orange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txt_framefontset_font_color.setText("橙色");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.orange));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.orange));
				c_tmp_font_color = "#ff7a00";
			}
		});
		// 黄色
		TextView txt_framefontset_font_yellow = (TextView) fontFramefontsetlayout.findViewById(R.id.txt_framefontset_font_yellow);
		txt_framefontset_font_yellow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txt_framefontset_font_color.setText("黄色");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.yellow));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.yellow));
				c_tmp_font_color = "#ffff00";
			}
		});
		// 绿色
		TextView txt_framefontset_font_green = (TextView) fontFramefontsetlayout.findViewById(R.id.txt_framefontset_font_green);
		txt_framefontset_font_green.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txt_framefontset_font_color.setText("绿色");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.green));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.green));
				c_tmp_font_color = "#00ff00";
			}
		});
		// 青色
		TextView txt_framefontset_font_cyan = (TextView) fontFramefontsetlayout.findViewById(R.id.txt_framefontset_font_cyan);
		txt_framefontset_font_cyan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txt_framefontset_font_color.setText("青色");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.teal));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.teal));
				c_tmp_font_color = "#00FFFF";
			}
		});
		// 蓝色
		TextView txt_framefontset_font_blue = (TextView) fontFramefontsetlayout.findViewById(R.id.txt_framefontset_font_blue);
		txt_framefontset_font_blue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txt_framefontset_font_color.setText("蓝色");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.blue));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.blue));
				c_tmp_font_color = "#0000ff";
			}
		});
		// 紫色
		TextView txt_framefontset_font_purple = (TextView) fontFramefontsetlayout.findViewById(R.id.txt_framefontset_font_purple);
		txt_framefontset_font_purple.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txt_framefontset_font_color.setText("紫色");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.purple));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.purple));
				c_tmp_font_color = "#ff00ff";
			}
		});
		// 灰色
		TextView txt_framefontset_font_grey = (TextView) fontFramefontsetlayout.findViewById(R.id.txt_framefontset_font_grey);
		txt_framefontset_font_grey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txt_framefontset_font_color.setText("灰色");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.grey));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.grey));
				c_tmp_font_color = "#666666";
			}
		});
		// 确定
		Button btn_framefontset_queren = (Button) fontFramefontsetlayout.findViewById(R.id.btn_framefontset_queren);
		// Builds e.g. "color:#ff7a00;font-size:18px" and stores it only in cur_hashstyle. It
		// reaches the output strings when updatepictxt or updatepicfs next runs. fontloclisttxt
		// parses this exact format back.
		btn_framefontset_queren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tmp_aaa = "color:" + c_tmp_font_color + ";font-size:" + c_tmp_font_size + "px";
				cur_hashstyle.put(c_tmp_font_yh, tmp_aaa);
				fontFramefontsetlayout.setVisibility(View.GONE);
			}
		});
	}

	// 显示图片
	private void addpicmap() {
		// Rebuilds every local-mode row from the c_afferent strings. The maps are cleared first,
		// so rows removed from the strings disappear from the maps as well.
		adapter.clean();
		if (cur_hashpic != null) {
			cur_hashpic.clear();
		}
		if (cur_hashtxt != null) {
			cur_hashtxt.clear();
		}
		if (cur_hashstyle != null) {
			cur_hashstyle.clear();
		}
		String[] arr_pic = c_afferent_arrpic.split(",");
		String[] arr_txt = c_afferent_arrtxt.split("§");
		String[] arr_css = c_afferent_arrcss.split("§");
		String[] arr_pts = c_afferent_ptstxt.split("@");
		for (int i = 0; i < arr_pic.length; i++) {
			// An empty picture entry, such as from an empty string, produces no row.
			if (arr_pic[i].length() > 0) {
				cur_hashpic.put(i, arr_pic[i]);
				cur_hashtxt.put(i, arr_txt[i]);
				cur_hashstyle.put(i, arr_css[i]);
				int tmp_t, tmp_s;
				// In mode 1, a row's "@"-separated part turns on the caption editor when it
				// contains "txt_" after its first character, and the style button when it contains
				// "sty_". Other local modes enable both.
				if (c_afferent_fs == 1) {
					tmp_t = 0;
					tmp_s = 0;
					if (arr_pts[i] != null) {
						if (arr_pts[i].indexOf("txt_") > 0) {
							tmp_t = 1;
						}
						if (arr_pts[i].indexOf("sty_") > 0) {
							tmp_s = 1;
						}
					}
				} else {
					tmp_t = 1;
					tmp_s = 1;
				}
				// The row id and sequence number are 1-based (i + 1). Row handlers subtract 1 to
				// get back to the map key.
				adapter.addH5dheditListView(1, (i + 1) + "", (i + 1), arr_pic[i], arr_txt[i], tmp_t, tmp_s);
			}
		}
		adapter.notifyDataSetChanged();
		loadshowFramelayout.setVisibility(View.GONE);
	}

	// 图片删除
	private void delloclistpic(int tmp_yh) {
		// Serializes all rows except tmp_yh, then rebuilds from the strings, so later rows shift
		// down. Example: deleting row 1 of three keeps rows 0 and 2, which become rows 0 and 1.
		updatepictxt(tmp_yh, 0);
		addpicmap();
	}

	// 图片移动
	private void moveloclistpic(int tmp_fs, int tmp_yh) {
		// 1 swaps the row with the one above and 2 with the one below. The picture, caption and
		// style maps are swapped together so a caption stays with its picture. getView hides the
		// up arrow on row 0 and the down arrow on the last row, so the neighbour exists.
		if (tmp_fs == 1) {
			// 交换图片
			String tmp_aaa = cur_hashpic.get(tmp_yh);
			cur_hashpic.put(tmp_yh, cur_hashpic.get(tmp_yh - 1));
			cur_hashpic.put(tmp_yh - 1, tmp_aaa);
			// 交换内容
			String tmp_aaa1 = cur_hashtxt.get(tmp_yh);
			cur_hashtxt.put(tmp_yh, cur_hashtxt.get(tmp_yh - 1));
			cur_hashtxt.put(tmp_yh - 1, tmp_aaa1);
			// 交换样式
			String tmp_aaa2 = cur_hashstyle.get(tmp_yh);
			cur_hashstyle.put(tmp_yh, cur_hashstyle.get(tmp_yh - 1));
			cur_hashstyle.put(tmp_yh - 1, tmp_aaa2);
		} else if (tmp_fs == 2) {
			// 交换图片
			String tmp_aaa = cur_hashpic.get(tmp_yh);
			cur_hashpic.put(tmp_yh, cur_hashpic.get(tmp_yh + 1));
			cur_hashpic.put(tmp_yh + 1, tmp_aaa);
			// 交换内容
			String tmp_aaa1 = cur_hashtxt.get(tmp_yh);
			cur_hashtxt.put(tmp_yh, cur_hashtxt.get(tmp_yh + 1));
			cur_hashtxt.put(tmp_yh + 1, tmp_aaa1);
			// 交换样式
			String tmp_aaa2 = cur_hashstyle.get(tmp_yh);
			cur_hashstyle.put(tmp_yh, cur_hashstyle.get(tmp_yh + 1));
			cur_hashstyle.put(tmp_yh + 1, tmp_aaa2);
		}
		// Writes the swapped maps into the strings without span tags, then rebuilds the rows from
		// those strings.
		updatepictxt(-1, 0);
		addpicmap();
	}

	// 更新图片及描述
	private void updatepictxt(int tmp_yh, int tmp_qr) {
		// Joins the maps into c_afferent_arrpic (comma-separated), c_afferent_arrtxt and
		// c_afferent_arrcss ("§"-separated), leaving out row tmp_yh. If the picture map is empty,
		// the strings are left as they were.
		if (cur_hashpic.size() > 0) {
			String tmp_pic = "", tmp_txt = "", tmp_css = "";
			for (int i = 0; i < cur_hashpic.size(); i++) {
				if (tmp_yh != i) {
					// The first row kept is the one that meets an empty tmp_pic. After that, each
					// row is appended behind a separator.
					if (tmp_pic.length() == 0) {
						tmp_pic = cur_hashpic.get(i);
						String tmp_aaa = cur_hashtxt.get(i);
						String tmp_bbb = cur_hashstyle.get(i);
						if (tmp_aaa.length() == 0) {
							tmp_aaa = "　";
						}
						if (tmp_bbb.equalsIgnoreCase("　")) {
							tmp_bbb = "";
						}
						if (tmp_qr == 1 && tmp_bbb.length() > 0) {
							tmp_txt = "<span style=\"" + tmp_bbb + "\">" + tmp_aaa + "</span>";
						} else {
							tmp_txt = tmp_aaa;
						}
						if (cur_hashstyle.get(i).length() == 0) {
							tmp_css = "　";
						} else {
							tmp_css = cur_hashstyle.get(i);
						}
					} else {
						tmp_pic += "," + cur_hashpic.get(i);
						String tmp_aaa = cur_hashtxt.get(i);
						String tmp_bbb = cur_hashstyle.get(i);
						if (tmp_aaa.length() == 0) {
							tmp_aaa = "　";
						}
						if (tmp_bbb.equalsIgnoreCase("　")) {
							tmp_bbb = "";
						}
						if (tmp_qr == 1 && tmp_bbb.length() > 0) {
							tmp_txt += "§" + "<span style=\"" + tmp_bbb + "\">" + tmp_aaa + "</span>";
						} else {
							tmp_txt += "§" + tmp_aaa;
						}
						if (cur_hashstyle.get(i).length() == 0) {
							tmp_css += "§" + "　";
						} else {
							tmp_css += "§" + cur_hashstyle.get(i);
						}
					}
				}
			}
			c_afferent_arrpic = tmp_pic;
			c_afferent_arrtxt = tmp_txt;
			c_afferent_arrcss = tmp_css;
		}
	}

	private void updatepicfs(int tmp_qr) {
		if (cur_hashMap.size() > 0) {
			String tmp_pic = "", tmp_css = "";
			for (int i = 0; i < cur_hashMap.size(); i++) {
				if (cur_hashMap.get(i).length() > 0) {
					if (cur_hashMap.get(i).substring(0, 1).equalsIgnoreCase("2")) {
						if (tmp_pic.length() == 0) {
							tmp_pic = "p" + cur_hashMap.get(i).substring(1);
						} else {
							tmp_pic += "§" + "p" + cur_hashMap.get(i).substring(1);
						}
					} else if (cur_hashMap.get(i).substring(0, 1).equalsIgnoreCase("1")) {
						String tmp_aaa = cur_hashMap.get(i).substring(1);
						String tmp_bbb = cur_hashstyle.get(i);
						if (tmp_bbb.equalsIgnoreCase("　")) {
							tmp_bbb = "";
						}
						if (tmp_qr == 1 && tmp_bbb.length() > 0) {
							if (tmp_pic.length() == 0) {
								tmp_pic = "t" + "<span style=\"" + tmp_bbb + "\">" + tmp_aaa + "</span>";
							} else {
								tmp_pic += "§" + "t" + "<span style=\"" + tmp_bbb + "\">" + tmp_aaa + "</span>";
							}
						} else {
							if (tmp_pic.length() == 0) {
								tmp_pic = "t" + tmp_aaa;
							} else {
								tmp_pic += "§" + "t" + tmp_aaa;
							}
						}
					}
					if (tmp_css.length() == 0) {
						if (cur_hashstyle.get(i).length() == 0) {
							tmp_css = "　";
						} else {
							tmp_css = cur_hashstyle.get(i);
						}
					} else {
						if (cur_hashstyle.get(i).length() == 0) {
							tmp_css += "§" + "　";
						} else {
							tmp_css += "§" + cur_hashstyle.get(i);
						}
					}
				}
			}
			c_afferent_arrpic = tmp_pic;
			c_afferent_arrcss = tmp_css;
		}
	}

	// 字体颜色大小设置
	private void fontloclisttxt(int tmp_yh) {
		// Remembers the row so the panel's confirm button writes to it. The stored style is then
		// parsed back: "color:#ff7a00;font-size:18px" gives colour "#ff7a00" and size "18".
		// Without a ";", the colour stays empty and the whole string is treated as the size.
		c_tmp_font_yh = tmp_yh;
		if (cur_hashstyle.get(c_tmp_font_yh).length() > 0) {
			String tmp_color = "", tmp_size = cur_hashstyle.get(c_tmp_font_yh);
			if (tmp_size.indexOf(";") > 0) {
				tmp_color = tmp_size.substring(0, tmp_size.indexOf(";")).replace("color:", "");
				tmp_size = tmp_size.substring(tmp_size.indexOf(";") + 1).replace("font-size:", "").replace("px", "");
			}
			// 颜色判定
			if (tmp_color.equalsIgnoreCase("#000000")) {
				txt_framefontset_font_color.setText("黑色");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.white_n));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.white_n));
				c_tmp_font_color = "#000000";
			} else if (tmp_color.equalsIgnoreCase("#ffffff")) {
				txt_framefontset_font_color.setText("白色");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.black));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.black));
				c_tmp_font_color = "#ffffff";
			} else if (tmp_color.equalsIgnoreCase("#ff0000")) {
				txt_framefontset_font_color.setText("红色");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.red));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.red));
				c_tmp_font_color = "#ff0000";
			} else if (tmp_color.equalsIgnoreCase("#ff7a00")) {
				txt_framefontset_font_color.setText("橙色");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.orange));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.orange));
				c_tmp_font_color = "#ff7a00";
			} else if (tmp_color.equalsIgnoreCase("#ffff00")) {
				txt_framefontset_font_color.setText("黄色");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.yellow));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.yellow));
				c_tmp_font_color = "#ffff00";
			} else if (tmp_color.equalsIgnoreCase("#00ff00") || tmp_color.equalsIgnoreCase("#ee5d5b")) {
				txt_framefontset_font_color.setText("绿色");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.green));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.green));
				c_tmp_font_color = "#00ff00";
			} else if (tmp_color.equalsIgnoreCase("#00FFFF")) {
				txt_framefontset_font_color.setText("青色");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.teal));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.teal));
				c_tmp_font_color = "#00FFFF";
			} else if (tmp_color.equalsIgnoreCase("#0000ff")) {
				txt_framefontset_font_color.setText("蓝色");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.blue));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.blue));
				c_tmp_font_color = "#0000ff";
			} else if (tmp_color.equalsIgnoreCase("#ff00ff")) {
				txt_framefontset_font_color.setText("紫色");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.purple));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.purple));
				c_tmp_font_color = "#ff00ff";
			} else if (tmp_color.equalsIgnoreCase("#666666")) {
				txt_framefontset_font_color.setText("灰色");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.grey));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.grey));
				c_tmp_font_color = "#666666";
			} else {
				txt_framefontset_font_color.setText("默认");
				txt_framefontset_font_color.setTextColor(getResources().getColor(R.color.grey_4));
				txt_framefontset_font_showxg.setTextColor(getResources().getColor(R.color.grey_4));
				c_tmp_font_color = "#000000";
			}
			// 字体大小
			if (((pubapplication) getApplication()).isNum(tmp_size)) {
				c_tmp_font_size = Integer.valueOf(tmp_size);
			} else {
				c_tmp_font_size = 12;
			}
			txt_framefontset_font_size.setText(c_tmp_font_size + "px");
			txt_framefontset_font_showxg.setTextSize(c_tmp_font_size);
		}
		// The panel opens even when the row has no style yet. It then shows the colour and size
		// last used in the panel.
		fontFramefontsetlayout.setVisibility(View.VISIBLE);
	}

	// 加载数据
	private void load_Thread(final int tmp_lb, final int tmp_load, final String tmp_page) {
		// Without a network, only a toast is shown. tmp_load 1 shows the loading overlay before
		// the worker starts.
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			if (tmp_load == 1) {
				closeloadshowpar(true);
			}
			// The worker fills the application's XML cache through readwebbaikedata. If the first
			// call returns an empty string, it tries once more, differing only in the last
			// argument, "1". Parsing happens later on the main thread in load_handler.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					Message msg = new Message();
					msg.what = tmp_lb;
					switch (tmp_lb) {
					case 2:
						((pubapplication) getApplication()).c_cur_tmp_h5listxml = ((pubapplication) getApplication()).readwebbaikedata(
								"45", c_afferent_xspid, ((pubapplication) getApplication()).c_pub_cur_user, "0", "", "0",
								"", "", "20", tmp_page, 0, "");
						if (((pubapplication) getApplication()).c_cur_tmp_h5listxml.length() < 1) {
							((pubapplication) getApplication()).c_cur_tmp_h5listxml = ((pubapplication) getApplication())
									.readwebbaikedata("45", c_afferent_xspid, ((pubapplication) getApplication()).c_pub_cur_user,
											"0", "", "0", "", "", "20", tmp_page, 0, "1");
						}
						break;
					}
					// load_handler was created on the main thread with the activity, so the
					// message is handled there. Its what value is tmp_lb, e.g. 2 parses the XML.
					load_handler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			});
			t.start();
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}

	// Handler-------------------------------------------------------------------
	private Handler load_handler = new Handler() {
		// 1 hides the loading overlay after a 1000 ms delay. 2 parses the cached XML into rows and
		// hides the overlay at once.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				closeloadshowpar(false);
				break;
			case 2:
				readpicxmllist();
				loadshowFramelayout.setVisibility(View.GONE);
				break;
			}
		}
	};

	// 读取XML
	private void readpicxmllist() {
		// Clears the rows before parsing, so a reload never duplicates them. A failed parse shows
		// a toast, and the list is refreshed either way.
		adapter.clean();
		boolean tmp_aaa = webxspmbmxdatatoxml(((pubapplication) getApplication()).c_cur_tmp_h5listxml, "200", adapter);
		if (!tmp_aaa) {
			((pubapplication) getApplication()).showpubToast("网络错误，数据加载失败！");
		}
		adapter.notifyDataSetChanged();
	}

	// 读取详情数据
	private boolean webxspmbmxdatatoxml(String tmp_xml, String tmp_num, H5dheditList adapter) {
		// Reads the date_count and lists elements from the XML. It returns true only when the
		// count is not "0" and at least one lists item was parsed. Each item adds one slot row,
		// sets its cur_hashMap and cur_hashstyle entry at the item's index, and adds its required
		// flag to c_tmp_cur_btylist.
		boolean tmp_return = false;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = null;
			builder = dbf.newDocumentBuilder();
			InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes());
			Document doc = builder.parse(xmlss);
			Element root = doc.getDocumentElement();
			NodeList nl_date_count = root.getElementsByTagName("date_count");
			Element date_count = (Element) nl_date_count.item(0);
			String date_count_value = date_count.getFirstChild().getNodeValue();
			if (!date_count_value.equalsIgnoreCase("0")) {
				NodeList books = root.getElementsByTagName("lists");
				if (books.getLength() > 0) {
					// The required-flag list is rebuilt from scratch each time the XML is parsed.
					c_tmp_cur_btylist = "";
					boolean tmp_ff = false, tmp_ee = false;
					String[] arr_pic = null, arr_sty = null;
					// 图片
					if (c_afferent_arrpic.length() > 0) {
						// Previously saved template content is restored by position. A part such
						// as "p/a.jpg" loses its first character and gets the type marker for that
						// slot, so it becomes "2/a.jpg".
						arr_pic = c_afferent_arrpic.split("§");
						if (arr_pic.length > 0) {
							tmp_ff = true;
						}
					}
					// 样式
					if (c_afferent_arrcss.length() > 0) {
						arr_sty = c_afferent_arrcss.split("§");
						if (arr_sty.length > 0) {
							tmp_ee = true;
						}
					}
					for (int i = 0; i < books.getLength(); i++) {
						Element book = (Element) books.item(i);
						String db_id = book.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();
						String db_linkid = book.getElementsByTagName("c_linkid").item(0).getFirstChild().getNodeValue();
						String db_xh = book.getElementsByTagName("c_xh").item(0).getFirstChild().getNodeValue();
						String db_type = book.getElementsByTagName("c_type").item(0).getFirstChild().getNodeValue();
						String db_pictype = book.getElementsByTagName("c_pictype").item(0).getFirstChild().getNodeValue();
						String db_pic = book.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue();
						String db_mrpic = book.getElementsByTagName("c_mrpic").item(0).getFirstChild().getNodeValue();
						String db_ysxz = book.getElementsByTagName("c_ysxz").item(0).getFirstChild().getNodeValue();
						String db_bty = book.getElementsByTagName("c_bty").item(0).getFirstChild().getNodeValue();
						String db_circle = book.getElementsByTagName("c_hd").item(0).getFirstChild().getNodeValue();
						String db_ispy = book.getElementsByTagName("c_ispy").item(0).getFirstChild().getNodeValue();
						String db_pysc = book.getElementsByTagName("c_pysc").item(0).getFirstChild().getNodeValue();
						// "0" in the picture and default-content fields means none, and becomes
						// empty.
						if (db_pic.equalsIgnoreCase("0")) {
							db_pic = "";
						}
						if (db_mrpic.equalsIgnoreCase("0")) {
							db_mrpic = "";
						}
						// Builds e.g. "1,0,1," and the trailing comma is cut after the loop.
						c_tmp_cur_btylist += db_bty + ",";
						int db_ms = 0;
						// c_type "2" is a picture slot; anything else is a text slot. Text slots
						// whose c_pictype is "sty" also get the style button (db_ms 1).
						if (db_type.equalsIgnoreCase("2")) {
							if (tmp_ff && arr_pic[i] != null && arr_pic[i].length() > 0) {
								cur_hashMap.put(i, "2" + arr_pic[i].substring(1));
							} else {
								cur_hashMap.put(i, "2");
							}
						} else {
							if (tmp_ff && arr_pic[i] != null && arr_pic[i].length() > 0) {
								cur_hashMap.put(i, "1" + arr_pic[i].substring(1));
							} else {
								cur_hashMap.put(i, "1");
							}
							if (db_pictype.equalsIgnoreCase("sty")) {
								db_ms = 1;
							}
						}
						if (tmp_ee && arr_sty[i] != null && arr_sty[i].length() > 0) {
							cur_hashstyle.put(i, arr_sty[i]);
						} else {
							cur_hashstyle.put(i, "");
						}
						// Keeps only the first comma-separated value of c_hd, e.g. "20,20" becomes
						// "20". It is later used as the corner radius for cropped pictures.
						if (db_circle.indexOf(",") > 0) {
							db_circle = db_circle.substring(0, db_circle.indexOf(","));
						}
						// 加入到列
						adapter.addH5DETAILListView(2, db_id, db_linkid, db_xh, Integer.valueOf(db_type), db_pic, db_mrpic,
								db_ysxz, db_bty, db_circle, db_ispy, db_pysc, db_pictype, db_ms);
					}
					if (c_tmp_cur_btylist.length() > 0) {
						c_tmp_cur_btylist = c_tmp_cur_btylist.substring(0, c_tmp_cur_btylist.length() - 1);
					}
					tmp_return = true;
				}
			}
		} catch (Exception e) {
			tmp_return = false;
		}
		return tmp_return;
	}

	// 弹出退出对话框------------------------------------------------------
	private void chkexiteditdialog() {
		// Confirming leaves through closepub without saving; cancelling keeps the user on the
		// screen.
		Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.hello)
				.setMessage("您有操作过新的内容还没保存，是否放弃离开页面？")
				.setPositiveButton(R.string.queren_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						closepub();
					}
				})
				.setNegativeButton(R.string.quxiao_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		dialog.show();
	}

	// 关闭所有界面------------------------------------------------------
	private void closepub() {
		// Finishes every non-null activity in PublicWay.activityList, then this one.
		for (int i = 0; i < PublicWay.activityList.size(); i++) {
			if (null != PublicWay.activityList.get(i)) {
				PublicWay.activityList.get(i).finish();
			}
		}
		finish();
	}

	// 关闭-取消加载进度条-----------------------------------------------------
	private void closeloadshowpar(boolean b_flag) {
		// true shows the loading overlay at once. false hides it after 1000 ms through a Handler
		// on the calling thread.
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

	// 从相册返回后加入所选图片=========================
	protected void onRestart() {
		if (Bimp.tempSelectBitmap.size() > 0) {
			updatepictxt(-1, 0);
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				if (c_afferent_arrpic.length() == 0) {
					c_afferent_arrpic = Bimp.tempSelectBitmap.get(i).getImagePath();
					c_afferent_arrtxt = "　";
					c_afferent_arrcss = "　";
				} else {
					c_afferent_arrpic += "," + Bimp.tempSelectBitmap.get(i).getImagePath();
					c_afferent_arrtxt += "§" + "　";
					c_afferent_arrcss += "§" + "　";
				}
			}
			// Clearing the selection keeps the same picks from being appended again on the next
			// restart.
			Bimp.tempSelectBitmap.clear();
			Bimp.max = 0;
			addpicmap();
		}
		super.onRestart();
	}

	// --------------------------------------------------------------
	private void readclippic() {
		// 裁剪尺寸
		int clip_width = Integer.valueOf(c_tmp_cur_w);
		int clip_height = Integer.valueOf(c_tmp_cur_h);
		Intent intent = new Intent();
		intent.setClass(this, ClipPicture.class);
		Bundle bundle = new Bundle();
		bundle.putInt("c_go_width", clip_width);
		bundle.putInt("c_go_height", clip_height);
		bundle.putString("c_go_bs", "0");
		bundle.putInt("c_go_where", 4);
		intent.putExtras(bundle);
		startActivityForResult(intent, RETURN_CLIP_CODE);
	}

	// 图片回收
	private void picrecycle() {
		// Recycles the application's shared bitmap and nulls it, so the next decode does not keep
		// the old pixels alive.
		if (((pubapplication) getApplication()).c_pub_cur_main_bitmap != null
				&& !((pubapplication) getApplication()).c_pub_cur_main_bitmap.isRecycled()) {
			((pubapplication) getApplication()).c_pub_cur_main_bitmap.recycle();
			((pubapplication) getApplication()).c_pub_cur_main_bitmap = null;
			System.gc();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A crop result writes the application's current bitmap to a new file and puts "2"+path
		// into the picked row. A gallery result decodes the chosen file into that shared bitmap
		// and opens the crop screen.
		switch (requestCode) {
		case RETURN_CLIP_CODE:
			if (resultCode == RESULT_OK) {
				// Uses the digits after the decimal point of Math.random as a unique part.
				// Example: 0.4821 for row 3 gives SD_CARD_PATH + "h5tmp_dzxsp4821_3".
				String tmp_aaa = String.valueOf(Math.random());
				tmp_aaa = tmp_aaa.substring(tmp_aaa.indexOf(".") + 1);
				tmp_aaa = SD_CARD_PATH + "h5tmp_dzxsp" + tmp_aaa + "_" + c_tmp_cur_num;
				// 设置文件类型
				if (c_tmp_cur_pictype.equalsIgnoreCase("png")) {
					((pubapplication) getApplication()).i_pub_cur_bitmap_fix = 2;
				} else {
					((pubapplication) getApplication()).i_pub_cur_bitmap_fix = 1;
				}
				// A non-zero corner radius always produces PNG. Otherwise the slot's picture type
				// picks PNG when it is "png", and JPG when it is anything else.
				if (!c_tmp_cur_c.equalsIgnoreCase("0")) {
					tmp_aaa += ".png";
				} else {
					if (((pubapplication) getApplication()).i_pub_cur_bitmap_fix == 2) {
						tmp_aaa += ".png";
					} else {
						tmp_aaa += ".jpg";
					}
				}
				// With a corner radius, the rounded copy made by createRoundConerImage is saved;
				// otherwise the bitmap is saved as is. Both are written at quality 80.
				if (!c_tmp_cur_c.equalsIgnoreCase("0")) {
					// 转成圆角png图片
					((pubapplication) getApplication()).Bitmaptofile_png(((pubapplication) getApplication()).createRoundConerImage(
							((pubapplication) getApplication()).c_pub_cur_main_bitmap, Integer.valueOf(c_tmp_cur_c)), tmp_aaa, 80);
				} else {
					if (((pubapplication) getApplication()).i_pub_cur_bitmap_fix == 2) {
						((pubapplication) getApplication()).Bitmaptofile_png(((pubapplication) getApplication()).c_pub_cur_main_bitmap,
								tmp_aaa, 80);
					} else {
						((pubapplication) getApplication()).Bitmaptofile(((pubapplication) getApplication()).c_pub_cur_main_bitmap,
								tmp_aaa, 80);
					}
				}
				String loc_name = tmp_aaa;
				// Stores the picture with marker "2" at the row saved in c_tmp_cur_num when the
				// gallery was opened, then redraws the list.
				cur_hashMap.put(c_tmp_cur_num, "2" + loc_name);
				adapter.notifyDataSetChanged();
				// 图片回收
				if (((pubapplication) getApplication()).c_pub_cur_main_bitmap != null
						&& !((pubapplication) getApplication()).c_pub_cur_main_bitmap.isRecycled()) {
					((pubapplication) getApplication()).c_pub_cur_main_bitmap.recycle();
					((pubapplication) getApplication()).c_pub_cur_main_bitmap = null;
				}
				System.gc();
			}
			break;
		case REQUEST_CODE_PICK_PIC:
			if (resultCode == RESULT_OK) {
				// Recycles any earlier bitmap before decoding, so only one large bitmap is held at
				// a time. A failed decode shows a toast and does not open the crop screen.
				picrecycle();
				((pubapplication) getApplication()).c_pub_cur_main_bitmap = BitmapFactory.decodeFile(((pubapplication) getApplication())
						.getRealFilePath(intent.getData()), null);
				if (((pubapplication) getApplication()).c_pub_cur_main_bitmap != null) {
					readclippic();
				} else {
					((pubapplication) getApplication()).showpubToast("图片加载错误!");
				}
			}
			break;
		}
	}

	// --------------------------------------------------------------
	protected void onResume() {
		super.onResume();
		// Resumes the MobclickAgent analytics session for this activity.
		MobclickAgent.onResume(this);
	}

	// ---------------------------------------------
	protected void onDestroy() {
		// Releases the three local-mode maps; cur_hashMap is not cleared here.
		if (cur_hashpic != null) {
			cur_hashpic.clear();
			cur_hashpic = null;
		}
		if (cur_hashtxt != null) {
			cur_hashtxt.clear();
			cur_hashtxt = null;
		}
		if (cur_hashstyle != null) {
			cur_hashstyle.clear();
			cur_hashstyle = null;
		}
		super.onDestroy();
	}

	// -------------------------------------------------------------
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.sbar_framefontset_font_size:
			// Progress 0 gives 8 px; progress 16 gives 24 px. The label and preview text follow
			// the new size right away.
			c_tmp_font_size = seekBar.getProgress() + 8;
			txt_framefontset_font_size.setText(c_tmp_font_size + "px");
			txt_framefontset_font_showxg.setTextSize(c_tmp_font_size);
			break;
		}
	}

	// -------------------------------------------------------------
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	// -------------------------------------------------------------
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	// --------------------------------------------------------------
	class H5TextWatcher implements TextWatcher {
		/**
		 * Row this watcher writes to. It is updated whenever a recycled row view is bound to a new
		 * position.
		 */
		private int mPosition;

		private void updatePosition(int position) {
			mPosition = position;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String tmp_aa = s.toString();
			// "§" is the field separator in the serialized strings. A typed one is replaced with
			// "$", so it cannot split one entry into two.
			if (tmp_aa.indexOf("§") >= 0) {
				tmp_aa = tmp_aa.replace("§", "$");
			}
			// In template mode, text is stored with the "1" text marker; in other modes it goes to
			// the caption map. setText in getView also fires this, writing the same value back.
			if (c_afferent_fs == 2) {
				cur_hashMap.put(mPosition, "1" + tmp_aa);
			} else {
				cur_hashtxt.put(mPosition, tmp_aa);
			}
		}
	}

	// Adapter---------------------------
	class H5dheditList extends BaseAdapter {
		private LayoutInflater mInflater;// 动态布局映射
		/**
		 * Row models in display order. getView reads them by position.
		 */
		private Vector<ListViewModel> mModels = new Vector<ListViewModel>();

		ViewHolder list_holder = null;

		private H5dheditList(Context context, ListView mlistview) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Local-picture row. db_xh is the 1-based sequence that handlers turn back into a map key,
		 * and tmp_t and tmp_s turn on the caption editor and the style button.
		 */
		private void addH5dheditListView(int c_sort, String db_id, int db_xh, String db_pic, String db_txt, int tmp_t,
				int tmp_s) {
			ListViewModel model = new ListViewModel();
			model.list_model_sort = c_sort; // 系类
			model.list_model_id = db_id; // ID
			model.list_model_lmlb = db_xh; // 序号
			model.list_model_pic = db_pic; // 图片
			model.list_model_title = db_txt;
			model.list_model_desc = tmp_t; // 是否带描述
			model.list_model_isys = tmp_s;// 是否带样式
			mModels.add(model);
		}

		/**
		 * Template slot row. It keeps the XML fields: type, default content, size or length limit,
		 * required flag, corner radius and picture type.
		 */
		private void addH5DETAILListView(int c_sort, String db_id, String db_linkid, String db_xh, int db_type,
				String db_pic, String db_mrpic, String db_ysxz, String db_bty, String db_circle, String db_ispy,
				String db_pysc, String db_pictype, int tmp_s) {
			ListViewModel model = new ListViewModel();
			model.list_model_sort = c_sort; // 系类
			model.list_model_id = db_id; // ID
			model.list_model_wxid = db_linkid; // linkid
			model.list_model_lb = db_xh; // 序号
			model.list_model_pic = db_pic; // 图片
			model.list_model_pic2 = db_mrpic; // 默认内容
			model.list_model_isms = db_type; // 内容模式
			model.list_model_isfs = db_ysxz; // 尺寸或字数限制
			model.list_model_istj = db_bty; // 是否必填
			model.list_model_yyjf = db_circle; // 圆角
			model.list_model_sdate = db_ispy;
			model.list_model_edate = db_pysc;
			model.list_model_pic5 = db_pictype;
			model.list_model_isys = tmp_s;// 是否带样式
			mModels.add(model);
		}

		private void clean() { // 清空所有加载内容
			mModels.clear();
		}

		private void clear(int position) { // 删除选中内容
			mModels.remove(position);
		}

		@Override
		public int getCount() { // 作用对象：整个列表项
			return mModels.size();
		}

		@Override
		public Object getItem(int position) { // 作用对象：某个列表项
			// Returns null for a position past the end instead of throwing.
			return position >= getCount() ? null : mModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Sort 1 draws a local picture row and sort 2 a template slot. Rows with an empty id
			// skip binding.
			list_holder = null;
			final ListViewModel model = mModels.get(position);
			switch (model.list_model_sort) {
			case 1:// 本地图片
				if (model.list_model_id.length() != 0) {
					// A new view gets a holder and its own watcher. A recycled view only moves its
					// watcher to the new position, so typing lands under the right map key.
					if (convertView == null) {
						list_holder = new ViewHolder();
						convertView = mInflater.inflate(R.layout.listmaindzspbmmxview, null);
						list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmaindzspbmmxview_pic);
						list_holder.vh_btn = (Button) convertView.findViewById(R.id.btn_listmaindzspbmmxview_mrpic);
						list_holder.vh_xh = (TextView) convertView.findViewById(R.id.txt_listmaindzspbmmxview_xh);
						list_holder.vh_picup = (ImageView) convertView.findViewById(R.id.img_listmaindzspbmmxview_up);
						list_holder.vh_picdown = (ImageView) convertView.findViewById(R.id.img_listmaindzspbmmxview_down);
						list_holder.vh_edttxt = (EditText) convertView.findViewById(R.id.edt_listmaindzspbmmxview_txt);
						list_holder.vh_rlaypic = (RelativeLayout) convertView.findViewById(R.id.rLay_listmaindzspbmmxview_pic);
						list_holder.vh_btnpy = (Button) convertView.findViewById(R.id.btn_listmaindzspbmmxview_py);
						list_holder.vh_sline = (TextView) convertView.findViewById(R.id.img_listmaindzspbmmxview_line);
						// edittext设置
						list_holder.vh_edttxt.setOnTouchListener(new View.OnTouchListener() {
							public boolean onTouch(View view, MotionEvent event) {
								// Records the touched row. After notifyDataSetChanged rebuilds the
								// views, focus and the cursor are put back on that row.
								mTouchItemPosition = (Integer) view.getTag();
								return false;
							}
						});
						list_holder.mTextWatcher = new H5TextWatcher();
						list_holder.vh_edttxt.addTextChangedListener(list_holder.mTextWatcher);
						list_holder.updatePosition(position);
						convertView.setTag(list_holder);
					} else {// 重复获取
						list_holder = (ViewHolder) convertView.getTag();
						list_holder.updatePosition(position);
					}
					// 上下移动按钮
					if (position == 0) {
						list_holder.vh_picup.setVisibility(View.GONE);
					} else {
						list_holder.vh_picup.setVisibility(View.VISIBLE);
					}
					// The last row hides the down arrow, so moveloclistpic always has a row below
					// to swap with.
					if (position == cur_hashpic.size() - 1) {
						list_holder.vh_picdown.setVisibility(View.GONE);
					} else {
						list_holder.vh_picdown.setVisibility(View.VISIBLE);
					}
					list_holder.vh_btn.setVisibility(View.VISIBLE);// 删除按钮
					list_holder.vh_rlaypic.setVisibility(View.GONE);
					list_holder.vh_sline.setVisibility(View.GONE);// end line
					// 序号
					list_holder.vh_xh.setText(model.list_model_lmlb + "");
					// 读取图片
					if (model.list_model_pic.length() > 2) {
						ImageManager2.from(H5dheditlist.this).displayImage(list_holder.vh_pic, model.list_model_pic, 0, 0, 0, 0, 0);
					} else {
						list_holder.vh_pic.setImageResource(R.drawable.no_pic);// 默认图片
					}
					list_holder.vh_btn.setText("删 除");
					list_holder.vh_edttxt.setHint("请输入文字内容(可不填)");
					list_holder.vh_edttxt.setHintTextColor(Color.GRAY);
					list_holder.vh_btnpy.setBackgroundResource(R.drawable.plugin_camera);
					list_holder.vh_btnpy.setText("样式");
					if (model.list_model_desc == 1) {
						list_holder.vh_edttxt.setVisibility(View.VISIBLE);
					} else {
						list_holder.vh_edttxt.setVisibility(View.GONE);
					}
					if (model.list_model_isys == 1) {
						list_holder.vh_btnpy.setVisibility(View.VISIBLE);
					} else {
						list_holder.vh_btnpy.setVisibility(View.GONE);
					}
					// 描述
					if (cur_hashtxt.get(position) != null) {
						if (cur_hashtxt.get(position).equalsIgnoreCase("　")) {
							list_holder.vh_edttxt.setText("");
						} else {
							list_holder.vh_edttxt.setText(Html.fromHtml(cur_hashtxt.get(position)));
						}
					}
					// 记录行号
					list_holder.vh_edttxt.setTag(position);
					// 视图刷新改变
					if (mTouchItemPosition == position) {
						// Moves the cursor to the end of the restored text, so typing continues
						// after a refresh.
						list_holder.vh_edttxt.requestFocus();
						list_holder.vh_edttxt.setSelection(list_holder.vh_edttxt.getText().length());
					} else {
						list_holder.vh_edttxt.clearFocus();
					}
					// -------------------------------------------
					// 查看大图
					list_holder.vh_pic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (model.list_model_pic.length() > 2) {
								ImageManager2.from(H5dheditlist.this).displayImage(img_frameimgeshow, model.list_model_pic, 0, 0, 0, 0, 0);
								loadshowFrameImagelayout.setVisibility(View.VISIBLE);
							}
						}
					});
					// 删除
					list_holder.vh_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The sequence is 1-based, so subtracting 1 gives the map key the
							// serializers use.
							delloclistpic(model.list_model_lmlb - 1);
							if (tmp_cur_imm.isActive()) {
								tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
							}
						}
					});
					// 样式
					list_holder.vh_btnpy.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Style can only be set once the row has caption text.
							if (cur_hashtxt.get(position).length() > 0) {
								fontloclisttxt(model.list_model_lmlb - 1);
							} else {
								((pubapplication) getApplication()).showpubToast("请先添加文字内容，才能设置字体颜色或字体大小。");
							}
							if (tmp_cur_imm.isActive()) {
								tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
							}
						}
					});
					// 上移
					list_holder.vh_picup.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							moveloclistpic(1, model.list_model_lmlb - 1);
							if (tmp_cur_imm.isActive()) {
								tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
							}
						}
					});
					// 下移
					list_holder.vh_picdown.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							moveloclistpic(2, model.list_model_lmlb - 1);
							if (tmp_cur_imm.isActive()) {
								tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
							}
						}
					});
				}
				break;
			case 2:// 详情
				if (model.list_model_id.length() != 0) {
					if (convertView == null) {
						list_holder = new ViewHolder();
						convertView = mInflater.inflate(R.layout.listmaindzspbmmxview, null);
						list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmaindzspbmmxview_pic);
						list_holder.vh_btn = (Button) convertView.findViewById(R.id.btn_listmaindzspbmmxview_mrpic);
						list_holder.vh_xh = (TextView) convertView.findViewById(R.id.txt_listmaindzspbmmxview_xh);
						list_holder.vh_imgtxt = (ImageView) convertView.findViewById(R.id.img_listmaindzspbmmxview_txt);
						list_holder.vh_edttxt = (EditText) convertView.findViewById(R.id.edt_listmaindzspbmmxview_txt);
						list_holder.vh_txthint = (TextView) convertView.findViewById(R.id.txt_listmaindzspbmmxview_pichint);
						list_holder.vh_rlaypic = (RelativeLayout) convertView.findViewById(R.id.rLay_listmaindzspbmmxview_pic);
						list_holder.vh_btnpy = (Button) convertView.findViewById(R.id.btn_listmaindzspbmmxview_py);
						// edittext设置
						list_holder.vh_edttxt.setOnTouchListener(new View.OnTouchListener() {
							public boolean onTouch(View view, MotionEvent event) {
								mTouchItemPosition = (Integer) view.getTag();
								return false;
							}
						});
						list_holder.mTextWatcher = new H5TextWatcher();
						list_holder.vh_edttxt.addTextChangedListener(list_holder.mTextWatcher);
						list_holder.updatePosition(position);
						convertView.setTag(list_holder);
					} else {// 重复获取
						list_holder = (ViewHolder) convertView.getTag();
						list_holder.updatePosition(position);
					}
					// 序号
					list_holder.vh_xh.setText(model.list_model_lb);
					// 读取图片
					if (model.list_model_pic.length() > 2) {
						ImageLoader.getInstance().displayImage(model.list_model_pic, list_holder.vh_pic,
								((pubapplication) getApplication()).universal_options_slt);
					} else {
						list_holder.vh_pic.setImageResource(R.drawable.no_pic);// 默认图片
					}
					// The default-content button appears only when default content longer than 2
					// characters exists. Its label says picture or text by slot type.
					if (model.list_model_pic2.length() > 2) {
						if (model.list_model_isms == 2) {
							list_holder.vh_btn.setText("引用默认图片");
						} else {
							list_holder.vh_btn.setText("引用默认文字");
						}
						list_holder.vh_btn.setVisibility(View.VISIBLE);
					} else {
						list_holder.vh_btn.setVisibility(View.GONE);
					}
					list_holder.vh_btnpy.setBackgroundResource(R.drawable.plugin_camera);
					list_holder.vh_btnpy.setText("样式");
					list_holder.vh_btnpy.setVisibility(View.GONE);
					// Text slots show the editor. The hint shows required status and the limit,
					// e.g. "(1/30)", and c_ysxz becomes the maximum length, so it must be numeric
					// for text slots.
					if (model.list_model_isms == 1) {
						list_holder.vh_edttxt.setVisibility(View.VISIBLE);
						list_holder.vh_imgtxt.setVisibility(View.GONE);
						list_holder.vh_rlaypic.setVisibility(View.GONE);
						list_holder.vh_txthint.setVisibility(View.GONE);
						if (model.list_model_istj.equalsIgnoreCase("1")) {
							list_holder.vh_edttxt.setHint("(必填) 请输入文字内容 (1/" + model.list_model_isfs + ")");
						} else {
							list_holder.vh_edttxt.setHint("请输入文字内容 (1/" + model.list_model_isfs + ")");
						}
						list_holder.vh_edttxt.setHintTextColor(Color.GRAY);
						list_holder.vh_edttxt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.valueOf(model.list_model_isfs)) });
						if (model.list_model_isys == 1) {
							list_holder.vh_btnpy.setVisibility(View.VISIBLE);
						} else {
							list_holder.vh_btnpy.setVisibility(View.GONE);
						}
					} else {
						list_holder.vh_edttxt.setVisibility(View.GONE);
						list_holder.vh_imgtxt.setVisibility(View.VISIBLE);
						list_holder.vh_rlaypic.setVisibility(View.VISIBLE);
						list_holder.vh_txthint.setVisibility(View.VISIBLE);
						// Picture slots show the add-picture view with a hint naming the picture
						// type and its size limit from c_ysxz.
						if (model.list_model_istj.equalsIgnoreCase("1")) {
							list_holder.vh_txthint.setText("(必选)点击添加" + model.list_model_pic5 + "图片\n(" + model.list_model_isfs
									+ ")");
						} else {
							list_holder.vh_txthint.setText("点击添加" + model.list_model_pic5 + "图片\n(" + model.list_model_isfs + ")");
						}
					}
					// 描述
					if (cur_hashMap.get(position) != null) {
						if (cur_hashMap.get(position).substring(0, 1).equalsIgnoreCase("2")) {// 图片
							if (cur_hashMap.get(position).substring(1).length() > 2) {
								if (cur_hashMap.get(position).substring(1).substring(0, 7).toLowerCase()
										.equalsIgnoreCase("http://")
										|| cur_hashMap.get(position).substring(1).substring(0, 8).toLowerCase()
												.equalsIgnoreCase("https://")) {
									ImageLoader.getInstance().displayImage(cur_hashMap.get(position).substring(1),
											list_holder.vh_imgtxt, ((pubapplication) getApplication()).universal_options_slt);
								} else {
									ImageLoader.getInstance().displayImage("file://" + cur_hashMap.get(position).substring(1),
											list_holder.vh_imgtxt, ((pubapplication) getApplication()).universal_options_slt);
								}
								list_holder.vh_txthint.setVisibility(View.GONE);
							} else {
								list_holder.vh_imgtxt.setImageResource(R.drawable.xsp_addphoto);
								list_holder.vh_txthint.setVisibility(View.VISIBLE);
							}
						} else {
							// Text content is shown through Html.fromHtml, so stored span tags are
							// not shown literally.
							list_holder.vh_edttxt.setText(Html.fromHtml(cur_hashMap.get(position).substring(1)));
						}
					}
					// 记录行号
					list_holder.vh_imgtxt.setTag(position);
					list_holder.vh_edttxt.setTag(position);
					// 视图刷新改变
					if (mTouchItemPosition == position) {
						list_holder.vh_edttxt.requestFocus();
						list_holder.vh_edttxt.setSelection(list_holder.vh_edttxt.getText().length());
					} else {
						list_holder.vh_edttxt.clearFocus();
					}
					// -------------------------------------------
					// 查看大图
					list_holder.vh_pic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (model.list_model_pic.length() > 2) {
								ImageLoader.getInstance().displayImage(model.list_model_pic, img_frameimgeshow,
										((pubapplication) getApplication()).universal_options_slt);
								loadshowFrameImagelayout.setVisibility(View.VISIBLE);
							}
						}
					});
					// 引用默认内容
					list_holder.vh_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (model.list_model_pic2.length() > 2) {
								if (model.list_model_isms == 2) {
									// Copies the slot's default content with the matching type
									// marker, then redraws so the row shows it.
									cur_hashMap.put(position, "2" + model.list_model_pic2);
								} else {
									cur_hashMap.put(position, "1" + model.list_model_pic2);
								}
								adapter.notifyDataSetChanged();
							}
						}
					});
					// 选择图片
					list_holder.vh_imgtxt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Records the row for onActivityResult, then for picture slots stores
							// the corner radius, picture type and crop size. Example: "640x480"
							// gives width "640" and height "480". A limit with no "x" after its
							// first character keeps the previous size.
							c_tmp_cur_num = position;
							if (model.list_model_isms == 2) {
								// 调用系统图库
								c_tmp_cur_c = model.list_model_yyjf;
								c_tmp_cur_pictype = model.list_model_pic5;
								if (model.list_model_isfs.indexOf("x") > 0) {
									c_tmp_cur_w = model.list_model_isfs.substring(0, model.list_model_isfs.indexOf("x"));
									c_tmp_cur_h = model.list_model_isfs.substring(model.list_model_isfs.indexOf("x") + 1);
								}
								Intent intent = new Intent(Intent.ACTION_PICK);
								intent.setType("image/*");
								startActivityForResult(intent, REQUEST_CODE_PICK_PIC);
							}
						}
					});
					// 清除
					list_holder.vh_imgtxt.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// A long press on a picture slot resets it to the bare "2" marker,
							// which makes it empty again.
							if (model.list_model_isms == 2) {
								cur_hashMap.put(position, "2");
								adapter.notifyDataSetChanged();
							}
							return false;
						}
					});
					// 样式
					list_holder.vh_btnpy.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Needs content past the one-character type marker before the font
							// panel opens.
							if (cur_hashMap.get(position).length() > 1) {
								fontloclisttxt(position);
							} else {
								((pubapplication) getApplication()).showpubToast("请先添加文字内容，才能设置字体颜色或字体大小。");
							}
							if (tmp_cur_imm.isActive()) {
								tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
							}
						}
					});
				}
				break;
			}
			return convertView;
		}

		// ---holders---------
		private final class ViewHolder {
			/**
			 * Views of one inflated row. Each kind of row fills only the fields it uses.
			 */
			public ImageView vh_pic, vh_imgtxt, vh_picup, vh_picdown;
			public TextView vh_xh, vh_txthint, vh_sline;
			public Button vh_btn, vh_btnpy;
			public EditText vh_edttxt;
			public RelativeLayout vh_rlaypic;
			H5TextWatcher mTextWatcher;

			/**
			 * Passes the new position to this row's watcher.
			 */
			public void updatePosition(int position) {
				mTextWatcher.updatePosition(position);
			}
		}
		// end Holder------------
	}
	// end Model Adapter---------------------
}
