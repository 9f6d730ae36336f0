package com.ixvevio.dzhk;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ixvevio.dzhk.tools.MD5;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ListmainDZSPBMMX extends Activity 
{


	
	Button	btn_listmaindzspbmmx_fontsel;
	
	private String c_cur_bmid;private String c_tmp_cur_btylist;
	private String c_afferent_xspid;
	private String c_afferent_title,c_afferent_mburl,c_afferent_mbcmd,
	c_afferent_pycmd,c_afferent_price; 
	HashMap<Integer,String> cur_hashMap; //存放每个选项的内容 
	HashMap<Integer,String> cur_hashMapPY; 

	
	
	//解析目标明细列表，并加入到列表适配器
	private boolean webxspmbmxdatatoxml(String tmp_xml,String tmp_num,DZXSPBMMXAdapter tmp_Adapter) 
	{
		boolean tmp_return=false;
		try
		{

		    DocumentBuilderFactory  dbf =  DocumentBuilderFactory.newInstance();
		    DocumentBuilder  db  =  dbf.newDocumentBuilder();
		    InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes())  ;
		    Document   doc   =  db.parse(xmlss);
		    Element   root   =   doc.getDocumentElement();
		    String date_count=root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
		    if(!date_count.equalsIgnoreCase("0"))
			{
						NodeList books = root.getElementsByTagName("lists");
						if(books.getLength()>0)
						{
							c_tmp_cur_btylist="";
							for(int i=0;i<books.getLength();i++)
							{
								/*<c_id>ID</c_id><c_linkid>视频ID</c_linkid><c_xh>序号</c_xh><c_type>类型(1文字、2图片,3声音)</c_type>
								<c_pictype>类型(0本地、1在线)</c_pictype><c_pic>图片</c_pic><c_mrpic>默认图片</c_mrpic><c_ysxz>约束项目</c_ysxz>
								<c_bty>所在目标类别</c_bty><c_hd>圈点位置</c_hd><c_ispy>是否有声音(0没有、1有)</c_ispy>
								<c_pysc>声音时长</c_pysc>*/
								String db_id,db_linkid,db_xh,db_type,db_pictype,db_pic,db_mrpic,db_ysxz,db_bty,db_circle,db_ispy,db_pysc;
								Element book = (Element)books.item(i);
								db_id = book.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue();
								db_linkid = book.getElementsByTagName("c_linkid").item(0).getFirstChild().getNodeValue();
								db_xh = book.getElementsByTagName("c_xh").item(0).getFirstChild().getNodeValue();
								db_type = book.getElementsByTagName("c_type").item(0).getFirstChild().getNodeValue();
								db_pictype = book.getElementsByTagName("c_pictype").item(0).getFirstChild().getNodeValue();
								db_pic = book.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue();
								db_mrpic = book.getElementsByTagName("c_mrpic").item(0).getFirstChild().getNodeValue();
								db_ysxz = book.getElementsByTagName("c_ysxz").item(0).getFirstChild().getNodeValue();
								db_bty = book.getElementsByTagName("c_bty").item(0).getFirstChild().getNodeValue();
								db_circle = book.getElementsByTagName("c_hd").item(0).getFirstChild().getNodeValue();					
								db_ispy = book.getElementsByTagName("c_ispy").item(0).getFirstChild().getNodeValue();
								db_pysc = book.getElementsByTagName("c_pysc").item(0).getFirstChild().getNodeValue();
								if(db_pic.equalsIgnoreCase("0")){db_pic="";}
								if(db_mrpic.equalsIgnoreCase("0")){db_mrpic="";}
								c_tmp_cur_btylist=c_tmp_cur_btylist+db_bty+",";							
								if(db_type.equalsIgnoreCase("2"))
								{
									cur_hashMap.put(i, "2");
								}
								else if(db_type.equalsIgnoreCase("3"))
								{
									cur_hashMap.put(i, "3");
								}
								else
								{
									cur_hashMap.put(i, "1");
								}
								cur_hashMapPY.put(i, "");
								if(db_circle.indexOf(",")>0){db_circle=db_circle.substring(0,db_circle.indexOf(","));}
								tmp_Adapter.addDZXSPMBMXListView(15,db_id,db_linkid,db_xh,Integer.valueOf(db_type),db_pic,db_mrpic,
										db_ysxz,db_bty,db_circle,db_ispy,db_pysc,db_pictype);
							}
							if(c_tmp_cur_btylist.length()>0){c_tmp_cur_btylist=c_tmp_cur_btylist.substring(0,c_tmp_cur_btylist.length()-1);}
							tmp_return=true;
						}	
			}

		}
		catch(Exception   ex) 
		{
		}
		return tmp_return;
	}
	
	private String dzxspbmdata(String tmp_downurl) 
	{
		String tmp_return="";
		try
		{
			String tmp_lb="33"; //类别
			String tmp_tel=((pubapplication) getApplication()).c_pub_cur_mob;
			String tmp_adtxt="视频："+c_afferent_title;
			String tmp_qttxt="请按明细参数来做";
			String tmp_zzfs="1";
			
			if(c_afferent_mburl.length()>1&&c_afferent_mbcmd.length()>1){tmp_zzfs="2";}
			
			String c_ac=MD5.lowMD5("SIGN_SALT_PUBDATA_"+tmp_lb+((pubapplication) getApplication()).GetNowDate(1));
			String c_ac2=MD5.lowMD5("SIGN_SALT_XSPDZ_SAVE_"+c_afferent_xspid+"~a"+getResources().getString(R.string.name_lm)+"~"+((pubapplication) getApplication()).c_pub_cur_user);
			Map<String, String> map = new HashMap<String, String>();
			map.put("c_lb", tmp_lb); //类别
			map.put("c_uid", ((pubapplication) getApplication()).c_pub_cur_user); //用户ID
			map.put("c_linkid", c_afferent_xspid); //短视频ID
			map.put("c_wxid", ""); //微信ID
			map.put("c_tel", tmp_tel); //电话
			map.put("c_pic", ""); //封面
			map.put("c_yjprice", c_afferent_price); //押金
			map.put("c_adtxt", tmp_adtxt); //带货描述
			map.put("c_qttxt", tmp_qttxt); //其他
			
			map.put("c_downurl", tmp_downurl); //下载地址
			map.put("c_zzfs", tmp_zzfs); //沾粘方式：有模板地址和命令时为2，否则为1
			map.put("c_type", "2");
			map.put("c_app", "a"+getResources().getString(R.string.name_lm));
			map.put("c_ac2", c_ac2);
			map.put("c_ac", c_ac);
			map.put("c_acdate", ((pubapplication) getApplication()).GetNowDate(1));
				
			String tmp_domain=((pubapplication) getApplication()).c_cur_user_domain;
			if(tmp_domain.length()==0)
			{
				tmp_domain=((pubapplication) getApplication()).c_pub_webdomain_m;
			}
			
			String returnid=pubfunc.sendPostRequest(tmp_domain+((pubapplication) getApplication()).c_save_pubdata_m_url, map, "utf-8", 6);
			
		    if(!returnid.equalsIgnoreCase("http_error_400"))
		    {
		    	if(((pubapplication) getApplication()).isNum(returnid)&&returnid.length()>0)
		    	{
		    		tmp_return=returnid;
		    	}
		    }
			
		}
		catch(Exception   ex) 
		{
		}
		return tmp_return;
	}
	
	private String dzxspbmupdate(String tmp_bmid,String tmp_downurl) 
	{
		String tmp_return="";
		try
		{
			String tmp_lb="41"; //类别
			
			String c_ac=MD5.lowMD5("SIGN_SALT_PUBDATA_"+tmp_lb+((pubapplication) getApplication()).GetNowDate(1));
			String c_ac2=MD5.lowMD5("SIGN_SALT_SPDZMB_UPDATE_"+tmp_bmid+"~a"+getResources().getString(R.string.name_lm)+"~"+((pubapplication) getApplication()).c_pub_cur_user);
			Map<String, String> map = new HashMap<String, String>();
			map.put("c_lb", tmp_lb); //类别
			map.put("c_uid", ((pubapplication) getApplication()).c_pub_cur_user); //用户ID
			map.put("c_bmid", tmp_bmid); //ID
			map.put("c_url", tmp_downurl); //地址
			map.put("c_app", "a"+getResources().getString(R.string.name_lm));
			map.put("c_ac2", c_ac2);
			map.put("c_ac", c_ac);
			map.put("c_acdate", ((pubapplication) getApplication()).GetNowDate(1));
			
			try
			{
				String tmp_domain=((pubapplication) getApplication()).c_cur_user_domain;
				if(tmp_domain.length()==0)
				{
					tmp_domain=((pubapplication) getApplication()).c_pub_webdomain_m;
				}
				
				if(pubfunc.sendPostRequest(tmp_domain+((pubapplication) getApplication()).c_save_pubdata_m_url, map, "utf-8", 6).trim().
					equalsIgnoreCase("1"))
					{
						tmp_return="1";
					}
				else
					{
						tmp_return="";
					}
			}
			catch(Exception   ex) 
			{
			}
			map.clear();
		}
		catch(Exception   ex) 
		{
		}
		return tmp_return;
	}
	
	
	//搜集参数提交
	private String dzxspbmmxdata() 
	{
		String tmp_return="";
		try
		{
			String tmp_lb="40"; //类别
			String tmp_text="";
			for(int i=0;i<cur_hashMap.size();i++)
			{
				if(cur_hashMap.get(i).length()>0)
				{
					String tmp_uppic="";
					String tmp_uppy="";
					
					if(cur_hashMap.get(i).substring(0, 1).equalsIgnoreCase("2"))
					{ 
						//上传图片
						tmp_uppy="";
						if(cur_hashMap.get(i).substring(1).substring(0, 7).toLowerCase().equalsIgnoreCase("http://")
								||cur_hashMap.get(i).substring(1).substring(0, 8).toLowerCase().equalsIgnoreCase("https://"))
						{
							//已是网络地址，无需上传
							tmp_uppic=cur_hashMap.get(i).substring(1);
						}
						else
						{
							if(((pubapplication)getApplication()).alioss_uploadfs.equalsIgnoreCase("1")&&
									((pubapplication)getApplication()).alioss_curKeyId.length()>0)
							{
								tmp_uppic=((pubapplication)getApplication()).readaliyunuploadpath(((pubapplication)getApplication()).
										c_pub_cur_user,"","0",cur_hashMap.get(i).substring(1),32,"","");;
								PutObjectRequest tmp_put = new PutObjectRequest(
										((pubapplication)getApplication()).alioss_bucketname,tmp_uppic,cur_hashMap.get(i).substring(1));
								try {
									PutObjectResult putResult =((pubapplication)getApplication()).alioss_oss.putObject(tmp_put);
									if(putResult.getStatusCode()==200)
									{
										tmp_uppic=((pubapplication)getApplication()).alioss_endpoint+"/"+tmp_uppic;
									}
									else
									{
										tmp_uppic="";
									}
								} catch (Exception e) {
									tmp_uppic="";
								}
							}
							else
							{
								tmp_uppic=((pubapplication)getApplication()).uploadPicFile_b(((pubapplication)getApplication()).c_pub_cur_user,
										"",1,null,cur_hashMap.get(i).substring(1),"","0",-1,-1,100,1,0,"");
								if(tmp_uppic.length()==0)
								{
									tmp_uppic=((pubapplication)getApplication()).uploadPicFile_b(((pubapplication)getApplication()).c_pub_cur_user,
											"",1,null,cur_hashMap.get(i).substring(1),"","0",-1,-1,100,1,0,"");
								}										
							}
							if(tmp_uppic.length()<=7){tmp_uppic="";}	
						}
						
						//上传声音
						String tmp_pytxt=cur_hashMapPY.get(i);
						if(tmp_pytxt.length()>2)
						{
							if(((pubapplication)getApplication()).alioss_uploadfs.equalsIgnoreCase("1")&&
									((pubapplication)getApplication()).alioss_curKeyId.length()>0)
							{
								tmp_uppy=((pubapplication)getApplication()).readaliyunuploadpath(((pubapplication)getApplication()).
										c_pub_cur_user,"","0",tmp_pytxt,20,"","");;
								PutObjectRequest tmp_put = new PutObjectRequest(
										((pubapplication)getApplication()).alioss_bucketname,tmp_uppy,tmp_pytxt);
								try {
									PutObjectResult putResult =((pubapplication)getApplication()).alioss_oss.putObject(tmp_put);
									if(putResult.getStatusCode()==200)
									{
										tmp_uppy=((pubapplication)getApplication()).alioss_endpoint+"/"+tmp_uppy;
									}
									else
									{
										tmp_uppy="";
									}
								} catch (Exception e) {
									tmp_uppy="";
								}
							}
							else
							{
								tmp_uppy=((pubapplication)getApplication()).uploadPicFile_c(((pubapplication)getApplication()).
										c_pub_cur_user,tmp_pytxt,"","20");
								if(tmp_uppy.length()==0)
								{
									tmp_uppy=((pubapplication)getApplication()).uploadPicFile_c(((pubapplication)getApplication()).
											c_pub_cur_user,tmp_pytxt,"","20");
								}										
							}
								
						}
					}
					else if(cur_hashMap.get(i).substring(0, 1).equalsIgnoreCase("3"))
					{
						//上传声音
						tmp_uppy="";
						if(((pubapplication)getApplication()).alioss_uploadfs.equalsIgnoreCase("1")&&
								((pubapplication)getApplication()).alioss_curKeyId.length()>0)
						{
							tmp_uppic=((pubapplication)getApplication()).readaliyunuploadpath(((pubapplication)getApplication()).
									c_pub_cur_user,"","0",cur_hashMap.get(i).substring(1),20,"","");;
							PutObjectRequest tmp_put = new PutObjectRequest(
									((pubapplication)getApplication()).alioss_bucketname,tmp_uppic,cur_hashMap.get(i).substring(1));
							try {
								PutObjectResult putResult =((pubapplication)getApplication()).alioss_oss.putObject(tmp_put);
								if(putResult.getStatusCode()==200)
								{
									tmp_uppic=((pubapplication)getApplication()).alioss_endpoint+"/"+tmp_uppic;
								}
								else
								{
									tmp_uppic="";
								}
							} catch (Exception e) {
								tmp_uppic="";
							}
						}
						else
						{
							tmp_uppic=((pubapplication)getApplication()).uploadPicFile_c(((pubapplication)getApplication()).
									c_pub_cur_user,cur_hashMap.get(i).substring(1),"","20");
							if(tmp_uppic.length()==0)
							{
								tmp_uppic=((pubapplication)getApplication()).uploadPicFile_c(((pubapplication)getApplication()).
										c_pub_cur_user,cur_hashMap.get(i).substring(1),"","20");
							}										
						}	
						if(tmp_uppic.length()<=7){tmp_uppic="";}	
					}
					else
					{
						tmp_uppy="";
						tmp_uppic=cur_hashMap.get(i).substring(1);
						
						//上传声音
						String tmp_pytxt=cur_hashMapPY.get(i);
						if(tmp_pytxt.length()>2)
						{
							if(((pubapplication)getApplication()).alioss_uploadfs.equalsIgnoreCase("1")&&
									((pubapplication)getApplication()).alioss_curKeyId.length()>0)
							{
								tmp_uppy=((pubapplication)getApplication()).readaliyunuploadpath(((pubapplication)getApplication()).
										c_pub_cur_user,"","0",tmp_pytxt,20,"","");;
								PutObjectRequest tmp_put = new PutObjectRequest(
										((pubapplication)getApplication()).alioss_bucketname,tmp_uppy,tmp_pytxt);
								try {
									PutObjectResult putResult =((pubapplication)getApplication()).alioss_oss.putObject(tmp_put);
									if(putResult.getStatusCode()==200)
									{
										tmp_uppy=((pubapplication)getApplication()).alioss_endpoint+"/"+tmp_uppy;
									}
									else
									{
										tmp_uppy="";
									}
								} catch (Exception e) {
									tmp_uppy="";
								}
							}
							else
							{
								tmp_uppy=((pubapplication)getApplication()).uploadPicFile_c(((pubapplication)getApplication()).
										c_pub_cur_user,tmp_pytxt,"","20");
								if(tmp_uppy.length()==0)
								{
									tmp_uppy=((pubapplication)getApplication()).uploadPicFile_c(((pubapplication)getApplication()).
											c_pub_cur_user,tmp_pytxt,"","20");
								}										
							}
								
						}						
					}
					tmp_text=tmp_text+(i+1)+"@^@"+cur_hashMap.get(i).substring(0, 1)+"@^@"+tmp_uppic+"@^@"+tmp_uppy+"@|@";
				}
			}
			
			String c_ac=MD5.lowMD5("SIGN_SALT_PUBDATA_"+tmp_lb+((pubapplication) getApplication()).GetNowDate(1));
			String c_ac2=MD5.lowMD5("SIGN_SALT_SPDZMBMX_"+tmp_lb+"~"+c_cur_bmid+((pubapplication) getApplication()).c_pub_cur_user+
					c_afferent_xspid+"~a"+getResources().getString(R.string.name_lm));
			Map<String, String> map = new HashMap<String, String>();
			map.put("c_lb", tmp_lb); //类别
			map.put("c_bmid", c_cur_bmid); //目标ID
			map.put("c_uid", ((pubapplication) getApplication()).c_pub_cur_user); //用户ID
			map.put("c_linkid", c_afferent_xspid); //视频ID
			map.put("c_username", ((pubapplication) getApplication()).c_pub_cur_name); //用户名
			map.put("c_userpic", ((pubapplication) getApplication()).c_pub_cur_pic); //头像地址
			map.put("c_usersex", ((pubapplication) getApplication()).c_pub_cur_sex); //性别
			map.put("c_sqltext", tmp_text); //序号@^@类型@^@图片@^@声音@|@...
			map.put("c_app", "a"+getResources().getString(R.string.name_lm));
			map.put("c_ac2", c_ac2);
			map.put("c_ac", c_ac);
			map.put("c_acdate", ((pubapplication) getApplication()).GetNowDate(1));
				
			String tmp_domain=((pubapplication) getApplication()).c_cur_user_domain;
			if(tmp_domain.length()==0)
			{
				tmp_domain=((pubapplication) getApplication()).c_pub_webdomain_m;
			}
			
			String returnid=pubfunc.sendPostRequest(tmp_domain+((pubapplication) getApplication()).c_save_pubdata_m_url, map, "utf-8", 6);
			
		    if(!returnid.equalsIgnoreCase("http_error_400"))
		    {
		    	if(((pubapplication) getApplication()).isNum(returnid)&&returnid.length()>0)
		    	{
		    		tmp_return=returnid;
			    }
		    }
			
		}
		catch(Exception   ex) 
		{
		}
		return tmp_return;
	}
	
	//解析视频模板信息
	public boolean webxspdatatoxml(String tmp_xml) 
	{
		boolean tmp_return=false;
		try
		{

		    DocumentBuilderFactory  dbf =  DocumentBuilderFactory.newInstance();
		    DocumentBuilder  db  =  dbf.newDocumentBuilder();
		    InputStream xmlss = new ByteArrayInputStream(tmp_xml.getBytes())  ;
		    Document   doc   =  db.parse(xmlss);
		    Element   root   =   doc.getDocumentElement();
		    String date_count=root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue();
		    if(!date_count.equalsIgnoreCase("0"))
			{
						NodeList books = root.getElementsByTagName("lists");
						if(books.getLength()>0)
						{
							for(int i=0;i<books.getLength();i++)
							{
								String db_mburl,db_spcmd;	
								String db_pycmd;	
								Element book = (Element)books.item(i);
								db_mburl = book.getElementsByTagName("c_mburl").item(0).getFirstChild().getNodeValue();
								db_spcmd = book.getElementsByTagName("c_spcmd").item(0).getFirstChild().getNodeValue();
								db_pycmd = book.getElementsByTagName("c_pycmd").item(0).getFirstChild().getNodeValue();
								if(db_mburl.length()>1)
								{
									if(db_mburl.indexOf(".mp4")<=0)
									{
										//还原编码后的视频地址
										db_mburl=db_mburl.replace("wyx_","");
										String db_aa=db_mburl.substring(db_mburl.length()-3,db_mburl.length());
										String db_bb=db_mburl.substring(db_mburl.length()-6,db_mburl.length()-3);
										db_mburl=db_mburl.substring(0,db_mburl.length()-6);
										db_mburl=db_mburl+db_aa+db_bb;
										db_mburl=((pubapplication) getApplication()).c_cur_video_domain+
												db_mburl.substring(0,4)+"/"+db_mburl+".mp4";
									}
								}
								else
								{
									db_mburl="";
								}
								
								if(db_spcmd.equalsIgnoreCase("0")){db_spcmd="";}
								if(!db_spcmd.equalsIgnoreCase("@"))
								{
									c_afferent_mbcmd=db_spcmd;
									c_afferent_mburl=db_mburl;
									if(c_afferent_mburl.length()>0&&c_afferent_mbcmd.length()>0)
									{
										if(c_afferent_mbcmd.indexOf("@txt_")>0)
										{
											btn_listmaindzspbmmx_fontsel.setVisibility(View.VISIBLE);
										}
									}
								}
								
								if(db_pycmd.equalsIgnoreCase("0")){db_pycmd="";}
								c_afferent_pycmd=db_pycmd;
									
								if(c_afferent_pycmd.length()>2)
								{
									load_Thread(5,0,"1");
								}
							}
						}	
			}

		}
		catch(Exception   ex) 
		{
		}
		return tmp_return;
	}
}
