/*
 * Builds a discovery menu screen whose rows are shown or hidden from pipe-delimited tokens in the
 * application's c_cur_dhcd_flag string, and sends taps on them to other activities or to WebShow
 * pages. All shared state sits on the pubapplication instance: the current user (empty means not
 * logged in), feature switches, VIP level and base web URLs, which each click handler reads fresh
 * when it runs. Most handlers check login first, then a feature switch, and only then build an
 * Intent or a URL. Web pages go through callopenweb or callopenwebtwo, which check the network,
 * show a full-screen loading overlay, start WebShow and hide the overlay one second later.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvevio.dzhk.tools.MD5;
import com.ixvevio.dzhk.tools.MMAlert;
import com.ixvevio.dzhk.tools.MMAlert.OnAlertSelectId;
import com.umeng.analytics.MobclickAgent;

/**
 * All wiring and row visibility are set once in onCreate; onResume does not recompute them, so a
 * change to c_cur_dhcd_flag after creation only shows once the activity is created again.
 */
public class FindView extends Activity {
	LinearLayout lay_findview_foot_wz,lay_findview_foot_fx,lay_findview_foot_mp,lay_findview_foot_my;
	
	ImageView img_findview_card_hint;
	
	/**
	 * Stays null until onCreate inflates it, and closeloadshowpar dereferences it without a check,
	 * so the web helpers must only run after onCreate.
	 */
	private View loadshowFramelayout = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findview);
		
		pubapplication.getInstance().addActivity(this);
		
		//检测主线程里的磁盘和网络访问
		if (Build.VERSION.SDK_INT > 10) {
		    // On API 11 and up, main-thread disk reads, disk writes and network access are only
		    // logged to logcat; they do not stop the app.
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads()
		            .detectDiskWrites().detectNetwork()
		            .penaltyLog().build();
		    StrictMode.setThreadPolicy(policy);
		    // penaltyDeath makes any leaked SQLite object anywhere in the process end the process
		    // after logging, not just code on this screen.
		    StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
				   .detectLeakedSqlLiteObjects()  //探测未关闭的SQLite对象
				   .penaltyLog() //打印logcat
				   .penaltyDeath()
				   .build();
		     StrictMode.setVmPolicy(vmPolicy);
		}
		
		//loadshow 调用
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow,null);
        // The width and height of -1 are MATCH_PARENT, so the overlay covers the whole root
        // layout. It is added last, so it draws above the menu rows.
        RelativeLayout findview_RLayout = (RelativeLayout)findViewById(R.id.findview_RLayout);
        findview_RLayout.addView(loadshowFramelayout,-1,-1);
        // Hidden until closeloadshowpar(true) shows it before a web page opens.
        loadshowFramelayout.setVisibility(View.GONE);
		
		//cyht
        LinearLayout lay_findview_cyht = (LinearLayout)findViewById(R.id.lay_findview_cyht);
        lay_findview_cyht.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// An empty user string means nobody is logged in. This check runs before the
				// feature switch, so a logged-out user gets the login toast even when the feature
				// is closed.
				if(((pubapplication)FindView.this.getApplication()).c_pub_cur_user.length()==0)
				{
					((pubapplication)FindView.this.getApplication()).showpubToast("请先登录注册！");
				}
				else if(((pubapplication)FindView.this.getApplication()).c_cur_show_iscyq.equalsIgnoreCase("0"))//0=关闭
				{
					((pubapplication)FindView.this.getApplication()).showpubDialog(FindView.this, "提示", "对不起，暂时关闭，不能使用！");
				}
				else
				{
					Intent mainIntent = new Intent(FindView.this,ListmainCYQ.class);
			    	Bundle bundle = new Bundle();
			    	// The "1" type is the only extra passed to ListmainCYQ from this screen.
			    	bundle.putString("c_in_type", "1");
			    	mainIntent.putExtras(bundle);
					FindView.this.startActivity(mainIntent);
				}
			}
		});
        
        //dz，qwt
        LinearLayout lay_findview_dztp = (LinearLayout)findViewById(R.id.lay_findview_dztp);
		// The group row is hidden only when neither token is present. For example, a flag of
		// "|qwt|" shows the group even though the dz child stays hidden.
		if(((pubapplication)getApplication()).c_cur_dhcd_flag.indexOf("|dz|")<0 &&
				((pubapplication)getApplication()).c_cur_dhcd_flag.indexOf("|qwt|")<0)
		{
			lay_findview_dztp.setVisibility(View.GONE);
		}
		else
		{
			lay_findview_dztp.setVisibility(View.VISIBLE);
		}

        LinearLayout lay_findview_gxdz = (LinearLayout)findViewById(R.id.lay_findview_gxdz);
		// The child row needs indexOf to return a positive index. For "a|dz|" it returns 1, so the
		// row is visible.
		if(((pubapplication)getApplication()).c_cur_dhcd_flag.indexOf("|dz|")>0)
		{
			lay_findview_gxdz.setVisibility(View.VISIBLE);
		}
		else
		{
			lay_findview_gxdz.setVisibility(View.GONE);
		}
		lay_findview_gxdz.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent mainIntent = new Intent(FindView.this,ListmainDZSP.class);
				FindView.this.startActivity(mainIntent);
			}
		});
		
        LinearLayout lay_findview_qwtp = (LinearLayout)findViewById(R.id.lay_findview_qwtp);
		if(((pubapplication)getApplication()).c_cur_dhcd_flag.indexOf("|qwt|")>0)
		{
			lay_findview_qwtp.setVisibility(View.VISIBLE);
		}
		else
		{
			lay_findview_qwtp.setVisibility(View.GONE);
		}
		lay_findview_qwtp.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				if(((pubapplication)getApplication()).c_pub_cur_user.length()>0)
				{
					String tmp_weburl = ((pubapplication)FindView.this.getApplication()).c_pub_cur_webmain_m;
			    	// When the per-user mobile base URL is empty, the general mobile domain is
			    	// used instead. The same fallback is repeated in every web entry below.
			    	if(tmp_weburl.length()==0) tmp_weburl = ((pubapplication)FindView.this.getApplication()).c_pub_webdomain_m;
			    	// With base "B", path "P", name_lm "N" and user "u", the result is
			    	// "BP?c_app=aN&user=u".
			    	tmp_weburl += ((pubapplication)FindView.this.getApplication()).c_wyx_mpmob_qwtp + 
			    			"?c_app=a" + getResources().getString(R.string.name_lm) + 
			    			"&user=" + ((pubapplication)FindView.this.getApplication()).c_pub_cur_user;
			    	// Zoom and share are both 0 and the share fields are empty, so WebShow gets a
			    	// plain page.
			    	callopenweb(tmp_weburl,0,0,"","","",0);
				}
				else
				{
					((pubapplication)FindView.this.getApplication()).showpubToast("请先登录注册！");
				}
			}
		});
        
        //wzsp，xy
        LinearLayout lay_findview_wzspxy = (LinearLayout)findViewById(R.id.lay_findview_wzspxy);
		// Same either-token rule as the dz/qwt group, applied here to wzsp and xy.
		if(((pubapplication)getApplication()).c_cur_dhcd_flag.indexOf("|wzsp|")<0 && 
				((pubapplication)getApplication()).c_cur_dhcd_flag.indexOf("|xy|")<0)
		{
			lay_findview_wzspxy.setVisibility(View.GONE);
		}
		else
		{
			lay_findview_wzspxy.setVisibility(View.VISIBLE);
		}

        LinearLayout lay_findview_wzsp = (LinearLayout)findViewById(R.id.lay_findview_wzsp);
		if(((pubapplication)getApplication()).c_cur_dhcd_flag.indexOf("|wzsp|")>0)
		{
			lay_findview_wzsp.setVisibility(View.VISIBLE);
		}
		else
		{
			lay_findview_wzsp.setVisibility(View.GONE);
		}
		lay_findview_wzsp.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent mainIntent = new Intent(FindView.this,Listmain.class);
		    	Bundle bundle = new Bundle();
		    	bundle.putString("c_in_type", "");
		    	bundle.putString("c_in_value", "");
		    	// Opens the general article list with no type or value filter and sort code 13.
		    	bundle.putString("c_in_wzsort", "13");
		    	mainIntent.putExtras(bundle);
				FindView.this.startActivity(mainIntent);
			}
		});
		
		
        LinearLayout lay_findview_wsxy = (LinearLayout)findViewById(R.id.lay_findview_wsxy);
		if(((pubapplication)getApplication()).c_cur_dhcd_flag.indexOf("|xy|")>0)
		{
			lay_findview_wsxy.setVisibility(View.VISIBLE);
		}
		else
		{
			lay_findview_wsxy.setVisibility(View.GONE);
		}
		lay_findview_wsxy.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
		    	// The order of checks is login, then access, then the upgrade prompt.
		    	if(((pubapplication)FindView.this.getApplication()).c_pub_cur_user.length()==0)
		    	{
		    		((pubapplication)FindView.this.getApplication()).showpubToast("请先登录注册！");
		    	}
		    	//判断vip版本
				else if(((pubapplication)FindView.this.getApplication()).c_cur_jf_isktsy.equalsIgnoreCase("0")  ||
					((pubapplication)FindView.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("1") ||		
					((pubapplication)FindView.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("2") ||		
					((pubapplication)FindView.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("5") ||		
					((pubapplication)FindView.this.getApplication()).c_pub_cur_uservip.equalsIgnoreCase("6"))		
				{
					// Reached when membership is not required (c_cur_jf_isktsy "0") or when the
					// user's VIP level is 1, 2, 5 or 6. Any other level, including empty, falls
					// through to the prompt.
					String tmp_weburl = ((pubapplication)FindView.this.getApplication()).c_pub_cur_webmain_m;
			    	if(tmp_weburl.length()==0) tmp_weburl = ((pubapplication)FindView.this.getApplication()).c_pub_webdomain_m;
			    	String tmp_url = tmp_weburl + "/wenzhang/list.asp?lb=11&show=0" + 
			    					"&user=" + ((pubapplication)FindView.this.getApplication()).c_pub_cur_user;
			    	callopenwebtwo(tmp_url);
				}
				else
				{
					String tmp_hint = "对不起，必须升级成为VIP会员才能查看！";
					// Only an exact "1" (case-insensitive) switches to the ordinary-membership
					// wording. Any other value keeps the VIP wording.
					if(((pubapplication)FindView.this.getApplication()).c_cur_jf_isktsy.equalsIgnoreCase("1")) tmp_hint = "对不起，必须开通普通会员才能查看！";
					Dialog dialog = new AlertDialog.Builder(FindView.this)
					.setTitle(R.string.hint_title)
					.setMessage(tmp_hint)
					.setPositiveButton("去了解一下，查看", new DialogInterface.OnClickListener() {
						// Passes c_cur_jf_isktsy through, so the jump target depends on the same
						// switch that chose the message.
						public void onClick(DialogInterface dialog, int which) {
							((pubapplication)FindView.this.getApplication()).readjumpuservip(FindView.this,((pubapplication)FindView.this.getApplication()).c_cur_jf_isktsy);
						}
					})
					.setNegativeButton("以后再说，取消", new DialogInterface.OnClickListener() {
						// The body is empty; the dialog closes itself when the button is pressed.
						public void onClick(DialogInterface dialog, int whichButton) {//点击取消按钮
						}
					})
					.create();
					dialog.show();
				}
			}
		});
		
		//hd，rw
        LinearLayout lay_findview_hdrw = (LinearLayout)findViewById(R.id.lay_findview_hdrw);
		// Either-token rule for the hd/rw group, same as the groups above.
		if(((pubapplication)getApplication()).c_cur_dhcd_flag.indexOf("|hd|")<0 &&
				((pubapplication)getApplication()).c_cur_dhcd_flag.indexOf("|rw|")<0)
		{
			lay_findview_hdrw.setVisibility(View.GONE);
		}
		else
		{
			lay_findview_hdrw.setVisibility(View.VISIBLE);
		}

        LinearLayout lay_findview_wshd = (LinearLayout)findViewById(R.id.lay_findview_wshd);
		if(((pubapplication)getApplication()).c_cur_dhcd_flag.indexOf("|hd|")>0)
		{
			lay_findview_wshd.setVisibility(View.VISIBLE);
		}
		else
		{
			lay_findview_wshd.setVisibility(View.GONE);
		}
		lay_findview_wshd.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
		    	// Activities are only opened for a logged-in user; otherwise a login toast is
		    	// shown.
		    	if(((pubapplication)FindView.this.getApplication()).c_pub_cur_user.length()>0)
		    	{  			
		    		Intent mainIntent = new Intent(FindView.this,ListmainHD.class);
					FindView.this.startActivity(mainIntent);
		    	}
		    	else
		    	{
		    		((pubapplication)FindView.this.getApplication()).showpubToast("请先登录注册！");
		    	}
			}
		});
		
        LinearLayout lay_findview_zqrw = (LinearLayout)findViewById(R.id.lay_findview_zqrw);
		if(((pubapplication)getApplication()).c_cur_dhcd_flag.indexOf("|rw|")>0)
		{
			lay_findview_zqrw.setVisibility(View.VISIBLE);
		}
		else
		{
			lay_findview_zqrw.setVisibility(View.GONE);
		}
		lay_findview_zqrw.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
		    	if(((pubapplication)FindView.this.getApplication()).c_pub_cur_user.length()==0)
		    	{
		    		((pubapplication)FindView.this.getApplication()).showpubToast("请先登录注册！");
		    	}
				else if(((pubapplication)FindView.this.getApplication()).c_cur_adcoop.equalsIgnoreCase("0"))
				{
					// When c_cur_adcoop is exactly "0" the task list opens directly and no partner
					// menu is shown.
					Intent mainIntent = new Intent(FindView.this,ListmainRW.class);
					FindView.this.startActivity(mainIntent);
				}
				else
				{
					// whichButton is the index of the tapped item in select_rwcoop_item2, so the
					// case numbers below follow that array's order.
					MMAlert.showAlert(FindView.this, getString(R.string.hint_title), getResources().getStringArray(R.array.select_rwcoop_item2), 
					null,new OnAlertSelectId()		
									{
										@Override
										public void onClick(int whichButton)
										{
											// Each option is enabled by a digit anywhere in
											// c_cur_adcoop. For "24", options 0 and 1 open while
											// option 2 shows the unavailable toast.
											switch (whichButton)
								            {
								                case 0:
								                {
								    				if(((pubapplication)getApplication()).c_cur_adcoop.indexOf("4")>=0)
								    				{
									    				Intent mainIntent = new Intent(FindView.this,ListmainRW.class);
														FindView.this.startActivity(mainIntent);
														// Each break sits inside a case block and still ends
														// the whole switch, so no case falls through to the
														// next.
														break;
								    				}
								    				else
								    				{
								    					((pubapplication)FindView.this.getApplication()).showpubToast("对不起，暂时不能使用！");
								    					break;
								    				}
								                }
								                case 1:
								                {
								    				if(((pubapplication)getApplication()).c_cur_adcoop.indexOf("2")>=0)
								    				{
									    				
									    		    	String tmp_weburl = ((pubapplication)FindView.this.getApplication()).c_pub_cur_webmain_m;
									    		    	if(tmp_weburl.length()==0) tmp_weburl = ((pubapplication)FindView.this.getApplication()).c_pub_webdomain_m;
									    		    	// The signed string joins a fixed prefix, name_lm
									    		    	// and the user id with no separators. For name_lm
									    		    	// "N" and user "u", it is "wyx_youmilist_aNu".
									    		    	String c_ac = "wyx_youmilist_a" + 
									    		    			getResources().getString(R.string.name_lm) + 
									    		    			((pubapplication)FindView.this.getApplication()).c_pub_cur_user;
									    		    	// The lowercase MD5 hex of that string is sent as
									    		    	// c_ac, so the page can check it against the same
									    		    	// inputs.
									    		    	c_ac = MD5.lowMD5(c_ac);//生成md5签名
									    		    	String c_weburl = tmp_weburl + ((pubapplication)FindView.this.getApplication()).c_adcoop_ym_url + "?c_app=a" + 
									    		    			getResources().getString(R.string.name_lm) + "&c_uid=" +
									    		    			((pubapplication)FindView.this.getApplication()).c_pub_cur_user + 
									    		    			"&c_ac=" + c_ac;
									    		    	callopenweb(c_weburl,0,0,"","","",0);                   
														break;
								    				}
								    				else
								    				{
								    					((pubapplication)FindView.this.getApplication()).showpubToast("对不起，暂时不能使用！");
								    					break;
								    				}
								                }
								                case 2:
								                {
								    				if(((pubapplication)getApplication()).c_cur_adcoop.indexOf("3")>=0)
								    				{
									    		    	String tmp_weburl = ((pubapplication)FindView.this.getApplication()).c_pub_cur_webmain_m;
									    		    	if(tmp_weburl.length()==0) tmp_weburl = ((pubapplication)FindView.this.getApplication()).c_pub_webdomain_m;
									    		    	// This partner's URL names the user parameter
									    		    	// cuserno rather than user or c_uid.
									    		    	tmp_weburl += ((pubapplication)FindView.this.getApplication()).c_adcoop_dwj_url + "?c_app=a" + getResources().getString(R.string.name_lm) + "&cuserno=" + ((pubapplication)FindView.this.getApplication()).c_pub_cur_user;
									    		    	// Goes through callopenwebtwo, so WebShow receives
									    		    	// blank user fields instead of the share parameters.
									    		    	callopenwebtwo(tmp_weburl);
														break;
								    				}
								    				else
								    				{
								    					((pubapplication)FindView.this.getApplication()).showpubToast("对不起，暂时不能使用！");
								    					break;
								    				}
								                }
								                // Any other index does nothing.
								                default:
								                {
								                	break;
								                }
								            }
										}
						}
					);
				}
			}
		});

		//红包
		LinearLayout layall_findview_hb = (LinearLayout)findViewById(R.id.layall_findview_hb);
		// Only the whole red-packet block is gated by the hb token; its two child rows have no
		// visibility check of their own.
		if(((pubapplication)getApplication()).c_cur_dhcd_flag.indexOf("|hb|")>0)
		{
			layall_findview_hb.setVisibility(View.VISIBLE);
		}
		else
		{
			layall_findview_hb.setVisibility(View.GONE);
		}
        LinearLayout lay_findview_wmphb = (LinearLayout)findViewById(R.id.lay_findview_wmphb);
		lay_findview_wmphb.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
		    	if(((pubapplication)FindView.this.getApplication()).c_pub_cur_user.length()==0)
		    	{
		    		((pubapplication)FindView.this.getApplication()).showpubToast("请先登录注册！");
		    	}
		    	else if(((pubapplication)FindView.this.getApplication()).c_pub_cur_ismp.equalsIgnoreCase("1"))
		    	{
		    		// The "1" value means the user has a business card. The composer then opens in
		    		// mode 1, while the moments entry below uses mode 3.
		    		Intent intent = new Intent();
				    intent.setClass(FindView.this, WxpyqAdd.class);
				    Bundle bundle = new Bundle();
				    bundle.putInt("c_go_lb", 1);
				    intent.putExtras(bundle);
				    startActivity(intent);
		    	}
		    	else
		    	{
					((pubapplication)FindView.this.getApplication()).showpubToast("您还没有开通微名片！先进入名片信息编辑。");
					// The toast and the card editor both happen on the same tap, so the user lands
					// in the editor straight away.
					Intent intent = new Intent();
					intent.setClass(FindView.this, UserCard.class);//名片信息编辑
					startActivity(intent);
		    	}
			}
		});
		
		LinearLayout lay_findview_pyqhb = (LinearLayout)findViewById(R.id.lay_findview_pyqhb);
		lay_findview_pyqhb.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
		    	// This entry needs only a login, not a card.
		    	if(((pubapplication)FindView.this.getApplication()).c_pub_cur_user.length()==0)
		    	{
		    		((pubapplication)FindView.this.getApplication()).showpubToast("请先登录注册！");
		    	}
		    	else
		    	{
		    		Intent intent = new Intent();
				    intent.setClass(FindView.this, WxpyqAdd.class);
				    Bundle bundle = new Bundle();
				    bundle.putInt("c_go_lb", 3);
				    intent.putExtras(bundle);
				    startActivity(intent);
		    	}
			}
		});
		
		//返回，首页
		ImageView img_findview_return = (ImageView)findViewById(R.id.img_findview_return);
        img_findview_return.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent mainIntent = new Intent();
				mainIntent.setClass(FindView.this, Hlqjmain.class);
				// REORDER_TO_FRONT brings an existing Hlqjmain in this task to the front instead
				// of stacking a new copy. This activity stays in the back stack.
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				FindView.this.startActivity(mainIntent);
			}
		});
	}
	
	
	/**
	 * Opens a URL in WebShow with every user field blank and sharing off. Without network it only
	 * shows the net_message toast and starts nothing.
	 */
	private void callopenwebtwo(String c_url)
	{
		if(((pubapplication)getApplication()).isNetworkAvailable())
		{
			closeloadshowpar(true);
	    	Intent intent = new Intent();
	    	intent.setClass(this, WebShow.class);
	    	
	    	Bundle bundle = new Bundle();
	    	bundle.putString("c_cur_url", c_url);
	    	
	    	// WebShow gets empty user and area values and article grade "0" here, so it gets no
	    	// user context beyond whatever the URL itself carries.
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
			
			// The hide is delayed by one second, so the overlay stays up while WebShow starts.
			closeloadshowpar(false);
		}
		else
		{
			((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}
	
	/**
	 * Opens a URL in WebShow, passing the zoom and share settings. The name and text strings go
	 * through unchanged, and the loading overlay follows the same show-then-delayed-hide steps as
	 * callopenwebtwo.
	 */
	private void callopenweb(String c_url,int tmp_z,int tmp_s,String tmp_s_url,String tmp_s_name,String tmp_s_text,int tmp_fh)
	{
		if(((pubapplication)getApplication()).isNetworkAvailable())
		{
			closeloadshowpar(true);
	    	Intent intent = new Intent();
	    	intent.setClass(this, WebShow.class);
	    	
	    	Bundle bundle = new Bundle();
	    	bundle.putInt("c_zoom", tmp_z);
	    	bundle.putInt("c_share", tmp_s);
	    	bundle.putString("c_cur_url", c_url);
	    	bundle.putString("c_share_url", tmp_s_url);
	    	bundle.putString("c_share_name", tmp_s_name);
	    	bundle.putString("c_share_text", tmp_s_text);
			intent.putExtras(bundle);
			startActivity(intent);
			
			closeloadshowpar(false);
		}
		else
		{
			((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));
		}
	}
	
	private void closeloadshowpar(boolean b_flag)
	{
		// true shows the overlay at once; false hides it after a delay, despite the method's name.
		if(b_flag)//true=显示加载层
		{
			loadshowFramelayout.setVisibility(View.VISIBLE);
		}
		else
		{//延时关闭加载层
			// The Handler is created on the UI thread, so the hide runs there. Each call posts its
			// own runnable and none is cancelled.
			new Handler().postDelayed(new Runnable(){  
				public void run() {  
					loadshowFramelayout.setVisibility(View.GONE);
		      }  
		    }, 1000);//1 second
		}
		
	}
	
	@Override
	protected void onResume() 
	{
		// The card hint is only ever made visible here, never hidden again, and only when both the
		// flag is set and the view reference is non-null.
		if(((pubapplication)getApplication()).c_pub_send_mp_flag && img_findview_card_hint != null)
		{
			img_findview_card_hint.setVisibility(View.VISIBLE);
		}
		
		super.onResume();
		// Umeng session tracking needs onResume and onPause called in pairs on every activity;
		// onPause below is its partner.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy()
	{
		// Only the superclass teardown runs here. No listeners or posted runnables are cleared.
		super.onDestroy(); 
	}
	
	
}
