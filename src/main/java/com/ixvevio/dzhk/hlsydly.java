/*
 * Runs the launch screen. It tints the system bars, pads the root view for them, and on first run
 * shows a privacy-consent overlay until the user accepts. Accepting, or a stored "user_one" value
 * of 1, calls the application's sdkinit and then readload. readload either shows a stored splash
 * image and schedules a delayed jump to Dzhkmain, or shows a three-page ViewPager guide with no
 * timer. Every exit goes through gotomain, whose tmp_isopen flag lets only the first call start
 * Dzhkmain; onDestroy clears that flag and recycles the splash bitmap.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;

public class hlsydly extends Activity {
	FrameLayout flay_hlsydlymain;
	LinearLayout lay_hlsydlymain;
	ImageView hlsydlymain_img,hlsydly_more,hlsydly_skip;
	Bitmap mBitmap_load;
	View view_hlsydly_one,view_hlsydly_two,view_hlsydly_go; 	//需要滑动的界面
    private ViewPager mViewPager;  		//用来放置界面切换
    private ImageView mPage0;
    private ImageView mPage1;
    private ImageView mPage2;
    /**
     * Delay before the timed jump to Dzhkmain. readloadpic raises it to 8000 ms when a splash
     * bitmap was decoded, and that happens before readload posts the Handler that reads it.
     */
    private int SPLASH_DISPLAY_LENGHT = 2000; // 延迟2秒
    /**
     * readloadpic fills these from the third field of the splash record, setting cur_type to "1"
     * and cur_value to that field. Only the more button passes them to Dzhkmain; otherwise they
     * stay empty.
     */
    private String cur_type="",cur_value="";

	/**
	 * Color resource shared by the status bar, the navigation bar, the root background and the
	 * guide's background.
	 */
	private int tmp_bgcolor=R.color.blue_6;
	SharedPreferences tmp_yszc_preferences;
	/**
	 * Gate for gotomain: it stays true until the first launch of Dzhkmain or until onDestroy, so a
	 * late Handler callback or a second tap starts nothing.
	 */
	private boolean tmp_isopen=true;
	/**
	 * Consent overlay inflated in onInit and layered over the whole frame. It is shown only when
	 * the "user_one" preference is 0.
	 */
	private View useryszcFramelayout=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hlsydly);
		applySystemBarInsets(findViewById(android.R.id.content));
		getWindow().setStatusBarColor(getResources().getColor(tmp_bgcolor));
		getWindow().setNavigationBarColor(getResources().getColor(tmp_bgcolor));

		// Logs disk reads, disk writes and network use on the main thread. The VM policy below
		// kills the process when a SQLite object is leaked without being closed.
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
		   
		mViewPager=(ViewPager)findViewById(R.id.whatsnew_viewpager);
		onInit();
	}

	private void applySystemBarInsets(View rootView) {
		if (rootView == null) {
			return;
		}
		int bgColor = getResources().getColor(tmp_bgcolor);
		rootView.setBackgroundColor(bgColor);
		// The original padding is captured once, so each insets dispatch sets padding to base plus
		// the current bar sizes instead of stacking on the previous dispatch. For example, a base
		// top of 0 with a 24 px status bar gives a top padding of 24 every time.
		final int startPadding = rootView.getPaddingLeft();
		final int topPadding = rootView.getPaddingTop();
		final int endPadding = rootView.getPaddingRight();
		final int bottomPadding = rootView.getPaddingBottom();
		ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
			Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
			v.setPadding(startPadding + systemBars.left,
					topPadding + systemBars.top,
					endPadding + systemBars.right,
					bottomPadding + systemBars.bottom);
			return insets;
		});
		// Forces a dispatch so the listener runs even if insets were delivered before it was
		// attached.
		ViewCompat.requestApplyInsets(rootView);
	}
	private void onInit()
	{
		flay_hlsydlymain=(FrameLayout) findViewById(R.id.flay_hlsydlymain);
		lay_hlsydlymain=(LinearLayout) findViewById(R.id.lay_hlsydlymain);
		hlsydlymain_img=(ImageView) findViewById(R.id.hlsydlymain_img);
		hlsydly_more=(ImageView) findViewById(R.id.hlsydly_more);
		// Both buttons start hidden; readloadpic shows them only when a splash bitmap was decoded.
		hlsydly_more.setVisibility(View.GONE);
		hlsydly_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotomain(cur_type,cur_value);
			}
        });
		hlsydly_skip=(ImageView) findViewById(R.id.hlsydly_skip);
		hlsydly_skip.setVisibility(View.GONE);
		hlsydly_skip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//直接跳启动页面
				gotomain("","");
			}
        });
		//隐私协议对话框
	      useryszcFramelayout = hlsydly.super.getLayoutInflater().inflate(
	        R.layout.frameusersetshow, null);
		  flay_hlsydlymain.addView(useryszcFramelayout,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
	      useryszcFramelayout.setVisibility(View.GONE);
	      // Must run before the preference reads below, because it is what assigns
	      // tmp_yszc_preferences.
	      onFrameYszcInit();
		((pubapplication)getApplication()).c_cur_adset_flag=tmp_yszc_preferences.getInt("user_adset_a", 0);			
		((pubapplication)getApplication()).i_pub_pdf_rect=tmp_yszc_preferences.getInt("app_pdf_rect", -1);			

		// A stored 0, or no stored value, means consent was never given. The overlay then blocks
		// the screen, and sdkinit and readload wait for the accept button.
		if (tmp_yszc_preferences.getInt("user_one",0)==0){
			 useryszcFramelayout.setVisibility(View.VISIBLE);
		}else{
			 useryszcFramelayout.setVisibility(View.GONE);
			((pubapplication)getApplication()).sdkinit();
			readload();
		}		
	}
	
	private void onFrameYszcInit()
	{
	    tmp_yszc_preferences=getSharedPreferences("user_yszc", Activity.MODE_PRIVATE);
		TextView txt_frameyszcshow_text=(TextView)useryszcFramelayout.findViewById(R.id.txt_frameyszcshow_text);
		    String c_yszc_string=getResources().getString(R.string.hint_welcome)+getResources().getString(R.string.hello)+"!"+
		getResources().getString(R.string.hint_yszsts)+getResources().getString(R.string.hello);
		c_yszc_string+=getResources().getString(R.string.hint_yhys);
		txt_frameyszcshow_text.setText(Html.fromHtml(c_yszc_string));
		TextView txt_frameyszcshow_fwxy=(TextView)useryszcFramelayout.findViewById(R.id.txt_frameyszcshow_fwxy);
		txt_frameyszcshow_fwxy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			  // Uses the current web base, falling back to the default domain when the base is
			  // empty, then appends the service-terms path and the app query.
			  String c_tmp_url=((pubapplication)getApplication()).c_pub_cur_webmain_m;
			  if (c_tmp_url.length()==0)c_tmp_url=((pubapplication)getApplication()).c_pub_webdomain_m;	
			  c_tmp_url+=((pubapplication)getApplication()).c_wyx_help_fwtk+"?c_app=a"+getResources().getString(R.string.name_lm);
			  callopenweb(c_tmp_url,0,0,"","","",0); 	
				
			}
	      });	
		LinearLayout lay_frameyszcshow_fwxy=(LinearLayout)useryszcFramelayout.findViewById(R.id.lay_frameyszcshow_fwxy);
		lay_frameyszcshow_fwxy.setVisibility(View.VISIBLE);
		TextView txt_frameyszcshow_yszc=(TextView)useryszcFramelayout.findViewById(R.id.txt_frameyszcshow_yszc);
		txt_frameyszcshow_yszc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			  String c_tmp_url=((pubapplication)getApplication()).c_pub_cur_webmain_m;
			  if (c_tmp_url.length()==0)c_tmp_url=((pubapplication)getApplication()).c_pub_webdomain_m;	
			  c_tmp_url+=((pubapplication)getApplication()).c_wyx_help_ystk+"?c_app=a"+getResources().getString(R.string.name_lm);
			  callopenweb(c_tmp_url,0,0,"","","",0); 				
			}
	      });		
		TextView txt_frameyszcshow_no=(TextView)useryszcFramelayout.findViewById(R.id.txt_frameyszcshow_no);
		txt_frameyszcshow_no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the overlay while the dialog is up. "再想想" shows the overlay again, while
				// the other button reports refusal through UMConfigure, finishes and exits.
				useryszcFramelayout.setVisibility(View.GONE);
			    String c_yszc_string="您需要同意用户隐私政策和用户协议才能使用"+getResources().getString(R.string.hello);
			    c_yszc_string+="，请放心，我们坚决保障你的隐私信息安全，你的信息仅用于为你提供服务或改善服务体验。";
			    c_yszc_string+="如果你确实无法认同此隐私政策，可点击“不同意并退出”。";
				Dialog dialog = null;
				dialog = new AlertDialog.Builder(hlsydly.this)
				.setTitle(getResources().getString(R.string.hint_title))
				.setMessage(c_yszc_string)
				.setPositiveButton("不同意并退出", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								 UMConfigure.submitPolicyGrantResult(getApplicationContext(), false);
								((Dialog)dialog).setCanceledOnTouchOutside(true);
								finish();
								((pubapplication)getApplication()).exitmain();					
							}
						}).setNegativeButton("再想想",  new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						((Dialog)dialog).setCanceledOnTouchOutside(true);
						useryszcFramelayout.setVisibility(View.VISIBLE);
					}
				}).create();
				dialog.show();
				// Set after show so that neither an outside touch nor the back key dismisses the
				// dialog; only its two buttons close it.
				dialog.setCanceledOnTouchOutside(false);	 			
				dialog.setCancelable(false);
			}
	      });
		TextView txt_frameyszcshow_yes=(TextView)useryszcFramelayout.findViewById(R.id.txt_frameyszcshow_yes);
		txt_frameyszcshow_yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Commits "user_one"=1 synchronously so the next launch skips the overlay, then
				// follows the same sdkinit and readload path as a returning user.
				useryszcFramelayout.setVisibility(View.GONE);
			    SharedPreferences.Editor ed=null;
			    ed=tmp_yszc_preferences.edit();
			    ed.putInt("user_one", 1);
			    ed.commit();	
			    ((pubapplication)getApplication()).sdkinit();
				readload();
			}
	      });		
	}
	
	private void readloadpic(){
		// The returned record is read as up to three ';'-separated fields: color, file path and
		// address. For "#336699;/p/s.png;ab" the color is "#336699", the path is "/p/s.png", and
		// cur_value becomes "ab" with cur_type "1". A string with no ';' is taken whole as the
		// file path, and a leading ';' is not split because indexOf must be greater than 0.
		String cur_filepath=((pubapplication)getApplication()).UpdateSQLVersion("","","","","","","");
		if (cur_filepath.length()!=0){
			String n_string="";
			if (cur_filepath.indexOf(";")>0){
				n_string=cur_filepath.substring(0,cur_filepath.indexOf(";"));
				cur_filepath=cur_filepath.substring(cur_filepath.indexOf(";")+1);
				
				if (cur_filepath.indexOf(";")>0){
					String url_string=cur_filepath.substring(cur_filepath.indexOf(";")+1);
					cur_filepath=cur_filepath.substring(0,cur_filepath.indexOf(";"));
					// An address of one character or fewer is ignored, leaving cur_type and
					// cur_value empty.
					if (url_string.length()>1){
						cur_type="1";
						cur_value=url_string;
					}
				}
			} 			
			if (n_string.length()>1){
				flay_hlsydlymain.setBackgroundColor(Color.parseColor(n_string));		
			}		
            try {
	            mBitmap_load = BitmapFactory.decodeFile(cur_filepath, null);      
	            hlsydlymain_img.setImageBitmap(mBitmap_load);
            }catch (Exception e) {
           } 
           // Reached whenever a record exists, even if decoding returned null; the branch below
           // then sets visibility again.
           lay_hlsydlymain.setVisibility(View.GONE);           
		}
		// With no usable address and no signed-in user, the guide pager replaces the image. The
		// same condition in readload then skips the timer, so these two checks have to stay
		// identical.
		if (cur_value.length()<2&&((pubapplication)getApplication()).c_pub_cur_user.length()==0){
			hlsydlymain_img.setVisibility(View.GONE);  
			lay_hlsydlymain.setVisibility(View.VISIBLE);           						
			flay_hlsydlymain.setBackgroundResource(tmp_bgcolor);  
			createviewpage();
		}else{
			hlsydlymain_img.setVisibility(View.VISIBLE);  
			lay_hlsydlymain.setVisibility(View.GONE);           			
			// If decoding gave no bitmap but a user is signed in, the image view stays visible but
			// empty and the 2000 ms delay is kept.
			if (mBitmap_load!=null){  //只读图片的情况下，显示详情和关闭按钮
				hlsydly_more.setVisibility(View.VISIBLE); 
				if (cur_type.length()>0&&cur_value.length()>0){
					//有地址值也显示关闭按扭
					hlsydly_skip.setVisibility(View.VISIBLE);
				}
				SPLASH_DISPLAY_LENGHT=8000;
		    }
		}
	}
	 
	private void readload(){
		((pubapplication)getApplication()).checktablecolumn();
		readloadpic();
		//延时进入
		if (cur_value.length()<2&&((pubapplication)getApplication()).c_pub_cur_user.length()==0){
			return;
		}				
		// The delayed gotomain passes an empty type and value, so the address reaches Dzhkmain
		// only if the more button is tapped first.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				//直接跳启动页面
				gotomain("","");
			}
		}, SPLASH_DISPLAY_LENGHT);					
	}
	
	/**
	 * Opens WebShow with the address, zoom, share flag and share texts in a Bundle when the
	 * network is available; otherwise it shows the net_message toast.
	 */
	private void callopenweb(String u,int zm,int sh,String shu,String sha,String shc,int tsc){
		if (((pubapplication)getApplication()).isNetworkAvailable()) {
			Intent mIntent = new Intent();
			mIntent.setClass(hlsydly.this, WebShow.class); 
			
			Bundle bundle = new Bundle();
			bundle.putInt("c_zoom", zm);	
			bundle.putInt("c_share", sh);	
			bundle.putString("c_cur_url", u);
			bundle.putString("c_share_url", shu);
			bundle.putString("c_share_name", sha);
			bundle.putString("c_share_text", shc);
			mIntent.putExtras(bundle);	
			startActivity(mIntent);
		}
		else{
			((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}		
	}
	
	/**
	 * Tapping page one or two moves to the next page, and tapping the third leaves for Dzhkmain,
	 * so the guide never times out.
	 */
	private void createviewpage() {
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPage0 = (ImageView) findViewById(R.id.page0);
        mPage1 = (ImageView) findViewById(R.id.page1);
        mPage2 = (ImageView) findViewById(R.id.page2);
        LayoutInflater mLi = LayoutInflater.from(this);
        view_hlsydly_one = mLi.inflate(R.layout.page_qh_a, null);  
        view_hlsydly_two = mLi.inflate(R.layout.page_qh_b, null);
        view_hlsydly_go = mLi.inflate(R.layout.page_qh_c, null);
        view_hlsydly_one.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 mViewPager.setCurrentItem(1);       
			}
        });
        view_hlsydly_two.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 mViewPager.setCurrentItem(2);         
			}
        });
        view_hlsydly_go.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//直接跳启动页面
				gotomain("","");
			}
        });
        ArrayList<View> views = new ArrayList<View>();
        views.add(view_hlsydly_one);
        views.add(view_hlsydly_two);
        views.add(view_hlsydly_go);

        ArrayList<String> titles = new ArrayList<String>();
        titles.add("tab1");
        titles.add("tab2");
        titles.add("tab3");
        
        MyPagerAdapter mPagerAdapter = new MyPagerAdapter(views, titles);   //绑定适配器
        mViewPager.setAdapter(mPagerAdapter);
        
    }
	/**
	 * The parameters shadow the fields. The more button passes the fields, while the skip button,
	 * the timer and the last guide page pass empty strings. finish removes this screen so Back
	 * does not return to it.
	 */
	private void gotomain(String cur_type,String cur_value){
		if (tmp_isopen){
			tmp_isopen=false;
			Intent  mIntent = new Intent(hlsydly.this, Dzhkmain.class);
			//启动
            Bundle bundle = new Bundle();
            bundle.putString("c_in_type",cur_type);	
            bundle.putString("c_in_value",cur_value);	
            mIntent.putExtras(bundle);
			startActivity(mIntent); 
			finish();
		}		
	}
	/**
	 * Holds the three pre-inflated pages. instantiateItem adds the stored view itself and returns
	 * it as the key, so isViewFromObject compares by identity and destroyItem removes that same
	 * view.
	 */
	class MyPagerAdapter extends PagerAdapter {
	          private ArrayList<View> views;
	          private ArrayList<String> titles;
	          public MyPagerAdapter(ArrayList<View> views, ArrayList<String> titles) {
	               this.views = views;
	               this.titles = titles;
	                  }
	          public int getCount() {
	               return views.size();
	                  }
	          public void destroyItem(View container, int position, Object object) 
	                  {
	                       ((ViewPager) container).removeView(views.get(position));
	                  }  
	          public Object instantiateItem(View container, int position) 
	                  {
	                       ((ViewPager) container).addView(views.get(position));
	                       return views.get(position);
	                  }  
	          public boolean isViewFromObject(View arg0, Object arg1) 
	                  {
	                       return arg0 == arg1;
	                  }
	        }
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int arg0) {
        }
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Sets the selected page's indicator to the focused drawable and resets the other
         * indicators listed in its case to unfocused.
         */
        public void onPageSelected(int arg0) {
            switch (arg0) {                   
            case 0:
                mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                break;
            case 1:
                mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                break;
            case 2:
                mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));        
                break;
            }
        }
    }
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy(){
		// Closes the gotomain gate first so a Handler callback still pending after destruction
		// starts nothing, then frees the splash bitmap.
		tmp_isopen=false;
		//释放图片内存
		 if (mBitmap_load!= null && !mBitmap_load.isRecycled()) {
			 mBitmap_load.recycle();
			 mBitmap_load = null;  
			 System.gc();
	     }
		super.onDestroy();
	}
}
