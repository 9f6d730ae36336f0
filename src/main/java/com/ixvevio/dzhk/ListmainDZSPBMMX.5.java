package com.ixvevio.dzhk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import com.ixvevio.dzhk.tools.MD5;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListmainDZSPBMMX extends Activity {

	// Fields
	String c_cur_vediopath;
	private String c_afferent_mburl;
	private String c_afferent_mbcmd;
	private String c_afferent_pycmd;
	private String c_py_bj_all;
	private String SD_CARD_PATH;
	//ffmpeg
	FFmpeg ffmpeg;
	private ProgressDialog progressDialog;
	
	boolean c_tmp_noffmpeg_flag;
	String c_tmp_mp3path; //新的MP3文件
	String c_tmp_bjmp3; //原始的文件部分
	int i_sp_duration; //视频时长
	String c_cur_tmp_sel_fonts; //当前选择的字体
	String c_cur_videoplay_url;
	List<String> string_list;
	HashMap<Integer, String> cur_hashMap;
	private Handler load_handler;

	/**
	 * Parses the dubbing command "bg=item,item,...": the part before the first '=' (minus '@')
	 * names the background track, each comma item (minus '@') names a clip, and "x(abc)" uses only
	 * "abc". Each track is fetched as name.mp3 into c_cur_vediopath only when absent; download
	 * errors are ignored.
	 */
	private void downpycmdset(){
		String c_tmp_cmd=c_afferent_pycmd;
		if (c_afferent_pycmd.indexOf("=")>0){
			c_py_bj_all=c_afferent_pycmd.substring(0, c_afferent_pycmd.indexOf("="));
			c_py_bj_all=c_py_bj_all.replace("@", "");
			c_tmp_cmd=c_afferent_pycmd.substring(c_afferent_pycmd.indexOf("=")+1);
		}
			
		String [] arr_py = c_tmp_cmd.split(",");
		for (int i = 0; i < arr_py.length; i++) {
			if (arr_py[i].length()>0){
				String tmp_py=arr_py[i].replace("@", "");
				if (tmp_py.indexOf("(")>0 && tmp_py.indexOf(")")>0){
					tmp_py=tmp_py.substring(tmp_py.indexOf("(")+1, tmp_py.indexOf(")"));
				}
				File dfile= new File(c_cur_vediopath + tmp_py+".mp3");
				if (!dfile.exists()){
					try {
						((pubapplication)getApplication()).getFileURI(((pubapplication)getApplication()).c_cur_video_domain+"pywj/"+ tmp_py+".mp3", c_cur_vediopath, tmp_py+".mp3");
					} catch (Exception e) {
					}
				}
			}
		}
		// c_py_bj_all keeps its earlier value when the command has no '=', so it must already be
		// non-null.
		if (c_py_bj_all.length()>0){
			File dfile= new File(c_cur_vediopath + c_py_bj_all+".mp3");
			if (!dfile.exists()){
				try {
					((pubapplication)getApplication()).getFileURI(((pubapplication)getApplication()).c_cur_video_domain+"pywj/"+ c_py_bj_all+".mp3", c_cur_vediopath, c_py_bj_all+".mp3");
				} catch (Exception e) {
				}
			}
		}
	}
	
	/** 
	 * 加载FFmpeg
	 * */
	private void loadFFMpegBinary() {
		try {
			ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
				@Override
				public void onFailure() {
					c_tmp_noffmpeg_flag = false;
				}
			});
		} catch (FFmpegNotSupportedException e) {
			c_tmp_noffmpeg_flag = false;
		}
	}
	

	/**
	 * 执行FFmpeg命令，按 tmp_num 区分各处理阶段的回调
	 */
	private void execFFmpegBinary(final String[] command,final String tmp_path,final String tmp_name,final String tmp_oldname,final String mp3_file,final int tmp_num) {
		try {
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
				/**
				 * 失败响应
				 * 
				 * */
				@Override
				public void onFailure(String s) {
					// tmp_num selects the stage: 1 and 2 register images, 2 starts the audio mix,
					// 3 starts the template render, 99 renders and then merges audio.
					switch(tmp_num){
					case 1:
						break;
					default:
						String tmp_err = s;
						// 只取输出的最后300个字符
						tmp_err = s.substring(Math.max(0, s.length() - 300));
						if (tmp_err.indexOf("No such file or directory")>0){
							tmp_err = "请先打开手机的读存储权限，否则无法操作(可以关闭App后重新再打开试试)。";
						}
						((pubapplication)getApplication()).showpubToast("视频定制失败！"+ tmp_err);
						break;
					}
				}
				/**
				 * 成功响应
				 * 
				 * */
				@Override
				public void onSuccess(String s) {
					switch(tmp_num){
					case 1: 
						try {
							MediaStore.Images.Media.insertImage(getContentResolver(),tmp_path ,tmp_name , null);
						} catch (FileNotFoundException e) {
							}
						Intent intent1= new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri1= Uri.fromFile(new File(tmp_path+tmp_name));
						intent1.setData(uri1);
						sendBroadcast(intent1);
						break;
					case 2:
						try {
							MediaStore.Images.Media.insertImage(getContentResolver(),tmp_path ,tmp_name , null);
						} catch (FileNotFoundException e) {
							}
						Intent intent2= new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri2= Uri.fromFile(new File(tmp_path+tmp_name));
						intent2.setData(uri2);
						sendBroadcast(intent2);
						break;
					case 3:
						break;
					case 99: //都合成功后
						// With a mixed mp3, a second pass muxes it into the rendered video,
						// writing back to the template's name (deleted first). The names are
						// swapped and mp3_file is emptied, so that pass ends in the else branch.
						if (mp3_file.length()>1){
							File  dfile= new File(tmp_path+tmp_oldname);
							if (dfile.exists())	dfile.delete();
							//合并音频与视频
							String tmp_cmd = "-y -i "+mp3_file +" -i "+ tmp_path+tmp_name +" "+ tmp_path+tmp_oldname;
							String[] command =tmp_cmd.split(" ");
							if (command.length != 0) {
								execFFmpegBinary(command,c_cur_vediopath,tmp_oldname,tmp_name,"",99);
							}
						}
						else{
							// On the final pass tmp_name is the muxed file, which becomes the play
							// url; message 9 reports completion.
							c_cur_videoplay_url = tmp_path+tmp_name;
							load_handler.sendEmptyMessage(9);
						}
						break;
					}
				}
				/**
				 * 输出当前状态相应
				 * 
				 * */
				@Override
				public void onProgress(String s) {
					// Example: "time=00:01:23.45 " gives "00:01:23" = 83 s; with i_sp_duration 166
					// that is 50%. Only the hh:mm:ss form (8 characters) is parsed.
					if (s.indexOf("frame=")>=0 && s.indexOf("time=")>0){
						String tmp_time=s.substring(s.indexOf("time=")+5);
						tmp_time=tmp_time.substring(0,tmp_time.indexOf(" "));
						tmp_time=tmp_time.substring(0,tmp_time.indexOf("."));
						if (tmp_time.length()==8){
							String[] arr_time=tmp_time.split(":");
							int tmp_h=Integer.valueOf(arr_time[0]);
							int tmp_m=Integer.valueOf(arr_time[1]);
							int tmp_s=Integer.valueOf(arr_time[2]);
							tmp_s=tmp_h*3600+tmp_m*60+tmp_s;
							tmp_m=tmp_s*100/i_sp_duration;
							progressDialog.setMessage("正在处理水印，视频总长" + i_sp_duration + "秒,已处理" + tmp_s+"秒("+tmp_m + "%)，请不要关闭窗体或锁屏，请稍等...");
						}
					}
				}
				@Override
				public void onStart() {
					switch(tmp_num){
					case 1: progressDialog.setMessage("音频转换，请不要关闭窗体，请稍等...");
						break;
					default:
						progressDialog.setMessage("正在定制，请不要关闭窗体，请稍等...");
						// Cleared so the previous result is never played while a new render runs.
						c_cur_videoplay_url = "";
						break;
					}
					// The dialog cannot be dismissed by touching outside it until stages 1, 4 or
					// the last 99 pass finish.
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();
				}
				@Override
				public void onFinish() {
					switch(tmp_num){
					case 1: progressDialog.setCanceledOnTouchOutside(true);
					progressDialog.dismiss();
						break;
					case 2: 
						//合并背景音乐，和标普音乐
						String tmp_bj = "";
						// The first entry of type '3' supplies the background track; otherwise the
						// downloaded background mp3 is used.
						for(int i=0; i < cur_hashMap.size();i++){
							if (cur_hashMap.get(i).substring(0,1).equalsIgnoreCase("3")){
								tmp_bj = cur_hashMap.get(i).substring(1);break;}}
						if (tmp_bj.length()==0 && c_py_bj_all.length()>0)	tmp_bj = c_cur_vediopath + c_py_bj_all+".mp3";
						if (tmp_bj.length()>2){
							//叠加音频
							String tmp_cmd = "-y -i "+tmp_bj +" -i "+ c_cur_vediopath+c_tmp_bjmp3 +" -filter_complex amix=inputs=2:duration=first:dropout_transition=2 "+ c_cur_vediopath+c_tmp_mp3path;
							String[] command =tmp_cmd.split(" ");
							if (command.length != 0) {
								execFFmpegBinary(command,c_cur_vediopath,c_tmp_mp3path,"","",3);
							}
						}
						break;
					case 3:
						if (c_afferent_pycmd.length()>1){
							downsptosy(c_afferent_mburl, c_afferent_mbcmd);
						}
						break;
					case 4: progressDialog.setCanceledOnTouchOutside(true);
					progressDialog.dismiss();
						break;
					case 99: 
						if (mp3_file.length()==0){
							// Removes the un-muxed intermediate render once the muxed file exists.
							File  dfile= new File(tmp_path+tmp_oldname);
							if (dfile.exists())	dfile.delete();
							progressDialog.setCanceledOnTouchOutside(true);
							progressDialog.dismiss();
						}
						break;
					}
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
		}
	}	
	
	

	private void downsptosy(String c_tmp_downurl,String tmp_txtcmd) {
		try {
			// Cache name is the URL's MD5 plus its extension, e.g. ".mp4"; the output adds the
			// user prefix and "_dingzhi_".
			String tmp_name=MD5.getMD5(c_tmp_downurl)+c_tmp_downurl.substring(c_tmp_downurl.lastIndexOf("."));
			String tmp_outname=((pubapplication)getApplication()).c_pub_cur_user+"_dingzhi_"+tmp_name;

			//先删除以前存在的
			File dfile = new File(c_cur_vediopath + tmp_name);
			if (dfile.exists()) {
				dfile.delete();
			}
			dfile = new File(c_cur_vediopath + tmp_outname);
			if (dfile.exists()) {
				dfile.delete();
			}
			
			String c_tmp_wymbpic = "";
			try {
				c_tmp_wymbpic = ((pubapplication)getApplication()).getFileURI(c_tmp_downurl, c_cur_vediopath, tmp_name);
			} catch (Exception e) {
				((pubapplication)getApplication()).showpubToast("定制合成失败(首先看一下手机系统设置中应用有没有读写的权限)!  "+e.getMessage().toString());
				}
			if (c_tmp_wymbpic.length()>1){

				String mp3_file = "";
				ArrayList<String> tmp_list = new ArrayList<String>();

				//需要处理的时长
				MediaMetadataRetriever retr = new MediaMetadataRetriever();
				retr.setDataSource(c_tmp_wymbpic);
				// Milliseconds to whole seconds, e.g. 15500 becomes 15.
				i_sp_duration=Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))/1000;
				retr.release();
				// Keys run 0..size-1; each value's first character is its type and the rest its
				// payload.
				for(int i=0; i < cur_hashMap.size();i++){
					String tmp_left,tmp_right,tmp_center;
					String tmp_type=cur_hashMap.get(i).substring(0,1);
					if (tmp_type.equalsIgnoreCase("2")){ //导入图片-2
						if (cur_hashMap.get(i).substring(1).length()>2){
							if (tmp_txtcmd.indexOf("@pic_" + i + "@")>0) {
								tmp_txtcmd = tmp_txtcmd.replace("@pic_" + i + "@", cur_hashMap.get(i).substring(1));
							}else if (tmp_txtcmd.indexOf("@vdo_" + i + "@")>0){ //视频位置
								// tmp_center is the text between the previous '@' and the
								// placeholder. If it holds -ss and -t trim options, it is replaced
								// by " -i " so the user's video is used whole.
								tmp_left=tmp_txtcmd.substring(0, tmp_txtcmd.indexOf("@vdo_" + i + "@"));
								tmp_right=tmp_txtcmd.substring(tmp_left.length());
								tmp_center=tmp_left.substring(tmp_left.lastIndexOf("@")+1);
								tmp_left=tmp_left.substring(0,tmp_left.lastIndexOf("@")+1);
								if (tmp_center.indexOf("-ss")>0 && tmp_center.indexOf("-t")>0){
									tmp_center=" -i ";
									tmp_txtcmd = tmp_left + tmp_center + tmp_right;
								}
								tmp_txtcmd = tmp_txtcmd.replace("@vdo_" + i + "@", cur_hashMap.get(i).substring(1));
								// A single amix input drops the template's own background music.
								tmp_txtcmd=tmp_txtcmd.replace("amix=inputs=2:", "amix=inputs=1:"); //去掉原背景音乐
							}
						}
					}else if (tmp_type.equalsIgnoreCase("1")){ //导入文本-1
						// Text slot format "@txt_i(a,b,c,d[,e,f])@": b is the per-character width
						// (0 means no wrapping), c the image width, d the colour; e and f are read
						// only when all six are present.
						tmp_left=tmp_txtcmd.substring(0, tmp_txtcmd.indexOf("@txt_" + i + "("));
						tmp_center=tmp_txtcmd.substring(tmp_txtcmd.indexOf("@txt_" + i + "(")+("@txt_" + i + "(").length());
						tmp_center=tmp_center.substring(0, tmp_center.indexOf(")@"));
						tmp_right=tmp_txtcmd.substring(tmp_left.length()+tmp_center.length()+("@txt_" + i + "(").length()+2);
						
						String [] arr_txt=tmp_center.split(",");
						int tmp_piclen = Integer.valueOf(arr_txt[2]);
						
						tmp_list.clear();
						String tmp_txtinfo=cur_hashMap.get(i).substring(1);
						if (!arr_txt[1].equalsIgnoreCase("0")){//是否换行
							int tmp_txtlen=tmp_txtinfo.length()*Integer.valueOf(arr_txt[1]);
							
							if (tmp_piclen <= tmp_txtlen){//字数*字体的长度>图片的宽<换行文字
								// Example: width 940 and character width 35 give 26 characters per
								// line, so 30 characters become lines of 26 and 4.
								int i_tnum = tmp_piclen / Integer.valueOf(arr_txt[1]);
								String tmp_aaa = "";
								for(int j=0;j<tmp_txtinfo.length();j++){
									if ((j + 1) % i_tnum ==0){
										tmp_aaa +=tmp_txtinfo.charAt(j);
										tmp_list.add(tmp_aaa);
										tmp_aaa = "";
									}else{
										tmp_aaa +=tmp_txtinfo.charAt(j);
									}
								}
								tmp_list.add(tmp_aaa);
							}else{
								// Text that fits shrinks the image to the text's width.
								tmp_piclen = tmp_txtlen;
								tmp_list.add(tmp_txtinfo);
							}
						}else{
							tmp_list.add(tmp_txtinfo);
						}
						
						// Random digits give each text image its own file name; the path is kept
						// in string_list.
						String tmp_aaa=String.valueOf(Math.random());
						tmp_aaa=tmp_aaa.substring(tmp_aaa.indexOf(".")+1);
						tmp_aaa = SD_CARD_PATH + "wyx_dzxspPhoto"+tmp_aaa+".jpg";
						string_list.add(tmp_aaa);

						float spl_spin=0;
						int f_piff=0;
						Typeface spl_typeface=null;
						if (arr_txt.length==6){ //113,0,940,FF0000,35,0.2
							f_piff=Integer.valueOf(arr_txt[4]);
							spl_spin=Float.valueOf(arr_txt[5]);
						}
						if (c_cur_tmp_sel_fonts.length()>0){
							if (new File(c_cur_vediopath + c_cur_tmp_sel_fonts).exists()){
								spl_typeface = Typeface.createFromFile(c_cur_vediopath + c_cur_tmp_sel_fonts);
							}
						}
						if (((pubapplication)getApplication()).txtWriteImage(tmp_aaa,Integer.valueOf(arr_txt[0]) , tmp_piclen, Color.parseColor(arr_txt[3]),f_piff,spl_spin,tmp_list,spl_typeface)){
							tmp_txtcmd = tmp_left + tmp_aaa + tmp_right;
						}else{
							((pubapplication)getApplication()).showpubToast("定制合成失败，添加文字时出现异常。");
							// Leaves the entry loop, so later placeholders stay unreplaced.
							break;
						}
					}else if (tmp_type.equalsIgnoreCase("3")){ //原始背景音乐
					}else if (tmp_type.equalsIgnoreCase("4")){ //网络背景音乐
						if (cur_hashMap.get(i).substring(1).length()>2){
							tmp_txtcmd = tmp_txtcmd.replace("@vdo_" + i + "@", cur_hashMap.get(i).substring(1));
							
							MediaMetadataRetriever retr1 = new MediaMetadataRetriever();
							retr1.setDataSource(cur_hashMap.get(i).substring(1));
							int tmp_duration = Integer.valueOf(retr1.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
							// Progress is measured against the longest source.
							if (tmp_duration>i_sp_duration) i_sp_duration=tmp_duration;
							retr1.release();
						}
					}
				}

				// mp3_file is non-empty only if the stage 3 mix produced its file, which triggers
				// the muxing pass.
				if (new File(c_cur_vediopath + c_tmp_mp3path).exists()) {
					mp3_file = c_cur_vediopath + c_tmp_mp3path;
				}
				
				tmp_txtcmd = tmp_txtcmd.replace("@inmp4@",c_tmp_wymbpic);
				tmp_txtcmd = tmp_txtcmd.replace("@outmp4@",c_cur_vediopath + tmp_outname);
				
				// Arguments are split on single spaces, so no path or value may contain a space.
				String[] command =tmp_txtcmd.split(" ");
				if (command.length != 0) {
					execFFmpegBinary(command,c_cur_vediopath,tmp_outname,tmp_name,mp3_file,99);
				}
				tmp_list.clear();
				return;
			}
		} catch (Throwable thrown) {
			throw rethrow$(thrown);
		}
	}	
}
