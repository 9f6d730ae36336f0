package com.ixvevio.dzhk;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ixvevio.dzhk.tools.AudioRecoderUtils;
import com.ixvevio.dzhk.tools.AudioRecoderUtils.OnAudioStatusUpdateListener;
import com.ixvevio.dzhk.tools.PopupWindowFactory;
import com.ixvevio.dzhk.tools.TimeChange;
import com.ixvevio.dzhk.tools.VideoView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ListmainDZSPBMMX extends Activity
	{
	// 点赞视频
	private DZXSPBMMXAdapter adapter;        //适配器

	private View loadshowFramelayout = null;               // 载入页面
	private View viewshowFramelayout;                      // 视频页面(2)
	private View buttonFramelayout = null;                 // 按钮页面(2)
	
	private int c_screen_w;     // 屏幕宽
	private int c_screen_h;     // 屏幕高
	String c_cur_vediopath;		// 当前动作文件目录 
	List<String>  audio_list;	// 录音临时文件路径
	String c_cur_videoplay_url; // 当前点赞视频临时路径
	String c_cur_tmp_audiofile; // 当前录音短音频文件名
	String c_cur_tmp_audiomp3; // 当前录音mp3文件名
	private String c_tmp_cur_s;       // 当前需录音的秒数
	private int c_tmp_cur_num;        // 当前选择的位置
	private int c_tmp_ispy_where;     // 录音保存位置(1=字体背景)
		
	ImageButton img_frameviewshow_play;        // 重播按钮
	Button btn_frameviewshow_queren;           // 按钮(2)
	Button btn_audiorecod;                     // 按钮(3)
	// 视频视图(2)
	private VideoView mVideoView_pop;
	private boolean isPaused_pop;
				
	HashMap<Integer, String> cur_hashMap; // 视频图片背景
	HashMap<Integer, String> cur_hashMapPY; // 视频字体背景
	List<Map<String, Object>> fontslist_data; // 字体选择信息
	String c_cur_tmp_sel_fonts; // 当前临时选择字体xxx.ttf
	boolean c_tmp_audio_isly; // 当前是否可录音标志

	// 读取字体列表(为空时先从网络获取)
	private List<Map<String, Object>> getfontsData()
		{
		// The font XML is cached on the application and fetched only while the cache is empty; the
		// toast appears only if the fetch also returns nothing.
		if (((pubapplication) getApplication()).c_cur_tmp_fontsxml.length() == 0)
			{
			((pubapplication) getApplication()).c_cur_tmp_fontsxml = ((pubapplication) getApplication()).readwebfontsdata();
			}
		if (((pubapplication) getApplication()).c_cur_tmp_fontsxml.length() > 0)
			{
			try
				{
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = dbf.newDocumentBuilder();
				InputStream xmlss = new ByteArrayInputStream(((pubapplication) getApplication()).c_cur_tmp_fontsxml.getBytes());
				Document doc = builder.parse(xmlss);
				Element root = doc.getDocumentElement();
				// A date_count of "0" means no entries. Any missing tag throws, the catch below
				// swallows it, and the items added before it stay in the list.
				if (!root.getElementsByTagName("date_count").item(0).getFirstChild().getNodeValue().equalsIgnoreCase("0"))
					{
					NodeList books = root.getElementsByTagName("lists");
					if (books.getLength() > 0)
						{
						// Items are appended to fontslist_data, which is never cleared here, so
						// repeated calls add duplicates.
						for (int i = 0; i < books.getLength(); i++)
							{
							Element book = (Element) books.item(i);
							Map<String, Object> item = new HashMap<String, Object>();
							item.put("db_id", book.getElementsByTagName("c_id").item(0).getFirstChild().getNodeValue());
							String tmp_title = book.getElementsByTagName("c_title").item(0).getFirstChild().getNodeValue();
							item.put("db_title", tmp_title);
							String tmp_size = book.getElementsByTagName("c_size").item(0).getFirstChild().getNodeValue();
							String tmp_fonts = book.getElementsByTagName("c_fonts").item(0).getFirstChild().getNodeValue();
							// db_context is the display text with fields joined by U+3000 spaces;
							// db_title keeps the bare title.
							tmp_title = tmp_title + "\u3000\u3000" + tmp_size;
							// 字体文件是否已下载
							if (new File(c_cur_vediopath + tmp_fonts).exists())
								{
								item.put("db_flag", "1");
								tmp_title = tmp_title + "\u3000(已下载)";
								}
							else
								{
								item.put("db_flag", "0");
								tmp_title = tmp_title + "\u3000(未下载)";
								}
							// 当前选择的字体
							if (c_cur_tmp_sel_fonts.equalsIgnoreCase(tmp_fonts))
								{
								tmp_title = tmp_title + "\u3000√";
								}
							item.put("db_context", tmp_title);
							item.put("db_size", tmp_size);
							item.put("db_fonts", tmp_fonts);
							item.put("db_pic", book.getElementsByTagName("c_pic").item(0).getFirstChild().getNodeValue());
							fontslist_data.add(item);
							}
						}
					}
				}
			catch (Exception e)
				{
				}
			}
		else
			{
			((pubapplication) getApplication()).showpubToast("网络错误，无法加载字体数据！稍后再试。");
			}
		return fontslist_data;
		}

	private void onDZVideoInit()
		{
		final TextView txt_frameviewshow_hint = (TextView)viewshowFramelayout.findViewById(R.id.txt_frameviewshow_hint);
		txt_frameviewshow_hint.setText("下面是您合成视频效果(重新生成时会覆盖原来生成过视频)：");
		img_frameviewshow_play = (ImageButton) viewshowFramelayout.findViewById(R.id.img_frameviewshow_play);
		img_frameviewshow_play.setVisibility(View.GONE);
		img_frameviewshow_play.setOnClickListener(new OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
				if(c_cur_videoplay_url.length()>0)
					{
					img_frameviewshow_play.setVisibility(View.GONE);
					mVideoView_pop.requestFocus();
					// A paused video resumes in place; otherwise setVideoPath reloads it and
					// onPrepared starts playback.
					if (isPaused_pop)
						{
						mVideoView_pop.start();
						isPaused_pop = false;
						loadshowFramelayout.setVisibility(View.GONE);
						}
					else
						{
						mVideoView_pop.setVideoPath(c_cur_videoplay_url);
						isPaused_pop = false;
						} 
					}
				else
					((pubapplication)getApplication()).showpubToast("请先添加水印生成视频处理后才能播放");
				}
			});
		btn_frameviewshow_queren = (Button) viewshowFramelayout.findViewById(R.id.btn_frameviewshow_queren);
		btn_frameviewshow_queren.setText("保存视频");
		btn_frameviewshow_queren.setOnClickListener(new OnClickListener()
			{
			public void onClick(View v)
				{
				btn_frameviewshow_queren.setEnabled(false);
				btn_frameviewshow_queren.setText("正在保存，请稍等...");
				isPaused_pop = false;
				mVideoView_pop.seekTo(0);
				mVideoView_pop.stopPlayback();
				// An empty path means nothing was generated, so the page closes without saving.
				if (!(c_cur_videoplay_url.length() > 0))
					{ // 是否更新--不更新
					closepub();
					}
				else
					{
					load_Thread(6, 1, "1");
					}
				btn_frameviewshow_queren.setText("保存视频");
				btn_frameviewshow_queren.setEnabled(true);
				}
			});
		Button btn_frameviewshow_cancel = (Button) viewshowFramelayout.findViewById(R.id.btn_frameviewshow_cancel);
		btn_frameviewshow_cancel.setVisibility(View.VISIBLE);
		btn_frameviewshow_cancel.setOnClickListener(new OnClickListener()
			{
			public void onClick(View v)
				{
				isPaused_pop = false;
				mVideoView_pop.seekTo(0);
				mVideoView_pop.stopPlayback();
				viewshowFramelayout.setVisibility(View.GONE);
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// Cancelling deletes the generated file and clears the path, so the play button
				// then shows the hint toast.
				File dfile = new File(c_cur_videoplay_url);
				if(dfile.exists())
					{
					dfile.delete();
					}
				c_cur_videoplay_url = "";
				}
			});
		mVideoView_pop = (VideoView) viewshowFramelayout.findViewById(R.id.vdo_viewshow);
		mVideoView_pop.setOnCompletionListener(new OnCompletionListener()
			{
			@Override
			public void onCompletion(MediaPlayer mp)
				{
				if (mVideoView_pop != null)
					{
					mVideoView_pop.seekTo(0);
					mVideoView_pop.stopPlayback();
					isPaused_pop = false;
					loadshowFramelayout.setVisibility(View.GONE);
					btn_frameviewshow_queren.setVisibility(View.VISIBLE);
					img_frameviewshow_play.setVisibility(View.VISIBLE);
					}
				}
			});
		mVideoView_pop.setOnPreparedListener(new OnPreparedListener()
			{
			@Override
			public void onPrepared(MediaPlayer mp)
				{
				// Playback starts only while the video page is visible; a video prepared while
				// hidden stays stopped.
				if(viewshowFramelayout.getVisibility()==View.VISIBLE)
					{
					loadshowFramelayout.setVisibility(View.GONE);
					mVideoView_pop.start();
					if (mVideoView_pop.getVideoWidth() > 0 && mVideoView_pop.getVideoHeight() > 0)
						{
						int mVideoWidth = mVideoView_pop.getVideoWidth();
						int mVideoHeight = mVideoView_pop.getVideoHeight();
						int tmp_Width = c_screen_w; // 输出尺寸
						int tmp_Height = c_screen_h; // 输出尺寸
						// Landscape keeps the full screen height and derives the width from the
						// video aspect: screen 1920x1080 with video 1280x720 gives 1080 / 720 *
						// 1280 = 1920. Portrait does the same for the height. The double cast
						// avoids integer division.
						if (c_screen_w > c_screen_h)
							{
							tmp_Height = c_screen_h;
							if (c_screen_w > mVideoWidth)
								{ // 取最小值
								tmp_Width = (int)((double)c_screen_h / mVideoHeight * mVideoWidth);
								}
							}
						else
							{
							tmp_Width = c_screen_w;
							if (c_screen_h > mVideoHeight)
								{ // 取最小值
								tmp_Height = (int)((double)c_screen_w / mVideoWidth * mVideoHeight);
								}
							}
						mVideoView_pop.setVideoScale(tmp_Width, tmp_Height);
						}
					}						
				}
			});
		}
	// 按钮视图(3)
	private void onaudiorecodInit()
		{
		final RelativeLayout rlay_button_audio = (RelativeLayout) buttonFramelayout
		.findViewById(R.id.rlay_button_audio);
		View view = View.inflate(this, R.layout.laymicrophone, null);
		final PopupWindowFactory mPop = new PopupWindowFactory(this,view);
		final ImageView mImageView = (ImageView)view.findViewById(R.id.iv_recording_icon);
		final TextView mTextView = (TextView) view.findViewById(R.id.tv_recording_time);  
		final ProgressBar pv_recording_par=(ProgressBar)view.findViewById(R.id.pv_recording_par);
		final AudioRecoderUtils mAudioRecoderUtils= new AudioRecoderUtils(c_cur_vediopath);
		mAudioRecoderUtils.setOnAudioStatusUpdateListener(new OnAudioStatusUpdateListener()
			{
			@Override
			public void onUpdate(double db, long time)
				{
			    // The level runs from 3000 at 0 dB to 9000 at 100 dB.
			    mImageView.getDrawable().setLevel((int)(3000 + 6000 * db / 100));
			    mTextView.setText(TimeChange.long2String(time));
			    // sec is whole seconds modulo 60 and zc is the percent per second, so with
			    // c_tmp_cur_s "5" and time 3000 ms the bar shows 3 * 20 = 60. c_tmp_cur_s must
			    // parse as a number or Float.valueOf throws.
			    int sec = (int)time / 1000 % 60;
			    float zc=100/Float.valueOf(c_tmp_cur_s);
			    pv_recording_par.setProgress((int)(sec*zc));
			    // Recording stops by itself once the elapsed time reaches the required length, for
			    // "5" at 5000 ms, and only then is the result saved.
			    if(time>=(1000*Float.valueOf(c_tmp_cur_s)))
			    	{
			    	mAudioRecoderUtils.stopRecord(); //结束录音（保存录音文件）
			        mPop.dismiss();
			        if(c_tmp_ispy_where==1)
			        	{
			        	// The map already points at the mp3 before the conversion below has
			        	// produced it.
			        	cur_hashMapPY.put(c_tmp_cur_num, c_cur_vediopath+c_cur_tmp_audiomp3);
			        	}
			        else
			        	{
			        	// Entries in cur_hashMap carry a leading "3" before the path;
			        	// cur_hashMapPY entries hold the bare path.
			        	cur_hashMap.put(c_tmp_cur_num, "3"+c_cur_vediopath+c_cur_tmp_audiomp3);
			        	}
					adapter.notifyDataSetChanged();	
					buttonFramelayout.setVisibility(View.GONE);
					btn_audiorecod.setText("点击说话->录音(需录" + c_tmp_cur_s + "秒)");
                    c_tmp_audio_isly = true;
        			// The command is split on single spaces, so c_cur_vediopath and the file names
        			// must not contain spaces or they become separate arguments. -y lets ffmpeg
        			// overwrite an existing mp3 of the same name.
        			String command_str = "-y -i " + c_cur_vediopath + c_cur_tmp_audiofile + " " + c_cur_vediopath + c_cur_tmp_audiomp3;
        			String[] command = command_str.split(" ");
        			if (command.length != 0)
        				{
        				execFFmpegBinary(command, c_cur_vediopath, c_cur_tmp_audiomp3, "", "", 1);
        				}
			    	}
				}

			@Override
			public void onStop(String filePath)
				{
				mTextView.setText(TimeChange.long2String(0));
				btn_audiorecod.setText("点击说话->录音(需录" + c_tmp_cur_s + "秒)");
                c_tmp_audio_isly = true;
				}
			});
		rlay_button_audio.setOnClickListener(new OnClickListener()
			{
			@Override 
			public void onClick(View v)
				{
				// c_tmp_audio_isly is true while idle and false while recording, so tapping here
				// only brings back the hidden popup during a recording.
				if(!c_tmp_audio_isly && !mPop.getPopupWindow().isShowing())
					{
					mPop.showAtLocation(rlay_button_audio, Gravity.CENTER, 0, 0); //显示录音提示窗
					}
				}
			});
		TextView txt_no_framebutton = (TextView)buttonFramelayout.findViewById(R.id.txt_no_framebutton);
		txt_no_framebutton.setOnClickListener(new OnClickListener()
			{
			public void onClick(View v)
				{
                // The panel can only be closed while no recording is running.
                if(c_tmp_audio_isly)
                	{
                	buttonFramelayout.setVisibility(View.GONE);	
                	}
				}
			});
		btn_audiorecod = (Button) buttonFramelayout.findViewById(R.id.btn_audiorecod);
		btn_audiorecod.setOnClickListener(new OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
                // The same button starts a recording when idle and cancels it, discarding the
                // file, when one is running.
                if(c_tmp_audio_isly)
                	{
                	c_tmp_audio_isly = false;
					mPop.showAtLocation(rlay_button_audio, Gravity.CENTER, 0, 0); //显示录音提示窗
                	btn_audiorecod.setText("正在录音...(总长"+ c_tmp_cur_s+"秒，请不要取消)"
                			+"\n如取消则再次点击，取消后不保存文件");
    				Date d = new Date();
    				long longtime = d.getTime();
    				// Both names share the user and one timestamp so each amr file pairs with its
    				// mp3.
    				c_cur_tmp_audiofile=((pubapplication) getApplication()).c_pub_cur_user+"_"+longtime+".amr";
    				c_cur_tmp_audiomp3=((pubapplication) getApplication()).c_pub_cur_user+"_"+longtime+".mp3";
    				// The amr path is added even if this recording is later cancelled.
    				audio_list.add(c_cur_vediopath + c_cur_tmp_audiofile);
    				mAudioRecoderUtils.startRecord(c_cur_tmp_audiofile); //开始录音
                	}
                else
                	{
                	mAudioRecoderUtils.cancelRecord(); //结束录音（不保存录音文件）
					mPop.dismiss();
                	btn_audiorecod.setText("点击说话->录音(需录" + c_tmp_cur_s + "秒)");
                    c_tmp_audio_isly = true;
                	buttonFramelayout.setVisibility(View.GONE);	
                	}
				}
			});
		}
	}
