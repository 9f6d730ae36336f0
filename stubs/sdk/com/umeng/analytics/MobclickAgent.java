// Stand-in for the umeng analytics SDK (not served by any registry here): nothing is sent;
// each page's time on screen goes to the log once UMConfigure.init has run.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class MobclickAgent {
	private static long l_resume_time = 0;

	public static void onResume(Context context) {
		l_resume_time = SystemClock.elapsedRealtime();
	}

	// 统计时长
	public static void onPause(Context context) {
		if (UMConfigure.b_init) {
			Log.d("MobclickAgent", UMConfigure.c_channel + " " + context.getClass().getSimpleName() + " "
					+ (SystemClock.elapsedRealtime() - l_resume_time) + "ms");
		}
	}
}
