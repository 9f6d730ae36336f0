/*
 * Plays a local video in a loop and, on save, reads its duration to choose between trimming and
 * copying. For type 1 the limit is 15 seconds: a longer clip, or one whose duration can't be read,
 * is cut by FFmpeg with stream copy into a temp file, and that file is then copied to the public
 * Movies store; shorter clips are copied as they are. The loading overlay is shown when work
 * starts and hidden by showhint, through which each outcome is reported in a dialog.
 */
package com.ixvevio.dzhk;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.ixvevio.dzhk.tools.VideoView;

import java.io.File;

/* 视频转发朋友圈前的处理：c_go_url 本地mp4，c_go_type 1 朋友圈；超过朋友圈时长的用ffmpeg剪短，保存到相册后提示从微信发送 */
public class SPYSCL extends Activity {
	//————————————————定义全局变量———————————————————
	private String c_afferent_url = "";//本地视频
	/**
	 * Any other type leaves c_tmp_max_sc at 0, so saving copies the file without trimming.
	 */
	private int c_afferent_type = 1;//1朋友圈
	/**
	 * In seconds, while the duration is in milliseconds, hence the *1000 in the comparison.
	 */
	private int c_tmp_max_sc = 0;//最长秒数(0不限)
	private View loadshowFramelayout = null;
	private VideoView mVideoView;
	/**
	 * One FFmpeg wrapper per screen; a second command while one runs makes execute throw
	 * FFmpegCommandAlreadyRunningException.
	 */
	FFmpeg ffmpeg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spyscl);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			c_afferent_url = bundle.getString("c_go_url");
			// getInt gives 0 when c_go_type is absent, which sets no limit; with no extras at all
			// the default 1 stays.
			c_afferent_type = bundle.getInt("c_go_type");
		}
		if (c_afferent_type == 1) {
			c_tmp_max_sc = 15;//朋友圈视频最长15秒
		}
		ffmpeg = FFmpeg.getInstance(SPYSCL.this);
		onInit();
	}

	private void onInit() {
		RelativeLayout spyscl_RLayout = (RelativeLayout) findViewById(R.id.spyscl_RLayout);
		// Inflated without a parent and stretched over the whole layout; hidden until a save
		// starts.
		loadshowFramelayout = super.getLayoutInflater().inflate(R.layout.loadshow, null);
		spyscl_RLayout.addView(loadshowFramelayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadshowFramelayout.setVisibility(View.GONE);
		ImageView img_spyscl_return = (ImageView) findViewById(R.id.img_spyscl_return);
		img_spyscl_return.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mVideoView = (VideoView) findViewById(R.id.vdo_spyscl);
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mp.setLooping(true);
				mVideoView.start();
			}
		});
		mVideoView.setVideoURI(Uri.fromFile(new File(c_afferent_url)));
		Button btn_spyscl_save = (Button) findViewById(R.id.btn_spyscl_save);
		btn_spyscl_save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 时长读不出时也剪(短于限长的视频剪后不变)
				long tmp_dura = -1;
				MediaMetadataRetriever tmp_mmr = new MediaMetadataRetriever();
				try {
					tmp_mmr.setDataSource(c_afferent_url);
					// extractMetadata gives milliseconds as text; a null or non-numeric value
					// throws here and leaves tmp_dura at -1.
					tmp_dura = Long.valueOf(tmp_mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
				} catch (Exception e) {
				}
				try {
					// Released in its own try so a failing release can't stop the save that
					// follows.
					tmp_mmr.release();
				} catch (Exception e) {
				}
				loadshowFramelayout.setVisibility(View.VISIBLE);
				// Example with the 15 s limit: 20000 ms > 15000 is cut, 9000 ms is copied as is,
				// and -1 (unknown) is cut too.
				if (c_tmp_max_sc > 0 && (tmp_dura < 0 || tmp_dura > c_tmp_max_sc * 1000)) {
					cutvideo();
				} else {
					savevideo(c_afferent_url);
				}
			}
		});
	}

	// 剪成限长：命令按参数数组传入
	private void cutvideo() {
		String tmp_path = ((pubapplication) getApplication()).VIDEO_TEMP_PATH;
		new File(tmp_path).mkdirs();
		// User id plus current millis gives each save its own file name, so earlier outputs are
		// kept.
		final String tmp_outfile = tmp_path + ((pubapplication) getApplication()).c_pub_cur_user + "_pyq" + System.currentTimeMillis() + ".mp4";
		// Passed as an argument array, so spaces in the input path need no quoting; -t takes the
		// limit in seconds and -c copy copies the streams without re-encoding.
		String[] ffmpegCommand = {"-y", "-i", c_afferent_url, "-t", String.valueOf(c_tmp_max_sc), "-c", "copy", tmp_outfile};
		try {
			ffmpeg.execute(ffmpegCommand, new ExecuteBinaryResponseHandler() {
				public void onStart() {
				}

				public void onProgress(String s) {
				}

				public void onSuccess(String s) {
					savevideo(tmp_outfile);
				}

				public void onFailure(String s) {
					// Shows only the last 300 characters of FFmpeg's output; Math.max keeps the
					// start index at 0 for shorter output.
					showhint("处理视频失败！" + s.substring(Math.max(0, s.length() - 300)));
				}

				public void onFinish() {
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			showhint("正在处理其它视频，请稍后再试。");
		}
	}

	// 保存到相册(影片目录)
	private void savevideo(String tmp_file) {
		// A null Uri is treated as failure below.
		Uri tmp_uri = ((pubapplication) getApplication()).copyFileToPubStore(SPYSCL.this, tmp_file, new File(tmp_file).getName(), Environment.DIRECTORY_MOVIES);
		if (tmp_uri != null) {
			showhint("视频已保存到相册中！\n请打开微信，发朋友圈时从相册中选择这个视频发送。");
		} else {
			showhint("对不起，保存失败！");
		}
	}

	private void showhint(String tmp_text) {
		// Hides the overlay first so it never stays up behind the result dialog.
		loadshowFramelayout.setVisibility(View.GONE);
		((pubapplication) getApplication()).showpubDialog(SPYSCL.this, "提示", tmp_text);
	}

	@Override
	protected void onDestroy() {
		// Stops the looping playback so the player doesn't keep running after the screen is gone.
		mVideoView.stopPlayback();
		super.onDestroy();
	}
}
