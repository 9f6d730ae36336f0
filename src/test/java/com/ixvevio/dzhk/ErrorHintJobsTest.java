/*
 * Robolectric tests that open ErrorHint with a stack trace extra. They check the hint chosen from
 * the trace's content, the "+"/"-" prefix that toggles the details panel, and the feedback post.
 * After a successful post, the server's feedback.log is URL-decoded and searched. The second test
 * stops the server before posting so that the failure path runs.
 */
package com.ixvevio.dzhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixvevio.dzhk.server.StandInServer;
import com.ixvevio.dzhk.tools.CrashManager;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

// 出错提示: 按出错内容给出说明, 展开详情, 把出错信息提交到服务器; 服务器不通时提示失败
@RunWith(RobolectricTestRunner.class)
@Config(application = pubapplication.class)
public class ErrorHintJobsTest {
	/**
	 * The trace's first line is a RuntimeException, but the expected memory hint comes from the
	 * OutOfMemoryError in the Caused-by line.
	 */
	private static final String TRACE = "java.lang.RuntimeException: boom\nCaused by: java.lang.OutOfMemoryError: Failed to allocate\n\tat x.y(Z.java:1)";
	private pubapplication app;

	@Before
	public void setUp() throws Exception {
		app = Jobs.server();
		// A current user is set so the posted feedback carries c_uid=test01.
		app.c_pub_cur_user = "test01";
	}

	@After
	public void tearDown() {
		StandInServer.stop();
	}

	@Test
	public void crashDetailsShownAndPosted() throws Exception {
		ErrorHint a = Jobs.open(ErrorHint.class, Jobs.bundle(CrashManager.EXTRA_STACK_TRACE, TRACE));
		String hint = "内存溢出，可能是图片太大或图片操作过多造成，请重启APP试试！";
		// The "+" prefix marks the collapsed state, in which the details panel is hidden.
		assertEquals("+" + hint, Jobs.text(a, R.id.txt_errorhint_txt));
		assertFalse(a.findViewById(R.id.lay_errorhint_hint).isShown());
		a.findViewById(R.id.txt_errorhint_txt).performClick();
		assertEquals("-" + hint, Jobs.text(a, R.id.txt_errorhint_txt));
		assertTrue(a.findViewById(R.id.lay_errorhint_hint).isShown());
		assertTrue(Jobs.text(a, R.id.txt_errorhint_hinttxt).contains("OutOfMemoryError: Failed to allocate"));
		a.findViewById(R.id.btn_errorhint_yjfk).performClick();
		// On success the submit button is hidden, so the test waits for GONE instead of a fixed
		// delay.
		Jobs.waitFor(() -> View.GONE == a.findViewById(R.id.btn_errorhint_yjfk).getVisibility());
		assertEquals("意见提交成功！我们会尽快处理查看，谢谢！", ShadowToast.getTextOfLatestToast());
		// The feedback is stored URL-encoded and is decoded before the text is searched.
		String saved = URLDecoder.decode(new String(Files.readAllBytes(new File(Jobs.c_data, "feedback.log").toPath()),
				StandardCharsets.UTF_8), "UTF-8");
		// The body is the hint followed by "错误内容：Build version: ", the version string and a
		// newline, and it contains the trace.
		assertTrue(saved, saved.contains("c_uid=test01") && saved.contains(hint + "错误内容：Build version: " + a.getString(R.string.version) + "\n")
				&& saved.contains("OutOfMemoryError: Failed to allocate"));
	}

	// 服务器不通: 提示失败, 还可以再提交; 退出关闭页面
	@Test
	public void reportFailsWhileServerDown() {
		// The server is stopped before the screen opens so that the post cannot succeed.
		StandInServer.stop();
		ErrorHint a = Jobs.open(ErrorHint.class, Jobs.bundle(CrashManager.EXTRA_STACK_TRACE, "java.lang.IllegalStateException: x"));
		// A trace without a memory error gets the general hint.
		assertEquals("+操作异常，请重新启用APP后再进行操作试试！", Jobs.text(a, R.id.txt_errorhint_txt));
		a.findViewById(R.id.btn_errorhint_yjfk).performClick();
		// 提交在后台进行, 页面不等服务器
		assertFalse(a.findViewById(R.id.btn_errorhint_yjfk).isEnabled());
		// After the failure the button is enabled again, which lets the user submit once more.
		Jobs.waitFor(() -> a.findViewById(R.id.btn_errorhint_yjfk).isEnabled());
		assertEquals("意见提交失败！请检查您内容是否有误！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.btn_errorhint_yjfk).isShown());
		a.findViewById(R.id.btn_errorhint_exit).performClick();
		assertTrue(a.isFinishing());
	}
}
