// Stand-in for the libffmpeg SDK (not served by any registry here): each command goes to the
// machine's own ffmpeg (on PATH or /usr/bin), one at a time; its output lines, exit code and
// end are reported to the handler on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FFmpeg {
	private static FFmpeg instance = null;

	private final Handler main_handler = new Handler(Looper.getMainLooper());
	private volatile Process process = null;	// 正在执行的ffmpeg

	public static FFmpeg getInstance(Context context) {
		if (instance == null) {
			// The context is not used here.
			instance = new FFmpeg();
		}
		return instance;
	}

	// 本机的ffmpeg，没有则为null
	private static File findBinary() {
		for (String tmp_dir : (System.getenv("PATH") + File.pathSeparator + "/usr/bin").split(File.pathSeparator)) {
			File tmp_file = new File(tmp_dir, "ffmpeg");
			if (tmp_file.canExecute()) {
				return tmp_file;
			}
		}
		return null;
	}

	/**
	 * When ffmpeg is found, this stub reports nothing to the handler; the library's loadBinary
	 * calls onSuccess and onFinish in that case.
	 */
	public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
		if (findBinary() == null) {
			main_handler.post(new Runnable() {
				public void run() {
					handler.onFailure();
				}
			});
		}
	}

	public void execute(String[] cmd, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
		if (isFFmpegCommandRunning()) {
			throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
		}
		handler.onStart();
		File tmp_bin = findBinary();
		ArrayList<String> tmp_cmd = new ArrayList<String>();
		tmp_cmd.add(tmp_bin == null ? "ffmpeg" : tmp_bin.getPath());
		for (String tmp_arg : cmd) {
			// 库里的ffmpeg的delogo是 x:y:w:h:band:show，本机的新版去掉了band
			tmp_cmd.add(tmp_arg.replaceAll("delogo=(\\d+:\\d+:\\d+:\\d+):\\d+:(\\d+)", "delogo=$1:show=$2"));
		}
		final Process tmp_process;
		try {
			tmp_process = new ProcessBuilder(tmp_cmd).redirectErrorStream(true).start();
			tmp_process.getOutputStream().close();
		} catch (IOException e) {
			handler.onFailure(e.getMessage());
			handler.onFinish();
			return;
		}
		process = tmp_process;
		new Thread() {
			public void run() {
				final StringBuilder tmp_output = new StringBuilder();
				int tmp_code = -1;
				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(tmp_process.getInputStream()));
					String tmp_line;
					while ((tmp_line = reader.readLine()) != null) {
						final String tmp_progress = tmp_line;
						tmp_output.append(tmp_line).append('\n');
						main_handler.post(new Runnable() {
							public void run() {
								handler.onProgress(tmp_progress);
							}
						});
					}
					tmp_code = tmp_process.waitFor();
				} catch (IOException | InterruptedException e) {
					tmp_output.append(e.getMessage());
				}
				if (process != tmp_process) {
					return;	// 已被killRunningProcesses结束，不再回调
				}
				process = null;
				final boolean tmp_ok = tmp_code == 0;
				main_handler.post(new Runnable() {
					public void run() {
						if (tmp_ok) {
							handler.onSuccess(tmp_output.toString());
						} else {
							handler.onFailure(tmp_output.toString());
						}
						handler.onFinish();
					}
				});
			}
		}.start();
	}

	public boolean isFFmpegCommandRunning() {
		return process != null;
	}

	public boolean killRunningProcesses() {
		Process tmp_process = process;
		process = null;
		if (tmp_process == null) {
			return false;
		}
		tmp_process.destroy();
		return true;
	}
}
