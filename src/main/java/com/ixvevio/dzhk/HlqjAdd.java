/*
 * Collects the details for a new invitation from a logged-in user: names, date, venue, address
 * and, unless c_afferent_add is "2", a map position. It then posts them to a server on a worker
 * thread, registers the created record with a second service and opens its editing page. onCreate
 * sends users with no login to the login screen; otherwise it copies the intent extras into the
 * c_afferent_* fields and calls onInit, which builds the form. The map position comes back from
 * readmaploc through onActivityResult. load_Thread runs savehlqjdata and reports to load_handler:
 * message 1 hides the loading overlay, and message 9 sets RESULT_OK and closes the screens.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvevio.dzhk.photo.util.PublicWay;
import com.ixvevio.dzhk.tools.DateTimePickDialogUtil;
import com.ixvevio.dzhk.tools.MD5;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HlqjAdd extends Activity {
    /**
     * Full-screen overlay inflated in onInit; shown while the save thread runs and hidden one
     * second after it ends.
     */
    private View loadshowFramelayout = null; 
    /**
     * The initial values of these c_afferent_* fields are replaced in onCreate by the matching
     * c_in_* extras; they are sent to the server and passed on to the editing page.
     */
    private String c_afferent_edit = "1";
    private String c_afferent_type = "1";
    private String c_afferent_sort = "";
    private String c_afferent_xl = "";        
    private String c_afferent_hlid = "";
    private String c_afferent_sceneid = "";
    private String c_afferent_sceneurl = "";
    private String c_afferent_title = ""; 
    private String c_afferent_pic = ""; 
    private String c_afferent_price = "0";
    private String c_afferent_form = ""; 
    /**
     * "2" hides the map button and lets a save go ahead without a map position; any other value
     * requires a position first.
     */
    private String c_afferent_add = "1"; 
    private String c_afferent_xcs = ""; 
    private String c_afferent_dzurl = "";
    
    EditText edt_hlqjadd_xr;
    EditText edt_hlqjadd_xn;
    EditText txt_hlqjadd_date;
    EditText edt_hlqjadd_hldz;
    EditText edt_hlqjadd_hladd;
    
    /**
     * Assigned at the end of onInit; the click handlers use it, so it must be set before any
     * button is tapped.
     */
    InputMethodManager tmp_cur_imm;
    /**
     * Latitude and longitude picked on the map screen, filled in by onActivityResult; the save
     * button treats an empty latitude as no position chosen.
     */
    String c_tmp_cur_lat = "";
    String c_tmp_cur_lng = "";
    
    ImageView img_hlqjadd_glatlng;   
    
    /**
     * Passed to startActivityForResult in readmaploc and matched in onActivityResult.
     */
    private final int RETURN_MAP_DW_CODE = 1002;    
        
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds the content, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hlqjadd);
        pubapplication.getInstance().addActivity(this);   
        // StrictMode thread policy logs disk and network use on the main thread, which is why the
        // save runs in load_Thread; the VM policy kills the process on leaked SQLite objects.
        if (Build.VERSION.SDK_INT > 10 ) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
            .detectDiskReads()
            .detectDiskWrites()
            .detectNetwork()   
            .penaltyLog()
            .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
            .detectLeakedSqlLiteObjects()
            .penaltyLog()
            .penaltyDeath()
            .build());
        }
        // With no current user, open the login screen and finish without reading extras or calling
        // onInit.
        if(((pubapplication) this.getApplication()).c_pub_cur_user.length() == 0) {           
            Intent mainIntent = new Intent();
              mainIntent.setClass(HlqjAdd.this,UserLogin.class);
              startActivity(mainIntent); 
              finish();
        } else { 
            Bundle bundle = this.getIntent().getExtras();
            c_afferent_edit = bundle.getString("c_in_edit"); 
            c_afferent_hlid = bundle.getString("c_in_hlid");  
            c_afferent_type = bundle.getString("c_in_type"); 
            c_afferent_sort = bundle.getString("c_in_sort"); 
            c_afferent_xl = bundle.getString("c_in_xl"); 
            c_afferent_sceneid = bundle.getString("c_in_sceneid"); 
            c_afferent_sceneurl = bundle.getString("c_in_sceneurl"); 
            c_afferent_title = bundle.getString("c_in_title"); 
            c_afferent_pic = bundle.getString("c_in_pic"); 
            c_afferent_price = bundle.getString("c_in_price"); 
            c_afferent_form = bundle.getString("c_in_form");
            c_afferent_add = bundle.getString("c_in_add");
            c_afferent_xcs = bundle.getString("c_in_xcs");
            c_afferent_dzurl = bundle.getString("c_in_dzurl");
            onInit();
        }
    }
    
    private void onInit() {
        // Added over the whole layout (-1 is MATCH_PARENT for width and height), then hidden until
        // a save starts.
        this.loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);          
        final RelativeLayout hlqjadd_RLayout = (RelativeLayout)findViewById(R.id.hlqjadd_RLayout);  
        hlqjadd_RLayout.addView(loadshowFramelayout,-1,-1);  
        this.loadshowFramelayout.setVisibility(View.GONE); 
        this.edt_hlqjadd_xr = (EditText)findViewById(R.id.edt_hlqjadd_xr);  
        this.edt_hlqjadd_xn = (EditText)findViewById(R.id.edt_hlqjadd_xn);
        this.txt_hlqjadd_date = (EditText)findViewById(R.id.txt_hlqjadd_date);
        this.edt_hlqjadd_hldz = (EditText)findViewById(R.id.edt_hlqjadd_hldz);
        this.edt_hlqjadd_hladd = (EditText)findViewById(R.id.edt_hlqjadd_hladd);
        
        final TextView txt_hlqjadd_xrhint = (TextView)findViewById(R.id.txt_hlqjadd_xrhint);
        final TextView txt_hlqjadd_xnhint = (TextView)findViewById(R.id.txt_hlqjadd_xnhint);
        final LinearLayout lay_hlqjadd_xn = (LinearLayout)findViewById(R.id.lay_hlqjadd_xn);  
        final TextView txt_hlqjadd_datehint = (TextView)findViewById(R.id.txt_hlqjadd_datehint); 
        final TextView txt_hlqjadd_hldzhint = (TextView)findViewById(R.id.txt_hlqjadd_hldzhint);
        final TextView txt_hlqjadd_hladdhint = (TextView)findViewById(R.id.txt_hlqjadd_hladdhint);;
        // Sort "1" keeps both name rows with banquet labels; "2" and "5" hide the second name row
        // and relabel only the first; any other value hides it and uses general labels for every
        // field.
        if(c_afferent_sort.equalsIgnoreCase("1") == true) {
        	txt_hlqjadd_xrhint.setText("新郎姓名：");
        	edt_hlqjadd_xr.setHint(" 请输入新郎姓名");
        	txt_hlqjadd_xnhint.setText("新娘姓名：");
	        edt_hlqjadd_xn.setHint(" 请输入新娘姓名");
	        txt_hlqjadd_datehint.setText("宴会日期："); 
	        txt_hlqjadd_date.setHint(" 设置宴会时间");
	        txt_hlqjadd_hldzhint.setText("宴会地点：");
	        edt_hlqjadd_hldz.setHint(" 如：某大酒店名称(或宴会厅)");
	        txt_hlqjadd_hladdhint.setText("宴会地址：");
	        edt_hlqjadd_hladd.setHint(" 如：宴会的详细地址(门牌号)");
	    } else if(c_afferent_sort.equalsIgnoreCase("2") == true)  { 
	        lay_hlqjadd_xn.setVisibility(View.GONE);
	        txt_hlqjadd_xrhint.setText("宝宝姓名：");
	        edt_hlqjadd_xr.setHint(" 请输入宝宝姓名或小名");
        } else if(c_afferent_sort.equalsIgnoreCase("5") == true)  { 
	        lay_hlqjadd_xn.setVisibility(View.GONE);
	        txt_hlqjadd_xrhint.setText("姓名：");
	        edt_hlqjadd_xr.setHint(" 请输入姓名或小名");
        } else { 
            lay_hlqjadd_xn.setVisibility(View.GONE);
            txt_hlqjadd_xrhint.setText("名称：");
            edt_hlqjadd_xr.setHint(" 请输入姓名或公司名称");
            txt_hlqjadd_datehint.setText("日期："); 
	        txt_hlqjadd_date.setHint(" 设置时间");
            txt_hlqjadd_hldzhint.setText("地点：");
            edt_hlqjadd_hldz.setHint(" 如：某大酒店名称(或什么厅或什么大厦等)");
            txt_hlqjadd_hladdhint.setText("地址：");
            edt_hlqjadd_hladd.setHint(" 如：详细地址(门牌号等)");
        }        
        final ImageView btn_hlqjadd_return = (ImageView)findViewById(R.id.btn_hlqjadd_return);  
        btn_hlqjadd_return.setOnClickListener(new ImageView.OnClickListener()  {           
               public void onClick(View v) { 
            	   // Hide the keyboard before the screens are closed.
            	   if(tmp_cur_imm.isActive()) tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
                   closepub();                
              }
        });         
        
        final RelativeLayout ray_hlqjadd_save = (RelativeLayout)findViewById(R.id.ray_hlqjadd_save);
        ray_hlqjadd_save.setOnClickListener(new RelativeLayout.OnClickListener()  {           
               public void onClick(View v) {
            	   // Name, date and address are required; the second name and the venue may be
            	   // empty.
            	   if(edt_hlqjadd_xr.getText().length() > 0 && txt_hlqjadd_date.getText().length() > 0
            			   && edt_hlqjadd_hladd.getText().length() > 0) {            		           		   
            		   // With add "2" the save starts at once; otherwise it needs a latitude, and
            		   // without one the user is sent to the map picker and must tap save again
            		   // afterwards.
            		   if(c_afferent_add.equalsIgnoreCase("2") == true) {            			   
            			   load_Thread(1); 
           	    		   if(tmp_cur_imm.isActive()) tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);            			            			
        				} else {
        					if(c_tmp_cur_lat.length() > 0) {
        						load_Thread(1); 
        	    				if(tmp_cur_imm.isActive()) tmp_cur_imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
        					} else {        						
        						((pubapplication) HlqjAdd.this.getApplication())
        						.showpubToast("请先指定地址的地图位置！");    
        						readmaploc();
        					}    					
        				}
            	   } else { 
            		   ((pubapplication) HlqjAdd.this.getApplication())
						.showpubToast("请先输入信息内容！");    
            	   }            	   
              }
        });
        img_hlqjadd_glatlng = (ImageView)findViewById(R.id.img_hlqjadd_glatlng); 
        if(c_afferent_add.equalsIgnoreCase("2") == true) {
        	img_hlqjadd_glatlng.setVisibility(View.GONE);
        }
        img_hlqjadd_glatlng.setOnClickListener(new ImageView.OnClickListener()  {           
            public void onClick(View v) { 
         	   readmaploc();                
            }
        });
        //时间
        txt_hlqjadd_date.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                // The picker writes the chosen date and time back into the date field.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(HlqjAdd.this,"");  
                dateTimePicKDialog.dateTimePicKDialog(txt_hlqjadd_date);  
                }  
        });
        tmp_cur_imm = (InputMethodManager) this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);                      
    }
    
	/**
	 * Runs on the worker thread from load_Thread and makes blocking network calls. The first POST
	 * creates the record; if the reply carries a numeric id, a second POST registers it with the
	 * other service and may open the edit page. It ends with a toast, and on success message 9.
	 */
	private void savehlqjdata() {
		String tmp_xr = edt_hlqjadd_xr.getText().toString(); 
		String tmp_xn = edt_hlqjadd_xn.getText().toString(); 
		String tmp_date = txt_hlqjadd_date.getText().toString();
		String tmp_hldz = edt_hlqjadd_hldz.getText().toString();
		String tmp_add = edt_hlqjadd_hladd.getText().toString();
		String tmp_hllc = "";
		String tmp_ico = "";
		
		//处理字符中的特殊字符
	    tmp_xr = tmp_xr.replace("'","‘");
	    // Quotes and angle brackets become full-width lookalikes, e.g. <b> becomes 《b》; the other
	    // fields are changed only when non-empty.
	    tmp_xr = tmp_xr.replace("\"","“");
	    tmp_xr = tmp_xr.replace("<","《");
	    tmp_xr = tmp_xr.replace(">","》");

	    if(tmp_xn.length() > 0) { 
	      tmp_xn = tmp_xn.replace("'","‘");
	      tmp_xn = tmp_xn.replace("\"","“");
	      tmp_xn = tmp_xn.replace("<","《");
	      tmp_xn = tmp_xn.replace(">","》");  
	    }
        if(tmp_hldz.length() > 0) {
          tmp_hldz = tmp_hldz.replace("'","‘");
          tmp_hldz = tmp_hldz.replace("\"","“");
          tmp_hldz = tmp_hldz.replace("<","《");
          tmp_hldz = tmp_hldz.replace(">","》"); 
        }
        if(tmp_add.length() > 0) {
          tmp_add = tmp_add.replace("'","‘");
          tmp_add = tmp_add.replace("\"","“");
          tmp_add = tmp_add.replace("<","《");
          tmp_add = tmp_add.replace(">","》"); 
        }
        
        // Category code sent as c_lb and mixed into the first sign hash.
        String tmp_lb = "42";
        boolean tmp_return = false;
        // c_ac hashes a fixed prefix, the category and GetNowDate(1), and that same date string is
        // sent as c_acdate; c_ac2 hashes type, hlid and current user.
        String c_ac = MD5.lowMD5("ixvevio_savepuddata_" + tmp_lb + ((pubapplication) HlqjAdd.this.getApplication()).GetNowDate(1));
        String c_ac2 = MD5.lowMD5("wyx_eqy_save_" + c_afferent_type + c_afferent_hlid + ((pubapplication) HlqjAdd.this.getApplication()).c_pub_cur_user);
        
        // Calendar.MONTH counts from zero, so 1 is added, and single digits are zero-padded: March
        // gives 2+1=3, then "03".
        int tmp_month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        String tmp_month_str = "";
        if(tmp_month < 10) { 
        	tmp_month_str = "0" + tmp_month;
        } else { 
        	tmp_month_str = tmp_month + "";
        }
    	// Prefix chosen by sort: 1→U8, 2→U7, 5→U4, 7→U2, anything else U6.
    	String tmp_codeone = "U6";
    	if(c_afferent_sort.equalsIgnoreCase("1") == true) { 
    		tmp_codeone = "U8";
    	} else if(c_afferent_sort.equalsIgnoreCase("2") == true) { 
    		tmp_codeone = "U7";
    	} else if(c_afferent_sort.equalsIgnoreCase("5") == true) { 
    		tmp_codeone = "U4";
    	} else if(c_afferent_sort.equalsIgnoreCase("7") == true) { 
    		tmp_codeone = "U2";
    	} 
    	// Prefix plus two-digit month plus the uppercased lowMD516 digest of hlid, user and date;
    	// for sort "2" in March it starts with "U703".
    	String tmp_showurl = tmp_codeone + tmp_month_str + MD5.lowMD516("wyx_eqy_cj_" + c_afferent_hlid + ((pubapplication) HlqjAdd.this.getApplication()).c_pub_cur_user + ((pubapplication) HlqjAdd.this.getApplication()).GetNowDate(1)).toUpperCase();
        Map<String, String> map = new HashMap<String, String>();        
    	map.put("c_lb", tmp_lb);
    	map.put("c_uid", ((pubapplication) this.getApplication()).c_pub_cur_user);
    	map.put("c_hlid", c_afferent_hlid);
    	map.put("c_type", c_afferent_type);
	    map.put("c_sort", c_afferent_sort);
	    map.put("c_sceneid", c_afferent_sceneid);
	    map.put("c_sceneurl", c_afferent_sceneurl);
        map.put("c_title", c_afferent_title);
        map.put("c_pic", c_afferent_pic);
	    map.put("c_xrname", tmp_xr);
	    map.put("c_xnname", tmp_xn);
	    map.put("c_ico", tmp_ico);
	    map.put("c_hltime", tmp_date);
	    map.put("c_hldz", tmp_hldz);
	    map.put("c_hladd", tmp_add);
	    map.put("c_lat", c_tmp_cur_lat);
	    map.put("c_lng", c_tmp_cur_lng);
	    map.put("c_hllc", tmp_hllc);
	    map.put("c_formset", c_afferent_form);
	    map.put("c_xcsset", c_afferent_xcs);
	    map.put("c_yjprice", c_afferent_price);
	    map.put("c_showurl", tmp_showurl);
	    map.put("c_isdl", ((pubapplication) this.getApplication()).c_pub_cur_usergrade);
	    map.put("c_dzurl", c_afferent_dzurl);
	    map.put("c_app", "a" + this.getResources().getString(R.string.name_lm));	    
	    map.put("c_ac", c_ac); 
	    map.put("c_ac2", c_ac2);
	    map.put("c_acdate",  ((pubapplication) HlqjAdd.this.getApplication()).GetNowDate(1));        
        String tmp_save_hint = "保存失败！请检查您填写的内容是否有误！";
        try {      
        	// Uses c_pub_webdomain_m when no current show domain is set.
        	String tmp_domain = ((pubapplication) HlqjAdd.this.getApplication()).c_cur_wzshow_domain;         	
        	if(tmp_domain.length() == 0) { 
        		tmp_domain = ((pubapplication) HlqjAdd.this.getApplication()).c_pub_webdomain_m; 
        	}           	
        	String returnid = pubfunc.sendPostRequest(tmp_domain + ((pubapplication) this.getApplication()).c_save_pubdata_m_url,map,"utf-8",6);  
        	// A success reply contains "ok_" followed by the new id; everything after the first
        	// "ok_" is kept, so "ok_123" gives "123". Only a numeric id goes on to the second
        	// request.
        	if(returnid.indexOf("ok_") >= 0) {
        		returnid = returnid.substring(returnid.indexOf("ok_") + 3);
        		if(((pubapplication) this.getApplication()).isNum(returnid) == true) {	
        			//合作商设置地图        			
        			try { 
        				// Second request to the other service, with its own category "2"; its sign
        				// and c_ac2 hashes cover the user and, for c_ac2, the scene id and the new
        				// id.
        				map.clear();
				        Map<String, String> map1 = new HashMap<String, String>();
				        tmp_lb = "2";
				        c_ac = MD5.lowMD5("coop_eqy_save_" + tmp_lb + ((pubapplication) HlqjAdd.this.getApplication()).c_pub_cur_user); 
				        c_ac2 = MD5.lowMD5("coop_eqy_update_" + tmp_lb + ((pubapplication) HlqjAdd.this.getApplication()).c_pub_cur_user + c_afferent_sceneid + returnid);
				        map1.put("lb", tmp_lb);
						map1.put("user", ((pubapplication) this.getApplication()).c_pub_cur_user);
						map1.put("c_yyid", c_afferent_sceneid);
						map1.put("c_id", returnid);
						map1.put("c_xl", tmp_xr);
						map1.put("c_xn", tmp_xn);
						map1.put("c_ico", tmp_ico);
						map1.put("c_date", tmp_date);
						map1.put("c_add", tmp_hldz);
						map1.put("c_wz", tmp_add);
        			    // Position is sent as "lng,lat", longitude first, or empty when add is
        			    // "2".
        			    if(c_afferent_add.equalsIgnoreCase("2") == true) {
        			    	map1.put("c_map", "");
        			    } else { 
        			    	map1.put("c_map", c_tmp_cur_lng + "," + c_tmp_cur_lat);
        			    }
        			    map1.put("sign", c_ac);        			    
				        map1.put("c_ac2", c_ac2);				     
				     
				        String tmp_update =  pubfunc.sendPostRequest(((pubapplication) HlqjAdd.this.getApplication()).c_cur_wcj_domain + ((pubapplication) HlqjAdd.this.getApplication()).c_save_wcj_phpxml, map1, "utf-8", 6);
						// Any reply other than "http_error_400" is parsed as XML, and the text of
						// the first code element decides; only "ok" opens the edit page.
						// Exceptions from this block are caught below, so the save still counts as
						// done.
						if(!tmp_update.equalsIgnoreCase("http_error_400")) { 
						//解析xml
							DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
							DocumentBuilder builder = dbf.newDocumentBuilder();
							InputStream xmlss = new ByteArrayInputStream(tmp_update.getBytes());
							Document doc = builder.parse(xmlss);
							//根元素
							Element root = doc.getDocumentElement();
							NodeList recodes = root.getElementsByTagName("code");
							Node noderecode = recodes.item(0);
							String c_code = noderecode.getFirstChild().getNodeValue();
							if(c_code.equalsIgnoreCase("ok") == true) {
								String db_showurl = "";
								if(tmp_showurl.substring(0, 7).toLowerCase().equalsIgnoreCase("http://") || tmp_showurl.substring(0, 8).toLowerCase().equalsIgnoreCase("https://")) {
									 db_showurl = tmp_showurl; 									 
								 } else if(c_afferent_type.equalsIgnoreCase("1") == true || c_afferent_type.equalsIgnoreCase("3") == true) { 
									 db_showurl = ((pubapplication) HlqjAdd.this.getApplication()).c_cur_wcj_domain + "/v/" + tmp_showurl; 
								 } else if(c_afferent_type.equalsIgnoreCase("5") == true || c_afferent_type.equalsIgnoreCase("6") == true) { 
									 db_showurl = ((pubapplication) HlqjAdd.this.getApplication()).c_cur_wby_domain + "/v/" + tmp_showurl; 
								 } else { 
									db_showurl = ((pubapplication) HlqjAdd.this.getApplication()).c_cur_user_domain + "/v/" + tmp_showurl; 
								 }
								openwebeditmain(db_showurl, c_afferent_hlid, c_afferent_type, c_afferent_sceneid, 
										returnid, c_afferent_title, c_afferent_pic, c_afferent_price, c_afferent_form,
										c_afferent_add, c_afferent_xcs, c_afferent_dzurl);
							}
						}	
						// The second request's parameters are cleared once the reply has been
						// handled.
						map1.clear();
        			} catch(Exception ew) { 
        				
        			}	
        			//合作商设置地图结束        			
        			tmp_return = true;       		      			
        		}        		
        	} else if(returnid.equalsIgnoreCase("1") == true) { 
        		// Replies "1", "2" and "3" pick specific messages; any other non-ok reply keeps
        		// the default failure hint.
        		tmp_save_hint = "操作异常！请重新关闭再打开试试。";
        	} else if(returnid.equalsIgnoreCase("2") == true || returnid.equalsIgnoreCase("3") == true) { 
        		tmp_save_hint = "对不起，该请柬相册今天已经创建，不能重复创建(您可以到“我的”中去查看)。";
        	}
        } catch(Exception e) {	            
        }
        // Message 9 makes load_handler set RESULT_OK and close the screens on the main thread.
        if(tmp_return == true) { 
        	Message msg = new Message();
            msg.what = 9;
            load_handler.sendMessage(msg);
            ((pubapplication) this.getApplication()).showpubToast("创建成功！");
        } else { 
        	((pubapplication) this.getApplication()).showpubToast(tmp_save_hint);
        } 
	}
	
//	多线程-----------------------
    private void load_Thread(final int tmp_lb) {        
        // The overlay is shown on the calling thread before the worker starts.
        closeloadshowpar(true);
        final Thread t = new Thread(new Runnable() {
            public void run() {
                // Gives the worker thread a Looper for the code run in savehlqjdata; calling quit
                // before loop makes loop return at once, so the thread then ends.
                Looper.prepare();
                Message msg = new Message();
                switch(tmp_lb) {
                    case 1:                        
                        // Message 1 is sent after savehlqjdata returns, whether or not it
                        // succeeded, so the overlay is always hidden.
                        msg.what = 1;                        
                        savehlqjdata();
                        break;                    
                }
                load_handler.sendMessage(msg); 
               Looper.myLooper().quit();
               Looper.loop();
            }        
        });
        t.start();
    }
    
    /**
     * Built without a Looper argument, so it binds to the thread that creates the activity, the
     * main thread, and handleMessage may touch views.
     */
    private Handler load_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    closeloadshowpar(false);
                    break;
                // Sent from savehlqjdata only on success, ahead of the message 1 that load_Thread
                // sends afterwards.
                case 9: 
                    setResult(RESULT_OK);
                    closepub();
                    break;               
            }
        }
     };   
    
    /**
     * When the network is available, starts HKMBShow with the record's data, using fixed values
     * for sort ("1"), pay flag (0) and flag ("0"); otherwise shows the network message.
     */
    private void openwebeditmain(String tmp_url, String tmp_hlid, String tmp_type, String tmp_yycjid, 
            String tmp_cjid, String tmp_title, String tmp_pic, String tmp_price, String tmp_formset,
            String tmp_addset, String tmp_xcsset, String tmp_dzurl) {
        if(((pubapplication) this.getApplication()).isNetworkAvailable()){
           Intent intent = new Intent();
           intent.setClass(HlqjAdd.this,HKMBShow.class);
           //创建Bundle对象
           Bundle bundle = new Bundle();
           //装入数据
           bundle.putString("c_cur_url", tmp_url);
           bundle.putString("c_go_hlid", tmp_hlid);
           bundle.putString("c_go_type", tmp_type);
           bundle.putString("c_go_sort", "1");
           bundle.putString("c_go_xl", "");
           bundle.putString("c_go_cjid", tmp_cjid);
           bundle.putString("c_go_yycjid", tmp_yycjid);
           bundle.putString("c_go_title", tmp_title);
           bundle.putString("c_go_desc", "");
           bundle.putString("c_go_pic", tmp_pic);
           bundle.putString("c_go_price", tmp_price);   
           bundle.putInt("c_go_payflag", 0);
           bundle.putString("c_go_flag", "0");
           bundle.putString("c_go_form", tmp_formset);
           bundle.putString("c_go_add", tmp_addset);
           bundle.putString("c_go_xcs", tmp_xcsset);
           bundle.putString("c_go_smurl", "");
           bundle.putString("c_go_dzurl", tmp_dzurl);
           // Type "3" opens the page with c_go_edit 0; every other type gets 1.
           if(tmp_type.equalsIgnoreCase("3") == true){
              bundle.putInt("c_go_edit", 0);
           }else{
              bundle.putInt("c_go_edit", 1);
           } 
           //装入Intent
           intent.putExtras(bundle);
           startActivity(intent);        
        }else{
              ((pubapplication) this.getApplication()).showpubToast(this.getResources().getString(R.string.net_message));
        }    
    }
    
    /**
     * Opens the map picker centred on the app's current position, or "0" when that is empty. The
     * address text is passed as the search keyword and c_fs is set to 2; the pick is read back in
     * onActivityResult under RETURN_MAP_DW_CODE.
     */
    private void readmaploc() {
        String tmp_lat = "0";
        String tmp_lng = "0";
        if(((pubapplication) this.getApplication()).c_pub_cur_lat.length() > 0) {
            tmp_lat = ((pubapplication) this.getApplication()).c_pub_cur_lat;
        }
        if(((pubapplication) this.getApplication()).c_pub_cur_lng.length() > 0) {
            tmp_lng = ((pubapplication) this.getApplication()).c_pub_cur_lng;
        }
                        
        Intent intent = new Intent();
        intent.setClass(HlqjAdd.this,HYmapset.class);
        //创建Bundle对象
        Bundle bundle = new Bundle();
        //装入数据
        bundle.putString("c_areano", ((pubapplication) this.getApplication()).c_pub_cur_area);
        bundle.putString("c_areaname", ((pubapplication) this.getApplication()).c_pub_cur_areaname);        
        bundle.putString("c_keyname", edt_hlqjadd_hladd.getText().toString());
        // Parsed with Float.parseFloat and then stored as a double, so only float precision, about
        // seven significant digits, survives.
        bundle.putDouble("c_lat", Float.parseFloat(tmp_lat));
        bundle.putDouble("c_lng", Float.parseFloat(tmp_lng));
        bundle.putInt("c_fs", 2);
        //装入Intent
        intent.putExtras(bundle);
        startActivityForResult(intent,RETURN_MAP_DW_CODE);        
    };
    
    /**
     * true shows the overlay at once; false hides it 1000 ms later through a Handler created on
     * the calling thread, here the main thread via load_handler.
     */
    private void closeloadshowpar(boolean b_flag) {
        if(b_flag == true) {
            this.loadshowFramelayout.setVisibility(View.VISIBLE);
        }else {
            //关闭灰色透明覆盖
            new Handler().postDelayed(new Runnable(){
                        public void run() {
                            loadshowFramelayout.setVisibility(View.GONE); 
                        }
               }, 1000);
        }
    }
	
	private void closepub(){
	    // Finishes each non-null activity in PublicWay.activityList, then this one; the list
	    // itself is left as it is.
	    for(int i=0;i<PublicWay.activityList.size();i++){
	      if(null != PublicWay.activityList.get(i)){
	        PublicWay.activityList.get(i).finish();
	      }
	    }	    
	    finish();                                      
    } 
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent intent)
	{
	    switch (requestCode)
	    {	    
	        case RETURN_MAP_DW_CODE:
	            // Only a RESULT_OK return reads dw_lat and dw_lng from the "LatLngText"
	            // preferences; the icon change shows that a position is set.
	            if (resultCode == RESULT_OK){
	                try {                
	                	SharedPreferences preferences = this.getSharedPreferences("LatLngText", Context.MODE_PRIVATE); 
	                            c_tmp_cur_lat = preferences.getString("dw_lat",null);
	                            c_tmp_cur_lng = preferences.getString("dw_lng",null);
	                            img_hlqjadd_glatlng.setImageResource(R.drawable.icon_tpwz);
	                  } catch(Exception e){
	                      
	                  }
	            }
	            break;	        
	        default:
	            break;
	    }
	    super.onActivityResult( requestCode, resultCode, intent );
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent can track this screen's visible time.
        MobclickAgent.onResume(this); 
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override 
    protected void onDestroy() {
        super.onDestroy();
    }
}
