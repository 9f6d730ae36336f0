/*
 * Robolectric test of SingleTouchView inside a 480x800 FrameLayout. A 100x50 bitmap at angle 0,
 * centred by setOnMeasure(240, 200), is dragged by its body, then scaled by its bottom-right
 * control point, and the parent is laid out again. Touch coordinates are in the view's own space.
 */
package com.ixvevio.dzhk.tools;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// 装饰图: 控件 = 图片框+四边40留白, 拖动改变 getLeft/getTop, 拖右下角控制点缩放(getImageScale), 父控件重排不改位置
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleTouchViewTest {
	@Test
	public void dragMovesAndCornerScales() {
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		SingleTouchView v = new SingleTouchView(RuntimeEnvironment.getApplication());
		parent.addView(v, new FrameLayout.LayoutParams(-1, -1));
		v.setImageBitamp(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
		v.setImageDegree(0, false, true);
		v.setOnMeasure(240, 200);
		relayout(parent);
		// Width 100+80 = 180 and height 50+80 = 130; centred on (240, 200) this gives left 240-90
		// = 150 and top 200-65 = 135.
		assertEquals(150, v.getLeft());
		assertEquals(135, v.getTop());
		assertEquals(180, v.getWidth());

		// (90,65) is the centre of the 180x130 view; moving the finger by (+30,+20) shifts left
		// and top to 180 and 155.
		touch(v, 90, 65, 120, 85);// 拖动 +30,+20
		assertEquals(180, v.getLeft());
		assertEquals(155, v.getTop());

		// (140,90) is the image's bottom-right corner (40+100, 40+50); moving it to (190,115)
		// doubles its offset from the centre, (50,25) to (100,50), so the scale is 2 and the width
		// 200+80 = 280.
		touch(v, 140, 90, 190, 115);// 右下角控制点拉远一倍
		assertEquals(2f, v.getImageScale(), 0.01f);
		assertEquals(280, v.getWidth());
		relayout(parent);
		// The centre from the drag, (270,220), is kept: left 270-140 = 130, and with height 100+80
		// = 180, top 220-90 = 130.
		assertEquals(130, v.getLeft());
		assertEquals(130, v.getTop());
	}

	private void relayout(FrameLayout parent) {
		parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		parent.layout(0, 0, 480, 800);
	}

	private void touch(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
	}
}
