/*
 * Extends the platform VideoView to record the video's pixel size once the player is prepared, and
 * to force a fixed display size after setVideoScale gets two positive values; otherwise measuring
 * uses the platform's own behavior.
 */
package com.ixvevio.dzhk.tools;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * 视频播放控件：可按 setVideoScale 给定的像素尺寸显示，准备好后可取视频原始宽高
 */
public class VideoView extends android.widget.VideoView {
	private int c_scale_width = 0, c_scale_height = 0;// 显示尺寸，0为按视频比例
	private int c_video_width = 0, c_video_height = 0;// 视频原始尺寸

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	// 先记下视频宽高，再交给调用方的监听器
	@Override
	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
		// Wraps the caller's listener so the size is stored before it runs; with a null listener
		// the size is still recorded.
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				c_video_width = mp.getVideoWidth();
				c_video_height = mp.getVideoHeight();
				if (l != null) {
					l.onPrepared(mp);
				}
			}
		});
	}

	/**
	 * Stays 0 until the player has been prepared.
	 */
	public int getVideoWidth() {
		return c_video_width;
	}

	public int getVideoHeight() {
		return c_video_height;
	}

	// 按给定像素尺寸显示视频
	public void setVideoScale(int width, int height) {
		c_scale_width = width;
		c_scale_height = height;
		// Fixes the surface buffer to the same size that onMeasure will report.
		getHolder().setFixedSize(width, height);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both values must be positive; a 0 in either keeps the platform's aspect-based measuring.
		if (c_scale_width > 0 && c_scale_height > 0) {
			setMeasuredDimension(c_scale_width, c_scale_height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
