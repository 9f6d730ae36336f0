/*
 * Runs the member registration screen: it collects account details, checks them on the device and
 * with the server, then submits them on a worker thread. onCreate finds the views, wires the
 * listeners, and shows or hides field groups based on the c_in_type extra and the application's
 * c_cur_reg_mobflag. The save button passes the field texts to checksavedata, which validates
 * them, asks checkuserid about the account, and on success calls load_Thread. That thread runs
 * savesendtext inside its own Looper, so the delayed login retries can run there before jumpexit
 * finishes the screen. An SMS code from onkeyid is sent by sendmobyzm through the WebView and
 * compared in checksavedata, and showbtntime paces resends. The loading overlay is shown by
 * closeloadshowpar(true) and hidden one second after closeloadshowpar(false) or a what==1 message
 * to load_handler.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.MD5;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UserReg extends Activity
{
  	//声明变量
	EditText txt_reg_user;				//用户账号	
	EditText txt_reg_pass;				//用户密码
	EditText txt_reg_qrpass;			//确认密码
	EditText txt_reg_name;				//用户姓名
	EditText txt_reg_mob;				//手机号码
	EditText txt_reg_email;				//电子邮箱
	EditText txt_reg_tjuser;			//推荐人
	/**
	 * Holds the area code that is actually validated and submitted. It is filled from the location
	 * lookup in onCreate, the citylist result in onActivityResult, or the application's current
	 * area in downline mode, and checksavedata refuses to save while it is empty.
	 */
	EditText txt_reg_area;				//所在地区(选择了地区名称隐藏,是个单行文本框不显示了)
	Button   txt_reg_areaname;				//地区名称
	/**
	 * Shared status line under the account field. textWatcher resets it to the gray input rule on
	 * every edit, and checksavedata overwrites it with length or availability results.
	 */
	TextView txt_reg_userhint;
	CheckBox chk_userreg_tk;				//同意不同意条款
	
	/**
	 * Used only to fire the SMS request URL built by sendmobyzm; its page content is never read
	 * back.
	 */
	private WebView mWebUserRZView = null;//发送短信验证码用
	EditText txt_userreg_mobyz;			//验证码	
	Button btn_userreg_mobyz;			//获取验证码		
	LinearLayout lay_userreg_mobyz;		//获取验证码栏位

	/**
	 * Stays at the default until the radio group reports a change, and is then set from the
	 * checked button's label text.
	 */
	String c_reg_sex = "男";			//用户性别	
    
	/**
	 * Seconds left before a resend is allowed. It is reset to 15 on each send, and showbtntime
	 * lowers it by one per tick until it reaches 0.
	 */
	private int tmp_jsnum = 15;	//短信验证码倒计数
    /**
     * The six-digit code from onkeyid, generated once in onCreate. Every send in this activity
     * instance carries the same value as c_yzid, and checksavedata compares the typed code against
     * it.
     */
    private String c_cur_key_id = "";		//短信验证码
    /**
     * True while a send is allowed. The send button clears it, and showbtntime sets it back once
     * the countdown reaches zero.
     */
    private boolean c_tmp_send_falg = true;	//是否正常发送
    /**
     * Set true in onCreate when the verification row is hidden, and in checksavedata after the
     * typed code matches.
     */
    private boolean c_tmp_yzm_falg = false;		//验证码是否已通过
    
    /**
     * Replaced in onCreate by the c_in_type extra and passed to userregdata. A value of "2"
     * together with a non-empty c_afferent_dluser switches both onCreate and savesendtext into
     * downline mode.
     */
    private String c_afferent_type = "1";	//页面传递过来的参数
    private String c_afferent_dluser = "";	//页面传递过来的代理参数
    
	/**
	 * In downline mode this is written into both password fields and shown in the hint, so the
	 * hidden password fields still pass the equality check.
	 */
	private String tmp_reg_pass = "222222";		//默认密码
	/**
	 * Result of userregdata, kept in a field so the delayed runnables in savesendtext can read it.
	 * A value of 0 means success, 2 or 3 trigger the login retries, and any other value ends in a
	 * failure message.
	 */
	int tmp_reg_aaa = -1;			//操作成功失败返回值
	/**
	 * Cleared when checkuserid answers 1 or 5. textWatcher sets it back to true on any edit of the
	 * account or referrer field, and checksavedata will not save while it is false.
	 */
	boolean tmp_reg_ok = true; 
    
	/**
	 * Inflated from loadshow and added over the form in onCreate. It is shown and hidden only
	 * through closeloadshowpar.
	 */
	private View loadshowFramelayout = null;			//进度条界面
	/**
	 * One Looper per worker thread started by load_Thread. Access is synchronized because worker
	 * threads add to the list while onDestroy on the main thread quits and clears it.
	 */
	private final List<Looper> c_reg_loopers = new ArrayList<Looper>();	//注册线程的Looper
    
	public void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 	//文件开头添加无标题栏
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.userreg);
		pubapplication.getInstance().addActivity(this); //把当前页面加入到Activity栈中
		// From API 11 on, main-thread disk and network access is logged, and a leaked SQLite
		// object kills the process because of penaltyDeath.
		if (Build.VERSION.SDK_INT > 10)
		{
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
			.detectDiskReads().detectDiskWrites().detectNetwork() 	// or .detectAll() for all detectable problems
			.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
			.detectLeakedSqlLiteObjects()
			.penaltyLog().penaltyDeath().build());
		}
		
		// The launching intent must carry extras with c_in_type and c_in_dluser. A missing bundle
		// or a null string makes the equalsIgnoreCase and length calls below throw.
		Bundle bundle = getIntent().getExtras();
		c_afferent_type = bundle.getString("c_in_type");//得到传过来的参数
		c_afferent_dluser = bundle.getString("c_in_dluser");//得到传过来的参数
		txt_reg_user = (EditText) findViewById(R.id.txt_reg_user);
		// The same watcher is attached to the referrer field as well, so edits to either field
		// filter characters and reset tmp_reg_ok.
		txt_reg_user.addTextChangedListener(textWatcher);//文本变化事件 	
		txt_reg_pass = (EditText) findViewById(R.id.txt_reg_pass);
		txt_reg_qrpass = (EditText) findViewById(R.id.txt_reg_qrpass);
		txt_reg_name = (EditText) findViewById(R.id.txt_reg_name);
		txt_reg_mob = (EditText) findViewById(R.id.txt_reg_mob);
		txt_reg_email = (EditText) findViewById(R.id.txt_reg_email);
		txt_reg_tjuser = (EditText) findViewById(R.id.txt_reg_tjuser);		
		txt_reg_tjuser.addTextChangedListener(textWatcher);	
		txt_reg_area = (EditText) findViewById(R.id.txt_reg_area);	
		txt_reg_area.setVisibility(View.GONE);	//设置为不可见,因为它是一个单行输入框	
		txt_reg_areaname = (Button) findViewById(R.id.txt_reg_areaname);		
		txt_reg_userhint = (TextView) findViewById(R.id.txt_reg_userhint);
		
		LinearLayout lay_userreg_dl = (LinearLayout) findViewById(R.id.lay_userreg_dl);		
		lay_userreg_dl.setVisibility(View.GONE);  //设置为不可见

		lay_userreg_mobyz = (LinearLayout) findViewById(R.id.lay_userreg_mobyz);
		// Mob flag "2" or "3" means a phone verification code is required, so the code row is
		// shown. Any other flag hides the row and treats verification as already passed.
		if ((((pubapplication)getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("2"))||(((pubapplication)getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("3")))
		{
			lay_userreg_mobyz.setVisibility(View.VISIBLE); //设置为可见    	
		}
		else
		{
			lay_userreg_mobyz.setVisibility(View.GONE);  //设置为不可见;    
			c_tmp_yzm_falg = true;
		}		
		txt_userreg_mobyz = (EditText)findViewById(R.id.txt_userreg_mobyz);
		
		mWebUserRZView = (WebView) findViewById(R.id.web_userreg_wv);
		mWebUserRZView.getSettings().setJavaScriptEnabled(true); //启用js
		mWebUserRZView.getSettings().setBuiltInZoomControls(true);//显示放大缩小按钮
    	
		// Downline mode hides the password, referrer and area rows and prefills them from the
		// default password, the agent account and the application's current area, so checksavedata
		// still finds non-empty values.
		if ((c_afferent_type.equalsIgnoreCase("2"))&&(c_afferent_dluser.length()>0))//添加下线    	
		{
			LinearLayout lay_reg_pass = (LinearLayout) findViewById(R.id.lay_reg_pass);			
			LinearLayout lay_reg_qrpass = (LinearLayout) findViewById(R.id.lay_reg_qrpass);
			LinearLayout lay_reg_tjuser = (LinearLayout) findViewById(R.id.lay_reg_tjuser);
			TextView txt_reg_tjuserhint = (TextView) findViewById(R.id.txt_reg_tjuserhint);
			LinearLayout lay_reg_area = (LinearLayout) findViewById(R.id.lay_reg_area);
			TextView txt_reg_passhint = (TextView) findViewById(R.id.txt_reg_passhint);
			
			lay_reg_pass.setVisibility(View.GONE);
			lay_reg_qrpass.setVisibility(View.GONE);
			lay_reg_tjuser.setVisibility(View.GONE);
			txt_reg_tjuserhint.setVisibility(View.GONE);	
			lay_reg_area.setVisibility(View.GONE);			
			lay_userreg_dl.setVisibility(View.VISIBLE);	
    		
			txt_reg_passhint.setText("当前会员帐号的默认密码："+tmp_reg_pass);//注册帐号的提示
			txt_reg_passhint.setTextColor(Color.RED);
			txt_reg_pass.setText(tmp_reg_pass);//设置密码
			txt_reg_qrpass.setText(tmp_reg_pass);//设置确认密码
			txt_reg_tjuser.setText(c_afferent_dluser);//设置推荐人
			txt_reg_area.setText(((pubapplication) getApplication()).c_pub_cur_area);// 设置地区代码
			txt_reg_areaname.setText(((pubapplication) getApplication()).c_pub_cur_areaname);// 设置地区中文名称    	
		}
		
		LinearLayout lay_reg_mob = (LinearLayout) findViewById(R.id.lay_reg_mob);
		TextView txt_reg_mobhint = (TextView) findViewById(R.id.txt_reg_mobhint);
		// Flag "0" removes the phone row entirely. checksavedata only demands a phone number for
		// flags "2" and "3", so under other flags an empty phone field is still accepted.
		if (((pubapplication)getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("0"))
		{
			lay_reg_mob.setVisibility(View.GONE);
			txt_reg_mobhint.setVisibility(View.GONE);
		}
		
		// Added last to the root RelativeLayout so it draws above the form. The -1, -1 arguments
		// are MATCH_PARENT for width and height.
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null); //加载进度条栏位    
		RelativeLayout userreg_RLayout = (RelativeLayout) findViewById(R.id.userreg_RLayout);// 把它加到最底层去
		userreg_RLayout.addView(loadshowFramelayout, -1, -1);
		loadshowFramelayout.setVisibility(View.GONE); //隐藏
		
		//返回仿网页的功能
		ImageView btn_m_userreg_return = (ImageView) findViewById(R.id.btn_m_userreg_return);		
		btn_m_userreg_return.setOnClickListener(new View.OnClickListener()
		{
    		public void  onClick(View  arg0) 
    		{
    			finish();
    		}   
		}); 		
		
		//保存信息
		RelativeLayout ray_userreg_save = (RelativeLayout) findViewById(R.id.ray_userreg_save);
		ray_userreg_save.setOnClickListener(new View.OnClickListener()
		{
    		public void  onClick(View  arg0) 
    		{
				// The phone number is not passed here; checksavedata and savesendtext read it
				// directly from txt_reg_mob.
				checksavedata(txt_reg_user.getText().toString(),txt_reg_pass.getText().toString(),  // 检测保存信息    		 		
        				txt_reg_qrpass.getText().toString(),txt_reg_name.getText().toString(),
        				txt_reg_email.getText().toString(),txt_reg_tjuser.getText().toString(),
        				txt_reg_area.getText().toString(),txt_reg_areaname.getText().toString(),c_reg_sex);	    			
    		}   
		});
		
		//用户服务条款
        TextView txt_userreg_tk = (TextView) findViewById(R.id.txt_userreg_tk);
        txt_userreg_tk.setOnClickListener(new View.OnClickListener()
        {
	      	public void  onClick(View  arg0) 
	      	{
	      		// Uses c_pub_cur_webmain_m when it is non-empty, otherwise c_pub_webdomain_m, then
	      		// appends the terms path and c_app=a followed by the name_lm string.
	      		String tmp_weburl = ((pubapplication)getApplication()).c_pub_cur_webmain_m;//网站主域名    
	      		if (tmp_weburl.length()==0)
	      			tmp_weburl = ((pubapplication)getApplication()).c_pub_webdomain_m;
	      		String tmp_url = tmp_weburl + ((pubapplication)getApplication()).c_wyx_help_fwtk+"?c_app=a"+getResources().getString(R.string.name_lm);
	      		// Opens with zoom 0, share 0 and empty share fields, so the terms page is shown
	      		// without sharing.
	      		callopenweb(tmp_url,0,0,"","","",0);
	      	}   
	  	});    
        
        chk_userreg_tk = (CheckBox) findViewById(R.id.chk_userreg_tk);
        
        //选择地区
        txt_reg_areaname = (Button) findViewById(R.id.txt_reg_areaname);	
        txt_reg_areaname.setOnClickListener(new View.OnClickListener()
        {
	      	public void  onClick(View  arg0) 
	      	{
	      		// The overlay is shown while the picker launches, and closeloadshowpar(false) then
	      		// hides it one second later. The picked city comes back through onActivityResult
	      		// with request code 0.
	      		closeloadshowpar(true);
	      		Intent intent = new Intent();
	      	    intent.setClass(UserReg.this, citylist.class);
	      	    Bundle bundle = new Bundle();
	      	    bundle.putInt("c_go_lb",0);//主操作
	      	    intent.putExtras(bundle);
	      	    startActivityForResult(intent, 0);
	      		closeloadshowpar(false);	
	      	}   
	  	});       
        
        //手机发送验证码
        btn_userreg_mobyz = (Button) findViewById(R.id.btn_userreg_mobyz);
        btn_userreg_mobyz.setOnClickListener(new View.OnClickListener()
        {
	      	public void  onClick(View  arg0) 
	      	{
	      		// While a countdown is running, a tap only shows a toast, so the server is not
	      		// asked again within 15 seconds.
	      		if (c_tmp_send_falg)
	      		{
		      		// A send needs a non-empty account and a phone number of exactly 11 characters
		      		// that isNum accepts, because both values go into the request URL.
		      		if ((txt_reg_user.getText().toString().length()>0)
		      				&&(txt_reg_mob.getText().toString().length()==11)
		      				&&(((pubapplication)getApplication()).isNum(txt_reg_mob.getText().toString())))
		      		{
			      		// The flag is cleared before the request so that a second quick tap takes
			      		// the toast branch.
			      		c_tmp_send_falg = false;
			      		txt_userreg_mobyz.setText("");
			      	    btn_userreg_mobyz.setBackgroundResource(R.drawable.btn_selector_c12);
			      		btn_userreg_mobyz.setText("已发送("+15+")");	
			      		sendmobyzm("9");
			      		// The counter is reset after sending, so the first tick one second later
			      		// shows 14 and the button unlocks after 15 ticks.
			      		tmp_jsnum = 15;
			      		showbtntime();//倒计数
		      		}
		      		else
		      		{
			    		((pubapplication)getApplication()).showpubToast("请先输入11位的手机号码！");
		      		}
	      		}
	      		else
	      		{
	      			((pubapplication)getApplication()).showpubToast("认证短信验证码已经发送，界面不退出情况输入都有效！");
	      		}
	      		
	      	}   
	  	});    	
	     
        //选择性别
        RadioGroup rdo_reg_group = (RadioGroup)findViewById(R.id.rdo_reg_group); 
        rdo_reg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
        	public void onCheckedChanged(RadioGroup arg0, int arg1)
        	{
               	int radioButtonId = arg0.getCheckedRadioButtonId();
               	//根据ID获取RadioButton的实例
               	RadioButton rb = (RadioButton)findViewById(radioButtonId);        
               	// The sex value is taken from the checked button's visible label, so any change to
               	// the label text changes the value that is submitted.
               	c_reg_sex = rb.getText().toString();
            }
		});
		
      //自动取详细地址(经纬度转)	
		if (((pubapplication)getApplication()).c_pub_cur_lat.length()!=0)
		{			
			// With last argument 1, readlatlngtocity's non-empty result is split at its first ';'.
			// For example "c;n" puts "c" into the area-code field and "n" onto the area button. A
			// non-empty result must contain ';', otherwise substring(0, -1) throws.
			String tmp_return = ((pubapplication)getApplication()).readlatlngtocity(((pubapplication)getApplication()).c_pub_cur_lat, ((pubapplication)getApplication()).c_pub_cur_lng,1);
			if (tmp_return.length()!=0)
			{
				txt_reg_area.setText(tmp_return.substring(0, tmp_return.indexOf(";")));// 设置地区代码			
				txt_reg_areaname.setText(tmp_return.substring(tmp_return.indexOf(";")+1));// 设置地区中文名称
			}
		}	
		// Runs once per activity instance, so each send and each check below uses this one code.
		onkeyid();
  	}
	
	//生成短信验证码
	private void  onkeyid()
	{
    	SecureRandom rand = new SecureRandom();
    	// nextInt(900000) yields 0 to 899999, and adding 100000 shifts that to 100000 to 999999.
    	// The code therefore always has six digits: 0 becomes 100000 and 899999 becomes 999999.
    	int tmp = rand.nextInt(900000)+100000;//生成一个6位的随机数
    	c_cur_key_id = "" + tmp;	    		
	}	 
	
	//倒计时函数
	private void  showbtntime()
	{
		// The Handler binds to the calling thread's Looper, here the main thread. Each tick
		// re-posts itself while the counter is above zero, so starting from 15 the chain runs 15
		// times over about 15 seconds. At zero the count text is replaced at once by the resend
		// label.
		new Handler().postDelayed(new Runnable()
		{  	//1秒钟后执行
			public void run()
			{
				tmp_jsnum=tmp_jsnum-1;
        		btn_userreg_mobyz.setText("已发送("+tmp_jsnum+")");
	      		if (tmp_jsnum<=0)
	      		{
	      			c_tmp_send_falg = true;
	      			btn_userreg_mobyz.setText("重新获取");	
	        		btn_userreg_mobyz.setBackgroundResource(R.drawable.btn_selector_c01);
	      		}
	      		else
	      		{
	      			showbtntime();
	      		}
			}
		}, 1000);
	}
	
    //参数编码
    private String urlenc(String s)
    {
    	try
    	{
    		// Form encoding with UTF-8, so a space becomes "+". The catch branch returns the raw
    		// string only if the JVM rejects the charset name.
    		return URLEncoder.encode(s, "UTF-8");
    	}
    	catch (UnsupportedEncodingException e)
    	{
    		return s;
    	}
    }

    //发送短信验证码
    private boolean  sendmobyzm(String tmp_lb) 
    { // 发送
    	boolean tmp_return = false;
    	// The check value c_ac is the lowercase MD5 of a fixed prefix, the category and
    	// GetNowDate(1). The same date string goes out as c_acdate, so the two must come from the
    	// same GetNowDate(1) format.
    	String c_ac = MD5.lowMD5("ixvevio_savepuddata_"+tmp_lb+((pubapplication)getApplication()).GetNowDate(1));//请求校验码
		//转为小写md5加密
		String tmp_weburl = ((pubapplication)getApplication()).c_cur_user_domain;	
		if (tmp_weburl.length()==0)
			tmp_weburl = ((pubapplication)getApplication()).c_pub_webdomain_m;
    	String tmp_url = tmp_weburl + ((pubapplication)getApplication()).c_save_pubdata_m_url;
    	// Only the account and phone number are URL-encoded; the key id is all digits and c_ac is
    	// hex.
    	tmp_url = tmp_url+"?c_lb="+tmp_lb+"&c_uid="+urlenc(txt_reg_user.getText().toString())+"&c_yzid="+c_cur_key_id+"&c_mob="+urlenc(txt_reg_mob.getText().toString())+"&c_app=a"+getResources().getString(R.string.name_lm)+"&c_ac="+c_ac+"&c_acdate="+((pubapplication)getApplication()).GetNowDate(1);
    	// The request is fired through the WebView and its response is never read, so tmp_return
    	// stays false and the caller ignores it.
    	mWebUserRZView.loadUrl(tmp_url);    	
        return tmp_return;
    }	
    	
    //文本限制
	private TextWatcher textWatcher = new TextWatcher() 
	{//英文或数字
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
	        int after) 
	    {
	    }
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before,
	        int count)
	    {
	    }
	    @Override
	    public void afterTextChanged(Editable edt) 
	    {
			// Every edit first restores the gray rule text and clears any "taken" state from an
			// earlier check.
			tmp_reg_ok = true;
	    	txt_reg_userhint.setText("只能字母或数字，其它特殊字符或中文暂不支持");
	    	txt_reg_userhint.setTextColor(Color.GRAY);
			try 
			{
			String temp = edt.toString();
			// An empty field returns here, after the reset above.
			if (temp.length() == 0)
				return;
			StringBuilder tem = new StringBuilder();
	        char[] temp2 = temp.toCharArray();
	        // Keeps ASCII digits (48 to 57), capital letters (65 to 90), small letters (97 to 122)
	        // and underscore (95), and drops every other character. For example, "ab-1中_" becomes
	        // "ab1_".
	        for (int i = 0; i < temp2.length; i++)
	        {
	        int mid = temp2[i]; // 利用字符进行运算
	        if (mid >= 48 && mid <= 57)
	        	{
		        	//输入数字
	        	}
		        else if (mid >= 65 && mid <= 90) 
		        {
		        	//输入大写
		        }
		        else if (mid >= 97 && mid <= 122) 
		        {
		        	//输入小写
		        }
		        else if (mid == 95) 
		        {
		        	//输入下划线
		        } 
		        else 
		        {
		        	continue;
		        }
	        tem.append(temp2[i]);
	        }
	        // Text is replaced only when something was dropped. replace fires this watcher again,
	        // but the second pass drops nothing, so it does not loop.
	        if (tem.length() != temp2.length)
	        	edt.replace(0, edt.length(), tem.toString());
		    }
			catch (Exception e) 
			{
				((pubapplication)getApplication()).showpubToast("只能输入数字或字母");
				return;
			}			
		}		
	}; // 限制只能输入数字或字母	
	
	/**
	 * Checks run in a fixed order: terms, phone number and code, empty fields, account length,
	 * password match, earlier availability result, then server availability. The first failure
	 * shows its message and returns.
	 */
	private void checksavedata(String tmp_user,String tmp_pass,String tmp_qrpass,String tmp_name,String tmp_email,String tmp_tjuser,String tmp_area,String tmp_areaname,String tmp_sex)
	{ //检测保存信息
		if (!chk_userreg_tk.isChecked())
    	{
    		((pubapplication)getApplication()).showpubToast("请先阅读并同意服务条款！");
    		return;
    	}    	

		boolean tmp_aaa = false;//是否需要手机号码
		// The account is lowercased before the length check and before submission, so "AbCd" is
		// registered as "abcd".
		String s = tmp_user.toLowerCase();
		String tmp_mob = txt_reg_mob.getText().toString();
	    if ((((pubapplication)getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("2"))||(((pubapplication)getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("3")))
	    	tmp_aaa = true;
	    // When a phone number is required, the numeric check runs before the length and code
	    // checks below.
	    if ((tmp_aaa)&&(!((pubapplication)getApplication()).isNum(tmp_mob)))
    	{
    		((pubapplication)getApplication()).showpubToast("对不起，您输入的手机号有误，必须是数字的！");
    		return;
    	}  
    	// The phone number needs at least 10 characters. The typed code must be longer than one
    	// character and equal c_cur_key_id ignoring case, so typing "123456" against a stored
    	// "123456" passes.
    	if ((((pubapplication)getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("2"))||(((pubapplication)getApplication()).c_cur_reg_mobflag.equalsIgnoreCase("3")))
    	{
    		//需要检测手机号码和验证码
        	if (tmp_mob.length()<10)
        	{
        		((pubapplication)getApplication()).showpubToast("对不起，请输入您的手机号！");
        		return;
        	}
        	if ((txt_userreg_mobyz.getText().toString().length()<=1)||(!txt_userreg_mobyz.getText().toString().equalsIgnoreCase(c_cur_key_id)))
        	{
        		((pubapplication)getApplication()).showpubToast("对不起，您的手机验证码输入有误！");
        		return;
        	}
        	c_tmp_yzm_falg = true;
    	}   		
		
    	// When several required values are empty, area is reported first, then name. An empty
    	// account or password gets the generic message. In downline mode the area and password
    	// were prefilled in onCreate.
    	if ((s.length()==0)||(tmp_pass.length()==0)||(tmp_name.length()==0)||(tmp_area.length()==0))
    	{
    		if (tmp_area.length()==0)
    			((pubapplication)getApplication()).showpubToast("对不起，请选择所属地区！");
    		else if (tmp_name.length()==0)
        	{
        		((pubapplication)getApplication()).showpubToast("对不起，请输入您的昵称！");
        	}
        	else
        	{
        		((pubapplication)getApplication()).showpubToast("对不起，请输入您的会员的信息！");
        	}
        	return;
    	}
      	// The length is inclusive from 4 to 20: "abc" is rejected, "abcd" is accepted, and 21
      	// characters are rejected.
      	if ((s.length()<4)||(s.length()>20))
      	{
      		txt_reg_userhint.setText("会员帐号的长度只能为4-20位！");
        	txt_reg_userhint.setTextColor(Color.RED);
      		((pubapplication)getApplication()).showpubToast("会员帐号的长度只能为4-20位！");
      		return;
      	}    	
    	// The comparison is exact and case-sensitive.
    	if (!tmp_pass.equals(tmp_qrpass))
    	{
    		((pubapplication)getApplication()).showpubToast("对不起，请输入您的确认密码有误！");
	      	return;
    	}
    	
      	// After checkuserid reported the account taken, the user must edit the account or referrer
      	// field before another save is attempted.
      	if (!tmp_reg_ok)
      	{
      		((pubapplication)getApplication()).showpubToast("对不起，请先重新输入新的会员号后再进行保存！");
      		return ;
      	}
      	
    	// Result 0 updates the hint and starts registration. 1 and 5 mark the account unusable,
    	// and 2 reports a network problem. Any other value leaves the hint unchanged, and every
    	// non-zero value ends in the toast below.
    	int  tmp_int = ((pubapplication) this.getApplication()).checkuserid("1",s);
		switch (tmp_int)  
		{  
			case 0:  //可以注册
	    		txt_reg_userhint.setText("恭喜您，该会员帐号可以注册！");
	        	txt_reg_userhint.setTextColor(Color.BLUE);
				break;  
			case 1:	//会员存在
	    		tmp_reg_ok = false;
	    		txt_reg_userhint.setText("该会员号不能注册，请重新输入！");
	        	txt_reg_userhint.setTextColor(Color.RED);
				break;       
			case 5:	//会员存在
	    		tmp_reg_ok = false;
	    		txt_reg_userhint.setText("该会员号别人已注册，请重新输入！");
	        	txt_reg_userhint.setTextColor(Color.RED);
				break;       
			case 2:	//网络不给力
	    		txt_reg_userhint.setText("网络不给力，无法链接服务器！");
	        	txt_reg_userhint.setTextColor(Color.RED);
				break;       
		}
		
		//开启线程
 		if (tmp_int==0)
 		{
 			load_Thread(s,tmp_pass,tmp_name,tmp_email,tmp_tjuser,tmp_area,tmp_areaname,tmp_sex);
 		}
 		else
 		{
 			((pubapplication)getApplication()).showpubToast("对不起，请重新输入会员号！");
 		}	
	}
  	
  	private void  load_Thread(final String tmp_user,final String tmp_pass,final String tmp_name,final String tmp_email,final String tmp_tjuser,final String tmp_area,final String tmp_areaname,final String tmp_sex)
	{
		// The overlay is shown on the main thread before the worker starts; savesendtext later
		// hides it by messaging load_handler.
		closeloadshowpar(true);//进度条
	    Thread t = new Thread(new Runnable() 
	    {
      		public void run() 
      		{
      		// savesendtext creates Handlers and a dialog on this thread, and those need a Looper.
      		// The Looper is recorded before any work so onDestroy can quit it. loop() keeps the
      		// thread alive for the 2-second delayed runnables and blocks until quit() is called.
      		Looper.prepare();
      		synchronized (c_reg_loopers) { c_reg_loopers.add(Looper.myLooper()); }
	      		savesendtext(tmp_user,tmp_pass,tmp_name,tmp_email,tmp_tjuser,tmp_area,tmp_areaname,tmp_sex);       //保存刷新
	      		Looper.loop();	      	
      		}
	    });
	    t.start();
	}
	
  	//提交注册数据进后台并处理结果
  	private void  savesendtext(String tmp_user,String tmp_pass,String tmp_name,String tmp_email,String tmp_tjuser,String tmp_area,String tmp_areaname,String tmp_sex) 
  	{
  		// Company, address and education are sent empty at registration.
  		String tmp_compname = "";		//公司名称(注册不写)
  		String tmp_address = "";		//公司地址(注册不写)
  		String tmp_xueli = "";		//学历
  		// Read from the field at submit time on this worker thread rather than passed in from
  		// checksavedata.
  		String tmp_mob = txt_reg_mob.getText().toString();		//手机
  		// The result is stored in the field before branching, because the delayed runnables below
  		// read it two seconds later.
  		tmp_reg_aaa = ((pubapplication)getApplication()).userregdata(tmp_user,tmp_pass,tmp_name,tmp_email,tmp_tjuser,tmp_area,tmp_areaname,tmp_sex,tmp_compname,tmp_address,tmp_xueli,tmp_mob,c_afferent_type);
  		// Downline mode only shows a dialog and never logs the new account in. On success the
  		// overlay stays up until the dialog's button calls jumpexit.
  		if ((c_afferent_type.equalsIgnoreCase("2"))&&(c_afferent_dluser.length()>0))//添加下线    	
  		{
  			if (tmp_reg_aaa==0)
  			{
	  			// Built on the worker thread with that thread's Looper, so the button callback
	  			// runs there too.
	  			Dialog d_cur_dialog = new AlertDialog.Builder(this)
		        .setTitle("提示")
		        .setMessage("会员注册成功！会员号："+tmp_user+"已经是您的下线，您可以把该帐号和密码发给您的客户或下线了。")
		        .setPositiveButton("关闭" , 
		        new DialogInterface.OnClickListener(){
		        public void onClick(DialogInterface dialog, int which) 
		        {// 点击"关闭"按钮之后退出
		        	jumpexit();
		        	}
		        }
		        ).create();// 创建对话框
		  	d_cur_dialog.show(); 
  			}
  			else if (tmp_reg_aaa==2)
  			{
  				((pubapplication)getApplication()).showpubDialog(this, "提示", "注册失败！您注册的会员号已经被别人注册了，您可以换个号码去试试。");
  				// load_handler belongs to the main thread, so this hides the overlay from the UI
  				// thread.
  				load_handler.sendEmptyMessage(1);//关闭进度条
  			}
  			else
  			{
  				((pubapplication)getApplication()).showpubDialog(this, "提示", "注册失败！有可能是网络有问题，您可以稍后再试试。");
  				load_handler.sendEmptyMessage(1);//关闭进度条
  			}  			
  		}
  		else
  		{ 
			// Normal mode, success: the login is saved and the screen exits. finally makes sure
			// jumpexit runs even if UpdateSQLUserLogin throws.
			if (tmp_reg_aaa==0)
			{
		  		((pubapplication)getApplication()).showpubToast("会员注册成功！您可以去创建宝宝相册了！");			
		  		try
		  		{
		  			((pubapplication)getApplication()).UpdateSQLUserLogin(tmp_user,tmp_pass, "", "", "1");
		  		}
		  		finally
		  		{
		  			jumpexit();
		  		}
			}
			else
			{			
		  		// On failure, result 2 or 3 tries to log in as the new account after 2 seconds,
		  		// and again after 2 more if that fails. For example, result 3 at t=0 gives
		  		// attempts at about 2 s and 4 s. If both fail, the error path runs. Any other
		  		// result shows a toast and hides the overlay.
		  		new Handler().postDelayed(new Runnable()	//2秒钟后执行
		  		{
	    	        public void run() 
	    	        {	
	    	        	if ((tmp_reg_aaa==2)||(tmp_reg_aaa==3))
	    	        	{
	    	        		boolean tmp_return = false;
	    	        		try
	    	        		{
	    		  				((pubapplication)getApplication()).showpubToast("网络有点慢，正在努力加载中...");// 重新读取
	    		  				// An exception from the login attempt leaves tmp_return false, so
	    		  				// control falls through to the second attempt.
	    		  				tmp_return = userlogindata("0","1",tmp_user,tmp_pass);
	    	        		}
	    	        		catch(Exception e)
	    	    		  	{
	    	    		  	}  	    	        		
	    	        		if (tmp_return)
	    	        		{
    			  				try
    			  				{
    			  					((pubapplication)getApplication()).UpdateSQLUserLogin(tmp_user,tmp_pass,"", "", "1");
    			  				}
    			  				finally
    			  				{
    			  					jumpexit();
    			  				}
	    	        		}
	    	        		else
	    	        		{	
			  			  		new Handler().postDelayed(new Runnable()
			  			  		{
				            		public void run() 
				            		{	            			
				            			boolean tmp_return1 = false;
				            			try
				            			{
				            				tmp_return1 = userlogindata("0","1",tmp_user,tmp_pass);				            				
				            			}
				            			catch(Exception e)
				            			{}
		    	        			if (tmp_return1)
		    	        			{
				  				try
				  				{
				  					((pubapplication)getApplication()).UpdateSQLUserLogin(tmp_user,tmp_pass,"", "", "1");
				  				}
				  				finally
				  				{
				  					jumpexit();
				  				}											
		    	        			}
		    	        			else
		    	        			{
		    	        				((pubapplication)getApplication()).c_pub_cur_user = tmp_user;
		    	        				((pubapplication)getApplication()).c_pub_cur_name = tmp_name;
			    	        			((pubapplication)getApplication()).userregerrordata(tmp_user,tmp_pass,tmp_name,tmp_tjuser,"");
			    	        			Message msg = new Message();
									    msg.what = 1;
									    load_handler.sendMessage(msg);//最后强制关闭进度条												
		    	        			}
			  			  		}
			  			  		}, 2000);
	    	        		} 
	    	        	}
	    		        else
	    		        {
	    		        	((pubapplication)getApplication()).showpubToast("注册失败，请检查您的会员帐号是否有误！");
	    		        	Message msg = new Message();
						    msg.what = 1;
						    load_handler.sendMessage(msg);//最后强制关闭进度条
	    		        }
	    	        }
		  		}, 2000);
			}
  		}
	}
	
  	private void  jumpexit() 
  	{	//退出转向
		// The result is set before finish so the caller receives RESULT_OK. The overlay message is
		// still sent, because finish does not stop queued handler work.
		setResult(RESULT_OK); //返回结果    		
		finish();
		Message msg = new Message();
		msg.what = 1;
		load_handler.sendMessage(msg);//最后强制关闭进度条
  	}
  	
  	//重新获取登录信息
  	private boolean userlogindata(String tmp_lb,String tmp_sort,String tmp_user,String tmp_pass)
  	{
  		boolean tmp_return = false;
    	try
    	{
    		//XML文件解析暂时设为utf-8    	    	
    		String c_ac = MD5.lowMD5("ixvevio_pubdata_"+((pubapplication)getApplication()).GetNowDate(1));
    		String md5_pass = MD5.lowMD5(tmp_pass);  
    		String tmp_weburl = ((pubapplication)getApplication()).c_cur_user_domain;    		
    		if (tmp_weburl.length()==0)
    			tmp_weburl = ((pubapplication)getApplication()).c_pub_webdomain_m;
    		// The account goes into the URL unencoded; textWatcher limits it to letters, digits
    		// and underscore, and checksavedata lowercases it. The exact string "http_error_400"
    		// from getContent is treated as a connection failure.
    		String xml = pubfunc.getContent(tmp_weburl+((pubapplication)getApplication()).c_read_pubxml_url+"?c_lb="+tmp_lb+"&c_sort="+tmp_sort+"&c_uid="+tmp_user+"&c_pass="+md5_pass+"&c_ac="+c_ac+"&c_acdate="+((pubapplication)getApplication()).GetNowDate(1),"utf-8",6);
			if (!xml.equalsIgnoreCase("http_error_400"))
			{
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();// 得到一个DocumentBuilderFactory对象
				DocumentBuilder builder = dbf.newDocumentBuilder();// 得到一个DocumentBuilder对象
				// getBytes uses the platform default charset before parsing.
				InputStream xmlss = new ByteArrayInputStream(xml.getBytes());// 获得一个InputStream对象
				Document doc = builder.parse(xmlss);// 这里是用这个类的方法解析xml字符串
				Element root = doc.getDocumentElement();
				
				// Each value is read as the first child of the first element with that tag. A
				// missing element or empty text throws, and the outer catch turns that into a
				// false return.
				int tmp_error = Integer.parseInt(root.getElementsByTagName("error").item(0).getFirstChild().getNodeValue());
				if (tmp_error==0)//成功
				{    
				String data_uid = tmp_user;//用户唯一ID
				String data_name = root.getElementsByTagName("name").item(0).getFirstChild().getNodeValue();//用户中文名称
				String data_areano = root.getElementsByTagName("areano").item(0).getFirstChild().getNodeValue();//地区代码
				String data_areaname = root.getElementsByTagName("areaname").item(0).getFirstChild().getNodeValue();//地区名称		    						
				String data_userpic = root.getElementsByTagName("userpic").item(0).getFirstChild().getNodeValue();//用户头相
				String data_usersex = root.getElementsByTagName("usersex").item(0).getFirstChild().getNodeValue();//用户性别
				String data_userage = root.getElementsByTagName("userage").item(0).getFirstChild().getNodeValue();//用户年龄	
				String data_email = root.getElementsByTagName("email").item(0).getFirstChild().getNodeValue();//电子邮箱
				String data_rsgy = root.getElementsByTagName("rsgy").item(0).getFirstChild().getNodeValue();//热水公约	
				String data_walkkm = root.getElementsByTagName("userkm").item(0).getFirstChild().getNodeValue();//用户行走总公里
				String data_compname = root.getElementsByTagName("c_compname").item(0).getFirstChild().getNodeValue();//公司名称
				String data_add = root.getElementsByTagName("c_add").item(0).getFirstChild().getNodeValue();//公司地址
				String data_xueli = root.getElementsByTagName("c_xueli").item(0).getFirstChild().getNodeValue();//用户学历
				String data_job = root.getElementsByTagName("c_job").item(0).getFirstChild().getNodeValue();//用户部门职务(类别)
				String data_mob = root.getElementsByTagName("c_mob").item(0).getFirstChild().getNodeValue();//用户手机号码
				String data_qq = root.getElementsByTagName("c_qq").item(0).getFirstChild().getNodeValue();//即时通訊QQ号码		
				String data_yahoo = root.getElementsByTagName("c_yahoo").item(0).getFirstChild().getNodeValue();//即时通訊微信号码
				String data_wymb = root.getElementsByTagName("userwymb").item(0).getFirstChild().getNodeValue();//微阅主页个性模板类别
				String data_wxopenid = root.getElementsByTagName("c_openid").item(0).getFirstChild().getNodeValue();//微信OPENID号码
				String data_wxunionid = root.getElementsByTagName("c_unionid").item(0).getFirstChild().getNodeValue();//微信UNIONID号码
				String data_uservip = root.getElementsByTagName("c_vip").item(0).getFirstChild().getNodeValue();//VIP级别
				String data_usergrade= root.getElementsByTagName("c_dlgrade").item(0).getFirstChild().getNodeValue();//代理级别
				String data_qymp = root.getElementsByTagName("c_qymp").item(0).getFirstChild().getNodeValue();//发企业名片控制
				String data_qykt = root.getElementsByTagName("c_qympkt").item(0).getFirstChild().getNodeValue();//企业名片开通状态
				String data_tjuser = root.getElementsByTagName("c_tjuser").item(0).getFirstChild().getNodeValue();//推荐用户	
				
				// The server uses "0" for an empty value. Those text fields are blanked here,
				// while sex, age, km, template, VIP, grade, card flags and referrer keep their raw
				// values.
				if(data_name.equalsIgnoreCase("0")){data_name = "";}
				if(data_areano.equalsIgnoreCase("0")){data_areano = "";}
				if(data_areaname.equalsIgnoreCase("0")){data_areaname = "";}
				if(data_userpic.equalsIgnoreCase("0")){data_userpic = "";}
				if(data_email.equalsIgnoreCase("0")){data_email = "";}
				if(data_rsgy.equalsIgnoreCase("0")){data_rsgy = "";}
		
				if(data_compname.equalsIgnoreCase("0")){data_compname = "";}
				if(data_add.equalsIgnoreCase("0")){data_add = "";}
				if(data_xueli.equalsIgnoreCase("0")){data_xueli = "";}
				if(data_job.equalsIgnoreCase("0")){data_job = "";}
				if(data_mob.equalsIgnoreCase("0")){data_mob = "";}
				if(data_qq.equalsIgnoreCase("0")){data_qq = "";}
				if(data_yahoo.equalsIgnoreCase("0")){data_yahoo = "";}
				if(data_wxopenid.equalsIgnoreCase("0")){data_wxopenid = "";}
				if(data_wxunionid.equalsIgnoreCase("0")){data_wxunionid = "";}
				String data_wxid = ""; //数据中包含微信ID的内容提取出来
				// The WeChat id is the text after the first "1:" up to the next ';' or the end of
				// the string. For example "1:abc;2:x" gives "abc".
				if (data_yahoo.indexOf("1:")>=0)
				{
					data_wxid = data_yahoo.substring(data_yahoo.indexOf("1:")+2);	
					if (data_wxid.indexOf(";")>=0)
						data_wxid = data_wxid.substring(0,data_wxid.indexOf(";"));					
				}					
				
				String data_like = root.getElementsByTagName("c_like").item(0).getFirstChild().getNodeValue();//爱好特长
				if(data_like.equalsIgnoreCase("0")){data_like = "";}				
				String data_describ = root.getElementsByTagName("c_describ").item(0).getFirstChild().getNodeValue();//个人描述
				if(data_describ.equalsIgnoreCase("0")){data_describ = "";}					
				String data_http = root.getElementsByTagName("c_chinhttp").item(0).getFirstChild().getNodeValue();//网站
				if(data_http.equalsIgnoreCase("0")){data_http = "";}	
				
				String data_uesrlocpic = "";
				// A one-character picture value is cleared. Any other value, including an empty
				// one, is resolved by getImageURI, and a failure leaves the local path empty.
				if (data_userpic.length()==1)
				{
					data_userpic = "";
				}
				else
				{
					try
		  			{
		  				data_uesrlocpic = ((pubapplication)getApplication()).getImageURI(data_userpic,"");//取本地的SD卡图片路径										
		  			}
					catch (Exception e) {;}		
				}
				
				// The header image URL is built from c_pub_webdomain_m, "top_", the template value
				// and ".jpg". If getImageURI throws, the remote URL is kept.
				String data_wymblocpic = ((pubapplication) getApplication()).c_pub_webdomain_m + "/img/blog/top_"+data_wymb+".jpg";//微阅主页头图片
				try
		  		{
					data_wymblocpic = ((pubapplication)getApplication()).getImageURI(data_wymblocpic,""); //取本地的SD卡图片路径						
		  		}
				catch (Exception e) {;}

				((pubapplication)getApplication()).c_pub_cur_user = data_uid;//用户唯一ID
				((pubapplication)getApplication()).c_pub_cur_name = data_name;
				((pubapplication)getApplication()).c_pub_cur_pic = data_userpic; //用户头相保持
				((pubapplication)getApplication()).c_pub_cur_locpic = data_uesrlocpic; //用户头相SD卡保持
				((pubapplication)getApplication()).c_pub_cur_sex = data_usersex; //用户性别
				((pubapplication)getApplication()).c_pub_cur_age = data_userage; //用户年龄
				((pubapplication)getApplication()).c_pub_cur_area = data_areano;// 设置地区代码			
				((pubapplication)getApplication()).c_pub_cur_areaname = data_areaname;// 设置地区中文名称
				((pubapplication)getApplication()).c_pub_cur_rsgy = data_rsgy;// 设置热水公约
				((pubapplication)getApplication()).c_pub_cur_walkkm = data_walkkm;// 设置行走公里数				
				((pubapplication)getApplication()).c_pub_cur_mob = data_mob;// 设置用户手机				
				((pubapplication)getApplication()).c_pub_cur_email = data_email;// 设置用户电邮
				((pubapplication)getApplication()).c_pub_cur_wxid = data_wxid;// 设置用户微信号
				((pubapplication)getApplication()).c_pub_cur_qqid = data_qq;// 设置用户QQ				
				((pubapplication)getApplication()).c_pub_cur_compname = data_compname;// 设置用户公司名
				((pubapplication)getApplication()).c_pub_cur_address = data_add;// 设置用户地址					
				((pubapplication)getApplication()).c_pub_cur_xueli = data_xueli;// 设置用户学历
				((pubapplication)getApplication()).c_pub_cur_job = data_job;// 设置用户部门职务
				((pubapplication)getApplication()).c_pub_cur_like = data_like;// 设置用户爱好特长
				((pubapplication)getApplication()).c_pub_cur_desc = data_describ;// 设置用户个人描述
				((pubapplication)getApplication()).c_pub_cur_http = data_http;// 设置用户网站
				((pubapplication)getApplication()).c_pub_cur_wymb = data_wymb;// 设置用户微阅主页个性模板类别
				((pubapplication)getApplication()).c_pub_cur_wymbpic= data_wymblocpic;// 设置用户微阅主页个性模板头图(SD卡)	
				((pubapplication)getApplication()).c_pub_cur_wxopenid= data_wxopenid;// 设置用户微信OPENID号码
				((pubapplication)getApplication()).c_pub_cur_wxunionid= data_wxunionid;// 设置用户微信UNIONID号码		
				((pubapplication)getApplication()).c_pub_cur_usergrade= data_usergrade;// 设置用户级别
				// Any agent grade other than "0" forces VIP level "5". This happens after the
				// grade is stored but before the VIP level is stored.
				if (!(data_usergrade.equalsIgnoreCase("0")))//有代理级别时设置VIP
					data_uservip = "5";
				((pubapplication)getApplication()).c_pub_cur_uservip = data_uservip;// 设置用户VIP级别		
				((pubapplication)getApplication()).c_pub_cur_userqymp = data_qymp;// 设置用户企业名片控制旗		
				((pubapplication)getApplication()).c_pub_cur_userqykt = data_qykt;// 设置用户企业名片开通状态	
				((pubapplication)getApplication()).c_pub_cur_tjuser = data_tjuser;// 设置用户推荐用户

				((pubapplication) this.getApplication()).UpdateSQLUser(tmp_user,((pubapplication)getApplication()).c_pub_cur_mob, "", data_name, 
						tmp_pass, data_userpic, data_uesrlocpic, data_usersex, data_userage, data_areano, 
						data_areaname, data_email, data_rsgy, data_walkkm, 1, 1, "", "", "", "", data_xueli, data_job, 
						data_wxid, data_qq, data_like, data_describ, data_http, data_wymb, data_wymblocpic, data_compname, data_add, "", 
						data_wxopenid, data_wxunionid, data_uservip, data_usergrade, data_qymp, data_qykt, data_tjuser);
				// Set only after every tag was read, the application fields were updated and
				// UpdateSQLUser returned.
				tmp_return = true;
				}
				else
				{
					//服务器返回错误
					tmp_return = false;
				}
			}
			else
			{				
				//HTTP连接服务器出错
				((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_loaderror));
			}
    	}
    	catch(Exception e)
    	{
    	}
  		// Any exception gives false. An exception thrown after the application fields were
  		// assigned leaves those assignments in place.
  		return tmp_return;
  	}
  	
  	//跳转网页
    private void  callopenweb(String c_url,int tmp_z,int tmp_s,String tmp_s_url,String tmp_s_name,String tmp_s_text,int tmp_fh)
    {
      	// Without a network the page is not opened and only a toast is shown.
      	if (((pubapplication)getApplication()).isNetworkAvailable() == true) 
      	{
      		// The overlay is shown while the activity launches, and its hide is scheduled one
      		// second after startActivity returns.
      		closeloadshowpar(true);
      		Intent intent = new Intent();  
      		intent.setClass(this,WebShow.class);
      		Bundle bundle = new Bundle();
      		bundle.putInt("c_zoom",tmp_z);//是否缩放
      		bundle.putInt("c_share",tmp_s); //是否有分享0没有,1分享类别
      		bundle.putString("c_cur_url",c_url); //当前网址
      		bundle.putString("c_share_url",tmp_s_url); //分享时的地址
      		bundle.putString("c_share_name",tmp_s_name); //分享时的主题(网站不显示)
      		bundle.putString("c_share_text",tmp_s_text); //分享时的内容(网站不显示)
      		intent.putExtras(bundle);
      		startActivity(intent);  
      		closeloadshowpar(false);
      	}
      	else
      	{
      		((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));//网络无法连接网络断开
      	}
    }	
  	      	
    private void closeloadshowpar(boolean b_flag)  //加载，关闭进度条 
    {  	//加载：加载进度条
    	// Showing happens at once. Hiding is posted on a new Handler, so the calling thread must
    	// have a Looper; the callers here are the main-thread listeners and load_handler.
    	if (b_flag)
    	{
    		loadshowFramelayout.setVisibility(View.VISIBLE);     		
    	}
    	else
    	{
      		new Handler().postDelayed(new Runnable()
      		{		//1秒钟后隐藏
		        public void run()
		        {
		          loadshowFramelayout.setVisibility(View.GONE);           	                 
		        }
      		}, 1000);        		
    	}
  	}
 		
  	//选择器返回结果
  	@Override
  	protected void  onActivityResult(int requestCode,int resultCode,Intent data) 
  	{
  		// Only a successful citylist return (request 0) is handled. The picker's data comes from
  		// the "Text" preferences rather than the result intent.
  		if(requestCode==0&&resultCode==RESULT_OK)
  		{
  			SharedPreferences preferences = getSharedPreferences("Text",MODE_PRIVATE);
  			String tmp_areaname = preferences.getString("city_name",null);// 地区名称
            String cInfo = preferences.getString("city_info",null); //用@$@来分隔
            // city_info must exist and contain "@$@"; the area code is the part before it, so
            // "c@$@rest" gives "c".
            String tmp_area = cInfo.substring(0, cInfo.indexOf("@$@"));
  			txt_reg_area.setText(tmp_area); //设置地区代码     			
  			txt_reg_areaname.setText(tmp_areaname);// 设置地区中文名称  	   			
  		}  
  		super.onActivityResult(requestCode,resultCode,data);  
  	} 
	
  	protected void  onDestroy() 
  	{
  		// Quitting each worker Looper makes its loop() return so the thread can end. Delayed
  		// retries that have not run yet are dropped.
  		synchronized (c_reg_loopers)
  		{
  			for (Looper l : c_reg_loopers)
  				l.quit();
  			c_reg_loopers.clear();
  		}
  		super.onDestroy();
  	}
	
  	protected void  onPause()
  	{
  		super.onPause();
  	}

  	protected void  onResume() 
  	{
  		super.onResume();
  	} 
  	
    //进度条强制关闭
    private Handler load_handler = new Handler()
  	{
  		public void  handleMessage(Message msg) 
  		{
	  		switch (msg.what) 
	  		{
		  		case 1:  //进度窗口关闭
		  			closeloadshowpar(false);//进度窗口关闭		  			
		  			break;
	  		}
  		}
  	};   
}
