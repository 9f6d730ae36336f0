/*
 * Shows a crash screen: error details from the launching Intent are turned into a short
 * user-facing message by keyword matching, and a truncated raw copy is kept behind a tap-to-expand
 * toggle. The feedback button posts both texts to a server on a worker thread through
 * saveuseraddata. The screen also offers an app restart (below API 26 only) and exit, which the
 * back key shares.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvevio.dzhk.tools.CrashManager;
import com.ixvevio.dzhk.tools.MD5;

import java.util.HashMap;
import java.util.Map;

public class ErrorHint extends Activity{
	
	/**
	 * c_tmp_errortxt first holds the raw details and is then replaced by the friendly message,
	 * while c_tmp_errorlist keeps the truncated raw text; saveuseraddata reads both from its
	 * worker thread.
	 */
	String c_tmp_errortxt,c_tmp_errorlist;
	Button btn_errorhint_yjfk;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.errorhint);
		
        pubapplication.getInstance().addActivity(this);
        
        if (android.os.Build.VERSION.SDK_INT>10){
        	// This replaces the default thread policy with one that only logs. Network access on
        	// the main thread is then logged instead of throwing.
        	StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
            .detectDiskReads()        
            .detectDiskWrites()        
            .detectNetwork()   // 这里可以替换为detectAll() 就包括了磁盘读写和网络I/O
            .penaltyLog()       // 打印logcat
            .build());
    		
    		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
            .detectLeakedSqlLiteObjects() //探测SQLite数据库操作
            .penaltyLog() //打印logcat
            .penaltyDeath()
            .build());
        }
		
        /* 显示信息 */
		c_tmp_errortxt = CrashManager.getAllErrorDetailsFromIntent(this,getIntent());
		if(c_tmp_errortxt!=null && c_tmp_errortxt.length()>0){
			// Keeps at most the first 950 characters and always appends six dots, so a
			// 2000-character trace becomes 956 characters and a 100-character one becomes 106.
			c_tmp_errorlist = c_tmp_errortxt.substring(0, Math.min(950, c_tmp_errortxt.length()))+"......";
			// Branch order matters: an out-of-memory trace that also mentions a bitmap gets the
			// memory message, and "recycled bitmap" is tested before the broader "bitmap" check.
			if(c_tmp_errortxt.indexOf("OutOfMemoryError")>0){
				c_tmp_errortxt = "内存溢出，可能是图片太大或图片操作过多造成，请重启APP试试！";
			}else if(c_tmp_errortxt.indexOf("recycled bitmap")>0){
				c_tmp_errortxt = "图片内存释放异常，可能是图片已经释放但又重新被加载了，请重启APP试试！";
			}else if(c_tmp_errortxt.indexOf("bitmap")>0 || c_tmp_errortxt.indexOf("drawBitmap")>0){
				c_tmp_errortxt = "图片操作异常，可能是内存不足闪退造成，请重启APP试试！";
			}else if(c_tmp_errortxt.indexOf("MediaMetadataRetriever")>0 || c_tmp_errortxt.indexOf("setDataSource")>0){
				c_tmp_errortxt = "视频操作异常，可能是视频无法加载造成，请重启APP试试！";
			}else if(c_tmp_errortxt.indexOf("MediaRecorder")>0 || c_tmp_errortxt.indexOf("stopRecord")>0){
				c_tmp_errortxt = "录屏或录音操作异常，可能是操作过程中强行中断了，请重启APP试试！";
			}else if(c_tmp_errortxt.indexOf("WindowManager")>0){
				c_tmp_errortxt = "不能加载窗体异常，可能是操作过程中强行中断了，请重启APP试试！";
			}else{
				c_tmp_errortxt = "操作异常，请重新启用APP后再进行操作试试！";
			}
		}
        final LinearLayout lay_errorhint_hint=(LinearLayout)findViewById(R.id.lay_errorhint_hint);
        TextView txt_errorhint_hinttxt = (TextView) findViewById(R.id.txt_errorhint_hinttxt);
        txt_errorhint_hinttxt.setText(c_tmp_errorlist);
        // Starts collapsed, matching the "+" prefix set on the summary text below.
        lay_errorhint_hint.setVisibility(View.GONE);
        final TextView txt_errorhint_txt = (TextView) findViewById(R.id.txt_errorhint_txt);
        txt_errorhint_txt.setText("+"+c_tmp_errortxt);
        // 显示异常具体信息
        txt_errorhint_txt.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View view) {
				// The leading sign of the summary text is the only toggle state: "+" means
				// collapsed, so the tap switches it to "-" and shows the raw text, and the reverse
				// tap restores both.
				if (txt_errorhint_txt.getText().toString().indexOf("+")==0) {
					txt_errorhint_txt.setText("-"+c_tmp_errortxt);
					lay_errorhint_hint.setVisibility(View.VISIBLE);
				}else{
					txt_errorhint_txt.setText("+"+c_tmp_errortxt);
					lay_errorhint_hint.setVisibility(View.GONE);
				}
			}
		});
        
        btn_errorhint_yjfk = (Button) findViewById(R.id.btn_errorhint_yjfk);
        btn_errorhint_yjfk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The request runs on a worker thread, and the button is re-enabled on the UI
				// thread only after saveuseraddata returns.
				btn_errorhint_yjfk.setClickable(false);
				btn_errorhint_yjfk.setEnabled(false);
				new Thread(new Runnable() {
					public void run() {
						saveuseraddata();
						runOnUiThread(new Runnable() {
							public void run() {
								btn_errorhint_yjfk.setEnabled(true);
								btn_errorhint_yjfk.setClickable(true);
							}
						});
					}
				}).start();
			}
		});
        
        // 重启应用按钮
        Button btn_errorhint_cq = (Button) findViewById(R.id.btn_errorhint_cq);
        // The restart button is hidden on API 26 and above, so restartAPP is only reachable on
        // older versions.
        if (Build.VERSION.SDK_INT >= 26) {
        	btn_errorhint_cq.setVisibility(View.GONE);
        }
        btn_errorhint_cq.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				((pubapplication) getApplication()).restartAPP(
						ErrorHint.this, 3L);
			}
		});
        
        // 退出按钮
        Button btn_errorhint_exit = (Button) findViewById(R.id.btn_errorhint_exit);
        btn_errorhint_exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Finishes this screen before asking the application to exit; the back key handler
				// does the same.
				finish();
				((pubapplication) getApplication()).exitmain();
			}
		});
	}
	
	/**
     * 提交错误信息反馈
     */
    private void saveuseraddata(){
    	((pubapplication)getApplication()).ReadSQLUser("");
    	
		String postUrlStr,tmp_lb,c_ac;  
		boolean tmp_return =false;
		
		tmp_lb = "10";
		// The check value is a lowercase MD5 of a fixed prefix, the category "10" and the
		// GetNowDate(1) string; c_acdate below sends a second GetNowDate(1) call, so both must
		// yield the same string for the pair to match.
		c_ac = MD5.lowMD5("PLACEHOLDER_SALT_"+tmp_lb+((pubapplication)getApplication()).GetNowDate(1));
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("c_lb", tmp_lb);  // 参数类别
		params.put("c_uid", ((pubapplication)getApplication()).c_pub_cur_user);
		params.put("c_text", c_tmp_errortxt+"错误内容："+c_tmp_errorlist);
		params.put("c_mob", ((pubapplication)getApplication()).c_pub_cur_mob);
		params.put("c_email", "");
		params.put("c_url", "");
		params.put("c_ly",getResources().getString(R.string.user_reglyid));  // 参数来源
		params.put("c_ac", c_ac);
		params.put("c_acdate", ((pubapplication)getApplication()).GetNowDate(1));
		
		/* sent to the server logic here. */
		try {
			String tmp_domain;
			tmp_domain =((pubapplication)getApplication()).c_cur_user_domain;
			// Falls back to the public mobile domain when the current user has no domain of their
			// own.
			if (tmp_domain.length() == 0) tmp_domain = ((pubapplication)getApplication()).c_pub_webdomain_m;
			
			postUrlStr = tmp_domain + ((pubapplication)getApplication()).c_save_pubdata_m_url;
			
			String returnid = pubfunc.sendPostRequest(postUrlStr, params, "utf-8",6);
			// Only a reply equal to "1" (ignoring case) counts as success; "http_error_400", any
			// other reply, or an exception leaves tmp_return false.
			if (!returnid.equalsIgnoreCase("http_error_400")){
				if (returnid.equalsIgnoreCase("1")){
					tmp_return = true;
				}
			}			
		} catch (Exception e) {
		}
		// The button is hidden only on success; on failure it stays and is re-enabled by the
		// caller's UI-thread runnable so the user can retry.
		if(tmp_return==true){
			((pubapplication)getApplication()).showpubToast("意见提交成功！我们会尽快处理查看，谢谢！");
			runOnUiThread(new Runnable() {
				public void run() {
					btn_errorhint_yjfk.setVisibility(View.GONE);
				}
			});
		}else{
			((pubapplication)getApplication()).showpubToast("意见提交失败！请检查您内容是否有误！");
		}
    }
    
    /**
	 * 按返回键退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
        	((pubapplication)getApplication()).exitmain();
		}
		// Returns false for every key, including back after the exit has been started, so the
		// event is not marked as consumed.
		return false;
	}
	
}
