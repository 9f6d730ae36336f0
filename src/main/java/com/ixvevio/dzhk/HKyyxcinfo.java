/*
 * Turns the photo list passed in as JSON into an mp4 slideshow with FFmpeg, then opens
 * UserVedioPlay on the result. onCreate parses the photo URLs and prepares the temp folder and the
 * FFmpeg instance. The button starts load_Thread, which downloads the template music on a worker
 * thread when there is any. load_handler then calls makevideo on the main thread. makevideo builds
 * the command, and FFmpeg's callbacks report back to the same handler: what 2 opens the player,
 * and what 10 shows the error and re-enables the button.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.ixvevio.dzhk.tools.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/* 动感相册视频：c_go_piclist 所选相片(JSON)，c_go_title 标题，c_go_dgmp3 模板音乐，c_go_price 价格，c_go_flag 是否已付；
   显示相片，"生成视频"用ffmpeg把相片连成mp4(每张3秒)，生成后去播放保存 */
public class HKyyxcinfo extends Activity {
	//————————————————定义全局变量———————————————————
	private String c_afferent_title = "";//标题
	private String c_afferent_dgmp3 = "";//模板音乐
	private String c_afferent_price = "0";//价格
	private String c_afferent_flag = "0";//是否已付
	private List<String> m_loc_list_pic = new ArrayList<String>();//相片路径
	/**
	 * Folder for both the downloaded music and the output video. It is joined directly to file
	 * names, so the value must end with its own separator.
	 */
	private String c_cur_vediopath = "";
	/**
	 * Set by makevideo for each run and read when the success message arrives, to tell the player
	 * which file to open.
	 */
	private String c_cur_vediofile = "";
	/**
	 * Used for each photo's input duration, the overall -t and the hint text. For example, 5
	 * photos make a 15-second video.
	 */
	private final int c_tmp_pic_sc = 3;//每张相片的秒数
	private View loadshowFramelayout = null;
	TextView txt_hkyyxcinfo_hint;
	Button btn_hkyyxcinfo_sc;
	FFmpeg ffmpeg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hkyyxcinfo);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			c_afferent_title = bundle.getString("c_go_title");
			c_afferent_dgmp3 = bundle.getString("c_go_dgmp3");
			c_afferent_price = bundle.getString("c_go_price");
			c_afferent_flag = bundle.getString("c_go_flag");
			try {
				// A missing or malformed list stops parsing at the failing entry. URLs read before
				// it stay, and an unreadable list leaves it empty.
				JSONArray tmp_list = new JSONArray(bundle.getString("c_go_piclist"));
				for (int i = 0; i < tmp_list.length(); i++) {
					m_loc_list_pic.add(tmp_list.getJSONObject(i).getString("url"));
				}
			} catch (Exception e) {
			}
		}
		c_cur_vediopath = ((pubapplication) getApplication()).VIDEO_TEMP_PATH;
		// Creates the folder and any parents when missing. It does nothing when the folder already
		// exists.
		new File(c_cur_vediopath).mkdirs();
		ffmpeg = FFmpeg.getInstance(HKyyxcinfo.this);
		onInit();
	}

	private void onInit() {
		RelativeLayout hkyyxcinfo_RLayout = (RelativeLayout) findViewById(R.id.hkyyxcinfo_RLayout);
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		hkyyxcinfo_RLayout.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		((TextView) findViewById(R.id.txt_hkyyxcinfo_title)).setText(c_afferent_title);
		ImageView img_hkyyxcinfo_return = (ImageView) findViewById(R.id.img_hkyyxcinfo_return);
		img_hkyyxcinfo_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Stops any running FFmpeg job before leaving so no encode keeps going after the
				// page closes.
				ffmpeg.killRunningProcesses();
				finish();
			}
		});
		txt_hkyyxcinfo_hint = (TextView) findViewById(R.id.txt_hkyyxcinfo_hint);
		// For example, 4 photos read as 4 photos and 12 seconds.
		txt_hkyyxcinfo_hint.setText("共" + m_loc_list_pic.size() + "张相片，视频长" + (m_loc_list_pic.size() * c_tmp_pic_sc) + "秒");
		GridView gview_hkyyxcinfo = (GridView) findViewById(R.id.gview_hkyyxcinfo);
		gview_hkyyxcinfo.setAdapter(new PicAdapter(this));
		btn_hkyyxcinfo_sc = (Button) findViewById(R.id.btn_hkyyxcinfo_sc);
		btn_hkyyxcinfo_sc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With no photos there is nothing to encode, so only a dialog is shown.
				if (m_loc_list_pic.size() == 0) {
					((pubapplication) getApplication()).showpubDialog(HKyyxcinfo.this, "提示", "对不起，请先选择相片。");
				} else {
					// The button stays disabled until the handler receives what 2 or what 10, so
					// one tap starts one job.
					btn_hkyyxcinfo_sc.setEnabled(false);
					loadshowFramelayout.setVisibility(View.VISIBLE);
					txt_hkyyxcinfo_hint.setText("正在生成视频，请稍候…");
					load_Thread();
				}
			}
		});
	}

	//有模板音乐时先下载音乐，再生成视频
	private void load_Thread() {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				String tmp_mp3 = "";
				// An empty music value means a silent video.
				if (c_afferent_dgmp3.length() > 0) {
					try {
						// The music is saved in the temp folder under the MD5 of its URL plus
						// ".mp3", so the same URL always maps to the same file name. The returned
						// value becomes FFmpeg's audio input.
						tmp_mp3 = ((pubapplication) getApplication()).getFileURI(c_afferent_dgmp3, c_cur_vediopath, MD5.getMD5(c_afferent_dgmp3) + ".mp3");
					} catch (Exception e) {
						// A failed download falls back to a silent video instead of stopping.
						tmp_mp3 = "";
					}
				}
				bundle.putString("msg_a", tmp_mp3);
				msg.setData(bundle);
				// Hands the music path to the main thread, where makevideo runs.
				load_handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler load_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1://生成视频
					makevideo(msg.getData().getString("msg_a"));
					break;
				case 2://生成完成，去播放保存
					loadshowFramelayout.setVisibility(View.GONE);
					btn_hkyyxcinfo_sc.setEnabled(true);
					txt_hkyyxcinfo_hint.setText("视频已生成");
					Intent mainIntent2 = new Intent(HKyyxcinfo.this, UserVedioPlay.class);
					Bundle bundle2 = new Bundle();
					bundle2.putString("c_go_sppath", c_cur_vediopath);
					bundle2.putString("c_go_spfile", c_cur_vediofile);
					bundle2.putString("c_go_sptype", "1"); // 本地文件
					bundle2.putString("c_in_cjid", "");
					bundle2.putString("c_in_type", "");
					bundle2.putString("c_in_title", c_afferent_title);
					bundle2.putString("c_in_price", c_afferent_price);
					// True when the price is "0" or the flag is "1". For example, price "3" with
					// flag "0" gives false.
					bundle2.putBoolean("c_in_flag", c_afferent_price.equalsIgnoreCase("0") || c_afferent_flag.equalsIgnoreCase("1")); //免费或已付
					bundle2.putInt("c_in_fs", 2);
					mainIntent2.putExtras(bundle2);
					startActivity(mainIntent2);
					break;
				case 10://生成失败
					loadshowFramelayout.setVisibility(View.GONE);
					btn_hkyyxcinfo_sc.setEnabled(true);
					txt_hkyyxcinfo_hint.setText("");
					((pubapplication) getApplication()).showpubDialog(HKyyxcinfo.this, "提示", msg.getData().getString("msg_b"));
					break;
			}
		}
	};

	// 相片每张c_tmp_pic_sc秒，缩放补边到480x720后依次连接；有音乐时加为声音，视频总长不变
	// 命令按空格拆分，路径中不能有空格
	private void makevideo(String tmp_mp3) {
		// User id, "_dgxc" and the current milliseconds make a new file name for each run.
		c_cur_vediofile = ((pubapplication) getApplication()).c_pub_cur_user + "_dgxc" + System.currentTimeMillis() + ".mp4";
		String tmp_input = "", tmp_filter = "", tmp_concat = "";
		// For each photo i, the loop adds an input looped for c_tmp_pic_sc seconds. It also adds a
		// filter that shrinks the photo to fit 480x720, pads it centred, sets square pixels and 25
		// fps, and labels it [vi]. Finally it adds [vi] to the concat inputs. With 2 photos, the
		// concat part reads [v0][v1]concat=n=2.
		for (int i = 0; i < m_loc_list_pic.size(); i++) {
			tmp_input = tmp_input + " -loop 1 -t " + c_tmp_pic_sc + " -i " + m_loc_list_pic.get(i);
			tmp_filter = tmp_filter + "[" + i + ":v]scale=480:720:force_original_aspect_ratio=decrease,pad=480:720:(ow-iw)/2:(oh-ih)/2,setsar=1,fps=25[v" + i + "];";
			tmp_concat = tmp_concat + "[v" + i + "]";
		}
		// -y lets FFmpeg overwrite an existing output file without asking.
		String ffmpegCommand = "-y" + tmp_input;
		String tmp_map = " -map [v]";
		// The music is the input after all photos, so its index equals the photo count. For
		// example, 3 photos give -map 3:a.
		if (tmp_mp3.length() > 0) {
			ffmpegCommand = ffmpegCommand + " -i " + tmp_mp3;
			tmp_map = tmp_map + " -map " + m_loc_list_pic.size() + ":a";
		}
		// The -t value of photos times seconds cuts a longer music track to the slideshow length.
		// The filter graph contains no spaces, so it stays a single argument after splitting.
		ffmpegCommand = ffmpegCommand + " -filter_complex " + tmp_filter + tmp_concat + "concat=n=" + m_loc_list_pic.size() + ":v=1:a=0,format=yuv420p[v]"
				+ tmp_map + " -t " + (m_loc_list_pic.size() * c_tmp_pic_sc) + " -c:v libx264 " + c_cur_vediopath + c_cur_vediofile;
		// Every single space separates two arguments, which is why the inputs and filters above
		// are joined with exactly one space.
		String[] command = ffmpegCommand.split(" ");
		try {
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
				public void onStart() {
				}

				public void onProgress(String s) {
				}

				public void onSuccess(String s) {
					// Success tells the handler to open the player with c_cur_vediofile.
					load_handler.sendEmptyMessage(2);
				}

				public void onFailure(String s) {
					Message msg = new Message();
					msg.what = 10;
					Bundle bundle = new Bundle();
					// Keeps only the last 300 characters of FFmpeg's output. For example, a
					// 1000-character log is shown from index 700.
					bundle.putString("msg_b", "生成视频失败！" + s.substring(Math.max(0, s.length() - 300)));
					msg.setData(bundle);
					load_handler.sendMessage(msg);
				}

				public void onFinish() {
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			// A job already running is reported through the same failure path, so the button is
			// re-enabled and a dialog explains it.
			Message msg = new Message();
			msg.what = 10;
			Bundle bundle = new Bundle();
			bundle.putString("msg_b", "正在处理其它视频，请稍后再试。");
			msg.setData(bundle);
			load_handler.sendMessage(msg);
		}
	}

	class PicAdapter extends BaseAdapter {
		private Context mContext;

		public PicAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return m_loc_list_pic.size();
		}

		public Object getItem(int i) {
			return m_loc_list_pic.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// getView only ever returns ImageViews, so a recycled view can be cast straight back.
			ImageView vh_pic = (ImageView) convertView;
			if (vh_pic == null) {
				vh_pic = new ImageView(mContext);
				// Cell height is fixed to the thumbnail size, and the width fills the column.
				// Center-crop fills the cell without distortion.
				vh_pic.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.photo_thum_139)));
				vh_pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// Each photo URL is loaded again on every bind because the view may be recycled from
			// another position.
			Glide.with(mContext).load(m_loc_list_pic.get(position)).into(vh_pic);
			return vh_pic;
		}
	}
}
