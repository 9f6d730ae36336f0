package com.github.hiteshsondhi88.libffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

// 命令交给本机的ffmpeg: 真的生成视频文件, 回调在主线程
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FFmpegTest {
	@Test
	public void commandMakesRealVideo() throws Exception {
		final File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.mp4");
		final StringBuilder c_steps = new StringBuilder();
		final int[] i_lines = {0};
		FFmpeg ffmpeg = FFmpeg.getInstance(RuntimeEnvironment.getApplication());
		ffmpeg.execute(("-y -f lavfi -i color=c=red:s=64x64:d=1 " + out.getPath()).split(" "), new ExecuteBinaryResponseHandler() {
			public void onStart() {
				c_steps.append("start ");
			}

			public void onProgress(String message) {
				i_lines[0]++;
			}

			public void onSuccess(String message) {
				c_steps.append("success ");
			}

			public void onFailure(String message) {
				c_steps.append("failure ").append(message);
			}

			public void onFinish() {
				c_steps.append("finish");
			}
		});
		for (int i = 0; i < 600 && !c_steps.toString().endsWith("finish"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("start success finish", c_steps.toString());
		assertTrue(out.length() > 0);
		assertTrue(i_lines[0] > 0);
	}
}
