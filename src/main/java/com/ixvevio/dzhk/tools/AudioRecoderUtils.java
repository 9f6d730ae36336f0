/*
 * Records microphone audio to an AMR-NB file in the folder given at construction. While recording,
 * it polls the peak amplitude on a main-thread Handler every SPACE ms and reports it as decibels,
 * with the elapsed time. startRecord first cancels any recording in progress. stopRecord keeps the
 * file and reports it through onStop, while cancelRecord deletes it; both free the recorder
 * through releaseRecorder, which also stops the polling. A failed start or a failing stop leaves
 * no file, and filePath goes back to empty.
 */
package com.ixvevio.dzhk.tools;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * 录音：amr 文件存到构造时给的目录，录音中每 100 毫秒回调一次音量(分贝)和已录时长(毫秒)
 */
public class AudioRecoderUtils {

	public interface OnAudioStatusUpdateListener {
		// db 为音量分贝，time 为已录毫秒数
		void onUpdate(double db, long time);

		// 录音结束并保存，filePath 为录音文件
		void onStop(String filePath);
	}

	private static final int SPACE = 100;// 音量刷新间隔(毫秒)
	private String folderPath;// 录音目录(以 / 结尾)
	private String filePath = "";// 当前录音文件
	private MediaRecorder mMediaRecorder;
	private long startTime;
	private OnAudioStatusUpdateListener audioStatusUpdateListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mUpdateMicStatusTimer = new Runnable() {
		public void run() {
			updateMicStatus();
		}
	};

	public AudioRecoderUtils(String filePath) {
		// Used as given, so the file name is appended directly: folder "rec/" and name "a.amr"
		// give "rec/a.amr".
		this.folderPath = filePath;
		File path = new File(filePath);
		if (!path.exists()) {
			path.mkdirs();
		}
	}

	public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
		this.audioStatusUpdateListener = audioStatusUpdateListener;
	}

	/**
	 * 开始录音，fileName 为目录下的文件名
	 */
	public void startRecord(String fileName) {
		// Starting again mid-recording discards the earlier file instead of saving it.
		if (mMediaRecorder != null) {
			cancelRecord();
		}
		filePath = folderPath + fileName;
		mMediaRecorder = new MediaRecorder();
		try {
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.setOutputFile(filePath);
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			// startTime is set only after start succeeds, so durations count from real recording.
			startTime = SystemClock.elapsedRealtime();
			updateMicStatus();
		} catch (IllegalStateException | IOException e) {
			// mMediaRecorder ends up null here, so a later stopRecord returns 0.
			releaseRecorder();
			new File(filePath).delete();
			filePath = "";
		}
	}

	/**
	 * 结束录音并保存文件，返回录音时长(毫秒)
	 */
	public long stopRecord() {
		if (mMediaRecorder == null) {
			return 0L;
		}
		long endTime = SystemClock.elapsedRealtime();
		try {
			mMediaRecorder.stop();
		} catch (RuntimeException e) {
			// 录得太短时 stop 会抛异常，文件无效
			new File(filePath).delete();
			releaseRecorder();
			filePath = "";
			// The elapsed time is still returned, though no file remains and onStop is not called.
			return endTime - startTime;
		}
		releaseRecorder();
		if (audioStatusUpdateListener != null) {
			// onStop runs after release, so the file is finished when the listener reads it.
			audioStatusUpdateListener.onStop(filePath);
		}
		filePath = "";
		return endTime - startTime;
	}

	/**
	 * 取消录音，删除已录文件
	 */
	public void cancelRecord() {
		if (mMediaRecorder != null) {
			try {
				// stop can throw after a very short recording; the file is deleted below either
				// way.
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
			}
			releaseRecorder();
		}
		if (filePath.length() > 0) {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		}
		filePath = "";
	}

	private void releaseRecorder() {
		// Removing the pending tick keeps updateMicStatus from posting itself again.
		mHandler.removeCallbacks(mUpdateMicStatusTimer);
		if (mMediaRecorder != null) {
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	// 读取音量并回调，录音中每 SPACE 毫秒一次
	private void updateMicStatus() {
		if (mMediaRecorder == null) {
			return;
		}
		double ratio = (double) mMediaRecorder.getMaxAmplitude();
		double db = 0;
		// getMaxAmplitude gives the peak since its previous call, so each tick covers about the
		// last SPACE ms. For example, 1000 gives 20*log10(1000) = 60 dB, and 0 or 1 give 0.
		if (ratio > 1) {
			db = 20 * Math.log10(ratio);
		}
		// Posting before the listener runs keeps the cadence; if the listener stops recording,
		// releaseRecorder removes this post.
		mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
		if (audioStatusUpdateListener != null) {
			audioStatusUpdateListener.onUpdate(db, SystemClock.elapsedRealtime() - startTime);
		}
	}
}
