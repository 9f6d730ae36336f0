/*
 * Backs a ListView with row models of several record kinds. Each row carries an integer sort code
 * that getView uses to pick a layout and a binding rule. Callers fill the list through the add
 * methods, each of which maps its own parameters onto shared ListViewModel fields. The list widget
 * then pulls rows through getCount, getItem and getView. Row buttons start other activities, copy
 * or share text, download a video, or post a signed record through pubfunc.sendPostRequest. The
 * savetoprwdata and savetoycwzdata saves run on a worker started by load_Thread, which shows the
 * progress overlay first and hides it through load_handler when the worker reports back.
 */
package com.ixvevio.dzhk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.MD5;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Rows appear in the order the add methods append them, because getItem, getItemId and getView all
 * index mModels directly by list position.
 */
public class ListMasterAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Progress overlay passed in by the owner; closeloadshowpar makes it visible when load_Thread
	 * starts and hides it one second after the worker reports back.
	 */
	private View loadshowFramelayout;
	/**
	 * Application object that supplies the current user, server domains, the save path, the
	 * network check, dialogs and toasts used by the click handlers and save methods.
	 */
	private pubapplication mApp;	
	private ListView mListView;
	
	/**
	 * Backing rows: the index in this Vector is the list position, and each entry's
	 * list_model_sort decides how getView renders it.
	 */
	private Vector<ListViewModel> mModels = new Vector<ListViewModel>();
	
	/**
	 * Screen width in pixels as given by the caller; only the constructor reads it, to size the
	 * three-across thumbnails.
	 */
	private int mDisplaymetrics=0;
	
	/**
	 * Square size for a three-per-row thumbnail; 3b has the same size plus a 5 px left margin so
	 * it can sit after a neighbour.
	 */
	private LinearLayout.LayoutParams mlayoutParam_3a;
	private LinearLayout.LayoutParams mlayoutParam_3b;
	private LinearLayout.LayoutParams mlayoutParam_160;
	private LayoutInflater mInflater; 
	
	/**
	 * Holder for the row being bound right now; getView resets it at the start of each call, so it
	 * only has meaning during a single call. The click listeners capture the model, not this
	 * field.
	 */
	ViewHolder list_holder = null;
	
	/**
	 * User value from the caller; in case 12 the value "2" hides each row's bottom action bar.
	 */
	private String c_go_user="";
	/**
	 * Scratch text and span builder reused across getView calls; their values carry nothing from
	 * one row to the next.
	 */
	private String tmp_info = "";
	/**
	 * Built once in the constructor from colour resources; tmp_redSpan colours the first character
	 * of every joke row, so all those rows share one span object.
	 */
	private ForegroundColorSpan tmp_redSpan,tmp_blueSpan;//字体颜色
	private SpannableStringBuilder tmp_builder;
	
	public ListMasterAdapter(final IWXAPI api,Context context,ListView mylistview,GridView mygridview,
			           View progressView_llay,String c_user,int displaymetrics,pubapplication my_app) {
		super();
		mInflater = LayoutInflater.from(context);
		mContext = context;
		loadshowFramelayout=progressView_llay;
		mListView=mylistview;
		mDisplaymetrics=displaymetrics;//设备屏幕宽度
		// Kept only for the bottom-bar rule in case 12.
		c_go_user=c_user;
		mApp=my_app;
		// Three thumbnails share the width left after the photo_thum_78 dimension. For example, a
		// 1080 px screen with that dimension at 234 px gives (1080 - 234) / 3 - 3 = 279 px;
		// integer division drops any remainder before the 3 px is taken off.
		int tmp_width = ((mDisplaymetrics-(context.getResources().getDimensionPixelSize(R.dimen.photo_thum_78)))/3-3);
		int tmp_width2 = context.getResources().getDimensionPixelSize(R.dimen.photo_thum_160);
		mlayoutParam_3a = new LinearLayout.LayoutParams(tmp_width, tmp_width);
		mlayoutParam_3b = new LinearLayout.LayoutParams(tmp_width,tmp_width);
		mlayoutParam_3b.setMargins(5, 0, 0, 0);
		// The height is a fixed 200 px whatever the screen density; the width comes from the
		// photo_thum_160 dimension.
		mlayoutParam_160 = new LinearLayout.LayoutParams(tmp_width2,200);
		tmp_blueSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_4));//设置颜色
		tmp_redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.red));
	}

	/**	
	 * 加载百科信息
	 */
	public void addBaiKeListView(int m_list_sort,String m_list_lb,String m_list_id,String m_list_user,
			            String m_list_user_name,String m_list_user_pic,String m_list_user_sex,
			            String m_list_title,String m_list_pic,String m_list_date,String m_list_count,
			            String m_list_istj,String m_list_desc,String m_list_isms,
			            String m_list_kyjf,String m_list_yyjf,String m_list_area,
			            String m_list_area_name,String m_list_isdz,int m_list_lb_int) {	
		// Copies each argument into a new model and appends it. Nothing is checked, so the strings
		// are stored exactly as given.
		ListViewModel tmpMode = new ListViewModel();		
		tmpMode.list_model_sort=m_list_sort;
		tmpMode.list_model_lb=m_list_lb;
		tmpMode.list_model_id = m_list_id ;
		tmpMode.list_model_user = m_list_user ;	
		tmpMode.list_model_username = m_list_user_name ;
		tmpMode.list_model_userpic = m_list_user_pic ;
		tmpMode.list_model_usersex = m_list_user_sex ;	
		tmpMode.list_model_title = m_list_title ;
		tmpMode.list_model_pic = m_list_pic ;		
		tmpMode.list_model_date=m_list_date;
		tmpMode.list_model_count=m_list_count;
		// m_list_desc and m_list_isms must be decimal integer strings. Otherwise Integer.valueOf
		// throws NumberFormatException and the row is never added.
		tmpMode.list_model_desc= Integer.valueOf(m_list_desc);
		tmpMode.list_model_istj=m_list_istj;
		tmpMode.list_model_isms= Integer.valueOf(m_list_isms);
		tmpMode.list_model_kyjf=m_list_kyjf;
		tmpMode.list_model_yyjf=m_list_yyjf;
		tmpMode.list_model_area=m_list_area;
		tmpMode.list_model_areaname=m_list_area_name;
		// The m_list_isdz argument is stored in the list_model_isfx field.
		tmpMode.list_model_isfx=m_list_isdz;
		tmpMode.list_model_lmlb=m_list_lb_int;
		mModels.add(tmpMode);
	}	
	
	public void addFengListView(int m_list_sort,String m_list_id,String m_list_title,String m_list_user,
			            String m_list_lb,String m_list_kyjf,String m_list_date,
			            String m_list_edate,String m_list_isms,int m_list_lmlb) {	
		// Fills the fields that getView case 4 reads. list_model_edate is shown after the IP
		// label, list_model_isms picks a base of 10 or 5 points, and list_model_lmlb chooses
		// between the earner, lmlb 3 and plain record layouts.
		ListViewModel tmpMode = new ListViewModel();	
		tmpMode.list_model_sort=m_list_sort;
		tmpMode.list_model_id = m_list_id ;
		tmpMode.list_model_title = m_list_title ;
		tmpMode.list_model_user = m_list_user ;
		tmpMode.list_model_lb = m_list_lb ;
		tmpMode.list_model_kyjf = m_list_kyjf ;
		tmpMode.list_model_date=m_list_date;
		tmpMode.list_model_edate=m_list_edate;
		// m_list_isms must parse as an integer, or NumberFormatException escapes before the row is
		// added.
		tmpMode.list_model_isms= Integer.valueOf(m_list_isms);
		tmpMode.list_model_lmlb=m_list_lmlb;
		mModels.add(tmpMode);
	}
	
	/**	
	 * 加载我的现金流水信息
	 */
	public void addXJLSListView(int m_list_sort,String m_list_lb,String m_list_id,
			      String m_list_u,String m_list_title,String m_list_monery,
			      String m_list_date,String m_list_kyfjx,String m_list_yyf) {	
		// Case 7 reads these fields. list_model_lb "1" shows the amount as a plus, list_model_kyjf
		// "33" or "34" selects the special rows, and list_model_isfs "0" makes those rows show the
		// in-progress notice.
		ListViewModel tmpMode = new ListViewModel();
		tmpMode.list_model_sort=m_list_sort;
		tmpMode.list_model_lb=m_list_lb;
		tmpMode.list_model_id = m_list_id;
		tmpMode.list_model_user = m_list_u;
		tmpMode.list_model_title = m_list_title;
		tmpMode.list_model_monery = m_list_monery; //交易金额
		tmpMode.list_model_date=m_list_date;
		tmpMode.list_model_kyjf=m_list_kyfjx;
		tmpMode.list_model_isfs= m_list_yyf;//处理情况
		mModels.add(tmpMode);
	}
	
	public void addpyqhbListView(int m_list_sort,String m_list_id,String m_list_user,
			            String m_list_title,String m_list_kyjf,String m_list_yz,
			            String m_list_count,String m_list_date,String m_list_isok,int lmlb) {	
		// Only this add method fills list_model_lb, list_model_pic and list_model_isms with fixed
		// values, so these rows carry known values there whatever ListViewModel starts with.
		ListViewModel tmpMode = new ListViewModel();
		tmpMode.list_model_sort=m_list_sort;
		tmpMode.list_model_id = m_list_id ;
		tmpMode.list_model_user = m_list_user ;
		tmpMode.list_model_title = m_list_title ;
		tmpMode.list_model_kyjf = m_list_kyjf ;
		tmpMode.list_model_yyjf = m_list_yz ;		
		tmpMode.list_model_count=m_list_count;
		tmpMode.list_model_date=m_list_date;
		tmpMode.list_model_isfs=m_list_isok;
		tmpMode.list_model_lb="0";
		tmpMode.list_model_pic="";
		tmpMode.list_model_isms=0;
		tmpMode.list_model_lmlb=lmlb;
		mModels.add(tmpMode);
	}	
	
	/**	
	 * 加载段子信息
	 */
	public void addDuanZiListView(int m_list_sort,String m_list_type,String m_list_kyjf,
			          String m_list_id,String m_list_title,String m_list_hlid,String m_list_istj) {	
		// Case 12 renders these rows. list_model_lb must be a decimal string because getView
		// parses it for the category label. A list_model_hlid longer than one character sends the
		// arrow button to HKHBView, and list_model_istj "2" shows the vh_flaytb frame.
		ListViewModel tmpMode = new ListViewModel();
		tmpMode.list_model_sort=m_list_sort;
		tmpMode.list_model_id = m_list_id ;
		tmpMode.list_model_lb = m_list_type ;
		tmpMode.list_model_kyjf = m_list_kyjf ;		
		tmpMode.list_model_title = m_list_title ;		
		tmpMode.list_model_hlid = m_list_hlid ;
		tmpMode.list_model_istj = m_list_istj ;
		mModels.add(tmpMode);
	}
	
	public void addDZCSPBMListView(int m_list_sort,String m_list_hlid,String m_list_isok,
						String m_list_user,String m_list_title,String m_list_pic,
						String m_list_price,String m_list_kyjf,String m_list_date,
						String m_list_isdz,String m_list_sl,String m_list_istj,
						String m_list_txt,String m_list_xl) {	
		// Several arguments are stored under fields with other names, and getView case 15 reads
		// them back: hlid becomes list_model_id, isok becomes list_model_lb and the pic URL
		// becomes list_model_http. Price becomes list_model_monery, isdz becomes list_model_isfs,
		// txt becomes list_model_pic9 and xl becomes list_model_yyjf.
		ListViewModel tmpMode = new ListViewModel();	
		tmpMode.list_model_sort=m_list_sort;
		tmpMode.list_model_id = m_list_hlid ;
		tmpMode.list_model_lb = m_list_isok ;
		tmpMode.list_model_user = m_list_user ;
		tmpMode.list_model_title = m_list_title ;
		tmpMode.list_model_monery = m_list_price ;
		tmpMode.list_model_kyjf = m_list_kyjf ;		
		tmpMode.list_model_http = m_list_pic ;
		tmpMode.list_model_date=m_list_date;
		tmpMode.list_model_isfs=m_list_isdz;
		// m_list_sl is parsed into list_model_lmlb, which case 15 compares with 2, 3 and 4. A
		// non-numeric value throws NumberFormatException and the row is not added.
		tmpMode.list_model_lmlb=Integer.valueOf(m_list_sl);
		tmpMode.list_model_istj=m_list_istj;
		tmpMode.list_model_pic9=m_list_txt;
		tmpMode.list_model_yyjf=m_list_xl;
		mModels.add(tmpMode);
	}
	
	public void addDLZRListView(int m_list_sort,String m_list_id,String m_list_user,
				String m_list_title,String m_list_http,String m_list_date) {	
		// Case 21 shows list_model_user and list_model_title as the transfer line. It makes the
		// text area open list_model_http in WebShow when that string is longer than seven
		// characters.
		ListViewModel tmpMode = new ListViewModel();	
		tmpMode.list_model_sort=m_list_sort;
		tmpMode.list_model_id = m_list_id ;
		tmpMode.list_model_user = m_list_user ;
		tmpMode.list_model_title = m_list_title ;
		tmpMode.list_model_http = m_list_http;		
		tmpMode.list_model_date = m_list_date ;
		mModels.add(tmpMode);
	}
	
	/**
	 * Neither clean nor clear(int) notifies the list widget. The caller must call
	 * notifyDataSetChanged afterwards so the ListView does not ask for positions that no longer
	 * exist.
	 */
	public void clean (){
        mModels.clear();//清空数据源    
    }
	public void clear(int pistion){
		// Vector.remove shifts every later row down by one, so positions held elsewhere for those
		// rows go stale. An index outside 0 to size-1 throws ArrayIndexOutOfBoundsException.
		mModels.remove(pistion);
	}
	
	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of throwing; a negative position still
		// reaches Vector.get and throws.
		if (position >= getCount()){
            return null;
        }	
		return mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows its slot and changes for later rows
		// after clear(int) removes an earlier one.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		list_holder = null;//每加载一项都置空
		final ListViewModel model = mModels.get(position);
		// Starts as the recycled view, so a branch that neither inflates nor reuses hands back
		// whatever view the list passed in. Each inflate path reassigns it to the new view.
		View myview_tmp=convertView;
		// Sort codes 4, 7, 12, 15 and 21 have layouts; any other code falls to default and returns
		// convertView unchanged.
		switch (model.list_model_sort) {
		    case 4: //积分记录
		    	// A row with an empty id still gets a holder through the else-if branch below, but
		    	// no text, image or visibility is set on it.
		    	if (model.list_model_id.length() != 0) {
		    	   if (convertView == null) {	    	
		    	        list_holder = new ViewHolder();					
		    	        // On first use the holder's child lookups are cached in the view tag, so a
		    	        // recycled view skips findViewById.
		    	        convertView = mInflater.inflate(R.layout.listmainview,null);	
		    	        list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainview_pic);
		    	        list_holder.vh_title = (TextView) convertView.findViewById(R.id.txt_listmainview_title);
		    	        list_holder.vh_content = (TextView) convertView.findViewById(R.id.txt_listmainview_content);
		    	        list_holder.vh_date = (TextView) convertView.findViewById(R.id.txt_listmainview_date);
		    	        list_holder.vh_btnshow = (TextView) convertView.findViewById(R.id.txt_listmainview_show);
		    	        list_holder.vh_btnbm = (TextView) convertView.findViewById(R.id.txt_listmainview_bm);
						myview_tmp=convertView;
						convertView.setTag(list_holder);//绑定ViewHolder对象	
					   }
					else{ 
						list_holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
						myview_tmp=convertView;
					}		 
					// Both buttons are hidden on every bind because a recycled listmainview row
					// may come from case 15, which shows them.
					list_holder.vh_btnshow.setVisibility(View.GONE);		
					list_holder.vh_btnbm.setVisibility(View.GONE);
					// Types "1" and "2" both pick hk_fb_cell; any other value, including an empty
					// string, gets hk_jf_cell.
					if (model.list_model_lb.equalsIgnoreCase("1"))
						list_holder.vh_pic.setImageResource(R.drawable.hk_fb_cell);
					else if (model.list_model_lb.equalsIgnoreCase("2"))
						list_holder.vh_pic.setImageResource(R.drawable.hk_fb_cell);
					else
						list_holder.vh_pic.setImageResource(R.drawable.hk_jf_cell);
					// There are three text layouts. lmlb 2 shows the earning member with a fixed
					// base of 10 points. lmlb 3 shows only the title and a type word, and anything
					// else shows a dated record. For example, lmlb 2 with kyjf "5" reads 积分：10+5.
					if (model.list_model_lmlb==2){
						list_holder.vh_title.setText("赚取积分的会员："+model.list_model_user);
						list_holder.vh_content.setText("时间："+model.list_model_date+"\u3000IP:"+model.list_model_edate);
						if (model.list_model_kyjf.equalsIgnoreCase("0"))
							list_holder.vh_date.setText("积分：10+0\u3000");
						else
							list_holder.vh_date.setText("积分：10+"+model.list_model_kyjf+"\u3000");
					}
					else{
						list_holder.vh_title.setText(model.list_model_title);
						if (model.list_model_lmlb==3){
							list_holder.vh_date.setText("＞ ");
							if (model.list_model_lb.equalsIgnoreCase("1"))
								list_holder.vh_content.setText("文章");
							else
								list_holder.vh_content.setText("活动");
						}
						else if (model.list_model_id.equalsIgnoreCase("0")){
							list_holder.vh_content.setText("注册会员首次广告设置奖励积分");
							list_holder.vh_date.setText("积分：100\u3000");
						}
						else{
							list_holder.vh_content.setText("时间："+model.list_model_date+"\u3000IP:"+model.list_model_edate);
							String tmp_jf;
							// Worked cases: isms 0 with kyjf "0" gives 积分：5, while isms 1 with
							// kyjf "20" gives 积分：10+20. Each ends with an ideographic space
							// (U+3000).
							if (model.list_model_isms==1)
								tmp_jf="10";
							else
								tmp_jf="5";
							if (model.list_model_kyjf.equalsIgnoreCase("0"))
								list_holder.vh_date.setText("积分："+tmp_jf+"\u3000");
							else
								list_holder.vh_date.setText("积分："+tmp_jf+"+"+model.list_model_kyjf+"\u3000");
						}
					}
					list_holder.vh_title.setTextSize(14);
					// -65536 is 0xFFFF0000, opaque red, as an ARGB int.
					list_holder.vh_date.setTextColor(-65536);//文字红色
					list_holder.vh_date.setTextSize(18);
				}
		    	else if (convertView == null) {
	    	        list_holder = new ViewHolder();					
	    	        convertView = mInflater.inflate(R.layout.listmainview,null);	
	    	        list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainview_pic);
	    	        list_holder.vh_title = (TextView) convertView.findViewById(R.id.txt_listmainview_title);
	    	        list_holder.vh_content = (TextView) convertView.findViewById(R.id.txt_listmainview_content);
	    	        list_holder.vh_date = (TextView) convertView.findViewById(R.id.txt_listmainview_date);
	    	        list_holder.vh_btnshow = (TextView) convertView.findViewById(R.id.txt_listmainview_show);
	    	        list_holder.vh_btnbm = (TextView) convertView.findViewById(R.id.txt_listmainview_bm);
					myview_tmp=convertView;
					convertView.setTag(list_holder);
		    	}
		    	else
		    		list_holder = (ViewHolder) convertView.getTag();
				break;
		    case 7: //现金流水
		    	if (model.list_model_id.length() != 0) {
		    	   if (convertView == null) {	    	
		    	        list_holder = new ViewHolder();					
		    	        convertView = mInflater.inflate(R.layout.listmainview,null);	
		    	        list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainview_pic);
		    	        list_holder.vh_title = (TextView) convertView.findViewById(R.id.txt_listmainview_title);
		    	        list_holder.vh_content = (TextView) convertView.findViewById(R.id.txt_listmainview_content);
		    	        list_holder.vh_date = (TextView) convertView.findViewById(R.id.txt_listmainview_date);
		    	        list_holder.vh_btnshow = (TextView) convertView.findViewById(R.id.txt_listmainview_show);
		    	        list_holder.vh_btnbm = (TextView) convertView.findViewById(R.id.txt_listmainview_bm);
						myview_tmp=convertView;
						convertView.setTag(list_holder);//绑定ViewHolder对象	
					   }
					else{ 
						list_holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
						myview_tmp=convertView;
					}	
					list_holder.vh_btnshow.setVisibility(View.GONE);		
					list_holder.vh_btnbm.setVisibility(View.GONE);	
					// Type "1" shows a plus amount with the hk_cz_cell icon; every other type
					// shows a minus amount with hk_jb_cell.
					if (model.list_model_lb.equalsIgnoreCase("1")){
						list_holder.vh_pic.setImageResource(R.drawable.hk_cz_cell);
						list_holder.vh_date.setText(" + ￥"+model.list_model_monery+" ");
					}
					else{
						list_holder.vh_pic.setImageResource(R.drawable.hk_jb_cell);
						list_holder.vh_date.setText(" - ￥"+model.list_model_monery+" ");
					}
					list_holder.vh_title.setText(model.list_model_title);
					list_holder.vh_title.setTextSize(14);
					list_holder.vh_content.setText("时间："+model.list_model_date);
					// -7829368 is 0xFF888888, an opaque mid grey. Resetting colour and size here
					// on every bind undoes the red size-18 notice that the branches below may have
					// left on a recycled row.
					list_holder.vh_content.setTextColor(-7829368);//文字灰色
					list_holder.vh_content.setTextSize(12);
					list_holder.vh_date.setTextColor(-65536);//文字红色
					list_holder.vh_date.setTextSize(18);
					// indexOf must be above zero, so a title that starts with 委托 does not match
					// but one that contains it further on does. For kyjf "33" rows, isfs "0"
					// replaces the time line with a red notice, and type "2" swaps in the
					// yx_wt_cell icon.
					if (model.list_model_kyjf.equalsIgnoreCase("33")&&model.list_model_title.indexOf("委托") > 0)
					{
						if (model.list_model_isfs.equalsIgnoreCase("0")) {							
							list_holder.vh_content.setText("正在委托处理中，到时会有工作人员和您联系(您也可以工作时间内联系客服)，请耐心等待...");
							list_holder.vh_content.setTextColor(-65536);
							list_holder.vh_content.setTextSize(18);
						}					    
						if (model.list_model_lb.equalsIgnoreCase("2"))
							list_holder.vh_pic.setImageResource(R.drawable.yx_wt_cell);
					}
					else if (model.list_model_kyjf.equalsIgnoreCase("34")) {						
						if (model.list_model_isfs.equalsIgnoreCase("0")) {							
							list_holder.vh_content.setText("正在复制处理中，请耐心等待...");
							list_holder.vh_content.setTextColor(-65536);
							list_holder.vh_content.setTextSize(18);
						}	
						if (model.list_model_lb.equalsIgnoreCase("2"))
						    list_holder.vh_pic.setImageResource(R.drawable.hk_fz_cell);
					}
				}
		    	else if (convertView == null) {
	    	        list_holder = new ViewHolder();					
	    	        convertView = mInflater.inflate(R.layout.listmainview,null);	
	    	        list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainview_pic);
	    	        list_holder.vh_title = (TextView) convertView.findViewById(R.id.txt_listmainview_title);
	    	        list_holder.vh_content = (TextView) convertView.findViewById(R.id.txt_listmainview_content);
	    	        list_holder.vh_date = (TextView) convertView.findViewById(R.id.txt_listmainview_date);
	    	        list_holder.vh_btnshow = (TextView) convertView.findViewById(R.id.txt_listmainview_show);
	    	        list_holder.vh_btnbm = (TextView) convertView.findViewById(R.id.txt_listmainview_bm);
					myview_tmp=convertView;
					convertView.setTag(list_holder);
		    	}
		    	else
		    		list_holder = (ViewHolder) convertView.getTag();
				break;
		    case 12: //段子
		    	if (model.list_model_id.length() != 0){
		    		if (convertView == null) {
		    			list_holder = new ViewHolder();
		    			// This case uses its own listmainviewdz layout, whose holder fills
		    			// vh_kyjf, vh_yyjf, vh_arrow, vh_flaytb and vh_bottom instead of the
		    			// picture and date views.
		    			convertView = mInflater.inflate(R.layout.listmainviewdz,null);
		    			list_holder.vh_title = (TextView)convertView.findViewById(R.id.txt_listmainviewdz_title);
		    			list_holder.vh_content = (TextView)convertView.findViewById(R.id.txt_listmainviewdz_sort);		    			
		    			list_holder.vh_kyjf = (TextView)convertView.findViewById(R.id.txt_listmainviewdz_fz);
		    			list_holder.vh_yyjf = (TextView)convertView.findViewById(R.id.txt_listmainviewdz_ct);
		    			list_holder.vh_arrow = (TextView)convertView.findViewById(R.id.txt_listmainviewdz_jt);
		    			list_holder.vh_flaytb=(FrameLayout)convertView.findViewById(R.id.fLay_listmainviewdz_tstb);	
						list_holder.vh_bottom=(LinearLayout)convertView.findViewById(R.id.Lay_listmainviewdz_bottom);	

						myview_tmp=convertView;
		    			convertView.setTag(list_holder);//绑定ViewHolder对象
		    		}
		    		else {
						list_holder = (ViewHolder)convertView.getTag();//取出ViewHolder对象
						myview_tmp=convertView;
					}

					// Visibility is set both ways on every bind, so a recycled row never keeps the
					// previous row's state.
					if(c_go_user.equalsIgnoreCase("2")){
						list_holder.vh_bottom.setVisibility(View.GONE);
					}else{
						list_holder.vh_bottom.setVisibility(View.VISIBLE);
					}
		    		
				  	tmp_info=model.list_model_title;
		    		if (model.list_model_lb.equalsIgnoreCase("8"))//表情类
		    			list_holder.vh_title.setText(tmp_info);
		    		else{
		    			// Non-emoticon titles get their first character in red at 60 px, since
		    			// AbsoluteSizeSpan counts pixels by default. The title must be non-empty
		    			// here, because a span over 0..1 on an empty builder throws
		    			// IndexOutOfBoundsException.
		    			tmp_builder = new SpannableStringBuilder(tmp_info);
			    		tmp_builder.setSpan(tmp_redSpan, 0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置首个字为红色
			    		tmp_builder.setSpan(new AbsoluteSizeSpan(60), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置首个字符大小
		    			list_holder.vh_title.setText(tmp_builder);
		    		}		
						
				  // This default label stays for any lb value outside 1 to 8, and values 2 and 7
				  // map to the same label. Integer.valueOf throws NumberFormatException if lb is
				  // not a decimal string.
				  tmp_info="祝福";
		  		  switch (Integer.valueOf(model.list_model_lb)){
				    case 1:       tmp_info="情话";
				                  break;
					case 2:       tmp_info="祝福";
								  break;
					case 3:       tmp_info="伤心";
                                  break;	
					case 4:       tmp_info="励志";
								  break;
					case 5:       tmp_info="骂人";
								  break;
					case 6:       tmp_info="笑话";
								  break;
		            case 7:       tmp_info="祝福";
								  break;
					case 8:       tmp_info="表情符号";
								  break;
				}
				list_holder.vh_content.setText(tmp_info);		    				
		    	if (model.list_model_istj.equalsIgnoreCase("2")){
    			    list_holder.vh_flaytb.setVisibility(View.VISIBLE);
		    	}
		    	else{
		    		list_holder.vh_flaytb.setVisibility(View.GONE);
		    	}
		    	
		    	// Listeners are set again on each bind, replacing those of the row this view
		    	// showed before, so each closure holds the model of the current position.
		    	list_holder.vh_kyjf.setOnClickListener(new View.OnClickListener() {
	 		  	            public void onClick(View v) {
	 		  	            	// android.text.ClipboardManager is the plain-text clipboard
	 		  	            	// interface; the object returned for CLIPBOARD_SERVICE implements
	 		  	            	// it.
	 		  	            	ClipboardManager cm = (ClipboardManager)mContext.getSystemService(
					                Context.CLIPBOARD_SERVICE); 
					        cm.setText(model.list_model_title);   					    
	                        mApp.showpubDialog(mContext,"提示", "内容已复制到剪切板中，请打开微信去发给朋友或朋友圈即可。");
	                        }
                        });
		    	list_holder.vh_yyjf.setOnClickListener(new View.OnClickListener() {
	  	            public void onClick(View v) {
	  	            	// Opens the share chooser and then records the share as type "29". Because
	  	            	// startActivity returns at once, the record is sent whether or not the
	  	            	// user completes the share.
	  	            	readxtwxshare(model.list_model_title);//打开系统分享组件
	                    savetodzcountdata("29",model.list_model_id,mApp.c_pub_cur_user);
	                  }
                 });
		    	
		    	list_holder.vh_arrow.setOnClickListener(new View.OnClickListener() {
		  	            public void onClick(View v) {
		  	            	// A hlid longer than one character opens HKHBView with fixed mode and
		  	            	// size extras and the text as c_in_loctext. Otherwise the plain text
		  	            	// goes to HKpiczfy as c_go_text.
		  	            	if (model.list_model_hlid.length()>1){
		  	            		Intent intent_table = new Intent();
								intent_table.setClass(mContext, HKHBView.class);
								Bundle b = new Bundle();
					            b.putInt("c_in_fs", 4);
					            b.putInt("c_in_num", 9);
					            b.putInt("c_in_width", 320);
					            b.putInt("c_in_height",486);  			                        
					            b.putString("c_in_linkid", model.list_model_hlid);
					            b.putString("c_in_hlid","");	
				                b.putString("c_in_type","");
				                b.putString("c_in_sort","8");
							    b.putString("c_in_xl","");
				                b.putString("c_in_piclist","");
				                b.putString("c_in_title", "");
							    b.putString("c_in_pic", "");
				                b.putString("c_in_tag", "");
				                b.putString("c_in_locpic", "");
							    b.putString("c_in_price", "0");
				                b.putString("c_in_flag", "0");
				                b.putString("c_in_lochbid", "");
				                b.putString("c_in_loctext", model.list_model_title);
				                b.putString("c_in_mrtxt", "");
	            			    intent_table.putExtras(b);
						        mContext.startActivity(intent_table);
		  	            	}
		  	            	else{
		  	            		Intent intent_info = new Intent();
		  	            		Bundle b = new Bundle();
		  	            		intent_info.setClass(mContext, HKpiczfy.class);
		  	            		b.putString("c_go_text", model.list_model_title);
		  	            		intent_info.putExtras(b);
		  	            		mContext.startActivity(intent_info);
							}
		  	            }
						});
				}
		    	else if (convertView == null) {
	    			list_holder = new ViewHolder();
	    			convertView = mInflater.inflate(R.layout.listmainviewdz,null);
	    			list_holder.vh_title = (TextView)convertView.findViewById(R.id.txt_listmainviewdz_title);
	    			list_holder.vh_content = (TextView)convertView.findViewById(R.id.txt_listmainviewdz_sort);		    			
	    			list_holder.vh_kyjf = (TextView)convertView.findViewById(R.id.txt_listmainviewdz_fz);
	    			list_holder.vh_yyjf = (TextView)convertView.findViewById(R.id.txt_listmainviewdz_ct);
	    			list_holder.vh_arrow = (TextView)convertView.findViewById(R.id.txt_listmainviewdz_jt);
	    			list_holder.vh_flaytb=(FrameLayout)convertView.findViewById(R.id.fLay_listmainviewdz_tstb);	
					list_holder.vh_bottom=(LinearLayout)convertView.findViewById(R.id.Lay_listmainviewdz_bottom);
					myview_tmp=convertView;
	    			convertView.setTag(list_holder);
		    	}
		    	else
		    		list_holder = (ViewHolder)convertView.getTag();
		    	break; 
		    case 15: //视频定制
		    	// Unlike cases 4, 7 and 12, there is no else branch, so an empty-id row returns
		    	// convertView exactly as passed.
		    	if (model.list_model_id.length() != 0) {
		    	   if (convertView == null) {	    	
		    	        list_holder = new ViewHolder();					
		    	        convertView = mInflater.inflate(R.layout.listmainview,null);	
		    	        list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainview_pic);
		    	        list_holder.vh_title = (TextView) convertView.findViewById(R.id.txt_listmainview_title);
		    	        list_holder.vh_content = (TextView) convertView.findViewById(R.id.txt_listmainview_content);
		    	        list_holder.vh_date = (TextView) convertView.findViewById(R.id.txt_listmainview_date);
		    	        list_holder.vh_btnshow = (TextView) convertView.findViewById(R.id.txt_listmainview_show);
		    	        list_holder.vh_btnbm = (TextView) convertView.findViewById(R.id.txt_listmainview_bm);
						// Only this case and case 21 look up the text area. Case 15 may tint it
						// yellow, so it is reset to transparent on every bind below.
						list_holder.vh_laytext = (LinearLayout) convertView.findViewById(R.id.Lay_listmainview_text);
						myview_tmp=convertView;
						convertView.setTag(list_holder);//绑定ViewHolder对象	
					   }
					else{ 
						list_holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
						myview_tmp=convertView;
					}				
					list_holder.vh_btnshow.setVisibility(View.GONE);		
					list_holder.vh_btnbm.setVisibility(View.GONE);
					list_holder.vh_laytext.setBackgroundColor(Color.TRANSPARENT);
					// The download button shows only when a URL is present and the order is either
					// marked isfs "1" or paid (kyjf non-empty and not "0"). For example, http
					// "a.mp4" with isfs "0" and kyjf "12" shows it. The same row with kyjf "0"
					// falls to the isfs "0" branch and gets the dz_hwzf icon.
					if (model.list_model_http.length()>1&&(model.list_model_isfs.equalsIgnoreCase("1")||(!model.list_model_kyjf.equalsIgnoreCase("0")&&model.list_model_kyjf.length()>0)))
					{
					    list_holder.vh_btnbm.setVisibility(View.VISIBLE);		
					    list_holder.vh_btnbm.setText("下载");
					    list_holder.vh_pic.setImageResource(R.drawable.ic_play_red);
					}
					else if (model.list_model_isfs.equalsIgnoreCase("0"))
					{
						if (!model.list_model_kyjf.equalsIgnoreCase("0")&&model.list_model_kyjf.length()>0)
							list_holder.vh_pic.setImageResource(R.drawable.dz_ddqr);
						else
						    list_holder.vh_pic.setImageResource(R.drawable.dz_hwzf);
					}			
					else if (model.list_model_isfs.equalsIgnoreCase("1")&&model.list_model_istj.equalsIgnoreCase("2"))
						list_holder.vh_pic.setImageResource(R.drawable.dz_yjdz);
					else
						list_holder.vh_pic.setImageResource(R.drawable.dz_zzdz);
					// Any non-empty URL overrides the status icon chosen above. Later steps can
					// change it again, and del_detail from a non-empty error text has the final
					// say.
					if (model.list_model_http.length()>0)
						list_holder.vh_pic.setImageResource(R.drawable.ic_play_red);
					
					list_holder.vh_title.setText(model.list_model_title);//标题
					list_holder.vh_title.setTextSize(14);	
					// There are three price states. A paid row shows black text, and unprocessed
					// lmlb 2 rows also get a 合成 button on a yellow background. A row where both
					// price and payment are "0" shows only the price. Every other row counts as
					// unpaid and offers the 定制 button.
					if (!model.list_model_kyjf.equalsIgnoreCase("0")&&model.list_model_kyjf.length()>0)//已支付
					{
						list_holder.vh_date.setText("￥"+model.list_model_monery+"(已支付) ");
						// Passing null resets the typeface to the default one.
						list_holder.vh_date.setTypeface(null);						
						// -16777216 is 0xFF000000, opaque black.
						list_holder.vh_date.setTextColor(-16777216);//文字黑色						
						if (model.list_model_isfs.equalsIgnoreCase("0")&&model.list_model_lmlb==2)
						{							
							list_holder.vh_btnshow.setText("合成");		
							list_holder.vh_btnshow.setVisibility(View.VISIBLE);
							list_holder.vh_pic.setImageResource(R.drawable.dz_djzl);					
							list_holder.vh_laytext.setBackgroundColor(mContext.getResources().getColor(R.color.yellow_4));
						}
					}		
					else if (model.list_model_monery.equalsIgnoreCase("0")&&model.list_model_kyjf.equalsIgnoreCase("0")){//价格和支付金额都是0，不显示定制按钮
						list_holder.vh_date.setText("￥"+model.list_model_monery);
						list_holder.vh_date.setTextColor(-65536);//文字红色		
						list_holder.vh_btnshow.setVisibility(View.GONE);
					}
					else if (!model.list_model_monery.equalsIgnoreCase("0")||!model.list_model_kyjf.equalsIgnoreCase("0")){//未支付
						list_holder.vh_date.setText("￥"+model.list_model_monery+"(未支付) ");
						list_holder.vh_date.setTextColor(-65536);//文字红色
						list_holder.vh_btnshow.setText("定制");		
						list_holder.vh_btnshow.setVisibility(View.VISIBLE);						
					}
					
					// lmlb 4 rows never show the action button, whatever the price logic above
					// decided.
					if (model.list_model_lmlb==4)
						list_holder.vh_btnshow.setVisibility(View.GONE);
					
					// A non-empty list_model_yyjf, stored from the xl argument, is shown in red in
					// place of the time line.
					if (model.list_model_yyjf.length()>0){
						list_holder.vh_pic.setImageResource(R.drawable.del_detail);//错误显示	
						list_holder.vh_content.setText(model.list_model_yyjf);
						list_holder.vh_content.setTextColor(-65536);//文字红色
					}				
					else {
						list_holder.vh_content.setText("时间："+model.list_model_date);
						list_holder.vh_content.setTextColor(-7829368);//文字灰色
					}
					
					list_holder.vh_btnbm.setOnClickListener(new View.OnClickListener() {
		  	            public void onClick(View v) {
							final String urlpath=model.list_model_http;
							String urlname=MD5.getMD5(urlpath)+urlpath.substring(urlpath.lastIndexOf("."));
							// On API 29 and up, the application helper downloads with
							// Environment.DIRECTORY_MOVIES as the target. A null Uri is treated as
							// failure and nothing is recorded.
							if (Build.VERSION.SDK_INT >= 29) {
								Uri tmpsave_uri = mApp.downMusicVideoPicFromService(mContext, urlpath,urlname, Environment.DIRECTORY_MOVIES);
								if (tmpsave_uri != null) {
									Intent maIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
									maIntent.setData(tmpsave_uri);
									mContext.sendBroadcast(maIntent);//发送通知使新的文件出现在图库中
									mApp.showpubDialog(mContext, "提示", "小视频已下载到您的手机上，文件：" + urlname);
									savetodzcountdata("32", model.list_model_id, mApp.c_pub_cur_user);//保存下载记录
								} else {
									mApp.showpubDialog(mContext, "提示", "下载失败!");
								}
							}
							else{//其它版本，下载到DCIM目录
							    // Older versions write into the DCIM path held by the application
							    // object. filePath stays empty if getFileURI throws, so the length
							    // check below skips the success steps after the failure dialog.
							    String	btmpath=mApp.PUB_DCIM_PATH;//设定保存目录
								String filePath="";							
								try {		
									filePath = mApp.getFileURI(urlpath,btmpath,urlname);								
								} catch (Exception e) {	
									mApp.showpubDialog(mContext, "提示", "下载失败!");
								}								
								if (filePath.length() > 1) {
									if (Build.VERSION.SDK_INT < 29) {
										try {
											MediaStore.Images.Media.insertImage(mContext.getContentResolver(), btmpath, urlname, null);
										} catch (FileNotFoundException e) {
										}
									}
									Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
									// The scanned path is btmpath followed directly by urlname, so
									// btmpath must end with a separator to point at the saved
									// file.
									intent.setData(Uri.fromFile(new File(btmpath+urlname)));//将file转换为uri
									mContext.sendBroadcast(intent);//发送通知使新的文件出现在图库中
									mApp.showpubDialog(mContext, "提示", "小视频已下载到您的手机上，路径：" + filePath);
									// Download records use type "32", which savetodzcountdata
									// signs with its own message and sends with c_fs "3".
									savetodzcountdata("32", model.list_model_id, mApp.c_pub_cur_user);//保存下载记录
								}
							}
		                    }
                        });
					
					list_holder.vh_btnshow.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// lmlb 2 or 3 with no usable URL (two characters or fewer) opens
							// ListmainDZSPBMMX, with payflag 1 when kyjf shows a payment. lmlb 4
							// without a URL only gets a message. Every other row goes to UserAdDZ
							// as category 10, carrying the id and price.
							if ((model.list_model_lmlb==2||model.list_model_lmlb==3)
									&&model.list_model_http.length()<=2)
							{
								int payflag=0;
								if (!model.list_model_kyjf.equalsIgnoreCase("0")&&model.list_model_kyjf.length()>0)
									payflag=1;
								Intent intent_info = new Intent();
								Bundle b = new Bundle();
								intent_info.setClass(mContext,ListmainDZSPBMMX.class);
								b.putString("c_go_xspid", model.list_model_lb);
								b.putString("c_go_bmid", model.list_model_id);
								b.putString("c_go_spbb", model.list_model_pic9);
								b.putString("c_go_title", "");
								b.putString("c_go_mburl", "");
								b.putString("c_go_mbcmd", "");
								b.putString("c_go_pycmd", "");
								b.putString("c_go_mbzzfs", model.list_model_istj);
								b.putString("c_go_price", model.list_model_monery);
								b.putInt("c_go_payflag",payflag);
								intent_info.putExtras(b);							
								mContext.startActivity(intent_info);
							} 
							else if (model.list_model_lmlb==4&&model.list_model_http.length()<=2){
								mApp.showpubDialog(mContext, "提示", "请到个性定制视频列表中去定制！");
							}
							else
							{
								mApp.c_cur_tmp_zfshow_flag=false;
								
								Intent intent_info = new Intent();
								Bundle b = new Bundle();
								intent_info.setClass(mContext,UserAdDZ.class);								
								b.putInt("c_go_lb",10);
								b.putString("c_go_grade",model.list_model_id);//定制编号
								b.putString("c_go_price",model.list_model_monery);//定制价格
								b.putString("c_go_num","");												
								b.putString("c_go_type", "");
								b.putString("c_go_title", "");//标题
								b.putString("c_go_text", "");//说明
								intent_info.putExtras(b);							
								mContext.startActivity(intent_info);
							}
						}
					});
				}
			    break;
   		    case 21: //转给记录
		    	if (model.list_model_id.length() != 0) {
		    	   if (convertView == null) {	    	
		    	        list_holder = new ViewHolder();					
		    	        convertView = mInflater.inflate(R.layout.listmainview,null);	
		    	        list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainview_pic);
		    	        list_holder.vh_title = (TextView) convertView.findViewById(R.id.txt_listmainview_title);
		    	        list_holder.vh_content = (TextView) convertView.findViewById(R.id.txt_listmainview_content);
		    	        list_holder.vh_date = (TextView) convertView.findViewById(R.id.txt_listmainview_date);
		    	        list_holder.vh_btnshow = (TextView) convertView.findViewById(R.id.txt_listmainview_show);
		    	        list_holder.vh_btnbm = (TextView) convertView.findViewById(R.id.txt_listmainview_bm);
						list_holder.vh_laytext = (LinearLayout) convertView.findViewById(R.id.Lay_listmainview_text);
						myview_tmp=convertView;
						convertView.setTag(list_holder);//绑定ViewHolder对象	
					   }
					else{ 
						list_holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
						myview_tmp=convertView;
					}		
					// Buttons are hidden because a recycled listmainview row may come from case
					// 15.
					list_holder.vh_btnshow.setVisibility(View.GONE);		
					list_holder.vh_btnbm.setVisibility(View.GONE);
					list_holder.vh_pic.setImageResource(R.drawable.hk_jb_cell);//默认显示
					list_holder.vh_title.setText("转给："+model.list_model_user+" → "+model.list_model_title);
					list_holder.vh_content.setText("时间："+model.list_model_date);
					list_holder.vh_title.setTextSize(14);
					// The listener is cleared first because a recycled view may still hold another
					// row's handler. It is set again only when list_model_http is longer than
					// seven characters.
					list_holder.vh_laytext.setOnClickListener(null);
					if (model.list_model_http.length()>7){
						list_holder.vh_laytext.setOnClickListener(new View.OnClickListener() {
		  	             public void onClick(View v) {
		  	            	// The zoom and share flags are 0 and the share fields are empty.
		  	            	callopenweb(model.list_model_http,0,0,"","","");
		                    }
	                    });
					}							
				}
				break;		    
			default:
	           
	    }
       return myview_tmp;	
	}
	
	/**	
	 * 在WebShow中打开指定网页
	 */
	private void callopenweb(String curUrl,int a,int b,String c,String d,String e) {				
		// Starts WebShow only when the application reports a network. a and b go in as the c_zoom
		// and c_share ints, and c, d and e as the share URL, name and text.
		if (mApp.isNetworkAvailable()) {
			Intent intent = new Intent();
        	intent.setClass(mContext, WebShow.class);
        	Bundle bundle = new Bundle();
        	bundle.putInt("c_zoom", a);
        	bundle.putInt("c_share", b);
        	bundle.putString("c_cur_url", curUrl);
        	bundle.putString("c_share_url", c);
        	bundle.putString("c_share_name", d);
        	bundle.putString("c_share_text", e);
        	intent.putExtras(bundle);
        	mContext.startActivity(intent);
		}else{
			mApp.showpubToast("网络错误，请检查网络是否正常！");
		}
	}
	
	/**	
	 * 调用系统分享组件
	 */
	private void readxtwxshare(String msg) {		
		try {
			// Wraps the text in a plain-text ACTION_SEND intent and shows it through a chooser so
			// the user picks the target app. Any failure to start it is reported in a toast with
			// the exception message.
			Intent sendIntent = new Intent();  
	    	sendIntent.setAction(Intent.ACTION_SEND);  
	    	sendIntent.putExtra(Intent.EXTRA_TEXT, msg);  
	    	sendIntent.setType("text/plain");  
	    	mContext.startActivity(Intent.createChooser(sendIntent, "分享内容到"));  
		}catch (Exception e){
			mApp.showpubToast("调用系统分享失败！"+e.getMessage().toString());
		}
	}
	
	/**	
	 * 弹出非VIP不能置顶对话框
	 */
	private void jumpuservipdialog() {			
		// Confirm opens UserAdDZ as category 8, with grade "1" and the price from
		// mApp.c_cur_hyfy_grhy. Cancel only dismisses, since its listener is empty.
		new AlertDialog.Builder(mContext).setTitle(R.string.hello)
        .setMessage("您不是VIP会员，不能置顶，是否成为VIP会员？")
        .setPositiveButton(R.string.queren_btn, new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int whichButton) {  
            	Intent intent = new Intent();//会员买VIP
    			intent.setClass(mContext,UserAdDZ.class);              
                Bundle b = new Bundle();
                b.putInt("c_go_lb", 8);
                b.putString("c_go_grade", "1");
                b.putString("c_go_price", mApp.c_cur_hyfy_grhy);
                b.putString("c_go_num","");
                b.putString("c_go_type","");
                b.putString("c_go_title", "");//标题
				b.putString("c_go_text","");
                intent.putExtras(b);
				mContext.startActivity(intent);
		    }  
        })  
        .setNegativeButton(R.string.quxiao_btn, new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int whichButton) {   
            }  
        })  
       .create().show(); 
	}
	
	
	/**	
	 * 把置顶信息提交到服务器
	 */
	private void savetoprwdata(String tmp_id,String tmp_user) {				
        // Performs a blocking POST and reports the outcome in a toast, so it runs on the
        // load_Thread worker (case 2). The c_ac token is lowMD5 of the fixed prefix, category "14"
        // and the current date string.
        String tmp_stdate=mApp.GetNowDate(1);
		String tmp_lb="14";
		String tmp_fs="3";
		String tmp_msg="ixvevio_savepuddata_"+tmp_lb+tmp_stdate;//MD5验证消息		
		String tmp_value=MD5.lowMD5(tmp_msg);
		Map<String, String> map = new HashMap<String, String>();
		map.put("c_lb", tmp_lb);
		map.put("c_mode", tmp_fs);
		map.put("c_id",tmp_id);
		map.put("c_userno",tmp_user);
		map.put("c_title","1");	
		map.put("c_mob","1");			
		map.put("c_monery","1");
		map.put("c_num","1");
		map.put("C_price","1");
		map.put("c_ac",tmp_value);
		map.put("c_acdate",mApp.GetNowDate(1));
		try {			
			// An empty current domain falls back to c_pub_webdomain_m before the save path is
			// appended.
			String tmp_cur_url=mApp.c_cur_wzshow_domain;//目前域名
            if (tmp_cur_url.length()==0) tmp_cur_url=mApp.c_pub_webdomain_m;//默认域名
			//请求的url
			String tmpurl=tmp_cur_url+mApp.c_save_pubdata_m_url;
			String path = tmpurl;
			String resultString="";
			resultString = pubfunc.sendPostRequest(path, map, "utf-8",6);	
	    	// Only the reply "1" counts as success. "http_error_400" is reported as a connection
	    	// failure, and any other reply as a server failure.
	    	if (resultString.equalsIgnoreCase("http_error_400")){
	    		mApp.showpubToast("置顶失败！网络不给力，无法联接服务器！");
			}
			else if (resultString.equalsIgnoreCase("1")){
				mApp.showpubToast("置顶成功！您的任务信息就会显示在最前面！");
			}
			else
				mApp.showpubToast("置顶失败！服务器操作失败！");								
		} 				
		catch (Exception e) {
				mApp.showpubToast("置顶失败！操作异常。");
	}			
	}
	
	/**	
	 * 把文章设置信息提交到服务器
	 */
	private void savetoycwzdata(String tmp_id,String tmp_user) {				
        // Runs on the load_Thread worker (case 3). c_ac is signed from the shared prefix, category
        // "28" and the date, and c_ac2 from the user, the id and the fixed 2000 cost.
        String tmp_stdate=mApp.GetNowDate(1);
		String tmp_lb="28";
		String tmp_msg="ixvevio_savepuddata_"+String.valueOf(tmp_lb)+tmp_stdate;//MD5验证消息		
		String tmp_value=MD5.lowMD5(tmp_msg);
		//设定成功扣除2000积分
		String tmp_sz_msg="wyx_"+String.valueOf(tmp_lb)+tmp_user+tmp_id+"2000";//MD5验证消息		
		String tmp_sz_value=MD5.lowMD5(tmp_sz_msg);
		Map<String, String> map = new HashMap<String, String>();
		map.put("c_lb", String.valueOf(tmp_lb));
		map.put("c_id", tmp_id);
		map.put("c_uid", tmp_user);
		map.put("c_kyjf","2000");
		map.put("c_ac",tmp_value);
		map.put("c_acdate",mApp.GetNowDate(1));
		map.put("c_ac2",tmp_sz_value);
		try {			
			String tmp_cur_url=mApp.c_cur_wzshow_domain;//目前域名
            if (tmp_cur_url.length()==0) tmp_cur_url=mApp.c_pub_webdomain_m;//默认域名
			//请求的url
			String tmpurl=tmp_cur_url+mApp.c_save_pubdata_m_url;
			String path = tmpurl;
			String resultString="";
			resultString = pubfunc.sendPostRequest(path, map, "utf-8",6);	
	    	if (resultString.equalsIgnoreCase("http_error_400")){
	    		mApp.showpubToast("设置失败！网络不给力，无法联接服务器！");
			}
			else if (resultString.equalsIgnoreCase("1")){
				// On success the local balance is lowered to match without fetching it again. A
				// balance of "5000" becomes "3000.0", because String.valueOf(float) keeps a
				// decimal part.
				mApp.c_pub_userjf_count=String.valueOf(Float.valueOf(mApp.c_pub_userjf_count)-Float.valueOf("2000"));//扣除已使用积分
				mApp.showpubToast("设置成功！请刷新页面查看(不要重复设置)！");
			}
			else
				mApp.showpubToast("设置失败！该文章已设置或服务器异常！"+resultString);								
		} 				
		catch (Exception e) {
				mApp.showpubToast("设置失败！操作异常。");
	}			
	}
	
	/**	
	 * 把段子分享/复制/下载记录提交到服务器
	 */
	private void savetodzcountdata(String tmp_lb,String tmp_id,String tmp_user) {				
        // Records a share, copy or download and then ignores the reply; exceptions are swallowed,
        // so the user sees nothing either way.
        String tmp_stdate=mApp.GetNowDate(1);				
		String tmp_msg="ixvevio_savepuddata_"+String.valueOf(tmp_lb)+tmp_stdate;//MD5验证消息		
		String tmp_value=MD5.lowMD5(tmp_msg);
		String tmp_fs_value="";
		// For type "29" the second token hashes wyx_dz_29@user@id. Type "32" switches to the
		// wyx_dzxsp_ prefix with a trailing @3 and sends c_fs "3"; every other type sends an empty
		// c_fs.
		String tmp_sz_msg="wyx_dz_"+String.valueOf(tmp_lb)+"@"+tmp_user+"@"+tmp_id;//MD5验证消息
			if (tmp_lb.equalsIgnoreCase("32")){//下载类别验证
				tmp_sz_msg="wyx_dzxsp_"+String.valueOf(tmp_lb)+"@"+tmp_user+"@"+tmp_id+"@3";
				tmp_fs_value="3";
				}
		String tmp_sz_value=MD5.lowMD5(tmp_sz_msg);
		Map<String, String> map = new HashMap<String, String>();
		map.put("c_lb", String.valueOf(tmp_lb));
		map.put("c_fs", String.valueOf(tmp_fs_value));//视频下载才使用
		map.put("c_id", tmp_id);
		map.put("c_uid", tmp_user);
		map.put("c_ac",tmp_value);
		map.put("c_ac2",tmp_sz_value);
		map.put("c_acdate",mApp.GetNowDate(1));
		try {			
			String tmp_cur_url=mApp.c_cur_wzshow_domain;//目前域名
            if (tmp_cur_url.length()==0) tmp_cur_url=mApp.c_pub_webdomain_m;//默认域名
			//请求的url
			String tmpurl=tmp_cur_url+mApp.c_save_pubdata_m_url;
			String path = tmpurl;
			pubfunc.sendPostRequest(path, map, "utf-8",6);								
		} 				
		catch (Exception e) {
				
	    }			
	}
	
	/**	
	 * 新建一线程执行相关操作
	 */
	private void load_Thread(final int tmp_lb,final String tmp_id,final String tmp_user)
	{		
		// The overlay is shown on the calling thread before the worker starts, so this method must
		// be called on the UI thread.
		closeloadshowpar(true);//显示加载框	
		new Thread(new Runnable() {//创建一个匿名线程
			@Override
			public void run() {				
				// Gives the worker thread its own Looper before the save methods run.
				Looper.prepare();
				switch (tmp_lb) {
				    case 2: //置顶	
				 	       savetoprwdata(tmp_id,tmp_user);
				 	       break;
				    case 3:
				 	       savetoycwzdata(tmp_id,tmp_user);
				 	       break;
			        default:
		           
	           }			
				// Completion is posted as what 1 to load_handler, which runs on the thread that
				// built the adapter, so the overlay is hidden there and not on the worker.
				Message message = new Message();
				message.what = 1;
				load_handler.sendMessage(message);
				// quit comes before loop, so loop returns at once and the thread ends after the
				// message is sent.
				Looper.myLooper().quit();
				Looper.loop();		
			}
		}).start();	
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the adapter; only
	 * what 1 is acted on.
	 */
	private Handler load_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
			if (msg.what == 1) 
			{							
				closeloadshowpar(false);
			}
		}
	};	

	/**	
	 * 显示或延时关闭加载框
	 */
	private void closeloadshowpar(boolean tmpflag)
	{	
		// true shows the overlay at once. false keeps it up one more second, then hides it through
		// a new Handler on the calling thread, which must have a Looper.
		if (tmpflag)
		    loadshowFramelayout.setVisibility(View.VISIBLE);
		else{
		   new Handler().postDelayed(new Runnable() {
		    @Override
		    public void run() {	        	       
		    	loadshowFramelayout.setVisibility(View.GONE);				       
		    }
		
		    }, 1000);
	    }	
}
	
	/**
	 * Cache of one row's child views, kept as the row view's tag. Each case fills only the fields
	 * its layout has, so fields a case never looks up stay null. As a non-static inner class, each
	 * instance also keeps a reference to the adapter.
	 */
	public final class ViewHolder{
		public TextView vh_username;
		public TextView vh_content;
		public ImageView vh_pic;	
		public ImageView vh_userlogo;
		public ImageView vh_usersex;
		public TextView vh_title;
		public TextView vh_date;//时间、价格等
		public TextView vh_arrow;
		public TextView vh_kyjf;
		public TextView vh_yyjf;
		public FrameLayout vh_flaytb;
		public ImageView vh_hot;
		public TextView vh_btnshow;//按钮
		public TextView vh_btnbm;//按钮
		public CheckedTextView vh_chk;//多选框
		public ImageView vh_tbico;
		public ImageView vh_pic2;	
		public ImageView vh_pic3;
		public ImageView vh_picbig;	
		public LinearLayout vh_laytext;
		public LinearLayout vh_layjf;
		public LinearLayout vh_bottom;
		public RelativeLayout vh_rlaymain;
	}
}
