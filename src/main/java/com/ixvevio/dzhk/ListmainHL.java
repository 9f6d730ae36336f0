/*
 * Shows a grid of cards read from XML replies, filtered by a category, an optional two-digit
 * subcategory code and an optional keyword or tag search. The launching extras set the starting
 * category and the tab highlights: onCreate always applies them, and onNewIntent applies them only
 * when c_in_flag is 1. The category and search controls update the c_cur_tmp_* fields and call
 * load_Thread. load_Thread fetches on a worker thread, either from a per-category XML cache in the
 * application object or through readwebhlqjdata, and posts the text to load_handler; page 1
 * replaces the adapter rows, and later pages, requested by onScroll, are appended. Pull-to-refresh
 * clears the current category's cache before reloading, and tapping a card opens HKMBShow with
 * that card's fields.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.PullRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements both PullRefreshLayout listener interfaces, so the pull header callbacks near the end
 * of the class (onPullOut, onPullIn, onSnapToTop, onShow, onHide) land in this activity; onInit
 * registers this instance with setOnActionPullListener and setOnPullStateChangeListener.
 */
public class ListmainHL extends Activity implements PullRefreshLayout.OnPullListener, PullRefreshLayout.OnPullStateListener {
	/**
	 * Full-screen progress overlay inflated from the loadshow layout in onInit;
	 * closeloadshowpar(true) shows it at once and closeloadshowpar(false) hides it one second
	 * later.
	 */
	private View 	loadshowFramelayout=null;
	/**
	 * Top category buttons a to f select categories "1" to "6", and btn_listmainhl_all selects
	 * c_afferent_tag. The suffixed buttons (a_a, c_h, d_all and so on) sit in the subcategory row
	 * of their letter and set a two-digit c_cur_tmp_xl code. Each group's _return button only
	 * switches the rows back, without reloading.
	 */
	Button btn_listmainhl_a;
	Button btn_listmainhl_a_a;
	Button btn_listmainhl_a_b;
	Button btn_listmainhl_a_c;
	Button btn_listmainhl_a_d;
	Button btn_listmainhl_a_return;
	Button btn_listmainhl_all;
	Button btn_listmainhl_b;
	Button btn_listmainhl_b_a;
	Button btn_listmainhl_b_b;
	Button btn_listmainhl_b_return;
	Button btn_listmainhl_c;
	Button btn_listmainhl_c_a;
	Button btn_listmainhl_c_b;
	Button btn_listmainhl_c_c;
	Button btn_listmainhl_c_d;
	Button btn_listmainhl_c_e;
	Button btn_listmainhl_c_f;
	Button btn_listmainhl_c_g;
	Button btn_listmainhl_c_h;
	Button btn_listmainhl_c_return;
	Button btn_listmainhl_d;
	Button btn_listmainhl_d_a;
	Button btn_listmainhl_d_all;
	Button btn_listmainhl_d_b;
	Button btn_listmainhl_d_c;
	Button btn_listmainhl_d_d;
	Button btn_listmainhl_d_e;
	Button btn_listmainhl_d_f;
	Button btn_listmainhl_d_g;
	Button btn_listmainhl_d_h;
	Button btn_listmainhl_d_i;
	Button btn_listmainhl_e;
	Button btn_listmainhl_e_a;
	Button btn_listmainhl_e_all;
	Button btn_listmainhl_e_b;
	Button btn_listmainhl_e_c;
	Button btn_listmainhl_e_d;
	Button btn_listmainhl_e_e;
	Button btn_listmainhl_e_f;
	Button btn_listmainhl_e_g;
	Button btn_listmainhl_f;
	Button btn_listmainhl_f_a;
	Button btn_listmainhl_f_all;
	Button btn_listmainhl_f_b;
	Button btn_listmainhl_f_c;
	Button btn_listmainhl_f_d;
	Button btn_listmainhl_f_j;
	String c_cur_tmp_user;
	ImageView img_listmainhl_sou;
	EditText edt_listmainhl_key;
	RelativeLayout ray_listmainhl_sou;
	LinearLayout lay_listmainhl_search;
	LinearLayout lay_listmainhl_sort_dl;
	LinearLayout lay_listmainhl_sort_a;
	LinearLayout lay_listmainhl_sort_b;
	LinearLayout lay_listmainhl_sort_c;
	LinearLayout lay_listmainhl_sort_d;
	LinearLayout lay_listmainhl_sort_e;
	LinearLayout lay_listmainhl_sort_f;
	/**
	 * Input method service, used after a search to hide the soft keyboard when isActive() reports
	 * it active.
	 */
	InputMethodManager tmp_cur_imm;
	/**
	 * Values taken from the launching extras. c_afferent_tag also serves as the category for
	 * btn_listmainhl_all, and when it equals "6" the tag search bar is hidden; c_afferent_xl
	 * drives which subcategory row readshowxl opens.
	 */
	private String c_afferent_type="";
    private String c_afferent_tag="";
    private String c_afferent_xl="";
    private int c_afferent_flag=0;
	
	/**
	 * Current query state read by the worker in load_Thread: c_cur_tmp_sort is the category passed
	 * as tmp_sort, c_cur_tmp_xl the subcategory, and c_cur_tmp_soukey / c_cur_tmp_soutag a keyword
	 * or a tag search. The handlers keep at most one of the two search fields non-empty, and
	 * sortwhereevent and sortxlevent clear both.
	 */
	private String c_cur_tmp_sort="";
	private String c_cur_tmp_xl="";
	private String c_cur_tmp_soukey="";
	private String c_cur_tmp_soutag="";
	private String cur_tmp_returnxml="";
	/**
	 * Prefix put in front of a tag in the search box; the search button treats text that starts
	 * with it as a tag search and strips it before querying.
	 */
	private String c_tmp_cytag="标签：";
	TextView txt_listmainhl_title;
	TextView txt_listmainhl_add;
	/**
	 * Grid fed by CJAdapter; its scroll listener in onInit drives paging and the notice banner.
	 */
	GridView mListView;
	private CJAdapter adapter;
	/**
	 * Paging state: coefficient is the page number sent to the server, m_cur_listitemcount the
	 * item position that triggers the next page (20, 40, 60 and so on), and m_cur_listitem the
	 * last position that already triggered a load, so the same position cannot request twice.
	 * refreshhllistview resets them to 1, 0 and 20.
	 */
	private int coefficient=1;
	private int m_cur_listitem = 0;
	private int m_cur_listitemcount = 20;
	RelativeLayout rlay_listmainhl_footer;
	FrameLayout flay_listmainhl_nodata;
	FrameLayout flay_listmainhl_notice;

    ImageView img_listmainhl_foot_hl;
    TextView txt_listmainhl_foot_hl;
	ImageView img_listmainhl_foot_cy;
	TextView txt_listmainhl_foot_cy;
	
	/**
	 * Static double-back-to-exit state, shared by every instance of this activity; onDestroy
	 * resets both so a later instance does not inherit them.
	 */
	private static boolean isExit = false;
    private static boolean hasTask = false;
    /**
     * Copied from the application's c_pub_tmp_boolean after each parse; true stops further page
     * loads from onScroll. A new first-page load (tmp_lb 1) clears it.
     */
    private boolean endOfAlbums = false;
    /**
     * Whether the notice banner may appear while scrolling; cleared when c_cur_main_showgn is
     * exactly "4" or when the user taps the banner's close icon.
     */
    private boolean c_cur_isshowapp=true;
    
    /**
     * The first two are what codes for pull_mHandler. MSG_LOADBK goes to load_handler, and its
     * value 99 differs from the tmp_lb values 1 and 2 that the worker uses as what codes on that
     * same handler.
     */
    private static final int MSG_LOADING = 0x1;
	private static final int MSG_LOADED = 0x2;
    private final int MSG_LOADBK = 99;
    /**
     * Request code for the tag selector; onActivityResult reacts only to this code.
     */
    private final int RETURN_QJTAG_CODE = 1000;
    
    /**
     * Pull header views and animations, looked up in onInit. mInLoading guards the header so that
     * pull gestures neither restart the arrow animations nor start a second refresh while one is
     * running.
     */
    private Animation mRotateUpAnimation;
	private Animation mRotateDownAnimation;
	private View mProgress;
	private View mActionImage;
	private TextView mActionText;
	private TextView mTimeText;
	private PullRefreshLayout mPullLayout;
	private boolean mInLoading = false;
    
	/**
	 * Runs when this activity is brought forward by an intent, for example by the footer tabs that
	 * relaunch ListmainHL with FLAG_ACTIVITY_REORDER_TO_FRONT. setIntent makes later getIntent
	 * calls return the new intent. The extras are always stored, but the category only changes and
	 * the list only reloads when c_in_flag is 1.
	 */
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    setIntent(intent);
	    
	    Bundle bundle = getIntent().getExtras();//得到传过来的bundle
        if(bundle!=null){
        	c_afferent_type=bundle.getString("c_in_type");
        	c_afferent_tag=bundle.getString("c_in_tag");
        	c_afferent_xl=bundle.getString("c_in_xl");
        	c_afferent_flag=bundle.getInt("c_in_flag");
        	c_cur_tmp_soutag=bundle.getString("c_in_soutag");
        	c_cur_tmp_xl=c_afferent_xl;
        	
        	if(c_afferent_flag==1){
		        // A single numeric tag selects one category and highlights its top button. An
		        // empty tag, or a comma list such as "1,2,3,4,5", is used as the category
		        // unchanged and highlights "all". A number outside 1 to 6 matches no case, leaving
		        // c_cur_tmp_sort and the highlights as they were.
		        if(c_afferent_tag.length()>0 && c_afferent_tag.indexOf(",")<0){
		        	int orderid=Integer.valueOf(c_afferent_tag);
		        	switch (orderid) {
				    case 1:
				    	c_cur_tmp_sort="1";
						btn_listmainhl_all.setBackgroundResource(R.drawable.switch_line);
						btn_listmainhl_a.setBackgroundResource(R.drawable.switch_line_effect);
						btn_listmainhl_b.setBackgroundResource(R.drawable.switch_line);
						btn_listmainhl_c.setBackgroundResource(R.drawable.switch_line);
						btn_listmainhl_d.setBackgroundResource(R.drawable.switch_line);
						btn_listmainhl_e.setBackgroundResource(R.drawable.switch_line);
						btn_listmainhl_f.setBackgroundResource(R.drawable.switch_line);
						break;
		        	case 2:
		        		c_cur_tmp_sort="2";
		        		btn_listmainhl_all.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_a.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_b.setBackgroundResource(R.drawable.switch_line_effect);
		        		btn_listmainhl_c.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_d.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_e.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_f.setBackgroundResource(R.drawable.switch_line);
		        		break;
		        	case 3:
		        		c_cur_tmp_sort="3";
		        		btn_listmainhl_all.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_a.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_b.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_c.setBackgroundResource(R.drawable.switch_line_effect);
		        		btn_listmainhl_d.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_e.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_f.setBackgroundResource(R.drawable.switch_line);
		        		break;
		        	case 4:
		        		c_cur_tmp_sort="4";
		        		btn_listmainhl_all.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_a.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_b.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_c.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_d.setBackgroundResource(R.drawable.switch_line_effect);
		        		btn_listmainhl_e.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_f.setBackgroundResource(R.drawable.switch_line);
		        		break;
		        	case 5:
		        		c_cur_tmp_sort="5";
		        		btn_listmainhl_all.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_a.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_b.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_c.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_d.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_e.setBackgroundResource(R.drawable.switch_line_effect);
		        		btn_listmainhl_f.setBackgroundResource(R.drawable.switch_line);
		        		break;
		        	case 6:
		        		c_cur_tmp_sort="6";
		        		btn_listmainhl_all.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_a.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_b.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_c.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_d.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_e.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_f.setBackgroundResource(R.drawable.switch_line_effect);
		        		break;
		        	}
		        }else{
		        	c_cur_tmp_sort=c_afferent_tag;
				    btn_listmainhl_all.setBackgroundResource(R.drawable.switch_line_effect);
					btn_listmainhl_a.setBackgroundResource(R.drawable.switch_line);
					btn_listmainhl_b.setBackgroundResource(R.drawable.switch_line);
					btn_listmainhl_c.setBackgroundResource(R.drawable.switch_line);
					btn_listmainhl_d.setBackgroundResource(R.drawable.switch_line);
					btn_listmainhl_e.setBackgroundResource(R.drawable.switch_line);
					btn_listmainhl_f.setBackgroundResource(R.drawable.switch_line);
		        }
		        
		        // A tag passed in is shown in the box with the tag prefix, so the search button
		        // recognises it as a tag search; the keyword is cleared so only one search is
		        // active.
		        if(c_cur_tmp_soutag.length()>0){
					c_cur_tmp_soukey="";
					edt_listmainhl_key.setText(c_tmp_cytag+c_cur_tmp_soutag);
		        }
				// readshowxl sets the title, the subcategory rows and the footer tabs from
				// c_afferent_xl or c_afferent_tag; then page 1 of the chosen category is
				// requested.
				readshowxl();
				load_Thread(1,1,c_cur_tmp_sort,"1");
        	}
        }
        // The tag search bar is hidden for category tag "6" and whenever the application's tag
        // list string is empty; this runs for every new intent, even when the flag is not 1.
        if(c_afferent_tag.equalsIgnoreCase("6")){
	    	ray_listmainhl_sou.setVisibility(View.GONE);
	    }else {
	        if(((pubapplication)this.getApplication()).c_cur_cj_taglist.length()==0){
		    	ray_listmainhl_sou.setVisibility(View.GONE);
		    }else{
		    	ray_listmainhl_sou.setVisibility(View.VISIBLE);
		    }
	    }
    }
	
	/**
	 * Builds the screen, sends the user to UserLogin when the application holds no user, wires all
	 * controls through onInit, and then applies the launching extras the same way onNewIntent
	 * does, except that c_in_flag is not checked here.
	 */
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before the content view is set, so it comes
		// before super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.listmainhl);
		pubapplication.getInstance().addActivity(this);
		
		// From API 11 on, the thread policy logs disk reads, disk writes and network use on the
		// main thread, and the VM policy logs leaked SQLite objects and then kills the process
		// (penaltyDeath). The network calls in this class run on the worker thread started by
		// load_Thread.
		if (Build.VERSION.SDK_INT > 10) {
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
		
		// finish() only schedules the activity to close; the rest of onCreate, including onInit
		// and the first load, still runs in this call.
		if (((pubapplication)getApplication()).c_pub_cur_user.length() == 0) {
	        Intent mainIntent = new Intent();
	        mainIntent.setClass(ListmainHL.this, UserLogin.class);
	        startActivity(mainIntent);
	        finish();
	    }
		
		// onInit must run before the extras block below, because that block uses the buttons, text
		// fields and layouts that onInit looks up.
		onInit();
		
		Bundle bundle = getIntent().getExtras();//得到传过来的bundle
        if(bundle!=null){
        	c_afferent_type=bundle.getString("c_in_type");
        	c_afferent_tag=bundle.getString("c_in_tag");
        	c_afferent_xl=bundle.getString("c_in_xl");
        	c_afferent_flag=bundle.getInt("c_in_flag");
        	c_cur_tmp_soutag=bundle.getString("c_in_soutag");
        	c_cur_tmp_xl=c_afferent_xl;
		        // Same category mapping as in onNewIntent; keep the two blocks in step when
		        // categories are added or changed.
		        if(c_afferent_tag.length()>0 && c_afferent_tag.indexOf(",")<0){
		        	int orderid=Integer.valueOf(c_afferent_tag);
		        	switch (orderid) {
				    case 1:
				    	c_cur_tmp_sort="1";
						btn_listmainhl_all.setBackgroundResource(R.drawable.switch_line);
						btn_listmainhl_a.setBackgroundResource(R.drawable.switch_line_effect);
						btn_listmainhl_b.setBackgroundResource(R.drawable.switch_line);
						btn_listmainhl_c.setBackgroundResource(R.drawable.switch_line);
						btn_listmainhl_d.setBackgroundResource(R.drawable.switch_line);
						btn_listmainhl_e.setBackgroundResource(R.drawable.switch_line);
						btn_listmainhl_f.setBackgroundResource(R.drawable.switch_line);
						break;
		        	case 2:
		        		c_cur_tmp_sort="2";
		        		btn_listmainhl_all.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_a.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_b.setBackgroundResource(R.drawable.switch_line_effect);
		        		btn_listmainhl_c.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_d.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_e.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_f.setBackgroundResource(R.drawable.switch_line);
		        		break;
		        	case 3:
		        		c_cur_tmp_sort="3";
		        		btn_listmainhl_all.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_a.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_b.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_c.setBackgroundResource(R.drawable.switch_line_effect);
		        		btn_listmainhl_d.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_e.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_f.setBackgroundResource(R.drawable.switch_line);
		        		break;
		        	case 4:
		        		c_cur_tmp_sort="4";
		        		btn_listmainhl_all.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_a.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_b.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_c.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_d.setBackgroundResource(R.drawable.switch_line_effect);
		        		btn_listmainhl_e.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_f.setBackgroundResource(R.drawable.switch_line);
		        		break;
		        	case 5:
		        		c_cur_tmp_sort="5";
		        		btn_listmainhl_all.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_a.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_b.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_c.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_d.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_e.setBackgroundResource(R.drawable.switch_line_effect);
		        		btn_listmainhl_f.setBackgroundResource(R.drawable.switch_line);
		        		break;
		        	case 6:
		        		c_cur_tmp_sort="6";
		        		btn_listmainhl_all.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_a.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_b.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_c.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_d.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_e.setBackgroundResource(R.drawable.switch_line);
		        		btn_listmainhl_f.setBackgroundResource(R.drawable.switch_line_effect);
		        		break;
		        	}
		        }else{
		        	c_cur_tmp_sort=c_afferent_tag;
				    btn_listmainhl_all.setBackgroundResource(R.drawable.switch_line_effect);
					btn_listmainhl_a.setBackgroundResource(R.drawable.switch_line);
					btn_listmainhl_b.setBackgroundResource(R.drawable.switch_line);
					btn_listmainhl_c.setBackgroundResource(R.drawable.switch_line);
					btn_listmainhl_d.setBackgroundResource(R.drawable.switch_line);
					btn_listmainhl_e.setBackgroundResource(R.drawable.switch_line);
					btn_listmainhl_f.setBackgroundResource(R.drawable.switch_line);
		        }
		        
		        if(c_cur_tmp_soutag.length()>0){
					c_cur_tmp_soukey="";
					edt_listmainhl_key.setText(c_tmp_cytag+c_cur_tmp_soutag);
		        }
				readshowxl();
				load_Thread(1,1,c_cur_tmp_sort,"1");
        }
        // Same search bar rule as at the end of onNewIntent.
        if(c_afferent_tag.equalsIgnoreCase("6")){
	    	ray_listmainhl_sou.setVisibility(View.GONE);
	    }else {
	        if(((pubapplication)this.getApplication()).c_cur_cj_taglist.length()==0){
		    	ray_listmainhl_sou.setVisibility(View.GONE);
		    }else{
		    	ray_listmainhl_sou.setVisibility(View.VISIBLE);
		    }
	    }
	}
	
    /**
     * Looks up every view and attaches every listener and the grid adapter. It also decides, from
     * the application's c_cur_main_showgn string, which category buttons and footer tabs are
     * visible. It starts no load itself: loads start from the extras handling in onCreate or from
     * user actions.
     */
    @SuppressWarnings("deprecation")
	private void onInit() {
    	tmp_cur_imm = (InputMethodManager)getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
    	RelativeLayout listmainhl_RLayout = (RelativeLayout) findViewById(R.id.listmainhl_RLayout);
    	// The overlay is inflated without a parent and added to the root RelativeLayout with
    	// FILL_PARENT sizes, so it covers the whole screen when visible; it starts hidden.
    	loadshowFramelayout=super.getLayoutInflater().inflate(R.layout.loadshow, null);//进度提示窗口
    	
		listmainhl_RLayout.addView(loadshowFramelayout,RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		
		flay_listmainhl_nodata=(FrameLayout)findViewById(R.id.flay_listmainhl_nodata);
		flay_listmainhl_nodata.setVisibility(View.GONE);
		
		rlay_listmainhl_footer = (RelativeLayout)findViewById(R.id.rlay_listmainhl_footer);
		rlay_listmainhl_footer.setVisibility(View.GONE);
	    txt_listmainhl_title = (TextView) findViewById(R.id.txt_listmainhl_title);
	    
	    //--------------------以下为刷新头部设置-------------------
	    PullRefreshLayout.TOP_SHOW_HEIGHT=getResources().getDimensionPixelSize(R.dimen.photo_thum_160);
	    // Arrow animations for the pull header: rotate_up runs when the pull passes the trigger
	    // point (onPullOut), rotate_down when it goes back (onPullIn).
	    mRotateUpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
		mRotateDownAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_down);
		mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container_listmainhl);
		// This activity receives the pull callbacks; onSnapToTop starts a refresh through
		// pull_mHandler.
		mPullLayout.setOnActionPullListener(this);
		mPullLayout.setOnPullStateChangeListener(this);

		// The spinner and arrow of the header use the platform ids android.R.id.progress and
		// android.R.id.icon, so the pull layout's header must define views with those ids.
		mProgress = findViewById(android.R.id.progress);
		mActionImage = findViewById(android.R.id.icon);
		mActionText = (TextView) findViewById(R.id.pull_note);
		mTimeText = (TextView) findViewById(R.id.refresh_time);
		
		mActionText.setText(R.string.note_pull_down);
		
	    //--------------------以下为分类导引设置-------------------
		lay_listmainhl_sort_dl=(LinearLayout)findViewById(R.id.lay_listmainhl_sort_dl);
		// All six subcategory rows start hidden while the main category row lay_listmainhl_sort_dl
		// stays as laid out; the top buttons and readshowxl swap rows later.
		lay_listmainhl_sort_a=(LinearLayout)findViewById(R.id.lay_listmainhl_sort_a);
		lay_listmainhl_sort_a.setVisibility(View.GONE);
		lay_listmainhl_sort_b=(LinearLayout)findViewById(R.id.lay_listmainhl_sort_b);
		lay_listmainhl_sort_b.setVisibility(View.GONE);
		lay_listmainhl_sort_c=(LinearLayout)findViewById(R.id.lay_listmainhl_sort_c);
		lay_listmainhl_sort_c.setVisibility(View.GONE);
		lay_listmainhl_sort_d=(LinearLayout)findViewById(R.id.lay_listmainhl_sort_d);
		lay_listmainhl_sort_d.setVisibility(View.GONE);
		lay_listmainhl_sort_e=(LinearLayout)findViewById(R.id.lay_listmainhl_sort_e);
		lay_listmainhl_sort_e.setVisibility(View.GONE);
		lay_listmainhl_sort_f=(LinearLayout)findViewById(R.id.lay_listmainhl_sort_f);
		lay_listmainhl_sort_f.setVisibility(View.GONE);
		
		lay_listmainhl_search=(LinearLayout)findViewById(R.id.lay_listmainhl_search);
		edt_listmainhl_key=(EditText)findViewById(R.id.edt_listmainhl_key);
		img_listmainhl_sou=(ImageView) findViewById(R.id.img_listmainhl_sou);
		ray_listmainhl_sou=(RelativeLayout) findViewById(R.id.ray_listmainhl_sou);
		ray_listmainhl_sou.setVisibility(View.VISIBLE);
		
		// Opens SelectHLTag for a result and passes the current tag as c_go_value. The chosen
		// value comes back through SharedPreferences and is applied in onActivityResult.
		ray_listmainhl_sou.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent mainIntent = new Intent();
				Bundle bundle = new Bundle();
				mainIntent.setClass(ListmainHL.this, SelectHLTag.class);
				bundle.putString("c_go_lb", "0"); 
				bundle.putInt("c_go_num", 1); 
				bundle.putString("c_go_value", c_cur_tmp_soutag);
		    	mainIntent.putExtras(bundle);
		    	startActivityForResult(mainIntent, RETURN_QJTAG_CODE);
		    	overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
		
		Button btn_listmainhl_search = (Button)findViewById(R.id.btn_listmainhl_search);
	    btn_listmainhl_search.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		// Text that starts with the tag prefix becomes a tag search: for example, prefix +
	    		// "abc" gives c_cur_tmp_soutag "abc" and an empty keyword. Any other text becomes
	    		// a keyword search with the tag cleared. replace removes every occurrence of the
	    		// prefix, not only the leading one.
	    		if(edt_listmainhl_key.getText().toString().length()>0){
	    			if(edt_listmainhl_key.getText().toString().indexOf(c_tmp_cytag)==0){
	    				c_cur_tmp_soukey=edt_listmainhl_key.getText().toString();
	    				c_cur_tmp_soutag=c_cur_tmp_soukey.replace(c_tmp_cytag, "");
	    				c_cur_tmp_soukey="";
	    			}else{
	    				c_cur_tmp_soutag="";
	    				c_cur_tmp_soukey=edt_listmainhl_key.getText().toString();
	    			}
	    			// Search results always start again at page 1 of the current category and
	    			// subcategory.
	    			load_Thread(1,1,c_cur_tmp_sort,"1");
        			// The keyboard is hidden using the window token of the clicked view.
        			if (tmp_cur_imm.isActive()){
        				tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
        			}
	    		}else{
        			((pubapplication)ListmainHL.this.getApplication()).showpubToast("对不起，请先输入要检索的关健词！");
        		}
	    	}
	    });
	    //--------------------以下为红卡编辑设置-------------------
	    RelativeLayout ray_listmainhl_add = (RelativeLayout) findViewById(R.id.ray_listmainhl_add);
	    txt_listmainhl_add = (TextView) findViewById(R.id.txt_listmainhl_add);
	    
	    ((pubapplication)this.getApplication()).startFlick(ray_listmainhl_add,300);
		
	    // Opens ListmainCJMy for the stored user. The c_in_sort value depends on the label text:
	    // readshowxl sets the label to R.string.nav_mydz for category 6, which sends "6", and any
	    // other label sends "1,2,3,4,5". Without a user only a toast is shown. In both cases the
	    // flicker started above is stopped.
	    ray_listmainhl_add.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		if(((pubapplication)ListmainHL.this.getApplication()).c_pub_cur_user.length()>0){
	    			Intent intent = new Intent(ListmainHL.this, ListmainCJMy.class);//创建Intent，准备执行活动
		    		Bundle bundle=new Bundle();
		    		if(txt_listmainhl_add.getText().toString().equalsIgnoreCase(ListmainHL.this.getResources().getString(R.string.nav_mydz))){
	    		    	bundle.putString("c_in_sort", "6");//设置参数值
			    	}else{
			    		bundle.putString("c_in_sort", "1,2,3,4,5");//设置参数值
			    	}
    	            bundle.putString("c_in_user",((pubapplication)ListmainHL.this.getApplication()).c_pub_cur_user);//设置参数值
    	            intent.putExtras(bundle);
		    		startActivity(intent);//启动活动
	    		}else{
	    			((pubapplication)ListmainHL.this.getApplication()).showpubToast("您还没有登录，请先注册登录才能使用！");
	    		}
	    		((pubapplication)ListmainHL.this.getApplication()).stopFlick(ray_listmainhl_add);
	    	}
	    });
	    // The view is looked up again into a final local so the anonymous Runnable can reference
	    // it when the delayed stop runs.
	    final RelativeLayout tmp_ray_listmainhl_add = (RelativeLayout) findViewById(R.id.ray_listmainhl_add);
	    new Handler().postDelayed(new Runnable(){
		    @SuppressWarnings("deprecation")
			public void run(){
		        ((pubapplication)ListmainHL.this.getApplication()).stopFlick(tmp_ray_listmainhl_add);//5秒后停止闪烁
		    }
	    }, 5000);//5秒后执行Runnable中的run方法，作用是延时执行
	    
		// Selects the category that came in with the launching extras (for example "1,2,3,4,5" or
		// "6") with no subcategory. sortwhereevent resets every top highlight and reloads before
		// this button is highlighted, so the highlight has to come after that call.
		btn_listmainhl_all = (Button)findViewById(R.id.btn_listmainhl_all);
	    btn_listmainhl_all.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
		    	c_cur_tmp_sort=c_afferent_tag;
				c_cur_tmp_xl="";
				sortwhereevent();
				btn_listmainhl_all.setBackgroundResource(R.drawable.switch_line_effect);
	    	}
	    });
	    
		// Each top button stays hidden until c_cur_main_showgn allows it, further down. A click
		// sets the category, clears the subcategory, reloads page 1 through sortwhereevent, then
		// replaces the main row with this category's subcategory row and sets the title.
		btn_listmainhl_a = (Button) findViewById(R.id.btn_listmainhl_a);
		btn_listmainhl_a.setVisibility(View.GONE);
		btn_listmainhl_a.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="1";
				c_cur_tmp_xl="";
				sortwhereevent();
				btn_listmainhl_a.setBackgroundResource(R.drawable.switch_line_effect);
				txt_listmainhl_title.setText(R.string.dhlm_hl);
				
				lay_listmainhl_sort_dl.setVisibility(View.GONE);
				lay_listmainhl_sort_a.setVisibility(View.VISIBLE);
		    }	
		});
		
		// Return only swaps the rows back and restores the generic title; the loaded list, the
		// category and the highlights stay as they are.
		btn_listmainhl_a_return = (Button) findViewById(R.id.btn_listmainhl_a_return);
		btn_listmainhl_a_return.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
				txt_listmainhl_title.setText(R.string.nav_hlqj);
				
				lay_listmainhl_sort_dl.setVisibility(View.VISIBLE);
				lay_listmainhl_sort_a.setVisibility(View.GONE);
		    }	
		});
		
		// Subcategory buttons set the category and a two-digit code, such as "11" here, and reload
		// through sortxlevent(1), which first clears the highlights of the whole group 1 row; the
		// pressed button is highlighted after that.
		btn_listmainhl_a_a = (Button) findViewById(R.id.btn_listmainhl_a_a);
		btn_listmainhl_a_a.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="1";
				c_cur_tmp_xl="11";
				sortxlevent(1);
				btn_listmainhl_a_a.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_a_b = (Button) findViewById(R.id.btn_listmainhl_a_b);
		btn_listmainhl_a_b.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="1";
				c_cur_tmp_xl="12";
				sortxlevent(1);
				btn_listmainhl_a_b.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_a_c = (Button) findViewById(R.id.btn_listmainhl_a_c);
		btn_listmainhl_a_c.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="1";
				c_cur_tmp_xl="13";
				sortxlevent(1);
				btn_listmainhl_a_c.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_a_d = (Button) findViewById(R.id.btn_listmainhl_a_d);
		btn_listmainhl_a_d.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="1";
				c_cur_tmp_xl="14";
				sortxlevent(1);
				btn_listmainhl_a_d.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_b = (Button) findViewById(R.id.btn_listmainhl_b);
		btn_listmainhl_b.setVisibility(View.GONE);
		btn_listmainhl_b.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="2";
				c_cur_tmp_xl="";
				sortwhereevent();
				btn_listmainhl_b.setBackgroundResource(R.drawable.switch_line_effect);
		    	txt_listmainhl_title.setText(R.string.dhlm_bb);
				
				lay_listmainhl_sort_dl.setVisibility(View.GONE);
				lay_listmainhl_sort_b.setVisibility(View.VISIBLE);
		    }	
		});
		
		btn_listmainhl_b_return = (Button) findViewById(R.id.btn_listmainhl_b_return);
		btn_listmainhl_b_return.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	txt_listmainhl_title.setText(R.string.nav_hlqj);
				
				lay_listmainhl_sort_dl.setVisibility(View.VISIBLE);
				lay_listmainhl_sort_b.setVisibility(View.GONE);
		    }	
		});
		
		btn_listmainhl_b_a = (Button) findViewById(R.id.btn_listmainhl_b_a);
		btn_listmainhl_b_a.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="2";
				c_cur_tmp_xl="21";
				sortxlevent(2);
				btn_listmainhl_b_a.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_b_b = (Button) findViewById(R.id.btn_listmainhl_b_b);
		btn_listmainhl_b_b.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="2";
				c_cur_tmp_xl="22";
				sortxlevent(2);
				btn_listmainhl_b_b.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_c = (Button) findViewById(R.id.btn_listmainhl_c);
		btn_listmainhl_c.setVisibility(View.GONE);
		btn_listmainhl_c.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="3";
				c_cur_tmp_xl="";
				sortwhereevent();
				btn_listmainhl_c.setBackgroundResource(R.drawable.switch_line_effect);
				txt_listmainhl_title.setText(R.string.dhlm_yqh);
				
				lay_listmainhl_sort_dl.setVisibility(View.GONE);
				lay_listmainhl_sort_c.setVisibility(View.VISIBLE);
		    }	
		});
		
		btn_listmainhl_c_return = (Button) findViewById(R.id.btn_listmainhl_c_return);
		btn_listmainhl_c_return.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	txt_listmainhl_title.setText(R.string.nav_hlqj);
				
				lay_listmainhl_sort_dl.setVisibility(View.VISIBLE);
				lay_listmainhl_sort_c.setVisibility(View.GONE);
		    }	
		});
		
		btn_listmainhl_c_a = (Button) findViewById(R.id.btn_listmainhl_c_a);
		btn_listmainhl_c_a.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="3";
				c_cur_tmp_xl="31";
				sortxlevent(3);
				btn_listmainhl_c_a.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_c_b = (Button) findViewById(R.id.btn_listmainhl_c_b);
		btn_listmainhl_c_b.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="3";
				c_cur_tmp_xl="32";
				sortxlevent(3);
				btn_listmainhl_c_b.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_c_c = (Button) findViewById(R.id.btn_listmainhl_c_c);
		btn_listmainhl_c_c.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="3";
				c_cur_tmp_xl="33";
				sortxlevent(3);
				btn_listmainhl_c_c.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_c_d = (Button) findViewById(R.id.btn_listmainhl_c_d);
		btn_listmainhl_c_d.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="3";
				c_cur_tmp_xl="34";
				sortxlevent(3);
				btn_listmainhl_c_d.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_c_e = (Button) findViewById(R.id.btn_listmainhl_c_e);
		btn_listmainhl_c_e.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="3";
				c_cur_tmp_xl="35";
				sortxlevent(3);
				btn_listmainhl_c_e.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_c_f = (Button) findViewById(R.id.btn_listmainhl_c_f);
		btn_listmainhl_c_f.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="3";
				c_cur_tmp_xl="36";
				sortxlevent(3);
				btn_listmainhl_c_f.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_c_g = (Button) findViewById(R.id.btn_listmainhl_c_g);
		btn_listmainhl_c_g.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="3";
				c_cur_tmp_xl="37";
				sortxlevent(3);
				btn_listmainhl_c_g.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_c_h = (Button) findViewById(R.id.btn_listmainhl_c_h);
		btn_listmainhl_c_h.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="3";
				c_cur_tmp_xl="38";
				sortxlevent(3);
				btn_listmainhl_c_h.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_d = (Button) findViewById(R.id.btn_listmainhl_d);
		btn_listmainhl_d.setVisibility(View.GONE);
		btn_listmainhl_d.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="4";
				c_cur_tmp_xl="";
				sortwhereevent();
				btn_listmainhl_d.setBackgroundResource(R.drawable.switch_line_effect);
				txt_listmainhl_title.setText(R.string.dhlm_hk);
				
				lay_listmainhl_sort_dl.setVisibility(View.GONE);
				lay_listmainhl_sort_d.setVisibility(View.VISIBLE);
		    }	
		});
		
		// The "all" entry of group 4 resets both the top row and the group row, reloads with an
		// empty subcategory and keeps the group 4 row shown.
		btn_listmainhl_d_all = (Button) findViewById(R.id.btn_listmainhl_d_all);
		btn_listmainhl_d_all.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="4";
				c_cur_tmp_xl="";
				sortwhereevent();
				sortxlevent(4);
				btn_listmainhl_d_all.setBackgroundResource(R.drawable.switch_line_effect);
		    	txt_listmainhl_title.setText(R.string.dhlm_hk);
					
				lay_listmainhl_sort_dl.setVisibility(View.GONE);
				lay_listmainhl_sort_d.setVisibility(View.VISIBLE);
		    }	
		});
		
		// Group 4 codes do not follow the button order: d_a to d_c send 44 to 46, d_d and d_e send
		// 42 and 43, d_f to d_h send 47 to 49, and d_i sends 41. readshowxl uses the same pairing
		// to highlight a code passed in.
		btn_listmainhl_d_a = (Button) findViewById(R.id.btn_listmainhl_d_a);
		btn_listmainhl_d_a.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="4";
				c_cur_tmp_xl="44";
				sortxlevent(4);
				btn_listmainhl_d_a.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_d_b = (Button) findViewById(R.id.btn_listmainhl_d_b);
		btn_listmainhl_d_b.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="4";
				c_cur_tmp_xl="45";
				sortxlevent(4);
				btn_listmainhl_d_b.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_d_c = (Button) findViewById(R.id.btn_listmainhl_d_c);
		btn_listmainhl_d_c.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="4";
				c_cur_tmp_xl="46";
				sortxlevent(4);
				btn_listmainhl_d_c.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_d_d = (Button) findViewById(R.id.btn_listmainhl_d_d);
		btn_listmainhl_d_d.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="4";
				c_cur_tmp_xl="42";
				sortxlevent(4);
				btn_listmainhl_d_d.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_d_e = (Button) findViewById(R.id.btn_listmainhl_d_e);
		btn_listmainhl_d_e.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="4";
				c_cur_tmp_xl="43";
				sortxlevent(4);
				btn_listmainhl_d_e.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_d_f = (Button) findViewById(R.id.btn_listmainhl_d_f);
		btn_listmainhl_d_f.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="4";
				c_cur_tmp_xl="47";
				sortxlevent(4);
				btn_listmainhl_d_f.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_d_g = (Button) findViewById(R.id.btn_listmainhl_d_g);
		btn_listmainhl_d_g.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="4";
				c_cur_tmp_xl="48";
				sortxlevent(4);
				btn_listmainhl_d_g.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_d_h = (Button) findViewById(R.id.btn_listmainhl_d_h);
		btn_listmainhl_d_h.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="4";
				c_cur_tmp_xl="49";
				sortxlevent(4);
				btn_listmainhl_d_h.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_d_i = (Button) findViewById(R.id.btn_listmainhl_d_i);
		btn_listmainhl_d_i.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="4";
				c_cur_tmp_xl="41";
				sortxlevent(4);
				btn_listmainhl_d_i.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_e = (Button) findViewById(R.id.btn_listmainhl_e);
		btn_listmainhl_e.setVisibility(View.GONE);
		btn_listmainhl_e.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="5";
				c_cur_tmp_xl="";
				sortwhereevent();
				btn_listmainhl_e.setBackgroundResource(R.drawable.switch_line_effect);
				txt_listmainhl_title.setText(R.string.dhlm_xc);
				
				lay_listmainhl_sort_dl.setVisibility(View.GONE);
				lay_listmainhl_sort_e.setVisibility(View.VISIBLE);
		    }	
		});
		
		btn_listmainhl_e_all = (Button) findViewById(R.id.btn_listmainhl_e_all);
		btn_listmainhl_e_all.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
	            c_cur_tmp_sort="5";
	            c_cur_tmp_xl="";
	            sortwhereevent();
	            sortxlevent(5);
	            btn_listmainhl_e_all.setBackgroundResource(R.drawable.switch_line_effect);
				txt_listmainhl_title.setText(R.string.dhlm_xc);
				
				lay_listmainhl_sort_dl.setVisibility(View.GONE);
				lay_listmainhl_sort_e.setVisibility(View.VISIBLE);
		    }	
		});
		
		btn_listmainhl_e_a = (Button) findViewById(R.id.btn_listmainhl_e_a);
		btn_listmainhl_e_a.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
	        	c_cur_tmp_sort="5";
				c_cur_tmp_xl="51";
				sortxlevent(5);
				btn_listmainhl_e_a.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_e_b = (Button) findViewById(R.id.btn_listmainhl_e_b);
		btn_listmainhl_e_b.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="5";
				c_cur_tmp_xl="52";
				sortxlevent(5);
				btn_listmainhl_e_b.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_e_c = (Button) findViewById(R.id.btn_listmainhl_e_c);
		btn_listmainhl_e_c.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="5";
				c_cur_tmp_xl="53";
				sortxlevent(5);
				btn_listmainhl_e_c.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_e_d = (Button) findViewById(R.id.btn_listmainhl_e_d);
		btn_listmainhl_e_d.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="5";
				c_cur_tmp_xl="54";
				sortxlevent(5);
				btn_listmainhl_e_d.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_e_e = (Button) findViewById(R.id.btn_listmainhl_e_e);
		btn_listmainhl_e_e.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="5";
				c_cur_tmp_xl="55";
				sortxlevent(5);
				btn_listmainhl_e_e.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_e_f = (Button) findViewById(R.id.btn_listmainhl_e_f);
		btn_listmainhl_e_f.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="5";
				c_cur_tmp_xl="56";
				sortxlevent(5);
				btn_listmainhl_e_f.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		// The last group 5 button sends "59". readshowxl has no branch for codes starting with
		// "5", so a group 5 code passed in is not highlighted there.
		btn_listmainhl_e_g = (Button) findViewById(R.id.btn_listmainhl_e_g);
		btn_listmainhl_e_g.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="5";
				c_cur_tmp_xl="59";
				sortxlevent(5);
				btn_listmainhl_e_g.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_f = (Button) findViewById(R.id.btn_listmainhl_f);
		btn_listmainhl_f.setVisibility(View.GONE);
		btn_listmainhl_f.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="6";
				c_cur_tmp_xl="";
				sortwhereevent();
				btn_listmainhl_f.setBackgroundResource(R.drawable.switch_line_effect);
				txt_listmainhl_title.setText(R.string.dhlm_cy);
				
				lay_listmainhl_sort_dl.setVisibility(View.GONE);
				lay_listmainhl_sort_f.setVisibility(View.VISIBLE);
		    }	
		});
		
		btn_listmainhl_f_all = (Button) findViewById(R.id.btn_listmainhl_f_all);
		btn_listmainhl_f_all.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="6";
				c_cur_tmp_xl="";
				sortwhereevent();
				sortxlevent(6);
				btn_listmainhl_f_all.setBackgroundResource(R.drawable.switch_line_effect);
				txt_listmainhl_title.setText(R.string.dhlm_cy);
				
				lay_listmainhl_sort_dl.setVisibility(View.GONE);
				lay_listmainhl_sort_f.setVisibility(View.VISIBLE);
		    }	
		});
		
		btn_listmainhl_f_a = (Button) findViewById(R.id.btn_listmainhl_f_a);
		btn_listmainhl_f_a.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="6";
				c_cur_tmp_xl="61";
				sortxlevent(6);
				btn_listmainhl_f_a.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_f_b = (Button) findViewById(R.id.btn_listmainhl_f_b);
		btn_listmainhl_f_b.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="6";
				c_cur_tmp_xl="62";
				sortxlevent(6);
				btn_listmainhl_f_b.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_f_c = (Button) findViewById(R.id.btn_listmainhl_f_c);
		btn_listmainhl_f_c.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="6";
				c_cur_tmp_xl="63";
				sortxlevent(6);
				btn_listmainhl_f_c.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		btn_listmainhl_f_d = (Button) findViewById(R.id.btn_listmainhl_f_d);
		btn_listmainhl_f_d.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="6";
				c_cur_tmp_xl="64";
				sortxlevent(6);
				btn_listmainhl_f_d.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		// f_j sends "69", and readshowxl highlights this button when "69" is passed in.
		btn_listmainhl_f_j = (Button) findViewById(R.id.btn_listmainhl_f_j);
		btn_listmainhl_f_j.setOnClickListener(new OnClickListener() {
		    public void onClick(View v) {
		    	c_cur_tmp_sort="6";
				c_cur_tmp_xl="69";
				sortxlevent(6);
				btn_listmainhl_f_j.setBackgroundResource(R.drawable.switch_line_effect);
		    }	
		});
		
		// c_cur_main_showgn decides which top buttons are visible. Exactly "0" shows a, b and c.
		// Otherwise each of the digits "1", "2" and "3" found anywhere in the string shows its
		// button, so "13" shows a and c. Only a, b and c are made visible in this class, so d, e
		// and f stay hidden. A value of exactly "4" also turns the notice banner off.
		if(((pubapplication)this.getApplication()).c_cur_main_showgn.equalsIgnoreCase("0")){
			btn_listmainhl_a.setVisibility(View.VISIBLE);
			btn_listmainhl_b.setVisibility(View.VISIBLE);
			btn_listmainhl_c.setVisibility(View.VISIBLE);
		}else {
			if(((pubapplication)this.getApplication()).c_cur_main_showgn.indexOf("1")>=0){btn_listmainhl_a.setVisibility(View.VISIBLE);}
			if(((pubapplication)this.getApplication()).c_cur_main_showgn.indexOf("2")>=0){btn_listmainhl_b.setVisibility(View.VISIBLE);}
			if(((pubapplication)this.getApplication()).c_cur_main_showgn.indexOf("3")>=0){btn_listmainhl_c.setVisibility(View.VISIBLE);}
			if(((pubapplication)this.getApplication()).c_cur_main_showgn.equalsIgnoreCase("4")){
				c_cur_isshowapp=false;
			}
		}
		
		//--------------------以下为APP提醒事项设置-------------------
	    flay_listmainhl_notice = (FrameLayout) findViewById(R.id.flay_listmainhl_notice);
	    flay_listmainhl_notice.setVisibility(View.GONE);
	    flay_listmainhl_notice.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {//跳到请柬APP页
	    		// checkApkExist chooses between two dialogs. One launches the installed app's
	    		// splash activity by an explicit ComponentName; the other opens a download page
	    		// through ACTION_VIEW.
	    		if(((pubapplication)ListmainHL.this.getApplication()).checkApkExist(ListmainHL.this, "com.ixvevio.dzqj")){//本地app存在直接打开
	    			Dialog dialog = new AlertDialog.Builder(ListmainHL.this)
		    	    .setTitle(R.string.hint_title)
		    	    .setMessage("是否打开请柬app应用？")
		    	    .setPositiveButton("马上打开，查看", new DialogInterface.OnClickListener() {
		    	        @Override
						public void onClick(DialogInterface dialog, int which) {
		    	        	Intent i = new Intent();
		    	        	ComponentName cn = new ComponentName("com.ixvevio.dzqj", "com.ixvevio.dzqj.splash");
		    	        	i.setComponent(cn);
		    	        	startActivity(i);
		    	        }
		    	    })
		    	    .setNegativeButton("以后再说，取消", new DialogInterface.OnClickListener() {
		    	        @Override
						public void onClick(DialogInterface dialog, int whichButton) {
		    	        }
		    	    }).create();//创建对话框
	    			dialog.show();
	    		}else{
	    			Dialog dialog = new AlertDialog.Builder(ListmainHL.this)
		    	    .setTitle(R.string.hint_title)
		    	    .setMessage("您好，您可以下载我们的请柬app应用，包含婚礼、宝宝、贺卡、相册、邀请函等众多精美模板，可以在线直接编辑，方便快捷(下载后无需重新注册，帐号通用，直接用您的帐号登录就可以了)！")
		    	    .setPositiveButton("去了解一下，查看", new DialogInterface.OnClickListener() {
		    	        @Override
						public void onClick(DialogInterface dialog, int which) {
		    	        	// The base address falls back to c_pub_webdomain_m when
		    	        	// c_pub_cur_webmain_m is empty, and the download path is appended to
		    	        	// whichever base is used.
		    	        	String tmp_weburl=((pubapplication)ListmainHL.this.getApplication()).c_pub_cur_webmain_m;
		    	    		if(tmp_weburl.length()==0){tmp_weburl=((pubapplication)ListmainHL.this.getApplication()).c_pub_webdomain_m;}
		    	    		Uri uri=Uri.parse(tmp_weburl+((pubapplication)ListmainHL.this.getApplication()).c_wyx_dzqj_down_url.toString());
		    	        	Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		    	        	startActivity(intent);
		    	        }
		    	    })
		    	    .setNegativeButton("以后再说，取消", new DialogInterface.OnClickListener() {
		    	        @Override
						public void onClick(DialogInterface dialog, int whichButton) {
		    	        }
		    	    }).create();//创建对话框
	    			dialog.show();
	    		}
	    	}
	    });
	    
	    // Closing the banner sets c_cur_isshowapp to false, so onScroll stops showing it for the
	    // rest of this activity's life.
	    ImageView img_listmainhl_noticedel = (ImageView) findViewById(R.id.img_listmainhl_noticedel);
	    img_listmainhl_noticedel.setOnClickListener(new OnClickListener() {
	    	public void onClick(View v) {
	    		c_cur_isshowapp=false;
	    		flay_listmainhl_notice.setVisibility(View.GONE);
	    	}
	    });
	    
	    //--------------------以下为底部导引设置-------------------
	    LinearLayout lay_listmainhl_foot_main=(LinearLayout)findViewById(R.id.lay_listmainhl_foot_main);
	    // Home tab: brings Hlqjmain forward, reusing a running instance because of
	    // FLAG_ACTIVITY_REORDER_TO_FRONT, with empty c_in_type and c_in_value.
	    lay_listmainhl_foot_main.setOnClickListener(new OnClickListener() {//回归首页
	        public void onClick(View v) {
	            Intent mainIntent = new Intent(ListmainHL.this, Hlqjmain.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("c_in_type", ""); 
	            bundle.putString("c_in_value", ""); 
	            mainIntent.putExtras(bundle);
	            mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	            startActivity(mainIntent);
	        }
	    });
	    
	    LinearLayout lay_listmainhl_foot_hl=(LinearLayout)findViewById(R.id.lay_listmainhl_foot_hl);
	    img_listmainhl_foot_hl = (ImageView) findViewById(R.id.img_listmainhl_foot_hl);
	    txt_listmainhl_foot_hl = (TextView) findViewById(R.id.txt_listmainhl_foot_hl);
	    // Card tab: relaunches this activity with tag "4", an empty subcategory and tag, and
	    // c_in_flag 1. With REORDER_TO_FRONT a running instance is brought forward and receives
	    // the extras in onNewIntent, which reloads only because the flag is 1. Users without a
	    // login go to UserLogin instead.
	    lay_listmainhl_foot_hl.setOnClickListener(new OnClickListener() {//跳到红卡首页
	        public void onClick(View v) {
	            if(((pubapplication)ListmainHL.this.getApplication()).c_pub_cur_user.length()==0){
	                Intent mainIntent = new Intent();
	                mainIntent.setClass(ListmainHL.this, UserLogin.class);
	                startActivity(mainIntent);
	            }else{
	                Intent mainIntent = new Intent(ListmainHL.this, ListmainHL.class);
	                Bundle bundle = new Bundle();
		    		bundle.putString("c_in_type", "1");//设置参数值
	                bundle.putString("c_in_tag", "4");//设置参数值
	                bundle.putString("c_in_soutag", "");
		    		bundle.putString("c_in_xl", "");//设置参数值
	                bundle.putInt("c_in_flag", 1);//设置参数值
	                mainIntent.putExtras(bundle);
	                mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	                startActivity(mainIntent);
	            }
	        }
	    });
	    
	    LinearLayout lay_listmainhl_foot_cy=(LinearLayout)findViewById(R.id.lay_listmainhl_foot_cy);
	    // The tab for category 6 is shown when c_cur_main_showgn is exactly "0" or contains "6".
	    if(((pubapplication)this.getApplication()).c_cur_main_showgn.equalsIgnoreCase("0") || ((pubapplication)this.getApplication()).c_cur_main_showgn.indexOf("6")>=0){
	    	lay_listmainhl_foot_cy.setVisibility(View.VISIBLE);
	    }else{
	    	lay_listmainhl_foot_cy.setVisibility(View.GONE);
	    }
	    img_listmainhl_foot_cy = (ImageView) findViewById(R.id.img_listmainhl_foot_cy);
	    txt_listmainhl_foot_cy = (TextView) findViewById(R.id.txt_listmainhl_foot_cy);
	    // Same relaunch as the card tab but with tag "6", which also makes onNewIntent hide the
	    // tag search bar.
	    lay_listmainhl_foot_cy.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	            if(((pubapplication)ListmainHL.this.getApplication()).c_pub_cur_user.length()==0){
	                Intent mainIntent = new Intent();
	                mainIntent.setClass(ListmainHL.this, UserLogin.class);
	                startActivity(mainIntent);
	            }else{
	                Intent mainIntent = new Intent(ListmainHL.this, ListmainHL.class);
	                Bundle bundle = new Bundle();
		    		bundle.putString("c_in_type", "1");//设置参数值
	                bundle.putString("c_in_tag", "6");//设置参数值
	                bundle.putString("c_in_soutag", "");
		    		bundle.putString("c_in_xl", "");//设置参数值
	                bundle.putInt("c_in_flag", 1);//设置参数值
	                mainIntent.putExtras(bundle);
	                mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	                startActivity(mainIntent);
	            }
	        }
	    });
	    
	    // Opens ListmainDZSP, brought to the front, with empty type and value and c_in_flag 0; as
	    // with the other tabs, a stored user is required.
	    LinearLayout lay_listmainhl_foot_sp=(LinearLayout)findViewById(R.id.lay_listmainhl_foot_sp);
	    lay_listmainhl_foot_sp.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	            if(((pubapplication)ListmainHL.this.getApplication()).c_pub_cur_user.length()==0){
	                Intent mainIntent = new Intent();
	                mainIntent.setClass(ListmainHL.this, UserLogin.class);
	                startActivity(mainIntent);
	            }else{
		    		Intent mainIntent = new Intent(ListmainHL.this, ListmainDZSP.class);
		    		Bundle bundle=new Bundle();
		    		bundle.putString("c_in_type", "");//设置参数值
	                bundle.putString("c_in_value", "");//设置参数值
	                bundle.putInt("c_in_flag",0);//设置参数值
	    			mainIntent.putExtras(bundle);
	                mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		    		startActivity(mainIntent);
	            }
	        }
	    });
	    
	    // Opens UserMain when a user is stored, otherwise UserLogin.
	    LinearLayout lay_listmainhl_foot_my=(LinearLayout)findViewById(R.id.lay_listmainhl_foot_my);
	    lay_listmainhl_foot_my.setOnClickListener(new OnClickListener() {//跳到会员页
	        public void onClick(View v) {
	            if(((pubapplication)ListmainHL.this.getApplication()).c_pub_cur_user.length()==0){
	                Intent mainIntent = new Intent();
	                mainIntent.setClass(ListmainHL.this, UserLogin.class);
	                startActivity(mainIntent);
	            }else{
		    		Intent mainIntent = new Intent(ListmainHL.this, UserMain.class);
		            mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		            startActivity(mainIntent);
	            }
	        }
	    });
	    
	    mListView = (GridView) findViewById(R.id.lview_listmainhl);
	    // The adapter keeps the application object so getView can read its image loader options.
	    adapter = new CJAdapter(this,mListView,((pubapplication)this.getApplication()));
	    
        mListView.setAdapter(adapter);
	    mListView.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// _lastItem is one past the last visible position. A page is requested only when
				// it equals m_cur_listitemcount exactly, no end was reached, this position has not
				// triggered before, and the network check passes. Example: after the first page,
				// items 14 to 19 visible give 14 + 6 = 20, so m_cur_listitem becomes 20, the
				// threshold moves to 40, coefficient becomes 2 and page "2" is loaded.
				int _lastItem = firstVisibleItem + visibleItemCount;
				if (_lastItem > 0 && totalItemCount > 0) {
					if (_lastItem == m_cur_listitemcount && !endOfAlbums && m_cur_listitem!=_lastItem && ((pubapplication) getApplication()).isNetworkAvailable()) {
						m_cur_listitem = _lastItem;
						// The footer loading row stays visible until refreshhlnextlistview hides
						// it when the page arrives.
						rlay_listmainhl_footer.setVisibility(View.VISIBLE);
						m_cur_listitemcount += 20;
						coefficient=coefficient+1;
						load_Thread(2,1,c_cur_tmp_sort,coefficient+"");//调用线程分页加载
					}
					
					// The banner follows the scroll position: it is visible when firstVisibleItem
					// is 3 or more and hidden otherwise.
					if(c_cur_isshowapp){
			    		if(firstVisibleItem>2){
			    			flay_listmainhl_notice.setVisibility(View.VISIBLE);
			    		}else{
			    			flay_listmainhl_notice.setVisibility(View.GONE);
			    		}
			    	}
				}
			}
		});
		}
		
		/**
		 * Puts the navigation into the state the launching extras ask for. It first restores the
		 * defaults (main row, card footer tab focused, default label and title). When
		 * c_afferent_xl is non-empty, its first digit opens that group's row and highlights the
		 * matching button, so "34" opens group 3 and highlights c_d. With no subcategory,
		 * c_afferent_tag "1" to "6" picks the row instead. Each branch calls sortxlevent, which
		 * clears the search state and starts a page 1 load.
		 */
		private void readshowxl(){
			lay_listmainhl_sort_dl.setVisibility(View.VISIBLE);
			lay_listmainhl_sort_a.setVisibility(View.GONE);
			lay_listmainhl_sort_b.setVisibility(View.GONE);
			lay_listmainhl_sort_c.setVisibility(View.GONE);
			lay_listmainhl_sort_d.setVisibility(View.GONE);
			lay_listmainhl_sort_e.setVisibility(View.GONE);
			lay_listmainhl_sort_f.setVisibility(View.GONE);
			
			img_listmainhl_foot_hl.setImageResource(R.drawable.main_tab_b_focus);
			txt_listmainhl_foot_hl.setTextColor(getResources().getColor(R.color.yellow_7));
			img_listmainhl_foot_cy.setImageResource(R.drawable.main_tab_e);
			txt_listmainhl_foot_cy.setTextColor(getResources().getColor(R.color.black));
  			// Default label of the add button; its onClick compares the label with
  			// R.string.nav_mydz to choose the sort passed to ListmainCJMy.
  			txt_listmainhl_add.setText("我的贺卡");
  			txt_listmainhl_title.setText(R.string.nav_hkzf);
  			
	  		if(c_afferent_xl.length()>0){
	  			img_listmainhl_foot_hl.setImageResource(R.drawable.main_tab_b_focus);
				txt_listmainhl_foot_hl.setTextColor(getResources().getColor(R.color.yellow_7));
				img_listmainhl_foot_cy.setImageResource(R.drawable.main_tab_e);
				txt_listmainhl_foot_cy.setTextColor(getResources().getColor(R.color.black));
	  			txt_listmainhl_title.setText(R.string.nav_hlqj);
                // Only group digits 1, 2, 3, 4 and 6 are handled; a code starting with another
                // digit, such as "51", leaves the main row shown with the generic title.
                if(c_afferent_xl.substring(0, 1).equalsIgnoreCase("1")){
	  				txt_listmainhl_title.setText(R.string.dhlm_hl);
					
					lay_listmainhl_sort_dl.setVisibility(View.GONE);
					lay_listmainhl_sort_a.setVisibility(View.VISIBLE);
					
					// sortxlevent runs before the highlight, so its reset of the group does not
					// erase it.
					sortxlevent(1);
					if(c_afferent_xl.equalsIgnoreCase("11")){
	  					btn_listmainhl_a_a.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("12")){
	  					btn_listmainhl_a_b.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("13")){
	  					btn_listmainhl_a_c.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("14")){
	  					btn_listmainhl_a_d.setBackgroundResource(R.drawable.switch_line_effect);
	  				}
          		}else if(c_afferent_xl.substring(0, 1).equalsIgnoreCase("2")){
	  				txt_listmainhl_title.setText(R.string.dhlm_bb);
					
					lay_listmainhl_sort_dl.setVisibility(View.GONE);
					lay_listmainhl_sort_b.setVisibility(View.VISIBLE);
					
					sortxlevent(2);
					if(c_afferent_xl.equalsIgnoreCase("21")){
	  					btn_listmainhl_b_a.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("22")){
	  					btn_listmainhl_b_b.setBackgroundResource(R.drawable.switch_line_effect);
	  				}
          		}else if(c_afferent_xl.substring(0, 1).equalsIgnoreCase("3")){
	  				txt_listmainhl_title.setText(R.string.dhlm_yqh);
					
					lay_listmainhl_sort_dl.setVisibility(View.GONE);
					lay_listmainhl_sort_c.setVisibility(View.VISIBLE);
					
					sortxlevent(3);
					if(c_afferent_xl.equalsIgnoreCase("31")){
	  					btn_listmainhl_c_a.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("32")){
	  					btn_listmainhl_c_b.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("33")){
	  					btn_listmainhl_c_c.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("34")){
	  					btn_listmainhl_c_d.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("35")){
	  					btn_listmainhl_c_e.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("36")){
	  					btn_listmainhl_c_f.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("37")){
	  					btn_listmainhl_c_g.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("38")){
	  					btn_listmainhl_c_h.setBackgroundResource(R.drawable.switch_line_effect);
	  				}
          		}else if(c_afferent_xl.substring(0, 1).equalsIgnoreCase("4")){
	  				txt_listmainhl_title.setText(R.string.dhlm_hk);
					
					lay_listmainhl_sort_dl.setVisibility(View.GONE);
					lay_listmainhl_sort_d.setVisibility(View.VISIBLE);
					
					sortxlevent(4);
					if(c_afferent_xl.equalsIgnoreCase("44")){
	  					btn_listmainhl_d_a.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("45")){
	  					btn_listmainhl_d_b.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("46")){
	  					btn_listmainhl_d_c.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("42")){
	  					btn_listmainhl_d_d.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("43")){
	  					btn_listmainhl_d_e.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("47")){
	  					btn_listmainhl_d_f.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("48")){
	  					btn_listmainhl_d_g.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("49")){
	  					btn_listmainhl_d_h.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("41")){
	  					btn_listmainhl_d_i.setBackgroundResource(R.drawable.switch_line_effect);
	  				}
          		}else if(c_afferent_xl.substring(0, 1).equalsIgnoreCase("6")){
	  				txt_listmainhl_title.setText(R.string.dhlm_cy);
					
					lay_listmainhl_sort_dl.setVisibility(View.GONE);
					lay_listmainhl_sort_f.setVisibility(View.VISIBLE);
					
					sortxlevent(6);
					if(c_afferent_xl.equalsIgnoreCase("61")){
	  					btn_listmainhl_f_a.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("62")){
	  					btn_listmainhl_f_b.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("63")){
	  					btn_listmainhl_f_c.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("64")){
	  					btn_listmainhl_f_d.setBackgroundResource(R.drawable.switch_line_effect);
	  				}else if(c_afferent_xl.equalsIgnoreCase("69")){
	  					btn_listmainhl_f_j.setBackgroundResource(R.drawable.switch_line_effect);
	  				}
					// Group 6 moves the focus from the card footer tab to the category 6 tab and
					// sets the add button label to R.string.nav_mydz, which makes that button send
					// c_in_sort "6".
					img_listmainhl_foot_hl.setImageResource(R.drawable.main_tab_b);
					txt_listmainhl_foot_hl.setTextColor(getResources().getColor(R.color.black));
					img_listmainhl_foot_cy.setImageResource(R.drawable.main_tab_e_focus);
					txt_listmainhl_foot_cy.setTextColor(getResources().getColor(R.color.yellow_7));
					txt_listmainhl_foot_cy.setText(getResources().getString(R.string.nav_cydz));
					txt_listmainhl_add.setText(getResources().getString(R.string.nav_mydz));
          		}
	  		}else{
	  			img_listmainhl_foot_hl.setImageResource(R.drawable.main_tab_b_focus);
				txt_listmainhl_foot_hl.setTextColor(getResources().getColor(R.color.yellow_7));
				img_listmainhl_foot_cy.setImageResource(R.drawable.main_tab_e);
				txt_listmainhl_foot_cy.setTextColor(getResources().getColor(R.color.black));
	  			txt_listmainhl_title.setText(R.string.nav_hkzf);

          		// Without a subcategory, the tag decides the row, and the group's return or "all"
          		// button is highlighted. A tag with commas, or an empty tag, matches no branch,
          		// and the main row stays.
          		if(c_afferent_tag.equalsIgnoreCase("1")){
	  				txt_listmainhl_title.setText(R.string.dhlm_hl);
					
					lay_listmainhl_sort_dl.setVisibility(View.GONE);
					lay_listmainhl_sort_a.setVisibility(View.VISIBLE);
					
					sortxlevent(1);
					btn_listmainhl_a_return.setBackgroundResource(R.drawable.switch_line_effect);
          		}else if(c_afferent_tag.equalsIgnoreCase("2")){
	  				txt_listmainhl_title.setText(R.string.dhlm_bb);
					
					lay_listmainhl_sort_dl.setVisibility(View.GONE);
					lay_listmainhl_sort_b.setVisibility(View.VISIBLE);
					
					sortxlevent(2);
					btn_listmainhl_b_return.setBackgroundResource(R.drawable.switch_line_effect);
          		}else if(c_afferent_tag.equalsIgnoreCase("3")){
	  				txt_listmainhl_title.setText(R.string.dhlm_yqh);
					
					lay_listmainhl_sort_dl.setVisibility(View.GONE);
					lay_listmainhl_sort_c.setVisibility(View.VISIBLE);
					
					sortxlevent(3);
					btn_listmainhl_c_return.setBackgroundResource(R.drawable.switch_line_effect);
          		}else if(c_afferent_tag.equalsIgnoreCase("4")){
	  				txt_listmainhl_title.setText(R.string.dhlm_hk);
					
					lay_listmainhl_sort_dl.setVisibility(View.GONE);
					lay_listmainhl_sort_d.setVisibility(View.VISIBLE);
					
					sortxlevent(4);
					btn_listmainhl_d_all.setBackgroundResource(R.drawable.switch_line_effect);
          		}else if(c_afferent_tag.equalsIgnoreCase("5")){
	  				txt_listmainhl_title.setText(R.string.dhlm_xc);
					
					lay_listmainhl_sort_dl.setVisibility(View.GONE);
					lay_listmainhl_sort_e.setVisibility(View.VISIBLE);
					
					sortxlevent(5);
					btn_listmainhl_e_all.setBackgroundResource(R.drawable.switch_line_effect);
					// For tag "5", neither footer tab is focused.
					img_listmainhl_foot_hl.setImageResource(R.drawable.main_tab_b);
					txt_listmainhl_foot_hl.setTextColor(getResources().getColor(R.color.black));
					img_listmainhl_foot_cy.setImageResource(R.drawable.main_tab_e);
					txt_listmainhl_foot_cy.setTextColor(getResources().getColor(R.color.black));
          		}else if(c_afferent_tag.equalsIgnoreCase("6")){
	  				txt_listmainhl_title.setText(R.string.dhlm_cy);
					
					lay_listmainhl_sort_dl.setVisibility(View.GONE);
					lay_listmainhl_sort_f.setVisibility(View.VISIBLE);
					
					sortxlevent(6);
					btn_listmainhl_f_all.setBackgroundResource(R.drawable.switch_line_effect);
					img_listmainhl_foot_hl.setImageResource(R.drawable.main_tab_b);
					txt_listmainhl_foot_hl.setTextColor(getResources().getColor(R.color.black));
					img_listmainhl_foot_cy.setImageResource(R.drawable.main_tab_e_focus);
					txt_listmainhl_foot_cy.setTextColor(getResources().getColor(R.color.yellow_7));
					txt_listmainhl_foot_cy.setText(getResources().getString(R.string.nav_cydz));
					txt_listmainhl_add.setText(getResources().getString(R.string.nav_mydz));
          		}
	  		}
		}
		
		/**
		 * Common step for a top-row category change. It clears every top highlight (the caller
		 * highlights its own button afterwards), drops any keyword or tag search, hides the search
		 * panel, requests page 1 for c_cur_tmp_sort and scrolls the grid back to the top. The
		 * search is cleared before load_Thread, so the worker reads empty search fields.
		 */
		private void sortwhereevent(){
			btn_listmainhl_all.setBackgroundResource(R.drawable.switch_line);
			btn_listmainhl_a.setBackgroundResource(R.drawable.switch_line);
			btn_listmainhl_b.setBackgroundResource(R.drawable.switch_line);
			btn_listmainhl_c.setBackgroundResource(R.drawable.switch_line);
			btn_listmainhl_d.setBackgroundResource(R.drawable.switch_line);
			btn_listmainhl_e.setBackgroundResource(R.drawable.switch_line);
			btn_listmainhl_f.setBackgroundResource(R.drawable.switch_line);
			
			c_cur_tmp_soutag="";
			c_cur_tmp_soukey="";
			edt_listmainhl_key.setText("");
			img_listmainhl_sou.setImageResource(R.drawable.nav_search);
			lay_listmainhl_search.setVisibility(View.GONE);
			
			load_Thread(1,1,c_cur_tmp_sort,"1");
			// scrollTo and setSelection(0) together put the grid back at its first row, since the
			// reply starts a fresh page sequence.
			mListView.scrollTo(0, 0);
			mListView.setSelection(0);
		}
		
		/**
		 * Same as sortwhereevent, except that it resets the highlights of one subcategory group,
		 * chosen by tmp_xl 1 to 6, instead of the top row. Other values skip the reset but still
		 * clear the search and reload. The caller must set c_cur_tmp_sort and c_cur_tmp_xl first.
		 */
		private void sortxlevent(int tmp_xl){
			switch (tmp_xl) {
			case 1:
				btn_listmainhl_a_return.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_a_a.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_a_b.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_a_c.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_a_d.setBackgroundResource(R.drawable.switch_line);
				break;
			case 2:
				btn_listmainhl_b_return.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_b_a.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_b_b.setBackgroundResource(R.drawable.switch_line);
				break;
			case 3:
				btn_listmainhl_c_return.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_c_a.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_c_b.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_c_c.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_c_d.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_c_e.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_c_f.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_c_g.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_c_h.setBackgroundResource(R.drawable.switch_line);
				break;
			case 4:
				btn_listmainhl_d_all.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_d_a.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_d_b.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_d_c.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_d_d.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_d_e.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_d_f.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_d_g.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_d_h.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_d_i.setBackgroundResource(R.drawable.switch_line);
				break;
			case 5:
				btn_listmainhl_e_all.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_e_a.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_e_b.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_e_c.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_e_d.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_e_e.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_e_f.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_e_g.setBackgroundResource(R.drawable.switch_line);
				break;
			case 6:
				btn_listmainhl_f_all.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_f_a.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_f_b.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_f_c.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_f_d.setBackgroundResource(R.drawable.switch_line);
				btn_listmainhl_f_j.setBackgroundResource(R.drawable.switch_line);
				break;
			}
			
			c_cur_tmp_soutag="";
			c_cur_tmp_soukey="";
			edt_listmainhl_key.setText("");
			img_listmainhl_sou.setImageResource(R.drawable.nav_search);
			lay_listmainhl_search.setVisibility(View.GONE);
			
			load_Thread(1,1,c_cur_tmp_sort,"1");
			mListView.scrollTo(0, 0);
			mListView.setSelection(0);
		}

	/**
	 *解析新版的红卡列表XML数据 
	 */
    private void refreshhllistview(String tmp_xml){
    	// Handles a page 1 reply. It empties the adapter and resets paging to page 1, with the
    	// next trigger at 20 items, before parsing, so a new category or search never mixes with
    	// old rows.
    	flay_listmainhl_nodata.setVisibility(View.GONE);
    	adapter.clean();
    	coefficient=1;
    	m_cur_listitem = 0;
		m_cur_listitemcount = 20;
		
    	//在顶部添加照片冲印入口
    	if(c_cur_tmp_sort.equalsIgnoreCase("6") && c_cur_tmp_xl.length()==0){
    		// For category "6" with no subcategory, an extra entry with id "0" is put first. Its
    		// click opens this URL in WebShow through callopenwebtwo instead of HKMBShow. The URL
    		// carries the name_lm string and the current user as query parameters.
    		String tmp_weburl=((pubapplication)this.getApplication()).c_pub_cur_webmain_m;
    		if(tmp_weburl.length()==0){tmp_weburl=((pubapplication)this.getApplication()).c_pub_webdomain_m;}
			tmp_weburl=tmp_weburl+"/moban/dzsm/tpcysm.php?c_sort=5&c_app=a"+this.getResources().getString(R.string.name_lm)+"&user="+((pubapplication)this.getApplication()).c_pub_cur_user;//拼装访问网址
			// The URL goes into both the db_smurl slot, which the click handler reads, and the
			// db_dzurl slot; the picture is a path under the application's alioss_endpoint.
			adapter.addHLListView(16,"0","","","","","","个性环保照片冲印",((pubapplication)this.getApplication()).alioss_endpoint+"/webimg/2017/dzweb/tpcysm/images/carousel1.jpg","12","","","","0",tmp_weburl,tmp_weburl);
    	}
    	// A false result, from a parse failure or a date_count of "0", shows the no-data view; the
    	// photo entry above, if added, remains in the grid.
    	boolean tmp_aa=webhlqjdatatoxml(tmp_xml,"20",adapter);
    	
    	if(tmp_aa==false){
			flay_listmainhl_nodata.setVisibility(View.VISIBLE);
		}
        
        // webhlqjdatatoxml leaves the end-of-list flag in the application object; it is copied
        // here so onScroll stops paging after the last page.
        endOfAlbums = ((pubapplication)this.getApplication()).c_pub_tmp_boolean;
        adapter.notifyDataSetChanged();
        rlay_listmainhl_footer.setVisibility(View.GONE);
        loadshowFramelayout.setVisibility(View.GONE);

		// MSG_LOADBK goes through load_handler to closeloadshowpar(false), which hides the overlay
		// again after a one-second delay.
		Message msg = new Message();
		msg.what = MSG_LOADBK;
		load_handler.sendMessage(msg);
    }
    
    /**
	 *解析新版的翻页红卡列表XML数据 
	 */
    private void refreshhlnextlistview(String tmp_xml){
    	// Appends a later page to the existing rows without clearing them or resetting paging. The
    	// boolean result is ignored, so an empty or failed page shows no no-data view.
    	webhlqjdatatoxml(tmp_xml,"20",adapter);
        
    	endOfAlbums = ((pubapplication)this.getApplication()).c_pub_tmp_boolean;
        adapter.notifyDataSetChanged();
        rlay_listmainhl_footer.setVisibility(View.GONE);
        loadshowFramelayout.setVisibility(View.GONE);
    }

	/**
	 * Parses one reply and appends one row of type 16 per lists element. Returns true when
	 * date_count is not "0", even if there are no lists elements, and false when date_count is "0"
	 * or anything throws. It also sets the application's c_pub_tmp_boolean to true when date_count
	 * differs from tmp_num. With tmp_num "20", a reply whose date_count is "13" marks the end of
	 * the list, while "20" lets paging go on.
	 */
	private boolean webhlqjdatatoxml(String tmp_xml,String tmp_num,CJAdapter adapter){
		//解析XML进行列表插入
		boolean tmp_return=false;
	    try{
	    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    	//禁止DOCTYPE，防止外部实体注入；解析器不支持时忽略
	    	try{
	    		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	    	}catch(Exception fe){
	    	}
	        DocumentBuilder builder=dbf.newDocumentBuilder();
	        // The reply is converted to bytes with the platform default charset before parsing.
	        InputStream xmlss=new ByteArrayInputStream(tmp_xml.getBytes());  
	        Document doc = builder.parse(xmlss);
	        Element countmsg = doc.getDocumentElement();
            
            // date_count is read from the first date_count element under the root. If it is
            // missing, item(0) is null, and the resulting exception ends parsing in the catch
            // below.
            String date_count = countmsg.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
            if(!date_count.equalsIgnoreCase("0")){
	            NodeList books = countmsg.getElementsByTagName("lists");
	            if(books.getLength() > 0){
	            	for(int i=0; i<books.getLength(); i++){
    					Element book=(Element)books.item(i);
    					
    					// Every child below must exist and have a text node. A missing or empty
    					// element throws, the catch swallows it, and the rows added for earlier
    					// elements stay in the adapter.
    					String db_id = book.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();
    					String db_sort = book.getElementsByTagName("c_sort").item(0).getFirstChild().getNodeValue();
    					String db_xl = book.getElementsByTagName("c_xl").item(0).getFirstChild().getNodeValue();
    					String db_type = book.getElementsByTagName("c_type").item(0).getFirstChild().getNodeValue();
    					String db_sceneid = book.getElementsByTagName("c_sceneid").item(0).getFirstChild().getNodeValue();
    					String db_sceneurl = book.getElementsByTagName("c_sceneurl").item(0).getFirstChild().getNodeValue();
    					String db_title = book.getElementsByTagName("c_title").item(0).getFirstChild().getNodeValue();
    					String db_pic = book.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue();
    					String db_price = book.getElementsByTagName("c_price").item(0).getFirstChild().getNodeValue();
    					String db_dzcount = book.getElementsByTagName("c_dzcount").item(0).getFirstChild().getNodeValue();
    					String db_formset = book.getElementsByTagName("c_formset").item(0).getFirstChild().getNodeValue();
    					String db_addset = book.getElementsByTagName("c_addset").item(0).getFirstChild().getNodeValue();
    					String db_xcsset = book.getElementsByTagName("c_xcsset").item(0).getFirstChild().getNodeValue();
    					String db_smurl = book.getElementsByTagName("c_smurl").item(0).getFirstChild().getNodeValue();
    					String db_dzurl = book.getElementsByTagName("c_dzurl").item(0).getFirstChild().getNodeValue();
    					
    					// The reply uses "0" for empty values; these fields become empty strings
    					// before use.
    					if(db_sceneid.equalsIgnoreCase("0")){db_sceneid="";}
    					if(db_sceneurl.equalsIgnoreCase("0")){db_sceneurl="";}
    					// A scene URL that is already absolute is kept. Otherwise a host is put in
    					// front according to c_type: "5" or "6" use c_cur_wbyzs_domain, "1" or "3"
    					// use c_cur_wcjzs_domain, and anything else uses c_cur_mbzs_domain, each
    					// followed by "/v/". Example: type "3" and scene "abc" give
    					// c_cur_wcjzs_domain + "/v/abc". An empty value, including one that was
    					// "0", still receives the prefix.
    					if(db_sceneurl.toLowerCase().startsWith("http://") || db_sceneurl.toLowerCase().startsWith("https://")){
						}else{
		            		if(db_type.equalsIgnoreCase("1") || db_type.equalsIgnoreCase("3") || db_type.equalsIgnoreCase("5") || db_type.equalsIgnoreCase("6")){
		            			if(db_type.equalsIgnoreCase("5") || db_type.equalsIgnoreCase("6")){
		            				db_sceneurl=((pubapplication)this.getApplication()).c_cur_wbyzs_domain+"/v/"+db_sceneurl;
		            			}else{
		            				db_sceneurl=((pubapplication)this.getApplication()).c_cur_wcjzs_domain+"/v/"+db_sceneurl;
		            			}
		            		}else{
		            			db_sceneurl=((pubapplication)this.getApplication()).c_cur_mbzs_domain+"/v/"+db_sceneurl;
		            		}
		            	}
    					if(db_pic.equalsIgnoreCase("0")){db_pic="";}
    					if(db_title.equalsIgnoreCase("0")){db_title="";}
    					if(db_formset.equalsIgnoreCase("0")){db_formset="";}
    					if(db_smurl.equalsIgnoreCase("0")){db_smurl="";}
    					if(db_dzurl.equalsIgnoreCase("0")){db_dzurl="";}
    					// The fields go into the adapter in this fixed order; addHLListView stores
    					// them in reused ListViewModel fields that getView and openwebeditmain
    					// read back.
    					adapter.addHLListView(16,db_id,db_type,db_sort,db_xl,db_sceneid,db_sceneurl,db_title,db_pic,db_price,db_dzcount,db_formset,db_addset,db_xcsset,db_smurl,db_dzurl);
	            	}
	            	tmp_return=true;
	            }else{
	            	tmp_return=true;
	            }
            }
            
            // This comparison runs only when parsing got this far; if an exception was thrown
            // earlier, the flag keeps its previous value.
            if(!tmp_num.equalsIgnoreCase(date_count)){
            	((pubapplication)this.getApplication()).c_pub_tmp_boolean=true;
            }else{
            	((pubapplication)this.getApplication()).c_pub_tmp_boolean=false;
            }
	    }catch(Exception e) {
	    }
	    return tmp_return;
	}
	
	/**
     * 网站跳转
     */
    private void openwebeditmain(String tmp_url,String tmp_hlid,String tmp_type,String tmp_sort,String tmp_cjid,String tmp_title,String tmp_pic,String tmp_price,String tmp_formset,String tmp_addset,String tmp_xl,String tmp_xcsset,String tmp_smurl,String tmp_dzurl)
    {
    	// Opens HKMBShow for one card when the network check passes, and otherwise shows the
    	// network toast. Values this screen does not have are sent as constants: empty yycjid and
    	// desc, payflag 0, flag "0" and c_go_edit 2. tmp_cjid receives the card's scene id from
    	// the click handler.
    	if(((pubapplication)this.getApplication()).isNetworkAvailable())
        {
    		Intent intent = new Intent();
    		intent.setClass(this, HKMBShow.class);
	    	Bundle bundle = new Bundle();
	    	bundle.putString("c_cur_url", tmp_url); 
	    	bundle.putString("c_go_hlid", tmp_hlid);
	    	bundle.putString("c_go_type", tmp_type);
	    	bundle.putString("c_go_sort", tmp_sort);
            bundle.putString("c_go_xl", tmp_xl);
            bundle.putString("c_go_cjid", tmp_cjid);
            bundle.putString("c_go_yycjid", "");
            bundle.putString("c_go_title", tmp_title);
            bundle.putString("c_go_desc", "");
            bundle.putString("c_go_pic", tmp_pic);
            bundle.putString("c_go_price", tmp_price);
            bundle.putInt("c_go_payflag",0);
            bundle.putString("c_go_flag", "0");
            bundle.putString("c_go_form", tmp_formset);
            bundle.putString("c_go_add", tmp_addset);
            bundle.putString("c_go_xcs", tmp_xcsset);
            bundle.putString("c_go_smurl", tmp_smurl);
            bundle.putString("c_go_dzurl", tmp_dzurl);
            bundle.putInt("c_go_edit", 2);
	    	
	        intent.putExtras(bundle);
	        startActivity(intent);
        }else{
			((pubapplication)this.getApplication()).showpubToast(getResources().getString(R.string.net_message)); 
		}
    }
	 
	// UI线程 
	private Handler load_handler = new Handler() {
		// Runs on the main thread's looper, since the Handler is created as the activity is
		// constructed. msg.what is the tmp_lb the worker was started with: 1 replaces the list and
		// 2 appends a page, while MSG_LOADBK only hides the overlay. Any other code is ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String tmp_xml=msg.getData().getString("msg_a");
				//解析XML赋值并显示
				refreshhllistview(tmp_xml);
				break;
			case 2:
				String tmp_xml2=msg.getData().getString("msg_a");
				//解析XML赋值并显示
				refreshhlnextlistview(tmp_xml2);
				break;
			case MSG_LOADBK:
				closeloadshowpar(false);//关闭进度加载动画
				break;
			default:
				break;
			}
	    }
	};

	//工作线程投递消息
	private void load_Thread(final int tmp_lb,final int tmp_load,final String tmp_sort,final String tmp_page) {
		// 线程逻辑
		if(((pubapplication)this.getApplication()).isNetworkAvailable()){
			// Each worker keeps its reply in its own local cur_tmp_returnxml. The field of that
			// name is cleared here on the calling thread before the new worker starts.
			cur_tmp_returnxml="";
			
			// tmp_load 1 shows the progress overlay at once; refreshhllistview,
			// refreshhlnextlistview and the MSG_LOADBK step hide it again. Every call in this
			// class passes 1.
			if(tmp_load==1){
				closeloadshowpar(true);//进度提示窗口开启动画
			}
			// A first-page load (tmp_lb 1) clears the end flag at once so the new list can page
			// again; page loads (tmp_lb 2) keep it.
			if(tmp_lb==1){endOfAlbums=false;}
		    
			// The worker reads c_cur_tmp_xl, c_cur_tmp_soukey and c_cur_tmp_soutag when it runs,
			// not when load_Thread is called; tmp_lb, tmp_sort and tmp_page are fixed at the call.
			Thread t = new Thread(new Runnable()
			{
			   @Override
			   public void run()
			   {
				   //定义工作过程
				  Looper.prepare();
					String cur_tmp_returnxml="";
					Message msg = new Message();
					// what carries tmp_lb, so load_handler knows whether to replace the list or
					// append to it.
					msg.what = tmp_lb;
					Bundle bundle = new Bundle();
					
			    	switch (tmp_lb) {
					case 1:
					case 2:
						// tmp_xml_xl starts as the current subcategory and may be replaced by a
						// list before the request.
						String tmp_xml_xl=c_cur_tmp_xl;
						// Only an unfiltered first page uses the cache: page 1, no subcategory, no
						// keyword and no tag. The cache is one XML string per category in the
						// application object, and a comma list or an empty category uses
						// c_cur_tmp_webhlallxml. Every other request, including every later page,
						// goes to readwebhlqjdata.
						if(tmp_lb==1 && c_cur_tmp_xl.length()==0 && c_cur_tmp_soukey.length()==0 && c_cur_tmp_soutag.length()==0){
					    	String tmp_xml="";
					    	if (tmp_sort.equalsIgnoreCase("1")) {
			        			tmp_xml=((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webhlqjxml;
			        		}else if (tmp_sort.equalsIgnoreCase("2")) {
			        			if(tmp_xml_xl.equalsIgnoreCase("21")){tmp_xml_xl="21,51";}
			        			tmp_xml=((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webbbxcxml;
			        		}else if (tmp_sort.equalsIgnoreCase("3")) {
			        			tmp_xml=((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webyqhxml;
			        		}else if (tmp_sort.equalsIgnoreCase("4")) {
			        			tmp_xml=((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webhkxml;
			        		}else if (tmp_sort.equalsIgnoreCase("5")) {
			        			tmp_xml=((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webxcxml;
			        		}else if (tmp_sort.equalsIgnoreCase("6")) {
			        			tmp_xml=((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webcydzxml;
			        		}else{
			        			tmp_xml=((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webhlallxml;
			        		}
					    	// An empty cache entry triggers a fetch with page size "20" and the
					    	// requested page, and an empty reply is retried once. The reply is
					    	// stored back into the same category's entry, so the next unfiltered
					    	// page 1 for that category is served without a request until
					    	// pull-to-refresh clears it.
					    	if(tmp_xml.length()==0){
					    		cur_tmp_returnxml=((pubapplication)ListmainHL.this.getApplication()).readwebhlqjdata("46",((pubapplication)ListmainHL.this.getApplication()).c_pub_cur_user,tmp_sort,"0",tmp_xml_xl,"",c_cur_tmp_soukey,c_cur_tmp_soutag,"","20",tmp_page,"1");
					    		if(cur_tmp_returnxml.length()<1){
					    			cur_tmp_returnxml=((pubapplication)ListmainHL.this.getApplication()).readwebhlqjdata("46",((pubapplication)ListmainHL.this.getApplication()).c_pub_cur_user,tmp_sort,"0",tmp_xml_xl,"",c_cur_tmp_soukey,c_cur_tmp_soutag,"","20",tmp_page,"1");
					    		}
					    		
					    		if (tmp_sort.equalsIgnoreCase("1")) {
				        			((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webhlqjxml=cur_tmp_returnxml;
				        		}else if (tmp_sort.equalsIgnoreCase("2")) {
				        			((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webbbxcxml=cur_tmp_returnxml;
				        		}else if (tmp_sort.equalsIgnoreCase("3")) {
				        			((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webyqhxml=cur_tmp_returnxml;
				        		}else if (tmp_sort.equalsIgnoreCase("4")) {
				        			((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webhkxml=cur_tmp_returnxml;
				        		}else if (tmp_sort.equalsIgnoreCase("5")) {
				        			((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webxcxml=cur_tmp_returnxml;
				        		}else if (tmp_sort.equalsIgnoreCase("6")) {
				        			((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webcydzxml=cur_tmp_returnxml;
				        		}else{
				        			((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webhlallxml=cur_tmp_returnxml;
				        		}
					    	}else{
					    		cur_tmp_returnxml=tmp_xml;
					    	}
					    }else{
					    	// Subcategory "21" is sent as "21,51" instead of "21".
					    	if(tmp_xml_xl.equalsIgnoreCase("21")){tmp_xml_xl="21,51";}
					    	cur_tmp_returnxml=((pubapplication)ListmainHL.this.getApplication()).readwebhlqjdata("46",((pubapplication)ListmainHL.this.getApplication()).c_pub_cur_user,tmp_sort,"0",tmp_xml_xl,"",c_cur_tmp_soukey,c_cur_tmp_soutag,"","20",tmp_page,"1");
					    	if(cur_tmp_returnxml.length()<1){
					    		cur_tmp_returnxml=((pubapplication)ListmainHL.this.getApplication()).readwebhlqjdata("46",((pubapplication)ListmainHL.this.getApplication()).c_pub_cur_user,tmp_sort,"0",tmp_xml_xl,"",c_cur_tmp_soukey,c_cur_tmp_soutag,"","20",tmp_page,"1");
					    	}
					    }
	    				// The reply text, possibly empty, travels in the message bundle under
	    				// msg_a. An empty string fails to parse, and for page 1 that shows the
	    				// no-data view.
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
		}else{
			((pubapplication)this.getApplication()).showpubToast(getResources().getString(R.string.net_message)); 
		}
	}

	/**
	 * 网站跳转并判断
	 */
    private void callopenwebtwo(String c_url)
    {
    	// Opens WebShow for c_url with empty user fields, a wzgrade of "0" and all share options
    	// off, when the network check passes. The overlay is shown before startActivity and hidden
    	// one second later through closeloadshowpar(false).
    	if(((pubapplication)this.getApplication()).isNetworkAvailable())
        {
    		closeloadshowpar(true);//进度提示窗口开启动画
    		
    		Intent intent = new Intent();
	    	intent.setClass(this, WebShow.class);
	    	Bundle bundle = new Bundle();
	    	bundle.putString("c_cur_url", c_url); 
	    	bundle.putString("c_cur_user", "");
	    	bundle.putString("c_cur_username", "");
	    	bundle.putString("c_cur_userpic", "");
	    	bundle.putString("c_cur_usersex", "");
	    	bundle.putString("c_cur_area", "");
	    	bundle.putString("c_cur_areaname", "");
            bundle.putString("c_cur_wzgrade", "0");
	    	bundle.putInt("c_share", 0);
	    	bundle.putString("c_share_pic", "");
			bundle.putInt("c_share_sort", 0);
			bundle.putInt("c_share_ms", 0);
	    	
	        intent.putExtras(bundle);
	        startActivity(intent);
            
            closeloadshowpar(false);//关闭进度加载动画
        }else{
			((pubapplication)this.getApplication()).showpubToast(getResources().getString(R.string.net_message)); 
		}
    }

    /**
     * 显示或关闭LOAD提示
     */
	private void closeloadshowpar(boolean b_flag){
		// true shows the overlay at once. false hides it after 1000 ms with a Handler created on
		// the calling thread, so callers must run on a thread with a looper; every caller in this
		// class runs on the main thread.
		if(b_flag){
			loadshowFramelayout.setVisibility(View.VISIBLE);//进度显示
		}else{
			new Handler().postDelayed(new Runnable(){
			    public void run() {
			    	loadshowFramelayout.setVisibility(View.GONE);
			    }
			}, 1000);//1秒后执行Runnable中的run方法，作用是延时执行
		}
	}

	/**
	 * Grid adapter over a Vector of ListViewModel rows. Rows are added only through addHLListView
	 * and removed by clean, which refreshhllistview calls before each page 1, and the caller calls
	 * notifyDataSetChanged. getView builds a cell only for rows of type 16 with a non-empty id.
	 */
	class CJAdapter extends BaseAdapter {
		private pubapplication mApp;
		private Context mContext;
		private LayoutInflater mInflater;
		/**
		 * Rows stay in arrival order, and getItemId is simply the position.
		 */
		private Vector<ListViewModel> mModels = new Vector<ListViewModel>();

	    public CJAdapter(Context context,GridView gridView,pubapplication tmp_mapp) {
	    	mInflater = LayoutInflater.from(context);
	    	mContext = context;
	    	mApp = tmp_mapp;
	    }

	    /**
		 * Add an item built from the given values.
		 */
		public void addHLListView(int c_sort,String db_id,String db_type,String db_sort,String db_xl,String db_sceneid,String db_sceneurl,String db_title,String db_pic,String db_price,String db_count,String db_formset,String db_addset,String db_xcsset,String db_smurl,String db_dzurl) {
			// ListViewModel fields are reused under unrelated names: type goes to list_model_lb,
			// sort to list_model_isfs, subcategory to list_model_edate, scene id to
			// list_model_wxid, scene URL to list_model_http, form setting to list_model_remark,
			// add setting to list_model_sdate, xcs setting to list_model_yyjf, smurl to
			// list_model_usersex and dzurl to list_model_pic6. getView and the click handler read
			// them back through these names.
			ListViewModel model=new ListViewModel();
	        model.list_model_sort=c_sort;
	        model.list_model_id=db_id;
	        model.list_model_lb=db_type;
	        model.list_model_isfs=db_sort;
	        model.list_model_edate=db_xl;
	        model.list_model_wxid=db_sceneid;
	        model.list_model_http=db_sceneurl;
	        model.list_model_title=db_title;
	        model.list_model_pic=db_pic;
	        model.list_model_price=db_price;
	        model.list_model_count=db_count;
	        model.list_model_remark=db_formset;
	        model.list_model_sdate=db_addset;
			model.list_model_yyjf=db_xcsset;			
			model.list_model_usersex=db_smurl;
			
			model.list_model_pic6=db_dzurl;
			
	        mModels.add(model);
		}
	    
		/**
	     * Remove all columns from set.
	     */
		public void clean() {
			mModels.clear();
		}

		/**
		 * Remove column.
		 * 
		 * @param position
		 *            The position of the column to remove.
		 */
		public void clear(final int position) {
			mModels.remove(position);
		}

	    @Override
	    public int getCount() {
			return mModels.size();
		}

		@Override
		public Object getItem(int position) {
			// Positions at or past the end give null.
			return position >= getCount() ? null : mModels.get(position);
		}

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    /**
	     * Holds the views of one inflated card cell; it is stored as the cell's tag, so a recycled
	     * convertView skips the findViewById calls.
	     */
	    public final class ViewHolder {
	        public ImageView vh_pic;
	        public TextView vh_title;
	        public FrameLayout vh_flay;
	        public LinearLayout vh_layprice;
	    	public TextView vh_txtprice;
	    	public TextView vh_txtisydt;
	    	public FrameLayout vh_flayxcs;
	    }
	    
	    /**
	     * Holder slot shared by all getView calls; each call resets it first, and it is valid only
	     * within that call.
	     */
	    ViewHolder list_holder = null;
	    //=============================================================================
	    @Override
	    public View getView(final int position, View convertView, final ViewGroup parent) {
	    	// Builds or recycles a card cell for a type-16 row with a non-empty id; any other row
	    	// returns convertView unchanged. A recycled view must come from the same cell layout,
	    	// since its tag is cast to ViewHolder.
	    	list_holder = null;
	    	final ListViewModel model = mModels.get(position);
	    	switch (model.list_model_sort) {
			case 16:
				if(model.list_model_id.length()!=0){
					if (convertView == null) {
			    		list_holder = new ViewHolder();
			    		convertView = mInflater.inflate(R.layout.listmainviewhkcj, null);//卡片封面列表XML
			    		list_holder.vh_pic = (ImageView) convertView.findViewById(R.id.img_listmainviewhkcj_pic);
				    	list_holder.vh_title = (TextView) convertView.findViewById(R.id.txt_listmainviewhkcj_name);
				    	list_holder.vh_flay = (FrameLayout) convertView.findViewById(R.id.fLay_listmainviewhkcj_tstb);
				    	list_holder.vh_layprice = (LinearLayout) convertView.findViewById(R.id.lay_listmainviewhkcj_price);
				    	list_holder.vh_txtprice = (TextView) convertView.findViewById(R.id.txt_listmainviewhkcj_price);
				    	list_holder.vh_txtisydt = (TextView) convertView.findViewById(R.id.txt_listmainviewhkcj_isydt);
				    	list_holder.vh_flayxcs = (FrameLayout) convertView.findViewById(R.id.fLay_listmainviewhkcj_xcs);
				    	convertView.setTag(list_holder);
			        }else{
			    		list_holder = (ViewHolder) convertView.getTag();
			    	}
					
					list_holder.vh_flay.setVisibility(View.VISIBLE);
					list_holder.vh_title.setText(model.list_model_title);
	
					// A price of "0" shows the free label; any other price is shown after a
					// currency sign, so "12" becomes the sign followed by 12.
					if(model.list_model_price.equalsIgnoreCase("0")){
						list_holder.vh_txtprice.setText("免费");
					}else{
						list_holder.vh_txtprice.setText("￥"+model.list_model_price);
					}
					list_holder.vh_layprice.setVisibility(View.VISIBLE);
					
					// The feature label combines two settings. Add setting "1" (list_model_sdate)
					// gives the map text, and a form setting (list_model_remark) longer than one
					// character gives the message text; both together give the combined text, and
					// neither sets it empty, which a recycled cell needs.
					if(model.list_model_sdate.equalsIgnoreCase("1") && model.list_model_remark.length()>1){
						list_holder.vh_txtisydt.setText("有地图　有留言");
	            	}else if(model.list_model_sdate.equalsIgnoreCase("1")){
						list_holder.vh_txtisydt.setText("有地图");
	            	}else if(model.list_model_remark.length()>1){
						list_holder.vh_txtisydt.setText("有留言");
	            	}else{
	            		list_holder.vh_txtisydt.setText("");
	            	}
					
					// The xcs marker shows only when the setting is non-empty and not "0".
					if(model.list_model_yyjf.equalsIgnoreCase("0") || model.list_model_yyjf.length()<=0){
						list_holder.vh_flayxcs.setVisibility(View.GONE);
	            	}else{
	            		list_holder.vh_flayxcs.setVisibility(View.VISIBLE);
	            	}
					
					// Picture strings longer than two characters are loaded by the universal image
					// loader with the application's universal_options_slt options; shorter ones,
					// including the empty string left in place of "0", show the no_pic drawable.
					if(model.list_model_pic.length()>2){
						ImageLoader.getInstance().displayImage(model.list_model_pic, list_holder.vh_pic, mApp.universal_options_slt);
					}else{
						list_holder.vh_pic.setImageResource(R.drawable.no_pic);
					}
					
					//设置图片点击事件
					list_holder.vh_pic.setOnClickListener(new OnClickListener(){
			            // A new listener is set on every bind, so it captures this row's model and
			            // position. The photo entry added by refreshhllistview is recognised by
			            // category "6", an empty subcategory, position 0 and id "0", and opens its
			            // URL in WebShow. Every other card opens HKMBShow with its stored fields,
			            // in the parameter order of openwebeditmain.
			            public void onClick(View v) {
			            	if (c_cur_tmp_sort.equalsIgnoreCase("6") && c_cur_tmp_xl.length()==0 && position==0 && model.list_model_id.equalsIgnoreCase("0")) {
				            	callopenwebtwo(model.list_model_usersex);
				            }else{
				            	openwebeditmain(model.list_model_http,model.list_model_id,model.list_model_lb,model.list_model_isfs,model.list_model_wxid,model.list_model_title,model.list_model_pic,model.list_model_price,model.list_model_remark,model.list_model_sdate,model.list_model_edate,model.list_model_yyjf,model.list_model_usersex,model.list_model_pic6);//网站跳转
				            }
			            }});
				}
					
				break;
			default:
				break;
			}

		    return convertView;
	    }
		
	}
	
	
	/**
	 * Applies the result of SelectHLTag. The chosen values are read from the SelectTagText
	 * preferences, not from data: tag_type "1" turns tag_text into a keyword search, and any other
	 * type into a tag search shown with the tag prefix. Either way, page 1 of the current category
	 * is reloaded. Cancelled results and other request codes change nothing here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
	    switch (requestCode) {
	    case RETURN_QJTAG_CODE://读取标签选择结果
	    	if(resultCode==Activity.RESULT_OK){
	    		SharedPreferences preferences=getSharedPreferences("SelectTagText", MODE_PRIVATE);
				String tmp_type=preferences.getString("tag_type",null);
			    c_cur_tmp_soutag=preferences.getString("tag_text", null);
			    if(tmp_type.equalsIgnoreCase("1")){
			    	c_cur_tmp_soukey=c_cur_tmp_soutag;
			    	c_cur_tmp_soutag="";
					edt_listmainhl_key.setText(c_cur_tmp_soukey);
			    }else{
			    	c_cur_tmp_soukey="";
					edt_listmainhl_key.setText(c_tmp_cytag+c_cur_tmp_soutag);
			    }
				
				load_Thread(1,1,c_cur_tmp_sort,"1");
	    	}
	    	break;
	    default:
	        break;
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * The pull header height is a static shared by all PullRefreshLayout instances, so it is set
     * again on every resume: the larger photo_thum_250 size while the search panel is visible,
     * photo_thum_160 otherwise. The MobclickAgent onResume and onPause calls pair up across this
     * method and onPause.
     */
    @Override
    protected void onResume() {
    	if(lay_listmainhl_search.getVisibility()==View.VISIBLE){
    		PullRefreshLayout.TOP_SHOW_HEIGHT=getResources().getDimensionPixelSize(R.dimen.photo_thum_250);
    	}else{
    		PullRefreshLayout.TOP_SHOW_HEIGHT=getResources().getDimensionPixelSize(R.dimen.photo_thum_160);
    	}
        super.onResume();
        MobclickAgent.onResume(this);
    }  
	
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }  
	
	/**
	 * Cancels the exit timer and clears the back-press flags, which are static and would otherwise
	 * carry over into the next instance of this activity.
	 */
	@Override
	protected void onDestroy() {	
		tExit.cancel();
		isExit = false;
		hasTask = false;
		super.onDestroy();
	}
   
	/** 
	*返回键响应 
	*/ 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{ 
		// Double-press exit. The first back press sets isExit, shows the quit toast and schedules
		// a TimerTask that clears both flags after 2000 ms; hasTask stops a second task from being
		// scheduled while one is pending. A second press within those two seconds finishes the
		// activity and calls the application's exitmain. super.onKeyDown is not called, and false
		// is returned for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (isExit == false ) {
	            isExit = true;
	            ((pubapplication)this.getApplication()).showpubToast(getResources().getString(R.string.quit_message));
	            if (hasTask == false) {
	                hasTask = true;
	                tExit.schedule(new TimerTask() {
	                    public void run() {
	                        isExit = false;
	                        hasTask = false;
	                    }
	                }, 2000);
	            }   
	        }else {
	            finish();
	            ((pubapplication)this.getApplication()).exitmain();
	        }
		}
		return false;  
	}
	
    /**
     * Timer whose thread runs the reset task scheduled in onKeyDown; onDestroy cancels it.
     */
    Timer tExit = new Timer();
    TimerTask task = new TimerTask() { 
        public void run() {
            isExit = false;
            hasTask = true;
        }
    };
    
    /////////////////////下拉刷新监听/////////////////////////////////////////////
  	//Call by PullRefreshLayout.
  	private Handler pull_mHandler = new Handler() {
  		// MSG_LOADING clears the cached XML of the current category (the all-categories cache for
  		// a comma list or empty category), so the page 1 load that follows goes to the server. It
  		// then schedules MSG_LOADED one second later, so the header closes on that timer and not
  		// when the reply arrives.
  		public void handleMessage(Message msg) {
  			switch (msg.what) {
  			case MSG_LOADING:
  				if(c_cur_tmp_sort.equalsIgnoreCase("1")){
    				((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webhlqjxml="";
    			}else if(c_cur_tmp_sort.equalsIgnoreCase("2")){
    				((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webbbxcxml="";
    			}else if(c_cur_tmp_sort.equalsIgnoreCase("3")){
    				((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webyqhxml="";
    			}else if(c_cur_tmp_sort.equalsIgnoreCase("4")){
    				((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webhkxml="";
    			}else if(c_cur_tmp_sort.equalsIgnoreCase("5")){
    				((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webxcxml="";
    			}else if(c_cur_tmp_sort.equalsIgnoreCase("6")){
    				((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webcydzxml="";
    			}else{
    				((pubapplication)ListmainHL.this.getApplication()).c_cur_tmp_webhlallxml="";
    			}

				// The reload uses page "1" and the current filters; while a search or subcategory
				// is active it queries the server directly and does not touch the cache.
				load_Thread(1,1,c_cur_tmp_sort,"1");
				sendEmptyMessageDelayed(MSG_LOADED, 1000);
  				break;
  			case MSG_LOADED:
  				pull_dataloaded();
  				break;
  			}
  		}
  	};

  	/**
  	 * Closes the pull header if a refresh is running. It clears mInLoading, turns off
  	 * setEnableStopInActionView, hides the action view, swaps the spinner back for the arrow, and
  	 * stamps the update time from GetNowDate(2). If the pull is still past the trigger, the text
  	 * and arrow go to the release state.
  	 */
  	private void pull_dataloaded() {
          if (mInLoading) {
  			mInLoading = false;
  			mPullLayout.setEnableStopInActionView(false);
  			mPullLayout.hideActionView();
  			mActionImage.setVisibility(View.VISIBLE);
  			mProgress.setVisibility(View.GONE);

  			if (mPullLayout.isPullOut()) {
  				mActionText.setText(R.string.note_pull_refresh);
  				mActionImage.clearAnimation();
  				mActionImage.startAnimation(mRotateUpAnimation);
  			} else {
  				mActionText.setText(R.string.note_pull_down);
  			}
  			mTimeText.setText(getString(R.string.note_update_at, ((pubapplication)this.getApplication()).GetNowDate(2)));
          }
    }
  	
      /**
       * Pulled past the trigger: shows the release text and rotates the arrow up, unless a refresh
       * is running.
       */
      @Override
  	public void onPullOut() {
  		if (!mInLoading) {
  			mActionText.setText(R.string.note_pull_refresh);
  			mActionImage.clearAnimation();
  			mActionImage.startAnimation(mRotateUpAnimation);
  		}
      }

      /**
       * Moved back above the trigger: restores the pull text and rotates the arrow down, unless a
       * refresh is running.
       */
      @Override
  	public void onPullIn() {
  		if (!mInLoading) {
  			mActionText.setText(R.string.note_pull_down);
  			mActionImage.clearAnimation();
  			mActionImage.startAnimation(mRotateDownAnimation);
  		}
      }

      /**
       * Released past the trigger: starts one refresh. mInLoading blocks another start until
       * pull_dataloaded clears it. The action view is told to stay open, the arrow is replaced by
       * the spinner, and MSG_LOADING goes to pull_mHandler.
       */
      @Override
  	public void onSnapToTop() {
  		if (!mInLoading) {
  			mInLoading = true;
  			mPullLayout.setEnableStopInActionView(true);
  			mActionImage.clearAnimation();
  			mActionImage.setVisibility(View.GONE);
  			mProgress.setVisibility(View.VISIBLE);
  			mActionText.setText(R.string.note_pull_loading);
  			pull_mHandler.sendEmptyMessage(MSG_LOADING);
  		}
      }

      /**
       * onShow and onHide belong to the pull state listener interface and do nothing here.
       */
      @Override
  	public void onShow() {
      }

      @Override
  	public void onHide() {
      }
}
