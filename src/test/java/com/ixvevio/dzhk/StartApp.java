package com.ixvevio.dzhk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvevio.dzhk.host.KeyStoreStandIn;
import com.ixvevio.dzhk.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 启动 (README): 宿主 Robolectric 里跑替身服务器, 从 hlsydly 启动, 经同意隐私和引导页进入首页 Dzhkmain,
 * 打印屏上的文字, 把每屏画成 target/start-*.png.
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// The port comes from the system property dzhk.server.port, or 8765 when it is unset.
		StandInServer.start(Integer.getInteger("dzhk.server.port", 8765));
		// 手机有 AndroidKeyStore, 宿主没有: 装上替身, "记住密码"才能用
		KeyStoreStandIn.install();
		try {
			Activity first = Robolectric.buildActivity(hlsydly.class).setup().get();
			show(first);
			// 用户的手: 同意隐私政策, 再点过引导页
			View yes = first.findViewById(R.id.txt_frameyszcshow_yes);
			// The privacy button is clicked only when it exists and is visible, so a run without
			// the dialog goes straight on to the guide.
			if (yes != null && yes.isShown()) {
				yes.performClick();
				settle();
			}
			// The intent that the launch activity started is reused to build the home screen, so
			// it carries whatever extras the app put in it.
			Intent next = throughGuide(first);
			show(Robolectric.buildActivity(Dzhkmain.class, next).setup().get());
		} finally {
			// Stopping in finally releases the server even when a step throws.
			StandInServer.stop();
		}
	}

	// 点引导页的当前页, 直到程序打开下一个页面
	static Intent throughGuide(Activity first) throws InterruptedException {
		Intent next = shadowOf(first).getNextStartedActivity();
		// This tries at most three clicks and ends as soon as the launch activity has started
		// another one. If none was started, it returns null.
		for (int i = 0; next == null && i < 3; i++) {
			layout(first);
			androidx.viewpager.widget.ViewPager pager = first.findViewById(R.id.whatsnew_viewpager);
			for (int k = 0; k < pager.getChildCount(); k++) {
				// The pages sit side by side, one pager width apart, so the page on screen is the
				// child whose left edge is currentItem × width; with width 480, item 1 starts at
				// 480.
				if (pager.getChildAt(k).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
					pager.getChildAt(k).performClick();
					break;
				}
			}
			settle();
			next = shadowOf(first).getNextStartedActivity();
		}
		return next;
	}

	static void settle() throws InterruptedException {
		// Twenty rounds of idling with 100 ms sleeps give roughly two seconds for work done off
		// the main thread to post its results, and a final drain runs whatever they posted.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void show(Activity a) throws Exception {
		settle();
		View root = layout(a);
		System.out.println("== " + a.getClass().getSimpleName());
		printTexts(root);
		// The bitmap matches the 480×800 layout so the whole decor view fits.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File png = new File("target/start-" + a.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   " + png);
	}

	static View layout(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return root;
	}

	static void printTexts(View v) {
		// A hidden view ends the walk for its whole subtree, so text inside hidden containers is
		// never printed.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("   " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
