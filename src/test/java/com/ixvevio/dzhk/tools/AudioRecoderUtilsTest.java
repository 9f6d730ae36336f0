/*
 * Robolectric test of AudioRecoderUtils in which one recorder and one listener serve two
 * recordings in a row. The listener only collects update times and stop paths into lists, and the
 * main looper is advanced by hand so the periodic updates run without real waiting.
 */
package com.ixvevio.dzhk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// 录音: 录音中每100毫秒报一次时长(录够秒数由调用方 stopRecord), stop 报文件路径, cancel 删除文件且不报
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioRecoderUtilsTest {
	@Test
	public void updatesWhileRecordingThenStopOrCancel() throws Exception {
		String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/rec/";
		final List<Long> times = new ArrayList<Long>();
		final List<String> stopped = new ArrayList<String>();
		AudioRecoderUtils recorder = new AudioRecoderUtils(dir);
		recorder.setOnAudioStatusUpdateListener(new AudioRecoderUtils.OnAudioStatusUpdateListener() {
			public void onUpdate(double db, long time) {
				times.add(time);
			}

			public void onStop(String filePath) {
				stopped.add(filePath);
			}
		});
		recorder.startRecord("a.amr");
		// One second of main-looper time gives at least ten updates, the last reporting exactly
		// 1000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(times.size() >= 10);
		assertEquals(1000L, (long) times.get(times.size() - 1));
		recorder.stopRecord();
		assertEquals(dir + "a.amr", stopped.get(0));
		int count = times.size();
		// Another half second after stopRecord adds no updates, so stopping also ends the periodic
		// reports.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(count, times.size());

		recorder.startRecord("b.amr");
		File file = new File(dir + "b.amr");
		// The test creates the file itself so cancelRecord's deletion can be seen; stopped still
		// holds only the a.amr path.
		file.createNewFile();
		recorder.cancelRecord();
		assertFalse(file.exists());
		assertEquals(1, stopped.size());
	}
}
