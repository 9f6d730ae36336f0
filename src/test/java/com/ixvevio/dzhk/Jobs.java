/*
 * Shared helpers for the job tests. server() gives each run a fresh temp data directory and a
 * server on a free port, and points the application's URL fields at it. open() builds an activity
 * and lets queued work run once. waitFor() and idle() alternate the main looper with real sleeps
 * so background threads can finish and post back. started() returns the next launched intent.
 * server() must run before anything that talks to the server, and each test stops the server in
 * its @After.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.ixvevio.dzhk.server.StandInServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// 作业测试的共用部分: 替身服务器(空数据目录, 空闲端口), 打开页面, 等待后台线程
public class Jobs {
	/**
	 * Data directory of the current server run. Tests write table.log files here to seed server
	 * data and read them back to check what the server recorded.
	 */
	public static File c_data;

	// 启动替身服务器, 把程序里由设置得来的服务器地址换成这个端口
	public static pubapplication server() throws Exception {
		c_data = Files.createTempDirectory("server-data").toFile();
		// The server learns its data directory through this property, so it is set before start
		// and the new run uses the new directory.
		System.setProperty("dzhk.server.data", c_data.getPath());
		StandInServer.stop();
		// Port 0 asks for any free port; the actual port is read back with port().
		StandInServer.start(0);
		pubapplication app = (pubapplication) RuntimeEnvironment.getApplication();
		String tmp_old = app.getString(R.string.pub_webdomain_m);
		String tmp_new = "http://127.0.0.1:" + StandInServer.port();
		for (Field f : pubapplication.class.getFields()) {
			if (f.getType() == String.class && !java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
				Object o = java.lang.reflect.Modifier.isStatic(f.getModifiers()) ? f.get(null) : f.get(app);
				if (o != null && ((String) o).startsWith(tmp_old)) {
					f.set(java.lang.reflect.Modifier.isStatic(f.getModifiers()) ? null : app, tmp_new + ((String) o).substring(tmp_old.length()));
				}
			}
		}
		return app;
	}

	/**
	 * Builds extras from alternating key/value pairs. Integer values go in as ints and anything
	 * else is cast to String, so an odd count, a non-String key or another value type throws.
	 */
	public static Bundle bundle(Object... kv) {
		Bundle b = new Bundle();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof Integer) {
				b.putInt((String) kv[i], (Integer) kv[i + 1]);
			} else {
				b.putString((String) kv[i], (String) kv[i + 1]);
			}
		}
		return b;
	}

	public static <T extends Activity> T open(Class<T> c, Bundle b) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		if (b != null) {
			intent.putExtras(b);
		}
		T a = Robolectric.buildActivity(c, intent).setup().get();
		// Gives work posted during setup one turn before the caller inspects the screen.
		idle(50);
		return a;
	}

	// 主线程队列和后台线程轮流跑, 直到条件成立
	public static void waitFor(BooleanSupplier done) {
		// Allows at most 200 rounds of idle(50), roughly ten seconds plus looper work. The final
		// assert then fails the test if the condition still does not hold.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			idle(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Runs the main queue, sleeps so background threads make progress, then runs the queue again
	 * to deliver whatever they posted.
	 */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// 下一个被打开的页面; 本程序的页面须在清单中声明, 手机才能打开
	public static Intent started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Only intents aimed at this app's own package are checked against the manifest. A chooser
		// with no component, or another package's activity, passes through unchecked.
		if (i != null && i.getComponent() != null && i.getComponent().getPackageName().equals(a.getPackageName())) {
			assertNotNull("not declared: " + i.getComponent().getClassName(), a.getPackageManager().resolveActivity(i, 0));
		}
		return i;
	}
}
