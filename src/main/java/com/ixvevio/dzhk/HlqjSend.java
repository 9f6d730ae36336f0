/*
 * Lets a signed-in user edit the title and description of the item named by the incoming hlid and
 * cjid extras, then send its link through one of eight grid entries: WeChat timeline or chat, QQ
 * through Umeng, a server-built QR page, a WeChat mini program card, SMS, the browser, or the
 * clipboard. onCreate copies the intent extras into the c_afferent_* fields, and onInit, the click
 * handlers and the share helpers all read those fields. Grid taps share only when c_afferent_flag
 * is true or the price is "0". Otherwise they open the payment screen, and a RESULT_OK from it
 * sets the flag so later taps share. After a WeChat or QQ share, savewebsend posts the edited text
 * on a worker thread, and load_handler records the save on the main thread.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.ixvevio.dzhk.photo.util.PublicWay;
import com.ixvevio.dzhk.tools.ClipPicture;
import com.ixvevio.dzhk.tools.MD5;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State lives in the instance fields below and in shared fields on the pubapplication instance
 * (current user, vip level, c_pub_tmp_hyflag, c_pub_cur_main_bitmap). The picked picture is held
 * in the application field, so it is still there between the picker result and the clip result.
 */
public class HlqjSend extends Activity {
	// 临时变量
	private View loadshowFramelayout = null;
	/**
	 * Assigned as the last step of onInit. It is only read inside the return button's click
	 * handler, so it is always set before that handler can run.
	 */
	InputMethodManager tmp_cur_imm;
	EditText edt_hlqjsend_title;
	EditText edt_hlqjsend_desc;
	ImageView img_hlqjsend_pic;
	Button btn_hlqjsend_wtfz;
	GridView gview_hlqjsend_item;
	RelativeLayout ray_hlqjsend_js;
	
	// 引入WX运行参数
	private IWXAPI weixin_api;
	
	// 接收参数
	private String c_afferent_type="1",c_afferent_sort="1",c_afferent_hlid="",c_afferent_cjid="";
	/**
	 * These defaults last only until onCreate reassigns every field from the intent extras. A
	 * logged-out user never reaches that point, because the screen finishes first.
	 */
	private String c_afferent_url="",c_afferent_title="",c_afferent_desc="",c_afferent_pic="",c_afferent_price="0",c_afferent_xcs="";
	private int c_afferent_pnum=0;
	/**
	 * When true, or when the price is "0", grid taps share instead of opening payment. When true,
	 * the copy button shows and the pay strip is hidden. RETURN_PAY_CODE with RESULT_OK sets it.
	 */
	private Boolean c_afferent_flag = false;
	/**
	 * Set only after a successful payment result. It makes closepub report RESULT_OK to whatever
	 * started this screen.
	 */
	private Boolean c_afferent_payflag = false;
	/**
	 * Set by load_handler when the save thread finishes. Once it is true, savewebsend posts
	 * nothing more for the life of this screen.
	 */
	private Boolean c_afferent_savesend = false;

	/**
	 * The three request codes tell the startActivityForResult callers apart in onActivityResult,
	 * so each must stay distinct.
	 */
	private final int RETURN_CLIP_CODE = 1022;// 图片剪影请求识别码
	private final int RETURN_PIC_CODE = 1023;// 取本地图片请求识别码
	private final int RETURN_PAY_CODE = 1010;//支付请求识别码
	
	/**
	 * Thumbnails are built lazily and reused across shares. wx_thumb (80x80) serves both the
	 * WeChat webpage and QQ shares, and wx_thumb_xcx (500x400) serves the mini program card.
	 * picrecycle recycles and nulls both when a new picture is picked, so the next share rebuilds
	 * them.
	 */
	private Bitmap wx_thumb = null,wx_thumb_xcx = null;

	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView adds content, or the
		// platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hlqjsend);
		// Registers this screen in the application's activity list alongside the other screens.
		pubapplication.getInstance().addActivity(this); // 让其受软件图形界面控制
		// On SDK levels above 10, StrictMode logs disk and network access on the main thread. The
		// VM policy kills the process when it detects a leaked SQLite object.
		if (Build.VERSION.SDK_INT > 10) {
			// 直接在UI线程运行网络访问，可能导致应用程序失去响应
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
					.build());
		}

		// With no current user, the screen opens UserLogin and finishes without running onInit, so
		// none of the views or listeners are set up.
		if (((pubapplication) getApplication()).c_pub_cur_user.length() == 0) {
			Intent mainIntent = new Intent();
			mainIntent.setClass(this, UserLogin.class);// 到登录页面
			this.startActivity(mainIntent);
			finish();
		} else {
			// 上一个Activity的传入数据
			Bundle bundle = this.getIntent().getExtras();
			// Each extra overwrites its field default.
			c_afferent_type = bundle.getString("c_in_type");
			c_afferent_sort = bundle.getString("c_in_sort");
			c_afferent_hlid = bundle.getString("c_in_hlid");
			c_afferent_cjid = bundle.getString("c_in_cjid");
			c_afferent_url = bundle.getString("c_in_url");
			c_afferent_title = bundle.getString("c_in_title");
			c_afferent_desc = bundle.getString("c_in_desc");
			c_afferent_pic = bundle.getString("c_in_pic");
			c_afferent_price = bundle.getString("c_in_price");
			// Bundle.getBoolean gives false for a missing key, so an absent c_in_flag means the
			// item is treated as unpaid.
			c_afferent_flag = bundle.getBoolean("c_in_flag");
			c_afferent_xcs = bundle.getString("c_in_xcs");
			// Bundle.getInt gives 0 for a missing key.
			c_afferent_pnum = bundle.getInt("c_in_pnum");
			
			// onInit must run after the extras are copied, because it reads them to fill the text
			// fields and to decide which views are visible.
			onInit();
			// Vip levels "1", "2", "5" and "6" set c_pub_tmp_hyflag to true in advance. That
			// suppresses the rating prompt the grid handler would otherwise show before a free
			// item is first shared.
			if(((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1")
				|| ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2")
				|| ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5")
				|| ((pubapplication) getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6")){
				((pubapplication) getApplication()).c_pub_tmp_hyflag=true;
			}
		}
	}


	/**
	 * Inflates the overlay, fills the editors and preview from the extras, sets visibility by
	 * payment state and xcs value, and attaches every click listener. It runs once, from onCreate.
	 */
	private void onInit() {
		// 加载等待层
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		RelativeLayout hlqjsend_RLayout = (RelativeLayout) findViewById(R.id.hlqjsend_RLayout);
		hlqjsend_RLayout.addView(loadshowFramelayout,
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		
		// 注册微信
		weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");

		edt_hlqjsend_title = (EditText) findViewById(R.id.edt_hlqjsend_title);
		edt_hlqjsend_desc = (EditText) findViewById(R.id.edt_hlqjsend_desc);
		img_hlqjsend_pic = (ImageView) findViewById(R.id.img_hlqjsend_pic);

		// The title comes from the extras as given. The description falls back to a default text
		// chosen by sort: "1", "2", or anything else.
		edt_hlqjsend_title.setText(c_afferent_title);
		if(c_afferent_desc.length()==0){
			if(c_afferent_sort.equalsIgnoreCase("1")){
				edt_hlqjsend_desc.setText("我们结婚了！诚邀您的光临");
			}else if(c_afferent_sort.equalsIgnoreCase("2")){
				edt_hlqjsend_desc.setText("这里我的宝宝，可爱吧！发给您欣赏一下。");
			}else{
				edt_hlqjsend_desc.setText("诚邀您的光临");
			}
		}else{
			edt_hlqjsend_desc.setText(c_afferent_desc);
		}
		// Shows the remote picture in the preview, using the display options shared on the
		// application.
		ImageLoader.getInstance().displayImage(c_afferent_pic,img_hlqjsend_pic, ((pubapplication) getApplication()).universal_options_slt);
		
		ImageView btn_hlqjsend_return = (ImageView) findViewById(R.id.btn_hlqjsend_return);
		btn_hlqjsend_return.setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View v) {
				// Hides the soft keyboard before leaving, if it is up.
				if (tmp_cur_imm.isActive()) {//关闭软键盘
					tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				closepub();
			}
		});

		ray_hlqjsend_js = (RelativeLayout) findViewById(R.id.ray_hlqjsend_js);
		// Follows the same test as the grid tap handler. INVISIBLE rather than GONE keeps the
		// strip's space in the layout.
		if(c_afferent_flag||c_afferent_price.equalsIgnoreCase("0")){
			ray_hlqjsend_js.setVisibility(View.INVISIBLE);
		}else{
			ray_hlqjsend_js.setVisibility(View.VISIBLE);
		}
		ray_hlqjsend_js.setOnClickListener(new RelativeLayout.OnClickListener() {
			public void onClick(View v) {
				jumpuserpay();
			}
		});
	
		// Lets the user pick any image. The result comes back under RETURN_PIC_CODE, which decodes
		// it and then opens the clipper.
		img_hlqjsend_pic.setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent("android.intent.action.PICK");
				intent.setType("image/*");
				startActivityForResult(intent, RETURN_PIC_CODE);
			}
		});
		
		btn_hlqjsend_wtfz = (Button) findViewById(R.id.btn_hlqjsend_wtfz);
		// Only a paid item (flag true) shows the copy button. A later payment result turns it on.
		if(c_afferent_flag){
			btn_hlqjsend_wtfz.setVisibility(View.VISIBLE);
		}else{
			btn_hlqjsend_wtfz.setVisibility(View.GONE);
		}
		btn_hlqjsend_wtfz.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The index `which` runs from 0 to 19 and stands for a copy count of which+1.
				final String[] mssl_choices = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20"};
				Dialog botsel = new AlertDialog.Builder(HlqjSend.this)
				.setIcon(android.R.drawable.ic_menu_more)
				.setTitle("委托复制多少个相同的模板样式，对应每个模板要收费半价的解锁费用，下面是选择多少个：")
				.setItems(mssl_choices,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								// Each copy costs half the price, truncated to an int. For
								// example, price "30" with which=2 gives 3 copies: 30/2*3 = 45.0,
								// so 45. Price "25" with which=0 gives 12.5, which truncates to
								// 12.
								int aaa = (int) (Float.valueOf(c_afferent_price)/2*(which + 1));
								Intent intent = new Intent();
								intent.setClass(HlqjSend.this, UserAdDZ.class);
								Bundle bundle = new Bundle();
								// Uses lb 13 here, where jumpuserpay uses 11. This launch is not
								// for a result, so nothing it returns changes this screen's state.
								bundle.putInt("c_go_lb", 13);
								bundle.putString("c_go_grade", c_afferent_cjid);
								bundle.putString("c_go_num", which + 1 + "");
								bundle.putString("c_go_type", c_afferent_type); 
								bundle.putString("c_go_price", aaa + "");
								bundle.putString("c_go_title", "");
								bundle.putString("c_go_text", "");
								intent.putExtras(bundle);
								startActivity(intent);
							}
						})
						.setNegativeButton(R.string.quxiao_btn,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).create();
				botsel.show();
			}
		});

		Button btn_hlqjsend_xcs = (Button) findViewById(R.id.btn_hlqjsend_xcs);
		// The button is hidden when xcs is "0" or empty. A GONE view takes no taps, so its
		// listener only fires when the button is shown.
		if(c_afferent_xcs.equalsIgnoreCase("0")||c_afferent_xcs.length()==0){
			btn_hlqjsend_xcs.setVisibility(View.GONE);
		}
		btn_hlqjsend_xcs.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Prefers the user's own domain and falls back to the public mobile domain when it
				// is empty.
				String tmp_weburl = ((pubapplication) getApplication()).c_cur_user_domain;
				if (tmp_weburl.length() == 0) {
					tmp_weburl = ((pubapplication) getApplication()).c_pub_webdomain_m;
				}
				// c_ac is the lowercase MD5 of a fixed prefix plus user, cjid, url, "a" and the
				// name_lm string. Each of those values also appears in the query below.
				String c_ac = MD5.lowMD5("wyx_xcssm_"+((pubapplication) getApplication()).c_pub_cur_user+c_afferent_cjid+c_afferent_url+"a"+getResources().getString(R.string.name_lm));
				String tmp_url = tmp_weburl + ((pubapplication) getApplication()).c_wyx_help_xcssm +
						 "?c_sort=" + c_afferent_sort + "&c_type=" + c_afferent_type +
						 "&c_hlid=" + c_afferent_hlid + "&c_cjid=" + c_afferent_cjid +
						 "&c_pnum=" + c_afferent_pnum + "&c_uid=" + ((pubapplication) getApplication()).c_pub_cur_user +
						 "&c_title=" + c_afferent_title + "&c_xcs=" + c_afferent_xcs +"&c_pic="+c_afferent_pic + "&c_url="+c_afferent_url +
						 "&c_app=a" + getResources().getString(R.string.name_lm) + "&c_ac=" + c_ac;
				// Opens the URL inside WebShow with zoom and share turned off and no share fields.
				callopenweb(tmp_url, 0, 0, "", "", "");
			}
		});
		
		// Uses the same visibility rule as the xcs button above.
		Button btn_hlqjsend_xcskd = (Button) findViewById(R.id.btn_hlqjsend_xcskd);
		if(c_afferent_xcs.equalsIgnoreCase("0")||c_afferent_xcs.length()==0){
			btn_hlqjsend_xcskd.setVisibility(View.GONE);
		}
		btn_hlqjsend_xcskd.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Opens UserMoneryList with lm "35" and this item's cjid.
				Intent intent = new Intent();
			    intent.setClass(HlqjSend.this,UserMoneryList.class);
			    Bundle bundle = new Bundle();
			    bundle.putString("c_go_lm", "35");
				bundle.putString("c_go_lmid", c_afferent_cjid);
			    intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		gview_hlqjsend_item = (GridView) this.findViewById(R.id.gview_hlqjsend_item);
		// The adapter binds db_name to the text and db_ico to the image. The row order from
		// getItemData defines the position numbers that jumpshare switches on.
		SimpleAdapter saImageItems = new SimpleAdapter(this,getItemData(), 
				R.layout.city_list_item_5,//对应的布局
				new String[] { "db_name", "db_ico" }, // 分别为map中的Key和布局中id
				new int[] { R.id.txt_list_item_5, R.id.img_list_item_5});

		gview_hlqjsend_item.setAdapter(saImageItems);
		gview_hlqjsend_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, final int position,
					long id) {
				// Same gate as the pay strip: share when paid or free, otherwise go to payment.
				if(c_afferent_flag||c_afferent_price.equalsIgnoreCase("0")){
				
					// Sharing needs a non-empty title. Otherwise a dialog asks for one.
					if(edt_hlqjsend_title.getText().length()>0){
						// Free items show a rating prompt once, while the application holds
						// c_pub_tmp_hyflag. The flag is set before the dialog opens. "暂不好评"
						// continues to the share, while "马上去好评" opens the market page and does not
						// share.
						if(!((pubapplication) getApplication()).c_pub_tmp_hyflag&&c_afferent_price.equalsIgnoreCase("0")){//免费请柬先提示好评
							((pubapplication) getApplication()).c_pub_tmp_hyflag=true;
							Dialog d_cur_dialog = new AlertDialog.Builder(HlqjSend.this) 
							.setTitle("吐槽一下")
							.setMessage("该请柬页可以免费发送给你的好友，您的支持是我们最大的动力，给"+getResources().getString(R.string.app_name)+"一个好评吧。")
							.setPositiveButton("马上去好评", new DialogInterface.OnClickListener() 
								{ public void onClick(DialogInterface dialog, int whichButton) 
								{
									try {
										// Uses a market: URI for this package. With no app to
										// handle it, startActivity throws, and the catch shows a
										// toast instead.
										Uri uri = Uri.parse("market://details?id="+ getPackageName());
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									} catch (Exception e) {
										((pubapplication) getApplication()).showpubToast("您手机上还没有安装应用市场，无法评价！");
									}
								}})
							.setNegativeButton("暂不好评", 
								new DialogInterface.OnClickListener() 
								{public void onClick(DialogInterface dialog, int whichButton) 
								{jumpshare(position);}}).create(); 
							d_cur_dialog.show();
						}else{
							jumpshare(position);
						}
					}else{
						((pubapplication) getApplication()).showpubDialog(HlqjSend.this,"提示","请先输入标题内容才能发送。");
					}

				}else{
					jumpuserpay();
				}
			}
		});

		// The input method service is fetched last. Listeners only read it at click time, after
		// onInit has returned.
		tmp_cur_imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE); 
	}

	/**
	 * The positions follow getItemData's order: 0 timeline, 1 WeChat chat, 2 QQ, 3 QR page, 4 mini
	 * program, 5 SMS, 6 browser, 7 clipboard. Only the first three also call savewebsend.
	 */
	private void jumpshare(int position){
		switch (position) {
		case 0:
			// readweixin treats 1 as the timeline and 0 as a chat session.
			readweixin(1);
			savewebsend();
			break;
		case 1:
			readweixin(0);
			savewebsend();
			break;
		case 2:
			readumengshare();
			savewebsend();
			break;
		case 3:
            String tmp_url = c_afferent_url;
			if((c_afferent_type.equalsIgnoreCase("2")||c_afferent_type.equalsIgnoreCase("4"))&& tmp_url.indexOf("/v/")>0){
				String tmp_code = tmp_url.substring(tmp_url.indexOf("/v/")+3);
				tmp_url = tmp_url.substring(0,tmp_url.indexOf("/v/"));
				tmp_url = tmp_url+"/v.php?c="+tmp_code;
			}
			String tmp_weburl = ((pubapplication) getApplication()).c_cur_user_domain;
			if (tmp_weburl.length() == 0) {
				tmp_weburl = ((pubapplication) getApplication()).c_pub_webdomain_m;
			}
			// c_ac hashes a fixed prefix with sort, user, the original url (not the rewritten
			// one), "a" and the name_lm string.
			String c_ac = MD5.lowMD5("wyx_hlqj_ewm_"+c_afferent_sort+((pubapplication) getApplication()).c_pub_cur_user+c_afferent_url+"a"+getResources().getString(R.string.name_lm));
			// Title and description are read from the editors and URL-encoded, so the user's edits
			// reach the QR page.
			tmp_weburl = tmp_weburl + ((pubapplication) getApplication()).c_wyx_mpmob_qjewm +
					"?c_sort="+c_afferent_sort+"&c_uid="+((pubapplication) getApplication()).c_pub_cur_user +
					"&c_title="+urlenc(edt_hlqjsend_title.getText().toString()) +"&c_desc="+urlenc(edt_hlqjsend_desc.getText().toString()) +
					"&c_pic="+c_afferent_pic +"&c_url="+tmp_url +"&c_app=a" + getResources().getString(R.string.name_lm) + "&c_ac="+c_ac;
			callopenweb(tmp_weburl, 0, 0, "", "", "");
			break;
		case 4:
			readweixinxcx();
			break;
		case 5:
			// Opens the messaging app with a body that combines the edited title, the description
			// and the item link.
			Uri smsToUri = Uri.parse("smsto:");
			Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
			sendIntent.putExtra("sms_body", edt_hlqjsend_title.getText()+" "+edt_hlqjsend_desc.getText()+"，查看网址："+c_afferent_url);
			sendIntent.setType("vnd.android-dir/mms-sms");
			startActivity(sendIntent);
			break;
		case 6:
			// Opens the link in whatever app handles ACTION_VIEW for it.
			openwebBrowser(c_afferent_url);
			break;
		case 7:
			// Copies the link as plain text with the legacy text-clipboard API, then confirms in a
			// dialog.
			ClipboardManager clip = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(c_afferent_url);
			((pubapplication) getApplication()).showpubDialog(HlqjSend.this,
					"提示","链接网址已复制到剪切板中，请可以到其它需要的地方去粘贴了。");
			break;
		default:
			break;
		}
	}
	/**
	 * UTF-8 is always supported on the platform, so the fallback that returns the input unchanged
	 * is effectively never taken.
	 */
	private static String urlenc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/**
	 * Builds the eight grid entries. Their list order has to match the cases in jumpshare, because
	 * taps dispatch on position, not on db_id.
	 */
	private List<Map<String, Object>> getItemData() {//负责构造数据信息
		List<Map<String, Object>> cityitem_data = new ArrayList<Map<String, Object>>();

		Map<String, Object> item_city = new HashMap<String, Object>();
		item_city.put("db_id", 1);
		item_city.put("db_name", "朋友圈");
		item_city.put("db_ico", R.drawable.love_share_friend);
		cityitem_data.add(item_city);

		Map<String, Object> item_city1 = new HashMap<String, Object>();
		item_city1.put("db_id", 2);
		item_city1.put("db_name", "微信好友");
		item_city1.put("db_ico", R.drawable.love_share_wecat);
		cityitem_data.add(item_city1);

		Map<String, Object> item_city2 = new HashMap<String, Object>();
		item_city2.put("db_id", 3);
		item_city2.put("db_name", "QQ好友");
		item_city2.put("db_ico", R.drawable.love_share_qq);
		cityitem_data.add(item_city2);

		Map<String, Object> item_city3 = new HashMap<String, Object>();
		item_city3.put("db_id", 4);
		item_city3.put("db_name", "二维码图");
		item_city3.put("db_ico", R.drawable.love_share_ewm);
		cityitem_data.add(item_city3);
		
		Map<String, Object> item_city4 = new HashMap<String, Object>();
		item_city4.put("db_id", 5);
		item_city4.put("db_name", "好友或群");
		item_city4.put("db_ico", R.drawable.love_share_xcx);
		cityitem_data.add(item_city4);

		Map<String, Object> item_city5 = new HashMap<String, Object>();
		item_city5.put("db_id", 6);
		item_city5.put("db_name", "短信");
		item_city5.put("db_ico", R.drawable.love_share_sms);
		cityitem_data.add(item_city5);

		Map<String, Object> item_city6 = new HashMap<String, Object>();
		item_city6.put("db_id", 7);
		item_city6.put("db_name", "游览器");
		item_city6.put("db_ico", R.drawable.love_share_browser);
		cityitem_data.add(item_city6);
		
		Map<String, Object> item_city7 = new HashMap<String, Object>();
		item_city7.put("db_id", 8);
		item_city7.put("db_name", "复制链接");
		item_city7.put("db_ico", R.drawable.love_share_link);
		cityitem_data.add(item_city7);
		return cityitem_data;
	}

	/**
	 * Posts the edited text only when it has not been saved yet, and then only if the title
	 * changed or a non-empty description changed. The comparisons ignore case, so "Hello" to
	 * "hello" posts nothing, and a cleared description alone posts nothing.
	 */
	private void savewebsend(){
		if(!c_afferent_savesend){
			String tmp_title = edt_hlqjsend_title.getText().toString();
			String tmp_desc = edt_hlqjsend_desc.getText().toString();
			if(!c_afferent_title.equalsIgnoreCase(tmp_title)||(tmp_desc.length()>0&&!tmp_desc.equalsIgnoreCase(c_afferent_desc))){
				// Passes an empty picture and load flag 1, so the overlay shows during the
				// request.
				load_Thread(5, tmp_title, tmp_desc, "", 1);
			}
		}
	}
	
	/**
	 * Needs a cjid. Without one, the user only sees an error dialog.
	 */
	private void jumpuserpay() {
			if (c_afferent_cjid.length() > 0) {
				((pubapplication) getApplication()).c_cur_tmp_zfshow_flag = false;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(HlqjSend.this, UserAdDZ.class);
				bundle.putInt("c_go_lb", 11);
				bundle.putString("c_go_grade",c_afferent_cjid);
				bundle.putString("c_go_price",c_afferent_price);
				bundle.putString("c_go_num", "");
				bundle.putString("c_go_type",c_afferent_type); 
				bundle.putString("c_go_title", "");
				bundle.putString("c_go_text", "");
				intent.putExtras(bundle);
				// Uses lb 11 with the full price. The RESULT_OK that comes back under
				// RETURN_PAY_CODE unlocks sharing.
				startActivityForResult(intent, RETURN_PAY_CODE);
			} else {
				((pubapplication) getApplication()).showpubDialog(HlqjSend.this, "提示", "对不起，提交失败！请稍后再提交。");
			}
	}

	/**
	 * Asks ClipPicture for a 300x300 clip. It runs only after RETURN_PIC_CODE has decoded a
	 * non-null bitmap into the application field.
	 */
	private void readclippic() {
		// 进入截图
		Intent intent = new Intent();
		intent.setClass(HlqjSend.this, ClipPicture.class);
		Bundle bundle = new Bundle();
		bundle.putInt("c_go_width", 300);
		bundle.putInt("c_go_height", 300);
		bundle.putString("c_go_bs", "0");
		bundle.putInt("c_go_where", 0);
		intent.putExtras(bundle);
		startActivityForResult(intent, RETURN_CLIP_CODE);
	}

	/**
	 * With no network it only shows a toast and never starts the thread. Otherwise a worker thread
	 * does the blocking request and hands the result to load_handler as a Message whose what is
	 * tmp_lb.
	 */
	private void load_Thread(final int tmp_lb, final String tmp_title, final String tmp_desc, final String tmp_pic,final int tmp_load) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			if(tmp_load==1){
				closeloadshowpar(true,1000);
			}
			Thread t = new Thread(new Runnable() {
				@SuppressLint("ShowToast")
				public void run() {
					Looper.prepare();
					Message msg = new Message();
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					switch (tmp_lb) {
					case 5:// 保存标题及说明
						// Only lb 5 has work: it saves the title and description and puts "ok" or
						// "" in msg_a. load_handler marks the text saved on any case-5 message,
						// without reading msg_a.
						String cur_tmp_returnxml = savehlqjtitledata(tmp_title,tmp_desc,tmp_pic);
						bundle.putString("msg_a", cur_tmp_returnxml);
						msg.setData(bundle);
						break;
					}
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

	/**
	 * The handler is built during field initialisation on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	private Handler load_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				c_afferent_savesend = true;
				// Marks the edits saved and hides the overlay one second later.
				closeloadshowpar(false,1000);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * true shows the overlay at once and ignores i_time. false hides it after i_time milliseconds,
	 * through a Handler on the calling thread's looper.
	 */
	private void closeloadshowpar(boolean b_flag,int i_time) {
		if(b_flag){
			loadshowFramelayout.setVisibility(View.VISIBLE);
		}else{
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					loadshowFramelayout.setVisibility(View.GONE);
				}
			};
			handler.postDelayed(runnable, i_time);// 延时i_time毫秒后隐藏加载层
		}
	}

	/**
	 * Returns "ok" only when the server body is "1". Any other body, or any exception during the
	 * POST, gives "".
	 */
	private String savehlqjtitledata(String tmp_title,String tmp_desc,String tmp_uppic) {
		String tmp_return = "";
		// Straight single and double quotes become ‘ and “ before sending. An empty description
		// passes through unchanged.
		String s = tmp_title.replace("'", "\u2018").replace("\"", "\u201c");
		String s1 = (tmp_desc.length()>0?tmp_desc.replace("'", "\u2018").replace("\"", "\u201c"):tmp_desc);
		String tmp_lb="45";
		// c_ac hashes a fixed prefix, lb "45" and GetNowDate(1). That date is also sent as
		// c_acdate.
		String c_ac = MD5.lowMD5("ixvevio_savepuddata_"+tmp_lb+((pubapplication) getApplication()).GetNowDate(1));
		// c_ac2 hashes a fixed prefix, lb, hlid, cjid, user, "a" and the name_lm string.
		String c_ac2 = MD5.lowMD5("wyx_eqy_cjpic_"+tmp_lb+c_afferent_hlid+c_afferent_cjid+((pubapplication) getApplication()).c_pub_cur_user +"a"+getResources().getString(R.string.name_lm));

		Map<String, String> map = new HashMap<String, String>();
		map.put("c_lb", tmp_lb);
		map.put("c_uid", ((pubapplication) getApplication()).c_pub_cur_user);
		map.put("c_hlid",c_afferent_hlid);
		map.put("c_cjid",c_afferent_cjid);
		map.put("c_type", c_afferent_type);
		map.put("c_title", s);
		map.put("c_desc", s1);
		map.put("c_pic", tmp_uppic);
		map.put("c_app", "a" + getResources().getString(R.string.name_lm));
		map.put("c_ac", c_ac);
		map.put("c_ac2", c_ac2);
		map.put("c_acdate", ((pubapplication) getApplication()).GetNowDate(1));
		try {
			// Posts to the display domain, or to the public mobile domain when that is empty,
			// joined with the application's save path.
			String tmp_domain = ((pubapplication) getApplication()).c_cur_wzshow_domain;
			if (tmp_domain.length() == 0) {
				tmp_domain = ((pubapplication) getApplication()).c_pub_webdomain_m;
			}
			String path = tmp_domain
					+ ((pubapplication) getApplication()).c_save_pubdata_m_url;
			String tmp_returnxml = pubfunc.sendPostRequest(path, map,"utf-8",6);
			if (tmp_returnxml.equalsIgnoreCase("1")) {
				tmp_return = "ok";
			}
		} catch (Exception e) {
		}
		return tmp_return;
	}

	/**
	 * Prefers the picked bitmap on the application and scales it to the given size. Otherwise it
	 * resolves the web picture through getImageURI and decodes that. If both yield nothing, it
	 * uses the app icon, so callers get a bitmap either way.
	 */
	private Bitmap pictobmg(String tmp_webpic,int tmp_w,int tmp_h) {
		Bitmap tmp_bit = null;
		if(((pubapplication) getApplication()).c_pub_cur_main_bitmap!=null){
			tmp_bit= ((pubapplication) getApplication()).PicdecodeFile_4(((pubapplication) getApplication()).c_pub_cur_main_bitmap,tmp_w,tmp_h);
		}else{
			try {
				String tmp_pic = ((pubapplication) getApplication()).getImageURI(tmp_webpic, "");
				tmp_bit= ((pubapplication) getApplication()).PicdecodeFile_5(tmp_pic, tmp_w, tmp_h);
			}catch (Exception e) {
			}
		}
		if(tmp_bit==null){
			tmp_bit = BitmapFactory.decodeResource(getResources(), R.drawable.icon);  
		}
		return tmp_bit;
	}
	
	private void openwebBrowser(String tmp_url) {
		Uri uri = Uri.parse(tmp_url.toString());    
		Intent intent = new  Intent(Intent.ACTION_VIEW,uri);    
		startActivity(intent);    
	}

	/**
	 * Umeng reports the QQ share outcome here. onActivityResult forwards results to UMShareAPI so
	 * these callbacks fire.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			((pubapplication) getApplication()).showpubToast("分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			((pubapplication) getApplication()).showpubToast("分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			((pubapplication) getApplication()).showpubToast("分享取消");
		}
	};
	
	/**
	 * Shares to QQ through Umeng. An empty description is replaced by the title. It reuses
	 * wx_thumb, building it at 80x80 on first use.
	 */
	private void readumengshare() {
		String tmp_title = edt_hlqjsend_title.getText().toString();
		String tmp_desc = edt_hlqjsend_desc.getText().toString();
		if(tmp_desc.length()==0){//说明为空时用标题
			tmp_desc = tmp_title;
		}
		String tmp_url = c_afferent_url;

		if(wx_thumb==null){
			wx_thumb = pictobmg(c_afferent_pic,80,80);
		}
		UMImage urlImage = new UMImage(this, wx_thumb);
		new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
		.withMedia(urlImage)
		.withText(tmp_desc)
		.withTitle(tmp_title)
		.withTargetUrl(tmp_url)
		.setCallback(umShareListener)
		.share();
	}
	
	/**
	 * Does nothing but show a toast unless the WeChat package is installed. c_pub_wxfxfs_flag
	 * picks the method: "0" uses the SDK, "1" uses direct share intents, anything else uses
	 * clipboard copy plus a dialog.
	 */
	private void readweixin(final int whichButton) {
		if (((pubapplication) getApplication()).checkApkExist(this,
				"com.tencent.mm")) {

			String tmp_url = c_afferent_url;
			if((c_afferent_type.equalsIgnoreCase("2")||c_afferent_type.equalsIgnoreCase("4"))&& tmp_url.indexOf("/v/")>0){
				String tmp_code = tmp_url.substring(tmp_url.indexOf("/v/")+3);
				tmp_url = tmp_url.substring(0,tmp_url.indexOf("/v/"));
				tmp_url = tmp_url+"/v.php?c="+tmp_code;
			}
			
			final String tmp_wxtitle = edt_hlqjsend_title.getText().toString();
			String tmp_wxdesc = edt_hlqjsend_desc.getText().toString();
			// An empty description is replaced by the title before the message is built.
			if(tmp_wxdesc.length()==0){//微信网页不能为空
				tmp_wxdesc = tmp_wxtitle;
			}
			if (((pubapplication) getApplication()).c_pub_wxfxfs_flag
					.equalsIgnoreCase("0")) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = tmp_url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = tmp_wxtitle;
				msg.description = tmp_wxdesc;
				if(wx_thumb == null){
					wx_thumb = pictobmg(c_afferent_pic,80,80);
				}
				msg.thumbData = ((pubapplication) getApplication()).bmpToByteArray(wx_thumb, false,0,100);

				// When the application holds a WeChat request bundle, the message answers that
				// request and this screen finishes, and whichButton plays no part. Otherwise a new
				// send request is made.
				if (pubapplication.weixin_bundle == null) {

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = ((pubapplication) getApplication()).weixin_buildTransaction("webpage");
					req.message = msg;
					// 调用api接口发送数据到微信
					if (whichButton == 0) {
						// c_cur_baike_sherelb is set to 1 for a chat session and 2 for the
						// timeline.
						req.scene = SendMessageToWX.Req.WXSceneSession;
						((pubapplication) getApplication()).c_cur_baike_sherelb = 1;
					} else {
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
						((pubapplication) getApplication()).c_cur_baike_sherelb = 2;
					}
					weixin_api.sendReq(req);
				} else {

					GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
					resp.transaction = pubapplication.weixin_getTransaction();
					resp.message = msg;
					// 响应微信调用，调用api接口回应数据给微信
					weixin_api.sendResp(resp);
					HlqjSend.this.finish();
				}
			} else if (((pubapplication) getApplication()).c_pub_wxfxfs_flag.equalsIgnoreCase("1")) {
				((pubapplication) getApplication()).showpubToast("正在调用微信分享，请稍等...");
				// The chat path sends text only, to the image-share activity. The timeline path
				// stores the app icon in MediaStore and sends it as the stream, with the text in
				// "Kdescription".
				if (whichButton == 0) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI");
					intent.setComponent(comp);
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT,tmp_wxtitle + "\n"+ tmp_url);
					startActivity(intent);
				} else {
					Intent intent = new Intent(Intent.ACTION_SEND);
					Uri msg_uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
							BitmapFactory.decodeResource(getResources(), R.drawable.icon), null,null));
					ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");
					intent.setComponent(comp);
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("image/*");
					intent.setFlags(0x10000001);
					intent.putExtra("Kdescription", tmp_wxtitle + "\n"+ tmp_url);
					intent.putExtra(Intent.EXTRA_STREAM, msg_uri);
					startActivity(intent);
				}
			} else {
				// The fallback copies the title and rewritten link, then offers to launch WeChat's
				// main activity so the user can paste.
				ClipboardManager ClipMan = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				ClipMan.setText(tmp_wxtitle+"\n"+tmp_url);
				Dialog bb = new AlertDialog.Builder(this)
				.setTitle("复制分享")
				.setMessage("1、复制内容及网址(已复制到剪切板中)\n2、点击打开微信(找到某好友或打开朋友圈发布)\n3、将复制的内容粘贴并发布即可")
				.setPositiveButton("打开微信",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
		                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		                        intent.setAction(Intent.ACTION_MAIN);
		                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
		                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                        intent.setComponent(cmp);
		                        startActivity(intent);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
				bb.show();
			}
		} else {
			((pubapplication) getApplication()).showpubToast("您还没有安装微信，无法分享！");
		}
	}
	
	private void readweixinxcx() {
		if (((pubapplication) getApplication()).checkApkExist(this,
				"com.tencent.mm")) {
			if(c_afferent_url.length()>8&&c_afferent_url.substring(0,8).toLowerCase().equalsIgnoreCase("https://")){
				String tmp_url = c_afferent_url;
				// The card path keeps the original link in tmp_url_xcx, while webpageUrl gets the
				// rewritten form as the fallback page.
				String tmp_url_xcx = tmp_url;
				if((c_afferent_type.equalsIgnoreCase("2")||c_afferent_type.equalsIgnoreCase("4"))&& tmp_url.indexOf("/v/")>0){
					String tmp_code = tmp_url.substring(tmp_url.indexOf("/v/")+3);
					tmp_url = tmp_url.substring(0,tmp_url.indexOf("/v/"));
					tmp_url = tmp_url+"/v.php?c="+tmp_code;
				}

				final String tmp_wxtitle = edt_hlqjsend_title.getText().toString();
				String tmp_wxdesc = edt_hlqjsend_desc.getText().toString();
				if(tmp_wxdesc.length()==0){//微信网页不能为空
					tmp_wxdesc = tmp_wxtitle;
				}

				WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
				miniProgramObj.webpageUrl = tmp_url; // 兼容低版本的网页链接
				miniProgramObj.miniprogramType = 0;
				miniProgramObj.userName = "YOUR_MINIPROGRAM_ID";
				miniProgramObj.path = "/pages/return/return?jumpUrl="+tmp_url_xcx + "&titles="+tmp_wxtitle+"&fxfh=1&pic="+c_afferent_pic;
				WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
				msg.title = tmp_wxtitle;                 //小程序消息title
				msg.description = tmp_wxdesc;           //小程序消息desc
				// The 500x400 thumbnail is decoded from the local or remote picture once and then
				// reused.
				if(wx_thumb_xcx == null){
					wx_thumb_xcx = ((pubapplication) getApplication()).PicdecodeBitmap(((pubapplication) getApplication()).GetLocalOrNetBitmap(c_afferent_pic), 500, 400, -1);
				}
				msg.thumbData = ((pubapplication) getApplication()).bmpToByteArray(wx_thumb_xcx, false,1,96);
				// The limit is 1024*128 = 131072 bytes. Quality steps down 96, 95, 90, 85,
				// stopping at the first size under the limit, and 85 is the last one tried.
				if(msg.thumbData.length>1024*128){//缩略图超过128K时逐步降低质量
					msg.thumbData = ((pubapplication) getApplication()).bmpToByteArray(wx_thumb_xcx, false,1,95);
					if(msg.thumbData.length>1024*128){
						msg.thumbData = ((pubapplication) getApplication()).bmpToByteArray(wx_thumb_xcx, false,1,90);
						if(msg.thumbData.length>1024*128){
							msg.thumbData = ((pubapplication) getApplication()).bmpToByteArray(wx_thumb_xcx, false,1,85);
						}
					}
				}

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = ((pubapplication) getApplication()).weixin_buildTransaction("webpage");
				req.message = msg;
				// Mini program cards go only to a chat session.
				req.scene= SendMessageToWX.Req.WXSceneSession;// 分享类型到聊天界面
				weixin_api.sendReq(req);
				
			}else{
				((pubapplication) getApplication()).showpubDialog(HlqjSend.this, "提示", "对不起，暂时无法分享到微信小程序中，您可以选择其它分享。");
			}
		}else{
			((pubapplication) getApplication()).showpubToast("您还没有安装微信，无法分享！");
		}
	}
	
	/**
	 * With no network it shows a toast. Otherwise it opens WebShow, passing the URL, the zoom and
	 * share flags, and the share fields.
	 */
	private void callopenweb(String c_url,int tmp_z,int tmp_s,String tmp_s_url,String tmp_s_name,String tmp_s_text) {
		if (((pubapplication) getApplication()).isNetworkAvailable()) {
			Intent intent = new Intent();
			intent.setClass(HlqjSend.this, WebShow.class);
			Bundle bundle = new Bundle();
			bundle.putInt("c_zoom", tmp_z);
			bundle.putInt("c_share", tmp_s);
			bundle.putString("c_cur_url",c_url);
			bundle.putString("c_share_url",tmp_s_url);
			bundle.putString("c_share_name",tmp_s_name);
			bundle.putString("c_share_text",tmp_s_text);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			((pubapplication) getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}

	/**
	 * Finishes every non-null activity in PublicWay.activityList, then this one. RESULT_OK is set
	 * first, only after a successful payment, so the caller receives it.
	 */
	private void closepub() {
		for (int i = 0; i < PublicWay.activityList.size(); i++) {
			if (PublicWay.activityList.get(i) != null) {
				PublicWay.activityList.get(i).finish();
			}
		}
		if(c_afferent_payflag){
			setResult(RESULT_OK);// 这里表示返回成功
		}
		finish();
	}

	// 直接捕获返回按键，按返回键时调用
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕获返回键
		// The back key goes through closepub so a payment result reaches the caller. The method
		// returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closepub();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 回调选择的图
		switch (requestCode) {
		// picrecycle frees the cached thumbnails and the previous picture before the chosen file
		// is decoded at full size. A null decode restores the remote preview and shows a toast
		// instead of opening the clipper. Exceptions are swallowed.
		case RETURN_PIC_CODE:
			if (resultCode == Activity.RESULT_OK) {
				try {
					picrecycle();
					((pubapplication) getApplication()).c_pub_cur_main_bitmap = BitmapFactory
							.decodeFile(
									((pubapplication) getApplication())
											.getRealFilePath(intent.getData()),
									null);
					if(((pubapplication) getApplication()).c_pub_cur_main_bitmap!=null){
						readclippic();
					}else{
						ImageLoader.getInstance().displayImage(c_afferent_pic,img_hlqjsend_pic, ((pubapplication) getApplication()).universal_options_slt);
						((pubapplication) getApplication()).showpubToast("图片加载错误!");
					}
				} catch (Exception e) {
				}
			} 
			break;
		// A paid result matches what onInit shows for a paid item: the copy button appears and the
		// pay strip hides. It also arms the RESULT_OK that closepub sends back.
		case RETURN_PAY_CODE:
			try {
				if (resultCode == Activity.RESULT_OK) {
					c_afferent_flag = true;
					c_afferent_payflag = true;
					btn_hlqjsend_wtfz.setVisibility(View.VISIBLE);
					ray_hlqjsend_js.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
			}
			break;
		// Both branches show the application bitmap when one is present, so a cancelled clip still
		// shows the picked picture.
		case RETURN_CLIP_CODE:
			try {
				if (resultCode == Activity.RESULT_OK) {
					img_hlqjsend_pic.setImageBitmap(((pubapplication) getApplication()).c_pub_cur_main_bitmap);
				}else{
					if (((pubapplication) getApplication()).c_pub_cur_main_bitmap != null) {
						img_hlqjsend_pic.setImageBitmap(((pubapplication) getApplication()).c_pub_cur_main_bitmap);
					}
				}
			} catch (Exception e) {
			}
			break;
		}
		// Forwards to Umeng after the local handling, so QQ share callbacks also receive results.
		super.onActivityResult(requestCode, resultCode, intent);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause to report this screen's session to Umeng analytics.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Recycles and nulls both cached thumbnails and the application's picked bitmap. That bitmap
	 * lives on the application, so clearing it here also clears it for any other screen that reads
	 * it.
	 */
	private void picrecycle(){
		if(wx_thumb!=null && !wx_thumb.isRecycled()) {
			wx_thumb.recycle();//回收图片所占的内存
			wx_thumb = null;//提醒系統及时回收
			System.gc();//提醒系統及时回收
		}
		if(wx_thumb_xcx!=null && !wx_thumb_xcx.isRecycled()) {
			wx_thumb_xcx.recycle();//回收图片所占的内存
			wx_thumb_xcx = null;//提醒系統及时回收
			System.gc();//提醒系統及时回收
		}
		if(((pubapplication) getApplication()).c_pub_cur_main_bitmap!=null && !((pubapplication) getApplication()).c_pub_cur_main_bitmap.isRecycled()) {
			((pubapplication) getApplication()).c_pub_cur_main_bitmap.recycle();//回收图片所占的内存
			((pubapplication) getApplication()).c_pub_cur_main_bitmap = null;//提醒系統及时回收
			System.gc();//提醒系統及时回收
		}
	}

	@Override
	protected void onDestroy() { 
		// Frees the bitmaps before the base teardown runs.
		picrecycle();
		super.onDestroy();
	}
}
