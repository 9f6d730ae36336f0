/*
 * Sends any uncaught exception to the ErrorHint activity, with the stack trace in its intent, and
 * then ends the process. install sets the default handler, which stores the trace text under
 * EXTRA_STACK_TRACE. getAllErrorDetailsFromIntent later reads that same extra and puts version,
 * time and device lines in front of it.
 */
package com.ixvevio.dzhk.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 闪退处理：未捕获的异常转到 ErrorHint 页面显示(异常堆栈放在 intent 里)，然后结束进程
 */
public class CrashManager {
	public static final String EXTRA_STACK_TRACE = "crash_stack_trace";// intent 中的异常堆栈
	private static final String ERROR_ACTIVITY = "com.ixvevio.dzhk.ErrorHint";

	/**
	 * 在 Application.onCreate 中调用一次
	 */
	public static void install(final Context context) {
		// The application context is kept because the handler lives on after the activity or
		// service that called install.
		final Context appContext = context.getApplicationContext();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable throwable) {
				StringWriter sw = new StringWriter();
				throwable.printStackTrace(new PrintWriter(sw));
				Intent intent = new Intent();
				intent.setClassName(appContext, ERROR_ACTIVITY);
				intent.putExtra(EXTRA_STACK_TRACE, sw.toString());
				// NEW_TASK is required to start an activity from a non-activity context.
				// CLEAR_TASK drops the app's existing task, so the crashed screens are not
				// returned to.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				appContext.startActivity(intent);
				// 出错后的进程状态不可靠，结束它；ErrorHint 在新进程中打开
				Process.killProcess(Process.myPid());
			}
		});
	}

	/**
	 * 出错信息：版本、时间、设备和异常堆栈；intent 中没有堆栈时返回空串
	 */
	public static String getAllErrorDetailsFromIntent(Context context, Intent intent) {
		// A null intent, or a missing or empty trace, gives "".
		String stackTrace = intent == null ? null : intent.getStringExtra(EXTRA_STACK_TRACE);
		if (stackTrace == null || stackTrace.length() == 0) {
			return "";
		}
		String versionName = "";
		// If the package lookup fails, the version stays "".
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
		}
		// The time is formatted in the device's default time zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return "Build version: " + versionName + "\n"
				+ "Current date: " + dateFormat.format(new Date()) + "\n"
				+ "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
				+ "OS version: Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")\n\n"
				+ "Stack trace:\n" + stackTrace;
	}
}
