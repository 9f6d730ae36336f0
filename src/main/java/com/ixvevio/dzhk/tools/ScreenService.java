/*
 * A bound service that records the screen to an MP4 file. The caller gets the instance through
 * RecordBinder and calls, in order: setConfig, which also enters the foreground on Android 10 and
 * later; setMediaProject with a granted MediaProjection; startRecord; and finally stopRecord.
 * startRecord sends the projection into a VirtualDisplay whose surface feeds the MediaRecorder.
 * stopRecord releases the recorder, the display and the projection, so each recording needs a new
 * projection.
 */
package com.ixvevio.dzhk.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

/**
 * 录屏服务：用 MediaProjection 把屏幕投到 VirtualDisplay，由 MediaRecorder 录成 mp4
 */
public class ScreenService extends Service {

	private MediaProjection mediaProjection;
	private MediaRecorder mediaRecorder;
	private VirtualDisplay virtualDisplay;
	private boolean running = false;
	/**
	 * These defaults are used if setConfig is never called.
	 */
	private int c_cur_width = 540, c_cur_height = 960, c_cur_dpi = 1;// 录制尺寸和屏幕密度

	public class RecordBinder extends Binder {
		public ScreenService getRecordService() {
			// Gives the bound caller the service object itself, so it can call the service's
			// methods directly.
			return ScreenService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new RecordBinder();
	}

	public void setMediaProject(MediaProjection project) {
		mediaProjection = project;
	}

	public boolean isRunning() {
		return running;
	}

	// 设置录制尺寸(宽高取偶数，编码器要求)
	public void setConfig(int width, int height, int dpi) {
		// Rounds down to an even number, for example 1081 becomes 1080.
		c_cur_width = width / 2 * 2;
		c_cur_height = height / 2 * 2;
		c_cur_dpi = dpi;
		// Android 10 起取得 MediaProjection 前必须有录屏类型的前台服务，调用方在取得之前先调用这里
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			NotificationManager tmp_nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Repeating this with the same channel id does not add a second channel.
			tmp_nm.createNotificationChannel(new NotificationChannel("screen_record", "录屏", NotificationManager.IMPORTANCE_LOW));
			Notification tmp_notice = new Notification.Builder(this, "screen_record")
					.setSmallIcon(android.R.drawable.presence_video_online)
					.setContentTitle("正在录制视频").build();
			// The foreground service type declared here is the media projection type.
			startForeground(1, tmp_notice, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
		}
	}

	/**
	 * 开始录屏，写入 tmp_dir + tmp_file
	 * tmp_fs：录制方式 1只录画面(声音之后由ffmpeg合成)，其它同时录麦克风声音
	 */
	public boolean startRecord(String tmp_dir, String tmp_file, int tmp_fs) {
		// Without a projection, or while already recording, nothing starts and false is returned.
		if (mediaProjection == null || running) {
			return false;
		}
		try {
			mediaRecorder = new MediaRecorder();
			if (tmp_fs != 1) {
				// MediaRecorder needs its sources set before the output format, and the format
				// before the size and encoders; the calls below follow that order.
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			}
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setOutputFile(tmp_dir + tmp_file);
			mediaRecorder.setVideoSize(c_cur_width, c_cur_height);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			if (tmp_fs != 1) {
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			}
			// 5 × 1024 × 1024 = 5,242,880 bits per second.
			mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
			mediaRecorder.setVideoFrameRate(25);
			mediaRecorder.prepare();
			// Android 14 起开始投屏前必须注册回调
			mediaProjection.registerCallback(new MediaProjection.Callback() {
			}, null);
			// The display's surface is the recorder's input, so mirrored screen frames go straight
			// to the encoder.
			virtualDisplay = mediaProjection.createVirtualDisplay("ScreenService", c_cur_width, c_cur_height, c_cur_dpi,
					DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
			mediaRecorder.start();
			// running becomes true only after start succeeds. On any exception it stays false, and
			// the return value reports the failure.
			running = true;
		} catch (Exception e) {
			// 没有权限或系统不支持录屏
			if (virtualDisplay != null) {
				virtualDisplay.release();
				virtualDisplay = null;
			}
			// The projection is kept, so a retry can reuse it.
			mediaRecorder.release();
			mediaRecorder = null;
		}
		return running;
	}

	// 停止录屏，保存文件
	public void stopRecord() {
		if (!running) {
			return;
		}
		// Cleared first, so a second stopRecord, for example from onDestroy, returns at once.
		running = false;
		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			// 录制时间太短时没有数据
		}
		mediaRecorder.release();
		mediaRecorder = null;
		virtualDisplay.release();
		virtualDisplay = null;
		// A stopped projection cannot be reused, so a new one must be passed in before the next
		// startRecord.
		mediaProjection.stop();
		mediaProjection = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// Passing true also removes the notification.
			stopForeground(true);
		}
	}

	@Override
	public void onDestroy() {
		// Ends a recording still in progress when the service is destroyed; otherwise this does
		// nothing.
		stopRecord();
		super.onDestroy();
	}
}
