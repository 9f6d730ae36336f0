/*
 * Checks CrashManager.getAllErrorDetailsFromIntent on an intent carrying a stack trace under
 * EXTRA_STACK_TRACE and on an empty intent.
 */
package com.ixvevio.dzhk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// 出错页: 闪退 intent 带的堆栈连同设备信息交给 ErrorHint(关键字不在开头), 没有堆栈时为空串
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashManagerTest {
	@Test
	public void detailsCarryTheStackTrace() {
		Intent intent = new Intent().putExtra(CrashManager.EXTRA_STACK_TRACE, "java.lang.OutOfMemoryError: x\n\tat a.b(c)");
		String details = CrashManager.getAllErrorDetailsFromIntent(RuntimeEnvironment.getApplication(), intent);
		// Greater than 0, not >= 0: the trace must come after other text, not at the very start.
		assertTrue(details.indexOf("OutOfMemoryError") > 0);
		assertTrue(details.contains("Device: "));
		assertEquals("", CrashManager.getAllErrorDetailsFromIntent(RuntimeEnvironment.getApplication(), new Intent()));
	}
}
