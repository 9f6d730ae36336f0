/*
 * Robolectric test that drives PullRefreshLayout with hand-made touch events. The first child
 * serves as header and the second as content, whose top shows how far the layout is pulled. Both
 * listeners append to calls so the order of callbacks can be checked. The layout is measured and
 * laid out at 480x800 before any touch, and the main looper is advanced so the snap and hide
 * animations finish.
 */
package com.ixvevio.dzhk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// 下拉刷新: 拉过 TOP_SHOW_HEIGHT 报 onPullOut, 松手报 onSnapToTop 并停在刷新位置, hideActionView 后收回
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullRefreshLayoutTest {
	/**
	 * Callback names in the order they arrive, each followed by a comma.
	 */
	private final StringBuilder calls = new StringBuilder();

	@Test
	public void pullPastThresholdThenReleaseRefreshes() {
		PullRefreshLayout layout = new PullRefreshLayout(RuntimeEnvironment.getApplication());
		TextView header = new TextView(RuntimeEnvironment.getApplication());
		header.setText("header");
		View content = new View(RuntimeEnvironment.getApplication());
		layout.addView(header);
		layout.addView(content);
		// TOP_SHOW_HEIGHT is static, so this changes it for every PullRefreshLayout in the same
		// JVM; 100 is both the pull-out threshold and where the content rests after release.
		PullRefreshLayout.TOP_SHOW_HEIGHT = 100;
		layout.setOnActionPullListener(new PullRefreshLayout.OnPullListener() {
			public void onPullOut() {
				calls.append("out,");
			}

			public void onPullIn() {
				calls.append("in,");
			}

			public void onSnapToTop() {
				calls.append("snap,");
			}
		});
		layout.setOnPullStateChangeListener(new PullRefreshLayout.OnPullStateListener() {
			public void onShow() {
				calls.append("show,");
			}

			public void onHide() {
				calls.append("hide,");
			}
		});
		layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 480, 800);

		touch(layout, MotionEvent.ACTION_DOWN, 10);
		touch(layout, MotionEvent.ACTION_MOVE, 40);
		touch(layout, MotionEvent.ACTION_MOVE, 300);// 下移 (300-40)/2=130
		assertEquals(130, content.getTop());
		touch(layout, MotionEvent.ACTION_MOVE, 200);// 退回 80
		touch(layout, MotionEvent.ACTION_MOVE, 300);
		touch(layout, MotionEvent.ACTION_UP, 300);
		// show on the first pull, out when passing 100, in when drawing back to 80, out again at
		// 130, snap on release.
		assertEquals("show,out,in,out,snap,", calls.toString());
		// isPullOut is false after release even though the content then settles at the refresh
		// position of 100.
		assertFalse(layout.isPullOut());
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertEquals(100, content.getTop());

		layout.hideActionView();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		// After hideActionView and its animation, the content is back at 0 and onHide is reported
		// once.
		assertEquals(0, content.getTop());
		assertEquals("show,out,in,out,snap,hide,", calls.toString());
	}

	/**
	 * Each event uses the same down and event time and a fixed x of 100; only the action and y
	 * change, and the event is recycled after dispatch.
	 */
	private void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
